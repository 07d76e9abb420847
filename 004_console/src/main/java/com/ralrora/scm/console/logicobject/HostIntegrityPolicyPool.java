/*
 * Policy pool for host integrity policies in one SemDomain, storing policy references in a
 * HiHostIntegrityPolicyPool. The static factory resolves the domain from the domain GUID in the
 * login information. Before each policy is saved through the base class, updateHiPolicy walks the
 * enforced requirements' scripts. It updates the serialized parameters of EnforceAv calls that sit
 * inside RETURN blocks.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.EnforcedHiRequirementArray;
import com.ralrora.scm.common.configobject.schema.HiCALL;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicy;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicyPool;
import com.ralrora.scm.common.configobject.schema.HiRETURN;
import com.ralrora.scm.common.configobject.schema.HiRequirement;
import com.ralrora.scm.common.configobject.schema.HiRequirementSystem;
import com.ralrora.scm.common.configobject.schema.HiScript;
import com.ralrora.scm.common.configobject.schema.HiScriptBlock;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.hi.library.EnforceAvInfected;
import com.ralrora.scm.hi.library.HiParm_EnforceAv;
import com.ralrora.scm.util.ErrorCode;

import java.util.Vector;

public class HostIntegrityPolicyPool extends AppliablePolicyPool {

	public HostIntegrityPolicyPool(SemDomain domain) throws ConsoleException {
		super(domain, 56);
	}

	public static HostIntegrityPolicyPool getHostIntegrityPolicyPool()
			throws ConsoleException {
		DataobjectManager data = DataobjectManager.getInstance();

		// Looks the domain up by the GUID stored in the current login information.
		SemDomain domain = (SemDomain) data.getObjectByGUID("SemDomain", data
				.getLoginInformation().getOptDomainGUID());

		return new HostIntegrityPolicyPool(domain);
	}

	/**
	 * Only a HiHostIntegrityPolicyPool accepts references; any other pool type raises a
	 * ConsoleException.
	 */
	@Override
	protected void addPolicyPoolReference(ConfigObject policyPool,
			ObjReference objRef) throws ConsoleException {
		if (!(policyPool instanceof HiHostIntegrityPolicyPool)) {
			throw new ConsoleException(ErrorCode.INVALID_OBJECT_TYPE, 32);
		}
		((HiHostIntegrityPolicyPool) policyPool).addObjReference(objRef);
	}

	@Override
	protected Vector<ObjReference> getPolicyPoolReferences() {
		return ((HiHostIntegrityPolicyPool) policyPool).getObjReference();
	}

	/**
	 * Creates an empty pool, attaches it to the domain object pool, and records the domain in
	 * updateObjSet under its id.
	 */
	@Override
	protected void createSemPolicyPool() {
		policyPool = new HiHostIntegrityPolicyPool();
		domainObjPool
				.setOptHiHostIntegrityPolicyPool((HiHostIntegrityPolicyPool) policyPool);
		updateObjSet.put(domain.getId(), domain);
	}

	// Updates the EnforceAv calls found in the RETURN blocks of the
	// enforced requirements
	private void updateHiPolicy(PolicyObjectBase policyObj)
			throws ConsoleException {
		HiHostIntegrityPolicy policy = null;
		// Policies of other types, or a missing requirement system or enforced array, leave the
		// model untouched.
		if (null != policyObj.policy
				&& policyObj.policy instanceof HiHostIntegrityPolicy) {
			policy = (HiHostIntegrityPolicy) policyObj.policy;
		} else {
			return;
		}

		HiRequirementSystem system = policy.getOptHiRequirementSystem();
		if (null == system) {
			return;
		}

		EnforcedHiRequirementArray array = system
				.getOptEnforcedHiRequirementArray();
		if (null == array) {
			return;
		}

		Vector<HiRequirement> HiRequirements = array.getHiRequirement();
		for (HiRequirement req : HiRequirements) {
			HiScript script = req.getHiScript();
			if (null == script) {
				continue;
			}
			Vector<HiScriptBlock> blocks = script.getHiScriptBlock();
			if (null == blocks) {
				continue;
			}
			// Only RETURN blocks with a nested call are examined; comment, call and IF blocks are
			// skipped. updateHiCall edits the call in place, so its return value is not needed
			// here.
			for (HiScriptBlock block : blocks) {
				HiCALL hiCall = null;
				HiRETURN hiReturn = block.getOptHiRETURN();
				if (null != hiReturn) {
					hiCall = hiReturn.getOptHiCALL();

					if (null != hiCall) {
						hiCall = updateHiCall(hiCall);

					}
				}
			}
		}
	}

	/**
	 * The only calls changed are those named EnforceAv in any letter case whose content parses to
	 * HiParm_EnforceAv; anything else comes back unchanged.
	 */
	private HiCALL updateHiCall(HiCALL hiCall) throws ConsoleException {
		if (!hiCall.getFuncName().equalsIgnoreCase("EnforceAv")) {
			return hiCall;
		}
		UnknownContent content = hiCall.getUnknownContent();
		if (null == content) {
			return hiCall;
		}
		HiParm_EnforceAv _param = null;
		try {
			ConfigObject configObject = (ConfigObject) AbstractSchema.readXML(content
					.getContent());
			if ((configObject instanceof HiParm_EnforceAv) == false) {
				return hiCall;
			}
			_param = (HiParm_EnforceAv) configObject;

			EnforceAvInfected avInfected = _param.getOptEnforceAvInfected();
			// For this one AV type string, a missing EnforceAvInfected element is added. For every
			// other type, an existing one is replaced by a new default instance. In both cases the
			// parameter is serialized again into a new UnknownContent that is set on the call.
			if (_param.getOptAvTypeString().equalsIgnoreCase(
					"AV_NORTON_CORP_SEP")) {

				if (null != avInfected) {
					return hiCall;
				} else {
					avInfected = new EnforceAvInfected();
					_param.setOptEnforceAvInfected(avInfected);
					UnknownContent temp = new UnknownContent(true);
					temp.setConent(_param.getBytes());
					hiCall.setUnknownContent(temp);
				}

			} else if (null != avInfected) {
				avInfected = new EnforceAvInfected();
				_param.setOptEnforceAvInfected(avInfected);
				UnknownContent temp = new UnknownContent(true);
				temp.setConent(_param.getBytes());
				hiCall.setUnknownContent(temp);
			}

		} catch (Exception e) {
			// Parse and serialization failures surface as a ConsoleException wrapping the cause.
			throw new ConsoleException(e);
		}

		return hiCall;
	}

	@Override
	protected boolean updatePolicyAndPhysicalFileAndLog(
			PolicyObjectBase policyObj) throws ConsoleException {
		// The rewrite runs first, so the base class saves the updated call content.
		updateHiPolicy(policyObj);
		return super.updatePolicyAndPhysicalFileAndLog(policyObj);
	}

}
