package com.velvatec.ikoon;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LauncherTest extends AppHarness {

    @Test
    public void launcherLoadsTheCatalogueAndOpensTheList() {
        launch();
        assertEquals(6, SplashActivity.listAllRingtones.size());
        assertEquals("Morning Bell", shownTitles().get(0));
        assertEquals(6, shownTitles().size());
    }

    @Test
    public void launcherAsksForStorageAndARefusalSaysSo() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(splash.getString(R.string.you_need_permission_stockage), toast());
        assertTrue(splash.isFinishing());
    }
}
