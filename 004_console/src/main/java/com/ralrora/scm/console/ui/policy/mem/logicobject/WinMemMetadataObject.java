/*
 * Loads memory-exploit protection metadata from the newest downloaded IPS content and serves it to
 * the console through static accessors. getCurrentObject builds the single instance on first use.
 * Its constructor unpacks the content and pulls the named XML file, and getPepRules turns each
 * qualifying PEP event into a MemAttributeHolder keyed by event ID. That map is static state
 * shared by every accessor. The list methods rebuild their own shared collections from it on each
 * call, while getTechniqueName and createPepThreatRule read it without triggering a load;
 * refreshNewInstance makes the next getCurrentObject call reload.
 */
package com.ralrora.scm.console.ui.policy.mem.logicobject;

import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PEPThreatRule;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.ids.handler.IdsLuHandler;
import com.ralrora.scm.console.ui.policy.util.PolicyUtil;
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * This class holds the MEM (PEP) metadata read from the IPS metadata file
 * 
 */
public class WinMemMetadataObject {
	/*
	 * the one and only copy of this class
	 */
	private static WinMemMetadataObject curMetadata;

	
	/**
	 * variables to store the list of Memory related rules
	 */
	private static Set<MemApplicationMetadataEvent> memApplicationRules = new HashSet();
	/**
	 * Shared list rebuilt by getMemProtectionTechniques; the same object is handed to callers, so
	 * a later call or clearMap changes what they hold.
	 */
	private static ArrayList<MemProtectionTechniquesMetadata> memProtectionTechniues = new ArrayList<MemProtectionTechniquesMetadata>();
	
	/**
	 * 	the following is the string to be used for the file name of the xml file that
	 * contains the PEP rules
	 */
	protected static final String PEP_METADATA_XML_FILENAME = "IPSMetadata3.xml";
	/**
	 * Holds the processed SignatureId Sequences 
	 */
	private static Set<String> processedSequencesIds = new HashSet<String>();
	
	/**
	 * Event ID to parsed attributes for each PEP event kept by getPepRules; initializePepData
	 * replaces the whole map after a successful read, and every lookup in this class goes through
	 * it.
	 */
	private static Map<String, MemAttributeHolder> memAttributeHolderMap  = new HashMap<String, MemAttributeHolder>();

	/**
	 * Returns the live shared map, not a copy, so changes made by the caller are seen by every
	 * accessor here.
	 */
	public static Map<String, MemAttributeHolder> getMemAttributeHolderMap() {
		return memAttributeHolderMap;
	}

	/**
	 * Replaces the shared map outright; a later reload through initializePepData replaces it
	 * again.
	 */
	public static void setMemAttributeHolderMap(Map<String, MemAttributeHolder> memAttributeHolderMap) {
		WinMemMetadataObject.memAttributeHolderMap = memAttributeHolderMap;
	}

	/**
	 * Creates the object and loads the PEP data from the latest metadata content.
	 */
	public WinMemMetadataObject() throws ConsoleException {
		// Loading happens during construction, so a failure here propagates out of
		// getCurrentObject and leaves no instance cached.
		initializePepData();
	}

	/**
	 * this method sets this class in a state where a new object will be created
	 * on the next getCurrentObject() method call
	 */
	public static void refreshNewInstance() {
		// Only drops the cached instance; the parsed map stays in place until the next load
		// reaches and parses the metadata file.
		curMetadata = null;
	}

	/**
	 * Returns the name of the metadata file that contains the PEP rules.
	 */
	protected String getPepFileName(LuDownloadedContent metadata) {
		msg("getPEPFileName", "moniker is "
				+ metadata.getOptClientMoniker());
		// The content argument is only logged; the same fixed file name is returned for any
		// content.
		return PEP_METADATA_XML_FILENAME;

	}

	/**
	 * This method is used to clear the map
	 */
	public static void clearMap() {
		// Empties the shared collections in place, so collections returned earlier by the list
		// accessors are emptied too.
		memAttributeHolderMap.clear();
		memProtectionTechniues.clear();
		memApplicationRules.clear();
		// Runs after memApplicationRules.clear(), so the set handed out before is emptied and a
		// fresh one then takes its place.
		clearPepRules();
	}

