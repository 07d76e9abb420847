/*
 * Holds one DNS lookup result: a required DNS name and optional IPv4 and IPv6 address strings,
 * plus ObsoleteItem entries kept by the base class. The object is filled from SAX attributes
 * (initByAttributes, with placeSonObject taking ObsoleteItem children) or from a DOM element
 * (importFromElement). It is written out either as a DOM element (exportToElement) or as UTF-8 XML
 * text on a stream (doSerialize). Setters refuse changes while isReadonly reports true and
 * otherwise mark the object dirty. Both output paths call validate first, so a null DNS name stops
 * any output.
 */
package com.ralrora.scm.common.configobject.schema;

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

public class DnsResult extends ConfigObject {
	private static final long serialVersionUID = 0x0000000000000001L;
	/**
	 * Required value: validate, initByAttributes and importFromElement all reject a missing
	 * DnsName.
	 */
	private String dnsName;
	/**
	 * Optional; when null, the IpAddress attribute is left out of both the DOM and the text
	 * output.
	 */
	private String ipAddress;
	private String ipv6Address;

	/**
	 * Default implementation of DnsResult
	 */
	public DnsResult() {
		// Delegates with needInit true, so init() always runs for the no-argument form.
		this(true);
	}

	/**
	 * Default implementation of DnsResult
	 */
	public DnsResult(boolean needInit) {
		super();
		// This value is emitted as the NameSpace attribute by doSerialize whenever it is
		// non-blank.
		super.nameSpace="schema";
		if (needInit) {
			init();
		}
	}

 	/**
  * Gets the name of the object
  * @return the name of the object
  */
	public String getObjectTypeName() {
		return "DnsResult";
	}
  
	/**
	 * Property: DnsName required="required"
	 */
	public String getDnsName() {
		return dnsName;
	}
  
	/**
	 * Set value to the attribute: DnsName.
	 */
	public void setDnsName(String value) {
	   // The readonly check comes before setDirty, so a refused change leaves the dirty state
	   // untouched. It throws an Error, which a catch of Exception will not intercept.
	   if(this.isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }

		
		setDirty();
		dnsName = value;
	}

	/**
	 * Property: IpAddress optional="optional"
	 */
	public String getOptIpAddress() {
		return ipAddress;
	}
	/**
	 * Set value to the attribute: IpAddress.
	 */
	public void setOptIpAddress(String value) {
	   if(this.isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }

		setDirty();
		ipAddress = value;
	}

	/**
	 * Property: Ipv6Address optional="optional"
	 */
	public String getOptIpv6Address() {
		return ipv6Address;
	}
	/**
	 * Set value to the attribute: Ipv6Address.
	 */
	public void setOptIpv6Address(String value) {
	   if(this.isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }

		setDirty();
		ipv6Address = value;
	}
  
	/**
	 * Gets an ID of the object
	 * @return the ID of the object
	 */
	public int getObjectType() {
		return 258;
	}
  
	/**
	 * Check if contents of the object are validated
	 * @throws ValidationException
	 */
	public void validate() throws ValidationException {
		// Only DnsName is checked, so an object with both addresses null still passes.
		if(this.dnsName==null) {
			throw new ValidationException("DnsResult/DnsName: attribute is required!");
		} 

	}
   
	public void placeSonObject(AbstractSchema sonObject)
		throws SAXException {
		
		// ObsoleteItem children are added to this object and clear the clean flag; any other child
		// type is dropped without error.
		if(sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		}

		// other son objects are ignored.
	}
 
