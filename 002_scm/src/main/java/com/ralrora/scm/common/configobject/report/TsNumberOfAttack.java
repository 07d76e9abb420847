/*
 * Models a TsNumberOfAttack element, which carries two required attributes: a count of attacks as
 * an Integer and a time as a Long. A SAX parser fills it through initByAttributes, or
 * importFromElement fills it from a DOM element. It is written out by exportToElement or
 * doSerialize, each of which calls validate first. It keeps no child objects from the parser and
 * stores no text content, and its setters throw an Error once setReadonly has been called.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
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

public class TsNumberOfAttack extends ConfigObject
{

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 1L;

	public TsNumberOfAttack()
	{
		// Sets the namespace that doSerialize writes as the NameSpace attribute whenever it is
		// non-blank.
		nameSpace = "report";

	}

	public String getObjectTypeName()
	{return "TsNumberOfAttack";}

	private Integer numberOfAttacks;
	private Long time;

	public Integer getNumberOfAttacks()
	{return numberOfAttacks;}
	public void setNumberOfAttacks(Integer value)
	{
	   if( isReadonly() ) throw new Error("The schema object is got by "+ "readonly, can't be changed!");
	   this.numberOfAttacks = value;
	   
	}

	public Long getTime()
	{return time;}
	public void setTime(Long value)
	{
	   if( isReadonly() ) throw new Error("The schema object is got by "+ "readonly, can't be changed!");
	   this.time = value;
	   
	}

	public int getObjectType()
	{return 131154;}

	/**
	 * Both attributes are required, so any object that gets past this into either output path has
	 * both values set.
	 */
	public void validate() throws ValidationException
	{
		if(numberOfAttacks == null){
			throw new ValidationException("TsNumberOfAttack/NumberOfAttacks: attribute is required!");
		}
		if(time == null){
			throw new ValidationException("TsNumberOfAttack/Time: attribute is required!");
		}
	}

	// no child object
	public void placeSonObject(AbstractSchema obj) throws SAXException
	{}

	// do nothing for this type
	public void putTextContent(String tContent) throws SAXException
	{}

	public void initByAttributes(Attributes attris) throws SAXException
	{
		try{
			String value;
			
	        // Each attribute is checked for presence before parsing, so a missing one gives a
	        // "required" message and a malformed one an "invalid attribute value" message; fields
	        // are assigned directly, without the read-only check of the setters.
	        value = attris.getValue("NumberOfAttacks");
	        if(value == null){
				throw new ValidationException("TsNumberOfAttack/NumberOfAttacks: attribute is required!");
			}
            // Integer.valueOf rejects non-digits and text outside the int range, for example
            // "3000000000"; either becomes a ValidationException and then, through the outer
            // catch, a SAXException.
            try {	this.numberOfAttacks = Integer.valueOf(value); } 
            catch (RuntimeException e) 
            { throw new ValidationException("TsNumberOfAttack/NumberOfAttacks: invalid attribute value:"+value+"! "+e.getMessage()); } 
            catch (Exception e) 
            { throw new ValidationException("TsNumberOfAttack/NumberOfAttacks: invalid attribute value:"+value+"! "+e.getMessage()); }

	        value = attris.getValue("Time");
	        if(value == null){
				throw new ValidationException("TsNumberOfAttack/Time: attribute is required!");
			}
            // Time is parsed as a Long, so it takes values beyond the int range that
            // NumberOfAttacks would reject.
            try {	this.time = Long.valueOf(value); } 
            catch (RuntimeException e) 
            { throw new ValidationException("TsNumberOfAttack/Time: invalid attribute value:"+value+"! "+e.getMessage()); } 
            catch (Exception e) 
            { throw new ValidationException("TsNumberOfAttack/Time: invalid attribute value:"+value+"! "+e.getMessage()); }

		}catch(RuntimeException e) {
			throw new SAXException(e);
		} catch(Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly()
	{
		// This class holds no children of its own to lock, so only this object is marked
		// read-only.
		super.setReadonly();

    }

	public void checkIntegrity() throws SAXException
	{
	}

	public void importFromElement(org.w3c.dom.Element element)
		throws ValidationException
	{
		// Only an element named exactly TsNumberOfAttack is accepted.
		if(!"TsNumberOfAttack".equals(element.getNodeName())){
			throw new ValidationException("TsNumberOfAttack: can't import element("+element.getNodeName()+")!");
		}
        
		String value;

        value = XMLHelper.getAttribute(element, "NumberOfAttacks");
        if (value == null){
			throw new ValidationException("TsNumberOfAttack/NumberOfAttacks: attribute is required!");
		}
        // Parse failures are thrown directly as ValidationException here; unlike initByAttributes
        // nothing wraps them in SAXException.
        try {
            this.numberOfAttacks = Integer.valueOf(value); 
        } catch (RuntimeException e) 
        { throw new ValidationException("TsNumberOfAttack/NumberOfAttacks: invalid attribute value:"+value+"! "+e.getMessage()); } 
        catch (Exception e) 
        { throw new ValidationException("TsNumberOfAttack/NumberOfAttacks: invalid attribute value:"+value+"! "+e.getMessage()); }

        value = XMLHelper.getAttribute(element, "Time");
        if (value == null){
			throw new ValidationException("TsNumberOfAttack/Time: attribute is required!");
		}
        try {
            this.time = Long.valueOf(value); 
        } catch (RuntimeException e) 
        { throw new ValidationException("TsNumberOfAttack/Time: invalid attribute value:"+value+"! "+e.getMessage()); } 
        catch (Exception e) 
        { throw new ValidationException("TsNumberOfAttack/Time: invalid attribute value:"+value+"! "+e.getMessage()); }

	}

	public org.w3c.dom.Element exportToElement(Document doc)
		throws ValidationException
	{
        // After validate succeeds both fields are non-null, so both attributes are always written
        // below.
        this.validate();
		org.w3c.dom.Element element = doc.createElement("TsNumberOfAttack");

		// attributes
        if( numberOfAttacks != null)
        {
            element.setAttribute("NumberOfAttacks", numberOfAttacks.toString());
        }
        if( time != null)
        {
            element.setAttribute("Time", time.toString());
        }

        // dependented children
        Vector v = this.getChildren();
        // Writes whatever getChildren returns; no method of this class adds a child.
        for(int i=0; i<v.size(); i++ )
        {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
	}
  
	public void doSerialize( OutputStream os_for_xml_generating ) throws ValidationException 
	{
	    StringBuffer strAttrs;

	    try 
	    {
	        validate();
	        
	        // For 5 attacks at time 1000 the trimmed start tag plus "/>" gives <TsNumberOfAttack
	        // NumberOfAttacks="5" Time="1000" NameSpace="report"/>; no escaping is applied because
	        // both values are numeric text.
	        strAttrs = new StringBuffer("<TsNumberOfAttack ");
            if( numberOfAttacks != null)
                strAttrs.append("NumberOfAttacks=\"").append(numberOfAttacks.toString()).append("\" ");
            if( time != null)
                strAttrs.append("Time=\"").append(time.toString()).append("\" ");
	        
            if( nameSpace!= null && nameSpace.trim().length()>0 )
	            strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	        
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			
	        // dependented children
	        Vector v = this.getChildren();
	        int cNum = v.size();
	        // With no children the tag is self-closed; otherwise '>' is written, then each child,
	        // then the closing tag.
	        if( cNum > 0 )
	        {
				os_for_xml_generating.write('>');
				closed = true;
				
	            for(int i=0; i<v.size(); i++ )
	            {
	                Transportable t = (Transportable)v.get(i);
	                t.doSerialize(os_for_xml_generating);
	            }
	            
	        }
	        
	        if( ! closed )
	        	os_for_xml_generating.write("/>".getBytes("UTF-8"));
	        else
	        	os_for_xml_generating.write("</TsNumberOfAttack>".getBytes("UTF-8"));
	        

	   
	    } catch (IOException e) {
	        // An IOException from the stream keeps only its message; anything already written
	        // stays written.
	        throw new ValidationException(e.getMessage());
	    }
	  
	}

}

//end of class TsNumberOfAttack
