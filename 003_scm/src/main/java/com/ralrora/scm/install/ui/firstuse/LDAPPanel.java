/*
 * Wizard page that wraps LDAPInfoPanel and, when the user moves forward, connects to the entered
 * directory and reads its organizational unit tree. It turns that tree into a tree of client group
 * wrappers and hands it to the wizard through updateRoot. useLDAP starts false and becomes true
 * only after an import succeeds, so it tells later steps whether groups came from the directory.
 * The page stays put on empty required fields, a null result or any exception.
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
  private boolean useLDAP;
  private SemGroupWrapper root;
  
  public LDAPPanel(DMWizard wizard) {    
    super(wizard);
    this.infoPanel = new LDAPInfoPanel();
    this.useLDAP = false;
    setupPanel();
  }
  
  public LDAPInfoPanel getInfoPanel() {
    return this.infoPanel;
  }

  public boolean getUseLDAP() {
    return useLDAP;
  }
  
  private void setupPanel() {  
    setLayout(new BorderLayout());

    setBorder(BorderFactory.createEmptyBorder(10, 20, 0, 20));
    add(ConfigUtil.getBigLabel(ConfigUtil.getRes("ldapTitle")), BorderLayout.NORTH);
    add(this.infoPanel, BorderLayout.WEST);
  }

  public boolean valuesValid() {
    if (!this.infoPanel.valuesValid()) {
      JOptionPane.showMessageDialog(this.getWizard(), ConfigUtil.getRes("ldapAllValues"),
          ConfigUtil.getRes("error"), JOptionPane.ERROR_MESSAGE);
      return false;
    }
    return true;
  }
  
  /**
   * Recursive depth-first copy: each OU gets a new SemClientGroup with a fresh GUID and the OU's
   * display name. It is wrapped with a link to its parent wrapper and its source OU, and then its
   * child OUs are loaded under it. The top OU, whose parent is root, keeps inherit unset, while
   * every deeper level has it set.
   */
  private void loadOneOUTree(final OrganizationalUnit ou, SemGroupWrapper parent) {
    SemClientGroup newGroup = new SemClientGroup();
    newGroup.setId(GUIDGenerator.getInstance().getGUIDString());
    newGroup.setName(ou.getOptName());
    SemGroupWrapper sgw = new SemGroupWrapper(newGroup, parent);
    // This is a reference comparison: inherit is left unset only when the parent is the same
    // object that is the root of the tree being loaded.
    if (parent != root)
      sgw.setInherit(true);
    sgw.setOU(ou);
    parent.addChild(sgw);
    for (Iterator i=ou.getOrganizationalUnit().iterator(); i.hasNext();) {
      OrganizationalUnit ou1 = (OrganizationalUnit)i.next();
      loadOneOUTree(ou1, sgw);
    }
  }
  
  private void loadOUTree(final OrganizationalUnit ou) {
    // root must be assigned before the recursion because loadOneOUTree compares each parent with
    // this field; the root wrapper itself holds an empty group and has no parent.
    root = new SemGroupWrapper(new SemClientGroup(), null);
    loadOneOUTree(ou, root);
    getWizard().updateRoot(root);
  }
  
  public boolean panelHiddenOnNext() {
    String ldapPath = "LDAP://" + infoPanel.getServer().trim() + ":" + infoPanel.getPort();
    if (infoPanel.getSearchBase().length()>0)
      ldapPath += "/" + infoPanel.getSearchBase();
    
    try {
      LdapValueObject ldapVO = LdapValueObject.newInstance(ldapPath, null, 
          infoPanel.getServerType(),
          infoPanel.getUseSSL(),
          infoPanel.getUser(),
          new String(infoPanel.getPW()), "");
      LdapManager manager = LdapManager.newInstance(ldapVO);
      
      // A null organization counts as a failed import and is shown as an error dialog. Exceptions
      // are only printed, so the user sees no dialog and simply stays on the page.
      OrganizationalUnit ou = NativeCall.getOrganization(manager, null, 0, null);
      System.out.println("OU "+ou);
      if (ou==null) {
        JOptionPane.showMessageDialog(this.getWizard(), ConfigUtil.getRes("ldapImportFailed"),
            ConfigUtil.getRes("error"), JOptionPane.ERROR_MESSAGE);
        return false;
      }

      loadOUTree(ou);
      useLDAP = true;
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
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
