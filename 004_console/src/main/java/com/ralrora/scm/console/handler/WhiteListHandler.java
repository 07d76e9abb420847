/*
 * Console-side logic for whitelists, which are stored as ComputerImage objects and linked from the
 * current domain's ComputerImagePool. Adding, editing and deleting a whitelist change the image
 * and the pool links together through DataobjectManager "Merge" updates, and each change is
 * recorded with ConsoleLogger.logPolicyEvent. A whitelist cannot be deleted while any client
 * group's lockdown policy refers to it. Fingerprint lists move between files, byte arrays and
 * FingerprintListHashValues through FingerprintListHelper, and their checksum files are read from
 * the server into memory. Lockdown exception rows and counts come from ServerLogHandler queries
 * built from RpcData SQL parameters.
 */
package com.ralrora.scm.console.handler;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.schema.ComputerImage;
import com.ralrora.scm.common.configobject.schema.ComputerImagePool;
import com.ralrora.scm.common.configobject.schema.ComputerLockdownProtection;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.ComputerLockdownProtectionObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.LockdownExceptionObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.logicobject.WhiteListObject;
import com.ralrora.scm.console.ui.monitoring.logviewer.AgentBehaviorLogAdapter;
import com.ralrora.scm.console.ui.policy.explorer.whitelist.AddWhiteListWizard;
import com.ralrora.scm.console.ui.policy.explorer.whitelist.WhiteListPanel;
import com.ralrora.scm.console.ui.util.MultiLineMsgBox;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.systemlockdown.FingerprintListHashValues;
import com.ralrora.scm.util.systemlockdown.FingerprintListHelper;
import com.ralrora.scm.util.systemlockdown.exception.FingerprintListException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * WhiteListHandler process "White List" nodes and any operations on "White
 * List" related items.
 */
public class WhiteListHandler extends AbstractHandler {
    /**
     * Class-wide logger; most messages carry a "WhiteListHandler>>" prefix so they can be told
     * apart in shared logs.
     */
    private static final Logger      logger         = Logger.getLogger(WhiteListHandler.class.getName());
    /**
     * Passed as the last argument of ServerLogHandler.getServerLogData in getExceptionList, after
     * the 4 and 0 that come before it.
     */
    private static final int         LOCKDOWN_MAXLOGSIZE = 20000;

    /**
     * Name given to the panel through UIUtilities.setName so automated UI tools can find it.
     */
    private final static String AUTOMATION_ID_WHITE_LIST_PANEL          = "WhiteListPanel";  
    /**
     * One panel shared by all calls to getComponent; it is created on first use and then reused,
     * not rebuilt.
     */
    private static WhiteListPanel whiteListPanel;
    
    /**
     * The panel is created only when the item type is 91 and none exists yet. Every call,
     * including ones that reuse the panel, refreshes its table and sets its automation name again,
     * so each display shows current data.
     */
    public static JPanel getComponent(TreeItem treeItem) {
        if (treeItem.getItemType() == 91 && null == whiteListPanel) {
            whiteListPanel = new WhiteListPanel();
        }
        
        //refresh the table.
        whiteListPanel.refresh();

        // Set Automation IDs
        UIUtilities.setName(whiteListPanel, "policyPage", UIUtilities.ComponentType.JPANEL, AUTOMATION_ID_WHITE_LIST_PANEL);
        
        return whiteListPanel;
    }

    /**
     * Same pool walk as getComputerImagesFromDB, with the isFromDB flag false passed to
     * DataobjectManager.getObjectByGUID.
     */
    public static ArrayList<ComputerImage> getComputerImagesFromPool() throws ConsoleException {
        return getComputerImages(false);
    }

    /**
     * Same pool walk as getComputerImagesFromPool, with the isFromDB flag true passed to
     * DataobjectManager.getObjectByGUID.
     */
    public static ArrayList<ComputerImage> getComputerImagesFromDB() throws ConsoleException {
        return getComputerImages(true);
    }

