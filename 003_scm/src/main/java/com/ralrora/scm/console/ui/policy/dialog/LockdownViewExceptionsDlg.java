/*
 * Builds a dialog that shows a wrapped status text above a sortable, read-only six-column table of
 * lockdown exception rows. A reset button sits below the table, and only an OK button sits at the
 * bottom. The constructor lays out every component through jbInit, but nothing is loaded until
 * init supplies the protection object, the group ids and the read-only flag. refresh is the single
 * path that fills the view: it clears the table, replaces the text with the object's status
 * string, and adds rows only while a test is running. The reset button clears the last test time
 * on the protection object and then calls refresh again, so init must run before the button is
 * used.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.logicobject.ComputerLockdownProtectionObject;
import com.ralrora.scm.console.logicobject.LockdownExceptionObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Component;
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

/**
 * Dialog listing the lockdown exceptions recorded while a test is running.
 */

public class LockdownViewExceptionsDlg extends DialogBase
{
  private static final long serialVersionUID = 1L;

  private static final int DLG_WIDTH = 900;

  /**
   * Fractions of the table width for the six columns, in the same order as COL_NAMES; they add up
   * to 1.0 (0.18 + 0.12 + 0.10 + 3 × 0.20).
   */
  private final float[] COL_SIZE = {0.18f, 0.12f, 0.10f, 0.20f, 0.20f, 0.20f};
  private ComputerLockdownProtectionObject lockdownObj = null;
  /**
   * Group ids passed to both the status query and the exception-list query; init stores a copy, so
   * later changes to the caller's array do not reach this dialog.
   */
  private String[] groupId = null;

  private final JPanel upPanel = new JPanel();
  private final SortableTableModel tmExceptionTable = new SortableTableModel();
  private final JTable tbExceptionTable = new JTable();
  private final JTextArea lbDescription = new JTextArea();
  private final JButton resetBtn = new JButton();
  private final JScrollPane tableSPane = new JScrollPane();

  /**
   * Any exception from building the layout is only printed, so the dialog is still created,
   * possibly with parts of its layout missing.
   */
  public LockdownViewExceptionsDlg(JFrame frame, String title, boolean modal)
  {
    super(frame, title, modal);
    try
    {
      jbInit();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * @return false
   */
  @Override
  protected boolean isCancelButtonShown()
  {
    return false;
  }

  /**
   * @return the text for the OK button
   */
  @Override
  protected String getOkButtonText()
  {
    return UIText.get(519);
  }

  private void jbInit() throws Exception
  {
    // Placeholder text from the resource bundle; refresh overwrites it with the status string from
    // the protection object.
    lbDescription.setText(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.dialog.policydialog", "LockdownViewExceptionsDlg.theCurrentTestHasBeenRunning"));
    lbDescription.setEditable(false);
    lbDescription.setOpaque(false);
    // Wrapping on word boundaries keeps long status text inside the dialog width instead of
    // widening the north area.
    lbDescription.setLineWrap(true);
    lbDescription.setWrapStyleWord(true);
    // Taking the panel's font and turning off opacity makes the read-only text area look like a
    // label on the panel background.
    lbDescription.setFont(upPanel.getFont());
    lbDescription.setAlignmentX(Component.LEFT_ALIGNMENT);
    lbDescription.setAlignmentY(Component.TOP_ALIGNMENT);
    lbDescription.setMargin(new Insets(0, 20, 0, 0));

    JPanel panelReset = new JPanel();
    panelReset.setLayout(new FlowLayout(FlowLayout.RIGHT));
    resetBtn.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
        "LockdownViewExceptionsDlg.resetTest"));
    resetBtn.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        resetBtnActionPerformed();
      }
    });
    panelReset.add(resetBtn);

    final String[] COL_NAMES = {
        MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LockdownViewExceptionsDlg.time"),
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "LockdownViewExceptionsDlg.machineName"),
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "LockdownViewExceptionsDlg.userName"),
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "LockdownViewExceptionsDlg.fileName"),
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "LockdownViewExceptionsDlg.processName"),
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "LockdownViewExceptionsDlg.description"),};
    tmExceptionTable.setColumnNames(COL_NAMES);
    tmExceptionTable.setEditMode(false);
    // Hooks the model's header mouse listener onto the table so clicks on column headers reach the
    // sortable model.
    tmExceptionTable.addMouseListenerToHeaderInTable(tbExceptionTable);
    tbExceptionTable.setModel(tmExceptionTable);
    // With auto-resize off, the column widths set in init are kept as given, and the scroll pane
    // scrolls horizontally if they exceed the view.
    tbExceptionTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    upPanel.setLayout(new BorderLayout());
    upPanel.setBorder(BorderFactory.createEmptyBorder(20, 10, 20, 10));
    tableSPane.getViewport().add(tbExceptionTable);
    upPanel.add(tableSPane, BorderLayout.CENTER);
    upPanel.add(panelReset, BorderLayout.SOUTH);

    JPanel mainPanel = new JPanel();
    mainPanel.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
    mainPanel.setLayout(new BorderLayout());
    mainPanel.add(lbDescription, BorderLayout.NORTH);
    mainPanel.add(upPanel, BorderLayout.CENTER);

    getContentPane().add(mainPanel, BorderLayout.CENTER);
    getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

    // Fixed size of 900 by 380, then centred on screen.
    this.setSize(new Dimension(DLG_WIDTH, 380));
    UiUtilities.centerComponent(this);
  }

  /**
   * Must be called after construction and before the dialog is used; isReadOnly only disables the
   * reset button, since the table is never editable.
   */
  public void init(ComputerLockdownProtectionObject lockdownObj, String[] groupId, boolean isReadOnly)
  {
    this.lockdownObj = lockdownObj;
    this.groupId = groupId == null ? null : (String[]) groupId.clone();
    resetBtn.setEnabled(!isReadOnly);
    refresh();

    // Before the dialog is shown the scroll pane has width 0, so the width falls back to 900 - 67
    // = 833 pixels, which is passed on with COL_SIZE.
    int width = tableSPane.getWidth();
    if (width == 0)
    {
      width = DLG_WIDTH - 67;
    }
    UIUtilities.setTableColumnWidth(tbExceptionTable, COL_SIZE, width);
  }

  /**
   * Resets the test time on the protection object, then reloads so the status text and rows
   * reflect the reset.
   */
  private void resetBtnActionPerformed()
  {
    lockdownObj.resetLastTestModifiedTime();
    refresh();
  }

  private void refresh()
  {
    // Clearing first lets refresh run any number of times without duplicating rows.
    tmExceptionTable.removeAll();
    lbDescription.setText(lockdownObj.getStatusDisplayString(groupId));
    // With no running test the table stays empty; a null exception list leaves it empty in the
    // same way.
    if (lockdownObj.hasTestRunning())
    {
      ArrayList<LockdownExceptionObject> list = lockdownObj.getExceptionList(groupId);
      if (list != null)
      {
        for (int i = 0; i < list.size(); i++)
        {
          LockdownExceptionObject e = list.get(i);
          // Each exception object becomes one row, in list order, and the model derives the column
          // values from it.
          tmExceptionTable.addRow(e);
        }
      }
    }
  }

  @Override
  protected String getContentSensitiveHelpToken()
  {
    return "sesm_policies_dialog_hdp_hardware_device_protection_add_file_definition_view_unapproved";
  }
}
