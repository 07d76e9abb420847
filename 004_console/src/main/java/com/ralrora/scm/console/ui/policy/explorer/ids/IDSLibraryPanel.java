package com.ralrora.scm.console.ui.policy.explorer.ids;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.common.AppliablePolicy;
import com.ralrora.scm.console.ui.policy.explorer.common.AppliablePolicyPanelBase;
import com.ralrora.scm.console.ui.policy.explorer.common.LocationPanel;
import com.ralrora.scm.console.ui.policy.ids.handler.IdsHandler;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsLibraryObject;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * This class is responsible to display the information of an
 * IdsLibraryObject in right pane of the GUI. It also holds the responsibility
 * in displaying group content of the library. 
 * <p/>
 */
public class IDSLibraryPanel extends AppliablePolicyPanelBase {
	
	/**
	 * SigGroupPanel to display IDS library content. 
	 */
	private SigGroupPanel sigGroupPanel;
	
	/**
	 *  Construct IDSLibraryPanel with IdsLibraryObject
	 * @param idsLibraryObj IdsLibraryObject to display
	 */
	public IDSLibraryPanel(IdsLibraryObject idsLibraryObj) {
		super();
		// The fields must be set before initialize(), which builds the pane from them.
		this.policyObj = idsLibraryObj;
		this.sigGroupPanel = new SigGroupPanel(idsLibraryObj);
		this.locationPanel = new LocationPanel(idsLibraryObj);
		initialize();
		// The change history is loaded after initialize() so the panel already exists when
		// updateHistory() fills it.
		setChangeHistoryObject(getHistoryObjects(idsLibraryObj));
		updateHistory();
	}

	/**
	 * Get the type of policy supported by this panel 
	 */
	protected int getPolicyType() {
		// Same item type 65 that IDSLibraryHandler.isAnyPolicyInUse treats as an IDS library.
		return 65;
	}
	
	/**
	 * Get the name to be displayed in policy panel. 
	 */
	protected String getPolicyPaneName() {
		return MessageResources.getInstance().getString(
		"com.ralrora.scm.console.ui.policy.explorer.explorer","IDSLibraryPanel.IPSSignatureGroups");
	}

	/**
	 * Get the name to be displayed in location panel. 
	 */
	protected String getLocationPaneName() {
		return MessageResources.getInstance().getString(
		"com.ralrora.scm.console.ui.policy.explorer.explorer","IDSLibraryPanel.appliedGroups");
	}	

	/**
	 * Get policy panel to be displayed in right pane. 
	 */
	protected JComponent getPolicyPanel() {
		return sigGroupPanel;
	}
	
	/**
	 * Update policy panel (sigGroupPanel) 
	 * @param policy AppliablePolicy to be used to update the panel. It expects
	 * an instance of IdsLibraryObject(a AppliablePolicy).
	 */
	protected void updatePolicyPanel(AppliablePolicy policy) { 
		// Only an IdsLibraryObject is accepted; any other AppliablePolicy fails the cast.
		sigGroupPanel.setObject((IdsLibraryObject)policy);
	}	

	/**
	 * Get the icon image to be used for this policy 
	 */
	protected String getTitleIconName() {
		return "intrusion_prevention.gif";
	}		

	/**
	 * Get the display content of the panel 
	 */
	protected String getHtmlContent () {
		return MessageResources.getInstance().getString(
		"com.ralrora.scm.console.ui.policy.explorer.explorer","IDSLibraryPanel.thisIsAharedIntrusionPreventionLibrary");
	}		

	/**
	 * Get the hyperlinks (commands) to be displayed in the right pane 
	 */
	protected String getHyperlinks() {
		StringBuffer sb = new StringBuffer();
		// The action names "edit", "delete", "export", "apply", "remove" and "add" are the
		// commands sent back through actionURL; the order here is the order shown.
		sb.append(getHyperlink(actionURL, "edit", MessageResources.getInstance
		().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
		"IDSLibraryPanel.editThisLibrary")));
		sb.append(getHyperlink(actionURL,"delete", MessageResources.getInstance
		().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
		"IDSLibraryPanel.deleteThisLibrary")));
		sb.append(getHyperlink(actionURL,"export", MessageResources.getInstance
		().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
		"IDSLibraryPanel.exportThisLibrary")));
		sb.append(getHyperlink(actionURL,"apply", MessageResources.getInstance
		().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
		"IDSLibraryPanel.applyThisLibrary")));
		sb.append(getHyperlink(actionURL,"remove", MessageResources.getInstance
		().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
		"IDSLibraryPanel.withdrawThisLibrary")));
		sb.append(getHyperlink(actionURL,"add", MessageResources.getInstance
		().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
		"IDSLibraryPanel.addANewCustomizedLibrary")));
		return sb.toString();
	}
	
	/** Not implemented; the panel needs no listeners.
	 */
	protected void addListeners() {
	}
	
	/**
	 * SigGroupPanel displays IDS library group content.
	 */
	private class SigGroupPanel extends JScrollPane {
		private SortableTableModel sigGroupModel;
		private JTable jTSigGroup;
		
		/**
		 * initialize() must run before setObject(), which needs the table model it creates.
		 */
		private SigGroupPanel(IdsLibraryObject idsLibraryObject) {
			super();		
			initialize();
			setObject(idsLibraryObject);
		}
		
		/**
		 * Update the panel with the signature groups of the library
		 * @param idsLibraryObject IdsLibraryObject to get the signature
		 * groups from.
		 */
		public void setObject(IdsLibraryObject idsLibraryObject) {
			// Clears the old rows so that switching to another library does not keep its groups.
			sigGroupModel.removeAll();
						
			ArrayList sigGroups = 
			IdsHandler.getIdsSignatureBlocks(
			idsLibraryObject.getFwIdsLibrary());
	    	
			Vector container = new Vector(sigGroups);
			sigGroupModel.setDataVector(container);		
				
		}
		
		private void initialize() {
			sigGroupModel = new SortableTableModel();
			jTSigGroup = new JTable(sigGroupModel);

			sigGroupModel.setColumnNames(new String[] {
				(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.explorer.explorer","IDSLibraryPanel.enable")),
				(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.explorer.explorer","IDSLibraryPanel.name"))
				}
			);
			
     		// add mouse listener
     		sigGroupModel.addMouseListenerToHeaderInTable(jTSigGroup);     		

   			// set column width
   			float[] columnPercentageWidth = { 0.3F, 0.7F };

   			// Splits the preferred viewport width 30/70 between the Enable and Name columns; a 400
   			// pixel width gives 120 and 280.
   			int width = (int) jTSigGroup.getPreferredScrollableViewportSize()
					.getWidth();

			UIUtilities.setTableColumnWidth(jTSigGroup,
							columnPercentageWidth,
							width);
			setViewportView(jTSigGroup);			
		}
	}
}