    /**
     * Resolves each reference in the current domain's image pool by GUID, in pool order.
     * References that resolve to null are skipped, so the list can be shorter than the pool count.
     * With no pool the result is an empty list, never null.
     */
    private static ArrayList<ComputerImage> getComputerImages(boolean isFromDB) throws ConsoleException {
        ArrayList<ComputerImage> list = new ArrayList<>();
        SemDomain domain = AdminHandler.retrieveCurrentDomain(false);
        ObjectPool pool = domain.getObjectPool();
        ComputerImagePool poolImages = pool.getOptComputerImagePool();
        if (poolImages == null) {
            return list;
        }
        for (int i = 0; i < poolImages.getObjReferenceCount(); ++i) {
            ObjReference ref = poolImages.getObjReference(i);
            ComputerImage image = (ComputerImage) DataobjectManager.getInstance().getObjectByGUID("ComputerImage", ref.getTargetId(), isFromDB);
            if (image != null) {
                list.add(image);
            }
        }
        return list;
    }

    /**
     * Returns only the pooled images whose id is in lstIds, keyed by image id. Ids that are not in
     * the pool are left out, so for ids [a, x] and a pool holding a and b the map is {a}. A null
     * or empty id list, or a missing pool, yields an empty map.
     */
    public static Map<String, ComputerImage> getComputerImagesByIds(List<String> lstIds) throws ConsoleException {
        Map<String, ComputerImage> mapCI = new HashMap<>();
        if (lstIds != null && lstIds.size() > 0) {
            SemDomain domain = AdminHandler.retrieveCurrentDomain(false);
            ObjectPool pool = domain.getObjectPool();
            ComputerImagePool poolImages = pool.getOptComputerImagePool();
            if (poolImages == null) {
                logger.log(Level.INFO, "WhiteListHandler>> getComputerImageByName: Done! Pool is null!");
                return mapCI;
            }

            DataobjectManager data = DataobjectManager.getInstance();
            logger.log(Level.INFO, "WhiteListHandler>> getComputerImageByName: size={0}", poolImages.getObjReferenceCount());
            for (int i = 0; i < poolImages.getObjReferenceCount(); ++i) {
                ObjReference ref = poolImages.getObjReference(i);
                // List.contains is a linear search, so the cost grows with pool size times id
                // count.
                if (lstIds.contains(ref.getTargetId())) {
                    ComputerImage image = data.getComputerImage(ref.getTargetId());
                    if (image != null) {
                        mapCI.put(image.getId(), image);
                    }
                }
            }
        }
        return mapCI;
    }

    /**
     * Scans the pool in order and returns the first image whose name equals the argument exactly,
     * with case counting. It returns null for a null or empty name, a missing pool, or no match.
     */
    public static ComputerImage getComputerImageByName(String name) throws ConsoleException {
        if (name == null || name.length() < 1) {
            return null;
        }
        SemDomain domain = AdminHandler.retrieveCurrentDomain(false);
        ObjectPool pool = domain.getObjectPool();
        ComputerImagePool poolImages = pool.getOptComputerImagePool();
        if (poolImages == null) {
            logger.log(Level.INFO, "WhiteListHandler>> getComputerImageByName: Done! Pool is null!");
            return null;
        }

        DataobjectManager data = DataobjectManager.getInstance();
        logger.log(Level.INFO, "WhiteListHandler>> getComputerImageByName: size={0}", poolImages.getObjReferenceCount());
        for (int i = 0; i < poolImages.getObjReferenceCount(); ++i) {
            ObjReference ref = poolImages.getObjReference(i);
            try {
                ComputerImage image = data.getComputerImage(ref.getTargetId());
                if (image != null && image.getName().equals(name)) {
                    logger.log(Level.INFO, "WhiteListHandler>> getComputerImageByName: Found! image id={0}, name={1}", new Object[]{image.getId(), image.getName()});
                    return image;
                }
            } catch (ConsoleException ex) {
                if (ex.needRelogin()) {
                    throw ex;
                }
            }
        }
        return null;
    }