	/**
	 * Text content between tags is ignored because all data is carried in attributes.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Parse object from XML attributes
	 * @param attris Attributes contains the attributes of a XML entity
	 * @throws SAXException
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {

		String value;

		// getValue returns null for an absent attribute; a missing DnsName raises a
		// ValidationException that the catch below rewraps.
		if( (value=attris.getValue("DnsName"))!=null) {
			// Fields are assigned directly rather than through the setters, so no readonly check
			// or setDirty happens here.
			this.dnsName = value;
		} else {
			throw new ValidationException("DnsResult/DnsName: attribute is required!");
		}

		if( (value=attris.getValue("IpAddress"))!=null) {
			this.ipAddress = value;
		}

		if( (value=attris.getValue("Ipv6Address"))!=null) {
			this.ipv6Address = value;
		}
		// The same attribute set is handed to the base class after this class's three attributes
		// are read.
		readElement(attris);
	} catch( RuntimeException e) {
			// Every failure, ValidationException included, reaches the SAX parser as a
			// SAXException with the original exception as its cause.
			throw new SAXException(e);
		} catch( Exception e) {
			throw new SAXException(e);
		}
	}

	/* (non-Javadoc)
   * @see com.ralrora.scm.common.configobject.AbstractSchema#setReadonly()
   */
  public void setReadonly(){
    super.setReadonly();
    // Each ObsoleteItem is made readonly as well, so the whole object including its obsolete
    // entries is frozen together.
    for (int i=0; i<this.getObsoleteItemCount(); i++) {
      ObsoleteItem o = this.getObsoleteItem(i);
      o.setReadonly();
    }
  }

