/*
 * Builds a Windows client install package for the email-install path and returns its result code
 * together with the export folder. exportPackage reads the options from the request, then resolves
 * the domain, the installation settings, the client group and the enabled feature list. It then
 * calls createPackage, which builds a PackageExportUtil for the local site and exports one group
 * package into the folder. Codes that isPackagingError does not flag become 0. A ServerException
 * maps to its combined code, and any other exception maps to a fixed code.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.ClientInstallationSettings;
import com.ralrora.scm.common.configobject.schema.InstallationOption;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.handler.DatabaseAccessException;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.PackageExportUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.util.logging.Level;

import org.w3c.dom.Document;

public class WindowsPackageExportor extends PackageExportor{
/**
 * Set during exportPackage from the licence product type. If parsing fails before that assignment,
 * the value from an earlier call stays in place.
 */
private boolean IsSBEProduct=false;
public WindowsPackageExportor(){


}

public ExportingRetInfo exportPackage(RequestData requestData,
		SoftwarePackage sp,ConsoleSession session, Document doc){
				
		int retCode = 0;

		// parseBoolean gives false for null or for anything other than "true", ignoring case.
		boolean singleEXE = Boolean.parseBoolean((String)requestData.get("SingleExe"));
		String domainId =  (String)requestData.get("DomainId");
		String sGroupId = (String)requestData.get("ClientGroupId");
		String sXMLEnabledFeatures = (String)requestData.get("EnabledClientFeatures");

		// Worked out before any validation, so this path is returned even when the export fails.
		String exportPath = PackageExportUtil.getEmailInstallExportFolder(sp, sGroupId);
		
		String contentOption = (String)requestData.get("ClientPackageContentOption");
		String uiLevel = (String)requestData.get("INSTALLSTYLE");
		String installSettingsId = (String)requestData.get("ClientInstallSettings");
		String isCUEnable = (String)requestData.get("CompetitiveUninstall");
		int option = 0;
		int style = InstallationOption.UNATTENDED;
		// One try covers all three steps. If either number fails to parse, both option and style
		// go back to their defaults and the licence check is skipped.
		try{
			option = Integer.parseInt(contentOption);
			style = Integer.parseInt(uiLevel);
			IsSBEProduct = "SEPSB".equalsIgnoreCase(LicenseUtils.getProductType());
			
		}catch(Exception e){
			option = 0;
			style = InstallationOption.UNATTENDED;
		}
		// Product type SEPSB forces an unattended install whatever INSTALLSTYLE says.
		if(IsSBEProduct){
			style = InstallationOption.UNATTENDED;
		}
		try{
			ClientInstallationSettings cis = null;
			SemDomain domain = null;
			 domain = PackageExportUtil.getExportingDomain(domainId);
			cis = ConfigManager.getConfigManager().getClientInstallationSettingsObject(new GUID(
				installSettingsId),new GUID(domain.getId()));
			// The competitive-uninstall setting is overridden only when the parameter is
			// non-empty. Boolean.valueOf gives true only for "true", so "yes" sets it to false.
			if(!StringUtilities.isEmpty(isCUEnable))
				cis.getInstallationOption().setOptEnableCompetitiveUninstall(Boolean.valueOf(isCUEnable));
			SemClientGroup Obj_group = getGroup(domainId,sGroupId);
			ClientInstallationFeatures features = null;
			try {
				// If parsing fails, features stays null and the export still goes ahead with null
				// features.
				features = (ClientInstallationFeatures) AbstractSchema.readXML(sXMLEnabledFeatures);
			} catch (Exception e) {
				ServerLogger.log(Level.SEVERE,"RemotePushInstallClientHandler>> preparePackage: Fail to retrieve ClientInstallFeatures schema object\n" + e.getLocalizedMessage());
			}
			String arch = sp.getPackageInfo().getOptPlatformType();
			ServerLogger.performanceLog(Utility.getPerformanceLog(
					"email install", "create package 32", true));
			retCode = createPackage(singleEXE , Obj_group,sp,domain,sGroupId,features,arch,exportPath,option,style,cis);
			
			ServerLogger.performanceLog(Utility.getPerformanceLog(
					"email install", "create package 32", false));
			// Any code that isPackagingError does not flag is returned as 0.
			if(!PackageExportUtil.isPackagingError(retCode))
			{
				retCode = 0;
			}
		} catch(ServerException se){
			// The returned code is the bitwise OR of the error code and the message id.
			retCode = se.getErrorCode() | se.getMessageId();
			se.printStackTrace();
		} catch (Exception ex) {
			// Every other exception, including a NullPointerException from a null domain or
			// settings object, maps to this fixed code.
			retCode =	268500993;
			ex.printStackTrace();
		}
		
		return new ExportingRetInfo(retCode,exportPath);
	}

/**
 * Exports one group package for the given architecture into path. manager and SERVER_BIN_DIRECTORY
 * come from PackageExportor.
 */
private int createPackage(boolean singleEXE,SemClientGroup group,SoftwarePackage sp,
		SemDomain domain,String groupId,ClientInstallationFeatures features,String arch 
		,String path,int option,int style,ClientInstallationSettings cis) throws ServerException
{

	int retCode = -1;
	SemLocalSettings localSettings = manager.getSemLocalSettings();
	SemSite site = manager.getSemSiteObject(new GUID(localSettings.getSiteId()));
	// The Policy Manager list name and description passed here are fixed strings.
	PackageExportUtil peu = new PackageExportUtil(manager,"Default Policy Manager List",
			"Default Policy Manager List is generated automatically ", domain,SERVER_BIN_DIRECTORY,new GUID(site.getId()));
	try{
		ServerLogger.performanceLog(Utility.getPerformanceLog(
				"email install", "export Group Package " + arch , true));
		// Style is boxed to an Integer. The Boolean.FALSE and InstallationOption.DO_NOTHING
		// arguments are fixed for this export path.
		retCode = peu.exportOneGroupPackageEX(path,sp,singleEXE, arch,group,features,Integer.valueOf(style) ,Boolean.FALSE, InstallationOption.DO_NOTHING,option,cis);
		ServerLogger.performanceLog(Utility.getPerformanceLog(
				"email install", "export Group Package " + arch, false));
	}catch(DatabaseAccessException dae){
		// A DatabaseAccessException is wrapped in a ServerException with a fixed code and message
		// id, keeping the original as root cause. exportPackage then ORs those two values into its
		// result.
		ServerException se = new ServerException(-267780096,168);
		se.setRootCause(dae);
		throw se;
	}
	return retCode;
	
}


}
