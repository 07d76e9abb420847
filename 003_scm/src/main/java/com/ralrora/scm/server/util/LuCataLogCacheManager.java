/*
 * Keeps a process-wide cache that maps a LiveUpdate server moniker to its registration and to a
 * content category code, both taken from the content catalog. Both sync methods walk catalog
 * groups, then categories, then registrations. They key every entry by the moniker of the
 * registration's server registration and derive the code from the name of the enclosing category.
 * New maps are built first and then swapped into the fields, so a reader sees either the old or
 * the new map and never a half-filled one. Writers are synchronized; the getters read the fields
 * without locking.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.schema.GlobalObjectPool;
import com.ralrora.scm.common.configobject.schema.LocalizedStrings;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.common.configobject.schema.LuServerRegistration;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalogPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.LuLocalizedStringUtility;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 * The LuCataLogCacheManager handles:
 * <ul>Retrieving
 * the category type and localized strings by server moniker
 * from the content catalog</ul>
 */
public final class LuCataLogCacheManager {

	/* VARIABLES */
    private static LuCataLogCacheManager instance =
            new LuCataLogCacheManager();

    /**
     * Maps server moniker to registration. It is replaced wholesale on each successful sync and is
     * not modified after being assigned.
     */
    private Map<String, LuRegistration> serverMonikerToLuRegCache
            = new HashMap<String, LuRegistration>();

     /**
      * Maps server moniker to one of the LiveUpdateConstants category codes (0 to 3).
      */
     private Map<String, Integer> serverMonikerToCatagoryTypeCache
             = new HashMap<String, Integer>();


/* INSTANCE CONSTRUCTOR DEFINITIONS */

    /**
     * The Constructor - loads the content catalog into the cache
     */
    private LuCataLogCacheManager () {
       // Runs while the static instance is created, so the first use of the class triggers a
       // catalog load. If that load fails, the error is logged and both maps stay empty.
       reloadCache();
    }

    /**
     * get the instance of LuCataLogCacheManager
     * @return instance
     */
    public static LuCataLogCacheManager getInstance() {
        return instance;
    }

    /**
     * Reload cache.
     */
    public void reloadCache() {
               // A single null argument can only match the GUID overload, so this loads the
               // catalog from configuration with no transaction id.
               syncServerMonikerToLuRegCache(null);
    }

    /**
     * Follows the chain from global object pool to catalog pool to object reference, and returns
     * null at the first missing link. The catalog is then fetched by the reference's target id.
     */
    private LuSesmContentCatalog getLuSesmContentCatalog(GUID transactionId) throws ServerException {

    	ConfigManager configMgr = ConfigManager.getReadonlyConfigManager();
		SemConfigRoot semConfigRoot =  configMgr.getSemConfigRootObject(transactionId);
		GlobalObjectPool globalObjPool = semConfigRoot.getOptGlobalObjectPool();
	    if (globalObjPool == null) {
	    	return null;
	    }
	      LuSesmContentCatalogPool cntCatalogPool = globalObjPool.getOptLuSesmContentCatalogPool();
	      if (cntCatalogPool == null) {
	    	  return null;
	      }
	      ObjReference cntCategoryGroupRef = cntCatalogPool.getObjReference();
	      if (cntCategoryGroupRef == null) {
	    	  return null;
	      }
	      return configMgr.getLuSesmContentCatalog(new GUID(cntCategoryGroupRef.getTargetId()), null, transactionId);
    }

    /**
     * Builds the caches from the given catalog without reading configuration. A null catalog falls
     * back to loading it from configuration.
     */
    public synchronized void syncServerMonikerToLuRegCache(LuSesmContentCatalog luSesmCatalog, GUID transactionId) {
    	if (luSesmCatalog == null) {
    		syncServerMonikerToLuRegCache(transactionId);
    		return;
    	}
    	Map<String, LuRegistration> serverMonikerToReg = new HashMap<String, LuRegistration>();
        Map<String, Integer> serverMonikerToCataType = new HashMap<String, Integer>();
        String categoryName;
        List<LuContentCategoryGroup> allCategory = luSesmCatalog.getLuContentCategoryGroup();

    	for(LuContentCategoryGroup categoryGroup : allCategory) {
    		if (categoryGroup != null) {
    			List<LuContentCategory> lucatList = categoryGroup.getLuContentCategory();
    			for(LuContentCategory category : lucatList) {
    				if (category != null) {
    					categoryName = category.getName();
    					List<LuRegistration> luRegistrations = category.getLuRegistration();
    					for (LuRegistration reg : luRegistrations) {
    					if (reg != null) {
    						LuServerRegistration serverReg = reg.getLuServerRegistration();
    						// If the same moniker appears in more than one registration, the one
    						// visited last overwrites the earlier one in both maps.
    						serverMonikerToReg.put(serverReg.getMoniker(),reg);
    						serverMonikerToCataType.put(serverReg.getMoniker(),
                                    getCatagoryTypeByCategoryName(categoryName));
    						}
    					}
    				}
    			}
    		}
    	}
    	// The maps are swapped only after the whole walk finishes, so readers never see a partly
    	// built cache.
    	serverMonikerToLuRegCache = serverMonikerToReg;
        serverMonikerToCatagoryTypeCache = serverMonikerToCataType;

    }

