/*
 * Signs the player in by connecting each requested Play services client in turn, then reports
 * success or failure to one listener. setup fills mClients from bit flags. onStart,
 * beginUserInitiatedSignIn and a resolved problem all start the chain through connect. Each
 * onConnected moves on to the next unconnected client, and the first failure stops the chain. That
 * failure is kept so a later user sign-in can open the service's resolution screen, whose answer
 * returns through onActivityResult. Screen results for other request codes, and cloud-save
 * callbacks, pass straight to the listener.
 */
package com.BRIROREL.EGPG;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.appstate.OnStateLoadedListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.OnSignOutCompleteListener;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects the Play game services clients that GPGSActivity asks for, one after the other, signs the
 * player in and out, and hands the results of the service's screens and the cloud-save answers on to
 * its listener.
 */
public class GameHelper implements GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener, OnSignOutCompleteListener, OnStateLoadedListener {

    /**
     * Implemented by whatever reacts to the helper; the sign-out and state callbacks it inherits
     * receive the calls the helper forwards unchanged.
     */
    public interface GameHelperListener extends OnSignOutCompleteListener, OnStateLoadedListener {
        void onSignInFailed();

        void onSignInSucceeded();

        void onInvitationFromInboxAccepted(int responseCode, Intent intent);

        void onMultiPlayersSelectedSuccessful(int resultCode, Intent intent);

        void onWaitingRoomResponse(int resultCode, Intent intent);

        void onTurnBasedMultiplayersSelected(int responseCode, Intent intent);

        void onLookAtTurnBasedMatchesResponse(int responseCode, Intent data);
    }

    /**
     * Replaced on every onStart; used to start the resolution screen and to read the request codes
     * compared in onActivityResult.
     */
    private GPGSActivity mActivity;
    /**
     * Set only by setup, which must run before any connect, because the end of the client chain
     * calls it.
     */
    private GameHelperListener mListener;
    private GamesClient mGamesClient;
    private AppStateClient mAppStateClient;
    /**
     * Filled in setup, games client before app-state client; this order is the connection order,
     * and an empty list counts as signed in.
     */
    private final List<GooglePlayServicesClient> mClients = new ArrayList<>();
    /** The last failed connection, kept until the next attempt. */
    private ConnectionResult mConnectionResult;
    /**
     * True only between beginUserInitiatedSignIn and the next success or failure; only while it is
     * set can a failure open a resolution screen.
     */
    private boolean mUserInitiatedSignIn;
    /** After a sign-out, only the user's own sign-in connects again. */
    private boolean mSignedOut;
    /**
     * Taken from the connection hint, so an invitation or match that came with the launch is
     * available once connected.
     */
    private String mInvitationId;
    private TurnBasedMatch mTurnBasedMatch;
    private boolean mDebugLog;
    private String mDebugTag = "GameHelper";

    public GameHelper(GPGSActivity activity) {
        mActivity = activity;
    }

    public void setup(GameHelperListener listener, int clientsToUse) {
        mListener = listener;
        // Each flag bit adds one client; with neither bit set no client exists, and connect
        // reports success at once.
        if ((clientsToUse & GPGSActivity.CLIENT_GAMES) != 0) {
            mGamesClient = new GamesClient.Builder(mActivity, this, this).create();
            mClients.add(mGamesClient);
        }
        if ((clientsToUse & GPGSActivity.CLIENT_APPSTATE) != 0) {
            mAppStateClient = new AppStateClient.Builder(mActivity, this, this).create();
            mClients.add(mAppStateClient);
        }
    }

    public void onStart(GPGSActivity activity) {
        mActivity = activity;
        // An automatic reconnect is skipped after signOut, until the user signs in again.
        if (!mSignedOut) {
            connect();
        }
    }

    public void onStop() {
        // Disconnects without setting mSignedOut, so the next onStart connects again.
        for (GooglePlayServicesClient client : mClients) {
            client.disconnect();
        }
    }

    public void beginUserInitiatedSignIn() {
        mSignedOut = false;
        mUserInitiatedSignIn = true;
        // Replaying the kept failure, now with the user flag set, lets onConnectionFailed open its
        // resolution screen instead of failing silently.
        if (mConnectionResult != null) {
            onConnectionFailed(mConnectionResult);
        } else {
            connect();
        }
    }

