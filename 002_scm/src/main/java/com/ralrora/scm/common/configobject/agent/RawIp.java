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
 * Schema object for the "RawIp" element. It has three optional attributes, two of them Boolean
 * flags, and null means the attribute is absent.
 */
public class RawIp extends AbstractSchema
{
  private static final long serialVersionUID = 1L;

  //////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////

  private String protocolNumber;
  private Boolean incoming;
  private Boolean followingFragment;

  //////////////////////////////////////////////////////////

  /**
   * Constructor
   */
  public RawIp()
  {
    // doSerialize writes this as the NameSpace attribute when it is not blank. exportToElement
    // omits it.
    super.nameSpace="agent";
  }

  //////////////////////////////////////////////////////////

  /**
   * @return Object Type Name
   */
  public String getObjectTypeName()
  {
    return "RawIp";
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
      // Setters throw Error after setReadonly, and a catch of Exception does not intercept it.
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
   * @return OptFollowingFragment
   */
  public Boolean getOptFollowingFragment()
  {
    return followingFragment;
  }
  
  /**
   * @param value
   */
  public void setOptFollowingFragment(Boolean value)
  {
    if (super.isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    
    followingFragment = value;
  }

  //////////////////////////////////////////////////////////

  /**
   * @return Object Type
   */
  public int getObjectType()
  {
    // Fixed type code for this class. The other raw classes each return a different one.
    return 328036;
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
      if (value != null)
      {
        // The protocol number is stored as text without parsing, and a missing attribute keeps the
        // previous value.
        protocolNumber = value;
      }

      // Incoming
      value = attris.getValue("Incoming");
      if (value != null)
      {
    	  this.incoming = "1".equals(value) ? true : false;
      }

      // FollowingFragment
      value = attris.getValue("FollowingFragment");
      if (value != null)
      {
    	  // As with Incoming, only the exact string "1" gives true. "0", "true" and "" give false.
    	  this.followingFragment = "1".equals(value) ? true : false;
      }
    }
    catch (RuntimeException e)
    {
      // Any failure is rethrown as SAXException so that it fits the parser callback's signature.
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
    if (! "RawIp".equals(element.getNodeName()))
    {
      // The check compares the qualified node name, so "agent:RawIp" is rejected.
      throw new ValidationException("RawIp: can't import element(" + element.getNodeName() + ")!");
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
    
    // FollowingFragment
    value = XMLHelper.getAttribute(element, "FollowingFragment");
    if (value != null)
    {
    	this.followingFragment = "1".equals(value) ? true : false;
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
    Element element = doc.createElement("RawIp");

    // ProtocolNumber
    if (protocolNumber != null)
    {
      element.setAttribute("ProtocolNumber",protocolNumber);
    }

    // Incoming
    if (incoming != null)
    {
      element.setAttribute("Incoming",(incoming ? "1" : "0"));
    }

    // FollowingFragment
    if (followingFragment != null)
    {
      // Flags are written as "1" or "0", which the import methods read back to the same Boolean
      // value.
      element.setAttribute("FollowingFragment",(followingFragment ? "1" : "0"));
    }

    // Sons
    Vector<?> v = super.getChildren();
    Transportable t;

    for (int i = 0; i < v.size(); i++)
    {
      // Children are appended in getChildren order, and a non-Transportable child throws
      // ClassCastException.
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
      StringBuffer strAttrs = new StringBuffer("<RawIp ");

      // Attribute "ProtocolNumber"
      if (protocolNumber != null)
      {
        // Only this free-text value is passed through checkXMLContent. The flags below always
        // produce a quoted "1" or "0".
        strAttrs.append("ProtocolNumber=\"").append(checkXMLContent(protocolNumber)).append("\" ");
      }

      // Attribute "Incoming"
      if (incoming != null)
      {
        strAttrs.append("Incoming=").append((incoming ? "\"1\" " : "\"0\" "));
      }

      // Attribute "FollowingFragment"
      if (followingFragment != null)
      {
        strAttrs.append("FollowingFragment=").append((followingFragment ? "\"1\" " : "\"0\" "));
      }

      if (super.nameSpace != null && super.nameSpace.trim().length() > 0)
      {
        strAttrs.append("NameSpace=\"").append(super.nameSpace).append("\" ");
      }

      // The tag is left open after trim removes the last trailing space. With both flags true and
      // the default namespace, this writes <RawIp Incoming="1" FollowingFragment="1"
      // NameSpace="agent".
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
    
      boolean closed = false;

      // 2. Generate children's start tags.
      Vector<?> v = super.getChildren();
      Transportable t;
      int cNum = v.size();

      // The number of children alone decides between "/>" and ">" followed by the children and
      // </RawIp>.
      if ( (cNum) > 0)
      {
        os_for_xml_generating.write('>');
        closed = true;
    
        // Dump all the children schema objects
        for (int i = 0; i < v.size(); i++)
        {
          t = (Transportable)v.get(i);
          // Each child streams its complete element into the same output.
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
        os_for_xml_generating.write("</RawIp>".getBytes("UTF-8"));
      }
    }
    catch (IOException e)
    {
      // Partial output written before the failure stays in the stream, and only the exception
      // message is carried on.
      throw new ValidationException(e.getMessage());
    }
  }
}
