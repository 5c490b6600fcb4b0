/*
 * Shows a randomly chosen visualizer, fram1 or fram2, inside the frame container and swaps it on a
 * timer and through two buttons. A draw from 0 to 7 picks the child: in show_layout and the next
 * button, 0 and 1 give fram1 and higher values give fram2. init makes the first choice, schedules
 * a one-shot toggle of the buttons after 2 s and a self-reposting change every 15 s that
 * onDestroyView cancels. click then wires the touch and button listeners. Most fields are static,
 * so they are shared by every instance of this fragment and outlive it.
 */
package special.app.volumebooster.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import special.app.volumebooster.R;

public class Visualizer_fragment extends Fragment {
    /**
     * A shared generator, created anew by each init and read by the button listeners and the timed
     * task.
     */
    public static Random rnd;

    static Context appContext;

    Activity activity;
    /**
     * Holds the child fragment created last; each switch overwrites it before replacing the frame
     * contents.
     */
    public static Fragment fragment;
    public static ImageButton button;
    public static ImageButton buttonpre;
    FrameLayout frameLayout;
    View view;
    ScheduledExecutorService scheduler;

    public static Handler change_visualizer = new Handler();
    public static int flag;
    public static int randno;
    public static Handler mHandler = new Handler();
    public static Runnable mRunnable;
    public static boolean fullscreen;
    /**
     * Tracks whether the two buttons are shown. Touches and ButtonVisibilityTask flip it, and
     * being static it keeps its value from earlier instances.
     */
    public static boolean isVisible = true;
    private Runnable changeVisualizerTask = new ChangeVisualizerTask();

    /**
     * Must run after init, which assigns button and buttonpre; before that, both fields are still
     * null on first use.
     */
    public void click() {
        view.setOnTouchListener(new ScreenTouchListener());
        button.setOnClickListener(new NextButtonClickListener());
        buttonpre.setOnClickListener(new PreviousButtonClickListener());
    }

    public void init() {
        appContext = getActivity();
        button = (ImageButton) view.findViewById(R.id.btnnext1);
        buttonpre = (ImageButton) view.findViewById(R.id.btnPrevious);
        frameLayout = (FrameLayout) view.findViewById(R.id.frame);
        rnd = new Random();
        // nextInt(8) yields 0 to 7 inclusive.
        randno = rnd.nextInt(8);
        Log.e("RandomNumber", String.valueOf(randno));
        show_layout();
        scheduler = Executors.newScheduledThreadPool(1);
        mRunnable = new ButtonVisibilityTask();
        // After 2 s the buttons flip state. With isVisible still true, the first run hides them.
        mHandler.postDelayed(mRunnable, 2000);
        // The task reposts itself, so a new random visualizer is shown every 15 s until the view
        // is destroyed.
        change_visualizer.postDelayed(changeVisualizerTask, 15000);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.visualizerfragment, container, false);
        activity = getActivity();
        init();
        click();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        change_visualizer.removeCallbacks(changeVisualizerTask);
    }

    class PreviousButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Draws from 3 to 7 give fram2 and flag 1; draws of 0 or 1 give fram1 and flag 0. A
            // draw of 2 assigns nothing, so the fragment held from the last switch is committed
            // again.
            randno = rnd.nextInt(8);

            // Posts the visibility toggle again, so 2 s after this click the buttons flip once
            // more.
            mHandler.postDelayed(mRunnable, 2000);
            if (randno > 2) {
                flag = 1;
                Log.e("count........1", String.valueOf(randno));
                fragment = new fram2();
            } else if (randno <= 1) {
                flag = 0;
                if (randno >= 0) {

                    Log.e("count........", String.valueOf(randno));
                    fragment = new fram1();
                }
            }
            if (fragment != null) {
                getFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
                Log.e("Fragment", "fragment");
            } else {
                Log.e("AllSong_Fragment", "Error in creating fragment");
            }
        }
    }

    class NextButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Log.e("count", String.valueOf(randno));

            randno = rnd.nextInt(8);
            // 0-1 choose fram1 and 2-7 choose fram2, as in show_layout.
            if (randno <= 1) {

                fragment = new fram1();
            } else if (randno >= 1) {

                if (randno < 9) {

                    Log.e("count?>>", String.valueOf(randno));

                    fragment = new fram2();
                } else {
                    fragment = new fram1();

                }
            }


            if (fragment != null) {
                getFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
                Log.e("Fragment", "fragment");
            } else {
                Log.e("AllSong_Fragment", "Error in creating fragment");
            }

        }
    }

    class ScreenTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.e("onTouch", "ontouch");
            // Only ACTION_DOWN flips the buttons. Returning true for every event keeps the whole
            // gesture on this view. Removing mRunnable cancels a pending timed toggle so it cannot
            // undo the tap.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (isVisible) {
                    button.setVisibility(View.GONE);
                    buttonpre.setVisibility(View.GONE);
                    isVisible = false;
                } else {
                    isVisible = true;
                    button.setVisibility(View.VISIBLE);
                    buttonpre.setVisibility(View.VISIBLE);
                }
                mHandler.removeCallbacks(mRunnable);
                return true;
            }
            return true;
        }
    }

    class ChangeVisualizerTask implements Runnable {

        @Override
        public void run() {
            randno = rnd.nextInt(8);
            show_layout();
            // Reposts itself after each switch, repeating every 15 s until onDestroyView removes
            // it.
            change_visualizer.postDelayed(this, 15000);
        }
    }

    class ButtonVisibilityTask implements Runnable {

        @Override
        public void run() {
            // Flips rather than only hides, so the result depends on isVisible at the moment it
            // runs.
            if (isVisible) {
                buttonpre.setVisibility(View.GONE);
                button.setVisibility(View.GONE);
                isVisible = false;
            } else {
                buttonpre.setVisibility(View.VISIBLE);
                button.setVisibility(View.VISIBLE);
                isVisible = true;
            }
        }
    }

    public void show_layout() {
        // Exceptions from the transaction are caught here, such as a null fragment manager or a
        // commit the manager refuses with IllegalStateException. The first two kinds are logged
        // and any other exception is dropped silently.
        try {
            // Two of the eight values (0 and 1) pick fram1, a 25% chance; the other six pick
            // fram2.
            if (randno <= 1) {

                fragment = new fram1();

            } else {
                fragment = new fram2();


            }


            if (fragment != null) {
                getFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
                Log.e("Fragment", "fragment");
            }

        } catch (NullPointerException e) {
            Log.e("AllSong_Fragment", "Error in creating fragment   " + e);
        } catch (IllegalStateException e) {
            Log.e("AllSong_Fragment12", "Error in creating fragment   " + e);
        } catch (Exception e) {

        }
    }
}
