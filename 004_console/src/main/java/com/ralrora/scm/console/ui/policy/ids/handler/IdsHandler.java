/*
 * Reads, for the console, the IDS libraries referenced by the current domain and the signature
 * blocks of one library, wrapping each schema object in its console logic object. Both methods
 * return a new list in source order. The list is empty when the optional pool or block array is
 * absent. The two calls are independent; getIdsSignatureBlocks takes the schema library itself,
 * not its wrapper.
 */
package com.ralrora.scm.console.ui.policy.ids.handler;

import com.ralrora.scm.common.configobject.schema.FwIdsLibrary;
import com.ralrora.scm.common.configobject.schema.FwIdsLibraryPool;
import com.ralrora.scm.common.configobject.schema.IdsSignatureBlock;
import com.ralrora.scm.common.configobject.schema.IdsSignatureBlockArray;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsLibraryObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsSignatureBlockObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

import java.util.ArrayList;
import java.util.Vector;

/**
 * This class reads the IDS libraries and their signature blocks.
 */
public class IdsHandler
{
    public static final String PREDEFINED = "PREDEFINED";
    public static final String USER_DEFINED = "USER_DEFINED";

    /*
     * Get all the ids libraries in current domain
     */
    public static ArrayList<IdsLibraryObject> getFwIdsLibraries() throws ConsoleException
    {
        ArrayList<IdsLibraryObject> idsLibraries = new ArrayList<IdsLibraryObject>();

        // The domain's object pool holds only references. Each library is fetched by target type
        // and GUID from the DataobjectManager and cast to FwIdsLibrary, so every referenced object
        // must be a library.
        SemDomain currentDomain = DataobjectManager.getInstance().getCurrentSemDomain();
        ObjectPool objectPool = currentDomain.getObjectPool();

        FwIdsLibraryPool idsPool = objectPool.getOptFwIdsLibraryPool();

        if (idsPool != null)
        {
            Vector<ObjReference> objReferences = idsPool.getObjReference();
            int count = objReferences.size();

            for (int i = 0; i < count; i++)
            {
                ObjReference objRef = objReferences.get(i);
                String id = objRef.getTargetId();
                String type = objRef.getTargetType();

                FwIdsLibrary idsLibrary = (FwIdsLibrary) DataobjectManager.getInstance().getObjectByGUID(type, id);

                IdsLibraryObject idsLibraryObject = new IdsLibraryObject(idsLibrary);
                idsLibraries.add(idsLibraryObject);
            }

        }

        return idsLibraries;
    }
    /**
     * fwIdsLibrary is dereferenced at once, so it must not be null. Each block is wrapped in order
     * with no filtering.
     */
    public static ArrayList<IdsSignatureBlockObject> getIdsSignatureBlocks(FwIdsLibrary fwIdsLibrary)
    {
        ArrayList<IdsSignatureBlockObject> idsSignatureBlocks = new ArrayList<IdsSignatureBlockObject>();

        IdsSignatureBlockArray blockArray = fwIdsLibrary.getIdsSignatureBlockArray();
        if (blockArray != null)
        {
            Vector<IdsSignatureBlock> sigBlocks = blockArray.getIdsSignatureBlock();
            int count = sigBlocks.size();

            for (int i = 0; i < count; i++)
            {
                IdsSignatureBlock block = sigBlocks.get(i);
                IdsSignatureBlockObject sigBlockObject = new IdsSignatureBlockObject(block);
                idsSignatureBlocks.add(sigBlockObject);
            }

        }

        return idsSignatureBlocks;

    }

}
