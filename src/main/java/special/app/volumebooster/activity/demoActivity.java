/*
 * Shows the activity_demo layout, with no behavior beyond what the AppCompat base class provides.
 */
package special.app.volumebooster.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import special.app.volumebooster.R;

public class demoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
    }
}
