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
 * Schema object for the MacProxySettings element: no attributes of its own and at most one
 * HttpProxy child, kept in the child group created with bounds 0 and 1 in the constructor.
 */
public class MacProxySettings extends AbstractSchema{
	private static final long serialVersionUID = 1;
	public MacProxySettings(){
			super();
			nameSpace = "agent";
			// child group for the optional HttpProxy
			children.put(328173, new ChildGroup(0, 1));
	}
	/**
	 *		Method :      	String getObjectTypeName()
	 *      Parameter :		None
	 *      Return :		String
	 *      Description :	get the name of this object type
	 *                      
	 */
	public String getObjectTypeName(){
		return "MacProxySettings";
	}
	public HttpProxy getOptHttpProxy()
	{
		ChildGroup     	childGroup  = children.get(328173);
		// The group holds at most one entry, so only index 0 is read; null means no HttpProxy is
		// set.
		if(childGroup.size() > 0) return (HttpProxy)childGroup.get(0);
		else return null;
	}
	public void setOptHttpProxy(HttpProxy value){
		        	// Once setReadonly has run this throws an Error, not an Exception, so catch
		        	// blocks for Exception do not stop it.
		        	if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
                	// Passing null is the way to clear the proxy: the current child, if any, is
                	// removed. A non-null value goes through setChild.
                	if(value == null)
                	{
                		HttpProxy obj = getOptHttpProxy();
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
		return 328105;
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
	 *      Description :	Places a parsed HttpProxy child onto this object.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
			// Children of any other type are dropped without error.
			if(sonObject instanceof HttpProxy)
			{
				// The read-only Error from setOptHttpProxy is neither a RuntimeException nor an
				// Exception, so it passes through unwrapped.
				try{
				setOptHttpProxy((HttpProxy)sonObject);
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
		// This object is frozen first, then the child, so the whole subtree becomes read-only
		// together.
		if(getOptHttpProxy() != null) 							getOptHttpProxy().setReadonly();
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
			if(!"MacProxySettings".equals(element.getNodeName())) throw new ValidationException("MacProxySettings: can't import element(" + element.getNodeName() + ")!");
				ArrayList v = null;
			
		            v = XMLHelper.getChildElementByName(element, "HttpProxy");	
		            // Only the first HttpProxy element is imported and any further ones are
		            // ignored. With none present, the current child is left as it was rather than
		            // cleared.
		            if(v.size() > 0)
		            {
		                HttpProxy httpProxyObj = new HttpProxy();
		                httpProxyObj.importFromElement((Element)v.get(0));   
		                setOptHttpProxy(httpProxyObj);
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
		Element element = doc.createElement("MacProxySettings");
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
	        StringBuffer strAttrs = new StringBuffer("<").append("MacProxySettings ");
					    if((nameSpace != null) && (nameSpace.trim().length() > 0))
					        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	        // trim drops the space after the last attribute. For example, "<MacProxySettings
	        // NameSpace="agent" " becomes "<MacProxySettings NameSpace="agent"", ready for "/>" or
	        // ">". NameSpace is written here but not by exportToElement.
	        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	        boolean closed = false;
	        
	        // children serializing
	        Vector v = null;
	        int    cNum = 0;
	         		    v = getChildren();
		            cNum = v.size();
		            // With no children the tag is self-closed; otherwise '>' opens it and the
		            // explicit end tag closes it below.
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
					    os_for_xml_generating.write("</MacProxySettings>".getBytes("UTF-8"));
        }catch(IOException ex){throw new ValidationException(ex.getMessage());
        }
	}
}
