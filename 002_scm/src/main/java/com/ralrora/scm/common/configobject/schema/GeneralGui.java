/*
 * Models one XML configuration element, GeneralGui, as a tree node holding nine optional on/off
 * flags, two required child objects (GuiNotification and MasterSwitchButton) and any ObsoleteItem
 * records. Values arrive through SAX callbacks (initByAttributes for the flags, placeSonObject for
 * each nested object) or through importFromElement from a DOM element. They leave through
 * exportToElement or the streaming doSerialize. Each flag is a nullable Boolean written as "1" or
 * "0", and a null flag is left out of the output. Setters refuse changes once setReadonly has been
 * called, and both output paths run validate first, so a missing child stops export before
 * anything is written.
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

/**
 * Instances start empty, are filled through setters or the import methods, and can then be frozen
 * with setReadonly.
 */
public class GeneralGui extends ConfigObject {

	private static final long serialVersionUID = 1L;
	/**
	 * Each flag stays null until a setter or an attribute sets it; null means "not specified", is
	 * distinct from FALSE, and keeps the attribute out of the exported XML.
	 */
	private Boolean enable;
	private Boolean nTPAllowOnlyAdmin;
	private Boolean showTestButton;
	private Boolean showBacktraceButton;
	private Boolean hideSystemTrayIcon;
	private Boolean allowAllIpTraffic;
	private Boolean clientAskBeforeAllow;
	private Boolean enableApplicationDeviceControl;
	private Boolean enableMetroNotification;

	/**
	 * Delegates with needInit true, so an object built this way always runs init before its child
	 * groups are registered.
	 */
	public GeneralGui() {
		this(true);
	}

	/**
	 * The two child groups are put into children after the optional init call, so they exist
	 * whatever needInit is; the child getters and checkIntegrity depend on these keys being
	 * present.
	 */
	public GeneralGui(boolean needInit) {
		nameSpace = "schema";
		if (needInit == true)
			init();
		// child groups: GuiNotification (218) and MasterSwitchButton (221)
		children.put(218, new ChildGroup(1, 1));
		children.put(221, new ChildGroup(1, 1));
	}

	public String getObjectTypeName() {
		return "GeneralGui";
	}

