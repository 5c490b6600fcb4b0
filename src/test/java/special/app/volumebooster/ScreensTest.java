/*
 * Robolectric tests for the result, settings, language, guide and demo activities. They click each
 * screen's controls and check what follows: the intents, broadcasts, services, receivers,
 * preferences and toasts. Every test starts from Host.freshProcess. The default locale is saved on
 * construction and restored after each test, because the language test changes it process-wide.
 * Started-activity intents are taken from the shadow application in FIFO order, so each test must
 * consume them in click order.
 */
package special.app.volumebooster;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import special.app.volumebooster.activity.GuideActivity;
import special.app.volumebooster.activity.LanguageActivity;
import special.app.volumebooster.activity.MainActivity;
import special.app.volumebooster.activity.MusicPlayerActivity;
import special.app.volumebooster.activity.ResultActivity;
import special.app.volumebooster.activity.SettingActivity;
import special.app.volumebooster.activity.demoActivity;
import special.app.volumebooster.equilizer.SharedPreferencesUtil1;
import special.app.volumebooster.fragment.EqualizerFragment;
import special.app.volumebooster.service.MyCallReceiver;
import special.app.volumebooster.service.RestartServiceReceiver;
import special.app.volumebooster.service.SupportService;
import special.app.volumebooster.service.VolumeBroadcast;
import special.app.volumebooster.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10, 11, 12, 13 and 19: the result, settings, language, guide and demo screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance per test, so this captures the default locale before that test's
     * setUp or body can change it.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        Host.freshProcess();
    }

    @After
    public void restoreLocale() {
        // Without this, the Vietnamese locale set by the language test would leak into later
        // tests' string lookups such as app.getString.
        Locale.setDefault(locale);
    }

    private Intent next() {
        // Removes the oldest unconsumed started-activity intent; it returns null when none is
        // queued, and the assertion helpers then throw.
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> activity, Intent intent) {
        // Matches on the explicit component class, so an implicit intent with no component fails
        // here with a NullPointerException.
        assertEquals(activity.getName(), intent.getComponent().getClassName());
    }

    private static void assertStorePage(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=special.app.volumebooster", intent.getDataString());
        // Masks only the NEW_TASK bit, so other flags on the intent do not affect the check.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /**
     * Depth-first search for a TextView, including subclasses such as Button, whose text equals
     * the argument exactly. isShown also requires every ancestor to be visible, so hidden matches
     * are ignored.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // The instanceof test in the loop condition lets leaf views skip the loop, so
        // getChildCount is only called on groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static <T extends Activity> T open(Class<T> activity) {
        // setup() drives the activity through create, start, postCreate, resume and visible, so
        // click listeners are attached before the test uses them.
        return Robolectric.buildActivity(activity).setup().get();
    }

    @Test
    public void resultScreenShowsThePercentRatesAndLeadsToTheEqualizerAndPlayer() throws Exception {
        // The PERCENT extra of 43 must appear verbatim in the summary text, as checked below.
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class,
                new Intent(app, ResultActivity.class).putExtra("PERCENT", 43)).setup().get();
        assertEquals("Volume boosted by 43%", ((TextView) result.findViewById(R.id.sum_rate_app)).getText().toString());

        result.findViewById(R.id.btn_rate).performClick();
        assertStorePage(next());
        result.findViewById(R.id.btn_enable_visualizer).performClick();
        assertOpens(MusicPlayerActivity.class, next());
        result.findViewById(R.id.btn_enable_equalizer).performClick();
        // The equalizer button marks its intent with FROM=RSActivity, and the result screen
        // finishes itself.
        Intent main = next();
        assertEquals("RSActivity", main.getStringExtra("FROM"));
        assertTrue(result.isFinishing());

        // Relaunching MainActivity with that same intent must land directly on the equalizer
        // fragment.
        MainActivity reopened = Host.launch(MainActivity.class, main);
        assertTrue(reopened.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof EqualizerFragment);
        reopened.findViewById(R.id.image_on_off).performClick();
        // The equalizer on/off state is stored as the string "1", not as a boolean.
        assertEquals("1", SharedPreferencesUtil1.getTurnOnOffEqualizer());
    }

    @Test
    public void settingsCreateTheShortcutAndSwitchTheNotices() {
        SettingActivity settings = open(SettingActivity.class);
        settings.findViewById(R.id.create_shortcut).performClick();
        // findFirst().get() throws if no install-shortcut broadcast was sent, which fails the
        // test.
        Intent install = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).findFirst().get();
        Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("special.app.volumebooster.volume.visualizer.shortcut", shortcut.getAction());
        // Resolving through the package manager checks that the manifest routes the shortcut
        // action to MainActivity.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(shortcut, 0).activityInfo.name);
        assertEquals("Shortcut was created successly !!", ShadowToast.getTextOfLatestToast());

        ImageView toggle = settings.findViewById(R.id.notification_on_off);
        // Baseline receiver count. After off, on and off again it must be unchanged, which shows
        // that switching off unregisters everything switching on registered.
        int registered = shadowOf(app).getRegisteredReceivers().size();
        toggle.performClick();
        // The default is true, so this only passes if false was actually stored. Likewise, the
        // default of false below only passes if true was stored.
        assertFalse(SharedPreferencesUtil.isTagEnable(app, "ENABLE_NOTI", true));
        assertOpens(SupportService.class, shadowOf(app).getNextStoppedService());
        // The toggle's drawable must come from the off resource, not merely any image.
        assertEquals(R.drawable.off, shadowOf(toggle.getDrawable()).getCreatedFromResId());

        toggle.performClick();
        assertTrue(SharedPreferencesUtil.isTagEnable(app, "ENABLE_NOTI", false));
        assertOpens(SupportService.class, shadowOf(app).getNextStartedService());
        // The first receiver found for each action must be of the expected type; this covers the
        // three registrations made when notices are switched on.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("YouWillNeverKillMe")).get(0) instanceof RestartServiceReceiver);
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("android.media.VOLUME_CHANGED_ACTION")).get(0) instanceof VolumeBroadcast);
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("android.intent.action.PHONE_STATE")).get(0) instanceof MyCallReceiver);
        toggle.performClick();
        assertEquals(registered, shadowOf(app).getRegisteredReceivers().size());
    }

    @Test
    public void settingsOpenThePolicyTheStoreTheTipsAndTheLanguages() {
        SettingActivity settings = open(SettingActivity.class);
        settings.findViewById(R.id.setting_policy).performClick();
        Intent policy = next();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        // Only the https scheme of the policy link is checked, not its address.
        assertTrue(policy.getDataString().startsWith("https://"));
        settings.findViewById(R.id.setting_rate).performClick();
        assertStorePage(next());
        settings.findViewById(R.id.setting_tip).performClick();
        assertOpens(GuideActivity.class, next());
        settings.findViewById(R.id.setting_language_container).performClick();
        assertOpens(LanguageActivity.class, next());
    }

    @Test
    public void pickingVietnameseSwitchesTheAppLocaleAndReopensTheMainScreen() {
        LanguageActivity languages = open(LanguageActivity.class);
        ListView list = languages.findViewById(R.id.lv_language);
        // The Vietnamese entry must be visible before it is clicked at position 1.
        assertTrue(shows(list, "Tiếng Việt"));
        shadowOf(list).performItemClick(1);

        assertEquals("vi", Locale.getDefault().getLanguage());
        // The resources' configuration locale must change too, not just Locale.getDefault;
        // otherwise the string lookup below would still return the old language.
        assertEquals("vi", app.getResources().getConfiguration().locale.getLanguage());
        assertOpens(MainActivity.class, next());
        assertTrue(languages.isFinishing());
        assertEquals("Cài đặt", app.getString(R.string.settings));
    }

    @Test
    public void guideAndDemoShowTheirLayouts() {
        // Searches the whole decor view so the text is found wherever the layout places it.
        assertTrue(shows(open(GuideActivity.class).getWindow().getDecorView(), app.getString(R.string.guide_booster)));
        assertTrue(shows(open(demoActivity.class).getWindow().getDecorView(), app.getString(R.string.demo_text)));
    }
}
