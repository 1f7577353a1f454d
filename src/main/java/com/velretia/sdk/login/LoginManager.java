/*
 * Runs the SDK's login dialog as one shared instance. login throttles calls and asks for the
 * phone-state permission. init drops old pages and builds a dialog whose root holds a content
 * layer for pages and an overlay layer for a loading panel; fetchConfig then loads the last saved
 * account and requests the server config. Pages are built lazily, swapped by switchPage with a
 * slide, and linked through setPrevious so goBack can walk back. Replies from password,
 * phone-code, auto-login and registration requests meet in handleLoginResult, which saves the
 * account, notifies listeners, reports events and may prompt for phone binding; it needs context,
 * userCache and deviceIdStore from init.
 */
package com.velretia.sdk.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bytedance.applog.GameReportHelper;
import com.qq.gdt.action.ActionUtils;
import com.velretia.sdk.SdkConfig;
import com.velretia.sdk.ApiConfig;
import com.velretia.sdk.SdkListener;
import com.velretia.sdk.XSDK;
import com.velretia.sdk.device.DeviceIdStore;
import com.velretia.sdk.grant.PermissionRequester;
import com.velretia.sdk.account.AccountDatabase;
import com.velretia.sdk.account.AccountInfo;
import com.velretia.sdk.account.AccountStore;
import com.velretia.sdk.login.data.LoginResponseCallback;
import com.velretia.sdk.login2.AccountListView;
import com.velretia.sdk.login2.AccountPanel;
import com.velretia.sdk.login2.AnimatedPanel;
import com.velretia.sdk.login2.BasePanel;
import com.velretia.sdk.login2.CustomToast;
import com.velretia.sdk.login.view.LoadingPanel;
import com.velretia.sdk.login2.LoginPanel;
import com.velretia.sdk.login2.OneKeyPanel;
import com.velretia.sdk.login.view.PanelSize;
import com.velretia.sdk.login2.PhoneRegisterView;
import com.velretia.sdk.login2.RegisterPanel;
import com.velretia.sdk.login2.RegisterSuccessView;
import com.velretia.sdk.login2.SmsCodeInputView;
import com.velretia.sdk.login2.SmsRegisterView;
import com.velretia.sdk.event.StatusReporter;
import com.velretia.sdk.auth.RealNameDialog;
import com.velretia.sdk.support.ViewAdapter;
import com.velretia.sdk.auth.VerifyResponse.RealNameConfig;
import com.velretia.sdk.ui.UiUtils;
import com.velretia.sdk.ui.TopLineView;
import com.velretia.sdk.ui.dialog.DialogFactory;
import com.velretia.sdk.utils.CommonUtil;
import com.velretia.sdk.utils.EncryptUtil;
import com.velretia.sdk.utils.ErrorMessages;
import com.velretia.sdk.utils.LogUtil;
import com.velretia.sdk.utils.RequestHelper;
import com.velretia.sdk.utils.ToastUtil;
import com.velretia.sdk.xwan.BindPhoneTip;
import com.velretia.sdk.xwan.FloatWindow;
import com.velretia.sdk.xwan.RegistListener;
import com.velretia.sdk.xwan.XwanData;
import com.velretia.xutils.HttpUtils;
import com.velretia.xutils.exception.HttpException;
import com.velretia.xutils.http.HttpCache;
import com.velretia.xutils.http.client.HttpRequest;
import com.velretia.xutils.http.RequestParams;
import com.velretia.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most members are package-private, so the same-package listener and callback classes built with
 * this can read and change them.
 */
public class LoginManager {
    /**
     * Created lazily by getInstance and not reassigned anywhere else here, so state carries over
     * from one login call to the next.
     */
    private static LoginManager instance = null;
    private RegistListener registListener;
    /**
     * Set to true by showRealName; nothing in this class clears it.
     */
    public boolean loginInProgress = false;
    /**
     * Time of the last init; login ignores calls that come within 1500 ms of it.
     */
    private long lastLoginTime = 0L;
    /**
     * Reset to 0 by resetState between sessions.
     */
    long lastBackPressTime = 0L;
    /**
     * Gets the login result; set in init and cleared by resetState, so replies that arrive after a
     * reset find null.
     */
    SdkListener listener = null;
    /**
     * Built by buildDialog in initSdk and set to null by dismissDialog, after which showDialog
     * does nothing until the next init.
     */
    Dialog dialog = null;
    Context context = null;
    private Context appContext = null;
    /**
     * Centered box sized by orientation in buildLayout; adjustHeight changes its height per page
     * and ensureTopLine gives it the rounded background.
     */
    FrameLayout rootContainer = null;
    private ViewGroup rootView = null;
    /**
     * Sits above contentLayer and holds the loading panel; showLoadingPage shows it and
     * hideOverlay hides it.
     */
    private FrameLayout overlayLayer = null;
    /**
     * Holds the page views; switchViewAnimated adds each page here once, and cancelLogin,
     * dismissRetryDialog and resetState empty it.
     */
    FrameLayout contentLayer = null;
    /**
     * Page on screen; its getPrevious chain, set in switchPage, is the back stack that goBack
     * walks.
     */
    BasePanel currentPage = null;
    LoginPanel loginPage = null;
    /**
     * A second LoginPanel in register mode sharing loginPanelListener; adjustHeight gives it 50 dp
     * more height than other pages.
     */
    LoginPanel nameRegisterPage = null;
    private RegisterPanel quickRegisterPage = null;
    AccountListView phonePage = null;
    private OneKeyPanel quickLoginPage = null;
    private AccountPanel accountPage = null;
    private RegisterSuccessView registerSuccessPage = null;
    PhoneRegisterView phoneRegisterPage = null;
    SmsRegisterView smsCodePage = null;
    private LoadingPanel loadingPage = null;
    private AnimatedPanel captchaPage = null;
    private TopLineView topLine = null;
    private DeviceIdStore deviceIdStore = null;
    /**
     * Account of the finished login, set in handleLoginResult and cleared by logout;
     * getCurrentUser turns null into an empty AccountInfo.
     */
    AccountInfo currentUser = null;
    AccountStore userCache = null;
    /**
     * Cached result of userCache.getAccounts, valid while accountsLoaded is true;
     * handleLoginResult clears that flag so the list is read again.
     */
    ArrayList savedAccounts = null;
    /**
     * When set, handleLoginResult drops replies and isLoggedIn reports false; resetState clears
     * it.
     */
    boolean cancelled = false;
    /**
     * Retry dialog from showRetryDialog; an open one is closed before a new one is made.
     */
    LoginDialog pendingDialog = null;
    private CustomToast tipToast;
    /**
     * Set by cancelLogin and cleared by showLoadingText; while set, showTip keeps the tip toast
     * hidden.
     */
    volatile boolean dialogSuppressed = false;
    private boolean sdkReady = false;
    boolean accountsLoaded = false;
    /**
     * Cleared by suspendTips and set by resumeTips; showWelcome only shows its toast while it is
     * true.
     */
    private volatile boolean welcomeEnabled = true;
    /**
     * One BackClickListener serves the back buttons that set it; each such button carries a tag: 1
     * for the login page, 4 for the phone page and both register pages, 6 for the phone register
     * and SMS pages.
     */
    private View.OnClickListener clickListener = new BackClickListener(this);
    private AccountPanel.AccountPanelListener accountPageListener = new AccountLoginListener(this);
    private OneKeyPanel.OneKeyPanelListener quickLoginListener = new OneKeyListener(this);
    private AccountListView.AccountListListener phoneListener = new PhoneLoginListener(this);
    private RegisterSuccessView.Callback registerSuccessListener = new DataCallback(this);
    private RegisterPanel.RegisterPanelListener quickRegisterListener = new RegisterListener(this);
    private LoginPanel.LoginPanelListener loginPanelListener = new LoginListener(this);
    private PhoneRegisterView.PhoneRegisterListener phoneRegisterListener = new PhoneVerifyListener(this);
    private SmsRegisterView.SmsRegisterListener smsListener = new SmsListener(this);
    /**
     * True while a page slide runs; switchPage and goBack do nothing while it is set, and
     * switchViewAnimated clears it at once when it skips the animation.
     */
    boolean animating = false;
    /**
     * Name and password of a manual entry; handleLoginResult puts the password on the returned
     * account when the name, or for type 10 the bound phone, matches.
     */
    String pendingUserName;
    String pendingPassword;
    /** The phone that the phone page's last login code was asked for. */
    private String codePhone;
    /**
     * Rounded background made once in ensureTopLine and put on rootContainer while the top line
     * shows.
     */
    GradientDrawable roundBackground;

    private LoginManager() {  }

