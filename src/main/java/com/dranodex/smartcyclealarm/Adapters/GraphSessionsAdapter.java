/*
 * Shows the stored sleep sessions as a list of graph rows, newest first. The constructor copies
 * `DB.sessions` into a reversed list once. `getView` binds each row to that copy through a new
 * `SessionLineView`. It also passes the session's index in the unreversed `DB.sessions` order.
 */
package com.dranodex.smartcyclealarm.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.dranodex.smartcyclealarm.Global.DB;
import com.dranodex.smartcyclealarm.Holders.SessionDBHolder;
import com.dranodex.smartcyclealarm.R;
import com.dranodex.smartcyclealarm.Views.SessionLineView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class GraphSessionsAdapter extends BaseAdapter implements ListAdapter{
    private final Activity activity;
    private ArrayList<SessionDBHolder> list;
    private ArrayList<SessionDBHolder> reversedSessions= new ArrayList<SessionDBHolder>();
    private ArrayList<View> viewList=new ArrayList<View>();

    /**
     * Takes its snapshot of `DB.sessions` here, so sessions added later only show up in a new
     * adapter.
     */
    public GraphSessionsAdapter(Activity activity) {
        super();
        assert activity!=null;
        reversedSessions= new ArrayList<SessionDBHolder>();
        reversedSessions.addAll(DB.sessions);
        Collections.reverse(reversedSessions);
        this.list =  reversedSessions;
        this.activity = activity;
    }

    public int getCount() {
        return this.list==null?0:this.list.size();
    }

    public SessionDBHolder getItem(int position) {
        return this.list==null?null:this.list.get(position);
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        HashMap<String, String> item2 = new HashMap<String, String>();
        View view = convertView;
        // A recycled row is not inflated again, but it is still rebound below to the session now
        // at this position.
        if (convertView == null){
            LayoutInflater inflater = LayoutInflater.from(activity);
            view = inflater.inflate(R.layout.graph_calendar_line, null);
            viewList.add(view);
        }
        // Turns the reversed position back into the original index. With 5 sessions, position 0
        // (the newest) maps to 5-1-0 = 4.
        new SessionLineView(activity, view, reversedSessions.get(position), DB.sessions.size()-1-position);
        return view;
    }
}
