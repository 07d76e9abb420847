/*
 * Wraps SoftwarePackageHandler for a scripted tool: it reads a group's software deployment policy,
 * resolves the package behind a deployment entity and copies deployment entities between groups.
 * Every ConsoleException propagates to the caller.
 */
package com.ralrora.scm.tools.autosep;

import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.SoftwareDeploymentEntityObject;
import com.ralrora.scm.console.util.ConsoleException;

public class Package {
	public Package() {
	}

	/**
	 * Fetches the group's SemGroupPolicy first, because the deployment policy is read from it
	 * rather than from the group object.
	 */
	public SoftwareDeploymentPolicy get_software_deployment_policy(
			GroupObject grpobj) throws ConsoleException {
		SemGroupPolicy semgrouppolicy = SoftwarePackageHandler
				.getGroupPolicy(grpobj);
		return SoftwarePackageHandler.getSoftwareDeploymentPolicy(semgrouppolicy);
	}

	/**
	 * Tries the deployment entity first, passing false as the handler's flag, and falls back to
	 * the site replication cache only when that yields null. If both miss, null is returned.
	 */
	public SoftwarePackage get_software_package(SoftwareDeploymentEntityObject softwaredeploymententity) throws ConsoleException
	{
	  SoftwarePackage softwarepackage = null;
	  
		    softwarepackage = 
				SoftwarePackageHandler.getSoftwarePackageFromDeploymentEntity(softwaredeploymententity.getSoftwareDeploymentEntity(), false);

				
		    if (softwarepackage == null) {
		      softwarepackage = 
				SoftwarePackageHandler.getSoftwarePackageFromSiteReplicaitonCache(softwaredeploymententity.getSoftwareDeploymentEntity());
		    }
		    
		    return softwarepackage;
	}
		
	public void copy_deployement_from_group(GroupObject source_group, GroupObject dest_group) throws ConsoleException {		
		SoftwarePackageHandler.copySoftwareSoftwareDeploymentEntities(source_group, dest_group);
	}
}
