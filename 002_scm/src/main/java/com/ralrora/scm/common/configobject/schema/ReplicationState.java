/*
 * Holds the state of a replication exchange as a set of optional typed attributes plus one
 * required server IP, and moves that state to and from XML. Loading goes through initByAttributes
 * for SAX parsing or importFromElement for a DOM element. Both parse enum attributes by name
 * through the string setters and reject a missing ReplicatorClientSourceSiteServerIp. Writing goes
 * through exportToElement for DOM or doSerialize for a UTF-8 byte stream; both call validate first
 * and turn stored integers back into names. As a result, an out-of-range code stored through an
 * Integer setter surfaces as a ValidationException only at write time. ObsoleteItem children
 * travel with the object in every load and write path.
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

/**  @brief The ReplicationState component contains the Replication Server's state attributes.
*/

public class ReplicationState extends ConfigObject {

    /** Constant 0 - OK for enum attribute LastReplicationResult */
    public static final Integer OK = 0;
    /** Constant 1 - FAILED_TO_CONNECT for enum attribute LastReplicationResult */
    public static final Integer FAILED_TO_CONNECT = 1;
    /** Constant 2 - FAILED_TO_AUTHENTIC for enum attribute LastReplicationResult */
    public static final Integer FAILED_TO_AUTHENTIC = 2;
    /** Constant 3 - FAILED_TO_DOWNLOAD for enum attribute LastReplicationResult */
    public static final Integer FAILED_TO_DOWNLOAD = 3;
    /** Constant 4 - FAILED_TO_PROCESS for enum attribute LastReplicationResult */
    public static final Integer FAILED_TO_PROCESS = 4;
    /** Constant 5 - FAILED_TO_SUBMIT for enum attribute LastReplicationResult */
    public static final Integer FAILED_TO_SUBMIT = 5;
    /** Constant 6 - DB_VERSION_NO_MATCH for enum attribute LastReplicationResult */
    public static final Integer DB_VERSION_NO_MATCH = 6;
    /** Constant 6 - CANCELED for enum attribute ReplicatorClientStatus (LastReplicationResult stores CANCELED as 7) */
    public static final Integer CANCELED = 6;

    /** Constant 0 - IDLE for enum attribute ReplicatorClientStatus */
    public static final Integer IDLE = 0;
    /** Constant 1 - REP_CONNECTING for enum attribute ReplicatorClientStatus */
    public static final Integer REP_CONNECTING = 1;
    /** Constant 2 - REP_AUTHENTICATING for enum attribute ReplicatorClientStatus */
    public static final Integer REP_AUTHENTICATING = 2;
    /** Constant 3 - REP_DOWNLOADING for enum attribute ReplicatorClientStatus */
    public static final Integer REP_DOWNLOADING = 3;
    /** Constant 4 - REP_PROCESSING for enum attribute ReplicatorClientStatus */
    public static final Integer REP_PROCESSING = 4;
    /** Constant 5 - REP_SUBMITING for enum attribute ReplicatorClientStatus */
    public static final Integer REP_SUBMITING = 5;

    /** Constant 1 - BUSY for enum attribute ReplicatorListenerStatus */
    public static final Integer BUSY = 1;


	private static final long serialVersionUID = 1L;

	/** OPTIONAL attribute: LastReplicationAttempTime */
   private Long lastReplicationAttempTime;
    /** OPTIONAL attribute: LastReplicationResult */
   private Integer lastReplicationResult;
    /** OPTIONAL attribute: ReplicatorClientStatus */
   private Integer replicatorClientStatus;
    /** OPTIONAL attribute: ReplicatorClientProgress */
   private Integer replicatorClientProgress;
    /** OPTIONAL attribute: ReplicatorClientSourceSiteId */
   private String replicatorClientSourceSiteId;
    /** OPTIONAL attribute: ReplicatorClientSourceSiteName */
   private String replicatorClientSourceSiteName;
    /** REQUIRED attribute: ReplicatorClientSourceSiteServerIp */
   private String replicatorClientSourceSiteServerIp;
    /** OPTIONAL attribute: ReplicatorListenerStatus */
   private Integer replicatorListenerStatus;
    /** OPTIONAL attribute: ReplicatorListenerClientSiteId */
   private String replicatorListenerClientSiteId;
    /** OPTIONAL attribute: ReplicatorListenerClientSiteName */
   private String replicatorListenerClientSiteName;
    /** OPTIONAL attribute: ReplicatorListenerClientIp */
   private String replicatorListenerClientIp;

   

