/*
 * Models a schema node with one optional text field, name, which moves between three forms. SAX
 * parsing fills it through initByAttributes, and a DOM element fills it through importFromElement.
 * It is written back out either as a DOM element by exportToElement or as UTF-8 XML bytes by
 * doSerialize, in both cases as the Name attribute, and left out when null. Its type id 262197 is
 * the key DomainUser registers its DomainGroup child group under, so instances nest inside a
 * DomainUser.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DomainGroup extends AbstractSchema{
	private static final long serialVersionUID = 1L;
	//define fields.
		private String name;		// Optional.
	//end fields.

	// Default constructor
	public DomainGroup() {
		//define namespace
		this.nameSpace="rpc";
	}

	//define method getObjectTypeName
	public String getObjectTypeName() {
		return "DomainGroup";
	}
	//define method handling fields. 

	public String getOptName(){
		return this.name;
	}

	/**
	 * After setReadonly has run, this throws java.lang.Error, which a catch (Exception) block does
	 * not intercept, so the object stays unchanged.
	 */
	public void setOptName(String value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.name=value;
	}


	// object type id of DomainGroup
	public int getObjectType() {
		return 262197;
	}

	public void validate() throws ValidationException{
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * An absent Name attribute makes getValue return null and leaves any earlier name in place
	 * rather than clearing it. Any failure is rewrapped as SAXException so the parser sees a
	 * single exception type.
	 */
	public void initByAttributes(Attributes attris)throws SAXException {
		try {
			//name
			String value=attris.getValue("Name");
			if (null != value)
				this.name = value; //Text Type
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	
	// set the schema readonly.
	public void setReadonly(){
		super.setReadonly();
	}

	public void checkIntegrity()throws SAXException{
	}

	//methods handling XML Document.
	public void importFromElement(Element element)throws ValidationException{
		// The tag must match exactly, so an element such as DomainUser is rejected before any
		// attribute is read.
		if (!"DomainGroup".equals(element.getNodeName()))
			throw new ValidationException("DomainGroup: can't import element("+element.getNodeName()+")!");
		String value = null;
			//Name
			value = XMLHelper.getAttribute(element,"Name");
			if(value != null)
				this.name=value; //Text Type
	}

	/**
	 * Unlike doSerialize, this DOM export writes no NameSpace attribute, only Name when it is set.
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		validate(); 
		Element element = doc.createElement("DomainGroup");
			//Name
			if(this.name != null)
				element.setAttribute("Name",this.name); //Text Type 
		
		//Child Objects
		Vector v = this.getChildren();
		for (int i=0;i<v.size() ;i++ )
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc)); 
		}

        return element;
	}

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    	try {
	    	this.validate();
	    	//serialize the self-object & the owned fields.

	    	StringBuffer strAttrs = new StringBuffer("<DomainGroup ");

			//Name
			if(this.name != null)
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(this.name)).append("\" "); //Text Type 
			//NameSpace
			if(this.nameSpace != null && this.nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");


			// trim drops the space left after the last attribute. With a null name and no children
			// the full output is <DomainGroup NameSpace="rpc"/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			//serialize child Objects.
			boolean closed = false;

			Vector v = this.getChildren();
			int cNum = v.size();
			// With no children the tag is closed as an empty element. Otherwise each child writes
			// its own XML between the open and close tags.
			if (cNum > 0){
				os_for_xml_generating.write('>');//open-element
				closed = true;
				for( int i = 0 ; i < v.size() ; i++ )
				{
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			//close-element
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</DomainGroup>".getBytes("UTF-8"));
    	} catch(IOException e) {
			// Only the IOException's message is carried into the ValidationException, not the
			// exception object itself.
			throw new ValidationException(e.getMessage());
		}
    }

}
