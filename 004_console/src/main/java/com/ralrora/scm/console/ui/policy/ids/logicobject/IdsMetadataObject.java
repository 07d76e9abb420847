/*
 * Loads event metadata when the object is constructed. It fetches the latest downloaded content,
 * reads the file behind it fully into memory, finds a named entry inside it as a zip archive, and
 * parses that XML into IdsMetadataEvent objects. Subclasses fill in the platform-specific steps
 * through abstract methods: clearMap empties their store, getIDSFileName picks the entry, getState
 * gives each event's product states, and setToMap receives each built event. Severity and
 * categories are read once per Issue and shared by all of its events. Read and parse failures
 * surface as ConsoleException, while absent content only logs and shows an error dialog.
 */
package com.ralrora.scm.console.ui.policy.ids.logicobject;

import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.ids.handler.IdsLuHandler;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Base class to hold metadata and can generate list of IdsMetadataEvent
 *
 */

public abstract class IdsMetadataObject {

    protected static final String IDS_METADATA_XML_FILENAME = "IPSMetadata3.xml";
    protected static final String PEP_METADATA_XML_FILENAME = "IPSMetadata3.xml";

    protected static final String WIN_PRODCUT_NAME = "SEP_2021";
    protected static final String MAC_PRODCUT_NAME = "SEP_MAC_2020";

    protected static final String WIN_SERVER_PROTECT_NAME = "SEP_2021_Server";

    protected static final String STATE = "State";
    protected static final String LOWER_CASE_STATE = "state";
    protected static final String NAME = "Name";

    protected static final String PRODUCT = "Product";
    /**
     * Element names used by the parsing helpers are Issue, IssueData, Category, Severity and
     * Event; Action and Log are read as attributes of an event's Response child, and ID and Name
     * as attributes of the Event itself.
     */
    private static final String EVENT = "Event";
    private static final String ISSUE_DATA = "IssueData";
    private static final String CATEGORY = "Category";
    private static final String SEVERITY = "Severity";
    private static final String ISSUE = "Issue";
    protected static final String PRODUCT_LIST = "ProductList";
    private static final String ACTION = "Action";
    private static final String LOG = "Log";
    private static final String RESPONSE = "Response";
    private static final String ID = "ID";

    /**
     * A product state with this exact value is skipped in getIdsEvensList, the same as an empty
     * state.
     */
    protected static final String DEPRECATED = "D";


    public IdsMetadataObject() throws ConsoleException
    {
        // Because this runs inside the constructor, the abstract methods called from
        // initializeData execute before any subclass field initializer or constructor body has
        // run.
        initializeData();
    }

