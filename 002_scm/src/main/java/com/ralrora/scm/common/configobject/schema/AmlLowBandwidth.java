/*
 * Holds a low-bandwidth settings object: three on/off flags, a weekly bandwidth limit and a list
 * of ContentMinimumAge children, with obsolete-item records kept alongside. Data arrives by one of
 * two paths: SAX parsing, through initByAttributes followed by placeSonObject for each child, or a
 * DOM element through importFromElement. It leaves by exportToElement to a DOM element, or by
 * doSerialize, which writes the XML text straight to a stream. Every setter and add method first
 * checks the readonly state, and setReadonly passes that state down to all children. The
 * ContentMinimumAge accessors all read the child group the constructor registers under key 711.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class AmlLowBandwidth extends ConfigObject
{

  private static final long serialVersionUID = 1L;
  //attributes of AmlLowBandwidth
  private Boolean enableLowBandwidth;
  /**
   * Like enableLowBandwidth, these fields stay null until they are set or read in; null means the
   * attribute is left out of the output, a Boolean is written as "1" or "0", and the Integer is
   * written in decimal.
   */
  private Boolean enableLowConnectivity;
  private Boolean enableLowConnectivityClient;
  private Integer networkWeeklyBandwidthLimitKb;

  /**
   * Calls the other constructor with needInit true, so init() runs before the ContentMinimumAge
   * child group is registered.
   */
  public AmlLowBandwidth()
  {
    this(true);
  }

  public AmlLowBandwidth(boolean needInit)
  {
    nameSpace = "schema";
    // Only init() depends on needInit; the group under key 711 is registered on both paths, and it
    // must be, because the ContentMinimumAge accessors use children.get(711) without checking for
    // null.
    if (needInit)
      init();
//add array child groups (711: ContentMinimumAge)
    children.put(711,new ChildGroup(0,Integer.MAX_VALUE));

  }

  /**
   * get object type name
   */
  public String getObjectTypeName()
  {
    return "AmlLowBandwidth";
  }

  /**
   * get default value of attribute:EnableLowBandwidth
   */
  public Boolean getDefEnableLowBandwidth()
  {
    // The default is only reported here: getOptEnableLowBandwidth still returns null for an unset
    // value, and export writes nothing for it rather than this default.
    return Boolean.FALSE;
  }

  /**
   * get value of optional property:EnableLowBandwidth
   */
  public Boolean getOptEnableLowBandwidth()
  {
    return enableLowBandwidth;
  }

  /**
   * set value of optional property:EnableLowBandwidth
   */
  public void setOptEnableLowBandwidth(Boolean value)
  {
    // The readonly check runs before setDirty, so a rejected write neither marks the object dirty
    // nor changes the field; the thrown Error is not an Exception subtype.
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    enableLowBandwidth = value;
  }

  /**
   * get default value of attribute:EnableLowConnectivity
   */
  public Boolean getDefEnableLowConnectivity()
  {
    return Boolean.FALSE;
  }

  /**
   * get value of optional property:EnableLowConnectivity
   */
  public Boolean getOptEnableLowConnectivity()
  {
    return enableLowConnectivity;
  }


  /**
   * Follows the same order as the other setters: readonly check, setDirty, then assignment;
   * passing null clears the value, so the attribute is omitted on output.
   */
  public void setOptEnableLowConnectivity(Boolean value)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    enableLowConnectivity = value;
  }

  /**
   * get default value of attribute:EnableLowConnectivityClient
   */
  public Boolean getDefEnableLowConnectivityClient()
  {
    return Boolean.FALSE;
  }

  /**
   * get value of optional property:EnableLowConnectivityClient
   */
  public Boolean getOptEnableLowConnectivityClient()
  {
    return enableLowConnectivityClient;
  }


  public void setOptEnableLowConnectivityClient(Boolean value)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    enableLowConnectivityClient = value;
  }

  /**
   * get default value of attribute:NetworkWeeklyBandwidthLimitKb
   */
  public Integer getDefNetworkWeeklyBandwidthLimitKb()
  {
    // The reported default is zero Kb, but an unset limit still reads as null through
    // getOptNetworkWeeklyBandwidthLimitKb.
    return Integer.valueOf(0);
  }

  /**
   * get value of optional property:NetworkWeeklyBandwidthLimitKb
   */
  public Integer getOptNetworkWeeklyBandwidthLimitKb()
  {
    return networkWeeklyBandwidthLimitKb;
  }

  /**
   * set value of optional property:NetworkWeeklyBandwidthLimitKb
   */
  public void setOptNetworkWeeklyBandwidthLimitKb(Integer value)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    networkWeeklyBandwidthLimitKb = value;
  }

  /**
   * add optional property:ContentMinimumAge
   * @param value the value will be added
   */
  public void addContentMinimumAge(ContentMinimumAge value)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    // Uses the inherited addChild, with the readonly guard checked first.
    addChild(value);
  }

  /**
   * add optional property:ContentMinimumAge
   * @param value the value will be added
   * @param index the position to add
   */
  public void addContentMinimumAge(int index, ContentMinimumAge value)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    addChild(index,value);
  }

  /**
   * get value of optional property:ContentMinimumAge
   */
  public Vector<ContentMinimumAge> getContentMinimumAge()
  {
    Vector<ContentMinimumAge> v=new Vector<ContentMinimumAge>();
    // A new Vector is built on each call, so adding to or removing from it leaves group 711
    // unchanged, though the ContentMinimumAge elements themselves are shared.
    for (Transportable child: children.get(711))
    {
      v.add((ContentMinimumAge)child);
    }
    return v;
  }
  /**
   * get size of optional property:ContentMinimumAge
   */
  public int getContentMinimumAgeCount()
  {
    ChildGroup childGroup=children.get(711);
    return childGroup.size();
  }

  /**
   * get value of optional property:ContentMinimumAge
   * @param index the index of the expected value
   */
  public ContentMinimumAge getContentMinimumAge(int index)
  {
    ChildGroup childGroup=children.get(711);
    // No range check is done here; the index goes to ChildGroup.get unchanged.
    return (ContentMinimumAge) childGroup.get(index);
  }

  /**
   * set value of optional property:ContentMinimumAge
   * @param index the index of the expected value
   * @param value the value will be set
   */
  public void setContentMinimumAge(int index, ContentMinimumAge value)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setChild(index,value);
  }


  /**
   * remove child by value
   * @param value the value will be removed
   */
  public void removeContentMinimumAge(ContentMinimumAge value)
  {
    removeChild(value);
  }


  /**
   * get object type
   */
  public int getObjectType()
  {
    // This type code is separate from the key 711 used for the ContentMinimumAge child group.
    return 712;
  }

  /**
   * validate the object
   */
  public void validate() throws ValidationException
  {
  }

  /**
   * place son object
   * @param sonObject the child object
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException
  {
    // Runs for each parsed child object: ObsoleteItem and ContentMinimumAge are stored and the
    // object is marked not clean, while any other type is ignored without an error.
    if (sonObject instanceof ObsoleteItem)
    {
      addObsoleteItem((ObsoleteItem)sonObject);
      setClean(false);
      return;
    }
    if (sonObject instanceof ContentMinimumAge)
    {
        // Exceptions from adding are wrapped as SAXException for the parser; an Error, such as the
        // readonly one, passes through both catch blocks unwrapped.
        try
        {
          addContentMinimumAge((ContentMinimumAge)sonObject);
          setClean(false);
          return;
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
  }

  /**
   * put text content
   * @param tContent the text data
   */
  public void putTextContent(String tContent) throws SAXException
  {
  }

  /**
   * Attributes that are absent leave their fields as they were. A flag is true only for the exact
   * text "1", so "true" or "yes" both read as false.
   */
  public void initByAttributes(Attributes attris) throws SAXException
  {
    try
    {
      String value;
      value = attris.getValue("EnableLowBandwidth");
      if (value != null)
      {
        enableLowBandwidth = "1".equals(value);
      }
      value = attris.getValue("EnableLowConnectivity");
      if (value != null)
      {
        enableLowConnectivity = "1".equals(value);
      }
      value = attris.getValue("EnableLowConnectivityClient");
      if (value != null)
      {
        enableLowConnectivityClient = "1".equals(value);
      }
      value = attris.getValue("NetworkWeeklyBandwidthLimitKb");
      if (value != null)
      {
        try
        {
          // A value such as "12kb" makes Integer.valueOf throw NumberFormatException. That becomes
          // a ValidationException naming the attribute, which the outer catch then wraps again as
          // a SAXException.
          networkWeeklyBandwidthLimitKb = Integer.valueOf(value);
        }
        catch (RuntimeException e)
        {
          throw new ValidationException("AmlLowBandwidth/NetworkWeeklyBandwidthLimitKb: invalid attribute value:" + value + "! " + e.getMessage());
        }
        catch (Exception e)
        {
          throw new ValidationException("AmlLowBandwidth/NetworkWeeklyBandwidthLimitKb: invalid attribute value:" + value + "! " + e.getMessage());
        }
      }
      // readElement runs only after the four known attributes have parsed, and any failure it
      // raises is also wrapped as a SAXException.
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
   * set an object to be readonly
   */
  public void setReadonly()
  {
    super.setReadonly();
    // The count is read once; making the children readonly does not change it. Every
    // ContentMinimumAge and ObsoleteItem is switched as well, so the whole tree rejects changes,
    // not just this object.
    int objCnt=getContentMinimumAgeCount();
    for (int i=0;i<objCnt;i++)
    {
      getContentMinimumAge(i).setReadonly();
    }
    for (int i=0; i<getObsoleteItemCount(); i++)
    {
      ObsoleteItem o;
      o = getObsoleteItem(i);
      o.setReadonly();
    }
  }

  /**
   * check integrity
   */
  public void checkIntegrity() throws SAXException
  {
  }

  /**
   * import object from a DOM element
   * @param element the element to import
   */
  public void importFromElement(Element element) throws ValidationException
  {
    // Rejects an element with any other node name before any field is touched.
    if (!"AmlLowBandwidth".equals(element.getNodeName()))
    {
      throw new ValidationException("AmlLowBandwidth: can't import element(" + element.getNodeName() + ")!");
    }
    //attributes
    String value;
    value = XMLHelper.getAttribute(element,"EnableLowBandwidth");
    if (value != null)
    {
      // The same "1"-only rule as in initByAttributes, so both input paths read a given attribute
      // text the same way.
      enableLowBandwidth = "1".equals(value);
    }
    value = XMLHelper.getAttribute(element,"EnableLowConnectivity");
    if (value != null)
    {
      enableLowConnectivity = "1".equals(value);
    }
    value = XMLHelper.getAttribute(element,"EnableLowConnectivityClient");
    if (value != null)
    {
      enableLowConnectivityClient = "1".equals(value);
    }
    value = XMLHelper.getAttribute(element,"NetworkWeeklyBandwidthLimitKb");
    if (value != null)
    {
      try
      {
        networkWeeklyBandwidthLimitKb = Integer.valueOf(value);
      }
      catch (Exception e)
      {
        throw new ValidationException("AmlLowBandwidth/NetworkWeeklyBandwidthLimitKb: invalid attribute value:" + value + "! " + e.getMessage());
      }
    }
    //son object: ContentMinimumAge
    ArrayList<Element> v=XMLHelper.getChildElementByName(element,"ContentMinimumAge");
    // Each ContentMinimumAge element is imported into a new object and passed to
    // addContentMinimumAge, so the readonly guard applies. A failing child stops the import after
    // the earlier ones have been added.
    for (int i=0; i<v.size(); i++)
    {
      ContentMinimumAge contentMinimumAgeObj=new ContentMinimumAge();
      contentMinimumAgeObj.importFromElement(v.get(i));
      addContentMinimumAge(contentMinimumAgeObj);
    }
//import obsolete items
    ArrayList<Element> obsoleteItems=XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for (int i=0;i<obsoleteItems.size();i++)
    {
      Element e=obsoleteItems.get(i);
      String deletedI=XMLHelper.getAttribute(e,"DeletedI");
      // DeletedI is required. DeletedT is optional but must parse as a long, so a value such as
      // "abc" raises a ValidationException.
      if (deletedI==null)
      {
        throw new com.ralrora.scm.common.configobject.ValidationException("AmlLowBandwidth/ObsoleteItem/DeletedI: element is require!");
      }
      ObsoleteItem obItem=new ObsoleteItem(deletedI);
      String deletedT=XMLHelper.getAttribute(e,"DeletedT");
      if (deletedT!=null)
      {
        try
        {
          obItem.setDeletedT(Long.parseLong(deletedT));
        }
        catch (Exception ex)
        {
          throw new com.ralrora.scm.common.configobject.ValidationException("AmlLowBandwidth/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
        }
      }
      addObsoleteItem(obItem);
    }
    // readElement and setClean(false) are reached only when every attribute and child above
    // imported without throwing.
    readElement(element);
    setClean(false);
  }

  /**
   * export object to a DOM element
   */
  public Element exportToElement(Document doc) throws ValidationException
  {
    // validate has an empty body here, so this call never rejects the export.
    validate();
//begin "set attributes"
    Element element=doc.createElement("AmlLowBandwidth");
    // Unset attributes are omitted, not written with their getDef values; true becomes "1" and
    // false becomes "0".
    if (enableLowBandwidth != null)
    {
      element.setAttribute("EnableLowBandwidth",enableLowBandwidth.booleanValue()==true?"1":"0");
    }
    if (enableLowConnectivity != null)
    {
      element.setAttribute("EnableLowConnectivity",enableLowConnectivity.booleanValue()==true?"1":"0");
    }
    if (enableLowConnectivityClient != null)
    {
      element.setAttribute("EnableLowConnectivityClient",enableLowConnectivityClient.booleanValue()==true?"1":"0");
    }
    if (networkWeeklyBandwidthLimitKb != null)
    {
      element.setAttribute("NetworkWeeklyBandwidthLimitKb",networkWeeklyBandwidthLimitKb.toString());
    }
//end "set attributes"
//begin "set sons"
    Vector<?> v;
    v=getChildren();
    for (int i=0; i<v.size(); i++)
    {
      Transportable t=(Transportable)v.get(i);
      // Each child exports itself into the same document, in the order getChildren returns them.
      element.appendChild(t.exportToElement(doc));
    }
//export obsolete items
    for(int i=0;i<getObsoleteItemCount();i++)
    {
      ObsoleteItem o=getObsoleteItem(i);
      Element e=doc.createElement("ObsoleteItem");
      e.setAttribute("DeletedI",o.getDeletedI());
      // -1 marks a DeletedT with no value, so a stored -1 is never written out.
      if (o.getDeletedT()!=-1)//add DeletedT if have value.
        e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
      element.appendChild(e);
    }
//end "set sons"
    updateElement(element);
    return element;
  }

  /**
   * export object to output stream
   * @param os_for_xml_generating the stream to export object
   */
  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
  {
    // Same output as the two-argument form, but without the Metadata element.
    doSerialize(os_for_xml_generating,false);
  }

  /**
   * export object to output stream
   * @param os_for_xml_generating the stream to export object
   * @param appendMetadata append metadata or not
   */
  public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException
  {
    try
    {
      validate();
      // Each attribute fragment ends with a space, and the buffer is trimmed before writing, so
      // the last space is dropped before ">" or "/>".
      StringBuffer strAttrs=new StringBuffer("<AmlLowBandwidth ");
//begin "set attributes"
      if (enableLowBandwidth != null)
      {
        strAttrs.append("EnableLowBandwidth=").append(enableLowBandwidth.booleanValue()==true?"\"1\" ":"\"0\" ");
      }
      if (enableLowConnectivity != null)
      {
        strAttrs.append("EnableLowConnectivity=").append(enableLowConnectivity.booleanValue()==true?"\"1\" ":"\"0\" ");
      }
      if (enableLowConnectivityClient != null)
      {
        strAttrs.append("EnableLowConnectivityClient=").append(enableLowConnectivityClient.booleanValue()==true?"\"1\" ":"\"0\" ");
      }
      if (networkWeeklyBandwidthLimitKb != null)
      {
        strAttrs.append("NetworkWeeklyBandwidthLimitKb=\"").append(networkWeeklyBandwidthLimitKb.toString()).append("\" ");
      }
//end "set attributes"
      if(nameSpace!=null && nameSpace.trim().length()>0)
      {
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      }
      // NameSpace is written only when it is not blank; the constructor sets it to "schema". The
      // _i, _t, _d and _v attributes are written on every call.
      strAttrs.append("_i=\"").append(getI()).append("\" ");
      strAttrs.append("_t=\"").append(getT()).append("\" ");
      strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      // Records whether '>' has been written, which decides at the end between "/>" and a full
      // closing tag.
      boolean closed=false;
//begin "set sons"
      Vector<?> v=getChildren();
      int cNum=v.size();
      int oNum=getObsoleteItemCount();
      // The start tag is closed only when there is a body; for example, 2 children and 0 obsolete
      // items writes '>', both children, and then no obsolete items.
      if (cNum>0 || oNum>0)
      {
        os_for_xml_generating.write('>');
        closed=true;
        for (int i=0; i<v.size(); i++)
        {
          Transportable t=(Transportable)v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
//add obsolete items
        for (int i=0;i<getObsoleteItemCount();i++)
        {
          ObsoleteItem o=getObsoleteItem(i);
          o.doSerialize(os_for_xml_generating);
        }
      }
//end "set sons"
      if (appendMetadata)
      {
        MetadataAttributes metadata = getMetadataAttributes();
        if (metadata!=null)
        {
          // Metadata alone can open the tag, so an object with no children but with metadata still
          // gets a full element.
          if (!closed)
          {
            os_for_xml_generating.write('>');
            closed=true;
          }
          StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
          metaStr.append(metadata.getChecksum()).append("\"");
          if (metadata.getOwner()!=null)
          {
            metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
          }
          metaStr.append("/>");
          os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
        }
      }
      // With no children, no obsolete items and no metadata, the output is one self-closing
      // element ending in _v="..."/>; otherwise it ends with </AmlLowBandwidth>.
      if (!closed)
      {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      }
      else
      {
        os_for_xml_generating.write("</AmlLowBandwidth>".getBytes("UTF-8"));
      }
    }
    catch (IOException e)
    {
      // Only the IOException's message is carried over into the ValidationException.
      throw new ValidationException(e.getMessage());
    }
  }

}
