package special.app.volumebooster.view;

import android.content.Context;

public final class ModUtils {
    private ModUtils() {
    }

    /** The id resource of that name in the app's package, or 0 when there is none. */
    public static int findViewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
