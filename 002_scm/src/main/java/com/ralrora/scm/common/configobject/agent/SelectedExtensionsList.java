/*
 * Holds a list of Item children together with a locked flag and an Integer apply mode (0 or 1,
 * written as "ADMIN" or "USER" in XML). It is filled by SAX callbacks (initByAttributes, then
 * placeSonObject for each parsed Item) or from a DOM element via importFromElement. It is written
 * out as a DOM element, or as UTF-8 text by doSerialize. Items live in a single group in the
 * inherited children map, and every item accessor looks that group up by the same key. The setters
 * and add methods refuse changes once isReadonly() is true, and setReadonly passes that state on
 * to each item.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class SelectedExtensionsList extends AbstractSchema
{
    public static final Integer ADMIN = Integer.valueOf(0);
    public static final Integer USER = Integer.valueOf(1);

    private static final long serialVersionUID = 1L;

    /**
     * A null field means the attribute is unset and is left out on export. getDeflocked and
     * getDefApplyMode only report constant defaults and are never applied to these fields.
     */
    private Boolean locked;
    private Integer applyMode;

    public SelectedExtensionsList()
    {
        nameSpace = "agent";
        // The single group that holds all Item children; every item accessor reads it by this key,
        // so the key must stay in step with theirs.
        children.put( Integer.valueOf(327828 ), new ChildGroup( 0, 2147483647 ) );
    }

    public String getObjectTypeName()
    {
        return "SelectedExtensionsList";
    }

    public Boolean getDeflocked()
    {
        return Boolean.FALSE;
    }

    public Boolean getOptlocked()
    {
        return locked;
    }

    public void setOptlocked( Boolean value )
    {
        if ( isReadonly() )
        {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }

        this.locked = value;
    }

    public Integer getDefApplyMode()
    {
        return ADMIN;
    }

    public Integer getOptApplyMode()
    {
        return applyMode;
    }

    /**
     * 0 maps to "ADMIN", 1 to "USER", and null to null. Any other code, which
     * setOptApplyMode(Integer) lets in unchecked, throws here and therefore also during export.
     */
    public String getOptApplyModeValue() throws ValidationException
    {
        if ( applyMode == null )
        {
            return null;
        }

        String s = null;

        switch ( applyMode.intValue() )
        {
            case 0: s = "ADMIN"; break;
            case 1: s = "USER"; break;
            default:
                throw new ValidationException( "SelectedExtensionsList/ApplyMode: invalid attribute value:" + applyMode.intValue() + "!" );
        }

        return s;
    }

    public void setOptApplyMode( Integer value )
    {
        if ( isReadonly() )
        {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }

        this.applyMode = value;
    }

    /**
     * Exact, case-sensitive match on "ADMIN" or "USER"; null clears the field.
     */
    public void setOptApplyModeValue( String value ) throws ValidationException
    {
        if ( isReadonly() )
        {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }

        if ( value == null )
        {
            applyMode = null;
            return;
        }

        if ( "ADMIN".equals( value ) )
        {
            applyMode = ADMIN;
        }
        else
        if ( "USER".equals( value ) )
        {
            applyMode = USER;
        }
        else
        {
            throw new ValidationException( "SelectedExtensionsList/ApplyMode: invalid attribute value:" + value + "!" );
        }
    }

    /**
     * Hands the item to the inherited addChild after the read-only check; the overload below
     * passes an index through to addChild as well.
     */
    public void addItem( Item value )
    {
        if ( isReadonly() )
        {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }

        addChild( value );
    }

    public void addItem( int index, Item value )
    {
        if ( isReadonly() )
        {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }

        addChild( index, value );
    }

    /**
     * Builds a new Vector on each call by casting every entry of the group. Adding to or removing
     * from the returned Vector does not change the stored items, though the Item objects in it are
     * the same ones.
     */
    public java.util.Vector<Item> getItem()
    {
        java.util.Vector<Item> v = new java.util.Vector<Item>();
        ChildGroup childGroup = children.get( Integer.valueOf(327828 ) );
        for ( Transportable t: childGroup)
        {
            v.add((Item)t);
        }
        return v;
    }

    public int getItemCount()
    {
        ChildGroup childGroup = children.get( Integer.valueOf(327828 ) );

        return childGroup.size();
    }

    public Item getItem( int index )
    {
        ChildGroup childGroup = children.get( Integer.valueOf(327828 ) );

        return ( Item )childGroup.get( index );
    }

    public void setItem( int index, Item value )
    {
        if ( isReadonly() )
        {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }

        setChild( index, value );
    }

    public void removeItem( Item value )
    {
        removeChild( value );
    }

    public int getObjectType()
    {
        return 327827;
    }

    public void validate() throws ValidationException
    {
    }

    /**
     * Only Item objects are taken, and anything else is ignored. Exceptions from addItem are
     * wrapped in SAXException, but the read-only Error is not an Exception and propagates
     * unchanged.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        if ( sonObject instanceof Item )
        {
            try
            {
                addItem( ( Item )sonObject );
            }
            catch ( RuntimeException e )
            {
                throw new SAXException( e );
            }
            catch ( Exception e )
            {
                throw new SAXException( e );
            }

            return;
        }
    }

    public void putTextContent(String tContent)  throws SAXException
    {
    }

    /**
     * Only the exact string "1" makes locked TRUE. The attribute name is lowercase "locked", and
     * it must match importFromElement, exportToElement and doSerialize for the value to
     * round-trip. locked is assigned directly without the read-only check. ApplyMode goes through
     * setOptApplyModeValue, whose ValidationException becomes a SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try
        {
            String value = attris.getValue( "locked");

            if ( value != null )
            {
                this.locked = "1".equals( value ) ? Boolean.TRUE : Boolean.FALSE;
            }

            value = attris.getValue( "ApplyMode");

            if ( value != null )
            {
                setOptApplyModeValue( value );
            }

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

    /**
     * The item count is read once after this node is marked, then each item is marked in index
     * order.
     */
    public void setReadonly()
    {
        super.setReadonly();
        int objCnt = this.getItemCount();
        for (int i = 0; i < objCnt; i++)
            this.getItem(i).setReadonly();
    }

    public void checkIntegrity()  throws SAXException
    {
    }

    /**
     * Requires the element name to be exactly "SelectedExtensionsList". Every Item child element
     * is imported in document order and handed to addItem. Items already held are not cleared
     * first.
     */
    public void importFromElement( Element element ) throws ValidationException
    {
        if ( !"SelectedExtensionsList".equals( element.getNodeName() ) )
        {
            throw new ValidationException( "SelectedExtensionsList: can't import element(" + element.getNodeName() + ")!" );
        }

        String value = XMLHelper.getAttribute( element, "locked");

        if ( value != null )
        {
            this.locked = "1".equals( value ) ? Boolean.TRUE : Boolean.FALSE;
        }

        value = XMLHelper.getAttribute( element, "ApplyMode");

        if ( value != null )
        {
            setOptApplyModeValue( value );
        }

        ArrayList<Element> v = XMLHelper.getChildElementByName( element, "Item" );

        for (int i = 0; i < v.size(); i++)
        {
            Item itemObj = new Item();
            itemObj.importFromElement( v.get( i ) );
            addItem( itemObj );
        }

    }

    /**
     * validate() runs first. Attributes are added only for non-null fields, and items are exported
     * in getChildren order. No NameSpace attribute is written here, unlike doSerialize.
     */
    public  Element exportToElement( Document doc ) throws ValidationException
    {
        validate();
        Element element = doc.createElement( "SelectedExtensionsList" );

        if ( locked != null )
        {
            element.setAttribute( "locked", locked.booleanValue() ? "1" : "0" );
        }
        if ( applyMode != null )
        {
            element.setAttribute( "ApplyMode", getOptApplyModeValue() );
        }

        Vector<?> v = getChildren();

        for ( int i = 0; i < v.size(); i++ )
        {
            Transportable t = ( Transportable )v.get( i );
            element.appendChild( t.exportToElement( doc ) );
        }

        return element;
    }

    /**
     * Text form of the same content. When locked is FALSE, nothing else is set and there are no
     * items, the output is the self-closing <SelectedExtensionsList locked="0"
     * NameSpace="agent"/>. With items, the start tag ends in '>', followed by each item's own
     * serialization and then </SelectedExtensionsList>.
     */
    public void doSerialize( OutputStream os_for_xml_generating ) throws ValidationException
    {
        try
        {
            validate();

            StringBuffer strAttrs = new StringBuffer( "<SelectedExtensionsList " );

            if ( locked != null )
            {
                strAttrs.append( "locked=" ).append( locked.booleanValue() ? "\"1\" " : "\"0\" " );
            }
            if ( applyMode != null )
            {
                strAttrs.append( "ApplyMode=\"" ).append( getOptApplyModeValue() ).append( "\" " );
            }

            if ( nameSpace != null && nameSpace.trim().length() > 0 )
            {
                strAttrs.append( "NameSpace=\"" ).append( nameSpace ).append( "\" " );
            }

            os_for_xml_generating.write( strAttrs.toString().trim().getBytes( "UTF-8" ) );

            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();

            if ( cNum > 0 )
            {
                os_for_xml_generating.write( '>' );
                closed = true;

                for ( int i = 0; i < v.size(); i++ )
                {
                    Transportable t = ( Transportable )v.get( i );
                    t.doSerialize( os_for_xml_generating );
                }

            }

            if ( !closed )
            {
                os_for_xml_generating.write( "/>".getBytes( "UTF-8" ) );
            }
            else
            {
                os_for_xml_generating.write( "</SelectedExtensionsList>".getBytes( "UTF-8" ) );
            }
        }
        catch ( IOException e )
        {
            // Only the IOException message is carried into the ValidationException.
            throw new ValidationException( e.getMessage() );
        }
    }
}
