/*
 * Holds six optional scan-frequency settings, three values and three matching lock flags, and
 * moves them between three forms. The forms are SAX attributes via initByAttributes, a DOM element
 * via importFromElement and exportToElement, and raw UTF-8 XML text via doSerialize. Booleans
 * travel as "1" or "0" and the interval travels as a decimal integer, and a field that is null is
 * never written out. Obsolete items gathered on import or through placeSonObject are written after
 * the children and are frozen along with the object in setReadonly.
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

public class HppScanFrequency extends ConfigObject {

 private static final long serialVersionUID = 1;
 /**
  * Each field stays null until set or read, and the export and serialize methods take null as
  * "leave the attribute out"; the getDef methods never fill these fields in.
  */
 private Boolean useDefaultScanFrequency;
 private Boolean scanNewProcesses;
 private Integer incrementalScanInterval;
 private Boolean lockUseDefaultScanFrequency;
 private Boolean lockScanNewProcesses;
 private Boolean lockIncrementalScanInterval;

 public HppScanFrequency() {
  // The no-argument form always runs init().
  this( true );
 }

 public HppScanFrequency( boolean needInit ) {
  // nameSpace is set whether or not init() runs, and doSerialize writes it as the NameSpace
  // attribute.
  nameSpace = "schema";

  if( needInit ) {
   init();
  }
 }

 public String getObjectTypeName() {
  return "HppScanFrequency";
 }

 /**
  * Returns a fixed constant that is independent of the useDefaultScanFrequency field, which may
  * still be null.
  */
 public Boolean getDefUseDefaultScanFrequency() {
  return Boolean.TRUE;
 }

 public Boolean getOptUseDefaultScanFrequency() {
  return useDefaultScanFrequency;
 }

 public void setOptUseDefaultScanFrequency( Boolean value ) {
  // The readonly check comes before setDirty, so a refused write neither marks the object dirty
  // nor changes the field. Error is not an Exception, so catch(Exception) blocks do not stop it.
  if( isReadonly() ) {
   throw new Error( "The schema object is got by readonly, can't be changed!" );
  }
  setDirty();

  useDefaultScanFrequency = value;
 }

 public Boolean getDefScanNewProcesses() {
  return Boolean.FALSE;
 }

 public Boolean getOptScanNewProcesses() {
  return scanNewProcesses;
 }

 public void setOptScanNewProcesses( Boolean value ) {
  if( isReadonly() ) {
   throw new Error( "The schema object is got by readonly, can't be changed!" );
  }
  setDirty();

  scanNewProcesses = value;
 }

 public Integer getDefIncrementalScanInterval() {
  // Autoboxed constant; nothing in this class bounds incrementalScanInterval or replaces it with
  // this value.
  return 3600;
 }

 public Integer getOptIncrementalScanInterval() {
  return incrementalScanInterval;
 }

 public void setOptIncrementalScanInterval( Integer value ) {
  if( isReadonly() ) {
   throw new Error( "The schema object is got by readonly, can't be changed!" );
  }
  setDirty();

  incrementalScanInterval = value;
 }

 public Boolean getDefLockUseDefaultScanFrequency() {
  return Boolean.FALSE;
 }

 public Boolean getOptLockUseDefaultScanFrequency() {
  return lockUseDefaultScanFrequency;
 }

 public void setOptLockUseDefaultScanFrequency( Boolean value ) {
  if( isReadonly() ) {
   throw new Error( "The schema object is got by readonly, can't be changed!" );
  }
  setDirty();

  lockUseDefaultScanFrequency = value;
 }

 public Boolean getDefLockScanNewProcesses() {
  return Boolean.FALSE;
 }

 public Boolean getOptLockScanNewProcesses() {
  return lockScanNewProcesses;
 }

 public void setOptLockScanNewProcesses( Boolean value ) {
  if( isReadonly() ) {
   throw new Error( "The schema object is got by readonly, can't be changed!" );
  }
  setDirty();

  lockScanNewProcesses = value;
 }

 public Boolean getDefLockIncrementalScanInterval() {
  return Boolean.FALSE;
 }

 public Boolean getOptLockIncrementalScanInterval() {
  return lockIncrementalScanInterval;
 }

 public void setOptLockIncrementalScanInterval( Boolean value ) {
  if( isReadonly() ) {
   throw new Error( "The schema object is got by readonly, can't be changed!" );
  }
  setDirty();

  lockIncrementalScanInterval = value;
 }

 public int getObjectType() {
  return 641;
 }

 public void validate() throws ValidationException {
  // no required constraint
 }

 /**
  * Only ObsoleteItem sons are taken; any other son object is ignored without error.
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

   // An absent attribute leaves the field as it was. Any present value other than exactly "1"
   // gives false, so "true" and "0" both set false.
   value = attris.getValue( "UseDefaultScanFrequency" );

   if( value != null ) {
    useDefaultScanFrequency = "1".equals( value );
   }

   value = attris.getValue( "ScanNewProcesses" );

   if( value != null ) {
    scanNewProcesses = "1".equals( value );
   }

   value = attris.getValue( "IncrementalScanInterval" );

   if( value != null ) {

    try {
     // A value such as "abc" or "99999999999" makes Integer.valueOf throw NumberFormatException,
     // which becomes a ValidationException naming the value; the outer catch then wraps that in a
     // SAXException.
     incrementalScanInterval = Integer.valueOf( value );
    } catch( java.lang.RuntimeException ex2 ) {
     throw new ValidationException( "HppScanFrequency/IncrementalScanInterval: invalid attribute value:" + value + "! " + ex2.getMessage() );
    } catch( Exception ex1 ) {
     throw new ValidationException( "HppScanFrequency/IncrementalScanInterval: invalid attribute value:" + value + "! " + ex1.getMessage() );
    }
   }

   value = attris.getValue( "LockUseDefaultScanFrequency" );

   if( value != null ) {
    lockUseDefaultScanFrequency = "1".equals( value );
   }

   value = attris.getValue( "LockScanNewProcesses" );

   if( value != null ) {
    lockScanNewProcesses = "1".equals( value );
   }

   value = attris.getValue( "LockIncrementalScanInterval" );

   if( value != null ) {
    lockIncrementalScanInterval = "1".equals( value );
   }

   // read unknown attributes
   readElement( attris );

  } catch( java.lang.RuntimeException ex1 ) {
   // Both branches wrap the cause in a SAXException, the only checked type this method declares,
   // so callers see every parse failure the same way.
   throw new org.xml.sax.SAXException( ex1 );
  } catch( Exception ex ) {
   throw new org.xml.sax.SAXException( ex );
  }
 }

 public void setReadonly() {
  // Freezes this object through the superclass first and then each obsolete item in index order.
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
  // The name check runs before any field is touched, so a wrong element leaves the object
  // unchanged. A failure further down leaves the fields read so far already assigned.
  if( !"HppScanFrequency".equals( element.getNodeName() ) ) {
   throw new ValidationException( "HppScanFrequency: can't import element(" + element.getNodeName() + ")!" );
  }
  String value;

  // Uses the same "1"-only rule as initByAttributes; a null from XMLHelper.getAttribute leaves the
  // field unchanged.
  value = XMLHelper.getAttribute( element, "UseDefaultScanFrequency" );

  if( value != null ) {
   useDefaultScanFrequency = "1".equals( value );
  }

  value = XMLHelper.getAttribute( element, "ScanNewProcesses" );

  if( value != null ) {
   scanNewProcesses = "1".equals( value );
  }

  value = XMLHelper.getAttribute( element, "IncrementalScanInterval" );

  if( value != null ) {
   try {
    incrementalScanInterval = Integer.valueOf( value );
   } catch( Exception ex1 ) {
    throw new ValidationException( "HppScanFrequency/IncrementalScanInterval: invalid attribute value:" + value + "! " + ex1.getMessage() );
   }
  }

  value = XMLHelper.getAttribute( element, "LockUseDefaultScanFrequency" );

  if( value != null ) {
   lockUseDefaultScanFrequency = "1".equals( value );
  }

  value = XMLHelper.getAttribute( element, "LockScanNewProcesses" );

  if( value != null ) {
   lockScanNewProcesses = "1".equals( value );
  }

  value = XMLHelper.getAttribute( element, "LockIncrementalScanInterval" );

  if( value != null ) {
   lockIncrementalScanInterval = "1".equals( value );
  }
  // Each ObsoleteItem child must carry DeletedI. DeletedT is optional but must parse as a long, so
  // "abc" fails with a ValidationException.
  java.util.ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName( element, "ObsoleteItem" );

  for( int i = 0; i < obsoleteItems.size(); i++ ) {
   Element e = obsoleteItems.get( i );
   String deletedI = XMLHelper.getAttribute( e, "DeletedI" );

   if( deletedI == null ) {
    throw new com.ralrora.scm.common.configobject.ValidationException( "HppScanFrequency/ObsoleteItem/DeletedI: element is require!" );
   }
   ObsoleteItem obItem = new ObsoleteItem( deletedI );
   String deletedT = XMLHelper.getAttribute( e, "DeletedT" );

   if( deletedT != null ) {
    try {
     obItem.setDeletedT( Long.parseLong( deletedT ) );
    } catch( Exception ex2 ) {
     throw new ValidationException( "HppScanFrequency/ObsoleteItem/DeletedT: invalid attribute value! " + ex2.getMessage() );
    }
   }
   addObsoleteItem( obItem );
  }

  // read unknown attributes
  readElement( element );

  setClean( false );

 }

 public Element exportToElement( org.w3c.dom.Document doc ) throws ValidationException {
  // validate() runs first so that an object failing it produces no element; for this class it has
  // no rule to break.
  validate();

  Element element = doc.createElement( "HppScanFrequency" );

  if( useDefaultScanFrequency != null ) {
   element.setAttribute( "UseDefaultScanFrequency", useDefaultScanFrequency.booleanValue() ? "1" : "0" );
  }

  if( scanNewProcesses != null ) {
   element.setAttribute( "ScanNewProcesses", scanNewProcesses.booleanValue() ? "1" : "0" );
  }

  if( incrementalScanInterval != null ) {
   element.setAttribute( "IncrementalScanInterval", incrementalScanInterval.toString() );
  }

  if( lockUseDefaultScanFrequency != null ) {
   element.setAttribute( "LockUseDefaultScanFrequency", lockUseDefaultScanFrequency.booleanValue() ? "1" : "0" );
  }

  if( lockScanNewProcesses != null ) {
   element.setAttribute( "LockScanNewProcesses", lockScanNewProcesses.booleanValue() ? "1" : "0" );
  }

  if( lockIncrementalScanInterval != null ) {
   element.setAttribute( "LockIncrementalScanInterval", lockIncrementalScanInterval.booleanValue() ? "1" : "0" );
  }

  // Children are exported before the obsolete items, the same order in which doSerialize writes
  // them.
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

   // A DeletedT of -1 is left out, so re-importing the result reads no DeletedT for that item.
   if( o.getDeletedT() != -1L ) {
    e.setAttribute( "DeletedT", String.valueOf( o.getDeletedT() ) );
   }
   element.appendChild( e );
  }

  // updateElement receives the finished element last, after all known attributes and children are
  // in place.
  updateElement( element );

  return element;
 }

 public void doSerialize( java.io.OutputStream os_for_xml_generating ) throws ValidationException {
  // Delegates without the Metadata element.
  doSerialize( os_for_xml_generating, false );
 }

 public void doSerialize( java.io.OutputStream os_for_xml_generating, boolean appendMetadata ) throws ValidationException {
  try {
   validate();

   //start
   StringBuffer strAttrs = new StringBuffer( "<HppScanFrequency " );

   if( useDefaultScanFrequency != null ) {
    strAttrs.append( "UseDefaultScanFrequency=" ).append( useDefaultScanFrequency.booleanValue() ? "\"1\" " : "\"0\" " );
   }

   if( scanNewProcesses != null ) {
    strAttrs.append( "ScanNewProcesses=" ).append( scanNewProcesses.booleanValue() ? "\"1\" " : "\"0\" " );
   }

   if( incrementalScanInterval != null ) {
    strAttrs.append( "IncrementalScanInterval=\"" ).append( incrementalScanInterval.toString() ).append( "\" " );
   }

   if( lockUseDefaultScanFrequency != null ) {
    strAttrs.append( "LockUseDefaultScanFrequency=" ).append( lockUseDefaultScanFrequency.booleanValue() ? "\"1\" " : "\"0\" " );
   }

   if( lockScanNewProcesses != null ) {
    strAttrs.append( "LockScanNewProcesses=" ).append( lockScanNewProcesses.booleanValue() ? "\"1\" " : "\"0\" " );
   }

   if( lockIncrementalScanInterval != null ) {
    strAttrs.append( "LockIncrementalScanInterval=" ).append( lockIncrementalScanInterval.booleanValue() ? "\"1\" " : "\"0\" " );
   }

   // NameSpace is written only when non-blank; both constructors set it to "schema".
   if( nameSpace != null && nameSpace.trim().length() > 0 ) {
    strAttrs.append( "NameSpace=\"" ).append( nameSpace ).append( "\" " );
   }
   // append MetaTag attrs
   strAttrs.append( "_i=\"" ).append( getI() ).append( "\" " );
   strAttrs.append( "_t=\"" ).append( getT() ).append( "\" " );
   strAttrs.append( "_d=\"" ).append( getD() ).append( "\" " );
   strAttrs.append( "_v=\"" ).append( getV() ).append( "\" " );
   // For example, with only scanNewProcesses set to true and no children, obsolete items or
   // metadata, the output is <HppScanFrequency ScanNewProcesses="1" NameSpace="schema" _i=".."
   // _t=".." _d=".." _v=".."/>.
   os_for_xml_generating.write( strAttrs.toString().trim().getBytes( "UTF-8" ) );

   // subObject
   boolean closed = false;
   Vector<?> v = getChildren();
   int cNum = v.size();

   int oNum = getObsoleteItemCount();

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
     // Metadata is written as a nested element, so the start tag must first be ended with '>' if
     // no child or obsolete item has done so already.
     if( !closed ) {
      os_for_xml_generating.write( '>' );

      closed = true;
     }
     StringBuffer metaStr = new StringBuffer( "<Metadata ChechSum=\"" );

     metaStr.append( metadata.getChecksum() ).append( "\"" );

     // Owner is optional, while the checksum attribute is always written with whatever getChecksum
     // returns.
     if( metadata.getOwner() != null ) {
      metaStr.append( " Owner=\"" ).append( metadata.getOwner() ).append( "\"" );
     }
     metaStr.append( "/>" );

     os_for_xml_generating.write( metaStr.toString().getBytes( "UTF-8" ) );
    }
   }

   if( !closed ) {
    os_for_xml_generating.write( "/>".getBytes( "UTF-8" ) );
   } else {
    os_for_xml_generating.write( "</HppScanFrequency>".getBytes( "UTF-8" ) );
   }
  } catch( java.io.IOException e ) {
   // Write failures are reported as a ValidationException that carries only the IO message.
   throw new ValidationException( e.getMessage() );
  }
 }
}
