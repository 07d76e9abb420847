/*
 * Holds the agent's network settings as four options: a trust flag, a cache switch, a cache entry
 * count and a cache timeout. Each option has a value, a lock flag and an apply mode, and each is
 * stored in a nullable boxed field where null means unset. Values come in from SAX attributes
 * through initByAttributes or from a DOM element through importFromElement. They go out through
 * exportToElement or doSerialize, and both write only the fields that are non-null. Booleans
 * travel as the text "1" or "0", apply modes as the names ADMIN and USER (stored as 0 and 1), and
 * longs as decimal text.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Relies on AbstractSchema for the readonly state, the nameSpace field and the getChildren list
 * that both export methods walk.
 */
public class NetworkOptions extends AbstractSchema
{
  /**
   * ADMIN and USER are the only apply-mode codes the name mappings accept. The Integer setters
   * store any number without checking it, so a code such as 2 is only rejected later, when a Value
   * getter, exportToElement or doSerialize runs.
   */
  public static final Integer ADMIN = Integer.valueOf(0);
  public static final Integer USER = Integer.valueOf( 1 );
  private static final long serialVersionUID = 1L;

  /**
   * Every option follows the same three-field pattern: value, lock flag, apply mode. A null field
   * is left out of both exports and is only changed on import when its attribute is present.
   */
  private Boolean trustNetAP;
  private Boolean lockTrustNetAP;
  private Integer applyModeTrustNetAP;
  private Boolean enableCache;
  private Boolean lockEnableCache;
  private Integer applyModeEnableCache;
  private Long cacheEntries;
  private Boolean lockCacheEntries;
  private Integer applyModeCacheEntries;
  private Long cacheTimeout;
  private Boolean lockCacheTimeout;
  private Integer applyModeCacheTimeout;

  /**
   * doSerialize writes this nameSpace as a NameSpace attribute; exportToElement does not write it.
   */
  public NetworkOptions()
  {
    this.nameSpace = "agent";
  }

  public String getObjectTypeName()
  {
    return "NetworkOptions";
  }

  /**
   * The Def getters return fixed defaults and never read the fields. The matching Opt getters
   * return the stored value, which may be null.
   */
  public Boolean getDefTrustNetAP(){
    return Boolean.FALSE;
  }

  public Boolean getOptTrustNetAP(){
    return this.trustNetAP;
  }

