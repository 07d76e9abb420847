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
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class implements the 'NetScanPassword' Element object.
 */
public class NetScanPassword extends AbstractSchema { //Element
	private static final long serialVersionUID = 1L;
	private Boolean locked;
	/** ApplyMode's values. ADMIN will be set as default*/
	public static final Integer ADMIN = Integer.valueOf(0);
	/**
	 * Only 0 and 1 have names. getOptApplyModeValue() rejects any other int.
	 */
	public static final Integer USER = Integer.valueOf(1);
	/** ApplyMode value.*/
	private Integer applyMode;
	/** content value.*/
	private String content;
    /**
     * Contruct a 'NetScanPassword' object with empty value for all attributes 
     */
     public NetScanPassword() {
     	super(); 
     	nameSpace = "agent";
     }
  /**
   *  Get current class's element name (tag name)  in xml.
   *  @return Can't be null
   */
  public String  getObjectTypeName() {
  	return "NetScanPassword";
  }

	 public Boolean getDeflocked() {
	 	return Boolean.FALSE;
	 }
	 
	 public Boolean getOptlocked() {
	 	return locked;
	 }
	 
	 public void setOptlocked(Boolean value) {
	 	if (this.isReadonly()) {
	 			throw new Error("The schema object is got by readonly, can't be changed!");
	 	}
	 	locked = value;
	 }
	 
	 public Integer getDefApplyMode() {
	 	// This is the value meant when applyMode is null. Exports leave ApplyMode out in that
	 	// case.
	 	return ADMIN;
	 }
	 
	 public Integer getOptApplyMode() {
	 	return applyMode;
	 }

        public String getOptApplyModeValue() throws ValidationException {
		if (applyMode==null)
			return null;
		String s = null;
		// Maps the stored int to its attribute name, e.g. 1 gives "USER".
		switch(applyMode.intValue()) {
			case 0: s="ADMIN";break;
			case 1: s="USER";break;
			default: throw new ValidationException("NetScanPassword/ApplyMode: invalid attribute value:" + applyMode.intValue() + "!");
		}
		return s;
	 }

	 public void setOptApplyMode(Integer value) {
	 	if (this.isReadonly()) {
	 			throw new Error("The schema object is got by readonly, can't be changed!");
	 	}
	 	// Any Integer is accepted here. A value other than 0 or 1 fails only later, when export or
	 	// serialize calls getOptApplyModeValue().
	 	applyMode = value;
	 }

       public void setOptApplyModeValue(String value) throws ValidationException {
	 	if (this.isReadonly()) {
	 			throw new Error("The schema object is got by readonly, can't be changed!");
	 	}
		// Names are case-sensitive, so "admin" throws. Null clears the mode.
		if (value==null) {
			applyMode = null;
		} else if ("ADMIN".equals(value)) {
				applyMode=ADMIN;
		}else if ("USER".equals(value)) {
				applyMode=USER;
		}else {
				throw new ValidationException("NetScanPassword/ApplyMode: invalid attribute value:" + value + "!");
		}
	 }
	 
	/**
	 *  Get the tex value in current Element's Body
	 *  @return return current content value. Return null if content is not set
	 */
	public String getOptContent() {
		return content;
	}
    
    /**
     * Set the content value of current object.
     * @param value The content value(text) to be set to current object.
     */
    public void setOptContent( String value) {
	 	if (this.isReadonly()) {
	 			throw new Error("The schema object is got by readonly, can't be changed!");
	 	}
 		content=value;
    }


  /**
   *  Get current class's ID (in integer) for class management.
   *  @return Can't be 0
   */
  public int getObjectType() {
    return 327814;
  }


 
  
  /**
   * Validation check for current object.
   */
 public void validate() throws ValidationException {

  } //method finished.



  /**
   *  This method is used for parsing process.
   */
  public void placeSonObject( AbstractSchema sonObject) throws SAXException {
  }// method finished.


