/*
 * Stand-in for the device gateway, the server that commands the family's devices (not rebuilt
 * here). It listens on this machine, keeps each device's values, applies a command's values and
 * answers one line per command: the result (0 applied, 1 refused) and the device's new values.
 * A request is a line of tab-separated fields: userName, uid, deviceId, command, control type,
 * value1..value4. A command without a name, or with values that are not numbers, is refused.
 * Start it alone with: java -cp target/classes stub.gateway.DeviceGatewayServer [port]
 */
package stub.gateway;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceGatewayServer implements Runnable {

    private final ServerSocket serverSocket;
    /**
     * Each device's value1..value4, by uid and device id.
     */
    private final Map<String, int[]> devices = new ConcurrentHashMap<String, int[]>();

    public DeviceGatewayServer(int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
    }

    public static void main(String[] args) throws IOException {
        new DeviceGatewayServer(args.length > 0 ? Integer.parseInt(args[0]) : 18760).run();
    }

    public DeviceGatewayServer start() {
        Thread thread = new Thread(this, "device-gateway");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                String request = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
                new PrintWriter(socket.getOutputStream(), true).println(answer(request));
            } catch (IOException e) {
                // closed, or the sender went away
            }
        }
    }

    private String answer(String request) {
        String[] fields = request == null ? new String[0] : request.split("\t", -1);
        if (fields.length != 9 || fields[3].isEmpty()) {
            return "1";
        }
        int[] values = new int[4];
        try {
            for (int i = 0; i < 4; i++) {
                values[i] = Integer.parseInt(fields[5 + i]);
            }
        } catch (NumberFormatException e) {
            return "1";
        }
        devices.put(fields[1] + "/" + fields[2], values);
        return "0\t" + values[0] + "\t" + values[1] + "\t" + values[2] + "\t" + values[3];
    }

    public void close() throws IOException {
        serverSocket.close();
    }
}
