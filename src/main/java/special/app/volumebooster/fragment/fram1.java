/*
 * Hosts a player view pager and hooks an audio Visualizer to the music player's audio session, so
 * that waveform captures are drawn by a view found on one of the pager's pages. The pager,
 * adapter, activity and Visualizer sit in static fields that are shared by every instance and can
 * be reached from other classes. When the view is created and Visualizer_fragment.randno is 1 or
 * less, a runnable is posted 50 ms later; it looks up the sea page by tag and passes it to
 * updateVisualizer. onDestroyView releases the capture and clears the field.
 */
package special.app.volumebooster.fragment;

import android.app.Activity;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import special.app.volumebooster.R;
import special.app.volumebooster.constant.Constant;
import special.app.volumebooster.service.MusicPlayerService;

public class fram1 extends Fragment {

    public static StaticViewPager playerPager;
    public static PlayerPagerAdapter playerPagerAdapter;
    public static Activity activity;
    public static Visualizer visualizer;


    /**
     * Only one capture is kept, in the static field, so any earlier one is released before a new
     * one is built on the player's current session id; nothing new is built while
     * MusicPlayerService.mMediaPlayer is null.
     */
    public static void updateVisualizer(final VisualizerView visualizer_view) {
        if (visualizer != null) {
            Log.e("visualizer12", "visualizer");
            visualizer.release();

        }
        try {
            if (MusicPlayerService.mMediaPlayer != null) {
                Log.e("visualizer", "visualizer");
                visualizer = new Visualizer(MusicPlayerService.mMediaPlayer.getAudioSessionId());
                // Index 1 of getCaptureSizeRange is the largest capture size the device allows.
                visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
                // Asks for waveform data only (waveform true, FFT false), at half the maximum
                // capture rate.
                visualizer.setDataCaptureListener(
                        new Visualizer.OnDataCaptureListener() {
                            public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                                try {
                                    // If the tag lookup found no page, visualizer_view is null and
                                    // each capture's NullPointerException is swallowed here.
                                    visualizer_view.updateVisualizer(bytes);
                                } catch (NullPointerException e) {
                                }
                            }

                            public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                            }
                        }, Visualizer.getMaxCaptureRate() / 2, true, false);
                // The capture only starts delivering data once it is enabled.
                visualizer.setEnabled(true);
            }
        }catch (Exception e){

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment1, container, false);
        Log.e("count0","ghnfhfg");

        activity = getActivity();

        playerPager = (StaticViewPager) view.findViewById(R.id.player_view_pager);

        playerPagerAdapter = new PlayerPagerAdapter(getActivity());
        playerPager.setAdapter(playerPagerAdapter);

        // Only randno values of 1 or less schedule the sea visualizer; the posted run reads
        // playerPager, which is set just above.
        if(Visualizer_fragment.randno <=1) {
            Visualizer_fragment.flag++;
            Handler handler = new Handler();

            handler.postDelayed(new SeaVisualizerRunnable(),50);
        }


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the capture bound to this page's view.
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }

     /**
      * The tag lookup returns null when no page carries the tag; the cast lets null through, and
      * the capture listener then absorbs the resulting exception.
      */
     class SeaVisualizerRunnable implements Runnable {
        @Override
        public void run() {


            Log.e("count0",String.valueOf(Visualizer_fragment.randno));
                updateVisualizer((SeaBreathVisualizerView) playerPager.findViewWithTag(Constant.SEA_PAGE_TAG));


        }
    }

}