	/**
	 * This method returns a list of all unique Applications events.
	 */
	public static Set<MemApplicationMetadataEvent> getMemApplicationRules() throws com.ralrora.scm.console.util.ConsoleException {
		// Ensures the data has been loaded; a load failure is thrown before any set is built.
		getCurrentObject();

		// Application events from all techniques are merged through a HashSet, so entries collapse
		// only as far as MemApplicationMetadataEvent equality treats them as the same.
		Set<MemApplicationMetadataEvent> uniqueAppEvents = new HashSet<MemApplicationMetadataEvent> ();
		for (Map.Entry<String, MemAttributeHolder> entry : memAttributeHolderMap.entrySet()) {
			Set<MemApplicationMetadataEvent> namePathSet = entry.getValue().getMemApplicationsSet();
			if (namePathSet != null){
				uniqueAppEvents.addAll(namePathSet);
			}
		}
		memApplicationRules.clear();
		
		// Copies each merged event into a new object marked enabled, keeping only name and path,
		// so the sets inside the holders are not altered.
		for (MemApplicationMetadataEvent entry : uniqueAppEvents) {
			MemApplicationMetadataEvent memApplicationMetadatEvent = new MemApplicationMetadataEvent();
			memApplicationMetadatEvent.setName(entry.getName());
			memApplicationMetadatEvent.setPath(entry.getPath());
			memApplicationMetadatEvent.setEnabled(true);
			memApplicationRules.add(memApplicationMetadatEvent);
		}
		return memApplicationRules;
	}

	/**
	 * This method returns a list of Application Rules when the protection 
	 * technique has been passed
	 */
	public static Vector<TableRow> getApplicationRule(String protectionTechniqueSignature) throws com.ralrora.scm.console.util.ConsoleException {
		
		// An unknown signature skips the loop and returns an empty Vector.
		getCurrentObject();
		Set<MemApplicationMetadataEvent> memApplicationsSet = null;
		Vector<TableRow> memApplicationRuleForProtection = new Vector<TableRow>();

		if(memAttributeHolderMap.get(protectionTechniqueSignature) != null) {
			memApplicationsSet = memAttributeHolderMap.get(protectionTechniqueSignature).getMemApplicationsSet();

			for (MemApplicationMetadataEvent entry : memApplicationsSet) {
				MemApplicationPerProtectionMetadataEvent memApplicationPerProtectionMetadataEvent = new MemApplicationPerProtectionMetadataEvent();
				memApplicationPerProtectionMetadataEvent.setName(entry.getName());
				memApplicationPerProtectionMetadataEvent.setPath(entry.getPath());
				String defaultAction  = null;
				// The mapped action depends only on the technique, so every row gets the same
				// value; a BLOCK technique with logging off makes mapGlobalActions throw and ends
				// the whole call.
				String action = memAttributeHolderMap.get(protectionTechniqueSignature).getDefaultAction().toString();
				boolean logAction = memAttributeHolderMap.get(protectionTechniqueSignature).isLogAction(); 
				defaultAction = mapGlobalActions(action, logAction);
				memApplicationPerProtectionMetadataEvent.setDefaultAction(defaultAction);
				memApplicationRuleForProtection.add(memApplicationPerProtectionMetadataEvent);
			}
		}
		return memApplicationRuleForProtection;
	}
	
	/**
	 * This method returns the protection technique name for the given signature id.
	 *
	 */
	public static String getTechniqueName(String signatureId){
		
		// Reads the map without calling getCurrentObject, so it returns null for unknown IDs and
		// also until some other call has loaded the data.
		if(memAttributeHolderMap.get(signatureId) != null) {
			return memAttributeHolderMap.get(signatureId).getEngineSubType();
		}
		return null;
	}
	
	/**
	 * This method maps the datastructure values to the Actions supported by the MEM feature.
	 * It also throws an exception if an invalid combination is found.
	 */
	private static String mapGlobalActions(String defaultAction, boolean logAction) throws com.ralrora.scm.console.util.ConsoleException {
		
		// Three of the four combinations map to display values; for example ALLOW with logging on
		// gives "Log". BLOCK without logging falls through to the exception, and getPepRules keeps
		// BLOCK events whatever their Log flag, so that case can reach here.
		if(defaultAction.equalsIgnoreCase(Action.BLOCK.toString()) && logAction) {
			return "Yes";
		} else if(defaultAction.equalsIgnoreCase(Action.ALLOW.toString()) && !logAction) {
			return "No";
		} else if(defaultAction.equalsIgnoreCase(Action.ALLOW.toString()) && logAction) {
			return "Log";
		} else {
			throw new com.ralrora.scm.console.util.ConsoleException(ErrorCode.OBJECT_NOT_FOUND);
		}
	}
	/**
	 * This method return a protection rule object when the PEPId has been passed.
	 */
	public static PEPThreatRule createPepThreatRule(String techniqueSignature) {
		
		PEPThreatRule pepThreatRule = null;
		// Like getTechniqueName it does not trigger a load; an empty or unloaded map, or an
		// unknown signature, yields null. Only the technique name and signature ID are copied into
		// the rule.
		if (!memAttributeHolderMap.isEmpty() && (memAttributeHolderMap.get(techniqueSignature) != null)) {
			pepThreatRule = new PEPThreatRule();
			pepThreatRule.setTechniqueName(memAttributeHolderMap.get(techniqueSignature).getEngineSubType());
			pepThreatRule.setSignatureId(memAttributeHolderMap.get(techniqueSignature).getSignatureId());
			return pepThreatRule;
		} else {
			return null;
		}
	}
	
