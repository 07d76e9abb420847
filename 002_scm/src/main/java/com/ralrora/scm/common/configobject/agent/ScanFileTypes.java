/*
 * Holds the ScanFileTypes configuration element of the agent namespace, which has an optional
 * boolean ExtTypes attribute and at most one ExtensionsList child, and converts it between XML and
 * objects. Objects are filled by SAX-style callbacks (initByAttributes, then placeSonObject for
 * each parsed child) or from a DOM element through importFromElement. They are written back as a
 * DOM element by exportToElement or as UTF-8 bytes by doSerialize. The boolean travels as "1"/"0"
 * in both directions. After setReadonly the setters throw Error, and the flag is passed down to
 * the child list.
 */
package com.ralrora.scm.common.configobject.agent;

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
 * This schema contains:
 *    <Children>:     0..1 
 *       <ExtensionsList>
 *    <Attributes>:
 *       ExtTypes
 *    
 */


public class ScanFileTypes extends AbstractSchema {


	private static final long serialVersionUID = 1L;

	/**
	 * Null means the attribute was absent, which is distinct from an explicit false; both export
	 * paths skip the attribute while it is null.
	 */
	private Boolean extTypes = null; // Optional of ExtTypes

	public String getObjectTypeName(){
		return "ScanFileTypes";
	}

	public ScanFileTypes() {
		super();
		this.nameSpace = "agent";
		// Registers the child group keyed by 327858 with minimum 0 and maximum 1; the getter and
		// setter for ExtensionsList look up the same key, so all three must stay in step.
		this.children.put(327858, new ChildGroup(0,
				1));			// 0..1 ExtensionsList
	}

	/**
	 * ATTRIBUTE <ExtTypes> Optional
	 *
	 *	(Default value: false)
	 */
	public Boolean getDefExtTypes() {
		// The default is only reported here and never stored in extTypes, so getOptExtTypes still
		// returns null for an unset attribute and callers must fall back to this value themselves.
		return Boolean.FALSE;
	}



	/**
	 * ATTRIBUTE <ExtTypes> Optional
	 *
	 *	(Default value: false)
	 */
	public Boolean getOptExtTypes() {
		return this.extTypes;
	}



	/**
	 * ATTRIBUTE <ExtTypes> Optional
	 *	(Default value: false)
	 */
	public void setOptExtTypes(Boolean optExtTypes) {
		if (this.isReadonly())
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");

		this.extTypes = optExtTypes;
	}


	/**
	 * CHILDREN <ExtensionsList> Optional
	 */
	public ExtensionsList getOptExtensionsList() {
		ChildGroup cg = this.children.get(327858);
		// Reads only the first member of the group, and returns null when the group is empty.
		if (cg.size() > 0)
			return (ExtensionsList) cg.get(0);
		return null;
	}



	/**
	 * CHILDREN <ExtensionsList> Optional
	 */
	public void setOptExtensionsList(ExtensionsList optExtensionsList) {
		if (this.isReadonly())
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");

		// Passing null clears the child: an existing ExtensionsList is removed, and if there is
		// none the call does nothing.
		if (null == optExtensionsList) {
			ExtensionsList dst = this.getOptExtensionsList();
			if (dst != null)
				this.removeChild(dst);
			return;
		}
		this.setChild(optExtensionsList);
	}



	/**
	 * Return this schema's object type id.
	 */ 

	public int getObjectType() {
		return 0x000500FD;
	}



	public void validate() throws ValidationException {
		/* do nothing */
	}



	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

		// Any other parsed child type is silently ignored; failures from the setter, including its
		// readonly check's Error being outside Exception, are not all wrapped, but Exceptions
		// become SAXException so the parse stops.
		if (sonObject instanceof ExtensionsList) {
			try {
				this.setOptExtensionsList((ExtensionsList) sonObject);
			} catch (RuntimeException re) {
				throw new SAXException(re);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}



	public void putTextContent(String tContent) throws SAXException {
		/* do nothing */
	}



	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String tmp = attris.getValue("ExtTypes");
			// Only the exact value "1" gives true; any other present value gives false, e.g.
			// ExtTypes="true" stores false. An absent attribute leaves the field as it was.
			if (null != tmp)
				this.extTypes = "1".equals(tmp);

		} catch (RuntimeException re) {
			throw new SAXException(re);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}



	public void setReadonly() {
		super.setReadonly();

		// Propagates the flag so the child list also refuses changes once its parent is locked.
		if (this.getOptExtensionsList() != null)
			this.getOptExtensionsList().setReadonly();
	}



	public void checkIntegrity() throws SAXException {
		// No children with interdependent relationship
	}



    public void importFromElement(Element element) throws ValidationException {
        if (!"ScanFileTypes".equals(element.getNodeName()))
            throw new ValidationException("ScanFileTypes: can't import element(" +
                element.getNodeName() + ")!");
        
        {
            String tmp = XMLHelper.getAttribute(element, "ExtTypes");
            if (tmp != null)
                this.extTypes = "1".equals(tmp);
        }
        
        {
            ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ExtensionsList");
            // Only the first ExtensionsList child element is read and any further ones are
            // ignored; the child is imported fully before being attached, so if its import throws,
            // ExtTypes is already set but no child is added.
            if (v.size() > 0) {
                ExtensionsList extensionsListObj = new ExtensionsList();
                extensionsListObj.importFromElement(v.get(0)); // may throw exception
                this.setOptExtensionsList(extensionsListObj);
            }
        }
    }



	/**
	 * Builds the DOM form. Unlike doSerialize, it writes no NameSpace attribute.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();

		// Create element
		Element element = doc.createElement("ScanFileTypes");

		// Create attributes
		if(this.extTypes != null)
			element.setAttribute("ExtTypes",this.extTypes.booleanValue()?"1":"0");

		// Create children & process
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);

			Element tempEle = t.exportToElement(doc);

			element.appendChild(tempEle);
		}
		return element;// END export
	}

    
    
    /** Provider the method to generate XML of the schema.
     * @param os_for_xml_generating The output stream for XML bytes.
     */
    public void doSerialize(OutputStream os_for_xml_generating)
        throws ValidationException {
    	try {
            this.validate();
    
            StringBuffer
                strAttrs = new StringBuffer("<ScanFileTypes ");
            if (this.extTypes != null)
                strAttrs
                        .append("ExtTypes=")
                        .append(
                                this.extTypes.booleanValue() ? "\"1\" "
                                		: "\"0\" ");
            if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
               strAttrs.append("NameSpace=\"")
                        .append(this.nameSpace)
                        .append("\" ");
            // The trim drops the space left after the last attribute; e.g. extTypes=true,
            // nameSpace "agent" and no children produce <ScanFileTypes ExtTypes="1"
            // NameSpace="agent"/>.
            os_for_xml_generating.write(strAttrs.toString().trim()
                    .getBytes("UTF-8"));
    
            boolean closed = false; // check if the current tag be closed.
    
            Vector<?> v = this.getChildren();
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
                os_for_xml_generating.write("</ScanFileTypes>".getBytes("UTF-8"));
            }
        } catch(IOException ioe) {
            // Only the message of the IOException is carried over into the ValidationException.
            throw new ValidationException(ioe.getMessage());
        }
    
    }

}
