/*
 * Drives the login dialog end to end with the LoginTestBase helpers. Tests open the entry page,
 * click views by their text, fill panel fields and read the SdkListener results. LoginRoutes
 * supplies the accounts and reply codes. Cases cover a permission denial, the one-key, register
 * and password pages, automatic re-login with busy and changed-password replies, back navigation,
 * and the saved accounts after logout. A call to setUp() in the middle of a test swaps in a fresh
 * LoginManager and activity, so the rest of the test runs a new, independent dialog.
 */
package com.velretia.sdk.login;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.CheckBox;

import com.velretia.sdk.account.AccountStore;
import com.velretia.sdk.grant.PermissionHelper;
import com.velretia.sdk.login2.AccountPanel;
import com.velretia.sdk.login2.LoginPanel;
import com.velretia.sdk.login2.OneKeyPanel;
import com.velretia.sdk.login2.RegisterPanel;
import com.velretia.sdk.login2.RegisterSuccessView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.LoginRoutes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest extends LoginTestBase {
    /**
     * Opens the entry page, switches to LoginPanel through its button, fills both fields and
     * submits. It does not wait for the reply, so callers wait on results or a toast themselves.
     */
    void passwordLogin(String name, String password) throws Exception {
        openEntry();
        click("帐号登录");
        LoginPanel p = page(LoginPanel.class);
        p.usernameField.inputField.setText(name);
        p.passwordField.inputField.setText(password);
        click("登录");
    }

    @Test
    public void dialogOpensOnTheOneKeyPageAfterPermissionsAndADenialAnswersFailure() throws Exception {
        grant();
        openEntry();
        assertTrue(lm.dialog.isShowing());
        page(OneKeyPanel.class);

        // Swaps in a fresh manager and activity for the denial half. The READ_PHONE_STATE grant
        // made above is then withdrawn.
        setUp();
        shadowOf(act.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        login();
        // The permission request is started as an activity. Its request code is read from the
        // intent extra and fed back with a denial, as the system would deliver it.
        Intent grant = shadowOf(act).getNextStartedActivity();
        PermissionHelper.getInstance().onRequestPermissionsResult(act, grant.getIntExtra(PermissionHelper.REQUEST_CODE_EXTRA, -1),
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Pressing the negative button of the dialog shown after the denial ends the login with
        // failure code 0.
        waitFor(() -> !results.isEmpty());
        assertTrue(results.get(0), results.get(0).startsWith("failure 0 登录失败，请开启游戏应用的\"电话\"权限"));
    }

    @Test
    public void aSecondLoginWhileTheDialogShowsOpensItsOwnDialog() throws Exception {
        grant();
        openEntry();
        // The second openEntry runs while the first dialog is still showing. The test expects the
        // one-key page to be built and visible again.
        openEntry();
        assertTrue(page(OneKeyPanel.class).getView().isShown());
    }

    @Test
    public void registrationShowsTheNewAccountThenLogsInAndATakenNameIsRefused() throws Exception {
        grant();
        List<String> registered = new ArrayList<>();
        lm.setRegistListener((suid, name) -> registered.add(suid + " " + name));
        openEntry();
        click("一键注册");
        RegisterPanel reg = page(RegisterPanel.class);
        reg.usernameView.inputField.setText("carol1");
        reg.passwordView.inputField.setText("secret1");
        click("注册并登录");
        // The first submit, made without the agreement box checked, raises a prompt and registers
        // nothing.
        assertEquals("请您确认是否同意《隐私协议》", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        ((CheckBox) reg.agreementBox.getRoot()).setChecked(true);
        click("注册并登录");
        RegisterSuccessView done = page(RegisterSuccessView.class);
        assertNotNull(find(done.getView(), "帐号：carol1\n密码：secret1"));
        // The success page shows the new credentials, but the game is answered only after the
        // enter-game button is pressed.
        assertTrue(results.isEmpty());
        click("进入游戏");
        assertEquals("[success]", results.toString());
        assertEquals("carol1", success.getString("username"));
        assertEquals(1, registered.size());
        assertTrue(registered.get(0).endsWith(" carol1") && !success.getString("suid").isEmpty());

        // After logout the entry page lists the saved account. The clicks below go through other
        // login ways to the register form inside LoginPanel.
        lm.logout(listener);
        openEntry();
        click("其他方式登录");
        click("帐号登录");
        click("注册帐号");
        LoginPanel p = page(LoginPanel.class);
        p.usernameField.inputField.setText("carol1");
        p.passwordField.inputField.setText("other22");
        ((CheckBox) p.agreementNotice.getRoot()).setChecked(true);
        click("注册");
        // A name that is already taken gives a toast and leaves the listener unanswered.
        waitFor(() -> ShadowToast.getLatestToast() != null && "用户名已被注册！".equals(toastText()));
        assertTrue(results.isEmpty());
    }

    @Test
    public void passwordLoginChecksTheFormatAnswersTheBundleAndSavesTheAccount() throws Exception {
        grant();
        LoginRoutes.addUser("dave1", "pass123");
        passwordLogin("ab", "pass123");
        // "ab" breaks the 3 to 20 character rule named in the prompt, so no request result reaches
        // the listener.
        assertEquals("用户名格式不对\n请输入3-20位字母或数字", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // The same LoginPanel stays current after the prompt, so its fields are edited again here.
        LoginPanel p = (LoginPanel) lm.currentPage;
        p.usernameField.inputField.setText("dave1");
        p.passwordField.inputField.setText("wrong12");
        click("登录");
        waitFor(() -> ShadowToast.getLatestToast() != null && "用户名或密码错误".equals(toastText()));
        assertTrue(results.isEmpty());
        p.passwordField.inputField.setText("pass123");
        click("登录");
        waitFor(() -> !results.isEmpty());
        assertEquals("[success]", results.toString());
        assertEquals("dave1", success.getString("username"));
        // Every one of these bundle keys must be present and non-empty.
        for (String key : new String[]{"access_token", "expires_in", "suid", "timestamp", "signStr", "verifyToken"}) {
            assertFalse(key, success.getString(key).isEmpty());
        }
        // After success the dialog is either closed or was never built.
        assertFalse(lm.dialog != null && lm.dialog.isShowing());
        assertEquals("dave1", new AccountStore(act).loadAccount(AccountStore.userKey).username);
        assertTrue(lm.isLoggedIn());
    }

    @Test
    public void nextLoginIsAutomaticWithTheTipAndItsReplyCodesAreHandled() throws Exception {
        grant();
        LoginRoutes.addUser("erin1", "pass123");
        passwordLogin("erin1", "pass123");
        waitFor(() -> !results.isEmpty());

        // One busy reply with a 2 second delay. The automatic login shows LoginDialog with the
        // retry text, and the retry then succeeds.
        LoginRoutes.busyReplies = 1;
        LoginRoutes.busySeconds = 2;
        // A saved account now exists, so login goes straight to the automatic path, with a toast
        // naming the user, instead of showing a page.
        login();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertEquals("erin1，正在登录", toastText());
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "登录繁忙，2秒后自动重试"));
        assertTrue(results.isEmpty());
        waitFor(() -> !results.isEmpty());
        assertEquals("[success]", results.toString());
        assertEquals("erin1", success.getString("username"));

        // With the password changed on the server, the saved password fails. Login falls back to
        // AccountPanel with a toast and gives no result.
        LoginRoutes.changePassword("erin1", "newpass1");
        login();
        waitFor(() -> lm.currentPage instanceof AccountPanel);
        assertEquals("您已修改密码，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
    }

    @Test
    public void backGoesToThePreviousPageAndTwoQuickBackPressesCancel() throws Exception {
        grant();
        openEntry();
        page(OneKeyPanel.class);
        click("帐号登录");
        LoginPanel p = page(LoginPanel.class);
        p.backButton.performClick();
        page(OneKeyPanel.class);
        Dialog dialog = lm.dialog;
        // A single back press on the first page keeps the dialog open. The second press, straight
        // after it, cancels.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing() && results.isEmpty());
        dialog.onBackPressed();
        assertEquals("[cancel]", results.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void logoutClearsTheSlotsAndTheEntryPageListsRemovesAndFillsSavedAccounts() throws Exception {
        grant();
        LoginRoutes.addUser("fred1", "pass123");
        passwordLogin("fred1", "pass123");
        waitFor(() -> !results.isEmpty());
        // Cleared so that logout's own callback is the only entry checked below.
        results.clear();
        lm.logout(listener);
        assertEquals("[success]", results.toString());
        // logout answers success with a null bundle, which the listener does not count as a login.
        assertNull(success);
        assertFalse(lm.isLoggedIn());
        // The current-user slot is emptied, but fred1 stays in the account list that fills the
        // entry page below.
        assertNull(new AccountStore(act).loadAccount(AccountStore.userKey));

        openEntry();
        AccountPanel entry = page(AccountPanel.class);
        assertEquals("fred1", entry.usernameView.inputField.getText().toString());
        assertEquals("pass123", entry.passwordView.inputField.getText().toString());
        click("进入游戏");
        waitFor(() -> !results.isEmpty());
        assertEquals("fred1", success.getString("username"));

        lm.logout(listener);
        openEntry();
        entry = page(AccountPanel.class);
        // Opens the saved-account list. Deleting its only entry empties the store and clears the
        // fields.
        click("▼");
        click("删除");
        assertTrue(new AccountStore(act).getAccounts().isEmpty());
        assertEquals("", entry.usernameView.inputField.getText().toString());
    }
}
