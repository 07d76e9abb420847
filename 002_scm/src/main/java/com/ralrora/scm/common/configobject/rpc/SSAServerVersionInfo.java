/*
 * Models an SSAServerVersionInfo element in the rpc namespace: one required ProductVersion
 * attribute and one required DataHandlerList child, held in a single child group. Its type code is
 * the key that SSARegResult uses for its optional version-info group. The attribute comes from SAX
 * attributes in initByAttributes or from a DOM element in importFromElement. The child arrives
 * through placeSonObject or is built by importFromElement. validate checks both before
 * exportToElement or doSerialize writes anything.
 */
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

public class SSAServerVersionInfo extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	// attribute fields
	private String productVersion;
	
	// constructor block
	//
	public SSAServerVersionInfo() {
		super();
		this.nameSpace = "rpc";
		// The group is created up front, so getDataHandlerList can call size() without a null
		// check.
		this.children.put(262250, new ChildGroup(1,1));
	}
	
	public String getObjectTypeName() {
		return "SSAServerVersionInfo";
	}
	
	// attribute methods
	//
	public String getProductVersion() {
		return this.productVersion;
	}
	public void setProductVersion(String value) {
		if(this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// There is no null check here: a null value is stored and only caught later by validate.
		this.productVersion = value;
	}

	// son object methods
	//
	public DataHandlerList getDataHandlerList() {
		ChildGroup childGroup = this.children.get(262250);
		if(childGroup.size() > 0) {
			return (DataHandlerList)childGroup.get(0);			
		}
		else {
			return null;
		}
	}
	public void setDataHandlerList(DataHandlerList value) {
		if(this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");	
		}
		// Null removes any current list and a non-null value goes through setChild.
		if(value==null) {
			DataHandlerList obj = getDataHandlerList();
			if(obj != null) {
				removeChild(obj);	
			}
		}
		else {
			setChild(value);	
		}
	}
	
	public int getObjectType() {
		return 262249;
	}
	
	public void validate() throws ValidationException {
		if(this.productVersion == null) {
			throw new ValidationException("SSAServerVersionInfo/ProductVersion: " + "attribute is required!");	
		}
		if(this.getDataHandlerList() == null) {
			throw new ValidationException("SSAServerVersionInfo/DataHandlerList: " + "attribute is required!");	
		}
	}
	
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Children of any other type are dropped. Wrapped failures reach the parser as
		// SAXException, while the read-only Error passes through uncaught.
		if(sonObject instanceof DataHandlerList) {
			try{
				this.setDataHandlerList((DataHandlerList)sonObject);
			} catch(RuntimeException re) {
				throw new SAXException(re);
			} catch(Exception e) {
				throw new SAXException(e);
			}
		}
	}
	
	public void putTextContent(String tContent) throws SAXException {
	}
	
	public void initByAttributes(Attributes attris) throws SAXException {
		// A missing ProductVersion raises ValidationException inside the try, and the catch
		// clauses turn it into a SAXException.
		try {
			String value = attris.getValue("ProductVersion");
			if(value == null) {
				throw new ValidationException("SSAServerVersionInfo/ProductVersion: " + "attribute is required!");	
			}
			this.productVersion = value;
		} catch(RuntimeException re) {
			throw new SAXException(re);
		} catch(Exception e) {
			throw new SAXException(e);
		}
	}
	
	public void setReadonly() {
		// Read-only status is passed down to the DataHandlerList when one is present.
		super.setReadonly();
		if(this.getDataHandlerList() != null) {
			this.getDataHandlerList().setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException {
		try{
			// Only the group lookup is exercised here. Any Throwable it raises becomes a
			// SAXException that names DataHandlerList.
			this.children.get(262250).size();
		} catch(Throwable t) {
			throw new SAXException("SSAServerVersionInfo: can't import element == DataHandlerList!");	
		}
	}
	
	public void importFromElement(Element element) throws ValidationException {
		if(!"SSAServerVersionInfo".equals(element.getNodeName())) {
			throw new ValidationException("SSAServerVersionInfo: " + "can't import element(" + element.getNodeName() + ")!");	
		}
		
		String value =null;
		
		// The attribute is read before the child, so an element missing both is reported for
		// ProductVersion.
		value = XMLHelper.getAttribute(element, "ProductVersion");
		if(value == null) {
			throw new ValidationException("SSAServerVersionInfo/ProductVersion: " + "attribute is required!");	
		}
		this.productVersion = value;
		

		ArrayList<Element> v = null; 
		v = XMLHelper.getChildElementByName(element, "DataHandlerList");
		// Exactly one DataHandlerList child is accepted; none, or more than one, fails.
		if(v.size() != 1) {
			throw new ValidationException("SSAServerVersionInfo/DataHandlerList: " + "element is require!");	
		}
		// If this import fails, productVersion has already been overwritten above while the stored
		// list is left as it was.
		DataHandlerList dataHandlerListObj = new DataHandlerList();
		dataHandlerListObj.importFromElement(v.get(0));
		this.setDataHandlerList(dataHandlerListObj);
		
	}
	
	public Element exportToElement(Document doc) throws ValidationException {
	
		this.validate();
		Element element = doc.createElement("SSAServerVersionInfo");
		// validate has already rejected a null productVersion, so this attribute is always
		// written.
		if(this.productVersion != null) {
			element.setAttribute("ProductVersion", this.productVersion);	
		}
		Vector<?> v = this.getChildren();
		for(int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<SSAServerVersionInfo ");
			if(this.productVersion != null) {
				strAttrs.append("ProductVersion=\"").append(this.checkXMLContent(this.productVersion)).append("\" ");	
			}
			
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// When getChildren returns an empty Vector, the tag is closed with "/>" right after
			// the attributes. Otherwise ">" opens the body and each child serializes itself to the
			// same stream before the closing tag.
			if(cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
		
			if(!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else {
				os_for_xml_generating.write("</SSAServerVersionInfo>".getBytes("UTF-8"));
			}
			
		}
		catch(IOException ioe) {
			// Only the message of the IOException is carried into the ValidationException.
			throw new ValidationException(ioe.getMessage());
		}
	}
}
