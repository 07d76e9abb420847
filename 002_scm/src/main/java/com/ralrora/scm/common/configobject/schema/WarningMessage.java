/*
 * Holds a warning-message setting made of an optional ChangeSubject flag and at most one
 * MailContent child, and converts it to and from XML. Input comes through SAX via initByAttributes
 * and placeSonObject, or through DOM via importFromElement; output goes through exportToElement or
 * doSerialize. The MailContent child lives in the children map under key 621, which the
 * constructor registers, and getOptMailContent and setOptMailContent read and write that group.
 * validate accepts every state, so output never fails on this object's own fields.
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

public class WarningMessage extends ConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * null means the attribute is absent and is omitted on output; only "1" reads as true, and
	 * true and false are written as "1" and "0".
	 */
	private Boolean changeSubject;

	public WarningMessage() {
		this(true);
	}

	/**
	 * @param needInit whether to call init()
	 */
	public WarningMessage(boolean needInit) {
		// The MailContent group is registered below whether or not init() runs, so
		// getOptMailContent finds its group on either constructor path.
		nameSpace = "schema";
		if (needInit) {
			init();
		}
		// at most one MailContent child
		children.put(621, new ChildGroup(0, 1));
	}

/**
 * get the name of ConfigObject
 * @return the name of the object.
 */	
	@Override
	public String getObjectTypeName() {
		return "WarningMessage";
	}

/**
 * 
 * @return the default value of changeSubject
 */
	public Boolean getDefChangeSubject() {
		// A constant; the field itself stays null until it is set or read, so callers use this
		// value when getOptChangeSubject returns null.
		return false;
	}

/**
 * 
 * @return the value of changeSubject
 */
	public Boolean getOptChangeSubject() {
		return changeSubject;
	}

/**
 * default value: false (Optional)
 * @param value the new value of changeSubject
 */
	public void setOptChangeSubject(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.changeSubject = value;
	}

/**
 * get the sonObject
 * @return sonObject: MailContent, or null if there is none
 */
	public MailContent getOptMailContent() {
		// Reads the group registered by the constructor and casts its first entry; an empty group
		// yields null.
		ChildGroup childGroup = children.get(621);
		if (childGroup.size() > 0) {
			return (MailContent) childGroup.get(0);
		} else {
			return null;
		}
	}

