/*
 * Shows no screen: on creation it logs a message, stores false under the "FIRSTMISS" preference
 * flag, and then finishes at once.
 */
package special.app.volumebooster.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import special.app.volumebooster.utils.SharedPreferencesUtil;

public class NoneActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("test_noti", "dimiss noty");
        SharedPreferencesUtil.setTagEnable(NoneActivity.this, "FIRSTMISS", false);
        finish();
    }
}
