/*
 * Stores a dialog's OK and cancel actions; a click posts the action, if set, to the calling
 * thread's looper, so it runs after the current event.
 */
package com.dranodex.smartcyclealarm.Global;

import android.os.Handler;

public class Dialogs {

  public static Runnable okButRunnable;
  public static Runnable cancelButRunnable;

  public static void okButtonClick(){
    if(okButRunnable!=null){
      new Handler().post(okButRunnable);
    }
  }

  public static void cancelButtonClick(){
    if(cancelButRunnable!=null){
      new Handler().post(cancelButRunnable);
    }
  }

  public static void clearRunnables(){
    okButRunnable=null;
    cancelButRunnable=null;
  }
}
