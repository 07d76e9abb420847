/*
 * Models one IPv6 range entry of the agent schema, with required Start and End strings and an
 * optional Include flag, and converts it between SAX attributes, DOM elements and UTF-8 XML on a
 * stream. initByAttributes serves SAX parsing and importFromElement serves DOM input; each demands
 * Start then End and turns Include into a Boolean. Setters refuse changes once AbstractSchema's
 * read-only flag is set. exportToElement and doSerialize both call validate before producing
 * output, then append child objects from getChildren.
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

public class Ipv6Range extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	private String start;
    private String end;
    /**
     * Optional flag kept as given; null stands for no Include attribute, so it is written out only
     * when set.
     */
    private Boolean include;
    {
        // Runs before the constructor body and puts each instance in namespace "agent";
        // doSerialize emits this value as the NameSpace attribute.
        nameSpace = "agent";
    }

    public Ipv6Range() {
       
    }
   
    public String getObjectTypeName( ){
        return "Ipv6Range";
    }
    
    public String getStart() {
        return start;
    }
    
    public void setStart( String value ) {
        // A read-only object rejects the change with java.lang.Error, which handlers written for
        // Exception do not catch.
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
        // Reports TRUE as the default regardless of the include field; a caller needing the actual
        // attribute uses getOptInclude.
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
        // Fixed type code, distinct from those of IpRange, Ipv6Address, Ipv6SubNet and Item.
        return 328055;
    }
    
    public void validate() throws ValidationException {
    	// Start is tested first, so when both are null the error names Start only.
    	if( start==null ) {
            throw new ValidationException("Ipv6Range/Start: attribute is required!");
        }
    	if( end==null ) {
            throw new ValidationException("Ipv6Range/End: attribute is required!");
        }
    }

    public void placeSonObject( AbstractSchema sonObject ) throws SAXException {
    }
    
	public void putTextContent( String tContent ) throws SAXException {
    } 

    public void initByAttributes( Attributes attris ) throws SAXException {
        // Both catch clauses wrap the failure in a SAXException, so a missing Start or End reaches
        // the SAX caller in the exception type its callbacks declare.
        try {
            String value = attris.getValue("Start");
            if ( value==null ) {
                throw new ValidationException("Ipv6Range/Start: attribute is required!");
            }
            this.start = value;
            
            // A missing End throws after start has been stored, so the object keeps the new Start
            // even though the call failed.
            value = attris.getValue("End");
            if ( value==null ) {
                throw new ValidationException("Ipv6Range/End: attribute is required!");
            }
            this.end = value;    
            
            value = attris.getValue("Include");
            if ( value!=null ) {
                // Only "1" yields TRUE; any other text, such as "true" or "0", yields FALSE, and
                // with no attribute include keeps its previous value.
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
	   	// The check compares the full node name, so an element written with a namespace prefix
	   	// fails here.
	   	if( !"Ipv6Range".equals(element.getNodeName()) ) {
            throw new ValidationException("Ipv6Range: can't import element("+element.getNodeName()+")!");
        }
        String value = XMLHelper.getAttribute(element,"Start");
        if( value==null ) {
            throw new ValidationException("Ipv6Range/Start: attribute is required!");
        }
        this.start = value;
        
        value = XMLHelper.getAttribute(element,"End");
        if( value==null ) {
            throw new ValidationException("Ipv6Range/End: attribute is required!");
        }
        this.end = value;
        
        value = XMLHelper.getAttribute(element,"Include");
        if( value!=null ) {
            this.include = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
        }
	}

	@SuppressWarnings("unchecked")
    public Element exportToElement( Document doc ) throws ValidationException {
        // An object missing Start or End throws before doc receives any new node.
        this.validate();
        Element element = doc.createElement( "Ipv6Range" );
        if( start!=null ) {
            element.setAttribute("Start",start);
        }
        if( end!=null ) {
            element.setAttribute("End",end);
        }
        if( include!=null ) {
            element.setAttribute("Include",this.include.booleanValue()?"1":"0");
        }
        // Each child is cast to Transportable and exported in list order; a child of any other
        // type throws ClassCastException.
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
            // Attributes are appended with trailing spaces, and trimming the buffer before writing
            // removes the last space so the closing "/>" or ">" follows the final quote.
            StringBuffer strAttrs = new StringBuffer( "<Ipv6Range " );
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
            os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );
            boolean closed = false;
            Vector v = this.getChildren();
            int cNum = v.size();
            // With no children the tag is closed as "/>"; otherwise '>' is written, each child
            // serializes itself into the same stream, and "</Ipv6Range>" follows.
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
                os_for_xml_generating.write( "</Ipv6Range>".getBytes("UTF-8") );
            }            
        } catch( IOException e ) {
            // Only the message text of the IOException is passed on, not the exception as a cause.
            throw new ValidationException( e.getMessage() );
        }
    }
}
