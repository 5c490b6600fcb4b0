/*
 * Builds the store address from this app's package name and starts a view intent for it. If no
 * activity handles the store scheme, the same page is opened over https.
 */
package special.app.volumebooster.constant;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens this app's store page, in the store app or else in the browser.
 */
public class RateApp {
    private final Context context;

    public RateApp(Context context) {
        this.context = context;
    }

    public void launchMarket() {
        String packageName = context.getPackageName();
        try {
            open("market://details?id=" + packageName);
        } catch (ActivityNotFoundException e) {
            open("https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    private void open(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The given context need not be an activity, and starting an activity from a non-activity
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
