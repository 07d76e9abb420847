/*
 * Wraps an OpPermissionList so the policy UI can treat its four access vectors as one flat table,
 * in the order registry, file, process, module, turning flat row indexes into per-vector indexes
 * and back. The process vector holds two groups: launch entries, marked by a non-null
 * OptOpCreateProcess, kept first, then terminate entries. launchProcessCount, counted once in the
 * constructor, marks the boundary between them. Launch additions are inserted at that boundary
 * while terminate additions are appended, and each launch removal lowers the count, so callers
 * must use the launch or terminate method that matches the entry's group.
 */
package com.ralrora.scm.console.ui.policy.osprotect.logicobject;

import com.ralrora.scm.common.configobject.schema.OpFileAccess;
import com.ralrora.scm.common.configobject.schema.OpModuleAccess;
import com.ralrora.scm.common.configobject.schema.OpPermissionList;
import com.ralrora.scm.common.configobject.schema.OpProcessAccess;
import com.ralrora.scm.common.configobject.schema.OpRegistryAccess;
import com.ralrora.scm.console.logicobject.AbstractUIObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class OpPermissionListObject extends AbstractUIObject {
    /**
     * Schema object that every accessor reads and writes directly; this wrapper keeps no separate
     * copy of the entries.
     */
    private OpPermissionList permissionList;

    // Number of process access entries that have an OptOpCreateProcess element;
    // these are kept at the start of the process access list
    private int launchProcessCount;

    public OpPermissionListObject(OpPermissionList permissionList){
        this.permissionList = permissionList;
        // Must run after the field is set, since the count is read from this list's process
        // vector.
        this.initializeLaunchProcessCount();
    }

    public OpPermissionList getOpPermissionList(){
        return this.permissionList;
    }


    /**
     * Collects names in flat table order, registry then file then process then module; duplicate
     * names are kept, and an empty vector adds nothing.
     */
    public static List<String> getAllPermissionNames(OpPermissionList pList){
        List<String> names = new ArrayList<String>();
        for(int i=0;i<pList.getOpRegistryAccessCount();i++){
            names.add(pList.getOpRegistryAccess(i).getName());
        }
        for(int i=0;i<pList.getOpFileAccessCount();i++){
            names.add(pList.getOpFileAccess(i).getName());
        }
        for(int i=0;i<pList.getOpProcessAccessCount();i++){
            names.add(pList.getOpProcessAccess(i).getName());
        }
        for(int i=0;i<pList.getOpModuleAccessCount();i++){
            names.add(pList.getOpModuleAccess(i).getName());
        }
        return names;
    }

    /******************** Modify Registry Access ****************************/
    public int addOpRegistryAccess(OpRegistryAccess regAccess){
        this.permissionList.addOpRegistryAccess(regAccess);
        // Registry rows come first in the flat table, so the vector index of the appended entry is
        // also its row index.
        return this.getOpRegistryAccessCount()-1; // return index
    }

    public int getOpRegistryAccessCount(){
        return this.permissionList.getOpRegistryAccessCount();
    }

    public Vector<OpRegistryAccess> getOpRegistryAccess(){
        return this.permissionList.getOpRegistryAccess();
    }

    public OpRegistryAccess getOpRegistryAccess(int index){
        return this.permissionList.getOpRegistryAccess(index);
    }

    public void setOpRegistryAccess(int index, OpRegistryAccess regAccess){
        this.permissionList.setOpRegistryAccess(index, regAccess);
    }

    public void removeOpRegistryAccess(OpRegistryAccess regAccess){
        this.permissionList.removeOpRegistryAccess(regAccess);
    }

    public int indexOfOpRegistryAccess(OpRegistryAccess regAccess){
        return this.getOpRegistryAccess().indexOf(regAccess);
    }


    /******************** Modify File Access ****************************/
    public int addOpFileAccess(OpFileAccess fileAccess){
        this.permissionList.addOpFileAccess(fileAccess);
        // Appended file entries sit after all registry rows: with 2 registry entries and 3 file
        // entries after the add, the row is 2 + 3 - 1 = 4.
        return this.getOpRegistryAccessCount() + this.getOpFileAccessCount() - 1; // return index
    }

    public int getOpFileAccessCount(){
        return this.permissionList.getOpFileAccessCount();
    }

    public Vector<OpFileAccess> getOpFileAccess(){
        return this.permissionList.getOpFileAccess();
    }

    public OpFileAccess getOpFileAccess(int index){
        return this.permissionList.getOpFileAccess(index);
    }

    public void setOpFileAccess(int index, OpFileAccess fileAccess){
        // Turns a flat row into a file vector index by skipping the registry rows, e.g. row 4 with
        // 2 registry entries is file index 2.
        this.permissionList.setOpFileAccess(index - this.getOpRegistryAccessCount(), fileAccess);
    }

    public void removeOpFileAccess(OpFileAccess fileAccess){
        this.permissionList.removeOpFileAccess(fileAccess);
    }

    public int indexOfOpFileAccess(OpFileAccess fileAccess){
        // The result is a position in the file vector alone, not a flat row, and is -1 when the
        // entry is absent.
        return this.getOpFileAccess().indexOf(fileAccess);
    }



    /******************** Modify Process Access ****************************/

    public int addLaunchProcessAccess(OpProcessAccess processAccess){
        // Inserting at launchProcessCount places the entry right after the existing launch entries
        // and before the first terminate entry, which keeps the launch group at the front.
        this.insertOpProcessAccess(launchProcessCount, processAccess);
        launchProcessCount++;
        // the new entry is after the last launch process
        return this.getOpRegistryAccessCount() + this.getOpFileAccessCount() + launchProcessCount - 1; // return index
    }

    public int getLaunchProcessAccessCount(){
        return launchProcessCount;
    }

    public Vector<OpProcessAccess> getLaunchProcessAccess(){
        Vector<OpProcessAccess> allProcess = this.getOpProcessAccess();
        allProcess.setSize(launchProcessCount);
        return allProcess;
    }

    public OpProcessAccess getLaunchProcessAccess(int index){
        return this.getOpProcessAccess(index);
    }


    public void setLaunchProcessAccess(int index, OpProcessAccess processAccess){
        // Subtracting the registry and file rows gives an index into the whole process vector,
        // whose launch entries start at 0.
        this.setOpProcessAccess(index - this.getOpRegistryAccessCount() - this.getOpFileAccessCount(), processAccess);
    }

    public void removeLaunchProcessAccess(OpProcessAccess processAccess){
        this.removeOpProcessAccess(processAccess);
        // Decremented without any check, so the entry passed must be one of the launch entries or
        // the boundary drifts.
        launchProcessCount--;
    }

    public int indexOfLaunchProcessAccess(OpProcessAccess processAccess){
        return this.getLaunchProcessAccess().indexOf(processAccess);
    }

    /**** terminate process **** */

    public int addTerminateProcessAccess(OpProcessAccess processAccess){
        this.addOpProcessAccess(processAccess);
        // Terminate entries are appended, so the new row is the last process row: with 2 registry,
        // 3 file and 2 process entries after the add, 2 + 3 + 2 - 1 = 6.
        return this.getOpRegistryAccessCount() + this.getOpFileAccessCount() + this.getOpProcessAccessCount() - 1; // return index
    }

    public int getTerminateProcessAccessCount(){
        // Everything in the process vector past the launch group counts as terminate.
        return this.getOpProcessAccessCount() - launchProcessCount;
    }

    public List<OpProcessAccess> getTerminateProcessAccess(){
        Vector<OpProcessAccess> allProcess = this.getOpProcessAccess();
        // subList returns a view backed by the vector, from the boundary to the end; it is empty
        // when every process entry is a launch entry.
        return allProcess.subList(launchProcessCount, allProcess.size());
    }

    public OpProcessAccess getTerminateProcessAccess(int index){
        // Here index counts from the first terminate entry, unlike setTerminateProcessAccess,
        // which takes a flat row.
        return this.getOpProcessAccess(index+launchProcessCount);
    }


    public void setTerminateProcessAccess(int index, OpProcessAccess processAccess){
        // Same flat-row conversion as the launch setter; e.g. row 6 with 2 registry and 3 file
        // entries writes process index 1.
        this.setOpProcessAccess(index - this.getOpRegistryAccessCount() - this.getOpFileAccessCount(), processAccess);
    }

    public void removeTerminateProcessAccess(OpProcessAccess processAccess){
        // The launch count is left alone because terminate entries lie after the boundary.
        this.removeOpProcessAccess(processAccess);
    }

    public int indexOfTerminateProcessAccess(OpProcessAccess processAccess){
        // Position relative to the first terminate entry, or -1 when absent.
        return this.getTerminateProcessAccess().indexOf(processAccess);
    }


    /******************** Modify Module Access ****************************/
    public int addOpModuleAccess(OpModuleAccess moduleAccess){
        this.permissionList.addOpModuleAccess(moduleAccess);
        // Module rows close the flat table, so the new row is the sum of all four counts minus
        // one.
        return this.getOpRegistryAccessCount() + this.getOpFileAccessCount() + this.getOpProcessAccessCount() + this.getOpModuleAccessCount() - 1; // return index
    }

    public int getOpModuleAccessCount(){
        return this.permissionList.getOpModuleAccessCount();
    }

    public Vector<OpModuleAccess> getOpModuleAccess(){
        return this.permissionList.getOpModuleAccess();
    }

    public OpModuleAccess getOpModuleAccess(int index){
        return this.permissionList.getOpModuleAccess(index);
    }

    public void setOpModuleAccess(int index, OpModuleAccess moduleAccess){
        // Skips the registry, file and process rows, launch and terminate alike, to reach the
        // module vector index.
        this.permissionList.setOpModuleAccess(index - this.getOpRegistryAccessCount() - this.getOpFileAccessCount() - this.getOpProcessAccessCount(), moduleAccess);
    }

    public void removeOpModuleAccess(OpModuleAccess moduleAccess){
        this.permissionList.removeOpModuleAccess(moduleAccess);
    }

    public int indexOfOpModuleAccess(OpModuleAccess moduleAccess){
        return this.getOpModuleAccess().indexOf(moduleAccess);
    }

    /*************************** Internal ***************************/
    private void addOpProcessAccess(OpProcessAccess processAccess){
        this.permissionList.addOpProcessAccess(processAccess);
    }

    private int getOpProcessAccessCount(){
        return this.permissionList.getOpProcessAccessCount();
    }

    private Vector<OpProcessAccess> getOpProcessAccess(){
        return this.permissionList.getOpProcessAccess();
    }

    private OpProcessAccess getOpProcessAccess(int index){
        return this.permissionList.getOpProcessAccess(index);
    }

    private void setOpProcessAccess(int index, OpProcessAccess processAccess){
        this.permissionList.setOpProcessAccess(index, processAccess);
    }

    private void removeOpProcessAccess(OpProcessAccess processAccess){
        this.permissionList.removeOpProcessAccess(processAccess);
    }


    // Adding entry at the specified index
    // and move the old entries down one row
    private void insertOpProcessAccess(int index, OpProcessAccess processAccess){
        // When index equals the count, for example when no terminate entries exist yet, the entry
        // simply goes at the end.
        if(index == this.getOpProcessAccessCount()){
            // adding just need to append to the end
            this.addOpProcessAccess(processAccess);
        }else{
            // move the last entry into the new row
            this.addOpProcessAccess(this.getOpProcessAccess(this.getOpProcessAccessCount()-1));
            // shift each entry down one row until index is reached
            for(int i=this.getOpProcessAccessCount()-2;i>=index;i--){
                // Walks from the back so each entry is copied before it is overwritten; inserting
                // X at 1 in [A,B,C] goes [A,B,C,C], [A,B,B,C], then [A,X,B,C].
                this.setOpProcessAccess(i+1, this.getOpProcessAccess(i));
            }
            // now put the new element into the index
            this.setOpProcessAccess(index, processAccess);
        }
    }



    private void initializeLaunchProcessCount(){
        // Counts every entry with an OptOpCreateProcess element; the count is a valid boundary
        // only if those entries already sit at the front of the vector.
        for(OpProcessAccess opProcessAccess:this.getOpProcessAccess()){
            if(opProcessAccess.getOptOpCreateProcess() != null){
                launchProcessCount++;
            }
        }
    }

}
