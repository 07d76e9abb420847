/*
 * Stand-in for the JDIC desktop integration (not served), built on java.awt.Desktop.
 */
package org.jdesktop.jdic.desktop;

public class DesktopException extends Exception
{
    private static final long serialVersionUID = 1L;

    public DesktopException(String message)
    {
        super(message);
    }

    public DesktopException(Throwable cause)
    {
        super(cause);
    }
}
