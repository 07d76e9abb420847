/*
 * Holds an HTTP redirect setting made of an enable flag, a required Url and an optional port. It
 * converts the setting between SAX attributes, a DOM element and raw UTF-8 XML text, using the
 * same attribute names in each form. Url is required on every path: initByAttributes and
 * importFromElement reject input without it, and validate() stops exportToElement and doSerialize
 * while it is null. Enable travels as "1" or "0" and Port as a decimal integer, and optional
 * fields that are unset are left out.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

import org.w3c.dom.Element;

public class HttpRedirect extends ConfigObject {

 private static final long serialVersionUID = 1;
 private Boolean enable;
 /**
  * Url is the only field without a getDef counterpart, and validate() requires it.
  */
 private String url;
 private Integer port;

 public HttpRedirect() {
  this( true );
 }

 public HttpRedirect( boolean needInit ) {
  // nameSpace is set on both constructor paths, before init() when init() runs.
  nameSpace = "schema";

  if( needInit ) {
   init();
  }
 }

 public String getObjectTypeName() {
  return "HttpRedirect";
 }

 public Boolean getDefEnable() {
  return Boolean.TRUE;
 }

 public Boolean getOptEnable() {
  return enable;
 }

 /**
  * The readonly check comes before setDirty, so a refused write changes nothing. It throws an
  * Error rather than an exception.
  */
 public void setOptEnable( Boolean value ) {
  if( isReadonly() ) {
   throw new Error( "The schema object is got by readonly, can't be changed!" );
  }
  setDirty();

  enable = value;
 }

 public String getUrl() {
  return url;
 }

 /**
  * Accepts null, but a null url then makes validate() throw on the next export or serialize.
  */
 public void setUrl( String value ) {
  if( isReadonly() ) {
   throw new Error( "The schema object is got by readonly, can't be changed!" );
  }
  setDirty();

  url = value;
 }

 /**
  * Fixed constant; the port field itself is not range-checked, so a negative value parses and
  * exports unchanged.
  */
 public Integer getDefPort() {
  return 80;
 }

 public Integer getOptPort() {
  return port;
 }

 public void setOptPort( Integer value ) {
  if( isReadonly() ) {
   throw new Error( "The schema object is got by readonly, can't be changed!" );
  }
  setDirty();

  port = value;
 }

 public int getObjectType() {
  return 519;
 }

 public void validate() throws ValidationException {
  if( url == null ) {
   throw new ValidationException( "HttpRedirect/Url: attribute is required!" );
  }
 }

 /**
  * Sons that are not ObsoleteItem are ignored.
  */
 public void placeSonObject( AbstractSchema sonObject ) throws org.xml.sax.SAXException {
  if( sonObject instanceof ObsoleteItem ) {
   addObsoleteItem( (ObsoleteItem) sonObject );

   setClean( false );

   return;
  }
 }

 public void putTextContent( String tContent ) throws org.xml.sax.SAXException {
  // do nothing
 }

 public void initByAttributes( org.xml.sax.Attributes attris ) throws org.xml.sax.SAXException {
  try {
   String value;

   value = attris.getValue( "Enable" );

   if( value != null ) {
    enable = "1".equals( value );
   }

   // Url is read after Enable, so a missing Url throws with enable already changed. The outer
   // catch wraps the ValidationException in a SAXException.
   value = attris.getValue( "Url" );

   if( value == null ) {
    throw new ValidationException( "HttpRedirect/Url: attribute is required!" );
   }

   url = value;

   value = attris.getValue( "Port" );

   if( value != null ) {

    try {
     // For example, "8o" fails in Integer.valueOf and reaches the caller as a ValidationException
     // inside a SAXException.
     port = Integer.valueOf( value );
    } catch( java.lang.RuntimeException ex2 ) {
     throw new ValidationException( "HttpRedirect/Port: invalid attribute value:" + value + "! " + ex2.getMessage() );
    } catch( Exception ex1 ) {
     throw new ValidationException( "HttpRedirect/Port: invalid attribute value:" + value + "! " + ex1.getMessage() );
    }
   }

   // read unknown attributes
   readElement( attris );

  } catch( java.lang.RuntimeException ex1 ) {
   throw new org.xml.sax.SAXException( ex1 );
  } catch( Exception ex ) {
   throw new org.xml.sax.SAXException( ex );
  }
 }

 public void setReadonly() {
  super.setReadonly();

  // recursively set Readonly of subObjects
  for( int i = 0; i < getObsoleteItemCount(); i++ ) {
   ObsoleteItem o = getObsoleteItem( i );

   o.setReadonly();
  }

 }

 public void checkIntegrity() throws org.xml.sax.SAXException {
  // nothing to check
 }

 public void importFromElement( org.w3c.dom.Element element ) throws ValidationException {
  // A wrong element name throws before any field changes.
  if( !"HttpRedirect".equals( element.getNodeName() ) ) {
   throw new ValidationException( "HttpRedirect: can't import element(" + element.getNodeName() + ")!" );
  }
  String value;

  value = XMLHelper.getAttribute( element, "Enable" );

  if( value != null ) {
   enable = "1".equals( value );
  }

  value = XMLHelper.getAttribute( element, "Url" );

  if( value == null ) {
   throw new ValidationException( "HttpRedirect/Url: attribute is required!" );
  }

  // Any present Url, including an empty string, is stored exactly as given.
  url = value;

  value = XMLHelper.getAttribute( element, "Port" );

  if( value != null ) {
   try {
    port = Integer.valueOf( value );
   } catch( Exception ex2 ) {
    throw new ValidationException( "HttpRedirect/Port: invalid attribute value:" + value + "! " + ex2.getMessage() );
   }
  }
  // Follows the same ObsoleteItem rules as HppScanFrequency: DeletedI is required, and DeletedT is
  // optional and parsed as a long.
  java.util.ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName( element, "ObsoleteItem" );

  for( int i = 0; i < obsoleteItems.size(); i++ ) {
   Element e = obsoleteItems.get( i );
   String deletedI = XMLHelper.getAttribute( e, "DeletedI" );

   if( deletedI == null ) {
    throw new com.ralrora.scm.common.configobject.ValidationException( "HttpRedirect/ObsoleteItem/DeletedI: element is require!" );
   }
   ObsoleteItem obItem = new ObsoleteItem( deletedI );
   String deletedT = XMLHelper.getAttribute( e, "DeletedT" );

   if( deletedT != null ) {
    try {
     obItem.setDeletedT( Long.parseLong( deletedT ) );
    } catch( Exception ex2 ) {
     throw new ValidationException( "HttpRedirect/ObsoleteItem/DeletedT: invalid attribute value! " + ex2.getMessage() );
    }
   }
   addObsoleteItem( obItem );
  }

  // read unknown attributes
  readElement( element );

  setClean( false );

 }

 public Element exportToElement( org.w3c.dom.Document doc ) throws ValidationException {
  validate();

  Element element = doc.createElement( "HttpRedirect" );

  if( enable != null ) {
   element.setAttribute( "Enable", enable.booleanValue() ? "1" : "0" );
  }

  // Always true once validate() has passed; the check only matches the pattern of the optional
  // fields.
  if( url != null ) {
   element.setAttribute( "Url", url );
  }

  if( port != null ) {
   element.setAttribute( "Port", port.toString() );
  }

  Vector<?> v = getChildren();

  for( int i = 0; i < v.size(); i++ ) {
   Transportable t = (Transportable) v.get( i );

   element.appendChild( t.exportToElement( doc ) );
  }

  // obsoleteItem list
  for( int i = 0; i < getObsoleteItemCount(); i++ ) {
   ObsoleteItem o = getObsoleteItem( i );
   Element e = doc.createElement( "ObsoleteItem" );

   e.setAttribute( "DeletedI", o.getDeletedI() );

   // -1 leaves the DeletedT attribute off.
   if( o.getDeletedT() != -1L ) {
    e.setAttribute( "DeletedT", String.valueOf( o.getDeletedT() ) );
   }
   element.appendChild( e );
  }

  updateElement( element );

  return element;
 }

 public void doSerialize( java.io.OutputStream os_for_xml_generating ) throws ValidationException {
  doSerialize( os_for_xml_generating, false );
 }

 public void doSerialize( java.io.OutputStream os_for_xml_generating, boolean appendMetadata ) throws ValidationException {
  try {
   validate();

   //start
   StringBuffer strAttrs = new StringBuffer( "<HttpRedirect " );

   if( enable != null ) {
    strAttrs.append( "Enable=" ).append( enable.booleanValue() ? "\"1\" " : "\"0\" " );
   }

   if( url != null ) {
    // Only Url goes through AbstractSchema.checkXMLContent before quoting; the other values are
    // booleans or integers.
    strAttrs.append( "Url=\"" ).append( AbstractSchema.checkXMLContent( url ) ).append( "\" " );
   }

   if( port != null ) {
    strAttrs.append( "Port=\"" ).append( port.toString() ).append( "\" " );
   }

   if( nameSpace != null && nameSpace.trim().length() > 0 ) {
    strAttrs.append( "NameSpace=\"" ).append( nameSpace ).append( "\" " );
   }
   // append MetaTag attrs
   strAttrs.append( "_i=\"" ).append( getI() ).append( "\" " );
   strAttrs.append( "_t=\"" ).append( getT() ).append( "\" " );
   strAttrs.append( "_d=\"" ).append( getD() ).append( "\" " );
   strAttrs.append( "_v=\"" ).append( getV() ).append( "\" " );
   os_for_xml_generating.write( strAttrs.toString().trim().getBytes( "UTF-8" ) );

   // subObject
   boolean closed = false;
   Vector<?> v = getChildren();
   int cNum = v.size();

   int oNum = getObsoleteItemCount();

   // The start tag is ended with '>' here only when there is something to nest; the metadata block
   // below may also end it.
   if( cNum > 0 || oNum > 0 ) {
    os_for_xml_generating.write( '>' );

    closed = true;

    for( int i = 0; i < v.size(); i++ ) {
     Transportable t = (Transportable) v.get( i );

     t.doSerialize( os_for_xml_generating );
    }

    for( int i = 0; i < getObsoleteItemCount(); i++ ) {
     ObsoleteItem o = getObsoleteItem( i );

     o.doSerialize( os_for_xml_generating );
    }
   }

   if( appendMetadata ) {
    MetadataAttributes metadata = getMetadataAttributes();

    if( metadata != null ) {
     if( !closed ) {
      os_for_xml_generating.write( '>' );

      closed = true;
     }
     StringBuffer metaStr = new StringBuffer( "<Metadata ChechSum=\"" );

     metaStr.append( metadata.getChecksum() ).append( "\"" );

     if( metadata.getOwner() != null ) {
      metaStr.append( " Owner=\"" ).append( metadata.getOwner() ).append( "\"" );
     }
     metaStr.append( "/>" );

     os_for_xml_generating.write( metaStr.toString().getBytes( "UTF-8" ) );
    }
   }

   // With no children, obsolete items or metadata, the output ends in _v=".."/>. With one obsolete
   // item, it ends with that item followed by </HttpRedirect>.
   if( !closed ) {
    os_for_xml_generating.write( "/>".getBytes( "UTF-8" ) );
   } else {
    os_for_xml_generating.write( "</HttpRedirect>".getBytes( "UTF-8" ) );
   }
  } catch( java.io.IOException e ) {
   throw new ValidationException( e.getMessage() );
  }
 }
}
