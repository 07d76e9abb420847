/*
 * Holds a reporting configuration node: an optional Enable flag, a required ReportingServer
 * attribute, optional DailyReport and WeeklyReport children each kept in its own child group, and
 * any obsolete-item markers. It is filled either from a SAX parse (initByAttributes, then
 * placeSonObject for each nested object) or from a DOM element through importFromElement. It is
 * written back out either as a DOM element or as raw UTF-8 XML through doSerialize. Both output
 * paths call validate first, so an object with no ReportingServer cannot be written. Setters
 * refuse changes once setReadonly has run and call setDirty before storing the new value.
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

public class Reporting extends ConfigObject {

    private static final long serialVersionUID = 1L;
    /**
     * Null means no Enable value was set or read; both output paths then leave the attribute out.
     */
    private Boolean enable;
    /**
     * Required: validate, initByAttributes and importFromElement each reject a missing value.
     */
    private String reportingServer;

    public Reporting() {
        this(true);
    }

    /**
     * When needInit is false, init() is skipped, but the two child groups are still registered;
     * the report getters read these groups by key with no null check.
     */
    public Reporting(boolean needInit) {
        nameSpace = "schema";
        if (needInit)
            this.init();

        // Group 499 holds the daily report and group 500 the weekly report; each getter below
        // returns element 0 of its group.
        children.put(499, new ChildGroup(0, 1));
        children.put(500, new ChildGroup(0, 1));
    }

    public String getObjectTypeName() {
        return "Reporting";
    }

    /**
     * Fixed default for Enable, separate from getOptEnable, which returns null when no value is
     * held.
     */
    public Boolean getDefEnable() {
        return Boolean.TRUE;
    }

    public Boolean getOptEnable() {
        return enable;
    }

    /**
     * Throws an Error rather than an exception when readonly, so callers that catch Exception will
     * not intercept it.
     */
    public void setOptEnable(Boolean value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        setDirty();
        enable = value;
    }

    public String getReportingServer() {
        return reportingServer;
    }

    public void setReportingServer(String value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        setDirty();
        reportingServer = value;
    }

    /**
     * Returns the first entry of group 499, or null when that group is empty.
     */
    public DailyReport getOptDailyReport() {
        ChildGroup childGroup = children.get(499);
        if (childGroup.size() > 0)
            return (DailyReport) childGroup.get(0);
        else
            return null;
    }

    /**
     * Passing null removes the current daily report if there is one; a non-null value is handed to
     * setChild.
     */
    public void setOptDailyReport(DailyReport value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        if (value == null) {
            DailyReport obj = getOptDailyReport();
            if (obj != null)
                removeChild(obj);
        } else
            setChild(value);
    }

    public WeeklyReport getOptWeeklyReport() {
        ChildGroup childGroup = children.get(500);
        if (childGroup.size() > 0)
            return (WeeklyReport) childGroup.get(0);
        else
            return null;
    }

    /**
     * Passing null removes the current weekly report if there is one; a non-null value is handed
     * to setChild.
     */
    public void setOptWeeklyReport(WeeklyReport value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        if (value == null) {
            WeeklyReport obj = getOptWeeklyReport();
            if (obj != null)
                removeChild(obj);
        } else
            setChild(value);
    }

    public int getObjectType() {
        return 498;
    }

    /**
     * Only ReportingServer is checked; Enable and both reports are optional. Both export paths
     * call this before writing anything.
     */
    public void validate() throws ValidationException {
        if (reportingServer == null)
            throw new ValidationException("Reporting/ReportingServer: attribute is required!");
    }

    /**
     * Called for each nested object built during a SAX parse. Obsolete items and the daily and
     * weekly reports are stored and the object is marked not clean; any other type is ignored.
     * Exceptions from the setters are wrapped in SAXException, while the Error thrown on a
     * readonly object is not an Exception and passes through unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem) sonObject);
            this.setClean(false);
            return;
        }
        if (sonObject instanceof DailyReport) {
            try {
                setOptDailyReport((DailyReport) sonObject);
                this.setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof WeeklyReport) {
            try {
                setOptWeeklyReport((WeeklyReport) sonObject);
                this.setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Reads the start-tag attributes of a SAX parse. Enable is true only for the exact text "1",
     * so "0", "true" or "yes" all give false, and a missing Enable leaves the field unchanged. A
     * missing ReportingServer raises ValidationException, which is wrapped in SAXException like
     * any other failure here.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value;
            if ((value = attris.getValue("Enable")) != null)
                enable = "1".equals(value);

            if ((value = attris.getValue("ReportingServer")) != null)
                reportingServer = value;
            else
                throw new ValidationException("Reporting/ReportingServer: attribute is required!");

            // Reached only after both schema attributes were read without error.
            this.readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Propagates readonly to both report children and every obsolete item, so their own setters
     * refuse changes as well.
     */
    public void setReadonly() {
        super.setReadonly();

        if (getOptDailyReport() != null)
            getOptDailyReport().setReadonly();

        if (getOptWeeklyReport() != null)
            getOptWeeklyReport().setReadonly();

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
    }

    /**
     * Builds the object from a DOM element, which must be named Reporting. Only the first
     * DailyReport and the first WeeklyReport child elements are imported; any extra ones are
     * ignored. Each ObsoleteItem needs DeletedI, and an optional DeletedT must parse as a long, so
     * DeletedT="abc" fails with the parser's message appended.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"Reporting".equals(element.getNodeName()))
            throw new ValidationException("Reporting: can't import element("
                    + element.getNodeName() + ")!");

        String value;
        if ((value = XMLHelper.getAttribute(element, "Enable")) != null)
            enable = "1".equals(value);

        if ((value = XMLHelper.getAttribute(element, "ReportingServer")) != null)
            reportingServer = value;
        else
            throw new ValidationException("Reporting/ReportingServer: attribute is required!");

        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "DailyReport");
        if (v.size() > 0) {
            DailyReport dailyReportObj = new DailyReport();
            dailyReportObj.importFromElement(v.get(0));

            setOptDailyReport(dailyReportObj);
        }

        v = XMLHelper.getChildElementByName(element, "WeeklyReport");
        if (v.size() > 0) {
            WeeklyReport weeklyReportObj = new WeeklyReport();
            weeklyReportObj.importFromElement(v.get(0));

            setOptWeeklyReport(weeklyReportObj);
        }
        ArrayList<Element> obsoleteItems = XMLHelper
                .getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null)
                throw new ValidationException("Reporting/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null)
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException(
                            "Reporting/ObsoleteItem/DeletedT: invalid attribute value! "
                                    + ex.getMessage());
                }
            this.addObsoleteItem(obItem);
        }
        // Reached only when every obsolete item parsed; a bad item leaves the attributes and
        // reports already set but readElement not run.
        this.readElement(element);
        this.setClean(false);
    }

    /**
     * Builds a DOM element with Enable written as 1 or 0, followed by the exported children in
     * getChildren order, then one ObsoleteItem element per marker, where a DeletedT of -1 is left
     * out.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();

        Element element = doc.createElement("Reporting");

        if (enable != null)
            element.setAttribute("Enable", (enable.booleanValue()) ? "1" : "0");

        if (reportingServer != null)
            element.setAttribute("ReportingServer", reportingServer);

        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));

        }

        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            if (o.getDeletedT() != -1)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }

        this.updateElement(element);
        return element;
    }

    /**
     * Same as the two-argument form but without the Metadata element.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Writes the element straight to the stream as UTF-8 bytes. Each attribute is appended with a
     * trailing space, and the trim before writing removes the last one, giving e.g. <Reporting
     * ReportingServer="srv" NameSpace="schema" _i="..." _t="..." _d="..." _v="...". Only
     * ReportingServer goes through checkXMLContent; the other values are written as they are.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
            throws ValidationException {
        try {
            validate();

            StringBuffer strAttrs = new StringBuffer("<Reporting ");
            if (enable != null)
                strAttrs.append("Enable=").append((enable.booleanValue()) ? "\"1\" " : "\"0\" ");

            if (reportingServer != null)
                strAttrs.append("ReportingServer=\"").append(
                        AbstractSchema.checkXMLContent(reportingServer)).append("\" ");

            if (nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            // The start tag is left open so the code below can finish it either with > and a body
            // or with />.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;

            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();

            // With no children, no obsolete items and no metadata, the result is a single
            // self-closed element such as <Reporting ... />; any of these switches to a body and
            // an explicit </Reporting> end tag.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;

                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Metadata comes after the children and obsolete items; if nothing has opened the body
            // yet, > is written first so the Metadata element sits inside Reporting.
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }

                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null)
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</Reporting>".getBytes("UTF-8"));
        } catch (IOException e) {
            // Only the IOException message is kept; the original exception is not attached.
            throw new ValidationException(e.getMessage());
        }
    }
}
