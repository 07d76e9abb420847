/*
 * Holds six boolean alert-notification settings for one XML element and moves them between SAX
 * attributes, a DOM Element and a raw UTF-8 byte stream. In each input path only the exact string
 * "1" reads as true, and any other present value reads as false. A null field means the attribute
 * is absent, and every output path then leaves it out. DisplayAlert is the one required attribute:
 * validate() enforces it before both exports, and both import paths reject its absence. Setters
 * refuse changes once setReadonly() has run, and ObsoleteItem children are kept through
 * addObsoleteItem and written after the generic children.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Host IPS alert notification configuration
 * 
 *  <pre>
 *  * <code>
 *  <xs:element name="HppNotifications">
 *      <xs:complexType>
 *          <xs:attribute name="DisplayAlert" type="BOOL" use="required" />
 *              <xs:attribute name="LockDisplayAlert" type="BOOL" use="optional" />
 *              <xs:attribute name="PromptTerminateProcess" type="BOOL" use="optional" />
 *              <xs:attribute name="LockPromptTerminateProcess" type="BOOL" use="optional" />
 *              <xs:attribute name="PromptStopService" type="BOOL" use="optional" />
 *              <xs:attribute name="LockPromptStopService" type="BOOL" use="optional" />
 *              <xs:anyAttribute namespace="##other" processContents="strict"/>
 *          <xs:any namespace="##other" processContents="strict"
 *              minOccurs="0" maxOccurs="unbounded" />
 *          <xs:element name="ObsoleteItem" minOccurs="0" maxOccurs="unbounded">
 *              <xs:complexType>
 *                  <xs:attribute name="DeletedI" type="ITEMID" use="required" />
 *                  <xs:attribute name="DeletedT" type="xs:unsignedInt" use="optional" />
 *                  <xs:anyAttribute namespace="##other" processContents="strict"/>
 *              </xs:complexType>
 *          </xs:element>
 *      </xs:complexType>
 *  </xs:element>
 *  </code>
 *  </pre>	
 */
