/*
 * Binds one GraphGridHolder to an inflated grid cell, filling in its icon, name and value text. A
 * non-negative holder.id makes the cell clickable and shows its dot. Tapping such a cell calls
 * holder.graphMain.gotoBestWorst with that id.
 */
package com.dranodex.smartcyclealarm.Views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranodex.smartcyclealarm.Holders.GraphGridHolder;
import com.dranodex.smartcyclealarm.R;

public class GraphGridView extends View {
    private Context mycontext;
    private View mView;
    public ImageView dot;
    public ImageView icon;
    private TextView name;
    private TextView value;
    private GraphGridHolder holder;

    private boolean clickable;

    public GraphGridView(Context context, View nView, GraphGridHolder nHolder) {
        super(context);
        mycontext = context;
        mView = nView;
        holder = nHolder;

        // Any negative id, such as -1, gives a plain cell: its dot is hidden and taps do nothing.
        clickable = holder.id>=0;

        dot = (ImageView) mView.findViewById(R.id.graph_grid_dot);

        icon = (ImageView) mView.findViewById(R.id.graph_grid_img);
        icon.setImageResource(holder.img);

        name = (TextView) mView.findViewById(R.id.graph_grid_name);
        name.setText(holder.name);

        value = (TextView) mView.findViewById(R.id.graph_grid_value);
        value.setText(holder.value);

        showDot(clickable);

        mView.setFocusable(false);
        // The listener goes on the inflated cell view, not on this View.
        mView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (clickable)
                    holder.graphMain.gotoBestWorst(holder.id);
            }
        });
    }

    public void showDot(boolean show){
        // INVISIBLE hides the dot but keeps its space, so cells stay aligned.
        dot.setVisibility(show? View.VISIBLE :View.INVISIBLE);
    }
}
