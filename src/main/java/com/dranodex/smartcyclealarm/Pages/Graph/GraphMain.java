/*
 * Shows sleep statistics in a grid: details of one selected session, followed by totals across all
 * sessions, with a header, a footer and a share panel that slides up from the bottom. onCreateView
 * reloads sessions into the shared static DB.sessions and picks a session. It then fills arr
 * through renewAllContent, attaches the header and footer, and hands arr to a new adapter.
 * renewAllContent depends on DB.selectSession being a valid index into DB.sessions. For sharing,
 * checkPermission asks for storage read access when needed, then showShare(true) slides the panel
 * into view; cancel slides it back out.
 */
package com.dranodex.smartcyclealarm.Pages.Graph;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranodex.smartcyclealarm.Adapters.GraphGridAdapter;
import com.dranodex.smartcyclealarm.Controllers.GraphGridFooterController;
import com.dranodex.smartcyclealarm.Controllers.GraphGridHeaderController;
import com.dranodex.smartcyclealarm.Global.DB;
import com.dranodex.smartcyclealarm.Global.Inf;
import com.dranodex.smartcyclealarm.Global.Vars;
import com.dranodex.smartcyclealarm.Helpers.BannerFragment;
import com.dranodex.smartcyclealarm.Holders.GraphGridHolder;
import com.dranodex.smartcyclealarm.Holders.SessionDBHolder;
import com.dranodex.smartcyclealarm.MainActivity;
import com.dranodex.smartcyclealarm.R;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;

public class GraphMain extends BannerFragment{

    private View rootView;

    /**
     * Rows the adapter displays. renewAllContent replaces the list instead of clearing it, so a
     * list already held by an adapter only changes when a new adapter is built.
     */
    public ArrayList<GraphGridHolder> arr = new ArrayList<GraphGridHolder>();
    private GraphGridFooterController footerController;
    private View footerView;
    private GraphGridHeaderController headerController;
    private View headerView;
    private GridViewWithHeaderAndFooter gridView;
    private GraphGridAdapter adapter;

    private TextView noDataText,fbTxt,twTxt,inTxt;
    private Button shareCancel, menuicon;
    private RelativeLayout shareBottom;
    /**
     * Both are captured once after the first layout: start is the panel's laid-out Y and end is
     * start plus its height. Before that capture both stay 0.
     */
    private int shareBottomStart, shareBottomEnd; // start show, end hide.
    private LinearLayout shareFB, shareTW, shareIN,shareGM;
    private ImageView fbImg, twImg, inImg;


