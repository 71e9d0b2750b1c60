/*
 * Shared base for the app's Robolectric tests, each run on a tall phone-sized screen. Before each
 * test it clears MainActivity's static fields. launch() goes from splash to list the way the
 * launcher does and keeps the list's controller, so close() can tear it down. The helpers tap
 * rows, open the drawer and read toasts, and they run the main looper after each action because
 * the app posts work there that assertions depend on.
 */
package com.velvatec.ikoon;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvatec.ikoon.util.SettingsPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its users do, through the launcher, and works its screens the way a user would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public abstract class AppHarness {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;

    @Before
    public void freshProcess() throws Exception {
        // A new process starts with MainActivity's static state empty.
        for (String name : new String[]{"currentFilter", "clickCount", "playingRingtone", "downloadManager"}) {
            Field field = MainActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            // Only int fields get 0; every other listed field must be a reference type, because
            // Field.set with null on a primitive throws IllegalArgumentException.
            field.set(null, field.getType() == int.class ? (Object) 0 : null);
        }
    }

    @After
    public void close() {
        // Tests that never launch leave controller null, and a list that a test already destroyed
        // is not destroyed twice.
        if (controller != null && !main.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Launches the app with the storage permission, the intro already seen, and returns the list. */
    protected MainActivity launch() {
        // Granted before the splash starts, so its onCreate loads the catalogue instead of asking
        // for the permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Marks the intro as seen so the list does not redirect to it.
        new SettingsPreferences(app).updateIntro(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The list is started with the very intent the splash sent, as the system would.
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        main = controller.get();
        idle();
        return main;
    }

    /** A file as a finished download leaves it in Music/erop/. */
    protected static File downloaded(String name) throws IOException {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "erop/" + name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    protected View row(int position) {
        ViewGroup list = main.findViewById(R.id.rvRingtones);
        // A child index, not an adapter position; the two agree only while the first laid-out row
        // is position 0.
        return list.getChildAt(position);
    }

    protected void click(int position, int buttonId) {
        row(position).findViewById(buttonId).performClick();
        idle();
    }

    protected <T extends View> T view(int id) {
        return main.findViewById(id);
    }

    /** The titles of the rows shown. */
    protected List<String> shownTitles() {
        idle();
        ViewGroup list = main.findViewById(R.id.rvRingtones);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tvRingtoneTitle)).getText().toString());
        }
        return titles;
    }

    /** Opens the drawer with the toolbar's button and taps the item with that title. */
    protected void drawer(int titleRes) {
        View navigationButton = findByDescription(view(R.id.toolbar), main.getString(R.string.navigation_drawer_open));
        navigationButton.performClick();
        ViewGroup navigation = view(R.id.nav_view);
        for (int i = 0; i < navigation.getChildCount(); i++) {
            // Every child of the navigation view is taken to be a TextView, and each child with
            // the wanted title is clicked.
            TextView item = (TextView) navigation.getChildAt(i);
            if (item.getText().toString().equals(main.getString(titleRes))) {
                item.performClick();
            }
        }
        idle();
    }

    protected static View findByDescription(ViewGroup parent, String description) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            // String.valueOf turns a missing description into "null", so views without one never
            // match a real description.
            if (description.contentEquals(String.valueOf(parent.getChildAt(i).getContentDescription()))) {
                return parent.getChildAt(i);
            }
        }
        // Null when no direct child matches; only one level is searched.
        return null;
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next activity started, waiting up to 5 s for one started from a background thread. */
    protected static Intent awaitStarted() throws InterruptedException {
        Intent started = nextStarted();
        // Up to 50 rounds of 100 ms, running the main looper each time so that posts from the
        // background thread are delivered.
        for (int i = 0; started == null && i < 50; i++) {
            Thread.sleep(100);
            idle();
            started = nextStarted();
        }
        return started;
    }
}
