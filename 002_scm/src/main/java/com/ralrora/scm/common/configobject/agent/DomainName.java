/*
 * Models a DomainName element in the "agent" namespace: a text value with an optional Operator
 * attribute of EQUAL or NOT_EQUAL. The text arrives through putTextContent during SAX parsing or
 * from the element's text node in importFromElement. validate requires the text before
 * exportToElement or doSerialize writes anything. Every setter throws java.lang.Error once the
 * object is readonly.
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

public class DomainName extends AbstractSchema{

	public static final Integer EQUAL = Integer.valueOf(0);
	public static final Integer NOT_EQUAL = Integer.valueOf(1);
	
	private static final long serialVersionUID = 0x0001;

	/**
	 * Null means unset; output then omits the attribute, and the EQUAL from getDefOperator is not
	 * written.
	 */
	private Integer operator;
	private String content;

	public DomainName(){
		super();
		nameSpace = "agent";		
	}
	
	public String getObjectTypeName(){
		return "DomainName";
	}	
	
	public Integer getDefOperator(){
		return EQUAL;
	}
	
	public Integer getOptOperator(){
		return operator;
	}
	/**
	 * For example, 0 gives "EQUAL"; a code outside 0 and 1 stored through setOptOperator throws
	 * here and so fails both output paths.
	 */
	public String getOptOperatorValue() throws ValidationException{
		if (operator==null){
			return null;
		}
		String s = null;
		switch (operator.intValue()){
			case 0: s = "EQUAL"; break;
			case 1: s = "NOT_EQUAL"; break;
			default: throw new ValidationException("DomainName/Operator: invalid attribute value:"+operator+"!");
		}
		return s;
	}
	public void setOptOperator(Integer v){
		if (isReadonly()){
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		this.operator = v;
	}
	/**
	 * Exact, case-sensitive names only; null clears the attribute.
	 */
	public void setOptOperatorValue(String s) throws ValidationException{
		if (isReadonly()){
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		if(s==null){
			operator = null;
			return;
		}
		if("EQUAL".equals(s)){
			this.operator = EQUAL;
		}
		else if("NOT_EQUAL".equals(s)){
			this.operator = NOT_EQUAL;
		}
		else{
			throw new ValidationException("DomainName/Operator: invalid attribute value:"+s+"!");
		}
	}
	
	/**
	 * get content.
	 */	
	public String getContent(){
		return this.content;
	}	
	
	/**
	 * set content.
	 */	
	public void setContent(String s){
		if (isReadonly()){
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}		
		this.content = s;
	}

	/**
	 * DnsServerName keys its DomainName child group with this same value.
	 */
	public int getObjectType(){
		return 0x50036;
	}

	public void validate() throws ValidationException{
		if(content == null){
			throw new ValidationException("DomainName: content is required!");
		}
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
	}	
	
	/**
	 * Stores the parser's text as given, replacing any earlier value.
	 */
	public void putTextContent(String tContent)throws SAXException{
		this.content = tContent;
	}	
	
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			String value;
			value = attris.getValue("Operator");
			if (value!=null){
				this.setOptOperatorValue(value);
			}		
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}	
	
	public void setReadonly(){
		super.setReadonly();
	}
	
	public void checkIntegrity() throws SAXException{
	}	
	
	/**
	 * The element name must be exactly "DomainName". A missing text node throws, while an absent
	 * Operator attribute keeps the current value.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if (!"DomainName".equals(element.getNodeName())){
			throw new ValidationException("DomainName: can't import element("+element.getNodeName()+")!");
		}
		String value = XMLHelper.getAttribute(element, "Operator");
		if (value!=null){
			this.setOptOperatorValue(value);
		}
		
		Node childTextNode = XMLHelper.getTextNode(element);

		if (childTextNode==null){
			throw new ValidationException("DomainName: content is require!");
		}
		content = childTextNode.getNodeValue();
	}
	
	
	/**
	 * Because validate has passed, content is non-null here, so the text node is always added
	 * before any children.
	 */
	public Element exportToElement(Document doc) throws ValidationException{	
		validate();
		Element element = doc.createElement("DomainName");
		if (operator!=null){
			element.setAttribute("Operator",getOptOperatorValue());
		}
		
		if(content!=null){
			Node n = doc.createTextNode(content);
			element.appendChild(n);
		}
		Vector<?> v = this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.elementAt(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{
			validate();				
			StringBuffer strAttrs = new StringBuffer("<DomainName ");
			if(operator!=null){
				strAttrs.append("Operator=\"").append(getOptOperatorValue()).append("\" ");
			}
			if (nameSpace != null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			StringBuffer strSimple = new StringBuffer(">");
			if(this.content!=null){
				// The content goes through AbstractSchema.checkXMLContent before being written,
				// whereas the attribute values come from fixed strings. With operator EQUAL and
				// namespace "agent", the output is <DomainName Operator="EQUAL" NameSpace="agent">
				// followed by the checked content and </DomainName>.
				strSimple.append(AbstractSchema.checkXMLContent(content));
				strSimple.append("</DomainName>");
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
			}else{
				boolean closed = false;
				Vector<?> v = this.getChildren();
				int cNum = v.size();
				if (cNum > 0){
					os_for_xml_generating.write('>');
					closed = true;
					for(int i=0;i<v.size();i++){
						Transportable t = (Transportable)v.elementAt(i);
						t.doSerialize(os_for_xml_generating);
					}
				}		
				if(!closed){
					os_for_xml_generating.write("/>".getBytes("UTF-8"));
				}else{
					os_for_xml_generating.write("</DomainName>".getBytes("UTF-8"));
				}	

			}
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}
}
