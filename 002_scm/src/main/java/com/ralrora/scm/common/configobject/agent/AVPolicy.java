package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * AV policy, holding a chain of Link objects.
**/
public class AVPolicy extends AbstractSchema {
	private static final long serialVersionUID = 1L;
public AVPolicy() {
    nameSpace = "agent";
    // Every Link accessor below reads this same key, 327768. The group accepts zero to
    // Integer.MAX_VALUE links.
    children.put(327768, new ChildGroup(0, Integer.MAX_VALUE));
}

	public String         getObjectTypeName() { return "AVPolicy"; }
/**
 * Adds a given Link object to the end of the chain.
 * @param value Value
 */
	public  void	addLink ( Link value ) {if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild ( value ); }

/**
 * Adds a given Link object to the chain in the given position.
 * @param index index of the inserted Link object
 * @param value Value
 */
	public  void	addLink ( int index , Link value ) {if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild ( index, value ); }

/**
 * Gets the whole Link chain as a Vector.
 * @return Vector of all objects of type Link.
 */
	public  Vector<Link>	getLink () {
		// The returned Vector is a new copy of the chain. Changing it does not add or remove
		// links.
		Vector<Link> v = new Vector<Link>();
		ChildGroup cg = children.get(327768);
		for(Transportable c: cg) v.add((Link) c);
		return v;
	}

/**
 * Get the number of objects in the Link chain
 * @return an integer value of the number of objects in the chain.
 */
	public  int           getLinkCount () {ChildGroup childGroup = children.get(327768); return childGroup.size();}

/**
 * Gets the Link at the given position in the chain.
 * @param index Given index
 * @return the Link at the given position in the chain.
 */
	public  Link    getLink (int index ) {ChildGroup childGroup = children.get(327768); return (Link) childGroup.get(index);}

/**
 * Sets the value of a given Link object to the chain.
 * @param index index of the set Link object
 * @param value value to set
 */
	public  void          setLink ( int index , Link value ) {if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); setChild ( index, value ); }
/**
 * Removes the Link object in the chain.
 * @param value Link to remove.
 */
	public  void removeLink(Link value){removeChild(value);}	public  int  getObjectType() { return 327805; }

	public void validate() throws ValidationException {
	}

  /**
   * Only Link son objects are placed; others are dropped silently. The readonly Error is not
   * caught here because it is not an Exception.
   */
  public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {if (sonObject instanceof Link) {
   		try {addLink((Link)sonObject);
      		} catch (RuntimeException e) {
      			throw new org.xml.sax.SAXException(e);
		} catch (Exception e) {
      			throw new org.xml.sax.SAXException(e);
		}
    return; }
}	public void putTextContent(String tContent) throws org.xml.sax.SAXException { }
	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException { }

	public void setReadonly(){
        super.setReadonly();
        // The parent is marked readonly first, then every link currently in the chain.
        int objCnt=getLinkCount();
        for(int i=0;i<objCnt; i++) getLink(i).setReadonly();
    }

  public void checkIntegrity() throws org.xml.sax.SAXException {
   
  }
  
  public void importFromElement(org.w3c.dom.Element element) throws ValidationException
 {
  	// Any element not named exactly AVPolicy is rejected before any link is added.
  	if(!"AVPolicy".equals(element.getNodeName()))
  		throw new ValidationException("AVPolicy: can't import element("+element.getNodeName()+")!");
		
  	// Links are added in document order. A failure part way through leaves the earlier links in
  	// place.
  	ArrayList<org.w3c.dom.Element> v=XMLHelper.getChildElementByName(element,"Link");
  	for(int i=0;i<v.size();i++){
  		Link t=new Link();
  		t.importFromElement(v.get(i));
  		addLink(t);
  	}
 
 }
 public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException
 {
  validate();
  org.w3c.dom.Element element= doc.createElement("AVPolicy");
  Vector<?> v=this.getChildren();
  for(int i=0;i<v.size();i++){
  	Transportable t=(Transportable)v.get(i);
  	element.appendChild(t.exportToElement(doc));
 	}
  return element;
 }

public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
	try{
		validate();
		StringBuffer strAttrs=new StringBuffer("<AVPolicy ");
		
		if(nameSpace!=null&&nameSpace.trim().length()>0) 
			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

		// The trailing space is trimmed, so the tag stays open for '>' or "/>", e.g. <AVPolicy
		// NameSpace="agent".
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

		boolean closed=false;
		Vector<?> v=this.getChildren();
		int cNum=v.size();
		if(cNum >0){
			// 62 is '>'. It is written only when there are children to put inside the element.
			os_for_xml_generating.write(62);
			closed=true;
			for(int i=0;i<v.size();i++){
				Transportable t=(Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
		}
		// An empty policy serializes as <AVPolicy NameSpace="agent"/>.
		if(!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
		else os_for_xml_generating.write("</AVPolicy>".getBytes("UTF-8"));
	} catch (IOException e){
		// Only the IOException message survives in the ValidationException.
		throw new ValidationException(e.getMessage());
	}
}

}
