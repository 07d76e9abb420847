/*
 * Stand-in for the commercial Alloy look and feel (not to be had here): the JDK's Metal look
 * and feel under the Alloy name. The properties given to setProperty are kept; they change
 * nothing in the look.
 */
package com.incors.plaf.alloy;

import java.util.Properties;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class AlloyLookAndFeel extends MetalLookAndFeel {

    private static final long serialVersionUID = 1L;

    private static final Properties properties = new Properties();

    public static void setProperty(String key, String value) {
        properties.setProperty(key, value);
    }

    public String getName() {
        return "Alloy";
    }

    public String getID() {
        return "Alloy";
    }

    public String getDescription() {
        return "Stand-in for the Alloy look and feel, drawn by Metal";
    }
}
