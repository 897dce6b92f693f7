/*
 * Runnable whose run does nothing; it only carries an active flag, set to true on construction.
 */
package com.dranodex.smartcyclealarm.Helpers;

public class CancelRunnable implements Runnable {
	public boolean active;

	public CancelRunnable() {
		super();
		this.active = true;
	}

	public void run() {
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