    /**
     *  Constructor
     */
    public ReplicationState() {
        // call the constructor with init=true
        this(true);
    }
    /**
     *  Constructor
     *  @param needInit
     */
    public ReplicationState(boolean needInit) {
        // nameSpace is set whether or not init runs, so doSerialize emits NameSpace="schema"
        // unless it is changed later.
        nameSpace = "schema";
        // Passing false skips init(); the no-argument constructor always passes true.
        if (needInit) init();
    }

       /**
      *  @return the object type name ReplicationState
     */
    public String getObjectTypeName() {
        // Same literal as the element name checked in importFromElement and written by both export
        // paths.
        return "ReplicationState";
    }

    /**
        *  Get the optional attribute LastReplicationAttempTime
        * @return Long object
     */
    public Long getOptLastReplicationAttempTime() {
        return lastReplicationAttempTime;
    }
    /**
        *  Set the optional attribute LastReplicationAttempTime
        * @param value Long
     */
    public void setOptLastReplicationAttempTime(Long value) {
        // The read-only check comes before setDirty, so a rejected write leaves the dirty state
        // untouched; java.lang.Error is not an Exception, so it passes through catch(Exception)
        // blocks in callers.
        if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        lastReplicationAttempTime = value;
    }

    /**
        *  Get the optional attribute LastReplicationResult
        * @return Integer object
     */
    public Integer getOptLastReplicationResult() {
        return lastReplicationResult;
    }

    /**
    *  Get the optional attribute LastReplicationResult in its string form
    * @return the string of the LastReplicationResult
    * @throws ValidationException
    */
    public String getOptLastReplicationResultValue() throws ValidationException {
        // Null means the attribute is absent; no lookup or validation happens.
        if (lastReplicationResult == null) {
            return null;
        }

        String s = null;
        // Maps the stored code to its XML name: 3 gives "FAILED_TO_DOWNLOAD" and 7 gives
        // "CANCELED", while 6 gives "DB_VERSION_NO_MATCH" even though the CANCELED constant is
        // also 6.
        switch(lastReplicationResult.intValue()) {
            case 0:
                s = "OK";
                break;
            case 1:
                s = "FAILED_TO_CONNECT";
                break;
            case 2:
                s = "FAILED_TO_AUTHENTIC";
                break;
            case 3:
                s = "FAILED_TO_DOWNLOAD";
                break;
            case 4:
                s = "FAILED_TO_PROCESS";
                break;
            case 5:
                s = "FAILED_TO_SUBMIT";
                break;
            case 6:
                s = "DB_VERSION_NO_MATCH";
                break;
        // 7 has no matching constant on this class; it is the value the string setter stores for
        // "CANCELED", so that name reads back unchanged.
        case 7:
            s = "CANCELED";
            break;
            default:
                // Any other code, such as 8 or -1 set through setOptLastReplicationResult, is
                // rejected here, and this is what makes exportToElement and doSerialize fail for
                // such a value.
                throw new ValidationException("ReplicationState/LastReplicationResult: invalid attribute value:" + lastReplicationResult.intValue() + "!");
        }
        return s;
    }
    /**
        *  Set the optional attribute LastReplicationResult
        * @param value Integer
     */
    public void setOptLastReplicationResult(Integer value) {
        // Accepts any Integer without a range check; an unknown code is only caught when the Value
        // getter or an export runs.
        if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        lastReplicationResult = value;
    }

