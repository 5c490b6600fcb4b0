/*
 * Robolectric tests of the booster dial on MainActivity, with a fresh process set up before each
 * test. Every MediaPlayer the app creates is recorded. boost() clicks the dial and steps the main
 * looper in 50 ms slices, then returns the highest progress it saw. resultPercent() reads the
 * PERCENT extra from the next started activity, after checking that the activity is
 * ResultActivity.
 */
package special.app.volumebooster;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import special.app.volumebooster.activity.MainActivity;
import special.app.volumebooster.activity.ResultActivity;
import special.app.volumebooster.boosterData.Croller;
import special.app.volumebooster.utils.SharedPreferencesUtil;

import static android.media.AudioManager.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 3: the booster dial, its stream modes and percent, and the saved stream. */
@RunWith(RobolectricTestRunner.class)
public class BoosterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The real system AudioManager, whose stream volumes the tests set and then read back.
     */
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    /**
     * Filled by the create listener; the newest entry is the one boost() expects to be playing.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private MainActivity main;

    @Before
    public void setUp() {
        Host.freshProcess();
        // Set before launch, so players created while MainActivity starts are recorded too.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    private void open() throws Exception {
        main = Host.launch(MainActivity.class, new Intent(app, MainActivity.class));
        Host.idle(500);
    }

    private Croller dial() {
        return main.findViewById(R.id.imv_booster_all);
    }

    /**
     * 140 slices of 50 ms cover 7 s, in which the dial is expected to rise and fall back to 0.
     */
    private int boost() {
        dial().performClick();
        int highest = 0;
        for (int i = 0; i < 140; i++) {
            Host.idle(50);
            highest = Math.max(highest, dial().getProgress());
        }
        // The dial must end at 0, and the most recently created player must be playing.
        assertEquals(0, dial().getProgress());
        assertTrue(players.get(players.size() - 1).isPlaying());
        return highest;
    }

    private int resultPercent() {
        Intent result = Host.nextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        // Returns -1 when the result was started without a PERCENT extra.
        return result.getIntExtra("PERCENT", -1);
    }

    @Test
    public void theDialRaisesTheChosenStreamPlaysTheRingtoneAndOpensTheResult() throws Exception {
        open();
        // Music is set to 10 before the dial runs.
        audio.setStreamVolume(STREAM_MUSIC, 10, 0);
        ((Spinner) main.findViewById(R.id.spn_type_booster)).setSelection(0);
        Host.idle(0);
        assertEquals(0, SharedPreferencesUtil.getTagValueInt(app, "CURRENT_MODE", -1));
        dial().performClick();
        assertEquals(15, boost());
        assertEquals(15, audio.getStreamVolume(STREAM_MUSIC));
        // Integer arithmetic: 10 * 100 / 15 = 66, so the expected percent is 34.
        assertEquals(100 - 10 * 100 / 15, resultPercent());
        // Only one activity may have been started.
        assertNull(Host.nextStartedActivity());
    }

    @Test
    public void allStreamsModeSumsTheFiveStreamsAndRaisesEachToItsMaximum() throws Exception {
        open();
        int[] streams = {STREAM_ALARM, STREAM_MUSIC, STREAM_RING, STREAM_SYSTEM, STREAM_NOTIFICATION};
        int sumOfMaxima = 0;
        for (int i = 0; i < 5; i++) {
            // The five streams are set to volumes 1 to 5, which add up to 15, the same as the
            // dial's asserted peak.
            audio.setStreamVolume(streams[i], i + 1, 0);
            sumOfMaxima += audio.getStreamMaxVolume(streams[i]);
        }
        assertEquals(15, boost());
        // The percent is taken from the total of all five maxima. If the maxima added up to 60, it
        // would be 100 - 1500 / 60 = 75.
        assertEquals(100 - 15 * 100 / sumOfMaxima, resultPercent());
        for (int stream : streams) {
            assertEquals(audio.getStreamMaxVolume(stream), audio.getStreamVolume(stream));
        }
    }

    @Test
    public void theSavedStreamIsRestoredAndAStreamAtItsMaximumOpensTheResultAtOnce() throws Exception {
        // Saved before launch, so the spinner must start from the stored mode.
        SharedPreferencesUtil.setTagValueInt(app, "CURRENT_MODE", 2);
        open();
        assertEquals(2, ((Spinner) main.findViewById(R.id.spn_type_booster)).getSelectedItemPosition());
        assertEquals(2, SharedPreferencesUtil.getTagValueInt(app, "CURRENT_MODE", -1));
        audio.setStreamVolume(STREAM_NOTIFICATION, 7, 0);
        dial().performClick();
        // -1 means the result opened with no PERCENT extra.
        assertEquals(-1, resultPercent());
        Host.idle(1000);
        // After a further second, the dial still rests at 0.
        assertEquals(0, dial().getProgress());
    }
}
