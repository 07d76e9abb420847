/*
 * Holds one settings object in the "agent" namespace and converts it to and from XML. It records
 * two action choices, each a numeric code with its own lock flag and apply-mode code, plus up to
 * nine optional child action objects. Data comes in through SAX callbacks (initByAttributes for
 * attributes, placeSonObject for each finished child) or through importFromElement from a DOM
 * element. It goes out through exportToElement as DOM or through doSerialize as UTF-8 text, and
 * every path uses the *Value methods to turn codes into names and back. Every setter checks
 * isReadonly first, and setReadonly passes that state down to the attached children.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Each attribute field stays null until it is set, and null means "not given", so every XML output
 * leaves that attribute out. The getDef methods only report the value a reader should assume in
 * that case and never write it into the fields.
 */
public class SecurityRisksAction extends com.ralrora.scm.common.configobject.AbstractSchema
{
    /**
     * Codes stored in firstAction and secondAction. The Value methods map 0 to 3 to these constant
     * names in this order, so the numbers here and the switch cases below must change together.
     */
    public final static Integer QUARANTINE_THREAT = Integer.valueOf(0);
    public final static Integer DELETE_THREAT = Integer.valueOf(1);
    public final static Integer LEAVE_ALONE = Integer.valueOf(2);
    public final static Integer CLEAN_THREAT = Integer.valueOf(3);

    /**
     * Codes for the two apply-mode fields. Only 0 and 1 have names, so any other stored number
     * makes the matching Value getter throw.
     */
    public final static Integer ADMIN = Integer.valueOf(0);
    public final static Integer USER = Integer.valueOf(1);

    private static final long serialVersionUID = 1L;

    /**
     * Attribute state read and written by all the XML paths. The two lock flags are Booleans
     * written as "1" or "0"; the other four hold codes from the constants above.
     */
    private Integer firstAction;
    private Integer secondAction;
    private Boolean lockFirstAction;
    private Integer applyModeFirstAction;
    private Boolean lockSecondAction;
    private Integer applyModeSecondAction;


    public SecurityRisksAction()
    {
        // The inherited children map must exist before the puts below, and it is reached only
        // through the superclass.
        super();
        // doSerialize writes this as the NameSpace attribute; exportToElement does not emit it.
        this.nameSpace = "agent";

        // One group per child kind, keyed by number. Each child getter reads the group under its
        // own key, so a kind whose key is missing here would fail with a NullPointerException on
        // cg.size(). The keys are not in name order: RemoteAccessAction uses 327887 and
        // OtherAction uses 327886.
        this.children.put(327882, new com.ralrora.scm.common.configobject.ChildGroup(0, 1));
        this.children.put(327883, new com.ralrora.scm.common.configobject.ChildGroup(0, 1));
        this.children.put(327884, new com.ralrora.scm.common.configobject.ChildGroup(0, 1));
        this.children.put(327885, new com.ralrora.scm.common.configobject.ChildGroup(0, 1));
        this.children.put(327887, new com.ralrora.scm.common.configobject.ChildGroup(0, 1));
        this.children.put(327886, new com.ralrora.scm.common.configobject.ChildGroup(0, 1));
        this.children.put(327888, new com.ralrora.scm.common.configobject.ChildGroup(0, 1));
        this.children.put(327889, new com.ralrora.scm.common.configobject.ChildGroup(0, 1));
        this.children.put(327890, new com.ralrora.scm.common.configobject.ChildGroup(0, 1));
    }

    @Override
    public String getObjectTypeName()
    {
        // Matches the element name checked by importFromElement and written by exportToElement and
        // doSerialize.
        return "SecurityRisksAction";
    }

    /**
     * Only reported to callers. firstAction itself stays null until set, and nothing in this class
     * puts this value in its place.
     */
    public Integer getDefFirstAction()
    {
        return LEAVE_ALONE;
    }

    public Integer getOptFirstAction()
    {
        return this.firstAction;
    }

    /**
     * Turns the stored code into the name used in XML, and null stays null so callers can omit the
     * attribute. A code stored through setOptFirstAction outside 0 to 3, such as 7, is accepted
     * there but fails here, which makes exportToElement and doSerialize throw.
     */
    public String getOptFirstActionValue()
            throws ValidationException
    {
        if (firstAction == null)
            return null;

        String a_value = null;
        switch(firstAction.intValue())
        {
        case 0:
            a_value = "QUARANTINE_THREAT";
            break;
        case 1:
            a_value = "DELETE_THREAT";
            break;
        case 2:
            a_value = "LEAVE_ALONE";
            break;
        case 3:
            a_value = "CLEAN_THREAT";
            break;
        default:
            throw new ValidationException("SecurityRisksAction/FirstAction: invalid attribute value:" + firstAction.intValue() + "!");
        }
        return a_value;
    }

