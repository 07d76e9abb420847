/*
 * Stand-in for the JDIC browser component (not served), built on the JavaFX WebView.
 * Every callback has an empty default, so listeners implement only what they use.
 */
package org.jdesktop.jdic.browser;

import java.util.EventListener;

public interface WebBrowserListener extends EventListener
{
    default void initializationCompleted(WebBrowserEvent event)
    {
    }

    default void downloadStarted(WebBrowserEvent event)
    {
    }

    default void downloadCompleted(WebBrowserEvent event)
    {
    }

    default void downloadProgress(WebBrowserEvent event)
    {
    }

    default void downloadError(WebBrowserEvent event)
    {
    }

    default void documentCompleted(WebBrowserEvent event)
    {
    }

    default void titleChange(WebBrowserEvent event)
    {
    }

    default void statusTextChange(WebBrowserEvent event)
    {
    }

    default void windowClose(WebBrowserEvent event)
    {
    }
}
