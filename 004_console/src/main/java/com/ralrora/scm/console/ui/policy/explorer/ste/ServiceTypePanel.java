/*
 * Shows network service types in a two-column sortable table and sends add, edit and delete
 * requests to the ServiceTypeHandler singleton. refreshModel reloads every row from that handler.
 * Edit and delete pass only when isActionEnabled finds a selected row whose
 * ProtocolContainerObject is not a system type; otherwise a plain message dialog is shown and the
 * handler is not called. retrieveTableSelection restores a selection by matching service group
 * ids. The getters hand the columns, widths and header HTML to NonAppliablePolicyPanelBase, and
 * jTTable comes from that class.
 */
package com.ralrora.scm.console.ui.policy.explorer.ste;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.ServiceTypeHandler;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.explorer.common.NonAppliablePolicyPanelBase;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.ProtocolContainerObject;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.HTMLUtilities;

import java.util.Vector;

import javax.swing.JOptionPane;

public class ServiceTypePanel extends NonAppliablePolicyPanelBase {

	private static final long serialVersionUID = 1L;

	/**
	 * Column headers are looked up once, when the class loads; their order must line up with
	 * TABLE_COLUMN_MAP and TABLE_COLUMN_WIDTHS.
	 */
	private static final String[] TABLE_COLUMN_NAME = {
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer." +
                    "explorer", "ServiceTypePanel.column.name"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer." +
                    "explorer", "ServiceTypePanel.column.content")
       };
	/**
	 * Column mapping given to the base panel through getTableColumnMapping; {0,1} keeps both
	 * columns in their order.
	 */
	private static final int [] TABLE_COLUMN_MAP = {0,1};
	
	/**
	 * Fractions of the table width: 0.3 + 0.7 = 1.0, so the name column takes 30% and the content
	 * column 70%.
	 */
	private static final float [] TABLE_COLUMN_WIDTHS = {0.3f, 0.7f}; 
	
    private static String htmlDescription =MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.explorer.explorer", 
                   "ServiceTypePanel.html.titleDescripton");

    /**
     * Header page built once: the stylesheet goes inside the style tag and the localized
     * description fills a single table cell. Static fields initialize in textual order, so
     * htmlDescription is already set when this field is built.
     */
    private static final String TITLE_DESCRIPTION = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\"><HTML>  <HEAD>    <style type=\"text/css\">" +
                                    HTMLUtilities.getStyleSheet() +
                                    "    </style>  </HEAD>  <BODY>      <P class=\"headline\">    \t\t Network Services      </P>    <TABLE width=100% border='0' cellspacing='1' align='left' valign='top'>      <TR>\t       <TD>" +
                                    htmlDescription + 
                                    "</TD>      </TR>    </TABLE>  </BODY></HTML>";
	
	/**
	 * Constructor
	 */
	public ServiceTypePanel() {
		super();
		
		// initialize is called only after the superclass constructor has finished.
		initialize();
	}

	 /**
     * Get content sensitive help token of the current pane
     * @return String
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_policies_pane_policy_components";
    }
	
	protected void refreshModel(
			SortableTableModel model)
			throws ConsoleException {
		
		// new Vector(collection) copies the handler's services into the Vector form that
		// setDataVector takes, and that vector replaces the table's rows.
		model.setDataVector(new Vector(ServiceTypeHandler
				.getInstance().getServicesFromDB()));

		// Tells the table's listeners that all data changed, so the view redraws with the new
		// rows.
		model.fireTableDataChanged();
	}

	protected String getHTMLName() {
		return "servicetype_temp.htm"; //$NON-NLS-1$
	}
	
	protected String getTitleAndDescription() {
		return TITLE_DESCRIPTION;
	}

	protected String[] getTableColumnName() {
		return TABLE_COLUMN_NAME;
	}
	
	protected int[] getTableColumnMapping() {
		return TABLE_COLUMN_MAP;
	}

	protected float[] getTableColumnWidths() {
		return TABLE_COLUMN_WIDTHS;
	}

	protected int getItemType() {
		// The item type follows isActionEnabled. It is 131 when a non-system service is selected,
		// and 62 when nothing is selected or the row is a system type.
		return isActionEnabled() ? 131
				: 62;
	}

	protected boolean isActionEnabled() {
		int selIndex = jTTable.getSelectedRow();
		// JTable.getSelectedRow returns -1 when no row is selected.
		if (selIndex == -1) {
			return false;
		} else {
			SortableTableModel model = 
				(SortableTableModel) jTTable.getModel();

			// The cast needs every row to be a ProtocolContainerObject. System types return false
			// here, which blocks edit and delete for them.
			return !((ProtocolContainerObject) model.getRow(selIndex))
					.isSystemType();
		}
	}

	/**
	 * The active user has chosen to add an entity.
	 * 
	 */
	protected void doAdd() {
		// Add needs no selection, so it is not gated by isActionEnabled.
		ServiceTypeHandler.getInstance().addService(jTTable);
	}

	/**
	 * The active user has chosen to edit an entity.
	 */
	protected void doEdit() {
		// With no selection or a system type selected, the user gets an explanatory dialog and the
		// handler is never reached.
		if (!isActionEnabled()) {
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.policy.explorer.explorer",
											"ServiceTypePanel.cantEditNetworkService"),
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.policy.explorer.explorer",
											"ServiceTypePanel.editNetworkService"),
							JOptionPane.PLAIN_MESSAGE);

			return;
		}

		ServiceTypeHandler.getInstance().editService(jTTable);
	}

	/**
	 * The active user has chosen to delete an entity.
	 */
	protected void doDelete() {
		// Same gate as doEdit: an explanatory dialog replaces the delete when no row, or a
		// system-type row, is selected.
		if (!isActionEnabled()) {
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.policy.explorer.explorer",
											"ServiceTypePanel.cantDeleteNetworkService"),
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.policy.explorer.explorer",
											"ServiceTypePanel.deleteNetworkService"),
							JOptionPane.PLAIN_MESSAGE);

			return;
		}

		ServiceTypeHandler.getInstance().deleteService(jTTable);
	}

	protected String getPolicyTypeName() {
		return MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.explorer.explorer",
				"ServiceTypePanel.title");
	}

	protected void retrieveTableSelection(
			TableRow selectedRow) {
		// A null row means there is no earlier selection to restore, so the table is left as it
		// is.
		if (selectedRow == null) {
			return;
		}

		ProtocolContainerObject selService = 
            (ProtocolContainerObject) selectedRow;
		
		SortableTableModel model = 
            (SortableTableModel) jTTable.getModel();

		for (int i = 0; i < model.getRowCount(); i++) {
			ProtocolContainerObject service = 
				(ProtocolContainerObject) model.getRow(i);

			// Rows are compared by service group id, not by object identity. The first match is
			// selected and the loop stops; if no row matches, the selection is not changed.
			if (selService.getServiceGroup().getId().equals(
					service.getServiceGroup().getId())) {
				jTTable.setRowSelectionInterval(i, i);
				break;
			}
		}
	}
}
