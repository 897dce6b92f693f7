package com.dranodex.smartcyclealarm.Holders;

// holder fo sound file ids
public class SoundFileHolder {

    /**
     * Links a track name to two ids, id and songId.
     */
    public String name; // track name
    public int id; // sound id
    public int songId;


    // constructor
    public SoundFileHolder(int id, int songId, String name) {
        this.name = name;
        this.id = id;
        this.songId = songId;
    }
}
