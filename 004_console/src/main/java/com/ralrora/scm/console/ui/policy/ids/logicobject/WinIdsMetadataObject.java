package com.ralrora.scm.console.ui.policy.ids.logicobject;

import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.ids.handler.IdsLuHandler;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Holds the Windows IDS metadata as static state. The event map and PEP rule list are shared by
 * every caller and get rebuilt only when a new instance is constructed.
 */
public class WinIdsMetadataObject extends IdsMetadataObject {
	/**
	 * A LinkedHashMap, so getIdsMetadataEventList returns events in insertion order. A second
	 * event with the same id replaces the first.
	 */
	private static Map<String, IdsMetadataEvent> eventMap = new LinkedHashMap<String, IdsMetadataEvent>();
	private static Vector<TableRow> pepRules = new Vector<TableRow>();
	/**
	 * Cached instance. It is null until the first getCurrentObject call, and again after
	 * refreshNewInstance.
	 */
	private static WinIdsMetadataObject curMetadata = null;

	/** Private constructor; loads the PEP rules. */
	private WinIdsMetadataObject() throws ConsoleException {
		initializePepData();
	}

	/**
	 * Causes the current instance of WinIdsMetadataObject to be recreated.
	 * 
	 * @throws ConsoleException
	 */
	public static void refreshNewInstance() throws ConsoleException {
		// Clears only the cached reference. The PEP rules are reloaded on the next
		// getCurrentObject call, but eventMap keeps its entries until clearMap is called.
		curMetadata = null;
	}

	public static IdsMetadataEvent getMetadataEvent(String eventId)
			throws ConsoleException {
		// Called only for its side effect, which makes sure the PEP data has been loaded before
		// the static map is read.
		getCurrentObject();
		return eventMap.get(eventId);
	}

	public static List<IdsMetadataEvent> getIdsMetadataEventList() throws ConsoleException {
		getCurrentObject();
		// Returns a copy, so callers can change the list without touching eventMap.
		return new ArrayList<IdsMetadataEvent>(eventMap.values());
	}
	
	public static Vector<TableRow> getPepMetadataEventList() throws ConsoleException {
		getCurrentObject();
		// Returns the shared Vector itself, so a caller's changes are visible to every other
		// caller until the next reload.
		return pepRules;
	}
	
	/**
	 * No synchronization, so two threads arriving together while the cache is null can each build
	 * an instance. Construction throws if the PEP load fails, and curMetadata then stays null.
	 */
	public static WinIdsMetadataObject getCurrentObject() throws ConsoleException {
		if (curMetadata == null) {
			curMetadata = new WinIdsMetadataObject();
		}

		return curMetadata;
	}

	public IdsMetadataEvent setToMap(IdsMetadataEvent event) {
		// Returns the event previously stored under the same id, or null if there was none.
		return eventMap.put(event.getId(), event);
	}

	/**
	 * Get IPSMetadata3.xml but no file in tar is expected to be downloaded if
	 * IPSMetadata3.xml is full.
	 * 
	 * the moniker in the content will be the moniker either Delta or full
	 * so use this method to determine which moniker is expected otherwise
	 * actual moniker will be used.
	 */
	protected String getIDSFileName(LuDownloadedContent content){
		msg("getIPSFileName","expected moniker is {F37A1C53-EF4C-4784-986E-C5C511D518B2}");
		// The file name does not depend on the content passed in.
		return "IPSMetadata3.xml";
	}

	/**
	 *  Get IPSMetadata3.xml and file in tar is expected to be downloaded if
	 * IPSMetadata3.xml is full.
	 * 
	 * the moniker in the content will be the moniker either full
	 * so use this method to determine which moniker is expected otherwise
	 * actual moniker will be used.
	 */
	protected String getPEPFileName(LuDownloadedContent content) {
		msg("getPEPFileName", "moniker is " + content.getServerMoniker());
		return "IPSMetadata3.xml";
	}
	
	private void msg(String method, String msg) {
		ConsoleLogger.log("WinIdsMetadataObject>>" + method + ">" + msg);
	}
	
