package com.ralrora.scm.migration.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.migration.Main;
import com.ralrora.scm.server.db.util.DatabaseUtilities;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * First wizard page. isValidate lets the wizard move on only when the Policy Manager has been
 * configured, is not running, and its database data source can be initialised.
 */
public class WelcomePanel extends JPanel {

    private static final long serialVersionUID = 1L;
	
	/**
	 * System property naming the server install directory; conf.properties is read from its etc
	 * subdirectory.
	 */
	private static final String SERVER_HOME = "catalina.home";
	private static final String SERVER_PORT = "scm.server.port";
    private static final String SERVER_ID = "scm.server.id";
	private static final String SPM_IS_RUN = MessageResources.getInstance().getString("com.ralrora.scm.migration.migration","WelcomePanel.msgPolicyManagerIsRunning");
	private static final String SPM_NOT_START = MessageResources.getInstance().getString("com.ralrora.scm.migration.migration","WelcomePanel.msgPolicyManagernotbeenStartedYet");
	private static final String SPM_NOT_CONNECT = MessageResources.getInstance().getString("com.ralrora.scm.migration.migration","WelcomePanel.msgCannotConnectToPolicyManagerDB");
    private static final String TITLE = MessageResources.getInstance().getString("com.ralrora.scm.migration.migration","WelcomePanel.titleWelcometoSymcMigrationTool");
    private static final String DESCRIPTION = MessageResources.getInstance().getString("com.ralrora.scm.migration.migration","WelcomePanel.msgDescription");
    private static final String GO = MessageResources.getInstance().getString("com.ralrora.scm.migration.migration","WelcomePanel.msgClickNexttoStart");

    /**
     * Creates an instance of the wizard panel that displays
     * an introductory message.
     */
    public WelcomePanel(){
        initialize();
    }

    /**
     * Returns whether data presented in the panel is valid.
     *
     * @return true if data is valid.
     *         false if data is not valid.
     */
    public boolean isValidate() {
        // The checks run in this order and stop at the first failure, each showing its own error.
        // initDataSource is reached only when both earlier checks pass.
        if (!isServerConfiguredOnce()) {
            JOptionPane.showMessageDialog(
                Main.getWizard(),
                SPM_NOT_START,
                MessageResources.getInstance().getString("com.ralrora.scm.migration.migration","WelcomePanel.errmsgError"),
                JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (isServerRunning()) {
            JOptionPane.showMessageDialog(
                Main.getWizard(),
                SPM_IS_RUN,
                MessageResources.getInstance().getString("com.ralrora.scm.migration.migration","WelcomePanel.errmsgError"),
                JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // System.getProperty returns null when catalina.home is unset, and that null is passed on
        // as is.
        if (!DatabaseUtilities.initDataSource(System.getProperty(SERVER_HOME), new Properties())) {
            JOptionPane.showMessageDialog(
                Main.getWizard(),
                SPM_NOT_CONNECT,
                MessageResources.getInstance().getString("com.ralrora.scm.migration.migration","WelcomePanel.errmsgError"),
                JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
   }


    /*****************

        private

     *****************/


    /**
     * Constructs and initializes the panel and the message.
     */
    private void initialize(){
        setLayout(new BorderLayout());
        add(getInnerPanel(), BorderLayout.NORTH);
    }

    /**
     * Constructs the inner part of this panel
     * containing the description.
     *
     * @return the inner part of this panel containing the description
     */
    private JPanel getInnerPanel() {
        // initialize
        JPanel panel = new JPanel(new GridBagLayout());
        JLabel title = new JLabel(TITLE);
        title.setFont(title.getFont().deriveFont(Font.BOLD, title.getFont().getSize() + 3f));

        JTextArea description = new JTextArea(DESCRIPTION);
        description.setEditable(false);
        description.setLineWrap(true);
        description.setWrapStyleWord(true);
        description.setBackground(panel.getBackground());

        // assemble
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(title,            new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        panel.add(description,      new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
        panel.add(new JLabel(GO),   new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(60, 0, 0, 0), 0, 0));

        return panel;
    }

    /**
	 * Determines whether the Policy Manager has been configured at least once,
	 * i.e. whether a server id is present in its configuration.
	 *
     * @return true if the server id is set,
	 *         false otherwise
	 */
    private boolean isServerConfiguredOnce() {
        // The file is re-read on every call, so a passing isValidate reads it twice.
        Properties prop = getSystemProperties();
        String serverId = prop.getProperty(SERVER_ID);
        // A missing file, a missing key and an empty value all count as never configured.
        return (serverId != null && serverId.length() > 0);
	}

    /**
     * Determines whether the Policy Manager is running or not.
     * This tries to connect to the Policy Manager at it's port.
     * If the connection is successful then it's already running,
     * if it's not then it's not running yet.
     *
     * @return true if the Policy Manager is already running,
     *         false otherwise
     */
    private boolean isServerRunning() {
        Properties prop = getSystemProperties();
        // 8443 is used when the key is absent, including when the file could not be read.
        String srvrPort = prop.getProperty(SERVER_PORT, "8443");
        try {
            // Any process accepting a TCP connection on that local port counts as a running
            // server. Only UnknownHostException and IOException mean "not running"; a value that
            // is not an integer throws NumberFormatException out of this method.
            Socket smsSocket = new Socket("localhost", Integer.parseInt(srvrPort));
            smsSocket.close();
            return true;
        }
        catch (UnknownHostException e) {
            // not running
            return false;
        }
        catch (java.io.IOException e) {
            // not running
            return false;
        }
    }

    /**
	 * Retrieves the configuration system properties.
	 *
	 * @return the configuration system properties
	 */
	private Properties getSystemProperties() {
		Properties prop = new Properties();
		String serverHome = System.getProperty(SERVER_HOME);
		
		// is serverHome is not set properly
		if (serverHome == null || serverHome.length() == 0) {
			System.err.println("The server home is not set in welcome page.");
			// An empty set makes every lookup miss, so callers see the server as not configured
			// and use port 8443.
			return prop;
		}
		
		InputStream is;
		try {
			is = new BufferedInputStream(new FileInputStream(serverHome + File.separator + "etc" + File.separator + "conf.properties"));
			prop.load(is);
			is.close();
		} catch (FileNotFoundException ex) {
			// Read errors are only printed. The caller gets an empty set, or the entries read
			// before an IOException.
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return prop;
	}
}
