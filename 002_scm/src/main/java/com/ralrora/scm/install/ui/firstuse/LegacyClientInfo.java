package com.ralrora.scm.install.ui.firstuse;

/**
 * A client (or server) of the legacy management configuration that the first-use wizard moves
 * into a group: its id, name, address and the legacy server it reported to.
 */
public class LegacyClientInfo {
    private final String id;
    private final String name;
    private final String address;
    private final String server;

    public LegacyClientInfo(String id, String name, String address, String server) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.server = server;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getServer() {
        return server;
    }

    /**
     * This returns only the name, so any view that lists items by toString shows the name alone.
     * With no name set it returns null.
     */
    public String toString() {
        return name;
    }
}
