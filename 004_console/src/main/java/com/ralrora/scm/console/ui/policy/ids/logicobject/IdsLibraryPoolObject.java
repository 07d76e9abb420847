/*
 * Manages the shared pool of IDS libraries for the login domain on top of AppliablePolicyPool,
 * always using item type 65. The pool's ObjReference list is filtered to "FwIdsLibrary" targets.
 * initObjInfo builds an id-to-type map that createInfoObject uses to build each IDSObjInfoObject
 * row, and each row then classifies itself as system, custom, stream or unknown. The system
 * library is the reference named "FwSystemIdsLibrary". addSystemLibrary swaps it out and saves the
 * pool through updatePolicyAndLog, while updateSystemLibrary overwrites the library object
 * directly.
 */
package com.ralrora.scm.console.ui.policy.ids.logicobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.FwIdsLibrary;
import com.ralrora.scm.common.configobject.schema.FwIdsLibraryPool;
import com.ralrora.scm.common.configobject.schema.ObjInfo;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.Toolkit;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;

public class IdsLibraryPoolObject extends AppliablePolicyPool  {
    /**
     * Holds only FwIdsLibrary references, keyed by target id. An id missing from the map gives a
     * null target type, which initType turns into UNKNOWN.
     */
    private Map<String, String> refTypeMap;

    public IdsLibraryPoolObject(SemDomain domain) throws ConsoleException {
        super(domain, 65);
        initialize();
    }

    /**
     * Looks up the current system library, which may be null, and removes it under the
     * "FwSystemIdsLibrary" name. It then adds the new library under that same name. It queues an
     * add log and, only if an old library existed, a delete log, and then saves.
     */
    public void addSystemLibrary(IdsLibraryObject newIdsLibraryObject) throws ConsoleException {
        // delete old system library first
        IdsLibraryObject oldSysLib = getSystemIdsLibraryObject();
        deletePolicyObject(oldSysLib, "FwSystemIdsLibrary");

        // add as a copy of newIdsLibraryObject
        FwIdsLibrary newLibrary = newIdsLibraryObject.getFwIdsLibrary();
        addPolicyObject(new IdsLibraryObject(newLibrary), "FwSystemIdsLibrary");
        // Log code 0 records the add, with the new library's version formatted into the localized
        // message.
        addLog(0, newIdsLibraryObject.getId(),
              MessageFormat.format(
                  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsLibraryPoolObject.AddIPSSysLibToSharedPool"),
                    newIdsLibraryObject.getVersion()));
        if (oldSysLib != null) {
            // Log code 1 records removal of the old library, using the version read before it was
            // replaced.
            addLog(1, oldSysLib.getId(),
                  MessageFormat.format(
                      MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsLibraryPoolObject.DelIPSSysLibFromSharedPool"),
                                       oldSysLib.getVersion()));
        }

        // The log entries are already queued in the log list when updatePolicyAndLog runs.
        updatePolicyAndLog();
    }



    /**
     * Writes an updated system library to the DB and logs the update.
     * @param idsLibObj
     * @throws ConsoleException
     */
    public void updateSystemLibrary(IdsLibraryObject idsLibObj) throws ConsoleException {
        // update ObjInfo
        updateObjInfoList(idsLibObj);
        // Sends a single entry for the library's FwIdsLibrary to DataobjectManager in "Overwrite"
        // mode. The pool's own references are not rewritten here.
        ArrayList<DataobjectManager.UpdateObjectEntry> updateList = new ArrayList<DataobjectManager.UpdateObjectEntry>();
        DataobjectManager.UpdateObjectEntry entry = new DataobjectManager.UpdateObjectEntry(idsLibObj.getFwIdsLibrary(), 0);
        updateList.add(entry);
        DataobjectManager.getInstance().updateObject("Overwrite", updateList);
        // Log code 2 marks an update. Only the log list is flushed, through
        // PolicyHandler.updateLog, not the pool.
        addLog(2, idsLibObj.getId(),
              MessageFormat.format(
                  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsLibraryPoolObject.UpdateIPSSysLib"),
                                     idsLibObj.getVersion()));
        PolicyHandler.updateLog(logList);
    }

