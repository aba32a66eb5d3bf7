/*
 * Static helpers that write a player's snapshot or recording into a "media" folder under the app's
 * internal files directory, created on demand.
 */
package com.zenlavex.homemate.device.danale;

import android.app.Activity;

import com.danale.video.sdk.player.DanalePlayer;
import com.zenlavex.homemate.common.debug.log.MyLogger;

import java.io.File;
import java.io.IOException;

/**
 * Saves snapshots and local recordings of a camera's video in the app's media folder.
 */
public class DanaleMediaHelper {

    public static void takeSnapshot(Activity activity, String name, DanalePlayer player) {
        // The file is the given name plus ".jpg", so the same name twice targets the same path.
        player.capture(new File(getMediaDir(activity), name + ".jpg").getPath());
    }

    /**
     * Starts a recording named after the current time, or ends the one running.
     */
    public static void setRecording(Activity activity, boolean recording, DanalePlayer player) {
        if (!recording) {
            player.stopRecord();
            return;
        }
        try {
            // The file name is "HomeMate_" plus the current epoch milliseconds plus ".mp4", so
            // each start gets a new file.
            player.startRecord(new File(getMediaDir(activity), "HomeMate_" + System.currentTimeMillis() + ".mp4").getPath());
        } catch (IOException e) {
            // On failure the error is only logged, and no recording runs.
            MyLogger.errorLog().error(e);
        }
    }

    private static File getMediaDir(Activity activity) {
        File dir = new File(activity.getFilesDir(), "media");
        dir.mkdirs();
        return dir;
    }
}
