/*
 * Holds one configuration element with an optional boolean Enable attribute, at most one
 * PermittedApplication child, at most one ApplicationEventFilter child, and any number of
 * ObsoleteItem records. It can be filled during a SAX parse, where initByAttributes reads the
 * attributes and placeSonObject receives each parsed child. It can also be filled from a DOM node
 * through importFromElement. It is written back either as a DOM element by exportToElement or as
 * UTF-8 text by doSerialize. Children live in the inherited children map under keys 689 and 690,
 * not in fields. Every setter refuses changes with an Error while isReadonly() is true, and
 * setReadonly pushes that state down to the children and the obsolete items.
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

/**
 * <code>TamperProtectionOverride</code>class
 * 
 */
public class TamperProtectionOverride extends ConfigObject {
private static final long serialVersionUID = 1L;

  // member variables
  private java.lang.Boolean enable;

  /**
   * Default construction always runs init(); the boolean constructor lets a caller skip it.
   */
  public TamperProtectionOverride() {
    this(true);
  }

  /**
   * The two ChildGroup slots are registered after the optional init() on both construction paths,
   * and they must be: the child getters dereference children.get(689) and children.get(690)
   * without a null check.
   */
  public TamperProtectionOverride(boolean needInit) {
	  nameSpace = "schema";
	  if (needInit) {init();}
	  // object type 689: PermittedApplication
	  children.put(689, new ChildGroup(0, 1));
	  // object type 690: ApplicationEventFilter
	  children.put(690, new ChildGroup(0, 1));
	}

  /**
   * @inheritDoc
   * @see com.ralrora.scm.common.configobject.AbstractSchema#getObjectTypeName()
   */
  public String getObjectTypeName() {
    // The same string is the only tag name importFromElement accepts and the tag that
    // exportToElement and doSerialize write.
    return "TamperProtectionOverride";
  }

  //attribute Enable
    public java.lang.Boolean getDefEnable() { return Boolean.TRUE; }
    /**
     * Returns the stored value as is, so it is null when Enable was never set or read; nothing
     * here substitutes getDefEnable, so callers must apply that default themselves.
     */
    public java.lang.Boolean getOptEnable() { return enable; }
    public void setOptEnable(java.lang.Boolean value) {
      // The readonly check comes before setDirty, so a rejected write neither marks the object
      // dirty nor changes the field.
      if (isReadonly()) {throw new Error("The schema object is got by readonly, can't be changed!");}
      setDirty();
      this.enable = value;
    }

  //child element PermittedApplication(minOccurs=0, maxOccurs=1)
    /**
     * Get the optional child element PermittedApplication
     * @return the optional child element by default
     */
    public PermittedApplication getOptPermittedApplication() {
      // Slot 689 holds zero or one element, so its first entry is the child; an empty slot gives
      // null.
      ChildGroup childGroup = children.get(689);
      if ( childGroup.size() > 0) {
        return (PermittedApplication)childGroup.get(0);
      } else { return null; }
    }
  
