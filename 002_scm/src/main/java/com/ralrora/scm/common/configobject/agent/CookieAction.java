/*
 * Holds one cookie-action configuration record in the "agent" namespace, with nine optional
 * settings: two threat actions, a lock flag and an apply mode for each, plus an override flag with
 * its own lock and apply mode. Every setting stays null until set, so "not configured" is kept
 * apart from a value that matches its default, and each getDef method gives that default without
 * storing it. Values come in through typed setters, through string setters that accept only exact
 * constant names, or through XML: initByAttributes reads SAX attributes and importFromElement
 * reads a DOM element. They go back out through exportToElement as a DOM element or through
 * doSerialize as raw UTF-8 XML text. Both output paths write only the settings that are non-null,
 * and child schema objects are nested inside the element. Every setter first checks isReadonly(),
 * so a record frozen by setReadonly() rejects further changes.
 */
package com.ralrora.scm.common.configobject.agent;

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
 * Each public setting uses the same pattern: a getOpt method returns the raw field, and a
 * getOpt...Value method turns the stored Integer into its constant name. A setOpt method stores an
 * Integer or Boolean as given, and a setOpt...Value method parses a constant name. The XML readers
 * and writers go through the ...Value methods, so those are where the names are checked.
 */
public class CookieAction extends AbstractSchema
{
    /**
     * Action codes: 0 to 3 match the case labels in getOptFirstActionValue and
     * getOptSecondActionValue and the names parsed by their string setters. Adding a code means
     * changing all four places, or export will throw for it.
     */
    public static final Integer    QUARANTINE_THREAT            = Integer.valueOf(0);
    public static final Integer    DELETE_THREAT                = Integer.valueOf(1);
    public static final Integer    LEAVE_ALONE                  = Integer.valueOf(2);
    public static final Integer    CLEAN_THREAT                 = Integer.valueOf(3);

    /**
     * Apply-mode codes used by the three ApplyMode settings. Only 0 and 1 have names, so any other
     * stored Integer fails when converted to text.
     */
    public static final Integer    ADMIN                        = Integer.valueOf(0);
    public static final Integer    USER                         = Integer.valueOf(1);

    private static final long serialVersionUID = 1L;

    /**
     * All nine settings are nullable wrappers, and null means "not set by the user". Export and
     * serialization test these fields directly for null to decide whether to write an attribute.
     */
    private Integer    firstAction;
    private Integer    secondAction;
    private Boolean    lockFirstAction;
    private Integer    applyModeFirstAction;
    private Boolean    lockSecondAction;
    private Integer    applyModeSecondAction;
    private Boolean    overrideSecurityRiskActions;
    private Boolean    lockOverrideSecurityRiskActions;
    private Integer    applyModeOverrideSecurityRiskActions;


    public CookieAction()
    {
        // doSerialize writes this value as a NameSpace attribute whenever it is non-blank.
        // exportToElement does not write it.
        nameSpace = "agent" ;
    }

    /**
     * Get the type name of this schema object.
     *
     * @return    String    the type name
     */
    public String
    getObjectTypeName()
    {
        return "CookieAction" ;
    }

    /**
     *  FirstAction:(OPT)
     *
     * @return the defaultvalue of FirstAcion
     */
    public Integer
    getDefFirstAction()
    {
        // Gives the default but does not apply it: getOptFirstAction still returns null until a
        // value is set. Callers must fall back to this method themselves.
        return LEAVE_ALONE ;
    }


    /*
     *
     *  FirstAction:(OPT)
     *
     * @return the FirstAcion, NULL if not set by user defined.
     */
    public Integer
    getOptFirstAction()
    {
        return firstAction ;
    }


    /*
     *
     *  FirstAction:(OPT)
     *
     * @return the FirstAcion in string representation, NULL if not set by user defined.
     * @throw  ValidationException  the value of attribute is invalid.
     */
    public String
    getOptFirstActionValue() throws ValidationException
    {
        // An unset value returns null rather than a default, so callers must check for null. The
        // exporters only call this after checking the field themselves.
        if( firstAction == null )
        {
            return null ;
        }

        String    str_value = null ;

        // The case labels duplicate the constants above. For example, firstAction = DELETE_THREAT
        // (1) yields "DELETE_THREAT". A value of 7 set through setOptFirstAction(Integer) was
        // accepted when stored but throws here, which also aborts exportToElement and doSerialize.
        switch( firstAction.intValue() )
        {
        case 0 :
            str_value = "QUARANTINE_THREAT" ;
            break ;
        case 1 :
            str_value = "DELETE_THREAT" ;
            break ;
        case 2 :
            str_value = "LEAVE_ALONE" ;
            break ;
        case 3 :
            str_value = "CLEAN_THREAT" ;
            break ;
        default:
                throw    new    ValidationException( "CookieAction/FirstAction: invalid attribute value:" + firstAction.intValue() + "!" ) ;
        }
        return    str_value ;
    }

