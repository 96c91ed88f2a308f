/*
 * Checks sign-in as Unity sees it: automatic Connect at launch, the user's SignIn with its
 * resolution screen, the case without Play services, sign-out, calls made before signing in, and
 * an invitation or match carried by the launch intent.
 */
package com.BRIROREL.EGPG;

import static com.BRIROREL.EGPG.Device.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;

import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Test
    public void launchKeepsTheScreenOn() {
        int flags = launch(null).getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void connectSignsInWithTheDevicesAccount() {
        GPGSActivity activity = signedIn(null);
        // The success message carries the account name, and 0 is the availability reported with
        // the services package installed.
        assertEquals(List.of("onSignInSucceeded(alice@example.com)"), sent());
        assertTrue(activity.isConnected());
        assertEquals("alice@example.com", activity.GetPlayerDetails().getDisplayName());
        assertEquals(0, activity.isGooglePlayServicesAvailable());
    }

    @Test
    public void signInOpensTheSignInScreenWhenTheDeviceHasNoAccount() {
        installPlayServices();
        GPGSActivity activity = launch(null);
        // With no account an automatic Connect fails without opening a screen, as the user did not
        // start it.
        activity.Connect();
        idle();
        assertEquals(List.of("onSignInFailed()"), sent());
        assertNull(screen(activity));

        // SignIn replays the kept failure and opens the resolution screen; cancelling it reports
        // failure again.
        activity.SignIn();
        IntentForResult signIn = screen(activity);
        assertEquals(activity.RC_RESOLVE, signIn.requestCode);
        answer(activity, signIn, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("onSignInFailed()"), sent());

        activity.SignIn();
        // The account is added while the screen is open, so the OK answer reconnects and signs in
        // as the new account.
        addAccount("bob@example.com");
        answer(activity, screen(activity), Activity.RESULT_OK, null);
        assertEquals(List.of("onSignInSucceeded(bob@example.com)"), sent());
    }

    @Test
    public void withoutPlayServicesSignInFailsWithNoScreen() {
        addAccount("alice@example.com");
        GPGSActivity activity = launch(null);
        assertEquals(1, activity.isGooglePlayServicesAvailable());
        activity.Connect();
        idle();
        // Without the services package even the user's SignIn opens no screen and just fails.
        activity.SignIn();
        idle();
        assertEquals(List.of("onSignInFailed()", "onSignInFailed()"), sent());
        assertNull(screen(activity));
    }

    @Test
    public void signOutStaysSignedOutUntilSignIn() {
        GPGSActivity activity = signedIn(null);
        sent();
        activity.SignOut();
        idle();
        assertEquals(List.of("onSignOutComplete()"), sent());
        assertFalse(activity.isConnected());
        // After SignOut an automatic Connect stays silent; only SignIn connects again.
        activity.Connect();
        idle();
        assertEquals(List.of(), sent());
        activity.SignIn();
        idle();
        assertEquals(List.of("onSignInSucceeded(alice@example.com)"), sent());
    }

    @Test
    public void callsBeforeSignInAskToSignInFirst() {
        installPlayServices();
        GPGSActivity activity = launch(null);
        activity.SubmitScore("lb1", 10);
        activity.UnlockAchievement("a1");
        activity.LoadState(1);
        activity.StartQuickGame(2, 4);
        idle();
        // Each of the four calls logs one request to sign in under this tag and sends nothing to
        // Unity.
        long asks = ShadowLog.getLogsForTag("****************").stream()
                .filter(item -> item.msg.endsWith("please sign in first!")).count();
        assertEquals(4, asks);
        assertEquals(List.of(), sent());
    }

    @Test
    public void anInvitationFromANotificationIsAcceptedAfterSignIn() {
        Invitation invitation = new Invitation("inv1", new Participant("p_bob", "bob", Participant.STATUS_JOINED));
        GPGSActivity activity = signedIn(new Intent().putExtra("invitation", invitation));
        // The launch invitation is joined only after the success message, opening its waiting
        // room.
        assertEquals(List.of("onSignInSucceeded(alice@example.com)",
                "onRoomJoinedOrCreated()"), sent());
        IntentForResult waitingRoom = screen(activity);
        assertEquals(activity.RC_WAITING_ROOM, waitingRoom.requestCode);
        assertTrue(waitingRoom.intent.getStringExtra("room").startsWith("room-inv1 "));
    }

    @Test
    public void aMatchFromANotificationIsStoredBeforeUnityIsTold() {
        TurnBasedMatch match = new TurnBasedMatch("match-9", new ArrayList<>(), 1, null, null);
        GPGSActivity activity = signedIn(new Intent().putExtra("turn_based_match", match));
        // The match is already stored when onTurnBasedMatchFoundOnConnect is sent, right after the
        // success message.
        assertSame(match, activity.GetTurnBasedMatch());
        assertEquals(List.of("onSignInSucceeded(alice@example.com)",
                "onTurnBasedMatchFoundOnConnect()"), sent());
    }
}