    /**
     * Counts pool references, not resolved images, so it can be higher than the size of
     * getComputerImagesFromPool.
     */
    public static int getComputerImagesCountFromPool() throws Exception {
        SemDomain domain = AdminHandler.retrieveCurrentDomain(false);
        ObjectPool pool = domain.getObjectPool();
        ComputerImagePool poolImages = pool.getOptComputerImagePool();
        return (poolImages == null) ? 0 : poolImages.getObjReferenceCount();
    }

    /**
     * Returns true for a null whitelist or when no group uses it. When a group's lockdown policy
     * lists it, the group is stored on the whitelist, a warning naming the whitelist and the
     * group's full path is shown, and false is returned. Any exception also gives false, so
     * deletion is blocked when the check itself fails.
     */
    public static boolean canDelete(WhiteListObject whitelist) {
        if (whitelist == null) {
            return true;
        }
        try {
            MessageResources msgRes = MessageResources.getInstance();
            GroupObject group = retrieveFirstGroupWithWhitelistId(whitelist.getId());
            if (group == null) {
                return true;
            }

            // Side effect: after this the caller's whitelist object carries the group that blocks
            // deletion.
            whitelist.setGroup(group);
            MultiLineMsgBox.show(Manager.getFrame(),
                    msgRes.getString("com.ralrora.scm.console.handler.handler",
                            "WhiteListHandler.title.Warning"),
                    MessageFormat.format(msgRes.getString("com.ralrora.scm.console.handler.handler",
                            "WhiteListHandler.CannotDeleteFileFingerprint"),
                            whitelist.getName(), group.getFullGroupPath()),
                    50, JOptionPane.WARNING_MESSAGE, -1);
            return false;
        } catch (Throwable ex) {
            LoggerUtilities.logException(ex);
            return false;
        }
    }

    /**
     * Removes the image's pool link, then sends one "Merge" update that holds the image (entry
     * code 2) and the changed domain (entry code 0). The deletion is logged as policy event 1. An
     * empty or missing pool only produces a warning log, with no update and no event. canDelete is
     * not called here.
     */
    public static void deleteWhiteList(WhiteListObject wlObj) throws ConsoleException {
        logger.log(Level.INFO, "WhiteListHandler>> deleteWhiteLists: Begin...");
        SemDomain domain = AdminHandler.retrieveCurrentDomain(false);
        ObjectPool pool = domain.getObjectPool();
        ComputerImagePool poolImages = pool.getOptComputerImagePool();
        if (poolImages == null || poolImages.getObjReferenceCount() < 1) {
            logger.log(Level.INFO, "WhiteListHandler>> deleteWhiteLists: Warning-> ComputerImagePool is empty!");
        } else {
            ComputerImage image = wlObj.getImage();
            // The result is ignored, so the domain is written back whether or not a matching link
            // was found.
            removeWhiteListLinkFromPool(poolImages, image);
            logger.log(Level.INFO, "WhiteListHandler>> deleteWhiteLists: Updating domain...");
            List<DataobjectManager.UpdateObjectEntry> updateList = new ArrayList<>();
            updateList.add(new DataobjectManager.UpdateObjectEntry(image, 2));
            updateList.add(new DataobjectManager.UpdateObjectEntry(domain, 0));
            DataobjectManager.getInstance().updateObject("Merge", updateList);
            String desc = MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler", "WhiteListHandler.Delete.Description");
            Object obj[] = {image.getName()};
            desc = MessageFormat.format(desc, obj);
            ConsoleLogger.logPolicyEvent(1, image.getId(), desc, null);
        }
        logger.log(Level.INFO, "WhiteListHandler>> deleteWhiteLists: Done!");
    }

