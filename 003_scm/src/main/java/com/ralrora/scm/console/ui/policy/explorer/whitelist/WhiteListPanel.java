/*
 * Shows the file fingerprint lists as a table and runs the toolbar actions on the selected row.
 * refreshModel rebuilds the table from the computer images in the database, one WhiteListObject
 * per row. Add, edit, delete, about and export all read the selected row through jTTable and its
 * SortableTableModel. Edit and the shared action check refuse users whose privilege context marks
 * shared policy as read-only. Export merges the master and delta checksum data into one sorted,
 * de-duplicated set and writes it to a file the user picks.
 */
package com.ralrora.scm.console.ui.policy.explorer.whitelist;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.schema.ComputerImage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.WhiteListHandler;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.logicobject.WhiteListObject;
import com.ralrora.scm.console.ui.policy.explorer.common.NonAppliablePolicyPanelBase;
import com.ralrora.scm.console.ui.util.JLabelData;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.renderer.JLabelCellRenderer;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.HTMLUtilities;

import java.io.File;
import java.util.TreeSet;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class WhiteListPanel extends NonAppliablePolicyPanelBase
{
    private static final long serialVersionUID = 1L;

    public WhiteListPanel() 
    {
        initialize();
        // Cells whose column class is JLabelData are drawn with JLabelCellRenderer; this is
        // registered after initialize() has run.
        jTTable.setDefaultRenderer(JLabelData.class, new JLabelCellRenderer(false));
    }

    @Override
    public boolean getCanExport() {
        return true;
    }
    
	@Override
	public String getContentSensitiveHelpToken() {
		return "sesm_policies_pane_policy_components";
	}
    
    @Override
    protected void refreshModel(SortableTableModel model) throws ConsoleException
    {
        // The model is cleared first so that a refresh replaces the rows rather than adding to
        // them; each image returned by the database becomes exactly one row.
        model.removeAll();

        for (ComputerImage image: WhiteListHandler.getComputerImagesFromDB())
        {
            model.addRow(new WhiteListObject(image));
        }
    }

    @Override
    protected String getHTMLName() {
        return "whitelist_temp.htm";
    }

    @Override
    protected String getTitleIconName() {
        return "file_fingerprint.gif";
    }

	@Override
    protected String getTitleAndDescription() {
        return TITLE_DESCRIPTION;
    }

	@Override
    protected String[] getTableColumnName() {
        return TABLE_COLOMN_NAMES;
    }

	@Override
    protected int[] getTableColumnMapping() {
        return TABLE_COLUMN_MAP;
    }

	@Override
    protected float[] getTableColumnWidths() {
        return TABLE_COLUMN_WIDTHS;
    }

	@Override
    protected int getItemType() {
        return 130;
    }    
	
    @Override
	protected boolean isActionEnabled ()
    {
        PrivilegeContext pc = DataobjectManager.getInstance().getCurrentPrivilegeContext();
		// Both conditions must hold: the user is not read-only on shared policy, and a row is
		// selected (-1 means no selection).
		return !AdminACLUtils.isSharedPolicyReadOnly (pc) && jTTable.getSelectedRow () != -1;
	}
	
	@Override
	protected boolean isEditActionEnabled ()
	{
		// Passing isActionEnabled guarantees a selected row, so the getRow call below gets a valid
		// index.
		if (!isActionEnabled ()) return false;

		SortableTableModel model = (SortableTableModel) jTTable.getModel ();

		WhiteListObject wlObj = (WhiteListObject) model.getRow (jTTable.getSelectedRow ());

		// Lists flagged as collected by command or by web service are never editable here; all
		// other lists are editable when a row is selected and the user may write.
		if (wlObj.isCollectedByCommand() || wlObj.isCollectedByWebService()) return false; else return true;
	}

	@Override
	protected String getEditDisabledToolTip ()
	{
		return MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.policy.explorer.explorer","WhiteListPanel.Noneditable.ToolTip");
	}
	
	@Override
    protected void doAdd() {
		WhiteListHandler.addWhiteList();
	}

	@Override
    protected void doAbout() {
		// A ConsoleException while reading the row or opening the dialog is only logged; the user
		// sees no message.
		try
        {
            SortableTableModel model = (SortableTableModel) jTTable.getModel();
            WhiteListObject wlObj = (WhiteListObject) model.getRow(jTTable.getSelectedRow());
			new FileFingerPrintPropertiesDlg(wlObj);
		} catch (ConsoleException ex) {
			ConsoleLogger.log("Exception while displaying properties dialog for fingerprint list");
			ConsoleLogger.log(ex);
		}
	}

	@Override
    public boolean isSupportAboutDialog() {
	    return true;
    }

	@Override
    protected void doEdit() {
        PrivilegeContext pc = DataobjectManager.getInstance().getCurrentPrivilegeContext();
		// The privilege is checked again when the action runs; a read-only user gets a plain
		// message and the wizard is never opened.
		if (AdminACLUtils.isSharedPolicyReadOnly (pc))
		{
			JOptionPane.showMessageDialog (Manager.getFrame(), MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.policy.explorer.explorer","WhiteListPanel.readonlyusercannotedit"), MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.policy.explorer.explorer","WhiteListPanel.editfingerprint"), JOptionPane.PLAIN_MESSAGE);
			return;
		}
		
		SortableTableModel model = (SortableTableModel) jTTable.getModel();
        WhiteListObject wlObj = (WhiteListObject) model.getRow(jTTable.getSelectedRow());
		// The wizard is built with the selected row's object, and dispose is called as soon as the
		// constructor returns.
		EditWhiteListWizard wizard = new EditWhiteListWizard(wlObj);
		wizard.dispose();
	}

    @Override
    protected void doDelete() {
		int ret =
			JOptionPane.showConfirmDialog(
				Manager.getFrame(),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","WhiteListPanel.youAreAboutToDeleteFileFingerprint"),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","WhiteListPanel.deleteFileFingerprint"),
				JOptionPane.YES_NO_OPTION);

		// Any answer other than Yes, including closing the dialog, cancels the delete before the
		// selected row is read.
		if (ret != JOptionPane.YES_OPTION)
		{
			return;
		}

        SortableTableModel model = (SortableTableModel) jTTable.getModel();
        WhiteListObject wlObj = (WhiteListObject) model.getRow(jTTable.getSelectedRow());
        // The if governs the whole try statement, so nothing is deleted and no message is shown
        // when canDelete returns false.
        if (WhiteListHandler.canDelete(wlObj)) 
        try
        {
            WhiteListHandler.deleteWhiteList(wlObj);
        }
        catch (ConsoleException ex)
        {
            ex.printStackTrace();
            // A ConsoleException that asks for a new login sends the user to the login panel; any
            // other failure is only printed.
            if (ex.needRelogin())
            {
                Manager.getFrame().showLoginPanel();
            }
        }
    }

    @Override
    protected void doExport()
    {
        // get file name to export
        try
        {
            SortableTableModel model = (SortableTableModel) jTTable.getModel();
            WhiteListObject wlObj = (WhiteListObject) model.getRow(jTTable.getSelectedRow());

            JFileChooser fc = new JFileChooser();
            fc.setApproveButtonText(UIText.get(3584));
            // The suggested file name is the list name plus ".txt"; for a list named "Base" the
            // chooser starts on "Base.txt".
            fc.setSelectedFile(new File( wlObj.getName() + ".txt") );
            fc.setDialogTitle(MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.policy.explorer.explorer","WhiteListPanel.export.title"));

            fc.updateUI();
            // Under AjaxSwing a real save dialog is shown. Otherwise an open dialog is used, with
            // its approve button relabelled above. Cancelling either dialog ends the export.
            if (AjaxSwingManager.isAjaxSwingRunning()) {
                fc.setDialogType(JFileChooser.SAVE_DIALOG);
                if (JFileChooser.APPROVE_OPTION != fc.showSaveDialog(this)) return;
            } else {
                if (JFileChooser.APPROVE_OPTION != fc.showOpenDialog(this)) return;
            }
            
            if (fc.getSelectedFile() == null)
            {
                // protect against OK in invalid state
                return;
            }

            String fileName = fc.getSelectedFile().getAbsolutePath();

            // A TreeSet removes duplicates and keeps the checksums sorted. For example, master {a,
            // b} and delta {b, c} produce {a, b, c}.
            TreeSet set = new TreeSet<>();

            // The data fetched with true (master) is read first and the data fetched with false
            // (delta) is added into the same set.
            byte[] dataMaster = WhiteListHandler.getChecksumeFile(wlObj, true);
            WhiteListHandler.readChecksumesFromBytes(dataMaster, set);

            byte[] dataDelta = WhiteListHandler.getChecksumeFile(wlObj, false);
            WhiteListHandler.readChecksumesFromBytes(dataDelta, set);

            WhiteListHandler.saveChecksumList(set, fileName, false);

        }
        catch (ConsoleException ex)
        {
            ex.printStackTrace();
            if (ex.needRelogin())
            {
                Manager.frame.showLoginPanel();
            }
        }
    }

    @Override
    protected String getPolicyTypeName() {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","WhiteListPanel.title");
    }

    // constants

    private static final String[] TABLE_COLOMN_NAMES =
        new String[] {
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","WhiteListPanel.column.name"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","WhiteListPanel.column.description"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","WhiteListPanel.column.imageSize"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","WhiteListPanel.column.updateTime") };

    /**
     * Identity mapping: view column i shows model column i for all four columns.
     */
    private static final int TABLE_COLUMN_MAP[] =
        {
            0,
            1,
            2,
            3 };

    /**
     * The fractions add up to 1.0 (0.3 + 0.5 + 0.1 + 0.1), giving the description column half the
     * table width.
     */
    private static final float TABLE_COLUMN_WIDTHS[] =
        {
            0.3f,
            0.5f,
            0.1f,
            0.1f };
    
    /**
     * This must stay above TITLE_DESCRIPTION. Static initializers run in textual order, so moving
     * it below would leave HTML_STRINGS null while the title HTML is built, and class loading
     * would fail.
     */
    private static String[] HTML_STRINGS = 
    {
    	MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","WhiteListPanel.html.fileFingerprintLists"),
    	MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","WhiteListPanel.html.fileFingerprintListsIncludeTheChecksums")
    };

    /**
     * Built once when the class loads. It wraps the headline and description strings in an HTML
     * page that uses the shared style sheet.
     */
    private static final String TITLE_DESCRIPTION =
        new StringBuilder()
            .append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">")
            .append("<HTML>")
            .append("  <HEAD>")
            .append("    <style type=\"text/css\">")
            .append(HTMLUtilities.getStyleSheet())
            .append("    </style>")
            .append("  </HEAD>")
            .append("  <BODY>")
            .append("      <P class=\"headline\">")
            .append(HTML_STRINGS[0])
            .append("      </P>")
			.append("    <TABLE width=100% border='0' cellspacing='1' align='left' valign='top'>")
            .append("      <TR>")
            .append("\t       <TD>")
            .append(HTML_STRINGS[1])
            .append("        </TD>")
            .append("      </TR>")
            .append("    </TABLE>")
            .append("  </BODY>")
            .append("</HTML>")
            .toString();

	private WhiteListObject getSelectedList ()
	{
		int selRow = jTTable.getSelectedRow();
        // Returns null when no row is selected instead of passing -1 to the model.
        if (selRow == -1) return null;

        SortableTableModel  model  = (SortableTableModel) jTTable.getModel();

		return (WhiteListObject) model.getRow (selRow);
	}

	@Override
	protected void retrieveTableSelection (TableRow selectedRow)
	{
		// A null selection leaves the table's selection as it is.
		if (selectedRow == null) return;
		WhiteListObject selList = (WhiteListObject) selectedRow;
		SortableTableModel model = (SortableTableModel) jTTable.getModel();
		// The match is by id, not by reference, so a selection saved before a refresh can be found
		// among the new row objects even if its row moved. The first matching row is selected; if
		// none matches, the selection is left unchanged.
		for (int i=0; i < model.getRowCount(); ++i)
		{
			WhiteListObject list = (WhiteListObject) model.getRow (i);
			if (list.getId().equals(selList.getId()))
			{
				jTTable.setRowSelectionInterval (i, i);
				break;
			}
		}
	}
}
