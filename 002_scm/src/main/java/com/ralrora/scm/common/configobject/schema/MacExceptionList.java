/*
 * Maps a MacExceptionList element of the schema namespace to an object that holds an ordered,
 * unbounded list of ExceptionEvent children plus any ObsoleteItem records. Events arrive from a
 * SAX parse through placeSonObject, from a DOM element through importFromElement, or directly
 * through the add and set methods. All of them land in one inherited child group whose key the
 * constructor registers. exportToElement and doSerialize write the events back out in group order,
 * followed by the obsolete items. After setReadonly, the add and set methods throw an Error, and
 * the readonly state is pushed to every event and every obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MacExceptionList extends ConfigObject {

	
	private static final long serialVersionUID = 1L;

	public MacExceptionList() {
		this(true);
	}
	
	/**
	 * The ExceptionEvent group is registered whether or not init runs, so every accessor can look
	 * it up.
	 */
	public MacExceptionList(boolean needInit) {
		this.nameSpace = "schema";
		if (needInit) {
			init();
		}
		// The upper bound Integer.MAX_VALUE lets the list grow without a practical limit, and the
		// lower bound 0 allows it to be empty.
		children.put(698, new ChildGroup(0, Integer.MAX_VALUE)); // OPTIONAL
	}
	
	public String getObjectTypeName() {
		return "MacExceptionList";
	}
	
	/**
	 * Appends through addChild. A readonly object throws Error before anything changes.
	 */
	public void addExceptionEvent(ExceptionEvent value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		addChild(value);
	}
	
	/**
	 * The positional variant passes the index straight to addChild, so the order of events can be
	 * controlled.
	 */
	public void addExceptionEvent(int index, ExceptionEvent value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		addChild(index, value);
	}
	
	/**
	 * Builds a new Vector on every call. Adding to or removing from the returned Vector leaves the
	 * group unchanged, but the elements are the same objects that are stored.
	 */
	public Vector<ExceptionEvent> getExceptionEvent() {
		Vector<ExceptionEvent> v = new Vector<ExceptionEvent>();
		
		for (Iterator<Transportable> it = children.get(698).iterator(); it.hasNext(); ) {
			v.add((ExceptionEvent)it.next());
		}
		
		return v;
	}
	
	public int getExceptionEventCount() {
		ChildGroup childGroup = children.get(698);
		return childGroup.size();
	}
	
	/**
	 * Reads by position in the group and casts to ExceptionEvent, which matches the order produced
	 * by addExceptionEvent and import.
	 */
	public ExceptionEvent getExceptionEvent(int index) {
		ChildGroup childGroup = children.get(698);
		return (ExceptionEvent) childGroup.get(index);
	}
	
	/**
	 * Replaces the event at the given position through setChild, after the same readonly check as
	 * the add methods.
	 */
	public void setExceptionEvent(int index, ExceptionEvent value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		setChild(index, value);
	}
	
	public void removeExceptionEvent(ExceptionEvent value) {
		removeChild(value);
	}

	public int getObjectType() {
		return 697;
	}
	
	/**
	 * Has no checks, so export and serialize never reject this object during validation.
	 */
	public void validate() throws ValidationException {}

	/**
	 * ObsoleteItem is tested first and ExceptionEvent second; any other type is dropped. Parsed
	 * events are appended, so document order is kept.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			this.setClean(false);
		} else if (sonObject instanceof ExceptionEvent) {
			// The readonly Error is not caught here, because Error is not an Exception. Other
			// failures are wrapped in SAXException.
			try {
				addExceptionEvent((ExceptionEvent) sonObject);
				this.setClean(false);
			} catch (RuntimeException rte) {
				throw new SAXException(rte);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Wraps every failure of readElement in a SAXException so the parser handles a single
	 * exception type.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			readElement(attris);
		} catch (RuntimeException rte) {
			throw new SAXException(rte);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * The event count is read once before the loop, and each event and each obsolete item is
	 * marked after the parent.
	 */
	public void setReadonly() {
		super.setReadonly();
		
		int objCnt = getExceptionEventCount();
		for (int i = 0; i < objCnt; i++) {
			getExceptionEvent(i).setReadonly();
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {}

	/**
	 * Rejects any element that is not named MacExceptionList. Each ExceptionEvent child element is
	 * then imported into a fresh object and appended, in document order.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"MacExceptionList".equals(element.getNodeName())) {
			throw new ValidationException("MacExceptionList: can't import element("
					+ element.getNodeName() + ")!");
		}
		
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ExceptionEvent");
		for (int i = 0; i < v.size(); i++) {
			ExceptionEvent exceptionEventObj = new ExceptionEvent();
			exceptionEventObj.importFromElement(v.get(i));
			this.addExceptionEvent(exceptionEventObj);
		}
		
		// A missing DeletedI stops the whole import with a ValidationException. A DeletedT that
		// cannot be parsed as a long also fails the import.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("MacExceptionList/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
			    try {
			        obItem.setDeletedT(Long.parseLong(deletedT));
			    } catch (Exception ex) {
			        throw new ValidationException("MacExceptionList/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
			    }
			}
			
			addObsoleteItem(obItem);
		}
		
		// Attributes are read after all children are added, and the object is then marked dirty.
		readElement(element);
		this.setClean(false);
	}

	/**
	 * Children are exported first, then the obsolete items. A DeletedT of -1L means no time was
	 * recorded, so that attribute is omitted.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("MacExceptionList");
	
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
		    Element e = doc.createElement("ObsoleteItem");
		    e.setAttribute("DeletedI", o.getDeletedI());
		    if (o.getDeletedT() != -1L) {
		            e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
		    }
		    element.appendChild(e);
		}
			
		updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
        this.doSerialize(os_for_xml_generating, false);
	}	
	
    /**
     * The attribute text is trimmed so the tag ends directly after the last quote, and '>' is
     * written only when a body follows.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
    	try {
            	this.validate();
    	        StringBuffer strAttrs = new StringBuffer("<MacExceptionList ");
    	        if (nameSpace != null && nameSpace.trim().length() > 0) {
                    strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            	}
            	strAttrs.append("_i=\"").append(getI()).append("\" ");
            	strAttrs.append("_t=\"").append(getT()).append("\" ");
            	strAttrs.append("_d=\"").append(getD()).append("\" ");
            	strAttrs.append("_v=\"").append(getV()).append("\" ");
    	        
    	        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
    	        
    	        boolean closed = false;
    	        Vector<?> v = this.getChildren();
    	        int cNum = v.size();
    	        int oNum = this.getObsoleteItemCount();
    	        // Children and obsolete items both count as body content, so one obsolete item is
    	        // enough to open the element.
    	        if (cNum > 0 || oNum > 0) {
    	                os_for_xml_generating.write('>');
    	                closed = true;
    	                for (int i = 0; i < v.size(); i++) {
    	                        Transportable t = (Transportable) v.get(i);
    	                        t.doSerialize(os_for_xml_generating);
    	                }
    	                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
    	                        ObsoleteItem o = this.getObsoleteItem(i);
    	                        o.doSerialize(os_for_xml_generating);
    	                }
    	        }

    	        // Metadata is added only when appendMetadata is true and metadata exists. In that
    	        // case it opens the element itself if nothing has yet.
    	        if (appendMetadata) {
    	                MetadataAttributes metadata = this.getMetadataAttributes();
    	                if (metadata != null) {
    	                        if (!closed) {
    	                                os_for_xml_generating.write('>');
    	                                closed = true;
    	                        }
    	                        StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
    	                        metaStr.append(metadata.getChecksum()).append("\"");
    	                        if (metadata.getOwner() != null) {
    	                                metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
    	                        }
    	                        metaStr.append("/>");
    	                        os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
    	                }
    	        }

    	        // An empty list without metadata ends as a self-closing tag; otherwise the
    	        // explicit end tag closes the element.
    	        if (closed == false) {
    	           os_for_xml_generating.write("/>".getBytes("UTF-8"));
    	        } else {
    	           os_for_xml_generating.write("</MacExceptionList>".getBytes("UTF-8"));
    	        } 
    	} catch (IOException e) {
    		  throw new ValidationException(e.getMessage());
    	}
    }
}
