/*
 * Lets the user pick one host group from a combo box and shows that group's members in a read-only
 * text pane. The constructor builds the widgets in initUI and then loads the groups from the
 * database in initData; the order matters because initData fills the combo model that initUI
 * creates. The loaded groups are also cached in hostGroupList, which setValue searches to
 * preselect a group by name. Choosing an item fires the combo listener, which rewrites the text
 * pane with each host object's type and content.
 */
package com.ralrora.scm.console.ui.policy.common;

import com.ralrora.scm.common.configobject.schema.FwNetworkHostGroup;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.handler.HostGroupHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.HostObject;
import com.ralrora.scm.console.ui.policy.hostgroup.HostGroupObject;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.Component;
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
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class HostGroupLinkPane extends JPanel {

	private static final long serialVersionUID = 7909366770082889466L;
	private ArrayList<HostGroupObject> hostGroupList;
	/**
	 * Resource bundle that supplies the two label texts used in initUI.
	 */
	private MessageResourcesFile res = new MessageResourcesFile("com.ralrora.scm.console.ui.policy.common.common");
	private JComboBox<HostGroupObject> hostGroupSelector;
	private JTextPane hostGroupContent;

	public HostGroupLinkPane() {
		initUI();
		initData();
	}

	private void initUI(){
		this.setLayout(new GridBagLayout());
		this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
		JLabel jl_hostGroup = new JLabel(res.getString("HostGroupLinkPane.lable_hostGroup"));
		hostGroupSelector = new JComboBox<HostGroupObject>();
		hostGroupContent = new JTextPane();
		hostGroupSelector.setPreferredSize(new Dimension(120, 22));
		hostGroupSelector.setRenderer(new GroupLinkCellrender());
		// Runs on every selection change, including the automatic selection of the first group
		// when initData adds it, so the pane shows that group's hosts without user action.
		hostGroupSelector.addActionListener(new AbstractAction() {

			private static final long serialVersionUID = 5302974018516159578L;

			@Override
			public void actionPerformed(ActionEvent e) {

				StringBuffer buffer = new StringBuffer("");
				HostGroupObject item = (HostGroupObject) hostGroupSelector
						.getSelectedItem();
				buffer.append("");

				// With at most one host object the entry is written with no trailing newline; with
				// two or more, each "type:\n  content" entry is followed by a newline so the
				// entries stack.
				boolean size = (item.getHostObjects().size() > 1);

				if (!size) {
					for (Object s : item.getHostObjects()) {
						buffer.append("" + ((HostObject) s).getType() + ":\n  "
								+ "" + ((HostObject) s).getContent() + "");
					}
				} else {
					
					for(Object s :item.getHostObjects()){
						buffer.append(((HostObject) s).getType() + ":\n  "
								+ "" + ((HostObject) s).getContent() + "");
						buffer.append("\n");
					}
				}
				buffer.append("");
				hostGroupContent.setText(buffer.toString());
				hostGroupContent.getFont().getSize();
			}
		});
		this.add(jl_hostGroup, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 10, 0, 10), 0, 0));
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the selector takes the rest of row
		// 1 beside its label.
		this.add(hostGroupSelector, new GridBagConstraints(1, 1, 0, 1, 1.0,
				0.0, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 40, 0, 0), 0,
				0));
		JScrollPane jsp = new JScrollPane(hostGroupContent);
		jsp.setPreferredSize(new Dimension(120, 60));
		hostGroupContent.setBackground(this.getBackground());
		hostGroupContent.setOpaque(true);
		hostGroupContent.setFocusable(true);
		hostGroupContent.setEditable(false);
		hostGroupContent.setFont(jl_hostGroup.getFont());
		this.add(new JLabel(res
				.getString("HostGroupLinkPane.lable_hostGroupContent")),
				new GridBagConstraints(0, 2, 0, 1, 1.0, 0.0,
						GridBagConstraints.SOUTHWEST,
						GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0),
						0, 0));
		// The scroll pane spans the full width and two grid rows below the content label, keeping
		// a fixed 120x60 preferred size.
		this.add(jsp, new GridBagConstraints(0, 3, 0, 2, 1.0, 0.0,
				GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 15, 0, 0), 0, 0));
	}

	private void initData() {
		List<HostGroupObject> groups = getHostGroup();
		// The cast holds because the no-argument JComboBox constructor creates a
		// DefaultComboBoxModel.
		DefaultComboBoxModel<HostGroupObject> model = (DefaultComboBoxModel<HostGroupObject>) hostGroupSelector.getModel();
		for (HostGroupObject group : groups) {
			model.addElement(group);
		}
	}

	public HostGroupObject getSelectedHostGroup() {
		return (HostGroupObject) hostGroupSelector.getSelectedItem();
	}

	/**
	 * Reuses one list across calls, clearing it first, so callers and setValue see only the latest
	 * load.
	 */
	private List<HostGroupObject> getHostGroup() {
		if (hostGroupList == null) {
			hostGroupList = new ArrayList<HostGroupObject>();
		} else {
			hostGroupList.clear();
		}
		try {
			ArrayList<HostGroupObject> list = HostGroupHandler.getInstance()
					.getHostGroupsFromDB();
			for (int i = 0; i < list.size(); i++) {
				HostGroupObject obj = (HostGroupObject) list.get(i);
				hostGroupList.add(obj);
			}
		} catch (ConsoleException ex) {
			JOptionPane.showMessageDialog(
					Manager.getFrame(),
					ex.getMessage(),
					MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
									"ServiceListDialog.title.ConsoleError"),
					JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();
		}
		return hostGroupList;
	}

	/**
	 * If the host group is selected
	 * @return false: no host group is be selected true: some host group is
	 *         selected
	 */
	public boolean isValidValue() {
		if (hostGroupSelector.getSelectedItem() == null)
			return false;
		return true;
	}

	public void setValue(FwNetworkHostGroup hostGroup) {
		// Matches on the name of the group's schema object; the first match is selected, and if
		// none matches the current selection stays as it was.
		for (HostGroupObject hostGroupObject : hostGroupList) {
			if (hostGroupObject.getHostGroup().getName()
					.equals(hostGroup.getName())) {
				hostGroupSelector.setSelectedItem(hostGroupObject);
				break;
			}
		}
	}
	
    /**
     * Shows each group by its name; the superclass call still applies the list's selection colours
     * and focus border first.
     */
    private static class GroupLinkCellrender extends DefaultListCellRenderer {
		private static final long serialVersionUID = 1L;

		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// an empty combo box renders a null value
			if (value != null) {
				this.setText(((HostGroupObject) value).getName());
			}
			return this;
		}
	}
}
