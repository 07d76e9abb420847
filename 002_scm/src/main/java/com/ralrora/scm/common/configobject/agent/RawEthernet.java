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
 * Schema object for the "RawEthernet" element. Every attribute is optional: a null field means the
 * attribute is absent, and it is skipped on export and on serialization.
 */
public class RawEthernet extends AbstractSchema
{
  private static final long serialVersionUID = 1L;

  //////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////

  private String protocolNumber;
  private Boolean incoming;
  private Long length;

  //////////////////////////////////////////////////////////

  /**
   * Constructor
   */
  public RawEthernet()
  {
    // doSerialize writes this as a NameSpace attribute whenever it is not blank, so by default
    // every streamed element carries NameSpace="agent". exportToElement never writes it.
    super.nameSpace="agent";
  }

  //////////////////////////////////////////////////////////

  /**
   * @return Object Type Name
   */
  public String getObjectTypeName()
  {
    return "RawEthernet";
  }
  
  //////////////////////////////////////////////////////////

  /**
   * @return OptProtocolNumber
   */
  public String getOptProtocolNumber()
  {
    return protocolNumber;
  }
  
  /**
   * @param value
   */
  public void setOptProtocolNumber(String value)
  {
    if (super.isReadonly())
    {
      // This throws Error rather than an exception once the object is readonly, so a caller's
      // catch of Exception does not stop it.
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    
    protocolNumber = value;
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
   * @return OptLength
   */
  public Long getOptLength()
  {
    return length;
  }
  
  /**
   * @param value
   */
  public void setOptLength(Long value)
  {
    if (super.isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    
    length = value;
  }

  //////////////////////////////////////////////////////////

  /**
   * @return Object Type
   */
  public int getObjectType()
  {
    return 328035;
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

      // ProtocolNumber
      value = attris.getValue("ProtocolNumber");
      // A missing attribute leaves the current field as it was instead of clearing it, so values
      // from an earlier initialization survive.
      if (value != null)
      {
        protocolNumber = value;
      }

      // Incoming
      value = attris.getValue("Incoming");
      if (value != null)
      {
    	  // Only the exact string "1" gives true. The strings "0", "true", "TRUE" and "" all give
    	  // false.
    	  this.incoming = "1".equals(value) ? true : false;
      }

      // Length
      value = attris.getValue("Length");
      if (value != null)
      {
        try
        {
          // Accepts decimal text only. "1500" gives 1500, while "1.5", " 1500", "" or a value
          // beyond Long.MAX_VALUE throws NumberFormatException, which then reaches the parser
          // wrapped in a SAXException.
          length = Long.valueOf(value);
        }
        catch (RuntimeException e)
        {
          throw new ValidationException("RawEthernet/Length: invalid attribute value:" + value + "! " + e.getMessage());
        }
        catch (Exception e)
        {
          throw new ValidationException("RawEthernet/Length: invalid attribute value:" + value + "! " + e.getMessage());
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
    if (! "RawEthernet".equals(element.getNodeName()))
    {
      throw new ValidationException("RawEthernet: can't import element(" + element.getNodeName() + ")!");
    }
    
    // ProtocolNumber
    value = XMLHelper.getAttribute(element, "ProtocolNumber");
    if (value != null)
    {
      protocolNumber = value;
    }
    
    // Incoming
    value = XMLHelper.getAttribute(element, "Incoming");
    if (value != null)
    {
    	this.incoming = "1".equals(value) ? true : false;
    }
    
    // Length
    value = XMLHelper.getAttribute(element, "Length");
    if (value != null)
    {
      try
      {
        length = Long.valueOf(value);
      }
      catch(Exception e)
      {
        // Here the parse error leaves as a ValidationException and is not wrapped in a
        // SAXException.
        throw new ValidationException("RawEthernet/Length: invalid attribute value:" + value + "! " + e.getMessage());
      }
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
    Element element = doc.createElement("RawEthernet");

    // ProtocolNumber
    if (protocolNumber != null)
    {
      element.setAttribute("ProtocolNumber",protocolNumber);
    }

    // Incoming
    if (incoming != null)
    {
      // The value is written as "1" or "0" so that the import rule, which reads only "1" as true,
      // restores the same value.
      element.setAttribute("Incoming",(incoming ? "1" : "0"));
    }

    // Length
    if (length != null)
    {
      element.setAttribute("Length","" + length);
    }

    // Sons
    Vector<?> v = super.getChildren();
    Transportable t;

    for (int i = 0; i < v.size(); i++)
    {
      // Children are exported in getChildren order. A child that is not Transportable fails here
      // with ClassCastException.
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
      StringBuffer strAttrs = new StringBuffer("<RawEthernet ");

      // Attribute "ProtocolNumber"
      if (protocolNumber != null)
      {
        // Only the free-text attribute goes through checkXMLContent. The Boolean and Long values
        // written below produce only digits and a sign.
        strAttrs.append("ProtocolNumber=\"").append(checkXMLContent(protocolNumber)).append("\" ");
      }

      // Attribute "Incoming"
      if (incoming != null)
      {
        strAttrs.append("Incoming=").append((incoming ? "\"1\" " : "\"0\" "));
      }

      // Attribute "Length"
      if (length != null)
      {
        strAttrs.append("Length=\"").append(length.toString()).append("\" ");
      }

      if (super.nameSpace != null && super.nameSpace.trim().length() > 0)
      {
        strAttrs.append("NameSpace=\"").append(super.nameSpace).append("\" ");
      }

      // trim drops the space after the last attribute, and the tag is left open so that step 3 can
      // choose how to end it. With only Incoming=true and the default namespace, this writes
      // <RawEthernet Incoming="1" NameSpace="agent".
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
    
      boolean closed = false;

      // 2. Generate children's start tags.
      Vector<?> v = super.getChildren();
      Transportable t;
      int cNum = v.size();

      // With no children the element ends with "/>". Otherwise it gets ">", then the children,
      // then an end tag.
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
        os_for_xml_generating.write("</RawEthernet>".getBytes("UTF-8"));
      }
    }
    catch (IOException e)
    {
      // Bytes already written stay in the stream, so a failure can leave partial output. Only the
      // message is kept, not the cause.
      throw new ValidationException(e.getMessage());
    }
  }
}