    /**
    *  Set the optional attribute LastReplicationResult from a string
    * @param value String of the LastReplicationResult
    * @throws ValidationException
    */
    public void setOptLastReplicationResultValue(String value) throws ValidationException {

        // Checked before the null branch, so even clearing the value is refused on a read-only
        // object. This method does not call setDirty; the load paths in this class call it while
        // parsing. The Error is not caught by the catch blocks in initByAttributes.
        if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

        // Null clears the attribute without any name lookup.
        if (value == null) {
            lastReplicationResult = null;
            return;
        }

        // Names are matched case-sensitively with equals, so "ok" or a name with surrounding
        // spaces falls through to the ValidationException.
        if ("OK".equals(value)) {
            lastReplicationResult = OK;
        }
        else if ("FAILED_TO_CONNECT".equals(value)) {
            lastReplicationResult = FAILED_TO_CONNECT;
        }
        else if ("FAILED_TO_AUTHENTIC".equals(value)) {
            lastReplicationResult = FAILED_TO_AUTHENTIC;
        }
        else if ("FAILED_TO_DOWNLOAD".equals(value)) {
            lastReplicationResult = FAILED_TO_DOWNLOAD;
        }
        else if ("FAILED_TO_PROCESS".equals(value)) {
            lastReplicationResult = FAILED_TO_PROCESS;
        }
        else if ("FAILED_TO_SUBMIT".equals(value)) {
            lastReplicationResult = FAILED_TO_SUBMIT;
        }
        else if ("DB_VERSION_NO_MATCH".equals(value)) {
            lastReplicationResult = DB_VERSION_NO_MATCH;
        }        
        else if ("CANCELED".equals(value)) {
            // Stores 7 rather than the CANCELED constant, which is 6.
            // getOptLastReplicationResultValue reads 7 back as "CANCELED", whereas storing 6 would
            // read back as "DB_VERSION_NO_MATCH".
            lastReplicationResult = 7;
        }    
        else {
            // An unknown name leaves the previous value in place, because the field is written
            // only in a matching branch.
            throw new ValidationException("ReplicationState/LastReplicationResult: invalid attribute value:" + value + "!");
        }
    }


    /**
        *  Get the optional attribute ReplicatorClientStatus
        * @return Integer object
     */
    public Integer getOptReplicatorClientStatus() {
        return replicatorClientStatus;
    }

    /**
    *  Get the optional attribute ReplicatorClientStatus in its string form
    * @return the string of the ReplicatorClientStatus
    * @throws ValidationException
    */
    public String getOptReplicatorClientStatusValue() throws ValidationException {
        // Null means absent and returns null without validation.
        if (replicatorClientStatus == null) {
            return null;
        }

        String s = null;
        // Codes 0 to 5 are the client stages and 6 is CANCELED, matching the constants of the same
        // names; for example 4 gives "REP_PROCESSING".
        switch(replicatorClientStatus.intValue()) {
            case 0:
                s = "IDLE";
                break;
            case 1:
                s = "REP_CONNECTING";
                break;
            case 2:
                s = "REP_AUTHENTICATING";
                break;
            case 3:
                s = "REP_DOWNLOADING";
                break;
            case 4:
                s = "REP_PROCESSING";
                break;
            case 5:
                s = "REP_SUBMITING";
                break;
        
        case 6:
            s = "CANCELED";
            break;   
        
            default:
                // Codes outside 0 to 6 can reach this only through the Integer setter, and then
                // they block export of the whole object.
                throw new ValidationException("ReplicationState/ReplicatorClientStatus: invalid attribute value:" + replicatorClientStatus.intValue() + "!");
        }
        return s;
    }
    /**
        *  Set the optional attribute ReplicatorClientStatus
        * @param value Integer
     */
    public void setOptReplicatorClientStatus(Integer value) {
        if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        replicatorClientStatus = value;
    }

    /**
    *  Set the optional attribute ReplicatorClientStatus from a string
    * @param value String of the ReplicatorClientStatus
    * @throws ValidationException
    */
    public void setOptReplicatorClientStatusValue(String value) throws ValidationException {

        // Same read-only-first order as the other string setters; the value is not marked dirty
        // here.
        if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

        if (value == null) {
            replicatorClientStatus = null;
            return;
        }

        if ("IDLE".equals(value)) {
            replicatorClientStatus = IDLE;
        }
        else if ("REP_CONNECTING".equals(value)) {
            replicatorClientStatus = REP_CONNECTING;
        }
        else if ("REP_AUTHENTICATING".equals(value)) {
            replicatorClientStatus = REP_AUTHENTICATING;
        }
        else if ("REP_DOWNLOADING".equals(value)) {
            replicatorClientStatus = REP_DOWNLOADING;
        }
        else if ("REP_PROCESSING".equals(value)) {
            replicatorClientStatus = REP_PROCESSING;
        }
        else if ("REP_SUBMITING".equals(value)) {
            replicatorClientStatus = REP_SUBMITING;
        }    
        else if ("CANCELED".equals(value)) {
            // Here the CANCELED constant (6) is stored directly, unlike LastReplicationResult,
            // which stores 7 for the same name.
            replicatorClientStatus = CANCELED;
        }    
        else {
            // Matching is exact and case-sensitive; the old value is kept on failure.
            throw new ValidationException("ReplicationState/ReplicatorClientStatus: invalid attribute value:" + value + "!");
        }
    }


