/*
 * Shows the stored file fingerprint lists in a sortable table and runs the add, edit, delete,
 * export and properties actions on the selected row. refreshModel reloads every list from the
 * database through WhiteListHandler, wrapping each ComputerImage in a WhiteListObject. Column 0
 * holds a warning icon. It is collapsed to zero width unless some row carries a warning. The
 * static arrays supply headers, column mapping and width fractions, and TITLE_DESCRIPTION is the
 * HTML header. Mouse handling forwards clicks on the warning icon to its button and hands
 * double-clicks on a row to executeTask.
 */
package com.ralrora.scm.console.ui.policy.explorer.whitelist;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.schema.ComputerImage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.WhiteListHandler;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.logicobject.WhiteListObject;
import com.ralrora.scm.console.ui.client.WarningIconCellRenderer;
import com.ralrora.scm.console.ui.policy.explorer.common.NonAppliablePolicyPanelBase;
import com.ralrora.scm.console.ui.util.JLabelData;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.WarningButton;
import com.ralrora.scm.console.ui.util.renderer.JLabelCellRenderer;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.HTMLUtilities;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.systemlockdown.FingerprintListHashValues;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

public class WhiteListPanel extends NonAppliablePolicyPanelBase
{
  private static final long serialVersionUID = 1L;

  private static final String AUTOMATION_ID_WHITELIST_TABLE = "WhitelistTable";

  /**
   * Headers in model order. Column 0 has an empty header because it holds only the warning icon.
   * The other four are localized strings, resolved once when the class loads.
   */
  private static final String[] TABLE_COLOMN_NAMES = new String[] {
      "",
      MessageResources.getInstance().getString(
          "com.ralrora.scm.console.ui.policy.explorer.explorer",
          "WhiteListPanel.column.name"),
      MessageResources.getInstance().getString(
          "com.ralrora.scm.console.ui.policy.explorer.explorer",
          "WhiteListPanel.column.description"),
      MessageResources.getInstance().getString(
          "com.ralrora.scm.console.ui.policy.explorer.explorer",
          "WhiteListPanel.column.fileCount"),
      MessageResources.getInstance().getString(
          "com.ralrora.scm.console.ui.policy.explorer.explorer",
          "WhiteListPanel.column.updateTime") };

  /**
   * Identity mapping: table column i shows model column i for all five columns.
   */
  private static final int[] TABLE_COLUMN_MAP = new int[] { 0, 1, 2, 3, 4 };

  /**
   * Fractions of the panel width per column, summing to 1.0. The warning column gets 0.0 here
   * because refreshModel sizes it separately.
   */
  private static final float[] TABLE_COLUMN_WIDTHS = new float[] { 0.0f, 0.30f,
      0.40f, 0.10f, 0.20f };

  /**
   * Must be declared before TITLE_DESCRIPTION. Static fields initialize in textual order, so if
   * this came later the indexing below would hit a null array.
   */
  private static String[] descriptionStrings = new String[] {
      MessageResources.getInstance().getString(
          "com.ralrora.scm.console.ui.policy.explorer.explorer",
          "WhiteListPanel.html.fileFingerprintLists"),
      MessageResources
          .getInstance()
          .getString(
              "com.ralrora.scm.console.ui.policy.explorer.explorer",
              "WhiteListPanel.html.fileFingerprintListsIncludeTheChecksums") };

  /**
   * Built once at class load by joining the shared style sheet, a headline from
   * descriptionStrings[0] and a one-cell table holding descriptionStrings[1].
   */
  private static final String TITLE_DESCRIPTION = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">"
      + "<HTML>"
      + "  <HEAD>"
      + "    <style type=\"text/css\">"
      + HTMLUtilities.getStyleSheet()
      + "    </style>"
      + "  </HEAD>"
      + "  <BODY>"
      + "      <P class=\"headline\">"
      + descriptionStrings[0]
      + "      </P>"
      + "    <TABLE width=100% border='0' cellspacing='1' align='left' valign='top'>"
      + "      <TR>" + "        <TD>" + descriptionStrings[1]
      + "        </TD>" + "      </TR>" + "    </TABLE>" + "  </BODY></HTML>";

