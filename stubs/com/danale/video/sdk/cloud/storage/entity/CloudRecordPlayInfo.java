/*
 * Stand-in for the Danale SDK's play info of a cloud recording: the stand-in cloud's recording
 * file and the offset into it to play from.
 */
package com.danale.video.sdk.cloud.storage.entity;

import java.io.File;

public class CloudRecordPlayInfo {

    private final File recordFile;
    private final long offsetMillis;

    public CloudRecordPlayInfo(File recordFile, long offsetMillis) {
        this.recordFile = recordFile;
        this.offsetMillis = offsetMillis;
    }

    public File getRecordFile() {
        return recordFile;
    }

    public long getOffsetMillis() {
        return offsetMillis;
    }
}
