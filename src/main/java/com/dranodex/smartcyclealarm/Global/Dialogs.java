package com.dranodex.smartcyclealarm.Global;

import android.os.Handler;

public class Dialogs {

  public static Runnable okButRunnable;
  public static Runnable cancelButRunnable;

  /**
   * new Handler() binds to the calling thread's Looper, so call this on a thread that has one; the
   * runnable runs later, not inline.
   */
  public static void okButtonClick(){
    if(okButRunnable!=null){
      Handler backButHandler = new Handler();
      backButHandler.post(okButRunnable);
    }
  }

  public static void cancelButtonClick(){
    if(cancelButRunnable!=null){
      Handler backButHandler = new Handler();
      backButHandler.post(cancelButRunnable);
    }
  }

  public static void clearRunnables(){
    okButRunnable=null;
    cancelButRunnable=null;
  }
}
