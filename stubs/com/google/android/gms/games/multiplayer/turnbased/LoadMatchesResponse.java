// Stand-in for Google Play game services: the matches that a load returns. GPGSActivity only
// names the type, and the stand-in never loads matches.
package com.google.android.gms.games.multiplayer.turnbased;

public final class LoadMatchesResponse {
}
