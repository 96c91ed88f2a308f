// Stand-in for Google Play game services: the games client. It keeps the player's achievements,
// best scores and matches, and logs each real-time message it sends (tag "GamesClient"). A screen
// is an Intent whose action names it and whose extras carry what it shows.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.GmsClient;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeReliableMessageSentListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.function.UnaryOperator;

public class GamesClient extends GmsClient {
    public static final int STATUS_OK = 0;
    public static final int STATUS_INTERNAL_ERROR = 1;
    public static final int STATUS_NETWORK_ERROR_OPERATION_DEFERRED = 5;

    private final Map<String, String> mAchievements = new TreeMap<>();
    private final Map<String, Integer> mSteps = new TreeMap<>();
    private final Map<String, Long> mBestScores = new TreeMap<>();
    private final Map<String, TurnBasedMatch> mMatches = new TreeMap<>();
    /**
     * Neither listener is ever called, because this stub receives no invitations and no other
     * player's turns. The service reports both through these listeners.
     */
    private OnInvitationReceivedListener mInvitationListener;
    private TurnBasedMultiplayerListener mMatchUpdateListener;
    private int mLastRoom;
    private int mLastMatch;
    private int mLastToken;

    private GamesClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        super(context, callbacks, failedListener);
    }

    public void signOut(OnSignOutCompleteListener listener) {
        account();
        disconnect();
        post(listener::onSignOutComplete);
    }

    public Player getCurrentPlayer() {
        return new Player(account());
    }

    public String getCurrentPlayerId() {
        return account();
    }

    public void registerInvitationListener(OnInvitationReceivedListener listener) {
        account();
        mInvitationListener = listener;
    }

    public void registerMatchUpdateListener(TurnBasedMultiplayerListener listener) {
        account();
        mMatchUpdateListener = listener;
    }

    // Achievements and leaderboards

    public void unlockAchievement(String id) {
        account();
        mAchievements.put(id, "unlocked");
    }

    public void revealAchievement(String id) {
        account();
        mAchievements.putIfAbsent(id, "revealed");
    }

    public void incrementAchievement(String id, int numSteps) {
        account();
        int steps = mSteps.merge(id, numSteps, Integer::sum);
        // Steps only pile up; they never unlock the achievement, because no total is known here.
        // The service unlocks an incremental achievement once its steps reach the total.
        mAchievements.merge(id, steps + " steps", (old, now) -> old.equals("unlocked") ? old : now);
    }

    public Intent getAchievementsIntent() {
        account();
        Intent screen = new Intent("achievements");
        mAchievements.forEach(screen::putExtra);
        return screen;
    }

    public void submitScore(String leaderboardId, long score) {
        account();
        // Always keeps the higher score, whereas a real leaderboard may rank lower scores as
        // better.
        mBestScores.merge(leaderboardId, score, Math::max);
    }

    public Intent getAllLeaderboardsIntent() {
        account();
        Intent screen = new Intent("leaderboards");
        mBestScores.forEach(screen::putExtra);
        return screen;
    }

    public Intent getLeaderboardIntent(String leaderboardId) {
        account();
        Intent screen = new Intent("leaderboard").putExtra("leaderboard", leaderboardId);
        return mBestScores.containsKey(leaderboardId)
                ? screen.putExtra(leaderboardId, (long) mBestScores.get(leaderboardId)) : screen;
    }

    // Real-time multiplayer

    public Intent getRealTimeSelectOpponentsIntent(int minPlayers, int maxPlayers, boolean allowAutomatch) {
        return selectOpponents("select_opponents_real_time", minPlayers, maxPlayers, allowAutomatch);
    }

    public Intent getInvitationInboxIntent() {
        account();
        return new Intent("invitation_inbox");
    }

    public Intent getRealTimeWaitingRoomIntent(Room room, int minParticipantsToStart) {
        account();
        return new Intent("waiting_room").putExtra("room", room.toString())
                .putExtra("min_participants_to_start", minParticipantsToStart);
    }

    /** A new room: you joined, the invited players invited. */
    public void createRoom(RoomConfig config) {
        Room room = new Room("room-" + ++mLastRoom, participants(config.getInvitedPlayerIds()));
        RoomUpdateListener listener = config.getRoomUpdateListener();
        // Only onRoomCreated is called here. The service also calls onRoomConnected once all
        // participants connect, which never happens in this stub.
        post(() -> listener.onRoomCreated(STATUS_OK, room));
    }

    /** The room of the config's invitation, which you join. */
    public void joinRoom(RoomConfig config) {
        // The joined room holds only you, without the inviter or the other players that the
        // service's room would list.
        Room room = new Room("room-" + config.getInvitationId(), participants(new ArrayList<>()));
        RoomUpdateListener listener = config.getRoomUpdateListener();
        post(() -> listener.onJoinedRoom(STATUS_OK, room));
    }

    public void leaveRoom(RoomUpdateListener listener, String roomId) {
        account();
        post(() -> listener.onLeftRoom(STATUS_OK, roomId));
    }

    public int sendReliableRealTimeMessage(RealTimeReliableMessageSentListener listener, byte[] messageData,
            String roomId, String recipientParticipantId) {
        int token = send(messageData, roomId, recipientParticipantId);
        post(() -> listener.onRealTimeMessageSent(STATUS_OK, token, recipientParticipantId));
        return token;
    }

    public int sendUnreliableRealTimeMessage(byte[] messageData, String roomId, String recipientParticipantId) {
        return send(messageData, roomId, recipientParticipantId);
    }

    public int sendUnreliableRealTimeMessageToAll(byte[] messageData, String roomId) {
        return send(messageData, roomId, "all");
    }

    private int send(byte[] messageData, String roomId, String recipient) {
        account();
        // Messages are only logged, never delivered to the recipient.
        Log.i("GamesClient", roomId + " -> " + recipient + ": " + new String(messageData));
        return ++mLastToken;
    }

    // Turn-based multiplayer

    public Intent getTurnBasedSelectOpponentsIntent(int minPlayers, int maxPlayers, boolean allowAutomatch) {
        return selectOpponents("select_opponents_turn_based", minPlayers, maxPlayers, allowAutomatch);
    }

    public Intent getMatchInboxIntent() {
        account();
        return new Intent("match_inbox").putStringArrayListExtra("matches", new ArrayList<>(mMatches.keySet()));
    }

    /** A new match of you and the invited players, your turn first. */
    public void createTurnBasedMatch(TurnBasedMultiplayerListener listener, TurnBasedMatchConfig config) {
        initiate(listener, participants(config.getInvitedPlayerIds()));
    }

    public void rematchTurnBasedMatch(TurnBasedMultiplayerListener listener, String matchId) {
        account();
        TurnBasedMatch match = mMatches.get(matchId);
        if (match == null) {
            post(() -> listener.onTurnBasedMatchInitiated(STATUS_INTERNAL_ERROR, null));
        } else {
            initiate(listener, match.getParticipants());
        }
    }

    public void takeTurn(TurnBasedMultiplayerListener listener, String matchId, byte[] matchData,
            String pendingParticipantId) {
        change(matchId, listener::onTurnBasedMatchUpdated, match -> new TurnBasedMatch(matchId,
                match.getParticipants(), match.getStatus(), pendingParticipantId, matchData));
    }

    public void finishTurnBasedMatch(TurnBasedMultiplayerListener listener, String matchId) {
        change(matchId, listener::onTurnBasedMatchUpdated, match -> new TurnBasedMatch(matchId,
                match.getParticipants(), TurnBasedMatch.MATCH_STATUS_COMPLETE, null, match.getData()));
    }

    public void leaveTurnBasedMatch(TurnBasedMultiplayerListener listener, String matchId) {
        // The match comes back unchanged and your participant stays joined, whereas the service
        // marks you as having left.
        change(matchId, listener::onTurnBasedMatchLeft, match -> match);
    }

    public void leaveTurnBasedMatchDuringTurn(TurnBasedMultiplayerListener listener, String matchId,
            String pendingParticipantId) {
        change(matchId, listener::onTurnBasedMatchLeft, match -> new TurnBasedMatch(matchId,
                match.getParticipants(), match.getStatus(), pendingParticipantId, match.getData()));
    }

    public void cancelTurnBasedMatch(TurnBasedMultiplayerListener listener, String matchId) {
        account();
        int status = mMatches.remove(matchId) == null ? STATUS_INTERNAL_ERROR : STATUS_OK;
        post(() -> listener.onTurnBasedMatchCanceled(status, matchId));
    }

    private void initiate(TurnBasedMultiplayerListener listener, List<Participant> participants) {
        String matchId = "match-" + ++mLastMatch;
        TurnBasedMatch match = new TurnBasedMatch(matchId, participants, TurnBasedMatch.MATCH_STATUS_ACTIVE,
                participants.get(0).getParticipantId(), null);
        mMatches.put(matchId, match);
        post(() -> listener.onTurnBasedMatchInitiated(STATUS_OK, match));
    }

    /** Replaces a kept match with its changed form and answers with it, or with an error. */
    private void change(String matchId, BiConsumer<Integer, TurnBasedMatch> answer,
            UnaryOperator<TurnBasedMatch> how) {
        account();
        TurnBasedMatch match = mMatches.computeIfPresent(matchId, (id, old) -> how.apply(old));
        post(() -> answer.accept(match == null ? STATUS_INTERNAL_ERROR : STATUS_OK, match));
    }

    /** You, joined, then each invited player; the participant ids are "p_" and the player's name. */
    private ArrayList<Participant> participants(List<String> invitedPlayers) {
        ArrayList<Participant> participants = new ArrayList<>();
        participants.add(new Participant("p_" + account(), account(), Participant.STATUS_JOINED));
        for (String player : invitedPlayers) {
            participants.add(new Participant("p_" + player, player, Participant.STATUS_INVITED));
        }
        return participants;
    }

    private Intent selectOpponents(String action, int minPlayers, int maxPlayers, boolean allowAutomatch) {
        account();
        return new Intent(action).putExtra("min_players", minPlayers).putExtra("max_players", maxPlayers)
                .putExtra("allow_automatch", allowAutomatch);
    }

    public static final class Builder {
        private final GamesClient mClient;

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            mClient = new GamesClient(context, callbacks, failedListener);
        }

        public GamesClient create() {
            return mClient;
        }
    }
}