/**
 * set the sonObject MailContent; null removes the current one
 * @param value instance of MailContent
 */
	public void setOptMailContent(MailContent value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// null clears the child by looking up the current MailContent and removing it, and does
		// nothing when none is set. A non-null value is handed to setChild. Unlike
		// setOptChangeSubject, no setDirty call is made here directly.
		if (value == null) {
			MailContent obj = this.getOptMailContent();
			if (obj != null) {
				this.removeChild(obj);
			}
		} else {
			this.setChild(value);
		}
	}

	@Override
	public int getObjectType() {
		return 620;
	}

	/**
	 * Every field is optional, so nothing is checked and both output paths proceed regardless of
	 * state.
	 */
	@Override
	public void validate() throws ValidationException {
		// nothing to do.
	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem) sonObject);
			this.setClean(false);
			return;
		}
		if (sonObject instanceof MailContent) {
			// The MailContent goes through the public setter, so on a read-only WarningMessage it
			// throws Error. That Error passes both catches below, because Error is neither a
			// RuntimeException nor an Exception.
			try {
				setOptMailContent((MailContent) sonObject);
				this.setClean(false);
				return;
			} catch (RuntimeException e) {

				throw new SAXException(e);
			} catch (Exception e) {

				throw new SAXException(e);
			}
		}
	}

	@Override
	public void putTextContent(String tContent) throws SAXException {
	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			// read value of each attribute from xml
			String value;
			// Only the optional flag is read here; the MailContent child arrives separately
			// through placeSonObject.
			value = attris.getValue("ChangeSubject");
			if (value != null) {
				changeSubject = "1".equals(value);
			}
			readElement(attris);
		} catch (RuntimeException e) {

			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	@Override
	public void setReadonly() {
		super.setReadonly();
		// The read-only flag reaches the MailContent child as well as every obsolete item; both
		// calls to getOptMailContent return the same entry.
		if (this.getOptMailContent() != null) {
			this.getOptMailContent().setReadonly();
		}
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	@Override
	public void checkIntegrity() throws SAXException {
	}

	@Override
	public void importFromElement(Element element) throws ValidationException {
		// A wrong element name is rejected before any field changes.
		if (!"WarningMessage".equals(element.getNodeName())) {
			throw new ValidationException("WarningMessage: can't import element(" + element.getNodeName() + ")!");
		}
		// read value of each attribute
		String value;
		value = XMLHelper.getAttribute(element, "ChangeSubject");
		if (value != null) {
			changeSubject = "1".equals(value);
		}

		// read children
		ArrayList<Element> v;
		// read MailContent
		v = XMLHelper.getChildElementByName(element, "MailContent");
		// Only the first MailContent element is imported, and any extras are ignored. The child is
		// imported fully before it is attached, so a failure inside it leaves changeSubject
		// already set but no MailContent added.
		if (v.size() > 0) {
			MailContent mailContentObj = new MailContent();
			mailContentObj.importFromElement(v.get(0));
			// Goes through the public setter, so importing into a read-only object throws Error
			// here.
			this.setOptMailContent(mailContentObj);
		}

		// read obsoleteitem
		v = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		// Same rules as Vlan: DeletedI is required and DeletedT must parse as a long. Items added
		// before a failure stay attached.
		for (int i = 0; i < v.size(); i++) {
			Element e = v.get(i);
			// required attribute: DeletedI
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("WarningMessage/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			// optional attribute: DeletedT
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("WarningMessage/ObsoleteItem/DeletedT: invalid attribute value! "
							+ ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}

		// read elements included in this xml
		this.readElement(element);
		// refresh children objects' flag to know changes in children
		this.setClean(false);
	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		// ensure the integraity of xml
		this.validate();

		Element element = doc.createElement("WarningMessage");
		// add each attribute to xml
		if (changeSubject != null) {
			// The same "1"/"0" encoding that importFromElement reads back.
			element.setAttribute("ChangeSubject", (changeSubject ? "1" : "0"));
		}

		// write children and obsolete items
		// direct children
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);

			// The MailContent child, if set, is exported here as part of the generic children,
			// ahead of the obsolete items.
			element.appendChild(t.exportToElement(doc));
		}
		// obsolete items
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");

			// required attribute: DeletedI
			e.setAttribute("DeletedI", o.getDeletedI());
			// optional attribute: DeletedT
			if (o.getDeletedT() != -1) {
				// A DeletedT of -1 is treated as unset and omitted.
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		// refresh flag
		updateElement(element);

		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {

			// ensure the integraity of xml
			this.validate();

			StringBuffer strAttrs = new StringBuffer("<WarningMessage ");
			if (changeSubject != null) {
				// The quotes are part of the literal, so the output is ChangeSubject="1" or
				// ChangeSubject="0" followed by a space.
				strAttrs.append("ChangeSubject=").append(changeSubject ? "\"1\" " : "\"0\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// write original attributes
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// write children and obsolete items
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// An empty object with no metadata produces <WarningMessage NameSpace="schema"
			// _i="..." _t="..." _d="..." _v="..."/>. A MailContent child, an obsolete item or
			// metadata switches the output to '>' followed later by '</WarningMessage>'.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;

				// children
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					// The one-argument overload is used, so metadata is never requested for the
					// MailContent child.
					t.doSerialize(os_for_xml_generating);
				}

				// obsolete items
				for (int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// write metadata
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				// Metadata is written after children and only when requested and present, and it
				// may be the only thing that forces an explicit close tag.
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
				os_for_xml_generating.write("</WarningMessage>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the IOException message is kept, and bytes already written remain in the
			// stream.
			throw new ValidationException(e.getMessage());
		}

	}

}
