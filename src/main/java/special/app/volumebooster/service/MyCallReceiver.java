/*
 * Follows phone-state broadcasts to spot a missed call, meaning a call that rang and then went
 * idle without being answered. RINGING sets ringing, OFFHOOK sets offHook, and IDLE checks both
 * and then resets them, so the three states must arrive in that order for the check to see the
 * whole call. If notifications are enabled, FIRSTMISS is not set and the ring volume is below a
 * third of its maximum, a custom notification is posted that opens MainActivity. The flags are
 * static, so every receiver instance shares them, and VolumeBroadcast reads ringing to stay silent
 * while a call is in progress.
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
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import special.app.volumebooster.R;
import special.app.volumebooster.activity.MainActivity;
import special.app.volumebooster.activity.NoneActivity;
import special.app.volumebooster.utils.SharedPreferencesUtil;

public class MyCallReceiver extends BroadcastReceiver {

    /**
     * Stays true from RINGING until the next IDLE, so it also covers an answered call while it
     * lasts.
     */
    static boolean ringing=false;
    static String incomingNumber;
    boolean registered = false;
    static boolean offHook = false;// if call is answered
    @Override
    public void onReceive(Context context, Intent intent) {
        // ENABLE_NOTI defaults to true when it has never been stored.
        boolean isEnable = SharedPreferencesUtil.isTagEnable(context, "ENABLE_NOTI",true);

        if (isEnable) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            // Intents without the state extra are ignored.
            if (state != null) {
                if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    ringing = true;
                    incomingNumber = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
                }
                // An outgoing call goes off-hook without ringing, so it sets only this flag.
                if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    offHook = true;
                }
                if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    // Rang but never answered means missed; an outgoing call never sets ringing,
                    // so it never takes this path.
                    if (ringing && !offHook) {
                        // FIRSTMISS defaults to false, and the notification is built only while it
                        // is false.
                        boolean isFirstTime = SharedPreferencesUtil.isTagEnable(context, "FIRSTMISS", false);
                        if (!isFirstTime) {
                            final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                            int curr_vol = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                            int max_vol = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
                            // Integer division: with a maximum of 7 the limit is 7 / 3 = 2, so
                            // only volumes 0 and 1 qualify; with a maximum of 15 the limit is 5,
                            // so volumes 0 to 4 qualify.
                            if (curr_vol < max_vol / 3) {
                                Log.e("test_noti", "show noti from missed call");
                                int icon = R.mipmap.ic_launcher;
                                CharSequence tickerText = "Custom Notification";

                                Notification notification = new Notification(icon, tickerText, System.currentTimeMillis());

                                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                notification.contentView = new RemoteViews(context.getPackageName(), R.layout.custom_notification_miss_call);
                                Intent notificationIntent = new Intent(context, MainActivity.class);
                                // The extra lets MainActivity know it was opened from the
                                // missed-call notification.
                                notificationIntent.putExtra("FROM_NOTI_CALL", true);
                                notification.contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
                                //cancel noti

                                Intent cancel = new Intent(context, NoneActivity.class);
                                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
// Add the intent, which inflates the back stack

                                stackBuilder.addParentStack(NoneActivity.class);
                                stackBuilder.addNextIntent(cancel);

                                // This pending intent becomes the delete intent, so dismissing the
                                // notification starts NoneActivity over its parent stack instead
                                // of MainActivity.
                                PendingIntent cancelPending =         stackBuilder.getPendingIntent(
                                        0,
                                        PendingIntent.FLAG_UPDATE_CURRENT
                                );

                                notification.deleteIntent = cancelPending;


                                // From Lollipop on, the small icon is a separate drawable; older
                                // versions keep the launcher icon.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    notification.icon = R.drawable.icon_noti;
                                } else {
                                    notification.icon = R.mipmap.ic_launcher;
                                }
                                notification.defaults |= Notification.DEFAULT_LIGHTS;
                                // The id 1 is also used by VolumeBroadcast, so whichever
                                // notification is posted last replaces the other.
                                notificationManager.notify(1, notification);
                            }

                        }


                    }
                    // call finished: start tracking the next call from a clean state
                    ringing = false;
                    offHook = false;
                }
            }
        }
        else
            Log.e("test_suggest"," return because not enable noti");
    }
}