    private void initializeData() throws ConsoleException {
        InputStream contentStream = null;
        
        // The subclass store is emptied first, so a missing entry or a failure part way through
        // leaves only the events added before that point.
        clearMap();
        InputStream idsMetadataFileInputStream = null;
        ByteArrayInputStream allDataInputStream = null;
        try {
        	LuDownloadedContent sepmMetadataContent = IdsLuHandler.getLatestSepmMetadataContent();
        	if(sepmMetadataContent != null) {
        		ObjReference ref = sepmMetadataContent.getOptObjReference();
        		// Content that exists but has no object reference is an error, unlike content that
        		// is missing altogether, which only produces the dialog below.
        		if(ref == null) {
        			throw new ConsoleException(ErrorCode.OBJECT_NOT_FOUND);
        		}
				PhysicalFile file = DataobjectManager.getInstance().getPhysicalFile(ref.getTargetId());
				ObjReference objRef = file.getObjReference();
				
				contentStream = GUIManager.getFile(objRef.getTargetId());
				// The backend stream is copied into memory and closed straight away, so the zip
				// scan below does not keep the server stream open.
				allDataInputStream = convertBackendInputStream(contentStream);	
				IOUtilities.closeInputStream(contentStream);
				// Each stream is set to null once it is closed, so the finally block only closes
				// streams still open after an exception.
				contentStream = null;
				
				if(allDataInputStream!=null){
					String fileName = getIDSFileName(sepmMetadataContent);
					
					// A null result means no entry matched or the archive could not be read; in
					// that case no events are added and no error is raised.
					idsMetadataFileInputStream = getMetadataFile(allDataInputStream, fileName);
					if(idsMetadataFileInputStream != null) {
						getIdsEvensList(idsMetadataFileInputStream);
						IOUtilities.closeInputStream(idsMetadataFileInputStream);
						idsMetadataFileInputStream = null;
					}
					IOUtilities.closeInputStream(allDataInputStream);
					allDataInputStream = null;
				}
        	}else{
        		// No exception is thrown here: the constructor completes with an empty map, and
        		// the user is told through a modal dialog owned by the main console frame.
        		ConsoleLogger.log("IdsMetadataObject >> initializeData >> Cannot load SEPM Metadata content from server! Will need run LiveUpdate.");
        		MessageResourcesFile msgRes = new MessageResourcesFile("com.ralrora.scm.console.ui.policy.ids.ids");
                JOptionPane.showMessageDialog(
                		Manager.getFrame(),
            			msgRes.getString("IdsMetadataObject.Error.NeedRunLiveUpdate"),
            			msgRes.getString("IdsSettingsPanel.title.Error"),
            			JOptionPane.ERROR_MESSAGE
            			);
        	}
        }catch(SAXException ex){
        	LoggerUtilities.logException(ex);
        	throw new ConsoleException(ex);
        }catch(IOException ex){
        	LoggerUtilities.logException(ex);
        	throw new ConsoleException(ex);
        }finally{
        	IOUtilities.closeInputStream(idsMetadataFileInputStream);
			IOUtilities.closeInputStream(allDataInputStream);
			IOUtilities.closeInputStream(contentStream);		
        }
    }

    /**
     * Reads the whole backend stream into memory.
     * @param in
     * @return the data of the stream, or null if the stream is null
     */
    protected ByteArrayInputStream convertBackendInputStream(InputStream in) throws IOException {
		// The loop copies at most 1024 bytes per read until read returns -1. For example, 2500
		// bytes usually arrive as reads of 1024, 1024 and 452. The input stream is left open for
		// the caller to close.
		if (in == null) {
			return null;
		}

		ByteArrayOutputStream allDataOutStream = null;
		try {
			allDataOutStream = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int len = -1;
			while ((len = in.read(buff)) != -1) {
				allDataOutStream.write(buff, 0, len);
			}
			return new ByteArrayInputStream(allDataOutStream.toByteArray());
		}catch(IOException ex){
			LoggerUtilities.logException(ex);
			throw ex;
		} finally {
			IOUtilities.closeOutputStream(allDataOutStream);
		}		
	}

    /**
     * The first entry whose full name equals fileName, ignoring case, is returned as an in-memory
     * stream. A name stored under a folder, such as "dir/x.xml", does not match "x.xml". Returns
     * null when no entry matches or an IOException occurs.
     */
    protected InputStream getMetadataFile(InputStream in, String fileName) {     
        ZipInputStream zin = new ZipInputStream(in);
        ZipEntry entry = null;

        boolean found = false;
        try{
            while ((entry = zin.getNextEntry()) != null)
            {
                if (entry.getName().equalsIgnoreCase(fileName))
                {
                    found = true;
                    break;
                }
            }

            if (!found) return null;

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int len = -1;
            // Reading stops at the end of the current entry, so only the matched file's bytes are
            // copied.
            while((len = zin.read(buff))>0){
              out.write(buff,0,len);
            }

            out.flush();
            out.close();

          return new ByteArrayInputStream(out.toByteArray());
        }
        catch (IOException ex){
                LoggerUtilities.logException(ex);
                    return null;
        }
    }
 

