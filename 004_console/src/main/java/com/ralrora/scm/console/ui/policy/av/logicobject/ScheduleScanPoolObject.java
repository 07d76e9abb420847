/*
 * Presents the Windows, Mac and Linux admin-defined scan pools of one domain as a single appliable
 * pool. The constructor loads each platform's pool config object into objMap under its object type
 * (129, 400 or 406), and also stores a separate AppliablePolicyPool for each platform in
 * poolObjMap under the same keys. Policy updates are passed to the platform pool chosen by the
 * policy's class, while references are added to and read from the config object for that type.
 * createSemPolicyPool creates any missing config objects and attaches them to the domain, and info
 * rows are built as ScheduledScanObjInfoObject so they carry a platform icon and label.
 */
package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScanPool;
import com.ralrora.scm.common.configobject.schema.LinuxAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.LinuxAdminDefinedScanPool;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScanPool;
import com.ralrora.scm.common.configobject.schema.ObjInfo;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.ErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class ScheduleScanPoolObject extends AppliablePolicyPool {
	
	/**
	 * Pool config objects keyed by scan object type; a value stays null when the domain has no
	 * pool of that type yet, which is what isPolicyPoolNull and createSemPolicyPool look for.
	 */
	private HashMap<Integer, ConfigObject> objMap = new HashMap<Integer, ConfigObject>();
	/**
	 * Per-platform pool logic objects under the same keys as objMap; updatePolicyObject delegates
	 * to them and getConfigObjectPool hands them out.
	 */
	private HashMap<Integer,AppliablePolicyPool>poolObjMap = new HashMap<Integer,AppliablePolicyPool>();
	// Windows, Mac and Linux admin defined scan object types
	private Integer [] listOSBasedScans = {129, 400, 406};
	
	/**
	 * Constructor
	 * @param userDomain
	 * @throws ConsoleException
	 */
	public ScheduleScanPoolObject(SemDomain userDomain) throws ConsoleException {
		super(userDomain);
		// Called here, after super, because instance fields such as listOSBasedScans and objMap
		// are only assigned once the superclass constructor has returned.
		initialize();
		// Each entry is a new pool obtained from that platform class's own static factory.
		poolObjMap.put(listOSBasedScans[0], AdminDefinedScanPoolObject.getPolicyPool());
		poolObjMap.put(listOSBasedScans[1], MacAdminDefinedScanPoolObject.getPolicyPool());
		poolObjMap.put(listOSBasedScans[2], LinuxAdminDefinedScanPoolObject.getPolicyPool());
	}

	/**
	 * Initializes the data structure.
	 * @throws ConsoleException
	 */
	@Override
	protected void initialize() throws ConsoleException {
		ConfigObject tempCO = null;
		// Clears the inherited object list first, then for each of the three types stores the
		// loaded config object, which may be null, and builds its info objects.
		clearObjectList();
		for(int platformCount = 0; platformCount < listOSBasedScans.length; platformCount++){
			tempCO = initialize(listOSBasedScans[platformCount].intValue());
			objMap.put(listOSBasedScans[platformCount], tempCO);
			initObjInfo(listOSBasedScans[platformCount]);
		}
	}

	@Override
	public boolean updatePolicyObject(PolicyObjectBase policyObj)
			throws ConsoleException {
		// The policy's class selects the key: for example, a MacAdminDefinedScanObject gives 400,
		// so the update is handled by the Mac pool taken from poolObjMap.
		Integer appPolicypoolType = null;
		if(policyObj instanceof AdminDefinedScanObject){
			appPolicypoolType = listOSBasedScans[0];
		}
		else if(policyObj instanceof MacAdminDefinedScanObject){
			appPolicypoolType = listOSBasedScans[1];
		}
		else if(policyObj instanceof LinuxAdminDefinedScanObject){
			appPolicypoolType = listOSBasedScans[2];
		}
		return poolObjMap.get(appPolicypoolType).updatePolicyObject(policyObj);
	}

	/**
	 * Creates a new pool for the domain of the logged-in user.
	 */
	public static ScheduleScanPoolObject getPolicyPool() throws ConsoleException {
		DataobjectManager data = DataobjectManager.getInstance();
		// The domain is the one whose GUID is recorded in the current login information.
		SemDomain domain = (SemDomain)data.getObjectByGUID("SemDomain", 
				data.getLoginInformation().getOptDomainGUID());
		return new ScheduleScanPoolObject(domain);
	}

	@Override
	protected void addPolicyPoolReference(ConfigObject policyPool, ObjReference objRef) throws ConsoleException{
		// The target type is compared with a schema class's simple name, so a target type of
		// "MacAdminDefinedScan" goes to the pool under 400. A null reference or any other target
		// type ends in a ConsoleException with INVALID_OBJECT_TYPE.
		if (objRef != null &&
				AdminDefinedScan.class.getSimpleName().equals(objRef.getTargetType())) {
			((AdminDefinedScanPool)objMap.get(listOSBasedScans[0])).addObjReference(objRef);
		} else if(objRef != null && MacAdminDefinedScan.class.getSimpleName().equals(objRef.getTargetType())){
			((MacAdminDefinedScanPool)objMap.get(listOSBasedScans[1])).addObjReference(objRef);
		}		
		else if (objRef != null &&
				LinuxAdminDefinedScan.class.getSimpleName().equals(objRef.getTargetType())) {
			((LinuxAdminDefinedScanPool)objMap.get(listOSBasedScans[2])).addObjReference(objRef);
		} else {
			throw new ConsoleException(ErrorCode.INVALID_OBJECT_TYPE, 32);
		}
	}

	@Override
	protected Vector<ObjReference> getPolicyPoolReferences(Integer keyType) {
		Vector<ObjReference> policyPoolReference = new Vector<ObjReference>();
		ConfigObject co = objMap.get(keyType);
		// The Windows key reads its pool directly, while the Mac and Linux keys return an empty
		// vector when no pool exists. Any other key returns the empty vector created on the first
		// line.
		switch (keyType) {
		case 129:
			policyPoolReference = ((AdminDefinedScanPool)co).getObjReference();
			break;
		case 400:
			if(co!=null){
				policyPoolReference = ((MacAdminDefinedScanPool) co).getObjReference();
			}else{
				policyPoolReference = new Vector<ObjReference>(0);
			}
			break;
		case 406:
			if(co!=null){
				policyPoolReference = ((LinuxAdminDefinedScanPool) co).getObjReference();	
			}else{
				policyPoolReference = new Vector<ObjReference>(0);
			}
				break;
		default:
				break;
		}
		return policyPoolReference;
	}
	
	 @Override
	protected String getPolicyStr(PolicyObjectBase policyObj) {
	    String policyStr = "";
	    if (policyObj instanceof AdminDefinedScanObject) {
	      policyStr = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AppliablePolicyPool.adminDefinedScan");
	    } else if (policyObj instanceof MacAdminDefinedScanObject) {
	    	policyStr = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AppliablePolicyPool.macAdminDefinedScan");	
	    }else if (policyObj instanceof LinuxAdminDefinedScanObject) {
	    	policyStr = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AppliablePolicyPool.linuxAdminDefinedScan");	
	    }
	    return policyStr;
	  }

	@Override
	protected Vector<ObjReference> getPolicyPoolReferences() {
		// The no-argument form reads only the Windows pool, key 129.
		return getPolicyPoolReferences(Integer.valueOf(129));
	}
	
	public AppliablePolicyPool getConfigObjectPool(Integer key){
		return poolObjMap.get(key);
	}
	@Override
	protected void createSemPolicyPool() {
		// Replaces each null value with a new pool of the matching type and sets it on the
		// inherited domainObjPool. Calling setValue on an entry during iteration is allowed
		// because it does not change the map's structure. If any entry was filled, the domain is
		// queued in updateObjSet under its id.
		Set<Map.Entry<Integer, ConfigObject>> entrySet = objMap.entrySet();
		ConfigObject co = null;
		boolean isDomainChange = false;
		for (Map.Entry<Integer, ConfigObject> entry : entrySet) {
			Integer mapKey = entry.getKey();
			co = entry.getValue();
			if (co == null) {
				switch (mapKey) {
				case 129:
					co = new AdminDefinedScanPool();
					domainObjPool.setOptAdminDefinedScanPool((AdminDefinedScanPool) co);
					break;
				case 400:
					co = new MacAdminDefinedScanPool();
					domainObjPool.setOptMacAdminDefinedScanPool((MacAdminDefinedScanPool) co);
					break;
				case 406:
					co=new LinuxAdminDefinedScanPool();
					domainObjPool.setOptLinuxAdminDefinedScanPool((LinuxAdminDefinedScanPool) co);
					break;
				default:
					break;
				}
				entry.setValue(co);
				isDomainChange = true;
			}
		}
		if (isDomainChange) {
			updateObjSet.put(domain.getId(), domain);
		}
	}

	@Override
	protected boolean isPolicyPoolNull() {

		// Returns true as soon as one platform pool is missing, and false only when all three
		// exist.
		Set<Map.Entry<Integer, ConfigObject>> entrySet = objMap.entrySet();
		ConfigObject co = null;
		boolean result = false;
		
		for (Map.Entry<Integer, ConfigObject> entry : entrySet) {
			co = entry.getValue();

			if (co == null) {
				result = true;
				break;
			}
		}
		
		return result;
	}

	@Override
	protected ObjInfoObject createInfoObject(int itemType, ObjInfo info, String id) {
		ScheduledScanObjInfoObject ids = null;
		// initType has to run after construction, otherwise the row's platform text stays null.
		ids = new ScheduledScanObjInfoObject(itemType, info);
		ids.initType();
		return ids;
	}

	@Override
	public Integer getPlatFormConstant(PolicyObjectBase policy){
		// Maps the policy class to 1 for Windows, 2 for Mac, 3 for Linux, and 0 for any other
		// policy.
		if (policy instanceof AdminDefinedScanObject) {
			return 1;
		} else if (policy instanceof MacAdminDefinedScanObject) {
			return 2;
		} else if (policy instanceof LinuxAdminDefinedScanObject) {
			return 3;
		} else {
			return 0;
		}
	}

	@Override
	public List<String> getAllName(PolicyObjectBase policy) {
		// Collects only the names of info rows whose item type equals the policy's, so scans of
		// other platforms are left out.
		List<String> names = new ArrayList<String>();
		ObjInfoObject objInfo[] = getInfoObjectList();
		for (int i = 0; i < objInfo.length; i++) {
			if (objInfo[i].getItemType()==policy.getItemType()) {
				names.add(objInfo[i].getName());
			}
		}		
		return names;
	}
}
