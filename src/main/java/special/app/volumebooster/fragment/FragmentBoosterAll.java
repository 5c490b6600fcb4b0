/*
 * Runs a one-tap volume boost for the stream picked in a six-entry spinner, animating a dial
 * before raising that stream to its maximum. A tap on the dial reaches BoosterClickListener, which
 * sets the step thresholds and calls raiseVolume. raiseVolume reads the stream's current and
 * maximum volume into shared fields and, unless the stream is already at maximum, starts
 * ProgressRunnable. The runnable moves the dial one step per tick until it reaches 15, then calls
 * finishBooster, which sets the volume, plays a bundled ringtone and opens ResultActivity with the
 * gain. The boosting flag blocks taps while a run is active, and the chosen mode is saved to
 * preferences and restored on the next view creation.
 */
package special.app.volumebooster.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

import special.app.volumebooster.R;
import special.app.volumebooster.activity.ResultActivity;
import special.app.volumebooster.boosterData.BaseCreative;
import special.app.volumebooster.boosterData.Croller;
import special.app.volumebooster.constant.Constant;
import special.app.volumebooster.utils.SharedPreferencesUtil;

public class FragmentBoosterAll extends Fragment {


    /**
     * Audio service handle assigned in raiseVolume. finishBooster uses it, so it stays null until
     * the first boost reaches the animation.
     */
    private AudioManager mgr;
    private ImageView imvBackground;
    private boolean isopenActivity = false;
    private Croller imvBooster;
    /**
     * Ringtone player recreated by each raiseVolume call. finishBooster starts it and, in modes 2
     * to 4, attaches a listener that restores the music volume.
     */
    MediaPlayer player;
    private Spinner spnTypeBooster;
    private TextView txvCurrentMode;
    /**
     * Share of the maximum the stream already had, in whole percent, computed in finishBooster.
     * The result screen receives 100 minus this value.
     */
    int percent;
    /**
     * Filled by raiseVolume with one stream's maximum level, or in mode 5 with the sum of five
     * streams' maxima.
     */
    int maxVolume;
    int currentVolume;
    /**
     * Index of the selected spinner entry, 0 to 5, which picks the case in both raiseVolume and
     * finishBooster. The order of the entries added in onCreateView must match those cases.
     */
    private int currentMode;
    /**
     * The runnable reposts itself here, so removing callbacks from this handler stops a run
     * between ticks.
     */
    private Handler mHandler = new Handler();
    private Runnable mRunnable = new ProgressRunnable();
    /**
     * Dial steps at which the tick delay changes, set afresh on each accepted tap.
     */
    private int startLevel;
    private int midLevel;
    private int highLevel;
    /**
     * Set when a run starts and cleared when it reaches 15 or the fragment pauses. clickBooster
     * ignores taps while it is true.
     */
    private boolean boosting;
    private static AnimationDrawable animation;
    private Croller mCurve;
    public static boolean isLoaded;

