/*
 * Represents the container node HiReqTemplateGroupArray: it has no attributes of its own and holds
 * an ordered list of HiReqTemplateGroup children plus inherited obsolete items. It is filled by
 * SAX parsing (initByAttributes, then placeSonObject for each nested group) or by
 * importFromElement. It is written by exportToElement or by doSerialize, and each child group
 * validates and writes itself, so a group without a Name still causes the write to fail.
 * setReadonly is applied to the whole tree of groups.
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

public class HiReqTemplateGroupArray extends ConfigObject {

  private static final long serialVersionUID = 1L;

  public HiReqTemplateGroupArray() {
    this(true);
  }
  /**
   * Registers the child group under key 409, the value HiReqTemplateGroup.getObjectType returns.
   * Every group accessor below reads that key.
   */
  public HiReqTemplateGroupArray(boolean needInit) {
    this.nameSpace = "schema";
    if (needInit) {
      init();
    }
    children.put(409, new ChildGroup(0, Integer.MAX_VALUE));
  }

  public String getObjectTypeName() {
    return "HiReqTemplateGroupArray";
  }

  public void addHiReqTemplateGroup(HiReqTemplateGroup value) {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can\'t be changed!");

    addChild(value);
  }
  public void addHiReqTemplateGroup(int index, HiReqTemplateGroup value) {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can\'t be changed!");

    addChild(index, value);
  }
  /**
   * Returns a new Vector built from the child group, so changing the result does not change the
   * stored children.
   */
  public Vector<HiReqTemplateGroup> getHiReqTemplateGroup() {
	Vector<HiReqTemplateGroup> v = new Vector<HiReqTemplateGroup>();
    for (Transportable child : children.get(409)) {
      v.add((HiReqTemplateGroup)child);
    }
    return v;
  }
  public int getHiReqTemplateGroupCount() {
    ChildGroup childGroup = children.get(409);
    return childGroup.size();
  }
  public HiReqTemplateGroup getHiReqTemplateGroup(int index) {
    ChildGroup childGroup = children.get(409);
    return (HiReqTemplateGroup)childGroup.get(index);
  }
  public void setHiReqTemplateGroup(int index, HiReqTemplateGroup value) {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can\'t be changed!");

    setChild(index, value);
  }

  public void removeHiReqTemplateGroup(HiReqTemplateGroup value) {
    removeChild(value);
  }

  public int getObjectType() {
    return 408;
  }

  /**
   * The array has no attributes of its own, so validation always passes here. Invalid groups are
   * caught when each child validates itself during export or serialization.
   */
  public void validate() throws ValidationException {
            
  }

  /**
   * Attaches a parsed ObsoleteItem or HiReqTemplateGroup and marks the array unclean. Objects of
   * any other type are dropped without an error.
   */
  public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {
    if (sonObject instanceof ObsoleteItem){
      addObsoleteItem((ObsoleteItem)sonObject);
      this.setClean(false);
      return;
    }
    if (sonObject instanceof HiReqTemplateGroup){
      try {
        addHiReqTemplateGroup((HiReqTemplateGroup)sonObject);
        this.setClean(false);
      } catch (RuntimeException e) {
        throw new org.xml.sax.SAXException(e);
      } catch (Exception e) {
        throw new org.xml.sax.SAXException(e);
      }
      return;
    }
  }

  public void putTextContent(String tContent) throws org.xml.sax.SAXException {
  }

  /**
   * Reads no attributes of its own. It only hands the attributes to readElement and converts any
   * failure into a SAXException.
   */
  public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
    try {
      
      readElement(attris);
    } catch (RuntimeException e) {
      throw new org.xml.sax.SAXException(e);
    } catch (Exception e) {
      throw new org.xml.sax.SAXException(e);
    }
  }

  
  /**
   * Marks the array read-only, then each HiReqTemplateGroup, which in turn locks its own
   * templates, and finally each obsolete item.
   */
  public void setReadonly(){
	  super.setReadonly();
	  int objCnt = this.getHiReqTemplateGroupCount();
	  for(int i = 0; i < objCnt; i++){
		  HiReqTemplateGroup obj = this.getHiReqTemplateGroup(i);
		  obj.setReadonly();
	  }
	  for(int i = 0; i < this.getObsoleteItemCount(); i++){
		  ObsoleteItem o = this.getObsoleteItem(i);
		  o.setReadonly();
	  }
  }
  
  public void checkIntegrity() throws org.xml.sax.SAXException{
  }
  
  /**
   * Checks the tag name, then imports each HiReqTemplateGroup child recursively into a new object
   * before adding it, so a group without a Name aborts the whole import.
   */
  public void importFromElement(Element element) throws ValidationException {
  	if(!"HiReqTemplateGroupArray".equals(element.getNodeName()))
  		throw new ValidationException("HiReqTemplateGroupArray: can\'t import element(" + element.getNodeName() + ")!" );
  	
  	
    ArrayList<Element> v = XMLHelper.getChildElementByName(element, "HiReqTemplateGroup");
  	for(int i = 0; i < v.size(); i++){
      HiReqTemplateGroup hiReqTemplateGroupObj=new HiReqTemplateGroup();
      hiReqTemplateGroupObj.importFromElement(v.get(i));
      addHiReqTemplateGroup(hiReqTemplateGroupObj);
  	}
    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for(int i = 0; i < obsoleteItems.size(); i++){
      Element e = obsoleteItems.get(i);
      String deletedI = XMLHelper.getAttribute(e, "DeletedI");
  		if(deletedI == null)
  			throw new ValidationException("HiReqTemplateGroupArray/ObsoleteItem/DeletedI: element is require!");
      // DeletedI is required, and a DeletedT that is not a valid long, such as "12x", is rejected
      // with a ValidationException.
      ObsoleteItem obItem = new ObsoleteItem(deletedI);
      String deletedT = XMLHelper.getAttribute(e, "DeletedT");
      if(deletedT != null){
        try{
          obItem.setDeletedT(Long.parseLong(deletedT));
        } catch (Exception ex) {
          throw new ValidationException("HiReqTemplateGroupArray/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
        }
      }
      addObsoleteItem(obItem);
    }

  	
  	readElement(element);

    setClean(false);
  }
  /**
   * Builds the element from its children only. validate is called for uniformity but always
   * passes, so only the children's own validation can fail here.
   */
  public Element exportToElement(Document doc) throws ValidationException {
    validate();
    
    Element element = doc.createElement("HiReqTemplateGroupArray");
    	Vector<?> v = getChildren();
    for(int i = 0; i < v.size(); i++){
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    for(int i = 0;i < this.getObsoleteItemCount();i++){
      ObsoleteItem o = this.getObsoleteItem(i);
      Element e = doc.createElement("ObsoleteItem");
      e.setAttribute("DeletedI", o.getDeletedI());
      // A deletion time of -1 means it is unset, so the DeletedT attribute is left out.
      if(o.getDeletedT() != -1)
        e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
      element.appendChild(e);
    }
    updateElement(element);
    return element;
  }
  
  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    doSerialize(os_for_xml_generating, false);
  }
  
  /**
   * Streams the element as UTF-8 text. The start tag carries only NameSpace and the four
   * bookkeeping attributes, and it stays open until the code knows whether any content follows.
   */
  public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException {
    try {
    	validate();    	
      StringBuffer strAttrs = new StringBuffer();
      strAttrs.append("<HiReqTemplateGroupArray ");
      if((this.nameSpace != null)&&(this.nameSpace.trim().length()>0))
        strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
      strAttrs.append("_i=\"").append(this.getI()).append("\" ");
      strAttrs.append("_t=\"").append(this.getT()).append("\" ");
      strAttrs.append("_d=\"").append(this.getD()).append("\" ");
      strAttrs.append("_v=\"").append(this.getV()).append("\" ");
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
      boolean closed = false;
      Vector<?> v = getChildren();
      int cNum = v.size();
      int oNum = getObsoleteItemCount();
      // For example, an empty array with appendMetadata false becomes a single self-closed tag.
      // One group child instead produces ">", the group's own XML, and an end tag.
      if(cNum > 0 || oNum > 0){
        os_for_xml_generating.write('>');
        closed = true;
        for(int i = 0; i < v.size(); i++){
          Transportable t = (Transportable)v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
        for(int i = 0; i < getObsoleteItemCount(); i++){
          ObsoleteItem o = getObsoleteItem(i);
          o.doSerialize(os_for_xml_generating);
        }
      }
      // Metadata is written only when requested and present. It reopens the content section if
      // needed, so an otherwise empty array still gets a separate end tag.
      if(appendMetadata){
        MetadataAttributes metadata = this.getMetadataAttributes();
        if(metadata != null){
          if(!closed){
            os_for_xml_generating.write('>');
            closed = true;
          }
          StringBuffer metaStr = new StringBuffer("<Metadata ");
          metaStr.append("ChechSum=\"").append(metadata.getChecksum()).append("\"");
          if(metadata.getOwner() != null)
            metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
          metaStr.append("/>");
          os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
        }
      }
      if(!closed){
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      } else {
        os_for_xml_generating.write("</HiReqTemplateGroupArray>".getBytes("UTF-8"));
      }
    } catch (IOException e) {
      // IOExceptions are reported as a ValidationException with the same message.
      throw new ValidationException(e.getMessage());
    }
  }

}
