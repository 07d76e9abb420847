package com.ralrora.scm.console.handler;

import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.schema.ComputerImage;
import com.ralrora.scm.common.configobject.schema.ComputerImagePool;
import com.ralrora.scm.common.configobject.schema.ComputerLockdownProtection;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.table.SemTable;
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
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JPanel;

public class WhiteListHandler extends AbstractHandler
{
    public static final int LOCKDOWN_MAXLOGSIZE = 20000;
    // A singleton for view
    private static WhiteListPanel whiteListPanel;

    private static WhiteListHandler instance = null;

    public static synchronized WhiteListHandler getInstance()
    {
        if (null == instance)
        {
            instance = new WhiteListHandler();
        }
        return instance;
    }

    /**
     * Get view
     * 
     * @return view
     */
    public static JPanel getComponent(TreeItem treeNode)
    {
        // The panel is created only for item type 91. For any other type it must already exist, or
        // the refresh call fails.
        if (treeNode.getItemType() ==
                91 &&
                whiteListPanel == null) {
            whiteListPanel = new WhiteListPanel();
        }
        whiteListPanel.refresh();
        return whiteListPanel;
    }

    /**
     * Retrieve all ComputerImages
     * 
     * @return list of ComputerImages
     * @throws ConsoleException
     */
    public static ArrayList<ComputerImage> getComputerImagesFromPool()
        throws ConsoleException
    {
        return getComputerImages(false);
    }

    public static ArrayList<ComputerImage> getComputerImagesFromDB()
        throws ConsoleException
    {
        return getComputerImages(true);
    }

    private static ArrayList<ComputerImage> getComputerImages(boolean isFromDB)
        throws ConsoleException
    {
        ArrayList<ComputerImage> list = new ArrayList<ComputerImage>();

        // Get current domain
        SemDomain domain = AdminHandler.retrieveCurrentDomain(false);

        // Get object pool
        ObjectPool pool = domain.getObjectPool();

        // Get com.ralrora.scm.common.configobject.schema.ComputerImagePool
        ComputerImagePool poolImages = pool.getOptComputerImagePool();
        if (poolImages == null) return list; // the pool is empty

        for (int i = 0; i < poolImages.getObjReferenceCount(); i++)
        {
            ObjReference ref = poolImages.getObjReference(i);
            // References whose target cannot be loaded are skipped, so the result can be shorter
            // than the pool's reference count.
            ComputerImage image = (ComputerImage)DataobjectManager.getInstance().getObjectByGUID("ComputerImage", ref.getTargetId(), isFromDB);
            if (image != null)
            {
                list.add(image);
            }
        }
        return list;
    }

