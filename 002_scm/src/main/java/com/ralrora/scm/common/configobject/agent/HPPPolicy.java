/*
 * Maps one policy record, written as an `HPPPolicy` XML element, to and from Java fields and
 * nested child objects. It holds seven attributes (a name, two action codes, two lock flags and
 * two apply-mode codes) and four child groups (ScanSchedule, COEngine, HPPNotifications,
 * BASHPolicy). Data comes in by SAX (`initByAttributes` fills the attributes, then
 * `placeSonObject` routes each parsed child) or by DOM through `importFromElement`. It goes out
 * through `exportToElement` or `doSerialize`, and both run `validate` first. Once `setReadonly`
 * has run, every guarded setter throws an `Error`, and the flag is passed down to all current
 * children.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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
 * Action and apply-mode codes are stored as `Integer` codes and turned into text tokens only when
 * exported. A null field means the attribute is absent.
 */
public class HPPPolicy extends AbstractSchema
{
    private static final long serialVersionUID = 1L;
    //static final enumeration value declarations
    final public static Integer QUARANTINE_THREAT = Integer.valueOf(0);
    /**
     * Action codes run from 0 to 3 and are shared by both action fields; `getXxxActionValue` turns
     * each code back into its constant's name.
     */
    final public static Integer LEAVE_ALONE = Integer.valueOf(1);
    final public static Integer TERMINATE_THREAT = Integer.valueOf(2);
    final public static Integer IGNORE = Integer.valueOf(3);
    /**
     * Apply-mode codes are a separate set from the action codes. `ADMIN` and `QUARANTINE_THREAT`
     * are both 0, so a code only has meaning together with the field that holds it.
     */
    final public static Integer ADMIN = Integer.valueOf(0);
    final public static Integer USER = Integer.valueOf(1);
    

    //attribute declarations
    private String name;
    /**
     * Required by `validate`. The raw setter stores any `Integer`, so a value outside 0..3 is only
     * caught when it is turned into text on export.
     */
    private Integer commercialKeyloggerAction;
    /**
     * Null means the attribute was never given; it is then left out on export, and `getDefLock...`
     * is not substituted.
     */
    private Boolean lockCommercialKeyloggerAction;
    /**
     * Optional apply mode; null stays null, and the default `ADMIN` is only reported by
     * `getDefApply...`, never written into this field.
     */
    private Integer applyModeCommercialKeyloggerAction;
    /**
     * Same scheme as the keylogger action: required, codes 0..3, checked only when converted to
     * text.
     */
    private Integer commercialRemoteControlAppAction;
    private Boolean lockCommercialRemoteControlAppAction;
    private Integer applyModeCommercialRemoteControlAppAction;
            
