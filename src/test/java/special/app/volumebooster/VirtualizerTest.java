/*
 * Robolectric tests for the bass-boost and virtualizer dials and the reverb spinner. setUp
 * launches MainActivity, opens the equalizer, switches it on, and opens the virtualizer panel.
 * Each test then changes a control and checks three things: the effect on the running
 * MusicPlayerService, the value stored in SharedPreferencesUtil1, and the value a newly created
 * service reads back from those preferences.
 */
package special.app.volumebooster;

import android.app.Application;
import android.content.Intent;
import android.media.audiofx.PresetReverb;
import android.view.View;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import special.app.volumebooster.activity.MainActivity;
import special.app.volumebooster.equilizer.SharedPreferencesUtil1;
import special.app.volumebooster.service.MusicPlayerService;

import static org.junit.Assert.assertEquals;

/** Job 6: the bass-boost and virtualizer dials and the reverb spinner, kept and restored by the service. */
@RunWith(RobolectricTestRunner.class)
public class VirtualizerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        main = Host.launch(MainActivity.class, new Intent(app, MainActivity.class));
        // The equalizer is opened and switched on before the virtualizer panel is opened.
        tap(R.id.layout_equalizer);
        tap(R.id.image_on_off);
        tap(R.id.layout_virtualizer);
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        // Each tap is followed by Host.idle(500) before the next step.
        Host.idle(500);
    }

    /** Turns a dial from its left side to the point at angle degrees (0 right, -90 top). */
    private void turn(int id, double degrees) {
        View dial = main.findViewById(id);
        float cx = dial.getWidth() / 2f;
        // The vertical centre is taken over the height left after 1.5 times the _12sdp dimension
        // is removed, so cy sits above the bottom band of the view.
        float cy = (dial.getHeight() - 1.5f * main.getResources().getDimensionPixelSize(R.dimen._12sdp)) / 2;
        // The radius is half the smaller half-extent, so both drag points stay well inside the
        // dial.
        float r = Math.min(cx, cy) / 2;
        // The drag starts at the dial's left point (angle 180°) and ends at the given angle; y
        // grows downward, so -90 is the top.
        Host.drag(dial, cx - r, cy, cx + r * (float) Math.cos(Math.toRadians(degrees)),
                cy + r * (float) Math.sin(Math.toRadians(degrees)));
    }

    private MusicPlayerService newService() {
        return Robolectric.buildService(MusicPlayerService.class).create().get();
    }

    @Test
    public void dialsSetStrengthsThatANewServiceRestores() {
        turn(R.id.bb_boosterview, -90);
        turn(R.id.bb_visualizerview, 0);
        MusicPlayerService running = MusicPlayerService.getInstance();
        // Turning to the top gives progress 9 and turning to the right gives 15. Strength is
        // progress times 1000 over 18 with integer division: 500 and 833.
        assertEquals(9 * 1000 / 18, running.getmBassbooter().getRoundedStrength());
        assertEquals(15 * 1000 / 18, running.getmVirtualizer().getRoundedStrength());
        assertEquals("9", SharedPreferencesUtil1.getProgressBassBooster());
        assertEquals("15", SharedPreferencesUtil1.getProgressVirtualizer());

        MusicPlayerService restarted = newService();
        // A service built from scratch must restore the same 500 and 833 from the stored progress
        // strings.
        assertEquals(500, restarted.getmBassbooter().getRoundedStrength());
        assertEquals(833, restarted.getmVirtualizer().getRoundedStrength());
    }

    @Test
    public void reverbPositionsMapToTheSamePresetInTheFragmentAndTheService() {
        // Index in this array equals spinner position; the same mapping is expected in both the
        // fragment and the service.
        short[] presets = {PresetReverb.PRESET_NONE, PresetReverb.PRESET_LARGEHALL, PresetReverb.PRESET_LARGEROOM,
                PresetReverb.PRESET_MEDIUMHALL, PresetReverb.PRESET_MEDIUMROOM, PresetReverb.PRESET_SMALLROOM,
                PresetReverb.PRESET_PLATE};
        Spinner reverb = main.findViewById(R.id.spinner_reverb);
        // Captured once, so every iteration checks that the same running reverb instance is
        // updated in place.
        PresetReverb shown = MusicPlayerService.getInstance().getmReverb();
        // Stepping down from the last position makes each setSelection differ from the current
        // one. A Spinner does not report a reselection of its current item, so the listener fires
        // every time.
        for (int position = presets.length - 1; position >= 0; position--) {
            reverb.setSelection(position);
            Host.idle(100);
            assertEquals(position + "", SharedPreferencesUtil1.getPresetReverb());
            assertEquals(presets[position], shown.getPreset());
            // A new service per position proves the preset is restored from the stored position,
            // not carried over from the old instance.
            assertEquals(presets[position], newService().getmReverb().getPreset());
        }
    }
}
