/*
 * TsHiStatus keeps three required values, two Integer counts (HiPassed, HiFailed) and a Long Time,
 * and converts them between Java fields and XML. Values come in through the setters, through SAX
 * parsing in initByAttributes, or through DOM import in importFromElement. They go out through
 * exportToElement, which builds a DOM element, or through doSerialize, which writes UTF-8 bytes
 * directly. Both output paths call validate first, so a missing value stops output before anything
 * is produced. Once the object is marked read-only, every setter throws.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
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

/**
 * This JavaBean class implements schema object <b>TsHiStatus</b>.<br>
 * For the description to this schema object, see @ComplexType TsHiStatus.
 */
public class TsHiStatus extends ConfigObject {
    
    private final static long serialVersionUID = 1L;
    /**
     * See @Attribute HiPassed.
     */
    private Integer hiPassed;
    
    /**
     * See @Attribute HiFailed.
     */
    private Integer hiFailed;
    
    /**
     * See @Attribute Time.
     */
    private Long time;
    
    /**
     * Creates a new TsHiStatus object. 
     */
    public TsHiStatus() {
    	// The namespace is written only by doSerialize, as a NameSpace attribute; exportToElement
    	// does not add it.
    	nameSpace = "report";
    }

    public String getObjectTypeName() {
        return "TsHiStatus";
    }
    
    /**
     * Get schema object content for @Attribute HiPassed.
     * @return Integer
     * @see #setHiPassed(Integer)
     */
    public Integer getHiPassed() {
        return hiPassed;
    }
    
    /**
     * Set schema object content for @Attribute HiPassed.
     * @param value Object content for @Attribute HiPassed
     * @see #getHiPassed()
     */
    public void setHiPassed(Integer value) {
        // The guard throws java.lang.Error, not an exception, so callers that catch Exception will
        // not catch a write to a read-only object.
        if (isReadonly() == true) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        this.hiPassed = value;
    }
    
    /**
     * Get schema object content for @Attribute HiFailed.
     * @return Integer
     * @see #setHiFailed(Integer)
     */
    public Integer getHiFailed() {
        return hiFailed;
    }
    
    /**
     * Set schema object content for @Attribute HiFailed.
     * @param value Object content for @Attribute HiFailed
     * @see #getHiFailed()
     */
    public void setHiFailed(Integer value) {
        if (isReadonly() == true) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        this.hiFailed = value;
    }
    
    /**
     * Get schema object content for @Attribute Time.
     * @return Long
     * @see #setTime(Long)
     */
    public Long getTime() {
        return time;
    }
    
    /**
     * Set schema object content for @Attribute Time.
     * @param value Object content for @Attribute Time
     * @see #getTime()
     */
    public void setTime(Long value) {
        if (isReadonly() == true) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        this.time = value;
    }
    
    public int getObjectType() {
        return 131160;
    }
    
    /**
     * Checks run in the order HiPassed, HiFailed, Time, and only the first missing one is
     * reported; there is no range check, so negative counts or a HiFailed larger than HiPassed
     * pass.
     */
    public void validate() throws ValidationException {
        // Attribute HiPassed
        if (hiPassed == null) throw new ValidationException("TsHiStatus/HiPassed: attribute is required!");
        // Attribute HiFailed
        if (hiFailed == null) throw new ValidationException("TsHiStatus/HiFailed: attribute is required!");
        // Attribute Time
        if (time == null) throw new ValidationException("TsHiStatus/Time: attribute is required!");
    }
    
