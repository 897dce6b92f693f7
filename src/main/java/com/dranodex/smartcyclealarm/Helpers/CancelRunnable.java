package com.dranodex.smartcyclealarm.Helpers;

/**
 * Holds a single on/off flag that starts as true; run() does nothing, so an instance is useful
 * only for the flag it carries.
 */
public class CancelRunnable implements Runnable {
	public boolean bool;

	public CancelRunnable() {
		super();
		this.bool = true;
	}

	public void run() {
	}

	public void setActive(boolean bool) {
		this.bool = bool;
	}
}
