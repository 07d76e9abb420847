/*
 * Maps one AppProtectionSetting configuration node, which has no attributes of its own and up to
 * three optional children (notification, trojan protection, device blocker), to and from XML. SAX
 * parsing fills it through initByAttributes and placeSonObject, DOM import through
 * importFromElement. Output goes either to a DOM element via exportToElement or as hand-built
 * UTF-8 text via doSerialize. The three setters throw an Error once setReadonly has run, and
 * setReadonly passes the flag down to each present child and every obsolete item.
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

public class AppProtectionSetting extends ConfigObject {
	private static final long serialVersionUID = 1;

	public AppProtectionSetting() {
		this(true);
	}

	/**
	 * init() runs only when needInit is true, but the three child groups are always registered;
	 * each getter below looks up one of these keys and would fail on a missing group.
	 */
	public AppProtectionSetting(boolean needInit) {
		this.nameSpace = "schema";
		if (needInit) {
			init();
		}
		this.children.put(Integer.valueOf(439), new ChildGroup(0, 1));
		this.children.put(Integer.valueOf(463), new ChildGroup(0, 1));
		this.children.put(Integer.valueOf(465), new ChildGroup(0, 1));
	}

	public String getObjectTypeName() {
		return "AppProtectionSetting";
	}

	/**
	 * Returns the first entry in group 439 or null when that group is empty; the other two getters
	 * follow the same pattern with keys 463 and 465.
	 */
	public OpNotification getOptOpNotification() {
		ChildGroup childGroup = this.children.get(Integer
				.valueOf(439));
		if (childGroup.size() > 0)
			return (OpNotification) childGroup.get(0);
		return null;
	}

	public void setOptOpNotification(OpNotification value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		// Passing null removes the current notification if there is one and otherwise does
		// nothing; a non-null value is handed to setChild.
		if (value == null) {
			OpNotification obj = getOptOpNotification();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}
	
	public OpTrojanProtection getOptOpTrojanProtection() {
		ChildGroup childGroup = this.children.get(Integer
				.valueOf(463));
		if (childGroup.size() > 0)
			return (OpTrojanProtection) childGroup.get(0);
		return null;
	}

	public void setOptOpTrojanProtection(OpTrojanProtection value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			OpTrojanProtection obj = getOptOpTrojanProtection();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}
		
	public OpDeviceBlocker getOptOpDeviceBlocker() {
		ChildGroup childGroup = this.children
				.get(Integer.valueOf(465));
		if (childGroup.size() > 0)
			return (OpDeviceBlocker) childGroup.get(0);
		return null;
	}

	public void setOptOpDeviceBlocker(OpDeviceBlocker value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			OpDeviceBlocker obj = getOptOpDeviceBlocker();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public int getObjectType() {
		return 461;
	}

	/**
	 * Empty, yet both exporters call it first, so adding a check here stops both kinds of output.
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * Called once per child produced by the SAX parser; unknown types are ignored without error,
	 * and obsolete items are added without the read-only check that the setters apply. Only
	 * Exceptions are wrapped as SAXException; the Error from a read-only setter propagates
	 * unchanged.
	 */
	public void placeSonObject(AbstractSchema sonObject)
			throws SAXException {
		if ((sonObject instanceof ObsoleteItem)) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
		} else if ((sonObject instanceof OpNotification)) {
			try {
				setOptOpNotification((OpNotification) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}else if ((sonObject instanceof OpTrojanProtection)) {
			try {
				setOptOpTrojanProtection((OpTrojanProtection) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if ((sonObject instanceof OpDeviceBlocker)) {
			try {
				setOptOpDeviceBlocker((OpDeviceBlocker) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * No attributes belong to this node, so everything is left to readElement; any failure there
	 * comes back as a SAXException.
	 */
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
	 * Sets this object read-only first, then each child that is present, then every obsolete item.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (getOptOpNotification() != null) {
			getOptOpNotification().setReadonly();
		}
		if (getOptOpTrojanProtection() != null) {
			getOptOpTrojanProtection().setReadonly();
		}
		if (getOptOpDeviceBlocker() != null) {
			getOptOpDeviceBlocker().setReadonly();
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		// Checks the tag name before reading, so a wrong element leaves this object unchanged.
		if (!"AppProtectionSetting".equals(element.getNodeName())) {
			throw new ValidationException("AppProtectionSetting: can't import element("
					+ element.getNodeName() + ")!");
		}
		// Each child type is imported from the first element of that name only; every setter call
		// here throws Error if the object is read-only.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "OpNotification");
		if (v.size() > 0) {
			OpNotification opNotificationObj = new OpNotification();
			opNotificationObj.importFromElement(v.get(0));
			setOptOpNotification(opNotificationObj);
		}
		v = XMLHelper.getChildElementByName(element, "OpTrojanProtection");
		if (v.size() > 0) {
			OpTrojanProtection opTrojanProtectionObj = new OpTrojanProtection();
			opTrojanProtectionObj.importFromElement(v.get(0));
			setOptOpTrojanProtection(opTrojanProtectionObj);
		}
		v = XMLHelper.getChildElementByName(element, "OpDeviceBlocker");
		if (v.size() > 0) {
			OpDeviceBlocker opDeviceBlockerObj = new OpDeviceBlocker();
			opDeviceBlockerObj.importFromElement(v.get(0));
			setOptOpDeviceBlocker(opDeviceBlockerObj);
		}
		// DeletedI is required on every ObsoleteItem; a DeletedT that is not a valid long, such as
		// "1.5", raises ValidationException, after any earlier items were already added.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException(
						"AppProtectionSetting/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"AppProtectionSetting/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		readElement(element);
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("AppProtectionSetting");
		// Children are written in getChildren order, then the obsolete items.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 stands for no DeletedT, so the attribute is omitted.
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
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * With no children, no obsolete items and no metadata, the result is a single self-closing
	 * tag: <AppProtectionSetting NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
			throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<AppProtectionSetting ");
			if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// Trimming removes the trailing space after _v so the closing characters sit right
			// after the quote.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// Byte 62 is ASCII '>', written only when some content will follow; closed tracks
			// whether the tag is open.
			if ((cNum > 0) || (oNum > 0)) {
				os_for_xml_generating.write(62);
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
			// Metadata needs appendMetadata true and a non-null MetadataAttributes; Owner is added
			// only when it is non-null.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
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
			// An open tag gets a full end tag; otherwise the tag is closed in place with "/>".
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else
				os_for_xml_generating.write("</AppProtectionSetting>".getBytes("UTF-8"));
		} catch (IOException e) {
			// Only the IOException message survives the rethrow; partial output is not undone.
			throw new ValidationException(e.getMessage());
		}
	}
}
