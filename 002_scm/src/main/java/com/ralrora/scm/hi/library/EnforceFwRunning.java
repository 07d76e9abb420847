/*
 * Holds a configuration object made of an enable flag, a start-on-demand flag, and a command flag
 * with its command string. It converts the object between SAX attributes, a DOM Element and
 * hand-written XML text. Every field is a Boolean or String where null means unset. Readers leave
 * a field unchanged when its attribute is missing, and writers skip null fields. Booleans map to
 * "1" and "0", and any other incoming text reads as false. ObsoleteItem records are read, exported
 * and serialized after the regular children.
 */
package com.ralrora.scm.hi.library;

import com.ralrora.scm.common.configobject.AbstractSchema;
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
 * getDefStartFwOnDemand and getDefEnableStartFwCmd only report defaults; nothing here applies them
 * to null fields.
 */
public class EnforceFwRunning extends ConfigObject {
	// Member Variables

	private static final long serialVersionUID = 1L;

	private Boolean enable;

	private Boolean startFwOnDemand;

	private Boolean enableStartFwCmd;

	/**
	 * doSerialize passes this value through checkXMLContent, while exportToElement sets it on the
	 * DOM element unchanged.
	 */
	private String startFwCmd;

	// Constructor

	public EnforceFwRunning() {
		this(true);
	}

	public EnforceFwRunning(boolean needInit) {
		super();
		// Fixed to "hi", so doSerialize always emits a NameSpace attribute.
		nameSpace = "hi";
		if (needInit) {
			init();
		}
	}

	// Basic Functions

	public String getObjectTypeName() {
		return "EnforceFwRunning";
	}

	// Get & Set Functions for Member Variables

	public Boolean getOptEnable() {
		return enable;
	}

	/**
	 * When the object is read-only this throws an Error before setDirty, so neither the field nor
	 * the dirty state changes.
	 */
	public void setOptEnable(Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		enable = value;
	}

	/**
	 * Reported only; while the field is null, neither writer emits StartFwOnDemand.
	 */
	public Boolean getDefStartFwOnDemand() {
		return Boolean.TRUE;
	}

	public Boolean getOptStartFwOnDemand() {
		return startFwOnDemand;
	}

	public void setOptStartFwOnDemand(Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		startFwOnDemand = value;
	}

	public Boolean getDefEnableStartFwCmd() {
		return Boolean.FALSE;
	}

	public Boolean getOptEnableStartFwCmd() {
		return enableStartFwCmd;
	}

	public void setOptEnableStartFwCmd(Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		enableStartFwCmd = value;
	}

	public String getOptStartFwCmd() {
		return startFwCmd;
	}

	public void setOptStartFwCmd(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		startFwCmd = value;
	}

	// Manager Functions For Composed Nodes

	public int getObjectType() {
		return 65582;
	}

	// Internal Functions

	public void validate() throws ValidationException {

	}

