/*
 * Holds one SemSva record as a flat set of nullable attribute fields and moves it between Java
 * objects and XML in four ways: from SAX attributes in initByAttributes, from a DOM element in
 * importFromElement, into a DOM element in exportToElement, and as UTF-8 text in doSerialize.
 * Every setter refuses changes once isReadonly reports true, while the two import methods assign
 * fields directly. SvaId, USN, Deleted and TimeStamp are required: both import paths reject their
 * absence, and validate checks them before either export writes anything. The Opt getters hide
 * null behind an empty string or zero, whereas both export paths leave null fields out entirely.
 */
package com.ralrora.scm.common.configobject.table;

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

/**
 * Each instance stands for one SemSva element. The nameSpace field, the readonly flag, getChildren
 * and checkXMLContent are inherited, not declared here, and this class only reads or sets them.
 */
public class SemSva extends AbstractSchema {
    /**
     * Fixes the identifier that Java serialization checks when a stored instance is read back, so
     * recompiling the class does not change it.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The inherited nameSpace is set to table here. doSerialize later emits it as the NameSpace
     * attribute because it is non-blank, while exportToElement never writes a NameSpace attribute.
     */
    public SemSva() {
        // default namespace for current schema object
        this.nameSpace = "table";
    }

    /**
     * Returns the same text that importFromElement requires as the node name and that both export
     * paths use as the tag name.
     */
    public String getObjectTypeName() {
        return "SemSva";
    }

    /**
     * SvaId attribute of SemSva schema object
     */
    private String svaId;

    /**
     * @return svaId
     */
    public String getSvaId() {
        // Returns the raw field with no default, so it is null until an import or setSvaId fills
        // it. validate rejects that state before any export.
        return this.svaId;
    }

    /***
     * set value for svaId,the schema object should be ensure is not under
     * readonly stat
     */
    public void setSvaId(String value) {
        // The readonly check throws java.lang.Error. Error is unchecked and does not extend
        // Exception, so a caller's catch (Exception) block will not intercept it. Every setter in
        // this class follows the same pattern.
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        else
            this.svaId = value;
    }

    /**
     * AgentType attribute of SemSva schema object
     */
    private String agentType;

    /**
     * @return agentType
     */
    public String getOptAgentType() {
        // A null field reads as an empty string, so a caller of this getter cannot tell an absent
        // AgentType from one set to empty text. Both export paths still tell them apart, because
        // they omit only the null case.
        if (this.agentType == null) {
            return "";
        } else {
            return this.agentType;
        }
    }

    /***
     * set value for agentType,the schema object should be ensure is not under
     * readonly stat
     */
    public void setOptAgentType(String value) {
        // Accepts null, which clears the value; after that both exports drop AgentType again,
        // while the getter above goes back to returning an empty string.
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        else
            this.agentType = value;
    }

    /**
     * ROsType attribute of SemSva schema object
     */
    private Integer rOsType;

    /**
     * @return ROsType
     */
    public Integer getOptROsType() {
        // Returns 0 for an unset ROsType. For example, on a fresh object that was imported from
        // input without ROsType, this getter yields 0, yet exportToElement writes no ROsType
        // attribute, because the field itself is still null.
        if (this.rOsType == null) {
            return 0;
        } else {
            return this.rOsType;
        }
    }

    /***
     * set value for rOsType,the schema object should be ensure is not under
     * readonly stat
     */
    public void setOptROsType(Integer value) {
        // Passing null here is how a caller removes ROsType from the exported XML; passing 0
        // instead keeps an explicit ROsType="0" attribute.
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        else
            this.rOsType = value;
    }

    /**
     * ComputerId attribute of SemSva schema object
     */
    private String computerId;

    /**
     * @return computerId
     */
    public String getOptComputerId() {
        // Uses the same empty-string default as the other optional text getters. The field itself
        // keeps null, so the absent case still reaches the export methods.
        if (this.computerId == null) {
            return "";
        } else {
            return this.computerId;
        }
    }

    /***
     * set value for computerId,the schema object should be ensure is not under
     * readonly stat
     */
    public void setOptComputerId(String value) {
        // The readonly check runs before assignment, so a rejected call leaves computerId exactly
        // as it was.
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        else
            this.computerId = value;
    }

    /**
     * DomainId attribute of SemSva schema object
     */
    private String domainId;

    /**
     * @return domainId
     */
    public String getOptDomainId() {
        // Empty-string default for DomainId. The stored text is exactly what an import or setter
        // supplied, with no trimming or case change in this class.
        if (this.domainId == null) {
            return "";
        } else {
            return this.domainId;
        }
    }

    /***
     * set value for domainId,the schema object should be ensure is not under
     * readonly stat
     */
    public void setOptDomainId(String value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        else
            this.domainId = value;
    }

    /**
     * GroupId attribute of SemSva schema object
     */
    private String groupId;

    /**
     * @return groupId
     */
    public String getOptGroupId() {
        // Empty-string default for GroupId. Callers that treat an empty result as "no group" also
        // treat an explicitly empty attribute the same way.
        if (this.groupId == null) {
            return "";
        } else {
            return this.groupId;
        }
    }

    /***
     * set value for groupId,the schema object should be ensure is not under
     * readonly stat
     */
    public void setOptGroupId(String value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        else
            this.groupId = value;
    }

    /**
     * SvaVersion attribute of SemSva schema object
     */
    private String svaVersion;

