/*
 * Keeps the app's one AppAuth AuthState in shared preferences, so that a sign-in outlives the
 * screens and the process.
 */
package com.dalbenia.rahul.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.Nullable;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.TokenResponse;

import org.json.JSONException;

/**
 * A single shared store, so every screen sees the same sign-in state.
 */
public class AuthStateManager {

    public static final String TAG = "AuthStateManager";
    public static final String STORE_NAME = "AuthState";
    public static final String KEY_STATE = "state";
    /**
     * Created on the first getInstance call and kept for the process.
     */
    public static AuthStateManager instance;

    public final SharedPreferences mPrefs;
    /**
     * Null until getCurrent first loads it; after that it holds the last state read or replaced.
     */
    public AuthState mCurrentAuthState;

    public AuthStateManager(Context context) {
        mPrefs = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The application context is used, so the shared instance holds on to no screen.
     */
    public static synchronized AuthStateManager getInstance(Context context) {
        if (instance == null) {
            instance = new AuthStateManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized AuthState getCurrent() {
        // It starts from an empty AuthState, so nothing stored, or stored text that cannot be
        // read, yields a signed-out state and never null.
        if (mCurrentAuthState == null) {
            mCurrentAuthState = new AuthState();
            String json = mPrefs.getString(KEY_STATE, null);
            if (json != null) {
                try {
                    mCurrentAuthState = AuthState.jsonDeserialize(json);
                } catch (JSONException ex) {
                    // The unreadable text stays in preferences until the next replace overwrites
                    // it.
                    Log.w(TAG, "Failed to read the stored AuthState, discarding", ex);
                }
            }
        }
        return mCurrentAuthState;
    }

    public synchronized AuthState replace(AuthState state) {
        // The state is stored synchronously before the cache is updated, so both hold the same
        // state once this returns.
        mPrefs.edit().putString(KEY_STATE, state.jsonSerializeString()).commit();
        mCurrentAuthState = state;
        return state;
    }

    /**
     * getCurrent runs first so the stored state is loaded before the response or error is merged
     * in; the result is then stored through replace.
     */
    public synchronized AuthState updateAfterAuthorization(@Nullable AuthorizationResponse response, @Nullable AuthorizationException ex) {
        AuthState current = getCurrent();
        current.update(response, ex);
        return replace(current);
    }

    public synchronized AuthState updateAfterTokenResponse(@Nullable TokenResponse response, @Nullable AuthorizationException ex) {
        AuthState current = getCurrent();
        current.update(response, ex);
        return replace(current);
    }
}
