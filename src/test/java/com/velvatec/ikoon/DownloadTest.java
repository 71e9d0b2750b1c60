/*
 * Exercises downloading, cancelling, completion, deletion, setting a system sound and sharing,
 * against the DownloadManager and AppOps shadows. A download is started from the first row. The
 * test then plays the system's part by setting the request's status and broadcasting completion.
 * Files a download would leave are created directly in Music/erop, so their rows start out as
 * already downloaded.
 */
package com.velvatec.ikoon;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadTest extends AppHarness {

    /** On a device download ids start above 0, which the app takes for none; the host's first id is 0. */
    @Before
    public void earlierDownload() {
        ((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(new DownloadManager.Request(Uri.parse("https://example.com/earlier.mp3")));
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** Taps the first row's download button and returns the id of the download it started. */
    private long downloadFirst() {
        click(0, R.id.ibDownload);
        // Read back from the entry, where a nonzero value is what the adapter treats as pending.
        return SplashActivity.listAllRingtones.get(0).getDownloadId();
    }

    /** The system ends the download with that status and says so. */
    private void finish(long id, int status) {
        // The status is set before the broadcast so it is already in place when the completion
        // intent is handled; idle() delivers the broadcast.
        shadowOf(downloads().getRequest(id)).setStatus(status);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
    }

    private void writeSettings(int mode) {
        // Sets this app's WRITE_SETTINGS app-op, which allows or refuses changes to system
        // settings.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    private void confirm() {
        // Taps the yes button of the most recent dialog, which is the app's confirmation layout.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        idle();
    }

    @Test
    public void downloadGoesToMusicEropAndCompletionMakesTheItemOffline() {
        launch();
        long id = downloadFirst();
        assertEquals("Downloading Morning Bell", toast());
        // The first entry has id 1, so the path follows audioName_id.extension:
        // morning_bell_1.mp3.
        assertTrue(shadowOf(downloads().getRequest(id)).getDestination().getPath().endsWith("/Music/erop/morning_bell_1.mp3"));
        // While the download is pending, cancel takes the place of download.
        assertEquals(VISIBLE, row(0).findViewById(R.id.ibCancel).getVisibility());
        assertEquals(GONE, row(0).findViewById(R.id.ibDownload).getVisibility());

        finish(id, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals("Morning Bell is downloaded", toast());
        assertTrue(SplashActivity.listAllRingtones.get(0).isExist());
        // Both are gone because the file now exists and the download is no longer pending, so
        // neither of the adapter's conditions holds.
        assertEquals(GONE, row(0).findViewById(R.id.ibCancel).getVisibility());
        assertEquals(GONE, row(0).findViewById(R.id.ibDownload).getVisibility());
    }

    @Test
    public void cancelRemovesThePendingDownload() {
        launch();
        long id = downloadFirst();
        click(0, R.id.ibCancel);
        assertEquals("Download of Morning Bell cancelled", toast());
        // A null request means the download was removed from the manager, and the row offers
        // download again.
        assertNull(downloads().getRequest(id));
        assertEquals(VISIBLE, row(0).findViewById(R.id.ibDownload).getVisibility());
    }

    @Test
    public void theReceiverToastsAFailureAndIgnoresAnUnknownDownload() {
        launch();
        long id = downloadFirst();
        int toasts = ShadowToast.shownToastCount();
        // An id 100 past the one started belongs to no row, so no toast may appear.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 100));
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());

        finish(id, DownloadManager.STATUS_FAILED);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // A failure shows one toast and leaves the entry marked absent.
        assertFalse(SplashActivity.listAllRingtones.get(0).isExist());
    }

    @Test
    public void closingTheListStopsListeningForDownloads() {
        launch();
        controller.pause().stop().destroy();
        // After destroy, no registered receiver may still filter for download completion.
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(receiver.getIntentFilter().hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    @Test
    public void deleteAsksThenRemovesTheFile() throws Exception {
        // Created before launch so the launcher marks the entry present and the delete button can
        // show.
        File file = downloaded("morning_bell_1.mp3");
        launch();
        click(0, R.id.ibSettings);
        click(0, R.id.ibDelete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Delete Morning Bell from your phone?", ((TextView) dialog.findViewById(R.id.tvDialogMessage)).getText().toString());
        confirm();
        assertFalse(file.exists());
        assertEquals("Morning Bell was deleted", toast());
        assertEquals(VISIBLE, row(0).findViewById(R.id.ibDownload).getVisibility());
    }

    @Test
    public void aDownloadedRingtoneBecomesTheDefaultRingtoneNotificationOrAlarm() throws Exception {
        Uri file = Uri.fromFile(downloaded("morning_bell_1.mp3"));
        writeSettings(AppOpsManager.MODE_ALLOWED);
        launch();
        click(0, R.id.ibSettings);
        // Each case gives the button to tap, the RingtoneManager type it must change and the toast
        // expected.
        int[][] cases = {{R.id.ibRingtone, RingtoneManager.TYPE_RINGTONE, R.string.default_ringtone_set_successfully},
                {R.id.ibNotification, RingtoneManager.TYPE_NOTIFICATION, R.string.default_notification_set_successfully},
                {R.id.ibAlarm, RingtoneManager.TYPE_ALARM, R.string.default_alarm_set_successfully}};
        for (int[] sound : cases) {
            click(0, sound[0]);
            confirm();
            // The default for that type must now be the downloaded file's URI.
            assertEquals(file, RingtoneManager.getActualDefaultRingtoneUri(app, sound[1]));
            assertEquals(main.getString(sound[2]), toast());
        }
    }

    @Test
    public void settingASoundNeedsTheFileAndWriteSettingsAccess() throws Exception {
        launch();
        click(0, R.id.ibSettings);
        click(0, R.id.ibRingtone);
        assertEquals(main.getString(R.string.download_file_first), toast());

        // This file appears only after launch, and the list is paused and resumed before its row
        // is used; the expected outcome is the settings permission dialog, not the download-first
        // toast.
        downloaded("rain_drops_2.mp3");
        writeSettings(AppOpsManager.MODE_ERRORED);
        controller.pause().resume();
        click(1, R.id.ibSettings);
        click(1, R.id.ibRingtone);
        assertEquals("Ikoon needs your permission to change the system settings to set a sound.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // With access refused, nothing is written as the default ringtone.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void shareSendsTheDownloadedFile() throws Exception {
        File file = downloaded("rain_drops_2.mp3");
        launch();
        click(0, R.id.ibSettings);
        // Morning Bell has no file yet, so sharing it only shows a toast.
        click(0, R.id.ibShare);
        assertEquals(main.getString(R.string.download_file_first), toast());

        click(1, R.id.ibSettings);
        click(1, R.id.ibShare);
        // The started intent carries the send intent under EXTRA_INTENT, as a chooser does, and
        // its stream must be the file.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