    /**
     * @return svaVersion
     */
    public String getOptSvaVersion() {
        // SvaVersion is kept as free text, separate from the numeric SvaVersionMajor and
        // SvaVersionMinor fields. Nothing in this class derives one from the other or keeps them
        // consistent.
        if (this.svaVersion == null) {
            return "";
        } else {
            return this.svaVersion;
        }
    }

    /***
     * set value for svaVersion,the schema object should be ensure is not under
     * readonly stat
     */
    public void setOptSvaVersion(String value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        else
            this.svaVersion = value;
    }

    /**
     * Status attribute of SemSva schema object
     */
    private Integer status;

    /**
     * @return status
     */
    public Integer getOptStatus() {
        // Reads as 0 when unset, the same value a parsed Status of "0" gives. A zero here
        // therefore does not prove the attribute was present.
        if (this.status == null) {
            return 0;
        } else {
            return this.status;
        }
    }

    /***
     * set value for status,the schema object should be ensure is not under
     * readonly stat
     */
    public void setOptStatus(Integer value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        else
            this.status = value;
    }

    /**
     * SvaVersionMajor attribute of SemSva schema object
     */
    private Integer svaVersionMajor;

    /**
     * @return svaVersionMajor
     */
    public Integer getOptSvaVersionMajor() {
        // Filled by Integer.valueOf in the import paths. Text such as "3" becomes 3, while "3.1"
        // is rejected there with a ValidationException rather than truncated.
        if (this.svaVersionMajor == null) {
            return 0;
        } else {
            return this.svaVersionMajor;
        }
    }

    /***
     * set value for svaVersionMajor,the schema object should be ensure is not
     * under readonly stat
     */
    public void setOptSvaVersionMajor(Integer value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        else
            this.svaVersionMajor = value;
    }

    /**
     * SvaVersionMinor attribute of SemSva schema object
     */
    private Integer svaVersionMinor;

    /**
     * @return svaVersionMinor
     */
    public Integer getOptSvaVersionMinor() {
        // Same 0 default and parsing rule as the major part. The two parts are stored and exported
        // independently, so either can be present without the other.
        if (this.svaVersionMinor == null) {
            return 0;
        } else {
            return this.svaVersionMinor;
        }
    }

    /***
     * set value for svaVersionMinor,the schema object should be ensure is not
     * under readonly stat
     */
    public void setOptSvaVersionMinor(Integer value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        else
            this.svaVersionMinor = value;
    }

    /**
     * LastServerId attribute of SemSva schema object
     */
    private String lastServerId;

    /**
     * @return lastServerId
     */
    public String getOptLastServerId() {
        // Empty-string default for LastServerId; the raw field stays null when the attribute was
        // never supplied.
        if (this.lastServerId == null) {
            return "";
        } else {
            return this.lastServerId;
        }
    }

    /***
     * set value for lastServerId,the schema object should be ensure is not
     * under readonly stat
     */
    public void setOptLastServerId(String value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        else
            this.lastServerId = value;
    }

    /**
     * LastSiteId attribute of SemSva schema object
     */
    private String lastSiteId;

    /**
     * @return lastSiteId
     */
    public String getOptLastSiteId() {
        // Empty-string default for LastSiteId, following the same null-hiding rule as the other
        // optional text getters.
        if (this.lastSiteId == null) {
            return "";
        } else {
            return this.lastSiteId;
        }
    }

    /***
     * set value for lastSiteId,the schema object should be ensure is not under
     * readonly stat
     */
    public void setOptLastSiteId(String value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        else
            this.lastSiteId = value;
    }

    /**
     * CurrentClientId attribute of SemSva schema object
     */
    private String currentClientId;

    /**
     * @return currentClientId
     */
    public String getOptCurrentClientId() {
        // Empty-string default for CurrentClientId. An empty result may mean unset or explicitly
        // empty.
        if (this.currentClientId == null) {
            return "";
        } else {
            return this.currentClientId;
        }
    }

    /***
     * set value for currentClientId,the schema object should be ensure is not
     * under readonly stat
     */
    public void setOptCurrentClientId(String value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        else
            this.currentClientId = value;
    }

    /**
     * Timezone attribute of SemSva schema object
     */
    private Integer timezone;

    /**
     * @return timezone
     */
    public Integer getOptTimezone() {
        // Zero is both the default for a missing Timezone and a legitimate parsed value, so only
        // the exported attributes show whether it was supplied. Negative text such as "-5" parses
        // to -5 through Integer.valueOf.
        if (this.timezone == null) {
            return 0;
        } else {
            return this.timezone;
        }
    }

    /***
     * set value for timezone,the schema object should be ensure is not under
     * readonly stat
     */
    public void setOptTimezone(Integer value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        else
            this.timezone = value;
    }

    /**
     * Services attribute of SemSva schema object
     */
    private String services;

    /**
     * @return services
     */
    public String getOptServices() {
        // Services is stored as the raw attribute text. This class does no splitting or parsing of
        // it, and doSerialize passes it through checkXMLContent like the other text fields.
        if (this.services == null) {
            return "";
        } else {
            return this.services;
        }
    }

    /***
     * set value for services,the schema object should be ensure is not under
     * readonly stat
     */
    public void setOptServices(String value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        else
            this.services = value;
    }

    /**
     * LastRebootTime attribute of SemSva schema object
     */
    private Long lastRebootTime;

    /**
     * @return lastRebootTime
     */
    public Long getOptLastRebootTime() {
        // Defaults to 0L. The import paths parse this attribute with Long.valueOf, so values
        // beyond the int range, such as 4294967296, are kept intact.
        if (this.lastRebootTime == null) {
            return 0L;
        } else {
            return this.lastRebootTime;
        }
    }

