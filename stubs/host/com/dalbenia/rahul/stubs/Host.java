/*
 * The host's part of running the app under Robolectric, as a device would do it: a browser that
 * the sign-in page can open in, trust in the sign-in stand-in's certificate, the content providers
 * the manifest declares, and the runtime permissions a user grants.
 */
package com.dalbenia.rahul.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;

import com.dalbenia.rahul.activity.BaseActivity;
import com.squareup.picasso.PicassoProvider;

import net.openid.appauth.RedirectUriReceiverActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public final class Host {

    public static final String BROWSER = "org.example.browser";

    /** Starts the declared providers and grants the permissions the app asks for. */
    public static void prepare() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(BaseActivity.PERMISSIONS);
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
    }

    /** Installs a browser that trusts the sign-in stand-in's certificate. */
    public static void installBrowser(SignInServer signIn) {
        Application app = RuntimeEnvironment.getApplication();
        HttpsURLConnection.setDefaultSSLSocketFactory(signIn.clientCertificates().sslSocketFactory());
        PackageInfo browser = new PackageInfo();
        browser.packageName = BROWSER;
        browser.signatures = new Signature[]{new Signature("00")};
        shadowOf(app.getPackageManager()).installPackage(browser);
        ComponentName activity = new ComponentName(BROWSER, BROWSER + ".Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /**
     * The browser's part of the sign-in page: requests the page and hands the redirect it answers
     * with back to the app, as the intent that reaches RedirectUriReceiverActivity.
     */
    public static Intent browse(Uri page) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(page.toString()).openConnection();
        conn.setInstanceFollowRedirects(false);
        String location = conn.getHeaderField("Location");
        conn.disconnect();
        return new Intent(Intent.ACTION_VIEW, Uri.parse(location))
                .setClassName(RuntimeEnvironment.getApplication(), RedirectUriReceiverActivity.class.getName());
    }
}
