/*
 * Shows the ringtone catalogue held in SplashActivity.listAllRingtones as a filtered list, plays
 * each item from its local file or stream URL through one MediaPlayer, downloads files with the
 * system DownloadManager, sets a file as the default ringtone, notification or alarm sound, and
 * shows AdMob and Facebook banners and interstitials. filterRingtones rebuilds displayedRingtones,
 * the list that the adapter and the layout manager share, and item taps come back through
 * onItemClick, which dispatches on the id of the tapped view. Playback runs from preparePlayer
 * through onPrepared, repeated updateProgress ticks and onCompletion, and releasePlayer must run
 * first because preparePlayer only builds a player when the field is null. Finished downloads
 * reach downloadReceiver, which marks the matching catalogue entry as present on disk.
 */
package com.velvatec.ikoon;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAdListener;
import com.velvatec.ikoon.adapter.RingtonesRecyclerViewAdapter;
import com.velvatec.ikoon.config.MyConfig;
import com.velvatec.ikoon.layout_manager.RingtonesGridLayoutManager;
import com.velvatec.ikoon.model.Ringtone;
import com.velvatec.ikoon.util.GlideApp;
import com.velvatec.ikoon.util.SettingsPreferences;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The activity is its own listener for player callbacks, drawer items, the vote and repeat buttons
 * and adapter item taps, so all of these handlers read and write the same fields below.
 */