	/**
	 * Only ObsoleteItem children are stored; any other child is dropped without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}

	}

	public void putTextContent(String tContent) throws SAXException {

	}

	/**
	 * A missing attribute keeps the existing value. Any failure, including one raised by
	 * readElement, reaches the parser as a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Enable");
			if (value != null) {
				enable = "1".equals(value);
			}
			value = attris.getValue("StartFwOnDemand");
			if (value != null) {
				startFwOnDemand = "1".equals(value);
			}
			value = attris.getValue("EnableStartFwCmd");
			if (value != null) {
				enableStartFwCmd = "1".equals(value);
			}
			value = attris.getValue("StartFwCmd");
			if (value != null) {
				startFwCmd = value;
			}
			readElement(attris);
		} catch (RuntimeException e) {

			throw new SAXException(e);
		} catch (Exception e) {

			throw new SAXException(e);
		}

	}

	/**
	 * Besides the base object, each obsolete item is made read-only.
	 */
	public void setReadonly() {
		super.setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {

	}

	// Interface for Transport

	public void importFromElement(Element element) throws ValidationException {
		// An element with a different name is rejected before anything is assigned.
		if (!"EnforceFwRunning".equals(element.getNodeName())) {
			throw new ValidationException("EnforceFwRunning: can't import element("
					+ element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) {
			enable = "1".equals(value);
		}

		value = XMLHelper.getAttribute(element, "StartFwOnDemand");
		if (value != null) {
			startFwOnDemand = "1".equals(value);
		}

		value = XMLHelper.getAttribute(element, "EnableStartFwCmd");
		if (value != null) {
			enableStartFwCmd = "1".equals(value);
		}

		value = XMLHelper.getAttribute(element, "StartFwCmd");
		if (value != null) {
			startFwCmd = value;
		}

		// Each ObsoleteItem element needs DeletedI. If one lacks it, the attributes already read
		// and the earlier items stay applied when the exception is thrown.
		ArrayList obsoleteItems = XMLHelper.getChildElementByName(element,
				"ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = (Element) obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException(
						"EnforceFwRunning/ObsoleteItem/DeletedI: element is require!");
			} else {
				ObsoleteItem obItem = new ObsoleteItem(deletedI);
				// When DeletedT is present it must parse as a long, or a ValidationException is
				// thrown with the parse message.
				String deletedT = XMLHelper.getAttribute(e, "DeletedT");
				if (deletedT != null) {
					try {
						obItem.setDeletedT(Long.parseLong(deletedT));
					} catch (Exception ex) {
						throw new ValidationException(
								"EnforceFwRunning/ObsoleteItem/DeletedT: invalid attribute value! "
										+ ex.getMessage());
					}
				}
				addObsoleteItem(obItem);
			}
		}
		readElement(element);
		// The import is recorded as a change even when no attribute was present.
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("EnforceFwRunning");

		if (enable != null) {
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		}

		if (startFwOnDemand != null) {
			element.setAttribute("StartFwOnDemand", startFwOnDemand
					.booleanValue() ? "1" : "0");
		}

		if (enableStartFwCmd != null) {
			element.setAttribute("EnableStartFwCmd", enableStartFwCmd
					.booleanValue() ? "1" : "0");
		}

		if (startFwCmd != null) {
			element.setAttribute("StartFwCmd", startFwCmd);
		}

		// Regular children come first, then one ObsoleteItem element per record.
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 stands for an unset DeletedT, so that attribute is omitted.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		// The base class gets the completed element to add its own content.
		updateElement(element);
		return element;
	}

	// Interface for Serialization

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		// Serializes without the Metadata element.
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {

		try {
			validate();
			// Each attribute is appended with a trailing space, which trim() strips before '>' or
			// "/>" follows.
			StringBuffer strAttrs = new StringBuffer(
					"<EnforceFwRunning ");
			if (enable != null) {
				strAttrs.append("Enable=").append(
						(enable.booleanValue() ? "\"1\" " : "\"0\" "));
			}
			if (startFwOnDemand != null) {
				strAttrs.append("StartFwOnDemand=").append(
						(startFwOnDemand.booleanValue() ? "\"1\" " : "\"0\" "));
			}
			if (enableStartFwCmd != null) {
				strAttrs.append("EnableStartFwCmd=").append(
						(enableStartFwCmd.booleanValue() ? "\"1\" " : "\"0\" "));
			}
			if (startFwCmd != null) {
				strAttrs.append("StartFwCmd=\"").append(
						checkXMLContent(startFwCmd)).append("\" ");
			}

			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// _i, _t, _d and _v are written on every call.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));
			// closed tracks whether the start tag has been closed with '>', which decides whether
			// the element self-closes or gets </EnforceFwRunning>.
			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();

			int oNum = getObsoleteItemCount();
			// With no children and no obsolete items the element stays open for possible metadata.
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

			// Metadata is written only when it is requested and available. If nothing has opened
			// the tag yet, it writes '>' first, so the element ends with a full end tag instead of
			// "/>".
			if (appendMetadata) {

				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer(
							"<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(
								metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes(
							"UTF-8"));
				}
			}

			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</EnforceFwRunning>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// An IOException from the stream is reported as a ValidationException that carries
			// only its message.
			throw new ValidationException(e.getMessage());
		}
	}
}
