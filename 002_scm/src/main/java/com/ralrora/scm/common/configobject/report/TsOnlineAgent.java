/*
 * Holds one sample of online-agent counts: how many agents are online, how many agents there are
 * in total, and a timestamp, with no child elements. It converts that sample between Java fields
 * and XML. Values come in through the setters, through initByAttributes while a SAX parser builds
 * the tree, or through importFromElement from a DOM element. They go out through exportToElement
 * or doSerialize, and both call validate first, so an object missing any of the three values is
 * never written. Once setReadonly has run, every setter throws instead of changing state.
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

/** 
 * <p> 
 * 
 * This class is responsible for encapsulating the number of agents whose status is online as well as the total agents 
 * at a certain point in time.</p> 
 *
 */ 
public class TsOnlineAgent extends ConfigObject {  
	private static final long serialVersionUID = 1L; 
	
	 
  /**
   * All three fields are required by validate. They stay null until a setter, initByAttributes or
   * importFromElement assigns them.
   */
  private Integer numberOfOnlineAgents; 
  private Integer totalAgents; 
  private Long time; 

  


	// constructor
	public TsOnlineAgent()
	{ 
		super(); 
	  // doSerialize writes this value out as a NameSpace attribute, but exportToElement does not
	  // add it to the DOM element.
	  nameSpace = "report";
	} 

  // Derived from ConfigObject
  public String getObjectTypeName() {
  	return "TsOnlineAgent";
  }
	

  public Integer getNumberOfOnlineAgents()
  { 
    return numberOfOnlineAgents; 
  } 

  public void setNumberOfOnlineAgents(Integer value) 
  { 
  	// The read-only guard throws java.lang.Error, which is not an Exception subclass, so callers
  	// that catch Exception will not intercept it.
  	if( this.isReadonly() ) 
    throw new Error("The schema object is got by readonly, can't be changed!"); 
    
    numberOfOnlineAgents = value; 
  } 


  public Integer getTotalAgents()
  { 
    return totalAgents; 
  } 

  public void setTotalAgents(Integer value) 
  { 
  	if( this.isReadonly() ) 
    throw new Error("The schema object is got by readonly, can't be changed!"); 
    
    totalAgents = value; 
  } 


  public Long getTime()
  { 
    return time; 
  } 

  public void setTime(Long value) 
  { 
  	if( this.isReadonly() ) 
    throw new Error("The schema object is got by readonly, can't be changed!"); 
    
    time = value; 
  } 


  /**
   * return object type id of this object
   * 
   * @return integer, object type number 
   */
  public int getObjectType()
  {
  	return 131162;
  }

  /**
   * validate the integrity of object itself
   */
  public void validate()  throws ValidationException
  {
  	// check integrity of attributes
  	
    if (numberOfOnlineAgents==null) 
      throw new ValidationException("TsOnlineAgent/NumberOfOnlineAgents: attribute is required!"); 
    // The checks run in a fixed order, so only the first missing attribute is reported; with all
    // three null, the message names NumberOfOnlineAgents.
    if (totalAgents==null) 
      throw new ValidationException("TsOnlineAgent/TotalAgents: attribute is required!"); 
    if (time==null) 
      throw new ValidationException("TsOnlineAgent/Time: attribute is required!"); 
  }

  /**
   * build the specified object dependent on the given son object
   * 
   * @param sonObject AbstractSchema
   * @throws SAXException
   */
 public void placeSonObject(AbstractSchema sonObject) throws SAXException {
  	// No child type is accepted, so any son object the parser hands over is silently dropped.
  	return; 
  }
  
  /** 
   * to process the text content of the element if existed
   * 
   * @throws SAXException 
   */ 
  public void putTextContent(String tContent) throws SAXException {} 

