/*
 * Models the AlRegistry element of the configuration schema in the "schema" namespace: an object
 * with up to three optional child objects (RegistryKey, RegistryValue, RegistryData) plus a list
 * of obsolete-item markers. It can be filled in three ways: by a SAX-style parser through
 * initByAttributes and placeSonObject, from a DOM element through importFromElement, or through
 * the typed setters. It is written out either as a DOM element or as UTF-8 XML text sent straight
 * to a stream. After setReadonly has run, the setters throw, and the flag is passed down to every
 * attached child and obsolete item.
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

public class AlRegistry extends ConfigObject {
	private static final long serialVersionUID = 1L;

	public AlRegistry() {
		this(true);
	}

	/**
	 * Passing false skips init() but still registers the three child groups. The getters below
	 * dereference these groups with no null check, so both constructors must register them.
	 */
	public AlRegistry(boolean needInit) {
		nameSpace = "schema";
		if (needInit)
			init();

		// optional children, each allowed at most once
		children.put(260, new ChildGroup(0, 1));
		children.put(261, new ChildGroup(0, 1));
		children.put(262, new ChildGroup(0, 1));
	}
	
	public String getObjectTypeName() {
		return "AlRegistry";
	}

	/**
	 * Returns the first object in the group under key 260, or null when that group is empty. The
	 * cast assumes only RegistryKey objects are ever placed in that group.
	 */
	public RegistryKey getOptRegistryKey() {
		ChildGroup childGroup = children.get(260);

		if (childGroup.size() > 0)
			return (RegistryKey) childGroup.get(0);

		return null;
	}

	/**
	 * A null value clears the slot: the current RegistryKey, if any, is removed, and a null on an
	 * empty slot does nothing. A non-null value is handed to setChild. A readonly object throws
	 * Error rather than an exception, so callers that catch Exception will not catch it.
	 */
	public void setOptRegistryKey(RegistryKey value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			RegistryKey obj = getOptRegistryKey();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	/**
	 * Follows the same pattern as getOptRegistryKey, for RegistryValue in group 261.
	 */
	public RegistryValue getOptRegistryValue() {
		ChildGroup childGroup = children.get(261);

		if (childGroup.size() > 0)
			return (RegistryValue) childGroup.get(0);

		return null;
	}

	/**
	 * Follows the same clear-on-null and readonly rules as setOptRegistryKey.
	 */
	public void setOptRegistryValue(RegistryValue value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			RegistryValue obj = getOptRegistryValue();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	/**
	 * Follows the same pattern as getOptRegistryKey, for RegistryData in group 262.
	 */
	public RegistryData getOptRegistryData() {
		ChildGroup childGroup = children.get(262);

		if (childGroup.size() > 0)
			return (RegistryData) childGroup.get(0);

		return null;
	}

	/**
	 * Follows the same clear-on-null and readonly rules as setOptRegistryKey.
	 */
	public void setOptRegistryData(RegistryData value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			RegistryData obj = getOptRegistryData();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public int getObjectType() {
		return 259;
	}

	public void validate() throws ValidationException {
	}

	/**
	 * Receives each child object already built from a nested element. ObsoleteItems are appended
	 * to the list, and the three registry kinds go through their setters, so a second element of
	 * the same kind goes through setChild again instead of being collected in a list. Any other
	 * type is ignored silently. Exceptions from the setters are wrapped in SAXException, but the
	 * Error thrown by a readonly object passes through unwrapped, because Error is not an
	 * Exception.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}

		if (sonObject instanceof RegistryKey) {
			try {
				setOptRegistryKey((RegistryKey) sonObject);
				setClean(false);

				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof RegistryValue) {
			try {
				setOptRegistryValue((RegistryValue) sonObject);
				setClean(false);

				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof RegistryData) {
			try {
				setOptRegistryData((RegistryData) sonObject);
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

	/**
	 * Reads no attributes itself and leaves all attribute handling to readElement.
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
	 * Marks the object itself first, then each child that is present and every obsolete item, so
	 * the flag reaches the whole attached subtree.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (getOptRegistryKey() != null)
			getOptRegistryKey().setReadonly();
		if (getOptRegistryValue() != null)
			getOptRegistryValue().setReadonly();
		if (getOptRegistryData() != null)
			getOptRegistryData().setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}

	}

	public void checkIntegrity() throws SAXException {
	}

	/**
	 * The element name must be exactly AlRegistry. For each child kind only the first matching
	 * child element is imported and any further ones are ignored, and each child is fully imported
	 * before it is attached. Because attachment goes through the setters, importing into a
	 * readonly object throws Error as soon as a child element is present.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"AlRegistry".equals(element.getNodeName()))
			throw new ValidationException("AlRegistry: can't import element(" + element.getNodeName() + ")!");

		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "RegistryKey");
		if (v.size() > 0) {
			RegistryKey registryKeyObj = new RegistryKey();
			registryKeyObj.importFromElement(v.get(0));
			setOptRegistryKey(registryKeyObj);
		}
		v = XMLHelper.getChildElementByName(element, "RegistryValue");
		if (v.size() > 0) {
			RegistryValue registryValueObj = new RegistryValue();
			registryValueObj.importFromElement(v.get(0));
			setOptRegistryValue(registryValueObj);
		}
		v = XMLHelper.getChildElementByName(element, "RegistryData");
		if (v.size() > 0) {
			RegistryData registryDataObj = new RegistryData();
			registryDataObj.importFromElement(v.get(0));
			setOptRegistryData(registryDataObj);
		}

		// Each ObsoleteItem needs a DeletedI attribute, or the whole import fails. DeletedT is
		// optional but must parse as a long: DeletedT="abc" makes Long.parseLong throw, which
		// becomes a ValidationException carrying the parser's message.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {

			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");

			if (deletedI == null)
				throw new ValidationException("AlRegistry/ObsoleteItem/DeletedI: element is require!");

			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");

			if (deletedT != null)
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("AlRegistry/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}

			addObsoleteItem(obItem);
		}

		readElement(element);
		setClean(false);
	}

	/**
	 * Appends children in the order getChildren returns them, then the obsolete items. A DeletedT
	 * of -1 is treated as unset, and that attribute is left out.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("AlRegistry");
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if (o.getDeletedT() != -1L)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		updateElement(element);

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Writes the start tag without its closing bracket, so the code can later choose between a
	 * self-closing tag and an open tag with content. The closed flag records that '>' has been
	 * written and an end tag is therefore needed. With no children, no obsolete items and no
	 * metadata, the output is one empty element such as <AlRegistry NameSpace="schema" _i=".."
	 * _t=".." _d=".." _v=".."/>, where trim() removes the trailing space left by the last
	 * attribute.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();

			StringBuffer strAttrs = new StringBuffer("<AlRegistry ");
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();

			if ((cNum > 0) || (oNum > 0)) {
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

			// Metadata alone is enough to open the tag, so an object with no children still gets a
			// full end tag when metadata is written.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}

					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");

					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</AlRegistry>".getBytes("UTF-8"));
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
