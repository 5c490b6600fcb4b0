/*
 * Feeds a ViewPager a single page, a SeaBreathVisualizerView tagged with Constant.SEA_PAGE_TAG so
 * that other code can find it by tag. Each page view is its own key object: instantiateItem adds
 * the view to the container and returns it, destroyItem removes it, and isViewFromObject compares
 * the two by identity.
 */
package special.app.volumebooster.fragment;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import special.app.volumebooster.constant.Constant;

public class PlayerPagerAdapter extends PagerAdapter {

    private final Context context;

    public PlayerPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // With a count of 1, the pager asks instantiateItem only for position 0.
        return 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        switch (position) {
            case 0:
            case 3:
                view = new SeaBreathVisualizerView(context);
                view.setTag(Constant.SEA_PAGE_TAG);
                break;
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
