/*
 * Holds an ordered list of IdsSignatureBlock objects in the "schema" namespace, plus obsolete-item
 * records, and has no schema attributes of its own. It is built and written the same ways as
 * IdsSignatureBlock: SAX construction through initByAttributes and placeSonObject, DOM import and
 * export, and direct UTF-8 serialization, with the per-block work handed to the IdsSignatureBlock
 * methods. After setReadonly, additions and replacements throw Error, and setReadonly passes that
 * state to every contained block.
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

public class IdsSignatureBlockArray extends ConfigObject
{
  static final private long serialVersionUID = 1L;

  public IdsSignatureBlockArray()
  {
    this(true);
  }

  /**
   * Child group key 482 is the value IdsSignatureBlock.getObjectType returns. It is registered
   * after the optional init(), so both constructors support the accessors below.
   */
  public IdsSignatureBlockArray(boolean needInit)
  {
    nameSpace = "schema";
    if (needInit)
      init();
    children.put(482, new ChildGroup(0, Integer.MAX_VALUE)); 
  }
  
  public String getObjectTypeName()
  {
    return "IdsSignatureBlockArray";
  }
  public void addIdsSignatureBlock(IdsSignatureBlock value)
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    addChild(value);
  }
  
  public void addIdsSignatureBlock(int index, IdsSignatureBlock value)
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    addChild(index, value);
  }
  
  /**
   * Returns a fresh Vector filled by casting every child in group 482, so changing the returned
   * Vector does not change the array's contents.
   */
  public Vector<IdsSignatureBlock> getIdsSignatureBlock()
  {
    Vector<IdsSignatureBlock> v = new Vector<IdsSignatureBlock>();
    for(Transportable child : children.get(482))
    	v.add((IdsSignatureBlock)(child));
    return v;
  }
  
  public int getIdsSignatureBlockCount()
  {
    ChildGroup childGroup = children.get(482);
    return childGroup.size();
  }
  
  public IdsSignatureBlock getIdsSignatureBlock(int index)
  {
    ChildGroup childGroup = children.get(482);
    return (IdsSignatureBlock)childGroup.get(index);
  }
  
  public void setIdsSignatureBlock(int index, IdsSignatureBlock value)
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    setChild(index, value);
  }
  public void removeIdsSignatureBlock(IdsSignatureBlock value)
  {
    removeChild(value);
  }
  

  public int getObjectType()
  {
    return 481;
  }
  /**
   * Nothing is required at this level; each block checks its own Id and Name when that block is
   * exported or serialized.
   */
  public void validate()
    throws ValidationException
  {
    
  }

  /**
   * Nested IdsSignatureBlock and ObsoleteItem objects are stored as the parser finishes them; any
   * other object type is dropped without error.
   */
  public void placeSonObject(AbstractSchema sonObject)
    throws SAXException
  {
    if (sonObject instanceof ObsoleteItem) {
      addObsoleteItem((ObsoleteItem)sonObject);
      setClean(false);
      return;
    }
   
    if (sonObject instanceof IdsSignatureBlock) {
      try {
        addIdsSignatureBlock((IdsSignatureBlock)sonObject);
        setClean(false);
        return;
      }
      catch (RuntimeException e) {
        throw new SAXException(e);
      }
      catch (Exception e) {
        throw new SAXException(e);
      }
    }
  }

  public void putTextContent(String tContent)
    throws SAXException
  {
  }

  /**
   * The element has no schema attributes, so only readElement runs; any exception it throws
   * reaches the parser as a SAXException.
   */
  public void initByAttributes(Attributes attris)
    throws SAXException
  {
    try {
      readElement(attris);
      return;
    }
    catch (RuntimeException e) {
      throw new SAXException(e);
    }
    catch (Exception e) {
      throw new SAXException(e);
    }
  }
  /**
   * Marks the array read-only first, then each block, and each block in turn marks its own
   * IdsSignature children and obsolete items.
   */
  public void setReadonly()
  {
    super.setReadonly();
    int objCnt = getIdsSignatureBlockCount();
    for(int i=0;i<objCnt;i++)
      getIdsSignatureBlock(i).setReadonly();
    for (int i = 0; i < getObsoleteItemCount(); i++)
    {
      ObsoleteItem o = getObsoleteItem(i);
      o.setReadonly();
    }
  }
  public void checkIntegrity()
    throws SAXException
  {
    
  }

  /**
   * Each IdsSignatureBlock child element becomes a new block whose importFromElement enforces Id
   * and Name, so one invalid block ends the whole import with that block's ValidationException.
   */
  public void importFromElement(Element element)
    throws ValidationException
  {
    if (!"IdsSignatureBlockArray".equals(element.getNodeName())) {
      throw new ValidationException("IdsSignatureBlockArray: can't import element(" + element.getNodeName() + ")!");
    }
    ArrayList<Element> v = XMLHelper.getChildElementByName(element, "IdsSignatureBlock");
    for (int i = 0; i < v.size(); i++) {
      IdsSignatureBlock idsSignatureBlockObj = new IdsSignatureBlock();
      idsSignatureBlockObj.importFromElement(v.get(i));
      addIdsSignatureBlock(idsSignatureBlockObj);
    }
    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for (int i = 0; i < obsoleteItems.size(); i++) {
      Element e = obsoleteItems.get(i);
      // Same rules as in IdsSignatureBlock: DeletedI is required, and DeletedT, when present, must
      // parse as a long.
      String deletedI = XMLHelper.getAttribute(e, "DeletedI");
      if (deletedI == null) {
        throw new ValidationException("IdsSignatureBlockArray/ObsoleteItem/DeletedI: element is require!");
      }
      ObsoleteItem obItem = new ObsoleteItem(deletedI);
      String deletedT = XMLHelper.getAttribute(e, "DeletedT");
      if (deletedT != null) {
        try {
          obItem.setDeletedT(Long.parseLong(deletedT));
        } catch (Exception ex) {
        	throw new ValidationException("IdsSignatureBlockArray/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
        }
      }
      addObsoleteItem(obItem);
    }
    readElement(element);
    setClean(false);
  }

  /**
   * Nested block elements come first and ObsoleteItem elements after them. A DeletedT of -1L is
   * left off, and updateElement is applied last.
   */
  public Element exportToElement(Document doc)
    throws ValidationException
  {
    validate();
    Element element = doc.createElement("IdsSignatureBlockArray");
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
      if (o.getDeletedT() != -1L)
      {
        e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
      }
      element.appendChild(e);
    }
    updateElement(element);
    return element;
  }

  public void doSerialize(OutputStream os_for_xml_generating)
    throws ValidationException
  {
    doSerialize(os_for_xml_generating, false);
  }

  /**
   * Follows the same write sequence as IdsSignatureBlock.doSerialize, but with only the NameSpace,
   * _i, _t, _d and _v attributes. For example, an empty array without metadata comes out as one
   * self-closing <IdsSignatureBlockArray .../> tag.
   */
  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
    throws ValidationException
  {
    try
    {
      validate();
      StringBuffer strAttrs = new StringBuffer("<IdsSignatureBlockArray ");
      if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      }
      strAttrs.append("_i=\"").append(getI()).append("\" ");
      strAttrs.append("_t=\"").append(getT()).append("\" ");
      strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");

      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      boolean closed = false;

      Vector<?> v = getChildren();
      int cNum = v.size();
      int oNum = getObsoleteItemCount();
      // Any block or obsolete item forces the full open-and-close form, and each block writes its
      // own complete element into the same stream.
      if ((cNum > 0) || (oNum > 0))
      {
        // '>' closes the start tag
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

      // appendMetadata affects only this element: blocks are written through the one-argument
      // doSerialize, which passes false, so they get no Metadata element.
      if (appendMetadata) {
        MetadataAttributes metadata = getMetadataAttributes();
        if (metadata != null) {
          if (!closed) {
            os_for_xml_generating.write(62);
            closed = true;
          }
          StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
          metaStr.append(metadata.getChecksum()).append("\"");
          if (metadata.getOwner() != null) {
            metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
          }
          metaStr.append("/>");
          os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
        }
      }

      if (!closed)
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      else
        os_for_xml_generating.write("</IdsSignatureBlockArray>".getBytes("UTF-8"));
    }
    catch (IOException e)
    {
      // An IOException from the stream becomes a ValidationException that carries only its
      // message.
      throw new ValidationException(e.getMessage());
    }
  }
}
