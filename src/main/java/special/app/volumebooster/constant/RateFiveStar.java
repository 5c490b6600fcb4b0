/*
 * Shows a five-star rating dialog over a host activity and closes both once a star is chosen or
 * the dialog is cancelled. The constructor builds the open and close animations, onCreate binds
 * the stars and reveals them in sequence, and onStart plays the opening animation on the content
 * view. Each star click runs a one-second countdown that shows a toast and then calls
 * dismissWithAnimation, and a four or five star choice also stores the "rated" flag.
 * dismissWithAnimation fades the window and plays the close animation, whose end listener
 * dismisses the dialog and finishes the activity.
 */
package special.app.volumebooster.constant;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import special.app.volumebooster.R;
import special.app.volumebooster.boosterData.BaseCreative;
import special.app.volumebooster.utils.SharedPreferencesUtil;
import special.app.volumebooster.view.BaseMultiView;
import special.app.volumebooster.view.ModUtils;
import special.app.volumebooster.view.OptAnimationLoader;

public class RateFiveStar extends Dialog {
    private View mDialogView;
    private Activity activity;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;

    /**
     * Set by dismissWithAnimation, true when the close came from cancel, and read later by
     * FinishActivityRunnable.
     */
    private boolean mCloseFromCancel;
    private LinearLayout llListStar;
    private Context context;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;
    private ImageView handIcon;
    BaseCreative creative;

    /**
     * Only this constructor stores the activity that the close listener finishes; it passes theme
     * 0 to the other constructor.
     */
    public RateFiveStar(Activity activity) {
        this(activity, 0);
        this.activity = activity;
    }

    public RateFiveStar(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // Builds the animations during construction, so they exist before onCreate and onStart use
        // them.
        initRate();
        this.context = context;
    }

    /**
     * Needs onCreate to have run, because it animates llListStar and mDialogView; the window fade
     * and the close animation start together, and the close animation's listener does the actual
     * dismissal.
     */
    private void dismissWithAnimation(boolean closeFromCancel) {
        mCloseFromCancel = closeFromCancel;

        llListStar.startAnimation(mOverlayOutAnim);
        mDialogView.startAnimation(mModalOutAnim);
    }

    @Override
    public void cancel() {
        // Back presses and outside touches arrive here, so the dialog closes through the animation
        // instead of at once, and the close is marked as a cancel.
        dismissWithAnimation(true);
    }

