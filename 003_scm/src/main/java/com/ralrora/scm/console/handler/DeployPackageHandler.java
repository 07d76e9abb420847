/*
 * Implements, for the console, the data access and user feedback behind deploying software
 * packages. It lists the auto-upgradable packages, resolves the root client group and its
 * deployment policy, and adds or removes deployment entities through SoftwarePackageHandler's
 * WithoutSave methods. The policy is sent to the data manager with a Merge update in
 * updateSoftwareDeploymentPolicy. Client installation feature sets are read and saved through a
 * feature pool object, and settings are looked up by GUID or through the login domain's object
 * pool. Outcomes are reported in Swing dialogs over the main frame.
 */
package com.ralrora.scm.console.handler;

import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.ClientInstallationSettings;
import com.ralrora.scm.common.configobject.schema.ClientInstallationSettingsPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentEntity;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.handler.AbstractDeployPackageHandler;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.SoftwareDeploymentEntityObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallFeaturePoolObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationFeatureObject;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

public class DeployPackageHandler extends AbstractDeployPackageHandler {

  public DeployPackageHandler() {
    super();
  }

  /**
   * Unwraps each current package object to its SoftwarePackage in the order returned; no packages
   * gives an empty list, not null.
   */
  public List<SoftwarePackage> getSoftwarePackages() throws Exception {
    List<SoftwarePackage> result = new ArrayList<SoftwarePackage>();
    List<CurrentPackageObject> packages = SoftwarePackageHandler.getAutoUpgradableCurrentSoftwarePackages();
    for (CurrentPackageObject pkg : packages) {
      result.add(pkg.getSoftwarePackage());
    }
    return result;
  }

