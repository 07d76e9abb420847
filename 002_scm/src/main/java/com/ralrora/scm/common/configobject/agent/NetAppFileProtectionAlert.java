package com.ralrora.scm.common.configobject.agent;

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

/**
 * This class implements the 'NetAppFileProtectionAlert' Element object.
 */
public class NetAppFileProtectionAlert extends AbstractSchema { //Element
	private static final long serialVersionUID = 1L;
	/** Enable flag, Default value is 1. true for 1 while false for 0*/
	private Boolean enable;	
	/** ActionGroupName.ActionGroupName, String, Required */
	private String actionGroupName;	
    /**
     * Contruct a 'NetAppFileProtectionAlert' object with empty value for all attributes 
     */
     public NetAppFileProtectionAlert() {
     	super(); 
     	nameSpace = "agent";
     }
  /**
   *  Get current class's element name (tag name)  in xml.
   *  @return Can't be null
   */
  public String  getObjectTypeName() {
  	return "NetAppFileProtectionAlert";
  }

	 /**
	  * This is the value meant when enable is null. Exports then leave Enable out rather than
	  * write this default.
	  */
	 public Boolean getDefEnable() {
	 	return Boolean.TRUE;
	 }
	 
	 public Boolean getOptEnable() {
	 	return enable;
	 }
	 
	 /**
	  * Enable flag. Default value is 1. Make sure the input value will not be "null"
	  *@param value Enable flag
	  */
	 public void setOptEnable(Boolean value) {
	 	if (this.isReadonly()) {
	 			throw new Error("The schema object is got by readonly, can't be changed!");
	 	}
	 	enable = value;
	 }
	 
	 /**
	  * Get value of ActionGroupName
	  *@return Value of attribute 'ActionGroupName'
	  */
	 public String getActionGroupName() {
	 	return actionGroupName;
	 }
		
	 /**
	  * Set ActionGroupName value. Make sure the input value will not be "null"
	  *@param value  ActionGroupName to be set
	  */
	 public void setActionGroupName(String value) {
	 	if (this.isReadonly()) {
	 			throw new Error("The schema object is got by readonly, can't be changed!");
	 	} 
	 	actionGroupName = value;
	 }


    

  /**
   *  Get current class's ID (in integer) for class management.
   *  @return Can't be 0
   */
  public int getObjectType() {
    return 328007;
  }


 
  
  /**
   * Validation check for current object: ActionGroupName is required.
   */
 public void validate() throws ValidationException {
 	// Export and serialize call this first, so an object without ActionGroupName is never written.
 	if (this.actionGroupName == null)
			 throw new ValidationException("NetAppFileProtectionAlert/ActionGroupName: attribute is required!");
  }



  /**
   *  This method is used for parsing process.
   */
  public void placeSonObject( AbstractSchema sonObject) throws SAXException {
  }// method finished.


  /**
   *  This method is used for parsing process to put content of Element Body into Schema Object's container.
   */
  public void putTextContent(String tContent) throws SAXException {
  }


	/**
	 *  This method is used for parsing process.
	 */
	public void initByAttributes( Attributes attris) throws SAXException {
		try{
			String value;
		 value=attris.getValue("Enable");
		 if (value!=null) {
		 	 // Only "1" is true; any other value, including "true", is false.
		 	 enable=Boolean.valueOf("1".equals(value));
		 }
		 	value=attris.getValue("ActionGroupName");
		 // Thrown inside the try, so callers receive it wrapped in a SAXException.
		 if (value==null) {
				throw new ValidationException("NetAppFileProtectionAlert/ActionGroupName: attribute is required!");
		 }
		 actionGroupName=value;
		}catch(RuntimeException e) {
		  throw new SAXException(e);
		}catch(Exception e) {
		  throw new SAXException(e);
		}
	}// method finished.


  /** 
   *  Set readonly flag for current schema object(and related objects) to block future update. 
   *  After the method, any changes on current object will throw an Error
   */
  public void setReadonly() {
  	super.setReadonly();
  }

