/*
 * Models one LAN enforcer profile as a schema node in the "enforcer" namespace that holds at most
 * one of each of nine child types, each stored in its own ChildGroup keyed by an integer type
 * code. Objects are filled either from a DOM element through importFromElement or, during SAX
 * parsing, through placeSonObject. They are written back out through exportToElement or
 * doSerialize, and both of these call validate first. Four children are required: ListenPort,
 * SwitchSection, RadiusSection and LanCheckProfileSn. Once setReadonly has run, every setter
 * throws an Error.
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
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LanEnforcerProfile extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	public LanEnforcerProfile(){
		// The namespace set here is what doSerialize later writes as the NameSpace attribute.
		this.nameSpace ="enforcer";
		// add children
		this.children.put(393249, new ChildGroup(1, 1));
		// This key is also the value LanLocalAuthentication.getObjectType returns, so the group's
		// key and the child's own type code agree.
		this.children.put(393250, new ChildGroup(0, 1));
		this.children.put(393251, new ChildGroup(0, 1));
		this.children.put(393252, new ChildGroup(1, 1));
		this.children.put(393257, new ChildGroup(1, 1));
		this.children.put(393260, new ChildGroup(1, 1));
		this.children.put(393261, new ChildGroup(0, 1));
		this.children.put(393262, new ChildGroup(0, 1));
		this.children.put(393263, new ChildGroup(0, 1));
	}		
	public String getObjectTypeName() {
		return "LanEnforcerProfile";
	}
	
		// Child Element: ListenPort
	public ListenPort getListenPort(){		
		// The group is created in the constructor, so get never returns null here. An empty group
		// yields null, which is how callers detect an absent child.
		ChildGroup childGroup = this.children.get(393249);
		if(childGroup.size() > 0){
			return (ListenPort)childGroup.get(0);
		}else{
			return null;
		}
	}
	/**
	 * Setters follow one pattern: null removes the current child if there is one, and any other
	 * value is handed to setChild. The readonly check comes first, so even clearing fails on a
	 * frozen object.
	 */
	public void setListenPort(ListenPort value){
		    if(this.isReadonly()){
			    // The thrown value is a java.lang.Error, not an Exception. Ordinary exception
			    // handlers, including those in placeSonObject, do not catch it.
			    throw new Error("The schema object is got by readonly, can't be changed!");
		    }			
		// Passing null when no child is present does nothing.
		if(value == null){
			ListenPort obj = this.getListenPort();
			if(obj != null){
				this.removeChild(obj);
			}
		}else{
			this.setChild(value);
		}
	}
		// Child Element: LanAllowLegacyClient
	public LanAllowLegacyClient getOptLanAllowLegacyClient(){		
		ChildGroup childGroup = this.children.get(393250);
		if(childGroup.size() > 0){
			return (LanAllowLegacyClient)childGroup.get(0);
		}else{
			return null;
		}
	}
	public void setOptLanAllowLegacyClient(LanAllowLegacyClient value){
		    if(this.isReadonly()){
			    throw new Error("The schema object is got by readonly, can't be changed!");
		    }			
		if(value == null){
			LanAllowLegacyClient obj = this.getOptLanAllowLegacyClient();
			if(obj != null){
				this.removeChild(obj);
			}
		}else{
			this.setChild(value);
		}
	}
		// Child Element: LanLocalAuthentication
	public LanLocalAuthentication getOptLanLocalAuthentication(){		
		ChildGroup childGroup = this.children.get(393251);
		if(childGroup.size() > 0){
			return (LanLocalAuthentication)childGroup.get(0);
		}else{
			return null;
		}
	}
	public void setOptLanLocalAuthentication(LanLocalAuthentication value){
		    if(this.isReadonly()){
			    throw new Error("The schema object is got by readonly, can't be changed!");
		    }			
		if(value == null){
			LanLocalAuthentication obj = this.getOptLanLocalAuthentication();
			if(obj != null){
				this.removeChild(obj);
			}
		}else{
			this.setChild(value);
		}
	}
		// Child Element: SwitchSection
	public SwitchSection getSwitchSection(){		
		ChildGroup childGroup = this.children.get(393252);
		if(childGroup.size() > 0){
			return (SwitchSection)childGroup.get(0);
		}else{
			return null;
		}
	}
	public void setSwitchSection(SwitchSection value){
		    if(this.isReadonly()){
			    throw new Error("The schema object is got by readonly, can't be changed!");
		    }			
		if(value == null){
			SwitchSection obj = this.getSwitchSection();
			if(obj != null){
				this.removeChild(obj);
			}
		}else{
			this.setChild(value);
		}
	}
		// Child Element: RadiusSection
	public RadiusSection getRadiusSection(){		
		ChildGroup childGroup = this.children.get(393257);
		if(childGroup.size() > 0){
			return (RadiusSection)childGroup.get(0);
		}else{
			return null;
		}
	}
	public void setRadiusSection(RadiusSection value){
		    if(this.isReadonly()){
			    throw new Error("The schema object is got by readonly, can't be changed!");
		    }			
		if(value == null){
			RadiusSection obj = this.getRadiusSection();
			if(obj != null){
				this.removeChild(obj);
			}
		}else{
			this.setChild(value);
		}
	}
		// Child Element: LanCheckProfileSn
	public LanCheckProfileSn getLanCheckProfileSn(){		
		ChildGroup childGroup = this.children.get(393260);
		if(childGroup.size() > 0){
			return (LanCheckProfileSn)childGroup.get(0);
		}else{
			return null;
		}
	}
	public void setLanCheckProfileSn(LanCheckProfileSn value){
		    if(this.isReadonly()){
			    throw new Error("The schema object is got by readonly, can't be changed!");
		    }			
		if(value == null){
			LanCheckProfileSn obj = this.getLanCheckProfileSn();
			if(obj != null){
				this.removeChild(obj);
			}
		}else{
			this.setChild(value);
		}
	}
		// Child Element: IgnoreCheck
	public IgnoreCheck getOptIgnoreCheck(){		
		ChildGroup childGroup = this.children.get(393261);
		if(childGroup.size() > 0){
			return (IgnoreCheck)childGroup.get(0);
		}else{
			return null;
		}
	}
	public void setOptIgnoreCheck(IgnoreCheck value){
		    if(this.isReadonly()){
			    throw new Error("The schema object is got by readonly, can't be changed!");
		    }			
		if(value == null){
			IgnoreCheck obj = this.getOptIgnoreCheck();
			if(obj != null){
				this.removeChild(obj);
			}
		}else{
			this.setChild(value);
		}
	}
		// Child Element: MABSection
	public MABSection getOptMABSection(){		
		ChildGroup childGroup = this.children.get(393262);
		if(childGroup.size() > 0){
			return (MABSection)childGroup.get(0);
		}else{
			return null;
		}
	}
	public void setOptMABSection(MABSection value){
		    if(this.isReadonly()){
			    throw new Error("The schema object is got by readonly, can't be changed!");
		    }			
		if(value == null){
			MABSection obj = this.getOptMABSection();
			if(obj != null){
				this.removeChild(obj);
			}
		}else{
			this.setChild(value);
		}
	}
		// Child Element: LanNetworkPolicyServer
	public LanNetworkPolicyServer getOptLanNetworkPolicyServer(){		
		ChildGroup childGroup = this.children.get(393263);
		if(childGroup.size() > 0){
			return (LanNetworkPolicyServer)childGroup.get(0);
		}else{
			return null;
		}
	}
	public void setOptLanNetworkPolicyServer(LanNetworkPolicyServer value){
		    if(this.isReadonly()){
			    throw new Error("The schema object is got by readonly, can't be changed!");
		    }			
		if(value == null){
			LanNetworkPolicyServer obj = this.getOptLanNetworkPolicyServer();
			if(obj != null){
				this.removeChild(obj);
			}
		}else{
			this.setChild(value);
		}
	}

	
	/**
	 * This is the same code that is used as a child key elsewhere, so it must stay unique among
	 * schema types.
	 */
	public int getObjectType(){
		return 393248;
	}
	/**
	 * Checks run in field order and stop at the first missing child. For example, a profile
	 * lacking both SwitchSection and RadiusSection reports only SwitchSection. Optional children
	 * are not checked.
	 */
	public void validate() throws ValidationException{
		if(this.getListenPort() == null){
			throw new ValidationException("LanEnforcerProfile/ListenPort: attribute is required!");
		}
		if(this.getSwitchSection() == null){
			throw new ValidationException("LanEnforcerProfile/SwitchSection: attribute is required!");
		}
		if(this.getRadiusSection() == null){
			throw new ValidationException("LanEnforcerProfile/RadiusSection: attribute is required!");
		}
		if(this.getLanCheckProfileSn() == null){
			throw new ValidationException("LanEnforcerProfile/LanCheckProfileSn: attribute is required!");
		}
	}

	/**
	 * Called as SAX builds child objects. The child is routed by its runtime type to the matching
	 * setter, and any other type is silently ignored. Both catch clauses wrap the failure in a
	 * SAXException, but the readonly Error passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		if(sonObject instanceof  ListenPort){
			try{
				this.setListenPort((ListenPort)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}else if(sonObject instanceof  LanAllowLegacyClient){
			try{
				this.setOptLanAllowLegacyClient((LanAllowLegacyClient)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}else if(sonObject instanceof  LanLocalAuthentication){
			try{
				this.setOptLanLocalAuthentication((LanLocalAuthentication)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}else if(sonObject instanceof  SwitchSection){
			try{
				this.setSwitchSection((SwitchSection)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}else if(sonObject instanceof  RadiusSection){
			try{
				this.setRadiusSection((RadiusSection)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}else if(sonObject instanceof  LanCheckProfileSn){
			try{
				this.setLanCheckProfileSn((LanCheckProfileSn)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}else if(sonObject instanceof  IgnoreCheck){
			try{
				this.setOptIgnoreCheck((IgnoreCheck)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}else if(sonObject instanceof  MABSection){
			try{
				this.setOptMABSection((MABSection)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}else if(sonObject instanceof  LanNetworkPolicyServer){
			try{
				this.setOptLanNetworkPolicyServer((LanNetworkPolicyServer)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
	}	
	/**
	 * The profile has no text content and no attributes of its own, so the parser callbacks below
	 * deliberately do nothing.
	 */
	public void putTextContent(String tContent) throws SAXException{
	}

	public void initByAttributes(Attributes attris) throws SAXException{
	}
	
	/**
	 * Freezing cascades: this object is marked first, then each child that is present. A child
	 * added later through another reference is not frozen by this call.
	 */
	public void setReadonly(){
		super.setReadonly();	
		if(this.getListenPort()!= null){
			this.getListenPort().setReadonly();
		}
		if(this.getOptLanAllowLegacyClient()!= null){
			this.getOptLanAllowLegacyClient().setReadonly();
		}
		if(this.getOptLanLocalAuthentication()!= null){
			this.getOptLanLocalAuthentication().setReadonly();
		}
		if(this.getSwitchSection()!= null){
			this.getSwitchSection().setReadonly();
		}
		if(this.getRadiusSection()!= null){
			this.getRadiusSection().setReadonly();
		}
		if(this.getLanCheckProfileSn()!= null){
			this.getLanCheckProfileSn().setReadonly();
		}
		if(this.getOptIgnoreCheck()!= null){
			this.getOptIgnoreCheck().setReadonly();
		}
		if(this.getOptMABSection()!= null){
			this.getOptMABSection().setReadonly();
		}
		if(this.getOptLanNetworkPolicyServer()!= null){
			this.getOptLanNetworkPolicyServer().setReadonly();
		}
	}

	/**
	 * Touching size() on each required group turns a missing or broken group lookup into a
	 * SAXException naming the element. Only the four required groups are checked, and the optional
	 * ones are never examined.
	 */
	public void checkIntegrity() throws SAXException{
			try{
				this.children.get(393249).size();
			}catch(Throwable t){
				throw new SAXException("LanEnforcerProfile: can't import element == ListenPort!");
			}
			try{
				this.children.get(393252).size();
			}catch(Throwable t){
				throw new SAXException("LanEnforcerProfile: can't import element == SwitchSection!");
			}
			try{
				this.children.get(393257).size();
			}catch(Throwable t){
				throw new SAXException("LanEnforcerProfile: can't import element == RadiusSection!");
			}
			try{
				this.children.get(393260).size();
			}catch(Throwable t){
				throw new SAXException("LanEnforcerProfile: can't import element == LanCheckProfileSn!");
			}
	}

