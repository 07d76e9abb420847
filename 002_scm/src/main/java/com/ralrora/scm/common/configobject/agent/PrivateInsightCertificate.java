/*
 * Holds a named block of text for the agent namespace, with the name carried in the CertName
 * attribute and the text as the element's content. During SAX parsing the name arrives through
 * initByAttributes and the text through putTextContent, while importFromElement reads both from a
 * DOM element. validate requires both values before exportToElement builds a DOM element or
 * doSerialize writes UTF-8 XML text.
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

public class PrivateInsightCertificate extends AbstractSchema
{
	private static final long serialVersionUID = 1L;
	/**
	 * Required. It is read from the CertName attribute on both import paths.
	 */
	private String certName;
	/**
	 * Required element text. Unlike the name, it never comes from an attribute.
	 */
	private String content;


	public PrivateInsightCertificate()
	{
		nameSpace = "agent";
	}

	public String getObjectTypeName()
	{
		return "PrivateInsightCertificate";
	}

	public String getCertName()
	{
		return certName;
	}

	public void setCertName(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		certName = value;
	}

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
		return 328234;
	}

	/**
	 * Name is checked before content, so an object lacking both reports CertName.
	 */
	public void validate() throws ValidationException
	{
		if (certName == null)
			throw new ValidationException("PrivateInsightCertificate/CertName: attribute is required!");
		if (content == null)
			throw new ValidationException("PrivateInsightCertificate: content is required!");
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
	}

	/**
	 * Each call replaces the earlier text instead of appending to it, so only the last text handed
	 * over is kept.
	 */
	public void putTextContent(String tContent) throws SAXException
	{
		content = tContent;
	}

	/**
	 * Reads only CertName. Content arrives separately through putTextContent, so right after this
	 * call validate still fails unless content was set before.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try {
			String value;

			value = attris.getValue("CertName");
			if (value == null)
				throw new ValidationException("PrivateInsightCertificate/CertName: attribute is required!");
			certName = value;


		} catch (RuntimeException e) {
			throw new SAXException(e);
	    	} catch (Exception e) {
	       		throw new SAXException(e);
	       	}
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
		if (!"PrivateInsightCertificate".equals(element.getNodeName()))
			throw new ValidationException("PrivateInsightCertificate: can't import element(" + element.getNodeName() + ")!");

		String value;

		value = XMLHelper.getAttribute(element, "CertName");
		if (value == null)
			throw new ValidationException("PrivateInsightCertificate/CertName: attribute is required!");
		certName = value;


		// If XMLHelper.getTextNode finds no text node, the import fails, but certName has already
		// been stored.
		Node childTextNode = XMLHelper.getTextNode(element);	
		if (childTextNode == null)
			throw new ValidationException("PrivateInsightCertificate: content is require!");
		content = childTextNode.getNodeValue();
	}

	public Element exportToElement(Document doc) throws ValidationException
	{
		// Because validate runs first, the text node is always added, and any children from
		// getChildren follow it.
		validate();

		Element element = doc.createElement("PrivateInsightCertificate");

		if (certName != null)
			element.setAttribute("CertName", certName);

		if (content != null) {
			Node n = doc.createTextNode(content);
			element.appendChild(n);
		}

		/** -------- Add Children Elements -------- **/
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	/**
	 * Because validate has required content, the text branch runs. For example, name "a" and text
	 * "x" give <PrivateInsightCertificate CertName="a"
	 * NameSpace="agent">x</PrivateInsightCertificate>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		try {
			validate();

			StringBuffer strAttrs = new StringBuffer();
			strAttrs.append("<PrivateInsightCertificate ");

			if (certName != null)
				strAttrs.append("CertName=\"").append(checkXMLContent(certName)).append("\" ");

			if (nameSpace != null && nameSpace.trim().length() > 0)
			    strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

	      		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// The leading '>' ends the start tag written just above.
			StringBuffer strSimple = new StringBuffer(">");
			if (content != null) {
				strSimple.append(checkXMLContent(content)); 
				strSimple.append("</PrivateInsightCertificate>");
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
			} else {
				// Reached only when content is null, which validate has already ruled out.
				// Children are written only in this branch.
				boolean closed = false;
				Vector<?> v = getChildren();
				int cNum = v.size();
				if (cNum > 0) {
					os_for_xml_generating.write('>');
					closed = true;

					for (int i = 0; i < v.size(); i++) {
						Transportable t = (Transportable)v.get(i);
						t.doSerialize(os_for_xml_generating);
					}
				}
				if (!closed)
					os_for_xml_generating.write("/>".getBytes("UTF-8"));
				else
					os_for_xml_generating.write("</PrivateInsightCertificate>".getBytes("UTF-8"));
			}
			
		} catch (IOException e) {
			// Reports only the message of the IOException, and output already written stays in the
			// stream.
			throw new ValidationException(e.getMessage());
		}
	}
}