  /**
   * The same dialog also serves handleMissingPackage, so the user sees the same text whether the
   * list is empty or one type is missing.
   */
  public void handleEmptyPackageList() {
    // Error dialog: missing software package
    JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.server.server", "ServersPanel.deployPackage.errorNoPackage"),
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
            "ServersPanel.deployPackage.errorTitle"), JOptionPane.ERROR_MESSAGE);
  }

  /**
   * The missing type reaches only standard error; the dialog shown does not name it.
   */
  public void handleMissingPackage(String packageType) throws Exception {
    System.err.println("Missing package during deployment: " + packageType);
    handleEmptyPackageList();
  }

  public SemClientGroup getRootClientGroup() throws Exception {
    return GroupHandler.getRootGroupObject().getSemClientGroup();
  }

  /**
   * The group is wrapped as a GroupObject so the shared SoftwarePackageHandler lookup can be
   * reused for the schema group passed in.
   */
  public SoftwareDeploymentPolicy getCurrentSoftwareDeploymentPolicy(SemClientGroup group) throws Exception {
    return SoftwarePackageHandler.retrieveOrCreateSoftwareDeploymentPolicy(new GroupObject(group));
  }

  /**
   * The shared lookup is always called with true as its second argument.
   */
  public SoftwarePackage getSoftwarePackageFromDeploymentEntity(SoftwareDeploymentEntity entity) throws Exception {
    return SoftwarePackageHandler.getSoftwarePackageFromDeploymentEntity(entity, true);
  }

  /**
   * Entity changes made through the two methods below reach the data manager through this Merge
   * update of the whole policy.
   */
  public void updateSoftwareDeploymentPolicy(SoftwareDeploymentPolicy policy) throws Exception {
    DataobjectManager.getInstance().updateObject("Merge", policy);
  }

  public void deleteSoftwareDeploymentEntity(SoftwareDeploymentPolicy policy, SoftwareDeploymentEntity entity)
      throws Exception {
    SoftwarePackageHandler.deleteSoftwareDeploymentEntityWithoutSave(policy, entity);
  }

  public void addSoftwareDeploymentEntity(SoftwareDeploymentPolicy policy, SoftwareDeploymentEntity entity)
      throws Exception {
    SoftwarePackageHandler.addSoftwareDeploymentEntityWithoutSave(policy, entity);
  }

  public void handleFinished() {
    // Log Deploy CMD (admin event: software package deployed)
    ConsoleLogger.logAdminEvent(12296);

    // The version is inherited from the base class and fills the first placeholder of the
    // localized success text. The admin event above is logged before this modal dialog opens, so
    // it is recorded even if the user never dismisses the dialog.
    String version = getDeployedVersion();
    String msg = MessageFormat.format(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.server", "ServersPanel.deployPackage.success"), version);
    JOptionPane.showMessageDialog(Manager.getFrame(), msg, MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.server.server", "ServersPanel.deployPackage.title"), JOptionPane.PLAIN_MESSAGE);
  }

  /**
   * The new entity refers to the package only by its id; sp must be non-null because its id is
   * read directly.
   */
  public SoftwareDeploymentEntity createSoftwareDeploymentEntity(SoftwarePackage sp) {
    return SoftwareDeploymentEntityObject.newInstanceObject(sp.getId())
        .getSoftwareDeploymentEntity();
  }

  /**
   * The object found under this type and GUID is cast, so an object of another class there would
   * raise ClassCastException.
   */
  public ClientInstallationFeatures getClientInstallationFeatures(String type, String ID) throws Exception {
    return (ClientInstallationFeatures) DataobjectManager.getInstance().getObjectByGUID(type, ID);
  }

  /**
   * A fresh pool object is created on each call, and every feature object it returns is unwrapped
   * in order.
   */
  public List<ClientInstallationFeatures> getAllClientInstallationFeatures() throws Exception {

    ClientInstallFeaturePoolObject pool = new ClientInstallFeaturePoolObject();
    List<ClientInstallationFeatureObject> featureObjects = pool.getAllObjects();

    ArrayList<ClientInstallationFeatures> result = new ArrayList<ClientInstallationFeatures>();
    for (ClientInstallationFeatureObject featureObject : featureObjects){
      result.add(featureObject.getClientInstallationFeatures());
    }
    return result;
  }

  /**
   * The features held by the wrapper after the add are returned, not the argument itself.
   */
  public ClientInstallationFeatures saveNewClientInstallationFeatures(ClientInstallationFeatures features)
  throws Exception {
    ClientInstallFeaturePoolObject pool = new ClientInstallFeaturePoolObject();
    ClientInstallationFeatureObject settingObj = new ClientInstallationFeatureObject(features);
    pool.addClientInstallationSettingObject(settingObj);

    return settingObj.getClientInstallationFeatures();
  }
  
  /**
   * Unlike the method above, this updates an existing entry in the pool instead of adding one.
   */
  public ClientInstallationFeatures saveClientInstallationFeatures(ClientInstallationFeatures features) 
  throws Exception {
    ClientInstallFeaturePoolObject pool = new ClientInstallFeaturePoolObject();
    ClientInstallationFeatureObject obj = new ClientInstallationFeatureObject(features);
    pool.updateClientInstallationSetting(obj);
    
    return obj.getClientInstallationFeatures();
  }
  
  public ClientInstallationSettings saveNewClientInstallationSettings(ClientInstallationSettings settings)
      throws Exception {
    
    return  settings;
  }

  public ClientInstallationSettings getClientInstallationSettings(String type, String ID) throws Exception {
    return (ClientInstallationSettings) DataobjectManager.getInstance().getObjectByGUID(type, ID);
  }

  public ClientInstallationSettings getClientInstallationSettings() throws Exception {

    DataobjectManager manager = DataobjectManager.getInstance();
    // The domain is found by the GUID recorded in the login information, so this needs a completed
    // login.
    SemDomain myDomain = (SemDomain) manager.getObjectByGUID("SemDomain", manager.getLoginInformation()
        .getOptDomainGUID());

    ObjectPool objPool = myDomain.getObjectPool();
    ClientInstallationSettingsPool pool = objPool.getOptClientInstallationSettingsPool();
    ClientInstallationSettings cisObj = null;

    // A missing pool and an empty reference list both lead to the null returned at the end.
    if (pool != null) {
      List<ObjReference> allRef = pool.getObjReference();
      
      Iterator<ObjReference> it = allRef.iterator();

      // Only the first referenced settings object is used
      if (it.hasNext()) {
        ObjReference objRef = it.next();

        // The settings are resolved by the reference's target id, and any later references are
        // ignored.
        cisObj = manager.getClientInstallationSettings(objRef.getTargetId());

        return cisObj;
      }
    }

    return null;
  }
}
