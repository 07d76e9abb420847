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
 * Schema object for the "RawIcmpv6" element. It mirrors RawIcmp with Icmpv6-named attributes, and
 * null fields are treated as absent.
 */
public class RawIcmpv6 extends AbstractSchema
{
  private static final long serialVersionUID = 1L;

  //////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////

  private String icmpv6Type;
  private String icmpv6Code;
  private Boolean incoming;

  //////////////////////////////////////////////////////////

  /**
   * Constructor
   */
  public RawIcmpv6()
  {
    // doSerialize emits this as NameSpace="agent" unless it is blank. The DOM export does not
    // include it.
    super.nameSpace="agent";
  }

  //////////////////////////////////////////////////////////

  /**
   * @return Object Type Name
   */
  public String getObjectTypeName()
  {
    return "RawIcmpv6";
  }
  
  //////////////////////////////////////////////////////////

  /**
   * @return OptIcmpv6Type
   */
  public String getOptIcmpv6Type()
  {
    return icmpv6Type;
  }
  
  /**
   * @param value
   */
  public void setOptIcmpv6Type(String value)
  {
    if (super.isReadonly())
    {
      // Mutation after setReadonly throws Error, so it escapes ordinary Exception handlers.
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    
    icmpv6Type = value;
  }
  
  //////////////////////////////////////////////////////////

  /**
   * @return OptIcmpv6Code
   */
  public String getOptIcmpv6Code()
  {
    return icmpv6Code;
  }
  
  /**
   * @param value
   */
  public void setOptIcmpv6Code(String value)
  {
    if (super.isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    
    icmpv6Code = value;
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
    // Fixed type code for this class, distinct from the other raw classes.
    return 328038;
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

      // Icmpv6Type
      value = attris.getValue("Icmpv6Type");
      // An absent attribute keeps the earlier value. The text is stored unparsed.
      if (value != null)
      {
        icmpv6Type = value;
      }

      // Icmpv6Code
      value = attris.getValue("Icmpv6Code");
      if (value != null)
      {
        icmpv6Code = value;
      }

      // Incoming
      value = attris.getValue("Incoming");
      if (value != null)
      {
    	  // The attribute maps to true only for exactly "1", so "1" gives true and "yes" gives
    	  // false.
    	  this.incoming = "1".equals(value) ? true : false;
      }
    }
    catch (RuntimeException e)
    {
      // Checked and unchecked failures alike are rethrown as SAXException for the parser.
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
    if (! "RawIcmpv6".equals(element.getNodeName()))
    {
      // The element name must match exactly, including case and without a prefix.
      throw new ValidationException("RawIcmpv6: can't import element(" + element.getNodeName() + ")!");
    }
    
    // Icmpv6Type
    value = XMLHelper.getAttribute(element, "Icmpv6Type");
    if (value != null)
    {
      icmpv6Type = value;
    }
    
    // Icmpv6Code
    value = XMLHelper.getAttribute(element, "Icmpv6Code");
    if (value != null)
    {
      icmpv6Code = value;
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
    Element element = doc.createElement("RawIcmpv6");

    // Icmpv6Type
    if (icmpv6Type != null)
    {
      element.setAttribute("Icmpv6Type",icmpv6Type);
    }

    // Icmpv6Code
    if (icmpv6Code != null)
    {
      element.setAttribute("Icmpv6Code",icmpv6Code);
    }

    // Incoming
    if (incoming != null)
    {
      // "1" or "0" round-trips through the import rule, where only "1" reads as true.
      element.setAttribute("Incoming",(incoming ? "1" : "0"));
    }

    // Sons
    Vector<?> v = super.getChildren();
    Transportable t;

    for (int i = 0; i < v.size(); i++)
    {
      // Children must be Transportable, otherwise ClassCastException. Their order follows
      // getChildren.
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
      StringBuffer strAttrs = new StringBuffer("<RawIcmpv6 ");

      // Attribute "Icmpv6Type"
      if (icmpv6Type != null)
      {
        // Both string attributes are passed through checkXMLContent before being quoted. The
        // Boolean below needs no such step.
        strAttrs.append("Icmpv6Type=\"").append(checkXMLContent(icmpv6Type)).append("\" ");
      }

      // Attribute "Icmpv6Code"
      if (icmpv6Code != null)
      {
        strAttrs.append("Icmpv6Code=\"").append(checkXMLContent(icmpv6Code)).append("\" ");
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

      // trim removes the trailing space after the last attribute. For example, with Incoming=false
      // this writes <RawIcmpv6 Incoming="0" NameSpace="agent" and leaves the tag open.
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
    
      boolean closed = false;

      // 2. Generate children's start tags.
      Vector<?> v = super.getChildren();
      Transportable t;
      int cNum = v.size();

      // No children gives "/>". Otherwise ">" is written, then each child, then </RawIcmpv6>.
      if ( (cNum) > 0)
      {
        os_for_xml_generating.write('>');
        closed = true;
    
        // Dump all the children schema objects
        for (int i = 0; i < v.size(); i++)
        {
          t = (Transportable)v.get(i);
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
        os_for_xml_generating.write("</RawIcmpv6>".getBytes("UTF-8"));
      }
    }
    catch (IOException e)
    {
      // A write failure may leave partial XML in the stream, and the original exception is not
      // attached.
      throw new ValidationException(e.getMessage());
    }
  }
}
