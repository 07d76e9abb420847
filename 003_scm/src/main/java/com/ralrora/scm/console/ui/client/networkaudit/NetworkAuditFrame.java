/*
 * Runs a window that finds computers on the network through server calls, lists them in two tabbed
 * tables and pushes a client install to the computers the user checks. The constructor lays out
 * the window and starts a SearchThread that loads already detected devices; the Scan button
 * validates the input and starts another SearchThread that asks the server to scan. Each worker
 * reads a tab-separated text stream line by line and turns lines into rows in the unmanaged or
 * unknown tab, or shows an error line as a message. The Install button sends the checked rows to
 * an InstallThread, which posts install data and writes per-computer status back into the rows.
 * The workers, cancel() and finished() share the status, isCommunicating, reader and processDlg
 * fields, and updatePanel() enables or disables the panels for each phase.
 */
package com.ralrora.scm.console.ui.client.networkaudit;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.syveza.ajaxswing.core.ClientAgent;
import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallFeaturePoolObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallPoolObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationFeatureObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationSettingObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.IPField;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.renderer.JLabelCellRenderer;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * UI for remote installation feature
 * 
 */

public class NetworkAuditFrame extends JFrame {
	/****************** constant ****************/
	private static final long serialVersionUID = 1L;
	/**
	 * Phase values kept in the status field; updatePanel handles INITIAL, START and FINISHED,
	 * while CANCELED is only set by cancel() and checked by the worker threads to stop early.
	 */
	private static final int INITIAL = 0;
	private static final int START = 1;
	private static final int FINISHED = 2;
	private static final int CANCELED = 3;

	/**
	 * Chooses which server call a SearchThread makes, which progress title it shows and which
	 * database error message it reports.
	 */
	private static final int ACTION_RETRIEVE = 0;
	private static final int ACTION_SCAN = 1;

	/**
	 * A response line whose first tab-separated field equals this value is an error report, whose
	 * second field is the error type and third field the error code, rather than a computer row.
	 */
	private static final int ERROR_ENTRY = 500;

	/**
	 * DB_ERROR and NST_ERROR are compared with the error type field, while SQL_EXCEPTION and the
	 * NST_RETURN_CODE values are compared with the code field, each inside the switch for its own
	 * type.
	 */
	private static final int DB_ERROR = 0;
	private static final int SQL_EXCEPTION = 0;
	private static final int NST_ERROR = 1;
	private static final int NST_RETURN_CODE1 = 1;

	/**
	 * Codes 1 to 7 of an NST error each select the message key with the same number; any other
	 * code takes the default branch and the dialog text stays the empty string.
	 */
	private static final int NST_RETURN_CODE2 = 2;
	private static final int NST_RETURN_CODE3 = 3;
	private static final int NST_RETURN_CODE4 = 4;
	private static final int NST_RETURN_CODE5 = 5;
	private static final int NST_RETURN_CODE6 = 6;
	private static final int NST_RETURN_CODE7 = 7;
	/**
	 * These indexes match the order in which getTablePane adds the tabs (unmanaged first, unknown
	 * second), so reordering the addTab calls requires changing them too.
	 */
	private static final int UNMANAGED_TAB_INDEX = 0;
	private static final int UNKNOWN_TAB_INDEX = 1;

	/**
	 * The default range placed into the IP fields; isScanAll compares the fields with these exact
	 * strings to decide whether to ask for confirmation before scanning.
	 */
	private static final String SCAN_ALL_IP_BEGIN = "1.1.1.1";
	private static final String SCAN_ALL_IP_END = "255.255.255.255";

	/******************** table's column name *********************/
	private static final MessageResources MSGRES = MessageResources.getInstance();
	/**
	 * Base name of the message bundle used for every MSGRES lookup in this class.
	 */
	private static final String CLIENT = "com.ralrora.scm.console.ui.client.client";
	/**
	 * createTable looks columns up by these header names, puts the check box editor on the first
	 * one and the status renderer on the last one.
	 */
	private static final String[] UNKNOWN_TABLE_COLUMN_NAME = {
		MSGRES.getString(CLIENT, "NetworkAuditFrame.column.computer"),
		MSGRES.getString(CLIENT, "NetworkAuditFrame.column.description"),
		MSGRES.getString(CLIENT, "NetworkAuditFrame.column.status") };
	/**
	 * One width fraction per column of the unknown table, in column order, adding up to 1.0.
	 */
	private static final float [] UNKNOWN_TABLE_WIDTHS = { 0.4f, 0.5f, 0.1f };
	private static final String[] UNMANAGED_TABLE_COLUMN_NAME = {
		MSGRES.getString(CLIENT, "NetworkAuditFrame.column.computer"),
		MSGRES.getString(CLIENT, "NetworkAuditFrame.column.description"),
		MSGRES.getString(CLIENT, "NetworkAuditFrame.column.software"),
		MSGRES.getString(CLIENT, "NetworkAuditFrame.column.status") };
	/**
	 * One width fraction per column of the unmanaged table, matching its four column names and
	 * adding up to 1.0.
	 */
	private static final float [] UNMANAGED_TABLE_WIDTHS = { 0.4f, 0.2f, 0.3f, 0.1f };

	/******************** GUI component ************/
	private JPanel scanPanel;
	/**
	 * Created once by getRemoteInstallPanel; updatePanel calls the getter on every phase change,
	 * so the null check keeps the listeners from being added again.
	 */
	private JPanel installPanel;
	/**
	 * Created once by getTablePane, together with both table models and tables; code that reads
	 * the models goes through the getter first.
	 */
	private JTabbedPane jTPTable;
	/**
	 * Selected at start, so the IP fields begin enabled and the computer name field disabled.
	 */
	private JRadioButton jRBIpRange = new JRadioButton(
			MSGRES.getString(CLIENT, "NetworkAuditFrame.radiobutton.ipRange"), true);
	private JRadioButton jRBComputerName = new JRadioButton(
			MSGRES.getString(CLIENT, "NetworkAuditFrame.radiobutton.computerName"));
	/**
	 * Selected by default; createInstallData sends PreferredMode "1" when this is selected and "0"
	 * when the user mode button is.
	 */
	private JRadioButton jRBComputerMode = new JRadioButton(
			MSGRES.getString(CLIENT, "NetworkAuditFrame.radiobutton.computerMode"), true);
	private JRadioButton jRBUserMode = new JRadioButton(
			MSGRES.getString(CLIENT, "NetworkAuditFrame.radiobutton.userMode"));
	private IPField ipFrom = new IPField();
	private IPField ipTo = new IPField();
	/**
	 * Read only while a name search is selected; a blank value counts as a scan of all computers.
	 */
	private JTextField jTFComputerName = new JTextField(18);
	/**
	 * User name, password and domain are read by both the scan request and the install request.
	 */
	private JTextField jTFUserName = new JTextField(18);
	private JTextField jTFDomain = new JTextField(18);
	private JPasswordField jPFPassword = new SEPMPasswordField(18);
	private JButton jBScan = new JButton(UIText.get(4612));
	private JButton jBClose = new JButton(UIText.get(519));
	private JButton jBScanOption = new JButton(UIText.get(3585));
	private JButton help = new JButton(UIText.get(1792));
	private JButton jBSelAll = new JButton(UIText.get(4614));
	private JButton jBUnSelAll = new JButton(UIText.get(5120));
	private JButton jBInstall = new JButton(
			UIText.get(4620));
	private JButton jBChange = new JButton(UIText.get(514));
	private JComboBox<Object> jCmbPackage = new JComboBox<Object>();
	private JComboBox<Object> jCmbInstallOption = new JComboBox<Object>();
	private JComboBox<Object> jCmbFeatureOption = new JComboBox<Object>();
	/**
	 * Both models hold NetworkAuditObject rows and allow editing only in the first column, the
	 * check box.
	 */
	private SortableTableModel unknownModel;
	private SortableTableModel unmanagedModel;
	private JTable jTUnknown;
	private JTable jTUnmanaged;
	/**
	 * Created by each worker thread when it starts and hidden and disposed by finished().
	 */
	private ProgressDialog processDlg;
	private JLabel jLGroup = new JLabel();

