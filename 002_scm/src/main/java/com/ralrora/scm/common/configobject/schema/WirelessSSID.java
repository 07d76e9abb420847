/*
 * Holds one wireless SSID condition for the config schema: an optional Operator attribute, stored
 * as Integer 0 or 1 and written as EQUAL or NOT_EQUAL, plus the LocationCriteriaCondition children
 * kept in child group 267. It is filled either by SAX callbacks (initByAttributes, then
 * placeSonObject for each parsed child, then checkIntegrity) or from a DOM element through
 * importFromElement. It is written out as a DOM element by exportToElement or streamed as UTF-8
 * XML by doSerialize. Both output paths call validate first, so an object with no
 * LocationCriteriaCondition cannot be written. Setters and add methods throw Error once
 * setReadonly has run, and setReadonly also reaches every child and obsolete item.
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

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class WirelessSSID extends ConfigObject {
    private static final long serialVersionUID = 1L;

    //Attribute's Element ConstantValues  
    public static final Integer EQUAL = Integer.valueOf(0);
    /**
     * These values match the switch in getOptOperatorValue: 0 maps to "EQUAL" and 1 maps to
     * "NOT_EQUAL".
     */
    public static final Integer NOT_EQUAL = Integer.valueOf(1);
    
    //end  
    
    //Attributes  
    private Integer operator;
    
    //end  
    
    public WirelessSSID() {
        // Default construction always runs init(); the boolean constructor lets a caller skip it.
        this(true);
    }
    
    public WirelessSSID(boolean needInit) {
        // This value is emitted as the NameSpace attribute by doSerialize, but only when it is not
        // blank after trimming.
        this.nameSpace = "schema";
        // Group 267 is registered after this check, so it exists whether or not init runs. It is
        // created with bounds 1 and Integer.MAX_VALUE, and every LocationCriteriaCondition
        // accessor looks it up by that key.
        if (needInit) {
            init();
        }
        // child group key 267: LocationCriteriaCondition
        children.put(267, new ChildGroup(1, Integer.MAX_VALUE));
    }
    
    public String getObjectTypeName() {
        return "WirelessSSID";
    }
    
    //begine  Methods for Attributes  
    public Integer getDefOperator() {
        // This reports EQUAL as the default, but the operator field itself stays null until it is
        // set, so getOptOperator can still return null.
        return EQUAL;
    }
    
    public Integer getOptOperator() {
        return operator;
    }
    
    /**
     * A null operator yields null rather than a default. For example, operator 1 gives
     * "NOT_EQUAL", while any other number, such as 5 stored through setOptOperator, throws here.
     */
    public String getOptOperatorValue() throws ValidationException {
        if (operator == null) {
            return null;
        }
        String s = null;
        switch (operator.intValue()) {
            case 0 : s = "EQUAL"; break;
            case 1 : s = "NOT_EQUAL"; break;
            default:
                throw new ValidationException("WirelessSSID/Operator: invalid attribute value:" + operator.intValue() + "!");
        }
        return s;
    }
    
    /**
     * The value is stored without a range check, so a bad number only surfaces later, when
     * getOptOperatorValue runs during export or serialization.
     */
    public void setOptOperator(Integer value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.operator = value;
    }
    
    /**
     * A null value clears the operator. An unknown string throws before setDirty, so the object
     * keeps its old operator and is not marked dirty.
     */
    public void setOptOperatorValue(String value) throws ValidationException {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            setDirty();
            operator = null;
            return ;
        }
        if ("EQUAL".equals(value)) {
            operator = EQUAL;
        } else if ("NOT_EQUAL".equals(value)) {
            operator = NOT_EQUAL;
        } else {
            throw new ValidationException("WirelessSSID/Operator: invalid attribute value:" + value + "!");
        }
        setDirty();
    }
    //end Methods for Attributes

    //begin Methods for Child elements
    public void addLocationCriteriaCondition(LocationCriteriaCondition value) {
        // The readonly guard throws Error, not an Exception, so callers that catch Exception,
        // including the SAX wrappers below, do not intercept it.
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(value);
    }
    
    public void addLocationCriteriaCondition(int index, LocationCriteriaCondition value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(index, value);
    }
    
    /**
     * This builds a new Vector on every call, so adding to or removing from the result does not
     * change group 267.
     */
    public Vector<LocationCriteriaCondition> getLocationCriteriaCondition() {
        Vector<LocationCriteriaCondition> v = new Vector<LocationCriteriaCondition>();
        for (Transportable child : children.get(267)) {
            v.add((LocationCriteriaCondition) child);
        }
        return v;
    }
    
    /**
     * The count is read straight from group 267, which the constructor always creates.
     */
    public int getLocationCriteriaConditionCount() {
        ChildGroup childGroup = children.get(267);
        return childGroup.size();
    }
    public LocationCriteriaCondition getLocationCriteriaCondition(int index) {
        ChildGroup childGroup = children.get(267);
        return (LocationCriteriaCondition) childGroup.get(index);
    }
    
    public void setLocationCriteriaCondition(int index, LocationCriteriaCondition value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }
    
    public void removeLocationCriteriaCondition(LocationCriteriaCondition value) {
        removeChild(value);
    }

    //end Methods for Child elements
    
    public int getObjectType() {
        return 263;
    }
    
    public void validate() throws ValidationException {
        // Only the presence of at least one condition is checked here; an unset or out-of-range
        // operator passes validate.
        if (getLocationCriteriaConditionCount() < 1) {
            throw new ValidationException("WirelessSSID/LocationCriteriaCondition: attribute is required!");
        }
    }
    
    /**
     * The SAX import calls this once per parsed child. ObsoleteItem objects are recorded on their
     * own, LocationCriteriaCondition objects are added, and any other type is silently ignored.
     * Exceptions are wrapped in SAXException, but the readonly Error passes through.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return ;
        }
        if (sonObject instanceof LocationCriteriaCondition) {
            try {
                addLocationCriteriaCondition((LocationCriteriaCondition)sonObject);
                setClean(false);
            } catch(RuntimeException e) {
                throw new SAXException(e);
            } catch(Exception e) {
                throw new SAXException(e);
            }
            return ;
        }
    }
    
    /**
     * Text content between the tags is ignored for this element.
     */
    public void putTextContent(String tContent) throws SAXException {
    }
    
    /**
     * A missing Operator attribute leaves the operator unchanged. An invalid one raises
     * ValidationException, which reaches the parser as a SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = null;
            value = attris.getValue("Operator");
            if (value != null)
                setOptOperatorValue(value);

            readElement(attris);
            setClean(false);
        } catch(RuntimeException e) {
            throw new SAXException(e);
        } catch(Exception e) {
            throw new SAXException(e);
        }
    }
    
    /**
     * The object marks itself readonly first, then marks each LocationCriteriaCondition and each
     * ObsoleteItem.
     */
    public void setReadonly() {
        super.setReadonly();
        int objCnt = getLocationCriteriaConditionCount();
        for(int i = 0; i < objCnt; i++) {
            getLocationCriteriaCondition(i).setReadonly();
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * This only probes that group 267 exists: any Throwable from the lookup, such as a
     * NullPointerException, becomes a SAXException. The number of conditions is not checked here.
     */
    public void checkIntegrity() throws SAXException {
        try {
            ChildGroup childGroup;
            childGroup = children.get(267);
            childGroup.size();
        } catch(Throwable t) {
            throw new SAXException("WirelessSSID: can't import element == LocationCriteriaCondition!");
        }
    }    
    
    /**
     * The node name must be exactly "WirelessSSID". The operator is applied before the children
     * are checked, so a later failure leaves the object partly imported.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"WirelessSSID".equals(element.getNodeName()))
            throw new ValidationException("WirelessSSID: can't import element(" + element.getNodeName() + ")!");
        String value = null;
        value = XMLHelper.getAttribute(element, "Operator");
        if (value != null)
            setOptOperatorValue(value);
        
        ArrayList<Element> v;
        v = XMLHelper.getChildElementByName(element, "LocationCriteriaCondition");
        // At least one LocationCriteriaCondition element is required. Each one is imported
        // recursively into a new object before it is added.
        if (v.size() < 1)
            throw new ValidationException("WirelessSSID/LocationCriteriaCondition: element is require!");
        for(int i = 0; i < v.size(); i++) {
            LocationCriteriaCondition locationCriteriaConditionObj;
            locationCriteriaConditionObj = new LocationCriteriaCondition();
            locationCriteriaConditionObj.importFromElement(v.get(i));
            addLocationCriteriaCondition(locationCriteriaConditionObj);
        }

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
           Element e = obsoleteItems.get(i);
           // DeletedI is mandatory. DeletedT is optional, and a value that is not a long, such as
           // "abc", fails Long.parseLong and is rethrown as ValidationException.
           String deletedI = XMLHelper.getAttribute(e, "DeletedI");
           if (deletedI == null) {
              throw new ValidationException("WirelessSSID/ObsoleteItem/DeletedI: element is require!");
           }
           ObsoleteItem obItem = new ObsoleteItem(deletedI);
           String deletedT = XMLHelper.getAttribute(e, "DeletedT");
           if (deletedT != null) {
              try {
                 obItem.setDeletedT(Long.parseLong(deletedT));
              } catch(Exception ex) {
                 throw new ValidationException("WirelessSSID/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
              }
           }
           addObsoleteItem(obItem);
        }

        readElement(element);
        setClean(false);
    }
    
    /**
     * The children are appended in getChildren order, and the obsolete items follow them. A
     * DeletedT of -1 means the attribute is left out.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("WirelessSSID");
        if (operator != null)
            element.setAttribute("Operator", getOptOperatorValue());
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        
        updateElement(element);
        return element;
    }

    /**
     * Serializes without the Metadata child.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }
    
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();
            // Each attribute is appended with a trailing space; trim() drops the last one, so the
            // tag ends right after the closing quote of _v.
            StringBuffer strAttrs = new StringBuffer("<WirelessSSID ");
            
            if (operator != null) {
                strAttrs.append("Operator=\"").append(getOptOperatorValue()).append("\" ");
            }
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // The start tag is closed with '>' only when there is content. The closed flag then
            // decides between a self-closing "/>" and an explicit "</WirelessSSID>" end tag.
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
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    // Metadata can be the only content, so the start tag may need closing here. It
                    // is written after the children and obsolete items, and the Owner attribute
                    // only when it is not null.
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
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</WirelessSSID>".getBytes("UTF-8"));
            }
       } catch (IOException e) {
           // Only the IOException message is kept when it is converted to ValidationException.
           throw new ValidationException(e.getMessage());
       }
    }

    
}
