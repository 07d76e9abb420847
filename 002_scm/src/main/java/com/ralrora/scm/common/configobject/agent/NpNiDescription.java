/*
 * Represents an agent-namespace NpNiDescription element whose payload is its text content rather
 * than attributes. Text arrives through putTextContent during SAX parsing or through
 * importFromElement from a DOM element. It leaves as a text node in exportToElement, or passed
 * through AbstractSchema.checkXMLContent in doSerialize. Attributes are ignored on input, and
 * setOptContent refuses changes once the object is read-only.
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

public class NpNiDescription extends AbstractSchema {
private static final long serialVersionUID = 1L;

	/**
	 * Null means no text was received. An empty string still counts as content in doSerialize.
	 */
	private String content;
	
	public NpNiDescription(){
		nameSpace = "agent";
	}

  public String getObjectTypeName() {
    return "NpNiDescription";
  }
  public String getOptContent(){
		return content;
	}
	public void setOptContent(String ct){
		if (this.isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
		content = ct;
	}
  public int getObjectType() {
    return 328020;
  }

  public void validate() throws ValidationException {
  
  }

  public void placeSonObject(AbstractSchema sonObject) throws SAXException {

  }
  
public void initByAttributes(Attributes attributes) throws SAXException {
}

  public void putTextContent(String tContent) throws SAXException {
  	// Each call overwrites content rather than appending, so only the text from the last call is
  	// kept.
  	content = tContent;
  }

  public void checkIntegrity() throws SAXException {

  }
  public void importFromElement(Element element) throws ValidationException {
    if (!"NpNiDescription".equals(element.getNodeName())) {
      throw new ValidationException("NpNiDescription: can't import element("+element.getNodeName()+")!");
    }
    // Content is taken from the node that XMLHelper.getTextNode returns. When that is null,
    // content keeps its previous value.
    Node childTextNode = XMLHelper.getTextNode(element);
    if (childTextNode != null) {
    	content = childTextNode.getNodeValue();
    }
  }

  public Element exportToElement(Document doc) throws ValidationException {
    this.validate();
    Element element = doc.createElement("NpNiDescription");
    // The text node goes first, then any children in getChildren() order.
    if(content != null){
    	Node n = doc.createTextNode(content);
    	element.appendChild(n);
    }
    Vector<?> v = this.getChildren();
    for (int i=0;i<v.size();i++)
    {
      Transportable t = (Transportable) v.get(i);
      element.appendChild( t.exportToElement(doc));
    }
    return element;
  }

  public void setReadonly() {
  	super.setReadonly();
  }
  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    try {
    this.validate();
    StringBuffer strAttrs = new StringBuffer("<NpNiDescription ");
      if (this.nameSpace!=null && this.nameSpace.trim().length()>0) strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
    os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
    // When content is non-null, even if empty, the output is the start tag, checked content and
    // end tag, and the method returns before children are considered. Content "abc" gives
    // <NpNiDescription NameSpace="agent">, then the result of checkXMLContent("abc"), then
    // </NpNiDescription>.
    StringBuffer strSimple = new StringBuffer(">");
    if(content!=null){
    	strSimple.append(AbstractSchema.checkXMLContent(content));
    	strSimple.append("</NpNiDescription>");
    	os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
    	return;
    }
    // Reached only when content is null. No children gives a self-closing tag; otherwise the
    // children are written between '>' and an end tag.
    boolean closed = false;
    Vector<?> v = this.getChildren();
    int cNum=v.size();
    if (cNum>0)
    {
      os_for_xml_generating.write('>');
      closed = true;
      for (int i=0;i<v.size();i++)
      {
        Transportable t = (Transportable) v.get(i);
        t.doSerialize(os_for_xml_generating);
      }
    }
    if (!closed)
    {
      os_for_xml_generating.write("/>".getBytes("UTF-8"));
    }
    else
    {
      os_for_xml_generating.write("</NpNiDescription>".getBytes("UTF-8"));
    }
    }
    catch (IOException e)
    {

      // IOException becomes ValidationException with only its message.
      throw new ValidationException(e.getMessage());
    }
  }

}