    /**
     * The search begins at the root group, so the whole group tree is covered.
     */
    private static GroupObject retrieveFirstGroupWithWhitelistId(String whiteListId) throws ConsoleException {
        GroupObject startGroup = GroupHandler.getRootGroupObject();
        return retrieveFirstGroupWithWhitelistId(startGroup, whiteListId);
    }

    /**
     * Depth-first pre-order search: the start group is checked first, then each child subtree in
     * vector order, and the first hit is returned. A null or empty id gives null at once.
     */
    private static GroupObject retrieveFirstGroupWithWhitelistId(GroupObject startGroup, String whiteListId) throws ConsoleException {
        if (whiteListId == null || whiteListId.length() < 1) {
            return null;
        }
        ComputerLockdownProtectionObject lockdownObj = retrieveLockdownFromGroup(startGroup);
        if (lockdownObj != null) {
            if (lockdownObj.getWhiteListById(whiteListId) != null) {
                return startGroup;
            }
        }

        Vector<SemClientGroup> groups = startGroup.getChildrenGroups();
        if (groups == null) {
            return null;
        }
        for (int i = 0; i < groups.size(); ++i) {
            SemClientGroup group = groups.get(i);
            // Each child SemClientGroup is wrapped in a new GroupObject so the same lockdown
            // lookup can run on it.
            GroupObject g = retrieveFirstGroupWithWhitelistId(new GroupObject(group), whiteListId);
            if (g != null) {
                return g;
            }
        }
        return null;
    }

    /**
     * Returns null when the group has no policy, inherits its policy from the parent (USE_PARENT),
     * has no agent policy, or has no lockdown section. So only groups with their own policy are
     * matched, not groups that inherit one.
     */
    private static ComputerLockdownProtectionObject retrieveLockdownFromGroup(GroupObject startGroup) throws ConsoleException {
        SemGroupPolicy groupPolicy = SoftwarePackageHandler.getGroupPolicy(startGroup);
        if (groupPolicy == null) {
            return null;
        }
        if (Inheritance.USE_PARENT.equals(groupPolicy.getInheritance().getMode())) {
            return null;
        }
        SemAgentPolicy agentPolicy = SoftwarePackageHandler.getAgentPolicy(groupPolicy);
        if (agentPolicy == null) {
            return null;
        }
        ComputerLockdownProtection lockdown = agentPolicy.getOptComputerLockdownProtection();
        if (lockdown == null) {
            return null;
        }
        return new ComputerLockdownProtectionObject(lockdown);
    }

    /**
     * Deletes in two steps: the PhysicalFile record, then the binary data found by the reference's
     * target id. Each step logs its own failure and goes on, so the binary delete is tried even
     * when the record delete fails. Only errors that need a new login are passed on. A null file
     * does nothing.
     */
    public static void deletePhysicalFile(PhysicalFile file) throws ConsoleException {
        if (file == null) {
            return;
        }
        DataobjectManager manager = DataobjectManager.getInstance();
        logger.log(Level.INFO, "WhiteListHandler>> deletePhysicalFile: Deleting PhysicalFile id={0}...", file.getId());
        try {
            manager.deletePhysicalFile(file);
        } catch (ConsoleException ex) {
            LoggerUtilities.logException(ex);
            if (ex.needRelogin()) {
                throw ex;
            }
        } catch (Throwable ex) {
            LoggerUtilities.logException(ex);
        }

        // The target id of the file's reference, not the file's own id, names the stored binary
        // content.
        String id = file.getObjReference().getTargetId();
        logger.log(Level.INFO, "WhiteListHandler>> deletePhysicalFile: Deleting binary data id={0}...", id);
        try {
            GUIManager.deleteFile(id);
        } catch (ConsoleException ex) {
            LoggerUtilities.logException(ex);
            if (ex.needRelogin()) {
                throw ex;
            }
        } catch (Throwable ex) {
            LoggerUtilities.logException(ex);
        }
    }

