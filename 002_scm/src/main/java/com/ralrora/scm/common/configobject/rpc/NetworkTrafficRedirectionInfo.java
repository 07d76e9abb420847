/*
 * Carries one required integer, Status, and converts it between XML and the object. It is read
 * from SAX attributes or a DOM element, and written to a DOM element or a UTF-8 stream, both after
 * validate. The setter throws an Error once the inherited read-only flag is set, while the parsing
 * paths assign the field directly.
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

public class NetworkTrafficRedirectionInfo extends AbstractSchema
{
	private static final long serialVersionUID = 1L;
	private Integer status;
	
	public NetworkTrafficRedirectionInfo()
	{
		// doSerialize emits this namespace as a NameSpace attribute; exportToElement leaves it
		// out.
		this.nameSpace = "rpc";
	}

    public String getObjectTypeName()
	{
        return "NetworkTrafficRedirectionInfo";
	}

	public Integer getStatus() {
		return this.status;
	}
	public void setStatus(Integer value) {
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");// fail fast!
		this.status = value;
	}

    public int getObjectType()
    {
        return 262153;
    }

	/**
	 * Only presence is checked, so any int value, including zero or a negative number, is
	 * accepted.
	 */
	public void validate()	throws ValidationException
	{
		if (this.status == null)
			throw new ValidationException("NetworkTrafficRedirectionInfo/Status: attribute is required!");
	}

	/**
	 * Children, text content and integrity checks are all ignored, so parsed children are dropped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {}
	public void putTextContent(String tContent) throws SAXException {}

	public void initByAttributes(Attributes attris) throws SAXException
	{
		// Both the missing-attribute case and a bad number surface to the parser as a SAXException
		// wrapping a ValidationException.
		try {
			String value;

			//attribute Status
            value = attris.getValue("Status");
			if (value == null)
				throw new ValidationException("NetworkTrafficRedirectionInfo/Status: attribute is required!");
			
            // Integer.valueOf accepts an optional sign and decimal digits only: "3" gives 3, while
            // "3.0", " 3" or "3000000000" (beyond int range) throw NumberFormatException. That
            // exception is reported with the offending value in the message.
            try{
				this.status = Integer.valueOf(value);
		    	}catch (RuntimeException e) {
		    		throw new ValidationException("NetworkTrafficRedirectionInfo/Status: invalid attribute value:" + value + "! " + e.getMessage());
		    	}catch (Exception e) {
		    		throw new ValidationException("NetworkTrafficRedirectionInfo/Status: invalid attribute value:" + value + "! " + e.getMessage());
		    	}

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

	public void checkIntegrity() throws SAXException {}

	//update this object by input Element
	public void importFromElement(Element element) throws ValidationException
	{
		// The node name must be exactly NetworkTrafficRedirectionInfo, otherwise nothing is
		// changed.
		if (!("NetworkTrafficRedirectionInfo".equals(element.getNodeName())))
			throw new ValidationException("NetworkTrafficRedirectionInfo: can't import element(" + element.getNodeName() + ")!");

		String value;

		//attribute Status
		value = XMLHelper.getAttribute(element, "Status");
		if (value == null)
			throw new ValidationException("NetworkTrafficRedirectionInfo/Status: attribute is required!");

        // The parsing rule matches initByAttributes, but the failure is thrown directly as
        // ValidationException. Because valueOf throws before the assignment, status keeps its old
        // value when parsing fails.
        try{
			this.status = Integer.valueOf(value);
	    	}catch (RuntimeException e) {
	    		throw new ValidationException("NetworkTrafficRedirectionInfo/Status: invalid attribute value:" + value + "! " + e.getMessage());
	    	}catch (Exception e) {
	    		throw new ValidationException("NetworkTrafficRedirectionInfo/Status: invalid attribute value:" + value + "! " + e.getMessage());
	    	}
	}

	//deep(with all son objects) export this object to a xml element
	public Element exportToElement(Document doc) throws ValidationException
	{
		// After validate, status is non-null, so the Status attribute is always written.
		this.validate();

		Element element = doc.createElement("NetworkTrafficRedirectionInfo");

		//1. set attributes
		if (this.status != null)
			element.setAttribute("Status", this.status.toString());

		//2. set sub-element children objects
        Transportable t;
        // Children are cast to Transportable and exported recursively, so a child of any other
        // type raises ClassCastException.
        Vector<?> v = this.getChildren();
        for (int i=0;i<v.size();i++)
        {
            t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

		return element;
	}

	//depth serialize(all son objects included) to output stream
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
        try {
            this.validate();

            // write begin tag
            StringBuffer strAttrs = new StringBuffer("<NetworkTrafficRedirectionInfo ");
			
			//serialize attributes
			if (this.status != null) {
				// The integer skips checkXMLContent; its toString form holds only digits and a
				// possible minus sign.
				strAttrs.append("Status").append("=\"").append(this.status.toString()).append("\" ");
			}

			if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace").append("=\"").append(this.nameSpace).append("\" ");

			// Trimming drops the trailing space, so a childless object with status 1 becomes
			// <NetworkTrafficRedirectionInfo Status="1" NameSpace="rpc"/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // write end tag later
            boolean closed = false;

            //serialize the child elements
            Transportable t;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            // The start tag is closed with '>' only when children exist; otherwise the
            // self-closing form is written after this block.
            if (cNum > 0)
            {
            	// write the closing of start element tag now
                os_for_xml_generating.write('>');
                closed = true;
            	
                for (int i=0;i<v.size();i++)
                {
                	//serialize each child
                    t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            
            //write end tag. depend on closed status, if the element is empty, using "<.../>" format.
            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</NetworkTrafficRedirectionInfo>".getBytes("UTF-8"));

        } catch (IOException e) {
            // Stream failures are reported as a ValidationException carrying only the IOException
            // message.
            throw new ValidationException(e.getMessage());
        }
	}

}
