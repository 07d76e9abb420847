/*
 * Groups any number of ReOs entries as the children of one ReOsArray element that has no
 * attributes of its own. Entries arrive through addReOs, through placeSonObject during SAX
 * parsing, or through importFromElement, which builds one ReOs per matching child element. They
 * are written out by exportToElement or doSerialize, each delegating to the children in list
 * order. setReadonly freezes the array and then each contained ReOs.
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

public class ReOsArray extends ConfigObject {
	private static final long serialVersionUID = 1L;
    public ReOsArray(){
        nameSpace = "report";
        // to init child group
		children.put(131108, new ChildGroup(0,
				Integer.MAX_VALUE));
    }

    public String getObjectTypeName(){
        return "ReOsArray";
    }

    public void addReOs( ReOs value){
        if (isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		addChild(value);
    }

	public void addReOs(int index, ReOs value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

    public Vector<ReOs> getReOs(){
		// Returns a new Vector filled from the group, so adding to it or removing from it leaves
		// the array's children unchanged.
		Vector<ReOs> v = new Vector<ReOs>();
		ChildGroup childGroup = children.get(131108);

		for (Transportable child : childGroup) {
			v.add((ReOs) child);
		}
		return v;
	}

	public int getReOsCount() {
		ChildGroup childGroup = children
				.get(131108);
		return childGroup.size();
	}

	public ReOs getReOs(int index) {
		ChildGroup childGroup = children.get(131108);
		return (ReOs) childGroup.get(index);
	}

	public void setReOs(int index, ReOs value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	public void removeReOs(ReOs value) {
		removeChild(value);
	}

    public int getObjectType() {
        return 131107;
    }

    /**
     * This level has no rules, so validation never stops exportToElement or doSerialize here; each
     * ReOs runs its own validate when it is written.
     */
    public void validate()throws ValidationException{
    }

    public void placeSonObject(AbstractSchema sonObject)
            throws SAXException {


		// Objects of any other type are ignored without error. An Error thrown by addReOs on a
		// readonly array is not caught by these handlers and propagates unchanged.
		if (sonObject instanceof ReOs) {
			try {
				this.addReOs((ReOs) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

    public void putTextContent(String tContent)
            throws SAXException {

    }

    public void initByAttributes(Attributes attris)
            throws SAXException
    {

    }

    public void setReadonly(){
        super.setReadonly();

        // to order inner objects' readonly mark
		int objCnt = this.getReOsCount();
		for (int i = 0; i < objCnt; i++) {
			this.getReOs(i).setReadonly();
		}
    }

    public void checkIntegrity()
            throws SAXException
    {

    }

    public void importFromElement(Element element)
            throws ValidationException
    {
		if (!"ReOsArray".equals(element.getNodeName())) {
			throw new ValidationException("ReOsArray: can't import element("
					+ element.getNodeName() + ")!");
		}
		
		// New entries are appended to any existing children. If one entry fails to import, its
		// ValidationException ends the loop with the earlier entries already added.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,"ReOs");
		for(int i=0;i<v.size();i++){
			ReOs reOsObj = new ReOs();
			reOsObj.importFromElement(v.get(i));
			this.addReOs(reOsObj);
		}

	}

    public Element exportToElement(Document doc)
        throws ValidationException 
    {
        validate();

		Element element = doc.createElement("ReOsArray");
        
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

    public void doSerialize(OutputStream os_for_xml_generating)
        throws ValidationException
    {
		try {
			validate();

			StringBuffer strAttrs = new StringBuffer("<ReOsArray ");
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append(
						"\" ");
			}
			// The trim removes the space before the closing characters; with no children the
			// output is <ReOsArray NameSpace="report"/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</ReOsArray>".getBytes("UTF-8"));
			}
		}
		catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}

	}
}