    /*
     *
     *  FirstAction:(OPT)
     *
     * @param     attrFirstAction
     */
    public void
    setOptFirstAction( Integer attrFirstAction )
    {
        // Throws an Error rather than ValidationException, so callers that catch only Exception,
        // such as initByAttributes, let it pass through unwrapped.
        if( isReadonly() )
        {
            throw new Error( "The schema object is got by readonly, can't be changed!" ) ;
        }

        // No range check is made on this path, so any Integer, including one outside 0 to 3, is
        // stored as given.
        firstAction = attrFirstAction ;
    }


    /*
     *
     *  FirstAction:(OPT)
     *
     * @param     attrFirstAction
     * @throw  ValidationException  attrFirstAction is an invalid value.
     */
    public void
    setOptFirstActionValue( String attrFirstAction ) throws ValidationException
    {
        if( isReadonly() )
        {
            throw new Error( "The schema object is got by readonly, can't be changed!" ) ;
        }

        // A null string clears the setting back to "not set" instead of being rejected.
        if( attrFirstAction == null )
        {
            firstAction = null ;
            return ;
        }
        // Matching is exact and case-sensitive. "leave_alone" or " LEAVE_ALONE" falls through to
        // the exception.
        if( "QUARANTINE_THREAT".equals( attrFirstAction ) )
        {
            firstAction = QUARANTINE_THREAT ;
        }
        else if( "DELETE_THREAT".equals( attrFirstAction ) )
        {
            firstAction = DELETE_THREAT ;
        }
        else if( "LEAVE_ALONE".equals( attrFirstAction ) )
        {
            firstAction = LEAVE_ALONE ;
        }
        else if( "CLEAN_THREAT".equals( attrFirstAction ) )
        {
            firstAction = CLEAN_THREAT ;
        }
        else
        {
            // The field keeps its previous value when the name is not recognised.
            throw    new    ValidationException( "CookieAction/FirstAction: invalid attribute value:" + attrFirstAction + "!" ) ;
        }
    }


    /**
     *  SecondAction:(OPT)
     *
     * @return the defaultvalue of SecondAcion
     */
    public Integer
    getDefSecondAction()
    {
        // The same default as FirstAction. It is returned only and not stored.
        return LEAVE_ALONE ;
    }


    /*
     *
     *  SecondAction:(OPT)
     *
     * @return the SecondAcion, NULL if not set by user defined.
     */
    public Integer
    getOptSecondAction()
    {
        return secondAction ;
    }


    /*
     *
     *  SecondAction:(OPT)
     *
     * @return the SecondAcion in string representation, NULL if not set by user defined.
     * @throw  ValidationException  the value of attribute is invalid.
     */
    public String
    getOptSecondActionValue() throws ValidationException
    {
        // Mirrors getOptFirstActionValue: null gives null, codes 0 to 3 give their names, and
        // anything else throws.
        if( secondAction == null )
        {
            return null ;
        }

        String    str_value = null ;

        // Uses the same four cases as FirstAction. For example, a stored 3 yields "CLEAN_THREAT".
        switch( secondAction.intValue() )
        {
        case 0 :
            str_value = "QUARANTINE_THREAT" ;
            break ;
        case 1 :
            str_value = "DELETE_THREAT" ;
            break ;
        case 2 :
            str_value = "LEAVE_ALONE" ;
            break ;
        case 3 :
            str_value = "CLEAN_THREAT" ;
            break ;
        default:
                throw    new    ValidationException( "CookieAction/SecondAction: invalid attribute value:" + secondAction.intValue() + "!" ) ;
        }
        return    str_value ;
    }

    /*
     *
     *  SecondAction:(OPT)
     *
     * @param     attrSecondAction
     */
    public void
    setOptSecondAction( Integer attrSecondAction )
    {
        if( isReadonly() )
        {
            throw new Error( "The schema object is got by readonly, can't be changed!" ) ;
        }

        // As with FirstAction, the Integer is stored unchecked. Bad codes only surface when the
        // value is converted to text.
        secondAction = attrSecondAction ;
    }


