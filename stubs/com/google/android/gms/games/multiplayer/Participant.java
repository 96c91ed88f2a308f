// Stand-in for Google Play game services: a player in a room or a match.
package com.google.android.gms.games.multiplayer;

public class Participant {
    public static final int STATUS_INVITED = 1;
    public static final int STATUS_JOINED = 2;
    public static final int STATUS_DECLINED = 3;
    public static final int STATUS_LEFT = 4;

    private final String mParticipantId;
    private final String mDisplayName;
    private final int mStatus;

    public Participant(String participantId, String displayName, int status) {
        mParticipantId = participantId;
        mDisplayName = displayName;
        mStatus = status;
    }

    public String getParticipantId() {
        return mParticipantId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public int getStatus() {
        return mStatus;
    }

    @Override
    public String toString() {
        return mParticipantId + "=" + (mStatus == STATUS_JOINED ? "joined" : mStatus == STATUS_INVITED ? "invited" : mStatus);
    }
}
