/*
 * Wires the graph grid's footer button so a tap calls PageNavigator.changeFragment with
 * GRAPH_FULL_SCREEN and DOWN_TO_UP to open the full-screen graph page.
 */
package com.dranodex.smartcyclealarm.Controllers;

import android.view.View;
import android.widget.Button;

import com.dranodex.smartcyclealarm.R;

public class GraphGridFooterController {

    private View rootView;
    private Button but;

    public GraphGridFooterController(View view) {
        rootView = view;
        but = (Button) rootView.findViewById(R.id.graph_grid_footer_but);
        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageNavigator.changeFragment(PageNavigator.GRAPH_FULL_SCREEN, PageNavigator.DOWN_TO_UP);
            }
        });
    }

}
