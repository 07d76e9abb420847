package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This JavaBean class implements schema object <b>TsAgentLogsArray</b>.<br>
 * For the description to this schema object, see @ComplexType TsAgentLogsArray.
 */
public class TsAgentLogsArray extends ConfigObject {
    
    /**
     * Target type value "ALL".
     */
    public static final Integer ALL = 0;
    
    /**
     * Target type value "GROUP".
     */
    public static final Integer GROUP = 1;
    
    /**
     * Target type value "SUBNET".
     */
    public static final Integer SUBNET = 2;
    
    /**
     * Target type value "OS".
     */
    public static final Integer OS = 3;
    
    private final static long serialVersionUID = 1L;
    /**
     * See @Attribute TargetType.
     */
    private Integer targetType;
    
    /**
     * See @Attribute TargetValue.
     */
    private String targetValue;
    
    /**
     * See @Attribute StartTime.
     */
    private Long startTime;
    
    /**
     * See @Attribute EndTime.
     */
    private Long endTime;
    
    /**
     * See @Attribute TimeScale.
     */
    private Long timeScale;
    
    /**
     * Creates a new TsAgentLogsArray object. 
     */
    public TsAgentLogsArray() {
    	nameSpace = "report";
        // The same key is read back by getTsAgentLogs and getTsAgentLogsCount, so these three
        // places must use the same number.
        children.put(131166, new ChildGroup(0, Integer.MAX_VALUE));
    }

    public String getObjectTypeName() {
        return "TsAgentLogsArray";
    }
    
    /**
     * Get schema object content for @Attribute TargetType.
     * @return Integer
     * @see #setTargetType(Integer)
     */
    public Integer getTargetType() {
        return targetType;
    }
    
    /**
     * Get schema object content for @Attribute TargetType. <br>
     * <br>
     * This method useful for export this Object to XML Document Object. 
     * @return String
     * @see #getTargetType()
     * @throws ValidationException
     * @see #setTargetTypeValue(String)
     */
    public String getTargetTypeValue() throws ValidationException {
        if (this.targetType == null) return null;
        String ret = null;
        // These cases must stay in step with the ALL, GROUP, SUBNET and OS constants and with
        // setTargetTypeValue. setTargetType accepts any Integer, so setTargetType(7) is stored
        // without complaint but fails here, which makes both exportToElement and doSerialize
        // throw.
        switch (targetType.intValue()) {
            case 0:
                ret = "ALL";
                break;
            case 1:
                ret = "GROUP";
                break;
            case 2:
                ret = "SUBNET";
                break;
            case 3:
                ret = "OS";
                break;
            default:
                throw new ValidationException("TsAgentLogsArray/TargetType: invalid attribute value:" + targetType.intValue() + "!");
        }
        return ret;
    }
    
    /**
     * Set schema object content for @Attribute TargetType.
     * @param value Object content for @Attribute TargetType
     * @see #getTargetType()
     */
    public void setTargetType(Integer value) {
        // This throws an Error rather than an exception, so callers that catch only Exception will
        // not stop it.
        if (isReadonly() == true) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        this.targetType = value;
    }
    
    /**
     * Set schema object content for @Attribute TargetType. <br>
     * <br>
     * This method useful for import content from its XML Document Object.
     * @param value Object content for @Attribute TargetType in String format
     * @see #setTargetType(Integer)
     * @throws ValidationException
     * @see #getTargetTypeValue()
     */
    public void setTargetTypeValue(String value) throws ValidationException {
        if (isReadonly() == true) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        // Matching is case-sensitive, so "all" is rejected. A null value matches nothing and ends
        // in the ValidationException below.
        if ("ALL".equals(value) == true) {
            this.targetType = ALL;
        }
        else if ("GROUP".equals(value) == true) {
            this.targetType = GROUP;
        }
        else if ("SUBNET".equals(value) == true) {
            this.targetType = SUBNET;
        }
        else if ("OS".equals(value) == true) {
            this.targetType = OS;
        }
        else throw new ValidationException("TsAgentLogsArray/TargetType: invalid attribute value:" + value + "!");
    }
    
    /**
     * Get optional schema object content for @Attribute TargetValue.
     * @return String
     * @see #setOptTargetValue(String)
     */
    public String getOptTargetValue() {
        return this.targetValue;
    }
    
    /**
     * Set optional schema object content for @Attribute TargetValue.
     * @param value Object content for @Attribute TargetValue  (Optional)
     * @see #getOptTargetValue()
     */
    public void setOptTargetValue(String value) {
        if (isReadonly() == true) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        this.targetValue = value;
    }
    