    /*
     *
     *  SecondAction:(OPT)
     *
     * @param     attrSecondAction
     * @throw  ValidationException  attrSecondAction is an invalid value.
     */
    public void
    setOptSecondActionValue( String attrSecondAction ) throws ValidationException
    {
        if( isReadonly() )
        {
            throw new Error( "The schema object is got by readonly, can't be changed!" ) ;
        }

        // A null string resets the setting to unset.
        if( attrSecondAction == null )
        {
            secondAction = null ;
            return ;
        }
        // Exact, case-sensitive comparison against the four action names. On failure the field
        // stays unchanged and a ValidationException is thrown.
        if( "QUARANTINE_THREAT".equals( attrSecondAction ) )
        {
            secondAction = QUARANTINE_THREAT ;
        }
        else if( "DELETE_THREAT".equals( attrSecondAction ) )
        {
            secondAction = DELETE_THREAT ;
        }
        else if( "LEAVE_ALONE".equals( attrSecondAction ) )
        {
            secondAction = LEAVE_ALONE ;
        }
        else if( "CLEAN_THREAT".equals( attrSecondAction ) )
        {
            secondAction = CLEAN_THREAT ;
        }
        else
        {
            throw    new    ValidationException( "CookieAction/SecondAction: invalid attribute value:" + attrSecondAction + "!" ) ;
        }
    }


    /**
     *  LockFirstAction:(OPT)
     *
     * @return the defaultvalue of LockFirstAction
     */
    public Boolean
    getDefLockFirstAction()
    {
        // The lock flags and the override flag all default to FALSE when unset.
        return Boolean.FALSE ;
    }


    /*
     *
     *  LockFirstAction:(OPT)
     *
     * @return the LockFirstAction, NULL if not set by user defined.
     */
    public Boolean
    getOptLockFirstAction()
    {
        // Returns null when unset. When read from XML, the value is TRUE only for the exact
        // attribute text "1".
        return lockFirstAction ;
    }


    /*
     *
     *  LockFirstAction:(OPT)
     *
     * @param     attrLockFirstAction
     */
    public void
    setOptLockFirstAction( Boolean attrLockFirstAction )
    {
        if( isReadonly() )
        {
            throw new Error( "The schema object is got by readonly, can't be changed!" ) ;
        }

        // Accepts null to clear the flag. No other validation applies to a Boolean.
        lockFirstAction = attrLockFirstAction ;
    }


    /**
     *  ApplyModeFirstAction:(OPT)
     *
     * @return the defaultvalue of ApplyModeFirstAction
     */
    public Integer
    getDefApplyModeFirstAction()
    {
        // All three ApplyMode settings default to ADMIN (0).
        return ADMIN ;
    }


    /*
     *
     *  ApplyModeFirstAction:(OPT)
     *
     * @return the ApplyModeFirstAction, NULL if not set by user defined.
     */
    public Integer
    getOptApplyModeFirstAction()
    {
        return applyModeFirstAction ;
    }


    /*
     *
     *  ApplyModeFirstAction:(OPT)
     *
     * @return the ApplyModeFirstAction in string representation, NULL if not set by user defined.
     * @throw  ValidationException  the value of attribute is invalid.
     */
    public String
    getOptApplyModeFirstActionValue() throws ValidationException
    {
        // Null gives null. Otherwise the stored code is mapped to "ADMIN" or "USER".
        if( applyModeFirstAction == null )
        {
            return null ;
        }

        String    str_value = null ;

        // Only 0 and 1 map. For example, a stored USER (1) yields "USER", and a stored 2 throws a
        // ValidationException that names this setting.
        switch( applyModeFirstAction.intValue() )
        {
        case 0 :
            str_value = "ADMIN" ;
            break ;
        case 1 :
            str_value = "USER" ;
            break ;
        default:
                throw    new    ValidationException( "CookieAction/ApplyModeFirstAction: invalid attribute value:" + applyModeFirstAction.intValue() + "!" ) ;
        }
        return    str_value ;
    }

    /*
     *
     *  ApplyModeFirstAction:(OPT)
     *
     * @param     attrApplyModeFirstAction
     */
    public void
    setOptApplyModeFirstAction( Integer attrApplyModeFirstAction )
    {
        if( isReadonly() )
        {
            throw new Error( "The schema object is got by readonly, can't be changed!" ) ;
        }

        // Stored without a range check. An out-of-range code is only rejected later by
        // getOptApplyModeFirstActionValue.
        applyModeFirstAction = attrApplyModeFirstAction ;
    }


