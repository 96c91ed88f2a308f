// Stand-in for Google Play game services: a player, known by the name of its Google account.
package com.google.android.gms.games;

public class Player {
    private final String mName;

    public Player(String name) {
        mName = name;
    }

    public String getDisplayName() {
        return mName;
    }

    @Override
    public String toString() {
        return mName;
    }
}
