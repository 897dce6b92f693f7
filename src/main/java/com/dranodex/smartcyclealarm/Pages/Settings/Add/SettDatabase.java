/*
 * Settings page that lets the user export or erase the stored session data. Both buttons first
 * call checkDB; with no sessions they show a one-button notice instead. Export goes through
 * checkPermission: from API 23 up, without READ_EXTERNAL_STORAGE it requests the permission, and a
 * grant arriving in onRequestPermissionsResult posts canOpenShare to the view queue; otherwise
 * canOpenShare writes and shares the CSV at once. Erase shows a two-button confirmation whose OK
 * runnable, kept in the static Dialogs fields, clears the session and graph tables.
 */
package com.dranodex.smartcyclealarm.Pages.Settings.Add;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dranodex.smartcyclealarm.Controllers.PageNavigator;
import com.dranodex.smartcyclealarm.Global.DB;
import com.dranodex.smartcyclealarm.Global.Dialogs;
import com.dranodex.smartcyclealarm.Global.Inf;
import com.dranodex.smartcyclealarm.Global.Vars;
import com.dranodex.smartcyclealarm.Helpers.BannerFragment;
import com.dranodex.smartcyclealarm.R;
import com.dranodex.smartcyclealarm.Views.Dialog1But;
import com.dranodex.smartcyclealarm.Views.Dialog2But;

public class SettDatabase extends BannerFragment {

    private Button menuicon;
    private Button export, erase;
    private View rootView;


    // Back Runnable
    private Runnable backRunnable = new Runnable() {
        @Override
        public void run() {

            // Assigned to the static PageNavigator.backRunnable in onCreateView, so this page's
            // back action replaces whatever page registered before it.
            PageNavigator.backToSettingsMain();
        }
    };


    public SettDatabase() {
    }

    /**
     * Inflates sett_database, registers the back action, wires the menu icon and both data
     * buttons, and passes the view to BannerFragment.setBanner before returning it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {


        Vars.lockMenu(true);

        // Assign Back Runnable
        PageNavigator.backRunnable = backRunnable;

        // Show Page
        rootView = inflater.inflate(R.layout.sett_database, container, false);


        menuicon = (Button) rootView.findViewById(R.id.icon1);
        menuicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PageNavigator.backButtonClick();
            }
        });



        export = (Button) rootView.findViewById(R.id.export_db_but);
        erase = (Button) rootView.findViewById(R.id.erase_db_but);

        // Export only proceeds when checkDB finds sessions; an empty list gives size 0, so the
        // no-data dialog opens and no CSV is written.
        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(checkDB()){
                    exportDB();
                }else{
                    openAlarmNoData();
                }
            }
        });

        // Erase never deletes directly: with data present it only opens the confirmation, and
        // deletion runs later from that dialog's OK runnable.
        erase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(checkDB()){
                    openAlarmDelete();
                }else{
                    openAlarmNoData();
                }

            }
        });


        super.setBanner(rootView, getActivity());
        return rootView;
    }


    /**
     * Reparses sessions into DB.sessions before counting, so the answer reflects the current
     * tables rather than a list parsed earlier; true only for one or more sessions.
     */
    private boolean checkDB(){

        DB.dbm.parseSessions(Vars.mainActivityContext);
        return DB.sessions.size() > 0;
    }

    private void openAlarmNoData(){

        Dialogs.clearRunnables();

        Dialog1But dial = new Dialog1But();
        dial.setValues(Vars.textFromRes(R.string.noDataKey));

        dial.show(getActivity().getFragmentManager(), "dialog");


    }

    private void openAlarmDelete(){

        // The OK action lives in a static field of Dialogs, so it must be set before the dialog is
        // shown, and the next dialog that sets it replaces it; cancel gets no action.
        Dialogs.okButRunnable = new Runnable() {
            @Override
            public void run() {
                eraseDB();
            }
        };

        Dialogs.cancelButRunnable = null;

        Dialog2But dial = new Dialog2But();
        dial.setValues(Vars.textFromRes(R.string.eraseDatabaseConfirmationKey));

        dial.show(getActivity().getFragmentManager(), "dialog");
    }


    private void exportDB(){


        checkPermission();
    }

    /**
     * Empties session_table, then graph_table. DB.sessions is not refreshed here, but the next
     * checkDB reparses, so a later tap on either button sees the empty state.
     */
    private void eraseDB(){

        DB.dbm.deleteAllFromTable(Vars.mainActivityContext, "session_table");
        DB.dbm.deleteAllFromTable(Vars.mainActivityContext, "graph_table");

    }



    /**
     * Below API 23 permissions are granted at install, so sharing runs directly. From 23 up it
     * shares only if the permission is already held; otherwise it requests it with request code 0
     * and returns, leaving the export to onRequestPermissionsResult.
     */
    public void checkPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED) {

                canOpenShare();

            } else {

                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        0);
            }

        }else{

            canOpenShare();
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results are empty when the request was interrupted
        if (grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
            afterSaveState();
        }

    }


    /**
     * Writes the CSV through DB.dbm and then calls Inf.shareCSV, in that order.
     */
    private void canOpenShare() {

        // Perform Save
        DB.dbm.exportCSV(Vars.mainActivityContext);

        Inf.shareCSV();
    }


    /**
     * Posts canOpenShare onto rootView's message queue, so it runs on the UI thread after the
     * permission callback has returned.
     */
    public void afterSaveState() {

        rootView.post(new Runnable() {
            @Override
            public void run() {

                canOpenShare();
            }
        });
    }

}