    /*
     *
     *  ApplyModeFirstAction:(OPT)
     *
     * @param     attrApplyModeFirstAction
     * @throw  ValidationException  attrApplyModeFirstAction is an invalid value.
     */
    public void
    setOptApplyModeFirstActionValue( String attrApplyModeFirstAction ) throws ValidationException
    {
        if( isReadonly() )
        {
            throw new Error( "The schema object is got by readonly, can't be changed!" ) ;
        }

        // A null string clears the setting.
        if( attrApplyModeFirstAction == null )
        {
            applyModeFirstAction = null ;
            return ;
        }
        // Accepts only the exact names "ADMIN" and "USER". Any other text leaves the field
        // unchanged and throws.
        if( "ADMIN".equals( attrApplyModeFirstAction ) )
        {
            applyModeFirstAction = ADMIN ;
        }
        else if( "USER".equals( attrApplyModeFirstAction ) )
        {
            applyModeFirstAction = USER ;
        }
        else
        {
            throw    new    ValidationException( "CookieAction/ApplyModeFirstAction: invalid attribute value:" + attrApplyModeFirstAction + "!" ) ;
        }
    }


    /**
     *  LockSecondAction:(OPT)
     *
     * @return the defaultvalue of LockSecondAction
     */
    public Boolean
    getDefLockSecondAction()
    {
        return Boolean.FALSE ;
    }


    /*
     *
     *  LockSecondAction:(OPT)
     *
     * @return the LockSecondAction, NULL if not set by user defined.
     */
    public Boolean
    getOptLockSecondAction()
    {
        return lockSecondAction ;
    }


    /*
     *
     *  LockSecondAction:(OPT)
     *
     * @param     attrLockSecondAction
     */
    public void
    setOptLockSecondAction( Boolean attrLockSecondAction )
    {
        if( isReadonly() )
        {
            throw new Error( "The schema object is got by readonly, can't be changed!" ) ;
        }

        // A null Boolean clears the setting back to unset.
        lockSecondAction = attrLockSecondAction ;
    }


    /**
     *  ApplyModeSecondAction:(OPT)
     *
     * @return the defaultvalue of ApplyModeSecondAction
     */
    public Integer
    getDefApplyModeSecondAction()
    {
        return ADMIN ;
    }


    /*
     *
     *  ApplyModeSecondAction:(OPT)
     *
     * @return the ApplyModeSecondAction, NULL if not set by user defined.
     */
    public Integer
    getOptApplyModeSecondAction()
    {
        return applyModeSecondAction ;
    }


    /*
     *
     *  ApplyModeSecondAction:(OPT)
     *
     * @return the ApplyModeSecondAction in string representation, NULL if not set by user defined.
     * @throw  ValidationException  the value of attribute is invalid.
     */
    public String
    getOptApplyModeSecondActionValue() throws ValidationException
    {
        // Same mapping as ApplyModeFirstAction, applied to the second action's apply mode.
        if( applyModeSecondAction == null )
        {
            return null ;
        }

        String    str_value = null ;

        switch( applyModeSecondAction.intValue() )
        {
        case 0 :
            str_value = "ADMIN" ;
            break ;
        case 1 :
            str_value = "USER" ;
            break ;
        default:
                throw    new    ValidationException( "CookieAction/ApplyModeSecondAction: invalid attribute value:" + applyModeSecondAction.intValue() + "!" ) ;
        }
        return    str_value ;
    }

    /*
     *
     *  ApplyModeSecondAction:(OPT)
     *
     * @param     attrApplyModeSecondAction
     */
    public void
    setOptApplyModeSecondAction( Integer attrApplyModeSecondAction )
    {
        if( isReadonly() )
        {
            throw new Error( "The schema object is got by readonly, can't be changed!" ) ;
        }

        // Stored as given. The 0-or-1 range is only enforced when the value is turned back into
        // text.
        applyModeSecondAction = attrApplyModeSecondAction ;
    }


    /*
     *
     *  ApplyModeSecondAction:(OPT)
     *
     * @param     attrApplyModeSecondAction
     * @throw  ValidationException  attrApplyModeSecondAction is an invalid value.
     */
    public void
    setOptApplyModeSecondActionValue( String attrApplyModeSecondAction ) throws ValidationException
    {
        if( isReadonly() )
        {
            throw new Error( "The schema object is got by readonly, can't be changed!" ) ;
        }

        // A null string resets the setting, and otherwise only "ADMIN" or "USER" are accepted.
        if( attrApplyModeSecondAction == null )
        {
            applyModeSecondAction = null ;
            return ;
        }
        if( "ADMIN".equals( attrApplyModeSecondAction ) )
        {
            applyModeSecondAction = ADMIN ;
        }
        else if( "USER".equals( attrApplyModeSecondAction ) )
        {
            applyModeSecondAction = USER ;
        }
        else
        {
            throw    new    ValidationException( "CookieAction/ApplyModeSecondAction: invalid attribute value:" + attrApplyModeSecondAction + "!" ) ;
        }
    }


    /**
     *  OverrideSecurityRiskActions:(OPT)
     *
     * @return the defaultvalue of OverrideSecurityRiskActions
     */
    public Boolean
    getDefOverrideSecurityRiskActions()
    {
        return Boolean.FALSE ;
    }


