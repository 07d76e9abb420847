/*
 * Models the GUI notification settings object: four optional on/off flags, a
 * SecurityEventNotification slot, a NotificationDisplayTime slot and a list of obsolete items.
 * Each flag stays null until set or read, and its default is reported by a separate getDef method
 * rather than filled in. Data enters through the SAX callbacks initByAttributes and placeSonObject
 * or through importFromElement. It leaves through exportToElement or doSerialize, and both encode
 * flags as 1 or 0 and skip null flags. The child slots live in the inherited children map under
 * keys 219 and 220; the constructor creates them and each getter reads the first entry of its
 * group.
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GuiNotification extends ConfigObject {
	private static final long serialVersionUID = 1L;
	
	public GuiNotification() {
		this(true);
	}

	/**
	 * The child groups are added regardless of needInit, and the getters call size on them with no
	 * null check, so every constructor path has to register keys 219 and 220.
	 */
	public GuiNotification(boolean needInit) {
		this.nameSpace = "schema";
		if (needInit) init();

		// Instantiate all children group...
			this.children.put(219, new ChildGroup(0,1));	// SecurityEventNotification
			this.children.put(220, new ChildGroup(0,1));	// NotificationDisplayTime
	}

	public String getObjectTypeName() {
		return "GuiNotification";
	}
	/**
	 * Null means the flag was never set. getOptEnable then returns null, and a caller needing a
	 * value falls back to getDefEnable, which is true.
	 */
	private Boolean enable = null;

	
	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}
	public Boolean getOptEnable() {
		return enable;
	} 
	/**
	 * On a readonly object this throws an Error, which catch blocks for Exception do not catch.
	 * Otherwise it marks the object dirty and stores the value; null clears the flag so it is left
	 * out of exports.
	 */
	public void setOptEnable(Boolean value) {
		if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		enable = value;
	} 

	private Boolean enableVisualNotification = null;

	
	public Boolean getDefEnableVisualNotification() {
		return Boolean.TRUE;
	}
	public Boolean getOptEnableVisualNotification() {
		return enableVisualNotification;
	} 
	public void setOptEnableVisualNotification(Boolean value) {
		if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		enableVisualNotification = value;
	} 

	private Boolean enableSoundNotification = null;

	
	public Boolean getDefEnableSoundNotification() {
		return Boolean.TRUE;
	}
	public Boolean getOptEnableSoundNotification() {
		return enableSoundNotification;
	} 
	public void setOptEnableSoundNotification(Boolean value) {
		if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		enableSoundNotification = value;
	} 

	private Boolean enableIconFlashingOnNotification = null;

	
	/**
	 * Unlike the other three flags, this one defaults to false.
	 */
	public Boolean getDefEnableIconFlashingOnNotification() {
		return Boolean.FALSE;
	}
	public Boolean getOptEnableIconFlashingOnNotification() {
		return enableIconFlashingOnNotification;
	} 
	public void setOptEnableIconFlashingOnNotification(Boolean value) {
		if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		enableIconFlashingOnNotification = value;
	} 

	/**
	 * Returns the first entry of group 219, or null when the group is empty.
	 */
	public SecurityEventNotification getOptSecurityEventNotification() {
		ChildGroup childGroup = this.children.get(219);
			if (childGroup.size() > 0)
		return (SecurityEventNotification)childGroup.get(0);
		return null;
	}

	/**
	 * Passing null removes the current child if there is one and does nothing otherwise; any other
	 * value goes to the inherited setChild.
	 */
	public void setOptSecurityEventNotification(SecurityEventNotification value) {
		if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			SecurityEventNotification obj = this.getOptSecurityEventNotification();
		
			if (obj != null) this.removeChild(obj);
			return;
		}
		this.setChild(value);
	}

	public NotificationDisplayTime getOptNotificationDisplayTime() {
		ChildGroup childGroup = this.children.get(220);
			if (childGroup.size() > 0)
		return (NotificationDisplayTime)childGroup.get(0);
		return null;
	}

	/**
	 * Same contract as setOptSecurityEventNotification, applied to the group under key 220.
	 */
	public void setOptNotificationDisplayTime(NotificationDisplayTime value) {
		if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			NotificationDisplayTime obj = this.getOptNotificationDisplayTime();
		
			if (obj != null) this.removeChild(obj);
			return;
		}
		this.setChild(value);
	}

	public int getObjectType() {
		return 218;
	}
	
	public void validate() throws ValidationException {
	}

	/**
	 * ObsoleteItem and the two child types are checked in that order, and any other type is
	 * dropped with no error. Exceptions from the setters are wrapped in SAXException, but the
	 * Error a readonly object throws is not an Exception and passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		} 
		if (sonObject instanceof SecurityEventNotification) {
			try {
				this.setOptSecurityEventNotification((SecurityEventNotification)sonObject);
				this.setClean(false);
				return;
			}
			catch(RuntimeException e) {
				throw new SAXException(e);
			}
			catch(Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof NotificationDisplayTime) {
			try {
				this.setOptNotificationDisplayTime((NotificationDisplayTime)sonObject);
				this.setClean(false);
				return;
			}
			catch(RuntimeException e) {
				throw new SAXException(e);
			}
			catch(Exception e) {
				throw new SAXException(e);
			}
		}
	}

	/**
	 * This element carries no text content, so any text the parser reports is discarded.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Each flag attribute is true only for the exact string 1; any other present value, such as
	 * true or 0, gives false. An absent attribute leaves the field as it was. Fields are written
	 * directly, so neither the readonly check nor setDirty applies.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Enable");
			if (value != null) {
					this.enable = "1".equals(value);
			}
			value = attris.getValue("EnableVisualNotification");
			if (value != null) {
					this.enableVisualNotification = "1".equals(value);
			}
			value = attris.getValue("EnableSoundNotification");
			if (value != null) {
					this.enableSoundNotification = "1".equals(value);
			}
			value = attris.getValue("EnableIconFlashingOnNotification");
			if (value != null) {
					this.enableIconFlashingOnNotification = "1".equals(value);
			}
			this.readElement(attris);
		}
		catch(RuntimeException e) {
			throw new SAXException(e);
		}
		catch(Exception e) {
			throw new SAXException(e);
		}
	}
	
	/**
	 * Readonly is applied to this object first, then to whichever of the two child objects are
	 * present, then to each obsolete item.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (this.getOptSecurityEventNotification() != null) this.getOptSecurityEventNotification().setReadonly();
		if (this.getOptNotificationDisplayTime() != null) this.getOptNotificationDisplayTime().setReadonly();
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			
			o.setReadonly();
		}

	}
	
	public void checkIntegrity() throws SAXException {
	}

	/**
	 * Flags follow the same rule as initByAttributes: only 1 is true, and a missing attribute
	 * keeps the current value. For each child type only the first matching element is imported, so
	 * a second SecurityEventNotification element is ignored. Each child is fully imported before
	 * it is attached through its setter, so the setter's readonly check applies on this path.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"GuiNotification".equals(element.getNodeName())) throw new ValidationException("GuiNotification" + ": can't import element(" + element.getNodeName() + ")!");
		String value = XMLHelper.getAttribute(element,"Enable");
		if (value != null) {
				this.enable = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element,"EnableVisualNotification");
		if (value != null) {
				this.enableVisualNotification = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element,"EnableSoundNotification");
		if (value != null) {
				this.enableSoundNotification = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element,"EnableIconFlashingOnNotification");
		if (value != null) {
				this.enableIconFlashingOnNotification = "1".equals(value);
		}
			
			
		java.util.ArrayList<org.w3c.dom.Element> v = XMLHelper.getChildElementByName(element, "SecurityEventNotification");
		if (v.size() > 0) {
			SecurityEventNotification securityEventNotificationObj = new SecurityEventNotification();
			
			securityEventNotificationObj.importFromElement(v.get(0));
		
			this.setOptSecurityEventNotification(securityEventNotificationObj);
		}
		v = XMLHelper.getChildElementByName(element, "NotificationDisplayTime");
		if (v.size() > 0) {
			NotificationDisplayTime notificationDisplayTimeObj = new NotificationDisplayTime();
			
			notificationDisplayTimeObj.importFromElement(v.get(0));
		
			this.setOptNotificationDisplayTime(notificationDisplayTimeObj);
		}
		// A missing DeletedI or an unparsable DeletedT ends the import with a ValidationException.
		// Flags, children and items read before that point stay on the object.
		java.util.ArrayList<org.w3c.dom.Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			org.w3c.dom.Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e,"DeletedI");
			if (deletedI == null) throw new ValidationException("GuiNotification"+"/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e,"DeletedT");
			if (deletedT != null) {try { obItem.setDeletedT(Long.parseLong(deletedT)); } catch(Exception ex) {throw new ValidationException("GuiNotification"+"/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());}}
			this.addObsoleteItem(obItem);
		}
		this.readElement(element);
		this.setClean(false);
	}
	
	
	/**
	 * A false flag and an unset flag export differently. False gives an attribute value of 0,
	 * while null gives no attribute at all, which on a later import leaves the field untouched.
	 * Child objects are exported before obsolete items, and updateElement adds the shared
	 * attributes last.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		Element element = doc.createElement("GuiNotification");

		if (this.enable != null) {
			element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
		}
		if (this.enableVisualNotification != null) {
			element.setAttribute("EnableVisualNotification", this.enableVisualNotification.booleanValue() ? "1" : "0");
		}
		if (this.enableSoundNotification != null) {
			element.setAttribute("EnableSoundNotification", this.enableSoundNotification.booleanValue() ? "1" : "0");
		}
		if (this.enableIconFlashingOnNotification != null) {
			element.setAttribute("EnableIconFlashingOnNotification", this.enableIconFlashingOnNotification.booleanValue() ? "1" : "0");
		}
		java.util.Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if (o.getDeletedT() != -1) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));

			element.appendChild(e);
		}

		this.updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}
	/**
	 * Attributes are appended in this order: flags, then NameSpace, then _i, _t, _d and _v. Each
	 * is followed by a space, and the final trim removes the last one. The start tag is left open,
	 * and closed turns true once its closing bracket is written for children, obsolete items or
	 * metadata. Example: with only enable set to false, no children and appendMetadata false, the
	 * output is a GuiNotification tag with Enable 0, the namespace and the four shared attributes,
	 * ending in a self-closing bracket.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<GuiNotification ");
			if (enable != null) strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
			if (enableVisualNotification != null) strAttrs.append("EnableVisualNotification=").append(enableVisualNotification.booleanValue() ? "\"1\" " : "\"0\" ");
			if (enableSoundNotification != null) strAttrs.append("EnableSoundNotification=").append(enableSoundNotification.booleanValue() ? "\"1\" " : "\"0\" ");
			if (enableIconFlashingOnNotification != null) strAttrs.append("EnableIconFlashingOnNotification=").append(enableIconFlashingOnNotification.booleanValue() ? "\"1\" " : "\"0\" ");
			if (nameSpace != null && nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			java.util.Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
	
				for (int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata is written only when requested and present. It opens the element even when
			// there are no children, so the output then ends with an end tag instead of a
			// self-closing bracket.
			if (appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if (!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else os_for_xml_generating.write("</GuiNotification>".getBytes("UTF-8"));
		}
		catch(IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}

}
