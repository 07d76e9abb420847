/*
 * Holds three required attributes of a Schedule element in the rpc namespace, two integers and one
 * string, and converts them between SAX attributes, DOM elements and a UTF-8 byte stream.
 * initByAttributes and importFromElement read RandomizeTime, StartTime and Duration in that order
 * and reject an absent attribute or a non-integer number. exportToElement and doSerialize call
 * validate first, so they write only when all three fields are set. StartTime is kept as text and
 * never parsed here, and children held by the AbstractSchema base are nested inside the element by
 * both writers.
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

public class Schedule extends AbstractSchema {
	private static final long serialVersionUID = 1L;

    /**
     * Filled by Integer.valueOf when loaded from XML; startTime, by contrast, is stored exactly as
     * read.
     */
    private Integer randomizeTime;

    private String startTime;

    private Integer duration;

    public Schedule() {
		// Emitted by doSerialize as a NameSpace attribute when non-blank; exportToElement does not
		// write it.
		nameSpace = "rpc";
    }

    /**
     * 取Schema对象名
     */
    public String getObjectTypeName() {
        return "Schedule";
    }

  public Integer getRandomizeTime() {
      return randomizeTime;
  }
  
  /**
   * Throws an Error once the base class reports the object read-only; the loaders assign fields
   * directly and do not pass through these setters.
   */
  public void setRandomizeTime(Integer value) {
      if (isReadonly()) {
      	throw new Error("The schema object is got by readonly, can't be changed!");
      }
      randomizeTime = value;
  }

  public String getStartTime() {
      return startTime;
  }
  
  public void setStartTime(String value) {
      if (isReadonly()) {
      	throw new Error("The schema object is got by readonly, can't be changed!");
      }
      startTime = value;
  }

  public Integer getDuration() {
      return duration;
  }
  
  public void setDuration(Integer value) {
      if (isReadonly()) {
      	throw new Error("The schema object is got by readonly, can't be changed!");
      }
      duration = value;
  }
  public int getObjectType() {
		return 262233;
  }

	/**
	 * Fields are checked in declaration order and only the first null one is reported, so with all
	 * three unset the message names RandomizeTime.
	 */
	public void validate() throws ValidationException {
	  if (randomizeTime == null) {
	    throw new ValidationException("Schedule/RandomizeTime: attribute is required!");
	  }
	  if (startTime == null) {
	    throw new ValidationException("Schedule/StartTime: attribute is required!");
	  }
	  if (duration == null) {
	    throw new ValidationException("Schedule/Duration: attribute is required!");
	  }
	}

	/**
	 * 下级对象的内容都载入完成后,向本对象报告一个子对象已载入完成
	 * @param sonObject 子对象
	 * @throws SAXException
	 */
	public void placeSonObject(AbstractSchema sonObject)
			throws SAXException {
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#putTextContent(java.lang.String)
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * 根据XML文档中的Schema Attribute对本对象赋值
	 * @param attris 属性集合
	 * @throws SAXException
	 */
	public void initByAttributes(Attributes attris)
			throws SAXException {
    // Every exception raised in this block, including each ValidationException below, is rethrown
    // wrapped in a SAXException so the SAX parse stops with the cause attached.
    try {

	    String value;
	    value = attris.getValue( "RandomizeTime");
	    if (value == null) {
	    	throw new ValidationException("Schedule/RandomizeTime: attribute is required!");
	    }
	    try {
	    	// "30" becomes 30, while "30s" or an empty string throws NumberFormatException,
	    	// reported with the raw text.
	    	randomizeTime = Integer.valueOf(value);
	    }
	    catch(RuntimeException e) {
	    	throw new ValidationException("Schedule/RandomizeTime: invalid attribute value:" + value + "! " + e.getMessage());
	    }
	    catch(Exception e) {
	    	throw new ValidationException("Schedule/RandomizeTime: invalid attribute value:" + value + "! " + e.getMessage());
	    }

	    // Each attribute is stored as soon as it passes, so if Duration is missing, randomizeTime
	    // and startTime already hold the new values when the exception leaves.
	    value = attris.getValue( "StartTime");
	    if (value == null) {
	    	throw new ValidationException("Schedule/StartTime: attribute is required!");
	    }
	    // No format check is made; an empty string is accepted because only null counts as
	    // missing.
	    startTime = value;

	    value = attris.getValue( "Duration");
	    if (value == null) {
	    	throw new ValidationException("Schedule/Duration: attribute is required!");
	    }
	    try {
	    	duration = Integer.valueOf(value);
	    }
	    catch(RuntimeException e) {
	    	throw new ValidationException("Schedule/Duration: invalid attribute value:" + value + "! " + e.getMessage());
	    }
	    catch(Exception e) {
	    	throw new ValidationException("Schedule/Duration: invalid attribute value:" + value + "! " + e.getMessage());
	    }

    }
    catch (RuntimeException e) {
    	throw new SAXException(e);
    }
    catch (Exception e) {
    	throw new SAXException(e);
    }
	}

	public void setReadonly() {
		super.setReadonly();
    }

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element)
			throws ValidationException {
		// The case-sensitive name check runs before any field is touched, so an element named
		// otherwise leaves all three fields unchanged.
		if (!"Schedule".equals(element.getNodeName())) {
			throw new ValidationException("Schedule: can't import element(" + element.getNodeName() + ")!");
		}

	  String value;
	  // A null from XMLHelper.getAttribute is treated as an absent attribute and fails the load.
	  value = XMLHelper.getAttribute(element, "RandomizeTime");
	  if (value == null) {
	  	throw new ValidationException("Schedule/RandomizeTime: attribute is required!");
		}

	  try {
	  	randomizeTime = Integer.valueOf(value);
        }
	  catch(RuntimeException e) {
	    throw new ValidationException("Schedule/RandomizeTime: invalid attribute value:" + value + "! " + e.getMessage());
	  }
	  catch(Exception e) {
	    throw new ValidationException("Schedule/RandomizeTime: invalid attribute value:" + value + "! " + e.getMessage());
	  }

	  value = XMLHelper.getAttribute(element, "StartTime");
	  if (value == null) {
	  	throw new ValidationException("Schedule/StartTime: attribute is required!");
		}

    // Kept verbatim, as in initByAttributes.
    startTime = value;

	  value = XMLHelper.getAttribute(element, "Duration");
	  if (value == null) {
	  	throw new ValidationException("Schedule/Duration: attribute is required!");
		}

	  try {
	  	duration = Integer.valueOf(value);
        }
	  catch(RuntimeException e) {
	    throw new ValidationException("Schedule/Duration: invalid attribute value:" + value + "! " + e.getMessage());
	  }
	  catch(Exception e) {
	    throw new ValidationException("Schedule/Duration: invalid attribute value:" + value + "! " + e.getMessage());
	  }
	}

	public Element exportToElement(Document doc)
			throws ValidationException {
	    // Throws for the first null field before any element is created in doc.
	    validate();
		Element element = doc.createElement("Schedule");

		if (randomizeTime != null)
		element.setAttribute("RandomizeTime", randomizeTime.toString());
		if (startTime != null)
		element.setAttribute("StartTime", startTime);
		if (duration != null)
		element.setAttribute("Duration", duration.toString());
		/** 将子对象纳入Element */
		Vector v = getChildren();
		// Each child must implement Transportable or the cast throws; children are appended in
		// Vector order after the attributes.
		for(int i = 0 ; i < v.size() ; i ++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
    }

	public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException {
		try {
			validate();
	        // StartTime is the only value passed through AbstractSchema.checkXMLContent; the
	        // integers are written with toString, which yields only digits and an optional minus
	        // sign.
	        StringBuffer strAttrs = new StringBuffer("<Schedule ");
	        if (randomizeTime != null)
	        strAttrs.append("RandomizeTime=\"").append(randomizeTime.toString()).append("\" ");
	        if (startTime != null)
	        strAttrs.append("StartTime=\"").append(AbstractSchema.checkXMLContent(startTime)).append("\" ");
	        if (duration != null)
	        strAttrs.append("Duration=\"").append(duration.toString()).append("\" ");
		    
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      		}

			// The trim drops the trailing space left by the last appended attribute before the
			// bytes are written as UTF-8.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			/** 将子对象纳入Element */
			Vector v = getChildren();
			// With children the start tag ends in > and a matching </Schedule> follows them; with
			// none the element closes itself with />.
			if(v.size() > 0) {
				os_for_xml_generating.write('>');
				closed = true;
			}

					for(int i = 0 ; i < v.size() ; i ++) {
			Transportable t = (Transportable)v.get(i);
			t.doSerialize(os_for_xml_generating);
			}

			if(!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else {
				os_for_xml_generating.write("</Schedule>".getBytes("UTF-8"));
			}
		}
		catch (IOException e) {
			// Stream and encoding failures surface as ValidationException carrying only the
			// IOException message.
			throw new ValidationException(e.getMessage());
		}
    }
}
