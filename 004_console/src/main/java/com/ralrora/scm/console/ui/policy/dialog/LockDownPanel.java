/*
 * Builds and drives a Swing panel for a lockdown policy: a three-way mode choice (disable, test,
 * activate), an allow or deny choice, two editable tables of fingerprint lists and extra file-name
 * entries, and a status area with notification controls. The constructor lays the panel out,
 * setObject loads a ComputerLockdownProtectionObject into the controls, and savePane validates the
 * edits, asks for confirmation where needed and writes them back into that object. Radio buttons,
 * table selections and the notify checkbox all route through enableGUI_SettingsAndStatus and
 * refreshStatus. These recompute what is enabled and what status text shows from the current
 * selection and the isReadOnly flag. Extra files can also be imported from a text file, one entry
 * per line.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.AdditionalAllowedFile;
import com.ralrora.scm.common.configobject.schema.AppliedImage;
import com.ralrora.scm.common.configobject.schema.ComputerImage;
import com.ralrora.scm.common.configobject.schema.OpFileNameMatchEntity;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.WhiteListHandler;
import com.ralrora.scm.console.logicobject.ComputerLockdownProtectionObject;
import com.ralrora.scm.console.logicobject.LockdownFileListObject;
import com.ralrora.scm.console.ui.policy.av.common.DashLine;
import com.ralrora.scm.console.ui.policy.osprotect.dialog.StringConditionEditorDlg;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.ScmProperties;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * LockDownPanel: policy panel for the System Lockdown settings.
 * <p>
 */
