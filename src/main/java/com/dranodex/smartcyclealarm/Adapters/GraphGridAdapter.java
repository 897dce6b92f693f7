/*
 * Supplies the statistics grid with one cell per GraphGridHolder. Each cell is inflated from
 * graph_grid_item and handed with its holder to GraphGridView, whose constructor fills it in.
 */
package com.dranodex.smartcyclealarm.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.dranodex.smartcyclealarm.Holders.GraphGridHolder;
import com.dranodex.smartcyclealarm.R;
import com.dranodex.smartcyclealarm.Views.GraphGridView;

import java.util.ArrayList;

/**
 * Cells of the statistics grid, each bound by GraphGridView.
 */
public class GraphGridAdapter extends BaseAdapter implements ListAdapter{
    private final Activity activity;
    private ArrayList<GraphGridHolder> list;

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes to that list
     * show up once the grid asks for its rows again.
     */
    public GraphGridAdapter(Activity activity, ArrayList<GraphGridHolder> listSup) {
        super();
        assert activity!=null;
        this.list = listSup;
        this.activity = activity;
    }

    public int getCount() {
        // A null list gives an empty grid instead of a crash.
        return this.list==null?0:this.list.size();
    }

    public GraphGridHolder getItem(int position) {
        return this.list==null?null:this.list.get(position);
    }

    public long getItemId(int i) {
        return 0;
    }

    /**
     * Every call inflates and binds a new cell.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.graph_grid_item, null);
        // The GraphGridView object is not kept; only the work its constructor does on the view
        // matters.
        new GraphGridView(activity, view, list.get(position));
        return view;
    }
}
