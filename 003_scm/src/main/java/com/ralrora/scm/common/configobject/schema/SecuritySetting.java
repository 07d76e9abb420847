/*
 * Holds a set of security options as one configuration object: a single Boolean attribute,
 * FwSmartNTP, and up to one child object for each of 28 option types, each kept in a child group
 * whose numeric key is registered in the constructor and read by a typed getter. Objects come in
 * two ways. A SAX parse calls initByAttributes for the attribute and placeSonObject to route each
 * parsed child to its typed setter; a DOM element goes through importFromElement, which builds and
 * imports each child in turn. Objects go out as a DOM element through exportToElement or as UTF-8
 * XML text through doSerialize. Both write the attribute as "1" or "0" only when it is set, then
 * the children, then the obsolete items. Every setter throws an Error while isReadonly() is true,
 * and setReadonly pushes that state down to each present child and obsolete item.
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
 * <b>SecuritySetting</b>
 * <p> Schema object holding the security options; each option is an optional single child.
 */
public class SecuritySetting extends ConfigObject {

    /**
     * Fixed serialization version; changing it makes instances serialized with the current value
     * fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Tri-state value of the FwSmartNTP attribute. Null means absent, so both export paths omit
     * it, while TRUE and FALSE are written as "1" and "0".
     */
    private Boolean fwSmartNTP;

    /**
     * Default construction always runs init(), by delegating with needInit set to true.
     */
    public SecuritySetting() {
        this(true);
    }

    /**
     * Passing false skips init() but still registers every child group below, so all getters and
     * setters keep working on an object built this way.
     */
    public SecuritySetting(boolean needInit) {
        // Kept so doSerialize can write it as the NameSpace attribute; a null or blank value drops
        // that attribute from the output.
        nameSpace = "schema";
        if (needInit) {
            init();
        }
        // Registers one group per optional child, keyed by the number its typed getter looks up.
        // Each getter calls size() on the looked-up group with no null check, so removing a key
        // here breaks that getter, setReadonly and the matching setter.
        children.put(319, new ChildGroup(0, 1));
        children.put(320, new ChildGroup(0, 1));
        children.put(321, new ChildGroup(0, 1));
        children.put(322, new ChildGroup(0, 1));
        children.put(323, new ChildGroup(0, 1));
        children.put(324, new ChildGroup(0, 1));
        children.put(325, new ChildGroup(0, 1));
        children.put(326, new ChildGroup(0, 1));
        children.put(327, new ChildGroup(0, 1));
        children.put(328, new ChildGroup(0, 1));
        children.put(329, new ChildGroup(0, 1));
        children.put(330, new ChildGroup(0, 1));
        children.put(331, new ChildGroup(0, 1));
        children.put(332, new ChildGroup(0, 1));
        children.put(333, new ChildGroup(0, 1));
        // Key 334 is not registered, and no getter in this class reads it.
        children.put(335, new ChildGroup(0, 1));
        children.put(336, new ChildGroup(0, 1));
        children.put(337, new ChildGroup(0, 1));
        children.put(338, new ChildGroup(0, 1));
        children.put(339, new ChildGroup(0, 1));
        children.put(340, new ChildGroup(0, 1));
        children.put(341, new ChildGroup(0, 1));
        children.put(342, new ChildGroup(0, 1));
        // Keys 345 and 346 are put before 343 and 344. The getters shown here each look up one
        // fixed key, so for them only the set of keys matters.
        children.put(345, new ChildGroup(0, 1));
        children.put(346, new ChildGroup(0, 1));
        children.put(343, new ChildGroup(0, 1));
        children.put(344, new ChildGroup(0, 1));
        children.put(347, new ChildGroup(0, 1));
    }

    /**
     * Returns the same name that importFromElement requires as the node name and that both export
     * paths write as the tag.
     */
    public String getObjectTypeName() {
        return "SecuritySetting";
    }

    /**
     * Default for FwSmartNTP. getOptFwSmartNTP returns null while the attribute was never set, so
     * a caller wanting an effective value must fall back to this TRUE itself.
     */
    public Boolean getDefFwSmartNTP() {
        return Boolean.TRUE;
    }

    /**
     * Returns the raw field, null when unset, without applying the default from getDefFwSmartNTP.
     */
    public Boolean getOptFwSmartNTP() {
        return this.fwSmartNTP;
    }

    /**
     * initByAttributes and importFromElement assign the field directly; this path alone checks the
     * readonly flag and marks the object dirty. Passing null clears the attribute, so it is no
     * longer exported or serialized.
     */
    public void setOptFwSmartNTP(final Boolean value) {
        // The readonly check runs before setDirty, so a rejected call leaves both the dirty state
        // and the field unchanged.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // setDirty is called before the assignment and even when the new value equals the old one.
        setDirty();
        this.fwSmartNTP = value;
    }

