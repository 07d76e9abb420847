/*
 * Holds one time-series point for blocked applications: a required count and a required time. It
 * is filled from SAX attributes through initByAttributes or from a DOM element through
 * importFromElement. Both paths throw if either attribute is missing or is not a valid number. It
 * is written back as a DOM element or as UTF-8 XML text, and in both cases validate runs first so
 * both attributes always appear. It registers no child group and ignores any son objects handed to
 * it.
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

public class TsNumberOfBlockedApp extends ConfigObject{
	private final static long serialVersionUID=1;
 
	/**
	 * Parsed from decimal text into an Integer, so a value above 2147483647 such as "3000000000"
	 * fails with ValidationException.
	 */
	private Integer numberOfBlockedApp;
	private Long time;
	
	public TsNumberOfBlockedApp(){
		super();
		nameSpace="report";
	}
	
	public String getObjectTypeName(){
		return "TsNumberOfBlockedApp";
	}
	
	public Integer getNumberOfBlockedApp(){
	    return numberOfBlockedApp;
	}

	public void setNumberOfBlockedApp(Integer value){
		if( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		numberOfBlockedApp=value;
	}	
	
	public Long getTime(){
		return time;
	}
	
	public void setTime(Long value){
		if( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		time=value;
	}	

	
	public int getObjectType(){
		return 131157;	
	}
	
	/**
	 * Both attributes are required, so an object made with the constructor alone fails here until
	 * both setters have been called.
	 */
	public void validate() throws ValidationException{

		if( numberOfBlockedApp==null )
			throw new ValidationException("TsNumberOfBlockedApp/NumberOfBlockedApp: attribute is required!");
		
		if( time==null ) 
			throw new ValidationException("TsNumberOfBlockedApp/Time: attribute is required!");
			
	}
	
	/**
	 * No son objects are expected, so anything handed over by the parser is ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		
	}
	
	public void putTextContent(String tContent) throws SAXException{
	}
	
	/**
	 * Each attribute is checked for presence and then parsed. A missing or unparsable value, such
	 * as Time="12a", becomes a ValidationException wrapped in a SAXException for the parser.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			String value;
			
			value=attris.getValue("NumberOfBlockedApp");
			if( value==null )
				throw new ValidationException("TsNumberOfBlockedApp/NumberOfBlockedApp: attribute is required!");
			
			try{ 
			    numberOfBlockedApp=new Integer(value);
			}catch(Exception exp){
				throw new ValidationException("TsNumberOfBlockedApp/NumberOfBlockedApp: invalid attribute value:"+value+"! "+exp.getMessage());
			}
			
			value=attris.getValue("Time");
			if( value==null )
				throw new ValidationException("TsNumberOfBlockedApp/Time: attribute is required!");
			
			try{ 
			    time=new Long(value);
			}catch(Exception exp){
				throw new ValidationException("TsNumberOfBlockedApp/Time: invalid attribute value:"+value+"! "+exp.getMessage());
			}
 
			
		}catch(Exception exp){
			throw new SAXException(exp);
		}		
	}	
	
	public void setReadonly(){
		super.setReadonly();
	}
	
	public void checkIntegrity() throws SAXException{
	}

	/**
	 * The element name must match exactly. The count is parsed before the time, so a bad count is
	 * reported even when the time is also bad.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if( !"TsNumberOfBlockedApp".equals(element.getNodeName()) )
			throw new ValidationException("TsNumberOfBlockedApp: can't import element("+element.getNodeName()+")!");
			
		String value;
			
		value=XMLHelper.getAttribute(element,"NumberOfBlockedApp");
		if( value==null ) throw new ValidationException("TsNumberOfBlockedApp/NumberOfBlockedApp: attribute is required!");
		try{
		    numberOfBlockedApp=new Integer(value);
		}catch(Exception exp){
			throw new ValidationException("TsNumberOfBlockedApp/NumberOfBlockedApp: invalid attribute value:"+value+"! "+exp.getMessage());
		}
		
		value=XMLHelper.getAttribute(element,"Time");
		if( value==null ) throw new ValidationException("TsNumberOfBlockedApp/Time: attribute is required!");
		try{
		    time=new Long(value);
		}catch(Exception exp){
			throw new ValidationException("TsNumberOfBlockedApp/Time: invalid attribute value:"+value+"! "+exp.getMessage());
		}
 
		
	}
	
	/**
	 * The null checks cannot be false after validate succeeds. Any children from getChildren are
	 * still exported after the attributes.
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		int i;
		Transportable t;
		Element element;
		
		validate();
		element=doc.createElement("TsNumberOfBlockedApp");

		if( numberOfBlockedApp!=null ) 	
			element.setAttribute("NumberOfBlockedApp",numberOfBlockedApp.toString());
		
		if( time!=null ) 	
			element.setAttribute("Time",time.toString());
		
		Vector<?> v=getChildren();
        for( i=0;i<v.size();i++ ){
        	t=(Transportable)v.get(i);
        	element.appendChild(t.exportToElement(doc));
        }
		
		return element;
		
		
	}	
	
	/**
	 * For example, count 3 and time 1000 with no children write <TsNumberOfBlockedApp
	 * NumberOfBlockedApp="3" Time="1000" NameSpace="report"/>. If getChildren returns entries,
	 * they are written between '>' and the closing tag instead.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		int i;
		Transportable t;
		
		try{
			validate();
			StringBuffer strAttrs=new StringBuffer("<TsNumberOfBlockedApp ");
			
			if( numberOfBlockedApp!=null ) 	
				strAttrs.append("NumberOfBlockedApp=\"").append(numberOfBlockedApp.toString()).append("\" ");
			if( time!=null ) 	
				strAttrs.append("Time=\"").append(time.toString()).append("\" ");
		
			if( nameSpace!=null && nameSpace.trim().length()>0 )
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
				
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
			boolean closed=false;
			Vector<?> v=getChildren();
            int cNum=v.size();
            if( cNum>0 ){
            	os_for_xml_generating.write('>');
                closed=true;
                
                for( i=0;i<v.size();i++ ){
                	t=(Transportable)v.get(i);
                	t.doSerialize(os_for_xml_generating);
                }
            }        
            
            if( !closed ) os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else os_for_xml_generating.write("</TsNumberOfBlockedApp>".getBytes("UTF-8"));

		}catch(IOException exp){
			throw new ValidationException(exp.getMessage());
		}
	}
			
}
