/*
 * A sample host activity. It registers one SDKActionHandler with GamePlatform and forwards
 * onCreate, onResume, onPause and onDestroy to the SDK. Every handler method formats its arguments
 * into one line, logs it under the ExampleGame tag and appends it to the static received list. The
 * test helper Host clears that list, waits on it and asserts against it.
 */
package com.velvorix.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.velvorix.platform.components.GamePlatform;
import com.velvorix.support.interfaces.SDKActionHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's side of the integration, as the README shows it: a plain activity that hands the SDK
 * its handler and forwards its lifecycle. Each callback it gets is logged and kept in order.
 */
public class ExampleGameActivity extends Activity {

    /**
     * The list is static, so it outlives any one activity instance and tests can read it without
     * holding the activity. Host.startGame clears it before each run.
     */
    public static final List<String> received = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GamePlatform.initApplication(getApplication());
        GamePlatform.setSDKActionHandler(new SDKActionHandler() {
            @Override
            public void onHandleInit(int action, String message) {
                log("onHandleInit " + action + " " + message);
            }

            @Override
            public void onHandleProfile(int action, String message) {
                log("onHandleProfile " + action + " " + message);
            }

            @Override
            public void onHandleAgreement(boolean isAgreed) {
                log("onHandleAgreement " + isAgreed);
            }

            @Override
            public void onHandleLogin(int action, String token, String uid, String accountType, String displayName, String message) {
                // The token is left out of the line, so tests match on the action, uid, account
                // type and name. A successful guest login begins "onHandleLogin 0".
                log("onHandleLogin " + action + " uid=" + uid + " type=" + accountType + " name=" + displayName + " " + message);
            }

            @Override
            public void onHandleLogout() {
                log("onHandleLogout");
            }

            @Override
            public void onHandleTokenFailure() {
                log("onHandleTokenFailure");
            }

            @Override
            public void onHandleChannelBind(int action, String accountType, String displayName, String message) {
                // Tests match this exact layout, such as "onHandleChannelBind 0 type=1 name="
                // followed by the address. Empty account type and name print as nothing after
                // type= and name=.
                log("onHandleChannelBind " + action + " type=" + accountType + " name=" + displayName + " " + message);
            }

            @Override
            public void onHandleShare(int action, int shareType, String message) {
                log("onHandleShare " + action + " " + shareType + " " + message);
            }

            @Override
            public void onHandleExit(boolean isExit) {
                log("onHandleExit " + isExit);
            }
        });
        GamePlatform.onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On resume the SDK is told after super. On pause and destroy it is told before super,
        // while the activity is still active.
        GamePlatform.onResume(this);
    }

    @Override
    protected void onPause() {
        GamePlatform.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        GamePlatform.onDestroy(this);
        super.onDestroy();
    }

    private static void log(String line) {
        Log.i("ExampleGame", line);
        // Each line goes both to logcat and to received, in the order the callbacks arrive.
        received.add(line);
    }
}
