/*
 * Serializable wrapper around a PushMsg with an id and a creation time, so a message can travel
 * through an intent extra.
 */
package com.zenlavex.homemate.device.danale;

import java.io.Serializable;

/**
 * A camera push message as the message list hands it on.
 */
public class FormatPushMsg implements Serializable {

    private PushMsg pushMsg;

    public FormatPushMsg(PushMsg pushMsg) {
        this.pushMsg = pushMsg;
    }

    public PushMsg getPushMsg() {
        return pushMsg;
    }

    /**
     * Also Serializable, since it is written out as part of the wrapper.
     */
    public static class PushMsg implements Serializable {

        private String msgId;
        /**
         * Epoch milliseconds.
         */
        private long createTime;

        public PushMsg(String msgId, long createTime) {
            this.msgId = msgId;
            this.createTime = createTime;
        }

        public String getMsgId() {
            return msgId;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
