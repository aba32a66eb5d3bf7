/*
 * Reads the signed-in family state from the private "family" preferences on every call and caches
 * nothing, so a newly stored value is seen at once.
 */
package com.zenlavex.homemate.model.family;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.common.ViHomeProApp;

/**
 * The current family, its role and the signed-in account, as sign-in and the family switch store
 * them in the "family" preferences: familyId, familyRole and userName.
 */
public class FamilyUtil {

    /**
     * Roles that may manage devices: 0 is the family's owner and 1 an administrator; a member (2)
     * may not. A missing role counts as a member.
     */
    private static final int ROLE_OWNER = 0;
    private static final int ROLE_ADMIN = 1;

    public static String getCurrentFamilyId() {
        // Null until a family has been stored.
        return preferences().getString("familyId", null);
    }

    public static String getUserName() {
        return preferences().getString("userName", null);
    }

    public static boolean canManageDevice() {
        int role = preferences().getInt("familyRole", 2);
        // Any role other than 0 or 1, an unknown value included, denies device management.
        return role == ROLE_OWNER || role == ROLE_ADMIN;
    }

    private static SharedPreferences preferences() {
        return ViHomeProApp.getAppContext().getSharedPreferences("family", Context.MODE_PRIVATE);
    }
}
