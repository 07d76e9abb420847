/*
 * Models a configuration node with an optional boolean Enable attribute, at most one
 * LuContentSourceInfo child, at most one LuDownloadSchedule child, at most one LuGeneralConfig
 * child, and a list of obsolete items. A SAX parser fills it through initByAttributes for the
 * attributes and placeSonObject for each completed child. A DOM element fills it through
 * importFromElement, which checks the element name and builds each child itself. exportToElement
 * turns it back into DOM, and doSerialize writes UTF-8 XML text directly to a stream. Each of the
 * four setters refuses changes once the object is read-only, and setReadonly propagates that state
 * to the present children and every obsolete item.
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

public class LinuxLuPolicy extends ConfigObject
{
    private static final long serialVersionUID = 1L; 
    
     /**
      * Delegates with needInit true, so init() runs before the three child groups are registered.
      */
     public LinuxLuPolicy()
    {
        this( true );
    }

    /**
     * The namespace and all three child groups are set up whatever needInit is. The getters call
     * size() on their group without a null check, so each group must be registered here.
     */
    public LinuxLuPolicy( boolean needInit )
    {
        this.nameSpace = "schema";
        if( needInit )
        {
            init();
        }
        // optional single children, keyed by their object type
        children.put( 706, new ChildGroup( 0, 1 ) );
        children.put( 721, new ChildGroup( 0, 1 ) );
        children.put( 726, new ChildGroup( 0, 1 ) );

    }
    
    @Override
    public String getObjectTypeName()
    {
        return "LinuxLuPolicy";
    }

    // ----------------- for things inside
    private Boolean enable; //  Attribute,type: boolean, (0|1)
    /**
     * Default reported when the attribute is absent. It is never stored in enable, so getOptEnable
     * returns null until a value is read or set.
     */
    public Boolean getDefEnable(){ return true; }
    public Boolean getOptEnable()
    {
        return this.enable;
    }    
    /**
     * Throws java.lang.Error, not an exception, on a read-only object. Otherwise the object is
     * marked dirty and the value replaced. Null unsets the attribute, so exports omit it.
     */
    public void setOptEnable( Boolean enable )
    {
        if( isReadonly() )
        {
            throw new Error( "The schema object is got by readonly, can't be changed!" ); 
        }
        setDirty();
        this.enable = enable;
    }
    
    /**
     * Returns slot 0 of the group registered under 706, or null when that group is empty.
     */
    public LuContentSourceInfo getOptLuContentSourceInfo()
    {
        ChildGroup childGroup = children.get( 706 );

        if( childGroup.size() > 0 )
        {
            return (LuContentSourceInfo) childGroup.get( 0 );
        }
        else
        {
            return null;
        }
    }
    /**
     * Null detaches the present child if there is one; with no child present, null changes
     * nothing. A non-null argument is handed to setChild. A read-only object throws Error before
     * either branch.
     */
    public void setOptLuContentSourceInfo( LuContentSourceInfo opLuContentSourceInfo )
    {
        if( isReadonly() )
        {
            throw new Error( "The schema object is got by readonly, can't be changed!" ); 
        }
    	
    	if( null == opLuContentSourceInfo )
    	{
    		LuContentSourceInfo obj = getOptLuContentSourceInfo();
    		if( obj != null )
    		{
    			removeChild( obj );
    		}
    	}
    	else
    	{
    		setChild( opLuContentSourceInfo );
    	}
    }
    
    /**
     * Same lookup against the group registered under 721.
     */
    public LuDownloadSchedule getOptLuDownloadSchedule()
    {
        ChildGroup childGroup = children.get( 721 );

        if( childGroup.size() > 0 )
        {
            return (LuDownloadSchedule) childGroup.get( 0 );
        }
        else
        {
            return null;
        }
    }
    /**
     * Same pattern as setOptLuContentSourceInfo: Error when read-only, null detaches any current
     * child, and non-null goes to setChild.
     */
    public void setOptLuDownloadSchedule( LuDownloadSchedule opLuDownloadSchedule )
    {
        if( isReadonly() )
        {
            throw new Error( "The schema object is got by readonly, can't be changed!" ); 
        }
    	
    	if( null == opLuDownloadSchedule )
    	{
    		LuDownloadSchedule obj = getOptLuDownloadSchedule();
    		if( obj != null )
    		{
    			removeChild( obj );
    		}
    	}
    	else
    	{
    		setChild( opLuDownloadSchedule );
    	}
    }
    
    /**
     * Same lookup against the group registered under 726; null means no general config is
     * attached.
     */
    public LuGeneralConfig getOptLuGeneralConfig()
    {
        ChildGroup childGroup = children.get( 726 );

        if( childGroup.size() > 0 )
        {
            return (LuGeneralConfig) childGroup.get( 0 );
        }
        else
        {
            return null;
        }
    }
    /**
     * Same pattern again: Error when read-only, null detaches, non-null goes to setChild.
     */
    public void setOptLuGeneralConfig( LuGeneralConfig opLuGeneralConfig )
    {
        if( isReadonly() )
        {
            throw new Error( "The schema object is got by readonly, can't be changed!" ); 
        }
    	
    	if( null == opLuGeneralConfig )
    	{
    		LuGeneralConfig obj = getOptLuGeneralConfig();
    		if( obj != null )
    		{
    			removeChild( obj );
    		}
    	}
    	else
    	{
    		setChild( opLuGeneralConfig );
    	}
    }
    
    public int getObjectType()
    {
    	return 705;
    }

    // ----------------- end things inside

    ////////////// validate
    @Override
    public void validate() throws ValidationException
    {
    }

    ////////////// placeSonObject()
    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        // Each object completed by the SAX parser lands here. An obsolete item is appended. The
        // three known child types each go to their setter, and the object is then marked unclean.
        // An object of any other type passes every check and is ignored without error.
        if( sonObject instanceof ObsoleteItem )
        {
            addObsoleteItem( (ObsoleteItem) sonObject );
            setClean( false );
            return;
        }        		
    	
    	if( sonObject instanceof LuContentSourceInfo )
        {
            try
            {
                // The read-only Error is not an Exception, so neither catch clause wraps it and it
                // propagates as is. Only exceptions become SAXException.
                setOptLuContentSourceInfo( (LuContentSourceInfo) sonObject );
                setClean( false );
                return;
            }
            catch( RuntimeException ex )
            {
                throw new SAXException( ex );
            }
            catch( Exception ex )
            {
                throw new SAXException( ex );
            }
        }
    	
    	if( sonObject instanceof LuDownloadSchedule )
        {
            try
            {
                setOptLuDownloadSchedule( (LuDownloadSchedule) sonObject );
                setClean( false );
                return;
            }
            catch( RuntimeException ex )
            {
                throw new SAXException( ex );
            }
            catch( Exception ex )
            {
                throw new SAXException( ex );
            }
        }
    	
    	if( sonObject instanceof LuGeneralConfig )
        {
            try
            {
                setOptLuGeneralConfig( (LuGeneralConfig) sonObject );
                setClean( false );
                return;
            }
            catch( RuntimeException ex )
            {
                throw new SAXException( ex );
            }
            catch( Exception ex )
            {
                throw new SAXException( ex );
            }
        }
    }

    @Override
    public void putTextContent( String tContent ) throws SAXException
    {

    }

    ////////////// initByAttributes()
    @Override
    public void initByAttributes( Attributes attris ) throws SAXException
    {
    	try
        {
            String valueStr = null;
            // Enable becomes true only for the exact text "1". Values such as "0", "yes" or "true"
            // all become false, and a missing attribute leaves the field unchanged.
            valueStr = attris.getValue( "Enable" );  // Enable 
            if( valueStr != null )
            {
                this.enable = "1".equals( valueStr )?true:false;
            }
            //--------------------------------//
            // read all attributes to element - clean, dirty or thereafter
            readElement( attris );
            //--------------------------------//
        }
        catch( RuntimeException ex )
        {
            throw new SAXException( ex );
        }
        catch( Exception ex )
        {
            throw new SAXException( ex );
        }
    }

    // propagate the read-only state to children and obsolete items
    @Override
    public void setReadonly()
    {
        // Marks this object first. Each child is then marked only if its getter returns non-null,
        // and every obsolete item is marked after that.
        super.setReadonly();
        
        if( this.getOptLuContentSourceInfo() != null )
        {
        	this.getOptLuContentSourceInfo().setReadonly();
        }            	   
        if( this.getOptLuDownloadSchedule() != null )
        {
        	this.getOptLuDownloadSchedule().setReadonly();
        }            	   
        if( this.getOptLuGeneralConfig() != null )
        {
        	this.getOptLuGeneralConfig().setReadonly();
        }
        
        for( int i = 0 ; i < this.getObsoleteItemCount() ; ++i )
        {
            ObsoleteItem o = this.getObsoleteItem( i );
            o.setReadonly();
        } 
    }

    @Override
    public void checkIntegrity() throws SAXException
    {
    }

    ////////////// importFromElement()
    @Override
    public void importFromElement( Element element ) throws ValidationException
    {
        //--------------------------------//
        if( !"LinuxLuPolicy".equals( element.getNodeName() ) )
        {
            // Rejects an element with any other node name, for example LinuxHiRequirementSystem,
            // before reading anything.
            throw new ValidationException( "LinuxLuPolicy: can't import element(" + element.getNodeName() + ")!" );
        }
        //--------------------------------//      
        String valueStr = XMLHelper.getAttribute( element, "Enable" );  // Attribute,type: boolean, (0|1)
        if( valueStr != null )
        {
            // Same rule as the SAX path: "1" means true, any other text false, and absence keeps
            // the current value.
            this.enable = "1".equals( valueStr )?true:false;
        }
        //--------------------------------//
    	ArrayList<Element> v = XMLHelper.getChildElementByName( element, "LuContentSourceInfo" );
        // Only the first element with each child name counts, and extra ones are ignored. Each
        // child is imported on its own before being attached. If a later child fails, the earlier
        // ones stay attached and Enable stays updated.
        if( v.size() > 0 )
        {
        	LuContentSourceInfo luContentSourceInfoObj = new LuContentSourceInfo();
        	luContentSourceInfoObj.importFromElement( v.get( 0 ) );                                                                                                   
            this.setOptLuContentSourceInfo( luContentSourceInfoObj );
        }	
    	v = XMLHelper.getChildElementByName( element, "LuDownloadSchedule" );
        if( v.size() > 0 )
        {
        	LuDownloadSchedule luDownloadScheduleObj = new LuDownloadSchedule();
        	luDownloadScheduleObj.importFromElement( v.get( 0 ) );                                                                                                   
            this.setOptLuDownloadSchedule( luDownloadScheduleObj );
        }	
    	v = XMLHelper.getChildElementByName( element, "LuGeneralConfig" );
        if( v.size() > 0 )
        {
        	LuGeneralConfig luGeneralConfigObj = new LuGeneralConfig();
        	luGeneralConfigObj.importFromElement( v.get( 0 ) );                                                                                                   
            this.setOptLuGeneralConfig( luGeneralConfigObj );
        }
    	//--------------------------------//
        // import obsolete items
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName( element, "ObsoleteItem" );
        for( int i = 0 ; i < obsoleteItems.size() ; ++i )
        {
            Element e = obsoleteItems.get( i );
            // DeletedI is required and its absence aborts the import. DeletedT is optional but
            // must parse as a long: "7" gives 7, while "x7" turns the NumberFormatException into a
            // ValidationException carrying its message.
            String deletedI = XMLHelper.getAttribute( e, "DeletedI" );
            if( deletedI == null )
            {
                throw new ValidationException( "LinuxLuPolicy/ObsoleteItem/DeletedI: element is require!" );
            }
            ObsoleteItem obItem = new ObsoleteItem( deletedI );
            String deletedT = XMLHelper.getAttribute( e, "DeletedT" );
            if( deletedT != null )
            {
                try
                {
                    obItem.setDeletedT( Long.parseLong( deletedT ) );
                }
                catch( Exception ex )
                {
                    throw new ValidationException( "LinuxLuPolicy/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage() );
                }
            }
            // Items already added before a later bad item remain on this object when the exception
            // is thrown.
            addObsoleteItem( obItem );
        }//for
        //--------------------------------//
        // read all attributes to element - clean, dirty or thereafter
        readElement( element );
        //==========================================
        this.setClean( false );
    }


    ////////////// exportToElement()
    @Override
    public Element exportToElement( Document doc ) throws ValidationException
    {
        // validate() has an empty body here, so this call cannot reject the export.
        validate(); // validate before exporting
        //--------------------------------//
        Element element = doc.createElement( "LinuxLuPolicy" );
        if( this.enable != null ) // Attribute,type: boolean, (0|1)
        {
            // Only a non-null Enable is written, as "1" for true and "0" for false, so unset and
            // false stay distinguishable after a round trip.
            element.setAttribute( "Enable", ( this.enable == true?"1":"0" ) ); 
        }
        //--------------------------------//

        // export children
        Vector v = getChildren();
        // Children are exported in the order getChildren supplies them, and each child builds its
        // own element through Transportable.
        for( int i = 0 ; i < v.size() ; ++i )
        {
            Transportable t = ( Transportable ) ( v.get( i ) );
            element.appendChild( t.exportToElement( doc ) );
        }       
        //--------------------------------//
        // export obsolete items
        for( int i = 0 ; i < this.getObsoleteItemCount() ; ++i )
        {
            ObsoleteItem o = this.getObsoleteItem( i );
            Element e = doc.createElement( "ObsoleteItem" );
            e.setAttribute( "DeletedI", o.getDeletedI() );
            // An item whose DeletedT is -1 is written with only DeletedI.
            if( o.getDeletedT() != -1L )
            {
                e.setAttribute( "DeletedT", String.valueOf( o.getDeletedT() ) );
            }
            element.appendChild( e );
        }//for
        //--------------------------------//
        // write updated attributes of old element - dirty or thereafter
        updateElement( element );
        //==========================================
        return element;
    }


    // serialize
    public void doSerialize( OutputStream os_for_xml_generating ) throws ValidationException
    {
        // Delegates with appendMetadata false, so no Metadata element is produced.
        doSerialize( os_for_xml_generating, false );
    }

    /**
     * Streams the element as UTF-8 text. The start tag is left open and closed in one of two ways.
     * If children, obsolete items or requested metadata follow, it gets '>' and later an end tag;
     * if not, it closes itself with "/>".
     */
    public void doSerialize( OutputStream os_for_xml_generating, boolean appendMetadata ) throws ValidationException
    {
        try
        {
            validate();
            //--------------------------------//
            // output begin part
            StringBuffer strAttrs = new StringBuffer( "<LinuxLuPolicy " );
            if( this.enable != null )
            {
                strAttrs.append( "Enable=" ).append( this.enable == true?"\"1\" ":"\"0\" " ); // Attribute,type: boolean, (0|1)
            }
            if( nameSpace != null && nameSpace.trim().length() > 0 )
            {
                strAttrs.append( "NameSpace=\"" ).append( nameSpace ).append( "\" " );
            }
            // The four base-class attributes are always written, even when Enable and the
            // namespace are absent.
            strAttrs.append( "_i=\"" ).append( getI())  .append("\" ");
            strAttrs.append( "_t=\"" ).append( getT()) .append("\" ");
            strAttrs.append( "_d=\"" ).append( getD()) .append("\" ");
            strAttrs.append( "_v=\"" ).append( getV()) .append("\" ");
            // trim() removes the trailing space, so whatever closes the tag follows the last quote
            // directly. With Enable false the text starts <LinuxLuPolicy Enable="0"
            // NameSpace="schema" _i=".
            os_for_xml_generating.write( strAttrs.toString().trim().getBytes( "UTF-8" ) );
            //--------------------------------//
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            if( cNum > 0 || oNum > 0 )  // have sub objects or obsolete items
            {
                // write(int) sends the single byte for '>'.
                os_for_xml_generating.write (('>'));
                closed = true;
            }
            //--------------------------------//
            // output children
            for( int i = 0 ; i < v.size() ; ++i )
            {
                Transportable t = ( Transportable ) ( v.get( i ) );
                t.doSerialize( os_for_xml_generating );
            }
            //--------------------------------//
            // output obsolete items
            for( int i = 0 ; i < this.getObsoleteItemCount() ; ++i )
            {
                ObsoleteItem o = this.getObsoleteItem( i );
                o.doSerialize( os_for_xml_generating );
            }//for
            //--------------------------------//
            // output metadata
            if( appendMetadata )
            {
                MetadataAttributes metadata = getMetadataAttributes();
                if( metadata != null )
                {
                    // When only metadata follows, the tag is still open at this point, so '>' is
                    // written here to keep the output well formed.
                    if( !closed )
                    {
                        os_for_xml_generating.write (('>'));
                        closed = true;
                    }//if
                    StringBuffer metaStr = new StringBuffer( "<Metadata ChechSum=\"" );
                    metaStr.append( metadata.getChecksum() ).append( "\"" );
                    if( metadata.getOwner() != null )
                    {
                        metaStr.append( " Owner=\"" ).append( metadata.getOwner() ).append( "\"" );
                    }
                    metaStr.append( "/>" );
                    os_for_xml_generating.write( metaStr.toString().getBytes( "UTF-8" ) );
                }//if
            }//if
            
            // Example: with zero children, zero obsolete items and no metadata, closed stays false
            // and the tag self-closes. With one child, closed is true and </LinuxLuPolicy> is
            // written.
            if( !closed )
            {
                os_for_xml_generating.write ("/>".getBytes( "UTF-8" ));
            }
            else
            {
                os_for_xml_generating.write( "</LinuxLuPolicy>".getBytes( "UTF-8" ) );
            }
        }//try
        catch( IOException e )
        {
            // The IOException is reduced to its message; no cause is attached to the
            // ValidationException.
            throw new ValidationException( e.getMessage() );
        }
    }

}
