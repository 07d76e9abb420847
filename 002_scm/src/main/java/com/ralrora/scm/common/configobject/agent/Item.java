/*
 * Carries one optional free-text entry of the agent schema that has no attributes of its own, and
 * converts it between SAX events, DOM elements and UTF-8 XML on a stream. Text arrives through
 * putTextContent during SAX parsing or through importFromElement from a DOM element. Unlike the
 * address and range classes, nothing is required, because validate accepts every state.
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

public class Item extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	/**
	 * Optional text; null means no content, and both export methods then emit an element without
	 * text.
	 */
	private String content;
    {
        // The instance initializer places every Item in namespace "agent", the only attribute
        // doSerialize writes for this class.
        nameSpace = "agent";
    }

    public Item() {
       
    }
   
    public String getObjectTypeName( ){
        return "Item";
    }
    
    public String getOptContent() {
        return content;
    }
    
    public void setOptContent( String value ) {
        // A read-only object rejects the change with java.lang.Error, which is not caught by
        // handlers for Exception.
        if( this.isReadonly()==true ) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.content = value;
    }

    public int getObjectType() {
        // Fixed type code, distinct from those of IpRange, Ipv6Address, Ipv6Range and Ipv6SubNet.
        return 327828;
    }
    
    /**
     * Accepts every state, including null content, so the validate calls in the export methods
     * never throw for an Item.
     */
    public void validate() throws ValidationException {
    }

    public void placeSonObject( AbstractSchema sonObject ) throws SAXException {
    }

    public void putTextContent( String tContent ) throws SAXException {
        this.content = tContent;
    }

    /**
     * No attributes are read, so any attributes on an Item element are dropped during SAX parsing.
     */
    public void initByAttributes( Attributes attris ) throws SAXException {
    }

    public void setReadonly() {
    	super.setReadonly();
    }

    public void checkIntegrity() throws SAXException {
    }
    
    public void importFromElement( Element element ) throws ValidationException {
    	if( !"Item".equals(element.getNodeName()) ) {
            throw new ValidationException("Item: can't import element("+element.getNodeName()+")!");
        }
        Node childTextNode = XMLHelper.getTextNode(element);
        // A missing text node is not an error; content keeps whatever it held before the call.
        if( childTextNode!=null ) {
            this.content = childTextNode.getNodeValue();
        }
    }
    
    @SuppressWarnings("unchecked")
	public Element exportToElement( Document doc ) throws ValidationException {
        this.validate();
        Element element = doc.createElement( "Item" );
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
            StringBuffer strAttrs = new StringBuffer( "<Item " );
            // Trace: with null content and no children, the output is <Item NameSpace="agent"/>.
            if( this.nameSpace!=null && this.nameSpace.trim().length()>0 ) {
                strAttrs.append( "NameSpace=\"" ).append( this.nameSpace ).append( "\" " );
            }
            os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );
            StringBuffer strSimple = new StringBuffer(">");
            // With content, the element is written as '>', the checked text and </Item> in one
            // write, and the method returns before the children are considered.
            if( this.content!=null ) {
            	strSimple.append( checkXMLContent(content) );
            	strSimple.append("</Item>");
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
                os_for_xml_generating.write( "</Item>".getBytes("UTF-8") );
            }            
        } catch( IOException e ) {
            // Only the message of the IOException is carried into the ValidationException.
            throw new ValidationException( e.getMessage() );
        }
    }
}
