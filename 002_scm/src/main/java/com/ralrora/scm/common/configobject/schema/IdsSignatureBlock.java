/*
 * Models one named signature block in the "schema" namespace: the attributes Id, Name, Enable,
 * Description and RefId, plus an ordered list of IdsSignature children and obsolete-item records.
 * It is filled in one of two ways: a SAX parser calls initByAttributes and then placeSonObject for
 * each nested object, or importFromElement reads a DOM element. It is written back either as a DOM
 * element or as UTF-8 text straight to a stream. Once setReadonly has run, every setter and add
 * method throws Error, and each accepted change marks the object dirty or unclean. Id and Name are
 * required on every read and write path.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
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

public class IdsSignatureBlock extends ConfigObject implements NamedObject
{
  static final private long serialVersionUID = 1L;

  public IdsSignatureBlock()
  {
    this(true);
  }

  /**
   * needInit only decides whether init() runs; the IdsSignature child group keyed 483 is
   * registered after it either way, so the typed accessors below work with both constructors.
   */
  public IdsSignatureBlock(boolean needInit)
  {
    nameSpace = "schema";
    if (needInit)
      init();
    children.put(483, new ChildGroup(0, Integer.MAX_VALUE)); 
  }
  
  public String getObjectTypeName()
  {
    return "IdsSignatureBlock";
  }

  public String getName()
  {
    return name;
  }

  public void setName(String value)
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");

    setDirty();
    name = value;
  }
 
  /**
   * Reports the default for Enable, which is true whatever is stored; getOptEnable returns the
   * stored value, which is null when no Enable attribute was read or set.
   */
  public Boolean getDefEnable()
  {
    return Boolean.TRUE;
  }
  
  public Boolean getOptEnable()
  {
    return enable;
  }
  
  public void setOptEnable(Boolean value)
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    enable = value;
  }
  public String getId()
  {
    return id;
  }
  
  public void setId(String value)
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    id = value;
  }
  public String getOptDescription()
  {
    return description;
  }
  
  public void setOptDescription(String value)
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    description = value;
  }
  public String getOptRefId()
  {
    return refId;
  }
  
  public void setOptRefId(String value)
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    refId = value;
  }
  public void addIdsSignature(IdsSignature value)
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    addChild(value);
  }
  
  public void addIdsSignature(int index, IdsSignature value)
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    addChild(index, value);
  }
  
  /**
   * Builds a new Vector on each call by casting every child in group 483, so adding to or removing
   * from the returned Vector leaves this block's children unchanged.
   */
  public Vector<IdsSignature> getIdsSignature()
  {
    Vector<IdsSignature> v = new Vector<IdsSignature>();
    for(Transportable child : children.get(483))
    	v.add((IdsSignature)(child));
    return v;
  }
  
  public int getIdsSignatureCount()
  {
    ChildGroup childGroup = children.get(483);
    return childGroup.size();
  }
  
  /**
   * index goes straight to the child group, so an out-of-range index fails there instead of
   * returning null.
   */
  public IdsSignature getIdsSignature(int index)
  {
    ChildGroup childGroup = children.get(483);
    return (IdsSignature)childGroup.get(index);
  }
  
  public void setIdsSignature(int index, IdsSignature value)
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    setChild(index, value);
  }
  public void removeIdsSignature(IdsSignature value)
  {
    removeChild(value);
  }
  

  public int getObjectType()
  {
    return 482;
  }
  /**
   * exportToElement and doSerialize call this first, so neither writes a block that lacks Id or
   * Name; Enable, Description and RefId are optional.
   */
  public void validate()
    throws ValidationException
  {
    if (id == null)
      throw new ValidationException("IdsSignatureBlock/Id: attribute is required!");
    if (name == null)
      throw new ValidationException("IdsSignatureBlock/Name: attribute is required!");
  }

  /**
   * SAX callback for a finished nested object: ObsoleteItem and IdsSignature objects are stored,
   * and any other type is ignored without error.
   */
  public void placeSonObject(AbstractSchema sonObject)
    throws SAXException
  {
    if (sonObject instanceof ObsoleteItem) {
      addObsoleteItem((ObsoleteItem)sonObject);
      setClean(false);
      return;
    }
   
    if (sonObject instanceof IdsSignature) {
      // A read-only block makes addIdsSignature throw Error, which neither catch clause below
      // handles, so that case is not turned into a SAXException.
      try {
        addIdsSignature((IdsSignature)sonObject);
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
   * Reads the start-tag attributes in a fixed order, with Id checked before Name, so a tag missing
   * both reports Id. Checked ValidationExceptions are wrapped in SAXException for the parser.
   */
  public void initByAttributes(Attributes attris)
    throws SAXException
  {
    try {
      String value = attris.getValue("Enable");
      if (value != null) {
        // Only the exact string "1" means true; "0", "true" or any other present value sets false,
        // and an absent attribute leaves enable as it was.
        enable = "1".equals(value);
      }
      value = attris.getValue("Id");
      if (value == null)
        throw new ValidationException("IdsSignatureBlock/Id: attribute is required!");
      id = value;
      value = attris.getValue("Name");
      if (value == null)
        throw new ValidationException("IdsSignatureBlock/Name: attribute is required!");
      name = value;
      value = attris.getValue("Description");
      if (value != null) {
        description = value;
      }
      value = attris.getValue("RefId");
      if (value != null) {
        refId = value;
      }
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
   * Passes read-only status down the tree: first the block, then each IdsSignature child, then
   * each obsolete item, so later setters on any of them throw.
   */
  public void setReadonly()
  {
    super.setReadonly();
    int objCnt = getIdsSignatureCount();
    for(int i=0;i<objCnt;i++)
      getIdsSignature(i).setReadonly();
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
   * The element name must be exactly IdsSignatureBlock. Attributes follow the same rules as
   * initByAttributes. Each IdsSignature child element is then imported recursively and appended in
   * document order, and ObsoleteItem elements are rebuilt after that. Last, setClean(false) marks
   * the result as changed.
   */
  public void importFromElement(Element element)
    throws ValidationException
  {
    if (!"IdsSignatureBlock".equals(element.getNodeName())) {
      throw new ValidationException("IdsSignatureBlock: can't import element(" + element.getNodeName() + ")!");
    }
    String value = XMLHelper.getAttribute(element, "Enable");
    if (value != null) {
      enable = "1".equals(value);	
    }
    value = XMLHelper.getAttribute(element, "Id");
    if (value == null)
      throw new ValidationException("IdsSignatureBlock/Id: attribute is required!");
    id = value;
    value = XMLHelper.getAttribute(element, "Name");
    if (value == null)
      throw new ValidationException("IdsSignatureBlock/Name: attribute is required!");
    name = value;
    value = XMLHelper.getAttribute(element, "Description");
    if (value != null) {
      description = value;
    }
    value = XMLHelper.getAttribute(element, "RefId");
    if (value != null) {
      refId = value;
    }
    ArrayList<Element> v = XMLHelper.getChildElementByName(element, "IdsSignature");
    for (int i = 0; i < v.size(); i++) {
      IdsSignature idsSignatureObj = new IdsSignature();
      idsSignatureObj.importFromElement(v.get(i));
      addIdsSignature(idsSignatureObj);
    }
    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for (int i = 0; i < obsoleteItems.size(); i++) {
      Element e = obsoleteItems.get(i);
      // DeletedI is required. DeletedT is optional but must parse as a long: "120" gives 120,
      // while "12a" fails Long.parseLong and is reported as a ValidationException carrying the
      // parser's message.
      String deletedI = XMLHelper.getAttribute(e, "DeletedI");
      if (deletedI == null) {
        throw new ValidationException("IdsSignatureBlock/ObsoleteItem/DeletedI: element is require!");
      }
      ObsoleteItem obItem = new ObsoleteItem(deletedI);
      String deletedT = XMLHelper.getAttribute(e, "DeletedT");
      if (deletedT != null) {
        try {
          obItem.setDeletedT(Long.parseLong(deletedT));
        } catch (Exception ex) {
        	throw new ValidationException("IdsSignatureBlock/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
        }
      }
      addObsoleteItem(obItem);
    }
    readElement(element);
    setClean(false);
  }

  /**
   * Children from getChildren() are appended before the ObsoleteItem elements, and updateElement
   * is applied last to the finished element.
   */
  public Element exportToElement(Document doc)
    throws ValidationException
  {
    validate();
    Element element = doc.createElement("IdsSignatureBlock");
    if (enable != null) {
      element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
    }
    if (id != null) {
      element.setAttribute("Id", id);
    }
    if (name != null) {
      element.setAttribute("Name", name);
    }
    if (description != null) {
      element.setAttribute("Description", description);
    }
    if (refId != null) {
      element.setAttribute("RefId", refId);
    }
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
      // A DeletedT of -1L is left off the element; any other value is written as text, e.g. 120
      // becomes DeletedT="120".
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
   * Writes the element as text without building a DOM: the start tag with attributes, then
   * children and obsolete items, then an optional Metadata element, and finally either "/>" or a
   * full end tag. closed records whether ">" has been written, so the tag is ended exactly once.
   */
  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
    throws ValidationException
  {
    try
    {
      validate();
      // Each attribute is appended with a trailing space, and the trim before writing drops the
      // last one, so the start tag runs straight into ">" or "/>". String values pass through
      // checkXMLContent; NameSpace is written as it is, and only when not blank.
      StringBuffer strAttrs = new StringBuffer("<IdsSignatureBlock ");
      if (enable != null) {
        strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (id != null) {
        strAttrs.append("Id=\"").append(checkXMLContent(id)).append("\" ");
      }
      if (name != null) {
        strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
      }
      if (description != null) {
        strAttrs.append("Description=\"").append(checkXMLContent(description)).append("\" ");
      }
      if (refId != null) {
        strAttrs.append("RefId=\"").append(checkXMLContent(refId)).append("\" ");
      }
      if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      }
      // The _i, _t, _d and _v values from getI, getT, getD and getV are written every time, unlike
      // the optional schema attributes above.
      strAttrs.append("_i=\"").append(getI()).append("\" ");
      strAttrs.append("_t=\"").append(getT()).append("\" ");
      strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");

      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      boolean closed = false;

      Vector<?> v = getChildren();
      int cNum = v.size();
      int oNum = getObsoleteItemCount();
      // With no children and no obsolete items, the start tag stays open so that a block without
      // metadata can end as <IdsSignatureBlock .../>.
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

      if (appendMetadata) {
        MetadataAttributes metadata = getMetadataAttributes();
        if (metadata != null) {
          // Metadata is a child element, so if nothing has closed the start tag yet, ">" must be
          // written before it.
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

      // Example: a block with no children, no obsolete items and no metadata ends with "/>"; a
      // single IdsSignature child sets closed and the block ends with </IdsSignatureBlock>.
      if (!closed)
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      else
        os_for_xml_generating.write("</IdsSignatureBlock>".getBytes("UTF-8"));
    }
    catch (IOException e)
    {
      // A write failure surfaces as a ValidationException that carries only the IOException's
      // message, not the exception as its cause.
      throw new ValidationException(e.getMessage());
    }
  }
  
  /**
   * Backing fields for the attributes. All start null, and a field is written on export only when
   * it is non-null.
   */
  private String id;
  private String name;
  private Boolean enable;
  private String description;
  private String refId;  
}
