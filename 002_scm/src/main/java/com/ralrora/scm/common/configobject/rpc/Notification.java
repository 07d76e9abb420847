/*
 * Describes a user notification: a popup message, two yes/no flags, a minimum and a maximum delay
 * time, and a text of delay-time options, all six required. The object is read from SAX attributes
 * or a DOM element, and written to a DOM element or a UTF-8 stream only after validate passes. In
 * XML the two flags travel as "1" and "0", and the delay times as decimal integers. The setters
 * throw an Error once the inherited read-only flag is set, while the parsing paths assign the
 * fields directly.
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

public class Notification extends AbstractSchema
{
	private static final long serialVersionUID = 1L;
	private String popupMsg;
	private Boolean notifyUser;
	private Boolean allowDelay;
	private Integer minDelayTime;
	private Integer maxDelayTime;
	private String delayTimeOptions;
	
	public Notification()
	{
		// doSerialize writes this namespace as a NameSpace attribute; exportToElement does not.
		this.nameSpace = "rpc";
	}

    public String getObjectTypeName()
	{
        return "Notification";
	}

	public String getPopupMsg() {
		return this.popupMsg;
	}
	public void setPopupMsg(String value) {
		// The setter throws an Error rather than an exception, so catch (Exception) blocks do not
		// convert it. Every setter below repeats the guard.
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");// fail fast!
		this.popupMsg = value;
	}

	public Boolean getNotifyUser() {
		return this.notifyUser;
	}
	public void setNotifyUser(Boolean value) {
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");// fail fast!
		this.notifyUser = value;
	}

	public Boolean getAllowDelay() {
		return this.allowDelay;
	}
	public void setAllowDelay(Boolean value) {
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");// fail fast!
		this.allowDelay = value;
	}

	public Integer getMinDelayTime() {
		return this.minDelayTime;
	}
	public void setMinDelayTime(Integer value) {
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");// fail fast!
		this.minDelayTime = value;
	}

	public Integer getMaxDelayTime() {
		return this.maxDelayTime;
	}
	public void setMaxDelayTime(Integer value) {
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");// fail fast!
		this.maxDelayTime = value;
	}

	public String getDelayTimeOptions() {
		return this.delayTimeOptions;
	}
	public void setDelayTimeOptions(String value) {
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");// fail fast!
		this.delayTimeOptions = value;
	}

    public int getObjectType()
    {
        return 262234;
    }

	/**
	 * Presence is checked in field order, and the first missing value is reported. It does not
	 * compare MinDelayTime with MaxDelayTime, and empty strings for PopupMsg or DelayTimeOptions
	 * pass.
	 */
	public void validate()	throws ValidationException
	{
		if (this.popupMsg == null)
			throw new ValidationException("Notification/PopupMsg: attribute is required!");
		if (this.notifyUser == null)
			throw new ValidationException("Notification/NotifyUser: attribute is required!");
		if (this.allowDelay == null)
			throw new ValidationException("Notification/AllowDelay: attribute is required!");
		if (this.minDelayTime == null)
			throw new ValidationException("Notification/MinDelayTime: attribute is required!");
		if (this.maxDelayTime == null)
			throw new ValidationException("Notification/MaxDelayTime: attribute is required!");
		if (this.delayTimeOptions == null)
			throw new ValidationException("Notification/DelayTimeOptions: attribute is required!");
	}

	/**
	 * Child objects, text content and integrity checks are ignored, so parsed children are
	 * dropped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {}
	public void putTextContent(String tContent) throws SAXException {}

	public void initByAttributes(Attributes attris) throws SAXException
	{
		// Fields are filled one by one, so a failure at MaxDelayTime leaves PopupMsg, both flags
		// and MinDelayTime already replaced. Every failure is rethrown to the parser as a
		// SAXException wrapping the cause.
		try {
			String value;

			//attribute PopupMsg
			value = attris.getValue("PopupMsg");
			if (value == null)
				throw new ValidationException("Notification/PopupMsg: attribute is required!");
			
			this.popupMsg = value;

			//attribute NotifyUser
            value = attris.getValue("NotifyUser");
			if (value == null)
				throw new ValidationException("Notification/NotifyUser: attribute is required!");
			
			// Only the exact string "1" reads as true; "0", "true" or "yes" all give false. A
			// value written by exportToElement or doSerialize therefore reads back unchanged.
			this.notifyUser = "1".equals(value);

			//attribute AllowDelay
            value = attris.getValue("AllowDelay");
			if (value == null)
				throw new ValidationException("Notification/AllowDelay: attribute is required!");
			
			this.allowDelay = "1".equals(value);

			//attribute MinDelayTime
            value = attris.getValue("MinDelayTime");
			if (value == null)
				throw new ValidationException("Notification/MinDelayTime: attribute is required!");
			
            // Integer.valueOf takes an optional sign and decimal digits: "30" gives 30, while
            // "30s", " 30" or "3000000000" throw. The failure is reported as a ValidationException
            // naming the attribute and the bad value.
            try{
				this.minDelayTime = Integer.valueOf(value);
		    	}catch (RuntimeException e) {
		    		throw new ValidationException("Notification/MinDelayTime: invalid attribute value:" + value + "! " + e.getMessage());
		    	}catch (Exception e) {
		    		throw new ValidationException("Notification/MinDelayTime: invalid attribute value:" + value + "! " + e.getMessage());
		    	}

			//attribute MaxDelayTime
            value = attris.getValue("MaxDelayTime");
			if (value == null)
				throw new ValidationException("Notification/MaxDelayTime: attribute is required!");
			
            try{
				this.maxDelayTime = Integer.valueOf(value);
		    	}catch (RuntimeException e) {
		    		throw new ValidationException("Notification/MaxDelayTime: invalid attribute value:" + value + "! " + e.getMessage());
		    	}catch (Exception e) {
		    		throw new ValidationException("Notification/MaxDelayTime: invalid attribute value:" + value + "! " + e.getMessage());
		    	}

			//attribute DelayTimeOptions
            value = attris.getValue("DelayTimeOptions");
			if (value == null)
				throw new ValidationException("Notification/DelayTimeOptions: attribute is required!");
			
			this.delayTimeOptions = value;

		} catch (RuntimeException e) {
			// The ValidationException from a missing or bad attribute reaches the parser wrapped
			// in a SAXException.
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
		// The node name must be exactly Notification; any other element is rejected before any
		// field changes.
		if (!("Notification".equals(element.getNodeName())))
			throw new ValidationException("Notification: can't import element(" + element.getNodeName() + ")!");

		String value;

		//attribute PopupMsg
		value = XMLHelper.getAttribute(element, "PopupMsg");
		if (value == null)
			throw new ValidationException("Notification/PopupMsg: attribute is required!");
		
		this.popupMsg = value;

		//attribute NotifyUser
        value = XMLHelper.getAttribute(element, "NotifyUser");
		if (value == null)
			throw new ValidationException("Notification/NotifyUser: attribute is required!");
		
		// The same "1"-only rule as initByAttributes applies, so "true" imports as false.
		this.notifyUser = "1".equals(value);

		//attribute AllowDelay
        value = XMLHelper.getAttribute(element, "AllowDelay");
		if (value == null)
			throw new ValidationException("Notification/AllowDelay: attribute is required!");
		
		this.allowDelay = "1".equals(value);

		//attribute MinDelayTime
        value = XMLHelper.getAttribute(element, "MinDelayTime");
		if (value == null)
			throw new ValidationException("Notification/MinDelayTime: attribute is required!");
		
        // A failed parse throws before assignment, so minDelayTime keeps its old value, but fields
        // read before it are already updated.
        try{
			this.minDelayTime = Integer.valueOf(value);
	    	}catch (RuntimeException e) {
	    		throw new ValidationException("Notification/MinDelayTime: invalid attribute value:" + value + "! " + e.getMessage());
	    	}catch (Exception e) {
	    		throw new ValidationException("Notification/MinDelayTime: invalid attribute value:" + value + "! " + e.getMessage());
	    	}

		//attribute MaxDelayTime
        value = XMLHelper.getAttribute(element, "MaxDelayTime");
		if (value == null)
			throw new ValidationException("Notification/MaxDelayTime: attribute is required!");
		
        try{
			this.maxDelayTime = Integer.valueOf(value);
	    	}catch (RuntimeException e) {
	    		throw new ValidationException("Notification/MaxDelayTime: invalid attribute value:" + value + "! " + e.getMessage());
	    	}catch (Exception e) {
	    		throw new ValidationException("Notification/MaxDelayTime: invalid attribute value:" + value + "! " + e.getMessage());
	    	}

		//attribute DelayTimeOptions
        value = XMLHelper.getAttribute(element, "DelayTimeOptions");
		if (value == null)
			throw new ValidationException("Notification/DelayTimeOptions: attribute is required!");
		
		this.delayTimeOptions = value;

	}

	//deep(with all son objects) export this object to a xml element
	public Element exportToElement(Document doc) throws ValidationException
	{
		// validate runs first, so every field is non-null afterwards and all six attributes are
		// always written.
		this.validate();

		Element element = doc.createElement("Notification");

		//1. set attributes
		if (this.popupMsg != null)
			element.setAttribute("PopupMsg", this.popupMsg);
		// Flags are written as "1" or "0", the only form that importFromElement reads back as the
		// same value.
		if (this.notifyUser != null)
			element.setAttribute("NotifyUser", this.notifyUser.booleanValue() ? "1":"0");
		if (this.allowDelay != null)
			element.setAttribute("AllowDelay", this.allowDelay.booleanValue() ? "1":"0");
		if (this.minDelayTime != null)
			element.setAttribute("MinDelayTime", this.minDelayTime.toString());
		if (this.maxDelayTime != null)
			element.setAttribute("MaxDelayTime", this.maxDelayTime.toString());
		if (this.delayTimeOptions != null)
			element.setAttribute("DelayTimeOptions", this.delayTimeOptions);

		//2. set sub-element children objects
        Transportable t;
        // Each child is cast to Transportable and exported recursively, so a child of any other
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
            StringBuffer strAttrs = new StringBuffer("<Notification ");
			
			//serialize attributes
			if (this.popupMsg != null) {
				// The two text values pass through AbstractSchema.checkXMLContent; the flags,
				// integers and NameSpace are appended as they stand.
				strAttrs.append("PopupMsg").append("=\"").append(AbstractSchema.checkXMLContent(this.popupMsg)).append("\" ");
			}
			if (this.notifyUser != null) {
				// The quotes come inside the chosen literal, so true yields NotifyUser="1"
				// followed by a space.
				strAttrs.append("NotifyUser").append("=").append(this.notifyUser.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.allowDelay != null) {
				strAttrs.append("AllowDelay").append("=").append(this.allowDelay.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.minDelayTime != null) {
				strAttrs.append("MinDelayTime").append("=\"").append(this.minDelayTime.toString()).append("\" ");
			}
			if (this.maxDelayTime != null) {
				strAttrs.append("MaxDelayTime").append("=\"").append(this.maxDelayTime.toString()).append("\" ");
			}
			if (this.delayTimeOptions != null) {
				strAttrs.append("DelayTimeOptions").append("=\"").append(AbstractSchema.checkXMLContent(this.delayTimeOptions)).append("\" ");
			}

			if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace").append("=\"").append(this.nameSpace).append("\" ");

			// Trimming removes the trailing space, so a childless object ends as <Notification
			// PopupMsg="..." ... NameSpace="rpc"/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // write end tag later
            boolean closed = false;

            //serialize the child elements
            Transportable t;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            // The start tag is closed with '>' only when there are children, which are then
            // written before the end tag; otherwise the self-closing form is used.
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
                os_for_xml_generating.write("</Notification>".getBytes("UTF-8"));

        } catch (IOException e) {
            // An IOException is reported as a ValidationException carrying only its message.
            throw new ValidationException(e.getMessage());
        }
	}

}