    /**
     * Each tick raises the dial by one step and reposts itself. The delay depends on the progress
     * before the step: 700 ms below startLevel, 300 ms from startLevel up to midLevel, 700 ms from
     * midLevel up to highLevel, and 100 ms from highLevel to 14. With levels 2, 6 and 8, a run
     * from 0 waits 2×700 + 4×300 + 2×700 + 7×100 = 4700 ms before the tick that sees 15.
     */
    class ProgressRunnable implements Runnable {
        @Override
        public void run() {
            if (imvBooster.getProgress() >= startLevel) {
                if (imvBooster.getProgress() >= midLevel) {
                    if (imvBooster.getProgress() >= highLevel) {
                        // Past 15 nothing is posted, so the loop stops without resetting or
                        // calling finishBooster.
                        if (imvBooster.getProgress() >= 15) {
                            if (imvBooster.getProgress() == 15) {
                                // The run finishes exactly at 15. The dial is reset before
                                // finishBooster opens the result screen.
                                mHandler.removeCallbacks(mRunnable);
                                imvBooster.setmPostDelayed(30);
                                imvBooster.setProgress(0);
                                imvBooster.setmPercentOffset(5);
                                finishBooster();
                                boosting = false;
                            }
                        } else {
                            imvBooster.setProgress(imvBooster.getProgress() + 1);
                            mHandler.postDelayed(this, 100);
                        }
                    } else {
                        // From midLevel on, the dial's post delay and percent offset are changed
                        // to 2 and 15. They stay that way until the reset at 15 sets them to 30
                        // and 5.
                        imvBooster.setmPostDelayed(2);
                        imvBooster.setmPercentOffset(15);
                        imvBooster.setProgress(imvBooster.getProgress() + 1);
                        mHandler.postDelayed(this, 700);
                    }
                } else {
                    imvBooster.setProgress(imvBooster.getProgress() + 1);
                    mHandler.postDelayed(this, 300);
                }
            } else {
                imvBooster.setProgress(imvBooster.getProgress() + 1);
                mHandler.postDelayed(this, 700);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auto_booster, container, false);

        imvBooster = (Croller) view.findViewById(R.id.imv_booster_all);
        spnTypeBooster = (Spinner) view.findViewById(R.id.spn_type_booster);
        int width;
        int height;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        // Screen height
        height = displayMetrics.heightPixels;
        // Screen width
        width = displayMetrics.widthPixels;
        // Sizes the spinner from the screen. For example, on a 1080 by 1920 display it becomes 540
        // wide and 174 tall (1920 / 11, truncated), with a top margin of 135.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 2, height / 11);
        params.topMargin=width/8;
        spnTypeBooster.setLayoutParams(params);

        imvBooster.setProgress(0);
        imvBooster.setSizeOffsetMain2(getActivity().getResources().getDimensionPixelSize(R.dimen._23sdp));
        imvBooster.setListenerCroller(new BoosterClickListener());

// This looks up the same view id as imvBooster, so both fields refer to the same dial. Resetting
// its progress here repeats the earlier reset.
mCurve = (Croller) view.findViewById(R.id.imv_booster_all);
        mCurve.setProgress(0);

// spinner show text
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(getString(R.string.control_media));
        arrayList.add(getString(R.string.system));
        arrayList.add(getString(R.string.notification));
        arrayList.add(getString(R.string.control_phone));
        arrayList.add(getString(R.string.control_alarm));
        arrayList.add(getString(R.string.control_all));

        ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_equalizer, arrayList);
        adapter.setDropDownViewResource(R.layout.spinner_show);
        spnTypeBooster.setAdapter(adapter);
        // The default is mode 5, all streams. A stored value of -1 means no mode was saved before.
        currentMode = 5;
        int check = SharedPreferencesUtil.getTagValueInt(getActivity(), "CURRENT_MODE", -1);
        if (check != -1) currentMode = check;
        spnTypeBooster.setSelection(currentMode);
        spnTypeBooster.setOnItemSelectedListener(new ModeSelectedListener());

