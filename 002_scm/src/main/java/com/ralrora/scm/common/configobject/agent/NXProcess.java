/*
 * Holds one process-match entry of the agent configuration: a required file name, optional Enable
 * and RegExp flags, and any number of ExcusionSection children. The object is filled in one of two
 * ways. SAX parsing uses initByAttributes and placeSonObject, and a DOM element uses
 * importFromElement. It is written out either as a DOM element by exportToElement or as UTF-8 text
 * by doSerialize. Both output paths call validate first, so an object without a file name is never
 * written. The setters and the add and set child methods throw Error whenever isReadonly() reports
 * true, and setReadonly passes that state down to each ExcusionSection.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NXProcess extends AbstractSchema
{
    private static final long serialVersionUID = 1L;

    /**
     * Null means the Enable attribute was absent, and it is then left out of both output forms;
     * getDefEnable reports TRUE as the default value.
     */
    private Boolean enable;
    /**
     * Required: validate, initByAttributes and importFromElement all reject a null file name.
     */
    private String fileName;
    /**
     * Null when unset, like enable; getDefRegExp reports FALSE as the default value.
     */
    private Boolean regExp;

    public NXProcess() 
    {
        nameSpace = "agent";

        // Registers the one child group this type owns, keyed 328123 and created with the
        // arguments 0 and Integer.MAX_VALUE. Every ExcusionSection accessor below reads this same
        // key, so they must stay in step.
        children.put(328123,
                new ChildGroup(0, Integer.MAX_VALUE));
    }

    /****************************************************************
     *  Access the metadata of this object type
     ****************************************************************/
    public String getObjectTypeName()
    {
        return "NXProcess";
    }

    public Boolean getDefEnable()
    {
        return Boolean.TRUE;
    }

    public Boolean getOptEnable()
    {
        return this.enable;
    }

    public void setOptEnable(Boolean value)
    {
        // The readonly check throws Error rather than an exception, so callers that catch only
        // Exception won't stop it.
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.enable = value;
    }

    public String getFileName()
    {
        return this.fileName;
    }

    public void setFileName(String value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.fileName = value;
    }

    public Boolean getDefRegExp()
    {
        return Boolean.FALSE;
    }

    public Boolean getOptRegExp()
    {
        return this.regExp;
    }

    public void setOptRegExp(Boolean value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.regExp = value;
    }

    /****************************************************************
     *  Access the child operators of this object type
     ****************************************************************/

    public void addExcusionSection(ExcusionSection value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // addChild takes no group key, so the group the section lands in is chosen inside
        // addChild; the getters read group 328123.
        addChild(value);
    }

    public void addExcusionSection(int index, ExcusionSection value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    public Vector<ExcusionSection> getExcusionSection()
    {
        // Builds a new Vector on each call, so adding to or removing from the returned Vector
        // doesn't change this object's children.
        Vector<ExcusionSection> v = new Vector<ExcusionSection>();
        for (Transportable child : children.get(328123)) {
            v.add((ExcusionSection) child);
        }
        return v;
    }

    public int getExcusionSectionCount()
    {
        ChildGroup childGroup = children.get(328123);
        // Size of group 328123; zero when no section has been added.
        return childGroup.size();
    }

    public ExcusionSection getExcusionSection(int index)
    {
        ChildGroup childGroup = children.get(328123);
        return (ExcusionSection) childGroup.get(index);
    }

    public void setExcusionSection(int index, ExcusionSection value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    public void removeExcusionSection(ExcusionSection value)
    {
        removeChild(value);
    }

    /****************************************************************
     *  Parsing functions
     ****************************************************************/
    public int getObjectType()
    {
        // Type code for this class; NXPrograms keys its NXProcess child group with the same
        // number, 328122.
        return 328122;
    }

    public void validate() throws ValidationException
    {
        // Only FileName is checked; Enable and RegExp may stay null.
        if (fileName == null) {
            throw new ValidationException("NXProcess/FileName: attribute is required!");
        }
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        // Children of any other type fall through this test and are dropped without an error.
        if (sonObject instanceof ExcusionSection) {
            try {
                addExcusionSection((ExcusionSection) sonObject);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    /**
     * Text inside the element is ignored.
     */
    public void putTextContent(String tContent) throws SAXException
    {
    }

    public void initByAttributes(Attributes attris) throws SAXException
    {
        String value;
        try {
            value = attris.getValue("Enable");
            if (value != null) {
                // Only the exact text "1" gives TRUE; any other value, e.g. "true" or "0", gives
                // FALSE.
                enable = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
            }

            value = attris.getValue("FileName");
            if (value == null) {
                // This ValidationException is caught by the Exception clause below and rethrown as
                // SAXException; by then Enable may already have been set.
                throw new ValidationException("NXProcess/FileName: attribute is required!");
            }
            fileName = value;

            value = attris.getValue("RegExp");
            if (value != null) {
                regExp = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
            }
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    public void setReadonly()
    {
        // This object is marked first, then each section in index order; the count is read once,
        // before the loop.
        super.setReadonly();
        int objCnt;
        objCnt = getExcusionSectionCount();
        for (int i = 0; i < objCnt; i++) {
            getExcusionSection(i).setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException
    {
    }

    public void importFromElement(org.w3c.dom.Element element) throws ValidationException
    {
        // The element must be named exactly NXProcess, otherwise nothing is read.
        if (!"NXProcess".equals(element.getNodeName())) {
            throw new ValidationException("NXProcess: can't import element(" + element.getNodeName() + ")!");
        }
        String value;
        // Attributes are assigned straight to the fields, skipping the setters' readonly check;
        // the child sections below do go through addExcusionSection and its check.
        value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            enable = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
        }

        value = XMLHelper.getAttribute(element, "FileName");
        if (value == null) {
            throw new ValidationException("NXProcess/FileName: attribute is required!");
        }
        fileName = value;

        value = XMLHelper.getAttribute(element, "RegExp");
        if (value != null) {
            regExp = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
        }

        java.util.ArrayList<org.w3c.dom.Element> v;
        // Each matching child element is imported into a new ExcusionSection and appended; if one
        // fails, the sections added before it stay in place.
        v = XMLHelper.getChildElementByName(element, "ExcusionSection");
        for (int i = 0; i < v.size(); i++) {
            ExcusionSection excusionSectionObj = new ExcusionSection();
            excusionSectionObj.importFromElement(v.get(i));
            addExcusionSection(excusionSectionObj);
        }
    }

    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException
    {
        // Fails before any element is created when FileName is null.
        validate();
        org.w3c.dom.Element element = doc.createElement("NXProcess");
        Vector<?> v;
        Transportable t;
        if (enable != null) {
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        }
        // validate has already ensured fileName is not null, so FileName is written every time.
        if (fileName != null) {
            element.setAttribute("FileName", fileName);
        }
        if (regExp != null) {
            element.setAttribute("RegExp", regExp.booleanValue() ? "1" : "0");
        }
        //process the child element
        v = getChildren();
        // Children are appended in the order getChildren returns them; NameSpace is not written
        // here, unlike in doSerialize.
        for (int i = 0; i < v.size(); i++) {
            t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException
    {
        try {
            validate();
            // Each attribute is followed by a space, and the trailing one is trimmed before
            // writing. Example: enable TRUE, fileName "a.exe", regExp null, namespace "agent" and
            // no children give <NXProcess Enable="1" FileName="a.exe" NameSpace="agent"/>.
            StringBuffer strAttrs = new StringBuffer("<NXProcess ");
            if (enable != null) {
                strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (fileName != null) {
                // Only FileName goes through checkXMLContent; the flags are fixed text and
                // NameSpace is written unchanged.
                strAttrs.append("FileName=\"").append(checkXMLContent(fileName)).append("\" ");
            }
            if (regExp != null) {
                strAttrs.append("RegExp=").append(regExp.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v;
            int cNum;
            Transportable t;
            //process the child element
            v = getChildren();
            cNum = v.size();
            // With no children the tag closes itself; otherwise '>' is written, each child
            // serializes itself into the same stream, and an end tag follows.
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</NXProcess>".getBytes("UTF-8"));
            }
        } catch (java.io.IOException e) {
            // IO failures become a ValidationException that carries only the message text.
            throw new ValidationException(e.getMessage());
        }
    }    
}
