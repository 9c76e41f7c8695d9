/*
 * Robolectric test that starts the local GridServer through AppTestSupport and grants every
 * permission the app requests. It launches SplashActivity with a launcher intent, then follows the
 * chain of started Activities and prints each one's class name and visible texts. When the user
 * system property is set, it logs in once on the first LoginActy and prints the latest toast. The
 * server is stopped in finally, even if a step throws.
 */
package com.sydetia.gridproject_android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import com.sydetia.gridproject_android.app.acty.LoginActy;
import com.sydetia.gridproject_android.app.acty.SplashActivity;

import gridserver.GridServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the server stand-in on loopback, the app pointed at it, SplashActivity started as
 * the launcher starts it, then every screen that gets started, with the texts it shows.
 * mvn -q test -Dtest=AppStart [-Duser=... -Dpassword=...]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        GridServer server = AppTestSupport.startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // the user allows what the app asks for
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions);
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(app, SplashActivity.class);
            Activity screen = AppTestSupport.launch(launcher);
            String user = System.getProperty("user");
            String password = System.getProperty("password");
            boolean typed = false;
            // At most ten screens are followed, which ends the walk even if screens keep starting
            // new ones.
            for (int step = 0; step < 10 && screen != null; step++) {
                Activity current = screen;
                // Waits until the screen starts another Activity or finishes, then lets the
                // remaining work settle before its texts are read.
                AppTestSupport.settle(() -> shadowOf(current).peekNextStartedActivity() != null || current.isFinishing());
                AppTestSupport.settle();
                show(current);
                // typed stops a return to LoginActy after the login from logging in a second time.
                if (current instanceof LoginActy && user != null && !typed) {
                    typed = true;
                    System.out.println("-- 登录: " + user);
                    AppTestSupport.logIn(current, user, password);
                    AppTestSupport.settle(() -> shadowOf(current).peekNextStartedActivity() != null);
                    if (ShadowToast.getTextOfLatestToast() != null) {
                        System.out.println("-- 提示: " + ShadowToast.getTextOfLatestToast());
                    }
                }
                Intent next = shadowOf(current).getNextStartedActivity();
                // Intents without a component, such as implicit ones, do not name an Activity to
                // launch and are skipped.
                while (next != null && next.getComponent() == null) {
                    next = shadowOf(current).getNextStartedActivity();
                }
                // A screen that starts nothing ends the walk.
                screen = next == null ? null : AppTestSupport.launch(next);
            }
        } finally {
            server.stop();
        }
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : AppTestSupport.texts(activity.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
    }
}
