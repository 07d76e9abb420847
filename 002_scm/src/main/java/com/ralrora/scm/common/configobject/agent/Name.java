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
 * This class implements the 'Name' Element object.
 */
public class Name extends AbstractSchema { //Element
	private static final long serialVersionUID = 1L;
	/**
	 * Null means the attribute is absent. getDeflocked() gives the value meant in that case, and
	 * exports then leave the attribute out.
	 */
	private Boolean locked;
	/** content value.*/
	private String content;
    /**
     * Contruct a 'Name' object with empty value for all attributes 
     */
     public Name() {
     	super(); 
     	nameSpace = "agent";
     }
  /**
   *  Get current class's element name (tag name)  in xml.
   *  @return Can't be null
   */
  public String  getObjectTypeName() {
  	return "Name";
  }

	 public Boolean getDeflocked() {
	 	return Boolean.FALSE;
	 }
	 
	 public Boolean getOptlocked() {
	 	return locked;
	 }
	 
	 public void setOptlocked(Boolean value) {
	 	if (this.isReadonly()) {
	 			// Setters refuse changes once the object is readonly. The parsing methods below
	 			// assign fields directly and do not check readonly.
	 			throw new Error("The schema object is got by readonly, can't be changed!");
	 	}
	 	locked = value;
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
    return 327930;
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
		// Any failure while reading attributes is rethrown as SAXException, so the parser sees a
		// single exception type.
		try{
			String value;
		 value=attris.getValue("locked");
		 if (value!=null) {
		 	 // Only the exact string "1" gives true. "0", "true" or any other value gives false.
		 	 locked=Boolean.valueOf("1".equals(value));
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

		// The tag name must match exactly, so a prefixed name such as agent:Name is rejected.
		if ( !("Name".equals(element.getNodeName()))) {
					throw new ValidationException("Name: can't import element("+ element.getNodeName() + ")!");
		}
	  value=XMLHelper.getAttribute(element,"locked");
	  // An absent attribute leaves locked as it was, so importing into a used object keeps the
	  // older value.
	  if (value!=null) {
	  	 locked=Boolean.valueOf("1".equals(value));
	  }
	  textNode=XMLHelper.getTextNode(element);
	  // Without a text node, content keeps its earlier value instead of becoming null.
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
	    
  	element=doc.createElement("Name");
	    
	  if ( locked!=null) {
	  	// Written as "1" or "0", the same form that import reads back.
	  	element.setAttribute("locked",locked.booleanValue()?"1":"0");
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
	 	  StringBuffer strAttrs = new StringBuffer("<Name ");
	   		 if (locked!=null) {
	     				strAttrs.append("locked=").append(locked.booleanValue()?"\"1\" ":"\"0\" ");
	   		 }      
	   		 
	   		// Only doSerialize writes NameSpace; exportToElement does not. The constructor sets
	   		// "agent", so it is written unless it was changed.
	   		if(nameSpace != null && nameSpace.trim().length() > 0)
	   			strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");   
	   				
		    // trim() drops the space after the last attribute, e.g. <Name locked="1"
		    // NameSpace="agent".
		    os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		   
		    StringBuffer strSimple = new StringBuffer(">");
		    
		    // When content is set, the element is closed right after the text and children are not
		    // written.
		    if(this.content != null) {		    
		    	strSimple.append(AbstractSchema.checkXMLContent(content));		    	
		    	strSimple.append("</Name>");		    	
		    	os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
		    	return;
		    } 	   
	    //Now export the son objects(if exists) to xml.
		   boolean closed = false;
		   	   
	    		Vector v=this.getChildren();
		  	  int cNum = v.size();
		  	  // With neither content nor children the tag self-closes as <Name .../>. Otherwise
		  	  // '>' opens it and the end tag follows the children.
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
	  	    	os_for_xml_generating.write("</Name>".getBytes("UTF-8"));
	  	}catch(IOException e) {
	       // Only the message of the I/O failure is kept.
	       throw new ValidationException(e.getMessage());
	  	}
  		return;
  }


	
}//class definition finished.
