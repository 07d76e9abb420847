/*
 * Holds a scan policy config node with any number of ObjReference children, an optional general
 * scan settings object, an optional command scan object, an optional scan notification object, and
 * obsolete-item records. Nothing is required, so validate and checkIntegrity accept any content.
 * SAX parsing routes each finished child through placeSonObject to the matching adder or setter.
 * importFromElement and exportToElement convert to and from DOM, and doSerialize writes XML bytes.
 * The add and set methods throw an Error once setReadonly has been called, and setReadonly also
 * marks every held child and obsolete item readonly.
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

public class MacAvScanPolicy extends ConfigObject {
	private static final long serialVersionUID = 1L;

	public MacAvScanPolicy() {
		this(true);
	}
	/**
	 * Registers four child groups under the keys the accessors read: 3 for ObjReference, and 658,
	 * 654 and 656 for the three optional settings objects. This happens after init() whether or
	 * not needInit is set.
	 */
	public MacAvScanPolicy(boolean needInit) {
		nameSpace = "schema";
		if (needInit) {
			init();
		}
		children.put(3, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(658, new ChildGroup(0, 1));
		children.put(654, new ChildGroup(0, 1));
		children.put(656, new ChildGroup(0, 1));
	}
	public String getObjectTypeName() {
		return "MacAvScanPolicy";
	}
	public void addObjReference(ObjReference value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}
	public void addObjReference(int index, ObjReference value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}
	/**
	 * Builds a new Vector from group 3 on each call, so adding to or removing from it does not
	 * change this object, though the references it holds are the live children.
	 */
	public Vector<ObjReference> getObjReference() {
		Vector<ObjReference> v = new Vector<ObjReference>();
		for (Transportable child:children.get(3)) {
			v.add((ObjReference) child);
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
	 * Linear search that returns the first reference whose target type equals type. It returns
	 * null when type is null or nothing matches; a reference with a null target type never
	 * matches, because equals is called on the argument.
	 */
	public ObjReference getObjReferenceByType(String type) {
		if (type == null) return null;
		ChildGroup childGroup = children.get(3);
		for (int i=0;i < childGroup.size(); i++) {
			ObjReference reference = (ObjReference)childGroup.get(i);
			if (type.equals(reference.getTargetType())) {
				return reference;
			}
		}
		return null;
	}
	/**
	 * Same search as getObjReferenceByType, but both target type and name must match; either
	 * argument being null returns null at once.
	 */
	public ObjReference getObjReferenceByTypeAndName(String type, String name) {
		if (type == null || name == null) return null;
		ChildGroup childGroup = children.get(3);
		for (int i=0;i < childGroup.size(); i++) {
			ObjReference reference = (ObjReference)childGroup.get(i);
			if (type.equals(reference.getTargetType()) && name.equals(reference.getName())) {
				return reference;
			}
		}
		return null;
	}
	public void setObjReference(int index, ObjReference value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}
	public void removeObjReference(ObjReference value) {
		removeChild(value);
	}

	public MacGeneralScanSettings getOptMacGeneralScanSettings() {
		ChildGroup childGroup = children.get(658);
		if (childGroup.size() > 0) {
			return (MacGeneralScanSettings)childGroup.get(0);
		}
		return null;
	}

	/**
	 * null removes the current settings object if there is one; otherwise the value is handed to
	 * setChild. The two setters below follow the same pattern for their own groups.
	 */
	public void setOptMacGeneralScanSettings(MacGeneralScanSettings value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			MacGeneralScanSettings obj = getOptMacGeneralScanSettings();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public MacCommandScan getOptMacCommandScan() {
		ChildGroup childGroup = children.get(654);
		if (childGroup.size() > 0) {
			return (MacCommandScan)childGroup.get(0);
		}
		return null;
	}

	public void setOptMacCommandScan(MacCommandScan value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			MacCommandScan obj = getOptMacCommandScan();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public MacScanNotification getOptMacScanNotification() {
		ChildGroup childGroup = children.get(656);
		if (childGroup.size() > 0) {
			return (MacScanNotification)childGroup.get(0);
		}
		return null;
	}

	public void setOptMacScanNotification(MacScanNotification value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			MacScanNotification obj = getOptMacScanNotification();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public int getObjectType() {
		return 653;
	}
	public void validate() throws ValidationException {
	}
	/**
	 * Each parsed child is matched by type and passed to its adder or setter. ObjReference
	 * children accumulate, while a repeated optional settings element goes through its setter
	 * again. Other types are ignored without error, and the readonly Error is not caught by the
	 * Exception handlers.
	 */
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
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof MacGeneralScanSettings) {
			try {
				setOptMacGeneralScanSettings((MacGeneralScanSettings)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof MacCommandScan) {
			try {
				setOptMacCommandScan((MacCommandScan)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof MacScanNotification) {
			try {
				setOptMacScanNotification((MacScanNotification)sonObject);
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
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			readElement(attris);
		}  catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	/**
	 * super.setReadonly() runs first. Then each ObjReference, each present optional child and each
	 * obsolete item is marked readonly in turn.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt = getObjReferenceCount();
		for (int i = 0; i < objCnt; i++) {
			getObjReference(i).setReadonly();
		}
		if (getOptMacGeneralScanSettings() != null) {
			getOptMacGeneralScanSettings().setReadonly();
		}
		if (getOptMacCommandScan() != null) {
			getOptMacCommandScan().setReadonly();
		}
		if (getOptMacScanNotification() != null) {
			getOptMacScanNotification().setReadonly();
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	public void checkIntegrity() throws SAXException {
	}
	public void importFromElement(Element element) throws ValidationException {
		if (!"MacAvScanPolicy".equals(element.getNodeName())){
			throw new ValidationException("MacAvScanPolicy: can't import element("+element.getNodeName()+")!");
		}
		ArrayList<Element> v;
		
		// All ObjReference elements are imported in document order. A failing one stops the
		// import, and the references already added stay on this object.
		v = XMLHelper.getChildElementByName(element, "ObjReference");
		for (int i = 0; i < v.size(); i++) {
			ObjReference objReferenceObj = new ObjReference();
			objReferenceObj.importFromElement(v.get(i));
			addObjReference(objReferenceObj);
		}
		
		// For each optional element, only the first match is imported. Further elements with the
		// same name are ignored, and having none is not an error.
		v = XMLHelper.getChildElementByName(element, "MacGeneralScanSettings");
		if (v.size() > 0) {
			MacGeneralScanSettings macGeneralScanSettingsObj = new MacGeneralScanSettings();
			macGeneralScanSettingsObj.importFromElement(v.get(0));
			setOptMacGeneralScanSettings(macGeneralScanSettingsObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "MacCommandScan");
		if (v.size() > 0) {
			MacCommandScan macCommandScanObj = new MacCommandScan();
			macCommandScanObj.importFromElement(v.get(0));
			setOptMacCommandScan(macCommandScanObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "MacScanNotification");
		if (v.size() > 0) {
			MacScanNotification macScanNotificationObj = new MacScanNotification();
			macScanNotificationObj.importFromElement(v.get(0));
			setOptMacScanNotification(macScanNotificationObj);
		}
		
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			// DeletedI is required on every ObsoleteItem; a DeletedT that is present must parse as
			// a long or the import fails.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("MacAvScanPolicy/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT((Long.parseLong(deletedT)));
				} catch (Exception ex) {
					throw new ValidationException("MacAvScanPolicy/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		
		// Attributes are read only after all children, and then the object is flagged not clean.
		readElement(element);
		setClean(false);
	}
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("MacAvScanPolicy");

		Vector<?> v = getChildren();
		Transportable t;
		for (int i = 0; i < v.size(); i++) {
			t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i< getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out of the element; any other value is written as its
			// decimal string.
			if (o.getDeletedT() != -1L) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		
		updateElement(element);
		return element;
	}
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		this.doSerialize(os_for_xml_generating, false);
	}
	/**
	 * Because validate accepts everything, an empty policy with no metadata to append is written
	 * as one self-closing tag, such as <MacAvScanPolicy NameSpace="schema" _i=".." _t=".." _d=".."
	 * _v=".."/>. Trimming drops the space before "/>". With content, '>' is written once, children
	 * come before obsolete items, and the Metadata element comes last before the end tag.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<MacAvScanPolicy ");

			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum =  getObsoleteItemCount();
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				Transportable t;
				for (int i = 0; i < v.size(); i++) {
					t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata needs the start tag closed, so '>' is written here when no child or
			// obsolete item did it. The Owner attribute is added only when it is non-null.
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
			
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</MacAvScanPolicy>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
