/*
 * Gives each test its own MQTT broker. start finds a free port, configures Moquette with anonymous
 * access, no websocket, no persistence and no telemetry, then blocks until a TCP connect succeeds,
 * and returns the tcp URI that clients need.
 */
package cn.lanberen.living.controller;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

/**
 * A Moquette MQTT broker on a free port of 127.0.0.1, in memory, sending nothing elsewhere.
 */
public class Broker {
    private final Server server = new Server();
    /**
     * This guard lets stop be called twice, for example once inside a test and again in tearDown,
     * while the server is only stopped once.
     */
    private boolean running;

    public String start() throws IOException {
        int port;
        // Port 0 makes the system choose a free port; the socket is closed again so that Moquette
        // can bind that port itself.
        ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        try {
            port = free.getLocalPort();
        } finally {
            free.close();
        }
        Properties properties = new Properties();
        properties.setProperty("host", "127.0.0.1");
        properties.setProperty("port", String.valueOf(port));
        properties.setProperty("websocket_port", "disabled");
        properties.setProperty("allow_anonymous", "true");
        properties.setProperty("persistence_enabled", "false");
        properties.setProperty("telemetry_enabled", "false");
        // Any files Moquette writes go to the system temp directory rather than the working
        // directory.
        properties.setProperty("data_path", System.getProperty("java.io.tmpdir"));
        server.startServer(new MemoryConfig(properties));
        running = true;
        // the listening socket is bound in the background
        long end = System.currentTimeMillis() + 5000;
        // Retries the connection without pausing until 5 s have passed, then rethrows the last
        // IOException.
        while (true) {
            try {
                new Socket("127.0.0.1", port).close();
                return "tcp://127.0.0.1:" + port;
            } catch (IOException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
        }
    }

    public void stop() {
        if (running) {
            running = false;
            server.stopServer();
        }
    }
}