	/**
	 * Current phase, written by the worker threads, cancel() and finished(), and read by the
	 * workers between steps and before each response line.
	 */
	private int status;
	/**
	 * True only while a worker waits for the server call to return; cancel() then marks the phase
	 * CANCELED and leaves the cleanup to the worker instead of calling finished() itself.
	 */
	private boolean isCommunicating;
	/**
	 * Stream of the current server response; finished() closes it.
	 */
	private BufferedReader reader;

	/**
	 * Target group for installs; while null, updatePanel disables the Change button and the
	 * Install action shows an error instead of installing.
	 */
	private GroupObject selGroup = null;
	/**
	 * Edited by ScanOptionDialog and read by createScanData for the ping timeout and
	 * continue-audit values.
	 */
	private ScanOptionObject scanOptionObj = new ScanOptionObject();

	/**
	 * The two buttons decide whether createScanData sends the domain text field as Domain or as
	 * Workgroup.
	 */
	private JRadioButton domainOption = new JRadioButton(MSGRES.getString(CLIENT,
			"NetworkAuditFrame.option.domain"));
	private JRadioButton groupOption = new JRadioButton(MSGRES.getString(CLIENT,
			"NetworkAuditFrame.option.workgroup"));

	/**
	 * Stores the group first because initialize() builds the install panel, which shows the group
	 * name and reads selGroup.
	 */
	public NetworkAuditFrame(GroupObject groupObject) {
		super(MSGRES.getString(CLIENT, "NetworkAuditFrame.title"));
		setIconImage(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("icon.gif")));
		//Closed the frame by clicking X on the title bar will not close the application
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		selGroup = groupObject;
		// Closing from the title bar reports to the handler in the same way as the Close button
		// does.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				NetworkAuditHandler.getInstance().auditFrameDisposed();
			}
		});
		initialize();
	}

	/**
	 * cancel the current operation.
	 */
	public void cancel() {
		// While the server call is in progress only the flag is set and the worker calls
		// finished() when the call returns; at any other time the window is finished at once,
		// which sets FINISHED and makes a worker still setting up return early.
		if (isCommunicating) {
			status = CANCELED;
		}else {
			finished();
		}
	}

	/**
	 * Ends any phase: sets FINISHED, closes the response stream, removes the progress dialog and
	 * re-enables the panels according to how many rows arrived; the null checks let it run before
	 * a reader or dialog exists.
	 */
	public void finished() {
		status = FINISHED;
		if (reader != null) {
			try {
				// A close failure is ignored because the stream is no longer needed.
				reader.close();
			}catch (IOException e) {
			} // end try-catch
		} // end if
		if (processDlg != null) {
			processDlg.setVisible(false);
			processDlg.dispose();
		} // end if
		updatePanel(FINISHED);

		//enable update the in-memory object held on server
		if (AjaxSwingManager.isAjaxSwingRunning()) {
			// An interval of 0 ends the periodic browser refresh that the work phases switch on
			// with an interval of 2.
			ClientAgent.getCurrentInstance().setUpdateBrowserInterval(0);
			ClientAgent.getCurrentInstance().setUpdateBrowser(true);
		}
	}

	private void initialize() {  
		//Remote Installation of client - this is domain specific feature. Add Domain and Workgroup option into a ButtonGroup
		ButtonGroup group = new ButtonGroup();
		// The domain and workgroup buttons form their own group, separate from the search and mode
		// groups, with domain selected by default.
		domainOption.putClientProperty("dynamicEventsEnabled",Boolean.TRUE);
    	group.add(domainOption);
    	groupOption.putClientProperty("dynamicEventsEnabled",Boolean.TRUE);
    	group.add(groupOption);
    	domainOption.setSelected(true);

		jBSelAll.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) {
				// Select all and unselect all act only on the table of the tab that is currently
				// showing.
				JTable table = (getTablePane().getSelectedIndex() == UNKNOWN_TAB_INDEX) ? jTUnknown : jTUnmanaged;
				setSelected(table, true);
			}
		});
		jBUnSelAll.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) {
				JTable table = (getTablePane().getSelectedIndex() == UNKNOWN_TAB_INDEX) ? jTUnknown : jTUnmanaged;
				setSelected(table, false);
			}
		});
		JPanel buttonPanel = new JPanel();
		UIUtilities.layoutButtonPanel(buttonPanel, new JButton[] { jBSelAll, jBUnSelAll }, 0,
				2, false, false, 10);

		JPanel contentPane = new JPanel();	
		contentPane.setLayout(new GridBagLayout());
		// Five rows: scan panel, tabbed tables, selection buttons, separator and install panel;
		// only the tables row has a vertical weight of 1.0, so it alone takes extra height.
		contentPane.add(getScanPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
		contentPane.add(getTablePane(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 30, 0, 20), 0, 0));
		contentPane.add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(10, 30, 0, 20), 0, 0));
		contentPane.add(new JSeparator(), new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
		contentPane.add(getRemoteInstallPanel(), new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));

		//make the content can be scrolled by adding a scroller
		getContentPane().add(new JScrollPane(contentPane));
		UIUtilities.fitJComponent(new JButton[] { jBScan, jBScanOption, jBSelAll,
				jBUnSelAll, jBInstall, jBClose, help });
		// pack() runs before getSize() so the size read below is the preferred size of the
		// laid-out content.
		pack();

		// get the screen size excluding the Windows start menu bar
		Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(
				GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
		// get the primary screen size
		Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
		// compare the frame size with the screen size and adjust it to case that
		// doesn't overflow (width and height) the screen size.
		Dimension maxAvailableScreenDimension = new Dimension((int) screenDimension.getWidth()
				- (screenInsets.left + screenInsets.right), (int) screenDimension.getHeight()
				- (screenInsets.top + screenInsets.bottom));
		// Clamps the packed size to the screen minus its insets; for a 1280x1024 screen with a 40
		// pixel bottom inset and a 900x1100 frame, the height becomes 984 and the width 900.
		Dimension frameSize = getSize();
		boolean setWidth = false;
		if (frameSize.width > maxAvailableScreenDimension.width) {
			frameSize.width = maxAvailableScreenDimension.width;
			setWidth = true;
		} // end if
		if (frameSize.height > maxAvailableScreenDimension.height) {
			frameSize.height = maxAvailableScreenDimension.height;
			// When only the height is cut, the scroll pane shows a vertical scroll bar beside the
			// content, so 20 pixels are added to the width, giving 920 in the example above.
			if (!setWidth) {
				frameSize.width += 20;
			} // end if
		} // end if
		// Continuing the example, the frame is placed at x (1280-920)/2 = 180 and y (984-984)/2 =
		// 0, measured from the usable area size without adding the left or top insets.
		setSize(new Dimension(frameSize.width, frameSize.height));
		// set the location to run the dialog in the middle of the screen
		setLocation((maxAvailableScreenDimension.width - frameSize.width) / 2,
				(maxAvailableScreenDimension.height - frameSize.height) / 2);
		// Enables the scan side but keeps the install panel disabled until a search finishes with
		// results.
		updatePanel(INITIAL);
		//enable update the in-memory object held on server
		if (AjaxSwingManager.isAjaxSwingRunning()) {
			// Turns on the periodic browser refresh every 2 units while the first retrieval runs,
			// so progress shows in the browser.
			ClientAgent.getCurrentInstance().setUpdateBrowserInterval(2);
			ClientAgent.getCurrentInstance().setUpdateBrowser(true);
		} 
		(new SearchThread(ACTION_RETRIEVE)).start();
	}

	private JPanel getScanPanel() {
		if (scanPanel == null) {
			jBScan.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Checks the search input first and then the credentials, stopping at the
					// first failure, each of which has already shown its own error dialog.
					if (isValidSearchOption() && isValidCredential()) {
						int retCode = JOptionPane.OK_OPTION;
						// Only a full default range or a blank computer name asks for
						// confirmation; the YES_NO dialog returns YES_OPTION, which has the same
						// value as OK_OPTION, so a Yes answer passes the check below.
						if (isScanAll()) {
							retCode = JOptionPane.showConfirmDialog(
									NetworkAuditFrame.this,
									MSGRES.getString(CLIENT, "NetworkAuditFrame.warning.scanAll"),
									MSGRES.getString(CLIENT, "NetworkAuditFrame.warning"), JOptionPane.YES_NO_OPTION);
						} // end if
						if (retCode == JOptionPane.OK_OPTION) {
							//enable update the in-memory object held on server
							if (AjaxSwingManager.isAjaxSwingRunning()) {
								ClientAgent.getCurrentInstance().setUpdateBrowserInterval(2);
								ClientAgent.getCurrentInstance().setUpdateBrowser(true);
							}
							(new SearchThread(ACTION_SCAN)).start();
						} // end if
					} // end if
				}
			});

			jBClose.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					NetworkAuditHandler.getInstance().auditFrameDisposed();
				}
			});
			jBScanOption.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {
					// The dialog edits scanOptionObj; nothing is read back here.
					new ScanOptionDialog(NetworkAuditFrame.this, scanOptionObj);
				}
			});
			help.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					HelpUtil.showHelp("sesm_clients_clients_frame_find_unmanaged_computers");
				}
			});
			// Layout: the title spans three columns above the search options, credentials and
			// button column side by side.
			scanPanel = new JPanel(new GridBagLayout());
			scanPanel.add(createTitlePanel(MSGRES.getString(CLIENT, "NetworkAuditFrame.step1Desc")),
					new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
			scanPanel.add(createOptionPanel(), new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 20, 0, 0), 0, 0));
			scanPanel.add(createCredentialPanel(), new GridBagConstraints(1, 1, 1, 1, 0.5, 1.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
			JPanel buttonPanel = new JPanel();
			UIUtilities.layoutButtonPanel(buttonPanel, new JButton[] { jBScan, jBClose, jBScanOption, help },
					1, 1, false, false, 10);
			scanPanel.add(buttonPanel, new GridBagConstraints(2, 1, 1, 1, 0.5, 0.0,
					GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(15, 10, 0, 10), 0, 0));
		} // end if
		return scanPanel;
	}

	private JPanel getRemoteInstallPanel() {
		if (installPanel == null) {
			jBInstall.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Install requires at least one checked row in either tab, a target group,
					// credentials and computer names that fit the domain, in that order; the first
					// failing check shows its error.
					List<NetworkAuditObject> selComputers = getSelectedComputers();
					if (selComputers.size() == 0) {
						JOptionPane.showMessageDialog(
								NetworkAuditFrame.this,
								MSGRES.getString(CLIENT, "NetworkAuditFrame.error.selComputer"),
								MSGRES.getString(CLIENT, "NetworkAuditFrame.error"), JOptionPane.ERROR_MESSAGE);
					} else if (selGroup == null) {
						JOptionPane.showMessageDialog(
								NetworkAuditFrame.this,
								MSGRES.getString(CLIENT, "NetworkAuditFrame.error.selGroup"),
								MSGRES.getString(CLIENT, "NetworkAuditFrame.error"), JOptionPane.ERROR_MESSAGE);
					} else if (isValidCredential() && isValidComputers(selComputers)) {
						//enable update the in-memory object held on server
						if (AjaxSwingManager.isAjaxSwingRunning()) {
							ClientAgent.getCurrentInstance().setUpdateBrowserInterval(2);
							ClientAgent.getCurrentInstance().setUpdateBrowser(true);
						}
						(new InstallThread(selComputers)).start();
					} // end if
				}
			});

			installPanel = new JPanel(new GridBagLayout());
			// Title row spans both columns above the install options and the Install button.
			installPanel.add(createTitlePanel(MSGRES.getString(CLIENT, "NetworkAuditFrame.step2Desc")),
					new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
			installPanel.add(createInstallPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 15, 0), 0, 0));
			installPanel.add(jBInstall, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(37, 10, 0, 10), 0, 0));
		} // end if
		return installPanel;
	}

	private JPanel createTitlePanel(String desc) {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(new DescriptionTextArea(desc), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		return panel;
	}

	/**
	 * Only the IP range button has a listener: because both buttons share a ButtonGroup, choosing
	 * the name button deselects the IP button and fires its item event, so one listener covers
	 * both choices.
	 */
	private JPanel createOptionPanel() {
		//add radio buttons into button group
		ButtonGroup group = new ButtonGroup();
		group.add(jRBIpRange);
		group.add(jRBComputerName);
		//enable AjaxSwing dynamic events for the radio buttons
		jRBIpRange.putClientProperty("dynamicEventsEnabled", Boolean.TRUE);
		jRBComputerName.putClientProperty("dynamicEventsEnabled", Boolean.TRUE);

		jRBIpRange.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				searchOptionChanged();
			}
		});

		// The fields start on the full default range, so isScanAll is true until the user edits
		// either field.
		ipFrom.setPreferredSize(new Dimension(150, 20));
		ipFrom.setText(SCAN_ALL_IP_BEGIN);
		ipTo.setPreferredSize(new Dimension(150, 20));
		ipTo.setText(SCAN_ALL_IP_END);
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(jRBIpRange, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		panel.add(new JLabel(MSGRES.getString(CLIENT, "NetworkAuditFrame.label.from")), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		panel.add(ipFrom, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		panel.add(new JLabel(MSGRES.getString(CLIENT, "NetworkAuditFrame.label.to")), new GridBagConstraints(1, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10,
						0, 0), 0, 0));
		panel.add(ipTo, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		panel.add(jRBComputerName, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		panel.add(jTFComputerName, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
		JPanel wrapPanel = new JPanel(new BorderLayout());
		wrapPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(MSGRES.getString(CLIENT,
						"NetworkAuditFrame.border.searchBy")), BorderFactory
				.createEmptyBorder(5, 10, 5, 10)));
		wrapPanel.add(panel, BorderLayout.NORTH);
		return wrapPanel;
	}

	private JPanel createCredentialPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(new JLabel(MSGRES.getString(CLIENT, "NetworkAuditFrame.label.userName")), new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0,
						0), 0, 0));
		panel.add(jTFUserName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0),
				0, 0));
		panel.add(new JLabel(MSGRES.getString(CLIENT, "NetworkAuditFrame.label.password")), new GridBagConstraints(0, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0,
						0), 0, 0));
		panel.add(jPFPassword, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0),
				0, 0));
		// Domain and workgroup buttons sit in rows 2 and 3 of the first column, and the single
		// text field beside row 2 serves both; the negative top inset pulls the workgroup button
		// up next to it.
		panel.add(domainOption, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
				0, 0));
		panel.add(groupOption, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(-10, 0, 0, 0),
				0, 0));
		panel.add(jTFDomain, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(20, 5, 0, 0),
				0, 0));
		JPanel wrapPanel = new JPanel(new BorderLayout());
		wrapPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(MSGRES.getString(CLIENT,
						"NetworkAuditFrame.border.login")), BorderFactory
				.createEmptyBorder(5, 10, 5, 10)));
		wrapPanel.add(panel, BorderLayout.NORTH);
		return wrapPanel;
	}

	private JTabbedPane getTablePane() {
		if (jTPTable == null) {
			// Only column 0, the check box, is editable, so the other columns cannot be changed by
			// the user.
			unknownModel = new SortableTableModel() {
				private static final long serialVersionUID = 1L;

				public boolean isCellEditable(int row, int column) {
					return (column == 0); 
				}
			};
			unmanagedModel = new SortableTableModel() {
				private static final long serialVersionUID = 1L;

				public boolean isCellEditable(int row, int column) {
					return (column == 0); 
				}
			};
			
			jTUnknown = createTable(unknownModel, UNKNOWN_TABLE_COLUMN_NAME, UNKNOWN_TABLE_WIDTHS);
			jTUnmanaged = createTable(unmanagedModel, UNMANAGED_TABLE_COLUMN_NAME, UNMANAGED_TABLE_WIDTHS);
			jTPTable = new JTabbedPane();
			// Tabs are added in the order fixed by UNMANAGED_TAB_INDEX and UNKNOWN_TAB_INDEX;
			// titles carry the row count and are refreshed by the workers.
			jTPTable.addTab(getUnManagedTabTitle(), new JScrollPane(jTUnmanaged));
			jTPTable.addTab(getUnknownTabTitle(), new JScrollPane(jTUnknown));
			
			jTPTable.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					// During a search the selection buttons stay disabled as updatePanel(START)
					// left them, even when the user switches tabs.
					if (status != START) {
						updateSelectionButtons();
					}
				}
			});

		} // end if
		return jTPTable;
	}

	private JPanel createInstallPanel() {
		// The listener is added before updatePackageAndOptions fills the box, so adding the first
		// package selects it and already updates the feature box state.
		jCmbPackage.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				packageSelectionChanged();
			}
		});

		jBChange.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selGroup == null) {
					JOptionPane.showMessageDialog(
							NetworkAuditFrame.this,
							MSGRES.getString(CLIENT, "NetworkAuditFrame.error.nogroup"),
							MSGRES.getString(CLIENT, "NetworkAuditFrame.error"), JOptionPane.ERROR_MESSAGE);
				} else {
					// The dialog starts from the current group; only an OK result replaces
					// selGroup and the label, and the dialog is disposed either way.
					GroupSelectDialog dlg = new GroupSelectDialog(NetworkAuditFrame.this, selGroup);
					if (dlg.isOk()) {
						selGroup = dlg.getSelectedGroup();
						updateGroupLabel();
					} // end if
					dlg.dispose();
				} // end if
			}
		});

		updatePackageAndOptions();
		updateGroupLabel();
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createTitledBorder(MSGRES.getString(CLIENT, "NetworkAuditFrame.border.install")),
				BorderFactory.createEmptyBorder(5, 10, 5, 10)));
		panel.add(new JLabel(MSGRES.getString(CLIENT, "NetworkAuditFrame.selInstallPackage")), new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0,
						0), 0, 0));
		panel.add(jCmbPackage, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0,
						0), 0, 0));
		panel.add(new JLabel(MSGRES.getString(CLIENT,"NetworkAuditFrame.installationOption")), new GridBagConstraints(0, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0,
						0), 0, 0));
		panel.add(jCmbInstallOption, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10,
						0, 0), 0, 0));
		//Dynamically hide the Features option in Remote Installation settings when the package is SNAC only
		LicenseObject lo = LicenseObject.getInstance();
		if (!lo.isSNACOnlyProduct()) {
			panel.add(new JLabel(MSGRES.getString(CLIENT, "NetworkAuditFrame.featureOption")), new GridBagConstraints(0, 2, 1, 1, 0.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0,
							0), 0, 0));
			panel.add(jCmbFeatureOption, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10,
							0, 0), 0, 0));
		}
		panel.add(new JLabel(MSGRES.getString(CLIENT, "NetworkAuditFrame.label.preferredMode")), new GridBagConstraints(0, 3, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0,
						0), 0, 0));
		panel.add(createPreferredModePanel(), new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0,
						0), 0, 0));
		panel.add(new JLabel(MSGRES.getString(CLIENT,"NetworkAuditFrame.label.group")), new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		panel.add(jLGroup, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
		panel.add(jBChange, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		return panel;
	}

	/**
	 * Builds a table whose viewport shows five rows; with the default row height of 16, each row
	 * becomes 21 pixels plus a 1 pixel margin, so the viewport is 22 * 5 = 110 pixels high.
	 */
	private JTable createTable(SortableTableModel tableModel, String [] columnNames, float [] widths) {
		tableModel.setColumnNames(columnNames);
		JTable table = new JTable(tableModel);
		table.setRowHeight(table.getRowHeight() + 5);
		tableModel.addMouseListenerToHeaderInTable(table);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		Dimension size = table.getPreferredScrollableViewportSize();
		table.setPreferredScrollableViewportSize(new Dimension(size.width,
				(table.getRowHeight() + table.getRowMargin()) * 5));
		TableColumnModel colModel = table.getColumnModel();
		// Renderer and editor are separate ComputerChecker instances, so the component being
		// edited is not reused to paint the other rows.
		TableColumn computerCol = colModel.getColumn(colModel.getColumnIndex(columnNames[0]));
		computerCol.setCellRenderer(new ComputerChecker());
		computerCol.setCellEditor(new ComputerChecker());
		//the last column shows the installation status
		TableColumn statusCol = colModel.getColumn(colModel.getColumnIndex(columnNames[columnNames.length - 1]));
		statusCol.setCellRenderer(new JLabelCellRenderer());
		// Widths are spread over the viewport width set just above, so this must follow
		// setPreferredScrollableViewportSize.
		UIUtilities.setTableColumnWidth(table, widths, (int) table.getPreferredScrollableViewportSize().getWidth());
		return table;
	}
	private JPanel createPreferredModePanel() {
		ButtonGroup group = new ButtonGroup();
		jRBComputerMode.putClientProperty("dynamicEventsEnabled", Boolean.TRUE);
		group.add(jRBComputerMode);
		jRBUserMode.putClientProperty("dynamicEventsEnabled", Boolean.TRUE);
		group.add(jRBUserMode);
		// Two equal cells side by side; the buttons share a ButtonGroup so exactly one mode is
		// sent.
		JPanel panel = new JPanel(new GridLayout(1, 2));
		panel.add(jRBComputerMode);
		panel.add(jRBUserMode);
		return panel;
	}

	/**
	 * The parameter shadows the status field and is what is tested here; START disables
	 * everything, while FINISHED enables the install panel only when either tab has rows and
	 * Install only when a package exists.
	 */
	private void updatePanel(int status) {
		if (status == INITIAL) {
			UIUtilities.setContainerStatus(getScanPanel(), true);
			searchOptionChanged();
			UIUtilities.setContainerStatus(getTablePane(), true);
			jBSelAll.setEnabled(false);
			jBUnSelAll.setEnabled(false);
			UIUtilities.setContainerStatus(getRemoteInstallPanel(), false);
		}else if (status == START) {
			UIUtilities.setContainerStatus(getScanPanel(), false);
			UIUtilities.setContainerStatus(getTablePane(), false);
			jBSelAll.setEnabled(false);
			jBUnSelAll.setEnabled(false);
			UIUtilities.setContainerStatus(getRemoteInstallPanel(), false);
		}else if(status == FINISHED) {
			boolean hasUnknown = unknownModel.getRowCount() > 0;
			boolean hasUnmanaged = unmanagedModel.getRowCount() > 0;
			UIUtilities.setContainerStatus(getScanPanel(), true);
			searchOptionChanged();
			UIUtilities.setContainerStatus(getTablePane(), true);
			updateSelectionButtons();
			UIUtilities.setContainerStatus(getRemoteInstallPanel(), hasUnknown	|| hasUnmanaged);
			if (hasUnknown || hasUnmanaged) {
				boolean hasPackage = (jCmbPackage.getItemCount() > 0);
				jBInstall.setEnabled(hasPackage);
			} // end if
			// Reapplies the feature box state, since enabling the install panel above may have
			// turned the box on for a package without custom features.
			packageSelectionChanged();
		} // end if
		// Runs after the container changes so it overrides any re-enabling of the Change button
		// while there is no group.
		if (selGroup == null) {
			jBChange.setEnabled(false);
		}
		jRBIpRange.requestFocus();
	}

	/**
	 * Enables the IP fields for a range search or the name field for a name search, never both.
	 */
	private void searchOptionChanged() {
		boolean isIpRange = jRBIpRange.isSelected();
		ipFrom.setEnabled(isIpRange);
		ipTo.setEnabled(isIpRange);
		jTFComputerName.setEnabled(!isIpRange);
	}

	private void packageSelectionChanged() {
		CurrentPackageObject packageObj = (CurrentPackageObject) jCmbPackage.getSelectedItem();
		if (packageObj != null) {
			// createInstallData sends a feature id only while this box is enabled, so this state
			// also decides what is installed.
			jCmbFeatureOption.setEnabled(ClientInstallationFeatureObject.hasCustomizedFeatures(packageObj.getPackageType()));
		}
	}
	
	private void updateSelectionButtons() {
		boolean hasUnknown = unknownModel.getRowCount() > 0;
		boolean hasUnmanaged = unmanagedModel.getRowCount() > 0;
		// Selection buttons are enabled only when the table of the visible tab has rows.
		boolean isEnabled = (getTablePane().getSelectedIndex() == UNKNOWN_TAB_INDEX) ? hasUnknown : hasUnmanaged;
		jBSelAll.setEnabled(isEnabled);
		jBUnSelAll.setEnabled(isEnabled);
	}

	private void updateGroupLabel() {
		jLGroup.setText((selGroup == null) ? MSGRES.getString(CLIENT,
				"NetworkAuditFrame.noGroup") : selGroup.getName());
	}

	/**
	 * A failure stops at the first failing source: if packages fail none of the three boxes is
	 * filled, and if the install settings fail the package box stays filled.
	 */
	private void updatePackageAndOptions() {
		try {
			addItem(jCmbPackage, SoftwarePackageHandler.getRemoteInstallableCurrentSoftwarePackages());
			addItem(jCmbInstallOption, (new ClientInstallPoolObject()).getAllObjects());
			addItem(jCmbFeatureOption, (new ClientInstallFeaturePoolObject()).getAllObjects());
		} catch (ConsoleException ex) {
			ex.printStackTrace();
		} // end try-catch
	}

	private void addItem(JComboBox<Object> box, List<?> items) throws ConsoleException {
		for (int i = 0; i < items.size(); i++) {
			box.addItem(items.get(i));
		} // end for
	}

	/**
	 * Closes an open editor first, so an old check state cannot be written back over the new
	 * flags, then sets every row's flag and repaints the table.
	 */
	private void setSelected(JTable table, boolean isSelected) {
		table.removeEditor();
		SortableTableModel tableModel = (SortableTableModel) table.getModel();
		for (int i = 0; i < tableModel.getRowCount(); i++) {
			NetworkAuditObject obj = (NetworkAuditObject) tableModel.getRow(i);
			obj.setSelected(isSelected);
		} // end for
		tableModel.fireTableDataChanged();
	}

	/**
	 * The row count is passed as argument 0 of the tab title message.
	 */
	private String getUnknownTabTitle() {
		Object args[] = { String.valueOf(unknownModel.getRowCount()) };
		String msg = MSGRES.getString(CLIENT, "NetworkAuditFrame.tab.unknown");
		return MessageFormat.format(msg, args);
	}

	private String getUnManagedTabTitle() {
		Object args[] = { String.valueOf(unmanagedModel.getRowCount()) };
		String msg = MSGRES.getString(CLIENT, "NetworkAuditFrame.tab.unmanagedMachines");
		return MessageFormat.format(msg, args);
	}
	private boolean isValidSearchOption() {
		if (jRBIpRange.isSelected()) {
			if (!ipFrom.isValid() || !ipTo.isValid()) {
				JOptionPane.showMessageDialog(
						this,
						MSGRES.getString(CLIENT, "NetworkAuditFrame.error.invalidIp"),
						MSGRES.getString(CLIENT, "NetworkAuditFrame.error"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			} // end if
			if (Utility.getIpLong(ipFrom.getText()) > Utility.getIpLong(ipTo.getText())) {
				JOptionPane.showMessageDialog(
						this,
						MSGRES.getString(CLIENT, "NetworkAuditFrame.error.invalidIpRange"),
						MSGRES.getString(CLIENT, "NetworkAuditFrame.error"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			} // end if
		} // end if
		return true;
	}

	/**
	 * User name and domain must both be non-blank after trimming; the password is not checked.
	 */
	private boolean isValidCredential() {
		if (jTFUserName.getText().trim().length() == 0) {
			JOptionPane.showMessageDialog(
					this,
					MSGRES.getString(CLIENT, "NetworkAuditFrame.error.userName"), MSGRES.getString(CLIENT,
									"NetworkAuditFrame.error"), JOptionPane.ERROR_MESSAGE);
			return false;
		} // end if
		if (jTFDomain.getText().trim().length() == 0) {
			JOptionPane.showMessageDialog(
					this,
					MSGRES.getString(CLIENT, "NetworkAuditFrame.error.domain"), 
					MSGRES.getString(CLIENT, "NetworkAuditFrame.error"), JOptionPane.ERROR_MESSAGE);
			return false;
		} // end if
		return true;
	}

	/**
	 * True for the exact default range in IP mode, or a blank name in name mode.
	 */
	private boolean isScanAll() {
		if (jRBIpRange.isSelected()) {
			return (ipFrom.getText().equals(SCAN_ALL_IP_BEGIN) && ipTo.getText().equals(SCAN_ALL_IP_END));
		} else {
			return (jTFComputerName.getText().trim().length() == 0);
		} // end if
	}

	/**
	 * An entry that is an IP address passes; any other name must end with the domain text exactly,
	 * so with domain corp.local the name pc1.corp.local passes and pc1 fails with its name in the
	 * message.
	 */
	private boolean isValidComputers(List<NetworkAuditObject> selComputers) {
		String domain = jTFDomain.getText().trim();
		if (domain.length() == 0) {
			return true;
		} // end if
		for (int i = 0; i < selComputers.size(); i++) {
			String computerName = selComputers.get(i).getComputerName();
			if (!Utility.isValidIPAddress(computerName) && !computerName.endsWith(domain)) {
				Object args[] = { computerName, domain };
				String msg = MSGRES.getString(CLIENT,
						"NetworkAuditFrame.error.validComputerName");
				JOptionPane.showMessageDialog(this, MessageFormat.format(
						msg, args), MSGRES.getString(CLIENT,
								"NetworkAuditFrame.error"), JOptionPane.ERROR_MESSAGE);
				return false;
			} // end if
		} // end for
		return true;
	}

	/**
	 * Checked rows of the unmanaged tab come before those of the unknown tab, and this order is
	 * the order of the Host values sent to the server.
	 */
	private List<NetworkAuditObject> getSelectedComputers() {
		List<NetworkAuditObject> list = new ArrayList<NetworkAuditObject>();
		for (int i = 0; i < unmanagedModel.getRowCount(); i++) {
			NetworkAuditObject obj = (NetworkAuditObject) unmanagedModel.getRow(i);
			if (obj.isSelected()) {
				list.add(obj);
			} // end if
		} // end for
		for (int i = 0; i < unknownModel.getRowCount(); i++) {
			NetworkAuditObject obj = (NetworkAuditObject) unknownModel.getRow(i);
			if (obj.isSelected()) {
				list.add(obj);
			} // end if
		} // end for
		return list;
	}

	/**
	 * Lines that are empty or only whitespace are skipped by both workers.
	 */
	private boolean isRealResponse(String line) {
		line = line.trim();
		if (line.length() == 0) {
			return false;
		} else {
			return true;
		} // end if
	}

	private NameValuePair createNameValuePair(String name, String value) {
		NameValuePair pair = new NameValuePair();
		pair.setName(name);
		pair.setOptValue(value);
		return pair;
	}

	/**
	 * The first column's cell value is a JCheckBox whose check state and text are copied into this
	 * shared check box and label, shown together in one panel.
	 */
	private static class ComputerChecker extends AbstractCellEditor implements TableCellRenderer, TableCellEditor {
		private static final long serialVersionUID = 1L;
		private JCheckBox checkbox = new JCheckBox();
		private JLabel label = new JLabel();
		private JPanel panel = new JPanel(new BorderLayout());

		public ComputerChecker() {
			checkbox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Stops editing on each click, so one click commits the new check state to the
					// model.
					stopCellEditing();
				}
			});
			panel.add(checkbox, BorderLayout.WEST);
			panel.add(label, BorderLayout.CENTER);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// Following the table's enabled state lets a disabled table during a search show
			// greyed check boxes.
			checkbox.setEnabled(table.isEnabled());
			checkbox.setBackground(table.isEnabled() && isSelected ? table.getSelectionBackground() : table
					.getBackground());
			checkbox.setSelected((value == null) ? false : ((JCheckBox) value).isSelected());
			label.setEnabled(table.isEnabled());
			label.setText((value == null) ? "" : ((JCheckBox) value).getText());
			panel.setBackground(table.isEnabled() && isSelected ? table.getSelectionBackground()
					: table.getBackground());
			return ComputerChecker.this.panel;
		}

		public Component getTableCellEditorComponent(
				JTable table,
				Object value,
				boolean isSelected,
				int
				row, int column) {
			// The edited cell always uses the selection background, since editing begins on a
			// selected cell.
			checkbox.setBackground(table.getSelectionBackground());
			checkbox.setSelected((value == null) ? false : ((JCheckBox) value).isSelected());
			label.setText((value == null) ? "" : ((JCheckBox) value).getText());
			panel.setBackground(table.getSelectionBackground());
			return ComputerChecker.this.panel;
		}

		public Object getCellEditorValue() {
			// The edited value is this check box itself, carrying the new check state.
			return checkbox;
		}
	}

	private class SearchThread extends Thread {
		private int actionType;
		SearchThread(int actionType) {
			this.actionType = actionType;
		}
		/**
		 * Order matters: the phase is reset and the tables cleared before the progress dialog
		 * appears, the request is built, and only then is isCommunicating set around the blocking
		 * server call.
		 */
		public void run() {
			// While false, a cancel() during setup calls finished() directly; that sets FINISHED,
			// which the check after building the request sees, and the thread returns.
			NetworkAuditFrame.this.isCommunicating = false;
			NetworkAuditFrame.this.status = START;
			unknownModel.removeAll();
			unmanagedModel.removeAll();
			getTablePane().setTitleAt(UNKNOWN_TAB_INDEX, getUnknownTabTitle());
			getTablePane().setTitleAt(UNMANAGED_TAB_INDEX, getUnManagedTabTitle());
			updatePanel(START);
			if (actionType == ACTION_RETRIEVE) {
				NetworkAuditFrame.this.processDlg = new ProgressDialog(
						NetworkAuditFrame.this, MSGRES.getString(CLIENT,
										"NetworkAuditFrame.retrieveProcessTitle"),
								MSGRES.getString(CLIENT,
										"NetworkAuditFrame.retrieveProcessDesc"));
			}else if (actionType == ACTION_SCAN) {
				NetworkAuditFrame.this.processDlg = new ProgressDialog(
						NetworkAuditFrame.this, MSGRES.getString(CLIENT,
										"NetworkAuditFrame.scanProcessTitle"), MSGRES
										.getString(CLIENT, "NetworkAuditFrame.scanProcessDesc"));
			} // end if
			try {
				RpcData data = null;
				if (actionType == ACTION_SCAN) {
					data = createScanData();
				}else if (actionType == ACTION_RETRIEVE) {
					data = createGetLanDeviceData();
				} // end if
				isCommunicating = true;
				if (status == FINISHED) {
					finished();
					return;
				} // end if
				if (actionType == ACTION_RETRIEVE) {
					// The retrieval and scan responses are decoded as UTF-8.
					reader = new BufferedReader(new InputStreamReader(
							GUIManager.getDetectedLanDevice(data), "UTF-8"));
				}else if (actionType == ACTION_SCAN) {
					reader = new BufferedReader(new InputStreamReader(
							GUIManager.searchUnagentedHost(data), "UTF-8"));
				} // end if
				isCommunicating = false;
				// A cancel during the server call only set CANCELED, so the worker finishes here
				// once the call has returned.
				if (status == CANCELED || status == FINISHED) {
					finished();
					return;
				} // end if
				// Lines are read only when ready() reports input already available; otherwise no
				// rows are added and the thread goes straight to finished().
				if (reader.ready()) {
					String line;
					while ((line = reader.readLine()) != null) {
						if (status == CANCELED || status == FINISHED) {
							break;
						} // end if
						if (isRealResponse(line)) {
							String[] entry = line.split("\\t", -1);
							if (Integer.parseInt(entry[0]) == ERROR_ENTRY) {
								int errorType = Integer.parseInt(entry[1]);
								int errorCode = Integer.parseInt(entry[2]);
								String msg = "";
								if (errorType == DB_ERROR) {
									switch (errorCode) {
									case SQL_EXCEPTION:
										if (actionType == ACTION_RETRIEVE) {
											msg = MSGRES.getString(CLIENT, "NetworkAuditFrame.error.db.retrieve");
										}else if (actionType == ACTION_SCAN) {
											msg = MSGRES.getString(CLIENT, "NetworkAuditFrame.error.db.search");
										} // end if
										break;
									default:
									} // end switch
								}else if (errorType == NST_ERROR) {
									switch (errorCode) {
									case NST_RETURN_CODE1:
										msg = MSGRES.getString(CLIENT, "NetworkAuditFrame.NST.retCode1");
										break;
									case NST_RETURN_CODE2:
										msg = MSGRES.getString(CLIENT, "NetworkAuditFrame.NST.retCode2");
										break;
									case NST_RETURN_CODE3 :
										msg = MSGRES.getString(CLIENT, "NetworkAuditFrame.NST.retCode3");
										break;
									case NST_RETURN_CODE4 :
										msg = MSGRES.getString(CLIENT, "NetworkAuditFrame.NST.retCode4");
										break;
									case NST_RETURN_CODE5 :
										msg = MSGRES.getString(CLIENT, "NetworkAuditFrame.NST.retCode5");
										break;
									case NST_RETURN_CODE6 :
										msg = MSGRES.getString(CLIENT, "NetworkAuditFrame.NST.retCode6");
										break;
									case NST_RETURN_CODE7 :
										msg = MSGRES.getString(CLIENT, "NetworkAuditFrame.NST.retCode7");
										break;
									default:
									} // end switch
								} // end if
								JOptionPane.showMessageDialog(NetworkAuditFrame.this, msg,
										MSGRES.getString(CLIENT, "NetworkAuditFrame.error"),
										JOptionPane.INFORMATION_MESSAGE);
							}else {
								// Any other line is parsed into a row, placed in the unmanaged or
								// unknown tab, and that tab's count title is refreshed after every
								// row.
								NetworkAuditObject obj = new NetworkAuditObject(line);
								if (obj.isUnManagedComputer()) {
									unmanagedModel.addRow(obj);
									getTablePane().setTitleAt(UNMANAGED_TAB_INDEX, getUnManagedTabTitle());
								}else {
									unknownModel.addRow(obj);
									getTablePane().setTitleAt(UNKNOWN_TAB_INDEX, getUnknownTabTitle());
								} // end if
							} // end if
						} // end if
					} // end while
				} // end if
			} catch (ConsoleException ex) {
				ex.printStackTrace();
				Object[] args = { ex.getMessage() };
				String msg = MSGRES.getString(CLIENT, "NetworkAuditFrame.error.console");
				JOptionPane.showMessageDialog(
						NetworkAuditFrame.this,
						MessageFormat.format(msg, args),
						MSGRES.getString(CLIENT, "NetworkAuditFrame.error"),
						JOptionPane.INFORMATION_MESSAGE);
			} catch (Exception ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(
						NetworkAuditFrame.this,
						MSGRES.getString(CLIENT, "NetworkAuditFrame.error.io"),
						MSGRES.getString(CLIENT, "NetworkAuditFrame.error"),
						JOptionPane.INFORMATION_MESSAGE);
			}finally {
				// The finally block runs finished() on every exit, including the early returns
				// above.
				finished();
			}
		}
		/**
		 * A full scan sends the default range even when the name mode is on with a blank name;
		 * otherwise either the typed range or the trimmed host name is sent, followed by the
		 * options and credentials.
		 */
		private RpcData createScanData() {
			RpcData data = new RpcData();
			if (isScanAll()) {
				data.addNameValuePair(createNameValuePair("BeginIp", "1.1.1.1"));
				data.addNameValuePair(createNameValuePair("EndIp", "255.255.255.255"));
			}else if (jRBIpRange.isSelected()) {
				data.addNameValuePair(createNameValuePair("BeginIp", ipFrom.getText()));
				data.addNameValuePair(createNameValuePair("EndIp", ipTo.getText()));
			}else {
				 data.addNameValuePair(createNameValuePair("Hostname", jTFComputerName.getText().trim()));
			} // end if
			data.addNameValuePair(createNameValuePair("PingTimeout", scanOptionObj.getIcmpTimeout().trim()));
			data.addNameValuePair(createNameValuePair("ContinueAudit", scanOptionObj.getContinueAuditString()));
			data.addNameValuePair(createNameValuePair("Username", jTFUserName.getText().trim()));
			data.addNameValuePair(createNameValuePair("Password", new String(jPFPassword.getPassword())));
			String domain = jTFDomain.getText().trim();
			// The domain text is sent under Domain or Workgroup depending on the chosen button,
			// and neither key is sent when the text is blank.
			if (domainOption.isSelected() && domain.length() > 0 ) {
				data.addNameValuePair(createNameValuePair("Domain", domain));
			}
			if(groupOption.isSelected() && domain.length() > 0) {
				 data.addNameValuePair(createNameValuePair("Workgroup", domain));
			}
			data.addNameValuePair(createNameValuePair("DomainID", Manager.getCurrentDomainId()));
			return data;
		}
		/**
		 * Joins the ids of the allowed child groups under the global group with commas: each id is
		 * appended after a comma and substring(1) drops the first one, so ids A and B give A,B;
		 * with no groups it returns null.
		 */
		private RpcData createGetLanDeviceData() throws ConsoleException {
			RpcData data = new RpcData();
			String rootGroupName = GroupHandler.getGlobalGroupName();
			GroupObject rootGroupObject = GroupHandler.getGroupByFullPath(rootGroupName);
			ArrayList<GroupObject> groupList = GroupHandler.getAllowedChildGroups(rootGroupObject, true);
			StringBuilder groupIds = new StringBuilder();
			if (groupList == null || groupList.size() == 0) {
				// no group is found, do nothing
			} else {
		   	    int count = groupList.size();
		   	    for (int i=0; i < count; i++) {
		   		    GroupObject group = groupList.get(i);
		   		    groupIds.append("," + group.getId() );
		   	    }
			}
			if (groupIds.length() > 0) {
			    Utility.addSqlParameterToRpcData(data, "ID_LIST", groupIds.substring(1));
			    Utility.addSqlParameterToRpcData(data, "DOMAIN_ID", Manager.getCurrentDomainId());
			    return data;
			} else {
				return null;
			}
		}
	}

	/**
	 * Sends one install request for the checked computers and writes each status line back into
	 * the matching rows.
	 */
	private class InstallThread extends Thread {
		private List<NetworkAuditObject> selComputers;

		public InstallThread(List<NetworkAuditObject> selComputers) {
			this.selComputers = selComputers;
		}

		public void run() {
			isCommunicating = false;
			status = START;

			//show up progress dialog
			NetworkAuditFrame.this.processDlg = new ProgressDialog(
					NetworkAuditFrame.this,
					MSGRES.getString(CLIENT,
							"NetworkAuditFrame.installProcessTitle"),
					MSGRES.getString(CLIENT, "NetworkAuditFrame.installProcessDesc"));

			//prepare data and update panel
			RpcData data = createInstallData();
			updatePanel(START);

			try {
				isCommunicating = true;
				// Catches a cancel() made during setup, which called finished() and set FINISHED.
				if (status == FINISHED) {
					finished();
					return;
				} // end if
				reader = new BufferedReader(new InputStreamReader(GUIManager
						.pushInstallClient(data)));
				isCommunicating = false;
				// As in the search thread, a cancel during the blocking call is handled once the
				// call returns.
				if (status == CANCELED || status == FINISHED) {
					finished();
					return;
				} // end if
				if (reader.ready()) {
					String line;
					while ((line = reader.readLine()) != null) {
						if (status == CANCELED || status == FINISHED) {
							break;
						} // end if
						if (isRealResponse(line)) {
							// Each line is a computer name and a status code separated by a tab;
							// the local status declared here is scoped to this block, so the
							// cancel checks above still read the field.
							String[] result = line.split("\\t", -1);
							String computerName = result[0];
							int status = Integer.parseInt(result[1]);
							// Both models are updated because the name may appear in either tab.
							updateInstallStatus(computerName, status, unmanagedModel);
							updateInstallStatus(computerName, status, unknownModel);
						} // end if
					} // end while
				} // end if
			} catch (ConsoleException ex) {
				ex.printStackTrace();
				Object[] args = { ex.getMessage() };
				String msg = MSGRES.getString(CLIENT, "NetworkAuditFrame.error.console1");
				JOptionPane.showMessageDialog(
						Manager.getFrame(),
						MessageFormat.format(msg, args),
						MSGRES.getString(CLIENT, "NetworkAuditFrame.error"),
						JOptionPane.INFORMATION_MESSAGE);
			} catch (IOException ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(
						Manager.getFrame(),
						MSGRES.getString(CLIENT, "NetworkAuditFrame.error.io1"),
						MSGRES.getString(CLIENT, "NetworkAuditFrame.error"),
						JOptionPane.INFORMATION_MESSAGE);
			} // end try-catch
			// Unlike the search thread, finished() is called here after the try block rather than
			// in a finally block.
			finished();
		}

		
		/**
		 * Every row whose computer name equals the given name exactly, case included, gets the
		 * status, not just the first.
		 */
		private void updateInstallStatus(String computerName, int status, SortableTableModel model) {
			for (int i = 0; i < model.getRowCount(); i++) {
				NetworkAuditObject obj = (NetworkAuditObject) model.getRow(i);
				if (obj.getComputerName().equals(computerName)) {
					obj.setInstallStatus(status);
				} // end if
			} // end for
		}
		private RpcData createInstallData() {
			CurrentPackageObject curPackage = (CurrentPackageObject) jCmbPackage
					.getSelectedItem();
			SoftwarePackageObject packageObj = curPackage.getSoftwarePackageObject();
			ClientInstallationSettingObject installOption = (ClientInstallationSettingObject) jCmbInstallOption
					.getSelectedItem();

			// The feature id is sent as an empty string when the feature box is disabled, either
			// by the package type or by the install panel state.
			String featureId = (jCmbFeatureOption.isEnabled()) ? ((ClientInstallationFeatureObject) jCmbFeatureOption.getSelectedItem()).getId() : "";
			RpcData data = new RpcData();
			data.addNameValuePair(createNameValuePair("Username", jTFUserName.getText().trim()));
			data.addNameValuePair(createNameValuePair("Password", new String(jPFPassword.getPassword())));
			String domain = jTFDomain.getText().trim();
			// Here the domain text always goes under Domain, whichever of the domain or workgroup
			// buttons is selected.
			if (domain.length() > 0 ) {
				data.addNameValuePair(createNameValuePair("Domain", domain));
			}
			data.addNameValuePair(createNameValuePair("PackageId", curPackage.getId()));
			data.addNameValuePair(createNameValuePair("PackageChecksum", packageObj.getCheckSum()));
			data.addNameValuePair(createNameValuePair("PackageBuildNum", packageObj.getBuildNumber()));
			data.addNameValuePair(createNameValuePair("ClientInstallationSettingsId", installOption.getId()));
			data.addNameValuePair(createNameValuePair("ClientInstallationFeaturesId", featureId));
			data.addNameValuePair(createNameValuePair("PreferredMode", jRBComputerMode .isSelected() ? "1" : "0"));
			// selGroup is non-null here because the Install action checks it before starting this
			// thread.
			data.addNameValuePair(createNameValuePair("Group", selGroup.getId()));
			// One Host pair is added per checked computer, all under the same key, in the order of
			// getSelectedComputers.
			for (int i = 0; i < selComputers.size(); i++) {
				data.addNameValuePair(createNameValuePair("Host", selComputers.get(i).getComputerName()));
			} // end for
			return data;
		}
	}
}
