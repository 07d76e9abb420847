/*
 * Holds fourteen optional notification values, seven Integer "Tick" fields and seven Long "USN"
 * fields, as a configuration object that can be read from XML and written back to XML. Input comes
 * either from SAX attributes through initByAttributes or from a DOM element through
 * importFromElement. Each path parses attribute strings into the fields and then hands the source
 * to readElement. Output goes either to a DOM element through exportToElement or straight to a
 * UTF-8 byte stream through doSerialize, and both emit only the non-null fields, then child
 * objects, then obsolete items. Setters refuse changes once the object is read-only and otherwise
 * mark it dirty, and setReadonly also locks the held ObsoleteItem entries.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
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
 * A null field means the value is unset, and the import methods leave such a field untouched when
 * its attribute is missing. The export methods likewise omit the attribute, so an unset value
 * round-trips as absent rather than as zero.
 */
public class NotificationState extends ConfigObject {

    /**
     * Kept at 1, so Java serialization of this class stays compatible only while the field layout
     * is unchanged.
     */
    private static final long serialVersionUID = 1;

    /**
     * Delegates with needInit true, so a plainly constructed object always goes through init().
     */
    public NotificationState() {
        this(true);
    }

    /**
     * nameSpace is set to "schema" whatever needInit is. Passing false skips init(), and
     * doSerialize later writes this nameSpace as the NameSpace attribute.
     */
    public NotificationState(boolean needInit) {
        nameSpace = "schema";
        if (needInit) {
            init();
        }
    }

    /**
     * Returns the same string that importFromElement demands as the element name and that both
     * export paths use as the tag, so the three must be changed together.
     */
    @Override
    public String getObjectTypeName() {
        return "NotificationState";
    }

    /**
     * Returns null when the value was never set or was absent from the imported XML; callers must
     * unbox with care.
     */
    public Integer getOptLoginNotificationTick() {
        return loginNotificationTick;
    }

    /**
     * The read-only check comes first, so a locked object is neither marked dirty nor changed. It
     * throws an Error rather than an Exception, so ordinary catch (Exception) blocks upstream will
     * not swallow it. A null argument is accepted and makes the value disappear from later
     * exports.
     */
    public void setOptLoginNotificationTick(Integer value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        loginNotificationTick = value;
    }

    public Integer getOptSystemNotificationTick() {
        return systemNotificationTick;
    }

    /**
     * Same guard, dirty marking and assignment order as the other setters. Only the target field
     * differs.
     */
    public void setOptSystemNotificationTick(Integer value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        systemNotificationTick = value;
    }

    public Integer getOptSecurityAlertNotificationTick() {
        return securityAlertNotificationTick;
    }

    public void setOptSecurityAlertNotificationTick(Integer value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        securityAlertNotificationTick = value;
    }

    public Integer getOptTrafficAlertNotificationTick() {
        return trafficAlertNotificationTick;
    }

    public void setOptTrafficAlertNotificationTick(Integer value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        trafficAlertNotificationTick = value;
    }

    public Integer getOptLanSensorNotificationTick() {
        return lanSensorNotificationTick;
    }

    public void setOptLanSensorNotificationTick(Integer value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        lanSensorNotificationTick = value;
    }

    public Integer getOptClientGroupChangeNotificationTick() {
        return clientGroupChangeNotificationTick;
    }

    public void setOptClientGroupChangeNotificationTick(Integer value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        clientGroupChangeNotificationTick = value;
    }

    public Integer getOptAppLearningNotificationTick() {
        return appLearningNotificationTick;
    }

    public void setOptAppLearningNotificationTick(Integer value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        appLearningNotificationTick = value;
    }

    /**
     * USN values are Long, so unlike the Tick values they can hold numbers beyond the int range.
     */
    public Long getOptLoginNotificationUSN() {
        return loginNotificationUSN;
    }

    /**
     * Follows the same read-only guard and dirty marking as the Tick setters. The only difference
     * is the Long type.
     */
    public void setOptLoginNotificationUSN(Long value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        loginNotificationUSN = value;
    }

    public Long getOptSystemNotificationUSN() {
        return systemNotificationUSN;
    }

    public void setOptSystemNotificationUSN(Long value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        systemNotificationUSN = value;
    }

    public Long getOptSecurityAlertNotificationUSN() {
        return securityAlertNotificationUSN;
    }

