/*
 * Holds a report container that keeps three ordered, unbounded lists of child records, each kept
 * in its own ChildGroup. Children come in one of three ways: through the typed add methods,
 * through placeSonObject during SAX parsing, or through importFromElement from a DOM element. The
 * object is written back out as XML either to a DOM Document or as UTF-8 bytes to a stream. Every
 * mutator that checks isReadonly throws an Error once setReadonly has run, and setReadonly also
 * locks each child.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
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

public class ReProfileUptodateArray extends ConfigObject {
	private static final long serialVersionUID = 0x0000000000000001L;

	public ReProfileUptodateArray() {
		super();
		nameSpace = "report";
		// Each list is registered under its own key with a minimum of 0 and no practical maximum.
		// The keys 0x00020038 and 0x0002003B equal the getObjectType values of
		// ReProfileUptodateByGroup and ReProfileUptodateByOs shown below. Because every minimum is
		// 0, an empty container is valid.
		children.put(0x00020038,new ChildGroup(0,Integer.MAX_VALUE));
		children.put(0x0002003A,new ChildGroup(0,Integer.MAX_VALUE));
		children.put(0x0002003B,new ChildGroup(0,Integer.MAX_VALUE));
	}
	@Override
	public String getObjectTypeName() {
		// This string must match the element name checked in importFromElement and written by both
		// export methods.
		return "ReProfileUptodateArray"; // element name
	}

	// ReProfileUptodateByGroup[0,*]
	public void addReProfileUptodateByGroup(ReProfileUptodateByGroup value) {
		// The readonly guard throws an Error rather than an exception, so a catch of Exception or
		// RuntimeException will not stop it.
		if(this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}
	public void addReProfileUptodateByGroup(int index,ReProfileUptodateByGroup value) {
		if(this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index,value);
	}
	/**
	 * Builds a new Vector on each call by casting every entry in the group. Adding to or removing
	 * from the returned Vector does not change this object; use the add, set and remove methods
	 * for that.
	 */
	public Vector<ReProfileUptodateByGroup> getReProfileUptodateByGroup() {
		Vector<ReProfileUptodateByGroup> v = new Vector<ReProfileUptodateByGroup>();
		for(Transportable child:children.get(0x00020038)) {
			v.add((ReProfileUptodateByGroup) child);
		}
		return v;
	}
	/**
	 * Together with the indexed getter, this lets callers walk the list without building a copy,
	 * as setReadonly does.
	 */
	public int getReProfileUptodateByGroupCount() {
		ChildGroup childGroup = children.get(0x00020038);
		return childGroup.size();
	}
	public ReProfileUptodateByGroup getReProfileUptodateByGroup(int index) {
		ChildGroup childGroup = children.get(0x00020038);
		return (ReProfileUptodateByGroup) childGroup.get(index);
	}
	public void setReProfileUptodateByGroup(int index,ReProfileUptodateByGroup value) {
		if(this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index,value);
	}
	public void removeReProfileUptodateByGroup(ReProfileUptodateByGroup value) {
		removeChild(value);
	}

	// ReProfileUptodateBySubnet[0,*]
	public void addReProfileUptodateBySubnet(ReProfileUptodateBySubnet value) {
		if(this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}
	public void addReProfileUptodateBySubnet(int index,ReProfileUptodateBySubnet value) {
		if(this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index,value);
	}
	public Vector<ReProfileUptodateBySubnet> getReProfileUptodateBySubnet() {
		Vector<ReProfileUptodateBySubnet> v = new Vector<ReProfileUptodateBySubnet>();
		for(Transportable child:children.get(0x0002003A)) {
			v.add((ReProfileUptodateBySubnet) child);
		}
		return v;
	}
	public int getReProfileUptodateBySubnetCount() {
		ChildGroup childGroup = children.get(0x0002003A);
		return childGroup.size();
	}
	public ReProfileUptodateBySubnet getReProfileUptodateBySubnet(int index) {
		ChildGroup childGroup = children.get(0x0002003A);
		return (ReProfileUptodateBySubnet) childGroup.get(index);
	}
	public void setReProfileUptodateBySubnet(int index,ReProfileUptodateBySubnet value) {
		if(this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index,value);
	}
	public void removeReProfileUptodateBySubnet(ReProfileUptodateBySubnet value) {
		removeChild(value);
	}

	// ReProfileUptodateByOs[0,*]
	public void addReProfileUptodateByOs(ReProfileUptodateByOs value) {
		if(this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}
	public void addReProfileUptodateByOs(int index,ReProfileUptodateByOs value) {
		if(this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index,value);
	}
	public Vector<ReProfileUptodateByOs> getReProfileUptodateByOs() {
		Vector<ReProfileUptodateByOs> v = new Vector<ReProfileUptodateByOs>();
		for(Transportable child:children.get(0x0002003B)) {
			v.add((ReProfileUptodateByOs) child);
		}
		return v;
	}
	public int getReProfileUptodateByOsCount() {
		ChildGroup childGroup = children.get(0x0002003B);
		return childGroup.size();
	}
	public ReProfileUptodateByOs getReProfileUptodateByOs(int index) {
		ChildGroup childGroup = children.get(0x0002003B);
		return (ReProfileUptodateByOs) childGroup.get(index);
	}
	public void setReProfileUptodateByOs(int index,ReProfileUptodateByOs value) {
		if(this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index,value);
	}
	public void removeReProfileUptodateByOs(ReProfileUptodateByOs value) {
		removeChild(value);
	}

	@Override
	public int getObjectType() {
		// This type code differs from all three child-group keys.
		return 0x0002_0037;
	}

	/**
	 * There is nothing to check here, because every child list allows zero entries and this type
	 * has no attributes. As a result, both export methods always pass validation at this level.
	 */
	@Override
	public void validate() throws ValidationException {
	}

	/**
	 * Place the son object into its parent object; sons of other types are ignored;
	 * @param sonObject the son of the object;
	 * @throws SAXException
	 */
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Routes a parsed child to the matching add method by its runtime type. An object of any
		// other type falls through all three tests and is silently dropped.
		if(sonObject instanceof ReProfileUptodateByGroup) {
			try {
				this.addReProfileUptodateByGroup((ReProfileUptodateByGroup) sonObject);
			} catch(RuntimeException e) {
				// Wraps RuntimeExceptions so the SAX parser sees a SAXException. The readonly
				// Error is not caught by either clause and propagates unwrapped.
				throw new SAXException(e);
			} catch(Exception e) {
				throw new SAXException(e);
			}
			return;
		} // end of if
		if(sonObject instanceof ReProfileUptodateBySubnet) {
			try {
				this.addReProfileUptodateBySubnet((ReProfileUptodateBySubnet) sonObject);
			} catch(RuntimeException e) {
				throw new SAXException(e);
			} catch(Exception e) {
				throw new SAXException(e);
			}
			return;
		} // end of if
		if(sonObject instanceof ReProfileUptodateByOs) {
			try {
				this.addReProfileUptodateByOs((ReProfileUptodateByOs) sonObject);
			} catch(RuntimeException e) {
				throw new SAXException(e);
			} catch(Exception e) {
				throw new SAXException(e);
			}
			return;
		} // end of if
	} // end of placeSonObject

	/**
	 * Place text content into the object;
	 * @param tContent the text content of the element;
	 * @throws SAXException
	 */
	@Override
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * init Object attributes; 
	 * @param attris attributes of the element reference by SAX.
	 * @throws SAXException
	 */
	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
	}

	/**
	 * Set read only for the object and all the objects refered by this object;
	 */
	@Override
	public void setReadonly() {
		// The parent is marked readonly first, and then each child in all three lists is locked in
		// turn. With two groups, one subnet and no OS entries, this makes three child calls.
		super.setReadonly();
		int objCnt = getReProfileUptodateByGroupCount();
		for(int i = 0; i < objCnt; i++) {
			getReProfileUptodateByGroup(i).setReadonly();
		}
		objCnt = getReProfileUptodateBySubnetCount();
		for(int i = 0; i < objCnt; i++) {
			getReProfileUptodateBySubnet(i).setReadonly();
		}
		objCnt = getReProfileUptodateByOsCount();
		for(int i = 0; i < objCnt; i++) {
			getReProfileUptodateByOs(i).setReadonly();
		}
	}

	/**
	 * Check the integrity of the object; throw SAXException if failed;
	 * @throws SAXException
	 */
	@Override
	public void checkIntegrity() throws SAXException {
	}
	
	/**
	 * Import the object from Element of DOM; 
	 * @param element the Element that hold the data of the object;
	 * @throws ValidationException
	 */
	@Override
	public void importFromElement(Element element) throws ValidationException {
		// Rejects any element whose node name is not exactly ReProfileUptodateArray, before
		// anything is added.
		if(!"ReProfileUptodateArray".equals(element.getNodeName())) {
			throw new ValidationException("ReProfileUptodateArray: can't import element("+element.getNodeName()+")!");
		}
		
	    // The three passes read children by name, so after import all group entries come first,
	    // then subnet entries, then OS entries, whatever order they had in the source document.
	    // Elements with other names are ignored. Existing children are not cleared, so a second
	    // import appends to the first.
	    ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ReProfileUptodateByGroup");
	    for (int i = 0; i < v.size(); i++) {
	      ReProfileUptodateByGroup reProfileUptodateByGroupObj = new ReProfileUptodateByGroup();
	      // Each child is fully imported before it is added. If one child fails, the
	      // ValidationException escapes, and any children already added in earlier iterations
	      // remain.
	      reProfileUptodateByGroupObj.importFromElement(v.get(i));
	      addReProfileUptodateByGroup(reProfileUptodateByGroupObj);
	    }
	    
	    
	    v = XMLHelper.getChildElementByName(element, "ReProfileUptodateBySubnet");
	    for (int i = 0; i < v.size(); i++) {
	      ReProfileUptodateBySubnet reProfileUptodateBySubnetObj = new ReProfileUptodateBySubnet();
	      reProfileUptodateBySubnetObj.importFromElement(v.get(i));
	      addReProfileUptodateBySubnet(reProfileUptodateBySubnetObj);
	    }
	    
	    
	    v = XMLHelper.getChildElementByName(element, "ReProfileUptodateByOs");
	    for (int i = 0; i < v.size(); i++) {
	      ReProfileUptodateByOs reProfileUptodateByOsObj = new ReProfileUptodateByOs();
	      reProfileUptodateByOsObj.importFromElement(v.get(i));
	      addReProfileUptodateByOs(reProfileUptodateByOsObj);
	    }
	    
	}
	
	/**
	 * export Object to a sub-element of the input doc; throw Exception if faild;
	 * @param doc the parent doc of this object;
	 * @return the element constructed from the object; 
	 * @throws ValidationException
	 */
	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		// Validation runs before any DOM node is created. Each child's own exportToElement
		// validates that child, so one invalid descendant aborts the whole export.
		validate();
		Element element = doc.createElement("ReProfileUptodateArray");
	    // Appends child elements in the order getChildren returns them. No attributes are set on
	    // the DOM element itself.
	    Vector<?> v = this.getChildren();
	    for (int i = 0; i < v.size(); i++) {
	      Transportable t = (Transportable)v.get(i);
	      element.appendChild(t.exportToElement(doc));
	    }
	    return element;
	}

	/**
	 * Put the object data into buffered stream; throw ValidationException if failed;
	 * @param os_for_xml_generating the buffered stream output for XML data;
	 * @throws ValidationException
	 */
	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
	    try {
	      this.validate();
	      //output begin of the element.
	      StringBuffer strAttrs = new StringBuffer("<ReProfileUptodateArray ");
	      // The NameSpace attribute is written only when nameSpace has non-blank text. The
	      // constructor sets it to "report", so by default it is emitted.
	      if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
	        strAttrs.append("NameSpace=\"" + this.nameSpace + "\" ");
	      }
	      // trim() removes the trailing space left after the last attribute, or after the element
	      // name when there are no attributes. The start tag is written here without its closing
	      // '>', because which closing form is needed depends on whether there are children.
	      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		      boolean closed = false;
		      //output content;
		      Vector<?> v = this.getChildren();
		      int cNum = v.size();
		      // With children, the tag is closed with '>', each child serializes itself inline,
		      // and an explicit end tag follows. For example: `<ReProfileUptodateArray
		      // NameSpace="report"><ReProfileUptodateByGroup ...>...</ReProfileUptodateArray>`.
		      if (cNum > 0) {
		    	os_for_xml_generating.write('>');
		    	closed = true;
		        for (int i = 0; i < v.size(); i++) {
		          Transportable t = (Transportable)v.get(i);
		          t.doSerialize(os_for_xml_generating);
		        }
		      }
		      //output end of element;
		      if(!closed) {
		    	// With no children, the start tag becomes self-closing, giving
		    	// `<ReProfileUptodateArray NameSpace="report"/>`.
		    	os_for_xml_generating.write("/>".getBytes("UTF-8"));
		      } else {
		    	os_for_xml_generating.write("</ReProfileUptodateArray>".getBytes("UTF-8"));
		      }
	    } catch(IOException e) {
	    	// Stream failures become ValidationExceptions. Only the message text of the
	    	// IOException is carried over, not the exception itself.
	    	throw new ValidationException(e.getMessage());
	    }
	}

}
