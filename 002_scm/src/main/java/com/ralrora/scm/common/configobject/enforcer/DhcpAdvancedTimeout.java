/*
 * Holds four required integer timeouts in the enforcer namespace and moves them between XML and
 * Java objects. initByAttributes reads them from SAX attributes and importFromElement reads them
 * from a DOM element; both require every attribute and convert it with Integer.valueOf. A missing
 * or unparsable value becomes a ValidationException that names the attribute. exportToElement
 * builds a DOM element and doSerialize writes UTF-8 markup to a stream; both call validate first,
 * so an object with any null timeout is never written. Setters refuse changes on a readonly
 * object, while the two parsing paths assign the fields directly.
 */
package com.ralrora.scm.common.configobject.enforcer;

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

public class DhcpAdvancedTimeout  extends AbstractSchema {
   

	private static final long serialVersionUID = 1L;

	/**
	 * Each timeout stays null until it is set or parsed, and validate rejects the object while any
	 * of the four is null.
	 */
	private Integer authClientTimeout;
    private Integer authSmsTimeout;
    private Integer dhcpClientTimeout;
    private Integer dhcpServerTimeout;

    public DhcpAdvancedTimeout(){
        // This value is written as the NameSpace attribute by doSerialize; exportToElement does
        // not output it.
        nameSpace = "enforcer";
    }
    
    public String getObjectTypeName(){
        // Same string as the tag checked by importFromElement and written by both output methods,
        // so the four places must change together.
        return "DhcpAdvancedTimeout";
    }
    
	public Integer getAuthClientTimeout() {
		return authClientTimeout; 
	}

	/**
	 * A readonly object throws Error, which is not a ValidationException, so callers handling only
	 * validation failures will not catch it. A null value is accepted here but makes validate fail
	 * later.
	 */
	public void setAuthClientTimeout(Integer value) {
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.authClientTimeout = value;
	}

	public Integer getAuthSmsTimeout() {
		return authSmsTimeout; 
	}

	public void setAuthSmsTimeout(Integer value) {
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.authSmsTimeout = value;
	}

	public Integer getDhcpClientTimeout() {
		return dhcpClientTimeout; 
	}

	public void setDhcpClientTimeout(Integer value) {
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.dhcpClientTimeout = value;
	}

	public Integer getDhcpServerTimeout() {
		return dhcpServerTimeout; 
	}

	public void setDhcpServerTimeout(Integer value) {
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.dhcpServerTimeout = value;
	}

	public int getObjectType(){
		// Fixed numeric type code for this schema class; the four classes shown each return a
		// different value.
		return  393281;
	}
	
	/**
	 * Checks run in declaration order and stop at the first null, so only the first missing
	 * timeout is reported.
	 */
	public void validate() throws ValidationException{ 
		if(this.authClientTimeout == null){
			throw new ValidationException("DhcpAdvancedTimeout/AuthClientTimeout: attribute is required!");
		}
		if(this.authSmsTimeout == null){
			throw new ValidationException("DhcpAdvancedTimeout/AuthSmsTimeout: attribute is required!");
		}
		if(this.dhcpClientTimeout == null){
			throw new ValidationException("DhcpAdvancedTimeout/DhcpClientTimeout: attribute is required!");
		}
		if(this.dhcpServerTimeout == null){
			throw new ValidationException("DhcpAdvancedTimeout/DhcpServerTimeout: attribute is required!");
		}
	}

	/**
	 * Does nothing, so a son object passed in during parsing is not added to the children that the
	 * output methods write.
	 */
	public void placeSonObject(AbstractSchema sonObject)
			throws SAXException {
	}

	/**
	 * Text content inside the element is ignored; all data comes from attributes.
	 */
	public void putTextContent(String tContent) throws org.xml.sax.SAXException {
	}