	/**
	 * This method returns a list of all Protection Techniques.
	 */
	public static ArrayList<MemProtectionTechniquesMetadata> getMemProtectionTechniques() throws com.ralrora.scm.console.util.ConsoleException {
		// Makes sure the data is loaded, then rebuilds the shared list from scratch below.
		getCurrentObject();
		String techniqueName = null;
		String techniqueAction = null;
		String signatuerId = null;
		boolean logAction = false;
		String defaultAction = null;
		MemProtectionTechniquesMetadata memProtectionTechniquesMetadata = null;
		memProtectionTechniues.clear();
		for (Map.Entry<String, MemAttributeHolder> entry : memAttributeHolderMap.entrySet()) {
			techniqueName = entry.getValue().getEngineSubType();
			techniqueAction = entry.getValue().getDefaultAction().toString();
			signatuerId = entry.getValue().getSignatureId();
			logAction = entry.getValue().isLogAction();
			
			// A holder whose action and log flag do not map, such as BLOCK with Log 0, is logged
			// and skipped, so the list can hold fewer entries than the map.
			try {
				memProtectionTechniquesMetadata = new MemProtectionTechniquesMetadata();
				defaultAction = mapGlobalActions(techniqueAction, logAction);
				memProtectionTechniquesMetadata.setName(techniqueName);
				memProtectionTechniquesMetadata.setSignatuerId(signatuerId);
				memProtectionTechniquesMetadata.setDefaultAction(defaultAction);
			} catch (ConsoleException consoleException) {
				ConsoleLogger.log("WinMemsMetadataObject>>getMemProtectionTechniques " + "Exception occured while mapping actions " + consoleException.getMessage());
				LoggerUtilities.logException(consoleException);
				continue;
			}
			// This list is emptied by clearMap and at the start of each call, so each call
			// rebuilds it.
			memProtectionTechniues.add(memProtectionTechniquesMetadata);
		}
		return memProtectionTechniues;
	}

	/**
	 * This method is a helper method used for printing messages to the log file
	 */
	private void msg(String method, String msg) {
		// Prefixes each message with the class and method name so log lines can be traced to their
		// caller.
		ConsoleLogger.log("WinMemsMetadataObject>>" + method + ">" + msg);
	}

	/**
	 * @return the shared WinMemMetadataObject, created on first use
	 */
	public static WinMemMetadataObject getCurrentObject()
			throws ConsoleException {
		
		// Created lazily; when construction throws, curMetadata stays null and the next call tries
		// the load again.
		if (curMetadata == null) {
			curMetadata = new WinMemMetadataObject();

		}
		return curMetadata;
	}

	/**
	 * Only two actions are modelled; getPepRules parses any Response Action other than Allow as
	 * BLOCK.
	 */
	enum Action{ALLOW, BLOCK};
	/**
	 * One parsed PEP event: its ID, sub type, action, log flag and the processes it names;
	 * getPepRules never fills protectionTechniques.
	 */
	static class MemAttributeHolder {
		String engineSubType;
		String signatureId;
		Action defaultAction;
		boolean logAction;
		/**
		 * Starts empty, so an event without a Processes element still gives the accessors a
		 * non-null set.
		 */
		Set<MemApplicationMetadataEvent> memApplicationsSet = new HashSet<MemApplicationMetadataEvent>();
		Map<String, String> protectionTechniques = new HashMap<String, String>();

