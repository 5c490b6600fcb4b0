/*
 * Shows five seek bars that mirror and set the device volume of the media, system, notification,
 * ring and alarm streams. onCreateView and onResume read each stream's current and maximum volume
 * into its bar, and releasing a bar writes the chosen level back through AudioManager and plays a
 * short preview on that stream. All five listeners share the mPlayer and mRingtone fields, so each
 * one first stops whatever an earlier bar started, and the pause, stop and destroy callbacks
 * silence both. A broadcast receiver keeps the media bar in step with volume changes made
 * elsewhere while the view exists, and an entry slide animation holds Constant.canClickMenu false
 * until it ends.
 */
package special.app.volumebooster.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import special.app.volumebooster.R;
import special.app.volumebooster.boosterData.BaseCreative;
import special.app.volumebooster.constant.Constant;

public class FragmentMode extends Fragment {
    /**
     * Media preview player, created only by the media bar and released in onPause, onStop and
     * onDestroy.
     */
    private MediaPlayer mPlayer;
    /**
     * Preview sound started by the system, notification, phone or alarm bar; it holds whichever of
     * those bars played last, so a later release of any bar stops it.
     */
    private Ringtone mRingtone;
    private SeekBar sbMedia, sbSystem, sbNotification, sbPhone, sbAlarm;
    /**
     * Stays between 0 and 3; checkAndShowAds advances it once per bar release.
     */
    private int numAdjust = 0;

    /**
     * Live only between onCreateView and onDestroyView, so sbMedia is assigned whenever it can
     * receive a broadcast.
     */
    private BroadcastReceiver volumeChangeReceiver = new VolumeChangeReceiver();

    /**
     * Acts only in onStopTrackingTouch, so dragging changes neither the volume nor the preview
     * until the finger lifts.
     */
    class MediaSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override


        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            checkAndShowAds();
            AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

