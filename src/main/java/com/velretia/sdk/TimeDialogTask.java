/*
 * Runnable that XSDK.showTimeDialog posts to the main thread; it fetches the template and hands
 * the result to TimeDialogCallback.
 */
package com.velretia.sdk;

import com.velretia.sdk.auth.SmTemplateStore;

class TimeDialogTask implements Runnable {
  final XSDK outer;

  TimeDialogTask(XSDK outer) {
    this.outer = outer;
  }

  @Override
  public void run() {
    SmTemplateStore.fetchTemplate(outer.getActivity(), new TimeDialogCallback(this));
  }
}
