/*
 * A Swing dialog that lets the user pick which network services trigger a firewall rule, editing
 * the given FwServiceTrigger directly as the user works. It builds a three-column sortable table
 * from the service catalog merged with the trigger's current containers, then shows itself.
 * Check-box changes, add, edit and delete all write straight to the trigger. Unnamed "Custom"
 * containers are added, replaced or removed as FwProtocolContainer children, while named service
 * groups are linked or unlinked through ObjReference entries. getServiceContainers then reads back
 * the checked rows.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.configobject.schema.FwNetworkServiceGroup;
import com.ralrora.scm.common.configobject.schema.FwProtocolContainer;
import com.ralrora.scm.common.configobject.schema.FwServiceTrigger;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.RawTcp;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.ServiceTypeHandler;
import com.ralrora.scm.console.ui.policy.common.ButtonPane;
import com.ralrora.scm.console.ui.policy.firewall.Handler.FirewallPolicyHandler;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.ProtocolContainerObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.ProtocolObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.renderer.CheckBoxEditor;
import com.ralrora.scm.console.ui.util.renderer.CheckBoxRenderer;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class ServiceListDialog extends DialogBase {

	private static final long serialVersionUID = 1L;
	private static final String[] TABLE_COLUMN_NAME = new String[] {
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ServiceListDialog.column.Enable"),
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ServiceListDialog.column.ServiceName"),
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ServiceListDialog.column.Content")};

	/**
	 * Passed to SortableTableModel together with the three column names; column 0 is the check-box
	 * column that isCellEditable, the renderer and the editor all rely on.
	 */
	private static final int[] TABLE_COLUMN_MAP = new int[] { 2, 0, 1 };
	private static final String DESCRIPTION = MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
					"ServiceListDialog.description.SelectServicesToTriggerFirewallRule");
	private JTable jTService;
	private Action addAction;
	private Action deleteAction;
	private Action editAction;

	private FwServiceTrigger serviceTrigger;
	
	/**
	 * setVisible comes last because initialize must first build jTService and the three actions
	 * that setButtonEnabled and the listeners use.
	 */
	public ServiceListDialog(final FwServiceTrigger serviceTrigger) {
		super(Manager.getFrame(), MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
				"ServiceListDialog.title.ServiceList"), true);
		this.serviceTrigger = serviceTrigger;
		initialize();
		UiUtilities.centerComponent(this);
		setVisible(true);
	}
	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.ui.util.DialogBase#getContentSensitiveHelpToken()
	 */
	@Override
	protected String getContentSensitiveHelpToken(){
		return "sesm_policies_dialog_fw_rules_rules_service";
	}

	private void initialize() {
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(getInnerPanel(), BorderLayout.CENTER);
		
		pack();
		// Runs only after the table and the actions exist; with no row selected yet, it disables
		// delete and edit.
		setButtonEnabled();
	}

	private JPanel getInnerPanel() {
		JPanel panel = new JPanel(new BorderLayout(0, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.add(new DescriptionTextArea(DESCRIPTION), BorderLayout.NORTH);
		panel.add(getTablePanel(), BorderLayout.CENTER);
		panel.add(getButtonPanel(), BorderLayout.SOUTH);
		return panel;
	}

	private JPanel getTablePanel() {
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		initialTable();
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		panel.add(new JScrollPane(jTService), BorderLayout.CENTER);
		panel.add(getTableButtonPanel(), BorderLayout.SOUTH);
		return panel;
	}

	private JPanel getTableButtonPanel() {
		// The actions are kept in fields so the buttons and the right-click popup share them, and
		// enabling or disabling one action updates both places at once.
		addAction = new AbstractAction(UIText.get(5)) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				addProtocol();
			}
		};
		deleteAction = new AbstractAction(UIText.get(769)) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				deleteService();
			}
		};
		editAction = new AbstractAction(UIText.get(1024)) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				editProtocol();
			}
		};
		
		JButton add = new JButton(addAction);
		JButton delete = new JButton(deleteAction);
		JButton edit = new JButton(editAction);
		 
		
		JButton btns[] = {add, edit, delete};
		JPanel serviceButtonPanel = new ButtonPane(btns, 1);
		return serviceButtonPanel;
	}
	
	private void initialTable() {
		jTService = new JTable();
		SortableTableModel model = new SortableTableModel(TABLE_COLUMN_NAME,
				TABLE_COLUMN_MAP) {
			private static final long serialVersionUID = 1L;

			// Only the check-box column can be edited; name and content are read-only.
			public boolean isCellEditable(int row, int col) {
				return col == 0;
			}
		};

		model.setDataVector(new Vector<Object>(Cast.cast(getProtocolContainers())));
		model.addMouseListenerToHeaderInTable(jTService);
		jTService.setModel(model);
		jTService.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		
		Dimension size = jTService.getPreferredScrollableViewportSize();
		jTService.setPreferredScrollableViewportSize(new Dimension(size.width,
				(jTService.getRowHeight() + jTService.getRowMargin()) * 5 * 2));
		jTService.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		jTService.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						// Skips intermediate events while a selection drag is still in progress,
						// so button state is recomputed once per final selection.
						if (e.getValueIsAdjusting()) {
							return;
						}
						setButtonEnabled();
					}
				});
		jTService.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// The modifiers must equal BUTTON3_MASK exactly, so a right-click with another
				// modifier held falls through. The row under the pointer is selected before the
				// popup opens so that its delete and edit act on that row.
				if (e.getModifiers() == MouseEvent.BUTTON3_MASK) {
					int rowInt = jTService.rowAtPoint(e.getPoint());
					jTService.setRowSelectionInterval(rowInt, rowInt);
					JPopupMenu popup = new ServiceListPopup();
					popup.show(e.getComponent(), e.getX(), e.getY());
				} else if (e.getClickCount() == 2) {
					// A double-click goes through editProtocol, which returns at once unless the
					// edit action is enabled, so double-clicking a non-custom row does nothing.
					editProtocol();
				}
			}
		});

		TableColumn column = jTService.getColumnModel().getColumn(0);
		column.setCellRenderer(new CheckBoxRenderer(true));
		// When a check box is toggled, the editor reports the row and updateObject copies the
		// change into the trigger.
		column.setCellEditor(new CheckBoxEditor(jTService) {
			private static final long serialVersionUID = 1L;

			protected void updateModel(TableModel tableModel, int selIndex) {
				updateObject(tableModel, selIndex);
			}
		});
		
		// Splits the initial viewport width 20/40/40 across the check, name and content columns.
		UIUtilities.resizeColumns(jTService, new float[] { 0.2f, 0.4f, 0.4f },
				size.width);
	}

	/**
	 * Builds the table rows in two passes. First every catalog service is added unchecked and its
	 * row is recorded by name. Then the trigger's containers are read: each unnamed one is
	 * inserted at the top with its own enable state, and each named one checks the matching
	 * catalog row. For example, with catalog [HTTP, FTP] and a trigger holding one custom
	 * container C1 and a named FTP, the result is [C1, HTTP, FTP checked]. A ConsoleException from
	 * either fetch shows an error and the login panel, and building carries on with whatever was
	 * loaded.
	 */
	private List<ProtocolContainerObject> getProtocolContainers(){
		List<ProtocolContainerObject> pcObjs = new ArrayList<ProtocolContainerObject>();
		try{
			pcObjs = ServiceTypeHandler.getInstance().getServices();
		}catch(ConsoleException ex) {
			JOptionPane
			.showMessageDialog(Manager.getFrame(), ex.getMessage(),
					MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
									"ServiceListDialog.title.ConsoleError"),
					JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();
		}
		
		List<ProtocolContainerObject> pcContainer = new ArrayList<ProtocolContainerObject>();
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		for(int i=0; i<pcObjs.size(); i++){
			ProtocolContainerObject tObj = pcObjs.get(i);
			// Every catalog row starts unchecked; only references found in the trigger check it.
			tObj.setSelected(false);
			pcContainer.add(i , tObj);
			map.put(tObj.getName(), i);
		}
		
		// pcContainer already holds the catalog objects, so clearing this list leaves the rows in
		// place. If the next fetch fails, pcObjs stays empty and only the catalog is shown.
		pcObjs.clear();
		try {
			pcObjs = FirewallPolicyHandler.getProtocolContainerObjects(serviceTrigger, false);
		} catch(ConsoleException ex) {
			JOptionPane
			.showMessageDialog(Manager.getFrame(), ex.getMessage(),
					MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
									"ServiceListDialog.title.ConsoleError"),
					JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();
		}
		// Unnamed (custom) containers are inserted at the top, shifting the
		// positions of the named services by j; named ones just get checked.
		int j= 0;
		for(int i=0; i<pcObjs.size(); i++){
			ProtocolContainerObject tObj = pcObjs.get(i);
			String strName = tObj.getName();
			if(StringUtilities.isEmpty(strName)){
				// The container's optEnable and defEnable values decide whether the custom row
				// starts checked.
				boolean isEnabled = Utility.getBooleanValue(tObj.getProtocolContainer().getOptEnable(), tObj.getProtocolContainer().getDefEnable());
				tObj.setSelected(isEnabled);
				pcContainer.add(j++, tObj);
			}else{
				Integer index = map.get(tObj.getName());
				// A name that is not in the catalog yields null and is skipped.
				if(index != null && index >= 0) pcContainer.get(index+j).setSelected(true);
			}
		}
		return pcContainer;
	}

	
	/**
	 * Edit and delete are enabled only when the selected row's type is "Custom". With no
	 * selection, getSelectedRow returns -1 and both are disabled. Add is never touched here.
	 */
	private void setButtonEnabled() {
		int selIndex = jTService.getSelectedRow();
		boolean isEnabled = selIndex != -1;
		if (isEnabled) {
		    SortableTableModel model = (SortableTableModel)Cast.cast(jTService.getModel());
			ProtocolContainerObject pcObject = (ProtocolContainerObject)model.getRow(selIndex);
			isEnabled = pcObject.getType().equals("Custom");
		}
		deleteAction.setEnabled(isEnabled);
		editAction.setEnabled(isEnabled);
	}

	/**
	 * Opens ProtocolDialog with a fresh raw TCP protocol as the starting value. On OK it wraps the
	 * result in a new container. A writable container is enabled, added to the trigger and shown
	 * as a selected row at the top; a read-only one is linked as a service-group reference
	 * instead.
	 */
	private void addProtocol() {
		FwProtocolContainer protocolContainer = new FwProtocolContainer();
		ProtocolContainerObject obj = new ProtocolContainerObject(protocolContainer);
		RawTcp rawTcp = new RawTcp();
		ProtocolObject newProtocolObject = new ProtocolObject(rawTcp);
		
		ProtocolDialog dialog = new ProtocolDialog();
		dialog.setObject(newProtocolObject);
		if (dialog.isOk()) {
			ProtocolObject protocolObject = dialog.getProtocolObject();
			// An empty name is what getProtocolContainers uses to recognise a custom container
			// when the dialog is opened again.
			obj.setName("");	 
			obj.addProtocolObject(protocolObject);
			if (!obj.isReadOnly()) {
				obj.getProtocolContainer().setOptEnable(true);
				serviceTrigger.addFwProtocolContainer(obj.getProtocolContainer());
			    SortableTableModel model = (SortableTableModel)Cast.cast(jTService.getModel());
				model.insertRow(0, obj);
				jTService.setRowSelectionInterval(0, 0);			 	
			}else{
				addObjReference(obj);
			}
		}
	}
	
	/**
	 * Only the container's first protocol object is edited, and the dialog works on a clone, so
	 * cancelling leaves the row and the trigger unchanged. Because of the guard at the top, only
	 * "Custom" rows reach the edit.
	 */
	private void editProtocol() {
		if (!editAction.isEnabled()){
			return;
		}
			
		int index = jTService.getSelectedRow(); 
	    SortableTableModel model = (SortableTableModel)Cast.cast(jTService.getModel());
		ProtocolContainerObject pcObj = (ProtocolContainerObject)model.getRow(index);
		ProtocolObject oldPcObj = (ProtocolObject)pcObj.getProtocolObjects().get(0);
		
		try {
			ProtocolObject protocolObjCopy = (ProtocolObject) oldPcObj.getClone();
			ProtocolDialog dialog = new ProtocolDialog();
			dialog.setObject(protocolObjCopy);
			
			if (dialog.isOk()) {
				ProtocolObject newObject = (ProtocolObject) dialog.getProtocolObject();
				int containerIndex = serviceTrigger.getFwProtocolContainer().indexOf(pcObj.getProtocolContainer());
				pcObj.setProtocolObject(index, newObject, oldPcObj);
		        // The container is replaced at its own position in the trigger, not at the table row.
		        serviceTrigger.setFwProtocolContainer(containerIndex, pcObj.getProtocolContainer());
				model.setRow(index, pcObj);
			}
		} catch (ConsoleException ex) {
			JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), 
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
						"ServiceListDialog.title.ConsoleError"), JOptionPane.ERROR_MESSAGE);
			// Unlike a failed load, which always shows the login panel, an edit failure shows it
			// only when the exception asks for a fresh login.
			if( ex.needRelogin() ) {
				Manager.getFrame().showLoginPanel();					
			}
		}
	}

	/**
	 * Only reachable for "Custom" rows, since the delete action is otherwise disabled. After
	 * confirmation it removes the container from the trigger and the row from the table, then
	 * reselects nearby: with 3 rows, deleting index 1 selects the row that slid into index 1;
	 * deleting index 2 selects index 1; deleting the only row leaves nothing selected.
	 */
	private void deleteService() {
		String message = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
						"ServiceListDialog.message.ConfirmDeleteService");
        int result = UIUtilities.confirmYesNoOptionDialog(message, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
				"ServiceListDialog.title.DeleteService"));
        
        if (result == JOptionPane.YES_OPTION) {
			int index = jTService.getSelectedRow();
		    SortableTableModel model = (SortableTableModel)Cast.cast(jTService.getModel());
			ProtocolContainerObject pcObj = (ProtocolContainerObject)model.getRow(index);
			serviceTrigger.removeChild(pcObj.getProtocolContainer());
			model.removeRow(index);
			
			int count = jTService.getRowCount();
			if (index < count) {
				jTService.setRowSelectionInterval(index, index);
			} else if ( index != 0 ){
				jTService.setRowSelectionInterval(index - 1, index - 1);
			}

			setButtonEnabled();
		}
	}

	/**
	 * The check box state is already stored on the row object when this runs. For a custom row,
	 * optEnable mirrors that state. For a named row, checking adds a reference to its service
	 * group and unchecking removes every trigger reference whose target id equals the group's id.
	 */
	private void updateObject(TableModel tableModel, int selIndex) {
		SortableTableModel model = (SortableTableModel)Cast.cast(tableModel);
		ProtocolContainerObject pcObj = (ProtocolContainerObject)model.getRow(selIndex);
		// This reads the row's check box state to decide which way the check box went.
		boolean isSelected = pcObj.getSelected();
		if(pcObj.getType().equals("Custom")){
			pcObj.getProtocolContainer().setOptEnable(isSelected);
			pcObj.setSelected(isSelected);
			return;
		}
		
		if(isSelected)
			addObjReference(pcObj);
		else{
			FwNetworkServiceGroup serviceGroup = pcObj.getServiceGroup();
			String groupId = serviceGroup.getId();
			for (ObjReference ref : serviceTrigger.getObjReference()) {
				if (ref.getTargetId().equals(groupId)) {
					serviceTrigger.removeObjReference(ref);
				}
			}
		}
	}
	
	/**
	 * Links the trigger to the container's service group by id and object type name, under the
	 * fixed reference name "ExternalServiceLink".
	 */
	private void addObjReference(ProtocolContainerObject newObject) {
		FwNetworkServiceGroup serviceGroup = newObject.getServiceGroup();
		ObjReference ref = new ObjReference();
		ref.setName("ExternalServiceLink");
		ref.setTargetId(serviceGroup.getId());
		ref.setTargetType(serviceGroup.getObjectTypeName());
		serviceTrigger.addObjReference(ref);
	}
	
	/**
	 * Walks the model's data vector in its stored order and returns a new list holding only the
	 * rows whose check box is set, both custom and named.
	 */
	public ArrayList<ProtocolContainerObject> getServiceContainers() {
		ArrayList<ProtocolContainerObject> svContainer  = new ArrayList<ProtocolContainerObject>();	
		SortableTableModel model = (SortableTableModel)Cast.cast(jTService.getModel());
		Vector<ProtocolContainerObject> data = (Vector<ProtocolContainerObject>)Cast.cast(model.getDataVector());
		for(int i=0; i<data.size(); i++){
			ProtocolContainerObject pcObj = data.get(i);
			if(pcObj.getSelected())
				svContainer.add(pcObj);
		}
		return svContainer;
	}
	
	/**
	 * Right-click menu holding the same add, delete and edit actions as the buttons, so its items
	 * are enabled exactly when the buttons are.
	 */
	private class ServiceListPopup extends JPopupMenu {
		private static final long serialVersionUID = 1L;

		public ServiceListPopup() {
			add(addAction);
			add(deleteAction);
			add(editAction);
		}
	}
}