    /**
     * Builds the reference id to target type map, which createInfoObject uses,
     * before the superclass initializes the ObjInfo list.
     * @throws ConsoleException
     */
    @Override
    protected void initObjInfo(int itemType) throws ConsoleException {
        refTypeMap = getObjReferenceIdTypeMap();
        // Always forwards 65, whatever itemType the caller passed.
        super.initObjInfo(65);
    }

    @Override
    protected ObjInfoObject createInfoObject(int itemType, ObjInfo info, String id) {
        IDSObjInfoObject ids = new IDSObjInfoObject(
            itemType, info, refTypeMap.get(id));
        ids.initType();
        return ids;
    }

    @Override
    protected Vector<ObjReference> getPolicyPoolReferences() {
        Vector<ObjReference> ret = new Vector<ObjReference>();
        if (policyPool != null) {
            Vector<ObjReference> allObjs = ((FwIdsLibraryPool) policyPool).getObjReference();
            for (int i = 0; i < allObjs.size(); i++) {
                ObjReference objRef = allObjs.get(i);
                if (objRef.getTargetType().equalsIgnoreCase("FwIdsLibrary")) {
                    ret.add(objRef);
                }
            }
        }
        return ret;
    }

    @Override
    protected void addPolicyPoolReference(ConfigObject policyPool, ObjReference objRef) {
        ((FwIdsLibraryPool)policyPool).addObjReference(objRef);
    }

    @Override
    protected void createSemPolicyPool() {
        policyPool = new FwIdsLibraryPool();
        domainObjPool.setOptFwIdsLibraryPool((FwIdsLibraryPool) policyPool);
    }

    /**
     * A pool row whose idsType is one of four constants, each also an index into ICONS.
     */
    public static class IDSObjInfoObject extends ObjInfoObject {
        /**
         * Indexed by the idsType constants: 0 stream, 1 system, 2 custom, and 3 unknown, which is
         * null so unknown rows show no icon. The array is an instance field, so each row builds
         * its own three icons.
         */
        private final ImageIcon[] ICONS = {
             new ImageIcon(Toolkit.getDefaultToolkit().getImage(
                           ConsoleMain.class.getResource("ips_exception.gif"))),
             new ImageIcon(Toolkit.getDefaultToolkit().getImage(
                           ConsoleMain.class.getResource("ips_legacy.gif"))),
             new ImageIcon(Toolkit.getDefaultToolkit().getImage(
                           ConsoleMain.class.getResource("ips_custom.gif"))),
             null };
        private static final int STREAM = 0;
        private static final int PACKET_SYSTEM = 1;
        private static final int PACKET_CUSTOM = 2;
        private static final int UNKNOWN = 3;

        private int idsType;

        public IDSObjInfoObject(int itemType, ObjInfo info, String targetType) {
            super(itemType, info, targetType);
        }

        public void initType() {
            // Starts as UNKNOWN, so a null target type, a failed lookup or any other type leaves
            // it there.
            idsType = UNKNOWN;

            if (getTargetType() == null) return;

            if (getTargetType().equals("FwIdsLibrary")) {
                try {
                    FwIdsLibrary idsLib = (FwIdsLibrary) DataobjectManager
                        .getInstance().getObjectByGUID(getTargetType(), getId());
                    // The explicit attribute value wins and the default is used only when it is
                    // null. Zero means custom and any other value means system: 0 gives
                    // PACKET_CUSTOM (2), and 5 gives PACKET_SYSTEM (1).
                    Long l = idsLib.getOptObjAttributes();
                    if(l==null)
                        l = idsLib.getDefObjAttributes();
                    if(l.longValue()==0)
                        idsType = PACKET_CUSTOM;
                    else
                        idsType = PACKET_SYSTEM;
                } catch (ConsoleException ce) {
                    // A failed lookup is logged and swallowed, and the row stays UNKNOWN.
                    LoggerUtilities.logException(ce);
                    idsType = UNKNOWN;
                }
            } else if (this.getTargetType().equals("IdsPolicy")) {
                // An "IdsPolicy" target counts as a stream entry.
                idsType = STREAM;
            }
        }

