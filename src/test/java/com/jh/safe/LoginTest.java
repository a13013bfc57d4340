/*
 * Robolectric tests for the entry screens: the consent dialog before first use, login by account
 * and password or by SMS code, the back-key warning, the web page screen and the service
 * agreement. Tests that skip the dialog first store key_xieyi as 1 through SPUtil, the same value
 * the dialog's confirm button writes. Successful logins are checked through the started
 * MainActivity intent, the values saved in SPUtil and TUILogin's current user.
 */
package com.jh.safe;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jh.safe.ui.activity.MainActivity;
import com.jh.safe.ui.login.CodeActivity;
import com.jh.safe.ui.login.LoginActivity;
import com.jh.safe.ui.mine.ServiceAgreementActivity;
import com.jh.safe.utils.SPUtil;
import com.jh.safe.utils.WebActivity;
import com.tencent.qcloud.tuicore.TUILogin;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1-J4, J27, J28: consent, login by account or SMS code, leaving, the web page and the service agreement. */
public class LoginTest extends AppCase {

    @Test
    public void consentOnFirstStart() {
        LoginActivity login = launch(LoginActivity.class);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        // Each link in the consent dialog opens WebActivity with its own URL and title.
        tips.findViewById(R.id.xieyi).performClick();
        assertWeb(started(login), "https://app.example:8072/privacy", "用户协议");
        tips.findViewById(R.id.yinsi).performClick();
        assertWeb(started(login), "https://app.example:8072/ydt1.5/toPrivacy", "隐私政策");

        tips.findViewById(R.id.btn_sure).performClick();
        // Confirming hides the dialog and stores 1. A second launch then shows no new dialog, so
        // the latest dialog is still this one.
        assertFalse(tips.isShowing());
        assertEquals(1, SPUtil.getInt("key_xieyi", 0));
        launch(LoginActivity.class);
        assertSame(tips, ShadowDialog.getLatestDialog());
    }

    @Test
    public void accountLogin() {
        LoginActivity login = accountMode();
        type(login, R.id.edit_account, "user2");
        type(login, R.id.edit_psd, "222222");
        ((CheckBox) login.findViewById(R.id.login_cb)).setChecked(true);
        click(login, R.id.btn_login);
        waitFor("main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
        assertEquals("成功", toast());
        assertEquals("[POST /ydt1.5/login2/user]", server.log.toString());   // the password is in the body, not the URL
        // The token is 32 characters long, and the other saved values belong to the stub's user 2.
        assertEquals(32, SPUtil.getString("key_token", "").length());
        assertEquals("13800000002", SPUtil.getString("key_phone", ""));
        assertEquals("10002", SPUtil.getString("key_userid", ""));
        assertEquals("sig-10002-b7c2", SPUtil.getString("key_usersig", ""));
        assertEquals(2, SPUtil.getInt("key_level", 0));
        assertEquals("10002", TUILogin.getLoginUser());
    }

    @Test
    public void loginErrors() {
        LoginActivity login = accountMode();
        CheckBox agree = login.findViewById(R.id.login_cb);
        // Checks run in order: account, password, the agreement box, and then the server's
        // rejection of the password.
        click(login, R.id.btn_login);
        assertEquals("请输入账号!", toast());
        type(login, R.id.edit_account, "user1");
        click(login, R.id.btn_login);
        assertEquals("请输入密码!", toast());
        type(login, R.id.edit_psd, "wrong");
        click(login, R.id.btn_login);
        assertEquals("请勾选用户协议!", toast());
        agree.setChecked(true);
        click(login, R.id.btn_login);
        waitForToast("密码错误");
        // The short idle lets a late navigation show up before asserting that none happened.
        idle(300);
        assertNull(shadowOf(login).getNextStartedActivity());

        // Asking for a code with no phone number is refused, and no screen starts.
        click(login, R.id.get_code);
        assertEquals("请输入手机号码!", toast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void smsLogin() {
        SPUtil.putInt("key_xieyi", 1);
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.edit_phone, "13800000003");
        ((CheckBox) login.findViewById(R.id.login_cb)).setChecked(true);
        click(login, R.id.get_code);
        Intent intent = started(login);
        assertEquals(CodeActivity.class.getName(), intent.getComponent().getClassName());
        CodeActivity code = launch(CodeActivity.class, intent);
        Button again = code.findViewById(R.id.again);
        // The countdown starts at 60s and moves one step per second of looper time. While it runs,
        // the button is not clickable.
        waitFor("countdown", () -> "重新获取 (60s)".equals(again.getText().toString()));
        assertEquals("已发送到:+86 13800000003", text(code, R.id.text_phone));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新获取 (59s)", again.getText().toString());
        assertFalse(again.isClickable());

        type(code, R.id.edit_verify, "12345");
        click(code, R.id.login);
        waitForToast("验证码错误");
        assertNull(shadowOf(code).getNextStartedActivity());

        // After 60 more seconds the label resets. Tapping it requests a new code and restarts the
        // countdown at 60s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", again.getText().toString());
        again.performClick();
        waitFor("new code", () -> "重新获取 (60s)".equals(again.getText().toString()));
        // No login tap follows: entering the stub's latest code for this phone is enough to reach
        // the main screen and log in user 10003.
        type(code, R.id.edit_verify, server.lastCode("13800000003"));
        waitFor("main screen", () -> shadowOf(code).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), started(code).getComponent().getClassName());
        assertEquals("登录成功!", toast());
        waitFor("IM login", () -> "10003".equals(TUILogin.getLoginUser()));
    }

    @Test
    public void firstBackWarns() {
        SPUtil.putInt("key_xieyi", 1);
        LoginActivity login = launch(LoginActivity.class);
        // A single back press only warns, and the screen keeps running.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", toast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void webPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "https://app.example:8072/privacy").putExtra("title", "用户协议");
        WebActivity web = launch(WebActivity.class, intent);
        assertEquals("用户协议", text(web, R.id.web_title));
        // The shadow WebView records the URL passed to it, which must equal the url extra.
        assertEquals("https://app.example:8072/privacy", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        click(web, R.id.web_back);
        assertTrue(web.isFinishing());
    }

    @Test
    public void serviceAgreement() {
        ServiceAgreementActivity agreement = launch(ServiceAgreementActivity.class);
        ArrayList<View> found = new ArrayList<>();
        // Passes when any view in the window shows text containing 服务协议.
        agreement.getWindow().getDecorView().findViewsWithText(found, "服务协议", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
    }

    /**
     * Account mode is not the default: tapping text_login_kinds shows the account layout and hides
     * the code layout.
     */
    private LoginActivity accountMode() {
        SPUtil.putInt("key_xieyi", 1);
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.text_login_kinds);
        assertTrue(visible(login.findViewById(R.id.layout_account)));
        assertFalse(visible(login.findViewById(R.id.layout_code)));
        return login;
    }

    private static void assertWeb(Intent intent, String url, String title) {
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
        assertEquals(title, intent.getStringExtra("title"));
    }

    /**
     * Reads the text of the view with this id in the activity's window.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
