/*
 * Runnable that XSDK.showTestDialog posts to the main thread; it fetches the template and hands
 * the result to TestDialogCallback.
 */
package com.velretia.sdk;

import com.velretia.sdk.auth.SmTemplateStore;

class TestDialogTask implements Runnable {
  final XSDK outer;

  TestDialogTask(XSDK outer) {
    this.outer = outer;
  }

  @Override
  public void run() {
    SmTemplateStore.fetchTemplate(outer.getActivity(), new TestDialogCallback(this));
  }
}
