/*
 * Models a "BASHPolicy" config object with two optional flags, Enabled and Locked, and at most one
 * each of five child settings objects. The children live in the inherited children map, keyed by
 * integer type codes. It is filled in one of three ways: by SAX parsing through initByAttributes
 * and then placeSonObject for each nested object, by importFromElement from a DOM element, or by
 * the setters. It is written out either as a DOM element by exportToElement or as streamed XML
 * text by doSerialize. All setters refuse changes once the object is readonly, and setReadonly
 * pushes that state down to every present child and obsolete item.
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

public class BASHPolicy extends ConfigObject{
  private static final long serialVersionUID = 1L;

  /**
   * Null means unset, and the Enabled attribute is then left out of both export paths;
   * getDefEnabled is not consulted anywhere in this class.
   */
  private Boolean enabled;

  /**
   * Same null-means-unset rule as enabled, here for the Locked attribute.
   */
  private Boolean locked;

  /**
   * Always runs init(), by delegating with needInit set to true.
   */
  public BASHPolicy() {
    this(true);
  }

  /**
   * needInit decides only whether the inherited init() runs; the namespace and the five child
   * slots are set up either way.
   */
  public BASHPolicy(boolean needInit) {
    nameSpace = "schema";
    if(needInit){
      init();
    }
    // Each key must match the code its getter looks up: 644 BASHConfidenceSettings, 642
    // HppNotifications, 647 BASHSystemChanges, 648 BASHBPESettings, 649 BASHNetworkSettings. The
    // getters call size() on the fetched group with no null check.
    children.put(new Integer( 644 ), new ChildGroup(0, 1));
    children.put(new Integer( 642 ), new ChildGroup(0, 1));
    children.put(new Integer( 647 ), new ChildGroup(0, 1));
    children.put(new Integer( 648 ), new ChildGroup(0, 1));
    children.put(new Integer( 649 ), new ChildGroup(0, 1));
  }

  /**
   * Matches the element name that importFromElement checks for and that both export paths write.
   */
  public String getObjectTypeName(){
    return "BASHPolicy";
  }

  /**
   * default value of school entry "Enabled"
   */
  public Boolean getDefEnabled(){
    return Boolean.TRUE;
  }

  /*
   * optional, by default, use school's value
   */
  public Boolean getOptEnabled(){
    return enabled;
  }

  /**
   * Throws Error rather than an Exception, so the catch blocks in placeSonObject and
   * initByAttributes do not turn a readonly violation into a SAXException. setDirty runs before
   * the field changes.
   */
  public void setOptEnabled(Boolean value){
    if(isReadonly()){
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    enabled =value;
  }

  /**
   * default value of school entry "Locked"
   */
  public Boolean getDefLocked(){
    return Boolean.FALSE;
  }

  /*
   * optional, by default, use school's value
   */
  public Boolean getOptLocked(){
    return locked;
  }

  /**
   * Same readonly guard and dirty marking as setOptEnabled.
   */
  public void setOptLocked(Boolean value){
    if(isReadonly()){
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    locked =value;
  }

  /**
   * Returns the first entry of group 644, or null when it is empty. The cast relies on only
   * BASHConfidenceSettings objects ever being stored under that code.
   */
  public BASHConfidenceSettings getOptBASHConfidenceSettings(){
    ChildGroup childGroup = children.get(new Integer( 644 ) );
    if (childGroup.size()>0) {
      return ( BASHConfidenceSettings )childGroup.get(0);
    }
    return null;
  }

  /**
   * Null clears the slot by removing the current child, and does nothing if the slot is already
   * empty; any other value goes through the inherited setChild.
   */
  public void setOptBASHConfidenceSettings(BASHConfidenceSettings value){
    if(isReadonly()){
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if(value==null){
      BASHConfidenceSettings obj=getOptBASHConfidenceSettings();
      if(obj!=null){
        removeChild(obj);
      }
    }else{
      setChild(value);
    }
  }

  /**
   * Same lookup as getOptBASHConfidenceSettings, applied to slot 642.
   */
  public HppNotifications getOptHppNotifications(){
    ChildGroup childGroup = children.get(new Integer( 642 ) );
    if (childGroup.size()>0) {
      return ( HppNotifications )childGroup.get(0);
    }
    return null;
  }

  /**
   * Null removes the current HppNotifications child, if there is one; otherwise setChild stores
   * the value.
   */
  public void setOptHppNotifications(HppNotifications value){
    if(isReadonly()){
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if(value==null){
      HppNotifications obj=getOptHppNotifications();
      if(obj!=null){
        removeChild(obj);
      }
    }else{
      setChild(value);
    }
  }

  /**
   * Same lookup pattern, applied to slot 647.
   */
  public BASHSystemChanges getOptBASHSystemChanges(){
    ChildGroup childGroup = children.get(new Integer( 647 ) );
    if (childGroup.size()>0) {
      return ( BASHSystemChanges )childGroup.get(0);
    }
    return null;
  }

  /**
   * Same clear-or-set logic as the other child setters, for BASHSystemChanges.
   */
  public void setOptBASHSystemChanges(BASHSystemChanges value){
    if(isReadonly()){
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if(value==null){
      BASHSystemChanges obj=getOptBASHSystemChanges();
      if(obj!=null){
        removeChild(obj);
      }
    }else{
      setChild(value);
    }
  }

  /**
   * Same lookup pattern, applied to slot 648.
   */
  public BASHBPESettings getOptBASHBPESettings(){
    ChildGroup childGroup = children.get(new Integer( 648 ) );
    if (childGroup.size()>0) {
      return ( BASHBPESettings )childGroup.get(0);
    }
    return null;
  }

  /**
   * Same clear-or-set logic, for BASHBPESettings.
   */
  public void setOptBASHBPESettings(BASHBPESettings value){
    if(isReadonly()){
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if(value==null){
      BASHBPESettings obj=getOptBASHBPESettings();
      if(obj!=null){
        removeChild(obj);
      }
    }else{
      setChild(value);
    }
  }

  /**
   * Same lookup pattern, applied to slot 649.
   */
  public BASHNetworkSettings getOptBASHNetworkSettings(){
    ChildGroup childGroup = children.get(new Integer( 649 ) );
    if (childGroup.size()>0) {
      return ( BASHNetworkSettings )childGroup.get(0);
    }
    return null;
  }

  /**
   * Same clear-or-set logic, for BASHNetworkSettings.
   */
  public void setOptBASHNetworkSettings(BASHNetworkSettings value){
    if(isReadonly()){
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if(value==null){
      BASHNetworkSettings obj=getOptBASHNetworkSettings();
      if(obj!=null){
        removeChild(obj);
      }
    }else{
      setChild(value);
    }
  }

  /**
   * This object's own type code, which is distinct from the five child codes registered in the
   * constructor.
   */
  public int getObjectType() {
    return 643;
  }

  /**
   * Has no checks, so the validate() calls at the start of exportToElement and doSerialize always
   * return normally.
   */
  public void validate() throws ValidationException{

  }

  /**
   * SAX-side dispatch for each finished nested object, chosen by its runtime type. Any object
   * matching none of the branches is silently ignored. Both catch blocks simply wrap the problem
   * in a SAXException for the parser.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException
  {
    // Obsolete items go to their own list and never into a child slot.
    if(sonObject instanceof ObsoleteItem){
      addObsoleteItem((ObsoleteItem)sonObject);
      setClean(false);
      return;
    }
    if(sonObject instanceof BASHConfidenceSettings){
      try {
        setOptBASHConfidenceSettings((BASHConfidenceSettings) sonObject);
        setClean(false);
      } catch (RuntimeException ex) {
        throw new SAXException(ex);
      }catch (Exception e) {
        throw new SAXException(e);
      }
      return;
    }
    if(sonObject instanceof HppNotifications){
      try {
        setOptHppNotifications((HppNotifications) sonObject);
        setClean(false);
      } catch (RuntimeException ex) {
        throw new SAXException(ex);
      }catch (Exception e) {
        throw new SAXException(e);
      }
      return;
    }
    if(sonObject instanceof BASHSystemChanges){
      try {
        setOptBASHSystemChanges((BASHSystemChanges) sonObject);
        setClean(false);
      } catch (RuntimeException ex) {
        throw new SAXException(ex);
      }catch (Exception e) {
        throw new SAXException(e);
      }
      return;
    }
    if(sonObject instanceof BASHBPESettings){
      try {
        setOptBASHBPESettings((BASHBPESettings) sonObject);
        setClean(false);
      } catch (RuntimeException ex) {
        throw new SAXException(ex);
      }catch (Exception e) {
        throw new SAXException(e);
      }
      return;
    }
    if(sonObject instanceof BASHNetworkSettings){
      try {
        setOptBASHNetworkSettings((BASHNetworkSettings) sonObject);
        setClean(false);
      } catch (RuntimeException ex) {
        throw new SAXException(ex);
      }catch (Exception e) {
        throw new SAXException(e);
      }
      return;
    }
  }

  /**
   * Text content between tags is ignored, because this element carries only attributes and child
   * elements.
   */
  public void putTextContent(String tContent) throws SAXException
  {
  }

  /**
   * Only the exact string "1" gives TRUE; any other present value, such as "true", gives FALSE. An
   * absent attribute leaves the field as it was. Unlike the setters, this writes the fields
   * directly, with no readonly check or setDirty.
   */
  public void initByAttributes(Attributes attris) throws SAXException
  {
    try{
      String value = attris.getValue("Enabled");
      if(value!=null){
        enabled =("1".equals(value)?Boolean.TRUE:Boolean.FALSE);
      }
      value = attris.getValue("Locked");
      if(value!=null){
        locked =("1".equals(value)?Boolean.TRUE:Boolean.FALSE);
      }
      // Passes the same attribute set on to the inherited readElement once both flags are read.
      readElement(attris);
    } catch (RuntimeException ex) {
      throw new SAXException(ex);
    } catch (Exception e) {
      throw new SAXException(e);
    }
  }

  /**
   * Marks this object first, then each present child, then every obsolete item, so a readonly
   * parent never keeps a writable descendant.
   */
  public void setReadonly()
  {
    super.setReadonly();
    BASHConfidenceSettings confidenceSettings ;
    confidenceSettings = getOptBASHConfidenceSettings();
    if (confidenceSettings!=null){
      confidenceSettings.setReadonly();
    }
    HppNotifications notifications ;
    notifications = getOptHppNotifications();
    if (notifications!=null){
      notifications.setReadonly();
    }
    BASHSystemChanges systemChanges ;
    systemChanges = getOptBASHSystemChanges();
    if (systemChanges!=null){
      systemChanges.setReadonly();
    }
    BASHBPESettings bpeSettings ;
    bpeSettings = getOptBASHBPESettings();
    if (bpeSettings!=null){
      bpeSettings.setReadonly();
    }
    BASHNetworkSettings networkSettings ;
    networkSettings = getOptBASHNetworkSettings();
    if (networkSettings!=null){
      networkSettings.setReadonly();
    }
    // The count is re-read on each pass, and the loop only calls setReadonly on the items, never
    // adding or removing any.
    for (int i = 0; i < getObsoleteItemCount(); i++) {
      ObsoleteItem o = getObsoleteItem(i);
      o.setReadonly();
    }
  }

  public void checkIntegrity() throws SAXException
  {

  }

  /**
   * Rejects any element whose node name is not "BASHPolicy" before reading anything from it. The
   * flags follow the same "1"-only rule as initByAttributes.
   */
  public void importFromElement(Element element) throws ValidationException
  {
    if(!"BASHPolicy".equals(element.getNodeName()))
    {
      throw new ValidationException("BASHPolicy: can't import element(" + element.getNodeName() + ")!");
    }
    String value = XMLHelper.getAttribute(element, "Enabled");
    if (value != null)
    {
      enabled=("1".equals(value)?Boolean.TRUE:Boolean.FALSE);
    }
    value = XMLHelper.getAttribute(element, "Locked");
    if (value != null)
    {
      locked=("1".equals(value)?Boolean.TRUE:Boolean.FALSE);
    }

    // For each child type only the first matching element is imported, and any extra ones are
    // ignored. Each is parsed into a new object, then handed to the setter, so a readonly target
    // throws Error at that point.
    ArrayList<Element> v;
    v = XMLHelper.getChildElementByName(element, "BASHConfidenceSettings");
    if (v.size()>0){
      BASHConfidenceSettings bASHConfidenceSettingsObj = new BASHConfidenceSettings();
      bASHConfidenceSettingsObj.importFromElement(v.get(0));
      setOptBASHConfidenceSettings(bASHConfidenceSettingsObj);
    }
    v = XMLHelper.getChildElementByName(element, "HppNotifications");
    if (v.size()>0){
      HppNotifications hppNotificationsObj = new HppNotifications();
      hppNotificationsObj.importFromElement(v.get(0));
      setOptHppNotifications(hppNotificationsObj);
    }
    v = XMLHelper.getChildElementByName(element, "BASHSystemChanges");
    if (v.size()>0){
      BASHSystemChanges bASHSystemChangesObj = new BASHSystemChanges();
      bASHSystemChangesObj.importFromElement(v.get(0));
      setOptBASHSystemChanges(bASHSystemChangesObj);
    }
    v = XMLHelper.getChildElementByName(element, "BASHBPESettings");
    if (v.size()>0){
      BASHBPESettings bASHBPESettingsObj = new BASHBPESettings();
      bASHBPESettingsObj.importFromElement(v.get(0));
      setOptBASHBPESettings(bASHBPESettingsObj);
    }
    v = XMLHelper.getChildElementByName(element, "BASHNetworkSettings");
    if (v.size()>0) {
      BASHNetworkSettings bASHNetworkSettingsObj = new BASHNetworkSettings();
      bASHNetworkSettingsObj.importFromElement(v.get(0));
      setOptBASHNetworkSettings(bASHNetworkSettingsObj);
    }
    // DeletedI is required and DeletedT is optional. For example, DeletedT="42" sets 42, while
    // DeletedT="abc" fails Long.parseLong and is reported as a ValidationException that includes
    // the parse message.
    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
    String deletedI;
    String deletedT;
    ObsoleteItem obItem;
    for(int i=0; i<obsoleteItems.size(); i++){
      Element e = obsoleteItems.get(i);
      deletedI = XMLHelper.getAttribute(e, "DeletedI");
      if(deletedI == null){
        throw new ValidationException("BASHPolicy/ObsoleteItem/DeletedI: element is require!");
      }
      obItem = new ObsoleteItem(deletedI);
      deletedT = XMLHelper.getAttribute(e, "DeletedT");
      if(deletedT != null){
        try{
          obItem.setDeletedT(Long.parseLong(deletedT));
        }catch(Exception ex){
          throw new ValidationException("BASHPolicy/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
        }
      }
      addObsoleteItem(obItem);
    }
    // readElement runs after all children and obsolete items are in place; setClean(false) comes
    // last.
    readElement(element);
    setClean(false);
  }

  /**
   * Writes the flags as "1"/"0" only when they are set, then the children in getChildren order,
   * then the obsolete items, and finally hands the element to updateElement.
   */
  public Element exportToElement(Document doc) throws ValidationException
  {
    validate();
    Element element = doc.createElement("BASHPolicy");
    if(enabled!=null){
      element.setAttribute("Enabled",(enabled.booleanValue()?"1":"0"));
    }
    if(locked!=null){
      element.setAttribute("Locked",(locked.booleanValue()?"1":"0"));
    }
    Vector<?> v = getChildren();
    for(int i = 0; i < v.size();i++)
    {
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    for(int i=0; i<getObsoleteItemCount(); i++){
      ObsoleteItem o = getObsoleteItem(i);
      Element e = doc.createElement("ObsoleteItem");
      e.setAttribute("DeletedI", o.getDeletedI());
      // A DeletedT of -1 counts as absent, so the attribute is omitted and a later import leaves
      // it unset.
      if(o.getDeletedT() != -1){
        e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
      }
      element.appendChild(e);
    }
    updateElement(element);
    return element;
  }

  /**
   * Output object serialized data into given output stream
   *
   * @param os_for_xml_generating OutputStream
   * @throws ValidationException
   */
  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    // Delegates with appendMetadata false, so no Metadata element is written.
    doSerialize(os_for_xml_generating,false);
  }

  /**
   * Output object serialized data into given output stream with specified metadata flag
   *
   * @param os_for_xml_generating OutputStream
   * @param appendMetadata boolean
   * @throws ValidationException
   */
  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
    try{
      validate();

      // Every attribute is appended with a trailing space; the trim() before writing removes the
      // last one.
      StringBuffer strAttrs = new StringBuffer("<BASHPolicy ");

      if(enabled!=null){
        strAttrs.append("Enabled=").append(enabled.booleanValue()?"\"1\" ":"\"0\" ");
      }
      if(locked!=null){
        strAttrs.append("Locked=").append(locked.booleanValue()?"\"1\" ":"\"0\" ");
      }


      // The if governs only the NameSpace append. The _i, _t, _d and _v attributes are always
      // written, whatever their indentation suggests.
      if( nameSpace != null && nameSpace.trim().length() > 0 )
        strAttrs.append( "NameSpace=\"" ).append( nameSpace ).append( "\" " );
        strAttrs.append( "_i=\"" ).append( getI() ).append( "\" " );
        strAttrs.append( "_t=\"" ).append( getT() ).append( "\" " );
        strAttrs.append( "_d=\"" ).append( getD() ).append( "\" " );
        strAttrs.append( "_v=\"" ).append( getV() ).append( "\" " );

      // The start tag is written without its closing character, so it can still end as "/>" or be
      // opened with ">".
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      boolean closed = false;
      Vector<?> v = getChildren();
      int cNum = v.size();
      int oNum = getObsoleteItemCount();
      // Example: with no children, no obsolete items and no metadata, the output is <BASHPolicy
      // ... />. With a single child it becomes <BASHPolicy ...>, then the child's XML, then
      // </BASHPolicy>.
      if(cNum > 0 || oNum > 0){
        os_for_xml_generating.write('>');
        closed = true;
        for(int i = 0; i < v.size();i++)
        {
          Transportable t = (Transportable)v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
        for(int i=0; i<getObsoleteItemCount(); i++){
        ObsoleteItem o = getObsoleteItem(i);
        o.doSerialize(os_for_xml_generating);
      }
      }
      // Metadata alone is enough to open the tag, and it is written after all children and
      // obsolete items.
      if(appendMetadata)
      {
        MetadataAttributes metadata = getMetadataAttributes();
        if(metadata != null)
        {
          if(!closed){
            os_for_xml_generating.write('>');
            closed = true;
          }
          StringBuffer metaStr = new StringBuffer("<Metadata ");
          metaStr.append("ChechSum=\"").append(metadata.getChecksum()).append("\"");
          // Owner is written only when it is non-null, while the checksum attribute is always
          // present.
          if(metadata.getOwner() != null){
            metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
          }
          metaStr.append("/>");
          os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
        }
      }

      // closed records whether ">" was written, which decides between the self-closing form and an
      // explicit end tag.
      if(!closed){
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      }
      else{
        os_for_xml_generating.write("</BASHPolicy>".getBytes("UTF-8"));
      }
    }catch(IOException e){
      throw new ValidationException(e.getMessage());
    }
  }

}
