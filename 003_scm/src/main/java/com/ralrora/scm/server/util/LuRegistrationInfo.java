package com.ralrora.scm.server.util;

/**
 * A client registration of a LiveUpdate category: its type name and the content moniker.
 */
public class LuRegistrationInfo {

    private final String typeName;
    private final String monikor;

    public LuRegistrationInfo(String typeName, String monikor) {
        this.typeName = typeName;
        this.monikor = monikor;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getMonikor() {
        return monikor;
    }

    @Override
    public String toString() {
        // Both values are joined with a colon. A null value prints as "null".
        return typeName + ":" + monikor;
    }
}
