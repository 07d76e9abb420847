/*
 * Rewrites the language labels on LiveUpdate content records and software package data, so that
 * Chinese packages carry either a simplified or traditional label (action LU) or one shared
 * Chinese label (action AU). main validates the server home and the action. The constructor sends
 * stdout and stderr to a log file under the server's logs directory and opens the database, and
 * then doFix runs updateStatus. updateStatus works inside one transaction: it fills the static map
 * from the content catalog, relabels the downloaded content array, every SoftwarePackage and the
 * package caches inside each site, and then commits. The package's own short language code decides
 * the new label.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PackageLuInfo;
import com.ralrora.scm.common.configobject.schema.ReplicationCache;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.configobject.schema.SoftwarePackageCache;
import com.ralrora.scm.common.configobject.schema.SoftwarePackageCacheArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.util.GUID;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

public class FixPackageLanguageForCH {

    /**
     * Full labels written for action LU; they are chosen by matching the package's short code
     * against the two short names below.
     */
    public static final String CHS = "Simplified Chinese";

    public static final String CHT = "Traditional Chinese";

    public static final String CHS_SHORTNAME = "zh_hans";

    public static final String CHT_SHORTNAME = "zh_hant";

    /**
     * Single label written for action AU when the short code is either Chinese variant.
     */
    public static final String CH_UNION = "Chinese";

    public static final String LU = "LU";

    /**
     * The constant's value is "AU", and that is the string main accepts on the command line.
     */
    public static final String AG = "AU";

    /**
     * Static moniker-to-language table filled by biuldCatalogMap; a moniker seen twice keeps the
     * later language.
     */
    public static final HashMap<String, String> map = new HashMap<String, String>();
    
    /**
     * The log stream installed as both System.out and System.err; main closes it in its finally
     * block.
     */
    private static PrintStream out = null;

    public FixPackageLanguageForCH(String serverHome) {
        System.out.println("SEPM Server Home: " + serverHome);
        final String logPath = serverHome + File.separator + "logs" + File.separator
                + "FixPackageLanguageForCH.log";
        try {
            out = new PrintStream(new FileOutputStream(logPath));
            // After these two calls every later message, errors included, goes to the log file
            // rather than the console.
            System.setOut(out);
            System.setErr(out);
        } catch(Exception ex) {
            // Opening the log failed, so System.err still points at the console here.
            System.err.println("File not found : " + logPath + ". exit.");
            System.exit(1);
        }
        System.out.println("Created the log file: " + logPath);
        // Init DB
        Properties dbProp = new Properties();
        if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {

            // dbProp is read back after the failed first attempt to decide whether a retry is
            // worth making.
            String dbServerVendor = dbProp.getProperty("dbServerVendor");
            //embedded db case, try once again.
            if ((dbServerVendor != null) && dbServerVendor.equalsIgnoreCase("Embedded")) {
                try {
                	// For an embedded database the named service is started and initialisation is
                	// tried once more; a second failure exits with status 1.
                	SemServiceManager.startService("ASANYs_sem5");
                } catch (Exception e) {
                    System.err.println("Init DataSource Error cannot start the embedded service. "
                            + e.getMessage() + ". exit.");
                    System.exit(1);
                }

                if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
                    System.err.println("ERROR: can't init database. exit.");
                    System.exit(1);
                }
            } else {
                System.err.println("ERROR: can't init database. exit.");
                System.exit(1);
            }
        }
        System.out.println("Initialized the database!");
    }

    /**
     * @param args [0] sepm server path
     * @param args [1] action type
     */
    public static void main(String[] args) {
        try {
            // At least two arguments are required; any beyond the second are ignored.
            if (args.length < 2) {
                usage();
                System.exit(1);
            }

            File serverHome = new File(args[0]);
            if (!serverHome.exists() || !serverHome.isDirectory()) {
                System.err.println("<server home> must point to an existing directory");
                System.exit(1);
            }

            if (args[1] == null) {
                System.err.println("<Action> is must required");
                System.exit(1);
            }

            String actionType = args[1];
            // The comparison is case-sensitive, so only exactly "LU" or "AU" passes.
            if (!actionType.equals(LU) && !actionType.equals(AG)) {
                System.err.println("<Action> must is AU or LU");
                System.exit(1);
            }

            Thread.currentThread().setName("FixPackageLanguageForCH");

            FixPackageLanguageForCH tool = new FixPackageLanguageForCH(args[0]);
            tool.doFix(actionType);

        } catch (Exception e) {
            System.err.println(e);
        } finally {
        	out.close();
        }
    }

    /**
     * Logs the chosen action, then runs updateStatus and rethrows any failure after printing it,
     * so main's catch sees it too.
     */
    private void doFix(String actionType) throws Exception{
    	System.out.println("doFix start...");
    	
    	if (actionType.equals(LU)) {
    		System.out.println("To Liveupdate");
    	}
    	if (actionType.equals(AG)) {
    		System.out.println("To Autograde");
    	}
    	
    	try {
        	updateStatus(actionType);
    	}
        catch(Exception e) {
    		System.err.println(e);
    		throw(e);
    	}
    	
    	System.out.println("doFix end!");
    }
    
    /**
     * All three update phases share one transaction, and the commit is reached only if every phase
     * finishes; any exception skips it and leaves the work to the rollback in finally.
     */
    private void updateStatus(String actionType) throws Exception {
        ConfigManager manager = ConfigManager.getConfigManager();
        GUID transactionId = manager.startTransaction();
        try {
        	biuldCatalogMap(transactionId, manager);
        	
            System.out.println("Update luDownloadedContentArray begin");
            LuDownloadedContentArray luDownloadedContentArray = LuServerUtility.getDownloadedContentArray(manager, null);
            if(luDownloadedContentArray != null) {
                Vector v = luDownloadedContentArray.getLuPackageContent();
                for (int i = 0; i < v.size(); i++) {
                    LuPackageContent content = (LuPackageContent)v.get(i);
                    if (content != null) {
                        // Each content record points to its package by target id; records whose
                        // package or PackageInfo is missing are left unchanged.
                        SoftwarePackage sp = manager.getSoftwarePackageObject(new GUID(content.getObjReference().getTargetId()), null, transactionId);
                        if (sp != null) {
                            PackageInfo _pi = sp.getPackageInfo();
                            if (_pi != null) {
                            	// Since isNeedFix returns true, the label depends only on the
                            	// package's short code: "zh_hant" gives "Traditional Chinese",
                            	// "zh_hans" gives "Simplified Chinese", and any other code skips
                            	// the record and its log line.
                            	if (actionType.equals(LU)) {
                            		if (isNeedFix(content.getServerMoniker(), content.getServerLanguage())) {
                            			if (CHT_SHORTNAME.equals(_pi.getOptLanuage())) {
                            				content.setServerLanguage(CHT);
                            			} else if (CHS_SHORTNAME.equals(_pi.getOptLanuage())) {
                            				content.setServerLanguage(CHS);
                            			} else {
                            				continue;
                            			}
                            		} else {
                            			continue;
                            		}
                            	} 
                            	
                            	// With action AU, either Chinese short code sets the label to
                            	// "Chinese"; non-Chinese packages are skipped.
                            	if (actionType.equals(AG)) {
                            		if (CHT_SHORTNAME.equals(_pi.getOptLanuage()) || CHS_SHORTNAME.equals(_pi.getOptLanuage())) {
                            			content.setServerLanguage(CH_UNION);
                            		} else {
                            			continue;
                            		}
                            	} 
                            	
                            	System.out.println("ServerMoniker:" + content.getServerMoniker() 
                                        + ", ServerProduct:" + content.getServerProduct()                                        
                                        + ", ServerLanguage:" + content.getServerLanguage()
                                        + ", ServerVersion:" + content.getServerVersion());
                            }                            
                        } 
                    }
                }
                
                // The whole array is written once after the loop, even when no entry was changed.
                manager.updateLuDownloadedContentArray(luDownloadedContentArray, null, transactionId, "Overwrite");
            } else {
                // A missing content array aborts the run before packages and site caches are
                // touched, so nothing is committed.
                throw new Exception("luDownloadedContentArray is null");
            }
    	 
            System.out.println("Update luDownloadedContentArray end");

    		System.out.println("Update SoftwarePackage begin");
    		
    		// Each package is written back only when updatePackageInfo reports that it changed the
    		// labels.
    		TopLevelObject[] sp = manager.getTopLevelObjectsByType(transactionId, "SoftwarePackage", (GUID)null);
            for(int i=0;i<sp.length;i++) {
                SoftwarePackage pachage = (SoftwarePackage)sp[i];
                PackageInfo _pi = pachage.getPackageInfo();
                if (updatePackageInfo(_pi, actionType)) {
                    // commit the data.
                    manager.updateSoftwarePackageObject(pachage, null, transactionId, "Overwrite");
                }
            }
            System.out.println("Update SoftwarePackage end");

            System.out.println("Update SoftwarePackage cache begin");
            
            // For the softwarePackage inside the site.
            updateSoftwarePackageCache(manager, transactionId, actionType);
            
            System.out.println("Update SoftwarePackage cache end");

            manager.commitTransaction(transactionId);
            
            System.out.println("Successful");
        } catch (Exception e) {
        	System.out.println("fail to update.");
        	System.err.println(e);
        	throw(e);
        	
        } finally {
            // rollback the transaction if an exception occur.
            manager.rollbackTransaction(transactionId);
        }
	}

	private static void usage() {
        System.err.println("java FixPackageLanguageForCH <server home>");
    }
    
    /**
     * Walks only the first content catalog, goes into the group named "PRODUCT_UPDATES" and its
     * category "CLIENT_UPDATE", and records each server registration's moniker together with its
     * language in the static map.
     */
    private static void biuldCatalogMap(GUID transactionId, ConfigManager manager) throws Exception {
    	TopLevelObject[] catalog = manager.getTopLevelObjectsByType(transactionId, "LuSesmContentCatalog", (GUID)null);
    	
    	LuSesmContentCatalog Cg = (LuSesmContentCatalog) catalog[0];
    	
    	Vector group = Cg.getLuContentCategoryGroup();
    	for(int i=0; i<group.size(); i++){
    		LuContentCategoryGroup CategoryGroup=(LuContentCategoryGroup)group.get(i);
    		if(CategoryGroup.getName().equals("PRODUCT_UPDATES")){
    			Vector LCCgroup=CategoryGroup.getLuContentCategory();
    			for(int j=0; j<LCCgroup.size(); j++){
    				LuContentCategory LCC=(LuContentCategory)LCCgroup.get(j);
    				if(LCC.getName().equals("CLIENT_UPDATE")){
    					Vector LuRegistrationGroup=LCC.getLuRegistration();
    					for(int k=0; k<LuRegistrationGroup.size(); k++){
    						LuRegistration LR=(LuRegistration)LuRegistrationGroup.get(k);
    						
    						map.put(LR.getLuServerRegistration().getMoniker(), LR.getLuServerRegistration().getLanguage());
    					}
    				}
    			}
    		}
    	}
	}
    
	/**
	 * Returns true for every input, so the LU branches choose the label from the short language
	 * code alone.
	 */
	private static Boolean isNeedFix(String moniker, String language) {
		Boolean ret = true;
		
		return ret;
		
	}
	
    /**
     * Sites without a replication cache or without a package cache array are skipped. A site is
     * written back once for each changed cache entry, so a site with two changed entries is saved
     * twice within the transaction.
     */
    private void updateSoftwarePackageCache(ConfigManager manager, GUID transactionId, String actionType) throws Exception {
        TopLevelObject[] sites = manager.getTopLevelObjectsByType(transactionId, "SemSite", (GUID)null);
        for ( int i = 0; i < sites.length; i++) {
            SemSite site = (SemSite)sites[i];
            ReplicationCache cache = site.getReplication().getOptReplicationCache();
            if(cache != null) {
                SoftwarePackageCacheArray spArray = cache.getOptSoftwarePackageCacheArray();
                if(spArray != null) {
                    for(int j = 0; j < spArray.getSoftwarePackageCacheCount(); j++) {
                        SoftwarePackageCache spCache = spArray.getSoftwarePackageCache(j);
                        PackageInfo _pi = spCache.getOptPackageInfo();
                        if (updatePackageInfo(_pi, actionType)) {
                            // commit the data.
                            manager.updateSemSiteObject(site, transactionId, "Overwrite");
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true only when it has rewritten labels. A null PackageInfo, a missing PackageLuInfo
     * or a non-Chinese short code returns false and changes nothing. With LU and code "zh_hans",
     * both the server and the client language become "Simplified Chinese"; with AU, both become
     * "Chinese".
     */
    private boolean updatePackageInfo(PackageInfo _pi, String actionType) {
        if (_pi == null) {
            return false;
        } else {
            PackageLuInfo luInfo = _pi.getOptPackageLuInfo();
            if (luInfo == null) {
                return false;
            } else {
            	if (actionType.equals(LU)) {
            		if (isNeedFix(luInfo.getServerMoniker(), luInfo.getServerLanguage())) {
            			if (CHT_SHORTNAME.equals(_pi.getOptLanuage())) {
            				luInfo.setServerLanguage(CHT);
            				luInfo.setClientLanguage(CHT);
                		} else if (CHS_SHORTNAME.equals(_pi.getOptLanuage())) {
                			luInfo.setServerLanguage(CHS);
                			luInfo.setClientLanguage(CHS);
                		} else {
                			return false;
                		}
            		} else {
            			return false;
            		}
            	} 
            	
            	// LU and AU are different strings, so at most one of the two branches runs for a
            	// given call.
            	if (actionType.equals(AG)) {
            		if (CHT_SHORTNAME.equals(_pi.getOptLanuage()) || CHS_SHORTNAME.equals(_pi.getOptLanuage())) {
            			luInfo.setServerLanguage(CH_UNION);
            			luInfo.setClientLanguage(CH_UNION);
            		} else {
            			return false;
            		}
            	} 
            	
            	System.out.println("ServerMoniker:" + luInfo.getServerMoniker() 
                        + ", ServerProduct:" + luInfo.getServerProduct()                                        
                        + ", ServerLanguage:" + luInfo.getServerLanguage()
                        + ", ServerVersion:" + luInfo.getServerVersion());
            }
        }
        return true;
    }
}
