/*
 * Picks the concrete export worker or validator for a package from its platform and package kind,
 * through one shared instance created on first use. WIN32BIT and WIN64BIT use the Windows worker.
 * Mac uses the Mac worker only for zip-format package types and the Windows worker otherwise.
 * LINUXRPM and LINUXDPKG use the Linux worker, and any other or null platform gives null. For
 * validators, a null package or an empty list selects the communication-package validator.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.util.ConstantValue;

import java.util.List;

public class ExportPackageWorkerFacotry {

	private static ExportPackageWorkerFacotry factory;
	
	/**
	 * Created on the first call and reused afterwards.
	 */
	public static ExportPackageWorkerFacotry getInstance() {
		if (null == factory) {
			factory = new ExportPackageWorkerFacotry();
		}
		return factory;
	}
	
	public PackageWorker getExportPackageWorker(ExportPackageSettings settings) {
		ExportPackageWorker worker = null;
		
		SoftwarePackageObject spo = settings.getExportedPackage();
		String platform = spo.getPackageInfo().getOptPlatformType();
		
		if (platform == null) {
			return null;
		}
		
		if ("WIN32BIT".equals(platform) || 
				"WIN64BIT".equals(platform)) {
			worker = new ExportWindowsPackageWorker(settings); 
		}
		else if ("Mac".equals(platform)) {
			if (ConstantValue.isMacPackageOfZipFormatType(spo.getType())) {
				worker = new ExportMacPackageWorker(settings);
			}
			else {
				worker = new ExportWindowsPackageWorker(settings);
			}
		}
		else if ("LINUXRPM".equals(platform)
				|| "LINUXDPKG".equals(platform)) {
			worker = new ExportLinuxPackageWorker(settings);
		}
		
		return worker;
	}
	
	public PackageWorker getSepCommunicationExportPackageWorker(
			ExportPackageSettings settings) {
		ExportPackageWorker worker = new ExportSepCommunicationPackageWorker(
				settings);
		return worker;
	}
	
	public AbstractExportPackageValidator getExportPackageValidator(
			SoftwarePackageObject packageObj) {
		if (packageObj == null) {
			//for sep communication package
			return new ExportCommunicationPackageValidator((SoftwarePackageObject)null);
		}
		if (packageObj.isMacNormalPackage()) {
			return new ExportMacNormalPackageValidator(packageObj);
		}
		else if (packageObj.isLinuxNormalPackage()) {
			return new ExportLinuxNormalPackageValidator(packageObj);
		}
		else {
			return new ExportWindowsPackageValidator(packageObj);
		}
	}
	
	/**
	 * Only the first package chooses the validator for the whole list: a Mac normal package gets
	 * the Mac validator and any other kind gets the Windows one.
	 */
	public AbstractExportPackageValidator getExportPackageValidator(List<SoftwarePackageObject> listPackageObj) {
		if (listPackageObj.size() == 0) {
			//for sep communication package
			return new ExportCommunicationPackageValidator(listPackageObj);
		}
		
		SoftwarePackageObject packageObj = listPackageObj.get(0);
		if (packageObj.isMacNormalPackage()) {
			return new ExportMacNormalPackageValidator(listPackageObj);
		}
		else {
			return new ExportWindowsPackageValidator(listPackageObj);
		}
	}
}
