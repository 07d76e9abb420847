package com.ralrora.scm.common.util;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.CentralLuServer;
import com.ralrora.scm.common.configobject.schema.LuAppliedContent;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuContentSourceInfo;
import com.ralrora.scm.common.configobject.schema.LuDownloadRandomness;
import com.ralrora.scm.common.configobject.schema.LuDownloadSchedule;
import com.ralrora.scm.common.configobject.schema.LuGeneralConfig;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.MacLuPolicy;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.util.DeterministicIdWasher;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.XPathSchemaUtil;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;

import java.util.Vector;

/**
 * This is a utility class for LUPolicies
 */
public class LUPolicyUtils {

	/**
	 * These server type values are written to the Mac content source. INTERNAL is kept only when
	 * the Mac policy ends up with at least one central server; otherwise SYMANTEC is used.
	 */
	private static final String SYMANTEC_LU_SERVER = "SYMANTEC";
	private static final String INTERNAL_LU_SERVER = "INTERNAL";
    private static final MessageResourcesFile TEMPLATE_RES = new MessageResourcesFile("com.ralrora.scm.util.template.template");

	/**
	 * This method is to get the default LuPolicy from the default shared policy template
	 *
	 */
	public static LuPolicy retrieveDefaultLuPolicy() {
		// Product type SEPSB selects the small-business variant of the default shared template.
		boolean isSBE = false;
		String productType = LicenseUtils.getProductType();
		if ("SEPSB".equals(productType)) {
			isSBE = true;
		}
		Template defaultPoliciesTmpl = null;
		try {
			defaultPoliciesTmpl = TemplateManager.getDefaultSharedPolicyTemplate(isSBE) ;
		 }
		 catch(Exception e) {
		    System.out.println("Exception reading default shared template: ");
		    System.out.println(e);
		 }
	    // A template that fails to load only prints a message. The method then returns null, so
	    // callers must handle a null policy.
	    if (defaultPoliciesTmpl == null) {
		    System.out.println("retrieveDefaultLuPolicy: Error loading default shared template");
			return null;
		}

		// This stays null if the resource lookup, XML parsing or XPath fails, or if no LuPolicy in
		// the template has the resolved name.
		LuPolicy defLuPolicy = null;
		try {
			String  defaultLuPolicyName    = TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.LuPolicy.NAME$$");
			String  defaultLuPolicyName_SB = TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.LuPolicy.NAME$$");
			SchemaContainer container = (SchemaContainer) AbstractSchema.readXML(defaultPoliciesTmpl.getXML());
			String name = isSBE? defaultLuPolicyName_SB:defaultLuPolicyName;
			// The XPath matches the Name attribute exactly, so the resource string must equal the
			// name stored in the template.
			defLuPolicy = (LuPolicy)(XPathSchemaUtil.xpath(container, "//LuPolicy[@Name=\""+name+"\"]"));
		}
		catch(Exception e) {
		    System.out.println("Exception reading default shared template: ");
		    System.out.println(e);
		}
		return defLuPolicy;
	}

	/**
	 * This does the same template lookup as retrieveDefaultLuPolicy, but for the default
	 * LuContentPolicy. It returns null on any load, parse or match failure.
	 */
	public static LuContentPolicy retrieveDefaultLuContentPolicy() {
		boolean isSBE = false;
		String productType = LicenseUtils.getProductType();
		if ("SEPSB".equals(productType)) {
			isSBE = true;
		}
		Template defaultPoliciesTmpl = null;
		try {
			defaultPoliciesTmpl = TemplateManager.getDefaultSharedPolicyTemplate(isSBE) ;
		 }
		 catch(Exception e) {
		    System.out.println("Exception reading default shared template: ");
		    System.out.println(e);
		 }
	    if (defaultPoliciesTmpl == null) {
		    System.out.println("retrieveDefaultLuPolicy: Error loading default shared template");
			return null;
		}

		LuContentPolicy defLuContentPolicy = null;
		try {
			String  defaultLuContentPolicyName = TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.LuContentPolicy.NAME$$");
			SchemaContainer container = (SchemaContainer) AbstractSchema.readXML(defaultPoliciesTmpl.getXML());
			defLuContentPolicy = (LuContentPolicy)(XPathSchemaUtil.xpath(container, "//LuContentPolicy[@Name=\""+defaultLuContentPolicyName+"\"]"));
		}
		catch(Exception e) {
		    System.out.println("Exception reading default shared template: ");
		    System.out.println(e);
		}
		return defLuContentPolicy;
	}

