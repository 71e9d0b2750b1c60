/*
 * Drives the ringtone list screen through its own views and checks what it lists: toolbar search,
 * the drawer's filters (all, favorites, offline, history), the per-row options and the order in
 * which back steps out. Every test starts with launch() from AppHarness. Some first prepare
 * downloaded files or media info, then act on rows, the toolbar or the drawer, and assert the
 * shown titles, the header text, the empty-list message or a toast.
 */
package com.velvatec.ikoon;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toolbar;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RingtoneListTest extends AppHarness {

    /**
     * The true argument to setQuery submits the key, as the keyboard's search button would, so the
     * screen's search handling runs. idle() is called before returning, ahead of the caller's
     * asserts.
     */
    private void search(String key) {
        Toolbar toolbar = view(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(key, true);
        idle();
    }

    @Test
    public void searchListsRingtonesWhoseFieldsContainTheKey() {
        launch();
        search("rain");
        assertEquals(Collections.singletonList("Rain Drops"), shownTitles());
        // After a search, the header shows the key itself rather than a section name.
        assertEquals("rain", ((TextView) view(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void searchMatchesKeywordTagTitleAndDescriptionIgnoringCase() {
        launch();
        // An upper-case key still matches. Each search starts again from the full list: "nature"
        // after "BEEP" lists two titles, not a subset of the one before.
        search("BEEP");
        assertEquals(Collections.singletonList("Digital Pulse"), shownTitles());
        search("nature");
        assertEquals(Arrays.asList("Rain Drops", "Birds"), shownTitles());
        search("desk telephone");
        assertEquals(Collections.singletonList("Old Phone"), shownTitles());
        search("zzz");
        // A key that matches nothing shows the empty-list message instead of rows.
        assertEquals(View.VISIBLE, view(R.id.tvMessage).getVisibility());
    }

    @Test
    public void searchRefusesAKeyShorterThanTwoCharacters() {
        launch();
        search("r");
        // A one-character key is refused with a toast, and the list keeps all 6 ringtones.
        assertEquals(main.getString(R.string.search_need_2_chars), toast());
        assertEquals(6, shownTitles().size());
    }

    @Test
    public void favoriteToggleListsTheRingtoneUnderFavorites() {
        launch();
        drawer(R.string.action_favorite);
        // At launch no ringtone is a favorite, so this filter starts empty and shows the message.
        assertTrue(shownTitles().isEmpty());
        assertEquals(View.VISIBLE, view(R.id.tvMessage).getVisibility());

        drawer(R.string.action_all);
        assertEquals(View.GONE, view(R.id.tvMessage).getVisibility());
        // Row 1 is Rain Drops; ticking its checkbox is the only step that makes it a favorite.
        row(1).findViewById(R.id.cbFavorite).performClick();
        drawer(R.string.action_favorite);
        assertEquals(Collections.singletonList("Rain Drops"), shownTitles());
    }

    @Test
    public void drawerFiltersListOfflineAndHistoryRingtones() throws Exception {
        downloaded("birds_5.mp3");
        launch();
        // Registers a 1000 ms, no-delay media entry for the stream URL of ringtone 2 with
        // Robolectric's ShadowMediaPlayer, so the play click on row 2 has media to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SplashActivity.listAllRingtones.get(2).getStreamUrl()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Playing ringtone 2 (Digital Pulse) is what puts it into history.
        click(2, R.id.ibPlay);
        drawer(R.string.action_offline);
        assertEquals(Collections.singletonList("Birds"), shownTitles());
        assertEquals(main.getString(R.string.action_offline), ((TextView) view(R.id.tvTitle)).getText().toString());
        drawer(R.string.action_history);
        assertEquals(Collections.singletonList("Digital Pulse"), shownTitles());
    }

    @Test
    public void offlineDropsRingtonesWhoseFileIsGoneOrStillDownloading() throws Exception {
        File gone = downloaded("birds_5.mp3");
        downloaded("old_phone_4.mp3");
        launch();
        // The file is deleted after launch, so the offline filter has to check the disk when it
        // runs, not rely on what launch saw.
        gone.delete();
        // A download id on ringtone 3 counts as a download still in progress, so it is left out
        // even though its file exists.
        SplashActivity.listAllRingtones.get(3).setDownloadId(7);
        drawer(R.string.action_offline);
        assertTrue(shownTitles().isEmpty());
        // The filter also clears the exist flag of each ringtone it drops.
        assertFalse(SplashActivity.listAllRingtones.get(4).isExist());
        assertFalse(SplashActivity.listAllRingtones.get(3).isExist());
    }

    @Test
    public void optionsShowForOneItemAtATime() {
        launch();
        click(0, R.id.ibSettings);
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.ibRingtone).getVisibility());
        // Opening options on row 1 closes row 0's, and a second click on row 1 closes its own.
        click(1, R.id.ibSettings);
        assertEquals(View.GONE, row(0).findViewById(R.id.ibRingtone).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.ibDescription).getVisibility());
        click(1, R.id.ibSettings);
        assertEquals(View.GONE, row(1).findViewById(R.id.ibDescription).getVisibility());
    }

    @Test
    public void backClosesTheDrawerThenLeavesPlaylistThenReturnsToAllThenLeaves() {
        launch();
        drawer(R.string.action_favorite);
        shadowOf(main).clickMenuItem(R.id.action_playlist);
        // The drawer is opened through the toolbar's navigation button, found by its content
        // description.
        findByDescription(view(R.id.toolbar), main.getString(R.string.navigation_drawer_open)).performClick();

        // Each back press undoes one step: close the drawer, leave the playlist (toast, and the
        // favorites list is still empty), return to all 6, and only then finish.
        main.onBackPressed();
        assertFalse(((DrawerLayout) view(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        main.onBackPressed();
        assertEquals(main.getString(R.string.not_playlist_ringtone), toast());
        assertTrue(shownTitles().isEmpty());
        main.onBackPressed();
        assertEquals(6, shownTitles().size());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
