package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.PhysicalFile;

import java.util.Hashtable;

/**
 * This is the Physical File class.
 */
public class PhysicalFileObject extends AbstractUIObject {
    private Hashtable<String, PhysicalFile> newPhysicalFiles;
    private Hashtable<String, PhysicalFile> removedPhysicalFiles;

    /**
     * This method returns the new physical file list.
     * @return the new physical files.
     */
    public Hashtable<String, PhysicalFile> getNewPhysicalFileList() {
        // Returns a shallow copy, so callers can change the table without affecting this object,
        // but the PhysicalFile values are shared.
        @SuppressWarnings("unchecked")
		Hashtable<String, PhysicalFile> tempPhysicalFileList = (newPhysicalFiles == null) ? null : (Hashtable<String, PhysicalFile>)newPhysicalFiles.clone();
        return tempPhysicalFileList;
    }

    /**
     * This method returns the removed physical file list.
     * @return the removed physical files.
     */
    public Hashtable<String, PhysicalFile> getRemovedPhysicalFileList() {
        @SuppressWarnings("unchecked")
		Hashtable<String, PhysicalFile> tempPhysicalFileList = (removedPhysicalFiles == null) ? null : (Hashtable<String, PhysicalFile>)removedPhysicalFiles.clone();
        return tempPhysicalFileList;
    }

    /**
     * This method sets the new Physical File List.
     * @param newPhysicalFiles the new physical files.
     */
    @SuppressWarnings("unchecked")
    public void setNewPhysicalFileList(Hashtable<String, PhysicalFile> newPhysicalFiles) {
        // Null is kept as null instead of an empty table; the getters then return null as well.
        if(newPhysicalFiles == null) {
            this.newPhysicalFiles = null;
        } else {
            this.newPhysicalFiles = (Hashtable<String, PhysicalFile>)newPhysicalFiles.clone();
        }

    }

    /**
     * This method sets the removed Physical File List.
     * @param removedPhysicalFiles the removed physical files.
     */
    @SuppressWarnings("unchecked")
    public void setRemovedPhysicalFileList(Hashtable<String, PhysicalFile> removedPhysicalFiles) {
        if(removedPhysicalFiles == null) {
            this.removedPhysicalFiles = null;
        } else {
            this.removedPhysicalFiles = (Hashtable<String, PhysicalFile>)removedPhysicalFiles.clone();
        }
    }

    /**
     * This method returns true if the update is needed.
     * @return true if there are new or removed physical files.
     */
    public boolean isUpdateNeeded(){
        // Null and empty tables both count as no change.
        return (newPhysicalFiles != null && newPhysicalFiles.size() > 0)
               || (removedPhysicalFiles != null && removedPhysicalFiles.size() > 0);
    }
}