	/**
	 * This method is removes the IDs from the LuPolicy clone object and return that clone
	 * The orig LuPolicy will not be modified.
	 */
	private static LuPolicy getCloneOfLuPoliciesWithIdsReset(LuPolicy origLuPolicy) {
		if (origLuPolicy == null)
			return null;

		// Only the clone has its IDs reset; the caller's LuPolicy keeps its own IDs.
		LuPolicy clone = (LuPolicy) origLuPolicy.clone();
		DeterministicIdWasher.resetLuPolicyIDs(clone,GUIDGenerator.getInstance().getGUIDString());
		return clone;
	}

	/**
	 * This method is used to copy the LU settings from the Cross platform LuPlcy clone the the
	 * MacLuPolicy clone.
	 */
	public static void copyLUSettingsFromWindowsToMacSection(
			LuPolicy winLuPolicyOrig, MacLuPolicy macLuPolicy ) {
		// Null arguments make this a no-op. Only macLuPolicy is changed; the Windows policy is
		// read through a clone.
		if (winLuPolicyOrig == null || macLuPolicy == null)
			return;
		//Get the clone of the Windows Lu policy, with all IDS reset
		winLuPolicyOrig = getCloneOfLuPoliciesWithIdsReset(winLuPolicyOrig);
		//Get the LuContentSource Info
		LuContentSourceInfo luContentSourceInfo = winLuPolicyOrig.getOptLuContentSourceInfo();
		//Nothing to copy if the LuContentSourceInfo is null
		if (luContentSourceInfo != null)
		{
			// The Mac policy gets the Windows use-LiveUpdate-server value once it is read. The local
			// flag stays true when the Windows setting is null or reading it throws. The Mac policy
			// must already have a content source info.
			boolean isUseLiveUpdateServer = true;
			//FindIsUseLiveUpdateServerSetting in cross platform lu Policy
			try
			{
				if (luContentSourceInfo.getOptUseLiveUpdateServer() != null) {
					isUseLiveUpdateServer = luContentSourceInfo.getOptUseLiveUpdateServer();
				}
			}
			catch(Exception e){
				System.out.println("MacLUPolicyUpgrade::Exception occurred while fetching isUseLiveUpdateSettings" + e.getMessage());
			}
			macLuPolicy.getOptLuContentSourceInfo().setOptUseLiveUpdateServer(isUseLiveUpdateServer);

			//copy the central servers
			macLuPolicy = copyCentralLUServers(macLuPolicy, luContentSourceInfo);


			//Copy the remaining settings only if the Use Live update server option is set
			if(isUseLiveUpdateServer){
				// General config and download schedule are copied only when the Windows policy
				// uses the LiveUpdate server, which is true by default.
				LuGeneralConfig luGeneralConfig = winLuPolicyOrig.getOptLuGeneralConfig();

				// Only the allow-patch flag is copied. It is skipped when the Mac policy has no
				// general config of its own.
				if(luGeneralConfig!= null && macLuPolicy.getOptLuGeneralConfig() != null){
					//Get do you want to get patch using live  update.
					macLuPolicy.getOptLuGeneralConfig().setOptAllowPatchByLiveUpdate(luGeneralConfig.getOptAllowPatchByLiveUpdate());
					System.out.println("MacLUPolicyUpgrade::Upgrade Mac Lu Advanced Settings :: Use LiveUpdateServer"+ isUseLiveUpdateServer);
				}

				//Get download schedule
				LuDownloadSchedule luDownloadSchedule =  winLuPolicyOrig.getOptLuDownloadSchedule();
				if(luDownloadSchedule != null){
					// A clone is stored, so the Mac policy never shares the Windows schedule
					// object. Any existing Mac schedule is replaced.
					macLuPolicy.setOptLuDownloadSchedule((LuDownloadSchedule)luDownloadSchedule.clone());

					//if enabled is null, set the default enabled value on the
					//mac lu policy copy.
					LuDownloadRandomness randomness = luDownloadSchedule.getOptLuDownloadRandomness();
					// If the Windows randomness leaves Enabled unset, the Mac copy gets the schema
					// default explicitly instead of null.
					if(randomness != null && randomness.getOptEnabled() == null){
						LuDownloadSchedule macLuDownloadSchedule = macLuPolicy.getOptLuDownloadSchedule();
						if(macLuDownloadSchedule != null){
							LuDownloadRandomness luDownloadRamdomness = macLuDownloadSchedule.getOptLuDownloadRandomness();
							if(luDownloadRamdomness != null){
								luDownloadRamdomness.setOptEnabled(randomness.getDefEnabled());
							}
						}
					}
				}
			}
		}
		return;
	}

