/*
 * Groups any number of LuSupportLanguage objects, plus obsolete items, under a list object of type
 * 750. It moves them through the same three forms as its elements: SAX parse callbacks, DOM import
 * and export, and direct UTF-8 streaming. The children live in a ChildGroup stored under key 746,
 * the LuSupportLanguage type number. The getters read that group, while add, set and remove go
 * through the base class child methods. Import and export recurse into each LuSupportLanguage, so
 * each element's own content rules apply during conversion, and the list's own validate accepts
 * zero children.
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

public class LuSupportLanguageList extends ConfigObject {
  private static final long serialVersionUID = 1L;
  public LuSupportLanguageList() {
    this(true);
  }
  public LuSupportLanguageList(boolean needInit) {
    // As in the element class, the namespace is set first and init() runs when requested; the
    // child group is registered last.
    nameSpace = "schema";
    if (needInit) {
      init();
    }
    // child group keyed by the LuSupportLanguage object type
    children.put(746, new ChildGroup(0, Integer.MAX_VALUE));
  }
  public String getObjectTypeName() {
    return "LuSupportLanguageList";
  }
  /**
   * Both add overloads and setLuSupportLanguage raise an Error rather than an exception when the
   * list is read-only.
   */
  public void addLuSupportLanguage(LuSupportLanguage value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    addChild(value);
  }
  public void addLuSupportLanguage(int index, LuSupportLanguage value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    addChild(index, value);
  }
  /**
   * Returns a new Vector filled from the group, so adding to or removing from it leaves the list
   * unchanged, although the elements are the same objects.
   */
  public Vector<LuSupportLanguage> getLuSupportLanguage() {
    Vector<LuSupportLanguage> v = new Vector<LuSupportLanguage>();
    // The cast relies on the group under 746 holding only LuSupportLanguage objects.
    for (Transportable child : children.get(746)) {
      v.add((LuSupportLanguage)child);
    }
    return v;
  }
  public int getLuSupportLanguageCount() {
    // Reads the same 746 group that the indexed getter uses.
    ChildGroup childGroup = children.get(746);
    return childGroup.size();
  }
  public LuSupportLanguage getLuSupportLanguage(int index) {
    ChildGroup childGroup = children.get(746);
    return (LuSupportLanguage)childGroup.get(index);
  }
  public void setLuSupportLanguage(int index, LuSupportLanguage value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setChild(index, value);
  }
  public void removeLuSupportLanguage(LuSupportLanguage value) {
    removeChild(value);
  }
  public int getObjectType(){
    return 750;
  }
  public  void validate() throws ValidationException{}
  /**
   * ObsoleteItem children go to the obsolete list and LuSupportLanguage children go to the child
   * group; any other parsed child is ignored.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException{
    if(sonObject instanceof ObsoleteItem){
      addObsoleteItem((ObsoleteItem)sonObject);
      setClean(false);
      return ;
    }
    if(sonObject instanceof LuSupportLanguage){
      // Exceptions from adding are wrapped as SAXException, but the Error thrown for a read-only
      // list is neither a RuntimeException nor an Exception, so it passes through unwrapped.
      try{
        addLuSupportLanguage((LuSupportLanguage)sonObject);
        setClean(false);
        return ;
      } catch(RuntimeException e){
        throw new SAXException(e);
      } catch(Exception e){
        throw new SAXException(e);
      } 
    }
  }
  /**
   * The list has no text of its own, so parsed text is dropped.
   */
  public void putTextContent(String tContent) throws SAXException {
  }
  public void initByAttributes(Attributes attris) throws SAXException {
    	try{
      	    readElement(attris);    
    	} catch(RuntimeException e){
    		throw new SAXException(e);
    	} catch(Exception e){
    		throw new SAXException(e);
    	}
  }
  public void setReadonly() {
    super.setReadonly();
    // Read-only is applied to the list first, then to each child element and each obsolete item,
    // and each child passes it on to its own obsolete items.
    int objCnt = getLuSupportLanguageCount();
    for (int i = 0; i < objCnt; i++) {
      LuSupportLanguage obj = getLuSupportLanguage(i);
      obj.setReadonly();
    }
    for(int i = 0;i< getObsoleteItemCount(); i++){      
      ObsoleteItem o = getObsoleteItem(i);
      o.setReadonly();
    }
  }
  public void checkIntegrity() throws SAXException {
  }
  public void importFromElement(Element element) throws ValidationException {
    if(!"LuSupportLanguageList".equals(element.getNodeName())){
      throw new ValidationException("LuSupportLanguageList: can't import element("+element.getNodeName()+")!");
    }
    // Each matching child element is imported into a fresh, initialised LuSupportLanguage; if one
    // fails, the loop stops and the elements added before it stay in the list.
    ArrayList<Element> v = XMLHelper.getChildElementByName(element,"LuSupportLanguage");
    for(int i = 0 ;i<v.size(); i++){
      LuSupportLanguage luSupportLanguageObj = new LuSupportLanguage();
      luSupportLanguageObj.importFromElement(v.get(i));
      addLuSupportLanguage(luSupportLanguageObj);
    }
    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
    for(int i = 0; i< obsoleteItems.size();i++){
      Element e = obsoleteItems.get(i);
      // The rules match the element class: DeletedI is required, and DeletedT, when present, must
      // parse as a long or a ValidationException is thrown.
      String deletedI = XMLHelper.getAttribute(e,"DeletedI");
      if(deletedI == null){
        throw new ValidationException("LuSupportLanguageList/ObsoleteItem/DeletedI: element is require!");
      }
      ObsoleteItem obItem = new ObsoleteItem(deletedI);
      String deletedT = XMLHelper.getAttribute(e,"DeletedT");
      if(deletedT !=null){
        try{
          obItem.setDeletedT(Long.parseLong(deletedT));
        }catch(Exception ex){
          throw new ValidationException("LuSupportLanguageList/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
        }
      }
      addObsoleteItem(obItem);
    }
    readElement(element);
    setClean(false);
  }
  public Element exportToElement(Document doc) throws ValidationException {
    validate();
    Element element = doc.createElement("LuSupportLanguageList");
    // Children are exported in group order, each through its own exportToElement, which runs that
    // child's validate first.
    Vector<?> v = getChildren();
    for(int i = 0 ; i<v.size(); i++){
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }	
    for(int i = 0 ;i<getObsoleteItemCount(); i++){
      ObsoleteItem o= getObsoleteItem(i);
      Element e = doc.createElement("ObsoleteItem");
      e.setAttribute("DeletedI",o.getDeletedI());
      // A DeletedT of -1 means no DeletedT attribute is written.
      if(o.getDeletedT()!=-1){
        e.setAttribute("DeletedT",(String.valueOf(o.getDeletedT())));
      }
      element.appendChild(e);
    }
    updateElement(element);
    return element;
  }
  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    doSerialize(os_for_xml_generating, false);
  }
  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
    try{
      validate();
      StringBuffer strAttrs = new StringBuffer("<LuSupportLanguageList ");
      if ( nameSpace != null && nameSpace.trim().length() > 0) {
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      }
      strAttrs.append("_i=\"").append(getI()).append("\" ");
      strAttrs.append("_t=\"").append(getT()).append("\" ");
      strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");
      // trim drops the trailing space, so the > or /> directly follows the last attribute.
      os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8"));
      boolean closed = false;
      Vector<?> v = getChildren();
      int cNum = v.size();
      int oNum = getObsoleteItemCount();
      // The start tag is closed only if something goes inside it: a list with one child writes
      // <LuSupportLanguageList ...>, then the child's XML, then </LuSupportLanguageList>.
      if( cNum > 0 || oNum > 0){
        os_for_xml_generating.write('>');
        closed = true;
        for(int i = 0 ; i<v.size(); i++){
          Transportable t = (Transportable)v.get(i);
          // Each child is streamed with the one-argument doSerialize, so appendMetadata is not
          // passed on to it.
          t.doSerialize(os_for_xml_generating);
        }   
        for(int i = 0 ;i<getObsoleteItemCount(); i++){
        ObsoleteItem o= getObsoleteItem(i);
        o.doSerialize(os_for_xml_generating);
        }
      }
      if(appendMetadata){
          MetadataAttributes metadata = getMetadataAttributes();
          if( metadata!= null){
        	  // Metadata alone is enough to open the tag, so an empty list that has metadata still
        	  // gets a full end tag.
        	  if( closed==false){
        		  os_for_xml_generating.write('>');
        		  closed = true;
        	  }
        	  StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
        	  metaStr.append(metadata.getChecksum()).append("\"");
        	  if(metadata.getOwner()!=null)metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
        	  metaStr.append("/>");
        	  os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
          }
      }
      // With no children, no obsolete items and no metadata written, the result is a self-closing
      // tag such as <LuSupportLanguageList NameSpace="schema" _i="…" _t="…" _d="…" _v="…"/>.
      if( closed == false) os_for_xml_generating.write("/>".getBytes("UTF-8"));
      else os_for_xml_generating.write("</LuSupportLanguageList>".getBytes("UTF-8"));
    }catch(IOException e){
      // Only the message of the IOException is kept.
      throw new ValidationException(e.getMessage());
    }
  }
}