  /**
   * Constructor.
   */
  public WhiteListPanel()
  {
    super();
    initialize();
    // Cells whose column class is JLabelData are drawn by JLabelCellRenderer.
    jTTable.setDefaultRenderer(JLabelData.class, new JLabelCellRenderer());
    // The warning column starts collapsed to zero width and stays that way until refreshModel
    // finds a list with a warning.
    jTTable.getColumnModel().getColumn(0).setMaxWidth(0);
    jTTable.getColumnModel().getColumn(0).setMinWidth(0);
    UIUtilities.setName(jTTable, "policyPage",
        UIUtilities.ComponentType.JTABLE, AUTOMATION_ID_WHITELIST_TABLE);
  }

  @Override
  public boolean getCanExport()
  {
    return true; // true means enabled
  }

  public String getContentSensitiveHelpToken()
  {
    return "sesm_policies_pane_policy_components";
  }

  protected void refreshModel(SortableTableModel model) throws ConsoleException
  {
    // Rebuilds from scratch. It clears all rows, then adds one WhiteListObject per ComputerImage,
    // in the order the handler returns them.
    model.removeAll();

    // Becomes true if any single row reports a warning.
    boolean hasWarning = false;
    for (ComputerImage image : WhiteListHandler.getComputerImagesFromDB())
    {
      WhiteListObject obj = new WhiteListObject(image);
      model.addRow(obj);
      if (obj.hasWarning())
      {
        hasWarning = true;
      }
    }

    // the warning column is only shown when at least one list has a warning
    TableColumn warningColumn = jTTable.getColumnModel().getColumn(0);
    // Example: with three lists of which one warns, the column is fixed at 30 px; with none
    // warning it is 0 and invisible. Max and min are set equal, so the column cannot be dragged to
    // another width.
    int width = (hasWarning ? 30 : 0);
    warningColumn.setMaxWidth(width);
    warningColumn.setMinWidth(width);

    // Proportional widths are reapplied after the warning column changed size.
    UIUtilities.resizeColumns(jTTable, TABLE_COLUMN_WIDTHS, getWidth());
  }

  protected String getHTMLName()
  {
    return "whitelist_temp.htm";
  }

  protected String getTitleAndDescription()
  {
    return TITLE_DESCRIPTION;
  }

  protected void setColumnRenderers(JTable table)
  {
    table.getColumnModel().getColumn(0).setCellRenderer(
        new WarningIconCellRenderer());
  }

  protected String[] getTableColumnName()
  {
    return TABLE_COLOMN_NAMES;
  }

  protected int[] getTableColumnMapping()
  {
    return TABLE_COLUMN_MAP;
  }

  protected float[] getTableColumnWidths()
  {
    return TABLE_COLUMN_WIDTHS;
  }

  protected int getItemType()
  {
    return 130;
  }

  protected boolean isActionEnabled()
  {
    PrivilegeContext ctx = DataobjectManager.getInstance()
        .getCurrentPrivilegeContext();
    // The ternary binds looser than ||, so this reads (readOnly || noSelection) ? false : true. A
    // read-only user with a row selected gets false, and a writable user with no row (-1) gets
    // false. Only a writable user with a selection gets true.
    return (AdminACLUtils.isSharedPolicyReadOnly(ctx))
        || (-1 == jTTable.getSelectedRow()) ? false : true;
  }

  protected boolean isEditActionEnabled()
  {
    if (!isActionEnabled())
      return false;

    // isActionEnabled has already confirmed that a row is selected, so getSelectedRow is not -1
    // here.
    SortableTableModel model = (SortableTableModel) jTTable.getModel();
    WhiteListObject wlObj = (WhiteListObject) model.getRow(jTTable
        .getSelectedRow());
    // Lists collected by command or by web service cannot be edited, even by a writable user.
    if (wlObj.isCollectedByCommand() || wlObj.isCollectedByWebService())
    {
      return false;
    }

    return true;
  }