		public String getEngineSubType() {
			return engineSubType;
		}
		public void setEngineSubType(String engineSubType) {
			this.engineSubType = engineSubType;
		}
		public String getSignatureId() {
			return signatureId;
		}
		public void setSignatureId(String signatureId) {
			this.signatureId = signatureId;
		}
		public Action getDefaultAction() {
			return defaultAction;
		}
		public void setDefaultAction(Action defaultAction) {
			this.defaultAction = defaultAction;
		}
		public boolean isLogAction() {
			return logAction;
		}
		public void setLogAction(boolean logAction) {
			this.logAction = logAction;
		}
		public Map<String, String> getProtectionTechniques() {
			return protectionTechniques;
		}
		public void setProtectionTechniques(
				Map<String, String> protectionTechniques) {
			this.protectionTechniques = protectionTechniques;
		}
		public Set<MemApplicationMetadataEvent> getMemApplicationsSet() {
			return memApplicationsSet;
		}
		public void setMemApplicationsSet(Set<MemApplicationMetadataEvent> memApplicationsSet) {
			this.memApplicationsSet = memApplicationsSet;
		}
	}
	/**
	 * This method reads the input XML file and keeps all the valid MEM keys to be used later.
	 */
	public Map<String, MemAttributeHolder> getPepRules(InputStream in)
			throws IOException, SAXException {
		msg("getPepRules", "enter");
		
		// Parses the whole stream into a DOM; parse and read failures propagate to
		// initializePepData, which wraps them.
		Document doc = XMLHelper.parse(in);
		Element root = doc.getDocumentElement();
		System.out.println(doc.toString());
		// Only direct Issue children of the root, and their direct Event children, are examined.
		List<Element> elementList = XMLHelper.getChildElementByName(root, "Issue");
		
		// Builds a fresh local map and returns it; the caller decides whether it replaces the
		// shared one.
		Map<String, MemAttributeHolder> memAttributeHolderMap = new HashMap<String, MemAttributeHolder>();
		Iterator<Element> itIssue = elementList.iterator();
		Set<MemApplicationMetadataEvent> appEvents = null;
		while (itIssue.hasNext()) {
			Element issue = itIssue.next();
			List<Element> allElemt = XMLHelper.getChildElementByName(issue,"Event");
			Iterator<Element> it = allElemt.iterator();
			String eventId = null;
			List<Element> engineTypeElementList = null;
			Element engineType = null;
			
			while (it.hasNext()) {
				// A new holder per event, so a skipped event leaves nothing behind in the map.
				MemAttributeHolder memAttributeHolder =  new MemAttributeHolder();
				Element eventElement = it.next();
				eventId = eventElement.getAttribute("ID");
				
				engineTypeElementList = XMLHelper.getChildElementByName(eventElement,"EngineType");
				
				
				// Events with no EngineType element, or with more than one, are ignored.
				if(engineTypeElementList == null || engineTypeElementList.size() ==0 || engineTypeElementList.size() > 1) {
					continue;
				} else {
					engineType = engineTypeElementList.get(0);
				}
				
				// Only events whose EngineType text equals PEP, ignoring case, go on to be parsed.
				if(engineType.getTextContent().equalsIgnoreCase("PEP")) {
					appEvents = new HashSet<MemApplicationMetadataEvent>();
				
					List<Element> elementEventTypeList = XMLHelper.getChildElementByName(eventElement,"EngineSubType");
					// Without an EngineSubType the event is dropped; when there are several, only
					// the first is used.
					if(elementEventTypeList != null && elementEventTypeList.size() >0) {
						String engineSubType = elementEventTypeList.get(0).getTextContent();
						memAttributeHolder.setSignatureId(eventId);
						memAttributeHolder.setEngineSubType(engineSubType);
						
						List<Element> responseElementList = XMLHelper.getChildElementByName(eventElement, "Response");
						Action action = null;
						boolean logAction = false;
						// Only the first Response element is read; an Action of "Allow" in any
						// case gives ALLOW and any other value gives BLOCK.
						if(responseElementList != null && !responseElementList.isEmpty() && responseElementList.get(0).getAttribute("Action") != null) {
							if(((responseElementList.get(0).getAttribute("Action").equalsIgnoreCase("Allow")))) {
								action = Action.ALLOW;
							} else {
								action = Action.BLOCK;
							}
						}
						if(responseElementList != null && !responseElementList.isEmpty() && responseElementList.get(0).getAttribute("Log") != null) {
							// Logging counts as on only for the exact text "1"; for example "true"
							// or "yes" leaves it off.
							if(responseElementList.get(0).getAttribute("Log").equals("1")) {
								logAction = true;
							} else {
								logAction = false;
							}
						}
						
						// Skips events with no Response and ALLOW events without logging; for
						// example Action Allow with Log 0 is dropped, while Action Block with Log
						// 0 is kept.
						if(action == null || (Action.ALLOW.equals(action) && (false == logAction))) {
							continue;
						}
						
						memAttributeHolder.setDefaultAction(action);
						memAttributeHolder.setLogAction(logAction);
						
						List<Element> processesElementList = XMLHelper.getChildElementByName(eventElement, "Processes");
						// Only the first Processes element is read, and each Process in it
						// contributes its Name and Path attributes.
						if(processesElementList != null && processesElementList.size() >0) {
							Element processesElement = processesElementList.get(0);
							List<Element> processElementList = XMLHelper.getChildElementByName(processesElement, "Process");
							Iterator<Element> itProcess = processElementList.iterator();
							Element process = null;
							MemApplicationMetadataEvent memApplicationMetadataEvent = null;
							while (itProcess.hasNext()) {
								process = itProcess.next();
								memApplicationMetadataEvent = new MemApplicationMetadataEvent();
								memApplicationMetadataEvent.setName(process.getAttribute("Name"));
								memApplicationMetadataEvent.setPath(process.getAttribute("Path"));
								appEvents.add(memApplicationMetadataEvent);
							}
							memAttributeHolder.setMemApplicationsSet(appEvents);
						}
						// Keyed by the event ID attribute; a later event with the same ID replaces
						// the earlier one.
						memAttributeHolderMap.put(memAttributeHolder.getSignatureId(), memAttributeHolder);
					}
				}
			}
		}
		return memAttributeHolderMap;
	}
	
