/*
 * Holds one date criterion: an enable flag, a comparison operator, a required date value, an
 * optional time value and a time-zone flag. It is filled from SAX attributes through
 * initByAttributes or from a DOM element through importFromElement. It is written back out either
 * as a DOM element or as raw UTF-8 XML bytes on a stream. Setters refuse changes once the object
 * is readonly and mark it dirty. The operator is kept as an Integer code and turned to or from its
 * name only at the XML boundary. validate gates both export paths.
 */
package com.ralrora.scm.hi.library;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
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

public class AswSignatureDateCriteria extends ConfigObject {
	
	/**
	 * Operator codes stored in dateOperator; getDateOperatorValue and setDateOperatorValue map 0
	 * to 3 to and from the names EQUAL, NOT_EQUAL, LESS_THAN and GREATER_THAN, which are the forms
	 * written to XML.
	 */
	public final static Integer  EQUAL = 0;
	public final static Integer  NOT_EQUAL = 1;
	public final static Integer  LESS_THAN = 2;
	public final static Integer  GREATER_THAN = 3;
	private static final long serialVersionUID = 1L;
	
	//Attributes
	private Boolean  enable;
	/**
	 * One of the four codes above, or null until set; validate requires it.
	 */
	private Integer  dateOperator;
	/**
	 * Required by validate; parsed with Long.valueOf on import.
	 */
	private Long  dateValue;
	/**
	 * Optional; when null, no TimeValue attribute is written.
	 */
	private Long  timeValue;
	/**
	 * Read as true only for the attribute text "1"; any other present value gives false.
	 */
	private Boolean  hasTimeZone;
	
	public AswSignatureDateCriteria() {
		this(true);
	}
	
	/**
	 * The no-argument constructor passes true; the namespace is set to "hi" whether or not init
	 * runs.
	 */
	public AswSignatureDateCriteria(boolean needInit) {
		nameSpace = "hi";
		if (needInit)
		      init();
    }
		
	public String getObjectTypeName()
	{
	  return "AswSignatureDateCriteria";
	}

	public Boolean getOptEnable(){
		return enable;
	}
	
