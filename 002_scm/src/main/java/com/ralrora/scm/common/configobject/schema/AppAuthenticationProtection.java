/*
 * Holds one configuration object with a required action, up to six optional flags and texts, and a
 * required single ExcludedAppArray child, and moves it between XML and memory. The action is kept
 * as 0, 1 or 2 and written as ALLOW, ASK or DISALLOW. Values come in through SAX via
 * initByAttributes and placeSonObject, or from a DOM element via importFromElement. They go out as
 * a DOM element via exportToElement or as UTF-8 bytes via doSerialize. Both output paths call
 * validate first, so an object lacking the action or the child cannot be written. Booleans travel
 * as "1" or "0", and every setter refuses changes once setReadonly has run.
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
 * Serializable object whose state is the seven attribute fields below plus the inherited children
 * map and obsolete items.
 */
public class AppAuthenticationProtection extends ConfigObject {

	private static final long serialVersionUID = 1L;
	/**
	 * Numeric action codes. getActionValue and setActionValue map them to and from names spelled
	 * the same way.
	 */
	public static final Integer ALLOW = 0;
	public static final Integer ASK = 1;
	public static final Integer DISALLOW = 2;

	/**
	 * Null means the attribute was never set, and both output paths then omit it. getDefEnable
	 * returns TRUE as a default, but getOptEnable itself never applies it.
	 */
	private Boolean enable;

	private Boolean enableDllAuthentication;

	private Integer action;

	private String additionalText;

	private Boolean allowNewDll;

	private Boolean allowDllChange;

	private Boolean allowKnownNewDll;

	public AppAuthenticationProtection() {
		this(true);
	}

	/**
	 * With needInit false, init() is skipped, but the ExcludedAppArray group is registered either
	 * way, so getExcludedAppArray can always look up key 272.
	 */
	public AppAuthenticationProtection(boolean needInit) {
		nameSpace = "schema";
		if (needInit) {
			init();
		}
		// child group for the ExcludedAppArray element (exactly one)
		children.put(272, new ChildGroup(1, 1));
	}

