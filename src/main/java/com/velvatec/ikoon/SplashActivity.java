/*
 * Gates the app on the external storage write permission, then reads the bundled JSON catalogue
 * into a shared static list and hands over to the ringtone list. onCreate either loads at once or
 * asks for the permission, and the permission callback finishes the same path. A refusal, a
 * missing asset or bad JSON each end in a toast and finish(), so the list never opens on a partial
 * catalogue. Each entry's download path and its presence on disk are worked out here, once per
 * load.
 */
package com.velvatec.ikoon;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.velvatec.ikoon.model.Ringtone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The launcher. It needs the storage permission, then loads the catalogue (assets/ringtones.json)
 * into listAllRingtones and opens MainActivity.
 */
public class SplashActivity extends Activity {
    private static final int REQUEST_STORAGE = 1;
    private static final String CATALOGUE = "ringtones.json";

    /**
     * Static, so later screens and the tests read the same entries after this activity has
     * finished.
     */
    public static ArrayList<Ringtone> listAllRingtones = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openRingtones();
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code are left alone.
        if (requestCode != REQUEST_STORAGE) {
            return;
        }
        // An empty result array, as from an interrupted request, counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openRingtones();
        } else {
            Toast.makeText(this, getString(R.string.you_need_permission_stockage), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void openRingtones() {
        try {
            // A missing asset or malformed JSON closes the app with a generic error toast instead
            // of opening an empty list.
            loadRingtones();
        } catch (IOException | JSONException e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Each ringtone's file is where MainActivity.startDownload saves it:
     * Music/erop/<audioName>_<id>.<audioExtention> on external storage.
     */
    private void loadRingtones() throws IOException, JSONException {
        JSONArray catalogue;
        try (InputStream in = getAssets().open(CATALOGUE); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The "\A" delimiter matches only at the start of input, so next() returns the whole
            // file as one string.
            catalogue = new JSONArray(scanner.useDelimiter("\\A").next());
        }
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "erop");
        // Cleared first so a second pass through the launcher replaces the entries instead of
        // appending to them.
        listAllRingtones.clear();
        for (int i = 0; i < catalogue.length(); i++) {
            JSONObject item = catalogue.getJSONObject(i);
            // Every one of these keys is required: getInt and getString throw JSONException when
            // one is missing, which aborts the whole load.
            Ringtone ringtone = new Ringtone(item.getInt("id"), item.getString("title"),
                    item.getString("description"), item.getString("keyword"), item.getString("tag"),
                    item.getString("image"), item.getString("streamUrl"), item.getString("audioName"),
                    item.getString("audioExtention"));
            // For example audioName "morning_bell", id 1 and extension "mp3" give
            // Music/erop/morning_bell_1.mp3; the id keeps entries with the same audio name apart.
            File file = new File(folder, ringtone.getAudioName() + "_" + ringtone.getId() + "." + ringtone.getAudioExtention());
            ringtone.setFileName(file.getAbsolutePath());
            // Checked once here, so a file added or removed later shows only once the flag is set
            // again.
            ringtone.setExist(file.exists());
            listAllRingtones.add(ringtone);
        }
    }
}