    /**
     * For each event, every product state from getState that is non-null, non-empty and not
     * DEPRECATED produces a separate import. An event with two such states, one server and one
     * not, is therefore passed to setToMap twice with different server flags.
     */
    public void getIdsEvensList(InputStream in) throws IOException, SAXException {
        Document doc = XMLHelper.parse(in);
        Element root = doc.getDocumentElement();

        List<Element> allElemt = XMLHelper.getChildElementByName(root,ISSUE);
        for (Iterator<Element> it = allElemt.iterator();it.hasNext();){
            Element issueElemt = it.next();
            int severity = getSeverity(issueElemt);
            List<String> categoryList = getCategoryList(issueElemt);
            List<Element> eventElemtList = getEventList(issueElemt);

            for (Iterator<Element> nextIt = eventElemtList.iterator();nextIt.hasNext();){
                Element eventElemt = nextIt.next();

                List<ProductState> states = getState(eventElemt);
                for (ProductState state:states){
                    if (state.getState() !=null && !(DEPRECATED.equals(state.getState()) || state.getState().isEmpty())){
                        IdsMetadataEvent event = importEventData(eventElemt,severity,categoryList,state.isServerSignatureSet());
                        if (event!= null) setToMap(event);
                    }  
                }
            }
        }
    }

    /**
     * Returns null when the ID attribute is missing or empty, or for a silent signature. A
     * signature is silent when its action equals ALLOW ignoring case, "Audit" is not among its
     * categories (exact, case-sensitive match) and Log is exactly "0". For example, action
     * "allow", categories ["Attack"] and log "0" give null; the same with log "1", or with
     * categories ["Audit"], give an event.
     */
    private IdsMetadataEvent importEventData(Element eventElemt,int severity,List<String> categoryList,boolean isServerSignatureSet){
        String eventId = getEventId(eventElemt);
        String eventName = XMLHelper.getAttribute(eventElemt,NAME);
        String action = getAction(eventElemt);
        String log = getLog(eventElemt);

        boolean silentSig = false;

        IdsMetadataEvent event = null;
        if (eventId!=null && !eventId.isEmpty()){
            if (action!=null && action.equalsIgnoreCase("ALLOW") && !categoryList.contains("Audit")){
                if (log != null && log.equals("0")){
                    // silent allow signatures are not added
                    silentSig = true;
                    // The skip is logged only for server signature sets; silent signatures of
                    // other sets are dropped without a log line.
                    if (isServerSignatureSet) {
                         ConsoleLogger.log("importEventData >> Detected the Allow action & non audit item for server signature set, so skip it.");
                    }                    
                }
            }
            if (!silentSig){
                event = new IdsMetadataEvent(eventId,eventName,severity,categoryList,action,log, isServerSignatureSet);
            }
        }

        return event;
    }


    /**
     * implemented by sub-class to modify its map according to event
     * @param event
     */
    protected abstract IdsMetadataEvent setToMap(IdsMetadataEvent event);


    /**
     * implemented by sub-class to get the specified file name for IPS
     * @param content
     * @return
     */
    protected abstract String getIDSFileName(LuDownloadedContent content);


    /**
     * implemented by sub-class to get the specified file name for PEP
     * @param content
     * @return
     */
    protected abstract String getPEPFileName(LuDownloadedContent content);


    /**
     * implemented by subclass to see whether the content is for current platform
     * @param content
     * @return true if the content is for current platform. false otherwise.
     */
    protected abstract boolean isIPSContent(LuDownloadedContent content);

    /**
     * implemented by subclass to clear its map
     */
    protected abstract void clearMap();


    /**
     * The Severity attribute is tried first. A DOM element returns an empty string for a missing
     * attribute, so the fallback reads the text of the single Severity under a single IssueData. A
     * value that will not parse yields 0: attribute "3" gives 3, while "high" or no value at all
     * gives 0.
     */
    private int getSeverity(Element element){
        int severity = 0;
        String strSeverity = element.getAttribute(SEVERITY);
        if (strSeverity == null || strSeverity.length() == 0){
            List<Element> issueDataList = XMLHelper.getChildElementByName(element, ISSUE_DATA);
            // The fallback applies only when there is exactly one IssueData and exactly one
            // Severity inside it; any other count leaves the severity unparsed, so it becomes 0.
            if (issueDataList!=null && issueDataList.size()==1){
                List<Element> severityElemtList = XMLHelper.getChildElementByName(issueDataList.get(0), SEVERITY);
                if (severityElemtList!=null && severityElemtList.size()==1){

                    for (Iterator<Element> it = severityElemtList.iterator();it.hasNext();){
                        Element elementSev = it.next();
                        Node node = XMLHelper.getTextNode(elementSev);
                        if (node != null){
                            strSeverity = node.getNodeValue();
                        }
                    }
                }
            }
        }
        try{
        severity = Integer.parseInt(strSeverity);
        }
        catch (NumberFormatException ignore){
        	ConsoleLogger.log("getSeverity >> NumberFormatException occurred, ignore it.");
        }

        return severity;
    }

