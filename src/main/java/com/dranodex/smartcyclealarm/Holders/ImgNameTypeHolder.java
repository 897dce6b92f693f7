/*
 * Pairs an image resource id with a name and a type string, all public.
 */
package com.dranodex.smartcyclealarm.Holders;

/*
 * connect image to text label
 */

public class ImgNameTypeHolder {
	public String name;
    public int img;
    public String type;


	//Constructor
	public ImgNameTypeHolder(int img, String name, String type) {
		this.name = name;
        this.img = img;
        this.type = type;
    }
}
