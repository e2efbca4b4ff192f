/*
 * Stand-in support, not part of the app: reads stubs/simulation.json, the one settings file that describes
 * what the stand-ins for the device SDK, LAN discovery, player and cloud act on (all at 127.0.0.1).
 */
package simulation;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class SimulatedWorld {
    private static JsonObject sRoot;

    private SimulatedWorld() {
    }

    public static synchronized JsonObject root() {
        if (sRoot == null) {
            try (InputStream in = SimulatedWorld.class.getClassLoader().getResourceAsStream("simulation.json")) {
                sRoot = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (Exception e) {
                throw new IllegalStateException("simulation.json not on the class path", e);
            }
        }
        return sRoot;
    }

    public static JsonArray devices() {
        return root().getAsJsonArray("devices");
    }

    public static JsonObject cloud() {
        return root().getAsJsonObject("cloud");
    }

    /** DDNS / IP-server side of the device network (region servers that resolve devices by serial). */
    public static JsonObject ddns() {
        return root().getAsJsonObject("ddns");
    }
}
