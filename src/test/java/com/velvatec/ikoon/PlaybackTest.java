/*
 * Drives the player through the list using ShadowMediaPlayer, which plays nothing and only reports
 * the durations and errors registered for each data source. Moving the main looper's clock forward
 * stands in for time passing during playback. This lets the title's counter, the seek bar, repeat,
 * playlist order and the media-error path be checked at exact times. Each test launches first,
 * because audio sources are looked up from the entries that launch loads.
 */
package com.velvatec.ikoon;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlaybackTest extends AppHarness {

    /** The device has the audio of every ringtone of the catalogue, each lasting that long. */
    private static void audio(int duration) {
        // Needs the six entries that launch() loads; on an empty list get(i - 1) throws.
        for (int i = 1; i <= 6; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SplashActivity.listAllRingtones.get(i - 1).getStreamUrl()), new MediaInfo(duration, 0));
        }
    }

    private String title() {
        return ((TextView) view(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void playShowsProgressAndTappingThePlayingItemStopsIt() {
        launch();
        audio(30500);
        click(0, R.id.ibPlay);
        assertEquals(VISIBLE, view(R.id.containerSB).getVisibility());
        assertEquals(main.getString(R.string.stop), ((Button) row(0).findViewById(R.id.ibPlay)).getText().toString());
        advance(12000);
        // The title shows whole seconds of total time, then of time remaining: 30500 / 1000 = 30
        // and (30500 - 12000) / 1000 = 18 after integer division.
        assertEquals("(30s / 18s) Morning Bell", title());
        // A lower bound, leaving room for updates that lag behind the 12000 ms advanced.
        assertTrue(((android.widget.SeekBar) view(R.id.sbTime)).getProgress() >= 11000);

        // Tapping the playing row again stops it, bringing back the idle title, the hidden bar and
        // the play label.
        click(0, R.id.ibPlay);
        assertEquals(main.getString(R.string.app_name), title());
        assertEquals(GONE, view(R.id.containerSB).getVisibility());
        assertEquals(main.getString(R.string.play), ((Button) row(0).findViewById(R.id.ibPlay)).getText().toString());
    }

    @Test
    public void aDownloadedRingtonePlaysFromItsFile() throws Exception {
        File file = downloaded("rain_drops_2.mp3");
        launch();
        // Only the file's path is registered here, so the expected title requires playback from
        // the file rather than from the stream URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new MediaInfo(5000, 0));
        click(1, R.id.ibPlay);
        advance(2000);
        // A 5000 ms total with 3000 ms left after 2000 ms gives "(5s / 3s)".
        assertEquals("(5s / 3s) Rain Drops", title());
    }

    @Test
    public void aMediaErrorShowsItsToastAndStopsPlaying() {
        launch();
        MediaInfo info = new MediaInfo(5000, 0);
        // The error fires 500 ms in, inside the 1000 ms advanced below; the IO extra selects the
        // I/O message.
        info.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SplashActivity.listAllRingtones.get(0).getStreamUrl()), info);
        click(0, R.id.ibPlay);
        advance(1000);
        assertEquals(main.getString(R.string.error_media_player_io), toast());
        assertEquals(main.getString(R.string.app_name), title());
        assertEquals(main.getString(R.string.play), ((Button) row(0).findViewById(R.id.ibPlay)).getText().toString());
    }

    @Test
    public void repeatLoopsTheCurrentRingtone() {
        launch();
        audio(1000);
        click(0, R.id.ibPlay);
        view(R.id.ibRepeat).performClick();
        assertEquals(main.getString(R.string.repeat_ringtone), toast());
        // After 2500 ms a 1000 ms clip has ended twice, so the bar still showing proves it
        // restarted.
        advance(2500);
        assertEquals(VISIBLE, view(R.id.containerSB).getVisibility());

        view(R.id.ibRepeat).performClick();
        assertEquals(main.getString(R.string.not_repeat_ringtone), toast());
        // Playback is 500 ms into a pass, so that pass ends within these 1500 ms, and without
        // repeat the idle title returns.
        advance(1500);
        assertEquals(main.getString(R.string.app_name), title());
    }

    @Test
    public void repeatCanBeTappedAfterStoppingAndLeavingPlaylistMode() {
        launch();
        audio(30000);
        click(0, R.id.ibPlay);
        // Play and then stop, and playlist mode on and then off, all before the repeat button is
        // tried.
        click(0, R.id.ibPlay);
        shadowOf(main).clickMenuItem(R.id.action_playlist);
        shadowOf(main).clickMenuItem(R.id.action_playlist);
        view(R.id.ibRepeat).performClick();
        assertEquals(main.getString(R.string.repeat_ringtone), toast());
    }

    @Test
    public void playlistPlaysTheNextRingtoneUntilTheLastEnds() {
        launch();
        audio(1000);
        shadowOf(main).clickMenuItem(R.id.action_playlist);
        assertEquals(main.getString(R.string.playlist_ringtone), toast());
        // Row 4 is the fifth of six entries; each 1050 ms step passes one 1000 ms clip with 50 ms
        // to spare.
        click(4, R.id.ibPlay);
        advance(1050);
        assertTrue(title().endsWith("Guitar Riff"));
        assertEquals(main.getString(R.string.stop), ((Button) row(5).findViewById(R.id.ibPlay)).getText().toString());
        // The sixth clip is the last, so its end stops playback instead of moving on.
        advance(1050);
        assertEquals(main.getString(R.string.app_name), title());
        assertEquals(GONE, view(R.id.containerSB).getVisibility());
    }

    @Test
    public void leavingWhilePlayingPostsANotificationThatBringsTheAppBack() {
        launch();
        audio(30000);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        controller.pause();
        // Pausing with nothing playing posts no notification.
        assertEquals(0, shadowOf(manager).size());

        controller.resume();
        click(0, R.id.ibPlay);
        controller.pause();
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Morning Bell is playing, tap to go back", shadowOf(notification).getContentText().toString());
        // Tapping the notification must lead to the list activity.
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
