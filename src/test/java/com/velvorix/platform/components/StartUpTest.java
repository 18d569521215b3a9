/*
 * Checks one start of the game: profile and init callbacks, agreement and policy texts equal to
 * the stub server's files, the area-code list, and the saved account surviving a release and
 * restart. It then builds a second game activity in the same run and checks that a Lightly call
 * answers its listener just once.
 */
package com.velvorix.platform.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvorix.example.ExampleGameActivity;
import com.velvorix.example.Host;
import com.velvorix.support.base.GameSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Start-up loads the saved account, the SDK profile, agreement and policy text and the
 * area codes, and tells the game.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void startUpLoadsProfileTextsAreaCodesAndSavedAccount() throws Exception {
        // Clearing the area codes first means the length check below proves this start loaded
        // them.
        GameSettings.areaCodeInfos = null;
        ExampleGameActivity game = Host.startGame();
        assertTrue(ExampleGameActivity.received.toString(), Host.received("onHandleProfile 0") && Host.received("onHandleInit 0"));
        // The expected texts are read from the same files under stubs that the server side serves.
        final String agreement = served("agreement.txt");
        final String policy = served("policy.txt");
        Host.waitFor(() -> agreement.equals(GameSettings.agreementText) && policy.equals(GameSettings.policyText));
        assertEquals(2, GameSettings.areaCodeInfos.length);
        assertEquals("00886", GameSettings.areaCodeInfos[0].getCode());
        assertEquals("00852", GameSettings.areaCodeInfos[1].getCode());

        // a guest signs in; the next start of the game finds that account again
        GamePlatform.Account.channelLoginLightly(game, "0");
        Host.waitReceived("onHandleLogin 0");
        String uid = SdkPlatform.getInstance().getSavedAccount().getEglsUid();
        GamePlatform.release(game);
        Host.startGame();
        // The account reloaded on the new start is the guest, login type "0", with the uid found
        // before the release.
        assertEquals("0", SdkPlatform.getInstance().getSavedAccount().getLoginType());
        assertEquals(uid, SdkPlatform.getInstance().getSavedAccount().getEglsUid());

        // the game's activity is made anew in the same run: each answer still comes once
        ExampleGameActivity.received.clear();
        Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        Host.waitReceived("onHandleProfile");
        Host.cooldown();
        final List<String> answers = new ArrayList<>();
        GamePlatform.Account.pwdResetCaptchaLightly("nobody@example.com", (action, message) -> answers.add(message));
        Host.waitFor(() -> !answers.isEmpty());
        // The second cooldown gives a duplicate answer time to arrive before the answers are
        // counted.
        Host.cooldown();
        assertEquals(1, answers.size());
    }

    private static String served(String name) throws Exception {
        // The path is resolved from the working directory of the test run.
        File file = new File(System.getProperty("user.dir"), "stubs/com/velvorix/nat/server/" + name);
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
