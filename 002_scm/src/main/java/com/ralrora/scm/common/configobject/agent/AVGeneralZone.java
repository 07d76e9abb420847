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
 * A zone holding a chain of AVGeneral objects.
**/
public class AVGeneralZone extends AbstractSchema {
	private static final long serialVersionUID = 1L;
public AVGeneralZone() {
    nameSpace = "agent";
    // The key 327809 must match the one every AVGeneral accessor below reads. The group accepts
    // from zero up to Integer.MAX_VALUE entries.
    children.put(327809, new ChildGroup(0, Integer.MAX_VALUE));
}

	public String         getObjectTypeName() { return "AVGeneralZone"; }
/**
 * Adds a given AVGeneral object to the end of the chain.
 * @param value Value
 */
	public  void	addAVGeneral ( AVGeneral value ) {if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild ( value ); }

/**
 * Adds a given AVGeneral object to the chain in the given position.
 * @param index index of the inserted AVGeneral object
 * @param value Value
 */
	public  void	addAVGeneral ( int index , AVGeneral value ) {if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild ( index, value ); }

/**
 * Gets the whole AVGeneral chain as a Vector.
 * @return Vector of all objects of type AVGeneral.
 */
	public  Vector<AVGeneral>	getAVGeneral () {
		// Each call builds a new Vector, so adding to it or removing from it leaves the chain
		// unchanged.
		Vector<AVGeneral> v = new Vector<AVGeneral>();
		ChildGroup cg = children.get(327809);
		for(Transportable c: cg) v.add((AVGeneral) c);
		return v;
	}

/**
 * Get the number of objects in the AVGeneral chain
 * @return an integer value of the number of objects in the chain.
 */
	public  int           getAVGeneralCount () {ChildGroup childGroup = children.get(327809); return childGroup.size();}

/**
 * Gets the AVGeneral at the given position in the chain.
 * @param index Given index
 * @return the AVGeneral at the given position in the chain.
 */
	public  AVGeneral    getAVGeneral (int index ) {ChildGroup childGroup = children.get(327809); return (AVGeneral) childGroup.get(index);}

/**
 * Sets the value of a given AVGeneral object to the chain.
 * @param index index of the set AVGeneral object
 * @param value value to set
 */
	public  void          setAVGeneral ( int index , AVGeneral value ) {if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); setChild ( index, value ); }
/**
 * Removes the AVGeneral object in the chain.
 * @param value AVGeneral to remove.
 */
	public  void removeAVGeneral(AVGeneral value){removeChild(value);}	public  int  getObjectType() { return 327955; }

	public void validate() throws ValidationException {
	}

  /**
   * Son objects of any other type are ignored. Exceptions from adding are wrapped in SAXException,
   * but the readonly Error is not an Exception and passes through unwrapped.
   */
  public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {if (sonObject instanceof AVGeneral) {
   		try {addAVGeneral((AVGeneral)sonObject);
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
        // This object is marked readonly before its children, and the count is read once before
        // the loop.
        int objCnt=getAVGeneralCount();
        for(int i=0;i<objCnt; i++) getAVGeneral(i).setReadonly();
    }

  public void checkIntegrity() throws org.xml.sax.SAXException {
   
  }
  
  public void importFromElement(org.w3c.dom.Element element) throws ValidationException
 {
  	if(!"AVGeneralZone".equals(element.getNodeName()))
  		throw new ValidationException("AVGeneralZone: can't import element("+element.getNodeName()+")!");
		
  	// AVGeneral children are imported in document order. If one fails, those already added stay in
  	// the chain.
  	ArrayList<org.w3c.dom.Element> v=XMLHelper.getChildElementByName(element,"AVGeneral");
  	for(int i=0;i<v.size();i++){
  		AVGeneral t=new AVGeneral();
  		t.importFromElement(v.get(i));
  		addAVGeneral(t);
  	}
 
 }
 public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException
 {
  validate();
  org.w3c.dom.Element element= doc.createElement("AVGeneralZone");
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
		StringBuffer strAttrs=new StringBuffer("<AVGeneralZone ");
		
		if(nameSpace!=null&&nameSpace.trim().length()>0) 
			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

		// Trimming drops the trailing space so that '>' or "/>" follows the last attribute
		// directly, e.g. <AVGeneralZone NameSpace="agent".
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

		boolean closed=false;
		Vector<?> v=this.getChildren();
		int cNum=v.size();
		if(cNum >0){
			// 62 is '>', which closes the start tag only when children follow.
			os_for_xml_generating.write(62);
			closed=true;
			for(int i=0;i<v.size();i++){
				Transportable t=(Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
		}
		// With no children the element is self-closing, e.g. <AVGeneralZone NameSpace="agent"/>.
		if(!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
		else os_for_xml_generating.write("</AVGeneralZone>".getBytes("UTF-8"));
	} catch (IOException e){
		// Only the message is kept; the IOException itself is not chained as a cause.
		throw new ValidationException(e.getMessage());
	}
}

}
