/*
 * Sound list entry that names its source either by Uri or by raw resource id; whichever
 * constructor is used leaves the other field at null or 0.
 */
package com.dranodex.smartcyclealarm.Holders;

import android.net.Uri;

public class SoundLineHolder {
    public int id;
    public String name;
    public String type;
    public Uri uri;
    public int raw;


    //Constructor
    public SoundLineHolder(int id, String type, Uri uri, String name) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.uri = uri;
    }
    public SoundLineHolder(int id, String type, int raw, String name) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.raw = raw;
    }
}
