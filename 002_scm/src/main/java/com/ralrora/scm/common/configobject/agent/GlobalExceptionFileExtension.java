/*
 * Holds one file-extension exception entry as a configuration object that is read from and written
 * to a DOM element named GlobalExceptionFileExtension. Its enumerated attributes are stored as
 * Integer codes. Paired getOpt...Value and setOpt...Value methods convert those codes to and from
 * symbolic names, and they throw ValidationException for any code or name outside the allowed set.
 * importFromElement fills the fields from XML attributes, sending the enumerated ones through the
 * string setters. exportToElement does the reverse and then appends the exported form of each
 * child returned by getChildren.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GlobalExceptionFileExtension
    extends AbstractSchema
{
    /**
     * Codes overlap across groups: 0 is GEO_ADMIN, GEA_IGNORE, GEPT_RISK or GESC_AP depending on
     * the field, so only the prefix tells which field a constant belongs to. Each is built with
     * new Integer, giving a distinct object, so compare them with equals or intValue rather than
     * ==.
     */
    public static final Integer   GEO_ADMIN                    = new Integer(0);
    public static final Integer   GEA_IGNORE                   = new Integer(0);
    public static final Integer   GEA_TERMINATE_PROCESS_ONLY   = new Integer(1);
    public static final Integer   GEA_QUARANTINE               = new Integer(2);
    public static final Integer   GEA_LOGONLY                  = new Integer(3);
    public static final Integer   GEPT_RISK                    = new Integer(0);
    public static final Integer   GESC_AP                      = new Integer(0);
    public static final Integer   GESC_MANUAL                  = new Integer(1);
    public static final Integer   GESC_ALL                     = new Integer(2);

    /**
     * A null field means the attribute is unset: import leaves it null when the attribute is
     * absent, and export writes no attribute for it.
     */
    private String  value;
    private Integer owner;
    private Integer firstAction;
    private Integer secondAction;
    private Integer protectionTechnology;
    private Integer scanCategories;
    private String name;

    public GlobalExceptionFileExtension()
    {
        super();
        nameSpace = "agent";
    }
    
    public String getObjectTypeName()
    {
        return "GlobalExceptionFileExtension";
    }
    
    public String getOptValue()
    {
        return value;
    }

    public void setOptValue(String value)
    {
        this.value = value;
    }

    public Integer getOptOwner()
    {
        return owner;
    }

    /**
     * Code 0 is the only accepted owner; for example owner = 5 throws with the message ending
     * "invalid attribute value:5!". A null owner returns null instead of throwing.
     */
    public String getOptOwnerValue()
        throws ValidationException
    {
        if (owner == null) return null;
        String s = null;
        switch (owner.intValue())
        {
            case 0:
                s = "GEO_ADMIN";
                break;
            default:
                throw new ValidationException("GlobalExceptionFileExtension/Owner: invalid attribute value:" + owner.intValue() + "!");
        }
        return s;
    }

    /**
     * Stores any Integer with no range check, so a bad code is only caught later, when
     * getOptOwnerValue runs, for example inside exportToElement.
     */
    public void setOptOwner(Integer owner)
    {
        this.owner = owner;
    }

    /**
     * Matching is exact and case-sensitive, so "geo_admin" throws; null clears the field rather
     * than failing.
     */
    public void setOptOwnerValue(String s)
        throws ValidationException
    {
        if (s == null)
        {
            owner = null;
            return;
        }
        if ("GEO_ADMIN".equals(s))
        {
            owner = GEO_ADMIN;
            return;
        }
        throw new ValidationException("GlobalExceptionFileExtension/Owner: invalid attribute value:" + s + "!");
    }

    public Integer getOptFirstAction()
    {
        return firstAction;
    }

    /**
     * Codes 0 to 3 are valid here, the same set that the second action uses; any other code
     * throws.
     */
    public String getOptFirstActionValue()
        throws ValidationException
    {
        if (firstAction == null) return null;
        String s = null;
        switch (firstAction.intValue())
        {
            case 0:
                s = "GEA_IGNORE";
                break;
            case 1:
                s = "GEA_TERMINATE_PROCESS_ONLY";
                break;
            case 2:
                s = "GEA_QUARANTINE";
                break;
            case 3:
                s = "GEA_LOGONLY";
                break;
            default:
                throw new ValidationException("GlobalExceptionFileExtension/FirstAction: invalid attribute value:" + firstAction.intValue() + "!");
        }
        return s;
    }

    public void setOptFirstAction(Integer firstAction)
    {
        this.firstAction = firstAction;
    }

    /**
     * Tried in order against the four names; on an unknown name it throws before assigning, so
     * firstAction keeps its previous value.
     */
    public void setOptFirstActionValue(String s)
        throws ValidationException
    {
        if (s == null)
        {
            firstAction = null;
            return;
        }
        if ("GEA_IGNORE".equals(s))
        {
            firstAction = GEA_IGNORE;
        }
        else if ("GEA_TERMINATE_PROCESS_ONLY".equals(s))
        {
            firstAction = GEA_TERMINATE_PROCESS_ONLY;
        }
        else if ("GEA_QUARANTINE".equals(s))
        {
            firstAction = GEA_QUARANTINE;
        }
        else if ("GEA_LOGONLY".equals(s))
        {
            firstAction = GEA_LOGONLY;
        }
        else
        {
            throw new ValidationException("GlobalExceptionFileExtension/FirstAction: invalid attribute value:" + s + "!");
        }
    }

    public Integer getOptSecondAction()
    {
        return secondAction;
    }

    public String getOptSecondActionValue()
        throws ValidationException
    {
        if (secondAction == null) return null;
        String s = null;
        switch (secondAction.intValue())
        {
            case 0:
                s = "GEA_IGNORE";
                break;
            case 1:
                s = "GEA_TERMINATE_PROCESS_ONLY";
                break;
            case 2:
                s = "GEA_QUARANTINE";
                break;
            case 3:
                s = "GEA_LOGONLY";
                break;
            default:
                throw new ValidationException("GlobalExceptionFileExtension/SecondAction: invalid attribute value:" + secondAction.intValue() + "!");
        }
        return s;
    }

    public void setOptSecondAction(Integer secondAction)
    {
        this.secondAction = secondAction;
    }

    /**
     * Mirrors setOptFirstActionValue, but writes secondAction and names SecondAction in its error
     * message.
     */
    public void setOptSecondActionValue(String s)
        throws ValidationException
    {
        if (s == null)
        {
            secondAction = null;
            return;
        }
        if ("GEA_IGNORE".equals(s))
        {
            secondAction = GEA_IGNORE;
        }
        else if ("GEA_TERMINATE_PROCESS_ONLY".equals(s))
        {
            secondAction = GEA_TERMINATE_PROCESS_ONLY;
        }
        else if ("GEA_QUARANTINE".equals(s))
        {
            secondAction = GEA_QUARANTINE;
        }
        else if ("GEA_LOGONLY".equals(s))
        {
            secondAction = GEA_LOGONLY;
        }
        else
        {
            throw new ValidationException("GlobalExceptionFileExtension/SecondAction: invalid attribute value:" + s + "!");
        }
    }

    public Integer getOptProtectionTechnology()
    {
        return protectionTechnology;
    }

    /**
     * Only code 0 is valid; any other stored code throws.
     */
    public String getOptProtectionTechnologyValue()
        throws ValidationException
    {
        if (protectionTechnology == null) return null;
        String s = null;
        switch (protectionTechnology.intValue())
        {
            case 0:
                s = "GEPT_RISK";
                break;
            default:
                throw new ValidationException("GlobalExceptionFileExtension/ProtectionTechnology: invalid attribute value:" + protectionTechnology.intValue() + "!");
        }
        return s;
    }

    public void setOptProtectionTechnology(Integer protectionTechnology)
    {
        this.protectionTechnology = protectionTechnology;
    }

    public void setOptProtectionTechnologyValue(String s)
        throws ValidationException
    {
        if (s == null)
        {
            protectionTechnology = null;
            return;
        }
        if ("GEPT_RISK".equals(s))
        {
            protectionTechnology = GEPT_RISK;
            return;
        }
        throw new ValidationException("GlobalExceptionFileExtension/ProtectionTechnology: invalid attribute value:" + s + "!");
    }

    /**
     * Reports GESC_ALL (code 2) as the default, but nothing assigns it to scanCategories, which
     * stays null until set; a null field is exported with no ScanCategories attribute.
     */
    public Integer getDefScanCategories()
    {
        return GESC_ALL;
    }

    public Integer getOptScanCategories()
    {
        return scanCategories;
    }

    /**
     * Each case returns directly, so no fall-through is possible; codes outside 0 to 2 throw.
     */
    public String getOptScanCategoriesValue()
        throws ValidationException
    {
        if (scanCategories == null) return null;
        switch (scanCategories.intValue())
        {
            case 0:
                return "GESC_AP";
            case 1:
                return "GESC_MANUAL";
            case 2:
                return "GESC_ALL";
            default:
                throw new ValidationException("GlobalExceptionFileExtension/ScanCategories: invalid attribute value:" + scanCategories.intValue() + "!");
        }
    }

    public void setOptScanCategories(Integer scanCategories)
    {
        this.scanCategories = scanCategories;
    }

    /**
     * Each accepted name returns at once after assigning; an unknown name reaches the throw and
     * leaves scanCategories unchanged.
     */
    public void setOptScanCategoriesValue(String s)
        throws ValidationException
    {
        if (s == null)
        {
            scanCategories = null;
            return;
        }
        if ("GESC_AP".equals(s))
        {
            scanCategories = GESC_AP;
            return;
        }
        if ("GESC_MANUAL".equals(s))
        {
            scanCategories = GESC_MANUAL;
            return;
        }
        if ("GESC_ALL".equals(s))
        {
            scanCategories = GESC_ALL;
            return;
        }
        throw new ValidationException("GlobalExceptionFileExtension/ScanCategories: invalid attribute value:" + s + "!");
    }

    public String getOptName()
    {
        return name;
    }

    public void setOptName(String name)
    {
        this.name = name;
    }

    public int getObjectType()
    {
        return 327762;
    }

    /**
     * Performs no checks, so the only validation failures during export come from the enumerated
     * getters rejecting out-of-range codes.
     */
    public void validate()
        throws ValidationException
    {
    }

    public void importFromElement(Element element)
        throws ValidationException
    {
        // The element name must match exactly; any other element is rejected before any field is
        // touched.
        if (!"GlobalExceptionFileExtension".equals(element.getNodeName()))
            throw new ValidationException("GlobalExceptionFileExtension: can't import element(" + element.getNodeName() + ")!");
        // Value and Name are copied verbatim, while enumerated attributes go through the string
        // setters. If one setter throws, the fields assigned before it keep their new values, so a
        // failed import can leave the object partly updated.
        String s = XMLHelper.getAttribute(element, "Value");
        if (s != null) value = s;
        s = XMLHelper.getAttribute(element, "Owner");
        if (s != null) setOptOwnerValue(s);
        // For example FirstAction="GEA_QUARANTINE" sets firstAction to 2, and exportToElement
        // writes the same name back.
        s = XMLHelper.getAttribute(element, "FirstAction");
        if (s != null) setOptFirstActionValue(s);
        s = XMLHelper.getAttribute(element, "SecondAction");
        if (s != null) setOptSecondActionValue(s);
        s = XMLHelper.getAttribute(element, "ProtectionTechnology");
        if (s != null) setOptProtectionTechnologyValue(s);
        s = XMLHelper.getAttribute(element, "ScanCategories");
        if (s != null) setOptScanCategoriesValue(s);
        s = XMLHelper.getAttribute(element, "Name");
        if (s != null) name = s;
    }

    public Element exportToElement(Document document)
        throws ValidationException
    {
        // Runs validate before the element is built, so a failure there leaves the document with
        // no new element created.
        validate();
        Element element = document.createElement("GlobalExceptionFileExtension");
        if (value != null) element.setAttribute("Value", value);
        // Each enumerated code is converted back to its name, so an invalid code set through an
        // Integer setter throws here, partway through filling the element.
        if (owner != null) element.setAttribute("Owner", getOptOwnerValue());
        if (firstAction != null) element.setAttribute("FirstAction", getOptFirstActionValue());
        if (secondAction != null) element.setAttribute("SecondAction", getOptSecondActionValue());
        if (protectionTechnology != null) element.setAttribute("ProtectionTechnology", getOptProtectionTechnologyValue());
        if (scanCategories != null) element.setAttribute("ScanCategories", getOptScanCategoriesValue());
        if (name != null) element.setAttribute("Name", name);
        // Children are exported recursively and appended in vector order. Each child is cast to
        // Transportable, so a child of any other type throws ClassCastException.
        Vector vector = getChildren();
        for (int i = 0; i < vector.size(); i++)
        {
            Element e = ((Transportable)vector.get(i)).exportToElement(document);
            element.appendChild(e);
        }
        return element;
    }
}
