/*
 * Imports a configuration object into the current domain by copying it, giving every id-bearing
 * object in the copy a fresh GUID, and pointing its references at objects that exist here. The
 * public importObject clears the per-call pools and runs the private importObject, which copies
 * the object and walks it with reinitializeObject. That walk records old-to-new ids, creates any
 * missing physical files and resolves each reference to a private or shared pool object, asking
 * the user through ImportingDlg when a shared name already exists. replaceReferenceId then swaps
 * old ids for new ones in the serialized XML and parses it back. setObjReferencePool and
 * setPhysicalFiles must be called before importing. A cancel in the dialog is sticky, so every
 * later call on this handler returns null.
 */
package com.ralrora.scm.console.handler;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.FwNetworkHostGroupPool;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfacePool;
import com.ralrora.scm.common.configobject.schema.FwNetworkServicePool;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.hi.library.ObjReference;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.SymantecMessageDigest;
import com.ralrora.scm.util.Utility;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.xml.sax.SAXException;

public class ImportConfigObjHandler extends AbstractHandler {
    /**
     * Old id to new GUID for the current public importObject call, cleared at its start;
     * reinitializeObject fills it and replaceReferenceId uses it to rewrite ids as text.
     */
    private final Map<String, String> washedIdPool = new HashMap<>();
    /**
     * New GUID back to the old id; it is never cleared, so it accumulates across calls, and
     * replaceReferenceId uses it to key newObjSet by the exported id.
     */
    private final Map<String, String> washedIdReversePool = new HashMap<>();
    /**
     * Copies produced by the private importObject; replaceReferenceId serializes and rewrites each
     * of them. Cleared at the start of every public call.
     */
    private final Set<ConfigObject> washedObjPool = new HashSet<>();
    /**
     * Objects already visited by reinitializeObject in this call, so an object reached twice is
     * not initialized or given an id a second time.
     */
    private final Set<ConfigObject> washedItemPool = new HashSet<>();
    /**
     * Exported top-level objects keyed by the id references point to; set through
     * setObjReferencePool and read whenever reinitializeObject meets a reference.
     */
    private Map<String, TopLevelObject> objReferencePool;
    /**
     * Local files keyed by file name, set through setPhysicalFiles; looked up by the file name of
     * a referenced PhysicalFile when that file must be created here.
     */
    private Hashtable<String, File> importedPhysicalFiles;
    /**
     * Sticky cancel flag set when the user cancels ImportingDlg; each step checks it first so the
     * recursion unwinds and the import returns null.
     */
    private boolean isCanceled = false;
    /**
     * New GUID of the most recently reinitialized AvPolicy; later references to admin-defined
     * scans get it as their owner, which relies on the policy being visited before its scan
     * references.
     */
    private String ownerId = "";

    //maps already imported shared pool object ids to their new ids
    private final Map<String,  String> importedPoolObjectMap = new HashMap<>();


    /**
     * Returns the rewritten copy of obj, or null if the import was cancelled. Other rewritten
     * top-level objects from the washed pool are put into newObjSet keyed by their exported id.
     * The id pools are cleared first so ids from a previous call are not reused, but the reverse
     * pool and the shared-pool map carry over.
     */
    public ConfigObject importObject(final ConfigObject obj, final Map<String, TopLevelObject> newObjSet) throws Exception {
        if (isCanceled) return null;

        washedIdPool.clear();
        washedObjPool.clear();
        washedItemPool.clear();
        // Copy and re-id first; the textual rewrite below needs washedIdPool fully populated.
        ConfigObject newObj = importObject(obj);


        newObj = replaceReferenceId(newObj, newObjSet);

        return newObj;
    }

    /**
     * Copies obj through PolicyHandler.getCopyOfObj, so the caller's object is not the one whose
     * ids are changed, then re-ids the copy and records it for the rewrite pass.
     */
    private ConfigObject importObject(final ConfigObject obj) throws ConsoleException {
        if (isCanceled) return null;

        final ConfigObject newObj = PolicyHandler.getCopyOfObj(obj);

        reinitializeObject(newObj);

        // Checked again because the user may cancel a dialog raised deep inside
        // reinitializeObject.
        if (isCanceled) return null;

        // we don't need to change washedIdPool here because we have already changed it in
        // ImportConfigObjHandler.reinitializeObject
        washedObjPool.add(newObj);

        return newObj;
    }