    /**
     * GET to the user-info path with the current user's name and the device id fields;
     * handleLoginResult calls it only when ApiConfig.USER_INFO_FLAG is 1, and UserInfoCallback
     * gets the reply.
     */
    private void requestUserInfo() {
        HttpUtils http = new HttpUtils();
        String url = ApiConfig.apiHost + ApiConfig.USER_INFO_PATH;
        RequestParams params = new RequestParams();
        AccountInfo currUser = getInstance().getCurrentUser();
        params.addQueryStringParameter("user_name", currUser.username);
        DeviceIdStore.getInstance(this.context).appendTo(params);
        http.send(HttpRequest.HttpMethod.GET, url, params, new UserInfoCallback(this));
    }

    /**
     * Shows the tip toast again after resumeTips, unless it was cancelled or cancelLogin has
     * suppressed tips.
     */
    private void showTip() {
        if (this.tipToast != null && !this.tipToast.isCancelled()) {
            if (!dialogSuppressed) {
                this.tipToast.show();
            }

        }
    }

    /**
     * Hides without cancelling, so showTip can bring the same toast back.
     */
    private void hideTip() {
        if (this.tipToast != null && !this.tipToast.isCancelled()) {
            this.tipToast.hide();
        }

    }

    /**
     * Drops the rounded background and shows the loading overlay with empty text while the config
     * request runs.
     */
    private void resetBackground() {
        if (this.rootContainer != null) {
            this.rootContainer.setBackgroundDrawable(null);
        }

        this.showLoadingPage("");
    }

    /**
     * Builds the Bundle that SdkListener.onSuccess receives; the first two keys are snake case,
     * the others keep their field names, and a null field is stored as null.
     */
    public static Bundle toBundle(AccountInfo accountInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("access_token", accountInfo.accessToken);
        bundle.putString("expires_in", accountInfo.expiresIn);
        bundle.putString("suid", accountInfo.suid);
        bundle.putString("username", accountInfo.username);
        bundle.putString("timestamp", accountInfo.timestamp);
        bundle.putString("signStr", accountInfo.signStr);
        bundle.putString("targetServerId", accountInfo.targetServerId);
        bundle.putString("comeFrom", accountInfo.comeFrom);
        bundle.putString("verifyToken", accountInfo.verifyToken);
        return bundle;
    }

    /**
     * Double-checked lazy creation under the class lock; the first caller builds the instance.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized(LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }

        return instance;
    }

    /**
     * Builds length digits, each 0 to 9 from a new Random, so leading zeros stay; length 4 may
     * give "0371", and 0 or less gives an empty string.
     */
    String randomDigits(int length) {
        Random random = new Random();
        String result = "";

        for(int i = 0; i < length; ++i) {
            result = result + String.valueOf(random.nextInt(10));
        }

        return result;
    }

