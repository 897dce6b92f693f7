/*
 * Shows a list of sleep sessions from GraphSessionsAdapter. While this page is shown, the menu
 * stays locked and PageNavigator's back action returns to the main graph page with a left-to-right
 * transition. The top-left button runs that same back path.
 */
package com.dranodex.smartcyclealarm.Pages.Graph;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.dranodex.smartcyclealarm.Adapters.GraphSessionsAdapter;
import com.dranodex.smartcyclealarm.Controllers.PageNavigator;
import com.dranodex.smartcyclealarm.Global.Vars;
import com.dranodex.smartcyclealarm.Helpers.BannerFragment;
import com.dranodex.smartcyclealarm.R;

public class GraphSessions extends BannerFragment {


    private View rootView;
    private ListView list;
    private Button menuicon;

    public GraphSessionsAdapter listAdapter;


    // --------------------------------------------------------------------------------------------


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){

        Vars.lockMenu(true);

        // Registered before the layout is built, so a back press returns to the graph page.
        PageNavigator.backRunnable = backRunnable;
        rootView = inflater.inflate(R.layout.graph_calendar, container, false);
        list = (ListView) rootView.findViewById(R.id.gl_list);
        menuicon = (Button) rootView.findViewById(R.id.icon1);

        menuicon.setOnClickListener(new View.OnClickListener() { @Override
        public void onClick(View v) { PageNavigator.backButtonClick(); }});

        rebuildLists();
        super.setBanner(rootView,getActivity());

        return rootView;
    }


    private void rebuildLists(){

        // A new adapter is created on each view creation, and it is exposed publicly.
        listAdapter = new GraphSessionsAdapter(getActivity());
        list.setAdapter(listAdapter);
        Vars.setNewListViewHeight(list);
    }


    // return back to previous fragment.
    private Runnable backRunnable = new Runnable() { @Override
                                                     public void run() { PageNavigator.changeFragment(PageNavigator.GRAPH_MAIN,PageNavigator.LEFT_TO_RIGHT); }};



}
