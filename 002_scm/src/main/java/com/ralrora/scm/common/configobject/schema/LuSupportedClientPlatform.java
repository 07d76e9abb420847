/*
 * Holds one required text value for a schema object of type 743, with a list of obsolete items,
 * and converts it between SAX parse callbacks, a DOM Element and directly streamed UTF-8 XML.
 * While parsing, initByAttributes handles the attributes, putTextContent takes the text and
 * placeSonObject keeps ObsoleteItem children. importFromElement reads the text, then the obsolete
 * items, then the attributes. exportToElement and doSerialize write them back out. Both writers
 * call validate first, which fails when content is null.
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

public class LuSupportedClientPlatform extends ConfigObject {
  private static final long serialVersionUID = 1L;
  /**
   * The no-argument form runs init().
   */
  public LuSupportedClientPlatform() {
    this(true);
  }
  public LuSupportedClientPlatform(boolean needInit) {
    // When this value is not blank, it becomes the NameSpace attribute in the streamed start tag.
    nameSpace = "schema";
    if (needInit) {
      init();
    }
  }
  private String content;
  public String getObjectTypeName() {
    return "LuSupportedClientPlatform";
  }
  public String getContent() {
    return content;
  }
  /**
   * A read-only object rejects changes with an Error; otherwise the object is marked dirty and
   * then the value is replaced.
   */
  public void setContent(String value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.content = value;
  }
  public int getObjectType(){
    // Distinct from the 746 returned by LuSupportLanguage.
    return 743;
  }
  public  void validate() throws ValidationException{
    if(content == null){
      throw new ValidationException("LuSupportedClientPlatform: content is required!");
    }
  }
  /**
   * Only ObsoleteItem is taken from the parser; other child objects are dropped silently.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException{
    if(sonObject instanceof ObsoleteItem){
      addObsoleteItem((ObsoleteItem)sonObject);
      setClean(false);
      return ;
    }
  }
  /**
   * Parser text is stored directly, bypassing the read-only check and dirty mark of setContent.
   */
  public void putTextContent(String tContent) throws SAXException {
    content = tContent;
  }
  public void initByAttributes(Attributes attris) throws SAXException {
    	// Checked and unchecked failures from readElement both reach the parser as SAXException.
    	try{
      	    readElement(attris);    
    	} catch(RuntimeException e){
    		throw new SAXException(e);
    	} catch(Exception e){
    		throw new SAXException(e);
    	}
  }
  public void setReadonly() {
    // The read-only flag also goes to every obsolete item.
    super.setReadonly();
    for(int i = 0;i< getObsoleteItemCount(); i++){      
      ObsoleteItem o = getObsoleteItem(i);
      o.setReadonly();
    }
  }
  public void checkIntegrity() throws SAXException {
  }
  public void importFromElement(Element element) throws ValidationException {
    if(!"LuSupportedClientPlatform".equals(element.getNodeName())){
      throw new ValidationException("LuSupportedClientPlatform: can't import element("+element.getNodeName()+")!");
    }
    // An element with no text node fails here, so a successful import always takes content from
    // that node.
    Node childTextNode = XMLHelper.getTextNode(element) ;
    if(childTextNode==null){
      throw new ValidationException("LuSupportedClientPlatform: content is require!");
    }
    content = childTextNode.getNodeValue();
    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
    for(int i = 0; i< obsoleteItems.size();i++){
      Element e = obsoleteItems.get(i);
      // A missing DeletedI stops the import; an unparsable DeletedT, say "1.5", becomes a
      // ValidationException carrying the NumberFormatException message.
      String deletedI = XMLHelper.getAttribute(e,"DeletedI");
      if(deletedI == null){
        throw new ValidationException("LuSupportedClientPlatform/ObsoleteItem/DeletedI: element is require!");
      }
      ObsoleteItem obItem = new ObsoleteItem(deletedI);
      String deletedT = XMLHelper.getAttribute(e,"DeletedT");
      if(deletedT !=null){
        try{
          obItem.setDeletedT(Long.parseLong(deletedT));
        }catch(Exception ex){
          throw new ValidationException("LuSupportedClientPlatform/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
        }
      }
      addObsoleteItem(obItem);
    }
    // readElement runs only after content and obsolete items are in place, and the object is then
    // marked not clean.
    readElement(element);
    setClean(false);
  }
  public Element exportToElement(Document doc) throws ValidationException {
    validate();
    Element element = doc.createElement("LuSupportedClientPlatform");
    // After validate has passed, this check holds and the text node is written.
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
      // Obsolete items whose DeletedT is -1 are exported without that attribute.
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
      StringBuffer strAttrs = new StringBuffer("<LuSupportedClientPlatform ");
      if ( nameSpace != null && nameSpace.trim().length() > 0) {
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      }
      strAttrs.append("_i=\"").append(getI()).append("\" ");
      strAttrs.append("_t=\"").append(getT()).append("\" ");
      strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");
      // The trailing space is trimmed so the closing > or /> directly follows the last attribute.
      os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8"));
      StringBuffer strSimple = new StringBuffer(">");
      if(content!=null){
        // With content present, the text is escaped and written first. Children, obsolete items
        // and metadata follow it.
        strSimple.append(checkXMLContent(content));
        os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
      }
      // closed records whether > has already been written, mirroring the content check just above.
      boolean closed = content!=null;
      Vector<?> v = getChildren();
      int cNum = v.size();
      int oNum = getObsoleteItemCount();
      if( cNum > 0 || oNum > 0){
        // Without content, > would be written here before the children and obsolete items.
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
        	  // The metadata element carries the checksum and adds Owner only when the owner is
        	  // not null.
        	  StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
        	  metaStr.append(metadata.getChecksum()).append("\"");
        	  if(metadata.getOwner()!=null)metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
        	  metaStr.append("/>");
        	  os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
          }
      }
      // Since validate requires content, closed is true by now and the full end tag is written, as
      // in <LuSupportedClientPlatform ...>text</LuSupportedClientPlatform>.
      if( closed == false) os_for_xml_generating.write("/>".getBytes("UTF-8"));
      else os_for_xml_generating.write("</LuSupportedClientPlatform>".getBytes("UTF-8"));
    }catch(IOException e){
      // The stream failure reaches the caller as a ValidationException with the original message
      // only.
      throw new ValidationException(e.getMessage());
    }
  }
}
