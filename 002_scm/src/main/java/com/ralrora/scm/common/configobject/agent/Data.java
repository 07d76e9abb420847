package com.ralrora.scm.common.configobject.agent;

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
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Agent "Data" element: optional text content and at most one IdsSignatureLib child, as set by the
 * group bounds 0 to 1.
 */
public class Data extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	private String content; // Opt, default: null, Valid value: null or 's' (length 0 to infinity)
	/**
	 * default constructor
	 */
	public Data(){
		super();
		this.nameSpace = "agent";
		children.put(Integer.valueOf(0x501CF), new ChildGroup(0, 1)); // IdsSignatureLib

	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#getObjectTypeName()
	 */
	public String getObjectTypeName(){
		return "Data";
	}
	/**
	 * Get the optional 'IdsSignatureLib' child object, or null if there is none!
	 */
	public IdsSignatureLib getOptIdsSignatureLib(){
		ChildGroup childGroup = children.get(Integer.valueOf(0x501CF));
		if(childGroup.size() > 0)
			return (IdsSignatureLib)childGroup.get(0);
		else
			return null;
	}


	/**
	 * Set one 'IdsSignatureLib' object, if the value is null, the object will be removed!
	 */
	public void setOptIdsSignatureLib(IdsSignatureLib value){
		if(this.isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		// A null argument removes the current child if there is one. With no child present, it
		// does nothing.
		if(value == null){
			IdsSignatureLib obj =  this.getOptIdsSignatureLib();
			if(obj != null)
				this.removeChild(obj);
		}else{
			this.setChild(value);
		}
	}
	/**
	 * Get the optional attribute 'String'!
	 */
	public String getOptContent(){
			return this.content;
	}


	/**
	 * Set the optional attribute 'String', if the value is null, the attribute will be removed!
	 */
	public void setOptContent(String value){
		if(this.isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		this.content = value;
	}


	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#getObjectType()
	 */
	public int getObjectType(){
		return 0x501E1; // Data
	}

	/**
	 * Throw a ValidationException when the object is invalid.
	 */
	public void validate() throws ValidationException{
	}

	/**
	 * The helper for SAX parser
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if(sonObject instanceof IdsSignatureLib){
			try{
				this.setOptIdsSignatureLib((IdsSignatureLib)sonObject);
			}catch (RuntimeException e) {
				throw new SAXException(e);
			}catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	/**
	 * The helper for SAX parser
	 */
	public void putTextContent(String tContent) throws SAXException {
		// Each call overwrites content; pieces of text are not concatenated here.
		content = tContent;
	}

	/**
	 * The helper for SAX parser
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
	}

	/**
	 * Make all members and children be readonly, can't be changed by the set methods!<br>
	 */
	public void setReadonly() {
		super.setReadonly();
		// The child is frozen together with this object.
		if(this.getOptIdsSignatureLib() != null)
			this.getOptIdsSignatureLib().setReadonly();
	}

	/**
	 * Hook for checking the children count; nothing to check here.
	 */
	public void checkIntegrity() throws SAXException {
	}

	/*----------------------------------------------------------------*/
	/*----------------Import/Export from/to XML document--------------*/
	/*----------------------------------------------------------------*/
	/**
	 * Construct the object from the data element
	 */
	public void importFromElement(Element element) throws ValidationException {
		if(!"Data".equals(element.getNodeName()))
			throw new ValidationException("Data: can't import element("+element.getNodeName()+")!");

		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "IdsSignatureLib");
		// Only the first IdsSignatureLib element is imported and any others are ignored, which
		// keeps the 0 to 1 bound.
		if(v.size() > 0){
			IdsSignatureLib idsSignatureLibObj = new IdsSignatureLib();
			idsSignatureLibObj.importFromElement(v.get(0));
			this.setOptIdsSignatureLib(idsSignatureLibObj);
		}
		// If there is no text node, content keeps its previous value and is not reset to null.
		Node childTextNode = XMLHelper.getTextNode(element);
		if(childTextNode != null)
			content = childTextNode.getNodeValue();

	}

	/**
	 * Get data element ready
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		this.validate();
		Element element = doc.createElement("Data");
		if(content != null){
			Node n = doc.createTextNode(content);
			element.appendChild(n);
		}
		Vector<?> v = this.getChildren();
		for(int i=0; i<v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	/**
	 * Write the object as UTF-8 encoded XML to the stream.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try
		{
		this.validate();
		StringBuffer strAttrs = new StringBuffer("<Data ");
		if(!(this.nameSpace == null || this.nameSpace.trim().length() == 0))
			strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		// When content is set, the text is escaped with checkXMLContent and written before the
		// children.
		boolean closed = false;
		StringBuffer strSimple = new StringBuffer(">");
		if(this.content != null){
			strSimple.append(checkXMLContent(content));
			os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
			closed = true;
		}

		// Process children elements
		Vector<?> v = this.getChildren();
		int cNum = v.size();
		if(cNum > 0){
			if(!closed)
				os_for_xml_generating.write('>');
			closed = true;
			for(int i=0; i<v.size(); i++){
				Transportable t = (Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
		}
			// This produces a self-closing tag when there is neither content nor any child.
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</Data>".getBytes("UTF-8"));
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}

}
