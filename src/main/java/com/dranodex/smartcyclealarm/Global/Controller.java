package com.dranodex.smartcyclealarm.Global;

import android.app.Application;

/**
 * The app's Application class, named in the manifest.
 */
public class Controller extends Application {
}
