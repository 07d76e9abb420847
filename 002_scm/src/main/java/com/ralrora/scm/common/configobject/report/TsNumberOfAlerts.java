/*
 * Models a report request element, TsNumberOfAlerts, holding a required target type code, an
 * optional target value, start time, end time and time scale, plus an ordered list of
 * TsNumberOfAlert children. A SAX parser fills it through initByAttributes and placeSonObject, or
 * importFromElement fills it from a DOM element. It is written back out either as a DOM element
 * through exportToElement or as UTF-8 text through doSerialize. Both output paths call validate
 * first, so an object without a target type cannot be written. Setters refuse changes once
 * setReadonly has run, and setReadonly also locks every child.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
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

public class TsNumberOfAlerts extends ConfigObject
{

    /**
     * Target type codes; each matches one case in getTargetTypeValue and one string in
     * setTargetTypeValue, so 0 to 4 are the only codes that can be turned back into a name.
     */
    public static final Integer ALL = Integer.valueOf(0);
    public static final Integer GROUP = Integer.valueOf(1);
    public static final Integer IP = Integer.valueOf(2);
    public static final Integer OS = Integer.valueOf(3);
    public static final Integer USER = Integer.valueOf(4);
	
	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 1L;

	public TsNumberOfAlerts()
	{
		nameSpace = "report";

		// Registers the child group keyed 131156 that every TsNumberOfAlert accessor below reads;
		// those children.get calls depend on this entry existing.
		children.put(131156, new ChildGroup(0, Integer.MAX_VALUE));

	}

	public String getObjectTypeName()
	{return "TsNumberOfAlerts";}

	private Integer targetType;
	private String targetValue;
	private Long startTime;
	private Long endTime;
	private Long timeScale;

	public Integer getTargetType()
	{return targetType;}

	/**
	 * Converts the stored code to its attribute name, for example 3 gives "OS". The range is
	 * checked here rather than in setTargetType, so a code such as 7 set through the setter only
	 * fails when this runs, which includes both export paths.
	 */
	public String getTargetTypeValue() throws ValidationException
	{
		// Null maps to null rather than an error; validate is what rejects a missing type.
		if (targetType == null) return null;
		
		String s = null;
		
        switch( targetType.intValue() )
        {
        case 0: s = "ALL"; break;
        case 1: s = "GROUP"; break;
        case 2: s = "IP"; break;
        case 3: s = "OS"; break;
        case 4: s = "USER"; break;
        
        default: throw new ValidationException("TsNumberOfAlerts/TargetType: invalid attribute value:"+ targetType.intValue()+"!");

        }
        
        return s;
	}
	
	public void setTargetType(Integer value)
	{
	   if( isReadonly() ) throw new Error("The schema object is got by "+ "readonly, can't be changed!");
	   this.targetType = value;
	   
	}

	/**
	 * Inverse of getTargetTypeValue: matching is exact and case-sensitive, so "os" or a null value
	 * falls through to the ValidationException. The stored Integer is one of the shared constants
	 * ALL, GROUP, IP, OS or USER.
	 */
	public void setTargetTypeValue(String value) throws ValidationException
	{
	   if( isReadonly() ) throw new Error("The schema object is got by "+ "readonly, can't be changed!");
	   
	   if( "ALL".equals(value) )
        {
            targetType = ALL;
            return;
        }
        
	   if( "GROUP".equals(value) )
        {
            targetType = GROUP;
            return;
        }
       
	   if( "IP".equals(value) )
        {
            targetType = IP;
            return;
        }
        
	   if( "OS".equals(value) )
        {
            targetType = OS;
            return;
        }
        
	   if( "USER".equals(value) )
        {
            targetType = USER;
            return;
        }
        
        throw new ValidationException("TsNumberOfAlerts/TargetType: invalid attribute value:"+value+"!");

	}
	

	public String getOptTargetValue()
	{	return targetValue;}

	public void setOptTargetValue(String value)
	{
	   if( isReadonly() ) throw new Error("The schema object is got by "+ "readonly, can't be changed!");
	   this.targetValue = value;
	   
	}
	

	public Long getOptStartTime()
	{return startTime;}
	public void setOptStartTime(Long value)
	{
	   if( isReadonly() ) throw new Error("The schema object is got by "+ "readonly, can't be changed!");
	   this.startTime = value;
	   
	}

	public Long getOptEndTime()
	{return endTime;}
	public void setOptEndTime(Long value)
	{
	   if( isReadonly() ) throw new Error("The schema object is got by "+ "readonly, can't be changed!");
	   this.endTime = value;
	   
	}

	public Long getOptTimeScale()
	{return timeScale;}
	public void setOptTimeScale(Long value)
	{
	   if( isReadonly() ) throw new Error("The schema object is got by "+ "readonly, can't be changed!");
	   this.timeScale = value;
	   
	}

	public void addTsNumberOfAlert(TsNumberOfAlert value)
	{
	   if( isReadonly() ) throw new Error("The schema object is got by "+ "readonly, can't be changed!");
	   addChild(value);
	}

    public void addTsNumberOfAlert(int index, TsNumberOfAlert value)
    {
       if( isReadonly() ) throw new Error("The schema object is got by "+ "readonly, can't be changed!");
       addChild(index, value);
    }

	/**
	 * Builds a new Vector on each call, casting every entry of the group to TsNumberOfAlert;
	 * adding to or removing from the returned Vector does not change the children held here.
	 */
	public Vector<TsNumberOfAlert> getTsNumberOfAlert()
	{
		Vector<TsNumberOfAlert> v = new Vector<TsNumberOfAlert>();
		for(Transportable child : children.get(131156))
		{
			v.add((TsNumberOfAlert)child);
		}
		return v;
	}

	public int getTsNumberOfAlertCount()
	{
		ChildGroup childGroup = children.get(131156);
		return childGroup.size();
	}

	public TsNumberOfAlert getTsNumberOfAlert(int index)
	{
		// Reads the same group as getTsNumberOfAlertCount, so valid indexes run from 0 to that
		// count minus one.
		ChildGroup childGroup = children.get(131156);
		return (TsNumberOfAlert)childGroup.get(index);
	}

	public void setTsNumberOfAlert(int index, TsNumberOfAlert value)
	{
	   if( isReadonly() ) throw new Error("The schema object is got by "+ "readonly, can't be changed!");
	   setChild(index, value);
	   
	}

	public void removeTsNumberOfAlert(TsNumberOfAlert value)
	{
		removeChild(value);
	}

	public int getObjectType()
	{return 131155;}

	/**
	 * Only the target type is required; the other attributes may be null and are then left out of
	 * both outputs.
	 */
	public void validate() throws ValidationException
	{
		if(targetType == null){
			throw new ValidationException("TsNumberOfAlerts/TargetType: attribute is required!");
		}
	}

	public void placeSonObject(AbstractSchema obj) throws SAXException
	{
	  	// Only TsNumberOfAlert children are kept; any other object passed in is ignored without an
	  	// error.
	  	if(obj instanceof TsNumberOfAlert) 
		{
			// A RuntimeException from adding the child is rethrown as SAXException so the parser
			// reports it; the Error thrown on a read-only object is neither kind and passes
			// through unwrapped.
			try {
				addTsNumberOfAlert((TsNumberOfAlert)obj);
			} catch(RuntimeException e) {
				throw new SAXException(e);
			} catch(Exception e) {
				throw new SAXException(e);
			}
			return;
		}
	}

	// do nothing for this type
	public void putTextContent(String tContent) throws SAXException
	{}

	public void initByAttributes(Attributes attris) throws SAXException
	{
		try{
			String value;
			
	        // TargetType is checked first, so a missing one stops parsing before any other field
	        // is touched.
	        value = attris.getValue("TargetType");
	        if(value == null){
				throw new ValidationException("TsNumberOfAlerts/TargetType: attribute is required!");
			}

            // Goes through the setter, which both checks the name and throws an Error if the
            // object is read-only; the fields below are assigned directly and skip that check.
            setTargetTypeValue(value);

	        value = attris.getValue("TargetValue");
	        if(value != null){
				this.targetValue =  value;
			}

	        value = attris.getValue("StartTime");
	        if(value != null){
	            // Long.valueOf throws NumberFormatException for text like "12x" or an empty
	            // string; it becomes a ValidationException naming the attribute and value, which
	            // the outer catch wraps in a SAXException.
	            try {	this.startTime = Long.valueOf(value); } 
                catch (RuntimeException e) 
                { throw new ValidationException("TsNumberOfAlerts/StartTime: invalid attribute value:"+value+"! "+e.getMessage()); } 
                catch (Exception e) 
                { throw new ValidationException("TsNumberOfAlerts/StartTime: invalid attribute value:"+value+"! "+e.getMessage()); }
			}

	        value = attris.getValue("EndTime");
	        if(value != null){
	            try {	this.endTime = Long.valueOf(value); } 
                catch (RuntimeException e) 
                { throw new ValidationException("TsNumberOfAlerts/EndTime: invalid attribute value:"+value+"! "+e.getMessage()); } 
                catch (Exception e) 
                { throw new ValidationException("TsNumberOfAlerts/EndTime: invalid attribute value:"+value+"! "+e.getMessage()); }
			}

	        value = attris.getValue("TimeScale");
	        if(value != null){
	            try {	this.timeScale = Long.valueOf(value); } 
                catch (RuntimeException e) 
                { throw new ValidationException("TsNumberOfAlerts/TimeScale: invalid attribute value:"+value+"! "+e.getMessage()); } 
                catch (Exception e) 
                { throw new ValidationException("TsNumberOfAlerts/TimeScale: invalid attribute value:"+value+"! "+e.getMessage()); }
			}

		}catch(RuntimeException e) {
			// Every ValidationException raised above leaves this method as a SAXException with it
			// as the cause.
			throw new SAXException(e);
		} catch(Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly()
	{
		// The object itself is locked before its children, then each child is locked by index.
		super.setReadonly();

		int objCnt = getTsNumberOfAlertCount();
	    for( int i=0; i<objCnt; i++ )
	    {
	        TsNumberOfAlert sonObj = getTsNumberOfAlert(i);
	        sonObj.setReadonly();
	    }

    }

	public void checkIntegrity() throws SAXException
	{
	}

	public void importFromElement(org.w3c.dom.Element element)
		throws ValidationException
	{
		// Rejects any element whose name is not exactly TsNumberOfAlerts, so a child element
		// cannot be imported here by mistake.
		if(!"TsNumberOfAlerts".equals(element.getNodeName())){
			throw new ValidationException("TsNumberOfAlerts: can't import element("+element.getNodeName()+")!");
		}
        
		String value;

        value = XMLHelper.getAttribute(element, "TargetType");
        if (value == null){
			throw new ValidationException("TsNumberOfAlerts/TargetType: attribute is required!");
		}

        setTargetTypeValue(value);
        
        // Optional attributes that are absent leave the field unchanged, so importing into an
        // object that already has values keeps them.
        value = XMLHelper.getAttribute(element, "TargetValue");
        if(value != null){
			this.targetValue =  value;
		}
        value = XMLHelper.getAttribute(element, "StartTime");
        if(value != null){
            // Unlike initByAttributes, parse errors here surface directly as ValidationException
            // rather than wrapped in SAXException.
            try {
                this.startTime = Long.valueOf(value); 
            } catch (Exception e) 
            { throw new ValidationException("TsNumberOfAlerts/StartTime: invalid attribute value:"+value+"! "+e.getMessage()); } 
		}
        value = XMLHelper.getAttribute(element, "EndTime");
        if(value != null){
            try {
                this.endTime = Long.valueOf(value); 
            } catch (Exception e) 
            { throw new ValidationException("TsNumberOfAlerts/EndTime: invalid attribute value:"+value+"! "+e.getMessage()); } 
		}
        value = XMLHelper.getAttribute(element, "TimeScale");
        if(value != null){
            try {
                this.timeScale = Long.valueOf(value); 
            } catch (Exception e) 
            { throw new ValidationException("TsNumberOfAlerts/TimeScale: invalid attribute value:"+value+"! "+e.getMessage()); } 
		}

		// dependented children
        ArrayList<Element> v;
		
		v = XMLHelper.getChildElementByName(element, "TsNumberOfAlert");
		int i;
		for(i=0 ; i<v.size(); i++ )
		{
		    // Each child element is fully imported before it is added, so a bad child aborts the
		    // import after earlier children have already been added.
		    TsNumberOfAlert tsNumberOfAlertObj = new TsNumberOfAlert();
		    tsNumberOfAlertObj.importFromElement(v.get(i));

			this.addTsNumberOfAlert(tsNumberOfAlertObj);
		}
	}

	public org.w3c.dom.Element exportToElement(Document doc)
		throws ValidationException
	{
        // Validation runs before any DOM node is created, so a missing target type produces no
        // element.
        this.validate();
		org.w3c.dom.Element element = doc.createElement("TsNumberOfAlerts");

		// attributes
        if( targetType != null)
        {
            // Writes the name such as "ALL", not the numeric code, so the text is accepted again
            // by setTargetTypeValue on import.
            element.setAttribute("TargetType", getTargetTypeValue());
        }
        if( targetValue != null)
        {
            element.setAttribute("TargetValue", targetValue);
        }
        if( startTime != null)
        {
            element.setAttribute("StartTime", startTime.toString());
        }
        if( endTime != null)
        {
            element.setAttribute("EndTime", endTime.toString());
        }
        if( timeScale != null)
        {
            element.setAttribute("TimeScale", timeScale.toString());
        }

        // dependented children
        Vector v = this.getChildren();
        // Children are exported in the order getChildren returns them, each producing its own
        // element.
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
	        
	        // Each attribute ends with a space and the buffer is trimmed before writing, so with
	        // target type 0, no other attributes and no children the output is <TsNumberOfAlerts
	        // TargetType="ALL" NameSpace="report"/>.
	        strAttrs = new StringBuffer("<TsNumberOfAlerts ");
            if( targetType != null)
                strAttrs.append("TargetType=\"").append(getTargetTypeValue()).append("\" ");
            if( targetValue != null)
                strAttrs.append("TargetValue=\"").append(AbstractSchema.checkXMLContent(targetValue)).append("\" ");
            if( startTime != null)
                strAttrs.append("StartTime=\"").append(startTime.toString()).append("\" ");
            if( endTime != null)
                strAttrs.append("EndTime=\"").append(endTime.toString()).append("\" ");
            if( timeScale != null)
                strAttrs.append("TimeScale=\"").append(timeScale.toString()).append("\" ");
	        
            // The constructor sets "report", so NameSpace is written unless the field has been
            // changed to null or blank.
            if( nameSpace!= null && nameSpace.trim().length()>0 )
	            strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	        
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			// Records whether the start tag was ended with '>' so the right ending follows: "/>"
			// for an empty element, or a full closing tag after the children.
			boolean closed = false;
			
	        // dependented children
	        Vector v = this.getChildren();
	        int cNum = v.size();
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
	        	os_for_xml_generating.write("</TsNumberOfAlerts>".getBytes("UTF-8"));
	        

	   
	    } catch (IOException e) {
	        // Only the message of the IOException is kept; bytes already written to the stream
	        // stay written.
	        throw new ValidationException(e.getMessage());
	    }
	  
	}

}

//end of class TsNumberOfAlerts
