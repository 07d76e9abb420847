/*
 * Holds two optional nested settings, an LUAvDefinitionCheck and an LUChannelFailoverMode, each
 * kept in its own numbered child group of the inherited children collection, plus any ObsoleteItem
 * entries. Parsing code can fill it through initByAttributes and placeSonObject, which report
 * failures as SAXException. importFromElement fills it from a DOM element, and the typed setters
 * change it directly. It is written out either as a DOM element by exportToElement or as UTF-8 XML
 * text by doSerialize. Once setReadonly has run, the setters throw, and the read-only flag is
 * pushed down to the nested objects and the obsolete items.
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

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public  class LUScheduleAdditionalOptions extends ConfigObject
{

    private static final long serialVersionUID = 1L;

    public LUScheduleAdditionalOptions()
    {
        this(true);
    }
    /**
     * With needInit false the inherited init call is skipped, but groups 724 and 725 are
     * registered either way. The getters and setters call size() on the group they look up, so the
     * groups must exist before any of them runs, and any new constructor must register them too.
     */
    public LUScheduleAdditionalOptions(boolean needInit)
    {
        nameSpace = "schema";
        if (needInit)
            init();
        children.put( 724, new ChildGroup(0,1) );
        children.put( 725, new ChildGroup(0,1) );
    }

    public String getObjectTypeName()
    {
        return "LUScheduleAdditionalOptions";
    }

     /**
      * Returns the one stored check, or null when group 724 is empty; the cast assumes that group
      * holds only LUAvDefinitionCheck objects.
      */
     public LUAvDefinitionCheck getOptLUAvDefinitionCheck()
    {
        ChildGroup childGroup = children.get( 724 );
        if( childGroup.size() > 0 )
            return (LUAvDefinitionCheck) childGroup.get(0);
        return null;
    }

    /**
     * Null clears the setting by removing the current child, and does nothing when none is stored;
     * a non-null value is handed to the inherited setChild. On a read-only object this throws
     * java.lang.Error, not an exception.
     */
    public void setOptLUAvDefinitionCheck( LUAvDefinitionCheck value )
    {
        if( isReadonly() ) throw new Error( "The schema object is got by readonly, can\'t be changed!" );
        if( value == null )
        {
            LUAvDefinitionCheck obj = getOptLUAvDefinitionCheck();
            if( obj!= null )
            {
                removeChild( obj );
            }
        }
        else
        {
            setChild(value);
        }
    }

     /**
      * Same lookup as the check getter, against group 725, with null when nothing is stored.
      */
     public LUChannelFailoverMode getOptLUChannelFailoverMode()
    {
        ChildGroup childGroup = children.get( 725 );
        if( childGroup.size() > 0 )
            return (LUChannelFailoverMode) childGroup.get(0);
        return null;
    }

    /**
     * Mirrors setOptLUAvDefinitionCheck for group 725: null removes any current mode, non-null
     * goes to setChild, and a read-only object throws Error.
     */
    public void setOptLUChannelFailoverMode( LUChannelFailoverMode value )
    {
        if( isReadonly() ) throw new Error( "The schema object is got by readonly, can\'t be changed!" );
        if( value == null )
        {
            LUChannelFailoverMode obj = getOptLUChannelFailoverMode();
            if( obj!= null )
            {
                removeChild( obj );
            }
        }
        else
        {
            setChild(value);
        }
    }

    public int getObjectType()
    {
        return 723;
    }

    /**
     * Accepts every state; exportToElement and doSerialize both call it first, so a rule added
     * here would make both of them reject objects as well.
     */
    public void validate()
        throws ValidationException
    {
    }

    /**
     * Receives a nested object built during parsing. Obsolete items are appended, the two known
     * types are stored through their setters, and any other type is ignored without error. Each
     * accepted object marks this one not clean. Exceptions are wrapped in SAXException, but the
     * Error a read-only setter throws is not an Exception and passes through unwrapped.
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
        if( sonObject instanceof LUAvDefinitionCheck )
        {
            try
            {
                setOptLUAvDefinitionCheck( (LUAvDefinitionCheck)sonObject );
                this.setClean(false);
            }
            catch( RuntimeException e )
            {
                throw new SAXException( e );
            }
            catch( Exception e )
            {
                throw new SAXException( e );
            }
            return ;
        }
        if( sonObject instanceof LUChannelFailoverMode )
        {
            try
            {
                setOptLUChannelFailoverMode( (LUChannelFailoverMode)sonObject );
                this.setClean(false);
            }
            catch( RuntimeException e )
            {
                throw new SAXException( e );
            }
            catch( Exception e )
            {
                throw new SAXException( e );
            }
            return ;
        }
    }

    public void putTextContent( String tContent )
        throws SAXException
    {
    }

    /**
     * The element has no attributes of its own, so all of them go to the inherited readElement,
     * and any failure comes back as SAXException.
     */
    public void initByAttributes( Attributes attris )
        throws SAXException
    {
        try
        {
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
     * Besides the inherited flag, marks both nested settings, when present, and each obsolete item
     * read-only, so they cannot be changed through the getters either.
     */
    public void setReadonly()
    {
        super.setReadonly();
        LUAvDefinitionCheck tempObj_0;  
        tempObj_0 = getOptLUAvDefinitionCheck();
        if( tempObj_0 != null) tempObj_0.setReadonly();
        LUChannelFailoverMode tempObj_1;  
        tempObj_1 = getOptLUChannelFailoverMode();
        if( tempObj_1 != null) tempObj_1.setReadonly();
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
        if( !"LUScheduleAdditionalOptions".equals(element.getNodeName()) )
            throw new ValidationException( "LUScheduleAdditionalOptions: can\'t import element(" + element.getNodeName() + ")!" );
                    

        
        // Only the first LUAvDefinitionCheck child element is used and extra ones are ignored. A
        // new object imports it and is then stored through the setter, so a read-only target
        // throws Error here.
        ArrayList <Element> v = XMLHelper.getChildElementByName( element, "LUAvDefinitionCheck");
        if(v.size()>0)
        {
            LUAvDefinitionCheck lUAvDefinitionCheckObj = new LUAvDefinitionCheck();
            lUAvDefinitionCheckObj.importFromElement( v.get(0) );
            setOptLUAvDefinitionCheck( lUAvDefinitionCheckObj );
        }
        v = XMLHelper.getChildElementByName( element, "LUChannelFailoverMode");
        if(v.size()>0)
        {
            LUChannelFailoverMode lUChannelFailoverModeObj = new LUChannelFailoverMode();
            lUChannelFailoverModeObj.importFromElement( v.get(0) );
            setOptLUChannelFailoverMode( lUChannelFailoverModeObj );
        }
        // Obsolete items are added to any already held. DeletedI is required; DeletedT is optional
        // and must parse as a long, so DeletedT="12x" fails Long.parseLong and becomes a
        // ValidationException carrying the parse message.
        ArrayList <Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for( int i=0; i< obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get( i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI==null)
					throw new ValidationException( "LUScheduleAdditionalOptions/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem( deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if( deletedT!=null)
			{
				try{
					obItem.setDeletedT( Long.parseLong(deletedT) );
				}catch(Exception ex)
				{
					throw new ValidationException( "LUScheduleAdditionalOptions/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
		    addObsoleteItem(obItem);
		}
        // Inherited attributes are read only after the nested elements, and the object is then
        // marked not clean.
        readElement( element );
        setClean(false);
    }

    public org.w3c.dom.Element exportToElement( org.w3c.dom.Document doc )
        throws ValidationException
    {
        validate();

        Element element = doc.createElement( "LUScheduleAdditionalOptions" );


        // Children are written in the order getChildren returns them, each exporting itself.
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
            // A DeletedT of -1 is treated as no value and left out; any other value, such as 0, is
            // written as its decimal string "0".
            if( o.getDeletedT()!=-1)
                e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
			element.appendChild( e);
        }
        // updateElement runs last, after all child elements are in place.
        updateElement( element);
        return element;
    }

    public void doSerialize( OutputStream os_for_xml_generating )
        throws ValidationException
    {
        doSerialize(os_for_xml_generating,false);
    }
    
    /**
     * Writes the element as UTF-8 text straight to the stream. Each attribute is appended with a
     * trailing space and the tag is trimmed and left open. With no children, obsolete items or
     * metadata it ends as a self-closing tag, e.g. <LUScheduleAdditionalOptions NameSpace="schema"
     * _i="…" _t="…" _d="…" _v="…"/>; otherwise '>' is written once and a matching end tag follows.
     */
    public void doSerialize( OutputStream os_for_xml_generating, boolean appendMetadata)
            throws ValidationException
    {
        try
        {
            validate();
            StringBuffer strAttrs = new StringBuffer("<LUScheduleAdditionalOptions ");

            // NameSpace is left out when null or blank.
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
                // Children are called through the one-argument overload, so appendMetadata is not
                // passed on to them.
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
            // Metadata is written only when asked for and present; the closed flag makes sure '>'
            // is emitted at most once even when no child came first. The checksum attribute is
            // named ChechSum exactly as written, and Owner is added only when non-null.
            if (appendMetadata)
            {
                MetadataAttributes metadata =  getMetadataAttributes();
                if (metadata!=null)
                {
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
                os_for_xml_generating.write("</LUScheduleAdditionalOptions>".getBytes("UTF-8") );
        }
        catch( IOException e)
        {
            // I/O failures surface as ValidationException with only the message, so the original
            // exception and its stack trace are not kept.
            throw new ValidationException( e.getMessage() );
        }
    }
}
