package com.velvorix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

/**
 * Test helper that does what Android does between screens: it waits for the SDK's background work,
 * runs the main looper, and builds each activity from the intent the previous one started.
 */
public final class Host {

    public interface Condition {
        boolean met();
    }

    private Host() {
    }

    public static ExampleGameActivity startGame() {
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
