/*
 * Holds one required text value for a schema object of type 746, together with a list of obsolete
 * items, and moves it between three forms: SAX parse callbacks, a DOM Element, and UTF-8 XML
 * written by hand to a stream. While parsing, initByAttributes reads the tag attributes,
 * putTextContent stores the text and placeSonObject collects ObsoleteItem children.
 * importFromElement and exportToElement are the DOM pair, and doSerialize streams the same element
 * directly. validate runs before every export and rejects a null content value.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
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
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LuSupportLanguage extends ConfigObject {
  private static final long serialVersionUID = 1L;
  /**
   * Defaults to running init() through the boolean constructor.
   */
  public LuSupportLanguage() {
    this(true);
  }
  public LuSupportLanguage(boolean needInit) {
    // The namespace is set before init() runs, and doSerialize writes it as the NameSpace
    // attribute whenever it is not blank.
    nameSpace = "schema";
    if (needInit) {
      init();
    }
  }
  private String content;
  public String getObjectTypeName() {
    return "LuSupportLanguage";
  }
  public String getContent() {
    return content;
  }
  /**
   * A read-only object rejects the change with an Error, not an exception; otherwise the object is
   * marked dirty before the new value is stored.
   */
  public void setContent(String value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.content = value;
  }
  /**
   * The same number keys the LuSupportLanguage child group in LuSupportLanguageList.
   */
  public int getObjectType(){
    return 746;
  }
  public  void validate() throws ValidationException{
    if(content == null){
      throw new ValidationException("LuSupportLanguage: content is required!");
    }
  }
  /**
   * Only ObsoleteItem children are accepted; any other parsed child is ignored without error.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException{
    if(sonObject instanceof ObsoleteItem){
      addObsoleteItem((ObsoleteItem)sonObject);
      setClean(false);
      return ;
    }
  }
  /**
   * Stores the parsed text as it is, without the read-only check or dirty mark that setContent
   * applies.
   */
  public void putTextContent(String tContent) throws SAXException {
    content = tContent;
  }
  public void initByAttributes(Attributes attris) throws SAXException {
    	// Any failure from readElement, checked or unchecked, reaches the parser as a
    	// SAXException.
    	try{
      	    readElement(attris);    
    	} catch(RuntimeException e){
    		throw new SAXException(e);
    	} catch(Exception e){
    		throw new SAXException(e);
    	}
  }
  public void setReadonly() {
    // Read-only status is passed down to each obsolete item as well.
    super.setReadonly();
    for(int i = 0;i< getObsoleteItemCount(); i++){      
      ObsoleteItem o = getObsoleteItem(i);
      o.setReadonly();
    }
  }
  public void checkIntegrity() throws SAXException {
  }
  public void importFromElement(Element element) throws ValidationException {
    if(!"LuSupportLanguage".equals(element.getNodeName())){
      throw new ValidationException("LuSupportLanguage: can't import element("+element.getNodeName()+")!");
    }
    // The element must carry a text node, so an element such as <LuSupportLanguage/> with no text
    // is rejected before any obsolete item is read.
    Node childTextNode = XMLHelper.getTextNode(element) ;
    if(childTextNode==null){
      throw new ValidationException("LuSupportLanguage: content is require!");
    }
    content = childTextNode.getNodeValue();
    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
    for(int i = 0; i< obsoleteItems.size();i++){
      Element e = obsoleteItems.get(i);
      // DeletedI is required and DeletedT is optional; DeletedT="12" sets 12, while DeletedT="x"
      // turns the NumberFormatException into a ValidationException.
      String deletedI = XMLHelper.getAttribute(e,"DeletedI");
      if(deletedI == null){
        throw new ValidationException("LuSupportLanguage/ObsoleteItem/DeletedI: element is require!");
      }
      ObsoleteItem obItem = new ObsoleteItem(deletedI);
      String deletedT = XMLHelper.getAttribute(e,"DeletedT");
      if(deletedT !=null){
        try{
          obItem.setDeletedT(Long.parseLong(deletedT));
        }catch(Exception ex){
          throw new ValidationException("LuSupportLanguage/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
        }
      }
      addObsoleteItem(obItem);
    }
    // Attributes are read only after content and obsolete items have been accepted, and the object
    // is then marked not clean.
    readElement(element);
    setClean(false);
  }
  public Element exportToElement(Document doc) throws ValidationException {
    validate();
    Element element = doc.createElement("LuSupportLanguage");
    if(content!=null){
      Node n = doc.createTextNode(content);
      element.appendChild(n);
    }
    Vector<?> v = getChildren();
    for(int i = 0 ; i<v.size(); i++){
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }	
    for(int i = 0 ;i<getObsoleteItemCount(); i++){
      ObsoleteItem o= getObsoleteItem(i);
      Element e = doc.createElement("ObsoleteItem");
      e.setAttribute("DeletedI",o.getDeletedI());
      // A DeletedT of -1 is left out of the exported element.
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
      StringBuffer strAttrs = new StringBuffer("<LuSupportLanguage ");
      if ( nameSpace != null && nameSpace.trim().length() > 0) {
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      }
      strAttrs.append("_i=\"").append(getI()).append("\" ");
      strAttrs.append("_t=\"").append(getT()).append("\" ");
      strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");
      // trim drops the space after the last attribute, so the > or /> that follows sits right
      // after the closing quote.
      os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8"));
      StringBuffer strSimple = new StringBuffer(">");
      boolean closed = false;
      if(content!=null){
        // When content is set, the start tag is closed and the escaped text follows. Children,
        // obsolete items and metadata are written after it.
        strSimple.append(checkXMLContent(content));
        os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
        closed = true;
      }
      Vector<?> v = getChildren();
      int cNum = v.size();
      int oNum = getObsoleteItemCount();
      // If there were no content the start tag would still be open here, so > is written once
      // before the first child.
      if( cNum > 0 || oNum > 0){
        if( closed==false) os_for_xml_generating.write('>');
        closed = true;
        for(int i = 0 ; i<v.size(); i++){
          Transportable t = (Transportable)v.get(i);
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
        	  if( closed==false){
        		  os_for_xml_generating.write('>');
        		  closed = true;
        	  }
        	  // Metadata goes out as a self-closing child element with the checksum and, only when
        	  // present, the owner.
        	  StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
        	  metaStr.append(metadata.getChecksum()).append("\"");
        	  if(metadata.getOwner()!=null)metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
        	  metaStr.append("/>");
        	  os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
          }
      }
      // Because validate rejects null content, the start tag has already been closed by this point
      // and the full end tag is written.
      if( closed == false) os_for_xml_generating.write("/>".getBytes("UTF-8"));
      else os_for_xml_generating.write("</LuSupportLanguage>".getBytes("UTF-8"));
    }catch(IOException e){
      // The IOException is replaced by a ValidationException that keeps only its message.
      throw new ValidationException(e.getMessage());
    }
  }
}
