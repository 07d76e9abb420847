/*
 * Holds four required string attributes and an unbounded list of IpAddress children, and converts
 * them to and from XML. It can be filled from SAX input (initByAttributes takes the start-tag
 * attributes and placeSonObject accepts child objects), from a DOM element via importFromElement,
 * or through the setters and add methods. It is written out as a DOM element by exportToElement or
 * as UTF-8 bytes by doSerialize, and both call validate first. The setters and add methods check
 * isReadonly before changing anything, and setReadonly passes that state on to each IpAddress
 * child and obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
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

public class DatabaseState extends TopLevelObject
{
  private static final long serialVersionUID = 1L;
  private String id;
  private String ownerId;
  private String databaseProductName;
  private String databaseProductVersion;
  
  // Constructors
  public DatabaseState()
  {
    // The no-argument form always calls init.
    this(true);
  }

  /**
   * The IpAddress children live in the group registered under key 50 with bounds 0 and
   * Integer.MAX_VALUE, and every IpAddress accessor below looks up that same key. Passing false
   * skips init, but the group is still registered, so those accessors can always find it.
   */
  public DatabaseState(boolean needInit)
  {
    nameSpace = "schema";
    if (needInit)
    {
      init();
    }

    // Locate the IpAddress group
    children.put(50, new ChildGroup(0,Integer.MAX_VALUE));
  }

  public String getObjectTypeName() {
    return "DatabaseState";
  }
  
  public java.lang.String getId() {
    return id;
  }

  public void setId(java.lang.String value) {
    // The readonly test comes before setDirty, so a rejected change throws without marking the
    // object dirty. Error is not an Exception, so callers that catch Exception will not stop it;
    // the other setters follow the same pattern.
    if (this.isReadonly()) {
      throw new Error(
          "The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.id = value;
  }

  public java.lang.String getOwnerId() {
    return ownerId;
  }

  public void setOwnerId(java.lang.String value) {
    if (this.isReadonly()) {
      throw new Error(
          "The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.ownerId = value;
  }

  public java.lang.String getDatabaseProductName() {
    return databaseProductName;
  }

  public void setDatabaseProductName(java.lang.String value) {
    if (this.isReadonly()) {
      throw new Error(
          "The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.databaseProductName = value;
  }

  public java.lang.String getDatabaseProductVersion() {
    return databaseProductVersion;
  }

  public void setDatabaseProductVersion(java.lang.String value) {
    if (this.isReadonly()) {
      throw new Error(
          "The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.databaseProductVersion = value;
  }

  //The methods for IpAddress
  //Add
  public void addIpAddress(IpAddress value)
  {
    if (this.isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    
    addChild(value);
  }
  
  public void addIpAddress(int index, IpAddress value) {
    if (this.isReadonly()) {
      throw new Error(
          "The schema object is got by readonly, can't be changed!");
    }
    addChild(index, value);
  }
  
  //Get
  public java.util.Vector<IpAddress> getIpAddress()
  {    
    // A fresh Vector is built on each call, so adding to or removing from the returned Vector
    // leaves the group unchanged, while the IpAddress objects in it are the same instances.
    Vector<IpAddress> v = new Vector<IpAddress>();
    
    for (Transportable child : children.get(50))
    {
      v.add((IpAddress)child);
    }
    
    return v;
  }
  
  public int getIpAddressCount()
  {
    ChildGroup childGroup = children.get(50);
    int cnt = childGroup.size();
    
    return cnt;
  }

  public IpAddress getIpAddress(int index)
  {
    ChildGroup childGroup = children.get(50);
    return (IpAddress)childGroup.get(index);
  }
  
  //Set
  public void setIpAddress(int index, IpAddress value)
  {
    if (this.isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    
    setChild(index, value);
  }
  
  //Remove
  public void removeIpAddress(IpAddress value)
  {
    removeChild(value);
  }
  
  public int getObjectType() {
    return 196;
  }
  
  public void validate() throws ValidationException {
    // The checks run in field order and stop at the first failure, so when both id and ownerId are
    // null only the Id message is reported. The IpAddress list is not checked.
    if (id == null)
      throw new ValidationException("DatabaseState/Id: attribute is required!");
    if (ownerId == null)
      throw new ValidationException("DatabaseState/OwnerId: attribute is required!");
    if (databaseProductName == null)
      throw new ValidationException("DatabaseState/DatabaseProductName: attribute is required!");
    if (databaseProductVersion == null)
      throw new ValidationException("DatabaseState/DatabaseProductVersion: attribute is required!");
  }

  public void placeSonObject(final AbstractSchema sonObject) throws SAXException
  {
    // Only ObsoleteItem and IpAddress objects are stored, and any other type is ignored.
    // setClean(false) runs only after the child has been stored.
    if (sonObject instanceof ObsoleteItem)
    {
      this.addObsoleteItem((ObsoleteItem)sonObject);
      setClean(false);
    }
    else if (sonObject instanceof IpAddress)
    {
      try
      {
        this.addIpAddress((IpAddress)sonObject);
        setClean(false);
      }
      catch (RuntimeException e)
      {
        // Both clauses wrap the cause in a SAXException for the parser. The readonly Error from
        // addIpAddress is not an Exception, so it passes through unwrapped.
        throw new SAXException(e);
      }
      catch (Exception e)
      {
        throw new SAXException(e);
      }
    }
    
    // Situation: Not handled
  }

  public void putTextContent(final String tContent) throws SAXException
  {
    // Situation: Not handled
  }
  
  public void initByAttributes(Attributes attris) throws SAXException {
    try {
      // Attributes are read and assigned in order, so if DatabaseProductName is missing, id and
      // ownerId have already been overwritten when the exception is thrown. The fields are set
      // directly rather than through the setters, so neither the readonly test nor setDirty runs
      // here.
      String value = attris.getValue("Id");
      if (value == null) {
        throw new ValidationException("DatabaseState/Id: attribute is required!");
      }
      else {
        id = value;
      }
      
      value = attris.getValue("OwnerId");
      if (value == null) {
        throw new ValidationException("DatabaseState/OwnerId: attribute is required!");
      }
      else {
        ownerId = value;
      }
      
      value = attris.getValue("DatabaseProductName");
      if (value == null) {
        throw new ValidationException("DatabaseState/DatabaseProductName: attribute is required!");
      }
      else {
        databaseProductName = value;
      }
      
      value = attris.getValue("DatabaseProductVersion");
      if (value == null) {
        throw new ValidationException("DatabaseState/DatabaseProductVersion: attribute is required!");
      }
      else {
        databaseProductVersion = value;
      }
      
      readElement(attris);
    } catch (RuntimeException e) {
      // The ValidationExceptions thrown above land in the second clause and are rewrapped, so
      // every failure here reaches the caller as a SAXException.
      throw new SAXException(e);
    } catch (Exception e) {
      throw new SAXException(e);
    }
  }

  public void setReadonly() {
    super.setReadonly();
    // The count is read once, before the loop, and the children are marked after super.setReadonly
    // has already locked this object.
    int objCnt = getIpAddressCount();
    for (int i=0; i<objCnt; i++) {
      (getIpAddress(i)).setReadonly();
    }
    for (int i=0; i<getObsoleteItemCount(); i++) {
      ObsoleteItem o = getObsoleteItem(i);
      o.setReadonly();
    }
  }

  public void checkIntegrity() throws SAXException {}

  public void importFromElement(Element element) throws ValidationException {
    // The node name must match exactly, including case, before any field is touched.
    if (!"DatabaseState".equals(element.getNodeName()))
      throw new ValidationException("DatabaseState: can't import element("
          + element.getNodeName() + ")!");

    String value = XMLHelper.getAttribute(element, "Id");

    if (value == null) {
      throw new ValidationException("DatabaseState/Id: attribute is required!");
    }
    else {
      id = value;
    }

    value = XMLHelper.getAttribute(element, "OwnerId");

    if (value == null) {
      throw new ValidationException("DatabaseState/OwnerId: attribute is required!");
    }
    else {
      ownerId = value;
    }

    value = XMLHelper.getAttribute(element, "DatabaseProductName");

    if (value == null) {
      throw new ValidationException("DatabaseState/DatabaseProductName: attribute is required!");
    }
    else {
      databaseProductName = value;
    }

    value = XMLHelper.getAttribute(element, "DatabaseProductVersion");

    if (value == null) {
      throw new ValidationException("DatabaseState/DatabaseProductVersion: attribute is required!");
    }
    else {
      databaseProductVersion = value;
    }

    java.util.ArrayList<Element> v;
    int i;

    v = XMLHelper.getChildElementByName(element, "IpAddress");
    // Each IpAddress element is fully imported before it is added, so a failing child stops the
    // loop and leaves the earlier ones attached.
    for (i = 0; i < v.size(); i++) {
      Element e = v.get(i);
      IpAddress ipAddressObj = new IpAddress();

      ipAddressObj.importFromElement(e);
      addIpAddress(ipAddressObj);
    }
    
    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for(i=0; i < obsoleteItems.size(); i++)
    {    	
    	Element e = obsoleteItems.get(i);
        // DeletedI is required. DeletedT is optional and is parsed as a decimal long, so a value
        // such as "12a" makes Long.parseLong fail, and that failure is reported as a
        // ValidationException carrying the parser's message.
        String deletedI = XMLHelper.getAttribute(e, "DeletedI");
        if (deletedI == null) {
          throw new ValidationException("DatabaseState/ObsoleteItem/DeletedI: element is require!");
        }
        ObsoleteItem obItem = new ObsoleteItem(deletedI);
        String deletedT = XMLHelper.getAttribute(e, "DeletedT");
        if (deletedT != null) {
          try {        	  
        	obItem.setDeletedT(Long.parseLong(deletedT));
          }
          catch (Exception ex) {
              throw new ValidationException("DatabaseState/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
          }
        }
        addObsoleteItem(obItem);
    }
    
    //Read the reserved elements
    readElement(element);
    
    // Reached only when every attribute and child has been read; an import that throws partway
    // never gets here.
    setClean(false);
  }
    
  public Element exportToElement(Document doc) throws ValidationException {
    // Validation runs before the element is created, so a missing required attribute aborts the
    // export, and once validate has passed the null guards below are always true.
    validate();

    Element element = doc.createElement("DatabaseState");

    if (id != null) {
      element.setAttribute("Id", id);
    }

    if (ownerId != null) {
      element.setAttribute("OwnerId", ownerId);
    }

    if (databaseProductName != null) {
      element.setAttribute("DatabaseProductName", databaseProductName);
    }

    if (databaseProductVersion != null) {
      element.setAttribute("DatabaseProductVersion", databaseProductVersion);
    }
    
    // Children from getChildren are appended first, then the obsolete items, and updateElement is
    // applied last, after everything else is in place.
    Vector<?> v = getChildren();
    
    for (int i = 0; i < v.size(); i++)
    {
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    
    for (int i=0; i<this.getObsoleteItemCount(); i++)
    {
    	ObsoleteItem o = getObsoleteItem(i);
        Element e = doc.createElement("ObsoleteItem");
        e.setAttribute("DeletedI", o.getDeletedI());
        // A DeletedT of -1 is left out, so such an item is written with DeletedI alone.
        if( o.getDeletedT() !=-1 )
        {
          e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
        }
        element.appendChild(e);
    }
    
    updateElement(element);

    return element;
  }

  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    doSerialize(os_for_xml_generating, false);
  }

  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
  {
      try
{
          // validate runs before anything is written, so a missing attribute leaves the stream
          // untouched.
          validate();

          StringBuffer strAttrs = new StringBuffer("<DatabaseState ");
          if (id != null) {
              strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(id)).append("\" ");
          }

          if (ownerId != null) {
              strAttrs.append("OwnerId=\"").append(AbstractSchema.checkXMLContent(ownerId)).append("\" ");
          }

          if (databaseProductName != null) {
              strAttrs.append("DatabaseProductName=\"").append(AbstractSchema.checkXMLContent(databaseProductName)).append(
                  "\" ");
          }

          if (databaseProductVersion != null) {
              strAttrs.append("DatabaseProductVersion=\"").append(AbstractSchema.checkXMLContent(databaseProductVersion)).append(
                  "\" ");
          }

          if (nameSpace != null && nameSpace.trim().length() > 0) {
              strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
          }

          //Append the necessary attributes
          strAttrs.append("_i=\"").append(getI()).append("\" ");
          strAttrs.append("_t=\"").append(getT()).append("\" ");
          strAttrs.append("_d=\"").append(getD()).append("\" ");
          strAttrs.append("_v=\"").append(getV()).append("\" ");

          // Trimming removes the space after the last attribute, so '>' or "/>" follows the
          // closing quote directly. For example, with no children, no obsolete items and no
          // metadata the output is <DatabaseState Id="..." ... _v="..."/>.
          os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

          // closed records whether '>' has been written. The tag becomes a start tag when there
          // are children, obsolete items or requested metadata, and self-closes otherwise.
          boolean closed = false;
          Vector<?> v = getChildren();
          int cNum     = v.size();
          int oNum     = this.getObsoleteItemCount();

          if (cNum > 0 || oNum > 0) {
              os_for_xml_generating.write('>');
              closed = true;
              
              for (int i = 0; i < v.size(); i++) {
                Transportable t = (Transportable) v.get(i);

                t.doSerialize(os_for_xml_generating);
              }
              
              for (int i=0; i<this.getObsoleteItemCount(); i++) {
            	ObsoleteItem o = getObsoleteItem(i);
            	o.doSerialize(os_for_xml_generating);
              }
          }

          if (appendMetadata) {
              MetadataAttributes metadata = getMetadataAttributes();
              if (metadata != null) {
                  // Metadata by itself is enough to open the element, so an object with no
                  // children still ends with </DatabaseState> when metadata is present.
                  if (closed == false) {
                      os_for_xml_generating.write('>');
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

          if (closed == false) {
              os_for_xml_generating.write("/>".getBytes("UTF-8"));
          }
          else {
              os_for_xml_generating.write("</DatabaseState>".getBytes("UTF-8"));
          }
    }
    catch (IOException e)
    {
      // Only the IOException message is kept, and any bytes already written stay in the stream.
      throw new ValidationException(e.getMessage());
    }
  }
}
