// Stand-in for Google Play game services: what a new or joined room is made from.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;

public final class RoomConfig {
    private final Builder mBuilder;

    private RoomConfig(Builder builder) {
        mBuilder = builder;
    }

    public RoomUpdateListener getRoomUpdateListener() {
        return mBuilder.mUpdateListener;
    }

    public String getInvitationId() {
        return mBuilder.mInvitationId;
    }

    public ArrayList<String> getInvitedPlayerIds() {
        return mBuilder.mInvitedPlayers;
    }

    public static Builder builder(RoomUpdateListener listener) {
        return new Builder(listener);
    }

    public static Bundle createAutoMatchCriteria(int minPlayers, int maxPlayers, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt("min_automatch_players", minPlayers);
        criteria.putInt("max_automatch_players", maxPlayers);
        criteria.putLong("exclusive_bit_mask", exclusiveBitMask);
        return criteria;
    }

    public static final class Builder {
        private final RoomUpdateListener mUpdateListener;
        private RealTimeMessageReceivedListener mMessageListener;
        private RoomStatusUpdateListener mStatusListener;
        private String mInvitationId;
        private final ArrayList<String> mInvitedPlayers = new ArrayList<>();
        /**
         * The message listener, status listener and auto-match criteria are stored but never read.
         * So rooms made here never deliver messages, status changes or auto-matched players, all
         * of which the service does.
         */
        private Bundle mAutoMatchCriteria;

        private Builder(RoomUpdateListener listener) {
            mUpdateListener = listener;
        }

        public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
            mMessageListener = listener;
            return this;
        }

        public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
            mStatusListener = listener;
            return this;
        }

        public Builder setInvitationIdToAccept(String invitationId) {
            mInvitationId = invitationId;
            return this;
        }

        public Builder addPlayersToInvite(ArrayList<String> playerIds) {
            mInvitedPlayers.addAll(playerIds);
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle criteria) {
            mAutoMatchCriteria = criteria;
            return this;
        }

        public RoomConfig build() {
            return new RoomConfig(this);
        }
    }
}
