/*
 * The app's start. A user who is still signed in goes on to TokenActivity; anyone else is sent to
 * the sign-in page of the service named in the settings, which hands its answer to TokenActivity.
 * Either way TokenActivity gets the launcher's extras, such as a tapped notification's type.
 */
package com.dalbenia.rahul.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbenia.rahul.R;
import com.dalbenia.rahul.auth.AuthStateManager;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ResponseTypeValues;
import net.openid.appauth.connectivity.DefaultConnectionBuilder;

public class LauncherActivity extends AppCompatActivity {

    public static final String TAG = "LauncherActivity";
    /**
     * The running launcher, which TokenActivity finishes once the user is let in.
     */
    public static Activity activity;
    public AuthorizationService mAuthService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        activity = this;
        if (AuthStateManager.getInstance(this).getCurrent().isAuthorized()) {
            startActivity(new Intent(this, TokenActivity.class).putExtras(getIntent()));
            return;
        }
        mAuthService = new AuthorizationService(this, new AppAuthConfiguration.Builder()
                .setConnectionBuilder(DefaultConnectionBuilder.INSTANCE).build());
        AuthorizationServiceConfiguration.fetchFromIssuer(Uri.parse(getString(R.string.auth_issuer)),
                this::startAuthorization, DefaultConnectionBuilder.INSTANCE);
    }

    public final void startAuthorization(AuthorizationServiceConfiguration configuration, AuthorizationException ex) {
        if (configuration == null) {
            Log.e(TAG, "Failed to fetch the sign-in service's configuration", ex);
            Toast.makeText(getApplicationContext(), "Sign In is not available, please try again later", Toast.LENGTH_SHORT).show();
            return;
        }
        AuthorizationRequest request = new AuthorizationRequest.Builder(configuration,
                getString(R.string.auth_client_id), ResponseTypeValues.CODE, Uri.parse(getString(R.string.auth_redirect_uri)))
                .setScope(getString(R.string.auth_scope))
                .build();
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
        PendingIntent completion = PendingIntent.getActivity(this, 0,
                new Intent(this, TokenActivity.class).putExtras(getIntent()), flags);
        mAuthService.performAuthorizationRequest(request, completion);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAuthService != null) {
            mAuthService.dispose();
        }
    }
}
