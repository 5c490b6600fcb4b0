/*
 * Runs a chain of grow-in animations over the added views, in the order they were added. Each step
 * is started by the end of the previous one, through a NextViewListener holding the next index.
 * After the last view, the listener is told once. Views should all be added before startForMe,
 * since the chain reads the list as it goes.
 */
package special.app.volumebooster.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the added views one after another: each becomes visible and grows in from nothing, the
 * next starts when the previous has finished, and the listener hears the end of the last one.
 */
public class BaseMultiView {
    /**
     * Length in ms of each view's animation, so n views take about n * 150 ms in all.
     */
    private static final long STEP_DURATION = 150;

    private final List<View> mViews = new ArrayList<>();
    private ListenNerBaseMultiView mListener;

    public interface ListenNerBaseMultiView {
        void onEndListAnimation();
    }

    public void addView(View view) {
        mViews.add(view);
    }

    public void setListenter(ListenNerBaseMultiView listener) {
        mListener = listener;
    }

    public void startForMe() {
        show(0);
    }

    private void show(int index) {
        // The end of the chain; with no views added, the listener is told at once.
        if (index >= mViews.size()) {
            if (mListener != null) {
                mListener.onEndListAnimation();
            }
            return;
        }
        View view = mViews.get(index);
        // Made visible first, since the animators only change scale and alpha and a hidden view
        // would stay hidden.
        view.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, 0f, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 0f, 1f),
                ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f));
        set.setDuration(STEP_DURATION);
        // onAnimationEnd also runs when the set is cancelled, so the next view still starts.
        set.addListener(new NextViewListener(index + 1));
        set.start();
    }

    class NextViewListener extends AnimatorListenerAdapter {
        private final int mNext;

        NextViewListener(int next) {
            mNext = next;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            show(mNext);
        }
    }
}
