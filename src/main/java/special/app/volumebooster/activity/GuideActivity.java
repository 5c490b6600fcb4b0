/*
 * Shows a fixed screen of usage tips by inflating the guide layout, with no other logic or state.
 */
package special.app.volumebooster.activity;

import android.app.Activity;
import android.os.Bundle;

import special.app.volumebooster.R;

/**
 * Shows the usage tips.
 */
public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
    }
}
