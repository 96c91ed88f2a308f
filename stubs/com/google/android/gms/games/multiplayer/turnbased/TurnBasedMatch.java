// Stand-in for Google Play game services: a turn-based match as the service last gave it.
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.List;

public class TurnBasedMatch implements Parcelable {
    public static final int MATCH_STATUS_ACTIVE = 1;
    public static final int MATCH_STATUS_COMPLETE = 2;

    private final String mMatchId;
    private final List<Participant> mParticipants;
    private final int mStatus;
    private final String mPendingParticipantId;
    private final byte[] mData;

    public TurnBasedMatch(String matchId, List<Participant> participants, int status,
            String pendingParticipantId, byte[] data) {
        mMatchId = matchId;
        mParticipants = participants;
        mStatus = status;
        mPendingParticipantId = pendingParticipantId;
        mData = data;
    }

    public String getMatchId() {
        return mMatchId;
    }

    public List<Participant> getParticipants() {
        return mParticipants;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getPendingParticipantId() {
        return mPendingParticipantId;
    }

    public byte[] getData() {
        return mData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Without the real class's CREATOR, a match written here cannot be read back.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mMatchId);
        out.writeInt(mParticipants.size());
        for (Participant p : mParticipants) {
            out.writeString(p.getParticipantId());
            out.writeString(p.getDisplayName());
            out.writeInt(p.getStatus());
        }
        out.writeInt(mStatus);
        out.writeString(mPendingParticipantId);
        out.writeByteArray(mData);
    }
}
