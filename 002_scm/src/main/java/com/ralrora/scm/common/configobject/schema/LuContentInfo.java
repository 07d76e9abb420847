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

/**
 * object LuContentInfo
 */
public class LuContentInfo
  extends ConfigObject
{
  private static final long serialVersionUID = 1L;

  /**
   * Attribute ServerMoniker
   */
  private String serverMoniker;
  
  /**
   * Attribute ClientMoniker
   */
  private String clientMoniker;
  
  /**
   * Attribute SequenceNum
   */
  private String sequenceNum;
  
  /**
   * Attribute SequenceTag
   */
  private String sequenceTag;
  
  /**
   * contruct LuContentInfo
   */
  public LuContentInfo()
  {
    // The no-argument constructor always runs init().
    this(true);
  }

  /**
   * contruct LuContentInfo
   */
  public LuContentInfo(boolean needInit)
  {
    super();
    nameSpace = "schema";
    
    // When needInit is false, init() is skipped. No child groups are registered for this type.
    if(needInit)
    {
      init();
    }    
  }
  
  /**
   * @see com.ralrora.scm.common.configobject.Transportable#getObjectTypeName()
   */
  public String getObjectTypeName()
  {
    return "LuContentInfo";
  }
  
  //-------------------------------- Attributes get/set functions ----------------------------
  
  /**
   * Get Attribute ServerMoniker <br>
   * 
   * @return String
   */
  public String getServerMoniker()
  {
    return serverMoniker;
  }
  
  /**
   * Set Attribute ServerMoniker <br>
   */
  public void setServerMoniker(
    String value)
  {
    // The readonly check comes before setDirty, so a rejected change leaves the field and the
    // dirty state untouched. The thrown Error is not caught by catch (Exception).
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    
    setDirty();
    serverMoniker = value;
  }
  
  /**
   * Get Attribute ClientMoniker <br>
   * 
   * @return String
   */
  public String getOptClientMoniker()
  {
    return clientMoniker;
  }
  
  /**
   * Set Attribute ClientMoniker <br>
   */
  public void setOptClientMoniker(
    String value)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    
    setDirty();
    clientMoniker = value;
  }
  
  /**
   * Get Attribute SequenceNum <br>
   * 
   * @return String
   */
  public String getSequenceNum()
  {
    return sequenceNum;
  }
  
  /**
   * Set Attribute SequenceNum <br>
   */
  public void setSequenceNum(
    String value)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    
    setDirty();
    sequenceNum = value;
  }
  
  /**
   * Get Attribute SequenceTag <br>
   * 
   * @return String
   */
  public String getOptSequenceTag()
  {
    return sequenceTag;
  }
  
  /**
   * Set Attribute SequenceTag <br>
   */
  public void setOptSequenceTag(
    String value)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    
    setDirty();
    sequenceTag = value;
  }
  
  //-------------------------------- Object Id of LuContentInfo ----------------------------
  
  /**
   * Get the object id
   */
  public int getObjectType()
  {
    return TypeId;
  }
  
  /** TypeId is the object id for LuContentInfo  */
  public final static int TypeId = 799;
  
  //-------------------------------- Validation interface functions ----------------------------
  
  /** 
   * Validate the object's required attributes <br>
   */
  public void validate()
    throws ValidationException
  {
    // ServerMoniker and SequenceNum are required. SequenceNum is stored and written as a String
    // and is never parsed as a number.
    if (serverMoniker == null)
    {
      throw new ValidationException("LuContentInfo/ServerMoniker: attribute is required!");
    }
    
    if (sequenceNum == null)
    {
      throw new ValidationException("LuContentInfo/SequenceNum: attribute is required!");
    }
    
  }
  
  //-------------------------------- 
  // Serialzation/De-serialzation interface functions ----------------------------
  
  /**
   * Place son object to the container <br>
   *  
   * @param sonObject - the son object
   * @throws SAXException
   */
  public void placeSonObject(
    AbstractSchema sonObject)
  throws SAXException
  {
    // Only ObsoleteItem is accepted. A son object of any other type is ignored without error.
    if (sonObject instanceof ObsoleteItem)
    {
      addObsoleteItem((ObsoleteItem)sonObject);
      setClean(false);
      return;
    }

  }
  
  /**
   * put the text section of object<br>
   * 
   * @throws SAXException
   */
  public void putTextContent(
    String tContent) 
  throws SAXException
  {
    // this object has no text content
  }

  /**
   * Init the object by attributes from XML  <br>
   * 
   * @param attris - the attributes from the XML node
   * @throws SAXException
   */
  public void initByAttributes(
    Attributes /*in*/ attris) 
  throws SAXException
  {
    try
    {
      // Attributes: ServerMoniker
      String value = attris.getValue("ServerMoniker");
      // A missing required attribute reaches the caller as a SAXException. Fields are assigned
      // directly, so the readonly check and setDirty are not applied during parsing.
      if (value == null)
      {
        throw new ValidationException("LuContentInfo/ServerMoniker: attribute is required!");
      }
      serverMoniker = value;
      
      // Attribute: ClientMoniker
      value = attris.getValue("ClientMoniker");
      // An absent optional attribute keeps the field's previous value; it is not reset to null.
      if (value != null)
      {
        clientMoniker = value;
      }
      
      // Attributes: SequenceNum
      value = attris.getValue("SequenceNum");
      if (value == null)
      {
        throw new ValidationException("LuContentInfo/SequenceNum: attribute is required!");
      }
      sequenceNum = value;
      
      // Attribute: SequenceTag
      value = attris.getValue("SequenceTag");
      if (value != null)
      {
        sequenceTag = value;
      }
      
      readElement(attris);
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
   * Set readonly flag for the object tree<br>
   */
  public void setReadonly() 
  {
    // Obsolete items are the only children frozen along with this object.
    super.setReadonly();  	
    for (int i = 0; i < getObsoleteItemCount(); i++)
    {
      ObsoleteItem o = getObsoleteItem(i);
      o.setReadonly();
    }
  }
  
  //-------------------------------- 
  // Foreign key driven interface functions ----------------------------
  
  /**
   * Check the foreign key integrity
   */
  public void checkIntegrity() 
    throws SAXException
  {
    //EMPTY
  }

  //-------- Common imported API 
  
  
  /**
   * import the object from XML element  <br>
   * 
   * @param element - the element <br>
   * @throws ValidationException
   */
  public void importFromElement(
    Element /*in*/ element)
    throws ValidationException
  {
    // The name must match exactly and case-sensitively.
    if (!"LuContentInfo".equals(element.getNodeName()))
    {
      throw new ValidationException("LuContentInfo: can't import element(" + element.getNodeName() + ")!");
    }
    
    String value = null;
    
    // Attributes: ServerMoniker
    value = XMLHelper.getAttribute(element, "ServerMoniker");
    if (value == null)
    {
      throw new ValidationException("LuContentInfo/ServerMoniker: attribute is required!");
    }
    serverMoniker = value;
    value = XMLHelper.getAttribute(element, "ClientMoniker");
    if (value != null)
    {
      clientMoniker = value;
    }
    value = XMLHelper.getAttribute(element, "SequenceNum");
    if (value == null)
    {
      throw new ValidationException("LuContentInfo/SequenceNum: attribute is required!");
    }
    sequenceNum = value;
    value = XMLHelper.getAttribute(element, "SequenceTag");
    if (value != null)
    {
      sequenceTag = value;
    }
    

    // Existing obsolete items are not cleared, so importing twice adds them again.
    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for(int i = 0; i < obsoleteItems.size(); i++) 
    { 
      Element e = obsoleteItems.get(i);
      String deletedI = XMLHelper.getAttribute(e, "DeletedI");
      if(deletedI == null)
      {
        throw new ValidationException("LuContentInfo/ObsoleteItem/DeletedI: element is require!");
      }
      ObsoleteItem obItem = new ObsoleteItem(deletedI);
      String deletedT = XMLHelper.getAttribute(e, "DeletedT");
      if(deletedT != null)
      {
        try
        {
          // DeletedT must be a decimal long. "42" parses, but "42ms" fails and is rethrown as
          // ValidationException.
          obItem.setDeletedT(Long.parseLong(deletedT));
        }
        catch(Exception ex)
        {
          throw new ValidationException("LuContentInfo/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
        }
      }      
      addObsoleteItem(obItem);
    }
    
    readElement(element);
    
    setClean(false);
  }
  
  /**
   * export the object as XML element  <br>
   * 
   * @return Element
   * @throws ValidationException
   */
  public Element exportToElement(
    Document /*in*/ doc)
    throws ValidationException
  {
    // Validation runs first, so a missing required attribute fails before any element is created.
    validate();
    
    Element element = doc.createElement("LuContentInfo");
    
    // Attribute: ServerMoniker
    if (serverMoniker != null)
    {
      element.setAttribute("ServerMoniker", serverMoniker);
    }
    
    
    // Attribute: ClientMoniker
    if (clientMoniker != null)
    {
      element.setAttribute("ClientMoniker", clientMoniker);
    }
    
    
    // Attribute: SequenceNum
    if (sequenceNum != null)
    {
      element.setAttribute("SequenceNum", sequenceNum);
    }    
    // Attribute: SequenceTag
    if (sequenceTag != null)
    {
      element.setAttribute("SequenceTag", sequenceTag);
    }    

    // Children
    Vector<?> v = getChildren();
    for (int i = 0; i < v.size();  i++)
    {
      Transportable t = ((Transportable)v.get(i));         
      element.appendChild(t.exportToElement(doc));
    }
    
    //Add obsolete items
    for (int i = 0; i < getObsoleteItemCount(); i++)
    {
      ObsoleteItem o = getObsoleteItem(i);      
      Element e = doc.createElement("ObsoleteItem");
      e.setAttribute("DeletedI", o.getDeletedI());
      // A DeletedT of -1 is treated as unset and the attribute is omitted.
      if(o.getDeletedT() != -1)
      {
        e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
      }
      element.appendChild(e);
    }
    
    updateElement(element);
    return element;
  }
    
  /**
   * XML serialization method of the object tree <br>
   * 
   * @param os_for_xml_generating - the stream the XML is written to <br> 
   * @throws ValidationException
   */
  public void doSerialize(
    OutputStream /*in*/ os_for_xml_generating) 
    throws ValidationException
  {    
    doSerialize(os_for_xml_generating, false);    
  }
  
  /**
   * XML serialization method of the object tree <br>
   * 
   * @param os_for_xml_generating - the stream the XML is written to <br> 
   * @param appendMetadata - append Metadata checksum value or not
   * @throws ValidationException
   */
  public void doSerialize(
    OutputStream /*in*/ os_for_xml_generating,
    boolean appendMetadata) 
    throws ValidationException
  {    
    try
    {
      // Validation runs before the first write, so a failure leaves the stream untouched.
      validate();
      StringBuffer strAttrs = new StringBuffer("<LuContentInfo ");
      
      // Attribute: ServerMoniker
      if (serverMoniker != null)
      {
        strAttrs.append("ServerMoniker=\"").append(checkXMLContent(serverMoniker)).append("\" ");
      }
      
      // Attribute: ClientMoniker
      if (clientMoniker != null)
      {
        strAttrs.append("ClientMoniker=\"").append(checkXMLContent(clientMoniker)).append("\" ");
      }
      
      // Attribute: SequenceNum
      if (sequenceNum != null)
      {
        strAttrs.append("SequenceNum=\"").append(checkXMLContent(sequenceNum)).append("\" ");
      }
      
      // Attribute: SequenceTag
      if (sequenceTag != null)
      {
        strAttrs.append("SequenceTag=\"").append(checkXMLContent(sequenceTag)).append("\" ");
      }
      
      if (nameSpace != null && nameSpace.trim().length() > 0)
      {
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      }
      strAttrs.append("_i=\"").append(getI()).append("\" ");
      strAttrs.append("_t=\"").append(getT()).append("\" ");
      strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");
      
      // trim drops the trailing space. The start tag stays open until '>' or "/>" is written.
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      
      boolean closed = false;
      // Children
      Vector<?> v = getChildren();
      int cNum = v.size();
      int oNum = getObsoleteItemCount();      
      // '>' is written only when children or obsolete items follow.
      if((cNum > 0) || (oNum > 0))
      {
        os_for_xml_generating.write('>');
        closed = true;
        
        for (int i = 0; i < v.size();  i++)
        {
          Transportable t = ((Transportable)v.get(i));         
          // Children get the one-argument call, so appendMetadata is not passed down to them.
          t.doSerialize(os_for_xml_generating);
        }
        
        for (int i = 0; i < getObsoleteItemCount(); i++)
        {
          ObsoleteItem o = getObsoleteItem(i);
          o.doSerialize(os_for_xml_generating);
        }
      }
      
      if(appendMetadata)
      {
        MetadataAttributes metadata = getMetadataAttributes();
        if(metadata != null)
        {
          // Metadata alone also forces an explicit closing tag.
          if(!closed)
          {
            os_for_xml_generating.write('>');
            closed = true;
          }
          
          StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
          metaStr.append(metadata.getChecksum()).append("\"");
          if(metadata.getOwner() != null)
          {
            metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
          }
          metaStr.append("/>");
          os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));          
        }
      }
      
      // Without any content, the element is self-closing. Otherwise it ends with
      // "</LuContentInfo>".
      if(!closed)
      {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      }
      else
      {
        os_for_xml_generating.write("</LuContentInfo>".getBytes("UTF-8"));
      }
    }
    catch (IOException e)
    {
      // Only the I/O message is carried over into the ValidationException.
      throw new ValidationException(e.getMessage());
    }
  }
  
}
