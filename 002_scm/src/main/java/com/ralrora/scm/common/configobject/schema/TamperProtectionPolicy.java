/*
 * Holds one named policy element with an optional boolean Enable, required Id and Name strings,
 * optional Description, RefId and Creator strings, at most one TamperProtection child, and any
 * number of ObsoleteItem records. It can be filled from a SAX parse, where initByAttributes reads
 * the attributes and placeSonObject receives each parsed child. It can also be filled from a DOM
 * node through importFromElement. It is written out by exportToElement as a DOM element or by
 * doSerialize as UTF-8 text. The child lives in the inherited children map under key 763. Id and
 * Name are required on both parse paths and checked again by validate before either export, while
 * the setters accept null and leave the check until then.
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

/**
 * <code>TamperProtectionPolicy</code>class
 * 
 */
public class TamperProtectionPolicy extends ConfigObject implements NamedObject {
private static final long serialVersionUID = 1L;

  // member variables
  private java.lang.Boolean enable;
  private java.lang.String id;
  private java.lang.String name;
  private java.lang.String description;
  private java.lang.String refId;
  private java.lang.String creator;

  /**
   * Default construction always runs init(); the boolean form lets a caller skip it.
   */
  public TamperProtectionPolicy() {
    this(true);
  }

  /**
   * The ChildGroup for key 763 is registered on both construction paths, after the optional
   * init(). It must be, because getOptTamperProtection dereferences children.get(763) without a
   * null check.
   */
  public TamperProtectionPolicy(boolean needInit) {
	  nameSpace = "schema";
	  if (needInit) {init();}
	  // object type 763: TamperProtection
	  children.put(763, new ChildGroup(0, 1));
	}

  /**
   * @inheritDoc
   * @see com.ralrora.scm.common.configobject.AbstractSchema#getObjectTypeName()
   */
  public String getObjectTypeName() {
    // The same string is the only tag name importFromElement accepts and the tag both export
    // methods write.
    return "TamperProtectionPolicy";
  }

  //attribute Enable
    public java.lang.Boolean getDefEnable() { return Boolean.TRUE; }
    /**
     * Returns the raw field, null when Enable was never set or read; getDefEnable is not applied
     * here.
     */
    public java.lang.Boolean getOptEnable() { return enable; }
    public void setOptEnable(java.lang.Boolean value) {
      // The readonly check comes first, so a rejected write neither marks the object dirty nor
      // changes the field.
      if (isReadonly()) {throw new Error("The schema object is got by readonly, can't be changed!");}
      setDirty();
      this.enable = value;
    }

    //attribute Id
    public java.lang.String getId() {return id;}
    /**
     * setId accepts null. An object left without an Id then fails validate, so exportToElement and
     * doSerialize throw a ValidationException for it.
     */
    public void setId(java.lang.String value) {
      if (isReadonly()) {throw new Error("The schema object is got by readonly, can't be changed!");}
      setDirty();
      this.id = value;
    }

    //attribute Name
    public java.lang.String getName() { return name; }
    /**
     * As with setId, null is accepted here and only rejected later by validate.
     */
    public void setName(java.lang.String value) {
      if (isReadonly()) {throw new Error("The schema object is got by readonly, can't be changed!");}
      setDirty();
      this.name = value;    
    }

    //attribute Description
    public java.lang.String getOptDescription() { return description; }
    /**
     * The optional strings may be set to null; both export methods simply leave out a null
     * attribute.
     */
    public void setOptDescription(java.lang.String value) {
      if (isReadonly()) {throw new Error("The schema object is got by readonly, can't be changed!");}
      setDirty();
      this.description = value; 
    }

    //attribute RefId
    public java.lang.String getOptRefId() { return refId; }
    public void setOptRefId(java.lang.String value) {
      if (isReadonly()) {throw new Error("The schema object is got by readonly, can't be changed!");}
      setDirty();
      this.refId = value;   
    }

    //attribute Creator
    public java.lang.String getOptCreator() { return creator; }
    public void setOptCreator(java.lang.String value) {
      if (isReadonly()) {throw new Error("The schema object is got by readonly, can't be changed!");}
      setDirty();
      this.creator = value;    
    }

