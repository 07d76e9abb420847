/*
 * Models an endpoint notification setting: an optional enabled flag and an optional message, plus
 * a list of obsolete items that each hold a deleted id and an optional deletion time. The object
 * is filled from SAX attributes and child objects during parsing, or imported from a DOM element.
 * It is written back either as a DOM element or as UTF-8 XML streamed to an OutputStream. Both
 * setters refuse changes after setReadonly and mark the object dirty. Both export paths call
 * validate first, and here validate accepts everything.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EndpointNotification extends ConfigObject {

	private static final long serialVersionUID = 1L;

	public EndpointNotification() {
		this(true);
	}

	public EndpointNotification(boolean needInit) {
		// The namespace is set whether or not init runs, and doSerialize later writes it as the
		// NameSpace attribute when it is not blank.
		nameSpace = "schema";
		if(needInit)
			init();
	}

	public String getObjectTypeName() {
		return "EndpointNotification";
	}

	public Boolean getDefEnabled() {
		// The default reported here is true, but the field below stays null until it is set or
		// read, so getOptEnabled can return null.
		return true;
	}

	private Boolean enabled;

	public Boolean getOptEnabled() {
		return enabled;
	}

	public void setOptEnabled(Boolean value) {
		if (isReadonly()) {
			// Once setReadonly has run, any setter call fails with an Error and the stored value
			// is left unchanged.
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// The dirty flag is raised before the assignment, even when the new value equals the old
		// one.
		setDirty();
		enabled = value;
	}

	private String notificationMessage;

	public String getOptNotificationMessage() {
		return notificationMessage;
	}

	public void setOptNotificationMessage(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		notificationMessage = value;
	}

	public int getObjectType() {
		return 843;
	}

	public void validate() throws ValidationException {
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only ObsoleteItem children are kept and mark the object as not clean; any other child
		// object passed here is dropped without error.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			// Initialize Enabled
			String value = attris.getValue("Enabled");
			if (value != null) {
				// Only the exact text "1" gives true, so "true" or "0" both give false; an absent
				// attribute leaves the field as it was.
				enabled = ("1".equals(value));
			}
			// Initialize NotificationMessage
			value = attris.getValue("NotificationMessage");
			if (value != null) {
				notificationMessage = (value);
			}
			readElement(attris);
		} catch (RuntimeException e) {
			// Every failure, runtime ones included, is wrapped in a SAXException, so the parser
			// sees a single exception type.
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		super.setReadonly();
		// Read-only status cascades to each obsolete item, so those items also reject changes.
		for (int i=0; i<getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		// Elements with any other node name are rejected before any field is touched.
		if (!"EndpointNotification".equals(element.getNodeName())){
			throw new ValidationException("EndpointNotification: can't import element(" + element.getNodeName() + ")!");
		}
		// import Enabled
		{
			String value = XMLHelper.getAttribute(element, "Enabled");
			if (value != null) {
				enabled = ("1".equals(value));
			}
		}
		// import NotificationMessage
		{
			String value = XMLHelper.getAttribute(element, "NotificationMessage");
			if (value != null) {
				notificationMessage = (value);
			}
		}
		// import ObsoleteItems
		{
			java.util.ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
			for (int i=0; i<obsoleteItems.size(); i++) {
				Element e = obsoleteItems.get(i);
				// Each ObsoleteItem child must carry DeletedI. A DeletedT such as "abc" fails
				// Long.parseLong and becomes a ValidationException that includes the parse
				// message.
				String deletedI = XMLHelper.getAttribute(e, "DeletedI");
				if (deletedI == null) {
					throw new ValidationException("EndpointNotification/ObsoleteItem/DeletedI: element is require!");
				}
				ObsoleteItem obItem = new ObsoleteItem(deletedI);
				String deletedT = XMLHelper.getAttribute(e, "DeletedT");
				if (deletedT != null) {
					try {
						obItem.setDeletedT(Long.parseLong(deletedT));
					} catch (Exception ex) {
						throw new ValidationException("EndpointNotification/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
					}
				}
				addObsoleteItem(obItem);
			}
		}
		readElement(element);
		// An import always leaves the object marked not clean, even if the element had no
		// attributes.
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("EndpointNotification");
		if (enabled != null) {
			// true is written as "1" and false as "0"; a null flag omits the attribute, so a later
			// import leaves that field untouched.
			element.setAttribute("Enabled", (enabled == true? "1" : "0"));
		}
		if (notificationMessage != null) {
			element.setAttribute("NotificationMessage", notificationMessage);
		}
		java.util.Vector<?> v = getChildren();
		for (int i=0; i<v.size(); i++) {
			// Every child must be Transportable, or the cast throws ClassCastException.
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i=0; i<getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A deletion time of -1 means none was set, so the DeletedT attribute is omitted.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer();
			strAttrs.append("<EndpointNotification ");
			if (enabled != null) {
				strAttrs.append("Enabled=").append((enabled == true? "\"1\" " : "\"0\" "));
			}
			if (notificationMessage != null) {
				// The message is passed through checkXMLContent before writing. Enabled needs no
				// such step because it is always the fixed text "1" or "0".
				strAttrs.append("NotificationMessage=\"").append(AbstractSchema.checkXMLContent(notificationMessage)).append("\" ");
			}
			if (nameSpace != null && nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// The opening tag is trimmed and written without ">", which is left open so the code
			// can later choose between a self-closing tag and a full end tag.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// add child elements
			boolean closed = false;
			java.util.Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if (cNum>0 || oNum>0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i=0; i<v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					// Children use the one-argument doSerialize, so they never get metadata
					// elements of their own.
					t.doSerialize(os_for_xml_generating);
				}
				for (int i=0; i<getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// A Metadata element is added only when it is requested and metadata exists; Owner is
			// included only when it is non-null.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer();
					metaStr.append("<Metadata ChechSum=\"").append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner()!=null) {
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
				os_for_xml_generating.write("</EndpointNotification>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Write failures are turned into a ValidationException that keeps only the message
			// text.
			throw new ValidationException(e.getMessage());
		}
	}

}
