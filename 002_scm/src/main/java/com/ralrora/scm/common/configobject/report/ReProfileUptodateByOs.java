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

/**
 * One report entry identified by a required OsType attribute, holding exactly one
 * ReProfileUptodate child.
 */
public class ReProfileUptodateByOs extends ConfigObject {
	private static final long serialVersionUID = 0x0000000000000001L;
	private String osType;

	public ReProfileUptodateByOs() {
		super();
		nameSpace = "report";
		// ChildGroup(1,1) matches the [1,1] noted on the ReProfileUptodate accessors.
		// ReProfileUptodateByGroup uses the same key for its own ReProfileUptodate child.
		children.put(0x00020039,new ChildGroup(1,1));
	}
	@Override
	public String getObjectTypeName() {
		return "ReProfileUptodateByOs"; // element name
	}

	// OsType[1,1]
	public String getOsType() {
		return this.osType;
	}
	/**
	 * Null is accepted here, but validate then rejects the object until a non-null type is set.
	 */
	public void setOsType(String value) {
		if(this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.osType = value;
	}

	// ReProfileUptodate[1,1]
	public ReProfileUptodate getReProfileUptodate() {
		ChildGroup childGroup = this.children.get(0x00020039);
		// An empty group yields null rather than an exception, and validate relies on that to
		// report the missing child.
		if(childGroup.size() > 0) {
			return (ReProfileUptodate) childGroup.get(0);
		} else {
			return null;
		}
	}
	public void setReProfileUptodate(ReProfileUptodate value) {
		if(this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Passing null removes the current child, after which validate fails until a new one is
		// set.
		if(value == null) {
			ReProfileUptodate obj = getReProfileUptodate();
			if(obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	@Override
	public int getObjectType() {
		// This value is the key ReProfileUptodateArray uses for its ByOs children.
		return 0x0002_003B;
	}

	@Override
	public void validate() throws ValidationException {
		// Export and serialization both call this first, so neither emits an entry lacking OsType
		// or ReProfileUptodate.
		if(this.osType == null) {
			throw new ValidationException("ReProfileUptodateByOs/OsType: attribute is required!");
		}
		
		if(this.getReProfileUptodate() == null ) {
			throw new ValidationException("ReProfileUptodateByOs/ReProfileUptodate: attribute is required!");
		}
	}

	/**
	 * Place the son object into its parent object; sons of other types are ignored;
	 * @param sonObject the son of the object;
	 * @throws SAXException
	 */
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if(sonObject instanceof ReProfileUptodate) {
			try {
				this.setReProfileUptodate((ReProfileUptodate) sonObject);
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
		try {
			String value;
			//OsType attribute;
			value = attris.getValue("OsType");
			if(value == null) {
				throw new ValidationException("ReProfileUptodateByOs/OsType: attribute is required!");
			}
			this.osType = value;
		} catch(RuntimeException e) {
			throw new SAXException(e);
		} catch(Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Set read only for the object and all the objects refered by this object;
	 */
	@Override
	public void setReadonly() {
		super.setReadonly();
		//Get ReProfileUptodate;
		if(this.getReProfileUptodate() != null) {
			this.getReProfileUptodate().setReadonly();
		}
	}

	/**
	 * Check the integrity of the object; throw SAXException if failed;
	 * @throws SAXException
	 */
	@Override
	public void checkIntegrity() throws SAXException {
		try {
			// Succeeds whenever the group exists, even if it holds no child. A missing
			// ReProfileUptodate is caught only by validate.
			this.children.get(0x00020039).size();
		} catch(Throwable t) {
			throw new SAXException("ReProfileUptodateByOs: can't import element == ReProfileUptodate!");
		}
	}
	
	/**
	 * Import the object from Element of DOM; 
	 * @param element the Element that hold the data of the object;
	 * @throws ValidationException
	 */
	@Override
	public void importFromElement(Element element) throws ValidationException {
		if(!"ReProfileUptodateByOs".equals(element.getNodeName())) {
			throw new ValidationException("ReProfileUptodateByOs: can't import element("+element.getNodeName()+")!");
		}
		//Get OsType attribute;
	    String value = XMLHelper.getAttribute(element,"OsType");
	    //validate value;
	    if(value == null) {
	    	throw new ValidationException("ReProfileUptodateByOs/OsType: attribute is required!");
	    }
	    //set value to object;
	    this.osType = value;
	    
	    ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ReProfileUptodate");
	    // Exactly one ReProfileUptodate child element is accepted; zero, or two or more, throw.
	    if (v.size() != 1) {
	      throw new ValidationException("ReProfileUptodateByOs/ReProfileUptodate: element is require!");
	    }
	    ReProfileUptodate reProfileUptodateObj = new ReProfileUptodate();
	    reProfileUptodateObj.importFromElement(v.get(0));
	    setReProfileUptodate(reProfileUptodateObj);
	    
	}
	
	/**
	 * export Object to a sub-element of the input doc; throw Exception if faild;
	 * @param doc the parent doc of this object;
	 * @return the element constructed from the object; 
	 * @throws ValidationException
	 */
	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("ReProfileUptodateByOs");
		//Set OsType Attribute;
		if (this.osType!= null) {
			element.setAttribute("OsType",this.osType);
		}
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
	      StringBuffer strAttrs = new StringBuffer("<ReProfileUptodateByOs ");
	      if (this.osType != null) {
	        strAttrs.append("OsType=\"" + AbstractSchema.checkXMLContent(this.osType) + "\" ");
	      }
	      if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
	        strAttrs.append("NameSpace=\"" + this.nameSpace + "\" ");
	      }
	      // trim drops the space left after the last attribute. The self-closed form is used only
	      // when getChildren() is empty.
	      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		      boolean closed = false;
		      //output content;
		      Vector<?> v = this.getChildren();
		      int cNum = v.size();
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
		    	os_for_xml_generating.write("/>".getBytes("UTF-8"));
		      } else {
		    	os_for_xml_generating.write("</ReProfileUptodateByOs>".getBytes("UTF-8"));
		      }
	    } catch(IOException e) {
	    	// Callers see any write failure as a ValidationException carrying only the message
	    	// text.
	    	throw new ValidationException(e.getMessage());
	    }
	}
}
