/*
 * Moves the stored configuration up one schema step through a fixed sequence of cleanups. It
 * writes the root and stamps the new version in memory. It then renames or removes Brazilian
 * language entries in favour of Portuguese, strips unsupported events from AvPolicy objects, and
 * drops each site's replication cache. It also removes deployment entities and pool references
 * that point to software packages that cannot be loaded, and deletes zero-byte delta files under
 * Inetpub. Last it appends a history entry and saves the local settings. Each step writes through
 * the shared manager and transaction id. A ServerException from any step aborts upgrade() before
 * the local settings are saved, so the new version is not recorded.
 */
package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.LuConfig;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.LuSupportLanguage;
import com.ralrora.scm.common.configobject.schema.LuSupportLanguageList;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.Replication;
import com.ralrora.scm.common.configobject.schema.ReplicationCache;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentEntity;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.configobject.schema.SoftwarePackagePool;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.AVUtility;
import com.ralrora.scm.util.DeterministicIdWasher;
import com.ralrora.scm.util.GUID;

import java.io.File;
import java.io.FileFilter;
import java.util.Vector;
import java.util.logging.Level;

class SchemaMR3BetaToMR3 extends SchemaUpgrade {

   /**
    * Holds the new version and history entry until the final updateTopLevelObject call; nothing
    * set here is persisted if an earlier step throws.
    */
   private SemLocalSettings dbLocalSettings;

   SchemaMR3BetaToMR3(SemLocalSettings dbLocalSettings, SemConfigRoot root) {
      super("11.0.1.0", root);
      this.dbLocalSettings = dbLocalSettings;
   }

   public void upgrade() throws ServerException, InterruptedException {
      UpgradeStep.UPGRADE_FROM_MR3_BETA.begin();
      ServerLogger.log(Level.INFO, "Upgrading from 11.0.0.7 to 11.0.1.0");
      manager.updateSemConfigRootObject(root, transactionId, "Overwrite");
      dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);

      // Runs against both the content catalog and the local site's LuConfig; each is saved only
      // when a Brazilian entry is found.
      updateBrazilianToPortuguese();

      // Remove unsupported events from the AvPolicy objects.
      filterUnsupportedEventsInAvPolicies();
      
      // Delete the software package cache from each site.
      deleteSoftwarePackageCache();
      
      // Remove deployments that point to non-existing software packages.
      deleteBrokenSoftwarePackageDeployment();
      
      // Remove non-existing software packages from the domain software package pools.
      deleteSoftwarePackageFromPool();
      
      // Delete failures here are only logged as warnings and never stop the upgrade.
      deleteZeroDeltaFiles();
      
      // Create db update history object
      DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
      dbHistory.setUpdateTime(TimeUtil.getServerTime());
      dbHistory.setOptDescription("Database schema version is upgraded from 11.0.0.7 to " + newVersion);
      dbLocalSettings.addDatabaseUpdateHistory(dbHistory);

