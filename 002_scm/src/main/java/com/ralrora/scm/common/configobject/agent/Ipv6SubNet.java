/*
 * Holds one IPv6 subnet entry of the agent schema as required text content with an optional
 * Include flag, and converts it between SAX events, DOM elements and UTF-8 XML. SAX parsing sets
 * Include through initByAttributes and the subnet text through putTextContent, and
 * importFromElement reads both from a DOM element. validate requires the text, and both export
 * methods run it before any output.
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

public class Ipv6SubNet extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	/**
	 * Stays null unless an Include attribute or setOptInclude supplies a value; exports then omit
	 * the attribute.
	 */
	private Boolean include;
    /**
     * Subnet text; validate rejects null, so exporting before it is set fails.
     */
    private String content;
    {
        // Gives each instance namespace "agent" before the constructor body runs; doSerialize
        // writes it as the NameSpace attribute.
        nameSpace = "agent";
    }

    public Ipv6SubNet() {
       
    }
   
    public String getObjectTypeName( ){
        return "Ipv6SubNet";
    }
    
    public Boolean getDefInclude( ) {
        return Boolean.TRUE;
    }
    
    public Boolean getOptInclude() {
        return include;
    }
    
    public void setOptInclude( Boolean value ) {
        // Once AbstractSchema marks the object read-only, this throws java.lang.Error rather than
        // a checked exception.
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
        // Fixed type code, distinct from those of IpRange, Ipv6Address, Ipv6Range and Item.
        return 328056;
    }
    
    public void validate() throws ValidationException {
        if( this.content==null ) {
            throw new ValidationException("Ipv6SubNet: content is required!");
        }
    }

    public void placeSonObject( AbstractSchema sonObject ) throws SAXException {
    }

    public void putTextContent( String tContent ) throws SAXException {
        // Overwrites rather than appends, so text delivered in several calls keeps only the last
        // part.
        this.content = tContent;
    }

    public void initByAttributes( Attributes attris ) throws SAXException {
    	try {
    		// Reads only Include, where "1" means TRUE and every other value FALSE; wrapping any
    		// failure in SAXException fits the parser callback signature.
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
       	if( !"Ipv6SubNet".equals(element.getNodeName()) ) {
            throw new ValidationException("Ipv6SubNet: can't import element("+element.getNodeName()+")!");
        }
        String value = XMLHelper.getAttribute(element,"Include");
        if( value!=null ) {
            this.include = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
        }
        // Missing text makes the import fail after include has already been updated from the
        // attribute.
        Node childTextNode = XMLHelper.getTextNode(element);
        if( childTextNode==null ) {
            throw new ValidationException("Ipv6SubNet: content is require!");
        }
        this.content = childTextNode.getNodeValue();
    }
    
    @SuppressWarnings("unchecked")
	public Element exportToElement( Document doc ) throws ValidationException {
        this.validate();
        Element element = doc.createElement( "Ipv6SubNet" );
        if( include!=null ) {
            element.setAttribute("Include",this.include.booleanValue()?"1":"0");
        }
        // The subnet text goes in as a DOM text node ahead of any exported children.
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
            StringBuffer strAttrs = new StringBuffer( "<Ipv6SubNet " );
            if( this.include!=null ) {
                strAttrs.append("Include=").append( this.include.booleanValue()?"\"1\" ":"\"0\" " );
            }
            if( this.nameSpace!=null && this.nameSpace.trim().length()>0 ) {
                strAttrs.append( "NameSpace=\"" ).append( this.nameSpace ).append( "\" " );
            }
            os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );
            StringBuffer strSimple = new StringBuffer(">");
            // When content is present, the method writes '>', the checked text and the end tag in
            // one write and returns, so no child is serialized on this path.
            if( this.content!=null ) {
            	strSimple.append( checkXMLContent(content) );
            	strSimple.append("</Ipv6SubNet>");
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
                os_for_xml_generating.write( "</Ipv6SubNet>".getBytes("UTF-8") );
            }            
        } catch( IOException e ) {
            // Turns an I/O failure into a ValidationException that keeps only the message.
            throw new ValidationException( e.getMessage() );
        }
    }
}
