package special.app.volumebooster.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts {@link SupportService} again when it broadcasts "YouWillNeverKillMe" on its way out.
 */
public class RestartServiceReceiver extends BroadcastReceiver {
    public RestartServiceReceiver() {}

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, SupportService.class));
    }
}