    /**
     * Removes the first reference whose target id equals the image id and returns true, or returns
     * false if none matches. Returning right after removal means the loop index is never used on
     * the shortened pool. Null inputs count as success.
     */
    private static boolean removeWhiteListLinkFromPool(ComputerImagePool pool, ComputerImage image) {
        if (pool == null || image == null) {
            return true;
        }
        for (int i = 0; i < pool.getObjReferenceCount(); ++i) {
            ObjReference ref = pool.getObjReference(i);
            if (ref.getTargetId().equals(image.getId())) {
                logger.log(Level.INFO, "WhiteListHandler>> removeWhiteListLinkFromPool: removing a link of ComputerImage id={0}, name={1}...", new Object[]{image.getId(), image.getName()});
                pool.removeObjReference(ref);
                return true;
            }
        }
        return false;
    }

    /**
     * Validates before stamping the server time and writing, so if validate throws, nothing is
     * stored and no event is logged. Only the image is merged, since the pool link is already
     * there. The change is logged as policy event 2.
     */
    public static void updateWhiteList(WhiteListObject whitelist) throws Exception {
        DataobjectManager manager = DataobjectManager.getInstance();
        ComputerImage image = whitelist.getImage();
        image.validate();
        image.setOptUpdateTime(TimeUtil.getServerTime());
        manager.updateObject("Merge", image);
        logger.log(Level.INFO, "WhiteListHandler>> updateWhiteList: updated ComputerImage id={0}, name={1}", new Object[]{image.getId(), image.getName()});
        String desc = MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler", "WhiteListHandler.Edit.Description");
        Object obj[] = {image.getName()};
        desc = MessageFormat.format(desc, obj);
        ConsoleLogger.logPolicyEvent(2, image.getId(), desc, null);
    }

    /**
     * Stamps the current admin as creator, validates, and queues the image (entry code 1). It then
     * links the image into the domain pool and queues the domain (entry code 0). Both go in one
     * "Merge" call, and the addition is logged as policy event 0.
     */
    public static void addWhiteList(WhiteListObject whitelist) throws Exception {
        ArrayList<DataobjectManager.UpdateObjectEntry> listObjs = new ArrayList<>();
        DataobjectManager manager = DataobjectManager.getInstance();
        ComputerImage image = whitelist.getImage();
        image.setOptCreator(AdminObject.retrieveCurrentAdminObject().getName());
        image.validate();
        listObjs.add(new DataobjectManager.UpdateObjectEntry(image, 1));

        SemDomain domain = AdminHandler.retrieveCurrentDomain(false);
        ObjectPool pool = domain.getObjectPool();
        ComputerImagePool poolImages = pool.getOptComputerImagePool();
        // The first whitelist in a domain creates the pool and attaches it to the object pool. The
        // domain entry queued below stores it.
        if (poolImages == null) {
            poolImages = new ComputerImagePool();
            pool.setOptComputerImagePool(poolImages);
        }
        ObjReference ref = new ObjReference();
        ref.setName("ImportedComputerImageLink");
        ref.setTargetType("ComputerImage");
        ref.setTargetId(image.getId());
        poolImages.addObjReference(ref);
        listObjs.add(new DataobjectManager.UpdateObjectEntry(domain, 0));

        manager.updateObject("Merge", listObjs);
        logger.log(Level.INFO, "WhiteListHandler>> addWhiteList: Added ComputerImage id={0}, name={1} into SemDomain id={2}, name={3}",
                new Object[]{image.getId(), image.getName(), domain.getId(), domain.getName()});

        String desc = MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler", "WhiteListHandler.Add.Description");
        Object obj[] = {image.getName()};
        desc = MessageFormat.format(desc, obj);
        ConsoleLogger.logPolicyEvent(0, image.getId(), desc, null);
    }

