package com.ralrora.scm.common.configobject;

import com.ralrora.scm.common.configobject.schema.AdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.util.Utility;

/**
 * Builds an ObjReference pointing at a target by its Id and type name. Some constructors derive
 * the reference Id by hashing fixed input, so repeating them gives the same Id.
 */
public class ObjReferenceAdapter extends ObjReference {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor for ObjReferenceAdapter.
	 * @param avPolicy
	 * @param domain
	 */
	public ObjReferenceAdapter(final AvPolicy avPolicy, final SemDomain domain) {
		setName(avPolicy.getName());
		setTargetId(avPolicy.getId());
		// The hash depends only on the domain, not on which policy, so every AvPolicy reference in
		// one domain gets the same Id.
		setI(Utility.calculateHash(domain.getId() + "AvPolicy_ObjReference"));
		setTargetType(avPolicy.getObjectTypeName());
	}

	/**
	 * Constructor for ObjReferenceAdapter.
	 * @param adminDefinedScan
	 * @param domain
	 */
	public ObjReferenceAdapter(AdminDefinedScan adminDefinedScan, SemDomain domain) {
		setName(adminDefinedScan.getName());
		setTargetId(adminDefinedScan.getId());
		// The scan name is part of the hash, so renaming a scan yields a different reference Id.
		setI(Utility.calculateHash(domain.getId() + adminDefinedScan.getName() + "AdminDefinedScan_ObjReference"));
		setTargetType(adminDefinedScan.getObjectTypeName());
	}

	/**
	 * Constructor for ObjReferenceAdapter.
	 * @param semLocationConfig
	 */
	public ObjReferenceAdapter(final SemLocationConfig semLocationConfig) {
		// Fixed link name; the target's own name is not used.
		setName("LocationConfigLink");
		setTargetId(semLocationConfig.getId());
		setTargetType(semLocationConfig.getObjectTypeName());
	}

	/**
	 * Constructor for ObjReferenceAdapter. Generates the link information
	 * for SemServerList.
	 * @param semServerList
	 */
	public ObjReferenceAdapter(SemServerList semServerList) {
		setName(semServerList.getName());
		setTargetId(semServerList.getId());
		setTargetType(semServerList.getObjectTypeName());
	}

	/**
	 * Constructor for ObjReferenceAdapter.
	 * @param contentPolicy
	 */
	public ObjReferenceAdapter(final LuContentPolicy contentPolicy) {
		setName("LuContentPolicyApplied");
		// Target type is a fixed string here rather than the object's getObjectTypeName.
		setTargetType("LuContentPolicy");
		setTargetId(contentPolicy.getId());
	}

	/**
	 * Constructor for ObjReferenceAdapter. Generates a link to the given
	 * top level object.
	 * @param topLevelObject
	 */
	public ObjReferenceAdapter(final TopLevelObject topLevelObject) {
		if (topLevelObject instanceof NamedObject) {
			setName(((NamedObject) topLevelObject).getName());
		}
		setTargetId(topLevelObject.getId());
		setTargetType(topLevelObject.getObjectTypeName());
	}

	/**
	 * Constructor for ObjReferenceAdapter. It generates a ObjReference
	 * with special ID generation rule for it. Normally it can be used to
	 * generate the association between a domain and topLevelObject.
	 * @param topLevelObject
	 * @param domain
	 */
	public ObjReferenceAdapter(final TopLevelObject topLevelObject, final SemDomain domain) {
		if (topLevelObject instanceof NamedObject) {
			setName(((NamedObject) topLevelObject).getName());
		}
		setTargetId(topLevelObject.getId());
		setTargetType(topLevelObject.getObjectTypeName());
		// One Id per domain and target type: two top level objects of the same type in one domain
		// get the same reference Id.
		setI(Utility.calculateHash(domain.getId() + topLevelObject.getObjectTypeName()));
	}
}
