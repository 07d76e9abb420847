/*
 * Holds an optional Enable flag for a configuration object of type 369 in the "schema" namespace,
 * and converts it to and from a DOM element. importFromElement checks the element name, reads
 * Enable, adds an ObsoleteItem for each child of that name, then passes the element to readElement
 * and calls setClean(false). exportToElement validates, writes Enable only when it is set, then
 * appends each child's exported element and the obsolete items, and passes the result to
 * updateElement. An unset Enable stays null; getDefEnable supplies true.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FwAntiAppHijacking extends ConfigObject {

    /**
     * Null means Enable was never set or imported; export then omits the attribute.
     */
    private Boolean enable;

    public FwAntiAppHijacking() {
        // The no-argument form always runs init().
        this(true);
    }

    public FwAntiAppHijacking(boolean init) {
        nameSpace = "schema";
        if (init) {
            init();
        }
    }

    public String getObjectTypeName() {
        return "FwAntiAppHijacking";
    }

    // attribute Enable
    public Boolean getDefEnable() {
        // The default is kept apart from the stored value: getOptEnable returns null, not this,
        // when unset.
        return Boolean.TRUE;
    }

    public Boolean getOptEnable() {
        return enable;
    }

    public void setOptEnable(Boolean enable) {
        // setDirty runs on every call, even when the new value equals the old one.
        setDirty();
        this.enable = enable;
    }

    public int getObjectType() {
        return 369;
    }

    public void validate() throws ValidationException {
    }

    public void importFromElement(Element el) throws ValidationException {

        if (!"FwAntiAppHijacking".equals(el.getNodeName())) {
            throw new ValidationException("FwAntiAppHijacking: can't import element("
                    + el.getNodeName() + ")!");
        }
        String attrValue;
        ArrayList moe;

        // Enable
        attrValue = XMLHelper.getAttribute(el, "Enable");
        // A missing attribute keeps the current value; any value other than "1", such as "true",
        // imports as false.
        if (attrValue != null) {
            enable = "1".equals(attrValue);
        }

        // import child element ObsoleteItem
        moe = XMLHelper.getChildElementByName(el, "ObsoleteItem");
        for (int i = 0; i < moe.size(); i++) {
            // attribute DeletedI
            attrValue = XMLHelper.getAttribute((Element) moe.get(i), "DeletedI");
            // DeletedI is required; a missing one aborts the import, though items read before it
            // were already added.
            if (attrValue == null) {
                throw new ValidationException(
                        "FwAntiAppHijacking/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(attrValue);
            String deletedT = XMLHelper.getAttribute((Element) moe.get(i), "DeletedT");
            if (deletedT != null) {
                try {
                    // A non-numeric DeletedT such as "abc" makes parseLong throw, and this is
                    // rethrown as a ValidationException.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("FwAntiAppHijacking/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }

        // import all childen
        readElement(el);

        setClean(false);

    }

    public Element exportToElement(Document doc) throws ValidationException {

        validate();

        Element el = doc.createElement("FwAntiAppHijacking");

        // Enable
        if (enable != null) {
            // Written as "1" or "0", the form importFromElement reads back.
            el.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        }

        Element child;
        Transportable obj;

        Vector at = getChildren();
        for (int i = 0; i < at.size(); i++) {
            obj = (Transportable) at.get(i);
            child = obj.exportToElement(doc);
            el.appendChild(child);
        }

        ObsoleteItem moe;
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            moe = getObsoleteItem(i);
            child = doc.createElement("ObsoleteItem");
            child.setAttribute("DeletedI", moe.getDeletedI());
            // A DeletedT of -1 counts as unset, so the attribute is left out.
            if (moe.getDeletedT() != -1)
                child.setAttribute("DeletedT", String.valueOf(moe.getDeletedT()));

            el.appendChild(child);
        }

        updateElement(el);

        return el;
    }

}