  /** 
   * to process and initialise itself by attributes
   * 
   * @param attris Attributes 
   * @throws SAXException 
   */ 
  public void initByAttributes(Attributes attris) throws SAXException 
  { 
    try { 
    	String value;
      
      // Attributes are read in order, and a missing or bad one throws at once. Fields parsed
      // before the failure keep their new values; for example, a valid NumberOfOnlineAgents with
      // no TotalAgents leaves numberOfOnlineAgents set.
      value = attris.getValue("NumberOfOnlineAgents"); 
      if (value==null) {
        throw new ValidationException("TsOnlineAgent/NumberOfOnlineAgents: attribute is required!"); 
      } 
      else { 
        try {
          // Integer.valueOf accepts an optional sign and digits only. "12 " (trailing space) or
          // "3000000000" (beyond int range) throws NumberFormatException, which is reported as an
          // invalid attribute value together with the text.
          this.numberOfOnlineAgents = Integer.valueOf(value); 
        } 
        catch (RuntimeException e) 
        { 
          throw new ValidationException("TsOnlineAgent/NumberOfOnlineAgents: invalid attribute value:"+value+"! "+e.getMessage()); 
        } 
        catch (Exception e) 
        { 
          throw new ValidationException("TsOnlineAgent/NumberOfOnlineAgents: invalid attribute value:"+value+"! "+e.getMessage()); 
        } 
      } 
      value = attris.getValue("TotalAgents"); 
      if (value==null) {
        throw new ValidationException("TsOnlineAgent/TotalAgents: attribute is required!"); 
      } 
      else { 
        try {
          this.totalAgents = Integer.valueOf(value); 
        } 
        catch (RuntimeException e) 
        { 
          throw new ValidationException("TsOnlineAgent/TotalAgents: invalid attribute value:"+value+"! "+e.getMessage()); 
        } 
        catch (Exception e) 
        { 
          throw new ValidationException("TsOnlineAgent/TotalAgents: invalid attribute value:"+value+"! "+e.getMessage()); 
        } 
      } 
      value = attris.getValue("Time"); 
      if (value==null) {
        throw new ValidationException("TsOnlineAgent/Time: attribute is required!"); 
      } 
      else { 
        try {
          // Time is parsed as a Long, so values up to 9223372036854775807 are accepted, unlike the
          // two Integer counts.
          this.time = Long.valueOf(value); 
        } 
        catch (RuntimeException e) 
        { 
          throw new ValidationException("TsOnlineAgent/Time: invalid attribute value:"+value+"! "+e.getMessage()); 
        } 
        catch (Exception e) 
        { 
          throw new ValidationException("TsOnlineAgent/Time: invalid attribute value:"+value+"! "+e.getMessage()); 
        } 
      } 
    } 
    catch (RuntimeException e) 
    {
      // The SAX callback may only throw SAXException, so both the ValidationException thrown above
      // and any runtime failure are wrapped here, keeping the original as the cause.
      throw new SAXException(e); 
    } 
    catch (Exception e)
    { 
      throw new SAXException(e); 
    } 
 } 
  /**
   * set the object associated with this ChildObject to be readonly
   * 
   */
  public void setReadonly()
  { 
  	// With no children to cascade to, only this object's own flag is set.
  	super.setReadonly(); 
    
  } 

  /**
   * check the integrity; nothing to check for this object
   * 
   * @throws SAXException
   */
  public void checkIntegrity() throws SAXException
  { 
  	
  } 

  /**
   * Import object from XML Element object
   * 
   * @param Element, the element to parse 
   */
  public void importFromElement(Element element) throws ValidationException {
  	String value;
  	
    // getNodeName returns the qualified name, so an element written with a prefix, such as one
    // with "report:" in front, does not match and is rejected.
    if (!"TsOnlineAgent".equals(element.getNodeName())) 
      throw new ValidationException("TsOnlineAgent: can't import element("+element.getNodeName()+")!"); 
    
    // The parsing mirrors initByAttributes but reads through XMLHelper, and child elements of the
    // given element are not imported.
    value = XMLHelper.getAttribute(element, "NumberOfOnlineAgents");
    if (value==null) 
      throw new ValidationException("TsOnlineAgent/NumberOfOnlineAgents: attribute is required!"); 
    else { 
      try {
          this.numberOfOnlineAgents = Integer.valueOf(value); 
        } 
        catch (RuntimeException e) 
        { 
          throw new ValidationException("TsOnlineAgent/NumberOfOnlineAgents: invalid attribute value:"+value+"! "+e.getMessage()); 
        } 
        catch (Exception e) 
        { 
          throw new ValidationException("TsOnlineAgent/NumberOfOnlineAgents: invalid attribute value:"+value+"! "+e.getMessage()); 
        } 
    } 
    
    value = XMLHelper.getAttribute(element, "TotalAgents");
    if (value==null) 
      throw new ValidationException("TsOnlineAgent/TotalAgents: attribute is required!"); 
    else { 
      try {
          this.totalAgents = Integer.valueOf(value); 
        } 
        catch (RuntimeException e) 
        { 
          throw new ValidationException("TsOnlineAgent/TotalAgents: invalid attribute value:"+value+"! "+e.getMessage()); 
        } 
        catch (Exception e) 
        { 
          throw new ValidationException("TsOnlineAgent/TotalAgents: invalid attribute value:"+value+"! "+e.getMessage()); 
        } 
    } 
    
    value = XMLHelper.getAttribute(element, "Time");
    if (value==null) 
      throw new ValidationException("TsOnlineAgent/Time: attribute is required!"); 
    else { 
      try {
          this.time = Long.valueOf(value); 
        } 
        catch (RuntimeException e) 
        { 
          throw new ValidationException("TsOnlineAgent/Time: invalid attribute value:"+value+"! "+e.getMessage()); 
        } 
        catch (Exception e) 
        { 
          throw new ValidationException("TsOnlineAgent/Time: invalid attribute value:"+value+"! "+e.getMessage()); 
        } 
    } 

  }

