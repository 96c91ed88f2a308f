// Stand-in for Google Play game services: the cloud-save client. It keeps the saved data by key.
package com.google.android.gms.appstate;

import android.content.Context;

import com.google.android.gms.common.GmsClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The resolvedVersion argument is ignored and the data simply overwrites the key. onStateConflict
 * is never called here, while the service reports conflicts through it and checks that version.
 */
public class AppStateClient extends GmsClient {
    public static final int STATUS_OK = 0;
    public static final int STATUS_STATE_KEY_NOT_FOUND = 2002;

    private final Map<Integer, byte[]> mStates = new HashMap<>();

    private AppStateClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        super(context, callbacks, failedListener);
    }

    public void updateState(int stateKey, byte[] data) {
        account();
        mStates.put(stateKey, data);
    }

    public void updateStateImmediate(OnStateLoadedListener listener, int stateKey, byte[] data) {
        updateState(stateKey, data);
        loadState(listener, stateKey);
    }

    public void loadState(OnStateLoadedListener listener, int stateKey) {
        account();
        byte[] data = mStates.get(stateKey);
        post(() -> listener.onStateLoaded(data == null ? STATUS_STATE_KEY_NOT_FOUND : STATUS_OK, stateKey, data));
    }

    public void resolveState(OnStateLoadedListener listener, int stateKey, String resolvedVersion, byte[] data) {
        updateStateImmediate(listener, stateKey, data);
    }

    public static final class Builder {
        private final AppStateClient mClient;

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            mClient = new AppStateClient(context, callbacks, failedListener);
        }

        public AppStateClient create() {
            return mClient;
        }
    }
}
