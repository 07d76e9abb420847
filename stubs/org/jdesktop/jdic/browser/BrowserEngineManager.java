/*
 * Stand-in for the JDIC browser engine registry (not served). There is one engine here, the
 * JavaFX WebView; the engine names are kept so that callers can ask for one.
 */
package org.jdesktop.jdic.browser;

public final class BrowserEngineManager
{
    public static final String IE = "Internet Explorer";

    public static final String MOZILLA = "Mozilla";

    private static final BrowserEngineManager INSTANCE = new BrowserEngineManager();

    private String activeEngine = IE;

    private BrowserEngineManager()
    {
    }

    public static BrowserEngineManager instance()
    {
        return INSTANCE;
    }

    /**
     * Records the engine asked for; every engine name is served by the same web view.
     */
    public void setActiveEngine(String engineName)
    {
        activeEngine = engineName;
    }

    public String getActiveEngine()
    {
        return activeEngine;
    }
}
