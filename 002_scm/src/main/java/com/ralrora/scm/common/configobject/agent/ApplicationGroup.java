package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Element;

/**
  * ApplicationGroup schema object defines the Group of Executable.
  * 
  */
public class ApplicationGroup extends AbstractSchema {

	/**
	 * default serial version ID
	 */
	private static final long serialVersionUID = 1L;

	
	// private attributes
	/**
	 * Name
	 */
	private String name;
	/**
	 * Description
	 */
	private String description;
	
	/**
	 * Constructor of ApplicationGroup
	 */
	public ApplicationGroup() { 
		// The group key 328065 registered below is the same key that getExecutable,
		// getExecutableCount and getExecutable(int) look up, so all of them must keep the same
		// value.
		nameSpace = "agent";
		// child group of Executable objects
		children.put(328065, new ChildGroup( 0, Integer.MAX_VALUE )); 
	}


	/**
	 * AbstractSchema method implementation
	 */
	public String getObjectTypeName() { return "ApplicationGroup"; }
	
	/**
	 * @return <code>Name</code>
	 */
	public String getName() { return name; }

	/**
     * <code>Name</code> of ApplicationGroup
	 * @param v - new value 
	 */
	public void setName(String v) { 
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		name = v; 
	}

	/**
	 * @return <code>Description</code>
	 */
	public String getOptDescription() { return description; }

	/**
     * <code>Description</code> of ApplicationGroup
	 * @param v - new value 
	 */
	public void setOptDescription(String v) { 
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		description = v; 
	}


	
	/**
	 * Add a son object <code>Executable</code> 
	 * @param val - object to be added  
	 */
	public void addExecutable(Executable val) {
		// A readonly object rejects new children with an Error, not an Exception.
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(val);
	}


