/*
 * Stand-in for the Danale SDK's cloud playback listener (the SDK is not served).
 */
package com.danale.video.sdk.cloudplayer.listener;

public interface OnCloudRecordPlaybackStateListener {
    void onPlaybackError();

    void onPlaybackEnd();
}
