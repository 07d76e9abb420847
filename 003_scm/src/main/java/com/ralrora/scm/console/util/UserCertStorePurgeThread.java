package com.ralrora.scm.console.util;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.Date;

/**
 * The purge thread to purge expired user keystore files under the specified directory.
 * 
 * Features:
 *   1) only one instance of this can be run on the same JVM.
 *   2) multiple instances of this can be run on different JVM, with a filesystem level lock.
 *   3) only purge per 30 days(30*24*3600*1000)
 *   4) only purge files prefixed with the user cert store prefix && suffixed with SUFFIX_STORE_FILE && not modified within STORE_EXPIRATION_MILLISECOND time.
 */
public class UserCertStorePurgeThread extends Thread{
    //timestamp file
    public static final String PURGE_TIMESTAMP_FILE = "UserCertStorePurgeThread_timestamp.bin";
    /**
     * The timestamp is one long written in big-endian order at offset 0.
     */
    private static final int TIMESTAMP_STORAGE_SIZE = 8;
    
    //file suffix
    private static final String SUFFIX_STORE_FILE = ".jks";
    
    /**
     * The lock file and the timestamp file are the same file, so the lock holder is also the only
     * one that reads and writes the timestamp.
     */
    private static final String PURGETHREAD_LOCK_FILE = "UserCertStorePurgeThread_timestamp.bin";
    
    //purge interval, unit: day
    private static final int PURGE_INTERVAL = 30;
    /**
     * 30*24*3600*1000L = 2,592,000,000 ms; the L keeps the product from overflowing int.
     */
    private static final long PURGE_INTERVAL_MILLISECOND = PURGE_INTERVAL*24*3600*1000L;

    //store expiration time: 100 days, in milliseconds
    private static final long STORE_EXPIRATION_MILLISECOND =    24*3600*1000L * 100;
    
    private RandomAccessFile lockFile = null;
    private FileLock fl = null;
    
    private String storeFolderPath = null;
    private boolean bPurged = false;
    /**
     * constructor
     * @param storeFolderPath keystore folder path to purge.
     * 
     */
    public UserCertStorePurgeThread(String storeFolderPath)
    {
        this.storeFolderPath = storeFolderPath;
    }
    
    
    public void run()
    {
        try
        {
            Thread.currentThread().setName(this.getClass().getSimpleName());
            // unlock runs in finally whether or not the lock was taken, so the file is always
            // closed.
            if(lock())
            {
                ConsoleLogger.log("UserCertStorePurgeThread>>Started.");
                if(isPurgeNeeded())
                {
                    try
                    {
                        doPurge();
                        // The timestamp is written only after doPurge returns normally; a missing
                        // or non-directory folder still counts as a finished purge.
                        updateTimeStamp();
                        bPurged = true;
                    }
                    catch(IOException e)
                    {
                        ConsoleLogger.log(e);
                    }
                }
                else
                {
                    ConsoleLogger.log("UserCertStorePurgeThread>>Last run of purge thread is less than "+PURGE_INTERVAL+" days ago, no need to run.");
                }
                ConsoleLogger.log("UserCertStorePurgeThread>>Finished.");
            }
            else
            {
                ConsoleLogger.log("UserCertStorePurgeThread>>Another user store purge thread is running, no need to run");
            }
        }
        catch(IOException e)
        {
            ConsoleLogger.log(e);
            ConsoleLogger.log("UserCertStorePurgeThread>>IOException occurred in the purge thread.");
            return;
        }
        finally
        {
            unlock();
        }
        
    }
    
    public boolean isPurged() {
		return bPurged;
	}
    
    /**
     * @return Returns the storeFolderPath.
     */
    protected String getStoreFolderPath()
    {
        return storeFolderPath;
    }
    
    /**
     * to judge whether the file is a valid user store file.
     * @param file file to be judged.
     * @return true if the file is valid user store file.
     */
    protected boolean isValidUserStoreFile(File file)
    {
        String fileName = file.getName();
        return fileName.startsWith(UserCertStoreUtil.getCertStorePrefix()) && fileName.endsWith(SUFFIX_STORE_FILE);
    }
    
    /**
     * to judge whether the file has expired or not.
     * @param file file to be judged.
     * @return true if the file is already expired.
     */
    protected boolean isUserStoreFileExpired(File file)
    {
        long lastModifyTime = file.lastModified();
        try {
        	ConsoleLogger.log("File['"+file.getCanonicalPath()+"'] was last accessed at "+new Date(lastModifyTime)+".");
        }
        catch(IOException ignore) {
        }
        // The age is measured from the last modification time.
        return (System.currentTimeMillis() - lastModifyTime) > STORE_EXPIRATION_MILLISECOND;
    }
    
