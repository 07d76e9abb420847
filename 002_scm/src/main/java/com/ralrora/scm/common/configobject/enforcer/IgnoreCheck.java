/*
 * Wraps at most one optional LanTrustedMacList child and has no attributes of its own. The
 * constructor registers a ChildGroup for that child under a type key. The getter, the setter, the
 * SAX callback placeSonObject and importFromElement all go through that group. setReadonly locks
 * this object and then its child, and both writers emit only the NameSpace attribute followed by
 * whatever children exist.
 */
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

public class IgnoreCheck extends AbstractSchema {
    private static final long serialVersionUID = 1L;

    public IgnoreCheck() {
        super();
        this.nameSpace = "enforcer";
        // optional LanTrustedMacList child: at most one
        this.children.put(393278, new ChildGroup(0, 1));
    }

    public String getObjectTypeName() {
        return "IgnoreCheck";
    }

    /**
     * Relies on the group the constructor registered. Returns the first entry, or null when the
     * group is empty.
     */
    public LanTrustedMacList getOptLanTrustedMacList() {
        ChildGroup childGroup = this.children.get(393278);
        if (childGroup.size() > 0) {
            return (LanTrustedMacList) childGroup.get(0);
        } else {
            return null;
        }
    }
    
    public void setOptLanTrustedMacList(LanTrustedMacList value) {
        if (this.isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        // A null value removes the current child, if there is one; any other value is handed to
        // setChild. The readonly check above runs first in both cases.
        if (value == null) {
            LanTrustedMacList obj = getOptLanTrustedMacList();
            if (obj != null)
                this.removeChild(obj);
        } else {
            this.setChild(value);
        }
    }

    public int getObjectType() {
        return 393261;
    }

    /**
     * Empty, so any IgnoreCheck passes, with or without a child.
     */
    public void validate() throws ValidationException {
    }

    public void placeSonObject(AbstractSchema sonObject)
            throws SAXException {
        /* add all available child schema here */
        if (sonObject instanceof LanTrustedMacList) {
            // Nested objects of any other type are silently dropped. The readonly Error is neither
            // a RuntimeException nor an Exception, so it escapes these catches unwrapped.
            try {
                this
                        .setOptLanTrustedMacList((LanTrustedMacList) sonObject);
            } catch (RuntimeException e1) {
                throw new SAXException(e1);
            } catch (Exception e2) {
                throw new SAXException(e2);
            }
            return;
        }

    }

    public void putTextContent(String tContent) throws SAXException {
    }

    public void initByAttributes(Attributes attris) throws SAXException {
    }

    public void setReadonly() {
        super.setReadonly();
        // Calls the child's setReadonly as well, so locking this wrapper also locks the child it
        // holds at that moment.
        if(getOptLanTrustedMacList()!=null)
            getOptLanTrustedMacList().setReadonly();
    }

    public void checkIntegrity() throws SAXException {
    }

    public void importFromElement(Element element) throws ValidationException {
        if (!"IgnoreCheck".equals(element.getNodeName())) {
            throw new ValidationException("IgnoreCheck: can't import element("
                    + element.getNodeName() + ")!");
        }
       
        ArrayList<Element> v=null;
        /* import optional child elements */
        
        v = XMLHelper.getChildElementByName(element, "LanTrustedMacList");
        // Only the first LanTrustedMacList element is used; further ones are ignored. The child is
        // fully imported before it is attached, so an import error leaves this object unchanged.
        if (v.size() > 0) {
        	LanTrustedMacList lanTrustedMacListObj = new LanTrustedMacList();
            lanTrustedMacListObj.importFromElement(v.get(0));
            this.setOptLanTrustedMacList(lanTrustedMacListObj);
        }
    }

    public Element exportToElement(Document doc)
            throws ValidationException {
        this.validate();
        Element element = doc.createElement("IgnoreCheck");
       
        /* write optional child elements */
        Transportable t;
        // Each child is exported into the same document and appended in the order getChildren
        // returns.
        Vector v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException {
        try {
            validate();
            // With no child, the whole output is <IgnoreCheck NameSpace="enforcer"/>.
            StringBuffer strAttrs = new StringBuffer("<" + "IgnoreCheck ");
            {
             
                if (nameSpace != null && nameSpace.trim().length() > 0) {
                    strAttrs.append("NameSpace=\"").append(nameSpace).append(
                            "\" ");
                }
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                    "UTF-8"));
            // output contents, if any
            Transportable t;
            boolean closed = false;
            Vector v = this.getChildren();

            int cNum = v.size();
            // A child forces the long form: the start tag is closed, the children are written,
            // then the end tag follows.
            if (cNum > 0) {
                os_for_xml_generating.write((byte) 62);
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write(("</" + "IgnoreCheck" + ">")
                        .getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Only the IOException's message is carried over into the ValidationException.
            throw new ValidationException(e.getMessage());
        }
    }

}