    /**
     * Key 319 holds the LocalAppBlockingNotification child. The getter returns the group's first
     * element, or null while the group is empty.
     */
    public LocalAppBlockingNotification getOptLocalAppBlockingNotification() {
        ChildGroup childGroup = children.get(319);
        if (childGroup.size() > 0) {
            return (LocalAppBlockingNotification) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * A null value removes the current child if there is one and otherwise does nothing; a
     * non-null value is handed to setChild.
     */
    public void setOptLocalAppBlockingNotification(final LocalAppBlockingNotification value) {
        // This throws Error, not Exception. placeSonObject catches only Exception, so a readonly
        // failure during parsing escapes without being wrapped in a SAXException.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // The readonly check above runs first, so even clearing an option that is already absent
        // throws on a readonly object.
        if (value == null) {
            LocalAppBlockingNotification obj = getOptLocalAppBlockingNotification();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }


    /**
     * Reads key 320. The cast relies on that group holding only AskAppPrompt objects.
     */
    public AskAppPrompt getOptAskAppPrompt() {
        ChildGroup childGroup = children.get(320);
        if (childGroup.size() > 0) {
            return (AskAppPrompt) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Follows the same null-means-remove contract as setOptLocalAppBlockingNotification. Both SAX
     * parsing and DOM import reach this group only through this method.
     */
    public void setOptAskAppPrompt(final AskAppPrompt value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            AskAppPrompt obj = getOptAskAppPrompt();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }


    /**
     * Reads key 321; returns null when no FwIDS child has been set, parsed or imported.
     */
    public FwIDS getOptFwIDS() {
        ChildGroup childGroup = children.get(321);
        if (childGroup.size() > 0) {
            return (FwIDS) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Called from placeSonObject for a parsed FwIDS child and from importFromElement for the first
     * FwIDS element found.
     */
    public void setOptFwIDS(final FwIDS value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            FwIDS obj = getOptFwIDS();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }


    /**
     * Reads key 322. Besides callers, setReadonly and the setter below use this getter, the setter
     * to find the child to remove.
     */
    public FwSmartDhcp getOptFwSmartDhcp() {
        ChildGroup childGroup = children.get(322);
        if (childGroup.size() > 0) {
            return (FwSmartDhcp) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Removal passes removeChild the exact object the getter returned, so only the instance stored
     * in key 322 is targeted.
     */
    public void setOptFwSmartDhcp(final FwSmartDhcp value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            FwSmartDhcp obj = getOptFwSmartDhcp();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }


    /**
     * Reads key 323. Returns null for an empty group, which setReadonly tests before using the
     * result.
     */
    public FwSmartDns getOptFwSmartDns() {
        ChildGroup childGroup = children.get(323);
        if (childGroup.size() > 0) {
            return (FwSmartDns) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * A null argument is the only way to drop this option. importFromElement never clears it when
     * the element is missing.
     */
    public void setOptFwSmartDns(final FwSmartDns value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            FwSmartDns obj = getOptFwSmartDns();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }


    /**
     * Reads key 324; an empty group yields null.
     */
    public FwSmartWins getOptFwSmartWins() {
        ChildGroup childGroup = children.get(324);
        if (childGroup.size() > 0) {
            return (FwSmartWins) childGroup.get(0);
        } else {
            return null;
        }
    }

    public void setOptFwSmartWins(final FwSmartWins value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            FwSmartWins obj = getOptFwSmartWins();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }


    /**
     * Reads key 325; an empty group yields null.
     */
    public FwSmartArp getOptFwSmartArp() {
        ChildGroup childGroup = children.get(325);
        if (childGroup.size() > 0) {
            return (FwSmartArp) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Uses the same readonly-then-null-or-set sequence as every other typed setter in this class.
     */
    public void setOptFwSmartArp(final FwSmartArp value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            FwSmartArp obj = getOptFwSmartArp();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }


    /**
     * Reads key 326; an empty group yields null.
     */
    public FwSmartSmcTraffic getOptFwSmartSmcTraffic() {
        ChildGroup childGroup = children.get(326);
        if (childGroup.size() > 0) {
            return (FwSmartSmcTraffic) childGroup.get(0);
        } else {
            return null;
        }
    }

    public void setOptFwSmartSmcTraffic(final FwSmartSmcTraffic value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            FwSmartSmcTraffic obj = getOptFwSmartSmcTraffic();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }


    /**
     * Reads key 327; an empty group yields null.
     */
    public FwPortScan getOptFwPortScan() {
        ChildGroup childGroup = children.get(327);
        if (childGroup.size() > 0) {
            return (FwPortScan) childGroup.get(0);
        } else {
            return null;
        }
    }

    public void setOptFwPortScan(final FwPortScan value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            FwPortScan obj = getOptFwPortScan();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }


    /**
     * Reads key 328; an empty group yields null.
     */
    public FwDosProtection getOptFwDosProtection() {
        ChildGroup childGroup = children.get(328);
        if (childGroup.size() > 0) {
            return (FwDosProtection) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * A non-null value goes straight to setChild even when a child is already present. This method
     * does not remove the old one first.
     */
    public void setOptFwDosProtection(final FwDosProtection value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            FwDosProtection obj = getOptFwDosProtection();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }


    /**
     * Reads key 329; an empty group yields null.
     */
    public FwTokenRingTraffic getOptFwTokenRingTraffic() {
        ChildGroup childGroup = children.get(329);
        if (childGroup.size() > 0) {
            return (FwTokenRingTraffic) childGroup.get(0);
        } else {
            return null;
        }
    }

    public void setOptFwTokenRingTraffic(final FwTokenRingTraffic value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            FwTokenRingTraffic obj = getOptFwTokenRingTraffic();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }


    /**
     * Reads key 330; an empty group yields null.
     */
    public FwReverseDNS getOptFwReverseDNS() {
        ChildGroup childGroup = children.get(330);
        if (childGroup.size() > 0) {
            return (FwReverseDNS) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Reached during parsing through placeSonObject and during DOM import through
     * importFromElement, always with a non-null value.
     */
    public void setOptFwReverseDNS(final FwReverseDNS value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            FwReverseDNS obj = getOptFwReverseDNS();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }


    /**
     * Reads key 331. FwSmartAntiAppHijack and FwAntiAppHijacking at key 341 are separate groups
     * with separate accessors.
     */
    public FwSmartAntiAppHijack getOptFwSmartAntiAppHijack() {
        ChildGroup childGroup = children.get(331);
        if (childGroup.size() > 0) {
            return (FwSmartAntiAppHijack) childGroup.get(0);
        } else {
            return null;
        }
    }

    public void setOptFwSmartAntiAppHijack(final FwSmartAntiAppHijack value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            FwSmartAntiAppHijack obj = getOptFwSmartAntiAppHijack();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }


    /**
     * Reads key 332; an empty group yields null.
     */
    public FwNetbiosProtection getOptFwNetbiosProtection() {
        ChildGroup childGroup = children.get(332);
        if (childGroup.size() > 0) {
            return (FwNetbiosProtection) childGroup.get(0);
        } else {
            return null;
        }
    }

    public void setOptFwNetbiosProtection(final FwNetbiosProtection value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            FwNetbiosProtection obj = getOptFwNetbiosProtection();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }


    /**
     * Reads key 333, the last key before the unregistered 334.
     */
    public FwTrojanProtection getOptFwTrojanProtection() {
        ChildGroup childGroup = children.get(333);
        if (childGroup.size() > 0) {
            return (FwTrojanProtection) childGroup.get(0);
        } else {
            return null;
        }
    }

    public void setOptFwTrojanProtection(final FwTrojanProtection value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            FwTrojanProtection obj = getOptFwTrojanProtection();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }


    /**
     * Reads key 335; an empty group yields null.
     */
    public FwDriverLevelProtection getOptFwDriverLevelProtection() {
        ChildGroup childGroup = children.get(335);
        if (childGroup.size() > 0) {
            return (FwDriverLevelProtection) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Throws Error on a readonly object before looking at the value, as every setter here does.
     */
    public void setOptFwDriverLevelProtection(final FwDriverLevelProtection value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            FwDriverLevelProtection obj = getOptFwDriverLevelProtection();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }


    /**
     * Reads key 336; an empty group yields null.
     */
    public FwAntiIpSpoofing getOptFwAntiIpSpoofing() {
        ChildGroup childGroup = children.get(336);
        if (childGroup.size() > 0) {
            return (FwAntiIpSpoofing) childGroup.get(0);
        } else {
            return null;
        }
    }

    public void setOptFwAntiIpSpoofing(final FwAntiIpSpoofing value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            FwAntiIpSpoofing obj = getOptFwAntiIpSpoofing();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }


    /**
     * Reads key 337; an empty group yields null.
     */
    public FwAntiMacSpoofing getOptFwAntiMacSpoofing() {
        ChildGroup childGroup = children.get(337);
        if (childGroup.size() > 0) {
            return (FwAntiMacSpoofing) childGroup.get(0);
        } else {
            return null;
        }
    }

    public void setOptFwAntiMacSpoofing(final FwAntiMacSpoofing value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            FwAntiMacSpoofing obj = getOptFwAntiMacSpoofing();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }


    /**
     * Reads key 338. This group is distinct from FwStealthMode, which is stored under key 344.
     */
    public FwStealthModeBrowsing getOptFwStealthModeBrowsing() {
        ChildGroup childGroup = children.get(338);
        if (childGroup.size() > 0) {
            return (FwStealthModeBrowsing) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Null removes the current FwStealthModeBrowsing child; FwStealthMode at key 344 is left
     * unaffected.
     */
    public void setOptFwStealthModeBrowsing(final FwStealthModeBrowsing value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            FwStealthModeBrowsing obj = getOptFwStealthModeBrowsing();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }


    /**
     * Reads key 339; an empty group yields null.
     */
    public FwOsFingerprintMasq getOptFwOsFingerprintMasq() {
        ChildGroup childGroup = children.get(339);
        if (childGroup.size() > 0) {
            return (FwOsFingerprintMasq) childGroup.get(0);
        } else {
            return null;
        }
    }

    public void setOptFwOsFingerprintMasq(final FwOsFingerprintMasq value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            FwOsFingerprintMasq obj = getOptFwOsFingerprintMasq();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }


    /**
     * Reads key 340; an empty group yields null.
     */
    public FwActiveResponse getOptFwActiveResponse() {
        ChildGroup childGroup = children.get(340);
        if (childGroup.size() > 0) {
            return (FwActiveResponse) childGroup.get(0);
        } else {
            return null;
        }
    }

    public void setOptFwActiveResponse(final FwActiveResponse value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            FwActiveResponse obj = getOptFwActiveResponse();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }


    /**
     * Reads key 341. This is separate from FwSmartAntiAppHijack at key 331.
     */
    public FwAntiAppHijacking getOptFwAntiAppHijacking() {
        ChildGroup childGroup = children.get(341);
        if (childGroup.size() > 0) {
            return (FwAntiAppHijacking) childGroup.get(0);
        } else {
            return null;
        }
    }

    public void setOptFwAntiAppHijacking(final FwAntiAppHijacking value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            FwAntiAppHijacking obj = getOptFwAntiAppHijacking();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }


    /**
     * Reads key 342; an empty group yields null.
     */
    public FwUnregulatedHosts getOptFwUnregulatedHosts() {
        ChildGroup childGroup = children.get(342);
        if (childGroup.size() > 0) {
            return (FwUnregulatedHosts) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Clearing with null looks the child up through the getter first, so it works only because key
     * 342 is registered in the constructor.
     */
    public void setOptFwUnregulatedHosts(final FwUnregulatedHosts value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            FwUnregulatedHosts obj = getOptFwUnregulatedHosts();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }


    /**
     * Reads key 345, which is registered ahead of 343 and 344.
     */
    public P2P getOptP2P() {
        ChildGroup childGroup = children.get(345);
        if (childGroup.size() > 0) {
            return (P2P) childGroup.get(0);
        } else {
            return null;
        }
    }

    public void setOptP2P(final P2P value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            P2P obj = getOptP2P();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }


    /**
     * Reads key 346; an empty group yields null.
     */
    public WindowsIntegration getOptWindowsIntegration() {
        ChildGroup childGroup = children.get(346);
        if (childGroup.size() > 0) {
            return (WindowsIntegration) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Follows the same contract as the other setters: Error when readonly, removal on null,
     * setChild otherwise.
     */
    public void setOptWindowsIntegration(final WindowsIntegration value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            WindowsIntegration obj = getOptWindowsIntegration();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }


    /**
     * Reads key 343; an empty group yields null.
     */
    public FwBlockSuspicious getOptFwBlockSuspicious() {
        ChildGroup childGroup = children.get(343);
        if (childGroup.size() > 0) {
            return (FwBlockSuspicious) childGroup.get(0);
        } else {
            return null;
        }
    }

    public void setOptFwBlockSuspicious(final FwBlockSuspicious value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            FwBlockSuspicious obj = getOptFwBlockSuspicious();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }


    /**
     * Reads key 344. This is separate from FwStealthModeBrowsing at key 338.
     */
    public FwStealthMode getOptFwStealthMode() {
        ChildGroup childGroup = children.get(344);
        if (childGroup.size() > 0) {
            return (FwStealthMode) childGroup.get(0);
        } else {
            return null;
        }
    }

    public void setOptFwStealthMode(final FwStealthMode value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            FwStealthMode obj = getOptFwStealthMode();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }


    /**
     * Reads key 347, the highest key registered in the constructor.
     */
    public OSIntegration getOptOSIntegration() {
        ChildGroup childGroup = children.get(347);
        if (childGroup.size() > 0) {
            return (OSIntegration) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * The last typed setter. placeSonObject and importFromElement both handle OSIntegration last.
     */
    public void setOptOSIntegration(final OSIntegration value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            OSIntegration obj = getOptOSIntegration();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }


    /**
     * Returns a fixed numeric type code, the same for every instance.
     */
    public int getObjectType() {
        return 318;
    }

    /**
     * Performs no checks, so the validate() calls at the start of exportToElement and doSerialize
     * never throw from here.
     */
    public void validate() throws ValidationException {
    }

    /**
     * Routes one parsed child to its typed setter by runtime type, and the first matching branch
     * wins. A child of any other type is dropped without error and leaves the clean state
     * untouched.
     */
    public void placeSonObject(final AbstractSchema sonObject) throws SAXException {
        // Obsolete items are appended to their own list rather than stored in a child group. This
        // branch has no try block, so anything addObsoleteItem throws propagates as it is.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
        } else if (sonObject instanceof LocalAppBlockingNotification) {
            // Each setter call is wrapped so any Exception reaches the parser as a SAXException.
            // setClean(false) runs only after the setter has returned normally.
            try {
                setOptLocalAppBlockingNotification((LocalAppBlockingNotification) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof AskAppPrompt) {
            try {
                setOptAskAppPrompt((AskAppPrompt) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof FwIDS) {
            try {
                setOptFwIDS((FwIDS) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof FwSmartDhcp) {
            try {
                setOptFwSmartDhcp((FwSmartDhcp) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof FwSmartDns) {
            try {
                setOptFwSmartDns((FwSmartDns) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof FwSmartWins) {
            try {
                setOptFwSmartWins((FwSmartWins) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof FwSmartArp) {
            try {
                setOptFwSmartArp((FwSmartArp) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof FwSmartSmcTraffic) {
            try {
                setOptFwSmartSmcTraffic((FwSmartSmcTraffic) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof FwPortScan) {
            try {
                setOptFwPortScan((FwPortScan) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof FwDosProtection) {
            try {
                setOptFwDosProtection((FwDosProtection) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof FwTokenRingTraffic) {
            try {
                setOptFwTokenRingTraffic((FwTokenRingTraffic) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof FwReverseDNS) {
            try {
                setOptFwReverseDNS((FwReverseDNS) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof FwSmartAntiAppHijack) {
            try {
                setOptFwSmartAntiAppHijack((FwSmartAntiAppHijack) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof FwNetbiosProtection) {
            try {
                setOptFwNetbiosProtection((FwNetbiosProtection) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof FwTrojanProtection) {
            try {
                setOptFwTrojanProtection((FwTrojanProtection) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof FwDriverLevelProtection) {
            try {
                setOptFwDriverLevelProtection((FwDriverLevelProtection) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof FwAntiIpSpoofing) {
            try {
                setOptFwAntiIpSpoofing((FwAntiIpSpoofing) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof FwAntiMacSpoofing) {
            try {
                setOptFwAntiMacSpoofing((FwAntiMacSpoofing) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof FwStealthModeBrowsing) {
            try {
                setOptFwStealthModeBrowsing((FwStealthModeBrowsing) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof FwOsFingerprintMasq) {
            try {
                setOptFwOsFingerprintMasq((FwOsFingerprintMasq) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof FwActiveResponse) {
            try {
                setOptFwActiveResponse((FwActiveResponse) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof FwAntiAppHijacking) {
            try {
                setOptFwAntiAppHijacking((FwAntiAppHijacking) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof FwUnregulatedHosts) {
            try {
                setOptFwUnregulatedHosts((FwUnregulatedHosts) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof P2P) {
            try {
                setOptP2P((P2P) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof WindowsIntegration) {
            try {
                setOptWindowsIntegration((WindowsIntegration) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof FwBlockSuspicious) {
            try {
                setOptFwBlockSuspicious((FwBlockSuspicious) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof FwStealthMode) {
            try {
                setOptFwStealthMode((FwStealthMode) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof OSIntegration) {
            // After this last branch there is no else, so an unrecognised child falls through
            // silently.
            try {
                setOptOSIntegration((OSIntegration) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }
    
    /**
     * Text content inside the element is discarded; this object carries data only in its attribute
     * and its children.
     */
    public void putTextContent(final String tContent) throws SAXException {
        return;
    }    

    /**
     * Reads the FwSmartNTP attribute from a SAX start tag, then passes all attributes to
     * readElement. Any Exception from either step is rethrown as a SAXException.
     */
    public void initByAttributes(final Attributes attris) throws SAXException {
          try {
            String value;
            
            value = attris.getValue("FwSmartNTP");
            if (value != null) {
                // Only the exact string "1" gives TRUE; "0", "true" and "" all give FALSE, and an
                // absent attribute keeps the current value. The field is assigned directly,
                // bypassing the readonly check and setDirty.
                this.fwSmartNTP = "1".equals(value) ? true : false;
            }
            // readElement runs after FwSmartNTP has been read, so the attribute is already stored
            // when it is called.
            readElement(attris);

        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Marks this object readonly, then each present child and each obsolete item, so setters on
     * nested objects reject changes as well.
     */
    public void setReadonly() {
        // The superclass call comes first. The child getters used below do not check the readonly
        // flag, so they still work afterwards.
        super.setReadonly();
      // Each getter is called twice, once for the null test and once for the call. Both calls
      // return the first element of the same group.
      if (getOptLocalAppBlockingNotification() != null)  
        getOptLocalAppBlockingNotification().setReadonly();
      if (getOptAskAppPrompt() != null)  
        getOptAskAppPrompt().setReadonly();
      if (getOptFwIDS() != null)  
        getOptFwIDS().setReadonly();
      if (getOptFwSmartDhcp() != null)  
        getOptFwSmartDhcp().setReadonly();
      if (getOptFwSmartDns() != null)  
        getOptFwSmartDns().setReadonly();
      if (getOptFwSmartWins() != null)  
        getOptFwSmartWins().setReadonly();
      if (getOptFwSmartArp() != null)  
        getOptFwSmartArp().setReadonly();
      if (getOptFwSmartSmcTraffic() != null)  
        getOptFwSmartSmcTraffic().setReadonly();
      if (getOptFwPortScan() != null)  
        getOptFwPortScan().setReadonly();
      if (getOptFwDosProtection() != null)  
        getOptFwDosProtection().setReadonly();
      if (getOptFwTokenRingTraffic() != null)  
        getOptFwTokenRingTraffic().setReadonly();
      if (getOptFwReverseDNS() != null)  
        getOptFwReverseDNS().setReadonly();
      if (getOptFwSmartAntiAppHijack() != null)  
        getOptFwSmartAntiAppHijack().setReadonly();
      if (getOptFwNetbiosProtection() != null)  
        getOptFwNetbiosProtection().setReadonly();
      if (getOptFwTrojanProtection() != null)  
        getOptFwTrojanProtection().setReadonly();
      if (getOptFwDriverLevelProtection() != null)  
        getOptFwDriverLevelProtection().setReadonly();
      if (getOptFwAntiIpSpoofing() != null)  
        getOptFwAntiIpSpoofing().setReadonly();
      if (getOptFwAntiMacSpoofing() != null)  
        getOptFwAntiMacSpoofing().setReadonly();
      if (getOptFwStealthModeBrowsing() != null)  
        getOptFwStealthModeBrowsing().setReadonly();
      if (getOptFwOsFingerprintMasq() != null)  
        getOptFwOsFingerprintMasq().setReadonly();
      if (getOptFwActiveResponse() != null)  
        getOptFwActiveResponse().setReadonly();
      if (getOptFwAntiAppHijacking() != null)  
        getOptFwAntiAppHijacking().setReadonly();
      if (getOptFwUnregulatedHosts() != null)  
        getOptFwUnregulatedHosts().setReadonly();
      if (getOptP2P() != null)  
        getOptP2P().setReadonly();
      if (getOptWindowsIntegration() != null)  
        getOptWindowsIntegration().setReadonly();
      if (getOptFwBlockSuspicious() != null)  
        getOptFwBlockSuspicious().setReadonly();
      if (getOptFwStealthMode() != null)  
        getOptFwStealthMode().setReadonly();
      if (getOptOSIntegration() != null)  
        getOptOSIntegration().setReadonly();
      // Obsolete items are held outside the child groups, so they need this separate loop to
      // become readonly.
      for (int i =0; i< getObsoleteItemCount(); i++) {
          ObsoleteItem o = getObsoleteItem(i);
          o.setReadonly();
      }
    }
    
    /**
     * Makes no integrity checks and returns normally for any state.
     */
    public void checkIntegrity() throws SAXException {
    }
    
    /**
     * Fills this object from a DOM element in this order: the attribute, the first element of each
     * child type, every ObsoleteItem element, then readElement.
     */
    public void importFromElement(final Element element) throws ValidationException {
        // The name match is exact and case-sensitive, so an element named "securitysetting" is
        // rejected with a ValidationException.
        if (!"SecuritySetting".equals(element.getNodeName())) {
            throw (new ValidationException("SecuritySetting: can't import element(" + element.getNodeName() + ")!"));
        }
        ArrayList v;
        String value;
        // Uses the same rule as initByAttributes: "1" gives TRUE, any other present value gives
        // FALSE, and absence keeps the current value.
        value = (String) XMLHelper.getAttribute(element, "FwSmartNTP");
        if (value != null) {
            this.fwSmartNTP = "1".equals(value) ? true : false;
        }
        // Only the first matching child element is imported, and further ones with the same name
        // are ignored. An option with no element keeps whatever child the object already held,
        // because nothing is cleared first.
        v = XMLHelper.getChildElementByName(element, "LocalAppBlockingNotification");
        if (v.size() > 0) {
            // The child is built and filled before it is attached, so its own import failure stops
            // this method before the setter runs. Options already imported earlier in the method
            // stay set.
            LocalAppBlockingNotification localAppBlockingNotificationObj = new LocalAppBlockingNotification();
            localAppBlockingNotificationObj.importFromElement((Element) (v.get(0)));
            // The setter checks the readonly flag, so importing into a readonly object throws
            // Error at the first child element present.
            setOptLocalAppBlockingNotification(localAppBlockingNotificationObj);
        }
        
        v = XMLHelper.getChildElementByName(element, "AskAppPrompt");
        if (v.size() > 0) {
            AskAppPrompt askAppPromptObj = new AskAppPrompt();
            askAppPromptObj.importFromElement((Element) (v.get(0)));
            setOptAskAppPrompt(askAppPromptObj);
        }
        
        v = XMLHelper.getChildElementByName(element, "FwIDS");
        if (v.size() > 0) {
            FwIDS fwIDSObj = new FwIDS();
            fwIDSObj.importFromElement((Element) (v.get(0)));
            setOptFwIDS(fwIDSObj);
        }
        
        v = XMLHelper.getChildElementByName(element, "FwSmartDhcp");
        if (v.size() > 0) {
            FwSmartDhcp fwSmartDhcpObj = new FwSmartDhcp();
            fwSmartDhcpObj.importFromElement((Element) (v.get(0)));
            setOptFwSmartDhcp(fwSmartDhcpObj);
        }
        
        v = XMLHelper.getChildElementByName(element, "FwSmartDns");
        if (v.size() > 0) {
            FwSmartDns fwSmartDnsObj = new FwSmartDns();
            fwSmartDnsObj.importFromElement((Element) (v.get(0)));
            setOptFwSmartDns(fwSmartDnsObj);
        }
        
        v = XMLHelper.getChildElementByName(element, "FwSmartWins");
        if (v.size() > 0) {
            FwSmartWins fwSmartWinsObj = new FwSmartWins();
            fwSmartWinsObj.importFromElement((Element) (v.get(0)));
            setOptFwSmartWins(fwSmartWinsObj);
        }
        
        v = XMLHelper.getChildElementByName(element, "FwSmartArp");
        if (v.size() > 0) {
            FwSmartArp fwSmartArpObj = new FwSmartArp();
            fwSmartArpObj.importFromElement((Element) (v.get(0)));
            setOptFwSmartArp(fwSmartArpObj);
        }
        
        v = XMLHelper.getChildElementByName(element, "FwSmartSmcTraffic");
        if (v.size() > 0) {
            FwSmartSmcTraffic fwSmartSmcTrafficObj = new FwSmartSmcTraffic();
            fwSmartSmcTrafficObj.importFromElement((Element) (v.get(0)));
            setOptFwSmartSmcTraffic(fwSmartSmcTrafficObj);
        }
        
        v = XMLHelper.getChildElementByName(element, "FwPortScan");
        if (v.size() > 0) {
            FwPortScan fwPortScanObj = new FwPortScan();
            fwPortScanObj.importFromElement((Element) (v.get(0)));
            setOptFwPortScan(fwPortScanObj);
        }
        
        v = XMLHelper.getChildElementByName(element, "FwDosProtection");
        if (v.size() > 0) {
            FwDosProtection fwDosProtectionObj = new FwDosProtection();
            fwDosProtectionObj.importFromElement((Element) (v.get(0)));
            setOptFwDosProtection(fwDosProtectionObj);
        }
        
        v = XMLHelper.getChildElementByName(element, "FwTokenRingTraffic");
        if (v.size() > 0) {
            FwTokenRingTraffic fwTokenRingTrafficObj = new FwTokenRingTraffic();
            fwTokenRingTrafficObj.importFromElement((Element) (v.get(0)));
            setOptFwTokenRingTraffic(fwTokenRingTrafficObj);
        }
        
        v = XMLHelper.getChildElementByName(element, "FwReverseDNS");
        if (v.size() > 0) {
            FwReverseDNS fwReverseDNSObj = new FwReverseDNS();
            fwReverseDNSObj.importFromElement((Element) (v.get(0)));
            setOptFwReverseDNS(fwReverseDNSObj);
        }
        
        v = XMLHelper.getChildElementByName(element, "FwSmartAntiAppHijack");
        if (v.size() > 0) {
            FwSmartAntiAppHijack fwSmartAntiAppHijackObj = new FwSmartAntiAppHijack();
            fwSmartAntiAppHijackObj.importFromElement((Element) (v.get(0)));
            setOptFwSmartAntiAppHijack(fwSmartAntiAppHijackObj);
        }
        
        v = XMLHelper.getChildElementByName(element, "FwNetbiosProtection");
        if (v.size() > 0) {
            FwNetbiosProtection fwNetbiosProtectionObj = new FwNetbiosProtection();
            fwNetbiosProtectionObj.importFromElement((Element) (v.get(0)));
            setOptFwNetbiosProtection(fwNetbiosProtectionObj);
        }
        
        v = XMLHelper.getChildElementByName(element, "FwTrojanProtection");
        if (v.size() > 0) {
            FwTrojanProtection fwTrojanProtectionObj = new FwTrojanProtection();
            fwTrojanProtectionObj.importFromElement((Element) (v.get(0)));
            setOptFwTrojanProtection(fwTrojanProtectionObj);
        }
        
        v = XMLHelper.getChildElementByName(element, "FwDriverLevelProtection");
        if (v.size() > 0) {
            FwDriverLevelProtection fwDriverLevelProtectionObj = new FwDriverLevelProtection();
            fwDriverLevelProtectionObj.importFromElement((Element) (v.get(0)));
            setOptFwDriverLevelProtection(fwDriverLevelProtectionObj);
        }
        
        v = XMLHelper.getChildElementByName(element, "FwAntiIpSpoofing");
        if (v.size() > 0) {
            FwAntiIpSpoofing fwAntiIpSpoofingObj = new FwAntiIpSpoofing();
            fwAntiIpSpoofingObj.importFromElement((Element) (v.get(0)));
            setOptFwAntiIpSpoofing(fwAntiIpSpoofingObj);
        }
        
        v = XMLHelper.getChildElementByName(element, "FwAntiMacSpoofing");
        if (v.size() > 0) {
            FwAntiMacSpoofing fwAntiMacSpoofingObj = new FwAntiMacSpoofing();
            fwAntiMacSpoofingObj.importFromElement((Element) (v.get(0)));
            setOptFwAntiMacSpoofing(fwAntiMacSpoofingObj);
        }
        
        v = XMLHelper.getChildElementByName(element, "FwStealthModeBrowsing");
        if (v.size() > 0) {
            FwStealthModeBrowsing fwStealthModeBrowsingObj = new FwStealthModeBrowsing();
            fwStealthModeBrowsingObj.importFromElement((Element) (v.get(0)));
            setOptFwStealthModeBrowsing(fwStealthModeBrowsingObj);
        }
        
        v = XMLHelper.getChildElementByName(element, "FwOsFingerprintMasq");
        if (v.size() > 0) {
            FwOsFingerprintMasq fwOsFingerprintMasqObj = new FwOsFingerprintMasq();
            fwOsFingerprintMasqObj.importFromElement((Element) (v.get(0)));
            setOptFwOsFingerprintMasq(fwOsFingerprintMasqObj);
        }
        
        v = XMLHelper.getChildElementByName(element, "FwActiveResponse");
        if (v.size() > 0) {
            FwActiveResponse fwActiveResponseObj = new FwActiveResponse();
            fwActiveResponseObj.importFromElement((Element) (v.get(0)));
            setOptFwActiveResponse(fwActiveResponseObj);
        }
        
        v = XMLHelper.getChildElementByName(element, "FwAntiAppHijacking");
        if (v.size() > 0) {
            FwAntiAppHijacking fwAntiAppHijackingObj = new FwAntiAppHijacking();
            fwAntiAppHijackingObj.importFromElement((Element) (v.get(0)));
            setOptFwAntiAppHijacking(fwAntiAppHijackingObj);
        }
        
        v = XMLHelper.getChildElementByName(element, "FwUnregulatedHosts");
        if (v.size() > 0) {
            FwUnregulatedHosts fwUnregulatedHostsObj = new FwUnregulatedHosts();
            fwUnregulatedHostsObj.importFromElement((Element) (v.get(0)));
            setOptFwUnregulatedHosts(fwUnregulatedHostsObj);
        }
        
        v = XMLHelper.getChildElementByName(element, "P2P");
        if (v.size() > 0) {
            P2P p2PObj = new P2P();
            p2PObj.importFromElement((Element) (v.get(0)));
            setOptP2P(p2PObj);
        }
        
        v = XMLHelper.getChildElementByName(element, "WindowsIntegration");
        if (v.size() > 0) {
            WindowsIntegration windowsIntegrationObj = new WindowsIntegration();
            windowsIntegrationObj.importFromElement((Element) (v.get(0)));
            setOptWindowsIntegration(windowsIntegrationObj);
        }
        
        v = XMLHelper.getChildElementByName(element, "FwBlockSuspicious");
        if (v.size() > 0) {
            FwBlockSuspicious fwBlockSuspiciousObj = new FwBlockSuspicious();
            fwBlockSuspiciousObj.importFromElement((Element) (v.get(0)));
            setOptFwBlockSuspicious(fwBlockSuspiciousObj);
        }
        
        v = XMLHelper.getChildElementByName(element, "FwStealthMode");
        if (v.size() > 0) {
            FwStealthMode fwStealthModeObj = new FwStealthMode();
            fwStealthModeObj.importFromElement((Element) (v.get(0)));
            setOptFwStealthMode(fwStealthModeObj);
        }
        
        v = XMLHelper.getChildElementByName(element, "OSIntegration");
        if (v.size() > 0) {
            OSIntegration oSIntegrationObj = new OSIntegration();
            oSIntegrationObj.importFromElement((Element) (v.get(0)));
            setOptOSIntegration(oSIntegrationObj);
        }

        
        // Every ObsoleteItem element is imported, in document order, not just the first one.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i); 
            String deletedI = (String) XMLHelper.getAttribute(e, "DeletedI");
            // DeletedI is mandatory; a missing attribute aborts the import after all child options
            // above have already been set.
            if (deletedI == null) {
                throw new ValidationException("SecuritySetting/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = (String) XMLHelper.getAttribute(e, "DeletedT");
            // DeletedT is optional, but when present it must parse as a long. "42" works, while
            // "12a" raises NumberFormatException, rethrown as a ValidationException carrying its
            // message.
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("SecuritySetting/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }

        // readElement and setClean(false) run only after every step above has succeeded.
        readElement(element);
        setClean(false);
    }

    /**
     * Builds a DOM element in the same layout doSerialize writes: attribute, every child in
     * getChildren order, obsolete items, then updateElement.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("SecuritySetting");
        if (this.fwSmartNTP != null) {
            // TRUE becomes "1" and FALSE becomes "0", which importFromElement and initByAttributes
            // read back as the same value.
            element.setAttribute("FwSmartNTP", this.fwSmartNTP.booleanValue() ? "1" : "0");
        }
        // Each child is cast to Transportable, so a child that does not implement it raises
        // ClassCastException here.
        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
          Transportable t = (Transportable) v.get(i);
          element.appendChild(t.exportToElement(doc));
          
        }
        
        for (int i = 0; i< getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is treated as absent and produces no DeletedT attribute.
            if (o.getDeletedT() != -1) 
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }
        // updateElement runs last, after all children and obsolete items have been appended.
        updateElement(element);
        return element;        
    }


    /**
     * Serializes without the Metadata child.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);    
    }

    //The os_for_xml_generating will be not close out of this function.
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        // Writes the element as UTF-8 XML text in a single pass. closed records whether the start
        // tag's '>' has been written, which decides whether it ends with '/>' or a closing tag.
        try {
            validate();
            // Each attribute appended below ends with a space. The trim before writing removes the
            // last one and leaves the start tag open.
            StringBuffer strAttrs = new StringBuffer("<SecuritySetting ");
            if (this.fwSmartNTP != null) {
                strAttrs.append("FwSmartNTP=").append(this.fwSmartNTP.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            // NameSpace is written only for a non-blank value, so the "schema" set by the
            // constructor appears unless nameSpace was changed.
            if (nameSpace != null && nameSpace.trim().length() > 0) {
              strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            
            // The four underscore attributes are always written, with values from getI, getT, getD
            // and getV.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            
            // With FwSmartNTP set to TRUE and nameSpace "schema", the bytes start <SecuritySetting
            // FwSmartNTP="1" NameSpace="schema" _i=" and stop after the _v value, with no '>' yet.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;

            Vector v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // The start tag is closed with '>' only when there is content. Children are written
            // before obsolete items, the same order exportToElement uses.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
            
                for (int i = 0; i < v.size(); i++) {
                  Transportable t = (Transportable) v.get(i);
                  t.doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i< getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
                        
            } 
            // Metadata can be the only content. With no children and no obsolete items it closes
            // the start tag itself, so the element still gets a closing tag.
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    // ChechSum is always written; Owner is added only when non-null. A checksum of
                    // abc with no owner gives <Metadata ChechSum="abc"/>.
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }                    
            }
            // An element with no content becomes self-closing, ending in _v="..."/>. Otherwise the
            // closing SecuritySetting tag ends it.
            if (!closed) 
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</SecuritySetting>".getBytes("UTF-8"));
        } catch (IOException e) {
            // Only the IOException message is kept, and the exception itself is not attached as a
            // cause.
            throw new ValidationException(e.getMessage());
        } 
    }
}
