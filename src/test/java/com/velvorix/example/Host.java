package com.velvorix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvorix.platform.R;
import com.velvorix.platform.account.GameCheckRulesActivity;
import com.velvorix.platform.account.GameSignInActivity;
import com.velvorix.platform.components.GamePlatform;
import com.velvorix.platform.components.LoginConfig;
import com.velvorix.support.interfaces.OnSimpleActionCallback;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Test helper that does what Android does between screens: it waits for the SDK's background work,
 * runs the main looper, and builds each activity from the intent the previous one started.
 */
public final class Host {

    public interface Condition {
        boolean met();
    }

    // Robolectric keeps static state between tests; a real game starts each time in a new process.
    private static final String[] SINGLETONS = {
            "com.velvorix.platform.components.SdkPlatform", "com.velvorix.platform.components.FloatViewManager",
            "com.velvorix.platform.components.FloatBannerManager", "com.velvorix.support.components.GameSupport",
            "com.velvorix.point.components.GamePayment", "com.velvorix.point.google.GooglePlayHelper",
            "com.velvorix.support.google.signin.GoogleSignInHelper", "com.velvorix.support.facebook.FacebookHelper",
            "com.velvorix.support.line.LINEHelper"};
    private static final Map<Field, Object> CONFIG = new HashMap<>();

    private Host() {
    }

    private static void newProcess() throws Exception {
        for (String name : SINGLETONS) {
            setStatic(Class.forName(name), "instance", null);
        }
        setStatic(Class.forName("com.velvorix.nat.GameNative"), "userRecord", null);
        if (CONFIG.isEmpty()) {
            for (Field field : LoginConfig.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    CONFIG.put(field, field.get(null));
                }
            }
        }
        for (Map.Entry<Field, Object> entry : CONFIG.entrySet()) {
            entry.getKey().set(null, entry.getValue());
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static ExampleGameActivity startGame() {
        try {
            newProcess();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ExampleGameActivity.received.clear();
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        waitReceived("onHandleProfile");
        return game;
    }

    public static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out; game received " + ExampleGameActivity.received);
    }

    /**
     * Builds the activity that {@code from} started last, of the expected class.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (null == intent || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static boolean received(String part) {
        return ExampleGameActivity.received.toString().contains(part);
    }

    /**
     * Runs the looper until the game has a callback containing part, and returns the first such line.
     */
    public static String waitReceived(final String part) {
        waitFor(() -> received(part));
        for (String line : ExampleGameActivity.received) {
            if (line.contains(part)) {
                return line;
            }
        }
        return null;
    }

    public static void waitFinished(final Activity activity) {
        waitFor(activity::isFinishing);
    }

    public static void waitToast(final String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Lets the SDK's 1.5 s operation cooldown pass.
     */
    public static void cooldown() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * As the game does it: gameLogin in the given mode, then agree on the rules screen it redirects
     * to; returns the sign-in screen that opens.
     */
    public static GameSignInActivity agreeRules(ExampleGameActivity game, int mode) {
        GamePlatform.Account.gameLogin(game, mode);
        GameCheckRulesActivity rules = next(next(game, GameSignInActivity.class), GameCheckRulesActivity.class);
        click(rules, R.id.btn_checkrules_agree);
        return next(rules, GameSignInActivity.class);
    }

    /**
     * Types the name into the latest dialog (a stand-in's sign-in dialog; when not null) and
     * presses a button.
     */
    public static AlertDialog answer(String name, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (null != name) {
            ((EditText) shadowOf(dialog).getView()).setText(name);
        }
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Registers an email or mobile account through the screenless calls, which sign the game in
     * with it; the listener (when not null) hears the code request. Returns the onHandleLogin line.
     */
    public static String register(String contact, String password, OnSimpleActionCallback listener) {
        if (contact.contains("@")) {
            GamePlatform.Account.mailRegisterVerifyLightly(contact, listener);
            cooldown();
            GamePlatform.Account.mailRegisterRequestLightly(contact, sent("code", contact), password);
        } else {
            GamePlatform.Account.mobileRegisterVerifyLightly(contact, listener);
            cooldown();
            GamePlatform.Account.mobileRegisterRequestLightly(contact, sent("code", contact), password);
        }
        return waitReceived("onHandleLogin 0");
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Fails unless every shown button has one word: a Button its text or its image (the art
     * carries its word), not both; an ImageButton its image.
     */
    public static void assertOneWordPerButton(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = View.NO_ID == view.getId() ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        if (view instanceof Button) {
            boolean text = ((Button) view).getText().length() > 0;
            if (text == view.getBackground() instanceof BitmapDrawable) {
                throw new AssertionError(name + (text ? " has two words" : " has no word"));
            }
        } else if (view instanceof ImageButton && null == ((ImageButton) view).getDrawable()) {
            throw new AssertionError(name + " has no word");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                assertOneWordPerButton(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Waits until the GameNative stand-in has logged "what VALUE sent to contact" (what: code or
     * password), and returns the value of the last such line.
     */
    public static String sent(final String what, final String contact) {
        waitFor(() -> null != lastSent(what, contact));
        return lastSent(what, contact);
    }

    /**
     * The value of the last such line logged so far, or null; a null what matches any value sent.
     */
    public static String lastSent(String what, String contact) {
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameNative")) {
            if ((null == what || item.msg.startsWith(what + " ")) && item.msg.endsWith(" sent to " + contact)) {
                found = item.msg.split(" ")[1];
            }
        }
        return found;
    }
}