public class LockDownPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Message key for the title of the error dialogs this panel shows.
	 */
	private static final String MSG_KEY_ERROR = "LockDownPanel.error"; //$NON-NLS-1$

	/**
	 * Component names handed to UIUtilities.setName so UI automation can find the mode buttons:
	 * the test, normal and disable names go to the test, activate and disable radio buttons.
	 */
	private static final String AUTOMATION_TEST_POLICY = "SystemLockdownTestMode";
	private static final String AUTOMATION_NORMAL_POLICY = "SystemLockdownNormalMode";
	private static final String AUTOMATION_DISABLE_POLICY = "SystemLockdownDisableMode";
	
	/**
	 * Automation names for the allow and deny radio buttons of the settings group.
	 */
	private static final String AUTOMATION_ACTION_ALLOW = "SystemLockdownAllowMode";
	private static final String AUTOMATION_ACTION_DENY = "SystemLockdownDenyMode";
	
	// automation name of the fingerprint list add button
	private static final String AUTOMATION_FINGERPRINTLIST_ADD = "FingerprintListAdd";

	/**
	 * Column width shares used by adjustSize: the name column gets 70% (fingerprint list) or 60%
	 * (extra files) of the scroll pane's preferred width, and the test-before-removal column gets
	 * the rest. For a 500 px pane the fingerprint list columns get 350 and 150 px.
	 */
	private static final float[] COL_SIZE_FINGERPRINTLIST = { .7f, .3f };
	private static final float[] COL_SIZE_EXTRAFILES = { .6f, .4f };
	/**
	 * Filled in the static block below, which runs after the column-name fields declared above it
	 * have been read from the resource bundle, because static initialisers run in text order.
	 */
	private static final String[] COL_NAMES_FINGERPRINTLIST;
	private static final String[] COL_NAMES_EXTRAFILES;

	private static final String COL_NAME_TEST_BEFORE = MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LockDownPanel.testBeforeRemoval");
	private static final String COL_NAME_FINGERPRINT_LIST = MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LockDownPanel.fileFingerprintList");
	
	/**
	 * Shown by savePane when activate mode is chosen while both tables are empty.
	 */
	private static final String WARNING_MESSAGE_EMPTY_APP_LIST = MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LockDownPanel.eitherUnapprovedExecutablesOrExtraFilesCannotBeEmpty");

	static {
		// Both tables end with the same test-before-removal heading; showTestForRemoveColumn
		// relies on that column being the last one.
		COL_NAMES_FINGERPRINTLIST = new String[] { COL_NAME_FINGERPRINT_LIST, COL_NAME_TEST_BEFORE };
		COL_NAMES_EXTRAFILES = new String[] { MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LockDownPanel.fileName"), COL_NAME_TEST_BEFORE };
	}

	/**
	 * The object being edited: null until setObject, and replaced by a new instance in savePane
	 * when it is null or not valid.
	 */
	private ComputerLockdownProtectionObject lockdownObj = null;
	/**
	 * Group ids passed to the lockdown object for exception counts, the status text and the
	 * exceptions dialog; setObject stores a copy.
	 */
	private String[] groupId;

	/**
	 * Set by setReadOnly. enableGUI_SettingsAndStatus checks it so that a later mode change does
	 * not turn the settings back on, and it is passed to the exceptions dialog.
	 */
	boolean isReadOnly = false;
	/**
	 * Extra notification text. It is loaded in init, edited through
	 * addExtraMessageActionPerformed, and saved with the notify flag in savePane.
	 */
	private String extraMessage = null;
	

	/**
	 * Mode group: the selected button is saved as policy mode 0 (disable), 2 (test) or 1
	 * (activate).
	 */
	private final JRadioButton rbDisablePolicy = new JRadioButton();
	private final JRadioButton rbTestPolicy = new JRadioButton();
	/**
	 * Read-only, word-wrapped text areas made non-opaque so they read like labels under their
	 * radio buttons.
	 */
	private final JTextArea lbTestPolicy = new JTextArea();
	private final JRadioButton rbActivatePolicy = new JRadioButton();
	private final JTextArea lbActivatePolicy = new JTextArea();
	
	/**
	 * Second group: deny saves setBlacklistEnabled(true), allow saves false.
	 */
	private final JRadioButton rbAllowPolicy = new JRadioButton();
	private final JTextArea lbAllowPolicy = new JTextArea();
	private final JRadioButton rbDenyPolicy = new JRadioButton();
	private final JTextArea lbDenyPolicy = new JTextArea();


	/**
	 * Fingerprint list table. Its rows are LockdownFileListObject instances, and hasWhiteList
	 * checks them for duplicates with equals.
	 */
	private final LockdownFingerprintListTableModel tmFingerprintList = new LockdownFingerprintListTableModel();
	private final JTable tbFingerprintList = new StripesTable();
	/**
	 * Created in initGUI_FingerprintList, so adjustSize can only run after initGUI_Settings has
	 * built it.
	 */
	private JScrollPane spFingerprintList = null;
	private final JButton btFingerprintListAdd = new JButton();
	private final JButton btFingerprintListRemove = new JButton();

	/**
	 * Extra file table. Rows come from the add dialog, the import file or the loaded object.
	 */
	private final LockdownExtraFileTableModel tmExtraFiles = new LockdownExtraFileTableModel();
	private final JTable tbExtraFiles = new StripesTable();
	/**
	 * Created in initGUI_ExtraFiles; adjustSize reads it, so the same ordering applies as for the
	 * fingerprint scroll pane.
	 */
	private JScrollPane spExtraFiles = null;
	private final JButton btExtraFilesImport = new JButton();
	private final JButton btExtraFilesAdd = new JButton();
	private final JButton btExtraFilesRemove = new JButton();

	/**
	 * Shows either the no-test text or the status string from the lockdown object, as set by
	 * refreshStatus.
	 */
	private final JTextArea taStatus = new JTextArea();
	private final JButton btViewExceptionList = new JButton();

	// Notification controls
	private final JCheckBox cbNotify = new JCheckBox();
	/**
	 * Enabled only while notify is ticked and activate mode is chosen.
	 */
	private final JButton btNotification = new JButton();

	/**
	 * Kept as fields; enableGUI_SettingsAndStatus reads panelSettings' background to paint
	 * disabled tables.
	 */
	JPanel panelPolicyMode = null;
	JPanel panelSettings = null;
	JPanel panelStatus = null;

	// Group the radio buttons.
	private final ButtonGroup buttonGroupFirst = new ButtonGroup();
	private final ButtonGroup buttonGroupSecond = new ButtonGroup();
	/**
	 * Separator drawn under the allow and deny descriptions in the settings panel.
	 */
	private final DashLine dashLine = new DashLine(UIColorUtilities.CONTROL_BACKGROUND, 5000);

	/**
	 * LockDownPanel Contructor
	 */
	public LockDownPanel() {
		jbInit();
	}

	/**
	 * Init the GUI
	 */
	private void jbInit() {
		this.setLayout(new BorderLayout());
		// The settings panel builds both tables and their scroll panes, and the status panel
		// builds the notify row. adjustSize needs those scroll panes, so it must follow these
		// calls or it would dereference null fields.
		panelPolicyMode = initGUI_PolicyMode();
		panelSettings = initGUI_Settings();
		panelStatus = initGUI_Status();
		adjustSize();
		setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		this.add(panelPolicyMode, BorderLayout.NORTH);
		this.add(panelSettings, BorderLayout.CENTER);
		this.add(panelStatus, BorderLayout.SOUTH);

	}

	/**
	 * Construct the GUI for the policy mode
	 * 
	 * @return
	 */
	private JPanel initGUI_PolicyMode() {

		rbDisablePolicy.setText(MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LockDownPanel.disableSystemLockdown")); //$NON-NLS-1$
		rbDisablePolicy.setAlignmentX(Component.LEFT_ALIGNMENT);
		rbDisablePolicy.setAlignmentY(Component.TOP_ALIGNMENT);
		// Every mode button routes to policyMode_actionPerformed, which re-enables the controls to
		// match the new choice.
		rbDisablePolicy.addActionListener((ActionEvent e) -> {
            policyMode_actionPerformed(e);
        });
		// Disable stays selected until setObject loads an object; enableGUI_SettingsAndStatus
		// treats it as all settings off.
		rbDisablePolicy.setSelected(true);

		rbTestPolicy.setText(MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LockDownPanel.step1LogUnapprovedApplication")); //$NON-NLS-1$
		rbTestPolicy.setAlignmentX(Component.LEFT_ALIGNMENT);
		rbTestPolicy.setAlignmentY(Component.TOP_ALIGNMENT);
		rbTestPolicy.addActionListener((ActionEvent e) -> {
            policyMode_actionPerformed(e);
        });

		lbTestPolicy.setText(MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LockDownPanel.ifSelectedApplicationsNotInAnyApprovedExecutablesListAreLogged")); //$NON-NLS-1$
		lbTestPolicy.setEditable(false);
		lbTestPolicy.setOpaque(false);
		lbTestPolicy.setLineWrap(true);
		lbTestPolicy.setWrapStyleWord(true);
		// Uses the radio button's font so the description matches it instead of the text area's
		// default font.
		lbTestPolicy.setFont(rbDisablePolicy.getFont());
		lbTestPolicy.setAlignmentX(Component.LEFT_ALIGNMENT);
		lbTestPolicy.setAlignmentY(Component.TOP_ALIGNMENT);

		rbActivatePolicy.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
				"LockDownPanel.step2EnableSystemLockdown")); //$NON-NLS-1$
		rbActivatePolicy.setAlignmentX(Component.LEFT_ALIGNMENT);
		rbActivatePolicy.setAlignmentY(Component.TOP_ALIGNMENT);
		rbActivatePolicy.addActionListener((ActionEvent e) -> {
            policyMode_actionPerformed(e);
        });

		lbActivatePolicy.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
				"LockDownPanel.ifSelectedApplicationsNotInAnyApprovedExecutablesListAreBlocked")); //$NON-NLS-1$
		lbActivatePolicy.setEditable(false);
		lbActivatePolicy.setOpaque(false);
		lbActivatePolicy.setLineWrap(true);
		lbActivatePolicy.setWrapStyleWord(true);
		lbActivatePolicy.setFont(rbDisablePolicy.getFont());
		lbActivatePolicy.setAlignmentX(Component.LEFT_ALIGNMENT);
		lbActivatePolicy.setAlignmentY(Component.TOP_ALIGNMENT);

		// Grouping makes the three buttons exclusive. A consequence used in init:
		// setSelected(false) on a grouped button cannot clear the group's current choice.
		buttonGroupFirst.add(rbDisablePolicy);
		buttonGroupFirst.add(rbTestPolicy);
		buttonGroupFirst.add(rbActivatePolicy);

		// names for the automation test fixture
		UIUtilities.setName(rbDisablePolicy, "clientPage", UIUtilities.ComponentType.BUTTON, AUTOMATION_DISABLE_POLICY);
		UIUtilities.setName(rbTestPolicy, "clientPage", UIUtilities.ComponentType.BUTTON, AUTOMATION_TEST_POLICY);
		UIUtilities.setName(rbActivatePolicy, "clientPage", UIUtilities.ComponentType.BUTTON, AUTOMATION_NORMAL_POLICY);

		UIUtilities.setName(btFingerprintListAdd, "clientPage", UIUtilities.ComponentType.BUTTON, AUTOMATION_FINGERPRINTLIST_ADD);

		
		// *****************************************************************
		//
		// Construct the GUI for Policy Mode
		//
		// *****************************************************************

		JPanel p = new JPanel(new BorderLayout());
		JLabel lSummary = new JLabel(MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LockDownPanel.summary")); //$NON-NLS-1$
		lSummary.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		p.add(lSummary, BorderLayout.NORTH);
		JPanel pp = new JPanel(new GridBagLayout());

		pp.add(this.rbDisablePolicy, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

		pp.add(this.rbTestPolicy, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		// Gridwidth 0 is GridBagConstraints.REMAINDER, so the description spans the rest of the
		// row; the 25 px left inset places it under the button's text.
		pp.add(this.lbTestPolicy, new GridBagConstraints(0, 2, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 25, 5, 0), 0, 0));

		pp.add(this.rbActivatePolicy, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		pp.add(this.lbActivatePolicy, new GridBagConstraints(0, 4, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 25, 5, 0), 0, 0));

		TitledBorder lb = new TitledBorder(BorderFactory.createEtchedBorder(UIColorUtilities.TITLED_BORDER_HIGHLIGHT,
				UIColorUtilities.TITLED_BORDER_SHADOW), MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LockDownPanel.policyMode")); //$NON-NLS-1$

		pp.setBorder(lb);
		p.add(pp, BorderLayout.CENTER);

		return p;
	}

	/**
	 * GUI for the fingerprint list
	 *
	 * @return
	 */
	private JPanel initGUI_FingerprintList() {

		this.tmFingerprintList.setColumnNames(COL_NAMES_FINGERPRINTLIST);
		this.tmFingerprintList.setEditMode(true);
		this.tmFingerprintList.addMouseListenerToHeaderInTable(this.tbFingerprintList);
		this.tbFingerprintList.setModel(this.tmFingerprintList);

		// Column 1 is the test-before-removal column. The renderer belongs to this TableColumn
		// object, so it comes back with the column when showTestForRemoveColumn re-adds it.
		this.tbFingerprintList.getColumnModel().getColumn(1).setCellRenderer(new FingerPrintListTableTestCellRenderer());

		// Sets the other table's viewport to three rows high, using this table's width. With a 16
		// px row height and a 1 px margin that is (16 + 1) * 3 = 51 px. initGUI_ExtraFiles does
		// the same in the other direction.
		Dimension d = this.tbFingerprintList.getPreferredScrollableViewportSize();
		this.tbExtraFiles.setPreferredScrollableViewportSize(new Dimension(d.width, (this.tbExtraFiles.getRowHeight()
				+ this.tbExtraFiles.getRowMargin())
				* 3));

		// Remove is allowed only outside disable mode and only while at least one row is selected.
		this.tbFingerprintList.getSelectionModel().addListSelectionListener(
				(ListSelectionEvent e) -> {
					LockDownPanel.this.btFingerprintListRemove.setEnabled(!isDisablePolicy()
							&& (LockDownPanel.this.tbFingerprintList.getSelectedRowCount() > 0));
				});

		this.spFingerprintList = new JScrollPane();
		UiUtilities.setupScrollPane(this.spFingerprintList, this.tbFingerprintList);


		this.btFingerprintListAdd.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
				"LockDownPanel.add")); //$NON-NLS-1$
		this.btFingerprintListAdd.addActionListener((ActionEvent e) -> {
            addFingerprintListActionPerformed(e);
        });
		// Stays off until enableGUI_SettingsAndStatus enables it for test or activate mode.
		this.btFingerprintListAdd.setEnabled(false);

		this.btFingerprintListRemove.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
				"LockDownPanel.remove")); //$NON-NLS-1$
		this.btFingerprintListRemove.setEnabled(false);
		this.btFingerprintListRemove.addActionListener((ActionEvent e) -> {
            removeFingerprintListActionPerformed(e);
        });

		JPanel pButtonsFL = new JPanel();
		pButtonsFL.setLayout(new FlowLayout(FlowLayout.RIGHT));
		pButtonsFL.add(this.btFingerprintListAdd);
		pButtonsFL.add(this.btFingerprintListRemove);
		UIUtilities.fitJComponent(new JButton[] { this.btFingerprintListAdd, this.btFingerprintListRemove });

		JPanel pFingerprintList = new JPanel();
		pFingerprintList.setLayout(new BorderLayout());
		pFingerprintList.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 8));
		pFingerprintList.add(this.spFingerprintList, BorderLayout.CENTER);
		pFingerprintList.add(pButtonsFL, BorderLayout.SOUTH);

		return pFingerprintList;

	}

	/**
	 * GUI for the Extra File
	 *
	 * @return
	 */
	private JPanel initGUI_ExtraFiles() {

		JPanel pExtraFiles = new JPanel();
		pExtraFiles.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 8));
		pExtraFiles.setLayout(new BorderLayout());

		this.tmExtraFiles.setColumnNames(COL_NAMES_EXTRAFILES);
		this.tmExtraFiles.setEditMode(true);
		this.tmExtraFiles.addMouseListenerToHeaderInTable(this.tbExtraFiles);
		this.tbExtraFiles.setModel(this.tmExtraFiles);

		// Mirror of the sizing step in initGUI_FingerprintList: the fingerprint table gets this
		// table's width and its own three-row height.
		Dimension d = this.tbExtraFiles.getPreferredScrollableViewportSize();
		this.tbFingerprintList.setPreferredScrollableViewportSize(new Dimension(d.width,
				(this.tbFingerprintList.getRowHeight() + this.tbFingerprintList.getRowMargin()) * 3));

		// Same rule as the fingerprint list: remove needs a selection and a mode other than
		// disable.
		this.tbExtraFiles.getSelectionModel().addListSelectionListener(
				(ListSelectionEvent e) -> {
					LockDownPanel.this.btExtraFilesRemove.setEnabled(!isDisablePolicy()
							&& (LockDownPanel.this.tbExtraFiles.getSelectedRowCount() > 0));
				});

		this.spExtraFiles = new JScrollPane();
		UiUtilities.setupScrollPane(this.spExtraFiles, this.tbExtraFiles);

		this.btExtraFilesAdd.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
				"LockDownPanel.add")); //$NON-NLS-1$
		this.btExtraFilesAdd.addActionListener((ActionEvent e) -> {
            addExtraFileActionPerformed(e);
        });

		this.btExtraFilesImport.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
				"LockDownPanel.import")); //$NON-NLS-1$
		this.btExtraFilesImport.addActionListener((ActionEvent e) -> {
            importExtraFileActionPerformed(e);
        });

		this.btExtraFilesRemove.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
				"LockDownPanel.remove")); //$NON-NLS-1$
		// Off until a row is selected; Add and Import are not disabled here, and
		// enableGUI_SettingsAndStatus sets them later.
		this.btExtraFilesRemove.setEnabled(false);
		this.btExtraFilesRemove.addActionListener((ActionEvent e) -> {
            removeExtraFileActionPerformed(e);
        });

		JPanel pButtonExtraFiles = new JPanel();
		pButtonExtraFiles.setLayout(new FlowLayout(FlowLayout.RIGHT));
		pButtonExtraFiles.add(this.btExtraFilesImport);
		pButtonExtraFiles.add(this.btExtraFilesAdd);
		pButtonExtraFiles.add(this.btExtraFilesRemove);
		UIUtilities.fitJComponent(new JButton[] { this.btExtraFilesImport, this.btExtraFilesAdd, this.btExtraFilesRemove });

		pExtraFiles.add(this.spExtraFiles, BorderLayout.CENTER);
		pExtraFiles.add(pButtonExtraFiles, BorderLayout.SOUTH);

		return pExtraFiles;
	}

	/**
	 * Controls to send the notification when the applications is blocked
	 *
	 * @return
	 */
	private JPanel initGUI_Notify() {

		// *****************************************************************
		//
		// Construct the GUI For Notifications Controls
		//
		// *****************************************************************
		this.cbNotify.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
				"LockDownPanel.notifyUserIfApplicationIsBlocked")); //$NON-NLS-1$
		this.cbNotify.addActionListener((ActionEvent e) -> {
            cbNotify_actionPerformed(e);
        });

		this.btNotification.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
				"LockDownPanel.addExtraMessage")); //$NON-NLS-1$
		// The extra-message button follows the checkbox, and cbNotify_actionPerformed keeps the
		// two in step afterwards.
		this.btNotification.setEnabled(this.cbNotify.isSelected());
		this.btNotification.addActionListener((ActionEvent e) -> {
            addExtraMessageActionPerformed(e);
        });

		JPanel pnotify = new JPanel();
		pnotify.setLayout(new GridBagLayout());
		pnotify.add(this.cbNotify, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 0, 0));

		pnotify.add(this.btNotification, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 12), 0, 0));
		UIUtilities.fitJComponent(new JButton[] { this.btNotification });

		return pnotify;
	}

	/**
	 * @return Construct the GUI for Policy Settings
	 */
	private JPanel initGUI_Settings() {
		
		// add AllowPolicy status group
		this.rbAllowPolicy.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
				"LockDownPanel.enableAllowMode")); //$NON-NLS-1$
		this.rbAllowPolicy.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.rbAllowPolicy.setAlignmentY(Component.TOP_ALIGNMENT);
		this.rbAllowPolicy.addActionListener((ActionEvent e) -> {
            policyMode_actionPerformed(e);
        });

		this.lbAllowPolicy.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
				"LockDownPanel.ifSelectedSystemLockdownProtectionIsAllowMode")); //$NON-NLS-1$
		this.lbAllowPolicy.setEditable(false);
		this.lbAllowPolicy.setOpaque(false);
		this.lbAllowPolicy.setLineWrap(true);
		this.lbAllowPolicy.setWrapStyleWord(true);
		this.lbAllowPolicy.setFont(this.rbAllowPolicy.getFont());
		this.lbAllowPolicy.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.lbAllowPolicy.setAlignmentY(Component.TOP_ALIGNMENT);

		this.rbDenyPolicy.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
				"LockDownPanel.enableDenyMode")); //$NON-NLS-1$
		this.rbDenyPolicy.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.rbDenyPolicy.setAlignmentY(Component.TOP_ALIGNMENT);
		this.rbDenyPolicy.addActionListener((ActionEvent e) -> {
            policyMode_actionPerformed(e);
        });

		this.lbDenyPolicy.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
				"LockDownPanel.ifSelectedSystemLockdownProtectionIsDenyMode")); //$NON-NLS-1$
		this.lbDenyPolicy.setEditable(false);
		this.lbDenyPolicy.setOpaque(false);
		this.lbDenyPolicy.setLineWrap(true);
		this.lbDenyPolicy.setWrapStyleWord(true);
		this.lbDenyPolicy.setFont(this.rbDenyPolicy.getFont());
		this.lbDenyPolicy.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.lbDenyPolicy.setAlignmentY(Component.TOP_ALIGNMENT);

		// The allow and deny buttons form their own group, independent of the mode group.
		this.buttonGroupSecond.add(this.rbAllowPolicy);
		this.buttonGroupSecond.add(this.rbDenyPolicy);

		// names for the automation test fixture
		UIUtilities.setName(this.rbAllowPolicy, "clientPage", UIUtilities.ComponentType.BUTTON, AUTOMATION_ACTION_ALLOW);
		UIUtilities.setName(this.rbDenyPolicy, "clientPage", UIUtilities.ComponentType.BUTTON, AUTOMATION_ACTION_DENY);

		// *****************************************************************
		//
		// Construct the GUI for Policy Settings
		//
		// *****************************************************************

		JPanel p = new JPanel(new GridBagLayout());

		p.add(this.rbAllowPolicy, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

		p.add(this.lbAllowPolicy, new GridBagConstraints(0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 25, 5, 0), 0, 0));

		p.add(this.rbDenyPolicy, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		p.add(this.lbDenyPolicy, new GridBagConstraints(0, 3, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 25, 0, 0), 0, 0));

		// The dashed separator sits in row 4, below the deny description.
		p.add(this.dashLine, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 10, 10, 10), 0, 0));

		JPanel pFIL = new JPanel(new BorderLayout());
		TitledBorder lbSettings = new TitledBorder(BorderFactory.createEtchedBorder(
				UIColorUtilities.TITLED_BORDER_HIGHLIGHT, UIColorUtilities.TITLED_BORDER_SHADOW),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LockDownPanel.settingsTitle")); //$NON-NLS-1$

		pFIL.setBorder(lbSettings);
		// Builds the two table sections, which also creates the scroll panes adjustSize reads.
		// pFIL stacks the allow and deny options on top, the fingerprint list in the centre and
		// the extra files at the bottom.
		JPanel pFingerprintList = initGUI_FingerprintList();
		JPanel pExtraFiles = initGUI_ExtraFiles();
		pFIL.add(p, BorderLayout.NORTH);
		pFIL.add(pFingerprintList, BorderLayout.CENTER);
		pFIL.add(pExtraFiles, BorderLayout.SOUTH);
		
		return pFIL;
	}

	/**
	 * Creates the GUI components that will go into the status field
	 *
	 * @return
	 */
	private JPanel initGUI_Status() {

		// The notify row is placed under the status text and button, spanning both grid columns.
		JPanel notify = initGUI_Notify();

		// *****************************************************************
		//
		// Construct the GUI for Status
		//
		// *****************************************************************
		this.taStatus.setEditable(false);
		this.taStatus.setOpaque(false);
		this.taStatus.setLineWrap(true);
		this.taStatus.setWrapStyleWord(true);
		this.taStatus.setFont(this.btViewExceptionList.getFont());

		this.btViewExceptionList.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
				"LockDownPanel.viewExceptionList")); //$NON-NLS-1$
		this.btViewExceptionList.addActionListener((ActionEvent e) -> {
            viewExceptionListActionPerformed(e);
        });

		JPanel pp = new JPanel();
		pp.setLayout(new GridBagLayout());

		TitledBorder lb = new TitledBorder(BorderFactory.createEtchedBorder(UIColorUtilities.TITLED_BORDER_HIGHLIGHT,
				UIColorUtilities.TITLED_BORDER_SHADOW), MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.dialog.policydialog", "LockDownPanel.status")); //$NON-NLS-1$

		pp.setBorder(lb);

		pp
				.add(this.taStatus, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
						GridBagConstraints.BOTH, new Insets(0, 8, 0, 0), 0, 0));
		pp.add(this.btViewExceptionList, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 12), 0, 0));
		pp.add(notify, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 5, 0), 0, 0));

		return pp;
	}

	/**
	 * Adjust the column of the fingerprint list and extra files
	 */
	private void adjustSize() {
		// Splits each scroll pane's preferred width across its table's columns by the COL_SIZE
		// shares.
		UIUtilities.setTableColumnWidth(this.tbFingerprintList, COL_SIZE_FINGERPRINTLIST, (int) this.spFingerprintList
				.getPreferredSize().getWidth());
		UIUtilities.setTableColumnWidth(this.tbExtraFiles, COL_SIZE_EXTRAFILES, (int) this.spExtraFiles
				.getPreferredSize().getWidth());
	}

	// =================================================================
	// public
	// =================================================================

	/**
	 * Save the policy state
	 *
	 * @return true if the settings were saved
	 */
	public boolean savePane() {

		// Reads the current table rows. These lists drive every check below and are stored at the
		// end with setFileList.
		@SuppressWarnings("unchecked")
		List<LockdownFileListObject> WhiteList = (List<LockdownFileListObject>) (Cast.cast(this.tmFingerprintList.getAllRows()));
		@SuppressWarnings("unchecked")
		List<LockdownFileListObject> ExtraFiles = (List<LockdownFileListObject>) (Cast.cast(this.tmExtraFiles.getAllRows()));

		// Only when switching an enabled policy to disable: each fingerprint list whose image
		// source is the web service gets its own yes/no prompt. Any answer other than yes cancels
		// the whole save before anything is written.
		if (this.rbDisablePolicy.isSelected() && this.lockdownObj != null && (!this.lockdownObj.isPolicyDisabled())) {			
			for (int i = 0; WhiteList != null && i < WhiteList.size(); i++) {
				LockdownFileListObject lockDownObj = WhiteList.get(i);
				if(lockDownObj.getImage() != null && ComputerImage.WEBSERVICE.equals(lockDownObj.getImage().getOptSource())){
					Object[] obj = new Object[] { lockDownObj.getName() };
					if(JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(
							Manager.getFrame(),
							MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
									"LockDownPanel.warning.fingerprintlistFromWebserviceDisable"), obj),
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
									"LockDownPanel.warning"),
							JOptionPane.YES_NO_OPTION)){
						return false;
					}
				}
			}	
		}
		
		//
		// policy activate mode: WhiteList and ExtraFiles cannot be empty
		//
		if (this.rbActivatePolicy.isSelected()) {
			// In activate mode at least one table must hold a row. An empty fingerprint list is
			// accepted when extra files exist, and the other way round.
			boolean isEmptyWhiteList = (WhiteList == null || WhiteList.size() < 1);
			boolean isEmptyExtraFiles = (ExtraFiles == null || ExtraFiles.size() < 1);
			if(isEmptyWhiteList && isEmptyExtraFiles){
				JOptionPane
				.showMessageDialog(
						Manager.frame,
						WARNING_MESSAGE_EMPTY_APP_LIST,
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
								MSG_KEY_ERROR), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		
		// Fixed cap of 512 fingerprint lists; 513 rows fail the save, and the message shows the
		// limit.
		int maxCount = 512;
		if (WhiteList != null && WhiteList.size() > maxCount) {
			Object[] obj = new Object[] { maxCount };
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							MessageFormat.format(
									MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
											"LockDownPanel.tooManyFileFingerprintsAreSelected"), obj), //$NON-NLS-1$
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
									MSG_KEY_ERROR), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// The extra-file cap comes from ScmProperties, and zero or a negative value falls back to
		// 512. Both caps reuse the same message key.
		maxCount = ScmProperties.getSystemLockdownMaxCountExtrafiles();
		if (maxCount <= 0) {
			maxCount = 512;
		}
		
        if (ExtraFiles != null && ExtraFiles.size() > maxCount)
        {
            Object[] obj = new Object[] { maxCount };
            JOptionPane.showMessageDialog(Manager.getFrame(),
                    MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                            "LockDownPanel.tooManyFileFingerprintsAreSelected"), obj),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", MSG_KEY_ERROR),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Activation warnings: each branch below sets at most one reason, and answering yes to the
        // prompt still lets the save go on.
        if (this.rbActivatePolicy.isSelected()) {
			// confirm activation when the current setting has not been tested enough
			boolean showWarning = false;
			String warningMessage = "";

			// Without a valid saved object, the settings count as never tested.
			if (lockdownObj == null || !lockdownObj.isValid()) {
				showWarning = true;
				warningMessage = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
						"LockDownPanel.theCurrentSettingHasNotBeenTestedYet"); //$NON-NLS-1$
			} else {
				if (!lockdownObj.isPolicyActivated()) {
					// the test should have run at least one day without exceptions
					long[] exceptionRet = lockdownObj.getExceptionCount(groupId);
					// Index 0 is read as the exception count and index 1 as the elapsed time. The
					// elapsed time is compared with one day in milliseconds: 1000 * 3600 * 24 =
					// 86,400,000, which fits in int arithmetic.
					long exceptionCnt = exceptionRet[0];
					long elapsedTime = exceptionRet[1];
					if (elapsedTime < 1000 * 3600 * 24) {
						showWarning = true;
						warningMessage = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
								"LockDownPanel.theSystemLockdownTestingHasBeenRunningLessThan1Day"); //$NON-NLS-1$
					} else if (exceptionCnt > 0) {
						showWarning = true;
						warningMessage = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
								"LockDownPanel.theCurrentTestHasExceptionHappened"); //$NON-NLS-1$							
					} else if (lockdownObj.hasDeletedItem(WhiteList, ExtraFiles)) {
						showWarning = true;
						warningMessage = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
								"LockDownPanel.thereAreItemsInFileFingerpringList"); //$NON-NLS-1$
					}
				} else { // policy already activated
					// Already active: only removals lead to a warning. The result is read as two
					// lists, index 0 for fingerprint lists and index 1 for extra files, which
					// matches the casts in hasNormalMode.
					List<List<ConfigObject>> deletedLists = lockdownObj.getDeletedItems(WhiteList, ExtraFiles);

					if (deletedLists != null
							&& ((deletedLists.get(0) != null && deletedLists.get(0).size() > 0) || (deletedLists.get(1) != null && deletedLists
									.get(1).size() > 0))) {

						// A deleted row whose mode is NORMAL warns first. Otherwise, if a test is
						// running, the same one-day and exception checks as above apply.
						if (hasNormalMode(deletedLists)) {
							showWarning = true;
							warningMessage = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
									"LockDownPanel.thereAreItemsDeletedWithoutTesting"); //$NON-NLS-1$
						} else if (lockdownObj.hasTestRunning()) {
							long[] exceptionRet = lockdownObj.getExceptionCount(groupId);
							if (exceptionRet[1] < 1000 * 3600 * 24) {
								showWarning = true;
								warningMessage = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
										"LockDownPanel.theSystemLockdownTestingHasBeenRunningLessThan1Day"); //$NON-NLS-1$
							} else if (exceptionRet[0] > 0) {
								showWarning = true;
								warningMessage = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
										"LockDownPanel.theCurrentTestHasExceptionHappened"); //$NON-NLS-1$
							}
						}
					}
				}

			}

			if (showWarning) {
				// The chosen reason is passed to MessageFormat as the first argument of the
				// confirmation question.
				Object[] obj = new Object[] { warningMessage };
				String str = MessageResources
						.getInstance()
						.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LockDownPanel.doYouWantToActivateTheSystemLockdownPolicy"); //$NON-NLS-1$
				String fm = MessageFormat.format(str, obj);
				if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(Manager.getFrame(),
						fm, MessageResources
						.getInstance()
						.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LockDownPanel.systemLockdown"),
						JOptionPane.YES_NO_OPTION)) {
					return false;
				}
			}
		}
		
		try {

			// Reached only after every check has passed. A null or invalid object is replaced by a
			// new instance before values are written to it.
			if (this.lockdownObj == null || !this.lockdownObj.isValid()) {
				this.lockdownObj = ComputerLockdownProtectionObject.newInstance();
			}

			//
			// reset the last test time if the mode changed or any list item
			// was added, changed or deleted
			//
			int mode = 0;
			// Uses the same numbering as setPolicyMode below: 0 disable, 1 activate, 2 test. For
			// example, choosing activate gives mode 1, and isModeChanged(1) decides whether that
			// counts as a change.
			if (this.rbTestPolicy.isSelected()) {
				mode = 2;
			} else if (this.rbActivatePolicy.isSelected()) {
				mode = 1;
			}

			if (lockdownObj.isModeChanged(mode) || lockdownObj.hasNewItem(WhiteList, ExtraFiles, 0)
					|| (lockdownObj.hasChangeItem(WhiteList, ExtraFiles))
					|| lockdownObj.hasDeletedItem(WhiteList, ExtraFiles)) {
				lockdownObj.resetLastTestModifiedTime();
			}

			if (this.rbDisablePolicy.isSelected()) {
				lockdownObj.setPolicyMode(0);
			} else if (this.rbTestPolicy.isSelected()) {
				lockdownObj.setPolicyMode(2);
			} else if (this.rbActivatePolicy.isSelected()) {
				lockdownObj.setPolicyMode(1);
			}

			// Allow mode saves false, deny mode saves true.
			lockdownObj.setBlacklistEnabled(rbDenyPolicy.isSelected());

			// The message is passed along with the flag whether or not notify is ticked.
			lockdownObj.setNotifyUser(this.cbNotify.isSelected(), this.extraMessage);
			lockdownObj.setFileList(WhiteList, ExtraFiles);

			ConsoleLogger.log("LockDownPanel>> savePane: Done!");
		} catch (Exception ex) {
			// Any exception from the write steps shows the save-failed dialog and returns false.
			// Setters already applied to lockdownObj are not undone here.
			ConsoleLogger.log("LockDownPanel>> savePane: Error-> Throwable!");
			LoggerUtilities.logException(ex);
			JOptionPane.showMessageDialog(Manager.getFrame(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
							"LockDownPanel.failedToSaveTheDataForSystemLockdown"),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", MSG_KEY_ERROR),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}

	/**
	 * Returns true when any deleted row in either list has mode NORMAL. A row's explicit mode is
	 * used when set, and its default mode when the explicit one is null. It expects deletedLists
	 * to hold at least two entries.
	 */
	private boolean hasNormalMode(List<List<ConfigObject>> deletedLists) {
		List<ConfigObject> deletedWhiteList = deletedLists.get(0);
		if (deletedWhiteList != null) {
			for (Iterator<ConfigObject> iterator = deletedWhiteList.iterator(); iterator.hasNext();) {
				AppliedImage image = (AppliedImage) iterator.next();
				Integer mode = image.getOptMode();
				if (mode == null) {
					mode = image.getDefMode();
				}
				if (mode.equals(AppliedImage.NORMAL)) {
					return true;
				}
			}
		}
		List<ConfigObject> deletedFile = deletedLists.get(1);
		if (deletedFile != null) {
			for (Iterator<ConfigObject> iterator = deletedFile.iterator(); iterator.hasNext();) {
				AdditionalAllowedFile file = (AdditionalAllowedFile) iterator.next();
				Integer mode = file.getOptMode();
				if (mode == null) {
					mode = file.getDefMode();
				}
				if (mode.equals(AdditionalAllowedFile.NORMAL)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @return the lockdown object
	 */
	public ComputerLockdownProtectionObject getLockdownObject() {
		return this.lockdownObj;
	}

	/**
	 * Set read_only
	 */
	public void setReadOnly() {
		// Records the flag and then passes the whole panel to UIUtilities.setContainerStatus with
		// false.
		this.isReadOnly = true;
		UIUtilities.setContainerStatus(this, false);
	}

	/**
	 * Update the status of entire panel
	 *
	 * @param lockdownObj
	 */
	public void setObject(ComputerLockdownProtectionObject lockdownObj, String[] groupId) {

		this.lockdownObj = lockdownObj;
		// Stores a copy of the array, so later changes by the caller do not reach this panel.
		this.groupId = groupId == null ? null : groupId.clone();
		// init only adds rows; nothing here clears the tables first.
		init();
	}

	/**
	 * Fill the controls from the lockdown object
	 */
	private void init() {

		// A missing or disabled object shows the no-test status and falls back to disable mode.
		if (lockdownObj == null || lockdownObj.isDisabled()) {
			taStatus.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"LockDownPanel.thereIsNoTestRunning")); //$NON-NLS-1$
			rbDisablePolicy.setSelected(true);
		}

		if (this.lockdownObj != null) {
						
			// The allow and deny buttons are set as a pair so the group reflects the stored flag.
			rbDenyPolicy.setSelected(this.lockdownObj.isBlacklistEnabled());
			rbAllowPolicy.setSelected(!this.lockdownObj.isBlacklistEnabled());
			this.cbNotify.setSelected(this.lockdownObj.needNotifyUser());
			this.extraMessage = this.lockdownObj.getExtraMessage();
			this.btNotification.setEnabled(this.cbNotify.isSelected());

			// Rows are added in the object's list order, and a null list adds nothing.
			ArrayList<LockdownFileListObject> list = this.lockdownObj.getWhiteList();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					LockdownFileListObject o = list.get(i);
					this.tmFingerprintList.addRow(o);
				}
			}
			list = this.lockdownObj.getExtraFiles();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					LockdownFileListObject o = list.get(i);
					this.tmExtraFiles.addRow(o);
				}
			}

			// Each call passes true only for the matching mode. Because the buttons are grouped,
			// the false calls leave the choice as it is, so if none reports true the earlier
			// selection stays.
			this.rbDisablePolicy.setSelected(this.lockdownObj.isPolicyDisabled());
			this.rbTestPolicy.setSelected(this.lockdownObj.isPolicyTesting());
			this.rbActivatePolicy.setSelected(this.lockdownObj.isPolicyActivated());
		}

		// Brings enablement in line with the loaded mode. enableGUI_SettingsAndStatus already
		// calls refreshStatus, so the status is computed twice.
		enableGUI_SettingsAndStatus();
		refreshStatus();
	}

	/**
	 * Show the current test status
	 */
	private void refreshStatus() {

		if (!isTestingRunning()) {
			this.taStatus.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"LockDownPanel.thereIsNoTestRunning")); //$NON-NLS-1$
		} else {
			this.taStatus.setText(this.lockdownObj.getStatusDisplayString(groupId));
		}
	}

	/**
	 * Whether a lockdown test is running
	 */
	private boolean isTestingRunning() {
		// A test counts as running when the object exists, is not disabled, and either the policy
		// is in test mode or the object reports a test running.
		boolean canView = true;
		if (this.lockdownObj == null || this.lockdownObj.isDisabled()) {
			canView = false;
		} else if (!this.lockdownObj.isPolicyTesting() && !this.lockdownObj.hasTestRunning()) {
			canView = false;
		}

		return canView;
	}

	
	
	/**
	 * Remove the selected white list
	 *
	 * @param e
	 */
	private void removeFingerprintListActionPerformed(ActionEvent e) {
		ConsoleLogger.log(e.toString());				
		// getSelectedRow returns the lowest selected index, and the loop ends only once each
		// removal also drops that row from the selection. A web-service row needs a yes: a no
		// returns at once, leaving that row and the rest of the selection in place, while rows
		// removed before it stay removed.
		while (this.tbFingerprintList.getSelectedRow() > -1) {
		    int row = this.tbFingerprintList.getSelectedRow();
		    LockdownFileListObject lockDownObj = (LockdownFileListObject) this.tmFingerprintList.getRow(row);
		    if(lockDownObj.getImage() != null && ComputerImage.WEBSERVICE.equals(lockDownObj.getImage().getOptSource()) && JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(
					Manager.getFrame(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"LockDownPanel.warning.fingerprintlistFromWebserviceRemove"),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"LockDownPanel.warning"),
					JOptionPane.YES_NO_OPTION)){
				return;
			}
		    this.tmFingerprintList.removeRow(row);		   	    
		}
	}

	/**
	 * Add the white lists
	 *
	 * @param e
	 */
	private void addFingerprintListActionPerformed(ActionEvent e) {
		ConsoleLogger.log(e.toString());
		try {

			// Pool of available images. If the pool is empty, or every image in it is already
			// listed, the empty-list error is shown instead of the dialog.
			ArrayList<ComputerImage> list = WhiteListHandler.getComputerImagesFromPool();

			if (hasNoMoreWhiteListsToBeAdded(list)) {
				JOptionPane.showMessageDialog(Manager.getFrame(),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
								"LockDownPanel.fingerprintlistEmpty"),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", MSG_KEY_ERROR),
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			

			// let the user select a white list
			LockdownWhiteListDlg dlg = new LockdownWhiteListDlg(this, Manager.getFrame(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
							"LockDownPanel.listsOfApprovedExecutablesPolicyLibrary"), true); //$NON-NLS-1$
			dlg.setVisible(true);

			if (!dlg.isOk()) {
				return;
			}

			// A duplicate found by equals is logged and dropped rather than added twice.
			LockdownFileListObject obj = (LockdownFileListObject) dlg.getSelectedObject();

			if (!hasWhiteList(obj)) {
				this.tmFingerprintList.addRow(obj);
			} else {
				ConsoleLogger.log("LockDownPanel>> addFingerprintListActionPerformed: ignore! image id=" + obj.getId()
						+ ", name=" + obj.getName());
			}
		} catch (HeadlessException ex) {
			// Failures from the pool lookup or the dialog are only logged; the user sees no
			// message.
			LoggerUtilities.logException(ex);
		} catch (ConsoleException ex) {
			LoggerUtilities.logException(ex);
		}
	}
	
	// true when every white list of the pool is already in the table
	private boolean hasNoMoreWhiteListsToBeAdded(List<ComputerImage> whiteList) {
		// Returns false at the first pool image not yet in the table, and true for an empty pool.
		// Each image is wrapped with the test flag off so it can be compared through hasWhiteList.
		for (int i = 0; i < whiteList.size(); i++) {
			LockdownFileListObject lockDownFileListObject = new LockdownFileListObject(whiteList.get(i), false);
			if(!hasWhiteList(lockDownFileListObject)){
				return false;
			}
		}
		return true;
	}

	private void removeExtraFileActionPerformed(ActionEvent e) {
		ConsoleLogger.log(e.toString());
		// Same lowest-selected-row loop as for fingerprint lists, but without any confirmation.
		while (this.tbExtraFiles.getSelectedRow() > -1) {
			int row = this.tbExtraFiles.getSelectedRow();
			this.tmExtraFiles.removeRow(row);
		}
	}

	private void importExtraFileActionPerformed(ActionEvent e) {
		ConsoleLogger.log(e.toString());
		JFileChooser fc = new JFileChooser();
		fc.setAcceptAllFileFilterUsed(false);
		// Lists directories so the user can navigate, and files whose path ends in .txt; the match
		// is case-sensitive, so a .TXT file is hidden.
		fc.setFileFilter(new FileFilter() {
			@Override
			public boolean accept(File f) {
				if (f.isDirectory() || f.getPath().endsWith(".txt")) {
					return true;
				}
				return false;
			}


			@Override
			public String getDescription() {
				return MessageResources.getInstance()
						.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LockDownPanel.fileTypeDesc");
			}
		});

		fc.setApproveButtonText(UIText.get(2048));
		fc.setDialogTitle(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.dialog.policydialog", "LockDownPanel.importDialogTitle"));
		fc.updateUI();
		// A null button text keeps the approve text set above.
		int retuenVal = fc.showDialog(Manager.frame, null);

		if (retuenVal == JFileChooser.APPROVE_OPTION) {
			if (fc.getSelectedFile() == null) {
				//No file selected
				return;
			}
		} else {

			//retVal = CANCEL_OPTION
			return;
		}

		File selectFile = fc.getSelectedFile();
		importApplicationsFromFile(selectFile);
	}

	private void importApplicationsFromFile(File file) {
		// Separator between the name and the two flag fields of each line.
		String dilemma = " ";
		// Read with the platform default charset; try-with-resources closes both streams.
		try (FileInputStream fis = new FileInputStream(file);
			 BufferedReader inputFileReader = new BufferedReader(new InputStreamReader(fis, Charset.defaultCharset()))) {
			String line = null;
			int validCount = 0;
			int totalCount = 0;
			ArrayList<LockdownFileListObject> objectList = new ArrayList<LockdownFileListObject>();
			// Line format: name, then test-before flag, then regex flag, separated by single
			// spaces, with a name containing spaces in quotes. For example, "C:\Tools\a b.exe" Y 1
			// gives that path as the name, test before true and regex true.
			while ((line = inputFileReader.readLine()) != null) {
				totalCount++;
				String name = null;
				String testBefore = null;
				String useRegularEx = null;

				// enclosed by quotation marks
				int nameBegin = 0;
				// An unquoted name ends at the first space: for notepad.exe 0, nameEnd is 11 and
				// the name is notepad.exe.
				int nameEnd = line.indexOf(dilemma);
				int qutePosistion = line.indexOf("\"");

				// With a quote, the name starts after it. A line that ends right at that quote, or
				// lacks a closing one, is skipped.
				if (qutePosistion >= 0) {
					nameBegin = qutePosistion + 1;
					if (nameBegin >= line.length()) {
						continue;
					}
					nameEnd = line.indexOf("\"", nameBegin);
					// missing the second quotation mark
					if (nameEnd == -1) {
						continue;
					}
				}
				// No space (-1), or a space at index 0, makes the whole line the name; for
				// calc.exe, nameEnd becomes 8.
				if (nameEnd <= 0 || nameEnd >= line.length()) {
					nameEnd = line.length();
				}

				name = line.substring(nameBegin, nameEnd).trim();
				// Blank or whitespace-only lines are skipped here.
				if (name.length() <= 0) {
					continue;
				}

				// skip the separator or the closing quotation mark
				int exclusiveBegin = nameEnd + 1;
				// Clamped so substring returns an empty tail when the name runs to the end of the
				// line. Split then yields one empty field, and both flags end up false.
				if (exclusiveBegin > line.length()) {
					exclusiveBegin = line.length();
				}
				// Splitting on a single space keeps empty fields, so the two spaces in Y  1 give
				// Y, an empty regex field, and regex false.
				String[] nameExclusive = line.substring(exclusiveBegin).trim().split(dilemma);
				if (nameExclusive.length > 0) {
					testBefore = nameExclusive[0];
				}
				if (nameExclusive.length > 1) {
					useRegularEx = nameExclusive[1];
				}

				LockdownFileListObject obj = constructFimeNameMatchEntry(name, testBefore, useRegularEx);
				objectList.add(obj);
				validCount++;
			}

			// Every skipped line counts only in totalCount, so one bad or blank line rejects the
			// whole file and nothing is added.
			if (validCount != totalCount) {
				JOptionPane.showMessageDialog(
						Manager.frame,
						MessageResources.getInstance()
								.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LockDownPanel.invalidFile"),
						MessageResources.getInstance()
								.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LockDownPanel.error"),
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			//Add the extra file
			for (int i = 0; i < validCount; i++) {
				LockdownFileListObject obj = objectList.get(i);
				// addToExtraFilesTable replaces a row with the same name, so importing a name
				// already in the table updates that row.
				addToExtraFilesTable(obj);
			}
		} catch (Exception ex) {
			// Read or parse failures are logged and reported with the save-failed message.
			ConsoleLogger.log("LockDownPanel>> savePane: Error-> Throwable!");
			LoggerUtilities.logException(ex);
			JOptionPane.showMessageDialog(Manager.frame,
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
							"LockDownPanel.failedToSaveTheDataForSystemLockdown"),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", MSG_KEY_ERROR),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Builds an enabled file-name match. The flag strings 1, Y, True or Yes in any case mean true;
	 * anything else, including null, 0 or N, means false. The regex flag chooses REG_EX over
	 * NORMAL matching.
	 */
	private LockdownFileListObject constructFimeNameMatchEntry(String name, String testBefore, String useRegularEx) {
		OpFileNameMatchEntity nameEntity = new OpFileNameMatchEntity();
		nameEntity.setOptEnable(true);
		nameEntity.setKeyString(name);
		boolean bUseRegularEx = false;
		if (useRegularEx != null
				&& (useRegularEx.equalsIgnoreCase("1") || useRegularEx.equalsIgnoreCase("Y")
						|| useRegularEx.equalsIgnoreCase("True") || useRegularEx.equalsIgnoreCase("Yes"))) {
			bUseRegularEx = true;
		}
		if (bUseRegularEx) {
			nameEntity.setOptMethod(OpFileNameMatchEntity.REG_EX);
		} else {
			nameEntity.setOptMethod(OpFileNameMatchEntity.NORMAL);
		}
		boolean bTestBefore = false;
		if (testBefore != null
				&& (testBefore.equalsIgnoreCase("1") || testBefore.equalsIgnoreCase("Y")
						|| testBefore.equalsIgnoreCase("True") || testBefore.equalsIgnoreCase("Yes"))) {
			bTestBefore = true;
		}

		return new LockdownFileListObject(nameEntity, bTestBefore);
	}

	private void addToExtraFilesTable(LockdownFileListObject obj) {
		// The name comparison ignores case. Only the first match is removed, and the new row is
		// appended at the end rather than put in the old row's place.
		int count = tmExtraFiles.getRowCount();
		for (int i = 0; i < count; i++) {
			LockdownFileListObject objTable = (LockdownFileListObject) tmExtraFiles.getRow(i);
			if (objTable.getName().equalsIgnoreCase(obj.getName())) {
				tmExtraFiles.removeRow(i);
				break;
			}
		}
		tmExtraFiles.addRow(obj);

	}

	/**
	 * Create a extra file
	 *
	 * @param e
	 */
	private void addExtraFileActionPerformed(ActionEvent e) {
		ConsoleLogger.log(e.toString());

		StringConditionEditorDlg dlg = new StringConditionEditorDlg(5);
		// Rows from the dialog are added without the duplicate check the import uses, and with
		// test before removal off.
		if (dlg.isOk()) {
			OpFileNameMatchEntity entity = dlg.getFileNameMatchEntity();
			if (entity == null) {
				return;
			}
			LockdownFileListObject obj = new LockdownFileListObject(entity, false);
			this.tmExtraFiles.addRow(obj);
		}
		dlg.dispose();
	}

	/**
	 * Create an extra message
	 *
	 * @param e
	 */
	private void addExtraMessageActionPerformed(ActionEvent e) {
		ConsoleLogger.log(e.toString());
		// Opens with the current text. The stored text changes only when the dialog ends with OK,
		// and savePane writes it to the object.
		AdditionalTextDialog dlg = new AdditionalTextDialog(
					MessageResources.getInstance()
							.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LockDownPanel.titleAddExtraMessage"),
					this.extraMessage,
					128
				);
		if (dlg.isOk()) {
			this.extraMessage = dlg.getAdditionalText();
		}
		dlg.dispose();
	}

	private void cbNotify_actionPerformed(ActionEvent e) {
		ConsoleLogger.log(e.toString());
		// Keeps the extra-message button in step with the checkbox.
		this.btNotification.setEnabled(this.cbNotify.isSelected());
	}

	/**
	 * Display the exception list
	 *
	 * @param e
	 */
	private void viewExceptionListActionPerformed(ActionEvent e) {
		ConsoleLogger.log(e.toString());
		// With no test running, the error is shown and the status text is changed, and the
		// exceptions dialog still opens afterwards.
		if (!isTestingRunning()) {
			JOptionPane.showMessageDialog(
					Manager.getFrame(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
							"LockDownPanel.thereIsNoTestRuunng"),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", MSG_KEY_ERROR),
					JOptionPane.ERROR_MESSAGE);
			this.taStatus.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"LockDownPanel.thereIsNoTestRunningForNow")); //$NON-NLS-1$
		}

		LockdownViewExceptionsDlg dlg = new LockdownViewExceptionsDlg(Manager.getFrame(), MessageResources
				.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LockDownPanel.excptionList"), true);

		dlg.init(this.lockdownObj, groupId, this.isReadOnly);
		dlg.setVisible(true);
		// Recomputes the status after the dialog closes; when no test is running, this replaces
		// the text set above.
		refreshStatus();
	}

	/**
	 * Update the GUI when a radio button is changed
	 *
	 * @param e
	 */
	private void policyMode_actionPerformed(ActionEvent e) {
		ConsoleLogger.log(e.toString());
		enableGUI_SettingsAndStatus();
	}

	/**
	 * Enable or disable the GUI elements
	 */
	private void enableGUI_SettingsAndStatus() {

		// Disable mode turns the settings off whatever the read-only flag says.
		boolean disable = isDisablePolicy();
		if (disable) {
			enableGUI_SettingsAndStatus(false, false);
			return;
		}

		// If disable is not selected and neither other mode button is selected, activate is
		// selected.
		if (!this.rbTestPolicy.isSelected() && !this.rbActivatePolicy.isSelected()) {
			this.rbActivatePolicy.setSelected(true);
		}

		boolean test = isTestPolicy();
		if (test) {
			// Test mode: controls follow the read-only flag and the test-before-removal column is
			// hidden. Activate mode below shows it.
			enableGUI_SettingsAndStatus((!this.isReadOnly), false);
			return;
		}

		boolean activate = isActivatePolicy();
		if (activate) {
			enableGUI_SettingsAndStatus((!this.isReadOnly), true);
			return;
		}

	}

	/**
	 * set status of enable the page, and table.
	 *
	 * @param enabled
	 * @param tableEditable
	 */
	private void enableGUI_SettingsAndStatus(boolean enabled, boolean tableEditable) {

		if (enabled) {
			// A throwaway StripesTable supplies the normal background; disabled tables take the
			// settings panel's background instead.
			tbFingerprintList.setBackground(new StripesTable().getBackground());
		} else {
			tbFingerprintList.setBackground(panelSettings.getBackground());
		}
		showTestForRemoveColumn(this.tbFingerprintList, tableEditable);
		this.tbFingerprintList.setEnabled(enabled);
		this.tmFingerprintList.setEditMode(tableEditable);
		this.btFingerprintListAdd.setEnabled((enabled));
		this.btFingerprintListRemove.setEnabled(enabled && (this.tbFingerprintList.getSelectedRowCount() > 0));

		if (enabled) {
			tbExtraFiles.setBackground(new StripesTable().getBackground());
		} else {
			tbExtraFiles.setBackground(panelSettings.getBackground());
		}
		showTestForRemoveColumn(this.tbExtraFiles, tableEditable);

		this.rbAllowPolicy.setEnabled(enabled);
		this.lbAllowPolicy.setEnabled(enabled);
		this.rbDenyPolicy.setEnabled(enabled);
		this.lbDenyPolicy.setEnabled(enabled);		
		
		
		this.tbExtraFiles.setEnabled(enabled);
		this.tmExtraFiles.setEditMode(tableEditable);
		this.btExtraFilesAdd.setEnabled(enabled);
		this.btExtraFilesImport.setEnabled(enabled);
		this.btExtraFilesRemove.setEnabled(enabled && (this.tbExtraFiles.getSelectedRowCount() > 0));

		// Notify applies only in activate mode, and the extra-message button also needs the box
		// ticked.
		this.cbNotify.setEnabled(enabled && this.rbActivatePolicy.isSelected());
		this.btNotification.setEnabled(enabled && this.cbNotify.isEnabled() && this.cbNotify.isSelected());

		// update status:
		refreshStatus();
		// The exceptions button ignores the selected mode and the read-only flag; it depends only
		// on the object being enabled.
		this.btViewExceptionList.setEnabled(this.lockdownObj != null && this.lockdownObj.isEnabled());
	}

	private boolean isDisablePolicy() {
		return this.rbDisablePolicy.isSelected();
	}

	private boolean isTestPolicy() {
		return this.rbTestPolicy.isSelected();
	}

	private boolean isActivatePolicy() {
		return this.rbActivatePolicy.isSelected();
	}

	/**
	 * Whether the fingerprint list already contains the given object
	 *
	 * @param obj
	 * @return
	 */
	public boolean hasWhiteList(LockdownFileListObject obj) {

		// Linear scan using equals; an empty table returns false at once.
		int count = this.tmFingerprintList.getRowCount();
		if (count < 1) {
			return false;
		}

		for (int i = 0; i < count; i++) {
			LockdownFileListObject row = (LockdownFileListObject) this.tmFingerprintList.getRow(i);
			if (row.equals(obj)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Columns hidden by showTestForRemoveColumn, kept so they can be put back; each is null until
	 * its column has been hidden once.
	 */
	TableColumn columnTestForRemoveForWhiteList = null;
	TableColumn columnTestForRemoveForExtraFile = null;

	private void showTestForRemoveColumn(JTable table, boolean show) {

		// Hides or shows the last column of either table by taking its TableColumn out of the
		// column model, while the table model keeps the data. For the fingerprint list, hiding
		// with 2 columns caches column 1 and leaves 1; showing then appends the cached column,
		// giving 2 again.
		TableColumn col = (table == tbFingerprintList ? columnTestForRemoveForWhiteList
				: columnTestForRemoveForExtraFile);
		int columnCountAll = (table == tbFingerprintList ? COL_NAMES_FINGERPRINTLIST.length
				: COL_NAMES_EXTRAFILES.length);

		TableColumnModel cm = table.getColumnModel();
		int count = cm.getColumnCount();
		// Nothing can be added back until the column has been hidden once; before that it is still
		// in place.
		if (show && count < columnCountAll && col != null) {
			cm.addColumn(col);
		} else if (!show && count >= columnCountAll) {
			if (col == null) {
				col = cm.getColumn(columnCountAll - 1);
				if (table == tbFingerprintList) {
					columnTestForRemoveForWhiteList = col;
				} else {
					columnTestForRemoveForExtraFile = col;
				}
			}
			if (col != null) {
				cm.removeColumn(col);
			}
		}
	}

	/**
	 * Renders the fingerprint list's test column with the default look and logs each call with the
	 * value's class, the row's name from model column 0 and the column name.
	 */
	static class FingerPrintListTableTestCellRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			String fingerprintListName = (String) table.getModel().getValueAt(row, 0);
			String curColumnName = table.getModel().getColumnName(column);
			ConsoleLogger.log("FingerPrintListTableCellRenderer >> Value Class Name: "
					+ value.getClass() + ", FingerprintList Name: " + fingerprintListName + ", curColumnName: "
					+ curColumnName + ", Row: " + row + ", Column: " + column);

			return comp;
		}

	}

}