  /**
   * Export object to XML Element object
   * 
   * @param Document, the document that the exported Element will belong to
   * @return Element 
   * 
   * @exception ValidationException - a standard one
   */
  public Element exportToElement(Document doc) throws ValidationException
  {
    validate();

    Element element =  doc.createElement("TsOnlineAgent"); 
	Transportable t;
		
    // validate has already thrown if any value is null, so each of these attributes is always set
    // on the element.
    if (this.numberOfOnlineAgents!=null)
      element.setAttribute("NumberOfOnlineAgents", this.numberOfOnlineAgents.toString());

    if (this.totalAgents!=null)
      element.setAttribute("TotalAgents", this.totalAgents.toString());

    if (this.time!=null)
      element.setAttribute("Time", this.time.toString());

    // The constructor registers no child group and placeSonObject drops son objects, so this loop
    // normally has nothing to export.
    Vector<?> v = this.getChildren();
    for(int i = 0; i < v.size(); i++)
	{
		t = (Transportable)v.get(i);
    	element.appendChild(t.exportToElement(doc));
	}
    
    return element;
  }

  /**
   * serialize the object to the given OutputStream 
   * 
   * @param os_for_xml_generating OutputStream 
   * 
   * @exception ValidationException - a standard one
   */
  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
  {
  	try {
	  validate();

	  Transportable t;
	  boolean closed = false;

	  // Builds the start tag with a trailing space after each attribute, which is trimmed before
	  // writing. For example, 3 online, 10 total and time 1000 give <TsOnlineAgent
	  // NumberOfOnlineAgents="3" TotalAgents="10" Time="1000" NameSpace="report" followed by "/>".
	  StringBuffer strAttrs = new StringBuffer("<TsOnlineAgent ");
		
	  if (numberOfOnlineAgents!=null) 
	  {
	    strAttrs.append("NumberOfOnlineAgents=\"").append(this.numberOfOnlineAgents.toString()).append("\" ");
	  }

	  if (totalAgents!=null) 
	  {
	    strAttrs.append("TotalAgents=\"").append(this.totalAgents.toString()).append("\" ");
	  }

	  if (time!=null) 
	  {
	    strAttrs.append("Time=\"").append(this.time.toString()).append("\" ");
	  }

	  if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
	  {
	  	strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
	  }
	  
	  // write out it and children
	  os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

	  Vector<?> v = this.getChildren();
	  int cNum = v.size();
	  // Byte 62 is '>'. The start tag is closed this way only when children follow; otherwise it
	  // is left open for the self-closing "/>".
	  if( cNum > 0 ) 
	  {
	    // close the attributes first
	    os_for_xml_generating.write(62);
	    closed = true;
	
	    for(int i = 0; i < v.size(); i++)
	    {
		  t = (Transportable)v.get(i);

		  t.doSerialize(os_for_xml_generating);
		}
	  }
	  
	  // closed records which form was chosen, so the element ends either as an empty tag or with a
	  // matching end tag after the children.
	  if( ! closed )
	    os_for_xml_generating.write("/>".getBytes("UTF-8")); // close it 
	  else
	    os_for_xml_generating.write("</TsOnlineAgent>".getBytes("UTF-8")); // close it 
  	}
  	catch( IOException e )
    {
    	// Only the IOException message is carried into the ValidationException; the exception
    	// itself is not attached as a cause.
    	throw new ValidationException(e.getMessage());
    }
  }
}