    /**
     * Gives null for an invalid whitelist. When there is no file, the master case gives null and
     * the other case gives an empty array, so callers can tell a missing master from an empty
     * list. Read errors give null, and only a relogin error is passed on.
     */
    public static byte[] getChecksumeFile(WhiteListObject whitelist, boolean master) throws ConsoleException {
        if (whitelist == null || !whitelist.isValid()) {
            logger.log(Level.INFO, "WhiteListHandler>> getChecksumeFile: Error-> whitelist is invalid!");
            return null;
        }
        // Get file ID and size
        PhysicalFile file = whitelist.getPhysicalFile(master);
        if (file == null) {
            logger.log(Level.INFO, "WhiteListHandler>> getChecksumeFile: no file in whitelist id={0}, name={1}, master={2}",
                    new Object[]{whitelist.getId(), whitelist.getName(), master});
            return master ? null : new byte[0];
        }

        long size = file.getFileSize();
        String id = file.getObjReference().getTargetId();
        byte[] data = null;
        // Get bytes from stream
        try {
            data = getChecksumeFile(id, size);
        } catch (ConsoleException ex) {
            LoggerUtilities.logException(ex);
            if (ex.needRelogin()) {
                throw ex;
            }
        } catch (Throwable ex) {
            LoggerUtilities.logException(ex);
        }
        return data;
    }

    /**
     * Reads the whole stream into memory in 1024-byte chunks and returns the bytes, or null if no
     * stream is available. A positive size sets the buffer's starting capacity; it does not cap or
     * check the data read.
     */
    private static byte[] getChecksumeFile(String id, long size) throws ConsoleException {
        ByteArrayOutputStream bos = null;
        InputStream is = null;
        BufferedInputStream bis = null;
        try {
            is = GUIManager.getFile(id);
            if (is == null) {
                return null;
            }
            bis = new BufferedInputStream(is);
            // When the size is zero or negative, the buffer starts at the default capacity and
            // grows as data comes in.
            if (size <= 0) {
                bos = new ByteArrayOutputStream();
            } else {
                bos = new ByteArrayOutputStream((int) size);
            }
            int iBufferSize = 1024;
            byte[] buffer = new byte[iBufferSize];
            // lockObj is static, so only one thread at a time, across every caller, runs a read
            // loop here.
            synchronized (lockObj) {
                while (true) {
                    int bytesRead = bis.read(buffer);
                    if (bytesRead == -1) {
                        break;
                    }
                    bos.write(buffer, 0, bytesRead);
                }
            }
        } catch (Throwable e) {
            LoggerUtilities.logException(e);
            if (e instanceof ConsoleException && ((ConsoleException) e).needRelogin()) {
                throw (ConsoleException) e;
            }
            return null;
        } finally {
            // Both the raw and the buffered streams are closed. Closing a ByteArrayOutputStream
            // has no effect, so bos can still be read below.
            IOUtilities.closeInputStream(is);
            IOUtilities.closeInputStream(bis);
            IOUtilities.closeOutputStream(bos);
        }

        // A missing stream or a read error has already returned null, so partial bytes are never
        // returned and bos holds the whole file here.
        byte[] bytes = bos.toByteArray();
        // An empty stream gives a zero-length array, which is logged as a failed read but still
        // returned rather than null.
        if (bytes != null && bytes.length >= 1) {
            logger.log(Level.INFO, "WhiteListHandler>> getChecksumeFile: size={0}, input size={1}",
                    new Object[]{bytes.length, size});
        } else {
            logger.log(Level.INFO, "WhiteListHandler>> getChecksumeFile: Error-> Failed to read file: id={0}, input size={1}",
                    new Object[]{id, size});
        }
        return bytes;
    }


    /**
     * Read fingerprint list from file
     *
     * @param fileName - file name to read fingerprints
     * @return - readed fingerprint list
     * @throws FingerprintListException
     */
    public static FingerprintListHashValues readFingerprintListFromFile(String fileName) throws FingerprintListException{
        // Turns the name into a Path for the helper. On failure it logs and rethrows the same
        // exception so the caller can report it.
        try {
            return FingerprintListHelper.readFingerprintListFromFile(Paths.get(fileName));
        } catch (FingerprintListException ex) {
            logger.log(Level.SEVERE, "WhitsListHandler >> readFingerprintListFromFile Error!");
            throw ex;
        }
    }