    /*
     *
     *  OverrideSecurityRiskActions:(OPT)
     *
     * @return the OverrideSecurityRiskActions, NULL if not set by user defined.
     */
    public Boolean
    getOptOverrideSecurityRiskActions()
    {
        // Null means unset. getDefOverrideSecurityRiskActions supplies FALSE as the default.
        return overrideSecurityRiskActions ;
    }


    /*
     *
     *  OverrideSecurityRiskActions:(OPT)
     *
     * @param     attrOverrideSecurityRiskActions
     */
    public void
    setOptOverrideSecurityRiskActions( Boolean attrOverrideSecurityRiskActions )
    {
        if( isReadonly() )
        {
            throw new Error( "The schema object is got by readonly, can't be changed!" ) ;
        }

        // Readonly is checked first. The Boolean, including null, is then stored as is.
        overrideSecurityRiskActions = attrOverrideSecurityRiskActions ;
    }


    /**
     *  LockOverrideSecurityRiskActions:(OPT)
     *
     * @return the defaultvalue of LockOverrideSecurityRiskActions
     */
    public Boolean
    getDefLockOverrideSecurityRiskActions()
    {
        return Boolean.FALSE ;
    }


    /*
     *
     *  LockOverrideSecurityRiskActions:(OPT)
     *
     * @return the LockOverrideSecurityRiskActions, NULL if not set by user defined.
     */
    public Boolean
    getOptLockOverrideSecurityRiskActions()
    {
        // Null when unset. From XML, only "1" yields TRUE and any other present text yields FALSE.
        return lockOverrideSecurityRiskActions ;
    }


    /*
     *
     *  LockOverrideSecurityRiskActions:(OPT)
     *
     * @param     attrLockOverrideSecurityRiskActions
     */
    public void
    setOptLockOverrideSecurityRiskActions( Boolean attrLockOverrideSecurityRiskActions )
    {
        if( isReadonly() )
        {
            throw new Error( "The schema object is got by readonly, can't be changed!" ) ;
        }

        lockOverrideSecurityRiskActions = attrLockOverrideSecurityRiskActions ;
    }


    /**
     *  ApplyModeOverrideSecurityRiskActions:(OPT)
     *
     * @return the defaultvalue of ApplyModeOverrideSecurityRiskActions
     */
    public Integer
    getDefApplyModeOverrideSecurityRiskActions()
    {
        return ADMIN ;
    }


    /*
     *
     *  ApplyModeOverrideSecurityRiskActions:(OPT)
     *
     * @return the ApplyModeOverrideSecurityRiskActions, NULL if not set by user defined.
     */
    public Integer
    getOptApplyModeOverrideSecurityRiskActions()
    {
        return applyModeOverrideSecurityRiskActions ;
    }


    /*
     *
     *  ApplyModeOverrideSecurityRiskActions:(OPT)
     *
     * @return the ApplyModeOverrideSecurityRiskActions in string representation, NULL if not set by user defined.
     * @throw  ValidationException  the value of attribute is invalid.
     */
    public String
    getOptApplyModeOverrideSecurityRiskActionsValue() throws ValidationException
    {
        // Same 0 to ADMIN and 1 to USER mapping as the other apply modes. Other codes throw.
        if( applyModeOverrideSecurityRiskActions == null )
        {
            return null ;
        }

        String    str_value = null ;

        switch( applyModeOverrideSecurityRiskActions.intValue() )
        {
        case 0 :
            str_value = "ADMIN" ;
            break ;
        case 1 :
            str_value = "USER" ;
            break ;
        default:
                throw    new    ValidationException( "CookieAction/ApplyModeOverrideSecurityRiskActions: invalid attribute value:" + applyModeOverrideSecurityRiskActions.intValue() + "!" ) ;
        }
        return    str_value ;
    }

    /*
     *
     *  ApplyModeOverrideSecurityRiskActions:(OPT)
     *
     * @param     attrApplyModeOverrideSecurityRiskActions
     */
    public void
    setOptApplyModeOverrideSecurityRiskActions( Integer attrApplyModeOverrideSecurityRiskActions )
    {
        if( isReadonly() )
        {
            throw new Error( "The schema object is got by readonly, can't be changed!" ) ;
        }

        // Stored without a range check, like the other Integer setters.
        applyModeOverrideSecurityRiskActions = attrApplyModeOverrideSecurityRiskActions ;
    }


