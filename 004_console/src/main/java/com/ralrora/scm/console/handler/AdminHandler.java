/*
 * Static console-side operations on administrators and domains: building the admin and domain
 * trees and sorted lists, adding, updating and deleting admins and domains through the
 * DataobjectManager singleton, keeping administrator state (lock, password change time, news
 * status), reading and saving the current administrator's client display filter, and working out
 * site rights between an authorizer and another admin. Most methods read the config root, the
 * system administrator array and the admin contexts from DataobjectManager, and use Manager for
 * the current domain and administrator. Most writes change the local object, send it to the
 * manager, log an admin event and, on a ConsoleException that does not need a relogin, call
 * refreshConfigRoot or refreshDomain before rethrowing. The site-rights helpers work on
 * SitePrivilegeSet values, where 0 is full access, 1 no access and 2 custom.
 */
package com.ralrora.scm.console.handler;

import com.ralrora.scm.common.configobject.schema.ACLItem;
import com.ralrora.scm.common.configobject.schema.AccessControl;
import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.AdministrativeConfig;
import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.configobject.schema.DisplayFilter;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.RootAdministratorArray;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemDomainState;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.PrivilegeValue;
import com.ralrora.scm.common.configobject.schema.SemAdminPrivilege;
import com.ralrora.scm.common.configobject.schema.SitePrivilege;
import com.ralrora.scm.common.configobject.schema.SitePrivilegeSet;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.common.action.ServerAdminEventConstants;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.AdminStateObject;
import com.ralrora.scm.console.logicobject.ContainerObject;
import com.ralrora.scm.console.logicobject.DomainObject;
import com.ralrora.scm.console.logicobject.DomainStateObject;
import com.ralrora.scm.console.handler.admin.AbstractAdminHandler;
import com.ralrora.scm.console.ui.client.networkaudit.NetworkAuditHandler;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.KeepAlive;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

/**
 * Every member is static. The comparators and the collator are static fields, so all callers share
 * them; the public constructor does no work.
 */
public class AdminHandler extends AbstractHandler {

  public AdminHandler() {

  }

  /**
   * Builds a tree with system admins under one node and each resolvable domain, the current one
   * with its admins, under another; unresolved references are skipped.
   */
  public static TreeModel getDomainTree() throws ConsoleException {

    MessageResources res = MessageResources.getInstance();

    //root node
    ContainerObject rootNodeObj =
        new ContainerObject(6, res.getString(
            "com.ralrora.scm.console.handler.handler",
            "AdminHandler.tree.Admins"));
    DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(rootNodeObj);

    //system administrators node
    ContainerObject sysAdminNodeObj =
        new ContainerObject(5, res
            .getString("com.ralrora.scm.console.handler.handler",
                "AdminHandler.tree.SysAdmins"));
    DefaultMutableTreeNode sysAdminNode = new DefaultMutableTreeNode(
        sysAdminNodeObj);

    //domains node
    ContainerObject domainNodeObj =
        new ContainerObject(39, res
            .getString("com.ralrora.scm.console.handler.handler",
                "AdminHandler.tree.AllDomains"));
    DefaultMutableTreeNode domainNode = new DefaultMutableTreeNode(domainNodeObj);

    //build up tree
    rootNode.add(sysAdminNode);
    rootNode.add(domainNode);
    // The model is created before any child nodes exist. DefaultMutableTreeNode.add fires no model
    // events, so the tree is filled straight through the nodes and returned only when complete.
    DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);

    DataobjectManager mgr = DataobjectManager.getInstance();
    SemConfigRoot configRoot = mgr.getSemConfigRoot();

    //system administrators
    SysAdministratorArray sysAdminArray = mgr.getSysAdministratorArray();
    // System admins keep the order of the system administrator array; unlike getAdminList, nothing
    // here is sorted.
    for (int i = 0; i < sysAdminArray.getSemAdministratorCount(); i++) {
      SemAdministrator sysAdmin = sysAdminArray.getSemAdministrator(i);
      AdminObject adminObj = new AdminObject(sysAdmin);
      DefaultMutableTreeNode sysAdminNodeChild = new DefaultMutableTreeNode(adminObj);
      sysAdminNode.add(sysAdminNodeChild);
    }

    //domains
    SemDomainArray domainArray = configRoot.getSemDomainArray();
    // Each domain reference is resolved through getObjectByGUID. A null reference or a domain that
    // cannot be resolved is skipped, so the tree may hold fewer domains than getDomainCount
    // reports.
    for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
      ObjReference ref = domainArray.getObjReference(i);
      if (ref == null)
        continue;
      SemDomain domain = (SemDomain) mgr.getObjectByGUID("SemDomain", ref.getTargetId());
      if (domain == null)
        continue;
      DomainObject domainObj = new DomainObject(domain);
      DefaultMutableTreeNode domainNodeChild = new DefaultMutableTreeNode(domainObj);
      domainNode.add(domainNodeChild);

