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

/** 
 * <p> 
 * 
 * This class is responsible for encapsulating the number of enforcer 
 * clients with a given event type over an optional time range, 
 * holding TsNumberOfEnforcerClient items as children.</p> 
 *
 */ 
public class TsNumberOfEnforcerClients extends ConfigObject {  
	private static final long serialVersionUID = 1L; 
	 
	/**
	 * These codes are what eventType stores. getEventTypeValue and setEventTypeValue map each one
	 * to its name, so adding a code needs a case in both.
	 */
	public static final Integer AUTHENTICATED = 0,    REJECTED = 1, DISCONNECTED = 2, PASSED = 3, 
                            		  FAILED = 4;
     
  private Integer eventType; 
  private Long startTime; 
  private Long endTime; 
  private Long timeScale; 

  


	// constructor
	public TsNumberOfEnforcerClients()
	{ 
		// The single child group is keyed 131168 and allows zero to Integer.MAX_VALUE children.
		// Every accessor below looks it up by the same key, so the key must change everywhere
		// together.
		super(); 
	  nameSpace = "report";
	  // child group for TsNumberOfEnforcerClient items
	  children.put(131168, new ChildGroup(0, Integer.MAX_VALUE)); 
	} 

  // Derived from ConfigObject
  public String getObjectTypeName() {
  	return "TsNumberOfEnforcerClients";
  }
	

  public Integer getEventType()
  { 
    return eventType; 
  } 

 /**
	* @return String, exception could throw back if objectData corrupted
	*/
  public String getEventTypeValue() throws ValidationException
  { 
    if (eventType==null) return null;  
    
    String s = null; 
    
    // Any code outside 0 to 4 fails here. setEventType accepts any Integer without a range check,
    // so such a value only surfaces when exportToElement or doSerialize call this method.
    switch (eventType.intValue()) { 
      case 0:  s = "AUTHENTICATED"; break; 
      case 1:  s = "REJECTED"; break; 
      case 2:  s = "DISCONNECTED"; break; 
      case 3:  s = "PASSED"; break; 
      case 4:  s = "FAILED"; break; 
      default: 
        throw new ValidationException("TsNumberOfEnforcerClients/EventType: invalid attribute value:"+eventType.intValue()+"!"); 
    } 
    return s; 
  } 

  public void setEventType(Integer value) 
  { 
  	// Once setReadonly has run, every mutator throws Error rather than ValidationException, so
  	// callers expecting the checked exception will not catch it.
  	if( this.isReadonly() ) 
    throw new Error("The schema object is got by readonly, can't be changed!"); 
    
    eventType = value; 
  } 

 /** 
	* @param value String, expect in ("AUTHENTICATED", "REJECTED", "DISCONNECTED", "PASSED", "FAILED"), exception could throw back
	*/ 
  public void setEventTypeValue(String value) throws ValidationException
  { 
  	if( this.isReadonly() ) 
    throw new Error("The schema object is got by readonly, can't be changed!"); 
    
    // Matching is exact and case-sensitive. A null or "passed" throws and leaves eventType
    // unchanged.
    if ("AUTHENTICATED".equals(value)) {
      eventType = AUTHENTICATED;            
    } 
    else if ("REJECTED".equals(value)) {
      eventType = REJECTED;            
    } 
    else if ("DISCONNECTED".equals(value)) {
      eventType = DISCONNECTED;            
    } 
    else if ("PASSED".equals(value)) {
      eventType = PASSED;            
    } 
    else if ("FAILED".equals(value)) {
      eventType = FAILED;            
    } 
    else
        throw new ValidationException("TsNumberOfEnforcerClients/EventType: invalid attribute value:"+value+"!"); 
    
  } 


  /** 
	* @return Long, null if not configed.
	*/ 
  public Long getOptStartTime()
  { 
    return startTime ;
  } 

 /** 
	* @param value Long 
	*/ 
  public void setOptStartTime(Long value) 
  { 
  	if( this.isReadonly() ) 
    throw new Error("The schema object is got by readonly, can't be changed!"); 
    
    startTime = value; 
  } 


