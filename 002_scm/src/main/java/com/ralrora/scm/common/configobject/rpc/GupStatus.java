package com.ralrora.scm.common.configobject.rpc;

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
 * Schema object for the "GupStatus" element in the "rpc" namespace. It carries the required
 * ComputerID and IsGup attributes and any number of GupItem and GupItemIpv6 children. Setters and
 * add methods throw Error once the object is readonly.
 */
public class GupStatus extends AbstractSchema {
	//static member variables
	private static final long serialVersionUID = 1L;
	
	//constructor
	public GupStatus() {
		nameSpace = "rpc";
		// Group 262247 holds GupItem children and group 262248 holds GupItemIpv6 children. Every
		// GupItem and GupItemIpv6 accessor below looks up these same keys, so a key changed here
		// must be changed there too.
		children.put(262247, new ChildGroup( 0, Integer.MAX_VALUE));
		children.put(262248, new ChildGroup( 0, Integer.MAX_VALUE));
	}	
	
	/** 
	 * Provides a string value of the class name (for debugging purpose).
	 * @return a string value of the class name
	 */
	public String getObjectTypeName() {
		return "GupStatus";
	}
	
	//member variables	
	private String      computerID;
	private Boolean     isGup;
	//end of member variables

	
	//methods for member variables	
	/** 
	 * Getter of the property "ComputerID"
	 * @return  the property "ComputerID"
	 * @uml.property  name="computerID"
	 */
	public String getComputerID() {
		return computerID;
	}

	/**
	 * Setter of the property "ComputerID"
	 * @param value  the new value which will be the property "ComputerID"
	 * @uml.property  name="computerID"
	 */
	public void setComputerID(String value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		this.computerID = value;
	}

	/** 
	 * Getter of the property "IsGup"
	 * @return  the property "IsGup"
	 * @uml.property  name="isGup"
	 */
	public Boolean getIsGup() {
		return isGup;
	}

	/**
	 * Setter of the property "IsGup"
	 * @param value  the new value which will be the property "IsGup"
	 * @uml.property  name="isGup"
	 */
	public void setIsGup(Boolean value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		this.isGup = value;
	}


	/**
	 * Appends a GupItem object to the end of the children objects list.
	 * @param value the GupItem to be added
	 */
	public void addGupItem(GupItem value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		this.addChild(value);	
	}

	/**
	 * Inserts a GupItem object in front of the indexed children object in the children object list.
	 * If the value of "index" equals the children size, the new GupItem object
	 * will be appended. If the value is bigger than the children size, a exception will be
	 * thrown.
	 * @param index the index of the insert position
	 * @param value the GupItem to be inserted
	 */
	public void addGupItem(int index, GupItem value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		this.addChild(index, value);
	}

	/**
	 * Returns a vector copy of the array of GupItem children object of this object.
	 * <P>
	 * A GupItem object named "GupItem"
	 * stored in the children list of this object stands for the GupItem
	 * property of this object and can only be got by this getter method.
	 * </P>
	 * <P>
	 * Since the GupItem object in the vector is given in a reference form,
     *  any changing operation on the returned objects will affect the internal children
	 * objects list of this object.
	 * </P>
	 * @return the vector copy of the GupItem children object of this object.
	 */
	public Vector<GupItem> getGupItem() {
		Vector<GupItem> v = new Vector<GupItem>();
		for (Transportable child:children.get(262247)) {
			v.add((GupItem)child);
		}
		return v;		
	}
	
	/**
	 * Returns the size of the GupItem children object list of this object.
	 * @return size of the children object list.
	 */
	public int getGupItemCount() {
		ChildGroup childGroup = children.get(262247);
		// The group is registered in the constructor, so this lookup never yields null.
		return childGroup.size();
	}

	/**
	 * Returns a reference of the indexed GupItem children object of this object.
	 * <P>
	 * Since the GupItem object is given in a reference form, any changing operation on 
	 * the returned object will affect the internal children objects list of 
     * this object.
	 * </P>
	 * @param index  the index of the GupItem object.
	 * @return the reference of the indexed GupItem children object of this object.
	 */
	public GupItem getGupItem(int index) {
		ChildGroup childGroup = children.get(262247);
		return (GupItem)childGroup.get(index);			
	}

