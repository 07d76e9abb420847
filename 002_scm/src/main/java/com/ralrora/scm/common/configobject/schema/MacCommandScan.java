/*
 * Maps a MacCommandScan element of the schema namespace to an object that holds at most one
 * ObjReference child, at most one MacGeneralScanSettings child, and any number of ObsoleteItem
 * records. A SAX parse fills it through initByAttributes and placeSonObject, and a DOM tree fills
 * it through importFromElement. exportToElement writes it back as a DOM element and doSerialize
 * writes it as UTF-8 XML bytes. Both child slots live in the inherited children map under keys
 * registered by the constructor, and the typed getters and setters read and write those slots.
 * After setReadonly has run, the setters throw an Error, and setReadonly passes that state down to
 * the children and obsolete items.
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
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MacCommandScan extends ConfigObject {

	
	private static final long serialVersionUID = 1L;

	public MacCommandScan() {
		this(true);
	}
	
	/**
	 * nameSpace is set before init runs. The two child groups are registered whether or not init
	 * runs, so the getters can always find their group.
	 */
	public MacCommandScan(boolean needInit) {
		this.nameSpace = "schema";
		if (needInit) {
			init();
		}
		// Each slot is bounded by 0 and 1, so a getter returns either nothing or the single stored
		// child.
		children.put(3, new ChildGroup(0, 1)); // OPTIONAL
		children.put(658, new ChildGroup(0, 1)); // OPTIONAL
	}
	
	public String getObjectTypeName() {
		return "MacCommandScan";
	}
	
	/**
	 * Returns the only ObjReference in its group, or null when the group is empty, so callers must
	 * check for null.
	 */
	public ObjReference getOptObjReference() {
		ChildGroup childGroup = children.get(3);
		
		if (childGroup.size() > 0)
			return (ObjReference) childGroup.get(0);
		else
			return null;
	}
	
	/**
	 * Passing null clears the slot by removing the current child, and does nothing if the slot is
	 * already empty. Any other value is handed to setChild.
	 */
	public void setOptObjReference(ObjReference value) {
		// The check comes first, so a readonly object is left unchanged even when the call only
		// clears the slot.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		if (value == null) {
			ObjReference obj = getOptObjReference();
			if (obj != null)
				removeChild(obj);
		} else {
		    setChild(value);
		}
	}
	
	/**
	 * Works like getOptObjReference but reads the MacGeneralScanSettings group and returns null
	 * when that group is empty.
	 */
	public MacGeneralScanSettings getOptMacGeneralScanSettings() {
		ChildGroup childGroup = children.get(658);
		
		if (childGroup.size() > 0)
			return (MacGeneralScanSettings) childGroup.get(0);
		else
			return null;
	}
	
	/**
	 * Same contract as setOptObjReference: null removes the existing settings child, a readonly
	 * object throws Error, and anything else goes to setChild.
	 */
	public void setOptMacGeneralScanSettings(MacGeneralScanSettings value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		if (value == null) {
			MacGeneralScanSettings obj = getOptMacGeneralScanSettings();
			if (obj != null)
				removeChild(obj);
		} else {
		    setChild(value);
		}
	}

	public int getObjectType() {
		return 654;
	}
	
	/**
	 * Has no checks, so the validate calls at the start of export and serialize never reject this
	 * object.
	 */
	public void validate() throws ValidationException {}

	/**
	 * Parser callback that files each parsed child by its runtime type. ObsoleteItem is tested
	 * first. Children of any other type are silently dropped and do not mark the object dirty.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			this.setClean(false);
		} else if (sonObject instanceof ObjReference) {
			// setClean(false) runs only after the setter succeeds. The Error thrown for a readonly
			// object is not an Exception, so it passes through both catch blocks unwrapped.
			try {
				setOptObjReference((ObjReference) sonObject);
				this.setClean(false);
			} catch (RuntimeException rte) {
				throw new SAXException(rte);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if (sonObject instanceof MacGeneralScanSettings) {
			try {
				setOptMacGeneralScanSettings((MacGeneralScanSettings) sonObject);
				this.setClean(false);
			} catch (RuntimeException rte) {
				throw new SAXException(rte);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	/**
	 * Text content between the tags is ignored, because this element carries only child elements
	 * and attributes.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Any failure in readElement is wrapped in a SAXException, so the parser sees one exception
	 * type.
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
	 * The parent is marked first, then each present child and every obsolete item, so the whole
	 * subtree becomes read-only together.
	 */
	public void setReadonly() {
		super.setReadonly();
		
		if (getOptObjReference() != null)
			getOptObjReference().setReadonly();
		if (getOptMacGeneralScanSettings() != null)
			getOptMacGeneralScanSettings().setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {}

	/**
	 * Children are imported before readElement reads the element's own attributes. Because the
	 * setters are used, importing into a readonly object throws Error.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"MacCommandScan".equals(element.getNodeName())) {
			throw new ValidationException("MacCommandScan: can't import element("
					+ element.getNodeName() + ")!");
		}
		
		// Only the first matching child element is used, and any further ObjReference elements are
		// ignored.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ObjReference");
		if (v.size() > 0) {
			ObjReference objReferenceObj = new ObjReference();
			objReferenceObj.importFromElement(v.get(0));
			this.setOptObjReference(objReferenceObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "MacGeneralScanSettings");
		if (v.size() > 0) {
			MacGeneralScanSettings macGeneralScanSettingsObj = new MacGeneralScanSettings();
			macGeneralScanSettingsObj.importFromElement(v.get(0));
			this.setOptMacGeneralScanSettings(macGeneralScanSettingsObj);
		}
		
		// Each ObsoleteItem must carry DeletedI. DeletedT is optional.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("MacCommandScan/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
			    try {
			        // A value such as "12x" makes parseLong throw, and that failure is turned into
			        // a ValidationException that carries the parser's message.
			        obItem.setDeletedT(Long.parseLong(deletedT));
			    } catch (Exception ex) {
			        throw new ValidationException("MacCommandScan/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
			    }
			}
			
			addObsoleteItem(obItem);
		}
		
		// The object is marked dirty after import even if no child elements were found.
		readElement(element);
		this.setClean(false);
	}

	/**
	 * Writes children in getChildren order, then one ObsoleteItem element per record, then lets
	 * updateElement add the element's own data.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("MacCommandScan");
	
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
		    Element e = doc.createElement("ObsoleteItem");
		    e.setAttribute("DeletedI", o.getDeletedI());
		    // -1L means no deletion time, so DeletedT is written only for a real value. This
		    // mirrors import, where the attribute is optional.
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
     * Streams the element without building a DOM. The opening tag is left unclosed until the code
     * knows whether any content follows.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
    	try {
            	this.validate();
    	        StringBuffer strAttrs = new StringBuffer("<MacCommandScan ");
    	        if (nameSpace != null && nameSpace.trim().length() > 0) {
                    strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            	}
            	strAttrs.append("_i=\"").append(getI()).append("\" ");
            	strAttrs.append("_t=\"").append(getT()).append("\" ");
            	strAttrs.append("_d=\"").append(getD()).append("\" ");
            	strAttrs.append("_v=\"").append(getV()).append("\" ");
    	        
    	        // trim drops the trailing space after the last attribute, giving for example
    	        // <MacCommandScan NameSpace="schema" _i="…" _t="…" _d="…" _v="…" with no closing
    	        // bracket yet.
    	        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
    	        
    	        // closed records whether '>' has been written. It decides between a self-closing
    	        // tag and an explicit end tag.
    	        boolean closed = false;
    	        Vector<?> v = this.getChildren();
    	        int cNum = v.size();
    	        int oNum = getObsoleteItemCount();
    	        if (cNum > 0 || oNum > 0) {
    	                os_for_xml_generating.write('>');
    	                closed = true;
    	                for (int i = 0; i < v.size(); i++) {
    	                        Transportable t = (Transportable) v.get(i);
    	                        t.doSerialize(os_for_xml_generating);
    	                }
    	                for (int i = 0; i < getObsoleteItemCount(); i++) {
    	                        ObsoleteItem o = getObsoleteItem(i);
    	                        o.doSerialize(os_for_xml_generating);
    	                }
    	        }

    	        // The Metadata element is written only when requested and present. It can open the
    	        // tag on its own, so an element with no children still gets a body.
    	        if (appendMetadata) {
    	                MetadataAttributes metadata = getMetadataAttributes();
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

    	        // With no children, no obsolete items and no metadata the output is
    	        // <MacCommandScan … />. Otherwise an end tag closes the body.
    	        if (closed == false) {
    	           os_for_xml_generating.write("/>".getBytes("UTF-8"));
    	        } else {
    	           os_for_xml_generating.write("</MacCommandScan>".getBytes("UTF-8"));
    	        } 
    	} catch (IOException e) {
    		  // Only the message of the IOException is kept in the ValidationException; its stack
    		  // trace is not attached.
    		  throw new ValidationException(e.getMessage());
    	}
    }

}
