/*
 * Starts the app under Robolectric, its host here: the school and sign-in stand-ins on the
 * addresses in the settings, LauncherActivity as the launcher would, the browser's part of the
 * sign-in page, then every screen the app opens, until the home screen shows its menu. Prints each
 * screen reached and writes target/home-screen.png. Not a test: run it with
 *     mvn -B -q test -Dtest=StartApp
 */
package com.dalbenia.rahul.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dalbenia.rahul.R;
import com.dalbenia.rahul.activity.LauncherActivity;
import com.dalbenia.rahul.activity.MenuHomeActivity;

import net.openid.appauth.AuthorizationManagementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    public final Map<String, ActivityController<? extends Activity>> screens = new HashMap<>();

    @Test
    public void start() throws Exception {
        SchoolServer school = new SchoolServer().start(RuntimeEnvironment.getApplication().getString(R.string.api_base_url));
        SignInServer signIn = new SignInServer(school.data).start(RuntimeEnvironment.getApplication().getString(R.string.auth_issuer));
        Host.prepare();
        Host.installBrowser(signIn);
        try {
            open(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
            long end = System.currentTimeMillis() + 60000;
            while (System.currentTimeMillis() < end) {
                // the app's clock moves on with the host's, so delayed work runs too
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                ActivityController<? extends Activity> home = screens.get(MenuHomeActivity.class.getName());
                if (home != null && ((MenuHomeActivity) home.get()).mMenus.getAdapter() != null) {
                    screenshot(home.get());
                    return;
                }
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null) {
                    open(next);
                } else {
                    Thread.sleep(20);
                }
            }
            throw new AssertionError("the home screen did not show its menu");
        } finally {
            signIn.stop();
            school.stop();
        }
    }

    /** Opens the screen an intent names, or does the browser's part for a web page. */
    public void open(Intent intent) throws Exception {
        if (intent.getComponent() == null && intent.getData() != null && intent.getData().getScheme().startsWith("http")) {
            System.out.println("browser: " + intent.getData().getPath());
            open(Host.browse(intent.getData()));
            return;
        }
        String name = intent.getComponent().getClassName();
        ActivityController<? extends Activity> running = screens.get(name);
        if (running != null && name.equals(AuthorizationManagementActivity.class.getName())) {
            // singleTask: the running instance takes the redirect
            running.newIntent(intent).resume();
            return;
        }
        System.out.println("screen: " + name.substring(name.lastIndexOf('.') + 1));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        screens.put(name, Robolectric.buildActivity(type, intent).setup());
    }

    public void screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("home screen: " + ((MenuHomeActivity) activity).menus.size() + " tiles, target/home-screen.png");
    }
}