	/**
	 * Each getDef method returns a fixed TRUE and ignores the stored value; a caller wanting the
	 * effective setting must combine getOpt, which may be null, with this default itself.
	 */
	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}

	/**
	 * Returns the raw stored value, which is null when the attribute was never given, not the
	 * default.
	 */
	public Boolean getOptEnable() {
		return enable;
	}

	public void setOptEnable(Boolean value) {
		// The readonly check comes before setDirty, so a rejected change neither marks the object
		// dirty nor alters the field; it raises an Error rather than an Exception, and every
		// setter below keeps this same order.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		enable = value;
	}

	public Boolean getDefNTPAllowOnlyAdmin() {
		return Boolean.TRUE;
	}

	public Boolean getOptNTPAllowOnlyAdmin() {
		return nTPAllowOnlyAdmin;
	}

	public void setOptNTPAllowOnlyAdmin(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		nTPAllowOnlyAdmin = value;
	}

	public Boolean getDefShowTestButton() {
		return Boolean.TRUE;
	}

	public Boolean getOptShowTestButton() {
		return showTestButton;
	}

	public void setOptShowTestButton(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		showTestButton = value;
	}

	public Boolean getDefShowBacktraceButton() {
		return Boolean.TRUE;
	}

	public Boolean getOptShowBacktraceButton() {
		return showBacktraceButton;
	}

	public void setOptShowBacktraceButton(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		showBacktraceButton = value;
	}

	public Boolean getDefHideSystemTrayIcon() {
		return Boolean.TRUE;
	}

	public Boolean getOptHideSystemTrayIcon() {
		return hideSystemTrayIcon;
	}

	public void setOptHideSystemTrayIcon(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		hideSystemTrayIcon = value;
	}

	public Boolean getDefAllowAllIpTraffic() {
		return Boolean.TRUE;
	}

	public Boolean getOptAllowAllIpTraffic() {
		return allowAllIpTraffic;
	}

	public void setOptAllowAllIpTraffic(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		allowAllIpTraffic = value;
	}

	public Boolean getDefClientAskBeforeAllow() {
		return Boolean.TRUE;
	}

	public Boolean getOptClientAskBeforeAllow() {
		return clientAskBeforeAllow;
	}

	public void setOptClientAskBeforeAllow(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		clientAskBeforeAllow = value;
	}

	public Boolean getDefEnableApplicationDeviceControl() {
		return Boolean.TRUE;
	}

	public Boolean getOptEnableApplicationDeviceControl() {
		return enableApplicationDeviceControl;
	}

	public void setOptEnableApplicationDeviceControl(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.enableApplicationDeviceControl = value;
	}

	public Boolean getDefEnableMetroNotification() {
		return Boolean.TRUE;
	}

	public Boolean getOptEnableMetroNotification() {
		return enableMetroNotification;
	}

	public void setOptEnableMetroNotification(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.enableMetroNotification = value;
	}

	public GuiNotification getGuiNotification() {
		// Only the first entry of the group under key 218 is returned; an empty group yields null,
		// which validate then reports as a missing child.
		ChildGroup g = children.get(218);
		if (g.size() > 0)
			return (GuiNotification) g.get(0);
		return null;
	}

	public void setGuiNotification(GuiNotification value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Passing null detaches the current GuiNotification if there is one and does nothing when
		// there is none; a non-null value is handed to setChild.
		if (value == null) {
			// remove the child
			GuiNotification obj = getGuiNotification();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public MasterSwitchButton getMasterSwitchButton() {
		// Same lookup as getGuiNotification, but on the group under key 221.
		ChildGroup g = children.get(221);
		if (g.size() > 0)
			return (MasterSwitchButton) g.get(0);
		return null;
	}

	/**
	 * Mirrors setGuiNotification: readonly check first, then null removes the current child and
	 * anything else goes to setChild.
	 */
	public void setMasterSwitchButton(MasterSwitchButton value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			// remove the child
			MasterSwitchButton obj = getMasterSwitchButton();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public int getObjectType() {
		return 217;
	}

	/**
	 * Checks only that both child objects are present; all flags may be null and the object still
	 * passes. exportToElement and doSerialize both call this before producing output.
	 */
	public void validate() throws ValidationException {
		if (getGuiNotification() == null)
			throw new ValidationException("GeneralGui/GuiNotification: attribute is required!");

		if (getMasterSwitchButton() == null)
			throw new ValidationException("GeneralGui/MasterSwitchButton: attribute is required!");
	}

	/**
	 * Called for each nested object the SAX parser finishes. ObsoleteItem, GuiNotification and
	 * MasterSwitchButton are accepted, and any other type falls through and is ignored without
	 * error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}

		// A failure in the setter is wrapped in SAXException so that parsing stops; the readonly
		// Error is not an Exception, so it passes through unwrapped.
		if (sonObject instanceof GuiNotification) {
			try {
				setGuiNotification((GuiNotification) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		if (sonObject instanceof MasterSwitchButton) {
			try {
				setMasterSwitchButton((MasterSwitchButton) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	/**
	 * GeneralGui carries no text content, so character data between its tags is discarded.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Reads the flags from the opening tag's SAX attributes; an absent attribute leaves its field
	 * untouched, so a value set earlier survives.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			value = attris.getValue("Enable");
			// Only the exact string "1" maps to TRUE; any other value that is present, for example
			// "true" or "0", becomes FALSE. importFromElement uses the same rule for every flag.
			if (value != null)
				enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

			value = attris.getValue("NTPAllowOnlyAdmin");
			if (value != null)
				nTPAllowOnlyAdmin = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

			value = attris.getValue("ShowTestButton");
			if (value != null)
				showTestButton = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

			value = attris.getValue("ShowBacktraceButton");
			if (value != null)
				showBacktraceButton = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

			value = attris.getValue("HideSystemTrayIcon");
			if (value != null)
				hideSystemTrayIcon = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

			value = attris.getValue("AllowAllIpTraffic");
			if (value != null)
				allowAllIpTraffic = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

			value = attris.getValue("ClientAskBeforeAllow");
			if (value != null)
				clientAskBeforeAllow = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

			value = attris.getValue("EnableApplicationDeviceControl");
			if (value != null)
				enableApplicationDeviceControl = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

			value = attris.getValue("EnableMetroNotification");
			if (value != null)
				enableMetroNotification = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

			// readElement runs after the known flags and receives the full attribute set.
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Freezes this object first, then pushes readonly down to both children and every obsolete
	 * item, so no part of the subtree can be changed through its setters afterwards.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (this.getGuiNotification() != null) {
			this.getGuiNotification().setReadonly();
		}

		if (this.getMasterSwitchButton() != null) {
			this.getMasterSwitchButton().setReadonly();
		}

		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * Checks only that the groups for keys 218 and 221 exist: size() on a missing group throws,
	 * and that is caught and reported as a SAXException naming the element. The number of entries
	 * in a group is not checked.
	 */
	public void checkIntegrity() throws SAXException {
		// #1 GuiNotification
		try {
			children.get(218).size();
		} catch (Throwable t) {
			throw new SAXException("GeneralGui: can't import element == GuiNotification!");
		}

		// #2 MasterSwitchButton
		try {
			children.get(221).size();
		} catch (Throwable t) {
			throw new SAXException("GeneralGui: can't import element == MasterSwitchButton!");
		}
	}

	/**
	 * Fills this object from a DOM element in a fixed order: tag name, flags, the two required
	 * children, obsolete items, then readElement. A failure partway leaves the earlier steps
	 * applied.
	 */
	public void importFromElement(Element element) throws ValidationException {
		// The element's node name must be exactly GeneralGui; otherwise nothing is read.
		if (!"GeneralGui".equals(element.getNodeName()))
			throw new ValidationException("GeneralGui: can't import element(" + element.getNodeName() + ")!");

		// Enable
		String value = XMLHelper.getAttribute(element, "Enable");
		if (value != null)
			enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

		// NTPAllowOnlyAdmin
		value = XMLHelper.getAttribute(element, "NTPAllowOnlyAdmin");
		if (value != null)
			nTPAllowOnlyAdmin = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

		// ShowTestButton
		value = XMLHelper.getAttribute(element, "ShowTestButton");
		if (value != null)
			showTestButton = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

		// ShowBacktraceButton
		value = XMLHelper.getAttribute(element, "ShowBacktraceButton");
		if (value != null)
			showBacktraceButton = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

		// HideSystemTrayIcon
		value = XMLHelper.getAttribute(element, "HideSystemTrayIcon");
		if (value != null)
			hideSystemTrayIcon = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

		// AllowAllIpTraffic
		value = XMLHelper.getAttribute(element, "AllowAllIpTraffic");
		if (value != null)
			allowAllIpTraffic = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

		// ClientAskBeforeAllow
		value = XMLHelper.getAttribute(element, "ClientAskBeforeAllow");
		if (value != null)
			clientAskBeforeAllow = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

		// EnableApplicationDeviceControl
		value = XMLHelper.getAttribute(element, "EnableApplicationDeviceControl");
		if (value != null)
			enableApplicationDeviceControl = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

		// EnableMetroNotification
		value = XMLHelper.getAttribute(element, "EnableMetroNotification");
		if (value != null)
			enableMetroNotification = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

		// GuiNotification
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "GuiNotification");
		// Exactly one GuiNotification child is required, so having none or two of them both throw.
		if (v.size() != 1)
			throw new ValidationException("GeneralGui/GuiNotification: element is require!");
		// A fresh child is built and imported before it is attached, so an import failure inside
		// the child leaves the current GuiNotification in place.
		GuiNotification guiNotificationObj = new GuiNotification();
		guiNotificationObj.importFromElement(v.get(0));
		setGuiNotification(guiNotificationObj);

		// MasterSwitchButton
		v = XMLHelper.getChildElementByName(element, "MasterSwitchButton");
		if (v.size() != 1)
			throw new ValidationException("GeneralGui/MasterSwitchButton: element is require!");
		MasterSwitchButton masterSwitchButtonObj = new MasterSwitchButton();
		masterSwitchButtonObj.importFromElement(v.get(0));
		this.setMasterSwitchButton(masterSwitchButtonObj);

		// ObsoleteItem
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException("GeneralGui/ObsoleteItem/DeletedI: element is require!");

			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null)
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"GeneralGui/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			// Items go through addObsoleteItem, and nothing here clears earlier ones first.
			this.addObsoleteItem(obItem);
		}

		// others
		readElement(element);
		// Marks the object not clean after a successful import, as placeSonObject does for each
		// parsed child.
		setClean(false);
	}

	/**
	 * Builds a DOM element that follows the same layout as doSerialize: validated first, flags as
	 * "1"/"0" attributes, children in getChildren order, then obsolete items, then updateElement.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("GeneralGui");

		if (enable != null)
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");

		if (nTPAllowOnlyAdmin != null)
			element.setAttribute("NTPAllowOnlyAdmin", nTPAllowOnlyAdmin.booleanValue() ? "1" : "0");

		if (showTestButton != null)
			element.setAttribute("ShowTestButton", showTestButton.booleanValue() ? "1" : "0");

		if (showBacktraceButton != null)
			element.setAttribute("ShowBacktraceButton", showBacktraceButton.booleanValue() ? "1" : "0");

		if (hideSystemTrayIcon != null)
			element.setAttribute("HideSystemTrayIcon", hideSystemTrayIcon.booleanValue() ? "1" : "0");

		if (allowAllIpTraffic != null)
			element.setAttribute("AllowAllIpTraffic", allowAllIpTraffic.booleanValue() ? "1" : "0");

		if (clientAskBeforeAllow != null)
			element.setAttribute("ClientAskBeforeAllow", clientAskBeforeAllow.booleanValue() ? "1" : "0");

		if (enableApplicationDeviceControl != null)
			element.setAttribute("EnableApplicationDeviceControl", enableApplicationDeviceControl.booleanValue() ? "1" : "0");

		if (enableMetroNotification != null)
			element.setAttribute("EnableMetroNotification", enableMetroNotification.booleanValue() ? "1" : "0");

		// put child
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		// put ObsoleteItem
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out of the output, and on re-import the absent attribute
			// means setDeletedT is not called.
			if (o.getDeletedT() != -1L)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		updateElement(element);
		return element;
	}

	/**
	 * Shorthand for doSerialize without the Metadata element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		this.doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Writes the element as UTF-8 bytes straight to the stream after validation. An IOException is
	 * turned into a ValidationException that carries only its message.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			this.validate();
			// Each attribute is appended with a trailing space, and the trim before writing
			// removes the last one. For example, with only Enable set to TRUE and nameSpace
			// "schema", the output starts <GeneralGui Enable="1" NameSpace="schema" _i="..." and
			// the tag is not yet closed.
			StringBuffer strAttrs = new StringBuffer("<GeneralGui ");

			// Enable
			if (enable != null)
				strAttrs.append("Enable=").append((enable.booleanValue() == true) ? "\"1\" " : "\"0\" ");

			// NTPAllowOnlyAdmin
			if (nTPAllowOnlyAdmin != null)
				strAttrs.append("NTPAllowOnlyAdmin=").append((nTPAllowOnlyAdmin.booleanValue() == true) ? "\"1\" "
						: "\"0\" ");

			// ShowTestButton
			if (showTestButton != null)
				strAttrs.append("ShowTestButton=").append((showTestButton.booleanValue() == true) ? "\"1\" " : "\"0\" ");

			// ShowBacktraceButton
			if (showBacktraceButton != null)
				strAttrs.append("ShowBacktraceButton=").append((showBacktraceButton.booleanValue() == true) ? "\"1\" "
						: "\"0\" ");

			// HideSystemTrayIcon
			if (hideSystemTrayIcon != null)
				strAttrs.append("HideSystemTrayIcon=").append((hideSystemTrayIcon.booleanValue() == true) ? "\"1\" "
						: "\"0\" ");

			// AllowAllIpTraffic
			if (allowAllIpTraffic != null)
				strAttrs.append("AllowAllIpTraffic=").append((allowAllIpTraffic.booleanValue() == true) ? "\"1\" " : "\"0\" ");

			// ClientAskBeforeAllow
			if (clientAskBeforeAllow != null)
				strAttrs.append("ClientAskBeforeAllow=").append((clientAskBeforeAllow.booleanValue() == true) ? "\"1\" "
						: "\"0\" ");

			// EnableApplicationDeviceControl
			if (enableApplicationDeviceControl != null)
				strAttrs.append("EnableApplicationDeviceControl=")
						.append((enableApplicationDeviceControl.booleanValue() == true) ? "\"1\" " : "\"0\" ");


			// EnableMetroNotification

			if (enableMetroNotification != null)
				strAttrs.append("EnableMetroNotification=")
						.append((enableMetroNotification.booleanValue() == true) ? "\"1\" " : "\"0\" ");

			// place NameSpace
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

			// put meta data
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// The start tag is left open here; whether it ends with ">" or "/>" depends on whether
			// any content follows.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			// closed records whether ">" has been written, which decides between "/>" and the
			// explicit end tag at the end.
			boolean closed = false;

			// put child
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// Children and obsolete items share one ">", so children are written first and
			// obsolete items after them inside the same open tag.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				// put ObsoleteItem
				for (int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			// if have metadata
			if(appendMetadata){
				// Metadata is written only when it is requested and present; if nothing else has
				// opened the tag, ">" is written first so the Metadata element lands inside
				// GeneralGui.
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null){
					if(closed == false){
						os_for_xml_generating.write('>');
						closed = true;
					}
					// The checksum goes into an attribute spelled ChechSum, and Owner is added
					// only when it is non-null.
					StringBuffer metaStr=new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			// An element with no children, obsolete items or metadata ends self-closing: with cNum
			// 0, oNum 0 and appendMetadata false, the output is "<GeneralGui .../>".
			if (closed == false)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</GeneralGui>".getBytes("UTF-8"));
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
