package com.ralrora.scm.server.statping.beans;

/**
 * The bandwidth limits of the web server for the usage ping: for delta content, full content
 * and client packages, whether limiting is on, the most connections and the most bandwidth.
 */
public class ApacheBwTO extends PingTO {
    private static final long serialVersionUID = 1L;

    /**
     * The limits of one section of the web server's bandwidth configuration.
     */
    public static class SectionConfig {
        /**
         * The defaults mean not set: a section reads disabled, with both limits -1, until it is
         * filled.
         */
        public boolean enabled = false;
        public int maxConnection = -1;
        public int maxBandwidth = -1;

        public String toString() {
            return "[enabled=" + enabled + ", maxConnection=" + maxConnection + ", maxBandwidth=" + maxBandwidth + "]";
        }
    }

    /**
     * The sections are final and made here, so the getters never return null; callers fill them in
     * place.
     */
    private final SectionConfig deltaContent = new SectionConfig();
    private final SectionConfig fullContent = new SectionConfig();
    private final SectionConfig clientPackage = new SectionConfig();

    public SectionConfig getDeltaContent() {
        return deltaContent;
    }

    public SectionConfig getFullContent() {
        return fullContent;
    }

    public SectionConfig getClientPackage() {
        return clientPackage;
    }

    public String toString() {
        return "ApacheBwTO[deltaContent=" + deltaContent + ", fullContent=" + fullContent + ", clientPackage="
            + clientPackage + "]";
    }
}
