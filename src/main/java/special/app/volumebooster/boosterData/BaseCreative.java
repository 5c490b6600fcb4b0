package special.app.volumebooster.boosterData;

import android.animation.Animator;
import android.animation.AnimatorSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects animators and plays them together in one AnimatorSet. The duration and the listeners
 * may also be given after the start: they then apply to the run already going.
 */
public class BaseCreative {
    private final AnimatorSet mSet = new AnimatorSet();
    private final List<Animator> mAnimators = new ArrayList<>();

    public void addAnimator(Animator animator) {
        mAnimators.add(animator);
    }

    /**
     * Before the start the set passes the duration on when it starts. Once started, the set has
     * already done that, so the running animators get it here; they read it on every frame.
     */
    public void setDuration(long duration) {
        mSet.setDuration(duration);
        if (mSet.isStarted()) {
            for (Animator animator : mAnimators) {
                animator.setDuration(duration);
            }
        }
    }

    /**
     * The set notifies the listeners it holds when it ends, so one added after the start still
     * hears the end of the current run.
     */
    public void addListener(Animator.AnimatorListener listener) {
        mSet.addListener(listener);
    }

    public void startAnimationTogether() {
        mSet.playTogether(mAnimators);
        mSet.start();
    }
}
