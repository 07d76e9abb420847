/*
 * Keeps an ordered list of DNS objects as children and converts it between a DOM element and raw
 * UTF-8 XML; it has no attributes of its own. The constructor registers the child group first, and
 * the typed accessors all read that group by the same key. During SAX parsing, placeSonObject adds
 * DNS children one by one. setReadonly passes the flag to every held DNS, after which adds, sets
 * and the children's setters throw.
 */
package com.ralrora.scm.common.configobject.rpc;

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

public class DNSs extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	public DNSs(){
		nameSpace="rpc";
		// Registered under 262165, the value DNS.getObjectType returns; the getters below call
		// children.get with that key and rely on this entry already existing.
		children.put(262165,new ChildGroup(0,Integer.MAX_VALUE));
	}
	
	public String getObjectTypeName(){
		return "DNSs";
	}
	
	public void addDNS(DNS value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	
	public void addDNS(int index,DNS value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index,value);
	}
	
	/**
	 * Builds a new Vector on each call, so adding to or removing from the result does not change
	 * the held children.
	 */
	public Vector<DNS> getDNS(){
		Vector<DNS> v = new Vector<DNS>();
		ChildGroup childGroup = children.get(262165);
		for (Transportable child : childGroup){
			v.add((DNS)child);
		}
		return v;
	}
	
	public int getDNSCount(){
		ChildGroup childGroup = children.get(262165);
		return childGroup.size();
	}
	
	public DNS getDNS(int index){
		ChildGroup childGroup = children.get(262165);
		return (DNS)childGroup.get(index);
	}
	
	public void setDNS(int index,DNS value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index,value);
	}
	
	public void removeDNS(DNS value){
		removeChild(value);
	}
	
	public int getObjectType(){
		return 262164;
	}
	
	public void validate() throws ValidationException{		
		return;
	}
	
	/**
	 * Objects of any other type are ignored. An Error thrown by addDNS on a readonly object is
	 * neither a RuntimeException nor an Exception, so it passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{		
		if (sonObject instanceof DNS){
			try{
				addDNS((DNS)sonObject);
			}
			catch(RuntimeException e){
				throw new SAXException(e);
			}
			catch(Exception e){
				throw new SAXException(e);
			}
			
		}
		return;
	}
	
	public void putTextContent(String tContent) throws SAXException{		
		return;
	}
	
	public void initByAttributes(Attributes attris) throws SAXException{
		return;
	}
	
	/**
	 * The parent flag is set first, then each DNS child in index order; with three children,
	 * getDNS(0) through getDNS(2) each receive setReadonly.
	 */
	public void setReadonly(){
		super.setReadonly();
		// Child DNS entries become readonly too
		int objCnt = getDNSCount();
		for ( int i = 0 ; i < objCnt ; i ++ ){
			getDNS(i).setReadonly();
		}
		return;
	}
	
	public void checkIntegrity() throws SAXException{
		return;
	}
	
	public void importFromElement(Element element) throws ValidationException{
		if (!"DNSs".equals(element.getNodeName()))
			throw new ValidationException("DNSs: can't import element(" + element.getNodeName() + ")!" );
		// DNS elements are read in the order the list returns them; if one lacks Address, its
		// importFromElement throws and the DNS objects added before it stay in this list.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "DNS");
		for ( int i = 0 ; i < v.size() ; i ++){
			DNS dNSObj = new DNS();
			dNSObj.importFromElement(v.get(i));
			addDNS(dNSObj);
		}
	}
	
	public Element exportToElement(Document doc) throws ValidationException{
		this.validate();
		Element element = doc.createElement("DNSs");
		Vector<?> v = this.getChildren();
		for ( int i = 0 ; i < v.size() ; i ++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	
	/**
	 * With no children the output is just <DNSs NameSpace="rpc"/>; with two DNS children it is the
	 * start tag, >, each child's own serialization in order, and </DNSs>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{
			validate();
			StringBuffer strAttrs = new StringBuffer("<DNSs ");
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			if (cNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0 ; i < v.size() ; i ++ ){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if ( !closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else{
				os_for_xml_generating.write("</DNSs>".getBytes("UTF-8"));
			}
		}
		catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}
}
