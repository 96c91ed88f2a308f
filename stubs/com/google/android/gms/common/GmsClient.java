// Stand-in for Google Play game services: the connection that the games and app-state clients
// share. It signs in as the device's first Google account, and answers later on the main thread.
package com.google.android.gms.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public abstract class GmsClient implements GooglePlayServicesClient {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private final ConnectionCallbacks mCallbacks;
    private final OnConnectionFailedListener mFailedListener;
    private String mAccount;

    protected GmsClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        mContext = context;
        mCallbacks = callbacks;
        mFailedListener = failedListener;
    }

    @Override
    public void connect() {
        post(() -> {
            int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
            Account[] accounts = AccountManager.get(mContext).getAccountsByType("com.google");
            if (code != ConnectionResult.SUCCESS) {
                mFailedListener.onConnectionFailed(new ConnectionResult(code, null));
            } else if (accounts.length == 0) {
                // The real service offers a sign-in PendingIntent as the resolution; this is a
                // plain Intent.
                mFailedListener.onConnectionFailed(
                        new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, new Intent("sign_in")));
            } else {
                mAccount = accounts[0].name;
                // A notification that starts the game leaves its invitation or match in these extras.
                mCallbacks.onConnected(mContext instanceof Activity
                        ? ((Activity) mContext).getIntent().getExtras() : null);
            }
        });
    }

    @Override
    public void disconnect() {
        mAccount = null;
    }

    @Override
    public boolean isConnected() {
        return mAccount != null;
    }

    /** The signed-in account's name; throws when the client is not connected. */
    protected String account() {
        if (mAccount == null) {
            throw new IllegalStateException("not connected");
        }
        return mAccount;
    }

    protected void post(Runnable answer) {
        mMain.post(answer);
    }
}
