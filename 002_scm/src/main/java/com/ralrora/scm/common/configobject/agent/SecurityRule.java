/*
 * Models a security rule in the agent namespace: scalar attributes (enable, partial, name,
 * description, id, priority, severity, continue) plus one TriggerCondition and one Actions child,
 * each kept in a ChildGroup that the constructor registers. Data comes in by two routes. On the
 * SAX route, initByAttributes fills the attributes and placeSonObject attaches children as they
 * are parsed. On the DOM route, importFromElement reads an element and builds both children
 * itself. Data goes out through exportToElement or doSerialize; both call validate first, so a
 * rule lacking its name or either child is never written. setReadonly freezes the rule and both of
 * its children.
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

public class SecurityRule extends AbstractSchema {

    private final static long serialVersionUID = 1;
    
    /**
     * Boolean fields stay null until set, and null omits the attribute on output; getDefEnable and
     * getDefContinue supply defaults separately.
     */
    private Boolean enable;
    private Boolean partial;
    /**
     * Name is the one required attribute: initByAttributes, importFromElement and validate all
     * reject a null name.
     */
    private String name;
    private String description;
    private String id;
    private Long priority;
    private Long severity;
    private Boolean varContinue;

    public SecurityRule() {

        nameSpace = "agent";
        // Each child kind gets its own group under a numeric key; the getters and checkIntegrity
        // read the groups by these same keys, so changing a key means changing every use of it.
        children.put( 328030, new ChildGroup(1, 1));
        children.put( 328044, new ChildGroup(1, 1));
    }

    public String getObjectTypeName() {
        return "SecurityRule";
    }

    public Boolean getDefEnable() {
        return Boolean.TRUE;
    }

    public Boolean getOptEnable() {
        return enable;
    }

    public void setOptEnable(Boolean value) {

        if (this.isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }

        this.enable = value;
    }

    public Boolean getOptPartial() {
        return partial;
    }

    public void setOptPartial(Boolean value) {

        if (this.isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }

        this.partial = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {

        if (this.isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }

        this.name = value;
    }

    public String getOptDescription() {
        return description;
    }

    public void setOptDescription(String value) {

        if (this.isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }

        this.description = value;
    }

    public String getOptId() {
        return id;
    }

    public void setOptId(String value) {

        if (this.isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }

        this.id = value;
    }

    public Long getOptPriority() {
        return priority;
    }

    public void setOptPriority(Long value) {

        if (this.isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }

        this.priority = value;
    }

    public Long getOptSeverity() {
        return severity;
    }

    public void setOptSeverity(Long value) {

        if (this.isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }

        this.severity = value;
    }

    public Boolean getDefContinue() {
        return Boolean.FALSE;
    }

    public Boolean getOptContinue() {
        return varContinue;
    }

    public void setOptContinue(Boolean value) {

        if (this.isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }

        this.varContinue = value;
    }

    public TriggerCondition getTriggerCondition() {
        // Returns the first object in the group, or null when the group is empty.
        ChildGroup childGroup = this.children.get(328030);
        if(childGroup.size() > 0){
            return (TriggerCondition)childGroup.get(0);
        }

        return null;
    }

    public void setTriggerCondition(TriggerCondition value) {

        if (this.isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }

        // Passing null removes the current trigger condition if there is one; after that, validate
        // fails until a new one is set.
        if(value == null){
            TriggerCondition obj = getTriggerCondition();
            if(obj != null){
                this.removeChild(obj);
            }
        }
        else{
            // Placement into the group is left to the inherited setChild.
            this.setChild(value);
        }
    }

    public Actions getActions() {
        ChildGroup childGroup = this.children.get(328044);
        if(childGroup.size() > 0) {
            return (Actions)childGroup.get(0);
        }

        return null;
    }

    public void setActions(Actions value) {

        if (this.isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }

        if(value == null){
            Actions obj = getActions();
            if(obj != null){
                this.removeChild(obj);
            }
        }
        else{
            this.setChild(value);
        }
    }

    public int getObjectType() {
        return 328029;
    }

    public void validate() throws ValidationException{
        // The checks run in this order, so a rule missing both its name and its children reports
        // the name first.
        if (this.name == null) {
            throw new ValidationException(
                "SecurityRule/Name: attribute is required!");
        }

        if(getTriggerCondition() == null){
            throw new ValidationException(
                "SecurityRule/TriggerCondition: attribute is required!");
        }
        if(getActions() == null){
            throw new ValidationException(
                "SecurityRule/Actions: attribute is required!");
        }
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Children are matched by class; any other child type is ignored without error.
        if(sonObject instanceof TriggerCondition){
            try{
                setTriggerCondition((TriggerCondition)sonObject);
            }
            catch (RuntimeException e) {
                // Failures from the setter are wrapped for the SAX parser, but the readonly Error
                // is not an Exception and passes through unwrapped.
                throw new SAXException(e);
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if(sonObject instanceof Actions){
            try{
                setActions((Actions)sonObject);
            }
            catch (RuntimeException e) {
                throw new SAXException(e);
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
    }

    /**
     * Text content is ignored.
     */
    public void putTextContent(String tContent) throws SAXException{
    }

    public void initByAttributes(Attributes attris) throws SAXException{
        try{

            String value = attris.getValue("Enable");
            if (value != null) {
                enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            value = attris.getValue("Partial");
            if (value != null) {
                partial = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            value = attris.getValue("Name");
            if (value != null) {
                name = value;
            }
            else {
                // A missing Name aborts parsing, and any Enable or Partial value read before it
                // has already been stored.
                throw new ValidationException(
                    "SecurityRule/Name: attribute is required!");
            }
            value = attris.getValue("Description");
            if (value != null) {
                description = value;
            }
            value = attris.getValue("Id");
            if (value != null) {
                id = value;
            }
            value = attris.getValue("Priority");
            if (value != null) {
                try {
                    // Example: "5" becomes 5L, while "high" fails and is reported as an invalid
                    // Priority.
                    Long tVal = Long.valueOf(value);
                    priority = tVal;
                }
                catch (RuntimeException e) {
                    throw new ValidationException(
                        "SecurityRule/Priority: invalid attribute value:" + value +
                        "! " + e.getMessage());
                }
                catch (Exception e) {
                    throw new ValidationException(
                        "SecurityRule/Priority: invalid attribute value:" + value +
                        "! " + e.getMessage());
                }
            }
            value = attris.getValue("Severity");
            if (value != null) {
                try {
                    Long tVal = Long.valueOf(value);
                    severity = tVal;
                }
                catch (RuntimeException e) {
                    throw new ValidationException(
                        "SecurityRule/Severity: invalid attribute value:" + value +
                        "! " + e.getMessage());
                }
                catch (Exception e) {
                    throw new ValidationException(
                        "SecurityRule/Severity: invalid attribute value:" + value +
                        "! " + e.getMessage());
                }
            }
            value = attris.getValue("Continue");
            if (value != null) {
                // Any value other than "1" sets FALSE; for example, Continue="true" gives FALSE.
                varContinue = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }

        }
        catch (RuntimeException e) {
            // Every failure above, including the missing-Name and number errors, reaches the
            // caller as a SAXException.
            throw new SAXException(e);
        }
        catch (Exception e) {
            throw new SAXException(e);
        }

    }

    public void setReadonly() {

        // After the rule is frozen, each child that is present is frozen too, so setters on a
        // child fetched later also throw.
        super.setReadonly();

        if(getTriggerCondition() != null){
            getTriggerCondition().setReadonly();
        }
        if(getActions() != null){
            getActions().setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
        try
        {
            // This only checks that each group can be fetched and sized, and any Throwable there
            // becomes a SAXException that names the element; counts are not checked, so an empty
            // group passes.
            ChildGroup cg =this.children.get(328030);
            cg.size();
        }
        catch(Throwable t){
            throw new SAXException("SecurityRule: can't import element == TriggerCondition!");
        }
        try
        {
            ChildGroup cg =this.children.get(328044);
            cg.size();
        }
        catch(Throwable t){
            throw new SAXException("SecurityRule: can't import element == Actions!");
        }
    }

    public void importFromElement(Element e) throws ValidationException {

        if(!"SecurityRule".equals(e.getNodeName())){
            throw new ValidationException("SecurityRule: can't import element(" + e.getNodeName() + ")!");
        }

        String value = XMLHelper.getAttribute(e, "Enable");
        if (value != null) {
            enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }

        value = XMLHelper.getAttribute(e, "Partial");
        if (value != null) {
            partial = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }

        value = XMLHelper.getAttribute(e, "Name");
        if (value != null) {
            name = value;
        }
        else {
            // Unlike the other attributes, a missing Name is an error here, and the attributes
            // already read stay set.
            throw new ValidationException(
                "SecurityRule/Name: attribute is required!");
        }

        value = XMLHelper.getAttribute(e, "Description");
        if (value != null) {
            description = value;
        }

        value = XMLHelper.getAttribute(e, "Id");
        if (value != null) {
            id = value;
        }

        value = XMLHelper.getAttribute(e, "Priority");
        if (value != null) {
            try {
                Long tVal = Long.valueOf(value);
                priority = tVal;
            }
            catch (Exception ex) {
                throw new ValidationException(
                    "SecurityRule/Priority: invalid attribute value:" + value +
                    "! " + ex.getMessage());
            }
        }

        value = XMLHelper.getAttribute(e, "Severity");
        if (value != null) {
            try {
                Long tVal = Long.valueOf(value);
                severity = tVal;
            }
            catch (Exception ex) {
                throw new ValidationException(
                    "SecurityRule/Severity: invalid attribute value:" + value +
                    "! " + ex.getMessage());
            }
        }

        value = XMLHelper.getAttribute(e, "Continue");
        if (value != null) {
            varContinue = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }


        // Exactly one TriggerCondition child element is required; zero or two both fail.
        ArrayList<Element> v = XMLHelper.getChildElementByName(e, "TriggerCondition");

        if(v.size() != 1){
            throw new ValidationException(
                "SecurityRule/TriggerCondition: element is require!");
        }
        TriggerCondition triggerConditionObj = new TriggerCondition();
        // The child is fully imported before it is attached, so a failure inside it leaves this
        // rule's children unchanged.
        triggerConditionObj.importFromElement(v.get(0));
        // The attribute fields above are assigned directly without the readonly check; this setter
        // call is the first step that applies it.
        setTriggerCondition(triggerConditionObj);

        // The same one-element rule applies to Actions, checked only after the trigger condition
        // has already been attached.
        v = XMLHelper.getChildElementByName(e, "Actions");

        if(v.size() != 1){
            throw new ValidationException(
                "SecurityRule/Actions: element is require!");
        }
        Actions actionsObj = new Actions();
        actionsObj.importFromElement(v.get(0));
        setActions(actionsObj);
    }

    public Element exportToElement(Document doc) throws ValidationException {
        // validate runs first, so a rule without a name, trigger condition or actions throws
        // before any element is created.
        this.validate();

        Element e = doc.createElement("SecurityRule");

        if (enable != null) {
            e.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        }

        if (partial != null) {
            e.setAttribute("Partial", partial.booleanValue() ? "1" : "0");
        }

        if (name != null) {
            e.setAttribute("Name", name);
        }

        if (description != null) {
            e.setAttribute("Description", description);
        }

        if (id != null) {
            e.setAttribute("Id", id);
        }

        if (priority != null) {
            e.setAttribute("Priority", priority.toString());
        }

        if (severity != null) {
            e.setAttribute("Severity", severity.toString());
        }

        if (varContinue != null) {
            e.setAttribute("Continue", varContinue.booleanValue() ? "1" : "0");
        }


        // Children are exported in the order getChildren returns them.
        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {

            Transportable t = (Transportable) v.get(i);
            e.appendChild(t.exportToElement(doc));
        }

        return e;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            this.validate();

            StringBuffer strAttrs = new StringBuffer();
            strAttrs.append("<SecurityRule ");

            if (enable != null) {
                strAttrs.append("Enable=").append(
                    enable.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            if (partial != null) {
                strAttrs.append("Partial=").append(partial.booleanValue() ?
                    "\"1\" " : "\"0\" ");
            }

            if (name != null) {
                // Text attributes pass through checkXMLContent before they are quoted; numeric and
                // boolean values are written directly.
                strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
            }

            if (description != null) {
                strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");
            }

            if (id != null) {
                strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(id)).append("\" ");
            }

            if (priority != null) {
                strAttrs.append("Priority=\"").append(priority.toString()).append("\" ");
            }

            if (severity != null) {
                strAttrs.append("Severity=\"").append(severity.toString()).append("\" ");
            }

            if (varContinue != null) {
                strAttrs.append("Continue=").append(varContinue.booleanValue() ?
                    "\"1\" " : "\"0\" ");
            }

            
            if (nameSpace != null && nameSpace.trim().length() > 0){
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // Example: name "r1" and priority 10 produce <SecurityRule Name="r1" Priority="10"
            // NameSpace="agent" before the closing choice below.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            boolean closed = false;

            Vector v = getChildren();
            int cNum = v.size();
            // A bare '>' opens the content only when there are children; with none, the tag
            // self-closes.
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
                os_for_xml_generating.write("</SecurityRule>".getBytes("UTF-8"));
            }

            return;
        }
        catch (IOException ex) {
            // IO errors reach the caller as ValidationException with only the IOException message.
            throw new ValidationException(ex.getMessage());
        }
    }

}