	/**
	 * Sets the value of the indexed GupItem children object of this object.
	 * @param index the index of the indexed object in the children vector.
	 * @param value the GupItem object value to be set.
	 */
	public void setGupItem(int index, GupItem value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		super.setChild(index, value);
	}

	/**
	 * Removes a GupItem object from this object.
	 * @param value a GupItem object to be removed.
	 */
   public void removeGupItem(GupItem value) {
	   super.removeChild(value);
	}


	/**
	 * Appends a GupItemIpv6 object to the end of the children objects list.
	 * @param value the GupItemIpv6 to be added
	 */
   public void addGupItemIpv6(GupItemIpv6 value) {
	   if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

       this.addChild(value);	
	}

	/**
	 * Inserts a GupItemIpv6 object in front of the indexed children object in the children object list.
	 * If the value of "index" equals the children size, the new GupItemIpv6 object
	 * will be appended. If the value is bigger than the children size, a exception will be
	 * thrown.
	 * @param index the index of the insert position
	 * @param value the GupItemIpv6 to be inserted
	 */
   public void addGupItemIpv6(int index, GupItemIpv6 value) {
	   if (this.isReadonly())
           throw new Error("The schema object is got by readonly, can't be changed!");

       this.addChild(index, value);
	}

	/**
	 * Returns a vector copy of the array of GupItemIpv6 children object of this object.
	 * <P>
	 * A GupItemIpv6 object named "GupItemIpv6"
	 * stored in the children list of this object stands for the GupItemIpv6
	 * property of this object and can only be got by this getter method.
	 * </P>
	 * <P>
	 * Since the GupItemIpv6 object in the vector is given in a reference form,
     *  any changing operation on the returned objects will affect the internal children
	 * objects list of this object.
	 * </P>
	 * @return the vector copy of the GupItemIpv6 children object of this object.
	 */
	public Vector<GupItemIpv6> getGupItemIpv6() {
		Vector<GupItemIpv6> v = new Vector<GupItemIpv6>();
		for (Transportable child:children.get(262248))
			v.add((GupItemIpv6)child);
		return v;
	}
	
	/**
	 * Returns the size of the GupItemIpv6 children object list of this object.
	 * @return size of the children object list.
	 */
	public int getGupItemIpv6Count() {
		ChildGroup childGroup = children.get(262248);
        return childGroup.size();
	}

	/**
	 * Returns a reference of the indexed GupItemIpv6 children object of this object.
	 * <P>
	 * Since the GupItemIpv6 object is given in a reference form, any changing operation on 
	 * the returned object will affect the internal children objects list of 
     * this object.
	 * </P>
	 * @param index  the index of the GupItemIpv6 object.
	 * @return the reference of the indexed GupItemIpv6 children object of this object.
	 */
	public GupItemIpv6 getGupItemIpv6(int index) {
		ChildGroup childGroup = children.get(262248);
        return (GupItemIpv6)childGroup.get(index);	
	}

	/**
	 * Sets the value of the indexed GupItemIpv6 children object of this object.
	 * @param index the index of the indexed object in the children vector.
	 * @param value the GupItemIpv6 object value to be set.
	 */
	public void setGupItemIpv6(int index, GupItemIpv6 value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		super.setChild(index, value);
	}

	/**
	 * Removes a GupItemIpv6 object from this object.
	 * @param value a GupItemIpv6 object to be removed.
	 */
  public void removeGupItemIpv6(GupItemIpv6 value) {
	   super.removeChild(value);
	}

  /**
	 * Returns an integer value representing the GupStatus object type id.
	 * @return The object type id.
	 */
	public int getObjectType() {
		return 262245;
	}
	
	/* 
	 * Checks that the required attributes of this schema object are set.
	 */
	public void validate() throws ValidationException {
		// attribute validation
		if (this.computerID == null)
			throw new ValidationException("GupStatus/ComputerID: attribute is required!");		
		// Both checks run before any output in exportToElement and doSerialize, so an object
		// missing either attribute is never written.
		if (this.isGup == null)
			throw new ValidationException("GupStatus/IsGup: attribute is required!");		
	}
		
