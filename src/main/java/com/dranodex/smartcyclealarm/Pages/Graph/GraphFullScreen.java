/*
 * Shows graph pages from GraphViewPageAdapter full screen, with four dot indicators and a single
 * button that steps through the pages. Vars.grapRightWay holds the step direction, and setVisible
 * flips it at the first and last page, so presses sweep forward to the end and then back again.
 * Button steps and swipes both update currentPage and redraw the dots. Back and the menu icon
 * return to the main graph page.
 */
package com.dranodex.smartcyclealarm.Pages.Graph;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dranodex.smartcyclealarm.Adapters.GraphViewPageAdapter;
import com.dranodex.smartcyclealarm.Controllers.PageNavigator;
import com.dranodex.smartcyclealarm.Global.Vars;
import com.dranodex.smartcyclealarm.Helpers.FixedSpeedScroller;
import com.dranodex.smartcyclealarm.R;

import java.lang.reflect.Field;

public class GraphFullScreen extends Fragment{

    private Runnable backRunnable = new Runnable() {
        @Override
        public void run() {
            PageNavigator.backToGraphMain();
        }
    };

    private View rootView;
    private ViewPager mPager;
    private GraphViewPageAdapter mPagerAdapter;
    private RelativeLayout content;
    private RelativeLayout header;
    private Button smallBottom;
    private ImageView small1, small2, small3, small4;
    private Button menuicon;
    private int currentPage;
    /**
     * The last page index (count - 1), not the page count.
     */
    private int totalPages;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Vars.lockMenu(true);
        PageNavigator.backRunnable = backRunnable;

        // Sets the shared Vars.graphScrollY value to 1 as this page opens.
        Vars.graphScrollY = 1;
        rootView = inflater.inflate(R.layout.graph_full_screen, container, false);

        content = (RelativeLayout)rootView.findViewById(R.id.g_content);
        header = (RelativeLayout)rootView.findViewById(R.id.header_all);


        smallBottom = (Button)rootView.findViewById(R.id.small_bottom_content);
        smallBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps forward while grapRightWay is true and backward otherwise.
                pageByButton(Vars.grapRightWay ? 1 : -1);
            }
        });
        small1 = (ImageView)rootView.findViewById(R.id.small_c1);
        small2 = (ImageView)rootView.findViewById(R.id.small_c2);
        small3 = (ImageView)rootView.findViewById(R.id.small_c3);
        small4 = (ImageView)rootView.findViewById(R.id.small_c4);


        menuicon = (Button)rootView.findViewById(R.id.icon1);
        menuicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageNavigator.backButtonClick();
            }
        });

        mPager = (ViewPager)rootView.findViewById(R.id.full_pager);
        // Pager internals are replaced before the adapter is attached.
        changeVP(mPager);
        mPagerAdapter = new GraphViewPageAdapter(getActivity());
        mPager.setAdapter(mPagerAdapter);
        currentPage = mPager.getCurrentItem();
        totalPages = mPagerAdapter.getCount() - 1;
        // A step of 0 does not move the pager; it only sets the dots and direction for the
        // starting page.
        pageByButton(0);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {}
            @Override
            public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int pos) {
                currentPage = pos;
                // Keeps swipes and button steps sharing one currentPage, so the next button press
                // continues from the swiped-to page.
                setVisible();
            }
        });

        return rootView;
    }

    // Overrides the pager's fling distance and scroller via reflection
    private void changeVP(ViewPager mPager){
        try {
            Field mFlingDistance;
            mFlingDistance = ViewPager.class.getDeclaredField("mFlingDistance");
            mFlingDistance.setAccessible(true);
            // A fling distance of 1 pixel lets almost any fling count as a page change. A failure
            // here is only printed.
            mFlingDistance.set(mPager, 1);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(mPager.getContext());
            // A failure in this block is ignored silently and leaves the pager's own scroller in
            // place.
            mScroller.set(mPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {}
    }



    private void pageByButton(int way){
        // Example with four pages (totalPages 3): from page 0 presses go to 1, 2 and 3. At 3
        // setVisible clears grapRightWay, so the next presses go to 2, 1 and 0, where it is set
        // again.
        currentPage = currentPage + way;
        setVisible();
        gotoPage(currentPage);
    }

    private void gotoPage(int pageN){
        if (mPager != null){
            // Scrolls with animation; nothing happens if the pager is null.
            mPager.setCurrentItem(pageN, true);
        }
    }

    private void setVisible(){
        if (currentPage == 0) Vars.grapRightWay = true;
        if (currentPage == totalPages) Vars.grapRightWay = false;

        int stat_on = R.drawable.small_circle_on;
        int stat_off = R.drawable.small_circle_off;
        // Only indexes 0 to 3 have dots, so any page past 3 lights none.
        small1.setImageResource(currentPage == 0 ? stat_on : stat_off);
        small2.setImageResource(currentPage == 1 ? stat_on : stat_off);
        small3.setImageResource(currentPage == 2 ? stat_on : stat_off);
        small4.setImageResource(currentPage == 3 ? stat_on : stat_off);
    }


}