    /**
     * Set the optional child element PermittedApplication
     * @param value the optional child element by default
     */
    public void setOptPermittedApplication(PermittedApplication value) {
      if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
      }
      // Null means remove: the current child, if any, is taken out with removeChild, and nothing
      // happens when the slot is already empty. Any other value goes to the inherited setChild.
      if (value == null) {
        PermittedApplication obj = getOptPermittedApplication();
        if (obj != null) { removeChild(obj); }
      } else {
        setChild(value);
      }
    }
    
  //child element ApplicationEventFilter(minOccurs=0, maxOccurs=1)
    /**
     * Get the optional child element ApplicationEventFilter
     * @return the optional child element by default
     */
    public ApplicationEventFilter getOptApplicationEventFilter() {
      ChildGroup childGroup = children.get(690);
      if ( childGroup.size() > 0) {
        return (ApplicationEventFilter)childGroup.get(0);
      } else { return null; }
    }
  
    /**
     * Set the optional child element ApplicationEventFilter
     * @param value the optional child element by default
     */
    public void setOptApplicationEventFilter(ApplicationEventFilter value) {
      if (isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
      }
      // As for PermittedApplication, null clears slot 690 and a non-null value is handed to
      // setChild.
      if (value == null) {
        ApplicationEventFilter obj = getOptApplicationEventFilter();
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
      return 688;
    }
  
    /**
     * @inheritDoc
     * @see com.ralrora.scm.common.configobject.AbstractSchema#validate()
     */
    public void validate() throws ValidationException {	}

  
    /**
     * @inheritDoc
     * @see com.ralrora.scm.common.configobject.ConfigObject#placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema)
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
      // Runs once for each child object produced while parsing. ObsoleteItem records are appended,
      // the two known child types go through their setters, and any other type is ignored without
      // error. Each accepted child clears the clean flag. The catch blocks wrap runtime and
      // checked exceptions in SAXException, but the Error a readonly setter throws is not an
      // Exception and passes through unwrapped.
      if (sonObject instanceof ObsoleteItem) {
        addObsoleteItem((ObsoleteItem)sonObject);
        setClean(false);
      } else if (sonObject instanceof PermittedApplication) { try {
        setOptPermittedApplication((PermittedApplication)sonObject);
        setClean(false);
      } catch (RuntimeException e) {
        throw new SAXException(e);
      } catch (Exception e) {
        throw new SAXException(e);
      } } else if (sonObject instanceof ApplicationEventFilter) { try {
        setOptApplicationEventFilter((ApplicationEventFilter)sonObject);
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
        // Only the exact string "1" maps to TRUE. Any other present value, such as "true" or "0",
        // maps to FALSE, and an absent attribute leaves the field untouched.
        if (value != null) {
          enable = ("1".equals(value))? Boolean.TRUE : Boolean.FALSE;
        }
      // The attributes then go to the inherited readElement; any exception from either step
      // reaches the parser as a SAXException.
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
      // The parent is marked first, then each present child and each obsolete item, so the whole
      // subtree rejects later setter calls.
      super.setReadonly();
      if (getOptPermittedApplication() != null) { getOptPermittedApplication().setReadonly(); }
      if (getOptApplicationEventFilter() != null) { getOptApplicationEventFilter().setReadonly(); }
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
      if (!"TamperProtectionOverride".equals(element.getNodeName())) { 
        throw new ValidationException("TamperProtectionOverride: can't import element(" + element.getNodeName()+")!");
      }
      String value = null;
      
        // attribute Enable
        value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) { enable = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE; }
        
        ArrayList<Element> v;
        
          // child element PermittedApplication(minOccurs=0, maxOccurs=1)
          v = XMLHelper.getChildElementByName(element, "PermittedApplication");
          // Only the first matching child element is used and further ones are ignored. The child
          // is imported completely before being attached, so a ValidationException from it leaves
          // this slot unchanged.
          if (v.size() > 0) {
            PermittedApplication permittedApplicationObj = new PermittedApplication();
            permittedApplicationObj.importFromElement(v.get(0));
            setOptPermittedApplication(permittedApplicationObj);
          }
          
          // child element ApplicationEventFilter(minOccurs=0, maxOccurs=1)
          v = XMLHelper.getChildElementByName(element, "ApplicationEventFilter");
          if (v.size() > 0) {
            ApplicationEventFilter applicationEventFilterObj = new ApplicationEventFilter();
            applicationEventFilterObj.importFromElement(v.get(0));
            setOptApplicationEventFilter(applicationEventFilterObj);
          }
        
        // Each ObsoleteItem must carry DeletedI. DeletedT is optional but must parse as a long, so
        // a value like "12ab" raises NumberFormatException, which is rethrown as a
        // ValidationException carrying its message.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
          Element e = obsoleteItems.get(i);
          String deletedI = XMLHelper.getAttribute(e, "DeletedI");
          if (deletedI == null) {
            throw new ValidationException("TamperProtectionOverride/ObsoleteItem/DeletedI: element is require!");
          }
          ObsoleteItem obItem = new ObsoleteItem(deletedI);
          String deletedT = XMLHelper.getAttribute(e, "DeletedT");
          if (deletedT != null) {
            try {
              obItem.setDeletedT(Long.parseLong(deletedT));
            } catch(Exception ex) {
              throw new ValidationException("TamperProtectionOverride/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
            }
          }
          addObsoleteItem(obItem);
        }
        
      // The inherited readElement runs after attributes, children and obsolete items, and the
      // object is then flagged as not clean.
      readElement(element);
      setClean(false);
    }

    /**
     * @inheritDoc
     * @see com.ralrora.scm.common.configobject.ConfigObject#exportToElement(org.w3c.dom.Document)
     */
    public Element exportToElement(Document doc) throws ValidationException {
      // validate is empty for this type, so this call never throws here.
      validate();
      
        Element element = doc.createElement("TamperProtectionOverride");
        // Enable is written as "1" or "0" and left out when null, the same form importFromElement
        // reads back.
        if (enable != null) { element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");}

        // Children are exported in the order getChildren returns them, and all obsolete items
        // follow after them.
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
          Transportable t = (Transportable)v.get(i);
          element.appendChild(t.exportToElement(doc));
        }
        for(int i = 0; i < getObsoleteItemCount(); i++) {
          ObsoleteItem o = getObsoleteItem(i);
          Element e = doc.createElement("ObsoleteItem");
          e.setAttribute("DeletedI", o.getDeletedI());
          // A DeletedT of -1 is not written, so on re-import setDeletedT is not called for that
          // item.
          if (o.getDeletedT() != -1) {
            e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
          }
          element.appendChild(e);
        }
        updateElement(element);
      return element;
    }

    /**
     * @inheritDoc
     * @see com.ralrora.scm.common.configobject.Transportable#doSerialize(java.io.OutputStream)
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    	doSerialize(os_for_xml_generating, false);
    }

    
    /**
     * @inheritDoc
     * @see com.ralrora.scm.common.configobject.Transportable#doSerialize(java.io.OutputStream, boolean)
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
      try {
        validate();
        // Each attribute is appended with a trailing space. With Enable TRUE and the default
        // nameSpace, the buffer starts as <TamperProtectionOverride Enable="1" NameSpace="schema"
        // and goes on with the _i, _t, _d and _v values.
        StringBuffer strAttrs = new StringBuffer("<TamperProtectionOverride ");
        
          // enable attribute
          if (enable != null) {
            strAttrs.append("Enable=").append((enable.booleanValue())? "\"1\" " : "\"0\" ");
          }
        if (nameSpace != null && nameSpace.trim().length() > 0) { strAttrs.append("NameSpace=\"").append(nameSpace).append("\" "); }

        strAttrs.append("_i=\"").append(getI()).append("\" ");
        strAttrs.append("_t=\"").append(getT()).append("\" ");
        strAttrs.append("_d=\"").append(getD()).append("\" ");
        strAttrs.append("_v=\"").append(getV()).append("\" ");
        // trim drops the last trailing space, so the '>' or '/>' written later follows the final
        // quote directly. The start tag is still open at this point.
        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
        
        // closed records whether '>' has been written, which decides between a self-closing '/>'
        // and a full end tag at the end.
        boolean closed = false;
        
        Vector<?> v = getChildren();
        int cNum = v.size();
        int oNum = getObsoleteItemCount();
        
        // The start tag is ended with '>' here only when there is something to nest, meaning at
        // least one child or obsolete item.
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
        // With appendMetadata true and metadata present, a Metadata element is written as the last
        // nested node, opening the start tag first if no children did. An otherwise empty object
        // then ends with <Metadata .../></TamperProtectionOverride> instead of self-closing.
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
        
        if (!closed) {
          os_for_xml_generating.write("/>".getBytes("UTF-8"));
        } else {
          os_for_xml_generating.write("</TamperProtectionOverride>".getBytes("UTF-8"));
        }
      } catch(IOException e) {
        // Only the IOException's message is kept, and bytes already written stay in the stream.
        throw new ValidationException(e.getMessage());
      }
    }
}