// import from xml elements
	public void importFromElement(Element element) throws ValidationException{
		// The node name must match exactly, so a prefixed name such as ns:LanEnforcerProfile is
		// rejected.
		if(!("LanEnforcerProfile".equals(element.getNodeName()))){
			throw new ValidationException("LanEnforcerProfile: can't import element("+element.getNodeName()+")!");
		}
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ListenPort");
		// Required children must occur exactly once. Zero matches fail, and so do two: two
		// ListenPort elements give v.size() of 2 and throw.
		if(v.size() != 1){
			throw new ValidationException("LanEnforcerProfile/ListenPort: element is require!");
		}
		// The child is parsed fully before it is attached. If its own import throws, this profile
		// keeps whatever it held before.
		ListenPort listenPortObj = new ListenPort();
		listenPortObj.importFromElement(v.get(0));
			this.setListenPort(listenPortObj);

		//get optional child element -- LanAllowLegacyClient 	
		v = XMLHelper.getChildElementByName(element, "LanAllowLegacyClient");
		// Optional children take the first match only, and further duplicates are ignored. If an
		// optional element is absent, a child set earlier on this object is left in place rather
		// than cleared.
		if(v.size() > 0){
			LanAllowLegacyClient lanAllowLegacyClientObj = new LanAllowLegacyClient();
			lanAllowLegacyClientObj.importFromElement(v.get(0));
			this.setOptLanAllowLegacyClient(lanAllowLegacyClientObj);
		}
		//get optional child element -- LanLocalAuthentication 	
		v = XMLHelper.getChildElementByName(element, "LanLocalAuthentication");
		if(v.size() > 0){
			LanLocalAuthentication lanLocalAuthenticationObj = new LanLocalAuthentication();
			lanLocalAuthenticationObj.importFromElement(v.get(0));
			this.setOptLanLocalAuthentication(lanLocalAuthenticationObj);
		}
		// Children are imported in a fixed order. A failure on a later required child leaves the
		// earlier ones already set on this object.
		v = XMLHelper.getChildElementByName(element, "SwitchSection");
		if(v.size() != 1){
			throw new ValidationException("LanEnforcerProfile/SwitchSection: element is require!");
		}
		SwitchSection switchSectionObj = new SwitchSection();
		switchSectionObj.importFromElement(v.get(0));
			this.setSwitchSection(switchSectionObj);

		v = XMLHelper.getChildElementByName(element, "RadiusSection");
		if(v.size() != 1){
			throw new ValidationException("LanEnforcerProfile/RadiusSection: element is require!");
		}
		RadiusSection radiusSectionObj = new RadiusSection();
		radiusSectionObj.importFromElement(v.get(0));
			this.setRadiusSection(radiusSectionObj);

		v = XMLHelper.getChildElementByName(element, "LanCheckProfileSn");
		if(v.size() != 1){
			throw new ValidationException("LanEnforcerProfile/LanCheckProfileSn: element is require!");
		}
		LanCheckProfileSn lanCheckProfileSnObj = new LanCheckProfileSn();
		lanCheckProfileSnObj.importFromElement(v.get(0));
			this.setLanCheckProfileSn(lanCheckProfileSnObj);

		//get optional child element -- IgnoreCheck 	
		v = XMLHelper.getChildElementByName(element, "IgnoreCheck");
		if(v.size() > 0){
			IgnoreCheck ignoreCheckObj = new IgnoreCheck();
			ignoreCheckObj.importFromElement(v.get(0));
			this.setOptIgnoreCheck(ignoreCheckObj);
		}
		//get optional child element -- MABSection 	
		v = XMLHelper.getChildElementByName(element, "MABSection");
		if(v.size() > 0){
			MABSection mABSectionObj = new MABSection();
			mABSectionObj.importFromElement(v.get(0));
			this.setOptMABSection(mABSectionObj);
		}
		//get optional child element -- LanNetworkPolicyServer 	
		v = XMLHelper.getChildElementByName(element, "LanNetworkPolicyServer");
		if(v.size() > 0){
			LanNetworkPolicyServer lanNetworkPolicyServerObj = new LanNetworkPolicyServer();
			lanNetworkPolicyServerObj.importFromElement(v.get(0));
			this.setOptLanNetworkPolicyServer(lanNetworkPolicyServerObj);
		}
	}

