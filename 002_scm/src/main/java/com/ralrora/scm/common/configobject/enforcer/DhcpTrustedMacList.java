package com.ralrora.scm.common.configobject.enforcer;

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
* List of trusted DHCP MAC addresses with an optional ImportedMacAddress
* child and the EnableHostLearning flag.
* 
 */
public class DhcpTrustedMacList extends AbstractSchema{
	private static final long serialVersionUID = 1L;
	private Boolean enableHostLearning;
	
	/**
	 * Create a new DhcpTrustedMacList instance.
	 */
	public DhcpTrustedMacList() {		
		this.nameSpace = "enforcer";
		
		//Init the repeat group info for the object DhcpMacAddress
		//This repeat group could be appeared 0 to infinite times
		this.children.put(393279, new ChildGroup(0,Integer.MAX_VALUE));
		//Init the repeat group info for the object ImportedMacAddress
		//This repeat group could be appeared 0 to 1 times
		this.children.put(393288, new ChildGroup(0,1));
	}		
	
	/**
	 * Get the object type name.
	 */
	public String getObjectTypeName() {
		return "DhcpTrustedMacList";
	}
	
	//implements for attribute
	//	EnableHostLearning
	/**
	 * Get the EnableHostLearning value of this DhcpTrustedMacList instance.
	 */
	public Boolean getEnableHostLearning() {
		return enableHostLearning;
	}
	
	/**
	 * Set the EnableHostLearning value of this DhcpTrustedMacList instance.
	 */
	public void setEnableHostLearning(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.enableHostLearning = value;
	}
	
		
	//Implements for children with MaxOccur > 1
	/**
	 * Add a new DhcpMacAddress instance to this DhcpTrustedMacList instance.
	 */
	public void addDhcpMacAddress(DhcpMacAddress value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}
		
