package special.app.volumebooster.view;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public final class OptAnimationLoader {
    private OptAnimationLoader() {
    }

    /** Inflates the anim resource; a {@code <set>} root gives an AnimationSet. */
    public static Animation loadAnimation(Context context, int id) {
        return AnimationUtils.loadAnimation(context, id);
    }
}
