/*
 * Models a leaf report node that holds an alert count and a time value, and both are required. It
 * is filled from SAX attributes or from a DOM element, checked by validate, and written out as a
 * DOM element or as UTF-8 XML text. Its setters check isReadonly before assigning.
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

public class TsNumberOfAlert extends ConfigObject{

  private static final long serialVersionUID = 1L;
  /**
   * Both start null; validate, initByAttributes and importFromElement each treat a missing one as
   * an error.
   */
  private Integer numberOfAlert; // attribute
  private Long time; // attribute

  public  TsNumberOfAlert() { 
	  super(); 
	  // No child group is registered here, and placeSonObject below ignores every nested object.
	  this.nameSpace = "report";
  } 
  
  public String getObjectTypeName()   {
	  return "TsNumberOfAlert"; 
  }
  public Integer getNumberOfAlert()  {
    return numberOfAlert;
  }
  

  public void setNumberOfAlert(Integer value){
	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    	numberOfAlert=value;
   }
    public Long getTime()  {
    return time;
  }
  

  public void setTime(Long value){
	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    	time=value;
   }
  
	
  public int getObjectType() { return 131156; }
  
  /**
   * Checks NumberOfAlert before Time, so when both are missing the message names NumberOfAlert.
   */
  public void validate() throws ValidationException  {
      if(numberOfAlert==null){
        throw new ValidationException("TsNumberOfAlert/NumberOfAlert: attribute is required!");
      }
      if(time==null){
        throw new ValidationException("TsNumberOfAlert/Time: attribute is required!");
      }
  }
  public void placeSonObject(AbstractSchema sonObject)  throws org.xml.sax.SAXException  {
  }
	      
    public void putTextContent(String tContent)  throws SAXException  {
	    
    }

  /**
   * Both attributes are required, and a missing value or one that does not parse raises
   * ValidationException, which the outer catch wraps in SAXException. NumberOfAlert must fit an
   * int, so 3000000000 fails there, while Time is parsed as a Long and accepts it. Fields are
   * assigned directly, bypassing the setters' readonly check.
   */
  public void initByAttributes(Attributes attris)  throws SAXException  {
	try {
		String value = attris.getValue("NumberOfAlert");
		if(value==null) {
			throw new ValidationException("TsNumberOfAlert/NumberOfAlert: attribute is required!");
		} else{
			try{ numberOfAlert =Integer.valueOf(value);
	     	} catch(RuntimeException re) {
		        throw new ValidationException("TsNumberOfAlert/NumberOfAlert: invalid attribute value:"+value+"! "+re.getMessage());
	     	} catch(Exception e) {
		        throw new ValidationException("TsNumberOfAlert/NumberOfAlert: invalid attribute value:"+value+"! "+e.getMessage());
	    	}
       }
	      
		value = attris.getValue("Time");
		if(value==null) {
			throw new ValidationException("TsNumberOfAlert/Time: attribute is required!");
		} else{
			try{ time =Long.valueOf(value);
	     	} catch(RuntimeException re) {
		        throw new ValidationException("TsNumberOfAlert/Time: invalid attribute value:"+value+"! "+re.getMessage());
	     	} catch(Exception e) {
		        throw new ValidationException("TsNumberOfAlert/Time: invalid attribute value:"+value+"! "+e.getMessage());
	    	}
       }
	      
     } catch(RuntimeException re) {
        throw new SAXException(re);
     } catch(Exception e) {
        throw new SAXException(e);
    }
  }


	/**
	 * Only freezes this object; there are no child accessors here, so unlike TsHiStatusArray
	 * nothing is passed down.
	 */
	public void setReadonly(){
    	super.setReadonly();
    
    }
  
	public void checkIntegrity()  throws SAXException{
		
	}

	/**
	 * Rejects elements with any other name, then applies the same required-attribute and parse
	 * rules as initByAttributes. NumberOfAlert is stored before Time is checked, so a bad Time
	 * leaves the newly parsed count in place.
	 */
	public void importFromElement(Element element)  throws ValidationException {
	      if(!"TsNumberOfAlert".equals(element.getNodeName())) {
	         throw new ValidationException("TsNumberOfAlert: can't import element("+element.getNodeName()+")!");
	      }
	      
	      String value = XMLHelper.getAttribute(element,"NumberOfAlert");
	      if(value==null) {
	         throw new ValidationException("TsNumberOfAlert/NumberOfAlert: attribute is required!");
	      }else{
	      	try { numberOfAlert =Integer.valueOf(value); }
	      	catch(RuntimeException re) {
	         	throw new ValidationException("TsNumberOfAlert/NumberOfAlert: invalid attribute value:"+value+"! "+re.getMessage());
	      	} catch(Exception ex) {
	         	throw new ValidationException("TsNumberOfAlert/NumberOfAlert: invalid attribute value:"+value+"! "+ex.getMessage());
	      	}
       }
	      
	      value = XMLHelper.getAttribute(element,"Time");
	      if(value==null) {
	         throw new ValidationException("TsNumberOfAlert/Time: attribute is required!");
	      }else{
	      	try { time =Long.valueOf(value); }
	      	catch(RuntimeException re) {
	         	throw new ValidationException("TsNumberOfAlert/Time: invalid attribute value:"+value+"! "+re.getMessage());
	      	} catch(Exception ex) {
	         	throw new ValidationException("TsNumberOfAlert/Time: invalid attribute value:"+value+"! "+ex.getMessage());
	      	}
       }
	      
	}
	
	/**
	 * Validates first, so both attributes are always written; the child loop appends whatever
	 * getChildren returns.
	 */
	public  Element exportToElement(Document doc) throws ValidationException {
		validate();
	
		
		Element element = doc.createElement("TsNumberOfAlert");
		
		if (numberOfAlert != null) {
		    element.setAttribute("NumberOfAlert",numberOfAlert.toString());
		}
		if (time != null) {
		    element.setAttribute("Time",time.toString());
		}
		  
		Vector<?> v = this.getChildren();
		for(int i=0; i<v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating)  throws ValidationException {

		try {
			// Example: a count of 4 and a time of 1000 with no children write <TsNumberOfAlert
			// NumberOfAlert="4" Time="1000" NameSpace="report"/>, with the trim removing the
			// trailing space before />.
			validate();
			StringBuffer strAttrs = new StringBuffer("<TsNumberOfAlert ");
			
			if (numberOfAlert != null) {
				strAttrs.append("NumberOfAlert=\"" + numberOfAlert.toString() + "\" ");
			}
		      
			if (time != null) {
		 		strAttrs.append("Time=\"" + time.toString() + "\" ");
			}
		      
			if(nameSpace!=null && nameSpace.trim().length()>0) {
				strAttrs.append("NameSpace=\""+nameSpace+"\" ");
			}
 
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// Any children switch the output to an open tag, then their own XML, then an explicit
			// closing tag.
			if( cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;

			for(int i=0; i<v.size(); i++){
				Transportable t = (Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
		
		}

		
		if(!closed) {
			os_for_xml_generating.write("/>".getBytes("UTF-8"));
		} else {
			os_for_xml_generating.write("</TsNumberOfAlert>".getBytes("UTF-8"));
		}
		} catch(IOException ioe) {
			// IO failures surface as ValidationException carrying only the IO message.
			throw new ValidationException(ioe.getMessage());
		}
	}

}
