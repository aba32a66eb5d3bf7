/*
 * Static accessors over the private "danale" preferences file. Account entries are keyed per
 * family id and read as null when that family has no stored account. The audio flag reads false
 * until saved.
 */
package com.zenlavex.homemate.camera.danale;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The "danale" preferences: each family's Danale account as camera binding stores it
 * ("uid_<familyId>", "accessToken_<familyId>") and whether camera sound is on.
 */
public class DanaleSharePreference {

    public static String getDanaleUidByFamilyId(Context context, String familyId) {
        return preferences(context).getString("uid_" + familyId, null);
    }

    public static String getDanaleAccessTokenByFamilyId(Context context, String familyId) {
        return preferences(context).getString("accessToken_" + familyId, null);
    }

    public static boolean getDanaleCameraAudioState(Context context) {
        return preferences(context).getBoolean("cameraAudio", false);
    }

    public static void saveDanaleCameraAudioState(Context context, boolean open) {
        // apply() writes to disk in the background, but the new value can be read from the
        // preferences at once.
        preferences(context).edit().putBoolean("cameraAudio", open).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("danale", Context.MODE_PRIVATE);
    }
}
