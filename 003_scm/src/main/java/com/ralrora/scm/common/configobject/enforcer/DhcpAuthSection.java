/*
 * Holds one enforcer configuration section made of seven child objects, each stored in its own
 * ChildGroup under a numeric type id registered in the constructor. Children arrive either from
 * SAX parsing, where placeSonObject routes each finished child by its runtime class to the
 * matching typed setter, or from a DOM tree through importFromElement, which requires exactly one
 * element of each name. The typed getters read the first entry of the matching group, and validate
 * requires all seven to be present. Both output paths, exportToElement and doSerialize, call
 * validate first, so an incomplete section is never written out.
 */
package com.ralrora.scm.common.configobject.enforcer;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class DhcpAuthSection extends AbstractSchema {
	
	 
	private static final long serialVersionUID = 1L;
	
	public DhcpAuthSection() {
		// The namespace set here is the value doSerialize writes as the NameSpace attribute, so a
		// section serializes with NameSpace="enforcer" unless the inherited field is changed
		// afterwards.
		nameSpace = "enforcer";
		 
		// Each key groups one child kind; 393275 equals what DhcpCheckProfileSn.getObjectType
		// returns. The getters, validate and checkIntegrity look up these same keys, so changing a
		// key here means changing it in all of them.
		children.put(393272, new ChildGroup(1, 1));
		children.put(393273, new ChildGroup(1, 1));
		children.put(393274, new ChildGroup(1, 1));
		children.put(393275, new ChildGroup(1, 1));
		children.put(393276, new ChildGroup(1, 1));
		children.put(393277, new ChildGroup(1, 1));
		children.put(393281, new ChildGroup(1, 1));
	}
	
	@Override
	public String getObjectTypeName() {
		return "DhcpAuthSection";
	}

	public DhcpAuthParameter getDhcpAuthParameter() {
		// Returns only the entry at index 0, or null when the group is empty. The cast assumes
		// nothing but a DhcpAuthParameter is stored under this key. The other six getters follow
		// the same pattern with their own keys and types.
		ChildGroup childGroup = children.get(393272);
		if (childGroup.size() > 0) {
			return (DhcpAuthParameter)childGroup.get(0);
		}
		return null;
	}
	/**
	 * A read-only section rejects changes with a java.lang.Error, not a checked exception. Passing
	 * null removes the current child if there is one and does nothing on an empty slot. A non-null
	 * object is handed to the inherited setChild. The other six setters behave the same way.
	 */
	public void setDhcpAuthParameter(DhcpAuthParameter sonObj) {
		if (isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		if (sonObj == null) {
			DhcpAuthParameter obj = getDhcpAuthParameter();
			if (obj != null) {
				removeChild(obj); 
			}
		}else{
			setChild(sonObj);	 
		}	
	}
	public DhcpAllowAll getDhcpAllowAll() {
		ChildGroup childGroup = children.get(393273);
		if (childGroup.size() > 0) {
			return (DhcpAllowAll)childGroup.get(0);
		}
		return null;
	}
	public void setDhcpAllowAll(DhcpAllowAll sonObj) {
		if (isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		if (sonObj == null) {
			DhcpAllowAll obj = getDhcpAllowAll();
			if (obj != null) {
				removeChild(obj); 
			}
		}else{
			setChild(sonObj);	 
		}	
	}
	public DhcpAllowNonWindows getDhcpAllowNonWindows() {
		ChildGroup childGroup = children.get(393274);
		if (childGroup.size() > 0) {
			return (DhcpAllowNonWindows)childGroup.get(0);
		}
		return null;
	}
	public void setDhcpAllowNonWindows(DhcpAllowNonWindows sonObj) {
		if (isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		if (sonObj == null) {
			DhcpAllowNonWindows obj = getDhcpAllowNonWindows();
			if (obj != null) {
				removeChild(obj); 
			}
		}else{
			setChild(sonObj);	 
		}	
	}
	public DhcpCheckProfileSn getDhcpCheckProfileSn() {
		ChildGroup childGroup = children.get(393275);
		if (childGroup.size() > 0) {
			return (DhcpCheckProfileSn)childGroup.get(0);
		}
		return null;
	}
	public void setDhcpCheckProfileSn(DhcpCheckProfileSn sonObj) {
		if (isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		if (sonObj == null) {
			DhcpCheckProfileSn obj = getDhcpCheckProfileSn();
			if (obj != null) {
				removeChild(obj); 
			}
		}else{
			setChild(sonObj);	 
		}	
	}
	public DhcpPopupMessage getDhcpPopupMessage() {
		ChildGroup childGroup = children.get(393276);
		if (childGroup.size() > 0) {
			return (DhcpPopupMessage)childGroup.get(0);
		}
		return null;
	}
	public void setDhcpPopupMessage(DhcpPopupMessage sonObj) {
		if (isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		if (sonObj == null) {
			DhcpPopupMessage obj = getDhcpPopupMessage();
			if (obj != null) {
				removeChild(obj); 
			}
		}else{
			setChild(sonObj);	 
		}	
	}
	public DhcpTrustedMacList getDhcpTrustedMacList() {
		ChildGroup childGroup = children.get(393277);
		if (childGroup.size() > 0) {
			return (DhcpTrustedMacList)childGroup.get(0);
		}
		return null;
	}
	public void setDhcpTrustedMacList(DhcpTrustedMacList sonObj) {
		if (isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		if (sonObj == null) {
			DhcpTrustedMacList obj = getDhcpTrustedMacList();
			if (obj != null) {
				removeChild(obj); 
			}
		}else{
			setChild(sonObj);	 
		}	
	}
	public DhcpAdvancedTimeout getDhcpAdvancedTimeout() {
		ChildGroup childGroup = children.get(393281);
		if (childGroup.size() > 0) {
			return (DhcpAdvancedTimeout)childGroup.get(0);
		}
		return null;
	}
	public void setDhcpAdvancedTimeout(DhcpAdvancedTimeout sonObj) {
		if (isReadonly()) {
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		if (sonObj == null) {
			DhcpAdvancedTimeout obj = getDhcpAdvancedTimeout();
			if (obj != null) {
				removeChild(obj); 
			}
		}else{
			setChild(sonObj);	 
		}	
	}
	@Override
	public int getObjectType() {
		return 393271;
	}
	/**
	 * The checks run in a fixed order and stop at the first missing child, so each call reports
	 * only one missing name even when several are absent.
	 */
	@Override
	public void validate() throws ValidationException {
		if (getDhcpAuthParameter() == null) {
			throw new ValidationException("DhcpAuthSection/DhcpAuthParameter: attribute is required!");
		}
		if (getDhcpAllowAll() == null) {
			throw new ValidationException("DhcpAuthSection/DhcpAllowAll: attribute is required!");
		}
		if (getDhcpAllowNonWindows() == null) {
			throw new ValidationException("DhcpAuthSection/DhcpAllowNonWindows: attribute is required!");
		}
		if (getDhcpCheckProfileSn() == null) {
			throw new ValidationException("DhcpAuthSection/DhcpCheckProfileSn: attribute is required!");
		}
		if (getDhcpPopupMessage() == null) {
			throw new ValidationException("DhcpAuthSection/DhcpPopupMessage: attribute is required!");
		}
		if (getDhcpTrustedMacList() == null) {
			throw new ValidationException("DhcpAuthSection/DhcpTrustedMacList: attribute is required!");
		}
		if (getDhcpAdvancedTimeout() == null) {
			throw new ValidationException("DhcpAuthSection/DhcpAdvancedTimeout: attribute is required!");
		}
	}

	@Override
	public void placeSonObject(AbstractSchema sonObject)  throws SAXException {
		if (sonObject instanceof DhcpAuthParameter) {
			try {
				setDhcpAuthParameter((DhcpAuthParameter)sonObject);
			}catch(Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof DhcpAllowAll) {
			try {
				setDhcpAllowAll((DhcpAllowAll)sonObject);
			}catch(Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof DhcpAllowNonWindows) {
			try {
				setDhcpAllowNonWindows((DhcpAllowNonWindows)sonObject);
			}catch(Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof DhcpCheckProfileSn) {
			try {
				setDhcpCheckProfileSn((DhcpCheckProfileSn)sonObject);
			}catch(Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof DhcpPopupMessage) {
			try {
				setDhcpPopupMessage((DhcpPopupMessage)sonObject);
			}catch(Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof DhcpTrustedMacList) {
			try {
				setDhcpTrustedMacList((DhcpTrustedMacList)sonObject);
			}catch(Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof DhcpAdvancedTimeout) {
			try {
				setDhcpAdvancedTimeout((DhcpAdvancedTimeout)sonObject);
			}catch(Exception e) {
				throw new SAXException(e);
			}
			return;
		}
	}

	/**
	 * The section has no text or attributes of its own, so both parser callbacks do nothing and
	 * any text or attributes are dropped.
	 */
	@Override
	public void putTextContent(String tContent) throws SAXException{ 
	}

	@Override
	public void initByAttributes(org.xml.sax.Attributes attris) throws SAXException{ 
		 
	}

	@Override
	public void setReadonly() {
		// The section is marked read-only before its children are. Each getter result is used
		// directly, so all seven children must already be present, as validate requires, before
		// this is called.
		super.setReadonly();
		getDhcpAuthParameter().setReadonly();
		getDhcpAllowAll().setReadonly();
		getDhcpAllowNonWindows().setReadonly();
		getDhcpCheckProfileSn().setReadonly();
		getDhcpPopupMessage().setReadonly();
		getDhcpTrustedMacList().setReadonly();
		getDhcpAdvancedTimeout().setReadonly();
	}

	@Override
	public void checkIntegrity() throws SAXException{ 
		int sonSize = children.get(393272).size();
		if (sonSize < 0) {
			throw new SAXException("DhcpAuthSection: can't import element == DhcpAuthParameter!");
		}
		sonSize = children.get(393273).size();
		if (sonSize < 0) {
			throw new SAXException("DhcpAuthSection: can't import element == DhcpAllowAll!");
		}
		sonSize = children.get(393274).size();
		if (sonSize < 0) {
			throw new SAXException("DhcpAuthSection: can't import element == DhcpAllowNonWindows!");
		}
		sonSize = children.get(393275).size();
		if (sonSize < 0) {
			throw new SAXException("DhcpAuthSection: can't import element == DhcpCheckProfileSn!");
		}
		sonSize = children.get(393276).size();
		if (sonSize < 0) {
			throw new SAXException("DhcpAuthSection: can't import element == DhcpPopupMessage!");
		}
		sonSize = children.get(393277).size();
		if (sonSize < 0) {
			throw new SAXException("DhcpAuthSection: can't import element == DhcpTrustedMacList!");
		}
		sonSize = children.get(393281).size();
		if (sonSize < 0) {
			throw new SAXException("DhcpAuthSection: can't import element == DhcpAdvancedTimeout!");
		}
	}
	
	@Override
	public void importFromElement(Element element) throws ValidationException{
		// getNodeName returns the qualified name, so a prefixed element such as one named
		// x:DhcpAuthSection is rejected. The comparison is exact and case-sensitive.
		if (!"DhcpAuthSection".equals(element.getNodeName())) {
			throw new ValidationException("DhcpAuthSection: can't import element("+element.getNodeName()+")!");
		}
		
		// Exactly one child element of each name must exist: zero, two or more all raise
		// ValidationException. Each child is created and imports its own element before it is set
		// here. A later failure leaves the earlier children set, so a failed import can leave the
		// section partly filled.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "DhcpAuthParameter");			
		if (v.size() != 1) {
			throw new ValidationException("DhcpAuthSection/DhcpAuthParameter: element is require!");
		}else{
			DhcpAuthParameter dhcpAuthParameterObj = new DhcpAuthParameter();
			dhcpAuthParameterObj.importFromElement(v.get(0));
			 
			// The setter's read-only check also applies here, so importing into a read-only
			// section throws an Error at the first setter call.
			setDhcpAuthParameter(dhcpAuthParameterObj);

		}
		v = XMLHelper.getChildElementByName(element, "DhcpAllowAll");			
		if (v.size() != 1) {
			throw new ValidationException("DhcpAuthSection/DhcpAllowAll: element is require!");
		}else{
			DhcpAllowAll dhcpAllowAllObj = new DhcpAllowAll();
			dhcpAllowAllObj.importFromElement(v.get(0));
			 
			setDhcpAllowAll(dhcpAllowAllObj);

		}
		v = XMLHelper.getChildElementByName(element, "DhcpAllowNonWindows");			
		if (v.size() != 1) {
			throw new ValidationException("DhcpAuthSection/DhcpAllowNonWindows: element is require!");
		}else{
			DhcpAllowNonWindows dhcpAllowNonWindowsObj = new DhcpAllowNonWindows();
			dhcpAllowNonWindowsObj.importFromElement(v.get(0));
			 
			setDhcpAllowNonWindows(dhcpAllowNonWindowsObj);

		}
		v = XMLHelper.getChildElementByName(element, "DhcpCheckProfileSn");			
		if (v.size() != 1) {
			throw new ValidationException("DhcpAuthSection/DhcpCheckProfileSn: element is require!");
		}else{
			DhcpCheckProfileSn dhcpCheckProfileSnObj = new DhcpCheckProfileSn();
			dhcpCheckProfileSnObj.importFromElement(v.get(0));
			 
			setDhcpCheckProfileSn(dhcpCheckProfileSnObj);

		}
		v = XMLHelper.getChildElementByName(element, "DhcpPopupMessage");			
		if (v.size() != 1) {
			throw new ValidationException("DhcpAuthSection/DhcpPopupMessage: element is require!");
		}else{
			DhcpPopupMessage dhcpPopupMessageObj = new DhcpPopupMessage();
			dhcpPopupMessageObj.importFromElement(v.get(0));
			 
			setDhcpPopupMessage(dhcpPopupMessageObj);

		}
		v = XMLHelper.getChildElementByName(element, "DhcpTrustedMacList");			
		if (v.size() != 1) {
			throw new ValidationException("DhcpAuthSection/DhcpTrustedMacList: element is require!");
		}else{
			DhcpTrustedMacList dhcpTrustedMacListObj = new DhcpTrustedMacList();
			dhcpTrustedMacListObj.importFromElement(v.get(0));
			 
			setDhcpTrustedMacList(dhcpTrustedMacListObj);

		}
		v = XMLHelper.getChildElementByName(element, "DhcpAdvancedTimeout");			
		if (v.size() != 1) {
			throw new ValidationException("DhcpAuthSection/DhcpAdvancedTimeout: element is require!");
		}else{
			DhcpAdvancedTimeout dhcpAdvancedTimeoutObj = new DhcpAdvancedTimeout();
			dhcpAdvancedTimeoutObj.importFromElement(v.get(0));
			 
			setDhcpAdvancedTimeout(dhcpAdvancedTimeoutObj);

		}

	}
	
	@Override
	public Element exportToElement(Document doc)  throws ValidationException{

		// Validation runs before any element is created, so a section missing a child throws
		// without adding anything to doc.
		validate();

		Element element = doc.createElement("DhcpAuthSection");

	 	
		// Children are appended in the order getChildren returns them, and each one builds its own
		// element through Transportable.
		Vector<?> v = getChildren();
		for (int i=0; i<v.size(); i++) {
			Transportable t = (Transportable)v.get(i);

			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException  {
	 
		try {
	
			validate();

		 			
			// Each part of the tag is appended with a trailing space, and the result is trimmed
			// before writing. For this section the bytes written here are <DhcpAuthSection
			// NameSpace="enforcer", with no trailing space.
			StringBuffer strAttrs = new StringBuffer("<"+"DhcpAuthSection ");
			 
 
		 
			
			if (nameSpace!=null && nameSpace.trim().length()>0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");	
			}
			
			// The tag is encoded as UTF-8, the same encoding used for the closing text below.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			
		
	
			Vector<?> v = getChildren();
			
			int cNum = v.size();
			
			// When there are children, the start tag is closed with '>' and each child writes
			// itself into the same stream, in getChildren order, before the end tag.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
			
				for (int i=0; i<v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			
			
			// When getChildren is empty, the element is closed as <DhcpAuthSection
			// NameSpace="enforcer"/> and no end tag is written.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));	
			}else{
				os_for_xml_generating.write("</DhcpAuthSection>".getBytes("UTF-8"));	
			}
			
		}catch(IOException e) {
			// An IOException from the stream surfaces as a ValidationException that carries only
			// its message. Bytes already written stay in the stream.
			throw new ValidationException(e.getMessage());
		}	
	}

}
