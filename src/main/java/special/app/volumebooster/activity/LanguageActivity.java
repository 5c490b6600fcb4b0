/*
 * Builds a fixed list of two language entries and shows it in a list view through the adapter. A
 * tap applies the chosen locale code to the default locale and to the application resources, then
 * relaunches the main screen in a fresh task and closes this one. The tapped position is looked up
 * in the same list the adapter was built from, so both must keep the same order.
 */
package special.app.volumebooster.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Locale;

import special.app.volumebooster.R;
import special.app.volumebooster.adapter.AdapterListLanguage;
import special.app.volumebooster.constant.MyLanguage;

/**
 * Lists the app's languages; a tap switches the running app to that locale and reopens the main
 * screen.
 */
public class LanguageActivity extends Activity {
    private ArrayList<MyLanguage> arrLanguage = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        // The order of these adds sets both the rows shown and the entry that each tapped position
        // maps back to.
        arrLanguage.add(new MyLanguage("English", "en"));
        arrLanguage.add(new MyLanguage("Tiếng Việt", "vi"));

        ListView lvLanguage = (ListView) findViewById(R.id.lv_language);
        lvLanguage.setAdapter(new AdapterListLanguage(arrLanguage, this));
        lvLanguage.setOnItemClickListener(new LanguageClickListener());
    }

    /**
     * Edits a copy of the application context's configuration, then applies it with
     * updateConfiguration. The shared configuration object is therefore not touched until the new
     * locale is set on it in one step.
     */
    private void changeLanguage(String code) {
        Locale locale = new Locale(code);
        Locale.setDefault(locale);
        Resources resources = getApplicationContext().getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    private class LanguageClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            changeLanguage(arrLanguage.get(position).getStrCode());
            Intent intent = new Intent(LanguageActivity.this, MainActivity.class);
            // CLEAR_TASK with NEW_TASK drops the current task's activities, so the back stack
            // holds only the new main screen, which builds its views after the locale change.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }
}