	/**
	 * 
	 * Check the integrity of the current ConfigObject.
	 * Integrity include data validation. Check all my children.
	 * Could be the virtual function implemented by children.
	 * 
	 * @throws SAXException
	 */
	public void checkIntegrity() throws SAXException {      
		// do nothing
	}
	/**
   * @see com.ralrora.scm.common.configobject.Transportable#importFromElement(org.w3c.dom.Element)
   */
  public void importFromElement(Element element) throws ValidationException{ 
      // The node name must match "DnsResult" exactly and case-sensitively, otherwise nothing is
      // imported.
      if( !"DnsResult".equals(element.getNodeName()) )
        throw new ValidationException("DnsResult: can't import element(" + element.getNodeName() + ")!");

    String value;
    
    if( (value=XMLHelper.getAttribute(element,"DnsName")) != null)
      this.dnsName = value;
    else
      throw new ValidationException("DnsResult/DnsName: attribute is required!");

    if( (value=XMLHelper.getAttribute(element,"IpAddress")) != null)
      this.ipAddress = value;

    if( (value=XMLHelper.getAttribute(element,"Ipv6Address")) != null)
      this.ipv6Address = value;
    
    // Each ObsoleteItem child needs DeletedI. DeletedT is optional, and when present it must parse
    // as a long.
    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
    for( int i = 0; i < obsoleteItems.size(); i++) {
      Element e = obsoleteItems.get(i);
      value=XMLHelper.getAttribute(e,"DeletedI");
      if( value == null ) throw new ValidationException("DnsResult/ObsoleteItem/DeletedI: element is require!");
      
      ObsoleteItem obItem = new ObsoleteItem(value);
      if((value=XMLHelper.getAttribute(e,"DeletedT")) != null) {
        try{
          // A value such as "12x" makes parseLong fail, and that failure is rethrown below as a
          // ValidationException carrying the parser's message.
          obItem.setDeletedT(Long.parseLong(value));
        }
        catch(Exception ex) {
          throw new ValidationException("DnsResult/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
        }  
      }
      
      addObsoleteItem(obItem);
    }
    
    readElement(element);
		// Unlike initByAttributes, a DOM import always clears the clean flag, even when no
		// ObsoleteItem was found.
		this.setClean(false);

	}
  
  
  /**
   * @see com.ralrora.scm.common.configobject.Transportable#exportToElement(org.w3c.dom.Document)
   */
  public Element exportToElement(Document doc) throws ValidationException {
    // Validation runs before the element is created, so a null DNS name throws and nothing is
    // built.
    this.validate();

    Element element = doc.createElement("DnsResult");

    if (this.dnsName != null) element.setAttribute("DnsName", this.dnsName);
    if (this.ipAddress != null) element.setAttribute("IpAddress", this.ipAddress);
    if (this.ipv6Address != null) element.setAttribute("Ipv6Address", this.ipv6Address);
  
    // Every child must implement Transportable; each one exports its own element, and that element
    // is appended in vector order.
    Vector<?> v = this.getChildren();
    for (int i=0; i<v.size(); i++) {
      Transportable t = (Transportable) v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
  
    for (int i=0; i<this.getObsoleteItemCount(); i++) {
      ObsoleteItem o = this.getObsoleteItem(i);
      Element e = doc.createElement("ObsoleteItem");
      e.setAttribute("DeletedI", o.getDeletedI());
      // A DeletedT of -1 is left out. This matches importFromElement, which only sets DeletedT
      // when the attribute exists.
      if(o.getDeletedT() != -1) e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
      
      element.appendChild(e);
    }
    
    // updateElement runs only after all attributes and child elements are in place.
    updateElement(element);

    return element;
  }
  
  /**
   * True serialize.
   * Just write into a stream as XML format.
   */
  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
    // Writes without the Metadata child.
    this.doSerialize(os_for_xml_generating,false);
  }
  
  /**
	 * True serialize.
	 * Just write into a stream as XML format.
   * @param appendMetadata whether a Metadata element with checksum and owner is written inside the object
   * @throws ValidationException
   */
  public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException {
    try {
      this.validate();

      // The opening tag is built with a trailing space after each attribute; the trim before
      // writing removes the last one.
      StringBuffer strAttrs = new StringBuffer("<DnsResult ");

      // The three data values pass through checkXMLContent, while NameSpace and the _i/_t/_d/_v
      // values are appended as they are.
      if (this.dnsName != null) strAttrs.append("DnsName").append("=\"").append(AbstractSchema.checkXMLContent(this.dnsName)).append("\" ");
      if (this.ipAddress != null) strAttrs.append("IpAddress").append("=\"").append(AbstractSchema.checkXMLContent(this.ipAddress)).append("\" ");
      if (this.ipv6Address != null) strAttrs.append("Ipv6Address").append("=\"").append(AbstractSchema.checkXMLContent(this.ipv6Address)).append("\" ");
      if (this.nameSpace != null && this.nameSpace.trim().length() > 0) strAttrs.append("NameSpace").append("=\"").append(this.nameSpace).append("\" ");

    	// These four base-class values are written on every object, whether or not the optional
    	// attributes are present.
    	strAttrs.append("_i").append("=\"").append(this.getI()).append("\" ");
  	  strAttrs.append("_t").append("=\"").append(this.getT()).append("\" ");
  	  strAttrs.append("_d").append("=\"").append(this.getD()).append("\" ");
  	  strAttrs.append("_v").append("=\"").append(this.getV()).append("\" ");
	  
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      // closed records whether '>' has been written; it decides the ending. For example, with no
      // children, no obsolete items and no metadata, the output is a single self-closing DnsResult
      // tag ending in "/>".
      boolean closed = false;

      Vector<?> v = this.getChildren();
      int cNum = v.size();
      int oNum = this.getObsoleteItemCount();
      if( cNum > 0 || oNum > 0 ) {
        os_for_xml_generating.write('>');
        closed = true;
        // Children are written first, then obsolete items, and Metadata last, so Metadata is
        // always the final child.
        for (int i=0; i<v.size(); i++) {
          Transportable t = (Transportable) v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
      
        for (int i=0; i<this.getObsoleteItemCount(); i++) {
          ObsoleteItem o = this.getObsoleteItem(i);
          o.doSerialize(os_for_xml_generating);
        }
      }
      
      if(appendMetadata) {
        MetadataAttributes metadata = getMetadataAttributes();
        if(metadata != null) {
          // Metadata alone can open the element when there are no children or obsolete items.
          if(!closed) {
            os_for_xml_generating.write('>');
            closed = true;
          }
          StringBuffer metaStr = new StringBuffer ("<Metadata ChechSum=\"");
          metaStr.append(metadata.getChecksum()).append("\"");
          if(metadata.getOwner() != null) {
            metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
          }
          metaStr.append("/>");
          
          os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
        }
      }
      
      if(!closed) {
        os_for_xml_generating.write(("/>").getBytes("UTF-8"));
      }
      else {
        os_for_xml_generating.write(("</DnsResult>").getBytes("UTF-8"));
      }
    } catch (IOException e){
      // Only the message is kept, and any bytes already written stay in the stream, so the output
      // may be incomplete.
      throw new ValidationException(e.getMessage());
    }
  }
  
}
