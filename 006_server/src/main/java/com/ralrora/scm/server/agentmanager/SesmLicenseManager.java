package com.ralrora.scm.server.agentmanager;

import com.ralrora.scm.common.configobject.schema.ElsLicense;
import com.ralrora.scm.common.configobject.schema.License;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;
import com.lanretro.slic.LicenseIterator;
import com.lanretro.slic.LicenseValidationResult;
import com.lanretro.slic.SlicException;
import com.lanretro.slic.TemporaryLicenseManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.TimerTask;

/**
 * manages the Security Manager licenses.
 * A wrapper for SLIC stuff
 */
public class SesmLicenseManager
{
    /**
     * <code>PRODUCT_LICENSE_NAME</code> the symantec product name that will get embedded into the slic
     * request to pick the appropriate slic file. The value here MUST match that of the license
     */
    public static final String PRODUCT_LICENSE_NAME = "Symantec Enterprise Security Mananger";

    /**
     * <code>PRODUCT_LICENSE_VERSION</code> the version of the slic license.
     */
    public static final String PRODUCT_LICENSE_VERSION = "6.0";

    /** <code>licenseMap</code> caches the licenses keyed by license id */
    private HashMap licenseMap = new HashMap();

    /**
     * Created on first use by getTempSlicLicenseManager and then reused.
     */
    private TemporaryLicenseManager licenseManager = null;

    /**
     * <code>instance</code> the signle instance of this class
     */
    private static SesmLicenseManager instance = null;


    /**
     * Class factory method.
     * @return <code>SesmLicenseManager</code> its an enterprise singleton
     */
    public synchronized static SesmLicenseManager getInstance()
    {
        // Lazy creation is guarded by the synchronized method, so only one instance is made.
        if (instance == null)
        {
            instance = new SesmLicenseManager();
        }

        return instance;
    }


    private SesmLicenseManager()
    {
    }



    /**
     * fills the cache with the licenses of the config root object
     *
     *
     * @exception IOException if an error occurs
     * @exception ServerException if an error occurs
     */
    public synchronized void populateCache() throws IOException, ServerException
    {
        // The map is added to, never cleared: a license id already cached is overwritten, and one
        // no longer in the config stays cached.
        System.out.println("retrieving licenses...");
        License license = ConfigManager.getConfigManager().getSemConfigRootObject().getLicense();
        for (int licenseNbr=0; licenseNbr < license.getElsLicenseCount(); licenseNbr++)
        {
            ElsLicense licenseEntry = license.getElsLicense(licenseNbr);
            String licenseId = licenseEntry.getId();
            String licenseContent = licenseEntry.getContent();
            // Content is trimmed before caching; null content is cached as null.
            if (licenseContent != null)
                licenseContent = licenseContent.trim();

            licenseMap.put(licenseId, licenseContent);
        }
        System.out.println("...licenses retrieved.");
    }


    /**
     * Returns the first cached license wrapped for rpc after checking it with SLIC.
     * Returns null if there is no cached license, its content is null or SLIC
     * does not report it as valid.
     *
     * @param userGuid the requesting user
     *
     * @return ElsLicense the license with the cached content, or null
     * @exception ServerException if the SLIC check fails
     */
    public synchronized com.ralrora.scm.common.configobject.rpc.ElsLicense
        getNextLicense(String userGuid) throws ServerException
    {
        com.ralrora.scm.common.configobject.rpc.ElsLicense nextLicense = null;


        // HashMap order is unspecified, so with several cached licenses any one of them may be
        // chosen.
        final String licenseContent = licenseMap.isEmpty() ? null : (String) licenseMap.values().iterator().next();
        if (licenseContent != null)
        {   // check validity of this license
            try
            {
                final LicenseValidationResult result =
					                getTempSlicLicenseManager().isLicenseValid(
                                            PRODUCT_LICENSE_NAME,
                                            PRODUCT_LICENSE_VERSION,
                                            licenseContent
                                            );
                // Any result other than OK returns null rather than throwing.
                if (!LicenseValidationResult.OK.equals(result))
                {
                    return null;
                }
            }
            catch (SlicException slicException)
            {
                throw new ServerException(slicException);
            }// create rpc license wrapper

            nextLicense = new com.ralrora.scm.common.configobject.rpc.ElsLicense();
            nextLicense.setContent(licenseContent);
        }

        return nextLicense;
    }

    private synchronized TemporaryLicenseManager getTempSlicLicenseManager() throws SlicException
    {
        // If the constructor throws, the field stays null and the next call tries again.
        if (licenseManager == null)
        {
            licenseManager = new TemporaryLicenseManager();
        }

        return licenseManager;
    }


    /**
     * Reads only the first license found in the content.
     */
    private long getMeterCount(String licenseContent) throws SlicException
    {
        LicenseIterator licenseIterator = new LicenseIterator(licenseContent);
        com.lanretro.slic.License slic = licenseIterator.next();
        long meterCount = slic.getMeterCount();
        return meterCount;
    }


    /**
     * Adds a license to the config root object and saves it. The new license
     * ends up in the licenseMap when populateCache is next called.
     *
     * @param fromUserGuid the id given to the new license
     * @param content the license content
     * @exception ServerException if an error occurs
     */
    public synchronized void addLicense(GUID fromUserGuid, String content)
            throws ServerException
    {
        final SemConfigRoot semCR =
            ConfigManager.getConfigManager().getSemConfigRootObject();
        final License licenses = semCR.getLicense();

        final ElsLicense elsLicense = new ElsLicense();
        elsLicense.setContent(content);
        // The license id is the string form of the given GUID; adding the same GUID twice adds two
        // entries.
        elsLicense.setId(fromUserGuid.toString());

        licenses.addElsLicense(elsLicense);

        // The cache is not updated here; getNextLicense sees the new license only after
        // populateCache runs.
        ConfigManager.getConfigManager().updateSemConfigRootObject(
            semCR,
            null,
            "Merge");
   }


    @Override
    protected void finalize() throws Throwable
    {
        // super.finalize() runs even if shutdown() throws.
        try
        {
            shutdown();
        } finally
        {
            super.finalize();
        }
    }

    private void shutdown()
    {
        // as there were no events registered with this class we need not worry
        // about unregistering anything
    }


    private class LicenseEntry
    {
        private final String licenseContent;
        private final com.lanretro.slic.License license;

        public LicenseEntry(String licenseContent, com.lanretro.slic.License license)
        {
            this.licenseContent = licenseContent;
            this.license = license;
        }

        public String getContent()
        {
            return this.licenseContent;
        }

        public com.lanretro.slic.License getLicense()
        {
            return this.license;
        }
    }


    /**
     * timer task that reloads the license cache.
     */
    private class UpdateLicenseCache extends TimerTask
    {
        @Override
        public void run()
        {
            // Checked exceptions are printed rather than thrown, since an exception escaping run()
            // would cancel the Timer.
            try
            {
                populateCache();
            }catch (IOException ioe)
            {   ioe.printStackTrace();
            }catch (ServerException sfe)
            {   sfe.printStackTrace();
            }
        }
    }


}
