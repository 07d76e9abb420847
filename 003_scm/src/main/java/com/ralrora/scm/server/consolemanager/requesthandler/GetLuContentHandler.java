package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.AbstractSchema;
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
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Builds a zip of the content needed for a package and sends it as the response stream. It uses a
 * new temp folder of its own under the install folder, which is removed afterwards.
 */
public class GetLuContentHandler extends AbstractStreamHandler {
    private String outboxLUTemp;

	public static final String TEMP = "lutemp";
	public static final String FULL_FILE_NAME = "full.zip";
	
	@Override
	protected void doRequest() {
		//Where to send the response.
		NodeList list = doc.getElementsByTagName("Response");
		Element root = (Element) list.item(0);
		String version = (String) requestData.get("targetVersion");
		String platform = (String) requestData.get("platformType");
        String typeString = (String) requestData.get("PackageType");
        String optionString = (String) requestData.get("optionType");
        String featureId = (String) requestData.get("Features");
        byte[] featureByteArray = (byte[]) requestData.get("Content");
        int packageType = 105;
        int optionType = 0;
        String domainId = session.getAdminCredential().getDomainID().getStringRepresentation();
        ConfigManager manager = ConfigManager.getConfigManager();
        
        // send ClientInstallationFeatures as byte array from content
        ClientInstallationFeatures clientInstallationFeatures = null;
        // Features come first from the XML bytes in "Content". The "Features" GUID is looked up
        // for the admin's domain only when those bytes are absent or fail to parse.
        if(featureByteArray != null && featureByteArray.length > 0)
        {
        	try {
        		clientInstallationFeatures = (ClientInstallationFeatures)AbstractSchema.readXML(featureByteArray);
			} catch (Exception e) {
				ServerLogger.log(Level.SEVERE, e);
			}
        }
        
        if(clientInstallationFeatures == null)
        {
        	try {
	        	// send feature guid
				clientInstallationFeatures = manager.getClientInstallationFeaturesObject(new GUID(featureId), new GUID(domainId));
			} catch (ServerException se) {
				ServerLogger.log(Level.SEVERE, se);
			}
        }
        
        // Neither source gave features, so the request ends with no response code set.
        if(clientInstallationFeatures == null)
        {
        	ServerLogger.log(Level.SEVERE,"GetLuContentHandler>> doRequest: Fail to get ClientInstallationFeatures");
        	return;
        }
        
        try
        {
        	// Both values must parse. A missing or non-numeric value ends the request with an
        	// error code.
        	optionType = Integer.parseInt(optionString);
        	packageType = Integer.parseInt(typeString);
        }
        catch(Exception e)
        {
        	ServerLogger.log(Level.SEVERE, "GetLuContentHandler>> doRequest: Fail to retrieve package type.");
        	root.setAttribute("ResponseCode", String.valueOf(302645280));
        	return;
        }
        
        // Package type TYPE_SEA returns before the temp folder is touched, so the cleanup in finally
        // does not run for it.
        if(packageType == PackageUtil.TYPE_SEA) {
			ServerLogger.log(
					Level.SEVERE,
					"PackageExportUitl>> copyLatestContent: No content needed for SNAC.");
        	return;
        }
		// With install folder "C:\S" on Windows, this gives "C:\S\Inetpub\Content\lutemp\<uuid>",
		// a folder of this request's own.
		outboxLUTemp = ScmProperties.getInstallFolder() + File.separator	+ "Inetpub" + File.separator + "Content" + File.separator + TEMP
				+ File.separator + UUID.randomUUID().toString();
		String zipFile = null;
		// The request's own folder is created first, so it starts empty.
		try {
			// create the temp sub dir to hold the latest content
			createTempFolder();

			//Get the content categories via Matrix.
			List<String> categoryList = getMatrixCategories(packageType, platform, optionType, version);
			// The matrix categories for the package are narrowed by the selected installation
			// features.
			categoryList = 
					PackageUtil.getContentListFromProtectionMatrix(packageType,
												categoryList,
												clientInstallationFeatures,
												version);
			
			//Now fetch the clientMoniker here.
			String contentVersion = LuServerUtility.getContentVersion(version);
			String wantReduced = (String) requestData.get("reducedSize");

			boolean reduced = false;
			// Only the exact lowercase string "true" asks for reduced content.
			if (wantReduced != null && wantReduced.equals("true"))
				reduced = true;
			
			Hashtable<String, String> clientMonikerList = LuServerUtility.getAllClientMonikors(categoryList, packageType, platform, contentVersion, reduced);
			
			// if none found, server will return success with 0 binary content
			//Retrieve the binary content for each moniker.
			Map<String, String> allIds = LuServerUtility.getAllBinaryFileIds(clientMonikerList);

			// No ids is still a success: code 0 with no stream attached.
			if (allIds != null && allIds.size() > 0) {
				zipFile = LuServerUtility.loadAllContentsZip(allIds, outboxLUTemp, true, contentVersion, reduced);
				if(zipFile != null)
				{
					// The inherited inputStream field carries the zip as the response body.
					inputStream = new BufferedInputStream(new FileInputStream(zipFile));
					root.setAttribute("ResponseCode", String.valueOf(0));
				} else {
					root.setAttribute("ResponseCode", String.valueOf(-267517952));
				}
			} else {
				ServerLogger.log(Level.SEVERE, "No content needed.");
				root.setAttribute("ResponseCode", String.valueOf(0));
			}
		}catch (Exception e)
		{
			root.setAttribute("ResponseCode", String.valueOf(-267517952));
			ServerLogger.log(Level.SEVERE, "Unknown Exception occurred, no content is available.");
			ServerLogger.log(
					this, e);
		}
		 finally {
			//Clear the temp dir.
			boolean res = deleteTempDirs();
			if ( res == false) {
				ServerLogger.debugThread(Level.WARNING,"Unknown Exception occurred, attempt to remove temp folder failed.");
			}
		}
	}
	
