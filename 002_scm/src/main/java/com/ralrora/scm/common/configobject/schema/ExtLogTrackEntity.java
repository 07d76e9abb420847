/*
 * Represents one log-tracking entry: a required log-type code, an optional Long usn and
 * obsolete-item markers, with conversion to and from XML. The type is stored as one of the integer
 * constants but appears in XML by name, so getLogTypeValue and setLogTypeValue translate between
 * the two and reject anything outside the list. Input comes through initByAttributes and
 * placeSonObject for SAX parsing, or through importFromElement for a DOM element. exportToElement
 * and doSerialize both call validate first, so an entry without a log type is never written.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ExtLogTrackEntity extends com.ralrora.scm.common.configobject.ConfigObject {

    private static final long serialVersionUID = 1L;
    /**
     * Codes are grouped by hundreds: 101–105 for the LT_SCM_ names, 201–208 for LT_AGT_ and
     * 301–303 for LT_ENF_. Each code's XML name is the constant's own name, so 203 maps to
     * "LT_AGT_TRAFFIC_LOG". A new code has to be added both to the switch in getLogTypeValue and
     * to the chain in setLogTypeValue.
     */
    public final static Integer LT_SCM_SYSTEM_LOG = 101;
    public final static Integer LT_SCM_ADMIN_LOG = 102;
    public final static Integer LT_SCM_POLICY_LOG = 103;
    public final static Integer LT_SCM_AGENT_ACT_LOG = 104;
    public final static Integer LT_SCM_ENFORCER_ACT_LOG = 105;
    public final static Integer LT_AGT_SYSTEM_LOG = 201;
    public final static Integer LT_AGT_SECURITY_LOG = 202;
    public final static Integer LT_AGT_TRAFFIC_LOG = 203;
    public final static Integer LT_AGT_PACKET_LOG = 204;
    public final static Integer LT_AGT_BEHAVIOR_LOG = 205;
    public final static Integer LT_AGT_SCAN_LOG = 206;
    public final static Integer LT_AGT_RISK_LOG = 207;
    public final static Integer LT_AGT_PROACTIVE_DETECT_LOG = 208;
    public final static Integer LT_ENF_SYSTEM_LOG = 301;
    public final static Integer LT_ENF_CLIENT_ACT_LOG = 302;
    public final static Integer LT_ENF_TRAFFIC_LOG = 303;


    /**
     * Holds one of the codes above, or null, which validate rejects.
     */
    private Integer logType;
    /**
     * Optional; while null, no Usn attribute is written.
     */
    private Long usn;


    public ExtLogTrackEntity() {
        this(true);
    }

    /**
     * needInit decides whether init() runs. Unlike ExtLogSyslogTrack, this constructor registers
     * no child group.
     */
    public ExtLogTrackEntity(boolean needInit) {
        nameSpace = "schema";
        if (needInit) init();
    }
    public String getObjectTypeName() {
        return "ExtLogTrackEntity";
    }

    public Integer getLogType() {
        return logType;
    }
    
    /**
     * Maps the stored code back to its name. null gives null, a listed code gives its name (104
     * gives "LT_SCM_AGENT_ACT_LOG"), and any other value, such as one stored through setLogType,
     * throws ValidationException with the number in its message.
     */
    public String getLogTypeValue() throws ValidationException {
        if (logType==null) return null;

        String s=null;
        // The null check above is needed because switching on an Integer unboxes it.
        switch (logType) {

            case 101:
                s = "LT_SCM_SYSTEM_LOG";
                break;

            case 102:
                s = "LT_SCM_ADMIN_LOG";
                break;

            case 103:
                s = "LT_SCM_POLICY_LOG";
                break;

            case 104:
                s = "LT_SCM_AGENT_ACT_LOG";
                break;

            case 105:
                s = "LT_SCM_ENFORCER_ACT_LOG";
                break;

            case 201:
                s = "LT_AGT_SYSTEM_LOG";
                break;

            case 202:
                s = "LT_AGT_SECURITY_LOG";
                break;

            case 203:
                s = "LT_AGT_TRAFFIC_LOG";
                break;

            case 204:
                s = "LT_AGT_PACKET_LOG";
                break;

            case 205:
                s = "LT_AGT_BEHAVIOR_LOG";
                break;

            case 206:
                s = "LT_AGT_SCAN_LOG";
                break;

            case 207:
                s = "LT_AGT_RISK_LOG";
                break;

            case 208:
                s = "LT_AGT_PROACTIVE_DETECT_LOG";
                break;

            case 301:
                s = "LT_ENF_SYSTEM_LOG";
                break;

            case 302:
                s = "LT_ENF_CLIENT_ACT_LOG";
                break;

            case 303:
                s = "LT_ENF_TRAFFIC_LOG";
                break;

            default:
                throw new ValidationException(
                    "ExtLogTrackEntity/LogType: invalid attribute value:" + logType.intValue() + "!");
        }
        return s;

    }

    /**
     * Accepts any Integer without checking it against the list, so an unlisted code is caught only
     * when getLogTypeValue runs, for example during export or serialization. The object is marked
     * dirty before the value is stored.
     */
    public void setLogType(Integer value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        logType = value;

    }

    /**
     * Matches the name exactly and case-sensitively. "LT_ENF_TRAFFIC_LOG" stores 303, while
     * "lt_enf_traffic_log" or null throws ValidationException and leaves logType unchanged. The
     * read-only check runs first, so a read-only object throws an Error even for an invalid name.
     */
    public void setLogTypeValue(String value) throws ValidationException {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

        if ("LT_SCM_SYSTEM_LOG".equals(value)) {
            logType = LT_SCM_SYSTEM_LOG;
        } else if ("LT_SCM_ADMIN_LOG".equals(value)) {
            logType = LT_SCM_ADMIN_LOG;
        } else if ("LT_SCM_POLICY_LOG".equals(value)) {
            logType = LT_SCM_POLICY_LOG;
        } else if ("LT_SCM_AGENT_ACT_LOG".equals(value)) {
            logType = LT_SCM_AGENT_ACT_LOG;
        } else if ("LT_SCM_ENFORCER_ACT_LOG".equals(value)) {
            logType = LT_SCM_ENFORCER_ACT_LOG;
        } else if ("LT_AGT_SYSTEM_LOG".equals(value)) {
            logType = LT_AGT_SYSTEM_LOG;
        } else if ("LT_AGT_SECURITY_LOG".equals(value)) {
            logType = LT_AGT_SECURITY_LOG;
        } else if ("LT_AGT_TRAFFIC_LOG".equals(value)) {
            logType = LT_AGT_TRAFFIC_LOG;
        } else if ("LT_AGT_PACKET_LOG".equals(value)) {
            logType = LT_AGT_PACKET_LOG;
        } else if ("LT_AGT_BEHAVIOR_LOG".equals(value)) {
            logType = LT_AGT_BEHAVIOR_LOG;
        } else if ("LT_AGT_SCAN_LOG".equals(value)) {
            logType = LT_AGT_SCAN_LOG;
        } else if ("LT_AGT_RISK_LOG".equals(value)) {
            logType = LT_AGT_RISK_LOG;
        } else if ("LT_AGT_PROACTIVE_DETECT_LOG".equals(value)) {
            logType = LT_AGT_PROACTIVE_DETECT_LOG;
        } else if ("LT_ENF_SYSTEM_LOG".equals(value)) {
            logType = LT_ENF_SYSTEM_LOG;
        } else if ("LT_ENF_CLIENT_ACT_LOG".equals(value)) {
            logType = LT_ENF_CLIENT_ACT_LOG;
        } else if ("LT_ENF_TRAFFIC_LOG".equals(value)) {
            logType = LT_ENF_TRAFFIC_LOG;
        } else {
            throw new ValidationException(
                    "ExtLogTrackEntity/LogType: invalid attribute value:" + value + "!");
        }

    }

    public Long getOptUsn() {
        return usn;
    }

    /**
     * Uses the same read-only check and setDirty as setLogType, and null clears the value so Usn
     * is no longer written.
     */
    public void setOptUsn(Long value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        usn = value;
    }

    /**
     * 182 is the key ExtLogSyslogTrack uses for its group of these entities.
     */
    public int getObjectType() {
        return 182;
    }

    /**
     * LogType is the only required attribute, while usn and obsolete items are optional.
     */
    public void validate() throws ValidationException {

        if (logType == null) {
            throw new ValidationException("ExtLogTrackEntity/LogType: attribute is required!");
        }
    }

    /**
     * Only ObsoleteItem children are accepted, and any other parsed child is ignored without
     * error.
     */
    public void placeSonObject(AbstractSchema sonObject)
            throws org.xml.sax.SAXException {

        if (sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem) {
            addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem) sonObject);
            setClean(false);

        } 
    }

    public void putTextContent(String tContent)
            throws org.xml.sax.SAXException {
    }

    /**
     * LogType must be present and be a listed name. Usn, when present, must parse with
     * Long.valueOf, so "42" gives 42 and "4x" fails. The outer catch wraps every failure,
     * including ValidationException, in SAXException, and the inherited attributes are read last
     * through readElement.
     */
    public void initByAttributes(org.xml.sax.Attributes attris)
            throws org.xml.sax.SAXException {

        try {
            String value = attris.getValue("LogType");
            if (value==null) {
                throw new ValidationException("ExtLogTrackEntity/LogType: attribute is required!");
            }
            setLogTypeValue(value);

            value = attris.getValue("Usn");
            if (value != null) {
                try {
                    // Assigned to the field directly rather than through setOptUsn, so no
                    // read-only check or setDirty happens for this value.
                    usn = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("ExtLogTrackEntity/Usn: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("ExtLogTrackEntity/Usn: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }

            readElement(attris);

        } catch (RuntimeException e) {
            throw new org.xml.sax.SAXException(e);
        } catch (Exception e) {
            throw new org.xml.sax.SAXException(e);
        }
    }

    /**
     * Marks this entry read-only first, then each of its obsolete items.
     */
    public void setReadonly() {
        super.setReadonly();

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }

    }

    public void checkIntegrity() throws org.xml.sax.SAXException {
    }

    /**
     * Follows the same steps as initByAttributes, but on a DOM element: name check, required
     * LogType, optional Usn, then obsolete items, where DeletedI is required and DeletedT must
     * parse as a long. Each check throws ValidationException directly, and fields set before a
     * failure keep their new values.
     */
    public void importFromElement(Element element)
            throws ValidationException {
        if (!"ExtLogTrackEntity".equals(element.getNodeName())) {
            throw new ValidationException("ExtLogTrackEntity: can't import element(" +
                    element.getNodeName() + ")!");
        }

        String value = XMLHelper.getAttribute(element, "LogType");
        if(value==null) {
            throw new ValidationException("ExtLogTrackEntity/LogType: attribute is required!");
        }
        setLogTypeValue(value);

        value = XMLHelper.getAttribute(element, "Usn");
        if(value!=null) try {
            usn = Long.valueOf(value);
        } catch(Exception e) {
            throw new ValidationException("ExtLogTrackEntity/Usn: invalid attribute value:" + value + "! " + e.getMessage());
        }

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,
                "ObsoleteItem");

        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("ExtLogTrackEntity/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);

            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if(deletedT!=null) try {
                obItem.setDeletedT(Long.parseLong(deletedT));
            } catch (Exception ex) {
                throw new ValidationException("ExtLogTrackEntity/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
            }

            addObsoleteItem(obItem);
        }

        // readElement reads the inherited attributes, then setClean(false) flags the imported
        // entry as changed.
        readElement(element);
        setClean(false);
    }

    public Element exportToElement(Document doc)
            throws com.ralrora.scm.common.configobject.ValidationException {
        // Because validate runs first, a missing LogType throws before any element is created.
        // LogType is then written by name and Usn as decimal text.
        validate();

        Element element = doc.createElement("ExtLogTrackEntity");
        if(logType!=null) element.setAttribute("LogType", getLogTypeValue());
        if(usn!=null) element.setAttribute("Usn", usn.toString());

        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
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

    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException {
        doSerialize( os_for_xml_generating, false);
    }
    /**
     * LogType and Usn are written before NameSpace and the _i, _t, _d and _v attributes, all in
     * one trimmed opening tag. An entry with code 101, no usn, no obsolete items and no metadata
     * writes the single tag <ExtLogTrackEntity LogType="LT_SCM_SYSTEM_LOG" NameSpace="schema"
     * _i=... _v="..."/>. Once '>' has been written for content or metadata, </ExtLogTrackEntity>
     * ends the element instead.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
            throws ValidationException {
        try {
            // validate runs before any write, so an entry that fails it puts nothing of itself on
            // the stream.
            validate();

            // Write attributes
            StringBuffer strAttrs = new StringBuffer("<ExtLogTrackEntity ");


            if (logType != null) {
                strAttrs.append("LogType=\"").append(getLogTypeValue()).append("\" ");
            }
            if (usn != null) {
                strAttrs.append("Usn=\"").append(usn.toString()).append("\" ");
            }

            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");

            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                    "UTF-8"));

            boolean closed = false;
            Vector<?> v = getChildren();

            int cNum, oNum;
            cNum = v.size(); oNum = getObsoleteItemCount();

            if( cNum>0 || oNum>0) {
                // There are sub-elements, write header first
                os_for_xml_generating.write('>');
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

            // Metadata comes after the children and obsolete items, and it writes the '>' itself
            // if nothing else did, so the element is still closed with a full end tag.
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }

                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");

                    if ((metadata.getOwner() != null)) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner())
                                .append("\"");
                    }

                    metaStr.append("/>");

                    os_for_xml_generating.write(metaStr.toString().getBytes(
                            "UTF-8"));

                }
            }

            if (!closed) {
                os_for_xml_generating.write("/>".getBytes(
                        "UTF-8"));
            } else {
                os_for_xml_generating.write("</ExtLogTrackEntity>".getBytes(
                        "UTF-8"));
            }

        } catch (java.io.IOException e) {
            // An IOException becomes a ValidationException that carries only its message.
            throw new ValidationException(e.getMessage());
        }
    }
}
