/*
 * Stand-in, not the vendor's code: the cameras that exist on this machine's "network", shared by
 * the stand-ins of the cloud client (PpviewClientInterface) and of the player (vv.playlib). They
 * are read once from the JSON file named by the system property "vv.devices" (default
 * stubs/devices.json) and then kept in memory; the stand-ins change them as the app asks (device
 * password, network settings, firmware). Connections opened to a device are numbered here.
 */
package vv.ppview;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class Roster {
    public static class Recording { public int start_min, end_min; }
    public static class Stream { public int stream_id, width, height, frame_rate; }
    public static class Channel {
        public int chl_id, ptz, voicetalk_type, play_type;
        public String name;
        public ArrayList<Stream> streams = new ArrayList<Stream>();
        public ArrayList<Recording> recordings = new ArrayList<Recording>();
    }
    public static class Device {
        public String id, user, pass, name, model, vendor, firmware, new_firmware, ip;
        public ArrayList<JsonObject> netifs = new ArrayList<JsonObject>();
        public ArrayList<Channel> channels = new ArrayList<Channel>();
        /** false: the device is on the LAN but does not reach the cloud, which lists it and its cameras offline. */
        public boolean online = true;
    }
    private static class File { ArrayList<Device> devices; }

    private static ArrayList<Device> devices;
    private static final Map<Long, Device> connections = new HashMap<Long, Device>();
    private static long lastConnection = 0;

    private Roster() {}

    /** Every device of the roster, read on first use. */
    public static synchronized ArrayList<Device> all() {
        if (devices == null) {
            String path = System.getProperty("vv.devices", "stubs/devices.json");
            try (Reader r = new InputStreamReader(new FileInputStream(path), "UTF-8")) {
                devices = new Gson().fromJson(r, File.class).devices;
            } catch (Exception e) {
                throw new IllegalStateException("device roster " + path + " cannot be read", e);
            }
        }
        return devices;
    }

    /** The device with this id (case-insensitive), or null when no such device exists. */
    public static synchronized Device find(String id) {
        if (id == null) return null;
        for (Device d : all()) {
            if (d.id.equalsIgnoreCase(id.trim())) return d;
        }
        return null;
    }

    /** The channel of the device with this number, or null (also for no device). */
    public static Channel channel(Device d, int chl) {
        if (d != null) {
            for (Channel c : d.channels) {
                if (c.chl_id == chl) return c;
            }
        }
        return null;
    }

    /** Numbers a new connection to this device. */
    public static synchronized long open(Device d) {
        connections.put(++lastConnection, d);
        return lastConnection;
    }

    /** The device a connection goes to, or null for an unknown or closed connection. */
    public static synchronized Device connection(long handle) {
        return connections.get(handle);
    }

    public static synchronized void close(long handle) {
        connections.remove(handle);
    }
}
