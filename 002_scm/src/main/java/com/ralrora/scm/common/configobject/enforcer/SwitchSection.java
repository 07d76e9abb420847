package com.ralrora.scm.common.configobject.enforcer;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Holds any number of SwitchProfile children under the "enforcer" namespace, and reads and writes
 * them as a SwitchSection XML element.
 */
public class SwitchSection extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	//----- Constructor
	public SwitchSection() {
		this.nameSpace = "enforcer";
		// Every SwitchProfile accessor below looks up this same key, so the key here and there
		// must change together.
		this.children.put(0x60025, new ChildGroup(0, Integer.MAX_VALUE));
	}

	@Override
	public String getObjectTypeName() {
		return "SwitchSection";
	}
	
	//= Schema Logic
	
	/**
	 * Schema API
	 * append an object of SwitchProfile
	 * 
	 * @param value
	 * 
	 */
	public void addSwitchProfile(SwitchProfile value) {
		// Error is not an Exception, so the catch blocks in placeSonObject let this through
		// instead of wrapping it in a SAXException.
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		addChild(value);

	}	
	/**
	 * Schema API
	 * insert an object of SwitchProfile 
	 * 
	 * @param index
	 * @param value
	 * 
	 */
	public void addSwitchProfile(int index, SwitchProfile value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		addChild(index, value);

	}	

	/**
	 * Schema API
	 * get the vector of the objects of SwitchProfile
	 * 
	 * @return Vector<SwitchProfile> 
	 * 
	 */
	public Vector<SwitchProfile> getSwitchProfile() {
		// A new Vector is built on every call, so adding to or removing from it leaves this
		// section's children unchanged.
		Vector<SwitchProfile> v = new Vector<SwitchProfile>();
		ChildGroup childGroup = children.get(0x60025); //----- child obj.
		Iterator<Transportable> iter = childGroup.iterator();
		while (iter.hasNext()) {
			v.add((SwitchProfile)(iter.next()));
		}

		return v;
	}

	/**
	 * Schema API
	 * get the count number of the objects of SwitchProfile
	 * 
	 * @return int 
	 * 
	 */
	public int getSwitchProfileCount() {
		ChildGroup childGroup = children.get(0x60025);
		return childGroup.size();
	}

	/**
	 * Schema API
	 * get an indexed object of SwitchProfile
	 * 
	 * @param index
	 * 
	 */
	public SwitchProfile getSwitchProfile(int index) {
		ChildGroup childGroup = children.get(0x60025);
		return (SwitchProfile)childGroup.get(index);
	}

	/**
	 * Schema API
	 * set an indexed object of SwitchProfile
	 * 
	 * @param index
	 * @param value
	 * 
	 */
	public void setSwitchProfile(int index, SwitchProfile value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setChild(index, value);

	}

	/**
	 * Schema API
	 * remove an object of SwitchProfile
	 * 
	 * @param value 
	 * 
	 */
	public void removeSwitchProfile(SwitchProfile value) {
		removeChild(value);
	}

	//= interfaces of the AbstractConfigObj
	
	//----- virtual methods
	public int getObjectType(){
		return 0x60024;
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
		if(sonObject instanceof com.ralrora.scm.common.configobject.enforcer.SwitchProfile){
			try{
				 // A son object that is not a SwitchProfile falls past this check and is ignored
				 // without error.
				 addSwitchProfile((com.ralrora.scm.common.configobject.enforcer.SwitchProfile)sonObject);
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

		// This section is marked first, then each profile it holds now. The loop bound is the
		// count taken just before the loop.
		super.setReadonly();

		int objCnt = 0;
		// Mark all array objects readonly.

		objCnt = getSwitchProfileCount(); 
		for(int i = 0; i < objCnt; i++){
			getSwitchProfile(i).setReadonly();
		}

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
	}


	@Override
	/**
	 * inter API
	 * 
	 * @param element
	 * 
	 */	
	public void importFromElement(Element element) throws ValidationException {

		// getNodeName returns the qualified name, so a prefixed tag such as "x:SwitchSection" is
		// rejected here.
		if(!"SwitchSection".equals(element.getNodeName())){
			throw new ValidationException("SwitchSection: can't import element("+element.getNodeName()+")!");
		}

	// import element array
		 ArrayList<Element> v = XMLHelper.getChildElementByName(element, "SwitchProfile");
	// Profiles are appended in document order after any already held, so importing into a
	// non-empty section keeps the old ones.
	if(v.size()>0) for(int i=0; i<v.size(); i++) {
			SwitchProfile switchProfileObj = new SwitchProfile();
			switchProfileObj.importFromElement(v.get(i));
			addSwitchProfile(switchProfileObj);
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
		Element element = doc.createElement("SwitchSection");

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
		StringBuffer strAttrs = new StringBuffer("<SwitchSection ");
	
	if(nameSpace!=null && nameSpace.trim().length()>0){
		strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	}

	// Trimming drops the trailing space, giving "<SwitchSection NameSpace="enforcer"" or, with a
	// blank namespace, just "<SwitchSection".
	os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

	// children := {}
	boolean closed = false;
	// process all elements(child refer) as a loop 
	Vector<?> v = this.getChildren();
	int cNum = v.size();
	if(cNum>0){
		
		os_for_xml_generating.write('>');
		closed = true;

		// Each child writes straight to the same stream, so a failure partway leaves the bytes
		// written so far in place.
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			// process every element ...
			t.doSerialize(os_for_xml_generating);
		}// end of for

	}// end of if

	// With no children the tag closes itself, e.g. "<SwitchSection NameSpace="enforcer"/>".
	// Otherwise the children sit between '>' and "</SwitchSection>".
	if(!closed)
		os_for_xml_generating.write("/>".getBytes("UTF-8"));
	else
		os_for_xml_generating.write("</SwitchSection>".getBytes("UTF-8"));
	
	}catch(IOException e){
		// Only the message carries over; the IOException itself is not attached as a cause.
		throw new ValidationException(e.getMessage());
	}
	}
	

}
