/*
 * Holds one Communication configuration node: a required Mode, optional heartbeat, upload,
 * randomization and remember options, an optional AppUpload child, a required ObjReference child,
 * and a list of obsolete-item records. It is filled in one of two ways. During a SAX parse,
 * initByAttributes reads the start tag's attributes and placeSonObject attaches each child object
 * as it is built; otherwise importFromElement reads a DOM Element. It is written back either as a
 * DOM Element by exportToElement or as streamed UTF-8 XML by doSerialize, and both call validate
 * first. Setters throw an Error whenever isReadonly() reports true, and setReadonly pushes that
 * state down to the children and obsolete items.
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

/**
 * Relies on inherited state used throughout: the children map keyed by Integer, nameSpace, the
 * dirty/clean and read-only flags, the obsolete-item list, and the readElement/updateElement
 * hooks.
 */
public class Communication extends ConfigObject
{

    /**
     * Stored codes for Mode; getModeValue and setModeValue map 0 and 1 to and from the exact names
     * "PULL" and "PUSH".
     */
    public static final Integer PULL = Integer.valueOf(0);
    public static final Integer PUSH = Integer.valueOf(1);
    /**
     * Codes for RandomizationFrequency, mapped to "MINUTES" and "HOURS". They reuse the numbers 0
     * and 1 from PULL and PUSH, so only the field a code sits in tells the two meanings apart.
     */
    public static final Integer MINUTES = Integer.valueOf(0);
    public static final Integer HOURS = Integer.valueOf(1);
    private static final long serialVersionUID = 1L;
    /**
     * Each option field is boxed, and null means the attribute is absent. Both export paths skip
     * null fields, and for some fields a getDef method returns a fixed fallback value.
     */
    private Boolean enable;
    /**
     * Required: validate, initByAttributes and importFromElement all reject a missing Mode.
     * setMode stores any Integer unchecked, so an out-of-range code such as 7 is only caught when
     * getModeValue runs during export.
     */
    private Integer mode;
    private Long pollModeHeartbeatFreq;
    private Long pushModeKeepAliveHeartbeatFreq;
    private Long pushModeMaxConnectionTime;
    private Long uploadLogHeartbeatFreq;
    private Long uploadOpStateHeartbeatFreq;
    private Long uploadCmdStateHeartbeatFreq;
    private Boolean downloadProfile;
    /**
     * Holds the MINUTES or HOURS code, or null. Unlike mode it may be cleared, and
     * setOptRandomizationFrequencyValue(null) does so.
     */
    private Integer randomizationFrequency;
    private Integer randomizationRange;
    private Boolean randomizationEnabled;
    private Boolean rememberCurrentGroup;
    private Boolean rememberCurrentPolicyMode;
    private Boolean allowClientUploadCriticalEventImmediately;

    public Communication()
    {
        // Delegates with needInit true, so init() runs before the child groups are registered.
        this(true);
    }

    public Communication(boolean needInit)
    {
        // Set on every instance; doSerialize writes it as the NameSpace attribute whenever it is
        // not blank.
        nameSpace = "schema";
        // Passing false skips only init(). The two child groups below are registered either way,
        // and getOptAppUpload, getObjReference and checkIntegrity all depend on that.
        if(needInit)
            init();
        // Keys 290 and 3 are the same keys looked up by the AppUpload and ObjReference accessors.
        // Changing one here without the other makes children.get return null there, and size()
        // then throws NullPointerException.
        children.put(Integer.valueOf(290), new ChildGroup(0, 1));
        children.put(Integer.valueOf(3), new ChildGroup(1, 1));
    }

    public String getObjectTypeName()
    {
        // Same text that importFromElement requires as the element name and that both export paths
        // write as the tag name.
        return "Communication";
    }

    public Boolean getDefEnable()
    {
        // Fixed fallback for Enable, independent of the stored field. getOptEnable returns null
        // while the attribute is unset, so callers choose between the two.
        return Boolean.TRUE;
    }

    public Boolean getOptEnable()
    {
        return enable;
    }