    /***
     * set value for lastRebootTime,the schema object should be ensure is not
     * under readonly stat
     */
    public void setOptLastRebootTime(Long value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        else
            this.lastRebootTime = value;
    }

    /**
     * Heartbeat attribute of SemSva schema object
     */
    private Integer heartbeat;

    /**
     * @return heartbeat
     */
    public Integer getOptHeartbeat() {
        // Defaults to 0. Import text above 2147483647, such as "2147483648", fails Integer.valueOf
        // and becomes a ValidationException, so this field never holds a wrapped-around value.
        if (this.heartbeat == null) {
            return 0;
        } else {
            return this.heartbeat;
        }
    }

    /***
     * set value for heartbeat,the schema object should be ensure is not under
     * readonly stat
     */
    public void setOptHeartbeat(Integer value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        else
            this.heartbeat = value;
    }

    /**
     * ClientCount attribute of SemSva schema object
     */
    private Integer clientCount;

    /**
     * @return clientCount
     */
    public Integer getOptClientCount() {
        // Defaults to 0 when unset. The count is only stored and returned here; nothing in this
        // class compares it with the children held by the object.
        if (this.clientCount == null) {
            return 0;
        } else {
            return this.clientCount;
        }
    }

    /***
     * set value for clientCount,the schema object should be ensure is not under
     * readonly stat
     */
    public void setOptClientCount(Integer value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        else
            this.clientCount = value;
    }

    /**
     * VsicCacheSize attribute of SemSva schema object
     */
    private Integer vsicCacheSize;

    /**
     * @return vsicCacheSize
     */
    public Integer getOptVsicCacheSize() {
        // Defaults to 0. Parsed with Integer.valueOf on import, so the same int range and
        // digits-only rules apply as for the other Integer attributes.
        if (this.vsicCacheSize == null) {
            return 0;
        } else {
            return this.vsicCacheSize;
        }
    }

    /***
     * set value for vsicCacheSize,the schema object should be ensure is not
     * under readonly stat
     */
    public void setOptVsicCacheSize(Integer value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        else
            this.vsicCacheSize = value;
    }

    /**
     * VsicRequestsNum attribute of SemSva schema object
     */
    private Integer vsicRequestsNum;

    /**
     * @return vsicRequestsNum
     */
    public Integer getOptVsicRequestsNum() {
        // Defaults to 0 when unset, indistinguishable from an explicit zero through this getter.
        if (this.vsicRequestsNum == null) {
            return 0;
        } else {
            return this.vsicRequestsNum;
        }
    }

    /***
     * set value for vsicRequestsNum,the schema object should be ensure is not
     * under readonly stat
     */
    public void setOptVsicRequestsNum(Integer value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        else
            this.vsicRequestsNum = value;
    }

    /**
     * VsicSubmitsNum attribute of SemSva schema object
     */
    private Integer vsicSubmitsNum;

    /**
     * @return vsicSubmitsNum
     */
    public Integer getOptVsicSubmitsNum() {
        // Defaults to 0. Values are stored as given; nothing here checks that the submit count
        // relates to the request count.
        if (this.vsicSubmitsNum == null) {
            return 0;
        } else {
            return this.vsicSubmitsNum;
        }
    }

    /***
     * set value for vsicSubmitsNum,the schema object should be ensure is not
     * under readonly stat
     */
    public void setOptVsicSubmitsNum(Integer value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        else
            this.vsicSubmitsNum = value;
    }

    /**
     * VsicVersion attribute of SemSva schema object
     */
    private String vsicVersion;

    /**
     * @return vsicVersion
     */
    public String getOptVsicVersion() {
        // VsicVersion is plain text, unlike the numeric Vsic counters, so any string is accepted
        // on import without a parse step.
        if (this.vsicVersion == null) {
            return "";
        } else {
            return this.vsicVersion;
        }
    }

    /***
     * set value for vsicVersion,the schema object should be ensure is not under
     * readonly stat
     */
    public void setOptVsicVersion(String value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        else
            this.vsicVersion = value;
    }

    /**
     * USN attribute of SemSva schema object
     */
    private Long uSN;

    /**
     * @return uSN
     */
    public Long getUSN() {
        // A required field returned without a default, unlike the Opt getters. It is null on an
        // object that has not yet been imported or set.
        return this.uSN;
    }

    /***
     * set value for uSN,the schema object should be ensure is not under
     * readonly stat
     */
    public void setUSN(Long value) {
        // Setting null is allowed here, but the next validate call, and so either export, then
        // fails with the USN required message.
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        else
            this.uSN = value;
    }

    /**
     * Deleted attribute of SemSva schema object
     */
    private Integer deleted;

    /**
     * @return deleted
     */
    public Integer getDeleted() {
        // Deleted is held as an Integer, not a boolean. Whatever integer the import parsed, for
        // example 2, is returned unchanged, and null before any import.
        return this.deleted;
    }

    /***
     * set value for deleted,the schema object should be ensure is not under
     * readonly stat
     */
    public void setDeleted(Integer value) {
        // Like the other required setters, this accepts null without complaint; the missing value
        // is only caught later by validate.
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        else
            this.deleted = value;
    }

    /**
     * TimeStamp attribute of SemSva schema object
     */
    private Long timeStamp;

    /**
     * @return timeStamp
     */
    public Long getTimeStamp() {
        // Returns the raw Long or null. The Opt getters' zero default does not apply to this
        // required field.
        return this.timeStamp;
    }

