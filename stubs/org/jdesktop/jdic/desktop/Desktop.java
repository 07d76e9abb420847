/*
 * Stand-in for the JDIC desktop integration (not served): opens addresses in the system's
 * browser through java.awt.Desktop.
 */
package org.jdesktop.jdic.desktop;

import java.net.URL;

public final class Desktop
{
    private Desktop()
    {
    }

    public static void browse(URL url) throws DesktopException
    {
        if (!java.awt.Desktop.isDesktopSupported()
            || !java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.BROWSE))
        {
            throw new DesktopException("Opening a browser is not supported here");
        }
        try
        {
            java.awt.Desktop.getDesktop().browse(url.toURI());
        }
        catch (Exception e)
        {
            throw new DesktopException(e);
        }
    }
}
