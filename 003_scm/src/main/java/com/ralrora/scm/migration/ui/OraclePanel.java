package com.ralrora.scm.migration.ui;

import com.ralrora.scm.common.i18n.MessageResources;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Oracle variant of DatabaseInfoPanel. It relabels the shared port and info fields as listener
 * port and SID, and it builds a thin-driver JDBC connection.
 */
public class OraclePanel extends DatabaseInfoPanel {

    private static final long serialVersionUID = 1L;
    private static final String TITLE = MessageResources.getInstance().getString("com.ralrora.scm.migration.migration","OraclePanel.titleOracleDBInfo");

    /**
     * Creates an instance of the panel gathering connection information
     * to the Oracle database.
     */
    public OraclePanel() {
        initialize();
    }


    /*****************

        protected

     *****************/


    /**
     * Initializes the panel.
     */
    @Override
    protected void initialize() {
        jLTitle.setText(TITLE);
        jLPort.setText(MessageResources.getInstance().getString("com.ralrora.scm.migration.migration","OraclePanel.labelOracleListenerPort"));
        jLInfo.setText(MessageResources.getInstance().getString("com.ralrora.scm.migration.migration","OraclePanel.labelSID"));
        // Labels are set before super.initialize() and the default port after it, so 1521 is the
        // value the field holds once the superclass has built the panel.
        super.initialize();
        jTFPort.setText("1521");
    }

    /**
     * Initialize the connection to the database with the given information.
     *
     * Initializes a connection to the database.  It connects to the database with
     * the information supplied by the user.
     *
     * @return an initialized connection to the database represented by this panel.
     * @exception ClassNotFoundException if the JDBC driver for oracle is not found
     * @exception SQLException if an exception occurs when attempting to connect to
     *                         the database represented by this panel.
     */
    @Override
    protected Connection initConnection() throws ClassNotFoundException, SQLException {
        String serverName = jTFServer.getText().trim();
        String listenPort = jTFPort.getText().trim();
        String sid = jTFInfo.getText().trim();

        Class.forName("oracle.jdbc.OracleDriver");

        Properties prop = new Properties();
        prop.setProperty("user", jTFUserName.getText().trim());
        // Leading and trailing spaces are stripped from the password, as from every other field.
        prop.setProperty("password", new String(jPFPassword.getPassword()).trim());

        // Example: server "dbhost", port "1521" and SID "orcl" give
        // jdbc:oracle:thin:@dbhost:1521:orcl.
        String jdbcURL = "jdbc:oracle:thin:@" + serverName + ":" + listenPort + ":" + sid;
        Connection conn = DriverManager.getConnection(jdbcURL, prop);
        // Auto-commit is off, so the caller must commit or roll back the work done on this
        // connection.
        conn.setAutoCommit(false);
        return conn;
    }

    /**
     * Returns the message to be displayed when the SID is not inputted after
     * the 'Next' button is pressed.
     *
     * @return the message to be displayed when the SID is not inputted
     */
    @Override
    protected String getInfoErrorMessage() {
        return "Please enter the SID.";
    }
}
