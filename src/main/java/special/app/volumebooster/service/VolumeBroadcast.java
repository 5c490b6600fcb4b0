/*
 * Counts volume-change broadcasts and, on every third one, builds a custom notification pointing
 * to MainActivity if music volume is below its maximum. It posts the notification at most once per
 * five hours, using the LAST_ACTIVE timestamp in shared preferences. Nothing happens while
 * notifications are disabled or while MyCallReceiver reports a ringing or ongoing call.
 */
package special.app.volumebooster.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.widget.RemoteViews;

import special.app.volumebooster.R;
import special.app.volumebooster.activity.MainActivity;
import special.app.volumebooster.utils.SharedPreferencesUtil;

public class VolumeBroadcast extends BroadcastReceiver {
    private int currentMusic;
    /**
     * Per-instance counter that cycles 1, 2, 3 and then back to 0, so separate registered
     * instances count on their own.
     */
    private  int countUpVolume=0;

    public VolumeBroadcast() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        boolean isEnable = SharedPreferencesUtil.isTagEnable(context, "ENABLE_NOTI", true);
        if(!isEnable){
            Log.e("test_suggest"," return because not enable noti");
            return;
        }
        // ringing stays set until the phone goes idle, so volume changes during a ring or a call
        // are not counted.
        if(MyCallReceiver.ringing)
            return;
        try {
            // A null action throws here, and the outer catch logs it.
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                int max_vol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Every volume-change broadcast received is counted, with no check of stream or
                // direction.
                countUpVolume++;

                // The counter resets on the third change even when no notification is posted.
                if (countUpVolume == 3) {
                    countUpVolume = 0;
                    currentMusic = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // At full music volume no notification is built.
                    if(currentMusic< max_vol) {

                                int icon = R.mipmap.ic_launcher;
                                CharSequence tickerText = "Custom Notification";

                                Notification notification = new Notification(icon, tickerText, System.currentTimeMillis());

                                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                                notification.contentView = new RemoteViews(context.getPackageName(), R.layout.custom_notification);

                                Intent notificationIntent = new Intent(context, MainActivity.class);
                                notificationIntent.putExtra("FROM_NOTI_CHANGE_VOLUME", true);


                                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
// Add the intent, which inflates the back stack

                                stackBuilder.addParentStack(MainActivity.class);
                                stackBuilder.addNextIntent(notificationIntent);
                                notification.contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    notification.icon = R.drawable.icon_noti;
                                } else {
                                    notification.icon = R.mipmap.ic_launcher;
                                }
                                notification.defaults |= Notification.DEFAULT_LIGHTS;
                            // A stored value of 0 means the notification has never been posted.
                            long timestamp = SharedPreferencesUtil.getTagValueLong(context, "LAST_ACTIVE", 0);
                            long timeout = System.currentTimeMillis() - timestamp;
                            Log.e("test_noti", "time out : "+timeout);
                                // 5*60*60*1000 = 18,000,000 ms, or five hours. For example, a
                                // change four hours after the last post gives a timeout of
                                // 14,400,000, so nothing is posted.
                                if (timestamp == 0 || timeout >= 5*60*60*1000) {
                                    // Shares notification id 1 with the missed-call notification,
                                    // so each replaces the other.
                                    notificationManager.notify(1, notification);
                                    // The time is stored only when a notification is posted, so
                                    // the five hours count from the last one shown.
                                    SharedPreferencesUtil.setTagValueLong(context, "LAST_ACTIVE", System.currentTimeMillis());

                                }


                        }

                    }

                }
        } catch (Exception e) {
            // Any failure here is logged and the broadcast is otherwise dropped.
            e.printStackTrace();
        }
    }


}
