/*
 * Sends one device command to a gateway over a fresh socket and reports back on the main thread.
 * The request line is built on the caller's thread, including the control type ControlManager
 * holds at that moment. A single background thread then connects, writes the line, reads one
 * answer line and closes the socket. A successful answer becomes a DeviceStatus, which goes to
 * DeviceStatusManager before the callback gets the result as a BaseEvent.
 */
package com.zenlavex.homemate.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smarthome.dayu.R;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.debug.log.MyLogger;
import com.zenlavex.homemate.control.callback.ControlResultCallback;
import com.zenlavex.homemate.core.ControlManager;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.event.BaseEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends control commands to the device gateway named by gateway_host and gateway_port, one line
 * per command: userName, uid, deviceId, command, control type, value1..value4, tab-separated. The
 * gateway answers the result and, on success, the device's new value1..value4; the new values are
 * the device's status report.
 */
public class ControlSender {

    /**
     * The result when the gateway cannot be reached or gives no answer.
     */
    public static final int RESULT_NO_ANSWER = -1;

    /**
     * One worker thread, so commands go out strictly in call order and each waits for the previous
     * one's answer or failure.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void sendControl(String userName, String uid, final String deviceId, final String command,
                                   int value1, int value2, int value3, int value4, final ControlResultCallback callback) {
        // A null command goes out as an empty field, so the line keeps its nine tab-separated
        // fields.
        final String request = userName + "\t" + uid + "\t" + deviceId + "\t" + (command == null ? "" : command) + "\t"
                + ControlManager.getInstance().getControlType() + "\t" + value1 + "\t" + value2 + "\t" + value3 + "\t" + value4;
        final Context context = ViHomeProApp.getAppContext();
        final String host = context.getString(R.string.gateway_host);
        final int port = context.getResources().getInteger(R.integer.gateway_port);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int result = RESULT_NO_ANSWER;
                DeviceStatus status = null;
                // try-with-resources closes the socket whether the exchange succeeds or throws.
                try (Socket socket = new Socket(host, port)) {
                    // Auto-flush is on, so println sends the line at once, before the read blocks
                    // waiting for the answer.
                    new PrintWriter(socket.getOutputStream(), true).println(request);
                    String answer = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
                    // A null answer means the gateway closed without replying, and the result then
                    // stays RESULT_NO_ANSWER.
                    if (answer != null) {
                        String[] fields = answer.split("\t");
                        result = Integer.parseInt(fields[0]);
                        // Example: the answer "0\t1\t5\t0\t0" gives result 0 and a status with
                        // values 1, 5, 0, 0. Any other leading number leaves status null.
                        if (result == 0) {
                            status = new DeviceStatus(deviceId, Integer.parseInt(fields[1]), Integer.parseInt(fields[2]),
                                    Integer.parseInt(fields[3]), Integer.parseInt(fields[4]));
                        }
                    }
                } catch (IOException e) {
                    MyLogger.errorLog().error(e);
                }
                final BaseEvent event = new BaseEvent(result);
                final DeviceStatus reported = status;
                // Reporting before the callback means listeners and getDeviceStatusByDeviceId
                // already show the new values when the caller sees the result.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (reported != null) {
                            DeviceStatusManager.getInstance().report(command, reported);
                        }
                        if (callback != null) {
                            callback.onResultReturn(event);
                        }
                    }
                });
            }
        });
    }
}
