/*
 * A Swing tool that resets stored timestamps to the current system clock. main sets the look and
 * feel, sends stdout and stderr to log files unless told not to, names the thread and opens the
 * frame. The Set button first tries a socket connection to the server port read from
 * conf.properties and refuses to go on if that succeeds. Otherwise setTime runs doSetTime on a
 * worker behind a progress dialog. doSetTime parses each BASIC_METADATA row into a ConfigObject
 * tree, stamps every node and the row with one time and one new USN, lowers newer log timestamps
 * to that time, and commits all of it in one transaction.
 */
package com.ralrora.scm.tools.updatetime;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.common.ui.SimpleProgressDlg;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.Border;

/**
 * Builds the whole window itself when constructed, so creating an instance is enough to show it.
 */
public class UpdateTimeFrame extends JFrame {
	/**
	 * This class is to update system time to certain object in basic_metadata table to new java system time<br>
	 * This must run while the server is not running
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Bundle for every localized string the frame shows, read once per class.
	 */
	private static final MessageResourcesFile MSG_RES = new MessageResourcesFile("com.ralrora.scm.tools.tools");
	
	/**
	 * Button fields are shared between getActionPanel, which wires them, and the worker's finished
	 * callback, which changes them after a successful run.
	 */
	private JButton set = new JButton(MSG_RES.getString("UpdateTimeFrame.button.set"));
	private JButton cancel = new JButton(MSG_RES.getString("UpdateTimeFrame.button.cancel"));
	
	/**
	 * Used both for the launching thread and as the name passed to the worker, so the log and the
	 * rewrite run under the same label.
	 */
	public static final String mainThreadName = "UpdateDbTime";
	
	public UpdateTimeFrame() {
		initialize();
	}
	
