/*
 * Runs the app's main screen. init sets up the window, layout and bottom menu, starts two
 * services, registers three broadcast receivers, picks the first fragment from the launching
 * intent, and asks for permission to write system settings. Four inner click listeners swap a
 * fragment into R.id.frame_container and repaint the indicator bars and icons, and two more open
 * MusicPlayerActivity. The shared static Constant.canClickMenu gates tab switching, and
 * Constant.currentPos stops a tab from replacing the fragment already shown. Constant.editing
 * makes the key handlers hold back the volume keys, and onDestroy unregisters the receivers that
 * init registered.
 */
package special.app.volumebooster.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import special.app.volumebooster.R;
import special.app.volumebooster.constant.Constant;
import special.app.volumebooster.constant.RateFiveStar;
import special.app.volumebooster.fragment.EqualizerFragment;
import special.app.volumebooster.fragment.FragmentBoosterAll;
import special.app.volumebooster.fragment.FragmentMode;
import special.app.volumebooster.fragment.VirtualizerFragment;
import special.app.volumebooster.service.MusicPlayerService;
import special.app.volumebooster.service.MyCallReceiver;
import special.app.volumebooster.service.RestartServiceReceiver;
import special.app.volumebooster.service.SupportService;
import special.app.volumebooster.service.VolumeBroadcast;
import special.app.volumebooster.utils.SharedPreferencesUtil;

public class MainActivity extends AppCompatActivity implements EqualizerFragment.OnFragmentInteractionListener {
    private EqualizerFragment equalizerFragment;
    private FragmentBoosterAll fragmentBoosterAll;
    private FragmentMode fragmentMode;
    private ImageView iconEqualizer;
    private ImageView iconMode;
    private ImageView iconVirtualizer;
    private ImageView iconVolume;
    private View indicatorEqualizer;
    private View indicatorMode;
    private View indicatorMusic;
    private View indicatorVolume;
    private LinearLayout menu_action_bottom;
    private RelativeLayout rlEqualizer;
    private RelativeLayout rlMode;
    private RelativeLayout rlMusic;
    private RelativeLayout rlVirtualizer;
    private RelativeLayout rlVisual;
    private RelativeLayout rlVolume;
    private VirtualizerFragment virtualizerFragment;
    /**
     * The receivers are built once per activity instance so that onDestroy can unregister the same
     * objects init registered, since unregisterReceiver matches by instance.
     */
    private RestartServiceReceiver restartServiceReceiver = new RestartServiceReceiver();
    private VolumeBroadcast volumeBroadcast = new VolumeBroadcast();
    private MyCallReceiver myCallReceiver = new MyCallReceiver();
    /**
     * Static, so it is shared across activity instances. This class only resets it to 0, in init.
     */
    public static int countToAds = 0;
    /**
     * Static and shared across instances. Nothing in this class reads or writes it.
     */
    public static boolean loadOK = false;

    /**
     * Lights the third indicator bar (indicatorVolume) and shows fragmentMode. It reuses the
     * single instance created in init instead of building a new fragment on each tap.
     */
    class ModeClickListener implements View.OnClickListener {
        ModeClickListener() {
        }

