/*
 * Add/edit dialog for one network host group. The constructor builds a new group with an empty
 * FwHostContainer, or takes the one given. It then lays out a name field, a HostContainerPanel
 * bound to that container, a warning text and the button panel, and locks the fields when the
 * current privilege context makes the shared policy read-only. isValidate checks the trimmed name
 * for emptiness, then for a clash in the current domain's host group pool, then checks the host
 * count against the configured maximum. commit writes the trimmed name back, and callers read the
 * group through getFwNetworkHostGroup.
 */
package com.ralrora.scm.console.ui.policy.hostgroup;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.FwHostContainer;
import com.ralrora.scm.common.configobject.schema.FwNetworkHostGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkHostGroupPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.firewall.dialog.HostContainerPanel;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.JPanelGB;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.ScmProperties;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Add/Edit Host group dialog
 * 
 */
public class HostGroupDialog extends DialogBase {
	private static final long serialVersionUID = 8238532492228791837L;

	private static MessageResourcesFile res = new MessageResourcesFile(
			"com.ralrora.scm.console.ui.policy.hostgroup.hostgroup");

	private JPanelGB mainPanel = new JPanelGB();

	private JPanelGB namePanel = new JPanelGB();

	private JLabel nameL = new JLabel(res
			.getString("HostGroupDialog.label.hostGroupName"));

	private DescriptionTextArea warning = new DescriptionTextArea(
			res.getString("HostGroupDialog.DescriptionIpsWarning"));

	private JTextField nameTF = new JTextField();

	/**
	 * Stays null until getMainPanel runs; the read-only block in the constructor relies on that
	 * call having already happened.
	 */
	private HostContainerPanel hostContainerPanel = null;

	/**
	 * Never null once the constructor has run, because a null argument is replaced by a new group
	 * with an empty FwHostContainer.
	 */
	private FwNetworkHostGroup hostGroup = null;

	/**
	 * Add mode: passing null makes the other constructor create a blank group.
	 */
	public HostGroupDialog() {
		this(null);
	}

	public HostGroupDialog(FwNetworkHostGroup hostGroup) {
		super(Manager.getFrame(), res.getString("HostGroupDialog.dialogTitle"),
				true);
		Container pane = getContentPane();

		// Has to run before getMainPanel, which reads the field for the current name and the host
		// container.
		if (hostGroup == null) {
			hostGroup = new FwNetworkHostGroup();
			hostGroup.setFwHostContainer(new FwHostContainer());
		}
		this.hostGroup = hostGroup;

		pane.setLayout(new BorderLayout());
		// getMainPanel also creates hostContainerPanel, so this call must come before the
		// read-only block that disables that panel.
		pane.add(getMainPanel(), BorderLayout.CENTER);

		// Check whether the shared policy is read-only.
		DataobjectManager dom = DataobjectManager.getInstance();
		PrivilegeContext currentPC = dom.getCurrentPrivilegeContext();

		// In read-only mode the name can't be edited, the host panel is disabled and OK is
		// switched off through resetOKButton(false), so nothing can be committed.
		if (AdminACLUtils.isSharedPolicyReadOnly(currentPC)) {
			// Disable the fields since user does not have enough privilege. 
			nameTF.setEditable(false);

			UIUtilities.setContainerStatus(hostContainerPanel, false);
			resetOKButton(false);
		}

		setSize(495, 361);
		UiUtilities.centerComponent(this);
		// Shown only after layout, size and privilege state are final.
		setVisible(true);
	}

	/**
	 * The RestrictedPlainDocument is installed before setText, so the existing name is entered
	 * through that document. The grid then puts the name row at y=0, the host panel at y=1 filling
	 * both ways, the warning at y=2 and the buttons at y=3.
	 */
	private JPanel getMainPanel() {
		RestrictedPlainDocument groupNameDoc = new RestrictedPlainDocument(
				990);
		nameTF.setDocument(groupNameDoc);
		nameTF.setText(hostGroup.getName());

		hostContainerPanel = new HostContainerPanel(hostGroup
				.getFwHostContainer(), -1);

		namePanel.constrain(nameL, 0, 0, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, 0, 0, 0, 0);
		namePanel.constrain(nameTF, 1, 0, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 5,
				0, 0);

		mainPanel.constrain(namePanel, 0, 0, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, 5, 5, 5, 5);
		mainPanel.constrain(hostContainerPanel, 0, 1, 1, 1,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 5, 5, 5, 5);
		mainPanel.constrain(warning, 0, 2, 1, 1, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, 5, 5, 5, 5);
		mainPanel.constrain(getButtonPanel(), 0, 3, 1, 1,
				GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, 0,
				0, 0, 0);

		return mainPanel;
	}

	public boolean isResizable() {
		return true;
	}

