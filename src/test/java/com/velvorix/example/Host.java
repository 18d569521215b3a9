package com.velvorix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.velvorix.platform.components.LoginConfig;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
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
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return ExampleGameActivity.received.toString().contains("onHandleProfile");
            }
        });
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
}