	public static void main(String[] args) {
		// The Alloy look and feel reads its license property, so it is set before the look and
		// feel is built.
		AlloyLookAndFeel.setProperty("alloy.licenseCode", "YOUR_ALLOY_LICENSE_CODE"); 
		LookAndFeel lf = new AlloyLookAndFeel();
		 try {
			 UIManager.setLookAndFeel(lf);
			 
		 } catch(UnsupportedLookAndFeelException e) {
			 e.printStackTrace();
		 }
        CustomLookAndFeel.setDefaults();
		Utility.setSystemInstallation();
				
		// Boolean.getBoolean reads the JVM system property, so starting with -Ddisablelog=true
		// keeps output on the console.
		if (!Boolean.getBoolean("disablelog")) {
            PrintStream ps;
            try {
                ps = new PrintStream(new FileOutputStream(System.getProperty("catalina.home") + "/logs/updateDbTime.log"));
                // Redirect stderr also
                PrintStream errps = new PrintStream(new FileOutputStream(System.getProperty("catalina.home") + "/logs/updateDbTime.err"));
                System.setOut(ps);
                System.setErr(errps);
            } catch (Exception e) {
            	// Failing to open either log file is treated as lacking rights to
            	// catalina.home/logs; the tool shows an error and exits with status -1 before any
            	// window appears.
            	JOptionPane.showMessageDialog(null, MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.noPrivilege"), 
            			MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.error"), JOptionPane.ERROR_MESSAGE);
                System.exit(-1);
            }
        }
		
		Thread.currentThread().setName(mainThreadName);		
		
		new UpdateTimeFrame();
	}
	
	private void initialize() {
		setIconImage(Toolkit.getDefaultToolkit().getImage(Main.class.getResource("icon.gif")));  
		setTitle(MSG_RES.getString("UpdateTimeFrame.title")); 
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(com.ralrora.scm.tools.util.Utility.getImagePanel(), BorderLayout.NORTH);
		mainPanel.add(getMainPanel(), BorderLayout.CENTER);
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		// Closing the window ends the JVM right away, even while a worker is still updating.
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent we) {
				System.exit(0);
			}
		});
		// Enter triggers Cancel rather than Set, so a stray keypress exits instead of starting the
		// rewrite.
		getRootPane().setDefaultButton(cancel);
		setResizable(false);
		pack();	
		com.ralrora.scm.tools.util.Utility.centerDlg(this);
		setVisible(true);
	}
	
	private JPanel getMainPanel() {
		JPanel mainPanel = new JPanel(new GridBagLayout());
		Border raisedBorder = BorderFactory.createRaisedBevelBorder();
		Border loweredBorder = BorderFactory.createLoweredBevelBorder();
		mainPanel.setBorder(BorderFactory.createCompoundBorder(raisedBorder, loweredBorder));
		mainPanel.add(new MultiLineLabel(MSG_RES.getString("UpdateTimeFrame.desc")), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 10, 0, 10), 0, 0));
		mainPanel.add(getActionPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
				GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL, new Insets(35, 10, 10, 10), 0, 0));
		return mainPanel;
	
	}
	
	private Box getActionPanel() {
		// getActionPanel runs once per frame, from initialize through getMainPanel, so each button
		// gets a single listener.
		set.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				// first check if server is running
				if (isServerRunning()) {
					JOptionPane.showMessageDialog(UpdateTimeFrame.this, 
							new MultiLineLabel(MSG_RES.getString("UpdateTimeFrame.serverIsRunning")), 
							MSG_RES.getString("DatabasePropertiesDialog.title.Error"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				setTime();
			}
			
		});
		cancel.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				System.exit(0);
			}
			
		});
		Box panel = new Box(BoxLayout.X_AXIS);
		panel.add(Box.createHorizontalGlue());
		panel.add(set);
		panel.add(Box.createHorizontalGlue());
		panel.add(cancel);
		panel.add(Box.createHorizontalGlue());		
		return panel;
	}
	
	private void setTime() {
		SwingWorker worker = new SwingWorker(mainThreadName) {
			// The progress dialog is created with the worker and disposed in finished, on both the
			// error and the success path.
			private SimpleProgressDlg dlg = new SimpleProgressDlg(UpdateTimeFrame.this, 
						MSG_RES.getString("UpdateTimeFrame.dlg.title"),
						MSG_RES.getString("UpdateTimeFrame.dlg.msg"), false);
			// Holds what doSetTime returned: null means success, anything else is the message
			// shown to the user.
			private String errMsg;
			
			public Object construct() {
				dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				dlg.setVisible(true);
				errMsg = doSetTime();
				return null;	
			}

			public void finished() {	
				dlg.dispose();
				if (errMsg != null) {
					JOptionPane.showMessageDialog(UpdateTimeFrame.this, 
							new MultiLineLabel(errMsg), 
							MSG_RES.getString("DatabasePropertiesDialog.title.Error"), 
							JOptionPane.ERROR_MESSAGE);
				} else {
					JOptionPane.showMessageDialog(UpdateTimeFrame.this, 
							new MultiLineLabel(MSG_RES.getString("UpdateTimeFrame.finished")), 
							MSG_RES.getString("UpdateTimeFrame.title.success"), 
							JOptionPane.PLAIN_MESSAGE);
					// After a good run Set is disabled so the same rewrite cannot be started twice
					// in this window, and Cancel is relabeled as Exit.
					set.setEnabled(false);
					cancel.setText(MSG_RES.getString("UpdateTimeFrame.button.exit"));
				}
			}
			
		};
		
		worker.start();
	}
	
	/**
	 * Returns null on success or a localized message for the first step that failed: connecting,
	 * reading rows, finding no rows, or updating.
	 */
	private String doSetTime() {
		System.out.println("==== Begin set time to all the objects in BASIC_METADATA table ====");
		// get connection
		Connection con;
		try {
			con = com.ralrora.scm.tools.util.Utility.getConnection();
		} catch (Exception e) {
			return MSG_RES.getString("UpdateTimeFrame.cantConnectDatabase");
		}
		
		System.out.println("\tGot database connection.");
		// get all object from basicmetadata table
		HashMap<String, byte[]> objs;
		try {
			objs = getObjectsFromBasicMetadataTable (con);
		} catch (SQLException e) {
			e.printStackTrace();
			return MSG_RES.getString("UpdateTimeFrame.issueGetObjectFromDatabase");
		}

		System.out.println("\tGot all objects from the BASIC_METADATA table. Object count: " + objs.size());
		if (objs.size() == 0) {
			return MSG_RES.getString("UpdateTimeFrame.noObjInMetadata");
		}
		
		System.out.println("\n  ** Begin update the objects in BASIC_METADATA table **");
		
		// One time value is taken here and reused for every object, every child node and the log
		// tables, so all of them end up with the same timestamp.
		long time = System.currentTimeMillis();
		System.out.println("\tGot the server time: " + time);
		// Counts rows as they are logged, starting at 1, including rows later skipped for null
		// content.
		int count = 1;
		
		try {
			// Auto commit is turned off so the row updates and the log table updates commit
			// together or not at all.
			con.setAutoCommit(false);	
			System.out.println("\tSet off database connection auto commit");
			// get a new usn
			long usn = DatabaseUtilities.getNextUsnBySystemProperty(con);					
	
			System.out.println("\tGot new USN: " + usn);
	
			// now update the time and usn to all the objects in basic_metadata table
			// first, iterate through all the object, get its schema, set the time and usn and update to database
			for (Map.Entry<String, byte[]> entry : objs.entrySet()) {
				String id = entry.getKey();		
				System.out.println("\tUpdating object id: " + id + "[" + count++ + "]");
				byte[] content = entry.getValue();
				// getBytes returns null for an SQL NULL column; such rows are left untouched and
				// keep their old time and USN.
				if (content == null) {
					continue;
				}
				// A row whose XML does not parse, or whose root is not a ConfigObject, throws into
				// the catch below and the whole transaction is rolled back.
				ConfigObject schema = (ConfigObject) AbstractSchema.readXML(content);	
				// wash out the time, recursively
				washTime(schema, time);
				// update the row in the BASIC_METADATA table
				updateObjectInBasicMetadataTable(con, id, schema, time, usn);			
			}
			
			updateServerLogTables(con, time);
			con.commit();
			System.out.println("==== Finished successfully ====");
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, discarding any uncommitted updates when an exception stops the
			// loop partway.
			try {
				con.rollback();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		System.out.println("!!!! HAS ERROR !!!!");
		return MSG_RES.getString("UpdateTimeFrame.cantUpdateObject");
	}
	
	private HashMap<String, byte[]> getObjectsFromBasicMetadataTable (Connection conn) throws SQLException {
		HashMap<String, byte[]> objs = new HashMap<String, byte[]>();
		Statement stmt = null;
		ResultSet rset = null;

		try {
			// With SQL comparison rules, rows whose TYPE or DELETED is NULL fail these conditions
			// and are not selected.
			String sqlStr = "SELECT ID, CONTENT FROM BASIC_METADATA WHERE TYPE !='Command' AND DELETED != 0";
			stmt = conn.createStatement();
			rset = stmt.executeQuery(sqlStr);
			while (rset.next()) {
				// Keys are row IDs, so a repeated ID keeps only the last content; iteration order
				// over the map is not defined.
				objs.put(rset.getString(1), rset.getBytes(2));
			}
		} finally {
			com.ralrora.scm.tools.util.Utility.closeResultSet(rset);
			com.ralrora.scm.tools.util.Utility.closeStatement(stmt);
		}			
		return objs;
	}
	
	/**
	 * Walks the tree depth first, setting T on each node before its children; every child must be
	 * a ConfigObject or the cast throws.
	 */
	private void washTime(ConfigObject schema, long newTime) {
		if (schema == null) {
			return;
		}
		schema.setT(newTime);
		Vector<AbstractSchema> v = schema.getChildren();
		if (v != null) {
			for (int i = 0; i < v.size(); ++i) {
				ConfigObject child = (ConfigObject) v.get(i);
				washTime(child, newTime);
			}
		}
	}
	
	private void updateObjectInBasicMetadataTable(Connection conn, String id, ConfigObject schema, 
												  long newTime, long newUsn) 
	                                              throws IOException, ValidationException, SQLException {
		PreparedStatement stmt = null;

		try {
			// Serializes after washTime, so the checksum and the stored content both reflect the
			// new timestamps.
			byte[] bytes = schema.getBytes();
			String sql = "UPDATE BASIC_METADATA"
					  +  " SET USN = ?, CHECKSUM = ?, TIME_STAMP = ?, CONTENT = ?"
					  +  " WHERE ID = ?";
			stmt = conn.prepareStatement(sql);
			stmt.setLong(1, newUsn);
			stmt.setString(2, Utility.calculateHash(bytes));
			stmt.setLong(3, newTime);
		    stmt.setBinaryStream(4, new ByteArrayInputStream(bytes), bytes.length);
		    stmt.setString(5, id);
			stmt.executeUpdate();
		} finally {
			com.ralrora.scm.tools.util.Utility.closeStatement(stmt);
		}
	}
	
	/**
	 * Only rows newer than newTime are changed. With newTime 5000, a row at 7000 becomes 5000
	 * while a row at 3000 stays 3000, so no log entry is left ahead of the reset clock.
	 */
	private void updateServerLogTables(Connection conn, long newTime) throws IOException, ValidationException, SQLException {
		// Created before the try, so if createStatement fails there is nothing for the finally
		// block to close.
		Statement stmt = conn.createStatement();
		String sql = null;
		String updateStr = "SET TIME_STAMP = " + newTime + " WHERE TIME_STAMP > " + newTime;
		try {
			sql = "UPDATE SERVER_SYSTEM_LOG_1 " + updateStr;
			stmt.executeUpdate(sql);
			sql = "UPDATE SERVER_SYSTEM_LOG_2 " + updateStr;
			stmt.executeUpdate(sql);
			sql = "UPDATE SERVER_ADMIN_LOG_1 " + updateStr;
			stmt.executeUpdate(sql);
			sql = "UPDATE SERVER_ADMIN_LOG_2 " + updateStr;
			stmt.executeUpdate(sql);
			sql = "UPDATE SERVER_CLIENT_LOG_1 " + updateStr;
			stmt.executeUpdate(sql);
			sql = "UPDATE SERVER_CLIENT_LOG_2 " + updateStr;
			stmt.executeUpdate(sql);
			sql = "UPDATE SERVER_POLICY_LOG_1 " + updateStr;
			stmt.executeUpdate(sql);
			sql = "UPDATE SERVER_POLICY_LOG_2 " + updateStr;
			stmt.executeUpdate(sql);
			sql = "UPDATE SERVER_ENFORCER_LOG_1 " + updateStr;
			stmt.executeUpdate(sql);
			sql = "UPDATE SERVER_ENFORCER_LOG_2 " + updateStr;
			stmt.executeUpdate(sql);
		} finally {
			com.ralrora.scm.tools.util.Utility.closeStatement(stmt);
		}
	}
	
	/**
	 * If conf.properties cannot be read the error is printed and the port lookup falls back to its
	 * default. A refused or failed connection counts as the server not running.
	 */
	protected static boolean isServerRunning() {
        Properties prop = new Properties();
        InputStream is = null;
        try {
            is = new FileInputStream(System.getProperty("catalina.home") + File.separator + "etc" + File.separator + "conf.properties");
            prop.load(is);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtilities.closeInputStream(is);
        }
        String srvrPort = prop.getProperty("scm.server.port", "");
        try {
            Socket smsSocket = new Socket("localhost", Integer.parseInt(srvrPort));
            smsSocket.close();
            return true;
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
	
	/**
	 * A read-only, wrapping text area styled as a label, used for the description and for dialog
	 * messages.
	 */
	private static class MultiLineLabel extends JTextArea {
		private static final long serialVersionUID = 1L;
		public MultiLineLabel(String text) {
			super(text);
			setColumns(30);
			setOpaque(false);
			setEditable(false);
			setLineWrap(true);
			setWrapStyleWord(true);
			setAlignmentX(Component.LEFT_ALIGNMENT);
			setBackground(UIColorUtilities.DIALOG_CONTENT_PANE_BACKGROUND);
			// Sizes itself to 30 columns up front so text wraps to a fixed width even before a
			// layout manager places it.
			setSize(getPreferredSize());
		}
		/**
		 * Never takes focus, so tabbing skips it and its text cannot be selected by keyboard.
		 */
		public boolean isFocusable() {
			return false;
		}
	}
}
