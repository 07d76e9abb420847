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

/**
 * object LuContentCategoryGroup
 */
public class LuContentCategoryGroup
  extends ConfigObject
  implements NamedObject
{
  private static final long serialVersionUID = 1L;

  /**
   * Attribute Name
   */
  private String name;
  
  /**
   * Attribute Description
   */
  private String description;
  
  /**
   * Attribute RefId
   */
  private String refId;
  
  /**
   * contruct LuContentCategoryGroup
   */
  public LuContentCategoryGroup()
  {
    // The no-argument constructor always runs init(); use the boolean form to skip it.
    this(true);
  }

  /**
   * contruct LuContentCategoryGroup
   */
  public LuContentCategoryGroup(boolean needInit)
  {
    super();
    nameSpace = "schema";
    
    // When needInit is false, init() is skipped, but the two child groups below are registered
    // either way.
    if(needInit)
    {
      init();
    }    
    // child groups: LocalizedStrings (755) and LuContentCategory (749)
    children.put(new Integer(755), new ChildGroup(0, Integer.MAX_VALUE));
    // The child getters look up these same keys and use the result without a null check, so every
    // key they read must be registered here.
    children.put(new Integer(749), new ChildGroup(0, Integer.MAX_VALUE));
  }
  
  /**
   * @see com.ralrora.scm.common.configobject.Transportable#getObjectTypeName()
   */
  public String getObjectTypeName()
  {
    return "LuContentCategoryGroup";
  }
  
  //-------------------------------- Attributes get/set functions ----------------------------
  
  /**
   * Get Attribute Name <br>
   * 
   * @return String
   */
  public String getName()
  {
    return name;
  }
  
  /**
   * Set Attribute Name <br>
   */
  public void setName(
    String value)
  {
    // The readonly check comes before setDirty, so a rejected change leaves both the field and the
    // dirty state untouched. Error is not an Exception, so a catch (Exception) in the caller will
    // not stop it.
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    
    setDirty();
    name = value;
  }
  
  /**
   * Get Attribute Description <br>
   * 
   * @return String
   */
  public String getOptDescription()
  {
    return description;
  }
  
  /**
   * Set Attribute Description <br>
   */
  public void setOptDescription(
    String value)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    
    setDirty();
    description = value;
  }
  
  /**
   * Get Attribute RefId <br>
   * 
   * @return String
   */
  public String getOptRefId()
  {
    return refId;
  }
  
  /**
   * Set Attribute RefId <br>
   */
  public void setOptRefId(
    String value)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    
    setDirty();
    refId = value;
  }
  
  //-------------------------------- Child get/set functions ----------------------------
  
  /**
   * Add a LocalizedStrings object <br>
   */
  public void addLocalizedStrings(
    LocalizedStrings sonObject)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    
    addChild(sonObject);
  }
  
  /**
   * Add a LocalizedStrings object at position <br>
   */
  public void addLocalizedStrings(
    int index,
    LocalizedStrings sonObject)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    
    addChild(index, sonObject);
  }
  
  /**
   * Get the child vector of LocalizedStrings objects
   */
  public Vector<LocalizedStrings> getLocalizedStrings()
  {
    // The Vector is built fresh on each call, so adding to or removing from it does not change the
    // children. The elements themselves are the same objects.
    Vector<LocalizedStrings> v = new Vector<LocalizedStrings>();
    ChildGroup childVec = children.get(new Integer(755));
    for(Transportable child : childVec) 
    {
      v.add((LocalizedStrings)child);
    }
    return v;
  }
  
  /**
   * Get child LocalizedStrings count
   */
  public int getLocalizedStringsCount()
  {
    ChildGroup childGroup = children.get(new Integer(755));
    return childGroup.size();
  }
  
  /**
   * Get LocalizedStrings at position <br>
   * 
   * @return LocalizedStrings
   */
  public LocalizedStrings getLocalizedStrings(
    int index)
  {
    ChildGroup childGroup = children.get(new Integer(755));
    return (LocalizedStrings)childGroup.get(index);
  }
  
  /**
   * Set LocalizedStrings at position <br>
   */
  public void setLocalizedStrings(
    int index,
    LocalizedStrings sonObject)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    
    setChild(index,sonObject);
  }

  /**
   * Remove LocalizedStrings <br>
   */
  public void removeLocalizedStrings(
    LocalizedStrings sonObject)
  {
    removeChild(sonObject);
  }
  
  /**
   * Add a LuContentCategory object <br>
   */
  public void addLuContentCategory(
    LuContentCategory sonObject)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    
    addChild(sonObject);
  }
  
  /**
   * Add a LuContentCategory object at position <br>
   */
  public void addLuContentCategory(
    int index,
    LuContentCategory sonObject)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    
    addChild(index, sonObject);
  }
  
  /**
   * Get the child vector of LuContentCategory objects
   */
  public Vector<LuContentCategory> getLuContentCategory()
  {
    Vector<LuContentCategory> v = new Vector<LuContentCategory>();
    ChildGroup childVec = children.get(new Integer(749));
    for(Transportable child : childVec) 
    {
      v.add((LuContentCategory)child);
    }
    return v;
  }
  
  /**
   * Get child LuContentCategory count
   */
  public int getLuContentCategoryCount()
  {
    ChildGroup childGroup = children.get(new Integer(749));
    return childGroup.size();
  }
  
  /**
   * Get LuContentCategory at position <br>
   * 
   * @return LuContentCategory
   */
  public LuContentCategory getLuContentCategory(
    int index)
  {
    ChildGroup childGroup = children.get(new Integer(749));
    return (LuContentCategory)childGroup.get(index);
  }
  
  /**
   * Set LuContentCategory at position <br>
   */
  public void setLuContentCategory(
    int index,
    LuContentCategory sonObject)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    
    setChild(index,sonObject);
  }

  /**
   * Remove LuContentCategory <br>
   */
  public void removeLuContentCategory(
    LuContentCategory sonObject)
  {
    removeChild(sonObject);
  }
  
  //-------------------------------- Object Id of LuContentCategoryGroup ----------------------------
  
  /**
   * Get the object id
   */
  public int getObjectType()
  {
    return TypeId;
  }
  
  /** TypeId is the object id for LuContentCategoryGroup  */
  public final static int TypeId = 748;
  
  //-------------------------------- Validation interface functions ----------------------------
  
  /** 
   * Validate the object's required attributes <br>
   */
  public void validate()
    throws ValidationException
  {
    // Only Name is required. A null Description or RefId is allowed and is left out of the output.
    if (name == null)
    {
      throw new ValidationException("LuContentCategoryGroup/Name: attribute is required!");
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
    // ObsoleteItem is tested first. A son object of any type other than the three handled here is
    // ignored without error.
    if (sonObject instanceof ObsoleteItem)
    {
      addObsoleteItem((ObsoleteItem)sonObject);
      setClean(false);
      return;
    }

    if (sonObject instanceof LocalizedStrings)
    {
      // Other failures while adding are wrapped in SAXException so the parser reports them. The
      // readonly Error is neither a RuntimeException nor an Exception, so it passes through
      // unwrapped.
      try
      {
        addLocalizedStrings((LocalizedStrings)sonObject);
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
    if (sonObject instanceof LuContentCategory)
    {
      try
      {
        addLuContentCategory((LuContentCategory)sonObject);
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
      // Attributes: Name
      String value = attris.getValue("Name");
      // A missing Name fails here and reaches the caller as a SAXException. Fields are assigned
      // directly, so the readonly check and setDirty of the setters do not apply during parsing.
      if (value == null)
      {
        throw new ValidationException("LuContentCategoryGroup/Name: attribute is required!");
      }
      name = value;
      
      // Attribute: Description
      value = attris.getValue("Description");
      // An absent optional attribute keeps the field's previous value; it is not reset to null.
      if (value != null)
      {
        description = value;
      }
      
      // Attribute: RefId
      value = attris.getValue("RefId");
      if (value != null)
      {
        refId = value;
      }
      
      // readElement runs only after this object's own attributes are read, and only if Name was
      // present.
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
    // This object is frozen first, then every LocalizedStrings, LuContentCategory and ObsoleteItem
    // child, so setters anywhere in the subtree are rejected.
    super.setReadonly();  	
    for(int i = 0; i < getLocalizedStringsCount(); i++) 
    {
      LocalizedStrings child = getLocalizedStrings(i); 
      child.setReadonly();
    }
    for(int i = 0; i < getLuContentCategoryCount(); i++) 
    {
      LuContentCategory child = getLuContentCategory(i); 
      child.setReadonly();
    }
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
    // The name must match exactly and case-sensitively; "luContentCategoryGroup" is rejected.
    if (!"LuContentCategoryGroup".equals(element.getNodeName()))
    {
      throw new ValidationException("LuContentCategoryGroup: can't import element(" + element.getNodeName() + ")!");
    }
    
    String value = null;
    
    // Attributes: Name
    value = XMLHelper.getAttribute(element, "Name");
    if (value == null)
    {
      throw new ValidationException("LuContentCategoryGroup/Name: attribute is required!");
    }
    name = value;
    value = XMLHelper.getAttribute(element, "Description");
    if (value != null)
    {
      description = value;
    }
    value = XMLHelper.getAttribute(element, "RefId");
    if (value != null)
    {
      refId = value;
    }
    // Existing children are not cleared, so importing twice into one object doubles them. Children
    // go through the readonly-checked add methods, so importing into a readonly object throws
    // Error at the first child, after the attributes were already overwritten.
    ArrayList<Element> v = null;
    // Group objects: 'LocalizedStrings'
    v = XMLHelper.getChildElementByName(element,"LocalizedStrings");
    for(int i = 0; i < v.size(); i++) 
    {
      LocalizedStrings localizedStringsObj = new LocalizedStrings();
      localizedStringsObj.importFromElement( v.get(i));
      addLocalizedStrings(localizedStringsObj);
    }
    // Group objects: 'LuContentCategory'
    v = XMLHelper.getChildElementByName(element,"LuContentCategory");
    for(int i = 0; i < v.size(); i++) 
    {
      LuContentCategory luContentCategoryObj = new LuContentCategory();
      luContentCategoryObj.importFromElement( v.get(i));
      addLuContentCategory(luContentCategoryObj);
    }

    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for(int i = 0; i < obsoleteItems.size(); i++) 
    { 
      Element e = obsoleteItems.get(i);
      String deletedI = XMLHelper.getAttribute(e, "DeletedI");
      // DeletedI is required for every ObsoleteItem; DeletedT is optional.
      if(deletedI == null)
      {
        throw new ValidationException("LuContentCategoryGroup/ObsoleteItem/DeletedI: element is require!");
      }
      ObsoleteItem obItem = new ObsoleteItem(deletedI);
      String deletedT = XMLHelper.getAttribute(e, "DeletedT");
      if(deletedT != null)
      {
        try
        {
          // DeletedT must be a decimal long. "42" parses, but "42ms" or a value beyond
          // Long.MAX_VALUE throws, and the parse error is rethrown as ValidationException.
          obItem.setDeletedT(Long.parseLong(deletedT));
        }
        catch(Exception ex)
        {
          throw new ValidationException("LuContentCategoryGroup/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
        }
      }      
      addObsoleteItem(obItem);
    }
    
    // readElement runs after all children and obsolete items have been added.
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
    // Validation runs first, so a missing Name fails before any element is created.
    validate();
    
    Element element = doc.createElement("LuContentCategoryGroup");
    
    // Attribute: Name
    if (name != null)
    {
      element.setAttribute("Name", name);
    }
    
    // Attribute: Description
    if (description != null)
    {
      element.setAttribute("Description", description);
    }    
    
    // Attribute: RefId
    if (refId != null)
    {
      element.setAttribute("RefId", refId);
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
    
    // updateElement runs last, so it sees the complete element with all children.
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
    // This form never appends the Metadata element.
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
      // Validation runs before the first write, so a missing Name leaves the stream untouched.
      validate();
      StringBuffer strAttrs = new StringBuffer("<LuContentCategoryGroup ");
      
      // Attribute: Name
      if (name != null)
      {
        strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
      }
      
      // Attribute: Description
      if (description != null)
      {
        strAttrs.append("Description=\"").append(checkXMLContent(description)).append("\" ");
      }
      
      // Attribute: RefId
      if (refId != null)
      {
        strAttrs.append("RefId=\"").append(checkXMLContent(refId)).append("\" ");
      }
      
      if (nameSpace != null && nameSpace.trim().length() > 0)
      {
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      }
      strAttrs.append("_i=\"").append(getI()).append("\" ");
      strAttrs.append("_t=\"").append(getT()).append("\" ");
      strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");
      
      // trim drops the space left after the last attribute, so the start tag is still open here.
      // Either '>' or "/>" must follow.
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      
      boolean closed = false;
      // Children
      Vector<?> v = getChildren();
      int cNum = v.size();
      int oNum = getObsoleteItemCount();      
      // '>' is written only when content follows. Otherwise the tag stays open for metadata or for
      // "/>".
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
          // Metadata alone also forces an explicit closing tag, even with no children.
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
      
      // With no children, obsolete items or metadata, the output is a single self-closing element.
      // Any content ends with "</LuContentCategoryGroup>".
      if(!closed)
      {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      }
      else
      {
        os_for_xml_generating.write("</LuContentCategoryGroup>".getBytes("UTF-8"));
      }
    }
    catch (IOException e)
    {
      // Only the I/O message is carried over into the ValidationException.
      throw new ValidationException(e.getMessage());
    }
  }
  
}
