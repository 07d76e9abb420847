/*
 * Wraps a single text value in a Description element that has no attributes of its own besides
 * NameSpace. Text arrives through putTextContent during SAX parsing or from the element's text
 * node in importFromElement. It leaves through exportToElement as a DOM text node or through
 * doSerialize as UTF-8 XML; only doSerialize adds the NameSpace attribute.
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

public class Description extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	/**
	 * Null means no text, and both export methods then omit the text.
	 */
	private String	content;

    /**
     * Constructor
     */
    public Description(){
        nameSpace    = "agent";
    }

    public String getObjectTypeName(){
		return "Description";
	}




    public String getOptContent(){
    	return content;
    }
    public void setOptContent( String value ) {
	    if( isReadonly() ){
	    	throw new Error( "The schema object is got by readonly, can't be changed!" );
	    }
        content = value;
    }



	public int getObjectType() { return 327928; }

    public void validate() throws ValidationException {
    }

	public void placeSonObject( AbstractSchema schema ) throws SAXException {
    }

    /**
     * Replaces any earlier content with this text rather than appending to it.
     */
    public void putTextContent(String tContent) throws SAXException{
    	content = tContent;
    }


    /**
     * Empty, so any attributes on the SAX element are ignored.
     */
    public void initByAttributes(Attributes attris) throws SAXException{
	}

    public void setReadonly() {
    	super.setReadonly();
	}

    public void checkIntegrity() throws SAXException {
    }




	public void importFromElement( Element element )
			throws ValidationException {
		if( !"Description".equals( element.getNodeName() ) ) {
			throw new ValidationException( "Description: can't import element(" + element.getNodeName() + ")!" );
		}

		// If XMLHelper.getTextNode yields null, content keeps its previous value.
		Node childTextNode = XMLHelper.getTextNode( element );
		if( childTextNode != null ){
			content = childTextNode.getNodeValue();
		}

	}

	/**
	 * Appends the text node first and then each child's element, so both appear when content and
	 * children are present.
	 */
	public Element exportToElement(Document doc)
			throws ValidationException {
		this.validate();
		Element element = doc.createElement( "Description" );

		if( content != null ){
			Node n = doc.createTextNode( content );
			element.appendChild( n );
		}

		Vector<?> v = getChildren();
		for( int i = 0; i < v.size(); i++ ){
			Transportable t = (Transportable)v.get( i );
			element.appendChild( t.exportToElement( doc ) );
		}

		return element;
	}

    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException{

        try{
        	validate();

        	StringBuffer strAttrs = new StringBuffer();

        	//start tag
        	strAttrs.append( "<Description " );

        	if (nameSpace != null && nameSpace.trim().length() > 0){
	        	strAttrs.append("NameSpace=\"").append( nameSpace ).append("\" ");
	        }

        	String str = strAttrs.toString();
        	str = str.trim();

        	os_for_xml_generating.write(str.getBytes("UTF-8"));

        	// When content is set, the text is passed through AbstractSchema.checkXMLContent and
        	// closed with the end tag. The method then returns at once, so children are not
        	// written in this case, unlike in exportToElement.
        	StringBuffer strSimple = new StringBuffer(">");
        	if( content != null ){
        		strSimple.append( AbstractSchema.checkXMLContent( content ) );
				// </Description>
				strSimple.append( "</Description>" );
        		str = strSimple.toString();
            	os_for_xml_generating.write(str.getBytes("UTF-8"));

        		return;
        	}
		//write sons
		boolean closed = false;
		Vector<?> v = getChildren();
		int cNum = v.size();
		if( cNum > 0 ){
			os_for_xml_generating.write(62);
			closed = true;

			for( int i = 0; i < v.size(); i++ ){
				Transportable t = (Transportable)v.get( i );
				t.doSerialize( os_for_xml_generating );
			}

		}

		// </Description>
		if( ! closed ){
			os_for_xml_generating.write( "/>".getBytes( "UTF-8" ) );
		}else{
			os_for_xml_generating.write( "</Description>".getBytes( "UTF-8" ) );
		}

      } catch (IOException e) {
          throw new ValidationException( e.getMessage() );
      }
  }


}