        public ImageIcon getIcon() {
            return ICONS[idsType];
        }

        /**
         * Method getIDSType
         *
         * @return  an int
         */
        public int getIDSType() {
            return idsType;
        }

        /**
         * Stream entries map to 161 when isQuarantine is true and to 143 otherwise. Every other
         * type, including unknown, maps to 65, the pool's own item type.
         */
        public int getIdsPoolObjectReferenceType(boolean isQuarantine) {
            int type;
            if (idsType == STREAM) {
                type = isQuarantine? 161 :
                    143;
            } else {
                type = 65;
            }
            return type;
        }


        @Override
        public Object getValueAt(int index) {
            switch (index) {
            case 0:
                return getName();
            case 1:
                return getDescription();
            default:
                return super.getValueAt(index);
            }
        }

        @Override
        public Class<?> getValueTypeAt(int index) {
            switch (index) {
            case 0:
                return String.class;
            case 1:
                return String.class;
            default:
                return Integer.class;
            }
        }
    }

    /**
     * Casts policyPool without a null check, so the pool must already exist when initObjInfo runs.
     * If a target id appears twice, the later reference's type overwrites the earlier one.
     */
    private Map<String, String> getObjReferenceIdTypeMap() {
        Map<String, String> map = new HashMap<String, String>();
        Vector <ObjReference> allRef = ((FwIdsLibraryPool)policyPool).getObjReference();
        for (int i = 0; i< allRef.size(); i++) {
          ObjReference ref = allRef.get(i);
          if ((!"FwIdsLibrary".equalsIgnoreCase(ref.getTargetType()))) {
                  continue;
          }
            map.put(ref.getTargetId(), ref.getTargetType());
        }
        return map;
    }

    /*
     * get system library from db
     */
    private FwIdsLibrary getSystemLibraryFromDB() throws ConsoleException {
        if (policyPool != null) {
            ObjReference objRef = ((FwIdsLibraryPool)policyPool).getObjReferenceByTypeAndName("FwIdsLibrary", "FwSystemIdsLibrary");
            if (objRef != null) {
                String id = objRef.getTargetId();
                String type = objRef.getTargetType();
                return (FwIdsLibrary) DataobjectManager.getInstance().getObjectByGUID(type, id);
            }
        }
        return null;
    }

    /**
     * Resolves the domain from the GUID stored in the login information. Each call builds a new
     * pool object rather than reusing one.
     */
    public static IdsLibraryPoolObject getIdsLibraryPoolObject() throws ConsoleException {
        DataobjectManager data = DataobjectManager.getInstance();
        SemDomain domain = (SemDomain) data.getObjectByGUID("SemDomain",
                              data.getLoginInformation().getOptDomainGUID());
        return new IdsLibraryPoolObject(domain);
    }

    /**
     * Compares ids with a fresh read of the system library. Returns false when no system library
     * exists.
     */
    public boolean isSystemLibrary(IdsLibraryObject idsLibObject) throws ConsoleException {
        FwIdsLibrary fwIdsLibrary = getSystemLibraryFromDB();
        return (fwIdsLibrary != null && fwIdsLibrary.getId().equals(idsLibObject.getId()));
    }

    /**
     * Reads the store on every call and wraps the result. Returns null when no system library is
     * referenced.
     */
    public IdsLibraryObject getSystemIdsLibraryObject() throws ConsoleException {
        FwIdsLibrary fwIdsLibrary = getSystemLibraryFromDB();
        if (fwIdsLibrary != null) {
            return new IdsLibraryObject(fwIdsLibrary);
        } else {
            return null;
        }
    }

}
