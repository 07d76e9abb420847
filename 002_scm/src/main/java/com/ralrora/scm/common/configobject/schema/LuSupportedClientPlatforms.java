/*
 * Holds an ordered list of LuSupportedClientPlatform children in child group 743, plus any
 * ObsoleteItem records, and converts them between three forms: SAX parsing, DOM elements and a
 * hand-built XML byte stream. During SAX parsing, initByAttributes reads this element's own
 * attributes and placeSonObject receives each finished child. importFromElement does the same job
 * from a DOM Element. exportToElement and doSerialize both write the inherited children first and
 * the obsolete items after them. The add and set methods throw an Error once setReadonly has been
 * called, and setReadonly pushes that state down to every child.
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

public class LuSupportedClientPlatforms
  extends ConfigObject
{
  private static final long serialVersionUID = 1L;
  
  public LuSupportedClientPlatforms()
  {
    // Defaults to running init(); pass false to skip it.
    this(true);
  }
  
  public LuSupportedClientPlatforms(boolean needInit)
  {
    nameSpace = "schema";
    if (needInit) {
      init();
    }
    // This runs whether or not init() ran, because every accessor below looks up key 743 and would
    // find no group without it.
    children.put(743, new ChildGroup(0, Integer.MAX_VALUE));
  }
  
  @Override
  public String getObjectTypeName()
  {
    return "LuSupportedClientPlatforms";
  }
  
  public void addLuSupportedClientPlatform(LuSupportedClientPlatform value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    addChild(value);
  }
  
  public void addLuSupportedClientPlatform(int index, LuSupportedClientPlatform value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    addChild(index, value);
  }
  
  /**
   * Builds a fresh Vector on each call by casting every entry of group 743. Adding to or removing
   * from the returned Vector leaves this object's children unchanged, but its elements are the
   * live child objects.
   */
  public Vector<LuSupportedClientPlatform> getLuSupportedClientPlatform()
  {
    Vector<LuSupportedClientPlatform> v = new Vector<LuSupportedClientPlatform>();
    for (Transportable child : children.get(743)) {
      v.add((LuSupportedClientPlatform)child);
    }
    return v;
  }
  
  public int getLuSupportedClientPlatformCount()
  {
    ChildGroup childGroup = children.get(743);
    return childGroup.size();
  }
  
  public LuSupportedClientPlatform getLuSupportedClientPlatform(int index)
  {
    ChildGroup childGroup = children.get(743);
    return (LuSupportedClientPlatform)childGroup.get(index);
  }
  
  /**
   * The read-only check comes first, so a frozen object is never handed to the inherited indexed
   * setChild.
   */
  public void setLuSupportedClientPlatform(int index, LuSupportedClientPlatform value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setChild(index, value);
  }
  
  public void removeLuSupportedClientPlatform(LuSupportedClientPlatform value)
  {
    removeChild(value);
  }
  
  @Override
  public int getObjectType()
  {
    return 742;
  }
  
  /**
   * Performs no checks, so the validate() calls at the start of exportToElement and doSerialize
   * never reject this object.
   */
  @Override
  public void validate()
    throws ValidationException
  {}
  
  /**
   * SAX callback for each finished child element. ObsoleteItems go to the obsolete list and
   * platforms go to group 743, and both mark the object unclean. Any other child type is ignored
   * without error. Exceptions raised while adding are rewrapped as SAXException so they surface
   * through the parser with their cause attached.
   */
  @Override
  public void placeSonObject(AbstractSchema sonObject)
    throws SAXException
  {
    if ((sonObject instanceof ObsoleteItem))
    {
      addObsoleteItem((ObsoleteItem)sonObject);
      setClean(false);
    }
    else if ((sonObject instanceof LuSupportedClientPlatform))
    {
      try
      {
        addLuSupportedClientPlatform((LuSupportedClientPlatform)sonObject);
        setClean(false);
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
   * Text between the tags is discarded; this element carries only attributes and child elements.
   */
  @Override
  public void putTextContent(String tContent)
    throws SAXException
  {}
  
  @Override
  public void initByAttributes(Attributes attris)
    throws SAXException
  {
    try
    {
      // Only the inherited attribute handling applies, because this type reads no attributes of
      // its own.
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
  
  @Override
  public void setReadonly()
  {
    // Freezes this object, then each platform, then each obsolete item, so after this call the
    // whole subtree refuses add and set calls.
    super.setReadonly();
    
    int objCnt = getLuSupportedClientPlatformCount();
    for (int i = 0; i < objCnt; i++) {
      getLuSupportedClientPlatform(i).setReadonly();
    }
    for (int i = 0; i < getObsoleteItemCount(); i++)
    {
      ObsoleteItem o = getObsoleteItem(i);
      o.setReadonly();
    }
  }
  
  @Override
  public void checkIntegrity()
    throws SAXException
  {}
  
  @Override
  public void importFromElement(Element element)
    throws ValidationException
  {
    // The name must match exactly. For example, an element named luSupportedClientPlatforms fails
    // here with a ValidationException.
    if (!"LuSupportedClientPlatforms".equals(element.getNodeName())) {
      throw new ValidationException("LuSupportedClientPlatforms: can't import element(" + element.getNodeName() + ")!");
    }
    // Each matching element becomes a new, initialized platform that imports itself before it is
    // added. A failing child aborts the import, and platforms added before it stay in place.
    ArrayList<Element> v = XMLHelper.getChildElementByName(element, "LuSupportedClientPlatform");
    for (int i = 0; i < v.size(); i++)
    {
      LuSupportedClientPlatform luSupportedClientPlatformObj = new LuSupportedClientPlatform();
      luSupportedClientPlatformObj.importFromElement(v.get(i));
      addLuSupportedClientPlatform(luSupportedClientPlatformObj);
    }
    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for (int i = 0; i < obsoleteItems.size(); i++)
    {
      Element e = obsoleteItems.get(i);
      // DeletedI is mandatory. DeletedT is optional but must parse as a long: DeletedT="12x"
      // throws NumberFormatException, which is rethrown as a ValidationException.
      String deletedI = XMLHelper.getAttribute(e, "DeletedI");
      if (deletedI == null) {
        throw new ValidationException("LuSupportedClientPlatforms/ObsoleteItem/DeletedI: element is require!");
      }
      ObsoleteItem obItem = new ObsoleteItem(deletedI);
      
      String deletedT = XMLHelper.getAttribute(e, "DeletedT");
      if (deletedT != null) {
        try
        {
          obItem.setDeletedT(Long.parseLong(deletedT));
        }
        catch (Exception ex)
        {
          throw new ValidationException("LuSupportedClientPlatforms/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
        }
      }
      addObsoleteItem(obItem);
    }
    // Inherited element handling runs after the children are in place, and setClean(false) then
    // marks the imported state as changed.
    readElement(element);
    setClean(false);
  }
  
  @Override
  public Element exportToElement(Document doc)
    throws ValidationException
  {
    validate();
    
    Element element = doc.createElement("LuSupportedClientPlatforms");
    
    Vector<?> v = getChildren();
    for (int i = 0; i < v.size(); i++)
    {
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    for (int i = 0; i < getObsoleteItemCount(); i++)
    {
      ObsoleteItem o = getObsoleteItem(i);
      Element e = doc.createElement("ObsoleteItem");
      e.setAttribute("DeletedI", o.getDeletedI());
      // A DeletedT of -1 means no deletion time, so the attribute is left out and a later import
      // leaves DeletedT unset.
      if (o.getDeletedT() != -1L) {
        e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
      }
      element.appendChild(e);
    }
    updateElement(element);
    return element;
  }
  
  @Override
  public void doSerialize(OutputStream os_for_xml_generating)
    throws ValidationException
  {
    doSerialize(os_for_xml_generating, false);
  }
  
  @Override
  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
    throws ValidationException
  {
    try
    {
      validate();
      // Each attribute is followed by a space, and the string is trimmed before writing. This
      // leaves the start tag open, so the code below can choose between '>' and '/>'.
      StringBuffer strAttrs = new StringBuffer("<LuSupportedClientPlatforms ");
      if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      }
      strAttrs.append("_i=\"").append(getI()).append("\" ");
      strAttrs.append("_t=\"").append(getT()).append("\" ");
      strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");
      
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      
      // closed records whether '>' has already been written. It decides whether the metadata step
      // must write it and which ending tag is used.
      boolean closed = false;
      Vector<?> v = getChildren();
      int cNum = v.size();
      int oNum = getObsoleteItemCount();
      // Example: with no platforms, no obsolete items and no metadata, nothing is written here and
      // the output is one self-closing tag such as <LuSupportedClientPlatforms NameSpace="schema"
      // _i="…" _t="…" _d="…" _v="…"/>.
      if ((cNum > 0) || (oNum > 0))
      {
        // 62 is '>', closing the start tag
        os_for_xml_generating.write(62);
        closed = true;
        for (int i = 0; i < v.size(); i++)
        {
          Transportable t = (Transportable)v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
        for (int i = 0; i < getObsoleteItemCount(); i++)
        {
          ObsoleteItem o = getObsoleteItem(i);
          o.doSerialize(os_for_xml_generating);
        }
      }
      if (appendMetadata)
      {
        MetadataAttributes metadata = getMetadataAttributes();
        if (metadata != null)
        {
          if (!closed)
          {
            os_for_xml_generating.write(62);
            closed = true;
          }
          // Metadata is written as a child element after all platforms and obsolete items. Owner
          // appears only when it is non-null.
          StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
          metaStr.append(metadata.getChecksum()).append("\"");
          if (metadata.getOwner() != null) {
            metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
          }
          metaStr.append("/>");
          os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
        }
      }
      if (!closed) {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      } else {
        os_for_xml_generating.write("</LuSupportedClientPlatforms>".getBytes("UTF-8"));
      }
    }
    catch (IOException e)
    {
      // Only the message is carried over; the IOException itself is not attached as a cause.
      throw new ValidationException(e.getMessage());
    }
  }
}