    /**
     * Process fingerprint list file: read fingerprint list from imported file, get
     * counts from it and save to new file
     *
     * @param importedFileName - import file name
     * @param generatedFileName - file name where processes list need to be saved
     * @param whiteListObject - WhiteListObject to update
     * @return - true if success
     */
    public static boolean processFingerprintListFile(String importedFileName, String generatedFileName, WhiteListObject whiteListObject){
        // A list that reads as empty gives false before anything is changed. Otherwise the image's
        // hash counts are set here and again inside saveFingerprintListAsFile, before the write,
        // so the image keeps the new counts even when the write fails.
        FingerprintListHashValues hashValues;
        try {
            hashValues = FingerprintListHelper.readFingerprintListFromFile(Paths.get(importedFileName));
            if (hashValues.isEmpty()) {
                return false;
            }
            
            if (whiteListObject != null && whiteListObject.getImage() != null) {
                whiteListObject.getImage().setOptHashCount(hashValues.getHashCount());
                whiteListObject.getImage().setOptLegacyHashCount(hashValues.getLegacyHashCount());
            }
            
            return saveFingerprintListAsFile(hashValues, generatedFileName, whiteListObject);
        } catch (FingerprintListException exc) {
            logger.log(Level.SEVERE, "WhiteListHandler >> processFingerprintListFile, Error:", exc);
            return false;
        }
    }

    /**
     * save fingerprint list to file
     *
     * @param hashValues - fingerprint list
     * @param fileName - import file name
     * @param whiteListObject - WhiteListObject to update
     * @return - true if success
     */
    public static boolean saveFingerprintListAsFile(FingerprintListHashValues hashValues, String fileName, WhiteListObject whiteListObject) {
        // Checks run in order: empty list, then missing file name. Either one returns false before
        // the whitelist or the disk is touched.
        if (hashValues == null || hashValues.isEmpty()) {
            logger.severe("WhiteListHandler>> saveChecksumList: Error-> list is empty!");
            return false;
        }
        if (fileName == null || fileName.length() < 1) {
            logger.severe("WhiteListHandler>> saveChecksumList: Error-> file name is null!");
            return false;
        }
        
        if (whiteListObject != null && whiteListObject.getImage() != null) {
            whiteListObject.getImage().setOptHashCount(hashValues.getHashCount());
            whiteListObject.getImage().setOptLegacyHashCount(hashValues.getLegacyHashCount());
        }
        
        try {
            // Writes in the helper's DB binary format. Only an IOException is turned into false.
            FingerprintListHelper.writeFingerprintListToDbBinaryFile(hashValues, Paths.get(fileName));
            return true;
        } catch (IOException exc) {            
            logger.log(Level.SEVERE, "saveFingerprintListAsFile Error: ", exc);

            return false;
        }
    }

    /**
     * Read FingerprintListAsFile from byte array data.
     *
     * @param data - serialized fingerprint list
     * @param hashValues - list the read hash values are added to
     * @return - true if successfull or false otherwise.
     */
    public static boolean readFingerprintListFromBytes(byte[] data, final FingerprintListHashValues hashValues) {
        // Adds the parsed values to the caller's list instead of replacing it. A failed add sets
        // the result to false but does not stop the rest, and values already added stay in the
        // list. A parse failure also gives false.
        if(hashValues == null){
            logger.severe("WhiteListHandler >> readFingerprintListFromBytes, hashValues cannot be null");
            return false;
        }
        if (data == null || data.length < 1) {
            logger.severe("WhiteListHandler >> readFingerprintListFromBytes, data is empty");
            return false;
        }

        // A lambda can only capture an effectively final variable, so the flag is a mutable
        // AtomicBoolean rather than a plain boolean.
        java.util.concurrent.atomic.AtomicBoolean result = new AtomicBoolean(true);
        try {
            FingerprintListHashValues readedHashValues = FingerprintListHelper.readFingerprintListFromStream(data);

            readedHashValues.getAllHashValues().forEach(hashValue -> {
                try {
                    hashValues.addHashValue(hashValue);
                } catch (FingerprintListException e) {
                    result.set(false);
                }
            });
        } catch (FingerprintListException exc) {
            // ack the exception, but don't show dialog 
            logger.log(Level.SEVERE, "WhiteListHandler >> readFingerprintListFromBytes Error: ", exc);
            result.set(false);
        }

        return result.get();
    }

