/*
 * Shows a fixed text info page and locks the menu while it is open. Before inflating, it registers
 * backRunnable with PageNavigator. That runnable switches to INFO_MAIN with a left-to-right
 * transition. The top button hands back handling to PageNavigator instead of changing fragments
 * itself.
 */
package com.dranodex.smartcyclealarm.Pages.Info;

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

public class InfoTextScreen extends BannerFragment{

    // Объекты
    private View rootView;
    private ListView list;
    private Button menuicon;

    // Дополнительные
    public GraphSessionsAdapter listAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {

        Vars.lockMenu(true);

        // backRunnable is a field initializer, so it is already set when the fragment is built and
        // is never null here.
        PageNavigator.backRunnable = backRunnable;

        rootView = inflater.inflate(R.layout.info_text_screen, container, false);

        menuicon = (Button) rootView.findViewById(R.id.icon1);
        menuicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Leaves the back action to the navigator, so this screen does not switch
                // fragments itself.
                PageNavigator.backButtonClick();
            }
        });

        super.setBanner(rootView, getActivity());

        // Возвращение вьюхи пользователю
        return rootView;
    }


    private Runnable backRunnable = new Runnable() {
        @Override
        public void run() {
            // Returns to the info list, sliding left to right.
            PageNavigator.changeFragment(PageNavigator.INFO_MAIN,PageNavigator.LEFT_TO_RIGHT);
        }
    };



}