  /**
   *  This method is used for parsing process to put content of Element Body into Schema Object's container.
   */
  public void putTextContent(String tContent) throws SAXException {
  	content=tContent; 
  }


	/**
	 *  This method is used for parsing process.
	 */
	public void initByAttributes( Attributes attris) throws SAXException {
		try{
			String value;
		 value=attris.getValue("locked");
		 if (value!=null) {
		 	 // Only the exact string "1" gives true.
		 	 locked=Boolean.valueOf("1".equals(value));
		 }
			value=attris.getValue("ApplyMode");
		 if (value!=null) {
			 // This goes through the setter, so an unknown name ends as a SAXException. On a
			 // readonly object the setter throws Error, which neither catch handles.
			 this.setOptApplyModeValue(value);
		 }
		 		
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
  		Node textNode;
	    String value;

		if ( !("NetScanPassword".equals(element.getNodeName()))) {
					throw new ValidationException("NetScanPassword: can't import element("+ element.getNodeName() + ")!");
		}
	  value=XMLHelper.getAttribute(element,"locked");
	  if (value!=null) {
	  	 locked=Boolean.valueOf("1".equals(value));
	  }
	 value= XMLHelper.getAttribute(element,"ApplyMode");
	 if (value!=null) {
		 // locked is already set when an invalid ApplyMode throws here.
		 this.setOptApplyModeValue(value);
	 }
	  textNode=XMLHelper.getTextNode(element);
	  // Without a text node, content keeps its earlier value.
	  if (textNode!=null) {
	  			content=textNode.getNodeValue();
	  }
	 	//here, the parse is finished.
  }

  /**
   *  Export current Schema object to corresponding DOM element under current doc.
   */
  public Element exportToElement(Document doc) throws ValidationException {
	    Element element;
	    
	    this.validate();
	    
  	element=doc.createElement("NetScanPassword");
	    
	  if ( locked!=null) {
	  	element.setAttribute("locked",locked.booleanValue()?"1":"0");
	  } 
	  if ( applyMode!=null) {
	  	// Throws ValidationException if applyMode holds an int other than 0 or 1.
	  	element.setAttribute("ApplyMode",this.getOptApplyModeValue());
	  }  
	  // content becomes the first child node of current element .
	  if ( content!=null) {
	  		Node n=doc.createTextNode(this.content);
	  			element.appendChild(n);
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
	 	  StringBuffer strAttrs = new StringBuffer("<NetScanPassword ");
	   		 if (locked!=null) {
	     				strAttrs.append("locked=").append(locked.booleanValue()?"\"1\" ":"\"0\" ");
	   		 }
			 if (applyMode!=null) {
				// Only "ADMIN" or "USER" can reach this point, so the value is appended without
				// checkXMLContent.
				strAttrs.append("ApplyMode=\"").append(this.getOptApplyModeValue()).append("\" ");
			 }
	   		 
	   		if(nameSpace != null && nameSpace.trim().length() > 0)
	   			strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");   
	   				
		    // trim() drops the space after the last attribute.
		    os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		   
		    StringBuffer strSimple = new StringBuffer(">");
		    
		    // When content is set, the element is closed right after the text and children are not
		    // written.
		    if(this.content != null) {		    
		    	strSimple.append(AbstractSchema.checkXMLContent(content));		    	
		    	strSimple.append("</NetScanPassword>");		    	
		    	os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
		    	return;
		    } 	   
	    //Now export the son objects(if exists) to xml.
		   boolean closed = false;
		   	   
	    		Vector v=this.getChildren();
		  	  int cNum = v.size();
		  	  // With no content and no children the tag self-closes. Otherwise the end tag follows
		  	  // the children.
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
	  	    	os_for_xml_generating.write("</NetScanPassword>".getBytes("UTF-8"));
	  	}catch(IOException e) {
	       throw new ValidationException(e.getMessage());
	  	}
  		return;
  }


	
}//class definition finished.
