/*
 * Holds an rpc ServerCertList configuration node whose only content is an ordered, unbounded list
 * of Certificate children, kept in the inherited child map under key 262212. It can be filled by a
 * SAX parser through initByAttributes and placeSonObject, or from a DOM element through
 * importFromElement. It can be written out as a DOM element or as UTF-8 XML text. Once setReadonly
 * has run, the add and set methods throw Error, and so does the import, which adds through
 * addCertificate.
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

public class ServerCertList extends AbstractSchema {
	
	private static final long serialVersionUID = 1L;

	public ServerCertList() {
		super();
		// Only doSerialize writes this value, as a NameSpace attribute; exportToElement leaves it
		// out.
		nameSpace = "rpc";

		// child group holding the Certificate elements
		this.children.put(262212, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "ServerCertList";
	}

	
public void addCertificate(Certificate value) {
	if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	addChild(value);
	}
	
	public void addCertificate(int index, Certificate value) {
	if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	addChild(index, value);
	}

	/**
	 * Builds a new Vector on each call by casting each entry of the 262212 group, so adding to or
	 * removing from the returned Vector does not change this object's children.
	 */
	public Vector<Certificate> getCertificate() {
		Vector<Certificate> v = new Vector<Certificate>();
		for(Transportable child :this.children.get(262212)) {
			v.add((Certificate)child);
		}
		return v;
	}

	
	
	public int getCertificateCount() {
		ChildGroup childGroup = this.children.get(262212);
		return childGroup.size();
	}
	
	public Certificate getCertificate(int index) {
	ChildGroup childGroup = this.children.get(262212);
	return (Certificate)childGroup.get(index);
	}
	public void setCertificate(int index, Certificate value) {
	if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	setChild(index, value);
	}
	public void removeCertificate(Certificate value) {
	removeChild(value);
	}
	
	
	public int getObjectType() {
		return 262211;
	}

	public void validate() throws ValidationException {
		
	}

	/**
	 * Routes a parsed Certificate into the list and wraps any exception from addCertificate, such
	 * as a readonly Error being thrown as Error rather than caught, in a SAXException so the parse
	 * stops. Other child types are ignored without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		
		if (sonObject instanceof Certificate) {
			try {
				this.addCertificate((Certificate) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		
	}//end of method

	public void putTextContent(String tContent) throws SAXException {

	}//end of method

	public void initByAttributes(Attributes attris) throws SAXException {
		
	}

	/**
	 * Marks this object first, then each Certificate by index, so the whole subtree becomes
	 * readonly; the count is read once before the loop.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt;
		objCnt = getCertificateCount();
for(int i=0; i<objCnt; i++) {
	this.getCertificate(i).setReadonly();
}
	}

	public void checkIntegrity() throws SAXException {
		
	}

	
	/**
	 * Rejects an element with any other node name, then imports each Certificate child element in
	 * document order and appends it, so imported certificates follow any already held.
	 */
	public void importFromElement(Element element) throws ValidationException{
	if (!"ServerCertList".equals(element.getNodeName())) {
		throw new ValidationException("ServerCertList: can't import element(" + element.getNodeName() + ")!");
	}

		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "Certificate");
	for (int i = 0; i < v.size(); i++) {
		Certificate certificateObj = new Certificate();
		certificateObj.importFromElement((v.get(i)));
		this.addCertificate(certificateObj);
	}
	
	}
	
	/**
	 * Appends each child's own exported element in getChildren order; no attributes are set on
	 * this element.
	 */
	public Element exportToElement(Document doc)throws ValidationException {
		this.validate();
		Element element = doc.createElement("ServerCertList");

		
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;

	}
	
	/**
	 * With nameSpace "rpc" and no children this writes <ServerCertList NameSpace="rpc"/>; with
	 * children it writes the open tag, each child's serialized XML in order, then
	 * </ServerCertList>. An IOException is rethrown as a ValidationException carrying only its
	 * message.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)throws ValidationException {
		try {
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<ServerCertList ");

			if (nameSpace!=null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			
			// The trim drops the trailing space left by the last attribute, so '>' or '/>' follows
			// the tag text directly.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			
			Vector<?> v = getChildren();
			int cNum = v.size();
			if (cNum>0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);	
					t.doSerialize(os_for_xml_generating);
				}
				
			}//end if(cNum>0)
			
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else 
				os_for_xml_generating.write("</ServerCertList>".getBytes("UTF-8"));
				
				
		}//end of try
		catch(IOException ioe) {
			throw new ValidationException(ioe.getMessage());
		}
	}


}
