/*
 * Builds the settings screen. onCreate styles the window, attaches a click listener to each row,
 * and sets the notification switch icon from the "ENABLE_NOTI" preference. Turning the switch off
 * stops SupportService and unregisters three receivers. Turning it on starts the service and
 * registers the receivers again, and the flag is saved in both cases. The receiver fields are
 * created with the activity, so the same instances are registered, unregistered and released in
 * onDestroy. The other rows add a home-screen shortcut, open the market rating page, the guide,
 * the language screen or a policy web page.
 */
package special.app.volumebooster.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import special.app.volumebooster.R;
import special.app.volumebooster.constant.RateApp;
import special.app.volumebooster.service.MyCallReceiver;
import special.app.volumebooster.service.RestartServiceReceiver;
import special.app.volumebooster.service.SupportService;
import special.app.volumebooster.service.VolumeBroadcast;
import special.app.volumebooster.utils.SharedPreferencesUtil;

public class SettingActivity extends Activity {
    private RelativeLayout rlCreateShortCut;
    private RelativeLayout rlLanguageSetting;
    private RelativeLayout rlRating;
    private RelativeLayout rlTips;
    private RelativeLayout rlPolicy;
    private ImageView imgNotification;
    private TextView txvProTitle;
    private TextView txvProDes;
    private RelativeLayout rlPro;
    /**
     * Created once per activity instance. unregisterReceiver must get the very instance that was
     * passed to registerReceiver, so these fields are reused rather than rebuilt.
     */
    private RestartServiceReceiver restartServiceReceiver = new RestartServiceReceiver();
    private VolumeBroadcast volumeBroadcast = new VolumeBroadcast();
    private MyCallReceiver myCallReceiver = new MyCallReceiver();

    /**
     * Sends the launcher's INSTALL_SHORTCUT broadcast, asking for a home icon named "Volume
     * Booster" whose tap fires an intent with the custom shortcut action. The "duplicate" extra
     * set to false asks the launcher not to add a second copy. The broadcast returns no result, so
     * the toast in ShortcutClickListener is shown whether or not the launcher acted.
     */
    private void addShortcut() {
        Intent shortcutIntent = new Intent();
        shortcutIntent.setAction("special.app.volumebooster.volume.visualizer.shortcut");
        shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);

        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Volume Booster");
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.shortcut_192));
        addIntent.putExtra("duplicate", false);
        addIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        sendBroadcast(addIntent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.color_nagava));
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_setting);

        rlCreateShortCut = (RelativeLayout) findViewById(R.id.create_shortcut);
        rlRating = (RelativeLayout) findViewById(R.id.setting_rate);
        rlTips = (RelativeLayout) findViewById(R.id.setting_tip);
        rlPro = (RelativeLayout) findViewById(R.id.setting_pro);
        txvProTitle = (TextView) findViewById(R.id.setting_pro_title);
        txvProDes = (TextView) findViewById(R.id.setting_pro_des);
        txvProTitle.setText(getResources().getString(R.string.pro_bought));
        txvProDes.setText(getResources().getString(R.string.pro_des));
        rlCreateShortCut.setOnClickListener(new ShortcutClickListener());
        rlLanguageSetting = (RelativeLayout) findViewById(R.id.setting_language_container);
        rlLanguageSetting.setOnClickListener(new LanguageClickListener());
        rlPolicy = (RelativeLayout) findViewById(R.id.setting_policy);
        rlPolicy.setOnClickListener(new PolicyClickListener());
        rlRating.setOnClickListener(new RatingClickListener());
        rlTips.setOnClickListener(new TipsClickListener());
        rlPro.setOnClickListener(new ProClickListener());

        imgNotification = (ImageView) findViewById(R.id.notification_on_off);
        // A missing preference reads as true, so on a fresh install the switch shows on.
        if (SharedPreferencesUtil.isTagEnable(SettingActivity.this,
                "ENABLE_NOTI", true)) {
            imgNotification.setImageResource(R.drawable.on);
        } else {
            imgNotification.setImageResource(R.drawable.off);
        }

        imgNotification.setOnClickListener(new NotificationToggleListener());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example when the switch was never turned on in this activity. Because
        // all three calls share one try, an exception on one skips the calls after it.
        try {
            unregisterReceiver(restartServiceReceiver);
            unregisterReceiver(volumeBroadcast);
            unregisterReceiver(myCallReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class NotificationToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The saved flag, not the icon, decides which way the switch flips. Each tap therefore
            // inverts the stored state.
            if (SharedPreferencesUtil.isTagEnable(SettingActivity.this, "ENABLE_NOTI", true)) {
                // turn notification off
                imgNotification.setImageResource(R.drawable.off);
                try {
                    // Stopping the service and unregistering share one try. If any step throws,
                    // the steps after it are skipped, but the flag below is still written as false
                    // because it sits outside the try.
                    stopService(new Intent(SettingActivity.this, SupportService.class));
                    unregisterReceiver(restartServiceReceiver);
                    unregisterReceiver(volumeBroadcast);
                    unregisterReceiver(myCallReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Saved last, so the next tap and the next onCreate both see the new state.
                SharedPreferencesUtil.setTagEnable(SettingActivity.this, "ENABLE_NOTI", false);
            } else {
                // turn notification on
                imgNotification.setImageResource(R.drawable.on);
                try {
                    // The on branch follows the same order: work inside the try, then the flag is
                    // saved as true even if starting or registering failed.
                    startService(new Intent(SettingActivity.this, SupportService.class));
                    // These receivers are registered on this activity's context, not the
                    // application's, so onDestroy unregisters them.
                    registerReceiver(restartServiceReceiver, new IntentFilter("YouWillNeverKillMe"));
                    registerReceiver(volumeBroadcast, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
                    // The phone-state broadcast is delivered only to apps that hold the
                    // READ_PHONE_STATE permission.
                    registerReceiver(myCallReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SharedPreferencesUtil.setTagEnable(SettingActivity.this, "ENABLE_NOTI", true);
            }
        }
    }

    class ProClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
        }
    }

    class TipsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(SettingActivity.this, GuideActivity.class));
            // Settings closes itself here, so leaving the guide does not come back to this screen.
            finish();
        }
    }

    class RatingClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            new RateApp(getApplicationContext()).launchMarket();
        }
    }

    class PolicyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Opens the page in whichever app handles ACTION_VIEW for the URI. startActivity
            // throws ActivityNotFoundException if no app does.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example/"));
            startActivity(browserIntent);
        }
    }

    class LanguageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(SettingActivity.this, LanguageActivity.class));
            // As with the guide, settings is finished, so the language screen replaces it rather
            // than stacking on top.
            finish();
        }
    }

    class ShortcutClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            addShortcut();
            Toast.makeText(SettingActivity.this, "Shortcut was created successly !!", Toast.LENGTH_SHORT).show();
        }
    }
}
