/*
 * Holds one computer report as a configuration object. It has three required attributes (Id,
 * ReportName, CreationTime), an optional Description, and five optional array children, each read
 * back from the first entry of its own slot in the inherited children map. It is filled either
 * during SAX parsing, where initByAttributes reads the attributes and placeSonObject sends each
 * parsed child to its setter, or from a DOM element through importFromElement. It is written back
 * either as a DOM element or as UTF-8 XML text streamed by doSerialize, and both call validate
 * first, so a report missing a required attribute is not written. Once isReadonly reports true,
 * every setter throws an Error, and setReadonly passes the flag on to each attached child.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.TopLevelObject;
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

public class ReComputerReport extends TopLevelObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Id, ReportName and CreationTime are required by validate and by both import paths, while
	 * Description stays optional.
	 */
	private String id;
	private String reportName;
	/**
	 * Boxed so that null can mean the attribute was never set; it is filled with Long.valueOf from
	 * the attribute text.
	 */
	private Long creationTime;
	private String description;

	public ReComputerReport() {
		// Initialize
		nameSpace = "report";
		// Every child getter below calls children.get on one of these keys and then size() without
		// a null check, so each slot must be created here or the getter fails with a
		// NullPointerException.
		children.put(131107, new ChildGroup(0,1));
		children.put(131109, new ChildGroup(0,1));
		children.put(131112, new ChildGroup(0,1));
		children.put(131117, new ChildGroup(0,1));
		children.put(131119, new ChildGroup(0,1));
	}

	public String getObjectTypeName() {
		return "ReComputerReport";
	}

	public String getId() {
		return id;
	}

	public void setId(String value) {
		// A readonly violation throws Error rather than an Exception, so the Exception handlers in
		// placeSonObject do not catch it and it reaches the caller unwrapped.
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		id = value;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String value) {
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		reportName = value;
	}

	public Long getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(Long value) {
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		creationTime = value;
	}

	public String getOptDescription() {
		return description;
	}

	public void setOptDescription(String value) {
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		description = value;
	}

	public ReOsArray getOptReOsArray() {
		// Only the first entry of the slot is returned; an empty slot yields null, which the
		// setter and setReadonly treat as absent.
		ChildGroup childGroup = children.get(131107);
		if(childGroup.size() > 0) {
			return (ReOsArray)childGroup.get(0);
		}
		return null;
	}

	public void setOptReOsArray(ReOsArray value) {
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		// Passing null removes the current child if there is one and does nothing on an empty
		// slot; a non-null value is handed to the inherited setChild.
		if (value == null) {
			ReOsArray obj = getOptReOsArray();
			if ( obj != null ) removeChild(obj);
		} else
			setChild(value);
	}

	public ReProcessorMemoryArray getOptReProcessorMemoryArray() {
		ChildGroup childGroup = children.get(131109);
		if(childGroup.size() > 0) {
			return (ReProcessorMemoryArray)childGroup.get(0);
		}
		return null;
	}

	public void setOptReProcessorMemoryArray(ReProcessorMemoryArray value) {
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			ReProcessorMemoryArray obj = getOptReProcessorMemoryArray();
			if ( obj != null ) removeChild(obj);
		} else
			setChild(value);
	}

	public ReHiStatusArray getOptReHiStatusArray() {
		ChildGroup childGroup = children.get(131112);
		if(childGroup.size() > 0) {
			return (ReHiStatusArray)childGroup.get(0);
		}
		return null;
	}

	public void setOptReHiStatusArray(ReHiStatusArray value) {
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			ReHiStatusArray obj = getOptReHiStatusArray();
			if ( obj != null ) removeChild(obj);
		} else
			setChild(value);
	}

	public ReNewDeviceArray getOptReNewDeviceArray() {
		ChildGroup childGroup = children.get(131117);
		if(childGroup.size() > 0) {
			return (ReNewDeviceArray)childGroup.get(0);
		}
		return null;
	}

	public void setOptReNewDeviceArray(ReNewDeviceArray value) {
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			ReNewDeviceArray obj = getOptReNewDeviceArray();
			if ( obj != null ) removeChild(obj);
		} else
			setChild(value);
	}

	public ReAgentWithTpmArray getOptReAgentWithTpmArray() {
		ChildGroup childGroup = children.get(131119);
		if(childGroup.size() > 0) {
			return (ReAgentWithTpmArray)childGroup.get(0);
		}
		return null;
	}

	public void setOptReAgentWithTpmArray(ReAgentWithTpmArray value) {
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			ReAgentWithTpmArray obj = getOptReAgentWithTpmArray();
			if ( obj != null ) removeChild(obj);
		} else
			setChild(value);
	}

	public int getObjectType() {
		return 131106;
	}

	/**
	 *  validate the consistency of the data of this object
	 */
	public void validate() throws ValidationException {
		// Only the three required attributes are checked, in this order, so the first missing one
		// decides the message; children are not inspected.
		if (id == null)
            throw new ValidationException("ReComputerReport/Id: attribute is required!");
		if (reportName == null)
            throw new ValidationException("ReComputerReport/ReportName: attribute is required!");
		if (creationTime == null)
            throw new ValidationException("ReComputerReport/CreationTime: attribute is required!");

	}

	/**
	 *  This method is implemented from class AbstractSchema
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// The type checks run in a fixed order and the first match returns; an object of any other
		// type falls through and is ignored without error. Exceptions from a setter are wrapped in
		// SAXException so the parser reports them.
		if (sonObject instanceof ReOsArray) {
			try {
                setOptReOsArray((ReOsArray) sonObject);
				return;
            } catch (RuntimeException rex) {
                throw new SAXException(rex);
            } catch (Exception anyEx) {
                throw new SAXException(anyEx);
            }
		}
		if (sonObject instanceof ReProcessorMemoryArray) {
			try {
                setOptReProcessorMemoryArray((ReProcessorMemoryArray) sonObject);
				return;
            } catch (RuntimeException rex) {
                throw new SAXException(rex);
            } catch (Exception anyEx) {
                throw new SAXException(anyEx);
            }
		}
		if (sonObject instanceof ReHiStatusArray) {
			try {
                setOptReHiStatusArray((ReHiStatusArray) sonObject);
				return;
            } catch (RuntimeException rex) {
                throw new SAXException(rex);
            } catch (Exception anyEx) {
                throw new SAXException(anyEx);
            }
		}
		if (sonObject instanceof ReNewDeviceArray) {
			try {
                setOptReNewDeviceArray((ReNewDeviceArray) sonObject);
				return;
            } catch (RuntimeException rex) {
                throw new SAXException(rex);
            } catch (Exception anyEx) {
                throw new SAXException(anyEx);
            }
		}
		if (sonObject instanceof ReAgentWithTpmArray) {
			try {
                setOptReAgentWithTpmArray((ReAgentWithTpmArray) sonObject);
				return;
            } catch (RuntimeException rex) {
                throw new SAXException(rex);
            } catch (Exception anyEx) {
                throw new SAXException(anyEx);
            }
		}
	}

	/**
	 *  This method is implemented from class AbstractSchema
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 *  This method is implemented from class AbstractSchema
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
        // Attributes are read in the order Id, ReportName, CreationTime; a missing one stops the
        // method and leaves the fields already assigned in place. Fields are written directly, so
        // the readonly check of the setters does not apply here.
        try {
            String value = attris.getValue( "Id"  );
            if (value == null)
                throw new ValidationException("ReComputerReport/Id: attribute is required!");
            this.id = value;

            value = attris.getValue( "ReportName"  );
            if (value == null)
                throw new ValidationException("ReComputerReport/ReportName: attribute is required!");
            this.reportName = value;

            value = attris.getValue( "CreationTime"  );
            if (value == null)
                throw new ValidationException("ReComputerReport/CreationTime: attribute is required!");
            // Example: CreationTime="12x" makes Long.valueOf throw NumberFormatException, which
            // becomes a ValidationException naming the value, and the outer handler then wraps
            // that in a SAXException.
            try {
                this.creationTime = Long.valueOf( value );
            } catch (RuntimeException rex) {
                throw new ValidationException("ReComputerReport/CreationTime: invalid attribute value:"+value+"! "+rex.getMessage());
            } catch (Exception exs) {
                throw new ValidationException("ReComputerReport/CreationTime: invalid attribute value:"+value+"! "+exs.getMessage());
            }

            value = attris.getValue( "Description"  );
            // An absent Description leaves any earlier value untouched rather than clearing it.
            if (value != null)
                this.description = value;

        } catch (RuntimeException rex) {
            // Every failure, including the ValidationExceptions raised above, leaves as a
            // SAXException with the original as its cause.
            throw new SAXException(rex);
        } catch (Exception anyEx) {
            throw new SAXException(anyEx);
	    }
	}

    public void setReadonly(){
        // The report is marked first, then each child that is present; the null checks skip empty
        // slots.
        super.setReadonly();
        if( getOptReOsArray() != null) {
            getOptReOsArray().setReadonly();
        }
        if( getOptReProcessorMemoryArray() != null) {
            getOptReProcessorMemoryArray().setReadonly();
        }
        if( getOptReHiStatusArray() != null) {
            getOptReHiStatusArray().setReadonly();
        }
        if( getOptReNewDeviceArray() != null) {
            getOptReNewDeviceArray().setReadonly();
        }
        if( getOptReAgentWithTpmArray() != null) {
            getOptReAgentWithTpmArray().setReadonly();
        }
    }

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
        String tmpStr;
        ArrayList<Element> v;
        // The element name must match exactly, and any other element is rejected before a field is
        // touched.
        if (!"ReComputerReport".equals(element.getNodeName()))
            throw new ValidationException("ReComputerReport: can't import element("+element.getNodeName()+")!");

        tmpStr = XMLHelper.getAttribute(element, "Id");
        if (tmpStr == null )
            throw new ValidationException("ReComputerReport/Id: attribute is required!");
        this.id = tmpStr;

        tmpStr = XMLHelper.getAttribute(element, "ReportName");
        if (tmpStr == null )
            throw new ValidationException("ReComputerReport/ReportName: attribute is required!");
        this.reportName = tmpStr;

        tmpStr = XMLHelper.getAttribute(element, "CreationTime");
        if (tmpStr == null )
            throw new ValidationException("ReComputerReport/CreationTime: attribute is required!");
        try {
            this.creationTime = Long.valueOf( tmpStr );
        } catch (RuntimeException rex) {
            throw new ValidationException("ReComputerReport/CreationTime: invalid attribute value:"+tmpStr+"! "+rex.getMessage());
        } catch (Exception exs) {
            throw new ValidationException("ReComputerReport/CreationTime: invalid attribute value:"+tmpStr+"! "+exs.getMessage());
        }

        tmpStr = XMLHelper.getAttribute(element, "Description");
        if (tmpStr != null )
            this.description = tmpStr;


        // Only the first matching child element of each kind is imported, and later ones with the
        // same name are ignored. Each is built fresh, filled by its own importFromElement and
        // attached through the setter, which throws Error if this report is readonly.
        v = XMLHelper.getChildElementByName(element, "ReOsArray");
        if (v.size()>0) {
			ReOsArray reOsArrayObj = new ReOsArray();
            reOsArrayObj.importFromElement(v.get(0));
            setOptReOsArray(reOsArrayObj);
        }

        v = XMLHelper.getChildElementByName(element, "ReProcessorMemoryArray");
        if (v.size()>0) {
			ReProcessorMemoryArray reProcessorMemoryArrayObj = new ReProcessorMemoryArray();
            reProcessorMemoryArrayObj.importFromElement(v.get(0));
            setOptReProcessorMemoryArray(reProcessorMemoryArrayObj);
        }

        v = XMLHelper.getChildElementByName(element, "ReHiStatusArray");
        if (v.size()>0) {
			ReHiStatusArray reHiStatusArrayObj = new ReHiStatusArray();
            reHiStatusArrayObj.importFromElement(v.get(0));
            setOptReHiStatusArray(reHiStatusArrayObj);
        }

        v = XMLHelper.getChildElementByName(element, "ReNewDeviceArray");
        if (v.size()>0) {
			ReNewDeviceArray reNewDeviceArrayObj = new ReNewDeviceArray();
            reNewDeviceArrayObj.importFromElement(v.get(0));
            setOptReNewDeviceArray(reNewDeviceArrayObj);
        }

        v = XMLHelper.getChildElementByName(element, "ReAgentWithTpmArray");
        if (v.size()>0) {
			ReAgentWithTpmArray reAgentWithTpmArrayObj = new ReAgentWithTpmArray();
            reAgentWithTpmArrayObj.importFromElement(v.get(0));
            setOptReAgentWithTpmArray(reAgentWithTpmArrayObj);
        }

	}

	public Element exportToElement(Document doc) throws ValidationException {
        // Check the validation first
        validate();

        // Because validate has passed, Id, ReportName and CreationTime are non-null here, so only
        // the Description check can actually skip an attribute.
        Element element = doc.createElement("ReComputerReport");

        if (this.id != null)
            element.setAttribute("Id", this.id);
        if (this.reportName != null)
            element.setAttribute("ReportName", this.reportName);
        if (this.creationTime != null)
            element.setAttribute("CreationTime", this.creationTime.toString());
        if (this.description != null)
            element.setAttribute("Description", this.description);

        // Children are exported in the order getChildren returns them, each through its own
        // exportToElement; a ValidationException from any child aborts the whole export.
        Vector<?> v = getChildren();
        for (int i=0;i<v.size();i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
            // Check the validation first
            validate();

			// The start tag is assembled in memory and written in one call. String attributes pass
			// through checkXMLContent, while CreationTime is a plain Long and NameSpace is written
			// as is.
			StringBuffer strAttrs = new StringBuffer("<ReComputerReport ");
            if (this.id!= null) {
                strAttrs.append("Id=\"").append(checkXMLContent(this.id)).append("\" ");
            }
            if (this.reportName!= null) {
                strAttrs.append("ReportName=\"").append(checkXMLContent(this.reportName)).append("\" ");
            }
            if (this.creationTime!= null) {
                strAttrs.append("CreationTime=\"").append(this.creationTime.toString()).append("\" ");
            }
            if (this.description!= null) {
                strAttrs.append("Description=\"").append(checkXMLContent(this.description)).append("\" ");
            }
			if (nameSpace!=null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

            // trim drops the trailing space left after the last attribute, so '>' or '/>' can
            // follow the tag directly.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            if (cNum > 0) {
                // Byte 62 is '>' in ASCII and UTF-8. It ends the start tag only when children
                // exist, and closed then selects the end tag below.
                os_for_xml_generating.write(62);
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }

            // Example: with no children the output is a single self-closing tag ending in
            // NameSpace="report"/>. With children it is the start tag, each child's own serialized
            // XML and then </ReComputerReport>.
            if ( !closed )
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</ReComputerReport>".getBytes("UTF-8"));
		} catch (IOException ioex) {
			// Only IOException is converted, keeping just its message. Validation fails before
			// anything is written, but a stream error partway through can leave a partial tag on
			// the stream.
			throw new ValidationException(ioex.getMessage());
		}
	}
}