    public static Map<String, ComputerImage> getComputerImagesByIds(
            List<String> lstIds) throws ConsoleException {
        Map<String, ComputerImage> mapCI = new HashMap<String, ComputerImage>();
        // A null or empty id list returns an empty map without touching the domain.
        if (lstIds != null && lstIds.size() > 0) {
            // Get current domain
            SemDomain domain = AdminHandler.retrieveCurrentDomain(false);

            // Get object pool
            ObjectPool pool = domain.getObjectPool();

            // Get com.ralrora.scm.common.configobject.schema.ComputerImagePool
            ComputerImagePool poolImages = pool.getOptComputerImagePool();
            if (poolImages == null) {
                System.out.println("WhiteListHandler>> getComputerImageByName: Done! Pool is null!");
                return mapCI;
            }
            DataobjectManager data = DataobjectManager.getInstance();
            System.out.println("WhiteListHandler>> getComputerImageByName: size=" + poolImages.getObjReferenceCount());
            for (int i = 0; i < poolImages.getObjReferenceCount(); i++) {
                ObjReference ref = poolImages.getObjReference(i);
                // The list lookup is linear, so the cost grows with pool size times the number of
                // ids.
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
     * Get a ComputerImage by it's name.
     * 
     * @param name
     * @return
     * @throws ConsoleException
     */
    public static ComputerImage getComputerImageByName (String name)
        throws ConsoleException
    {
        if (name == null || name.length() < 1) return null;
        ComputerImage image;

        // Get current domain
        SemDomain domain = AdminHandler.retrieveCurrentDomain(false);

        // Get object pool
        ObjectPool pool = domain.getObjectPool();

        // Get com.ralrora.scm.common.configobject.schema.ComputerImagePool
        ComputerImagePool poolImages = pool.getOptComputerImagePool();
        if (poolImages == null) {
            System.out.println("WhiteListHandler>> getComputerImageByName: Done! Pool is null!");
            return null; // the pool is empty
        }

        DataobjectManager data = DataobjectManager.getInstance();
        System.out.println("WhiteListHandler>> getComputerImageByName: size=" + poolImages.getObjReferenceCount());

        for (int i = 0; i < poolImages.getObjReferenceCount(); i++)
        {
            ObjReference ref = poolImages.getObjReference(i);
            try {
                image = data.getComputerImage(ref.getTargetId());
                if (image == null) continue;
                // Returns the first image whose name matches exactly, in pool order; the match is
                // case-sensitive.
                if (image.getName().equals(name)) {
                    System.out.println("WhiteListHandler>> getComputerImageByName: Found! image id=" +
                            image.getId() + ", name=" + image.getName());
                    return image;
                }
            } catch (ConsoleException ex) {
                // Lookup errors for single images are ignored so the search can continue; only
                // errors that need a relogin are rethrown.
                if (ex.needRelogin()) throw ex;
            }
        }

        return null;
    }

    /**
     * Calculate the number of white list in the pool. 
     * @return
     * @throws Exception
     */
    public static int getComputerImagesCountFromPool() throws Exception
    {
        // Get current domain
        SemDomain domain = AdminHandler.retrieveCurrentDomain(false);

        // Get object pool
        ObjectPool pool = domain.getObjectPool();

        // Get com.ralrora.scm.common.configobject.schema.ComputerImagePool
        ComputerImagePool poolImages = pool.getOptComputerImagePool();
        if (poolImages == null) return 0; // the pool is empty

        // The number of ComputerImages
        return poolImages.getObjReferenceCount();
    }

    /**
     * Check if can delete a white list.
     * Caution: If it returns false, it assign a group to whitelist.getGroup().
     * 
     * @param whitelist
     * @return true if can delete the whitelist
     */
    public static boolean canDelete(WhiteListObject whitelist)
    {
        // Returns true when nothing is passed in, and false when the group lookup throws, so an
        // error never lets a whitelist in use be deleted.
        if (whitelist == null) return true;

        try {
            MessageResources msgRes = MessageResources.getInstance();

            GroupObject group = retrieveFirstGroupWithWhitelistId(whitelist.getId());
            if (group == null) return true;

            // As a side effect, the blocking group is stored on the whitelist before the warning
            // is shown, so callers can read it after a false result.
            whitelist.setGroup(group);

            // show error msg box
            MultiLineMsgBox.show(
                    Manager.getFrame(),
                    msgRes.getString("com.ralrora.scm.console.handler.handler","WhiteListHandler.title.Warning"),
                    MessageFormat.format(msgRes.getString("com.ralrora.scm.console.handler.handler","WhiteListHandler.CannotDeleteFileFingerprint"), whitelist.getName(), group.getFullGroupPath()),
                    50, // width
                    2, // lines
                    -1
                    );
            return false; // cannot delete
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        return false; // cannot delete
    }

    /**
     * Delete white list item
     * 
     * @param wlObj
     * @throws ConsoleException
     */
    public static void deleteWhiteList(WhiteListObject wlObj) throws ConsoleException
    {
        System.out.println("WhiteListHandler>> deleteWhiteLists: Begin...");

        // Get current domain
        SemDomain domain = AdminHandler.retrieveCurrentDomain(false);

        // Get object pool
        ObjectPool pool = domain.getObjectPool();

        // Get com.ralrora.scm.common.configobject.schema.ComputerImagePool
        ComputerImagePool poolImages = pool.getOptComputerImagePool();
        // With an empty or missing pool, nothing is written to the database and no policy event is
        // logged.
        if ( poolImages == null || poolImages.getObjReferenceCount() < 1)
        {
           // the pool is empty
        	System.out.println("WhiteListHandler>> deleteWhiteLists: Warning-> ComputerImagePool is empty!");
        }
        else
        {
            // remove ComputerImage link in pool
            ComputerImage image = wlObj.getImage();
            // The link is removed from the in-memory pool first. The domain saved in the same
            // update below then no longer references the image.
            removeWhiteListLinkFromPool(poolImages, image);

		    // Update current domain in database
            System.out.println("WhiteListHandler>> deleteWhiteLists: Updating domain...");
            List<DataobjectManager.UpdateObjectEntry> updateList = new ArrayList<DataobjectManager.UpdateObjectEntry>();
            // The image and the domain go in a single "Merge" update, so removing the image and
            // removing its pool link are submitted together.
            updateList.add(
                new DataobjectManager.UpdateObjectEntry(
                        image, 2
                        ));
		    updateList.add(
                new DataobjectManager.UpdateObjectEntry(
                        domain, 0
                        ));
            DataobjectManager.getInstance().updateObject(
                        "Merge", updateList);

		    // log
		    String desc = MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler", "WhiteListHandler.Delete.Description");
		    Object[] obj = { image.getName() };
		    desc = MessageFormat.format(desc, obj);
		    ConsoleLogger.logPolicyEvent(1, image.getId(), desc, null);
        }
        
        System.out.println("WhiteListHandler>> deleteWhiteLists: Done!");
    }

    /**
     * Retrieve a group tree to find the first com.ralrora.scm.console.logicobject.GroupObject which has a ComputerImage
     * for the input whiteListId.
     * 
     * @param whiteListId
     * @return the first com.ralrora.scm.console.logicobject.GroupObject which has a ComputerImage
     *         for the input whiteListId, otherwise null.
     * @throws ConsoleException
     */
    public static GroupObject retrieveFirstGroupWithWhitelistId(String whiteListId) throws ConsoleException
    {
        GroupObject startGroup = GroupHandler.getRootGroupObject();
        return retrieveFirstGroupWithWhitelistId(startGroup, whiteListId);
    }

    /**
     * Retrieve a group tree to find the first com.ralrora.scm.console.logicobject.GroupObject which has a ComputerImage
     * for the input whiteListId.
     * 
     * @param startGroup
     * @param whiteListId
     * @return the first com.ralrora.scm.console.logicobject.GroupObject which has a ComputerImage
     *         for the input whiteListId, otherwise null.
     * @throws ConsoleException
     */
    public static GroupObject retrieveFirstGroupWithWhitelistId(GroupObject startGroup, String whiteListId) throws ConsoleException
    {
        // The search is depth-first in pre-order. The start group is checked before its children,
        // and the first match wins.
        if (whiteListId == null || whiteListId.length() < 1) return null;

        // find the ComputerImage for this whiteList
        ComputerLockdownProtectionObject lockdownObj = retrieveLockdownFromGroup(startGroup);
        if (lockdownObj != null) {
            if (lockdownObj.getWhiteListById(whiteListId) != null) return startGroup;
        }

        // get all sub groups under this group
        Vector<SemClientGroup> groups = startGroup.getChildrenGroups();
        if (groups == null) return null; // no sub groups

        for (int i = 0; i < groups.size(); i++) {
            SemClientGroup group = groups.get(i);
            // Child groups are wrapped in new GroupObject instances during the search, so the
            // returned group may be a fresh wrapper rather than one already shown in the tree.
            GroupObject g = retrieveFirstGroupWithWhitelistId(new GroupObject(group), whiteListId);
            if (g != null) return g;
        }
        return null;
    }

    /**
     * Retrieve a com.ralrora.scm.console.logicobject.ComputerLockdownProtectionObject from a com.ralrora.scm.console.logicobject.GroupObject.
     * 
     * @param startGroup
     * @return null if no com.ralrora.scm.console.logicobject.ComputerLockdownProtectionObject found
     * @throws ConsoleException
     */
    private static ComputerLockdownProtectionObject retrieveLockdownFromGroup(GroupObject startGroup) throws ConsoleException
    {
        // get group policy of this group
        SemGroupPolicy groupPolicy = SoftwarePackageHandler.getGroupPolicy(startGroup);
        if (groupPolicy == null) return null;

        // get agent policy
        SemAgentPolicy agentPolicy = SoftwarePackageHandler.getAgentPolicy(groupPolicy);
        if (agentPolicy == null) return null;

        // get lockdown
        ComputerLockdownProtection lockdown = agentPolicy.getOptComputerLockdownProtection();
        if (lockdown == null) return null;

        ComputerLockdownProtectionObject lockdownObj = new ComputerLockdownProtectionObject(lockdown);
        return lockdownObj;
    }

    /**
     * Delete a com.ralrora.scm.common.configobject.schema.PhysicalFile from database or file system.
     * 
     * @param file
     * @throws ConsoleException
     */
    public static void deletePhysicalFile(PhysicalFile file) throws ConsoleException
    {
        if (file == null) return;

        DataobjectManager manager = DataobjectManager.getInstance();

        // delete the object in database
        System.out.println("WhiteListHandler>> deletePhysicalFile: Deleting PhysicalFile id=" +
                file.getId() + "...");
        // The database record and the stored binary content are deleted independently. A failure
        // in the first still lets the second run unless a relogin is required.
        try {
            manager.deletePhysicalFile(file);
        } catch (ConsoleException ex) {
            ex.printStackTrace();
            if (ex.needRelogin()) throw ex;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        // delete the file content
        String id = file.getObjReference().getTargetId();
        System.out.println("WhiteListHandler>> deletePhysicalFile: Deleting binary data id=" + id + "...");
        try {
            GUIManager.deleteFile(id);
        } catch (ConsoleException ex) {
            ex.printStackTrace();
            if (ex.needRelogin()) throw ex;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Remove a white list link from pool.
     * 
     * @param pool
     * @param image
     * @return true if succeeded.
     */
    private static boolean removeWhiteListLinkFromPool(ComputerImagePool pool, ComputerImage image)
    {
        if (pool == null || image == null) return true;

        for (int i = 0; i < pool.getObjReferenceCount(); i++)
        {
            ObjReference ref = pool.getObjReference(i);
            if (ref.getTargetId().equals(image.getId())) {
                System.out.println("WhiteListHandler>> removeWhiteListLinkFromPool: removing a link of ComputerImage id=" +
                        image.getId() + ", name=" + image.getName() + "...");
                // Only the first matching reference is removed. Returns false when the image has
                // no link in the pool.
                pool.removeObjReference(ref);
                return true; // succeeded
            }
        }
        return false;
    }

    /**
     * Update a white list.
     * @param whitelist
     * @throws Exception
     */
    public static void updateWhiteList(WhiteListObject whitelist) throws Exception
    {
        DataobjectManager manager = DataobjectManager.getInstance();
        ComputerImage image = whitelist.getImage();

        // validate this object
        image.validate();

        // update in database
        manager.updateObject("Merge", image);
        System.out.println("WhiteListHandler>> updateWhiteList: updated ComputerImage id=" + image.getId() +
                ", name=" + image.getName());

        // log
        String desc = MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler", "WhiteListHandler.Edit.Description");
        Object[] obj = { image.getName() };
        desc = MessageFormat.format(desc, obj);
        ConsoleLogger.logPolicyEvent(2, image.getId(), desc, null);
    }

    /**
     * Add a white list.
     * @param whitelist
     * @throws Exception
     */
    public static void addWhiteList(WhiteListObject whitelist) throws Exception
    {
        ArrayList<DataobjectManager.UpdateObjectEntry> listObjs = new ArrayList<DataobjectManager.UpdateObjectEntry>();
        DataobjectManager manager = DataobjectManager.getInstance();
        ComputerImage image = whitelist.getImage();

        // set creator
        image.setOptCreator(AdminObject.retrieveCurrentAdminObject().getName());

        // validate this object
        image.validate();

        // Construct the update list for the ComputerImage
        listObjs.add( new DataobjectManager.UpdateObjectEntry( 
                image, 1));  //important

        // get the current domain
        SemDomain domain = AdminHandler.retrieveCurrentDomain(false);
        ObjectPool pool = domain.getObjectPool();
        ComputerImagePool poolImages = pool.getOptComputerImagePool();
        // The pool is created on first use, so the first whitelist added to a domain also
        // initializes the domain's image pool.
        if (poolImages == null)
        {
            poolImages = new ComputerImagePool();
            pool.setOptComputerImagePool(poolImages);
        }
        ObjReference ref = new ObjReference();
        ref.setName("ImportedComputerImageLink");
        ref.setTargetType("ComputerImage");
        ref.setTargetId(image.getId());
        poolImages.addObjReference(ref);

        // Update the domain
        listObjs.add(new DataobjectManager.UpdateObjectEntry( 
                domain, 0));

        // update object
        manager.updateObject("Merge", listObjs);
        System.out.println("WhiteListHandler>> addWhiteList: Added ComputerImage id=" + image.getId() + ", name=" + image.getName() +
                " into SemDomain id=" + domain.getId() + ", name=" + domain.getName());

        // log
        String desc = MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler", "WhiteListHandler.Add.Description");
        Object[] obj = { image.getName() };
        desc = MessageFormat.format(desc, obj);
        ConsoleLogger.logPolicyEvent(0, image.getId(), desc, null);
    }

    /**
     * Retrieve binary content of a checksume file. Return empty byte[] in size = 0, or return null if failed.
     * 
     * @param whitelist
     * @param master is master checksume. if false, it is child checksume.
     * @return empty byte[] in size = 0, or return null if failed.
     * @throws ConsoleException
     */
    public static byte[] getChecksumeFile(WhiteListObject whitelist, boolean master) throws ConsoleException
    {
        if (whitelist == null || !whitelist.isValid())
        {
            System.out.println("WhiteListHandler>> getChecksumeFile: Error-> whitelist is invalid!");
            return null;
        }

        // get the file object
        PhysicalFile file = whitelist.getPhysicalFile(master);
        if (file == null)
        {
            System.out.println("WhiteListHandler>> getChecksumeFile: no file in whitelist id=" +
                    whitelist.getId() + ", name=" + whitelist.getName() + ", master=" + master);
            // A missing master file is treated as failure and returns null. A missing child file
            // means an empty list and returns a zero-length array.
            return master ? null : new byte[0];
        }

        long size = file.getFileSize();
        String id = file.getObjReference().getTargetId();
        byte[] data = null;
        try
        {
            data = getChecksumeFile(id, size);
        }
        catch (ConsoleException ex)
        {
            ex.printStackTrace();
            // Only an exception that needs a relogin is rethrown. Every other failure is printed,
            // and null is returned.
            if (ex.needRelogin()) throw ex;
        }
        catch (Throwable ex)
        {
            ex.printStackTrace();
        }
        return data;
    }

    /**
     * Retrieve binary content of a checksume file. Return empty byte[] in size = 0, or return null if failed.
     * 
     * @param id
     * @param size is the size of file in stream
     * @return empty byte[] in size = 0, or return null if failed. Invalid if
     * byte[].length is not multiple of 16.
     * @throws ConsoleException
     */
    private static byte[] getChecksumeFile(String id, long size) throws ConsoleException
    {
        ByteArrayOutputStream bos = null;
        InputStream is = null;
        BufferedInputStream bis = null;

        try {
            is = GUIManager.getFile(id);
            if (is == null) return null;

            bis = new BufferedInputStream(is);

            // When the size is unknown or zero, the default buffer is used. Otherwise the buffer
            // is presized to the expected length, which is cast to int.
            if (size <= 0) {
                bos = new ByteArrayOutputStream();
            }
            else {
                bos = new ByteArrayOutputStream((int)size);
            }

            int iBufferSize = 1024;
            byte[] buffer = new byte[iBufferSize];

            // read
            int bytesRead;
            synchronized (bis) {
                while ((bytesRead = bis.read(buffer)) != -1) {
                    bos.write(buffer, 0, bytesRead);
                }
            }
        }
        catch (Throwable e) {
            e.printStackTrace();
            if (e instanceof ConsoleException && ((ConsoleException) e).needRelogin()) throw (ConsoleException) e;
            return null;
        }
        finally {
            IOUtilities.closeInputStream(is);
            IOUtilities.closeInputStream(bis);
            IOUtilities.closeOutputStream(bos);
        }

        // A missing stream or a read error has already returned null, never partial bytes, so
        // bos holds the whole file here.
        byte[] bytes = bos.toByteArray();
        if (bytes == null || bytes.length < 1)
        {
            System.out.println("WhiteListHandler>> getChecksumeFile: Error-> Failed to read file: id=" + id + ", input size=" + size);
        }
        else {
            System.out.println("WhiteListHandler>> getChecksumeFile: size=" + bytes.length + ", input size=" + size);
        }

        return bytes;
    }

    /**
     * Caculate the size in byte of a checksume list.
     * 
     * @param c
     * @return the size in byte of a binary saved checksume list.
     */
    public static long caculateSizeInBytesFromChecksumList(Collection<String> c)
    {
        // The extra 1 accounts for the 16-byte count header. For example, 3 checksums occupy (3 +
        // 1) * 16 = 64 bytes.
        return (c.size() + 1) * 16;
    }

    /**
     * Read/get a checksum with MD5 format from a checksum file.
     * @param fileName
     * @param binary: if true, read as binary bytes. otherwise, read as string with UTF-8.
     * @return null if failed or makes no sense
     * @return a checksum list with String type in upper chars
     */
    public static TreeSet<String> readChecksumFile(String fileName, boolean binary)
    {
        TreeSet<String> list = new TreeSet<String>();
        if (!readChecksumFile(fileName, list, binary)) return null;
        return list;
    }

    /**
     * Read/get a checksum with MD5 format from a checksum file.
     * @param fileName
     * @param list: a collection to receive the checksums in String format with upper char.
     * @param binary: if true, read as binary bytes. otherwise, read as string with UTF-8.
     * @return true if succeeded.
     */
    public static boolean readChecksumFile(String fileName, TreeSet<String> list, boolean binary)
    {
        // A null list is only logged here and is not rejected, so a binary or text read will then
        // fail on the first add.
        if (list == null)
        {
            System.out.println("WhiteListHandler>> readChecksumFile: Error-> list is null!");
        }

        // make sure every thing is ok
        if (fileName == null || fileName.length() < 1)
        {
            System.out.println("WhiteListHandler>> readChecksumFile: Error-> file name is null!");
            return false;
        }

        File file = new File(fileName);
        if (!file.exists())
        {
            System.out.println("WhiteListHandler>> readChecksumFile: Error-> file is NOT existing - " + file.getAbsolutePath());
            return false;
        }

        // start to read the file
        boolean ok = true;
        // In binary mode, a failed conversion of one block is printed and skipped without setting
        // ok to false. In text mode, a format error returns false immediately.
        if (binary) {
            BufferedInputStream in = null;
            try {
                int count;
                int index = 0;
                in = new BufferedInputStream(new FileInputStream(file));
                String str;
                byte[] checksum = new byte[16]; // Md5 format: 16 bytes

                // Reads one 16-byte block at a time. A short read is topped up by the inner loop
                // so a block is never split across iterations.
                while ((count = in.read(checksum, 0, 16)) > 0)
                {
                    int left = 16 - count;
                    // If the stream ends partway through a block, count becomes -1 and the loop
                    // exits. The remaining bytes keep values from the previous block, and the
                    // outer read then ends the loop.
                    while (left > 0 && count > 0)
                    {
                        count = in.read(checksum, count, left);
                    }
                    // The first block is the count header written by saveChecksumList, not a
                    // checksum, so it is logged and skipped.
                    if (++index == 1) // ignore the first line
                    {
                        str = Utility.toHexString(checksum);
                        System.out.println("WhiteListHandler>> readChecksumFile: ignore the first line in binary - " +
                                str);
                        continue; // ignore first line
                    }
                    else
                    {
                    	try {
                    		str = Utility.toHexString(checksum);
	                        str = str.toUpperCase();
	                        list.add(str);
                    	} catch (Exception ex) {
                    		ex.printStackTrace();
                    	}
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                ok = false;
            } finally {
                IOUtilities.closeInputStream(in);
            }
        }
        else {
            BufferedReader in = null;
            try {
                int lineIndex = 0;
                String line;
                in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));

                while ((line = in.readLine()) != null)
                {
                    lineIndex++;
                    // A byte order mark can appear only at the start of the file, so only the
                    // first line is checked for one.
                    if (lineIndex == 1) {
                        if (line.startsWith("\uFEFF") || line.startsWith("\uFFFE")) {
                            // skip the byte order mark
                            line = line.substring(1);
                        }
                    }
                    line = line.trim();
                    // Each text line must start with 32 hex characters, one MD5 digest. Anything
                    // after character 32 is ignored, and a single short or blank line fails the
                    // whole file.
                    if (line.length() < 32)
                    {
                        System.out.println("WhiteListHandler>> readChecksumFile: Error-> File Format Error in line " + lineIndex);
                        return false;
                    }
                    // Values are upper-cased so the TreeSet removes duplicates that differ only in
                    // case and sorts them consistently.
                    String str = line.substring(0, 32);
                    str = str.toUpperCase();
                    list.add(str);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                ok = false;
            } finally {
                IOUtilities.closeReader(in);
            }
        }
        
        return ok;
    }

    /**
     * Print a serial of checksumes.
     * @param c
     */
    public static void printChecksumList(Collection<String> c)
    {
        System.out.println("\n==== Begin: Checksume List==================================");
        Iterator<String> it = c.iterator();
        int i = 0;
        while (it.hasNext())
        {
            String str = it.next();
            System.out.println("Checksum #" + (i++) + ", " + str);
        }
        System.out.println("size=" + caculateSizeInBytesFromChecksumList(c));
        System.out.println("==== End: Checksume List==================================\n");
    }

    /**
     * Read a checksum file and convert it to a generated file.
     * @param importedFileName
     * @param generatedFileName
     * @return true if succeeded. otherwise false.
     */
    public static boolean processChecksumFile(String importedFileName, String generatedFileName)
    {
        TreeSet<String> list = readChecksumFile(importedFileName, false);
        if (list != null) printChecksumList(list);
        // A null list from a failed read is passed through, and saveChecksumList rejects it, so
        // the method returns false.
        return saveChecksumList(list, generatedFileName, true);
    }

    /**
     * Save a list of checksume in the standard file format.
     * @param list
     * @param fileName
     * @param binary: if true, save with binary bytes. otherwise, save as string with UTF-8.
     * @return true if succeeded.
     */
    public static boolean saveChecksumList(TreeSet<String> list, String fileName, boolean binary)
    {
        // An empty list is refused, so a saved file always has a header plus at least one checksum
        // block.
        if (list == null || list.size() < 1)
        {
            System.out.println("WhiteListHandler>> saveChecksumList: Error-> list is empty!");
            return false;
        }
        else if (fileName == null || fileName.length() < 1)
        {
            System.out.println("WhiteListHandler>> saveChecksumList: Error-> file name is null!");
            return false;
        }

        // start to save the list
        boolean ok = true;
        if (binary)
        {
            BufferedOutputStream out = null;
            try
            {
                out = new BufferedOutputStream( new FileOutputStream(fileName));

                //
                // the first line: 00000000  XX XX XX XX XX XX XX XX
                //                 00000008  XX XX XX XX XX XX XX XX
                // So, XX XX XX XX XX XX XX XX is Big Ending format.
                // Change Xx orders for little ending format.
                //
                int count = list.size(); // the real MD5 count
                String count_str = Integer.toHexString(count);
                System.out.println("WhiteListHandler>> saveChecksumList: (before) count_str=" + count_str);
                // An odd-length hex string is padded to an even length so each pair of digits maps
                // to one byte.
                if (count_str.length() % 2 != 0)
                {
                    count_str = "0" + count_str; // it must be a multiple of 2
                }
                // make the length to be equal to 32 (16 bytes)
                for (; count_str.length() < 32;)
                {
                    count_str = "0" + count_str;
                }
                System.out.println("WhiteListHandler>> saveChecksumList: (after) count_str=" + count_str);
                byte[] count_data = Utility.toByteArray(count_str); // this first line have 16 bytes
                // swap orders
                int len = count_data.length/2;
                byte temp = 0;
                for (int ii = 0; ii < len; ii++)
                {
                    temp = count_data[ii];
                    count_data[ii] = count_data[count_data.length - ii - 1];
                    count_data[count_data.length - ii - 1] = temp;
                }
                StringBuffer test = new StringBuffer();
                for (int ii = 0; ii < count_data.length; ii++)
                {
                    test.append("," + Integer.toHexString(count_data[ii]));
                }
                System.out.println("WhiteListHandler>> saveChecksumList: (after) count_data (0->last)=" + test);
                out.write(count_data, 0, count_data.length);

                // write the data
                Iterator<String> it = list.iterator();
                while (it.hasNext())
                {
                    String str = it.next();
                    byte[] data = Utility.toByteArray(str);
                    out.write(data, 0, data.length);
                }
                out.flush();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                ok = false;
            }
            finally
            {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception ex) {
                    }
                }
            }
        }
        else {
            BufferedWriter out = null;
            try {
                int line = 0;
                out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8"));
                Iterator<String> it = list.iterator();
                while (it.hasNext())
                {
                    // Newlines go between entries only, so the text file has no trailing newline.
                    if (line > 0) out.newLine();
                    String str = it.next();
                    out.write(str, 0, str.length());
                    line++;
                }
                out.flush();
            } catch (Exception ex) {
                ex.printStackTrace();
                ok = false;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception ex) {
                    }
                }
            }
        }
        return ok;
    }

    /**
     * Read/get a checksum with MD5 format from every bytes through data.
     * 
     * @param data
     * @return null if failed or makes no sense
     * @return a checksum list with String type in upper chars
     */
    public static TreeSet<String> readChecksumesFromBytes(byte[] data)
    {
        TreeSet<String> list = new TreeSet<String>();
        if (!readChecksumesFromBytes(data, list))
        {
            System.out.println("WhiteListHandler>> readChecksumesFromBytes: Error-> failed to process the data!");
            return null;
        }
        return list;
    }

    /**
     * Read/get a checksum with MD5 format from every bytes through data.
     * 
     * @param data
     * @param list: a collection to receive the checksums in String format with upper char.
     * @return true if succeeded.
     */
    public static boolean readChecksumesFromBytes(byte[] data, TreeSet<String> list)
    {
        if (list == null)
        {
            System.out.println("WhiteListHandler>> readChecksumesFromBytes: Error-> list is null!");
            return false;
        }

        if (data == null || data.length < 1)
        {
            System.out.println("WhiteListHandler>> readChecksumesFromBytes: Error-> data is empty!");
            return false;
        }

        final int BLOCK_SIZE = 16; // Md5 format: 16 bytes
        int len = data.length;

        // Only whole 16-byte blocks are accepted. For example, a length of 40 is rejected before
        // any block is parsed.
        if (len % BLOCK_SIZE != 0)
        {
            System.out.println("WhiteListHandler>> readChecksumesFromBytes: Error-> data format error!");
            return false;
        }

        byte[] checksum = new byte[BLOCK_SIZE];
        String str;
        for (int i = 0; i < len; i += BLOCK_SIZE)
        {
            for (int j = 0; j < BLOCK_SIZE; j++)
            {
                checksum[j] = data[i + j];
            }
            // The block at offset 0 is the count header, so every returned list excludes it. Data
            // of exactly 16 bytes yields an empty list and still returns true.
            if (i == 0)
            {
                str = Utility.toHexString(checksum);
                System.out.println("WhiteListHandler>> readChecksumesFromBytes: ignore the first line in binary - " +
                        str);
                continue; // ignore first line
            }
            else
            {
            	try {
	                str = Utility.toHexString(checksum);
	                str = str.toUpperCase();
	                list.add(str);
            	} catch (Exception ex) {
            		ex.printStackTrace();
            	}
            }
        }

        System.out.println("WhiteListHandler>> readChecksumesFromBytes: list size=" + list.size());
        return true;
    }
    
    /**
     * Get list of fingerprints.
     * @return
     * @throws ConsoleException
     */
    public static final SemTable getFingerprintList() throws ConsoleException
    {
    	try
    	{
    		RpcData rpc = new RpcData();
    		return GUIManager.getSemTable(1700, rpc, 0, 100);
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    		throw new ConsoleException(ex);
    	}
    }
    
    /**
     * Get all exceptions
     */
    public static ArrayList<LockdownExceptionObject> getExceptionList(long beginTime, String[] groupId) throws ConsoleException
    {
        RpcData rpc = new RpcData();
        Utility.addSqlParameterToRpcData(rpc, "INTEGER_3", "1" );
        Utility.addSqlParameterToRpcData(rpc, "LONG", String.valueOf(beginTime)); // since time
        Utility.addSqlParameterToRpcData(rpc, "BOOLEAN", "true" ); // all sub groups
        Utility.addSqlParameterToRpcData(rpc, "ID_LIST", buildIdList(groupId, false)); // group id
        Utility.addSqlParameterToRpcData(rpc, "BOOLEAN_2", "true" ); // behavior or component log
        Utility.addSqlParameterToRpcData(rpc, "ORDER_BY", "true" ); // order by

        AgentBehaviorLogAdapter logAdapter =
            (AgentBehaviorLogAdapter)ServerLogHandler.getServerLogData(
                rpc, 4,
                0, LOCKDOWN_MAXLOGSIZE);
        List<List<Object>> listData = logAdapter.getLogData();
        ArrayList<LockdownExceptionObject> list = new ArrayList<LockdownExceptionObject>(listData.size());
        for (int i = 0; i < listData.size(); i++)
        {
            list.add(new LockdownExceptionObject(listData.get(i)));
        }
        return list;
    }

    /**
     * Get the number of all exceptions
     */
    public static int getExceptionCount(long beginTime, String[] groupId) throws ConsoleException
    {
        RpcData rpc = new RpcData();
        Utility.addSqlParameterToRpcData(rpc, "LONG", String.valueOf(beginTime)); // since time
        Utility.addSqlParameterToRpcData(rpc, "ID_LIST", buildIdList(groupId, false)); // group id

        return ServerLogHandler.getRowCount(rpc, 4);
    }

    /**
     * Build a id list for sql parameter
     * @param groupId
     * @return
     */
    private static String buildIdList(String[] groupId, boolean hasQuote)
    {
        String quote = hasQuote ? "'" : "";
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < groupId.length; i++) {
            buffer.append("," + quote + groupId[i] + quote);
        }
        // substring(1) removes the leading comma. For example, {"a","b"} gives "a,b". An empty
        // array makes substring throw.
        return buffer.substring(1);
    }
    
    /**
     * Start add white list wizard.
     * @return
     */
    public static boolean addWhiteList()
    {
        // new an add white item dialog
        AddWhiteListWizard wizard = new AddWhiteListWizard();
        wizard.dispose();
        return true;
    }
}
