/*
 * Builds console wrappers for every host integrity template library referenced from the global
 * object pool of a SemConfigRoot. The constructor calls initialize at once, which creates and
 * attaches an empty global object pool and library pool when the root lacks them. It then loads
 * each referenced library by target id through DataobjectManager, and lookups scan the wrapped
 * list by platform.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.GlobalObjectPool;
import com.ralrora.scm.common.configobject.schema.HiReqTemplateLibrary;
import com.ralrora.scm.common.configobject.schema.HiReqTemplateLibraryPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

import java.util.ArrayList;
import java.util.List;

public class HostIntegrityTemplateLibraryPool extends AbstractUIObject{
    
    private SemConfigRoot configRoot;
    private HiReqTemplateLibraryPool hiPool;
    private List<HostIntegrityTemplateLibraryObject> hiTemplibObjList = new ArrayList<HostIntegrityTemplateLibraryObject>();
    
    public HostIntegrityTemplateLibraryPool(SemConfigRoot configRoot) throws ConsoleException{
        this.configRoot = configRoot;
        initialize();
    }
    
    /**
     * Each call builds a new pool from the root returned by DataobjectManager, so wrappers are not
     * shared between calls.
     */
    public static HostIntegrityTemplateLibraryPool getHiReqTemplateLibraryPool() throws ConsoleException{
        return new HostIntegrityTemplateLibraryPool(DataobjectManager.getInstance().getSemConfigRoot(true));
    }
    
    public HostIntegrityTemplateLibraryObject getHiTemplateLibraryObj(String platform){
        // Platform comparison ignores case and the first match in reference order wins; the result
        // is null when no library has that platform.
        for(HostIntegrityTemplateLibraryObject tempObj : hiTemplibObjList){
            if(tempObj.getPlatform().equalsIgnoreCase(platform))
                return tempObj;
        }
        return null;
    }
    
    private void initialize() throws ConsoleException{
        GlobalObjectPool globalObjPool = configRoot.getOptGlobalObjectPool();
        // Creating missing pools here changes the passed-in root, so it holds both pools after
        // construction.
        if( globalObjPool == null ){
            globalObjPool = new GlobalObjectPool();
            configRoot.setOptGlobalObjectPool(globalObjPool);
        }
        
        hiPool = globalObjPool.getOptHiReqTemplateLibraryPool();
        if( hiPool == null ){
            hiPool = new HiReqTemplateLibraryPool();
            globalObjPool.setOptHiReqTemplateLibraryPool(hiPool);
        }
        
        for(ObjReference obj : hiPool.getObjReference()){
            HiReqTemplateLibrary lib = DataobjectManager.getInstance().getHiReqTemplateLibrary(obj.getTargetId());
            hiTemplibObjList.add(new HostIntegrityTemplateLibraryObject(lib));
        }
    }
}
