/*
 * Stand-in for the JDIC browser component (not served), built on the JavaFX WebView.
 */
package org.jdesktop.jdic.browser;

import java.util.EventObject;

public class WebBrowserEvent extends EventObject
{
    private static final long serialVersionUID = 1L;

    private final String data;

    public WebBrowserEvent(WebBrowser source, String data)
    {
        super(source);
        this.data = data;
    }

    /**
     * The text the event carries (title, status text, ...), or null.
     */
    public String getData()
    {
        return data;
    }

    public WebBrowser getWebBrowser()
    {
        return (WebBrowser) getSource();
    }
}
