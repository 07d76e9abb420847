/*
 * Shows a modal Swing dialog that collects database connection settings, tests them by opening a
 * JDBC connection, and then rewrites the stored configuration to match. The radio buttons set the
 * field labels, default values and enabled states, and they also decide which JDBC URL form and
 * driver class the getters build. Pressing OK runs a fixed chain: validate the fields, connect,
 * read the local settings row, load the site record it names, and confirm that this server's id is
 * listed in that site. It then copies the new settings and the database product metadata into the
 * site, writes the site back under a sequence number one higher than the stored one, and finally
 * updates ROOT.xml through ServerXml with the same driver, URL and credentials.
 */
package com.ralrora.scm.tools;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.Database;
import com.ralrora.scm.common.configobject.schema.DatabaseArray;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.util.ServerXml;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.xml.sax.SAXException;

/**
 * <p>
 * Description: Change Database Configuration
 * </p>
 * 
 */
public class DatabasePropertiesDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Read once, at class load, through Boolean.getBoolean, so it is true only when the system
     * property "msjdbc" is the text "true" in any letter case. In the SQL Server branch it picks
     * the Microsoft driver and URL form instead of the jTDS ones.
     */
    public static final boolean MS_JDBC = Boolean.getBoolean("msjdbc");

    private static final String DEFAULT_SYBASE_PORT = "2638";

    /**
     * Static, so it is ready before the instance field initializers below call getString on it,
     * and every instance shares it.
     */
    private static MessageResourcesFile res = new MessageResourcesFile(
                                                                                               "com.ralrora.scm.tools.tools");

    private final BorderLayout borderLayout1 = new BorderLayout();
    /**
     * The port and database-name label texts set here are replaced by radioSelectionChanged
     * whenever a radio fires.
     */
    private final JLabel       serverNameLabel = new JLabel(res.getString("DatabasePropertiesDialog.label.DatabaseServer"),SwingConstants.RIGHT);
    private final JLabel       serverPortLabel = new JLabel(res.getString("DatabasePropertiesDialog.label.SqlServerPort"),SwingConstants.RIGHT);
    private final JLabel       dbNameLabel = new JLabel(res.getString("DatabasePropertiesDialog.label.DatabaseName"),SwingConstants.RIGHT);
    private final JLabel       userNameLabel = new JLabel(res.getString("DatabasePropertiesDialog.label.User"),SwingConstants.RIGHT);
    private final JLabel       pwdLabel = new JLabel(res.getString("DatabasePropertiesDialog.label.Password"),SwingConstants.RIGHT);
    /**
     * These initial texts are overwritten during jbInit, because selecting the embedded radio
     * there fills in that branch's defaults.
     */
    private final JTextField   serverNameField        = new JTextField("localhost");
    private final JTextField   serverPortField     = new JTextField();
    private final JTextField   databaseNameField     = new JTextField("sem5");
    private final JTextField   userNameField        = new JTextField();
    private final JPasswordField passwordField        = new SEPMPasswordField();

    private final JRadioButton embeddedRadio  = new JRadioButton(res.getString("DatabasePropertiesDialog.Radio.EmbeddedDatabase"));
    private final JRadioButton oracleRadio  = new JRadioButton(res.getString("DatabasePropertiesDialog.Radio.Oracle"));
    private final JRadioButton sqlRadio  = new JRadioButton(res.getString("DatabasePropertiesDialog.Radio.SqlServer"));
    
    private final JPanel       radioPanel  = new JPanel();

    private final JButton      okButton         = new JButton(res.getString("DatabasePropertiesDialog.button.OK"));
    private final JButton      cancelButton     = new JButton(res.getString("DatabasePropertiesDialog.button.Cancel"));

    private final JPanel       buttonPanel      = new JPanel();
    private final JPanel       fieldPanel       = new JPanel();
    
    /**
     * A one-element array is passed as the options of showOptionDialog, so the success dialog
     * shows a single button, and option[0] is its initial selection.
     */
    String[] option = {"Close"};

    public DatabasePropertiesDialog(JFrame parent)
    {
        // The true flag makes the dialog modal. Any exception thrown by jbInit is printed and not
        // rethrown, so the dialog can be left partly built.
        super(parent, res.getString("DatabasePropertiesDialog.title.DatabaseProperties"), true);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order matters here. The listeners are attached before embeddedRadio.setSelected(true)
     * near the end, so that selection fires radioSelectionChanged and loads the embedded defaults.
     * pack runs last, after fitJComponent has fixed the button sizes.
     */
    private void jbInit() throws Exception
    {
        getContentPane().setLayout(borderLayout1);
        
        // An ItemListener fires on both selection and deselection, so one switch can call
        // radioSelectionChanged twice. That is harmless because the method reads the current
        // selection state and ignores the event.
        oracleRadio.addItemListener(new ItemListener() {
   	      public void itemStateChanged(ItemEvent e) {
   	    	  radioSelectionChanged();
   	      }
   	    });
        
        sqlRadio.addItemListener(new ItemListener() {
     	      public void itemStateChanged(ItemEvent e) {
     	    	  radioSelectionChanged();
     	      }
     	    });
        
        embeddedRadio.addItemListener(new ItemListener() {
     	      public void itemStateChanged(ItemEvent e) {
     	    	  radioSelectionChanged();
     	      }
     	    });
        
        // Only embeddedRadio and sqlRadio join the group and, below, the radio panel, so the group
        // keeps those two mutually exclusive.
        ButtonGroup group = new ButtonGroup();
        group.add(embeddedRadio);
        group.add(sqlRadio);

        okButton.addActionListener(new ActionListener() {
   	      public void actionPerformed(ActionEvent ae) {
   	        ok();
   	      }
   	    });
        
        cancelButton.addActionListener(new ActionListener() {
   	      public void actionPerformed(ActionEvent ae) {
   	    	cancel();
   	      }
   	    });

        radioPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), res.getString("DatabasePropertiesDialog.title.DatabaseType")));
        radioPanel.add(embeddedRadio);
        radioPanel.add(sqlRadio);
        
        GridBagLayout g = new GridBagLayout();
        
        fieldPanel.setLayout(g);
        fieldPanel.setBackground(Color.WHITE);
        
        // The rows go from 0 to 4. Labels sit in column 0, anchored east. Each field starts in
        // column 1 with weightx 1.0 and horizontal fill, so the fields take up any extra width.
        // The first row has a top inset of 5, the later rows 10.
        fieldPanel.add(serverNameLabel, new GridBagConstraints(
                0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        fieldPanel.add(serverNameField, new GridBagConstraints(
                1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
       
        fieldPanel.add(serverPortLabel, new GridBagConstraints(
                0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
        fieldPanel.add(serverPortField, new GridBagConstraints(
                1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
       
        fieldPanel.add(dbNameLabel, new GridBagConstraints(
                0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
        fieldPanel.add(databaseNameField, new GridBagConstraints(
                1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
        
        fieldPanel.add(userNameLabel, new GridBagConstraints(
                0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
        fieldPanel.add(userNameField, new GridBagConstraints(
                1, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
        
        fieldPanel.add(pwdLabel, new GridBagConstraints(
                0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
        fieldPanel.add(passwordField, new GridBagConstraints(
                1, 4, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
        
        fieldPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), res.getString("DatabasePropertiesDialog.title.Properties")));

        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        
        // This runs before pack so that pack lays out the dialog with the matched button sizes.
        fitJComponent();
        
        buttonPanel.setBackground(Color.WHITE);
        radioPanel.setBackground(Color.WHITE);
        
        getContentPane().add(radioPanel, BorderLayout.NORTH);
        getContentPane().add(fieldPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // Pressing Enter anywhere in the dialog activates OK.
        getRootPane().setDefaultButton(okButton);
        
        // Setting the selection fires the item listener, which loads the embedded defaults and
        // disables the fixed fields.
        embeddedRadio.setSelected(true);
        
        pack();
    }
    
    /**
     * Each branch relabels the port and name fields, writes defaults and sets which fields are
     * enabled. Switching from embedded to SQL Server rewrites only the port ("1433") and the user
     * ("sem5"). The server and database names keep the "localhost" and "sem5" that the embedded
     * branch wrote.
     */
    private void radioSelectionChanged(){
    	
    	if(oracleRadio.isSelected()){
    		
    		this.serverPortLabel.setText(res.getString("DatabasePropertiesDialog.label.OracleListenerPort"));
    		this.dbNameLabel.setText(res.getString("DatabasePropertiesDialog.label.OracleSystemIdentifier"));
    		this.serverPortField.setText("1521");
    		this.userNameField.setText("sem5");
    		
    		this.serverNameField.setEnabled(true);
    		this.serverPortField.setEnabled(true);
    		this.databaseNameField.setEnabled(true);
    		this.userNameField.setEnabled(true);
    	}
    	else if(sqlRadio.isSelected()){
    		
    		this.serverNameField.setEnabled(true);
    		this.serverPortLabel.setText(res.getString("DatabasePropertiesDialog.label.SqlServerPort"));
    		this.dbNameLabel.setText(res.getString("DatabasePropertiesDialog.label.DatabaseName"));
    		this.serverPortField.setText("1433");
    		this.userNameField.setText("sem5");
    		
    		this.serverNameField.setEnabled(true);
    		this.serverPortField.setEnabled(true);
    		this.databaseNameField.setEnabled(true);
    		this.userNameField.setEnabled(true);
    		
    	}
    	else if(embeddedRadio.isSelected()){
    		
    		this.serverPortLabel.setText(res.getString("DatabasePropertiesDialog.label.DatabaseServerPort"));
    		this.dbNameLabel.setText(res.getString("DatabasePropertiesDialog.label.DatabaseName"));
    		
    		// The embedded branch fixes the server, database and user values and disables those
    		// fields below, leaving only the port editable. The getters still read the disabled
    		// fields, so validation and updateSite see these values.
    		this.serverNameField.setText("localhost");
    		this.serverPortField.setText("2638");
    		this.databaseNameField.setText("sem5");
    		this.userNameField.setText("DBA");
    		
    		this.serverNameField.setEnabled(false);
    		this.serverPortField.setEnabled(true);
    		this.databaseNameField.setEnabled(false);
    		this.userNameField.setEnabled(false);
    	}
    }

    /**
     * Every failure shows an error dialog and returns, which leaves the dialog open for
     * correction. Only the fully successful path reaches dispose.
     */
    private void ok()
    {
        //validate the contents
        if (!allValuesFilled())
            return;

        // The message stays empty if getConfiguredConnection returns null without throwing, so the
        // ConnectFailed text is then formatted with an empty string.
        String message = "";
        String error = res.getString("DatabasePropertiesDialog.title.Error");
        Connection connection = null;
        try {
            connection = getConfiguredConnection();
        } catch (Exception e) {
            message = e.getMessage();
            e.printStackTrace();
        }
        if (connection == null) {
            JOptionPane.showMessageDialog(this, MessageFormat.format(res.getString("DatabasePropertiesDialog.msg.ConnectFailed"), message), error, JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The finally block below closes the connection on every exit from this try, including the
        // early returns inside it.
        try {
            //get the site id
            SemLocalSettings localSettings = getLocalSettings(connection);
            if (localSettings == null) {
                JOptionPane.showMessageDialog(this, res.getString("DatabasePropertiesDialog.msg.LocalSettingsError"), error, JOptionPane.ERROR_MESSAGE);
                return;
            }
            //get the site
            SemSite localSite = getSite(localSettings.getSiteId(), connection);
            if (localSite == null) {
                JOptionPane.showMessageDialog(this, res.getString("DatabasePropertiesDialog.msg.LocalSiteError"), error, JOptionPane.ERROR_MESSAGE);
                return;
            }
            //check if server id matches
            if (!checkServerId(localSite)) {
                JOptionPane.showMessageDialog(this, res.getString("DatabasePropertiesDialog.msg.NoRegistrationInformation"), error, JOptionPane.ERROR_MESSAGE);
                return;
            }

            DatabaseMetaData databaseMetadata = null;
            // The product name and version come from the live connection's metadata and are copied
            // into the site's database entry.
            databaseMetadata = connection.getMetaData();
               
            String productName = databaseMetadata.getDatabaseProductName();
            String productVersion = databaseMetadata.getDatabaseProductVersion();
            
            //update the site
            updateSite(localSite, productName, productVersion);

            // get and update USN
            long usn = getLatestUSN(connection);
            // For example, a stored SEQ_NUM of 41 becomes 42. The site row is stamped with 42
            // first, and then SE_GLOBAL is set to 42.
            usn++;

            updateSiteToDatabase(localSite, usn, connection);
            updateUSN(usn, connection);
            
            // update the ROOT.xml
            System.out.println("Updating ROOT.xml file ...");
            // This runs after the database statements have been executed, and it uses the same
            // getters, so ROOT.xml receives exactly the driver, URL and credentials that just
            // connected. An exception thrown here is still reported as ConfigUpdateError.
            ServerXml.updateROOTXml(ScmProperties.getServerHome(),
                                    getJDBCDriverClassName(), getJDBCURL(),
                                    getUserName(), getPassword());
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, MessageFormat.format(res.getString("DatabasePropertiesDialog.msg.ConfigUpdateError"), ex.getMessage()), error, JOptionPane.ERROR_MESSAGE);
            return;
        } finally {
            try {
                // The connection cannot be null here, because the null case returned before this
                // try was entered.
                connection.close();
            } catch (Exception ignore) {
            }
        }
        //inform user about success
        JOptionPane.showOptionDialog(this, res.getString("DatabasePropertiesDialog.msg.UpdateSuccess"), res.getString("DatabasePropertiesDialog.title.Success"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, option, option[0]);
        dispose();
    }

    /**
     * Serializes the site, hashes the bytes with Utility.calculateHash, and overwrites the
     * BASIC_METADATA row whose ID matches the site id. DELETED is set to 1, OWNER and DOMAIN_ID to
     * SQL NULL, TIME_STAMP to the current epoch milliseconds, and USN to the value passed in. If
     * no row matches, executeUpdate changes zero rows and no error is raised.
     */
    private void updateSiteToDatabase(SemSite localSite, long usn,
            Connection connection) throws SQLException, IOException,
            ValidationException {
        byte[] bytes = localSite.getBytes();
        int bytesLength = bytes.length;
        String checksum = Utility.calculateHash(bytes);
        String sql = "UPDATE BASIC_METADATA SET CHECKSUM=?,CONTENT=?,DELETED=?,OWNER=?,TIME_STAMP=?,TYPE=?,USN=?,DOMAIN_ID=? WHERE ID=?";
        PreparedStatement stmt = null;
        try {
            stmt = connection.prepareStatement(sql);
            stmt.setString(1, checksum);
            // The content is streamed from the byte array with its explicit length, rather than
            // being bound as a string.
            stmt.setBinaryStream(2,new ByteArrayInputStream(bytes),bytesLength);
            stmt.setInt(3, 1);
            stmt.setNull(4, Types.VARCHAR);
            stmt.setLong(5, System.currentTimeMillis());
            stmt.setString(6, localSite.getObjectTypeName());
            stmt.setLong(7, usn);
            stmt.setNull(8, Types.VARCHAR);
            stmt.setString(9, localSite.getId());
            stmt.executeUpdate();
        } finally {
            closeStatement(stmt);
        }

    }

    /**
     * Returns SEQ_NUM from the first row that the query yields. The result of next() is not
     * checked, so if SE_GLOBAL has no rows, getLong is called with no current row and the driver
     * throws SQLException.
     */
    public static long getLatestUSN(Connection connection) throws SQLException {
        String queryString = "SELECT SEQ_NUM FROM SE_GLOBAL";
        Statement statement = null;
        ResultSet resultSet = null;

        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery(queryString);
            resultSet.next();

            return resultSet.getLong(1);
        } finally {
            // The result set is closed before the statement that produced it. Both helpers swallow
            // close errors, so cleanup cannot replace the exception that is propagating.
            closeResultSet(resultSet);
            closeStatement(statement);
        }
    }
    
    public static void updateUSN(long usn, Connection connection) throws SQLException{
        // There is no WHERE clause, so every row in SE_GLOBAL receives the new value.
        String updateString = "UPDATE SE_GLOBAL SET SEQ_NUM = ? ";
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(updateString);
            statement.setLong(1, usn);
            statement.executeUpdate();
        } finally {
            closeStatement(statement);
        }
    }

    /**
     * Checks the fields in screen order and stops at the first failure, showing one error dialog.
     * The getters trim their values, so a field holding only spaces counts as empty.
     */
    private boolean allValuesFilled()
    {
        String error = res.getString("DatabasePropertiesDialog.title.Error");
        if (getServerName() == null || getServerName().length() == 0) {
            JOptionPane.showMessageDialog(this, res.getString("DatabasePropertiesDialog.msg.EnterValidServerName"), error, JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // getServerPort returns -1 for empty or non-numeric text. Any other integer passes, for
        // example 0 or 99999.
        if (getServerPort() == -1) {
            JOptionPane.showMessageDialog(this, res.getString("DatabasePropertiesDialog.msg.EnterValidPortNumber"), error, JOptionPane.ERROR_MESSAGE);
            return false;
        }

        if (getDatabaseName() == null || getDatabaseName().length() == 0) {
        	// When the Oracle radio is selected, this field holds the system identifier, so that
        	// case gets its own message.
        	if(oracleRadio.isSelected()){
        		JOptionPane.showMessageDialog(this, res.getString("DatabasePropertiesDialog.msg.EnterValidSID"), error, JOptionPane.ERROR_MESSAGE);
        	}else{
        		JOptionPane.showMessageDialog(this, res.getString("DatabasePropertiesDialog.msg.EnterValidDbName"), error, JOptionPane.ERROR_MESSAGE);
        	}
            return false;
        }

        if (getUserName() == null || getUserName().length() == 0) {
            JOptionPane.showMessageDialog(this, res.getString("DatabasePropertiesDialog.msg.EnterValidUserName"), error, JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Because the password is trimmed, a password made only of spaces is rejected here.
        // Leading and trailing spaces are also dropped from the password that is used.
        if (getPassword() == null || getPassword().length() == 0) {
            JOptionPane.showMessageDialog(this, res.getString("DatabasePropertiesDialog.msg.EnterValidPassword"), error, JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }

    private void cancel()
    {
        dispose();
    }

    /**
     * getJDBCURL and getJDBCDriverClassName compare the returned string against these exact
     * literals. It returns null only when no radio is selected, and the equals calls in those
     * builders would then throw NullPointerException.
     */
    public String getVendorName(){
    	if(oracleRadio.isSelected()){
    		return "Oracle";
    	}
    	else if(sqlRadio.isSelected()){
    		return "MSSQLServer";
    	}
    	else if(embeddedRadio.isSelected()){
    		return "Embedded";
    	}
    	
    	return null;
    }
    
    public String getServerName()
    {
        return serverNameField.getText().trim();
    }

    public String getDatabaseName()
    {
        return databaseNameField.getText().trim();
    }

    public String getUserName()
    {
        return userNameField.getText().trim();
    }

    public String getPassword()
    {
        // Builds a String from the field's char array and trims it.
        return new String(passwordField.getPassword()).trim();
    }

    /**
     * Uses -1 as the "no usable port" value for both empty text and text that Integer.parseInt
     * rejects, such as "14a3".
     */
    public int getServerPort()
    {
        try {
            String str = this.serverPortField.getText().trim();
            if (str.equals(""))
                return -1;
            return Integer.parseInt(str);
        } catch (NumberFormatException ex) {
            return -1;
        }
    }
    
    
    private String getJDBCURL() {
        String jdbcURL = null;
        if (getVendorName().equals("MSSQLServer")) {
            if (MS_JDBC) {
                jdbcURL = "jdbc:microsoft:sqlserver://" + getServerName() + ":"
                        + getServerPort() + ";SelectMethod=cursor;DatabaseName="
                        + getDatabaseName();
            } else
                jdbcURL = "jdbc:jtds:sqlserver://" + getServerName() + ":"
                        + getServerPort() + "/" + getDatabaseName();
        } else if (getVendorName().equals("Oracle")) {
            jdbcURL = "jdbc:oracle:thin:@" + getServerName() + ":"
                    + getServerPort() + ":" + getDatabaseName();
        } else if (getVendorName().equals("Embedded")) {
        	jdbcURL = "jdbc:sqlanywhere:CommLinks=Shmem,tcpip(dobroadcast=none;host="
        	  + "127.0.0.1" + ";port=" 
        	  + getServerPort() + ";verify=no);ServerName=" + "localhost";
        } else {
            //Should not get here if getVendorName is not returning unsupported dbs
            System.out.println("Should not be here check logic in getVendorName");
        }

        return jdbcURL;
    }
    
    /**
     * The branches mirror getJDBCURL so that the driver always matches the URL form. The name
     * returned here is also written to ROOT.xml.
     */
    private String getJDBCDriverClassName() {
        String jdbcDriverClassName = null;
        if (getVendorName().equals("MSSQLServer")) {
            if (MS_JDBC) {
                jdbcDriverClassName = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
            } else
                jdbcDriverClassName = "net.sourceforge.jtds.jdbc.Driver";
        } else if (getVendorName().equals("Oracle")) {
            jdbcDriverClassName = "oracle.jdbc.OracleDriver";
        } else if (getVendorName().equals("Embedded")) {
            jdbcDriverClassName = "sybase.jdbc4.sqlanywhere.IDriver";
        } else {
            //Should not get here if getVendorName is not returning unsupported dbs
            System.out.println("Should not be here check logic in getVendorName");
        }

        return jdbcDriverClassName;
    }

    /**
     * Combines the URL, driver class and trimmed credentials that the getters build from the
     * fields. The connection is opened through DatabaseUtilities, with the user and password
     * passed as the standard "user" and "password" properties.
     */
    private Connection getConfiguredConnection() throws Exception {
        Connection connection = null;
        String user = getUserName();
        String password = getPassword();
        String jdbcURL = getJDBCURL();
        
        String jdbcDriverClassName = getJDBCDriverClassName();
        
        //Only need to do Class.forName for non sybase drivers
        if(!("sybase.jdbc4.sqlanywhere.IDriver".equals(jdbcDriverClassName)))
        {
            Class.forName(jdbcDriverClassName);
        }
        
        try {
            Properties properties = new Properties();
            properties.put("user", user);
            properties.put("password", password);
            connection = DatabaseUtilities.getDatabaseConnection(jdbcURL,properties);
            return connection;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Reads CONTENT from the first row that LOCAL_METADATA returns and parses it as
     * SemLocalSettings. An SQLException is printed and treated like an empty table, giving null,
     * which ok() reports as LocalSettingsError. XML parse and validation errors propagate to
     * ok()'s generic catch.
     */
    private SemLocalSettings getLocalSettings(Connection connection) throws SAXException, IOException, ValidationException {
      
        byte[] bytes = null;
        Statement stmt = null;
        ResultSet rset = null;
        try {
            stmt = connection.createStatement();
            rset = stmt.executeQuery("SELECT CONTENT FROM LOCAL_METADATA");

            if (rset.next())
                bytes = rset.getBytes(1);

        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            closeResultSet(rset);
            closeStatement(stmt);
        }

        if (bytes == null)
            return null;

        return (SemLocalSettings) SemLocalSettings.readXML(bytes);
    }

    /**
     * Loads and parses the site XML stored under siteId. When no row matches, it throws
     * ValidationException rather than returning null.
     */
    private SemSite getSite(String siteId, Connection connection)
            throws SQLException, SAXException, IOException, ValidationException
    {
        PreparedStatement stmt = null;
        ResultSet rset = null;
        byte[] bytes = null;
        try {
            stmt = connection.prepareStatement("SELECT CONTENT FROM BASIC_METADATA WHERE ID = ?");
            stmt.setString(1, siteId);
            rset = stmt.executeQuery();

            if (rset.next())
                bytes = rset.getBytes(1);
        } finally {
            closeResultSet(rset);
            closeStatement(stmt);
        }
        if (bytes == null)
            throw new ValidationException("Byte is null");
        return (SemSite) SemSite.readXML(bytes);
    }

    /**
     * Scans the site's server list in order and returns true at the first id equal to the server
     * id from ScmProperties. An empty list returns false, and ok() then reports that no
     * registration information was found.
     */
    private boolean checkServerId(SemSite site)
    {
        String serverServerId = ScmProperties.getServerId();
        ServerArray serverList = site.getServerArray();
        int count = serverList.getSemServerCount();
        for (int i = 0; i < count; ++i) {
            SemServer nextServer = serverList.getSemServer(i);
            if (nextServer.getId().equals(serverServerId))
                return true;
        }
        return false;
    }

    /**
     * Overwrites the server address, operator user name, operator password and product name and
     * version on the Database entry that getDatabase returns. It reads the same trimmed field
     * values used to connect.
     */
    private void updateSite(SemSite site, String productName, String productVersion)
    {
        DatabaseArray databases = site.getDatabaseArray();
        Database database = databases.getDatabase();
        database.setServerAddress(getServerName());
        database.setDBOperatorUserName(getUserName());
        database.setDBOperatorPassword(getPassword());
        database.setDatabaseProductName(productName);
        database.setDatabaseProductVersion(productVersion);
    }

    /**
     * Does nothing for null, so the finally blocks can call it even when the query was never run.
     */
    private static void closeResultSet(ResultSet set)
    {
        if (set != null) {
            try {
                set.close();
            } catch (Exception ignore) {
            }
        }
    }

    private static void closeStatement(Statement stmt)
    {
        if (stmt != null) {
            try {
                stmt.close();
            } catch (Exception ignore) {
            }
        }
    }
    
    // gives both buttons the size of the larger one
    private void fitJComponent(){
        
        // Width and height are maximized separately. For example, OK at 60x25 and Cancel at 75x23
        // both become 75x25.
        int width = 0;
        int height = 0;
        JComponent[] list = {okButton,cancelButton};
        for(int i=0;i<list.length;i++){
            Dimension d = list[i].getPreferredSize();
            width = (int)Math.max(d.getWidth(),width);
            height = (int)Math.max(d.getHeight(),height);
        }

        for(int i=0;i<list.length;i++){
            list[i].setPreferredSize(new Dimension(width,height));
            // The maximum size is capped as well, so layouts that honor it do not stretch one
            // button past the other.
            list[i].setMaximumSize(new Dimension(width,height));
        }
    }

}