    /**
        *  Get the optional attribute ReplicatorClientProgress
        * @return Integer object
     */
    public Integer getOptReplicatorClientProgress() {
        return replicatorClientProgress;
    }
    /**
        *  Set the optional attribute ReplicatorClientProgress
        * @param value Integer
     */
    public void setOptReplicatorClientProgress(Integer value) {
        // No range is enforced on progress; any Integer, including a negative one, is stored and
        // later written as its decimal string.
        if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        replicatorClientProgress = value;
    }

    /**
        *  Get the optional attribute ReplicatorClientSourceSiteId
        * @return String object
     */
    public String getOptReplicatorClientSourceSiteId() {
        return replicatorClientSourceSiteId;
    }
    /**
        *  Set the optional attribute ReplicatorClientSourceSiteId
        * @param value String
     */
    public void setOptReplicatorClientSourceSiteId(String value) {
        if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        replicatorClientSourceSiteId = value;
    }

    /**
        *  Get the optional attribute ReplicatorClientSourceSiteName
        * @return String object
     */
    public String getOptReplicatorClientSourceSiteName() {
        return replicatorClientSourceSiteName;
    }
    /**
        *  Set the optional attribute ReplicatorClientSourceSiteName
        * @param value String
     */
    public void setOptReplicatorClientSourceSiteName(String value) {
        if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        replicatorClientSourceSiteName = value;
    }

    /**
        *  Get the required attribute ReplicatorClientSourceSiteServerIp
        * @return String object
     */
    public String getReplicatorClientSourceSiteServerIp() {
        return replicatorClientSourceSiteServerIp;
    }
    /**
        *  Set the required attribute ReplicatorClientSourceSiteServerIp
        * @param value String
     */
    public void setReplicatorClientSourceSiteServerIp(String value) {
        // Only setter for the required attribute; null is accepted here but then makes validate,
        // exportToElement and doSerialize throw.
        if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        replicatorClientSourceSiteServerIp = value;
    }

    /**
        *  Get the optional attribute ReplicatorListenerStatus
        * @return Integer object
     */
    public Integer getOptReplicatorListenerStatus() {
        return replicatorListenerStatus;
    }

    /**
    *  Get the optional attribute ReplicatorListenerStatus in its string form
    * @return the string of the ReplicatorListenerStatus
    * @throws ValidationException
    */
    public String getOptReplicatorListenerStatusValue() throws ValidationException {
        // Null means absent and skips the lookup.
        if (replicatorListenerStatus == null) {
            return null;
        }

        String s = null;
        // The listener status has only two codes and reuses IDLE (0) from the client status
        // constants together with BUSY (1).
        switch(replicatorListenerStatus.intValue()) {
            case 0:
                s = "IDLE";
                break;
            case 1:
                s = "BUSY";
                break;
            default:
                // Any code other than 0 or 1, for example 2, is rejected.
                throw new ValidationException("ReplicationState/ReplicatorListenerStatus: invalid attribute value:" + replicatorListenerStatus.intValue() + "!");
        }
        return s;
    }
    /**
        *  Set the optional attribute ReplicatorListenerStatus
        * @param value Integer
     */
    public void setOptReplicatorListenerStatus(Integer value) {
        if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        replicatorListenerStatus = value;
    }

    /**
    *  Set the optional attribute ReplicatorListenerStatus from a string
    * @param value String of the ReplicatorListenerStatus
    * @throws ValidationException
    */
    public void setOptReplicatorListenerStatusValue(String value) throws ValidationException {

        // Read-only is checked first; null then clears the value.
        if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

        if (value == null) {
            replicatorListenerStatus = null;
            return;
        }

        // "IDLE" maps to the shared IDLE constant 0 and "BUSY" to 1, so the listener and client
        // statuses use the same value 0 for idle.
        if ("IDLE".equals(value)) {
            replicatorListenerStatus = IDLE;
        }
        else if ("BUSY".equals(value)) {
            replicatorListenerStatus = BUSY;
        }
        else {
            throw new ValidationException("ReplicationState/ReplicatorListenerStatus: invalid attribute value:" + value + "!");
        }
    }