  /**
   * Check some extra integrity, which may cause SAXException.
   */
  public void checkIntegrity() throws SAXException {

  }




  /**
   *  Import from a DOM element to current Schema object. 
   */
  public void importFromElement(Element element) throws ValidationException {
	    String value;

		if ( !("NetAppFileProtectionAlert".equals(element.getNodeName()))) {
					throw new ValidationException("NetAppFileProtectionAlert: can't import element("+ element.getNodeName() + ")!");
		}
	  // Enable is assigned before ActionGroupName is checked, so a failed import may still have
	  // changed enable.
	  value=XMLHelper.getAttribute(element,"Enable");
	  if (value!=null) {
	  	 enable=Boolean.valueOf("1".equals(value));
	  }
	  // The required attribute is checked only here and in validate(); the setter accepts null.
	  value= XMLHelper.getAttribute(element,"ActionGroupName");
	  if (value==null) {
					throw new ValidationException("NetAppFileProtectionAlert/ActionGroupName: attribute is required!");
	  }
	  actionGroupName= value;
	 	//here, the parse is finished.
  }

  /**
   *  Export current Schema object to corresponding DOM element under current doc.
   */
  public Element exportToElement(Document doc) throws ValidationException {
	    Element element;
	    
	    this.validate();
	    
  	element=doc.createElement("NetAppFileProtectionAlert");
	    
	  if ( enable!=null) {
	  	element.setAttribute("Enable",enable.booleanValue()?"1":"0");
	  } 
	  if ( actionGroupName!=null) {
	  	element.setAttribute("ActionGroupName",actionGroupName);
	  }  
	  //children
  		Vector v=this.getChildren();
	    for(int i=0;i<v.size();i++) {
	 		     Transportable t=(Transportable)v.get(i);
	 		     element.appendChild(t.exportToElement(doc));
	  }
	  return element;
  }


  /**
   *  Serialize current object; validate() is called first.
   *  @param os_for_xml_generating output stream for xml generating. Use UTF-8 encoding
   */  
  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
	  try {
			this.validate();
			//Now create the head element start subelement.
	 	  StringBuffer strAttrs = new StringBuffer("<NetAppFileProtectionAlert ");
	   		 if (enable!=null) {
	     				strAttrs.append("Enable=").append(enable.booleanValue()?"\"1\" ":"\"0\" ");
	   		 }      
	 		 if (actionGroupName!=null) {
	  				// The group name passes through checkXMLContent, but NameSpace is appended as
	  				// it is.
	  				strAttrs.append("ActionGroupName=\"").append(AbstractSchema.checkXMLContent(actionGroupName)).append("\" ");
	 		 }  
	   		 
	   		if(nameSpace != null && nameSpace.trim().length() > 0)
	   			strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");   
	   				
		    // trim() removes the space after the last attribute before the tag is closed.
		    os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		   
	    //Now export the son objects(if exists) to xml.
		   boolean closed = false;
		   	   
	    		Vector v=this.getChildren();
		  	  int cNum = v.size();
		  	  // With no children the tag self-closes as <NetAppFileProtectionAlert .../>.
		  	  // Otherwise the end tag follows the children.
		  	  if(cNum > 0 ) {
		  	  	os_for_xml_generating.write('>');
		  	  	closed = true;
		  	  	for(int i=0;i<v.size();i++) {
		  		     Transportable t=(Transportable)v.get(i);
		  		     t.doSerialize(os_for_xml_generating);
		  	  	}
		  	  }
	  	   //Now to end the element
	  	    if(!closed)
	  	    	os_for_xml_generating.write("/>".getBytes("UTF-8"));
	  	    else
	  	    	os_for_xml_generating.write("</NetAppFileProtectionAlert>".getBytes("UTF-8"));
	  	}catch(IOException e) {
	       // Only the message of the I/O failure is kept.
	       throw new ValidationException(e.getMessage());
	  	}
  		return;
  }


	
}//class definition finished.
