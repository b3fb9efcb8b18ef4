package com.galtario.mediasynclite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.galtario.stubs.WebServiceStub;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts the web-service stand-in once and points the app's settings at it, before Robolectric
 * creates the application; helpers to wait for the app's background work.
 */
public abstract class AppTestSupport {
    protected static WebServiceStub server;
    protected static final String ACCOUNT = "{\"id\":\"fb-42\",\"name\":\"Ann Lee\",\"first_name\":\"Ann\",\"last_name\":\"Lee\"}";

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new WebServiceStub().start();
        }
        pointAppAtServer();
    }

    /** Also after each test, since a test may change these settings for the next application. */
    @After
    public void restoreSettings() throws Exception {
        // Screens of a test are never stopped, so the next test gets a new bus, without them.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        pointAppAtServer();
        // Each test has new folders, which a phone never does: FileProvider must not keep the old ones.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static void pointAppAtServer() {
        System.setProperty("mediasynclite.basic_url", server.url());
        System.setProperty("mediasynclite.sync_url", server.url());
        System.setProperty("facebook.account", ACCOUNT);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Signs in through the stand-ins as a user would and returns the account on the server. */
    public static WebServiceStub.Account signIn() throws InterruptedException {
        Activity login = Robolectric.buildActivity(com.galtario.mediasynclite.activities.LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login_facebook).performClick();
        waitFor(() -> MediaSyncLiteApplication.sharedPreferencesManager.getCurrentUser() != null);
        nextStarted(login);
        return server.account("fb-42");
    }

    /** The next activity that the given one started, passing over the phone's permission requests. */
    public static Intent nextStarted(Activity from) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    /** Starts the activity that the given activity asked for, as the phone would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) throws InterruptedException {
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = nextStarted(from)) != null);
        assertTrue(intent[0].getComponent().getClassName(), intent[0].getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, intent[0]).setup().get();
    }

    /** The texts that the screen shows, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
