/*
 * Tests the phone-number flows of the login dialog on top of LoginTestBase. setUp grants the
 * permissions and tearDown resets the static LoginRoutes flags. phonePage and phoneRegisterPage
 * reach the SMS login page and the phone register page by clicking through labels. Codes are read
 * back with LoginRoutes.lastCode, because no real SMS arrives. Cases cover code requests and their
 * countdown, rate-limit and taken-number replies, registration checks, the SMS-app fallback, the
 * saved-number list, a login from a new activity, a busy reply naming a BGP url, and the dialogs
 * opened by the post-login checks.
 */
package com.velretia.sdk.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.velretia.sdk.account.AccountStore;
import com.velretia.sdk.activity.WebActivity;
import com.velretia.sdk.login2.AccountListView;
import com.velretia.sdk.login2.PhoneRegisterView;
import com.velretia.sdk.login2.SmsCodeInputView;
import com.velretia.sdk.login2.SmsRegisterView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.List;

import standin.AuthRoutes;
import standin.LoginRoutes;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest extends LoginTestBase {
    @Override
    @Before
    public void setUp() throws Exception {
        super.setUp();
        grant();
    }

    @After
    public void tearDown() {
        // These flags are static, so a value left set here would change the replies in later
        // tests.
        LoginRoutes.busyReplies = 0;
        LoginRoutes.busyOnBgp = false;
        LoginRoutes.smsGatewayDown = false;
    }

    /** The text in a dialog that shows, or null. */
    static View inDialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Looks through every dialog shown so far but searches only those still showing, so
            // dismissed dialogs cannot match.
            View hit = d.isShowing() ? find(d.getWindow().getDecorView(), text) : null;
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    String message() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    AccountListView phonePage() throws Exception {
        openEntry();
        // The button is not present on the entry page in every state, so it is clicked only when
        // found.
        if (find(lm.currentPage.getView(), "其他方式登录") != null) {
            click("其他方式登录");
        }
        click("手机号登录");
        return page(AccountListView.class);
    }

    PhoneRegisterView phoneRegisterPage() throws Exception {
        openEntry();
        click("帐号登录");
        click("注册帐号");
        click("手机号注册");
        return page(PhoneRegisterView.class);
    }

    void phoneLogin(String phone) throws Exception {
        AccountListView p = phonePage();
        p.phoneView.inputField.setText(phone);
        click("获取验证码");
        // The row switches to STATE_COUNTDOWN once the code request has been answered.
        waitFor(() -> p.codeInput.getState() == SmsCodeInputView.STATE_COUNTDOWN);
        // The code the server recorded for the "login" purpose and this phone number.
        p.codeInput.inputField.setText(LoginRoutes.lastCode("login", phone));
        click("登录");
        waitFor(() -> !results.isEmpty());
    }

    @Test
    public void smsCodeLoginChecksThePhoneCountsDownAndAnswersTheGame() throws Exception {
        AccountListView p = phonePage();
        p.phoneView.inputField.setText("1380000");
        click("获取验证码");
        // A seven-digit number fails the format check and sends no request.
        assertEquals("手机号格式不对", message());
        p.phoneView.inputField.setText("13800000001");
        click("获取验证码");
        waitFor(() -> p.codeInput.getState() == SmsCodeInputView.STATE_COUNTDOWN);
        // The countdown starts at 60 right after a send.
        assertNotNull(find(p.getView(), "重新发送(60)"));
        // Nothing fills the code field by itself.
        assertFalse(p.codeInput.inputField.getText().length() > 0);
        p.codeInput.inputField.setText("000000");
        click("登录");
        waitFor(() -> "验证码错误".equals(toastText()));
        assertTrue(results.isEmpty());
        p.codeInput.inputField.setText(LoginRoutes.lastCode("login", "13800000001"));
        click("登录");
        waitFor(() -> !results.isEmpty());
        assertEquals("[success]", results.toString());
        assertEquals("13800000001", success.getString("username"));
        assertEquals("13800000001", new AccountStore(act).loadAccount(AccountStore.userKey).bindPhone);
    }

    @Test
    public void codeRequestRepliesShowTheirMessages() throws Exception {
        AccountListView p = phonePage();
        p.phoneView.inputField.setText("13800000002");
        click("获取验证码");
        waitFor(() -> p.codeInput.getState() == SmsCodeInputView.STATE_COUNTDOWN);
        // a new dialog asks again within the minute
        setUp();
        AccountListView again = phonePage();
        again.phoneView.inputField.setText("13800000002");
        click("获取验证码");
        waitFor(() -> "请求验证码太频繁，请稍后".equals(toastText()));
        assertEquals(SmsCodeInputView.STATE_IDLE, again.codeInput.getState());

        LoginRoutes.addUser("13800000003", "pass123");
        setUp();
        PhoneRegisterView reg = phoneRegisterPage();
        reg.phoneView.inputField.setText("13800000003");
        ((CheckBox) reg.agreementView.getRoot()).setChecked(true);
        click("下一步");
        waitFor(() -> "该手机号已被注册".equals(toastText()));
        // A refused number leaves the register page current.
        assertSame(reg, lm.currentPage);
    }

    @Test
    public void phoneRegistrationAsksForTheAgreementThenRegistersWithTheCode() throws Exception {
        List<String> registered = new ArrayList<>();
        lm.setRegistListener((suid, name) -> registered.add(name));
        PhoneRegisterView reg = phoneRegisterPage();
        reg.phoneView.inputField.setText("13900000001");
        click("下一步");
        assertEquals("请您确认是否同意《Acme隐私协议》", message());
        ((CheckBox) reg.agreementView.getRoot()).setChecked(true);
        click("下一步");
        SmsRegisterView sms = page(SmsRegisterView.class);
        // The code was already requested by the next-step click, so the SMS page opens in
        // countdown.
        assertEquals(SmsCodeInputView.STATE_COUNTDOWN, sms.smsView.getState());
        sms.smsView.inputField.setText(LoginRoutes.lastCode("reg", "13900000001"));
        // "abc" breaks the 6 to 20 character password rule, so the prompt below appears.
        sms.passwordView.inputField.setText("abc");
        click("完成注册");
        assertEquals("密码格式不对\n请输入6-20字母或数字", message());
        sms.passwordView.inputField.setText("phone123");
        click("完成注册");
        waitFor(() -> !results.isEmpty());
        assertEquals("[success]", results.toString());
        assertEquals("13900000001", success.getString("username"));
        assertEquals("[13900000001]", registered.toString());
    }

    @Test
    public void whenTheServerCannotSendTheCodeTheUserSendsItWithTheSmsApp() throws Exception {
        // With the gateway down, the page offers sending the code through the SMS app.
        // ShadowSmsManager records that message for the asserts below.
        LoginRoutes.smsGatewayDown = true;
        PhoneRegisterView reg = phoneRegisterPage();
        reg.phoneView.inputField.setText("13900000002");
        ((CheckBox) reg.agreementView.getRoot()).setChecked(true);
        click("下一步");
        SmsRegisterView sms = page(SmsRegisterView.class);
        click("前往发送短信");
        ShadowSmsManager.TextSmsParams sent = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(LoginRoutes.SMS_NUMBER, sent.getDestinationAddress());
        assertEquals(LoginRoutes.lastCode("reg", "13900000002"), sent.getText());
    }

    @Test
    public void savedAccountDropDownPicksDeletesAndLinksToForgotPassword() throws Exception {
        phoneLogin("13700000001");
        lm.logout(listener);
        AccountListView p = phonePage();
        click("忘记密码");
        Intent web = shadowOf(act).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("password", web.getStringExtra("urltag"));

        View arrow = null;
        // The dropdown arrow is the ImageButton in the phone row. If there were several, the last
        // one would be kept.
        for (int i = 0; i < p.phoneView.container.getChildCount(); i++) {
            if (p.phoneView.container.getChildAt(i) instanceof android.widget.ImageButton) {
                arrow = p.phoneView.container.getChildAt(i);
            }
        }
        assertTrue(arrow.isShown());
        arrow.performClick();
        waitFor(() -> find(p.getView(), "删除") != null);
        ((View) find(p.getView(), "删除").getParent()).performClick();
        // Clicking an entry's row, the parent of its delete label, fills the field and closes the
        // list.
        assertEquals("13700000001", p.phoneView.inputField.getText().toString());
        assertNull(find(p.getView(), "删除"));

        arrow.performClick();
        waitFor(() -> find(p.getView(), "删除") != null);
        // Clicking the delete label itself asks for confirmation. The account stays in the store
        // until the positive button is pressed.
        click("删除");
        assertEquals("确定删除帐号 13700000001?", message());
        assertEquals(1, new AccountStore(act).getAccounts().size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(new AccountStore(act).getAccounts().isEmpty());
        assertEquals("", p.phoneView.inputField.getText().toString());
        // Once no saved account is left, the arrow hides.
        assertFalse(arrow.isShown());
    }

    @Test
    public void aLoginFromANewActivityBuildsItsPagesThere() throws Exception {
        phonePage();
        // Two back presses cancel and close the dialog, so the next login starts from the new
        // activity.
        lm.dialog.onBackPressed();
        lm.dialog.onBackPressed();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        // The rebuilt pages must use the new activity as their context.
        assertSame(act, phonePage().getView().getContext());
    }

    @Test
    public void aBusyReplyNamingABgpUrlLogsInThroughThatUrl() throws Exception {
        phoneLogin("13700000002");
        LoginRoutes.busyReplies = 1;
        // The busy reply now names a BGP url. The retry through it has to log in the same user.
        LoginRoutes.busyOnBgp = true;
        login();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertTrue(results.isEmpty());
        waitFor(() -> !results.isEmpty());
        assertEquals("[success]", results.toString());
        assertEquals("13700000002", success.getString("username"));
    }

    @Test
    public void afterALoginTheCheckReplyAndTheDeviceCheckOpenTheirDialogs() throws Exception {
        // The age entered for this number makes the check show the play-time-used dialog after
        // login.
        AuthRoutes.ages.put("13600000002", 7);
        phoneLogin("13600000002");
        waitFor(() -> inDialog("您今日的游戏时间已用完，请注意休息。") != null);

        AuthRoutes.ages.put("13600000003", 30);
        lm.logout(listener);
        setUp();
        // With a generic fingerprint, the adult account is first shown the verification prompt.
        // The submit form opens only after clicking it.
        ShadowBuild.setFingerprint("generic/sdk/generic:11");
        // Forgets the first login's dialogs, so inDialog and awaitChecks see only those of the
        // second login.
        ShadowDialog.reset();
        logins = 0; // the checks above are awaited
        phoneLogin("13600000003");
        waitFor(() -> inDialog("去验证") != null);
        assertNull(inDialog("提交认证"));
        assertNull(inDialog("您今日的游戏时间已用完，请注意休息。"));
        inDialog("去验证").performClick();
        waitFor(() -> inDialog("提交认证") != null);
        assertNull(inDialog("去验证"));
    }
}
