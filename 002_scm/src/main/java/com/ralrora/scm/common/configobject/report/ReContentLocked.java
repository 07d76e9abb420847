/*
 * Holds a locked-content report: a required TotalGroups count plus a list of ReGroupInfo children
 * kept in one slot of the inherited children map. It is filled either during SAX parsing, through
 * initByAttributes and placeSonObject, which adds each parsed ReGroupInfo, or from a DOM element
 * through importFromElement. It is written out as a DOM element or as UTF-8 XML text, in both
 * cases after validate. TotalGroups is stored as given and is never compared with the number of
 * children. setReadonly makes the guarded setters throw Error and passes the flag on to every
 * child.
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

public class ReContentLocked extends ConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Required by validate and by both import paths; it is held independently of
	 * getReGroupInfoCount.
	 */
	private Long totalGroups;

	public ReContentLocked() {
		// Initialize
		nameSpace = "report";
		// The slot must exist before any ReGroupInfo accessor runs, since each one calls
		// children.get(131172) without a null check.
		children.put(131172, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "ReContentLocked";
	}

	public Long getTotalGroups() {
		return totalGroups;
	}

	public void setTotalGroups(Long value) {
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		totalGroups = value;
	}

	public void addReGroupInfo(ReGroupInfo value) {
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}

	public void addReGroupInfo(int index,ReGroupInfo value) {
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		// Inserts at the given position through the inherited addChild, which handles any
		// out-of-range index.
		addChild(index, value);
	}

	public Vector<ReGroupInfo> getReGroupInfo() {
		// Builds a new Vector on each call, so adding to or removing from the result leaves this
		// object's children unchanged; the ReGroupInfo objects themselves are the same references.
		Vector<ReGroupInfo> v = new Vector<ReGroupInfo>();
		for (Transportable child : children.get( 131172 )) {
			v.add((ReGroupInfo) child);
		}
		return v;
	}

	public int getReGroupInfoCount() {
		ChildGroup childGroup = children.get(131172);
		return childGroup.size();
	}

	public ReGroupInfo getReGroupInfo(int index) {
		ChildGroup childGroup = children.get(131172);
		return (ReGroupInfo)childGroup.get(index);
	}

	public void setReGroupInfo(int index, ReGroupInfo value) {
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}

	public void removeReGroupInfo(ReGroupInfo value) {
		removeChild(value);
	}

	public int getObjectType() {
		return 131170;
	}

	/**
	 *  validate the consistency of the data of this object
	 */
	public void validate() throws ValidationException {
		// Only the attribute is checked, so a report with zero ReGroupInfo children is accepted.
		if (totalGroups == null)
            throw new ValidationException("ReContentLocked/TotalGroups: attribute is required!");

	}

	/**
	 *  This method is implemented from class AbstractSchema
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Any other type is ignored. Each ReGroupInfo goes through addReGroupInfo in the order the
		// parser delivers it.
		if (sonObject instanceof ReGroupInfo) {
			try {
                addReGroupInfo((ReGroupInfo) sonObject);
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
        // Example: TotalGroups="-" fails Long.valueOf, becomes a ValidationException carrying the
        // value, and then a SAXException from the outer handler. The field is assigned directly,
        // bypassing the readonly check.
        try {
            String value = attris.getValue( "TotalGroups"  );
            if (value == null)
                throw new ValidationException("ReContentLocked/TotalGroups: attribute is required!");
            try {
                this.totalGroups = Long.valueOf( value );
            } catch (RuntimeException rex) {
                throw new ValidationException("ReContentLocked/TotalGroups: invalid attribute value:"+value+"! "+rex.getMessage());
            } catch (Exception exs) {
                throw new ValidationException("ReContentLocked/TotalGroups: invalid attribute value:"+value+"! "+exs.getMessage());
            }

        } catch (RuntimeException rex) {
            throw new SAXException(rex);
        } catch (Exception anyEx) {
            throw new SAXException(anyEx);
	    }
	}

    public void setReadonly(){
        super.setReadonly();
        // The count is read once before the loop, and each child at positions 0 to count-1 is
        // marked.
        int objCnt = getReGroupInfoCount();
        for( int i = 0; i < objCnt; i++){
            getReGroupInfo(i).setReadonly();
        }
    }

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
        String tmpStr;
        ArrayList<Element> v;
        // Any element with a different name is rejected before totalGroups is touched.
        if (!"ReContentLocked".equals(element.getNodeName()))
            throw new ValidationException("ReContentLocked: can't import element("+element.getNodeName()+")!");

        tmpStr = XMLHelper.getAttribute(element, "TotalGroups");
        if (tmpStr == null )
            throw new ValidationException("ReContentLocked/TotalGroups: attribute is required!");
        try {
            this.totalGroups = Long.valueOf( tmpStr );
        } catch (RuntimeException rex) {
            throw new ValidationException("ReContentLocked/TotalGroups: invalid attribute value:"+tmpStr+"! "+rex.getMessage());
        } catch (Exception exs) {
            throw new ValidationException("ReContentLocked/TotalGroups: invalid attribute value:"+tmpStr+"! "+exs.getMessage());
        }


        // Every matching child element is imported, in the order getChildElementByName returns
        // them, each through a fresh ReGroupInfo.
        v = XMLHelper.getChildElementByName(element, "ReGroupInfo");
        for( int i=0; i<v.size(); i++) {
			ReGroupInfo reGroupInfoObj = new ReGroupInfo();
            reGroupInfoObj.importFromElement(v.get(i));
            addReGroupInfo(reGroupInfoObj);
        }

	}

	public Element exportToElement(Document doc) throws ValidationException {
        // Check the validation first
        validate();

        Element element = doc.createElement("ReContentLocked");

        // This is always true once validate has passed, so the check only guards the attribute
        // write.
        if (this.totalGroups != null)
            element.setAttribute("TotalGroups", this.totalGroups.toString());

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

			StringBuffer strAttrs = new StringBuffer("<ReContentLocked ");
            if (this.totalGroups!= null) {
                strAttrs.append("TotalGroups=\"").append(this.totalGroups.toString()).append("\" ");
            }
			if (nameSpace!=null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

            // Example: TotalGroups 3 with no children writes <ReContentLocked TotalGroups="3"
            // NameSpace="report"/>, where trim has removed the trailing space before '/>' is
            // appended.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            if (cNum > 0) {
                // Byte 62 ('>') ends the start tag only when children follow, and closed then
                // picks </ReContentLocked> over '/>'.
                os_for_xml_generating.write(62);
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }

            if ( !closed )
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</ReContentLocked>".getBytes("UTF-8"));
		} catch (IOException ioex) {
			// Only the IOException message is kept, and any bytes already written stay on the
			// stream.
			throw new ValidationException(ioex.getMessage());
		}
	}
}