  //child element TamperProtection(minOccurs=0, maxOccurs=1)
    /**
     * Get the optional child element TamperProtection
     * @return the optional child element by default
     */
    public TamperProtection getOptTamperProtection() {
      // Slot 763 holds zero or one element, so its first entry is the child; an empty slot gives
      // null.
      ChildGroup childGroup = children.get(763);
      if ( childGroup.size() > 0) {
        return (TamperProtection)childGroup.get(0);
      } else { return null; }
    }
  
    /**
     * Set the optional child element TamperProtection
     * @param value the optional child element by default
     */
    public void setOptTamperProtection(TamperProtection value) {
      if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
      }
      // Null removes the present child, or does nothing if there is none; any other value goes to
      // the inherited setChild.
      if (value == null) {
        TamperProtection obj = getOptTamperProtection();
        if (obj != null) { removeChild(obj); }
      } else {
        setChild(value);
      }
    }
    
  // api functions
    /**
     * @inheritDoc
     * @see com.ralrora.scm.common.configobject.AbstractSchema#getObjectType()
     */
    public int getObjectType() {
      return 762;
    }
  
    /**
     * @inheritDoc
     * @see com.ralrora.scm.common.configobject.AbstractSchema#validate()
     */
    public void validate() throws ValidationException {
      // Only Id and Name are checked, and only for null, so an empty string passes. Both
      // exportToElement and doSerialize call this first, so a missing Id or Name stops output
      // before anything is built or written.
      if (id == null) {
        throw new ValidationException("TamperProtectionPolicy/Id: attribute is required!");
      }
      if (name == null) {
        throw new ValidationException("TamperProtectionPolicy/Name: attribute is required!");
      }
    }

  
    /**
     * @inheritDoc
     * @see com.ralrora.scm.common.configobject.ConfigObject#placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema)
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
      // Runs once for each parsed child object. ObsoleteItem records are appended, a
      // TamperProtection goes through its setter, and any other type is ignored without error.
      // Checked and runtime exceptions become SAXException, but a readonly setter's Error is not
      // an Exception and passes through unwrapped.
      if (sonObject instanceof ObsoleteItem) {
        addObsoleteItem((ObsoleteItem)sonObject);
        setClean(false);
      } else if (sonObject instanceof TamperProtection) { try {
        setOptTamperProtection((TamperProtection)sonObject);
        setClean(false);
      } catch (RuntimeException e) {
        throw new SAXException(e);
      } catch (Exception e) {
        throw new SAXException(e);
      } }
    }

    /**
     * @inheritDoc
     * @see com.ralrora.scm.common.configobject.ConfigObject#putTextContent(java.lang.String)
     */
    public void putTextContent(java.lang.String tContent) throws SAXException {}

    /**
     * @inheritDoc
     * @see com.ralrora.scm.common.configobject.ConfigObject#initByAttributes(org.xml.sax.Attributes)
     */
    public void initByAttributes(Attributes attris) throws SAXException {
      try {
        String value = attris.getValue("Enable");
        // Only the exact string "1" gives TRUE; any other present value gives FALSE, and absence
        // leaves the field as it was.
        if (value != null) {
          enable = ("1".equals(value))? Boolean.TRUE : Boolean.FALSE;
        }
        // A missing Id or Name throws a ValidationException, which the catch below wraps in
        // SAXException. Enable has already been stored by then, so a failed call can leave the
        // object partly updated.
        value = attris.getValue("Id");
        if (value == null) { 
          throw new ValidationException("TamperProtectionPolicy/Id: attribute is required!");
        } else { id = value; }
        value = attris.getValue("Name");
        if (value == null) { 
          throw new ValidationException("TamperProtectionPolicy/Name: attribute is required!");
        } else { name = value; }
        // The three optional attributes overwrite their fields only when present; an absent one
        // keeps its earlier value.
        value = attris.getValue("Description");
        if (value != null) {
          description = value;
        }
        value = attris.getValue("RefId");
        if (value != null) {
          refId = value;
        }
        value = attris.getValue("Creator");
        if (value != null) {
          creator = value;
        }
      // readElement runs only after both required attributes were found.
      readElement(attris);
      } catch (RuntimeException e) {
        throw new SAXException(e);
      } catch (Exception e) {
        throw new SAXException(e);
      }
    }

    /**
     * @inheritDoc
     */
    public void setReadonly() {
      // The parent is marked first, then the child if present and each obsolete item, so the whole
      // subtree rejects later setter calls.
      super.setReadonly();
      if (getOptTamperProtection() != null) { getOptTamperProtection().setReadonly(); }
      for(int i = 0; i < getObsoleteItemCount(); i++) {
        ObsoleteItem o = getObsoleteItem(i);
        o.setReadonly();
      }
    }
  
  
    /**
     * @inheritDoc
     * @see com.ralrora.scm.common.configobject.AbstractSchema#checkIntegrity()
     */
    public void checkIntegrity() throws SAXException {
    }

  
    /**
     * @inheritDoc
     * @see com.ralrora.scm.common.configobject.ConfigObject#importFromElement(org.w3c.dom.Element)
     */
    public void importFromElement(Element element) throws ValidationException {
      // A node with any other name is rejected before any state is touched.
      if (!"TamperProtectionPolicy".equals(element.getNodeName())) { 
        throw new ValidationException("TamperProtectionPolicy: can't import element(" + element.getNodeName()+")!");
      }
      String value = null;
      
        // attribute Enable
        value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) { enable = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE; }
        // attribute Id
        value = XMLHelper.getAttribute(element, "Id");
        // A missing Id or Name aborts the import with a ValidationException before any child or
        // obsolete item is read, though Enable may already have been set.
        if (value == null) { 
          throw new ValidationException("TamperProtectionPolicy/Id: attribute is required!");
        } else { id = value; }
        // attribute Name
        value = XMLHelper.getAttribute(element, "Name");
        if (value == null) { 
          throw new ValidationException("TamperProtectionPolicy/Name: attribute is required!");
        } else { name = value; }
        // attribute Description
        value = XMLHelper.getAttribute(element, "Description");
        if (value != null) {
          description = value;
        }
        // attribute RefId
        value = XMLHelper.getAttribute(element, "RefId");
        if (value != null) {
          refId = value;
        }
        // attribute Creator
        value = XMLHelper.getAttribute(element, "Creator");
        if (value != null) {
          creator = value;
        }
        
        ArrayList<Element> v;
        
          // child element TamperProtection(minOccurs=0, maxOccurs=1)
          v = XMLHelper.getChildElementByName(element, "TamperProtection");
          // Only the first matching TamperProtection element is used. It is imported completely
          // before being attached, so a failure inside it leaves the slot unchanged.
          if (v.size() > 0) {
            TamperProtection tamperProtectionObj = new TamperProtection();
            tamperProtectionObj.importFromElement(v.get(0));
            setOptTamperProtection(tamperProtectionObj);
          }
        
        // Each ObsoleteItem needs DeletedI. An optional DeletedT that does not parse as a long,
        // such as "12ab", is rethrown as a ValidationException with the parser's message.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
          Element e = obsoleteItems.get(i);
          String deletedI = XMLHelper.getAttribute(e, "DeletedI");
          if (deletedI == null) {
            throw new ValidationException("TamperProtectionPolicy/ObsoleteItem/DeletedI: element is require!");
          }
          ObsoleteItem obItem = new ObsoleteItem(deletedI);
          String deletedT = XMLHelper.getAttribute(e, "DeletedT");
          if (deletedT != null) {
            try {
              obItem.setDeletedT(Long.parseLong(deletedT));
            } catch(Exception ex) {
              throw new ValidationException("TamperProtectionPolicy/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
            }
          }
          addObsoleteItem(obItem);
        }
        
      // The inherited readElement runs after attributes, child and obsolete items, and the object
      // is then marked not clean.
      readElement(element);
      setClean(false);
    }

    /**
     * @inheritDoc
     * @see com.ralrora.scm.common.configobject.ConfigObject#exportToElement(org.w3c.dom.Document)
     */
    public Element exportToElement(Document doc) throws ValidationException {
      // Once validate succeeds, Id and Name are non-null and always appear on the element. Enable
      // and the three optional strings are written only when set.
      validate();
      
        Element element = doc.createElement("TamperProtectionPolicy");
        if (enable != null) { element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");}
        if (id != null) { element.setAttribute("Id", id);}
        if (name != null) { element.setAttribute("Name", name);}
        if (description != null) { element.setAttribute("Description", description);}
        if (refId != null) { element.setAttribute("RefId", refId);}
        if (creator != null) { element.setAttribute("Creator", creator);}

        // Children are exported in getChildren order, followed by all obsolete items.
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
          Transportable t = (Transportable)v.get(i);
          element.appendChild(t.exportToElement(doc));
        }
        for(int i = 0; i < getObsoleteItemCount(); i++) {
          ObsoleteItem o = getObsoleteItem(i);
          Element e = doc.createElement("ObsoleteItem");
          e.setAttribute("DeletedI", o.getDeletedI());
          // A DeletedT of -1 is not written, so re-import leaves that item's DeletedT unset.
          if (o.getDeletedT() != -1) {
            e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
          }
          element.appendChild(e);
        }
        // updateElement gets the element only after every attribute and child node is in place.
        updateElement(element);
      return element;
    }

    /**
     * @inheritDoc
     * @see com.ralrora.scm.common.configobject.Transportable#doSerialize(java.io.OutputStream)
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    	// Plain serialisation never writes the Metadata element.
    	doSerialize(os_for_xml_generating, false);
    }

    
    /**
     * @inheritDoc
     * @see com.ralrora.scm.common.configobject.Transportable#doSerialize(java.io.OutputStream, boolean)
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
      try {
        validate();
        // Every attribute is appended with a trailing space. Enable is written as "1" or "0",
        // matching what the two import paths read back.
        StringBuffer strAttrs = new StringBuffer("<TamperProtectionPolicy ");
        
          // enable attribute
          if (enable != null) {
            strAttrs.append("Enable=").append((enable.booleanValue())? "\"1\" " : "\"0\" ");
          }
          // id attribute
          if (id != null) { strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(id)).append("\" "); }
          // name attribute
          if (name != null) { strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" "); }
          // description attribute
          if (description != null) { strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" "); }
          // refId attribute
          if (refId != null) { strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(refId)).append("\" "); }
          // creator attribute
          if (creator != null) { strAttrs.append("Creator=\"").append(AbstractSchema.checkXMLContent(creator)).append("\" "); }
        // The five string attributes above go through AbstractSchema.checkXMLContent before being
        // quoted, while NameSpace and the _i, _t, _d and _v values below are appended unchanged.
        if (nameSpace != null && nameSpace.trim().length() > 0) { strAttrs.append("NameSpace=\"").append(nameSpace).append("\" "); }

        strAttrs.append("_i=\"").append(getI()).append("\" ");
        strAttrs.append("_t=\"").append(getT()).append("\" ");
        strAttrs.append("_d=\"").append(getD()).append("\" ");
        strAttrs.append("_v=\"").append(getV()).append("\" ");
        // trim removes the final trailing space, so the next '>' or '/>' follows the last quote
        // directly, and the start tag stays open.
        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
        
        // closed tracks whether '>' has been written, which decides between a self-closing tag and
        // a full end tag.
        boolean closed = false;
        
        Vector<?> v = getChildren();
        int cNum = v.size();
        int oNum = getObsoleteItemCount();
        
        // The start tag is ended with '>' here only when at least one child or obsolete item needs
        // nesting.
        if (cNum > 0 || oNum > 0) {
          os_for_xml_generating.write('>');
          closed = true;
          
          for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            t.doSerialize(os_for_xml_generating);
          }
          for(int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.doSerialize(os_for_xml_generating);
          }
        }
        // With appendMetadata true and metadata present, a Metadata element with ChechSum and an
        // optional Owner is written as the last nested node. The start tag is opened first if no
        // child did, so an otherwise empty policy gets a full end tag instead of '/>'.
        if (appendMetadata) {
          MetadataAttributes metadata = getMetadataAttributes();
          if (metadata != null) {
            if (!closed) {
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
        
        // With no children, no obsolete items and no metadata written, the element self-closes,
        // for example <TamperProtectionPolicy Id="..." Name="..." ... _v="..."/>.
        if (!closed) {
          os_for_xml_generating.write("/>".getBytes("UTF-8"));
        } else {
          os_for_xml_generating.write("</TamperProtectionPolicy>".getBytes("UTF-8"));
        }
      } catch(IOException e) {
        // Only the IOException's message survives, and output already written to the stream is not
        // undone.
        throw new ValidationException(e.getMessage());
      }
    }
}
