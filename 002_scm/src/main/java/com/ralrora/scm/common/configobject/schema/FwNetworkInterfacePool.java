/*
 * Holds an ordered list of ObjReference children in child group 3, with no attributes of its own,
 * plus obsolete items, and converts it to and from XML. Children arrive through placeSonObject
 * during SAX parsing or through importFromElement, which builds one ObjReference per matching
 * child element. The lookup methods scan group 3 in order and return the first match. Export goes
 * to a DOM Element or to UTF-8 text on a stream, with children first and obsolete items after.
 * Neither validate nor checkIntegrity imposes any requirement.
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

public class FwNetworkInterfacePool extends ConfigObject {
	private static final long serialVersionUID = 1L;
	//////////////////////////////////////////////////////////////////
	public FwNetworkInterfacePool() {
		// Delegates with needInit true, so init() runs before group 3 is registered.
		this(true);
	}
	
	/**
	 * Every reference accessor reads key 3, so that registration must stay whether or not init()
	 * runs.
	 */
	public FwNetworkInterfacePool(boolean needInit) {
		super();
		nameSpace = "schema";
		if (needInit)
			init();
		// child group 3 holds any number of ObjReference children
		children.put(3, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "FwNetworkInterfacePool";
	}
	
	//////////////////////////////////////////////////////////////////
	// Referances
	public void addObjReference(ObjReference value) {
		// A read-only pool rejects the addition with an Error; otherwise addChild stores the
		// reference.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(value);
	}
	
	/**
	 * Inserts at the given position instead of appending; the same read-only rule applies.
	 */
	public void addObjReference(int index, ObjReference value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(index, value);
	}
	
	/**
	 * Builds a new Vector on each call, so adding to or removing from the result does not change
	 * the pool, though the ObjReference objects themselves are shared.
	 */
	public Vector<ObjReference> getObjReference() {
        Vector<ObjReference> v = new Vector<ObjReference>();
        for(Transportable child : children.get(3)) {
            v.add((ObjReference)child);
        }

		return v;
	}
	
	public int getObjReferenceCount() {
		ChildGroup childGroup = children.get(3);
		return childGroup.size();
	}
	
	/**
	 * Reads straight from group 3 without copying; setReadonly pairs it with getObjReferenceCount
	 * for indexed loops.
	 */
	public ObjReference getObjReference(int index) {
		ChildGroup childGroup = children.get(3);
        return (ObjReference)childGroup.get(index);
	}
	
	/**
	 * Linear scan that returns the first reference whose target type equals type, so later
	 * references of the same type are not reachable here. A null type returns null at once and
	 * never matches a reference with a null target type.
	 */
	public ObjReference getObjReferenceByType(String type) {
        if (type == null) {
            return null;
        }

		ChildGroup childGroup = children.get(3);
        for (int i = 0; i < childGroup.size(); i++) {
            ObjReference reference = (ObjReference) childGroup.get(i);
            if (type.equals(reference.getTargetType())) {
                return reference;
            }
        }
        return null;
	}

    /**
     * Both type and name must match, and null in either returns null. For example, with references
     * (A,x) and (A,y), asking for (A,y) skips the first and returns the second.
     */
    public ObjReference getObjReferenceByTypeAndName(String type, String name) {
        if (type == null || name == null) {
            return null;
        }

		ChildGroup childGroup = children.get(3);
        for (int i = 0; i < childGroup.size(); i++) {
            ObjReference reference = (ObjReference) childGroup.get(i);
            if (type.equals(reference.getTargetType()) && name.equals(reference.getName())) {
                return reference;
            }
        }
        return null;
    }

	/**
	 * Replaces the entry at index after the read-only check.
	 */
	public void setObjReference(int index, ObjReference value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index, value);
	}
	
	public void removeObjReference(ObjReference value) {
        removeChild(value);
	}
		
	public int getObjectType() {
		return 144;
	}

	//////////////////////////////////////////////////////////////////
	// validation
	public void validate() throws ValidationException {
	}

	//////////////////////////////////////////////////////////////////
	// place parsed child objects
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
			return;
		}
		if (sonObject instanceof ObjReference) {
			try {
				addObjReference((ObjReference)sonObject);
	            setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
	}
	
	//////////////////////////////////////////////////////////////////
	// read XML 
	public void putTextContent(String tContent) throws SAXException { }
	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	//////////////////////////////////////////////////////////////////
	// read only
	@Override
	public void setReadonly() {
		super.setReadonly();
		for (int i = 0; i < getObjReferenceCount(); i++)
			getObjReference(i).setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	//////////////////////////////////////////////////////////////////
	// check the integrity for the current object
	public void checkIntegrity() throws SAXException {
	}
	
	//////////////////////////////////////////////////////////////////
	// DOM XML2OBJECT converter implementation
	public void importFromElement(Element element) throws ValidationException {
		// Checks the element name first, then adds one ObjReference per matching child element in
		// the order returned. A failure in any one of them stops the import, and the references
		// already added stay in place.
		if (!"FwNetworkInterfacePool".equals(element.getNodeName()))
			throw new ValidationException("FwNetworkInterfacePool: can't import element(" + element.getNodeName() + ")!");
		// Child: ObjReference
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ObjReference");
		for (int i = 0; i < v.size(); i++) {
			// Each reference parses its own element before it is added, so a malformed one is
			// never added.
			ObjReference objReferenceObj = new ObjReference();
			objReferenceObj.importFromElement(v.get(i));
			addObjReference(objReferenceObj);
		}
		
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			// Each ObsoleteItem requires DeletedI; DeletedT is optional and must parse as a long,
			// otherwise the import fails.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException("FwNetworkInterfacePool/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("FwNetworkInterfacePool/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		// Runs only after every child was read without error, and then marks the pool not clean.
		readElement(element);
        setClean(false);
	}
	
	//////////////////////////////////////////////////////////////////
	// DOM OBJECT2XML converter implementation
	public Element exportToElement(Document doc) throws ValidationException {
		// validate never throws for this class, so export always proceeds to build the element.
		validate();
		Element element = doc.createElement("FwNetworkInterfacePool");
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is treated as unset and left out.
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		updateElement(element);
		
		return element;
	}
	
	//////////////////////////////////////////////////////////////////
	// serialization: encoding and writing
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}
	
	/**
	 * The start tag carries only NameSpace and the four underscore attributes. It closes with '>'
	 * and a full end tag when there are children, obsolete items or written metadata. When
	 * getChildren and the obsolete list are both empty and appendMetadata is false, a single
	 * self-closing element is written.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<FwNetworkInterfacePool ");
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	
			// write child elements
			boolean closed = false;
			Vector<?> v = getChildren();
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
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					// Without children the tag is still open and needs its '>' before the Metadata
					// element.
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
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</FwNetworkInterfacePool>".getBytes("UTF-8"));
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
