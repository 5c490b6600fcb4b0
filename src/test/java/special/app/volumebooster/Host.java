package special.app.volumebooster;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;

import special.app.volumebooster.constant.Constant;
import special.app.volumebooster.fragment.Visualizer_fragment;
import special.app.volumebooster.service.MusicPlayerService;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that Robolectric only records: it creates the services that were started, as
 * Android would, runs the main looper, and resets the app's static state between tests.
 */
final class Host {
    private Host() {
    }

    /** Static app state outlives a Robolectric test; this puts back what a fresh process has. */
    static void freshProcess() {
        Constant.mListSongPlaylist = new ArrayList<>();
        Constant.currentPos = 0;
        Constant.isPlayingFirst = false;
        Constant.positionInAlbum = 0;
        Constant.editing = false;
        Constant.canClickMenu = false;
        Visualizer_fragment.isVisible = true;
        MusicPlayerService.mPlayListControlService = null;
        // Every media source is known to the host and prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // AsyncTask work runs on the main looper's thread, so idling the looper finishes it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Creates and starts every service that was started since the last call. */
    @SuppressWarnings("unchecked")
    static void startRecordedServices() throws ClassNotFoundException {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService((Class<? extends Service>) Class.forName(started.getComponent().getClassName()), started)
                    .create().startCommand(0, 1);
        }
    }

    /** The next activity the app started, skipping the system's write-settings screen. */
    static Intent nextStartedActivity() {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    static <T extends Activity> T launch(Class<T> activity, Intent intent) throws ClassNotFoundException {
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        startRecordedServices();
        idle(0);
        return started;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger put down at (x, y) in the view, moved to (x2, y2) and lifted. */
    static void drag(View view, float x, float y, float x2, float y2) {
        long t = System.currentTimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x + x2) / 2, (y + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x2, y2, 0));
    }
}