            // The bar's maximum was set from this stream's maximum volume, so progress is already
            // a valid index: progress 7 on a bar with max 15 sets level 7 of 15. Flag 0 applies
            // the change without showing the system volume panel or playing its sound.
            audioManager
                    .setStreamVolume(AudioManager.STREAM_MUSIC, seekBar.getProgress(),
                            0);
            // Any earlier sample is stopped first so only one preview sounds at a time. Both the
            // player and the ringtone are stopped because any bar may have started either one.
            // The player is released, as a new one is created below.
            try {
                if (mPlayer != null)
                    mPlayer.release();

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (mRingtone != null)
                    mRingtone.stop();

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // create returns an already prepared player, so start can follow directly without
                // a separate prepare call.
                mPlayer = MediaPlayer.create(getActivity(), R.raw.ringtone);
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same release-then-preview flow as the media bar, applied to the system stream and previewed
     * with the user's default ringtone sound.
     */
    class SystemSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            checkAndShowAds();
            AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

            audioManager
                    .setStreamVolume(AudioManager.STREAM_SYSTEM, seekBar.getProgress(),
                            0);
            try {
                if (mPlayer != null)
                    mPlayer.stop();

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (mRingtone != null)
                    mRingtone.stop();

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // getDefaultUri resolves the ringtone the user has chosen; if getRingtone yields
                // null, the calls below throw NullPointerException, which the catch below prints.
                mRingtone = RingtoneManager.getRingtone(getActivity(),
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                // A ringtone plays on the ring stream unless told otherwise.
                mRingtone.setStreamType(AudioManager.STREAM_SYSTEM);
                mRingtone.play();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Writes one value to both the notification stream and the system stream, then previews the
     * default notification sound.
     */
    class NotificationSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            checkAndShowAds();
            AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

            audioManager
                    .setStreamVolume(AudioManager.STREAM_NOTIFICATION, seekBar.getProgress(),
                            0);
            // Applying the same index to the system stream overrides whatever the system bar set,
            // yet the system bar keeps its old position until onResume reads the streams again.
            audioManager
                    .setStreamVolume(AudioManager.STREAM_SYSTEM, seekBar.getProgress(),
                            0);


            try {
                if (mPlayer != null)
                    mPlayer.stop();

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (mRingtone != null)
                    mRingtone.stop();

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mRingtone = RingtoneManager.getRingtone(getActivity(),
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                // Played on the notification stream so the preview sounds at the level just
                // chosen.
                mRingtone.setStreamType(AudioManager.STREAM_NOTIFICATION);
                mRingtone.play();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Writes the bar's value to the ring and system streams, then previews the default ringtone.
     */
    class PhoneSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            checkAndShowAds();
            AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

            audioManager
                    .setStreamVolume(AudioManager.STREAM_RING, seekBar.getProgress(),
                            0);
            audioManager
                    .setStreamVolume(AudioManager.STREAM_SYSTEM, seekBar.getProgress(),
                            0);


            try {
                if (mPlayer != null)
                    mPlayer.stop();

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (mRingtone != null)
                    mRingtone.stop();

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mRingtone = RingtoneManager.getRingtone(getActivity(),
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                // No stream type is set here, so the ringtone plays at the ring level that was
                // just written.
                mRingtone.play();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Writes the bar's value to the alarm and system streams, then previews the default alarm
     * sound on the alarm stream.
     */
    class AlarmSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            checkAndShowAds();
            AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

            audioManager
                    .setStreamVolume(AudioManager.STREAM_ALARM, seekBar.getProgress(),
                            0);

            audioManager
                    .setStreamVolume(AudioManager.STREAM_SYSTEM, seekBar.getProgress(),
                            0);

            try {
                if (mPlayer != null)
                    mPlayer.stop();

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (mRingtone != null)
                    mRingtone.stop();

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mRingtone = RingtoneManager.getRingtone(getActivity(),
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
                // Moved onto the alarm stream so the preview reflects the alarm level just set.
                mRingtone.setStreamType(AudioManager.STREAM_ALARM);
                mRingtone.play();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // Counts volume adjustments, starting over after every fourth one.
    private void checkAndShowAds() {
        // Calls one to three leave it at 1, 2, 3; the fourth raises it to 4 and the check below
        // sets it back to 0.
        numAdjust++;
        if (numAdjust == 4) {
            numAdjust = 0;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_volume_control, container, false);

        sbMedia = (SeekBar) view.findViewById(R.id.sb_media);
        sbSystem = (SeekBar) view.findViewById(R.id.sb_system);
        sbNotification = (SeekBar) view.findViewById(R.id.sb_notification);
        sbPhone = (SeekBar) view.findViewById(R.id.sb_phone);
        sbAlarm = (SeekBar) view.findViewById(R.id.sb_alarm);

        // Registration has to follow the findViewById calls, because the receiver writes to
        // sbMedia as soon as a volume broadcast arrives.
        getActivity().registerReceiver(volumeChangeReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));

        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        int valueMediaCurrent = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        int valueSystemCurrent = audioManager
                .getStreamVolume(AudioManager.STREAM_SYSTEM);
        int valueNotificationCurrent = audioManager
                .getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        int valuePhoneCurrent = audioManager
                .getStreamVolume(AudioManager.STREAM_RING);
        int valueAlarmCurrent = audioManager
                .getStreamVolume(AudioManager.STREAM_ALARM);

        // setProgress clamps to the bar's current maximum, so each maximum is set before the
        // matching progress; a stream at 5 of 7 then shows as 5 on a 0 to 7 bar.
        sbMedia.setMax(audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        sbSystem.setMax(audioManager
                .getStreamMaxVolume(AudioManager.STREAM_SYSTEM));
        sbNotification.setMax(audioManager
                .getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION));
        sbPhone.setMax(audioManager
                .getStreamMaxVolume(AudioManager.STREAM_RING));
        sbAlarm.setMax(audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_ALARM));

        sbMedia.setProgress(valueMediaCurrent);
        sbSystem.setProgress(valueSystemCurrent);
        sbNotification.setProgress(valueNotificationCurrent);
        sbPhone.setProgress(valuePhoneCurrent);
        sbAlarm.setProgress(valueAlarmCurrent);


        // Listeners are attached after the initial progress is set. Their only non-empty callback
        // fires on touch release, so setup never writes a volume or plays a preview.
        sbMedia.setOnSeekBarChangeListener(new MediaSeekListener());
        sbSystem.setOnSeekBarChangeListener(new SystemSeekListener());
        sbNotification.setOnSeekBarChangeListener(new NotificationSeekListener());
        sbPhone.setOnSeekBarChangeListener(new PhoneSeekListener());
        sbAlarm.setOnSeekBarChangeListener(new AlarmSeekListener());

        // Menu clicks stay blocked until the entry slide finishes and AnimationEndListener sets
        // this back to true.
        Constant.canClickMenu = false;

        BaseCreative baseCreative = new BaseCreative();
        // Slides the whole view in from 800 pixels to the right to its resting position.
        baseCreative.addAnimator(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 800, 0));
        baseCreative.startAnimationTogether();
        baseCreative.setDuration(300);
        baseCreative.addListener(new AnimationEndListener());
        Constant.currentPos = 3;

        return view;
    }

    /**
     * Only onAnimationEnd does anything: it lets the menu respond again once the slide-in is over.
     */
    class AnimationEndListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Constant.canClickMenu = true;
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Refreshes only the media bar; the other four bars pick up outside changes only in onResume.
     */
    class VolumeChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                    // An exception here, such as a null action or getActivity returning null, is
                    // caught and printed, so a broadcast never crashes the app.
                    AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                    int valueMediaCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    sbMedia.setProgress(valueMediaCurrent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView.
        getActivity().unregisterReceiver(volumeChangeReceiver);
    }

    @Override
    public void onDestroy() {
        // Each try stands alone, so a failure while stopping the ringtone still lets the player be
        // released.
        super.onDestroy();
        try {
            if (mRingtone != null)
                mRingtone.stop();

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mPlayer != null)
                mPlayer.release();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // Silences both previews when the fragment leaves the foreground, so no sample keeps
        // playing behind another screen.
        super.onPause();
        try {
            if (mRingtone != null)
                mRingtone.stop();

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mPlayer != null)
                mPlayer.release();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads every stream because volumes may have changed while the fragment was paused,
        // either through hardware keys or through the system stream that four of the bars also
        // write. It repeats the onCreateView steps, setting each maximum before its progress.
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        int valueMediaCurrent = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        int valueSystemCurrent = audioManager
                .getStreamVolume(AudioManager.STREAM_SYSTEM);
        int valueNotificationCurrent = audioManager
                .getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        int valuePhoneCurrent = audioManager
                .getStreamVolume(AudioManager.STREAM_RING);
        int valueAlarmCurrent = audioManager
                .getStreamVolume(AudioManager.STREAM_ALARM);

        sbMedia.setMax(audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        sbSystem.setMax(audioManager
                .getStreamMaxVolume(AudioManager.STREAM_SYSTEM));
        sbNotification.setMax(audioManager
                .getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION));
        sbPhone.setMax(audioManager
                .getStreamMaxVolume(AudioManager.STREAM_RING));
        sbAlarm.setMax(audioManager
                .getStreamMaxVolume(AudioManager.STREAM_ALARM));

        sbMedia.setProgress(valueMediaCurrent);
        sbSystem.setProgress(valueSystemCurrent);
        sbNotification.setProgress(valueNotificationCurrent);
        sbPhone.setProgress(valuePhoneCurrent);
        sbAlarm.setProgress(valueAlarmCurrent);
    }

    @Override
    public void onStop() {
        // Stops and releases the previews again, matching onPause for the case where the fragment
        // stops.
        super.onStop();
        try {
            if (mRingtone != null)
                mRingtone.stop();

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mPlayer != null)
                mPlayer.release();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