	/**
	 * This method resets the application rules set
	 */
	private static void clearPepRules() {
		// Assigns a new set rather than clearing, so a set returned earlier is no longer the
		// shared one.
		memApplicationRules = new HashSet();
	}
	
	/**
	 * 	use the metadata object to get the PepRules from the metadata file
	 * @throws ConsoleException
	 */
	private void initializePepData() throws ConsoleException {
		msg("initializePepData", "enter");
		InputStream inputStream = null;
		InputStream idsMetadataFileInputStream = null;
		ByteArrayInputStream allDataInputStream = null;

		try {
			// When no content is found, nothing is loaded and the shared map keeps its previous
			// contents without any error.
			LuDownloadedContent contentThatHasIPSMetadata = IdsLuHandler.getLatestSepmMetadataContent();

			if (contentThatHasIPSMetadata != null) {
				msg("initializePepData", "has LU content");
				msg("initializePepData", "and it is IPS content");
				ObjReference ref = contentThatHasIPSMetadata.getOptObjReference();
				
				// Content without an object reference counts as missing and makes construction
				// fail.
				if (ref == null) {
					msg("initializePepData", "full is not present so throw exception object not found");
					throw new ConsoleException(ErrorCode.OBJECT_NOT_FOUND);
				}
				PhysicalFile phyFile = DataobjectManager.getInstance().getPhysicalFile(
								ref.getTargetId());
				ObjReference objectReference = phyFile.getObjReference();
				inputStream = GUIManager.getFile(objectReference.getTargetId());
				// The backend stream is closed as soon as it has been converted; setting the
				// variable to null keeps the finally block from closing it a second time.
				allDataInputStream = PolicyUtil.convertBackendInputStream(inputStream);
				IOUtilities.closeInputStream(inputStream);
				inputStream = null;
				if (allDataInputStream != null) {
					
					String fileName = getPepFileName(contentThatHasIPSMetadata);
					// Looks up the fixed XML name inside the converted content; a null result
					// means the file is absent and the shared map is left untouched.
					idsMetadataFileInputStream = PolicyUtil.getMetadataFile(allDataInputStream, fileName);

					if (idsMetadataFileInputStream != null) {
						// Shared collections are cleared only once the file is found, and the
						// freshly parsed map is then swapped in.
						clearMap();
						msg("initializePepData", "got metadata.xml");
						memAttributeHolderMap = getPepRules(idsMetadataFileInputStream);
						
						IOUtilities.closeInputStream(idsMetadataFileInputStream);
						idsMetadataFileInputStream = null;
					} else
						msg("initializePepData", "metadata.xml was null");

					IOUtilities.closeInputStream(allDataInputStream);
					allDataInputStream = null;
				}

			}

		} catch (SAXException e) {
			// Parse and read failures are logged and rethrown as ConsoleException, so construction
			// fails and getCurrentObject caches nothing.
			LoggerUtilities.logException(e);
			throw new ConsoleException(e);
		} catch (IOException e) {
			LoggerUtilities.logException(e);
			throw new ConsoleException(e);
		} finally {
			// Closes whatever streams are still open on any exit path, including the
			// OBJECT_NOT_FOUND throw.
			IOUtilities.closeInputStream(idsMetadataFileInputStream);
			IOUtilities.closeInputStream(allDataInputStream);
			IOUtilities.closeInputStream(inputStream);

		}
	}	
}