    /***
     * set value for timeStamp,the schema object should be ensure is not under
     * readonly stat
     */
    public void setTimeStamp(Long value) {
        // Any Long is accepted, including negative values; no range or ordering against
        // creationTime or lastUpdateTime is enforced.
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        else
            this.timeStamp = value;
    }

    /**
     * CreationTime attribute of SemSva schema object
     */
    private Long creationTime;

    /**
     * @return creationTime
     */
    public Long getOptCreationTime() {
        // Defaults to 0L when unset. The value comes from Long.valueOf on import, so text such as
        // "1.5" is rejected there.
        if (this.creationTime == null) {
            return 0L;
        } else {
            return this.creationTime;
        }
    }

    /***
     * set value for creationTime,the schema object should be ensure is not
     * under readonly stat
     */
    public void setOptCreationTime(Long value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        else
            this.creationTime = value;
    }

    /**
     * LastUpdateTime attribute of SemSva schema object
     */
    private Long lastUpdateTime;

    /**
     * @return lastUpdateTime
     */
    public Long getOptLastUpdateTime() {
        // Defaults to 0L. It is stored independently of TimeStamp; neither import path nor either
        // export compares the two.
        if (this.lastUpdateTime == null) {
            return 0L;
        } else {
            return this.lastUpdateTime;
        }
    }

    /***
     * set value for lastUpdateTime,the schema object should be ensure is not
     * under readonly stat
     */
    public void setOptLastUpdateTime(Long value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        else
            this.lastUpdateTime = value;
    }

    /**
     * Returns a fixed numeric type code for this record kind. The value is hard-wired, not derived
     * from any field.
     */
    public int getObjectType() {
        return 196619;
    }

    /**
     * Checks only that the four required fields are non-null, in the order SvaId, USN, Deleted,
     * TimeStamp, and throws on the first one missing. For example, with only TimeStamp unset, the
     * message names SemSva/TimeStamp. Optional fields and value ranges are not examined.
     */
    public void validate() throws ValidationException {
        if (this.svaId== null) {
            throw new ValidationException("SemSva/SvaId: attribute is required!");
        }
        if (this.uSN== null) {
            throw new ValidationException("SemSva/USN: attribute is required!");
        }
        if (this.deleted== null) {
            throw new ValidationException("SemSva/Deleted: attribute is required!");
        }
        if (this.timeStamp== null) {
            throw new ValidationException("SemSva/TimeStamp: attribute is required!");
        }
    }

