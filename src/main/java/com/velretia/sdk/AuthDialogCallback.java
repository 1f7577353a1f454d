/*
 * Template callback that opens a RealNameDialog on the XSDK's current activity, using the
 * real-name config from the fetched response. Failure is ignored, so no dialog appears.
 */
package com.velretia.sdk;

import com.velretia.sdk.auth.RealNameDialog;
import com.velretia.sdk.auth.SmTemplateStore;
import com.velretia.sdk.auth.VerifyResponse;

class AuthDialogCallback implements SmTemplateStore.Callback {
  final XSDK outer;

  AuthDialogCallback(XSDK outer) {
    this.outer = outer;
  }

  @Override
  public void onSuccess(VerifyResponse resp) {
    new RealNameDialog().show(outer.getActivity(), resp.getRealNameConfig());
  }

  @Override
  public void onFailure() {

  }
}
