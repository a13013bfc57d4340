package com.jh.safe;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jh.safe.stub.StubServer;
import com.jh.safe.ui.activity.MainActivity;
import com.jh.safe.ui.login.LoginActivity;
import com.jh.safe.utils.SPUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the stand-in server with fresh seed data, waiting for the app, and logging in. An
 * exception that escapes on one of the app's other threads (its HTTP callbacks) would end the app on a phone:
 * the test fails with it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    private static final List<Throwable> crashes = new CopyOnWriteArrayList<>();
    protected StubServer server;

    @Before
    public void startServer() {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        crashes.clear();
        StubServer.stop();
        server = StubServer.start();
    }

    @After
    public void settle() {
        idle(300);
        assertTrue("the app crashed: " + crashes, crashes.isEmpty());
    }

    /** Runs the main looper until the condition holds (the app's HTTP calls answer on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Runs the main looper for a while, for answers that must not change anything. */
    protected static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(toast()));
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity that the given one started last; fails if it started none. */
    protected static Intent started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            fail(from.getClass().getSimpleName() + " started no activity");
        }
        return next;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Logs in by account and password from the launcher screen, as a user does; returns the started screen's intent. */
    protected static Intent login(String account, String password) {
        SPUtil.putInt("key_xieyi", 1);
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.text_login_kinds);
        type(login, R.id.edit_account, account);
        type(login, R.id.edit_psd, password);
        ((CheckBox) login.findViewById(R.id.login_cb)).setChecked(true);
        click(login, R.id.btn_login);
        waitFor("login", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = started(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    protected static boolean visible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
