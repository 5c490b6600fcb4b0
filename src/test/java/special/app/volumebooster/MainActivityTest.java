/*
 * Robolectric tests that launch MainActivity and drive it through its bottom menu, key dispatch
 * and back press. They check the fragment in the frame container, the drawables on the menu icons,
 * the registered receivers, the started activities, toasts and stored preferences. setUp resets
 * static app state with Host.freshProcess before each launch. Host.launch also creates every
 * service the activity started and drains the main looper, so the service instance exists before
 * the first assertion. The tap helper idles the looper after each click so that posted fragment
 * transactions and delayed work have run before anything is checked.
 */
package special.app.volumebooster;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import special.app.volumebooster.activity.MainActivity;
import special.app.volumebooster.activity.MusicPlayerActivity;
import special.app.volumebooster.constant.Constant;
import special.app.volumebooster.constant.RateFiveStar;
import special.app.volumebooster.fragment.EqualizerFragment;
import special.app.volumebooster.fragment.FragmentBoosterAll;
import special.app.volumebooster.fragment.FragmentMode;
import special.app.volumebooster.fragment.VirtualizerFragment;
import special.app.volumebooster.service.MusicPlayerService;
import special.app.volumebooster.service.MyCallReceiver;
import special.app.volumebooster.service.RestartServiceReceiver;
import special.app.volumebooster.service.VolumeBroadcast;
import special.app.volumebooster.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 2, 17 and 18: the start, the bottom menu, the rating dialog and the volume keys. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The shadow of this application records registered receivers and started activities and
     * services, and every test reads them.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    /**
     * freshProcess must come before launch: static state left by an earlier test, such as
     * Constant.editing still true, would change how the new activity behaves.
     */
    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        main = Host.launch(MainActivity.class, new Intent(app, MainActivity.class));
    }

    /**
     * The fragment attached to the frame container now; each bottom menu tap replaces it.
     */
    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * Reads the resource id the ImageView's drawable was created from, through Robolectric's
     * drawable shadow, so tests compare against R.drawable constants rather than pixels.
     */
    private int icon(int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The 500 ms idle only advances the paused main looper's clock, running whatever the click
     * posted within that time.
     */
    private void tap(int id) {
        main.findViewById(id).performClick();
        Host.idle(500);
    }

    @Test
    public void startsOnTheBoosterTabWithItsServicesAndReceivers() {
        assertTrue(shown() instanceof FragmentBoosterAll);
        assertTrue(MusicPlayerService.getInstance() != null);
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver instanceof RestartServiceReceiver));
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("android.media.VOLUME_CHANGED_ACTION")).stream().anyMatch(r -> r instanceof VolumeBroadcast));
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("android.intent.action.PHONE_STATE")).stream().anyMatch(r -> r instanceof MyCallReceiver));

        // Counts receivers before and after a second MainActivity goes from create to destroy; the
        // counts match only if everything that activity registered is unregistered again.
        int registered = shadowOf(app).getRegisteredReceivers().size();
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().pause().stop().destroy();
        assertEquals(registered, shadowOf(app).getRegisteredReceivers().size());
    }

    @Test
    public void bottomMenuSwapsTheTabsAndOpensThePlayer() {
        tap(R.id.layout_mode);
        assertTrue(shown() instanceof FragmentMode);
        assertEquals(R.drawable.b1, icon(R.id.mode_icon));
        assertEquals(View.VISIBLE, main.findViewById(R.id.top_light_3).getVisibility());

        tap(R.id.layout_equalizer);
        assertTrue(shown() instanceof EqualizerFragment);
        assertEquals(R.drawable.b4, icon(R.id.equalizer_image));
        assertEquals(R.drawable.volume3, icon(R.id.mode_icon));

        tap(R.id.layout_virtualizer);
        assertTrue(shown() instanceof VirtualizerFragment);
        assertEquals(R.drawable.b2, icon(R.id.virtulizer_image));

        tap(R.id.layout_volume);
        assertTrue(shown() instanceof FragmentBoosterAll);
        assertEquals(R.drawable.b3, icon(R.id.volume_image));

        // The music and visualizer entries start MusicPlayerActivity instead of swapping a
        // fragment; nextStartedActivity skips started intents that have no component.
        tap(R.id.layout_music);
        assertEquals(MusicPlayerActivity.class.getName(), Host.nextStartedActivity().getComponent().getClassName());
        tap(R.id.layout_visualizer);
        assertEquals(MusicPlayerActivity.class.getName(), Host.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void volumeKeysAreSwallowedOnlyWhileEditing() {
        java.util.List<Integer> reached = new java.util.ArrayList<>();
        View focused = main.findViewById(R.id.frame_container);
        focused.setFocusable(true);
        focused.requestFocus();
        focused.setOnKeyListener((v, keyCode, event) -> reached.add(keyCode));
        Constant.editing = true;
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertEquals(java.util.Arrays.asList(KeyEvent.KEYCODE_A), reached);
        Constant.editing = false;
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(java.util.Arrays.asList(KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_VOLUME_UP), reached);
    }

    @Test
    public void backShowsTheRatingDialogWhoseStarsAppearOneByOne() {
        main.onBackPressed();
        RateFiveStar dialog = (RateFiveStar) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(main.isFinishing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.star_1).getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.star_5).getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.imv_hand).getVisibility());
        Host.idle(2000);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.star_5).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.imv_hand).getVisibility());

        // Choosing two stars shows the sorry toast, leaves "rated" false and finishes the activity
        // once 1500 ms have passed.
        dialog.findViewById(R.id.star_2).performClick();
        Host.idle(1500);
        assertEquals("I'm sorry to hear that", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPreferencesUtil.isTagEnable(app, "rated", false));
        assertTrue(main.isFinishing());
    }

    @Test
    public void fiveStarsAreKeptAndThenBackJustFinishes() throws Exception {
        main.onBackPressed();
        RateFiveStar dialog = (RateFiveStar) ShadowDialog.getLatestDialog();
        Host.idle(2000);
        dialog.findViewById(R.id.fr_star_5).performClick();
        Host.idle(1500);
        assertEquals("I'm happy to hear that", ShadowToast.getTextOfLatestToast());
        assertTrue(SharedPreferencesUtil.isTagEnable(app, "rated", false));
        assertTrue(main.isFinishing());

        ShadowDialog.reset();
        MainActivity again = Host.launch(MainActivity.class, new Intent(app, MainActivity.class));
        again.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(again.isFinishing());
    }
}