  /** 
	* @return Long, null if not configed.
	*/ 
  public Long getOptEndTime()
  { 
    return endTime ;
  } 

 /** 
	* @param value Long 
	*/ 
  public void setOptEndTime(Long value) 
  { 
  	if( this.isReadonly() ) 
    throw new Error("The schema object is got by readonly, can't be changed!"); 
    
    endTime = value; 
  } 


  /** 
	* @return Long, null if not configed.
	*/ 
  public Long getOptTimeScale()
  { 
    return timeScale ;
  } 

 /** 
	* @param value Long 
	*/ 
  public void setOptTimeScale(Long value) 
  { 
  	if( this.isReadonly() ) 
    throw new Error("The schema object is got by readonly, can't be changed!"); 
    
    timeScale = value; 
  } 


	/**
	 * @param value TsNumberOfEnforcerClient
	 */
  public void addTsNumberOfEnforcerClient(TsNumberOfEnforcerClient value)
  {  
  	if( this.isReadonly() ) 
    throw new Error("The schema object is got by readonly, can't be changed!"); 
    
    this.addChild(value); 
  } 


	/**
	 * @param index int
	 * @param value TsNumberOfEnforcerClient
	 */
  public void addTsNumberOfEnforcerClient(int index, TsNumberOfEnforcerClient value)
  {  
  	if( this.isReadonly() ) 
    throw new Error("The schema object is got by readonly, can't be changed!"); 
    
    this.addChild(index,value); 
  } 


	/**
	 * @return Vector(Poco) TypeOfPoco is TsNumberOfEnforcerClient
	 */
  public Vector<TsNumberOfEnforcerClient> getTsNumberOfEnforcerClient()
  {  
  	Vector<TsNumberOfEnforcerClient> v = new Vector<TsNumberOfEnforcerClient>(); 
    
    // Builds a new Vector on each call, so changing it does not change the children. The cast
    // requires every child in the group to be a TsNumberOfEnforcerClient.
    for (Transportable child : this.children.get(131168)) v.add((TsNumberOfEnforcerClient)child);
		 
    return v; 
  } 

  public int getTsNumberOfEnforcerClientCount() {
  	ChildGroup childGroup = this.children.get(131168);
  	
  	return childGroup.size();
  }

	/**
	 * @param index int, the index, based on 0
	 * @return TsNumberOfEnforcerClient
	 */
  public TsNumberOfEnforcerClient getTsNumberOfEnforcerClient(int index)
  {  
  	ChildGroup childGroup  = this.children.get(131168);
  	
    return (TsNumberOfEnforcerClient) childGroup.get(index);
  } 


	/**
	 * @param index int, the index, based on 0
	 * @param value TsNumberOfEnforcerClient
	 */
  public void setTsNumberOfEnforcerClient(int index,TsNumberOfEnforcerClient value)
  {  
  	if( this.isReadonly() ) 
    throw new Error("The schema object is got by readonly, can't be changed!"); 
    
    this.setChild(index, value); 
  } 


	/**
	 * @param value TsNumberOfEnforcerClient 
	 */
  public void removeTsNumberOfEnforcerClient(TsNumberOfEnforcerClient value)
  {  
    this.removeChild(value); 
  } 

  /**
   * return object type of this object
   * 
   * @return integer, object type number 
   */
  public int getObjectType()
  {
  	// This type number is distinct from the child group key 131168.
  	return 131167;
  }

  /**
   * validate the integrity of object itself
   */
  public void validate()  throws ValidationException
  {
  	// check integrity of attributes
  	
    if (eventType==null) 
      throw new ValidationException("TsNumberOfEnforcerClients/EventType: attribute is required!"); 
  }

