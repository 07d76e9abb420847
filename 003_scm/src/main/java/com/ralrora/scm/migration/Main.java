/*
 * Starts the migration tool. main reads the server home, redirects standard output and error into
 * its logs folder unless disablelog is set, installs the look and feel, names the thread and
 * constructs Main, whose constructor builds, centers and shows the wizard window. The server home
 * and wizard live in static fields that other classes read through the getters, and MigrationLog
 * builds its log path from getServerHome, so main must set the home first.
 */
package com.ralrora.scm.migration;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.ralrora.scm.common.configobject.schema.License;
import com.ralrora.scm.common.configobject.schema.LicenseCode;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.migration.Log.MigrationLog;
import com.ralrora.scm.migration.ui.MigrationWizard;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.util.ScmLicense;
import com.ralrora.scm.util.Utility;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileOutputStream;
import java.io.PrintStream;

import javax.swing.JOptionPane;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class Main {
    public static String getServerHome() {
        return serverHome;
    }
    public static MigrationWizard getWizard() {
        return wizard;
    }
    
    /**
     * Null until main assigns it from catalina.home.
     */
    private static String serverHome;
    private static MigrationWizard wizard;
    private static ScmLicense license;
	
    private final static MessageResourcesFile RES = 
        new MessageResourcesFile("com.ralrora.scm.migration.migration");

    public Main() {
        // Create wizard window
        wizard = new MigrationWizard();
		// Closing the window does nothing by itself; the listener asks for confirmation and exits
		// with status 0 only on Yes.
		wizard.setDefaultCloseOperation(MigrationWizard.DO_NOTHING_ON_CLOSE);
        wizard.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                if (JOptionPane.showConfirmDialog(
					wizard, RES.getString("Main.exitMessage"), 
					RES.getString("Main.exit"), 
					JOptionPane.YES_NO_OPTION, 
					JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                    System.exit(0);
                }
            }
        });
        
        //Center the window
        
        Dimension screenSize = 
			Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = wizard.getSize();
        // The frame is clamped to the screen first so the centering offsets never go negative; an
        // 800x600 frame on a 1024x768 screen is placed at (112, 84).
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        wizard.setLocation((screenSize.width - frameSize.width ) / 2, 
			(screenSize.height - frameSize.height ) / 2);
        wizard.setVisible(true);
    }
	
	public static void main(String[] args) {
            // A missing or empty catalina.home shows an error dialog and exits with status 0.
            serverHome = System.getProperty("catalina.home");
           
            // Missing system property for server home
            if (serverHome == null || serverHome.length() == 0) {
                JOptionPane.showMessageDialog(null, RES.getString("Main.missingServerHome"), 
			RES.getString("Main.error"), JOptionPane.ERROR_MESSAGE);
                System.exit(0);
            }
            
            Utility.setSystemInstallation();
            
            // Redirect standard output and error to the log files
            if (!Boolean.getBoolean("disablelog")) {
                // Boolean.getBoolean is true only when the disablelog property is "true" in any
                // case, which keeps output on the console. A failure opening either file shows the
                // no-privilege message and exits with -1.
                try {
                    PrintStream out = new PrintStream(new FileOutputStream(
				serverHome + "\\logs\\migration_debug.log"));
                    PrintStream err = new PrintStream(new FileOutputStream(
				serverHome + "\\logs\\migration.err"));
                    // From here on, stack traces printed by MigrationLog and the look-and-feel
                    // failure below go to migration.err.
                    System.setOut(out);
                    System.setErr(err);
                } catch (Exception ex) {
                    // No privilege to open the file. Exit the migration. 
                    JOptionPane.showMessageDialog(null, RES.getString("Main.noPrivilege"), 
				RES.getString("Main.error"), JOptionPane.ERROR_MESSAGE);
                    System.exit(-1);
                }
            }
            
            AlloyLookAndFeel.setProperty("alloy.licenseCode", 
	       "ALLOY_LICENSE_CODE_PLACEHOLDER");

            LookAndFeel lookAndFeel = new AlloyLookAndFeel();
            
            try {
                // If the look and feel is unsupported, the trace is printed and startup goes on
                // with the current look and feel.
                UIManager.setLookAndFeel(lookAndFeel);
            } catch (UnsupportedLookAndFeelException e) {
                e.printStackTrace();
            }
            
            CustomLookAndFeel.setDefaults();
            
            // This name becomes the prefix that MigrationLog.getPrefixMsg puts on logged
            // exceptions.
            Thread.currentThread().setName("Migration");
		// The constructor shows the window, so the program keeps running on the Swing event thread
		// after main returns.
		new Main();
	}
    
    public static ScmLicense getLicense() {
        // While the license field is null, each call reads license code index 0 from the
        // configuration root and builds a new ScmLicense from its content. Any exception goes to
        // logAndAbort, which throws, so the last return is reached only when the field is already
        // set.
        if(license == null) {
            ConfigManager manager = ConfigManager.getConfigManager();
            try {
                SemConfigRoot root = manager.getSemConfigRootObject();
                License license = root.getLicense();
                LicenseCode licenseCode = license.getLicenseCode(0);
                return new ScmLicense(licenseCode.getContent());
            } catch (Exception ex) {
                MigrationLog.logAndAbort(ex);
            }
        }
        return license;
    }
	
}
