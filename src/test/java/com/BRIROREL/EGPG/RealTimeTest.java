/*
 * Checks real-time multiplayer: opening rooms by quick game, picker or invitation, the waiting
 * room's answers, counts sent on room updates, failed room callbacks and messages within a room.
 * Service callbacks are called on the activity directly. What the activity sends is read in two
 * places: Unity messages through sent(), and outgoing room messages through the GamesClient log.
 */
package com.BRIROREL.EGPG;

import static com.BRIROREL.EGPG.Device.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RealTimeTest {
    /**
     * The own participant id, which the tests show is the account name with a p_ prefix.
     */
    private static final String ME = "p_alice@example.com";
    private static final Participant BOB = new Participant("p_bob", "bob", Participant.STATUS_JOINED);
    /** Alice and bob joined, carol declined. */
    private static final Room ROOM = new Room("room-1", List.of(new Participant(ME, "alice@example.com", 2), BOB,
            new Participant("p_carol", "carol", Participant.STATUS_DECLINED)));
    private GPGSActivity activity;

    @Before
    public void signIn() {
        activity = signedIn(null);
        sent();
    }

    /**
     * Opens a quick game, discards its message and returns the waiting room screen, so the test
     * starts with an empty Unity log.
     */
    private IntentForResult quickGame() {
        activity.StartQuickGame(2, 4);
        idle();
        sent();
        return screen(activity);
    }

    private static List<String> gamesClientLog() {
        // Reads without clearing; it must run before sent(), which clears every tag.
        return ShadowLog.getLogsForTag("GamesClient").stream().map(item -> item.msg).toList();
    }

    @Test
    public void quickGameOpensTheWaitingRoom() {
        activity.StartQuickGame(2, 4);
        idle();
        assertEquals(List.of("onRoomJoinedOrCreated()"), sent());
        assertEquals(activity.RC_WAITING_ROOM, screen(activity).requestCode);
        assertEquals(ME, activity.GetOwnParticipantID());
        // After a quick game the participant list holds only the own id.
        assertArrayEquals(new String[] {ME}, activity.GetParticipants());
    }

    @Test
    public void invitedPlayersGetARoomAndACancelledPickerNone() {
        activity.InvitePlayersGame(1, 3, true);
        IntentForResult picker = screen(activity);
        assertEquals(activity.RC_SELECT_PLAYERS, picker.requestCode);
        // The picker returns display names; the room screen then lists each one as invited under a
        // p_ id, bob becoming p_bob, next to the own joined entry.
        answer(activity, picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("players", new ArrayList<>(List.of("bob", "carol"))));
        assertEquals(List.of("onRoomJoinedOrCreated()"), sent());
        assertEquals("room-1 [p_alice@example.com=joined, p_bob=invited, p_carol=invited]",
                screen(activity).intent.getStringExtra("room"));

        activity.InvitePlayersGame(1, 3, true);
        // A cancelled picker sends nothing and opens no waiting room.
        answer(activity, screen(activity), Activity.RESULT_CANCELED, null);
        assertEquals(List.of(), sent());
        assertNull(screen(activity));
    }

    @Test
    public void waitingRoomAnswers() {
        IntentForResult waitingRoom = quickGame();
        // One waiting room answered three times: OK starts the game, RESULT_CANCELED sends
        // dismissed(0) and the code 10005 sends dismissed(1).
        answer(activity, waitingRoom, Activity.RESULT_OK, null);
        answer(activity, waitingRoom, Activity.RESULT_CANCELED, null);
        answer(activity, waitingRoom, 10005, null);
        assertEquals(List.of("onStartMultiplayerGame()", "onWaitingRoomDismissed(0)",
                "onWaitingRoomDismissed(1)"), sent());
    }

    @Test
    public void leaveRoomOrDismissTheWaitingRoomToStart() {
        quickGame();
        activity.LeaveRoom();
        idle();
        assertEquals(List.of("onLeftRoom()"), sent());
        IntentForResult waitingRoom = quickGame();
        // After DismissWaitingRoom the cancelled answer counts as the start of the game, not as a
        // dismissal.
        activity.DismissWaitingRoom();
        answer(activity, waitingRoom, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("onStartMultiplayerGame()"), sent());
    }

    @Test
    public void invitationsAreToldAndJoined() {
        activity.onInvitationReceived(new Invitation("inv1", BOB));
        // The received invitation is reported as name%participant id%invitation id, and accepting
        // it opens a room named room- plus that id.
        activity.AcceptInvitationToRoom("inv1");
        idle();
        assertEquals(List.of("onInvitationReceived(bob%p_bob%inv1)", "onRoomJoinedOrCreated()"), sent());
        assertTrue(screen(activity).intent.getStringExtra("room").startsWith("room-inv1 "));

        activity.ShowInvitations();
        IntentForResult inbox = screen(activity);
        assertEquals(activity.RC_INVITATION_INBOX, inbox.requestCode);
        // The inbox answered with an invitation joins its room; answered again with a match, it
        // reports the match response and stores that exact match.
        answer(activity, inbox, Activity.RESULT_OK, new Intent().putExtra("invitation", new Invitation("inv2", BOB)));
        assertEquals(List.of("onRoomJoinedOrCreated()"), sent());
        assertTrue(screen(activity).intent.getStringExtra("room").startsWith("room-inv2 "));

        TurnBasedMatch match = new TurnBasedMatch("match-7", List.of(BOB), 1, null, null);
        answer(activity, inbox, Activity.RESULT_OK, new Intent().putExtra("turn_based_match", match));
        assertEquals(List.of("onLookAtTurnBasedMatchesResponse()"), sent());
        assertSame(match, activity.GetTurnBasedMatch());
    }

    @Test
    public void roomUpdatesCountTheJoinedParticipants() {
        // Each room update reports 2, the joined count expected from ROOM, whatever id list is
        // passed; auto-matching is reported as a joined or created room.
        activity.onPeersConnected(ROOM, List.of("p_bob"));
        activity.onPeerLeft(ROOM, List.of());
        activity.onPeersDisconnected(ROOM, List.of());
        activity.onPeerDeclined(ROOM, List.of("p_carol"));
        activity.onRoomAutoMatching(ROOM);
        assertEquals(List.of("onPeersConnected(2)", "onPeerLeft(2)",
                "onPeersDisconnected(2)", "onPeerDeclined(2)",
                "onRoomJoinedOrCreated()"), sent());
        // Participants are looked up by id in the last room and returned as the same object, or
        // null for an unknown id.
        assertSame(BOB, activity.GetParticipant("p_bob"));
        assertNull(activity.GetParticipant("p_zed"));
    }

    @Test
    public void failedRoomsSendTheirCode() {
        // A non-zero status with no room sends the matching Failed message carrying that status.
        activity.onRoomCreated(7, null);
        activity.onJoinedRoom(8, null);
        activity.onRoomConnected(9, null);
        assertEquals(List.of("onRoomCreatedFailed(7)", "onJoinedRoomFailed(8)",
                "onRoomConnectedFailed(9)"), sent());
    }

    @Test
    public void messagesGoToOthersInTheRoom() {
        // Messages need a connected room; those addressed to the own id are dropped, and sending
        // to all reaches only p_bob, the other joined participant.
        activity.onRoomConnected(0, ROOM);
        activity.SendReliableRealtimeMessage("hello", "p_bob");
        activity.SendReliableRealtimeMessage("me", ME);
        activity.SendReliableRealtimeMessageToAll("all");
        activity.SendUnreliableRealTimeMessage("u1", "p_bob");
        activity.SendUnreliableRealTimeMessage("u2", ME);
        activity.SendUnreliableRealTimeMessageToAll("u3");
        idle();
        activity.onRealTimeMessageReceived(new RealTimeMessage("p_bob", "hi".getBytes()));
        // Reliable sends are logged once per recipient, while the unreliable send to all logs a
        // single line addressed to all.
        assertEquals(List.of("room-1 -> p_bob: hello", "room-1 -> p_bob: all", "room-1 -> p_bob: u1",
                "room-1 -> all: u3"), gamesClientLog());
        // Only reliable sends are confirmed, as status%token%recipient with tokens 1 and 2; the
        // received message arrives as sender id and text.
        assertEquals(List.of("onRealTimeMessageSent(0%1%p_bob)",
                "onRealTimeMessageSent(0%2%p_bob)", "onRealTimeMessageReceived(p_bob hi)"),
                sent());
    }

    @Test
    public void nothingIsSentWithoutARoom() {
        activity.SendReliableRealtimeMessage("before", "p_bob");
        activity.onRoomConnected(0, ROOM);
        // Disconnecting forgets the room, so sends before connecting and after disconnecting log
        // nothing.
        activity.onDisconnectedFromRoom(ROOM);
        activity.SendReliableRealtimeMessage("after", "p_bob");
        activity.SendUnreliableRealTimeMessageToAll("after");
        idle();
        assertEquals(List.of(), gamesClientLog());
        assertEquals(List.of("onDisconnectedFromRoom()"), sent());
    }
}
