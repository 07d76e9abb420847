/*
 * A wizard step that connects to a directory using the details entered in an LDAPInfoPanel and
 * imports its organizational-unit tree as client groups. On Next, panelHiddenOnNext builds an LDAP
 * path and fetches the top organizational unit. On success it builds a tree of SemGroupWrapper
 * nodes, passes the root to the wizard with updateRoot and sets useLDAP. Any failure shows an
 * error dialog and returns false.
 */
package com.ralrora.scm.install.ui.firstuse;

import com.ralrora.scm.common.configobject.rpc.OrganizationalUnit;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.install.util.ConfigUtil;
import com.ralrora.scm.server.util.NativeCall;
import com.ralrora.scm.server.util.ldap.LdapManager;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.ldap.LdapValueObject;

import java.awt.BorderLayout;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;

public class LDAPPanel extends DMWizardPanel {
	private static final long serialVersionUID = 8353333406169316001L;
	private LDAPInfoPanel infoPanel;
	/**
	 * Starts false and becomes true only after a successful import; nothing here resets it.
	 */
	private boolean useLDAP;
	/**
	 * Placeholder parent of the imported tree. loadOneOUTree compares against it by reference, so
	 * it must be assigned before the recursion begins.
	 */
	private SemGroupWrapper root;

	public LDAPPanel(DMWizard wizard) {
		super(wizard);
		infoPanel = new LDAPInfoPanel();
		useLDAP = false;
		setupPanel();
	}

	public LDAPInfoPanel getInfoPanel() {
		return infoPanel;
	}

	public boolean getUseLDAP() {
		return useLDAP;
	}

	private void setupPanel() {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(10, 20, 0, 20));
		add(ConfigUtil.getBigLabel(ConfigUtil.getRes("ldapTitle")), BorderLayout.NORTH);
		add(infoPanel, BorderLayout.WEST);
	}

	public boolean valuesValid() {
		if (!infoPanel.valuesValid()) {
			JOptionPane.showMessageDialog(getWizard(),
					ConfigUtil.getRes("ldapAllValues"),
					ConfigUtil.getRes("error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Works depth-first: each unit becomes a new group with a fresh GUID and the unit's name, is
	 * attached to its parent, and then its child units are loaded beneath it. Direct children of
	 * the root keep inherit unset, while every deeper group inherits.
	 */
	private void loadOneOUTree(OrganizationalUnit ou, SemGroupWrapper parent) {
		SemClientGroup newGroup = new SemClientGroup();
		newGroup.setId(GUIDGenerator.getInstance().getGUIDString());
		newGroup.setName(ou.getOptName());
		SemGroupWrapper sgw = new SemGroupWrapper(newGroup, parent);
		if (parent != root) {
			sgw.setInherit(true);
		}
		sgw.setOU(ou);
		parent.addChild(sgw);
		Iterator<?> i = ou.getOrganizationalUnit().iterator();
		while (i.hasNext()) {
			OrganizationalUnit ou1 = (OrganizationalUnit) i.next();
			loadOneOUTree(ou1, sgw);
		}
	}

	private void loadOUTree(OrganizationalUnit ou) {
		root = new SemGroupWrapper(new SemClientGroup(), null);
		loadOneOUTree(ou, root);
		getWizard().updateRoot(root);
	}
	
	
	public boolean panelHiddenOnNext() {
		String ldapPath = "LDAP://" + infoPanel.getServer().trim() + ":" + infoPanel.getPort();
		if (infoPanel.getSearchBase().length() > 0 ) {
			ldapPath += "/" + infoPanel.getSearchBase();
		}
		try {
			LdapValueObject ldapVO = LdapValueObject.newInstance(ldapPath, null,
					infoPanel.getServerType(), infoPanel.getUseSSL(),
					infoPanel.getUser(), new String(infoPanel.getPW()), "");
			LdapManager manager = LdapManager.newInstance(ldapVO);
			// A null result is handled like an exception: an error dialog is shown and the method
			// returns false without touching root or useLDAP.
			OrganizationalUnit ou = NativeCall.getOrganization(manager, null, 0, null);
			System.out.println("OU " + ou);
			if (ou == null) {
				JOptionPane.showMessageDialog(getWizard(),
						ConfigUtil.getRes("ldapImportFailed"),
						ConfigUtil.getRes("error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			loadOUTree(ou);
			useLDAP = true;
			return true;
		
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(getWizard(),
					ConfigUtil.getRes("ldapImportFailed"),
					ConfigUtil.getRes("error"), JOptionPane.ERROR_MESSAGE);
		}
		return false;		
	}

	public int getPrevIndex() {
		return 1;
	}

	public int getNextIndex() {
		return 8;
	}

	public boolean configure() {
		return false;
	}

}
