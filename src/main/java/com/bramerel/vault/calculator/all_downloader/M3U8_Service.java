/*
 * Each start that carries a URL runs one worker thread. That thread turns the playlist into
 * segment URLs with readSegments, then fetches each segment with Commons.open and appends it to a
 * fresh vault file through Commons.copy. Only a run with no error and a non-empty segment list
 * hands that file to Commons.addToVault. The counter active goes up on start and down in a
 * main-thread post after the worker ends, so the shared IsDownloadComplete flag turns true again
 * only when the last of several overlapping downloads finishes. Each start stops the service by
 * its own startId once its toast is shown.
 */
package com.bramerel.vault.calculator.all_downloader;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.all_downloader.downloader_utils.Commons;
import com.bramerel.vault.calculator.app.App_Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a playlist stream (.m3u8) to one file: the playlist is read, a master playlist is
 * followed to its variant of the highest BANDWIDTH, and the segments are appended in order. The file
 * then goes to the vault's "Downloads" videos. Extras: "URL" and "FinalOutputFileName" (the title);
 * started without a URL it only stops. App_Constants.IsDownloadComplete is false while it works.
 */
public class M3U8_Service extends Service {
    public static final String TAG = M3U8_Service.class.getCanonicalName();
    private int active;

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent or a missing URL extra ends this start at once, without touching active or
        // the download flag.
        final String url = intent == null ? null : intent.getStringExtra("URL");
        if (url == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String title = intent.getStringExtra("FinalOutputFileName");
        // Counted before the thread starts and counted down in the main-thread post, so two
        // overlapping downloads go 1, 2, 1, 0, and the flag turns true only at 0.
        active++;
        App_Constants.IsDownloadComplete = false;
        new Thread(() -> {
            // Type 2 picks the videos folder; the file gets a random name before anything is
            // fetched, which is why a failed run deletes it below.
            File vaultFile = Commons.newVaultFile(2);
            boolean done = false;
            try {
                List<String> segments = readSegments(url);
                try (OutputStream out = new FileOutputStream(vaultFile)) {
                    // Segments are written in playlist order into one stream; a segment that fails
                    // throws out of the whole loop, so a partial file is never added.
                    for (String segment : segments) {
                        try (InputStream in = Commons.open(segment, null)) {
                            Commons.copy(in, out);
                        }
                    }
                }
                // An empty playlist counts as a failure even though nothing threw, so no zero-byte
                // file reaches the vault.
                done = !segments.isEmpty();
            } catch (IOException e) {
                Log.d(TAG, e.toString());
            }
            if (done) {
                // The display name is the sanitised title plus the current millis and ".ts", so a
                // null title gives "file_<millis>.ts"; the playlist URL, not a segment URL, is
                // recorded as the source.
                Commons.addToVault(2, url, Commons.SanitizeTitle(title) + "_" + System.currentTimeMillis() + ".ts", vaultFile, "video/mp2t");
            } else {
                vaultFile.delete();
            }
            final boolean success = done;
            new Handler(Looper.getMainLooper()).post(() -> {
                // Runs on the main thread, like the increment in onStartCommand, so both changes
                // to active happen on one thread.
                App_Constants.IsDownloadComplete = --active == 0;
                Toast.makeText(getApplicationContext(), success ? R.string.download_complete : R.string.download_failed, Toast.LENGTH_LONG).show();
                // stopSelf with this start's id stops the service only if no later start has
                // arrived since.
                stopSelf(startId);
            });
        }).start();
        return START_NOT_STICKY;
    }

    /**
     * The absolute segment URLs of the playlist at url, through its best variant if it is a master
     * playlist.
     */
    public static List<String> readSegments(String url) throws IOException {
        List<String> uris = new ArrayList<>();
        String variant = null;
        // The best value starts at -1, below any parsed value, so the first variant always wins
        // once; bandwidth holds the value of the latest #EXT-X-STREAM-INF tag and applies to the
        // next URI line.
        long bestBandwidth = -1;
        long bandwidth = -1;
        boolean master = false;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(Commons.open(url, null), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("#EXT-X-STREAM-INF")) {
                    master = true;
                    // A stream tag without BANDWIDTH= counts as 0, which still beats the initial
                    // -1.
                    bandwidth = 0;
                    int at = line.indexOf("BANDWIDTH=");
                    if (at >= 0) {
                        // Skips the ten characters of "BANDWIDTH=" and cuts at the next comma:
                        // "BANDWIDTH=1280000,RESOLUTION=640x360" gives 1280000.
                        String value = line.substring(at + 10).split(",")[0];
                        bandwidth = Long.parseLong(value.trim());
                    }
                } else if (!line.isEmpty() && !line.startsWith("#")) {
                    // Relative entries resolve against the playlist's own URL: "seg1.ts" in
                    // ".../a/index.m3u8" becomes ".../a/seg1.ts".
                    String absolute = new URL(new URL(url), line).toString();
                    // Once any stream tag has been seen, every later URI is a variant candidate,
                    // not a segment; ties keep the earlier variant because the comparison is
                    // strict.
                    if (master) {
                        if (bandwidth > bestBandwidth) {
                            bestBandwidth = bandwidth;
                            variant = absolute;
                        }
                    } else {
                        uris.add(absolute);
                    }
                }
            }
        }
        // A master playlist is replaced, through recursion, by the segments of its best variant; a
        // media playlist returns its URIs, which may be an empty list.
        return variant != null ? readSegments(variant) : uris;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