    /**
     * Recursive depth-first walk. The object's own id is handled first, then embedded XML,
     * library-level file references, schema references, and finally the children. Because a parent
     * is done before its children, an AvPolicy's new id is already in ownerId when scan references
     * below it are reached.
     */
    private void reinitializeObject(final ConfigObject obj) throws ConsoleException {
        if (isCanceled) return;

        // The visited check must come before init and id generation, or a shared node would get a
        // second id.
        if (washedItemPool.contains(obj)) return;

        washedItemPool.add(obj);

        obj.init();

        try {
            // Found by reflection because not every ConfigObject has getId/setId;
            // NoSuchMethodException leaves such objects without a new id and without an error.
            Method method = obj.getClass().getMethod("getId");
            String oldID = (String) method.invoke(obj);
            String newID = washedIdPool.get(oldID);

            // An old id already in the pool keeps the object's id unchanged here; only an unseen
            // id gets a fresh GUID. For example, two nodes with id A in one tree: the first gets B
            // and records A→B, and the second is left as A.
            if (newID == null) {
                method = obj.getClass().getMethod("setId", String.class);
                newID = new GUIDGenerator().getGUIDString();
                method.invoke(obj, newID);
                // The new AvPolicy id is remembered so referenced scans can be re-owned below.
                if (obj.getObjectTypeName().equalsIgnoreCase("AvPolicy")) {
                    //notice: when we re-generate a new id for avpolicy, we need to change the owner id in scan too.
                    ownerId = newID;
                }

                // Both directions are recorded: forward for the text rewrite, reverse for keying
                // newObjSet by the exported id.
                washedIdPool.put(oldID, newID);
                washedIdReversePool.put(newID, oldID);
            }

        } catch (NoSuchMethodException e) {
        } catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }

        // re-generate the ids inside unknown content
        if (obj instanceof UnknownContent) {
            final UnknownContent unknown = (UnknownContent) obj;
            try {
                final ConfigObject subObj = (ConfigObject) AbstractSchema.readXML(unknown.getContent());
                reinitializeObject(subObj);
                unknown.setConent(subObj.getBytes());
            } catch (SAXException e) {
                LoggerUtilities.logException(e);
                throw new ConsoleException(e);
            } catch (IOException e) {
                LoggerUtilities.logException(e);
                throw new ConsoleException(e);
            } catch (ValidationException e) {
                LoggerUtilities.logException(e);
                throw new ConsoleException(e);
            }
        }

        // The library ObjReference type is not statically related to ConfigObject, hence the cast
        // through Object. Its target id is reused as the physical file id, and the exported object
        // it names must be a PhysicalFile.
        if ((Object) obj instanceof ObjReference) {
            //make sure the referenced physical file exists, the reference id is used as the physical file id.
            final ObjReference refer = (ObjReference) (Object) obj;
            String referId = refer.getTargetId();

            PhysicalFile referredObj = null;
            if (this.objReferencePool.containsKey(referId)) {
                referredObj = (PhysicalFile) this.objReferencePool.get(referId);
            }

            // A reference whose target was not exported aborts the import.
            if (referredObj == null) {
                //referenced object is missing from the export
                throw new ConsoleException(ErrorCode.OBJECT_NOT_FOUND);
            }

            String referredFileName = referredObj.getFileName();
            DataobjectManager dataManager = DataobjectManager.getInstance();
            boolean isSamePhysicalFileID = false;
            // A lookup that throws OBJECT_NOT_FOUND just means the file is absent here; any other
            // lookup error is rethrown.
            try {
                PhysicalFile pFile = dataManager.getPhysicalFile(referId);
                if (pFile != null) {
                    isSamePhysicalFileID = true;
                }
            } catch (ConsoleException ce) {
                if (ce.getErrorCode() != ErrorCode.OBJECT_NOT_FOUND) throw ce;
            }

            // When no physical file with this id exists, one is built from the local file with the
            // exported name, given referId as both id and name so the reference still resolves,
            // stored, and registered with the GUI under the new stream reference id.
            if (!isSamePhysicalFileID) {
                //create new physical file
                final File importedFile = this.importedPhysicalFiles.get(referredFileName);
                PhysicalFile pFile = createNewPhysicalFile(importedFile);
                pFile.setId(referId);
                pFile.setName(referId);
                dataManager.addObject(pFile);
                com.ralrora.scm.common.configobject.schema.ObjReference ref = pFile.getObjReference();
                GUIManager.addFile(ref.getTargetId(), pFile.getFileName());
            }
        }

