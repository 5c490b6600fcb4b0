/*
 * Robolectric tests of the equalizer tab in MainActivity. A shadow Equalizer gives a level range
 * of -1500..1500 and two fixed presets, so bar progress, saved rows and chart points can be
 * checked against computed values. One test turns the equalizer on and off, picks a preset, drags
 * a bar and opens settings, checking the service's Equalizer, the stored strings and the LineChart
 * data after each step. The other stores custom rows before launch and checks that the bars and
 * band levels come back from them.
 */
package special.app.volumebooster;

import android.app.Application;
import android.content.Intent;
import android.media.audiofx.Equalizer;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.util.ReflectionHelpers;

import special.app.volumebooster.activity.MainActivity;
import special.app.volumebooster.activity.SettingActivity;
import special.app.volumebooster.equilizer.LineChartData;
import special.app.volumebooster.equilizer.SharedPreferencesUtil1;
import special.app.volumebooster.service.MusicPlayerService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 5: the equalizer tab's switch, band bars, presets, line chart and settings icon. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EqualizerTest.RangedEqualizer.class)
public class EqualizerTest {
    /**
     * Resource ids of the five band bars, in band order 0 to 4.
     */
    private static final int[] BARS = {R.id.eq_band50hz_seekbar, R.id.eq_band130hz_seekbar,
            R.id.eq_band320hz_seekbar, R.id.eq_band800hz_seekbar, R.id.eq_band2khz_seekbar};
    /**
     * Levels for preset 0 and preset 1, one per band, in the same units as the range.
     */
    private static final short[][] PRESETS = {{310, -1500, 0, 700, 1500}, {-300, 0, 300, 0, -300}};

    /** The host's part: a level range of -1500..1500 and two presets. */
    @Implements(Equalizer.class)
    public static class RangedEqualizer extends ShadowEqualizer {
        /**
         * The Equalizer being shadowed, used so usePreset can set levels that getBandLevel returns
         * later.
         */
        @RealObject private Equalizer real;

        @Implementation
        protected short[] getBandLevelRange() {
            return new short[]{-1500, 1500};
        }

        @Implementation
        protected short getNumberOfPresets() {
            return (short) PRESETS.length;
        }

        @Implementation
        protected String getPresetName(short preset) {
            return "Preset " + preset;
        }

        @Implementation
        protected void usePreset(short preset) {
            // Writes all five levels through the real object, just as a preset selected on the
            // device would change them.
            for (short band = 0; band < 5; band++) {
                real.setBandLevel(band, PRESETS[preset][band]);
            }
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void setUp() {
        Host.freshProcess();
    }

    private void openTab() throws Exception {
        main = Host.launch(MainActivity.class, new Intent(app, MainActivity.class));
        // Switches to the equalizer tab, then lets the looper run for 500 ms.
        main.findViewById(R.id.layout_equalizer).performClick();
        Host.idle(500);
    }

    private SeekBar bar(int band) {
        return main.findViewById(BARS[band]);
    }

    private Spinner presets() {
        return main.findViewById(R.id.spinnerPreset);
    }

    private String row(int band) {
        // The stored progress string for the band, or null when nothing was stored.
        return SharedPreferencesUtil1.mSP.getString("row_" + band, null);
    }

    private Equalizer equalizer() {
        return MusicPlayerService.getInstance().getEqualizer();
    }

    @Test
    public void switchBarsPresetsChartAndSettings() throws Exception {
        openTab();
        // Both the effect and the bars start off until the switch is pressed.
        assertFalse(equalizer().getEnabled());
        assertFalse(bar(0).isEnabled());
        main.findViewById(R.id.image_on_off).performClick();
        assertEquals("1", SharedPreferencesUtil1.getTurnOnOffEqualizer());
        assertTrue(equalizer().getEnabled());
        assertTrue(bar(4).isEnabled());

        // Spinner position 1 applies preset 0, and position 0 is asserted later as the custom
        // state.
        presets().setSelection(1);
        Host.idle(500);
        // Progress is level mapped onto 0..100 over the range. For example, 310 gives (310 + 1500)
        // * 100 / 3000, about 60.3, shown as 60; 700 gives 73.3, shown as 73; -1500 gives 0 and
        // 1500 gives 100.
        int[] shown = {60, 0, 50, 73, 100};
        // The chart's data is read through reflection from its field "data".
        LineChartData chart = ReflectionHelpers.getField(main.findViewById(R.id.line_chart), "data");
        for (int band = 0; band < 5; band++) {
            assertEquals(shown[band], bar(band).getProgress());
            assertEquals(shown[band] + "", row(band));
            assertEquals(shown[band], chart.getLines().get(0).getValues().get(band).getY(), 0);
        }
        // After a preset has been applied, the flag reads "1".
        assertEquals("1", SharedPreferencesUtil1.getIsCustomEqualizer());

        SeekBar dragged = bar(2);
        // Track length along the bar's height, made from its left and right paddings.
        int track = dragged.getHeight() - dragged.getPaddingLeft() - dragged.getPaddingRight();
        // Starts at height minus left padding, the bottom of the track and progress 0, and ends
        // 85% of the track above it, at progress 85.
        Host.drag(dragged, 5, dragged.getHeight() - dragged.getPaddingLeft(), 5,
                dragged.getHeight() - dragged.getPaddingLeft() - track * 0.85f);
        Host.idle(500);
        assertEquals(85, dragged.getProgress());
        // 85 percent of the 3000 range above -1500 gives a level of 1050.
        assertEquals(-1500 + 3000 * 85 / 100, equalizer().getBandLevel((short) 2));
        assertEquals("85", row(2));
        // A manual drag moves the spinner back to position 0 and sets the flag to "0".
        assertEquals(0, presets().getSelectedItemPosition());
        assertEquals("0", SharedPreferencesUtil1.getIsCustomEqualizer());
        // The chart's third point follows the dragged bar.
        assertEquals(85, chart.getLines().get(0).getValues().get(2).getY(), 0);

        main.findViewById(R.id.image_on_off).performClick();
        assertEquals("0", SharedPreferencesUtil1.getTurnOnOffEqualizer());
        assertFalse(equalizer().getEnabled());
        // Switching off disables the effect and the bars again.
        assertFalse(bar(2).isEnabled());

        main.findViewById(R.id.imv_settings).performClick();
        assertEquals(SettingActivity.class.getName(), Host.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void keptCustomRowsReopenOnTheBarsWithNoPresetOverThem() throws Exception {
        int[] rows = {10, 20, 30, 40, 90};
        // The helper is created with the application before its static editor is used.
        new SharedPreferencesUtil1(app);
        for (int band = 0; band < 5; band++) {
            SharedPreferencesUtil1.mEditor.putString("row_" + band, rows[band] + "");
        }
        // A single commit writes the five rows and the flag before the activity starts.
        SharedPreferencesUtil1.mEditor.putString("is_custom_equalizer", "0").commit();
        openTab();
        for (int band = 0; band < 5; band++) {
            assertEquals(rows[band], bar(band).getProgress());
            assertEquals(rows[band] + "", row(band));
        }
        assertEquals(0, presets().getSelectedItemPosition());
        // Row 90 maps to -1500 + 3000 * 90 / 100 = 1200 on band 4.
        assertEquals(-1500 + 3000 * 90 / 100, equalizer().getBandLevel((short) 4));
    }
}
