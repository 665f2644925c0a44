package com.jalbebex.fakelocc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalbebex.fakelocc.activity.login.AccountInfoActivity;
import com.jalbebex.fakelocc.activity.login.LoginActivity;
import com.jalbebex.fakelocc.activity.login.RegisterActivity;
import com.jalbebex.fakelocc.activity.settings.MessageActivity;
import com.jalbebex.fakelocc.util.SharedPreferencesUtil;
import com.wanpu.pay.PayConnect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in, account info, buy VIP, against the app server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Each test starts with the VIP flag off and an empty loginId.
     */
    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        FApplication.isVIP = false;
        SharedPreferencesUtil.commenSave("loginId", "");
    }

    @After
    public void tearDown() {
        // Reset so that a paid state does not carry into the next test.
        PayConnect.setPaidForTest(false);
        TestApp.stopServer();
    }

    @Test
    public void register() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, "注册新账号");
        Intent started = shadowOf(login).getNextStartedActivity();
        Activity reg = Robolectric.buildActivity(RegisterActivity.class, started).setup().get();
        // A five-character password is rejected before any request, so the server gets no user.
        type(reg, "ann", "12345");
        click(reg, "注册");
        assertEquals("密码不得小于6位", ShadowToast.getTextOfLatestToast());
        assertFalse(TestApp.server.users.containsKey("ann"));

        type(reg, "ann", "123456");
        clickAndAwait(reg, "注册");
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(reg.isFinishing());
        assertEquals("123456", TestApp.server.users.get("ann").get("password").getAsString());

        // Registering the same name again keeps the screen open and shows the duplicate message.
        assertFalse(register("ann").isFinishing());
        assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logIn() throws Exception {
        register("bob");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A wrong password stores no loginId and opens no screen.
        type(login, "bob", "wrong-pw");
        clickAndAwait(login, "登录");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", SharedPreferencesUtil.getValueFromKey("loginId"));
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, "bob", "123456");
        clickAndAwait(login, "登录");
        assertFalse(SharedPreferencesUtil.getValueFromKey("loginId").isEmpty());
        assertEquals(AccountInfoActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void accountInfo() throws Exception {
        AccountInfoActivity info = logIn("cat");
        assertEquals("用户名:cat", text(info, R.id.user_name));
        assertEquals("会员等级: 普通会员", text(info, R.id.user_vip_type));
        assertFalse(FApplication.isVIP);

        // a VIP bought on another device: the user opens the screen again
        JsonObject record = TestApp.server.users.get("cat");
        // Makes the server record look like a VIP bought elsewhere: type 1 and a different device
        // id.
        record.addProperty("type", 1);
        record.addProperty("telserial", "another-device");
        FApplication.isVIP = true;
        Intent again = new Intent(info, AccountInfoActivity.class);
        Robolectric.buildActivity(AccountInfoActivity.class, again).setup();
        // Waits for the check to end, when the latest dialog is the alert rather than the progress
        // dialog.
        await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertEquals("VIP购买设备和VIP信息不符，不能享受VIP服务",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertFalse(FApplication.isVIP);
        assertFalse(SharedPreferencesUtil.getBoolValueFromKey("isvip"));
    }

    @Test
    public void buyVip() throws Exception {
        Activity vip = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // Before login, buying shows a toast and opens the login screen instead.
        click(vip, "立即购买VIP");
        assertEquals("请登录后再购买", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(vip).getNextStartedActivity().getComponent().getClassName());

        AccountInfoActivity info = logIn("dan");
        click(info, "升级VIP");
        vip = Robolectric.buildActivity(MessageActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        click(vip, "立即购买VIP");
        // Runs the payment result that was posted to the main Looper.
        idle();
        assertEquals("未支付", ShadowToast.getTextOfLatestToast());
        assertFalse(FApplication.isVIP);

        // Once paid, the price 38f from Constants.money shows as 38.0 in the toast.
        PayConnect.setPaidForTest(true);
        click(vip, "立即购买VIP");
        idle();
        assertEquals("支付成功：38.0元", ShadowToast.getTextOfLatestToast());
        assertTrue(FApplication.isVIP);
        assertTrue(SharedPreferencesUtil.getBoolValueFromKey("isvip"));
        // Waits for the upgrade request to finish before reading the server record.
        awaitAnswer();
        assertEquals(1, TestApp.server.users.get("dan").get("type").getAsInt());
    }

    /** Registers name with password 123456 on the register screen; returns it once answered. */
    private static Activity register(String name) throws InterruptedException {
        Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, name, "123456");
        clickAndAwait(reg, "注册");
        return reg;
    }

    /** Registers and logs name in; returns the account screen the login opened, once answered. */
    private static AccountInfoActivity logIn(String name) throws InterruptedException {
        register(name);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, name, "123456");
        clickAndAwait(login, "登录");
        Intent opened = shadowOf(login).getNextStartedActivity();
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class, opened).setup().get();
        awaitAnswer();
        return info;
    }

    private static void type(Activity a, String user, String password) {
        ((EditText) a.findViewById(R.id.useredittext)).setText(user);
        ((EditText) a.findViewById(R.id.passwordedittext)).setText(password);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the button with this word, as its android:onClick reaches the screen. */
    private static void click(Activity a, String word) {
        ArrayList<View> found = new ArrayList<>();
        // The text search matches substrings, so "注册" also finds "注册新账号". The exact check below
        // picks the right button.
        a.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof Button && word.contentEquals(((Button) v).getText())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + word);
    }

    private static void clickAndAwait(Activity a, String word) throws InterruptedException {
        click(a, word);
        awaitAnswer();
    }

    /** Idles the main Looper until the screen's progress dialog is gone: Volley delivered. */
    private static void awaitAnswer() throws InterruptedException {
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // No dialog at all also counts as answered, because null is not a ProgressDialog.
            return !(d instanceof ProgressDialog) || !d.isShowing();
        });
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 seconds. Sleeping lets Volley's threads work, and
        // idling runs what they posted.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("no answer from the app server", done.getAsBoolean());
    }

    private static void idle() {
        // Runs every task queued on the main Looper, including Volley deliveries.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
