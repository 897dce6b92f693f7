/*
 * Long red, green and blue fields, used as sums or averages.
 */
package com.dranodex.smartcyclealarm.Helpers;

public class RGB {
	public long r=0;
	public long g=0;
	public long b=0; 
	
	
	public RGB() {
		super();
		this.r = 0;
		this.g =0;
		this.b =0;
	}
	
}
