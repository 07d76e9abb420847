/*
 * Holds six optional on/off scan flags plus one required ScanProgressOptions child, and moves them
 * between this object and XML in three ways: SAX parsing (initByAttributes, placeSonObject,
 * checkIntegrity), DOM import and export (importFromElement, exportToElement) and direct streaming
 * to bytes (doSerialize). Each flag is a nullable Boolean where null means unset; the getDef
 * methods give a fixed fallback and the getOpt methods the raw stored value. Flags are written as
 * "1" or "0", and on reading only "1" counts as true. The child lives in the inherited children
 * map under key 673, and validate, run before both export paths, rejects the object when that
 * child is absent. Setters refuse changes once setReadonly has run, and setReadonly also freezes
 * the child and the obsolete items.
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

public class AvScanSettings extends ConfigObject
{
	private static final long serialVersionUID = 1L;

	/**
	 * Each flag field stays null until a setter or an XML read assigns it; a null flag is left out
	 * of both export paths, and the matching getDef method holds the fallback.
	 */
	private Boolean delayScanWhenRunningOnBatteries;

    private Boolean allowScanWithoutLogin;

    private Boolean notificationWhenLoggedOff;

    private Boolean runStartupScanOnLogin;

    private Boolean allowUserModifyStartupScans;

    private Boolean runQuickScanOnNewDefs;

	public AvScanSettings()
	{
		// The no-argument form always runs init before the child group is registered.
		this( true );
	}

	public AvScanSettings( boolean needInit )
	{
		// doSerialize writes this value as the NameSpace attribute whenever it is non-blank.
		nameSpace = "schema";

		if ( needInit )
			init();

		// Registered on every construction, with or without init; getScanProgressOptions and
		// checkIntegrity both read this key, so without it they hit a NullPointerException.
		children.put( 673 , new ChildGroup( 1, 1 ) );
	}

	public String getObjectTypeName()
	{
		return "AvScanSettings";
	}
    
    /**
     * Returns a constant and never looks at the stored field.
     */
    public Boolean getDefDelayScanWhenRunningOnBatteries()
    {
    	return Boolean.TRUE;
    }

    /**
     * May return null when the flag was never set or read.
     */
    public Boolean getOptDelayScanWhenRunningOnBatteries()
    {
        return delayScanWhenRunningOnBatteries;
    }
   
    public void setOptDelayScanWhenRunningOnBatteries(Boolean value)
    {
        // Throws Error rather than an Exception, so catch (Exception) blocks in callers do not
        // catch it.
        if ( isReadonly() )
            throw new Error( "The schema object is got by readonly, can't be changed!" );
            
        // Marked dirty before assigning, even when the new value equals the old one or is null.
        setDirty();
        
        // Passing null clears the flag, so it is omitted on the next export.
        delayScanWhenRunningOnBatteries = value;
    }
    
    public Boolean getDefAllowScanWithoutLogin()
    {
        return Boolean.TRUE;
    }

    public Boolean getOptAllowScanWithoutLogin()
    {
        return allowScanWithoutLogin;
    }
   
    public void setOptAllowScanWithoutLogin(Boolean value)
    {
        if ( isReadonly() )
            throw new Error( "The schema object is got by readonly, can't be changed!" );
            
        setDirty();
        
        allowScanWithoutLogin = value;
    }

    public Boolean getDefNotificationWhenLoggedOff()
    {
        return Boolean.TRUE;
    }

    public Boolean getOptNotificationWhenLoggedOff()
    {
        return notificationWhenLoggedOff;
    }
   
    public void setOptNotificationWhenLoggedOff(Boolean value)
    {
        if ( isReadonly() )
            throw new Error( "The schema object is got by readonly, can't be changed!" );
            
        setDirty();
        
        notificationWhenLoggedOff = value;
    }

    /**
     * Unlike the first three flags, this one and RunQuickScanOnNewDefs fall back to FALSE.
     */
    public Boolean getDefRunStartupScanOnLogin()
    {
        return Boolean.FALSE;
    }

    public Boolean getOptRunStartupScanOnLogin()
    {
        return runStartupScanOnLogin;
    }
   
    public void setOptRunStartupScanOnLogin(Boolean value)
    {
        if ( isReadonly() )
            throw new Error( "The schema object is got by readonly, can't be changed!" );
            
        setDirty();
        
        runStartupScanOnLogin = value;
    }

    public Boolean getDefAllowUserModifyStartupScans()
    {
        return Boolean.TRUE;
    }

    public Boolean getOptAllowUserModifyStartupScans()
    {
        return allowUserModifyStartupScans;
    }
   
    public void setOptAllowUserModifyStartupScans(Boolean value)
    {
        if ( isReadonly() )
            throw new Error( "The schema object is got by readonly, can't be changed!" );
            
        setDirty();
        
        allowUserModifyStartupScans = value;
    }

    public Boolean getDefRunQuickScanOnNewDefs()
    {
        return Boolean.FALSE;
    }

    public Boolean getOptRunQuickScanOnNewDefs()
    {
        return runQuickScanOnNewDefs;
    }
   
    public void setOptRunQuickScanOnNewDefs(Boolean value)
    {
        if ( isReadonly() )
            throw new Error( "The schema object is got by readonly, can't be changed!" );
            
        setDirty();
        
        runQuickScanOnNewDefs = value;
    }
    
    public ScanProgressOptions getScanProgressOptions()
    {
        // Throws NullPointerException if the group under 673 was removed from the children map.
        ChildGroup childGroup = children.get( 673 );
    	// Only index 0 is read; an empty group yields null, which validate treats as a missing
    	// child.
    	if ( childGroup.size() > 0 )
    		return (ScanProgressOptions)childGroup.get( 0 );
    	
    	return null;
    }

    public void setScanProgressOptions( ScanProgressOptions value )
    {
        if ( isReadonly() )
            throw new Error( "The schema object is got by readonly, can't be changed!" );
            
        // Null removes the current child if there is one and otherwise does nothing.
        if ( value == null )
        {
            ScanProgressOptions obj = getScanProgressOptions();
            if ( obj != null )
                removeChild( obj );

        }
        else
        {
            // A non-null child is handed to the inherited setChild, which decides how it lands in
            // the 673 group.
            setChild( value );
        }
    }

	public int getObjectType() 
	{
		// The object type code 672 is separate from the child group key 673.
		return 672;
	}

	public void validate() throws ValidationException 
	{
        // The child is the only required part; all six flags may be null and still pass.
        if ( getScanProgressOptions() == null )
            throw new ValidationException( "AvScanSettings/ScanProgressOptions: attribute is required!" );
	}

    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        // Obsolete items are kept in their own list, not in the children map, and mark this object
        // as not clean.
        if ( sonObject instanceof ObsoleteItem )
        {
            addObsoleteItem( (ObsoleteItem)sonObject );
            setClean( false );
            
            return;
        }

        // Son objects of any other type fall through and are silently ignored.
        if ( sonObject instanceof ScanProgressOptions )
        {
            try 
            {
                setScanProgressOptions( (ScanProgressOptions)sonObject );
                setClean( false );
                
                return;
            }
            catch ( RuntimeException e )
            {
                // Runtime and checked exceptions are wrapped alike; the Error thrown by a readonly
                // setter is neither and passes through unwrapped.
                throw new SAXException( e );
            }
            catch ( Exception e )
            {
                throw new SAXException( e );
            }
        }
    }

	/**
	 * Text content between the tags is ignored for this element.
	 */
	public void putTextContent(String tContent) throws SAXException
	{
	}

	public void initByAttributes(Attributes attris) throws SAXException 
	{
        try
        {
			// DelayScanWhenRunningOnBatteries
			String value = attris.getValue( "DelayScanWhenRunningOnBatteries" );
			// Only "1" gives TRUE; any other present value, such as "true" or "0", gives FALSE,
			// and an absent attribute leaves the field as it was. Fields are assigned directly, so
			// no readonly check or dirty marking happens here.
			if ( value != null )
				delayScanWhenRunningOnBatteries = "1".equals( value )?Boolean.TRUE: Boolean.FALSE;

			// AllowScanWithoutLogin
			value = attris.getValue( "AllowScanWithoutLogin" );
			if ( value != null )
				allowScanWithoutLogin = "1".equals( value )?Boolean.TRUE: Boolean.FALSE;

			// NotificationWhenLoggedOff
			value = attris.getValue( "NotificationWhenLoggedOff" );
			if ( value != null )
				notificationWhenLoggedOff = "1".equals( value )?Boolean.TRUE: Boolean.FALSE;

			// RunStartupScanOnLogin
			value = attris.getValue( "RunStartupScanOnLogin" );
			if ( value != null )
                runStartupScanOnLogin = "1".equals( value )?Boolean.TRUE: Boolean.FALSE;

			// AllowUserModifyStartupScans
			value = attris.getValue( "AllowUserModifyStartupScans" );
			if ( value != null )
				allowUserModifyStartupScans = "1".equals( value )?Boolean.TRUE: Boolean.FALSE;

			// RunQuickScanOnNewDefs
			value = attris.getValue( "RunQuickScanOnNewDefs" );
			if ( value != null )
				runQuickScanOnNewDefs = "1".equals( value )?Boolean.TRUE: Boolean.FALSE;
        
            
			// The remaining attributes go to the inherited readElement after the six flags are
			// read.
			readElement( attris );
        }
        catch ( RuntimeException e )
        {
            throw new SAXException( e );
        }
        catch ( Exception e )
        {
            throw new SAXException( e );
        }
	}
    
    public void setReadonly()
    {
        // The parent state is frozen first, then the child and each obsolete item, so later setter
        // calls on any of them throw.
        super.setReadonly();
        
        if ( getScanProgressOptions() != null )
            getScanProgressOptions().setReadonly();

        for ( int i = 0; i < getObsoleteItemCount(); i++ )
        {
            ObsoleteItem o = getObsoleteItem( i );
            o.setReadonly();
        }
    }
	
	public void checkIntegrity() throws SAXException
	{
        try
        {
            // fails if the ScanProgressOptions child group is missing
            ChildGroup childGroup = children.get( 673 );
            // The result is discarded; the call exists only to raise an exception when the group
            // is null.
            childGroup.size();
        }
        catch ( Throwable t )
        {
            // Any Throwable, including an Error, becomes a SAXException with a fixed message, and
            // the cause is dropped.
            throw new SAXException( "AvScanSettings: can't import element == " + "ScanProgressOptions!" );
			
        }
	}

    public void importFromElement(Element element) throws ValidationException 
    {
        // The node name must match exactly and case-sensitively before anything is read.
        if ( !"AvScanSettings".equals( element.getNodeName() ) )
            throw new ValidationException( "AvScanSettings: can't import element(" + element.getNodeName() + ")!" );
        
		// DelayScanWhenRunningOnBatteries
		String value = XMLHelper.getAttribute( element, "DelayScanWhenRunningOnBatteries" );
		if ( value != null )
			delayScanWhenRunningOnBatteries = "1".equals( value )?Boolean.TRUE: Boolean.FALSE;

		// AllowScanWithoutLogin
		value = XMLHelper.getAttribute( element, "AllowScanWithoutLogin" );
		if ( value != null )
			allowScanWithoutLogin = "1".equals( value )?Boolean.TRUE: Boolean.FALSE;

		// NotificationWhenLoggedOff
		value = XMLHelper.getAttribute( element, "NotificationWhenLoggedOff" );
		if ( value != null )
			notificationWhenLoggedOff = "1".equals( value )?Boolean.TRUE: Boolean.FALSE;

		// RunStartupScanOnLogin
		value = XMLHelper.getAttribute( element, "RunStartupScanOnLogin" );
		if ( value != null )
			runStartupScanOnLogin = "1".equals( value )?Boolean.TRUE: Boolean.FALSE;

		// AllowUserModifyStartupScans
		value = XMLHelper.getAttribute( element, "AllowUserModifyStartupScans" );
		if ( value != null )
			allowUserModifyStartupScans = "1".equals( value )?Boolean.TRUE: Boolean.FALSE;

		// RunQuickScanOnNewDefs
		value = XMLHelper.getAttribute( element, "RunQuickScanOnNewDefs" );
		if ( value != null )
			runQuickScanOnNewDefs = "1".equals( value )?Boolean.TRUE: Boolean.FALSE;

		// ScanProgressOptions
		ArrayList<Element> v = XMLHelper.getChildElementByName( element, "ScanProgressOptions" );
		// Exactly one child element is accepted; zero or two both throw, but flags assigned above
		// stay changed. The child is fully imported before it is attached, so a failing child
		// import leaves the current child in place.
		if ( v.size() == 1 )		{
			ScanProgressOptions scanProgressOptionsObj = new ScanProgressOptions();
			scanProgressOptionsObj.importFromElement( v.get( 0 ) );
			
			// Throws Error instead of ValidationException if this object is readonly.
			setScanProgressOptions( scanProgressOptionsObj );
		}
		else
			throw new ValidationException( "AvScanSettings/ScanProgressOptions: element is require!" );
		
		
        // ObsoleteItem
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName( element, "ObsoleteItem" );
        for ( int i = 0; i < obsoleteItems.size(); i++ )
        {
            Element e = obsoleteItems.get( i );
            
            String deletedI = XMLHelper.getAttribute( e, "DeletedI" );
            // DeletedI is mandatory; an item without it aborts the import after earlier items were
            // already added.
            if ( deletedI == null )
                throw new ValidationException( "AvScanSettings/ObsoleteItem/DeletedI: element is require!" );
            
            ObsoleteItem obItem = new ObsoleteItem( deletedI );
            String deletedT = XMLHelper.getAttribute( e, "DeletedT" );
            if ( deletedT != null )
            {
                try
                {
                    // A value such as "12x" or one beyond the long range makes parseLong throw,
                    // which is reported as a ValidationException carrying the parser message.
                    obItem.setDeletedT( Long.parseLong( deletedT ) );
                }
                catch ( Exception ex )
                {
                    throw new ValidationException( "AvScanSettings/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage() );
                }
            }
            
            addObsoleteItem( obItem );
        }

        // readElement runs after all attributes and children are imported, and the object is then
        // marked not clean.
        readElement( element ); 
        setClean( false );    
    }

	public Element exportToElement(Document doc) throws ValidationException 
	{
		// Validation comes first, so a missing child throws before any element is created.
		validate();
        Element element = doc.createElement( "AvScanSettings" );
        
        // DelayScanWhenRunningOnBatteries
        if ( delayScanWhenRunningOnBatteries != null )
            element.setAttribute( "DelayScanWhenRunningOnBatteries", delayScanWhenRunningOnBatteries.booleanValue() ?"1" :"0" );
        // AllowScanWithoutLogin
        if ( allowScanWithoutLogin != null )
            element.setAttribute( "AllowScanWithoutLogin", allowScanWithoutLogin.booleanValue() ?"1" :"0" );
        // NotificationWhenLoggedOff
        if ( notificationWhenLoggedOff != null )
            element.setAttribute( "NotificationWhenLoggedOff", notificationWhenLoggedOff.booleanValue() ?"1" :"0" );
        // RunStartupScanOnLogin
        if ( runStartupScanOnLogin != null )
            element.setAttribute( "RunStartupScanOnLogin", runStartupScanOnLogin.booleanValue() ?"1" :"0" );
        // AllowUserModifyStartupScans
        if ( allowUserModifyStartupScans != null )
            element.setAttribute( "AllowUserModifyStartupScans", allowUserModifyStartupScans.booleanValue() ?"1" :"0" );
        // RunQuickScanOnNewDefs
        if ( runQuickScanOnNewDefs != null )
            element.setAttribute( "RunQuickScanOnNewDefs", runQuickScanOnNewDefs.booleanValue() ?"1" :"0" );
		
        // 组合子元素
        Vector<?> v = getChildren();
        // Children are exported in the order getChildren returns them; each must implement
        // Transportable or the cast fails.
        for ( int i = 0; i < v.size(); i++ )
        {
            Transportable t = (Transportable)v.get( i );
            element.appendChild( t.exportToElement( doc ) );
        }

        for ( int i = 0; i < getObsoleteItemCount(); i++ )
        {
            ObsoleteItem o = getObsoleteItem( i );
            
            Element e = doc.createElement( "ObsoleteItem" );
            e.setAttribute( "DeletedI", o.getDeletedI() );
            // -1 marks an item with no DeletedT, and the attribute is then left out.
            if ( o.getDeletedT() != -1 )
                e.setAttribute( "DeletedT", String.valueOf( o.getDeletedT() ) );
            
            element.appendChild( e );
        }

		// updateElement runs last, after all attributes and child elements are in place.
		updateElement( element );

		return element;
	}
    
    public void doSerialize( OutputStream os_for_xml_generating ) throws ValidationException
    {
        // Streams without the Metadata element.
        doSerialize( os_for_xml_generating,  false );
    }
    
    public void doSerialize( OutputStream os_for_xml_generating, boolean appendMetadata ) throws ValidationException
    {
        try
        {
        validate();

        // Each attribute is appended with a trailing space; the trim before writing removes the
        // last one.
        StringBuffer strAttrs = new StringBuffer( "<AvScanSettings ");

        
        // DelayScanWhenRunningOnBatteries
        if ( delayScanWhenRunningOnBatteries != null )
            strAttrs.append( "DelayScanWhenRunningOnBatteries" ).append( "=" ).append( delayScanWhenRunningOnBatteries.booleanValue() ?"\"1\" " : "\"0\" ");
        // AllowScanWithoutLogin
        if ( allowScanWithoutLogin != null )
            strAttrs.append( "AllowScanWithoutLogin" ).append( "=" ).append( allowScanWithoutLogin.booleanValue() ?"\"1\" " : "\"0\" ");
        // NotificationWhenLoggedOff
        if ( notificationWhenLoggedOff != null )
            strAttrs.append( "NotificationWhenLoggedOff" ).append( "=" ).append( notificationWhenLoggedOff.booleanValue() ?"\"1\" " : "\"0\" ");
        // RunStartupScanOnLogin
        if ( runStartupScanOnLogin != null )
            strAttrs.append( "RunStartupScanOnLogin" ).append( "=" ).append( runStartupScanOnLogin.booleanValue() ?"\"1\" " : "\"0\" ");
        // AllowUserModifyStartupScans
        if ( allowUserModifyStartupScans != null )
            strAttrs.append( "AllowUserModifyStartupScans" ).append( "=" ).append( allowUserModifyStartupScans.booleanValue() ?"\"1\" " : "\"0\" ");
        // RunQuickScanOnNewDefs
        if ( runQuickScanOnNewDefs != null )
           	strAttrs.append( "RunQuickScanOnNewDefs" ).append( "=" ).append( runQuickScanOnNewDefs.booleanValue() ?"\"1\" " : "\"0\" ");
            

        if ( nameSpace != null && nameSpace.trim().length() > 0 )
            strAttrs.append( "NameSpace" ).append( "=\"" ).append( nameSpace ).append( "\" ");

        // These four attributes are written on every call, whatever the flags hold.
        strAttrs.append( "_i" ).append( "=\"" ).append( getI() ).append( "\" " );
        strAttrs.append( "_t" ).append( "=\"" ).append( getT() ).append( "\" " );
        strAttrs.append( "_d" ).append( "=\"" ).append( getD() ).append( "\" " );
        strAttrs.append( "_v" ).append( "=\"" ).append( getV() ).append( "\" " );
            
        // The start tag is written still open; whether it ends with ">" or "/>" is decided below.
        os_for_xml_generating.write( strAttrs.toString().trim().getBytes( "UTF-8" ));
        
        boolean closed = false;
        Vector<?> v = getChildren();
        int cNum = v.size();
        int oNum = getObsoleteItemCount();
        // The tag is closed with ">" only when there are children or obsolete items to nest inside
        // it.
        if ( cNum > 0 || oNum > 0  )
        {
            os_for_xml_generating.write( '>' );
            
            closed = true;

    		// 融合子元素
            for ( int i = 0; i < v.size(); i++ )
            {            
                Transportable t = (Transportable)v.get( i );
            	t.doSerialize( os_for_xml_generating );
            }

            // write obsolete items
            for ( int i = 0; i < getObsoleteItemCount(); i++ )
            {
                ObsoleteItem o = getObsoleteItem( i );
                o.doSerialize( os_for_xml_generating );
            }
        }

 
        // 追加metadata属性
        if ( appendMetadata )
        {
            MetadataAttributes metadata = getMetadataAttributes();
            if ( metadata != null )
            {
                // Metadata alone can also force the start tag closed, since it is written as a
                // nested element.
                if ( !closed )
                {
                    os_for_xml_generating.write( '>' );
                    closed = true;
                }
                
                StringBuffer metaStr = new StringBuffer( "<" );
                metaStr.append( "Metadata" );
                // The attribute name is emitted as "ChechSum"; Owner is written only when
                // non-null.
                metaStr.append( " " ).append( "ChechSum" ).append( "=\"" ).append( metadata.getChecksum() ).append( "\"" );
                if ( metadata.getOwner() != null )
                    metaStr.append( " " ).append( "Owner" ).append( "=\"" ).append( metadata.getOwner() ).append( "\"" );

                metaStr.append( "/>" );
                os_for_xml_generating.write( metaStr.toString().getBytes( "UTF-8" ) );
            }
        }
        
        
        // With no children, no obsolete items and no metadata, for example, the output ends as a
        // self-closing tag such as <AvScanSettings NameSpace="schema" _i="..." _t="..." _d="..."
        // _v="..."/>; otherwise an explicit end tag is written.
        if ( !closed )
            os_for_xml_generating.write( "/>".getBytes( "UTF-8" ) );
        else
        {
            String str_for_element_end = new StringBuffer( "</" ).append( "AvScanSettings" ).append( ">" ).toString() ;
            os_for_xml_generating.write( str_for_element_end.getBytes( "UTF-8" ) );
        }
        }
        catch ( IOException e )
        {
            // An IOException is turned into a ValidationException that keeps only the message, so
            // the original stack trace is lost.
            throw new ValidationException( e.getMessage() );
        }
    }
}
