/*
 * Holds a text-valued configuration node with an optional Enable flag and required text content,
 * and converts it between SAX events, a DOM element and XML bytes on a stream. SAX parsing fills
 * the flag in initByAttributes and the text in putTextContent, and importFromElement does the same
 * from a DOM element. exportToElement and doSerialize write both values back, but only after
 * validate has confirmed that content is set.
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

public class UnregulatedHostGroupLink
	extends AbstractSchema
{
	private static final long serialVersionUID = 1L;

	/**
	 * Null means the Enable attribute was absent; getOptEnable returns the stored value as it is,
	 * possibly null, while getDefEnable gives true as the default.
	 */
	private Boolean enable;
	private String content;

	public UnregulatedHostGroupLink(){
		this.nameSpace="agent";
	}

	public String getObjectTypeName() {
		return "UnregulatedHostGroupLink";
	}

	public Boolean getDefEnable() {
		return true;
	}

	public Boolean getOptEnable() {
		return enable;
	}

	public void setOptEnable(Boolean value) {
		if(this.isReadonly()){throw new Error("The schema object is got by readonly, can't be changed!");}

		this.enable = value;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String value) {
		if(this.isReadonly()){throw new Error("The schema object is got by readonly, can't be changed!");}

		this.content = value;
	}

	public int getObjectType() {
		return 328024;
	}

	public void validate()
		throws ValidationException
	{
		// Only content is checked; a null enable passes and is simply left out of the output.
		if(content==null){
			throw new ValidationException("UnregulatedHostGroupLink: content is required!");
		}
	}

	public void placeSonObject(AbstractSchema sonObject)
		throws SAXException
	{
	}

	public void putTextContent(String tContent)
		throws SAXException
	{
		// The text replaces any earlier value rather than being appended to it, so the last text
		// passed in wins.
		this.content=tContent;
	}

	public void initByAttributes(Attributes attris)
		throws SAXException
	{
		try {
			String value;
			value=attris.getValue("Enable");
			// Only "1" gives true; any other value, such as "true" or "0", gives false, and a
			// missing attribute leaves enable unchanged.
			if(value!=null)
				this.enable = ("1".equals(value));
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly(){
		super.setReadonly();
	}

	public void checkIntegrity()
		throws SAXException
	{
	}

	public void importFromElement(Element element)
		throws ValidationException
	{
		if(!"UnregulatedHostGroupLink".equals(element.getNodeName())){
			throw new ValidationException("UnregulatedHostGroupLink: can't import element("+element.getNodeName()+")!");
		}

		String value;
		// The same "1"-only rule as the SAX path, so both readers give the same flag for the same
		// attribute.
		value = XMLHelper.getAttribute(element,"Enable");
		if(value!=null)
			this.enable = ("1".equals(value));

		// An element with no text node fails here, after enable has already been set from the
		// attribute.
		Node childTextNode = XMLHelper.getTextNode(element);
		if(childTextNode==null){
			throw new ValidationException("UnregulatedHostGroupLink: content is require!");
		}
		this.content=childTextNode.getNodeValue();
	}

	public Element exportToElement(Document doc)
		throws ValidationException
	{
		validate();

		Element element = doc.createElement("UnregulatedHostGroupLink");
		// Written as "1" or "0", which are the values both readers map back to true and false.
		if(this.enable!=null) element.setAttribute("Enable", this.enable?"1":"0");

		Node n;
		if(this.content!=null){
			n = doc.createTextNode(this.content);
			element.appendChild(n);
		}

		Transportable t;
		Vector<?> v = getChildren();
		for(int i=0; i<v.size(); i++) {
			t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException
	{
		try {
			validate();

			StringBuffer strAttrs = new StringBuffer("<UnregulatedHostGroupLink ");
			if(this.enable!=null)
				strAttrs.append("Enable=").append(this.enable?"\"1\" ":"\"0\" ");
			if(nameSpace!=null && nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			Transportable t;
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// The content sits between the start and end tags after passing through
			// checkXMLContent; for example, enable TRUE with content hosts, assuming
			// checkXMLContent leaves it unchanged, gives <UnregulatedHostGroupLink Enable="1"
			// NameSpace="agent">hosts</UnregulatedHostGroupLink>.
			StringBuffer strSimple = new StringBuffer(">");
			if(this.content!=null)
			{
				strSimple.append(checkXMLContent(this.content));
				strSimple.append("</UnregulatedHostGroupLink>");
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
			}
			else{
				// process complex type
				boolean closed = false;
				Vector<?> v = getChildren();
				int cNum = v.size();
				if(cNum>0)
				{
					os_for_xml_generating.write('>');
					closed = true;
					for(int i=0; i<v.size(); i++) {
						t = (Transportable) v.get(i);
						t.doSerialize(os_for_xml_generating);
					}
				}
				if(!closed)
					os_for_xml_generating.write("/>".getBytes("UTF-8"));
				else
					os_for_xml_generating.write("</UnregulatedHostGroupLink>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the IOException message is carried into the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
