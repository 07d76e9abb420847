/*
 * Holds the list of Domain objects for the enforcer configuration as a single child group keyed by
 * the Domain type code 393267, and moves that list to and from XML. importFromElement builds one
 * Domain per child element, and placeSonObject adds each parsed Domain as it arrives.
 * exportToElement and doSerialize both run validate first, so a list with no Domain is rejected
 * before any output is made. Once setReadonly runs, this object and every Domain it holds refuse
 * changes through the add and set methods.
 */
package com.ralrora.scm.common.configobject.enforcer;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Domains extends AbstractSchema {

	private static final long	serialVersionUID	= 1L;

	public Domains() {
		super();
		this.nameSpace = "enforcer";
		// Every accessor below reads this one group by the Domain code. The bounds 1 and
		// Integer.MAX_VALUE agree with validate's rule of at least one Domain.
		this.children.put(393267, new ChildGroup(1,Integer.MAX_VALUE) );
	}
	
	public String getObjectTypeName() {
		return "Domains";
	}
	
	public void addDomain(Domain value) {
		// Throws Error rather than an Exception, so a catch of Exception, as in placeSonObject,
		// does not trap it.
		if( isReadonly() ) 
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(value);
	}
	
	public void addDomain(int index, Domain value) {
		if( isReadonly() ) 
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(index, value);
	}

	public Vector<Domain> getDomain() {
		// Builds a new Vector on each call, so adding to or removing from the result leaves the
		// group unchanged. The Domain objects inside are still shared.
		Vector<Domain> v = new Vector<Domain>();
		Iterator<Transportable> itor = this.children.get(393267).iterator();
		while(itor.hasNext()) {
			v.add((Domain)itor.next());
		}
		return v;
	}
	
	public int getDomainCount() {
		ChildGroup vec = this.children.get(393267);
		return vec.size();
	}
	
	public Domain getDomain(int index) {
		ChildGroup vec = this.children.get(393267);
		return (Domain)vec.get(index);
	}
	
	public void setDomain(int index, Domain value) {
		if( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setChild(index, value);
	}

	public void removeDomain(Domain value) {
		this.removeChild(value);
	}	

	public int getObjectType() {
		return 393266;
	}
	
	public void validate() throws ValidationException {
	
	// An empty list fails here. Both export paths call this method first.
	if( this.getDomainCount() < 1 ) {
		throw new ValidationException("Domains/Domain: attribute is required!");
	}
	
	}
	
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	// Any son that is not a Domain is ignored without error.
	if( sonObject instanceof Domain ){
		try {
			this.addDomain((Domain)sonObject);
		}catch(java.lang.RuntimeException e) {
			throw new SAXException(e);
		}catch(Exception e) {
			throw new SAXException(e);
		}
	return;
	}
	}
	
	public void putTextContent(String tContent) throws SAXException{
	
	}
	
	public void initByAttributes(Attributes attris) throws SAXException {
	
	}

	public void setReadonly() {
		// Freezes this object first and then each held Domain, so the whole subtree becomes
		// read-only. The count is read once, before the loop.
		super.setReadonly();
		int objCnt = this.getDomainCount();
		for( int i = 0; i < objCnt; i++ ){
			getDomain(i).setReadonly();
		}

	}

	public void checkIntegrity() throws SAXException{
	// A missing group makes get return null, and the NullPointerException from size is turned into
	// a SAXException.
	try{this.children.get(393267).size();}
	catch(java.lang.Throwable e){
		throw new SAXException("Domains: can't import element == Domain!");
	}

	}
	public void importFromElement(Element element) throws ValidationException{
	if( !"Domains".equals(element.getNodeName()) ) {
		throw new ValidationException("Domains: can't import element(" + element.getNodeName() + ")!");
	}
	java.util.ArrayList<Element> v = XMLHelper.getChildElementByName(element, "Domain");
	// Rejects a Domains element with no Domain child before any objects are built.
	if( v.size() < 1 ) {
		throw new ValidationException("Domains/Domain: element is require!");
	}
	
	for( int i = 0; i < v.size(); i++ ) {
		Domain domainObj = new Domain();
		domainObj.importFromElement(v.get(i));
		// Throws Error if this object is already read-only.
		this.addDomain(domainObj);
	}
	}
	
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
	
	Element element = doc.createElement("Domains");

	Vector<?> v = this.getChildren();
	for (int i = 0; i < v.size(); i++) {
		Transportable t = (Transportable) v.get(i);
		element.appendChild(t.exportToElement(doc));
	}
	
	return element;
	}

 public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
	try {
		this.validate();
	
		StringBuffer strAttrs = new StringBuffer();
		// With the default namespace the trimmed start tag is <Domains NameSpace="enforcer", with
		// no closing bracket yet.
		strAttrs.append("<").append("Domains").append(" ");
		if( this.nameSpace != null && this.nameSpace.trim().length() > 0 ) {
			strAttrs.append("NameSpace").append("=\"").
				append(this.nameSpace).append("\" ");
		}
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));		
		
		boolean closed = false;
		Vector<?> v = this.getChildren();
		int cNum = v.size();
		// The tag is left open for '>' when there are children. Otherwise it is closed as "/>"
		// below.
		if( cNum > 0 ) {
			os_for_xml_generating.write('>');
			closed = true;
			for (int i = 0; i < v.size(); i++) {
				Transportable t = (Transportable) v.get(i);
				t.doSerialize(os_for_xml_generating);					
			}
		}			
	
		if( !closed ) {
			os_for_xml_generating.write("/>".getBytes("UTF-8"));
		}
		else {
			os_for_xml_generating.write("</Domains>".getBytes("UTF-8"));
		}
	}catch( java.io.IOException e ) {
		// Only the IOException message is kept. Its cause is dropped.
		throw new ValidationException( e.getMessage() );
	}
	}
}
