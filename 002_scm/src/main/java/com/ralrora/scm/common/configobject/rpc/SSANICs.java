/*
 * Holds an ordered list of SSANIC entries as the SSANICs element, which has no attributes of its
 * own beyond the namespace. The entries live in the base class's child group that the constructor
 * registers under SSANIC's type code, and the add, get, set, count and remove methods all work
 * through that group. Entries come in through placeSonObject while SAX parses, or through
 * importFromElement from a DOM element. They go out through exportToElement or doSerialize, which
 * hand each entry to that SSANIC's own method. setReadonly freezes the container and then each
 * entry it holds.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ValidationException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.xml.sax.SAXException;

public class SSANICs extends AbstractSchema{

	private static final long serialVersionUID = 1L;

	public String getObjectTypeName() {
		return "SSANICs";
	}


	public SSANICs() {
		nameSpace="rpc";

	    // Registers the group for code 262173, the value SSANIC.getObjectType returns, with bounds
	    // 0 and Integer.MAX_VALUE. The accessors below look this group up and rely on it being
	    // present.
	    children.put(262173,new com.ralrora.scm.common.configobject.ChildGroup(0, Integer.MAX_VALUE));		


	}


	
/**
 * 
 * @param value Used to specify the managed interface's IP address, MAC, plus optional netmask and gateway. 
 * @sgmlgen.placeasonchildmethod membername="SSANIC"
 * @sgmlgen.childcontentminmaxcount min="0" max="Integer.MAX_VALUE"
 */
public void addSSANIC(SSANIC value){

  // Adding and setting on a read-only container throws an Error, the same way the SSANIC setters
  // do.
  if (isReadonly()){
	 throw new Error("The schema object is got by readonly, can't be changed!");	
	}

	addChild(value);
}
/**
 * 
 * @param value Used to specify the managed interface's IP address, MAC, plus optional netmask and gateway. 
 * @sgmlgen.placeasonchildmethod membername="SSANIC"
 * @sgmlgen.childcontentminmaxcount min="0" max="Integer.MAX_VALUE"
 */
public void addSSANIC(int index, SSANIC value){

  if (isReadonly()){
	 throw new Error("The schema object is got by readonly, can't be changed!");	
	}
	addChild(index, value);
}



public Vector<SSANIC> getSSANIC(){

	// A new Vector is filled from the group, so adding to or removing from the returned list does
	// not change this container; the SSANIC objects themselves are shared.
	Vector<SSANIC> v = new Vector<SSANIC>();

	ChildGroup col = 
		this.children.get(262173);

	for (com.ralrora.scm.common.configobject.Transportable t:col){
			v.add((SSANIC)t);
	}

	return v;
}

public int getSSANICCount(){
	com.ralrora.scm.common.configobject.ChildGroup childGroup = 
		children.get(262173);
	return childGroup.size();
}

public SSANIC getSSANIC(int index){
	com.ralrora.scm.common.configobject.ChildGroup childGroup = 
		children.get(262173);
	return (SSANIC)childGroup.get(index);
}

public void setSSANIC(int index, SSANIC value) {
  if (isReadonly()){
	 throw new Error("The schema object is got by readonly, can't be changed!");	
	}
	
	setChild(index,value);
}

public void removeSSANIC(SSANIC value) {
	// Unlike the add and set methods, this one has no isReadonly guard and goes straight to
	// removeChild.
	removeChild(value);
}


public int getObjectType() {
		return 262172;
	}

	/**
	 * There is nothing to check here, and an empty list passes. Each entry is validated only when
	 * it is exported or serialized.
	 */
	public void  validate() throws ValidationException {

		
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Objects of any other type are ignored without notice. Exceptions are wrapped in a
		// SAXException, but the Error thrown by a read-only container is neither a
		// RuntimeException nor an Exception, so it passes through unwrapped.
		if (sonObject instanceof SSANIC) {
			try {
				addSSANIC( (SSANIC) sonObject);
			} catch(RuntimeException e) {
				throw new SAXException(e);
			} catch(Exception e) {
				throw new SAXException(e);
			}
		}
	}
	public void putTextContent(String tContent) throws SAXException {
	}
	
	
	public void initByAttributes(org.xml.sax.Attributes attris) throws SAXException {

	}

public void setReadonly() {
		super.setReadonly();
	
		// The count is read once, before the loop, and each entry is then marked read-only, so the
		// entries freeze along with the container.
		int objCnt = getSSANICCount();

		for (int i=0; i< objCnt; i ++){
			getSSANIC(i).setReadonly();	
		}
	}
	
	
	public void checkIntegrity() throws SAXException{
	}

	public void importFromElement(org.w3c.dom.Element element) throws ValidationException {
		
		if (!"SSANICs".equals(element.getNodeName())) {
			throw new ValidationException(
				"SSANICs: can't import element("
					+ element.getNodeName()
					+ ")!");
		}

		// Each SSANIC child element is imported into a new object and appended in document order.
		// If one fails, the entries added before it stay in the list.
		java.util.ArrayList<org.w3c.dom.Element> v =
			com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element,"SSANIC");

		for (int i=0;i<v.size();i++){
			SSANIC sSANICObj =new SSANIC();
			sSANICObj.importFromElement(v.get(i));
			addSSANIC(sSANICObj);
		}

	}
	
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
		validate();

		org.w3c.dom.Element element = doc.createElement("SSANICs");


		java.util.Vector v = this.getChildren();

		for (int i=0;i<v.size();i++){
			com.ralrora.scm.common.configobject.Transportable t=(com.ralrora.scm.common.configobject.Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}


	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {

		try {
			// This validate does nothing; each entry runs its own validate inside its doSerialize.
			validate();

			StringBuffer strAttrs = new StringBuffer("<SSANICs ");
			
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
		
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			java.util.Vector v=this.getChildren();

			int cNum = v.size();

			// An empty list, with the default namespace, gives "<SSANICs NameSpace="rpc"/>".
			// Otherwise the entries are written between ">" and "</SSANICs>".
			if ( cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;

				for (int i=0;i<v.size();i++){
					com.ralrora.scm.common.configobject.Transportable t=(com.ralrora.scm.common.configobject.Transportable)	v.get(i);

					t.doSerialize(os_for_xml_generating);
				}
			}

			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</SSANICs>".getBytes("UTF-8"));
			}

		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
