/*
 * Checks turn-based matches: starting one from the picker or quickly, taking turns, finishing,
 * leaving, cancelling, rematching and the match inbox. The activity keeps one current match, read
 * through GetTurnBasedMatch. Each of these calls updates it, and the service callbacks replace it.
 */
package com.BRIROREL.EGPG;

import static com.BRIROREL.EGPG.Device.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TurnBasedTest {
    private GPGSActivity activity;

    @Before
    public void signIn() {
        activity = signedIn(null);
        sent();
    }

    /** QuickTurnBasedMatch's own test. */
    private TurnBasedMatch quickMatch() {
        // Asserts the started message itself, so every test that uses this helper also checks
        // QuickTurnBasedMatch.
        activity.QuickTurnBasedMatch(1, 1, 0);
        idle();
        assertEquals(List.of("onTurnBasedMatchInitiated(0)"), sent());
        return activity.GetTurnBasedMatch();
    }

    @Test
    public void pickedPlayersStartAMatch() {
        activity.StartTurnBasedMatch(1, 2, false);
        IntentForResult picker = screen(activity);
        assertEquals(activity.RC_TURN_BASED_SELECT_PLAYERS, picker.requestCode);
        // The picked name becomes the match's second participant, with a p_ id.
        answer(activity, picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("players", new ArrayList<>(List.of("bob"))));
        assertEquals(List.of("onTurnBasedMatchInitiated(0)"), sent());
        assertEquals("p_bob", activity.GetTurnBasedMatch().getParticipants().get(1).getParticipantId());
    }

    @Test
    public void aTurnStoresTheDataAndTheNextParticipantThenFinishCompletes() {
        quickMatch();
        // A turn stores its data and the next participant in the current match and reports
        // updated(0).
        activity.SendDataTurnBasedGame("move1".getBytes(), "p_other");
        idle();
        assertEquals(List.of("onTurnBasedMatchUpdated(0)"), sent());
        assertEquals("move1", new String(activity.GetTurnBasedMatch().getData()));
        assertEquals("p_other", activity.GetTurnBasedMatch().getPendingParticipantId());
        // Finishing keeps the match current and marks it complete.
        activity.FinishTurnBasedGame();
        idle();
        assertEquals(List.of("onTurnBasedMatchUpdated(0)"), sent());
        assertEquals(TurnBasedMatch.MATCH_STATUS_COMPLETE, activity.GetTurnBasedMatch().getStatus());
    }

    @Test
    public void leaving() {
        quickMatch();
        // Leaving out of turn and in turn both report left(0); the in-turn leave passes the turn
        // to the given participant.
        activity.LeaveTurnBasedGame();
        activity.LeaveTurnBasedGameInTurn("p_other");
        idle();
        assertEquals(List.of("onTurnBasedMatchLeft(0)", "onTurnBasedMatchLeft(0)"), sent());
        assertEquals("p_other", activity.GetTurnBasedMatch().getPendingParticipantId());
    }

    @Test
    public void cancelAndRematch() {
        String first = quickMatch().getMatchId();
        // The rematch becomes the current match under a new id, so the cancel that follows names
        // the second id.
        activity.RematchTurnBasedGame();
        idle();
        assertEquals(List.of("onTurnBasedMatchInitiated(0)"), sent());
        String second = activity.GetTurnBasedMatch().getMatchId();
        assertNotEquals(first, second);
        activity.CancelTurnBasedGame();
        idle();
        assertEquals(List.of("onTurnBasedMatchCanceled(0%" + second + ")"), sent());
    }

    @Test
    public void nothingHappensWithoutAMatch() {
        // With no current match, none of these calls sends anything.
        activity.SendDataTurnBasedGame("x".getBytes(), "p_other");
        activity.FinishTurnBasedGame();
        activity.LeaveTurnBasedGame();
        activity.LeaveTurnBasedGameInTurn("p_other");
        activity.CancelTurnBasedGame();
        activity.RematchTurnBasedGame();
        idle();
        assertEquals(List.of(), sent());
    }

    @Test
    public void theMatchInboxStoresThePickedMatch() {
        String kept = quickMatch().getMatchId();
        activity.CheckTurnBasedGames();
        IntentForResult inbox = screen(activity);
        assertEquals(activity.RC_LOOK_AT_MATCHES, inbox.requestCode);
        // The inbox screen lists the ids of the matches known so far.
        assertEquals(List.of(kept), inbox.intent.getStringArrayListExtra("matches"));
        TurnBasedMatch picked = new TurnBasedMatch(kept, List.of(), 1, null, null);
        // The picked match replaces the current one as the same object.
        answer(activity, inbox, Activity.RESULT_OK, new Intent().putExtra("turn_based_match", picked));
        assertEquals(List.of("onLookAtTurnBasedMatchesResponse()"), sent());
        assertSame(picked, activity.GetTurnBasedMatch());
    }

    @Test
    public void matchesFromTheService() {
        TurnBasedMatch match = new TurnBasedMatch("match-5", List.of(), 1, null, null);
        activity.onTurnBasedMatchReceived(match);
        // A removal only reports the id; the received match stays current.
        activity.onTurnBasedMatchRemoved("match-5");
        assertEquals(List.of("onTurnBasedMatchReceived()", "onTurnBasedMatchRemoved(match-5)"),
                sent());
        assertSame(match, activity.GetTurnBasedMatch());
    }
}