// export to xml elements
	public Element exportToElement(Document doc ) throws ValidationException{
		// Validation comes first, so a profile missing a required child produces no element at
		// all.
		this.validate();
		Element element = doc.createElement("LanEnforcerProfile");
		// Children are emitted in the order getChildren returns them, not in the order of the
		// import code.
		Vector<?> v = this.getChildren();
		for(int i = 0; i < v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}
	/**
	 * Writes the XML by hand in UTF-8. For a profile with children the output is
	 * "<LanEnforcerProfile NameSpace="enforcer">", then each child's own serialization, then the
	 * closing tag.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<LanEnforcerProfile ");
			// A null or blank namespace drops the attribute entirely.
			if(this.nameSpace!= null && this.nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// trim removes the trailing space left by the last appended attribute, so the tag name
			// runs straight into '>' or "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			if(cNum > 0){
				// write(int) emits a single byte, which is enough for the ASCII '>'.
				os_for_xml_generating.write((int)'>');
				closed = true;
				for(int i = 0; i < v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			// The self-closing form is used only when there are no children. That gives
			// "<LanEnforcerProfile NameSpace="enforcer"/>".
			if(!closed){
				os_for_xml_generating.write(("/>").getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write(("</LanEnforcerProfile>").getBytes("UTF-8"));
			}
		}catch(IOException e){
			// Only the IOException's message is kept, and its cause is not attached.
			throw new ValidationException(e.getMessage());
		}
	}
}
