/*
 * Checks cloud saves as Unity sees them, through the messages sent() returns; each message reads
 * status%key%data.
 */
package com.BRIROREL.EGPG;

import static com.BRIROREL.EGPG.Device.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStateTest {
    private GPGSActivity activity;

    @Before
    public void signIn() {
        activity = signedIn(null);
        // Drops the sign-in message so each test starts with an empty log.
        sent();
    }

    @Test
    public void updateStateStoresQuietlyForALaterLoad() {
        // A plain update sends no answer; only a later LoadState reports the stored data.
        activity.UpdateState(3, "gold=10");
        idle();
        assertEquals(List.of(), sent());
        activity.LoadState(3);
        idle();
        assertEquals(List.of("onStateLoaded(0%3%gold=10)"), sent());
    }

    @Test
    public void loadingAKeyNeverStoredFails() {
        activity.LoadState(3);
        idle();
        // The failure carries the status code shown and a single space in place of data.
        assertEquals(List.of("onStateLoadedFailed(2002%3% )"), sent());
    }

    @Test
    public void updateStateImmediateAnswers() {
        activity.UpdateStateImmediate(4, "lives=2");
        idle();
        assertEquals(List.of("onStateLoaded(0%4%lives=2)"), sent());
    }

    @Test
    public void aConflictGoesToUnityAndItsResolutionIsStored() {
        // Calls the helper's conflict callback directly; the message carries the key, local data,
        // the key again, server data and version.
        activity.mHelper.onStateConflict(5, "v7", "local".getBytes(), "server".getBytes());
        assertEquals(List.of("onCloudUpdateStateConflict(5%local%5%server%v7)"), sent());
        activity.ResolveConflict(5, "v7", "merged");
        idle();
        activity.LoadState(5);
        idle();
        // Resolving answers with the merged data itself, then LoadState returns it again, hence
        // two messages.
        assertEquals(List.of("onStateLoaded(0%5%merged)", "onStateLoaded(0%5%merged)"), sent());
    }
}