    /**
     * Stores the id under ApiConfig.spKeyUid in private preferences, where getSavedToken reads it;
     * a null context skips the write.
     */
    private void saveUserToken(Context ctx, String userId) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(ApiConfig.uidSpFile, Context.MODE_PRIVATE);
            prefs.edit().putString(ApiConfig.spKeyUid, userId).apply();
        }
    }

    /**
     * Finishes a login from ready data: dismisses the dialog, hands loginData to the listener,
     * sets status 1, shows the welcome toast and tells the float window. listener and currentUser
     * must be set.
     */
    void onLoginSuccess(Bundle loginData) {
        this.dismissDialog();
        this.listener.onSuccess(loginData);
        StatusReporter.setStatus(this.context, 1);
        this.showWelcome(this.currentUser.username);
        // The float window is skipped for non-Activity contexts or when XSDK hides it; any
        // exception from it is swallowed so the login still completes.
        if (this.context instanceof Activity && !XSDK.isHideXwan()) {
            try {
                FloatWindow.get((Activity)this.context).onLogin();
            } catch (Exception e) {
                ;
            }
        }

        // Prompts once per username, tracked by BindPhoneTip, when the bound phone is empty or the
        // text "0" or "null"; bindPhone "0" prompts, a real number does not.
        boolean showBindPrompt = !BindPhoneTip.isShown(this.context, this.currentUser.username) && (TextUtils.isEmpty(this.currentUser.bindPhone) || this.currentUser.bindPhone.equals("0") || this.currentUser.bindPhone.equals("null"));
        if (showBindPrompt) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setTitle("提示");
            builder.setMessage("为了你的帐号安全，请绑定手机号。未绑定手机号的帐号如有遗失，后果自负。");
            builder.setPositiveButton("绑定手机号", new AccountLinkClickListener(this));
            builder.setNegativeButton("取消", new DismissClickListener(this));
            builder.show();
        }

    }

    /**
     * Forward switch with animation; goBack calls switchViewAnimated itself to pick direction and
     * animation.
     */
    private void switchView(View oldView, View newView, boolean goBack) {
        this.switchViewAnimated(oldView, newView, goBack, true);
    }

    /**
     * Four cases: both views null, or no contentLayer, does nothing; only newView adds and shows
     * it and posts ViewShowThread; only oldView shows it again and posts TagThread; both slide
     * side by side. Views are added once, found by isChildOfContent, and stay children.
     */
    private void switchViewAnimated(View oldView, View newView, boolean goBack, boolean animate) {
        if (newView != null || oldView != null) {
            if (this.contentLayer != null) {
                if (newView != null && oldView == null) {
                    if (!this.isChildOfContent(newView)) {
                        this.contentLayer.addView(newView);
                    }

                    newView.setVisibility(View.VISIBLE);
                    this.contentLayer.post(new ViewShowThread(this, newView));
                } else {
                    if (newView == null && oldView != null) {
                        if (!this.isChildOfContent(oldView)) {
                            this.contentLayer.addView(oldView);
                        }

                        oldView.setVisibility(View.VISIBLE);
                        this.contentLayer.post(new TagThread(this, oldView));
                        return;
                    }

                    // Set before the slide so a second switch started during the 250 ms is
                    // refused.
                    this.animating = true;
                    // forward: old page slides out to the left, new one comes in from the right
                    int[] oldPos = new int[]{0, -1, 1, 0};
                    // Back reverses it: the old page moves right (0 to 1) and the new one comes
                    // from the left (-1 to 0), in fractions of each view's own width.
                    if (goBack) {
                        oldPos = new int[]{0, 1, -1, 0};
                    }

                    // Only X moves; Y stays at 0 relative to self.
                    TranslateAnimation outAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, oldPos[0], Animation.RELATIVE_TO_SELF, oldPos[1], Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
                    TranslateAnimation inAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, oldPos[2], Animation.RELATIVE_TO_SELF, oldPos[3], Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
                    int duration = 250;
                    outAnim.setDuration(duration);
                    outAnim.setRepeatCount(0);
                    outAnim.setInterpolator(new LinearInterpolator());
                    inAnim.setDuration(duration);
                    inAnim.setRepeatCount(0);
                    inAnim.setInterpolator(new LinearInterpolator());
                    // Only the outgoing animation gets SwitchAnimationListener, built with both
                    // views; both animations share one duration so they end together.
                    outAnim.setAnimationListener(new SwitchAnimationListener(this, oldView, newView));
                    if (!this.isChildOfContent(oldView)) {
                        this.contentLayer.addView(oldView);
                    }

                    if (!this.isChildOfContent(newView)) {
                        this.contentLayer.addView(newView);
                    }

                    // Cancels any slide still running on either view before new ones start.
                    oldView.clearAnimation();
                    newView.clearAnimation();
                    if (animate) {
                        oldView.startAnimation(outAnim);
                        newView.startAnimation(inAnim);
                    } else {
                        this.animating = false;
                    }

                    // Without animation the old page is hidden at once; with it the old page stays
                    // visible so it can slide out.
                    oldView.setVisibility(animate ? View.VISIBLE : View.GONE);
                    newView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The EditText must be attached to a window; the keyboard is hidden for that window token.
     */
    void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager)this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Marks a login in progress and opens the real-name dialog with the server's config.
     */
    void showRealName(RealNameConfig config) {
        this.loginInProgress = true;
        (new RealNameDialog()).show(this.context, config);
    }

    /**
     * Sends a credential login or registration. Action 4 uses the register path, 10 the phone-code
     * path, others the OAuth2 login path. Actions 1 and 11 go through RequestHelper with the
     * relative path; the rest post to apiHost plus path. LoginRequestCallback gets the reply.
     */
    void startAuthorization(LoginParams params) {
        LogUtil.i("login","tag action: "+params.action);

        String loginType = ApiConfig.oauth2LoginPath;
        RequestParams p = new RequestParams();
        if (params.action == 4) {
            loginType = ApiConfig.oauth2RegPath;
        } else if (params.action == 10) {
            loginType = ApiConfig.phoneLoginPath;
        }

        // For actions 1, 4 and 11 the password is encrypted when SdkConfig.encryptPassword is on;
        // an empty result turns shouldEncrypt off, so the plain password goes with encrypted "0".
        boolean shouldEncrypt = SdkConfig.encryptPassword;
        String encryptedPassword = null;
        if ((params.action == 11 || params.action == 1 || params.action == 4) && shouldEncrypt) {
            encryptedPassword = EncryptUtil.encrypt(params.password, EncryptUtil.KEY);
            LogUtil.i("login","useEncrypt");
            if (TextUtils.isEmpty(encryptedPassword)) {
                shouldEncrypt = false;
            }
        }

        if (params.action != 11 && params.action != 1) {
            p.addQueryStringParameter("redirect_uri", ApiConfig.REDIRECT_URI);
            // Phone-code login: password holds the SMS code and phonePassword the account
            // password, both sent as they are.
            if (params.action == 10) {
                p.addBodyParameter("phone", params.account);
                p.addBodyParameter("code", params.password);
                p.addBodyParameter("pwd", params.phonePassword);
            } else {
                p.addBodyParameter("user", params.account);
                if (shouldEncrypt) {
                    p.addBodyParameter("pwd", CommonUtil.encode(encryptedPassword));
                    p.addBodyParameter("encrypted", "1");
                } else {
                    p.addBodyParameter("pwd", CommonUtil.encode(params.password));
                    p.addBodyParameter("encrypted", "0");
                }
            }

            this.deviceIdStore.appendTo(p);
            // The callback gets a copy carrying action, account, password, showResult and
            // phonePassword; code and phone stay null in it.
            LoginParams copy = new LoginParams(params);
            HttpUtils http = new HttpUtils();
            // 30 s connect and socket timeouts and a 100 ms cache expiry for this request.
            http.configTimeout(30000);
            http.configSoTimeout(30000);
            http.configCurrentHttpCacheExpiry(100L);
            String url = ApiConfig.apiHost + loginType;
            http.send(HttpRequest.HttpMethod.POST, url, p, new LoginRequestCallback(copy));
        } else {
            p.addBodyParameter("user", params.account);
            if (shouldEncrypt) {
                p.addBodyParameter("pwd", CommonUtil.encode(encryptedPassword));
                p.addBodyParameter("encrypted", "1");
            } else {
                p.addBodyParameter("pwd", CommonUtil.encode(params.password));
                p.addBodyParameter("encrypted", "0");
            }

            p.addQueryStringParameter("redirect_uri", ApiConfig.REDIRECT_URI);
            LoginParams copy = new LoginParams(params);
            this.deviceIdStore.appendTo(p);
            RequestHelper httpUtil = new RequestHelper();
            httpUtil.send(this.context, loginType, HttpRequest.HttpMethod.POST, p, new LoginRequestCallback(copy));
        }

    }

    /**
     * Logs in with a saved account's autoStr. With showDialog the top line hides and a tip toast
     * names the account; otherwise the loading overlay shows. AutoLoginCallback gets the flag, the
     * account and the full url.
     */
    void autoLogin(AccountInfo account, boolean showDialog) {
        String url;
        if (showDialog) {
            this.hideTopLine();
            this.showLoadingText(account.username);
        } else {
            this.showLoadingPage("登录中...");
        }

        String apiPath = ApiConfig.autoLoginPath;
        url = ApiConfig.apiHost + apiPath;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("autoStr", account.autoStr);
        params.addQueryStringParameter("returnType", "1");
        RequestHelper http = new RequestHelper();
        http.send(this.context, apiPath, HttpRequest.HttpMethod.GET, params, new AutoLoginCallback(this, showDialog, account, url));
    }

    /**
     * Shows LoginDialog with a countdown of seconds and the error. For an auto login the pages are
     * cleared through cancelLogin; otherwise only the overlay hides. An open retry dialog is
     * released and closed first.
     */
    void showRetryDialog(AccountInfo account, boolean isAuto, int seconds, String errorMsg) {
        if (isAuto) {
            this.cancelLogin();
        } else {
            this.hideOverlay();
        }

        if (this.pendingDialog != null && this.pendingDialog.isOpen()) {
            this.pendingDialog.release();
            this.pendingDialog.close();
            this.pendingDialog = null;
        }

        this.pendingDialog = new LoginDialog(this, this.context, seconds, errorMsg, account, isAuto);
        this.pendingDialog.open();
    }

    /**
     * A blank message becomes the default network message. Saved auto-login data is removed only
     * with shouldRemove and a working network, so an offline failure keeps it. An auto login falls
     * back to the entry pages; on removal the login page's password is cleared and
     * FocusRequestThread runs 360 ms later.
     */
    void onLoginFailed(AccountInfo account, boolean isAuto, boolean shouldRemove, String message) {
        if (message == null || message.trim().length() <= 0) {
            message = "登录取消！您的网络不给力哦，请重新打开网络或更换其他网络试试！";
        }

        boolean hasNet = CommonUtil.isNetworkAvailable(this.context);
        if (hasNet && shouldRemove) {
            this.clearAutoLogin(account);
        }

        ToastUtil.show(this.context, message, 1);
        if (isAuto) {
            this.showLoginEntry();
        }

        if (hasNet && shouldRemove && this.loginPage != null) {
            this.loginPage.passwordField.inputField.setText("");
            this.loginPage.usernameField.inputField.clearFocus();
            this.loginPage.resetFocus();
            this.loginPage.passwordField.inputField.postDelayed(new FocusRequestThread(this), 360L);
        }

    }

    /**
     * The name-register page gets 50 dp more than the base height: base H gives H + 50 dp; all
     * other pages get H.
     */
    private void adjustHeight(BasePanel page) {
        ViewGroup.LayoutParams params;
        // the height that buildLayout chose for the screen's orientation
        float height = UiUtils.screenWidth > UiUtils.screenHeight ? PanelSize.LANDSCAPE_HEIGHT : PanelSize.PORTRAIT_HEIGHT;
        if (page == this.nameRegisterPage) {
            params = this.rootContainer.getLayoutParams();
            params.height = UiUtils.dp(height + 50);
        } else {
            params = this.rootContainer.getLayoutParams();
            params.height = UiUtils.dp(height);
        }

    }

    /**
     * Like autoLogin but sends a GET to a ready url with 5 s connect and 10 s socket timeouts and
     * no retries; LoginCallback gets the reply.
     */
    void loginWithUrl(String url, AccountInfo account, boolean showDialog) {
        if (showDialog) {
            this.hideTopLine();
            this.showLoadingText(account.username);
        } else {
            this.showLoadingPage("登录中...");
        }

        HttpUtils http = new HttpUtils();
        http.configSoTimeout(10000);
        http.configTimeout(5000);
        http.configRequestRetryCount(0);
        http.send(HttpRequest.HttpMethod.GET, url, new LoginCallback(this, showDialog, account, url));
    }

    /**
     * Builds the success page once with its back button hidden, fills in the new name, password
     * and bundle, and switches to it.
     */
    private void showRegisterSuccess(String username, String password, Bundle result) {
        if (this.registerSuccessPage == null) {
            this.registerSuccessPage = new RegisterSuccessView(this.context);
            this.registerSuccessPage.setListener(this.registerSuccessListener);
            this.registerSuccessPage.backButton.setVisibility(View.GONE);
        }

        this.registerSuccessPage.setResult(username, password, result);
        this.switchPage(this.registerSuccessPage);
    }

    /**
     * Shows the SMS page for accountId, built once with back tag 6. clearCode false keeps a typed
     * code when sendRegCode shows it again for the same phone. It switches only when the page is
     * not already current, so it never slides onto itself.
     */
    void showSmsPage(String accountId, boolean clearCode) {
        if (this.smsCodePage == null) {
            this.smsCodePage = new SmsRegisterView(this.context, this.smsListener);
            this.smsCodePage.backButton.setOnClickListener(this.clickListener);
            this.smsCodePage.backButton.setTag(6);
        }

        this.smsCodePage.setPhone(accountId);
        this.smsCodePage.setSmsState(2);
        this.smsCodePage.setTip("已向您手机发送短信验证码，请查收");
        if (clearCode) {
            this.smsCodePage.smsView.inputField.setText("");
        }

        if (this.currentPage != this.smsCodePage) {
            this.switchPage(this.smsCodePage);
        }

    }

    /**
     * The back button shows only when hasAccounts; with no saved accounts there is no page to go
     * back to.
     */
    void showQuickLogin(boolean hasAccounts) {
        UiUtils.init(this.context);
        if (this.quickLoginPage == null) {
            this.quickLoginPage = new OneKeyPanel(this.context);
            this.quickLoginPage.backButton.setVisibility(View.VISIBLE);
            this.quickLoginPage.setListener(this.quickLoginListener);
            this.quickLoginPage.backButton.setOnClickListener(this.clickListener);
        }

        if (hasAccounts) {
            this.quickLoginPage.backButton.setVisibility(View.VISIBLE);
        } else {
            this.quickLoginPage.backButton.setVisibility(View.GONE);
        }

        this.switchPage(this.quickLoginPage);
    }

    /**
     * Identity scan of contentLayer's children, used so a view is added once; addView throws when
     * a view already has a parent.
     */
    private boolean isChildOfContent(View view) {
        for(int i = 0; i < this.contentLayer.getChildCount(); ++i) {
            if (view == this.contentLayer.getChildAt(i)) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when the text holds "<html" or "html>" in any case, meaning a web page came back
     * instead of JSON; null or empty gives false.
     */
    public static boolean isHtmlPage(String result) {
        if (!TextUtils.isEmpty(result)) {
            String s = result.toLowerCase();
            if (s.contains("<html") || s.contains("html>")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Modes 1 and 3 accept any text of 3 or more characters; other modes need 3 to 20 ASCII
     * letters or digits. "ab" fails both; "user_01" passes mode 1 but fails other modes for the
     * underscore. Null is false in modes 1 and 3.
     */
    boolean checkAccountFormat(String accountId, int mode) {
        return mode != 1 && mode != 3 ? Pattern.matches("^[0-9a-zA-Z]{3,20}", accountId) : (TextUtils.isEmpty(accountId) ? false : accountId.length() >= 3);
    }

    /**
     * Prefers the account under tokenKey, where handleLoginResult files type 2 logins, then the
     * one under userKey; null when neither is stored.
     */
    private AccountInfo getLastUser(Context ctx) {
        AccountInfo primary = this.userCache.loadAccount(AccountStore.tokenKey);
        if (primary == null) {
            primary = this.userCache.loadAccount(AccountStore.userKey);
        }

        return primary;
    }

    /**
     * Asks for READ_PHONE_STATE; PhonePermissionCallback gets the activity and callback with the
     * answer.
     */
    private void requestPhonePermission(Activity activity, SdkListener callback) {
        new PermissionRequester().request(activity, new String[]{"android.permission.READ_PHONE_STATE"}, new PhonePermissionCallback(this, activity, callback));
    }

    /**
     * Posts a phone registration with the phone, SMS code, chosen name, password (encrypted when
     * configured and EncryptUtil gives a result), response_type, display and device id. params
     * goes to the callback as is, so code and phone reach it.
     */
    void registerByPhone(LoginParams params) {
        boolean shouldEncrypt = SdkConfig.encryptPassword;
        String pwd = params.password;
        if (shouldEncrypt) {
            String encrypted = EncryptUtil.encrypt(pwd, EncryptUtil.KEY);
            if (!TextUtils.isEmpty(encrypted)) {
                pwd = encrypted;
            }
        }

        RequestParams p = new RequestParams();
        p.addBodyParameter("phone", params.phone);
        p.addBodyParameter("code", params.code);
        p.addBodyParameter("name", params.account);
        p.addBodyParameter("pwd", CommonUtil.encode(pwd));
        p.addBodyParameter("encrypted", shouldEncrypt ? "1" : "0");
        p.addBodyParameter("response_type", "token");
        p.addBodyParameter("display", "mobile");
        p.addBodyParameter("did", this.deviceIdStore.deviceId);

        RequestHelper http = new RequestHelper();
        http.send(this.context, "oauth2/phone_reg", HttpRequest.HttpMethod.POST, p, new LoginRequestCallback(params));
    }

    /**
     * Removes auto-login data for account; if it is also the one under userKey, compared by suid
     * ignoring case, that slot is emptied so getLastUser no longer finds it. A null account or
     * store does nothing.
     */
    private void clearAutoLogin(AccountInfo account) {
        if (account != null) {
            if (this.userCache != null) {
                AccountInfo primary = this.userCache.loadAccount(AccountStore.userKey);
                if (primary != null && account.suid != null && account.suid.equalsIgnoreCase(primary.suid)) {
                    this.userCache.saveAccountJson(null, AccountStore.userKey);
                }

                this.userCache.clearAutoLogin(account);
            }

        }
    }

    /**
     * Refused while a slide runs. Slides from the current page to newPage, links newPage back to
     * the old page and resizes the box; login page then phone page then SMS page leaves
     * SMS.previous = phone and phone.previous = login.
     */
    private void switchPage(BasePanel newPage) {
        if (this.animating) return;
        this.ensureTopLine();
        BasePanel oldPage = this.currentPage;
        this.switchView(oldPage == null ? null : oldPage.getView(), newPage == null ? null : newPage.getView(), false);
        if (newPage != null) {
            newPage.setPrevious(oldPage);
            this.adjustHeight(newPage);
        }

        this.currentPage = newPage;
    }

    /**
     * Shows the name tip and clears dialogSuppressed, so tips hidden by cancelLogin can show
     * again.
     */
    private void showLoadingText(String hint) {
        this.showLoginTip(hint);
        UiUtils.init(this.context);
        dialogSuppressed = false;
    }

    /**
     * Null or empty msg is ignored.
     */
    void showToast(String msg, int duration) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(this.context, msg, duration);
        }

    }

    /**
     * Returns true while a slide runs, so the press is taken but nothing moves; otherwise whether
     * a previous page existed. With no previous page the current view is shown again, currentPage
     * becomes null and false is returned.
     */
    private boolean goBack(boolean animate) {
        this.hideKeyboardForPage();
        if (this.animating) {
            return true;
        } else {
            BasePanel previousPage = this.currentPage == null ? null : this.currentPage.getPrevious();
            BasePanel oldPage = this.currentPage;
            if (this.isSwitchBlocked(previousPage)) {
                return true;
            } else {
                this.switchViewAnimated(oldPage == null ? null : oldPage.getView(), previousPage == null ? null : previousPage.getView(), true, animate);
                this.currentPage = previousPage;
                this.refreshLayout(this.currentPage);
                return previousPage != null;
            }
        }
    }

    /**
     * Order matters: the time stamp feeds login's 1500 ms check, the old dialog goes before
     * resetState drops the views, the listener is set after resetState because that clears it, and
     * fetchConfig needs the dialog and layout from initSdk.
     */
    final void init(Activity activity, SdkListener callback) {
        this.lastLoginTime = System.currentTimeMillis();
        this.dismissDialog();
        this.resetState();
        this.listener = callback;
        this.initSdk(activity);
        this.fetchConfig();
    }

    /**
     * Keeps the activity and its application context, turns off the HTTP cache for GET and POST,
     * sets up the account database, device ids and account store, then builds the dialog and view
     * tree and puts the tree in the dialog.
     */
    private void initSdk(Context ctx) {
        this.context = ctx;
        this.appContext = this.context.getApplicationContext();
        UiUtils.init(ctx);
        HttpCache.setDefaultExpiryTime(1L);
        HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.GET, false);
        HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.POST, false);
        AccountDatabase.init(ctx);
        this.deviceIdStore = DeviceIdStore.getInstance(ctx);
        this.userCache = new AccountStore(ctx);
        this.buildDialog(ctx);
        this.buildLayout(ctx);
        this.dialog.setContentView(this.rootView);
        this.rootView.setOnClickListener(new RootClickListener(this));
    }

    /**
     * Posts PanelShownTask for the page 100 ms later on contentLayer; nothing happens without a
     * page or a layer.
     */
    void postPageShow(BasePanel page) {
        if (page != null) {
            if (this.contentLayer != null) {
                this.contentLayer.postDelayed(new PanelShownTask(this, page), 100L);
            }

        }
    }

    /**
     * Shows the name followed by a fixed suffix, with the name part colored. An empty name becomes
     * a default; on narrow screens names over 10 characters are cut to 10 plus "...", so 12
     * letters become 13 characters. An earlier tip is cancelled first, and nothing shows when
     * SdkConfig.hideLoginTips is set.
     */
    private void showLoginTip(String text) {
        if (!SdkConfig.hideLoginTips) {
            if (TextUtils.isEmpty(text)) {
                text = "请稍候";
            }

            if (!UiUtils.isWideScreen() && text.length() > 10) {
                text = text.substring(0, 10) + "...";
            }

            String tip = text + "，正在登录";
            SpannableString ss = new SpannableString(tip);
            ss.setSpan(new ForegroundColorSpan(-34816), 0, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            if (this.tipToast != null) {
                this.tipToast.cancel();
            }

            UiUtils.init(this.context);
            this.tipToast = new CustomToast(this.appContext, ss);
            this.tipToast.show();
        }
    }

    /**
     * Back presses go to BackPressCallback, touches outside do not close the dialog, and window
     * animations are turned off.
     */
    private void buildDialog(Context ctx) {
        this.dialog = DialogFactory.create(ctx, new BackPressCallback(this));
        this.dialog.setCancelable(true);
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setOnDismissListener(new LoginDismissListener(this));
        this.dialog.getWindow().setWindowAnimations(0);
    }

    /**
     * Sets the loading text when the panel exists and shows the overlay over the current page.
     */
    void showLoadingPage(String text) {
        if (this.loadingPage != null) {
            this.loadingPage.setText(text);
        }

        if (this.overlayLayer != null) {
            this.overlayLayer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Always false, so goBack never blocks a switch.
     */
    private boolean isSwitchBlocked(BasePanel targetPage) {
        return false;
    }

    /**
     * Builds a full-screen root, a screen-sized layer, and the centered rootContainer holding
     * contentLayer with overlayLayer added after it, so the overlay draws on top. In portrait the
     * box width is capped at screen width minus 20 dp.
     */
    private void buildLayout(Context ctx) {
        this.rootView = new FullScreenFrameLayout(this, ctx);
        FrameLayout.LayoutParams rootLp = new FrameLayout.LayoutParams(-1, -1);
        this.rootView.setBackgroundColor(0);
        this.rootView.setLayoutParams(rootLp);
        this.rootContainer = new FrameLayout(ctx);
        FrameLayout.LayoutParams contentLp = new FrameLayout.LayoutParams(-1, -1);
        contentLp.gravity = Gravity.CENTER;
        if (UiUtils.screenWidth > UiUtils.screenHeight) {
            contentLp.width = UiUtils.dp(PanelSize.LANDSCAPE_WIDTH);
            contentLp.height = UiUtils.dp(PanelSize.LANDSCAPE_HEIGHT);
        } else {
            contentLp.width = UiUtils.dp(PanelSize.PORTRAIT_WIDTH);
            contentLp.height = UiUtils.dp(PanelSize.PORTRAIT_HEIGHT);
            if (contentLp.width > UiUtils.screenWidth - UiUtils.dp(20.0F)) {
                contentLp.width = UiUtils.screenWidth - UiUtils.dp(20.0F);
            }
        }

        this.rootContainer.setLayoutParams(contentLp);
        this.ensureTopLine();
        this.overlayLayer = new FrameLayout(ctx);
        this.overlayLayer.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        this.contentLayer = new FrameLayout(ctx);
        this.contentLayer.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        this.rootContainer.addView(this.contentLayer);
        this.rootContainer.addView(this.overlayLayer);
        // Uses the longer screen side as width in both orientations; in portrait width and height
        // are swapped.
        FrameLayout screenLayer = new FrameLayout(ctx);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(-1, -1);
        lp2.gravity = Gravity.CENTER;
        if (UiUtils.screenWidth > UiUtils.screenHeight) {
            lp2.width = UiUtils.screenWidth;
            lp2.height = UiUtils.screenHeight;
        } else {
            lp2.width = UiUtils.screenHeight;
            lp2.height = UiUtils.screenWidth;
        }

        screenLayer.setLayoutParams(lp2);
        screenLayer.addView(this.rootContainer);
        this.rootView.addView(screenLayer);

        // The loading panel goes into the overlay, which then starts hidden.
        ViewAdapter.adapt(ctx, this.rootView);
        this.loadingPage = new LoadingPanel(this.context);
        this.overlayLayer.addView(this.loadingPage.getView());
        this.contentLayer.removeAllViews();
        this.overlayLayer.setVisibility(View.GONE);
    }

    /**
     * Resizes the box after goBack for the page now shown.
     */
    private void refreshLayout(BasePanel newPage) {
        this.adjustHeight(newPage);
    }

    /**
     * Password login page with back tag 1, built once; each visit resets it and fills in
     * accountId.
     */
    void showLoginPage(String accountId) {
        if (this.loginPage == null) {
            this.loginPage = new LoginPanel(this.context);
            this.loginPage.backButton.setOnClickListener(this.clickListener);
            this.loginPage.backButton.setTag(1);
            this.loginPage.backButton.setVisibility(View.VISIBLE);
            this.loginPage.setListener(this.loginPanelListener);
        }

        this.loginPage.reset();
        this.loginPage.setActive(true);
        this.loginPage.setAccount(accountId);
        this.switchPage(this.loginPage);
    }

    /**
     * 6 to 20 ASCII letters or digits: "abc123" passes, "abc12" and "abc 123" fail.
     */
    final boolean isValidPassword(String password) {
        return Pattern.matches("^[0-9a-zA-Z]{6,20}", password);
    }

    /**
     * "1" followed by exactly ten digits; a leading + or any space fails.
     */
    final boolean isPhoneNumber(String phone) {
        Pattern p = Pattern.compile("^1\\d{10}$");
        Matcher m = p.matcher(phone);
        return m.matches();
    }

    /**
     * Only the length is checked, so any 6 characters pass; code must not be null.
     */
    final boolean isValidCode(String code) {
        return code.length() == 6;
    }

    /**
     * Reads the last saved account first, shows the dialog with the loading overlay, then asks for
     * the server config; ConfigRequestCallback gets the saved account.
     */
    private void fetchConfig() {
        AccountInfo savedUser = this.getLastUser(this.context);
        this.showDialog();
        this.resetBackground();
        RequestParams params = new RequestParams();
        DeviceIdStore.getInstance(this.context).appendTo(params);
        String url = ApiConfig.apiHost + ApiConfig.CONFIG_PATH;
        new HttpUtils().send(HttpRequest.HttpMethod.GET, url, params, new ConfigRequestCallback(this, savedUser));
    }

    /**
     * Empty messages are ignored.
     */
    final void showErrorMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(this.context, msg);
        }

    }

    /**
     * Does nothing after dismissDialog, which sets dialog to null.
     */
    private void showDialog() {
        if (this.dialog != null && !this.dialog.isShowing()) {
            this.dialog.show();
        }

    }

    /**
     * Phone login page with back tag 4, built once; each visit resets it, clears the code field
     * and fills in accountId.
     */
    final void showPhonePage(String accountId) {
        UiUtils.init(this.context);
        if (this.phonePage == null) {
            this.phonePage = new AccountListView(this.context);
            this.phonePage.backButton.setOnClickListener(this.clickListener);
            this.phonePage.backButton.setTag(4);
            this.phonePage.setListener(this.phoneListener);
            this.phonePage.backButton.setVisibility(View.VISIBLE);
        }

        this.phonePage.reset();
        this.phonePage.setActive(true);
        this.phonePage.codeInput.inputField.setText("");
        this.phonePage.setAccount(accountId);
        this.switchPage(this.phonePage);
    }

    /**
     * Drops views and pages so the next init builds them for the new context; children are removed
     * before contentLayer is nulled. currentUser, userCache, tipToast, dialog and pendingDialog
     * are left as they are.
     */
    final void resetState() {
        if (this.contentLayer != null) {
            this.contentLayer.removeAllViews();
        }

        this.rootContainer = null;
        this.rootView = null;
        this.overlayLayer = null;
        this.contentLayer = null;
        this.currentPage = null;
        this.loginPage = null;
        this.nameRegisterPage = null;
        this.quickRegisterPage = null;
        this.phonePage = null;
        this.quickLoginPage = null;
        this.accountPage = null;
        this.registerSuccessPage = null;
        this.phoneRegisterPage = null;
        this.smsCodePage = null;
        this.captchaPage = null;
        this.loadingPage = null;
        this.topLine = null;
        this.listener = null;
        this.lastBackPressTime = 0L;
        this.savedAccounts = null;
        this.accountsLoaded = false;
        this.cancelled = false;
        this.animating = false;
    }

    /**
     * Requests a login SMS code. With a null phone while a code is counting down or sending, the
     * phone page is dropped and built again on the next show. codePhone is set before the request
     * so the next call can compare.
     */
    final void sendPhoneCodeLogin(String phone) {
        if (this.phonePage != null && (this.phonePage.codeInput.getState() == SmsCodeInputView.STATE_COUNTDOWN || this.phonePage.codeInput.getState() == SmsCodeInputView.STATE_SENDING)) {
            if (phone != null) {
                // only the phone whose code counts down waits; another phone gets its code
                if (phone.equals(this.codePhone)) {
                    this.phonePage.refresh();
                    return;
                }
            } else {
                this.phonePage = null;
            }
        }

        this.codePhone = phone;
        this.showLoadingPage("验证中...");
        RequestParams p = new RequestParams();
        p.addQueryStringParameter("phone", phone);
        p.addQueryStringParameter("action", "login");
        RequestHelper http = new RequestHelper();
        http.send(this.context, "oauth2/phone_code", HttpRequest.HttpMethod.GET, p, new SmsCodeCallback(this));
    }

    /**
     * Builds the top line and a rounded background once, with 15 dp corners and both gradient
     * colors -1 so it is one flat color, then shows both if hidden. Nothing happens before
     * buildLayout sets rootContainer.
     */
    private void ensureTopLine() {
        if (this.rootContainer != null) {
            if (this.topLine == null) {
                int cornerPx = UiUtils.dp(15.0F);
                this.roundBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-1, -1});
                this.roundBackground.setCornerRadius(cornerPx);
                this.topLine = new TopLineView(this.context);
                this.topLine.setCornerRadius(cornerPx);
                this.topLine.setLineColor(-34816);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -2);
                lp.height = UiUtils.dp(cornerPx) / 6;
                // 49 is Gravity.TOP | Gravity.CENTER_HORIZONTAL.
                lp.gravity = 49;
                this.topLine.setLayoutParams(lp);
                this.topLine.setVisibility(View.GONE);
            }

            if (this.topLine.getVisibility() != View.VISIBLE) {
                this.rootContainer.setBackgroundDrawable(this.roundBackground);
                this.topLine.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Requests a registration SMS code. If the SMS page is counting down or sending for the same
     * phone, ignoring case, it is only shown again with the typed code kept; for another or null
     * phone the page is dropped so showSmsPage builds a new one.
     */
    final void sendRegCode(String phone) {
        if (this.smsCodePage != null && (this.smsCodePage.smsView.getState() == SmsCodeInputView.STATE_COUNTDOWN || this.smsCodePage.smsView.getState() == SmsCodeInputView.STATE_SENDING)) {
            if (phone == null || !phone.equalsIgnoreCase(this.smsCodePage.getPhone())) {
                this.smsCodePage = null;
            } else {
                this.showSmsPage(phone, false);
                return;
            }
        }

        this.showLoadingPage("验证中...");
        RequestParams p = new RequestParams();
        p.addQueryStringParameter("phone", phone);
        p.addQueryStringParameter("action", "reg");
        RequestHelper http = new RequestHelper();
        http.send(this.context, "oauth2/phone_code", HttpRequest.HttpMethod.GET, p, new SmsCodeWithPhoneCallback(this, phone));
    }

    /**
     * Takes away the rounded background together with the line.
     */
    private void hideTopLine() {
        if (this.topLine != null && this.topLine.getVisibility() != View.GONE) {
            this.rootContainer.setBackgroundDrawable(null);
            this.topLine.setVisibility(View.GONE);
        }
    }

    /**
     * Like clearAutoLogin but matched by name, ignoring case; null or blank names are ignored.
     */
    private void clearAutoLoginByUsername(String username) {
        if (username != null && username.trim().length() != 0) {
            if (this.userCache != null) {
                AccountInfo last = this.userCache.loadAccount(AccountStore.userKey);
                if (last != null && username.equalsIgnoreCase(last.username)) {
                    this.userCache.saveAccountJson(null, AccountStore.userKey);
                }

                this.userCache.clearAutoLoginByUsername(username);
            }

        }
    }

    /**
     * Cancels the tip toast, suppresses tips until showLoadingText, stops the captcha page and
     * removes the pages from contentLayer; the page fields still point at their views.
     */
    final void cancelLogin() {
        this.dismissWelcome();
        dialogSuppressed = true;
        if (captchaPage != null) {
            captchaPage.stop();
        }

        if (contentLayer != null) {
            contentLayer.removeAllViews();
        }

    }

    /**
     * Welcome-back toast for 3000 with the colored span running from index 5, the prefix's
     * trailing space, to the end of the name; names over 10 characters are cut on narrow screens.
     * Skipped when tips are hidden or suspended.
     */
    private void showWelcome(String username) {
        if (!SdkConfig.hideLoginTips) {
            if (welcomeEnabled) {
                String welcome = "欢迎回来， ";
                if (!UiUtils.isWideScreen() && username.length() > 10) {
                    username = username.substring(0, 10) + "...";
                }

                welcome = welcome + username;
                SpannableString ss = new SpannableString(welcome);
                ss.setSpan(new ForegroundColorSpan(-34816), 5, welcome.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                if (this.tipToast != null) {
                    this.tipToast.cancel();
                }

                UiUtils.init(this.context);
                tipToast = new CustomToast(this.appContext, ss, 3000);
                tipToast.show();
            }
        }
    }

    /**
     * Cancels and forgets the toast, so showTip and hideTip then do nothing.
     */
    private void dismissWelcome() {
        if (this.tipToast != null) {
            this.tipToast.cancel();
        }

        this.tipToast = null;
    }

    /**
     * Saved-account page, built once with no back button; showLoginEntry opens it as the first
     * page.
     */
    private void showAccountPage() {
        UiUtils.init(this.context);
        if (this.accountPage == null) {
            this.accountPage = new AccountPanel(this.context);
            this.accountPage.backButton.setVisibility(View.GONE);
            this.accountPage.setListener(this.accountPageListener);
        }

        this.accountPage.setActive(true);
        this.switchPage(this.accountPage);
    }

    /**
     * Quick register page with back tag 4, reset on each visit and preceded by a privacy-agreement
     * toast.
     */
    final void showQuickRegister() {
        UiUtils.init(this.context);
        if (this.quickRegisterPage == null) {
            this.quickRegisterPage = new RegisterPanel(this.context);
            this.quickRegisterPage.backButton.setOnClickListener(this.clickListener);
            this.quickRegisterPage.backButton.setTag(4);
            this.quickRegisterPage.setListener(this.quickRegisterListener);
            this.quickRegisterPage.backButton.setVisibility(View.VISIBLE);
        }

        this.quickRegisterPage.reset();
        ToastUtil.show(this.context, "请确保完整阅读《隐私协议》");
        this.switchPage(this.quickRegisterPage);
    }

    /**
     * Name register page in LoginPanel's register mode; unlike the quick page it is not reset on
     * re-entry, so typed text stays.
     */
    final void showNameRegisterPage() {
        if (this.nameRegisterPage == null) {
            this.nameRegisterPage = new LoginPanel(this.context);
            this.nameRegisterPage.backButton.setOnClickListener(this.clickListener);
            this.nameRegisterPage.backButton.setTag(4);
            this.nameRegisterPage.setListener(this.loginPanelListener);
            this.nameRegisterPage.setMode(LoginPanel.MODE_REGISTER);
            this.nameRegisterPage.backButton.setVisibility(View.VISIBLE);
        }

        ToastUtil.show(this.context, "请确保完整阅读《隐私协议》");
        this.switchPage(this.nameRegisterPage);
    }

    final void showPhoneRegisterPage() {
        this.createPhoneRegisterPage();
    }

    /**
     * Phone register page built once with back tag 6 and reset on each visit.
     */
    private void createPhoneRegisterPage() {
        if (this.phoneRegisterPage == null) {
            this.phoneRegisterPage = new PhoneRegisterView(this.context, this.phoneRegisterListener);
            this.phoneRegisterPage.backButton.setOnClickListener(this.clickListener);
            this.phoneRegisterPage.backButton.setTag(6);
        }

        this.phoneRegisterPage.reset();
        this.switchPage(this.phoneRegisterPage);
    }

    /**
     * Hides the loading overlay and stops the loading panel.
     */
    final void hideOverlay() {
        if (this.overlayLayer != null) {
            this.overlayLayer.setVisibility(View.GONE);
        }

        if (this.loadingPage != null) {
            this.loadingPage.stop();
        }

    }

    final boolean isOverlayVisible() {
        return this.overlayLayer != null && this.overlayLayer.getVisibility() == View.VISIBLE;
    }

    /**
     * Releases the retry dialog, closes it if open, and empties contentLayer.
     */
    private void dismissRetryDialog() {
        if (this.pendingDialog != null) {
            this.pendingDialog.release();
            if (this.pendingDialog.isOpen()) {
                this.pendingDialog.close();
            }

            this.pendingDialog = null;
        }

        if (this.contentLayer != null) {
            this.contentLayer.removeAllViews();
        }

    }

    /**
     * True when a slide was running or a previous page was shown; false when no page was left to
     * go back to.
     */
    final boolean handleBack() {
        return this.goBack(true);
    }

    /**
     * Only LoginPanel pages are handled: the keyboard is hidden through the password field and
     * onHide is called.
     */
    final void hideKeyboardForPage() {
        if (this.currentPage != null) {
            if (this.currentPage instanceof LoginPanel) {
                this.hideKeyboard(((LoginPanel)this.currentPage).passwordField.inputField);
                ((LoginPanel)this.currentPage).onHide();
            }

        }
    }

    /**
     * Runs NetworkCheckRunnable on a new thread; handleLoginResult calls it unless is_simulate was
     * set.
     */
    private void startBackgroundTask() {
        new Thread(new NetworkCheckRunnable(this)).start();
    }

    /**
     * Returns the id saved by saveUserToken, or "" with no context or no saved value.
     */
    public String getSavedToken(Context ctx) {
        if (ctx == null) {
            return "";
        } else {
            SharedPreferences prefs = ctx.getSharedPreferences(ApiConfig.uidSpFile, Context.MODE_PRIVATE);
            return prefs.getString(ApiConfig.spKeyUid, "");
        }
    }

    /**
     * A null activity is logged and ignored, and a call within 1500 ms of the last init is
     * ignored. No network only shows a toast; the flow still goes on to the permission request.
     */
    public void login(Activity activity, SdkListener callback) {
        if (activity == null) {
            Log.e("sdk", "登录异常: login, context = null!");
        } else {
            long intervalMillis = System.currentTimeMillis() - this.lastLoginTime;
            if (intervalMillis < 1500L) {
                Log.i("sdk", "请不要频繁调用登录接口");
            } else {
                if (!CommonUtil.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, "网络无连接，请检查网络！", Toast.LENGTH_SHORT).show();
                }

                this.requestPhonePermission(activity, callback);
            }
        }
    }

    /**
     * Acts only when logged in: empties both saved slots and the current user's auto-login data,
     * drops currentUser, calls back with a null bundle and tells the float window, swallowing its
     * errors.
     */
    public void logout(SdkListener callback) {
        if (this.isLoggedIn()) {
            if (this.userCache != null) {
                this.userCache.saveAccountJson(null, AccountStore.tokenKey);
                this.userCache.saveAccountJson(null, AccountStore.userKey);
                this.userCache.clearAutoLogin(this.currentUser);
            }

            this.currentUser = null;
            if (callback != null) {
                callback.onSuccess(null);
            }

            if (this.context instanceof Activity) {
                try {
                    FloatWindow.get((Activity)this.context).onLogout();
                } catch (Exception e) {
                    ;
                }
            }

        }
    }

    public void setRegistListener(RegistListener listener) {
        this.registListener = listener;
    }

    /**
     * Applies a successful login reply. Returns true when cancelled, doing nothing, and after
     * every success path; false only when the JSON gives no account. Types 2, 4 and 6 count as
     * registrations, 4 with showResult shows the success page instead of finishing, and 10 is the
     * phone-code login.
     */
    public boolean handleLoginResult(int loginType, JSONObject json, boolean showResult) {
        LogUtil.i("LoginManager","do login");

        LogUtil.i("LoginManager","do login\naction = " + loginType);

        if (cancelled) {
            LogUtil.i("LoginManager","do login has cancel");
            return true;
        } else {
            AccountInfo accountInfo = AccountInfo.fromJson(json);
            if (accountInfo == null) {
                ToastUtil.show(this.context, "登录失败，请重新登录！");
                return false;
            } else {
                XwanData.currentAccount = accountInfo;
                // The dialog stays open only for type 4 with showResult, because the success page
                // is then shown inside it.
                if (loginType != 4 || !showResult) {
                    this.dismissDialog();
                }

                // Makes loadAccounts read the store again after this save.
                this.accountsLoaded = false;
                // Keeps the typed password on the account when the reply's name matches the typed
                // name.
                if (!TextUtils.isEmpty(this.pendingUserName) && !TextUtils.isEmpty(this.pendingPassword) && accountInfo.username.equals(this.pendingUserName)) {
                    accountInfo.setPassword(this.pendingPassword);
                }

                // For type 10 the typed name is matched against bindPhone instead.
                if (loginType == 10 && !TextUtils.isEmpty(this.pendingUserName) && !TextUtils.isEmpty(this.pendingPassword) && !TextUtils.isEmpty(accountInfo.bindPhone) && accountInfo.bindPhone.equals(this.pendingUserName)) {
                    accountInfo.setPassword(this.pendingPassword);
                }

                // type 2 accounts are kept under the guest key, all others under the last-login key
                if (loginType == 2) {
                    this.userCache.saveAccountJson(null, AccountStore.userKey);
                    this.userCache.saveAccountJson(accountInfo, AccountStore.tokenKey);
                } else {
                    this.userCache.saveAccountJson(null, AccountStore.tokenKey);
                    this.userCache.saveAccountJson(accountInfo, AccountStore.userKey);
                }

                this.userCache.saveAccountJson(accountInfo, AccountStore.userKey);
                // Adds the account to the saved list under its login type.
                this.userCache.saveAccount(accountInfo, loginType);
                // A finished phone registration drops its pages so the next one starts fresh.
                if (loginType == 6) {
                    this.phoneRegisterPage = null;
                    this.smsCodePage = null;
                }

                this.currentUser = accountInfo;
                // Persists suid for getSavedToken.
                this.saveUserToken(this.context, accountInfo.suid);
                Bundle bundle = toBundle(accountInfo);
                // Types 4, 6 and 2 count as registrations: the regist listener gets suid and name,
                // XwanData reports the event, and ActionUtils and GameReportHelper are told only
                // when their XSDK flags are on.
                if (loginType == 4 || loginType == 6 || loginType == 2) {
                    if (this.registListener != null) {
                        this.registListener.success(accountInfo.suid, accountInfo.username);
                    }

                    XwanData.report(this.context, XwanData.EVENT_REGISTER);
                    if (XSDK.isGdtOpen) {
                        ActionUtils.onRegister("" + loginType, true);
                    }

                    if (XSDK.isTTOpen) {
                        GameReportHelper.onEventRegister("" + loginType, true);
                    }
                }

                // With listener null, as after resetState, the caller is not told and no events
                // are reported here.
                if (this.listener != null) {
                    if (loginType == 4 && showResult) {
                        // The success page uses the quick register fields' trimmed text and is
                        // skipped if that page was never built.
                        if (this.quickRegisterPage != null) {
                            this.showRegisterSuccess(this.quickRegisterPage.usernameView.inputField.getText().toString().trim(), this.quickRegisterPage.passwordView.inputField.getText().toString().trim(), bundle);
                        }
                    } else {
                        if (XSDK.isGdtOpen) {
                            // For phone-code logins the reply's isreg flag picks register or
                            // login; a missing or non-boolean flag counts as login.
                            if (loginType == 10) {
                                boolean isreg = false;
                                if (json.has("isreg")) {
                                    try {
                                        isreg = json.getBoolean("isreg");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (isreg) {
                                    ActionUtils.onRegister("" + loginType, true);
                                } else {
                                    ActionUtils.onLogin("" + loginType, true);
                                }
                            } else {
                                ActionUtils.onLogin("" + loginType, true);
                            }
                        }

                        if (XSDK.isTTOpen) {
                            if (loginType == 10) {
                                boolean isreg = false;
                                if (json.has("isreg")) {
                                    try {
                                        isreg = json.getBoolean("isreg");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (isreg) {
                                    GameReportHelper.onEventRegister("" + loginType, true);
                                } else {
                                    GameReportHelper.onEventLogin("" + loginType, true);
                                }
                            } else {
                                GameReportHelper.onEventLogin("" + loginType, true);
                            }
                        }

                        // The normal finish: the listener gets the bundle, status becomes 1, the
                        // welcome shows and the float window is told.
                        this.listener.onSuccess(bundle);
                        StatusReporter.setStatus(this.context, 1);
                        this.showWelcome(this.currentUser.username);
                        if (this.context instanceof Activity && !XSDK.isHideXwan()) {
                            try {
                                FloatWindow.get((Activity)this.context).onLogin();
                            } catch (Exception e) {
                                ;
                            }
                        }
                    }
                }

                // Bind prompt, once per username: a type 2 account whose name contains "sy" is
                // prompted, other types only when bindPhone is empty, "0" or "null"; type 4 with
                // showResult skips it.
                if (loginType != 4 || !showResult) {
                    LogUtil.i("LoginManager","登录成功 action = " + loginType + "bind = " + accountInfo.bindPhone);
                    if (!BindPhoneTip.isShown(this.context, accountInfo.username)) {
                        AlertDialog.Builder builder;
                        if (loginType == 2 && accountInfo.username.contains("sy")) {
                            builder = new AlertDialog.Builder(this.context);
                            builder.setTitle("提示");
                            builder.setMessage("为了你的帐号安全，请绑定手机号。未绑定手机号的帐号如有遗失，后果自负。");
                            builder.setPositiveButton("绑定手机号", new AccountLinkClickListener(this));
                            builder.setNegativeButton("取消", new DismissClickListener(this));
                            builder.show();
                        } else if (loginType != 2 && (TextUtils.isEmpty(accountInfo.bindPhone) || accountInfo.bindPhone.equals("0") || accountInfo.bindPhone.equals("null"))) {
                            builder = new AlertDialog.Builder(this.context);
                            builder.setTitle("提示");
                            builder.setMessage("为了你的帐号安全，请绑定手机号。未绑定手机号的帐号如有遗失，后果自负。");
                            builder.setPositiveButton("绑定手机号", new AccountLinkClickListener(this));
                            builder.setNegativeButton("取消", new DismissClickListener(this));
                            builder.show();
                        }
                    }
                }

                // A nonzero is_simulate skips the background task; an unreadable value leaves 0.
                int isSimulate = 0;
                if (json.has("is_simulate")) {
                    try {
                        isSimulate = json.getInt("is_simulate");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // User info is fetched whenever USER_INFO_FLAG is 1, even for simulated logins.
                if (ApiConfig.USER_INFO_FLAG == 1) {
                    this.requestUserInfo();
                    if (isSimulate != 0) {
                        return true;
                    }
                } else if (isSimulate != 0) {
                    return true;
                }

                this.startBackgroundTask();
                return true;
            }
        }
    }

    /**
     * Never null: with no login it returns a new empty AccountInfo, so callers can read fields
     * without a check.
     */
    public AccountInfo getCurrentUser() {
        return this.currentUser == null ? new AccountInfo() : this.currentUser;
    }

    /**
     * Closes the retry dialog and page views, then the login dialog, and nulls it, so only init
     * can build a new one.
     */
    public void dismissDialog() {
        this.dismissRetryDialog();
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

        this.dialog = null;
    }

    /**
     * Shows the saved-account page when loadAccounts has entries, otherwise one-key login without
     * a back button.
     */
    public void showLoginEntry() {
        this.showDialog();
        this.ensureTopLine();
        this.loadAccounts();
        if (this.savedAccounts != null && !this.savedAccounts.isEmpty()) {
            this.showAccountPage();
        } else {
            this.showQuickLogin(false);
        }

    }

    /**
     * Reads the list once, then returns the cache until accountsLoaded is cleared; builds the
     * store from context if missing. Returns null with neither store nor context, or when
     * getAccounts gave null.
     */
    public ArrayList loadAccounts() {
        if (!this.accountsLoaded) {
            if (this.userCache == null && this.context != null) {
                this.userCache = new AccountStore(this.context);
            }

            if (this.userCache != null) {
                this.savedAccounts = this.userCache.getAccounts();
                this.accountsLoaded = true;
            }
        }

        return this.savedAccounts;
    }

    /**
     * False after a cancel even if a valid user is kept.
     */
    public boolean isLoggedIn() {
        return !this.cancelled && this.currentUser != null && this.currentUser.isValid();
    }

    /**
     * Stops welcome toasts and hides the current tip; resumeTips undoes both.
     */
    public void suspendTips() {
        this.welcomeEnabled = false;
        this.hideTip();
    }

    public void resumeTips() {
        this.welcomeEnabled = true;
        this.showTip();
    }

    /**
     * Handles replies to login and registration posts, with the request's LoginParams carried as
     * the user tag; cancelled requests are ignored on both paths.
     */
    class LoginRequestCallback extends LoginResponseCallback {
        /**
         * Time of creation, reset when the request starts.
         */
        long startTime = System.currentTimeMillis();

        LoginRequestCallback(LoginParams params) {
            this.setUserTag(params);
        }

        @Override
        public void onStart() {
            super.onStart();
            this.startTime = System.currentTimeMillis();
        }

        @Override
        public void onFailure(HttpException error, String errorMsg) {
            this.logResponse("", error, errorMsg);
            if (!this.isCancelled()) {
                LoginManager.this.hideOverlay();
                // A positive error id maps to a message from ErrorMessages; otherwise the raw text
                // follows a fixed prefix. The listener gets the id, which may be 0 or negative.
                int errId = ErrorMessages.getErrorCode(errorMsg);
                String msg;
                if (errId > 0) {
                    msg = ErrorMessages.getErrorMessage(LoginManager.this.context, errId);
                } else {
                    msg = "操作取消！\n" + errorMsg;
                }

                LoginManager.this.showToast(msg, 1);
                LoginManager.this.hideOverlay();
                if (LoginManager.this.listener != null) {
                    LoginManager.this.listener.onFailure(errId, msg);
                }

            }
        }

        @Override
        public void onSuccess(ResponseInfo response) {
            this.logResponse("", response);
            if (!this.isCancelled()) {
                LoginParams params = (LoginParams)this.getUserTag();
                String data = (String)response.result;
                // An HTML body is shown in a toast as a network error; the overlay then hides
                // below.
                if (LoginManager.isHtmlPage(data)) {
                    ToastUtil.show(LoginManager.this.context, "获取数据错误，请检查网络！\n" + data);
                } else {
                    ResponseParser result = new ResponseParser(data);
                    switch (result.code) {
                        // 300 means success; the reply's result object goes to handleLoginResult.
                        case 300:
                            LoginManager.this.handleLoginResult(params.action, result.result, params.showResult);
                            break;
                        // Wrong name or password: drops auto-login data for that name and, for
                        // action 11, reopens the phone page when the account is a phone number or
                        // the login page otherwise.
                        case 3015:
                            LoginManager.this.clearAutoLoginByUsername(params.account);
                            LoginManager.this.showErrorMessage(TextUtils.isEmpty(result.message) ? "用户名或密码错误" : result.message);
                            if (params.action == 11) {
                                if (LoginManager.this.isPhoneNumber(params.account)) {
                                    LoginManager.this.showPhonePage(params.account);
                                } else {
                                    LoginManager.this.showLoginPage(params.account);
                                }
                            }
                            break;
                        case 3901:
                        case 3902:
                        case 3903:
                        case 3904:
                        case 3905:
                        case 3906:
                        case 3907:
                        case 3913:
                        case 3914:
                            LoginManager.this.showErrorMessage(TextUtils.isEmpty(result.message) ? "操作失败！" : result.message);
                            break;
                        // Name already taken: the message shows only for action 4, and the method
                        // returns after hiding the overlay.
                        case 3908:
                            if (params.action == 4) {
                                LoginManager.this.showErrorMessage(TextUtils.isEmpty(result.message) ? "用户名已被注册！" : result.message);
                            }

                            LoginManager.this.hideOverlay();
                            return;
                        case 3909:
                            LoginManager.this.showErrorMessage(TextUtils.isEmpty(result.message) ? "操作失败！" : result.message);
                            break;
                        case 3910:
                            LoginManager.this.showErrorMessage(TextUtils.isEmpty(result.message) ? "操作失败！" : result.message);
                            break;
                        default:
                            LoginManager.this.showErrorMessage(TextUtils.isEmpty(result.message) ? "操作失败！" : result.message);
                    }
                }

                LoginManager.this.hideOverlay();
            }
        }
    }

    /**
     * Reads code, message and result from a reply; code stays -1 when the body is empty, is not
     * JSON, or lacks any of the three keys.
     */
    class ResponseParser {
        int code = -1;
        String message = null;
        JSONObject result = null;

        ResponseParser(String response) {
            if (TextUtils.isEmpty(response)) {
                LogUtil.i("LoginManager","get empty data...");
            } else {
                Log.i("xwanlog","result1 length = " + response.length());
                // Every "[]" becomes "{}", so an empty array parses as an empty object:
                // {"result":[]} turns into {"result":{}}.
                response = response.replace("[]", "{}");
                Log.i("xwanlog","result2 length = " + response.length());
                JSONObject json = null;

                try {
                    json = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (json == null || !json.has("code") || !json.has("message") || !json.has("result")) {
                    LogUtil.i("LoginManager","not json... + result");
                    return;
                }

                // If one read fails, fields read before it keep their values.
                try {
                    this.code = json.getInt("code");
                    this.message = json.getString("message");
                    this.result = json.getJSONObject("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Request input. For action 10, password holds the SMS code and phonePassword the account
     * password; registerByPhone uses phone and code.
     */
    class LoginParams {
        int action = 0;
        String account = null;
        String password = null;
        String code = null;
        String phone = null;
        boolean showResult = false;
        String phonePassword;

        LoginParams() {
        }

        /**
         * Copies all but code and phone, which stay null; a null source leaves the defaults.
         */
        LoginParams(LoginParams params) {
            if (params != null) {
                this.action = params.action;
                this.account = params.account;
                this.password = params.password;
                this.showResult = params.showResult;
                this.phonePassword = params.phonePassword;
            }
        }
    }
}
