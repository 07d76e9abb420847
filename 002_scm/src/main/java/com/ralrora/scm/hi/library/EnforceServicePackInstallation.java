/*
 * Holds a configuration record of six optional service pack settings in the "hi" namespace: a
 * global flag, an on-demand flag, a download URL with its enable flag, and an install command with
 * its enable flag. Values arrive from SAX attributes through initByAttributes, from a DOM element
 * through importFromElement, or through the setters. Setters refuse changes once the object is
 * read-only. Output is either a DOM element from exportToElement or UTF-8 XML text written to a
 * stream by doSerialize. Both outputs encode booleans as "1"/"0", omit unset fields and carry the
 * obsolete items after the children.
 */
package com.ralrora.scm.hi.library;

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
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EnforceServicePackInstallation extends ConfigObject {

  private static final long serialVersionUID = 1L;

  /**
   * Each setting is a nullable wrapper where null means unset, and an unset field is left out of
   * both export paths. The getDef methods report defaults, but nothing in this class applies them
   * to null fields.
   */
  private Boolean enable;
  private Boolean installServicePackOnDemand;
  private Boolean enableDownloadUrl;
  private String downloadUrl;
  private Boolean enableInstallServicePackCmd;
  private String installServicePackCmd;

  public EnforceServicePackInstallation(){
    // Passing true makes init() run as part of normal construction.
    this(true);
  }

  /**
   * The namespace is assigned before init() so that init sees "hi"; passing false skips init
   * entirely.
   */
  public EnforceServicePackInstallation(boolean needInit){
    this.nameSpace="hi";
    if(needInit)
      init();
  }

  public String getObjectTypeName() {
    return "EnforceServicePackInstallation";
  }

  /**
   * Global on / off button 
   */
  public Boolean getOptEnable(){
    return this.enable;
  }
  public void setOptEnable(Boolean value){
    // Every setter follows this pattern: a read-only object throws an Error, which handlers
    // catching only Exception will not stop, and otherwise the object is marked dirty before the
    // field is replaced.
    if(isReadonly()){
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.enable=value;
  }
  
  /**
   * If set,   Service  Pack  will  be  enforced  immediately
   */
  public Boolean getDefInstallServicePackOnDemand() {
    // This is only the documented default; getOptInstallServicePackOnDemand still returns null
    // until a value is set or imported.
    return Boolean.TRUE;
  }
  public Boolean getOptInstallServicePackOnDemand(){
    return this.installServicePackOnDemand;
  }
  public void setOptInstallServicePackOnDemand(Boolean value){
    if(isReadonly()){
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.installServicePackOnDemand=value;
  }
  
  /**
   * If set,   configured  URL  will  be  used  to  download  Service  Pack
   */
  public Boolean getDefEnableDownloadUrl() {
    return Boolean.FALSE;
  }
  public Boolean getOptEnableDownloadUrl(){
    return this.enableDownloadUrl;
  }
  public void setOptEnableDownloadUrl(Boolean value){
    if(isReadonly()){
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.enableDownloadUrl=value;
  }
  
  /**
   * Download URL for the Service Pack
   */
  public String getOptDownloadUrl(){
    return this.downloadUrl;
  }
  public void setOptDownloadUrl(String value){
    if(isReadonly()){
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.downloadUrl=value;
  }
  
  /**
   * If set,   configured  command  will  be  executed  to  install  Service  Pack
   */
  public Boolean getDefEnableInstallServicePackCmd() {
    return Boolean.FALSE;
  }
  public Boolean getOptEnableInstallServicePackCmd(){
    return this.enableInstallServicePackCmd;
  }
  public void setOptEnableInstallServicePackCmd(Boolean value){
    if(isReadonly()){
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.enableInstallServicePackCmd=value;
  }
  
  /**
   * Command to install the Service Pack
   */
  public String getOptInstallServicePackCmd(){
    return this.installServicePackCmd;
  }
  public void setOptInstallServicePackCmd(String value){
    if(isReadonly()){
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.installServicePackCmd=value;
  }
  
  public int getObjectType() {
    // Identifies this record by a numeric code from HiConstants, alongside the string name
    // returned by getObjectTypeName.
    return HiConstants.ENFORCE_SERVICE_PACK_INSTALLATION;
  }

  /**
   * Performs no checks, so the validate() calls at the start of both export paths never reject
   * this record's content.
   */
  public void validate() throws ValidationException {

  }

  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    // Only ObsoleteItem children are kept; any other child type handed here by the parser is
    // dropped without error.
    if(sonObject instanceof ObsoleteItem){
      addObsoleteItem((ObsoleteItem)sonObject);
      setClean(false);
      return;
    }
    
  }

  /**
   * Text content inside the element is ignored, since all settings travel as attributes.
   */
  public void putTextContent(String tContent) throws SAXException {

  }

  public void initByAttributes(Attributes attris) throws SAXException {
    
    try {
      
      String value=null;
      value=attris.getValue("Enable");
      if(value!=null){
        // Only the exact string "1" gives TRUE. Any other present value, such as "true" or "0",
        // gives FALSE, and an absent attribute leaves the field unchanged.
        this.enable= "1".equals(value) ? Boolean.TRUE: Boolean.FALSE;
      }
      
      value=attris.getValue("InstallServicePackOnDemand");
      if(value!=null){
        this.installServicePackOnDemand= "1".equals(value) ? Boolean.TRUE: Boolean.FALSE;
      }
      
      value=attris.getValue("EnableDownloadUrl");
      if(value!=null){
        this.enableDownloadUrl= "1".equals(value) ? Boolean.TRUE: Boolean.FALSE;
      }
      
      value=attris.getValue("DownloadUrl");
      if(value!=null){
        // String settings are stored exactly as the parser delivered them.
        this.downloadUrl=value;
      }
      
      value=attris.getValue("EnableInstallServicePackCmd");
      if(value!=null){
        this.enableInstallServicePackCmd= "1".equals(value) ? Boolean.TRUE: Boolean.FALSE;
      }
      
      value=attris.getValue("InstallServicePackCmd");
      if(value!=null){
        this.installServicePackCmd=value;
      }
      
      // The same attributes are then passed to the inherited readElement, after this class's own
      // fields are set.
      readElement(attris);
      
    } catch (RuntimeException e) {
      // Every failure, including runtime errors from readElement, reaches the parser wrapped as a
      // SAXException.
      throw new SAXException(e);
    } catch (Exception e) {
      throw new SAXException(e);
    }
  }
  
  public void setReadonly() {
    // The base state is made read-only first, then each obsolete item in turn, so none of them can
    // be changed through this object afterwards.
    super.setReadonly();
    ObsoleteItem o;
    for(int i=0;i<getObsoleteItemCount();i++){
      o=getObsoleteItem(i);
      o.setReadonly();
    }
  }
  
  public void checkIntegrity() throws SAXException {

  }

  public void importFromElement(Element element) throws ValidationException {

    // The element name must match exactly and case-sensitively before any attribute is read.
    if(!"EnforceServicePackInstallation".equals(element.getNodeName())){
      throw new ValidationException("EnforceServicePackInstallation: can't import element("+element.getNodeName()+")!");
    }
    
    String value=null;
    
    value=XMLHelper.getAttribute(element, "Enable");
    if(value!=null){
      this.enable= "1".equals(value) ? Boolean.TRUE: Boolean.FALSE;
    }
    value=XMLHelper.getAttribute(element, "InstallServicePackOnDemand");
    if(value!=null){
      this.installServicePackOnDemand= "1".equals(value) ? Boolean.TRUE: Boolean.FALSE;
    }
    value=XMLHelper.getAttribute(element, "EnableDownloadUrl");
    if(value!=null){
      this.enableDownloadUrl= "1".equals(value) ? Boolean.TRUE: Boolean.FALSE;
    }
    value=XMLHelper.getAttribute(element, "DownloadUrl");
    if(value!=null){
      this.downloadUrl=value;
    }
    value=XMLHelper.getAttribute(element, "EnableInstallServicePackCmd");
    if(value!=null){
      this.enableInstallServicePackCmd= "1".equals(value) ? Boolean.TRUE: Boolean.FALSE;
    }
    value=XMLHelper.getAttribute(element, "InstallServicePackCmd");
    if(value!=null){
      this.installServicePackCmd=value;
    }
    
    // Only direct ObsoleteItem children named this way are imported here; their order is kept.
    ArrayList<Element> obsoleteItems= XMLHelper.getChildElementByName(element, "ObsoleteItem");
    
    for(int i=0;i<obsoleteItems.size();i++){
      Element e = obsoleteItems.get(i);
      String deletedI = XMLHelper.getAttribute(e, "DeletedI");
      if(deletedI==null){
        // Failing here stops the import midway, so attributes already read and items already added
        // stay on the object.
        throw new ValidationException("EnforceServicePackInstallation/ObsoleteItem/DeletedI: element is require!");
      }
      
      ObsoleteItem obItem= new ObsoleteItem(deletedI);
      String deletedT = XMLHelper.getAttribute(e, "DeletedT");
      if(deletedT!=null){
        try{
          // DeletedT must parse as a long; for example "12x" raises NumberFormatException, whose
          // message is carried in the ValidationException.
          obItem.setDeletedT(Long.parseLong(deletedT));
        }catch(Exception ex){
          throw new ValidationException("EnforceServicePackInstallation/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
        }
      }
      
      // Imported items are appended to any already held; this method does not check for
      // duplicates.
      addObsoleteItem(obItem);
    }

    readElement(element);
    
    // Import always clears the clean state, even when the element carried no attributes or items.
    setClean(false);
  }

  public Element exportToElement(Document doc) throws ValidationException {
    
    validate();
    
    Element element = doc.createElement("EnforceServicePackInstallation");
    
    if(this.enable!=null){
      element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
    }
    if(this.installServicePackOnDemand!=null){
      element.setAttribute("InstallServicePackOnDemand", this.installServicePackOnDemand.booleanValue() ? "1" : "0");
    }
    if(this.enableDownloadUrl!=null){
      element.setAttribute("EnableDownloadUrl", this.enableDownloadUrl.booleanValue() ? "1" : "0");
    }
    if(this.downloadUrl!=null){
      element.setAttribute("DownloadUrl", this.downloadUrl);
    }
    if(this.enableInstallServicePackCmd!=null){
      element.setAttribute("EnableInstallServicePackCmd", this.enableInstallServicePackCmd.booleanValue() ? "1" : "0");
    }
    if(this.installServicePackCmd!=null){
      element.setAttribute("InstallServicePackCmd", this.installServicePackCmd);
    }

    // Children are exported in stored order, and each must be a Transportable or the cast fails.
    Vector<?> v = getChildren();
    Transportable t;
    for (int i = 0; i < v.size(); i++) {
      t = (Transportable) v.get(i);
      element.appendChild(t.exportToElement(doc));
    }

    ObsoleteItem o;
    Element e;
    for(int i=0;i<getObsoleteItemCount();i++){
      o=getObsoleteItem(i);
      e=doc.createElement("ObsoleteItem");
      e.setAttribute("DeletedI", o.getDeletedI());
      // A DeletedT of -1 is treated as unset, so the attribute is omitted rather than written as
      // "-1".
      if(o.getDeletedT()!=-1)
        e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
      
      element.appendChild(e);
    }

    // updateElement runs last, after attributes, children and obsolete items are in place.
    updateElement(element);
    
    return element;
  }

  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    doSerialize(os_for_xml_generating, false);
  }

  /**
   * Builds the XML by hand: the opening tag is written without its ">" and only later closed or
   * self-closed. For example, with Enable TRUE, no children, no obsolete items and no metadata,
   * the output is "<EnforceServicePackInstallation Enable="1" NameSpace="hi" _i=... _v="..."/>".
   */
  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
      try {
        validate();
        
        StringBuffer strAttrs= new StringBuffer("<EnforceServicePackInstallation ");
        
        if(this.enable!=null){
          strAttrs.append("Enable=").append(this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
        }
        if(this.installServicePackOnDemand!=null){
          strAttrs.append("InstallServicePackOnDemand=").append(this.installServicePackOnDemand.booleanValue() ? "\"1\" " : "\"0\" ");
        }
        if(this.enableDownloadUrl!=null){
          strAttrs.append("EnableDownloadUrl=").append(this.enableDownloadUrl.booleanValue() ? "\"1\" " : "\"0\" ");
        }
        if(this.downloadUrl!=null){
          // Only the two free-text settings go through checkXMLContent; the namespace, bookkeeping
          // values and metadata owner are written as they are.
          strAttrs.append("DownloadUrl=\"").append(checkXMLContent(this.downloadUrl)).append("\" ");
        }
        if(this.enableInstallServicePackCmd!=null){
          strAttrs.append("EnableInstallServicePackCmd=").append(this.enableInstallServicePackCmd.booleanValue() ? "\"1\" " : "\"0\" ");
        }
        if(this.installServicePackCmd!=null){
          strAttrs.append("InstallServicePackCmd=\"").append(checkXMLContent(this.installServicePackCmd)).append("\" ");
        }
        
        // A null or blank namespace drops the attribute; the constructors set it to "hi".
        if(nameSpace!=null && nameSpace.trim().length()>0){
          strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
        }
        
        // The four bookkeeping attributes are always written, whatever the settings hold.
        strAttrs.append("_i=\"").append(getI()).append("\" ");
        strAttrs.append("_t=\"").append(getT()).append("\" ");
        strAttrs.append("_d=\"").append(getD()).append("\" ");
        strAttrs.append("_v=\"").append(getV()).append("\" ");
        
        // trim removes the trailing space left by the last attribute before ">" or "/>" is added.
        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
        
        // closed records whether ">" has already been written, so that it is emitted once and the
        // right ending is chosen.
        boolean closed = false;
        Vector<?> v = getChildren();
        int cNum = v.size();
        int oNum = getObsoleteItemCount();
        if(cNum>0 || oNum>0){
          os_for_xml_generating.write(">".getBytes("UTF-8"));
          closed=true;
          Transportable t;
          for (int i = 0; i < v.size(); i++) {
            t = (Transportable) v.get(i);
            // Children use the one-argument overload, so metadata is never appended for nested
            // objects.
            t.doSerialize(os_for_xml_generating);
          }

          ObsoleteItem o;
          for(int i=0;i<getObsoleteItemCount();i++){
            o=getObsoleteItem(i);
            o.doSerialize(os_for_xml_generating);
          }
        }
        if(appendMetadata){
          MetadataAttributes metadata = getMetadataAttributes();
          if(metadata!=null){
            // With metadata but no children or items, ">" is written here so the Metadata element
            // can be nested inside.
            if(!closed){
              os_for_xml_generating.write(">".getBytes("UTF-8"));
              closed=true;
            }
            // Checksum is always written, and Owner is added only when it is non-null.
            StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
            metaStr.append(metadata.getChecksum()).append("\"");
            if(metadata.getOwner()!=null){
              metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
            }
            metaStr.append("/>");
            os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
          }
        }
        // Self-closes when nothing was nested; otherwise the explicit end tag matches the opening
        // tag name.
        if(!closed)
          os_for_xml_generating.write("/>".getBytes("UTF-8"));
        else
          os_for_xml_generating.write("</EnforceServicePackInstallation>".getBytes("UTF-8"));
        
      } catch (IOException e) {
        // Only the IOException message is kept in the ValidationException.
        throw new ValidationException(e.getMessage());
      }
    }

}
