// Stand-in for Google Play game services: answers to the turn-based calls, and matches that
// change on the service.
package com.google.android.gms.games.multiplayer.turnbased;

public interface TurnBasedMultiplayerListener {
    void onTurnBasedMatchCanceled(int statusCode, String matchId);

    void onTurnBasedMatchInitiated(int statusCode, TurnBasedMatch match);

    void onTurnBasedMatchLeft(int statusCode, TurnBasedMatch match);

    void onTurnBasedMatchUpdated(int statusCode, TurnBasedMatch match);

    void onTurnBasedMatchesLoaded(int statusCode, LoadMatchesResponse response);

    void onTurnBasedMatchReceived(TurnBasedMatch match);

    void onTurnBasedMatchRemoved(String matchId);
}