	/**
	 * Each child group is registered under a number key that the matching accessors below look up
	 * again. The groups must exist before any accessor runs, or `children.get` would return null.
	 * `nameSpace` is later written by `doSerialize` as a `NameSpace` attribute.
	 */
	public HPPPolicy()
	{
		super();
		nameSpace = "agent";
        // The constructor arguments 0 and 1 are the same bounds the child-access comments below
        // call 0..1; the two groups built with `Integer.MAX_VALUE` are the 0..N ones.
        children.put(327899, new ChildGroup(0, 1));
        children.put(327900, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(327903, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(327909, new ChildGroup(0, 1));
	}
	/**
	 * The returned string is the same element name that `importFromElement` checks and that both
	 * export paths write.
	 */
	@Override
	public String getObjectTypeName()
	{
		return "HPPPolicy";
	}
	//value access methods
	public String getName() 
	{
		return name;
	}
	public void setName(String _name) 
	{
	    // The readonly guard throws `java.lang.Error`, not an `Exception`, so a caller's `catch
	    // (Exception)` will not catch it.
	    if (isReadonly())
	        throw new Error("The schema object is got by readonly, can't be changed!");
		name = _name;
	}

    public Integer getCommercialKeyloggerAction()
    {
        return commercialKeyloggerAction;
    }

	/**
	 * Turns the stored code into its token, for example 2 gives "TERMINATE_THREAT". A code with no
	 * case, such as 7, throws `ValidationException`, and null returns null instead of throwing.
	 */
	public String getCommercialKeyloggerActionValue() throws com.ralrora.scm.common.configobject.ValidationException 
	{
	    if (commercialKeyloggerAction == null)
	        return null;
	    String v = null;
		switch(commercialKeyloggerAction.intValue())
		{
		case 0:  v = "QUARANTINE_THREAT";
		         break;
		case 1:  v = "LEAVE_ALONE";
		         break;
		case 2:  v = "TERMINATE_THREAT";
		         break;
		case 3:  v = "IGNORE";
		         break;
		default: throw new ValidationException("HPPPolicy/CommercialKeyloggerAction: invalid attribute value:" +
		                                       commercialKeyloggerAction.intValue() + "!");
		}
		return v;
	}

    /**
     * Stores the argument without any range check; null and unknown codes are accepted here and
     * only rejected later by `validate` or by the text conversion.
     */
    public void setCommercialKeyloggerAction(Integer _commercialKeyloggerAction)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        commercialKeyloggerAction = _commercialKeyloggerAction;
    }
	/**
	 * Matching is exact and case-sensitive, so "ignore" throws. A null argument also falls through
	 * to the throw, so unlike the apply-mode text setters this one cannot clear the field.
	 */
	public void setCommercialKeyloggerActionValue(String _commercialKeyloggerAction) throws com.ralrora.scm.common.configobject.ValidationException
	{
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
		if ("QUARANTINE_THREAT".equals(_commercialKeyloggerAction))
			commercialKeyloggerAction = HPPPolicy.QUARANTINE_THREAT;
		else if ("LEAVE_ALONE".equals(_commercialKeyloggerAction))
			commercialKeyloggerAction = HPPPolicy.LEAVE_ALONE;
		else if ("TERMINATE_THREAT".equals(_commercialKeyloggerAction))
			commercialKeyloggerAction = HPPPolicy.TERMINATE_THREAT;
		else if ("IGNORE".equals(_commercialKeyloggerAction))
			commercialKeyloggerAction = HPPPolicy.IGNORE;

		else 
			throw new ValidationException("HPPPolicy/CommercialKeyloggerAction: invalid attribute value:" +
		                                  _commercialKeyloggerAction + "!");
	}

    /**
     * Reports the default only; nothing in this class copies it into
     * `lockCommercialKeyloggerAction`.
     */
    public Boolean getDefLockCommercialKeyloggerAction()
    {
        return Boolean.FALSE;
    }
    /**
     * Returns null when the attribute was not set; callers that need a value fall back to
     * `getDefLockCommercialKeyloggerAction`.
     */
    public Boolean getOptLockCommercialKeyloggerAction()
    {
        return lockCommercialKeyloggerAction;
    }
    public void setOptLockCommercialKeyloggerAction(Boolean _lockCommercialKeyloggerAction)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        lockCommercialKeyloggerAction = _lockCommercialKeyloggerAction;
    }

    /**
     * The default is code 0, `ADMIN`; it is not applied when the field is null.
     */
    public Integer getDefApplyModeCommercialKeyloggerAction()
    {
        return HPPPolicy.ADMIN;
    }

    public Integer getOptApplyModeCommercialKeyloggerAction()
    {
        return applyModeCommercialKeyloggerAction;
    }
	/**
	 * Code 0 gives "ADMIN" and 1 gives "USER"; any other stored code throws, and null returns
	 * null.
	 */
	public String getOptApplyModeCommercialKeyloggerActionValue() throws com.ralrora.scm.common.configobject.ValidationException 
	{
	    if (applyModeCommercialKeyloggerAction == null)
	        return null;
	    String v = null;
		switch(applyModeCommercialKeyloggerAction.intValue())
		{
		case 0:  v = "ADMIN";
		         break;
		case 1:  v = "USER";
		         break;
		default: throw new ValidationException("HPPPolicy/ApplyModeCommercialKeyloggerAction: invalid attribute value:" +
		                                       applyModeCommercialKeyloggerAction.intValue() + "!");
		}
		return v;
	}