    /*
     *
     *  ApplyModeOverrideSecurityRiskActions:(OPT)
     *
     * @param     attrApplyModeOverrideSecurityRiskActions
     * @throw  ValidationException  attrApplyModeOverrideSecurityRiskActions is an invalid value.
     */
    public void
    setOptApplyModeOverrideSecurityRiskActionsValue( String attrApplyModeOverrideSecurityRiskActions ) throws ValidationException
    {
        if( isReadonly() )
        {
            throw new Error( "The schema object is got by readonly, can't be changed!" ) ;
        }

        // A null string clears the setting. "ADMIN" and "USER" are the only accepted names.
        if( attrApplyModeOverrideSecurityRiskActions == null )
        {
            applyModeOverrideSecurityRiskActions = null ;
            return ;
        }
        if( "ADMIN".equals( attrApplyModeOverrideSecurityRiskActions ) )
        {
            applyModeOverrideSecurityRiskActions = ADMIN ;
        }
        else if( "USER".equals( attrApplyModeOverrideSecurityRiskActions ) )
        {
            applyModeOverrideSecurityRiskActions = USER ;
        }
        else
        {
            throw    new    ValidationException( "CookieAction/ApplyModeOverrideSecurityRiskActions: invalid attribute value:" + attrApplyModeOverrideSecurityRiskActions + "!" ) ;
        }
    }




    /**
     * Returns a fixed integer type code for this schema type.
     */
    public int
    getObjectType()
    {
        return 327889 ;
    }

    /**
     * Performs no checks, so the only value checks during export are the name conversions in the
     * getOpt...Value methods.
     */
    public void
    validate() throws ValidationException
    {
    }


    /**
     * Ignores any child object offered during parsing, so children reported by getChildren() are
     * not added through this method.
     */
    public void
    placeSonObject( AbstractSchema sonObject ) throws SAXException
    {
    }



    /**
     * Text content inside the element is discarded.
     */
    public void
    putTextContent( String tContent ) throws SAXException
    {
    }


    /**
     * Applies each attribute that is present, in a fixed order, and leaves absent ones untouched,
     * so the call merges into existing settings. If a value is rejected, the settings applied
     * before it stay changed and the rest are skipped.
     */
    public void
    initByAttributes( Attributes attris ) throws SAXException
    {
        try
        {
            // Enum-valued attributes go through the string setters, so they receive the same
            // exact-name validation and readonly check.
            String     value = attris.getValue( "FirstAction" ) ;
            if( value != null )
            {
                setOptFirstActionValue( value ) ;
            }

            value = attris.getValue( "SecondAction" ) ;
            if( value != null )
            {
                setOptSecondActionValue( value ) ;
            }

            value = attris.getValue( "LockFirstAction" ) ;
            if( value != null )
            {
                // A Boolean attribute is TRUE only for the exact text "1". For example, "true",
                // "0" or "" all give FALSE.
                lockFirstAction = "1".equals( value ) ;
            }

            value = attris.getValue( "ApplyModeFirstAction" ) ;
            if( value != null )
            {
                setOptApplyModeFirstActionValue( value ) ;
            }

            value = attris.getValue( "LockSecondAction" ) ;
            if( value != null )
            {
                lockSecondAction = "1".equals( value ) ;
            }

            value = attris.getValue( "ApplyModeSecondAction" ) ;
            if( value != null )
            {
                setOptApplyModeSecondActionValue( value ) ;
            }

            value = attris.getValue( "OverrideSecurityRiskActions" ) ;
            if( value != null )
            {
                overrideSecurityRiskActions = "1".equals( value ) ;
            }

            value = attris.getValue( "LockOverrideSecurityRiskActions" ) ;
            if( value != null )
            {
                lockOverrideSecurityRiskActions = "1".equals( value ) ;
            }

            value = attris.getValue( "ApplyModeOverrideSecurityRiskActions" ) ;
            if( value != null )
            {
                setOptApplyModeOverrideSecurityRiskActionsValue( value ) ;
            }

        }
        catch( RuntimeException e )
        {
            // Wraps unchecked exceptions, such as an NPE, so the SAX parser sees a SAXException.
            // An Error, including the readonly Error, is neither a RuntimeException nor an
            // Exception and escapes unwrapped.
            throw    new    SAXException( e ) ;
        }
        catch( Exception e )
        {
            // Wraps ValidationException from the string setters in a SAXException so the method
            // keeps its SAXException signature.
            throw    new    SAXException( e ) ;
        }
    }

    /**
     *
        set the readonly state.
     */
    public void
    setReadonly()
    {
        // Delegates to the superclass, after which every setter here throws an Error.
        super.setReadonly() ;
    }

    public void
    checkIntegrity() throws SAXException
    {
        // Always succeeds, since this record has no required settings or children to check.
        return ;
    }