	/**
	 * Add a new DhcpMacAddress instance to this DhcpTrustedMacList instance at some position.
	 */	
	public void addDhcpMacAddress(int index, DhcpMacAddress value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index, value);
	}
	
	
		

	/**
	 * Get Vector instance contains all DhcpMacAddress instances of this DhcpTrustedMacList instance.
	 */		
	public Vector<DhcpMacAddress> getDhcpMacAddress() {
		Vector<DhcpMacAddress> v = new Vector<DhcpMacAddress>();
		// A new Vector is built on each call, so adding to or removing from it leaves this list
		// unchanged.
		for (Transportable child:this.children.get(393279)) {
			v.add((DhcpMacAddress)child);
		}
		return v;		
	}
		
	/**
	 * Get a DhcpMacAddress instance from this DhcpTrustedMacList instance at some position.
	 */		
	public DhcpMacAddress getDhcpMacAddress(int index) {
		ChildGroup childGroup = this.children.get(393279);
		return (DhcpMacAddress)childGroup.get(index);
	}
		
	/**
	 * Get the number of DhcpMacAddress instances of this DhcpTrustedMacList instance.
	 */		
	public int getDhcpMacAddressCount() {
		ChildGroup childGroup = this.children.get(393279);
		return childGroup.size();
	}
		
	
	/**
	 * Set a new DhcpMacAddress instance to this DhcpTrustedMacList instance at some position.
	 */	
	public void setDhcpMacAddress(int index, DhcpMacAddress value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}

	/**
	 * Remove a DhcpMacAddress instance from this DhcpTrustedMacList instance.
	 */	
	public void removeDhcpMacAddress(DhcpMacAddress value) {
		this.removeChild(value);
	}	
	
		
	//Implements for optional children with MaxOccur==1
	public ImportedMacAddress getOptImportedMacAddress() { 
		ChildGroup childGroup = this.children.get(393288);
		if (childGroup.size() > 0) {
			return (ImportedMacAddress)childGroup.get(0);
		} else {
			return null;
		}
	}
	public void setOptImportedMacAddress(ImportedMacAddress value) { 
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// null removes the current ImportedMacAddress and does nothing when none is set. Any other
		// value goes through setChild.
		if (value == null) {
			ImportedMacAddress obj = this.getOptImportedMacAddress();
			if (obj != null) {
				this.removeChild(obj);
			}
		} else {
			this.setChild(value);
		}
	}
 
	//Implements for object
	/**
	 * Get the object type of this DhcpTrustedMacList instance.
	 */
	public int getObjectType() {
		return 393277;
	}
	
	
	//Implements for transportable interface
	public void validate() throws ValidationException {
		//check the attribute is EnableHostLearning required
		if (enableHostLearning == null) {
			throw new ValidationException("DhcpTrustedMacList/EnableHostLearning: attribute is required!");
		}
		
	}
	
	//Implements for sax parser
	public void placeSonObject(AbstractSchema sonObject)	throws SAXException {
		//Place the son object to its parent, the son object can be read outside.
		if (sonObject instanceof DhcpMacAddress) {
			try {
				this.addDhcpMacAddress((DhcpMacAddress)sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if (sonObject instanceof ImportedMacAddress) {
			try {
				this.setOptImportedMacAddress((ImportedMacAddress)sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}
	
	public void putTextContent(String tContent) throws SAXException {
		//No text content defined for this schema object, so it is ignored.
	}
	
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			//init for attribute EnableHostLearning which value type is java.lang.Boolean
			String value = attris.getValue("EnableHostLearning");
			if (value == null) {
				throw new ValidationException("DhcpTrustedMacList/EnableHostLearning: attribute is required!");
			}					
			// Only the exact string "1" gives true. "true", "yes", "" or anything else gives false
			// and never an error. Export writes "1"/"0", so a round trip keeps the value.
			this.enableHostLearning = "1".equals(value);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);	
		}
	}
	
	/**
	* Set the DhcpTrustedMacList schema object is readonly. Then it can NOT be changed any more.
	* If this schema object contain children, the children will be set as readonly too.
	* If some attribute value is object type(which implements transportable),
	* the attribute value will be set as readonly too.<br>
	* WARNING: After calling this action, the schema object can NOT be changed any more!
	*/
	public void setReadonly() {
		// Reads are not blocked by readonly, so the getters below still work after
		// super.setReadonly(). Each DhcpMacAddress and the optional ImportedMacAddress are locked
		// as well.
		super.setReadonly();
		
		//Set the children DhcpMacAddress
		int objCnt = this.getDhcpMacAddressCount();
		for (int i = 0; i < objCnt; i++) {
			this.getDhcpMacAddress(i).setReadonly();
		}
		//Set the optional child ImportedMacAddress
		if (this.getOptImportedMacAddress() != null) {
			this.getOptImportedMacAddress().setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException {
		
	}
	
	//Methods for XML elements/attribute access
	//	Init a DhcpTrustedMacList schema object from the XML Element.
	/** 
	* Init a DhcpTrustedMacList schema object from the XML Element.
	* If validate the xml element by schema, it must be DhcpTrustedMacList element, 
	* otherwise throw the exception
	*/
	public void importFromElement(Element element) throws ValidationException {
		if (!"DhcpTrustedMacList".equals(element.getNodeName())) {
			throw new ValidationException("DhcpTrustedMacList: can't import element(" + 
					element.getNodeName() +")!");
		}
		String value;
		
		//init for attribute EnableHostLearning which value type is java.lang.Boolean
		value = XMLHelper.getAttribute(element, "EnableHostLearning");
		if (value == null) {
			throw new ValidationException("DhcpTrustedMacList/EnableHostLearning: attribute is required!");
		}					
		this.enableHostLearning = "1".equals(value);
	
		//import the children DhcpMacAddress
		ArrayList<Element> v;
		v = XMLHelper.getChildElementByName(element, "DhcpMacAddress");
		// The existing children are not cleared, so importing into a filled instance appends. Each
		// child is fully imported before it is added. A failing child throws with the earlier ones
		// already in place.
		for (int i = 0; i < v.size(); i++) {
			DhcpMacAddress dhcpMacAddressObj = new DhcpMacAddress();
			dhcpMacAddressObj.importFromElement(v.get(i));
			addDhcpMacAddress(dhcpMacAddressObj);
		} 
		
		//import the optional child ImportedMacAddress
		v = XMLHelper.getChildElementByName(element, "ImportedMacAddress");
		// Only the first ImportedMacAddress element is used; any further ones are ignored.
		if (v.size() > 0) {
			ImportedMacAddress importedMacAddressObj = new ImportedMacAddress();
			importedMacAddressObj.importFromElement(v.get(0));
			this.setOptImportedMacAddress(importedMacAddressObj);
		}
	}
	
	/**
	 * Get an XML Element for exporting.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// validate() only requires EnableHostLearning. An empty list with no ImportedMacAddress
		// still exports.
		validate();//check if it is valid
		Element element;
		element = doc.createElement("DhcpTrustedMacList");
		
		//export for attribute EnableHostLearning which value type is java.lang.Boolean.
		if (this.enableHostLearning != null) {
			element.setAttribute("EnableHostLearning", this.enableHostLearning ? "1" : "0");
		}	
		
		Vector<?> v = getChildren();
		for (int i=0;i<v.size();i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;	
	}
	
	/**
	 * Do serialize this DhcpTrustedMacList instance to an outputstream.
	 */	
	public void doSerialize(OutputStream os_for_xml_generating) 
	throws ValidationException {
		try {
			//Do validate self before do serialzie
			validate();
			
			StringBuffer strAttrs = new StringBuffer("<DhcpTrustedMacList ");
		
			//do serialize for attribute EnableHostLearning which value type is java.lang.Boolean.
			if (this.enableHostLearning != null) {
				// Quotes are part of the literal, giving EnableHostLearning="1" or "0". This
				// matches the parse rule in initByAttributes.
				strAttrs.append("EnableHostLearning=").append(this.enableHostLearning ? "\"1\" " : "\"0\" ");
			}		
			if (this.nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			//Do serialzie for its children
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			// With no DhcpMacAddress or ImportedMacAddress children the element is self-closed.
			// Otherwise children follow in getChildren order.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i=0;i<v.size();i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			
			//output the close tag
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</DhcpTrustedMacList>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the IOException message is kept, and output already written is not undone.
			throw new ValidationException(e.getMessage());
		}
	}

}
