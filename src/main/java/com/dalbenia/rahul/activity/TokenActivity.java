/*
 * Completes an OpenID sign-in through AppAuth, then logs the user into the school backend and
 * routes to the next screen. onStart either reuses a stored authorized state or exchanges an
 * authorization code from the launching intent. After a 500 ms delay it fetches userinfo with
 * fresh tokens on a single-thread executor, and displayAuthorized hands the userinfo "sub" claim
 * to a Retrofit login call. The login status decides between signing out, forcing an app update,
 * or saving profile data to shared preferences and opening the OTP, password-change or profile
 * screen. The main thread and the executor share mUserInfoJson, and onDestroy removes pending
 * delayed fetches before disposing the auth service.
 */
package com.dalbenia.rahul.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.rahul.R;
import com.dalbenia.rahul.auth.AuthStateManager;
import com.dalbenia.rahul.model.LoginModel;
import com.dalbenia.rahul.model.LoginResponse;
import com.dalbenia.rahul.services.ApiClient;
import com.dalbenia.rahul.services.ApiInterface;
import com.dalbenia.rahul.utils.TransparentProgressDialog;
import com.dalbenia.rahul.utils.Utility;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceDiscovery;
import net.openid.appauth.ClientAuthentication;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;
import net.openid.appauth.connectivity.DefaultConnectionBuilder;

import okio.BufferedSource;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Suppresses the lint missing-permission warning for the whole class, which covers the
 * getActiveNetworkInfo calls in loadLoginData that need the network-state permission.
 */
@SuppressLint("MissingPermission")
public class TokenActivity extends AppCompatActivity {

    public static final String TAG = TokenActivity.class.getCanonicalName();
    /**
     * Parsed userinfo response, held in an AtomicReference because the executor thread writes it
     * and the main thread reads it. It is set to null when token refresh or endpoint URL building
     * fails; a network or parse error leaves the previous value in place.
     */
    public final AtomicReference<JSONObject> mUserInfoJson = new AtomicReference<>();
    public AuthStateManager mStateManager;
    public AuthorizationService mAuthService;
    public ExecutorService mExecutor;
    /**
     * The no-argument Handler binds to the Looper of the creating thread, here the main thread, so
     * delayed userinfo fetches run there.
     */
    public final Handler mHandler = new Handler();
    /**
     * One editor is shared by the login callback and moveToNextPage; its writes persist only at
     * the explicit commit calls.
     */
    public SharedPreferences.Editor mEditor;
    public TransparentProgressDialog mProgressbar;
    public String deviceid = null;
    public String deviceName="";
    public String deviceMan="";
    public String deviceType="";
    public String versionName = "";
    public String packageName = "";
    public String playstoreURL = "";
    public String regId;
    public Activity activity;
    /**
     * Static application context, set in onCreate and passed to the Utility sign-out and
     * session-clearing helpers.
     */
    public static Context context;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        mStateManager = AuthStateManager.getInstance(this);
        // A single thread makes userinfo requests run one at a time, in submission order.
        mExecutor = Executors.newSingleThreadExecutor();
        context = getApplicationContext();
        mAuthService = new AuthorizationService(this, new AppAuthConfiguration.Builder()
                .setConnectionBuilder(DefaultConnectionBuilder.INSTANCE).build());

        setContentView(R.layout.activity_splash_screen);
        // The editor is kept for the login results, and the same preferences supply the stored
        // registration id.
        SharedPreferences mPrefs = getSharedPreferences("",MODE_PRIVATE);
        mEditor = mPrefs.edit();
        mProgressbar = new TransparentProgressDialog(TokenActivity.this, R.drawable.spinner_loading_imag);

        deviceid = Utility.getDeviceId(TokenActivity.this);
        deviceName = Build.MODEL;
        deviceMan = Build.MANUFACTURER;
        // regId is still null here, so a missing "RegisterId" key leaves it null; getLoginData
        // then sends an empty device_token.
        regId =  mPrefs.getString("RegisterId", regId);

