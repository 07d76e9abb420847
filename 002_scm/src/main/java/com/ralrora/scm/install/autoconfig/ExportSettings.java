/*
 * Records how install packages are exported: target architectures, single-file output, install UI
 * level, export path and four component flags. Several getters derive values: getPackageArch folds
 * the two architecture flags into one name, getUILevel maps the install-level flags to an
 * InstallationOption constant, and getArchStr turns an architecture name into a localized string
 * through ConfigUtil.
 */
package com.ralrora.scm.install.autoconfig;

import com.ralrora.scm.common.configobject.schema.InstallationOption;
import com.ralrora.scm.install.util.ConfigUtil;

import org.w3c.dom.Element;

public class ExportSettings implements ConfigurableXMLObject {
    private boolean exportPackage32 = true;
    private boolean exportPackage64 = false;
    private boolean exportSingleEXE = true;
    /**
     * The three install-level flags all start false, so getUILevel returns SILENT until
     * setInstallLevel is called.
     */
    private boolean silentInstall = false;
    private boolean normalInstall = false;
    private boolean unattendedInstall = false;
    private String exportPath = "c:\\temp";
    private boolean exportAV;
    private boolean exportAVPT;
    private boolean exportFW;
    private boolean exportFWDC;
    
    public ExportSettings() {
        super();
    }
    
    public void setExportPath(String path) {
        exportPath = path; 
    }
    
    /**
     * Stores the three package flags directly and routes the level through setInstallLevel, so
     * exactly one install-level flag is true afterwards.
     */
    public void setFlags(boolean flag32, boolean flag64, boolean flagEXE, int flagInstallLevel) {
        exportPackage32 = flag32;
        exportPackage64 = flag64;
        exportSingleEXE = flagEXE;
        setInstallLevel(flagInstallLevel);
    }
    
    public boolean getFlag32() {
        return exportPackage32; 
    }
    
    public boolean getFlag64() {
        return exportPackage64;
    }
    
    public boolean getFlagSingleEXE() {
        return exportSingleEXE;
    }
    
    public boolean getFlagSilentInstall() {
        return silentInstall;
    }
    
    public void setExportAll(boolean flag) {
    }
    public void setExportAV(boolean flag) {
        exportAV = flag;
    }
    
    public void setExportAVPT(boolean flag) {
        exportAVPT = flag;
    }
    
    public void setExportFW(boolean flag) {
        exportFW = flag;
    }
    
    public void setExportFWDC(boolean flag) {
        exportFWDC = flag;
    }
    
    public String getExportPath() {
        return exportPath; 
    }
    
    /**
     * One flag alone picks its architecture; both set or both clear fall through to the combined
     * name, e.g. 32 false and 64 false returns "BIT_32_AND_64".
     */
    public String getPackageArch() {
    	String result = "WIN32BIT";
    	if (exportPackage32 && !exportPackage64)
            result = "WIN32BIT";
        else if (exportPackage64 && !exportPackage32)
            result = "WIN64BIT";
        else
            result = "BIT_32_AND_64";
    	return result; 
    }
        
    // 0 = normal, 1 = unattended, anything else = silent
    public void setInstallLevel(int flagInstallLevel) {
        // Each branch writes all three flags so exactly one stays true; any level other than 0 or
        // 1, e.g. 5, reaches the last branch and selects silent.
        if(flagInstallLevel == 0) {
            normalInstall = true;
            unattendedInstall = false;
            silentInstall = false;
        }
        else if(flagInstallLevel == 1) {
            normalInstall = false;
            unattendedInstall = true;
            silentInstall = false;
        }
        else {
            normalInstall = false;
            unattendedInstall = false;
            silentInstall = true;
        }
    }
    
    public boolean getExportAll() {
       // True only when all four component flags are true; a single false flag makes the result
       // false.
       return (exportAV && exportAVPT && exportFW && exportFWDC);
    }
    
    public boolean getExportAV() {
        return exportAV; 
    }
    
    public boolean getExportAVPT() {
        return exportAVPT; 
    }
    
    public boolean getExportFW() {
        return exportFW; 
    }
    
    public boolean getExportFWDC() {
        return exportFWDC; 
    }
    
    public int getUILevel() {
        // Normal is checked before unattended; setInstallLevel never leaves more than one of the
        // three flags true, so only one branch can match.
        if(normalInstall) {
                return InstallationOption.NORMAL;
        }
        else if(unattendedInstall) {
                return InstallationOption.UNATTENDED;
        }
        else {
                return InstallationOption.SILENT;
        }
    }
    
    public String getArchStr(String arch) {
        String str = "";
        // Defaults to the "normal" resource and only "WIN64BIT", in any letter case, switches to
        // "64bit", so "BIT_32_AND_64" yields the normal text; arch must be non-null because
        // equalsIgnoreCase is called on it.
        str = ConfigUtil.getRes("normal");
        if (arch.equalsIgnoreCase("WIN64BIT"))
            str = ConfigUtil.getRes("64bit");
        return str;
    }
    
    public boolean configure(Element el){
        return false;
    }
}
