/*
 * Stand-in for the Danale SDK's account (the SDK is not served).
 */
package com.danale.video.sdk.platform.entity;

public class User {

    private final String uid;

    public User(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