    public void setOptSecurityAlertNotificationUSN(Long value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        securityAlertNotificationUSN = value;
    }

    public Long getOptTrafficAlertNotificationUSN() {
        return trafficAlertNotificationUSN;
    }

    public void setOptTrafficAlertNotificationUSN(Long value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        trafficAlertNotificationUSN = value;
    }

    public Long getOptLanSensorNotificationUSN() {
        return lanSensorNotificationUSN;
    }

    public void setOptLanSensorNotificationUSN(Long value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        lanSensorNotificationUSN = value;
    }

    public Long getOptClientGroupChangeNotificationUSN() {
        return clientGroupChangeNotificationUSN;
    }

    public void setOptClientGroupChangeNotificationUSN(Long value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        clientGroupChangeNotificationUSN = value;
    }

    public Long getOptAppLearningNotificationUSN() {
        return appLearningNotificationUSN;
    }

    public void setOptAppLearningNotificationUSN(Long value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        appLearningNotificationUSN = value;
    }

    /**
     * Returns a fixed numeric type code for this class, independent of any field value.
     */
    public int getObjectType() {
        return 200;
    }

    /**
     * Validation is empty, so exportToElement and doSerialize never reject this object for its
     * content. Any mix of null and non-null fields, including all null, is exported as is.
     */
    public void validate() throws ValidationException {
    }

