/*
 * Handles the phone registration view. The name-registration link either goes back or opens that
 * page. The next step checks the phone number and the agreement box before asking the owner to
 * send a registration code.
 */
package com.velretia.sdk.login;

import android.text.TextUtils;

import com.velretia.sdk.login2.PhoneRegisterView;
import com.velretia.sdk.utils.DialogUtil;

class PhoneVerifyListener implements PhoneRegisterView.PhoneRegisterListener {

    final LoginManager owner;

    PhoneVerifyListener(LoginManager loginManager) {
        this.owner = loginManager;
    }

    @Override
    public void onNameRegisterClick(PhoneRegisterView view) {
        // Goes back only when the phone registration page sits directly on the name registration
        // page; otherwise it opens the name registration page.
        if (this.owner.phoneRegisterPage != null && this.owner.nameRegisterPage != null && this.owner.phoneRegisterPage.getParent() == this.owner.nameRegisterPage) {
            this.owner.handleBack();
        } else {
            this.owner.showNameRegisterPage();
        }
    }

    @Override
    public void onNextWithPhone(PhoneRegisterView view, String input) {
        this.owner.pendingPassword = "";
        this.owner.pendingPassword = "";
        // Checks stop at the first failure: empty number, bad format, then an unchecked agreement.
        // Only a number passing all three reaches sendRegCode.
        if (TextUtils.isEmpty(input)) {
            DialogUtil.show(this.owner.context, "请输入手机号");
            view.phoneView.inputField.requestFocus();
        } else if (!this.owner.isPhoneNumber(input)) {
            DialogUtil.show(this.owner.context, "手机号格式不对");
            view.phoneView.inputField.requestFocus();
        } else if (!view.agreementView.isChecked()) {
            DialogUtil.show(this.owner.context, "请您确认是否同意《Acme隐私协议》");
        } else {
            this.owner.sendRegCode(input);
        }
    }
}
