/*
 * Models a pool that holds an ordered group of ObjReference entries and a list of obsolete items,
 * and has no attributes of its own beyond the namespace and bookkeeping values. It reads from XML
 * in two ways: through SAX, where initByAttributes and then placeSonObject are called, or from a
 * DOM element through importFromElement. It writes XML through exportToElement or streams it as
 * UTF-8 through doSerialize. Lookups by target type, or by type and name, scan the references in
 * order and return the first match. validate checks nothing, so output fails only on I/O or on a
 * child's own validation.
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

public class LuContentPolicyPool extends ConfigObject {

	private static final long serialVersionUID = 1L;

	public LuContentPolicyPool() {
		this(true);
	}

	/**
	 * Passing false skips init(), but the ObjReference group under key 3 is registered either way,
	 * and each accessor below depends on it.
	 */
	public LuContentPolicyPool(boolean needInit) {
		nameSpace = "schema"; //$NON-NLS-1$
		if(needInit) {
			init();
		}
		// child group for ObjReference objects
		children.put(3, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "LuContentPolicyPool"; //$NON-NLS-1$
	}

	public void addObjReference(ObjReference value) {
		// Throwing Error means callers catching Exception, such as placeSonObject, do not
		// intercept the read-only refusal.
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");    //$NON-NLS-1$
		}
		addChild(value);
	}

	public void addObjReference(int index, ObjReference value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");    //$NON-NLS-1$
		}
		addChild(index, value);
	}

	public Vector<ObjReference> getObjReference() {
		// Returns a new Vector filled from the group, so changing the result does not change the
		// pool.
		Vector<ObjReference> v = new Vector<ObjReference>();
		ChildGroup group = children.get(3);
		for(Transportable o : group) {
			v.add((ObjReference) o);
		}
		return v;
	}

	public int getObjReferenceCount() {
		ChildGroup childGroup = children.get(3);
		return childGroup.size();
	}

	public ObjReference getObjReference(int index) {
		ChildGroup childGroup = children.get(3);
		return (ObjReference)childGroup.get(index);
	}

	/**
	 * A null type returns null without scanning. When several references share a target type, only
	 * the first in list order is returned.
	 */
	public ObjReference getObjReferenceByType(String type) {
		if(type==null) {
			return null;
		}
		ChildGroup childGroup = children.get(3);
		for(int i=0; i<childGroup.size(); i++) {
			ObjReference reference = (ObjReference)childGroup.get(i);
			if(type.equals(reference.getTargetType())) {
				return reference;
			}
		}
		return null;
	}

	public ObjReference getObjReferenceByTypeAndName(String type, String name) {
		// Both arguments must be non-null. A reference matches only when its target type and its
		// name are both equal to the arguments.
		if(type==null || name==null) {
			return null;
		}
		ChildGroup childGroup = children.get(3);
		for(int i=0; i<childGroup.size(); i++) {
			ObjReference reference = (ObjReference)childGroup.get(i);
			if(type.equals(reference.getTargetType()) && name.equals(reference.getName())) {
				return reference;
			}
		}
		return null;
	}

	public void setObjReference(int index, ObjReference value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");    //$NON-NLS-1$
		}
		setChild(index, value);
	}

	public void removeObjReference(ObjReference value) {
		removeChild(value);
	}

	/**
	 * @exclude
	 */
	public int getObjectType() {
		return 166;
	}

	/**
	 * @exclude
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * @exclude
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// ObsoleteItem is tested first; a son of any other type falls through both checks and is
		// ignored.
		if(sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if (sonObject instanceof ObjReference) {
			// Runtime failures from adding are wrapped in SAXException, but the read-only Error
			// passes through these catches unwrapped.
			try {
				addObjReference((ObjReference) sonObject);
				setClean(false);
			} catch(RuntimeException e) {
				throw new SAXException(e); //wrap the runtime error with sax error level
			} catch(Exception e) {
				throw new SAXException(e);
			}
			return;
		}
	}

	/**
	 * @exclude
	 */
	public void putTextContent(String tContent) throws SAXException {
		//for text content of every XML element
	}

	/**
	 * @exclude
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			// There are no pool attributes to read, so only readElement sees the attributes, and
			// any failure it raises is wrapped as a SAXException.
			readElement(attris);
		} catch(RuntimeException e) {
			throw new SAXException(e); //wrap the runtime error with sax error level
		} catch(Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * @exclude
	 */
	public void setReadonly() {
		// After the pool itself, each direct ObjReference and each ObsoleteItem is switched to
		// read-only as well.
		super.setReadonly();
		int objCnt = getObjReferenceCount();
		for (int i = 0 ; i<objCnt; i++) {
			ObjReference o = getObjReference(i);
			o.setReadonly();
		}
		for(int i=0; i<getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * @exclude
	 */
	public void checkIntegrity() throws SAXException {
	}

	/**
	 * @exclude
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"LuContentPolicyPool".equals(element.getNodeName())) { //$NON-NLS-1$
			throw new ValidationException("LuContentPolicyPool: can't import element(" + element.getNodeName() + ")!"); //$NON-NLS-1$
		}

		// References are imported and attached one at a time in document order, so a failure
		// partway through leaves the earlier ones in the pool.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ObjReference"); //$NON-NLS-1$
		for(int i=0; i<v.size(); i++) {
			ObjReference objReferenceObj = new ObjReference();
			objReferenceObj.importFromElement(v.get(i));//may throws ValidationException
			addObjReference(objReferenceObj);
		}
		// handle the ObsoleteItems
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,
				"ObsoleteItem");
		for(int i=0; i<obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);

			// DeletedI is required; DeletedT is optional but must parse as a long, so "abc"
			// becomes a ValidationException that carries the parse message.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI==null) {
				throw new ValidationException("LuContentPolicyPool/ObsoleteItem/DeletedI: element is require!");
			}

			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT!=null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex) {
					throw new ValidationException("LuContentPolicyPool/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}

			addObsoleteItem(obItem);
		}
		readElement(element);
		//may throws ValidationException
		setClean(false);
	}

	/**
	 * @exclude
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("LuContentPolicyPool"); //$NON-NLS-1$

		Vector<?> v = getChildren();
		for (int i=0; i<v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i=0; i<getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is omitted from the element, so a later import does not call
			// setDeletedT for that item.
			if(o.getDeletedT()!=-1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}

			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	/**
	 * @exclude
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * @exclude
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			// Only NameSpace and the four bookkeeping values go into the start tag; it is trimmed
			// and left open until the content decides how it closes.
			StringBuffer strAttrs = new StringBuffer("<LuContentPolicyPool ");

			if(nameSpace!=null && nameSpace.trim().length()>0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8")); //$NON-NLS-1$

			// Records whether '>' has been written. With no references, no obsolete items and no
			// metadata, the pool is written as a single self-closing tag.
			boolean closed = false;

			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();

			if(cNum>0 || oNum>0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0; i<getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			// Metadata is written after all children, and it opens the tag when nothing else has;
			// Owner is omitted when null.
			if(appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata!=null) {
					if(!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}

					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if(!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</LuContentPolicyPool>".getBytes("UTF-8"));
			}
		} catch(IOException e) {
			// An IOException from the stream is reported as a ValidationException that carries
			// only its message.
			throw new ValidationException(e.getMessage());
		}
	}
}
