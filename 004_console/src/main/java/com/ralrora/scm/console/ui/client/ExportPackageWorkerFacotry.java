package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.PackageUtil;

import java.util.List;

/**
 * Package Factory
 */
public class ExportPackageWorkerFacotry {
    /**
     * Lazily created and never reset, so every caller shares one factory; the check in getInstance
     * is not synchronized, so two threads racing on first use can each build an instance, which is
     * harmless because the factory has no state.
     */
    private static ExportPackageWorkerFacotry factory;

    public static ExportPackageWorkerFacotry getInstance() {
        if (null == factory)
            factory = new ExportPackageWorkerFacotry();
        return factory;
    }

    /**
     * Return the specific export worker by the given settings
     * 
     * @param settings
     *                instance of type <code>ExportPackageSettings</code>
     * 
     * @return the specific export worker by the given settings
     */
    public PackageWorker getExportPackageWorker(ExportPackageSettings settings) {
        // the result value
        ExportPackageWorker worker = null;

        // the type of the exported package
        SoftwarePackageObject spo = settings.getExportedPackage();

        // A package with no platform type gets no worker: null is returned before any worker is
        // built, and callers must handle that.
        String platform = spo.getPackageInfo().getOptPlatformType();
        if (platform == null)
            return null;

        if ("WIN32BIT".equals(platform) || "WIN64BIT".equals(platform)) { // Windows
                                                                            // -
                                                                            // zip,
                                                                            // executable
            worker = new ExportWindowsPackageWorker(settings);
        } else if ("Mac".equals(platform)) { // Mac - sync, zip
            // Mac packages split by type: zip-format packages get the Mac worker, any other Mac
            // package falls through to the Windows worker.
            if (ConstantValue.isMacPackageOfZipFormatType(spo.getType()))
                worker = new ExportMacPackageWorker(settings);
            else
                // customized mac package, the same export logic as Windows
                worker = new ExportWindowsPackageWorker(settings);
        } else if ("LINUXRPM".equals(platform) || "LINUXDPKG".equals(platform)) { // Linux
                                                                                    // -
                                                                                    // RPM,
                                                                                    // install
                                                                                    // package
            worker = new ExportLinuxPackageWorker(settings);
        } else if (PackageUtil.isLinuxStub(platform)) {
            // Any platform that matches none of the branches, including a Linux stub check that
            // fails, leaves the worker null.
            worker = new ExportLinuxStubPackageWorker(settings);
        }

        return worker;
    }

    /**
     * @param settings
     *                instance of type <code>ExportPackageSettings</code>
     * 
     * @return Export SEPCommunicationUpdater worker
     */
    public PackageWorker getSepCommunicationExportPackageWorker(
            ExportPackageSettings settings) {
        // Built straight from the settings without reading an exported package, so it works when
        // no package is selected.
        ExportPackageWorker worker = new ExportSepCommunicationPackageWorker(
                settings);

        return worker;
    }

    /**
     * Return the specefic export package validator by the given package
     * <p>
     * <b>WARNING:</b> in export communication setting, <code>packageObj</code>
     * is <code>null</code>
     * 
     * 
     * @param packageObj
     *                instance of type <code>SoftwarePackageObject</code>
     * @return the specefic export package validator
     */
    public AbstractExportPackageValidator getExportPackageValidator(
            SoftwarePackageObject packageObj) {
        // the result value
        AbstractExportPackageValidator validator = null;

        // A null package means communication settings are being exported, so the communication
        // validator receives no package at all.
        if (packageObj == null) { // export communication
            validator = new ExportCommunicationPackageValidator(
                    (SoftwarePackageObject) null);
        } else {
            // Mac is checked before Linux; anything that is neither, including packages of unknown
            // type, is validated by the Windows rules.
            if (packageObj.isMacNormalPackage()) { // for mac normal package
                validator = new ExportMacNormalPackageValidator(packageObj);
            } else if (packageObj.isLinuxNormalPackage()) {
                validator = new ExportLinuxNormalPackageValidator(packageObj);
            } else {
                validator = new ExportWindowsPackageValidator(packageObj);
            }
        }

        return validator;

    }

    /**
     * Return the specefic export package validator by the given packages
     * <p>
     * <b>WARNING:</b> in export communication setting,
     * <code>listPackageObj</code> is empty
     * 
     * 
     * @param listPackageObj
     *                instance of type <code>List</code>
     * @return the specefic export package validator
     */
    public AbstractExportPackageValidator getExportPackageValidator(
            List<SoftwarePackageObject> listPackageObj) {
        // the result value
        AbstractExportPackageValidator validator = null;

        // An empty list stands for a communication export, matching the null case of the
        // single-package method; a null list would throw here.
        if (listPackageObj.size() == 0) { // export communication
            validator = new ExportCommunicationPackageValidator(listPackageObj);
        } else {
            // there is no logic to verify multi linux packages.
            SoftwarePackageObject packageObj = listPackageObj.get(0);
            // Only the first package decides the validator, so a mixed list is validated by the
            // rules of its first entry, and Linux packages fall to the Windows validator.
            if (packageObj.isMacNormalPackage()) { // for mac normal package
                validator = new ExportMacNormalPackageValidator(listPackageObj);
            } else {
                validator = new ExportWindowsPackageValidator(listPackageObj);
            }
        }

        return validator;

    }

}
