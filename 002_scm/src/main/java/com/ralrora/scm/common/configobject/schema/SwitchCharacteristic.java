/*
 * Holds one switch-characteristic configuration record and moves it between Java objects and XML
 * in both directions. Five optional attributes sit in fields: an enumerated model code, a shared
 * secret kept in its stored encoded form, a re-authentication timeout and two flags. Children live
 * in the inherited child-group map, with exactly one ObjReference under key 3 and any number of
 * Vlan objects under key 532. Input comes in through SAX callbacks (initByAttributes, then
 * placeSonObject per child, then checkIntegrity) or through importFromElement on a DOM element.
 * Output goes out through exportToElement or doSerialize, and both call validate first, so a
 * missing secret or reference stops any output.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The SwitchCharacteristic schema data.
 */
public class SwitchCharacteristic extends ConfigObject {

    /**
     * Model codes 0 to 18. getOptModelValue and setOptModelValue map each code to its name by
     * hand, so a new code must be added here and in both of those methods.
     */
    public static final Integer OTHERS = Integer.valueOf(0);
    
    public static final Integer SW_3COM = Integer.valueOf(1);
    
    public static final Integer SW_ALCATEL = Integer.valueOf(2);
    
    public static final Integer SW_ALCATEL_6200 = Integer.valueOf(3);
    
    public static final Integer SW_CISCO_CATALYST = Integer.valueOf(4);
    
    public static final Integer SW_DELL = Integer.valueOf(5);
    
    public static final Integer SW_ENTERASYS = Integer.valueOf(6);
    
    public static final Integer SW_EXTERME = Integer.valueOf(7);
    
    public static final Integer SW_FOUNDRY = Integer.valueOf(8);
    
    public static final Integer SW_HP = Integer.valueOf(9);
    
    public static final Integer SW_NORTEL = Integer.valueOf(10);
    
    public static final Integer SW_CISCO_AIRONET = Integer.valueOf(11);
    
    public static final Integer SW_ARUBA = Integer.valueOf(12);
    
    public static final Integer SW_AIRESPACE_WIRELESS = Integer.valueOf(13);
    
    public static final Integer SW_NORTEL_AP = Integer.valueOf(14);
    
    public static final Integer SW_ENTERASYS_AP = Integer.valueOf(15);
    
    public static final Integer SW_HUAWEI = Integer.valueOf(16);
    
    public static final Integer SW_HUAWEI_JAN2009 = Integer.valueOf(17);
    
    public static final Integer SW_ALLIED_TELESIS = Integer.valueOf(18);
    
    private static final long serialVersionUID = 1L;

	/**
	 * Null means the model is unset; the Model attribute is then left out of both export paths.
	 */
	private Integer model;

    /**
     * Holds the stored form, not plain text: the output of Utility.encrypt when set through
     * setSharedSecret, or the attribute text as read on import. Only getSharedSecret runs it back
     * through Utility.decrypt.
     */
    private String sharedSecret;

    /**
     * Null means unset. getOptReauthTimeout returns null in that case, not the default from
     * getDefReauthTimeout.
     */
    private Integer reauthTimeout;

    /**
     * Null means unset; otherwise it is written as "1" or "0".
     */
    private Boolean supportDynamicVlan;

    private Boolean forwardNonEapAttribute;

    /**
     * The constructor.
     */
    public SwitchCharacteristic() {
        // Passes true, so init() runs before the child groups are registered.
        this(true);
    }

    /**
     * The constructor.
     */
    public SwitchCharacteristic(boolean needInit) {
        // doSerialize writes this as the NameSpace attribute whenever it is not blank.
        nameSpace = "schema";
        // With false, init() is skipped, but both child groups are still registered below, so the
        // child accessors work either way.
        if (needInit) {
            init();
        }

        //ObjReference is the mandatory ChildGroup
        children.put(3, new ChildGroup(1, 1));

        //Vlan is an optional ChildGroup
        children.put(532, new ChildGroup(0, Integer.MAX_VALUE));
    }

    public String getObjectTypeName() {
        return "SwitchCharacteristic";
    }

    /**
     * A fixed default reported apart from the stored value. getOptModel still returns null when
     * nothing is set.
     */
    public Integer getDefModel() {
        return OTHERS;
    }
    