    public void
    importFromElement( Element element ) throws ValidationException
    {
        // Compares the DOM node name, which includes any namespace prefix, so "agent:CookieAction"
        // is rejected as well as any other tag.
        if( ! "CookieAction".equals( element.getNodeName() ) )
        {
            throw new ValidationException( "CookieAction: can't import element(" +
                element.getNodeName() + ")!" ) ;
        }

        String     value ;

        // A null result means the attribute is treated as absent and the setting is left as it
        // was. Reading follows the same order and rules as initByAttributes, but a
        // ValidationException propagates directly.
        value = XMLHelper.getAttribute( element, "FirstAction" ) ;
        if( value != null )
        {
            setOptFirstActionValue( value ) ;
        }

        value = XMLHelper.getAttribute( element, "SecondAction" ) ;
        if( value != null )
        {
            setOptSecondActionValue( value ) ;
        }

        value = XMLHelper.getAttribute( element, "LockFirstAction" ) ;
        if( value != null )
        {
            // As in initByAttributes, only "1" becomes TRUE.
            lockFirstAction = "1".equals( value ) ;
        }

        value = XMLHelper.getAttribute( element, "ApplyModeFirstAction" ) ;
        if( value != null )
        {
            setOptApplyModeFirstActionValue( value ) ;
        }

        value = XMLHelper.getAttribute( element, "LockSecondAction" ) ;
        if( value != null )
        {
            lockSecondAction = "1".equals( value ) ;
        }

        value = XMLHelper.getAttribute( element, "ApplyModeSecondAction" ) ;
        if( value != null )
        {
            setOptApplyModeSecondActionValue( value ) ;
        }

        value = XMLHelper.getAttribute( element, "OverrideSecurityRiskActions" ) ;
        if( value != null )
        {
            overrideSecurityRiskActions = "1".equals( value ) ;
        }

        value = XMLHelper.getAttribute( element, "LockOverrideSecurityRiskActions" ) ;
        if( value != null )
        {
            lockOverrideSecurityRiskActions = "1".equals( value ) ;
        }

        value = XMLHelper.getAttribute( element, "ApplyModeOverrideSecurityRiskActions" ) ;
        if( value != null )
        {
            // A bad apply-mode name throws after the earlier attributes have already been applied
            // to this object.
            setOptApplyModeOverrideSecurityRiskActionsValue( value ) ;
        }

    }

    /**
     * Writes only the non-null settings, as attributes whose values are constant names or "1"/"0",
     * then appends each child's own exported element. Output from this method can be read back by
     * importFromElement.
     */
    public Element
    exportToElement( Document doc ) throws ValidationException
    {
        // validate() is empty, so a bad stored code is detected only by the getOpt...Value call
        // for that attribute below.
        this.validate() ;

        Element element = doc.createElement( "CookieAction" ) ;

        if( firstAction != null )
        {
            element.setAttribute( "FirstAction", getOptFirstActionValue() ) ;
        }

        if( secondAction != null )
        {
            element.setAttribute( "SecondAction", getOptSecondActionValue() ) ;
        }

        if( lockFirstAction != null )
        {
            // Booleans are written as "1" or "0", the only forms the readers map consistently: "1"
            // reads back as TRUE and "0" as FALSE.
            element.setAttribute( "LockFirstAction", lockFirstAction.booleanValue() ? "1" : "0" ) ;
        }

        if( applyModeFirstAction != null )
        {
            element.setAttribute( "ApplyModeFirstAction", getOptApplyModeFirstActionValue() ) ;
        }

        if( lockSecondAction != null )
        {
            element.setAttribute( "LockSecondAction", lockSecondAction.booleanValue() ? "1" : "0" ) ;
        }

        if( applyModeSecondAction != null )
        {
            element.setAttribute( "ApplyModeSecondAction", getOptApplyModeSecondActionValue() ) ;
        }

        if( overrideSecurityRiskActions != null )
        {
            element.setAttribute( "OverrideSecurityRiskActions", overrideSecurityRiskActions.booleanValue() ? "1" : "0" ) ;
        }

        if( lockOverrideSecurityRiskActions != null )
        {
            element.setAttribute( "LockOverrideSecurityRiskActions", lockOverrideSecurityRiskActions.booleanValue() ? "1" : "0" ) ;
        }

        if( applyModeOverrideSecurityRiskActions != null )
        {
            element.setAttribute( "ApplyModeOverrideSecurityRiskActions", getOptApplyModeOverrideSecurityRiskActionsValue() ) ;
        }

        // Children come from the superclass. Each one is cast to Transportable, so a child of any
        // other type causes a ClassCastException.
        Vector v = this.getChildren() ;

        for (int i = 0 ; i < v.size(); i++) {

            Transportable t = (Transportable)v.get( i ) ;
            // Each child builds its element in the same Document, which appendChild requires in
            // DOM.
            element.appendChild(t.exportToElement(doc)) ;
        }

        return element ;
    }