    /**
     * Does nothing with the child object passed in, so a SemSva gains no children through this
     * call.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }

    /**
     * Discards any text content; this record's data lives only in its attributes.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Reads every attribute from a SAX attribute list in a fixed order and assigns each one as it
     * goes. The first missing required value or unparsable number stops the method, and fields
     * assigned earlier in the list keep their new values.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            // One reused holder for each attribute's text; every getValue call overwrites it
            // before it is tested.
            String value = null;
            // SvaId is read first, so an attribute list lacking it fails before any other field is
            // touched.
            value = attris.getValue("SvaId");
            if (value == null) {
                throw new ValidationException("SemSva/SvaId: attribute is required!");
            } else {
                this.svaId = value;
            }
            // Optional text attributes are copied as-is when present. When getValue returns null,
            // the field keeps whatever it held before this call; it is not reset.
            value = attris.getValue("AgentType");
            if (value != null) {
                this.agentType = value;
            }
            value = attris.getValue("ROsType");
            if (value != null) {
                try {
                    // Integer.valueOf turns "7" into 7. Text such as "7a", or a value above
                    // 2147483647, throws NumberFormatException, which the catch below turns into a
                    // ValidationException naming the attribute.
                    this.rOsType = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    // The message joins the attribute path, the raw text and the parser's own
                    // message. For example, value x gives "SemSva/ROsType: invalid attribute
                    // value:x! " followed by the NumberFormatException text.
                    throw new ValidationException("SemSva/ROsType: invalid attribute value:" + value + "! "
                            + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("SemSva/ROsType: invalid attribute value:" + value + "! "
                            + e.getMessage());
                }
            }
            value = attris.getValue("ComputerId");
            if (value != null) {
                this.computerId = value;
            }
            value = attris.getValue("DomainId");
            if (value != null) {
                this.domainId = value;
            }
            value = attris.getValue("GroupId");
            if (value != null) {
                this.groupId = value;
            }
            value = attris.getValue("SvaVersion");
            if (value != null) {
                this.svaVersion = value;
            }
            // Status follows the same optional-number pattern: absent leaves the field alone,
            // present must parse as an int or the method stops here.
            value = attris.getValue("Status");
            if (value != null) {
                try {
                    this.status = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("SemSva/Status: invalid attribute value:" + value + "! "
                            + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("SemSva/Status: invalid attribute value:" + value + "! "
                            + e.getMessage());
                }
            }
            value = attris.getValue("SvaVersionMajor");
            if (value != null) {
                try {
                    this.svaVersionMajor = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("SemSva/SvaVersionMajor: invalid attribute value:" + value + "! "
                            + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("SemSva/SvaVersionMajor: invalid attribute value:" + value + "! "
                            + e.getMessage());
                }
            }
            value = attris.getValue("SvaVersionMinor");
            if (value != null) {
                try {
                    this.svaVersionMinor = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("SemSva/SvaVersionMinor: invalid attribute value:" + value + "! "
                            + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("SemSva/SvaVersionMinor: invalid attribute value:" + value + "! "
                            + e.getMessage());
                }
            }
            value = attris.getValue("LastServerId");
            if (value != null) {
                this.lastServerId = value;
            }
            value = attris.getValue("LastSiteId");
            if (value != null) {
                this.lastSiteId = value;
            }
            value = attris.getValue("CurrentClientId");
            if (value != null) {
                this.currentClientId = value;
            }
            value = attris.getValue("Timezone");
            if (value != null) {
                try {
                    this.timezone = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("SemSva/Timezone: invalid attribute value:" + value + "! "
                            + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("SemSva/Timezone: invalid attribute value:" + value + "! "
                            + e.getMessage());
                }
            }
            value = attris.getValue("Services");
            if (value != null) {
                this.services = value;
            }
            // LastRebootTime uses Long.valueOf instead of Integer.valueOf, so it accepts 64-bit
            // values that the Integer attributes would reject.
            value = attris.getValue("LastRebootTime");
            if (value != null) {
                try {
                    this.lastRebootTime = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("SemSva/LastRebootTime: invalid attribute value:" + value + "! "
                            + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("SemSva/LastRebootTime: invalid attribute value:" + value + "! "
                            + e.getMessage());
                }
            }
            value = attris.getValue("Heartbeat");
            if (value != null) {
                try {
                    this.heartbeat = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("SemSva/Heartbeat: invalid attribute value:" + value + "! "
                            + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("SemSva/Heartbeat: invalid attribute value:" + value + "! "
                            + e.getMessage());
                }
            }
            value = attris.getValue("ClientCount");
            if (value != null) {
                try {
                    this.clientCount = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("SemSva/ClientCount: invalid attribute value:" + value + "! "
                            + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("SemSva/ClientCount: invalid attribute value:" + value + "! "
                            + e.getMessage());
                }
            }
            value = attris.getValue("VsicCacheSize");
            if (value != null) {
                try {
                    this.vsicCacheSize = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("SemSva/VsicCacheSize: invalid attribute value:" + value + "! "
                            + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("SemSva/VsicCacheSize: invalid attribute value:" + value + "! "
                            + e.getMessage());
                }
            }
            value = attris.getValue("VsicRequestsNum");
            if (value != null) {
                try {
                    this.vsicRequestsNum = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("SemSva/VsicRequestsNum: invalid attribute value:" + value + "! "
                            + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("SemSva/VsicRequestsNum: invalid attribute value:" + value + "! "
                            + e.getMessage());
                }
            }
            value = attris.getValue("VsicSubmitsNum");
            if (value != null) {
                try {
                    this.vsicSubmitsNum = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("SemSva/VsicSubmitsNum: invalid attribute value:" + value + "! "
                            + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("SemSva/VsicSubmitsNum: invalid attribute value:" + value + "! "
                            + e.getMessage());
                }
            }
            value = attris.getValue("VsicVersion");
            if (value != null) {
                this.vsicVersion = value;
            }
            // USN is required and parsed with Long.valueOf. Both absence and bad text end the
            // method here, after every optional attribute above has already been assigned.
            value = attris.getValue("USN");
            if (value == null) {
                throw new ValidationException("SemSva/USN: attribute is required!");
            } else {
                try {
                    this.uSN= Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("SemSva/USN: invalid attribute value:" + value + "! "
                            + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("SemSva/USN: invalid attribute value:" + value + "! "
                            + e.getMessage());
                }
            }
            // Deleted is required and parsed as an Integer, so "true" or "yes" fails here with an
            // invalid attribute value message.
            value = attris.getValue("Deleted");
            if (value == null) {
                throw new ValidationException("SemSva/Deleted: attribute is required!");
            } else {
                try {
                    this.deleted= Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("SemSva/Deleted: invalid attribute value:" + value + "! "
                            + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("SemSva/Deleted: invalid attribute value:" + value + "! "
                            + e.getMessage());
                }
            }
            // TimeStamp is the last required check. CreationTime and LastUpdateTime below are only
            // reached once all four required values are in place.
            value = attris.getValue("TimeStamp");
            if (value == null) {
                throw new ValidationException("SemSva/TimeStamp: attribute is required!");
            } else {
                try {
                    this.timeStamp= Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("SemSva/TimeStamp: invalid attribute value:" + value + "! "
                            + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("SemSva/TimeStamp: invalid attribute value:" + value + "! "
                            + e.getMessage());
                }
            }
            // Optional Long parsing; an absent CreationTime leaves the field as it was, possibly
            // null on a fresh object.
            value = attris.getValue("CreationTime");
            if (value != null) {
                try {
                    this.creationTime = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("SemSva/CreationTime: invalid attribute value:" + value + "! "
                            + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("SemSva/CreationTime: invalid attribute value:" + value + "! "
                            + e.getMessage());
                }
            }
            value = attris.getValue("LastUpdateTime");
            if (value != null) {
                try {
                    this.lastUpdateTime = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("SemSva/LastUpdateTime: invalid attribute value:" + value + "! "
                            + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("SemSva/LastUpdateTime: invalid attribute value:" + value + "! "
                            + e.getMessage());
                }
            }
        } catch (RuntimeException e) {
            // Every failure inside, including the ValidationExceptions thrown above, leaves this
            // method wrapped in a SAXException, because only SAXException is declared. The
            // original exception is kept as the wrapped cause.
            throw new SAXException(e);
        } catch (Exception e) {
            // Whichever of the two catch branches receives the failure, the caller sees the same
            // SAXException wrapping.
            throw new SAXException(e);
        }
    }

    /**
     * Delegates straight to the inherited implementation. Once isReadonly reports true, every
     * setter here throws, but the import methods still assign fields directly.
     */
    public void setReadonly() {
        super.setReadonly();
    }

