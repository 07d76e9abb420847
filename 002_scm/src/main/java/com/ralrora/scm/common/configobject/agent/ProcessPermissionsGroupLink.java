/*
 * Wraps a single text value, a reference to a ProcessPermissionsGroup by its content string, in a
 * ProcessPermissionsGroupLink element. It has no attributes and no declared child groups. SAX
 * parsing stores the text through putTextContent. DOM import reads the element's text node. Both
 * export paths require the content to be non-null.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ProcessPermissionsGroupLink extends AbstractSchema{
	private static final long serialVersionUID = 1L;
	private String content;
	public String getContent(){
		return this.content;
	}
	public void setContent(String value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.content=value;
	}


	/**
	 * No child groups are registered, so getChildren has nothing to add beyond the text.
	 */
	public ProcessPermissionsGroupLink(){
		this.nameSpace="agent";
	}
	public String getObjectTypeName(){
			return "ProcessPermissionsGroupLink";
	}
	public int getObjectType(){
		return 328022;
	}
	/**
	 * Content is the only requirement; an empty string passes.
	 */
	public void validate() throws ValidationException{
			if(this.content==null){
				throw new ValidationException("ProcessPermissionsGroupLink: content is required!");
			}
	}
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
	}
	/**
	 * Each call replaces the stored text instead of adding to it.
	 */
	public void putTextContent(String tContent) throws SAXException{
		this.content=tContent;
	}
	public void initByAttributes(Attributes attris) throws SAXException{
	}

	public void setReadonly(){
		super.setReadonly();
	}

	public void checkIntegrity() throws SAXException{
	}

	/**
	 * The name must match, and a text node must exist; an element with no text is rejected.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if(!"ProcessPermissionsGroupLink".equals(element.getNodeName())){
			throw new ValidationException("ProcessPermissionsGroupLink: can't import element("+element.getNodeName()+")!");
		}
		Node childTextNode=XMLHelper.getTextNode(element);
			if(childTextNode==null){
				throw new ValidationException("ProcessPermissionsGroupLink: content is require!");
			}
			this.content=childTextNode.getNodeValue();
	}

	public Element exportToElement(Document doc) throws ValidationException{
		this.validate();
		Element element=doc.createElement("ProcessPermissionsGroupLink");
		// Validation has already ensured the content is non-null, so the text node is always
		// added.
		if(this.content!=null){
			Node n=doc.createTextNode(this.content);
			element.appendChild(n);
		}
		Vector v=this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	/**
	 * For example, content "grp1" writes `<ProcessPermissionsGroupLink
	 * NameSpace="agent">grp1</ProcessPermissionsGroupLink>` after the content passes through
	 * checkXMLContent.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{
			this.validate();
			StringBuffer strAttrs=new StringBuffer("<ProcessPermissionsGroupLink ");
			if(this.nameSpace!=null && this.nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=").append("\"").append(this.nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// The '>' that closes the open tag is prefixed here, so the text follows the NameSpace
			// attribute directly.
			StringBuffer strSimple=new StringBuffer(">");
			if(this.content!=null){
				strSimple.append(AbstractSchema.checkXMLContent(this.content));
				strSimple.append("</ProcessPermissionsGroupLink>");
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
				// Returning here means the children loop below runs only when the content is null.
				return;
			}
			boolean closed=false;
			Vector v=this.getChildren();
			int cNum=v.size();
			if(cNum>0){
				os_for_xml_generating.write('>');
				closed=true;
				for(int i=0;i<v.size();i++){
					Transportable t=(Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(closed==false){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else{
				os_for_xml_generating.write("</ProcessPermissionsGroupLink>".getBytes("UTF-8"));
			}
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}
}
