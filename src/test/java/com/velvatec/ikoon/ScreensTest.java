/*
 * Checks the app's dialogs, outbound links and ads from the main screen. A ringtone's description
 * dialog gets a round image and a share button, the vote dialog and drawer links open store pages,
 * the banner shows, and interstitials appear on set click counts. A link only opens once canOpen
 * has registered an app for it; until then the app shows its error toast. Started intents are read
 * through AppHarness.nextStarted(), and dialogs through Robolectric's ShadowDialog.
 */
package com.velvatec.ikoon;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppHarness {
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.example.ikoon";

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Installs an app that opens that link. */
    private void canOpen(String link) {
        // Registers a ResolveInfo for a VIEW intent on exactly this URI with Robolectric's package
        // manager, so resolving that intent finds an activity; any other link still resolves to
        // nothing.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), store);
    }

    @Test
    public void descriptionShowsTheRingtoneWithARoundImageAndSharesItsText() throws Exception {
        launch();
        click(0, R.id.ibSettings);
        click(0, R.id.ibDescription);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Morning Bell", text(dialog, R.id.tvDialogTitle));
        assertEquals("A bright bell to start the day.", text(dialog, R.id.tvDialogDescription));
        ImageView image = dialog.findViewById(R.id.ivDialogRingtone);
        // The image arrives from a background load, so this polls up to 50 times at 100 ms (5 s),
        // idling between polls so a posted result can reach the view.
        for (int i = 0; i < 50 && !(image.getDrawable() instanceof RoundedBitmapDrawable); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(image.getDrawable() instanceof RoundedBitmapDrawable);

        dialog.findViewById(R.id.ibDialogShare).performClick();
        // Sharing goes through a chooser: the started intent carries the send intent as its
        // EXTRA_INTENT.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("A bright bell to start the day.", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void voteOpensTheStorePageOrSaysNothingCanOpenIt() {
        launch();
        view(R.id.fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Do you like Ikoon? Rate it in the store.", text(dialog, R.id.tvDialogTitle));
        // No app can open the store page yet, so confirming gives the error toast instead of
        // starting anything.
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertEquals(main.getString(R.string.error), toast());

        canOpen(STORE_PAGE);
        view(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        assertEquals(STORE_PAGE, nextStarted().getDataString());
    }

    @Test
    public void drawerLinksOpenTheStoreAndShareTheApp() {
        launch();
        drawer(R.string.action_about);
        // The drawer's About link behaves the same way, failing until canOpen has run.
        assertEquals(main.getString(R.string.error), toast());
        canOpen(STORE_PAGE);
        drawer(R.string.action_about);
        assertEquals(STORE_PAGE, nextStarted().getDataString());

        canOpen("https://play.google.com/store/apps/developer?id=ExampleDeveloper");
        drawer(R.string.action_other_apps);
        assertEquals("https://play.google.com/store/apps/developer?id=ExampleDeveloper", nextStarted().getDataString());

        drawer(R.string.action_send);
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Try Ikoon, free ringtones for your phone: " + STORE_PAGE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theBannerShowsOnceLoaded() {
        launch();
        ViewGroup ads = view(R.id.containerAds);
        assertEquals(VISIBLE, ads.getVisibility());
        // The first child of the first child of the ad container holds the "Ad" text once the
        // banner has loaded.
        assertEquals("Ad", ((TextView) ((ViewGroup) ads.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void interstitialsShowOnTheClickCountsOfMyConfig() {
        launch();
        List<Integer> shownOn = new ArrayList<>();
        Dialog last = null;
        // Clicks row 0's options button 11 times and records the clicks on which a new
        // interstitial appears. It expects clicks 3 and 10.
        for (int count = 1; count <= 11; count++) {
            click(0, R.id.ibSettings);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // getLatestDialog keeps returning the last dialog shown, so the identity check counts
            // each dialog once, and dismissing it lets the next one show.
            if (dialog != last && dialog.isShowing()) {
                shownOn.add(count);
                dialog.dismiss();
                idle();
                last = dialog;
            }
        }
        assertEquals(Arrays.asList(3, 10), shownOn);
    }
}
