/*
 * Stand-in support, not part of the app: the servers of the push SDK (com.oblatix.push.sdk) in the simulated world.
 * The push client server, served by SimulatedWeb on 127.0.0.1, answers POST /v1/getClientId (the app key and secret
 * as HTTP Basic) with a client id and the address of the MQTT broker. The broker is Moquette on a free port of
 * 127.0.0.1; it lets in only the client ids handed out, with their app key and secret. A new alarm of the cloud
 * account (SimulatedCloud.newAlarm) is published to the topic of each app key registered, as the push SDK reads it:
 * {"t":millis,"ext":"1,time,serial,channel,type"}.
 */
package simulation;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import io.moquette.BrokerConstants;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectionLostMessage;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

public final class SimulatedMqttPush {
    private static final String JSON = "application/json";
    private static Server sBroker;
    /** {app key, app secret} of each client id handed out */
    private static final Map<String, String[]> sClients = new HashMap<>();
    /** topics each connected client id has subscribed */
    private static final Map<String, Set<String>> sSubscriptions = new HashMap<>();
    private static long sLastTime;

    private SimulatedMqttPush() {
    }

    /** "http://127.0.0.1:port" of the push client server, served from the first call on. */
    public static String clientServerUrl() {
        return "http://" + SimulatedWeb.serve("push-client", SimulatedMqttPush::clientServer);
    }

    /** Whether a client connected to the broker listens on the topic of this app key. */
    public static synchronized boolean isListening(String appKey) {
        for (Set<String> topics : sSubscriptions.values()) {
            if (topics.contains("/" + appKey)) {
                return true;
            }
        }
        return false;
    }

    /** "127.0.0.1:port" of the broker, started once. */
    private static synchronized String broker() throws IOException {
        if (sBroker == null) {
            Properties p = new Properties();
            p.setProperty(BrokerConstants.HOST_PROPERTY_NAME, "127.0.0.1");
            p.setProperty(BrokerConstants.PORT_PROPERTY_NAME, "0");
            p.setProperty(BrokerConstants.PERSISTENCE_ENABLED_PROPERTY_NAME, "false");
            p.setProperty(BrokerConstants.ALLOW_ANONYMOUS_PROPERTY_NAME, "false");
            Server server = new Server();
            server.startServer(new MemoryConfig(p), Collections.singletonList(new Subscriptions()), null,
                    SimulatedMqttPush::authenticate, null);
            sBroker = server;
        }
        return "127.0.0.1:" + sBroker.getPort();
    }

    private static synchronized boolean authenticate(String clientId, String userName, byte[] password) {
        String[] client = sClients.get(clientId);
        return client != null && client[0].equals(userName) && password != null
                && client[1].equals(new String(password, StandardCharsets.UTF_8));
    }

    /** POST /v1/getClientId with appKey, deviceId, token, version, clientType; Basic appKey:appSecret. */
    private static void clientServer(HttpExchange exchange) throws IOException {
        Map<String, String> form = SimulatedWeb.form(SimulatedWeb.body(exchange));
        if (!"POST".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().equals("/v1/getClientId")) {
            SimulatedWeb.reply(exchange, 404, JSON, "{\"status\":404,\"message\":\"not found\"}");
            return;
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String[] keySecret = auth == null || !auth.startsWith("Basic ") ? new String[0]
                : new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        String appKey = form.getOrDefault("appKey", "");
        if (keySecret.length != 2 || appKey.isEmpty() || !appKey.equals(keySecret[0]) || keySecret[1].isEmpty()
                || form.getOrDefault("deviceId", "").isEmpty()) {
            SimulatedWeb.reply(exchange, 401, JSON, "{\"status\":401,\"message\":\"unauthorized\"}");
            return;
        }
        // MQTT 3.1 takes client ids of up to 23 characters
        String clientId = "c" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        synchronized (SimulatedMqttPush.class) {
            sClients.put(clientId, keySecret);
        }
        JsonObject data = new JsonObject();
        data.addProperty("clientId", clientId);
        data.addProperty("mqtts", broker());
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 200);
        answer.addProperty("message", "success");
        answer.add("data", data);
        SimulatedWeb.reply(exchange, 200, JSON, answer.toString());
    }

    /** Publishes an alarm of the account to the topic of each app key registered (none before a registration). */
    static void publish(SimulatedCloud.Alarm alarm) {
        Set<String> appKeys = new HashSet<>();
        JsonObject message = new JsonObject();
        synchronized (SimulatedMqttPush.class) {
            if (sBroker == null) {
                return;
            }
            for (String[] client : sClients.values()) {
                appKeys.add(client[0]);
            }
            sLastTime = Math.max(System.currentTimeMillis(), sLastTime + 1);
            message.addProperty("t", sLastTime);
        }
        message.addProperty("ext", "1," + alarm.time + "," + alarm.serial + "," + alarm.channel + "," + alarm.type);
        byte[] payload = message.toString().getBytes(StandardCharsets.UTF_8);
        for (String appKey : appKeys) {
            sBroker.internalPublish(MqttMessageBuilders.publish().topicName("/" + appKey).retained(false)
                    .qos(MqttQoS.AT_LEAST_ONCE).payload(Unpooled.copiedBuffer(payload)).build(), "simulated-cloud");
        }
    }

    /** Keeps which topics the connected clients listen on. */
    private static final class Subscriptions extends AbstractInterceptHandler {
        @Override
        public String getID() {
            return "simulated-push-subscriptions";
        }

        @Override
        public void onSubscribe(InterceptSubscribeMessage msg) {
            synchronized (SimulatedMqttPush.class) {
                sSubscriptions.computeIfAbsent(msg.getClientID(), k -> new HashSet<>()).add(msg.getTopicFilter());
            }
        }

        @Override
        public void onDisconnect(InterceptDisconnectMessage msg) {
            synchronized (SimulatedMqttPush.class) {
                sSubscriptions.remove(msg.getClientID());
            }
        }

        @Override
        public void onConnectionLost(InterceptConnectionLostMessage msg) {
            synchronized (SimulatedMqttPush.class) {
                sSubscriptions.remove(msg.getClientID());
            }
        }

        @Override
        public void onSessionLoopError(Throwable error) {
        }
    }
}
