/*
 * Holds one exception filter record for the "agent" namespace as a mutable bean and converts it to
 * and from XML. Values come in from SAX attributes through initByAttributes or from a DOM element
 * through importFromElement. Both paths require Name and turn symbolic codes into Integers and
 * "1"/"0" flags into Booleans. Values go out as a DOM element through exportToElement or as UTF-8
 * text on a stream through doSerialize. Both exporters call validate first and map the codes back
 * to their names. A null field means the attribute is absent and is never written, and the setters
 * refuse changes once the inherited read-only flag is set.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GlobalExceptionFilter extends AbstractSchema {
    /**
     * Integer codes for the symbolic attribute values. Each attribute has its own code space, so
     * GEO_ADMIN, GEA_IGNORE and GEPT_TP are all 0 and are told apart only by the field that holds
     * them.
     */
    public static final Integer GEO_ADMIN = 0;
    public static final Integer GEA_IGNORE = 0;
    public static final Integer GEA_TERMINATE_PROCESS_ONLY = 1;
    public static final Integer GEA_QUARANTINE = 2;
    public static final Integer GEA_LOGONLY = 3;
    public static final Integer GEPT_TP = 0;

    private static final long serialVersionUID = 1L;

    /**
     * The same literal is the element name that importFromElement checks and that both exporters
     * write.
     */
    public String getObjectTypeName() {
        return "GlobalExceptionFilter";
    }

    // Constructor
    public GlobalExceptionFilter() {
        // nameSpace is inherited and is written as a NameSpace attribute only by doSerialize when
        // it is not blank, so a new instance serializes with NameSpace="agent".
        nameSpace = "agent";
    }

    /**
     * Every field starts as null and stays null until a setter or parser fills it. The exporters
     * skip null fields, and the parsers leave a field unchanged when its attribute is missing.
     */
    private String value;
    private Integer owner;
    private Integer firstAction;
    private Integer secondAction;
    private Integer protectionTechnology;
    private String name;
    private Long filterDate;
    private Boolean matchActor;
    private String actorFileName;
    private Boolean includeFullActorPath;
    private Boolean matchEvent;
    private String eventList;
    private Boolean matchTarget;
    private String targetFileName;


    public String getOptValue() {
        return value;
    }

    public void setOptValue(String value) {
        // The read-only guard throws Error rather than ValidationException, so callers that only
        // catch ValidationException will not stop it.
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.value = value;
    }

    public Integer getOptOwner() {
        return owner;
    }

    /**
     * Maps the stored code back to its symbolic name, and only 0 is valid. For example,
     * setOptOwner(5) is accepted, but this method then throws, and so does any export.
     */
    public String getOptOwnerValue() throws ValidationException {
        if (owner == null)
            return null;
        String s = null;

        switch (owner) {
            case 0:
                s = "GEO_ADMIN";
                break;
            default:
                throw new ValidationException("GlobalExceptionFilter/Owner: invalid attribute value:" + owner + "!");
        }
        return s;
    }

    public void setOptOwner(Integer value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.owner = value;
    }

    /**
     * Matching is exact and case-sensitive: "GEO_ADMIN" gives 0, while "geo_admin" or "" throws. A
     * null argument clears the field.
     */
    public void setOptOwnerValue(String value) throws ValidationException {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null)
            this.owner = null;
        else if ("GEO_ADMIN".equals(value))
            this.owner = GEO_ADMIN;
        else
            throw new ValidationException("GlobalExceptionFilter/Owner: invalid attribute value:" + value + "!");
    }

    public Integer getOptFirstAction() {
        return firstAction;
    }

    /**
     * Uses the four action codes: 0 gives "GEA_IGNORE" and 2 gives "GEA_QUARANTINE". Any other
     * stored code, such as 4, throws ValidationException.
     */
    public String getOptFirstActionValue() throws ValidationException {
        if (firstAction == null)
            return null;
        String s = null;

        switch (firstAction) {
            case 0:
                s = "GEA_IGNORE";
                break;
            case 1:
                s = "GEA_TERMINATE_PROCESS_ONLY";
                break;
            case 2:
                s = "GEA_QUARANTINE";
                break;
            case 3:
                s = "GEA_LOGONLY";
                break;
            default:
                throw new ValidationException("GlobalExceptionFilter/FirstAction: invalid attribute value:" + firstAction + "!");
        }
        return s;
    }

    public void setOptFirstAction(Integer value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.firstAction = value;
    }

    /**
     * The inverse of getOptFirstActionValue: each known name becomes its constant and any other
     * name throws, leaving the field unchanged.
     */
    public void setOptFirstActionValue(String value) throws ValidationException {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null)
            this.firstAction = null;
        else if ("GEA_IGNORE".equals(value))
            this.firstAction = GEA_IGNORE;
        else if ("GEA_TERMINATE_PROCESS_ONLY".equals(value))
            this.firstAction = GEA_TERMINATE_PROCESS_ONLY;
        else if ("GEA_QUARANTINE".equals(value))
            this.firstAction = GEA_QUARANTINE;
        else if ("GEA_LOGONLY".equals(value))
            this.firstAction = GEA_LOGONLY;
        else
            throw new ValidationException("GlobalExceptionFilter/FirstAction: invalid attribute value:" + value + "!");
    }

    public Integer getOptSecondAction() {
        return secondAction;
    }

    /**
     * Shares the action code table with FirstAction, but its error messages name SecondAction.
     */
    public String getOptSecondActionValue() throws ValidationException {
        if (secondAction == null)
            return null;
        String s = null;

        switch (secondAction) {
            case 0:
                s = "GEA_IGNORE";
                break;
            case 1:
                s = "GEA_TERMINATE_PROCESS_ONLY";
                break;
            case 2:
                s = "GEA_QUARANTINE";
                break;
            case 3:
                s = "GEA_LOGONLY";
                break;
            default:
                throw new ValidationException("GlobalExceptionFilter/SecondAction: invalid attribute value:" + secondAction + "!");
        }
        return s;
    }

    public void setOptSecondAction(Integer value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.secondAction = value;
    }

    public void setOptSecondActionValue(String value) throws ValidationException {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null)
            this.secondAction = null;
        else if ("GEA_IGNORE".equals(value))
            this.secondAction = GEA_IGNORE;
        else if ("GEA_TERMINATE_PROCESS_ONLY".equals(value))
            this.secondAction = GEA_TERMINATE_PROCESS_ONLY;
        else if ("GEA_QUARANTINE".equals(value))
            this.secondAction = GEA_QUARANTINE;
        else if ("GEA_LOGONLY".equals(value))
            this.secondAction = GEA_LOGONLY;
        else
            throw new ValidationException("GlobalExceptionFilter/SecondAction: invalid attribute value:" + value + "!");
    }

    public Integer getOptProtectionTechnology() {
        return protectionTechnology;
    }

    /**
     * Only code 0 ("GEPT_TP") is valid; any other code throws.
     */
    public String getOptProtectionTechnologyValue() throws ValidationException {
        if (protectionTechnology == null)
            return null;
        String s = null;

        switch (protectionTechnology) {
            case 0:
                s = "GEPT_TP";
                break;
            default:
                throw new ValidationException("GlobalExceptionFilter/ProtectionTechnology: invalid attribute value:" + protectionTechnology + "!");
        }
        return s;
    }

    public void setOptProtectionTechnology(Integer value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.protectionTechnology = value;
    }

    public void setOptProtectionTechnologyValue(String value) throws ValidationException {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null)
            this.protectionTechnology = null;
        else if ("GEPT_TP".equals(value))
            this.protectionTechnology = GEPT_TP;
        else
            throw new ValidationException("GlobalExceptionFilter/ProtectionTechnology: invalid attribute value:" + value + "!");
    }

    /**
     * Name is the only accessor without the Opt prefix and the only attribute that validate and
     * both parsers require.
     */
    public String getName() {
        return name;
    }

    public void setName(String value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.name = value;
    }

    public Long getOptFilterDate() {
        return filterDate;
    }

    /**
     * The value is stored as a raw Long. It is written with toString and read with Long.valueOf,
     * so it round-trips as a decimal string.
     */
    public void setOptFilterDate(Long value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.filterDate = value;
    }

    /**
     * Returns the fixed default whatever the field holds. getOptMatchActor still returns null when
     * the attribute was never set, so applying the default is left to the caller.
     */
    public Boolean getDefMatchActor() {
        return Boolean.FALSE;
    }

    public Boolean getOptMatchActor() {
        return matchActor;
    }

    public void setOptMatchActor(Boolean value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.matchActor = value;
    }

    public String getOptActorFileName() {
        return actorFileName;
    }

    public void setOptActorFileName(String value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.actorFileName = value;
    }

    public Boolean getDefIncludeFullActorPath() {
        return Boolean.FALSE;
    }

    public Boolean getOptIncludeFullActorPath() {
        return includeFullActorPath;
    }

    public void setOptIncludeFullActorPath(Boolean value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.includeFullActorPath = value;
    }

    public Boolean getDefMatchEvent() {
        return Boolean.FALSE;
    }

    public Boolean getOptMatchEvent() {
        return matchEvent;
    }

    public void setOptMatchEvent(Boolean value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.matchEvent = value;
    }

    public String getOptEventList() {
        return eventList;
    }

    public void setOptEventList(String value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.eventList = value;
    }

    public Boolean getDefMatchTarget() {
        return Boolean.FALSE;
    }

    public Boolean getOptMatchTarget() {
        return matchTarget;
    }

    public void setOptMatchTarget(Boolean value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.matchTarget = value;
    }

    public String getOptTargetFileName() {
        return targetFileName;
    }

    public void setOptTargetFileName(String value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.targetFileName = value;
    }

    /**
     * Returns a fixed type code, the same for every instance.
     */
    public int getObjectType() {
        return 327802;
    }

    /**
     * Checks only that Name is present. Enum codes are checked later, when the exporters convert
     * them to names.
     */
    public void validate() throws ValidationException {
        if (name == null)
            throw new ValidationException("GlobalExceptionFilter/Name: attribute is required!");
    }

    /**
     * Child objects passed in during SAX parsing are ignored here; none are stored.
     */
    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        return;
    }

    @Override
    public void putTextContent(String tContent) throws SAXException {
        // Text content between the tags is discarded.
        return;
    }

    @Override
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value;

            // Attributes are read one at a time in a fixed order, and a missing attribute leaves
            // its field as it was.
            value = attris.getValue("Value");
            if (value != null)
                this.value = value;

            value = attris.getValue("Owner");
            // Enum attributes go through their name-to-code setters, which throw
            // ValidationException on an unknown name. The catch at the end of this method wraps
            // that exception.
            if (value != null)
                setOptOwnerValue(value);

            value = attris.getValue("FirstAction");
            if (value != null)
                setOptFirstActionValue(value);

            value = attris.getValue("SecondAction");
            if (value != null)
                setOptSecondActionValue(value);

            value = attris.getValue("ProtectionTechnology");
            if (value != null)
                setOptProtectionTechnologyValue(value);

            // Name is checked after Value, Owner and the actions have been assigned, so a missing
            // Name leaves the object partly filled when the exception escapes.
            value = attris.getValue("Name");
            if (value == null)
                throw new ValidationException("GlobalExceptionFilter/Name: attribute is required!");
            else
                this.name = value;

            value = attris.getValue("FilterDate");
            if (value != null) {
                try {
                    // "1500" becomes 1500L. Input such as "15.0" or "" makes Long.valueOf throw
                    // NumberFormatException, which is turned into ValidationException with the
                    // offending text.
                    this.filterDate = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("GlobalExceptionFilter/FilterDate: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("GlobalExceptionFilter/FilterDate: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }

            value = attris.getValue("MatchActor");
            if (value != null)
                this.matchActor = "1".equals(value);

            value = attris.getValue("ActorFileName");
            if (value != null)
                this.actorFileName = value;

            value = attris.getValue("IncludeFullActorPath");
            if (value != null)
                this.includeFullActorPath = "1".equals(value);

            value = attris.getValue("MatchEvent");
            if (value != null)
                this.matchEvent = "1".equals(value);

            value = attris.getValue("EventList");
            if (value != null)
                this.eventList = value;

            value = attris.getValue("MatchTarget");
            if (value != null)
                this.matchTarget = "1".equals(value);

            value = attris.getValue("TargetFileName");
            if (value != null)
                this.targetFileName = value;
        } catch (RuntimeException e) {
            // Every failure, including ValidationException from the converters, is wrapped in
            // SAXException so the SAX parser sees it.
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    @Override
    public void setReadonly() {
        // Delegates to the inherited flag, after which every setter in this class throws Error.
        super.setReadonly();
    }


    /**
     * Performs no checks and always returns normally.
     */
    public void checkIntegrity() throws SAXException {
    }

    @Override
    public void importFromElement(Element element) throws ValidationException {
        // The node name must match exactly. Otherwise nothing is read and the object is left
        // unchanged.
        if (!"GlobalExceptionFilter".equals(element.getNodeName()))
            throw new ValidationException("GlobalExceptionFilter: can't import element(" + element.getNodeName() + ")!");
        else {
            String value;

            // Follows the same attribute order and conversions as initByAttributes, but
            // ValidationException propagates directly instead of being wrapped. A null result from
            // the helper is treated as an absent attribute.
            value = XMLHelper.getAttribute(element, "Value");
            if (value != null)
                this.value = value;

            value = XMLHelper.getAttribute(element, "Owner");
            if (value != null)
                setOptOwnerValue(value);

            value = XMLHelper.getAttribute(element, "FirstAction");
            if (value != null)
                setOptFirstActionValue(value);

            value = XMLHelper.getAttribute(element, "SecondAction");
            if (value != null)
                setOptSecondActionValue(value);

            value = XMLHelper.getAttribute(element, "ProtectionTechnology");
            if (value != null)
                setOptProtectionTechnologyValue(value);

            value = XMLHelper.getAttribute(element, "Name");
            if (value == null)
                throw new ValidationException("GlobalExceptionFilter/Name: attribute is required!");
            else
                this.name = value;

            value = XMLHelper.getAttribute(element, "FilterDate");
            if (value != null) {
                try {
                    // A single catch covers the parse failure here. A value such as "abc" yields
                    // ValidationException naming FilterDate.
                    this.filterDate = Long.valueOf(value);
                } catch (Exception e) {
                    throw new ValidationException("GlobalExceptionFilter/FilterDate: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }

            value = XMLHelper.getAttribute(element, "MatchActor");
            if (value != null)
                this.matchActor = "1".equals(value);

            value = XMLHelper.getAttribute(element, "ActorFileName");
            if (value != null)
                this.actorFileName = value;

            value = XMLHelper.getAttribute(element, "IncludeFullActorPath");
            if (value != null)
                this.includeFullActorPath = "1".equals(value);

            value = XMLHelper.getAttribute(element, "MatchEvent");
            if (value != null)
                this.matchEvent = "1".equals(value);

            value = XMLHelper.getAttribute(element, "EventList");
            if (value != null)
                this.eventList = value;

            value = XMLHelper.getAttribute(element, "MatchTarget");
            if (value != null)
                this.matchTarget = "1".equals(value);

            value = XMLHelper.getAttribute(element, "TargetFileName");
            if (value != null)
                this.targetFileName = value;
        }
    }

    @Override
    public Element exportToElement(Document doc) throws ValidationException {
        // validate runs first, so a missing Name throws before any element is created in the
        // document.
        validate();

        Element element = doc.createElement("GlobalExceptionFilter");
        if (value != null)
            element.setAttribute("Value", value);
        if (owner != null)
            element.setAttribute("Owner", getOptOwnerValue());
        if (firstAction != null)
            element.setAttribute("FirstAction", getOptFirstActionValue());
        if (secondAction != null)
            element.setAttribute("SecondAction", getOptSecondActionValue());
        if (protectionTechnology != null)
            element.setAttribute("ProtectionTechnology", getOptProtectionTechnologyValue());
        if (name != null)
            element.setAttribute("Name", name);
        if (filterDate != null)
            element.setAttribute("FilterDate", filterDate.toString());
        if (matchActor != null)
            element.setAttribute("MatchActor", matchActor ? "1" : "0");
        if (actorFileName != null)
            element.setAttribute("ActorFileName", actorFileName);
        if (includeFullActorPath != null)
            element.setAttribute("IncludeFullActorPath", includeFullActorPath ? "1" : "0");
        if (matchEvent != null)
            element.setAttribute("MatchEvent", matchEvent ? "1" : "0");
        if (eventList != null)
            element.setAttribute("EventList", eventList);
        if (matchTarget != null)
            element.setAttribute("MatchTarget", matchTarget ? "1" : "0");
        if (targetFileName != null)
            element.setAttribute("TargetFileName", targetFileName);


        // Children come from the inherited getChildren and are exported recursively, appended
        // after the attributes in list order. Each child must implement Transportable, or the cast
        // throws ClassCastException.
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();

            // Builds the start tag as text, with each attribute followed by one space. The
            // attributes appear in the same order as in exportToElement.
            StringBuffer strAttrs = new StringBuffer("<GlobalExceptionFilter ");
            // checkXMLContent is applied only to the free-text values. Codes, numbers and flags
            // are appended as they are.
            if (value != null)
                strAttrs.append("Value=\"").append(checkXMLContent(value)).append("\" ");
            if (owner != null)
                strAttrs.append("Owner=\"").append(getOptOwnerValue()).append("\" ");
            if (firstAction != null)
                strAttrs.append("FirstAction=\"").append(getOptFirstActionValue()).append("\" ");
            if (secondAction != null)
                strAttrs.append("SecondAction=\"").append(getOptSecondActionValue()).append("\" ");
            if (protectionTechnology != null)
                strAttrs.append("ProtectionTechnology=\"").append(getOptProtectionTechnologyValue()).append("\" ");
            if (name != null)
                strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
            if (filterDate != null)
                strAttrs.append("FilterDate=\"").append(filterDate.toString()).append("\" ");
            if (matchActor != null)
                strAttrs.append("MatchActor=").append(matchActor ? "\"1\" " : "\"0\" ");
            if (actorFileName != null)
                strAttrs.append("ActorFileName=\"").append(checkXMLContent(actorFileName)).append("\" ");
            if (includeFullActorPath != null)
                strAttrs.append("IncludeFullActorPath=").append(includeFullActorPath ? "\"1\" " : "\"0\" ");
            if (matchEvent != null)
                strAttrs.append("MatchEvent=").append(matchEvent ? "\"1\" " : "\"0\" ");
            if (eventList != null)
                strAttrs.append("EventList=\"").append(checkXMLContent(eventList)).append("\" ");
            if (matchTarget != null)
                strAttrs.append("MatchTarget=").append(matchTarget ? "\"1\" " : "\"0\" ");
            if (targetFileName != null)
                strAttrs.append("TargetFileName=\"").append(checkXMLContent(targetFileName)).append("\" ");

            // NameSpace is written only in this stream form, never by exportToElement.
            if (nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            // trim removes the trailing space, and the tag is left open so that either ">" or "/>"
            // can follow.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;

            Vector<?> v = getChildren();
            int cNum = v.size();
            // With children, the tag is closed with '>' and each child writes itself directly to
            // the same stream.
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);

                    t.doSerialize(os_for_xml_generating);
                }
            }

            // With no children, the result is self-closing. For example, Name "A" alone gives
            // <GlobalExceptionFilter Name="A" NameSpace="agent"/>.
            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</GlobalExceptionFilter>".getBytes("UTF-8"));
        } catch (IOException e) {
            // A stream failure becomes ValidationException keeping only the message, and any bytes
            // already written stay in the stream.
            throw new ValidationException(e.getMessage());
        }
    }
}
