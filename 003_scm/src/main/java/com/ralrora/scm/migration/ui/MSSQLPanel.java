package com.ralrora.scm.migration.ui;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Microsoft SQL Server variant of DatabaseInfoPanel: the information field is the database name,
 * and the connection goes through the SQL Server JDBC driver.
 */
public class MSSQLPanel extends DatabaseInfoPanel {
    private static final long serialVersionUID = 1L;

    public MSSQLPanel() {
        initialize();
    }

    @Override
    protected void initialize() {
        // Labels are set before super.initialize, which places them in the layout.
        jLTitle.setText(getString("MSSQLPanel.titleSQLDBInfo"));
        jLPort.setText(getString("MSSQLPanel.labelPort"));
        jLInfo.setText(getString("MSSQLPanel.labelDatabaseName"));
        super.initialize();
        // Default SQL Server port, set after layout; the user may change it.
        jTFPort.setText("1433");
    }

    @Override
    protected Connection initConnection() throws ClassNotFoundException, SQLException {
        // Loading the driver class here turns a missing driver jar into ClassNotFoundException,
        // shown as the no-driver message.
        Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
        Properties prop = new Properties();
        prop.setProperty("user", jTFUserName.getText().trim());
        prop.setProperty("password", new String(jPFPassword.getPassword()).trim());
        prop.setProperty("databaseName", jTFInfo.getText().trim());
        prop.setProperty("trustServerCertificate", "true");
        String jdbcURL = "jdbc:sqlserver://" + jTFServer.getText().trim() + ":" + jTFPort.getText().trim();
        Connection conn = DriverManager.getConnection(jdbcURL, prop);
        // Auto-commit is off, so changes made through this connection last only once committed.
        conn.setAutoCommit(false);
        return conn;
    }

    @Override
    protected String getInfoErrorMessage() {
        return getString("MSSQLPanel.errmsgDatabaseName");
    }
}
