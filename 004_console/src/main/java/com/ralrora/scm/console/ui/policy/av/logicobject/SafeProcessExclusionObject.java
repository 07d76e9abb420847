/*
 * Keeps the editable list of safe-process exclusions for a policy, indexed by file name. The
 * constructor loads schema SafeProcessName entries into a map, and the table UI reads them as
 * rows. Add, edit and delete keep each file name unique in the map, and getCustomProcessList then
 * rebuilds a schema list from whatever the map holds.
 */
package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.schema.SafeProcessExclusionList;
import com.ralrora.scm.common.configobject.schema.SafeProcessName;
import com.ralrora.scm.console.logicobject.TableRow;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

public class SafeProcessExclusionObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public static class DuplicateObjectException extends Exception {

        private static final long serialVersionUID = 1L;

        public DuplicateObjectException() {
            super();
        }

        public DuplicateObjectException(String desc) {
            super(desc);
        }

        public DuplicateObjectException(Throwable t) {
            super(t);
        }
    };

    /**
     * The key is the entry's file name at insertion time, and editSafeProcessName keeps key and
     * entry name in step. Iteration order is not defined, so rows and the rebuilt list may come
     * out in any order.
     */
    private HashMap<String, SafeProcessName> objMap;

    public SafeProcessExclusionObject(Vector<SafeProcessName> list) {
        objMap = new HashMap<String, SafeProcessName>();
        objMap.clear();
        if (null != list) {
            // Input entries with the same file name collapse: the later one replaces the earlier.
            for (SafeProcessName item : list) {
                objMap.put(item.getFileName(), item);
            }
        }
    }

    public SafeProcessExclusionList getCustomProcessList() {
        SafeProcessExclusionList spel = new SafeProcessExclusionList();
        for (SafeProcessName item : objMap.values()) {
            spel.addSafeProcessName(item);
        }
        return spel;
    }

    public Vector<TableRow> getRows() {
        Vector<TableRow> rows = new Vector<TableRow>();
        if (!objMap.isEmpty()) {
            for (SafeProcessName item : objMap.values()) {
                rows.add(new SafeProcessNameObject(item));
            }
        }
        return rows;
    }

    public SafeProcessNameObject addSafeProcessName(String filename) throws DuplicateObjectException,
            IllegalArgumentException {
        if (filename == null || filename.length() == 0) {
            throw new IllegalArgumentException("Filename is null or empty");
        }
        // Lookup is case-sensitive, so "a.exe" and "A.exe" count as different entries.
        SafeProcessName takenObject = objMap.get(filename);
        if (takenObject != null) {
            throw new DuplicateObjectException();
        } else {
            SafeProcessName safeProcessName = new SafeProcessName();
            safeProcessName.setFileName(filename);
            objMap.put(filename, safeProcessName);
            return new SafeProcessNameObject(safeProcessName);
        }
    }

    public void editSafeProcessName(SafeProcessName current, String filename) throws DuplicateObjectException,
            IllegalArgumentException {
        if (current == null || filename == null || filename.length() == 0) {
            throw new IllegalArgumentException("Filename is null or empty");
        }
        SafeProcessName takenObject = objMap.get(filename);
        if (takenObject != null) {
            // Identity check: renaming an entry to its own current name does nothing, while a name
            // held by another entry is rejected.
            if (takenObject == current) {
                // name unchanged, nothing to do
                return;
            }
            throw new DuplicateObjectException();
        }
        // Removal uses the old name before it is overwritten, so the map does not keep a stale key
        // for this entry.
        objMap.remove(current.getFileName());
        current.setFileName(filename);
        objMap.put(filename, current);
    }

    public void deleteSafeProcessName(String filename) {
        if (null != filename)
            objMap.remove(filename);
    }
}
