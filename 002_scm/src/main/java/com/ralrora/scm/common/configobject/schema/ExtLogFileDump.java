/*
 * Holds an ExtLogFileDump configuration node with two optional flags, Enable and
 * LimitDumpFileRecords, and any number of ExtLogFileEntity children kept in child group 76. An
 * object is filled either by SAX parsing, where initByAttributes reads the attributes and
 * placeSonObject receives each nested child, or from a DOM element through importFromElement. It
 * is written back through exportToElement or streamed as UTF-8 XML by doSerialize. The setters and
 * add methods throw Error once setReadonly has frozen the object, and setReadonly passes the
 * freeze on to every child entity and obsolete item.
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
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ExtLogFileDump extends ConfigObject {
	private static final long serialVersionUID = 1L;
/**
 * Null means the attribute was absent, and getDefEnable supplies true as the default; a present
 * value is kept as TRUE for "1" and FALSE for anything else.
 */
private Boolean enable;
  private Boolean limitDumpFileRecords;
  
  public ExtLogFileDump() {
    this(true);
  }
  
  /**
   * Passing false skips init(), but the child group for type 76 is registered in both cases with a
   * minimum of 0 and a maximum of Integer.MAX_VALUE.
   */
  public ExtLogFileDump(boolean needInit) {
    nameSpace = "schema";
    if (needInit)
      init();
    // child group of ExtLogFileEntity objects (object type 76)
    children.put(76, new ChildGroup(0, Integer.MAX_VALUE));
  }

  /**
   * Get the name of this object type.
   * @return the object type name: ExtLogFileDump
   */
  public String getObjectTypeName() {
	  return "ExtLogFileDump";
  }
  /**
   * Get the default value for enable.
   * @return true
   */
  public Boolean getDefEnable() {
    return Boolean.TRUE;
  }
  
  /**
   * Get the optional value for enable.
   * @return the optional value for enable.
   */
  public Boolean getOptEnable() {
    return enable;
  }
  
  /**
   * Set the optional value for enable.
   * @param value the boolean value
   */
  public void setOptEnable(Boolean value) {
    // The readonly check runs before setDirty, so a rejected write leaves the dirty state
    // unchanged.
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();  
    this.enable = value;
  }
  
  /**
   * Get the default value for LimitDumpFileRecords.
   * @return true
   */
  public Boolean getDefLimitDumpFileRecords() {
    return Boolean.TRUE;
  }
  
  /**
   * Get the optional value of <i>LimitDumpFileRecords</i> attribute.
   * @return the LimitDumpFileRecords
   */
  public Boolean getOptLimitDumpFileRecords() {
    return limitDumpFileRecords;
  }
  
  /**
   * Set the optional value of <i>LimitDumpFileRecords</i> attribute.
   * @param value the LimitDumpFileRecords
   */
  public void setOptLimitDumpFileRecords(Boolean value) {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();  
    this.limitDumpFileRecords = value;
  }
    
  public void addExtLogFileEntity(ExtLogFileEntity value) {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    addChild(value);
  }
  
  public void addExtLogFileEntity(int index, ExtLogFileEntity value) {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    addChild(index, value);
  }
  
  /**
   * Builds a new Vector on each call, so adding to or removing from the result does not change the
   * stored children; each element is cast, so a non-ExtLogFileEntity in group 76 would throw
   * ClassCastException.
   */
  public Vector<ExtLogFileEntity> getExtLogFileEntity() {
	  Vector<ExtLogFileEntity> v = new Vector<ExtLogFileEntity>();
	  for (Iterator<Transportable> I = children.get(76).iterator(); I.hasNext();) {
		  v.add((ExtLogFileEntity)I.next());
	  }
	 
	 return v;
  };
  
  public int getExtLogFileEntityCount() {
    ChildGroup childGroup = children.get(76);
    return childGroup.size();
  };
  
  /**
   * Index bounds are enforced by ChildGroup.get, not here.
   */
  public ExtLogFileEntity getExtLogFileEntity(int index) {
	    ChildGroup childGroup = children.get(76);
	    return (ExtLogFileEntity)childGroup.get(index);
  }
  
  public void setExtLogFileEntity(int index, ExtLogFileEntity value) {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    setChild(index, value);
  }
  
  public void removeExtLogFileEntity(ExtLogFileEntity value) {
    removeChild(value);
  }

  public int getObjectType() {
    // 75 identifies this node type, while 76 is the key of its ExtLogFileEntity child group.
    return 75;
  }

  public void validate() throws ValidationException {
  }

  /**
   * Called by the SAX parser for each nested object: obsolete items and entities are attached and
   * the object is marked not clean, and any other type is silently ignored.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    if (sonObject instanceof ObsoleteItem) {
      addObsoleteItem((ObsoleteItem)sonObject);
      setClean(false);
      return;
    }
    if (sonObject instanceof ExtLogFileEntity) {
      try {
        this.addExtLogFileEntity((ExtLogFileEntity)sonObject);
        setClean(false);
      } catch (RuntimeException e) {
        // Wrapping in SAXException lets the parser report a failed add, such as a readonly Error,
        // as a parse error; an Error itself is not caught here.
        throw new SAXException(e);
      } catch (Exception e) {
        throw new SAXException(e);
      }
      return;
    }
  }

  public void putTextContent(String tContent) throws SAXException {
  }

  /**
   * An attribute value of "1" gives TRUE and any other present value gives FALSE, so "true"
   * becomes FALSE; an absent attribute leaves the field unchanged.
   */
  public void initByAttributes(Attributes attris) throws SAXException {
    try {
      String value = attris.getValue("Enable");
      if (value != null)
        this.enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE; 
      value = attris.getValue("LimitDumpFileRecords");
      if (value != null)
        this.limitDumpFileRecords = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE; 
            
      readElement(attris);
    } catch(RuntimeException e) {
    	throw new SAXException(e);
    } catch (Exception e) {
    	throw new SAXException(e);
    }
  }

  /**
   * The count is read once before the loop, and each child is frozen after this object, so the
   * whole subtree ends up readonly.
   */
  public void setReadonly() {
    super.setReadonly();
    
    int objCnt = getExtLogFileEntityCount();
	for (int i = 0; i < objCnt; i++) {
	 ExtLogFileEntity obj = getExtLogFileEntity(i);
	 obj.setReadonly();
	}
	
	for (int i = 0; i < getObsoleteItemCount(); i++) {
      ObsoleteItem o = getObsoleteItem(i);
      o.setReadonly();
    }
  }

  public void checkIntegrity() throws SAXException {
  }
  
  public void importFromElement(Element element) throws ValidationException {
    // The element name must match exactly, so importing a child element here fails with
    // ValidationException.
    if (!"ExtLogFileDump".equals(element.getNodeName())) {
      throw new ValidationException("ExtLogFileDump: can't import element("+element.getNodeName()+ ")!");
    }
    String value = XMLHelper.getAttribute(element, "Enable");
    if (value != null)
      this.enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    value = XMLHelper.getAttribute(element, "LimitDumpFileRecords");
    if (value != null)
      this.limitDumpFileRecords = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    
    // Each child is built and imported before it is added, so a child that fails to import leaves
    // the children added so far in place; adding fails with Error if this object is already
    // readonly.
    ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ExtLogFileEntity");
    for (int i = 0; i < v.size(); i++) {
      ExtLogFileEntity extLogFileEntityObj = new ExtLogFileEntity();
      extLogFileEntityObj.importFromElement(v.get(i));
      addExtLogFileEntity(extLogFileEntityObj);
    }
    
    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for (int i = 0; i < obsoleteItems.size(); i++) {
      Element e = obsoleteItems.get(i);
      // DeletedI is required; DeletedT is optional, and a value that is not a long, such as "abc",
      // becomes a ValidationException.
      String deletedI = XMLHelper.getAttribute(e, "DeletedI");
      if (deletedI == null)
        throw new ValidationException("ExtLogFileDump/ObsoleteItem/DeletedI: element is require!");
      ObsoleteItem obItem = new ObsoleteItem(deletedI);
      String deletedT = XMLHelper.getAttribute(e, "DeletedT");
      if (deletedT != null) {
        try {
          obItem.setDeletedT(Long.parseLong(deletedT));
        } catch(Exception ex) {
          throw new ValidationException("ExtLogFileDump/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
        }
      }
      this.addObsoleteItem(obItem);
    } 
    
    this.readElement(element);
    // An import counts as a change, so the object is marked not clean even when the element has no
    // attributes or children.
    setClean(false);    
  }

  public Element exportToElement(Document doc) throws ValidationException {
      // validate is empty in this class, so it never blocks the export.
      this.validate();
      
      Element element = doc.createElement("ExtLogFileDump");
      if (this.enable != null)
        element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
      if (this.limitDumpFileRecords != null)
        element.setAttribute("LimitDumpFileRecords", this.limitDumpFileRecords.booleanValue() ? "1" : "0");
      
      // Children are exported in the order getChildren returns them, each through its own
      // exportToElement.
      Vector<?> v = this.getChildren();
	for (int i = 0; i < v.size(); i++) {
		Transportable t = (Transportable)v.get(i);
		element.appendChild(t.exportToElement(doc));
	}
      
      for (int i = 0; i < this.getObsoleteItemCount(); i++) {
        ObsoleteItem o = getObsoleteItem(i);
        Element e = doc.createElement("ObsoleteItem");
        e.setAttribute("DeletedI", o.getDeletedI());
        // A DeletedT of -1 is written as no attribute, which matches importFromElement leaving it
        // unset when the attribute is missing.
        if (o.getDeletedT() != -1)
          e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
        element.appendChild(e);
      }
      
      this.updateElement(element);
      return element;
  }
  
  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    doSerialize(os_for_xml_generating, false);
  }
  
  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
    try {
      this.validate();
      
      // Every attribute is appended with a trailing space, and trim removes the last one; with
      // enable TRUE, limit null and nameSpace "schema" the tag starts with <ExtLogFileDump
      // Enable="1" NameSpace="schema" _i="…" and stays open.
      StringBuffer strAttrs = new StringBuffer("<ExtLogFileDump ");
      if (this.enable != null)
        strAttrs.append("Enable=").append(this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
      if (this.limitDumpFileRecords != null)
        strAttrs.append("LimitDumpFileRecords=").append(this.limitDumpFileRecords.booleanValue() ? "\"1\" " : "\"0\" ");      
      if (this.nameSpace != null && nameSpace.trim().length() > 0)
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      
      strAttrs.append("_i=\"").append(this.getI()).append("\" ");
      strAttrs.append("_t=\"").append(this.getT()).append("\" ");
      strAttrs.append("_d=\"").append(this.getD()).append("\" ");
      strAttrs.append("_v=\"").append(this.getV()).append("\" ");
      
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
 
      // Records whether '>' has been written, which decides later between a self-closing "/>" and
      // a full end tag.
      boolean closed = false;
      
      Vector<?> v = this.getChildren();
		int cNum = v.size();
		int oNum = this.getObsoleteItemCount();
		// The start tag is closed with '>' only when there are children or obsolete items to nest
		// inside it.
		if (cNum > 0 || oNum > 0) {
			os_for_xml_generating.write('>');
			closed = true;
			for (int i = 0; i < v.size(); i++) {
				Transportable t = (Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
			
			for (int i = 0; i < this.getObsoleteItemCount(); i++) {
				ObsoleteItem o = getObsoleteItem(i);
				o.doSerialize(os_for_xml_generating);
			}
		 }
	  
	    // Metadata is written only when asked for and present, and it may be what forces the start
	    // tag to close if there was no other content.
	    if (appendMetadata) {
	      MetadataAttributes metadata = this.getMetadataAttributes();
	      if (metadata != null) {
	        if (!closed) {
	          os_for_xml_generating.write('>');
	          closed = true;
	        }
	        StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
	        metaStr.append(metadata.getChecksum()).append("\"");
	        if (metadata.getOwner() != null)
	          metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
	        metaStr.append("/>");
	        os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
	      }
	    }
	      
	    // With no children, obsolete items or metadata the output is a single empty element such
	    // as <ExtLogFileDump Enable="1" … _v="…"/>.
	    if (!closed)
	      os_for_xml_generating.write("/>".getBytes("UTF-8"));
	    else
	      os_for_xml_generating.write("</ExtLogFileDump>".getBytes("UTF-8"));
	    
    } catch (IOException e) {
      // Only the IOException message is passed on, so callers see every write failure as a
      // ValidationException.
      throw new ValidationException(e.getMessage());
    }
  }  
}
