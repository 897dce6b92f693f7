/*
 * Builds the four pages of the full-screen graph pager. The first three pages share one layout,
 * and each gets a FullGraphController that is told its page index. The last page gets the mood
 * layout and a FullMoodController. Each page view is added to the container on creation, removed
 * on destroy, and serves as its own key.
 */
package com.dranodex.smartcyclealarm.Adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranodex.smartcyclealarm.Controllers.FullGraphController;
import com.dranodex.smartcyclealarm.Controllers.FullMoodController;
import com.dranodex.smartcyclealarm.R;

/**
 * The four pages of GraphFullScreen: 0 quality, 1 time in bed, 2 heart rate (line charts) and 3
 * mood (bars).
 */
public class GraphViewPageAdapter extends PagerAdapter {
    private final Activity activity;

    public GraphViewPageAdapter(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Fixed count: three chart pages plus the mood page.
        return 4;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view;
        // Positions 0 to 2 share one layout, so the position passed to the controller is what
        // decides which chart the page shows.
        if (position < 3) {
            view = inflater.inflate(R.layout.graph_full_page, container, false);
            new FullGraphController(view, position);
        } else {
            view = inflater.inflate(R.layout.graph_full_mood, container, false);
            new FullMoodController(view, 3);
        }
        // A PagerAdapter has to add the page to the container itself; ViewPager does not.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes the addView in instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page's key, so identity is the whole
        // test.
        return view == object;
    }
}
