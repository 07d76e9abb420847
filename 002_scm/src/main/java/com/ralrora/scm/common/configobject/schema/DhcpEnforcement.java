/*
 * Models the "DhcpEnforcement" configuration node. It holds child config objects in single-slot
 * groups keyed by type number: exactly one DhcpAuthSection is required, and eight other kinds of
 * child are optional. Each getter returns the first entry of its group. Each setter either
 * attaches the given child through setChild or, when given null, removes the current one.
 * importFromElement rebuilds the children and ObsoleteItem records from a DOM element by tag name.
 * exportToElement calls validate first, then writes every child and each obsolete record back out,
 * so a DhcpAuthSection must be set before any export.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DhcpEnforcement extends ConfigObject {
    /**
     * Delegates with init true, so init() runs before the child groups below are registered.
     */
    public DhcpEnforcement() {
        this(true);
    }

    /**
     * With init false only the init() call is skipped; nameSpace and all nine child groups are set
     * up either way, so the getters can always find their group.
     */
    public DhcpEnforcement(boolean init) {
        nameSpace = "schema";
        if (init) {
            init();
        }
        // Each key is the getObjectType() number of a child class, and ChildGroup(min,max) bounds
        // how many of that kind may be held. For example, 544 matches
        // DhcpEnforcerMode.getObjectType(), so that group takes zero or one mode.
        children.put(new Integer(508),new ChildGroup(0,1));
        children.put(new Integer(544),new ChildGroup(0,1));
        // 545 is the only group with a minimum of one, which matches validate's demand for a
        // DhcpAuthSection and the exact-count check in importFromElement.
        children.put(new Integer(545),new ChildGroup(1,1));
        children.put(new Integer(549),new ChildGroup(0,1));
        children.put(new Integer(551),new ChildGroup(0,1));
        children.put(new Integer(552),new ChildGroup(0,1));
        children.put(new Integer(553),new ChildGroup(0,1));
        children.put(new Integer(554),new ChildGroup(0,1));
        children.put(new Integer(555),new ChildGroup(0,1));
    }
    public String getObjectTypeName() {
        return "DhcpEnforcement";
    }
    /**
     * Relies on the constructor having registered key 508; the group holds at most one entry, so
     * index 0 is the only possible child.
     */
    public EnforcerFailover getOptEnforcerFailover() {
        ChildGroup cg = (ChildGroup) children.get(new Integer(508));
        if (cg.size() > 0) {
            return (EnforcerFailover) cg.get(0);
        }
        return null;
    }
    /**
     * Null means clear: any current child is removed, and calling it with null when nothing is set
     * does nothing. A non-null value is passed to setChild as it is.
     */
    public void setOptEnforcerFailover(EnforcerFailover obj) {
        if (obj == null) {
            EnforcerFailover old = getOptEnforcerFailover();
            if (old != null) {
                removeChild(old);
            }
        } else {
            setChild(obj);
        }
    }
    public DhcpEnforcerMode getOptDhcpEnforcerMode() {
        ChildGroup cg = (ChildGroup) children.get(new Integer(544));
        if (cg.size() > 0) {
            return (DhcpEnforcerMode) cg.get(0);
        }
        return null;
    }
    public void setOptDhcpEnforcerMode(DhcpEnforcerMode obj) {
        if (obj == null) {
            DhcpEnforcerMode old = getOptDhcpEnforcerMode();
            if (old != null) {
                removeChild(old);
            }
        } else {
            setChild(obj);
        }
    }
    /**
     * Unlike the Opt getters, this child is mandatory, so null here means the object is not yet
     * valid for export.
     */
    public DhcpAuthSection getDhcpAuthSection() {
        ChildGroup cg = (ChildGroup) children.get(new Integer(545));
        if (cg.size() > 0) {
            return (DhcpAuthSection) cg.get(0);
        }
        return null;
    }
    public void setDhcpAuthSection(DhcpAuthSection obj) {
        if (obj == null) {
            DhcpAuthSection old = getDhcpAuthSection();
            if (old != null) {
                removeChild(old);
            }
        } else {
            setChild(obj);
        }
    }
    public NormalDhcpServerContactArray getOptNormalDhcpServerContactArray() {
        ChildGroup cg = (ChildGroup) children.get(new Integer(549));
        if (cg.size() > 0) {
            return (NormalDhcpServerContactArray) cg.get(0);
        }
        return null;
    }
    public void setOptNormalDhcpServerContactArray(NormalDhcpServerContactArray obj) {
        if (obj == null) {
            NormalDhcpServerContactArray old = getOptNormalDhcpServerContactArray();
            if (old != null) {
                removeChild(old);
            }
        } else {
            setChild(obj);
        }
    }
    public QuarantineDhcpServerContactArray getOptQuarantineDhcpServerContactArray() {
        ChildGroup cg = (ChildGroup) children.get(new Integer(551));
        if (cg.size() > 0) {
            return (QuarantineDhcpServerContactArray) cg.get(0);
        }
        return null;
    }
    public void setOptQuarantineDhcpServerContactArray(QuarantineDhcpServerContactArray obj) {
        if (obj == null) {
            QuarantineDhcpServerContactArray old = getOptQuarantineDhcpServerContactArray();
            if (old != null) {
                removeChild(old);
            }
        } else {
            setChild(obj);
        }
    }
    public DhcpDnsSpoofing getOptDhcpDnsSpoofing() {
        ChildGroup cg = (ChildGroup) children.get(new Integer(552));
        if (cg.size() > 0) {
            return (DhcpDnsSpoofing) cg.get(0);
        }
        return null;
    }
    public void setOptDhcpDnsSpoofing(DhcpDnsSpoofing obj) {
        if (obj == null) {
            DhcpDnsSpoofing old = getOptDhcpDnsSpoofing();
            if (old != null) {
                removeChild(old);
            }
        } else {
            setChild(obj);
        }
    }
    public DhcpAllowLegacyClient getOptDhcpAllowLegacyClient() {
        ChildGroup cg = (ChildGroup) children.get(new Integer(553));
        if (cg.size() > 0) {
            return (DhcpAllowLegacyClient) cg.get(0);
        }
        return null;
    }
    public void setOptDhcpAllowLegacyClient(DhcpAllowLegacyClient obj) {
        if (obj == null) {
            DhcpAllowLegacyClient old = getOptDhcpAllowLegacyClient();
            if (old != null) {
                removeChild(old);
            }
        } else {
            setChild(obj);
        }
    }
    public DhcpEnableLocalAuth getOptDhcpEnableLocalAuth() {
        ChildGroup cg = (ChildGroup) children.get(new Integer(554));
        if (cg.size() > 0) {
            return (DhcpEnableLocalAuth) cg.get(0);
        }
        return null;
    }
    public void setOptDhcpEnableLocalAuth(DhcpEnableLocalAuth obj) {
        if (obj == null) {
            DhcpEnableLocalAuth old = getOptDhcpEnableLocalAuth();
            if (old != null) {
                removeChild(old);
            }
        } else {
            setChild(obj);
        }
    }
    public DhcpEnableUserClassId getOptDhcpEnableUserClassId() {
        ChildGroup cg = (ChildGroup) children.get(new Integer(555));
        if (cg.size() > 0) {
            return (DhcpEnableUserClassId) cg.get(0);
        }
        return null;
    }
    public void setOptDhcpEnableUserClassId(DhcpEnableUserClassId obj) {
        if (obj == null) {
            DhcpEnableUserClassId old = getOptDhcpEnableUserClassId();
            if (old != null) {
                removeChild(old);
            }
        } else {
            setChild(obj);
        }
    }
    public int getObjectType() {
        return 439;
    }
    /**
     * Checks only the required DhcpAuthSection; the optional groups are not inspected, so an
     * object with just that one child passes.
     */
    public void validate() throws ValidationException {
        if (getDhcpAuthSection() == null) {
            throw new ValidationException("DhcpEnforcement/DhcpAuthSection: attribute is requred!");
        }
    }
    public void importFromElement(Element element) throws ValidationException {
        // The tag must match "DhcpEnforcement" exactly and case-sensitively, or nothing is
        // imported.
        if (!"DhcpEnforcement".equals(element.getNodeName())) {
            throw new ValidationException("DhcpEnforcement: can't import element(" + element.getNodeName() + ")!");
        }
        // Every optional child follows this pattern: find children by tag, build and import only
        // the first match, and ignore any further matches without error.
        ArrayList child = XMLHelper.getChildElementByName(element,"EnforcerFailover");
        if (child.size() > 0) {
            EnforcerFailover obj = new EnforcerFailover();
            obj.importFromElement((Element)child.get(0));
            setOptEnforcerFailover(obj);
        }
        child = XMLHelper.getChildElementByName(element,"DhcpEnforcerMode");
        if (child.size() > 0) {
            DhcpEnforcerMode obj = new DhcpEnforcerMode();
            obj.importFromElement((Element)child.get(0));
            setOptDhcpEnforcerMode(obj);
        }
        child = XMLHelper.getChildElementByName(element,"DhcpAuthSection");
        // Exactly one is demanded, so both zero and two DhcpAuthSection elements throw. Optional
        // children with duplicates are handled differently: the extras are silently dropped.
        if (child.size() != 1) {
            throw new ValidationException("DhcpEnforcement/DhcpAuthSection: element is require!");
        }
        DhcpAuthSection obj1 = new DhcpAuthSection();
        // A ValidationException from the child's own import propagates out. Children already
        // attached earlier in this method stay attached.
        obj1.importFromElement((Element)child.get(0));
        setDhcpAuthSection(obj1);
        child = XMLHelper.getChildElementByName(element,"NormalDhcpServerContactArray");
        if (child.size() > 0) {
            NormalDhcpServerContactArray obj2 = new NormalDhcpServerContactArray();
            obj2.importFromElement((Element)child.get(0));
            setOptNormalDhcpServerContactArray(obj2);
        }
        child = XMLHelper.getChildElementByName(element,"QuarantineDhcpServerContactArray");
        if (child.size() > 0) {
            QuarantineDhcpServerContactArray obj3 = new QuarantineDhcpServerContactArray();
            obj3.importFromElement((Element)child.get(0));
            setOptQuarantineDhcpServerContactArray(obj3);
        }
        child = XMLHelper.getChildElementByName(element,"DhcpDnsSpoofing");
        if (child.size() > 0) {
            DhcpDnsSpoofing obj4 = new DhcpDnsSpoofing();
            obj4.importFromElement((Element)child.get(0));
            setOptDhcpDnsSpoofing(obj4);
        }
        child = XMLHelper.getChildElementByName(element,"DhcpAllowLegacyClient");
        if (child.size() > 0) {
            DhcpAllowLegacyClient obj5 = new DhcpAllowLegacyClient();
            obj5.importFromElement((Element)child.get(0));
            setOptDhcpAllowLegacyClient(obj5);
        }
        child = XMLHelper.getChildElementByName(element,"DhcpEnableLocalAuth");
        if (child.size() > 0) {
            DhcpEnableLocalAuth obj6 = new DhcpEnableLocalAuth();
            obj6.importFromElement((Element)child.get(0));
            setOptDhcpEnableLocalAuth(obj6);
        }
        child = XMLHelper.getChildElementByName(element,"DhcpEnableUserClassId");
        if (child.size() > 0) {
            DhcpEnableUserClassId obj7 = new DhcpEnableUserClassId();
            obj7.importFromElement((Element)child.get(0));
            setOptDhcpEnableUserClassId(obj7);
        }
        // Each ObsoleteItem element must carry DeletedI, or the whole import fails. DeletedT is
        // optional and must parse as a long; for example "12x" makes Long.parseLong throw, and
        // that exception's message is wrapped into a ValidationException.
        child = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < child.size(); i++) {
            String item = XMLHelper.getAttribute((Element) child.get(i),"DeletedI");
            if (item == null) {
                throw new ValidationException("DhcpEnforcement/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(item);
            String deletedT = XMLHelper.getAttribute((Element) child.get(i), "DeletedT");
            // When DeletedT is absent, setDeletedT is not called, so the item keeps whatever time
            // ObsoleteItem starts with.
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("DhcpEnforcement/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        // Runs after every child and obsolete record has been attached, and setClean(false) then
        // flags the freshly imported object as not clean.
        readElement(element);
        setClean(false);
    }
    public Element exportToElement(Document document) throws ValidationException {
        // Validating first means a missing DhcpAuthSection throws before any element is created in
        // the document.
        validate();
        Element element = document.createElement("DhcpEnforcement");
        // This local Vector shadows the inherited children map. Output order follows getChildren
        // rather than the import order, and each entry must be Transportable or the cast fails.
        Vector children = getChildren();
        for (int i=0;i<children.size();i++) {
            element.appendChild(((Transportable)children.get(i)).exportToElement(document));
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem ot = getObsoleteItem(i);
            Element element2 = document.createElement("ObsoleteItem");
            element2.setAttribute("DeletedI", ot.getDeletedI());
            // -1 is treated as "no deletion time", so the DeletedT attribute is left out. On
            // re-import that item then skips the parse, giving a consistent round trip.
            if (ot.getDeletedT() != -1)
                element2.setAttribute("DeletedT", String.valueOf(ot.getDeletedT()));
            element.appendChild(element2);
        }
        // Called last, after all children and ObsoleteItem elements are appended, so it sees the
        // complete element.
        updateElement(element);
        return element;
    }
}
