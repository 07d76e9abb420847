/*
 * Holds the shared colours, lock and unlock icons, lock tooltips and port limit for the av policy
 * panels. Every value is built once, when the class is first loaded, so the image and message
 * lookups happen at class initialisation.
 */
package com.ralrora.scm.console.ui.policy.av.common;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;

import java.awt.Color;
import java.awt.Toolkit;

import javax.swing.ImageIcon;

public class AvConstants {
	//Prevent this class from instantiation.
	private AvConstants() {}
	
    public final static Color BLUE = new Color(0, 128, 192);
    public final static Color GRAY = Color.GRAY;

    /**
     * The gif resources are resolved relative to ConsoleMain's package, not this class's package.
     */
    public static final ImageIcon lockIcon = new ImageIcon(Toolkit
	    .getDefaultToolkit().getImage(ConsoleMain.class.getResource("lock.gif")));

    public static final ImageIcon unlockIcon = new ImageIcon(Toolkit
	    .getDefaultToolkit().getImage(ConsoleMain.class.getResource("unlock.gif")));

    public static final String lockToolTip = MessageResources.getInstance()
    .getString("com.ralrora.scm.console.ui.policy.av.av",
			"av.lockbox.locktip");
    public static final String unlockToolTip = MessageResources.getInstance()
    .getString("com.ralrora.scm.console.ui.policy.av.av",
			"av.lockbox.unlocktip");
	
    /**
     * Highest port number a 16-bit port field can hold (2^16 - 1).
     */
    public static final int MAX_PORT = 65535;
}
