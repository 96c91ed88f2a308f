// Stand-in for Google Play game services: told when a sign-out is done.
package com.google.android.gms.games;

public interface OnSignOutCompleteListener {
    void onSignOutComplete();
}
