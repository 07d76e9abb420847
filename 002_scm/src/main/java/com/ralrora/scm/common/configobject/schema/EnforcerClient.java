/*
 * Holds three optional on/off flags and at most one child each of type EnforcerNotification,
 * EapAuthentication and NAPEnforcer, each type in its own single-slot child group under keys 206
 * to 208. State arrives through SAX parsing (initByAttributes for flags, placeSonObject for
 * children) or DOM import, and leaves through DOM export or direct XML writing to a stream. The
 * Opt getters read entry 0 of their group or return null. The Opt setters either remove the held
 * child when given null or pass the new one to setChild. After setReadonly, every setter throws an
 * Error, and readonly state is passed down to each held child and obsolete item.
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

public class EnforcerClient extends ConfigObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Null means the attribute was never read or set;
	 * getDefUseAlternateCommunicationMethodWithEnforcer reports FALSE separately, and both export
	 * paths write the attribute only when non-null.
	 */
	private Boolean useAlternateCommunicationMethodWithEnforcer;

	/**
	 * Same tri-state rule as the flag above; the separate default is TRUE.
	 */
	private Boolean enable;

	/**
	 * Same tri-state rule; the separate default is FALSE.
	 */
	private Boolean enableNetworkAccessControl;

	public EnforcerClient() {
		this(true);
	}

	/**
	 * The three groups are created even when needInit is false, because every Opt getter and
	 * setReadonly look them up by key.
	 */
	public EnforcerClient(boolean needInit) {
		nameSpace = "schema";
		if (needInit)
			init();

		children.put(206, new ChildGroup(0, 1));
		children.put(207, new ChildGroup(0, 1));
		children.put(208, new ChildGroup(0, 1));
	}

	public String getObjectTypeName() {
		return "EnforcerClient";
	}

	public Boolean getDefUseAlternateCommunicationMethodWithEnforcer() {
		return Boolean.FALSE;
	}

	public Boolean getOptUseAlternateCommunicationMethodWithEnforcer() {
		return this.useAlternateCommunicationMethodWithEnforcer;
	}

	/**
	 * Throws Error rather than an Exception, so callers catching Exception do not intercept it;
	 * setDirty runs only once the check passes.
	 */
	public void setOptUseAlternateCommunicationMethodWithEnforcer(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		useAlternateCommunicationMethodWithEnforcer = value;
	}

	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}

	public Boolean getOptEnable() {
		return this.enable;
	}

	public void setOptEnable(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		enable = value;
	}

	public Boolean getDefEnableNetworkAccessControl() {
		return Boolean.FALSE;
	}

	public Boolean getOptEnableNetworkAccessControl() {
		return this.enableNetworkAccessControl;
	}

	public void setOptEnableNetworkAccessControl(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		enableNetworkAccessControl = value;
	}

	/**
	 * Returns null both when no notification was ever set and after it was cleared by passing
	 * null.
	 */
	public EnforcerNotification getOptEnforcerNotification() {
		ChildGroup childGroup = children.get(206);
		if (childGroup.size() > 0)
			return (EnforcerNotification) childGroup.get(0);
		return null;
	}

	/**
	 * Null removes the held notification if there is one and does nothing on an empty slot; a
	 * non-null value goes to setChild, with no group key given here.
	 */
	public void setOptEnforcerNotification(EnforcerNotification value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			EnforcerNotification obj = getOptEnforcerNotification();
			if (obj != null)
				removeChild(obj);
		} else
			setChild(value);
	}

	/**
	 * Reads only entry 0 of group 207, returning null when the group is empty.
	 */
	public EapAuthentication getOptEapAuthentication() {
		ChildGroup childGroup = children.get(207);
		if (childGroup.size() > 0)
			return (EapAuthentication) childGroup.get(0);
		return null;
	}

	/**
	 * Same rule as setOptEnforcerNotification: null clears the slot if filled, anything else goes
	 * to setChild.
	 */
	public void setOptEapAuthentication(EapAuthentication value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			EapAuthentication obj = getOptEapAuthentication();
			if (obj != null)
				removeChild(obj);
		} else
			setChild(value);
	}

	/**
	 * Reads only entry 0 of group 208, returning null when the group is empty.
	 */
	public NAPEnforcer getOptNAPEnforcer() {
		ChildGroup childGroup = children.get(208);
		if (childGroup.size() > 0)
			return (NAPEnforcer) childGroup.get(0);
		return null;
	}

	/**
	 * Null clears the slot if it is filled; a non-null value goes to setChild.
	 */
	public void setOptNAPEnforcer(NAPEnforcer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			NAPEnforcer obj = getOptNAPEnforcer();
			if (obj != null)
				removeChild(obj);
		} else
			setChild(value);
	}

	public int getObjectType() {
		return 205;
	}

	public void validate() throws ValidationException {
	}

	/**
	 * ObsoleteItem is tested first. Each known child type goes through its Opt setter, so parsing
	 * routes a second child of the same type to setChild again rather than rejecting it here. Any
	 * other type is dropped without error. Exceptions from a setter are rethrown as SAXException.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
		} else if (sonObject instanceof EnforcerNotification)
			try {
				this.setOptEnforcerNotification((EnforcerNotification) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		else if (sonObject instanceof EapAuthentication)
			try {
				this.setOptEapAuthentication((EapAuthentication) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		else if (sonObject instanceof NAPEnforcer)
			try {
				this.setOptNAPEnforcer((NAPEnforcer) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			// Each of the three flags follows the same rule: an absent attribute keeps the current
			// value, "1" sets true, and any other text, such as "yes", sets false.
			String value = attris.getValue("UseAlternateCommunicationMethodWithEnforcer");
			if (value != null)
				useAlternateCommunicationMethodWithEnforcer = "1".equals(value);
			value = attris.getValue("Enable");
			if (value != null)
				enable = "1".equals(value);
			value = attris.getValue("EnableNetworkAccessControl");
			if (value != null)
				enableNetworkAccessControl = "1".equals(value);
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Marks itself first. Each optional child is fetched twice, once for the null test and once
	 * for the call, and absent children are skipped. Every obsolete item is then marked.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (getOptEnforcerNotification() != null)
			getOptEnforcerNotification().setReadonly();
		if (getOptEapAuthentication() != null)
			getOptEapAuthentication().setReadonly();
		if (getOptNAPEnforcer() != null)
			getOptNAPEnforcer().setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	/**
	 * Rejects an element with any other name before changing any flag or child.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"EnforcerClient".equals(element.getNodeName()))
			throw new ValidationException("EnforcerClient: can't import element("
					+ element.getNodeName() + ")!");

		String value = XMLHelper.getAttribute(element,
				"UseAlternateCommunicationMethodWithEnforcer");
		if (value != null)
			useAlternateCommunicationMethodWithEnforcer = "1".equals(value);

		value = XMLHelper.getAttribute(element, "Enable");
		if (value != null)
			enable = "1".equals(value);

		value = XMLHelper.getAttribute(element, "EnableNetworkAccessControl");
		if (value != null)
			enableNetworkAccessControl = "1".equals(value);

		// Only the first element of each child type is imported; further EnforcerNotification,
		// EapAuthentication or NAPEnforcer siblings are not read.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "EnforcerNotification");
		if (v.size() > 0) {
			EnforcerNotification enforcerNotificationObj = new EnforcerNotification();
			enforcerNotificationObj.importFromElement(v.get(0));
			this.setOptEnforcerNotification(enforcerNotificationObj);
		}
		v = XMLHelper.getChildElementByName(element, "EapAuthentication");
		if (v.size() > 0) {
			EapAuthentication eapAuthenticationObj = new EapAuthentication();
			eapAuthenticationObj.importFromElement(v.get(0));
			this.setOptEapAuthentication(eapAuthenticationObj);
		}
		v = XMLHelper.getChildElementByName(element, "NAPEnforcer");
		if (v.size() > 0) {
			NAPEnforcer nAPEnforcerObj = new NAPEnforcer();
			nAPEnforcerObj.importFromElement(v.get(0));
			this.setOptNAPEnforcer(nAPEnforcerObj);
		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,
				"ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			// A missing DeletedI aborts the import, but the flags and children already set by this
			// call stay in place.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException("EnforcerClient/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null)
				try {
					// A DeletedT that is not a valid long, such as "12a", becomes a
					// ValidationException carrying the parse error's message.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("EnforcerClient/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			addObsoleteItem(obItem);
		}

		// Runs only after all children and obsolete items are in place, and the object is then
		// marked not clean.
		readElement(element);
		setClean(false);
	}

	/**
	 * Calls validate, then writes each flag as "1" or "0" only when it is non-null. It appends the
	 * children's own elements in getChildren order, then one ObsoleteItem element per obsolete
	 * item.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("EnforcerClient");

		if (useAlternateCommunicationMethodWithEnforcer != null)
			element.setAttribute("UseAlternateCommunicationMethodWithEnforcer",
					useAlternateCommunicationMethodWithEnforcer.booleanValue() ? "1" : "0");

		if (enable != null)
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");

		if (enableNetworkAccessControl != null)
			element.setAttribute("EnableNetworkAccessControl",
					enableNetworkAccessControl.booleanValue() ? "1" : "0");

		Vector<?> v = getChildren();

		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out of the element.
			if (o.getDeletedT() != -1L)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	/**
	 * Same output as the two-argument form, without the Metadata element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
			throws ValidationException {
		try {
			validate();
			boolean closed;

			// write begin tag
			StringBuffer strAttrs = new StringBuffer("<EnforcerClient ");
			if (useAlternateCommunicationMethodWithEnforcer != null) {
				strAttrs.append("UseAlternateCommunicationMethodWithEnforcer=").append(
						useAlternateCommunicationMethodWithEnforcer.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			if (enable != null) {
				strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			if (enableNetworkAccessControl != null) {
				strAttrs.append("EnableNetworkAccessControl=").append(
						enableNetworkAccessControl.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// The trim drops the trailing space and leaves the start tag open. For example, with
			// only Enable set to FALSE and namespace "schema" it writes <EnforcerClient Enable="0"
			// NameSpace="schema" _i="…" … _v="…" with no '>' yet.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// Records whether '>' has been written; children and obsolete items set it first, and
			// the Metadata element sets it only when nothing else did.
			closed = false;

			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// Either list being non-empty opens the element; children are written before obsolete
			// items, each by its own doSerialize.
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

			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					// Metadata is placed after all children and obsolete items, inside this
					// element; Owner is written only when non-null.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			// An element with no content written self-closes with "/>"; otherwise the matching end
			// tag is written.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</EnforcerClient>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Stream failures surface as ValidationException carrying only the IOException
			// message.
			throw new ValidationException(e.getMessage());
		}
	}
}
