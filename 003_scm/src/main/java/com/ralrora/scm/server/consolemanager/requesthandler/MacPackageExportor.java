/*
 * Builds Mac client install packages for a client group and reports the outcome as an
 * ExportingRetInfo holding a numeric code and a path. The request-driven exportPackage reads the
 * domain, group and options from the request. It exports into a folder named with a shortened
 * group ID so that paths stay short, then renames or moves that folder to one named with the full
 * group ID. The other exportPackage takes its options as arguments and exports straight into the
 * given path. Both call createPackage, which resolves the local site and domain and hands zip
 * creation to PackageExportUtil, and both turn exceptions into return codes instead of throwing.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.handler.DatabaseAccessException;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.PackageExportUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.util.logging.Level;

import org.w3c.dom.Document;

public class MacPackageExportor extends PackageExportor {
  public ExportingRetInfo exportPackage(RequestData rd,
                                        SoftwarePackage sp,
                                        ConsoleSession session,
                                        Document respDoc)
  /*
   * The method and the one below it should pretty much mirror each other
   * change carefully if at all
   * Will create the Mac package for the requested group
   */  {
    int retCode = 0;
    String domainID = (String) rd.get("DomainId");
    String groupID = (String) rd.get("ClientGroupId");    
    String groupIdSubstring = groupID;
    // The temp folder name keeps only the first 7 characters of the ID. For example, a
    // 36-character group ID contributes just its first 7 characters to the export path.
    int numChars = 7;
    try {
        // A null or short group ID (7 characters or fewer) is replaced by the first 7 characters
        // of a freshly generated GUID. If that GUID is itself null or too short, the original
        // group ID is kept.
        if (groupID != null && groupID.length() > numChars) {
            groupIdSubstring = groupID.substring(0, numChars);
        } else {
            String guid = GUIDGenerator.getInstance().getGUIDString();
            if (guid != null && guid.length() > numChars) {
                groupIdSubstring = guid.substring(0, numChars);
            }
        }
        
    } catch (Exception e) {
        // On any exception here, groupIdSubstring keeps its initial value, the raw group ID.
        ServerLogger.log(Level.WARNING, "GroupId is probably null. Using group id string for export path: " + groupID);
    }    
    
    ServerLogger.log(Level.INFO, "Group id substring to use for export path: " + groupIdSubstring);
    String exportPath = PackageExportUtil.getEmailInstallExportFolder(sp, groupIdSubstring);
    
    // A path longer than 140 characters returns code 16 before anything is created on disk, and
    // the too-long path is returned with it.
    if (exportPath.length() > 140) {
        ServerLogger.log(Level.SEVERE, "Export path too long. As below path exceeds 140 the Full export path will cross Windows MAX_PATH limit during internal processing: "
                                       + exportPath);
        return new ExportingRetInfo(16, exportPath);
    }
    
    String strKeepPreviousSetting = (String) rd.get("KEEP_PREVIOUS_SETTING_MAC");
    // An absent value means true. A present value is true only if it reads "true" in any case, so
    // for example "yes" gives false.
    boolean keepPreviousSetting = strKeepPreviousSetting != null ?
                                  Boolean.parseBoolean(strKeepPreviousSetting) :
                                  true;

    String strPackageOption = (String) rd.get("ClientPackageContentOption");
    // The default is 0. An empty or unparseable value leaves it at 0, and the value 1 makes
    // createPackage exclude definitions.
    int packageOption = 0;
    try {
      if (strPackageOption != null && strPackageOption.length() > 0) {
        packageOption = Integer.parseInt(strPackageOption);
      }
    } catch (Exception e) {
      ServerLogger.log(Level.WARNING, "error parsing string to int for ClientPackageContentOption");
      ServerLogger.log(e);
    }
    try {
        SemClientGroup Obj_group=getGroup(domainID,groupID);
        ServerLogger.performanceLog(Utility.getPerformanceLog("email install", "create Mac package", true));
      retCode = createPackage(Obj_group, sp, domainID, groupID, packageOption, exportPath,
                              keepPreviousSetting);
        ServerLogger.performanceLog(Utility.getPerformanceLog("email install", "create Mac package", false));
        
        /* NOTE:
         * The zip file is generated in a temp folder with the group id
         * (as truncated substring to avoid Windows MAX_PATH limitation) in the folder name.
         * The folder is then moved to the folder with the complete group id in its name.
         */
        if (retCode == 0 && groupIdSubstring != null && !groupIdSubstring.equals(groupID)) {
            ServerLogger.log(Level.INFO, "Copying folder from " + groupIdSubstring + " to folder " + groupID);
            File exportPathDir = new File (exportPath);
            
            String exportPathFinal = PackageExportUtil.getEmailInstallExportFolder(sp, groupID);
            File exportPathFinalDir = new File(exportPathFinal);
            boolean result = false;
            
            // first delete the existing dir
            if (exportPathFinalDir.exists()) {
                ServerLogger.log(Level.INFO, "first delete the existing dir" + exportPathFinal);
                Utility.deleteDir(exportPathFinalDir);
            }
            
            // The parent of the work folder is deleted after a successful rename, and again after
            // any copy attempt whatever its result.
            File parentTempDir = exportPathDir.getParentFile();
            if (exportPathDir.exists() && !exportPathFinalDir.exists()) {
                ServerLogger.log(Level.INFO, "Try renaming the work dir " + exportPath + " to " + exportPathFinal);
                
                result = exportPathDir.renameTo(exportPathFinalDir);
                ServerLogger.log(Level.FINE, "Result of renaming:  " + result);
                if (result) {
                    Utility.deleteDir(parentTempDir);
                }
            }
            
            // Utility.moveDir is the fallback when the rename failed or was never tried because
            // the work folder was missing or the target still existed.
            if (!result) {
                ServerLogger.log(Level.INFO, "Try copying the work dir " + exportPath + " to " + exportPathFinal);
                if (exportPathDir.exists()) {
                    result = Utility.moveDir(exportPath, exportPathFinal);
                }
                ServerLogger.log(Level.INFO, "Result of copying:  " + result);
                if (parentTempDir.exists()) {
                    // delete the work folder anyway
                    Utility.deleteDir(parentTempDir);
                }
                
                // When both rename and move fail, the generic exception thrown here is caught
                // below and becomes code 268500993.
                if (!result) {
                    // Oops, total failure.
                   throw new Exception();
                }
            }
            
        }
    }catch (ServerException ex) {
        // As in the console handlers, error code and message ID are combined with bitwise OR.
        retCode = ex.getErrorCode() | ex.getMessageId();
        ex.printStackTrace();
    }catch (Exception ex) {
        retCode = 268500993;
       ex.printStackTrace(); 
    }
    // The returned path is always the work folder path, even after its contents were moved to the
    // full group ID folder.
    return new ExportingRetInfo(retCode, exportPath);
  }
    /**
     * Remote push variant: there is no path length check and no relocation, and excluding
     * definitions maps to package option 1.
     */
    public ExportingRetInfo exportPackage(SoftwarePackage sp,String exportpath,
                                          String domainID,
                                          String groupID,boolean isExcludeDefs,boolean keepPreviousSettingsMac)
  /*
   * The method and the one above it should pretty much mirror each other
   * change carefully if at all
   * Will create the Mac package for the requested group
   */  {
    int retCode = 0;
    ServerLogger.log(Level.SEVERE,"MacPackageExportor.exportPackage() --- " +domainID+"-"+groupID+"-"+"-");
      
    try {
        SemClientGroup Obj_group=getGroup(domainID,groupID);
        ServerLogger.performanceLog(Utility.getPerformanceLog("Remote push", "create Mac package", true));
        int packageOption=0;
        if (isExcludeDefs)
        {
            packageOption=1;
        }
      retCode = createPackage(Obj_group, sp, domainID, groupID, packageOption, exportpath,
                              keepPreviousSettingsMac);
        ServerLogger.performanceLog(Utility.getPerformanceLog("Remote push", "create Mac package", false));
    } catch (ServerException ex) {
        retCode = ex.getErrorCode() | ex.getMessageId();
        ex.printStackTrace();
    } catch (Exception ex) {
        retCode = 268500993;
         ex.printStackTrace();
     }
                                    return new ExportingRetInfo(retCode, exportpath);
  }
    public int createPackage(SemClientGroup group,
                              SoftwarePackage sp,
                              String domainID,
                              String groupID,
                              int packageOption,String path,boolean keepPreviousSettingsMac) throws Exception
    /*
     * The method and the one above it should pretty much mirror each other
     * change carefully if at all
     * Will create the Mac package for the given group
     */  {
    int retCode = -1;

    // The manager and SERVER_BIN_DIRECTORY are not declared in this class and so come from
    // PackageExportor. The site is looked up by the ID stored in the local settings.
    SemLocalSettings localSettings = manager.getSemLocalSettings();
    SemSite site = manager.getSemSiteObject(new GUID(localSettings.getSiteId()));
        
     SemDomain domain = PackageExportUtil.getExportingDomain(domainID);

     boolean isExcludeDefs = (packageOption==1);// option 1 excludes the definitions
     PackageExportUtil peu=new PackageExportUtil(manager,"Default Policy Manager List",
                                                 "Default Policy Manager List is generated automatically ",
                                                 domain,SERVER_BIN_DIRECTORY,
                                                 new GUID(site.getId()));
      try {
          ServerLogger.performanceLog(Utility.getPerformanceLog("email install", "export Group Mac Package", true));
          // The return code comes straight from the zip export; the initial -1 survives only if no
          // value is assigned here.
          retCode = peu.exportOneGroupMacPackageZipFile(sp,path,group, isExcludeDefs,keepPreviousSettingsMac);
          ServerLogger.performanceLog(Utility.getPerformanceLog("email install", "export Group Mac Package", false));
      }catch(DatabaseAccessException dae) {
          // A database failure is rethrown as a ServerException with a fixed code and message ID
          // 168 and the original as root cause. Both exportPackage methods then OR these two
          // values into their return code.
          ServerException se=new ServerException(-267780096, 168);
          se.setRootCause(dae);
          throw se;
      }

    return retCode;
  }

}
