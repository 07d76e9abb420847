/*
 * Loads IDS event metadata from downloaded content into a map that subclasses own. Construction
 * clears the map, optionally adds built-in signatures, then fetches each piece of content the
 * subclass accepts as a zip archive, buffers it in memory, extracts the entry the subclass names
 * and parses it; each Event under an Issue that is not marked deleted becomes an IdsMetadataEvent
 * passed to setToMap. The abstract hooks are called from this constructor, so subclass overrides
 * run before the subclass's own field initializers and constructor body.
 */
package com.ralrora.scm.console.ui.policy.ids.logicobject;

import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.console.ui.policy.ids.handler.IdsLuHandler;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.IOUtilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public abstract class IdsMetadataObject {

	//Part 1 Common Methods

    public IdsMetadataObject() throws ConsoleException {
    	initializeData();
    }

    /**
     * Each stream is set to null right after it is closed, so the finally block only closes
     * streams left open by an exception. SAX and IO errors are wrapped in ConsoleException, and
     * the map keeps whatever was added before the failure.
     */
    private void initializeData() throws ConsoleException {
		InputStream nIn = null;
    	clearMap();
    	if (hasDefaultSignatures()) {
    	    initialiseBuiltInSignatures();
    	}

    	InputStream idsMetadataFileInputStream = null;
    	ByteArrayInputStream allDataInputStream = null;
		try {
			List<LuDownloadedContent> allLuContent = IdsLuHandler.getAllLuContent();
			Iterator<LuDownloadedContent> it = allLuContent.iterator();
			while (it.hasNext()) {
				LuDownloadedContent content = it.next();
				
                if (isIPSContent(content)) {
				    ObjReference ref = content.getOptObjReference();
				    // Accepted content without an object reference aborts the whole load rather
				    // than being skipped.
				    if (ref == null) {
				    	throw new ConsoleException(0x16010000);
				    }

				    PhysicalFile pFile = DataobjectManager.getInstance().getPhysicalFile(ref.getTargetId());
				    ObjReference fRef = pFile.getObjReference();
	
				    nIn = GUIManager.getFile(fRef.getTargetId());
				    // The backend stream is copied into memory and closed at once, so the zip scan
				    // below reads from a byte array.
				    allDataInputStream = convertBackendInputStream(nIn);
				    IOUtilities.closeInputStream(nIn);
				    nIn = null;
				    
		            if (allDataInputStream != null) {
		            	String fileName = getFileName(content);
		            	idsMetadataFileInputStream = getMetadataFile(allDataInputStream, fileName);
		            	if (idsMetadataFileInputStream != null) {
					        getIdsEvensList(idsMetadataFileInputStream);
					        IOUtilities.closeInputStream(idsMetadataFileInputStream);
					        idsMetadataFileInputStream = null;
		            	}
				        IOUtilities.closeInputStream(allDataInputStream);
				        allDataInputStream = null;
		            }
                }
			}
		} catch (SAXException e) {
			e.printStackTrace();
			throw new ConsoleException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new ConsoleException(e);
		} finally {
		    IOUtilities.closeInputStream(idsMetadataFileInputStream);
		    IOUtilities.closeInputStream(allDataInputStream);
			IOUtilities.closeInputStream(nIn);
		}
    }

    /**
     * Returns null for a null stream; otherwise reads it to the end in 1024-byte chunks. The given
     * stream is not closed here.
     */
    private ByteArrayInputStream convertBackendInputStream(InputStream in) throws IOException {
    	
    	if (in == null)
    		return null;

    	ByteArrayOutputStream allDataOutStream = null;
		try {
		    allDataOutStream = new ByteArrayOutputStream();
	
		    byte[] buff = new byte[1024];
	
		    int len = -1;
			while ((len = in.read(buff)) != -1) {
				allDataOutStream.write(buff, 0, len);
			}

		    ByteArrayInputStream allDataInputStream = new ByteArrayInputStream(allDataOutStream.toByteArray());
		    return allDataInputStream;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
		    IOUtilities.closeOutputStream(allDataOutStream);
		}

    }

    /**
     * Takes the first entry whose name matches case-insensitively and copies only that entry's
     * bytes. Returns null when no entry matches or when an IOException occurs, which is printed
     * and not rethrown; the caller skips the content in both cases.
     */
    private InputStream getMetadataFile(InputStream in, String fileName) {
		ZipInputStream zin = new ZipInputStream(in);
		ZipEntry entry = null;
		boolean found = false;
		try {
			while ((entry = zin.getNextEntry()) != null) {
				if (entry.getName().equalsIgnoreCase(fileName)) {
					found = true;
					break;
				}
			}

		    if (found) {
		        ByteArrayOutputStream out = new ByteArrayOutputStream();
		        byte[] buff = new byte[1024];
	
		        int len = -1;
		        while ((len = zin.read(buff)) > 0) {
		        	out.write(buff, 0, len);
		        }
		        out.flush();
		        out.close();
		        return new ByteArrayInputStream(out.toByteArray());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
    }

    /**
     * Severity is parsed once per Issue, and a missing or non-numeric value throws
     * NumberFormatException, which the caller's catch blocks do not cover. All events under one
     * Issue share the same category list instance.
     */
    protected void getIdsEvensList(InputStream in) throws IOException, SAXException {
		Document doc = XMLHelper.parse(in);
		Element root = doc.getDocumentElement();
		List<Element> allElemt = XMLHelper.getChildElementByName(root, "Issue");
		for (Iterator<Element> it = allElemt.iterator(); it.hasNext();) {
			Element issueElemt = (Element)it.next();

			String strSeverity = issueElemt.getAttribute("Severity");
			int severity = 0;
			severity = Integer.parseInt(strSeverity);

			List<Element> categoryElemtList = XMLHelper.getChildElementByName(issueElemt, "Category");
			List<String> categoryList = getCategoryList(categoryElemtList);

			List<Element> eventElemtList = XMLHelper.getChildElementByName(issueElemt, "Event");
		    for (Iterator<Element> nextIt = eventElemtList.iterator(); nextIt.hasNext();) {
				Element eventElemt = (Element)nextIt.next();

				// The attribute is looked up as "State" first, then as "state"; only the exact
				// value "D" skips the event.
				String state = XMLHelper.getAttribute(eventElemt, "State");
				if (state == null){
					state = XMLHelper.getAttribute(eventElemt, "state");
				}
				if ("D".equals(state)) {
					//for deleted(D) event, we ignore it.
					continue;
				}

		        IdsMetadataEvent event = importEventData(eventElemt, severity, categoryList);
				setToMap(event);
			}
		}
    }

	/**
	 * Action and Log must be present on the element because the IdsMetadataEvent constructor calls
	 * equals on both.
	 */
	private IdsMetadataEvent importEventData(Element eventElemt, int severity,
			List<String> categoryList) {

		String eventId = XMLHelper.getAttribute(eventElemt, "UniqueID");
		String eventName = XMLHelper.getAttribute(eventElemt, "Name");
		String action = XMLHelper.getAttribute(eventElemt, "Action");
		String log = XMLHelper.getAttribute(eventElemt, "Log");

		IdsMetadataEvent event = new IdsMetadataEvent(eventId, eventName, severity, categoryList, action, log);
		return event;
	}

	/**
	 * Category elements without a text node are left out, so the result can be shorter than the
	 * input.
	 */
	private List<String> getCategoryList(List<Element> categoryElemtList) {
		List<String> retList = new ArrayList<String>();
	    for (Iterator<Element> it = categoryElemtList.iterator(); it.hasNext();) {
	    	Element e = (Element)it.next();
	        Node node = XMLHelper.getTextNode(e);
	        if(node != null) {
	        	retList.add(node.getNodeValue());
	        }
	    }
		return retList;
	}
	
	//Part2 abstract Methods
	protected abstract IdsMetadataEvent setToMap(IdsMetadataEvent event);
	/**
	 * Names the zip entry to extract for the given content; it is matched case-insensitively.
	 */
	protected abstract String getFileName(LuDownloadedContent content);
	protected abstract boolean isIPSContent(LuDownloadedContent content);
	/**
	 * When this returns true, initialiseBuiltInSignatures runs after clearMap and before any
	 * content is parsed.
	 */
	protected abstract boolean hasDefaultSignatures();
	protected abstract void initialiseBuiltInSignatures();
	protected abstract void clearMap();
}
