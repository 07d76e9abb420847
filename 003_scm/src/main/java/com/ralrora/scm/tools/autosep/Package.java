/*
 * Gives access to the software deployment data of groups by delegating to SoftwarePackageHandler:
 * it reads a group's deployment policy, resolves the package behind a deployment entity, and
 * copies deployment entities between groups. Every method lets ConsoleException propagate to the
 * caller.
 */
package com.ralrora.scm.tools.autosep;

import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.SoftwareDeploymentEntityObject;
import com.ralrora.scm.console.util.ConsoleException;

/**
 *  Software Package(Software Delivery) object contains classes to manage the packages managed by the
 * group.
 */
public class Package {

  /**
   * The schema-level group policy is resolved first, because the deployment policy is read from it
   * rather than from the group object.
   */
  public SoftwareDeploymentPolicy get_software_deployment_policy(GroupObject grpobj) throws ConsoleException {
    
      SemGroupPolicy group_policy = SoftwarePackageHandler.getGroupPolicy(grpobj);
      SoftwareDeploymentPolicy deploy_policy = SoftwarePackageHandler.getSoftwareDeploymentPolicy(group_policy);

    return deploy_policy;
  }

  public SoftwarePackage get_software_package(SoftwareDeploymentEntityObject sftw_dply) throws ConsoleException {
    
      SoftwarePackage out = null;
    // first try getting the info from software_deployment_entity
    out = SoftwarePackageHandler.getSoftwarePackageFromDeploymentEntity(sftw_dply.getSoftwareDeploymentEntity(),false);
    // try getting info from the site replication cache.
    if (out==null) out = SoftwarePackageHandler.getSoftwarePackageFromSiteReplicaitonCache(sftw_dply.getSoftwareDeploymentEntity());

    // Null is returned when neither the deployment entity nor the replication cache yields a
    // package.
    return out;
    
  }

    /**
     * Copies from src into dest, so the argument order sets the direction of the copy.
     */
    public void copy_deployement_from_group(GroupObject src ,GroupObject dest ) throws ConsoleException {
    
       SoftwarePackageHandler.copySoftwareSoftwareDeploymentEntities(src, dest);
    

  }

    
}