	/**
	 * SAX parsing entry point; it fills all four fields from attributes or fails on the first bad
	 * one, leaving fields parsed before it already set.
	 */
	public void initByAttributes(Attributes attris)
			throws SAXException {
		try{
			String value = attris.getValue("AuthClientTimeout");
			if(value == null){
				throw new ValidationException("DhcpAdvancedTimeout/AuthClientTimeout: attribute is required!");
			}
			try{
			    // Integer.valueOf("30") gives 30, and "-5" is accepted since no range is checked.
			    // "abc", "" or "3000000000" (beyond int range) throw NumberFormatException,
			    // reported as an invalid attribute value.
			    this.authClientTimeout = Integer.valueOf(value);
			}catch(RuntimeException e){
				throw new ValidationException("DhcpAdvancedTimeout/AuthClientTimeout: invalid attribute value:" + value + "! " +  e.getMessage());
			}catch(Exception e){
				throw new ValidationException("DhcpAdvancedTimeout/AuthClientTimeout: invalid attribute value:" + value + "! " +  e.getMessage());
			}

			value = attris.getValue("AuthSmsTimeout");
			if(value == null){
				throw new ValidationException("DhcpAdvancedTimeout/AuthSmsTimeout: attribute is required!");
			}
			try{
			    this.authSmsTimeout = Integer.valueOf(value);
			}catch(RuntimeException e){
				throw new ValidationException("DhcpAdvancedTimeout/AuthSmsTimeout: invalid attribute value:" + value + "! " +  e.getMessage());
			}catch(Exception e){
				throw new ValidationException("DhcpAdvancedTimeout/AuthSmsTimeout: invalid attribute value:" + value + "! " +  e.getMessage());
			}

			value = attris.getValue("DhcpClientTimeout");
			if(value == null){
				throw new ValidationException("DhcpAdvancedTimeout/DhcpClientTimeout: attribute is required!");
			}
			try{
			    this.dhcpClientTimeout = Integer.valueOf(value);
			}catch(RuntimeException e){
				throw new ValidationException("DhcpAdvancedTimeout/DhcpClientTimeout: invalid attribute value:" + value + "! " +  e.getMessage());
			}catch(Exception e){
				throw new ValidationException("DhcpAdvancedTimeout/DhcpClientTimeout: invalid attribute value:" + value + "! " +  e.getMessage());
			}

			value = attris.getValue("DhcpServerTimeout");
			if(value == null){
				throw new ValidationException("DhcpAdvancedTimeout/DhcpServerTimeout: attribute is required!");
			}
			try{
			    this.dhcpServerTimeout = Integer.valueOf(value);
			}catch(RuntimeException e){
				throw new ValidationException("DhcpAdvancedTimeout/DhcpServerTimeout: invalid attribute value:" + value + "! " +  e.getMessage());
			}catch(Exception e){
				throw new ValidationException("DhcpAdvancedTimeout/DhcpServerTimeout: invalid attribute value:" + value + "! " +  e.getMessage());
			}
		}catch(RuntimeException e){
	 		throw new SAXException(e);
	 	}catch(Exception e){
	 		throw new SAXException(e);
	 	}
	}

	/**
	 * Only delegates; after this call the setters throw instead of assigning.
	 */
	public void setReadonly(){
		super.setReadonly();
	}
	
	public void checkIntegrity() throws SAXException{
	}

