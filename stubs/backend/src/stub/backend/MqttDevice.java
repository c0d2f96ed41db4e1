/*
 * Stand-in for a Wi-Fi device on the device cloud's MQTT broker (see MqttBroker): it keeps its
 * state, takes the settings the backend passes it on device/<deviceId>/set, changes its state by
 * them and reports the new state on device/<deviceId> as the app reads device messages:
 * {"code":101,"messageId":"<deviceId>","errId":"","errMsg":"","data":{...}}.
 */
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.Map;

final class MqttDevice implements MqttCallback {

    private final String deviceId;
    private final JsonObject state;
    private MqttClient client;

    MqttDevice(String deviceId, int brokerPort, JsonObject state) {
        this.deviceId = deviceId;
        this.state = state;
        this.state.addProperty("onlineStatus", 1);
        try {
            client = new MqttClient("tcp://127.0.0.1:" + brokerPort, clientId(deviceId), new MemoryPersistence());
            client.setCallback(this);
            MqttConnectOptions o = new MqttConnectOptions();
            o.setCleanSession(true);
            client.connect(o);
            client.subscribe(MqttBroker.TOPIC_PREFIX + deviceId + "/set", 1);
        } catch (MqttException e) {
            System.out.println("[backend] device " + deviceId + " could not reach the broker: " + e);
        }
    }

    static String clientId(String deviceId) {
        return "dev-" + deviceId;
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws MqttException {
        JsonElement sent;
        try {
            sent = JsonParser.parseString(new String(message.getPayload(), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return; // not a command this device understands
        }
        if (!sent.isJsonObject()) {
            return;
        }
        JsonObject report = new JsonObject();
        synchronized (state) {
            for (Map.Entry<String, JsonElement> e : sent.getAsJsonObject().entrySet()) {
                if (!"deviceId".equals(e.getKey())) {
                    state.add(e.getKey(), e.getValue().deepCopy());
                }
            }
            state.addProperty("updateTime", System.currentTimeMillis());
            report.addProperty("code", 101);
            report.addProperty("messageId", deviceId);
            report.addProperty("errId", "");
            report.addProperty("errMsg", "");
            report.add("data", state.deepCopy());
        }
        // without waiting: the publish completes on this callback thread, so waiting here would hang it
        client.getTopic(MqttBroker.TOPIC_PREFIX + deviceId).publish(report.toString().getBytes(StandardCharsets.UTF_8), 0, false);
    }

    @Override
    public void connectionLost(Throwable cause) {
        System.out.println("[backend] device " + deviceId + " lost the broker: " + cause);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        // reports are sent at most once
    }
}
