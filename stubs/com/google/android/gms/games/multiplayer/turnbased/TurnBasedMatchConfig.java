// Stand-in for Google Play game services: what a new turn-based match is made from.
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;

import java.util.ArrayList;

public final class TurnBasedMatchConfig {
    private final ArrayList<String> mInvitedPlayers;
    private final Bundle mAutoMatchCriteria;

    private TurnBasedMatchConfig(Builder builder) {
        mInvitedPlayers = builder.mInvitedPlayers;
        // The auto-match criteria are kept but never read, so no auto-matched opponents join, as
        // they would with the service.
        mAutoMatchCriteria = builder.mAutoMatchCriteria;
    }

    public ArrayList<String> getInvitedPlayerIds() {
        return mInvitedPlayers;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final ArrayList<String> mInvitedPlayers = new ArrayList<>();
        private Bundle mAutoMatchCriteria;

        public Builder addInvitedPlayers(ArrayList<String> playerIds) {
            mInvitedPlayers.addAll(playerIds);
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle criteria) {
            mAutoMatchCriteria = criteria;
            return this;
        }

        public TurnBasedMatchConfig build() {
            return new TurnBasedMatchConfig(this);
        }
    }
}