    public Integer getOptModel() {
        return model;
    }
    
    /**
     * Get the value of optional enumeration attribute.
     */
    public String getOptModelValue() throws ValidationException {
        // An unset model gives null here instead of an exception, which lets the export paths call
        // this only when model is non-null.
        if (model == null) {
            return null;
        }
        String s = null;
        // Example: a model of 0 gives "OTHERS", while a model of 19 falls to the default branch
        // and throws.
        switch (model.intValue()) {
            case 0: 
                s = "OTHERS";
                break;
            case 1: 
                s = "SW_3COM";
                break;
            case 2: 
                s = "SW_ALCATEL";
                break;
            case 3: 
                s = "SW_ALCATEL_6200";
                break;
            case 4: 
                s = "SW_CISCO_CATALYST";
                break;
            case 5: 
                s = "SW_DELL";
                break;
            case 6: 
                s = "SW_ENTERASYS";
                break;
            case 7: 
                s = "SW_EXTERME";
                break;
            case 8: 
                s = "SW_FOUNDRY";
                break;
            case 9: 
                s = "SW_HP";
                break;
            case 10: 
                s = "SW_NORTEL";
                break;
            case 11: 
                s = "SW_CISCO_AIRONET";
                break;
            case 12: 
                s = "SW_ARUBA";
                break;
            case 13: 
                s = "SW_AIRESPACE_WIRELESS";
                break;
            case 14: 
                s = "SW_NORTEL_AP";
                break;
            case 15: 
                s = "SW_ENTERASYS_AP";
                break;
            case 16: 
                s = "SW_HUAWEI";
                break;
            case 17: 
                s = "SW_HUAWEI_JAN2009";
                break;
            case 18: 
                s = "SW_ALLIED_TELESIS";
                break;
            default: 
                // Reached only when model holds a code outside 0 to 18, which setOptModel accepts
                // without checking.
                throw new ValidationException("SwitchCharacteristic/Model: invalid attribute value:" + model.intValue() + "!");
        }
        return s;
    }
    
    public void setOptModel(Integer value) {
        // A readonly object throws Error, which is not an Exception, so callers that catch
        // Exception will not stop it.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Marks the object changed before the new value is stored. Any value is accepted,
        // including codes outside the known range.
        setDirty();
        model = value;
    }
    