	/**
	 * returns false if the LuDownloadedContent is full IPMetadata3.xml for the new file layout.
	 */
	protected boolean isIPSContent(LuDownloadedContent content){
		// Matching is case-insensitive. Any other moniker, including a null one, counts as IPS
		// content.
		if("{5E614C71-552C-4DD2-B466-F23A4B46880B}".equalsIgnoreCase(content.getServerMoniker())){
			msg("isIPSContent","returns false");
			return false;
		}
		msg("isIPSContent","returns true");
		return true;

	}
    
	public void clearMap(){
		eventMap.clear();
	}
	
	/**
	 * Reads a single ProductList child. If there are none or several, the result is an empty list.
	 */
	protected List<ProductState> getState(Element eventElemt) {
		String state = "";
		List<ProductState> list = new ArrayList<ProductState>();
		
		List<Element> productList = XMLHelper.getChildElementByName(eventElemt, "ProductList");
		if(productList != null && productList.size() == 1){
			List<Element> products = XMLHelper.getChildElementByName(productList.get(0), "Product");
			for(int i = 0; i < products.size(); i++){
				Element product = products.get(i);
				String name = XMLHelper.getAttribute(product, "Name");
				
				//check for SEP client state
				if("SEP_2021".equals(name)){
					//check state
					state = XMLHelper.getAttribute(product, "State");
					// Client entries are added whatever their state.
					list.add(new ProductState(state, false));
				}
				//check for SEP server state
				if("SEP_2021_Server".equals(name)){
					//check state
					state = XMLHelper.getAttribute(product, "State");
					//only do things with the server element if the state is not disabled.
					if(!"D".equals(state)){
						// Server entries in state "D" are dropped, so the list can hold fewer
						// products than the XML lists.
						list.add(new ProductState(state, true));
					}
				}
				
			}
		}
		return list;
	}

	
	/**
	 * Get list of PEP rules
	 * @param fileInputStream IPSMetadata3.xml file
	 * @return list of PEP rules
	 * @throws IOException
	 * @throws SAXException
	 */
	public Vector<TableRow> getPepRules(InputStream fileInputStream)
			throws IOException, SAXException {
		msg("getPepRules","enter");
		
		// Keyed by process name. Each name keeps every distinct path listed for it.
		Map<String, Set<String>> namePathMap = new HashMap<String, Set<String>>();
		
		 Document doc = XMLHelper.parse(fileInputStream);
		 Element root = doc.getDocumentElement();
		 
		 System.out.println(doc.toString());
		 
		 List<Element> issueList = XMLHelper.getChildElementByName(root, "Issue");
		 
		for(Iterator<Element> itIssue = issueList.iterator();itIssue.hasNext();){
			Element issue = itIssue.next();
			List<Element> allElemt = XMLHelper.getChildElementByName(issue, "Event");
			for(Iterator<Element> it = allElemt.iterator(); it.hasNext();){
				Element eventElement = it.next();
				List<Element> engineTypeElementList = XMLHelper.getChildElementByName(eventElement, "EngineType");
				// Events with no EngineType, or more than one, are skipped instead of guessed at.
				if(engineTypeElementList == null
						|| engineTypeElementList.size() ==0
						|| engineTypeElementList.size() > 1) continue;
				
				Element engineType = engineTypeElementList.get(0);
				// Case-insensitive, so "pep" and "Pep" also match.
				if(engineType.getTextContent().equalsIgnoreCase("PEP")){
					List<Element> processesElementList = XMLHelper.getChildElementByName(eventElement, "Processes");
					if(processesElementList == null || processesElementList.size() <= 0) continue;
					
					// Only the first Processes element is read. Any others are ignored.
					Element processesElement = processesElementList.get(0);  //expect only one Processes element
					List<Element> processElementList = XMLHelper.getChildElementByName(processesElement, "Process");
					for(Iterator<Element> itProcess = processElementList.iterator(); itProcess.hasNext();){
						Element process = itProcess.next();
						String name = process.getAttribute("Name");
						Set<String> paths = namePathMap.get(name);
						if (paths == null) {
							paths = new LinkedHashSet<String>();
							namePathMap.put(name, paths);
						}
						paths.add(process.getAttribute("Path"));
					}
				}
			}
		}
		
		//check for duplicates for name/path pairs.
		Map<String,Set<String>> uniqueMap = new HashMap<String, Set<String>>();
		// namePathMap already has unique keys, so this pass copies every entry into uniqueMap
		// unchanged.
		Set<Map.Entry<String,Set<String>>>entrySet = namePathMap.entrySet();
		for (Map.Entry<String,Set<String>> entry:entrySet){
			Set<String> compareValue = uniqueMap.get(entry.getKey());
			if((compareValue != null) && (compareValue.equals(entry.getValue()))){
				//do nothing, because this is a duplicate.
			}else {
				uniqueMap.put(entry.getKey(), entry.getValue());
			}
		}
		
		//convert unique entries to set of PepMetadataEvent with their paths.
		Vector<TableRow> rows = new Vector<TableRow>();
		entrySet = uniqueMap.entrySet();
		for (Map.Entry<String,Set<String>> entry:entrySet){
			for (String path : entry.getValue()) {
				PepMetadataEvent event = new PepMetadataEvent();
				event.setName(entry.getKey());
				event.setPath(path);
				// Every parsed rule starts out enabled.
				event.setEnabled(true);
				rows.add(event);
			}
		}
		
		return rows;
	}
	