    /**
     * Category children directly under the Issue take priority; only when there are none are they
     * read from a single IssueData child. Categories with no text node are left out, so the list
     * may be empty.
     */
    private List<String> getCategoryList(Element issueElemt){
        List<Element> categoryElemtList = XMLHelper.getChildElementByName(issueElemt, CATEGORY);
        if(categoryElemtList==null || categoryElemtList.size() == 0) {
            List<Element> issueDataList = XMLHelper.getChildElementByName(issueElemt, ISSUE_DATA);
            if (issueDataList!=null && issueDataList.size()==1) {
               categoryElemtList = XMLHelper.getChildElementByName(issueDataList.get(0), CATEGORY);
            }
        }
        List<String> retList = new ArrayList<String>();
        for (Iterator<Element> it = categoryElemtList.iterator();it.hasNext();){
            Element element = it.next();
            Node node = XMLHelper.getTextNode(element);
            if (node != null){
                retList.add(node.getNodeValue());
            }
        }
        return retList;
    }

    /**
     * The Log attribute is read only when the event has exactly one Response child; with none or
     * several, the result is null, and importEventData then treats the event as not silent.
     */
    private String getLog(Element eventElemt){
        String log = null;
        List<Element> responseList = XMLHelper.getChildElementByName(eventElemt,RESPONSE);
        if (responseList!=null && responseList.size()==1){
            log = XMLHelper.getAttribute(responseList.get(0), LOG);
        }

        return log;
    }

    private String getAction(Element eventElemt){
        String action = null;

        List<Element> responseList = XMLHelper.getChildElementByName(eventElemt,RESPONSE);
        if (responseList!=null && responseList.size()==1){
            action = XMLHelper.getAttribute(responseList.get(0), ACTION);
        }

        return action;

    }

    /**
     * Implement by subclass to get the product states of one event
     * @param eventElemt
     * @return the states of the products
     */
    protected abstract List<ProductState> getState(Element eventElemt);

    /**
     * Event children under the Issue take priority over those nested in a single IssueData child.
     */
    private List<Element> getEventList(Element issueElemt){

         List<Element> eventElemtList = XMLHelper.getChildElementByName(issueElemt, EVENT);
        if (eventElemtList==null || eventElemtList.size() == 0){
            List<Element> issueDataList = XMLHelper.getChildElementByName(issueElemt, ISSUE_DATA);
            if (issueDataList!=null && issueDataList.size()==1) {
                eventElemtList = XMLHelper.getChildElementByName(issueDataList.get(0), EVENT);
            }
        }

        return eventElemtList;
    }

    private String getEventId(Element eventElemt){
        return XMLHelper.getAttribute(eventElemt,ID);
    }

    
    /**
     * A null state is stored as an empty string, so getState returns "" rather than null, and
     * getIdsEvensList skips such states.
     */
    protected static class ProductState{
    	String state;
    	/* when true, the signature is for server signature. Otherwise, may be client or mbs signature. */
    	boolean serverSignatureSet = false; 
    	
    	public ProductState(String state, boolean isServerProduct) {
    		if(state != null) {
    			this.state = state;
    		}else {
    			this.state = "";
    		}
    		this.serverSignatureSet = isServerProduct;
    	}
    	
    	public String getState() {
    		return state;
    	}
    	
    	public boolean isServerSignatureSet() {
    		return this.serverSignatureSet;
    	}
    }
}
