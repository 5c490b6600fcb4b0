/*
 * Shows the boost result screen. onCreate sets up the window, then initData reads the "PERCENT"
 * extra and initView writes that number into two texts and wires the buttons. initData must run
 * before initView, because the formatted string is built from percentBooster. The buttons lead
 * back to MainActivity, to the music player, or to the app's market page.
 */
package special.app.volumebooster.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import special.app.volumebooster.R;
import special.app.volumebooster.constant.RateApp;

public class ResultActivity extends Activity {

    private TextView txvSumRateApp;
    private TextView txvTitleResult;
    /**
     * Boost percent taken from the launching intent. It is 10 when the extra is missing, and it
     * stays 0 if getIntent returned null.
     */
    private int percentBooster;
    private TextView btn_enable_equalizer;
    private TextView btn_enable_visualizer;
    private ImageButton btnRateApp;
    private LinearLayout rlProVersion;
    private ImageButton imageButtonUpgrade;

    public void initData() {
        Intent intent = getIntent();

        if (intent != null) {
            percentBooster = intent.getIntExtra("PERCENT", 10);
        }
    }

    public void initView() {
        // The percent is turned into a string and substituted into the sum_rate_rs resource. For
        // example, 35 is passed as "35" to the resource's placeholder, and the same text then goes
        // into both text views.
        String strSumRate = String.format(getResources().getString(R.string.sum_rate_rs), "" + percentBooster);
        txvSumRateApp = findViewById(R.id.sum_rate_app);
        txvTitleResult = findViewById(R.id.tittle_result);
        btnRateApp = findViewById(R.id.btn_rate);
        btn_enable_visualizer = findViewById(R.id.btn_enable_visualizer);
        btn_enable_equalizer = findViewById(R.id.btn_enable_equalizer);
        rlProVersion = (LinearLayout) findViewById(R.id.layout_pro_version);
        imageButtonUpgrade = (ImageButton) findViewById(R.id.btn_upgrade);
        imageButtonUpgrade.setOnClickListener(new UpgradeClickListener());
        // The pro-version block is hidden on every call of initView, so the upgrade button inside
        // it is never visible.
        rlProVersion.setVisibility(View.GONE);

        txvSumRateApp.setText(strSumRate);
        txvTitleResult.setText(strSumRate);
        btnRateApp.setOnClickListener(new RateClickListener());
        btn_enable_visualizer.setOnClickListener(new VisualizerClickListener());
        btn_enable_equalizer.setOnClickListener(new MainClickListener());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.color_nagava));
        }
        // requestWindowFeature has to come before setContentView, or the platform throws. The
        // flags then make the window fullscreen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_result);

        initData();
        initView();
    }

    class MainClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ResultActivity.this, MainActivity.class);
            // Marks the launch with the "FROM" extra set to "RSActivity". finish then removes this
            // screen, so Back from MainActivity does not return here.
            intent.putExtra("FROM", "RSActivity");
            startActivity(intent);
            finish();
        }
    }

    class VisualizerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Unlike the equalizer button, this does not call finish, so the result screen stays
            // beneath the player.
            startActivity(new Intent(ResultActivity.this, MusicPlayerActivity.class));
        }
    }

    class RateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            new RateApp(getApplicationContext()).launchMarket();
        }
    }


    class UpgradeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }

}