    /**
     * Nested elements found during SAX parsing are ignored, because this type has no child group
     * to put them in.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException { }
    
    public void putTextContent(String tContent) throws SAXException { }
    
    /**
     * Every attribute is required, and fields are assigned directly, bypassing the read-only
     * guard. Values set before a failure stay set; for example, if HiFailed is absent, hiPassed
     * has already been assigned when the exception is thrown.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String tValue = null;
            tValue = attris.getValue("HiPassed");
            if (tValue != null) { // Attribute: @HiPassed
                try {
                    // Integer.valueOf accepts "12" but rejects "12.5", "" and "3000000000" (beyond
                    // int range) with NumberFormatException, which is caught below and reported
                    // with the offending text.
                    this.hiPassed = Integer.valueOf(tValue);
                }
                catch (RuntimeException rex) {
                    throw new ValidationException("TsHiStatus/HiPassed: invalid attribute value:" + tValue + "! " + rex.getMessage());
                }
                catch (Exception ex) {
                    throw new ValidationException("TsHiStatus/HiPassed: invalid attribute value:" + tValue + "! " + ex.getMessage());
                }
            }
            else throw new ValidationException("TsHiStatus/HiPassed: attribute is required!");
            tValue = attris.getValue("HiFailed");
            if (tValue != null) { // Attribute: @HiFailed
                try {
                    this.hiFailed = Integer.valueOf(tValue);
                }
                catch (RuntimeException rex) {
                    throw new ValidationException("TsHiStatus/HiFailed: invalid attribute value:" + tValue + "! " + rex.getMessage());
                }
                catch (Exception ex) {
                    throw new ValidationException("TsHiStatus/HiFailed: invalid attribute value:" + tValue + "! " + ex.getMessage());
                }
            }
            else throw new ValidationException("TsHiStatus/HiFailed: attribute is required!");
            tValue = attris.getValue("Time");
            if (tValue != null) { // Attribute: @Time
                try {
                    // Time is parsed as a Long, so values beyond int range such as "3000000000"
                    // are accepted here.
                    this.time = Long.valueOf(tValue);
                }
                catch (RuntimeException rex) {
                    throw new ValidationException("TsHiStatus/Time: invalid attribute value:" + tValue + "! " + rex.getMessage());
                }
                catch (Exception ex) {
                    throw new ValidationException("TsHiStatus/Time: invalid attribute value:" + tValue + "! " + ex.getMessage());
                }
            }
            else throw new ValidationException("TsHiStatus/Time: attribute is required!");
        }
        catch (RuntimeException re) {
            // The outer catch wraps both the ValidationExceptions thrown above and any other
            // failure in a SAXException, so the SAX parser surfaces them as parse errors.
            throw new SAXException(re);
        }
        catch (Exception e) {
            throw new SAXException(e);
        }
    }
    
    public void setReadonly() {
        // Nothing more is needed beyond the base call, since this type registers no child objects
        // that would have to be marked read-only.
        super.setReadonly();
    }
    
    public void checkIntegrity() throws SAXException { }
    
    /**
     * Import object content from the specified XML element.
     * @param element XML element which contains object content
     * @throws ValidationException
     */
    public void importFromElement(Element element) throws ValidationException {
        
        // The element name must match exactly, so importing an element of another type fails
        // before any field is touched.
        if ("TsHiStatus".equals(element.getNodeName()) == false) throw new ValidationException("TsHiStatus: can't import element(" + element.getNodeName() + ")!");;
        String tempV = null;
        // A null result from XMLHelper.getAttribute is treated as a missing required attribute,
        // not as an empty value.
        tempV = XMLHelper.getAttribute(element, "HiPassed");
        if (tempV != null) { //Attribute@HiPassed
            try {
                this.hiPassed = Integer.valueOf(tempV);
            }
            catch (Exception ex) {
                // Unlike initByAttributes, failures here stay as ValidationException and are not
                // wrapped in SAXException.
                throw new ValidationException("TsHiStatus/HiPassed: invalid attribute value:" + tempV + "! " + ex.getMessage());
            }
        }
        else throw new ValidationException("TsHiStatus/HiPassed: attribute is required!");
        tempV = XMLHelper.getAttribute(element, "HiFailed");
        if (tempV != null) { //Attribute@HiFailed
            try {
                this.hiFailed = Integer.valueOf(tempV);
            }
            catch (Exception ex) {
                throw new ValidationException("TsHiStatus/HiFailed: invalid attribute value:" + tempV + "! " + ex.getMessage());
            }
        }
        else throw new ValidationException("TsHiStatus/HiFailed: attribute is required!");
        tempV = XMLHelper.getAttribute(element, "Time");
        if (tempV != null) { //Attribute@Time
            try {
                this.time = Long.valueOf(tempV);
            }
            catch (Exception ex) {
                throw new ValidationException("TsHiStatus/Time: invalid attribute value:" + tempV + "! " + ex.getMessage());
            }
        }
        else throw new ValidationException("TsHiStatus/Time: attribute is required!");
            
        // No child elements are read, matching the SAX path, which also drops them.
        return;
    }
    
    /**
     * Export this object to a XML element.
     * @param doc A XML document which will be owner of XML element
     * @throws ValidationException See @ComplexType
     * @return The Element
     */
    public Element exportToElement(Document doc) throws ValidationException {
        
        // Validation runs before the element is created, so an incomplete object leaves the
        // document untouched.
        validate();
        
        Element element = doc.createElement("TsHiStatus");
        if (hiPassed != null) {
            element.setAttribute("HiPassed", hiPassed.toString());
        }
        if (hiFailed != null) {
            element.setAttribute("HiFailed", hiFailed.toString());
        }
        if (time != null) {
            element.setAttribute("Time", time.toString());
        }
        // Any children held by the base object are exported after the attributes, each through its
        // own exportToElement.
        Vector v = this.getChildren();
        for (int i = 0; i < v.size(); i ++) {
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
            validate();
            // Each attribute is appended with a trailing space. For example, hiPassed=3,
            // hiFailed=1, time=100 gives `<TsHiStatus HiPassed="3" HiFailed="1" Time="100"
            // NameSpace="report" ` before the trim below.
            StringBuffer strAttrs = new StringBuffer("<TsHiStatus ");
            if (hiPassed != null) {
                strAttrs.append("HiPassed=\"").append(hiPassed.toString()).append("\" ");
            }
            if (hiFailed != null) {
                strAttrs.append("HiFailed=\"").append(hiFailed.toString()).append("\" ");
            }
            if (time != null) {
                strAttrs.append("Time=\"").append(time.toString()).append("\" ");
            }
        	// NameSpace is written only when it is non-blank; the constructor sets it to "report",
        	// so by default it is always present.
        	if (nameSpace != null && nameSpace.trim().length() > 0) {
        	    strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
        	}
            // The trim drops the final space so the tag closes as `...NameSpace="report">` or
            // `...NameSpace="report"/>`.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector v = this.getChildren();
            int cNum = v.size();
            // With no children the tag self-closes as `/>`. Otherwise `>` is written, then each
            // child's own serialization, then `</TsHiStatus>`.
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
            else os_for_xml_generating.write("</TsHiStatus>".getBytes("UTF-8"));
        }
        catch (IOException iex) {
            // Only the IOException message is kept. Bytes already written to the stream are not
            // undone, so the output may hold a partial tag.
            throw new ValidationException(iex.getMessage());
        }
    }
}
