/*
 * Builds on the shared deploy-package logic using in-memory configuration objects. The group tree,
 * the package list and two schema containers are passed in at construction, and the methods read
 * and change them in place. Installation features and settings sit one level down in
 * domainObjects, and group and deployment policies one level down in policyObjects, so each lookup
 * walks the container's children and then their children. A group's deployment policy is reached
 * by following references from group to group policy to deployment policy, and it is created on
 * first use. Entities are added to or removed from that policy: a matching package replaces older
 * entries, and feature reference counts are kept in step.
 */
package com.ralrora.scm.install.util;

import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.ClientInstallationSettings;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PackageSource;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentEntity;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.handler.AbstractDeployPackageHandler;
import com.ralrora.scm.util.GUIDGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DeployPackageHandler extends AbstractDeployPackageHandler {
	/**
	 * The fields hold the caller's own objects, not copies, so any change made here shows up in
	 * the caller's tree and containers.
	 */
	SemClientGroupTree groupTree;
	List<SoftwarePackage> softwarePackages;
	SchemaContainer domainObjects;
	SchemaContainer policyObjects;
		
	public DeployPackageHandler(SemConfigRoot root,
								SemClientGroupTree groups,
								List<SoftwarePackage> packages,
								SchemaContainer domainObjs,
								SchemaContainer policyObjs) {
		super();
		groupTree = groups;
		softwarePackages = packages;
		domainObjects = domainObjs;
		policyObjects = policyObjs;
	}
	
	/**
	 * Has no body; changes are made directly on the policy objects held in policyObjects.
	 */
	public void updateSoftwareDeploymentPolicy(SoftwareDeploymentPolicy policy) throws Exception {
	}
	
	/**	Add SoftwareDeploymentEntity to SoftwareDeploymentPolicy
	 *	@param	policy A SoftwareDeploymentPolicy to which a SoftwareDeploymentEntity will be added
	 *	@param	entity A SoftwareDeploymentEntity to add to the given SoftwareDeploymentPolicy
	 */	
	public void addSoftwareDeploymentEntity(SoftwareDeploymentPolicy	policy, SoftwareDeploymentEntity	entity) throws Exception {
		
		//* Sanity checks
		if (policy == null || entity == null) {
			return;
		}
		//*
						
		String packageId = entity.getObjReferenceByTypeAndName("SoftwarePackage", "TargetSoftwarePackageLink").getTargetId();
		int entityCount = policy.getSoftwareDeploymentEntityCount();
		int index = -1;
		// The optional value wins over the default. With force deployment every matching older
		// entry is replaced; without it, only the first one is.
		boolean forceDeployment = entity.getOptForceDeployment()==null?entity.getDefForceDeployment():entity.getOptForceDeployment();
		
		// With an empty policy the new entity is simply appended at the end.
		if ( entityCount > 0) {
			SoftwarePackage softwarePackage = null;
			// There is no break, so if two packages share the id, the last one in the list is
			// used.
			for (SoftwarePackage sp : softwarePackages) {
				if (sp.getId().equals(packageId)) {
					softwarePackage = sp;
				}
			}
			PackageInfo packageInfo = softwarePackage.getPackageInfo();
			String platformType = packageInfo.getOptPlatformType();
			if (platformType == null) {
				platformType = packageInfo.getDefPlatformType();
			}
			String language = packageInfo.getOptLanuage();
			int newProductType = packageInfo.getType();

			for ( int i = 0; i < entityCount; i++ ) {
				SoftwareDeploymentEntity e = policy.getSoftwareDeploymentEntity(i);
				if ( e != null) {
					SoftwarePackage sp = this.getSoftwarePackageFromDeploymentEntity(e);
					PackageInfo pi = sp.getPackageInfo();
					String type = pi.getOptPlatformType();
					if (type == null) {
						type = pi.getDefPlatformType();
					}
					String lan = pi.getOptLanuage();
					int existProductType = pi.getType();
					
					// An entry with the same platform, the same non-null language and the same
					// product type counts as the same package even under another id, so for
					// example a newer build for one platform and language replaces the old entry;
					// a null language never matches this way.
					boolean isExistingPackage = platformType.equals(type) && language != null && language.equals(lan) && newProductType == existProductType;
					
					if ( !sp.getId().equals(packageId) && !isExistingPackage) { // Different package with another platform, locale or product type: keep it
						
						if ( forceDeployment) {
							boolean forceDeployment2 = e.getOptForceDeployment()==null?e.getDefForceDeployment():e.getOptForceDeployment();	
							if ( forceDeployment2 && isExistingPackage) {	// Force deployment attribute
								e.setOptForceDeployment(Boolean.FALSE);
							}
						}
					 	continue;
					}
					
					index = i;	// remember the position so the new entity takes the place of the replaced one
					// The entity is detached from its parent node as well as from the policy's
					// list, so it leaves the object tree too.
					e.getParent().removeChild(e);
					policy.removeSoftwareDeploymentEntity(e);
					// Stepping i back and re-reading the count keeps the loop on the entry that
					// slid into this slot. For example, removing B from A,B,C leaves i at 0, and
					// the next pass checks C at position 1; if C also matches, index stays 1 and
					// the result is A,new.
					i--;
					entityCount = policy.getSoftwareDeploymentEntityCount();
					// Without force deployment, one replacement ends the search.
					if ( !forceDeployment ) {
						break;
					}					
				}
			}			
		}
		
		// Inserting at the last removed slot keeps the policy's order; when nothing was replaced,
		// the entity is appended at the end.
		if ( index > -1 ) {
			policy.addSoftwareDeploymentEntity(index,entity);
		} else {
			policy.addSoftwareDeploymentEntity(entity);
		}
		
		return;
	}
	
	/**	Instantiate a new SoftwareDeploymentEntity
	 *	@param	sp The SoftwarePackage being used to deploy in this new SoftwareDeploymentEntity
	 */
	public SoftwareDeploymentEntity createSoftwareDeploymentEntity(SoftwarePackage sp) {
		SoftwareDeploymentEntity		softwareDeploymentEntity;
		PackageSource					packageSource;
		ObjReference					or;
		
		// Builds an enabled entity stamped with server time and linked to the package by the same
		// type and name pair that addSoftwareDeploymentEntity and
		// getSoftwarePackageFromDeploymentEntity look up, then gives it an empty package source.
		softwareDeploymentEntity = new SoftwareDeploymentEntity();
		softwareDeploymentEntity.setOptEnable(Boolean.TRUE);
		softwareDeploymentEntity.setCreationTime(TimeUtil.getServerTime());
		
		or = new ObjReference();
		or.setTargetId(sp.getId());
		or.setTargetType("SoftwarePackage");
		or.setOptDescription("SoftwarePackage");
		or.setOptEnable(Boolean.TRUE);
		or.setName("TargetSoftwarePackageLink");
		softwareDeploymentEntity.addObjReference(or);
		
		packageSource = new PackageSource();
		softwareDeploymentEntity.setPackageSource(packageSource);
		
		return softwareDeploymentEntity;
	}
	
	/**	Remove SoftwareDeploymentEntity from SoftwareDeploymentPolicy
	 *	@param	policy A SoftwareDeploymentPolicy to which a SoftwareDeploymentEntity will be removed
	 *	@param	entity A SoftwareDeploymentEntity to remove from the given SoftwareDeploymentPolicy
	 */	
	public void deleteSoftwareDeploymentEntity(SoftwareDeploymentPolicy	policy, SoftwareDeploymentEntity	entity) throws Exception {
		//* Sanity checks
		if (entity == null || policy == null) {
			return;
		}
		//*
		
		@SuppressWarnings("unchecked")
		Vector<SoftwareDeploymentEntity>	entities = 
			(Vector<SoftwareDeploymentEntity>)policy.getSoftwareDeploymentEntity();
		for ( int i = 0; i < entities.size(); i++ ) {
			SoftwareDeploymentEntity	currentEntity =
				entities.get(i);
			if ( currentEntity.getI().equals(entity.getI())) {
				entity = currentEntity;
				break;
			}
		}
		policy.removeSoftwareDeploymentEntity(entity);
		
		// Decrement the ref count for ClientInstallationFeatures, unless its object attributes are 1
		ObjReference objCIFRef = entity.getObjReferenceByType("ClientInstallationFeatures");
		if(null != objCIFRef)
		{
			ClientInstallationFeatures sOldObject = getClientInstallationFeatures("ClientInstallationFeatures", objCIFRef.getTargetId());
			// A features object whose attributes equal 1 keeps its count; a null attribute counts
			// as not 1.
			if ( (null != sOldObject)
				&& ((null == sOldObject.getOptObjAttributes())
					|| (1 != sOldObject.getOptObjAttributes().intValue())))
			{
				Integer ref = sOldObject.getOptRefCount();
				// A null or zero count is left alone, so the count never drops below zero.
				if ( (null != ref)
					&& (ref.intValue() > 0))
				{
					sOldObject.setOptRefCount(ref.intValue()-1);
				} 			
			}
		}
		
		return;
	}
	
	public void handleEmptyPackageList() {
		System.out.println("No packages to deploy during config wizard.");
	}
	
	/**
	 * Prints the message and then throws, so a missing package stops the deployment run.
	 */
	public void handleMissingPackage(String packageType) throws Exception {
		System.out.println("Missing package during config wizard: " + packageType);
		throw new Exception("DeployPackageHandler missing package " + packageType);
	}
	
	public void handleFinished() {
		System.out.println("Finished deploying software packages to groups:" + printLatestPackages());
	}
	
	/**
	 * Returns the object unchanged and stores nothing.
	 */
	public ClientInstallationFeatures saveClientInstallationFeatures(ClientInstallationFeatures	features) throws Exception {
		return features;
	}
	
	public ClientInstallationFeatures saveNewClientInstallationFeatures(ClientInstallationFeatures	features) throws Exception {
		// Adds the features to the first sub-container that already holds a features object. Each
		// child of domainObjects must be a SchemaContainer, or the cast fails.
		Vector<?> v = domainObjects.getChildren();
		for (int i=0; i < v.size(); i++) {
			SchemaContainer subContainer = (SchemaContainer)v.get(i);
			Vector<?> w = subContainer.getChildren();
			for (int j=0; j < w.size(); j++) {
				if (w.get(j) instanceof ClientInstallationFeatures) {
					subContainer.addChild(features);
					return features;
				}
			}
		}
		// If it hasn't returned, then it hasn't found a container with an ClientInstallationFeatures
		SchemaContainer newContainer = new SchemaContainer();
		domainObjects.addChild(newContainer);
		newContainer.addChild(features);
		return features;
	}
	
	public ClientInstallationSettings saveNewClientInstallationSettings(ClientInstallationSettings	settings) throws Exception {
		// Uses the same placement rule as for features, keyed on settings objects.
		Vector<?> v = domainObjects.getChildren();
		for (int i=0; i < v.size(); i++) {
			SchemaContainer subContainer = (SchemaContainer)v.get(i);
			Vector<?> w = subContainer.getChildren();
			for (int j=0; j < w.size(); j++) {
				if (w.get(j) instanceof ClientInstallationSettings) {
					subContainer.addChild(settings);
					return settings;
				}
			}
		}
		// If it hasn't returned, then it hasn't found a container with an ClientInstallationSettings
		SchemaContainer newContainer = new SchemaContainer();
		domainObjects.addChild(newContainer);
		newContainer.addChild(settings);
		return settings;
	}
	
	/**
	 * Matches by ID only, and the type argument takes no part; returns null when nothing matches.
	 */
	public ClientInstallationSettings getClientInstallationSettings(String	type, String	ID) throws Exception {
		Vector<?> v = domainObjects.getChildren();
		for (int i=0; i < v.size(); i++) {
			SchemaContainer subContainer = (SchemaContainer)v.get(i);
			Vector<?> w = subContainer.getChildren();
			for (int j=0; j < w.size(); j++) {
				if (w.get(j) instanceof ClientInstallationSettings) {
					ClientInstallationSettings cif = (ClientInstallationSettings)w.get(j);
					if (cif.getId().equals(ID)) return cif;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first settings object met in container order, or null if there is none.
	 */
	public ClientInstallationSettings getClientInstallationSettings() throws Exception {
        Vector<?> v = domainObjects.getChildren();
        for (int i=0; i < v.size(); i++) {
                SchemaContainer subContainer = (SchemaContainer)v.get(i);
                Vector<?> w = subContainer.getChildren();
                for (int j=0; j < w.size(); j++) {
                        if (w.get(j) instanceof ClientInstallationSettings) {
                                ClientInstallationSettings cif = (ClientInstallationSettings)w.get(j);
                                return cif;
                        }
                }
        }
        return null;
	}
	
	/**
	 * Collects every features object from all sub-containers in container order; the list is empty
	 * when there are none.
	 */
	public List<ClientInstallationFeatures> getAllClientInstallationFeatures() throws Exception {
		ArrayList<ClientInstallationFeatures> results = new ArrayList<ClientInstallationFeatures>();
		Vector<?> v = domainObjects.getChildren();
		for (int i=0; i < v.size(); i++) {
			SchemaContainer subContainer = (SchemaContainer)v.get(i);
			Vector<?> w = subContainer.getChildren();
			for (int j=0; j < w.size(); j++) {
				if (w.get(j) instanceof ClientInstallationFeatures) {
					results.add((ClientInstallationFeatures)w.get(j));
				}
			}
		}
		return results;
	}

	/**
	 * Returns the first features object with this ID, or null; the type argument is not consulted.
	 */
	public ClientInstallationFeatures getClientInstallationFeatures(String type, String	ID) throws Exception {
		Vector<?> v = domainObjects.getChildren();
		for (int i=0; i < v.size(); i++) {
			SchemaContainer subContainer = (SchemaContainer)v.get(i);
			Vector<?> w = subContainer.getChildren();
			for (int j=0; j < w.size(); j++) {
				if (w.get(j) instanceof ClientInstallationFeatures) {
					ClientInstallationFeatures cif = (ClientInstallationFeatures)w.get(j);
					if (cif.getId().equals(ID)) return cif;
				}
			}
		}
		return null;
	}
	
	public SoftwareDeploymentPolicy getCurrentSoftwareDeploymentPolicy(SemClientGroup	group) throws Exception 
	{
		SoftwareDeploymentPolicy policy = null;
		// Follows the group's reference to its group policy and then that policy's
		// SoftwareDeploymentPolicy reference; any missing link leads to a new policy being created
		// below.
		if (group.getObjReference() != null) {
			String groupPolicyId = group.getObjReference().getTargetId();
			SemGroupPolicy groupPolicy = null;
			
			Vector<?> v = policyObjects.getChildren();
			for (int i=0; i < v.size(); i++) {
				SchemaContainer subContainer = (SchemaContainer)v.get(i);
				Vector<?> w = subContainer.getChildren();
				for (int j=0; j < w.size(); j++) {
					if (w.get(j) instanceof SemGroupPolicy) {
						// There is no break, so if ids repeat, the last match wins.
						if (((SemGroupPolicy)w.get(j)).getId().equals(groupPolicyId)) groupPolicy = (SemGroupPolicy)w.get(j);
					}
				}
			}
			if (groupPolicy != null) {
				ObjReference ref = groupPolicy.getObjReferenceByType("SoftwareDeploymentPolicy");
				if (ref != null) {
					v = policyObjects.getChildren();
					for (int i=0; i < v.size(); i++) {
						SchemaContainer subContainer = (SchemaContainer)v.get(i);
						Vector<?> w = subContainer.getChildren();
						for (int j=0; j < w.size(); j++) {
							if (w.get(j) instanceof SoftwareDeploymentPolicy) {
								if (((SoftwareDeploymentPolicy)w.get(j)).getId().equals(ref.getTargetId())) policy = (SoftwareDeploymentPolicy)w.get(j);
							}
						}
					}
				}
			}
		}
		// Now if policy is null, create a new SoftwareDeploymentPolicy, associate it with the group policy
		// and return it
		if (policy == null) {
			// Make a new policy
			String softwareDeploymentPolicyId = new GUIDGenerator().getGUIDString();
			policy = new SoftwareDeploymentPolicy();
			policy.setId(softwareDeploymentPolicyId);
			policy.setName("SoftwareDeploymentPolicy");
			
			// Add it to the policy objects in a container of its own
			SchemaContainer container = new SchemaContainer();
			policyObjects.addChild(container);
			container.addChild(policy);
			
			// Now make the object reference to it
			String groupPolicyId = group.getObjReference() != null ? group.getObjReference().getTargetId() : null;
			SemGroupPolicy groupPolicy = null;
			
			Vector<?> v = policyObjects.getChildren();
			for (int i=0; i < v.size(); i++) {
				SchemaContainer subContainer = (SchemaContainer)v.get(i);
				Vector<?> w = subContainer.getChildren();
				for (int j=0; j < w.size(); j++) {
					if (w.get(j) instanceof SemGroupPolicy) {
						if (((SemGroupPolicy)w.get(j)).getId().equals(groupPolicyId)) groupPolicy = (SemGroupPolicy)w.get(j);
					}
				}
			}
			ObjReference	ref = new ObjReference();
			ref.setTargetId(softwareDeploymentPolicyId);
			ref.setTargetType("SoftwareDeploymentPolicy");
			ref.setOptDescription("SoftwareDeploymentPolicy");
			ref.setOptEnable(Boolean.TRUE);
			ref.setName("SoftwareDeploymentPolicyLink");
			// With no group reference or no matching group policy, the new policy is still stored
			// and returned, but nothing links to it.
			if(null != groupPolicy)
			{
				groupPolicy.addObjReference(ref);
			}
		}
		
		return policy;
	}	
	
	public SemClientGroup getRootClientGroup() throws Exception {
		return groupTree.getSemClientGroup();
	}
	
	public SoftwarePackage getSoftwarePackageFromDeploymentEntity(SoftwareDeploymentEntity entity) throws Exception {
		// A null entity gives null. Otherwise the method returns the package whose id matches the
		// entity's package link (the last one if ids repeat), or null when no such package is
		// listed.
		if ( entity == null) {
			return null;
		}
		
		ObjReference		objRef;
		objRef = entity.getObjReferenceByTypeAndName("SoftwarePackage", "TargetSoftwarePackageLink");
		SoftwarePackage result = null;
		for (SoftwarePackage sp : softwarePackages) {
			if (sp.getId().equals(objRef.getTargetId())) {
				result = sp;
			}
		}
		return result;
	}
	
	public List<SoftwarePackage> getSoftwarePackages() throws Exception {
		// Returns the shared list itself, so a caller's changes affect this handler too.
		return softwarePackages;
	}
}