	public String getObjectTypeName() {
		return "AppAuthenticationProtection";
	}

	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}

	public Boolean getOptEnable() {
		return enable;
	}

	/**
	 * Each setter checks isReadonly first and throws an Error, not a checked exception, and calls
	 * setDirty before the field changes.
	 */
	public void setOptEnable(Boolean value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		enable = value;
	}

	public Boolean getDefEnableDllAuthentication() {
		return Boolean.FALSE;
	}

	public Boolean getOptEnableDllAuthentication() {
		return enableDllAuthentication;
	}

	public void setOptEnableDllAuthentication(Boolean value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		enableDllAuthentication = value;
	}

	public Integer getAction() {
		return action;
	}

	/**
	 * Turns the stored code into its attribute text; for example, 1 gives "ASK". A null action
	 * returns null. A code outside 0..2 can be stored through setAction, which accepts any
	 * Integer; that code (say 5) fails here with ValidationException rather than when it was set.
	 */
	public String getActionValue() throws ValidationException {
		if (action == null)
			return null;
		String s = null;
		switch (action.intValue()) {
		case 0:
			s = "ALLOW";
			break;

		case 1:
			s = "ASK";
			break;

		case 2:
			s = "DISALLOW";
			break;

		default:
			throw new ValidationException(
					"AppAuthenticationProtection/Action: invalid attribute value:"
							+ action.intValue() + "!");
		}
		return s;
	}

	public void setAction(Integer value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		action = value;
	}

	/**
	 * Matching is exact and case-sensitive, so "ask", "" or null all throw ValidationException and
	 * leave the action unchanged.
	 */
	public void setActionValue(String value) throws ValidationException {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		if ("ALLOW".equals(value))
			action = ALLOW;
		else if ("ASK".equals(value))
			action = ASK;
		else if ("DISALLOW".equals(value))
			action = DISALLOW;
		else
			throw new ValidationException(
					"AppAuthenticationProtection/Action: invalid attribute value:"
							+ value + "!");
	}

	public String getOptAdditionalText() {
		return additionalText;
	}

	public void setOptAdditionalText(String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		additionalText = value;
	}

	public Boolean getDefAllowNewDll() {
		return Boolean.FALSE;
	}

	public Boolean getOptAllowNewDll() {
		return allowNewDll;
	}

	public void setOptAllowNewDll(Boolean value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		allowNewDll = value;
	}

	public Boolean getDefAllowDllChange() {
		return Boolean.FALSE;
	}

	public Boolean getOptAllowDllChange() {
		return allowDllChange;
	}

	public void setOptAllowDllChange(Boolean value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		allowDllChange = value;
	}

	public Boolean getDefAllowKnownNewDll() {
		return Boolean.FALSE;
	}

	public Boolean getOptAllowKnownNewDll() {
		return allowKnownNewDll;
	}

	public void setOptAllowKnownNewDll(Boolean value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		allowKnownNewDll = value;

	}

	/**
	 * Returns the first member of group 272, or null when the group is empty.
	 */
	public ExcludedAppArray getExcludedAppArray() {
		ChildGroup childGroup = children.get(272);
		if (childGroup.size() > 0)
			return (ExcludedAppArray) childGroup.get(0);

		return null;
	}

	/**
	 * A null argument removes the current child if one exists and does nothing otherwise. A
	 * non-null value is handed to setChild.
	 */
	public void setExcludedAppArray(ExcludedAppArray value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		if (value == null) {
			ExcludedAppArray obj = getExcludedAppArray();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public int getObjectType() {
		return 271;
	}

	/**
	 * Only the action and the ExcludedAppArray child are required. Every boolean and text
	 * attribute may stay null.
	 */
	public void validate() throws ValidationException {
		if (action == null)
			throw new ValidationException(
					"AppAuthenticationProtection/Action: attribute is required!");
		if (getExcludedAppArray() == null)
			throw new ValidationException(
					"AppAuthenticationProtection/ExcludedAppArray: attribute is required!");
	}

	/**
	 * The SAX path hands each finished child element here. ObsoleteItem and ExcludedAppArray
	 * children are kept and mark the object unclean; any other type is dropped without error.
	 * Exceptions from the setter are wrapped in SAXException so the parse stops, but a read-only
	 * Error is not an Exception and passes through uncaught.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
		if (sonObject instanceof ExcludedAppArray) {
			try {
				setExcludedAppArray((ExcludedAppArray) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * A boolean is TRUE only for the exact text "1". Any other present value, such as "true",
	 * becomes FALSE, and an absent one leaves the field unchanged. A missing or unknown Action
	 * aborts with a SAXException wrapping the ValidationException. By then Enable and
	 * EnableDllAuthentication have already been assigned.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Enable");
			if (value != null)
				enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			value = attris.getValue("EnableDllAuthentication");
			if (value != null)
				enableDllAuthentication = "1".equals(value) ? Boolean.TRUE
						: Boolean.FALSE;
			value = attris.getValue("Action");
			if (value == null)
				throw new ValidationException(
						"AppAuthenticationProtection/Action: attribute is required!");
			setActionValue(value);
			value = attris.getValue("AdditionalText");
			if (value != null)
				additionalText = value;
			value = attris.getValue("AllowNewDll");
			if (value != null)
				allowNewDll = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			value = attris.getValue("AllowDllChange");
			if (value != null)
				allowDllChange = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			value = attris.getValue("AllowKnownNewDll");
			if (value != null)
				allowKnownNewDll = "1".equals(value) ? Boolean.TRUE
						: Boolean.FALSE;
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Marks this object and then cascades to the ExcludedAppArray child and each obsolete item, so
	 * none of them accept changes afterwards.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (getExcludedAppArray() != null)
			getExcludedAppArray().setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}

	}

	/**
	 * Only looks up group 272, so it fails only when that group is absent. Catching Throwable
	 * turns the resulting NullPointerException into a SAXException.
	 */
	public void checkIntegrity() throws SAXException {
		try {
			children.get(272).size();
		} catch (Throwable t) {
			throw new SAXException(
					"AppAuthenticationProtection: can't import element == ExcludedAppArray!");
		}
	}

	/**
	 * Unlike the SAX path, this reads the children straight from the DOM. The node name must be
	 * exactly AppAuthenticationProtection, and attributes follow the same "1"/absent rules as
	 * initByAttributes.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"AppAuthenticationProtection".equals(element.getNodeName()))
			throw new ValidationException(
					"AppAuthenticationProtection: can't import element("
							+ element.getNodeName() + ")!");
		String value = XMLHelper.getAttribute(element, "Enable");
		if (value != null)
			enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		value = XMLHelper.getAttribute(element, "EnableDllAuthentication");
		if (value != null)
			enableDllAuthentication = "1".equals(value) ? Boolean.TRUE
					: Boolean.FALSE;
		value = XMLHelper.getAttribute(element, "Action");
		if (value != null)
			setActionValue(value);
		else
			throw new ValidationException(
					"AppAuthenticationProtection/Action: attribute is required!");
		value = XMLHelper.getAttribute(element, "AdditionalText");
		if (value != null)
			additionalText = value;
		value = XMLHelper.getAttribute(element, "AllowNewDll");
		if (value != null)
			allowNewDll = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		value = XMLHelper.getAttribute(element, "AllowDllChange");
		if (value != null)
			allowDllChange = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		value = XMLHelper.getAttribute(element, "AllowKnownNewDll");
		if (value != null)
			allowKnownNewDll = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

		ArrayList<Element> v;
		// Exactly one ExcludedAppArray element is accepted: zero or two both fail. It is imported
		// into a fresh object before being attached.
		v = XMLHelper.getChildElementByName(element, "ExcludedAppArray");
		if (v.size() != 1)
			throw new ValidationException(
					"AppAuthenticationProtection/ExcludedAppArray: element is require!");
		ExcludedAppArray excludedAppArrayObj = new ExcludedAppArray();
		excludedAppArrayObj.importFromElement(v.get(0));
		setExcludedAppArray(excludedAppArrayObj);

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,
				"ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			// Each ObsoleteItem needs DeletedI. DeletedT is optional, but if present it must parse
			// as a long.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException(
						"AppAuthenticationProtection/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					// A value like "12a" makes parseLong throw NumberFormatException, which is
					// rethrown as ValidationException with the parser's message.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"AppAuthenticationProtection/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		readElement(element);
		setClean(false);
	}

	/**
	 * validate runs first, so a missing action or child stops the export before any element is
	 * built.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("AppAuthenticationProtection");
		if (enable != null)
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		if (enableDllAuthentication != null)
			element.setAttribute("EnableDllAuthentication", enableDllAuthentication
					.booleanValue() ? "1" : "0");
		if (action != null)
			element.setAttribute("Action", getActionValue());
		if (additionalText != null)
			element.setAttribute("AdditionalText", additionalText);
		if (allowNewDll != null)
			element.setAttribute("AllowNewDll",
					allowNewDll.booleanValue() ? "1" : "0");
		if (allowDllChange != null)
			element.setAttribute("AllowDllChange",
					allowDllChange.booleanValue() ? "1" : "0");
		if (allowKnownNewDll != null)
			element.setAttribute("AllowKnownNewDll", allowKnownNewDll
					.booleanValue() ? "1" : "0");
		// Child objects are exported in the order getChildren returns them, before the obsolete
		// items.
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is not written, so only real times appear as attributes.
			if (o.getDeletedT() != -1L)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		// The one-argument form never appends metadata.
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Builds the start tag by hand. NameSpace is added only when non-blank, and _i, _t, _d and _v
	 * are always added. trim drops the trailing space before the tag is written still open.
	 */
	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer(
					"<AppAuthenticationProtection ");
			if (enable != null)
				strAttrs.append("Enable=").append(
						enable.booleanValue() ? "\"1\" " : "\"0\" ");
			if (enableDllAuthentication != null)
				strAttrs.append("EnableDllAuthentication=").append(
						enableDllAuthentication.booleanValue() ? "\"1\" " : "\"0\" ");
			if (action != null)
				strAttrs.append("Action=\"").append(getActionValue())
						.append("\" ");
			// Only AdditionalText goes through checkXMLContent; the other values written here are
			// digits or fixed action names.
			if (additionalText != null)
				strAttrs.append("AdditionalText=\"").append(
						AbstractSchema.checkXMLContent(additionalText)).append(
						"\" ");
			if (allowNewDll != null)
				strAttrs.append("AllowNewDll=").append(
						allowNewDll.booleanValue() ? "\"1\" " : "\"0\" ");
			if (allowDllChange != null)
				strAttrs.append("AllowDllChange=").append(
						allowDllChange.booleanValue() ? "\"1\" " : "\"0\" ");
			if (allowKnownNewDll != null)
				strAttrs.append("AllowKnownNewDll=").append(
						allowKnownNewDll.booleanValue() ? "\"1\" " : "\"0\" ");

			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace").append("=\"").append(nameSpace)
						.append("\" ");
			strAttrs.append("_i").append("=\"").append(getI()).append("\" ");
			strAttrs.append("_t").append("=\"").append(getT()).append("\" ");
			strAttrs.append("_d").append("=\"").append(getD()).append("\" ");
			strAttrs.append("_v").append("=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));
			// closed records whether the start tag has been ended with byte 62, the ASCII '>'. At
			// the end it chooses between a self-closing "/>" and a full end tag.
			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if (cNum > 0 || oNum > 0) {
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
			// Metadata is written only on request and only when present. If no child has closed
			// the start tag yet, it closes it.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write(62);
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer(
							"<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner())
								.append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes(
							"UTF-8"));
				}
			}
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</AppAuthenticationProtection>"
						.getBytes("UTF-8"));
		} catch (IOException e) {
			// An IOException is rethrown as ValidationException carrying only its message.
			throw new ValidationException(e.getMessage());
		}
	}

}