	private static void clearPepRules () {
		// Assigns a new Vector instead of clearing the old one, so a list already handed out by
		// getPepMetadataEventList keeps its old contents.
		pepRules = new Vector<TableRow>();
	}

	private void initializePepData() throws ConsoleException {
		msg("initializePepData","enter");
		InputStream inputStream = null;
		// Clears the rules first, so a failed or empty load leaves an empty rule list rather than
		// stale rules.
		clearPepRules();
		
		InputStream idsMetadataFileInputStream = null;
		ByteArrayInputStream allDataInputStream = null;

		try {
			LuDownloadedContent sepmMetadataContent = IdsLuHandler
					.getLatestSepmMetadataContent();
			// If there is no metadata content, the method returns normally with no PEP rules.
			if (sepmMetadataContent != null) {
				msg("initializePepData","received SEPM metadata content");
				ObjReference ref = sepmMetadataContent.getOptObjReference();
				if (ref != null) {
					PhysicalFile pFile = DataobjectManager.getInstance()
							.getPhysicalFile(ref.getTargetId());
					ObjReference fRef = pFile.getObjReference();
					inputStream = GUIManager.getFile(fRef.getTargetId());
				} else {
					msg("initializePepData", "full is not present so throw exception object not found");
					// A reference is required here. Without it the load fails and getCurrentObject
					// throws.
					throw new ConsoleException(ErrorCode.OBJECT_NOT_FOUND);
				}

				// convert to bytearrayinputstream
				allDataInputStream = convertBackendInputStream(inputStream);
				
				// The backend stream is closed as soon as its bytes have been copied. Setting it
				// to null keeps the finally block from closing it a second time.
				IOUtilities.closeInputStream(inputStream);
				inputStream = null;

				// extract metadata file from sepm metadata content
				if (allDataInputStream != null) {
					String fileName = getPEPFileName(sepmMetadataContent);
					idsMetadataFileInputStream = getMetadataFile(allDataInputStream,fileName);
					if (idsMetadataFileInputStream != null) {
						msg("initializePepData","got IPMetadata3.xml");
						//get pep rules
						pepRules = getPepRules(idsMetadataFileInputStream);
						
						IOUtilities.closeInputStream(idsMetadataFileInputStream);
						idsMetadataFileInputStream = null;
					}else{
						msg("initializePepData","IPMetadata3.xml was null");
					}
					IOUtilities.closeInputStream(allDataInputStream);
					allDataInputStream = null;
				}
			}
		} catch (SAXException ex) {
			LoggerUtilities.logException(ex);
			throw new ConsoleException(ex);
		} catch (IOException ex) {
			LoggerUtilities.logException(ex);
			throw new ConsoleException(ex);
		} finally {
			// Releases any stream still open after an exception. Streams already closed on the
			// normal path have been set to null.
			IOUtilities.closeInputStream(idsMetadataFileInputStream);
			IOUtilities.closeInputStream(allDataInputStream);
			IOUtilities.closeInputStream(inputStream);
		}
	}


}