	/**
	 * DOM counterpart of initByAttributes with the same rules, except that failures surface
	 * directly as ValidationException. The node name must be exactly DhcpAdvancedTimeout or
	 * nothing is read.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if(!"DhcpAdvancedTimeout".equals(element.getNodeName())){
			throw new ValidationException("DhcpAdvancedTimeout: can't import element(" + element.getNodeName() + ")!");
		}
    	
		// A null result from the lookup is treated as a missing attribute.
		String value = XMLHelper.getAttribute(element, "AuthClientTimeout");
        if(value == null){
            throw new ValidationException("DhcpAdvancedTimeout/AuthClientTimeout: attribute is required!");
        }
        try{
            this.authClientTimeout = Integer.valueOf(value);
        }catch(RuntimeException e){
            throw new ValidationException("DhcpAdvancedTimeout/AuthClientTimeout: invalid attribute value:" + value + "! " +  e.getMessage());
        }catch(Exception e){
            throw new ValidationException("DhcpAdvancedTimeout/AuthClientTimeout: invalid attribute value:" + value + "! " +  e.getMessage());
        }

        value = XMLHelper.getAttribute(element, "AuthSmsTimeout");
        if(value == null){
            throw new ValidationException("DhcpAdvancedTimeout/AuthSmsTimeout: attribute is required!");
        }
        try{
            this.authSmsTimeout = Integer.valueOf(value);
        }catch(RuntimeException e){
            throw new ValidationException("DhcpAdvancedTimeout/AuthSmsTimeout: invalid attribute value:" + value + "! " +  e.getMessage());
        }catch(Exception e){
            throw new ValidationException("DhcpAdvancedTimeout/AuthSmsTimeout: invalid attribute value:" + value + "! " +  e.getMessage());
        }

        value = XMLHelper.getAttribute(element, "DhcpClientTimeout");
        if(value == null){
            throw new ValidationException("DhcpAdvancedTimeout/DhcpClientTimeout: attribute is required!");
        }
        try{
            this.dhcpClientTimeout = Integer.valueOf(value);
        }catch(RuntimeException e){
            throw new ValidationException("DhcpAdvancedTimeout/DhcpClientTimeout: invalid attribute value:" + value + "! " +  e.getMessage());
        }catch(Exception e){
            throw new ValidationException("DhcpAdvancedTimeout/DhcpClientTimeout: invalid attribute value:" + value + "! " +  e.getMessage());
        }

        value = XMLHelper.getAttribute(element, "DhcpServerTimeout");
        if(value == null){
            throw new ValidationException("DhcpAdvancedTimeout/DhcpServerTimeout: attribute is required!");
        }
        try{
            this.dhcpServerTimeout = Integer.valueOf(value);
        }catch(RuntimeException e){
            throw new ValidationException("DhcpAdvancedTimeout/DhcpServerTimeout: invalid attribute value:" + value + "! " +  e.getMessage());
        }catch(Exception e){
            throw new ValidationException("DhcpAdvancedTimeout/DhcpServerTimeout: invalid attribute value:" + value + "! " +  e.getMessage());
        }
	}

	public Element exportToElement(Document doc)
			throws ValidationException{
		// Validation runs before anything is built, so an incomplete object throws and no element
		// is returned.
		this.validate();
		Element element = doc.createElement("DhcpAdvancedTimeout");
		// validate has already passed, so each of these attributes is always written at this
		// point.
		if(this.authClientTimeout  != null)
		    element.setAttribute("AuthClientTimeout", this.authClientTimeout.toString());

		if(this.authSmsTimeout  != null)
		    element.setAttribute("AuthSmsTimeout", this.authSmsTimeout.toString());

		if(this.dhcpClientTimeout  != null)
		    element.setAttribute("DhcpClientTimeout", this.dhcpClientTimeout.toString());

		if(this.dhcpServerTimeout  != null)
		    element.setAttribute("DhcpServerTimeout", this.dhcpServerTimeout.toString());

		// Children come from the base class; each one must be Transportable and is exported
		// recursively in list order.
		Vector<?> v = this.getChildren();
		for(int i=0; i<v.size(); i++){
		    Transportable t = (Transportable)v.get(i);
		    element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	   /**
	    * Writes markup in order: open tag with attributes, then children, then the closing form.
	    * With timeouts 30, 60, 10 and 5 and no children the output is <DhcpAdvancedTimeout
	    * AuthClientTimeout="30" AuthSmsTimeout="60" DhcpClientTimeout="10" DhcpServerTimeout="5"
	    * NameSpace="enforcer"/>.
	    */
	   public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
	                
	       try{
		   this.validate();

		   StringBuffer strAttrs = new StringBuffer();
		   strAttrs.append("<DhcpAdvancedTimeout ");
		   if(this.authClientTimeout  != null)
		       strAttrs.append("AuthClientTimeout=\"").append(this.authClientTimeout.toString()).append("\" ");
		   if(this.authSmsTimeout  != null)
		       strAttrs.append("AuthSmsTimeout=\"").append(this.authSmsTimeout.toString()).append("\" ");
		   if(this.dhcpClientTimeout  != null)
		       strAttrs.append("DhcpClientTimeout=\"").append(this.dhcpClientTimeout.toString()).append("\" ");
		   if(this.dhcpServerTimeout  != null)
		       strAttrs.append("DhcpServerTimeout=\"").append(this.dhcpServerTimeout.toString()).append("\" ");
		   
		   // A null or whitespace-only namespace leaves the attribute out.
		   if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
						strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
						
		   // trim drops the trailing space left after the last attribute, so "/>" or ">" follows
		   // the last quote directly.
		   os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

		   // Records whether '>' was written, which decides between a self-closing tag and a
		   // separate end tag.
		   boolean closed = false;
		   Vector<?> v = this.getChildren();
		   int cNum = v.size();
		   if(cNum > 0){
		       // Children serialize themselves straight into the same stream after this '>'.
		       os_for_xml_generating.write('>');
		       closed = true;
		       for(int i=0; i<v.size(); i++){
			   Transportable t = (Transportable)v.get(i);
			   t.doSerialize(os_for_xml_generating);
		       }
		   }
		   if(closed == false){
		       os_for_xml_generating.write("/>".getBytes("UTF-8"));
		   }else{
		       os_for_xml_generating.write("</DhcpAdvancedTimeout>".getBytes("UTF-8"));
		   }
		 
	       }catch(IOException e){
		   // Stream failures are reported as ValidationException with only the IO message; bytes
		   // already written stay in the stream.
		   throw new ValidationException(e.getMessage());
	       }
	   }

	   
}
