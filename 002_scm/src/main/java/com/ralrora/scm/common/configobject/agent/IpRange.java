/*
 * Models one IPv4-style range entry of the agent schema, with required Start and End strings and
 * an optional Include flag, and converts it between SAX attributes, DOM elements and UTF-8 XML on
 * a stream. A SAX parse fills it through initByAttributes, and importFromElement fills it from a
 * DOM element. Both reject a missing Start or End and read Include as "1" for true and anything
 * else for false. Both export paths call validate first, then write the attributes and any child
 * objects from getChildren.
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

public class IpRange extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	private String start;
    private String end;
    /**
     * Null means no Include attribute was given; the field is never replaced by the default from
     * getDefInclude.
     */
    private Boolean include;
    {
        // The instance initializer runs before the constructor body, so every IpRange starts in
        // namespace "agent", which doSerialize writes out as the NameSpace attribute.
        nameSpace = "agent";
    }

    public IpRange() {
       
    }
   
    public String getObjectTypeName( ){
        return "IpRange";
    }
    
    public String getStart() {
        return start;
    }
    
    public void setStart( String value ) {
        // Throws java.lang.Error rather than an exception, so a caller that catches Exception will
        // not intercept a change to a read-only object; every setter here has the same guard.
        if( this.isReadonly()==true ) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.start = value;
    }      
    
    public String getEnd() {
        return end;
    }
    
    public void setEnd( String value ) {
        if( this.isReadonly()==true ) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.end = value;
    }      
    
    public Boolean getDefInclude( ) {
        // Returns TRUE whatever include holds; getOptInclude is the one that tells whether the
        // attribute was present, with null meaning absent.
        return Boolean.TRUE;
    }
    
    public Boolean getOptInclude() {
        return include;
    }
    
    public void setOptInclude( Boolean value ) {
        if( this.isReadonly()==true ) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.include = value;
    }    
    
    public int getObjectType() {
        // Fixed type code, distinct from those of Ipv6Address, Ipv6Range, Ipv6SubNet and Item.
        return 328050;
    }
    
    public void validate() throws ValidationException {
    	// Start is checked before End, so an object missing both reports only the Start error.
    	if( start==null ) {
            throw new ValidationException("IpRange/Start: attribute is required!");
        }
    	if( end==null ) {
            throw new ValidationException("IpRange/End: attribute is required!");
        }
    }

    public void placeSonObject( AbstractSchema sonObject ) throws SAXException {
        
    }
    
	public void putTextContent( String tContent ) throws SAXException {
    } 

    public void initByAttributes( Attributes attris ) throws SAXException {
        // Every failure here, including the ValidationException for a missing attribute, reaches
        // the parser as a SAXException that wraps the original cause.
        try {
            String value = attris.getValue("Start");
            if ( value==null ) {
                throw new ValidationException("IpRange/Start: attribute is required!");
            }
            this.start = value;
            
            // If End is missing, start has already been assigned, so a failed call leaves the
            // object partly filled.
            value = attris.getValue("End");
            if ( value==null ) {
                throw new ValidationException("IpRange/End: attribute is required!");
            }
            this.end = value;    
            
            value = attris.getValue("Include");
            if ( value!=null ) {
                // Only the exact string "1" gives TRUE; "true", "yes" and "0" all give FALSE, and
                // an absent attribute leaves include as it was.
                this.include = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
            }  
        } catch( RuntimeException ex ) {
            throw new SAXException(ex);
        } catch( Exception ex ) {
            throw new SAXException(ex);
        }
    }
    
    public void setReadonly() {
        super.setReadonly();
    }
    
    public void checkIntegrity() throws SAXException {
    }

    public void importFromElement( Element element ) throws ValidationException {
        // getNodeName returns the qualified name, so an element written with a prefix, such as
        // "agent:IpRange", is rejected.
        if( !"IpRange".equals(element.getNodeName()) ) {
            throw new ValidationException("IpRange: can't import element("+element.getNodeName()+")!");
        }
        String value = XMLHelper.getAttribute(element,"Start");
        if( value==null ) {
            throw new ValidationException("IpRange/Start: attribute is required!");
        }
        this.start = value;
        
        value = XMLHelper.getAttribute(element,"End");
        if( value==null ) {
            throw new ValidationException("IpRange/End: attribute is required!");
        }
        this.end = value;
        
        value = XMLHelper.getAttribute(element,"Include");
        if( value!=null ) {
            this.include = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
        }
    }

	@SuppressWarnings("unchecked")
	public Element exportToElement( Document doc ) throws ValidationException {
        // Validation runs before any node is created, so an invalid object throws without adding
        // anything to doc.
        this.validate();
        Element element = doc.createElement( "IpRange" );
        if( start!=null ) {
            element.setAttribute("Start",start);
        }
        if( end!=null ) {
            element.setAttribute("End",end);
        }
        if( include!=null ) {
            element.setAttribute("Include",this.include.booleanValue()?"1":"0");
        }
        // Children are exported in list order, and each must be Transportable or the cast throws
        // ClassCastException.
        Vector v = this.getChildren();
        for( int i=0;i<v.size();i++ ) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

	@SuppressWarnings("unchecked")
    public void doSerialize( OutputStream os_for_xml_generating ) throws ValidationException {
        try {
            this.validate();
            // Each attribute is appended with a trailing space, and the trim on the write below
            // removes the last one so the tag ends right after a closing quote.
            StringBuffer strAttrs = new StringBuffer( "<IpRange " );
            if( this.start != null ) {
                strAttrs.append("Start=\"").append( checkXMLContent(start) ).append( "\" " );
            }
            if( this.end!=null ) {
                strAttrs.append("End=\"").append( checkXMLContent(end) ).append( "\" " );
            }
            if( this.include!=null ) {
                strAttrs.append("Include=").append( this.include.booleanValue()?"\"1\" ":"\"0\" " );
            }
            if( this.nameSpace!=null && this.nameSpace.trim().length()>0 ) {
                strAttrs.append( "NameSpace=\"" ).append( this.nameSpace ).append( "\" " );
            }
            // Trace: with Start and End set, Include TRUE and no children, the output is the open
            // tag with Start, End, Include="1" and NameSpace="agent", followed directly by "/>".
            os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );
            boolean closed = false;
            Vector v = this.getChildren();
            int cNum = v.size();
            if( cNum>0 ) {
                os_for_xml_generating.write( (byte)'>' );
                closed = true;
                for( int i=0;i<v.size();i++ ) {
                    Transportable t = (Transportable)v.get( i );
                    t.doSerialize( os_for_xml_generating );
                }
            }
            if( closed== false ){
                os_for_xml_generating.write( "/>".getBytes("UTF-8") );
            } else {
                os_for_xml_generating.write( "</IpRange>".getBytes("UTF-8") );
            }            
        } catch( IOException e ) {
            // Only the I/O message is carried over; the IOException is not attached as a cause.
            throw new ValidationException( e.getMessage() );
        }
    }
}
