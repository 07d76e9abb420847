/*
 * Reports the name and size of each content item for a given client version and platform, as
 * RpcData text in a Content element under Response. handleRequest skips Mac, Linux and pre-12.1
 * agents and parses the three flags. It then calls getLuContentSize, which runs the same matrix
 * and moniker lookups as a content download, with fixed package type 105 and option 0. That method
 * snaps the version to the base of its release range, resolves each physical file id to its binary
 * id, and fills in all sizes with one BinaryFileCollection call.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.metadata.BinaryFileCollection;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Holds no state, so each call works only on its arguments and static lookups.
 */
public class GetLuContentSizeHandler implements Handler {
	
	public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {
		NodeList list = doc.getElementsByTagName("Response");

	    Element root = (Element) list.item(0);
        
	    String version = (String) requestData.get("targetVersion");
        String platform = (String) requestData.get("platformType");
    	String wantReduced = (String) requestData.get("reducedSize");
    	String darkNetwork = (String)requestData.get("darkNetwork");
    	String lowBandwidth = (String)requestData.get("lowBandwidth");
        
    	String content = null;
    	try {
    		//only report content for agents >= 12.1 on platforms other than Mac and Linux
    		if(!"Mac".equals(platform) && !ConstantValue.isLinuxPlatform(platform)
    				&& Utility.compareVersion(version, "12.1.0.0") >= 0)
    		{
    			// Each flag is true only for a case-insensitive "true"; a missing value maps to
    			// false.
    			RpcData data = getLuContentSize(version, platform, (wantReduced == null) ? false : Boolean.parseBoolean(wantReduced), 
    					(darkNetwork == null) ? false : Boolean.parseBoolean(darkNetwork), 
    					(lowBandwidth == null) ? false : Boolean.parseBoolean(lowBandwidth));
    			content = data.getString();
    		}

    	} catch (Exception e) {
    		// Any exception thrown while building the list gets this code and no Content element.
    		ServerLogger.log(this,e);
    	    root.setAttribute("ResponseCode", String.valueOf(268500993));

    	    return;
    	}


    	// Also reached for Mac, Linux and pre-12.1 agents, where content stays null.
    	root.setAttribute("ResponseCode", String.valueOf(0));

    	Element contentElement = doc.createElement("Content");
    	Text text = doc.createTextNode(content);
    	contentElement.appendChild(text);
       
    	root.appendChild(contentElement);
	}
	
