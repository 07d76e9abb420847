/*
 * Models a software package cache entry as a schema object that moves between in-memory fields and
 * XML in three ways: SAX parsing through initByAttributes and placeSonObject, DOM import and
 * export through importFromElement and exportToElement, and direct streaming through doSerialize.
 * Id, Name and Version are required attributes and the rest are optional; a null field means the
 * attribute is absent, so it is left out on output. SiteInUse and PackageInfo children live in
 * groups of the inherited children map, while ObsoleteItem entries use the base class's own list.
 * The setters and add methods refuse changes once the object is read-only, and both writers call
 * validate first, so an object without at least one SiteInUse cannot be written.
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

public class SoftwarePackageCache extends ConfigObject implements NamedObject {
    private static final long serialVersionUID = 1L;
    /**
     * Id, name and version are required by validate and by both import paths; the remaining fields
     * are optional and stay null when their attribute is missing.
     */
    private String id;
    private String name;
    private String version;
    private String description;
    private String refId;
    /**
     * Holds the CreationTime attribute as parsed by Long.valueOf, so it is written back as a plain
     * decimal number.
     */
    private Long creationTime;
    /**
     * Null means the Suspended attribute was not given, which differs from an explicit FALSE;
     * getDefSuspended supplies the value to assume in that case.
     */
    private Boolean suspended;
    
    public SoftwarePackageCache() {
      // The no-argument form always runs init(); pass false to the other constructor to skip it.
      this(true);
    }
    
    public SoftwarePackageCache(boolean needInit) {
      // The namespace is set before init() and is later written as the NameSpace attribute by
      // doSerialize when it is not blank.
      nameSpace="schema";
      if(needInit){
        init();
      }
          
      // child groups keyed by type: 72 = SiteInUse, 172 = PackageInfo
      children.put(72,new ChildGroup(1,Integer.MAX_VALUE));
      children.put(172,new ChildGroup(0,1));
    }
    
    public String getObjectTypeName(){
      return "SoftwarePackageCache";
    }
    
    public String getId() {
      return id;
    }

    public void setId(String value) {
      // Throws Error rather than an Exception, so callers' catch (Exception) blocks do not swallow
      // an attempt to change a read-only object; each mutator below uses the same guard.
      if ( isReadonly() ) {
        throw new Error("The schema object is got by readonly, can't be changed!");
      }
      
      // setDirty is called before the field changes, so the object is marked dirty even when the
      // new value equals the old one.
      setDirty();
      id = value;
    }

    public String getName() {
      return name;
    }
    
    public void setName(String value) {
      if ( isReadonly() ) {
        throw new Error("The schema object is got by readonly, can't be changed!");
      }
      
      setDirty();
      name = value;
    }

    public String getVersion() {
      return version;
    }
    
    public void setVersion(String value) {
      if ( isReadonly() ) {
        throw new Error("The schema object is got by readonly, can't be changed!");
      }
      
      setDirty();
      version = value;
    }

    public String getOptDescription() {
      return description;
    }
    
    public void setOptDescription(String value) {
      if ( isReadonly() ) {
        throw new Error("The schema object is got by readonly, can't be changed!");
      }
      
      setDirty();
      description = value;
    }

    public String getOptRefId() {
      return refId;
    }
    
    public void setOptRefId(String value) {
      if ( isReadonly() ) {
        throw new Error("The schema object is got by readonly, can't be changed!");
      }
      
      setDirty();
      refId = value;
    }

    public Long getOptCreationTime() {
      return creationTime;
    }
    
    public void setOptCreationTime(Long value) {
      if ( isReadonly() ) {
        throw new Error("The schema object is got by readonly, can't be changed!");
      }
      
      setDirty();
      creationTime = value;
    }

    public Boolean getDefSuspended() {
      // Fixed default for callers that need a value when getOptSuspended returns null.
      return Boolean.FALSE;
    }
    
    public Boolean getOptSuspended() {
      return suspended;
    }
    public void setOptSuspended(Boolean value) {
      if ( isReadonly() ) {
        throw new Error("The schema object is got by readonly, can't be changed!");
      }
      
      setDirty();
      suspended = value;
    }
          
    public void addSiteInUse(SiteInUse sub) {
      if ( isReadonly() ) {
        throw new Error("The schema object is got by readonly, can't be changed!");
      }
          
      addChild(sub);
    }


    public void addSiteInUse(int index, SiteInUse sub) {
      if ( isReadonly() ) {
        throw new Error("The schema object is got by readonly, can't be changed!");
      }
           
      addChild(index, sub);
    }


    /**
     * Builds a fresh Vector from group 72 on each call, so adding to or removing from the returned
     * Vector does not change this object's children.
     */
    public Vector<SiteInUse> getSiteInUse() {
      Vector<SiteInUse> v = new Vector<SiteInUse>();
      for(Transportable child:children.get(72)){
        v.add((SiteInUse) child);
      }
      
      return v;
    }

    public int getSiteInUseCount() {
      ChildGroup childGroup = children.get(72);
      return childGroup.size();
    }
    
    public SiteInUse getSiteInUse(int index) {
      ChildGroup childGroup=children.get(72);
      // The index goes straight to the child group, with no bounds check here.
      return (SiteInUse)childGroup.get(index);
    }

    public void setSiteInUse(int index, SiteInUse val) {
      if ( isReadonly() ) {
        throw new Error("The schema object is got by readonly, can't be changed!");
      }
      
      setChild(index, val);
    }

    public void removeSiteInUse(SiteInUse val) {
      removeChild(val);
    }
          
    public PackageInfo getOptPackageInfo() {
      // Group 172 holds at most the one PackageInfo read here; an empty group yields null.
      ChildGroup childGroup = children.get(172);
      if (childGroup.size() > 0) {
        return (PackageInfo) childGroup.get(0);
      }
      return null;
    }
    
    public void setOptPackageInfo(PackageInfo val) {
      if ( isReadonly() ) {
        throw new Error("The schema object is got by readonly, can't be changed!");
      }
      
      // Passing null clears the optional PackageInfo by removing whatever child is currently
      // stored; a non-null value is handed to setChild.
      if (val == null) {
        PackageInfo obj = getOptPackageInfo();
        if (obj != null) {
          removeChild(obj);
        }
      } else {
        setChild(val);
      }
    }

    public int getObjectType(){
       return 71;
    }
      
    public void validate() throws ValidationException {
      // Checked in the order Id, Name, Version, SiteInUse, so only the first missing item is
      // reported; exportToElement and doSerialize both call this before writing anything.
      if ( id==null ) throw new ValidationException("SoftwarePackageCache/Id: attribute is required!");
      if ( name==null ) throw new ValidationException("SoftwarePackageCache/Name: attribute is required!");
      if ( version==null ) throw new ValidationException("SoftwarePackageCache/Version: attribute is required!");
                              
      // A cache must list at least one site; zero SiteInUse children fails validation even when
      // all attributes are set.
      if ( getSiteInUseCount()<1 ) throw new ValidationException("SoftwarePackageCache/SiteInUse: attribute is required!");
    }
      
  /**
   * Receives each child object built by the SAX parser; an ObsoleteItem goes to the base-class
   * list, SiteInUse and PackageInfo go through the public add/set methods, and any other type
   * falls through and is ignored.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    if ( sonObject instanceof ObsoleteItem ) {
      addObsoleteItem((ObsoleteItem)sonObject);
      setClean(false); 
      return;
    }
      
    else if ( sonObject instanceof SiteInUse ) {
      // Going through addSiteInUse keeps the read-only guard; an Error from that guard is not
      // caught here, while other failures are wrapped in SAXException for the parser.
      try {
        addSiteInUse((SiteInUse)sonObject);
        setClean(false); 
        return;
      } catch (RuntimeException e) {
        throw new SAXException( e );
      } catch ( Exception e ) {
        throw new SAXException( e );
      }
    }

    else if ( sonObject instanceof PackageInfo ) {
      try {
        // A second PackageInfo element in the input is handed to setOptPackageInfo again rather
        // than being rejected.
        setOptPackageInfo((PackageInfo)sonObject);
        setClean(false); 
        return;
      } catch (RuntimeException e) {
        throw new SAXException( e );
      } catch ( Exception e ) {
        throw new SAXException( e );
      }
    }
  }
  
  public void putTextContent( String tContent ) throws SAXException{
  }
  
    /**
     * Fills fields from SAX attributes of the start tag; required attributes raise
     * ValidationException, which the outer catch blocks wrap into a SAXException.
     */
    public void initByAttributes( Attributes attris ) throws SAXException {
      try {   
        String value;
        value=attris.getValue("Id");
        if ( value==null ) throw new ValidationException("SoftwarePackageCache/Id: attribute is required!");
        // Fields are assigned directly rather than through the setters, so parsing neither checks
        // read-only state nor calls setDirty.
        id=value;
      
        value=attris.getValue("Name");
        if ( value==null ) throw new ValidationException("SoftwarePackageCache/Name: attribute is required!");
        name=value;
          
        value=attris.getValue("Version");
        if ( value==null ) throw new ValidationException("SoftwarePackageCache/Version: attribute is required!");
        version=value;
      
        value=attris.getValue("Description");
        if ( value != null ){
          description=value;
        }
          
        value=attris.getValue("RefId");
        if ( value != null ){
          refId=value;
        }
          
        value=attris.getValue("CreationTime");
        if ( value != null ){
          try{
            // For example CreationTime "1700" becomes 1700L, while "17a" makes Long.valueOf throw
            // and is reported as an invalid attribute value.
            creationTime=Long.valueOf(value);
          }catch( RuntimeException e ){
            throw new ValidationException("SoftwarePackageCache/CreationTime: invalid attribute value:" + value + "! " + e.getMessage());
          }catch( Exception e ){
            throw new ValidationException("SoftwarePackageCache/CreationTime: invalid attribute value:" + value + "! " + e.getMessage());
          }
        }
          
        value=attris.getValue("Suspended");
        if ( value != null ){
          // Only the exact string "1" means true; "0", "true" or "yes" all store FALSE.
          suspended=("1".equals( value )? Boolean.TRUE : Boolean.FALSE);
        }
          
        // Called after all known attributes are read, once per element, with the same attribute
        // set.
        readElement( attris );
      } catch (RuntimeException e) {
        throw new SAXException( e );
      } catch ( Exception e ) {
        throw new SAXException( e );
      }
    }

    public void setReadonly() {
      // The base object is locked first, then each SiteInUse, the PackageInfo and every
      // ObsoleteItem, so the whole subtree rejects changes afterwards.
      super.setReadonly();
          
      for(int i=0;i<getSiteInUseCount();i++){
        getSiteInUse(i).setReadonly();
      }
          
      if( getOptPackageInfo() != null){
        getOptPackageInfo().setReadonly(); 
      }
          
      for ( int i=0; i < getObsoleteItemCount(); ++i ) {
        ObsoleteItem o = getObsoleteItem(i);
        o.setReadonly();
      }
    }

    

    public void checkIntegrity() throws SAXException {
      try{
        //check if the son Object for the group contents can return normally.
        //it may throw exception when any expect son Object is unregistered.
        children.get(72).size();
            
      }catch (Throwable t){
        // Any Throwable from reading group 72, not just exceptions, is reported as a failure to
        // import SiteInUse.
        throw new SAXException( "SoftwarePackageCache: can't import element == SiteInUse!");
      }
    }
    
    /**
     * DOM counterpart of initByAttributes plus placeSonObject; attributes are read first, then the
     * children, then the obsolete items, then readElement, and finally the object is marked not
     * clean.
     */
    public void importFromElement( org.w3c.dom.Element element ) throws ValidationException {
      // The element's node name must be exactly SoftwarePackageCache, so a prefixed name such as
      // x:SoftwarePackageCache is rejected.
      if ( !"SoftwarePackageCache".equals( element.getNodeName() ) ) {
        throw new ValidationException( "SoftwarePackageCache: can't import element("+element.getNodeName()+")!" );
      }

      String value;
      value=XMLHelper.getAttribute(element,"Id");
      if ( value==null ) throw new ValidationException("SoftwarePackageCache/Id: attribute is required!");
      id=value;
  
      value=XMLHelper.getAttribute(element, "Name");
      if ( value==null ) throw new ValidationException("SoftwarePackageCache/Name: attribute is required!");
      name=value;
      
      value=XMLHelper.getAttribute(element, "Version");
      if ( value==null ) throw new ValidationException("SoftwarePackageCache/Version: attribute is required!");
      version=value;
  
      value = XMLHelper.getAttribute( element, "Description" );
      if ( value != null ){
        // Absent optional attributes leave the current field values untouched, so importing into
        // an already filled object keeps older values for them.
        description = value;
      }
      
      value=XMLHelper.getAttribute( element, "RefId" );
      if ( value != null ){
        refId=value;
      }
      
      value=XMLHelper.getAttribute( element, "CreationTime" );
      if ( value != null ){
        try{
          creationTime = Long.valueOf( value );
        }catch( Exception e ){
          throw new ValidationException("SoftwarePackageCache/CreationTime: invalid attribute value:" + value + "! " + e.getMessage());
        }
      }
      
      value=XMLHelper.getAttribute( element, "Suspended" );
      if ( value != null ){
        suspended = ("1".equals(value)? Boolean.TRUE : Boolean.FALSE);
      }
      
      ArrayList<Element> v;
      
      v=XMLHelper.getChildElementByName( element, "SiteInUse" );
      // The DOM path rejects a missing SiteInUse here instead of waiting for validate.
      if ( v.size() < 1 ) {
        throw new ValidationException("SoftwarePackageCache/SiteInUse: element is require!");
      }
  
      for ( int i = 0; i < v.size(); ++i ) {
        Element e = v.get( i );
        SiteInUse siteInUseObj = new SiteInUse();
         siteInUseObj.importFromElement( e );
        
        // Each child is fully imported before it is added, so a bad child aborts the import with
        // earlier sites already attached; addSiteInUse throws Error if the object is read-only.
        addSiteInUse(siteInUseObj);
      }
      
      v = XMLHelper.getChildElementByName(element, "PackageInfo");
      // Only the first PackageInfo element is imported; any further ones are ignored.
      if (v.size() > 0) {
        Element e = v.get(0);
        PackageInfo packageInfoObj = new PackageInfo();
      
        packageInfoObj.importFromElement(e);
      
        setOptPackageInfo(packageInfoObj);
      }

      ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName( element, "ObsoleteItem" );
      for ( int i = 0; i < obsoleteItems.size(); ++i ) {
        Element e = obsoleteItems.get(i);
            
        String deletedI = XMLHelper.getAttribute( e, "DeletedI" );
        // DeletedI is mandatory for every ObsoleteItem, while DeletedT is optional and must parse
        // as a long, e.g. "42" gives 42.
        if ( deletedI == null ) {
          throw new ValidationException( "SoftwarePackageCache/ObsoleteItem/DeletedI: element is require!" );
        }

        ObsoleteItem obItem = new ObsoleteItem( deletedI );

        String deletedT = XMLHelper.getAttribute( e, "DeletedT" );
        if ( deletedT != null ) {
          try {
            obItem.setDeletedT( Long.parseLong( deletedT ) );
          } catch ( Exception ex ) {
            throw new ValidationException( "SoftwarePackageCache/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage() );
          }
        }

        addObsoleteItem( obItem );
      }        
          
      readElement( element );
      
      // setClean(false) comes last, after readElement, matching what placeSonObject does for each
      // child.
      setClean(false);
    }
    
    public Element exportToElement( Document doc ) throws ValidationException {
      // validate runs before any element is created, so a failure leaves the document untouched.
      validate();
        
      Element element = doc.createElement("SoftwarePackageCache" );
      if ( id != null ) element.setAttribute("Id", id );
      if ( name != null ) element.setAttribute( "Name", name );
      if ( version != null ) element.setAttribute("Version", version );
      if ( description != null ) element.setAttribute("Description", description );
      if ( refId != null ) element.setAttribute("RefId", refId );
      if ( creationTime != null ) element.setAttribute( "CreationTime", creationTime.toString() );
      // Suspended is written as "1" or "0", the form that both import paths read back.
      if ( suspended != null ) element.setAttribute("Suspended", suspended.booleanValue()? "1" : "0" );
  
      // Children are written in the order getChildren returns them, before any ObsoleteItem
      // elements.
      Vector<?> v = getChildren();
      for ( int i = 0; i < v.size(); ++i ) {
        Transportable t = (Transportable)v.get(i);
        element.appendChild(t.exportToElement(doc));
      }
          
      for ( int i=0; i < getObsoleteItemCount(); ++i ) {
        ObsoleteItem o = getObsoleteItem(i);
        Element e = doc.createElement("ObsoleteItem");
            
        e.setAttribute( "DeletedI", o.getDeletedI() );
        // A DeletedT of -1 is left out of the output, so it reads back as absent.
        if ( o.getDeletedT() != -1 ) {
          e.setAttribute( "DeletedT", String.valueOf( o.getDeletedT() ) );
        }
            
        element.appendChild( e );
      }
          
      // updateElement is applied after all attributes and child elements are in place.
      updateElement( element );
      
      return element;
    }
    
    public void doSerialize( OutputStream os_for_xml_generating ) throws ValidationException {
      // Writes without the Metadata element.
      doSerialize( os_for_xml_generating, false );
    }
    
    public void doSerialize( OutputStream os_for_xml_generating, boolean appendMetadata ) throws ValidationException {
      try{
        validate();
      
        // The start tag is built without its closing '>' so the code below can still choose
        // between a self-closing tag and an open element.
        StringBuffer strAttrs = new StringBuffer("<SoftwarePackageCache ");
      
        if ( id != null ) {
          strAttrs.append("Id=\"");
          // String attributes go through checkXMLContent before being placed between the quotes;
          // CreationTime is numeric and is appended as is.
          strAttrs.append(AbstractSchema.checkXMLContent( id ));
          strAttrs.append("\" ");
        }
        
        if ( name != null ) {
          strAttrs.append("Name=\"");
          strAttrs.append(AbstractSchema.checkXMLContent( name ));
          strAttrs.append("\" ");
        }
        
        if ( version != null ) {
          strAttrs.append("Version=\"");
          strAttrs.append(AbstractSchema.checkXMLContent( version ));
          strAttrs.append("\" ");
        }
        
        if ( description != null ) {
          strAttrs.append("Description=\"");
          strAttrs.append(AbstractSchema.checkXMLContent( description ));
          strAttrs.append("\" ");
        }
        
        if ( refId != null ) {
          strAttrs.append("RefId=\"");
          strAttrs.append(AbstractSchema.checkXMLContent( refId ));
          strAttrs.append("\" ");
        }
      
        if ( creationTime != null ) {
          strAttrs.append("CreationTime=\"");
          strAttrs.append(creationTime.toString());
          strAttrs.append("\" ");
        }
        
        if ( suspended != null ) {
          strAttrs.append("Suspended=");
          strAttrs.append(suspended.booleanValue()? "\"1\" ": "\"0\" " );
        }
        if(nameSpace!=null&&nameSpace.trim().length()>0){
            strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
        }
          // The four underscore attributes come from getI, getT, getD and getV and are always
          // written, even when the optional attributes are not.
          strAttrs.append("_i=\"").append(this.getI()).append("\" ");
          strAttrs.append("_t=\"").append(this.getT()).append("\" ");
          strAttrs.append("_d=\"").append(this.getD()).append("\" ");
          strAttrs.append("_v=\"").append(this.getV()).append("\" ");
      
          // trim removes the trailing space left by the last attribute, giving e.g.
          // <SoftwarePackageCache Id="a" ... _v="3" with no '>' yet; all text is encoded as UTF-8.
          os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );

          boolean closed=false;
        
          Vector<?> v = getChildren();
            
          int cNum = v.size();
          int oNum = getObsoleteItemCount();

          // The tag is opened with '>' only when there is child content; closed records this so
          // the end of the method knows which ending to write.
          if (  cNum > 0  || oNum > 0) {
            os_for_xml_generating.write( '>' ); 
            closed=true;
      
            for ( int i = 0; i < v.size(); ++i ) {
              Transportable t = (Transportable)v.get(i);
              t.doSerialize( os_for_xml_generating );
            }
            
            for ( int i=0; i < getObsoleteItemCount(); ++i ) {
              ObsoleteItem o = getObsoleteItem(i);
              o.doSerialize( os_for_xml_generating );
            }
          }
          
          if(appendMetadata){
            MetadataAttributes metadata=getMetadataAttributes();
            if(metadata!=null){
              // Metadata alone can also force the tag open, so a cache with no children but with
              // metadata still gets a full closing tag.
              if(!closed){
                os_for_xml_generating.write( '>' );  
                closed=true;
              }
              StringBuffer metaStr=new StringBuffer("<Metadata ChechSum=\"");
              metaStr.append(metadata.getChecksum()).append("\"");
              if(metadata.getOwner()!=null)
                metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
              metaStr.append("/>");
              os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
            }
          }
          // With no children, obsolete items or metadata the tag is self-closed, e.g.
          // <SoftwarePackageCache Id="a" ... _v="3"/>.
          if(!closed) {
            os_for_xml_generating.write("/>".getBytes("UTF-8"));
          }
          else{
            os_for_xml_generating.write("</SoftwarePackageCache>".getBytes("UTF-8"));
          }
        } catch (IOException e) {
          // Write failures are reported as ValidationException carrying only the IOException
          // message, so partial output may already be in the stream.
          throw new ValidationException(e.getMessage());
        }    
    }
}