	public FwNetworkHostGroup getFwNetworkHostGroup() {
		return hostGroup;
	}

	/**
	 * Checks run in order and stop at the first failure: empty trimmed name, duplicate name, then
	 * host count. For example, a name of only spaces trims to length 0 and gets the NameRequired
	 * message.
	 */
	protected boolean isValidate() {
		// check name field if empty
		String newName = nameTF.getText().trim();
		boolean isValid = true;
		String message = "";
		if (newName.length() == 0) {
			message = res.getString("HostGroupDialog.message.NameRequired");
			isValid = false;
		} else {
			// check name if duplicated in current context
			try {
				if (isNameDuplicate(newName)) {
					message = MessageFormat
							.format(
									res
											.getString("HostGroupDialog.message.HostGroupNameExists"),
									newName);
					isValid = false;
				}
			} catch (ConsoleException ex) {
				JOptionPane.showMessageDialog(Manager.getFrame(), ex
						.getMessage(), res
						.getString("HostGroupDialog.title.ConsoleError"),
						JOptionPane.ERROR_MESSAGE);
				if (ex.needRelogin()) {
					Manager.getFrame().showLoginPanel();
				}
				return false;
			}
		}
		if (!isValid) {
			JOptionPane.showMessageDialog(Manager.getFrame(), message, res
					.getString("HostGroupDialog.title.InvalidName"),
					JOptionPane.ERROR_MESSAGE);
			// Focus is requested through the event queue, so it runs after the current event
			// finishes and returns the user to the name field.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					nameTF.requestFocus();
				}
			});
			return false;
		}

		// The count comes from the panel's host objects, not from the stored group.
		return validateHostGroupSize(hostContainerPanel.getAllHostObjects()
				.size());
	}

	/**
	 * Zero hosts fails, and so does any count above ScmProperties.getHostGroupMaxCountAllowed().
	 * With a maximum of 100, a count of 100 passes, while 101 shows MaxSizeLimitationWarning with
	 * 100 filled in.
	 */
	boolean validateHostGroupSize(int hostSize) {
		if (hostSize == 0) {
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							res
									.getString("HostGroupDialog.message.SpecifyHost"),
							res.getString("HostGroupDialog.title.InvalidHostGroup"),
							JOptionPane.ERROR_MESSAGE);
			return false;
		} else if (hostSize > ScmProperties.getHostGroupMaxCountAllowed()) {
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							res
									.getString(
											"HostGroupDialog.message.MaxSizeLimitationWarning",
											new Object[] { ScmProperties
													.getHostGroupMaxCountAllowed() }),
							res.getString("HostGroupDialog.title.InvalidHostGroup"),
							JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Returns true only when another host group in the current domain's pool has exactly the same
	 * name; the match is case-sensitive and stored names are not trimmed. A missing pool means no
	 * clash. Only references typed FwNetworkHostGroup are resolved, and null references or GUIDs
	 * that don't resolve are skipped.
	 */
	protected boolean isNameDuplicate(String newName) throws ConsoleException {
		// get Host group objects for current domain
		DataobjectManager dom = DataobjectManager.getInstance();
		SemDomain currentDomain = dom.getCurrentSemDomain();
		ObjectPool objectPool = currentDomain.getObjectPool();
		FwNetworkHostGroupPool hostGroupPool = objectPool
				.getOptFwNetworkHostGroupPool();
		if (hostGroupPool == null) {
			return false;
		}
		// Tells the edited group apart from the others. A group whose id is null matches no pool
		// entry, so any equal name counts as a duplicate.
		String id = hostGroup.getId();
		// compare name
		int hostGroupCount = hostGroupPool.getObjReferenceCount();
		for (int i = 0; i < hostGroupCount; i++) {
			ObjReference ref = hostGroupPool.getObjReference(i);
			if (ref == null) {
				continue;
			}
			String type = ref.getTargetType();
			if ("FwNetworkHostGroup".equals(type)) {
				String targetId = ref.getTargetId();

				// get Host group for current reference
				TopLevelObject hostGroupObj = dom.getObjectByGUID(type,
						targetId);
				if (hostGroupObj != null) {
					String name = ((FwNetworkHostGroup) hostGroupObj).getName();
					// The first reference with an equal name decides the result. If it is this
					// group itself (same id), the group keeps its own name and the method returns
					// false; otherwise it returns true.
					if (name != null && name.equals(newName)) {
						// if id is same return false else true
						if (id != null && id.equals(targetId)) {
							return false;
						}
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Only the name is written here, trimmed the same way isValidate checked it.
	 */
	protected void commit() {
		hostGroup.setName(nameTF.getText().trim());
	}

	public String getContentSensitiveHelpToken() {
		return "sesm_policies_dialog_host_groups";
	}
}
