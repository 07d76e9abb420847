/*
 * A modal Swing dialog collects connection settings for a metadata database, connects with them,
 * and then rewrites the stored site record and the server's XML configuration to point at that
 * database. The selected radio button drives radioSelectionChanged, which fills default values and
 * enables or disables fields. It also drives getVendorName, which getJDBCURL and
 * getJDBCDriverClassName use both to connect and to write server.xml. Pressing OK validates the
 * fields and opens a connection. It then reads the local settings and site record, checks that
 * this server belongs to the site, writes the site back under a new USN and rewrites
 * conf/server.xml. Any failure shows an error box and leaves the dialog open; only full success
 * closes it.
 */
package com.ralrora.scm.tools;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.Database;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.util.ScmProperties;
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
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.Vector;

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
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DatabasePropertiesDialog extends JDialog {
	
	/**
	 * Boolean.getBoolean reads the system property msjdbc once, at class load, and yields true
	 * only when its value is "true" in any case. It picks which driver class and URL form the
	 * sqlRadio choice uses.
	 */
	public static final boolean MS_JDBC = Boolean.getBoolean("msjdbc");
	
	/**
	 * The port filled into the port field when embeddedRadio is chosen; the embedded URL takes
	 * only this port and ignores the other fields.
	 */
	private static final String DEFAULT_SYBASE_PORT = "2638";
	
	/**
	 * Loaded in the static block below. Class initialization runs before any instance field
	 * initializer calls res.getString for the labels.
	 */
	private static MessageResourcesFile res;
	static {
		res = new MessageResourcesFile("com.ralrora.scm.tools.tools");
	}

	private BorderLayout borderLayout = new BorderLayout();
	
	private JLabel serverNameLabel = new JLabel(res.getString("DatabasePropertiesDialog.label.DatabaseServer"), SwingConstants.RIGHT);
	
	private JLabel serverPortLabel = new JLabel(res.getString("DatabasePropertiesDialog.label.SqlServerPort"), SwingConstants.RIGHT);

	private JLabel dbNameLabel = new JLabel(res.getString("DatabasePropertiesDialog.label.DatabaseName"), SwingConstants.RIGHT);
	
	private JLabel userNameLabel = new JLabel(res.getString("DatabasePropertiesDialog.label.User"), SwingConstants.RIGHT);
	
	private JLabel pwdLabel = new JLabel(res.getString("DatabasePropertiesDialog.label.Password"), SwingConstants.RIGHT);
	
	/**
	 * Starts as "localhost". The embedded branch of radioSelectionChanged resets it to that value
	 * and disables it.
	 */
	private JTextField serverNameField = new JTextField("localhost");
	
	private JTextField serverPortField = new JTextField();
	
	private JTextField databaseNameField = new JTextField("sem5");
	
	private JTextField userNameField = new JTextField();
	
	private JPasswordField passwordField = new JPasswordField();
	
	private JRadioButton embeddedRadio = new JRadioButton(res.getString("DatabasePropertiesDialog.Radio.EmbeddedDatabase"));
	
	private JRadioButton oracleRadio = new JRadioButton(res.getString("DatabasePropertiesDialog.Radio.Oracle"));
	
	private JRadioButton sqlRadio = new JRadioButton(res.getString("DatabasePropertiesDialog.Radio.SqlServer"));
	
	private JPanel radioPanel = new JPanel();
	
	private JButton okButton = new JButton(res.getString("DatabasePropertiesDialog.button.OK"));
	
	private JButton cancelButton = new JButton(res.getString("DatabasePropertiesDialog.button.Cancel"));
	
	private JPanel buttonPanel = new JPanel();
	
	private JPanel fieldPanel = new JPanel();
	
	/**
	 * The single button label for the success dialog in ok. Because it is passed as the options
	 * array, this one button replaces the yes/no buttons.
	 */
	String[] option = {"Close"};
	

	/**
	 * The true argument makes the dialog modal. Exceptions from jbInit are only printed, so a
	 * failure there leaves a partly built dialog.
	 */
	public DatabasePropertiesDialog(JFrame parent) {
		super(parent, res.getString("DatabasePropertiesDialog.title.DatabaseProperties"), true);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wires the listeners, lays out the three panels and selects the embedded choice. That choice
	 * must come last so its defaults are in place before pack sizes the window.
	 */
	private void jbInit() throws Exception {
		getContentPane().setLayout(borderLayout);
		// All three radio listeners call the same method. It reads which button is selected rather
		// than the event, so deselect and select events both give the same result.
		oracleRadio.addItemListener(
		    new ItemListener() {
		      public void itemStateChanged(ItemEvent ie) {
		        radioSelectionChanged();
		}});
		sqlRadio.addItemListener(
				new ItemListener() {
					public void itemStateChanged(ItemEvent ie) {
						radioSelectionChanged();
				}});
		embeddedRadio.addItemListener(
				new ItemListener() {
					public void itemStateChanged(ItemEvent ie) {
						radioSelectionChanged();
				}});
		
		// The group makes its buttons mutually exclusive, so selecting one deselects the other and
		// fires an item event on each.
		ButtonGroup databaseTypeGroup = new ButtonGroup();
		databaseTypeGroup.add(embeddedRadio);
		databaseTypeGroup.add(sqlRadio);
		
		okButton.addActionListener
			(new ActionListener() {
			 public void actionPerformed(ActionEvent ae) {
				 ok();
			}
		});
		cancelButton.addActionListener
			(new ActionListener() {
			 public void actionPerformed(ActionEvent ae) {
				 cancel();
			}
		});
		
		radioPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), res.getString("DatabasePropertiesDialog.title.DatabaseType")));
		radioPanel.add(embeddedRadio);
		radioPanel.add(sqlRadio);
		
		GridBagLayout fieldLayout = new GridBagLayout();
		fieldPanel.setLayout(fieldLayout);
		fieldPanel.setBackground(Color.WHITE);
		// Labels sit in column 0, right aligned. Fields start in column 1 with weightx 1.0, so
		// they absorb any extra width when the dialog grows.
		fieldPanel.add(serverNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
		fieldPanel.add(serverNameField, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		fieldPanel.add(serverPortLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
	            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
		fieldPanel.add(serverPortField, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
		fieldPanel.add(dbNameLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
	            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
		fieldPanel.add(databaseNameField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
		fieldPanel.add(userNameLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
	            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
		fieldPanel.add(userNameField, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
		fieldPanel.add(pwdLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
	            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
		fieldPanel.add(passwordField, new GridBagConstraints(1, 4, 2, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
		fieldPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), res.getString("DatabasePropertiesDialog.title.Properties")));
		
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		// Equalizes the two buttons before they are laid out, so pack sees the final sizes.
		fitJComponent();
		
		buttonPanel.setBackground(Color.WHITE);
		radioPanel.setBackground(Color.WHITE);
		
		getContentPane().add(radioPanel, BorderLayout.NORTH);
		getContentPane().add(fieldPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		// Pressing Enter in any field triggers ok through the OK button.
		getRootPane().setDefaultButton(okButton);
		
		// setSelected fires the item listener, so the embedded defaults and disabled fields are
		// set before pack measures the label texts.
		embeddedRadio.setSelected(true);
		pack();
	}
	
	/**
	 * When user selects different Radio Buttons, this method executes, automatically
	 * updating the content of the text fields, so that the users won't need to worry
	 * about the server port, db name, and user name.
	 */
	private void radioSelectionChanged()  {
		// Each branch sets the port label and database-name label texts, a default port and a user
		// name, then the enabled state of the fields. The oracleRadio and sqlRadio branches leave
		// the database name field as it was.
		if (oracleRadio.isSelected()) {
		  serverPortLabel.setText(res.getString("DatabasePropertiesDialog.label.OracleListenerPort"));	
		  dbNameLabel.setText(res.getString("DatabasePropertiesDialog.label.OracleSystemIdentifier"));	
		  serverPortField.setText("1521");
		  userNameField.setText("sem5");
		  
		  serverNameField.setEnabled(true);
		  serverPortField.setEnabled(true);
		  databaseNameField.setEnabled(true);
		  userNameField.setEnabled(true);
		} else if (sqlRadio.isSelected()) {
		  serverNameField.setEnabled(true);
		  serverPortLabel.setText(res.getString("DatabasePropertiesDialog.label.SqlServerPort"));
		  dbNameLabel.setText(res.getString("DatabasePropertiesDialog.label.DatabaseName"));
		  serverPortField.setText("1433");
		  userNameField.setText("sem5");
		  
		  serverNameField.setEnabled(true);
		  serverPortField.setEnabled(true);
		  databaseNameField.setEnabled(true);
		  userNameField.setEnabled(true);
		} else if (embeddedRadio.isSelected()) {
			  serverPortLabel.setText(res.getString("DatabasePropertiesDialog.label.DatabaseServerPort"));
			  dbNameLabel.setText(res.getString("DatabasePropertiesDialog.label.DatabaseName"));
			  serverNameField.setText("localhost");
			  serverPortField.setText(DEFAULT_SYBASE_PORT);
			  databaseNameField.setText("sem5");
			  userNameField.setText("DBA");
			  
			  serverNameField.setEnabled(false);
			  serverPortField.setEnabled(true);
			  databaseNameField.setEnabled(false);
			  userNameField.setEnabled(false);
			}
	}
	
	/**
	 * Update Site and server.xml
	 * If any failure happens, inform users and return.
	 */
	private void ok() {
		// Validation stops here with its own message, so no connection is tried while any field is
		// empty or the port is not a number.
		if (!allValuesFilled()) return;
		String error = "";
		String title = res.getString("DatabasePropertiesDialog.title.Error");
		Connection con = null;
		
		// DriverManager either returns a connection or throws. So con stays null only when
		// getConfiguredConnection threw, and error then holds its message for the dialog.
		try {
		  con = getConfiguredConnection();
		}
		catch (Exception connEx) {
		  error = connEx.getMessage();
		  connEx.printStackTrace();
		}
		if (con == null) {
		  JOptionPane.showMessageDialog(this, MessageFormat.format
				 (res.getString("DatabasePropertiesDialog.msg.ConnectFailed"), error), 
				          title, JOptionPane.ERROR_MESSAGE);
		  return;
		}
		
		// The early returns below still pass through the finally block, so the connection is
		// closed on every path after it was opened.
		try {
		  SemLocalSettings sls = getLocalSettings(con);
		  if (sls == null) {
			JOptionPane.showMessageDialog(this, res.getString("DatabasePropertiesDialog.msg.LocalSettingsError"), 
					 title, JOptionPane.ERROR_MESSAGE);
			return;
		  }
		  
		  // The site id comes from the local settings record. Those settings must be read first to
		  // know which BASIC_METADATA row to load.
		  SemSite site = getSite(sls.getSiteId(),con);
		  if (site == null) {
			JOptionPane.showMessageDialog(this, res.getString("DatabasePropertiesDialog.msg.LocalSiteError"), 
					  title, JOptionPane.ERROR_MESSAGE);
			return;
		  }
		  //Make sure this server is registered in the site before updating the database.
		  if (!checkServerId(site)) {
			JOptionPane.showMessageDialog(this, res.getString("DatabasePropertiesDialog.msg.NoRegistrationInformation"), 
					  title, JOptionPane.ERROR_MESSAGE);
			return;
		  }
		  
		  DatabaseMetaData dbmd = null;
		    
		    // The product name and version reported by the live connection are copied into the
		    // site's Database entry. They describe the database just connected to, not the one the
		    // fields named earlier.
		    dbmd = con.getMetaData();
		    //Need to update the Site object to conform to new Database info
		    updateSite(site,dbmd.getDatabaseProductName(),dbmd.getDatabaseProductVersion());
		    // The site row gets a USN one higher than SE_GLOBAL.SEQ_NUM, for example 41 becomes
		    // 42. That same value is then stored back, so the counter equals the USN of the latest
		    // write.
		    long usn = getLatestUSN(con)+1;
		    updateSiteToDatabase(site,usn,con);
		    updateUSN(usn,con);
		    // Runs after the database writes. If it throws, the error box below is shown, but the
		    // site and USN updates have already been issued on the connection.
		    updateServerXml();
		}
		catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, 
			   MessageFormat.format(res.getString("DatabasePropertiesDialog.msg.ConfigUpdateError"), ex.getMessage()), 
			           title, 
			           JOptionPane.ERROR_MESSAGE);
			return;
		}
		finally {
			if (con != null) {
		      try {
			    con.close();
		      }
		      catch (Exception e){}
			}
		}
	    // Reached only when every step above succeeded. The dialog closes after the user dismisses
	    // this message.
	    JOptionPane.showOptionDialog(
	    	this,
	    	res.getString("DatabasePropertiesDialog.msg.UpdateSuccess"),
	    	res.getString("DatabasePropertiesDialog.title.Success"),
	        JOptionPane.YES_NO_OPTION,
	        JOptionPane.INFORMATION_MESSAGE,
	        null,
	        option,
	        option[0]);
	    dispose();
	}

	/**
	 * Write the Sem Site record back to the database with the given USN.
	 */
	private void updateSiteToDatabase(SemSite site, long usn, Connection con) throws java.sql.SQLException, java.io.IOException, ValidationException {
		// Serializes the site once, so the stored checksum and the stored CONTENT come from the
		// same bytes. The row is matched by the site's id.
		byte[] content = site.getBytes();
		int len = content.length;
		String hashString = Utility.calculateHash(content);
	    PreparedStatement updateStmt = null;
		String updateMetadataSql = "UPDATE BASIC_METADATA SET CHECKSUM=?,CONTENT=?,DELETED=?,OWNER=?,"+
	                               "TIME_STAMP=?,TYPE=?,USN=?,DOMAIN_ID=? WHERE ID=?";
		  try {
		    updateStmt = con.prepareStatement(updateMetadataSql);
		    // Parameter indexes follow the placeholder order in updateMetadataSql, with ID last
		    // for the WHERE clause. Reordering the SQL columns requires renumbering these calls.
		    updateStmt.setString(1, hashString);
		    updateStmt.setBinaryStream(2, new ByteArrayInputStream(content), len); 
		    updateStmt.setInt(3,1);
		    updateStmt.setNull(4,Types.VARCHAR);
		    updateStmt.setLong(5,System.currentTimeMillis());
		    updateStmt.setString(6,site.getObjectTypeName());
		    updateStmt.setLong(7,usn);
		    updateStmt.setNull(8,Types.VARCHAR);
		    updateStmt.setString(9,site.getId());
		    updateStmt.executeUpdate();
		  }
		  finally { 
		    closeStatement(updateStmt);
		  }
	}

	/**
	 * Reads SEQ_NUM from the first row returned and ignores the result of rs.next(). SE_GLOBAL
	 * must therefore hold a row. Both the result set and the statement are closed even when
	 * getLong throws.
	 */
	public static long getLatestUSN(Connection con) throws SQLException {
		String selectSql = "SELECT SEQ_NUM FROM SE_GLOBAL";
		Statement stmt = null;
		ResultSet rs = null;
		try {
		  stmt = con.createStatement();
		  rs = stmt.executeQuery(selectSql);
		  rs.next();
		  return rs.getLong(1);
		}
		finally {
		  closeResultSet(rs);
		  closeStatement(stmt);
		}
	}

	/**
	 * The statement has no WHERE clause, so every row of SE_GLOBAL gets the new value.
	 */
	public static void updateUSN(long usn, Connection con) throws SQLException {
		String updateSql = "UPDATE SE_GLOBAL SET SEQ_NUM = ? ";
		PreparedStatement updateStmt = null;
		try {
		  updateStmt = con.prepareStatement(updateSql);
		  updateStmt.setLong(1, usn);
		  updateStmt.executeUpdate();
		}
		finally {
		  closeStatement(updateStmt);
		}
	}

	/**
	 * If user doesn't fill in all the values, inform them and let them correct the problem,
	 * else return true to continue.
	 */
	private boolean allValuesFilled() {
		// Checks run in screen order and stop at the first failure, so the user sees one message
		// at a time. The getters trim their text, so a field holding only spaces counts as empty.
		// Disabled fields are checked too; the embedded defaults fill them.
		String title = res.getString("DatabasePropertiesDialog.title.Error");
		if (getServerName() == null || getServerName().length() == 0) {
		  JOptionPane.showMessageDialog(this, res.getString("DatabasePropertiesDialog.msg.EnterValidServerName"), 
				 title, JOptionPane.ERROR_MESSAGE);
		  return false;	
		}
		// getServerPort returns -1 for empty or non-numeric text, which is the only port case
		// rejected. Any other integer passes unchanged.
		if (getServerPort() == -1) {
			  JOptionPane.showMessageDialog(this, res.getString("DatabasePropertiesDialog.msg.EnterValidPortNumber"), 
				  title, JOptionPane.ERROR_MESSAGE);
			  return false;
		}
		if (getDatabaseName() == null || getDatabaseName().length() == 0) {
			  // The same field is labelled as a system identifier under oracleRadio, so the
			  // message matches that label.
			  if (oracleRadio.isSelected()) {
			    JOptionPane.showMessageDialog(this, res.getString("DatabasePropertiesDialog.msg.EnterValidSID"), 
			       title, JOptionPane.ERROR_MESSAGE);
			  } else {
				 JOptionPane.showMessageDialog(this, res.getString("DatabasePropertiesDialog.msg.EnterValidDbName"), 
				         title, JOptionPane.ERROR_MESSAGE);
			  }	
			  return false;
		}
		
		if (getUserName() == null || getUserName().length() == 0) {
			  JOptionPane.showMessageDialog(this, res.getString("DatabasePropertiesDialog.msg.EnterValidUserName"), 
					   title, JOptionPane.ERROR_MESSAGE);
			  return false;
		}
		if (getPassword() == null || getPassword().length() == 0) {
			  JOptionPane.showMessageDialog(this, res.getString("DatabasePropertiesDialog.msg.EnterValidPassword"), 
					  title, JOptionPane.ERROR_MESSAGE);
			  return false;
	    }
		return true;
	}

	private void cancel() {
		dispose();	
	}
	
	/**
	 * Checks the buttons in a fixed order. The returned strings are compared literally in
	 * getJDBCURL and getJDBCDriverClassName, so any change must be made in all three places.
	 */
	public String getVendorName() {
		if (oracleRadio.isSelected()) {
		  return "Oracle";
		} else if (sqlRadio.isSelected()) {
		  return "MSSQLServer";	
		} else if (embeddedRadio.isSelected()) {
		  return "Embedded";
		}
		return null;
	}
	
	public String getServerName() {
	  return serverNameField.getText().trim();	
	}
	
	public String getDatabaseName() {
	  return databaseNameField.getText().trim();	
	}
	
	public String getUserName() {
	  return userNameField.getText().trim();	
	}
	
	public String getPassword() {
	  // Trimming means leading and trailing spaces are dropped from the password used to connect
	  // and from the values stored by updateSite and updateServerXml.
	  return new String(passwordField.getPassword()).trim();	
	}
	
	/**
	 * If getServerPort fails, return -1;
	 */
	public int getServerPort() {
      // Examples: " 2638 " gives 2638, while "" and "26a8" both give -1. The -1 result is the
      // failure signal that allValuesFilled tests for.
      try {
     	 String portString = serverPortField.getText().trim();
         if (portString.equals("")) {
    	  return -1;	 
         }
      return Integer.parseInt(portString);
     } catch (NumberFormatException e) {
    	return -1;	 
     }
	}
	
	private String getJDBCURL() {
		String url = null;
		
		if (getVendorName().equals("MSSQLServer")) {
			if (MS_JDBC) {
				url = "jdbc:microsoft:sqlserver://"+getServerName()+":"+getServerPort()+";SelectMethod=cursor;DatabaseName="+getDatabaseName();
			} else {
				url = "jdbc:jtds:sqlserver://"+getServerName()+":"+getServerPort()+"/"+getDatabaseName();
			}
		} else if (getVendorName().equals("Oracle")) {
			url = "jdbc:oracle:thin:@"+getServerName()+":"+getServerPort()+":"+getDatabaseName();
		} else if (getVendorName().equals("Embedded")) {
			url = "jdbc:sybase:Tds:localhost:"+getServerPort()+"/?JCONNECT_VERSION=5";
		} else {
			System.out.println("Should not be here check logic in getVendorName");
		}
		
		return url;
	}
	
	/**
	 * Must stay paired with getJDBCURL for the same vendor and MS_JDBC setting. Both values are
	 * used to connect and are also written into server.xml.
	 */
	private String getJDBCDriverClassName() {
		String className = null;
		if (getVendorName().equals("MSSQLServer") ) {
			if (MS_JDBC) {
				className = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
			} else {
				className = "net.sourceforge.jtds.jdbc.Driver";
			}
		} else if (getVendorName().equals("Oracle")) {
			className = "oracle.jdbc.OracleDriver";
		} else if (getVendorName().equals("Embedded")) {
			className = "com.sybase.jdbc2.jdbc.SybDriver";	
		} else {
			System.out.println("Should not be here check logic in getVendorName");
		}		
		return className;
	}
	
	/**
	 * Connect to a database with user based on vendor selection criteria
	 * and return a connection.
	 */
	private Connection getConfiguredConnection() throws Exception {
	    // Class.forName loads the driver so DriverManager can find it. A missing driver class
	    // throws here and reaches ok as the connect-failure message.
	    Connection con = null;
	    String username = getUserName();
	    String password = getPassword();
	    
	    String jdbcURL = getJDBCURL();
	    String driverClass = getJDBCDriverClassName();
	    
	    Class.forName(driverClass);
	    
	    try {
	      // The credentials go in as the standard "user" and "password" connection properties
	      // rather than in the URL.
	      Properties properties = new Properties();
	      properties.put("user", username);
	      properties.put("password",password);
	      con = DriverManager.getConnection(jdbcURL, properties);
	    } catch (Exception ex) {
	      throw ex;
	    }
	    return con;
	}
	
	/**
	 * Takes CONTENT from the first row of LOCAL_METADATA and parses it as XML. An SQLException is
	 * printed and swallowed, so both a query failure and an empty table return null. ok reports
	 * either case as a local settings error.
	 */
	private SemLocalSettings getLocalSettings(Connection con) throws SAXException,
		       java.io.IOException, ValidationException {
		Statement stmt = null;
		ResultSet rs = null;
		byte [] content = null;
	  try {
		stmt = con.createStatement();
		rs = stmt.executeQuery("SELECT CONTENT FROM LOCAL_METADATA");
		if (rs.next()) {
		  content = rs.getBytes(1);
		}
	  }
	  catch (SQLException sqle) {
		sqle.printStackTrace();
	  }
      finally {
        closeResultSet(rs);
        closeStatement(stmt);
      }
	  if (content == null) {
		return null;
	  } else {
        return (SemLocalSettings)SemLocalSettings.readXML(content);
	  }
	}
	
	/**
	 * Loads CONTENT from the BASIC_METADATA row whose ID equals siteId and parses it into a site
	 * object. SQL, IO and parse exceptions propagate to ok's general error handler.
	 */
	private SemSite getSite(String siteId, Connection con)  throws java.sql.SQLException,
	               java.io.IOException, org.xml.sax.SAXException, ValidationException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		byte[] content = null;
		try {
		  stmt = con.prepareStatement("SELECT CONTENT FROM BASIC_METADATA WHERE ID = ?");
		  stmt.setString(1, siteId);
		  rs = stmt.executeQuery();
		  if (rs.next()) {
		    content = rs.getBytes(1);
		  }
		}
		finally {
		  closeResultSet(rs);
		  closeStatement(stmt);
		}
		return (SemSite)SemSite.readXML(content);
	}
	
	/**
	 * Returns true as soon as any server in the site's ServerArray has an id equal to this
	 * installation's server id from ScmProperties. An empty array gives false.
	 */
	private boolean checkServerId(SemSite site) {
	   String serverId = ScmProperties.getServerId();
	   ServerArray serverArr = site.getServerArray();
	   int count = serverArr.getSemServerCount();
	   for (int i =0; i < count; i ++) {
		  if (serverArr.getSemServer(i).getId().equals(serverId)) {
			return true;  
		  }
	   }
	   return false;
    }
	
	/**
	 * Changes only the Database entry returned by getDatabaseArray().getDatabase(). Address, user
	 * and password come from the dialog fields, and product name and version come from the
	 * connection metadata.
	 */
	private void updateSite(SemSite site, String dbName, String dbVersion) {
		Database dbase = site.getDatabaseArray().getDatabase();
		dbase.setServerAddress(getServerName());
		dbase.setDBOperatorUserName(getUserName());
		dbase.setDBOperatorPassword(getPassword());
		dbase.setDatabaseProductName(dbName);
		dbase.setDatabaseProductVersion(dbVersion);
	}
	
	/**
	 * Rewrites conf/server.xml under the server home in place. It follows the first Service,
	 * Engine, Host and Context elements, each matched without regard to case. Only ResourceParams
	 * elements named jdbc/metadatabase are edited. Each value element must already hold a text
	 * child, whose text is replaced rather than new nodes being created.
	 */
	private void updateServerXml() throws  javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.io.IOException {
		Document d;
		InputStream in = null;
		OutputStream os = null;
		try {
          System.out.println("Updating server.xml file ...");
          
    	  in = new FileInputStream(ScmProperties.getServerHome()+File.separator+"conf"+File.separator+"server.xml");
          DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
          // External general and parameter entities are switched off before parsing, so the parser
          // does not load outside content while reading the file.
          dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
          dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          DocumentBuilder db = dbf.newDocumentBuilder();
          d = db.parse(in);
          // The whole document is in memory before the same path is reopened for writing below.
          // Opening the output stream truncates the file.
          in.close();
		  in = null;
		  Element de = d.getDocumentElement();
		  Element serviceElement = getFirstChildElement(de, "Service");
		  Element engElement = getFirstChildElement(serviceElement, "Engine");
		  Element hostElement = getFirstChildElement(engElement, "Host");
		  Element contextElement = getFirstChildElement(hostElement, "Context");
		  Vector resourceParamCollection = getChildElements(contextElement, "ResourceParams");
		  for (int i = 0; i < resourceParamCollection.size(); i ++) {
			  Element res = (Element)resourceParamCollection.get(i);
			  if ("jdbc/metadatabase".equals(res.getAttribute("name"))) {
				Vector params = getChildElements(res,"parameter");
				for (int m = 0;m < params.size();m ++) {
					Element param = (Element)params.get(m);
					Element paramName = getFirstChildElement(param,"name");
					Element paramValue = getFirstChildElement(param,"value");
					// The parameter name is the text of its name child, compared without regard to
					// case. Parameters with other names keep their values.
					String pName = paramName.getFirstChild().getNodeValue();
					if ("driverClassName".equalsIgnoreCase(pName)) {
					   paramValue.getFirstChild().setNodeValue(getJDBCDriverClassName());
					} else if ("url".equalsIgnoreCase(pName)) {
					   paramValue.getFirstChild().setNodeValue(getJDBCURL());
					} else if ("username".equalsIgnoreCase(pName)) {
					   paramValue.getFirstChild().setNodeValue(this.getUserName());
					} else if ("password".equalsIgnoreCase(pName)) {
					  // The password is passed through Utility.encrypt before being written. If
					  // that throws, the exception is printed and not rethrown.
					  String pValue = getPassword();
					  Node nd = paramValue.getFirstChild();
					  try {
					    pValue = Utility.encrypt(pValue);
					  }catch (Exception ex) {
                         ex.printStackTrace();  			                         
					  }
					  nd.setNodeValue(pValue);
					} else if ("factory".equalsIgnoreCase(pName)) {
					  paramValue.getFirstChild().setNodeValue("com.ralrora.scm.pool.ScmDataSourceFactory"); 
					}
				}
			  }
		  }
		  // The document is written back as UTF-8 with two-space indentation.
		  OutputFormat of = new OutputFormat(d, "UTF-8", true);
		  of.setIndent(2);
		  of.setLineWidth(-1);
		  os = new FileOutputStream(ScmProperties.getServerHome()+File.separator+"conf"+File.separator+"server.xml");
		  XMLSerializer s = new XMLSerializer(os, of);
		  s.serialize(d);
		} 
		finally {
		  // Only the output stream is closed here. The input stream was closed right after
		  // parsing.
		  closeOutputStream(os);
			
		}
	}
	
	/**
	 * Searches direct children only and returns the first element whose name matches without
	 * regard to case, or null if there is none.
	 */
	private static Element getFirstChildElement(Element parent, String childElementName) {
		NodeList nl = parent.getChildNodes();
		
		for (int i = 0; i < nl.getLength(); i++) {
		  Node n = nl.item(i);
		
		  if (n.getNodeType() == Element.ELEMENT_NODE 
		       && n.getNodeName().equalsIgnoreCase(childElementName)) {
			  return (Element)n;
		  }
		}
		return null;
	}
	
	/**
	 * Collects every direct child element with a matching name, in document order. No match yields
	 * an empty Vector rather than null.
	 */
	private static Vector getChildElements (Element parent,String name) {
		Vector collection = new Vector();
		NodeList nl = parent.getChildNodes();
		
		for (int i = 0; i < nl.getLength(); i++) {
	 	  Node n = nl.item(i);
	 	
		  if (n.getNodeType() == Element.ELEMENT_NODE 
		       && n.getNodeName().equalsIgnoreCase(name)) {
			  collection.add(n);
		  }
		}
		return collection;
    }
	
	/**
	 * The three close helpers ignore null and swallow close errors. Cleanup in a finally block
	 * therefore cannot replace the exception that is already propagating.
	 */
	private static void closeOutputStream(OutputStream o) {
	    if (o != null) {
		  try {
		    o.close();	
		  } catch (Exception ex){}
	    }
    }
	
	private static void closeResultSet(ResultSet rs) {
      if (rs != null) {
        try {
          rs.close();	
        } catch (Exception ex) {}
      }
    }
	
	private static void closeStatement(Statement s) {
      if (s != null) {
	    try {
	      s.close();	
	    } catch (Exception ex) {}
      }
    }
	
	/**
	 * Finds the widest and tallest preferred size among the two buttons and gives both buttons
	 * that size. For example, OK at 50x25 and Cancel at 75x25 both become 75x25. It must run
	 * before pack so the layout uses the shared size.
	 */
	private void fitJComponent() {
		int height = 0;
		int width = 0;
		JComponent comps[] =  {okButton, cancelButton} ;
		int count = comps.length;
		for (int i = 0; i < count; i ++) {
			Dimension dim= comps[i].getPreferredSize();
	         width = (int)Math.max(dim.getWidth(), width);
	         height = (int)Math.max(dim.getHeight(), height);
		}
		
		for (int i = 0; i < count; i ++) {
			comps[i].setPreferredSize(new Dimension(width, height));
			comps[i].setMaximumSize(new Dimension(width, height));
		}
	}
}
