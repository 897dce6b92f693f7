/*
 * Builds the rows of the settings list from a list of `SettingsLineHolder` items. `getView` picks
 * one of three layouts by each holder's `type`. It then hands the inflated view and the holder to
 * the matching `SettLineType1`, `SettLineType2` or `SettLineType3` to wire it up. Each row's view
 * is tagged with its holder.
 */
package com.dranodex.smartcyclealarm.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.dranodex.smartcyclealarm.Holders.SettingsLineHolder;
import com.dranodex.smartcyclealarm.R;
import com.dranodex.smartcyclealarm.Views.SettLineType1;
import com.dranodex.smartcyclealarm.Views.SettLineType2;
import com.dranodex.smartcyclealarm.Views.SettLineType3;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingsAdapter extends BaseAdapter implements ListAdapter{
    private final Activity activity;
    private ArrayList<SettingsLineHolder> list;
    private ArrayList<View> viewList=new ArrayList<View>();

    /**
     * Along with `isEnabled`, this makes the list treat no row as a selectable item, so taps are
     * left to the widgets inside each row.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * `listSup` is used as-is, not copied, so later changes to it show up on the next redraw.
     */
    public SettingsAdapter(Activity activity, ArrayList listSup) {
        super();
        assert activity!=null;
        this.list = listSup;
        this.activity = activity;
    }

    public int getCount() {
        return this.list==null?0:this.list.size();
    }

    public SettingsLineHolder getItem(int position) {
        return this.list==null?null:this.list.get(position);
    }

    public long getItemId(int i) {
        return 0;
    }

    public void checkBoxes(int pos){

    }

    /**
     * A fresh view is inflated on every call, whatever `convertView` holds, so each row is rebuilt
     * for its current holder.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        HashMap<String, String> item2 = new HashMap<String, String>();
        View view = convertView;

        if (list.get(position).type=="type1"){
            LayoutInflater inflater = LayoutInflater.from(activity);
            view = inflater.inflate(R.layout.settings_type_1, null);
                    new SettLineType1(activity, view, list.get(position));
        }
        if (list.get(position).type=="type2"){
            LayoutInflater inflater = LayoutInflater.from(activity);
            view = inflater.inflate(R.layout.settings_type_2, null);
            new SettLineType2(activity, view, list.get(position));
        }
        if (list.get(position).type=="type3"){
            LayoutInflater inflater = LayoutInflater.from(activity);
            view = inflater.inflate(R.layout.settings_type_3, null);
            new SettLineType3(activity, view, list.get(position));
        }
        // The tag lets code that only has the row view find the holder it was built from.
        view.setTag(list.get(position));
        viewList.add(view);
        return view;
    }

    public void update(int id){}

}
