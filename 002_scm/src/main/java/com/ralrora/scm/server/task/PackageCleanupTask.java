/*
 * Removes old agent software packages from downloaded content. Each run groups the usable packages
 * by platform, language and major version, newest first. It selects the packages beyond the number
 * of versions to keep, plus whole legacy groups when legacy removal is enabled. Each selected
 * package is then suspended and its binary file deleted, one transaction per package. The
 * content's USN is remembered after a successful run, so later runs are skipped until the
 * downloaded content changes.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;

public class PackageCleanupTask extends TimerTask
{
  public static final String TASK_NAME = "PackageCleanupTask";
  private static MessageResourcesFile res = new MessageResourcesFile("com.ralrora.scm.server.task.task");

  /**
   * USN read from the content in the current run. It is copied into startingUSN only after a run
   * succeeds.
   */
  private long lastestUSN;
  /**
   * Starts at 0. Because it changes only on success, a failed run is retried on the next round
   * even if the USN has not changed.
   */
  private long startingUSN;
  public static final String BIGGEGST_MARGER_VERSION = "12.1";

  public void run()
  {
    String oldThreadName = Thread.currentThread().getName();

    Thread.currentThread().setName("PackageCleanupTask");
    int originalPriority = Thread.currentThread().getPriority();
    // The thread runs at minimum priority while cleaning up. The original priority is restored in
    // finally.
    Thread.currentThread().setPriority(1);

    TaskMonitor.start("PackageCleanupTask");
    try
    {
      ServerLogger.debugThreadInfo("PackageCleanupTask---> Start run package cleanup task........");
      LuDownloadedContentArray content = LuServerUtility.getDownloadedContentArray(ConfigManager.getReadonlyConfigManager(), null);
      if (content == null) {
        ServerLogger.debugThreadInfo("PackageCleanupTask---> Nothing has been downloaded, skip the task for current round.");
        return;
      }
      this.lastestUSN = content.getMetadataAttributes().getUsn();
      // An unchanged USN means the content is the same as at the last successful cleanup, so there
      // is nothing new to delete.
      if (this.lastestUSN == this.startingUSN) {
        ServerLogger.debugThreadInfo("PackageCleanupTask---> No necessary to run this task because no change for  (usn: " + this.startingUSN + ").");
        return;
      }

      Map packages = getAllSoftwarePackages(content);
      List pkgsNeedDelete = getSoftwarePackageNeedDelete(packages);
      deletePackages(pkgsNeedDelete);
      ServerLogger.debugThreadInfo("PackageCleanupTask---> Run package cleanup task succeedded.");
      this.startingUSN = this.lastestUSN;
    }
    catch (Throwable t) {
      ServerLogger.log(this, t);
      TaskMonitor.setError("PackageCleanupTask", t);
      return;
    } finally {
      TaskMonitor.stop("PackageCleanupTask");
      Thread.currentThread().setPriority(originalPriority);
      Thread.currentThread().setName(oldThreadName);
    }
  }

  /**
   * Processes each package in its own transaction. The package is first suspended with a Merge
   * update, then the PackageFileLink physical file is located and the binary it references is
   * deleted, then the transaction is committed. Packages committed earlier stay deleted if a later
   * one fails. On a ServerException, the open transaction is rolled back in finally and the
   * exception is rethrown. The method returns true whenever it does not throw.
   */
  protected boolean deletePackages(List<SoftwarePackage> packages)
    throws ServerException
  {
    ConfigManager manager = ConfigManager.getConfigManager();
    GUID transactionID = null;
    String packageInfo = "";
    try {
      for (SoftwarePackage sp : packages) {
        if (null == sp) continue;

        String pkgName = sp.getName();
        // packageInfo is rebuilt before any transaction starts, so the failure log names the
        // package that was being processed.
        packageInfo = res.getString("PackageCleanupTask.packageName") + ": " + pkgName;
        PackageInfo pi = sp.getPackageInfo();
        String platform = pi.getOptPlatformType();
        if (StringUtilities.isEmpty(platform)) platform = pi.getDefPlatformType();
        packageInfo = packageInfo + "; " + res.getString("PackageCleanupTask.packagePlatform") + ": " + platform;

        String pkgLanguage = pi.getOptLanuage();
        packageInfo = packageInfo + "; " + res.getString("PackageCleanupTask.packageLanguage") + ": " + pkgLanguage;
        String pkgVersion = pi.getVersion();
        packageInfo = packageInfo + "; " + res.getString("PackageCleanupTask.packageVersion") + ": " + pkgVersion;

        ServerLogger.debugThreadInfo("PackageCleanupTask---> Start to delete package: " + packageInfo);
        transactionID = manager.startTransaction();
        sp.setOptSuspended(Boolean.TRUE);
        sp = manager.updateSoftwarePackageObject(sp, null, transactionID, "Merge");

        String packagePhysicalFileId = null;
        PhysicalFile packagePhysicalFile = null;
        for (Object ref : pi.getObjReference()) {
          ObjReference obj = (ObjReference)ref;
          if ((obj.getTargetType().equals("PhysicalFile")) && 
            (obj.getName().equals("PackageFileLink"))) {
            packagePhysicalFileId = obj.getTargetId();
            break;
          }
        }
        ServerLogger.debugThreadInfo("PackageCleanupTask---> Finding the phsical file for pacakge: " + pkgName + " ......");

        // If no PackageFileLink reference or physical file is found, the suspension alone is
        // committed. The package is still marked suspended, so getAllSoftwarePackages will skip it
        // later.
        if ((null == packagePhysicalFileId) || (null == (packagePhysicalFile = (PhysicalFile)manager.getTopLevelObject(new GUID(packagePhysicalFileId), "PhysicalFile", null, transactionID, false, false))))
        {
          ServerLogger.debugThreadWarning("PackageCleanupTask---> Can't find the physical file for package:" + pkgName);
          manager.commitTransaction(transactionID);
          transactionID = null;
        }
        else {
          String idPackageBinary = packagePhysicalFile.getObjReference().getTargetId();
          ServerLogger.debugThreadInfo("PackageCleanupTask---> Find the physical file for " + pkgName + " :" + idPackageBinary);
          manager.deleteFile(new GUID(idPackageBinary), transactionID);
          ServerLogger.debugThreadInfo("PackageCleanupTask---> Delete package: " + pkgName);

          manager.commitTransaction(transactionID);
          transactionID = null;

          ServerLogger.logServerSystem(278, res.getString("PackageCleanupTask.cleanup.succeeded") + packageInfo);
        }
      }
    }
    catch (ServerException e) {
      ServerLogger.logServerSystem(279, res.getString("PackageCleanupTask.cleanup.failed") + packageInfo);

      throw e;
    } finally {
      if (null != transactionID) {
        manager.rollbackTransaction(transactionID);
      }
    }
    return true;
  }

  /**
   * Relies on each list being sorted newest first. It keeps the first N packages of each group and
   * returns the rest for deletion. For example, with N = 3 and five versions, subList(3, 5)
   * selects the two oldest.
   */
  protected List<SoftwarePackage> getSoftwarePackageNeedDelete(Map<String, List<SoftwarePackage>> packages)
  {
    List result = new LinkedList();
    Set<Map.Entry<String, List<SoftwarePackage>>> pairs = packages.entrySet();
    boolean needToRemovelegacy = ScmProperties.needToRemoveLegacy();
    for (Map.Entry entry : pairs) {
      List pkgs = (List)entry.getValue();
      if ((null == pkgs) || (pkgs.isEmpty()))
        continue;
      // All packages in a group share one major version, so checking the first package decides for
      // the whole group. If compareVersion ranks "12.1" above that major version, the entire group
      // is deleted.
      if (needToRemovelegacy) {
        SoftwarePackage sp = (SoftwarePackage)pkgs.get(0);
        if (Utility.compareVersion("12.1", StringUtilities.getMajorPackageVersion(sp.getPackageInfo().getVersion())) > 0) {
          result.addAll(pkgs);
          continue;
        }
      }

      int numberOfVersionKept = 2;

      String pair = (String)entry.getKey();
      // The check looks at the whole key, which includes platform, language and major version. Any
      // key containing "Mac" keeps 2 versions, and all other keys use the configured count.
      if (pair.indexOf("Mac") >= 0) {
        numberOfVersionKept = 2;
      } else {
        numberOfVersionKept = ScmProperties.getClientPackageNumberOfVersions();
      }

      // A group smaller than the keep count is left alone. A group of exactly that size gives an
      // empty subList.
      if (pkgs.size() < numberOfVersionKept) continue;
      result.addAll(pkgs.subList(numberOfVersionKept, pkgs.size()));
    }

    return result;
  }

  /**
   * Builds the grouping key. For example, "Win32", "English" and "12" give
   * "Win32<-->English<-->12".
   */
  protected String getPlatformLanguagePair(String platform, String lang, String majorVersion)
  {
    return platform + "<-->" + lang + "<-->" + majorVersion;
  }

  /**
   * Skips broken packages, packages that cannot be loaded and suspended packages. Each remaining
   * package goes into the list for its key through addSortSoftwarePackage, which keeps the list
   * ordered newest first. A null luContent yields an empty map.
   */
  protected Map<String, List<SoftwarePackage>> getAllSoftwarePackages(LuDownloadedContentArray luContent)
    throws ServerException
  {
    ConfigManager manager = ConfigManager.getConfigManager();

    Map result = new HashMap();
    if (luContent != null) {
      try {
        for (Object pkgContent : luContent.getLuPackageContent()) {
          ObjReference objRef = ((LuPackageContent)pkgContent).getObjReference();
          if (AgentPackage.isPackageBroken(objRef.getTargetId(), null))
          {
            continue;
          }

          SoftwarePackage sp = (SoftwarePackage)manager.getTopLevelObject(new GUID(objRef.getTargetId()), "SoftwarePackage", null, null, true, true);

          if (sp == null) continue;
          Boolean suspended = sp.getOptSuspended();
          if (suspended == null) suspended = sp.getDefSuspended();
          // Skipping suspended packages keeps packages already suspended by deletePackages from
          // being grouped and deleted a second time.
          if (suspended.booleanValue()) {
            continue;
          }
          PackageInfo info = sp.getPackageInfo();

          String platform = info.getOptPlatformType();
          if (StringUtilities.isEmpty(platform)) platform = info.getDefPlatformType();

          String lang = info.getOptLanuage();
          String pair = getPlatformLanguagePair(platform, lang, StringUtilities.getMajorPackageVersion(info.getVersion()));

          List pkgs = (List)result.get(pair);

          if (null == pkgs) {
            pkgs = new LinkedList();
            pkgs.add(sp);
            result.put(pair, pkgs);
            continue;
          }
          addSortSoftwarePackage(pkgs, sp);
        }
      }
      catch (ServerException e)
      {
        ServerLogger.logServerSystem(279, res.getString("PackageCleanupTask.failed.retrievePkgList"));

        throw e;
      }
    }
    return result;
  }

  /**
   * Inserts sp before the first entry whose version compares less than or equal to it, and appends
   * it if there is none. For example, adding 14.1 to [14.2, 14.0] gives [14.2, 14.1, 14.0]. The
   * method returns right after inserting, so the list is not iterated again after the change.
   */
  protected void addSortSoftwarePackage(List<SoftwarePackage> pkgs, SoftwarePackage sp) {
    for (SoftwarePackage ssp : pkgs) {
      if (Utility.compareVersion(ssp.getPackageInfo().getVersion(), sp.getPackageInfo().getVersion()) <= 0) {
        pkgs.add(pkgs.indexOf(ssp), sp);
        return;
      }
    }
    pkgs.add(sp);
  }
}