        @Override
        @SuppressLint({"WrongConstant"})
        public void onClick(View view) {
            // When canClickMenu is false the tap does nothing: no indicator, icon or fragment
            // changes. init sets it to true before any listener is attached.
            if (Constant.canClickMenu) {
                MainActivity.this.indicatorEqualizer.setVisibility(View.INVISIBLE);
                MainActivity.this.indicatorMode.setVisibility(View.INVISIBLE);
                MainActivity.this.indicatorVolume.setVisibility(View.VISIBLE);
                MainActivity.this.indicatorMusic.setVisibility(View.INVISIBLE);
                MainActivity.this.iconEqualizer.setImageResource(R.drawable.equalizer2);
                MainActivity.this.iconVirtualizer.setImageResource(R.drawable.left_virtualizer);
                MainActivity.this.iconVolume.setImageResource(R.drawable.booster4);
                MainActivity.this.iconMode.setImageResource(R.drawable.b1);
                // The value 3 is the one this class pairs with fragmentMode, so tapping the tab
                // already on screen skips a redundant replace.
                if (Constant.currentPos != 3) {
                    // commitAllowingStateLoss lets the replace run even after the activity's state
                    // has been saved. The cost is that the change may be lost if the activity is
                    // recreated from that state.
                    MainActivity.this.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, MainActivity.this.fragmentMode).commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Lights indicatorMode and shows fragmentBoosterAll, the instance made in init. The
     * transaction is skipped while currentPos is 2.
     */
    class VolumeClickListener implements View.OnClickListener {
        VolumeClickListener() {
        }

        @Override
        @SuppressLint({"WrongConstant"})
        public void onClick(View view) {
            if (Constant.canClickMenu) {
                MainActivity.this.indicatorEqualizer.setVisibility(View.INVISIBLE);
                MainActivity.this.indicatorMode.setVisibility(View.VISIBLE);
                MainActivity.this.indicatorVolume.setVisibility(View.INVISIBLE);
                MainActivity.this.indicatorMusic.setVisibility(View.INVISIBLE);
                MainActivity.this.iconEqualizer.setImageResource(R.drawable.equalizer2);
                MainActivity.this.iconVirtualizer.setImageResource(R.drawable.left_virtualizer);
                MainActivity.this.iconVolume.setImageResource(R.drawable.b3);
                MainActivity.this.iconMode.setImageResource(R.drawable.volume3);
                if (Constant.currentPos != 2) {
                    MainActivity.this.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, MainActivity.this.fragmentBoosterAll).commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Ignores canClickMenu and leaves the tab indicators alone. It only opens MusicPlayerActivity,
     * as MusicClickListener also does.
     */
    class VisualizerClickListener implements View.OnClickListener {
        VisualizerClickListener() {
        }

        @Override
        public void onClick(View view) {
            MainActivity.this.startActivity(new Intent(MainActivity.this, MusicPlayerActivity.class));
        }
    }

    class EqualizerClickListener implements View.OnClickListener {
        EqualizerClickListener() {
        }

        @Override
        @SuppressLint({"WrongConstant"})
        public void onClick(View view) {
            if (Constant.canClickMenu) {
                MainActivity.this.indicatorEqualizer.setVisibility(View.VISIBLE);
                MainActivity.this.indicatorMode.setVisibility(View.INVISIBLE);
                MainActivity.this.indicatorVolume.setVisibility(View.INVISIBLE);
                MainActivity.this.indicatorMusic.setVisibility(View.INVISIBLE);
                MainActivity.this.iconEqualizer.setImageResource(R.drawable.b4);
                MainActivity.this.iconVolume.setImageResource(R.drawable.booster4);
                MainActivity.this.iconVirtualizer.setImageResource(R.drawable.left_virtualizer);
                MainActivity.this.iconMode.setImageResource(R.drawable.volume3);
                // Skipped while currentPos is 1. Otherwise a fresh EqualizerFragment replaces the
                // field on every switch, unlike the mode and booster tabs, which reuse their
                // instances.
                if (Constant.currentPos != 1) {
                    MainActivity.this.equalizerFragment = new EqualizerFragment();
                    MainActivity.this.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, MainActivity.this.equalizerFragment).commitAllowingStateLoss();
                }
            }
        }
    }

    class MusicClickListener implements View.OnClickListener {
        MusicClickListener() {
        }

        @Override
        @SuppressLint({"WrongConstant"})
        public void onClick(View view) {
            MainActivity.this.startActivity(new Intent(MainActivity.this, MusicPlayerActivity.class));
        }
    }

    /**
     * Lights indicatorEqualizer, the same bar the equalizer tab uses, and marks itself only by the
     * b2 icon. A new VirtualizerFragment is built unless currentPos is already 4.
     */
    class VirtualizerClickListener implements View.OnClickListener {
        VirtualizerClickListener() {
        }

        @Override
        @SuppressLint({"WrongConstant"})
        public void onClick(View view) {
            if (Constant.canClickMenu) {
                MainActivity.this.indicatorEqualizer.setVisibility(View.VISIBLE);
                MainActivity.this.indicatorMode.setVisibility(View.INVISIBLE);
                MainActivity.this.indicatorVolume.setVisibility(View.INVISIBLE);
                MainActivity.this.indicatorMusic.setVisibility(View.INVISIBLE);
                MainActivity.this.iconEqualizer.setImageResource(R.drawable.equalizer2);
                MainActivity.this.iconVirtualizer.setImageResource(R.drawable.b2);
                MainActivity.this.iconVolume.setImageResource(R.drawable.booster4);
                MainActivity.this.iconMode.setImageResource(R.drawable.volume3);
                if (Constant.currentPos != 4) {
                    MainActivity.this.virtualizerFragment = new VirtualizerFragment();
                    MainActivity.this.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, MainActivity.this.virtualizerFragment).commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Required by EqualizerFragment.OnFragmentInteractionListener. The body is empty, so any Uri
     * passed in is ignored.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    /**
     * Picks the first fragment from intent extras, checked in this order: FROM_NOTI_CALL, then
     * FROM_NOTI_CHANGE_VOLUME, then FROM equal to "RSActivity", and the booster screen as the
     * default. Example: an intent with FROM_NOTI_CALL true and FROM "RSActivity" takes the first
     * branch and shows fragmentMode. It must run after init has created the fragments and found
     * the indicator views, because the branches use those fields.
     */
    @SuppressLint("WrongConstant")
    public void checkOpenMain() {
        Intent intent = getIntent();
        if (intent == null) {
            // With no intent, a new FragmentBoosterAll is shown instead of the field instance made
            // in init.
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new FragmentBoosterAll()).commitAllowingStateLoss();
            return;
        }

        if (intent.getBooleanExtra("FROM_NOTI_CALL", false)) {
            Log.e("test_ads", "show ads tu miss call");
            // Stores false under the "FIRSTMISS" tag before showing fragmentMode.
            SharedPreferencesUtil.setTagEnable(this, "FIRSTMISS", false);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, this.fragmentMode).commitAllowingStateLoss();
        } else {
            Log.e("test_ads", "noti khac null");

            if (intent.getBooleanExtra("FROM_NOTI_CHANGE_VOLUME", false)) {
                Log.e("test_ads", "show ads tu volume change noti");
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, this.fragmentBoosterAll).commitAllowingStateLoss();
            } else {
                String comeFrom = intent.getStringExtra("FROM");
                // The null check guards the equalsIgnoreCase call. A missing FROM extra falls
                // through to the booster screen.
                if (comeFrom != null && comeFrom.equalsIgnoreCase("RSActivity")) {

                    // Uses the ic_* drawables, not the set the click listeners use, and leaves
                    // iconVirtualizer as the layout defines it.
                    this.indicatorEqualizer.setVisibility(View.VISIBLE);
                    this.indicatorMode.setVisibility(View.INVISIBLE);
                    this.indicatorVolume.setVisibility(View.INVISIBLE);
                    this.indicatorMusic.setVisibility(View.INVISIBLE);
                    this.iconEqualizer.setImageResource(R.drawable.ic_equalizer_light);
                    this.iconVolume.setImageResource(R.drawable.ic_booster_light_left);
                    this.iconMode.setImageResource(R.drawable.ic_volume_normal);
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, this.equalizerFragment).commitAllowingStateLoss();
                } else {
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, this.fragmentBoosterAll).commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Order matters here: setContentView must come before every findViewById, and the fragments
     * and views must exist before checkOpenMain uses them. The click listeners are attached only
     * after the first fragment is chosen.
     */
    public void init() {
        countToAds = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.color_nagava));
        }

        Window window = getWindow();
        // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets
        // setStatusBarColor below take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_status_bar));
        }


        startService(new Intent(this, MusicPlayerService.class));
        setContentView(R.layout.activity_main);

        menu_action_bottom = (LinearLayout) findViewById(R.id.menu_action_bottom);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int heightScreen = displayMetrics.heightPixels;
        int widthScreen = displayMetrics.widthPixels;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menu_action_bottom.getLayoutParams();
        // Sets the menu bar to one ninth of the screen height, using integer division. Example:
        // 1920 px / 9 = 213 px. The params object is changed in place, before the first layout
        // pass.
        params.height = heightScreen / 9;

        // These instances are the ones checkOpenMain and the mode and booster listeners commit.
        // The equalizer and virtualizer fields get replaced later on tab switches.
        this.equalizerFragment = new EqualizerFragment();
        this.fragmentBoosterAll = new FragmentBoosterAll();
        this.fragmentMode = new FragmentMode();

        this.rlMode = (RelativeLayout) findViewById(R.id.layout_mode);
        this.rlVolume = (RelativeLayout) findViewById(R.id.layout_volume);
        this.rlVisual = (RelativeLayout) findViewById(R.id.layout_visualizer);
        this.rlEqualizer = (RelativeLayout) findViewById(R.id.layout_equalizer);
        this.rlMusic = (RelativeLayout) findViewById(R.id.layout_music);
        this.rlVirtualizer = (RelativeLayout) findViewById(R.id.layout_virtualizer);

        this.indicatorEqualizer = findViewById(R.id.top_light_1);
        this.indicatorMode = findViewById(R.id.top_light_2);
        this.indicatorVolume = findViewById(R.id.top_light_3);
        this.indicatorMusic = findViewById(R.id.top_light_4);

        this.iconMode = (ImageView) findViewById(R.id.mode_icon);
        this.iconVolume = (ImageView) findViewById(R.id.volume_image);
        this.iconEqualizer = (ImageView) findViewById(R.id.equalizer_image);
        this.iconVirtualizer = (ImageView) findViewById(R.id.virtulizer_image);

        // Enables tab switching for every listener. The value is static, so other code can turn it
        // off again.
        Constant.canClickMenu = true;

        // Any exception is swallowed. If an early call throws, the later registrations in this
        // block are skipped without any sign.
        try {
            startService(new Intent(this, SupportService.class));
            // The first filter is a custom action string. android.media.VOLUME_CHANGED_ACTION is
            // the system broadcast sent when a stream volume changes.
            registerReceiver(restartServiceReceiver, new IntentFilter("YouWillNeverKillMe"));
            registerReceiver(volumeBroadcast, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
            registerReceiver(myCallReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        } catch (Exception e) {
        }
        // Runs after the receivers are registered and before the menu listeners are attached, so
        // the first fragment is committed before any tab can be tapped.
        checkOpenMain();

        this.rlMode.setOnClickListener(new ModeClickListener());
        this.rlVolume.setOnClickListener(new VolumeClickListener());
        this.rlVisual.setOnClickListener(new VisualizerClickListener());
        this.rlEqualizer.setOnClickListener(new EqualizerClickListener());
        this.rlMusic.setOnClickListener(new MusicClickListener());
        this.rlVirtualizer.setOnClickListener(new VirtualizerClickListener());
        // The params object is changed in place, like the menu bar above.
        ViewGroup.LayoutParams visualizerParams = rlVisual.getLayoutParams();

        // Sets the visualizer tab to the screen width divided by 1.3, truncated to an int.
        // Example: 1080 / 1.3 = 830.77, which becomes 830 px.
        visualizerParams.width = (int) (widthScreen / 1.3);

        // Runs last, so the layout and first fragment are already in place when the settings page
        // may open on top.
        settingPermission();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup lives in init. Each creation, including one after a configuration change,
        // re-inflates the layout, starts the services again and registers the receivers again.
        init();
    }

    @Override
    public void onBackPressed() {
        // Until the user has rated, Back shows the rating dialog, which finishes this activity
        // when it closes.
        if (!SharedPreferencesUtil.isTagEnable(this, "rated", false)) {
            new RateFiveStar(this).show();
            return;
        }
        // RESULT_OK is returned to the caller before the activity finishes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the same instances that init registered. The exception is swallowed, for
        // example when init's try block stopped before a receiver was registered.
        super.onDestroy();
        try {
            unregisterReceiver(restartServiceReceiver);
            unregisterReceiver(volumeBroadcast);
            unregisterReceiver(myCallReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            unregisterReceiver(new MyCallReceiver());
        } catch (Exception e) {
        }
    }

    /**
     * While Constant.editing is set, the volume keys return true here before super runs, so
     * neither their down nor their up events reach the views or the system volume handling. All
     * other keys pass through unchanged.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // swallow the volume keys while editing
        if (!Constant.editing) {
            return super.dispatchKeyEvent(event);
        }
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }

    }

    /**
     * While editing, this returns true for every key except the two volume keys, and super is
     * never called. Volume keys are already consumed in dispatchKeyEvent while editing, before
     * super runs, so they don't reach this method that way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e("test", "onKeyDown");
        if (!Constant.editing) {
            return super.onKeyDown(keyCode, event);
        }
        Log.e("test", "not key down not edtting");
        return keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP;
    }

    /**
     * Only on API 23 and up, and only while this app lacks the write-settings grant, it opens the
     * system page for this package with request code 200. On older versions it does nothing.
     */
    public void settingPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(getApplicationContext())) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 200);
            return;
        }
    }
}