    /**
        *  Get the optional attribute ReplicatorListenerClientSiteId
        * @return String object
     */
    public String getOptReplicatorListenerClientSiteId() {
        return replicatorListenerClientSiteId;
    }
    /**
        *  Set the optional attribute ReplicatorListenerClientSiteId
        * @param value String
     */
    public void setOptReplicatorListenerClientSiteId(String value) {
        if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        replicatorListenerClientSiteId = value;
    }

    /**
        *  Get the optional attribute ReplicatorListenerClientSiteName
        * @return String object
     */
    public String getOptReplicatorListenerClientSiteName() {
        return replicatorListenerClientSiteName;
    }
    /**
        *  Set the optional attribute ReplicatorListenerClientSiteName
        * @param value String
     */
    public void setOptReplicatorListenerClientSiteName(String value) {
        if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        replicatorListenerClientSiteName = value;
    }

    /**
        *  Get the optional attribute ReplicatorListenerClientIp
        * @return String object
     */
    public String getOptReplicatorListenerClientIp() {
        return replicatorListenerClientIp;
    }
    /**
        *  Set the optional attribute ReplicatorListenerClientIp
        * @param value String
     */
    public void setOptReplicatorListenerClientIp(String value) {
        if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        replicatorListenerClientIp = value;
    }


    /**
    *  Internal function getObjectType 
    * @return the object type
    */
    public int getObjectType() {
        // Returns a fixed type code, the same for every instance.
        return 191;
    }

    /**
        *  Internal function
        * @inheritDoc
    */
    public void validate() throws ValidationException {

        // Only ReplicatorClientSourceSiteServerIp is required. Enum fields are not range-checked
        // here, so a bad code passes validate and fails later when its name is looked up during
        // export.
        if (replicatorClientSourceSiteServerIp == null) {
            throw new ValidationException("ReplicationState/ReplicatorClientSourceSiteServerIp: attribute is required!");
        }


    }
    
    /** 
     *  Internal function
     *  @inheritDoc
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {

        // Only ObsoleteItem sons are kept, each followed by setClean(false); a son of any other
        // type is dropped without an error.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        }


    }
    
    /**
    *  Internal function
    *  @throws SAXException
    */

    public void putTextContent(String tContent) throws SAXException {


    }


    /** 
     *  Internal function
     *  @inheritDoc
     */
     public void initByAttributes(Attributes attris) throws SAXException {
        // Wraps every failure into a SAXException so the parser sees one exception type, including
        // ValidationException from the enum setters and the required-attribute check. A
        // java.lang.Error from a read-only object is not caught. Attributes read before a failure
        // stay assigned.
        try {

            // An absent attribute leaves its field as it was, so calling this on a populated
            // object only overwrites what the element carries.
            String value = attris.getValue("LastReplicationAttempTime");
            if (value != null) {
				try {
                    // Long.valueOf throws NumberFormatException, a RuntimeException, for text like
                    // "12a", which the first catch turns into a ValidationException naming the
                    // attribute.
                    lastReplicationAttempTime = Long.valueOf(value);
				}
                catch(RuntimeException e) {
					throw new ValidationException("ReplicationState/LastReplicationAttempTime: invalid attribute value:" + value + "! " + e.getMessage());
				}
				catch(Exception e) {
					throw new ValidationException("ReplicationState/LastReplicationAttempTime: invalid attribute value:" + value + "! " + e.getMessage());
				}
            }
            value = attris.getValue("LastReplicationResult");
            if (value != null) {
                // Enum attributes go through the string setters, so the same name table and errors
                // apply as for direct callers.
                setOptLastReplicationResultValue(value);
            }
            value = attris.getValue("ReplicatorClientStatus");
            if (value != null) {
                setOptReplicatorClientStatusValue(value);
            }
            value = attris.getValue("ReplicatorClientProgress");
            if (value != null) {
					try {
						// Integer.valueOf also rejects values beyond the int range, for example
						// 3000000000, which becomes a ValidationException here.
						replicatorClientProgress = Integer.valueOf(value);
					}
				catch(RuntimeException e) {
					throw new ValidationException("ReplicationState/ReplicatorClientProgress: invalid attribute value:" + value + "! " + e.getMessage());
				}
				catch(Exception e) {
					throw new ValidationException("ReplicationState/ReplicatorClientProgress: invalid attribute value:" + value + "! " + e.getMessage());
				}
            }

            value = attris.getValue("ReplicatorClientSourceSiteId");
            if (value != null) {
                // Plain string attributes are stored as given, with no trimming or format check.
                replicatorClientSourceSiteId = value;
            }
            value = attris.getValue("ReplicatorClientSourceSiteName");
            if (value != null) {
                replicatorClientSourceSiteName = value;
            }

            // The required attribute is checked in sequence, so the optional attributes above it
            // are already stored when a missing IP aborts the load.
            value = attris.getValue("ReplicatorClientSourceSiteServerIp");
            if (value == null) {
                throw new ValidationException("ReplicationState/ReplicatorClientSourceSiteServerIp: attribute is required!");
            }
            replicatorClientSourceSiteServerIp = value;
            value = attris.getValue("ReplicatorListenerStatus");
            if (value != null) {
                setOptReplicatorListenerStatusValue(value);
            }
            value = attris.getValue("ReplicatorListenerClientSiteId");
            if (value != null) {
                replicatorListenerClientSiteId = value;
            }
            value = attris.getValue("ReplicatorListenerClientSiteName");
            if (value != null) {
                replicatorListenerClientSiteName = value;
            }
            value = attris.getValue("ReplicatorListenerClientIp");
            if (value != null) {
                replicatorListenerClientIp = value;
            }

			// readElement receives the same Attributes only after every known attribute has parsed
			// successfully.
			readElement(attris);
        }
        catch(RuntimeException e) {
            throw new SAXException(e);
        }
        catch(Exception e) {
            throw new SAXException(e);
        }
    }

    
    /**
        * set readonly in the component object
    */
    public void setReadonly() {
        super.setReadonly();

        for (int i = 0; i < getObsoleteItemCount(); i++) {
        ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }

    }

