/*
 * Holds a configuration object made of an enable flag, an install-on-demand flag, a download-URL
 * flag with its URL string, and a command flag with its command string. It converts that object
 * between SAX attributes (initByAttributes), a DOM Element (importFromElement and exportToElement)
 * and a hand-built XML text stream (doSerialize). A null field means the value is unset: readers
 * leave it untouched when the attribute is missing, and writers omit it. Booleans are written as
 * "1" or "0", and on reading any text other than exactly "1" becomes false. ObsoleteItem records
 * travel alongside, always after the regular children.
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
 * The getDef* methods only report defaults; no method in this class substitutes them for a null
 * field.
 */
public class EnforceFwInstallation extends ConfigObject {
	// Member Variables

	private static final long serialVersionUID = 1L;

	private Boolean enable;

	/**
	 * getDefInstallFwOnDemand reports TRUE for this field, but exportToElement and doSerialize
	 * write nothing while it is null.
	 */
	private Boolean installFwOnDemand;

	private Boolean enableDownloadUrl;

	/**
	 * Exported to DOM exactly as stored, but passed through checkXMLContent before doSerialize
	 * embeds it in quoted attribute text.
	 */
	private String downloadUrl;

	private Boolean enableInstallFwCmd;

	private String installFwCmd;

	// Constructor

	public EnforceFwInstallation() {
		this(true);
	}

	public EnforceFwInstallation(boolean needInit) {
		super();
		// Fixed to "hi"; doSerialize writes it as the NameSpace attribute because it is non-blank.
		nameSpace = "hi";
		// Passing false skips init(), leaving the object to be filled by one of the readers.
		if (needInit) {
			init();
		}
	}

	// Basic Functions

	public String getObjectTypeName() {
		return "EnforceFwInstallation";
	}

	// Get & Set Functions for Member Variables

	public Boolean getOptEnable() {
		return enable;
	}

	/**
	 * The read-only check runs before setDirty, so a rejected change throws an Error and leaves
	 * both the field and the dirty state as they were.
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
	 * Reported only; a null field is written as an absent attribute, not as TRUE.
	 */
	public Boolean getDefInstallFwOnDemand() {
		return Boolean.TRUE;
	}

	public Boolean getOptInstallFwOnDemand() {
		return installFwOnDemand;
	}

	public void setOptInstallFwOnDemand(Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		installFwOnDemand = value;
	}

	public Boolean getDefEnableDownloadUrl() {
		return Boolean.FALSE;
	}

	public Boolean getOptEnableDownloadUrl() {
		return enableDownloadUrl;
	}

	public void setOptEnableDownloadUrl(Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		enableDownloadUrl = value;
	}

	public String getOptDownloadUrl() {
		return downloadUrl;
	}

	public void setOptDownloadUrl(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		downloadUrl = value;
	}

	public Boolean getDefEnableInstallFwCmd() {
		return Boolean.FALSE;
	}

	public Boolean getOptEnableInstallFwCmd() {
		return enableInstallFwCmd;
	}

	public void setOptEnableInstallFwCmd(Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		enableInstallFwCmd = value;
	}

	public String getOptInstallFwCmd() {
		return installFwCmd;
	}

	public void setOptInstallFwCmd(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		installFwCmd = value;
	}

	// Manager Functions For Composed Nodes

	public int getObjectType() {
		return 65581;
	}

	// Internal Functions

	public void validate() throws ValidationException {

	}

