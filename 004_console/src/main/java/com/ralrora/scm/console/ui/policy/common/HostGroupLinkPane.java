/*
 * Lets the user pick a host group loaded from the database and shows that group's host entries as
 * read-only text. The constructor runs initUI before initData because the combo box and its
 * listener must exist before the model is filled. Adding the first element selects it and fires
 * the listener, which fills the text pane. getHostGroup fetches groups through HostGroupHandler
 * into hostGroupList, and setValue later searches that list by name to select a group.
 */
package com.ralrora.scm.console.ui.policy.common;

import com.ralrora.scm.common.configobject.schema.FwNetworkHostGroup;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.handler.HostGroupHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.HostObject;
import com.ralrora.scm.console.ui.policy.hostgroup.HostGroupObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.renderer.ToolTipComboBoxRenderer;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class HostGroupLinkPane extends JPanel{
	private static final long serialVersionUID = 7909366770082889466L;
	/**
	 * Kept after loading so setValue can find a group by name. Each load reuses the list and
	 * clears it first.
	 */
	private ArrayList<HostGroupObject> hostGroupList;
	private MessageResourcesFile res = new MessageResourcesFile("com.ralrora.scm.console.ui.policy.common.common");
	private JComboBox<HostGroupObject> hostGroupSelector;
	private JTextPane hostGroupContent;
	public HostGroupLinkPane(){
		initUI();
		initData();
	}
	
	private void initUI(){
		this.setLayout(new GridBagLayout());
		this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
		JLabel jl_hostGroup = new JLabel(res.getString("HostGroupLinkPane.lable_hostGroup"));
		hostGroupSelector = new JComboBox<>();
		hostGroupContent = new JTextPane();
		
		hostGroupSelector.setPreferredSize(new Dimension(120,UIUtilities.PREFERRED_TEXTFIELD_HEIGHT));
		hostGroupSelector.setRenderer(new ToolTipComboBoxRenderer<HostGroupObject>());
		
		hostGroupSelector.addActionListener(new AbstractAction(){
			private static final long serialVersionUID = 5302974018516159578L;

			@Override
			public void actionPerformed(ActionEvent e) {
				StringBuffer buffer = new StringBuffer("");
				HostGroupObject item = (HostGroupObject)hostGroupSelector.getSelectedItem();
				
				buffer.append("");
				// With one host the text has no trailing newline; with several, each entry ends in
				// a newline, so two hosts give "T1:\n  C1\nT2:\n  C2\n". An empty group leaves the
				// pane empty.
				boolean size = (item.getHostObjects().size()>1)?true:false;
				if(!size){
					for (Object s:item.getHostObjects()) {
						
						buffer.append(((HostObject)s).getType()+":\n  "+((HostObject)s).getContent());
						
					}
				}else{
					for (Object s:item.getHostObjects()) {
						buffer.append(((HostObject)s).getType()+":\n  "+((HostObject)s).getContent());
						buffer.append("\n");
					}
				}
				buffer.append("");
				hostGroupContent.setText(buffer.toString());
			}
			
		});
		
		
		this.add(jl_hostGroup, new GridBagConstraints(0,1,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(10,10,0,10),0,0));
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the selector takes the rest of row
		// 1. The content label and scroll pane below use it too, so they span the full width.
		this.add(hostGroupSelector, new GridBagConstraints(1, 1, 0, 1, 1.0, 0.0,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(10, 40, 0, 0), 0, 0));
		
		JScrollPane jsp = new JScrollPane(hostGroupContent);
		jsp.setPreferredSize(new Dimension(120,60));
		// Matching the panel background and turning off editing makes the text pane look like a
		// label. Being focusable, it still allows the text to be selected and scrolled.
		hostGroupContent.setBackground(this.getBackground());
		hostGroupContent.setOpaque(true);
		hostGroupContent.setFocusable(true);
		hostGroupContent.setEditable(false);
		hostGroupContent.setFont(jl_hostGroup.getFont());
		this.add(new JLabel(res.getString("HostGroupLinkPane.lable_hostGroupContent")), new GridBagConstraints(0,2,0,1,1,0,GridBagConstraints.SOUTHWEST,GridBagConstraints.HORIZONTAL,new Insets(10,10,0,0),0,0));
		this.add(jsp, new GridBagConstraints(0, 3, 0, 2, 1, 0,GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 0, 0), 0, 0));
		
	}

	private void initData(){
		List<HostGroupObject> groups = getHostGroup();
		// The cast relies on the default model that JComboBox created in initUI.
		DefaultComboBoxModel<HostGroupObject> model = (DefaultComboBoxModel<HostGroupObject>) hostGroupSelector.getModel();
		for(HostGroupObject group:groups){
			model.addElement(group);
		}
	}
	
	public HostGroupObject getSelectedHostGroup(){
		return (HostGroupObject)hostGroupSelector.getSelectedItem();
	}
	
	/**
	 * On a ConsoleException an error dialog is shown and the main frame switches to the login
	 * panel. Nothing has been added to the list at that point, so an empty list is returned.
	 */
	private List<HostGroupObject> getHostGroup(){
		if (hostGroupList == null) {
			hostGroupList = new ArrayList<HostGroupObject>();
		} else {
			hostGroupList.clear();
		}
		
		try {
			HostGroupHandler hostGrouphandler = HostGroupHandler.getInstance();
			ArrayList<HostGroupObject> list = hostGrouphandler.getHostGroupsFromDB();
			for(int i = 0;i<list.size();i++){
				
				HostGroupObject obj = list.get(i);
				hostGroupList.add(obj);
			}
		} catch (ConsoleException ex) {
			JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
					MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                            "ServiceListDialog.title.ConsoleError"),
                            JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();
		}
		return hostGroupList;
	}

	public boolean isValidValue(){
		if(hostGroupSelector.getSelectedItem()==null)
			return false;
		else
			return true;
	}
	
	/**
	 * Matches by group name, since the incoming FwNetworkHostGroup is a different type from the
	 * list entries. The first match is selected, which also refreshes the content pane through the
	 * listener; with no match the current selection is left unchanged.
	 */
	public void setValue(FwNetworkHostGroup hostGroup){
		for(HostGroupObject hostGroupObject:hostGroupList){
			if(hostGroupObject.getHostGroup().getName().equals(hostGroup.getName())){
				hostGroupSelector.setSelectedItem(hostGroupObject);
				break;
			}
		}
	}
	
}