   /**
   *   Check the integrity of parent child relationship, to be implemented by subclass
   */
    public void checkIntegrity() throws SAXException {
    }

    /**
     * Construct object from XML Element, with integrity check
    * @inheritDoc
    */
    public void importFromElement(Element element) throws ValidationException {



        // Rejects an element of any other name before touching any field, so a wrong element
        // leaves the object unchanged.
        if (!"ReplicationState".equals(element.getNodeName())) {
            throw new ValidationException("ReplicationState: can't import element("+element.getNodeName()+")!");
        }
        // Unlike initByAttributes, failures here are thrown as ValidationException directly rather
        // than wrapped in SAXException.
        String value = XMLHelper.getAttribute(element, "LastReplicationAttempTime");
        if (value != null) {
            try {
                // The single catch(Exception) covers NumberFormatException, so "abc" produces the
                // attribute-named ValidationException.
                lastReplicationAttempTime = Long.valueOf(value);
            }
            catch(Exception e) {
                throw new ValidationException("ReplicationState/LastReplicationAttempTime: invalid attribute value:"+value + "! " + e.getMessage());
            }
        }

        value = XMLHelper.getAttribute(element, "LastReplicationResult");
        if (value != null) {
            // The string setter applies the name table; an unknown name aborts the import with the
            // fields above already set.
            setOptLastReplicationResultValue(value);
        }

        value = XMLHelper.getAttribute(element, "ReplicatorClientStatus");
        if (value != null) {
            setOptReplicatorClientStatusValue(value);
        }

        value = XMLHelper.getAttribute(element, "ReplicatorClientProgress");
        if (value != null) {
            try {
                replicatorClientProgress = Integer.valueOf(value);
            }
            catch(Exception e) {
                throw new ValidationException("ReplicationState/ReplicatorClientProgress: invalid attribute value:"+value + "! " + e.getMessage());
            }
        }

        value = XMLHelper.getAttribute(element, "ReplicatorClientSourceSiteId");
        if (value != null) {
            replicatorClientSourceSiteId = value;
        }

        value = XMLHelper.getAttribute(element, "ReplicatorClientSourceSiteName");
        if (value != null) {
            replicatorClientSourceSiteName = value;
        }
        // The required IP check sits in sequence, so fields parsed above stay set if it is
        // missing.
        value = XMLHelper.getAttribute(element, "ReplicatorClientSourceSiteServerIp");
        if (value == null) {
            throw new ValidationException("ReplicationState/ReplicatorClientSourceSiteServerIp: attribute is required!");
        }
        else {
            replicatorClientSourceSiteServerIp = value;
        }

        value = XMLHelper.getAttribute(element, "ReplicatorListenerStatus");
        if (value != null) {
            setOptReplicatorListenerStatusValue(value);
        }

        value = XMLHelper.getAttribute(element, "ReplicatorListenerClientSiteId");
        if (value != null) {
            replicatorListenerClientSiteId = value;
        }

        value = XMLHelper.getAttribute(element, "ReplicatorListenerClientSiteName");
        if (value != null) {
            replicatorListenerClientSiteName = value;
        }

        value = XMLHelper.getAttribute(element, "ReplicatorListenerClientIp");
        if (value != null) {
            replicatorListenerClientIp = value;
        }

        // ObsoleteItem child elements are rebuilt from their DeletedI and DeletedT attributes and
        // passed to addObsoleteItem in document order.
        ArrayList<?> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");

        for (int i = 0;i < obsoleteItems.size(); i++) {
            Element e = (Element)obsoleteItems.get(i);

            String deletedI = XMLHelper.getAttribute(e,"DeletedI");
            // DeletedI is mandatory; one child without it aborts the import after earlier items
            // were already added.
            if (deletedI == null) {
                throw new ValidationException("ReplicationState/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            // DeletedT is optional and parsed as a long; a value like "1x" fails the whole import.
            String deletedT = XMLHelper.getAttribute(e,"DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }
                catch(Exception ex) {
                    throw new ValidationException("ReplicationState/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
	    // readElement and setClean(false) run only after every attribute and ObsoleteItem child
	    // was read without error.
	    readElement(element);
        setClean(false);
    }


    /**
    * Transfer object to Element
    * @inheritDoc
    */
    public Element exportToElement(Document doc) throws ValidationException {

        // validate runs before any DOM node is created, so a missing server IP produces no partial
        // element.
        validate();

        Element element = doc.createElement("ReplicationState");


        if (lastReplicationAttempTime != null) {
            element.setAttribute("LastReplicationAttempTime", lastReplicationAttempTime.toString());
        }

        // The enum getter turns the stored code back into its name and throws for an unknown code,
        // for example a LastReplicationResult of 9.
        if (lastReplicationResult != null) {
            element.setAttribute("LastReplicationResult", getOptLastReplicationResultValue());
        }

        if (replicatorClientStatus != null) {
            element.setAttribute("ReplicatorClientStatus", getOptReplicatorClientStatusValue());
        }

        if (replicatorClientProgress != null) {
            element.setAttribute("ReplicatorClientProgress", replicatorClientProgress.toString());
        }

        if (replicatorClientSourceSiteId != null) {
            element.setAttribute("ReplicatorClientSourceSiteId", replicatorClientSourceSiteId);
        }

        if (replicatorClientSourceSiteName != null) {
            element.setAttribute("ReplicatorClientSourceSiteName", replicatorClientSourceSiteName);
        }

        // validate already guarantees this field is non-null, so this attribute is always written.
        if (replicatorClientSourceSiteServerIp != null) {
            element.setAttribute("ReplicatorClientSourceSiteServerIp", replicatorClientSourceSiteServerIp);
        }

        if (replicatorListenerStatus != null) {
            element.setAttribute("ReplicatorListenerStatus", getOptReplicatorListenerStatusValue());
        }

        if (replicatorListenerClientSiteId != null) {
            element.setAttribute("ReplicatorListenerClientSiteId", replicatorListenerClientSiteId);
        }

        if (replicatorListenerClientSiteName != null) {
            element.setAttribute("ReplicatorListenerClientSiteName", replicatorListenerClientSiteName);
        }

        if (replicatorListenerClientIp != null) {
            element.setAttribute("ReplicatorListenerClientIp", replicatorListenerClientIp);
        }



        // Generic children are exported first through their own exportToElement, and ObsoleteItem
        // elements follow, so the child order is children then obsolete items.
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // -1 is treated as no deletion time, so DeletedT is written only for other values.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);

        }

        // updateElement gets the finished element, including all child nodes.
        updateElement(element);
        return element;
    }

    /**
    * @inheritDoc
    */

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        // Delegates with appendMetadata false, so no Metadata element is written.
        doSerialize(os_for_xml_generating, false);
	}
    
    /**
    * @inheritDoc
    */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
	    	// Validation happens before any byte reaches the stream, so a missing server IP writes
	    	// nothing.
	    	validate();
            boolean closed = false;
            // The opening tag is built in memory and written once; each attribute ends with a
            // space, which trim removes from the last one.
            StringBuffer strAttrs = new StringBuffer("<ReplicationState ");

			if (lastReplicationAttempTime != null) {
				strAttrs.append("LastReplicationAttempTime=\"").append(lastReplicationAttempTime.toString()).append("\" ");
			}
			if (lastReplicationResult != null) {
				strAttrs.append("LastReplicationResult=\"").append(getOptLastReplicationResultValue()).append("\" ");
			}
			if (replicatorClientStatus != null) {
				strAttrs.append("ReplicatorClientStatus=\"").append(getOptReplicatorClientStatusValue()).append("\" ");
			}
			if (replicatorClientProgress != null) {
				strAttrs.append("ReplicatorClientProgress=\"").append(replicatorClientProgress.toString()).append("\" ");
			}
			if (replicatorClientSourceSiteId != null) {
				// Free-text strings pass through checkXMLContent before being placed in quotes,
				// while numbers and enum names are written as they are.
				strAttrs.append("ReplicatorClientSourceSiteId=\"").append(checkXMLContent(replicatorClientSourceSiteId)).append("\" ");
			}
			if (replicatorClientSourceSiteName != null) {
				strAttrs.append("ReplicatorClientSourceSiteName=\"").append(checkXMLContent(replicatorClientSourceSiteName)).append("\" ");
			}
			if (replicatorClientSourceSiteServerIp != null) {
				strAttrs.append("ReplicatorClientSourceSiteServerIp=\"").append(checkXMLContent(replicatorClientSourceSiteServerIp)).append("\" ");
			}
			if (replicatorListenerStatus != null) {
				strAttrs.append("ReplicatorListenerStatus=\"").append(getOptReplicatorListenerStatusValue()).append("\" ");
			}
			if (replicatorListenerClientSiteId != null) {
				strAttrs.append("ReplicatorListenerClientSiteId=\"").append(checkXMLContent(replicatorListenerClientSiteId)).append("\" ");
			}
			if (replicatorListenerClientSiteName != null) {
				strAttrs.append("ReplicatorListenerClientSiteName=\"").append(checkXMLContent(replicatorListenerClientSiteName)).append("\" ");
			}
			if (replicatorListenerClientIp != null) {
				strAttrs.append("ReplicatorListenerClientIp=\"").append(checkXMLContent(replicatorListenerClientIp)).append("\" ");
			}

	    	// NameSpace is written only when non-blank; the constructor sets it to "schema".
	    	if (nameSpace != null && nameSpace.trim().length() > 0) {
        		strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
            
			// The four underscore attributes are always written, taking their values from getI,
			// getT, getD and getV.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// After trim the buffer ends with the closing quote of _v, leaving the tag open so
			// either '>' or '/>' can follow.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	        closed = false;

            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // The tag is closed with '>' only when there is content; closed records that a
            // matching end tag must be written.
            if (cNum > 0 || oNum > 0) {
            	os_for_xml_generating.write('>');
	            closed = true;
    	        for (int i = 0; i < v.size(); i++) {
        	    	Transportable t = (Transportable)v.get(i);
            		t.doSerialize(os_for_xml_generating);
            	}
                // ObsoleteItems serialize themselves after the generic children, the same order as
                // exportToElement.
                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            
			// add metadata
            if (appendMetadata) {
                MetadataAttributes metadata = this.getMetadataAttributes();
                if (metadata != null) {
                    // Metadata also counts as content, so an otherwise empty element is opened
                    // here before the Metadata child.
                    if (! closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    // The checksum and optional owner are written as they are, without
                    // checkXMLContent.
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            
            // end of ReplicationState
        	if (! closed) {
        		// Example: with no children, no obsolete items and appendMetadata false, closed
        		// stays false, giving <ReplicationState ... _v="x"/>; with one child the output
        		// ends in </ReplicationState> instead.
        		os_for_xml_generating.write(("/>").getBytes("UTF-8"));
	        } else {
    	    	os_for_xml_generating.write(("</ReplicationState>").getBytes("UTF-8"));
            }
		}
		catch(IOException e) {
			// An IOException from the stream is rethrown as ValidationException carrying only its
			// message; bytes already written stay in the stream.
			throw new ValidationException(e.getMessage());
		}
	}
}
