// Stand-in for Google Play game services: a real-time room and its participants.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.List;

public class Room {
    private final String mRoomId;
    private final List<Participant> mParticipants;

    public Room(String roomId, List<Participant> participants) {
        mRoomId = roomId;
        mParticipants = participants;
    }

    public String getRoomId() {
        return mRoomId;
    }

    /** A new list each call. */
    public ArrayList<Participant> getParticipants() {
        return new ArrayList<>(mParticipants);
    }

    /** The stand-in's players are known by their account name, which is also their display name. */
    public String getParticipantId(String playerId) {
        for (Participant p : mParticipants) {
            if (p.getDisplayName().equals(playerId)) {
                return p.getParticipantId();
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return mRoomId + " " + mParticipants;
    }
}
