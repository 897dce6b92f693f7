/*
 * Settings row data: an image resource id plus type and subtype strings.
 */
package com.dranodex.smartcyclealarm.Holders;

public class SettingsLineHolder {
	public String type;
    public String subType;
    public int img;


	//Constructor
	public SettingsLineHolder(int img, String type, String subType) {
		this.type = type;
        this.subType = subType;
        this.img = img;
    }
}