	/* 
	 * To place a instance of the allowed sub-objects to this schema object.
   * <P>This method is not recommented to be public, but
   * it is a must for realization of abstract class {@link AbstractSchema AbstractSchema}.
	 * @param sonObject an instance of the allowed sub-objects by this schema object.
   * @see com.ralrora.scm.common.configobject.AbstractSchema 
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only GupItem and GupItemIpv6 are placed; a son object of any other type is ignored
		// without error. Failures while adding are rethrown as SAXException for the parser. The
		// Error thrown by a readonly object is not an Exception, so it passes through unwrapped.
		if (sonObject instanceof GupItem) {
			try {
			  this.addGupItem((GupItem)sonObject);
			  return;
			} catch (RuntimeException e) {
				throw new SAXException(e);    
			} catch (Exception e) {
				throw new SAXException(e);    			
			}
		}
		if (sonObject instanceof GupItemIpv6) {
			try {
				  this.addGupItemIpv6((GupItemIpv6)sonObject);
				  return;
				} catch (RuntimeException e) {
					throw new SAXException(e);    
				} catch (Exception e) {
					throw new SAXException(e);    			
				}
		}
		
	}	
	
	/* 
	 * To place the text content of to this schema object.
	 * <P>This method is not recommented to be public, but
	 * it is a must for realization of abstract class {@link AbstractSchema AbstractSchema}.
	 * @param the text content of his schema object to be put.
   * @see com.ralrora.scm.common.configobject.AbstractSchema 
	 */
	public void putTextContent(String tContent) throws SAXException {
	}
		
	
	/* 
	 * Initialize the schema objects by SAX attributes. 
	 * <P>This method is not recommented to be public, but
	 * it is a must for realization of abstract class {@link AbstractSchema AbstractSchema}.</P>
	 * @param attris The SAX attributes
   * @see org.xml.sax.Attributes
   * @see com.ralrora.scm.common.configobject.AbstractSchema 
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = null;

			// A missing attribute raises ValidationException, which the catch below wraps in
			// SAXException, so SAX callers only ever see SAXException.
			value = attris.getValue("ComputerID");
			if ( value == null )
        		throw new ValidationException("GupStatus/ComputerID: attribute is required!");
			this.computerID = value;		

			value = attris.getValue("IsGup");
			if ( value == null )
        		throw new ValidationException("GupStatus/IsGup: attribute is required!");
			// Only the exact string "1" gives true; "0", "true" or any other value gives false.
			// This matches the "1" and "0" written on export, so a round trip keeps the value.
			this.isGup = "1".equals(value);
		} catch (RuntimeException e) {
			throw new SAXException(e);    
		} catch (Exception e) {
			throw new SAXException(e);    			
		}		
	}
	
	/* 
	 * Set the schema objects readonly, along with all its readable sub-objects.
	 * <P>This method is not recommented to be public, but
	 * it is a must for realization of abstract class {@link AbstractSchema AbstractSchema}.</P>
   * @see com.ralrora.scm.common.configobject.AbstractSchema 
	 */
	public void setReadonly() {
		super.setReadonly();
		
		// Freezing cascades: once this object is readonly, every GupItem and GupItemIpv6 child is
		// made readonly too.
		int gupItemLen = this.getGupItemCount();
		for (int i = 0; i < gupItemLen; i++) {
			this.getGupItem(i).setReadonly();
		}

		int gupItemIpv6Len = this.getGupItemIpv6Count();
		for (int i = 0; i < gupItemIpv6Len; i++) {
			this.getGupItemIpv6(i).setReadonly();
		}
	}
	
	/* 
	 * Integrity check hook required by abstract class {@link AbstractSchema AbstractSchema};
	 * this object has nothing to check.
   * @see com.ralrora.scm.common.configobject.AbstractSchema 
	 */
	public void checkIntegrity() throws SAXException {
	}
	
