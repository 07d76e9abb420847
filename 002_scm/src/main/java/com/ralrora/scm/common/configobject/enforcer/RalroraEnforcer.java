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

/**
 * Root enforcer object. It requires exactly one Product, Version and CommonProfile, and allows at
 * most one each of the five optional profiles, all under the "enforcer" namespace.
 */
public class RalroraEnforcer extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	//----- Constructor
	public RalroraEnforcer() {
		this.nameSpace = "enforcer";
		// The three groups built with (1, 1) are the ones validate, checkIntegrity and
		// importFromElement treat as required. The five built with (0, 1) back the "Opt"
		// accessors. Each key must match the one its getter and setter use below.
		this.children.put(0x60002, new ChildGroup(1, 1));
		this.children.put(0x60003, new ChildGroup(1, 1));
		this.children.put(0x60004, new ChildGroup(1, 1));
		this.children.put(0x6000b, new ChildGroup(0, 1));
		this.children.put(0x60020, new ChildGroup(0, 1));
		this.children.put(0x60030, new ChildGroup(0, 1));
		this.children.put(0x60031, new ChildGroup(0, 1));
		this.children.put(0x60032, new ChildGroup(0, 1));
	}

	@Override
	public String getObjectTypeName() {
		return "RalroraEnforcer";
	}
	
	//= Schema Logic
	
	/**
	 * Schema API
	 * get the only one object of Product
	 * 
	 * @return Product 
	 * 
	 */
	public Product getProduct() {
		ChildGroup childGroup = children.get(0x60002);
		// Returns null when the group is empty; validate relies on this to detect a missing
		// Product, and every getter below follows the same rule.
		if(childGroup.size()>0) return (Product)childGroup.get(0);
		else return null;
	}

	/**
	 * Schema API
	 * set the only one object of Product
	 * 
	 * @param value
	 * 
	 */
	public void setProduct(Product value) {
		// The readonly rejection is an Error, so the catch blocks in placeSonObject do not turn it
		// into a SAXException.
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		// Passing null removes the current Product if there is one, and does nothing otherwise.
		// Every setter below follows this pattern.
		if(value == null){
			Product obj = getProduct();
			if(obj!=null) removeChild(obj);
		}else setChild(value);
	}

	/**
	 * Schema API
	 * get the only one object of Version
	 * 
	 * @return Version 
	 * 
	 */
	public Version getVersion() {
		ChildGroup childGroup = children.get(0x60003);
		if(childGroup.size()>0) return (Version)childGroup.get(0);
		else return null;
	}

	/**
	 * Schema API
	 * set the only one object of Version
	 * 
	 * @param value
	 * 
	 */
	public void setVersion(Version value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		if(value == null){
			Version obj = getVersion();
			if(obj!=null) removeChild(obj);
		}else setChild(value);
	}

	/**
	 * Schema API
	 * get the only one object of CommonProfile
	 * 
	 * @return CommonProfile 
	 * 
	 */
	public CommonProfile getCommonProfile() {
		ChildGroup childGroup = children.get(0x60004);
		if(childGroup.size()>0) return (CommonProfile)childGroup.get(0);
		else return null;
	}

	/**
	 * Schema API
	 * set the only one object of CommonProfile
	 * 
	 * @param value
	 * 
	 */
	public void setCommonProfile(CommonProfile value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		if(value == null){
			CommonProfile obj = getCommonProfile();
			if(obj!=null) removeChild(obj);
		}else setChild(value);
	}

	/**
	 * Schema API
	 * get the one and only optional object of GatewayEnforcerProfile
	 * 
	 * @return GatewayEnforcerProfile 
	 * 
	 */
	public GatewayEnforcerProfile getOptGatewayEnforcerProfile() {
		ChildGroup childGroup = children.get(0x6000b);
		if(childGroup.size()>0) return (GatewayEnforcerProfile)childGroup.get(0);
		else return null;
	}

	/**
	 * Schema API
	 * set the one and only optional object of GatewayEnforcerProfile
	 * 
	 * @param value
	 * 
	 */
	public void setOptGatewayEnforcerProfile(GatewayEnforcerProfile value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		if(value == null){
			GatewayEnforcerProfile obj = getOptGatewayEnforcerProfile();
			if(obj!=null) removeChild(obj);
		}else setChild(value);
	}

	/**
	 * Schema API
	 * get the one and only optional object of LanEnforcerProfile
	 * 
	 * @return LanEnforcerProfile 
	 * 
	 */
	public LanEnforcerProfile getOptLanEnforcerProfile() {
		ChildGroup childGroup = children.get(0x60020);
		if(childGroup.size()>0) return (LanEnforcerProfile)childGroup.get(0);
		else return null;
	}

	/**
	 * Schema API
	 * set the one and only optional object of LanEnforcerProfile
	 * 
	 * @param value
	 * 
	 */
	public void setOptLanEnforcerProfile(LanEnforcerProfile value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		if(value == null){
			LanEnforcerProfile obj = getOptLanEnforcerProfile();
			if(obj!=null) removeChild(obj);
		}else setChild(value);
	}

	/**
	 * Schema API
	 * get the one and only optional object of DhcpEnforcerProfile
	 * 
	 * @return DhcpEnforcerProfile 
	 * 
	 */
	public DhcpEnforcerProfile getOptDhcpEnforcerProfile() {
		ChildGroup childGroup = children.get(0x60030);
		if(childGroup.size()>0) return (DhcpEnforcerProfile)childGroup.get(0);
		else return null;
	}

	/**
	 * Schema API
	 * set the one and only optional object of DhcpEnforcerProfile
	 * 
	 * @param value
	 * 
	 */
	public void setOptDhcpEnforcerProfile(DhcpEnforcerProfile value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		if(value == null){
			DhcpEnforcerProfile obj = getOptDhcpEnforcerProfile();
			if(obj!=null) removeChild(obj);
		}else setChild(value);
	}

	/**
	 * Schema API
	 * get the one and only optional object of NAPEnforcerProfile
	 * 
	 * @return NAPEnforcerProfile 
	 * 
	 */
	public NAPEnforcerProfile getOptNAPEnforcerProfile() {
		ChildGroup childGroup = children.get(0x60031);
		if(childGroup.size()>0) return (NAPEnforcerProfile)childGroup.get(0);
		else return null;
	}

	/**
	 * Schema API
	 * set the one and only optional object of NAPEnforcerProfile
	 * 
	 * @param value
	 * 
	 */
	public void setOptNAPEnforcerProfile(NAPEnforcerProfile value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		if(value == null){
			NAPEnforcerProfile obj = getOptNAPEnforcerProfile();
			if(obj!=null) removeChild(obj);
		}else setChild(value);
	}

	/**
	 * Schema API
	 * get the one and only optional object of Domains
	 * 
	 * @return Domains 
	 * 
	 */
	public Domains getOptDomains() {
		ChildGroup childGroup = children.get(0x60032);
		if(childGroup.size()>0) return (Domains)childGroup.get(0);
		else return null;
	}

	/**
	 * Schema API
	 * set the one and only optional object of Domains
	 * 
	 * @param value
	 * 
	 */
	public void setOptDomains(Domains value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		if(value == null){
			Domains obj = getOptDomains();
			if(obj!=null) removeChild(obj);
		}else setChild(value);
	}



	//= interfaces of the AbstractConfigObj
	
	//----- virtual methods
	public int getObjectType(){
		return 0x60001;
	}

	//= interfaces of the interface Transportable and its Super Classes

	@Override
	//-----
	//----- interface Transportable  begin
	//-----

	/**
	 * Transportable - interface
	 * implementation 
	 * 
	 * @return none
	 * 
	 */
	public void validate() throws ValidationException {

	// Only the three required children are checked. exportToElement and doSerialize call this
	// first, so a missing one stops them before any element is built or any byte is written.
	if(getProduct()==null)
		throw new ValidationException("RalroraEnforcer/Product: attribute is required!");
	if(getVersion()==null)
		throw new ValidationException("RalroraEnforcer/Version: attribute is required!");
	if(getCommonProfile()==null)
		throw new ValidationException("RalroraEnforcer/CommonProfile: attribute is required!");

	}

	@Override
	/**
	 * Transportable - interface
	 * implementation 
	 * 
	 * @param sonObject
	 * @return none
	 * 
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

		// Object Place
		if(sonObject instanceof com.ralrora.scm.common.configobject.enforcer.Product){
			// The type checks run in this fixed order and the first match returns at once. An
			// object matching none of them is ignored without error, and both catch blocks wrap
			// the cause in a SAXException.
			try{
				setProduct((com.ralrora.scm.common.configobject.enforcer.Product)sonObject);
				return;
			}catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		// Object Place
		if(sonObject instanceof com.ralrora.scm.common.configobject.enforcer.Version){
			try{
				setVersion((com.ralrora.scm.common.configobject.enforcer.Version)sonObject);
				return;
			}catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		// Object Place
		if(sonObject instanceof com.ralrora.scm.common.configobject.enforcer.CommonProfile){
			try{
				setCommonProfile((com.ralrora.scm.common.configobject.enforcer.CommonProfile)sonObject);
				return;
			}catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		// Object Place
		if(sonObject instanceof com.ralrora.scm.common.configobject.enforcer.GatewayEnforcerProfile){
			try{
				setOptGatewayEnforcerProfile((com.ralrora.scm.common.configobject.enforcer.GatewayEnforcerProfile)sonObject);
				return;
			}catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		// Object Place
		if(sonObject instanceof com.ralrora.scm.common.configobject.enforcer.LanEnforcerProfile){
			try{
				setOptLanEnforcerProfile((com.ralrora.scm.common.configobject.enforcer.LanEnforcerProfile)sonObject);
				return;
			}catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		// Object Place
		if(sonObject instanceof com.ralrora.scm.common.configobject.enforcer.DhcpEnforcerProfile){
			try{
				setOptDhcpEnforcerProfile((com.ralrora.scm.common.configobject.enforcer.DhcpEnforcerProfile)sonObject);
				return;
			}catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		// Object Place
		if(sonObject instanceof com.ralrora.scm.common.configobject.enforcer.NAPEnforcerProfile){
			try{
				setOptNAPEnforcerProfile((com.ralrora.scm.common.configobject.enforcer.NAPEnforcerProfile)sonObject);
				return;
			}catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		// Object Place
		if(sonObject instanceof com.ralrora.scm.common.configobject.enforcer.Domains){
			try{
				setOptDomains((com.ralrora.scm.common.configobject.enforcer.Domains)sonObject);
				return;
			}catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		
	}
	
	@Override
	/**
	 * Transportable - interface
	 * implementation 
	 * 
	 * @param tContent
	 * @return none
	 */
	public void putTextContent(String tContent) throws SAXException {
	}
	


	@Override
	/**
	 * Transportable - interface
	 * implementation 
	 * 
	 * @param attris
	 * @return none
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
	}


	@Override
	/**
	 * Transportable - interface
	 * implementation 
	 * 
	 * @return none
	 * 
	 */
	public void setReadonly() {

		// This object is marked before its children. Absent optional children are skipped, and the
		// two-call null check keeps this free of null dereferences.
		super.setReadonly();

		// Mark all present child objects readonly.

		if(getProduct()!=null)
			getProduct().setReadonly();

		if(getVersion()!=null)
			getVersion().setReadonly();

		if(getCommonProfile()!=null)
			getCommonProfile().setReadonly();

		if(getOptGatewayEnforcerProfile()!=null)
			getOptGatewayEnforcerProfile().setReadonly();

		if(getOptLanEnforcerProfile()!=null)
			getOptLanEnforcerProfile().setReadonly();

		if(getOptDhcpEnforcerProfile()!=null)
			getOptDhcpEnforcerProfile().setReadonly();

		if(getOptNAPEnforcerProfile()!=null)
			getOptNAPEnforcerProfile().setReadonly();

		if(getOptDomains()!=null)
			getOptDomains().setReadonly();

	}
	
	@Override
	/**
	 * Transportable - interface
	 * implementation 
	 * 
	 * @return none
	 * 
	 */
	public void checkIntegrity() throws SAXException{

		// This fails only when calling size() on the group throws. An empty group passes, so the
		// exactly-one rule is left to validate and importFromElement.
		try{children.get(0x60002).size();}catch(Throwable t)
			{ throw new SAXException("RalroraEnforcer: can't import element == Product!");}
		try{children.get(0x60003).size();}catch(Throwable t)
			{ throw new SAXException("RalroraEnforcer: can't import element == Version!");}
		try{children.get(0x60004).size();}catch(Throwable t)
			{ throw new SAXException("RalroraEnforcer: can't import element == CommonProfile!");}
		
	}



	@Override
	/**
	 * inter API
	 * 
	 * @param element
	 * 
	 */	
	public void importFromElement(Element element) throws ValidationException {

		// getNodeName returns the qualified name, so a prefixed root tag is rejected here.
		if(!"RalroraEnforcer".equals(element.getNodeName())){
			throw new ValidationException("RalroraEnforcer: can't import element("+element.getNodeName()+")!");
		}

		// import element
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "Product");
	// Exactly one Product element is accepted; zero, or two or more, both raise this error.
	if(v.size()!=1) throw new ValidationException("RalroraEnforcer/Product: element is require!");
	Product productObj = new Product();
	productObj.importFromElement(v.get(0));
	// Children are set as each is read, so a failure on a later element leaves the earlier ones
	// already set on this object.
	setProduct(productObj);
	v = XMLHelper.getChildElementByName(element, "Version");
	if(v.size()!=1) throw new ValidationException("RalroraEnforcer/Version: element is require!");
	Version versionObj = new Version();
	versionObj.importFromElement(v.get(0));
	setVersion(versionObj);
	v = XMLHelper.getChildElementByName(element, "CommonProfile");
	if(v.size()!=1) throw new ValidationException("RalroraEnforcer/CommonProfile: element is require!");
	CommonProfile commonProfileObj = new CommonProfile();
	commonProfileObj.importFromElement(v.get(0));
	setCommonProfile(commonProfileObj);
	v = XMLHelper.getChildElementByName(element, "GatewayEnforcerProfile");
	// For each optional element only the first match is imported; further ones with the same name
	// are skipped without error.
	if(v.size()>0){
	GatewayEnforcerProfile gatewayEnforcerProfileObj = new GatewayEnforcerProfile();
	gatewayEnforcerProfileObj.importFromElement(v.get(0));
	setOptGatewayEnforcerProfile(gatewayEnforcerProfileObj);
	}
	v = XMLHelper.getChildElementByName(element, "LanEnforcerProfile");
	if(v.size()>0){
	LanEnforcerProfile lanEnforcerProfileObj = new LanEnforcerProfile();
	lanEnforcerProfileObj.importFromElement(v.get(0));
	setOptLanEnforcerProfile(lanEnforcerProfileObj);
	}
	v = XMLHelper.getChildElementByName(element, "DhcpEnforcerProfile");
	if(v.size()>0){
	DhcpEnforcerProfile dhcpEnforcerProfileObj = new DhcpEnforcerProfile();
	dhcpEnforcerProfileObj.importFromElement(v.get(0));
	setOptDhcpEnforcerProfile(dhcpEnforcerProfileObj);
	}
	v = XMLHelper.getChildElementByName(element, "NAPEnforcerProfile");
	if(v.size()>0){
	NAPEnforcerProfile nAPEnforcerProfileObj = new NAPEnforcerProfile();
	nAPEnforcerProfileObj.importFromElement(v.get(0));
	setOptNAPEnforcerProfile(nAPEnforcerProfileObj);
	}
	v = XMLHelper.getChildElementByName(element, "Domains");
	if(v.size()>0){
	Domains domainsObj = new Domains();
	domainsObj.importFromElement(v.get(0));
	setOptDomains(domainsObj);
	}

	}

	

	@Override
	/**
	 * inter API
	 * 
	 * @param  doc
	 * @return Element 
	 * @throws ValidationException
	 */
	public Element exportToElement(Document doc)  throws ValidationException  {
		
		//object validators
		this.validate();

		// ----- create sub node
		Element element = doc.createElement("RalroraEnforcer");

		// children := {}
		// export all elements(child refer) as a loop
		Vector<?> v = this.getChildren();
		for(int i=0; i<v.size(); i++){
			// element := {} //each element derived from its own
			Transportable t = (Transportable)v.get(i);	
			element.appendChild(t.exportToElement(doc));
		}// end of for

		return element;
	}
	
	@Override
	/**
	 * inter API for xml generating
	 * 
	 * @param os_for_xml_generating
	 * 
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
	try{
    
		//object validators
		this.validate();

		//----- start element tag -- begin
		StringBuffer strAttrs = new StringBuffer("<RalroraEnforcer ");
	
	if(nameSpace!=null && nameSpace.trim().length()>0){
		strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	}

	// After trimming, the start tag reads "<RalroraEnforcer NameSpace="enforcer"" with no '>' yet;
	// the '>' or "/>" written below completes it.
	os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

	// children := {}
	boolean closed = false;
	// process all elements(child refer) as a loop 
	Vector<?> v = this.getChildren();
	int cNum = v.size();
	if(cNum>0){
		
		os_for_xml_generating.write('>');
		closed = true;

		// Each child writes straight to the same stream, so a failure in a later child leaves the
		// earlier output already written.
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			// process every element ...
			t.doSerialize(os_for_xml_generating);
		}// end of for

	}// end of if

	// The tag closes itself only when there are no children, e.g. "<RalroraEnforcer
	// NameSpace="enforcer"/>". Otherwise it ends with "</RalroraEnforcer>".
	if(!closed)
		os_for_xml_generating.write("/>".getBytes("UTF-8"));
	else
		os_for_xml_generating.write("</RalroraEnforcer>".getBytes("UTF-8"));
	
	}catch(IOException e){
		// The IOException is reduced to its message; its type and stack are not kept.
		throw new ValidationException(e.getMessage());
	}
	}
	

}