	/**
	 * Keeps only ObsoleteItem children and ignores any other child type; setClean(false) marks the
	 * object as changed.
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
	 * Attributes that are missing keep the current values, and a value such as Enable="true"
	 * yields false because only "1" counts. Both catch branches wrap the error in a SAXException,
	 * so the parser sees a single exception type.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Enable");
			if (value != null) {
				enable = "1".equals(value);
			}
			value = attris.getValue("InstallFwOnDemand");
			if (value != null) {
				installFwOnDemand = "1".equals(value);
			}
			value = attris.getValue("EnableDownloadUrl");
			if (value != null) {
				enableDownloadUrl = "1".equals(value);
			}
			value = attris.getValue("DownloadUrl");
			if (value != null) {
				downloadUrl = value;
			}
			value = attris.getValue("EnableInstallFwCmd");
			if (value != null) {
				enableInstallFwCmd = "1".equals(value);
			}
			value = attris.getValue("InstallFwCmd");
			if (value != null) {
				installFwCmd = value;
			}
			// The same attribute set is then handed to readElement for the base class.
			readElement(attris);
		} catch (RuntimeException e) {

			throw new SAXException(e);
		} catch (Exception e) {

			throw new SAXException(e);
		}

	}

	/**
	 * Read-only status is passed to each ObsoleteItem; this loop does not touch the children
	 * returned by getChildren.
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
		// The name check runs before any field is assigned, so a wrong element leaves the object
		// unchanged.
		if (!"EnforceFwInstallation".equals(element.getNodeName())) {
			throw new ValidationException(
					"EnforceFwInstallation: can't import element("
							+ element.getNodeName() + ")!");
		}
		// An absent attribute keeps the prior value, so importing into a populated object merges
		// rather than replaces.
		String value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) {
			enable = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "InstallFwOnDemand");
		if (value != null) {
			installFwOnDemand = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "EnableDownloadUrl");
		if (value != null) {
			enableDownloadUrl = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "DownloadUrl");
		if (value != null) {
			downloadUrl = value;
		}
		value = XMLHelper.getAttribute(element, "EnableInstallFwCmd");
		if (value != null) {
			enableInstallFwCmd = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "InstallFwCmd");
		if (value != null) {
			installFwCmd = value;
		}

		// DeletedI is required on each entry. When it is missing, the fields above and any items
		// already added in this loop stay in place while the exception propagates.
		ArrayList obsoleteItems = XMLHelper.getChildElementByName(element,
				"ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = (Element) obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException(
						"EnforceFwInstallation/ObsoleteItem/DeletedI: element is require!");
			} else {
				ObsoleteItem obItem = new ObsoleteItem(deletedI);
				// DeletedT is optional, but it must parse as a long. A value such as "12x" raises
				// a ValidationException that carries the NumberFormatException message.
				String deletedT = XMLHelper.getAttribute(e, "DeletedT");
				if (deletedT != null) {
					try {
						obItem.setDeletedT(Long.parseLong(deletedT));
					} catch (Exception ex) {
						throw new ValidationException(
								"EnforceFwInstallation/ObsoleteItem/DeletedT: invalid attribute value! "
										+ ex.getMessage());
					}
				}
				addObsoleteItem(obItem);
			}
		}
		readElement(element);
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// Validation runs before any DOM node is created.
		validate();

		Element element = doc.createElement("EnforceFwInstallation");

		if (enable != null) {
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		}
		if (installFwOnDemand != null) {
			element.setAttribute("InstallFwOnDemand",
					installFwOnDemand.booleanValue() ? "1" : "0");
		}
		if (enableDownloadUrl != null) {
			element.setAttribute("EnableDownloadUrl",
					enableDownloadUrl.booleanValue() ? "1" : "0");
		}
		if (downloadUrl != null) {
			element.setAttribute("DownloadUrl", downloadUrl);
		}
		if (enableInstallFwCmd != null) {
			element.setAttribute("EnableInstallFwCmd",
					enableInstallFwCmd.booleanValue() ? "1" : "0");
		}
		if (installFwCmd != null) {
			element.setAttribute("InstallFwCmd", installFwCmd);
		}

		// Regular children are exported first in Vector order, then the obsolete items, so the
		// output always lists children before ObsoleteItem elements.
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 means unset, and the attribute is then left out.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		// updateElement runs last, so the base class sees the finished element with all its
		// children.
		updateElement(element);
		return element;
	}

	// Interface for Serialization
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
			validate();
			// Each attribute ends with a space, and trim() removes the final one. For example,
			// with only enable set to TRUE the text is <EnforceFwInstallation Enable="1"
			// NameSpace="hi" _i=".." _t=".." _d=".." _v="..">, with the closing part of the tag
			// supplied below.
			StringBuffer strAttrs = new StringBuffer(
					"<EnforceFwInstallation ");
			if (enable != null) {
				strAttrs.append("Enable=").append(
						(enable.booleanValue() ? "\"1\" " : "\"0\" "));
			}
			if (installFwOnDemand != null) {
				strAttrs.append("InstallFwOnDemand=").append(
						(installFwOnDemand.booleanValue() ? "\"1\" " : "\"0\" "));
			}
			if (enableDownloadUrl != null) {
				strAttrs.append("EnableDownloadUrl=").append(
						(enableDownloadUrl.booleanValue() ? "\"1\" " : "\"0\" "));
			}
			if (downloadUrl != null) {
				strAttrs.append("DownloadUrl=\"").append(
						checkXMLContent(downloadUrl)).append("\" ");
			}
			if (enableInstallFwCmd != null) {
				strAttrs.append("EnableInstallFwCmd=").append(
						(enableInstallFwCmd.booleanValue() ? "\"1\" " : "\"0\" "));
			}
			if (installFwCmd != null) {
				strAttrs.append("InstallFwCmd=\"").append(
						checkXMLContent(installFwCmd)).append("\" ");
			}

			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// These four attributes are written every time, whatever the field values.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));
			// closed records whether '>' has been written, which decides between a self-closing
			// "/>" and a full end tag.
			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();

			int oNum = getObsoleteItemCount();
			// The tag is opened for a body only when there is at least one regular child or
			// obsolete item.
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

			// Metadata may open the tag itself when nothing else did. For example, with no
			// children and metadata present the output is <EnforceFwInstallation ...><Metadata
			// ChechSum="..."/></EnforceFwInstallation>.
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
					// Owner is omitted when null, and the checksum is always written.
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
				os_for_xml_generating.write("</EnforceFwInstallation>"
						.getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Write failures become a ValidationException that carries only the IOException
			// message.
			throw new ValidationException(e.getMessage());
		}
	}
}
