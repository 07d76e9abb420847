/*
 * Holds an ordered group of ObjReference children, stored under key 3 of the inherited children
 * map, plus a list of obsolete items, and moves that content between SAX parsing, a DOM Element
 * and a streamed UTF-8 XML form. SAX input arrives through initByAttributes and placeSonObject,
 * and DOM input through importFromElement. Output goes through exportToElement or doSerialize, and
 * both write the children before the obsolete items. The add and set methods for references throw
 * an Error once the object is read-only, and setReadonly passes that flag down to every reference
 * and obsolete item.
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

public class LuPolicyPool extends ConfigObject {

	private static final long serialVersionUID = 1L;

	public LuPolicyPool() {
		this(true);
	}

	/**
	 * Passing false skips init(), but the group under key 3 is registered either way, with bounds
	 * 0 and Integer.MAX_VALUE.
	 */
	public LuPolicyPool(boolean needInit) {
		nameSpace = "schema";
		if (needInit) {
			init();
		}

		// Key 3 is the slot that every ObjReference accessor below reads and casts from.
		children.put(3, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "LuPolicyPool";
	}

	public void addObjReference(ObjReference _newValue) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		addChild(_newValue);
	}

	public void addObjReference(int _idx, ObjReference _newValue) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		addChild(_idx, _newValue);
	}

	/**
	 * Builds a fresh Vector on each call by casting each entry of slot 3, so adding to or removing
	 * from the result leaves the pool unchanged.
	 */
	public Vector<ObjReference> getObjReference() {
		Vector<ObjReference> v = new Vector<ObjReference>();

		for (Transportable t : children.get(3)) {
			v.add((ObjReference) t);
		}

		return v;
	}

	public int getObjReferenceCount() {
		ChildGroup childGroup = children.get(3);

		return childGroup.size();
	}

	public ObjReference getObjReference(int _idx) {
		ChildGroup childGroup = children.get(3);

		return (ObjReference) childGroup.get(_idx);
	}

	/**
	 * Linear scan that returns the first reference whose target type matches; a later reference
	 * with the same type is never returned. A null type returns null without scanning.
	 */
	public ObjReference getObjReferenceByType(String targetType) {
		if (targetType == null)
			return null;

		ChildGroup childGroup = children.get(3);

		ObjReference objRef;
		for (int i = 0; i < childGroup.size(); i++) {
			objRef = (ObjReference) childGroup.get(i);
			if (targetType.equals(objRef.getTargetType())) {
				return objRef;
			}
		}
		return null;
	}

	/**
	 * Both target type and name must match; if either argument is null the result is null.
	 */
	public ObjReference getObjReferenceByTypeAndName(String targetType,
			String targetName) {
		if (targetType == null || targetName == null) {
			return null;
		}
		ChildGroup childGroup = children.get(3);

		ObjReference objRef;
		for (int i = 0; i < childGroup.size(); i++) {
			objRef = (ObjReference) childGroup.get(i);
			if (targetType.equals(objRef.getTargetType())
					&& targetName.equals(objRef.getName())) {
				return objRef;
			}
		}
		return null;

	}

	public void setObjReference(int _idx, ObjReference _newValue) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setChild(_idx, _newValue);
	}

	public void removeObjReference(ObjReference _newValue) {
		removeChild(_newValue);
	}

	public int getObjectType() {
		return 165;
	}

	public void validate() throws ValidationException {
	}

	/**
	 * SAX callback for a parsed child. Obsolete items and references are added and the object is
	 * marked not clean, and any other child type is ignored. Runtime and checked exceptions from
	 * adding a reference are rethrown wrapped in SAXException.
	 */
	public void placeSonObject(AbstractSchema _sonObj) throws SAXException {
		if (_sonObj instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) _sonObj);
			setClean(false);
			return;
		}
		if (_sonObj instanceof ObjReference) {
			try {
				addObjReference((ObjReference) _sonObj);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

	}

	public void putTextContent(String tContent) throws SAXException {
	}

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

	/**
	 * Sets this object's own flag first and then each reference and obsolete item, so the whole
	 * tree becomes read-only together.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt = getObjReferenceCount();

		for (int i = 0; i < objCnt; i++)
			getObjReference(i).setReadonly();
		ObsoleteItem o;
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		// The element name must be exactly LuPolicyPool; any other name is rejected before any
		// child is read.
		if (!"LuPolicyPool".equals(element.getNodeName())) {
			throw new ValidationException(
					"LuPolicyPool: can't import element(" + element.getNodeName() + ")!");
		}

		// References are imported before obsolete items. After both, readElement reads the
		// element's own attributes and the object is marked not clean.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,
				"ObjReference");
		for (int i = 0; i < v.size(); i++) {
			ObjReference objReferenceObj = new ObjReference();
			objReferenceObj.importFromElement(v.get(i));
			addObjReference(objReferenceObj);
		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			// DeletedI is required. DeletedT is optional and parsed as a long, so a value such as
			// "abc" fails in Long.parseLong and is reported as a ValidationException with the
			// parser's message.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null) {
				throw new ValidationException("LuPolicyPool/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"LuPolicyPool/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		
		readElement(element);

		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// Runs validate before building, and validate is empty in this class. Child elements come
		// from getChildren, obsolete items follow them, and updateElement is called last on the
		// finished element.
		validate();

		Element element = doc.createElement("LuPolicyPool");

		Vector<?> v = getChildren();

		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		ObsoleteItem o;
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 means no deletion time is set
			if (o.getDeletedT() != -1L)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		updateElement(element);

		return element;
	}

	/**
	 * default is not appending metadata info
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		// Same output as the two-argument form with appendMetadata false, so no Metadata element
		// is written.
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * serialize object to output stream
	 * 
	 * @param os_for_xml_generating
	 * @param appendMetadata
	 *            , whether append metadata info to object
	 * @throws ValidationException
	 */
	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
			validate();

			StringBuffer strAttrs = new StringBuffer();

			// Writes the start tag and its attributes but no '>'. trim drops the trailing space,
			// so the tag can still end with either '>' or "/>".
			strAttrs.append("<LuPolicyPool ");

			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			strAttrs.append("_i=\"").append(getI()).append("\" ");

			strAttrs.append("_t=\"").append(getT()).append("\" ");

			strAttrs.append("_d=\"").append(getD()).append("\" ");

			strAttrs.append("_v=\"").append(getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));

			// Records whether '>' has been written, which picks the ending. With no children, no
			// obsolete items and no metadata the output is a single tag such as <LuPolicyPool
			// NameSpace="schema" _i="..." _t="..." _d="..." _v="..."/>.
			boolean closed = false;

			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The tag is opened only when there is content to nest; the counts are taken here but
			// both loops re-read their sizes.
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

			// Metadata is written after the children and obsolete items, and it opens the tag
			// itself if nothing else did. Owner is included only when it is not null.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer();
					metaStr.append("<Metadata ChechSum=\"").append(metadata.getChecksum())
														   .append("\"");
					if(metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</LuPolicyPool>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
