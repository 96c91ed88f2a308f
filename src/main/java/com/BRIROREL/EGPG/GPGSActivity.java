/*
 * Connects Unity game code to Google Play game services: Unity calls the public methods for
 * sign-in, achievements, leaderboards, cloud save, real-time rooms and turn-based matches, and
 * results and events from the game-service listeners are passed back to the Unity object
 * "GPGManager" through UnitySendMessage, with multi-field payloads joined by "%". GameHelper owns
 * the clients and sign-in; onCreate must build it before any other call, and Connect starts the
 * connection. Room callbacks refresh mRoomId, mParticipants and mMyId through updateRoom, and the
 * real-time send methods read them. Turn-based callbacks store the current match through
 * updateMatch, and the match operations act on it.
 */
package com.BRIROREL.EGPG;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeReliableMessageSentListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.android.gms.games.multiplayer.turnbased.LoadMatchesResponse;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayerListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class GPGSActivity extends UnityPlayerActivity implements
GameHelper.GameHelperListener, 
RoomUpdateListener, 
RealTimeMessageReceivedListener,
RoomStatusUpdateListener, 
OnInvitationReceivedListener, 
TurnBasedMultiplayerListener,
RealTimeReliableMessageSentListener{
	
	/**
	 * Request codes for startActivityForResult; the results come back through onActivityResult,
	 * which hands them to mHelper.
	 */
	final int RC_RESOLVE          = 5000, 
	             RC_UNUSED          = 5001,
	             RC_INVITATION_INBOX = 10001,
	             RC_SELECT_PLAYERS = 10000,
	             RC_WAITING_ROOM = 10002,
	             RC_TURN_BASED_SELECT_PLAYERS = 20000,
	             RC_LOOK_AT_MATCHES = 20001;
	
	/**
	 * Bit flags naming which clients to set up; CLIENT_ALL is 1|2|4 = 7.
	 */
	public static final int CLIENT_GAMES = 1;
    public static final int CLIENT_PLUS = 2;
    public static final int CLIENT_APPSTATE = 4;
    public static final int CLIENT_ALL = 7;
    
	
	
	protected GameHelper mHelper;
    /**
     * Games plus app state: 1|4 = 5, passed to mHelper.setup in onCreate.
     */
    protected int mRequestedClients = CLIENT_GAMES | CLIENT_APPSTATE;
    
    private boolean serverOverLocalSave = true;
    /**
     * Snapshot of the current room's participants, replaced on every updateRoom; GetParticipants,
     * GetParticipant and SendReliableRealtimeMessageToAll read it.
     */
    private ArrayList<Participant> mParticipants = new ArrayList<Participant>();
    private int mNumPlayers = 0;
    private int mMinNumPlayers = 0;
    /**
     * Id of the current real-time room; while it is null, the send, dismiss and leave methods do
     * nothing.
     */
    private String mRoomId;
    private String mIncomingInvitationId;
    /**
     * This player's participant id in the current room, which differs from the player id; the
     * targeted send methods compare recipients against it to skip sending to self.
     */
    private String mMyId;
    private boolean mPlaying = false;
    /**
     * Last match reported by any turn-based callback; every turn-based action below uses its match
     * id and does nothing while it is null.
     */
    private TurnBasedMatch mTurnBasedMatch = null;
    /**
     * Set only by DismissWaitingRoom and cleared each time a waiting room is shown, so
     * onWaitingRoomResponse can tell a dismissal made from code.
     */
    private boolean mWaitRoomDismissedFromCode = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        mHelper = new GameHelper(this);
        // setup must run before anything else uses mHelper, because every client getter below goes
        // through it.
        mHelper.setup(this, mRequestedClients);
        enableDebugLog(true, "****************");
        // Keeps the screen on while the activity's window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		 super.onDestroy();
	     // Runs after super.onDestroy, stopping the helper once the activity is torn down.
	     mHelper.onStop();
	}
	
	@Override
    protected void onActivityResult(int request, int response, Intent data) {
        super.onActivityResult(request, response, data);
        // mHelper gets every activity result, including the request codes above.
        mHelper.onActivityResult(request, response, data);
    }
	
	protected GamesClient getGamesClient() {
        return mHelper.getGamesClient();
    }

    protected AppStateClient getAppStateClient() {
        return mHelper.getAppStateClient();
    }

    protected String getInvitationId() {
        return mHelper.getInvitationId();
    }

    protected void enableDebugLog(boolean enabled, String tag) {
        mHelper.enableDebugLog(enabled, tag);
    }
	
	@Override
	public void onSignInFailed() {
		// Empty string because UnitySendMessage takes a string argument even when there is no
		// data.
		UnityPlayer.UnitySendMessage("GPGManager", "onSignInFailed", "");
	}

	@Override
	public void onSignInSucceeded() {	
		// Clears room participants left over from an earlier session before anything new is
		// reported.
		mParticipants.clear();
		Player p = getGamesClient().getCurrentPlayer();
		String displayName = null;
        
        if (p == null) {
        	mHelper.debugLog("mGamesClient.getCurrentPlayer() is NULL!");
        } else {
        	displayName = p.getDisplayName();
        }
        
        // displayName stays null when the current player is unavailable, so Unity must handle a
        // null name.
        UnityPlayer.UnitySendMessage("GPGManager", "onSignInSucceeded", displayName);
         
        // listen for invitations and accept a pending one, if any
        getGamesClient().registerInvitationListener(this);
        // An invitation held by the helper at sign-in is accepted at once, so the player joins
        // that room without another step.
        if (getInvitationId() != null) {
            acceptInviteToRoom(getInvitationId());
        }
                
        // A match held by the helper becomes the current match before Unity is told one was found.
        if (mHelper.getTurnBasedMatch() != null) {
            updateMatch(mHelper.getTurnBasedMatch());
            UnityPlayer.UnitySendMessage("GPGManager", "onTurnBasedMatchFoundOnConnect", "");
        }
        
        getGamesClient().registerMatchUpdateListener(this);
    }

	@Override
	public void onSignOutComplete() {
		UnityPlayer.UnitySendMessage("GPGManager", "onSignOutComplete", "");
	}

	@Override
	public void onStateLoaded(int statusCode, int stateKey, byte[] localData) {
		// On success the payload is "status%key%data", for example "0%2%level=5"; the data is
		// decoded with the platform's default charset.
		if (statusCode == AppStateClient.STATUS_OK) {
            // successfully loaded data from App State
			UnityPlayer.UnitySendMessage("GPGManager", "onStateLoaded", statusCode+"%"+stateKey+"%"+(new String(localData)));
		} else {
			// On failure a single space stands in when no local data came with the error, keeping
			// three fields in the payload.
			String data = " ";
			if (localData != null) {
				data = new String(localData);
			}
            // error
            UnityPlayer.UnitySendMessage("GPGManager", "onStateLoadedFailed", statusCode+"%"+stateKey+"%"+data);
        }
	}

	@Override
	public void onStateConflict(int stateKey, String versionId, byte[] localData, byte[] serverData) {
		// the conflict is passed on to Unity, which resolves it via ResolveConflict
		String message = String.valueOf(stateKey)+"%"+(new String(localData))+"%"+String.valueOf(stateKey)+"%"+(new String(serverData))+"%"+versionId;
		// Payload is "key%local%key%server%versionId", with the key sent twice; Unity must return
		// versionId to ResolveConflict.
		UnityPlayer.UnitySendMessage("GPGManager", "onCloudUpdateStateConflict", message);
	}
	
	@Override
	public void onJoinedRoom(int statusCode, Room room) {
        // A failed join reports only the status code, and no waiting room is shown.
        if (statusCode != GamesClient.STATUS_OK) {
            UnityPlayer.UnitySendMessage("GPGManager", "onJoinedRoomFailed", statusCode+"");
            return;
        }

        // show the waiting room UI
        showWaitingRoom(room);
    }
	
	@Override
	public void onLeftRoom(int statusCode, String roomId) {
		// Sent whatever the status code is.
		UnityPlayer.UnitySendMessage("GPGManager", "onLeftRoom", "");
	}

	@Override
	public void onRoomConnected(int statusCode, Room room) {
		if (statusCode != GamesClient.STATUS_OK) {
			// Only a successful connection refreshes the stored room state.
			UnityPlayer.UnitySendMessage("GPGManager", "onRoomConnectedFailed", statusCode+"");
        } else {
            updateRoom(room);
        }		
	}

	@Override
	public void onRoomCreated(int statusCode, Room room) {
		if (statusCode != GamesClient.STATUS_OK) {
			// A failed create reports only the status code, and no waiting room is shown.
			UnityPlayer.UnitySendMessage("GPGManager", "onRoomCreatedFailed", statusCode+"");
			return;
		}

		// show the waiting room UI
		showWaitingRoom(room);		
	}

	@Override
	public void onRealTimeMessageReceived(RealTimeMessage message) {
		// Payload is the sender's participant id, one space, then the message text, so Unity
		// should split on the first space; the bytes are decoded with the default charset,
		// matching getBytes in the send methods.
		String data = message.getSenderParticipantId() + " " + (new String(message.getMessageData()));
		UnityPlayer.UnitySendMessage("GPGManager", "onRealTimeMessageReceived", data);		
	}
	@Override
	public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId) {
		// Payload is "status%token%recipient"; the token matches the reliable send that produced
		// it.
		UnityPlayer.UnitySendMessage("GPGManager", "onRealTimeMessageSent", statusCode+"%"+tokenId+"%"+recipientParticipantId);		
	}

	@Override
	public void onConnectedToRoom(Room room) {
		// Each room status callback below refreshes the stored room, so sends target current
		// participants.
		updateRoom(room);
	}

	@Override
	public void onDisconnectedFromRoom(Room room) {
		// Clearing the id makes every send and LeaveRoom a no-op until a new room is stored.
		mRoomId = null;
		UnityPlayer.UnitySendMessage("GPGManager", "onDisconnectedFromRoom", "");
	}

	@Override
	public void onPeerDeclined(Room room, List<String> peerIds) {
		updateRoom(room);
		// Payload is the count of participants with joined status, from getConnectedPeers, not the
		// count of peers who declined.
		UnityPlayer.UnitySendMessage("GPGManager", "onPeerDeclined", ""+getConnectedPeers(room));
	}

	@Override
	public void onPeerInvitedToRoom(Room room, List<String> peerIds) {
		updateRoom(room);
	}

	@Override
	public void onPeerJoined(Room room, List<String> peerIds) {
		updateRoom(room);
	}

	@Override
	public void onPeerLeft(Room room, List<String> peerIds) {
		updateRoom(room);
		// Reports the joined count after the peer left, for example "2" when three of four
		// participants remain joined but one of them has another status.
		UnityPlayer.UnitySendMessage("GPGManager", "onPeerLeft", ""+getConnectedPeers(room));
	}

	@Override
	public void onPeersConnected(Room room, List<String> peers) {
		updateRoom(room);
		UnityPlayer.UnitySendMessage("GPGManager", "onPeersConnected", ""+getConnectedPeers(room));
	}

	@Override
	public void onPeersDisconnected(Room room, List<String> peers) {
		updateRoom(room);
		UnityPlayer.UnitySendMessage("GPGManager", "onPeersDisconnected", ""+getConnectedPeers(room));
	}

	@Override
	public void onRoomAutoMatching(Room room) {
		updateRoom(room);
		// Sends the same Unity event as showWaitingRoom, so Unity can get it twice for one room.
		UnityPlayer.UnitySendMessage("GPGManager", "onRoomJoinedOrCreated", "");
	}

	@Override
	public void onRoomConnecting(Room room) {
		updateRoom(room);
	}

	@Override
	public void onInvitationReceived(Invitation invitation) {
		// Stored so the invitation can be referred to later; Unity gets it as the third field.
		mIncomingInvitationId = invitation.getInvitationId();
        // Payload is "inviterName%inviterParticipantId%invitationId".
        UnityPlayer.UnitySendMessage("GPGManager", "onInvitationReceived", invitation.getInviter().getDisplayName()+"%"+invitation.getInviter().getParticipantId()+"%"+mIncomingInvitationId);
	}

	@Override
	public void onInvitationRemoved(String invitationId) {
		
	}

	@Override
	public void onTurnBasedMatchCanceled(int statusCode, String matchId) {
		// Payload is "status%matchId".
		UnityPlayer.UnitySendMessage("GPGManager", "onTurnBasedMatchCanceled", statusCode+"%"+matchId);
	}

	@Override
	public void onTurnBasedMatchInitiated(int statusCode, TurnBasedMatch match) {
		// Each turn-based callback below stores the match before telling Unity, so a handler that
		// calls GetTurnBasedMatch sees the new match.
		updateMatch(match);
		UnityPlayer.UnitySendMessage("GPGManager", "onTurnBasedMatchInitiated", statusCode+"");
	}

	@Override
	public void onTurnBasedMatchLeft(int statusCode, TurnBasedMatch match) {
		updateMatch(match);
		UnityPlayer.UnitySendMessage("GPGManager", "onTurnBasedMatchLeft", statusCode+"");
	}

	@Override
	public void onTurnBasedMatchUpdated(int statusCode, TurnBasedMatch match) {
		updateMatch(match);
		UnityPlayer.UnitySendMessage("GPGManager", "onTurnBasedMatchUpdated", statusCode+"");
	}

	@Override
	public void onTurnBasedMatchesLoaded(int statusCode, LoadMatchesResponse response) {}

	@Override
	public void onTurnBasedMatchReceived(TurnBasedMatch match) {
		updateMatch(match);
		UnityPlayer.UnitySendMessage("GPGManager", "onTurnBasedMatchReceived", "");
	}

	@Override
	public void onTurnBasedMatchRemoved(String matchId) {
		UnityPlayer.UnitySendMessage("GPGManager", "onTurnBasedMatchRemoved", matchId);
	}

	@Override
	public void onLookAtTurnBasedMatchesResponse(int responseCode, Intent data) {
		// check result code, take the match that the user picked in the inbox
        if (responseCode == Activity.RESULT_OK) {
            TurnBasedMatch match = data
                    .getParcelableExtra("turn_based_match");
			
            // Unity is notified even when no match came back, in which case the previous match
            // stays current.
            if (match != null) {
				updateMatch(match); 
			}
			
			UnityPlayer.UnitySendMessage("GPGManager", "onLookAtTurnBasedMatchesResponse","");
        }
	}
	
	private RoomConfig.Builder makeBasicRoomConfigBuilder() {
        // Every room built here routes messages and status changes back to this activity.
        return RoomConfig.builder(this)
                .setMessageReceivedListener(this)
                .setRoomStatusUpdateListener(this);
    }

    private void acceptInviteToRoom(String invId) {
        RoomConfig.Builder roomConfigBuilder = makeBasicRoomConfigBuilder();
        // Room creation and joining both start with the same basic builder; only the invitation to
        // accept differs.
        roomConfigBuilder.setInvitationIdToAccept(invId);
        getGamesClient().joinRoom(roomConfigBuilder.build());		
    }
	
	private void showWaitingRoom(Room room) {
		mWaitRoomDismissedFromCode = false;
        // A minimum of Integer.MAX_VALUE players can never be reached, so the waiting room does
        // not close itself on a player count; it closes through the user or DismissWaitingRoom.
        Intent i = getGamesClient().getRealTimeWaitingRoomIntent(room, Integer.MAX_VALUE);
        // The result arrives as RC_WAITING_ROOM and is handled by onWaitingRoomResponse.
        startActivityForResult(i, RC_WAITING_ROOM);
        UnityPlayer.UnitySendMessage("GPGManager", "onRoomJoinedOrCreated", "");       
        // Stores the room after the waiting room is launched, so mRoomId is set for sends and
        // DismissWaitingRoom.
        updateRoom(room);
    }
	
	private void leaveRoom() {
		if (mRoomId == null) {
			Log.i("************", "Trying to leave room with null id");
			return;
		}
		try { 
			// mRoomId is cleared only if leaveRoom returns normally; after an exception it keeps
			// the old id.
			getGamesClient().leaveRoom(this, mRoomId);
			mRoomId = null;
		}
		catch (Exception e) {
			mHelper.debugLog("Exception: "+e.getMessage()+". gamesClient() not initialised; please sign in first!");
		}
	}
	
	// Store the room id, participants and own id. Call this method whenever the room data has changed.
	private void updateRoom(Room room) {
		// A null room is ignored and the previous room state is kept.
		if (room != null) {
			try {
				mRoomId = room.getRoomId();
				
				mParticipants.clear();
				// Replaces the list with the room's own participant list, not a filtered copy, so
				// it includes participants of every status.
				mParticipants = room.getParticipants();
				// Maps the signed-in player's id to this room's participant id; an exception
				// leaves the fields set before it unchanged.
				mMyId = room.getParticipantId(getGamesClient().getCurrentPlayerId());
			}
			catch (Exception e) {
				mHelper.debugLog("Exception: "+e.getMessage()+". gamesClient() not initialised; please sign in first!");
			}
		}
	}
	
	void startMultiplayerGame() {
		UnityPlayer.UnitySendMessage("GPGManager", "onStartMultiplayerGame", "");
	}
	
	
	
	/**
	 * Counts only participants whose status is joined; invited or declined ones are skipped, and a
	 * null room counts as 0.
	 */
	int getConnectedPeers(Room room) {
    	if (room == null) {
    		return 0;
    	}
    	else {
    		int counter = 0;
    		List<Participant> p = room.getParticipants();
    		for (Participant participant : p) {
    			if (Participant.STATUS_JOINED == participant.getStatus() ) {
    				counter++;
    			}
    		}
    		return counter;
    	}
    }
	
	public void updateMatch(TurnBasedMatch match) {
		mTurnBasedMatch = match;
    }
	
	/**
	 * Treats a deferred network operation like success, since it will be applied later; every
	 * other status code is a failure.
	 */
	private boolean checkStatusCode(TurnBasedMatch match, int statusCode) {
		switch (statusCode) {
        case GamesClient.STATUS_OK:
            return true;
        case GamesClient.STATUS_NETWORK_ERROR_OPERATION_DEFERRED:
            return true;
        default:
        	return false;
		}
	}

	
    
    
    // Test if signed in and the games client is connected
  	protected boolean isSignedIn() {
  		boolean r = false;
  		// Exceptions from an unset client count as not signed in, so this returns false instead of
  		// throwing.
  		try { r = (mHelper.isSignedIn() && getGamesClient().isConnected()); }
  		catch (Exception e) {}
  		return r;
  	}
  	
  	// Test if the games client is connected
  	public boolean isConnected() {
  		boolean r = false;
  		try { r = getGamesClient().isConnected(); }
  		catch (Exception e) {} 
  		return r;
  	}
  	
    public int isGooglePlayServicesAvailable() {
    	// Returns the library's status code; 0 means services are available, and other values say
    	// why not.
    	return GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
    }
  	
  	// Begin the sign-in process
  	public void SignIn() {
    	// Starts the sign-in flow; the outcome arrives through onSignInSucceeded or
    	// onSignInFailed.
    	mHelper.beginUserInitiatedSignIn();
    }
  	
    // Sign out
  	public void SignOut() {
    	mHelper.signOut();
    }
  	
	// Enable activity to connect
	public void Connect() {
		// Starts the helper's connection; the activity's own onStart does not, so Unity must call
		// this.
		mHelper.onStart(this);
	}
	
	// Get Player Details
	public Player GetPlayerDetails() {
		// Returns null when the client is not ready or has no current player.
		Player p = null;
		try {
			p = getGamesClient().getCurrentPlayer();
		}
		catch (Exception e) {
			mHelper.debugLog("Exception: "+e.getMessage()+". gamesClient() not initialised; please sign in first!");
		}
		return p;
	}
	
	
	
	// Show Achievements
	public void ShowAchievements() {
		try {
			Intent i = getGamesClient().getAchievementsIntent();
		    // RC_UNUSED because nothing is done with the result of this screen.
		    startActivityForResult(i, RC_UNUSED);
		}
		catch (Exception e) {
			mHelper.debugLog("Exception: "+e.getMessage()+". gamesClient() not initialised; please sign in first!");
		}
	}
	
	
	
	// Unlock Achievement
	public void UnlockAchievement(String achievementId) {
		try {
			getGamesClient().unlockAchievement(achievementId);
		}
		catch (Exception e) {
			mHelper.debugLog("Exception: "+e.getMessage()+". gamesClient() not initialised; please sign in first!");
		}
	}
	
	// Increment Achievement
	public void IncrementAchievement(String achievementId, int numSteps) {
		try {
			getGamesClient().incrementAchievement(achievementId, numSteps);
		}
		catch (Exception e) {
			mHelper.debugLog("Exception: "+e.getMessage()+". gamesClient() not initialised; please sign in first!");
		}
	}
	
	// Reveal Achievement
	public void RevealAchievement(String achievementId) {
		try {
			getGamesClient().revealAchievement(achievementId);
		}
		catch (Exception e) {
			mHelper.debugLog("Exception: "+e.getMessage()+". gamesClient() not initialised; please sign in first!");
		}
	}
	
	// Show all Leaderboards
	public void ShowLeaderboard() {
		try {
			Intent i = getGamesClient().getAllLeaderboardsIntent();
		    startActivityForResult(i, RC_UNUSED);
		}
		catch (Exception e) {
			mHelper.debugLog("Exception: "+e.getMessage()+". gamesClient() not initialised; please sign in first!");
		}
	}
	
	// Show one leaderboard
	public void ShowLeaderboard(String leaderboardId) {
		try {
			Intent i = getGamesClient().getLeaderboardIntent(leaderboardId);
		    startActivityForResult(i, RC_UNUSED);
		}
		catch (Exception e) {
			mHelper.debugLog("Exception: "+e.getMessage()+". gamesClient() not initialised; please sign in first!");
		}
	}
	
	// Submit a score to one leaderboard
	public void SubmitScore(String leaderboardId, int score) {
		try {
			getGamesClient().submitScore(leaderboardId, score);
		}
		catch (Exception e) {
			mHelper.debugLog("Exception: "+e.getMessage()+". gamesClient() not initialised; please sign in first!");
		}
	}
	
	// UpdateState
	public void UpdateState(int key, String data) {
		try {
			// Queues the update without a result callback; the string is encoded with the default
			// charset.
			getAppStateClient().updateState(key, data.getBytes());
		}
		catch (Exception e) {
			mHelper.debugLog("Exception: "+e.getMessage()+". appStateClient() not initialised; please sign in first!");
		}		
	}

    // UpdateStateImmediate
	public void UpdateStateImmediate(int key, String data) {
		try {
			// Passes mHelper as the listener for the write's result, unlike UpdateState.
			getAppStateClient().updateStateImmediate(mHelper, key, data.getBytes());
		}
		catch (Exception e) {
			mHelper.debugLog("Exception: "+e.getMessage()+". appStateClient() not initialised; please sign in first!");
		}		
	}
	
    // LoadState
	public void LoadState(int key) 	{
		try {
			// The loaded data or a conflict comes back through mHelper as the listener.
			getAppStateClient().loadState(mHelper, key);		
		}
		catch (Exception e) {
			mHelper.debugLog("Exception: "+e.getMessage()+". appStateClient() not initialised; please sign in first!");
		}
	}

    // ResolveConflict
	public void ResolveConflict(int stateKey, String versionId,String data) {
		try {
			// versionId must be the one from the latest conflict payload; data becomes the
			// resolved value.
			getAppStateClient().resolveState(mHelper,stateKey,versionId,data.getBytes());
		}
		catch (Exception e) {
			mHelper.debugLog("Exception: "+e.getMessage()+". appStateClient() not initialised; please sign in first!");
		}
	}
	
	public void ShowInvitations() {
		try {
			Intent intent = getGamesClient().getInvitationInboxIntent();
			// The chosen invitation comes back through onInvitationFromInboxAccepted.
			startActivityForResult(intent, RC_INVITATION_INBOX);
		}
		catch (Exception e) {
			mHelper.debugLog("Exception: "+e.getMessage()+". gamesClient() not initialised; please sign in first!");
		}
	}

	
	public void StartQuickGame(int min, int max ) {
		// A bit mask of 0 applies no exclusivity between auto-matched players.
		StartQuickGame(min, max, 0);
	}
	
	public void StartQuickGame(int min, int max,long exclusiveBitMask) {
		// Stores the requested maximum, not the number of players who actually join.
		mNumPlayers = max;

		Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(min, max, exclusiveBitMask);
		RoomConfig.Builder roomConfigBuilder = makeBasicRoomConfigBuilder();
		roomConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
		RoomConfig roomConfig = roomConfigBuilder.build();
		try { 
			// The result arrives in onRoomCreated, which shows the waiting room.
			getGamesClient().createRoom(roomConfig);
		}
		catch (Exception e) {
			mHelper.debugLog("Exception: "+e.getMessage()+". gamesClient() not initialised; please sign in first!");
		}
	}
	
	public void InvitePlayersGame(int min, int max, boolean allowAutomatch) { 
		mNumPlayers = max;

		try {
			Intent intent = getGamesClient().getRealTimeSelectOpponentsIntent(min, max, allowAutomatch);
			// The chosen players come back through onMultiPlayersSelectedSuccessful, which creates
			// the room.
			startActivityForResult(intent, RC_SELECT_PLAYERS);
		}
		catch (Exception e) {
			mHelper.debugLog("Exception: "+e.getMessage()+". gamesClient() not initialised; please sign in first!");
		}
	}
	
	// Send message unreliably to all players in room
	public void SendUnreliableRealTimeMessageToAll(String data) {
		try {
			// Nothing is sent until a room is stored; sends after onDisconnectedFromRoom are
			// dropped without a log.
			if (mRoomId != null) {
				getGamesClient().sendUnreliableRealTimeMessageToAll(data.getBytes(), mRoomId);
			}
		}
		catch (Exception e) {
			mHelper.debugLog("Exception: "+e.getMessage()+". gamesClient() not initialised; please sign in first!");
		}
	}
	
	public void SendUnreliableRealTimeMessage(String data, String participantID) {
		try {
			// Skips sending to this player's own participant id; an exception from the checks is
			// caught and logged below.
			if (mRoomId != null && !GetOwnParticipantID().equals(participantID)) {
				getGamesClient().sendUnreliableRealTimeMessage(data.getBytes(), mRoomId, participantID);
			}
		}
		catch (Exception e) {
			mHelper.debugLog("Exception: "+e.getMessage()+". gamesClient() not initialised; please sign in first!");
		}
	}
	
	public void SendReliableRealtimeMessage(String data, String participantID) {
		try {
			if (mRoomId != null && !GetOwnParticipantID().equals(participantID)) {
				// This activity is the listener, so each delivery result is reported through
				// onRealTimeMessageSent.
				getGamesClient().sendReliableRealTimeMessage(this, data.getBytes(), mRoomId, participantID);
			}
		}
		catch (Exception e) {
			mHelper.debugLog("Exception: "+e.getMessage()+". gamesClient() not initialised; please sign in first!");
		}
	}
	
	public void SendReliableRealtimeMessageToAll(String data) {
		// Sends one reliable message per participant with joined status; this player is skipped by
		// the own-id check, so each call yields one onRealTimeMessageSent per other joined player.
		if (mParticipants != null) {	
			for (int ii=0;ii< mParticipants.size();ii++){
				if (Participant.STATUS_JOINED == mParticipants.get(ii).getStatus()) {
					SendReliableRealtimeMessage(data, mParticipants.get(ii).getParticipantId());
				}
			}
		}
	}
	
	public void DismissWaitingRoom() {
		if (mRoomId != null) {
			// The flag must be set before finishActivity, so the resulting waiting room response
			// starts the game.
			mWaitRoomDismissedFromCode = true;
			finishActivity(RC_WAITING_ROOM);
		}
	}
	
	public void LeaveRoom() {
		try {
			leaveRoom();
		}
		catch (Exception e) {
			mHelper.debugLog("Exception: "+e.getMessage()+". gamesClient() not initialised; please sign in first!");
		}
	}
	
	public String[] GetParticipants() {
		// Returns null for an empty list, but an empty array when participants exist and none of
		// them has joined status.
		if (mParticipants == null || mParticipants.size() == 0) {
			return null;
		}
		else {
			List<String> list = new ArrayList<String>();
			
			for (int ii=0;ii< mParticipants.size();ii++){
				if (Participant.STATUS_JOINED == mParticipants.get(ii).getStatus()) {
					list.add(mParticipants.get(ii).getParticipantId());
				}
			}
			return list.toArray(new String[0]);
		}
	}
	
	public String GetOwnParticipantID() {
		// Null until updateRoom has stored a room.
		return mMyId;
	}
	
	public Participant GetParticipant(String participantID) {
		if (mParticipants != null ) {
			for (int ii=0;ii< mParticipants.size();ii++){
				// Matches by id whatever the participant's status; returns the first match or
				// null.
				if (mParticipants.get(ii).getParticipantId().equals(participantID)) {
					return mParticipants.get(ii);
				}
			}
		}
		return null;
	}
	
	public void AcceptInvitationToRoom(String id) {
		acceptInviteToRoom(id);
	}
	
	
	// Turn Based Games
	
	public void CheckTurnBasedGames() {
		try {
			Intent intent = getGamesClient().getMatchInboxIntent();
			// The chosen match comes back through onLookAtTurnBasedMatchesResponse.
			startActivityForResult(intent, RC_LOOK_AT_MATCHES);
		}
		catch (Exception e) {
			mHelper.debugLog("Exception: "+e.getMessage()+". gamesClient() not initialised; please sign in first!");
		}
	}
	
	public void StartTurnBasedMatch(int min, int max, boolean allowAutomatch) {
		try {
			Intent intent = getGamesClient().getTurnBasedSelectOpponentsIntent(min, max, allowAutomatch);
			// The chosen players come back through onTurnBasedMultiplayersSelected.
			startActivityForResult(intent, RC_TURN_BASED_SELECT_PLAYERS);
		}
		catch (Exception e) {
			mHelper.debugLog("Exception: "+e.getMessage()+". gamesClient() not initialised; please sign in first!");
		}
	}
	
	public void QuickTurnBasedMatch(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
		// Auto-match only, with no invited players; the criteria come from the room helper but
		// describe the match.
		Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers, maxAutoMatchPlayers, exclusiveBitMask);
        TurnBasedMatchConfig tbmc = TurnBasedMatchConfig.builder()
          .setAutoMatchCriteria(autoMatchCriteria)
          .build();
        try {
        	// This activity is the listener, so the new match arrives in
        	// onTurnBasedMatchInitiated, which stores it.
        	getGamesClient().createTurnBasedMatch(this, tbmc);
        }
        catch (Exception e) {
			mHelper.debugLog("Exception: "+e.getMessage()+". gamesClient() not initialised; please sign in first!");
		}
	}
	
	public void CancelTurnBasedGame() {
		try {
			if (mTurnBasedMatch != null ) { 
				// The cancel result comes back through onTurnBasedMatchCanceled.
				getGamesClient().cancelTurnBasedMatch(this, mTurnBasedMatch.getMatchId());
			}
        }
        catch (Exception e) {
			mHelper.debugLog("Exception: "+e.getMessage()+". gamesClient() not initialised; please sign in first!");
		}
	}
	
	public void LeaveTurnBasedGame() {
		try {
			if (mTurnBasedMatch != null ) { 
				// Leaves when it is not this player's turn; LeaveTurnBasedGameInTurn handles
				// leaving during a turn.
				getGamesClient().leaveTurnBasedMatch(this, mTurnBasedMatch.getMatchId());
			}
        }
        catch (Exception e) {
			mHelper.debugLog("Exception: "+e.getMessage()+". gamesClient() not initialised; please sign in first!");
		}
	}
	
	public void LeaveTurnBasedGameInTurn(String nextParticipantID) {
		try {
			if (mTurnBasedMatch != null ) { 
				// Leaving during a turn must hand the turn to nextParticipantID.
				getGamesClient().leaveTurnBasedMatchDuringTurn(this, mTurnBasedMatch.getMatchId(), nextParticipantID);
			}
        }
        catch (Exception e) {
			mHelper.debugLog("Exception: "+e.getMessage()+". gamesClient() not initialised; please sign in first!");
		}
	}
	
	public void FinishTurnBasedGame() {
		try {
			if (mTurnBasedMatch != null ) { 
				getGamesClient().finishTurnBasedMatch(this, mTurnBasedMatch.getMatchId());
			}
        }
        catch (Exception e) {
			mHelper.debugLog("Exception: "+e.getMessage()+". gamesClient() not initialised; please sign in first!");
		}
	}
	
	public void SendDataTurnBasedGame(byte[] data,String nextParticipantID) {
		try {
			if (mTurnBasedMatch != null ) { 
				// Sends the full match data as this turn's result and passes the turn to
				// nextParticipantID.
				getGamesClient().takeTurn(this, mTurnBasedMatch.getMatchId(), data , nextParticipantID);
			}
        }
        catch (Exception e) {
			mHelper.debugLog("Exception: "+e.getMessage()+". gamesClient() not initialised; please sign in first!");
		}
	}
	
	public void RematchTurnBasedGame() {
		try {
			if (mTurnBasedMatch != null ) { 
				// The rematch is created from the current match's id and is reported like a new
				// match.
				getGamesClient().rematchTurnBasedMatch(this, mTurnBasedMatch.getMatchId());
			}
        }
        catch (Exception e) {
			mHelper.debugLog("Exception: "+e.getMessage()+". gamesClient() not initialised; please sign in first!");
		}
	}
	
	public TurnBasedMatch GetTurnBasedMatch() {
		return mTurnBasedMatch;
	}
    
    // ****************************************************************************
    // ****************************************************************************
    // ************************ CALL BACKS ****************************************
    // ****************************************************************************
    // ****************************************************************************
    

	@Override
	public void onInvitationFromInboxAccepted(int responseCode, Intent intent) {
	    // Results other than OK are ignored, so cancelling the inbox does nothing.
	    if( responseCode == Activity.RESULT_OK) {
	    	// The inbox can return a match or an invitation; a match is handled like a pick from
	    	// the match inbox.
	    	if (intent.getParcelableExtra("turn_based_match") != null) {
	    		onLookAtTurnBasedMatchesResponse(responseCode,intent);
	    	}
	    	else {
	    		Bundle extras = intent.getExtras();
	    		Invitation invitation = extras.getParcelable("invitation");
	    		// Otherwise the returned extras are taken as a real-time invitation and its room
	    		// is joined.
	    		acceptInviteToRoom(invitation.getInvitationId());
	    	}
	    }		
	}

	@Override
	public void onMultiPlayersSelectedSuccessful(int resultCode,Intent intent) {
		if (resultCode == Activity.RESULT_OK) {
            // get the invitee list
            final ArrayList<String> invitees = intent
                    .getStringArrayListExtra("players");

            // get automatch criteria
            Bundle autoMatchCriteria = null;
            // Both counts default to 0 when the picker did not offer auto-match.
            int minAutoMatchPlayers = intent.getIntExtra("min_automatch_players", 0);
            int maxAutoMatchPlayers = intent.getIntExtra("max_automatch_players", 0);

            // Auto-match criteria are added only when at least one auto-match player was
            // requested; for example min 1 and max 2 allow one or two strangers, while 0 means
            // invited players only.
            if (minAutoMatchPlayers > 0) {
                    autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
                            minAutoMatchPlayers, maxAutoMatchPlayers, 0);
            } else {
                    autoMatchCriteria = null;
            }
            
            // create the room
            RoomConfig.Builder roomConfigBuilder = makeBasicRoomConfigBuilder();
            roomConfigBuilder.addPlayersToInvite(invitees);
            if (autoMatchCriteria != null) {
                    roomConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
            }
            RoomConfig roomConfig = roomConfigBuilder.build();
            // Creation goes through onRoomCreated and then to the waiting room, as with
            // StartQuickGame.
            getGamesClient().createRoom(roomConfig);
    	}
	}

	@Override
	public void onWaitingRoomResponse(int resultCode,Intent intent) {
	    // The code-dismissal flag is checked before the result code, so a waiting room closed
	    // through DismissWaitingRoom always starts the game, whatever result the waiting room
	    // reports.
	    if (mWaitRoomDismissedFromCode || resultCode == Activity.RESULT_OK) {
        	startMultiplayerGame();
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Waiting room was dismissed with the back button; Unity decides what to do.
            UnityPlayer.UnitySendMessage("GPGManager", "onWaitingRoomDismissed", ""+0);  
        } else if (resultCode == 10005) {
            // player wants to leave the room.
        	UnityPlayer.UnitySendMessage("GPGManager", "onWaitingRoomDismissed", ""+1);
        }
	}

	
	@Override
	public void onTurnBasedMultiplayersSelected(int responseCode, Intent intent) {
		if (responseCode == Activity.RESULT_OK) {
            // get the invitee list
            final ArrayList<String> invitees = intent
                    .getStringArrayListExtra("players");

            // get automatch criteria
            Bundle autoMatchCriteria = null;
            // The same picker extras as the real-time flow, read here for a turn-based match.
            int minAutoMatchPlayers = intent.getIntExtra("min_automatch_players", 0);
            int maxAutoMatchPlayers = intent.getIntExtra("max_automatch_players", 0);

            if (minAutoMatchPlayers > 0) {
                    autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
                            minAutoMatchPlayers, maxAutoMatchPlayers, 0);
            } else {
                    autoMatchCriteria = null;
            }
            
            // When no auto-match players were asked for, the builder receives null criteria,
            // leaving only the invited players.
            TurnBasedMatchConfig tbmc = TurnBasedMatchConfig.builder()
                    .addInvitedPlayers(invitees)
                    .setAutoMatchCriteria(autoMatchCriteria).build();
         		
         		// kick the match off
            getGamesClient().createTurnBasedMatch(this, tbmc);
                
    	}
	}

	@Override
	public void onP2PConnected(String participantId) {
	}

	@Override
	public void onP2PDisconnected(String participantId) {
	}

	
}
