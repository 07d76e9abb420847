/*
 * Deletes email install package folders that have not been modified for longer than a configured
 * number of days. run wraps the purge with thread renaming, TaskMonitor bookkeeping and a
 * catch-all for any Throwable. purgeExpiredPackages lists the folder named by PackageExportor and
 * passes each entry to visitAllPackages. visitAllPackages deletes old directories while holding
 * the EmailInstallClientHandler package lock.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.server.consolemanager.requesthandler.EmailInstallClientHandler;
import com.ralrora.scm.server.consolemanager.requesthandler.PackageExportor;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.util.Calendar;
import java.util.TimerTask;
import java.util.logging.Level;

/**
 * this is the task used to purge the expired packages
 * 
 */
public class EmailPackagePurgeTask extends TimerTask  {
    /**
     * Fallback age used whenever the configured purge interval cannot be parsed as an integer.
     */
    public static final int EMAIL_PACKAGE_LIFE = 45; // 45 Days

    public static final long EMAIL_PACKAGE_PURGE_PERIOD = -406967296L;

    public static final String PACKAGE_EXPORT_BASE_DIR =
    		ScmProperties.getServerHome()+File.separator+".."+File.separator+"Inetpub"+File.separator+"EmailInstallPackages";
    
    public void run() {
    	   
        String oldThreadName = Thread.currentThread().getName() ; 
    	Thread.currentThread().setName( "EmailPackagePurgeTask" ) ;
        TaskMonitor.start("EmailPackagePurgeTask");
        try {
            purgeExpiredPackages();
        } catch (Throwable t) {
            ServerLogger.log(this, t);
            TaskMonitor.setError("EmailPackagePurgeTask", t);
        } finally {
            TaskMonitor.stop("EmailPackagePurgeTask");
           	   Thread.currentThread().setName( oldThreadName ) ;
        }
    }
    
    private void purgeExpiredPackages() {
        String packageDir = PackageExportor.PACKAGE_EXPORT_BASE_DIR;
        File pkgDir = new File(packageDir);
        if (!pkgDir.exists()) {
            return;
        }
        File[] packages = pkgDir.listFiles();
        if ( packages != null && packages.length > 0) {
            for (int i=0; i<packages.length; i++) {
                visitAllPackages(packages[i]);
            }
        }
        
    }

    public static  void visitAllPackages(File dir) {
        // Plain files are skipped, and age comes from the folder's last-modified time.
        if(dir.isDirectory()) {
            Calendar calOld = Calendar.getInstance();
        	int span = EMAIL_PACKAGE_LIFE;
        	try{
                 span = Integer.parseInt(ScmProperties.getEmailPackagePurgeInterval());
        	}catch(Exception ex){
        		 span = EMAIL_PACKAGE_LIFE;
        	}

            // With a span of 45, a folder last modified 46 days ago falls before the cutoff and is
            // deleted; one modified 44 days ago is kept.
            calOld.add(Calendar.DATE, -span);
            long timeStamp = calOld.getTimeInMillis();
            long creationTime = dir.lastModified();
            if(timeStamp > creationTime) {
            	// Deleting under the shared lock keeps this from overlapping other code that
            	// synchronizes on the same lock object.
            	synchronized( EmailInstallClientHandler.EMAIL_PACKAGE_LOCK){
            	
    		        // A folder that cannot be deleted stays in place, so the next run tries it
    		        // again.
    		        if (!Utility.deleteDir(dir)){
    		        	ServerLogger.log( Level.INFO, "Not able to purge this package folder " + dir );
    		        	ServerLogger.log( Level.INFO, "Will retry later. " );
    		        } else {
    		        	ServerLogger.log( Level.INFO, "package folder removed: " + dir );
    		        }
            	}
            }
        }
    }
}
