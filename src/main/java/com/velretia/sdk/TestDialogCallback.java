/*
 * Template callback for TestDialogTask that opens a VerifyDialog on the XSDK's current activity
 * with the fetched real-name config. Failure shows nothing.
 */
package com.velretia.sdk;

import com.velretia.sdk.auth.SmTemplateStore;
import com.velretia.sdk.auth.VerifyDialog;
import com.velretia.sdk.auth.VerifyResponse;

class TestDialogCallback implements SmTemplateStore.Callback {
  final TestDialogTask parent;

  TestDialogCallback(TestDialogTask parent) {
    this.parent = parent;
  }

  @Override
  public void onSuccess(VerifyResponse resp) {
    new VerifyDialog().show(parent.outer.getActivity(), resp.getRealNameConfig());
  }

  @Override
  public void onFailure() {

  }
}
