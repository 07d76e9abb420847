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
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Schema object for the Macro element: every value is an attribute, only Name is required, and no
 * child objects are placed.
 */
public class Macro extends AbstractSchema{
	/**
	 * Integer codes for the Type attribute, written in XML as the constant's name, for example 2
	 * as "TCP_PORT".
	 */
	public static final Integer NONE = 0;
	public static final Integer UDP_PORT = 1;
	public static final Integer TCP_PORT = 2;
	private static final long serialVersionUID = 1;
	private Boolean enable;
	private String name;
	private String description;
	private Integer type;
	private String content;
	public Macro(){
			super();
			nameSpace = "agent";
	}
	/**
	 *		Method :      	String getObjectTypeName()
	 *      Parameter :		None
	 *      Return :		String
	 *      Description :	get the name of this object type
	 *                      
	 */
	public String getObjectTypeName(){
		return "Macro";
	}
	/**
	 * Used only by callers that want a fallback; getOptEnable returns null when Enable is unset.
	 */
	public Boolean getDefEnable(){
			return Boolean.TRUE;
	}
	public Boolean getOptEnable(){
		return enable;
	}
	public void setOptEnable(Boolean value){
		        	if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
                	enable = value;
	}
	public String getName(){
		return name;
	}
	public void setName(String value){
		        	if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
                	name = value;
	}
	public String getOptDescription(){
		return description;
	}
	public void setOptDescription(String value){
		        	if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
                	description = value;
	}
	/**
	 * As with Enable, this default is never applied automatically and export omits an unset Type.
	 */
	public Integer getDefType(){
			return NONE;
	}
	public Integer getOptType(){
		return type;
	}
	/**
	 * The mapping is 0 to "NONE", 1 to "UDP_PORT" and 2 to "TCP_PORT". Any other code throws,
	 * which also makes export and serialization fail.
	 */
	public String getOptTypeValue() throws ValidationException{
		if(type == null) return null;
		String s = null;
		switch(type.intValue())
		{
			case 0: 
				s = "NONE";
				break;
			case 1: 
				s = "UDP_PORT";
				break;
			case 2: 
				s = "TCP_PORT";
				break;
		    default:throw new ValidationException("Macro/Type: invalid attribute value:" + type.intValue() + "!");
		}
		return s; 
	}
	/**
	 * No range check is made here; a bad code surfaces only when getOptTypeValue is called.
	 */
	public void setOptType(Integer value){
		        	if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
                	type = value;
	}
	/**
	 * null clears the type. Names must match exactly, case included, and an unknown name throws
	 * and leaves type unchanged.
	 */
	public void setOptTypeValue(String value) throws ValidationException{
		        	if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		        	if(value == null) {type = null; return;}
                	if("NONE".equals(value)) type = NONE;
                	else if("UDP_PORT".equals(value)) type = UDP_PORT;
                	else if("TCP_PORT".equals(value)) type = TCP_PORT;
                	else throw new ValidationException("Macro/Type: invalid attribute value:" + value + "!");
	}
	public String getOptContent(){
		return content;
	}
	public void setOptContent(String value){
		        	if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
                	content = value;
	}
	/**
	 *      Method :        int    getObjectType()
	 *      Parameter :     None
	 *      Return :        int
	 *      Description :   get the numeric type of this object
	 *
	 */
	public int getObjectType(){
		return 328147;
	}
	/**
	 *      Method :        void    validate()
	 *      Parameter :     None
	 *      Return :        None
	 *      Description :   check that the required Name attribute is set.
	 *
	 */
	public void validate() throws ValidationException
	{
        		// Name is the only required attribute; Enable, Description, Type and Content may
        		// all be null.
        		if(name == null) throw new ValidationException("Macro/Name: attribute is required!");
	}
	/**
	 *		Method :      	void     	placeSonObject(AbstractSchema sonObject)
	 *      Parameter :		AbstractSchema sonObject: the parsed child object
	 *      Return :		None
	 *      Description :	This object has no child objects, so nothing is placed.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
	}
	/**
	 *		Method :      	void     	putTextContent(String tContent)
	 *      Parameter :		tContent: the text content.
	 *      Return :		None
	 *      Description :	When the xml parser find a String content for a object, this method will be called
	 */
	public void putTextContent(String tContent) throws SAXException
	{
	}
	/**
	 *		Method :      	void     	initByAttributes(org.xml.sax.Attributes attris)
	 *      Parameter :		attris: the Attributes
	 *      Return :		None
	 *      Description :	The tree parser will call this method when the related node has been parsed. 
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
            try{
	        	        		        String value = null;
		            value = attris.getValue("Enable");
		            if(value != null)
	            	enable = "1".equals(value);
		            value = attris.getValue("Name");
		            // A missing Name throws after Enable has already been applied, and the catch
		            // below turns the error into a SAXException.
		            if(value == null) throw new ValidationException("Macro/Name: attribute is required!");
	            	name = value;
		            value = attris.getValue("Description");
		            if(value != null)
	            	description = value;
		            value = attris.getValue("Type");
		            if(value != null)
	            	setOptTypeValue(value);
		            value = attris.getValue("Content");
		            if(value != null)
	            	content = value;
	        }catch(RuntimeException ex){throw new SAXException(ex);
	        }catch(Exception ex){throw new SAXException(ex);
            }
	}
	/**
	 *		Method :      	void     	setReadonly()
	 *      Parameter :		None
	 *      Return :		None
	 *      Description :	Set this object to be readonly.
	 *                      After call this method, all the modification for this object is not allowed. 
	 */
	public void setReadonly()
	{
		super.setReadonly();
	}
	/**
	 *		Method :      	void     	checkIntegrity()
	 *      Parameter :		None
	 *      Return :		None
	 *      Description :	Integrity check after parsing; nothing to check for this object.
	 */
	public void checkIntegrity() throws SAXException
	{
	}
	/**
	 *		Method :      	void     	importFromElement(Element element)
	 *      Parameter :		Element
	 *      Return :		None
	 *      Description :	Initialize this object from a DOM element.
	 */
	public void importFromElement(Element element) throws ValidationException
	{
			if(!"Macro".equals(element.getNodeName())) throw new ValidationException("Macro: can't import element(" + element.getNodeName() + ")!");
				String value = null;
			    value = XMLHelper.getAttribute(element, "Enable");
			    if(value != null)
			    enable = "1".equals(value);
			    value = XMLHelper.getAttribute(element, "Name");
			    // Enable is already assigned when this throws, so a failed import leaves the
			    // object partly changed.
			    if(value == null) throw new ValidationException("Macro/Name: attribute is required!");
				name = value;
			    value = XMLHelper.getAttribute(element, "Description");
			    if(value != null)
			    description = value;
			    value = XMLHelper.getAttribute(element, "Type");
			    if(value != null)
			    setOptTypeValue(value);
			    value = XMLHelper.getAttribute(element, "Content");
			    if(value != null)
			    content = value;
	}
	/**
	 *		Method :      	Element     exportToElement(Document doc)
	 *      Parameter :		Document
	 *      Return :		Element
	 *      Description :	Export this object as a DOM element.
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		validate();
		Element element = doc.createElement("Macro");
		if(enable != null)
		element.setAttribute("Enable", enable.booleanValue()?"1":"0");
		// This test is always true, because validate has already rejected a null name.
		if(name != null)
		element.setAttribute("Name", name);
		if(description != null)
		element.setAttribute("Description", description);
		if(type != null)
		element.setAttribute("Type", getOptTypeValue());
		if(content != null)
		element.setAttribute("Content", content);
		Vector v = null;
				v = getChildren();
			    for(int i = 0; i < v.size(); i ++)
			    {
                    Transportable t = (Transportable)v.get(i);
			        element.appendChild(t.exportToElement(doc));
			    }
		return element;
	}
	/**
	 *		Method :      	void     	doSerialize(OutputStream)
	 *      Parameter :		OutputStream os_for_xml_generating
	 *      Return :		None
	 *      Description :	Writes this object as an XML fragment onto the stream.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
        try{
	    validate();
	        // printout the begin tag;
	        StringBuffer strAttrs = new StringBuffer("<").append("Macro ");
					    if(enable != null)
					    	strAttrs.append("Enable=").append(enable.booleanValue()?"\"1\" ":"\"0\" ");
					    if(name != null)
					    	strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
					    if(description != null)
					    	strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");
					    if(type != null)
					    	strAttrs.append("Type=\"").append(getOptTypeValue()).append("\" ");
					    if(content != null)
					    	strAttrs.append("Content=\"").append(AbstractSchema.checkXMLContent(content)).append("\" ");
					    if((nameSpace != null) && (nameSpace.trim().length() > 0))
					        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	        // trim removes the trailing space after the last attribute before the tag is closed.
	        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	        boolean closed = false;
	        
	        // children serializing
	        Vector v = null;
	        int    cNum = 0;
	         		    v = getChildren();
		            cNum = v.size();
		            // With no children the element is self-closed, for example <Macro Name="m"
		            // NameSpace="agent"/>.
		            if(cNum > 0)
		            {
				            os_for_xml_generating.write('>');
				            closed = true;
				            for(int i = 0; i < v.size(); i ++)
				            {
	                                Transportable t = (Transportable)v.get(i);
		                            t.doSerialize(os_for_xml_generating);
				            }           
	        }
	        // printout the tail tag if it is necessary
	        if(!closed)
					    os_for_xml_generating.write("/>".getBytes("UTF-8"));
	        else
					    os_for_xml_generating.write("</Macro>".getBytes("UTF-8"));
        }catch(IOException ex){throw new ValidationException(ex.getMessage());
        }
	}
}
