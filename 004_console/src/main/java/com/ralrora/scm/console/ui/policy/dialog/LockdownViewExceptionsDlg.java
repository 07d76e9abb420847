/*
 * Shows a dialog with a read-only, sortable table of lockdown exceptions for a set of group ids, a
 * status text above it and a button that resets the test. The constructor builds the layout
 * through jbInit, and init must then be called with the lockdown object and group ids. init stores
 * them, enables the reset button unless the view is read-only, fills the table through refresh and
 * sizes the columns. refresh and the reset action both read the lockdownObj and groupId fields
 * that init sets.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.logicobject.ComputerLockdownProtectionObject;
import com.ralrora.scm.console.logicobject.LockdownExceptionObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

public class LockdownViewExceptionsDlg extends DialogBase {

    private static final long serialVersionUID = 1L;

    /**
     * Only the width is named; jbInit pairs it with a fixed height of 380.
     */
    private static final int DLG_WIDTH = 900;

    /**
     * the column sizes as fractions of the table width
     */
    private final float[] COL_SIZE = { (float) 0.18, (float) 0.12, (float) 0.1, (float) 0.2, (float) 0.2, (float) 0.2 };
    /**
     * Set by init. Read by refresh, and by the reset action, which clears its last test time.
     */
    private ComputerLockdownProtectionObject lockdownObj = null;
    /**
     * Private copy of the group ids given to init. While it is null, refresh only empties the
     * table and leaves the description text unchanged.
     */
    private String[] groupId = null;

    private final JPanel upPanel = new JPanel();
    private final SortableTableModel tmExceptionTable = new SortableTableModel();
    private final JTable tbExceptionTable = new StripesTable();

    private final JTextArea lbDescription = new JTextArea();
    private final JButton resetBtn = new JButton();
    private final JScrollPane tableSPane = new JScrollPane();

    /**
     * Any exception thrown while building the components is logged and not rethrown, so the dialog
     * can still be constructed with a partial layout.
     */
    public LockdownViewExceptionsDlg(JFrame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            jbInit();
        } catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }
    }

    /**
     * remove the cancel button
     * 
     * @see com.ralrora.scm.console.ui.util.DialogBase#isCancelButtonShown()
     */
    @Override
    protected boolean isCancelButtonShown() {
        // Leaves the OK button as the only standard button, so the dialog is closed through that
        // button.
        return false;
    }

    /**
     * change the text of the "OK" button
     * 
     * @see com.ralrora.scm.console.ui.util.DialogBase#getOkButtonText()
     */
    @Override
    protected String getOkButtonText() {
        return UIText.get(519);
    }

    private void jbInit() throws Exception {
        // Initial text from the resource bundle; refresh replaces it with the lockdown object's
        // status string once group ids are set.
        lbDescription.setText(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog", "LockdownViewExceptionsDlg.theCurrentTestHasBeenRunning"));
        lbDescription.setEditable(false);
        // A non-editable, transparent, wrapping text area with the panel's font reads like a
        // multi-line label that wraps at word boundaries within the dialog width.
        lbDescription.setOpaque(false);
        lbDescription.setLineWrap(true);
        lbDescription.setWrapStyleWord(true);
        lbDescription.setFont(upPanel.getFont());
        lbDescription.setAlignmentX(0);
        lbDescription.setAlignmentY(0);
        lbDescription.setMargin(new Insets(0, 20, 0, 0));

        final JPanel panelReset = new JPanel();
        panelReset.setLayout(new FlowLayout(FlowLayout.RIGHT));
        resetBtn.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "LockdownViewExceptionsDlg.resetTest"));
        // The reset button acts through resetBtnActionPerformed, which needs init to have stored a
        // lockdown object first.
        resetBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                resetBtnActionPerformed();
            }
        });
        panelReset.add(resetBtn);

        // Six localized headers that match the six COL_SIZE fractions by position: time, machine,
        // user, file, process and description.
        String[] COL_NAMES = { MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "LockdownViewExceptionsDlg.time"),
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                        "LockdownViewExceptionsDlg.machineName"),
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                        "LockdownViewExceptionsDlg.userName"),
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                        "LockdownViewExceptionsDlg.fileName"),
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                        "LockdownViewExceptionsDlg.processName"),
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                        "LockdownViewExceptionsDlg.description") };
        tmExceptionTable.setColumnNames(COL_NAMES);
        tmExceptionTable.setEditMode(false);
        // Header clicks are routed to the sortable model, so the user can sort the table by
        // column.
        tmExceptionTable.addMouseListenerToHeaderInTable(tbExceptionTable);
        tbExceptionTable.setModel(tmExceptionTable);
        // With auto-resize off, the widths that init sets are kept as they are, and the scroll
        // pane scrolls horizontally if they exceed the viewport.
        tbExceptionTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        upPanel.setLayout(new BorderLayout());
        upPanel.setBorder(BorderFactory.createEmptyBorder(20, 10, 20, 10));

        tableSPane.getViewport().add(tbExceptionTable);
        upPanel.add(tableSPane, BorderLayout.CENTER);
        upPanel.add(panelReset, BorderLayout.SOUTH);

        final JPanel mainPanel = new JPanel();
        mainPanel.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(lbDescription, BorderLayout.NORTH);
        mainPanel.add(upPanel, BorderLayout.CENTER);

        getContentPane().add(mainPanel, BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
        // Fixed 900 x 380 size, set before centering so the position is computed from the final
        // size.
        setSize(new Dimension(DLG_WIDTH, 380));
        UiUtilities.centerComponent(this);
    }

    /**
     * Call after construction and before the dialog is shown. The table's column widths are set
     * here, after refresh has filled the rows.
     */
    public void init(ComputerLockdownProtectionObject lockdownObj, String[] groupId, boolean isReadOnly) {
        this.lockdownObj = lockdownObj;
        // Cloned so that later changes to the caller's array do not change which groups refresh
        // queries.
        this.groupId = groupId == null ? null : groupId.clone();
        // Read-only mode only disables the reset button; the table and status text are still
        // loaded.
        resetBtn.setEnabled(!isReadOnly);
        refresh();
        int width = tableSPane.getWidth();
        // The scroll pane has no width until it is laid out, so 833 is used instead. COL_SIZE sums
        // to 1.0; for example, 0.18 of 833 gives a first column of about 150 px.
        if (width == 0)
            width = 833;
        UIUtilities.setTableColumnWidth(tbExceptionTable, COL_SIZE, width);
    }

    private void resetBtnActionPerformed() {
        // The last test time is reset before the reload so that the status text and rows reflect
        // the reset.
        lockdownObj.resetLastTestModifiedTime();
        refresh();
    }

    /**
     * reloads the status text and, while a test is running, the exception rows
     */
    private void refresh() {
        // Clearing first keeps repeated refreshes from duplicating rows.
        tmExceptionTable.removeAll();
        if (groupId != null) {
            lbDescription.setText(lockdownObj.getStatusDisplayString(groupId));
            // Exception rows are only listed while a test is running; otherwise the table stays
            // empty and only the status text changes.
            if (lockdownObj.hasTestRunning()) {
                ArrayList<LockdownExceptionObject> list = lockdownObj.getExceptionList(groupId);
                // A null list is treated as having no exceptions.
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        LockdownExceptionObject e = list.get(i);
                        tmExceptionTable.addRow(e);
                    }
                }
            }
        }
    }

    /**
     * @see com.ralrora.scm.console.ui.util.DialogBase#getContentSensitiveHelpToken()
     */
    @Override
    public String getContentSensitiveHelpToken() {
        // Fixed token passed to the help system for this dialog.
        return "sesm_policies_dialog_hdp_hardware_device_protection_add_file_definition_view_unapproved";
    }
}