    /**
     * Synchronized access to sync and update caches.
     */
    public synchronized void syncServerMonikerToLuRegCache(GUID transactionId) {
        Map<String, LuRegistration> serverMonikerToReg = new HashMap<String, LuRegistration>();
        Map<String, Integer> serverMonikerToCataType = new HashMap<String, Integer>();
        String categoryName;
        try {
        	LuSesmContentCatalog luSesmCatalog = getLuSesmContentCatalog(transactionId);
        	if (luSesmCatalog == null) {return;}

			List<LuContentCategoryGroup> allCategory = luSesmCatalog.getLuContentCategoryGroup();
			for(LuContentCategoryGroup categoryGroup : allCategory) {
				if (categoryGroup != null) {
					List<LuContentCategory> lucatList = categoryGroup.getLuContentCategory();
					for(LuContentCategory category : lucatList) {
						if (category != null) {
							categoryName = category.getName();
							List<LuRegistration> luRegistrations = category.getLuRegistration();
							for (LuRegistration reg : luRegistrations) {
							if (reg != null) {
								LuServerRegistration serverReg = reg.getLuServerRegistration();
								serverMonikerToReg.put(serverReg.getMoniker(),reg);
								serverMonikerToCataType.put(serverReg.getMoniker(),
		                                getCatagoryTypeByCategoryName(categoryName));
								}
							}
						}
					}
				}
			}
	        serverMonikerToLuRegCache = serverMonikerToReg;
	        serverMonikerToCatagoryTypeCache = serverMonikerToCataType;
		} catch (ServerException e) {
			ServerLogger.log(e);
		}
    }

    /**
     * Get the category type registered for the given server moniker
     * @param serverMoniker
     * @return catagoryType
     */
    public int getCatagoryType(String serverMoniker) {
      // An unknown moniker yields 0, the same as LU_NORMAL_CONTENT.
      Integer retValue = serverMonikerToCatagoryTypeCache.get(serverMoniker);
      return (retValue == null ? Integer.valueOf(0) : retValue).intValue();
    }

    /**
     * True only when the cached code is 2, which is LU_PACKAGE_CONTENT. An unknown moniker gives
     * false.
     */
    public boolean isPackageContentType(String serverMoniker){
        return 
            (Integer.valueOf(2)).equals(serverMonikerToCatagoryTypeCache.get(serverMoniker));
    }
    
 
    /**
     * Matching is exact and case-sensitive. For example, "CLIENT_UPDATE" gives 2, "HI" gives 3,
     * and "client_update" or null gives 0.
     */
    private Integer getCatagoryTypeByCategoryName(String categoryName) {
        if (null != categoryName) {
            if (categoryName.equals(
                    "SESM_CONTENT_CATALOG") ) {
                return LiveUpdateConstants.LU_CONTENT_CATEGORY;
            } else if (categoryName.equals(
                    "CLIENT_UPDATE")) {
                return LiveUpdateConstants.LU_PACKAGE_CONTENT;
            }else if (categoryName.equals(
                    "HI")){
                return LiveUpdateConstants.LU_PACKAGE_HI;
            }

        }
        return LiveUpdateConstants.LU_NORMAL_CONTENT;
    }
    /**
     * get luRegistration
     *
     * @param serverMoniker
     * @return luRegistration
     */
    public LuRegistration getLuRegistration(String serverMoniker) {
      // Returns null when the moniker is not in the current cache.
      return serverMonikerToLuRegCache.get(serverMoniker);
    }

    /**
     * This utility method pulls a newly minted LuRegistration's display name and returns the name.
     * @param serverMoniker String
     * @return String
     */
    public String getLuRegistrationDisplayName(String serverMoniker) {
      // Returns null when there is no cached registration, no localized string or no display name.
      // For client packages the version is appended. For example, "Package A" with version "1.0.0"
      // becomes "Package A [1.0.0]", while a name that already contains "1.0.0" is left as it is.
      // The parent is cast to LuContentCategory, and its name is compared here without regard to
      // case.
      String name = null;
      LuRegistration luReg = serverMonikerToLuRegCache.get(serverMoniker);
      if (luReg != null) {
        LocalizedStrings locStr = LuLocalizedStringUtility.getLocalizedString(luReg.
            getLocalizedStrings());
        if (locStr != null) {
          name = locStr.getOptDisplayName();
          if (name != null) {
            if (((LuContentCategory) luReg.getParent()).getName().equalsIgnoreCase(
                "CLIENT_UPDATE")) { // client package display name comes with version ex, Packge A [1.0.0] //
              String serverLuRegVersion = luReg.getLuServerRegistration().getVersion();
              if (name.indexOf(serverLuRegVersion) < 0) {
                name += " [" + serverLuRegVersion + "]";
              }
            }
          }
        }
      }
      return name;
    }
}