	private RpcData getLuContentSize(String packageVersion,
            String platform,
            boolean wantReduced,
            boolean darkNetwork,
            boolean lowBandwidth
            ) throws Exception {
        
        ServerLogger.log(Level.INFO,"GetLuContentSizeHandler->getLuContentSize: platform: " + platform);
        ServerLogger.log(Level.INFO,"GetLuContentSizeHandler->getLuContentSize: version: " + packageVersion + "  " +
        		LuServerUtility.getVersionNumber(packageVersion));
        
        // Uses fixed package type 105 and option 0, and includes low-bandwidth categories only
        // when lowBandwidth is on and darkNetwork is off; the version here is still the unsnapped
        // one.
        List<String> categoryList = LuServerUtility.getContentListFromMatrix(105,
                platform, 0, LuServerUtility.getVersionNumber(packageVersion), ((!darkNetwork && lowBandwidth) ? true : false));
        
        for (int i = 0; i < categoryList.size(); i ++) {
        	ServerLogger.log(Level.INFO,"GetLuContentSizeHandler->getLuContentSize: categoryList[" + i + "]: " + categoryList.get(i));
        }
        
        // HB defs are removed only for 14.0.0.1000+ agents with low bandwidth on and dark network off
        boolean wantRemoveHbDef = false;
        if(Utility.compareVersion(packageVersion, "14.0.0.1000") >= 0 && !darkNetwork && (lowBandwidth == true))
        {
        	wantRemoveHbDef = true; 
        }
        
        // Map the requested version onto the base version of its release range
        if (Utility.compareVersion(packageVersion, "12.1.0.0") >= 0 && 
				Utility.compareVersion(packageVersion, "12.1.5394.6000") < 0) {
			packageVersion = "12.1.0.0";
		} else if (Utility.compareVersion(packageVersion, "12.1.5394.6000") >= 0 && 
				Utility.compareVersion(packageVersion, "12.1.7266.6800") < 0) {
			packageVersion = "12.1.5394.6000";
		} else if (Utility.compareVersion(packageVersion, "12.1.7266.6800") >= 0 && 
				Utility.compareVersion(packageVersion, "12.2.0.0") < 0) {
			packageVersion = "12.1.7266.6800";
		} else if (Utility.compareVersion(packageVersion, "12.2.0.0") == 0) {
			packageVersion = "12.2.0.0";
		} else if (Utility.compareVersion(packageVersion, "14.0.0.0") >= 0 &&
				Utility.compareVersion(packageVersion, "14.0.0.1000", true) < 0) {
			packageVersion = "14.0.0.0";
		} else if (Utility.compareVersion(packageVersion, "14.0.0.1000") >= 0 &&
				Utility.compareVersion(packageVersion, "14.2.0.0", true) < 0) {
			packageVersion = "14.0.0.1000";
		} else if (Utility.compareVersion(packageVersion, "14.2.0.0") >= 0 &&
				Utility.compareVersion(packageVersion, "14.2.0.1000", true) < 0) {
			packageVersion = "14.2.0.0";
		} else if (Utility.compareVersion(packageVersion, "14.2.0.1000") >= 0 &&
				Utility.compareVersion(packageVersion, "14.2.0.2000", true) < 0) {
			packageVersion = "14.2.0.1000";
		} else if (Utility.compareVersion(packageVersion, "14.2.0.2000") >= 0 &&
				Utility.compareVersion(packageVersion, "14.3.0.0000", true) < 0) {
			packageVersion = "14.2.0.2000";
        } else if (Utility.compareVersion(packageVersion, "14.3.0.0000", true) >= 0 &&
                Utility.compareVersion(packageVersion, "14.3.0.0100", true) < 0) {
            packageVersion = "14.3.0.0000";
        } else if (Utility.compareVersion(packageVersion, "14.3.0.0100", true) >= 0 &&
                Utility.compareVersion(packageVersion, "14.3.0.1000", true) < 0) {
            packageVersion = "14.3.0.0100";
        } else if (Utility.compareVersion(packageVersion, "14.3.0.1000", true) >= 0) {
            packageVersion = "14.3.0.1000";
		}
        ServerLogger.log(Level.INFO,"GetLuContentSizeHandler->getLuContentSize: version2: " + packageVersion);
        // The snapped version is used for the moniker lookup and content names, while the matrix
        // lookup and HB check above used the requested version.
        Hashtable<String, String> clientMonikerList = LuServerUtility
            .getAllClientMonikors(categoryList, 
            		105,
                platform, packageVersion, wantReduced, darkNetwork, wantRemoveHbDef);
        
        Map<String, String> allIds = LuServerUtility
               .getAllBinaryFileIds(clientMonikerList);
        // Keys of the returned map are treated as categories and values as physical file ids.
        Set<Map.Entry<String, String>> entrySet = allIds.entrySet();
        
        ServerLogger.log(Level.INFO,"GetLuContentSizeHandler->getLuContentSize: allBinaryFileIds.size: " + allIds.size());
        ConfigManager configMgr = ConfigManager.getConfigManager();
        HashMap<String, String> idToName = new HashMap<String, String>();
        HashMap<String, Integer> idToSize = new HashMap<String, Integer>();
        for (Map.Entry<String, String> entry : entrySet) {
            String category = entry.getKey();
            String pId = entry.getValue();      
            // Ids with no physical file object are skipped and so get no entry in the result.
            PhysicalFile pf = configMgr.getPhysicalFileObject(new GUID(pId), null);
            if(pf==null){
            	continue;
            }
            String binaryId = pf.getObjReference().getTargetId();
            
            String name = LuServerUtility.getContentNameForCategory(category,
                    packageVersion, wantReduced, darkNetwork);
            // Both maps are keyed by the binary id that the physical file references, so
            // categories sharing one binary id end up as a single entry carrying the last name.
            idToName.put(binaryId, name);
            idToSize.put(binaryId, 0);
            
        }
        // Each id was seeded with size 0; the whole map goes to BinaryFileCollection.getFileSize
        // in one call, and its values are read back below.
        BinaryFileCollection.getFileSize(idToSize);
        
        RpcData data = new RpcData();
        Set<Map.Entry<String, String>> entrySetId = idToName.entrySet();
        // Adds one name/value pair per binary id, with the content name as the name and the size
        // as a string; the order follows HashMap iteration.
        for(Map.Entry<String, String> entry : entrySetId) {
            String id = entry.getKey();       
            NameValuePair pair = new NameValuePair();
            pair.setName(entry.getValue());
            pair.setOptValue(String.valueOf(idToSize.get(id)));
            data.addNameValuePair(pair);
            ServerLogger.log(Level.INFO,"GetLuContentSizeHandler->getLuContentSize: name/size/id: " + pair.getName() + "  " + pair.getOptValue() + "  " + id);
        }        
 
        return data;
    }
}
