package special.app.volumebooster.boosterData;

import android.util.Property;
import android.view.View;

/**
 * View properties to pass to ObjectAnimator.ofFloat(view, property, values...).
 */
public final class BaseObjectAnimator {
    public static final Property<View, Float> ALPHA = View.ALPHA;
    public static final Property<View, Float> SCALE_X = View.SCALE_X;
    public static final Property<View, Float> SCALE_Y = View.SCALE_Y;
    public static final Property<View, Float> TRANSLATION_X = View.TRANSLATION_X;

    private BaseObjectAnimator() {
    }
}
