/*
 * Models a SecurityRiskGroup configuration node that has a required Name, an optional Description
 * and RefId, any number of SecurityRiskItem children, one required ApAction child, and
 * obsolete-item records. It can be built by SAX parsing, where initByAttributes, placeSonObject
 * and checkIntegrity are called on it, or from a DOM element through importFromElement. It is
 * written back out either as a DOM element (exportToElement) or streamed as UTF-8 XML
 * (doSerialize). Both output paths call validate first. Every mutator throws an Error once
 * setReadonly has frozen the object, and setReadonly also freezes the children and obsolete items.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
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

public class SecurityRiskGroup extends ConfigObject implements NamedObject {
	private static final long serialVersionUID = 1L;
	// member variables
	private String name; // required
	private String description; // optional
	private String refId; // optional

	// construction
	public SecurityRiskGroup() {
		this(true);
	}

	/**
	 * The child groups are registered after the optional init, so every instance has both groups.
	 * The child accessors below dereference children.get(609) and children.get(610) without a null
	 * check and rely on this.
	 */
	public SecurityRiskGroup(boolean needInit) {
		super();
		super.nameSpace = "schema";
		if (needInit) {
			super.init();
		}
		super.children.put(609, new ChildGroup(0, Integer.MAX_VALUE)); // SecurityRiskItem
		super.children.put(610, new ChildGroup(1, 1)); // ApAction, required
	}

	public String getObjectTypeName() {
		return "SecurityRiskGroup";
	}

	// properties
	@Override
	public String getName() {
		return name;
	}

	/**
	 * A readonly object throws java.lang.Error rather than an Exception, so handlers that catch
	 * Exception (as in placeSonObject) do not intercept it. The object is marked dirty before the
	 * new value is stored.
	 */
	@Override
	public void setName(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		super.setDirty();
		name = value;
	}

	@Override
	public String getOptDescription() {
		return description;
	}

	public void setOptDescription(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		super.setDirty();
		description = value;
	}

	@Override
	public String getOptRefId() {
		return refId;
	}

	public void setOptRefId(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		super.setDirty();
		refId = value;
	}

	// relationships
	public void addSecurityRiskItem(SecurityRiskItem value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}

	public void addSecurityRiskItem(int index, SecurityRiskItem value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index, value);
	}

	/**
	 * Builds a new Vector on each call from the key-609 group, so adding to or removing from the
	 * returned vector does not change this object's children.
	 */
	@SuppressWarnings("unchecked")
	public Vector<SecurityRiskItem> getSecurityRiskItem() {
		Vector<SecurityRiskItem> v = new Vector<SecurityRiskItem>();
		ChildGroup childGroup = children.get(609);
		for (Transportable child : childGroup) {
			v.add((SecurityRiskItem) child);
		}
		return v;
	}

	public int getSecurityRiskItemCount() {
		ChildGroup childGroup = children.get(609);
		return childGroup.size();
	}

	public SecurityRiskItem getSecurityRiskItem(int index) {
		ChildGroup childGroup = children.get(609);
		return (SecurityRiskItem) childGroup.get(index);
	}

	public void setSecurityRiskItem(int index, SecurityRiskItem value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}

	public void removeSecurityRiskItem(SecurityRiskItem value) {
		super.removeChild(value);
	}

	public ApAction getApAction() {
		ChildGroup childGroup = children.get(610);
		if (childGroup.size() > 0) {
			return (ApAction) childGroup.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Passing null removes the current ApAction if there is one; a non-null value is handed to the
	 * base class setChild.
	 */
	public void setApAction(ApAction value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			ApAction obj = getApAction();
			if (obj != null) {
				this.removeChild(obj);
			}
		} else {
			super.setChild(value);
		}
	}

	public int getObjectType() {
		return 608;
	}

	/**
	 * Only Name and ApAction are checked; Description and RefId may stay null.
	 */
	public void validate() throws ValidationException {
		if (this.name == null) {
			throw new ValidationException("SecurityRiskGroup/Name: attribute is required!");
		}
		if (this.getApAction() == null) {
			throw new ValidationException("SecurityRiskGroup/ApAction: attribute is required!");
		}
	}

	/**
	 * Called during SAX parsing for each parsed child object. Types other than ObsoleteItem,
	 * SecurityRiskItem and ApAction are ignored without error. Checked and runtime failures are
	 * wrapped in SAXException, and the object is marked not clean after each accepted child.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem) sonObject);
			super.setClean(false);
		}
		else if (sonObject instanceof SecurityRiskItem) {
			try {
				SecurityRiskItem sonObj = (SecurityRiskItem) sonObject;
				this.addSecurityRiskItem(sonObj);
				super.setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if (sonObject instanceof ApAction) {
			try {
				ApAction sonObj = (ApAction) sonObject;
				this.setApAction(sonObj);
				super.setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	/**
	 * This element carries no text, so any character content passed in is discarded.
	 */
	public void putTextContent(String tContent) throws SAXException {

	}

	/**
	 * Name is mandatory: a missing Name raises a ValidationException, which the catch below wraps
	 * in SAXException. Description and RefId are assigned only when present, so absent attributes
	 * leave any earlier values in place.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Name");
			if (value == null) {
				throw new ValidationException("SecurityRiskGroup/Name: attribute is required!");
			}
			name = value;
			value = attris.getValue("Description");
			if (value != null) {
				description = value;
			}
			value = attris.getValue("RefId");
			if (value != null) {
				refId = value;
			}
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * The count is read once before the loop. Each SecurityRiskItem, the ApAction if set, and each
	 * obsolete item are frozen along with this object.
	 */
	public void setReadonly() {
		super.setReadonly();
		for (int i = 0, objCnt= getSecurityRiskItemCount(); i<objCnt; i++) {
			this.getSecurityRiskItem(i).setReadonly();
		}
		if (this.getApAction() != null) {
			this.getApAction().setReadonly();
		}
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * Succeeds whenever the key-610 group registered in the constructor exists; the size value is
	 * not compared with anything.
	 */
	public void checkIntegrity() throws SAXException {
		try {
			children.get(610).size();
		} catch (Throwable t) {
			throw new SAXException("SecurityRiskGroup: can't import element == ApAction!");
		}
	}

	/**
	 * The DOM import path. Child SecurityRiskItems are imported in document order. Exactly one
	 * ApAction element is required: a count of zero or two both raise a ValidationException.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!("SecurityRiskGroup".equals(element.getNodeName()))) {
			throw new ValidationException("SecurityRiskGroup: can't import element(" + element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "Name");
		if (value == null) {
			throw new ValidationException("SecurityRiskGroup/Name: attribute is required!");
		}
		name = value;
		value = XMLHelper.getAttribute(element, "Description");
		if (value != null) {
			description = value;
		}
		value = XMLHelper.getAttribute(element, "RefId");
		if (value != null) {
			refId = value;
		}

		ArrayList<Element> v = XMLHelper.getChildElementByName(element,
				"SecurityRiskItem");
		SecurityRiskItem securityRiskItemObj = null;
		for (int i = 0; i < v.size(); i++) {
			securityRiskItemObj = new SecurityRiskItem();
			securityRiskItemObj.importFromElement(v.get(i));
			this.addSecurityRiskItem(securityRiskItemObj);
		}
		v = XMLHelper.getChildElementByName(element, "ApAction");
		if (v.size()!=1) {
			throw new ValidationException("SecurityRiskGroup/ApAction: element is require!");
		}
		ApAction apActionObj = new ApAction();
		apActionObj.importFromElement(v.get(0));
		this.setApAction(apActionObj);
		
		// DeletedI is mandatory. DeletedT must parse as a long, so "abc" fails with a
		// ValidationException that carries the parse error's message, while "1700" is stored as
		// 1700.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i=0; i<obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("SecurityRiskGroup/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
				obItem.setDeletedT(Long.parseLong(deletedT));
				}catch (Exception ex) {
					throw new ValidationException("SecurityRiskGroup/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		
		// Base-class element data is read after all children are attached, and the object is then
		// flagged as not clean.
		this.readElement(element);
		super.setClean(false);
	}

	/**
	 * validate runs first, so a missing Name or ApAction aborts the export before any element is
	 * created in doc.
	 */
	public Element exportToElement(Document doc)
			throws ValidationException {
		this.validate();
		Element element = doc.createElement("SecurityRiskGroup");
		if (name != null) {
			element.setAttribute("Name", name);
		}
		if (description != null) {
			element.setAttribute("Description", description);
		}
		if (refId != null) {
			element.setAttribute("RefId", refId);
		}
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out of the output: -1 writes no attribute, and 42 writes
			// DeletedT="42".
			if (o.getDeletedT()!=-1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		this.updateElement(element);
		return element;
	}

	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}
	
	/**
	 * Streams the element as UTF-8 and tracks in closed whether the start tag's closing character
	 * has been written yet. Any IOException is turned into a ValidationException that keeps only
	 * the message.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			this.validate();
			// Name, Description and RefId go through checkXMLContent. NameSpace and the
			// _i/_t/_d/_v values are appended as they are.
			StringBuffer strAttrs = new StringBuffer("<SecurityRiskGroup ");
			if (name != null) {
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
			}
			if (description != null) {
				strAttrs.append("Description=\"").append(
						AbstractSchema.checkXMLContent(description)).append("\" ");
			}
			if (refId != null) {
				strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(refId))
						.append("\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			// trim drops the trailing space, and the start tag is left open so it can end either
			// as a self-closing tag or as an opening tag.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8")); // may
			// throw
			// IOException...

			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();

			// Byte 62 is the '>' character, which ends the start tag before children and obsolete
			// items are written.
			if (cNum > 0 || oNum>0) {
				os_for_xml_generating.write(62);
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
			// Metadata also forces the start tag to close. Example: with no children or obsolete
			// items and appendMetadata true, the output is <SecurityRiskGroup ...><Metadata
			// .../></SecurityRiskGroup>.
			if (appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write(62);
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
			// If nothing was written inside the element, it ends as <SecurityRiskGroup .../>;
			// otherwise a matching end tag closes it.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else {
				os_for_xml_generating.write("</SecurityRiskGroup>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}

}
