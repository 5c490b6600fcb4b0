/*
 * Feeds a list view with one row for each MyLanguage in the given list, and each row shows that
 * entry's getStrName text. The row count comes from the list's size at the time getCount is
 * called.
 */
package special.app.volumebooster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import special.app.volumebooster.R;
import special.app.volumebooster.constant.MyLanguage;

public class AdapterListLanguage extends BaseAdapter {
    private ArrayList<MyLanguage> arrLanguage;
    private Context context;

    public AdapterListLanguage(ArrayList<MyLanguage> arrLanguage, Context context) {
        this.arrLanguage = arrLanguage;
        this.context = context;
    }

    @Override
    public int getCount() {
        return arrLanguage.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is ignored, so a new row is inflated on every call. Inflating
        // with attachToRoot set to false lets parent supply the layout params without adding the
        // view to it.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_language, parent, false);

        TextView txvName = (TextView) convertView.findViewById(R.id.txv_name_language);

        txvName.setText(arrLanguage.get(position).getStrName());

        return convertView;
    }
}
