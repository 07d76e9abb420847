/*
 * Holds the IntegratedEnforcement configuration node, which keeps up to ten typed child objects in
 * numbered slots of the inherited children map. Only slot 511, the DhcpAuthSection, must be
 * present. Children come in through the SAX callback placeSonObject, through DOM import in
 * importFromElement, or through the typed setters. They go out through exportToElement or
 * doSerialize, and both call validate first, so a node without its DhcpAuthSection cannot be
 * written. Once setReadonly has run, every setter throws, and the readonly flag is pushed down to
 * each present child and obsolete item.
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
 * getObjectType identifies this node as 523, and getObjectTypeName gives the XML element name used
 * in import, export and serialization.
 */
public class IntegratedEnforcement extends ConfigObject {
	
	private static final long serialVersionUID = 1L;

	public IntegratedEnforcement() {
		// The no-argument form always runs init(); use the boolean constructor to skip it.
		this(true);
	}
	
	/**
	 * The child slots are registered whether or not init() runs, because every getter calls
	 * children.get(id).size() without a null check and would throw if a slot were missing.
	 */
	public IntegratedEnforcement(boolean needInit) {
		// This value is written as the NameSpace attribute in doSerialize, which skips it only
		// when it is null or blank.
		this.nameSpace = "schema";		
		if (needInit) {
			init();
		}
		// Slot 511, the one validate requires, is the only group built with (1, 1); every other
		// slot uses (0, 1).
		this.children.put(474, new ChildGroup(0, 1));
		this.children.put(510, new ChildGroup(0, 1));
		this.children.put(511, new ChildGroup(1, 1));
		this.children.put(515, new ChildGroup(0, 1));
		this.children.put(517, new ChildGroup(0, 1));
		this.children.put(518, new ChildGroup(0, 1));
		this.children.put(519, new ChildGroup(0, 1));
		this.children.put(520, new ChildGroup(0, 1));
		this.children.put(521, new ChildGroup(0, 1));
		this.children.put(492, new ChildGroup(0, 1));
	}
	
	public String getObjectTypeName() {
		return "IntegratedEnforcement";
	}

	// EnforcerFailover
	public EnforcerFailover getOptEnforcerFailover() {
		// Returns the first object in slot 474, or null when the slot is empty; the other getters
		// follow the same pattern with their own slot ids.
		ChildGroup childGroup = children.get(474);
		if (childGroup.size() > 0) {
			return (EnforcerFailover) childGroup.get(0);
		} else {
			return null;
		}
	}

