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
 * Schema object for the "RawIcmp" element, with optional type, code and direction attributes. A
 * null field means absent and is never written.
 */
public class RawIcmp extends AbstractSchema
{
  private static final long serialVersionUID = 1L;

  //////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////

  private String icmpType;
  private String icmpCode;
  private Boolean incoming;

  //////////////////////////////////////////////////////////

  /**
   * Constructor
   */
  public RawIcmp()
  {
    // This becomes the NameSpace attribute in doSerialize only, and only while it is non-blank.
    super.nameSpace="agent";
  }

  //////////////////////////////////////////////////////////

  /**
   * @return Object Type Name
   */
  public String getObjectTypeName()
  {
    return "RawIcmp";
  }
  
  //////////////////////////////////////////////////////////

  /**
   * @return OptIcmpType
   */
  public String getOptIcmpType()
  {
    return icmpType;
  }
  
  /**
   * @param value
   */
  public void setOptIcmpType(String value)
  {
    if (super.isReadonly())
    {
      // Once setReadonly has run, any setter call throws Error, which is not caught by handlers
      // for Exception.
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    
    icmpType = value;
  }
  
  //////////////////////////////////////////////////////////

  /**
   * @return OptIcmpCode
   */
  public String getOptIcmpCode()
  {
    return icmpCode;
  }
  
  /**
   * @param value
   */
  public void setOptIcmpCode(String value)
  {
    if (super.isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    
    icmpCode = value;
  }
  
  //////////////////////////////////////////////////////////

  /**
   * @return OptIncoming
   */
  public Boolean getOptIncoming()
  {
    return incoming;
  }
  
  /**
   * @param value
   */
  public void setOptIncoming(Boolean value)
  {
    if (super.isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    
    incoming = value;
  }

  //////////////////////////////////////////////////////////

  /**
   * @return Object Type
   */
  public int getObjectType()
  {
    // Fixed type code for this class. Each sibling raw class returns its own different value.
    return 328037;
  }

  //////////////////////////////////////////////////////////

  /**
   * Check the validity of stored attribute values.
   */
  public void validate() throws ValidationException
  {
  }

  //////////////////////////////////////////////////////////

  /**
   * This method extends the scalable architecture. Each structural component
   * has a generic label REF-CHILD-LABEL-STRING (RCLS). When importing
   * from XML file, the components will pick up their sons according to the
   * label.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException
  {
  }

  //////////////////////////////////////////////////////////

  /**
   * Add a String as PCDATA content of this object. Two cases will
   * lead the adding method being called:
   * 1. There is a String in the object part of the XML file;
   * 2. The object has only text content, but the type is XSD_ANY
   */
  public void putTextContent(String tContent) throws SAXException
  {
  }

  //////////////////////////////////////////////////////////

  /**
   * This method initializes the attributes of the object.
   *
   * @param attris
   */
  public void initByAttributes(Attributes attris) throws SAXException
  {
    try
    {
      String value = null;

      // IcmpType
      value = attris.getValue("IcmpType");
      // Type and code are kept as the raw attribute text, with no range or number check.
      if (value != null)
      {
        icmpType = value;
      }

      // IcmpCode
      value = attris.getValue("IcmpCode");
      if (value != null)
      {
        icmpCode = value;
      }

      // Incoming
      value = attris.getValue("Incoming");
      if (value != null)
      {
    	  // Only "1" means true. Any other text, including "true", sets false rather than leaving
    	  // the field null.
    	  this.incoming = "1".equals(value) ? true : false;
      }
    }
    catch (RuntimeException e)
    {
      // All failures are turned into SAXException, the only checked type this parser callback may
      // throw.
      throw new SAXException(e);
    }
    catch (Exception e)
    {
      throw new SAXException(e);
    }
  }

  //////////////////////////////////////////////////////////

  /**
   * This method tries to set all the attributes of the object readonly.
   */
  public void setReadonly()
  {
    super.setReadonly();
  }

  //////////////////////////////////////////////////////////

  /**
   * Call this method to let the component check its inner integrity.
   */
  public void checkIntegrity() throws SAXException
  {
  }

  //////////////////////////////////////////////////////////

  /**
   * The method implements the XML Importer. It uses an existing XML element
   * to do the initialization job.
   * 
   * @param element
   */
  public void importFromElement(Element element) throws ValidationException
  {
    String value = null;
  
    // Check element name
    if (! "RawIcmp".equals(element.getNodeName()))
    {
      // getNodeName gives the qualified name, so a prefixed "agent:RawIcmp" fails this check.
      throw new ValidationException("RawIcmp: can't import element(" + element.getNodeName() + ")!");
    }
    
    // IcmpType
    value = XMLHelper.getAttribute(element, "IcmpType");
    if (value != null)
    {
      icmpType = value;
    }
    
    // IcmpCode
    value = XMLHelper.getAttribute(element, "IcmpCode");
    if (value != null)
    {
      icmpCode = value;
    }
    
    // Incoming
    value = XMLHelper.getAttribute(element, "Incoming");
    if (value != null)
    {
    	this.incoming = "1".equals(value) ? true : false;
    }
  }

  //////////////////////////////////////////////////////////

  /**
   * The method implements the XML Exporter.
   * 
   * @param doc
   */
  public Element exportToElement(Document doc) throws ValidationException
  {
    // Validate myself.
    this.validate();
      
    // Element
    Element element = doc.createElement("RawIcmp");

    // IcmpType
    if (icmpType != null)
    {
      // The raw value is stored. doSerialize instead passes it through checkXMLContent first.
      element.setAttribute("IcmpType",icmpType);
    }

    // IcmpCode
    if (icmpCode != null)
    {
      element.setAttribute("IcmpCode",icmpCode);
    }

    // Incoming
    if (incoming != null)
    {
      element.setAttribute("Incoming",(incoming ? "1" : "0"));
    }

    // Sons
    Vector<?> v = super.getChildren();
    Transportable t;

    for (int i = 0; i < v.size(); i++)
    {
      // A child that is not Transportable throws ClassCastException here. Children keep
      // getChildren order.
      t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }

    return element;
  }

  //////////////////////////////////////////////////////////

  /**
   * Call this method to let object output its serialization to the given
   * stream passively. Configurable Components MUST override this method.
   */
  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
  {
    try
    {
      // Validate myself.
      this.validate();
  
      // 1. Do output in one string buffer.
      StringBuffer strAttrs = new StringBuffer("<RawIcmp ");

      // Attribute "IcmpType"
      if (icmpType != null)
      {
        strAttrs.append("IcmpType=\"").append(checkXMLContent(icmpType)).append("\" ");
      }

      // Attribute "IcmpCode"
      if (icmpCode != null)
      {
        strAttrs.append("IcmpCode=\"").append(checkXMLContent(icmpCode)).append("\" ");
      }

      // Attribute "Incoming"
      if (incoming != null)
      {
        strAttrs.append("Incoming=").append((incoming ? "\"1\" " : "\"0\" "));
      }

      if (super.nameSpace != null && super.nameSpace.trim().length() > 0)
      {
        strAttrs.append("NameSpace=\"").append(super.nameSpace).append("\" ");
      }

      // The tag stays open after this write. With no attributes set, it writes <RawIcmp
      // NameSpace="agent", and step 3 adds "/>" or ">".
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
    
      boolean closed = false;

      // 2. Generate children's start tags.
      Vector<?> v = super.getChildren();
      Transportable t;
      int cNum = v.size();

      // The child count alone decides between a self-closing tag and an explicit end tag.
      if ( (cNum) > 0)
      {
        os_for_xml_generating.write('>');
        closed = true;
    
        // Dump all the children schema objects
        for (int i = 0; i < v.size(); i++)
        {
          t = (Transportable)v.get(i);
          // Each child writes its complete element into the same stream.
          t.doSerialize(os_for_xml_generating);
        }
      }
  
      // 3. Generate an end token.
      if (!closed)
      {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      }
      else
      {
        os_for_xml_generating.write("</RawIcmp>".getBytes("UTF-8"));
      }
    }
    catch (IOException e)
    {
      // Output already written is not rolled back, and only the message of the IOException is
      // kept.
      throw new ValidationException(e.getMessage());
    }
  }
}