    /**
     * Stores any Integer without a range check. The range is checked only later, when the value is
     * turned into text.
     */
    public void setOptFirstAction(Integer first_action)
    {
        // Throws Error rather than an Exception, so callers that catch Exception, such as
        // placeSonObject, do not wrap it and it passes through unchanged.
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.firstAction = first_action;
    }

    /**
     * Reverse of getOptFirstActionValue. It accepts only the exact, case-sensitive names:
     * "leave_alone" throws ValidationException, and null clears the field. Both XML readers use
     * this path, so unlike setOptFirstAction it keeps the field within 0 to 3.
     */
    public void setOptFirstActionValue(String first_action)
            throws ValidationException
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        if(first_action == null)
        {
            this.firstAction = null;
        }
        else if("QUARANTINE_THREAT".equals(first_action))
        {
            this.firstAction = QUARANTINE_THREAT;
        }
        else if("DELETE_THREAT".equals(first_action))
        {
            this.firstAction = DELETE_THREAT;
        }
        else if("LEAVE_ALONE".equals(first_action))
        {
            this.firstAction = LEAVE_ALONE;
        }
        else if("CLEAN_THREAT".equals(first_action))
        {
            this.firstAction = CLEAN_THREAT;
        }
        else
        {
            throw new ValidationException("SecurityRisksAction/FirstAction: invalid attribute value:" + first_action + "!");
        }
    }

    /**
     * Only reported; secondAction stays null until set.
     */
    public Integer getDefSecondAction()
    {
        return LEAVE_ALONE;
    }

    public Integer getOptSecondAction()
    {
        return this.secondAction;
    }

    /**
     * Same mapping as getOptFirstActionValue, with SecondAction named in the error message.
     */
    public String getOptSecondActionValue()
            throws ValidationException
    {
        if (secondAction == null)
            return null;

        String a_value = null;
        switch(secondAction.intValue())
        {
        case 0:
            a_value = "QUARANTINE_THREAT";
            break;
        case 1:
            a_value = "DELETE_THREAT";
            break;
        case 2:
            a_value = "LEAVE_ALONE";
            break;
        case 3:
            a_value = "CLEAN_THREAT";
            break;
        default:
            throw new ValidationException("SecurityRisksAction/SecondAction: invalid attribute value:" + secondAction.intValue() + "!");
        }
        return a_value;
    }

    /**
     * No range check here either; an unnamed code is caught only when turned into text.
     */
    public void setOptSecondAction(Integer second_action)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.secondAction = second_action;
    }

    /**
     * Same exact-name rules as setOptFirstActionValue, applied to secondAction.
     */
    public void setOptSecondActionValue(String second_action)
            throws ValidationException
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        if(second_action == null)
        {
            this.secondAction = null;
        }
        else if("QUARANTINE_THREAT".equals(second_action))
        {
            this.secondAction = QUARANTINE_THREAT;
        }
        else if("DELETE_THREAT".equals(second_action))
        {
            this.secondAction = DELETE_THREAT;
        }
        else if("LEAVE_ALONE".equals(second_action))
        {
            this.secondAction = LEAVE_ALONE;
        }
        else if("CLEAN_THREAT".equals(second_action))
        {
            this.secondAction = CLEAN_THREAT;
        }
        else
        {
            throw new ValidationException("SecurityRisksAction/SecondAction: invalid attribute value:" + second_action + "!");
        }
    }

    /**
     * Only reported. lockFirstAction stays null until set, and both readers treat only the text
     * "1" as true.
     */
    public Boolean getDefLockFirstAction()
    {
        return Boolean.FALSE;
    }

    public Boolean getOptLockFirstAction()
    {
        return this.lockFirstAction;
    }

    public void setOptLockFirstAction(Boolean lock_first_action)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.lockFirstAction = lock_first_action;
    }

    /**
     * Only reported; applyModeFirstAction stays null until set.
     */
    public Integer getDefApplyModeFirstAction()
    {
        return ADMIN;
    }

    public Integer getOptApplyModeFirstAction()
    {
        return this.applyModeFirstAction;
    }

    /**
     * Maps 0 to ADMIN and 1 to USER. A stored 2, for example, throws ValidationException naming
     * ApplyModeFirstAction.
     */
    public String getOptApplyModeFirstActionValue()
            throws ValidationException
    {
        if (applyModeFirstAction == null)
            return null;

        String a_value = null;
        switch(applyModeFirstAction.intValue())
        {
        case 0:
            a_value = "ADMIN";
            break;
        case 1:
            a_value = "USER";
            break;
        default:
            throw new ValidationException("SecurityRisksAction/ApplyModeFirstAction: invalid attribute value:" + applyModeFirstAction.intValue() + "!");
        }
        return a_value;
    }

    /**
     * Accepts any Integer, including codes other than 0 and 1, which later fail in the Value
     * getter.
     */
    public void setOptApplyModeFirstAction(Integer apply_mode_first_action)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.applyModeFirstAction = apply_mode_first_action;
    }

    /**
     * Accepts exactly "ADMIN" or "USER"; null clears the field, and any other text throws.
     */
    public void setOptApplyModeFirstActionValue(String apply_mode_first_action)
            throws ValidationException
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        if(apply_mode_first_action == null)
        {
            this.applyModeFirstAction = null;
        }
        else if("ADMIN".equals(apply_mode_first_action))
        {
            this.applyModeFirstAction = ADMIN;
        }
        else if("USER".equals(apply_mode_first_action))
        {
            this.applyModeFirstAction = USER;
        }
        else
        {
            throw new ValidationException("SecurityRisksAction/ApplyModeFirstAction: invalid attribute value:" + apply_mode_first_action + "!");
        }
    }

    /**
     * Only reported; lockSecondAction stays null until set.
     */
    public Boolean getDefLockSecondAction()
    {
        return Boolean.FALSE;
    }

    public Boolean getOptLockSecondAction()
    {
        return this.lockSecondAction;
    }

    public void setOptLockSecondAction(Boolean lock_second_action)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.lockSecondAction = lock_second_action;
    }

    /**
     * Only reported; applyModeSecondAction stays null until set.
     */
    public Integer getDefApplyModeSecondAction()
    {
        return ADMIN;
    }

    public Integer getOptApplyModeSecondAction()
    {
        return this.applyModeSecondAction;
    }

    /**
     * Same two-name mapping as getOptApplyModeFirstActionValue, for the second action.
     */
    public String getOptApplyModeSecondActionValue()
            throws ValidationException
    {
        if (applyModeSecondAction == null)
            return null;

        String a_value = null;
        switch(applyModeSecondAction.intValue())
        {
        case 0:
            a_value = "ADMIN";
            break;
        case 1:
            a_value = "USER";
            break;
        default:
            throw new ValidationException("SecurityRisksAction/ApplyModeSecondAction: invalid attribute value:" + applyModeSecondAction.intValue() + "!");
        }
        return a_value;
    }

    public void setOptApplyModeSecondAction(Integer apply_mode_second_action)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.applyModeSecondAction = apply_mode_second_action;
    }

    /**
     * Same exact-name rules as setOptApplyModeFirstActionValue, for the second action.
     */
    public void setOptApplyModeSecondActionValue(String apply_mode_second_action)
            throws ValidationException
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        if(apply_mode_second_action == null)
        {
            this.applyModeSecondAction = null;
        }
        else if("ADMIN".equals(apply_mode_second_action))
        {
            this.applyModeSecondAction = ADMIN;
        }
        else if("USER".equals(apply_mode_second_action))
        {
            this.applyModeSecondAction = USER;
        }
        else
        {
            throw new ValidationException("SecurityRisksAction/ApplyModeSecondAction: invalid attribute value:" + apply_mode_second_action + "!");
        }
    }

    /**
     * Returns the first entry in this kind's group, or null when the group is empty. It relies on
     * the constructor having registered key 327882, and the cast throws ClassCastException if an
     * object of another type sits in that group.
     */
    public HackerToolsAction getOptHackerToolsAction()
    {
        com.ralrora.scm.common.configobject.ChildGroup cg = this.children.get(327882);
        if(cg.size() > 0)
        {
            return (HackerToolsAction)cg.get(0);
        }
        return null;
    }

    /**
     * Passing null detaches the current child if there is one, and does nothing when none is
     * attached. A non-null child goes to the inherited setChild, and the getter above finds it
     * only if it lands in the group under key 327882.
     */
    public void setOptHackerToolsAction(HackerToolsAction hacker_tools_action)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        if(hacker_tools_action == null)
        {
            HackerToolsAction conf_obj = getOptHackerToolsAction();
            if(conf_obj != null)
            {
                removeChild(conf_obj);
            }
        }
        else
        {
            setChild(hacker_tools_action);
        }
    }

    /**
     * Same pattern as getOptHackerToolsAction, reading the group under key 327883.
     */
    public SpywareAction getOptSpywareAction()
    {
        com.ralrora.scm.common.configobject.ChildGroup cg = this.children.get(327883);
        if(cg.size() > 0)
        {
            return (SpywareAction)cg.get(0);
        }
        return null;
    }

    /**
     * Null detaches the current spyware child if one exists; otherwise the child is passed to
     * setChild.
     */
    public void setOptSpywareAction(SpywareAction spyware_action)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        if(spyware_action == null)
        {
            SpywareAction conf_obj = getOptSpywareAction();
            if(conf_obj != null)
            {
                removeChild(conf_obj);
            }
        }
        else
        {
            setChild(spyware_action);
        }
    }

    /**
     * Reads the group under key 327884.
     */
    public TrackwareAction getOptTrackwareAction()
    {
        com.ralrora.scm.common.configobject.ChildGroup cg = this.children.get(327884);
        if(cg.size() > 0)
        {
            return (TrackwareAction)cg.get(0);
        }
        return null;
    }

    /**
     * Same null-means-remove rule as the other child setters.
     */
    public void setOptTrackwareAction(TrackwareAction trackware_action)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        if(trackware_action == null)
        {
            TrackwareAction conf_obj = getOptTrackwareAction();
            if(conf_obj != null)
            {
                removeChild(conf_obj);
            }
        }
        else
        {
            setChild(trackware_action);
        }
    }

    /**
     * Reads the group under key 327885.
     */
    public DialersAction getOptDialersAction()
    {
        com.ralrora.scm.common.configobject.ChildGroup cg = this.children.get(327885);
        if(cg.size() > 0)
        {
            return (DialersAction)cg.get(0);
        }
        return null;
    }

    /**
     * Same null-means-remove rule as the other child setters.
     */
    public void setOptDialersAction(DialersAction dialers_action)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        if(dialers_action == null)
        {
            DialersAction conf_obj = getOptDialersAction();
            if(conf_obj != null)
            {
                removeChild(conf_obj);
            }
        }
        else
        {
            setChild(dialers_action);
        }
    }

    /**
     * Reads the group under key 327887, not 327886, which belongs to OtherAction.
     */
    public RemoteAccessAction getOptRemoteAccessAction()
    {
        com.ralrora.scm.common.configobject.ChildGroup cg = this.children.get(327887);
        if(cg.size() > 0)
        {
            return (RemoteAccessAction)cg.get(0);
        }
        return null;
    }

    /**
     * Same null-means-remove rule as the other child setters.
     */
    public void setOptRemoteAccessAction(RemoteAccessAction remote_access_action)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        if(remote_access_action == null)
        {
            RemoteAccessAction conf_obj = getOptRemoteAccessAction();
            if(conf_obj != null)
            {
                removeChild(conf_obj);
            }
        }
        else
        {
            setChild(remote_access_action);
        }
    }

    /**
     * Reads the group under key 327886.
     */
    public OtherAction getOptOtherAction()
    {
        com.ralrora.scm.common.configobject.ChildGroup cg = this.children.get(327886);
        if(cg.size() > 0)
        {
            return (OtherAction)cg.get(0);
        }
        return null;
    }

    /**
     * Same null-means-remove rule as the other child setters.
     */
    public void setOptOtherAction(OtherAction other_action)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        if(other_action == null)
        {
            OtherAction conf_obj = getOptOtherAction();
            if(conf_obj != null)
            {
                removeChild(conf_obj);
            }
        }
        else
        {
            setChild(other_action);
        }
    }

    /**
     * Reads the group under key 327888.
     */
    public AdwareAction getOptAdwareAction()
    {
        com.ralrora.scm.common.configobject.ChildGroup cg = this.children.get(327888);
        if(cg.size() > 0)
        {
            return (AdwareAction)cg.get(0);
        }
        return null;
    }

    /**
     * Same null-means-remove rule as the other child setters.
     */
    public void setOptAdwareAction(AdwareAction adware_action)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        if(adware_action == null)
        {
            AdwareAction conf_obj = getOptAdwareAction();
            if(conf_obj != null)
            {
                removeChild(conf_obj);
            }
        }
        else
        {
            setChild(adware_action);
        }
    }

    /**
     * Reads the group under key 327889.
     */
    public CookieAction getOptCookieAction()
    {
        com.ralrora.scm.common.configobject.ChildGroup cg = this.children.get(327889);
        if(cg.size() > 0)
        {
            return (CookieAction)cg.get(0);
        }
        return null;
    }

    /**
     * Same null-means-remove rule as the other child setters.
     */
    public void setOptCookieAction(CookieAction cookie_action)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        if(cookie_action == null)
        {
            CookieAction conf_obj = getOptCookieAction();
            if(conf_obj != null)
            {
                removeChild(conf_obj);
            }
        }
        else
        {
            setChild(cookie_action);
        }
    }

    /**
     * Reads the group under key 327890.
     */
    public JokeProgramsAction getOptJokeProgramsAction()
    {
        com.ralrora.scm.common.configobject.ChildGroup cg = this.children.get(327890);
        if(cg.size() > 0)
        {
            return (JokeProgramsAction)cg.get(0);
        }
        return null;
    }

    /**
     * Same null-means-remove rule as the other child setters.
     */
    public void setOptJokeProgramsAction(JokeProgramsAction joke_programs_action)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        if(joke_programs_action == null)
        {
            JokeProgramsAction conf_obj = getOptJokeProgramsAction();
            if(conf_obj != null)
            {
                removeChild(conf_obj);
            }
        }
        else
        {
            setChild(joke_programs_action);
        }
    }

    public int getObjectType()
    {
        return 327880;
    }

    public void validate()
            throws com.ralrora.scm.common.configobject.ValidationException
    {
    }

    /**
     * SAX callback that receives each fully built child. It picks the setter by runtime type and
     * wraps any RuntimeException or checked Exception in SAXException so the failure reaches the
     * parser. An object of any other type falls through every branch and is dropped without error.
     * The Error thrown on a readonly object is not an Exception, so it is not wrapped.
     */
    public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema p_obj)
            throws org.xml.sax.SAXException
    {
        // The first instanceof that matches wins, so if one child type extended another, the order
        // of these branches would decide which setter runs.
        if(p_obj instanceof HackerToolsAction)
        {
            try
            {
                HackerToolsAction child_obj = (HackerToolsAction)p_obj;
                setOptHackerToolsAction(child_obj);
            }
            catch(RuntimeException exc)
            {
                throw new SAXException(exc);
            }
            catch(Exception exc)
            {
                throw new SAXException(exc);
            }
        }
        else if(p_obj instanceof SpywareAction)
        {
            try
            {
                SpywareAction child_obj = (SpywareAction)p_obj;
                setOptSpywareAction(child_obj);
            }
            catch(RuntimeException exc)
            {
                throw new SAXException(exc);
            }
            catch(Exception exc)
            {
                throw new SAXException(exc);
            }
        }
        else if(p_obj instanceof TrackwareAction)
        {
            try
            {
                TrackwareAction child_obj = (TrackwareAction)p_obj;
                setOptTrackwareAction(child_obj);
            }
            catch(RuntimeException exc)
            {
                throw new SAXException(exc);
            }
            catch(Exception exc)
            {
                throw new SAXException(exc);
            }
        }
        else if(p_obj instanceof DialersAction)
        {
            try
            {
                DialersAction child_obj = (DialersAction)p_obj;
                setOptDialersAction(child_obj);
            }
            catch(RuntimeException exc)
            {
                throw new SAXException(exc);
            }
            catch(Exception exc)
            {
                throw new SAXException(exc);
            }
        }
        else if(p_obj instanceof RemoteAccessAction)
        {
            try
            {
                RemoteAccessAction child_obj = (RemoteAccessAction)p_obj;
                setOptRemoteAccessAction(child_obj);
            }
            catch(RuntimeException exc)
            {
                throw new SAXException(exc);
            }
            catch(Exception exc)
            {
                throw new SAXException(exc);
            }
        }
        else if(p_obj instanceof OtherAction)
        {
            try
            {
                OtherAction child_obj = (OtherAction)p_obj;
                setOptOtherAction(child_obj);
            }
            catch(RuntimeException exc)
            {
                throw new SAXException(exc);
            }
            catch(Exception exc)
            {
                throw new SAXException(exc);
            }
        }
        else if(p_obj instanceof AdwareAction)
        {
            try
            {
                AdwareAction child_obj = (AdwareAction)p_obj;
                setOptAdwareAction(child_obj);
            }
            catch(RuntimeException exc)
            {
                throw new SAXException(exc);
            }
            catch(Exception exc)
            {
                throw new SAXException(exc);
            }
        }
        else if(p_obj instanceof CookieAction)
        {
            try
            {
                CookieAction child_obj = (CookieAction)p_obj;
                setOptCookieAction(child_obj);
            }
            catch(RuntimeException exc)
            {
                throw new SAXException(exc);
            }
            catch(Exception exc)
            {
                throw new SAXException(exc);
            }
        }
        else if(p_obj instanceof JokeProgramsAction)
        {
            try
            {
                JokeProgramsAction child_obj = (JokeProgramsAction)p_obj;
                setOptJokeProgramsAction(child_obj);
            }
            catch(RuntimeException exc)
            {
                throw new SAXException(exc);
            }
            catch(Exception exc)
            {
                throw new SAXException(exc);
            }
        }
    }

	@Override
    public void putTextContent(String tContent) throws SAXException
    {		
    }
    
	/**
	 * Reads the six attributes in a fixed order. A missing attribute leaves its field untouched
	 * rather than clearing it. Any failure, such as an unknown FirstAction name, is wrapped in
	 * SAXException, and fields set before the failing attribute keep their new values.
	 */
	@Override
    public void initByAttributes(Attributes attris)
            throws SAXException
    {
        try
        {
            // getValue returns null for a missing attribute, which is what each null test below
            // relies on.
            String value = attris.getValue("FirstAction");
            if(null != value)
            {
                this.setOptFirstActionValue(value);
            }

            value = attris.getValue("SecondAction");
            if(null != value)
            {
                this.setOptSecondActionValue(value);
            }

            value = attris.getValue("LockFirstAction");
            if(null != value)
            {
                // Only the exact text "1" gives true; "true", "0" and "yes" all give false. The
                // field is assigned directly rather than through setOptLockFirstAction.
                this.lockFirstAction = Boolean.valueOf("1".equals(value));
            }

            value = attris.getValue("ApplyModeFirstAction");
            if(null != value)
            {
                this.setOptApplyModeFirstActionValue(value);
            }

            value = attris.getValue("LockSecondAction");
            if(null != value)
            {
                // Same "1"-only rule as LockFirstAction.
                this.lockSecondAction = Boolean.valueOf("1".equals(value));
            }

            value = attris.getValue("ApplyModeSecondAction");
            if(null != value)
            {
                this.setOptApplyModeSecondActionValue(value);
            }

        }
        catch(RuntimeException exc)
        {
            throw new SAXException(exc);
        }
        catch(Exception exc)
        {
            throw new SAXException(exc);
        }
    }

    /**
     * Marks this object first, then each child attached at the time of the call, so every setter
     * in the subtree then throws Error.
     */
    public void setReadonly()
    {
        super.setReadonly();

        // Each getter is called twice, once for the null test and once for the call, and both
        // calls read the same group.
        if(null != getOptHackerToolsAction())
        {
            getOptHackerToolsAction().setReadonly();
        }
        if(null != getOptSpywareAction())
        {
            getOptSpywareAction().setReadonly();
        }
        if(null != getOptTrackwareAction())
        {
            getOptTrackwareAction().setReadonly();
        }
        if(null != getOptDialersAction())
        {
            getOptDialersAction().setReadonly();
        }
        if(null != getOptRemoteAccessAction())
        {
            getOptRemoteAccessAction().setReadonly();
        }
        if(null != getOptOtherAction())
        {
            getOptOtherAction().setReadonly();
        }
        if(null != getOptAdwareAction())
        {
            getOptAdwareAction().setReadonly();
        }
        if(null != getOptCookieAction())
        {
            getOptCookieAction().setReadonly();
        }
        if(null != getOptJokeProgramsAction())
        {
            getOptJokeProgramsAction().setReadonly();
        }
    }

	@Override
    public void checkIntegrity() throws SAXException
    {
    }
    
    /**
     * Fills this object from a DOM element: first the attributes, then at most one child of each
     * kind.
     */
    @Override
    public void importFromElement(Element element)
            throws ValidationException
    {
        // Rejects an element with any other name before touching any state, so a mismatched
        // element leaves this object unchanged.
        if(!"SecurityRisksAction".equals(element.getNodeName()))
        {
            throw new ValidationException("SecurityRisksAction: can't import element(" + element.getNodeName() + ")!");
        }

        // Attributes are applied in the same order as initByAttributes, and a null from
        // XMLHelper.getAttribute is treated as absent. A bad value throws ValidationException
        // after the earlier fields are already set.
        String value = XMLHelper.getAttribute(element, "FirstAction");
        if(null != value)
        {
            this.setOptFirstActionValue(value);
        }

        value = XMLHelper.getAttribute(element, "SecondAction");
        if(null != value)
        {
            this.setOptSecondActionValue(value);
        }

        value = XMLHelper.getAttribute(element, "LockFirstAction");
        if(null != value)
        {
            // Same rule as the SAX path: only "1" means true.
            this.lockFirstAction = Boolean.valueOf("1".equals(value));
        }

        value = XMLHelper.getAttribute(element, "ApplyModeFirstAction");
        if(null != value)
        {
            this.setOptApplyModeFirstActionValue(value);
        }

        value = XMLHelper.getAttribute(element, "LockSecondAction");
        if(null != value)
        {
            this.lockSecondAction = Boolean.valueOf("1".equals(value));
        }

        value = XMLHelper.getAttribute(element, "ApplyModeSecondAction");
        if(null != value)
        {
            this.setOptApplyModeSecondActionValue(value);
        }

        // For each child kind, only the first element with that name is imported and any later
        // ones are ignored. The child is filled from its element before it is attached, so a
        // ValidationException from the child's own import leaves it unattached.
        java.util.ArrayList<Element> e_children = XMLHelper.getChildElementByName(element, "HackerToolsAction");
        if(e_children.size() > 0)
        {
            HackerToolsAction child_obj = new HackerToolsAction();
            child_obj.importFromElement(e_children.get(0));
            this.setOptHackerToolsAction(child_obj);
        }
        e_children = XMLHelper.getChildElementByName(element, "SpywareAction");
        if(e_children.size() > 0)
        {
            SpywareAction child_obj = new SpywareAction();
            child_obj.importFromElement(e_children.get(0));
            this.setOptSpywareAction(child_obj);
        }
        e_children = XMLHelper.getChildElementByName(element, "TrackwareAction");
        if(e_children.size() > 0)
        {
            TrackwareAction child_obj = new TrackwareAction();
            child_obj.importFromElement(e_children.get(0));
            this.setOptTrackwareAction(child_obj);
        }
        e_children = XMLHelper.getChildElementByName(element, "DialersAction");
        if(e_children.size() > 0)
        {
            DialersAction child_obj = new DialersAction();
            child_obj.importFromElement(e_children.get(0));
            this.setOptDialersAction(child_obj);
        }
        e_children = XMLHelper.getChildElementByName(element, "RemoteAccessAction");
        if(e_children.size() > 0)
        {
            RemoteAccessAction child_obj = new RemoteAccessAction();
            child_obj.importFromElement(e_children.get(0));
            this.setOptRemoteAccessAction(child_obj);
        }
        e_children = XMLHelper.getChildElementByName(element, "OtherAction");
        if(e_children.size() > 0)
        {
            OtherAction child_obj = new OtherAction();
            child_obj.importFromElement(e_children.get(0));
            this.setOptOtherAction(child_obj);
        }
        e_children = XMLHelper.getChildElementByName(element, "AdwareAction");
        if(e_children.size() > 0)
        {
            AdwareAction child_obj = new AdwareAction();
            child_obj.importFromElement(e_children.get(0));
            this.setOptAdwareAction(child_obj);
        }
        e_children = XMLHelper.getChildElementByName(element, "CookieAction");
        if(e_children.size() > 0)
        {
            CookieAction child_obj = new CookieAction();
            child_obj.importFromElement(e_children.get(0));
            this.setOptCookieAction(child_obj);
        }
        e_children = XMLHelper.getChildElementByName(element, "JokeProgramsAction");
        if(e_children.size() > 0)
        {
            JokeProgramsAction child_obj = new JokeProgramsAction();
            child_obj.importFromElement(e_children.get(0));
            this.setOptJokeProgramsAction(child_obj);
        }
    }

    /**
     * Builds a DOM element holding only the non-null attributes, under the same names the
     * importers read. It then appends each child's own element in the order getChildren returns
     * them. Unlike doSerialize, it writes no NameSpace attribute.
     */
    @Override
    public Element exportToElement(Document doc)
            throws ValidationException
    {
        validate();
        Element element = doc.createElement("SecurityRisksAction");
        if(firstAction != null)
        {
            // Cannot receive null here because the field was just checked. An out-of-range code
            // still throws ValidationException, and then no element is returned.
            element.setAttribute("FirstAction", getOptFirstActionValue());
        }
        if(secondAction != null)
        {
            element.setAttribute("SecondAction", getOptSecondActionValue());
        }
        if(lockFirstAction != null)
        {
            // Written as "1" or "0", the form both readers parse back, so false comes back as
            // false.
            element.setAttribute("LockFirstAction",
                                 lockFirstAction.booleanValue() ? "1" : "0");
        }
        if(applyModeFirstAction != null)
        {
            element.setAttribute("ApplyModeFirstAction", getOptApplyModeFirstActionValue());
        }
        if(lockSecondAction != null)
        {
            element.setAttribute("LockSecondAction",
                                 lockSecondAction.booleanValue() ? "1" : "0");
        }
        if(applyModeSecondAction != null)
        {
            element.setAttribute("ApplyModeSecondAction", getOptApplyModeSecondActionValue());
        }

        // Each child is cast to Transportable, so a child of another type would fail with
        // ClassCastException.
        java.util.Vector<?> childObjects = getChildren();
        for(int i = 0; i < childObjects.size(); i++)
        {
            Transportable child = (Transportable) childObjects.get(i);
            element.appendChild(child.exportToElement(doc));
        }

        return element;
    }
    
    /**
     * Writes the same content as exportToElement straight to the stream as UTF-8 text. Attributes
     * come in a fixed order, then NameSpace, then either a self-closing tag or the children and a
     * closing tag. With firstAction 2 and nothing else set, the output is <SecurityRisksAction
     * FirstAction="LEAVE_ALONE" NameSpace="agent"/>.
     */
    @Override
    public void doSerialize(java.io.OutputStream os_for_xml_generating)
            throws com.ralrora.scm.common.configobject.ValidationException
    {
        try
        {
            validate();

            // Every piece appended below ends with a space, so the trim before writing removes the
            // last one and "/>" or ">" follows the final quote directly. With no attributes and a
            // blank nameSpace, the trim leaves "<SecurityRisksAction".
            StringBuffer strAttrs = new StringBuffer("<SecurityRisksAction ");

            if(firstAction != null)
            {
                strAttrs.append("FirstAction=\"")
                        .append(getOptFirstActionValue())
                        .append("\" ");
            }
            if(secondAction != null)
            {
                strAttrs.append("SecondAction=\"")
                        .append(getOptSecondActionValue())
                        .append("\" ");
            }
            if(lockFirstAction != null)
            {
                // Here the quotes are part of the appended literal, unlike the other attributes,
                // but the result has the same form.
                strAttrs.append("LockFirstAction=")
                        .append(lockFirstAction.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if(applyModeFirstAction != null)
            {
                strAttrs.append("ApplyModeFirstAction=\"")
                        .append(getOptApplyModeFirstActionValue())
                        .append("\" ");
            }
            if(lockSecondAction != null)
            {
                strAttrs.append("LockSecondAction=")
                        .append(lockSecondAction.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if(applyModeSecondAction != null)
            {
                strAttrs.append("ApplyModeSecondAction=\"")
                        .append(getOptApplyModeSecondActionValue())
                        .append("\" ");
            }

            // Skipped when nameSpace is null or only whitespace. The constructor sets "agent", so
            // it is written unless that field is changed.
            if( this.nameSpace != null && this.nameSpace.trim().length() > 0)
            {
                strAttrs.append("NameSpace=\"")
                        .append(this.nameSpace)
                        .append("\" ");
            }

            // The start tag goes to the stream before any child is written, so a
            // ValidationException from a child leaves a partial element already written.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // closed is true when the start tag was ended with '>' and so needs a matching end
            // tag; with zero children the tag is self-closed instead.
            boolean closed = false;
            java.util.Vector<?> childObjects = getChildren();

            int cNum = childObjects.size();
            if (cNum > 0) {
                // write(int) emits a single byte, which for '>' is the same as its UTF-8 encoding.
                os_for_xml_generating.write('>');
                closed = true;

                for(int i = 0; i < childObjects.size(); i++) {
                    Transportable child = (Transportable) childObjects.get(i);
                    // Each child writes its own complete element into the same stream, between
                    // this element's start and end tags.
                    child.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</SecurityRisksAction>".getBytes("UTF-8"));
            }
        }
        catch(java.io.IOException e)
        {
            // Stream errors become a ValidationException that carries only the message text; the
            // IOException is not attached as its cause.
            throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
        }
    }
}
