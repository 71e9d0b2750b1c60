/*
 * Checks the route from the launcher: loading the catalogue, asking for the storage permission and
 * handling a refusal, showing the intro only once and returning from it, opening Help from the
 * drawer, and going back to the launcher when the permission is lost while away.
 */
package com.velvatec.ikoon;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LauncherTest extends AppHarness {

    @Test
    public void launcherLoadsTheCatalogueAndOpensTheList() {
        launch();
        // The bundled catalogue has six entries, and this screen size shows all of them.
        assertEquals(6, SplashActivity.listAllRingtones.size());
        assertEquals("Morning Bell", shownTitles().get(0));
        assertEquals(6, shownTitles().size());
    }

    @Test
    public void launcherAsksForStorageAndARefusalSaysSo() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // Called directly with the code the splash used, so its request-code check passes; the
        // denial must show a toast and finish.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(splash.getString(R.string.you_need_permission_stockage), toast());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theFirstRunShowsTheIntroOnceAndItsButtonReturnsToTheList() throws Exception {
        // The intro flag is left unset, so this counts as a first run.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent list = shadowOf(splash).getNextStartedActivity();
        MainActivity first = Robolectric.buildActivity(MainActivity.class, list).setup().get();
        // The intro is started from a background thread, so the test waits for it; the list must
        // also finish itself.
        Intent intro = awaitStarted();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        assertTrue(first.isFinishing());

        IntroActivity introActivity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        introActivity.findViewById(R.id.btnStart).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(introActivity.isFinishing());

        // A second launch with the same intent must start nothing and stay open; the sleep gives
        // any background start time to happen.
        MainActivity second = Robolectric.buildActivity(MainActivity.class, list).setup().get();
        Thread.sleep(300);
        idle();
        assertNull(nextStarted());
        assertFalse(second.isFinishing());
    }

    @Test
    public void helpOpensTheIntro() {
        launch();
        drawer(R.string.action_help);
        assertEquals(IntroActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void losingTheStoragePermissionWhileAwayGoesBackToTheLauncher() {
        launch();
        controller.pause();
        // The permission is withdrawn while the list is paused, so only its resume can notice.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller.resume();
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