    public void setOptModelValue(String value) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Null clears the model, so it is left out on the next export.
        if (value == null) {
            model = null;
            return;
        }
        // Names must match exactly, case included: "OTHERS" gives 0, while "others" reaches the
        // final else and throws.
        if ("OTHERS".equals(value)) {
            model = OTHERS;
        } else if ("SW_3COM".equals(value)) {
            model = SW_3COM;
        } else if ("SW_ALCATEL".equals(value)) {
            model = SW_ALCATEL;
        } else if ("SW_ALCATEL_6200".equals(value)) {
            model = SW_ALCATEL_6200;
        } else if ("SW_CISCO_CATALYST".equals(value)) {
            model = SW_CISCO_CATALYST;
        } else if ("SW_DELL".equals(value)) {
            model = SW_DELL;
        } else if ("SW_ENTERASYS".equals(value)) {
            model = SW_ENTERASYS;
        } else if ("SW_EXTERME".equals(value)) {
            model = SW_EXTERME;
        } else if ("SW_FOUNDRY".equals(value)) {
            model = SW_FOUNDRY;
        } else if ("SW_HP".equals(value)) {
            model = SW_HP;
        } else if ("SW_NORTEL".equals(value)) {
            model = SW_NORTEL;
        } else if ("SW_CISCO_AIRONET".equals(value)) {
            model = SW_CISCO_AIRONET;
        } else if ("SW_ARUBA".equals(value)) {
            model = SW_ARUBA;
        } else if ("SW_AIRESPACE_WIRELESS".equals(value)) {
            model = SW_AIRESPACE_WIRELESS;
        } else if ("SW_NORTEL_AP".equals(value)) {
            model = SW_NORTEL_AP;
        } else if ("SW_ENTERASYS_AP".equals(value)) {
            model = SW_ENTERASYS_AP;
        } else if ("SW_HUAWEI".equals(value)) {
            model = SW_HUAWEI;
        } else if ("SW_HUAWEI_JAN2009".equals(value)) {
            model = SW_HUAWEI_JAN2009;
        } else if ("SW_ALLIED_TELESIS".equals(value)) {
            model = SW_ALLIED_TELESIS;
        } else {
            throw new ValidationException("SwitchCharacteristic/Model: invalid attribute value:" + value + "!");
        }
    }

    /**
     * Get the decrypted value of the mandatory SharedSecret attribute.
     */
    public String getSharedSecret() {
        try {
			// Returns null if either checked exception is thrown, so a null result may mean the
			// secret is unset or that decoding failed.
			return Utility.decrypt(sharedSecret);
		} catch (GeneralSecurityException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
    }

    public void setSharedSecret(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // The object is marked dirty before encryption runs. If encryption throws, only the stack
        // trace is printed and sharedSecret keeps its previous value.
        setDirty();
        try {
			sharedSecret = Utility.encrypt(value);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

    public Integer getDefReauthTimeout() {
        // Autoboxed to an Integer of 30 on each call.
        return 30;
    }
    
    public Integer getOptReauthTimeout() {
        return reauthTimeout;
    }

    public void setOptReauthTimeout(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        reauthTimeout = value;
    }
    
    public Boolean getDefSupportDynamicVlan() {
        return Boolean.TRUE;
    }
    
    public Boolean getOptSupportDynamicVlan() {
        return supportDynamicVlan;
    }

    public void setOptSupportDynamicVlan(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        supportDynamicVlan = value;
    }
    
    public Boolean getDefForwardNonEapAttribute() {
        return Boolean.TRUE;
    }
    
    public Boolean getOptForwardNonEapAttribute() {
        return forwardNonEapAttribute;
    }

    public void setOptForwardNonEapAttribute(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        forwardNonEapAttribute = value;
    }
    
    /**
     * Get the ObjReference mandatory child object.
     */
    public ObjReference getObjReference() {
        // Key 3 is the ObjReference group. The result is null when the group is empty, for example
        // before a reference is attached.
        ChildGroup childGroup = children.get(3);
        if (childGroup.size() > 0) {
            return (ObjReference)childGroup.get(0);
        } else {
            return null;
        }
    }
    
    public void setObjReference(ObjReference value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Null removes the current reference if there is one, which leaves the object failing
        // validate until a new one is set.
        if (value == null) {
            ObjReference obj = getObjReference();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /**
     * Add a Vlan child object to SwitchCharacteristic node.
     */
    public void addVlan(Vlan value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    /**
     * Insert a Vlan child object to SwitchCharacteristic node.
     */
    public void addVlan(int index, Vlan value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * Get a Vlan objects array, contained by SwitchCharacteristic.
     */
    public Vector<Vlan> getVlan() {
        // Copies the group into a new Vector, so adding to or removing from the result does not
        // change the children.
        Vector<Vlan> v = new Vector<Vlan>();
        Iterator<? extends Transportable> children = this.children.get(532).iterator();
        while (children.hasNext()) {
            Transportable t = children.next();
            v.add((Vlan)t);
        }
        return v;
    }
    
    /**
     * Get Vlan objects count, contained by SwitchCharacteristic.
     */
    public int getVlanCount() {
        ChildGroup childGroup = children.get(532);
        return childGroup.size();
    }

    /**
     * Get a Vlan object by index number, contained by SwitchCharacteristic.
     */
    public Vlan getVlan(int index) {
        ChildGroup childGroup = children.get(532);
        return (Vlan)childGroup.get(index);
    }
    
    /**
     * Replace a Vlan object by index number, contained by SwitchCharacteristic.
     */
    public void setVlan(int index, Vlan value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Replaces by position through the inherited setChild, unlike addVlan(index, value), which
        // inserts.
        setChild(index, value);
    }
    
    /**
     * Remove a Vlan object, contained by SwitchCharacteristic.
     */
    public void removeVlan(Vlan value) {
        removeChild(value);
    }

    public int getObjectType() {
        // The numeric type code this class reports for itself.
        return 531;
    }

    /**
     * Check SwitchCharacteristic node integrity.
     */
    public void validate() throws ValidationException {
        // Only these two requirements are checked. Both export paths call this before producing
        // any output.
        if (sharedSecret == null) {
            throw new ValidationException("SwitchCharacteristic/SharedSecret: attribute is required!");
        }
        if (getObjReference() == null) {
            throw new ValidationException("SwitchCharacteristic/ObjReference: attribute is required!");
        }
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Each kind of child is told apart by its runtime type. A type matched by none of the
        // three branches is ignored without error.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        }
        if (sonObject instanceof ObjReference) {
            // Checked and runtime exceptions are wrapped as SAXException. The Error thrown for a
            // readonly object passes through unwrapped.
            try {
                setObjReference((ObjReference)sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof Vlan) {
            try {
                addVlan((Vlan)sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
    }

    /**
     * Text content of the element is ignored, since the record carries its data in attributes and
     * children.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            // Model is applied first through setOptModelValue, so an unknown name raises
            // ValidationException, which the outer catch wraps as SAXException.
            String value = attris.getValue("Model");
            if (value != null) {
                setOptModelValue(value);
            }
            value = attris.getValue("SharedSecret");
            if (value == null) {
                throw new ValidationException("SwitchCharacteristic/SharedSecret: attribute is required!");
            }
            // Assigned straight to the field rather than through setSharedSecret, so no
            // encryption, readonly check or dirty mark happens. The text must already be in stored
            // form for getSharedSecret to decode it.
            sharedSecret = value;
            value = attris.getValue("ReauthTimeout");
            if (value != null) {
                try {
                    // Example: "45" gives 45, while "abc" throws NumberFormatException, which
                    // becomes a ValidationException and then a SAXException.
                    reauthTimeout = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("SwitchCharacteristic/ReauthTimeout: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("SwitchCharacteristic/ReauthTimeout: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("SupportDynamicVlan");
            if (value != null) {
                // Only the exact string "1" means true. Any other present value, such as "true",
                // is stored as false.
                supportDynamicVlan = "1".equals(value);
            }
            value = attris.getValue("ForwardNonEapAttribute");
            if (value != null) {
                forwardNonEapAttribute = "1".equals(value);
            }
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Set the schema and all its children objects to be readonly.
     */
    public void setReadonly() {
        // The superclass call comes first, then the readonly state is pushed down to the
        // reference, each Vlan and each obsolete item.
        super.setReadonly();
        if (getObjReference() != null) getObjReference().setReadonly();
        int objCnt = getVlanCount();
        for (int i = 0; i < objCnt; i++) {
            getVlan(i).setReadonly();
        }
        // The loop bound is read again on each pass; the Vlan loop above caches its count.
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * validate the integrity of the object.
     */
    public void checkIntegrity() throws SAXException {
        try {
            // Throws only when the group is missing, for example a null lookup. An empty reference
            // group passes here and is caught later by validate.
            children.get(3).size();
        } catch (Throwable t) {
            throw new SAXException("SwitchCharacteristic: can't import element == ObjReference!");
        }
    }


    /**
     * Import a schema data from xml element.
     */
    public void importFromElement(Element element) throws ValidationException {
        // The element name must be exactly "SwitchCharacteristic" before any field is touched.
        if (!"SwitchCharacteristic".equals(element.getNodeName())) {
            throw new ValidationException("SwitchCharacteristic: can't import element(" + element.getNodeName() + ")!");
        }
        String value = XMLHelper.getAttribute(element, "Model");
        if (value != null) {
            setOptModelValue(value);
        }
        value = XMLHelper.getAttribute(element, "SharedSecret");
        if (value == null) {
            throw new ValidationException("SwitchCharacteristic/SharedSecret: attribute is required!");
        }
        // As in initByAttributes, the raw attribute text is stored as the encoded secret without
        // calling setSharedSecret.
        sharedSecret = value;
        value = XMLHelper.getAttribute(element, "ReauthTimeout");
        if (value != null) {
            try {
                reauthTimeout = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("SwitchCharacteristic/ReauthTimeout: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "SupportDynamicVlan");
        if (value != null) {
            supportDynamicVlan = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "ForwardNonEapAttribute");
        if (value != null) {
            forwardNonEapAttribute = "1".equals(value);
        }
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ObjReference");
        // Requires exactly one ObjReference child element. Both zero and two of them throw.
        if (v.size() != 1) {
            throw new ValidationException("SwitchCharacteristic/ObjReference: element is require!");
        }
        ObjReference objReferenceObj = new ObjReference();
        // Each child is fully imported before it is attached, so a failing child leaves nothing
        // half-added under this node.
        objReferenceObj.importFromElement(v.get(0));
        setObjReference(objReferenceObj);
        v = XMLHelper.getChildElementByName(element, "Vlan");
        for (int i = 0; i < v.size(); i++) {
            Vlan vlanObj = new Vlan();
            vlanObj.importFromElement(v.get(i));
            addVlan(vlanObj);
        }
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            // Every ObsoleteItem element must carry DeletedI. DeletedT is optional.
            if (deletedI == null) {
                throw new ValidationException("SwitchCharacteristic/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    // Example: DeletedT="1500" is stored as 1500L, while a non-numeric value
                    // throws ValidationException.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("SwitchCharacteristic/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        readElement(element);
        // Runs after every attribute and child is read, so a failed import leaves this last step
        // undone.
        setClean(false);
    }

    /**
     * Export the schema data to xml element.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        // Runs before the element is created, so a missing secret or reference yields no element
        // at all.
        validate();
        Element element = doc.createElement("SwitchCharacteristic");
        // Attributes processes
        if (model != null) {
            // This may still throw when model holds a code outside 0 to 18.
            element.setAttribute("Model", getOptModelValue());
        }
        if (sharedSecret != null) {
            // Writes the stored encoded form, matching what importFromElement reads back into the
            // field.
            element.setAttribute("SharedSecret", sharedSecret);
        }
        if (reauthTimeout != null) {
            element.setAttribute("ReauthTimeout", reauthTimeout.toString());
        }
        if (supportDynamicVlan != null) {
            // Example: Boolean.TRUE is written as "1" and Boolean.FALSE as "0", which is the form
            // the import paths read.
            element.setAttribute("SupportDynamicVlan", supportDynamicVlan.booleanValue() ? "1" : "0");
        }
        if (forwardNonEapAttribute != null) {
            element.setAttribute("ForwardNonEapAttribute", forwardNonEapAttribute.booleanValue() ? "1" : "0");
        }

        // Child resolving...
        Vector<?> v = getChildren();
        // Children are exported in the order getChildren returns them.
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        // Obsolete items process
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 means no timestamp, so the attribute is left out; import then
            // leaves it unset as well.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        updateElement(element);
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        // Serializes without the Metadata child.
        doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();
            // Each attribute is added with a trailing space. The trim before writing removes the
            // last one, so the tag ends right before '>' or "/>".
            StringBuffer strAttrs = new StringBuffer("<SwitchCharacteristic ");
            if (model != null) {
                strAttrs.append("Model=\"").append(getOptModelValue()).append("\" ");
            }
            if (sharedSecret != null) {
                // Only the secret goes through checkXMLContent; the other values are numbers,
                // fixed enum names or "0"/"1".
                strAttrs.append("SharedSecret=\"").append(checkXMLContent(sharedSecret)).append("\" ");
            }
            if (reauthTimeout != null) {
                strAttrs.append("ReauthTimeout=\"").append(reauthTimeout.toString()).append("\" ");
            }
            if (supportDynamicVlan != null) {
                strAttrs.append("SupportDynamicVlan=").append(supportDynamicVlan.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (forwardNonEapAttribute != null) {
                strAttrs.append("ForwardNonEapAttribute=").append(forwardNonEapAttribute.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // The bookkeeping values _i, _t, _d and _v come from the inherited getters and are
            // always written.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // The start tag is closed with '>' only when there are children or obsolete items to
            // write inside it.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            if (appendMetadata) {
                // Metadata is written only when asked for and present. If the tag is still open,
                // it is closed first so the Metadata element can be nested.
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            // Example: with no children, no obsolete items and no metadata, the output is a single
            // self-closing tag such as <SwitchCharacteristic SharedSecret="..." _i="..." _t="..."
            // _d="..." _v="..."/>.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</SwitchCharacteristic>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Write failures keep only their message when rethrown as ValidationException; earlier
            // bytes may already be in the stream.
            throw new ValidationException(e.getMessage());
        }
    }
}