        // The menu stays locked while the view slides in. When currentPos is 1, the view enters
        // from 800 px to the right; when it is 3, it enters from the left. Any other value means
        // no slide, and the menu is unlocked at once. currentPos is then set to 2, so the next
        // screen can choose its own direction.
        Constant.canClickMenu = false;
        if (Constant.currentPos == 1) {
            BaseCreative baseCreative = new BaseCreative();
            baseCreative.addAnimator(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 800, 0));
            baseCreative.setDuration(300);
            baseCreative.startAnimationTogether();
            baseCreative.addListener(new RightSlideAnimatorListener());
        } else if (Constant.currentPos == 3) {
            BaseCreative baseCreative = new BaseCreative();
            baseCreative.addAnimator(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, -800, 0));
            baseCreative.setDuration(300);
            baseCreative.startAnimationTogether();
            baseCreative.addListener(new LeftSlideAnimatorListener());
        } else Constant.canClickMenu = true;
        Constant.currentPos = 2;
        return view;
    }

    /**
     * Unlocks the menu when the slide from the right ends. The other callbacks do nothing.
     */
    class RightSlideAnimatorListener implements Animator.AnimatorListener {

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
     * Unlocks the menu when the slide from the left ends, mirroring RightSlideAnimatorListener.
     */
    class LeftSlideAnimatorListener implements Animator.AnimatorListener {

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
     * Taken when the stream is already at maximum. The result screen is opened with no PERCENT
     * extra and no dial animation.
     */
    private void startAndAds() {

            startResultActivity();

    }

    private void startResultActivity() {
        startActivity(new Intent(getActivity(), ResultActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Runs only at the end of a boost. It relies on mgr, player, maxVolume and currentVolume
     * having been set by raiseVolume for the same mode.
     */
    public void finishBooster() {
        Intent intent;
        // Each case computes percent from the levels read before the boost, then raises its
        // stream(s) and starts the ringtone.
        switch (currentMode) {
            case 0:
                percent = (currentVolume * 100) / maxVolume;
                mgr.setStreamVolume(AudioManager.STREAM_MUSIC,
                        maxVolume, 0);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.start();

                    intent = new Intent(getActivity(), ResultActivity.class);

                break;
            case 1:
                percent = (currentVolume * 100) / maxVolume;
                mgr.setStreamVolume(AudioManager.STREAM_SYSTEM,
                        maxVolume, 0);
                player.setAudioStreamType(AudioManager.STREAM_SYSTEM);
                player.start();

                    intent = new Intent(getActivity(), ResultActivity.class);

                break;
            case 2:
                percent = (currentVolume * 100) / maxVolume;
                mgr.setStreamVolume(AudioManager.STREAM_NOTIFICATION,
                        maxVolume, 0);
                // The ringtone plays on the music stream, so the music level is raised for
                // playback. The level read just before is restored when playback completes.
                final int savedVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                Log.e("test", "saved luc get :" + savedVolume);
                mgr.setStreamVolume(AudioManager.STREAM_MUSIC,
                        maxVolume, 0);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.start();

                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Log.e("test", "on completion , saved : " + savedVolume);
                        mgr.setStreamVolume(AudioManager.STREAM_MUSIC,
                                savedVolume, 0);
                    }
                });

                    intent = new Intent(getActivity(), ResultActivity.class);

                break;
            case 3:
                percent = (currentVolume * 100) / maxVolume;
                mgr.setStreamVolume(AudioManager.STREAM_RING,
                        maxVolume, 0);
                final int savedVolume1 = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                mgr.setStreamVolume(AudioManager.STREAM_MUSIC,
                        maxVolume, 0);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.start();

                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mgr.setStreamVolume(AudioManager.STREAM_MUSIC,
                                savedVolume1, 0);
                    }
                });

                    intent = new Intent(getActivity(), ResultActivity.class);

                break;
            case 4:
                percent = (currentVolume * 100) / maxVolume;
                mgr.setStreamVolume(AudioManager.STREAM_ALARM,
                        maxVolume, 0);
                final int savedVolume2 = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                mgr.setStreamVolume(AudioManager.STREAM_MUSIC,
                        maxVolume, 0);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.start();

                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mgr.setStreamVolume(AudioManager.STREAM_MUSIC,
                                savedVolume2, 0);
                    }
                });
                    intent = new Intent(getActivity(), ResultActivity.class);
                break;
            case 5:
                // In mode 5, currentVolume and maxVolume are sums over the five streams. For example,
                // maxima adding up to 43 and a summed volume of 20 give 2000 / 43 = 46, sent as
                // PERCENT 54.
                percent = (currentVolume * 100) / maxVolume;
                // All five streams are set to the summed maxVolume. The ringtone then plays on the
                // music stream, and no restore listener is attached in this mode.
                mgr.setStreamVolume(AudioManager.STREAM_ALARM,
                        maxVolume, 0);
                mgr.setStreamVolume(AudioManager.STREAM_MUSIC,
                        maxVolume, 0);
                mgr.setStreamVolume(AudioManager.STREAM_NOTIFICATION,
                        maxVolume, 0);
                mgr.setStreamVolume(AudioManager.STREAM_ALARM,
                        maxVolume, 0);
                mgr.setStreamVolume(AudioManager.STREAM_RING,
                        maxVolume, 0);
                mgr.setStreamVolume(AudioManager.STREAM_SYSTEM,
                        maxVolume, 0);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.start();

                    intent = new Intent(getActivity(), ResultActivity.class);

                break;
            // An unknown mode returns without opening the result screen.
            default:
                return;
        }
        // The extra carries the gain. For example, in mode 0 with level 5 of 15, 500 / 15 = 33, so
        // PERCENT is 67.
        intent.putExtra("PERCENT", 100 - percent);
        startActivity(intent);
    }

    /**
     * Reads the current and maximum volume of the selected stream into fields that finishBooster
     * uses later. A new MediaPlayer is created on every call, and the previous one is released.
     */
    public void raiseVolume() {
        // The previous player is released before the field is replaced, so only one player is held
        // at a time.
        if (player != null) player.release();
        player = MediaPlayer.create(getActivity(), R.raw.ringtone);
        // Each case stores the audio service and reads its stream's maximum and current level. If
        // they are equal, the result screen opens at once and no run starts, so boosting stays
        // false.
        switch (currentMode) {
            case 0:
                mgr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                maxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                Log.e("test", "max = " + maxVolume);
                currentVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (currentVolume == maxVolume) {
                    startAndAds();
                    return;
                }
                break;
            case 1:
                mgr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                maxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
                currentVolume = mgr.getStreamVolume(AudioManager.STREAM_SYSTEM);
                if (currentVolume == maxVolume) {
                    startAndAds();
                    return;
                }
                break;
            case 2:
                mgr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                maxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
                currentVolume = mgr.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                if (currentVolume == maxVolume) {
                    startAndAds();
                    return;
                }
                break;
            case 3:
                mgr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                maxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_RING);
                currentVolume = mgr.getStreamVolume(AudioManager.STREAM_RING);
                if (currentVolume == maxVolume) {

                    startAndAds();

                    return;
                }
                break;
            case 4:
                mgr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                maxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_ALARM);
                currentVolume = mgr.getStreamVolume(AudioManager.STREAM_ALARM);
                if (currentVolume == maxVolume) {

                    startAndAds();

                    return;
                }
                break;
            case 5:
                mgr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

                // Sums the maxima and the current levels of alarm, music, ring, system and
                // notification. Because no stream's level exceeds its maximum, equal sums mean all
                // five are at maximum.
                maxVolume = 0;
                maxVolume += mgr.getStreamMaxVolume(AudioManager.STREAM_ALARM);
                maxVolume += mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                maxVolume += mgr.getStreamMaxVolume(AudioManager.STREAM_RING);
                maxVolume += mgr.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
                maxVolume += mgr.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
                currentVolume = 0;
                currentVolume += mgr.getStreamVolume(AudioManager.STREAM_ALARM);
                currentVolume += mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                currentVolume += mgr.getStreamVolume(AudioManager.STREAM_RING);
                currentVolume += mgr.getStreamVolume(AudioManager.STREAM_SYSTEM);
                currentVolume += mgr.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                if (currentVolume == maxVolume) {
                    startAndAds();
                    return;
                }
                break;
            // currentMode only ever comes from a spinner position 0 to 5, so this branch does
            // nothing for those values.
            default:
                return;
        }
        // The first tick is posted on the dial view. Later ticks are posted on mHandler, which is
        // the handler that onPause and onDestroy clear. Taps are ignored until the run ends or the
        // screen pauses.
        imvBooster.setmPercentOffset(10);
        // Progress is not reset here, so a run cut off by onPause continues from where the dial
        // stopped on the next tap.
        imvBooster.postDelayed(mRunnable, 10);
        boosting = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending tick, so the runnable does not touch the dial after the fragment is
        // destroyed.
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the ticks and clearing boosting lets the next tap after resuming start a run
        // again.
        mHandler.removeCallbacks(mRunnable);
        boosting = false;
    }


    class BoosterClickListener implements Croller.ComucationCroller {

        @Override
        public void clickBooster() {
            if (!boosting) {
                // nextInt(1) always returns 0, so the levels are always 2, 6 and 8.
                Random random = new Random();
                startLevel = 2 + random.nextInt(1);
                midLevel = 6 + random.nextInt(1);
                highLevel = 8 + random.nextInt(1);
                raiseVolume();
            }
        }
    }

    class ModeSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The spinner position is used directly as the mode and saved under CURRENT_MODE,
            // which onCreateView reads back.
            currentMode = position;

            SharedPreferencesUtil.setTagValueInt(getActivity(), "CURRENT_MODE", currentMode);
        }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
