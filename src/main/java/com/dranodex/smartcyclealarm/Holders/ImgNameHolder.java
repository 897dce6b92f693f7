package com.dranodex.smartcyclealarm.Holders;

/*
 * connect image to text label
 */

public class ImgNameHolder {
	/**
	 * Pairs an image resource id with a text label.
	 */
	public String name;
    public int img;


	//Constructor
	public ImgNameHolder(int img, String name) {
		this.name = name;
        this.img = img;
    }
}
