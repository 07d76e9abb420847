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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class GetLuContentSizeHandler implements Handler {

	/**
	 * @see Handler#handleRequest(RequestData, ConsoleSession, Document)
	 */
	@Override
	public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {
		NodeList list = doc.getElementsByTagName("Response");
		Element root = (Element)list.item(0);
		
		String version = (String)requestData.get("targetVersion");
		String platform = (String)requestData.get("platformType");
		
		String wantReduced = (String) requestData.get("reducedSize");
		
		String content = null;

		try {
			if (!"Mac".equals(platform) && 
				!ConstantValue.isLinuxPlatform(platform)	&&
				Utility.compareVersion(version, "12.1.0.0") >= 0) {
				RpcData data =
					getLuContentSize(
							version,
							platform,
							wantReduced == null ? false : Boolean.parseBoolean(wantReduced));
				content = data.getString();
			}
		} catch (Exception e) {
			ServerLogger.log(this, e);
			// Any exception gives this error code, and no Content element is added.
			root.setAttribute(
				"ResponseCode",
				String.valueOf(268500993));	
			return;
		}
		root.setAttribute(
				"ResponseCode",
				String.valueOf(0));

		Element contentElement = doc.createElement("Content");
		Text text = doc.createTextNode(content);
		contentElement.appendChild(text);
		root.appendChild(contentElement);
	}

	private RpcData getLuContentSize(
			String packageVersion,
			String platform,
			boolean wantReduced)
			throws Exception {
		
		ServerLogger.log(
				Level.INFO,
				"GetLuContentSizeHandler->getLuContentSize: platform: " + platform);
		
		ServerLogger.log(
				Level.INFO,
				"GetLuContentSizeHandler->getLuContentSize: version: " + packageVersion + "  " + LuServerUtility.getVersionNumber(packageVersion));
		
		//get the content categories for the version and platform
		List<String> categoryList =
				LuServerUtility.getContentListFromMatrix(
						105,
						platform,
						0,
						LuServerUtility.getVersionNumber(packageVersion));
		
		for(int i = 0; i < categoryList.size(); i++){
			ServerLogger.log(Level.INFO,
					"GetLuContentSizeHandler->getLuContentSize: categoryList[" + i + "]: " + categoryList.get(i));
		}
		
		if (Utility.compareVersion(packageVersion, "12.1.0.0") >= 0)
			packageVersion = "12.1.0.0";
		
		ServerLogger.log(
				Level.INFO,
				"GetLuContentSizeHandler->getLuContentSize: version2: " + packageVersion);
		
		Hashtable<String, String> clientMonikerList =
					LuServerUtility.getAllClientMonikors(
							categoryList,
							105,
							platform,
							packageVersion,
							wantReduced);
		
		Map<String, String> allIds =
				LuServerUtility.getAllBinaryFileIds(clientMonikerList);
		
		// allIds maps each category to the id of its physical file object.
		Iterator<String> categories = allIds.keySet().iterator();
		ServerLogger.log(Level.INFO,
				"GetLuContentSizeHandler->getLuContentSize: allBinaryFileIds.size: " + allIds.size());
		ConfigManager configMgr = ConfigManager.getConfigManager();
		HashMap<String, String> idToName = new HashMap<String, String>();
		HashMap<String, Integer> idToSize = new HashMap<String, Integer>();
		while(categories.hasNext()) {
			String category = categories.next();
			String pId = allIds.get(category);
			PhysicalFile pf = configMgr.getPhysicalFileObject(new GUID(pId), null);

			// Categories whose physical file object is not found are left out of the reply.
			if(pf == null) continue;
			
			// Both maps are keyed by the binary id that the physical file points to, so two
			// categories that share one binary keep only the last name.
			String binaryId = pf.getObjReference().getTargetId();
			String name = LuServerUtility.getContentNameForCategory(category, packageVersion, wantReduced);
			idToName.put(binaryId, name);
			// Each id gets an entry of 0 before the map goes to BinaryFileCollection.getFileSize,
			// and the reply reports whatever value the map holds afterwards.
			idToSize.put(binaryId, 0);
		}
		BinaryFileCollection.getFileSize(idToSize);
		
		// One pair per distinct binary id, in HashMap order, which is not fixed.
		RpcData data = new RpcData();
		Iterator<String> ids = idToName.keySet().iterator();
		while(ids.hasNext()) {
			String id = ids.next();
			NameValuePair pair = new NameValuePair();
			pair.setName(idToName.get(id));
			// The size goes out as decimal text in OptValue, next to the content name.
			pair.setOptValue(String.valueOf(idToSize.get(id)));
			data.addNameValuePair(pair);
			ServerLogger.log(Level.INFO,
					"GetLuContentSizeHandler->getLuContentSize: name/size/id: " + pair.getName() + "  " + pair.getOptValue() + "  " + id);
		}
		return data;
	}

}