    /**
     * Get optional schema object content for @Attribute StartTime.
     * @return Long
     * @see #setOptStartTime(Long)
     */
    public Long getOptStartTime() {
        return this.startTime;
    }
    
    /**
     * Set optional schema object content for @Attribute StartTime.
     * @param value Object content for @Attribute StartTime  (Optional)
     * @see #getOptStartTime()
     */
    public void setOptStartTime(Long value) {
        if (isReadonly() == true) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        this.startTime = value;
    }
    
    /**
     * Get optional schema object content for @Attribute EndTime.
     * @return Long
     * @see #setOptEndTime(Long)
     */
    public Long getOptEndTime() {
        return this.endTime;
    }
    
    /**
     * Set optional schema object content for @Attribute EndTime.
     * @param value Object content for @Attribute EndTime  (Optional)
     * @see #getOptEndTime()
     */
    public void setOptEndTime(Long value) {
        if (isReadonly() == true) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        this.endTime = value;
    }
    
    /**
     * Get optional schema object content for @Attribute TimeScale.
     * @return Long
     * @see #setOptTimeScale(Long)
     */
    public Long getOptTimeScale() {
        return this.timeScale;
    }
    
    /**
     * Set optional schema object content for @Attribute TimeScale.
     * @param value Object content for @Attribute TimeScale  (Optional)
     * @see #getOptTimeScale()
     */
    public void setOptTimeScale(Long value) {
        if (isReadonly() == true) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        this.timeScale = value;
    }
    
    /**
     * Add an object (TsAgentLogs) at the end of the object list for element.
     * @param value TsAgentLogs object which will be added at the end of the list
     * @see #addTsAgentLogs(int, TsAgentLogs)
     */
    public void addTsAgentLogs(TsAgentLogs value) {
        if (isReadonly() == true) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        this.addChild(value);
    }
    
    /**
     * Add an object (TsAgentLogs) at object list[index] for element.
     * @param index The index to object list for which will added
     * @param value TsAgentLogs object which will be added at the specified position
     * @see #addTsAgentLogs(TsAgentLogs)
     */
    public void addTsAgentLogs(int index, TsAgentLogs value) {
        if (isReadonly() == true) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        this.addChild(index, value);
    }
    
    /**
     * Get object list for element.<br>
     * The returned Vector is a copy; adding to or removing from it leaves this object unchanged.
     * @return Vector of element
     * @see #getTsAgentLogs(int)
     * @see #setTsAgentLogs(int, TsAgentLogs)
     * @see #removeTsAgentLogs(TsAgentLogs)
     */
    public Vector<TsAgentLogs> getTsAgentLogs() {
        Vector<TsAgentLogs> ret = new Vector<TsAgentLogs>();
        ChildGroup cGroup = children.get(131166);
        Iterator it = cGroup.iterator();
        while (it.hasNext()) {
            ret.add((TsAgentLogs)it.next());
        }
        return ret;
    }
    
    /**
     * Get object count of the element list.
     * @return int
     * @see #getTsAgentLogs()
     * @see #getTsAgentLogs(int)
     */
    public int getTsAgentLogsCount() {
        ChildGroup cGroup = children.get(131166);
        return cGroup.size();
    }
    
    /**
     * Get a reference to element object list[index].
     * @param index Index to object list which element will get
     * @return TsAgentLogs
     * @see #getTsAgentLogs()
     * @see #setTsAgentLogs(int, TsAgentLogs)
     */
    public TsAgentLogs getTsAgentLogs(int index) {
        ChildGroup cGroup = children.get(131166);
        return (TsAgentLogs)(cGroup.get(index));
    }
    
    /**
     * Set a reference to object list[index] for this element.
     * @param index Index to object list for which element will get
     * @param value A TsAgentLogs which object reference will set
     * @see #getTsAgentLogs()
     * @see #getTsAgentLogs(int)
     * @see #removeTsAgentLogs(TsAgentLogs)
     */
    public void setTsAgentLogs(int index, TsAgentLogs value) {
        if (isReadonly() == true) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        this.setChild(index, value);
    }
    
    /**
     * Remove an object (TsAgentLogs) from this element.
     * @param value The TsAgentLogs object which will be removed.
     * @see #getTsAgentLogs()
     * @see #getTsAgentLogs(int)
     * @see #setTsAgentLogs(int, TsAgentLogs)
     */
    public void removeTsAgentLogs(TsAgentLogs value) {
        this.removeChild(value);
    }
    
    public int getObjectType() {
        return 131165;
    }
    
