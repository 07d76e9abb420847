/*
 * Swing panel that edits one server's directory-server integration: a table of directory servers
 * with add, edit and delete, an enable checkbox, and a schedule that is either automatic or every
 * N hours. setModel must run first; it parses an integration object from the server's integration
 * bytes, and the table and dialogs then work on that parsed object. updateModel writes the
 * checkbox and schedule into it and sets it back on the server, after isValidState has checked the
 * hours. Read-only mode disables the controls and turns updateModel into a no-op. When the root
 * group is not native, the sync settings are forced off and a warning is shown.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.DirectoryServer;
import com.ralrora.scm.common.configobject.schema.DirectoryServerIntegration;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.ServerObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class ServerSynchronizePanel extends JPanel implements
		ContentSensitiveHelpPage {
	private static final long serialVersionUID = -2440164226941232721L;

	/**
	 * Upper bound for the hours field, used both to build its NumberPlainDocument and as the range
	 * limit in isValidState.
	 */
	static final int MAX_HOURS = 999;

	/**
	 * Holds the integration the table displays; add, edit and delete change this object, not the
	 * server's own integration.
	 */
	private DirectoryTableModel tableModel = new DirectoryTableModel();
	private JTable jTServer = new StripesTable(tableModel);
	private JCheckBox jCbxEnable = new JCheckBox(MessageResources.getInstance()
			.getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ServerSynchronizePanel.checkbox.EnableSyncWithDirSvrs"),
			true);
	private JRadioButton jRBAuto = new JRadioButton(MessageResources
			.getInstance().getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ServerSynchronizePanel.radio.AutoSched"), true);
	private JRadioButton jRBSync = new JRadioButton(MessageResources
			.getInstance().getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ServerSynchronizePanel.radio.SyncEvery"));
	private JTextField jTFHour = new JTextField("", 3);
	private JLabel hoursLabel = new JLabel(MessageResources.getInstance()
			.getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ServerSynchronizePanel.label.Hours"));
	private JButton jBAdd = new JButton(UIText.get(5));
	private JButton jBEdit = new JButton(UIText.get(1024));
	private JButton jBDelete = new JButton(UIText.get(769));
	/**
	 * Set by setModel and null until then; updateModel dereferences it, so it must not run before
	 * setModel.
	 */
	private ServerObject model;
	/**
	 * The pattern strings below are filled by MessageFormat in getValueAt: the LDAP ones get
	 * address, port, base DN and then username, and the ADDC ones get address and then username.
	 */
	private String addc = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.server.dlg.serverdialog",
			"ServerSynchronizePanel.table.addc");
	private String ldap = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.server.dlg.serverdialog",
			"ServerSynchronizePanel.table.ldap");
	private String ldapPattern = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.server.dlg.serverdialog",
			"ServerSynchronizePanel.table.ldapPattern");
	private String ldapPatternNoUser = MessageResources.getInstance()
			.getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ServerSynchronizePanel.table.ldapPatternNoUser");
	private String addcPattern = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.server.dlg.serverdialog",
			"ServerSynchronizePanel.table.addcPattern");
	private String addcPatternNoUser = MessageResources.getInstance()
			.getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ServerSynchronizePanel.table.addcPatternNoUser");
	private JPopupMenu popupMenu;
	private JMenuItem addMenu;
	private JMenuItem deleteMenu;
	private JMenuItem editMenu;
	/**
	 * Fixed at construction; every editing path checks it before touching the model or showing the
	 * popup.
	 */
	protected boolean readOnly;
	// whether the sync settings (schedule and cloud warning) are shown
	private boolean needSchedule = true;

	private JPanel innerPanel;
	private JPanel schedulePanel;
	/**
	 * Built only by getInnerPanel, which runs only when needSchedule is true;
	 * updateSyncADCheckOption touches it only under that same condition.
	 */
	private JPanel cloudWarningPanel = null;

	private DescriptionTextArea cloudWarningMessageDesc;

	public ServerSynchronizePanel(boolean readOnly) {
		this(readOnly, true);
	}

	/**
	 * initialize runs before setReadOnlyStatus because building the table panel calls
	 * tableSelectionChanged, which enables buttons by selection; setReadOnlyStatus then overrides
	 * those states.
	 */
	public ServerSynchronizePanel(boolean readOnly, boolean needScheduleFeature) {
		super();
		this.readOnly = readOnly;
		this.needSchedule = needScheduleFeature;
		initialize();
		setReadOnlyStatus();
	}

	public ServerSynchronizePanel() {
		this(false);
	}

	/**
	 * In automatic mode, or when the hours text is empty, unparsable or below 1, the frequency is
	 * stored as null. For example, "12" stores 12 and "" logs a NumberFormatException and stores
	 * null. The upper bound is only checked in isValidState.
	 */
	public void updateModel() {
		// a read-only panel leaves the server model untouched
		if (readOnly) {
			return;
		}
		SemServer server = model.getSemServer();
		DirectoryServerIntegration dsi = tableModel
				.getDirectoryServerIntegration();
		boolean enabled = jCbxEnable.isSelected();
		dsi.setOptEnable(enabled);
		boolean schtype = jRBAuto.isSelected();
		if (schtype) {
			dsi.setOptSyncFreq(null);
		} else {
			Integer freq = null;
			try {
				freq = Integer.valueOf(jTFHour.getText().trim());
			} catch (Exception e) {
				LoggerUtilities.logException(e);
			}
			if (freq == null || freq.intValue() < 1) {
				dsi.setOptSyncFreq(null);
			} else {
				dsi.setOptSyncFreq(freq);
			}
		}
		server.setOptDirectoryServerIntegration(dsi);
	}

	/**
	 * Runs on both press and release because Swing reports the popup trigger on different events
	 * depending on the platform. The row under the pointer is selected first so the menu's edit
	 * and delete act on it; a row of -1 means the pointer is below the last row, and the selection
	 * is left as it was.
	 */
	protected void showPopup(MouseEvent event) {
		if (this.readOnly) {
			return;
		}
		Point p = event.getPoint();
		int row = jTServer.rowAtPoint(p);
		if (row != -1) {
			jTServer.setRowSelectionInterval(row, row);
		}
		if (event.isPopupTrigger()) {
			getPopupMenu().show(event.getComponent(), event.getX(), event.getY());
		}
	}

	/**
	 * Built lazily on the first call, which getTablePanel makes during initialize. This matters
	 * because tableSelectionChanged dereferences editMenu and deleteMenu, so both must exist
	 * before any selection event fires.
	 */
	protected JPopupMenu getPopupMenu() {
		if (popupMenu == null) {
			popupMenu = new JPopupMenu();

			editMenu = new JMenuItem(UIText.get(1024));
			editMenu.addActionListener(new AbstractAction() {
				private static final long serialVersionUID = 9164349201266512357L;

				public void actionPerformed(ActionEvent e) {
					edit();
				}
			});
			deleteMenu = new JMenuItem(UIText.get(769));
			deleteMenu.addActionListener(new AbstractAction() {
				private static final long serialVersionUID = -5063123194887302009L;

				public void actionPerformed(ActionEvent e) {
					delete();
				}
			});
			addMenu = new JMenuItem(UIText.get(5));
			addMenu.addActionListener(new AbstractAction() {
				private static final long serialVersionUID = 4054555399357189289L;

				public void actionPerformed(ActionEvent e) {
					add();
				}
			});
			popupMenu.add(addMenu);
			popupMenu.add(editMenu);
			popupMenu.add(deleteMenu);
			// Sets the new menu items' enabled state to match the current selection.
			tableSelectionChanged();
		}
		return popupMenu;
	}

	/**
	 * Works out an effective read-only flag, enables the checkbox only when the integration has at
	 * least one directory server, and enables the schedule controls only when the checkbox is also
	 * selected. For example, an integration with zero servers disables all of them. The hours
	 * field is enabled here whatever radio is selected; setModel calls scheduleTypeChanged
	 * afterwards to narrow that.
	 */
	private void updateSyncADCheckOption(DirectoryServerIntegration dsi) {
		boolean isSyncPanelReadOnly = readOnly;

		// Disabling the checkbox for cloudmaster.
		GroupObject rootGroup = null;
		// If the root-group lookup fails, the error is logged and rootGroup stays null, so the
		// panel behaves as if the root group were native.
		try {
			rootGroup = GroupHandler.getRootGroupObject();
		} catch (ConsoleException e) {
			ConsoleLogger.log(e);
		}

		// A non-native root group forces read-only, shows the warning and clears the checkbox, but
		// only when the schedule section exists, because cloudWarningPanel is null otherwise.
		if (rootGroup != null && !rootGroup.isTypeNative() && needSchedule) {
			isSyncPanelReadOnly = true;
			cloudWarningPanel.setVisible(true);
			jCbxEnable.setSelected(false);
		}

		boolean bool = (dsi != null && dsi.getDirectoryServerCount() > 0)
				&& !isSyncPanelReadOnly;
		jCbxEnable.setEnabled(bool);
		jRBAuto.setEnabled(bool && jCbxEnable.isSelected());
		jRBSync.setEnabled(bool && jCbxEnable.isSelected());
		jTFHour.setEnabled(bool && jCbxEnable.isSelected());
		hoursLabel.setEnabled(bool && jCbxEnable.isSelected());
	}

	/**
	 * The table section is always added; the sync-settings section is added only with needSchedule
	 * and starts with its warning hidden until updateSyncADCheckOption decides to show it.
	 */
	private void initialize() {
		this.setLayout(new GridBagLayout());
		this.add(getTablePanel(),
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(5, 5, 5, 5), 0, 0));
		if (needSchedule) {
			this.add(getInnerPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0,
					1.0, GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
			cloudWarningPanel.setVisible(false);
		}
	}

	/**
	 * Lays out three rows: the enable checkbox, the schedule box, and the warning panel. The
	 * warning panel and its text are created only once, even if this method were called again.
	 */
	private JPanel getInnerPanel() {
		innerPanel = new JPanel(new GridBagLayout());
		innerPanel.add(jCbxEnable, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						0, 5, 0, 5), 0, 0));
		innerPanel.add(getSchedulePanel(), new GridBagConstraints(0, 1, 1, 1,
				1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));

		if (cloudWarningPanel == null) {
			cloudWarningPanel = new JPanel();
			java.awt.BorderLayout layout = new java.awt.BorderLayout();
			layout.setHgap(5);
			cloudWarningPanel.setLayout(layout);
			javax.swing.JLabel warningIconLabel = new javax.swing.JLabel(
					ConsoleMain.warningIcon16);
			cloudWarningPanel.add(warningIconLabel, BorderLayout.WEST);
			if (cloudWarningMessageDesc == null) {
				cloudWarningMessageDesc = new DescriptionTextArea(MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.server.dlg.serverdialog",
								"ServerSynchronizePanel.cloudmaster.warning"));
			}
			cloudWarningPanel.add(cloudWarningMessageDesc, BorderLayout.CENTER);
		}
		innerPanel
				.add(
						cloudWarningPanel,
						new GridBagConstraints(0, 2, 1, 50, 1, 3,
								GridBagConstraints.NORTHWEST,
								GridBagConstraints.HORIZONTAL, new Insets(0, 5,
										0, 5), 0, 0));
		innerPanel
				.setBorder(BorderFactory
						.createCompoundBorder(
								BorderFactory.createEmptyBorder(0, 0, 5, 0),
								BorderFactory
										.createTitledBorder(MessageResources
												.getInstance()
												.getString(
														"com.ralrora.scm.console.ui.server.dlg.serverdialog",
												"ServerSynchronizePanel.title.SyncDirSettings"))));

		return innerPanel;
	}

	/**
	 * The ButtonGroup keeps the two radios mutually exclusive. Their listeners update the hours
	 * field, and the checkbox listener enables or disables all schedule controls together with the
	 * checkbox.
	 */
	private JPanel getSchedulePanel() {
		ButtonGroup gp = new ButtonGroup();
		gp.add(jRBAuto);
		gp.add(jRBSync);
		jRBAuto.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ev) {
				scheduleTypeChanged();
			}
		});
		jRBSync.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ev) {
				scheduleTypeChanged();
			}
		});
		// This listener enables the hours field whenever the checkbox is selected, without
		// checking which radio is chosen.
		jCbxEnable.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				jRBAuto.setEnabled(jCbxEnable.isSelected());
				jRBSync.setEnabled(jCbxEnable.isSelected());
				jTFHour.setEnabled(jCbxEnable.isSelected());
				hoursLabel.setEnabled(jCbxEnable.isSelected());
			}
		});
		NumberPlainDocument doc = new NumberPlainDocument(MAX_HOURS);
		jTFHour.setDocument(doc);
		jTFHour.setHorizontalAlignment(JTextField.RIGHT);

		schedulePanel = new JPanel(new GridBagLayout());
		schedulePanel.add(jRBAuto, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 0, 5), 0, 0));
		schedulePanel.add(jRBSync, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 5, 0), 0, 0));
		schedulePanel.add(jTFHour, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 5, 0), 0, 0));
		schedulePanel.add(hoursLabel, new GridBagConstraints(2, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 5, 5), 0, 0));

		JPanel wrapPanel = new JPanel(new BorderLayout());
		wrapPanel
				.setBorder(BorderFactory.createTitledBorder(MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.server.dlg.serverdialog",
								"ServerSynchronizePanel.title.Schedule")));
		wrapPanel.add(schedulePanel, BorderLayout.WEST);
		return wrapPanel;
	}

	/**
	 * The viewport is sized to two-thirds of the table's default width and five rows high; for
	 * example, a row height of 16 plus a margin of 1 gives 85 pixels.
	 */
	private JPanel getTablePanel() {
		getPopupMenu();
		Dimension size = jTServer.getPreferredScrollableViewportSize();
		jTServer.setPreferredScrollableViewportSize(new Dimension(
				size.width * 2 / 3, (jTServer.getRowHeight() + jTServer
						.getRowMargin()) * 5));
		// Single selection lets getSelectedRow identify the one server that edit and delete act
		// on.
		jTServer.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		jTServer.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						tableSelectionChanged();
					}
				});

		// Double-clicking opens edit, which returns at once when no row is selected.
		jTServer.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent event) {
				showPopup(event);
			}

			public void mouseReleased(MouseEvent event) {
				showPopup(event);
			}

			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() >= 2) {
					edit();
				}
			}
		});
		JScrollPane scrollPane = new JScrollPane();
		UiUtilities.setupScrollPane(scrollPane, jTServer);

		// The same listeners are on the scroll pane, so a click in the empty area below the rows
		// can still open the popup or trigger edit.
		scrollPane.addMouseListener(new MouseAdapter() {

			public void mousePressed(MouseEvent event) {
				showPopup(event);
			}

			public void mouseReleased(MouseEvent event) {
				showPopup(event);
			}

			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() >= 2) {
					edit();
				}
			}
		});
		JPanel panel = new JPanel(new GridBagLayout());
		panel
				.setBorder(BorderFactory.createTitledBorder(MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.server.dlg.serverdialog",
								"ServerSynchronizePanel.title.AutoSyncWithDirSvrs")));
		panel.add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 0), 0, 0));
		// The top inset equals the table header height, so the buttons line up with the first data
		// row instead of the header.
		panel
				.add(
						getButtonPanel(),
						new GridBagConstraints(
								1,
								0,
								1,
								1,
								0.0,
								0.0,
								GridBagConstraints.NORTH,
								GridBagConstraints.NONE,
								new Insets(
										jTServer.getTableHeader()
												.getPreferredSize().height, 0,
										0, 0), 0, 0));
		return panel;
	}

	private JPanel getButtonPanel() {
		jBAdd.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				add();
			}
		});
		jBEdit.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				edit();
			}
		});
		jBDelete.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				delete();
			}
		});
		JPanel panel = new JPanel();
		UIUtilities.layoutButtonPanel(panel, new JButton[] { jBAdd, jBEdit,
				jBDelete }, 1, 1, true);
		return panel;
	}

	/**
	 * Enables the hours field only when "sync every" is selected; it does not consult the checkbox
	 * or the read-only flag.
	 */
	private void scheduleTypeChanged() {
		jTFHour.setEnabled(jRBSync.isSelected());
	}

	/**
	 * Edit and delete, both as buttons and as menu items, are enabled only while a row is
	 * selected.
	 */
	private void tableSelectionChanged() {
		boolean isEnabled = jTServer.getSelectedRow() != -1;
		jBEdit.setEnabled(isEnabled);
		editMenu.setEnabled(isEnabled);
		jBDelete.setEnabled(isEnabled);
		deleteMenu.setEnabled(isEnabled);
	}

	/**
	 * Opens the dialog with a null server and the current integration, and reads its result right
	 * after construction. On OK, the server is added and the enable state is re-evaluated, because
	 * the count may have gone from zero to one. The dialog is disposed on both paths.
	 */
	private void add() {
		DirectoryServer ds = null;
		DirectoryServerDialog dialog = new DirectoryServerDialog(ds, tableModel
				.getDirectoryServerIntegration());
		if (dialog.isOk()) {
			ds = dialog.getDirectoryServer();
			dialog.updateDirectoryServer();
			tableModel.getDirectoryServerIntegration()
					.addDirectoryServer(ds);
			updateSyncADCheckOption(tableModel.getDirectoryServerIntegration());
			tableModel.fireTableDataChanged();
		}
		dialog.dispose();
	}

	/**
	 * Edits the selected server in place. The enable state is not re-evaluated because the server
	 * count does not change.
	 */
	private void edit() {
		int row = jTServer.getSelectedRow();
		if (row == -1) {
			return;
		}
		DirectoryServer ds = tableModel.getDirectoryServerIntegration()
				.getDirectoryServer(row);
		if (ds == null) {
			return;
		}
		DirectoryServerDialog dialog = new DirectoryServerDialog(ds, tableModel
				.getDirectoryServerIntegration());
		if (dialog.isOk()) {
			dialog.updateDirectoryServer();
			tableModel.fireTableDataChanged();
		}
		dialog.dispose();
	}

	/**
	 * A server reported as in use gets a two-option dialog with Cancel as the default, and
	 * deletion goes ahead only for index 0. Closing that dialog returns -1, which also aborts.
	 * Other servers get a plain yes/no confirmation.
	 */
	private void delete() {
		int row = jTServer.getSelectedRow();
		if (row == -1) {
			return;
		}
		DirectoryServer ds = tableModel.getDirectoryServerIntegration()
				.getDirectoryServer(row);
		if (ds == null) {
			return;
		}
		if (isDirectoryServerInUse(ds)) {
			Object[] options = {
					getResourceValue("ServerSynchronizePanel.ConfirmDelDirSvr.Option.OK"),
					getResourceValue("ServerSynchronizePanel.ConfirmDelDirSvr.Option.Cancel") };
			if (0 != JOptionPane
					.showOptionDialog(
							Manager.getFrame(),
							getResourceValue("ServerSynchronizePanel.ConfirmDelDirSvr.ServerInUsing"),
							getResourceValue("ServerSynchronizePanel.title.ConfirmDel"),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE, null, options,
							options[1]))
				return;
		} else {
			if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(Manager.getFrame(),
					getResourceValue("ServerSynchronizePanel.ConfirmDelDirSvr"),
					getResourceValue("ServerSynchronizePanel.title.ConfirmDel"),
					JOptionPane.YES_NO_OPTION)) {
				return;
			}
		}
		tableModel.getDirectoryServerIntegration()
				.removeDirectoryServer(ds);
		// Removing the last server makes the count zero, which disables the checkbox and the
		// schedule controls.
		updateSyncADCheckOption(tableModel.getDirectoryServerIntegration());
		tableModel.fireTableDataChanged();
	}

	/**
	 * Asks DataobjectManager by the server's GUID. A NULL_OBJECT_GUID error is treated silently as
	 * not in use. Any other error is shown to the user, and the method then returns false, so
	 * delete falls back to the plain confirmation.
	 */
	boolean isDirectoryServerInUse(DirectoryServer ds) {
		try {
			return DataobjectManager.getInstance().isDirectoryServerInUse(
					ds.getOptGuid(), false);
		} catch (ConsoleException e) {
			if (e.getErrorCode() != ErrorCode.NULL_OBJECT_GUID) {
				UIUtilities
						.showErrorMessageDialog(
								ServerSynchronizePanel.this,
								e,
								MessageResources
										.getInstance()
										.getString(
												"com.ralrora.scm.console.ui.server.dlg.serverdialog",
												"ServerSynchronizePanel.title.ConfirmDel"));
			}
		}
		return false;
	}

	/**
	 * The hours label and the popup menu are not changed here; the popup is blocked by the
	 * read-only check in showPopup instead.
	 */
	private void setReadOnlyStatus() {
		jTServer.setEnabled(!readOnly);
		jCbxEnable.setEnabled(!readOnly);
		jRBAuto.setEnabled(!readOnly);
		jRBSync.setEnabled(!readOnly);
		jTFHour.setEnabled(!readOnly);
		jBAdd.setEnabled(!readOnly);
		jBEdit.setEnabled(!readOnly);
		jBDelete.setEnabled(!readOnly);
	}

	/**
	 * When the server has no integration, an empty one with enable set to false is attached to it.
	 * The table then works on the object parsed from that integration's bytes, so the server's own
	 * object does not change until updateModel sets the parsed one back.
	 */
	public void setModel(ServerObject svr) {
		model = svr;
		SemServer server = model.getSemServer();
		DirectoryServerIntegration dsi = server
				.getOptDirectoryServerIntegration();
		if (dsi == null) {
			dsi = new DirectoryServerIntegration();
			server.setOptDirectoryServerIntegration(dsi);
			dsi.setOptEnable(Boolean.FALSE);
		}
		DirectoryServerIntegration dsiCopy = null;
		try {
			dsiCopy = (DirectoryServerIntegration) AbstractSchema
					.readXML(dsi.getBytes());
			// A null enable flag is read as false. The flag is taken from the server's
			// integration, and everything after this line uses the parsed object.
			boolean enabled = dsi.getOptEnable() == null ? false : dsi
					.getOptEnable();
			jCbxEnable.setSelected(enabled);
			updateSyncADCheckOption(dsiCopy);

			// A null frequency leaves the radios as they are, which is automatic from
			// construction. A frequency of 0 selects automatic; any other value, for example 24,
			// selects "sync every" and puts "24" in the field.
			if (dsiCopy.getOptSyncFreq() != null) {
				Integer freq = dsiCopy.getOptSyncFreq();
				if (freq == null || freq.equals(Integer.valueOf(0))) {
					jRBAuto.setSelected(true);
				} else {
					jRBSync.setSelected(true);
					jTFHour.setText(String.valueOf(freq));
				}
			}
			tableModel.setDirectoryServerIntegration(dsiCopy);
			// These calls come after updateSyncADCheckOption, so the hours field ends up enabled
			// only when "sync every" is selected, and the edit and delete buttons follow the
			// current selection.
			scheduleTypeChanged();
			tableSelectionChanged();
		} catch (Exception e) {
			LoggerUtilities.logException(e);
		}
	}

	/**
	 * Passes when the panel is read-only or automatic is selected. Otherwise the hours must parse
	 * to a value from 1 to MAX_HOURS; for example, "0", "" and "1000" each show the error dialog
	 * and return false.
	 */
	public boolean isValidState() {
		if (this.readOnly) {
			return true;
		}
		boolean schtype = jRBAuto.isSelected();
		if (!schtype) {
			Integer freq = null;
			try {
				freq = Integer.valueOf(jTFHour.getText().trim());
			} catch (Exception e) {
				LoggerUtilities.logException(e);
			}
			if (freq == null || freq.intValue() < 1
					|| freq.intValue() > MAX_HOURS) {
				JOptionPane
						.showMessageDialog(
								Manager.getFrame(),
								MessageResources
										.getInstance()
										.getString(
												"com.ralrora.scm.console.ui.server.dlg.serverdialog",
												"ServerSynchronizePanel.error.InvalidFreq"),
								MessageResources
										.getInstance()
										.getString(
												"com.ralrora.scm.console.ui.server.dlg.serverdialog",
												"ServerSynchronizePanel.title.Error"),
								JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}

	/**
	 * Rows map one-to-one onto the integration's directory servers, in their stored order, and the
	 * row index is passed straight to getDirectoryServer.
	 */
	class DirectoryTableModel extends AbstractTableModel {
		private static final long serialVersionUID = -3059062122190841274L;

		private DirectoryServerIntegration dsi;

		public DirectoryTableModel() {
		}

		public void setDirectoryServerIntegration(DirectoryServerIntegration dsi) {
			this.dsi = dsi;
		}

		public DirectoryServerIntegration getDirectoryServerIntegration() {
			return this.dsi;
		}

		public int getColumnCount() {
			return 3;
		}

		public String getColumnName(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.server.dlg.serverdialog",
								"ServerSynchronizePanel.column.Name");
			case 1:
				return MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.server.dlg.serverdialog",
								"ServerSynchronizePanel.column.Protocol");
			default:
				return MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.server.dlg.serverdialog",
								"ServerSynchronizePanel.column.Props");
			}
		}

		/**
		 * Reports zero rows until setModel has supplied an integration.
		 */
		public int getRowCount() {
			if (dsi == null) {
				return 0;
			}
			return dsi.getDirectoryServerCount();
		}

		/**
		 * Column 1 shows the ADDC label for the ADDC type and the LDAP label for any other type.
		 * Column 2 uses "-" for a missing port or a blank base DN, and picks the pattern by type
		 * and by whether a non-blank username exists. For example, an LDAP server with no port, a
		 * blank base DN and a username is formatted with the arguments {address, "-", "-",
		 * username}.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			DirectoryServer ds = dsi.getDirectoryServer(rowIndex);
			switch (columnIndex) {
			case 0:
				return ds.getName();
			case 1:
				return ds.getType() == DirectoryServer.ADDC ? addc : ldap;
			default:
				String addr = ds.getServerAddress();
				Integer type = ds.getType();
				Long port = ds.getOptPort();
				String username = ds.getOptUsername();
				String basedn = ds.getOptBaseDN();
				String ports = port == null ? "-" : String.valueOf(port);
				boolean isuser = true;
				if (username == null || username.trim().length() == 0) {
					isuser = false;
				}
				basedn = (basedn == null || basedn.trim().length() == 0) ? "-"
						: basedn;

				String prop;
				if (DirectoryServer.LDAP.equals(type)) {
					if (isuser) {
						prop = MessageFormat.format(ldapPattern, new String[] {
								addr, ports, basedn, username });
					} else {
						prop = MessageFormat.format(ldapPatternNoUser,
								new String[] { addr, ports, basedn });
					}
				} else {
					if (isuser) {
						prop = MessageFormat.format(addcPattern, new String[] {
								addr, username });
					} else {
						prop = MessageFormat.format(addcPatternNoUser,
								new String[] { addr });
					}
				}
				return prop;
			}
		}
	}

	/**
	 * Looks up keys in the same resource bundle that the rest of the panel uses.
	 */
	private static String getResourceValue(String key) {
		return MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.server.dlg.serverdialog", key);
	}

	/**
	 * Fixed help token that this panel reports to the console's context-sensitive help.
	 */
	public String getContentSensitiveHelpToken() {
		return "sesm_admin_servers_dialog_server_properties_directory_servers";
	}
}
