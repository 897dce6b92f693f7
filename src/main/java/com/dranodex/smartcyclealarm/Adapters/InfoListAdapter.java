/*
 * Feeds the Info page one row per entry of Inf.mainList. Each row is inflated from info_line and
 * bound by constructing an InfoLineView with its holder.
 */
package com.dranodex.smartcyclealarm.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.dranodex.smartcyclealarm.Global.Inf;
import com.dranodex.smartcyclealarm.Holders.ImgNameTypeHolder;
import com.dranodex.smartcyclealarm.R;
import com.dranodex.smartcyclealarm.Views.InfoLineView;

import java.util.ArrayList;

/**
 * Rows of the Info page from Inf.mainList, taken once in the constructor.
 */
public class InfoListAdapter extends BaseAdapter implements ListAdapter{
    private final Activity activity;
    private ArrayList<ImgNameTypeHolder> list;

    public InfoListAdapter(Activity activity) {
        super();
        assert activity!=null;
        // Stores the list object that Inf.mainList holds right now. If Inf.mainList is later
        // pointed at a new list, this adapter keeps showing the old one.
        this.list = Inf.mainList;
        this.activity = activity;
    }

    public int getCount() {
        // A null list gives an empty page.
        return this.list==null?0:this.list.size();
    }

    public ImgNameTypeHolder getItem(int position) {
        return this.list==null?null:this.list.get(position);
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.info_line, null);
        // The InfoLineView fills the row in its constructor and is not kept afterwards.
        new InfoLineView(activity, view, list.get(position));
        return view;
    }
}
