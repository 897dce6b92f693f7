/*
 * Builds the info page: onCreateView inflates the layout, fills the list through InfoListAdapter,
 * makes the top button open the main activity's menu, stores this fragment in Inf.infoMain and
 * attaches a banner. Sharing goes through checkPermission, which either calls canOpenShare at once
 * or asks for READ_EXTERNAL_STORAGE first. When that request is granted,
 * onRequestPermissionsResult reaches canOpenShare by way of afterSaveState. canOpenShare shares
 * Inf.sharePackage and then clears Inf.onceClickShare.
 */
package com.dranodex.smartcyclealarm.Pages.Info;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.dranodex.smartcyclealarm.Adapters.InfoListAdapter;
import com.dranodex.smartcyclealarm.Global.Inf;
import com.dranodex.smartcyclealarm.Global.Vars;
import com.dranodex.smartcyclealarm.Helpers.BannerFragment;
import com.dranodex.smartcyclealarm.MainActivity;
import com.dranodex.smartcyclealarm.R;

public class InfoMain extends BannerFragment{

    // Объекты
    private View rootView;
    private ListView list;
    private Button menuicon;

    // Дополнительные
    public InfoListAdapter listAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {

        // Unlocks the menu on this page, while the text screen passes true; Inf.makeList runs
        // before rebuildLists creates the adapter.
        Vars.lockMenu(false);
        Inf.makeList();

        rootView = inflater.inflate(R.layout.info_main, container, false);

        list = (ListView) rootView.findViewById(R.id.info_main_list);

        menuicon = (Button) rootView.findViewById(R.id.icon1);
        menuicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                ((MainActivity)Vars.mainActivity).openMenu(true);
            }
        });

        rebuildLists();

        // Overwritten on every view creation, so it always points to the most recently created
        // instance.
        Inf.infoMain = this;

        super.setBanner(rootView, getActivity());

        // Возвращение вьюхи пользователю
        return rootView;
    }


    private void rebuildLists(){
        listAdapter = new InfoListAdapter(getActivity());
        list.setAdapter(listAdapter);
        // Runs after setAdapter, so the list already has its items when the height is set.
        Vars.setNewListViewHeight(list);
    }



    /**
     * Проверка разрешения на чтение файлов
     * **/
    public void checkPermission(){

        // Below API 23, permissions are granted at install time, so sharing opens directly with no
        // runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // Action after get permission
                canOpenShare();
            }else{
                // Request code 0; the result comes back in onRequestPermissionsResult below.
                requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},0);
            }

        }else {
            // Action after get permission
            canOpenShare();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty if the request is interrupted, so the length check comes
        // before index 0 is read. A denial does nothing.
        if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
            afterSaveState();
        }
    }



    /**
     * Открытие диалога поделиться
     * **/
    private void canOpenShare() {
        Inf.shareApp(Inf.sharePackage);
        // Cleared only after shareApp has been called.
        Inf.onceClickShare = false;
    }





    /**
     * Откладывает открытие диалога поделиться до следующего прохода UI-потока
     * */
    public void afterSaveState() {
        rootView.post(new Runnable() {
            public void run() {
                canOpenShare();
            }
        });
    }

}
