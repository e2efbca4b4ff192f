/*
 * Stand-in for the cloud SDK, written from the app's calls (not the maker's code).
 * Process-wide SDK state; the app reads the STUN server the signed-in session should use.
 */
package com.videogo.main;

import com.videogo.exception.BaseException;

import simulation.SimulatedCloud;

public class AppManager {
    private static AppManager instance = null;

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /** Server details for the signed-in session; throws when no session is open. */
    public ServerInfo getServerInfo() throws BaseException {
        SimulatedCloud c = SimulatedCloud.get();
        c.requireSession(c.clientToken());
        return new ServerInfo(c.serverAddress("stun"), c.serverPort("stun"));
    }

    public static class ServerInfo {
        private final String stun1Addr;
        private final int stun1Port;

        ServerInfo(String stun1Addr, int stun1Port) {
            this.stun1Addr = stun1Addr;
            this.stun1Port = stun1Port;
        }

        public String getStun1Addr() {
            return stun1Addr;
        }

        public int getStun1Port() {
            return stun1Port;
        }
    }
}
