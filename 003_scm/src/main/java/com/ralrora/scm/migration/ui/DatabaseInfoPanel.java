package com.ralrora.scm.migration.ui;

import com.ralrora.scm.common.i18n.MessageResources;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Wizard page that gathers how to reach the database of the earlier version: server, port, a
 * product-specific piece of information (database name or SID), user name and password. On
 * 'Next' it checks the entries and opens the connection, which the migration then reads from.
 */
public abstract class DatabaseInfoPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private static final String BUNDLE = "com.ralrora.scm.migration.migration";

    protected final JLabel jLTitle = new JLabel();
    /**
     * Labels whose text depends on the product are left empty here; subclasses fill them before
     * initialize.
     */
    protected final JLabel jLServer = new JLabel(getString("DatabaseInfoPanel.labelServer"));
    protected final JLabel jLPort = new JLabel();
    protected final JLabel jLInfo = new JLabel();
    protected final JLabel jLUserName = new JLabel(getString("DatabaseInfoPanel.labelUserName"));
    protected final JLabel jLPassword = new JLabel(getString("DatabaseInfoPanel.labelPassword"));

    protected final JTextField jTFServer = new JTextField(25);
    protected final JTextField jTFPort = new JTextField(6);
    protected final JTextField jTFInfo = new JTextField(25);
    protected final JTextField jTFUserName = new JTextField(25);
    protected final JPasswordField jPFPassword = new JPasswordField(25);

    private Connection connection;

    protected static String getString(String key) {
        return MessageResources.getInstance().getString(BUNDLE, key);
    }

    /**
     * Lays the page out. Subclasses set the title, port and information labels first.
     */
    protected void initialize() {
        // Title is bold and 3 points larger than the default label font, as on the other pages.
        jLTitle.setFont(jLTitle.getFont().deriveFont(Font.BOLD, jLTitle.getFont().getSize() + 3f));
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(jLTitle, new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
        // Labels and fields pair by index: row i+1 holds labels[i] and fields[i]. Both arrays must
        // keep the same order and length.
        JLabel[] labels = { jLServer, jLPort, jLInfo, jLUserName, jLPassword };
        JTextField[] fields = { jTFServer, jTFPort, jTFInfo, jTFUserName, jPFPassword };
        for (int i = 0; i < labels.length; i++) {
            panel.add(labels[i], new GridBagConstraints(0, i + 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                        GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
            // The port field keeps its 6-column width; the other fields stretch across the spare
            // width.
            panel.add(fields[i], new GridBagConstraints(1, i + 1, 1, 1, 1, 0, GridBagConstraints.WEST,
                                                        fields[i] == jTFPort ? GridBagConstraints.NONE
                                                                             : GridBagConstraints.HORIZONTAL,
                                                        new Insets(5, 0, 0, 0), 0, 0));
        }
        setLayout(new BorderLayout());
        // NORTH keeps the rows at their preferred height at the top instead of stretching them.
        add(panel, BorderLayout.NORTH);
    }

    /**
     * Opens a connection to the database with what the user entered.
     */
    protected abstract Connection initConnection() throws ClassNotFoundException, SQLException;

    /**
     * The message shown when the product-specific information is missing.
     */
    protected abstract String getInfoErrorMessage();

    /**
     * Checks the entries and connects; shows what is wrong and returns false when it cannot.
     */
    public boolean isValidate() {
        String error = null;
        // Fields are checked in display order, and only the first problem is reported. The
        // password may be empty.
        if (jTFServer.getText().trim().length() == 0) {
            error = getString("DatabaseInfoPanel.errmsgServer");
        } else if (!jTFPort.getText().trim().matches("\\d{1,5}")) {
            error = getString("DatabaseInfoPanel.errmsgPort");
        } else if (jTFInfo.getText().trim().length() == 0) {
            error = getInfoErrorMessage();
        } else if (jTFUserName.getText().trim().length() == 0) {
            error = getString("DatabaseInfoPanel.errmsgUserName");
        }
        if (error == null) {
            // Any earlier connection is closed before a new attempt, so a retry never leaves two
            // open. After a failed attempt the field stays null.
            closeConnection();
            try {
                connection = initConnection();
            } catch (ClassNotFoundException e) {
                // The driver's message is appended to the localized text so the dialog shows the
                // cause.
                error = getString("DatabaseInfoPanel.errmsgNoDriver") + " " + e.getMessage();
            } catch (SQLException e) {
                error = getString("DatabaseInfoPanel.errmsgCannotConnect") + " " + e.getMessage();
            }
        }
        if (error != null) {
            JOptionPane.showMessageDialog(this, error, getString("DatabaseInfoPanel.errmsgError"),
                                          JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * The connection opened by the last successful isValidate, or null.
     */
    public Connection getDBConnection() {
        return connection;
    }

    public void setFocus() {
        jTFServer.requestFocusInWindow();
    }

    private void closeConnection() {
        // The reference is cleared even when close fails.
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            connection = null;
        }
    }
}
