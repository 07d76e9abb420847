/*
 * Lists network service definitions in a sortable two-column table and sends add, edit and delete
 * requests to ServiceTypeHandler. The protected getters are override hooks of
 * NonAppliablePolicyPanelBase that supply the column names, column mapping, widths, title HTML,
 * icon and help token. refreshModel reloads every row from ServiceTypeHandler.getServicesFromDB.
 * isActionEnabled looks at the selected row, and doEdit and doDelete check it before calling the
 * handler. retrieveTableSelection restores a selection by matching service-group ids, so it still
 * works once the rows have been rebuilt.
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

public class ServiceTypePanel extends NonAppliablePolicyPanelBase  {

    private static final long serialVersionUID = 1L;

    /**
     * Headers are looked up once at class load from the explorer bundle; their order matches
     * TABLE_COLUMN_MAP and TABLE_COLUMN_WIDTHS.
     */
    private static final String[] TABLE_COLUMN_NAME =
  	  new String[] {MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ServiceTypePanel.column.name"), 
    		  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ServiceTypePanel.column.content")};
    
    /**
     * Display column i shows model column i for both columns.
     */
    private static final int[] TABLE_COLUMN_MAP = new int[] {0, 1};
    
    //The width of name column takes the 0.3 of the whole table.
    private static final float[] TABLE_COLUMN_WIDTHS = new float[] { 0.3F, 0.7F };
    
    private static final String TITLE_DESCRIPTION;
    
    private static String descriptionText = 
	  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ServiceTypePanel.html.titleDescripton");
    
    static {
        // Static initialisers run in textual order, so descriptionText, declared above this block,
        // is already loaded when it is concatenated here; the stylesheet from HTMLUtilities is
        // inlined into the head.
        TITLE_DESCRIPTION = 
          "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\"><HTML>"
		+ "  <HEAD>"
		+ "    <style type=\"text/css\">"
		+ HTMLUtilities.getStyleSheet()
		+ "    </style>"
		+ "  </HEAD>"
		+ "  <BODY>"
		+ "      <P class=\"headline\">"
		+ "    \t\t Network Services"
		+ "      </P>"
		+ "    <TABLE width=100% border='0' cellspacing='1' align='left' valign='top'>"
		+ "      <TR>"
		+ "\t       <TD>"
		+ descriptionText
		+ "</TD>" 
		+ "      </TR>"
		+ "    </TABLE>"
		+ "  </BODY>"
		+ "</HTML>";
    }  
    
    public ServiceTypePanel() {
        super();
        initialize();
    }
    
    public String getContentSensitiveHelpToken() {
       return "sesm_policies_pane_policy_components";
    }

    protected void refreshModel(SortableTableModel model) throws ConsoleException {
        // Any ConsoleException from the handler propagates to the caller before the model is
        // touched; fireTableDataChanged then makes the table redraw all rows.
        model.setDataVector(new Vector<ProtocolContainerObject>(ServiceTypeHandler.getInstance().getServicesFromDB()));
        model.fireTableDataChanged();
    }

    protected String getHTMLName() {
        return "servicetype_temp.htm";
    }

    protected String getTitleIconName() {
        return "network_services.gif";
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
        return 131;
    }

    protected boolean isActionEnabled() {
        // -1 means no row is selected, which disables edit and delete.
        int selIndex = jTTable.getSelectedRow();
        if (selIndex == -1)
            return false;
            
        SortableTableModel model = (SortableTableModel)jTTable.getModel();
        // A selected row that is a system type also disables them; only user-defined services can
        // change.
        return !(((ProtocolContainerObject) model.getRow(selIndex)).isSystemType());
    }

    protected void doAdd() {
        ServiceTypeHandler.getInstance().addService(jTTable);
    }

    protected void doEdit() {

        // One guard serves both cases, no selection and a system type, and both get the same
        // "can't edit" dialog; the handler is never called.
        if (!isActionEnabled()) {
            
            JOptionPane.showMessageDialog(
                    Manager.getFrame(),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ServiceTypePanel.cantEditNetworkService"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ServiceTypePanel.editNetworkService"),
                    JOptionPane.PLAIN_MESSAGE);
        }
        else {
            ServiceTypeHandler.getInstance().editService(jTTable);
        }

    }

    protected void doDelete() {
        // Mirrors doEdit: a blocked delete only shows a dialog and leaves the data as it is.
        if (!isActionEnabled()) {
            JOptionPane.showMessageDialog(
                    Manager.getFrame(),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ServiceTypePanel.cantDeleteNetworkService"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ServiceTypePanel.deleteNetworkService"),
                    JOptionPane.PLAIN_MESSAGE);
        }
        else {
            ServiceTypeHandler.getInstance().deleteService(jTTable);
        }
    }

	protected String getPolicyTypeName() {
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ServiceTypePanel.title");
	}
	
	// Reselects the row whose service group matches the given row.
    protected void retrieveTableSelection(TableRow selectedRow)
    {
        // A null row means there was no earlier selection, so the table keeps its current state.
        if (selectedRow == null) {
            return;
        }
        ProtocolContainerObject selService=(ProtocolContainerObject) selectedRow;
	  SortableTableModel model = (SortableTableModel) jTTable.getModel();
	  for (int i = 0; i < model.getRowCount(); i++)
	  {
		  ProtocolContainerObject service=
		      (ProtocolContainerObject) model.getRow(i);
		  // Rows are compared by service-group id rather than by object, because refreshModel
		  // replaces the row objects; the first match is selected, and if none matches the
		  // selection is left alone.
		  if (selService.getServiceGroup().getId().equals(service.getServiceGroup().getId()))
		  {
			  jTTable.setRowSelectionInterval(i, i);
	        	return;
	      	}
		}
    }
}
