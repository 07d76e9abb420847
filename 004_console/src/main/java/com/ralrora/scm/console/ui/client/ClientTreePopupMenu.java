/*
 * Builds the right-click menu for the client group tree and adapts it to whichever group is
 * selected. The constructor wires each item's listener either to a ClientPanel action or to
 * ClientPanel.executeCommand with a fixed command name. It also decides once which items are added
 * at all: some only outside the small-business license, and endpoint commands only when the admin
 * passes the matching privilege check. setMenuItem is then called per selected group to enable or
 * show items from the group's access constraint and type flags, its deployment count, the
 * copied-policy state and the admin's privileges. Items never added by the constructor can still
 * be toggled by setMenuItem but never appear.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.acl.AuthorizationManager;
import com.ralrora.scm.common.acl.BasicPermission;
import com.ralrora.scm.common.acl.GroupPermission;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.AgentPolicyObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.ScmProperties;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class ClientTreePopupMenu extends JPopupMenu
{
	private static final long serialVersionUID = 5740621231722042744L;
	/**
	 * Shared resource lookup used for every label here; CLIENT below is the bundle name passed as
	 * the first argument of each lookup.
	 */
	private static final MessageResources MSGREC = MessageResources.getInstance();
	private static final String CLIENT = "com.ralrora.scm.console.ui.client.client";
	private static final boolean SYNC_OU_NOW_ENABLED = false;

	private JMenuItem newGroup =
			new JMenuItem(MSGREC.getString(CLIENT, "ClientPanel.addGroupMenu"));
	private JMenuItem importOU =
			new JMenuItem(MSGREC.getString(CLIENT, "ClientPanel.importOUMenu"));
	private JMenuItem syncNow =
			new JMenuItem(MSGREC.getString(CLIENT, "ClientPanel.syncNowMenu"));
	private JMenuItem delete =
			new JMenuItem(MSGREC.getString(CLIENT, "ClientPanel.DeleteMenu"));
	private JMenuItem rename =
			new JMenuItem(MSGREC.getString(CLIENT, "ClientPanel.RenameMenu"));
	private JMenuItem move =
			new JMenuItem(MSGREC.getString(CLIENT, "ClientPanel.MoveMenu"));
	private JMenuItem search =
			new JMenuItem(MSGREC.getString(CLIENT,
					"ClientPanel.searchComputersOrUsersMenu"));
	private JMenuItem properties =
			new JMenuItem(MSGREC.getString(CLIENT, "ClientPanel.propertiesMenu"));

	private JMenuItem scanGroup =
			new JMenuItem(MSGREC.getString(CLIENT, "ClientPanel.scanNowMenu"));
	private JMenuItem updateGroup =
			new JMenuItem(MSGREC.getString(CLIENT, "ClientPanel.updateMenu"));
	private JMenuItem updateScanGroup =
			new JMenuItem(MSGREC.getString(CLIENT,
					"ClientPanel.updateAndScanNowMenu"));
	private JMenuItem reboot =
			new JMenuItem(MSGREC.getString(CLIENT, "ClientPanel.rebootMenu"));
	private JMenuItem apOn =
			new JMenuItem(MSGREC.getString(CLIENT, "ClientPanel.apOnMenu"));
	private JMenuItem apOff =
			new JMenuItem(MSGREC.getString(CLIENT, "ClientPanel.apOffMenu"));
	private JMenuItem fwOn =
			new JMenuItem(MSGREC.getString(CLIENT, "ClientPanel.fwOnMenu"));
	private JMenuItem fwOff =
			new JMenuItem(MSGREC.getString(CLIENT, "ClientPanel.fwOffMenu"));
	private JMenuItem daOn =
			new JMenuItem(MSGREC.getString(CLIENT, "ClientPanel.daOnMenu"));
	private JMenuItem daOff =
			new JMenuItem(MSGREC.getString(CLIENT, "ClientPanel.daOffMenu"));
    private JMenuItem collectFileFingerprintList =
            new JMenuItem(MSGREC.getString(CLIENT, "ClientPanel.collectFileFingerprintListMenu"));

	private JMenuItem adminQuarantineEnabled =
			new JMenuItem(MSGREC.getString(CLIENT, "ClientPanel.adminQuarantineEnabledLabel"));
	private JMenuItem adminQuarantineDisabled =
			new JMenuItem(MSGREC.getString(CLIENT, "ClientPanel.adminQuarantineDisabledLabel"));

	private JMenuItem copyDeployment =
	        new JMenuItem(MSGREC.getString(CLIENT, "ClientPanel.copyUpdateSettingsMenu"));

	private JMenuItem refresh =
			new JMenuItem(MSGREC.getString(CLIENT, "ClientPanel.refreshMenu"));

	private JMenuItem copyPolicy =
	        new JMenuItem(MSGREC.getString(CLIENT, "ClientPanel.copyPolicyMenu"));
	private JMenuItem pastePolicy =
	        new JMenuItem(MSGREC.getString(CLIENT, "ClientPanel.pastePolicyMenu"));

	/**
	 * Submenu that collects the endpoint command items; the constructor adds it to the popup only
	 * when the admin has the general client command privilege.
	 */
	private JMenu endPointAccess =
			new JMenu(MSGREC.getString(CLIENT, "ClientPanel.endPointActionsMenu"));

    // Export Sylink menu item
    private JMenuItem exportSylink = 
    		new JMenuItem(MSGREC.getString(CLIENT, "ClientPanel.exportSylinkMenu"));

    /**
     * sep4 always follows Properties, sep1 follows the endpoint submenu, sep2 follows the
     * copy-deployment item and sep3 follows Refresh; setMenuItem toggles the visibility of sep1 to
     * sep3.
     */
    private JPopupMenu.Separator sep1 = new JPopupMenu.Separator();
    private JPopupMenu.Separator sep2 = new JPopupMenu.Separator();
    private JPopupMenu.Separator sep3 = new JPopupMenu.Separator();
    private JPopupMenu.Separator sep4 = new JPopupMenu.Separator();

    /**
     * Menu structure and listeners are fixed here, so any item or separator added later must also
     * be handled in setMenuItem if its state depends on the selected group or on privileges.
     */
    public ClientTreePopupMenu(final ClientPanel clientPanel)
    {
        // The license check is made once, so items skipped for the small-business product stay out
        // of this menu instance even if the license state changes later.
        LicenseObject licenseObject = LicenseObject.getInstance();

		newGroup.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				clientPanel.doAddGroup();
			}
		});
		add(newGroup);

		importOU.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				clientPanel.doImportOU();
			}
		});
		if(!licenseObject.isSBProduct())
		{
		    add(importOU);
		}

		syncNow.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				GroupObject group = clientPanel.getSelectedGroup(true);
				// A failed sync is logged and shown as an error dialog over the main frame; if the
				// exception reports that a new login is needed, the frame switches to its login
				// panel after the dialog closes.
				try
				{
					clientPanel.syncOuForGroup(group);
				}
				catch(ConsoleException ex)
				{
					LoggerUtilities.logException(ex);
					JOptionPane.showMessageDialog(
							Manager.getFrame(), ex.getMessage(),
							MessageResources.getInstance().getString(
									"com.ralrora.scm.console.ui.client.dlg.clientdialog",
									"ClientTreePopupMenu.error"),
							JOptionPane.ERROR_MESSAGE);
					if(ex.needRelogin())
					{
						Manager.getFrame().showLoginPanel();
					}
				}
			}
		});
		if(!licenseObject.isSBProduct())
		{
		    add(syncNow);
		}
		delete.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				clientPanel.doDeleteGroup();
			}
		});
		add(delete);

		rename.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				clientPanel.doRenameGroup();
			}
		});
		add(rename);

		move.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				clientPanel.doMoveGroup();
			}
		});
		if(!licenseObject.isSBProduct())
		{
		    add(move);
		}
		search.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				clientPanel.doSearch();
			}
		});
		add(search);

		properties.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				clientPanel.doEditProps();
			}
		});
		add(properties);

		// Divides the group management items above from the endpoint commands, refresh and policy
		// items added below.
		add(sep4);

		scanGroup.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				clientPanel.executeCommand("ScanNow");
			}
		});
		// Each command item gets its listener unconditionally but joins the submenu only if
		// hasCommandPrivilege accepts its code string; the code strings are passed as-is and a
		// rejected item is simply never reachable.
		if(AdminPrivilegeObject.hasCommandPrivilege("0xF1"))
		{
			endPointAccess.add(scanGroup);
		}

		updateGroup.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				clientPanel.executeCommand("Update_Now");
			}
		});
		if(AdminPrivilegeObject.hasCommandPrivilege("0xF2"))
		{
			endPointAccess.add(updateGroup);
		}

		updateScanGroup.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				clientPanel.executeCommand("Update_ScanNow");
			}
		});
		if(AdminPrivilegeObject.hasCommandPrivilege("0xF3"))
		{
			endPointAccess.add(updateScanGroup);
		}

		reboot.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				clientPanel.executeCommand("Reboot");
			}
		});
		if(AdminPrivilegeObject.hasCommandPrivilege("0xF4"))
		{
			endPointAccess.add(reboot);
		}

		apOn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				clientPanel.executeCommand("ApOn");
			}
		});
		apOff.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				clientPanel.executeCommand("ApOff");
			}
		});
		if(AdminPrivilegeObject.hasCommandPrivilege("0xF5"))
		{
			endPointAccess.add(apOn);
		}

		fwOn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				clientPanel.executeCommand("FwOn");
			}
		});
		if(AdminPrivilegeObject.hasCommandPrivilege("0xF6"))
		{
			endPointAccess.add(fwOn);
		}

		fwOff.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				clientPanel.executeCommand("FwOff");
			}
		});
		if(AdminPrivilegeObject.hasCommandPrivilege("0xF7"))
		{
			endPointAccess.add(fwOff);
		}

		daOn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				clientPanel.executeCommand("DaOn");
			}
		});
		if(AdminPrivilegeObject.hasCommandPrivilege("0xF9"))
		{
			endPointAccess.add(daOn);
		}

		daOff.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				clientPanel.executeCommand("DaOff");
			}
		});
		if(AdminPrivilegeObject.hasCommandPrivilege("0xFA"))
		{
			endPointAccess.add(daOff);
		}

        collectFileFingerprintList.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                clientPanel.executeCommand("Collect_FileFingerprintList");
            }
        });
        if(AdminPrivilegeObject.hasCommandPrivilege("0xF12"))
        {
            endPointAccess.add(collectFileFingerprintList);
        }

		adminQuarantineEnabled.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent excep)
			{
				clientPanel.executeCommand("AdminQuarantineEnabled");
			}
		});

		// The admin quarantine items depend on ScmProperties.isDeceptionEnabled rather than on a
		// command privilege, and this is read only at construction time.
		if(ScmProperties.isDeceptionEnabled())
        {
            endPointAccess.add(adminQuarantineEnabled);
        }

		adminQuarantineDisabled.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent excep)
			{
				clientPanel.executeCommand("AdminQuarantineDisabled");
			}
		});

		if(ScmProperties.isDeceptionEnabled())
		{
			endPointAccess.add(adminQuarantineDisabled);
		}

		// The submenu and its trailing separator are added together; if the admin has the client
		// command privilege but none of the individual checks above passed, the submenu is added
		// with no items.
		if(AdminPrivilegeObject.hasClientCommandPrivilege())
        {
            add(endPointAccess);
            add(sep1);
        }

		copyDeployment.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                clientPanel.doCopyDeployments();
            }
        });
        // Copy deployment settings and its separator exist only outside the small-business
        // product, matching the import OU, sync and move items.
        if(!licenseObject.isSBProduct())
        {
            add(copyDeployment);
            add(sep2);
        }
        refresh.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Refresh forwards the original ActionEvent instead of calling a no-argument
                // action like the other items.
                clientPanel.refreshMenuItemActionPerformed(e);
            }
        });
        add(refresh);
        add(sep3);

        copyPolicy.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                clientPanel.doCopyPolicy();
            }
        });
        // Copy and paste policy are always added; whether they show and are usable is decided per
        // group in setMenuItem from the policy privileges.
        add(copyPolicy);
        pastePolicy.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                clientPanel.doPastePolicy();
            }
        });
        add(pastePolicy);
        
        // Export Sylink
		exportSylink.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				clientPanel.doExportSylink();
			}
		});
        add(exportSylink);
    }

    /**
     * Must be called for the selected group before the popup is shown. Item state persists between
     * calls because the items are fields, so every item whose state depends on the group has to be
     * set here each time.
     */
    public void setMenuItem(GroupObject groupObj)
    {
        int count = 0;
        // If the deployment count lookup throws, the error is logged and count stays 0, which
        // disables copy deployment rather than stopping the menu setup.
        try
        {
            count = SoftwarePackageHandler
                    .getSoftwareDeploymentEntityCount(groupObj);
        }
        catch(Exception ex)
        {
            LoggerUtilities.logException(ex);
        }

        // Any nonzero access constraint counts as read-only for the items below, while
        // isEndPointAccessEnabled treats 1 and 2 differently; for example constraint 2 disables
        // rename here but may still enable the endpoint submenu.
        boolean isReadOnly = (groupObj.getAccessConstraint() != 0);
        boolean isTemp = groupObj.isTemp();
        boolean isGlobal = groupObj.isGlobal();
        boolean isCloudNode = groupObj.isTypeCloudNode();
        // Combined with !isTemp in the checks below, this leaves only native, non-temp groups; for
        // a temp group isTypeNativeOrTemp is true but !isTemp is false, so new group, import OU
        // and rename are disabled.
        boolean isTypeNativeOrTemp = groupObj.isTypeNative() || isTemp;

        endPointAccess.setEnabled(isEndPointAccessEnabled(groupObj));

        // In the small-business product, new group depends on an ACL check for full access to the
        // group's SEM client group under the current privilege context instead of on the type
        // flags.
        if(LicenseObject.getInstance().isSBProduct())
        {
        	AuthorizationManager manager = AuthorizationManager.getInstance();
            PrivilegeContext context =
                    DataobjectManager.getInstance().getCurrentPrivilegeContext();
            boolean result =
                    manager.checkPermission(context, new GroupPermission(groupObj
                    		.getSemClientGroup(), BasicPermission.AccessAction.FULL_ACCESS));
            newGroup.setEnabled(result);
        }
        else
        {
            newGroup.setEnabled(isTypeNativeOrTemp && !isReadOnly && !isTemp);
        }
        // Import OU additionally requires the admin's right to import AD OUs on top of the native,
        // writable, non-temp condition.
        importOU.setEnabled(isTypeNativeOrTemp && !isReadOnly && !isTemp
                && AdminPrivilegeObject.isCurrentAdminHasRightToImportADOU());
        // Sync is enabled only for groups that are neither native nor temp, not a cloud node, and
        // not read-only.
        syncNow
                .setEnabled((!isTypeNativeOrTemp)
                        && (!isCloudNode) && !isReadOnly);
        // Delete and move defer to ClientPanel's checks with false as the second argument, and
        // both still require the group to be writable.
        delete.setEnabled(ClientPanel.canDelGroup(groupObj, false) && !isReadOnly);
        rename.setEnabled(isTypeNativeOrTemp && !isReadOnly && !isTemp && !isGlobal);
        move.setEnabled(ClientPanel.canMoveGroup(groupObj, false) && !isReadOnly);

        // Search uses the task's read permission check rather than isReadOnly, so it can stay
        // enabled on read-only groups.
        search.setEnabled(ClientTask.checkGroupReadOnlyPermission(groupObj));

        if(isCloudNode == true)
        {
            properties.setEnabled(false);
    
        }

        // Enabled only when the group has at least one software deployment entity; a count of 0
        // from a failed lookup also disables it.
        copyDeployment.setEnabled(count > 0);

        // Paste needs a copied AgentPolicyObject held by PolicyHandler and a writable group.
        pastePolicy.setEnabled(PolicyHandler
                .hasCopiedObject(AgentPolicyObject.class) && !isReadOnly);
        syncNow.setVisible(false);
        exportSylink.setEnabled(!isReadOnly);
        // hasClient controls the visibility of the group management items, the endpoint command
        // items, copy deployment, refresh and sep1/sep2.
        boolean hasClient = AdminPrivilegeObject.isCurrentAdminHasComputerUserPrivilege();

        newGroup.setVisible(hasClient);
        importOU.setVisible(hasClient);
        syncNow.setVisible(hasClient);
        delete.setVisible(hasClient);
        rename.setVisible(hasClient);
        move.setVisible(hasClient);
        search.setVisible(hasClient);
        properties.setVisible(hasClient);

        scanGroup.setVisible(hasClient);
        updateGroup.setVisible(hasClient);
        updateScanGroup.setVisible(hasClient);
        reboot.setVisible(hasClient);
        apOn.setVisible(hasClient);
        apOff.setVisible(hasClient);
        fwOn.setVisible(hasClient);
        fwOff.setVisible(hasClient);
        collectFileFingerprintList.setVisible(hasClient);
        
		//admin quarantine items
		adminQuarantineEnabled.setVisible(hasClient);
		adminQuarantineDisabled.setVisible(hasClient);

        copyDeployment.setVisible(hasClient);

        refresh.setVisible(hasClient);

        sep1.setVisible(hasClient);
        sep2.setVisible(hasClient);

        boolean hasPolicy = AdminPrivilegeObject.isCurrentAdminHasPolicyPrivilege();

        // sep3 sits between Refresh, which needs the client privilege, and the policy items, which
        // need the policy privilege, so it shows only when both sides can be visible.
        sep3.setVisible(hasClient && hasPolicy);
        copyPolicy.setVisible(hasPolicy);

        // copyPolicy's enabled state is recomputed only while it is visible; it then requires the
        // privilege for all policy types and full group access on the current admin object, and
        // when hidden it keeps whatever state an earlier call left.
        if(copyPolicy.isVisible())
        {
            if(AdminPrivilegeObject.isCurrentAdminHasAllPoliciesTypesPrivilege()
                    && AdminObject.retrieveCurrentAdminObject()
                            .hasGroupFullAccessRight())
            {
                copyPolicy.setEnabled(true);
            }
            else
            {
                copyPolicy.setEnabled(false);
            }
        }

        pastePolicy.setVisible(hasPolicy);
    }

    /**
     * Maps the group's access constraint to the submenu's enabled state: 0 enables it, 1 disables
     * it, 2 defers to whether the admin may run commands on read-only groups, and any other value
     * falls through to false.
     */
    private boolean isEndPointAccessEnabled(GroupObject groupObj)
    {
        int access = groupObj.getAccessConstraint();
        switch(access)
        {
        case 0:
            return true;
        case 1:
            return false;
        case 2:
            return AdminPrivilegeObject.canRunCommandsForReadOnlyGroup();
        }
        return false;
    }
}
