/*
 * Holds one optional on/off flag, Enable, plus any ObsoleteItem entries, and converts it between
 * parsed attributes, a DOM element and UTF-8 XML text. The flag is a Boolean with three states:
 * null means no Enable attribute was read or set, and it is then also left out on output. Parsing
 * code fills it through initByAttributes and placeSonObject, importFromElement fills it from a DOM
 * element, and exportToElement and doSerialize write it back as "1" or "0". After setReadonly,
 * setOptEnable throws.
 */
package com.ralrora.scm.common.configobject.schema;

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

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public  class LanAllowLegacyClient extends ConfigObject
{

    private static final long serialVersionUID = 1L;
    /**
     * Null when unset; getOptEnable returns it as is and does not fall back to getDefEnable.
     */
    private Boolean enable;

    public LanAllowLegacyClient()
    {
        this(true);
    }
    public LanAllowLegacyClient(boolean needInit)
    {
        nameSpace = "schema";
        if (needInit)
            init();
    }

    public String getObjectTypeName()
    {
        return "LanAllowLegacyClient";
    }

    /**
     * Reports FALSE as the default, but no method in this class applies it, so a caller wanting
     * the effective value must combine it with getOptEnable.
     */
    public Boolean getDefEnable()
    {
        return Boolean.FALSE;
    }

    public Boolean getOptEnable()
    {
        return enable;
    }

    /**
     * Read-only objects throw Error. setDirty is called before the field changes, and null is
     * allowed, which drops the attribute from later output.
     */
    public void setOptEnable( Boolean value )
    {
        if( isReadonly() ) throw new Error( "The schema object is got by readonly, can\'t be changed!" );
        setDirty();
        this.enable = value;
    }

    public int getObjectType()
    {
        return 534;
    }

    public void validate()
        throws ValidationException
    {
    }

    /**
     * Obsolete items are the only nested objects kept; anything else is ignored.
     */
    public void placeSonObject( AbstractSchema sonObject )
        throws SAXException
    {
        if( sonObject instanceof ObsoleteItem )
        {
            addObsoleteItem( (com.ralrora.scm.common.configobject.ObsoleteItem)sonObject );
            this.setClean(false);
            return ;
        }
    }

    public void putTextContent( String tContent )
        throws SAXException
    {
    }

    public void initByAttributes( Attributes attris )
        throws SAXException
    {
        String  value;
        try
        {
            // Only "1" means true; any other present value, e.g. "true" or "0", becomes false, and
            // an absent attribute leaves the field as it was. The field is assigned directly,
            // without the read-only check or the setDirty call of setOptEnable.
            value = attris.getValue( "Enable");
            if( value!= null)
            {
                enable = "1".equals(value);
            }
            readElement( attris);
        }
        catch( RuntimeException e)
        {
            throw new SAXException( e );
        }
        catch( Exception e)
        {
            throw new SAXException( e );
        }
    }

    /**
     * After the inherited flag, each obsolete item is made read-only as well.
     */
    public void setReadonly()
    {
        super.setReadonly();
        for( int i=0; i< getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem( i);
            o.setReadonly();
        }
    }

    
    public void checkIntegrity()
        throws SAXException
    {
    }

    public void importFromElement( Element element )
        throws ValidationException
    {
        if( !"LanAllowLegacyClient".equals(element.getNodeName()) )
            throw new ValidationException( "LanAllowLegacyClient: can\'t import element(" + element.getNodeName() + ")!" );
        String value;                    

        // Same rule as initByAttributes: "1" is true, other text is false, and a missing attribute
        // keeps the current value. So importing Enable="true" and exporting again yields
        // Enable="0".
        value = XMLHelper.getAttribute(element,"Enable");
        if(value!=null)
        {
             enable = "1".equals(value);
        }
        // Obsolete items are added to any already held. DeletedI is required; DeletedT is optional
        // and parsed as a long, so a value such as "1e3" becomes a ValidationException.
        ArrayList <Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for( int i=0; i< obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get( i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI==null)
					throw new ValidationException( "LanAllowLegacyClient/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem( deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if( deletedT!=null)
			{
				try{
					obItem.setDeletedT( Long.parseLong(deletedT) );
				}catch(Exception ex)
				{
					throw new ValidationException( "LanAllowLegacyClient/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
		    addObsoleteItem(obItem);
		}
        readElement( element );
        setClean(false);
    }

    public org.w3c.dom.Element exportToElement( org.w3c.dom.Document doc )
        throws ValidationException
    {
        validate();

        Element element = doc.createElement( "LanAllowLegacyClient" );

        // Written as "1" or "0" only when the flag is set.
        if( this.enable!=null)
        {
            element.setAttribute( "Enable",this.enable.booleanValue() ? "1":"0");
        }

        // The constructors here register no child groups, but anything getChildren returns is
        // still exported.
        Vector<?> v = getChildren();
        for( int i=0; i<v.size(); i++)
        {
            Transportable t = (Transportable)v.get( i );
            element.appendChild( t.exportToElement( doc ));
        }
        for( int i=0; i< getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem( i);
            Element e = doc.createElement( "ObsoleteItem");
            e.setAttribute("DeletedI",o.getDeletedI());
            // A DeletedT of -1 counts as no value and is omitted.
            if( o.getDeletedT()!=-1)
                e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
			element.appendChild( e);
        }
        updateElement( element);
        return element;
    }

    public void doSerialize( OutputStream os_for_xml_generating )
        throws ValidationException
    {
        doSerialize(os_for_xml_generating,false);
    }
    
    /**
     * The start tag carries Enable first when set, then NameSpace if not blank, then _i, _t, _d
     * and _v, and is trimmed before writing. It closes with "/>" unless children, obsolete items
     * or requested metadata force '>' and an end tag. For example, enable TRUE with nothing nested
     * gives <LanAllowLegacyClient Enable="1" NameSpace="schema" _i="…" _t="…" _d="…" _v="…"/>.
     */
    public void doSerialize( OutputStream os_for_xml_generating, boolean appendMetadata)
            throws ValidationException
    {
        try
        {
            validate();
            StringBuffer strAttrs = new StringBuffer("<LanAllowLegacyClient ");

            if( enable!=null)
            {
                strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" " );
            }


            if (nameSpace!=null && nameSpace.trim().length()>0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

            strAttrs.append("_i=\"").append( getI()).append("\" ");
            strAttrs.append("_t=\"").append( getT()).append("\" ");
            strAttrs.append("_d=\"").append( getD()).append("\" ");
            strAttrs.append("_v=\"").append( getV()).append("\" ");
            os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );
            boolean closed = false;

            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            if (cNum>0 || oNum>0)
            {
                os_for_xml_generating.write('>');
                closed = true;
                for( int i=0; i<v.size(); i++)
                {
                    Transportable t = (Transportable)v.get( i );
                    t.doSerialize( os_for_xml_generating );
                }
                for( int i=0; i< getObsoleteItemCount(); i++)
                {
                    ObsoleteItem o = getObsoleteItem( i);
                    o.doSerialize( os_for_xml_generating );
                }
            }
            if (appendMetadata)
            {
                MetadataAttributes metadata =  getMetadataAttributes();
                if (metadata!=null)
                {
                    // Metadata goes inside the element, so '>' is written first if nothing else
                    // has opened it; Owner is added only when non-null.
                    if(!closed)
                    {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer( "<Metadata ChechSum=\"" ); 
                    metaStr.append( metadata.getChecksum()).append("\"");
                    if( metadata.getOwner()!=null)
                    {
                        metaStr.append(" Owner=\"").append( metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8")); 
                }
            }
            if (!closed)
            {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else
                os_for_xml_generating.write("</LanAllowLegacyClient>".getBytes("UTF-8") );
        }
        catch( IOException e)
        {
            // I/O errors are rethrown as ValidationException carrying only the message.
            throw new ValidationException( e.getMessage() );
        }
    }
}