      manager.updateTopLevelObject(dbLocalSettings, null, transactionId, "Overwrite");
   }

	/**
	 * Both roots sit under the Inetpub folder next to the server home. The content root is scanned
	 * two levels down (content/<dir>/<dir>/file). The packages root is scanned one level down
	 * (ClientPackages/<dir>/file).
	 */
	private void deleteZeroDeltaFiles() throws ServerException {
		String strDeltaContentsDir = ScmProperties.getServerHome()
				+ File.separator + ".." + File.separator + "Inetpub"
				+ File.separator + "content";
		String strDeltaPackagesDir = ScmProperties.getServerHome()
		+ File.separator + ".." + File.separator + "Inetpub"
		+ File.separator + "ClientPackages";
	
		deleteZeroDeltaFilesIfAny(strDeltaContentsDir, true);
		deleteZeroDeltaFilesIfAny(strDeltaPackagesDir,false);
		
	}

	/**
	 * Returns quietly when the base path is missing or is not a directory. Only files directly
	 * inside the innermost scanned directories are tested; anything nested deeper is not visited.
	 */
	private void deleteZeroDeltaFilesIfAny(String strDeltaDir, boolean forContent) {
		File baseDir = new File(strDeltaDir);
		if (!baseDir.exists() || !baseDir.isDirectory()) {
			return;
		}
		FileFilter dirFilter = new DirFileFilter();
		File [] deltaDirs;
		if(forContent)
		{
			deltaDirs = baseDir.listFiles(dirFilter);
		} else
		{
			// Wrapping the base itself makes the loop below treat ClientPackages as the single
			// parent, which removes one directory level compared with the content case.
			deltaDirs = new File[] {baseDir};
		}
		for (int idx = 0; idx < deltaDirs.length;idx++) {
			File[] destSeqNumDirs = deltaDirs[idx].listFiles(dirFilter);
			// The filter holds no state, so a fresh instance per parent directory behaves the same
			// as a shared one.
			ZeroDeltaFileFilter filter = new ZeroDeltaFileFilter();
			for (int i = 0; i < destSeqNumDirs.length; i++) {
				File[] zeroDeltaFiles = destSeqNumDirs[i].listFiles(filter);
				for (int k = 0; k < zeroDeltaFiles.length; k++) {
					String path = zeroDeltaFiles[k].getAbsolutePath();
					// Each file is attempted independently; a failed delete is logged and the loop
					// moves on to the next file.
					if (zeroDeltaFiles[k].delete())
						ServerLogger.log(Level.INFO,
								"Deleted zero bytes delta file:[" + path + "]");
					else
						ServerLogger.log(Level.WARNING,
								"Can't delete zero bytes delta file:[" + path
										+ "]");
				}
			}
		}
	}
	
	/**
	 * Matches case-insensitively on a name starting with "delta" or "xdelta" and ending in ".dax",
	 * and the file must be exactly 0 bytes. For example, "Delta12.DAX" at 0 bytes matches, while
	 * "xdelta5.dax" at 10 bytes or an empty "full.dax" does not.
	 */
	private static class ZeroDeltaFileFilter implements FileFilter {
		public boolean accept(File file) {
			String fileNameLower = file.getName().toLowerCase();
			if (fileNameLower.endsWith(".dax")
					&& (fileNameLower.startsWith("delta") || fileNameLower.startsWith("xdelta"))
					&& file.length() == 0L)
				return true;
			return false;
		}
	}
	
	private static class DirFileFilter implements FileFilter {
		public boolean accept(File file) {
			return file.isDirectory();
		}
	}

   /**
    * Applies the same rule to two lists: the content catalog's supported languages and the local
    * site's LuConfig. The scan compares names ignoring case and stops once both a Brazilian and a
    * Portuguese entry are seen. If only Brazilian exists, it is renamed to Portuguese in place. If
    * both exist, Brazilian is removed so Portuguese appears once. With no Brazilian entry, nothing
    * is changed or saved.
    */
   private void updateBrazilianToPortuguese() throws ServerException {
      String brazilian = "Brazilian";
      String portuguese = "Portuguese";
      //
      // Update LuSesmContentCatalog
      //
      LuSesmContentCatalog catalog = LuServerUtility.getLuSesmContentCatalog(transactionId);
      // A null catalog skips only the catalog half; the site LuConfig below is still processed.
      if (catalog != null) {
         LuSupportLanguageList languageList = catalog.getLuSupportLanguageList();
         Vector<LuSupportLanguage> list = languageList.getLuSupportLanguage();
         LuSupportLanguage brazilianLang = null;
         LuSupportLanguage portugueseLang = null;
         LuSupportLanguage language;
         String content;
         int count = list.size();
         for (int index = 0; index < count; index++) {
            language = list.get(index);
            content = language.getContent();
            if (content.equalsIgnoreCase(brazilian)) {
               brazilianLang = language;
            } else if (content.equalsIgnoreCase(portuguese)) {
               portugueseLang = language;
            }
            if (brazilianLang != null && portugueseLang != null) {
               break;
            }
         }
         if (brazilianLang != null) {
            StringBuffer logBuffer = new StringBuffer();
            if (portugueseLang == null) {
               brazilianLang.setContent(portuguese);
               logBuffer.append("Changed ").append(brazilian)
                       .append(" language to ").append(portuguese)
                       .append(" in LuSesmContentCatalog");
            } else {
               // Having duplicated Portuguese
               languageList.removeLuSupportLanguage(brazilianLang);
               logBuffer.append("Removed ").append(brazilian)
                       .append(" language in LuSesmContentCatalog as ")
                       .append(portuguese).append(" is already existing");
            }
            ServerLogger.log(Level.INFO, logBuffer.toString());
            // The catalog's IDs are recomputed after its language list has changed and before it
            // is written back.
            DeterministicIdWasher.resetLuSesmContentCatalogIDs(catalog);
            manager.updateLuSesmContentCatalog(catalog, null,
                                               transactionId,
                                               "Overwrite");
         }
      }
      //
      // Update Site LuConfig
      //
      String siteId = dbLocalSettings.getSiteId();
      // The site is the one named by the local settings, so only this server's site LuConfig is
      // updated here.
      SemSite site = manager.getSemSiteObject(new GUID(siteId), transactionId);
      LuConfig luConfig = site.getOptLuConfig();
      if (luConfig != null) {
         Vector<LuSupportLanguage> list = luConfig.getLuSupportLanguage();
         LuSupportLanguage brazilianLang = null;
         LuSupportLanguage portugueseLang = null;
         LuSupportLanguage language;
         String content;
         int count = list.size();
         for (int index = 0; index < count; index++) {
            language = list.get(index);
            content = language.getContent();
            if (content.equalsIgnoreCase(brazilian)) {
               brazilianLang = language;
            } else if (content.equalsIgnoreCase(portuguese)) {
               portugueseLang = language;
            }
            if (brazilianLang != null && portugueseLang != null) {
               break;
            }
         }
         if (brazilianLang != null) {
            StringBuffer logBuffer = new StringBuffer();
            if (portugueseLang == null) {
               brazilianLang.setContent(portuguese);
               logBuffer.append("Changed ").append(brazilian)
                       .append(" language to ").append(portuguese)
                       .append(" in supported languages of LuConfig");
            } else {
               // Having duplicated Portuguese
               luConfig.removeLuSupportLanguage(brazilianLang);
               logBuffer.append("Removed ").append(brazilian)
                       .append(" language in LuConfig as ").append(portuguese)
                       .append(" is already existing as supported language");
            }
            ServerLogger.log(Level.INFO, logBuffer.toString());
            // The possibly modified LuConfig is set back on the site, and the whole site is
            // written as a top-level object.
            site.setOptLuConfig(luConfig);
            manager.updateTopLevelObject(site, null, transactionId, "Overwrite");
         }
      }
   }

   /**
    * Visits every domain referenced from the root and loads all AvPolicy objects in that domain. A
    * non-empty collection returned by filterUnsupportedEvents is taken to mean events were
    * removed, so only those policies are written back. Any exception, including one from a single
    * policy, is wrapped in a ServerException and stops the upgrade.
    */
   private void filterUnsupportedEventsInAvPolicies()throws ServerException
   {
      System.out
               .println("SchemaMR3BetaToMR3 upgrade>>filterUnsupportedEventsInAvPolicies>> Started.");
      try {
         SemDomainArray domainArray = root.getSemDomainArray();

         int domainsCount = domainArray.getObjReferenceCount();
         for (int i = 0; i < domainsCount; i++) {
            ObjReference reference = domainArray.getObjReference(i);
            GUID domainID = new GUID(reference.getTargetId());
            TopLevelObject[] avPolicies = manager.getTopLevelObjectsByType(
                     transactionId, "AvPolicy", domainID);
            for (int j = 0; j < avPolicies.length; j++) {
               AvPolicy av = (AvPolicy) avPolicies[j];
               if (AVUtility.getInstance().filterUnsupportedEvents(av).size() > 0) {

                  manager.updateTopLevelObject(av, domainID, transactionId,
                           "Overwrite");
                  System.out
                           .println("SchemaMR3BetaToMR3 upgrade>>filterUnsupportedEventsInAvPolicies>>updated policy ( id='"
                                    + av.getId()
                                    + "',name='"
                                    + av.getName()
                                    + "')");
               }
            }
         }

         System.out
                  .println("SchemaMR3BetaToMR3 upgrade>>filterUnsupportedEventsInAvPolicies>> Finished.");
      } catch (Exception ex) {
         throw new ServerException(ex);
      }
   }

   /**
    * A null lookup result prints a message and ends the step. Each deployment policy is written
    * back after its entities are checked, whether or not any were removed, and the message is
    * printed only when something was removed.
    */
   private void deleteBrokenSoftwarePackageDeployment() throws ServerException {
       TopLevelObject[] deployments = manager.getTopLevelObjectsByType(
                transactionId, "SoftwareDeploymentPolicy", null);
       if (deployments == null) {
          System.out.println("SchemaMR3BetaToMR3->deleteBrokenSoftwarePackageDeployment: there are no "
                    + "SoftwarePackage deployments to be processed for broken links.");
          return;
       }
       
       for (int i = 0; i < deployments.length; i++)
       {
           boolean isUpdate = false;
           SoftwareDeploymentPolicy deployment = (SoftwareDeploymentPolicy)deployments[i];
           // Walks the indexes backwards so that removing an entity does not shift the positions
           // of entities still to be visited.
           for (int j = deployment.getSoftwareDeploymentEntityCount() - 1; j >= 0; j--)
           {
               SoftwareDeploymentEntity entity = deployment.getSoftwareDeploymentEntity(j);
               if (isBrokenSoftwarePackageDeployment(entity))
               {
                   deployment.removeChild(entity);
                   // The matching ObsoleteItem is removed together with the child entity.
                   deployment.removeObsoleteItem(new ObsoleteItem(entity.getI()));
                   isUpdate = true;
               }                   
           }
           
           manager.updateSoftwareDeploymentPolicyObject(deployment, null, transactionId, 
                      "Overwrite");
           
           if (isUpdate)
           {
               System.out.println("SchemaMR3BetaToMR3->deleteBrokenSoftwarePackageDeployment: remove non-existing "
                           + "deployment(s) from object <SoftwareDeploymentPolicy>: " + deployment.getId());
           }
       }
   }
   
   /**
    * An entity counts as broken only when it has a SoftwarePackage reference and loading that
    * package either returns null or throws a ServerException. An entity without such a reference
    * is kept.
    */
   private boolean isBrokenSoftwarePackageDeployment(SoftwareDeploymentEntity entity)throws ServerException
   {
       ObjReference spObjRef = getSoftwarePackageReference(entity);
       
       System.out.println("SoftwarePackageReference: "+spObjRef);
       if (spObjRef != null) {
       
           System.out.println("SpReference: "+spObjRef.getTargetId());
           SoftwarePackage sp = null;
           try
           {    
               sp = manager.getSoftwarePackageObject(new GUID(spObjRef.getTargetId()), null, transactionId); 
           }catch(ServerException se)
           {
               // A missing package may be reported as an exception; treat it as not found
               System.out.println("Throw exception here");
           }
           System.out.println("Found sp: "+(sp != null));
           if (sp == null)
               return true;
           
       }
       
       return false;
   }
   
   /**
    * Returns the first reference whose target type equals "SoftwarePackage" exactly
    * (case-sensitive), or null when there is none.
    */
   private ObjReference getSoftwarePackageReference(SoftwareDeploymentEntity entity)
   {
       for (int i = 0; i < entity.getObjReferenceCount(); i++)
       {
           ObjReference ref = entity.getObjReference(i);
           if (ref.getTargetType().equals("SoftwarePackage"))
               return ref;
       }
      
       return null;
   }
   
   /**
    * For each site whose replication carries the optional cache, removes the cache and its
    * obsolete item, then saves the site. Sites without a cache are neither changed nor written.
    */
   private void deleteSoftwarePackageCache() throws ServerException {
      TopLevelObject[] sites = manager.getTopLevelObjectsByType(transactionId, "SemSite", null);
      SemSite site;
       
      for (int i = 0; i < sites.length; i++)
      {
          site = (SemSite)sites[i];
          Replication replication = site.getReplication();
          ReplicationCache cache = replication.getOptReplicationCache();
          if (cache != null) {
              replication.removeChild(cache);
              replication.removeObsoleteItem(new ObsoleteItem(cache.getI()));
              
              manager.updateSemSiteObject(site, transactionId, "Overwrite");
              
              System.out.println("SchemaMR3BetaToMR3->deleteSoftwarePackageCache: remove software package cache" +
              		" from site: " + site.getName()); 
          }
      }
   }
   
   /**
    * For each domain that has a software package pool, walks the references backwards so removals
    * do not disturb the indexes still to be visited. Only SoftwarePackage references are checked,
    * and other target types stay as they are. The domain is saved only when at least one reference
    * was removed.
    */
   private void deleteSoftwarePackageFromPool() throws ServerException {
       TopLevelObject[] domains = manager.getTopLevelObjectsByType(transactionId, "SemDomain", null);
       for (int i = 0; i < domains.length; i++)
       {
           SemDomain domain = (SemDomain)domains[i];
           SoftwarePackagePool spPool = domain.getObjectPool().getOptSoftwarePackagePool();
           if (spPool != null)
           {
               boolean isUpdate = false;
               for (int j = spPool.getObjReferenceCount() - 1; j >= 0; j--)
               {
                   ObjReference ref = spPool.getObjReference(j);
                   if (ref.getTargetType().equals("SoftwarePackage"))
                   {
                       SoftwarePackage sp = null;
                       try
                       {
                           sp = manager.getSoftwarePackageObject(new GUID(ref.getTargetId()), null, transactionId);
                       }catch(ServerException se)
                       {
                           // OK, we may get this exception
                           se.printStackTrace();
                       }
                       // A thrown ServerException leaves sp null, so an unloadable package is
                       // treated the same as a missing one and its reference is removed.
                       if (sp == null)
                       {
                           spPool.removeObjReference(ref);
                           spPool.removeObsoleteItem(new ObsoleteItem(ref.getI()));
                           isUpdate = true;
                       }
                   }
               }
               if (isUpdate)
               {
                   manager.updateSemDomainObject(domain, new GUID(domain.getId()), transactionId, "Overwrite");
                   System.out.println("SchemaMR3BetaToMR3->deleteSoftwarePackageFromPool: remove software package from pool" +
                                      " in the domain: " + domain.getName());
               }
           }
       }
   }
}
