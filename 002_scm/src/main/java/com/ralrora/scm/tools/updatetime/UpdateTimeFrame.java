/*
 * A Swing tool that rewrites the stored XML of BASIC_METADATA rows so that every node carries one
 * current time, then limits later timestamps in the server log tables to that time. main sends
 * stdout and stderr to log files under catalina.home unless the disablelog property is set, names
 * the thread and builds the frame. Clicking Set first probes the configured server port on
 * localhost and refuses to continue if something answers. Otherwise setTime runs doSetTime inside
 * a SwingWorker while a progress dialog shows, and finished reports the returned error message, or
 * success, on the event thread. All database writes share one connection with auto-commit off and
 * are committed together.
 */
package com.ralrora.scm.tools.updatetime;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.common.ui.SimpleProgressDlg;
import com.ralrora.scm.common.ui.UiUtilities;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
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
import javax.swing.border.Border;

/**
 * The frame/class of the "change database time" tool.
 */
public class UpdateTimeFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Static, so it is ready before the button fields below read their labels from it.
	 */
	private static final MessageResourcesFile MSG_RES = new MessageResourcesFile("com.ralrora.scm.tools.tools");

	/**
	 * Kept as fields because finished() disables set and relabels cancel after a successful run.
	 */
	private JButton set = new JButton(MSG_RES.getString("UpdateTimeFrame.button.set"));
	private JButton cancel = new JButton(MSG_RES.getString("UpdateTimeFrame.button.cancel"));
	
	/**
	 * Also passed to the SwingWorker as its thread name.
	 */
	public static final String mainThreadName = "UpdateDbTime";

	/**
	 * Constructs the UpdateTimeFrame and sets default size, location, etc.
	 */
	public UpdateTimeFrame() {
		// initialize packs, centers and shows the frame, so main needs no reference to the
		// instance.
		initialize();
	}

	/**
	 * main function
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		CustomLookAndFeel.setDefaults();
		Utility.setSystemInstallation();

		// Boolean.getBoolean reads a system property, so running with -Ddisablelog=true leaves
		// output on the console; otherwise each run creates or truncates both log files.
		if (!Boolean.getBoolean("disablelog")) {
			try {
				PrintStream out = new PrintStream(java.lang.System.getProperty("catalina.home")
						+ "/logs/updateDbTime.log", "UTF-8");
				PrintStream err = new PrintStream(java.lang.System.getProperty("catalina.home")
						+ "/logs/updateDbTime.err", "UTF-8");
	
				System.setOut(out);
				System.setErr(err);
			} catch (RuntimeException ex) {
				// Failing to open either log file, for example when catalina.home/logs is not
				// writable, shows the no-privilege error and ends the process with -1.
				JOptionPane.showMessageDialog(null, MessageResources.getInstance().getString(
						"com.ralrora.scm.tools.tools", "DatabaseFrame.noPrivilege"),
						MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.error"),
						JOptionPane.ERROR_MESSAGE);
				Utility.exitSystem(-1);
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(null, MessageResources.getInstance().getString(
						"com.ralrora.scm.tools.tools", "DatabaseFrame.noPrivilege"),
						MessageResources.getInstance().getString("com.ralrora.scm.tools.tools", "DatabaseFrame.error"),
						JOptionPane.ERROR_MESSAGE);
				Utility.exitSystem(-1);
			}
		}
		
		// Set the name for main thread
		Thread.currentThread().setName(mainThreadName);

		// Start UI
		new UpdateTimeFrame();
	}

	/**
	 * Sets component properties and layout.
	 */
	private void initialize() {
		setIconImage(CustomLookAndFeel.TITLE_LOGO_IMAGE);
		setTitle(MSG_RES.getString("UpdateTimeFrame.title"));

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(com.ralrora.scm.tools.util.Utility.getImagePanel(), BorderLayout.NORTH);
		panel.add(getMainPanel(), BorderLayout.CENTER);

		getContentPane().add(panel, BorderLayout.CENTER);

		// Closing the window ends the whole process with status 0 rather than only disposing the
		// frame.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent we) {
				Utility.exitSystem(0);
			}
		});
		// cancel, not set, is passed as the default button.
		UiUtilities.setDefaultButton(this, cancel);

		setResizable(false);
		// pack must run before centerDlg so the final size is known when the frame is centered.
		pack();
		com.ralrora.scm.tools.util.Utility.centerDlg(this);
		setVisible(true);

	}

	/**
	 * Creates the main panel with the description and the action buttons.
	 * 
	 * @return
	 */
	private JPanel getMainPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		javax.swing.border.Border raised = BorderFactory.createRaisedBevelBorder();
		javax.swing.border.Border lowered = BorderFactory.createLoweredBevelBorder();
		panel.setBorder(BorderFactory.createCompoundBorder(raised, lowered));
		// Row 0 holds the description stretched across the width; row 1 holds the buttons, set
		// apart by a 35-pixel top inset.
		panel.add(new MultiLineLabel(MSG_RES.getString("UpdateTimeFrame.desc")), new GridBagConstraints(
				0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15,
						10, 0, 10), 0, 0));
		panel.add(getActionPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(35, 10, 10, 10), 0, 0));

		return panel;
	}

	/**
	 * Creates a panel contains "set" and "cancel" buttons.
	 * 
	 * @return actionPanel
	 */
	private Box getActionPanel() {
		set.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// The port probe runs on every click, so a server started after the tool opened is
				// still detected.
				if (isServerRunning()) {
					JOptionPane.showMessageDialog(UpdateTimeFrame.this, new MultiLineLabel(MSG_RES
							.getString("UpdateTimeFrame.serverIsRunning")), MSG_RES
							.getString("DatabasePropertiesDialog.title.Error"), JOptionPane.ERROR_MESSAGE);
				} else {
					setTime();
				}
			}
		});

		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				Utility.exitSystem(0);
			}
		});

		// Glue before, between and after the buttons spreads the spare width evenly around them.
		Box box = new Box(BoxLayout.X_AXIS);
		box.add(Box.createHorizontalGlue());
		box.add(set);
		box.add(Box.createHorizontalGlue());
		box.add(cancel);
		box.add(Box.createHorizontalGlue());

		return box;
	}

	/**
	 * Set all the objects' time to current time.
	 * 
	 */
	private void setTime() {
		SwingWorker worker = new SwingWorker(mainThreadName) {
			private String errMsg;
			// Built when Set is clicked, so each run gets its own progress dialog.
			private SimpleProgressDlg dlg = new SimpleProgressDlg(UpdateTimeFrame.this, MSG_RES
					.getString("UpdateTimeFrame.dlg.title"), MSG_RES.getString("UpdateTimeFrame.dlg.msg"),
					false);

			public Object construct() {
				dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				dlg.setVisible(true);
				// A null errMsg means success; finished() reads it to choose which message to
				// show.
				errMsg = doSetTime();
				return null;
			}

			// Runs on the event dispatching thread.
			public void finished() {
				// The progress dialog is disposed before the result dialog so the two never
				// overlap.
				dlg.dispose();
				if (errMsg != null) {
					JOptionPane.showMessageDialog(UpdateTimeFrame.this, new MultiLineLabel(errMsg), MSG_RES
							.getString("DatabasePropertiesDialog.title.Error"), JOptionPane.ERROR_MESSAGE);
				} else {
					JOptionPane.showMessageDialog(UpdateTimeFrame.this, new MultiLineLabel(MSG_RES
							.getString("UpdateTimeFrame.finished")), MSG_RES
							.getString("UpdateTimeFrame.title.success"), JOptionPane.PLAIN_MESSAGE);
					set.setEnabled(false);
					cancel.setText(MSG_RES.getString("UpdateTimeFrame.button.exit"));
				}
			}
		};
		worker.start();
	}

	/**
	 * Do replace all the objects' time to current time.
	 * 
	 * @return null if operation was successful. Otherwise return an error
	 *         message.
	 */
	@SuppressWarnings("deprecation")
	private String doSetTime() {
		System.out.println("==== Begin set time to all the objects in BASIC_METADATA table ====");
		// Get connection
		Connection con = null;
		try {
			// If connecting fails, con is still null and the error message is returned before any
			// write.
			con = com.ralrora.scm.tools.util.Utility.getConnection();
		} catch (Exception ex) {
			DatabaseUtilities.closeConnection(con);
			return MSG_RES.getString("UpdateTimeFrame.cantConnectDatabase");
		}
		System.out.println("\tGot database connection.");
		
		// Get all objects from the database
		HashMap<String /* id */, byte[] /* content */> objects;
		try {
			// Rows are keyed by ID, so if two rows share an ID only the last one read is kept.
			objects = getObjectsFromBasicMetadataTable(con);
		} catch (SQLException ex) {
			ex.printStackTrace();
			DatabaseUtilities.closeConnection(con);
			return MSG_RES.getString("UpdateTimeFrame.issueGetObjectFromDatabase");
		}
		System.out.println("\tGot all objects from the BASIC_METADATA table. Object count: " + objects.size());
		// An empty result is reported as an error and nothing is written.
		if (objects.size() == 0) {
			DatabaseUtilities.closeConnection(con);
			return MSG_RES.getString("UpdateTimeFrame.noObjInMetadata");
		}
		System.out.println("\n  ** Begin update the objects in BASIC_METADATA table **");
		
		// Get server time and usn.
		long serverTime = System.currentTimeMillis();
		System.out.println("\tGot the server time: " + serverTime);

		int index = 1;
		try {
			// With auto-commit off, every row update and log clamp lands in a single commit or is
			// rolled back together.
			con.setAutoCommit(false);
			System.out.println("\tSet off database connection auto commit");
			// A single USN is fetched and written to every updated row.
			long usn = DatabaseUtilities.getNextUsnBySystemProperty(con);
			System.out.println("\tGot new USN: " + usn);

			for (Map.Entry<String, byte[]> entry : objects.entrySet()) {
				String id = entry.getKey();
				// index also counts entries that are skipped next, so it numbers rows read, not
				// rows updated.
				System.out.println("\tUpdating object id: " + id + "[" + index++ + "]");
				byte[] content = entry.getValue();
				// Rows with null CONTENT are left untouched, keeping their old TIME_STAMP and USN.
				if (content == null) {
					continue;
				}
				// A root that is not a ConfigObject throws here; the catch below then turns this
				// into the cantUpdateObject message.
				ConfigObject schema = (ConfigObject) com.ralrora.scm.common.configobject.AbstractSchema
						.readXML(content);
				washTime(schema, serverTime);
				updateObjectInBasicMetadataTable(con, id, schema, serverTime, usn);
			}
			updateServerLogTables(con, serverTime);

			con.commit();
			
			System.out.println("==== Finished successfully ====");
			DatabaseUtilities.closeConnection(con);
			return null;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				// On failure this discards every BASIC_METADATA and log update made since
				// auto-commit was turned off.
				con.rollback();
			} catch (SQLException ex1) {
				ex1.printStackTrace();
			}
			DatabaseUtilities.closeConnection(con);
		}

		System.out.println("!!!! HAS ERROR !!!!");
		return MSG_RES.getString("UpdateTimeFrame.cantUpdateObject");
	}

	/**
	 * Collects ID to CONTENT for rows whose TYPE is not 'Command' and whose DELETED is non-zero;
	 * the finally block closes the result set before its statement.
	 */
	private HashMap<String /* id */, byte[] /* content */> getObjectsFromBasicMetadataTable(Connection conn)
			throws SQLException {
		HashMap<String /* id */, byte[] /* content */> objs = new HashMap<String, byte[]>();

		Statement stmt = null;
		ResultSet rset = null;
		try {
			String sqlStr = "SELECT ID, CONTENT FROM BASIC_METADATA WHERE TYPE !='Command' AND DELETED != 0";
			stmt = conn.createStatement();
			rset = stmt.executeQuery(sqlStr);
			while (rset.next()) {
				objs.put(rset.getString(1), rset.getBytes(2));
			}
		} finally {
			com.ralrora.scm.tools.util.Utility.closeResultSet(rset);
			com.ralrora.scm.tools.util.Utility.closeStatement(stmt);
		}
		return objs;
	}

	/**
	 * Walks the tree depth-first, passing serverTime to setT on each node; a null node or a null
	 * child list ends that branch, and each child is cast to ConfigObject.
	 */
	private void washTime(ConfigObject schema, long serverTime) {
		if (schema == null) {
			return;
		}
		schema.setT(serverTime);

		Vector<AbstractSchema> v = schema.getChildren();
		if (v != null) {
			for (int i = 0; i < v.size(); i++) {
				ConfigObject child = (ConfigObject) v.get(i);
				washTime(child, serverTime);
			}
		}
	}

	/********************************************************************************************
	 * Update the time stamp of the corresponding object in the BASIC_METADATA table
	 */
	private void updateObjectInBasicMetadataTable(Connection conn, String id, ConfigObject schema,
			long serverTime, long usn) throws IOException, ValidationException, SQLException {
		PreparedStatement stmt = null;
		try {
			// Serialized once, so the stored checksum is computed from exactly the bytes written
			// to CONTENT.
			byte[] bytes = schema.getBytes();
			String sql = "UPDATE BASIC_METADATA SET USN = ?, CHECKSUM = ?, TIME_STAMP = ?, CONTENT = ? WHERE ID = ?";
			stmt = conn.prepareStatement(sql);
			stmt.setLong(1, usn);
			stmt.setString(2, Utility.calculateHash(bytes));
			stmt.setLong(3, serverTime); // TIME_STAMP
			// The explicit length lets the driver read the stream without probing its size.
			stmt.setBinaryStream(4, new ByteArrayInputStream(bytes), bytes.length); // CONTENT
			stmt.setString(5, id); // KEY
			stmt.executeUpdate();
		} finally {
			com.ralrora.scm.tools.util.Utility.closeStatement(stmt);
		}
	}
	
	/**
	 * One statement is reused for ten tables, two for each log kind; the first failing update
	 * throws and the rest are skipped.
	 */
	private void updateServerLogTables(Connection conn, long serverTime) throws IOException, ValidationException,
		SQLException {
		Statement stmt = conn.createStatement();
		String sql = null;
		// Only future-dated rows change. With serverTime 1000, a row at 1500 becomes 1000, while a
		// row at 800 keeps its value.
		String updateStr = "SET TIME_STAMP = " + serverTime + " WHERE TIME_STAMP > " + serverTime;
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
	 * Gives true if the Server is running, otherwise returns false.
	 * 
	 * @return
	 */
	@SuppressWarnings("deprecation")
	protected static boolean isServerRunning() {
		Properties prop = new Properties();
		InputStream is = null;

		try {
			is = new FileInputStream(System.getProperty("catalina.home") + File.separator + "etc"
					+ File.separator + "conf.properties");
			// A missing or unreadable conf.properties is only printed, leaving prop empty.
			prop.load(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtilities.closeInputStream(is);
		}

		// The port defaults to an empty string when the key is absent.
		String srvrPort = prop.getProperty("scm.server.port", "");

		try {
			// A successful connection means something is listening on that local port, which
			// counts as the server running; a refused connection raises IOException and yields
			// false.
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

	/******************************************************************************************
	 * A multiple line label.
	 */
	@SuppressWarnings("deprecation")
	private static class MultiLineLabel extends JTextArea {

		private static final long serialVersionUID = 1L;

		/**
		 * A read-only, transparent JTextArea that wraps at word boundaries within 30 columns, so
		 * long messages can be shown in dialogs.
		 */
		public MultiLineLabel(String text) {
			super(text);
			setColumns(30);
			setOpaque(false);
			setEditable(false);
			setLineWrap(true);
			setWrapStyleWord(true);
			setAlignmentX(Component.LEFT_ALIGNMENT);
			// Sizing to the preferred size here lets the wrapped height be known before a dialog
			// lays it out.
			setSize(getPreferredSize());
		}

		/**
		 * Returning false keeps keyboard focus on the dialog's buttons instead of the text.
		 */
		public boolean isFocusable() {
			return false;
		}
	}
}
