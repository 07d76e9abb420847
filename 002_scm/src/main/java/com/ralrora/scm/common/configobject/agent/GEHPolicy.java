/*
 * Holds an ordered, unbounded list of Link children for the "agent" namespace and moves them to
 * and from XML. Links enter through addLink, through placeSonObject while SAX parsing, or through
 * importFromElement from a DOM element, and the add and set methods throw while the object is
 * read-only. setReadonly passes the flag on to each Link. Output goes either to a DOM element or
 * straight to a stream as UTF-8 markup, both after validate, which checks nothing here.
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

public class  GEHPolicy   extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	public GEHPolicy(){

        this.nameSpace = "agent";
        // The group allows from zero to Integer.MAX_VALUE entries, so an empty policy is valid;
        // every Link getter looks up this same key and expects the group to exist.
        this.children.put(new Integer(327768),new ChildGroup(0,Integer.MAX_VALUE));
    }
    
	/**
	 *@return the type name of this schema object
	 */
	public String getObjectTypeName( ) { return "GEHPolicy"; };

	public void addLink( com.ralrora.scm.common.configobject.agent.Link  value ){
	    // Error is unchecked and is not a RuntimeException, so it also escapes the catch blocks in
	    // placeSonObject.
	    if( this.isReadonly())
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    addChild( value);
	}

	public void addLink( int index, com.ralrora.scm.common.configobject.agent.Link  value){
	    if( this.isReadonly())
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    addChild( index, value);
	}

	public Vector<com.ralrora.scm.common.configobject.agent.Link > getLink( ){
	    // Returns a fresh Vector, so adding to or removing from it leaves the stored children
	    // unchanged.
	    Vector<com.ralrora.scm.common.configobject.agent.Link > v = new Vector<com.ralrora.scm.common.configobject.agent.Link >();
	    ChildGroup childGroup = children.get(new Integer(327768));
	    for(Transportable child : childGroup){
	        v.add( (com.ralrora.scm.common.configobject.agent.Link ) child);
	    }
	    return v;
	}

	public int getLinkCount(){
	    ChildGroup childGroup = children.get(new Integer(327768));
	    return childGroup.size();
	}

	public com.ralrora.scm.common.configobject.agent.Link  getLink(int index){
	    ChildGroup childGroup = children.get(new Integer(327768));
	    return (com.ralrora.scm.common.configobject.agent.Link ) childGroup.get(index);
	}

	public void setLink(int index, com.ralrora.scm.common.configobject.agent.Link  value ){
	    if( this.isReadonly())
	        throw new Error("The schema object is got by readonly, can't be changed!");
	    setChild( index, value);
	}
	
	public void removeLink(com.ralrora.scm.common.configobject.agent.Link  value){
	    removeChild( value );
	}

	public int getObjectType( ) { return 327758; }
	public void validate( ) throws ValidationException {}

	/**
	 *@param sonObject: the son object to be placed in this object
	 */
	public void  placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Son objects that are not Links are ignored without any error.
        if(sonObject instanceof com.ralrora.scm.common.configobject.agent.Link) {
            try {
                this.addLink( (com.ralrora.scm.common.configobject.agent.Link)sonObject);
            }catch (RuntimeException re) {
                throw new SAXException(re);
            } catch (Exception ex) {
                throw new SAXException(ex);
            }
        }
    }

	/**
	 *@param tContent: text string to be put inside the object tag
	 */
	public void  putTextContent(String tContent) throws SAXException {}
	
    public void  initByAttributes(Attributes attris) throws SAXException {}
	
	 public void setReadonly(){
        super.setReadonly();
        // The count is read after super.setReadonly, which is fine because reading the children
        // does not go through the read-only check.
        int objCnt = this.getLinkCount();
        for(int i=0;i<objCnt;i++){
            this.getLink(i).setReadonly();
        }
    }
    
    public void checkIntegrity() throws SAXException  {}
	
	public void importFromElement( org.w3c.dom.Element element ) throws ValidationException {
        if( ! "GEHPolicy".equals( element.getNodeName()) ){
			throw new ValidationException("GEHPolicy: can't import element("+element.getNodeName()+")!" );
		}else{
			// Each matching element becomes a new Link that is appended after any Links already
			// held, so importing twice doubles the list, and importing into a read-only object
			// throws Error.
			java.util.ArrayList<org.w3c.dom.Element> v = XMLHelper.getChildElementByName( element, "Link");
			for(int i=0;i<v.size();i++){
				Link linkObj = new Link();
				linkObj.importFromElement( v.get(i));	
				this.addLink( linkObj);
			}
		}
	}
	
	public org.w3c.dom.Element exportToElement( org.w3c.dom.Document doc ) throws ValidationException {
		this.validate();
		org.w3c.dom.Element element = doc.createElement( "GEHPolicy" );
		// Every child is exported in stored order, each as a nested element.
		Vector<?> v =   this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(  t.exportToElement( doc ));
		}
		return element;
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {

        try {

            this.validate();

            //write starting tag
            StringBuffer strAttrs = new StringBuffer("<GEHPolicy ");
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }
            // trim drops the trailing space, leaving an unclosed start tag such as <GEHPolicy
            // NameSpace="agent", whose end is chosen below.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            //now write children

            boolean closed = false;

            Vector<?> v = getChildren();

            int cNum = v.size();

            // With no children the output is <GEHPolicy NameSpace="agent"/>; with two Links it is
            // <GEHPolicy NameSpace="agent">, then each Link's own markup, then </GEHPolicy>.
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;

                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }

            // write ending tag
            String endTag;

            if (!closed) {
                endTag = "/>";
                os_for_xml_generating.write(endTag.getBytes("UTF-8"));
            } else {
                endTag = "</" + "GEHPolicy" + '>';
                os_for_xml_generating.write(endTag.getBytes("UTF-8"));
            }
        } catch (java.io.IOException ioe) {
            // Only the message is kept, and any bytes already written stay in the stream.
            throw new ValidationException(ioe.getMessage());
        }
    }
}
