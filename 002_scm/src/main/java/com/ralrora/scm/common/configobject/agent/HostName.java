/*
 * Represents a HostName element in the "agent" namespace whose only data is its text content; it
 * has no attributes or child objects of its own. The SAX path stores the text through
 * putTextContent, and importFromElement reads the element's text node. exportToElement and
 * doSerialize both call validate, so they refuse to write while the content is null.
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

public class HostName extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	public HostName(){
			nameSpace="agent";
	}

	public String getObjectTypeName(){
			return "HostName";
	}


	private String content;
	public String getContent(){
			return content;
			}
	/**
	 * Throws an Error once the object is read-only; otherwise stores the value, and null is
	 * allowed until validation.
	 */
	public void setContent(String value) {
			if (isReadonly()) {
				throw new Error("The schema object is got by readonly, can't be changed!");
			}
			content = value;
	}
	public int getObjectType(){
		return 328183;
	}

	public void validate() throws ValidationException{
		if(this.content==null)
			throw new ValidationException("HostName: content is required!");
	}
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
	}
	/**
	 * Each call replaces the content instead of appending to it, and unlike setContent it does not
	 * check the read-only flag.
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
	public void importFromElement(Element element)
			throws ValidationException{
			// The node name must be exactly "HostName".
			if(!"HostName".equals(element.getNodeName()))
					throw new ValidationException("HostName: can't import element("+element.getNodeName()+")!");
			Node childTextNode = XMLHelper.getTextNode(element);
			// An element with no text node is rejected. Otherwise the content becomes the value of
			// the text node returned by XMLHelper.
			if(childTextNode==null)throw new ValidationException("HostName: content is require!");
			content=childTextNode.getNodeValue();
	}
	/**
	 * validate runs first, so content is non-null by the time the text node is created and
	 * appended.
	 */
	public Element exportToElement(Document doc)
			throws ValidationException{
			validate();
			Element element=doc.createElement("HostName");
			if(content!=null){
				Node n=doc.createTextNode(content);
				element.appendChild(n);
			}
			Vector<?> v = getChildren();
			for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					element.appendChild(t.exportToElement(doc));
			}
			return element;
	}
	/**
	 * For content c, the bytes are <HostName NameSpace="agent"> followed by checkXMLContent(c) and
	 * </HostName>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException{
			try{
					validate();

					StringBuffer strAttrs=new StringBuffer("<HostName ");
					if(nameSpace!=null&&nameSpace.trim().length()>0)
								strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
					os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

					StringBuffer strSimple=new StringBuffer(">");
					if(content!=null){
						strSimple.append(checkXMLContent(content));
						strSimple.append("</HostName>");
						os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
						// The early return ends output right after the end tag, so the children
						// branch below does not run when content is set.
						return;
					}
			boolean closed=false;

			Vector<?> v = getChildren();
			int cNum=v.size();
			if(cNum>0){
					os_for_xml_generating.write('>');
					closed=true;

					for (int i = 0; i < v.size(); i++) {
							Transportable t = (Transportable) v.get(i);
							t.doSerialize(os_for_xml_generating);
					}
			}

			if(!closed)os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else os_for_xml_generating.write("</HostName>".getBytes("UTF-8"));
			}catch(IOException e){
					// Only the IOException message is kept in the ValidationException.
					throw new ValidationException(e.getMessage());
			}
	}
}