    /**
     * purge the expired files under the specified directory 'storeFolderPath'
     * @throws IOException if inner error occured.
     */
    private void doPurge() throws IOException
    {
        File storeFolder = new File(getStoreFolderPath());
        if(storeFolder.exists())
        {
            if(storeFolder.isDirectory())
            {
                ConsoleLogger.log("UserCertStorePurgeThread>>Purge Started.");
                File[] filesToDel = storeFolder.listFiles(new FileFilter(){

                    public boolean accept(File file)
                    {
                        if(file.exists() && file.isFile())
                        {
                            // Only plain files that match both the prefix and the .jks suffix and
                            // are older than 100 days are chosen.
                            return isValidUserStoreFile(file) && isUserStoreFileExpired(file);
                        }
                        
                        return false;
                        
                    }});
                
                if(filesToDel != null && filesToDel.length > 0)
                {
                    for(File fileToDel:filesToDel)
                    {
                        // A file that cannot be deleted is only logged and left for the next run.
                        if(fileToDel.delete())
                        {
                            ConsoleLogger.log("UserCertStorePurgeThread>>Succeeded to delete user store file:"+fileToDel.getCanonicalPath());
                        }
                        else
                        {
                            ConsoleLogger.log("UserCertStorePurgeThread>>Failed to delete user store file:"+fileToDel.getCanonicalPath() + ". It may be used by other process. We can safely ignore it.");
                        }
                    }
                }
                ConsoleLogger.log("UserCertStorePurgeThread>>Purge Finished.");
            }
            else
            {
                ConsoleLogger.log("UserCertStorePurgeThread>>the specified user store folder path is not a valid directory:"+getStoreFolderPath()+". So no need to do purge.");
                return;
            }
        }
        else
        {
            ConsoleLogger.log("UserCertStorePurgeThread>>the specified user store folder does not exist:"+getStoreFolderPath()+". So no need to do purge.");
            return;
        }
    }
    
    /**
     * lock so that there can be only one thread access the protected resources at any point in time. 
     * @return true if succeed.
     */
    private boolean lock()
    {
        try
        {
            // Opening in "rw" mode creates the file if it is missing. This fails when the store
            // folder does not exist, so a missing folder skips the run.
            lockFile = new RandomAccessFile(new File(getStoreFolderPath(), PURGETHREAD_LOCK_FILE), "rw");
        }
        catch(IOException e)
        {
            ConsoleLogger.log(e);
            ConsoleLogger.log("UserCertStorePurgeThread>>Warning: IOException occured while accessing the lock file. Skip the run.");
            return false;
        }
        
        try
        {
            FileChannel fc = lockFile.getChannel();
            // tryLock returns null when another process holds the lock; a second holder in the
            // same JVM gets OverlappingFileLockException instead.
            fl = fc.tryLock();
            if(fl != null)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        catch(OverlappingFileLockException e)
        {
            ConsoleLogger.log("UserCertStorePurgeThread>>You already started a purge thread in the same JVM.");
            return false;
        }
        catch(IOException e)
        {
            ConsoleLogger.log(e);
            // Any other I/O error while locking still counts as success, so the purge goes ahead
            // without the lock.
            return true;
        }
        
    }
    
    /**
     * unlock.
     */
    private void unlock()
    {
        try
        {
            if(fl != null)
            {
                fl.release();
            }
            
            if(lockFile != null)
            {
                lockFile.close();
            }
        }
        catch(IOException e)
        {
            ConsoleLogger.log(e);
        }
    }

    /**
     * read the timestamp of latest run of purge thread.
     * @return the timestamp of latest run.
     * @throws IOException if an error occured on the inner.
     */
    private long readTimeStamp() throws IOException
    {
        FileChannel fc = lockFile.getChannel();
        ByteBuffer buffer = ByteBuffer.allocate(TIMESTAMP_STORAGE_SIZE);
        // Fewer than 8 bytes, for example a newly created empty file, counts as timestamp 0, so
        // the first run always purges.
        int cnt = fc.read(buffer, 0);
        if(cnt == TIMESTAMP_STORAGE_SIZE)
        {
            buffer.flip();
            return buffer.getLong();
        }
        else
        {
            return 0;
        }
    }

    /**
     * write timestamp parameter to the PURGETHREAD_LOCK_FILE
     * @param timestamp timestamp to be written.
     * @throws IOException if there is error occured while accessing the lockfile.
     */
    private void writeTimeStamp(long timestamp) throws IOException
    {
        FileChannel fc = lockFile.getChannel();
        ByteBuffer buffer = ByteBuffer.allocate(TIMESTAMP_STORAGE_SIZE);
        buffer.putLong(timestamp).flip();
        // Truncating to 8 bytes and writing at offset 0 keeps the file at exactly one long.
        fc.truncate(TIMESTAMP_STORAGE_SIZE);
        fc.write(buffer, 0);
    }
    
    /**
     * to judge whether we need to do purge at this time
     * @return true if we need do purge.
     * @throws IOException if there is error occured while accessing the lockfile.
     */
    private boolean isPurgeNeeded() throws IOException
    {
        long timestamp = readTimeStamp();
        long currentTime = System.currentTimeMillis();
        // A timestamp later than now gives a negative difference, so no purge runs until the clock
        // passes it.
        if((currentTime - timestamp) > PURGE_INTERVAL_MILLISECOND)
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * update the timestamp.
     * @throws IOException if there is error occured while accessing the lockfile.
     */
    private void updateTimeStamp() throws IOException
    {
        writeTimeStamp(System.currentTimeMillis());
    }
}
