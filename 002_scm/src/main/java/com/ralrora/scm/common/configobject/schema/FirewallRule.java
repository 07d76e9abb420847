/*
 * Models a firewall rule configuration object: an enable flag, rule type, id, name, description,
 * reference id and severity, plus one TriggerCondition child and one Action child held in the
 * inherited children map. It is filled either by SAX parsing, where initByAttributes reads the
 * attributes and placeSonObject attaches parsed children, or by importFromElement from a DOM
 * element. It is written back out either as a DOM element by exportToElement or as UTF-8 XML text
 * to a stream by doSerialize. Every setter refuses changes once the object is read-only, and
 * setReadonly spreads that state to the children and obsolete items. validate enforces the
 * required fields and runs before both export paths.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FirewallRule extends ConfigObject implements NamedObject {
    private static final long serialVersionUID = 1L;
    /**
     * Every field starts null, and null means the attribute is absent; both export paths then
     * leave that attribute out.
     */
    private Boolean enable;
    private String ruleType;
    private String id;
    private String name;
    private String description;
    private String refId;
    private Long severity;

    public FirewallRule() {
        this(true);
    }
    /**
     * Passing false skips init(), but the two child groups are registered either way, so the child
     * getters always find a group to look in.
     */
    public FirewallRule(boolean needInit) {
        // doSerialize later writes this value as the NameSpace attribute, because it is not blank.
        nameSpace = "schema";
        if (needInit) {
            init();
        }
        // child groups keyed by object type: TriggerCondition and Action
        children.put(329, new ChildGroup(1,1));
        children.put(340, new ChildGroup(1,1));
    }

    public String getObjectTypeName() {
        return "FirewallRule";
    }

    /**
     * This default is not applied by getOptEnable, which returns null when Enable was never set or
     * imported.
     */
    public Boolean getDefEnable() {
        return Boolean.TRUE;
    }
    public Boolean getOptEnable() {
        return enable;
    }
    public void setOptEnable(Boolean value) {
        // The guard throws Error, not an exception, so callers that catch Exception do not
        // intercept it; setDirty only runs when the change is allowed to proceed. Every setter
        // below follows the same pattern.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        enable = value;
    }
    /**
     * Like the Enable default, "N" is only reported here; getOptRuleType returns the raw field,
     * which may be null.
     */
    public String getDefRuleType() {
        return "N";
    }
    public String getOptRuleType() {
        return ruleType;
    }
    public void setOptRuleType(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        ruleType = value;
    }
    public String getId() {
        return id;
    }
    public void setId(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        id = value;
    }
    public String getName() {
        return name;
    }
    public void setName(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        name = value;
    }
    public String getOptDescription() {
        return description;
    }
    public void setOptDescription(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        description = value;
    }
    public String getOptRefId() {
        return refId;
    }
    public void setOptRefId(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        refId = value;
    }
    public Long getSeverity() {
        return severity;
    }
    /**
     * Severity is optional at the setter, but validate rejects the object while it is null.
     */
    public void setSeverity(Long value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        severity = value;
    }

    // Children relative methods...
    public TriggerCondition getTriggerCondition() {
        // The trigger condition is the first element of its group, or null when the group is
        // empty; the cast assumes the group holds only TriggerCondition objects.
        ChildGroup childGroup = children.get(329);
        if (childGroup.size() > 0) {
            return (TriggerCondition)childGroup.get(0);
        } else {
            return null;
        }
    }
    public void setTriggerCondition(TriggerCondition value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // A null argument removes the current trigger condition if one exists and does nothing
        // otherwise; a non-null one is handed to setChild.
        if (value == null) {
            TriggerCondition obj = this.getTriggerCondition();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }
    public Action getAction() {
        ChildGroup childGroup = children.get(340);
        if (childGroup.size() > 0) {
            return (Action)childGroup.get(0);
        } else {
            return null;
        }
    }
    /**
     * Same contract as setTriggerCondition, applied to the Action group.
     */
    public void setAction(Action value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            Action obj = this.getAction();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /**
     * 328 is this object's own type code, separate from the keys of the two child groups.
     */
    public int getObjectType() {
        return 328;
    }

    /**
     * The checks run in the order Id, Name, Severity, TriggerCondition, Action, and the first
     * missing one throws, so the message names only that field. Enable, RuleType, Description and
     * RefId are optional.
     */
    public void validate() throws ValidationException{
        if (id==null) {
          throw new ValidationException("FirewallRule/Id: attribute is required!");
        }
        if (name==null) {
          throw new ValidationException("FirewallRule/Name: attribute is required!");
        }
        if (severity==null) {
          throw new ValidationException("FirewallRule/Severity: attribute is required!");
        }
        if (this.getTriggerCondition() == null) {
          throw new ValidationException("FirewallRule/TriggerCondition: attribute is required!");
        }
        if (this.getAction() == null) {
          throw new ValidationException("FirewallRule/Action: attribute is required!");
        }
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Obsolete items are appended; TriggerCondition and Action go through their setters. The
        // read-only guard throws Error, which neither catch clause handles, so it escapes
        // unwrapped. A son of any other type is silently ignored, and setClean(false) runs only
        // after a successful attach.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
        } else if (sonObject instanceof TriggerCondition) {
            try {
                setTriggerCondition((TriggerCondition)sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof Action) {
            try {
                setAction((Action)sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }
    /**
     * Text content inside the element carries no data for this object and is ignored.
     */
    public void putTextContent(String tContent) throws SAXException {
    }
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = attris.getValue("Enable");
            if (value != null) {
                // Only "1" gives TRUE; any other value, for example "true" or "0", gives FALSE.
                enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            value = attris.getValue("RuleType");
            if (value != null) {
                ruleType = value;
            }

            // When a required attribute is missing, the fields assigned before it keep their new
            // values. For example, enable and ruleType are already set when a missing Id throws.
            value = attris.getValue("Id");
            if (value == null) {
                throw new ValidationException("FirewallRule/Id: attribute is required!");
            }
            id = value;
            value = attris.getValue("Name");
            if (value == null) {
                throw new ValidationException("FirewallRule/Name: attribute is required!");
            }
            name = value;
            value = attris.getValue("Description");
            if (value != null) {
                description = value;
            }
            value = attris.getValue("RefId");
            if (value != null) {
                refId = value;
            }

            value = attris.getValue("Severity");
            if (value == null) {
                throw new ValidationException("FirewallRule/Severity: attribute is required!");
            }
            // For example, "5" gives 5L, while "high" or "5.0" makes Long.valueOf throw. That
            // failure becomes a ValidationException quoting the value, which the outer catch then
            // wraps.
            try {
                severity = Long.valueOf(value);
            } catch (RuntimeException e) {
                throw new ValidationException("FirewallRule/Severity: invalid attribute value:"
                +value+"! " + e.getMessage());
            } catch (Exception e) {
                throw new ValidationException("FirewallRule/Severity: invalid attribute value:"
                +value+"! " + e.getMessage());
            }

            // readElement receives the same attributes after the typed fields have been read.
            readElement(attris);

        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * The parent's state is switched first, then the trigger condition, the action and each
     * obsolete item are made read-only too.
     */
    public void setReadonly() {
        super.setReadonly();
        if (this.getTriggerCondition() != null)
            this.getTriggerCondition().setReadonly();
        if (this.getAction() != null)
            this.getAction().setReadonly();

        for (int i=0; i<this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * Only checks that each child group can be looked up and sized: a missing group yields null,
     * size() throws, and any Throwable becomes a SAXException. It does not check how many children
     * a group holds.
     */
    public void checkIntegrity() throws SAXException{
        try {
            children.get(329).size();
        } catch (Throwable t) {
            throw new SAXException("FirewallRule: can't import element == TriggerCondition!");
        }
        try {
            children.get(340).size();
        } catch (Throwable t) {
            throw new SAXException("FirewallRule: can't import element == Action!");
        }
    }

// ===============================
//  Import or Export methods...
// ===============================
    public void importFromElement(Element element) throws ValidationException
    {
        // The node name must match exactly, so a prefixed or differently cased name is rejected
        // before any field is touched.
        if (!"FirewallRule".equals(element.getNodeName())) {
          throw new ValidationException("FirewallRule: can't import element("+element.getNodeName()+")!"
          );
        }
        String value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        value = XMLHelper.getAttribute(element, "RuleType");
        if (value != null) {
            ruleType = value;
        }

        value = XMLHelper.getAttribute(element, "Id");
        if (value == null) {
            throw new ValidationException("FirewallRule/Id: attribute is required!");
        }
        id = value;
        value = XMLHelper.getAttribute(element, "Name");
        if (value == null) {
            throw new ValidationException("FirewallRule/Name: attribute is required!");
        }
        name = value;
        value = XMLHelper.getAttribute(element, "Description");
        if (value != null) {
            description = value;
        }
        value = XMLHelper.getAttribute(element, "RefId");
        if (value != null) {
            refId = value;
        }

        value = XMLHelper.getAttribute(element, "Severity");
        if (value == null) {
            throw new ValidationException("FirewallRule/Severity: attribute is required!");
        }
        try {
            severity = Long.valueOf(value);
        } catch (RuntimeException e) {
            throw new ValidationException("FirewallRule/Severity: invalid attribute value:"
                +value+"! " + e.getMessage());
        } catch (Exception e) {
            throw new ValidationException("FirewallRule/Severity: invalid attribute value:"
                +value+"! " + e.getMessage());
        }

        // Exactly one TriggerCondition child is accepted, so zero or two both throw. The child is
        // fully imported before it is attached, so a failure inside it leaves this rule's child
        // group unchanged.
        java.util.ArrayList<Element> v = XMLHelper.getChildElementByName(element, "TriggerCondition");
        if (v.size() != 1) {
            throw new ValidationException("FirewallRule/TriggerCondition: element is require!");
        } else {
            TriggerCondition triggerConditionObj = new TriggerCondition();
            triggerConditionObj.importFromElement(v.get(0));
            setTriggerCondition(triggerConditionObj);
        }
        v = XMLHelper.getChildElementByName(element, "Action");
        if (v.size() != 1) {
            throw new ValidationException("FirewallRule/Action: element is require!");
        } else {
            Action actionObj = new Action();
            actionObj.importFromElement(v.get(0));
            setAction(actionObj);
        }

        // Each ObsoleteItem needs DeletedI. DeletedT is optional and is parsed as a long, so "17"
        // gives 17 while "x" throws with the parse message.
        java.util.ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i=0; i<obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            value = XMLHelper.getAttribute(e, "DeletedI");
            if (value == null) {
                throw new ValidationException(
                    "FirewallRule/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(value);
            value = XMLHelper.getAttribute(e, "DeletedT");
            if (value != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(value));
                } catch (Exception ex) {
                    throw new ValidationException(
                        "FirewallRule/ObsoleteItem/DeletedT: invalid attribute value! "
                        +ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }

        // readElement runs only after all typed attributes and children have been read
        // successfully.
        readElement(element);

        // The import leaves the object marked not clean.
        setClean(false);
    }

    public Element exportToElement(Document doc) throws ValidationException
    {
        // Validating first means the element is only built when all required attributes and both
        // children are present; otherwise nothing is returned.
        validate();
        Element element = doc.createElement("FirewallRule");
        if (enable != null) {
            // This mirrors the import mapping: TRUE is written as "1" and FALSE as "0", so a round
            // trip keeps the value.
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        }
        if (ruleType != null) {
            element.setAttribute("RuleType", ruleType);
        }
        if (id != null) {
            element.setAttribute("Id", id);
        }
        if (name != null) {
            element.setAttribute("Name", name);
        }
        if (description != null) {
            element.setAttribute("Description", description);
        }
        if (refId != null) {
            element.setAttribute("RefId", refId);
        }
        if (severity != null) {
            element.setAttribute("Severity", severity.toString());
        }
        // Children are exported in getChildren order, each cast to Transportable, which will fail
        // for any child that does not implement it.
        Vector<?> v = getChildren();
        for (int i=0; i<v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        // OBSOLETE ITEM
        for (int i=0; i<this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 counts as absent and is omitted, matching the import, where a
            // missing DeletedT is simply not set.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        // updateElement is applied to the finished element, after all attributes and child
        // elements are in place.
        updateElement(element);

        return element;
    }

    /**
     * This convenience overload serializes without the Metadata element.
     */
    public void doSerialize(java.io.OutputStream os_for_xml_generating)
        throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata)
        throws ValidationException
    {
        try {
            validate();
            // Each attribute is appended with a trailing space, and the trim when writing removes
            // the last one. A minimal result looks like <FirewallRule Id="r1" Name="n"
            // Severity="3" NameSpace="schema" _i=".." _t=".." _d=".." _v="..", still without its
            // closing bracket.
            final StringBuffer strAttrs = new StringBuffer("<FirewallRule ");
            if (enable != null) {
                strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (ruleType != null) {
                // Free-text values pass through checkXMLContent; the boolean and severity are
                // written directly because they are fixed text or digits.
                strAttrs.append("RuleType=\"").append(checkXMLContent(ruleType)).append("\" ");
            }
            if (id != null) {
                strAttrs.append("Id=\"").append(checkXMLContent(id)).append("\" ");
            }
            if (name != null) {
                strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
            }
            if (description != null) {
                strAttrs.append("Description=\"").append(checkXMLContent(description)).append("\" ");
            }
            if (refId != null) {
                strAttrs.append("RefId=\"").append(checkXMLContent(refId)).append("\" ");
            }
            if (severity != null) {
                strAttrs.append("Severity=\"").append(severity.toString()).append("\" ");
            }
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // The four bookkeeping attributes from getI, getT, getD and getV are written on every
            // call, whatever the other fields hold.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // closed records whether the start tag has already been ended with '>', which decides
            // the final choice between "/>" and a closing tag.
            boolean closed = false;
            Vector<?> v = getChildren();
            final int cNum = v.size();
            final int oNum = getObsoleteItemCount();
            // The start tag is ended with '>' only when there are children or obsolete items to
            // write inside it.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i=0; i<v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                // OBSOLETE ITEM
                for (int i=0; i<this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Metadata is written only when requested and available; if nothing has opened the
            // element body yet, this step writes the '>' itself.
            if (appendMetadata) {
                final MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    // The checksum attribute is always written under this exact name, while Owner
                    // is added only when non-null; neither value goes through checkXMLContent.
                    final StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            // For example, with no children, no obsolete items and no metadata, the output ends as
            // a self-closed "<FirewallRule .../>"; otherwise it ends with "</FirewallRule>".
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</FirewallRule>".getBytes("UTF-8"));
            }
        } catch (java.io.IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }

}