  protected String getEditDisabledToolTip()
  {
    return MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.explorer.explorer",
        "WhiteListPanel.Noneditable.ToolTip");
  }

  protected void doAdd()
  {
    WhiteListHandler.addWhiteList();
  }

  public boolean isSupportAboutDialog()
  {
    return true;
  }

  protected void doAbout()
  {
    try
    {
      SortableTableModel model = (SortableTableModel) jTTable.getModel();
      WhiteListObject wlObj = (WhiteListObject) model.getRow(jTTable
          .getSelectedRow());
      // Constructing the dialog is the whole action. A ConsoleException it raises is only logged,
      // and no message is shown to the user.
      new FileFingerPrintPropertiesDlg(wlObj);
    }
    catch (ConsoleException cex)
    {
      ConsoleLogger
          .log("Exception while displaying properties dialog for fingerprint list");
      ConsoleLogger.log(cex);
    }
  }

  protected void doEdit()
  {
    PrivilegeContext ctx = DataobjectManager.getInstance()
        .getCurrentPrivilegeContext();
    // The read-only privilege is checked again here, apart from isActionEnabled. Message type -1
    // is JOptionPane.PLAIN_MESSAGE, so the dialog shows no icon.
    if (AdminACLUtils.isSharedPolicyReadOnly(ctx))
    {
      JOptionPane
          .showMessageDialog(
              Manager.getFrame(),
              MessageResources
                  .getInstance()
                  .getString(
                      "com.ralrora.scm.console.ui.policy.explorer.explorer",
                      "WhiteListPanel.readonlyusercannotedit"),
              MessageResources
                  .getInstance()
                  .getString(
                      "com.ralrora.scm.console.ui.policy.explorer.explorer",
                      "WhiteListPanel.editfingerprint"), -1);
      return;
    }

    SortableTableModel model = (SortableTableModel) jTTable.getModel();
    WhiteListObject wlObj = (WhiteListObject) model.getRow(jTTable
        .getSelectedRow());
    // The wizard is disposed as soon as its constructor returns, and nothing else is called on it
    // here.
    EditWhiteListWizard wizard = new EditWhiteListWizard(wlObj);
    wizard.dispose();
  }

  protected void doDelete()
  {
    int ret = JOptionPane
        .showConfirmDialog(
            Manager.getFrame(),
            MessageResources
                .getInstance()
                .getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "WhiteListPanel.youAreAboutToDeleteFileFingerprint"),
            MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer",
                "WhiteListPanel.deleteFileFingerprint"),
            JOptionPane.YES_NO_OPTION);
    // Any answer other than Yes, including closing the dialog, cancels the delete before the
    // selected row is read.
    if (ret != JOptionPane.YES_OPTION)
    {
      return;
    }

    SortableTableModel model = (SortableTableModel) jTTable.getModel();
    WhiteListObject wlObj = (WhiteListObject) model.getRow(jTTable
        .getSelectedRow());

    // When canDelete returns false, this method ends without a message of its own.
    if (WhiteListHandler.canDelete(wlObj))
    {
      try
      {
        WhiteListHandler.deleteWhiteList(wlObj);
      }
      catch (ConsoleException cex)
      {
        // Failures are logged. If the exception reports that the session needs a new login, the
        // main frame switches to its login panel.
        LoggerUtilities.logException(cex);
        if (cex.needRelogin())
        {
          Manager.getFrame().showLoginPanel();
        }
      }

    }
  }

  protected void doExport()
  {
    try
    {
      SortableTableModel model = (SortableTableModel) jTTable.getModel();
      WhiteListObject wlObj = (WhiteListObject) model.getRow(jTTable
          .getSelectedRow());

      JFileChooser fc = new JFileChooser();
      fc.setApproveButtonText(UIText.get(3584));
      // Suggests "<list name>.txt" as the file name in the chooser.
      fc.setSelectedFile(new File(wlObj.getName() + ".txt"));
      fc.setDialogTitle(MessageResources.getInstance().getString(
          "com.ralrora.scm.console.ui.policy.explorer.explorer",
          "WhiteListPanel.export.title"));
      fc.updateUI();
      // Under AjaxSwing a save dialog is shown. Otherwise an open-style dialog is used, with the
      // approve text set above. A return of 0 is APPROVE_OPTION, so cancel, or a null file, ends
      // the export without writing.
      if (AjaxSwingCommonUtil.isAjaxSwingRunning())
      {
        fc.setDialogType(JFileChooser.SAVE_DIALOG);
        if ((0 != fc.showSaveDialog(this)) || (fc.getSelectedFile() == null))
          return;
      }
      else
      {
        if ((0 != fc.showOpenDialog(this)) || (fc.getSelectedFile() == null))
          return;
      }
      String fileName = fc.getSelectedFile().getAbsolutePath();
      // Master data (true) is read first, then delta data (false), into the same set, so the
      // written file holds the entries of both.
      FingerprintListHashValues set = new FingerprintListHashValues();
      byte[] dataMaster = WhiteListHandler.getChecksumeFile(wlObj, true);
      WhiteListHandler.readFingerprintListFromBytes(dataMaster, set);
      byte[] dataDelta = WhiteListHandler.getChecksumeFile(wlObj, false);
      WhiteListHandler.readFingerprintListFromBytes(dataDelta, set);
      WhiteListHandler.saveFingerprintListAsFile(set, fileName, null);
    }
    catch (ConsoleException cex)
    {
      // Same handling as delete: log the error, and show the login panel when the session must be
      // renewed.
      LoggerUtilities.logException(cex);
      if (cex.needRelogin())
      {
        Manager.frame.showLoginPanel();
      }
    }
  }

  protected String getPolicyTypeName()
  {
    return MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.explorer.explorer",
        "WhiteListPanel.title");
  }

  protected void retrieveTableSelection(TableRow selectedRow)
  {
    // A null row means there is no earlier selection to restore.
    if (null == selectedRow) return;
    
    WhiteListObject selList = (WhiteListObject) selectedRow;
    SortableTableModel model = (SortableTableModel) jTTable.getModel();
    // Matches by id rather than by reference because refreshModel replaces every row object. The
    // first match is selected alone. If the list no longer exists, the selection is left
    // unchanged.
    for (int i = 0; i < model.getRowCount(); i++)
    {
      WhiteListObject list = (WhiteListObject) model.getRow(i);
      if (list.getId().equals(selList.getId()))
      {
        jTTable.setRowSelectionInterval(i, i);
        break;
      }
    }
  }

  protected void mouseClicked(MouseEvent e)
  {
    // The base handling runs first, whatever button was used.
    super.mouseClicked(e);

    // we're only interested in left clicks
    if (!SwingUtilities.isLeftMouseButton(e))
    {
      return;
    }

    if (e.getClickCount() == 1)
    {
      // rowAtPoint and columnAtPoint return -1 outside any cell, which the check below filters
      // out.
      int row = jTTable.rowAtPoint(e.getPoint());
      int col = jTTable.columnAtPoint(e.getPoint());

      if ((row < 0) || (col < 0))
      {
        return;
      }

      if (col == 0)
      {
        // The cell value is cast to WarningButton only while column 0 uses
        // WarningIconCellRenderer. doClick fires the button's action because a rendered button in
        // a table cell receives no mouse events itself.
        if (jTTable.getColumnModel().getColumn(0).getCellRenderer().getClass() == WarningIconCellRenderer.class)
        {
          WarningButton warningIcon = (WarningButton) jTTable.getValueAt(row,
              col);

          warningIcon.doClick();
        }
      }
    }
    else if (e.getClickCount() == 2)
    {
      int row = jTTable.rowAtPoint(e.getPoint());
      if (row >= 0)
      {
        // A double-click on any column of a row goes to executeTask. A double-click below the last
        // row (row -1) is ignored.
        executeTask(3, null);
      }
    }
  }

  protected void mouseMoved(MouseEvent e)
  {
    int row = jTTable.rowAtPoint(e.getPoint());
    int col = jTTable.columnAtPoint(e.getPoint());

    // The hand cursor appears only over an enabled warning icon. Every other position, including
    // outside the cells, resets the default cursor so the hand does not stay after the mouse
    // leaves the icon.
    if (col == 0 && row >= 0
        && jTTable.getColumnModel().getColumn(0).getCellRenderer().getClass() == WarningIconCellRenderer.class)
    {
      WarningButton warningIcon = (WarningButton) jTTable.getValueAt(row, col);

      // if the warning is enabled, set the cursor to be the "hand" cursor
      if (warningIcon.getWarningEnabled())
      {
        jTTable.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      }

      else
      {
        jTTable.setCursor(Cursor.getDefaultCursor());
      }
    }
    else
    {
      jTTable.setCursor(Cursor.getDefaultCursor());
    }
  }
  
}