public class MainActivity extends AppCompatActivity
        implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener
        , MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener
        , NavigationView.OnNavigationItemSelectedListener, View.OnClickListener
        ,RingtonesRecyclerViewAdapter.ItemClickCallback{

    static {
        // Lets vector drawables from resources be used by compat views on older platform versions;
        // the static block runs once, when the class is loaded, before any instance is created.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /* LIST FILTERS */
    private static final int GET_ALL_RINGTONES = 0;
    /**
     * Values for currentFilter, picked by the switch in filterRingtones; onBackPressed treats
     * GET_ALL_RINGTONES as the home view and finishes only from there.
     */
    private static final int GET_FAVORITE_RINGTONES = 1;
    private static final int GET_OFFLINE_RINGTONES = 2;
    private static final int GET_HISTORY_RINGTONES = 3;
    private static final int GET_ALL_RINGTONES_WITH_SEARCH = 5;

    /**
     * One id is used to post the playback notification in onPause and to cancel it in
     * releasePlayer and onCompletion, so each new post replaces the previous one.
     */
    private static final int NOTIFICATION_ID = 1019001001;

    private FloatingActionButton voteFab;
    /**
     * introPreferences and playbackPreferences are two SettingsPreferences over the same context:
     * the first is read for the intro-seen flag, the second for the last played index and the last
     * banner network.
     */
    private SettingsPreferences introPreferences;
    private RelativeLayout seekBarContainer;
    private RelativeLayout adContainer;
    private Toolbar toolbar;
    private TextView titleView,messageView;
    private RecyclerView ringtoneList;
    private RingtonesRecyclerViewAdapter ringtoneAdapter;
    private RingtonesGridLayoutManager gridLayoutManager;
    /**
     * Assigned only in onCreateOptionsMenu; onItemClick, onCompletion, onBackPressed and the
     * playlist branch of filterRingtones call setIcon on it.
     */
    private MenuItem playlistMenuItem;
    /**
     * When true, onCompletion moves on to the next index of displayedRingtones instead of
     * stopping, and the repeat button stays hidden.
     */
    private boolean playlistMode = false;
    /**
     * Static, so both values belong to the class and outlive any one instance; clickCount grows by
     * one on every item tap and is matched against the MyConfig lists in showInterstitialAds.
     */
    private static int currentFilter,clickCount;
    private SeekBar progressSeekBar;
    /**
     * Holds the runnable most recently posted by updateProgress, so releasePlayer and onDestroy
     * can remove the pending tick.
     */
    private Runnable progressUpdater;
    private ImageButton repeatButton;
    /**
     * The item loaded into the player; preparePlayer reads its file name or stream URL, and
     * releasePlayer does nothing while it is null.
     */
    private static Ringtone playingRingtone;
    private SettingsPreferences playbackPreferences;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    private com.facebook.ads.InterstitialAd facebookInterstitial;
    private AdView adMobBanner;
    private com.facebook.ads.AdView facebookBanner;

    /* PLAYING */
    private NotificationManager notificationManager;
    /**
     * Starts non-null, but preparePlayer only builds a player when this field is null, so playback
     * goes through releasePlayer first, which stops, releases and clears it.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Mirrors MediaPlayer looping; the repeat button flips it, and releasePlayer and turning on
     * playlist mode set it back to false.
     */
    private boolean repeating = false;
    /**
     * Created with the activity, so the 100 ms progress ticks posted to it run on the thread that
     * created the activity and may touch views.
     */
    private Handler handler = new Handler();


    /**
     * Static and null until the first startDownload; cancelling a download and downloadReceiver
     * both skip their work while it is null.
     */
    public static DownloadManager downloadManager;
    /**
     * Holds the last submitted query, which onQueryTextSubmit accepts only with two or more
     * characters.
     */
    public String searchKey = "";
    /**
     * The same list object is passed to the adapter and to the layout manager, so filterRingtones
     * clears and refills it in place rather than replacing it.
     */
    private ArrayList<Ringtone> displayedRingtones = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or those lookups return null.
        setContentView(R.layout.activity_main);

        // The ads SDK is initialized only when the app id is non-empty and at least one of the
        // interstitial or banner unit ids is non-empty.
        if(!"ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX".equals("") && (!"ca-app-pub-XXXXXXXXXXXXXXXX/1111111111".equals("") || ! "ca-app-pub-XXXXXXXXXXXXXXXX/2222222222".equals(""))){
            MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        }



        adContainer = findViewById(R.id.containerAds);

        introPreferences = new SettingsPreferences(MainActivity.this);

        voteFab = findViewById(R.id.fab);
        // onClick tells the vote button and the repeat button apart by comparing the view
        // reference with these fields.
        voteFab.setOnClickListener(this);

        playbackPreferences = new SettingsPreferences(this);
        repeatButton = findViewById(R.id.ibRepeat);
        repeatButton.setOnClickListener(this);

        seekBarContainer = findViewById(R.id.containerSB);
        progressSeekBar = findViewById(R.id.sbTime);


        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tvTitle);
        messageView = findViewById(R.id.tvMessage);
        ringtoneList = findViewById(R.id.rvRingtones);

        setSupportActionBar(toolbar);
        // The toolbar title is hidden because titleView shows the app name, the filter name, the
        // search key or the playing title with its timer.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // syncState matches the drawer toggle icon to the drawer's open or closed state after the
        // listener is attached.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);


        // set more space between ringtones boxes
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) ringtoneList.getLayoutParams();
        // Each side gets the same margin; applyDimension with COMPLEX_UNIT_PX returns its value
        // unchanged, so each margin is getDimension in pixels cut down to an int, for example 10.5
        // px becomes 10.
        marginLayoutParams.setMargins(
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.doubl_half_dimen), getResources().getDisplayMetrics()),
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.doubl_half_dimen), getResources().getDisplayMetrics()),
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.doubl_half_dimen), getResources().getDisplayMetrics()),
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.doubl_half_dimen), getResources().getDisplayMetrics())
        );
        ringtoneList.setLayoutParams(marginLayoutParams);


        // This first filtering runs before the adapter exists, which is why filterRingtones checks
        // ringtoneAdapter for null; titleView and messageView are already found above, and
        // playlistMode is still false, so the menu item is not touched.
        currentFilter = GET_ALL_RINGTONES;
        filterRingtones(currentFilter);

        /* CREATE RINGTONES LIST ADAPTER */

        ringtoneList.setHasFixedSize(false);
        // The adapter gets the displayed list and this activity; item taps come back through
        // onItemClick once the callback is set.
        ringtoneAdapter = new RingtonesRecyclerViewAdapter(displayedRingtones,this);
        ringtoneList.setAdapter(ringtoneAdapter);
        ringtoneAdapter.setItemClickCallback(this);
        gridLayoutManager = new RingtonesGridLayoutManager(this,1,displayedRingtones);
        ringtoneList.setLayoutManager(gridLayoutManager);

        // On each touch event while playing, the player seeks to the bar's progress, which is in
        // milliseconds because onPrepared sets the max to the duration. The listener runs before
        // the SeekBar handles the event, so the seek uses the position from before this event;
        // returning false lets the bar still move its thumb.
        progressSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(mediaPlayer.isPlaying()){
                    SeekBar sb = (SeekBar)v;
                    mediaPlayer.seekTo(sb.getProgress());
                }
                return false;
            }
        });

        // register download listener
        IntentFilter downloadFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered in onCreate so downloads that finish while this activity is open update their
        // items; onDestroy unregisters it.
        registerReceiver(downloadReceiver, downloadFilter);

        // loading intro
        if(!introPreferences.getIntro()){

            // When the intro has not been shown, IntroActivity is started, the flag is stored so
            // later launches skip it, and this activity finishes; onCreate meanwhile goes on
            // setting up the ads below.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // launch intro activity
                    Intent intent = new Intent(MainActivity.this,IntroActivity.class);
                    startActivity(intent);

                    introPreferences.updateIntro(true);
                    finish();
                }
            });
            thread.start();
        }

        // The Facebook interstitial is created only when its placement id string is non-empty;
        // loading starts at once so an ad can be ready for the first qualifying tap.
        if(!"".equals("")){
            /* FACEBOOK FULL SCREEN */
            facebookInterstitial = new com.facebook.ads.InterstitialAd(MainActivity.this,"");
            facebookInterstitial.loadAd();
            facebookInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Loading a new ad after each dismissal keeps one ready, since
                    // showInterstitialAds shows only an ad that reports it is loaded.
                    facebookInterstitial.loadAd();
                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        }

        // The AdMob interstitial is created only when its unit id is non-empty.
        if(!"ca-app-pub-XXXXXXXXXXXXXXXX/1111111111".equals("")){

            /* ADMOB FULL SCREEN */
            adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
            adMobInterstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/1111111111");
            // Final so the listener below can reuse the same request when it reloads.
            final AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adMobInterstitial.loadAd(adRequest);

            adMobInterstitial.setAdListener(new AdListener(){

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Reloading after each close keeps a loaded ad for the next click that matches
                    // the AdMob list.
                    adMobInterstitial.loadAd(adRequest);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
        }

        /* ADS MANAGER */
        if("ca-app-pub-XXXXXXXXXXXXXXXX/2222222222".equals("") && !"".equals("")){
            // load facebook banner
            loadFacebookBanner();

            return;
        }

        // Only an AdMob banner unit configured: the AdMob banner is shown and the return skips the
        // alternation below.
        if(!"ca-app-pub-XXXXXXXXXXXXXXXX/2222222222".equals("") && "".equals("")){
            // load admob banner
            loadAdMobBanner();
            return;
        }

        // both banners configured: alternate between them on each start
        if(playbackPreferences.getLastBannerIsAdmob()){
            // The stored flag names the network used on this start, so the next start takes the
            // other: a stored true gives Facebook now and stores false, and the next start then
            // gives AdMob and stores true.
            playbackPreferences.updateLastBannerIsAdmob(false);
            loadFacebookBanner();
        }else {
            playbackPreferences.updateLastBannerIsAdmob(true);
            loadAdMobBanner();
        }

    }

    /**
     * Adds the Facebook banner view to the container before loading; the container is made visible
     * only once an ad loads, and an error leaves its visibility as it was.
     */
    private void loadFacebookBanner(){

        facebookBanner = new com.facebook.ads.AdView(MainActivity.this,"", AdSize.BANNER_HEIGHT_50);

        adContainer.addView(facebookBanner);

        facebookBanner.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        facebookBanner.loadAd();

    }

    /**
     * Adds a smart-size AdMob banner to the container and starts a load; the listener shows the
     * container on load or open and hides it when loading fails.
     */
    private void loadAdMobBanner(){
        adMobBanner = new AdView(this);
        adMobBanner.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/2222222222");
        adMobBanner.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        adContainer.addView(adMobBanner);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        adMobBanner.loadAd(adRequest);

        adMobBanner.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // A failed load hides the container so no empty banner strip stays on screen.
                adContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                adContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The four list items store the filter and rebuild the list; the store, share and other-apps
     * items start outside activities; help reopens the intro and finishes this activity. The
     * drawer is closed for every item, and returning true marks the item as handled.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_all) {
            currentFilter = GET_ALL_RINGTONES;
            filterRingtones(currentFilter);
        // filtring offline
        } else if (id == R.id.nav_offline) {
            currentFilter = GET_OFFLINE_RINGTONES;
            filterRingtones(currentFilter);
        //filtring history
        } else if (id == R.id.nav_history) {
            currentFilter = GET_HISTORY_RINGTONES;
            filterRingtones(currentFilter);
        //filtring favorites
        }else if (id == R.id.nav_favorite) {
            currentFilter = GET_FAVORITE_RINGTONES;
            filterRingtones(currentFilter);
        } else if (id == R.id.nav_about) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.ikoon"));
            // queryIntentActivities returns no match when nothing can open the store link, so a
            // toast is shown instead of calling startActivity, which would throw
            // ActivityNotFoundException.
            if(getPackageManager().queryIntentActivities(i, 0).size() > 0) {
                startActivity(i);
            } else {
                Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.nav_help){
            // launch intro activity
            Intent intent = new Intent(MainActivity.this,IntroActivity.class);
            startActivity(intent);

            // Finishing takes this activity off the back stack, so a later launch builds it again
            // through onCreate.
            finish();

        }else if (id == R.id.nav_send) {
            Intent share_intent = new Intent(Intent.ACTION_SEND);
            share_intent.setType("text/plain");
            // The shared text is the formatted share string followed by the store link.
            share_intent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.shar_this_app),getString(R.string.app_name))+" https://play.google.com/store/apps/details?id=com.example.ikoon");
            startActivity(Intent.createChooser(share_intent, getResources().getString(R.string.share_chooser_title)));

        } else if (id == R.id.nav_other_apps) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
            if(getPackageManager().queryIntentActivities(i, 0).size() > 0) {
                //if there is an application that can handle market links, then launch that
                startActivity(i);
            } else {
                Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
            }
        }

        // Reached for every menu item, including help, which has already called finish.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    @Override
    public void onClick(View v) {
        if(v == voteFab){

            // A title-less custom dialog asks for a store rating; Confirm opens the store page
            // when something can handle it, and both buttons dismiss the dialog.
            final Dialog dialog = new Dialog(MainActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_vote);


            TextView tvDialogTitle = dialog.findViewById(R.id.tvDialogTitle);
            Button btnExit = dialog.findViewById(R.id.btnExit);
            Button btnVote = dialog.findViewById(R.id.btnConfirm);

            tvDialogTitle.setText(String.format(getString(R.string.vote_message),getString(R.string.app_name)));

            btnExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btnVote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.ikoon"));
                    if(getPackageManager().queryIntentActivities(i, 0).size() > 0) {
                        //if there is an application that can handle market links, then launch that
                        startActivity(i);
                    } else {
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                    }

                    dialog.dismiss();
                }
            });

            dialog.setCancelable(true);
            // A transparent window background lets the dialog layout's own background show instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.show();

        }else if(v == repeatButton){
            // Each tap flips repeating, swaps the icon and applies looping to the current player
            // if one exists, for example on, then off, then on again.
            if(repeating){
                repeating = false;
                repeatButton.setBackgroundResource(R.drawable.ic_repeat_one_black_24dp);
                if(mediaPlayer != null){
                    mediaPlayer.setLooping(false);
                }
                Toast.makeText(MainActivity.this,getResources().getString(R.string.not_repeat_ringtone),Toast.LENGTH_SHORT).show();
            }else{
                repeating = true;
                Toast.makeText(MainActivity.this,getResources().getString(R.string.repeat_ringtone),Toast.LENGTH_SHORT).show();
                repeatButton.setBackgroundResource(R.drawable.ic_repeat_black_24dp);
                if(mediaPlayer != null){
                    mediaPlayer.setLooping(true);
                }
            }
        }
    }

    /**
     * Each network shows its interstitial only if it is loaded and the running clickCount is in
     * that network's MyConfig list; if both lists hold the same count and both ads are loaded,
     * both are shown on that tap.
     */
    private void showInterstitialAds(){

        if(facebookInterstitial != null){
            if (facebookInterstitial.isAdLoaded() && Arrays.asList(MyConfig.DISPLAY_INTERSTITIEL_FACEBOOK_IF_CLICK_EQUAL).contains(clickCount)) {
                facebookInterstitial.show();
            }
        }

        if(adMobInterstitial != null){
            if(adMobInterstitial.isLoaded() && Arrays.asList(MyConfig.DISPLAY_INTERSTITIEL_ADMOB_IF_CLICK_EQUAL).contains(clickCount)){
                adMobInterstitial.show();
            }
        }



    }

    @Override
    public void onItemClick(final int position, View view) {

        // Every tap on any item button counts, including play, settings and share, before the
        // dispatch below.
        clickCount++;
        showInterstitialAds();

        if(view.getId() == R.id.ibDownload){
            Toast.makeText(MainActivity.this,String.format(getString(R.string.loading_file),displayedRingtones.get(position).getTitle()),Toast.LENGTH_SHORT).show();
            // The id returned by enqueue is stored on the item; a non-zero id keeps the item out
            // of the offline view and unflagged in onResume until downloadReceiver clears it, and
            // notifyItemChanged rebinds only this row.
            displayedRingtones.get(position).setDownloadId(startDownload(displayedRingtones.get(position)));
            ringtoneAdapter.notifyItemChanged(position);
        }else if(view.getId() == R.id.ibCancel){
            if(downloadManager != null){
                // Only a download started in this process can be cancelled, since downloadManager
                // is null until startDownload runs; resetting the id to 0 makes the item count as
                // having no pending download.
                downloadManager.remove(displayedRingtones.get(position).getDownloadId());
                displayedRingtones.get(position).setDownloadId(0);
                ringtoneAdapter.notifyItemChanged(position);
                Toast.makeText(MainActivity.this,String.format(getString(R.string.cancel_download_file),displayedRingtones.get(position).getTitle()),Toast.LENGTH_SHORT).show();
            }
        }else if(view.getId() == R.id.ibDelete){
            // The delete confirmation captures the tapped position; deleteRingtoneFile runs with
            // it only when the user picks yes.
            final Dialog dialog = new Dialog(MainActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_confirm);


            TextView txtDialogMessage = dialog.findViewById(R.id.tvDialogMessage);
            Button btnNo = dialog.findViewById(R.id.btnNo);
            final Button btnYes = dialog.findViewById(R.id.btnYes);

            btnNo.setTextSize(36);

            txtDialogMessage.setText(String.format(getString(R.string.confirm_delet_file),displayedRingtones.get(position).getTitle()));

            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteRingtoneFile(position);
                    dialog.dismiss();
                }
            });

            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.show();
        }else if(view.getId() == R.id.ibPlay){

            // playingRingtone is set before releasePlayer because releasePlayer returns at once
            // while it is null; with it set, the old player is stopped and cleared, so
            // preparePlayer can build a new one for this item.
            playingRingtone = displayedRingtones.get(position);
            releasePlayer();

            // Tapping the item already marked playing stops it, since the player was released just
            // above; tapping any other item starts it.
            if(displayedRingtones.get(position).isPlaying()) {
                displayedRingtones.get(position).setPlaying(false);
                titleView.setText(R.string.app_name);
                repeatButton.setVisibility(View.GONE);
            }else {
                repeatButton.setVisibility(View.VISIBLE);
                displayedRingtones.get(position).setPlaying(true);
                // Marking the item as history makes it show in the history filter from now on.
                displayedRingtones.get(position).setHistory(true);
                titleView.setText(displayedRingtones.get(position).getTitle());
                preparePlayer();

                if(repeating){
                    repeatButton.setBackgroundResource(R.drawable.ic_repeat_black_24dp);
                }else{
                    repeatButton.setBackgroundResource(R.drawable.ic_repeat_one_black_24dp);
                }

                // In playlist mode the repeat button stays hidden and the menu icon turns red,
                // since onCompletion will move to the next item rather than loop.
                if(playlistMode){
                    repeatButton.setVisibility(View.GONE);
                    playlistMenuItem.setIcon(R.drawable.ic_subscriptions_red_24dp);
                }else{
                    playlistMenuItem.setIcon(R.drawable.ic_subscriptions_black_24dp);
                }
            }

            // Clears the playing flag on every other row so only one row shows as playing.
            for(int i = 0;i<displayedRingtones.size();i++){
                if(i != position){
                    displayedRingtones.get(i).setPlaying(false);
                }
            }

            ringtoneAdapter.notifyDataSetChanged();
            // The stored index points into displayedRingtones; onCompletion reads it to find the
            // finished item and the next one, and it is stored even when the tap stopped playback.
            playbackPreferences.updateLastRingtone(position);

        }else if(view.getId() == R.id.ibSettings){
            // Only one row shows its options at a time: all others are closed, and the tapped row
            // toggles.
            for(int i = 0;i<displayedRingtones.size();i++){
                if(i != position){
                    displayedRingtones.get(i).setShowOption(false);
                }
            }

            if(displayedRingtones.get(position).isShowOption()){
                displayedRingtones.get(position).setShowOption(false);
            }else{
                displayedRingtones.get(position).setShowOption(true);
            }

            ringtoneAdapter.notifyDataSetChanged();

        }else if(view.getId() == R.id.ibRingtone){

            // Ringtone, notification and alarm taps share confirmSetDefaultSound and differ only
            // in messages and the RingtoneManager type.
            confirmSetDefaultSound(
                    displayedRingtones.get(position),
                    String.format(getString(R.string.confirm_use_ringtone),displayedRingtones.get(position).getTitle()),
                    getResources().getString(R.string.default_ringtone_set_successfully),
                    RingtoneManager.TYPE_RINGTONE
            );

        }else if(view.getId() == R.id.ibNotification){
            confirmSetDefaultSound(
                    displayedRingtones.get(position),
                    String.format(getString(R.string.confirm_use_notification),displayedRingtones.get(position).getTitle()),
                    getResources().getString(R.string.default_notification_set_successfully),
                    RingtoneManager.TYPE_NOTIFICATION
            );

        }else if(view.getId() == R.id.ibAlarm){
            confirmSetDefaultSound(
                    displayedRingtones.get(position),
                    String.format(getString(R.string.confirm_use_alarm),displayedRingtones.get(position).getTitle()),
                    getResources().getString(R.string.default_alarm_set_successfully),
                    RingtoneManager.TYPE_ALARM
            );

        }else if(view.getId() == R.id.ibShare){

            if(displayedRingtones.get(position).isExist()){
                File f = new File(displayedRingtones.get(position).getFileName());
                if(f.exists()){
                    Uri u = Uri.fromFile( f );
                    Intent shareRingtoneIntent = new Intent(Intent.ACTION_SEND);
                    shareRingtoneIntent.setType("audio/*");
                    shareRingtoneIntent.putExtra(Intent.EXTRA_STREAM, u);
                    startActivity(Intent.createChooser(shareRingtoneIntent, getString(R.string.share_chooser_title)));
                }else{
                    Toast.makeText(MainActivity.this,getString(R.string.error_file_not_exist),Toast.LENGTH_SHORT).show();
                }
            }else{
                // download file first
                Toast.makeText(MainActivity.this,getString(R.string.download_file_first),Toast.LENGTH_SHORT).show();
            }

        }else if(view.getId() == R.id.ibDescription){

            final Dialog dialog = new Dialog(MainActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_ringtone);


            ImageButton ibShareDialog = dialog.findViewById(R.id.ibDialogShare);

            TextView txtDialogTitle = dialog.findViewById(R.id.tvDialogTitle);
            TextView txtDialogDescription = dialog.findViewById(R.id.tvDialogDescription);

            final ImageView ringtoneImageView = dialog.findViewById(R.id.ivDialogRingtone);


            txtDialogTitle.setText(String.format(getString(R.string.vote_message),getString(R.string.app_name)));
            // The description is copied into a final local so the share button's listener can send
            // it as plain text.
            final String description = displayedRingtones.get(position).getDescription();
            ibShareDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent share_intent = new Intent(Intent.ACTION_SEND);
                    share_intent.setType("text/plain");
                    share_intent.putExtra(Intent.EXTRA_TEXT, description);
                    share_intent = Intent.createChooser(share_intent, getResources().getString(R.string.share_chooser_title));
                    startActivity(share_intent);
                }
            });
            txtDialogTitle.setText(displayedRingtones.get(position).getTitle());
            txtDialogDescription.setText(displayedRingtones.get(position).getDescription());

            // A non-empty image URL is loaded with Glide, otherwise the bundled default image;
            // both are center-cropped and drawn as a circle through
            // RoundedBitmapDrawable.setCircular.
            if(displayedRingtones.get(position).getImage() != null && !displayedRingtones.get(position).getImage().equals("")){
                GlideApp
                        .with(this)
                        .asBitmap()
                        .load(displayedRingtones.get(position).getImage())
                        .centerCrop()
                        .into(new BitmapImageViewTarget(ringtoneImageView) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                ringtoneImageView.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            }else{
                GlideApp
                        .with(this)
                        .asBitmap()
                        .load(R.drawable.default_ringtone_img)
                        .centerCrop()
                        .into(new BitmapImageViewTarget(ringtoneImageView) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                ringtoneImageView.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            }

            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.show();

        }
    }

    /**
     * Passes three gates in order: the item must be flagged as downloaded, the app must be allowed
     * to write system settings, and the user must confirm. canWriteSettings shows its own prompt
     * and returns false when permission is missing, so nothing else happens on that tap.
     */
    private void confirmSetDefaultSound(
            final Ringtone ringtone,
            final String message,
            final String messageSuccess,
            final int type
    ){
        if(ringtone.isExist()){
            if(canWriteSettings()){

                final Dialog dialog = new Dialog(MainActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_confirm);


                TextView txtDialogMessage = dialog.findViewById(R.id.tvDialogMessage);
                Button btnNo = dialog.findViewById(R.id.btnNo);
                final Button btnYes = dialog.findViewById(R.id.btnYes);

                btnYes.setTextSize(36);

                txtDialogMessage.setText(message);

                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The file is checked again on confirmation, since the downloaded flag can
                        // be out of date if the file was removed after the flag was set.
                        File f = new File(ringtone.getFileName());
                        Uri uri = Uri.fromFile(f);
                        if(f.exists()){
                            // Sets the system default for the given type to this file's Uri; this
                            // call needs the write-settings permission checked above.
                            RingtoneManager.setActualDefaultRingtoneUri(MainActivity.this, type, uri);
                            // The three known types show the same success message; any other type
                            // sets the sound without a toast.
                            switch (type) {
                                case RingtoneManager.TYPE_RINGTONE:
                                    Toast.makeText(MainActivity.this,messageSuccess,Toast.LENGTH_SHORT).show();
                                    break;
                                case RingtoneManager.TYPE_NOTIFICATION:
                                    Toast.makeText(MainActivity.this,messageSuccess,Toast.LENGTH_SHORT).show();
                                    break;
                                case RingtoneManager.TYPE_ALARM:
                                    Toast.makeText(MainActivity.this,messageSuccess,Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }else{
                            Toast.makeText(MainActivity.this,getString(R.string.download_file_first),Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();
                    }
                });

                dialog.setCancelable(true);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.show();

            }

        }else{
            // download file first
            Toast.makeText(MainActivity.this,getString(R.string.download_file_first),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the DownloadManager service into the static field on every call, builds a request
     * from the stream URL and saves the file under a folder in the public Music directory. The
     * file name is audioName_id.extension, for example audio name "bell", id 7 and extension "mp3"
     * give erop/bell_7.mp3. The returned enqueue id is what downloadReceiver later matches.
     */
    private long startDownload(Ringtone ringtone){
        downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
        // so for download we should create a downloadmanager request
        // the request accepts only a uri so we first create the uri of the file that we want to download
        Uri uri = Uri.parse(ringtone.getStreamUrl());
        // then we create the downloadmanager request object
        DownloadManager.Request request = new DownloadManager.Request(uri);

        request.setTitle(ringtone.getTitle());
        request.setDescription(String.format(getString(R.string.loading_file),ringtone.getTitle()));

        // here the default directory where all the downloaded files will be stored
        request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_MUSIC,
                "erop"+ File.separator + ringtone.getAudioName()+"_"+ringtone.getId()+"."+ringtone.getAudioExtention());

        // then we return the value
        return downloadManager.enqueue(request);
    }

    /**
     * File.delete returns false when the file is missing or cannot be removed, and then only an
     * error toast is shown; on success the item loses its downloaded flag and download id and its
     * row is rebound. The dialog caller ignores the returned result.
     */
    private boolean deleteRingtoneFile(int position){
        File file = new File(displayedRingtones.get(position).getFileName());
        boolean deleted = file.delete();
        if(deleted){
            Toast.makeText(MainActivity.this,String.format(getString(R.string.file_removed_with_success),displayedRingtones.get(position).getTitle()),Toast.LENGTH_SHORT).show();
            displayedRingtones.get(position).setExist(false);
            displayedRingtones.get(position).setDownloadId(0);
            ringtoneAdapter.notifyItemChanged(position);
        }else {
            Toast.makeText(MainActivity.this,getString(R.string.error),Toast.LENGTH_SHORT).show();
        }
        return deleted;
    }

    //update seekBar progress
    private void updateProgress(){
        // Runs only while the player is playing: it sets the bar to the current position and posts
        // a runnable that calls updateProgress again after 100 ms, so the chain stops by itself
        // once playback ends or pauses. Each call replaces progressUpdater, and since a new tick
        // is posted only from the previous one, at most one tick of a chain is pending for
        // releasePlayer to remove.
        if(mediaPlayer.isPlaying()){
            // ricorsive
            progressUpdater = new Runnable() {
                @Override
                public void run() {
                    updateProgress();
                    // The title shows the total and remaining whole seconds, for example duration
                    // 30500 ms at position 12000 ms gives (30s / 18s); with less than 1000 ms left
                    // the last text is kept.
                    if(mediaPlayer.getCurrentPosition() < mediaPlayer.getDuration()  && mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition() > 999){
                        titleView.setText("("+( mediaPlayer.getDuration() / 1000)+"s / "+((mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition())/1000)+"s) "+playingRingtone.getTitle());
                    }
                }
            };
            progressSeekBar.setProgress(mediaPlayer.getCurrentPosition());
            handler.postDelayed(progressUpdater, 100); // 100ms
        }
    }

    /**
     * Chooses the toast by the extra code, then resets playback and every row's playing flag.
     * Returning true marks the error as handled, so the player does not also call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (extra == MediaPlayer.MEDIA_ERROR_IO) {
            Toast.makeText(this,getString(R.string.error_media_player_io),Toast.LENGTH_SHORT).show();
        } else if (extra == MediaPlayer.MEDIA_ERROR_MALFORMED || extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
            Toast.makeText(this,getString(R.string.error_media_player_unsupported),Toast.LENGTH_SHORT).show();
        } else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
            Toast.makeText(this,getString(R.string.error_media_player_timedout),Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this,getString(R.string.error_media_player),Toast.LENGTH_SHORT).show();
        }
        releasePlayer();
        // Cleared only after releasePlayer, which skips all its work while playingRingtone is
        // null.
        playingRingtone = null;
        titleView.setText(R.string.app_name);
        for(int i = 0;i<displayedRingtones.size();i++){
            displayedRingtones.get(i).setPlaying(false);
        }
        ringtoneAdapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        progressSeekBar.setSecondaryProgress(percent);
    }

    /**
     * Not called while looping is on. Resets the finished row found by the stored index, then in
     * playlist mode plays the next index if there is one; for example with six rows, finishing
     * index 4 plays index 5, and finishing index 5 stops because 6 < 6 is false.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        progressSeekBar.setProgress(0);
        seekBarContainer.setVisibility(View.GONE);
        displayedRingtones.get(playbackPreferences.getLastRingtone()).setPlaying(false);
        titleView.setText(R.string.app_name);

        // In playlist mode the notification is kept here; it is cancelled below only when no next
        // item follows.
        if(notificationManager != null && !playlistMode){
            notificationManager.cancel(NOTIFICATION_ID);
        }

        repeatButton.setVisibility(View.GONE);

        playingRingtone = null;

        // playingRingtone was just set to null, so it is set to the next item before releasePlayer
        // below, which needs it non-null to clear the finished player.
        if(playlistMode && playbackPreferences.getLastRingtone() + 1 < displayedRingtones.size()){
            playingRingtone = displayedRingtones.get(playbackPreferences.getLastRingtone() + 1);
            if(playingRingtone != null){

                displayedRingtones.get(playbackPreferences.getLastRingtone() + 1).setHistory(true);
                // The stored index moves forward by one so the next completion and the scroll
                // below use the new item.
                playbackPreferences.updateLastRingtone(playbackPreferences.getLastRingtone() + 1);

                releasePlayer();
                repeatButton.setVisibility(View.VISIBLE);
                playingRingtone.setPlaying(true);
                titleView.setText(playingRingtone.getTitle());
                preparePlayer();

                if(repeating){
                    repeatButton.setBackgroundResource(R.drawable.ic_repeat_black_24dp);
                }else{
                    repeatButton.setBackgroundResource(R.drawable.ic_repeat_one_black_24dp);
                }

                if(playlistMode){
                    repeatButton.setVisibility(View.GONE);
                    playlistMenuItem.setIcon(R.drawable.ic_subscriptions_red_24dp);
                }else{
                    playlistMenuItem.setIcon(R.drawable.ic_subscriptions_black_24dp);
                }

                for(int i = 0;i<displayedRingtones.size();i++){
                    if(i != playbackPreferences.getLastRingtone()){
                        displayedRingtones.get(i).setPlaying(false);
                    }
                }

            }
        }else if(notificationManager != null){
            notificationManager.cancel(NOTIFICATION_ID);
        }

        ringtoneAdapter.notifyDataSetChanged();
        // Scrolls to the stored index, which after advancing is the item now playing.
        gridLayoutManager.scrollToPosition(playbackPreferences.getLastRingtone());
    }

    /**
     * The bar's max becomes the duration in milliseconds, so bar progress and seekTo positions use
     * the same unit; updateProgress then starts the tick chain while the player is playing.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaPlayer.start();
        seekBarContainer.setVisibility(View.VISIBLE);
        progressSeekBar.setMax(mediaPlayer.getDuration());
        // music started
        mediaPlayer.start();
        updateProgress();
    }

    /**
     * Initialize the Media Player and prepare to play the ringtone
     */
    private void preparePlayer(){
        // Does nothing while a player exists, so callers run releasePlayer first to null the
        // field. A downloaded item plays from its local file, any other from its stream URL;
        // prepareAsync returns at once and onPrepared starts playback once preparing ends.
        if (mediaPlayer == null) {

            mediaPlayer = new MediaPlayer();

            try {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                if (playingRingtone.isExist()) {
                    mediaPlayer.setDataSource(playingRingtone.getFileName());
                } else {
                    mediaPlayer.setDataSource(playingRingtone.getStreamUrl());
                }
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnPreparedListener(this);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Does nothing while playingRingtone is null. Otherwise it turns repeat off, cancels the
     * notification unless in playlist mode, hides and zeroes the bar, stops, releases and nulls
     * the player, and removes the pending progress tick.
     */
    private void releasePlayer(){
        if(playingRingtone != null){
            repeating = false;

            if(notificationManager != null && !playlistMode){
                notificationManager.cancel(NOTIFICATION_ID);
            }

            if(mediaPlayer != null){
                progressSeekBar.setProgress(0);
                seekBarContainer.setVisibility(View.GONE);
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            handler.removeCallbacks(progressUpdater);
        }
    }

    /**
     * Back works in layers: it closes an open drawer, then leaves playlist mode, then stops
     * playback and returns a non-home filter to all ringtones, and only on the all view finishes.
     * For example, favorites with playlist on takes three presses to exit.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // default,historic,offline,favorites
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {

            if(playlistMode){
                // Leaving playlist mode installs a new layout manager over the same displayed list
                // before the flag is cleared.
                gridLayoutManager = new RingtonesGridLayoutManager(this,1,displayedRingtones);
                ringtoneList.setLayoutManager(gridLayoutManager);
                playlistMode = false;

                repeatButton.setVisibility(View.VISIBLE);
                playlistMenuItem.setIcon(R.drawable.ic_subscriptions_black_24dp);
                Toast.makeText(MainActivity.this,getResources().getString(R.string.not_playlist_ringtone),Toast.LENGTH_SHORT).show();
            }else{
                releasePlayer();
                if(currentFilter != GET_ALL_RINGTONES){
                    currentFilter = GET_ALL_RINGTONES;
                    filterRingtones(currentFilter);
                }else{
                    finish();
                }
            }



        }
    }

    /**
     * Shows a notification while a ringtone keeps playing in the background.
     */
    @Override
    protected void onPause() {

        // Posts a notification only while a ringtone is actually playing. The tap intent reuses
        // the launch intent with CLEAR_TOP and SINGLE_TOP so the existing instance is brought
        // forward, and FLAG_UPDATE_CURRENT updates any earlier pending intent with the same
        // request code.
        super.onPause();

        if(playingRingtone != null && mediaPlayer != null && mediaPlayer.isPlaying()){

            // create an intent that you want to start again.
            Intent intent = getIntent();
            PendingIntent pendingIntent = PendingIntent.getActivity(this,0, intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP),PendingIntent.FLAG_UPDATE_CURRENT);


            // Sets a long style for the notification container
            NotificationCompat.InboxStyle mInboxStyle = new NotificationCompat.InboxStyle();

            // Auto-cancel removes the notification once tapped; the text names the playlist in
            // playlist mode and the ringtone title otherwise.
            Notification notification = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(getString(R.string.app_name))
                    .setWhen(0).setAutoCancel(true).setContentTitle(getString(R.string.app_name))
                    .setStyle(mInboxStyle).setContentIntent(pendingIntent)
                    .setContentText(playlistMode ? getString(R.string.notification_back_to_playlist) : String.format(getString(R.string.notification_back_to_piste),playingRingtone.getTitle())).build();

            // The manager is fetched only here, so the cancel calls elsewhere are skipped until a
            // notification has been posted once.
            notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    /**
     * Releases the player and goes back to the splash screen
     */
    private void returnToSplash(){
        // The player is released before SplashActivity starts, and finish takes this activity off
        // the back stack.
        releasePlayer();
        Intent goToSplash = new Intent(this, SplashActivity.class);
        startActivity(goToSplash);
        finish();
    }

    @Override
    public void onResume() {
        // Without storage permission the activity goes back to the splash screen. Otherwise each
        // displayed item is flagged as downloaded only if its file exists and it has no pending
        // download id, so a file still being written with a non-zero id stays unflagged until
        // downloadReceiver clears the id.
        if(!hasStoragePermission()){
            // return to Splash Activity
            returnToSplash();
        }else{
            // update ringtones download status
            for(int i = 0; i< displayedRingtones.size(); i++){
                File f = new File(displayedRingtones.get(i).getFileName());
                if(f != null && f.exists() && displayedRingtones.get(i).getDownloadId() == 0){
                    displayedRingtones.get(i).setExist(true);
                } else {
                    displayedRingtones.get(i).setExist(false);
                }
            }
            ringtoneAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onDestroy(){
        // releasePlayer releases the player only when playingRingtone is set; any player left
        // after it is released here. The receiver registered in onCreate is unregistered so it is
        // not left registered after the activity is destroyed.
        releasePlayer();
        if(mediaPlayer != null){
            handler.removeCallbacks(progressUpdater);
            mediaPlayer.release();
        }
        unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ringtones, menu);

        // Cached so playback and filtering code can switch the playlist icon later.
        playlistMenuItem = menu.findItem(R.id.action_playlist);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        // Links the search view to the activity's searchable configuration and sets its hint.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint(getString(R.string.action_search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Queries shorter than two characters are rejected with a toast; returning true
                // tells the SearchView the submit was handled, so it does not run its default
                // search action.
                if(query.length()<2){
                    Toast.makeText(MainActivity.this,getString(R.string.search_need_2_chars),Toast.LENGTH_SHORT).show();
                    return true;
                }

                searchKey = query;
                currentFilter = GET_ALL_RINGTONES_WITH_SEARCH;
                filterRingtones(currentFilter);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone does not filter; only a submitted query changes the list.
                return true;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        int id = item.getItemId();
        // Toggles playlist mode; turning it on hides the repeat button and stops looping on the
        // current player, turning it off shows the button again. Every item is still passed to the
        // superclass.
        if (id == R.id.action_playlist){

            if(playlistMode){

                playlistMode = false;
                repeatButton.setVisibility(View.VISIBLE);
                playlistMenuItem.setIcon(R.drawable.ic_subscriptions_black_24dp);
                Toast.makeText(MainActivity.this,getResources().getString(R.string.not_playlist_ringtone),Toast.LENGTH_SHORT).show();
            }else{

                playlistMode = true;
                repeatButton.setBackgroundResource(R.drawable.ic_repeat_one_black_24dp);
                repeatButton.setVisibility(View.GONE);

                if(mediaPlayer != null && playingRingtone != null){
                    repeating = false;
                    mediaPlayer.setLooping(false);
                }

                playlistMenuItem.setIcon(R.drawable.ic_subscriptions_red_24dp);
                Toast.makeText(MainActivity.this,getResources().getString(R.string.playlist_ringtone),Toast.LENGTH_SHORT).show();
            }

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Below Android M the method returns true. From M on it checks Settings.System.canWrite, and
     * when that is false it shows a prompt whose OK opens the general write-settings screen and
     * then this app's own, which opens on top, and returns false without waiting for the user.
     */
    private boolean canWriteSettings(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(Settings.System.canWrite(getApplicationContext())){
                return true;
            }else{
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setMessage(String.format(getString(R.string.last_permission),getString(R.string.app_name)))
                        .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                MainActivity.this.startActivity(intent);
                                // then open the write settings screen of this app
                                Intent appManager = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                appManager.setData(Uri.fromParts("package", getPackageName(), null));
                                MainActivity.this.startActivity(appManager);
                            }
                        })
                        .setNegativeButton("Cancel", null).create().show();
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Only WRITE_EXTERNAL_STORAGE is checked; onResume and filterRingtones send the user to the
     * splash screen when it is missing.
     */
    private boolean hasStoragePermission(){
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // If request is cancelled, the result arrays are empty.
            case 1: {
                if (grantResults.length > 0){
                    if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                        return;
                    }else{
                        return;
                    }
                }
            }
            default:break;
        }
    }

    /**
     * Rebuilds displayedRingtones in place from the shared catalogue for the given filter and sets
     * the title. Afterwards every row gets a fresh position and cleared playing and option flags,
     * the empty message is toggled, playlist mode is turned off and playback is stopped. Without
     * storage permission it shows a toast and returns to the splash screen.
     */
    private void filterRingtones(int filter){
        if(hasStoragePermission()){
            displayedRingtones.clear();
            switch (filter){
                // GET ALL RINGTONES
                case GET_ALL_RINGTONES:
                    titleView.setText(R.string.app_name);
                    for(int i = 0; i<SplashActivity.listAllRingtones.size(); i++){
                        // The same Ringtone objects are added, not copies, so flags set through
                        // displayedRingtones, such as history or downloaded, also show in the
                        // catalogue.
                        displayedRingtones.add(SplashActivity.listAllRingtones.get(i));
                    }
                    break;
                // GET FAVORITE RINGTONES
                case GET_FAVORITE_RINGTONES:
                    titleView.setText(getString(R.string.action_favorite));
                    for(int i = 0; i<SplashActivity.listAllRingtones.size();i++){
                        //fetch favorite ringtones
                        if (SplashActivity.listAllRingtones.get(i).isFavorite()){
                            displayedRingtones.add(SplashActivity.listAllRingtones.get(i));
                        }
                    }
                    break;
                // GET OFFLINE RINGTONES
                case GET_OFFLINE_RINGTONES:
                    titleView.setText(getString(R.string.action_offline));
                    // An item flagged as downloaded is listed only if its file exists and it has
                    // no pending download id; otherwise its flag is cleared in the catalogue.
                    for(int i = 0; i<SplashActivity.listAllRingtones.size(); i++){
                        //fetch ringtones
                        if (SplashActivity.listAllRingtones.get(i).isExist()){
                            File f = new File(SplashActivity.listAllRingtones.get(i).getFileName());
                            if(f != null && f.exists() && SplashActivity.listAllRingtones.get(i).getDownloadId() == 0){
                                displayedRingtones.add(SplashActivity.listAllRingtones.get(i));
                            } else {
                                SplashActivity.listAllRingtones.get(i).setExist(false);
                            }
                        }
                    }
                    break;
                // GET HISTORY RINGTONES
                case GET_HISTORY_RINGTONES:
                    titleView.setText(getString(R.string.action_history));
                    for(int i = 0; i<SplashActivity.listAllRingtones.size(); i++){
                        //fetch ringtones
                        if (SplashActivity.listAllRingtones.get(i).isHistory()){
                            displayedRingtones.add(SplashActivity.listAllRingtones.get(i));
                        }
                    }
                    break;
                case GET_ALL_RINGTONES_WITH_SEARCH:
                    // An empty or null key lists nothing. Otherwise keyword, tag, title and
                    // description that are non-empty are joined with leading spaces and searched
                    // without case; for example key "Bell" matches title "Door Bell" through "
                    // door bell", and a match can span two fields.
                    if(searchKey != null && !searchKey.equals("")){
                        titleView.setText(searchKey);
                        String ringtoneToSearch ;
                        for(int i = 0; i<SplashActivity.listAllRingtones.size(); i++){
                            ringtoneToSearch = "";

                            if (SplashActivity.listAllRingtones.get(i).getKeyword() != null && !SplashActivity.listAllRingtones.get(i).getKeyword().equals("")){
                                ringtoneToSearch += " "+SplashActivity.listAllRingtones.get(i).getKeyword();
                            }

                            if (SplashActivity.listAllRingtones.get(i).getTag() != null && !SplashActivity.listAllRingtones.get(i).getTag().equals("")){
                                ringtoneToSearch += " "+SplashActivity.listAllRingtones.get(i).getTag();
                            }
                            if (SplashActivity.listAllRingtones.get(i).getTitle() != null && !SplashActivity.listAllRingtones.get(i).getTitle().equals("")){
                                ringtoneToSearch += " "+SplashActivity.listAllRingtones.get(i).getTitle();
                            }
                            if (SplashActivity.listAllRingtones.get(i).getDescription() != null && !SplashActivity.listAllRingtones.get(i).getDescription().equals("")){
                                ringtoneToSearch += " "+SplashActivity.listAllRingtones.get(i).getDescription();
                            }

                            if(ringtoneToSearch.toLowerCase().contains(searchKey.toLowerCase())){
                                displayedRingtones.add(SplashActivity.listAllRingtones.get(i));
                            }
                        }
                    }
                    break;
            }


            // Positions are renumbered 0 to size minus 1 to match this list; since the objects are
            // shared, the catalogue entries carry these positions too.
            for(int i = 0;i<displayedRingtones.size();i++){
                displayedRingtones.get(i).setPosition(i);
                displayedRingtones.get(i).setPlaying(false);
                displayedRingtones.get(i).setShowOption(false);
            }

            if(displayedRingtones.size()>0){
                messageView.setVisibility(View.GONE);
            }else {
                messageView.setVisibility(View.VISIBLE);
            }

            // Null only during the first call from onCreate, before the adapter is created.
            if(ringtoneAdapter != null){
                ringtoneAdapter.notifyDataSetChanged();
            }


            if(playlistMode){
                playlistMode = false;
                repeatButton.setVisibility(View.VISIBLE);
                playlistMenuItem.setIcon(R.drawable.ic_subscriptions_black_24dp);
            }

            // releasePlayer runs before playingRingtone is cleared, because it skips everything
            // while that field is null.
            releasePlayer();
            playingRingtone = null;

        }else{
            // CASE OF PACKAGE DELETION FROM SETTINGS GO BACK TO SPLASH
            Toast.makeText(MainActivity.this,getString(R.string.you_need_permission_stockage),Toast.LENGTH_SHORT).show();
            returnToSplash();

        }

    }

    /**
     * Handles download-complete broadcasts by looking up the download id; nothing is done while
     * downloadManager is null, that is, before any download was started in this process. Failures
     * show the name of the reason constant, and success updates the first catalogue entry that
     * holds the id.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            // do something based on the intent's action
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            if(downloadManager != null ){
                // CREATING DOWNLOADMANAGER QUERY OBJECT
                DownloadManager.Query downloadQuery = new DownloadManager.Query();
                //set the query filter to our previously Enqueued download
                downloadQuery.setFilterById(id);

                //Query the download manager about downloads that have been requested.
                Cursor cursor = downloadManager.query(downloadQuery);
                // No row is returned when the download no longer exists, for example after a
                // cancel removed it, and then nothing is updated.
                if(cursor.moveToFirst()){
                    //get the download status
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));

                    //check the status of the download
                    switch(status){
                        case DownloadManager.STATUS_FAILED:
                            String failMsg = "";
                            // Reasons outside the listed constants, such as a raw HTTP status
                            // code, leave failMsg at its initial value.
                            switch(reason)
                            {
                                case DownloadManager.ERROR_CANNOT_RESUME:
                                    failMsg = "ERROR_CANNOT_RESUME";
                                    break;
                                case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                                    failMsg = "ERROR_DEVICE_NOT_FOUND";
                                    break;
                                case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                                    failMsg = "ERROR_FILE_ALREADY_EXISTS";
                                    break;
                                case DownloadManager.ERROR_FILE_ERROR:
                                    failMsg = "ERROR_FILE_ERROR";
                                    break;
                                case DownloadManager.ERROR_HTTP_DATA_ERROR:
                                    failMsg = "ERROR_HTTP_DATA_ERROR";
                                    break;
                                case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                                    failMsg = "ERROR_INSUFFICIENT_SPACE";
                                    break;
                                case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                                    failMsg = "ERROR_TOO_MANY_REDIRECTS";
                                    break;
                                case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                                    failMsg = "ERROR_UNHANDLED_HTTP_CODE";
                                    break;
                                case DownloadManager.ERROR_UNKNOWN:
                                    failMsg = "ERROR_UNKNOWN";
                                    break;
                            }
                            Toast.makeText(ctxt, failMsg,Toast.LENGTH_SHORT).show();
                            break;
                        case DownloadManager.STATUS_PAUSED:
                            break;
                        case DownloadManager.STATUS_PENDING:
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            // Only the first ringtone with this id is updated, and the loop
                            // stops after it. Clearing the id and setting exist marks the file
                            // complete for onResume and the offline filter. In the offline view
                            // the ringtone is appended, so it appears without refiltering.
                            for (int i = 0; i < SplashActivity.listAllRingtones.size(); i++) {
                                if(SplashActivity.listAllRingtones.get(i).getDownloadId() == id){

                                    Toast.makeText(ctxt, String.format(getString(R.string.loading_end),SplashActivity.listAllRingtones.get(i).getTitle()),Toast.LENGTH_LONG).show();


                                    SplashActivity.listAllRingtones.get(i).setDownloadId(0);
                                    SplashActivity.listAllRingtones.get(i).setExist(true);

                                    // update downloaded ringtones
                                    if(currentFilter == GET_OFFLINE_RINGTONES){
                                        displayedRingtones.add( SplashActivity.listAllRingtones.get(i));
                                        ringtoneAdapter.notifyDataSetChanged();
                                    } else {
                                        ringtoneAdapter.notifyDataSetChanged();
                                    }

                                    break;
                                }
                            }
                            break;
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
    };

}
