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
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Schema object for the MacScanNotification element: two optional attributes plus at most one
 * Notification child.
 */
public class MacScanNotification extends AbstractSchema{
	/**
	 * Integer codes held in filesToDisplayInNotification. Their XML form is the constant's name,
	 * for example 1 is written as "SHOW_ALL_FILES".
	 */
	public static final Integer SHOW_ONLY_INFECTED_FILES = 0;
	public static final Integer SHOW_ALL_FILES = 1;
	private static final long serialVersionUID = 1;
	private Boolean listPermissionsErrorsInNotification;
	private Integer filesToDisplayInNotification;
	public MacScanNotification(){
			super();
			nameSpace = "agent";
			// child group for the optional Notification
			children.put(327937, new ChildGroup(0, 1));
	}
	/**
	 *		Method :      	String getObjectTypeName()
	 *      Parameter :		None
	 *      Return :		String
	 *      Description :	get the name of this object type
	 *                      
	 */
	public String getObjectTypeName(){
		return "MacScanNotification";
	}
	/**
	 * The getOpt getter never falls back to this default; it returns null when the attribute is
	 * unset, and export then omits the attribute.
	 */
	public Boolean getDefListPermissionsErrorsInNotification(){
			return Boolean.TRUE;
	}
	public Boolean getOptListPermissionsErrorsInNotification(){
		return listPermissionsErrorsInNotification;
	}
	public void setOptListPermissionsErrorsInNotification(Boolean value){
		        	if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
                	listPermissionsErrorsInNotification = value;
	}
	public Integer getDefFilesToDisplayInNotification(){
			return SHOW_ONLY_INFECTED_FILES;
	}
	public Integer getOptFilesToDisplayInNotification(){
		return filesToDisplayInNotification;
	}
	/**
	 * The mapping is 0 to "SHOW_ONLY_INFECTED_FILES" and 1 to "SHOW_ALL_FILES". Any other code
	 * throws here, so exportToElement and doSerialize fail for it as well.
	 */
	public String getOptFilesToDisplayInNotificationValue() throws ValidationException{
		if(filesToDisplayInNotification == null) return null;
		String s = null;
		switch(filesToDisplayInNotification.intValue())
		{
			case 0: 
				s = "SHOW_ONLY_INFECTED_FILES";
				break;
			case 1: 
				s = "SHOW_ALL_FILES";
				break;
		    default:throw new ValidationException("MacScanNotification/FilesToDisplayInNotification: invalid attribute value:" + filesToDisplayInNotification.intValue() + "!");
		}
		return s; 
	}
	/**
	 * No range check is made here; a code other than 0 or 1 is only rejected later, when it is
	 * converted to its name.
	 */
	public void setOptFilesToDisplayInNotification(Integer value){
		        	if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
                	filesToDisplayInNotification = value;
	}
	public void setOptFilesToDisplayInNotificationValue(String value) throws ValidationException{
		        	if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		        	// null clears the field. Names must match exactly, case included, and an
		        	// unknown name throws while leaving the field unchanged.
		        	if(value == null) {filesToDisplayInNotification = null; return;}
                	if("SHOW_ONLY_INFECTED_FILES".equals(value)) filesToDisplayInNotification = SHOW_ONLY_INFECTED_FILES;
                	else if("SHOW_ALL_FILES".equals(value)) filesToDisplayInNotification = SHOW_ALL_FILES;
                	else throw new ValidationException("MacScanNotification/FilesToDisplayInNotification: invalid attribute value:" + value + "!");
	}
	public Notification getOptNotification()
	{
		ChildGroup     	childGroup  = children.get(327937);
		if(childGroup.size() > 0) return (Notification)childGroup.get(0);
		else return null;
	}
	public void setOptNotification(Notification value){
		        	if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
                	if(value == null)
                	{
                		Notification obj = getOptNotification();
                		if(obj != null) removeChild(obj);
                	}else setChild(value);
	}
	/**
	 *      Method :        int    getObjectType()
	 *      Parameter :     None
	 *      Return :        int
	 *      Description :   get the numeric type of this object
	 *
	 */
	public int getObjectType(){
		return 327908;
	}
	/**
	 *      Method :        void    validate()
	 *      Parameter :     None
	 *      Return :        None
	 *      Description :   nothing to validate for this object.
	 *
	 */
	public void validate() throws ValidationException
	{
	}
	/**
	 *		Method :      	void     	placeSonObject(AbstractSchema sonObject)
	 *      Parameter :		AbstractSchema sonObject: the parsed child object
	 *      Return :		None
	 *      Description :	Places a parsed Notification child onto this object.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
			if(sonObject instanceof Notification)
			{
				try{
				setOptNotification((Notification)sonObject);
				return;
				}catch(RuntimeException ex){throw new SAXException(ex);}catch(Exception ex){throw new SAXException(ex);}
			}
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
            // ValidationException from the name conversion and RuntimeExceptions both reach the
            // parser as SAXException.
            try{
	        	        		        String value = null;
		            value = attris.getValue("ListPermissionsErrorsInNotification");
		            if(value != null)
	            	listPermissionsErrorsInNotification = "1".equals(value);
		            value = attris.getValue("FilesToDisplayInNotification");
		            if(value != null)
	            	setOptFilesToDisplayInNotificationValue(value);
	        }catch(RuntimeException ex){throw new SAXException(ex);
	        }catch(Exception ex){throw new SAXException(ex);
            }
	}
	/**
	 *		Method :      	void     	setReadonly()
	 *      Parameter :		None
	 *      Return :		None
	 *      Description :	Set this object and its child to be readonly.
	 *                      After call this method, all the modification for this object is not allowed. 
	 */
	public void setReadonly()
	{
		super.setReadonly();
		// The child is frozen along with this object. getOptNotification is called twice, once for
		// the test and once for the call.
		if(getOptNotification() != null) 							getOptNotification().setReadonly();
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
			if(!"MacScanNotification".equals(element.getNodeName())) throw new ValidationException("MacScanNotification: can't import element(" + element.getNodeName() + ")!");
				String value = null;
			    value = XMLHelper.getAttribute(element, "ListPermissionsErrorsInNotification");
			    if(value != null)
			    listPermissionsErrorsInNotification = "1".equals(value);
			    value = XMLHelper.getAttribute(element, "FilesToDisplayInNotification");
			    // An unknown name throws after ListPermissionsErrorsInNotification has already
			    // been assigned, so the object is left partly updated.
			    if(value != null)
			    setOptFilesToDisplayInNotificationValue(value);
				ArrayList v = null;
			
		            v = XMLHelper.getChildElementByName(element, "Notification");	
		            // Only the first Notification element is imported; a missing one leaves the
		            // current child in place.
		            if(v.size() > 0)
		            {
		                Notification notificationObj = new Notification();
		                notificationObj.importFromElement((Element)v.get(0));   
		                setOptNotification(notificationObj);
		            }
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
		Element element = doc.createElement("MacScanNotification");
		if(listPermissionsErrorsInNotification != null)
		element.setAttribute("ListPermissionsErrorsInNotification", listPermissionsErrorsInNotification.booleanValue()?"1":"0");
		if(filesToDisplayInNotification != null)
		element.setAttribute("FilesToDisplayInNotification", getOptFilesToDisplayInNotificationValue());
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
	        StringBuffer strAttrs = new StringBuffer("<").append("MacScanNotification ");
					    if(listPermissionsErrorsInNotification != null)
					    	strAttrs.append("ListPermissionsErrorsInNotification=").append(listPermissionsErrorsInNotification.booleanValue()?"\"1\" ":"\"0\" ");
					    if(filesToDisplayInNotification != null)
					    	strAttrs.append("FilesToDisplayInNotification=\"").append(getOptFilesToDisplayInNotificationValue()).append("\" ");
					    if((nameSpace != null) && (nameSpace.trim().length() > 0))
					        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	        // trim removes the trailing space after the last attribute before '>' or "/>" follows.
	        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	        boolean closed = false;
	        
	        // children serializing
	        Vector v = null;
	        int    cNum = 0;
	         		    v = getChildren();
		            cNum = v.size();
		            // With no Notification child the element is self-closed.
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
					    os_for_xml_generating.write("</MacScanNotification>".getBytes("UTF-8"));
        }catch(IOException ex){throw new ValidationException(ex.getMessage());
        }
	}
}