public class HppNotifications extends ConfigObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Each field stays null until an import or setter assigns it, and null fields are skipped by
	 * exportToElement and doSerialize.
	 */
	private Boolean	displayAlert;
	private Boolean	lockDisplayAlert;
	private Boolean	promptTerminateProcess;
	private Boolean	lockPromptTerminateProcess;
	private Boolean	promptStopService;
	private Boolean	lockPromptStopService;

	public HppNotifications() {
		this(true);
	}

	/**
	 * nameSpace is later written as the NameSpace attribute by doSerialize when it is not blank;
	 * passing false skips init() entirely.
	 */
	public HppNotifications(boolean needInit) {
		this.nameSpace = "schema";
		if (needInit) {
			init();
		}
	}

	public String getObjectTypeName() {
		return "HppNotifications";
	}

	/* --------------- Attribute getter methods are as bellow --------------- */
	/**
	 * Gets the attribute (DisplayAlert) default value assigned at schema level;
	 * the SEPSB product type defaults to false
	 */
	public Boolean getDefDisplayAlert() {
		// The property is read on every call, and a missing property falls back to "", so the
		// method returns TRUE unless the property equals the literal tested below.
		String productType = System.getProperty("Spc.Product.Type", "");
		if ("SEPSB".equals(productType))
			return Boolean.FALSE;

		return Boolean.TRUE;
	}

	/**
	 * Gets the attribute (DisplayAlert) value
	 */

	public Boolean getDisplayAlert() {
		return this.displayAlert;
	}

	/**
	 * Sets the attribute (DisplayAlert) value
	 */
	public void setDisplayAlert(Boolean value) {
		// The guard throws java.lang.Error, not an Exception, so callers that catch Exception will
		// not intercept it; the same guard repeats in every setter.
		if (this.isReadonly()) {
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}

		// setDirty() runs before the assignment and even when the new value equals the old one; a
		// null value here later makes validate() fail.
		this.setDirty();
		this.displayAlert = value;
	}

	/**
	 * Gets the attribute (LockDisplayAlert) default value assigned at schema
	 * level
	 */
	public Boolean getDefLockDisplayAlert() {
		return Boolean.FALSE;
	}

	/**
	 * Gets the optional attribute (LockDisplayAlert) value
	 */
	public Boolean getOptLockDisplayAlert() {
		return this.lockDisplayAlert;
	}

	/**
	 * Sets the optional attribute (LockDisplayAlert) value
	 */
	public void setOptLockDisplayAlert(Boolean value) {
		// Setting null removes LockDisplayAlert from later exports, because optional attributes
		// are written only when non-null.
		if (this.isReadonly()) {
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}

		this.setDirty();
		this.lockDisplayAlert = value;
	}

	/**
	 * Gets the attribute (PromptTerminateProcess) default value assigned at
	 * schema level
	 */
	public Boolean getDefPromptTerminateProcess() {
		return Boolean.FALSE;
	}

	/**
	 * Gets the optional attribute (PromptTerminateProcess) value
	 */
	public Boolean getOptPromptTerminateProcess() {
		return this.promptTerminateProcess;
	}

	/**
	 * Sets the optional attribute (PromptTerminateProcess) value
	 */
	public void setOptPromptTerminateProcess(Boolean value) {
		// As with the other optional setters, null clears the attribute for later exports.
		if (this.isReadonly()) {
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}

		this.setDirty();
		this.promptTerminateProcess = value;
	}

	/**
	 * Gets the attribute (LockPromptTerminateProcess) default value assigned
	 * at schema level
	 */
	public Boolean getDefLockPromptTerminateProcess() {
		return Boolean.FALSE;
	}

	/**
	 * Gets the optional attribute (LockPromptTerminateProcess) value
	 */
	public Boolean getOptLockPromptTerminateProcess() {
		return this.lockPromptTerminateProcess;
	}

	/**
	 * Sets the optional attribute (LockPromptTerminateProcess) value
	 */
	public void setOptLockPromptTerminateProcess(Boolean value) {
		if (this.isReadonly()) {
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}

		this.setDirty();
		this.lockPromptTerminateProcess = value;
	}

	/**
	 * Gets the attribute (PromptStopService) default value assigned at schema
	 * level
	 */
	public Boolean getDefPromptStopService() {
		return Boolean.FALSE;
	}

	/**
	 * Gets the optional attribute (PromptStopService) value
	 */
	public Boolean getOptPromptStopService() {
		return this.promptStopService;
	}

	/**
	 * Sets the optional attribute (PromptStopService) value
	 */
	public void setOptPromptStopService(Boolean value) {
		if (this.isReadonly()) {
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}

		this.setDirty();
		this.promptStopService = value;
	}

	/**
	 * Gets the attribute (LockPromptStopService) default value assigned at
	 * schema level
	 */
	public Boolean getDefLockPromptStopService() {
		return Boolean.FALSE;
	}

	/**
	 * Gets the optional attribute (LockPromptStopService) value
	 */
	public Boolean getOptLockPromptStopService() {
		return this.lockPromptStopService;
	}

	/**
	 * Sets the optional attribute (LockPromptStopService) value
	 */
	public void setOptLockPromptStopService(Boolean value) {
		if (this.isReadonly()) {
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}

		this.setDirty();
		this.lockPromptStopService = value;
	}

	/**
	 * A fixed type code, identical for every instance.
	 */
	public int getObjectType() {
		return 642;
	}

	/**
	 * Only DisplayAlert is checked; the five optional attributes may all stay null and the object
	 * still passes.
	 */
	public void validate() throws ValidationException {
		if (this.displayAlert == null) {
			throw new ValidationException(
					"HppNotifications/DisplayAlert: attribute is required!");
		}
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

		// Only ObsoleteItem children are kept; any other son object falls through and is dropped
		// without error.
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
	}

	/**
	 * Text content between the tags is ignored.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Attributes that are absent leave their fields untouched. A missing DisplayAlert raises a
	 * ValidationException, which the second catch wraps into a SAXException, as it does for any
	 * other failure.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		String value;

		try {
			value = attris.getValue("DisplayAlert");
			if (value == null) {
				throw new ValidationException(
						"HppNotifications/DisplayAlert: attribute is required!");
			}
			// Example: DisplayAlert="1" gives TRUE, while "0" or "true" both give FALSE, because
			// only the exact string "1" matches.
			this.displayAlert = "1".equals(value);

			value = attris.getValue("LockDisplayAlert");
			if (value != null) {
				this.lockDisplayAlert = "1".equals(value);
			}

			value = attris.getValue("PromptTerminateProcess");
			if (value != null) {
				this.promptTerminateProcess = "1".equals(value);
			}

			value = attris.getValue("LockPromptTerminateProcess");
			if (value != null) {
				this.lockPromptTerminateProcess = "1".equals(value);
			}

			value = attris.getValue("PromptStopService");
			if (value != null) {
				this.promptStopService = "1".equals(value);
			}

			value = attris.getValue("LockPromptStopService");
			if (value != null) {
				this.lockPromptStopService = "1".equals(value);
			}

			// The full attribute set is handed to the base class after the known attributes have
			// been read.
			this.readElement(attris);
		} catch (java.lang.RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		// Read-only state is pushed down to each ObsoleteItem as well; the generic children from
		// getChildren() are not visited here.
		super.setReadonly();
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	/**
	 * The node name must match exactly. Attributes absent from the element keep their current
	 * field values rather than being reset to null.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"HppNotifications".equals(element.getNodeName())) {
			throw new ValidationException("HppNotifications: can't import element("
					+ element.getNodeName() + ")!");
		}

		String value = XMLHelper.getAttribute(element, "DisplayAlert");
		if (value == null) {
			throw new ValidationException(
					"HppNotifications/DisplayAlert: attribute is required!");
		}
		this.displayAlert = "1".equals(value);

		value = XMLHelper.getAttribute(element, "LockDisplayAlert");
		if (value != null) {
			this.lockDisplayAlert = "1".equals(value);
		}

		value = XMLHelper.getAttribute(element, "PromptTerminateProcess");
		if (value != null) {
			this.promptTerminateProcess = "1".equals(value);
		}

		value = XMLHelper.getAttribute(element, "LockPromptTerminateProcess");
		if (value != null) {
			this.lockPromptTerminateProcess = "1".equals(value);
		}

		value = XMLHelper.getAttribute(element, "PromptStopService");
		if (value != null) {
			this.promptStopService = "1".equals(value);
		}

		value = XMLHelper.getAttribute(element, "LockPromptStopService");
		if (value != null) {
			this.lockPromptStopService = "1".equals(value);
		}

		// Each ObsoleteItem child is rebuilt from its attributes, and DeletedI is mandatory.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(
				element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);

			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException(
						"HppNotifications/ObsoleteItem/DeletedI: element is require!");
			}

			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					// DeletedT must parse as a long. Example: "abc" throws NumberFormatException,
					// which is rethrown as a ValidationException carrying the parser message.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"HppNotifications/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}
			// An item is added only after its DeletedT has parsed. If a later item fails, the
			// items and attributes already applied stay on this object.
			this.addObsoleteItem(obItem);
		}

		readElement(element);

		// setClean(false) comes last, after every attribute and child has been applied.
		setClean(false);
	}

	public Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
		// validate() runs first, so a null DisplayAlert throws before any element is created in
		// doc.
		validate();

		Element element = doc.createElement("HppNotifications");

		if (this.displayAlert != null) {
			element.setAttribute("DisplayAlert", this.displayAlert.booleanValue() ? "1" : "0");
		}
		if (this.lockDisplayAlert != null) {
			element.setAttribute("LockDisplayAlert", this.lockDisplayAlert.booleanValue() ? "1" : "0");
		}
		if (this.promptTerminateProcess != null) {
			element.setAttribute("PromptTerminateProcess", this.promptTerminateProcess.booleanValue() ? "1" : "0");
		}
		if (this.lockPromptTerminateProcess != null) {
			element.setAttribute("LockPromptTerminateProcess", this.lockPromptTerminateProcess.booleanValue() ? "1" : "0");
		}
		if (this.promptStopService != null) {
			element.setAttribute("PromptStopService", this.promptStopService.booleanValue() ? "1" : "0");
		}
		if (this.lockPromptStopService != null) {
			element.setAttribute("LockPromptStopService", this.lockPromptStopService.booleanValue() ? "1" : "0");
		}

		// Output order is attributes, then the generic children, then ObsoleteItems, and finally
		// the base class's updateElement.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			// Every child is cast to Transportable; a child of another type raises
			// ClassCastException here.
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 marks an absent DeletedT and suppresses the attribute. Example: a DeletedT of
			// 1200 is written as DeletedT="1200".
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		updateElement(element);

		return element;
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating)
			throws ValidationException {
		// Delegates with appendMetadata false, so no Metadata element is written.
		this.doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata)
			throws ValidationException {
		try {
			validate();

			// The start tag is left open without '>' so that later code can choose between "/>"
			// and a full closing tag; each attribute carries a trailing space.
			StringBuffer strAttrs = new StringBuffer("<HppNotifications ");
			if (this.displayAlert != null) {
				strAttrs.append("DisplayAlert=").append(
						this.displayAlert.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.lockDisplayAlert != null) {
				strAttrs.append("LockDisplayAlert=").append(
						this.lockDisplayAlert.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.promptTerminateProcess != null) {
				strAttrs.append("PromptTerminateProcess=").append(
						this.promptTerminateProcess.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.lockPromptTerminateProcess != null) {
				strAttrs.append("LockPromptTerminateProcess=").append(
						this.lockPromptTerminateProcess.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.promptStopService != null) {
				strAttrs.append("PromptStopService=").append(
						this.promptStopService.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.lockPromptStopService != null) {
				strAttrs.append("LockPromptStopService=").append(
						this.lockPromptStopService.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			// NameSpace is emitted only when nameSpace is non-null and not just whitespace.
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			
			// The four base attributes _i, _t, _d and _v are written on every call, whatever their
			// values.
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			
			// trim() drops the trailing space of the last attribute, so the tag ends directly
			// after the last quote.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// closed records whether '>' has been written and decides between the self-closing
			// form and an explicit end tag. Example: with no children, no obsolete items and no
			// metadata, the output ends as _v="..."/>.
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// Generic children are serialized before obsolete items, in the same order that
			// exportToElement uses.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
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

			// Metadata is written only when requested and present. If nothing else opened the tag,
			// '>' is written first, so a metadata-only element still gets a full
			// </HppNotifications> end tag.
			if (appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}

					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					// Owner is left out when it is null, while the checksum attribute is always
					// written.
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");

					// The metadata element comes after every child and obsolete item, just before
					// the end tag.
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</HppNotifications>".getBytes("UTF-8"));
			}
		} catch (java.io.IOException e) {
			// An IOException becomes a ValidationException that keeps only the message, and any
			// bytes already written stay in the stream.
			throw new ValidationException(e.getMessage());
		}
	}
}