	/**
	 * This method is used to copy the CentralLuServers to mac LU policy; The central Lu servers
	 * and Live Update Server setting option are fetched form cross platform LU policy.
	 */
	private static MacLuPolicy copyCentralLUServers (MacLuPolicy macLuPolicyInDB,
		LuContentSourceInfo luContentSourceInfo) {
		//Find if there are any central Planes that are set for
		//cross platform lu policy.
		int centralServerCount = luContentSourceInfo.getCentralLuServerCount();
		// Every Windows central server is cloned and appended. Servers already on the Mac policy
		// are not removed here.
		if(centralServerCount != 0)
		{
			//Get a list of central plane servers
			Vector<CentralLuServer> luCentralServers = luContentSourceInfo.getCentralLuServer();
			CentralLuServer server= null;
			CentralLuServer clonedServerObject = null;
			for(int count = 0; count<luCentralServers.size(); count++) {
				server = luCentralServers.elementAt(count);
				clonedServerObject =(CentralLuServer) server.clone();
				macLuPolicyInDB.getOptLuContentSourceInfo().addCentralLuServer(clonedServerObject);
			}
		}
		// The logged count is the Windows server count, not the size of the Mac list.
		System.out.println("MacLUPolicyUpgrade::Upgrade Mac LiveUpdate Servers Settings :: Central Liveupdate servers added = "+ centralServerCount);
		//Find if Live Update Server is eother symantec or custom central plane server
		try {
				/*
				 * Set the default Server type to Symantec
				 */
				macLuPolicyInDB.getOptLuContentSourceInfo().setOptLiveUpdateServerTypeValue(
						SYMANTEC_LU_SERVER);
				// Server type starts as SYMANTEC. It becomes INTERNAL only if the Windows type is
				// INTERNAL and the Mac list, including servers it already had, is non-empty. Any
				// other Windows value leaves SYMANTEC.
				String liveUpdatevalue = luContentSourceInfo.getOptLiveUpdateServerTypeValue();
				if(INTERNAL_LU_SERVER.equals(liveUpdatevalue)
						&& macLuPolicyInDB.getOptLuContentSourceInfo().getCentralLuServer().size() != 0)
				{
					/*
					 * If the server type is INTERNAL and if we have a some central plane servers set at this point
					 * set the liveupdate server to internal. If there are no central plane servers, set to Symantec
					 * by default.
					 */
					macLuPolicyInDB.getOptLuContentSourceInfo().setOptLiveUpdateServerTypeValue(liveUpdatevalue);
				}
		}
		catch(ValidationException e) {
			System.out.println("MacLUPolicyUpgrade::Exception occurred while setting Live Update Server setting");
			e.printStackTrace();
		}
		// This is the same object that was passed in, modified in place.
		return macLuPolicyInDB;
	}

	/**
	 * Returns a clone of the first applied content whose category equals contentCategory. It
	 * returns null if the policy is null or nothing matches. contentCategory must be non-null once
	 * a non-null entry is checked.
	 */
	public static LuAppliedContent retrieveClonedMacDefsContent(LuContentPolicy luCntPolicy, String contentCategory) {

		LuAppliedContent luAppCntForMac = null;
		LuAppliedContent tmpLuAppCnt = null;

		if (null != luCntPolicy) {
			int cntSize = luCntPolicy.getLuAppliedContentCount();

			for (int cnt = 0; cnt < cntSize; cnt++) {
				tmpLuAppCnt = luCntPolicy.getLuAppliedContent(cnt);
				if (null != tmpLuAppCnt) {
					if (contentCategory.equals(tmpLuAppCnt.getContentCategory())) {
						luAppCntForMac = (LuAppliedContent) tmpLuAppCnt.clone();
						return luAppCntForMac;
					}
				}
			}
			return luAppCntForMac;
		} else {
			return luAppCntForMac;
		}
	}

	/**
	 * Same search as retrieveClonedMacDefsContent, but it returns the policy's own entry. Changes
	 * to the result therefore change luCntPolicy.
	 */
	public static LuAppliedContent retrieveDefsContent(LuContentPolicy luCntPolicy, String contentCategory) {

		LuAppliedContent  luAppCnt    = null;
		LuAppliedContent  tmpLuAppCnt = null;

		if (null != luCntPolicy) {
			int cntSize = luCntPolicy.getLuAppliedContentCount();

			for (int cnt = 0; cnt < cntSize; cnt++) {
				tmpLuAppCnt = luCntPolicy.getLuAppliedContent(cnt);
				if (null != tmpLuAppCnt) {
					if (contentCategory.equals(tmpLuAppCnt.getContentCategory())) {
						luAppCnt = tmpLuAppCnt;
						return luAppCnt;
					}
				}
			}
			return luAppCnt;
		}
		else {
			return luAppCnt;
		}
	}


}
