/*
 * Models a configuration node with an optional boolean Enable attribute, at most one
 * EnforcedHiRequirementArray child, at most one BaselineHiRequirementArray child, and a list of
 * obsolete items. Data enters in one of two ways. During SAX parsing, initByAttributes reads the
 * attributes and placeSonObject attaches each finished child. From a DOM element,
 * importFromElement does both jobs. It leaves either as a DOM element through exportToElement or
 * as UTF-8 XML text written straight to a stream through doSerialize. All three setters check the
 * read-only flag first, and setReadonly passes that flag on to whichever children and obsolete
 * items are present.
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

public class LinuxHiRequirementSystem extends ConfigObject
{
    private static final long serialVersionUID = 1L; 
    
     /**
      * Delegates with needInit true, so init() runs before the two child groups are registered.
      */
     public LinuxHiRequirementSystem()
    {
        this( true );
    }

    /**
     * With needInit false, init() is skipped, but the namespace is still set and both child groups
     * are still registered. The getters below depend on that, because they call size() on the
     * group with no null check.
     */
    public LinuxHiRequirementSystem( boolean needInit )
    {
        this.nameSpace = "schema";
        if( needInit )
        {
            init();
        }
        // optional single children, keyed by their object type
        children.put( 387, new ChildGroup( 0, 1 ) );
        children.put( 405, new ChildGroup( 0, 1 ) );

    }
    
    @Override
    public String getObjectTypeName()
    {
        return "LinuxHiRequirementSystem";
    }

    // ----------------- for things inside
    private Boolean enable; //  Attribute,type: boolean, (0|1)
    /**
     * Default reported when the attribute is absent. It is never copied into enable, so
     * getOptEnable still returns null and both export paths leave Enable out.
     */
    public Boolean getDefEnable(){ return true; }
    public Boolean getOptEnable()
    {
        return this.enable;
    }    
    /**
     * A read-only object gets java.lang.Error, not an exception. Otherwise the object is marked
     * dirty before the value changes. Passing null makes the attribute unset again, so it is
     * omitted on export.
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
     * Reads slot 0 of the group registered under 387 in the constructor. An empty group yields
     * null, which the setter and setReadonly both treat as no child.
     */
    public EnforcedHiRequirementArray getOptEnforcedHiRequirementArray()
    {
        ChildGroup childGroup = children.get( 387 );

        if( childGroup.size() > 0 )
        {
            return (EnforcedHiRequirementArray) childGroup.get( 0 );
        }
        else
        {
            return null;
        }
    }
    /**
     * Null detaches the current child only if there is one, so clearing an empty slot does
     * nothing. A non-null value is handed to setChild. A read-only object throws Error before
     * either branch runs.
     */
    public void setOptEnforcedHiRequirementArray( EnforcedHiRequirementArray opEnforcedHiRequreArray )
    {
        if( isReadonly() )
        {
            throw new Error( "The schema object is got by readonly, can't be changed!" ); 
        }
    	
    	if( null == opEnforcedHiRequreArray )
    	{
    		EnforcedHiRequirementArray obj = getOptEnforcedHiRequirementArray();
    		if( obj != null )
    		{
    			removeChild( obj );
    		}
    	}
    	else
    	{
    		setChild( opEnforcedHiRequreArray );
    	}
    }
    
    /**
     * Same lookup as the enforced array, against the group registered under 405.
     */
    public BaselineHiRequirementArray getOptBaselineHiRequirementArray()
    {
        ChildGroup childGroup = children.get( 405 );

        if( childGroup.size() > 0 )
        {
            return (BaselineHiRequirementArray) childGroup.get( 0 );
        }
        else
        {
            return null;
        }
    }
    /**
     * Mirrors setOptEnforcedHiRequirementArray. Null detaches any current child, non-null goes to
     * setChild, and a read-only object throws Error first.
     */
    public void setOptBaselineHiRequirementArray( BaselineHiRequirementArray opBaselineHiRequreArray )
    {
        if( isReadonly() )
        {
            throw new Error( "The schema object is got by readonly, can't be changed!" ); 
        }
    	
    	if( null == opBaselineHiRequreArray )
    	{
    		BaselineHiRequirementArray obj = getOptBaselineHiRequirementArray();
    		if( obj != null )
    		{
    			removeChild( obj );
    		}
    	}
    	else
    	{
    		setChild( opBaselineHiRequreArray );
    	}
    }
    
    public int getObjectType()
    {
    	return 797;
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
        // The SAX side calls this once per finished child object. Obsolete items are appended, the
        // two known child types go through their setters, and each accepted object marks this one
        // unclean. An object of any other type matches no branch and is dropped without error.
        if( sonObject instanceof ObsoleteItem )
        {
            addObsoleteItem( (ObsoleteItem) sonObject );
            setClean( false );
            return;
        }        		
    	
    	if( sonObject instanceof EnforcedHiRequirementArray )
        {
            try
            {
                // An Error from a read-only setter is caught by neither clause and reaches the
                // parser unwrapped. Only exceptions are turned into SAXException.
                setOptEnforcedHiRequirementArray( (EnforcedHiRequirementArray) sonObject );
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
    	
    	if( sonObject instanceof BaselineHiRequirementArray )
        {
            try
            {
                setOptBaselineHiRequirementArray( (BaselineHiRequirementArray) sonObject );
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
            // Only the exact string "1" gives true; "0", "true" or any other text gives false. A
            // missing attribute leaves the field as it was.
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
        // Marks this object first, then each child that the null checks find present, then every
        // obsolete item.
        super.setReadonly();
        
        if( this.getOptEnforcedHiRequirementArray() != null )
        {
        	this.getOptEnforcedHiRequirementArray().setReadonly();
        }            	   
        if( this.getOptBaselineHiRequirementArray() != null )
        {
        	this.getOptBaselineHiRequirementArray().setReadonly();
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
        if( !"LinuxHiRequirementSystem".equals( element.getNodeName() ) )
        {
            // Any element with another node name, for example LinuxLuPolicy, is rejected before a
            // field is touched.
            throw new ValidationException( "LinuxHiRequirementSystem: can't import element(" + element.getNodeName() + ")!" );
        }
        //--------------------------------//      
        String valueStr = XMLHelper.getAttribute( element, "Enable" );  // Attribute,type: boolean, (0|1)
        if( valueStr != null )
        {
            // Same rule as initByAttributes: only "1" yields true, and an absent attribute keeps
            // the current value.
            this.enable = "1".equals( valueStr )?true:false;
        }
        //--------------------------------//
    	ArrayList<Element> v = XMLHelper.getChildElementByName( element, "EnforcedHiRequirementArray" );
        // Only the first matching child element is used, and later ones are ignored. The child is
        // imported completely before it is attached. If its import throws, this object keeps the
        // Enable value already read but gets no new child.
        if( v.size() > 0 )
        {
        	EnforcedHiRequirementArray enforcedHiRequirementArrayObj = new EnforcedHiRequirementArray();
        	enforcedHiRequirementArrayObj.importFromElement( v.get( 0 ) );                                                                                                   
            this.setOptEnforcedHiRequirementArray( enforcedHiRequirementArrayObj );
        }	
    	v = XMLHelper.getChildElementByName( element, "BaselineHiRequirementArray" );
        if( v.size() > 0 )
        {
        	BaselineHiRequirementArray baselineHiRequirementArrayObj = new BaselineHiRequirementArray();
        	baselineHiRequirementArrayObj.importFromElement( v.get( 0 ) );                                                                                                   
            this.setOptBaselineHiRequirementArray( baselineHiRequirementArrayObj );
        }
    	//--------------------------------//
        // import obsolete items
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName( element, "ObsoleteItem" );
        for( int i = 0 ; i < obsoleteItems.size() ; ++i )
        {
            Element e = obsoleteItems.get( i );
            // DeletedI is mandatory. DeletedT is optional, but if present it must parse as a long:
            // "12" becomes 12, while "abc" turns the NumberFormatException into a
            // ValidationException that carries its message.
            String deletedI = XMLHelper.getAttribute( e, "DeletedI" );
            if( deletedI == null )
            {
                throw new ValidationException( "LinuxHiRequirementSystem/ObsoleteItem/DeletedI: element is require!" );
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
                    throw new ValidationException( "LinuxHiRequirementSystem/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage() );
                }
            }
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
        // validate() has an empty body in this class, so nothing is rejected at this point.
        validate(); // validate before exporting
        //--------------------------------//
        Element element = doc.createElement( "LinuxHiRequirementSystem" );
        // Enable is written as "1" or "0" only when the field is non-null, so an unset value stays
        // distinct from false after a round trip.
        if( this.enable != null ) // Attribute,type: boolean, (0|1)
        {
            element.setAttribute( "Enable", ( this.enable == true?"1":"0" ) ); 
        }
        //--------------------------------//

        // export children
        Vector v = getChildren();
        // Children appear in the order getChildren returns them, each one building its own element
        // through Transportable.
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
            // An item whose DeletedT is -1 is exported with DeletedI alone.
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
        // Shortcut with appendMetadata false, so no Metadata element is written.
        doSerialize( os_for_xml_generating, false );
    }

    /**
     * Writes the element as UTF-8 text. The start tag stays open until it is known whether content
     * follows. Children, obsolete items, or requested metadata cause a '>' and a closing end tag;
     * otherwise the tag closes itself with "/>".
     */
    public void doSerialize( OutputStream os_for_xml_generating, boolean appendMetadata ) throws ValidationException
    {
        try
        {
            validate();
            //--------------------------------//
            // output begin part
            StringBuffer strAttrs = new StringBuffer( "<LinuxHiRequirementSystem " );
            if( this.enable != null )
            {
                strAttrs.append( "Enable=" ).append( this.enable == true?"\"1\" ":"\"0\" " ); // Attribute,type: boolean, (0|1)
            }
            if( nameSpace != null && nameSpace.trim().length() > 0 )
            {
                strAttrs.append( "NameSpace=\"" ).append( nameSpace ).append( "\" " );
            }
            // These four base-class attributes are written every time, whether or not Enable is
            // set.
            strAttrs.append( "_i=\"" ).append( getI())  .append("\" ");
            strAttrs.append( "_t=\"" ).append( getT()) .append("\" ");
            strAttrs.append( "_d=\"" ).append( getD()) .append("\" ");
            strAttrs.append( "_v=\"" ).append( getV()) .append("\" ");
            // trim() drops the trailing space, so '>' or "/>" follows the last attribute directly.
            // With Enable true the output begins <LinuxHiRequirementSystem Enable="1"
            // NameSpace="schema" _i=".
            os_for_xml_generating.write( strAttrs.toString().trim().getBytes( "UTF-8" ) );
            //--------------------------------//
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            if( cNum > 0 || oNum > 0 )  // have sub objects or obsolete items
            {
                // write(int) emits the single byte for '>'.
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
                    // Metadata alone still needs an open tag, so one is opened here if no child or
                    // obsolete item already opened it.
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
            
            // Example: with no children, no obsolete items and no metadata, the result is a
            // self-closing tag. Any one of those three produces the explicit end tag instead.
            if( !closed )
            {
                os_for_xml_generating.write ("/>".getBytes( "UTF-8" ));
            }
            else
            {
                os_for_xml_generating.write( "</LinuxHiRequirementSystem>".getBytes( "UTF-8" ) );
            }
        }//try
        catch( IOException e )
        {
            // Only the IOException's message is passed on; its cause is not attached.
            throw new ValidationException( e.getMessage() );
        }
    }

}