	/**
	 * To add a new XML son object <code>Executable</code> into the specified location
	 * @param index - the index of the new object
	 * @param val - new child object to be added
	 */ 
	public void addExecutable(int index, Executable val) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, val);
	}


	/**
	 * @return a vector copy of son object of the specified type
	 */
	public Vector<Executable> getExecutable() {
		// A new Vector is returned, so adding to or removing from it leaves the group unchanged.
		// The Executable objects inside it are the same ones the group holds.
		Vector<Executable> v = new Vector<Executable>();
		for(Transportable child : this.children.get(328065)) {
			// A child in this group that is not an Executable throws ClassCastException here.
			v.add((Executable) child);
		}
		return v;
	}


	/**
	 * @return number of son object of the specified type
	 */
	public int getExecutableCount() {
		ChildGroup childGroup = this.children.get(328065);
		return childGroup.size();
	}


	/**
	 * Get one son object of specified type by index
	 * @param index - index of the son to get
	 */
	public Executable getExecutable(int index) {
		ChildGroup childGroup = this.children.get(328065);
		return (Executable) childGroup.get(index);
	}


	/**
	 * Set one son object of specified type by index 
	 * @param index - index of the son to set
	 */
	public void setExecutable(int index, Executable val) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, val);
	}


	/**
	 * Remove a object from local XML tree
	 * @param val - object to be removed  
	 */
	public void removeExecutable(Executable val) { removeChild(val); }


	/**
	 * AbstractSchema method implementation 
	 */
	public int getObjectType() { return 328064; }

	
	/**
	 * AbstractSchema method implementation
	 */
	public void validate() throws ValidationException {
		// Name is the only required attribute. A group with no Executable children is valid.
		if( name == null ) 
			throw new ValidationException("ApplicationGroup/Name: attribute is required!");
	}

	/**
	 * AbstractSchema method implementation
	 */
	public void placeSonObject( AbstractSchema sonObj ) throws org.xml.sax.SAXException {
		
		// Son objects of any other type are ignored without error.
		if( sonObj instanceof Executable) {
			try{
				// While readonly, addExecutable throws an Error, which the catches below do not
				// wrap.
				addExecutable( (Executable) sonObj );
			}catch(java.lang.RuntimeException e){
				throw new org.xml.sax.SAXException(e);	
			}catch(java.lang.Exception e){
				throw new org.xml.sax.SAXException(e);
			}
		}
	} 

	/**
	 * AbstractSchema method implementation
	 */
	public void putTextContent( String tContent ) throws org.xml.sax.SAXException {
	} 

	/**
	 * AbstractSchema method implementation
	 */
	public void initByAttributes( org.xml.sax.Attributes attris ) throws org.xml.sax.SAXException {
		
		try{
		
			String attriValue;
			
			attriValue = attris.getValue("Name");
			if( attriValue == null ) 
				throw new ValidationException( "ApplicationGroup/Name: attribute is required!" );
			// Name is stored as given, including an empty string. Only its absence is rejected.
			name = attriValue;
			
			attriValue = attris.getValue("Description");
			if( attriValue != null ) {
				description = attriValue;  
			}
			
		}catch(java.lang.RuntimeException e){
			throw new org.xml.sax.SAXException(e);	
		}catch(java.lang.Exception e){
			throw new org.xml.sax.SAXException(e);
		}
	}
	
	/**
	 * AbstractSchema method implementation
	 */
	public void setReadonly() { 
		super.setReadonly(); 

		// Readonly is pushed down to every Executable, so the whole subtree rejects changes. New
		// children are then blocked by the guard in addExecutable.
		int objCnt;
		
		// 1. step down into the next level for the son objects
		objCnt = getExecutableCount();
		for(int i = 0; i < objCnt; i++) { 
			getExecutable(i).setReadonly();
		}
	}

	/**
	 * AbstractSchema method implementation
	 */
	public void checkIntegrity() throws org.xml.sax.SAXException {
	}

	
	/**
	 * AbstractSchema method implementation
	 */
	public void importFromElement(Element e) throws ValidationException {

		if( !"ApplicationGroup".equals(e.getNodeName()) ) 
        	throw new ValidationException("ApplicationGroup: can't import element(" + e.getNodeName() + ")!");
		
		String attriValue;
		
		attriValue = XMLHelper.getAttribute(e, "Name");
		if( attriValue == null)
			throw new ValidationException( "ApplicationGroup/Name: attribute is required!");
		// Name is checked before any child is created, so a missing Name adds no children.
		name = attriValue;
		
		attriValue = XMLHelper.getAttribute(e, "Description");
		if( attriValue != null) {
			description = attriValue;
		}
		
		// to handle all the son objects creation
		
		// 1. to create son objects of type "Executable"
		ArrayList<Element> v = XMLHelper.getChildElementByName(e, "Executable");
        for(int i = 0; i < v.size(); i ++) {
        	Executable executableObj = new Executable();
       		// Each child is fully imported before it is added. If one fails, the children before
       		// it stay in the group.
       		executableObj.importFromElement(v.get(i));
        	addExecutable(executableObj);
        }
		
	}
	
	/**
	 * AbstractSchema method implementation
	 */
	public Element exportToElement( org.w3c.dom.Document document ) throws ValidationException {

		validate();
		
        Element element = document.createElement("ApplicationGroup");

        // After validate this is always true.
        if( name != null) {
           element.setAttribute( "Name", name ); 
        }
		
        if( description != null) {
           element.setAttribute( "Description", description ); 
        }
        
		// all the attributor is done,      
		// build the son objects   
        java.util.Vector<?> v = getChildren();
		for(int i = 0; i < v.size(); i ++) {
	        Transportable t = (Transportable)v.get(i);
	        element.appendChild(t.exportToElement( document ));
		}
        
        return element;
        
	}

	/**
	 * AbstractSchema method implementation
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException{
		
		try{
						
			// validate the required attributes first
			validate();
			
			// write the start tag exactly 
			StringBuffer strAttrs = new StringBuffer("<ApplicationGroup "); 
			
			// 1. Name
	        if( name != null) {
				// Name and Description go through checkXMLContent. The name space is written as
				// is.
				strAttrs.append( "Name=" ).append( "\"" + checkXMLContent(name) + "\" "); 
	        }
			// 2. Description
	        if( description != null) {
				strAttrs.append( "Description=" ).append( "\"" + checkXMLContent(description) + "\" "); 
	        }
			
			// NameSpace
			if( nameSpace != null && nameSpace.trim().length() > 0 ) {
				strAttrs.append( "NameSpace=" ).append( "\"" + nameSpace + "\" ");
			}
			
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );
			
			// to serialize all the SON objects 
			boolean tagClosed = false; // for closing tag 
			
			// 1. to serialize all the child object 
			java.util.Vector<?> v = this.getChildren();
			int cNum = v.size(); 
			// With no Executable children the element closes as "/>". Otherwise each child is
			// written between ">" and "</ApplicationGroup>".
			if(cNum > 0) {
				// write the close tag character
				os_for_xml_generating.write('>');
				tagClosed = true;
				// have the son objects to serialize
				for(int i = 0; i < v.size(); i ++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize( os_for_xml_generating );
				}
			}
			
			if( ! tagClosed ) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</ApplicationGroup>".getBytes("UTF-8"));
			}
			
		}catch(java.io.IOException e){
			// An IOException becomes a ValidationException that carries only its message. Output
			// already written, including earlier children, stays in the stream.
			throw new ValidationException(e.getMessage());
		}
	}
	
}


// end of ApplicationGroup class definition
