/*
 * Swing panel for editing a system lockdown protection object: a three-way policy mode (disabled,
 * testing, activated), a whitelist or blacklist choice, a table of approved-executable lists
 * picked from a pool, a table of extra file-name entries, a user-notification option and a status
 * area with an exception viewer. setObject stores the object and group ids, copies its settings
 * and rows into the widgets, and then runs the enable logic. Every radio button action re-runs
 * that logic to switch controls on or off and to show or hide the second table column. savePane
 * checks the edited state, asks the user to confirm risky changes, and writes the result back into
 * the shared lockdownObj, creating a new one when none is usable.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.AdditionalAllowedFile;
import com.ralrora.scm.common.configobject.schema.AppliedImage;
import com.ralrora.scm.common.configobject.schema.ComputerImage;
import com.ralrora.scm.common.configobject.schema.OpFileNameMatchEntity;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.WhiteListHandler;
import com.ralrora.scm.console.logicobject.ComputerLockdownProtectionObject;
import com.ralrora.scm.console.logicobject.LockdownFileListObject;
import com.ralrora.scm.console.ui.policy.av.common.DashLine;
import com.ralrora.scm.console.ui.policy.osprotect.dialog.StringConditionEditorDlg;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ScmProperties;
import com.ralrora.scm.util.IOUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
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
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class LockDownPanel  extends JPanel {

    private static final long serialVersionUID = 1L;
    /**
     * Relative column widths for the file tables.
     */
    private static float[] COL_SIZE = new float[] { 0.6f, 0.2f};

    /**
     * Instance fields, so each label is looked up once per panel when it is constructed. This text
     * is the second column header in both tables, and it is the column that
     * showTestForRemoveColumn hides and restores.
     */
    String colNameTestBefore = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog", "LockDownPanel.testBeforeRemoval");
    /**
     * Shown by savePane when activation is chosen while both the fingerprint table and the
     * extra-files table are empty.
     */
    String warningMessageEmptyApplicationList = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "LockDownPanel.eitherUnapprovedExecutablesOrExtraFilesCannotBeEmpty");

    /**
     * Column 0 shows the list name and column 1 the test-before-removal flag; COL_SIZE gives the
     * matching width fractions.
     */
    String[] COL_NAMES_FINGERPRINTLIST = new String[] {MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog", "LockDownPanel.fileFingerprintList"), colNameTestBefore};
    String[] COL_NAMES_EXTRAFILES = new String[] {MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog", "LockDownPanel.fileName"), colNameTestBefore};
    /**
     * Null until setObject is called, and it may still be null afterwards. savePane replaces it
     * with a new instance when it is null or not valid, so callers should read it back through
     * getLockdownObject after a successful save.
     */
    private ComputerLockdownProtectionObject lockdownObj = null;
    /**
     * Copied in setObject and passed to the exception-count, status-text and exception-dialog
     * calls, so that those calls are scoped to these groups.
     */
    private String[] groupId;
    /**
     * Set by setReadOnly and never reset. The enable logic passes !isReadOnly, so a read-only
     * panel keeps its editing controls off whichever mode is selected.
     */
    boolean isReadOnly = false;
    /**
     * Loaded from the object in init, replaced only when the extra-message dialog ends with OK,
     * and written back together with the notify flag in savePane.
     */
    private String extraMessage = null;

    /**
     * The disable, test and activate buttons share buttonGroupFirst, so exactly one of them is
     * selected. The JTextArea fields below them act as word-wrapping, read-only description
     * labels.
     */
    private final JRadioButton rbDisablePolicy = new JRadioButton();
    private final JRadioButton rbTestPolicy = new JRadioButton();
    private final JTextArea lbTestPolicy = new JTextArea();
    private final JRadioButton rbActivatePolicy = new JRadioButton();
    private final JTextArea lbActivatePolicy = new JTextArea();
    /**
     * The whitelist and blacklist buttons share buttonGroupSecond. savePane stores only the
     * blacklist button's state, so whitelist mode means the blacklist button is not selected.
     */
    private final JRadioButton rbWhitelistPolicy = new JRadioButton();
    private final JTextArea lbWhitelistPolicy = new JTextArea();
    private final JRadioButton rbBlacklistPolicy = new JRadioButton();
    private final JTextArea lbBlacklistPolicy = new JTextArea();

    /**
     * Rows are LockdownFileListObject instances. The edit mode is switched by the enable logic, so
     * the test-before column can be edited only in activate mode.
     */
    private final LockdownFileListTableModel tmFingerprintList = new LockdownFileListTableModel();
    private final JTable tbFingerprintList = new JTable();
    /**
     * Created inside initGUI_FingerprintList. adjustSize reads its preferred width, so adjustSize
     * must run after initGUI_Settings.
     */
    private JScrollPane spFingerprintList = null;
    private final JButton btFingerprintListAdd = new JButton();
    private final JButton btFingerprintListRemove = new JButton();

    /**
     * Holds the extra file-name match entries. They come from the loaded object, from the add
     * dialog, or from an imported text file.
     */
    private final LockdownFileListTableModel tmExtraFiles = new LockdownFileListTableModel();
    private final JTable tbExtraFiles = new JTable();
    private JScrollPane spExtraFiles = null;
    private final JButton btExtraFilesImport = new JButton();
    private final JButton btExtraFilesAdd = new JButton();
    private final JButton btExtraFilesRemove = new JButton();

    /**
     * Read-only, wrapping status text. refreshStatus sets it to a "no test running" message or to
     * the object's status string for the current groups.
     */
    private final JTextArea taStatus = new JTextArea();
    private final JButton btViewExceptionList = new JButton();
    private final JCheckBox cbNotify = new JCheckBox();
    private final JButton btNotification = new JButton();

    /**
     * Kept as fields because enableGUI_SettingsAndStatus uses panelSettings' background to grey
     * out disabled tables. That logic therefore needs jbInit to have finished first.
     */
    JPanel panelPolicyMode = null;
    JPanel panelSettings = null;
    JPanel panelStatus = null;
    private final ButtonGroup buttonGroupFirst = new ButtonGroup();
    private final ButtonGroup buttonGroupSecond = new ButtonGroup();
    private final DashLine dashLine = new DashLine(Color.BLACK, 5000);

    /**
     * Any exception raised while the widgets are built is printed and swallowed, so the
     * constructor can return a panel that is only partly laid out.
     */
    public LockDownPanel() {
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The three sections are built before adjustSize because the scroll panes whose widths it
     * reads are created inside initGUI_Settings. The panel then stacks mode, settings and status
     * from top to bottom.
     */
    private void jbInit() throws Exception {
        this.setLayout(new BorderLayout());

        panelPolicyMode = initGUI_PolicyMode();
        panelSettings = initGUI_Settings();
        panelStatus = initGUI_Status();

        adjustSize();

        this.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        this.add(panelPolicyMode, BorderLayout.NORTH);
        this.add(panelSettings, BorderLayout.CENTER);
        this.add(panelStatus, BorderLayout.SOUTH);
    }

    /**
     * Builds the top section: a summary label above a titled box that holds the three mode radio
     * buttons, each with its indented description. Every mode button routes its action to
     * policyMode_actionPerformed.
     */
    private JPanel initGUI_PolicyMode() {
        rbDisablePolicy.setText(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "LockDownPanel.disableSystemLockdown"));
        rbDisablePolicy.setAlignmentX(Component.LEFT_ALIGNMENT);
        rbDisablePolicy.setAlignmentY(0.0F);
        rbDisablePolicy.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                policyMode_actionPerformed(e);
            }
        });
        // Disabled is the default choice until setObject's init copies the real mode from the
        // object.
        rbDisablePolicy.setSelected(true);

        rbTestPolicy.setText(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "LockDownPanel.step1LogUnapprovedApplication"));
        rbTestPolicy.setAlignmentX(Component.LEFT_ALIGNMENT);
        rbTestPolicy.setAlignmentY(0.0F);
        rbTestPolicy.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                policyMode_actionPerformed(e);
            }
        });

        lbTestPolicy.setText(MessageResources.getInstance()
                .getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                        "LockDownPanel.ifSelectedApplicationsNotInAnyApprovedExecutablesListAreLogged"));
        lbTestPolicy.setEditable(false);
        lbTestPolicy.setOpaque(false);
        lbTestPolicy.setLineWrap(true);
        lbTestPolicy.setWrapStyleWord(true);
        lbTestPolicy.setFont(rbDisablePolicy.getFont());
        lbTestPolicy.setAlignmentX(Component.LEFT_ALIGNMENT);
        lbTestPolicy.setAlignmentY(0.0F);

        rbActivatePolicy.setText(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "LockDownPanel.step2EnableSystemLockdown"));
        rbActivatePolicy.setAlignmentX(Component.LEFT_ALIGNMENT);
        rbActivatePolicy.setAlignmentY(0.0F);
        rbActivatePolicy.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                policyMode_actionPerformed(e);
            }
        });

        lbActivatePolicy.setText(MessageResources.getInstance()
                .getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                        "LockDownPanel.ifSelectedApplicationsNotInAnyApprovedExecutablesListAreBlocked"));
        lbActivatePolicy.setEditable(false);
        lbActivatePolicy.setOpaque(false);
        lbActivatePolicy.setLineWrap(true);
        lbActivatePolicy.setWrapStyleWord(true);
        lbActivatePolicy.setFont(rbDisablePolicy.getFont());
        lbActivatePolicy.setAlignmentX(Component.LEFT_ALIGNMENT);
        lbActivatePolicy.setAlignmentY(0.0F);

        // Grouping makes the three modes mutually exclusive. It also means that setSelected(false)
        // on the selected button does not clear it, which init depends on.
        buttonGroupFirst.add(rbDisablePolicy);
        buttonGroupFirst.add(rbTestPolicy);
        buttonGroupFirst.add(rbActivatePolicy);


        JPanel newPanel = new JPanel(new BorderLayout());

        JLabel descLabel = new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "LockDownPanel.summary"));
        descLabel.setBorder(BorderFactory.createEmptyBorder( 5, 5, 5, 5));
        newPanel.add( descLabel, BorderLayout.NORTH);

        JPanel policyPanel = new JPanel( new GridBagLayout());
        // The radio buttons keep their natural size on the left. Each description below one uses
        // gridwidth 0 (REMAINDER), a horizontal weight of 1.0 and a 25-pixel left inset, so it
        // wraps across the full width indented under its button.
        policyPanel.add(rbDisablePolicy, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        policyPanel.add(rbTestPolicy, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        policyPanel.add(lbTestPolicy, new GridBagConstraints(0, 2, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 25, 5, 0), 0, 0));
        policyPanel.add(rbActivatePolicy, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        policyPanel.add(lbActivatePolicy, new GridBagConstraints(0, 4, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 25, 5, 0), 0, 0));

        TitledBorder titledBorder;
        titledBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                        "LockDownPanel.policyMode"));
        policyPanel.setBorder(titledBorder);
        newPanel.add( policyPanel, BorderLayout.CENTER);

        return newPanel;
    }

    /**
     * Sets up the approved-list table, its scroll pane and its add and remove buttons. The Remove
     * button depends on both the selection and the current mode.
     */
    private JPanel initGUI_FingerprintList() {
        tmFingerprintList.setColumnNames(COL_NAMES_FINGERPRINTLIST);
        tmFingerprintList.setEditMode(true);
        tmFingerprintList.addMouseListenerToHeaderInTable( tbFingerprintList);
        tbFingerprintList.setModel(tmFingerprintList);
        // The preferred viewport height is three rows, computed as (row height + row margin) × 3.
        // With a row height of 16 and a margin of 1 that is 51 pixels. The height set here is the
        // extra-files table's, taken from this table's preferred width.
        Dimension size = tbFingerprintList.getPreferredScrollableViewportSize();
        tbExtraFiles.setPreferredScrollableViewportSize( new Dimension( size.width,
                (tbExtraFiles.getRowHeight() + tbExtraFiles.getRowMargin()) * 3));

        tbFingerprintList.getSelectionModel().addListSelectionListener( new ListSelectionListener(){
            public void valueChanged(ListSelectionEvent e) {
                // Re-evaluated on every selection change. Remove becomes available only when the
                // policy is not disabled and at least one row is selected.
                btFingerprintListRemove.setEnabled( !isDisablePolicy() && tbFingerprintList.getSelectedRowCount() > 0);
            }});
        spFingerprintList = new JScrollPane(tbFingerprintList);

        btFingerprintListAdd.setText(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "LockDownPanel.add"));
        btFingerprintListAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addFingerprintListActionPerformed(e);
            }
        });
        // Starts disabled; enableGUI_SettingsAndStatus turns it on once a non-disabled mode is
        // selected.
        btFingerprintListAdd.setEnabled(false);

        btFingerprintListRemove.setText(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "LockDownPanel.remove"));
        btFingerprintListRemove.setEnabled(false);
        btFingerprintListRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeFingerprintListActionPerformed(e);
            }
        });

        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        buttonsPanel.add(btFingerprintListAdd);
        buttonsPanel.add(btFingerprintListRemove);
        UIUtilities.fitJComponent( new JButton[] {btFingerprintListAdd, btFingerprintListRemove});

        JPanel panelFingerprintList = new JPanel();
        panelFingerprintList.setLayout( new BorderLayout());
        panelFingerprintList.setBorder(BorderFactory.createEmptyBorder( 0, 8, 0, 8));

        panelFingerprintList.add(spFingerprintList, BorderLayout.CENTER);
        panelFingerprintList.add(buttonsPanel, java.awt.BorderLayout.SOUTH);

        return panelFingerprintList;
    }

    /**
     * Sets up the extra-files table with Import, Add and Remove buttons. Its layout and selection
     * handling mirror the fingerprint list.
     */
    private JPanel initGUI_ExtraFiles() {
        JPanel panelExtraFiles = new JPanel();
        panelExtraFiles.setBorder(BorderFactory.createEmptyBorder( 0, 8, 0, 8));
        panelExtraFiles.setLayout(new BorderLayout());

        tmExtraFiles.setColumnNames(COL_NAMES_EXTRAFILES);
        tmExtraFiles.setEditMode(true);
        tmExtraFiles.addMouseListenerToHeaderInTable( tbExtraFiles);
        tbExtraFiles.setModel(tmExtraFiles);
        Dimension size = tbExtraFiles.getPreferredScrollableViewportSize();
        // Same three-row height rule as in initGUI_FingerprintList. Here it is applied to the
        // fingerprint table, using the extra-files table's preferred width.
        tbFingerprintList.setPreferredScrollableViewportSize( new Dimension( size.width, (tbFingerprintList.getRowHeight() + tbFingerprintList.getRowMargin()) * 3));

        tbExtraFiles.getSelectionModel().addListSelectionListener( new ListSelectionListener(){
            public void valueChanged(ListSelectionEvent e) {
                btExtraFilesRemove.setEnabled( !isDisablePolicy() && tbExtraFiles.getSelectedRowCount() > 0);
            }});
        spExtraFiles = new JScrollPane(tbExtraFiles);

        btExtraFilesAdd.setText(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "LockDownPanel.add"));
        btExtraFilesAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addExtraFileActionPerformed(e);
            }
        });

        btExtraFilesImport.setText(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "LockDownPanel.import"));
        btExtraFilesImport.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                importExtraFileActionPerformed(e);
            }
        });

        btExtraFilesRemove.setText(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "LockDownPanel.remove"));
        // Remove stays off until the selection listener above or the enable logic finds a selected
        // row outside disabled mode.
        btExtraFilesRemove.setEnabled( false);
        btExtraFilesRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeExtraFileActionPerformed(e);
            }
        });


        JPanel panelExtraFilesButtons = new JPanel();
        panelExtraFilesButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
        panelExtraFilesButtons.add(btExtraFilesImport);
        panelExtraFilesButtons.add(btExtraFilesAdd);
        panelExtraFilesButtons.add(btExtraFilesRemove);
        UIUtilities.fitJComponent( new JButton[] {btExtraFilesImport, btExtraFilesAdd, btExtraFilesRemove});

        panelExtraFiles.add(spExtraFiles, BorderLayout.CENTER);
        panelExtraFiles.add(panelExtraFilesButtons, java.awt.BorderLayout.SOUTH);

        return panelExtraFiles;
    }

    /**
     * Builds the notify checkbox and the extra-message button on one row. The button follows the
     * checkbox state.
     */
    private JPanel initGUI_Notify() {
        cbNotify.setText(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "LockDownPanel.notifyUserIfApplicationIsBlocked"));
        cbNotify.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cbNotify_actionPerformed(e);
            }
        });

        btNotification.setText(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "LockDownPanel.addExtraMessage"));
        // The checkbox is still unselected here, so the button starts disabled. init and the
        // enable logic update it later.
        btNotification.setEnabled( cbNotify.isSelected());
        btNotification.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addExtraMessageActionPerformed(e);
            }
        });

        JPanel panelNotify = new JPanel();
        panelNotify.setLayout(new GridBagLayout());
        // The checkbox takes all the spare width through weight 1.0. This keeps the extra-message
        // button at the right edge, 12 pixels from the border.
        panelNotify.add(cbNotify, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 0, 0));
        panelNotify.add(btNotification, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 12), 0, 0));
        UIUtilities.fitJComponent( new JButton[]{btNotification});
        return panelNotify;
    }

    /**
     * Builds the settings box: whitelist and blacklist radio buttons with descriptions and a
     * dashed separator at the top, the fingerprint table in the centre and the extra-files table
     * at the bottom. The whitelist and blacklist buttons also route to policyMode_actionPerformed.
     */
    private JPanel initGUI_Settings() {
        rbWhitelistPolicy.setText(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "LockDownPanel.enableWhitelistMode"));
        rbWhitelistPolicy.setAlignmentX(Component.LEFT_ALIGNMENT);
        rbWhitelistPolicy.setAlignmentY(0.0F);
        rbWhitelistPolicy.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                policyMode_actionPerformed(e);
            }
        });

        lbWhitelistPolicy.setText(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "LockDownPanel.ifSelectedSystemLockdownProtectionIsWhitelistMode"));
        lbWhitelistPolicy.setEditable(false);
        lbWhitelistPolicy.setOpaque(false);
        lbWhitelistPolicy.setLineWrap(true);
        lbWhitelistPolicy.setWrapStyleWord(true);
        lbWhitelistPolicy.setFont(rbWhitelistPolicy.getFont());
        lbWhitelistPolicy.setAlignmentX(Component.LEFT_ALIGNMENT);
        lbWhitelistPolicy.setAlignmentY(0.0F);

        rbBlacklistPolicy.setText(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "LockDownPanel.enableBlacklistMode"));
        rbBlacklistPolicy.setAlignmentX(Component.LEFT_ALIGNMENT);
        rbBlacklistPolicy.setAlignmentY(0.0F);
        rbBlacklistPolicy.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                policyMode_actionPerformed(e);
            }
        });

        lbBlacklistPolicy.setText(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "LockDownPanel.ifSelectedSystemLockdownProtectionIsBlacklistMode"));
        lbBlacklistPolicy.setEditable(false);
        lbBlacklistPolicy.setOpaque(false);
        lbBlacklistPolicy.setLineWrap(true);
        lbBlacklistPolicy.setWrapStyleWord(true);
        lbBlacklistPolicy.setFont(rbBlacklistPolicy.getFont());
        lbBlacklistPolicy.setAlignmentX(Component.LEFT_ALIGNMENT);
        lbBlacklistPolicy.setAlignmentY(0.0F);

        buttonGroupSecond.add(rbWhitelistPolicy);
        buttonGroupSecond.add(rbBlacklistPolicy);

        JPanel policyPanel = new JPanel( new GridBagLayout());

        policyPanel.add(rbWhitelistPolicy, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        policyPanel.add(lbWhitelistPolicy, new GridBagConstraints(0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 25, 5, 0), 0, 0));
        policyPanel.add(rbBlacklistPolicy, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        policyPanel.add(lbBlacklistPolicy, new GridBagConstraints(0, 3, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 25, 0, 0), 0, 0));

        // The dashed separator sits in row 4, below the blacklist description, with 10-pixel
        // insets on all sides.
        policyPanel.add(dashLine, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));

        JPanel panelSettings = new JPanel( new BorderLayout());
        TitledBorder titledBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
        MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                        "LockDownPanel.settingsTitle"));
        panelSettings.setBorder(titledBorder);
        // The two table sections are built here, so both scroll panes exist once this method
        // returns. jbInit relies on that when it calls adjustSize.
        JPanel panelFingerprintList = initGUI_FingerprintList();
        JPanel panelExtraFiles = initGUI_ExtraFiles();

        panelSettings.add( policyPanel, BorderLayout.NORTH);
        panelSettings.add( panelFingerprintList, BorderLayout.CENTER);
        panelSettings.add( panelExtraFiles, BorderLayout.SOUTH);

        return panelSettings;
    }

    /**
     * Builds the status box: the status text and the exception-list button in row 0, and the
     * notify row below them spanning both columns.
     */
    private JPanel initGUI_Status() {
        JPanel panelNotify = initGUI_Notify();

        taStatus.setEditable(false);
        taStatus.setOpaque(false);
        taStatus.setLineWrap(true);
        taStatus.setWrapStyleWord(true);
        // Uses the button font so the status text matches the rest of the box, instead of a text
        // area's default font.
        taStatus.setFont(btViewExceptionList.getFont());

        btViewExceptionList.setText(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "LockDownPanel.viewExceptionList"));
        btViewExceptionList.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                viewExceptionListActionPerformed(e);
            }
        });

        JPanel panelStatus = new JPanel();
        panelStatus.setLayout(new GridBagLayout());

        TitledBorder titledBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148,
                145, 140)),
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                        "LockDownPanel.status"));
        panelStatus.setBorder(titledBorder);

        panelStatus.add(taStatus, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 8, 0, 0), 0, 0));
        panelStatus.add(btViewExceptionList, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 12), 0, 0));

        panelStatus.add(panelNotify, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));

        return panelStatus;
    }

    /**
     * Applies the COL_SIZE fractions to both tables, based on each scroll pane's preferred width
     * at construction time.
     */
    private void adjustSize() {
        UIUtilities.setTableColumnWidth(tbFingerprintList, COL_SIZE, (int) spFingerprintList.getPreferredSize().getWidth());
        UIUtilities.setTableColumnWidth(tbExtraFiles, COL_SIZE, (int) spExtraFiles.getPreferredSize().getWidth());
    }

    /**
     * Returns true only after every setting has been written into lockdownObj. It returns false
     * when a validation check fails, when the user declines a confirmation, or when writing
     * throws. The checks run in a fixed order: web-service confirmation on disable, empty lists on
     * activate, size limits, then activation warnings. Only then does it write.
     */
    public boolean savePane() {
        List<LockdownFileListObject> fingerprintList = Cast.cast( tmFingerprintList.getAllRows());
        List<LockdownFileListObject> extraFiles = Cast.cast( tmExtraFiles.getAllRows());

        // Applies only when switching to disabled from a saved policy that was not disabled. Each
        // fingerprint row whose image comes from the web service asks for its own confirmation,
        // and declining any one of them aborts the whole save.
        if( rbDisablePolicy.isSelected() && lockdownObj != null && !lockdownObj.isPolicyDisabled()) {
            for( int i = 0; fingerprintList != null && i < fingerprintList.size(); i ++) {
                LockdownFileListObject lockDownObj = (LockdownFileListObject) fingerprintList.get(i);
                if (lockDownObj.getImage() != null && ComputerImage.WEBSERVICE.equals(lockDownObj.getImage().getOptSource())) {

                        Object[] obj = {lockDownObj.getName()};
                        // showConfirmDialog returns 0 for Yes. No, or closing the dialog, gives a
                        // non-zero result and cancels the save.
                        if(0 != JOptionPane.showConfirmDialog(Manager.getFrame(),
                            MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog","LockDownPanel.warning.fingerprintlistFromWebserviceDisable"),obj),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog","LockDownPanel.warning"),JOptionPane.YES_NO_OPTION)) {
                            return false;
                        }
                }
            }
        }
        // Activation needs at least one entry in either table. For example, one extra file and no
        // fingerprint lists passes, while both empty fails.
        if( rbActivatePolicy.isSelected()) {
            boolean isEmptyFingerprintList = fingerprintList == null || fingerprintList.size() < 1;
            boolean isEmptyExtraFiles = extraFiles == null || extraFiles.size() < 1;
            if( isEmptyFingerprintList && isEmptyExtraFiles) {
                JOptionPane.showMessageDialog(Manager.frame,
                        warningMessageEmptyApplicationList,
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog","LockDownPanel.error"),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }

        // The fingerprint limit is fixed at 512. The extra-files limit comes from properties and
        // falls back to 512 when the property is zero or negative, so a property of 0 with 513
        // extra files is rejected. Both failures show the same message text filled with the limit.
        int maxCount = 512;
        if( fingerprintList != null && fingerprintList.size() > maxCount) {
            Object[] obj = {maxCount};
            JOptionPane.showMessageDialog( Manager.getFrame(),
                    MessageFormat.format( MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                            "LockDownPanel.tooManyFileFingerprintsAreSelected"),
                            obj),
                            MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                    "LockDownPanel.error"),
                                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        maxCount = ScmProperties.getSystemLockdownMaxCountExtrafiles();
        if( maxCount <= 0)
            maxCount = 512;
        if( extraFiles != null && extraFiles.size() > maxCount) {
            Object[] obj = {maxCount};
            JOptionPane.showMessageDialog(Manager.getFrame(),
                    MessageFormat.format( MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "LockDownPanel.tooManyFileFingerprintsAreSelected"),
                    obj),
                    MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "LockDownPanel.error"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Activation warnings are chosen in this order. A missing or invalid object gives "not
        // tested yet". If the object is not already activated, the checks are a test shorter than
        // a day, then recorded exceptions, then deleted items. If it is already activated, deleted
        // items are examined. Only the first matching case sets the message.
        if( rbActivatePolicy.isSelected()) {
            boolean showWarning = false;
            String warningMessage = "";
            if( lockdownObj != null && lockdownObj.isValid()) {
                if( !lockdownObj.isPolicyActivated()) {
                    // Index 0 of the returned array is used as the exception count and index 1 as
                    // the elapsed test time in milliseconds.
                    long []exceptionRet = lockdownObj.getExceptionCount( groupId);
                    long exceptionCnt = exceptionRet[0];
                    long elapsedTime = exceptionRet[1];
                    // 1000 × 60 × 60 × 24 = 86,400,000 ms, which is one day and fits in an int. An
                    // elapsed time of 3,600,000 ms (one hour) therefore triggers the short-test
                    // warning before the exception count is looked at.
                    if( elapsedTime < 1000 * 60 * 60 * 24) {
                        showWarning = true;
                        warningMessage = MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                "LockDownPanel.theSystemLockdownTestingHasBeenRunningLessThan1Day");
                    } else if( exceptionCnt > 0) {
                        showWarning = true;
                        warningMessage = MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                "LockDownPanel.theCurrentTestHasExceptionHappened");
                    } else if( lockdownObj.hasDeletedItem( fingerprintList, extraFiles)) {
                        showWarning = true;
                        warningMessage = MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                "LockDownPanel.thereAreItemsInFileFingerpringList");
                    }
                } else {
                    // Index 0 holds the removed fingerprint entries and index 1 the removed extra
                    // files; hasNormalMode casts them to AppliedImage and AdditionalAllowedFile.
                    // When nothing was removed the empty branch below runs and no warning is
                    // raised.
                    List<List<ConfigObject>> deletedLists = lockdownObj.getDeletedItems( fingerprintList, extraFiles);
                    if( deletedLists == null || ((deletedLists.get( 0) == null || deletedLists.get( 0).size() <= 0) &&
                                                 (deletedLists.get( 1) == null || deletedLists.get( 1).size() <= 0))) {
                    } else {
                        // A removed entry that is in normal mode rather than test-before-removal
                        // mode gets the strongest warning. Otherwise, a running test shorter than
                        // a day, or one with exceptions, is reported as in the not-activated case.
                        if( hasNormalMode( deletedLists)) {
                            showWarning = true;
                            warningMessage = MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                            "LockDownPanel.thereAreItemsDeletedWithoutTesting");
                        } else if( lockdownObj.hasTestRunning()) {
                            long []exceptionRet = lockdownObj.getExceptionCount( groupId);
                            if( exceptionRet[1] < 1000 * 60 * 60 * 24) {
                                showWarning = true;
                                warningMessage = MessageResources.getInstance().getString(
                                        "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                        "LockDownPanel.theSystemLockdownTestingHasBeenRunningLessThan1Day");
                            } else if( exceptionRet[0] > 0) {
                                showWarning = true;
                                warningMessage = MessageResources.getInstance().getString(
                                        "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                        "LockDownPanel.theCurrentTestHasExceptionHappened");
                            }
                        }
                    }
                }
            } else {
                showWarning = true;
                warningMessage = MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                        "LockDownPanel.theCurrentSettingHasNotBeenTestedYet");
            }
            // The chosen reason is inserted into the confirmation text as parameter 0. Any answer
            // other than Yes cancels the save, and lockdownObj is left untouched.
            if( showWarning) {
                Object[] obj = { warningMessage};
                String str = MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                        "LockDownPanel.doYouWantToActivateTheSystemLockdownPolicy");
                String fm = MessageFormat.format( str, obj);
                if( 0 != JOptionPane.showConfirmDialog( Manager.getFrame(), fm,
                        MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                "LockDownPanel.systemLockdown"),
                                JOptionPane.YES_NO_OPTION)) {
                    return false;
                }
            }
        }
        try {
            // An unusable or absent object is replaced here, so the settings are written into a
            // fresh instance. The earlier activation checks treated that case as "not tested yet".
            if( lockdownObj == null || !lockdownObj.isValid())
                lockdownObj = ComputerLockdownProtectionObject.newInstance();

            // policy modes: 0 = disabled, 1 = activated, 2 = testing
            int mode = 0;
            if( rbTestPolicy.isSelected()) {
                mode = 2;
            } else if( rbActivatePolicy.isSelected()) {
                mode = 1;
            }
            // The last-test modified time is reset when the mode changes or when any entry is
            // added, changed or removed compared with the stored lists. Saving unchanged settings
            // keeps the existing time.
            if(    lockdownObj.isModeChanged( mode)
                || lockdownObj.hasNewItem( fingerprintList, extraFiles, 0)
                || lockdownObj.hasChangeItem( fingerprintList, extraFiles)
                || lockdownObj.hasDeletedItem( fingerprintList, extraFiles))
                lockdownObj.resetLastTestModifiedTime();

            // Uses the same mapping as the mode value computed above: disabled 0, testing 2,
            // activated 1.
            if( rbDisablePolicy.isSelected()) {
                lockdownObj.setPolicyMode( 0);
            } else if( rbTestPolicy.isSelected()) {
                lockdownObj.setPolicyMode( 2);
            } else if( rbActivatePolicy.isSelected()) {
                lockdownObj.setPolicyMode( 1);
            }

            // Writes the remaining settings in sequence. The extra message is stored even when
            // notification is off, and the file lists go in last.
            lockdownObj.setBlacklistEnabled( rbBlacklistPolicy.isSelected());
            lockdownObj.setNotifyUser( cbNotify.isSelected(), extraMessage);
            lockdownObj.setFileList(fingerprintList, extraFiles);
            System.out.println("LockDownPanel>> savePane: Done!");
            return true;
        } catch( Throwable ex) {
            System.out.println("LockDownPanel>> savePane: Error-> Throwable!");
            ex.printStackTrace();
            JOptionPane.showMessageDialog(Manager.getFrame(),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                            "LockDownPanel.failedToSaveTheDataForSystemLockdown"),
                            MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                    "LockDownPanel.error"),
                                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * Scans both removed lists and returns true on the first entry whose effective mode is NORMAL.
     * An entry's own optMode wins over its default mode when set, so an entry with optMode null
     * and defMode NORMAL counts as normal.
     */
    private boolean hasNormalMode( List<List<ConfigObject>> deletedLists) {
        List<ConfigObject> deletedWhiteList = deletedLists.get( 0);
        if( deletedWhiteList != null) {
            for( Iterator<ConfigObject> it = deletedWhiteList.iterator(); it.hasNext();) {
                AppliedImage image = (AppliedImage) it.next();
                Integer mode = image.getOptMode();
                if( mode == null)
                    mode = image.getDefMode();
                if( mode.equals( AppliedImage.NORMAL))
                    return true;
            }
        }

        List<ConfigObject> deletedFile = deletedLists.get( 1);
        if( deletedFile != null) {
            for( Iterator<ConfigObject> it = deletedFile.iterator(); it.hasNext();) {
                AdditionalAllowedFile file = (AdditionalAllowedFile) it.next();
                Integer mode = file.getOptMode();
                if( mode == null)
                    mode = file.getDefMode();
                if( mode.equals( AdditionalAllowedFile.NORMAL))
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns the object as last set by setObject or as replaced by savePane. It can be null.
     */
    public ComputerLockdownProtectionObject getLockdownObject() {
        return lockdownObj;
    }

    /**
     * One-way switch. It disables every component in the panel now and makes later enable passes
     * keep editing controls off.
     */
    public void setReadOnly() {
        isReadOnly = true;
        UIUtilities.setContainerStatus( this, false);
    }

    /**
     * The group id array is cloned, so later changes to the caller's array do not affect the ids
     * this panel uses. init adds the object's rows to the table models without removing existing
     * rows here.
     */
    public void setObject( ComputerLockdownProtectionObject lockdownObj, String[] groupId) {
        this.lockdownObj = lockdownObj;
        this.groupId = groupId == null ? null : (String[]) groupId.clone();
        init();
    }

    /**
     * Copies the object's settings into the widgets and then runs the enable logic. With a null or
     * disabled object the status says no test is running and the disabled mode is selected.
     */
    private void init() {
        if( lockdownObj == null || lockdownObj.isDisabled()){
            taStatus.setText(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "LockDownPanel.thereIsNoTestRunning"));
            rbDisablePolicy.setSelected( true);
        }

        if( lockdownObj != null) {
            // Exactly one of the two list-mode buttons ends up selected, driven by the single
            // blacklist flag.
            rbBlacklistPolicy.setSelected( lockdownObj.isBlacklistEnabled());
            rbWhitelistPolicy.setSelected( !lockdownObj.isBlacklistEnabled());
            cbNotify.setSelected( lockdownObj.needNotifyUser());
            extraMessage = lockdownObj.getExtraMessage();
            btNotification.setEnabled( cbNotify.isSelected());

            // Rows from the whitelist go into the fingerprint table and rows from the extra-files
            // list into the extra-files table, in list order. A null list adds nothing.
            ArrayList<LockdownFileListObject> list = lockdownObj.getWhiteList();
            if( list != null) {
                for( int i = 0; i < list.size(); i++) {
                    LockdownFileListObject o = (LockdownFileListObject) list.get( i);
                    tmFingerprintList.addRow(o);
                }
            }

            list = lockdownObj.getExtraFiles();
            if( list != null) {
                for( int i = 0; i < list.size(); i++) {
                    LockdownFileListObject o = (LockdownFileListObject) list.get( i);
                    tmExtraFiles.addRow(o);
                }
            }

            // Inside the button group a setSelected(false) call cannot clear the current choice.
            // Only a true flag changes the selection, so if all three flags are false the earlier
            // choice (disabled by default) stays selected.
            rbDisablePolicy.setSelected( lockdownObj.isPolicyDisabled());
            rbTestPolicy.setSelected( lockdownObj.isPolicyTesting());
            rbActivatePolicy.setSelected( lockdownObj.isPolicyActivated());
        }

        // Sets the enabled state of every control for the loaded mode and then refreshes the
        // status text.
        enableGUI_SettingsAndStatus();
        refreshStatus();
    }

    /**
     * Shows the object's status string for the current groups while a test counts as running, and
     * the "no test running" text otherwise.
     */
    private void refreshStatus() {
        if( !isTestingRunning()) {
            taStatus.setText(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "LockDownPanel.thereIsNoTestRunning"));
        } else {
            taStatus.setText( lockdownObj.getStatusDisplayString( groupId));
        }
    }

    /**
     * Returns true only for a present, non-disabled object that is in testing mode or reports a
     * running test. An activated object with no running test returns false.
     */
    private boolean isTestingRunning() {
        boolean canView = true;
        if( lockdownObj == null || lockdownObj.isDisabled()) {
            canView = false;
        } else if( !lockdownObj.isPolicyTesting() && !lockdownObj.hasTestRunning()) {
            canView = false;
        }
        return canView;
    }

    /**
     * Removes the selected rows one at a time, always taking the current first selected row. The
     * loop relies on removeRow also dropping that row from the selection. A web-service row asks
     * for confirmation, and declining stops the loop: that row and any later selected rows stay,
     * while rows already removed remain removed.
     */
    private void removeFingerprintListActionPerformed(ActionEvent e) {
        while( tbFingerprintList.getSelectedRow() > -1){
            int row = tbFingerprintList.getSelectedRow();

            // images from the web service need a confirmation before removal
            LockdownFileListObject lockDownObj = (LockdownFileListObject) tmFingerprintList.getRow(row);
            if (lockDownObj.getImage() != null && ComputerImage.WEBSERVICE.equals(lockDownObj.getImage().getOptSource())) {
                if(0 != JOptionPane.showConfirmDialog(Manager.getFrame(),
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog","LockDownPanel.warning.fingerprintlistFromWebserviceRemove"),
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog","LockDownPanel.warning"),JOptionPane.YES_NO_OPTION)) {
                    return;
                }
            }

            tmFingerprintList.removeRow(row);
        }
    }

    /**
     * Offers only pool images that are not already in the table. If none are left an error is
     * shown and nothing opens. Otherwise the library dialog runs, and the chosen object is
     * appended unless an equal row already exists, in which case it is only logged.
     */
    private void addFingerprintListActionPerformed(ActionEvent e) {
        try {
            ArrayList<ComputerImage> list = WhiteListHandler.getComputerImagesFromPool();
            if (hasNoMoreWhiteListsToBeAdded(list)) {
                JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.dialog.policydialog", "LockDownPanel.fingerprintlistEmpty"), MessageResources.getInstance()
                        .getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                "LockDownPanel.error"), JOptionPane.ERROR_MESSAGE);
                return;
            }

            LockdownWhiteListDlg dlg = new LockdownWhiteListDlg(this, Manager.getFrame(), MessageResources
                    .getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                            "LockDownPanel.listsOfApprovedExecutablesPolicyLibrary"), true);
            // isOk and getSelectedObject are read right after setVisible returns, so the result is
            // available only once the dialog has closed.
            dlg.setVisible(true);
            if (!dlg.isOk())
                return;
            LockdownFileListObject obj = (LockdownFileListObject) dlg.getSelectedObject();
            if (!hasWhiteList(obj)) {
                tmFingerprintList.addRow(obj);
            } else {
                System.out.println("LockDownPanel>> addFingerprintListActionPerformed: ignore! image id=" + obj.getId()
                        + ", name=" + obj.getName());
            }
        } catch (HeadlessException ex) {
            ex.printStackTrace();
        } catch (ConsoleException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Wraps each pool image with the test-before flag false and checks it against the table with
     * hasWhiteList. It returns false on the first image not yet present. An empty pool returns
     * true, which produces the "list empty" error.
     */
    private boolean hasNoMoreWhiteListsToBeAdded(List<ComputerImage> whiteList) {
        for (int i = 0; i < whiteList.size(); i++) {
            LockdownFileListObject lockDownFileListObject = new LockdownFileListObject(whiteList.get(i), false);
            if (!hasWhiteList(lockDownFileListObject))
                return false;
        }
        return true;
    }

    /**
     * Removes the selected rows one at a time, as in the fingerprint version but without any
     * confirmation. It relies on removeRow clearing the removed row from the selection.
     */
    private void removeExtraFileActionPerformed(ActionEvent e) {
        while( tbExtraFiles.getSelectedRow() > -1){
            int row = tbExtraFiles.getSelectedRow();
            tmExtraFiles.removeRow(row);
        }

    }

    /**
     * Lets the user pick a text file and passes it to importApplicationsFromFile. The filter shows
     * directories and paths ending in ".txt" with exact case, so "LIST.TXT" is hidden.
     */
    private void importExtraFileActionPerformed(ActionEvent e) {
        JFileChooser fc = new JFileChooser();
        fc.setAcceptAllFileFilterUsed(false);
        fc.setFileFilter( new FileFilter(){
            public boolean accept(File f) {
                if (f.isDirectory() || f.getPath().endsWith( ".txt"))
                    return true;
                else
                    return false;
            }

            public String getDescription() {
                return MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                        "LockDownPanel.fileTypeDesc");
            }});
        fc.setApproveButtonText( com.ralrora.scm.console.util.UIText.get( 2048));
        fc.setDialogTitle(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "LockDownPanel.importDialogTitle"));
        fc.updateUI();
        // showDialog returns 0 (APPROVE_OPTION) only when the user confirms. Cancel or closing the
        // dialog imports nothing.
        if( 0 == fc.showDialog( Manager.frame, null)) {
            if( fc.getSelectedFile() != null) {
                File selectFile = fc.getSelectedFile();
                importApplicationsFromFile( selectFile);
            }
        }
    }

    /**
     * Reads the file with the platform default charset, one entry per line: a name, then an
     * optional test-before flag and an optional regex flag separated by spaces. Import is
     * all-or-nothing, so one skipped line rejects the file and no rows are added.
     */
    private void importApplicationsFromFile(File file) {
        FileInputStream fis = null;
        BufferedReader inputFileReader = null;
        String delema = " ";
        try {
            fis = new FileInputStream(file);
            inputFileReader = new BufferedReader(new InputStreamReader(fis, Charset.defaultCharset()));

            String line = null;
            int totalCount = 0;
            int validCount = 0;
            ArrayList<LockdownFileListObject> objectList = new ArrayList<LockdownFileListObject>();

            while ((line = inputFileReader.readLine()) != null) {

                totalCount++;
                String name = null;
                String testBefore = null;
                String useRegularEx = null;
                int nameBegin = 0;
                // An unquoted name ends at the first space. For example, in "calc.exe 1 Y" nameEnd
                // is 8, so the name is "calc.exe" and the rest is "1 Y". A line that starts with a
                // space gives nameEnd 0, and the whole trimmed line becomes the name.
                int nameEnd = line.indexOf(delema);

                // A quoted name runs from just after the first quote to the next quote, and any
                // text before the opening quote is ignored. For example, "\"C:\\Program
                // Files\\a.exe\" yes" gives the name C:\Program Files\a.exe and the flag "yes". A
                // quote as the last character, or a missing closing quote, skips the line.
                int quotePosition = line.indexOf("\"");
                if( quotePosition >= 0) {
                    nameBegin = quotePosition + 1;
                    if( nameBegin >= line.length())
                        continue;
                    nameEnd = line.indexOf("\"", nameBegin);
                    if( nameEnd == -1)
                        continue;
                }

                // No space found (-1), or a space at position 0, means the whole line is the name.
                if( nameEnd <= 0 || nameEnd >= line.length())
                    nameEnd = line.length();

                name = line.substring(nameBegin, nameEnd).trim();
                // Blank lines, and lines with only whitespace or an empty quoted name, are
                // skipped. Skipped lines still count toward totalCount, so even a trailing blank
                // line makes the import fail.
                if( name.length() <= 0)
                    continue;

                // The flags start one character past the name's end, clamped to the line length.
                // The remainder is split on single spaces, so "1  Y" yields "1", "" and "Y", which
                // makes the regex flag the empty string and therefore false.
                int exclusiveBegin = nameEnd + 1;
                if( exclusiveBegin > line.length())
                    exclusiveBegin = line.length();
                String[] nameExclusive = line.substring( exclusiveBegin).trim().split( delema);
                if( nameExclusive.length > 0)
                    testBefore = nameExclusive[0];
                if( nameExclusive.length > 1)
                    useRegularEx = nameExclusive[1];

                LockdownFileListObject obj = constructFimeNameMatchEntry( name, testBefore, useRegularEx);
                objectList.add(obj);
                validCount++;
            }
            // totalCount includes skipped lines and validCount does not. Any mismatch shows the
            // invalid-file error and discards every parsed entry.
            if (validCount != totalCount) {
                JOptionPane.showMessageDialog(Manager.frame, MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.dialog.policydialog", "LockDownPanel.invalidFile"),
                        MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                "LockDownPanel.error"), JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Rows are added only after the whole file has parsed. Each added row replaces an
            // existing row with the same name, ignoring case.
            for( int i = 0; i < validCount; i++) {
                LockdownFileListObject obj = (LockdownFileListObject) objectList.get( i);
                addToExtraFilesTable(obj);
            }

        } catch( Throwable ex) {
            System.out.println("LockDownPanel>> savePane: Error-> Throwable!");
            ex.printStackTrace();
            JOptionPane.showMessageDialog(Manager.frame,
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                            "LockDownPanel.failedToSaveTheDataForSystemLockdown"),
                            MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                    "LockDownPanel.error"),
                                    JOptionPane.ERROR_MESSAGE);
            return;
        } finally {
            // Runs on every path, including early returns. The reader and the stream may still be
            // null if opening the file failed.
            IOUtilities.closeReader( inputFileReader);
            IOUtilities.closeInputStream( fis);
        }
    }

    /**
     * Builds an enabled name-match entry from one parsed line. Each flag is true only for "1",
     * "Y", "True" or "Yes" ignoring case. Null, empty or any other text counts as false, so "no"
     * and "0" both mean off.
     */
    private LockdownFileListObject constructFimeNameMatchEntry( String name, String testBefore, String useRegularEx) {
        OpFileNameMatchEntity nameEntity = new OpFileNameMatchEntity();
        nameEntity.setOptEnable(true);
        nameEntity.setKeyString(name);
        boolean bUseRegularEx = false;
        if( useRegularEx != null) {
            if( useRegularEx.equalsIgnoreCase("1") || useRegularEx.equalsIgnoreCase("Y") ||
                    useRegularEx.equalsIgnoreCase("True") || useRegularEx.equalsIgnoreCase("Yes"))
                bUseRegularEx = true;
        }

        // The regex flag selects the REG_EX match method, and its absence selects NORMAL matching.
        if( bUseRegularEx)
            nameEntity.setOptMethod(OpFileNameMatchEntity.REG_EX);
        else
            nameEntity.setOptMethod(OpFileNameMatchEntity.NORMAL);
        boolean bTestBefore = false;
        if( testBefore != null) {
            if( testBefore.equalsIgnoreCase("1") || testBefore.equalsIgnoreCase("Y") ||
                    testBefore.equalsIgnoreCase("True") || testBefore.equalsIgnoreCase("Yes"))
                bTestBefore = true;
        }
        LockdownFileListObject obj = new LockdownFileListObject(nameEntity, bTestBefore);
        return obj;
    }

    /**
     * Removes the first existing row whose name matches ignoring case, then appends the new entry.
     * A replaced entry therefore moves to the end of the table. Importing "A.EXE" over "a.exe"
     * keeps only the new row.
     */
    private void  addToExtraFilesTable( LockdownFileListObject obj) {
        int count = tmExtraFiles.getRowCount();
        for( int i = 0; i < count; i ++) {
            LockdownFileListObject objTable = (LockdownFileListObject) tmExtraFiles.getRow(i);
            if( objTable.getName().equalsIgnoreCase( obj.getName())) {
                tmExtraFiles.removeRow(i);
                break;
            }
        }
        tmExtraFiles.addRow( obj);
    }


    /**
     * Reads isOk directly after building the editor dialog, without calling setVisible here. The
     * new entry always starts with the test-before flag false. Unlike imported entries, it is
     * appended without replacing rows of the same name.
     */
    private void addExtraFileActionPerformed(ActionEvent e) {
        StringConditionEditorDlg dlg = new StringConditionEditorDlg( 5);
        if( dlg.isOk() ) {
            OpFileNameMatchEntity entity = (OpFileNameMatchEntity) dlg.getFileNameMatchEntity();
            if( entity == null)
                return;
            LockdownFileListObject obj = new LockdownFileListObject( entity, false);
            tmExtraFiles.addRow( obj);
        }
        dlg.dispose();
    }

    /**
     * Opens the text dialog pre-filled with the current message. Only an OK result replaces
     * extraMessage, and the new text reaches the object only on the next successful savePane.
     */
    private void addExtraMessageActionPerformed(ActionEvent e) {
        AdditionalTextDialog dlg = new AdditionalTextDialog(
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                        "LockDownPanel.titleAddExtraMessage"),
                        extraMessage,
                        128);
        if( dlg.isOk()) {
            extraMessage = dlg.getAdditionalText();
        }
        dlg.dispose();
    }

    /**
     * Keeps the extra-message button in step with the checkbox. The enable logic also requires the
     * checkbox itself to be enabled.
     */
    private void cbNotify_actionPerformed(ActionEvent e) {
        btNotification.setEnabled( cbNotify.isSelected());
    }

    /**
     * When no test counts as running, an error is shown and the status text is replaced, but the
     * exception dialog still opens afterwards. After the dialog closes the status is refreshed,
     * since the dialog may have changed the exception data it reports.
     */
    private void viewExceptionListActionPerformed(ActionEvent e) {
        if( !isTestingRunning()) {
            JOptionPane.showMessageDialog(Manager.getFrame(),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                            "LockDownPanel.thereIsNoTestRuunng"),
                            MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                    "LockDownPanel.error"),
                                    JOptionPane.ERROR_MESSAGE);
            taStatus.setText(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "LockDownPanel.thereIsNoTestRunningForNow"));
        }

        LockdownViewExceptionsDlg dlg = new LockdownViewExceptionsDlg(Manager.getFrame(), MessageResources.getInstance()
                .getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LockDownPanel.excptionList"), true);
        // Passes the current object, the cloned group ids and the read-only flag, so the dialog is
        // scoped to the same groups and editing rights as the panel.
        dlg.init(lockdownObj, groupId, isReadOnly);
        dlg.setVisible(true);
        refreshStatus();
    }

    /**
     * Every mode and list-mode button routes here, so any radio button click recomputes which
     * controls are enabled.
     */
    private void policyMode_actionPerformed(ActionEvent e) {
        enableGUI_SettingsAndStatus();
    }

    /**
     * Maps the selected mode to the two flags: disabled turns everything off, testing enables
     * editing but hides the test-before column, and activated enables editing with the column
     * shown. Read-only keeps editing off in both enabled modes. If neither test nor activate is
     * selected outside disabled mode, activate is selected first.
     */
    private void enableGUI_SettingsAndStatus() {
        boolean disable = isDisablePolicy();
        if( disable) {
            enableGUI_SettingsAndStatus( false, false);
            return;
        }

        if( !rbTestPolicy.isSelected() && !rbActivatePolicy.isSelected())
            rbActivatePolicy.setSelected( true);

        boolean test = isTestPolicy();
        if( test) {
            enableGUI_SettingsAndStatus( !isReadOnly, false);
            return;
        }

        boolean activate = isActivatePolicy();
        if( activate) {
            enableGUI_SettingsAndStatus( !isReadOnly, true);
            return;
        }
    }

    /**
     * enabled switches the widgets on or off. tableEditable controls whether the test-before
     * column is visible and whether the table models accept edits. Enabled tables take a fresh
     * JTable's default background, and disabled tables take the settings panel's background so
     * they look greyed out.
     */
    private void enableGUI_SettingsAndStatus( boolean enabled, boolean tableEditable) {
        if(enabled)
            tbFingerprintList.setBackground( new JTable().getBackground());
        else
            tbFingerprintList.setBackground( panelSettings.getBackground());

        showTestForRemoveColumn( tbFingerprintList, tableEditable);
        tbFingerprintList.setEnabled( enabled);
        tmFingerprintList.setEditMode( tableEditable);
        btFingerprintListAdd.setEnabled( enabled);
        // Remove buttons also need a current selection, so switching modes never enables them
        // while no row is selected.
        btFingerprintListRemove.setEnabled(enabled && tbFingerprintList.getSelectedRowCount() > 0);

        if(enabled)
            tbExtraFiles.setBackground( new JTable().getBackground());
        else
            tbExtraFiles.setBackground( panelSettings.getBackground());

        showTestForRemoveColumn( tbExtraFiles, tableEditable);
        rbWhitelistPolicy.setEnabled( enabled);
        lbWhitelistPolicy.setEnabled( enabled);
        rbBlacklistPolicy.setEnabled( enabled);
        lbBlacklistPolicy.setEnabled( enabled);
        tbExtraFiles.setEnabled( enabled);
        tmExtraFiles.setEditMode( tableEditable);
        btExtraFilesAdd.setEnabled( enabled);
        btExtraFilesImport.setEnabled( enabled);
        btExtraFilesRemove.setEnabled(enabled && tbExtraFiles.getSelectedRowCount() > 0);
        // Notification applies only in activate mode. For example, in testing mode with editing
        // allowed the checkbox is off, and so is the extra-message button.
        cbNotify.setEnabled( enabled && rbActivatePolicy.isSelected());
        btNotification.setEnabled( enabled && cbNotify.isEnabled() && cbNotify.isSelected());
        refreshStatus();
        // This follows the object's own enabled state rather than the selected radio button, so
        // unsaved mode changes do not affect it.
        btViewExceptionList.setEnabled( lockdownObj != null && lockdownObj.isEnabled());
    }

    private boolean isDisablePolicy() {
        return rbDisablePolicy.isSelected();
    }

    private boolean isTestPolicy() {
        return rbTestPolicy.isSelected();
    }

    private boolean isActivatePolicy() {
        return rbActivatePolicy.isSelected();
    }

    /**
     * Linear scan of the fingerprint table that uses the row objects' equals. An empty table
     * returns false at once.
     */
    public boolean hasWhiteList( LockdownFileListObject obj) {
        int count = tmFingerprintList.getRowCount();
        if( count < 1)
            return false;
        for( int i = 0; i < count; i++) {
            LockdownFileListObject row = (LockdownFileListObject) tmFingerprintList.getRow( i);
            if( row.equals( obj))
                return true;
        }
        return false;
    }

    /**
     * Columns removed from a table's column model are kept here so they can be re-added later.
     * Each field stays null until its table's second column is hidden for the first time.
     */
    TableColumn columnTestForRemoveForWhiteList = null;
    TableColumn columnTestForRemoveForExtraFile = null;

    /**
     * Hiding removes column 1 when the table shows more than one column, caching it first. Showing
     * re-adds the cached column only when a single column remains. For example, going from
     * activate to test drops the column, and going back to activate restores it. A table whose
     * column was never hidden is left as it is.
     */
    private void showTestForRemoveColumn( JTable table, boolean show) {
        TableColumn col = table == tbFingerprintList ? columnTestForRemoveForWhiteList : columnTestForRemoveForExtraFile;
        TableColumnModel cm = table.getColumnModel();
        int count = cm.getColumnCount();
        if( show && count < 2 && col != null) {
            cm.addColumn( col);
            return;
        }
        if( !show && count > 1) {
            if( col == null) {
                col = cm.getColumn( 1);
                if( table == tbFingerprintList)
                    columnTestForRemoveForWhiteList = col;
                else
                    columnTestForRemoveForExtraFile = col;
            }
            if( col != null)
                cm.removeColumn( col);
            return;
        }
    }
}
