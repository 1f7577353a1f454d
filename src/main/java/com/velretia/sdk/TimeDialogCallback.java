/*
 * Template callback for TimeDialogTask that shows a TemplateDialog built from the fetched
 * anti-addiction config rather than the real-name config. Failure shows nothing.
 */
package com.velretia.sdk;

import com.velretia.sdk.auth.SmTemplateStore;
import com.velretia.sdk.auth.TemplateDialog;
import com.velretia.sdk.auth.VerifyResponse;

class TimeDialogCallback implements SmTemplateStore.Callback {
  final TimeDialogTask parent;

  TimeDialogCallback(TimeDialogTask parent) {
    this.parent = parent;
  }

  @Override
  public void onSuccess(VerifyResponse resp) {
    new TemplateDialog().showTemplate(parent.outer.getActivity(), resp.getAntiAddictConfig());
  }

  @Override
  public void onFailure() {

  }
}
