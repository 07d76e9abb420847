package com.ralrora.scm.util;

import com.ralrora.scm.common.configobject.schema.ClientFeature;
import com.ralrora.scm.common.configobject.schema.EnabledClientFeatures;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * It's designed to clean up the content file in case some features don't need it.
 *
 */
public class ContentFileCleaner {

    /**
     * Starts as true and is overwritten by every cleanup call before any file is touched.
     */
    private boolean needToDeleteContentsForThisFeature = true;
    private List<String> contentFiles;
    private List<String> requiredFeatures;
    private List<String> unwantedContents;
    
    /**
     * 
     * @param contentFiles is a string array of the content files that will be deleted in case the required feature is not available.
     * @param requiredFeatures is a string array of the feature name that can be found in enabled.features. So in case it exist, it will not do the clean up.
     */
    public ContentFileCleaner(String[] contentFiles, String[] requiredFeatures) {
        // Arrays.asList wraps the caller's array without copying, so later changes to that array
        // show through. A null array throws NullPointerException.
        this.contentFiles = Arrays.asList(contentFiles);
        this.requiredFeatures = Arrays.asList(requiredFeatures);
    }
    
    /**
     * 
     * @param contentFiles is a string array of the content files that will be deleted in case the required feature is not available.
     * @param requiredFeatures is a string array of the feature name that can be found in enabled.features. So in case it exist, it will not do the clean up.
     * @param unwantedContents is a string array of the unwanted contents file name.
     */
    public ContentFileCleaner(String[] contentFiles, String[] requiredFeatures, String[] unwantedContents) {
        this.contentFiles = Arrays.asList(contentFiles);
        this.requiredFeatures = Arrays.asList(requiredFeatures);
        this.unwantedContents = Arrays.asList(unwantedContents);
    }
    
    /**
     * Deletes the unwanted contents and, if no required feature is enabled, the content files.
     * Returns whether the content files had to be deleted.
     */
    public boolean cleanup(EnabledClientFeatures enabledFeatures) {
        // The decision must be stored first, because cleanupContentFiles reads the field instead
        // of taking a parameter.
        this.needToDeleteContentsForThisFeature = checkFeatures(enabledFeatures);
        cleanupContentFiles();
        return needToDeleteContentsForThisFeature;
    }
    
    /**
     * Returns false as soon as one enabled feature matches a required name, ignoring case. A null
     * feature set, an empty one or no match returns true.
     */
    public boolean checkFeatures(EnabledClientFeatures enabledFeatures){
        System.out.println("ContentFileCleaner> checkFeatures>> Check content file for enabled client features......");
        Vector<ClientFeature> clientFeatures = null;
        
        boolean needDelete = true;

        if(null != enabledFeatures){
            clientFeatures = enabledFeatures.getClientFeature();
        }
        
        if(null != clientFeatures)
        {
            for(ClientFeature clientFeature : clientFeatures){
                // The break below leaves only the name loop; this check stops the feature loop on
                // the next pass.
                if(false == needDelete){
                    //Check if we already got a feature that stop the deletion of content file, then exit by returning false.
                    return needDelete;
                }
                
                if(clientFeature.getOptEnabled()){
                    for(String featureName : requiredFeatures){
                        if(featureName.equalsIgnoreCase(clientFeature.getFeatureName())){
                            System.out.println("ContentFileCleaner> checkFeatures>> Content file(s) is required for " + featureName );
                            needDelete = false;
                            break;
                        }
                    }
                }
            }
            return needDelete;
        }
        System.out.println("ContentFileCleaner> checkFeatures>> No client feature enabled, will delete all content file(s).");
        return needDelete;
    }
    
    private void cleanupContentFiles(){
        System.out.println("ContentFileCleaner> cleanupContentFiles>> Start to clean up content file ......");
        
        // some contents are unwanted. we should delete them at first. 
        if (unwantedContents != null) {
            for (String file : unwantedContents) {
                if (Utility.deleteFile(file)) System.out.println("ContentFileCleaner> cleanupContentFiles>> Deleted unwanted content file: " + file);
            }
        }
        if (!needToDeleteContentsForThisFeature) System.out.println("ContentFileCleaner> cleanupContentFiles>> No need to delete any content file.");
        else {
            for (String file : contentFiles) {
                if (Utility.deleteFile(file)) System.out.println("ContentFileCleaner> cleanupContentFiles>> Deleted content file: " + file);
            }
        }   
    }
    
    public static class ContentFileCleanerWorker {
    	private ContentFileCleaner[] cleaners;
    	private EnabledClientFeatures enabledFeatures;
    	public ContentFileCleanerWorker(ContentFileCleaner[] cleaners,EnabledClientFeatures enabledFeatures) {
		    // Copies only the array; the cleaners themselves stay shared with the caller.
		    this.cleaners = (cleaners == null) ? null:cleaners.clone();
    		this.enabledFeatures = enabledFeatures;
    	}
    	
    	public void startWork() {
    		if (null == cleaners) return;
    		for(ContentFileCleaner cleaner : cleaners) {
        		cleaner.cleanup(enabledFeatures);
        	}
    	}
    }
    
}
