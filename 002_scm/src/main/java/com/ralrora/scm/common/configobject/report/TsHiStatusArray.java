/*
 * Models a report config node that holds a target type code, an optional target value, optional
 * start, end and time-scale longs, and an ordered list of TsHiStatus children. It is filled either
 * from SAX attributes plus placeSonObject calls, or from a DOM element through importFromElement.
 * It is written out either as a DOM element or as UTF-8 XML text through doSerialize. The setters
 * and add methods check isReadonly first, and setReadonly passes the flag down to each child. Both
 * output paths call validate first, so TargetType must be set before export.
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

public class TsHiStatusArray extends ConfigObject{

  private static final long serialVersionUID = 1L;
  /**
   * Integer codes for TargetType; getTargetTypeValue and setTargetTypeValue map 0 to 3 to and from
   * the names ALL, GROUP, SUBNET and OS.
   */
  public static final Integer ALL = Integer.valueOf(0);
  public static final Integer GROUP = Integer.valueOf(1);
  public static final Integer SUBNET = Integer.valueOf(2);
  public static final Integer OS = Integer.valueOf(3);
  /**
   * Null until set; validate rejects null, so this is the one attribute that export requires.
   */
  private Integer targetType = null; // attribute
  /**
   * Optional attributes: each stays null, and is left out of the output, unless an input or a
   * setter supplies it.
   */
  private String targetValue; // attribute
  private Long startTime; // attribute
  private Long endTime; // attribute
  private Long timeScale; // attribute

  public  TsHiStatusArray() { 
	  super(); 
	  this.nameSpace = "report";
      // Registers the child group under key 131160, which every TsHiStatus accessor below reads;
      // the bounds 0 and Integer.MAX_VALUE are passed to ChildGroup as given.
      children.put(Integer.valueOf(131160), new ChildGroup(0, Integer.MAX_VALUE));
  } 
  
  public String getObjectTypeName()   {
	  return "TsHiStatusArray"; 
  }
  public Integer getTargetType() { return targetType; }
  
  /**
   * Turns the stored code into its XML name, e.g. code 1 gives GROUP. setTargetType does not check
   * the range, so a code such as 7 is stored without complaint and only fails here, which means it
   * fails at export time.
   */
  public String getTargetTypeValue() throws ValidationException {
	if(targetType==null) return null;
	String s = null;
	switch (targetType.intValue()) {
		case (0):
			s ="ALL";
			break;
		case (1):
			s ="GROUP";
			break;
		case (2):
			s ="SUBNET";
			break;
		case (3):
			s ="OS";
			break;
		default:
			throw new ValidationException("TsHiStatusArray/TargetType: invalid attribute value:"+targetType+"!");
	}
	return s;
  }
  
  /**
   * Stores any Integer, including null or an unknown code; validate and getTargetTypeValue check
   * it later.
   */
  public void setTargetType(Integer value){
	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    targetType=value;
  }
  
  /**
   * Matches names exactly and case-sensitively, so "all" or null throws ValidationException and
   * leaves targetType unchanged.
   */
  public void setTargetTypeValue(String value) throws ValidationException{
	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	if("ALL".equals(value)){
		targetType = ALL;
	} else if("GROUP".equals(value)){
		targetType = GROUP;
	} else if("SUBNET".equals(value)){
		targetType = SUBNET;
	} else if("OS".equals(value)){
		targetType = OS;
	} else  throw new ValidationException("TsHiStatusArray/" + "TargetType: invalid attribute value:"+value+"!");
  }
    public String getOptTargetValue() { return targetValue; }
  

    public void setOptTargetValue(String value){
	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    	targetValue=value;
    }

    public Long getOptStartTime() { return startTime; }
  

    public void setOptStartTime(Long value){
	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    	startTime=value;
    }

    public Long getOptEndTime() { return endTime; }
  

    public void setOptEndTime(Long value){
	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    	endTime=value;
    }

    public Long getOptTimeScale() { return timeScale; }
  

    public void setOptTimeScale(Long value){
	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    	timeScale=value;
    }

	
  
   /**
    * Appends at the end through addChild; the overload below inserts at a given index instead.
    */
   public void addTsHiStatus(TsHiStatus value){
	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    	addChild(value);
    }
	
		
   public void addTsHiStatus(int index, TsHiStatus value)  { 
	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    	addChild(index, value);
    }
	
		
    /**
     * Builds a fresh Vector on each call by casting each member of the 131160 group, so adding to
     * or removing from the returned Vector does not change this object's children.
     */
    public Vector<TsHiStatus> getTsHiStatus()  {
		Vector<TsHiStatus> v = new Vector<TsHiStatus>();
        ChildGroup childGroup = children.get(Integer.valueOf(131160));
        
		for(Transportable o : childGroup) {
			v.add((TsHiStatus)o);
		}
		
        return v;
    }
 	
    public int getTsHiStatusCount()  { 
		ChildGroup childGroup = children.get(Integer.valueOf(131160)); 
		return childGroup.size();
	}
  
    public TsHiStatus getTsHiStatus(int index)  { 
		ChildGroup childGroup = children.get(Integer.valueOf(131160));
		return (TsHiStatus)childGroup.get(index);
	}
	  
 	public void setTsHiStatus(int index, TsHiStatus value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index,value);
	}
	
	public void removeTsHiStatus(TsHiStatus value){
		removeChild(value);
	}
	
  public int getObjectType() { return 131159; }
  
  /**
   * Checks only that TargetType is set; the optional attributes and the child count are not
   * checked, and an unknown code passes here but fails in getTargetTypeValue.
   */
  public void validate() throws ValidationException  {
	if(targetType==null){
		throw new ValidationException("TsHiStatusArray/TargetType: attribute is required!");
	}
  }
  /**
   * Called while parsing with each nested object. A TsHiStatus is appended, and runtime or checked
   * failures are rethrown as SAXException; any other son type is ignored.
   */
  public void placeSonObject(AbstractSchema sonObject)  throws org.xml.sax.SAXException  {
	         
	if (sonObject instanceof TsHiStatus) {
	    try { 
			addTsHiStatus((TsHiStatus)sonObject);
		} catch(RuntimeException re) {
	    	throw new SAXException(re);
		} catch(Exception e) {
	    	throw new SAXException(e);
		}
		return;
	}
	
  }
	      
    public void putTextContent(String tContent)  throws SAXException  {
	    
    }

  /**
   * TargetType is required and must be a known name, while the other four attributes are optional.
   * A Long that fails to parse, such as StartTime="12ab", becomes a ValidationException that names
   * the attribute, and the outer catch then wraps it in SAXException for the parser. Optional
   * values are assigned to the fields directly, without the readonly check that the setters make.
   */
  public void initByAttributes(Attributes attris)  throws SAXException  {
	try {
		String value = attris.getValue("TargetType");
		if(value==null) {
			throw new ValidationException("TsHiStatusArray/TargetType: attribute is required!");
		} else this.setTargetTypeValue(value);
	      
		value = attris.getValue("TargetValue");
    	if(value!=null) {
        	targetValue=value;
        }
			      
		value = attris.getValue("StartTime");
    	if(value!=null){
			try{ startTime =Long.valueOf(value);
	     	} catch(RuntimeException re) {
		        throw new ValidationException("TsHiStatusArray/StartTime: invalid attribute value:"+value+"! "+re.getMessage());
	     	} catch(Exception e) {
		        throw new ValidationException("TsHiStatusArray/StartTime: invalid attribute value:"+value+"! "+e.getMessage());
	    	}
        }
			      
		value = attris.getValue("EndTime");
    	if(value!=null){
			try{ endTime =Long.valueOf(value);
	     	} catch(RuntimeException re) {
		        throw new ValidationException("TsHiStatusArray/EndTime: invalid attribute value:"+value+"! "+re.getMessage());
	     	} catch(Exception e) {
		        throw new ValidationException("TsHiStatusArray/EndTime: invalid attribute value:"+value+"! "+e.getMessage());
	    	}
        }
			      
		value = attris.getValue("TimeScale");
    	if(value!=null){
			try{ timeScale =Long.valueOf(value);
	     	} catch(RuntimeException re) {
		        throw new ValidationException("TsHiStatusArray/TimeScale: invalid attribute value:"+value+"! "+re.getMessage());
	     	} catch(Exception e) {
		        throw new ValidationException("TsHiStatusArray/TimeScale: invalid attribute value:"+value+"! "+e.getMessage());
	    	}
        }
			      
     } catch(RuntimeException re) {
        throw new SAXException(re);
     } catch(Exception e) {
        throw new SAXException(e);
    }
  }


	/**
	 * Freezes this object first, then each TsHiStatus child in index order, so the children are
	 * frozen along with their parent.
	 */
	public void setReadonly(){
    	super.setReadonly();
		int objCnt = this.getTsHiStatusCount();
		for(int i=0; i<objCnt; i++){
			TsHiStatus obj =  getTsHiStatus(i);
			obj.setReadonly();
		}
    }
  
	public void checkIntegrity()  throws SAXException{
		
	}

	/**
	 * Rejects any element not named TsHiStatusArray, then reads the same attributes under the same
	 * required and optional rules as initByAttributes. It then imports each TsHiStatus child
	 * element into a new TsHiStatus and appends it in document order. Because it appends,
	 * importing into an object that already has children adds to them rather than replacing them.
	 */
	public void importFromElement(Element element)  throws ValidationException {
	      if(!"TsHiStatusArray".equals(element.getNodeName())) {
	         throw new ValidationException("TsHiStatusArray: can't import element("+element.getNodeName()+")!");
	      }
	      
	      String value = XMLHelper.getAttribute(element,"TargetType");
	      if(value==null) {
	         throw new ValidationException("TsHiStatusArray/TargetType: attribute is required!");
		  } else this.setTargetTypeValue(value);
	      
	      value = XMLHelper.getAttribute(element,"TargetValue");
       if(value!=null)
      {
         targetValue=value;
      }
	      
	      value = XMLHelper.getAttribute(element,"StartTime");
       if(value!=null)
      {
         try { startTime =Long.valueOf(value); }
         catch(Exception e) {
            throw new ValidationException("TsHiStatusArray/StartTime: invalid attribute value:"+value+"! "+e.getMessage());
         }
      }
	      
	      value = XMLHelper.getAttribute(element,"EndTime");
       if(value!=null)
      {
         try { endTime =Long.valueOf(value); }
         catch(Exception e) {
            throw new ValidationException("TsHiStatusArray/EndTime: invalid attribute value:"+value+"! "+e.getMessage());
         }
      }
	      
	      value = XMLHelper.getAttribute(element,"TimeScale");
       if(value!=null)
      {
         try { timeScale =Long.valueOf(value); }
         catch(Exception e) {
            throw new ValidationException("TsHiStatusArray/TimeScale: invalid attribute value:"+value+"! "+e.getMessage());
         }
      }
	      
	      ArrayList<Element> v = null;
        v = XMLHelper.getChildElementByName(element,"TsHiStatus");
          for(int i=0;i<v.size();i++){
           TsHiStatus tsHiStatusObj = new TsHiStatus();
           tsHiStatusObj.importFromElement(v.get(i));
           this.addTsHiStatus(tsHiStatusObj);
        }
	      
	}
	
	/**
	 * Validates first, so a missing or unknown TargetType throws before any element is built. Null
	 * optional attributes are left off, and each child exports into the same Document and is
	 * appended in getChildren order.
	 */
	public  Element exportToElement(Document doc) throws ValidationException {
		validate();
		 
		Element element = doc.createElement("TsHiStatusArray");
		
		if (targetType != null) {
			element.setAttribute("TargetType",getTargetTypeValue());
		}
		
		if (targetValue != null) {
		    element.setAttribute("TargetValue",targetValue);
		}
		if (startTime != null) {
		    element.setAttribute("StartTime",startTime.toString());
		}
		if (endTime != null) {
		    element.setAttribute("EndTime",endTime.toString());
		}
		if (timeScale != null) {
		    element.setAttribute("TimeScale",timeScale.toString());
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
			validate();
			// Builds the start tag with a space after each attribute; the trim below drops the
			// last space so the tag can end with > or />. For GROUP, StartTime 5 and no children
			// the output is <TsHiStatusArray TargetType="GROUP" StartTime="5"
			// NameSpace="report"/>.
			StringBuffer strAttrs = new StringBuffer("<TsHiStatusArray ");
			
			if (targetType != null) {
				 strAttrs.append("TargetType=\"" + getTargetTypeValue() + "\" ");
			}
		      
			if (targetValue != null) {
		 		// Only TargetValue goes through checkXMLContent; the other values are numbers or
		 		// fixed names.
		 		strAttrs.append("TargetValue=\"" + AbstractSchema.checkXMLContent(targetValue) + "\" ");
			}
		      
			if (startTime != null) {
		 		strAttrs.append("StartTime=\"" + startTime.toString() + "\" ");
			}
		      
			if (endTime != null) {
		 		strAttrs.append("EndTime=\"" + endTime.toString() + "\" ");
			}
		      
			if (timeScale != null) {
		 		strAttrs.append("TimeScale=\"" + timeScale.toString() + "\" ");
			}
		      
			if(nameSpace!=null && nameSpace.trim().length()>0) {
				strAttrs.append("NameSpace=\""+nameSpace+"\" ");
			}
 
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// With children, the start tag is closed with > and each child writes its own XML;
			// with none, the tag is written as self-closing below.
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
			os_for_xml_generating.write("</TsHiStatusArray>".getBytes("UTF-8"));
		}
		} catch(IOException ioe) {
			throw new ValidationException(ioe.getMessage());
		}
	}

}
