/*
 * Adds, replaces and removes software deployment entries on policies, and stores and finds client
 * installation features and settings, using the package list and the two schema containers passed
 * to the constructor. Both containers are read as two levels: each top-level child is cast to a
 * SchemaContainer, and the schema objects sit inside those. Deployment policies are reached from a
 * group through its group-policy reference, and a new policy is created and linked when that path
 * ends early. The empty-list, missing-package and finished hooks print to standard output, and the
 * missing-package hook also throws.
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

public class DeployPackageHandler extends AbstractDeployPackageHandler 
{
	/**
	 * Supplies the root group returned by getRootClientGroup.
	 */
	SemClientGroupTree groupTree;
	/**
	 * The only source used to turn a package id from an entity's link back into a SoftwarePackage.
	 */
	List<SoftwarePackage> softwarePackages;
	/**
	 * Holds the ClientInstallationFeatures and ClientInstallationSettings objects, each inside a
	 * sub-container.
	 */
	SchemaContainer domainObjects;
	/**
	 * Holds SemGroupPolicy and SoftwareDeploymentPolicy objects; new policies are added here in
	 * their own sub-container.
	 */
	SchemaContainer policyObjects;
	public DeployPackageHandler(SemConfigRoot configRoot, SemClientGroupTree groups, List<SoftwarePackage> packages, SchemaContainer domainObjs, SchemaContainer policyObjs){
		
		groupTree = groups;
		softwarePackages = packages;
		domainObjects = domainObjs;
		policyObjects = policyObjs;
	}
	
	public void updateSoftwareDeploymentPolicy(SoftwareDeploymentPolicy policy)
    throws Exception
    {

    }

    /**
     * Puts the entity into the policy in place of any entries for the same package or a related
     * one (same platform type, same non-null language, same product type). Without forced
     * deployment only the first match is removed; with it every match is. The new entity goes in
     * at the index of the last removed entry, or is appended if nothing was removed. Example, not
     * forced: [A, B, C] where B targets the same package removes B at index 1 and inserts there,
     * giving [A, new, C].
     */
    public void addSoftwareDeploymentEntity(SoftwareDeploymentPolicy policy, SoftwareDeploymentEntity entity)
        throws Exception
    {
		if (policy == null || entity == null)
			return;
		// The package id is read from the link named TargetSoftwarePackageLink, the same link
		// createSoftwareDeploymentEntity builds.
		String newPackageId = entity.getObjReferenceByTypeAndName("SoftwarePackage", "TargetSoftwarePackageLink").getTargetId();
		
		int count = policy.getSoftwareDeploymentEntityCount();
		int index = -1;
		// The optional flag wins when set; otherwise the default flag decides.
		boolean forceDeployment = (entity.getOptForceDeployment() == null)?entity.getDefForceDeployment():entity.getOptForceDeployment();
		// An empty policy skips the scan, so index stays -1 and the entity is appended.
		if (count > 0)
		{
			SoftwarePackage newSoftwarePackage = null;
			// There is no break, so the last package with a matching id is kept; if none matches,
			// no entries are removed and the entity is appended.
			for (SoftwarePackage oldPackage : this.softwarePackages)
			{
				if (oldPackage.getId().equals(newPackageId))
					newSoftwarePackage = oldPackage;
			}
			if (newSoftwarePackage != null)
			{
				PackageInfo newPackageInfo = newSoftwarePackage.getPackageInfo();
				String newPlatformType = newPackageInfo.getOptPlatformType();
				// Platform type falls back to its default, but language has no fallback, so a
				// package with no optional language is never treated as related.
				if (newPlatformType == null)
					newPlatformType = newPackageInfo.getDefPlatformType();
				String newLanuage = newPackageInfo.getOptLanuage();
				int newProductType = newPackageInfo.getType(); 
				// After a removal the index and count step back so the next entry is not skipped
				// and the loop stays within the shrunk list.
				for (int i = 0; i < count; i++)
				{
					SoftwareDeploymentEntity currentEntity = policy.getSoftwareDeploymentEntity(i);
					if (currentEntity != null)
					{
						SoftwarePackage currentPackage = this.getSoftwarePackageFromDeploymentEntity(currentEntity);
						PackageInfo info = currentPackage.getPackageInfo();
						String platformType = info.getOptPlatformType();
						if (platformType == null)
							platformType = info.getDefPlatformType();
						String lan = info.getOptLanuage();
						int productType = info.getType(); 
						boolean isRelated = newPlatformType.equals(platformType) && newLanuage != null && newLanuage.equals(lan) && newProductType == productType;
						// Forced example: [A, B, C] where A and C match. A is removed (index 0, i
						// back to -1, count 2), B is kept, then C, now at 1, is removed (index 1).
						// That leaves [B], and the insert at 1 gives [B, new].
						if (currentPackage.getId().equals(newPackageId) || isRelated)
						{
							index = i;
							// The entry is detached from its parent container as well as from the
							// policy list.
							currentEntity.getParent().removeChild(currentEntity);
							policy.removeSoftwareDeploymentEntity(currentEntity);
							i--;
							count--;
							// Without forced deployment, only the first matching entry is
							// replaced.
							if (!forceDeployment)
								break;
						}
						else if (forceDeployment)
						{
							boolean currentForceDeployment = (currentEntity.getOptForceDeployment() == null)?currentEntity.getDefForceDeployment():currentEntity.getOptForceDeployment();
						}
					}
				}
			}
		}
		// index holds the position of the last removed entry, so the new entity takes that place
		// in the list.
		if (index > -1)
			policy.addSoftwareDeploymentEntity(index, entity);
		else
			policy.addSoftwareDeploymentEntity(entity);
    }

    /**
     * Builds an enabled entity stamped with server time and an empty PackageSource. Its link uses
     * the type and name pair that addSoftwareDeploymentEntity and
     * getSoftwarePackageFromDeploymentEntity look up.
     */
    public SoftwareDeploymentEntity createSoftwareDeploymentEntity(SoftwarePackage sp)
    {
		SoftwareDeploymentEntity sbj = new SoftwareDeploymentEntity();
		sbj.setOptEnable(Boolean.TRUE);
		sbj.setCreationTime(TimeUtil.getServerTime());

		ObjReference or = new ObjReference();
		or.setTargetId(sp.getId());
		or.setTargetType("SoftwarePackage");
		or.setOptDescription("SoftwarePackage");
		or.setOptEnable(Boolean.TRUE);
		or.setName("TargetSoftwarePackageLink");
		sbj.addObjReference(or);
		
		PackageSource ps = new PackageSource();
		sbj.setPackageSource(ps);
		
		return sbj;
    }

    /**
     * Removes the policy's own entry whose getI() value equals the given entity's, so a separate
     * copy can be passed; if none matches, the given object itself is removed. Afterwards it
     * lowers the reference count of linked installation features by one.
     */
    public void deleteSoftwareDeploymentEntity(SoftwareDeploymentPolicy policy, SoftwareDeploymentEntity entity)
        throws Exception
    {
    	if (entity != null && policy != null)
    	{
	    	Vector nodes = policy.getSoftwareDeploymentEntity();
	        for(int j=0; j<nodes.size(); j++)
	        {
	        	SoftwareDeploymentEntity sbj = (SoftwareDeploymentEntity)nodes.get(j);
	        	if(sbj.getI().equals(entity.getI()))
	        	{
	        		// From here on the instance actually held by the policy is used, so its own
	        		// feature reference is read.
	        		entity = sbj;
	        		break;
	        	}
	        }
	        
	        policy.removeSoftwareDeploymentEntity(entity);
	        ObjReference objCIFRef = entity.getObjReferenceByType("ClientInstallationFeatures");
	        if (objCIFRef != null)
	        {
	        	ClientInstallationFeatures sOldObject = this.getClientInstallationFeatures("ClientInstallationFeatures", objCIFRef.getTargetId());
				if(sOldObject != null)
	        	{
	        		// Features whose attributes value is 1 keep their count unchanged.
	        		if (sOldObject.getOptObjAttributes() != null && sOldObject.getOptObjAttributes() == 1)
	        			return;

	        		Integer ref = sOldObject.getOptRefCount();
	                // A count of 2 becomes 1; a null or zero count is left as it is, so the count
	                // never goes below zero.
	                if(ref != null && ref > 0)
	                	sOldObject.setOptRefCount(ref - 1);
	        	}
	        	
	        }
    	}
    	
    }

    public void handleEmptyPackageList()
    {
    	System.out.println("No packages to deploy during config wizard.");
    }

    public void handleMissingPackage(String packageType)
        throws Exception
    {
    	System.out.println("Missing package during config wizard: " + packageType);
    	// Throws after printing so the caller's deployment run stops at the missing package.
    	throw new Exception("DeployPackageHandler missing package " + packageType);
    }

    public void handleFinished()
    {
    	System.out.println("Finished deploying software packages to groups:" + printLatestPackages());
    }

    /**
     * Returns the argument unchanged and stores nothing.
     */
    public ClientInstallationFeatures saveClientInstallationFeatures(ClientInstallationFeatures cif)
        throws Exception
    {
    	return cif;
    }

    /**
     * Puts the features object into the first sub-container that already holds any
     * ClientInstallationFeatures, so objects of the same type stay together. If there is none, a
     * new sub-container is created under domainObjects for it.
     */
    public ClientInstallationFeatures saveNewClientInstallationFeatures(ClientInstallationFeatures cif)
        throws Exception
    {
    	Vector v = domainObjects.getChildren();
        for(int i = 0; i < v.size(); i++)
        {
        	// Every top-level child of domainObjects must be a SchemaContainer, or this cast
        	// fails.
        	SchemaContainer subContainer = (SchemaContainer)v.get(i);
            Vector w = subContainer.getChildren();
            for(int j = 0; j < w.size(); j++)
                if((w.get(j) instanceof ClientInstallationFeatures))
                {
                	subContainer.addChild(cif);
                	return cif;
                }
        }
        
        SchemaContainer newContainer = new SchemaContainer();
        domainObjects.addChild(newContainer);
        newContainer.addChild(cif);
        return cif;
    }

    /**
     * Same placement rule as saveNewClientInstallationFeatures, keyed on
     * ClientInstallationSettings instead.
     */
    public ClientInstallationSettings saveNewClientInstallationSettings(ClientInstallationSettings cis)
        throws Exception
    {
    	Vector v = domainObjects.getChildren();
        for(int i = 0; i < v.size(); i++)
        {
        	SchemaContainer subContainer = (SchemaContainer)v.get(i);
            Vector w = subContainer.getChildren();
            for(int j = 0; j < w.size(); j++)
                if((w.get(j) instanceof ClientInstallationSettings))
                {
                	subContainer.addChild(cis);
                	return cis;
                }
        }
        
        SchemaContainer newContainer = new SchemaContainer();
        domainObjects.addChild(newContainer);
        newContainer.addChild(cis);
        return cis;
    }

    /**
     * Returns the first settings object, in container order, whose id equals id, or null if none
     * does.
     */
    public ClientInstallationSettings getClientInstallationSettings(String type, String id)
        throws Exception
    {
    	Vector v = domainObjects.getChildren();
        for(int i = 0; i < v.size(); i++)
        {
        	SchemaContainer subContainer = (SchemaContainer)v.get(i);
            Vector w = subContainer.getChildren();
            for(int j = 0; j < w.size(); j++)
                if((w.get(j) instanceof ClientInstallationSettings))
                {
                	ClientInstallationSettings cif = (ClientInstallationSettings)w.get(j);
            		if (cif.getId().equals(id))
            			return cif;
                }
        }
        return null;
    }

    /**
     * Returns the first settings object found in container order, or null when there is none.
     */
    public ClientInstallationSettings getClientInstallationSettings()
        throws Exception
    {
    	Vector v = domainObjects.getChildren();
        for(int i = 0; i < v.size(); i++)
        {
        	SchemaContainer subContainer = (SchemaContainer)v.get(i);
            Vector w = subContainer.getChildren();
            for(int j = 0; j < w.size(); j++)
                if((w.get(j) instanceof ClientInstallationSettings))
                {
                	return (ClientInstallationSettings)w.get(j);
                }
        }
        return null;
    }

    /**
     * Collects every features object from all sub-containers in container order; the result is
     * empty, never null, when there are none.
     */
    public List<ClientInstallationFeatures> getAllClientInstallationFeatures()
        throws Exception
    {
    	ArrayList<ClientInstallationFeatures> results = new ArrayList<ClientInstallationFeatures>();
    	Vector v = domainObjects.getChildren();
        for(int i = 0; i < v.size(); i++)
        {
        	SchemaContainer subContainer = (SchemaContainer)v.get(i);
            Vector w = subContainer.getChildren();
            for(int j = 0; j < w.size(); j++)
                if((w.get(j) instanceof ClientInstallationFeatures))
                	results.add((ClientInstallationFeatures)w.get(j));
        }
        
		return results;
    }

    /**
     * Returns the first features object whose id equals id, or null;
     * deleteSoftwareDeploymentEntity relies on the null result.
     */
    public ClientInstallationFeatures getClientInstallationFeatures(String type, String id)
        throws Exception
    {
    	Vector v = domainObjects.getChildren();
        for(int i = 0; i < v.size(); i++)
        {
        	SchemaContainer subContainer = (SchemaContainer)v.get(i);
            Vector w = subContainer.getChildren();
            for(int j = 0; j < w.size(); j++)
                if((w.get(j) instanceof ClientInstallationFeatures))
                {
                	ClientInstallationFeatures cif = (ClientInstallationFeatures)w.get(j);
            		if (cif.getId().equals(id))
            			return cif;
                }
        }
        
		return null;
    }

    /**
     * Follows group reference, then SemGroupPolicy, then its SoftwareDeploymentPolicy reference,
     * then the policy with that id. When any step finds nothing, it creates a policy, links it
     * from the group policy if one exists, and returns it, so the next call for the same group
     * finds it.
     */
    public SoftwareDeploymentPolicy getCurrentSoftwareDeploymentPolicy(SemClientGroup group)
        throws Exception
    {
		SoftwareDeploymentPolicy policy = null;
		// A group without a policy reference skips the lookup and falls through to creating a
		// policy, which then has no group policy to link to.
		if (group.getObjReference() != null)
		{
			String groupPolicyId = group.getObjReference().getTargetId();
    		
            SemGroupPolicy groupPolicy = null;
        	// No break here, so if several group policies share the id the last one wins.
        	Vector v = policyObjects.getChildren();
        	
            for(int i = 0; i < v.size(); i++)
            {
            	SchemaContainer subContainer = (SchemaContainer)v.get(i);
                Vector w = subContainer.getChildren();
                for(int j = 0; j < w.size(); j++)
                    if(w.get(j) instanceof SemGroupPolicy && ((SemGroupPolicy)w.get(j)).getId().equals(groupPolicyId))
                    	groupPolicy = ((SemGroupPolicy)w.get(j));
            }

            if(groupPolicy != null)
            {
            	ObjReference ref = groupPolicy.getObjReferenceByType("SoftwareDeploymentPolicy");
            	if (ref != null)
            	{
        	    	v = policyObjects.getChildren();
        	    	
        	        for(int i = 0; i < v.size(); i++)
        	        {
        	        	SchemaContainer subContainer = (SchemaContainer)v.get(i);
        	            Vector w = subContainer.getChildren();
        	            for(int j = 0; j < w.size(); j++)
        	                if(w.get(j) instanceof SoftwareDeploymentPolicy && ((SoftwareDeploymentPolicy)w.get(j)).getId().equals(ref.getTargetId()))
        	                	policy = ((SoftwareDeploymentPolicy)w.get(j));
        	        }
            	}
            }
		}
		
		if (policy == null)
		{
			// The same GUID becomes the policy id and the link's target, which is what lets the
			// lookup above resolve it on later calls.
			String softwareDeploymentPolicyId = new GUIDGenerator().getGUIDString();
			policy = new SoftwareDeploymentPolicy();
			policy.setId(softwareDeploymentPolicyId);
			policy.setName("SoftwareDeploymentPolicy");
	
			SchemaContainer container = new SchemaContainer();
			policyObjects.addChild(container);
			container.addChild(policy);
			
			// Stays null if the group has no policy reference, so no group policy is found.
			String groupPolicyId = (group.getObjReference() != null) ? group.getObjReference().getTargetId() : null;
    		
            SemGroupPolicy groupPolicy = null;
        	Vector v = policyObjects.getChildren();
        	
            for(int i = 0; i < v.size(); i++)
            {
            	SchemaContainer subContainer = (SchemaContainer)v.get(i);
                Vector w = subContainer.getChildren();
                for(int j = 0; j < w.size(); j++)
                    if(w.get(j) instanceof SemGroupPolicy && ((SemGroupPolicy)w.get(j)).getId().equals(groupPolicyId))
                    	groupPolicy = ((SemGroupPolicy)w.get(j));
            }
            
            ObjReference ref = new ObjReference();
            ref.setTargetId(softwareDeploymentPolicyId);
            ref.setTargetType("SoftwareDeploymentPolicy");
            ref.setOptDescription("SoftwareDeploymentPolicy");
            ref.setOptEnable(Boolean.TRUE);
            ref.setName("SoftwareDeploymentPolicyLink");
            if (groupPolicy != null)
            	groupPolicy.addObjReference(ref);
            
		}
		return policy;
    }

    public SemClientGroup getRootClientGroup()
        throws Exception
    {
    	return groupTree.getSemClientGroup();
    }

    /**
     * Returns the last package in the list whose id matches the entity's
     * TargetSoftwarePackageLink, or null for a null entity or no match.
     */
    public SoftwarePackage getSoftwarePackageFromDeploymentEntity(SoftwareDeploymentEntity entity)
        throws Exception
    {
    	if (entity == null)
    		return null;
    	ObjReference objRef = entity.getObjReferenceByTypeAndName("SoftwarePackage", "TargetSoftwarePackageLink");
    	SoftwarePackage sp = null;
    	for (SoftwarePackage oldPackage : this.softwarePackages)
    	{
    		if (oldPackage.getId().equals(objRef.getTargetId()))
    			sp = oldPackage;
    	}
    	return sp;
    }

    /**
     * Returns the handler's own list object, so changes made by the caller affect later package
     * lookups.
     */
    public List<SoftwarePackage> getSoftwarePackages()
        throws Exception
    {
        return softwarePackages;
    }

    
}
