/*
 * Holds the LanEnforcement configuration node: an optional Enable flag plus nine single-slot child
 * objects kept in the inherited children map, of which only LanEnforcerNetworkSetting is required.
 * Instances are filled either through the SAX hooks initByAttributes, placeSonObject and
 * checkIntegrity, or from a DOM element through importFromElement. Output goes through
 * exportToElement for DOM or doSerialize for a byte stream, and both call validate first, so an
 * object without the required child can't be written. Every setter refuses changes once the object
 * is read-only, and setReadonly spreads that state down to each present child and obsolete item.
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

public class LanEnforcement extends ConfigObject {
	private static final long serialVersionUID = 1;

	public LanEnforcement() {
		this(true);
	}

	/**
	 * Passing false skips init() but still registers the child groups, so the typed getters below
	 * work either way; each getter calls size() on children.get(key) and would fail on a key not
	 * registered here.
	 */
	public LanEnforcement(boolean needInit) {
		super();

		nameSpace = "schema";

		if (needInit) {
			init();
		}

		// Key 528 holds the required LanEnforcerNetworkSetting and is created with (1, 1), while
		// each optional child below gets (0, 1), matching the counts noted in importFromElement.
		children.put(528, new ChildGroup(1, 1));
		children.put(529, new ChildGroup(0, 1));
		children.put(534, new ChildGroup(0, 1));
		children.put(535, new ChildGroup(0, 1));
		children.put(525, new ChildGroup(0, 1));
		children.put(526, new ChildGroup(0, 1));
		children.put(536, new ChildGroup(0, 1));
		children.put(537, new ChildGroup(0, 1));
		children.put(538, new ChildGroup(0, 1));
	}

	@Override
	public String getObjectTypeName() {
		return "LanEnforcement";
	}

	/**
	 * Returns a fixed true regardless of the enable field; a null from getOptEnable means Enable
	 * was never set, and this default is not applied to the field automatically.
	 */
	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}

	/**
	 * Tri-state: null means no Enable attribute, so exportToElement and doSerialize omit the
	 * attribute rather than writing 0.
	 */
	private Boolean enable;

	public Boolean getOptEnable() {
		return enable;
	}

	public void setOptEnable(Boolean value) {
		// Throws Error rather than an Exception, so catch (Exception) blocks, including those in
		// placeSonObject, do not intercept it.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Marks the object dirty before assigning, even when the new value equals the old one.
		setDirty();
		enable = value;
	}

	public LanEnforcerNetworkSetting getLanEnforcerNetworkSetting() {
		// Returns the first entry of group 528, or null when the group is empty; validate and
		// setReadonly rely on null meaning the child is absent.
		ChildGroup childGroup = this.children.get(528);
		if (childGroup.size() > 0) {
			return ((LanEnforcerNetworkSetting) childGroup.get(0));
		}

		return null;
	}

	public void setLanEnforcerNetworkSetting(LanEnforcerNetworkSetting value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		// A null value clears the slot by removing the current child and does nothing when none is
		// present; a non-null value is handed to setChild.
		if (value == null) {
			LanEnforcerNetworkSetting obj = getLanEnforcerNetworkSetting();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	/**
	 * Each optional child from here on follows the same pattern as the required setting: the
	 * getter reads the first entry of its keyed group, and the setter removes on null and calls
	 * setChild otherwise.
	 */
	public SwitchGroupTree getOptSwitchGroupTree() {
		ChildGroup childGroup = this.children.get(529);
		if (childGroup.size() > 0) {
			return ((SwitchGroupTree) childGroup.get(0));
		}

		return null;
	}

	public void setOptSwitchGroupTree(SwitchGroupTree value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		if (value == null) {
			SwitchGroupTree obj = getOptSwitchGroupTree();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public LanAllowLegacyClient getOptLanAllowLegacyClient() {
		ChildGroup childGroup = this.children.get(534);
		if (childGroup.size() > 0) {
			return ((LanAllowLegacyClient) childGroup.get(0));
		}

		return null;
	}

	public void setOptLanAllowLegacyClient(LanAllowLegacyClient value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		if (value == null) {
			LanAllowLegacyClient obj = getOptLanAllowLegacyClient();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public LanEnableLocalAuth getOptLanEnableLocalAuth() {
		ChildGroup childGroup = this.children.get(535);
		if (childGroup.size() > 0) {
			return ((LanEnableLocalAuth) childGroup.get(0));
		}

		return null;
	}

	public void setOptLanEnableLocalAuth(LanEnableLocalAuth value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		if (value == null) {
			LanEnableLocalAuth obj = getOptLanEnableLocalAuth();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public EnableNetworkTimeProtocol getOptEnableNetworkTimeProtocol() {
		ChildGroup childGroup = this.children.get(525);
		if (childGroup.size() > 0) {
			return ((EnableNetworkTimeProtocol) childGroup.get(0));
		}

		return null;
	}

	public void setOptEnableNetworkTimeProtocol(EnableNetworkTimeProtocol value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		if (value == null) {
			EnableNetworkTimeProtocol obj = getOptEnableNetworkTimeProtocol();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public SEPMHealthCheck getOptSEPMHealthCheck() {
		ChildGroup childGroup = this.children.get(526);
		if (childGroup.size() > 0) {
			return ((SEPMHealthCheck) childGroup.get(0));
		}

		return null;
	}

	public void setOptSEPMHealthCheck(SEPMHealthCheck value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		if (value == null) {
			SEPMHealthCheck obj = getOptSEPMHealthCheck();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public IgnoreCheck getOptIgnoreCheck() {
		ChildGroup childGroup = this.children.get(536);
		if (childGroup.size() > 0) {
			return ((IgnoreCheck) childGroup.get(0));
		}

		return null;
	}

	public void setOptIgnoreCheck(IgnoreCheck value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		if (value == null) {
			IgnoreCheck obj = getOptIgnoreCheck();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public MABSection getOptMABSection() {
		ChildGroup childGroup = this.children.get(537);
		if (childGroup.size() > 0) {
			return ((MABSection) childGroup.get(0));
		}

		return null;
	}

	public void setOptMABSection(MABSection value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		if (value == null) {
			MABSection obj = getOptMABSection();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public LanNetworkPolicyServer getOptLanNetworkPolicyServer() {
		ChildGroup childGroup = this.children.get(538);
		if (childGroup.size() > 0) {
			return ((LanNetworkPolicyServer) childGroup.get(0));
		}

		return null;
	}

	public void setOptLanNetworkPolicyServer(LanNetworkPolicyServer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		if (value == null) {
			LanNetworkPolicyServer obj = getOptLanNetworkPolicyServer();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	@Override
	public int getObjectType() {
		return 527;
	}

	@Override
	public void validate() throws ValidationException {
		// Only the required child is checked; the Enable flag and the optional children are not
		// examined here.
		if (getLanEnforcerNetworkSetting() == null)
			throw new ValidationException("LanEnforcement/LanEnforcerNetworkSetting: attribute is required!");
	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Dispatches each parsed child by its runtime type; a child matching none of the branches
		// is dropped silently, and obsolete items are appended rather than stored in a child slot.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
		} else if (sonObject instanceof LanEnforcerNetworkSetting) {
			try {
				setLanEnforcerNetworkSetting((LanEnforcerNetworkSetting) sonObject);
				setClean(false);

			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if (sonObject instanceof SwitchGroupTree) {
			try {
				setOptSwitchGroupTree((SwitchGroupTree) sonObject);
				setClean(false);

			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if (sonObject instanceof LanAllowLegacyClient) {
			try {
				setOptLanAllowLegacyClient((LanAllowLegacyClient) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if (sonObject instanceof LanEnableLocalAuth) {
			try {
				setOptLanEnableLocalAuth((LanEnableLocalAuth) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if (sonObject instanceof EnableNetworkTimeProtocol) {
			try {
				setOptEnableNetworkTimeProtocol((EnableNetworkTimeProtocol) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if (sonObject instanceof SEPMHealthCheck) {
			try {
				setOptSEPMHealthCheck((SEPMHealthCheck) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if (sonObject instanceof IgnoreCheck) {
			try {
				setOptIgnoreCheck((IgnoreCheck) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if (sonObject instanceof MABSection) {
			try {
				setOptMABSection((MABSection) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if (sonObject instanceof LanNetworkPolicyServer) {
			try {
				setOptLanNetworkPolicyServer((LanNetworkPolicyServer) sonObject);
				setClean(false);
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
			// Only the exact string "1" sets true; any other present value, such as "true" or "0",
			// sets false, and an absent attribute leaves the field unchanged. The field is
			// assigned directly, so neither the read-only check nor setDirty applies.
			String value = attris.getValue("Enable");
			if (value != null)
				this.enable = "1".equals(value) ? true : false;

			// The remaining attributes go to the inherited readElement after Enable has been read.
			readElement(attris);

		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}

	}

	@Override
	public void setReadonly() {
		// The object itself is marked first, then each present child and every obsolete item in
		// turn, so the whole subtree is made read-only in one call.
		super.setReadonly();

		if (getLanEnforcerNetworkSetting() != null)
			getLanEnforcerNetworkSetting().setReadonly();

		if (getOptSwitchGroupTree() != null)
			getOptSwitchGroupTree().setReadonly();

		if (getOptLanAllowLegacyClient() != null)
			getOptLanAllowLegacyClient().setReadonly();

		if (getOptLanEnableLocalAuth() != null)
			getOptLanEnableLocalAuth().setReadonly();

		if (getOptEnableNetworkTimeProtocol() != null)
			getOptEnableNetworkTimeProtocol().setReadonly();

		if (getOptSEPMHealthCheck() != null)
			getOptSEPMHealthCheck().setReadonly();

		if (getOptIgnoreCheck() != null)
			getOptIgnoreCheck().setReadonly();

		if (getOptMABSection() != null)
			getOptMABSection().setReadonly();

		if (getOptLanNetworkPolicyServer() != null)
			getOptLanNetworkPolicyServer().setReadonly();

		for (int i = 0; i < getObsoleteItemCount(); ++i) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	@Override
	public void checkIntegrity() throws SAXException {
		// LanEnforcerNetworkSetting, 1
		try {
			// Only calls size() on group 528, so the SAXException arises only when that call
			// throws, for example when the group is missing from children.
			this.children.get(528).size();
		} catch (Throwable t) {
			throw new SAXException("LanEnforcement: can't import element == LanEnforcerNetworkSetting!");
		}
	}

	@Override
	public void importFromElement(Element element) throws ValidationException {
		// The element name must be exactly LanEnforcement; a mismatch is reported together with
		// the actual name.
		if (!"LanEnforcement".equals(element.getNodeName()))
			throw new ValidationException("LanEnforcement: can't import element(" + element.getNodeName() + ")!");

		String value = XMLHelper.getAttribute(element, "Enable");
		// Same parsing rule as initByAttributes: "1" gives true and any other present value gives
		// false, with the field set directly and no read-only check.
		if (value != null)
			enable = ("1".equals(value) ? true : false);

		// LanEnforcerNetworkSetting, 1
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "LanEnforcerNetworkSetting");
		// Exactly one LanEnforcerNetworkSetting element is accepted; zero, or two or more, both
		// raise ValidationException.
		if (v.size() == 1) {
			LanEnforcerNetworkSetting lanEnforcerNetworkSettingObj = new LanEnforcerNetworkSetting();
			// The child imports its own subtree before it is attached, so a failure inside it
			// leaves this object without that child.
			lanEnforcerNetworkSettingObj.importFromElement(v.get(0));
			setLanEnforcerNetworkSetting(lanEnforcerNetworkSettingObj);
		} else {
			throw new ValidationException("LanEnforcement/LanEnforcerNetworkSetting: element is require!");
		}

		// SwitchGroupTree, [0, 1]
		v = XMLHelper.getChildElementByName(element, "SwitchGroupTree");
		// For optional children only the first matching element is imported; further elements with
		// the same name are ignored.
		if (v.size() > 0) {
			SwitchGroupTree switchGroupTreeObj = new SwitchGroupTree();
			switchGroupTreeObj.importFromElement(v.get(0));
			setOptSwitchGroupTree(switchGroupTreeObj);
		}

		// LanAllowLegacyClient, [0, 1]
		v = XMLHelper.getChildElementByName(element, "LanAllowLegacyClient");
		if (v.size() > 0) {
			LanAllowLegacyClient lanAllowLegacyClientObj = new LanAllowLegacyClient();
			lanAllowLegacyClientObj.importFromElement(v.get(0));
			setOptLanAllowLegacyClient(lanAllowLegacyClientObj);
		}

		// LanEnableLocalAuth, [0, 1]
		v = XMLHelper.getChildElementByName(element, "LanEnableLocalAuth");
		if (v.size() > 0) {
			LanEnableLocalAuth lanEnableLocalAuthObj = new LanEnableLocalAuth();
			lanEnableLocalAuthObj.importFromElement(v.get(0));
			setOptLanEnableLocalAuth(lanEnableLocalAuthObj);
		}

		// EnableNetworkTimeProtocol, [0, 1]
		v = XMLHelper.getChildElementByName(element, "EnableNetworkTimeProtocol");
		if (v.size() > 0) {
			EnableNetworkTimeProtocol enableNetworkTimeProtocolObj = new EnableNetworkTimeProtocol();
			enableNetworkTimeProtocolObj.importFromElement(v.get(0));
			setOptEnableNetworkTimeProtocol(enableNetworkTimeProtocolObj);
		}

		// SEPMHealthCheck, [0, 1]
		v = XMLHelper.getChildElementByName(element, "SEPMHealthCheck");
		if (v.size() > 0) {
			SEPMHealthCheck SEPMHealthCheckObj = new SEPMHealthCheck();
			SEPMHealthCheckObj.importFromElement(v.get(0));
			setOptSEPMHealthCheck(SEPMHealthCheckObj);
		}

		// IgnoreCheck, [0, 1]
		v = XMLHelper.getChildElementByName(element, "IgnoreCheck");
		if (v.size() > 0) {
			IgnoreCheck ignoreCheckObj = new IgnoreCheck();
			ignoreCheckObj.importFromElement(v.get(0));
			setOptIgnoreCheck(ignoreCheckObj);
		}

		// MABSection, [0, 1]
		v = XMLHelper.getChildElementByName(element, "MABSection");
		if (v.size() > 0) {
			MABSection MABSectionObj = new MABSection();
			MABSectionObj.importFromElement(v.get(0));
			setOptMABSection(MABSectionObj);
		}

		// LanNetworkPolicyServer, [0, 1]
		v = XMLHelper.getChildElementByName(element, "LanNetworkPolicyServer");
		if (v.size() > 0) {
			LanNetworkPolicyServer lanNetworkPolicyServerObj = new LanNetworkPolicyServer();
			lanNetworkPolicyServerObj.importFromElement(v.get(0));
			setOptLanNetworkPolicyServer(lanNetworkPolicyServerObj);
		}

		// Each ObsoleteItem needs a DeletedI attribute; DeletedT is optional but must parse as a
		// long, so a value like "12a" raises ValidationException carrying the parse message.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); ++i) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException("LanEnforcement/ObsoleteItem/DeletedI: element is require!");

			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("LanEnforcement/ObsoleteItem/DeletedT: invalid attribute value! "
							+ ex.getMessage());
				}
			}

			addObsoleteItem(obItem);
		}

		// readElement runs after all children and obsolete items are attached, and the clean flag
		// is cleared last.
		readElement(element);
		setClean(false);
	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		// Validation runs before any DOM node is created, so a missing required child produces no
		// partial element.
		validate();

		Element element = doc.createElement("LanEnforcement");
		if (enable != null)
			element.setAttribute("Enable", enable ? "1" : "0");

		// Children are exported in the order getChildren returns them, followed by obsolete items;
		// each child builds its own element from the same Document.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); ++i) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); ++i) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is treated as unset and omitted, matching the optional DeletedT
			// that importFromElement reads back.
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));

			element.appendChild(e);
		}

		// updateElement receives the finished element only after all children and obsolete items
		// are appended.
		updateElement(element);

		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		// Delegates with appendMetadata false, so no Metadata element is written.
		doSerialize(os_for_xml_generating, false);
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();

			boolean closed = false;

			// Each attribute is appended with a trailing space and the whole string trimmed before
			// writing, leaving the tag open; for example enable true and the default nameSpace
			// give <LanEnforcement Enable="1" NameSpace="schema" _i="…" _t="…" _d="…" _v="…" with
			// no bracket yet.
			StringBuffer strAttrs = new StringBuffer("<LanEnforcement ");
			if (enable != null) {
				strAttrs.append("Enable=").append(enable ? "\"1\" " : "\"0\" ");
			}
			// NameSpace is written only when non-blank; the constructor sets it to schema.
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			Vector<?> v = getChildren();
			int cNum = v.size(), oNum = getObsoleteItemCount();
			// closed records whether '>' has been written; it becomes true as soon as there is any
			// child, obsolete item or metadata to nest inside the element.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;

				for (int i = 0; i < v.size(); ++i) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for (int i = 0; i < getObsoleteItemCount(); ++i) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			// Metadata is written only when requested and present, and writes the '>' first if no
			// child or obsolete item already did.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}

					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum());
					metaStr.append("\"");

					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			// With no content the tag self-closes as />, otherwise it gets a full closing tag; for
			// example no children, no obsolete items and no metadata yield <LanEnforcement …
			// _v="…"/>.
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</LanEnforcement>".getBytes("UTF-8"));
		} catch (IOException e) {
			// IO failures are reported as ValidationException with only the message, so the
			// original exception is not attached as a cause.
			throw new ValidationException(e.getMessage());
		}
	}
}