  /**
   * Once the object is readonly, every setter throws java.lang.Error rather than a checked
   * exception, so callers that catch only Exception will not intercept it.
   */
  public void setOptTrustNetAP( Boolean value )
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    this.trustNetAP = value;
  }

  public Boolean getDefLockTrustNetAP(){
    return Boolean.FALSE;
  }

  public Boolean getOptLockTrustNetAP(){
    return this.lockTrustNetAP;
  }

  public void setOptLockTrustNetAP( Boolean value )
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    this.lockTrustNetAP = value;
  }

  public Integer getDefApplyModeTrustNetAP(){
    return ADMIN;
  }

  public Integer getOptApplyModeTrustNetAP(){
    return this.applyModeTrustNetAP;
  }

  /**
   * Maps the stored code to its name: 0 gives "ADMIN", 1 gives "USER", and null returns null. Any
   * other code, for example 2, throws ValidationException, and the message names the option and
   * the number.
   */
  public String getOptApplyModeTrustNetAPValue()throws ValidationException {
    if (this.applyModeTrustNetAP == null)
      return null;
    String s=null;
    switch( this.applyModeTrustNetAP.intValue() ) {
      case 0: s = "ADMIN"; break;
      case 1: s = "USER"; break;
      default:
        throw new ValidationException("NetworkOptions/ApplyModeTrustNetAP: invalid attribute value:"+this.applyModeTrustNetAP.intValue()+"!");
    }
    return s;
  }

  public void setOptApplyModeTrustNetAP( Integer value )
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    this.applyModeTrustNetAP = value;
  }

  /**
   * Matching is exact and case-sensitive, so "admin" or " USER" throws ValidationException. A null
   * value clears the field instead of failing. The readonly check runs first, so a readonly object
   * throws Error even for a valid name.
   */
  public void setOptApplyModeTrustNetAPValue( String value )throws ValidationException {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    if( value == null ) {
      this.applyModeTrustNetAP = null;
      return;
    }
    if( "ADMIN".equals(value) )
      this.applyModeTrustNetAP = ADMIN;
    else if( "USER".equals(value) )
      this.applyModeTrustNetAP = USER;
    else
      throw new ValidationException("NetworkOptions/ApplyModeTrustNetAP: invalid attribute value:"+value+"!");
  }

  public Boolean getDefEnableCache(){
    return Boolean.FALSE;
  }

  public Boolean getOptEnableCache(){
    return this.enableCache;
  }

  public void setOptEnableCache( Boolean value )
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    this.enableCache = value;
  }

  public Boolean getDefLockEnableCache(){
    return Boolean.FALSE;
  }

  public Boolean getOptLockEnableCache(){
    return this.lockEnableCache;
  }

  public void setOptLockEnableCache( Boolean value )
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    this.lockEnableCache = value;
  }

  public Integer getDefApplyModeEnableCache(){
    return ADMIN;
  }

  public Integer getOptApplyModeEnableCache(){
    return this.applyModeEnableCache;
  }

  /**
   * Uses the same 0/1 to ADMIN/USER mapping as the trust option, with its own option name in the
   * error message.
   */
  public String getOptApplyModeEnableCacheValue()throws ValidationException {
    if (this.applyModeEnableCache == null)
      return null;
    String s=null;
    switch( this.applyModeEnableCache.intValue() ) {
      case 0: s = "ADMIN"; break;
      case 1: s = "USER"; break;
      default:
        throw new ValidationException("NetworkOptions/ApplyModeEnableCache: invalid attribute value:"+this.applyModeEnableCache.intValue()+"!");
    }
    return s;
  }

  public void setOptApplyModeEnableCache( Integer value )
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    this.applyModeEnableCache = value;
  }

  /**
   * Same parsing as the other apply-mode string setters: an exact match on ADMIN or USER, null
   * clears the field, and anything else throws.
   */
  public void setOptApplyModeEnableCacheValue( String value )throws ValidationException {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    if( value == null ) {
      this.applyModeEnableCache = null;
      return;
    }
    if( "ADMIN".equals(value) )
      this.applyModeEnableCache = ADMIN;
    else if( "USER".equals(value) )
      this.applyModeEnableCache = USER;
    else
      throw new ValidationException("NetworkOptions/ApplyModeEnableCache: invalid attribute value:"+value+"!");
  }

  /**
   * Both long options, cache entries and cache timeout, default to 0. The fields accept any long,
   * including negative values, because validate checks nothing.
   */
  public Long getDefCacheEntries(){
    return Long.valueOf( 0L );
  }

  public Long getOptCacheEntries(){
    return this.cacheEntries;
  }

  public void setOptCacheEntries( Long value )
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    this.cacheEntries = value;
  }

  public Boolean getDefLockCacheEntries(){
    return Boolean.FALSE;
  }

  public Boolean getOptLockCacheEntries(){
    return this.lockCacheEntries;
  }

  public void setOptLockCacheEntries( Boolean value )
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    this.lockCacheEntries = value;
  }

  public Integer getDefApplyModeCacheEntries(){
    return ADMIN;
  }

  public Integer getOptApplyModeCacheEntries(){
    return this.applyModeCacheEntries;
  }

  /**
   * A null code returns null instead of throwing, which is why the export methods only call this
   * after their own null check.
   */
  public String getOptApplyModeCacheEntriesValue()throws ValidationException {
    if (this.applyModeCacheEntries == null)
      return null;
    String s=null;
    switch( this.applyModeCacheEntries.intValue() ) {
      case 0: s = "ADMIN"; break;
      case 1: s = "USER"; break;
      default:
        throw new ValidationException("NetworkOptions/ApplyModeCacheEntries: invalid attribute value:"+this.applyModeCacheEntries.intValue()+"!");
    }
    return s;
  }

  public void setOptApplyModeCacheEntries( Integer value )
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    this.applyModeCacheEntries = value;
  }

  public void setOptApplyModeCacheEntriesValue( String value )throws ValidationException {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    if( value == null ) {
      this.applyModeCacheEntries = null;
      return;
    }
    if( "ADMIN".equals(value) )
      this.applyModeCacheEntries = ADMIN;
    else if( "USER".equals(value) )
      this.applyModeCacheEntries = USER;
    else
      throw new ValidationException("NetworkOptions/ApplyModeCacheEntries: invalid attribute value:"+value+"!");
  }

  public Long getDefCacheTimeout(){
    return Long.valueOf( 0L );
  }

  public Long getOptCacheTimeout(){
    return this.cacheTimeout;
  }

  public void setOptCacheTimeout( Long value )
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    this.cacheTimeout = value;
  }

  public Boolean getDefLockCacheTimeout(){
    return Boolean.FALSE;
  }

  public Boolean getOptLockCacheTimeout(){
    return this.lockCacheTimeout;
  }

  public void setOptLockCacheTimeout( Boolean value )
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    this.lockCacheTimeout = value;
  }

  public Integer getDefApplyModeCacheTimeout(){
    return ADMIN;
  }

  public Integer getOptApplyModeCacheTimeout(){
    return this.applyModeCacheTimeout;
  }

  /**
   * Last of the four identical mappings; the export methods call it to turn the stored code into
   * attribute text.
   */
  public String getOptApplyModeCacheTimeoutValue()throws ValidationException {
    if (this.applyModeCacheTimeout == null)
      return null;
    String s=null;
    switch( this.applyModeCacheTimeout.intValue() ) {
      case 0: s = "ADMIN"; break;
      case 1: s = "USER"; break;
      default:
        throw new ValidationException("NetworkOptions/ApplyModeCacheTimeout: invalid attribute value:"+this.applyModeCacheTimeout.intValue()+"!");
    }
    return s;
  }

  public void setOptApplyModeCacheTimeout( Integer value )
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    this.applyModeCacheTimeout = value;
  }

  public void setOptApplyModeCacheTimeoutValue( String value )throws ValidationException {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    if( value == null ) {
      this.applyModeCacheTimeout = null;
      return;
    }
    if( "ADMIN".equals(value) )
      this.applyModeCacheTimeout = ADMIN;
    else if( "USER".equals(value) )
      this.applyModeCacheTimeout = USER;
    else
      throw new ValidationException("NetworkOptions/ApplyModeCacheTimeout: invalid attribute value:"+value+"!");
  }

  /**
   * Returns a constant code that does not depend on any field.
   */
  public int getObjectType()
  {
    return 327841;
  }

  /**
   * validate is empty, so on export the only value checking comes from the apply-mode Value
   * getters.
   */
  public void validate()throws ValidationException
  {
  }

  /**
   * Ignores child objects and text content handed in during SAX parsing. Children reach the
   * exports only through whatever getChildren holds.
   */
  public void placeSonObject( AbstractSchema sonObject )throws SAXException
  {
      return;
  }

  public void putTextContent( String tContent )throws SAXException
  {
    return;
  }

  /**
   * Reads each attribute by name, and an absent attribute leaves its field unchanged, so repeated
   * calls merge. For booleans only exactly "1" yields TRUE: "true", "0" and "" all give FALSE.
   * Booleans and longs are assigned straight to the fields, while apply modes go through the
   * string setters.
   */
  public void initByAttributes( Attributes attris )throws SAXException
  {
    try {
      String value = attris.getValue( "TrustNetAP" );
      if( value != null ) {
        this.trustNetAP = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
      }
      value = attris.getValue( "LockTrustNetAP" );
      if( value != null ) {
        this.lockTrustNetAP = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
      }
      value = attris.getValue( "ApplyModeTrustNetAP" );
      if( value != null ) {
        this.setOptApplyModeTrustNetAPValue( value );
      }
      value = attris.getValue( "EnableCache" );
      if( value != null ) {
        this.enableCache = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
      }
      value = attris.getValue( "LockEnableCache" );
      if( value != null ) {
        this.lockEnableCache = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
      }
      value = attris.getValue( "ApplyModeEnableCache" );
      if( value != null ) {
        this.setOptApplyModeEnableCacheValue( value );
      }
      // Long.valueOf accepts an optional sign and decimal digits only. For example, "10s" or ""
      // raises NumberFormatException, which is rethrown as ValidationException with the offending
      // text.
      value = attris.getValue( "CacheEntries" );
      if( value != null ) {
        try{
          this.cacheEntries = Long.valueOf( value );
        }catch( RuntimeException e ) {
          throw new ValidationException("NetworkOptions/CacheEntries: invalid attribute value:"+value+"! "+e.getMessage());
        }catch( Exception e ) {
          throw new ValidationException("NetworkOptions/CacheEntries: invalid attribute value:"+value+"! "+e.getMessage());
        }
      }
      value = attris.getValue( "LockCacheEntries" );
      if( value != null ) {
        this.lockCacheEntries = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
      }
      value = attris.getValue( "ApplyModeCacheEntries" );
      if( value != null ) {
        this.setOptApplyModeCacheEntriesValue( value );
      }
      value = attris.getValue( "CacheTimeout" );
      if( value != null ) {
        try{
          this.cacheTimeout = Long.valueOf( value );
        }catch( RuntimeException e ) {
          throw new ValidationException("NetworkOptions/CacheTimeout: invalid attribute value:"+value+"! "+e.getMessage());
        }catch( Exception e ) {
          throw new ValidationException("NetworkOptions/CacheTimeout: invalid attribute value:"+value+"! "+e.getMessage());
        }
      }
      value = attris.getValue( "LockCacheTimeout" );
      if( value != null ) {
        this.lockCacheTimeout = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
      }
      value = attris.getValue( "ApplyModeCacheTimeout" );
      if( value != null ) {
        this.setOptApplyModeCacheTimeoutValue( value );
      }
    }catch( RuntimeException e ) {
      throw new SAXException(e);
    }catch( Exception e ) {
      throw new SAXException(e);
    }
  }

  /**
   * Only delegates to the parent; after this call every setter, including the apply-mode string
   * setters used during import, throws Error.
   */
  public void setReadonly(){
    super.setReadonly();
  }

  /**
   * Performs no integrity check, so any combination of set and unset options is accepted.
   */
  public void checkIntegrity()throws SAXException
  {}

  /**
   * The element's node name must be exactly "NetworkOptions", or the import fails before any field
   * changes. The parsing rules match initByAttributes, but errors surface directly as
   * ValidationException. A field is skipped only when XMLHelper.getAttribute returns null.
   */
  public void importFromElement( Element element )throws ValidationException {
    if( !"NetworkOptions".equals(element.getNodeName() ) )
      throw new ValidationException("NetworkOptions: can't import element("+element.getNodeName()+")!");
    String value = XMLHelper.getAttribute( element, "TrustNetAP" );
    if( value != null ) {
      this.trustNetAP = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }
    value = XMLHelper.getAttribute( element, "LockTrustNetAP" );
    if( value != null ) {
      this.lockTrustNetAP = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }
    value = XMLHelper.getAttribute( element, "ApplyModeTrustNetAP" );
    if( value != null ) {
        this.setOptApplyModeTrustNetAPValue( value );
    }
    value = XMLHelper.getAttribute( element, "EnableCache" );
    if( value != null ) {
      this.enableCache = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }
    value = XMLHelper.getAttribute( element, "LockEnableCache" );
    if( value != null ) {
      this.lockEnableCache = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }
    value = XMLHelper.getAttribute( element, "ApplyModeEnableCache" );
    if( value != null ) {
        this.setOptApplyModeEnableCacheValue( value );
    }
    // Unlike initByAttributes, a single catch of Exception covers the number parse, producing the
    // same message.
    value = XMLHelper.getAttribute( element, "CacheEntries" );
    if( value != null ) {
        try{
          this.cacheEntries = Long.valueOf( value );
        }catch( Exception e ) {
            throw new ValidationException("NetworkOptions/CacheEntries: invalid attribute value:"+value+"! "+e.getMessage());
        }
    }
    value = XMLHelper.getAttribute( element, "LockCacheEntries" );
    if( value != null ) {
      this.lockCacheEntries = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }
    value = XMLHelper.getAttribute( element, "ApplyModeCacheEntries" );
    if( value != null ) {
        this.setOptApplyModeCacheEntriesValue( value );
    }
    value = XMLHelper.getAttribute( element, "CacheTimeout" );
    if( value != null ) {
        try{
          this.cacheTimeout = Long.valueOf( value );
        }catch( Exception e ) {
            throw new ValidationException("NetworkOptions/CacheTimeout: invalid attribute value:"+value+"! "+e.getMessage());
        }
    }
    value = XMLHelper.getAttribute( element, "LockCacheTimeout" );
    if( value != null ) {
      this.lockCacheTimeout = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }
    value = XMLHelper.getAttribute( element, "ApplyModeCacheTimeout" );
    if( value != null ) {
        this.setOptApplyModeCacheTimeoutValue( value );
    }
  }

  /**
   * Calls validate, adds the non-null options as attributes in a fixed order, then appends each
   * child's own exported element. Example: with trustNetAP TRUE, cacheEntries 50 and everything
   * else null, the element gets TrustNetAP="1" and CacheEntries="50" and nothing more.
   */
  public org.w3c.dom.Element exportToElement( Document doc )throws ValidationException {
    this.validate();
    Element element = doc.createElement( "NetworkOptions");
    if( trustNetAP != null )
      element.setAttribute( "TrustNetAP", ( trustNetAP.booleanValue() ? "1" : "0" ) );
    if( lockTrustNetAP != null )
      element.setAttribute( "LockTrustNetAP", ( lockTrustNetAP.booleanValue() ? "1" : "0" ) );
    // An out-of-range apply-mode code throws here, so no element is returned at all.
    if( applyModeTrustNetAP != null )
      element.setAttribute( "ApplyModeTrustNetAP", this.getOptApplyModeTrustNetAPValue() );
    if( enableCache != null )
      element.setAttribute( "EnableCache", ( enableCache.booleanValue() ? "1" : "0" ) );
    if( lockEnableCache != null )
      element.setAttribute( "LockEnableCache", ( lockEnableCache.booleanValue() ? "1" : "0" ) );
    if( applyModeEnableCache != null )
      element.setAttribute( "ApplyModeEnableCache", this.getOptApplyModeEnableCacheValue() );
    if( cacheEntries != null )
      element.setAttribute( "CacheEntries", cacheEntries.toString() );
    if( lockCacheEntries != null )
      element.setAttribute( "LockCacheEntries", ( lockCacheEntries.booleanValue() ? "1" : "0" ) );
    if( applyModeCacheEntries != null )
      element.setAttribute( "ApplyModeCacheEntries", this.getOptApplyModeCacheEntriesValue() );
    if( cacheTimeout != null )
      element.setAttribute( "CacheTimeout", cacheTimeout.toString() );
    if( lockCacheTimeout != null )
      element.setAttribute( "LockCacheTimeout", ( lockCacheTimeout.booleanValue() ? "1" : "0" ) );
    if( applyModeCacheTimeout != null )
      element.setAttribute( "ApplyModeCacheTimeout", this.getOptApplyModeCacheTimeoutValue() );
    // Each child must be a Transportable or the cast throws ClassCastException. Children are
    // exported recursively, in list order.
    Vector v = this.getChildren();
    for( int i=0; i<v.size(); i++) {
      Transportable t = (Transportable)v.get(i);
      element.appendChild( t.exportToElement(doc) );
    }
    return element;
  }

  /**
   * Writes the same data as exportToElement, but builds the XML text by hand, and it also includes
   * NameSpace. Each attribute is appended with a trailing space, and trim removes the last one.
   * Example: enableCache FALSE, applyModeCacheTimeout USER and nameSpace "agent", with no
   * children, writes <NetworkOptions EnableCache="0" ApplyModeCacheTimeout="USER"
   * NameSpace="agent"/>.
   */
  public void doSerialize( OutputStream os_for_xml_generating )throws ValidationException
  {
    try {
      this.validate();
      StringBuffer strAttrs = new StringBuffer("<NetworkOptions ");
      if( trustNetAP != null )
        strAttrs.append("TrustNetAP=").append( (trustNetAP.booleanValue() ? "\"1\" " : "\"0\" ") );
      if( lockTrustNetAP != null )
        strAttrs.append("LockTrustNetAP=").append( (lockTrustNetAP.booleanValue() ? "\"1\" " : "\"0\" ") );
      if( applyModeTrustNetAP != null )
        strAttrs.append("ApplyModeTrustNetAP=\"").append( this.getOptApplyModeTrustNetAPValue() ).append("\" ");
      if( enableCache != null )
        strAttrs.append("EnableCache=").append( (enableCache.booleanValue() ? "\"1\" " : "\"0\" ") );
      if( lockEnableCache != null )
        strAttrs.append("LockEnableCache=").append( (lockEnableCache.booleanValue() ? "\"1\" " : "\"0\" ") );
      if( applyModeEnableCache != null )
        strAttrs.append("ApplyModeEnableCache=\"").append( this.getOptApplyModeEnableCacheValue() ).append("\" ");
      if( cacheEntries != null )
        strAttrs.append("CacheEntries=\"").append( cacheEntries.toString() ).append("\" ");
      if( lockCacheEntries != null )
        strAttrs.append("LockCacheEntries=").append( (lockCacheEntries.booleanValue() ? "\"1\" " : "\"0\" ") );
      if( applyModeCacheEntries != null )
        strAttrs.append("ApplyModeCacheEntries=\"").append( this.getOptApplyModeCacheEntriesValue() ).append("\" ");
      if( cacheTimeout != null )
        strAttrs.append("CacheTimeout=\"").append( cacheTimeout.toString() ).append("\" ");
      if( lockCacheTimeout != null )
        strAttrs.append("LockCacheTimeout=").append( (lockCacheTimeout.booleanValue() ? "\"1\" " : "\"0\" ") );
      if( applyModeCacheTimeout != null )
        strAttrs.append("ApplyModeCacheTimeout=\"").append( this.getOptApplyModeCacheTimeoutValue() ).append("\" ");
      // NameSpace is written only when it is non-null and not blank after trimming, but the
      // untrimmed value is what gets appended.
      if( nameSpace != null && nameSpace.trim().length() > 0 ) {
        strAttrs.append("NameSpace=\"").append( nameSpace ).append("\" ");
      }
      // The start tag is written without its closing bracket, because whether it ends in ">" or
      // "/>" depends on the child count checked next.
      os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );
      boolean closed = false;
      Vector v = this.getChildren();
      int cNum = v.size();
      // With children, the tag is closed by ">" and each child writes its own XML into the same
      // stream, followed by the end tag. With no children, the tag self-closes, so an empty list
      // never produces an end tag.
      if( cNum > 0 ) {
        os_for_xml_generating.write('>');
        closed = true;
        for( int i=0; i<v.size(); i++ ) {
          Transportable t = (Transportable)v.get(i);
          t.doSerialize( os_for_xml_generating );
        }
      }
      if( !closed )
        os_for_xml_generating.write( "/>".getBytes("UTF-8") );
      else
        os_for_xml_generating.write( "</NetworkOptions>".getBytes("UTF-8") );
    } catch( IOException e ) {
      throw new ValidationException(e.getMessage());
    }
  }
}