    /**
     * Has an empty body and never throws; required-field checks happen in validate and in the two
     * import paths instead.
     */
    public void checkIntegrity() throws SAXException {
    }

    /**
     * DOM counterpart of initByAttributes. It reads the same attributes in the same order with the
     * same required set, but failures surface directly as ValidationException instead of being
     * wrapped in SAXException.
     */
    public void importFromElement(Element element) throws ValidationException {
        // The node name must be exactly SemSva. getNodeName gives the qualified name, so a
        // prefixed name such as x:SemSva is rejected before any field changes.
        if (!"SemSva".equals(element.getNodeName())) {
            throw new ValidationException("SemSva: can't import element(" + element.getNodeName() + ")!");
        }

        String value = null;
        // A null result from XMLHelper.getAttribute is treated as the attribute being absent, and
        // for SvaId that is fatal.
        value = XMLHelper.getAttribute(element, "SvaId");
        if (value == null) {
            throw new ValidationException("SemSva/SvaId: attribute is required!");
        } else {
            this.svaId = value;
        }
        // When getAttribute returns null for an optional attribute, the existing field is
        // untouched. Importing into a reused object can therefore carry over values from an
        // earlier import.
        value = XMLHelper.getAttribute(element, "AgentType");
        if (value != null) {
            this.agentType = value;
        }
        value = XMLHelper.getAttribute(element, "ROsType");
        if (value != null) {
            try {
                // A single catch (Exception) handles parse failures here. NumberFormatException is
                // a subclass, so bad text such as "12x" still becomes a ValidationException.
                this.rOsType = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("SemSva/ROsType: invalid attribute value:" + value + "! "
                        + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "ComputerId");
        if (value != null) {
            this.computerId = value;
        }
        value = XMLHelper.getAttribute(element, "DomainId");
        if (value != null) {
            this.domainId = value;
        }
        value = XMLHelper.getAttribute(element, "GroupId");
        if (value != null) {
            this.groupId = value;
        }
        value = XMLHelper.getAttribute(element, "SvaVersion");
        if (value != null) {
            this.svaVersion = value;
        }
        // Same optional Integer pattern as ROsType: absent is skipped, and unparsable text aborts
        // the whole import with fields set so far kept.
        value = XMLHelper.getAttribute(element, "Status");
        if (value != null) {
            try {
                this.status = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("SemSva/Status: invalid attribute value:" + value + "! "
                        + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "SvaVersionMajor");
        if (value != null) {
            try {
                this.svaVersionMajor = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("SemSva/SvaVersionMajor: invalid attribute value:" + value + "! "
                        + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "SvaVersionMinor");
        if (value != null) {
            try {
                this.svaVersionMinor = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("SemSva/SvaVersionMinor: invalid attribute value:" + value + "! "
                        + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "LastServerId");
        if (value != null) {
            this.lastServerId = value;
        }
        value = XMLHelper.getAttribute(element, "LastSiteId");
        if (value != null) {
            this.lastSiteId = value;
        }
        value = XMLHelper.getAttribute(element, "CurrentClientId");
        if (value != null) {
            this.currentClientId = value;
        }
        value = XMLHelper.getAttribute(element, "Timezone");
        if (value != null) {
            try {
                this.timezone = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("SemSva/Timezone: invalid attribute value:" + value + "! "
                        + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "Services");
        if (value != null) {
            this.services = value;
        }
        // Parsed as a Long, matching the type used by exportToElement and doSerialize when writing
        // this attribute back.
        value = XMLHelper.getAttribute(element, "LastRebootTime");
        if (value != null) {
            try {
                this.lastRebootTime = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("SemSva/LastRebootTime: invalid attribute value:" + value + "! "
                        + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "Heartbeat");
        if (value != null) {
            try {
                this.heartbeat = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("SemSva/Heartbeat: invalid attribute value:" + value + "! "
                        + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "ClientCount");
        if (value != null) {
            try {
                this.clientCount = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("SemSva/ClientCount: invalid attribute value:" + value + "! "
                        + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "VsicCacheSize");
        if (value != null) {
            try {
                this.vsicCacheSize = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("SemSva/VsicCacheSize: invalid attribute value:" + value + "! "
                        + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "VsicRequestsNum");
        if (value != null) {
            try {
                this.vsicRequestsNum = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("SemSva/VsicRequestsNum: invalid attribute value:" + value + "! "
                        + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "VsicSubmitsNum");
        if (value != null) {
            try {
                this.vsicSubmitsNum = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("SemSva/VsicSubmitsNum: invalid attribute value:" + value + "! "
                        + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "VsicVersion");
        if (value != null) {
            this.vsicVersion = value;
        }
        // USN is required, so a DOM element lacking it fails here even after every optional
        // attribute has been read and assigned.
        value = XMLHelper.getAttribute(element, "USN");
        if (value == null) {
            throw new ValidationException("SemSva/USN: attribute is required!");
        } else {
            try {
                this.uSN= Long.valueOf(value);
            } catch (RuntimeException e) {
                throw new ValidationException("SemSva/USN: invalid attribute value:" + value + "! "
                        + e.getMessage());
            } catch (Exception e) {
                throw new ValidationException("SemSva/USN: invalid attribute value:" + value + "! "
                        + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "Deleted");
        if (value == null) {
            throw new ValidationException("SemSva/Deleted: attribute is required!");
        } else {
            try {
                this.deleted= Integer.valueOf(value);
            } catch (RuntimeException e) {
                throw new ValidationException("SemSva/Deleted: invalid attribute value:" + value + "! "
                        + e.getMessage());
            } catch (Exception e) {
                throw new ValidationException("SemSva/Deleted: invalid attribute value:" + value + "! "
                        + e.getMessage());
            }
        }
        // TimeStamp absence or bad text throws here; the optional time attributes after it are
        // then left unread.
        value = XMLHelper.getAttribute(element, "TimeStamp");
        if (value == null) {
            throw new ValidationException("SemSva/TimeStamp: attribute is required!");
        } else {
            try {
                this.timeStamp= Long.valueOf(value);
            } catch (RuntimeException e) {
                throw new ValidationException("SemSva/TimeStamp: invalid attribute value:" + value + "! "
                        + e.getMessage());
            } catch (Exception e) {
                throw new ValidationException("SemSva/TimeStamp: invalid attribute value:" + value + "! "
                        + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "CreationTime");
        if (value != null) {
            try {
                this.creationTime = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("SemSva/CreationTime: invalid attribute value:" + value + "! "
                        + e.getMessage());
            }
        }
        // The last optional attribute. After this, all fields present in the element have been
        // parsed, with no cross-field checks.
        value = XMLHelper.getAttribute(element, "LastUpdateTime");
        if (value != null) {
            try {
                this.lastUpdateTime = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("SemSva/LastUpdateTime: invalid attribute value:" + value + "! "
                        + e.getMessage());
            }
        }
    }

    /**
     * Runs validate first, so a missing required field throws before any element is created. It
     * then builds a SemSva element with one attribute per non-null field and appends each child's
     * own exported element.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        this.validate();
        // The element is created by doc but not inserted into it; the caller decides where to
        // attach the returned node.
        Element element = doc.createElement("SemSva");
        // Null fields are skipped rather than written as empty attributes, so the exported element
        // shows no attribute at all for an unset field.
        if (this.svaId != null)
            element.setAttribute("SvaId", this.svaId);
        if (this.agentType != null)
            element.setAttribute("AgentType", this.agentType);
        // Numbers are written with toString, the inverse of the valueOf calls in the import paths;
        // for example, rOsType 12 becomes ROsType="12".
        if (this.rOsType != null)
            element.setAttribute("ROsType", this.rOsType.toString());
        if (this.computerId != null)
            element.setAttribute("ComputerId", this.computerId);
        if (this.domainId != null)
            element.setAttribute("DomainId", this.domainId);
        if (this.groupId != null)
            element.setAttribute("GroupId", this.groupId);
        if (this.svaVersion != null)
            element.setAttribute("SvaVersion", this.svaVersion);
        if (this.status != null)
            element.setAttribute("Status", this.status.toString());
        if (this.svaVersionMajor != null)
            element.setAttribute("SvaVersionMajor", this.svaVersionMajor.toString());
        if (this.svaVersionMinor != null)
            element.setAttribute("SvaVersionMinor", this.svaVersionMinor.toString());
        if (this.lastServerId != null)
            element.setAttribute("LastServerId", this.lastServerId);
        if (this.lastSiteId != null)
            element.setAttribute("LastSiteId", this.lastSiteId);
        if (this.currentClientId != null)
            element.setAttribute("CurrentClientId", this.currentClientId);
        if (this.timezone != null)
            element.setAttribute("Timezone", this.timezone.toString());
        if (this.services != null)
            element.setAttribute("Services", this.services);
        if (this.lastRebootTime != null)
            element.setAttribute("LastRebootTime", this.lastRebootTime.toString());
        if (this.heartbeat != null)
            element.setAttribute("Heartbeat", this.heartbeat.toString());
        if (this.clientCount != null)
            element.setAttribute("ClientCount", this.clientCount.toString());
        if (this.vsicCacheSize != null)
            element.setAttribute("VsicCacheSize", this.vsicCacheSize.toString());
        if (this.vsicRequestsNum != null)
            element.setAttribute("VsicRequestsNum", this.vsicRequestsNum.toString());
        if (this.vsicSubmitsNum != null)
            element.setAttribute("VsicSubmitsNum", this.vsicSubmitsNum.toString());
        if (this.vsicVersion != null)
            element.setAttribute("VsicVersion", this.vsicVersion);
        // After validate, the required fields are known to be non-null, so USN, Deleted and
        // TimeStamp always appear in the result.
        if (this.uSN != null)
            element.setAttribute("USN", this.uSN.toString());
        if (this.deleted!= null)
            element.setAttribute("Deleted", this.deleted.toString());
        if (this.timeStamp!= null)
            element.setAttribute("TimeStamp", this.timeStamp.toString());
        if (this.creationTime != null)
            element.setAttribute("CreationTime", this.creationTime.toString());
        if (this.lastUpdateTime != null)
            element.setAttribute("LastUpdateTime", this.lastUpdateTime.toString());
        // Each child is cast to Transportable; an element of any other type makes the cast throw
        // ClassCastException.
        Vector<?> v = getChildren();
        // Children are appended in the vector's index order, so the DOM child order follows the
        // order held by getChildren.
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    /**
     * Writes the record straight to the stream as UTF-8 XML text without building a DOM. It
     * validates, writes the start tag with its attributes, then writes either a self-closing end
     * or the children followed by a closing tag.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
        try {
            // Validation comes before any write, so a missing required field throws
            // ValidationException and leaves the stream untouched.
            validate();

            // Attributes are collected in a StringBuffer, each followed by one space. The whole
            // tag text is written at once, only after every attribute has been appended.
            StringBuffer strAttrs = new StringBuffer("<SemSva ");
            // The empty then-branch skips a null field; the else appends the attribute. The order
            // of these blocks fixes the attribute order in the output.
            if (this.svaId == null)
                ;
            else
                strAttrs.append("SvaId=\"").append(checkXMLContent(this.svaId)).append("\" ");
            // String fields pass through checkXMLContent before being placed between double
            // quotes.
            if (this.agentType == null)
                ;
            else
                strAttrs.append("AgentType=\"").append(checkXMLContent(this.agentType)).append("\" ");
            // Numeric fields are appended with toString directly, whose text is only digits and an
            // optional leading minus sign.
            if (this.rOsType == null)
                ;
            else
                strAttrs.append("ROsType=\"").append(this.rOsType.toString()).append("\" ");
            if (this.computerId == null)
                ;
            else
                strAttrs.append("ComputerId=\"").append(checkXMLContent(this.computerId)).append("\" ");
            if (this.domainId == null)
                ;
            else
                strAttrs.append("DomainId=\"").append(checkXMLContent(this.domainId)).append("\" ");
            if (this.groupId == null)
                ;
            else
                strAttrs.append("GroupId=\"").append(checkXMLContent(this.groupId)).append("\" ");
            if (this.svaVersion == null)
                ;
            else
                strAttrs.append("SvaVersion=\"").append(checkXMLContent(this.svaVersion)).append("\" ");
            if (this.status == null)
                ;
            else
                strAttrs.append("Status=\"").append(this.status.toString()).append("\" ");
            if (this.svaVersionMajor == null)
                ;
            else
                strAttrs.append("SvaVersionMajor=\"").append(this.svaVersionMajor.toString()).append("\" ");
            if (this.svaVersionMinor == null)
                ;
            else
                strAttrs.append("SvaVersionMinor=\"").append(this.svaVersionMinor.toString()).append("\" ");
            if (this.lastServerId == null)
                ;
            else
                strAttrs.append("LastServerId=\"").append(checkXMLContent(this.lastServerId)).append("\" ");
            if (this.lastSiteId == null)
                ;
            else
                strAttrs.append("LastSiteId=\"").append(checkXMLContent(this.lastSiteId)).append("\" ");
            if (this.currentClientId == null)
                ;
            else
                strAttrs.append("CurrentClientId=\"").append(checkXMLContent(this.currentClientId)).append("\" ");
            if (this.timezone == null)
                ;
            else
                strAttrs.append("Timezone=\"").append(this.timezone.toString()).append("\" ");
            if (this.services == null)
                ;
            else
                strAttrs.append("Services=\"").append(checkXMLContent(this.services)).append("\" ");
            if (this.lastRebootTime == null)
                ;
            else
                strAttrs.append("LastRebootTime=\"").append(this.lastRebootTime.toString()).append("\" ");
            if (this.heartbeat == null)
                ;
            else
                strAttrs.append("Heartbeat=\"").append(this.heartbeat.toString()).append("\" ");
            if (this.clientCount == null)
                ;
            else
                strAttrs.append("ClientCount=\"").append(this.clientCount.toString()).append("\" ");
            if (this.vsicCacheSize == null)
                ;
            else
                strAttrs.append("VsicCacheSize=\"").append(this.vsicCacheSize.toString()).append("\" ");
            if (this.vsicRequestsNum == null)
                ;
            else
                strAttrs.append("VsicRequestsNum=\"").append(this.vsicRequestsNum.toString()).append("\" ");
            if (this.vsicSubmitsNum == null)
                ;
            else
                strAttrs.append("VsicSubmitsNum=\"").append(this.vsicSubmitsNum.toString()).append("\" ");
            if (this.vsicVersion == null)
                ;
            else
                strAttrs.append("VsicVersion=\"").append(checkXMLContent(this.vsicVersion)).append("\" ");
            if (this.uSN == null)
                ;
            else
                strAttrs.append("USN=\"").append(this.uSN.toString()).append("\" ");
            if (this.deleted== null)
                ;
            else
                strAttrs.append("Deleted=\"").append(this.deleted.toString()).append("\" ");
            if (this.timeStamp== null)
                ;
            else
                strAttrs.append("TimeStamp=\"").append(this.timeStamp.toString()).append("\" ");
            if (this.creationTime == null)
                ;
            else
                strAttrs.append("CreationTime=\"").append(this.creationTime.toString()).append("\" ");
            if (this.lastUpdateTime == null)
                ;
            else
                strAttrs.append("LastUpdateTime=\"").append(this.lastUpdateTime.toString()).append("\" ");

            // NameSpace is written only when non-blank after trimming. With the constructor's
            // value it becomes NameSpace="table", the last attribute in the tag.
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");

            // trim removes the space left after the last attribute, so the text ends right after a
            // closing quote, ready for > or />. getBytes with UTF-8 fixes the encoding regardless
            // of the platform default.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // Records whether the start tag was ended with >, so that the end written below
            // matches.
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();

            if (cNum > 0) {
                // write(int) emits the single byte for '>', which is the same in UTF-8 as in
                // ASCII.
                os_for_xml_generating.write('>');

                closed = true;

                // Each child serializes itself onto the same stream in vector order, nested
                // between this element's start and end tags.
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }

            // For example, with no children the output is the start tag followed by />. With one
            // child it is the start tag, >, the child's text, then </SemSva>.
            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</SemSva>".getBytes("UTF-8"));

        } catch (IOException e) {
            // An IOException is reported as a ValidationException carrying only its message. Bytes
            // already written before the failure stay in the stream.
            throw new ValidationException(e.getMessage());
        }
    }
}