    /**
     * Only ObsoleteItem children are kept; any other child type handed in during SAX parsing is
     * silently dropped. setClean(false) marks the object as changed once an item is stored.
     */
    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
    }

    /**
     * Text content inside the element is ignored, since all data arrives as attributes.
     */
    public void putTextContent(String tContent) throws SAXException {
    }


    /**
     * Each attribute is looked up by its exact name and parsed only when present, so a missing
     * attribute keeps the field's current value. Fields are assigned one by one, which means a
     * failure on a later attribute leaves the earlier ones already updated. readElement is reached
     * only when every present attribute parsed.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = null;
            // Example: LoginNotificationTick="5" gives Integer 5. "abc" or "3000000000" makes
            // Integer.valueOf throw a NumberFormatException, and that is rethrown as a
            // ValidationException naming the attribute and the value.
            value = attris.getValue("LoginNotificationTick");
            if (value != null) {
                try {
                    loginNotificationTick = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("NotificationState/LoginNotificationTick: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("NotificationState/LoginNotificationTick: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("SystemNotificationTick");
            if (value != null) {
                try {
                    systemNotificationTick = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("NotificationState/SystemNotificationTick: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("NotificationState/SystemNotificationTick: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("SecurityAlertNotificationTick");
            if (value != null) {
                try {
                    securityAlertNotificationTick = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("NotificationState/SecurityAlertNotificationTick: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("NotificationState/SecurityAlertNotificationTick: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("TrafficAlertNotificationTick");
            if (value != null) {
                try {
                    trafficAlertNotificationTick = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("NotificationState/TrafficAlertNotificationTick: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("NotificationState/TrafficAlertNotificationTick: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("LanSensorNotificationTick");
            if (value != null) {
                try {
                    lanSensorNotificationTick = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("NotificationState/LanSensorNotificationTick: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("NotificationState/LanSensorNotificationTick: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("ClientGroupChangeNotificationTick");
            if (value != null) {
                try {
                    clientGroupChangeNotificationTick = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("NotificationState/ClientGroupChangeNotificationTick: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("NotificationState/ClientGroupChangeNotificationTick: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("AppLearningNotificationTick");
            if (value != null) {
                try {
                    appLearningNotificationTick = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("NotificationState/AppLearningNotificationTick: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("NotificationState/AppLearningNotificationTick: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            // From here the values go through Long.valueOf, so "3000000000" parses here even
            // though it would fail for a Tick attribute.
            value = attris.getValue("LoginNotificationUSN");
            if (value != null) {
                try {
                    loginNotificationUSN = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("NotificationState/LoginNotificationUSN: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("NotificationState/LoginNotificationUSN: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("SystemNotificationUSN");
            if (value != null) {
                try {
                    systemNotificationUSN = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("NotificationState/SystemNotificationUSN: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("NotificationState/SystemNotificationUSN: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("SecurityAlertNotificationUSN");
            if (value != null) {
                try {
                    securityAlertNotificationUSN = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("NotificationState/SecurityAlertNotificationUSN: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("NotificationState/SecurityAlertNotificationUSN: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("TrafficAlertNotificationUSN");
            if (value != null) {
                try {
                    trafficAlertNotificationUSN = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("NotificationState/TrafficAlertNotificationUSN: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("NotificationState/TrafficAlertNotificationUSN: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("LanSensorNotificationUSN");
            if (value != null) {
                try {
                    lanSensorNotificationUSN = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("NotificationState/LanSensorNotificationUSN: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("NotificationState/LanSensorNotificationUSN: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("ClientGroupChangeNotificationUSN");
            if (value != null) {
                try {
                    clientGroupChangeNotificationUSN = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("NotificationState/ClientGroupChangeNotificationUSN: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("NotificationState/ClientGroupChangeNotificationUSN: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("AppLearningNotificationUSN");
            if (value != null) {
                try {
                    appLearningNotificationUSN = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("NotificationState/AppLearningNotificationUSN: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("NotificationState/AppLearningNotificationUSN: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            // Runs after all typed fields are set, passing the same attributes on for whatever
            // readElement reads from them.
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }


    /**
     * Besides the object itself, each held ObsoleteItem is also made read-only. Objects returned
     * by getChildren are not touched in this loop.
     */
    public void setReadonly() {
        super.setReadonly();
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * No cross-field checks are made after parsing, so any combination of present and absent
     * attributes is accepted.
     */
    public void checkIntegrity() throws SAXException {
    }


    /**
     * The DOM counterpart of initByAttributes, but it throws ValidationException directly instead
     * of wrapping it in a SAXException. The element name must be exactly "NotificationState",
     * otherwise nothing is read. As on the SAX path, fields parsed before a bad attribute stay
     * assigned.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"NotificationState".equals(element.getNodeName())) {
            throw new ValidationException("NotificationState: can't import element(" + element.getNodeName() + ")!");
        }
        String value = null;
        // Parsing is the same as in initByAttributes: an absent attribute leaves the field as it
        // is, and a non-numeric or out-of-range value fails with the attribute name in the
        // message.
        value = XMLHelper.getAttribute(element, "LoginNotificationTick");
        if (value != null) {
            try {
                loginNotificationTick = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("NotificationState/LoginNotificationTick: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "SystemNotificationTick");
        if (value != null) {
            try {
                systemNotificationTick = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("NotificationState/SystemNotificationTick: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "SecurityAlertNotificationTick");
        if (value != null) {
            try {
                securityAlertNotificationTick = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("NotificationState/SecurityAlertNotificationTick: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "TrafficAlertNotificationTick");
        if (value != null) {
            try {
                trafficAlertNotificationTick = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("NotificationState/TrafficAlertNotificationTick: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "LanSensorNotificationTick");
        if (value != null) {
            try {
                lanSensorNotificationTick = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("NotificationState/LanSensorNotificationTick: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "ClientGroupChangeNotificationTick");
        if (value != null) {
            try {
                clientGroupChangeNotificationTick = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("NotificationState/ClientGroupChangeNotificationTick: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "AppLearningNotificationTick");
        if (value != null) {
            try {
                appLearningNotificationTick = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("NotificationState/AppLearningNotificationTick: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "LoginNotificationUSN");
        if (value != null) {
            try {
                loginNotificationUSN = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("NotificationState/LoginNotificationUSN: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "SystemNotificationUSN");
        if (value != null) {
            try {
                systemNotificationUSN = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("NotificationState/SystemNotificationUSN: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "SecurityAlertNotificationUSN");
        if (value != null) {
            try {
                securityAlertNotificationUSN = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("NotificationState/SecurityAlertNotificationUSN: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "TrafficAlertNotificationUSN");
        if (value != null) {
            try {
                trafficAlertNotificationUSN = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("NotificationState/TrafficAlertNotificationUSN: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "LanSensorNotificationUSN");
        if (value != null) {
            try {
                lanSensorNotificationUSN = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("NotificationState/LanSensorNotificationUSN: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "ClientGroupChangeNotificationUSN");
        if (value != null) {
            try {
                clientGroupChangeNotificationUSN = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("NotificationState/ClientGroupChangeNotificationUSN: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "AppLearningNotificationUSN");
        if (value != null) {
            try {
                appLearningNotificationUSN = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("NotificationState/AppLearningNotificationUSN: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        // Only direct children named ObsoleteItem are read here. Other child elements are not
        // turned into objects by this method.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            // DeletedI is mandatory, and a missing one aborts the import at that item. Items read
            // before it have already been added.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) throw new ValidationException("NotificationState/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            // DeletedT is optional and parsed with Long.parseLong. If it is absent, the
            // ObsoleteItem keeps whatever DeletedT its constructor gave it.
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("NotificationState/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        // readElement runs only after all fields and obsolete items are in place. The object is
        // then flagged as changed, just as placeSonObject does on the SAX path.
        readElement(element);
        setClean(false);
    }

    /**
     * Builds a DOM element after calling validate(), which is empty here. Attributes appear only
     * for non-null fields, in a fixed order: Tick fields first, then USN fields.
     */
    @SuppressWarnings("unchecked")
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("NotificationState");
        if (loginNotificationTick != null) {
            element.setAttribute("LoginNotificationTick", loginNotificationTick.toString());
        }
        if (systemNotificationTick != null) {
            element.setAttribute("SystemNotificationTick", systemNotificationTick.toString());
        }
        if (securityAlertNotificationTick != null) {
            element.setAttribute("SecurityAlertNotificationTick", securityAlertNotificationTick.toString());
        }
        if (trafficAlertNotificationTick != null) {
            element.setAttribute("TrafficAlertNotificationTick", trafficAlertNotificationTick.toString());
        }
        if (lanSensorNotificationTick != null) {
            element.setAttribute("LanSensorNotificationTick", lanSensorNotificationTick.toString());
        }
        if (clientGroupChangeNotificationTick != null) {
            element.setAttribute("ClientGroupChangeNotificationTick", clientGroupChangeNotificationTick.toString());
        }
        if (appLearningNotificationTick != null) {
            element.setAttribute("AppLearningNotificationTick", appLearningNotificationTick.toString());
        }
        if (loginNotificationUSN != null) {
            element.setAttribute("LoginNotificationUSN", loginNotificationUSN.toString());
        }
        if (systemNotificationUSN != null) {
            element.setAttribute("SystemNotificationUSN", systemNotificationUSN.toString());
        }
        if (securityAlertNotificationUSN != null) {
            element.setAttribute("SecurityAlertNotificationUSN", securityAlertNotificationUSN.toString());
        }
        if (trafficAlertNotificationUSN != null) {
            element.setAttribute("TrafficAlertNotificationUSN", trafficAlertNotificationUSN.toString());
        }
        if (lanSensorNotificationUSN != null) {
            element.setAttribute("LanSensorNotificationUSN", lanSensorNotificationUSN.toString());
        }
        if (clientGroupChangeNotificationUSN != null) {
            element.setAttribute("ClientGroupChangeNotificationUSN", clientGroupChangeNotificationUSN.toString());
        }
        if (appLearningNotificationUSN != null) {
            element.setAttribute("AppLearningNotificationUSN", appLearningNotificationUSN.toString());
        }
        // Every child must implement Transportable, since the cast fails otherwise. Children are
        // exported recursively before the obsolete items, the same order doSerialize uses.
        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is treated as unset and left out. Example: an item with DeletedI
            // "a" and DeletedT -1 becomes an ObsoleteItem element carrying only DeletedI="a".
            if (o.getDeletedT() != -1) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }
        // updateElement runs last so it sees the finished element with all attributes and
        // children. Unlike doSerialize, this path does not itself write NameSpace or the
        // _i/_t/_d/_v attributes.
        updateElement(element);
        return element;
    }

    /**
     * Serializes without the Metadata element.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    @SuppressWarnings("unchecked")
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();
            // Each attribute is appended with a trailing space, and that space is removed at the
            // write below. Example: with only LoginNotificationTick 5 set, the tag begins
            // <NotificationState LoginNotificationTick="5" NameSpace="schema" followed by the four
            // bookkeeping attributes.
            StringBuffer strAttrs = new StringBuffer("<NotificationState ");
            if (loginNotificationTick != null) {
                strAttrs.append("LoginNotificationTick=\"").append(loginNotificationTick.toString()).append("\" ");
            }
            if (systemNotificationTick != null) {
                strAttrs.append("SystemNotificationTick=\"").append(systemNotificationTick.toString()).append("\" ");
            }
            if (securityAlertNotificationTick != null) {
                strAttrs.append("SecurityAlertNotificationTick=\"").append(securityAlertNotificationTick.toString()).append("\" ");
            }
            if (trafficAlertNotificationTick != null) {
                strAttrs.append("TrafficAlertNotificationTick=\"").append(trafficAlertNotificationTick.toString()).append("\" ");
            }
            if (lanSensorNotificationTick != null) {
                strAttrs.append("LanSensorNotificationTick=\"").append(lanSensorNotificationTick.toString()).append("\" ");
            }
            if (clientGroupChangeNotificationTick != null) {
                strAttrs.append("ClientGroupChangeNotificationTick=\"").append(clientGroupChangeNotificationTick.toString()).append("\" ");
            }
            if (appLearningNotificationTick != null) {
                strAttrs.append("AppLearningNotificationTick=\"").append(appLearningNotificationTick.toString()).append("\" ");
            }
            if (loginNotificationUSN != null) {
                strAttrs.append("LoginNotificationUSN=\"").append(loginNotificationUSN.toString()).append("\" ");
            }
            if (systemNotificationUSN != null) {
                strAttrs.append("SystemNotificationUSN=\"").append(systemNotificationUSN.toString()).append("\" ");
            }
            if (securityAlertNotificationUSN != null) {
                strAttrs.append("SecurityAlertNotificationUSN=\"").append(securityAlertNotificationUSN.toString()).append("\" ");
            }
            if (trafficAlertNotificationUSN != null) {
                strAttrs.append("TrafficAlertNotificationUSN=\"").append(trafficAlertNotificationUSN.toString()).append("\" ");
            }
            if (lanSensorNotificationUSN != null) {
                strAttrs.append("LanSensorNotificationUSN=\"").append(lanSensorNotificationUSN.toString()).append("\" ");
            }
            if (clientGroupChangeNotificationUSN != null) {
                strAttrs.append("ClientGroupChangeNotificationUSN=\"").append(clientGroupChangeNotificationUSN.toString()).append("\" ");
            }
            if (appLearningNotificationUSN != null) {
                strAttrs.append("AppLearningNotificationUSN=\"").append(appLearningNotificationUSN.toString()).append("\" ");
            }
            // NameSpace is written only when it is non-null and not blank after trimming.
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // These four bookkeeping attributes come from the inherited getters and are written
            // every time, whatever the fields hold.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // trim() removes the last trailing space so that '>' or "/>" follows the final quote
            // directly.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // Records whether '>' has been written. That decides at the end between a self-closing
            // tag and an explicit end tag, and it keeps '>' from being written twice.
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // Any child or obsolete item forces the tag open. Children use the one-argument
            // doSerialize, so they never get metadata of their own.
            if ((cNum > 0) || (oNum > 0)) {
                os_for_xml_generating.write((int) '>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // Metadata is added only when requested and when getMetadataAttributes returns
            // non-null. It comes after children and obsolete items, and it opens the tag first if
            // nothing else has.
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    // The checksum attribute name is written exactly as spelled here, and Owner is
                    // added only when non-null.
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            // Example: no children, no obsolete items and no metadata give a single self-closing
            // element ending in "/>". Otherwise the element ends with </NotificationState>.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</NotificationState>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }

    /**
     * Each Tick field below maps to the attribute of the same capitalized name and is parsed with
     * Integer.valueOf on import.
     */
    private Integer loginNotificationTick;

    private Integer systemNotificationTick;

    private Integer securityAlertNotificationTick;

    private Integer trafficAlertNotificationTick;

    private Integer lanSensorNotificationTick;

    private Integer clientGroupChangeNotificationTick;

    private Integer appLearningNotificationTick;

    /**
     * Each USN field below maps to the attribute of the same capitalized name and is parsed with
     * Long.valueOf on import.
     */
    private Long loginNotificationUSN;

    private Long systemNotificationUSN;

    private Long securityAlertNotificationUSN;

    private Long trafficAlertNotificationUSN;

    private Long lanSensorNotificationUSN;

    private Long clientGroupChangeNotificationUSN;

    private Long appLearningNotificationUSN;
}