    /**
     * The pattern shared by the option setters: refuse with an Error when read-only, mark dirty,
     * then store. Null is stored as-is and removes the attribute from both export outputs.
     */
    public void setOptEnable(Boolean v)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        enable = v;
    }

    public Integer getMode()
    {
        return mode;
    }

    /**
     * Translates the stored code to its XML name: 0 gives "PULL", 1 gives "PUSH", null gives null,
     * and any other code, e.g. 2, throws ValidationException naming the bad value.
     */
    public String getModeValue()
        throws ValidationException
    {
        if(mode == null)
            return null;
        String nodeValue = null;
        switch(mode.intValue())
        {
        case 0:
            nodeValue = "PULL";
            break;

        case 1:
            nodeValue = "PUSH";
            break;

        default:
            throw new ValidationException("Communication/Mode: invalid attribute value:" + mode + "!");
        }
        return nodeValue;
    }

    public void setMode(Integer v)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        mode = v;
    }

    /**
     * Accepts only the exact, case-sensitive names. "pull", "Push" or null all fall through to the
     * ValidationException, so Mode cannot be cleared through this method.
     */
    public void setModeValue(String vValue)
        throws ValidationException
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if("PULL".equals(vValue))
            mode = PULL;
        else
        if("PUSH".equals(vValue))
            mode = PUSH;
        else
            throw new ValidationException("Communication/Mode: invalid attribute value:" + vValue + "!");
    }

    /**
     * Returns the raw stored value, or null when the attribute was never given. The heartbeat and
     * connection-time fields have no getDef method in this class, so callers must handle null
     * themselves.
     */
    public Long getOptPollModeHeartbeatFreq()
    {
        return pollModeHeartbeatFreq;
    }

    public void setOptPollModeHeartbeatFreq(Long v)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        pollModeHeartbeatFreq = v;
    }

    public Long getOptPushModeKeepAliveHeartbeatFreq()
    {
        return pushModeKeepAliveHeartbeatFreq;
    }

    public void setOptPushModeKeepAliveHeartbeatFreq(Long v)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        pushModeKeepAliveHeartbeatFreq = v;
    }

    public Long getOptPushModeMaxConnectionTime()
    {
        return pushModeMaxConnectionTime;
    }

    public void setOptPushModeMaxConnectionTime(Long v)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        pushModeMaxConnectionTime = v;
    }

    public Long getOptUploadLogHeartbeatFreq()
    {
        return uploadLogHeartbeatFreq;
    }

    public void setOptUploadLogHeartbeatFreq(Long v)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        uploadLogHeartbeatFreq = v;
    }

    public Long getOptUploadOpStateHeartbeatFreq()
    {
        return uploadOpStateHeartbeatFreq;
    }

    public void setOptUploadOpStateHeartbeatFreq(Long v)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        uploadOpStateHeartbeatFreq = v;
    }

    public Long getOptUploadCmdStateHeartbeatFreq()
    {
        return uploadCmdStateHeartbeatFreq;
    }

    public void setOptUploadCmdStateHeartbeatFreq(Long v)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        uploadCmdStateHeartbeatFreq = v;
    }

    public Boolean getDefDownloadProfile()
    {
        return Boolean.TRUE;
    }

    public Boolean getOptDownloadProfile()
    {
        return downloadProfile;
    }

    public void setOptDownloadProfile(Boolean v)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        downloadProfile = v;
    }

    /**
     * Fallback is the MINUTES code 0, returned as the shared constant instance.
     */
    public Integer getDefRandomizationFrequency()
    {
        return MINUTES;
    }

    public Integer getOptRandomizationFrequency()
    {
        return randomizationFrequency;
    }

    /**
     * Same mapping scheme as getModeValue: 0 gives "MINUTES", 1 gives "HOURS", null gives null,
     * and e.g. 3 throws ValidationException.
     */
    public String getOptRandomizationFrequencyValue()
        throws ValidationException
    {
        if(randomizationFrequency == null)
            return null;
        String nodeValue = null;
        switch(randomizationFrequency.intValue())
        {
        case 0:
            nodeValue = "MINUTES";
            break;

        case 1:
            nodeValue = "HOURS";
            break;

        default:
            throw new ValidationException("Communication/RandomizationFrequency: invalid attribute value:" + randomizationFrequency + "!");
        }
        return nodeValue;
    }

    public void setOptRandomizationFrequency(Integer v)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        randomizationFrequency = v;
    }

    /**
     * Unlike setModeValue, null is accepted here and clears the field. Any other value must be
     * exactly "MINUTES" or "HOURS"; for example "minutes" throws.
     */
    public void setOptRandomizationFrequencyValue(String vValue)
        throws ValidationException
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if(vValue == null)
            randomizationFrequency = null;
        else
        if("MINUTES".equals(vValue))
            randomizationFrequency = MINUTES;
        else
        if("HOURS".equals(vValue))
            randomizationFrequency = HOURS;
        else
            throw new ValidationException("Communication/RandomizationFrequency: invalid attribute value:" + vValue + "!");
    }

    /**
     * Fixed fallback of 300. Integer.valueOf is only required to cache -128..127, so this may be a
     * fresh object on each call; compare it with equals, not ==.
     */
    public Integer getDefRandomizationRange()
    {
        return Integer.valueOf(300);
    }

    /**
     * Returns null when RandomizationRange was not given; the value is stored as int-range text on
     * import, see initByAttributes.
     */
    public Integer getOptRandomizationRange()
    {
        return randomizationRange;
    }

    public void setOptRandomizationRange(Integer v)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        randomizationRange = v;
    }

    public Boolean getDefRandomizationEnabled()
    {
        return Boolean.TRUE;
    }

    public Boolean getOptRandomizationEnabled()
    {
        return randomizationEnabled;
    }

    public void setOptRandomizationEnabled(Boolean v)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        randomizationEnabled = v;
    }

    public Boolean getDefRememberCurrentGroup()
    {
        return Boolean.TRUE;
    }

    public Boolean getOptRememberCurrentGroup()
    {
        return rememberCurrentGroup;
    }

    public void setOptRememberCurrentGroup(Boolean v)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        rememberCurrentGroup = v;
    }

    public Boolean getDefRememberCurrentPolicyMode()
    {
        return Boolean.TRUE;
    }

    public Boolean getOptRememberCurrentPolicyMode()
    {
        return rememberCurrentPolicyMode;
    }

    public void setOptRememberCurrentPolicyMode(Boolean v)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        rememberCurrentPolicyMode = v;
    }

    public Boolean getDefAllowClientUploadCriticalEventImmediately()
    {
        return Boolean.TRUE;
    }

    public Boolean getOptAllowClientUploadCriticalEventImmediately()
    {
        return allowClientUploadCriticalEventImmediately;
    }

    public void setOptAllowClientUploadCriticalEventImmediately(Boolean v)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        allowClientUploadCriticalEventImmediately = v;
    }

    /**
     * Returns the first entry of the group under key 290, cast to AppUpload, or null when the
     * group is empty. The group itself must exist, which the constructor guarantees.
     */
    public AppUpload getOptAppUpload()
    {
        ChildGroup cg = children.get(Integer.valueOf(290));
        if(cg.size() > 0)
            return (AppUpload)cg.get(0);
        else
            return null;
    }

    /**
     * Null removes the current AppUpload if there is one, and does nothing otherwise. A non-null
     * value is handed to the inherited setChild.
     */
    public void setOptAppUpload(AppUpload v)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if(v == null)
        {
            AppUpload o = getOptAppUpload();
            if(o != null)
                removeChild(o);
        } else
        {
            setChild(v);
        }
    }

    /**
     * Same lookup as getOptAppUpload, but on the group under key 3. validate and importFromElement
     * treat a null result here as an error.
     */
    public ObjReference getObjReference()
    {
        ChildGroup cg = children.get(Integer.valueOf(3));
        if(cg.size() > 0)
            return (ObjReference)cg.get(0);
        else
            return null;
    }

    /**
     * Null removes any existing ObjReference, which leaves the object failing validate until a new
     * one is set.
     */
    public void setObjReference(ObjReference v)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if(v == null)
        {
            ObjReference o = getObjReference();
            if(o != null)
                removeChild(o);
        } else
        {
            setChild(v);
        }
    }

    /**
     * Fixed numeric type for Communication objects, returned unchanged on every call.
     */
    public int getObjectType()
    {
        return 278;
    }

    /**
     * Checks only the two required parts; every option field may be null. Both exportToElement and
     * doSerialize call this first, so a Communication without Mode or ObjReference is never
     * written.
     */
    public void validate()
        throws ValidationException
    {
        if(mode == null)
            throw new ValidationException("Communication/Mode: attribute is required!");
        if(getObjReference() == null)
            throw new ValidationException("Communication/ObjReference: attribute is required!");
        else
            return;
    }

    /**
     * Receives each child object built by the SAX parser. An ObsoleteItem is recorded, AppUpload
     * and ObjReference go through their setters, and any other type is silently ignored. Setter
     * exceptions are rethrown as SAXException, but the read-only Error is neither a
     * RuntimeException nor an Exception and propagates unchanged.
     */
    public void placeSonObject(AbstractSchema sonObject)
        throws SAXException
    {
        if(sonObject instanceof ObsoleteItem)
        {
            addObsoleteItem((ObsoleteItem)sonObject);
            // Each accepted child leaves the object marked not clean, the same as after
            // importFromElement.
            setClean(false);
            return;
        }
        if(sonObject instanceof AppUpload)
        {
            try
            {
                setOptAppUpload((AppUpload)sonObject);
                setClean(false);
            }
            catch(RuntimeException e)
            {
                throw new SAXException(e);
            }
            catch(Exception e)
            {
                throw new SAXException(e);
            }
            return;
        }
        if(sonObject instanceof ObjReference)
        {
            try
            {
                setObjReference((ObjReference)sonObject);
                setClean(false);
            }
            catch(RuntimeException e)
            {
                throw new SAXException(e);
            }
            catch(Exception e)
            {
                throw new SAXException(e);
            }
            return;
        } else
        {
            return;
        }
    }

    /**
     * Communication has no text content, so character data between its tags is dropped.
     */
    public void putTextContent(String tContent)
        throws SAXException
    {
    }

    /**
     * Reads all attributes of the start tag. Mode is required, and Enable is read before it, so a
     * missing Mode aborts after Enable is already stored. Most fields are assigned directly; only
     * Mode and RandomizationFrequency pass through setters, which also apply the read-only check.
     * Every failure, including wrapped number-format errors, leaves as a SAXException.
     */
    public void initByAttributes(Attributes attris)
        throws SAXException
    {
        try
        {
            String value = attris.getValue("Enable");
            if(value != null)
                enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            value = attris.getValue("Mode");
            if(value == null)
                throw new ValidationException("Communication/Mode: attribute is required!");
            setModeValue(value);
            value = attris.getValue("PollModeHeartbeatFreq");
            if(value != null)
                try
                {
                    // A value such as "12x", or "99999999999999999999" which exceeds
                    // Long.MAX_VALUE, makes parseLong throw NumberFormatException. It is reported
                    // with the attribute name and the parser's message.
                    pollModeHeartbeatFreq = Long.valueOf(Long.parseLong(value));
                }
                catch(RuntimeException e)
                {
                    throw new ValidationException("Communication/PollModeHeartbeatFreq: invalid attribute value:" + value + "! " + e.getMessage());
                }
                catch(Exception e)
                {
                    throw new ValidationException("Communication/PollModeHeartbeatFreq: invalid attribute value:" + value + "! " + e.getMessage());
                }
            value = attris.getValue("PushModeKeepAliveHeartbeatFreq");
            if(value != null)
                try
                {
                    pushModeKeepAliveHeartbeatFreq = Long.valueOf(Long.parseLong(value));
                }
                catch(RuntimeException e)
                {
                    throw new ValidationException("Communication/PushModeKeepAliveHeartbeatFreq: invalid attribute value:" + value + "! " + e.getMessage());
                }
                catch(Exception e)
                {
                    throw new ValidationException("Communication/PushModeKeepAliveHeartbeatFreq: invalid attribute value:" + value + "! " + e.getMessage());
                }
            value = attris.getValue("PushModeMaxConnectionTime");
            if(value != null)
                try
                {
                    pushModeMaxConnectionTime = Long.valueOf(Long.parseLong(value));
                }
                catch(RuntimeException e)
                {
                    throw new ValidationException("Communication/PushModeMaxConnectionTime: invalid attribute value:" + value + "! " + e.getMessage());
                }
                catch(Exception e)
                {
                    throw new ValidationException("Communication/PushModeMaxConnectionTime: invalid attribute value:" + value + "! " + e.getMessage());
                }
            value = attris.getValue("UploadLogHeartbeatFreq");
            if(value != null)
                try
                {
                    uploadLogHeartbeatFreq = Long.valueOf(Long.parseLong(value));
                }
                catch(RuntimeException e)
                {
                    throw new ValidationException("Communication/UploadLogHeartbeatFreq: invalid attribute value:" + value + "! " + e.getMessage());
                }
                catch(Exception e)
                {
                    throw new ValidationException("Communication/UploadLogHeartbeatFreq: invalid attribute value:" + value + "! " + e.getMessage());
                }
            value = attris.getValue("UploadOpStateHeartbeatFreq");
            if(value != null)
                try
                {
                    uploadOpStateHeartbeatFreq = Long.valueOf(Long.parseLong(value));
                }
                catch(RuntimeException e)
                {
                    throw new ValidationException("Communication/UploadOpStateHeartbeatFreq: invalid attribute value:" + value + "! " + e.getMessage());
                }
                catch(Exception e)
                {
                    throw new ValidationException("Communication/UploadOpStateHeartbeatFreq: invalid attribute value:" + value + "! " + e.getMessage());
                }
            value = attris.getValue("UploadCmdStateHeartbeatFreq");
            if(value != null)
                try
                {
                    uploadCmdStateHeartbeatFreq = Long.valueOf(Long.parseLong(value));
                }
                catch(RuntimeException e)
                {
                    throw new ValidationException("Communication/UploadCmdStateHeartbeatFreq: invalid attribute value:" + value + "! " + e.getMessage());
                }
                catch(Exception e)
                {
                    throw new ValidationException("Communication/UploadCmdStateHeartbeatFreq: invalid attribute value:" + value + "! " + e.getMessage());
                }
            value = attris.getValue("DownloadProfile");
            if(value != null)
                downloadProfile = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            value = attris.getValue("RandomizationFrequency");
            if(value != null)
                setOptRandomizationFrequencyValue(value);
            value = attris.getValue("RandomizationRange");
            if(value != null)
                try
                {
                    // Parsed as int, so a value such as "3000000000" is rejected here even though
                    // the heartbeat fields would accept it as a long.
                    randomizationRange = Integer.valueOf(Integer.parseInt(value));
                }
                catch(RuntimeException e)
                {
                    throw new ValidationException("Communication/RandomizationRange: invalid attribute value:" + value + "! " + e.getMessage());
                }
                catch(Exception e)
                {
                    throw new ValidationException("Communication/RandomizationRange: invalid attribute value:" + value + "! " + e.getMessage());
                }
            value = attris.getValue("RandomizationEnabled");
            if(value != null)
                randomizationEnabled = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            value = attris.getValue("RememberCurrentGroup");
            if(value != null)
                rememberCurrentGroup = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            value = attris.getValue("RememberCurrentPolicyMode");
            if(value != null)
                rememberCurrentPolicyMode = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            value = attris.getValue("AllowClientUploadCriticalEventImmediately");
            if(value != null)
                allowClientUploadCriticalEventImmediately = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            // The same attributes go to the inherited readElement only after every Communication
            // field has been set.
            readElement(attris);
        }
        catch(RuntimeException e)
        {
            // Covers the ValidationExceptions thrown above as well as any unexpected runtime
            // error, so the SAX caller sees only SAXException.
            throw new SAXException(e);
        }
        catch(Exception e)
        {
            throw new SAXException(e);
        }
    }

    /**
     * Marks this object first, then the AppUpload and ObjReference children when present and every
     * obsolete item, so the objects it holds reject changes through their own setters as well.
     */
    public void setReadonly()
    {
        super.setReadonly();
        if(getOptAppUpload() != null)
            getOptAppUpload().setReadonly();
        if(getObjReference() != null)
            getObjReference().setReadonly();
        for(int i = 0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }

    }

    public void checkIntegrity()
        throws SAXException
    {
        try
        {
            // Only the existence of group 3 is tested. size() throws if the group is missing and
            // its result is discarded, so an empty group still passes; whether an ObjReference is
            // present is left to validate.
            children.get(Integer.valueOf(3)).size();
        }
        catch(Throwable t)
        {
            throw new SAXException("Communication: can't import element == ObjReference!");
        }
    }

    /**
     * DOM counterpart of initByAttributes plus placeSonObject. It reads the same attributes with
     * the same parsing rules, then builds and attaches the AppUpload, ObjReference and
     * ObsoleteItem children from nested elements. Errors stay ValidationException rather than
     * SAXException.
     */
    public void importFromElement(Element element)
        throws ValidationException
    {
        ArrayList<Element> v;
        // The element must be named exactly "Communication"; for example an "AppUpload" element is
        // refused before any field is touched.
        if(!"Communication".equals(element.getNodeName()))
            throw new ValidationException("Communication: can't import element(" + element.getNodeName() + ")!");
        String value = XMLHelper.getAttribute(element, "Enable");
        if(value != null)
            enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        value = XMLHelper.getAttribute(element, "Mode");
        if(value == null)
            throw new ValidationException("Communication/Mode: attribute is required!");
        setModeValue(value);
        value = XMLHelper.getAttribute(element, "PollModeHeartbeatFreq");
        if(value != null)
            try
            {
                pollModeHeartbeatFreq = Long.valueOf(Long.parseLong(value));
            }
            catch(Exception e)
            {
                throw new ValidationException("Communication/PollModeHeartbeatFreq: invalid attribute value:" + value + "! " + e.getMessage());
            }
        value = XMLHelper.getAttribute(element, "PushModeKeepAliveHeartbeatFreq");
        if(value != null)
            try
            {
                pushModeKeepAliveHeartbeatFreq = Long.valueOf(Long.parseLong(value));
            }
            catch(Exception e)
            {
                throw new ValidationException("Communication/PushModeKeepAliveHeartbeatFreq: invalid attribute value:" + value + "! " + e.getMessage());
            }
        value = XMLHelper.getAttribute(element, "PushModeMaxConnectionTime");
        if(value != null)
            try
            {
                pushModeMaxConnectionTime = Long.valueOf(Long.parseLong(value));
            }
            catch(Exception e)
            {
                throw new ValidationException("Communication/PushModeMaxConnectionTime: invalid attribute value:" + value + "! " + e.getMessage());
            }
        value = XMLHelper.getAttribute(element, "UploadLogHeartbeatFreq");
        if(value != null)
            try
            {
                uploadLogHeartbeatFreq = Long.valueOf(Long.parseLong(value));
            }
            catch(Exception e)
            {
                throw new ValidationException("Communication/UploadLogHeartbeatFreq: invalid attribute value:" + value + "! " + e.getMessage());
            }
        value = XMLHelper.getAttribute(element, "UploadOpStateHeartbeatFreq");
        if(value != null)
            try
            {
                uploadOpStateHeartbeatFreq = Long.valueOf(Long.parseLong(value));
            }
            catch(Exception e)
            {
                throw new ValidationException("Communication/UploadOpStateHeartbeatFreq: invalid attribute value:" + value + "! " + e.getMessage());
            }
        value = XMLHelper.getAttribute(element, "UploadCmdStateHeartbeatFreq");
        if(value != null)
            try
            {
                uploadCmdStateHeartbeatFreq = Long.valueOf(Long.parseLong(value));
            }
            catch(Exception e)
            {
                throw new ValidationException("Communication/UploadCmdStateHeartbeatFreq: invalid attribute value:" + value + "! " + e.getMessage());
            }
        value = XMLHelper.getAttribute(element, "DownloadProfile");
        if(value != null)
            downloadProfile = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        value = XMLHelper.getAttribute(element, "RandomizationFrequency");
        if(value != null)
            setOptRandomizationFrequencyValue(value);
        value = XMLHelper.getAttribute(element, "RandomizationRange");
        if(value != null)
            try
            {
                randomizationRange = Integer.valueOf(Integer.parseInt(value));
            }
            catch(Exception e)
            {
                throw new ValidationException("Communication/RandomizationRange: invalid attribute value:" + value + "! " + e.getMessage());
            }
        value = XMLHelper.getAttribute(element, "RandomizationEnabled");
        if(value != null)
            randomizationEnabled = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        value = XMLHelper.getAttribute(element, "RememberCurrentGroup");
        if(value != null)
            rememberCurrentGroup = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        value = XMLHelper.getAttribute(element, "RememberCurrentPolicyMode");
        if(value != null)
            rememberCurrentPolicyMode = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        value = XMLHelper.getAttribute(element, "AllowClientUploadCriticalEventImmediately");
        if(value != null)
            allowClientUploadCriticalEventImmediately = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        // Only the first AppUpload element is imported, and any further ones are ignored. It is
        // fully imported before being attached, so a bad AppUpload leaves no child in place.
        v = XMLHelper.getChildElementByName(element, "AppUpload");
        if(v.size() > 0)
        {
            AppUpload appUploadObj = new AppUpload();
            appUploadObj.importFromElement(v.get(0));
            setOptAppUpload(appUploadObj);
        }
        v = XMLHelper.getChildElementByName(element, "ObjReference");
        // Exactly one ObjReference element is required: zero and two both throw.
        if(v.size() != 1)
            throw new ValidationException("Communication/ObjReference: element is require!");
        ObjReference objReferenceObj = new ObjReference();
        objReferenceObj.importFromElement(v.get(0));
        setObjReference(objReferenceObj);
        // Each ObsoleteItem must carry DeletedI. DeletedT is optional, but when present it must
        // parse as a long, or the whole import fails.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for(int i = 0; i < obsoleteItems.size(); i++)
        {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if(deletedI == null)
                throw new ValidationException("Communication/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if(deletedT != null)
                try
                {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }
                catch(Exception ex)
                {
                    throw new ValidationException("Communication/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            addObsoleteItem(obItem);
        }

        // The inherited readElement runs only after all children are attached, and the object is
        // then marked not clean.
        readElement(element);
        setClean(false);
    }

    /**
     * Builds a detached DOM Element in doc. Attributes are written only for non-null fields,
     * followed by the child elements and the obsolete items, in the same encoding that
     * importFromElement reads.
     */
    public Element exportToElement(Document doc)
        throws ValidationException
    {
        validate();
        Element element = doc.createElement("Communication");
        // Booleans are written as "1" or "0". Import maps only "1" to TRUE, so a round trip keeps
        // each value.
        if(enable != null)
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        // Always true after validate, but getModeValue can still throw for an out-of-range code
        // stored through setMode.
        if(mode != null)
            element.setAttribute("Mode", getModeValue());
        if(pollModeHeartbeatFreq != null)
            element.setAttribute("PollModeHeartbeatFreq", pollModeHeartbeatFreq.toString());
        if(pushModeKeepAliveHeartbeatFreq != null)
            element.setAttribute("PushModeKeepAliveHeartbeatFreq", pushModeKeepAliveHeartbeatFreq.toString());
        if(pushModeMaxConnectionTime != null)
            element.setAttribute("PushModeMaxConnectionTime", pushModeMaxConnectionTime.toString());
        if(uploadLogHeartbeatFreq != null)
            element.setAttribute("UploadLogHeartbeatFreq", uploadLogHeartbeatFreq.toString());
        if(uploadOpStateHeartbeatFreq != null)
            element.setAttribute("UploadOpStateHeartbeatFreq", uploadOpStateHeartbeatFreq.toString());
        if(uploadCmdStateHeartbeatFreq != null)
            element.setAttribute("UploadCmdStateHeartbeatFreq", uploadCmdStateHeartbeatFreq.toString());
        if(downloadProfile != null)
            element.setAttribute("DownloadProfile", downloadProfile.booleanValue() ? "1" : "0");
        if(randomizationFrequency != null)
            element.setAttribute("RandomizationFrequency", getOptRandomizationFrequencyValue());
        if(randomizationRange != null)
            element.setAttribute("RandomizationRange", randomizationRange.toString());
        if(randomizationEnabled != null)
            element.setAttribute("RandomizationEnabled", randomizationEnabled.booleanValue() ? "1" : "0");
        if(rememberCurrentGroup != null)
            element.setAttribute("RememberCurrentGroup", rememberCurrentGroup.booleanValue() ? "1" : "0");
        if(rememberCurrentPolicyMode != null)
            element.setAttribute("RememberCurrentPolicyMode", rememberCurrentPolicyMode.booleanValue() ? "1" : "0");
        if(allowClientUploadCriticalEventImmediately != null)
            element.setAttribute("AllowClientUploadCriticalEventImmediately", allowClientUploadCriticalEventImmediately.booleanValue() ? "1" : "0");
        // Child elements are appended in the order getChildren returns them, followed by one
        // ObsoleteItem element per recorded item.
        Vector<?> v = getChildren();
        for(int i = 0; i < v.size(); i++)
        {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for(int i = 0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // -1 is treated as no deletion time, so the DeletedT attribute is omitted for it.
            if(o.getDeletedT() != -1L)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }

        // The inherited updateElement runs last, when all attributes and children are already in
        // place.
        updateElement(element);
        return element;
    }

    /**
     * Plain overload that never appends the Metadata element.
     */
    public void doSerialize(OutputStream os_for_xml_generating)
        throws ValidationException
    {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Streams the same content as exportToElement as raw UTF-8 bytes, adding the NameSpace
     * attribute and the inherited _i, _t, _d and _v values. Children serialize themselves into the
     * same stream, nested inside this tag.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
        throws ValidationException
    {
        try
        {
            validate();
            // Each attribute is appended with a trailing space. trim() at write time drops the
            // last one, so the start tag is left open, e.g. <Communication Mode="PULL" ...
            // _v="...", until a '>' or "/>" follows.
            StringBuffer strAttrs = new StringBuffer("<Communication ");
            if(enable != null)
                strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
            if(mode != null)
                strAttrs.append("Mode=\"").append(getModeValue()).append("\" ");
            if(pollModeHeartbeatFreq != null)
                strAttrs.append("PollModeHeartbeatFreq=\"").append(pollModeHeartbeatFreq.toString()).append("\" ");
            if(pushModeKeepAliveHeartbeatFreq != null)
                strAttrs.append("PushModeKeepAliveHeartbeatFreq=\"").append(pushModeKeepAliveHeartbeatFreq.toString()).append("\" ");
            if(pushModeMaxConnectionTime != null)
                strAttrs.append("PushModeMaxConnectionTime=\"").append(pushModeMaxConnectionTime.toString()).append("\" ");
            if(uploadLogHeartbeatFreq != null)
                strAttrs.append("UploadLogHeartbeatFreq=\"").append(uploadLogHeartbeatFreq.toString()).append("\" ");
            if(uploadOpStateHeartbeatFreq != null)
                strAttrs.append("UploadOpStateHeartbeatFreq=\"").append(uploadOpStateHeartbeatFreq.toString()).append("\" ");
            if(uploadCmdStateHeartbeatFreq != null)
                strAttrs.append("UploadCmdStateHeartbeatFreq=\"").append(uploadCmdStateHeartbeatFreq.toString()).append("\" ");
            if(downloadProfile != null)
                strAttrs.append("DownloadProfile=").append(downloadProfile.booleanValue() ? "\"1\" " : "\"0\" ");
            if(randomizationFrequency != null)
                strAttrs.append("RandomizationFrequency=\"").append(getOptRandomizationFrequencyValue()).append("\" ");
            if(randomizationRange != null)
                strAttrs.append("RandomizationRange=\"").append(randomizationRange.toString()).append("\" ");
            if(randomizationEnabled != null)
                strAttrs.append("RandomizationEnabled=").append(randomizationEnabled.booleanValue() ? "\"1\" " : "\"0\" ");
            if(rememberCurrentGroup != null)
                strAttrs.append("RememberCurrentGroup=").append(rememberCurrentGroup.booleanValue() ? "\"1\" " : "\"0\" ");
            if(rememberCurrentPolicyMode != null)
                strAttrs.append("RememberCurrentPolicyMode=").append(rememberCurrentPolicyMode.booleanValue() ? "\"1\" " : "\"0\" ");
            if(allowClientUploadCriticalEventImmediately != null)
                strAttrs.append("AllowClientUploadCriticalEventImmediately=").append(allowClientUploadCriticalEventImmediately.booleanValue() ? "\"1\" " : "\"0\" ");
            // Written only when nameSpace is non-null and not blank; the constructor sets
            // "schema", so it normally appears.
            if(nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            // These four inherited values are written unconditionally, whatever they hold.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // Records whether the start tag has already been closed with '>', which decides
            // between a self-closing tag and an explicit end tag.
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // Children and obsolete items are nested only when at least one of them exists. With
            // none, the tag stays open for metadata or for self-closing.
            if(cNum > 0 || oNum > 0)
            {
                os_for_xml_generating.write('>');
                closed = true;
                // Each child writes its own complete element into the stream, in getChildren
                // order.
                for(int i = 0; i < v.size(); i++)
                {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                for(int i = 0; i < getObsoleteItemCount(); i++)
                {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }

            }
            // Metadata is written only on request and only when getMetadataAttributes returns an
            // object. Owner is optional, and the checksum attribute is always written.
            if(appendMetadata)
            {
                MetadataAttributes metadata = getMetadataAttributes();
                if(metadata != null)
                {
                    // Metadata must be nested inside the element, so '>' is written here if no
                    // child or obsolete item closed the start tag.
                    if(!closed)
                    {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = (new StringBuffer("<Metadata ChechSum=\"")).append(metadata.getChecksum()).append("\"");
                    if(metadata.getOwner() != null)
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            // With nothing nested, the output is a single self-closing tag, e.g. <Communication
            // Mode="PUSH" ... _v="..."/>. Otherwise it ends with </Communication>.
            if(!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</Communication>".getBytes("UTF-8"));
        }
        catch(IOException e)
        {
            // An IOException from the stream is rethrown as ValidationException carrying only its
            // message; bytes already written stay in the stream.
            throw new ValidationException(e.getMessage());
        }
    }
}