        // Schema references are repointed from the exported id to the id of an object in the
        // current domain.
        if (obj instanceof com.ralrora.scm.common.configobject.schema.ObjReference) {
            //point the reference to the imported object
            String replacingId = null;
            final com.ralrora.scm.common.configobject.schema.ObjReference refer = (com.ralrora.scm.common.configobject.schema.ObjReference) obj;
            String targetType = refer.getTargetType();
            String referId = refer.getTargetId();

            TopLevelObject referredObj = null;
            if (this.objReferencePool.containsKey(referId)) {
                referredObj = this.objReferencePool.get(referId);
            }

            if (referredObj == null) {
                //referenced object is missing from the export
                throw new ConsoleException(ErrorCode.OBJECT_NOT_FOUND);
            }

            // Referenced scans of these three types are re-owned by the AvPolicy that got its new
            // id most recently.
            if ("AdminDefinedScan".equalsIgnoreCase(targetType) || "MacAdminDefinedScan".equalsIgnoreCase(targetType) ||
                    "LinuxAdminDefinedScan".equalsIgnoreCase(targetType)) {
                //this is a scan, we should change the owner PolicyId to new ID;
                MetadataAttributes mAttr = referredObj.getMetadataAttributes();
                mAttr.setOwner(new GUID(ownerId));
                referredObj.setMetadataAttributes(mAttr);
            }

            String newId = null;
            try {
                // Reflection failures in this block are swallowed, leaving the reference's target
                // id as it was.
                Method method = referredObj.getClass().getMethod("getName");
                String referredObjName = (String) method.invoke(referredObj);
                // A private object gets a new standalone copy every time. A shared object is
                // resolved once per exported id and then served from importedPoolObjectMap.
                if (referredObj.isPrivateObject()) {
                    newId = this.getNewReferenceId(true, targetType, referredObj, referredObjName);
                    refer.setTargetId(newId);
                } else {
                    //shared policy, if we have already import it, we will use it next time.
                    replacingId = this.importedPoolObjectMap.get(referId);
                    if (replacingId != null) {
                        refer.setTargetId(replacingId);
                    } else {
                        //不存在于map中
                        newId = this.getNewReferenceId(false, targetType, referredObj, referredObjName);
                        // Null comes back when the user cancelled or no pool exists for the type;
                        // the reference keeps its old target and nothing is cached.
                        if (newId == null) {
                            System.out.println("has error");
                        } else {
                            //save to map
                            refer.setTargetId(newId);
                            this.importedPoolObjectMap.put(referId, newId);
                        }
                    }
                }
            } catch (NoSuchMethodException e) {

            } catch (InvocationTargetException e) {

            } catch (IllegalAccessException e) {

            }
        }

