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

/**
 * This class is wrapper class for schema object SoftwarePackagePool
 * <br>
 * xs:element from schema: SoftwarePackagePool element declaration <br>
 */
public class SoftwarePackagePool extends ConfigObject {
	private static final long serialVersionUID = 1L;

	public SoftwarePackagePool() {
		this(true);
	}

	/**
	 * Passing false skips init(), but the unbounded ObjReference group (key 3) is still
	 * registered, so the lookups below never find the group missing.
	 */
	public SoftwarePackagePool(boolean needInit) {
		super();
		nameSpace = "schema";
		if (needInit) {
			init();
		}
		// group of ObjReference children, unbounded
		children.put(3,
				new ChildGroup(0, Integer.MAX_VALUE));
	}

	/**
	 * return object type name
	 * @return SoftwarePackagePool --- object type name
	 */
	public String getObjectTypeName() {
		return "SoftwarePackagePool";
	}

    /*
     * The following methods is to manipulate Child objects of ObjReference type
     */

	/**
	 * This method used to add ObjReference type child to internal children list
	 * @param value -- which should be added to internal list
	 */
	public void addObjReference(ObjReference value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	/**
	 * This method used to add ObjReference type child to internal children list
	 * @param value -- which should be added to internal list
	 */
	public void addObjReference(int index, ObjReference value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	/**
	 * This method used to export all ObjReference type child list from internal children list
	 * @return list of children
	 */
	public Vector<ObjReference> getObjReference() {
		Vector<ObjReference> v = new Vector<ObjReference>();
		// Builds a new Vector on every call, so changing the result does not change the children
		// of this object.
		for (Transportable child : children.get(3)) {
			v.add((ObjReference) child);
		}
		return v;
	}

	/**
	 * This method used to get ObjReference type child's count from internal children list
	 * @return the count of ObjReference
	 */
	public int getObjReferenceCount() {
		ChildGroup childGroup = children.get(3);
		return childGroup.size();
	}

	/**
	 * This method used to get one ObjReference type child from internal children list
	 * @param index - zero based integer, get from the n-th child in internal list.
	 * @return ObjReference
	 */
	public ObjReference getObjReference(int index) {
		ChildGroup childGroup = children.get(3);
		return (ObjReference) childGroup.get(index);
	}
	
	/**
	 * This method used to get specified ObjReference type child
	 * @param type - represent the Target Type attribute of ObjReference element
	 * @return ObjReference
	 */
	public ObjReference getObjReferenceByType(String type) {
		// A null type returns null without searching. Otherwise the first ObjReference in list
		// order whose target type matches is returned, and later duplicates are never reached.
		if (type == null)
			return null;
		ChildGroup childGroup = children.get(3);
        for (int i=0; i <childGroup.size(); i++) {
        	ObjReference reference = (ObjReference) childGroup.get(i);
        	if (type.equals(reference.getTargetType()))
        		return reference;
        }
		return null;
	}
	
	/**
	 * This method used to get specified ObjReference type child
	 * @param type - represent the Target Type attribute of ObjReference element
	 * @param name - represent the Name attribute of ObjRefernece element. It can not be null
	 * @return ObjReference
	 */
	public ObjReference getObjReferenceByTypeAndName(String type, String name) {
		// Both arguments must be non-null, or null is returned. Both type and name must match
		// exactly, and the first match in list order wins.
		if (type == null || name == null)
			return null;
		ChildGroup childGroup = children.get(3);
        for (int i=0; i <childGroup.size(); i++) {
        	ObjReference reference = (ObjReference) childGroup.get(i);
        	if (type.equals(reference.getTargetType()) && name.equals(reference.getName()))
        		return reference;
        }
		return null;
	}

	/**
	 * This method used to set ObjReference type child with specified index
	 * @param index - zero based integer, set with specified to the n-th child in internal list.
	 * @param value - new ObjReference Object that should be set to the specified position
	 */
	public void setObjReference(int index, ObjReference value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	/**
	 * This method used to set remove ObjReference type child from internal children list
	 * @param value - ObjReference Object that should be removed from the children list
	 */
	public void removeObjReference(ObjReference value) {
		removeChild(value);
	}

	/**
	 * get object type id
	 * @return type id for XML file.
	 */
	public int getObjectType() {
		return 141;
	}

	/**
	 * validate itself
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * This is a callback method, invoked when SAX Parse find out the son object
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// ObsoleteItem is checked first. Child types other than ObsoleteItem or ObjReference are
		// silently dropped.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if (sonObject instanceof ObjReference) {
			// Exceptions are wrapped in SAXException so the parser stops. The read-only Error is
			// not an Exception and passes through unwrapped.
			try {
				addObjReference((ObjReference)sonObject);
				setClean(false);
				return;
			}
			catch (RuntimeException ex) {
				throw new SAXException(ex);
			}
			catch (Exception ex1) {
				throw new SAXException(ex1);
			}
		}
	}

	/**
	 * this is a callback method, invoked when there are text in element's body
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * This is a callback method, invoked when SAX parser find attributes
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			readElement(attris);
		}
		catch (RuntimeException ex) {
			throw new SAXException(ex);
		}
		catch (Exception ex1) {
			throw new SAXException(ex1);
		}
	}

	/**
	 * Mark current object as readonly status
	 */
	public void setReadonly() {
		// This object is marked first, then every ObjReference and obsolete item. After that, add
		// and set throw Error.
		super.setReadonly();
		// recursive among all son objects
		int objCnt = getObjReferenceCount();
		for (int i=0; i<objCnt; i++) {
			getObjReference(i).setReadonly();
		}
		// recursive among all obsolete objects
		for (int i=0; i<getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * Since this object may have many children objects, after SAXParser stop work,
	 * this method will be invoked for integrity checking.
	 */
	public void checkIntegrity() throws SAXException  {
	}

	/**
	 * import data from imported DOM element, and fill current object.
	 * @throws ValidationException 
	 */
	public void importFromElement(Element element) throws ValidationException {
		// The node name must match exactly, or nothing is imported.
		if (!"SoftwarePackagePool".equals(element.getNodeName())) {
			throw new ValidationException("SoftwarePackagePool: can't import element(" + element.getNodeName() + ")!");
		}
		ArrayList<Element> v;
        // handle son element
		v = XMLHelper.getChildElementByName(element, "ObjReference");
		// References are added in document order before obsolete items. Importing into a read-only
		// object throws Error from addObjReference.
		for (int i=0; i<v.size(); i++) {
			ObjReference objReferenceObj = new com.ralrora.scm.common.configobject.schema.ObjReference();
			objReferenceObj.importFromElement(v.get(i));
			addObjReference(objReferenceObj);
		}
		// Handle obsolete child
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		Element e;
		ObsoleteItem obItem;
		for (int i=0; i< obsoleteItems.size(); i++) {
			e = obsoleteItems.get(i);
			// DeletedI is required. DeletedT is optional but must parse as a long; for example
			// "abc" becomes a ValidationException carrying the parse message.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("SoftwarePackagePool/ObsoleteItem/DeletedI: element is require!");
			}

			obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch (Exception ex) {
					throw new ValidationException("SoftwarePackagePool/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		// Attributes are read after the child elements. The object is then marked not clean.
		readElement(element);
		setClean(false);
	}

	/**
	 * Export current object to XML element
	 * @throws ValidationException 
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("SoftwarePackagePool");
		// handle son element
		Vector<?> v = getChildren();
		// Exports every child from getChildren(), in the same order doSerialize writes them.
		for (int i=0; i<v.size(); i++) {
		    Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		// Handle Obsolete element
		for (int i=0; i< getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A value of -1 stands for no deletion time, and the attribute is left out.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	/**
	 * export data to XML output stream
	 * @throws ValidationException 
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * export data to XML output stream with Metadata section
	 * @throws ValidationException 
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			// Attributes are joined with trailing spaces and trimmed before writing. For example
			// this writes: <SoftwarePackagePool NameSpace="schema" _i="…" _t="…" _d="…" _v="…"
			StringBuffer strAttrs = new StringBuffer("<");
			strAttrs.append("SoftwarePackagePool").append(" ");
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// Tracks whether '>' was written; this decides between the "/>" ending and the
			// "</SoftwarePackagePool>" ending.
			boolean closed = false;
			// handle son element
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i=0; i<v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				// Generate Obsolete element
				for (int i=0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// handle Metadata element
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					// When only metadata is present, the open tag still has to be closed with '>'
					// before the Metadata element.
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

			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else {
				os_for_xml_generating.write(("</" + "SoftwarePackagePool" + ">").getBytes("UTF-8"));
			}
			return;
		}
		catch (IOException ex) {
			// An IOException is reported as a ValidationException with only its message, and
			// output already written stays in the stream.
			throw new ValidationException(ex.getMessage());
		}
	}
}
