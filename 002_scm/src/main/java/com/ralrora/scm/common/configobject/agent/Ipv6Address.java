/*
 * Holds one IPv6 address entry of the agent schema as required text content plus an optional
 * Include flag, and converts it between SAX events, DOM elements and UTF-8 XML on a stream. During
 * SAX parsing, initByAttributes reads Include and putTextContent supplies the address text;
 * importFromElement does both from a DOM element. validate demands content, and both export
 * methods call it before writing anything.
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
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Ipv6Address extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	/**
	 * Null means the Include attribute was absent; getDefInclude supplies TRUE separately and does
	 * not change this field.
	 */
	private Boolean include;
    /**
     * The address text itself; validate rejects null, so it must be set through putTextContent,
     * setContent or importFromElement before export.
     */
    private String content;
    {
        nameSpace = "agent";
    }

    public Ipv6Address() {
       
    }
   
    public String getObjectTypeName( ){
        return "Ipv6Address";
    }
    
    public Boolean getDefInclude( ) {
        return Boolean.TRUE;
    }
    
    public Boolean getOptInclude() {
        return include;
    }
    
    public void setOptInclude( Boolean value ) {
        // Uses the read-only flag kept by AbstractSchema and throws an Error, which catch blocks
        // written for Exception do not catch.
        if( this.isReadonly()==true ) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.include = value;
    }    
    
    public String getContent() {
        return content;
    }
    
    public void setContent( String value ) {
        if( this.isReadonly()==true ) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.content = value;
    }

    
    public int getObjectType() {
        // Fixed type code, distinct from those of IpRange, Ipv6Range, Ipv6SubNet and Item.
        return 328054;
    }
    
    public void validate() throws ValidationException {
        if( this.content==null ) {
            throw new ValidationException("Ipv6Address: content is required!");
        }
    }

    public void placeSonObject( AbstractSchema sonObject ) throws SAXException {
    }

    public void putTextContent( String tContent ) throws SAXException {
        // Each call replaces content, so if text is delivered in more than one call only the last
        // piece is kept.
        this.content = tContent;
    }

    public void initByAttributes( Attributes attris ) throws SAXException {
    	try {
    		// Include is the only attribute read, because the address travels as text. "1" maps to
    		// TRUE and any other value to FALSE, and any exception leaves as a SAXException.
    		String value = attris.getValue("Include");
            if ( value!=null ) {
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
       	if( !"Ipv6Address".equals(element.getNodeName()) ) {
            throw new ValidationException("Ipv6Address: can't import element("+element.getNodeName()+")!");
        }
        // Include is read before the text check, so an element with Include but no text still
        // updates include before the import fails.
        String value = XMLHelper.getAttribute(element,"Include");
        if( value!=null ) {
            this.include = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
        }
        Node childTextNode = XMLHelper.getTextNode(element);
        if( childTextNode==null ) {
            throw new ValidationException("Ipv6Address: content is require!");
        }
        // getNodeValue of the text node becomes the address exactly as stored in the DOM, with no
        // trimming.
        this.content = childTextNode.getNodeValue();
    }
    
    @SuppressWarnings("unchecked")
	public Element exportToElement( Document doc ) throws ValidationException {
        this.validate();
        Element element = doc.createElement( "Ipv6Address" );
        if( include!=null ) {
            element.setAttribute("Include",this.include.booleanValue()?"1":"0");
        }
        // The text node is appended before any exported children, so in the resulting element the
        // address text comes first.
        if( content!=null ) {
            Node n = doc.createTextNode(this.content);
            element.appendChild(n);
        }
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
            StringBuffer strAttrs = new StringBuffer( "<Ipv6Address " );
            if( this.include!=null ) {
                strAttrs.append("Include=").append( this.include.booleanValue()?"\"1\" ":"\"0\" " );
            }
            if( this.nameSpace!=null && this.nameSpace.trim().length()>0 ) {
                strAttrs.append( "NameSpace=\"" ).append( this.nameSpace ).append( "\" " );
            }
            os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );
            StringBuffer strSimple = new StringBuffer(">");
            // When content is present, the element is finished here as '>', the checked content
            // and the end tag, and the method returns before the children loop. Trace: Include
            // FALSE gives the open tag with Include="0" and NameSpace="agent", then the text and
            // </Ipv6Address>.
            if( this.content!=null ) {
            	strSimple.append( checkXMLContent(content) );
            	strSimple.append("</Ipv6Address>");
            	os_for_xml_generating.write( strSimple.toString().getBytes("UTF-8") );
            	return;
            }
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
            if( closed==false ){
                os_for_xml_generating.write( "/>".getBytes("UTF-8") );
            } else {
                os_for_xml_generating.write( "</Ipv6Address>".getBytes("UTF-8") );
            }            
        } catch( IOException e ) {
            // An I/O failure surfaces as a ValidationException that holds only the message text.
            throw new ValidationException( e.getMessage() );
        }
    }
}
