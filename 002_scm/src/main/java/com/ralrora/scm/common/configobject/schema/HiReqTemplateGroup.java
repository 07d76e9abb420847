/*
 * Represents one HiReqTemplateGroup node of the "schema" configuration tree: a required Name,
 * optional Description, RefId and AccessFlag attributes, an ordered list of HiReqTemplate
 * children, and the obsolete-item records inherited from ConfigObject. Objects are filled either
 * from SAX events (initByAttributes, then placeSonObject for each nested object) or from a DOM
 * element (importFromElement). They are written back either as a DOM element (exportToElement) or
 * as UTF-8 XML text streamed to an OutputStream (doSerialize). Both output paths call validate
 * first, so an object without a Name cannot be written. After setReadonly, every guarded mutator
 * throws an Error.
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

public class HiReqTemplateGroup extends ConfigObject implements NamedObject {

  /**
   * Integer codes for the AccessFlag attribute; getOptAccessFlagValue and setOptAccessFlagValue
   * translate between these codes and the words NORMAL, NEW and CHANGED that appear in XML.
   */
  public static final Integer NORMAL = Integer.valueOf(0);
  public static final Integer NEW = Integer.valueOf(1);
  public static final Integer CHANGED = Integer.valueOf(2);
  
  private static final long serialVersionUID = 1L;
  private String name;
  private String description;
  private String refId;
  /**
   * Null means no AccessFlag attribute is written. setOptAccessFlag accepts any Integer, but a
   * value outside 0 to 2 makes getOptAccessFlagValue throw, and with it exportToElement and
   * doSerialize.
   */
  private Integer accessFlag;

  public HiReqTemplateGroup() {
    this(true);
  }
  
  /**
   * needInit only decides whether init() runs. The HiReqTemplate child group is registered in both
   * cases, after init.
   */
  public HiReqTemplateGroup(boolean needInit) {
    this.nameSpace = "schema";
    if (needInit) {
      init();
    }
    // Every HiReqTemplate accessor below looks up key 410, so they all depend on this group being
    // registered here.
    children.put(410, new ChildGroup(0, Integer.MAX_VALUE));
  }

  public String getObjectTypeName() {
    return "HiReqTemplateGroup";
  }

  public String getName() {
    return this.name;
  }
  public void setName(String value) {
	  // Every guarded mutator in this class follows the same pattern: once the object is read-only
	  // it throws an Error, not a checked exception, and otherwise it calls setDirty before it
	  // assigns the field.
	  if (isReadonly())
	    throw new Error("The schema object is got by readonly, can\'t be changed!");

  	this.setDirty();
  	this.name = value;
  	
  }

  public String getOptDescription() {
    return this.description;
  }
  public void setOptDescription(String value) {
	 if (isReadonly())
		 throw new Error("The schema object is got by readonly, can\'t be changed!");

  	this.setDirty();
  	this.description = value;
  }

  public String getOptRefId() {
    return this.refId;
  }
  public void setOptRefId(String value) {
	  if (isReadonly())
	    throw new Error("The schema object is got by readonly, can\'t be changed!");

  	this.setDirty();
  	this.refId = value;
  }

  public Integer getOptAccessFlag() {
    return this.accessFlag;
  }
  /**
   * Maps the stored code to its XML word. For example, accessFlag 2 yields "CHANGED", and 7 throws
   * a ValidationException naming 7.
   */
  public String getOptAccessFlagValue() throws ValidationException  {
    if(this.accessFlag == null)
      return null;
    
    String s = null;
    switch(this.accessFlag.intValue()){
    case 0:
      s = "NORMAL";
      break;
    case 1:
      s = "NEW";
      break;
    case 2:
      s = "CHANGED";
      break;
    default:
  		throw new ValidationException("HiReqTemplateGroup/AccessFlag: invalid attribute value:" + this.accessFlag.intValue() + "!" );
    }
    return s;
  }
  
  public void setOptAccessFlag(Integer value) {
	  if (isReadonly())
	    throw new Error("The schema object is got by readonly, can\'t be changed!");

  	this.setDirty();
    this.accessFlag = value;
  }
  /**
   * Matching uses equals, so it is case-sensitive: "NEW" gives code 1, while "new" throws. A null
   * value clears the flag rather than throwing.
   */
  public void setOptAccessFlagValue(String value) throws ValidationException {
	  if (isReadonly())
	    throw new Error("The schema object is got by readonly, can\'t be changed!");
	  
    if(value == null){
    	this.accessFlag = null;
    	return;
    }
    
    if("NORMAL".equals(value))
    	this.accessFlag = NORMAL;
    else if("NEW".equals(value))
    	this.accessFlag = NEW;
    else if("CHANGED".equals(value))
    	this.accessFlag = CHANGED;
    else
  		throw new ValidationException("HiReqTemplateGroup/AccessFlag: invalid attribute value:" + value + "!" );
  }

  public void addHiReqTemplate(HiReqTemplate value) {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can\'t be changed!");

    addChild(value);
  }
  public void addHiReqTemplate(int index, HiReqTemplate value) {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can\'t be changed!");

    addChild(index, value);
  }
  /**
   * Builds a new Vector on each call, so adding to or removing from the result does not change the
   * children of this object.
   */
  public Vector<HiReqTemplate> getHiReqTemplate() {
	Vector<HiReqTemplate> v = new Vector<HiReqTemplate>();
    for (Transportable child : children.get(410)) {
      v.add((HiReqTemplate)child);
    }
    return v;
  }
  public int getHiReqTemplateCount() {
    ChildGroup childGroup = children.get(410);
    return childGroup.size();
  }
  /**
   * Delegates indexing to the ChildGroup and casts the element. It relies on group 410 holding
   * only HiReqTemplate objects, which the typed add and set methods keep true.
   */
  public HiReqTemplate getHiReqTemplate(int index) {
    ChildGroup childGroup = children.get(410);
    return (HiReqTemplate)childGroup.get(index);
  }
  public void setHiReqTemplate(int index, HiReqTemplate value) {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can\'t be changed!");

    setChild(index, value);
  }
  public void removeHiReqTemplate(HiReqTemplate value) {
    removeChild(value);
  }

  public int getObjectType() {
    return 409;
  }

  /**
   * Only Name is checked. Description, RefId and AccessFlag are optional, and the children are not
   * validated here.
   */
  public void validate() throws ValidationException {
	if(this.name == null)
		throw new ValidationException("HiReqTemplateGroup/Name: attribute is required!");
            
  }

  /**
   * Called on the parent for each nested object built during SAX parsing. ObsoleteItem and
   * HiReqTemplate are attached and mark the object unclean, and any other type is ignored without
   * an error.
   */
  public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {
    if (sonObject instanceof ObsoleteItem){
      addObsoleteItem((ObsoleteItem)sonObject);
      this.setClean(false);
      return;
    }
    if (sonObject instanceof HiReqTemplate){
      // Any failure while adding, such as the read-only Error's siblings thrown as exceptions, is
      // wrapped in a SAXException so the parser reports it.
      try {
        addHiReqTemplate((HiReqTemplate)sonObject);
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
   * Fills the fields from the attributes of the start tag. The fields are assigned directly,
   * bypassing the read-only guards and setDirty, and a missing Name aborts parsing with a
   * SAXException that wraps the ValidationException.
   */
  public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
    try {
      String value = null;
	    value = attris.getValue("Name");
	    if(value == null)
			throw new ValidationException("HiReqTemplateGroup/Name: attribute is required!");
		this.name = value;
      value = attris.getValue("Description");
      if(value != null)
        this.description = value;
      value = attris.getValue("RefId");
      if(value != null)
        this.refId = value;
      value = attris.getValue("AccessFlag");
      if(value != null)
        setOptAccessFlagValue(value);
      
      readElement(attris);
    } catch (RuntimeException e) {
      throw new org.xml.sax.SAXException(e);
    } catch (Exception e) {
      throw new org.xml.sax.SAXException(e);
    }
  }

  
  /**
   * Makes the whole subtree read-only: first this object, then every HiReqTemplate child and every
   * obsolete item, so that none of them can be edited afterwards.
   */
  public void setReadonly(){
	  super.setReadonly();
	  int objCnt = this.getHiReqTemplateCount();
	  for(int i = 0; i < objCnt; i++){
		  HiReqTemplate obj = this.getHiReqTemplate(i);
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
   * The DOM counterpart of the SAX path. It rejects an element with any other tag name, requires
   * Name, and reads the optional attributes before building the child objects.
   */
  public void importFromElement(Element element) throws ValidationException {
  	if(!"HiReqTemplateGroup".equals(element.getNodeName()))
  		throw new ValidationException("HiReqTemplateGroup: can\'t import element(" + element.getNodeName() + ")!" );
  	
    String value = null;
    value = XMLHelper.getAttribute(element, "Name");
    if(value == null)
		throw new ValidationException("HiReqTemplateGroup/Name: attribute is required!");
    this.name = value;
    value = XMLHelper.getAttribute(element, "Description");
    if(value != null)
      	this.description = value;
    value = XMLHelper.getAttribute(element, "RefId");
    if(value != null)
      this.refId = value;
    value = XMLHelper.getAttribute(element, "AccessFlag");
    if(value != null)
      setOptAccessFlagValue(value);
  	
    // Each HiReqTemplate child element is imported recursively into a new object before it is
    // added, so an invalid child aborts the whole import.
    ArrayList<Element> v = XMLHelper.getChildElementByName(element, "HiReqTemplate");
  	for(int i = 0; i < v.size(); i++){
      HiReqTemplate hiReqTemplateObj=new HiReqTemplate();
      hiReqTemplateObj.importFromElement(v.get(i));
      addHiReqTemplate(hiReqTemplateObj);
  	}
    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for(int i = 0; i < obsoleteItems.size(); i++){
      Element e = obsoleteItems.get(i);
      String deletedI = XMLHelper.getAttribute(e, "DeletedI");
  		// DeletedI is mandatory for every ObsoleteItem element, while DeletedT is optional.
  		if(deletedI == null)
  			throw new ValidationException("HiReqTemplateGroup/ObsoleteItem/DeletedI: element is require!");
      ObsoleteItem obItem = new ObsoleteItem(deletedI);
      String deletedT = XMLHelper.getAttribute(e, "DeletedT");
      if(deletedT != null){
        try{
          // DeletedT must parse as a long. For example, "abc" fails in Long.parseLong and is
          // reported as a ValidationException carrying the parser's message.
          obItem.setDeletedT(Long.parseLong(deletedT));
        } catch (Exception ex) {
          throw new ValidationException("HiReqTemplateGroup/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
        }
      }
      addObsoleteItem(obItem);
    }

  	
  	readElement(element);

    // The object is marked unclean only at the end, once all attributes, children and obsolete
    // items have been read.
    setClean(false);
  }
  public Element exportToElement(Document doc) throws ValidationException {
    validate();
    
    Element element = doc.createElement("HiReqTemplateGroup");
    if(this.name != null)
      element.setAttribute("Name", this.name);
    if(this.description != null)
      element.setAttribute("Description", this.description);
    if(this.refId != null)
      element.setAttribute("RefId", this.refId);
    if(this.accessFlag != null)
      element.setAttribute("AccessFlag", getOptAccessFlagValue());
  	// Writes all children returned by getChildren in that order, then one ObsoleteItem element per
  	// obsolete item.
  	Vector<?> v = getChildren();
    for(int i = 0; i < v.size(); i++){
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    for(int i = 0;i < this.getObsoleteItemCount();i++){
      ObsoleteItem o = this.getObsoleteItem(i);
      Element e = doc.createElement("ObsoleteItem");
      e.setAttribute("DeletedI", o.getDeletedI());
      // -1 is treated as "no deletion time", so DeletedT is left out. Any other value is written
      // as a decimal string.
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
   * Writes the element as raw UTF-8 text. The attribute values from the fields are passed through
   * checkXMLContent, while AccessFlag needs no escaping because it is always one of the three
   * fixed words.
   */
  public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException {
    try {
    	validate();    	
      StringBuffer strAttrs = new StringBuffer();
      strAttrs.append("<HiReqTemplateGroup ");
      if(this.name != null){
        strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(this.name)).append("\" ");
      }
      if(this.description != null){
        strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(this.description)).append("\" ");
      }
      if(this.refId != null){
        strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(this.refId)).append("\" ");
      }
      if(this.accessFlag != null){
        strAttrs.append("AccessFlag=\"").append(getOptAccessFlagValue()).append("\" ");
      }
      if((this.nameSpace != null)&&(this.nameSpace.trim().length()>0))
        strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
      // The four bookkeeping attributes _i, _t, _d and _v are always written, whatever their
      // values.
      strAttrs.append("_i=\"").append(this.getI()).append("\" ");
      strAttrs.append("_t=\"").append(this.getT()).append("\" ");
      strAttrs.append("_d=\"").append(this.getD()).append("\" ");
      strAttrs.append("_v=\"").append(this.getV()).append("\" ");
      // trim drops the trailing space, and the start tag is left open here, because whether it
      // ends with ">" or "/>" depends on what follows.
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
      boolean closed = false;
      Vector<?> v = getChildren();
      int cNum = v.size();
      int oNum = getObsoleteItemCount();
      // For example, with two templates and no obsolete items, ">" is written and each template
      // serializes itself. With neither templates nor obsolete items, nothing is written yet.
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
      // The Metadata element is written only when requested and when metadata exists. If the tag
      // is still open it is closed with ">" first, so the Metadata element becomes a child. The
      // attribute name ChechSum is written exactly as it stands.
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
      // A tag that never received content is closed as "<HiReqTemplateGroup .../>". Otherwise a
      // matching end tag is written.
      if(!closed){
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      } else {
        os_for_xml_generating.write("</HiReqTemplateGroup>".getBytes("UTF-8"));
      }
    } catch (IOException e) {
      // Write failures reach the caller as a ValidationException that carries only the
      // IOException's message.
      throw new ValidationException(e.getMessage());
    }
  }

}
