/*
 * Models a ClassParameter XML element in the agent namespace whose only content is one required
 * PatternMatchGroupLink child, kept in the inherited children map under key 328080. A SAX-style
 * parser fills it through initByAttributes, placeSonObject and checkIntegrity, while
 * importFromElement reads the same data from a DOM element. exportToElement writes it back as a
 * DOM element and doSerialize writes it as raw UTF-8 bytes. Both output paths call validate first,
 * so a missing link stops output before anything is produced. After setReadonly, the setter throws
 * an Error.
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

/** 
 * This is class parameter, which the element will be imported/exported from/to. 
 *
 */
public class ClassParameter extends AbstractSchema {

	private static final long serialVersionUID = 1L;
	
	public ClassParameter() {
		this.nameSpace = "agent";
		
		// The link's group is created at construction, so the getter and checkIntegrity find it
		// under this key on a fresh object.
		this.children.put(328080,new ChildGroup(1, 1));
	}

	public String getObjectTypeName() {
		return "ClassParameter";
	}

	public PatternMatchGroupLink getPatternMatchGroupLink() {
		ChildGroup childGroup = 
				children.get(328080);
		// An empty group means no link has been set or imported, so null is returned instead of
		// indexing into it.
		if ( childGroup.size() > 0 ) {
			return (PatternMatchGroupLink)childGroup.get(0);
		}
		return null;
	}
	
	public void setPatternMatchGroupLink(PatternMatchGroupLink value) 
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Passing null clears the link by removing the current child; null when no link is set
		// does nothing.
		if ( value == null ){
			PatternMatchGroupLink obj = getPatternMatchGroupLink();
			if ( obj != null ){
				removeChild(obj);
			}
		}
		else{
			setChild(value);
		}
	}

	public int getObjectType () {
		return 328086;
	}
	
	/**
	 * Only the link's presence is checked, and both export paths call this first, so neither emits
	 * a ClassParameter without its child.
	 */
	public void validate() throws ValidationException {	
		if ( getPatternMatchGroupLink() == null ){
			throw new ValidationException("ClassParameter/PatternMatchGroupLink: attribute is required!");
		}
	}
	
	/**
     * AbstractSchema's function.
     */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {		
		// Any other kind of son object is ignored without error. Exceptions from the setter reach
		// the parser as SAXException, but the Error thrown on a readonly object is not an
		// Exception and passes through unwrapped.
		if ( sonObject instanceof PatternMatchGroupLink ) {
			try {
				setPatternMatchGroupLink((PatternMatchGroupLink)sonObject);
			} catch (RuntimeException ex) {
				throw new SAXException(ex);
			} catch (Exception ex) {
				throw new SAXException(ex);
			}
			return;
		}
	}

    /**
     * AbstractSchema's function.
     */
	public void putTextContent(String tContent) throws SAXException {
		;
	}

	/**
     * AbstractSchema's function.
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {    
        ;  
    }
    
    /**
     * Make it and its son objects readonly.
     */
    public void setReadonly() 
    {    	   	 
    	super.setReadonly();
    	
    	if ( getPatternMatchGroupLink() != null ) {
    		getPatternMatchGroupLink().setReadonly();
    	}
    }    
   
    public void checkIntegrity() throws SAXException 
    {
    	// Only the existence of the group is tested: the size call fails when the lookup yields
    	// nothing usable, and any Throwable from it becomes a SAXException naming the missing
    	// PatternMatchGroupLink.
    	try{
    		children.get(328080).size();
    	} catch ( Throwable t ) {
    		throw new SAXException("ClassParameter: can't import element == PatternMatchGroupLink!");
    	}
    	
    }

    public void importFromElement(Element element) throws ValidationException {
    	if ( !"ClassParameter".equals(element.getNodeName()) ) {
    		throw new ValidationException("ClassParameter: can't import element("+element.getNodeName()+")!");
    	}
    	
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "PatternMatchGroupLink"); 
		// Exactly one PatternMatchGroupLink child is accepted; none, or for example two such
		// children, raise ValidationException and leave the link unchanged.
		if ( v.size() != 1 ) {
			throw new ValidationException("ClassParameter/PatternMatchGroupLink: element is require!");
		}
		PatternMatchGroupLink patternMatchGroupLinkObj = new PatternMatchGroupLink();
		// The child is imported fully before it is attached, so a failing child import leaves this
		// object's current link in place.
		patternMatchGroupLinkObj.importFromElement(v.get(0));
		setPatternMatchGroupLink(patternMatchGroupLinkObj);			
    }
   
    public Element exportToElement(Document doc) throws ValidationException {
    	validate();
    	
        Element element = doc.createElement("ClassParameter");
        
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
        	Transportable t = (Transportable)v.get(i);
        	element.appendChild(t.exportToElement(doc));
        }
        
        return element;
    }
    
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
        	validate();
	        
	        // Example: with the constructor's "agent" namespace and a link present, the buffer
	        // holds `<ClassParameter NameSpace="agent" `, and trim drops the trailing space. Then
	        // ">", the link's own bytes and "</ClassParameter>" follow.
	        StringBuffer strAttrs = new StringBuffer("<");
	            
	        strAttrs.append("ClassParameter ");
	        
    		// A null or blank namespace omits the attribute entirely.
    		if ( nameSpace != null && nameSpace.trim().length() > 0 ) {
    			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
    		}
	
	        //write the start tag of ClassParameter
    		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	           
	        boolean closed = false;
	        
	        Vector<?> v = getChildren();
	        int cNum = v.size();
	        
	        // Without children the start tag is ended as an empty element with "/>"; the closed
	        // flag selects that ending below.
	        if (cNum>0) {
	        	os_for_xml_generating.write('>');
	        	closed = true;
	        	for (int i = 0; i < v.size(); i++) {
		        	Transportable t = (Transportable)v.get(i);
		        	t.doSerialize(os_for_xml_generating);
	        	}
	        }
	           	        
	        //write the end tag of ClassParameter
	        if ( !closed ) {
	        	 os_for_xml_generating.write("/>".getBytes("UTF-8"));
	        } else {
	 	       	os_for_xml_generating.write("</ClassParameter>".getBytes("UTF-8"));
	        }
	       
       } catch (IOException ex) {
    	   // I/O failures surface as ValidationException carrying only the message, so the
    	   // original exception type and stack are not kept.
    	   throw new ValidationException(ex.getMessage()); 
       } 
	}
}