    public void initRate() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        creative = new BaseCreative();
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mDialogView, View.ALPHA, 0.2f, 0.5f);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mDialogView, View.SCALE_X, 0.7f, 1.05f,
                0.95f, 1);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mDialogView, View.SCALE_Y, 0.7f, 1.05f,
                0.95f, 1);
        creative.addAnimator(alphaAnimator);
        creative.addAnimator(scaleXAnimator);
        creative.addAnimator(scaleYAnimator);
        // BaseCreative gathers the alpha and scale animators; the scale values overshoot to 1.05,
        // dip to 0.95 and settle at 1.
        creative.setDuration(50);

        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        // The listener on this animation is the point where every close path ends.
        mModalOutAnim.setAnimationListener(new RateFiveStar.ModalOutAnimationListener());

        // Runs for 120 ms and fades the whole dialog window, not only the view it is started on.
        mOverlayOutAnim = new RateFiveStar.OverlayFadeAnimation();
        mOverlayOutAnim.setDuration(120);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_5_star);
        star1 = findViewById(R.id.star_1);
        star2 = findViewById(R.id.star_2);
        star3 = findViewById(R.id.star_3);
        star4 = findViewById(R.id.star_4);
        star5 = findViewById(R.id.star_5);
        handIcon = findViewById(R.id.imv_hand);
        llListStar = findViewById(R.id.ll_list_star);

        // The stars start invisible. starsAnimation takes them in order 1 to 5, and its end
        // listener shows the hand icon.
        star1.setVisibility(View.INVISIBLE);
        star2.setVisibility(View.INVISIBLE);
        star3.setVisibility(View.INVISIBLE);
        star4.setVisibility(View.INVISIBLE);
        star5.setVisibility(View.INVISIBLE);

        // The fifth star's click area is its enclosing frame, which is looked up by resource name
        // through ModUtils instead of a generated id.
        FrameLayout frameStar5 = findViewById(ModUtils.findViewId(context, "fr_star_5"));

        star1.setOnClickListener(new RateFiveStar.Star1ClickListener());
        star2.setOnClickListener(new RateFiveStar.Star2ClickListener());
        star3.setOnClickListener(new RateFiveStar.Star3ClickListener());
        star4.setOnClickListener(new RateFiveStar.Star4ClickListener());
        frameStar5.setOnClickListener(new RateFiveStar.FrameStar5ClickListener());

        BaseMultiView starsAnimation = new BaseMultiView();
        starsAnimation.addView(star1);
        starsAnimation.addView(star2);
        starsAnimation.addView(star3);
        starsAnimation.addView(star4);
        starsAnimation.addView(star5);
        starsAnimation.setListenter(new RateFiveStar.EndListAnimationListener());

        starsAnimation.startForMe();

        // Assigned last in onCreate; onStart runs after onCreate, so it finds this view already
        // set.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
    }

    @Override
    protected void onStart() {
        mDialogView.startAnimation(mModalInAnim);
    }
    public void startAnimationPoint() {
        // Called when the star sequence ends, so the hand icon appears only after all five stars
        // are shown.
        handIcon.setVisibility(View.VISIBLE);
    }

    class Star1ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The toast is shown from onTick and the dialog closes in onFinish, about one second
            // after the click; each click starts its own timer.
            new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Toast.makeText(context, "I'm sorry to hear that", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                    dismissWithAnimation(false);
                }
            }.start();

        }
    }

    class Star2ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Behaves like the one-star listener: a toast, then a close with no flag stored.
            new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Toast.makeText(context, "I'm sorry to hear that", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                    dismissWithAnimation(false);
                }
            }.start();

        }
    }

    class Star4ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Toast.makeText(context, "I'm happy to hear that", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                    // Four and five stars mark the app as rated in shared preferences before
                    // closing, while one to three stars only close.
                    SharedPreferencesUtil.setTagEnable(context, "rated", true);
                    dismissWithAnimation(false);
                }
            }.start();

        }
    }

    class Star3ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Toast.makeText(context, "I'm sorry to hear that", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                    dismissWithAnimation(false);
                }
            }.start();
        }
    }

    class OverlayFadeAnimation extends Animation {

        protected OverlayFadeAnimation() {
        }

        /**
         * Window alpha is 1 minus the progress, so at the halfway point it is 0.5 and at the end
         * it is 0, a fully transparent window.
         */
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1.0F - interpolatedTime;
            getWindow().setAttributes(lp);
        }
    }

    class ModalOutAnimationListener implements Animation.AnimationListener {
        ModalOutAnimationListener() {
        }

        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        /**
         * Both closing paths end here, with the content view hidden, the dialog dismissed and the
         * host activity finished.
         */
        public void onAnimationEnd(Animation animation) {
            mDialogView.setVisibility(View.GONE);
            // The posted runnable runs on a later pass of the view's message queue and finishes
            // the activity only when the close was not a cancel.
            mDialogView.post(new FinishActivityRunnable());
            dismiss();
            activity.finish();
        }
        class FinishActivityRunnable implements Runnable {
            FinishActivityRunnable() {
            }

            public void run() {
                // Reads the flag recorded by dismissWithAnimation, so a cancel skips this finish
                // call.
                if (!mCloseFromCancel) {
                    activity.finish();
                }
            }
        }
    }

    class FrameStar5ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Toast.makeText(context, "I'm happy to hear that", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                    // Stores the same "rated" flag as the four-star listener, then closes through
                    // the shared animation.
                    SharedPreferencesUtil.setTagEnable(context, "rated", true);
                    dismissWithAnimation(false);
                }
            }.start();

        }
    }

    class EndListAnimationListener implements BaseMultiView.ListenNerBaseMultiView {

        @Override
        public void onEndListAnimation() {
            // Called once BaseMultiView reports that the star sequence has finished.
            startAnimationPoint();
        }
    }
}