  /**
   * build the specified object dependent on the given son object
   * 
   * @param sonObject AbstractSchema
   * @throws SAXException
   */
 public void placeSonObject(AbstractSchema sonObject) throws SAXException {
  	// Son objects of any other type are ignored without error. Only exceptions are wrapped in
  	// SAXException; the Error thrown by a readonly object passes through unwrapped.
  	if( sonObject instanceof TsNumberOfEnforcerClient ) { 
      try {  
        addTsNumberOfEnforcerClient((TsNumberOfEnforcerClient)sonObject);
      } 
      catch (RuntimeException e) 
      { 
        throw new SAXException(e); 
      } 
      catch (Exception e) 
      { 
        throw new SAXException(e); 
      } 
    }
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
    // A failure on any attribute leaves the fields parsed before it already assigned. The fields
    // are set directly, bypassing the readonly check in the setters.
    try { 
    	String value;
      
      value = attris.getValue("EventType"); 
      if (value==null) {
        throw new ValidationException("TsNumberOfEnforcerClients/EventType: attribute is required!"); 
      } 
      else
        this.setEventTypeValue(value); 
      
      // A missing optional attribute leaves the field as it was rather than resetting it to null.
      // An object parsed twice therefore keeps earlier values.
      value = attris.getValue("StartTime"); 
      if (value==null) {
        // leave as null 
      } 
      else { 
        try {
          // Long.valueOf throws NumberFormatException for text such as "12a" or a number beyond
          // the long range. It is reported with the offending text.
          this.startTime = Long.valueOf(value); 
        } 
        catch (RuntimeException e) 
        { 
          throw new ValidationException("TsNumberOfEnforcerClients/StartTime: invalid attribute value:"+value+"! "+e.getMessage()); 
        } 
        catch (Exception e) 
        { 
          throw new ValidationException("TsNumberOfEnforcerClients/StartTime: invalid attribute value:"+value+"! "+e.getMessage()); 
        } 
      } 
      value = attris.getValue("EndTime"); 
      if (value==null) {
        // leave as null 
      } 
      else { 
        try {
          this.endTime = Long.valueOf(value); 
        } 
        catch (RuntimeException e) 
        { 
          throw new ValidationException("TsNumberOfEnforcerClients/EndTime: invalid attribute value:"+value+"! "+e.getMessage()); 
        } 
        catch (Exception e) 
        { 
          throw new ValidationException("TsNumberOfEnforcerClients/EndTime: invalid attribute value:"+value+"! "+e.getMessage()); 
        } 
      } 
      value = attris.getValue("TimeScale"); 
      if (value==null) {
        // leave as null 
      } 
      else { 
        try {
          this.timeScale = Long.valueOf(value); 
        } 
        catch (RuntimeException e) 
        { 
          throw new ValidationException("TsNumberOfEnforcerClients/TimeScale: invalid attribute value:"+value+"! "+e.getMessage()); 
        } 
        catch (Exception e) 
        { 
          throw new ValidationException("TsNumberOfEnforcerClients/TimeScale: invalid attribute value:"+value+"! "+e.getMessage()); 
        } 
      } 
    } 
    catch (RuntimeException e) 
    {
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
  	// Only children present at this moment are made readonly. One added later would have to be
  	// frozen separately, though adding fails once this object is readonly.
  	super.setReadonly();
  	int objCnt = 0;
  	int i;
  	
  	objCnt = getTsNumberOfEnforcerClientCount();
  	for(i = 0; i < objCnt; i++)
  	{
  		getTsNumberOfEnforcerClient(i).setReadonly();
  	}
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
  	
    // The node name must match exactly; a prefixed name such as report:TsNumberOfEnforcerClients
    // is refused.
    if (!"TsNumberOfEnforcerClients".equals(element.getNodeName())) 
      throw new ValidationException("TsNumberOfEnforcerClients: can't import element("+element.getNodeName()+")!"); 
    
    value = XMLHelper.getAttribute(element, "EventType");
    if (value==null) 
      throw new ValidationException("TsNumberOfEnforcerClients/EventType: attribute is required!"); 
    else
    {
      this.setEventTypeValue(value); 
    }
    
    value = XMLHelper.getAttribute(element, "StartTime");
    if (value==null) {
      // leave as null 
    } 
    else { 
    	try { 
          this.startTime = Long.valueOf(value);
        } 
        catch (Exception e) { 
          throw new ValidationException("TsNumberOfEnforcerClients/StartTime: invalid attribute value:"+value+"! "+e.getMessage()); 
        } 
    } 
    
    value = XMLHelper.getAttribute(element, "EndTime");
    if (value==null) {
      // leave as null 
    } 
    else { 
    	try { 
          this.endTime = Long.valueOf(value);
        } 
        catch (Exception e) { 
          throw new ValidationException("TsNumberOfEnforcerClients/EndTime: invalid attribute value:"+value+"! "+e.getMessage()); 
        } 
    } 
    
    value = XMLHelper.getAttribute(element, "TimeScale");
    if (value==null) {
      // leave as null 
    } 
    else { 
    	try { 
          this.timeScale = Long.valueOf(value);
        } 
        catch (Exception e) { 
          throw new ValidationException("TsNumberOfEnforcerClients/TimeScale: invalid attribute value:"+value+"! "+e.getMessage()); 
        } 
    } 

    // Children are imported in document order and appended after any already held; existing
    // children are not cleared. Each child is fully imported before it is added, so a failing
    // child leaves the earlier ones in place.
    ArrayList<Element> v = XMLHelper.getChildElementByName(element, "TsNumberOfEnforcerClient");
    
    for(int i = 0; i < v.size(); i++)
    {
       TsNumberOfEnforcerClient tsNumberOfEnforcerClientObj = new TsNumberOfEnforcerClient();
   	
       tsNumberOfEnforcerClientObj.importFromElement(v.get(i));
       
       addTsNumberOfEnforcerClient(tsNumberOfEnforcerClientObj);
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
    // Validating first means a missing EventType throws before any element is created.
    validate();

    Element element =  doc.createElement("TsNumberOfEnforcerClients"); 
	Transportable t;
		
    if (this.eventType!=null)
      element.setAttribute("EventType", this.getEventTypeValue()); 

    if (this.startTime!=null)
      element.setAttribute("StartTime", this.startTime.toString()); 

    if (this.endTime!=null)
      element.setAttribute("EndTime", this.endTime.toString()); 

    if (this.timeScale!=null)
      element.setAttribute("TimeScale", this.timeScale.toString()); 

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

	  // Values are written without XML escaping. The event names and decimal numbers contain no
	  // characters that need it.
	  StringBuffer strAttrs = new StringBuffer("<TsNumberOfEnforcerClients ");
		
	  if (eventType!=null) 
	  {
	    strAttrs.append("EventType=\"").append(this.getEventTypeValue()).append("\" ");
	  }

	  if (startTime!=null) 
	  {
	    strAttrs.append("StartTime=\"").append(this.startTime.toString()).append("\" ");
	  }

	  if (endTime!=null) 
	  {
	    strAttrs.append("EndTime=\"").append(this.endTime.toString()).append("\" ");
	  }

	  if (timeScale!=null) 
	  {
	    strAttrs.append("TimeScale=\"").append(this.timeScale.toString()).append("\" ");
	  }

	  // NameSpace is written only by doSerialize, not by exportToElement, so the two outputs
	  // differ by this attribute.
	  if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
	  {
	  	strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
	  }
	  
	  // write out it and children
	  os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

	  Vector<?> v = this.getChildren();
	  int cNum = v.size();
	  // With no children the start tag self-closes, e.g. <TsNumberOfEnforcerClients
	  // EventType="PASSED" NameSpace="report"/>. Otherwise byte 62 ('>') ends the start tag, each
	  // child writes itself, and the end tag follows. The trim drops the space after the last
	  // attribute.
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
	  
	  if( ! closed )
	    os_for_xml_generating.write("/>".getBytes("UTF-8")); // close it 
	  else
	    os_for_xml_generating.write("</TsNumberOfEnforcerClients>".getBytes("UTF-8")); // close it 
  	}
  	catch( IOException e )
    {
    	// Only the message survives the wrap. Bytes already written stay in the stream, so the
    	// output may end with a partial element.
    	throw new ValidationException(e.getMessage());
    }
  }
}