    /**
     * No range check; an out-of-range code is only rejected when converted to text, for example
     * during export.
     */
    public void setOptApplyModeCommercialKeyloggerAction(Integer _applyModeCommercialKeyloggerAction)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        applyModeCommercialKeyloggerAction = _applyModeCommercialKeyloggerAction;
    }

	/**
	 * Null clears the field and returns early, which lets an absent attribute stay absent. Other
	 * text must match exactly, so "Admin" throws.
	 */
	public void setOptApplyModeCommercialKeyloggerActionValue(String _applyModeCommercialKeyloggerAction) throws com.ralrora.scm.common.configobject.ValidationException
	{
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
	    if (_applyModeCommercialKeyloggerAction == null)
	    {
	        applyModeCommercialKeyloggerAction = null;
	        return;
	    }
		if ("ADMIN".equals(_applyModeCommercialKeyloggerAction))
			applyModeCommercialKeyloggerAction = HPPPolicy.ADMIN;
		else if ("USER".equals(_applyModeCommercialKeyloggerAction))
			applyModeCommercialKeyloggerAction = HPPPolicy.USER;

		else 
			throw new ValidationException("HPPPolicy/ApplyModeCommercialKeyloggerAction: invalid attribute value:" +
		                                  _applyModeCommercialKeyloggerAction + "!");
	}

    /**
     * The remote-control action mirrors the keylogger action: same code set, required by
     * `validate`.
     */
    public Integer getCommercialRemoteControlAppAction()
    {
        return commercialRemoteControlAppAction;
    }

	/**
	 * Same mapping as the keylogger action; for example 0 gives "QUARANTINE_THREAT", and an
	 * unknown code throws with this attribute's name in the message.
	 */
	public String getCommercialRemoteControlAppActionValue() throws com.ralrora.scm.common.configobject.ValidationException 
	{
	    if (commercialRemoteControlAppAction == null)
	        return null;
	    String v = null;
		switch(commercialRemoteControlAppAction.intValue())
		{
		case 0:  v = "QUARANTINE_THREAT";
		         break;
		case 1:  v = "LEAVE_ALONE";
		         break;
		case 2:  v = "TERMINATE_THREAT";
		         break;
		case 3:  v = "IGNORE";
		         break;
		default: throw new ValidationException("HPPPolicy/CommercialRemoteControlAppAction: invalid attribute value:" +
		                                       commercialRemoteControlAppAction.intValue() + "!");
		}
		return v;
	}

    /**
     * Accepts any `Integer`, including null; range and presence are checked later.
     */
    public void setCommercialRemoteControlAppAction(Integer _commercialRemoteControlAppAction)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        commercialRemoteControlAppAction = _commercialRemoteControlAppAction;
    }
	/**
	 * Exact, case-sensitive token match; null and unknown text both throw `ValidationException`.
	 */
	public void setCommercialRemoteControlAppActionValue(String _commercialRemoteControlAppAction) throws com.ralrora.scm.common.configobject.ValidationException
	{
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
		if ("QUARANTINE_THREAT".equals(_commercialRemoteControlAppAction))
			commercialRemoteControlAppAction = HPPPolicy.QUARANTINE_THREAT;
		else if ("LEAVE_ALONE".equals(_commercialRemoteControlAppAction))
			commercialRemoteControlAppAction = HPPPolicy.LEAVE_ALONE;
		else if ("TERMINATE_THREAT".equals(_commercialRemoteControlAppAction))
			commercialRemoteControlAppAction = HPPPolicy.TERMINATE_THREAT;
		else if ("IGNORE".equals(_commercialRemoteControlAppAction))
			commercialRemoteControlAppAction = HPPPolicy.IGNORE;

		else 
			throw new ValidationException("HPPPolicy/CommercialRemoteControlAppAction: invalid attribute value:" +
		                                  _commercialRemoteControlAppAction + "!");
	}

    /**
     * Default for the remote-control lock flag, reported only, never stored.
     */
    public Boolean getDefLockCommercialRemoteControlAppAction()
    {
        return Boolean.FALSE;
    }
    public Boolean getOptLockCommercialRemoteControlAppAction()
    {
        return lockCommercialRemoteControlAppAction;
    }
    public void setOptLockCommercialRemoteControlAppAction(Boolean _lockCommercialRemoteControlAppAction)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        lockCommercialRemoteControlAppAction = _lockCommercialRemoteControlAppAction;
    }

    /**
     * Default apply mode is `ADMIN` (0), reported only.
     */
    public Integer getDefApplyModeCommercialRemoteControlAppAction()
    {
        return HPPPolicy.ADMIN;
    }

    public Integer getOptApplyModeCommercialRemoteControlAppAction()
    {
        return applyModeCommercialRemoteControlAppAction;
    }
	/**
	 * 0 gives "ADMIN" and 1 gives "USER"; other codes throw, and null returns null.
	 */
	public String getOptApplyModeCommercialRemoteControlAppActionValue() throws com.ralrora.scm.common.configobject.ValidationException 
	{
	    if (applyModeCommercialRemoteControlAppAction == null)
	        return null;
	    String v = null;
		switch(applyModeCommercialRemoteControlAppAction.intValue())
		{
		case 0:  v = "ADMIN";
		         break;
		case 1:  v = "USER";
		         break;
		default: throw new ValidationException("HPPPolicy/ApplyModeCommercialRemoteControlAppAction: invalid attribute value:" +
		                                       applyModeCommercialRemoteControlAppAction.intValue() + "!");
		}
		return v;
	}

    public void setOptApplyModeCommercialRemoteControlAppAction(Integer _applyModeCommercialRemoteControlAppAction)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        applyModeCommercialRemoteControlAppAction = _applyModeCommercialRemoteControlAppAction;
    }

	/**
	 * Null clears the field; otherwise only "ADMIN" or "USER" are accepted.
	 */
	public void setOptApplyModeCommercialRemoteControlAppActionValue(String _applyModeCommercialRemoteControlAppAction) throws com.ralrora.scm.common.configobject.ValidationException
	{
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
	    if (_applyModeCommercialRemoteControlAppAction == null)
	    {
	        applyModeCommercialRemoteControlAppAction = null;
	        return;
	    }
		if ("ADMIN".equals(_applyModeCommercialRemoteControlAppAction))
			applyModeCommercialRemoteControlAppAction = HPPPolicy.ADMIN;
		else if ("USER".equals(_applyModeCommercialRemoteControlAppAction))
			applyModeCommercialRemoteControlAppAction = HPPPolicy.USER;

		else 
			throw new ValidationException("HPPPolicy/ApplyModeCommercialRemoteControlAppAction: invalid attribute value:" +
		                                  _applyModeCommercialRemoteControlAppAction + "!");
	}

    //child access methods
    //0..1 ScanSchedule
    public ScanSchedule getOptScanSchedule()
    {
        // The key matches the one registered in the constructor, so the group is never missing
        // here.
        ChildGroup cg = children.get(327899);
        if (cg.size() > 0)
        {
            // Only the first member is returned; the group is treated as holding at most one.
            return (ScanSchedule)cg.get(0);
        }
        else
        {
            return null;
        }
    }
    /**
     * Null removes the current schedule if there is one. A non-null schedule is handed to
     * `setChild`, which is given only the object, so the base class picks its group.
     */
    public void setOptScanSchedule(ScanSchedule _oOptScanSchedule)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        if (_oOptScanSchedule == null)
        {
            ScanSchedule m = getOptScanSchedule();
            if (m != null)
            {
                removeChild(m);
            }
        }
        else
        {
            setChild(_oOptScanSchedule);
        }
    }
    //0..N COEngine
    public void addCOEngine(COEngine _oCOEngine)
    {
        // The readonly check runs before anything is added, so a readonly policy keeps its engine
        // list unchanged.
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        // Appends through the base class; `placeSonObject` and `importFromElement` both add
        // engines this way, in document order.
        addChild(_oCOEngine);
    }
    /**
     * Inserts at the given position through `addChild`, instead of appending.
     */
    public void addCOEngine(int _nIndex, COEngine _oCOEngine)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        addChild(_nIndex, _oCOEngine);
    }
    /**
     * Builds a fresh `Vector` on each call, so adding to or removing from the result does not
     * change the child group, though the elements are the same objects.
     */
    public Vector<COEngine> getCOEngine()
    {
        ChildGroup cg = children.get(327900);
        Vector<COEngine> ret = new Vector<COEngine>();
        for (Transportable t : cg)
        {
            ret.add((COEngine)t);
        }
        return ret;
    }
    /**
     * Reads the size directly from the group, without copying it as `getCOEngine()` does.
     */
    public int getCOEngineCount()
    {
        ChildGroup cg = children.get(327900);
        return cg.size();
    }
    /**
     * The index is passed straight to the group, and the element is cast to `COEngine`.
     */
    public COEngine getCOEngine(int _nIndex)
    {
        ChildGroup cg = children.get(327900);
        return (COEngine)cg.get(_nIndex);
    }
    /**
     * Replaces the engine at the index through `setChild`, after the readonly check.
     */
    public void setCOEngine(int _nIndex, COEngine _oCOEngine)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        setChild(_nIndex, _oCOEngine);
    }
    /**
     * Removes the given object through `removeChild`.
     */
    public void removeCOEngine(COEngine _oCOEngine)
    {
        removeChild(_oCOEngine);
    }
    //0..N HPPNotifications
    public void addHPPNotifications(HPPNotifications _oHPPNotifications)
    {
        // Same readonly guard as the other mutators.
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        addChild(_oHPPNotifications);
    }
    public void addHPPNotifications(int _nIndex, HPPNotifications _oHPPNotifications)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        addChild(_nIndex, _oHPPNotifications);
    }
    /**
     * Returns a new `Vector` filled in group order; changes to it do not reach the stored group.
     */
    public Vector<HPPNotifications> getHPPNotifications()
    {
        ChildGroup cg = children.get(327903);
        Vector<HPPNotifications> ret = new Vector<HPPNotifications>();
        for (Transportable t : cg)
        {
            ret.add((HPPNotifications)t);
        }
        return ret;
    }
    /**
     * Count taken from the group under key 327903.
     */
    public int getHPPNotificationsCount()
    {
        ChildGroup cg = children.get(327903);
        return cg.size();
    }
    /**
     * Index lookup in the notifications group, cast to `HPPNotifications`.
     */
    public HPPNotifications getHPPNotifications(int _nIndex)
    {
        ChildGroup cg = children.get(327903);
        return (HPPNotifications)cg.get(_nIndex);
    }
    /**
     * Replaces the element at the index through `setChild`.
     */
    public void setHPPNotifications(int _nIndex, HPPNotifications _oHPPNotifications)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        setChild(_nIndex, _oHPPNotifications);
    }
    /**
     * Removes the given notifications object through `removeChild`.
     */
    public void removeHPPNotifications(HPPNotifications _oHPPNotifications)
    {
        removeChild(_oHPPNotifications);
    }
    //0..1 BASHPolicy
    public BASHPolicy getOptBASHPolicy()
    {
        // Same 0..1 lookup as the schedule: the first element, or null when the group is empty.
        ChildGroup cg = children.get(327909);
        if (cg.size() > 0)
        {
            return (BASHPolicy)cg.get(0);
        }
        else
        {
            return null;
        }
    }
    /**
     * Null removes the existing `BASHPolicy` if present; otherwise the object is passed to
     * `setChild`.
     */
    public void setOptBASHPolicy(BASHPolicy _oOptBASHPolicy)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        if (_oOptBASHPolicy == null)
        {
            BASHPolicy m = getOptBASHPolicy();
            if (m != null)
            {
                removeChild(m);
            }
        }
        else
        {
            setChild(_oOptBASHPolicy);
        }
    }
	/**
	 * The fixed type code for this schema object, returned to the base class and its callers.
	 */
	@Override
	public int getObjectType()
	{
		return 327898;
	}

	/**
	 * Checks only the three required attributes. The optional flags, the modes and all child
	 * groups may be absent, and stored codes are not range-checked here.
	 */
	@Override
	public void validate() throws com.ralrora.scm.common.configobject.ValidationException
	{
	    if (name == null)
	        throw new ValidationException("HPPPolicy/Name: attribute is required!");
	    if (commercialKeyloggerAction == null)
	        throw new ValidationException("HPPPolicy/CommercialKeyloggerAction: attribute is required!");
	    if (commercialRemoteControlAppAction == null)
	        throw new ValidationException("HPPPolicy/CommercialRemoteControlAppAction: attribute is required!");
	}
	/**
	 * Routes each child object built by the SAX parse to its setter or adder by runtime type. An
	 * object of any other type matches no branch and is dropped without error.
	 */
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException
	{
	    if (sonObject instanceof ScanSchedule)
	    {
	        try
	        {
	            setOptScanSchedule((ScanSchedule)sonObject);
	        }
	        catch (RuntimeException e)
	        {
	            // Wraps the failure so that it fits the `SAXException` contract; the readonly
	            // `Error` is neither a `RuntimeException` nor an `Exception`, so it is not caught
	            // and passes through unwrapped.
	            throw new SAXException(e);
	        }
	        catch (Exception e1)
	        {
	            throw new SAXException(e1);
	        }
	        return;
	    }
	    if (sonObject instanceof COEngine)
	    {
	        try
	        {
	            addCOEngine((COEngine)sonObject);
	        }
	        catch (RuntimeException e)
	        {
	            throw new SAXException(e);
	        }
	        catch (Exception e1)
	        {
	            throw new SAXException(e1);
	        }
	        return;
	    }
	    if (sonObject instanceof HPPNotifications)
	    {
	        try
	        {
	            addHPPNotifications((HPPNotifications)sonObject);
	        }
	        catch (RuntimeException e)
	        {
	            throw new SAXException(e);
	        }
	        catch (Exception e1)
	        {
	            throw new SAXException(e1);
	        }
	        return;
	    }
	    if (sonObject instanceof BASHPolicy)
	    {
	        try
	        {
	            setOptBASHPolicy((BASHPolicy)sonObject);
	        }
	        catch (RuntimeException e)
	        {
	            throw new SAXException(e);
	        }
	        catch (Exception e1)
	        {
	            throw new SAXException(e1);
	        }
	        return;
	    }
	}
	/**
	 * The element carries no text content, so any text the parser reports is ignored.
	 */
	@Override
	public void putTextContent(String textContent) throws org.xml.sax.SAXException
	{
	}
	/**
	 * Reads attributes in a fixed order and stops at the first problem: `Name`, then the keylogger
	 * action, then the remote-control action are required, and anything missing throws.
	 */
	@Override
	public void initByAttributes(Attributes attris) throws org.xml.sax.SAXException
	{
	    try
	    {
	        String vName = attris.getValue("Name");
	        if (vName == null)
	            throw new ValidationException("HPPPolicy/Name: attribute is required!");
	        // Assigned directly, not through `setName`, so the readonly guard is not consulted
	        // during parsing.
	        name = vName;
	        vName = attris.getValue("CommercialKeyloggerAction");
	        if (vName == null)
	            throw new ValidationException("HPPPolicy/CommercialKeyloggerAction: attribute is required!");
	        // The text setter rejects unknown tokens with a `ValidationException`, which is
	        // wrapped into a `SAXException` below.
	        setCommercialKeyloggerActionValue(vName);
	        vName = attris.getValue("LockCommercialKeyloggerAction");
            // Only the exact text "1" gives `TRUE`; any other present value, such as "true" or
            // "0", gives `FALSE`.
            if (vName != null)
    	        lockCommercialKeyloggerAction = "1".equals(vName) ? Boolean.TRUE : Boolean.FALSE;
	        vName = attris.getValue("ApplyModeCommercialKeyloggerAction");
            // Only a present attribute is parsed, so an absent one leaves the field null rather
            // than at its default.
            if (vName != null)
    	        setOptApplyModeCommercialKeyloggerActionValue(vName);
	        vName = attris.getValue("CommercialRemoteControlAppAction");
	        if (vName == null)
	            throw new ValidationException("HPPPolicy/CommercialRemoteControlAppAction: attribute is required!");
	        setCommercialRemoteControlAppActionValue(vName);
	        vName = attris.getValue("LockCommercialRemoteControlAppAction");
            if (vName != null)
    	        lockCommercialRemoteControlAppAction = "1".equals(vName) ? Boolean.TRUE : Boolean.FALSE;
	        vName = attris.getValue("ApplyModeCommercialRemoteControlAppAction");
            if (vName != null)
    	        setOptApplyModeCommercialRemoteControlAppActionValue(vName);
	    }
	    catch (RuntimeException e)
	    {
	        // Runtime failures, such as the `Error`-free paths of the setters, are wrapped so the
	        // parser sees a single exception type.
	        throw new SAXException(e);
	    }
	    catch (Exception e1)
	    {
	        // Checked exceptions, chiefly `ValidationException`, become `SAXException` with the
	        // original as the cause.
	        throw new SAXException(e1);
	    }
	}
    /**
     * Marks this object readonly and then each child present at the time of the call. Children
     * added later cannot appear, because the adders check this object's flag first.
     */
    @Override
    public void setReadonly()
    {
        super.setReadonly();
        
        if (getOptScanSchedule() != null)
            getOptScanSchedule().setReadonly();
        
        // The count is read once before each loop; the loops only set flags, so the counts do not
        // change while iterating.
        int objCnt = 0;
        objCnt = getCOEngineCount();
        for (int i = 0; i < objCnt; i++)
            getCOEngine(i).setReadonly();
        
        objCnt = getHPPNotificationsCount();
        for (int i = 0; i < objCnt; i++)
            getHPPNotifications(i).setReadonly();
        
        if (getOptBASHPolicy() != null)
            getOptBASHPolicy().setReadonly();
    }

	/**
	 * No cross-field integrity checks are made for this element.
	 */
	@Override
	public void checkIntegrity() throws org.xml.sax.SAXException
	{
	}
	/**
	 * Fills this object from a DOM element with the same attribute rules as `initByAttributes`,
	 * but throws `ValidationException` directly instead of `SAXException`.
	 */
	@Override
	public void importFromElement(Element elm) throws ValidationException
	{
	    // Rejects any element whose node name is not exactly "HPPPolicy".
	    if (!"HPPPolicy".equals(elm.getNodeName()))
	        throw new ValidationException("HPPPolicy: can't import element(" + elm.getNodeName() + ")!");
	    String v = null;
	    //import attributes
	    v = XMLHelper.getAttribute(elm, "Name");
	    // A missing `Name` aborts the import before any child is read; attributes already assigned
	    // are kept.
	    if (v == null)
	        throw new ValidationException("HPPPolicy/Name: attribute is required!");
	    name = v;
	    v = XMLHelper.getAttribute(elm, "CommercialKeyloggerAction");
	    if (v == null)
	        throw new ValidationException("HPPPolicy/CommercialKeyloggerAction: attribute is required!");
	    setCommercialKeyloggerActionValue(v);
	    v = XMLHelper.getAttribute(elm, "LockCommercialKeyloggerAction");
	    if (v != null)
	        lockCommercialKeyloggerAction = "1".equals(v) ? Boolean.TRUE : Boolean.FALSE;
	    v = XMLHelper.getAttribute(elm, "ApplyModeCommercialKeyloggerAction");
	    if (v != null)
	        setOptApplyModeCommercialKeyloggerActionValue(v);
	    v = XMLHelper.getAttribute(elm, "CommercialRemoteControlAppAction");
	    if (v == null)
	        throw new ValidationException("HPPPolicy/CommercialRemoteControlAppAction: attribute is required!");
	    setCommercialRemoteControlAppActionValue(v);
	    v = XMLHelper.getAttribute(elm, "LockCommercialRemoteControlAppAction");
	    if (v != null)
	        lockCommercialRemoteControlAppAction = "1".equals(v) ? Boolean.TRUE : Boolean.FALSE;
	    v = XMLHelper.getAttribute(elm, "ApplyModeCommercialRemoteControlAppAction");
	    if (v != null)
	        setOptApplyModeCommercialRemoteControlAppActionValue(v);
	    //ScanSchedule
	    ArrayList<Element> v1 = XMLHelper.getChildElementByName(elm, "ScanSchedule");
	    // Only the first `ScanSchedule` element is imported; further ones are ignored.
	    if (v1.size() > 0)
	    {
	        // The child imports itself fully before it is attached, so a failure inside it throws
	        // before this policy is changed.
	        ScanSchedule scanScheduleObj = new ScanSchedule();
	        scanScheduleObj.importFromElement(v1.get(0));
	        setOptScanSchedule(scanScheduleObj);
	    }
	    //COEngine
	    v1 = XMLHelper.getChildElementByName(elm, "COEngine");
	    // Every `COEngine` element is imported and appended in document order. Nothing here clears
	    // existing engines first, so importing into a non-empty object adds to what is already
	    // there.
	    for (int i = 0; i < v1.size(); i++)
	    {
	        COEngine cOEngineObj = new COEngine();
	        cOEngineObj.importFromElement(v1.get(i));
	        addCOEngine(cOEngineObj);
	    }
	    //HPPNotifications
	    v1 = XMLHelper.getChildElementByName(elm, "HPPNotifications");
	    // Every `HPPNotifications` element is appended in order, with the same append-only
	    // behaviour as the engines.
	    for (int i = 0; i < v1.size(); i++)
	    {
	        HPPNotifications hPPNotificationsObj = new HPPNotifications();
	        hPPNotificationsObj.importFromElement(v1.get(i));
	        addHPPNotifications(hPPNotificationsObj);
	    }
	    //BASHPolicy
	    v1 = XMLHelper.getChildElementByName(elm, "BASHPolicy");
	    // Only the first `BASHPolicy` element is used.
	    if (v1.size() > 0)
	    {
	        BASHPolicy bASHPolicyObj = new BASHPolicy();
	        bASHPolicyObj.importFromElement(v1.get(0));
	        setOptBASHPolicy(bASHPolicyObj);
	    }
	}
	/**
	 * Builds a DOM element; unset optional attributes are omitted, and no `NameSpace` attribute is
	 * written here, unlike `doSerialize`.
	 */
	@Override
	public Element exportToElement(Document doc) throws ValidationException
	{
	    // `validate` runs first, so the required attributes are known to be non-null; a code
	    // outside its range still throws from the text conversion below.
	    validate();
	    Element elm = doc.createElement("HPPPolicy");
	    //export attributes
	    if (name != null)
	        elm.setAttribute("Name", name);
	    if (commercialKeyloggerAction != null)
	        elm.setAttribute("CommercialKeyloggerAction", getCommercialKeyloggerActionValue());
	    if (lockCommercialKeyloggerAction != null)
	        elm.setAttribute("LockCommercialKeyloggerAction", lockCommercialKeyloggerAction.booleanValue() ? "1" : "0");
	    if (applyModeCommercialKeyloggerAction != null)
	        elm.setAttribute("ApplyModeCommercialKeyloggerAction", getOptApplyModeCommercialKeyloggerActionValue());
	    if (commercialRemoteControlAppAction != null)
	        elm.setAttribute("CommercialRemoteControlAppAction", getCommercialRemoteControlAppActionValue());
	    if (lockCommercialRemoteControlAppAction != null)
	        elm.setAttribute("LockCommercialRemoteControlAppAction", lockCommercialRemoteControlAppAction.booleanValue() ? "1" : "0");
	    if (applyModeCommercialRemoteControlAppAction != null)
	        elm.setAttribute("ApplyModeCommercialRemoteControlAppAction", getOptApplyModeCommercialRemoteControlAppActionValue());
	    // Children are exported in the order `getChildren` returns them, with each building its
	    // own sub-element.
	    Vector<?> v = this.getChildren();
	    for (int i = 0; i < v.size(); i++)
	    {
	        Transportable t = (Transportable)(v.get(i));
	        elm.appendChild(t.exportToElement(doc));
	    }
	    return elm;
	}
    /**
     * doSerialize - serialize self to XML
     * @param os_for_xml_generating must be OutputStream
     * @throws ValidationException
     */
	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
	    // Any `IOException` from the stream is turned into a `ValidationException` in the catch
	    // below.
	    try
	    {
    	    validate();
    	    // Each attribute appends a trailing space, and the last one is removed by the `trim`
    	    // before writing.
    	    StringBuffer strAttrs = new StringBuffer("<HPPPolicy ");
    	    
    	    // Only the name goes through `checkXMLContent`; the other values are fixed tokens or
    	    // "1"/"0".
    	    if (name != null)
    	        strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
    	    if (commercialKeyloggerAction != null)
    	        strAttrs.append("CommercialKeyloggerAction=\"").append(getCommercialKeyloggerActionValue()).append("\" ");
    	    if (lockCommercialKeyloggerAction != null)
    	        strAttrs.append("LockCommercialKeyloggerAction=").append(lockCommercialKeyloggerAction.booleanValue() ? "\"1\" " : "\"0\" ");
    	    if (applyModeCommercialKeyloggerAction != null)
    	        strAttrs.append("ApplyModeCommercialKeyloggerAction=\"").append(getOptApplyModeCommercialKeyloggerActionValue()).append("\" ");
    	    if (commercialRemoteControlAppAction != null)
    	        strAttrs.append("CommercialRemoteControlAppAction=\"").append(getCommercialRemoteControlAppActionValue()).append("\" ");
    	    if (lockCommercialRemoteControlAppAction != null)
    	        strAttrs.append("LockCommercialRemoteControlAppAction=").append(lockCommercialRemoteControlAppAction.booleanValue() ? "\"1\" " : "\"0\" ");
    	    if (applyModeCommercialRemoteControlAppAction != null)
    	        strAttrs.append("ApplyModeCommercialRemoteControlAppAction=\"").append(getOptApplyModeCommercialRemoteControlAppActionValue()).append("\" ");

    	    // `NameSpace` is written only when non-blank; the constructor sets it to "agent".
    	    if (nameSpace != null && nameSpace.trim().length() > 0)
    	        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
    	    // For example, a name "p1" with both actions at 0 and no optional fields gives
    	    // `<HPPPolicy Name="p1" CommercialKeyloggerAction="QUARANTINE_THREAT"
    	    // CommercialRemoteControlAppAction="QUARANTINE_THREAT" NameSpace="agent"`, still open.
    	    os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

    	    // Records whether the start tag was closed with '>', which decides between a
    	    // self-closing tag and an explicit end tag.
    	    boolean closed = false;
    	    Vector<?> v = this.getChildren();
    	    int cNum = v.size();
    	    if (cNum > 0)
    	    {
    	        // The start tag is closed only when there are children; each child then writes
    	        // itself straight to the same stream.
    	        os_for_xml_generating.write('>');
    	        closed = true;
    	        for (int i = 0; i < v.size(); i++)
    	        {
    	            Transportable t = (Transportable)(v.get(i));
    	            t.doSerialize(os_for_xml_generating);
    	        }
    	    }
    	    if (!closed)
    	    {
    	        // With no children the tag is closed as `<HPPPolicy .../>`.
    	        os_for_xml_generating.write("/>".getBytes("UTF-8"));
    	    }
    	    else
    	    {
    	        os_for_xml_generating.write("</HPPPolicy>".getBytes("UTF-8"));
    	    }
	    }
	    catch (IOException e)
	    {
	        // Only the message is kept; the original `IOException` is not attached as a cause.
	        throw new ValidationException(e.getMessage());
	    }
	}
}
