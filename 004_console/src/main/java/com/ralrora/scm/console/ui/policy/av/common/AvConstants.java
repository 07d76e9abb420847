/*
 * Holds shared constants for the antivirus policy screens: the highest port number, a notice
 * colour, and lock, unlock and cloud icons with the lock tooltips, all loaded once when the class
 * is first used.
 */
package com.ralrora.scm.console.ui.policy.av.common;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;

import java.awt.Color;
import java.awt.Toolkit;

import javax.swing.ImageIcon;

public class AvConstants {
    /**
     * 0xFFFF is 65535, the largest value a 16-bit TCP or UDP port number can take.
     */
    public static final int MAX_PORT = 0xFFFF;

    /** Text and border colour of the AV and LiveUpdate notice panels. */
    public final static Color BLUE = new Color(0, 128, 192);

    private AvConstants() {
        // avoiding instance of constants class
    }

    // lock unlock
    public static final ImageIcon lockIcon;

    public static final ImageIcon unlockIcon;

    public static final ImageIcon cloudIcon;

    public static final String lockToolTip;

    public static final String unlockToolTip;

    static {

        // The images are looked up relative to the ConsoleMain class, so the png files must sit in
        // that class's package on the classpath; the tooltip strings come from the av resource
        // bundle.
        lockIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("lock.png")));

        unlockIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("unlock.png")));
        cloudIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("cloud.png")));
        lockToolTip = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.av",
                "av.lockbox.locktip");
        unlockToolTip = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.av",
                "av.lockbox.unlocktip");
    }

}
