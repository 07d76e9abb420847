/*
 * Wraps one required text value in an agent-namespace element that has no attributes of its own
 * and registers no child groups. The text comes from setContent, from putTextContent while
 * parsing, or from the element's text node in importFromElement. validate rejects a null value.
 * exportToElement adds the text as a DOM text node, while doSerialize writes it as UTF-8 between
 * the opening and closing tags.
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

public class MacLocalSecuritySettingLink extends AbstractSchema
{
	private static final long serialVersionUID = 1L;

	public MacLocalSecuritySettingLink()
	{
		nameSpace = "agent";
		
	}

	public String getObjectTypeName()
	{
		return "MacLocalSecuritySettingLink";
	}

	// Content
	private String content;
	public String getContent()
	{
		return content;
	}

	public void setContent(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		content = value;
	}

	public int getObjectType()
	{
		return 327719;
	}

	public void validate() throws ValidationException
	{
		 // Null is the only value rejected; an empty string passes.
		 if (this.content == null)
			throw new ValidationException("MacLocalSecuritySettingLink: content is required!");
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
	}

	public void putTextContent(String tContent) throws SAXException
	{
		// Each call replaces the stored text, so if it is called more than once the last value
		// wins.
		content = tContent;
	}

	public void initByAttributes(Attributes attris) throws SAXException
	{
	}

	public void setReadonly()
	{
		super.setReadonly();
	}

	public void checkIntegrity() throws SAXException
	{
	}

	public void importFromElement(Element element) throws ValidationException
	{
		if (!"MacLocalSecuritySettingLink".equals(element.getNodeName())) {
			throw new ValidationException("MacLocalSecuritySettingLink: can't import element("+element.getNodeName()+")!");
		}		


		// A missing text node is rejected here instead of being left as null for validate to catch
		// later.
		Node childTextNode = XMLHelper.getTextNode(element);
		if (childTextNode == null)
			throw new ValidationException("MacLocalSecuritySettingLink: content is require!");			
		
		this.content = childTextNode.getNodeValue();			
	}

	public Element exportToElement(Document doc) throws ValidationException
	{
		this.validate();
		Element element = doc.createElement("MacLocalSecuritySettingLink");

		// This guard keeps null away from createTextNode, although validate above has already
		// required content.
		if (this.content != null) {
			Node n = doc.createTextNode(this.content);
			element.appendChild(n);
		}
	
		Vector<?> v = this.getChildren();
		for (int i=0; i<v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		try {
		this.validate();
		StringBuffer strAttrs = new StringBuffer("<MacLocalSecuritySettingLink ");
		//append namespace here
		if (nameSpace != null && nameSpace.trim().length() > 0) {
			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
		}
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		// The '>' starts this buffer so it is written together with the content and closing tag,
		// because the trimmed opening tag above has no '>' of its own.
		StringBuffer strSimple = new StringBuffer(">");

		// With content set, the element is finished here and the method returns:
		// <MacLocalSecuritySettingLink NameSpace="agent">, then the text after checkXMLContent,
		// then the closing tag.
		if (content != null) {
			strSimple.append(AbstractSchema.checkXMLContent(content));
			strSimple.append("</MacLocalSecuritySettingLink>");
			os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
			return ;
		}

		boolean closed = false;
		Vector<?> v = this.getChildren();

		int cNum = v.size();		
		if (cNum > 0) {
			os_for_xml_generating.write('>');
			closed = true;

			for (int i=0; i<v.size(); i++) {
				Transportable t = (Transportable) v.get(i);
		      	t.doSerialize(os_for_xml_generating);
			}
		}

		if (!closed) {
			os_for_xml_generating.write("/>".getBytes("UTF-8"));	
		} else {
			os_for_xml_generating.write("</MacLocalSecuritySettingLink>".getBytes("UTF-8"));	
		}

		
		} catch (IOException e) {
			// Only the IOException message survives in the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
