/*
 * Process-wide holder of the control type, 0 until set. ControlSender copies it into each request
 * as the request is built, so set it before calling sendControl.
 */
package com.zenlavex.homemate.core;

/**
 * Holds the control type that goes out with the next command.
 */
public class ControlManager {

    private static final ControlManager INSTANCE = new ControlManager();

    private int controlType;

    public static ControlManager getInstance() {
        return INSTANCE;
    }

    public void setControlType(int controlType) {
        this.controlType = controlType;
    }

    public int getControlType() {
        return controlType;
    }
}