    /**
     * Static lock shared by all calls, used only around the stream read loop in getChecksumeFile.
     */
    private static final Object lockObj = new Object();

    /**
     * Creates the add-white-list wizard and disposes it.
     *
     * @return always true
     */
    public static boolean addWhiteList() {
        // The wizard is disposed right after it is built, and the result is true whatever happens
        // while it is built.
        AddWhiteListWizard wizard = new AddWhiteListWizard();
        wizard.dispose();
        return true;
    }

    /**
     * Retrieve exception list from server.
     *
     * @param beginTime milliseconds or 0 means from beginning
     * @param groupId according to current filter selection
     * @throws ConsoleException
     */
    public static ArrayList<LockdownExceptionObject> getExceptionList(long beginTime, String[] groupId) throws ConsoleException {
        // Sends six fixed SQL parameters, the begin time and the comma-joined group ids among
        // them, and asks for log type 4 from offset 0. Each returned row becomes a
        // LockdownExceptionObject, in server order.
        RpcData rpc = new RpcData();
        Utility.addSqlParameterToRpcData(rpc, "INTEGER_3", "1");
        Utility.addSqlParameterToRpcData(rpc, "LONG", String.valueOf(beginTime));
        Utility.addSqlParameterToRpcData(rpc, "BOOLEAN", "true");
        Utility.addSqlParameterToRpcData(rpc, "ID_LIST", buildIdList(groupId, false));
        Utility.addSqlParameterToRpcData(rpc, "BOOLEAN_2", "true");
        Utility.addSqlParameterToRpcData(rpc, "ORDER_BY", "true");

        AgentBehaviorLogAdapter logAdapter = (AgentBehaviorLogAdapter) ServerLogHandler.getServerLogData(rpc,
            4, 0, LOCKDOWN_MAXLOGSIZE);
        List<List<Object>> listData = logAdapter.getLogData();

        // Sized to the row count, because every row becomes exactly one object.
        ArrayList<LockdownExceptionObject> list = new ArrayList<>(listData.size());
        for (int i = 0; i < listData.size(); ++i) {
            list.add(new LockdownExceptionObject(listData.get(i)));
        }
        return list;
    }

    /**
     * @param beginTime milliseconds or 0 means from beginning
     * @param groupId according to current filter selection
     * @throws ConsoleException
     */
    public static int getExceptionCount(long beginTime, String[] groupId) throws ConsoleException {
        // Uses only the time and group-id parameters, fewer than getExceptionList sends, and asks
        // for the row count of the same log type 4.
        RpcData rpc = new RpcData();
        Utility.addSqlParameterToRpcData(rpc, "LONG", String.valueOf(beginTime));
        Utility.addSqlParameterToRpcData(rpc, "ID_LIST", buildIdList(groupId, false));
            return ServerLogHandler.getRowCount(rpc, 4);
    }
    
    /**
     * Joins ids with commas, each wrapped in single quotes when hasQuote is true. For ["g1","g2"]
     * it gives g1,g2, or 'g1','g2' when quoted. substring(1) drops the leading comma that the loop
     * adds before the first id.
     */
    private static String buildIdList(String[] groupId, boolean hasQuote) {
        String quote = (hasQuote ? "'" : "");
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < groupId.length; ++i) {
            buffer.append("," + quote + groupId[i] + quote);
        }
        return buffer.substring(1);
    }
}