      //domain administrators of a domain: the server hands out the admin contexts of the
      //current domain only.
      List<AdminContext> accessList = Manager.isCurrentDomain(domain.getId())
          ? mgr.getAdminContexts() : new ArrayList<AdminContext>();
      // For any domain other than the current one the list is empty, so that domain shows as a
      // leaf with no admin children.
      for (int j = 0; j < accessList.size(); j++) {
        AdminContext item = accessList.get(j);
        AdminObject adminObj1 = new AdminObject(item);
        DefaultMutableTreeNode domainAdminNode = new DefaultMutableTreeNode(adminObj1);
        domainNodeChild.add(domainAdminNode);
      }
    }

    return treeModel;

  }

  /**
   * Returns a DomainObject for each reference that resolves to a SemDomain, sorted by name.
   * Unresolved references are dropped silently.
   */
  public static List getDomainList() throws ConsoleException {
    List allDomain = new ArrayList();

    DataobjectManager mgr = DataobjectManager.getInstance();
    SemConfigRoot configRoot = mgr.getSemConfigRoot();
    SemDomainArray domainArray = configRoot.getSemDomainArray();
    for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
      ObjReference ref = domainArray.getObjReference(i);
      if (ref == null) {
        continue;
      }
      SemDomain domain = (SemDomain) mgr.getObjectByGUID("SemDomain", ref.getTargetId());
      if (domain != null) {
        DomainObject domainObj = new DomainObject(domain);
        allDomain.add(domainObj);
      }
    }

    // Sorting uses the shared domain comparator, which orders names with the default-locale
    // Collator rather than by plain String comparison.
    Collections.sort(allDomain, getDomainObjectComparator());
    return allDomain;
  }

  /**
   * Both comparators are created on first use by their getter and reused afterwards.
   */
  private static Comparator domainComparator = null;
  private static Comparator adminComparator = null;
  /**
   * Collator.getInstance() uses the default locale, so the order of names depends on the locale
   * the console runs in.
   */
  private static Collator myCollator = Collator.getInstance();

  /**
   * Orders DomainObjects by name through myCollator. The comparator object is built once and then
   * returned on every call.
   */
  private static Comparator getDomainObjectComparator() {
    if (domainComparator == null) {
      domainComparator = new Comparator() {
        public int compare(Object o1, Object o2) {
          // Null entries sort before non-null ones. For example, compare(null, d) gives -1 and
          // compare(d, null) gives 1, while two nulls are equal.
          if ((o1 == null) && (o2 == null))
            return (0);
          if ((o1 != null) && (o2 == null)) {
            return (1);
          }
          else if ((o1 == null) && (o2 != null)) {
            return (-1);
          }
          else {
            DomainObject d1 = (DomainObject) o1;
            DomainObject d2 = (DomainObject) o2;
            return myCollator.compare(d1.getName(), d2.getName());
          }
        }
      };
    }
    return domainComparator;
  }

  /**
   * What is returned depends on the current administrator. A system admin gets all system admins
   * plus the admins of the current domain; a domain system admin gets the current domain's admins;
   * any other admin gets a one-element list holding itself.
   */
  public static List getAdminList() throws ConsoleException {
    List allAdmin = new ArrayList();
    SemAdministrator sem = DataobjectManager.getInstance().getCurrentAdministrator();
    AdminObject admin = new AdminObject(sem);
    if (admin.isSysAdmin()) {
      allAdmin.addAll(getAllSystemAdmin());
      allAdmin.addAll(getAllCurrentDomainAdmin());
    }
    else if (admin.isDomainSysAdmin()) {
      allAdmin.addAll(getAllCurrentDomainAdmin());
    }
    else {
      allAdmin.add(admin);
    }

    // The admin comparator puts system admins first, then domain system admins, then other admins,
    // and sorts by name within each group.
    Collections.sort(allAdmin, getAdminObjectComparator());
    return allAdmin;
  }

  private static Comparator getAdminObjectComparator() {
    if (adminComparator == null) {
      adminComparator = new Comparator() {
        public int compare(Object o1, Object o2) {
          if ((o1 == null) && (o2 == null))
            return (0);
          if ((o1 != null) && (o2 == null)) {
            return (1);
          }
          else if ((o1 == null) && (o2 != null)) {
            return (-1);
          }
          else {
            AdminObject a1 = (AdminObject) o1;
            AdminObject a2 = (AdminObject) o2;
            /*
             * rank: 1 for system admin, 2 for domain sys admin,
             * 3 for normal domain admin
             */
            int b, c;
            if (a1.isSysAdmin()) {
              b = 1;
            }
            else if (a1.isDomainSysAdmin()) {
              b = 2;
            }
            else {
              b = 3;
            }
            if (a2.isSysAdmin()) {
              c = 1;
            }
            else if (a2.isDomainSysAdmin()) {
              c = 2;
            }
            else {
              c = 3;
            }
            // Worked example: a system admin named "zed" against a domain system admin named "amy"
            // gives b = 1 and c = 2, so the result is 1 - 2 = -1 and "zed" sorts first despite its
            // name. Two admins of the same rank fall back to the collator order of their names.
            if (b == c) {
              return myCollator.compare(a1.getName(), a2.getName());
            }
            else
              return b - c;
          }
        }
      };
    }
    return adminComparator;
  }

  /**
   * Wraps each entry of the system administrator array in an AdminObject, in array order.
   */
  private static List getAllSystemAdmin() throws ConsoleException {
    List admins = new ArrayList();
    DataobjectManager mgr = DataobjectManager.getInstance();
    SemConfigRoot configRoot = mgr.getSemConfigRoot();
    SysAdministratorArray sysAdminArray = mgr.getSysAdministratorArray();
    for (int i = 0; i < sysAdminArray.getSemAdministratorCount(); i++) {
      SemAdministrator sysAdmin = sysAdminArray.getSemAdministrator(i);
      AdminObject adminObj = new AdminObject(sysAdmin);
      admins.add(adminObj);
    }
    return admins;
  }

  /**
   * Gives an empty list when the manager has no current SemDomain. Otherwise it wraps each admin
   * context the manager returns.
   */
  private static List getAllCurrentDomainAdmin() throws ConsoleException {
    List admins = new ArrayList();
    DataobjectManager mgr = DataobjectManager.getInstance();
    SemDomain domain = mgr.getCurrentSemDomain();
    if (domain != null) {
      List<AdminContext> admin = mgr.getAdminContexts();
      for (int i = 0; i < admin.size(); i++) {
        AdminContext item = admin.get(i);
        AdminObject adminObj = new AdminObject(item);
        admins.add(adminObj);
      }
    }
    return admins;
  }

  /**
   * Get the tree stucture.
   *
   * root
   *   |--domain administrator
   *   |--domain administrator
   *   |--domain administrator
   *   |--...
   *
   * The domain administrators are those of the current domain.
   */
  public static TreeModel getAdminTree() throws ConsoleException {

    MessageResources res = MessageResources.getInstance();

    //root
    ContainerObject rootNodeObj =
        new ContainerObject(5, res
            .getString("com.ralrora.scm.console.handler.handler",
                "AdminHandler.tree.AdminManager"));
    DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(rootNodeObj);

    DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);

    DataobjectManager mgr = DataobjectManager.getInstance();

    //get the current domain
    String domainId = Manager.getCurrentDomainId();
    SemDomain domain = (SemDomain) mgr.getObjectByGUID("SemDomain", domainId);
    // When the current domain id does not resolve, the tree holds only the root node and no
    // admins.
    if (domain == null) {
      return treeModel;
    }

    //retrieve domain admin
    List<AdminContext> accessList = mgr.getAdminContexts();
    for (int i = 0; i < accessList.size(); i++) {
      AdminContext item = accessList.get(i);
      AdminObject adminObj1 = new AdminObject(item);
      rootNode.add(new DefaultMutableTreeNode(adminObj1));
    }

    return treeModel;

  }

  /**
   * A null privilege means a system admin is being added; a non-null privilege means a domain or
   * limited admin in the current domain. In both branches the name is checked for duplicates
   * first, then the admin is stored, an add event is logged and an administrator state is created.
   * If the name is taken, a ConsoleException is thrown before anything changes.
   */
  public static void addAdministrator(AdminObject admin,
                                      AdminPrivilegeObject privilege)
                                      throws ConsoleException {
    DataobjectManager mgr = DataobjectManager.getInstance();

    //system administrator
    if (privilege == null) {
      SemConfigRoot configRoot = mgr.getSemConfigRoot();
      SysAdministratorArray sysAdminArray = mgr.getSysAdministratorArray();
      checkIfSysAdminIsInUse(admin.getName(), sysAdminArray);
      // The admin goes into the local system administrator array before the merge. If the merge
      // fails, the catch block calls refreshConfigRoot so the local array can be refreshed from
      // the server.
      sysAdminArray.addSemAdministrator(admin.getSemAdmin());

      //crate administrator state
      AdministratorState adminState =
          AdminStateObject.createAdminState(admin.getSemAdmin());

      // Order of steps: merge the array, log the event, then add the state. A failure in a later
      // step leaves the earlier ones done, and the exception is still rethrown after the refresh.
      try {
        //update the system administrator array.
        mgr.updateObject("Merge", sysAdminArray);
        //log it
        ConsoleLogger.logAdminEvent(
            4104,
            MessageFormat
                .format(
                    MessageResources
                        .getInstance()
                        .getString("com.ralrora.scm.console.handler.handler",
                            "AdminHandler.SysAdminAdded"),
                    new Object[] {admin.getName()}));

        //add administrator state
        mgr.addAdministratorState(adminState);
      }
      catch (ConsoleException ex) {
        if (ex.needRelogin() == false) {
          refreshConfigRoot();
        }
        throw ex;
      }
    }
    else {
      //domain administrator
      admin.setEnabled(privilege);
      //get the current domain
      String domainId = Manager.getCurrentDomainId();
      // The name is checked only against the admin contexts the manager returns, not against
      // system admin names.
      SemDomain domain = (SemDomain) mgr.getObjectByGUID("SemDomain", domainId);
      List<AdminContext> accessList = mgr.getAdminContexts();
      checkIfAdminIsInUse(admin.getName(), accessList);

      // Each new domain admin gets its own admin context with a freshly generated GUID, linking
      // the SemAdministrator to its SemAdminPrivilege.
      AdminContext item = new AdminContext();
      item.setId(GUIDGenerator.getInstance().getGUIDString());
      item.setSemAdministrator(admin.getSemAdmin());
      item.setSemAdminPrivilege(privilege.getSemAdminPrivilege());

      //create administrator state
      AdministratorState adminState =
          AdminStateObject.createAdminState(admin.getSemAdmin());

      // The log message key depends on privilege.isDomainAdminPrivilege(): a domain admin
      // privilege logs the domain-admin text, any other logs the limited-admin text. Both use the
      // same event code as the system admin branch.
      try {
        //add the admin context.
        mgr.addAdminContext(item);
        //log it
        ConsoleLogger
            .logAdminEvent(
                4104,
                MessageFormat
                    .format(
                        MessageResources
                            .getInstance()
                            .getString(
                                "com.ralrora.scm.console.handler.handler",
                                privilege.isDomainAdminPrivilege()
                                    ? "AdminHandler.DomainAdminAdded" : "AdminHandler.LimitedAdminAdded"),
                        new Object[] {admin.getName()}));

        //add administrator state
        mgr.addAdministratorState(adminState);
      }
      catch (ConsoleException ex) {
        if (ex.needRelogin() == false) {
          refreshDomain(domainId);
        }
        throw ex;
      }
    }

  }

  /**
   * Deletes the first system admin whose id matches. If no id matches, the method returns without
   * changing anything or raising an error.
   */
  public static void delSysAdmin(String id) throws ConsoleException {

    try {
      MessageResources res = MessageResources.getInstance();
      DataobjectManager mgr = DataobjectManager.getInstance();
      SemConfigRoot configRoot = mgr.getSemConfigRoot();
      SysAdministratorArray sysAdminArray = mgr.getSysAdministratorArray();
      SemAdministrator sysAdmin = null;
      for (int i = 0; i < sysAdminArray.getSemAdministratorCount(); i++) {
        sysAdmin = sysAdminArray.getSemAdministrator(i);
        if (id.equals(sysAdmin.getId())) {

          // The administrator state is looked up before the admin is removed, while the id can
          // still be resolved to its state.
          AdministratorState adminState = AdminStateObject.retrieveAdministratorState(id);

          // The admin is detached from its parent in the local tree, and the whole array is then
          // merged back to the server.
          sysAdmin.getParent().removeChild(sysAdmin);
          mgr.updateObject("Merge", sysAdminArray);

          //log it
          ConsoleLogger.logAdminEvent(
              4105, MessageFormat
                  .format(res.getString(
                      "com.ralrora.scm.console.handler.handler",
                      "AdminHandler.SysAdminDeleted"), new Object[] {
                  sysAdmin.getName()}));

          // A missing state only prints a warning; the admin itself has already been deleted and
          // logged at this point.
          if (adminState != null) {
            //Delete administrator state
            mgr.deleteAdministratorState(adminState);
          }
          else {
            System.out.println("AdminHandler>> delSysAmdin: Warning-> no sate for sys admin " + sysAdmin.getName());
          }

          return;
        }
      }

    }
    catch (ConsoleException ex) {
      if (ex.needRelogin() == false) {
        refreshConfigRoot();
      }
      throw ex;
    }
  }

  /**
   * Removes a domain or limited admin by deleting its admin context from the current domain,
   * logging the deletion and deleting its administrator state. ConsoleExceptions trigger
   * refreshDomain unless a relogin is needed; any other Throwable is printed and rethrown without
   * a refresh.
   */
  public static void delAdmin(AdminObject delAdmin) throws Throwable {

    System.out.println("AdminHandler>> delAdmin: Begin ... domain admin id=" + delAdmin.getId() + ", name=" + delAdmin.getName() + "");

    SemAdministrator admin = delAdmin.getSemAdmin();

    // The state is fetched by admin id before the admin context is deleted.
    AdministratorState adminState = AdminStateObject.retrieveAdministratorState(delAdmin.getId());

    MessageResources res = MessageResources.getInstance();
    DataobjectManager mgr = DataobjectManager.getInstance();

    // A domain admin is stored in its own admin context of the current domain.
    AdminContext aclItem = delAdmin.getAdminContext();
    SemDomain domain = mgr.getCurrentSemDomain();

    try {
      System.out.println("AdminHandler>> delAdmin: updating domain id=" + domain.getId() + ", name=" + domain.getName());
      // Only the admin context is deleted here; its privilege and administrator go with it as one
      // record passed to the manager.
      mgr.deleteAdminContext(aclItem);
      //log it
      ConsoleLogger.logAdminEvent(
          4105,
          MessageFormat
              .format(
                  res.getString(
                      "com.ralrora.scm.console.handler.handler",
                      "AdminHandler.DomainAdminDeleted"),
                  new Object[] {
                      delAdmin.getName()}));

      if (adminState != null) {
        //Delete administrator state
        System.out.println("AdminHandler>> delAdmin: deleting domain id=" + domain.getId() + ", name=" + domain.getName());
        mgr.deleteAdministratorState(adminState);
      }
      else {
        System.out.println("AdminHandler>> delAmdin: Warning-> no sate for admin " + delAdmin.getName());
      }
      System.out.println("AdminHandler>> delAdmin: Done!");
    }
    catch (ConsoleException ex) {
      System.out.println("AdminHandler>> delAdmin: Error-> ConsoleException for deleting Domain administrator id=" + delAdmin.getId() + ", name=" + delAdmin.getName() + ", msg=" + ex.getMessage());
      // The refresh uses the current domain fetched before the try block, since the deleted admin
      // belongs to it.
      if (ex.needRelogin() == false) {
        refreshDomain(domain.getId());
      }
      throw ex;
    }
    catch (Throwable ex) {
      System.out.println("AdminHandler>> delAdmin: Error-> throwable for deleting Domain administrator id=" + delAdmin.getId() + ", name=" + delAdmin.getName() + ", msg=" + ex.getMessage());
      throw ex;
    }

  }

  /**
   * The caller has already changed the system admin inside the config root, so merging the config
   * root sends that change. The current admin's local copy is refreshed only when logged in as a
   * system admin.
   */
  public static SemAdministrator updateSysAdmin(String oldName) throws
      ConsoleException {
    //admin has been updated already, just update the config root
    try {
      DataobjectManager mgr = DataobjectManager.getInstance();
      SemConfigRoot configRoot = mgr.getSemConfigRoot();
      mgr.updateObject("Merge", configRoot);

      //if login as sys admin
      if (Manager.isLoginAsSysAdmin()) {
        refreshCurrentAdmin();
      }

      // retrieveSysAdminLocally compares its argument with administrator ids in the locally held
      // array, so the result is the entry whose id equals the string passed in, or null.
      return retrieveSysAdminLocally(oldName);

    }
    catch (ConsoleException ex) {
      if (ex.needRelogin() == false) {
        refreshConfigRoot();
      }
      throw ex;
    }
  }

  /**
   * Same as updateAdmin(admin, false): the admin's access token is kept.
   */
  public static SemAdministrator updateAdmin(AdminObject admin) throws ConsoleException {
    return updateAdmin(admin, false);
  }

  /**
   * Saves the admin through the handler of its type; the current admin's local copy is refreshed
   * afterwards.
   */
  public static SemAdministrator updateAdmin(AdminObject admin, boolean deleteAccessToken)
      throws ConsoleException {
    // The actual save is done by the AbstractAdminHandler chosen for this admin. Afterwards the
    // current admin's local data is refreshed only when the saved admin is the one logged in.
    SemAdministrator result = AbstractAdminHandler.getInstance(admin)
        .updateAdministrator(admin, deleteAccessToken);
    if (Manager.isCurrentAdmin(admin.getId())) {
      refreshCurrentAdmin();
    }
    return result;
  }

  /**
   * Finds the owning domain by walking up the parents: ACLItem, then AccessControl, then
   * AdministrativeConfig, then SemDomain. The whole domain is merged, not just the single item.
   */
  public static void updateAdmin(ACLItem aclItem) throws ConsoleException {

    DataobjectManager mgr = DataobjectManager.getInstance();
    SemDomain domain = null;
    try {
      // These casts assume the item sits inside a domain's access control list; a different parent
      // type would fail with a ClassCastException, which the ConsoleException handler does not
      // catch.
      AccessControl accessList = (AccessControl) aclItem.getParent();
      AdministrativeConfig adminConfig = (AdministrativeConfig) accessList.
          getParent();
      domain = (SemDomain) adminConfig.getParent();
      // A detached item has no domain, so nothing is saved; the config root is refreshed and the
      // method returns normally.
      if (domain == null) {
        refreshConfigRoot();
        return;
      }
    }
    catch (ConsoleException ex) {
      if (ex.needRelogin() == false) {
        refreshConfigRoot();
      }
      throw ex;
    }

    try {
      mgr.updateObject("Merge", domain);
      //if admin is current admin
      if (Manager.isCurrentAdmin(aclItem.getSemAdministrator().getId())) {
        refreshCurrentAdmin();
      }
    }
    catch (ConsoleException ex) {
      if (ex.needRelogin() == false) {
        refreshDomain(domain.getId());
      }
      throw ex;
    }

  }

  /**
   * Checks if the admin account has been used.
   */
  public static boolean isAdminInUse(String name) {
    // Checks the name, with exact and case-sensitive matching, against all system admins and
    // against the admin contexts the manager returns. Any exception makes the method answer true,
    // so a lookup failure reports the name as taken.
    boolean value = false;
    String strName = name;
    DataobjectManager mgr = DataobjectManager.getInstance();

    try {

      SemConfigRoot configRoot = mgr.getSemConfigRoot();
      SysAdministratorArray sysAdminArray = mgr.getSysAdministratorArray();
      for (int i = 0; i < sysAdminArray.getSemAdministratorCount(); i++) {
        if (true ==
            sysAdminArray.getSemAdministrator(i).getName().equals(
                strName)) {
          value = true;
          break;
        }
      } //end of for

      // This loop runs even after a system admin matched; a match here returns at once.
      List<AdminContext> admin = mgr.getAdminContexts();
      for (int i = 0; i < admin.size(); i++) {
        AdminContext item = admin.get(i);
        SemAdministrator ref = item.getSemAdministrator();
        String strName2 = ref.getName();
        if (strName.equals(strName2)) {
          return true;
        }
      }

    }
    catch (Exception e) {
      value = true;
    }

    return value;
  }

  /**
   * Throws when a system admin with exactly this name exists; otherwise returns normally.
   */
  public static void checkIfSysAdminIsInUse(String name) throws ConsoleException {
    DataobjectManager mgr = DataobjectManager.getInstance();
    SemConfigRoot configRoot = mgr.getSemConfigRoot();
    SysAdministratorArray sysAdminArray = mgr.getSysAdministratorArray();
    checkIfSysAdminIsInUse(name, sysAdminArray);
  }

  private static void checkIfSysAdminIsInUse(String name,
                                             SysAdministratorArray sysAdminArray) throws
      ConsoleException {
    // The first exact, case-sensitive name match throws. Both this check and the domain-admin
    // check throw the same error code and argument, so callers cannot tell from the exception
    // which list matched.
    for (int i = 0; i < sysAdminArray.getSemAdministratorCount(); i++) {
      if (true == sysAdminArray.getSemAdministrator(i).getName().equals(name)) {
        throw new ConsoleException(-2097086464, 12);
      }
    }
  }

  /**
   * The name is checked against the admin contexts the manager hands out, the same list
   * addAdministrator checks.
   */
  public static void checkIfAdminIsInUse(String name, String domainId) throws
      ConsoleException {
    DataobjectManager mgr = DataobjectManager.getInstance();
    // The server hands out the admin contexts of the current domain.
    List<AdminContext> admin = mgr.getAdminContexts();
    checkIfAdminIsInUse(name, admin);
  }

  private static void checkIfAdminIsInUse(String name,
                                          List<AdminContext> admin) throws
      ConsoleException {
    // Throws on the first admin context whose administrator name equals the given name exactly.
    for (int i = 0; i < admin.size(); i++) {
      AdminContext item = admin.get(i);
      SemAdministrator ref = item.getSemAdministrator();
      String strName2 = ref.getName();
      if (name.equals(strName2)) {
        throw new ConsoleException(-2097086464, 12);
      }
    }
  }

  /**
   * Check if the domain name is already used.
   *
   *
   * @param name String. May be emtpy or null
   *
   * @return true if a domain with this name exists
   */
  public static boolean isDomainNameExisting(String name) {
    // Null and empty names are never reported as existing, so they pass this check.
    if ( (name == null) || (name.length() == 0)) {
      return false;
    }

    try {
      DataobjectManager mgr = DataobjectManager.getInstance();
      SemConfigRoot configRoot = mgr.getSemConfigRoot();
      SemDomainArray domainArray = configRoot.getSemDomainArray();
      //check for duplicate of domain name
      for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
        ObjReference ref = domainArray.getObjReference(i);
        if (ref == null) {
          continue;
        }
        SemDomain aDomain = (SemDomain) mgr.getObjectByGUID("SemDomain", ref.getTargetId());
        if (aDomain == null) {
          continue;
        }
        // The comparison is exact and case-sensitive: "Sales" and "sales" count as different
        // names.
        if (aDomain.getName().equals(name)) {
          return true; //name has been used
        }
      }
    }
    catch (Exception ex) {
      // Any exception while reading domains is printed and treated as "name not used".
      System.out.println("AdminHandler>> isDomainNameExisting: Exception...");
      ex.printStackTrace();
      return false;
    }

    return false; //name is good!
  }

  /**
   * Turns a taken domain name into a ConsoleException; both addDomain variants call it before
   * creating anything.
   */
  public static void checkIfDomaininIsInUse(String name) throws ConsoleException {
    if (isDomainNameExisting(name)) {
      throw new ConsoleException(-2096889856, 112);
    }
  }

  public static void updateDomain(DomainObject domain) throws ConsoleException {
    updateDomain(domain.getSemDomain());
  }

  /**
   * Merges the whole domain to the server. The current admin's local data is refreshed only if
   * that admin has an ACL entry in this domain.
   */
  public static void updateDomain(SemDomain domain) throws ConsoleException {
    try {
      DataobjectManager mgr = DataobjectManager.getInstance();
      mgr.updateObject("Merge", domain);
      //if current admin belongs to the domain
      if (doesCurrentAdminBelongToDomain(domain)) {
        refreshCurrentAdmin();
      }
    }
    catch (ConsoleException ex) {
      if (ex.needRelogin() == false) {
        refreshDomain(domain.getId());
      }
      throw ex;
    }

  }

  /**
   * Gives false for a null domain, when logged in as a system admin, or when there is no current
   * administrator. Otherwise the answer comes from searching the domain's ACL items for the
   * current admin's id.
   */
  public static boolean doesCurrentAdminBelongToDomain(SemDomain domain) {
    // check if current admin belongs to domain
    if (domain == null) {
      return false;
    }

    if (Manager.isLoginAsSysAdmin()) {
      //don't need to do anything
      return false;
    }

    DataobjectManager mgr = DataobjectManager.getInstance();
    SemAdministrator admin = mgr.getCurrentAdministrator();
    if (admin == null) {
      return false;
    }

    return retrieveDomainAdmin(admin.getId(), domain) != null;
  }

  /**
   * Checks the domain name, creates the domain through GUIManager with the filter configuration
   * arguments, then passes it to the private addDomain for logging and state creation. A creation
   * failure refreshes the config root and rethrows.
   */
  public static DomainObject addDomain(String name, String domainName,
                                       String filterConfigFileCatID,
                                       String filterConfigFileName)
      throws
      ConsoleException {
    //robust test
    checkIfDomaininIsInUse(domainName);

    SemDomain domain = null;
    try {
      domain = GUIManager.createDomain(name, domainName,
                                       filterConfigFileCatID, filterConfigFileName);
    }
    catch (ConsoleException ex) {
      if (ex.needRelogin() == false) {
        refreshConfigRoot();
      }
      throw ex;
    }
    // Both public addDomain variants end here, so every new domain gets the same logging and state
    // handling.
    return addDomain(domain, domainName);
  }

  /**
   * Same flow as the other addDomain, but GUIManager builds the domain from the given id, contact
   * details and client clean-up settings.
   */
  public static DomainObject addDomain(String domainId, String domainName, String companyName,
                                       String contactList, boolean autoDeleteClient,
                                       int maxClientIdleDuration, boolean autoDeleteNPVDIClient,
                                       int maxNPVDIClientIdleDuration, boolean isCQEnabled)
      throws ConsoleException {
    //robust test
    checkIfDomaininIsInUse(domainName);

    SemDomain domain = null;
    try {
      domain = GUIManager.createDomain(domainId, domainName, companyName, contactList,
                                       autoDeleteClient, maxClientIdleDuration,
                                       autoDeleteNPVDIClient, maxNPVDIClientIdleDuration,
                                       isCQEnabled);
    }
    catch (ConsoleException ex) {
      if (ex.needRelogin() == false) {
        refreshConfigRoot();
      }
      throw ex;
    }
    return addDomain(domain, domainName);
  }

  /**
   * Logs the new domain and creates its state.
   */
  private static DomainObject addDomain(SemDomain domain, String domainName)
      throws ConsoleException {
    try {

      MessageResources res = MessageResources.getInstance();

      //log it
      ConsoleLogger.logAdminEvent(4109,
                                  MessageFormat.format(res.getString(
          "com.ralrora.scm.console.handler.handler", "AdminHandler.DomainAdded"),
          new Object[] {
          domainName}));

      //SemDomainState
      SemDomainState dState = null;
      // A SemDomainState is built from the new domain and stored through the manager after the add
      // event has been logged.
      dState = DomainStateObject.createDomainState(domain);

      //Create SemDomain state
      DataobjectManager mgr = DataobjectManager.getInstance();
      // After the state is added, the config root is fetched again by its fixed id with the flag
      // set to true, so that the local copy includes the new domain.
      mgr.addSemDomainState(dState);

      //need to refresh SemConfigRoot
      mgr.getObjectByGUID("SemConfigRoot", "B655E64D0A320801000000E164041B79", true);
    }
    catch (ConsoleException ex) {
      if (ex.needRelogin() == false) {
        refreshConfigRoot();
      }
      throw ex;
    }

    System.out.println("AdminHandler>> addDomain: OK-> name=" + domain.getName() + ", ID=" + domain.getId());
    return new DomainObject(domain);
  }

  /**
   * Whether the domain is the current one is decided before deletion, because afterwards it can no
   * longer be looked up.
   */
  public static void delDomain(DomainObject domainObj) throws ConsoleException {
    String domainId = domainObj.getId();
    //check if current domain
    boolean isCurrentDomain = isCurrentDomain(domainObj);

    try {
      // After deleting a domain other than the current one, the config root is fetched with the
      // flag set to true and refreshDomain is called. Deleting the current domain skips both
      // steps.
      GUIManager.deleteDomain(domainId);
      if (isCurrentDomain == false) {
        DataobjectManager mgr = DataobjectManager.getInstance();
        mgr.getSemConfigRoot(true);
        refreshDomain(domainId);
      }
    }
    catch (ConsoleException ex) {
      if (ex.needRelogin() == false) {
        refreshDomain(domainId);
      }
      throw ex;
    }

  }

  /**
   * Reads the domain through getSemDomain; compare retrieveDomainLocally, which passes false as
   * the third argument to getObjectByGUID.
   */
  public static SemDomain retrieveDomain(String domainId) throws
      ConsoleException {
    DataobjectManager mgr = DataobjectManager.getInstance();
    return mgr.getSemDomain(domainId);
  }

  /**
   * Refresh the local data of current administrator.
   */
  public static void refreshCurrentAdmin() throws ConsoleException {
    DataobjectManager mgr = DataobjectManager.getInstance();
    // get the hold of the current administrator
    SemAdministrator admin = mgr.getCurrentAdministrator();
    // save the ID
    String id = admin.getId();
    //reset
    admin = null;

    // The current admin is looked up again by the saved id among system admins and the current
    // domain's admin contexts.
    try {

      //retrieve
      admin = retrieveAdmin(id);

      // If retrieveAdmin throws, admin is still null at this point, so the catch block sets the
      // current administrator to null before rethrowing.
      mgr.setCurrentAdministrator(admin);
    }
    catch (ConsoleException ex) {
      // set Current Administrator anyway...
      mgr.setCurrentAdministrator(admin);
      throw ex;
    }
  }

  /**
   * Refresh the local data of the config root and the domain.
   *
   * Will reflesh the local data of current administrator if logged in as
   * system admin or if the domain is the current domain.
   */
  public static void refreshDomain(String domainId) throws ConsoleException {
    DataobjectManager mgr = DataobjectManager.getInstance();

    //refresh local config root
    mgr.getSemConfigRoot();

    ////refresh local domain
    mgr.getSemDomain(domainId);

    //refresh current admin
    if (Manager.isLoginAsSysAdmin()) {
      //sys admin
      refreshCurrentAdmin();
    }
    else if (Manager.isCurrentDomain(domainId)) {
      //current domain
      refreshCurrentAdmin();
    }

  }

  /**
   * Refresh config root locally, and the current administrator if logged in
   * as system admin.
   */
  public static void refreshConfigRoot() throws ConsoleException {
    DataobjectManager mgr = DataobjectManager.getInstance();

    //refresh hold locally
    mgr.getSemConfigRoot();

    if (Manager.isLoginAsSysAdmin()) {
      refreshCurrentAdmin();
    }

  }

  /**
   * Before switching, background threads are stopped, copied policy objects and PolicyHandler
   * statics are reset, owned windows are closed and the network audit frame is disposed. These
   * steps run in this order before Manager.switchDomain.
   */
  public static void switchToDomain(String domainId) throws ConsoleException {
    try {
      GUIManager.stopAllBackgroupThreads();
      PolicyHandler.clearCopiedObject();
      PolicyHandler.resetStaticVariables();

      Manager.frame.closeOwnedWindows();
      NetworkAuditHandler.getInstance().auditFrameDisposed();
      //switch domain
      Manager.switchDomain(domainId, KeepAlive.isSmartCardAuth(), KeepAlive.getCardTerminal());
    }
    catch (Exception ex) {
      System.out.println("AdminHandler>> switchToDomain: Exception...");
      ex.printStackTrace();
      // Only ConsoleExceptions reach the caller. Any other exception is printed and swallowed, so
      // the switch can fail without the caller seeing an error.
      if (ex instanceof ConsoleException) {
        throw (ConsoleException) ex;
      }
    }
  }

  /**
   * A null admin is reported on standard output and ignored. Otherwise the admin is wrapped in an
   * AdminObject and handed to the overload.
   */
  public static void setAdminLastPasswordChangeTime(SemAdministrator admin) throws
      ConsoleException {
    if (admin == null) {
      System.out.println("AdminHandler>> setAdminLastPasswordChangeTime: Error-> admin is invalid! ");
      return;
    }
    AdminObject adminObj = new AdminObject(admin);
    setAdminLastPasswordChangeTime(adminObj);
  }

  public static void setAdminLastPasswordChangeTime(AdminObject admin) throws
      ConsoleException {
    if (admin == null) {
      System.out.println("AdminHandler>> setAdminLastPasswordChangeTime: Error-> admin is invalid! ");
      return;
    }
    // The state is read from the server for this admin. An invalid state stops the update without
    // an exception.
    AdminStateObject adminStateObj = admin.retrieveState();
    if (adminStateObj.isValid() == false) {
      System.out.println("AdminHandler>> setAdminLastPasswordChangeTime: Error-> failed to retrieve state!  admin=" + admin.getName() + ", id=" + admin.getId());
      return;
    }
    adminStateObj.setLastPasswordChangeTime();

    // The time is set on the local state object first; only then does updateAdminState send it
    // with the password-changed option.
    updateAdminState(adminStateObj, 4093);

  }

  /**
   * Gives false for a null admin, an invalid state or any exception, so lookup failures read as
   * "not locked".
   */
  public static boolean isAdminLocked(AdminObject admin) {
    boolean isLocked = false;
    if (admin != null) {
      try {
        AdminStateObject adminStateObj = admin.retrieveState();
        if (adminStateObj.isValid() == false) {
          return false;
        }
        isLocked = adminStateObj.isLocked();
      }
      catch (Exception ex) {
        System.out.println(
            "AdminHandler>> isAdminLocked: Error-> failed to retrieve state!  admin=" +
            admin.getName() + ", id=" + admin.getId());
      }
    }
    return isLocked;
  }

  public static void setAdminLocked(AdminObject admin, boolean isLocked) throws
      ConsoleException {
    if (admin == null) {
      System.out.println("AdminHandler>> setAdminLocked: Error-> admin is invalid! ");
      return;
    }
    AdminStateObject adminStateObj = admin.retrieveState();
    if (adminStateObj.isValid() == false) {
      System.out.println(
          "AdminHandler>> setAdminLocked: Error-> failed to retrieve state!  admin=" +
          admin.getName() + ", id=" + admin.getId());
      return;
    }
    // Locking stamps a lock time, and unlocking resets it. The state is sent before the event is
    // logged, so a failed update throws and nothing is logged.
    adminStateObj.setLocked(isLocked);
    if (isLocked) {
      adminStateObj.setLockTime();
    }
    else {
      adminStateObj.resetLockTime(true);
    }

    // The option follows the codes listed at updateAdminState: 4092 when locking, 4080 when
    // unlocking.
    updateAdminState(adminStateObj, isLocked ? 4092 : 4080);

    //log it
    MessageResources res = MessageResources.getInstance();
    final String SD = "com.ralrora.scm.console.handler.handler";
    String strMsg = "";
    // One of four message keys is chosen, by system admin versus domain admin and by lock versus
    // unlock. The event code is then chosen by isLocked alone.
    if (Manager.isSystemAdmin(admin.getSemAdmin())) {
      //sys admin
      if (isLocked) {
        strMsg = MessageFormat.format(res.getString(SD,
            "AdminHandler.SysAdminLocked"), new Object[] {admin.getName()});
      }
      else {
        strMsg = MessageFormat.format(res.getString(SD,
            "AdminHandler.SysAdminUnlocked"), new Object[] {admin.getName()});
      }

    }
    else {
      //domain admin
      if (isLocked) {
        strMsg = MessageFormat.format(res.getString(SD,
                                                    "AdminHandler.DomainAdminLocked"), new Object[] {admin.getName()});
      }
      else {
        strMsg = MessageFormat.format(res.getString(SD,
                                                    "AdminHandler.DomainAdminUnlocked"), new Object[] {admin.getName()});
      }
    }
    ConsoleLogger.logAdminEvent(
        (isLocked ? 4100 : 4101), strMsg);
  }

  /**
   * Gives false for a null domain; otherwise the domain id is compared with the current domain id
   * exactly.
   */
  public static boolean isCurrentDomain(DomainObject domain) {
    boolean isCurrentDomain = false;

    //check if current domain
    String id = Manager.getCurrentDomainId();
    if ( (domain != null) && (domain.getId().equals(id))) {
      isCurrentDomain = true;
    }

    return isCurrentDomain;
  }

  /**
   * @param options the server's state update: 4092 lock, 4080 unlock, 4093 password changed
   */
  public static void updateAdminState(AdminStateObject adminState, int options) throws
      ConsoleException {
    // A null or invalid state is reported on standard output and the method returns without
    // sending anything.
    if ( (adminState == null) || (adminState.isValid() == false)) {
      System.out.println("updateAdminState>> setAdminLastPasswordChangeTime: Error-> state is invalid!");
      return;
    }

    try {
      DataobjectManager mgr = DataobjectManager.getInstance();
      // The manager receives the raw AdministratorState together with the option code. A
      // ConsoleException is printed with the state and owner ids, then rethrown.
      mgr.updateAdministratorState(adminState.getAdministratorState(), options);
    }
    catch (ConsoleException ex) {
      System.out.println("updateAdminState>> setAdminLastPasswordChangeTime: Exception... state id=" + adminState.getId() + ", owner id=" + adminState.getOwnerId());
      ex.printStackTrace();
      throw ex;
    }

  }

  /**
   * Counts the domain references in the config root, including ones that do not resolve. Any
   * exception gives 0.
   */
  public static int getDomainCount() {
    int domainCount = 0;
    try {
      DataobjectManager mgr = DataobjectManager.getInstance();
      SemConfigRoot configRoot = mgr.getSemConfigRoot();
      SemDomainArray domainArray = configRoot.getSemDomainArray();
      domainCount = domainArray.getObjReferenceCount();
    }
    catch (Exception ex) {
      System.out.println("AdminHandler>> getDomainCount: Exception...");

      ex.printStackTrace();
      domainCount = 0;
    }
    return domainCount;
  }

  /**
   * Any failure reading the array gives 0 instead of an exception.
   */
  public static int getSysAdminCount() {
    int count = 0;
    try {
      DataobjectManager mgr = DataobjectManager.getInstance();
      SemConfigRoot configRoot = mgr.getSemConfigRoot();
      SysAdministratorArray sysAdminArray = mgr.getSysAdministratorArray();
      count = sysAdminArray.getSemAdministratorCount();
    }
    catch (Exception ex) {
      System.out.println("AdminHandler>> getSysAdminCount: Exception...");
      ex.printStackTrace();
      count = 0;
    }
    return count;
  }

  /**
   * Get the count of system administrators plus the domain administrators
   * of the given domain.
   */
  public static int getAdministratorCount(String domainId) throws ConsoleException {
    DataobjectManager mgr = DataobjectManager.getInstance();
    SemConfigRoot configRoot = mgr.getSemConfigRoot();
    SysAdministratorArray sysAdminArray = mgr.getSysAdministratorArray();
    int sysAdminCnt = sysAdminArray.getSemAdministratorCount();
    SemDomain currentDomain = (SemDomain) mgr.getObjectByGUID("SemDomain", domainId);
    // A domain id that does not resolve is not an error: only the system admin count is returned.
    if (currentDomain == null) {
      System.out.println("AdminHandler>> getDomainAdminCount: Error-> no domain with id=" + domainId);
      return sysAdminCnt;
    }

    // The domain admin count comes from the manager for this domain id and is added to the system
    // admin count, e.g. 2 system admins plus 5 domain admins gives 7.
    int domainAdminCnt = mgr.getAdministratorCount(domainId);

    return sysAdminCnt + domainAdminCnt;

  }

  /**
   * Passes false as the third argument of getObjectByGUID, unlike retrieveDomain and
   * retrieveDomainAdmin(id, domainId), which go through getSemDomain.
   */
  public static SemDomain retrieveDomainLocally(String domainId) throws
      ConsoleException {
    DataobjectManager mgr = DataobjectManager.getInstance();
    return (SemDomain) mgr.getObjectByGUID("SemDomain", domainId, false);
  }

  /**
   * Looks up the admin in the locally held domain; gives null when that domain cannot be found.
   */
  public static SemAdministrator retrieveDomainAdminLocally(String id, String
      domainId) throws ConsoleException {
    SemDomain domain = retrieveDomainLocally(domainId);
    if (domain == null) {
      return null;
    }
    return retrieveDomainAdmin(id, domain);
  }

  /**
   * Retrieve the domain admin by the GUID and domain Id.
   */
  public static SemAdministrator retrieveDomainAdmin(String id, String domainId) throws
      ConsoleException {
    // Same lookup as retrieveDomainAdminLocally, but the domain is obtained through getSemDomain.
    SemDomain domain = retrieveDomain(domainId);
    if (domain == null) {
      return null;
    }
    return retrieveDomainAdmin(id, domain);
  }

  /**
   * Retrieve the domain admin by the GUID.
   */
  public static SemAdministrator retrieveDomainAdmin(String id,
                                                     SemDomain domain) {
    // The search reads the domain's ACL items directly, not the manager's admin contexts. It needs
    // the domain to have an AdministrativeConfig and an AccessControl.
    if ( (id == null) || (domain == null)) {
      return null;
    }
    AdministrativeConfig config = domain.getAdministrativeConfig();
    AccessControl aclTemp = config.getAccessControl();
    Vector acl = aclTemp.getACLItem();

    for (int i = 0; i < acl.size(); i++) {
      ACLItem entry = (ACLItem) acl.get(i);
      SemAdministrator temp = entry.getSemAdministrator();
      // The first ACL item whose administrator id equals the given id exactly is returned; the
      // list is not sorted.
      if (id.toString().equals(temp.getId())) {
        //found
        return temp;
      }
    }

    //not found
    return null;
  }

  /**
   * Retrieves any admin, system or domain admin, by id
   */
  public static SemAdministrator retrieveAdmin(String id) throws
      ConsoleException {
    // System admins are searched first, so when an id occurs in both places the system admin entry
    // wins.
    if (id == null) {
      return null;
    }
    DataobjectManager mgr = DataobjectManager.getInstance();
    SemConfigRoot configRoot = mgr.getSemConfigRoot();

    //system admin first
    SysAdministratorArray sysAdminArray = mgr.getSysAdministratorArray();
    for (int i = 0; i < sysAdminArray.getSemAdministratorCount(); i++) {
      SemAdministrator sysAdmin = sysAdminArray.getSemAdministrator(i);
      if (sysAdmin == null) {
        continue;
      }
      if (id.equals(sysAdmin.getId())) {
        return sysAdmin;
      }
    }

    //domain admin now
    SemDomainArray domainArray = configRoot.getSemDomainArray();
    // Every domain reference is resolved through getSemDomain, even though only the current
    // domain's admin contexts are searched afterwards.
    for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
      ObjReference ref = domainArray.getObjReference(i);
      SemDomain domain = null;
      try {
        domain = mgr.getSemDomain(ref.getTargetId());
      }
      catch (ConsoleException ex) {
        // A ConsoleException that needs a relogin ends the search at once. Any other failure to
        // load a domain just skips that domain.
        if (ex.needRelogin()) {
          throw ex;
        }
        continue;
      }
      catch (Exception ex) {
        continue;
      }
      if (domain == null) {
        continue;
      }
      // the server hands out the admin contexts of the current domain only
      if (!Manager.isCurrentDomain(domain.getId())) {
        continue;
      }
      List<AdminContext> accessList = mgr.getAdminContexts();
      for (int j = 0; j < accessList.size(); j++) {
        AdminContext item = accessList.get(j);
        if (item == null) {
          continue;
        }
        SemAdministrator domainAdmin = item.getSemAdministrator();
        if (domainAdmin == null) {
          continue;
        }
        if (id.equals(domainAdmin.getId())) {
          return domainAdmin;
        }

      }
    }

    //not found till here
    return null;
  }

  /**
   * Reads the system administrator array through the manager, then searches it by id; a null id
   * gives null.
   */
  public static SemAdministrator retrieveSysAdmin(String id) throws
      ConsoleException {
    if (id == null) {
      return null;
    }
    DataobjectManager mgr = DataobjectManager.getInstance();
    return retrieveSysAdmin(mgr.getSysAdministratorArray(), id);
  }

  /**
   * Passes false, unlike getSemConfigRoot() with no argument, which most other methods here call.
   */
  public static SemConfigRoot retrieveConfigRootLocally() throws
      ConsoleException {
    DataobjectManager mgr = DataobjectManager.getInstance();
    return mgr.getSemConfigRoot(false);
  }

  /**
   * Same search as retrieveSysAdmin, but over the array obtained with the flag set to false.
   */
  public static SemAdministrator retrieveSysAdminLocally(String id) throws
      ConsoleException {
    if (id == null) {
      return null;
    }
    return retrieveSysAdmin(DataobjectManager.getInstance().getSysAdministratorArray(false), id);
  }

  /**
   * Retrieve the system admin by the GUID.
   */
  public static SemAdministrator retrieveSysAdmin(SysAdministratorArray adminArray,
      String id) {

    // A null id or array gives null. The scan returns the first entry whose id equals the given id
    // exactly.
    if ( (id == null) || (adminArray == null)) {
      return null;
    }

    for (int i = 0; i < adminArray.getSemAdministratorCount(); i++) {
      SemAdministrator hold = adminArray.getSemAdministrator(i);
      if (id.equals(hold.getId())) {
        return hold;
      }
    }

    //not found
    return null;
  }

  /**
   * Gets the current domain instance.
   *
   * @return a domain instance
   */
  public static SemDomain retrieveCurrentDomain(boolean fromDB) throws
      ConsoleException {
    //get current domain id
    String id = Manager.getCurrentDomainId();
    // The flag is inverted: fromDB true passes false as the third argument, and fromDB false
    // passes true.
    DataobjectManager mgr = DataobjectManager.getInstance();
    return (SemDomain) mgr.getObjectByGUID("SemDomain", id, !fromDB);
  }

  /**
   * Checks run in this order: null or length outside 1 to 20, then forbidden characters, then
   * names made only of dots or only of spaces. Each failing rule throws its own ConsoleException
   * code.
   */
  public static void validateAdminName(String name) throws ConsoleException {
    if (name == null) {
      throw new ConsoleException(-2063531958);
    }
    int len = name.length();
    if (len < 1 || len > 20) {
      throw new ConsoleException(-2063531958);
    }

    // The delimiter set is the forbidden characters: / \ [ ] : ; | = , + * ? < >. Any of them
    // inside the name splits it into more than one token, e.g. "a:b" gives two tokens and is
    // rejected.
    StringTokenizer sToken = new StringTokenizer(name, "/\\\\[]:;|=,+*?<>");
    if (sToken.countTokens() != 1) {
      throw new ConsoleException(-2063466421);
    }
    // A forbidden character only at the start or end still leaves one token, so the length is
    // compared too. For example ":ab" gives the single token "ab" of length 2, which differs from
    // 3 and is rejected.
    String hold = sToken.nextToken();
    if (hold.length() != len) {
      throw new ConsoleException(-2063466421);
    }

    // Rejects names made entirely of dots, e.g. "." or "...". A name with at least one other
    // character, like "a.", passes.
    boolean isReserved = true;
    for (int i = 0; i < len; i++) {
      char ch = name.charAt(i);
      if (ch != '.') {
        isReserved = false;
        break;
      }
    }
    if (isReserved) {
      throw new ConsoleException(-2063400884);
    }

    // Rejects names made entirely of spaces. Leading or trailing spaces around other characters
    // are allowed.
    isReserved = true;
    for (int i = 0; i < len; i++) {
      char ch = name.charAt(i);
      if (ch != ' ') {
        isReserved = false;
        break;
      }
    }
    if (isReserved) {
      throw new ConsoleException(-2063400884);
    }

  }

  /**
   * With refresh true the config root is fetched with the flag set to true before the search;
   * otherwise the search uses whatever getSemConfigRoot() gives.
   */
  public static DomainObject getDomainObjByName(String domainName, boolean refresh) throws
      ConsoleException {
    if (refresh) {
      DataobjectManager.getInstance().getSemConfigRoot(true);
    }
    return getDomainObjByName(domainName);
  }

  public static DomainObject getDomainObjByName(String domainName) throws
      ConsoleException {
    // Null or empty names give null without reading anything.
    if ( (domainName == null) || (domainName.length() < 1)) {
      return null;
    }
    DataobjectManager mgr = DataobjectManager.getInstance();
    SemConfigRoot configRoot = mgr.getSemConfigRoot();
    SemDomainArray domainArray = configRoot.getSemDomainArray();
    for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
      ObjReference ref = domainArray.getObjReference(i);
      String domainId = ref.getTargetId();
      try {
        // The name is compared exactly and case-sensitively, and the first matching domain is
        // returned. A failure on one domain is printed and the search moves on.
        SemDomain domain = (SemDomain) mgr.getObjectByGUID("SemDomain", domainId);
        if (domain == null) {
          continue;
        }
        if (domain.getName().equals(domainName)) {
          return new DomainObject(domain);
        }
      }
      catch (Exception ex) {
        ex.printStackTrace();
        System.out.println("AdminHandler>> getDomainObjByName: Exception while getting domain by id=" + domainId + ", keep going!");
      }
    }
    return null;
  }

  /**
   * Gives the position of the first AdminObject with this id in the given list, or -1 when absent.
   * E.g. ids [a, b, c] and id "b" give 1. Each element must be an AdminObject.
   */
  public static int getIndexOfAdmin(String id, List adminList) {
    List idList = new ArrayList();
    int ret = -1;

    Iterator itr = adminList.iterator();
    while (itr.hasNext()) {
      AdminObject admin = (AdminObject) itr.next();
      idList.add(admin.getId());
    }

    ret = idList.indexOf(id);
    return ret;
  }

  /**
   * Same as getIndexOfAdmin, for a list of DomainObjects: the first index whose id equals the
   * given id, else -1.
   */
  public static int getIndexOfDomain(String id, List domainList) {
    List idList = new ArrayList();
    int ret = -1;

    Iterator itr = domainList.iterator();
    while (itr.hasNext()) {
      DomainObject domain = (DomainObject) itr.next();
      idList.add(domain.getId());
    }

    ret = idList.indexOf(id);
    return ret;
  }


  /**
   * The same resource bundle name is written out as a literal elsewhere in the class; this
   * constant is used by the three logging helpers below.
   */
  private static final String HANDLER_RES = "com.ralrora.scm.console.handler.handler";

  /**
   * Admin event log: the admin's name was changed from oldName.
   */
  public static void logEventForAdminRenaming(AdminObject admin, String oldName) {
    // The message is formatted with the old name as the first argument and the new name as the
    // second.
    ConsoleLogger.logAdminEvent(ServerAdminEventConstants.ADMIN_ACCOUNT_RENAMED,
        MessageFormat.format(MessageResources.getInstance().getString(HANDLER_RES,
            "AdminHandler.AdminRenamed"), new Object[] {oldName, admin.getName()}));
  }

  /**
   * Admin event log: the admin's password was changed.
   */
  public static void logEventForAdminChangingPwd(AdminObject admin) {
    ConsoleLogger.logAdminEvent(ServerAdminEventConstants.ADMIN_PASSWORD_CHANGED,
        MessageFormat.format(MessageResources.getInstance().getString(HANDLER_RES,
            "AdminHandler.AdminPasswordChanged"), new Object[] {admin.getName()}));
  }

  /**
   * Admin event log: the admin's properties were changed.
   */
  public static void logEventForAdminChangingProperties(AdminObject admin) {
    ConsoleLogger.logAdminEvent(ServerAdminEventConstants.ADMIN_PROPERTIES_CHANGED,
        MessageFormat.format(MessageResources.getInstance().getString(HANDLER_RES,
            "AdminHandler.AdminPropertiesChanged"), new Object[] {admin.getName()}));
  }

  /**
   * Passes straight through to the manager, keyed by administrator id.
   */
  public static void deleteAccessToken(String adminId) throws ConsoleException {
    DataobjectManager.getInstance().deleteAccessToken(adminId);
  }

  /**
   * Passes straight through to the manager; the key is an admin context id, not an administrator
   * id.
   */
  public static void updateAdministratorPassword(String adminContextId, String password)
      throws ConsoleException {
    DataobjectManager.getInstance().updateAdministratorPassword(adminContextId, password);
  }

  /**
   * Checks a password (encrypted as Utility.encryptLatest does) against the one the current
   * administrator logged in with.
   */
  public static boolean isValidPasswordForCurrentAdmin(String encryptedPassword) {
    // Gives false when either the given password or the current admin's stored password is null.
    if (encryptedPassword == null) {
      return false;
    }
    String current = DataobjectManager.getInstance().getCurrentAdminPassword();
    if (current == null) {
      return false;
    }
    // Both values are decrypted and the clear texts compared, so two different encrypted forms of
    // the same password still match. A null decryption result gives false.
    String clearText = Utility.decryptLatest(encryptedPassword);
    return clearText != null && clearText.equals(Utility.decryptLatest(current));
  }

  /**
   * Any ConsoleException is logged and read as "not allowed", as is a missing current domain.
   */
  public static boolean isNeverExpiringPwdAllowedForCurrentDomain() {
    try {
      SemDomain domain = DataobjectManager.getInstance().getCurrentSemDomain();
      if (domain == null) {
        return false;
      }
      // The domain's optional value and its default are both passed to Utility.getBooleanValue,
      // which decides between them.
      return Utility.getBooleanValue(domain.getOptAllowNeverExpiringPassword(),
          domain.getDefAllowNeverExpiringPassword());
    }
    catch (ConsoleException ex) {
      LoggerUtilities.logException(ex);
      return false;
    }
  }

  /**
   * Counts enabled domains among those getDomainList resolves, so unresolved references are not
   * counted. Any exception gives 0.
   */
  public static int getEnabledDomainCount() {
    int count = 0;
    try {
      for (Object domain : getDomainList()) {
        if (((DomainObject) domain).isEnabled()) {
          count++;
        }
      }
    }
    catch (Exception ex) {
      System.out.println("AdminHandler>> getEnabledDomainCount: Exception...");
      ex.printStackTrace();
      count = 0;
    }
    return count;
  }

  /**
   * Checks a new domain's id and name.
   *
   * @return -2 empty or too long name, -3 domain id in use, -4 name in use, 0 valid
   */
  public static int validateDomainInfo(String domainId, String domainName) {
    // The empty check uses the trimmed name, but the length limit uses the untrimmed one. For
    // example "   " gives -2 as empty, and a name with trailing spaces can exceed the maximum only
    // through those spaces.
    if (domainName == null || domainName.trim().length() == 0
        || domainName.length() > DomainObject.DOMAINNAME_MAXLENGTH) {
      return -2;
    }
    // The id check is skipped for a null or empty id. A non-empty id is compared
    // case-insensitively with the target id of each domain reference.
    if (domainId != null && domainId.length() > 0) {
      try {
        SemDomainArray domainArray = DataobjectManager.getInstance().getSemConfigRoot().getSemDomainArray();
        for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
          ObjReference ref = domainArray.getObjReference(i);
          if (ref != null && domainId.equalsIgnoreCase(ref.getTargetId())) {
            return -3;
          }
        }
      }
      catch (ConsoleException ex) {
        // A failure reading the config root is logged and the id is treated as free, so validation
        // goes on to the name check.
        LoggerUtilities.logException(ex);
      }
    }
    // The name check is exact and case-sensitive; see isDomainNameExisting.
    if (isDomainNameExisting(domainName)) {
      return -4;
    }
    return 0;
  }

  /**
   * A copy to edit: a domain or limited admin is copied with its admin context, a system admin
   * keeps its place in the system administrator array (without being added to it).
   */
  public static AdminObject getCopyOfAdminObject(AdminObject admin) {
    // A domain or limited admin is copied by cloning its whole admin context, so the copy's
    // privilege and administrator come from that clone.
    if (admin.getAdminContext() != null) {
      return new AdminObject((AdminContext) admin.getAdminContext().clone());
    }
    // A system admin has no admin context, so only the SemAdministrator is cloned. The parent is
    // set explicitly to the original's parent, so the copy refers to the same array without being
    // added to it.
    SemAdministrator copy = (SemAdministrator) admin.getSemAdmin().clone();
    copy.setParent(admin.getSemAdmin().getParent());
    return new AdminObject(copy);
  }

  /**
   * Takes the edited values of the copy (see getCopyOfAdminObject) into the admin.
   */
  public static void updateAdminObject(AdminObject admin, AdminObject copy) {
    // The privilege is taken over only when both admins have an admin context. It is cloned so the
    // admin and the copy do not share one privilege object; a null privilege is set as null.
    if (admin.getAdminContext() != null && copy.getAdminContext() != null) {
      SemAdminPrivilege privilege = copy.getAdminContext().getSemAdminPrivilege();
      admin.setAdminPrivilege(privilege == null ? null : (SemAdminPrivilege) privilege.clone());
    }
    // The administrator is always taken as a fresh clone of the copy's SemAdministrator.
    SemAdministrator semAdmin = (SemAdministrator) copy.getSemAdmin().clone();
    if (admin.getAdminContext() == null) {
      // For a system admin the clone is given the original's parent before it replaces the old
      // object.
      semAdmin.setParent(admin.getSemAdmin().getParent());
    }
    admin.setSemAdmin(semAdmin);
  }

  /**
   * Stores that the admin has read (AdministratorState.READ) or dismissed the latest news.
   */
  public static void setAdminAcknowledgeLatestNewsStatus(AdminObject admin, Integer status)
      throws ConsoleException {
    // An invalid state is reported on standard output and the method returns without saving.
    AdminStateObject adminStateObj = admin.retrieveState();
    if (adminStateObj.isValid() == false) {
      System.out.println("AdminHandler>> setAdminAcknowledgeLatestNewsStatus: Error-> failed to retrieve state!  admin=" + admin.getName());
      return;
    }
    adminStateObj.setNotifyLatestSepNews(status);
    // The option code is 4095 when the status equals AdministratorState.DISMISSED and 4094 for any
    // other status.
    updateAdminState(adminStateObj,
        AdministratorState.DISMISSED.equals(status) ? 4095 : 4094);
  }

  // client display filter of the current administrator

  public static DisplayFilter getCurrentSemAdminFilter() {
    // Gives null when no administrator is logged in or the admin has no filter; the getters below
    // treat a null filter as all defaults.
    SemAdministrator admin = DataobjectManager.getInstance().getCurrentAdministrator();
    return admin == null ? null : admin.getOptDisplayFilter();
  }

  /**
   * @return 2 users and computers (default), 1 computers, 0 users
   */
  public static int getCurrentSemAdminFilterMode(DisplayFilter filter) {
    // Gives 2 when there is no filter or no mode is set; otherwise the stored mode is returned.
    return (filter == null || filter.getOptMode() == null) ? 2 : filter.getOptMode().intValue();
  }

  /**
   * Defaults to a page size of 30 when there is no filter or no page size is set.
   */
  public static int getCurrentSemAdminFilterPageSize(DisplayFilter filter) {
    return (filter == null || filter.getOptPageSize() == null) ? 30 : filter.getOptPageSize().intValue();
  }

  /**
   * A missing filter means true; otherwise Boolean.TRUE is passed to Utility.getBooleanValue as
   * the fallback for an unset value.
   */
  public static boolean getCurrentSemAdminFilterOnlineStatus(DisplayFilter filter) {
    return (filter == null) ? true : Utility.getBooleanValue(filter.getOptShowOnlineStatus(), Boolean.TRUE);
  }

  /**
   * @return 2 all platforms (default); otherwise the platform flags decide
   */
  public static int getCurrentSemAdminFilterShowPlatform(DisplayFilter filter) {
    // Gives 2 when nothing is stored. updateCurrentSemAdminFilter stores 2 for "all platforms" and
    // 1 otherwise.
    return (filter == null || filter.getOptShowPlatform() == null) ? 2 : filter.getOptShowPlatform().intValue();
  }

  /**
   * Unlike most getters here, this one reads the current admin's filter itself. A missing filter
   * means true; otherwise the filter's optional and default values are passed to
   * Utility.getBooleanValue.
   */
  public static boolean getCurrentSemAdminFilterShowPlatformWin() {
    DisplayFilter filter = getCurrentSemAdminFilter();
    return (filter == null) ? true : Utility.getBooleanValue(filter.getOptShowPlatformWin(), filter.getDefShowPlatformWin());
  }

  public static boolean getCurrentSemAdminFilterShowPlatformMac() {
    DisplayFilter filter = getCurrentSemAdminFilter();
    return (filter == null) ? true : Utility.getBooleanValue(filter.getOptShowPlatformMac(), filter.getDefShowPlatformMac());
  }

  public static boolean getCurrentSemAdminFilterShowPlatformLinux() {
    DisplayFilter filter = getCurrentSemAdminFilter();
    return (filter == null) ? true : Utility.getBooleanValue(filter.getOptShowPlatformLinux(), filter.getDefShowPlatformLinux());
  }

  /**
   * A missing filter means true; otherwise Boolean.TRUE is passed as the fallback, as for the
   * online status.
   */
  public static boolean getCurrentSemAdminFilterNewClient(DisplayFilter filter) {
    return (filter == null) ? true : Utility.getBooleanValue(filter.getOptNewClient(), Boolean.TRUE);
  }

  /**
   * A missing filter means true; otherwise the filter's own default value is passed along with the
   * optional one.
   */
  public static boolean getCurrentSemAdminFilterODCHosted(DisplayFilter filter) {
    return (filter == null) ? true : Utility.getBooleanValue(filter.getOptODCHosted(), filter.getDefODCHosted());
  }

  /**
   * A missing filter gives true; otherwise the exclude flag comes from the optional value and the
   * filter's default.
   */
  public static boolean getCurrentSemAdminFilterOfflineStatusForNPVDIClients(DisplayFilter filter) {
    return (filter == null) ? true
        : Utility.getBooleanValue(filter.getOptExcludeOfflineNPVDIClients(), filter.getDefExcludeOfflineNPVDIClients());
  }

  /**
   * Stores the client display filter with the current administrator.
   */
  public static void updateCurrentSemAdminFilter(boolean platformAll, boolean platformWin,
      boolean platformMac, boolean platformLinux, int mode, boolean newClients,
      boolean onlineStatus, int pageSize, boolean odcHosted, boolean excludeOfflineNPVDIClients)
      throws ConsoleException {
    // The filter is changed on the current admin's SemAdministrator in place, then saved through
    // updateAdmin.
    AdminObject admin = AdminObject.retrieveCurrentAdminObject();
    SemAdministrator semAdmin = admin.getSemAdmin();
    DisplayFilter filter = semAdmin.getOptDisplayFilter();
    // An admin without a filter gets a new DisplayFilter attached before any field is set.
    if (filter == null) {
      filter = new DisplayFilter();
      semAdmin.setOptDisplayFilter(filter);
    }
    // platformAll stores 2, otherwise 1; the three platform flags are stored either way.
    filter.setOptShowPlatform(Integer.valueOf(platformAll ? 2 : 1));
    filter.setOptShowPlatformWin(Boolean.valueOf(platformWin));
    filter.setOptShowPlatformMac(Boolean.valueOf(platformMac));
    filter.setOptShowPlatformLinux(Boolean.valueOf(platformLinux));
    filter.setOptMode(Integer.valueOf(mode));
    filter.setOptNewClient(Boolean.valueOf(newClients));
    filter.setOptShowOnlineStatus(Boolean.valueOf(onlineStatus));
    filter.setOptPageSize(Integer.valueOf(pageSize));
    filter.setOptODCHosted(Boolean.valueOf(odcHosted));
    filter.setOptExcludeOfflineNPVDIClients(Boolean.valueOf(excludeOfflineNPVDIClients));
    // updateAdmin keeps the access token, and it refreshes the local copy of the admin because
    // this admin is the one logged in.
    updateAdmin(admin);
  }

  // site rights (SitePrivilege values: 0 full access, 1 no access, 2 custom)

  private static final int SITE_FULL_ACCESS = 0;
  /**
   * SITE_NO_ACCESS is also the value given to a missing privilege, so a site without an entry
   * counts as no access.
   */
  private static final int SITE_NO_ACCESS = 1;

  /**
   * A null privilege, a missing value or a null privilege number all give SITE_NO_ACCESS.
   * Otherwise the stored number is returned as is, e.g. 2 for a custom right.
   */
  private static int getSitePrivilegeValue(SitePrivilege sitePrivilege) {
    PrivilegeValue value = sitePrivilege == null ? null : sitePrivilege.getOptPrivilegeValue();
    if (value == null || value.getOptPrivilege() == null) {
      return SITE_NO_ACCESS;
    }
    return value.getOptPrivilege().intValue();
  }

  /**
   * Builds a fresh SitePrivilege for the site with the given right, never shared with another set.
   */
  private static SitePrivilege newSitePrivilege(String siteId, int privilege) {
    SitePrivilege sitePrivilege = new SitePrivilege();
    sitePrivilege.setRefSiteId(siteId);
    PrivilegeValue value = new PrivilegeValue();
    value.setOptPrivilege(Integer.valueOf(privilege));
    sitePrivilege.setOptPrivilegeValue(value);
    return sitePrivilege;
  }

  /**
   * Gives null for a null admin, an admin without an admin context (a system admin) or an admin
   * context without a privilege.
   */
  private static SitePrivilegeSet getSitePrivilegeSet(AdminObject admin) {
    if (admin == null || admin.getAdminContext() == null
        || admin.getAdminContext().getSemAdminPrivilege() == null) {
      return null;
    }
    return admin.getAdminContext().getSemAdminPrivilege().getOptSitePrivilegeSet();
  }

  /**
   * Site ids are compared case-insensitively and the first match wins. A null set or null site id
   * gives null.
   */
  private static SitePrivilege findSitePrivilege(SitePrivilegeSet set, String siteId) {
    for (int i = 0; set != null && i < set.getSitePrivilegeCount(); i++) {
      SitePrivilege sitePrivilege = set.getSitePrivilege(i);
      if (sitePrivilege != null && siteId != null && siteId.equalsIgnoreCase(sitePrivilege.getRefSiteId())) {
        return sitePrivilege;
      }
    }
    return null;
  }

  /**
   * The sites the authorizer holds a right to, with its right: a system admin has full access to
   * every site, any other admin the sites of its own site privilege set that it may access.
   */
  private static LinkedHashMap<String, SitePrivilege> getAuthorizedSitePrivileges(AdminObject authorizer) {
    // LinkedHashMap keeps insertion order, so later lists built from this map follow the order of
    // the site array or of the authorizer's own set.
    LinkedHashMap<String, SitePrivilege> map = new LinkedHashMap<String, SitePrivilege>();
    if (authorizer == null) {
      return map;
    }
    // A system admin gets a freshly built full-access entry for each site reference in the config
    // root. If reading the config root fails, the error is logged and an empty map is returned.
    if (authorizer.isSysAdmin()) {
      try {
        SemSiteArray sites = DataobjectManager.getInstance().getSemConfigRoot().getSemSiteArray();
        for (int i = 0; sites != null && i < sites.getObjReferenceCount(); i++) {
          ObjReference ref = sites.getObjReference(i);
          if (ref != null) {
            map.put(ref.getTargetId(), newSitePrivilege(ref.getTargetId(), SITE_FULL_ACCESS));
          }
        }
      }
      catch (ConsoleException ex) {
        LoggerUtilities.logException(ex);
      }
      return map;
    }
    SitePrivilegeSet own = getSitePrivilegeSet(authorizer);
    for (int i = 0; own != null && i < own.getSitePrivilegeCount(); i++) {
      SitePrivilege sitePrivilege = own.getSitePrivilege(i);
      // Entries with no access are left out, so only sites where the authorizer has full or custom
      // rights appear. A repeated site id keeps the later entry.
      if (sitePrivilege != null && getSitePrivilegeValue(sitePrivilege) != SITE_NO_ACCESS) {
        map.put(sitePrivilege.getRefSiteId(), sitePrivilege);
      }
    }
    return map;
  }

  /**
   * The site rights of admin that the authorizer may see and grant: one entry for each site the
   * authorizer holds a right to, with admin's right there (no access where admin has none, when
   * addMissingSites). authorizedPrivileges is filled with the authorizer's own rights by site id.
   * A set already being edited (current) is returned as it is.
   */
  public static SitePrivilegeSet getDisplaySitePrivilegeSet(AdminObject authorizer, AdminObject admin,
      HashMap<String, SitePrivilege> authorizedPrivileges, SitePrivilegeSet current,
      boolean addMissingSites) {
    // authorizedPrivileges is refilled even when current is given, so the caller always gets the
    // authorizer's rights.
    LinkedHashMap<String, SitePrivilege> authorized = getAuthorizedSitePrivileges(authorizer);
    if (authorizedPrivileges != null) {
      authorizedPrivileges.clear();
      authorizedPrivileges.putAll(authorized);
    }
    if (current != null) {
      return current;
    }
    SitePrivilegeSet adminSet = getSitePrivilegeSet(admin);
    SitePrivilegeSet result = new SitePrivilegeSet();
    // Worked example: the authorizer has A full and B custom; the admin has B custom and C full.
    // The result holds a clone of B, plus A with no access when addMissingSites is true. C is left
    // out because the authorizer holds no right there.
    for (String siteId : authorized.keySet()) {
      SitePrivilege sitePrivilege = findSitePrivilege(adminSet, siteId);
      if (sitePrivilege != null) {
        result.addSitePrivilege((SitePrivilege) sitePrivilege.clone());
      }
      else if (addMissingSites) {
        result.addSitePrivilege(newSitePrivilege(siteId, SITE_NO_ACCESS));
      }
    }
    return result;
  }

  /**
   * Writes the shown site rights into the admin's privilege; the admin keeps its rights to sites
   * that were not shown.
   */
  public static void mergeAdminPrivilege(AdminObject admin, SitePrivilegeSet shownSet) {
    // Does nothing for a null admin or shown set, an admin without an admin context, or a context
    // without a privilege.
    if (admin == null || shownSet == null || admin.getAdminContext() == null) {
      return;
    }
    SemAdminPrivilege privilege = admin.getAdminContext().getSemAdminPrivilege();
    if (privilege == null) {
      return;
    }
    SitePrivilegeSet oldSet = privilege.getOptSitePrivilegeSet();
    SitePrivilegeSet merged = new SitePrivilegeSet();
    // Old entries for sites absent from the shown set are kept first, then every shown entry is
    // appended. E.g. old {A:0, C:1} and shown {A:1, B:0} give {C:1, A:1, B:0}.
    for (int i = 0; oldSet != null && i < oldSet.getSitePrivilegeCount(); i++) {
      SitePrivilege sitePrivilege = oldSet.getSitePrivilege(i);
      if (sitePrivilege != null && findSitePrivilege(shownSet, sitePrivilege.getRefSiteId()) == null) {
        merged.addSitePrivilege((SitePrivilege) sitePrivilege.clone());
      }
    }
    for (int i = 0; i < shownSet.getSitePrivilegeCount(); i++) {
      SitePrivilege sitePrivilege = shownSet.getSitePrivilege(i);
      if (sitePrivilege != null) {
        merged.addSitePrivilege((SitePrivilege) sitePrivilege.clone());
      }
    }
    // A new merged set replaces the old one on the privilege; all entries are clones, so later
    // changes to shownSet do not reach the admin.
    privilege.setOptSitePrivilegeSet(merged);
  }

  /**
   * Whether the authorizer may change the type of admin (promote a limited admin to domain
   * admin, demote a domain admin) or delete it: a system admin may; a domain admin only for an
   * admin that is no system admin and, when checkSiteRights, whose site rights all lie on sites
   * where the authorizer has full access. Limited admins may not.
   */
  public static boolean isDemoteOrPromoteAllowed(AdminObject authorizer, AdminObject admin,
      boolean checkSiteRights) {
    if (authorizer == null || admin == null) {
      return false;
    }
    if (authorizer.isSysAdmin()) {
      return true;
    }
    // Any authorizer that is neither a system admin nor a domain system admin, or any target that
    // is a system admin, gets false here.
    if (!authorizer.isDomainSysAdmin() || admin.isSysAdmin()) {
      return false;
    }
    if (checkSiteRights) {
      LinkedHashMap<String, SitePrivilege> authorized = getAuthorizedSitePrivileges(authorizer);
      SitePrivilegeSet adminSet = getSitePrivilegeSet(admin);
      for (int i = 0; adminSet != null && i < adminSet.getSitePrivilegeCount(); i++) {
        SitePrivilege sitePrivilege = adminSet.getSitePrivilege(i);
        // The admin's no-access entries are skipped; they grant nothing the authorizer would need
        // to cover.
        if (getSitePrivilegeValue(sitePrivilege) == SITE_NO_ACCESS) {
          continue;
        }
        // The authorizer must have full access to every site where the admin has a right. A site
        // missing from the authorizer's map counts as no access, so it fails. An admin with no
        // site privilege set passes.
        if (getSitePrivilegeValue(authorized.get(sitePrivilege.getRefSiteId())) != SITE_FULL_ACCESS) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * The site rights of admin as a domain admin, for the current administrator to grant: a domain
   * admin has full or no access to a site, so a custom right becomes full access where the current
   * administrator has full access and no access elsewhere.
   */
  public static SitePrivilegeSet promotePrivilegeSetForAuthorizedAdmin(AdminObject admin) {
    AdminObject authorizer = AdminObject.retrieveCurrentAdminObject();
    HashMap<String, SitePrivilege> authorized = new HashMap<String, SitePrivilege>();
    // addMissingSites is true, so every site the current administrator holds a right to appears in
    // the shown set, with no access where the admin had none.
    SitePrivilegeSet shown = getDisplaySitePrivilegeSet(authorizer, admin, authorized, null, true);
    SitePrivilegeSet result = new SitePrivilegeSet();
    for (int i = 0; i < shown.getSitePrivilegeCount(); i++) {
      SitePrivilege sitePrivilege = shown.getSitePrivilege(i);
      int value = getSitePrivilegeValue(sitePrivilege);
      // Worked example: the authorizer has A full and B custom, and the admin has custom rights on
      // both. A becomes full access (0) and B becomes no access (1). Full and no-access values are
      // copied unchanged.
      if (value != SITE_FULL_ACCESS && value != SITE_NO_ACCESS) {
        value = getSitePrivilegeValue(authorized.get(sitePrivilege.getRefSiteId())) == SITE_FULL_ACCESS
            ? SITE_FULL_ACCESS : SITE_NO_ACCESS;
      }
      // Each entry is rebuilt with newSitePrivilege, so the result shares no objects with the
      // admin's set or the shown set.
      result.addSitePrivilege(newSitePrivilege(sitePrivilege.getRefSiteId(), value));
    }
    return result;
  }


}