    public void validate() throws ValidationException {
        // Attribute TargetType
        if (targetType == null) throw new ValidationException("TsAgentLogsArray/TargetType: attribute is required!");
    }
    
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof TsAgentLogs) {
            try {
                // A son object of any other type is ignored without error.
                this.addTsAgentLogs((TsAgentLogs)sonObject);
            }
            catch (RuntimeException re) {
                throw new SAXException(re);
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
    }
    
    public void putTextContent(String tContent) throws SAXException { }
    
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String tValue = null;
            tValue = attris.getValue("TargetType");
            if (tValue != null) { // Attribute: @TargetType
                this.setTargetTypeValue(tValue);
            }
            else throw new ValidationException("TsAgentLogsArray/TargetType: attribute is required!");
            tValue = attris.getValue("TargetValue");
            if (tValue != null) { // Optional Attribute: @TargetValue
                // The field is assigned directly, so no readonly check applies here, unlike
                // TargetType, which goes through its setter.
                this.targetValue = tValue;
            }
            tValue = attris.getValue("StartTime");
            if (tValue != null) { // Optional Attribute: @StartTime
                try {
                    // Long.valueOf takes an optional sign and decimal digits only. "1.5", "" and
                    // "9223372036854775808" (one past the long maximum) all throw and are reported
                    // as an invalid StartTime.
                    this.startTime = Long.valueOf(tValue);
                }
                catch (RuntimeException rex) {
                    throw new ValidationException("TsAgentLogsArray/StartTime: invalid attribute value:" + tValue + "! " + rex.getMessage());
                }
                catch (Exception ex) {
                    throw new ValidationException("TsAgentLogsArray/StartTime: invalid attribute value:" + tValue + "! " + ex.getMessage());
                }
            }
            tValue = attris.getValue("EndTime");
            if (tValue != null) { // Optional Attribute: @EndTime
                try {
                    this.endTime = Long.valueOf(tValue);
                }
                catch (RuntimeException rex) {
                    throw new ValidationException("TsAgentLogsArray/EndTime: invalid attribute value:" + tValue + "! " + rex.getMessage());
                }
                catch (Exception ex) {
                    throw new ValidationException("TsAgentLogsArray/EndTime: invalid attribute value:" + tValue + "! " + ex.getMessage());
                }
            }
            tValue = attris.getValue("TimeScale");
            if (tValue != null) { // Optional Attribute: @TimeScale
                try {
                    this.timeScale = Long.valueOf(tValue);
                }
                catch (RuntimeException rex) {
                    throw new ValidationException("TsAgentLogsArray/TimeScale: invalid attribute value:" + tValue + "! " + rex.getMessage());
                }
                catch (Exception ex) {
                    throw new ValidationException("TsAgentLogsArray/TimeScale: invalid attribute value:" + tValue + "! " + ex.getMessage());
                }
            }
        }
        catch (RuntimeException re) {
            throw new SAXException(re);
        }
        catch (Exception e) {
            throw new SAXException(e);
        }
    }
    
    public void setReadonly() {
        super.setReadonly();
        // Readonly is pushed down to every TsAgentLogs child, so the whole subtree rejects setters
        // afterwards.
        int cNum = this.getTsAgentLogsCount();
        for (int i = 0; i < cNum; i ++) {
            this.getTsAgentLogs(i).setReadonly();
        }
    }
    
    public void checkIntegrity() throws SAXException { }
    
    /**
     * Import object content from the specified XML element.
     * @param element XML element which contains object content
     * @throws ValidationException
     */
    public void importFromElement(Element element) throws ValidationException {
        
        // This compares the exact node name, so a prefixed name such as "report:TsAgentLogsArray"
        // is rejected.
        if ("TsAgentLogsArray".equals(element.getNodeName()) == false) throw new ValidationException("TsAgentLogsArray: can't import element(" + element.getNodeName() + ")!");;
        String tempV = null;
        tempV = XMLHelper.getAttribute(element, "TargetType");
        if (tempV != null) { //Attribute@TargetType
            // Existing values are not cleared. Attributes missing from the element keep their old
            // values, and imported children are appended after any children already present.
            this.setTargetTypeValue(tempV);
        }
        else throw new ValidationException("TsAgentLogsArray/TargetType: attribute is required!");
        tempV = XMLHelper.getAttribute(element, "TargetValue");
        if (tempV != null) { //Optional Attribute@TargetValue
            this.targetValue = tempV;
        }
        tempV = XMLHelper.getAttribute(element, "StartTime");
        if (tempV != null) { //Optional Attribute@StartTime
            try {
                this.startTime = Long.valueOf(tempV);
            }
            catch (Exception ex) {
                throw new ValidationException("TsAgentLogsArray/StartTime: invalid attribute value:" + tempV + "! " + ex.getMessage());
            }
        }
        tempV = XMLHelper.getAttribute(element, "EndTime");
        if (tempV != null) { //Optional Attribute@EndTime
            try {
                this.endTime = Long.valueOf(tempV);
            }
            catch (Exception ex) {
                throw new ValidationException("TsAgentLogsArray/EndTime: invalid attribute value:" + tempV + "! " + ex.getMessage());
            }
        }
        tempV = XMLHelper.getAttribute(element, "TimeScale");
        if (tempV != null) { //Optional Attribute@TimeScale
            try {
            this.timeScale = Long.valueOf(tempV);
            } catch (Exception ex) {
                throw new ValidationException("TsAgentLogsArray/TimeScale: invalid attribute value:" + tempV + "! " + ex.getMessage());
            }
        }
            
        // Children are added in document order, and each one is fully imported before it is added.
        // A child that fails stops the import, but the children before it stay added.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "TsAgentLogs");
        for (int i = 0; i < v.size(); i ++) {
            TsAgentLogs tsAgentLogsObj = new TsAgentLogs();
            tsAgentLogsObj.importFromElement(v.get(i));
            this.addTsAgentLogs(tsAgentLogsObj);
        }
        return;
    }
    
    /**
     * Export this object to a XML element.
     * @param doc A XML document which will be owner of XML element
     * @throws ValidationException See @ComplexType
     * @return The Element
     */
    public Element exportToElement(Document doc) throws ValidationException {
        
        // validate throws when TargetType is null, so the targetType null check below always
        // passes.
        validate();
        
        Element element = doc.createElement("TsAgentLogsArray");
        if (targetType != null) {
            // This can still throw for a code outside 0 to 3.
            element.setAttribute("TargetType", this.getTargetTypeValue());
        }
        if (targetValue != null) {
            element.setAttribute("TargetValue", this.targetValue);
        }
        if (startTime != null) {
            element.setAttribute("StartTime", startTime.toString());
        }
        if (endTime != null) {
            element.setAttribute("EndTime", endTime.toString());
        }
        if (timeScale != null) {
            element.setAttribute("TimeScale", timeScale.toString());
        }
        Vector v = this.getChildren();
        for (int i = 0; i < v.size(); i ++) {
            // Every child must implement Transportable, or this cast fails.
            Transportable t = (Transportable)(v.get(i));
            element.appendChild(t.exportToElement(doc));
        }
        
        return element;
    }
    
    /**
     * Write object content into the specified OutputStream.<br>
     * The object content is serialized as an XML stream.
     * @param os_for_xml_generating The OutputStream for writing
     * @throws ValidationException
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            // All validation, including the TargetType lookup, happens before the first write. A
            // failing attribute therefore leaves the stream untouched, while a failing child
            // leaves partial XML behind.
            validate();
            StringBuffer strAttrs = new StringBuffer("<TsAgentLogsArray ");
            if (targetType != null) {
                strAttrs.append("TargetType=\"").append(this.getTargetTypeValue()).append("\" ");
            }
            if (targetValue != null) {
                // Only TargetValue is free text and goes through checkXMLContent. The other
                // attributes are digits or fixed keywords and are written as they are.
                strAttrs.append("TargetValue=\"").append(AbstractSchema.checkXMLContent(targetValue)).append("\" ");
            }
            if (startTime != null) {
                strAttrs.append("StartTime=\"").append(startTime.toString()).append("\" ");
            }
            if (endTime != null) {
                strAttrs.append("EndTime=\"").append(endTime.toString()).append("\" ");
            }
            if (timeScale != null) {
                strAttrs.append("TimeScale=\"").append(timeScale.toString()).append("\" ");
            }
        	// NameSpace is written only by doSerialize, not by exportToElement. The constructor
        	// sets "report", so it appears unless it has been changed.
        	if (nameSpace != null && nameSpace.trim().length() > 0) {
        	    strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
        	}
            // trim drops the trailing space before '>' or "/>". With no children the output is
            // <TsAgentLogsArray TargetType="ALL" NameSpace="report"/>.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector v = this.getChildren();
            int cNum = v.size();
            // An empty child list gives a self-closing tag, and a non-empty one gives an open and
            // close pair around the children.
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i ++) {
                    Transportable t = (Transportable)(v.get(i));
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if (closed == false) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else os_for_xml_generating.write("</TsAgentLogsArray>".getBytes("UTF-8"));
        }
        catch (IOException iex) {
            // Only the message is kept, and bytes already written stay in the stream.
            throw new ValidationException(iex.getMessage());
        }
    }
}
