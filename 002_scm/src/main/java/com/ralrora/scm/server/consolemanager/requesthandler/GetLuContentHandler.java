/*
 * Builds a zip of client content for a requested version, platform, package type and option, hands
 * it back as the handler's stream, and records the outcome as a ResponseCode attribute on the
 * Response element. doRequest takes the installation features from uploaded XML or, failing that,
 * from the config manager. It then turns the request fields into a category list through the
 * matrix lookup and the protection-matrix filter. Categories become client monikers and then
 * binary file ids, which LuServerUtility packs into a zip inside the per-request folder held in
 * outboxLUTemp. createTempFolder and deleteTempDirs must run only after that field is set.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.AmlLowBandwidth;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Relies on fields inherited from AbstractStreamHandler: it reads doc, requestData and session,
 * and sets inputStream to the zip to be streamed.
 */
public class GetLuContentHandler extends AbstractStreamHandler
{
    /**
     * Path of the per-request temp folder, null until doRequest builds it; createTempFolder and
     * deleteTempDirs act on whatever it holds when they are called, so it must be assigned before
     * either runs.
     */
    private String outboxLUTemp = null;

    public static final String TEMP = "lutemp";

    public static final String FULL_FILE_NAME = "full.zip";

    @Override
    protected void doRequest()
    {
        NodeList list = doc.getElementsByTagName("Response");

        // The first Response element receives every ResponseCode set below; the code assumes the
        // document already contains one.
        Element root = (Element) list.item(0);
        String version = (String) requestData.get("targetVersion");
        String platform = (String) requestData.get("platformType");
        String typeString = (String) requestData.get("PackageType");
        String optionString = (String) requestData.get("optionType");
        String featureId = (String) requestData.get("Features");
        byte[] featureByteArray = (byte[]) requestData.get("Content");
        // Defaults only: the parses below overwrite both, and a failed parse returns before either
        // is used.
        int packageType = 105;
        int optionType = 0;
        String domainId = session.getAdminCredential()
                .getDomainID().getStringRepresentation();

        ConfigManager manager = ConfigManager.getConfigManager();
        ServerLogger.log(Level.FINEST,"GetLuContentHandler: ver: "+requestData.get("targetVersion")
                +" plat: "+requestData.get("platformType")
                +" type: "+requestData.get("PackageType")
                +" option: "+requestData.get("optionType")
                +" id: "+requestData.get("Features"));
        ClientInstallationFeatures clientInstallationFeatures = null;
        // Uploaded feature XML wins; a parse failure is only logged, which leaves the object null
        // so the stored lookup below can still supply it.
        if (featureByteArray != null && featureByteArray.length > 0) {
            try{
                clientInstallationFeatures = (ClientInstallationFeatures) AbstractSchema
                .readXML(featureByteArray);
            }
            catch(Exception e)
            {
                ServerLogger.log(Level.SEVERE, e);
            }
        }

        // Fallback lookup by the Features id within the admin session's domain; a ServerException
        // is logged and again leaves the object null.
        if(clientInstallationFeatures == null){
            try {
                clientInstallationFeatures = manager
                .getClientInstallationFeaturesObject(new GUID(featureId), new GUID(domainId));
            } catch (ServerException se) {
                ServerLogger.log(Level.SEVERE, se);
            }
        }

        if (clientInstallationFeatures == null) {
            ServerLogger.log(Level.SEVERE,
                "GetLuContentHandler>> doRequest: Fail to get ClientInstallationFeatures");
            // This path returns without setting ResponseCode, creating a temp folder or opening a
            // stream.
            return;
        }
        try
        {
            // Both values are parsed in one try, so a missing or non-numeric optionType or
            // PackageType gets the same error code, because Integer.parseInt also throws on null.
            optionType = Integer.parseInt(optionString);
            packageType = Integer.parseInt(typeString);
        }
        catch(Exception e)
        {
            ServerLogger.log(Level.SEVERE,
                    "GetLuContentHandler>> doRequest: Fail to retrieve package type.");
            root.setAttribute("ResponseCode",
                    String.valueOf(302645280));
            return;
        }

        // Type 151 returns before any temp folder exists and without setting ResponseCode.
        if (packageType == 151) {
            ServerLogger.log(Level.SEVERE,
                "PackageExportUitl>> copyLatestContent: No content needed for SNAC.");
            return;
        }
        // The temp folder is a new per-request folder under <install>/Inetpub/Content/lutemp, so
        // it starts empty. It is removed again in the finally block.
        outboxLUTemp = ScmProperties.getInstallFolder() + File.separator
                + "Inetpub" + File.separator
                + "Content" + File.separator + TEMP
                + File.separator + UUID.randomUUID().toString();
        String zipFile = null;
        try {
            // Creates the folder, or empties it if it already exists; its boolean result is not
            // checked here.
            createTempFolder();
            String wantDarkNetwork = (String)requestData.get("darkNetwork");
            boolean darkNetwork = false;
            // Only a case-insensitive "true" enables dark network; a missing value or any other
            // value leaves it false.
            if(null!=wantDarkNetwork && wantDarkNetwork.equalsIgnoreCase("true"))
            {
                darkNetwork = true;
            }            
            // Keep this above getMatrixCategories, which relies on these values
            String lowBandwidthValue = (String)requestData.get("lowBandwidth");
            // Starts from the schema default and the request can only switch it on, so "false" or
            // a missing value keeps the default.
            boolean lowBandwidthEnabled = new AmlLowBandwidth().getDefEnableLowBandwidth();
            if(null != lowBandwidthValue && lowBandwidthValue.equalsIgnoreCase("true"))
            {
                lowBandwidthEnabled = true;
            }
            // Low-bandwidth categories are requested only when low bandwidth is on and dark
            // network is off; for example, darkNetwork=true with lowBandwidth=true passes false.
            List<String> categoryList = getMatrixCategories(packageType, platform, optionType, version, ((!darkNetwork && lowBandwidthEnabled) ? true : false));
            // Narrows the matrix categories using the client's installation features for this
            // package type and version.
            categoryList = PackageUtil.getContentListFromProtectionMatrix(
                    packageType, categoryList, clientInstallationFeatures, version);
            ServerLogger.log(Level.FINEST,"GetLuContentHandler: category list: " + categoryList);
            // The raw version drives the matrix lookup and the HB check, while this derived
            // contentVersion drives the moniker lookup and zip building.
            String contentVersion = LuServerUtility.getContentVersion(version);
            
            String wantReduced = (String)requestData.get("reducedSize");
            boolean reduced = false;
            if(null!=wantReduced && wantReduced.equalsIgnoreCase("true"))
            {
                reduced = true;
            }
            
            // HB defs are removed only for 14.0.0.1000+ agents with low bandwidth on and dark network off
            boolean wantRemoveHbDef = false;
            if(Utility.compareVersion(version, "14.0.0.1000") >= 0 && !darkNetwork && (lowBandwidthEnabled == true))
            {
                wantRemoveHbDef = true;
            }
            Hashtable<String, String> clientMonikerList = LuServerUtility
                            .getAllClientMonikors(categoryList, packageType,
                                            platform, contentVersion,
                                            reduced, darkNetwork, wantRemoveHbDef);
            ServerLogger.log(Level.FINEST,"GetLuContentHandler: moniker list: " + clientMonikerList);
            Map<String, String> allIds = LuServerUtility
                    .getAllBinaryFileIds(clientMonikerList);
            
            // A null or empty id map counts as success: ResponseCode 0 with no stream opened.
            if (allIds != null && allIds.size() > 0) {
                System.out.println("GetLuContentHandler> doRequest>> lowBandwidthEnabled = " + lowBandwidthEnabled);
                // The unadjusted lowBandwidthEnabled is passed here, whereas the matrix lookup
                // above received it combined with the dark-network check.
                zipFile = LuServerUtility.loadAllContentsZip(allIds,
                        outboxLUTemp, true, contentVersion,
                        reduced, darkNetwork, lowBandwidthEnabled);
               if (zipFile != null) {
                    // The inherited inputStream carries the zip back; a null zip path leaves it
                    // unset and sets the error code instead.
                    inputStream = new BufferedInputStream(new FileInputStream(zipFile));
                    root.setAttribute("ResponseCode", String.valueOf(0));
                } else {
                    root.setAttribute("ResponseCode", String.valueOf(-267517952));
                }
            } else {
                ServerLogger.log(Level.SEVERE,"No content needed.");
                root.setAttribute("ResponseCode",
                        String.valueOf(0));
            }
        } catch (ServerException ex) {
            root.setAttribute("ResponseCode",
                    String.valueOf(-267517952));
            ServerLogger.log(Level.SEVERE,"Unknown Exception occurred, no content is available. Exception: " + ex.getMessage());
			ServerLogger.log(this,ex);
        } catch (FileNotFoundException ex) {
            root.setAttribute("ResponseCode",
                    String.valueOf(-267517952));
            ServerLogger.log(Level.SEVERE,
                    "Unknown Exception occurred, no content is available. Exception: " + ex.getMessage());
			ServerLogger.log(this,ex);
        } finally {
            // Runs on every exit from the try, including success; a failed cleanup is only logged
            // as a warning.
            if (!deleteTempDirs()) {
                ServerLogger.debugThread(Level.WARNING,"Unknown Exception occurred, attempt to remove temp folder failed.");
            }
        }
    }

