/*
 * Robolectric tests for the five volume bars of FragmentMode. setUp gives each stream a distinct
 * volume, launches MainActivity and opens the mode screen. The tests release bars through their
 * change listener and check stream volumes, the preview MediaPlayer and Ringtone, and the bars'
 * response to volume-change broadcasts. They also check that the screen's receiver is registered
 * only while the screen is shown.
 */
package special.app.volumebooster;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.support.v4.app.Fragment;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import special.app.volumebooster.activity.MainActivity;
import special.app.volumebooster.fragment.FragmentMode;

import static android.media.AudioManager.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the five volume bars of FragmentMode. */
@RunWith(RobolectricTestRunner.class)
public class VolumeControlTest {
    /**
     * STREAMS and BARS are parallel: index i pairs a stream with its seek bar.
     */
    private static final int[] STREAMS = {STREAM_MUSIC, STREAM_SYSTEM, STREAM_NOTIFICATION, STREAM_RING, STREAM_ALARM};
    private static final int[] BARS = {R.id.sb_media, R.id.sb_system, R.id.sb_notification, R.id.sb_phone, R.id.sb_alarm};
    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        for (int i = 0; i < 5; i++) {
            // Volumes 1 to 5, one per stream, let each bar's initial progress prove it reads its
            // own stream; flag 0 shows no system UI.
            audio.setStreamVolume(STREAMS[i], i + 1, 0);
        }
        main = Host.launch(MainActivity.class, new Intent(app, MainActivity.class));
        main.findViewById(R.id.layout_mode).performClick();
        Host.idle(500);
    }

    private SeekBar bar(int i) {
        return main.findViewById(BARS[i]);
    }

    private long mediaBarReceivers() {
        // Counts only receivers nested in FragmentMode, so other listeners for the same action,
        // such as VolumeBroadcast, are ignored.
        return shadowOf(app).getReceiversForIntent(new Intent("android.media.VOLUME_CHANGED_ACTION")).stream()
                .filter(r -> r.getClass().getEnclosingClass() == FragmentMode.class).count();
    }

    private void release(int i, int progress) {
        bar(i).setProgress(progress);
        // setProgress alone does not call onStopTrackingTouch, so the listener is invoked directly
        // to mimic lifting a finger, which is when the volume is applied.
        shadowOf(bar(i)).getOnSeekBarChangeListener().onStopTrackingTouch(bar(i));
    }

    @Test
    public void barsFollowTheStreamsAndTheMediaBarSetsItsVolumeAndPlaysAPreview() {
        List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer created from here on, in creation order, so the test can
        // inspect each preview player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        for (int i = 0; i < 5; i++) {
            assertEquals(audio.getStreamMaxVolume(STREAMS[i]), bar(i).getMax());
            assertEquals(i + 1, bar(i).getProgress());
        }
        release(0, 12);
        assertEquals(12, audio.getStreamVolume(STREAM_MUSIC));
        assertTrue(players.get(0).isPlaying());
        release(0, 11);
        // The second release must end the first preview player (State.END) before a new one
        // starts, so previews do not overlap.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertTrue(players.get(1).isPlaying());

        audio.setStreamVolume(STREAM_MUSIC, 4, 0);
        // Simulates a volume change made outside the app; the bar must follow it from 12 down to
        // 4.
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        Host.idle(0);
        assertEquals(4, bar(0).getProgress());

        main.findViewById(R.id.layout_volume).performClick();
        Host.idle(500);
        // Leaving the mode screen must unregister its receiver, and returning must register
        // exactly one, with no duplicates after the round trip.
        assertEquals(0, mediaBarReceivers());
        main.findViewById(R.id.layout_mode).performClick();
        Host.idle(500);
        assertEquals(1, mediaBarReceivers());
    }

    @Test
    public void eachBarSetsItsStreamAndNotificationRingAndAlarmAlsoSetTheSystemStream() {
        Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        release(1, 6);
        assertEquals(6, audio.getStreamVolume(STREAM_SYSTEM));
        // The private mRingtone field is read by reflection to check which stream the preview
        // rings on.
        assertEquals(STREAM_SYSTEM, ((Ringtone) ReflectionHelpers.getField(screen, "mRingtone")).getStreamType());
        for (int i = 2; i < 5; i++) {
            // Progress i, which is 2 to 4, must land on that bar's stream and also on the system
            // stream.
            release(i, i);
            assertEquals(i, audio.getStreamVolume(STREAMS[i]));
            assertEquals(i, audio.getStreamVolume(STREAM_SYSTEM));
            assertEquals(STREAMS[i], ((Ringtone) ReflectionHelpers.getField(screen, "mRingtone")).getStreamType());
        }
    }
}