    // --------------------------------------------------------------------------------------------


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){

        // Drops references from any earlier view of this fragment instance, so renewAllContent
        // sees adapter as null until this call creates one.
        resetVars();

        DB.dbm.parseSessions(Vars.mainActivityContext);         // make sure DB.sessions is up-to-date.
        Vars.lockMenu(false);

        rootView = inflater.inflate(R.layout.graph_main, container, false);

        noDataText                              = (TextView) rootView.findViewById(R.id.graph_nodata);
        shareFB                                 = (LinearLayout) rootView.findViewById(R.id.share_graph_fb);
        shareTW                                 = (LinearLayout) rootView.findViewById(R.id.share_graph_tw);
        shareIN                                 = (LinearLayout) rootView.findViewById(R.id.share_graph_in);
        shareGM                                 = (LinearLayout) rootView.findViewById(R.id.share_graph_gm);
        fbTxt                                   = (TextView) rootView.findViewById(R.id.share_fb_txt);
        twTxt                                   = (TextView) rootView.findViewById(R.id.share_tw_txt);
        inTxt                                   = (TextView) rootView.findViewById(R.id.share_in_txt);
        fbImg                                   = (ImageView) rootView.findViewById(R.id.share_fb_img);
        twImg                                   = (ImageView) rootView.findViewById(R.id.share_tw_img);
        inImg                                   = (ImageView) rootView.findViewById(R.id.share_in_img);
        shareCancel                             = (Button) rootView.findViewById(R.id.share_cancel);
        shareBottom                             = (RelativeLayout) rootView.findViewById(R.id.share_bottom);
        menuicon                                = (Button) rootView.findViewById(R.id.icon1);

        // The menu button opens the main menu through the shared activity reference rather than
        // through getActivity().
        menuicon.setOnClickListener(new View.OnClickListener() { @Override
        public void onClick(View v) { ((MainActivity)Vars.mainActivity).openMenu(true); }});


        // check install apps.

        if (Inf.checkInstall(Inf.SHARE_GRAPH_FACEBOOK)) shareFB.setOnClickListener(new View.OnClickListener() { @Override
        public void onClick(View v) { Inf.shareGraph(Inf.SHARE_GRAPH_FACEBOOK);  }}); else
        { fbTxt.setTextColor(Vars.colorFromRes(R.color.midGray));
          // An app that is not installed gets no click listener, so tapping its row does nothing;
          // the gray text and icon are the only cue.
          fbImg.setColorFilter(Vars.colorFromRes(R.color.midGray)); }

        if (Inf.checkInstall(Inf.SHARE_GRAPH_TWITTER)) shareTW.setOnClickListener(new View.OnClickListener() { @Override
        public void onClick(View v) { Inf.shareGraph(Inf.SHARE_GRAPH_TWITTER);  }}); else
        { twTxt.setTextColor(Vars.colorFromRes(R.color.midGray));
          twImg.setColorFilter(Vars.colorFromRes(R.color.midGray)); }

        if (Inf.checkInstall(Inf.SHARE_GRAPH_INSTAGRAM)) shareIN.setOnClickListener(new View.OnClickListener() { @Override
        public void onClick(View v) { Inf.shareGraph(Inf.SHARE_GRAPH_INSTAGRAM); }}); else
        { inTxt.setTextColor(Vars.colorFromRes(R.color.midGray));
          inImg.setColorFilter(Vars.colorFromRes(R.color.midGray)); }


        // Email is the only target wired without an install check.
        shareGM.setOnClickListener(new View.OnClickListener() { @Override
        public void onClick(View v) { Inf.shareGraph(Inf.SHARE_GRAPH_EMAIL); }});

        // Cancel slides the panel down to shareBottomEnd; it stays VISIBLE but is moved away from
        // its laid-out position.
        shareCancel.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { showShare(false); }});

        gridView = (GridViewWithHeaderAndFooter) rootView.findViewById(R.id.graph_grid);

        // The panel starts invisible; showShare makes it visible before animating.
        shareBottom.setVisibility(View.INVISIBLE);


        // With no sessions, nothing is built and the adapter, header and share positions stay
        // unset; only the no-data text is shown.
        if (DB.sessions.size()>0)
        {

            Vars.Log("< < < 1 selected id : "+DB.selectSession);

            // A negative index means no session is chosen. For example, with 5 sessions the index
            // becomes 4. This must run before renewAllContent, which calls
            // DB.sessions.get(DB.selectSession).
            if ( DB.selectSession < 0 ) { DB.selectSession= DB.sessions.size()-1; } // go to last item.

            Vars.Log("< < < 2 selected id : "+DB.selectSession);

            // false because no adapter exists yet; arr is built here and passed to the adapter
            // created just below.
            renewAllContent(false);


            // Header and footer are attached before the adapter is set. The header controller
            // receives this fragment so it can call back into it.
            setGridViewHeaderAndFooter();

            adapter = new GraphGridAdapter (getActivity(),arr);
            gridView.setAdapter(adapter);


            // Runs after layout, so getY and getHeight hold measured values. For example, a panel
            // at y=1500 with height 300 gives start 1500 and end 1800, and the panel is moved down
            // to 1800. The grid then scrolls to the bottom if Vars.graphScrollY is positive,
            // otherwise to the top.
            rootView.post(new Runnable() {@Override public void run() {

                shareBottomStart = (int)shareBottom.getY();
                shareBottomEnd = (int)shareBottom.getY()+shareBottom.getHeight();
                shareBottom.setY(shareBottomEnd); // start point.

                // go to proper position.
                if ( Vars.graphScrollY > 0) {gridView.tryToScrollToBottomSmoothly();} else
                                            {gridView.smoothScrollToPosition(0);}
            }});

        } else { showData(true);} // show no data text.



        // The banner is set on both paths, with or without data.
        super.setBanner(rootView,getActivity());

        return rootView;
    }



    /**
     * Both views are inflated with a null parent, which is what the InflateParams suppression
     * covers. They exist only when sessions exist, because only that branch calls this method.
     */
    @SuppressLint({"InflateParams", "SetTextI18n"})
    private void setGridViewHeaderAndFooter(){

        LayoutInflater inflater = LayoutInflater.from(getContext());

        headerView = inflater.inflate(R.layout.graph_grid_header, null, false);
        headerController = new GraphGridHeaderController(headerView, this);

        footerView = inflater.inflate(R.layout.graph_grid_footer, null, false);
        footerController = new GraphGridFooterController(footerView);

        gridView.addHeaderView(headerView);
        gridView.addFooterView(footerView);
    }


    /**
     * Called at the start of onCreateView, so a reused fragment instance starts without the
     * previous grid or adapter.
     */
    private void resetVars(){

        arr = new ArrayList<GraphGridHolder>();
        adapter = null;
        gridView = null;
    }


    /**
     * Cancelling first stops a running slide from fighting the new one. Showing targets start
     * minus the banner height, so the panel rests above the banner; hiding targets end. Any
     * exception is printed and ignored, for example if shareBottom is still null.
     */
    public void showShare(boolean show){

        try { shareBottom.setVisibility(View.VISIBLE);
              shareBottom.animate().cancel();
              shareBottom.animate()
                         .y(!show ? shareBottomEnd : shareBottomStart - super.getBannerHeight())
                         .setInterpolator(new DecelerateInterpolator())
                         .setDuration(Vars.miniContentFadeDuration);
        }catch (Exception e){e.printStackTrace();}
    }


    /**
     * Forwards the index to the header controller. It does nothing when no header was built, as in
     * the no-data case.
     */
    public void gotoBestWorst(int id){
        if (headerController != null) headerController.changeToIndex(id);
    }



    // --------------------------------------------------------------------------------------------


    public void renewAllContent(boolean needToRefresh){

        // A fresh list, so an adapter built earlier keeps its old rows until it is replaced.
        arr = new ArrayList<GraphGridHolder>();

        // Precondition: DB.sessions is non-empty and DB.selectSession is in range, or get throws.
        final SessionDBHolder holder = DB.sessions.get(DB.selectSession);

        Vars.Log("< < < 3  selected id : "+DB.selectSession);


        // create one session details content.

        String[] names = {Vars.textFromRes(R.string.inBedKey),              // 0
                          Vars.textFromRes(R.string.sleepQualityKey),       // 1
                          Vars.textFromRes(R.string.timeInBedKey),          // 2
                          Vars.textFromRes(R.string.heartRateKey),          // 3
                          Vars.textFromRes(R.string.wakeUpMoodKey),         // 4

                          Vars.textFromRes(R.string.totalNightsKey),        // 5
                          Vars.textFromRes(R.string.totalTimeInBedKey),     // 6
                          Vars.textFromRes(R.string.avgTimeInBedKey),       // 7

                          Vars.textFromRes(R.string.shortestNightKey),      // 8
                          Vars.textFromRes(R.string.longestNightKey),       // 9
                          Vars.textFromRes(R.string.bestNightKey),          // 10
                          Vars.textFromRes(R.string.worstNightKey) };       // 11


        // grab session details data.

        long total = 0,total_nights = DB.sessions.size();
        // Each index starts at session 0 and is replaced by any later session that ties or beats
        // it. For example, durations 7h, 8h, 8h give longestID 2, because >= lets the later tie
        // win.
        int longestID = 0, shortestID = 0, bestID = 0, worstID = 0;

        for ( SessionDBHolder h:DB.sessions){ total += h.duration;  }


        // Compares element i+1 against the current pick, so there are size-1 passes. With a single
        // session the loop is skipped and all four IDs stay 0.
        for (int i=0;i< DB.sessions.size()-1;i++){

          if (DB.sessions.get(i+1).duration >= DB.sessions.get(longestID).duration)   {longestID=i+1;}
          if (DB.sessions.get(i+1).duration <= DB.sessions.get(shortestID).duration)  {shortestID=i+1;}
          if (DB.sessions.get(i+1).quality >= DB.sessions.get(bestID).quality)        {bestID=i+1;}
          if (DB.sessions.get(i+1).quality <= DB.sessions.get(worstID).quality)       {worstID=i+1;}
        }


        // grab strings.

        String inBed = Vars.dateFormat(DB.shortToCalendar(holder.start),"HH:mm") +
                " - " +
                Vars.dateFormat(DB.shortToCalendar(holder.end),"HH:mm");
        String quality = holder.quality + "%";
        String tib =  Vars.convertTimeToString(holder.duration);

        // Integer division truncates. For example, a total of 25 over 3 nights gives 8, in the
        // same unit as duration. total_nights is at least 1 here because get succeeded above.
        String avg = Vars.convertTimeToString(total / total_nights);
        String ttib = Vars.convertTimeToString(total);


        // grab icons.

        int icon1 = R.drawable.gg_inbed,
            icon2 = R.drawable.gg_quality,
            icon3 = R.drawable.gg_tib,
            icon4 = R.drawable.set_heart,
            icon5 = R.drawable.gg_mood,

            icon6 = R.drawable.gg_moon_ellow,
            icon7 = R.drawable.gg_ttib,
            icon8 = R.drawable.gg_avg,
            icon9 = R.drawable.gg_short,
            icon10 = R.drawable.gg_long,
            icon11 = R.drawable.gg_best,
            icon12 = R.drawable.gg_worst;


        // build array.

        arr.add(new GraphGridHolder(icon1, names[0], inBed));
        arr.add(new GraphGridHolder(icon2, names[1], quality));
        arr.add(new GraphGridHolder(icon3, names[2], tib));
        // Heart rate and mood rows appear only when positive. Mood is 1-based, so mood 1 reads
        // moodArr[0]. Together with the four rows added only for multiple sessions, the grid holds
        // 6 to 12 rows.
        if ( holder.heart > 0 ) arr.add(new GraphGridHolder(icon4, names[3], holder.heart + " " + Vars.textFromRes(R.string.beatsKey)));
        if ( holder.mood > 0  ) arr.add(new GraphGridHolder(icon5, names[4], Vars.moodArr[holder.mood - 1]));


        // create session total stats content.

        arr.add(new GraphGridHolder(icon6, names[5], total_nights+""));
        arr.add(new GraphGridHolder(icon7, names[6], ttib));
        arr.add(new GraphGridHolder(icon8, names[7], avg));

        // Comparison rows need at least two sessions. They also carry the session index and this
        // fragment so a tap can act on that session.
        if ( DB.sessions.size() > 1) {
            arr.add(new GraphGridHolder(icon9, names[8], DB.getSessionDateName(shortestID, true), shortestID, this));
            arr.add(new GraphGridHolder(icon10, names[9], DB.getSessionDateName(longestID, true), longestID, this));
            arr.add(new GraphGridHolder(icon11, names[10], DB.getSessionDateName(bestID, true), bestID, this));
            arr.add(new GraphGridHolder(icon12, names[11], DB.getSessionDateName(worstID, true), worstID, this));
        }


        // Rebuilds the adapter only when asked and one already exists. The first build is left to
        // onCreateView.
        if (needToRefresh && adapter != null) {
            adapter = new GraphGridAdapter(getActivity(), arr);
            gridView.setAdapter(adapter);
        }
    }



    public void showData(boolean isNoData){
        // The two views are toggled in opposite directions, so exactly one of them is visible.
        gridView.setVisibility(isNoData ? View.INVISIBLE : View.VISIBLE );
        noDataText.setVisibility(isNoData ? View.VISIBLE : View.INVISIBLE );
    }


    // handle share dialog and permissions.
    // --------------------------------------------------------------------------------------------

    public void checkPermission(){

        // Below API 23, permissions are granted at install time, so the panel opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                 canOpenShare();
            } else {
                 // The answer arrives in onRequestPermissionsResult; request code 0 is not checked
                 // there.
                 requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},0);
            }

        } else { canOpenShare(); }
    }


    /**
     * Only a grant opens the panel; a denial leaves it hidden.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // result arrays are empty when the request is cancelled.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) afterSaveState();
    }


    private void canOpenShare(){ showShare(true); }



    /**
     * Posting to rootView defers the panel opening until the view's queued work has run on the UI
     * thread.
     */
    public void afterSaveState(){

        rootView.post(new Runnable() {
            @Override
            public void run() {
                canOpenShare();
            }
        });

    }


}
