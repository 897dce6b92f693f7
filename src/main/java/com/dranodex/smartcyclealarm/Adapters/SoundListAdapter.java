/*
 * Feeds the sound list one row per SoundLineHolder. Each row is inflated from sound_line and bound
 * by constructing a SoundLineView with its holder. The list is held by reference from the caller.
 */
package com.dranodex.smartcyclealarm.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.dranodex.smartcyclealarm.Holders.SoundLineHolder;
import com.dranodex.smartcyclealarm.R;
import com.dranodex.smartcyclealarm.Views.SoundLineView;

import java.util.ArrayList;

/**
 * Sound rows. Each bound row registers itself in Music's view lists through SoundLineView.
 */
public class SoundListAdapter extends BaseAdapter implements ListAdapter{
    private final Activity activity;
    private ArrayList<SoundLineHolder> list;

    public SoundListAdapter(Activity activity, ArrayList<SoundLineHolder> listSup) {
        super();
        assert activity!=null;
        // No copy is made; the caller's list is what the rows read.
        this.list = listSup;
        this.activity = activity;
    }

    public int getCount() {
        // A null list shows no rows.
        return this.list==null?0:this.list.size();
    }

    public SoundLineHolder getItem(int position) {
        return this.list==null?null:this.list.get(position);
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.sound_line, null);
        // getView runs again whenever the list redraws or scrolls a row back in, and each run
        // constructs another SoundLineView for a fresh row.
        new SoundLineView(activity, view, list.get(position));
        return view;
    }
}