        // If the package lookup fails, packageName is already set, but versionName and
        // playstoreURL stay empty strings.
        try {
            packageName = getApplicationContext().getPackageName();
            versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
            playstoreURL = "https://play.google.com/store/apps/details?id="+packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // For example, manufacturer M and model X1 give "Android,M,X1", which is sent as
        // device_type.
        deviceType = "Android,"+deviceMan+","+deviceName;

        // Restores the userinfo text written by onSaveInstanceState so displayAuthorized can use
        // it after recreation; unparsable text is dropped and fetched again on the authorized path
        // of onStart.
        if (savedInstanceState != null) {
            String savedUserInfo = savedInstanceState.getString("userInfo");
            if (savedUserInfo != null) {
                try {
                    mUserInfoJson.set(new JSONObject(savedUserInfo));
                } catch (JSONException ex) {
                    Log.e(TAG, "Failed to parse saved user info JSON, discarding", ex);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Submitting to a shut-down executor throws RejectedExecutionException, so a fresh one is
        // made if shutdownNow already ran.
        if (mExecutor.isShutdown()) {
            mExecutor = Executors.newSingleThreadExecutor();
        }
        // On the authorized path, displayAuthorized acts only if userinfo was restored.
        // getUserInfo then fetches it again, and displayAuthorized runs a second time with the new
        // sub.
        if (mStateManager.getCurrent().isAuthorized()) {
            displayAuthorized();
            getUserInfo();

            return;
        }

        // the stored AuthState is incomplete, so check if we are currently receiving the result of
        // the authorization flow from the browser.
        AuthorizationResponse response = AuthorizationResponse.fromIntent(getIntent());
        // The browser result arrives as intent extras; both values are null when the activity was
        // launched without one.
        AuthorizationException ex = AuthorizationException.fromIntent(getIntent());

        // Either outcome, success or error, is recorded in the stored AuthState before the branch
        // below.
        if (response != null || ex != null) {
            mStateManager.updateAfterAuthorization(response, ex);
        }

        // With a code present, it is exchanged for tokens and the result goes to
        // handleCodeExchangeResponse.
        if (response != null && response.authorizationCode != null) {
            // authorization code exchange is required
            mStateManager.updateAfterAuthorization(response, ex);
            exchangeAuthorizationCode(response);
        } else if (ex != null) {
            // Both not-authorized branches clear the sessions; the message is only logged.
            displayNotAuthorized("You are Signed Out");
        } else {
            displayNotAuthorized("Sign In is required");
        }
    }

    public final void getUserInfo() {
        // Waits 500 ms on the main handler before asking for fresh tokens; onDestroy removes this
        // callback if it has not yet run.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchUserInfo();
            }
        }, 500);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        if (mUserInfoJson.get() != null) {
            // AtomicReference.toString returns the held JSONObject's text, which onCreate parses
            // back.
            state.putString("userInfo", mUserInfoJson.toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A user info fetch still waiting for its delay would reach the disposed service.
        mHandler.removeCallbacksAndMessages(null);
        // The service is disposed only after pending callbacks are removed. shutdownNow interrupts
        // a userinfo request that is still running.
        mAuthService.dispose();
        mExecutor.shutdownNow();
    }


    @MainThread
    public final void displayNotAuthorized(String message) {
        Log.i(TAG, message);
        // Nothing is shown to the user; only the stored auth sessions are cleared.
        Utility.clearAuthSessions(context);
    }

    @MainThread
    public final void displayAuthorized() {
        JSONObject userInfo = mUserInfoJson.get();
        if(userInfo!=null){
            try {
                // A userinfo object without "sub" still triggers a login, with "???" sent as
                // UserGUID.
                String sub = userInfo.has("sub") ? userInfo.getString("sub") : "???";
                loadLoginData(sub);
            } catch (JSONException ex) {
                Log.e(TAG, "Failed to read userinfo JSON", ex);
            }
        }
    }

    public final void loadLoginData(String sub){
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Requires an active network that is both available and connected; otherwise a toast is
        // shown and no retry is scheduled.
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
            getLoginData(sub);
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    public final void getLoginData(String sub){
        // The spinner is shown once here, and both Retrofit callbacks dismiss it.
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }

        // Form fields for the backend login: the OIDC subject identifies the user, along with
        // device, push-token and app version details.
        HashMap<String,String> mHash = new HashMap<>();
        mHash.put("UserGUID",sub);
        mHash.put("OrganisationID",String.valueOf(57) );
        mHash.put("device_type",deviceType);
        mHash.put("device_id",deviceid);
        // A missing registration id is sent as an empty device_token rather than left out.
        if(regId!=null)
            mHash.put("device_token",regId);
        else mHash.put("device_token","");
        mHash.put("usercurrentversion",versionName);
        mHash.put("packagename",packageName );
        mHash.put("apikey","PARENT_API_KEY_PLACEHOLDER");

        // On Android, Retrofit delivers enqueue callbacks on the main thread, so the dialogs and
        // toasts below can be shown directly.
        ApiInterface mApiService = ApiClient.getClientWithStaticHeader(getApplicationContext()).create(ApiInterface.class);
        Call<LoginResponse> loginData = mApiService.GetParentLogin(mHash);

        loginData.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }

                // Retrofit gives a null body for non-success HTTP codes, and that case shows the
                // generic alert just like a network failure.
                if (response != null && response.body() != null) {

                    LoginResponse mLoginResponse = response.body();

                    int status = mLoginResponse.getStatus();
                    String msg = mLoginResponse.getMessage();

                    // Status 0 rejects the login with the server's message and signs out. Status
                    // -1 forces an update. Any other value, for example 1 or 2, is treated as
                    // success and reads the data object.
                    if (status == 0) {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        Utility.signOut(context, activity);
                    } else if (status == -1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(TokenActivity.this, R.style.MyDialogTheme));
                        String message = "There is newer version of this application available, click OK to upgrade now?. If your play store not showing any update please clear cache of play store and check again.";
                        builder.setMessage(message)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Opens the store page when some app can handle the URL;
                                        // the activity finishes whether or not one was started.
                                        Intent updateAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(playstoreURL));
                                        // Verify that the intent will resolve to an activity
                                        if (updateAppIntent.resolveActivity(getPackageManager()) != null) {
                                            startActivity(updateAppIntent);
                                        }
                                            finish();
                                    }
                                }).setCancelable(false);

                        AlertDialog alert = builder.create();
                        alert.show();

                    } else {

                        // With null data on a success status nothing more happens, and the spinner
                        // is already dismissed.
                        LoginModel mLoginModelData = mLoginResponse.getData();
                        if (mLoginModelData != null) {

                            Bundle bundle = new Bundle();
                            bundle.putString("user_name", mLoginModelData.getUsername());
                            FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("EVENT_USER_LOGIN", bundle);

                            String ablyApiKey = mLoginModelData.getAblyApiKey();

                            // A null key is stored as an empty string so later reads get a string.
                            if(ablyApiKey == null)
                                ablyApiKey = "";

                            mEditor.putString("AblyApiKey", ablyApiKey);
                            mEditor.putString("user_guid_key", sub);
                            mEditor.putString("usernamekey", mLoginModelData.getUsername());
                            // The password is not kept on the device; one stored by an earlier
                            // version is removed.
                            mEditor.remove("passwordkey");

                            // The user id and enrollment id are saved twice: under working keys
                            // and under "main_" keys.
                            mEditor.putString("UseridKey", String.valueOf(mLoginModelData.getUserId()));
                            mEditor.putString("studentEnrollmentIdKey", String.valueOf(mLoginModelData.getStudentEnrollmentId()));

                            mEditor.putString("main_user_id", String.valueOf(mLoginModelData.getUserId()));
                            mEditor.putString("main_student_enrollment_id", String.valueOf(mLoginModelData.getStudentEnrollmentId()));

                            mEditor.putString("OrganisationNameKey", mLoginModelData.getOrgName());
                            mEditor.putString("BranchLogo", String.valueOf(mLoginModelData.getBranchLogoPath()));

                            mEditor.putString("OAuthToken", mLoginModelData.getoAuthToken());

                            mEditor.putString("SchoolApiKey", mLoginModelData.getSchoolApiKey());

                            final int organisationId = mLoginModelData.getOrgId();
                            final int mainUserTypeId = mLoginModelData.getUserTypeId();
                            final boolean isOTPSecurityEnabled = mLoginModelData.isOTPSecurityEnabled();
                            final boolean isMaskEmail = mLoginModelData.isMaskEmail();
                            final boolean isMaskMobile = mLoginModelData.isMaskMobile();

                            mEditor.putInt("MainOrganisationId", organisationId);
                            mEditor.putString("orgnizationIdKey" ,String.valueOf(organisationId));
                            mEditor.putInt("MainUserTypeId", mainUserTypeId);
                            mEditor.putBoolean("MaskEmail", isMaskEmail);
                            mEditor.putBoolean("MaskMobile", isMaskMobile);
                            // commit writes synchronously, so the next screen reads these values
                            // after navigation.
                            mEditor.commit();

                            final int isChangePassword = mLoginModelData.getIsChangePassword();

                            // Status 2 is a success that first shows the server message;
                            // navigation waits for the OK button.
                            if(status == 2){
                                AlertDialog.Builder builder= new AlertDialog.Builder(activity)
                                        .setMessage(msg)
                                        .setCancelable(false)
                                        .setTitle("Alert")
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                                moveToNextPage(isOTPSecurityEnabled,isChangePassword,mLoginModelData,organisationId,isMaskEmail,isMaskMobile);
                                            }
                                        });
                                builder.show();
                            }
                            else {
                                moveToNextPage(isOTPSecurityEnabled,isChangePassword,mLoginModelData,organisationId,isMaskEmail,isMaskMobile);
                            }
                        }
                    }

                } else {
                    Utility.showAlertDialog(activity);
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(activity);
            }
        });
    }

    public final void moveToNextPage(final boolean isOTPSecurityEnabled, final int isChangePassword, LoginModel mLoginModelData, final int organisationId, final boolean isMaskEmail, final boolean isMaskMobile) {


        // Finishes the launcher screen through its static reference so Back does not return to it.
        if(LauncherActivity.activity != null){
            LauncherActivity.activity.finish();
        }

        // With OTP enabled the user is not yet valid. The parent contact details and mask flags go
        // as extras to the contact-selection screen.
        if(isOTPSecurityEnabled){// if OTP Security Enabled
            mEditor.putBoolean("IsValidUser",false);
            mEditor.commit();
            Intent mainIntent = new Intent(getApplicationContext(), ParentDetailsSelectionForLoginActivity.class);
            mainIntent.putExtra("FatherName",mLoginModelData.getFatherName());
            mainIntent.putExtra("FatherPhone",mLoginModelData.getFatherPhone());
            mainIntent.putExtra("FatherEmail",mLoginModelData.getFatherEmail());
            mainIntent.putExtra("MotherName",mLoginModelData.getMotherName());
            mainIntent.putExtra("MotherPhone",mLoginModelData.getMotherPhone());
            mainIntent.putExtra("MotherEmail",mLoginModelData.getMotherEmail());
            mainIntent.putExtra("UserId",mLoginModelData.getUserId());
            mainIntent.putExtra("StudentEnrollmentId",mLoginModelData.getStudentEnrollmentId());
            mainIntent.putExtra("OrgId",organisationId);
            mainIntent.putExtra("IsChangePassword",isChangePassword);
            mainIntent.putExtra("MaskEmail", isMaskEmail);
            mainIntent.putExtra("MaskMobile", isMaskMobile);
            startActivity(mainIntent);
            finish();
        }
        else{
            // Without OTP, the session is marked logged in and valid before the next screen opens.
            mEditor.putBoolean("isloggedin", true);
            mEditor.putBoolean("IsValidUser", true);
            mEditor.putBoolean("flaglogin", true);
            mEditor.commit();

            // A value of 1 forces a password change behind a non-cancelable dialog; any other
            // value opens the profile screen.
            if(isChangePassword == 1){// password expired
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                String message = "Your password has expired. Please set a new password.";
                builder.setMessage(message)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                Intent mainIntent = new Intent(getApplicationContext(), ChangePasswordActivity.class);
                                startActivity(mainIntent);
                                finish();
                            }
                        }).setCancelable(false);

                AlertDialog alert = builder.create();
                alert.show();
            }
            else{

                // Forwards the NotificationType extra from the launching intent. With no extras it
                // is "", and with extras lacking that key it is null.
                Bundle extras = getIntent().getExtras();
                String notificationIntentStr = "";
                if(extras != null)
                    notificationIntentStr = extras.getString("NotificationType");


                Intent mainIntent = new Intent(activity, ProfileActivity.class);
                mainIntent.putExtra("type", notificationIntentStr);
                startActivity(mainIntent);
                finish();
            }
        }
    }

    @MainThread
    public final void exchangeAuthorizationCode(AuthorizationResponse authorizationResponse) {
        // AppAuth builds the code-for-token request from the authorization response; the result
        // returns to handleCodeExchangeResponse.
        performTokenRequest(authorizationResponse.createTokenExchangeRequest(),
                this::handleCodeExchangeResponse
        );
    }

    @MainThread
    public final void performTokenRequest(
            TokenRequest request,
            AuthorizationService.TokenResponseCallback callback) {
        ClientAuthentication clientAuthentication;
        try {
            // The client credentials come from the stored auth state. If the method is
            // unsupported, the sessions are cleared and no request is sent.
            clientAuthentication = mStateManager.getCurrent().getClientAuthentication();
        } catch (ClientAuthentication.UnsupportedAuthenticationMethod ex) {
            Log.d(TAG,
                    "Token request cannot be made, client authentication for the token "
                            + "endpoint could not be constructed (%s)",
                    ex);
            displayNotAuthorized("Client authentication method is unsupported");
            return;
        }

        mAuthService.performTokenRequest(
                request,
                clientAuthentication,
                callback);
    }

    @WorkerThread
    public final void handleCodeExchangeResponse(
            @Nullable TokenResponse tokenResponse,
            @Nullable AuthorizationException authException) {

        // The stored state is updated first so isAuthorized reflects this exchange. For example,
        // an error "invalid_grant" logs "Authorization Code exchange failedinvalid_grant".
        mStateManager.updateAfterTokenResponse(tokenResponse, authException);
        if (!mStateManager.getCurrent().isAuthorized()) {
            final String message = "Authorization Code exchange failed"
                    + ((authException != null) ? authException.error : "");

            // WrongThread inference is incorrect as lambdas run on the main thread.
            runOnUiThread(() -> displayNotAuthorized(message));
        } else {
            runOnUiThread(this::displayAuthorized);
        }

        // Runs after both outcomes; an error from the fresh-token call then leads to sign-out in
        // fetchUserInfo.
        getUserInfo();
    }

    @MainThread
    public final void fetchUserInfo() {
        // AppAuth refreshes the access token if needed, then calls the three-argument overload
        // below with the tokens or an error.
        mStateManager.getCurrent().performActionWithFreshTokens(mAuthService, this::fetchUserInfo);
    }

    @MainThread
    public final void fetchUserInfo(String accessToken, String idToken, AuthorizationException ex) {
        // A token refresh error clears userinfo and signs the user out, so no login is attempted.
        if (ex != null) {
            Log.e(TAG, "Token refresh failed when fetching user info");
            mUserInfoJson.set(null);
            Utility.signOut(context,activity);
            return;
        }

        // The userinfo endpoint comes from the discovery document in the stored configuration.
        AuthorizationServiceDiscovery discovery =
                mStateManager.getCurrent()
                        .getAuthorizationServiceConfiguration()
                        .discoveryDoc;

        URL userInfoEndpoint;
        try {
            userInfoEndpoint = new URL(discovery.getUserinfoEndpoint().toString());
        } catch (MalformedURLException urlEx) {
            Log.e(TAG, "Failed to construct user info endpoint URL", urlEx);
            mUserInfoJson.set(null);
            runOnUiThread(this::displayAuthorized);
            return;
        }

        // The HTTP call runs on the executor, so it stays off the main thread.
        mExecutor.submit(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) userInfoEndpoint.openConnection();
                conn.setRequestProperty("Authorization", "Bearer " + accessToken);
                // Redirects are not followed, so only the endpoint's own reply is read.
                conn.setInstanceFollowRedirects(false);

                BufferedSource body = Okio.buffer(Okio.source(conn.getInputStream()));
                String response = body.readString(Charset.forName("UTF-8"));
                body.close();
                conn.disconnect();
                // Only a complete, parsable response replaces the stored userinfo.
                mUserInfoJson.set(new JSONObject(response));
            } catch (IOException ioEx) {
                Log.e(TAG, "Network error when querying userinfo endpoint", ioEx);
                showSnackbar("Could not get User information");
            } catch (JSONException jsonEx) {
                Log.e(TAG, "Failed to parse userinfo response");
                showSnackbar("Invalid User Information");
            }
            // displayAuthorized runs on the main thread after every attempt and uses whatever
            // mUserInfoJson holds: new data, or the earlier value after a failure.
            runOnUiThread(this::displayAuthorized);
        });
    }

    @MainThread
    public final void showSnackbar(String message) {
        // Requires a view with id coordinator in the splash layout set in onCreate.
        Snackbar.make(findViewById(R.id.coordinator),
                message,
                Snackbar.LENGTH_SHORT).show();
    }
}
