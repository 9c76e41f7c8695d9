/*
 * Robolectric tests of app start and login, run against a GridServer that is started before each
 * test and stopped after it. The splash tests either grant location permission or withhold it.
 * They then advance the main looper and read the next started activity from the splash's shadow.
 * The login tests go through login(), which opens a fresh login screen, enters the credentials,
 * waits for the screen to finish and returns the intent it fired. getNextStartedActivity removes
 * the intent it returns, so each launch can be read only once.
 */
package com.sydetia.gridproject_android.app.acty;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.sydetia.gridproject_android.AppTestSupport;
import com.sydetia.gridproject_android.R;

import gridserver.GridServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.sydetia.gridproject_android.AppTestSupport.logIn;
import static com.sydetia.gridproject_android.AppTestSupport.loginScreen;
import static com.sydetia.gridproject_android.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {
    private GridServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void splashMovesOnToLoginWhenLocationIsGranted() {
        // Both location permissions are granted beforehand, so the splash has nothing to ask for
        // and goes on to the login screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper's clock by 1800 ms; the assertion below needs the splash to
        // have started the login screen within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        assertEquals(LoginActy.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashAsksForLocationAndMovesOnEvenWhenRefused() {
        // Nothing is granted here, so the splash has to request location before it moves on.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        // The same request code, 2, is passed back to onRequestPermissionsResult below.
        assertEquals(2, shadowOf(splash).getLastRequestedPermission().requestCode);
        // Robolectric records the permission request as a started activity with this action, and
        // reading it consumes it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());
        // Until the permission answer arrives, nothing else has been started.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // A denial still leads to the login screen, so refusing location does not block the app.
        splash.onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(LoginActy.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leaderReachesMainActivityAndGridMemberMainActy2() {
        // Both accounts use the same password, and only the account decides the home screen.
        assertEquals(MainActivity.class.getName(), login("leader01", "123456").getComponent().getClassName());
        assertEquals(MainActy2.class.getName(), login("member01", "123456").getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActy login = loginScreen();
        logIn(login, "leader01", "wrong");
        AppTestSupport.settle(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // After the failed login the screen neither starts an activity nor finishes.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void rememberedAccountFillsNameAndPasswordOnTheNextStart() {
        // The first login stores the account, and the next login screen reads it back into both
        // fields.
        login("member01", "123456");
        LoginActy next = loginScreen();
        assertEquals("member01", text(next, R.id.al_tv_name));
        assertEquals("123456", text(next, R.id.al_tv_password));
    }

    /** Logs in through a new login screen and answers the screen it opens. */
    private Intent login(String user, String password) {
        LoginActy login = loginScreen();
        logIn(login, user, password);
        // A failed login keeps the screen open, so finishing is the sign of success; only then is
        // the started intent there to read.
        AppTestSupport.settle(() -> login.isFinishing());
        return shadowOf(login).getNextStartedActivity();
    }
}
