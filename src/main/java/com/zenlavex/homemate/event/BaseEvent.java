/*
 * Carries a command's raw result code to whoever receives it; they check isSuccess and read
 * getResult for the code to show on failure.
 */
package com.zenlavex.homemate.event;

/**
 * The result of a command: 0 is success, any other code a failure.
 */
public class BaseEvent {

    private int result;

    public BaseEvent(int result) {
        this.result = result;
    }

    public boolean isSuccess() {
        return result == 0;
    }

    public int getResult() {
        return result;
    }
}
