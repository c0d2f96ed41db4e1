/*
 * Stand-in for the device cloud's MQTT broker (see Backend): an embedded Moquette broker started
 * beside the backend stand-in, on the port /{v}/mqtt/getConfig hands out (-Dbackend.mqttPort; else
 * a free port, then written to that property so getConfig gives it). The backend passes a device
 * the settings the app sends it (topic device/<deviceId>/set); the device (MqttDevice) answers on
 * device/<deviceId>, the topic the app subscribes to, and what it reports is kept as the device's
 * state, which the device data paths read back.
 */
package stub.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import static stub.backend.Store.obj;

public final class MqttBroker {

    static final String TOPIC_PREFIX = "device/";

    private static MqttBroker running;

    private final Server server = new Server();
    private final Store store;
    private final int port;
    private final Map<String, MqttDevice> devices = new ConcurrentHashMap<>();

    private MqttBroker(Store store, int port) {
        this.store = store;
        this.port = port;
    }

    /** Starts the broker once per JVM; null when it cannot start (the HTTP stand-in runs on). */
    static synchronized MqttBroker start(Store store) {
        if (running != null) {
            return running;
        }
        try {
            String configured = System.getProperty("backend.mqttPort");
            int port = configured != null ? Integer.parseInt(configured) : freePort();
            MqttBroker b = new MqttBroker(store, port);
            Properties p = new Properties();
            p.setProperty("host", "127.0.0.1");
            p.setProperty("port", String.valueOf(port));
            p.setProperty("websocket_port", "disabled");
            p.setProperty("allow_anonymous", "true");
            p.setProperty("persistence_enabled", "false");
            b.server.startServer(new MemoryConfig(p), Collections.singletonList(b.new Reports()));
            System.setProperty("backend.mqttPort", String.valueOf(port));
            running = b;
            return b;
        } catch (IOException | RuntimeException e) {
            System.out.println("[backend] MQTT broker not started: " + e);
            return null;
        }
    }

    /** The running broker, or null. */
    static synchronized MqttBroker get() {
        return running;
    }

    int port() {
        return port;
    }

    /** Hands the device the settings the app sent; its stand-in is switched on first if needed. */
    void command(String deviceId, JsonObject settings) {
        devices.computeIfAbsent(deviceId, id -> new MqttDevice(id, port, initialState(id)));
        byte[] payload = settings.toString().getBytes(StandardCharsets.UTF_8);
        server.internalPublish(MqttMessageBuilders.publish()
                .topicName(TOPIC_PREFIX + deviceId + "/set")
                .retained(false)
                .qos(MqttQoS.AT_LEAST_ONCE)
                .payload(Unpooled.copiedBuffer(payload))
                .build(), "backend");
    }

    /** What the device last reported, or null before it has reported. */
    JsonObject state(String deviceId) {
        synchronized (store) {
            JsonObject s = store.find("deviceStates", "deviceId", deviceId);
            return s == null ? null : s.getAsJsonObject("state").deepCopy();
        }
    }

    private JsonObject initialState(String deviceId) {
        JsonObject reported = state(deviceId);
        return reported != null ? reported : new JsonObject();
    }

    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Keeps what each device reports on device/<deviceId> as its state. */
    private final class Reports extends AbstractInterceptHandler {
        @Override
        public String getID() {
            return "backend-device-reports";
        }

        @Override
        public void onPublish(InterceptPublishMessage msg) {
            String topic = msg.getTopicName();
            if (!topic.startsWith(TOPIC_PREFIX) || topic.endsWith("/set") || !MqttDevice.clientId(topic.substring(TOPIC_PREFIX.length())).equals(msg.getClientID())) {
                return;
            }
            String deviceId = topic.substring(TOPIC_PREFIX.length());
            try {
                JsonObject report = JsonParser.parseString(msg.getPayload().toString(StandardCharsets.UTF_8)).getAsJsonObject();
                if (!report.has("data") || !report.get("data").isJsonObject()) {
                    return;
                }
                synchronized (store) {
                    JsonObject s = store.find("deviceStates", "deviceId", deviceId);
                    if (s == null) {
                        s = obj("deviceId", deviceId);
                        store.table("deviceStates").add(s);
                    }
                    s.add("state", report.get("data").deepCopy());
                    s.addProperty("updateTime", System.currentTimeMillis());
                }
            } catch (RuntimeException e) {
                System.out.println("[backend] dropped a device report on " + topic + ": " + e);
            }
        }

        @Override
        public void onSessionLoopError(Throwable error) {
            System.out.println("[backend] MQTT broker: " + error);
        }
    }
}