    /**
     * Converts the version string with getVersionNumber before the matrix lookup; the other
     * arguments pass straight through.
     */
    private List<String> getMatrixCategories(
            int pkgType,
            String platform,
            int optionType,
            String version,
            boolean lowBandwidth)
    {
        List<String> catList = LuServerUtility.getContentListFromMatrix(pkgType,
                platform, optionType, LuServerUtility.getVersionNumber(version), lowBandwidth);
        return catList;
    }

    /**
     * Zips the folder temp into fName only when the folder lists at least one entry; a missing
     * folder (list returns null), an empty folder or an IOException all give false.
     */
    public static boolean zipUpAllContents(String temp, String fName)
    {
        boolean zipDone = false;

        File dataFile = new File(temp);
        String[] files = dataFile.list();
        if ((null != files) && (files.length != 0))
        {
            try
            {
                ZipUtil.zipData(temp, fName);
                zipDone = true;
            }
            catch (IOException e)
            {
                zipDone = false;
                ServerLogger.log(Level.SEVERE,
                        "IO Exception occurred while server is trying to zip the latest content.");
            }
            return zipDone;
        }
        return false;
    }

    private boolean createTempFolder()
    {
        try
        {
            File tempfile = new File(outboxLUTemp);
            if (!tempfile.exists())
            {
                // A mkdirs failure is only logged, so the method still returns true; false comes
                // only from an exception.
                if (!tempfile.mkdirs()) {
                    ServerLogger.log(Level.SEVERE, "Failed to create temp dir.");
                }
            }
            else
            {
                // An existing folder is emptied with the false flag, whereas deleteTempDirs calls
                // emptyDir on the same path with true.
                Utility.emptyDir(outboxLUTemp, false);
            }
            return true;
        } catch (Exception e)
        {
            ServerLogger.log(Level.SEVERE,
                    "IO Exception occurred while server is trying to create temp dir.");
            return false;
        }
    }

    /**
     * Returns false instead of throwing when emptying fails, so the finally block in doRequest can
     * log a warning and carry on.
     */
    protected boolean deleteTempDirs()
    {
        try
        {
            Utility.emptyDir(outboxLUTemp, true);
            return true;
        } catch (Exception e)
        {
            ServerLogger.log(Level.SEVERE, e.getLocalizedMessage());
            return false;
        }
    }
}