    /**
     * Writes the XML form of this object, including its child schema objects, to the stream.
     */
    public void
    doSerialize( OutputStream os_for_xml_generating ) throws ValidationException
    {
        // Streams the same attributes as exportToElement, plus NameSpace, as hand-built XML text.
        // The output is either a self-closing tag or a start tag, the children and an end tag.
        try
        {
            this.validate() ;
            // Each appended attribute ends with a space. The trim before writing removes the last
            // space, so the tag ends cleanly before "/>" or ">".
            StringBuffer strAttrs = new StringBuffer( "<CookieAction " ) ;

            if( firstAction != null )
            {
                strAttrs.append( "FirstAction=\"" ).append( getOptFirstActionValue() ).append( "\" " ) ;
            }

            if( secondAction != null )
            {
                strAttrs.append( "SecondAction=\"" ).append( getOptSecondActionValue() ).append( "\" " ) ;
            }

            if( lockFirstAction != null )
            {
                // The ternary includes the quotes and the trailing space, giving
                // LockFirstAction="1" or LockFirstAction="0" followed by a space.
                strAttrs.append( "LockFirstAction=" ).append( lockFirstAction.booleanValue() ? "\"1\" " : "\"0\" " ) ;
            }

            if( applyModeFirstAction != null )
            {
                strAttrs.append( "ApplyModeFirstAction=\"" ).append( getOptApplyModeFirstActionValue() ).append( "\" " ) ;
            }

            if( lockSecondAction != null )
            {
                strAttrs.append( "LockSecondAction=" ).append( lockSecondAction.booleanValue() ? "\"1\" " : "\"0\" " ) ;
            }

            if( applyModeSecondAction != null )
            {
                strAttrs.append( "ApplyModeSecondAction=\"" ).append( getOptApplyModeSecondActionValue() ).append( "\" " ) ;
            }

            if( overrideSecurityRiskActions != null )
            {
                strAttrs.append( "OverrideSecurityRiskActions=" ).append( overrideSecurityRiskActions.booleanValue() ? "\"1\" " : "\"0\" " ) ;
            }

            if( lockOverrideSecurityRiskActions != null )
            {
                strAttrs.append( "LockOverrideSecurityRiskActions=" ).append( lockOverrideSecurityRiskActions.booleanValue() ? "\"1\" " : "\"0\" " ) ;
            }

            if( applyModeOverrideSecurityRiskActions != null )
            {
                strAttrs.append( "ApplyModeOverrideSecurityRiskActions=\"" ).append( getOptApplyModeOverrideSecurityRiskActionsValue() ).append( "\" " ) ;
            }

            // Only the serialized form carries NameSpace. With the constructor's "agent", the
            // attribute NameSpace="agent" is always added unless nameSpace is changed to null or
            // blank.
            if( nameSpace != null && nameSpace.trim().length() > 0 )
            {
                strAttrs.append( "NameSpace=\"" ).append( nameSpace ).append( "\" " ) ;
            }

            // Example: with only FirstAction = LEAVE_ALONE set, this writes <CookieAction
            // FirstAction="LEAVE_ALONE" NameSpace="agent", with the tag left open for the code
            // below.
            os_for_xml_generating.write( strAttrs.toString().trim().getBytes( "UTF-8" ) ) ;

            int cNum ;
            boolean closed = false ;

            // Whether any children exist decides how the open tag is finished.
            Vector v = this.getChildren() ;
            if( ( cNum = v.size() ) > 0 )
            {
                // Writes one byte to close the start tag. Each child then writes its own complete
                // XML directly to the same stream.
                os_for_xml_generating.write( '>' );
                closed = true;
                for( int i = 0 ; i < v.size(); i++)
                {
                    Transportable t = (Transportable)v.get( i ) ;
                    t.doSerialize( os_for_xml_generating ) ;
                }
            }

            // With no children the tag self-closes, for example <CookieAction NameSpace="agent"/>.
            // Otherwise a matching end tag follows the children.
            if( ! closed )
            {
                os_for_xml_generating.write( "/>".getBytes( "UTF-8" ) ) ;
            }
            else
            {
                os_for_xml_generating.write( "</CookieAction>".getBytes( "UTF-8" ) ) ;
            }
        }
        catch( IOException e )
        {
            // I/O failures are reported as ValidationException carrying only the message text, so
            // the original exception type and stack trace are lost.
            throw new ValidationException( e.getMessage() ) ;
        }
    }

}