	/* 
	 * Import a DOM XML object to this schema object. If this schema object is raging out an
	 * Exception will be thrown out.
	 * @param element The DOM tree element to be imported to this object
   * @see com.ralrora.scm.common.configobject.AbstractSchema 
	 */
	public void importFromElement(Element element) throws ValidationException {
		// The name must be exactly "GupStatus". A prefixed name such as "rpc:GupStatus" does not
		// match, because getNodeName returns the qualified name.
		if (! "GupStatus".equals(element.getNodeName()))
  		  throw new ValidationException("GupStatus: can't import element(" + element.getNodeName() + ")!");
		
		String value = XMLHelper.getAttribute(element, "ComputerID");
		if ( value == null )
		  throw new ValidationException("GupStatus/ComputerID: attribute is required!");
		this.computerID = value;		
		
		value = XMLHelper.getAttribute(element, "IsGup");
		if ( value == null )
		  throw new ValidationException("GupStatus/IsGup: attribute is required!");
		this.isGup = "1".equals(value);

		// Imported children are appended after any already present; nothing is cleared first. All
		// GupItem elements are added before any GupItemIpv6 element, whatever their order in the
		// document. Each child is fully imported before it is added.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "GupItem");
		for (int i = 0; i < v.size(); i++) {
			GupItem gupItemObj = new GupItem();
			gupItemObj.importFromElement(v.get(i));
			this.addGupItem(gupItemObj);
		}
		v = XMLHelper.getChildElementByName(element, "GupItemIpv6");
		for (int i = 0; i < v.size(); i++) {
			GupItemIpv6 gupItemIpv6Obj = new GupItemIpv6();
			gupItemIpv6Obj.importFromElement(v.get(i));
			this.addGupItemIpv6(gupItemIpv6Obj);
		} 
	}	
	
	/* 
	 * Export this schema object to a DOM XML object tree. 
	 * <P>This method checks the integrity of the Object too, if any constraint violation is found
	 * a Exception will be thrown out.</P>
	 * @param doc The DOM document to create the DOM element to be exported.
	 * @return the DOM element for this Object.
   * @see com.ralrora.scm.common.configobject.AbstractSchema 
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("GupStatus");
		// validate() has already rejected null values, so both attributes are always written here.
		if (computerID != null) 
		  element.setAttribute("ComputerID", computerID);
		if (isGup != null) 
		  element.setAttribute("IsGup", isGup?"1":"0");
		
		Vector<?> v = this.getChildren();
		for (int i =0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}	
		
		return element;
	}	
	
	/**
	 * Serialize the object into a byte stream, the byte stream then can be
	 * read by SAX parser to construct a DOM tree or just be written to a
	 * file to be saved locally. 
	 * <P>This method checks the integrity of the Object too, if any constraint violation is found
	 * a Exception will be thrown out.</P>
	 * @param os_for_xml_generating The output stream where the byte stream will be written to.
	 */
  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
  try {
    validate();

    // Example: ComputerID "c1", IsGup true and no children give <GupStatus ComputerID="c1"
    // IsGup="1" NameSpace="rpc"/>. With children, the opening tag ends in ">", each child writes
    // itself, and </GupStatus> closes the element.
    StringBuffer strAttrs = new StringBuffer("<GupStatus ");
    if (this.computerID != null)
       strAttrs.append("ComputerID=\"").append(checkXMLContent(this.computerID)).append("\" ");
     if (this.isGup != null)
    	   strAttrs.append("IsGup=").append(this.isGup?"\"1\" ":"\"0\" ");
    if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
       strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
    // trim() drops the trailing space left by the last attribute, so ">" or "/>" follows it
    // directly.
    os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

    boolean closed = false;
    Vector<?> v = this.getChildren();
    int cNum = v.size();
    if (cNum > 0) {
       os_for_xml_generating.write('>');
       closed = true;
       for (int i =0; i < v.size(); i++) {
          Transportable t = (Transportable) v.get(i);
          t.doSerialize(os_for_xml_generating);
      }
     }
     if (! closed)
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
     else 
        os_for_xml_generating.write("</GupStatus>".getBytes("UTF-8"));
  } catch (IOException e) { 
      // Write failures surface as ValidationException carrying only the IOException message.
      throw new ValidationException(e.getMessage());
}



	}
}