        // Children are visited last, after this object's id and reference are settled; each child
        // is assumed to be a ConfigObject.
        for (AbstractSchema child : obj.getChildren()) {
            reinitializeObject((ConfigObject) child);
        }
    }

    /**
     * Returns the id the reference should point to. The private path always creates a new
     * standalone object. The shared path picks the pool for the target type, lists its references,
     * and compares names with the imported object. A name match on a system object (attribute
     * exactly 1) reuses it silently; any other match asks the user. Without a match a new pool
     * entry is created. For example, a shared host group "Web" that meets a non-system "Web" in
     * the pool opens the dialog, and CREATENEW with "Web2" adds a new entry and returns its GUID.
     */
    private String getNewReferenceId(boolean isPrivate, String targetType, TopLevelObject referredObj, String referredObjName) throws ConsoleException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        String newId = null;
        Vector<com.ralrora.scm.common.configobject.schema.ObjReference> allObjRefs;
        com.ralrora.scm.common.configobject.schema.ObjReference ref;
        Method method;
        SemDomain currentDomain = DataobjectManager.getInstance().getCurrentSemDomain();
        if (isPrivate) {
            //standalone
            newId = this.createNewStandaloneTopLevelObj(currentDomain, referredObj, referredObjName, targetType);

        } else {
            ObjectPool objectPool = currentDomain.getObjectPool();

            allObjRefs = new Vector<com.ralrora.scm.common.configobject.schema.ObjReference>();
            Object pool = null;
            // The service and host group pools are created and attached on demand; the interface
            // pool is not, so with none present pool stays null. The same happens for any other
            // target type.
            if (targetType.equals("FwNetworkServiceGroup")) {
                FwNetworkServicePool srvGrpPool = objectPool.getOptFwNetworkServicePool();
                if (srvGrpPool == null) {
                    srvGrpPool = new FwNetworkServicePool();
                    objectPool.setOptFwNetworkServicePool(srvGrpPool);
                }
                pool = srvGrpPool;
                for (int i = 0; i < srvGrpPool.getObjReferenceCount(); i++) {
                    allObjRefs.add(srvGrpPool.getObjReference(i));
                }
            } else if (targetType.equals("FwNetworkInterfaceGroup")) {
                FwNetworkInterfacePool intfGrpPool = objectPool.getOptFwNetworkInterfacePool();
                if (intfGrpPool != null) {
                    pool = intfGrpPool;
                    for (int i = 0; i < intfGrpPool.getObjReferenceCount(); i++) {
                        allObjRefs.add(intfGrpPool.getObjReference(i));
                    }
                }
            } else if (targetType.equals("FwNetworkHostGroup")) {
                FwNetworkHostGroupPool hostGrpPool = objectPool.getOptFwNetworkHostGroupPool();
                if (hostGrpPool == null) {
                    // The host group pool is created on demand, as is the service pool. The
                    // interface pool is not.
                    hostGrpPool = new FwNetworkHostGroupPool();
                    objectPool.setOptFwNetworkHostGroupPool(hostGrpPool);
                }
                pool = hostGrpPool;
                for (int i = 0; i < hostGrpPool.getObjReferenceCount(); i++) {
                    allObjRefs.add(hostGrpPool.getObjReference(i));
                }
            }

            //check if there is one with same name in domain

            boolean found = false;
            // The loop does not stop after a prompted match, so each same-named entry prompts in
            // turn and the last answer decides newId; only a system match or a cancel ends it
            // early.
            for (int i = 0; i < allObjRefs.size(); i++) {
                ref = allObjRefs.get(i);
                TopLevelObject topObj = DataobjectManager.getInstance().getObjectByGUID(targetType, ref.getTargetId());
                method = topObj.getClass().getMethod("getName");
                String topObjName = (String) method.invoke(topObj);
                if (referredObjName.equals(topObjName)) {
                    found =true;
                    method = topObj.getClass().getMethod("getOptObjAttributes");
                    // Read from the imported object. Only the value 1 marks it as system; null or
                    // any other value means the user is asked.
                    Long objAttribute = (Long) method.invoke(referredObj);
                    boolean isSystem = true;
                    if (objAttribute == null || objAttribute.longValue() != 1) {
                        isSystem = false;
                    }
                    if (isSystem) {
                        newId = topObj.getId();
                        break;
                    }

                    // The dialog label is the type description from the resource bundle plus the
                    // name; unlisted types show the bare name.
                    String rferedObjectName = "";
                    if (targetType.equals("FwNetworkServiceGroup")) {
                        rferedObjectName = MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler",
                                "ImportConfigObjHandler.ImportingDlg.fwNetworkServiceGroupDesc") + " " + referredObjName;
                    } else if (targetType.equals("FwNetworkInterfaceGroup")) {
                        rferedObjectName = MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler",
                                "ImportConfigObjHandler.ImportingDlg.fwNetworkInterfaceGroupDesc") + " " + referredObjName;
                    } else if (targetType.equals("FwNetworkHostGroup")) {
                        rferedObjectName = MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler",
                                "ImportConfigObjHandler.ImportingDlg.fwNetworkHostGroupDesc") + " " + referredObjName;
                    } else {
                        rferedObjectName = referredObjName;
                    }

                    ImportingDlg dlg = new ImportingDlg(MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler",
                            "ImportConfigObjHandler.ImportingDlg.title"), rferedObjectName);

                    // Modal, so this blocks until the dialog disposes itself on OK or Cancel.
                    dlg.setVisible(true);

                    // Cancelling stops the whole import: the flag is sticky and null propagates
                    // up.
                    if (dlg.isCanceled()) {
                        isCanceled = true;
                        return null;
                    }

                    // USEEXISTING keeps the existing id, OVERWRITE keeps that id but stores the
                    // imported content, and CREATENEW adds a copy under the typed name with a
                    // fresh GUID.
                    switch (dlg.getChoice()) {
                        case ImportingDlg.USEEXISTING:
                            newId = topObj.getId();
                            break;

                        case ImportingDlg.OVERWRITE:
                            newId = overwriteOldObj(currentDomain, (ConfigObject) pool, topObj, referredObj, referredObjName, targetType);
                            break;

                        case ImportingDlg.CREATENEW:
                            newId = createNewObj(currentDomain, (ConfigObject) pool, referredObj, dlg.getNewName(), targetType);
                            break;
                    }
                }
            }

            // With no same-named entry a new pool entry is created. With a null pool the miss is
            // only logged and null is returned.
            if (!found) {
                //if we don't find same object, we create new one.
                if (pool != null) {
                    newId = createNewObj(currentDomain, (ConfigObject) pool, referredObj, referredObjName, targetType);
                } else {
                    ConsoleLogger.log("ImportConfigObjHandler> getNewReferenceId>> pool was null!");
                }
            }
        }
        return newId;
    }


    /**
     * The imported object takes the existing object's id and is submitted as a Merge update. Since
     * the id is unchanged, the existing pool reference keeps pointing at it and the pool needs no
     * edit.
     */
    private String overwriteOldObj(SemDomain currentDomain, ConfigObject pool, TopLevelObject oldObj, TopLevelObject newObj, String newName, String targetType) throws ConsoleException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        final String newId = oldObj.getId();
        oldObj = newObj;
        Method method = oldObj.getClass().getMethod("setId", String.class);
        method.invoke(oldObj, newId);

        //Record the objects to change
        DataobjectManager.getInstance().updateObject("Merge", oldObj);
        return newId;
    }


    /**
     * Gives the object a fresh GUID and the given name, then submits the object and the current
     * domain together as one Merge update; no pool entry is added.
     */
    private String createNewStandaloneTopLevelObj(SemDomain currentDomain, TopLevelObject newObj, String newName, String targetType) throws ConsoleException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        final String newId = new GUIDGenerator().getGUIDString();
        Method method = newObj.getClass().getMethod("setId", String.class);
        method.invoke(newObj, newId);

        method = newObj.getClass().getMethod("setName", String.class);
        method.invoke(newObj, newName);

        final List<DataobjectManager.UpdateObjectEntry> updateList = new ArrayList<>();
        DataobjectManager.UpdateObjectEntry entry = new DataobjectManager.UpdateObjectEntry(newObj, 1);
        updateList.add(entry);
        entry = new DataobjectManager.UpdateObjectEntry(currentDomain, 0);
        updateList.add(entry);
        //Record the objects to change
        DataobjectManager.getInstance().updateObject("Merge", updateList);
        return newId;
    }


    /**
     * Like the standalone case, but also adds a reference (new id, type, name) to the pool.
     * addObjReference is called by reflection because the pool classes share no typed method. The
     * domain that holds the pool is submitted alongside the object.
     */
    private String createNewObj(SemDomain currentDomain, ConfigObject pool, TopLevelObject newObj, String newName, String targetType) throws ConsoleException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        final String newId = new GUIDGenerator().getGUIDString();
        Method method = newObj.getClass().getMethod("setId", String.class);
        method.invoke(newObj, newId);

        method = newObj.getClass().getMethod("setName", String.class);
        method.invoke(newObj, newName);

        method = pool.getClass().getMethod("addObjReference", com.ralrora.scm.common.configobject.schema.ObjReference.class);
        final com.ralrora.scm.common.configobject.schema.ObjReference ref = new com.ralrora.scm.common.configobject.schema.ObjReference();
        ref.setTargetId(newId);
        ref.setTargetType(targetType);
        ref.setName(newName);
        method.invoke(pool, ref);
        final List<DataobjectManager.UpdateObjectEntry> updateList = new ArrayList<>();
        DataobjectManager.UpdateObjectEntry entry = new DataobjectManager.UpdateObjectEntry(newObj, 1);
        updateList.add(entry);
        entry = new DataobjectManager.UpdateObjectEntry(currentDomain, 0);
        updateList.add(entry);
        //Record the objects to change
        DataobjectManager.getInstance().updateObject("Merge", updateList);
        return newId;
    }

    /**
     * Serializes each washed object, replaces every old id string with its new GUID, and parses
     * the text back, so ids inside references and embedded attributes change as well. For example,
     * with A→B in the pool, every "A" in the XML becomes "B". Metadata attributes are copied from
     * the source object onto the parsed one explicitly. Returns null if curObj is not in the
     * washed pool.
     */
    private ConfigObject replaceReferenceId(final ConfigObject curObj, final Map<String, TopLevelObject> newObjSet) throws Exception {
        ConfigObject newObj = null;

        final Iterator<ConfigObject> it = this.washedObjPool.iterator();
        while (it.hasNext()) {
            final ConfigObject oneObj = it.next();
            String xmlString = oneObj.getString();

            final Iterator<Map.Entry<String, String>> allSets = this.washedIdPool.entrySet().iterator();
            while (allSets.hasNext()) {
                final Map.Entry<String, String> oneEntry = allSets.next();
                final String oldId = oneEntry.getKey();
                final String newId = oneEntry.getValue();
                xmlString = xmlString.replaceAll(oldId, newId);
            }

            // Identity comparison: only the very copy passed in becomes the return value.
            if (curObj == oneObj) {
                newObj = (ConfigObject) AbstractSchema.readXML(xmlString);
                if (oneObj instanceof TopLevelObject) {
                    MetadataAttributes mAttr = ((TopLevelObject) oneObj).getMetadataAttributes();
                    ((TopLevelObject) newObj).setMetadataAttributes(mAttr);
                }
            } else {
                // Every other washed object must be a TopLevelObject. It is published both in
                // newObjSet under its exported id and in PolicyHandler.newObjectPool under its new
                // id.
                final TopLevelObject addedObj = (TopLevelObject) AbstractSchema.readXML(xmlString);
                final MetadataAttributes mAttr = ((TopLevelObject) oneObj).getMetadataAttributes();
                addedObj.setMetadataAttributes(mAttr);
                final String oldID = this.washedIdReversePool.get(addedObj.getId());
                newObjSet.put(oldID, addedObj);
                PolicyHandler.newObjectPool.put(addedObj.getId(), addedObj);
            }
        }

        return newObj;
    }

    /**
     * Streams the file through the digest in 2048-byte reads and returns the hex of the result.
     * Any failure to get the digest, open or read the file is logged and yields an empty string,
     * and the stream is closed in finally.
     */
    private String getFileCheckSum(final File file) {
        MessageDigest digest = null;
        DigestInputStream dis = null;
        try {
            digest = SymantecMessageDigest.getInstance();
        } catch (NoSuchAlgorithmException e) {
            LoggerUtilities.logException(e);
            return "";
        }
        try {
            dis = new DigestInputStream(new FileInputStream(file), digest);
            final byte[] b = new byte[2048];
            while (dis.read(b) != -1);
            return Utility.toHexString(digest.digest());
        } catch (FileNotFoundException e) {
            LoggerUtilities.logException(e);
            return "";
        } catch (IOException ioe) {
            LoggerUtilities.logException(ioe);
            return "";
        } finally {
            IOUtilities.closeInputStream(dis);
        }
    }

    /**
     * Builds a PhysicalFile from the file's metadata, using the last-modified time as the creation
     * time too. It links to a stream reference with its own fresh GUID. The caller overrides the
     * file's id and name afterwards.
     */
    private PhysicalFile createNewPhysicalFile(final File f) {
        final PhysicalFile pFile = new PhysicalFile();
        pFile.setCreationTime(f.lastModified());
        pFile.setFileChecksum(this.getFileCheckSum(f));
        pFile.setFileLastModifiedTime(f.lastModified());
        pFile.setFileName(f.getPath());
        pFile.setFileSize(f.length());
        final com.ralrora.scm.common.configobject.schema.ObjReference objRef = new com.ralrora.scm.common.configobject.schema.ObjReference();
        objRef.setName("LinkToFileContent");
        objRef.setTargetType("ExPhysicalFileStream");
        final String physicalFileId = new GUIDGenerator().getGUIDString();
        objRef.setTargetId(physicalFileId);
        pFile.setObjReference(objRef);

        return pFile;
    }

    /**
     * A clone is kept, so later changes to the caller's table do not affect the import; null
     * clears the field.
     */
    public void setPhysicalFiles(final Hashtable<String, File> fileList) {
        @SuppressWarnings("unchecked")
        final
        Hashtable<String, File> tempPhysicalFiles = (Hashtable<String, File>) ((fileList == null) ? null : fileList.clone());
        this.importedPhysicalFiles = tempPhysicalFiles;
    }

    /**
     * Stored without copying, so the caller's later changes are seen during import.
     */
    public void setObjReferencePool(final Map<String, TopLevelObject> pool) {
        this.objReferencePool = pool;
    }

    /**
     * Modal dialog asking whether to use, overwrite or copy an existing shared object with the
     * same name. The caller reads isCanceled, getChoice and getNewName after setVisible returns.
     */
    public static class ImportingDlg extends JDialog {
        /** for serialization */
        private static final long serialVersionUID = 3151716405685573753L;
        /**
         * Values returned by getChoice; the caller switches on them.
         */
        public static final int USEEXISTING = 0;
        public static final int OVERWRITE = 1;
        public static final int CREATENEW = 2;

        private final JRadioButton useRdBtn = new JRadioButton();
        private final JRadioButton overwriteRdBtn = new JRadioButton();
        private final JRadioButton createNewRdBtn = new JRadioButton();
        private final JTextField newNameTxtField = new JTextField();
        private final JButton okBtn = new JButton();
        private final JLabel nameLabel = new JLabel();
        private final DescriptionTextArea infoLabel = new DescriptionTextArea();
        private final JButton cancelBtn = new JButton();
        private final String existingName;

        /**
         * Starts true, so closing the window any way other than a valid OK counts as a cancel.
         */
        private boolean isCanceled = true;
        /**
         * Set to USEEXISTING by jbInit; -1 would only remain if jbInit failed before that point.
         */
        private int choice = -1;

        /**
         * Modal over the main frame; a layout failure is only logged and the dialog is still
         * built.
         */
        public ImportingDlg(final String title, final String existingName) {
            super(Manager.getFrame(), title, true);
            this.existingName = existingName;
            try {
                jbInit();
            } catch (final Exception e) {
                LoggerUtilities.logException(e);
            }
        }

        private void jbInit() throws Exception {
            this.setSize(new Dimension(380, 240));

            final JPanel panel = new JPanel();
            final GridBagLayout gridBagLayout1 = new GridBagLayout();
            panel.setLayout(gridBagLayout1);

            this.useRdBtn.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler",
                    "ImportConfigObjHandler.ImportingDlg.checkbox.use"));
            // Each radio listener keeps choice in sync and enables the name field only for
            // create-new.
            this.useRdBtn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    if (ImportingDlg.this.useRdBtn.isSelected()) {
                        choice = USEEXISTING;
                        ImportingDlg.this.newNameTxtField.setEnabled(false);
                    }
                }
            });

            this.overwriteRdBtn.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler",
                    "ImportConfigObjHandler.ImportingDlg.checkbox.overwrite"));
            this.overwriteRdBtn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    if (ImportingDlg.this.overwriteRdBtn.isSelected()) {
                        choice = OVERWRITE;
                        ImportingDlg.this.newNameTxtField.setEnabled(false);
                    }
                }
            });

            this.createNewRdBtn.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler",
                    "ImportConfigObjHandler.ImportingDlg.checkbox.create"));
            this.createNewRdBtn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    if (ImportingDlg.this.createNewRdBtn.isSelected()) {
                        choice = CREATENEW;
                        ImportingDlg.this.newNameTxtField.setEnabled(true);
                    }
                }
            });

            this.okBtn.setText(UIText.get(3584));
            this.okBtn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    ImportingDlg.this.okBtn_actionPerformed();
                }
            });

            this.nameLabel.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler",
                    "ImportConfigObjHandler.ImportingDlg.lable.nameLabel"));

            this.cancelBtn.setText(UIText.get(512));
            // Cancel disposes without clearing isCanceled, which ends the modal setVisible call in
            // the caller.
            this.cancelBtn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    ImportingDlg.this.isCanceled = true;
                    dispose();
                }
            });

            // The existing object's label is passed as the single format argument of the resource
            // message.
            this.infoLabel.setText(MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler",
                    "ImportConfigObjHandler.ImportingDlg.lable.infoLabelDescription"), this.existingName));

            // button group
            final ButtonGroup group = new ButtonGroup();
            group.add(this.useRdBtn);
            group.add(this.overwriteRdBtn);
            group.add(this.createNewRdBtn);

            // Use-existing is preselected so choice is valid even if the user just presses OK.
            this.useRdBtn.setSelected(true);
            this.choice = USEEXISTING;
            this.newNameTxtField.setEnabled(false);

            // add components to dialog
            panel.add(this.infoLabel, new GridBagConstraints(0, 0, 8, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(20, 25, 0, 64), 9, 1));
            panel.add(this.cancelBtn, new GridBagConstraints(3, 6, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.NONE, new Insets(15, 0, 18, 70), 8, 2));
            panel.add(this.nameLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 65, 0, 0), 9, 1));
            panel.add(this.okBtn, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.NONE, new Insets(15, 95, 18, 0), 26, 2));
            panel.add(this.newNameTxtField, new GridBagConstraints(1, 4, 5, 2, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 111), 20, 0));
            panel.add(this.createNewRdBtn, new GridBagConstraints(0, 3, 5, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 40, 0, 0), 0, 2));
            // overwrite is only offered when the shared policy is not read-only
            final PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
            // When shared policies are read-only for the current privilege context, the overwrite
            // option is never added, so the user cannot pick it.
            if (!AdminACLUtils.isSharedPolicyReadOnly(context)) {
                panel.add(this.overwriteRdBtn, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(0, 40, 0, 0), 2, 2));
            }
            panel.add(this.useRdBtn, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(10, 40, 0, 0), 27, 2));

            this.getContentPane().add(panel);
            // Makes Enter trigger OK.
            UiUtilities.setDefaultButton(this, this.okBtn);
            UiUtilities.centerComponent(this);
        }

        /**
         ***************************************************************************
         * OK button handler
         ***************************************************************************
         */
        private void okBtn_actionPerformed() {
            // Create-new with an empty or blank name shows a message, refocuses the field and
            // keeps the dialog open; otherwise OK clears the cancel flag and disposes.
            if (this.createNewRdBtn.isSelected()) {
                if (this.newNameTxtField.getText() == null || this.newNameTxtField.getText().trim().length() == 0) {
                    JOptionPane.showConfirmDialog(Manager.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler",
                            "ImportConfigObjHandler.ImportingDlg.ConfirmMessage"));
                    this.newNameTxtField.requestFocusInWindow();
                    return;
                }
            }

            this.isCanceled = false;
            dispose();
        }

        /**
         * Shows or hides the use-existing option.
         */
        public void setUseRdBtnVisible(final boolean enabled) {
            this.useRdBtn.setVisible(enabled);
        }

        /**
         * Selects overwrite and sets choice to match, since programmatic selection does not fire
         * the radio's action listener.
         */
        public void setOverwriteRdBtnSelected(final boolean selected) {
            this.overwriteRdBtn.setSelected(true);
            choice = OVERWRITE;
        }

        public void setCreateRdBtnText(final String text) {
            this.createNewRdBtn.setText(text);
        }

        public boolean isCanceled() {
            return this.isCanceled;
        }

        public int getChoice() {
            return this.choice;
        }

        /**
         * Returned as typed, untrimmed; createNewObj uses it as the new object's name.
         */
        public String getNewName() {
            return this.newNameTxtField.getText();
        }
    }
}