	private List<String> getMatrixCategories( int pkgType, String platform, int optionType, String version)
	{
		return LuServerUtility.getContentListFromMatrix(pkgType, platform, optionType, LuServerUtility.getVersionNumber(version));
	}
	
	/*	zip up all the module contents
	 *  
	 */

	public static boolean zipUpAllContents(String temp, String fName) {
		// Returns false without zipping when the folder is empty, or when it is missing or not a
		// directory (File.list gives null then).
		boolean zipDone = false;
		File dataFile = new File(temp);
		String[] files = dataFile.list();
		if (files == null || files.length == 0)
			return false;
		try {
			ZipUtil.zipData(temp, fName);
			zipDone = true;
		} catch (IOException e1) {
			zipDone = false;
			ServerLogger.log(
					Level.SEVERE,
					"IO Exception occurred while server is trying to zip the latest content.");
		}
		return zipDone;
	}

	/*	createTempFolder creates the subdir of temp to host all output files
		return true if successful, false otherwise
	 */	
	private boolean createTempFolder() {
		try {
			File tempfile = new File(this.outboxLUTemp);
			if (!tempfile.exists()) {
				if (!tempfile.mkdirs())
					ServerLogger.log(Level.SEVERE, "Failed to create temp dir.");
			} else {
				//temp folder is there, but is it empty?
				Utility.emptyDir(outboxLUTemp, false);//do not delete itself
			}
		} catch (Exception e) {
			ServerLogger
					.log(Level.SEVERE, "IO Exception occurred while server is trying to create temp dir.");
			return false;
		}
		return true;
	}

	protected boolean deleteTempDirs() {
		try {
			Utility.emptyDir(outboxLUTemp, true);
		} catch (Exception e) {
			ServerLogger.log(Level.SEVERE, e.getLocalizedMessage());
			return false;
		}
		return true;
	}
	
}