	public void setOptEnable(Boolean value){
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");		
		}
		setDirty();
		enable = value;
	}
	public Integer getDateOperator(){
		return dateOperator;
	}
	/**
	 * Maps the stored code to its name, for example 2 gives "LESS_THAN". It returns null when
	 * unset and throws for any code outside 0 to 3.
	 */
	public String getDateOperatorValue() throws ValidationException{
		if (dateOperator == null) {
		  return null;
		}
		
		String  s = null;
		switch (dateOperator.intValue())
	    {
		  case 0: 
		    s = "EQUAL"; break;
		  case 1: 
		    s = "NOT_EQUAL"; break;
		  case 2: 
		    s = "LESS_THAN"; break;
		  case 3: 
		    s = "GREATER_THAN"; break;
		  default: 
		    throw new ValidationException("AswSignatureDateCriteria/DateOperator: invalid attribute value:" + this.dateOperator.intValue() + "!");
		}
		return s;
	}
	
	/**
	 * No range check here; a code outside 0 to 3 only fails later in getDateOperatorValue, which
	 * both export paths call.
	 */
	public void setDateOperator(Integer value)
	{
	  if (isReadonly()) {
	    throw new Error("The schema object is got by readonly, can't be changed!");
	  }
	  setDirty();
	  this.dateOperator = value;
	}
	
	/**
	 * Matching is exact and case-sensitive, so "equal", an empty string or null all throw
	 * ValidationException.
	 */
	public void setDateOperatorValue(String value)
	  throws ValidationException
	{
	  if (isReadonly()) {
	    throw new Error("The schema object is got by readonly, can't be changed!");
	  }
	  if ("EQUAL".equals(value))
	  {
	    this.dateOperator = EQUAL;
	  }
	  else if ("NOT_EQUAL".equals(value))
	  {
	    this.dateOperator = NOT_EQUAL;
	  }
	  else if ("LESS_THAN".equals(value))
	  {
	    this.dateOperator = LESS_THAN;
	  }
	  else if ("GREATER_THAN".equals(value))
	  {
	    this.dateOperator = GREATER_THAN;
	  }
	  else
	  {
	    throw new ValidationException("AswSignatureDateCriteria/DateOperator: invalid attribute value:" + value + "!");
	  }
	}
	
	public Long getDateValue(){
		return dateValue;
	}
	
	public void setDateValue(Long value){
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");		
		}
		setDirty();
		dateValue = value;
	}
	public Long getOptTimeValue(){
		return timeValue;
	}
	
	public void setOptTimeValue(Long value){
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");		
		}
		setDirty();
		timeValue = value;
	}
	public Boolean getOptHasTimeZone(){
		return hasTimeZone;
	}
	
	public void setOptHasTimeZone(Boolean value){
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		hasTimeZone = value;
	}
	
	public int getObjectType(){
		return 65587;
	}
	
	/**
	 * Only the two required attributes are checked; exportToElement and doSerialize call this
	 * first, so an object missing either one cannot be written.
	 */
	public void validate() throws ValidationException{
		  if (dateOperator == null) {
			    throw new ValidationException("AswSignatureDateCriteria/DateOperator: attribute is required!");
		  }
		  if (dateValue == null) {
			    throw new ValidationException("AswSignatureDateCriteria/DateValue: attribute is required!");
		  }
	}
	
	/**
	 * Only ObsoleteItem children are kept; any other child object passed here is ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject)
			throws SAXException {
		if (sonObject instanceof ObsoleteItem) {		
			addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		}
	}
	
	public void putTextContent(String tContent)
		throws SAXException{
	}
	
	/**
	 * Reads attributes in a fixed order, and the first problem stops the rest. Problems include a
	 * missing DateOperator or DateValue, an unknown operator name or a non-numeric number. Each is
	 * wrapped into a SAXException by the outer catch. Fields are assigned directly, except the
	 * operator, which goes through setDateOperatorValue.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try {
			String  value = attris.getValue("Enable");
		    if (value != null)
		    {
		      // Only "1" means true; "0", "true" or "yes" all give false.
		      enable = "1".equals(value) ? true : false;
		    }
		    value = attris.getValue("DateOperator");
		    if (value == null) {
		    	throw new ValidationException("AswSignatureDateCriteria/DateOperator: attribute is required!");
		    }
		    setDateOperatorValue(value);
		    
		    value = attris.getValue("DateValue");
		    if (value == null){
		    	throw new ValidationException("AswSignatureDateCriteria/DateValue: attribute is required!");
		    }
		    try {
		    	// Long.valueOf rejects text such as "12a" or an empty string; the resulting
		    	// ValidationException is then wrapped as a SAXException below.
		    	dateValue = Long.valueOf(value);
		    }
		    catch(RuntimeException e) {
		    	throw new ValidationException("AswSignatureDateCriteria/DateValue: invalid attribute value:" + value + "! " + e.getMessage());
		    } catch (Exception e) {
		    	throw new ValidationException("AswSignatureDateCriteria/DateValue: invalid attribute value:" + value + "! " + e.getMessage());
		    }
		    
		    value = attris.getValue("TimeValue");
		    if (value != null)
		    {
		      try
		      {
		        timeValue = Long.valueOf(value);
		      }
		      catch(RuntimeException e) {
		    	 throw new ValidationException("AswSignatureDateCriteria/TimeValue: invalid attribute value:" + value + "! " + e.getMessage());
		      } catch (Exception e) {
		    	 throw new ValidationException("AswSignatureDateCriteria/TimeValue: invalid attribute value:" + value + "! " + e.getMessage());
		      }
		    }
		    
		    value = attris.getValue("HasTimeZone");
		    if (value != null)
		    {
		      hasTimeZone = "1".equals(value) ? true : false;
		    }
		    // The base class reads its own attributes after this class's ones have been taken.
		    readElement(attris);
		    
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	  
	  /**
	   * Passes readonly on to every obsolete item, so they can't be changed through this object
	   * either.
	   */
	  public void setReadonly()
	  {
	    super.setReadonly();
	    for (int i = 0; i < getObsoleteItemCount(); i++) {
	      ObsoleteItem o = getObsoleteItem(i);
	      o.setReadonly();
	    }
	  }
	  
	  public void checkIntegrity()
	    throws SAXException
	  {
	  }
	  
	  /**
	   * Applies the same attribute rules as initByAttributes, but errors stay ValidationException.
	   * The element name must be exactly AswSignatureDateCriteria.
	   */
	  public void importFromElement(Element element)
	    throws ValidationException
	  {
	    if (!"AswSignatureDateCriteria".equals(element.getNodeName())) {
	      throw new ValidationException("AswSignatureDateCriteria: can't import element(" + element.getNodeName() + ")!");
	    }
	    String  value = XMLHelper.getAttribute(element, "Enable");
	    if (value != null)
	    {
	      enable = "1".equals(value) ? true : false;
	    }
	    value = XMLHelper.getAttribute(element, "DateOperator");
	    if (value == null) {
	      throw new ValidationException("AswSignatureDateCriteria/DateOperator: attribute is required!");
	    }
	    setDateOperatorValue(value);
	    
	    value = XMLHelper.getAttribute(element, "DateValue");
	    if (value == null) {
	      throw new ValidationException("AswSignatureDateCriteria/DateValue: attribute is required!");
	    }
	    try
	    {
	      this.dateValue = Long.valueOf(value);
	    }
	    catch (RuntimeException e)
	    {
	      throw new ValidationException("AswSignatureDateCriteria/DateValue: invalid attribute value:" + value + "! " + e.getMessage());
	    }
	    catch (Exception e)
	    {
	      throw new ValidationException("AswSignatureDateCriteria/DateValue: invalid attribute value:" + value + "! " + e.getMessage());
	    }
	    value = XMLHelper.getAttribute(element, "TimeValue");
	    if (value != null) {
	      try
	      {
	        this.timeValue = Long.valueOf(value);
	      }
	      catch (Exception e)
	      {
	        throw new ValidationException("AswSignatureDateCriteria/TimeValue: invalid attribute value:" + value + "! " + e.getMessage());
	      }
	    }
	    value = XMLHelper.getAttribute(element, "HasTimeZone");
	    if (value != null) {
	      this.hasTimeZone = ("1".equals(value) ? true : false);
	    }
	    // Each ObsoleteItem child element must carry DeletedI; DeletedT is optional and must parse
	    // as a long when present.
	    ArrayList<Element>  obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
	    for (int i = 0; i < obsoleteItems.size(); i++)
	    {
	      Element e = obsoleteItems.get(i);
	      value = XMLHelper.getAttribute(e, "DeletedI");
	      if (value == null) {
	        throw new ValidationException("AswSignatureDateCriteria/ObsoleteItem/DeletedI: element is require!");
	      }
	      ObsoleteItem obItem = new ObsoleteItem(value);
	      value = XMLHelper.getAttribute(e, "DeletedT");
	      if (value != null) {
	        try
	        {
	          obItem.setDeletedT(Long.parseLong(value));
	        }
	        catch (Exception ex)
	        {
	          throw new ValidationException("AswSignatureDateCriteria/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
	        }
	      }
	      addObsoleteItem(obItem);
	    }
	    readElement(element);
	    // Marks the object as changed after a successful import.
	    setClean(false);
	  }
	  
	  /**
	   * Writes only non-null attributes, with booleans as "1" or "0". Child objects are appended
	   * first and obsolete items after them. validate runs first, so a missing operator or date
	   * value throws before any element is built.
	   */
	  public Element exportToElement(Document doc)
	    throws ValidationException
	  {
	    validate();
	    Element  element = doc.createElement("AswSignatureDateCriteria");
	    if (this.enable != null) {
	      element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
	    }
	    if (this.dateOperator != null) {
	      element.setAttribute("DateOperator", getDateOperatorValue());
	    }
	    if (this.dateValue != null) {
	      element.setAttribute("DateValue", this.dateValue.toString());
	    }
	    if (this.timeValue != null) {
	      element.setAttribute("TimeValue", this.timeValue.toString());
	    }
	    if (this.hasTimeZone != null) {
	      element.setAttribute("HasTimeZone", this.hasTimeZone.booleanValue() ? "1" : "0");
	    }
	    Vector<?>  v = getChildren();
	    for (int i = 0; i < v.size(); i++)
	    {
	      Transportable t = (Transportable)v.get(i);
	      element.appendChild(t.exportToElement(doc));
	    }
	    for (int i = 0; i < getObsoleteItemCount(); i++)
	    {
	      ObsoleteItem o = getObsoleteItem(i);
	      Element e = doc.createElement("ObsoleteItem");
	      e.setAttribute("DeletedI", o.getDeletedI());
	      // A DeletedT of -1 is treated as having no deletion time, so the attribute is left out.
	      if (o.getDeletedT() != -1L) {
	        e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
	      }
	      element.appendChild(e);
	    }
	    // The base class adds its own data after all children are in place.
	    updateElement(element);
	    
	    return element;
	  }
	  
	  /**
	   * Same output as the two-argument form, without the Metadata element.
	   */
	  public void doSerialize(OutputStream os_for_xml_generating)
	    throws ValidationException
	  {
	    doSerialize(os_for_xml_generating, false);
	  }
	  
	  /**
	   * Builds the start tag in a buffer, trims the trailing space and writes it as UTF-8 without
	   * ending it. How the element is closed depends on whether any content follows.
	   */
	  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
	    throws ValidationException
	  {
	    try
	    {
	      validate();
	      
	      StringBuffer  strAttrs = new StringBuffer("<AswSignatureDateCriteria ");
	      if (this.enable != null) {
	        strAttrs.append("Enable=").append(this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
	      }
	      if (this.dateOperator != null) {
	        strAttrs.append("DateOperator=\"").append(getDateOperatorValue()).append("\" ");
	      }
	      if (this.dateValue != null) {
	        strAttrs.append("DateValue=\"").append(this.dateValue.toString()).append("\" ");
	      }
	      if (this.timeValue != null) {
	        strAttrs.append("TimeValue=\"").append(this.timeValue.toString()).append("\" ");
	      }
	      if (this.hasTimeZone != null) {
	        strAttrs.append("HasTimeZone=").append(this.hasTimeZone.booleanValue() ? "\"1\" " : "\"0\" ");
	      }
	      // NameSpace is written only here, and a blank or whitespace-only namespace is skipped.
	      if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
	        strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
	      }
	      // The four base-class values _i, _t, _d and _v are always written.
	      strAttrs.append("_i=\"").append(getI()).append("\" ");
	      strAttrs.append("_t=\"").append(getT()).append("\" ");
	      strAttrs.append("_d=\"").append(getD()).append("\" ");
	      strAttrs.append("_v=\"").append(getV()).append("\" ");
	      
	      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	      
	      // Records whether the start tag has been ended. If it has, the element ends with a full
	      // end tag; otherwise it self-closes. For example, with no children, no obsolete items
	      // and no metadata, the output is one self-closing element.
	      boolean  closed = false;
	      Vector<?>  v = getChildren();
	      int cNum = v.size();
	      int  oNum = getObsoleteItemCount();
	      if ((cNum > 0) || (oNum > 0))
	      {
	        // Ends the start tag only when there are children or obsolete items to write inside
	        // it.
	        os_for_xml_generating.write(62);
	        closed = true;
	        for (int i = 0; i < v.size(); i++)
	        {
	          Transportable t = (Transportable)v.get(i);
	          t.doSerialize(os_for_xml_generating);
	        }
	        for (int i = 0; i < getObsoleteItemCount(); i++)
	        {
	          ObsoleteItem o = getObsoleteItem(i);
	          o.doSerialize(os_for_xml_generating);
	        }
	      }
	      // A Metadata element is written only when requested and available. It forces the start
	      // tag to end even if there are no children.
	      if (appendMetadata)
	      {
	        MetadataAttributes metadata = getMetadataAttributes();
	        if (metadata != null)
	        {
	          if (!closed)
	          {
	            os_for_xml_generating.write(62);
	            closed = true;
	          }
	          StringBuffer  metaStr = new StringBuffer("<Metadata ChechSum=\"");
	          metaStr.append(metadata.getChecksum()).append("\"");
	          if (metadata.getOwner() != null) {
	            metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
	          }
	          metaStr.append("/>");
	          os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
	        }
	      }
	      // The end form must match how the start tag was left: self-closing when nothing was
	      // written inside, full end tag otherwise.
	      if (!closed) {
	        os_for_xml_generating.write("/>".getBytes("UTF-8"));
	      } else {
	        os_for_xml_generating.write("</AswSignatureDateCriteria>".getBytes("UTF-8"));
	      }
	    }
	    catch (IOException e)
	    {
	      // Stream write failures surface as ValidationException carrying the IOException message.
	      throw new ValidationException(e.getMessage());
	    }
	  }
}