	/**
	 * A null value removes the current child if there is one, so null clears the slot, and a
	 * non-null value goes to the inherited setChild. The readonly check throws an Error rather
	 * than an Exception, so the catch (Exception) blocks in placeSonObject do not wrap it.
	 */
	public void setOptEnforcerFailover(EnforcerFailover value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			EnforcerFailover obj = getOptEnforcerFailover();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	// DhcpEnforcerMode
	public DhcpEnforcerMode getOptDhcpEnforcerMode() {
		ChildGroup childGroup = children.get(510);
		if (childGroup.size() > 0) {
			return (DhcpEnforcerMode) childGroup.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Same clear-or-set pattern as the EnforcerFailover setter, working on slot 510.
	 */
	public void setOptDhcpEnforcerMode(DhcpEnforcerMode value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			DhcpEnforcerMode obj = getOptDhcpEnforcerMode();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	// DhcpAuthSection
	public DhcpAuthSection getDhcpAuthSection() {
		ChildGroup childGroup = children.get(511);
		if (childGroup.size() > 0) {
			return (DhcpAuthSection) childGroup.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Passing null removes the required child; after that, validate, exportToElement and
	 * doSerialize fail, and setReadonly throws a NullPointerException when it reaches
	 * DhcpAuthSection.
	 */
	public void setDhcpAuthSection(DhcpAuthSection value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			DhcpAuthSection obj = getDhcpAuthSection();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	// NormalDhcpServerContactArray
	public NormalDhcpServerContactArray getOptNormalDhcpServerContactArray() {
		ChildGroup childGroup = children.get(515);
		if (childGroup.size() > 0) {
			return (NormalDhcpServerContactArray) childGroup.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Same clear-or-set pattern, working on slot 515.
	 */
	public void setOptNormalDhcpServerContactArray(NormalDhcpServerContactArray value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			NormalDhcpServerContactArray obj = getOptNormalDhcpServerContactArray();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	// QuarantineDhcpServerContactArray
	public QuarantineDhcpServerContactArray getOptQuarantineDhcpServerContactArray() {
		ChildGroup childGroup = children.get(517);
		if (childGroup.size() > 0) {
			return (QuarantineDhcpServerContactArray) childGroup.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Same clear-or-set pattern, working on slot 517.
	 */
	public void setOptQuarantineDhcpServerContactArray(QuarantineDhcpServerContactArray value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			QuarantineDhcpServerContactArray obj = getOptQuarantineDhcpServerContactArray();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	// DhcpDnsSpoofing
	public DhcpDnsSpoofing getOptDhcpDnsSpoofing() {
		ChildGroup childGroup = children.get(518);
		if (childGroup.size() > 0) {
			return (DhcpDnsSpoofing) childGroup.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Same clear-or-set pattern, working on slot 518.
	 */
	public void setOptDhcpDnsSpoofing(DhcpDnsSpoofing value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			DhcpDnsSpoofing obj = getOptDhcpDnsSpoofing();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	// DhcpAllowLegacyClient
	public DhcpAllowLegacyClient getOptDhcpAllowLegacyClient() {
		ChildGroup childGroup = children.get(519);
		if (childGroup.size() > 0) {
			return (DhcpAllowLegacyClient) childGroup.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Same clear-or-set pattern, working on slot 519.
	 */
	public void setOptDhcpAllowLegacyClient(DhcpAllowLegacyClient value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			DhcpAllowLegacyClient obj = getOptDhcpAllowLegacyClient();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	// DhcpEnableLocalAuth
	public DhcpEnableLocalAuth getOptDhcpEnableLocalAuth() {
		ChildGroup childGroup = children.get(520);
		if (childGroup.size() > 0) {
			return (DhcpEnableLocalAuth) childGroup.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Same clear-or-set pattern, working on slot 520.
	 */
	public void setOptDhcpEnableLocalAuth(DhcpEnableLocalAuth value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			DhcpEnableLocalAuth obj = getOptDhcpEnableLocalAuth();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	// DhcpEnableUserClassId
	public DhcpEnableUserClassId getOptDhcpEnableUserClassId() {
		ChildGroup childGroup = children.get(521);
		if (childGroup.size() > 0) {
			return (DhcpEnableUserClassId) childGroup.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Same clear-or-set pattern, working on slot 521.
	 */
	public void setOptDhcpEnableUserClassId(DhcpEnableUserClassId value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			DhcpEnableUserClassId obj = getOptDhcpEnableUserClassId();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	// SEPMHealthCheck
	public SEPMHealthCheck getOptSEPMHealthCheck() {
		ChildGroup childGroup = children.get(492);
		if (childGroup.size() > 0) {
			return (SEPMHealthCheck) childGroup.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Same clear-or-set pattern, working on slot 492.
	 */
	public void setOptSEPMHealthCheck(SEPMHealthCheck value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			SEPMHealthCheck obj = getOptSEPMHealthCheck();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}


	public int getObjectType() {
		return 523;
	}

	/**
	 * Only the DhcpAuthSection is checked here; the nine optional slots may be empty.
	 */
	public void validate() throws ValidationException {
		if ( getDhcpAuthSection() == null ) {
			throw new ValidationException("IntegratedEnforcement/DhcpAuthSection: attribute is required!");
		}
	}

	/**
	 * Called while SAX parsing for each finished child object, it dispatches on the runtime type.
	 * ObsoleteItem is tested first, and every successful placement marks the node dirty with
	 * setClean(false). An object that matches none of the listed types is silently ignored.
	 * Exceptions from a setter are wrapped in SAXException.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
		if (sonObject instanceof EnforcerFailover) {
			try {
				setOptEnforcerFailover((EnforcerFailover) sonObject);
				setClean(false);
				return;
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof DhcpEnforcerMode) {
			try {
				setOptDhcpEnforcerMode((DhcpEnforcerMode) sonObject);
				setClean(false);
				return;
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof DhcpAuthSection) {
			try {
				setDhcpAuthSection((DhcpAuthSection) sonObject);
				setClean(false);
				return;
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof NormalDhcpServerContactArray) {
			try {
				setOptNormalDhcpServerContactArray((NormalDhcpServerContactArray) sonObject);
				setClean(false);
				return;
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof QuarantineDhcpServerContactArray) {
			try {
				setOptQuarantineDhcpServerContactArray((QuarantineDhcpServerContactArray) sonObject);
				setClean(false);
				return;
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof DhcpDnsSpoofing) {
			try {
				setOptDhcpDnsSpoofing((DhcpDnsSpoofing) sonObject);
				setClean(false);
				return;
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof DhcpAllowLegacyClient) {
			try {
				setOptDhcpAllowLegacyClient((DhcpAllowLegacyClient) sonObject);
				setClean(false);
				return;
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof DhcpEnableLocalAuth) {
			try {
				setOptDhcpEnableLocalAuth((DhcpEnableLocalAuth) sonObject);
				setClean(false);
				return;
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof DhcpEnableUserClassId) {
			try {
				setOptDhcpEnableUserClassId((DhcpEnableUserClassId) sonObject);
				setClean(false);
				return;
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof SEPMHealthCheck) {
			try {
				setOptSEPMHealthCheck((SEPMHealthCheck) sonObject);
				setClean(false);
				return;
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	/**
	 * The element carries no text of its own, so character data is discarded.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * The attributes of the element being parsed are read by the inherited readElement, and any
	 * failure is rethrown as a SAXException so the SAX parser stops.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			readElement(attris);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		// The node's own flag is set before the children's, so its own setters are locked first.
		super.setReadonly();
		
		if (getOptEnforcerFailover() != null)
			getOptEnforcerFailover().setReadonly();
		if (getOptDhcpEnforcerMode() != null)
			getOptDhcpEnforcerMode().setReadonly();
		// There is no null check here, unlike the optional slots, so calling this method requires
		// that a DhcpAuthSection has already been set.
		getDhcpAuthSection().setReadonly();
		if (getOptNormalDhcpServerContactArray() != null)
			getOptNormalDhcpServerContactArray().setReadonly();
		if (getOptQuarantineDhcpServerContactArray() != null)
			getOptQuarantineDhcpServerContactArray().setReadonly();
		if (getOptDhcpDnsSpoofing() != null)
			getOptDhcpDnsSpoofing().setReadonly();
		if (getOptDhcpAllowLegacyClient() != null)
			getOptDhcpAllowLegacyClient().setReadonly();
		if (getOptDhcpEnableLocalAuth() != null)
			getOptDhcpEnableLocalAuth().setReadonly();
		if (getOptDhcpEnableUserClassId() != null)
			getOptDhcpEnableUserClassId().setReadonly();
		if (getOptSEPMHealthCheck() != null)
			getOptSEPMHealthCheck().setReadonly();
		// Obsolete items are locked as well, which makes the whole subtree read-only.
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
		int sonSize = children.get(511).size();
		if (sonSize < 0 ) {
			throw new SAXException("IntegratedEnforcement: can't import element == DhcpAuthSection!");
		}
	}

	/**
	 * Rebuilds the node from a DOM element, failing if the element name is not
	 * IntegratedEnforcement. Each optional child is imported from the first matching child element
	 * only, so any further duplicates are ignored. Children are stored through the public setters,
	 * which makes an import into a read-only node throw an Error.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"IntegratedEnforcement".equals(element.getNodeName())) {
			throw new ValidationException("IntegratedEnforcement: can't import element(" + element.getNodeName() + ")!");
		}
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "EnforcerFailover");
		if (v.size() > 0) {
			EnforcerFailover enforcerFailoverObj = new EnforcerFailover(); 
			enforcerFailoverObj.importFromElement(v.get(0));
			setOptEnforcerFailover(enforcerFailoverObj);			
		}
		v = XMLHelper.getChildElementByName(element, "DhcpEnforcerMode");
		if (v.size() > 0) {
			DhcpEnforcerMode dhcpEnforcerModeObj = new DhcpEnforcerMode(); 
			dhcpEnforcerModeObj.importFromElement(v.get(0));
			setOptDhcpEnforcerMode(dhcpEnforcerModeObj);			
		}
		v = XMLHelper.getChildElementByName(element, "DhcpAuthSection");
		// DhcpAuthSection must occur exactly once: zero or two matching elements both raise a
		// ValidationException, unlike the optional slots, where extra elements are dropped.
		if (v.size() != 1) {
			throw new ValidationException("IntegratedEnforcement/DhcpAuthSection: element is require!");
		}
		DhcpAuthSection dhcpAuthSectionObj = new DhcpAuthSection(); 
		dhcpAuthSectionObj.importFromElement(v.get(0));
		setDhcpAuthSection(dhcpAuthSectionObj);			
		v = XMLHelper.getChildElementByName(element, "NormalDhcpServerContactArray");
		if (v.size() > 0) {
			NormalDhcpServerContactArray normalDhcpServerContactArrayObj = new NormalDhcpServerContactArray(); 
			normalDhcpServerContactArrayObj.importFromElement(v.get(0));
			setOptNormalDhcpServerContactArray(normalDhcpServerContactArrayObj);			
		}
		v = XMLHelper.getChildElementByName(element, "QuarantineDhcpServerContactArray");
		if (v.size() > 0) {
			QuarantineDhcpServerContactArray quarantineDhcpServerContactArrayObj = new QuarantineDhcpServerContactArray(); 
			quarantineDhcpServerContactArrayObj.importFromElement(v.get(0));
			setOptQuarantineDhcpServerContactArray(quarantineDhcpServerContactArrayObj);			
		}
		v = XMLHelper.getChildElementByName(element, "DhcpDnsSpoofing");
		if (v.size() > 0) {
			DhcpDnsSpoofing dhcpDnsSpoofingObj = new DhcpDnsSpoofing(); 
			dhcpDnsSpoofingObj.importFromElement(v.get(0));
			setOptDhcpDnsSpoofing(dhcpDnsSpoofingObj);			
		}
		v = XMLHelper.getChildElementByName(element, "DhcpAllowLegacyClient");
		if (v.size() > 0) {
			DhcpAllowLegacyClient dhcpAllowLegacyClientObj = new DhcpAllowLegacyClient(); 
			dhcpAllowLegacyClientObj.importFromElement(v.get(0));
			setOptDhcpAllowLegacyClient(dhcpAllowLegacyClientObj);			
		}
		v = XMLHelper.getChildElementByName(element, "DhcpEnableLocalAuth");
		if (v.size() > 0) {
			DhcpEnableLocalAuth dhcpEnableLocalAuthObj = new DhcpEnableLocalAuth(); 
			dhcpEnableLocalAuthObj.importFromElement(v.get(0));
			setOptDhcpEnableLocalAuth(dhcpEnableLocalAuthObj);			
		}
		v = XMLHelper.getChildElementByName(element, "DhcpEnableUserClassId");
		if (v.size() > 0) {
			DhcpEnableUserClassId dhcpEnableUserClassIdObj = new DhcpEnableUserClassId(); 
			dhcpEnableUserClassIdObj.importFromElement(v.get(0));
			setOptDhcpEnableUserClassId(dhcpEnableUserClassIdObj);			
		}
		v = XMLHelper.getChildElementByName(element, "SEPMHealthCheck");
		if (v.size() > 0) {
			SEPMHealthCheck sEPMHealthCheckObj = new SEPMHealthCheck(); 
			sEPMHealthCheckObj.importFromElement(v.get(0));
			setOptSEPMHealthCheck(sEPMHealthCheckObj);			
		}
		
		//deal with obsolete item
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		// Each ObsoleteItem element needs a DeletedI attribute. DeletedT is optional and parsed as
		// a long, so DeletedT="12x" fails Long.parseLong, and that error is reported as a
		// ValidationException carrying the parser's message.
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException("IntegratedEnforcement/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);			
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));					
				} catch (Exception ex) {
					throw new ValidationException("IntegratedEnforcement/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}			
			addObsoleteItem(obItem);
		}
		
		// The element's own attributes are read after all children and obsolete items are in
		// place, and then the node is marked dirty.
		readElement(element);	
		setClean(false);
	}

	/**
	 * Builds a DOM element, calling validate first so that a missing DhcpAuthSection stops the
	 * export before anything is created. Children are appended in the order getChildren returns
	 * them, followed by the obsolete items, and updateElement writes the node's attributes last.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("IntegratedEnforcement");
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		//export obsolete items
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT value of -1 is left out of the output, matching import, where the
			// attribute is optional.
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			
			element.appendChild(e);
		}
		
		updateElement(element);
		return element;
	}

	/**
	 * Streams this node as UTF-8 XML straight to the output stream, without building a DOM. The
	 * opening tag is first written without its '>' so that the method can still choose a
	 * self-closing form. The tag is closed with '>' only if the node has children, obsolete items
	 * or metadata to write. For example, with no children, no obsolete items and appendMetadata
	 * false, the output ends in "/>" right after the _v attribute.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
			throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<IntegratedEnforcement ");
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// The four attribute values come from the inherited getters and are written as they
			// are returned.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" "); 
			
			// trim() removes the trailing space left after the last attribute, so a following "/>"
			// or '>' comes right after the closing quote.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// Here closed means the start tag has been ended with '>', not that the element itself
			// is complete; it decides between "/>" and a full end tag at the bottom.
			if ( cNum > 0 || oNum > 0 ) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					// Each child is written through the single-argument overload, so children
					// never get a Metadata element of their own.
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}				
			}
			//serialize Metadata Element
			if (appendMetadata) {			
				// Metadata is written only when the caller asks for it and the node has some. If
				// the start tag is still open at this point, it is ended first, so a node whose
				// only content is metadata still gets a matching end tag.
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					// Owner is optional and is left out when it is null, while the checksum
					// attribute is always written.
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));					
				}
			}
			// Picks the self-closing form when nothing followed the attributes; otherwise it
			// writes the end tag that matches the '>' written earlier.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));	
			} else {
				os_for_xml_generating.write("</IntegratedEnforcement>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Stream failures are turned into a ValidationException that keeps only the message
			// text, so callers handle a single exception type.
			throw new ValidationException(e.getMessage());
		}
	}

	/**
	 * The plain overload never appends metadata; the parent serializer calls this form when it
	 * writes this node as a child.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

}