    public void signOut() {
        // Set first so that a later onStart does not reconnect; without a connected games client
        // the sign-out completes at once.
        mSignedOut = true;
        if (mGamesClient != null && mGamesClient.isConnected()) {
            mGamesClient.signOut(this);
        } else {
            onSignOutComplete();
        }
    }

    public boolean isSignedIn() {
        return nextClient() == null;
    }

    private void connect() {
        // Clears the kept failure so beginUserInitiatedSignIn will not replay an old one.
        mConnectionResult = null;
        connectNextClient();
    }

    private void connectNextClient() {
        GooglePlayServicesClient client = nextClient();
        if (client != null) {
            client.connect();
        } else {
            // Reached once every client is connected, including the case of an empty list.
            mUserInitiatedSignIn = false;
            mListener.onSignInSucceeded();
        }
    }

    /** The first requested client that is not connected, or null. */
    private GooglePlayServicesClient nextClient() {
        for (GooglePlayServicesClient client : mClients) {
            if (!client.isConnected()) {
                return client;
            }
        }
        return null;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // onConnected runs once per client, each with its own hint; the match field is overwritten
        // whenever a hint is present, null included, while the invitation id is set only when an
        // invitation is found.
        if (connectionHint != null) {
            Invitation invitation = connectionHint.getParcelable("invitation");
            if (invitation != null) {
                mInvitationId = invitation.getInvitationId();
            }
            mTurnBasedMatch = connectionHint.getParcelable("turn_based_match");
        }
        // Continues the chain: with games and app-state requested, the games client's onConnected
        // starts the app-state connect, and only the second onConnected reports success.
        connectNextClient();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        mConnectionResult = result;
        debugLog("Connection failed: " + result.getErrorCode());
        // Neither branch calls connectNextClient, so clients after the failed one stay unconnected
        // until connect runs again.
        if (mUserInitiatedSignIn && result.hasResolution()) {
            // The screen's answer comes back through onActivityResult with RC_RESOLVE.
            result.startResolutionForResult(mActivity, mActivity.RC_RESOLVE);
        } else {
            signInFailed();
        }
    }

    private void signInFailed() {
        // Cleared so a later automatic failure does not open a screen.
        mUserInitiatedSignIn = false;
        mListener.onSignInFailed();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == mActivity.RC_RESOLVE) {
            // A resolved problem restarts the whole chain from the first unconnected client.
            if (resultCode == Activity.RESULT_OK) {
                connect();
            } else {
                signInFailed();
            }
        } else if (requestCode == mActivity.RC_INVITATION_INBOX) {
            // Result codes and data pass on unchanged; request codes not listed here are ignored.
            mListener.onInvitationFromInboxAccepted(resultCode, data);
        } else if (requestCode == mActivity.RC_SELECT_PLAYERS) {
            mListener.onMultiPlayersSelectedSuccessful(resultCode, data);
        } else if (requestCode == mActivity.RC_WAITING_ROOM) {
            mListener.onWaitingRoomResponse(resultCode, data);
        } else if (requestCode == mActivity.RC_TURN_BASED_SELECT_PLAYERS) {
            mListener.onTurnBasedMultiplayersSelected(resultCode, data);
        } else if (requestCode == mActivity.RC_LOOK_AT_MATCHES) {
            mListener.onLookAtTurnBasedMatchesResponse(resultCode, data);
        }
    }

    @Override
    public void onSignOutComplete() {
        // Disconnects every client before telling the listener, so the clients report not
        // connected by then.
        onStop();
        mListener.onSignOutComplete();
    }

    @Override
    public void onStateLoaded(int statusCode, int stateKey, byte[] localData) {
        mListener.onStateLoaded(statusCode, stateKey, localData);
    }

    @Override
    public void onStateConflict(int stateKey, String resolvedVersion, byte[] localData, byte[] serverData) {
        mListener.onStateConflict(stateKey, resolvedVersion, localData, serverData);
    }

    public GamesClient getGamesClient() {
        return mGamesClient;
    }

    public AppStateClient getAppStateClient() {
        return mAppStateClient;
    }

    public String getInvitationId() {
        return mInvitationId;
    }

    public TurnBasedMatch getTurnBasedMatch() {
        return mTurnBasedMatch;
    }

    public void enableDebugLog(boolean enabled, String tag) {
        mDebugLog = enabled;
        mDebugTag = tag;
    }

    public void debugLog(String message) {
        if (mDebugLog) {
            Log.d(mDebugTag, message);
        }
    }
}
