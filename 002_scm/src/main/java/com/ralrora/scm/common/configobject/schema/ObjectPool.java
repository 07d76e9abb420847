/*
 * Models the schema's ObjectPool node: a container for one required recycle bin, a set of optional
 * pool objects and a list of obsolete-item records. Each kind of child lives in a ChildGroup
 * stored under an integer key in the inherited children map. The constructor fills that map, and
 * every getter and setter reads it by key. Content arrives in one of three ways: SAX parsing
 * (initByAttributes, then placeSonObject per child), DOM import through importFromElement, or
 * direct setter calls. It leaves as a DOM Element from exportToElement or as UTF-8 text from
 * doSerialize, and both call validate first. setReadonly freezes this object and then every
 * present child, after which every setter throws.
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
 * Extends ConfigObject; children, nameSpace, init, setChild, removeChild, the obsolete-item list,
 * the readonly and clean flags and readElement/updateElement are all inherited, since none is
 * declared here.
 */
public class ObjectPool extends ConfigObject {
    /**
     * Java serialization compares this value when reading a stream, so changing it makes
     * previously serialized ObjectPool instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Delegates with needInit set to true, so the inherited init() runs before the child groups
     * are registered.
     */
    public ObjectPool() {
        this(true);
    }

    /**
     * needInit controls only the call to init(). nameSpace is set and every child group is
     * registered either way, so a pool built with false still accepts children and validates the
     * same way.
     */
    public ObjectPool(boolean needInit) {
        // doSerialize writes this as the NameSpace attribute only when it is non-blank; both
        // constructors set it to "schema".
        nameSpace = "schema";
        if (needInit) {
            init();
        }
        // Key 139 holds the recycle bin and is the only group built with (1,1) rather than (0,1).
        // validate and importFromElement both insist that it is filled, and checkIntegrity fails
        // if this group cannot be read.
        children.put(139, new ChildGroup(1,1));
        children.put(161, new ChildGroup(0,1));
        children.put(141, new ChildGroup(0,1));
        children.put(142, new ChildGroup(0,1));
        children.put(143, new ChildGroup(0,1));
        children.put(144, new ChildGroup(0,1));
        children.put(145, new ChildGroup(0,1));
        children.put(154, new ChildGroup(0,1));
        children.put(155, new ChildGroup(0,1));
        children.put(158, new ChildGroup(0,1));
        children.put(159, new ChildGroup(0,1));
        children.put(156, new ChildGroup(0,1));
        children.put(157, new ChildGroup(0,1));
        children.put(160, new ChildGroup(0,1));
        children.put(146, new ChildGroup(0,1));
        children.put(147, new ChildGroup(0,1));
        children.put(148, new ChildGroup(0,1));
        // Key 149 is put once but read by two accessors, getOptLicensingSettingPool and
        // getOptUpgradePolicyPool. Each checks the stored object's class, so each sees the slot
        // only when it holds its own type.
        children.put(149, new ChildGroup(0,1));
        children.put(150, new ChildGroup(0,1));
        children.put(151, new ChildGroup(0,1));
        children.put(152, new ChildGroup(0,1));
        children.put(153, new ChildGroup(0,1));
        children.put(162, new ChildGroup(0,1));
        children.put(165, new ChildGroup(0,1));
        children.put(163, new ChildGroup(0,1));
        children.put(164, new ChildGroup(0,1));
        children.put(166, new ChildGroup(0,1));
        children.put(167, new ChildGroup(0,1));
        children.put(168, new ChildGroup(0,1));
        // Every accessor's key must be put here, because the getters call size() on the looked-up
        // group without a null check. The order of these puts does not follow the numeric order of
        // the keys.
        children.put(172, new ChildGroup(0,1));
    }

    /**
     * Returns the same literal that importFromElement, exportToElement and doSerialize use as the
     * XML element name.
     */
    @Override
    public String getObjectTypeName() {
        return "ObjectPool";
    }

    /**
     * Returns the first member of the key-139 group, or null when that group is empty. validate
     * throws exactly when this returns null.
     */
    public RecycleBin getRecycleBin() {
        ChildGroup childGroup = children.get(139);
        if(childGroup.size() > 0) {
            return (RecycleBin)childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Passing null removes the current recycle bin, or does nothing if there is none, and the pool
     * then fails validate until another is set. A non-null value goes to the inherited setChild.
     */
    public void setRecycleBin(RecycleBin value) {
        // Throws java.lang.Error rather than an Exception, so callers that catch Exception,
        // placeSonObject among them, do not intercept it.
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
            // The current child is fetched first so that removeChild receives that exact instance;
            // the key is never passed.
            RecycleBin obj = getRecycleBin();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    /**
     * Optional child under key 161. Returns the first group member cast to FwIdsLibraryPool
     * without an instanceof test, so a member of another type would raise ClassCastException.
     * Returns null when the group is empty.
     */
    public FwIdsLibraryPool getOptFwIdsLibraryPool() {
        ChildGroup childGroup = children.get(161);
        if(childGroup.size() > 0) {
            return (FwIdsLibraryPool)childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Same readonly guard and null-means-remove rule as setRecycleBin. Clearing an optional pool
     * does not affect validate, which checks only the recycle bin.
     */
    public void setOptFwIdsLibraryPool(FwIdsLibraryPool value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
            FwIdsLibraryPool obj = getOptFwIdsLibraryPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    /**
     * Key 141. An empty group gives null, and the import and serialization paths treat that
     * absence as normal.
     */
    public SoftwarePackagePool getOptSoftwarePackagePool() {
        ChildGroup childGroup = children.get(141);
        if(childGroup.size() > 0) {
            return (SoftwarePackagePool)childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * A null argument is the only way to clear this slot. The getter runs first, so removeChild is
     * skipped when nothing is stored.
     */
    public void setOptSoftwarePackagePool(SoftwarePackagePool value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
            SoftwarePackagePool obj = getOptSoftwarePackagePool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    /**
     * Reads key 142 and only ever returns index 0, the single member the group is built to hold.
     */
    public SemServerListPool getOptSemServerListPool() {
        ChildGroup childGroup = children.get(142);
        if(childGroup.size() > 0) {
            return (SemServerListPool)childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Non-null values go straight to setChild without a key, so setChild decides where the child
     * lands. This getter sees it only if it is filed under 142.
     */
    public void setOptSemServerListPool(SemServerListPool value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
            SemServerListPool obj = getOptSemServerListPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    /**
     * Key 143. The group is re-read on every call with nothing cached, so a child removed
     * elsewhere is reflected at once.
     */
    public FwNetworkServicePool getOptFwNetworkServicePool() {
        ChildGroup childGroup = children.get(143);
        if(childGroup.size() > 0) {
            return (FwNetworkServicePool)childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Readonly is checked before the null test, so even clearing an already empty slot throws on a
     * frozen pool.
     */
    public void setOptFwNetworkServicePool(FwNetworkServicePool value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
            FwNetworkServicePool obj = getOptFwNetworkServicePool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    /**
     * Key 144 getter. Like the other plain getters it does not distinguish "never set" from "set
     * then cleared"; both give null.
     */
    public FwNetworkInterfacePool getOptFwNetworkInterfacePool() {
        ChildGroup childGroup = children.get(144);
        if(childGroup.size() > 0) {
            return (FwNetworkInterfacePool)childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Clears key 144 on null; otherwise it hands the value to setChild, which performs the actual
     * attach.
     */
    public void setOptFwNetworkInterfacePool(FwNetworkInterfacePool value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
            FwNetworkInterfacePool obj = getOptFwNetworkInterfacePool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    /**
     * Key 145; same first-member lookup as the other single-child getters.
     */
    public FwFirewallPolicyPool getOptFwFirewallPolicyPool() {
        ChildGroup childGroup = children.get(145);
        if(childGroup.size() > 0) {
            return (FwFirewallPolicyPool)childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * The guard runs before any lookup, so a readonly pool throws here even for a null value.
     */
    public void setOptFwFirewallPolicyPool(FwFirewallPolicyPool value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
            FwFirewallPolicyPool obj = getOptFwFirewallPolicyPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    /**
     * Key 154. Note that the keys are not in the same order as the accessors (154 follows 145), so
     * match accessors by key, not by position.
     */
    public HiHostIntegrityPolicyPool getOptHiHostIntegrityPolicyPool() {
        ChildGroup childGroup = children.get(154);
        if(childGroup.size() > 0) {
            return (HiHostIntegrityPolicyPool)childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Null removes whatever getOptHiHostIntegrityPolicyPool currently returns; otherwise the value
     * goes to setChild.
     */
    public void setOptHiHostIntegrityPolicyPool(HiHostIntegrityPolicyPool value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
            HiHostIntegrityPolicyPool obj = getOptHiHostIntegrityPolicyPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    /**
     * Key 155 getter; null when the optional group holds nothing.
     */
    public HiReqTemplateLibraryPool getOptHiReqTemplateLibraryPool() {
        ChildGroup childGroup = children.get(155);
        if(childGroup.size() > 0) {
            return (HiReqTemplateLibraryPool)childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Same contract as the other optional setters: Error when readonly, removal on null, setChild
     * otherwise.
     */
    public void setOptHiReqTemplateLibraryPool(HiReqTemplateLibraryPool value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
            HiReqTemplateLibraryPool obj = getOptHiReqTemplateLibraryPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    /**
     * Key 158, registered before 159, 156 and 157 in the constructor; the getter depends only on
     * the key.
     */
    public OpAppProtTemplateLibraryPool getOptOpAppProtTemplateLibraryPool() {
        ChildGroup childGroup = children.get(158);
        if(childGroup.size() > 0) {
            return (OpAppProtTemplateLibraryPool)childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Clearing goes through the getter, so removeChild is only called with an instance actually
     * stored under 158.
     */
    public void setOptOpAppProtTemplateLibraryPool(OpAppProtTemplateLibraryPool value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
            OpAppProtTemplateLibraryPool obj = getOptOpAppProtTemplateLibraryPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    /**
     * Key 159; first group member or null.
     */
    public OpAppProtectionPolicyPool getOptOpAppProtectionPolicyPool() {
        ChildGroup childGroup = children.get(159);
        if(childGroup.size() > 0) {
            return (OpAppProtectionPolicyPool)childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * On null with an empty slot the method does nothing beyond the readonly check.
     */
    public void setOptOpAppProtectionPolicyPool(OpAppProtectionPolicyPool value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
            OpAppProtectionPolicyPool obj = getOptOpAppProtectionPolicyPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    /**
     * Key 156 getter; the cast assumes the slot holds a ComputerImagePool.
     */
    public ComputerImagePool getOptComputerImagePool() {
        ChildGroup childGroup = children.get(156);
        if(childGroup.size() > 0) {
            return (ComputerImagePool)childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Readonly guard, then remove-on-null or attach via setChild.
     */
    public void setOptComputerImagePool(ComputerImagePool value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
            ComputerImagePool obj = getOptComputerImagePool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    /**
     * Key 157; returns null for an empty group instead of throwing.
     */
    public BufferOverrunAppComPackPool getOptBufferOverrunAppComPackPool() {
        ChildGroup childGroup = children.get(157);
        if(childGroup.size() > 0) {
            return (BufferOverrunAppComPackPool)childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Same pattern as the setters above; setChild handles the non-null case.
     */
    public void setOptBufferOverrunAppComPackPool(BufferOverrunAppComPackPool value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
            BufferOverrunAppComPackPool obj = getOptBufferOverrunAppComPackPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    /**
     * Key 160 getter.
     */
    public OpDevicePool getOptOpDevicePool() {
        ChildGroup childGroup = children.get(160);
        if(childGroup.size() > 0) {
            return (OpDevicePool)childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Null clears key 160 if it is occupied; otherwise the value is attached through setChild.
     */
    public void setOptOpDevicePool(OpDevicePool value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
            OpDevicePool obj = getOptOpDevicePool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    /**
     * Key 146; the first of the keys 146 to 153, registered after 160 in the constructor.
     */
    public AvPolicyPool getOptAvPolicyPool() {
        ChildGroup childGroup = children.get(146);
        if(childGroup.size() > 0) {
            return (AvPolicyPool)childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Readonly check first, so a frozen pool rejects both setting and clearing.
     */
    public void setOptAvPolicyPool(AvPolicyPool value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
            AvPolicyPool obj = getOptAvPolicyPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    /**
     * Key 147 getter; no type check, unlike the key-149 pair.
     */
    public MemPolicyPool getOptMemPolicyPool() {
        ChildGroup childGroup = children.get(147);
        if(childGroup.size() > 0) {
            return (MemPolicyPool)childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Removes the stored MemPolicyPool on null; otherwise the value goes to setChild.
     */
    public void setOptMemPolicyPool(MemPolicyPool value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
            MemPolicyPool obj = getOptMemPolicyPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    /**
     * Key 148; first member or null.
     */
    public NtrPolicyPool getOptNtrPolicyPool() {
        ChildGroup childGroup = children.get(148);
        if(childGroup.size() > 0) {
            return (NtrPolicyPool)childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Same null-clears, non-null-attaches contract as the other optional setters.
     */
    public void setOptNtrPolicyPool(NtrPolicyPool value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
            NtrPolicyPool obj = getOptNtrPolicyPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    /**
     * Key 149 is shared with UpgradePolicyPool, so this getter adds an instanceof test. It returns
     * null both when the slot is empty and when it holds an UpgradePolicyPool.
     */
    public LicensingSettingPool getOptLicensingSettingPool() {
        ChildGroup childGroup = children.get(149);
        if(childGroup.size() > 0 && childGroup.get(0) instanceof LicensingSettingPool) {
            return (LicensingSettingPool)childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * With null, only a LicensingSettingPool in key 149 is removed. An UpgradePolicyPool there
     * stays, because the getter returns null for it.
     */
    public void setOptLicensingSettingPool(LicensingSettingPool value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
            LicensingSettingPool obj = getOptLicensingSettingPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    /**
     * Key 150 getter.
     */
    public FwNetworkHostGroupPool getOptFwNetworkHostGroupPool() {
        ChildGroup childGroup = children.get(150);
        if(childGroup.size() > 0) {
            return (FwNetworkHostGroupPool)childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Clears or attaches the key-150 child; a frozen pool throws Error either way.
     */
    public void setOptFwNetworkHostGroupPool(FwNetworkHostGroupPool value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
            FwNetworkHostGroupPool obj = getOptFwNetworkHostGroupPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    /**
     * Key 151; first member or null.
     */
    public AdminDefinedScanPool getOptAdminDefinedScanPool() {
        ChildGroup childGroup = children.get(151);
        if(childGroup.size() > 0) {
            return (AdminDefinedScanPool)childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Null removes the current AdminDefinedScanPool, if any.
     */
    public void setOptAdminDefinedScanPool(AdminDefinedScanPool value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
            AdminDefinedScanPool obj = getOptAdminDefinedScanPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    /**
     * Key 152 getter; plain cast with no type check.
     */
    public MacAdminDefinedScanPool getOptMacAdminDefinedScanPool() {
        ChildGroup childGroup = children.get(152);
        if(childGroup.size() > 0) {
            return (MacAdminDefinedScanPool)childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Same readonly guard and remove-on-null logic as the sibling setters.
     */
    public void setOptMacAdminDefinedScanPool(MacAdminDefinedScanPool value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
            MacAdminDefinedScanPool obj = getOptMacAdminDefinedScanPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    /**
     * Key 153; the last of the 146 to 153 run in the constructor.
     */
    public LinuxAdminDefinedScanPool getOptLinuxAdminDefinedScanPool() {
        ChildGroup childGroup = children.get(153);
        if(childGroup.size() > 0) {
            return (LinuxAdminDefinedScanPool)childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Null clears key 153; a value is attached by setChild.
     */
    public void setOptLinuxAdminDefinedScanPool(LinuxAdminDefinedScanPool value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
            LinuxAdminDefinedScanPool obj = getOptLinuxAdminDefinedScanPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    /**
     * Key 162 getter.
     */
    public PolicyOverridePool getOptPolicyOverridePool() {
        ChildGroup childGroup = children.get(162);
        if(childGroup.size() > 0) {
            return (PolicyOverridePool)childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Removes on null, attaches otherwise; readonly throws before either.
     */
    public void setOptPolicyOverridePool(PolicyOverridePool value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
            PolicyOverridePool obj = getOptPolicyOverridePool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    /**
     * Key 165, which the constructor registers before 163 and 164.
     */
    public LuPolicyPool getOptLuPolicyPool() {
        ChildGroup childGroup = children.get(165);
        if(childGroup.size() > 0) {
            return (LuPolicyPool)childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Null clears key 165 if occupied; otherwise the value goes to setChild.
     */
    public void setOptLuPolicyPool(LuPolicyPool value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
            LuPolicyPool obj = getOptLuPolicyPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    /**
     * Key 163; first member or null.
     */
    public HidPolicyPool getOptHidPolicyPool() {
        ChildGroup childGroup = children.get(163);
        if(childGroup.size() > 0) {
            return (HidPolicyPool)childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Same contract as the other optional setters.
     */
    public void setOptHidPolicyPool(HidPolicyPool value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
            HidPolicyPool obj = getOptHidPolicyPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    /**
     * Key 164 getter. Its setter is declared further down, after the getters for keys 172 and 149.
     */
    public TdadPolicyPool getOptTdadPolicyPool() {
        ChildGroup childGroup = children.get(164);
        if(childGroup.size() > 0) {
            return (TdadPolicyPool)childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Key 172, the last group the constructor registers.
     */
    public AdaptivePolicyPool getOptAdaptivePolicyPool() {
        ChildGroup childGroup = children.get(172);
        if(childGroup.size() > 0) {
            return (AdaptivePolicyPool)childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Counterpart of getOptLicensingSettingPool on the shared key 149. It returns a value only
     * when the stored object is an UpgradePolicyPool, and null otherwise.
     */
    public UpgradePolicyPool getOptUpgradePolicyPool() {
        ChildGroup childGroup = children.get(149);
        if(childGroup.size() > 0 && childGroup.get(0) instanceof UpgradePolicyPool) {
            return (UpgradePolicyPool)childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Setter for key 164; same guard and null handling as the others.
     */
    public void setOptTdadPolicyPool(TdadPolicyPool value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
            TdadPolicyPool obj = getOptTdadPolicyPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    /**
     * Setter for key 172; clears on null and attaches otherwise.
     */
    public void setOptAdaptivePolicyPool(AdaptivePolicyPool value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
            AdaptivePolicyPool obj = getOptAdaptivePolicyPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    /**
     * With null, only an UpgradePolicyPool in key 149 is removed, because the getter returns null
     * when a LicensingSettingPool occupies the slot.
     */
    public void setOptUpgradePolicyPool(UpgradePolicyPool value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
            UpgradePolicyPool obj = getOptUpgradePolicyPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    /**
     * Key 166 getter.
     */
    public LuContentPolicyPool getOptLuContentPolicyPool() {
        ChildGroup childGroup = children.get(166);
        if(childGroup.size() > 0) {
            return (LuContentPolicyPool)childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Null clears key 166; a value goes to setChild.
     */
    public void setOptLuContentPolicyPool(LuContentPolicyPool value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
            LuContentPolicyPool obj = getOptLuContentPolicyPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    /**
     * Key 167; first member or null.
     */
    public ClientInstallationSettingsPool getOptClientInstallationSettingsPool() {
        ChildGroup childGroup = children.get(167);
        if(childGroup.size() > 0) {
            return (ClientInstallationSettingsPool)childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Same readonly guard and remove-or-attach logic as the other setters.
     */
    public void setOptClientInstallationSettingsPool(ClientInstallationSettingsPool value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
            ClientInstallationSettingsPool obj = getOptClientInstallationSettingsPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    /**
     * Key 168 getter.
     */
    public ClientInstallationFeaturesPool getOptClientInstallationFeaturesPool() {
        ChildGroup childGroup = children.get(168);
        if(childGroup.size() > 0) {
            return (ClientInstallationFeaturesPool)childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Null clears key 168 if occupied; otherwise the value is attached via setChild.
     */
    public void setOptClientInstallationFeaturesPool(ClientInstallationFeaturesPool value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
            ClientInstallationFeaturesPool obj = getOptClientInstallationFeaturesPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    /**
     * Returns a fixed type code that this class never compares against its child-group keys.
     */
    public int getObjectType() {
        return 133;
    }

    /**
     * Only the recycle bin is mandatory. Optional pools and obsolete items are not checked here,
     * and children are not validated by this method.
     */
    public void validate() throws ValidationException {
        if(getRecycleBin() == null) {
            throw new ValidationException("ObjectPool/RecycleBin: attribute is required!");
        }
    }

    /**
     * SAX callback that attaches a parsed child. Dispatch is by instanceof in a fixed order, the
     * first match wins, and an object of none of the listed types is ignored without error. Each
     * successful placement calls setClean(false). Exceptions from a setter are wrapped in
     * SAXException so the parser aborts, but the Error thrown by a readonly pool passes through
     * unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Obsolete items go straight to addObsoleteItem with no try, so anything it throws
        // propagates as is.
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        } else if (sonObject instanceof RecycleBin) {
            // The two catch clauses wrap in the same way. RuntimeException has to be listed before
            // Exception because Java rejects a catch of a subclass after its superclass.
            try {
                this.setRecycleBin((RecycleBin)sonObject);
                // setClean(false) is skipped when the setter throws, so a failed placement leaves
                // the clean flag unchanged.
                setClean(false);
            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
            return;
        } else if (sonObject instanceof FwIdsLibraryPool) {
            try {
                this.setOptFwIdsLibraryPool((FwIdsLibraryPool)sonObject);
                setClean(false);
            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
            return;
        } else if (sonObject instanceof SoftwarePackagePool) {
            try {
                this.setOptSoftwarePackagePool((SoftwarePackagePool)sonObject);
                setClean(false);
            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
            return;
        } else if (sonObject instanceof SemServerListPool) {
            try {
                this.setOptSemServerListPool((SemServerListPool)sonObject);
                setClean(false);
            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
            return;
        } else if (sonObject instanceof FwNetworkServicePool) {
            try {
                this.setOptFwNetworkServicePool((FwNetworkServicePool)sonObject);
                setClean(false);
            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
            return;
        } else if (sonObject instanceof FwNetworkInterfacePool) {
            try {
                this.setOptFwNetworkInterfacePool((FwNetworkInterfacePool)sonObject);
                setClean(false);
            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
            return;
        } else if (sonObject instanceof FwFirewallPolicyPool) {
            try {
                this.setOptFwFirewallPolicyPool((FwFirewallPolicyPool)sonObject);
                setClean(false);
            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
            return;
        } else if (sonObject instanceof HiHostIntegrityPolicyPool) {
            try {
                this.setOptHiHostIntegrityPolicyPool((HiHostIntegrityPolicyPool)sonObject);
                setClean(false);
            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
            return;
        } else if (sonObject instanceof HiReqTemplateLibraryPool) {
            try {
                this.setOptHiReqTemplateLibraryPool((HiReqTemplateLibraryPool)sonObject);
                setClean(false);
            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
            return;
        } else if (sonObject instanceof OpAppProtTemplateLibraryPool) {
            try {
                this.setOptOpAppProtTemplateLibraryPool((OpAppProtTemplateLibraryPool)sonObject);
                setClean(false);
            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
            return;
        } else if (sonObject instanceof OpAppProtectionPolicyPool) {
            try {
                this.setOptOpAppProtectionPolicyPool((OpAppProtectionPolicyPool)sonObject);
                setClean(false);
            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
            return;
        } else if (sonObject instanceof ComputerImagePool) {
            try {
                this.setOptComputerImagePool((ComputerImagePool)sonObject);
                setClean(false);
            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
            return;
        } else if (sonObject instanceof BufferOverrunAppComPackPool) {
            try {
                this.setOptBufferOverrunAppComPackPool((BufferOverrunAppComPackPool)sonObject);
                setClean(false);
            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
            return;
        } else if (sonObject instanceof OpDevicePool) {
            try {
                this.setOptOpDevicePool((OpDevicePool)sonObject);
                setClean(false);
            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
            return;
        } else if (sonObject instanceof AvPolicyPool) {
            try {
                this.setOptAvPolicyPool((AvPolicyPool)sonObject);
                setClean(false);
            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
            return;
        } else if (sonObject instanceof MemPolicyPool) {
            try {
                this.setOptMemPolicyPool((MemPolicyPool)sonObject);
                setClean(false);
            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
            return;
        } else if (sonObject instanceof NtrPolicyPool) {
            try {
                this.setOptNtrPolicyPool((NtrPolicyPool)sonObject);
                setClean(false);
            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
            return;
        } else if (sonObject instanceof LicensingSettingPool) {
            try {
                this.setOptLicensingSettingPool((LicensingSettingPool)sonObject);
                setClean(false);
            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
            return;
        } else if (sonObject instanceof FwNetworkHostGroupPool) {
            try {
                this.setOptFwNetworkHostGroupPool((FwNetworkHostGroupPool)sonObject);
                setClean(false);
            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
            return;
        } else if (sonObject instanceof AdminDefinedScanPool) {
            try {
                this.setOptAdminDefinedScanPool((AdminDefinedScanPool)sonObject);
                setClean(false);
            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
            return;
        } else if (sonObject instanceof MacAdminDefinedScanPool) {
            try {
                this.setOptMacAdminDefinedScanPool((MacAdminDefinedScanPool)sonObject);
                setClean(false);
            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
            return;
        } else if (sonObject instanceof LinuxAdminDefinedScanPool) {
            try {
                this.setOptLinuxAdminDefinedScanPool((LinuxAdminDefinedScanPool)sonObject);
                setClean(false);
            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
            return;
        } else if (sonObject instanceof PolicyOverridePool) {
            try {
                this.setOptPolicyOverridePool((PolicyOverridePool)sonObject);
                setClean(false);
            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
            return;
        } else if (sonObject instanceof LuPolicyPool) {
            try {
                this.setOptLuPolicyPool((LuPolicyPool)sonObject);
                setClean(false);
            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
            return;
        } else if (sonObject instanceof HidPolicyPool) {
            try {
                this.setOptHidPolicyPool((HidPolicyPool)sonObject);
                setClean(false);
            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
            return;
        } else if (sonObject instanceof TdadPolicyPool) {
            try {
                this.setOptTdadPolicyPool((TdadPolicyPool)sonObject);
                setClean(false);
            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
            return;
        } else if (sonObject instanceof AdaptivePolicyPool) {
            try {
                this.setOptAdaptivePolicyPool((AdaptivePolicyPool)sonObject);
                setClean(false);
            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
            return;
        } else if (sonObject instanceof UpgradePolicyPool) {
            try {
                this.setOptUpgradePolicyPool((UpgradePolicyPool)sonObject);
                setClean(false);
            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
            return;
        } else if (sonObject instanceof LuContentPolicyPool) {
            try {
                this.setOptLuContentPolicyPool((LuContentPolicyPool)sonObject);
                setClean(false);
            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
            return;
        } else if (sonObject instanceof ClientInstallationSettingsPool) {
            try {
                this.setOptClientInstallationSettingsPool((ClientInstallationSettingsPool)sonObject);
                setClean(false);
            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
            return;
        } else if (sonObject instanceof ClientInstallationFeaturesPool) {
            try {
                this.setOptClientInstallationFeaturesPool((ClientInstallationFeaturesPool)sonObject);
                setClean(false);
            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
            // Each branch returns after its placement. Falling past the last branch means the
            // object was none of the recognized kinds, and it is dropped.
            return;
        }
    }

    /**
     * Character data inside ObjectPool is discarded, whatever it contains.
     */
    public void putTextContent(String tContent) throws SAXException {
        //this object has no text content property.
    }

    /**
     * SAX entry point for the start tag. The Attributes overload of readElement loads the pool's
     * own attributes, and any Exception is rethrown as SAXException.
     */
    @Override
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            this.readElement(attris);
        } catch (java.lang.RuntimeException e) {
            throw new SAXException(e);
        } catch (java.lang.Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Freezes this pool, then every present child reachable through the accessors, then every
     * obsolete item. Each getter is called twice per child: once for the null test and once for
     * the call.
     */
    public void setReadonly() {
        // super.setReadonly runs first, so this object's setters start throwing before its
        // children are frozen.
        super.setReadonly();
        if(getRecycleBin() != null) {
            getRecycleBin().setReadonly();
        }
        if(getOptFwIdsLibraryPool() != null) {
            getOptFwIdsLibraryPool().setReadonly();
        }
        if(getOptSoftwarePackagePool() != null) {
            getOptSoftwarePackagePool().setReadonly();
        }
        if(getOptSemServerListPool() != null) {
            getOptSemServerListPool().setReadonly();
        }
        if(getOptFwNetworkServicePool() != null) {
            getOptFwNetworkServicePool().setReadonly();
        }
        if(getOptFwNetworkInterfacePool() != null) {
            getOptFwNetworkInterfacePool().setReadonly();
        }
        if(getOptFwFirewallPolicyPool() != null) {
            getOptFwFirewallPolicyPool().setReadonly();
        }
        if(getOptHiHostIntegrityPolicyPool() != null) {
            getOptHiHostIntegrityPolicyPool().setReadonly();
        }
        if(getOptHiReqTemplateLibraryPool() != null) {
            getOptHiReqTemplateLibraryPool().setReadonly();
        }
        if(getOptOpAppProtTemplateLibraryPool() != null) {
            getOptOpAppProtTemplateLibraryPool().setReadonly();
        }
        if(getOptOpAppProtectionPolicyPool() != null) {
            getOptOpAppProtectionPolicyPool().setReadonly();
        }
        if(getOptComputerImagePool() != null) {
            getOptComputerImagePool().setReadonly();
        }
        if(getOptBufferOverrunAppComPackPool() != null) {
            getOptBufferOverrunAppComPackPool().setReadonly();
        }
        if(getOptOpDevicePool() != null) {
            getOptOpDevicePool().setReadonly();
        }
        if(getOptAvPolicyPool() != null) {
            getOptAvPolicyPool().setReadonly();
        }
        if(getOptMemPolicyPool() != null) {
            getOptMemPolicyPool().setReadonly();
        }
        if(getOptNtrPolicyPool() != null) {
            getOptNtrPolicyPool().setReadonly();
        }
        // At most one of this call and the UpgradePolicyPool call below finds a child, since both
        // getters read key 149 and filter it by class.
        if(getOptLicensingSettingPool() != null) {
            getOptLicensingSettingPool().setReadonly();
        }
        if(getOptFwNetworkHostGroupPool() != null) {
            getOptFwNetworkHostGroupPool().setReadonly();
        }
        if(getOptAdminDefinedScanPool() != null) {
            getOptAdminDefinedScanPool().setReadonly();
        }
        if(getOptMacAdminDefinedScanPool() != null) {
            getOptMacAdminDefinedScanPool().setReadonly();
        }
        if(getOptLinuxAdminDefinedScanPool() != null) {
            getOptLinuxAdminDefinedScanPool().setReadonly();
        }
        if(getOptPolicyOverridePool() != null) {
            getOptPolicyOverridePool().setReadonly();
        }
        if(getOptLuPolicyPool() != null) {
            getOptLuPolicyPool().setReadonly();
        }
        if(getOptHidPolicyPool() != null) {
            getOptHidPolicyPool().setReadonly();
        }
        if(getOptTdadPolicyPool() != null) {
            getOptTdadPolicyPool().setReadonly();
        }
        if(getOptAdaptivePolicyPool() != null) {
            getOptAdaptivePolicyPool().setReadonly();
        }
        if(getOptUpgradePolicyPool() != null) {
            getOptUpgradePolicyPool().setReadonly();
        }
        if(getOptLuContentPolicyPool() != null) {
            getOptLuContentPolicyPool().setReadonly();
        }
        if(getOptClientInstallationSettingsPool() != null) {
            getOptClientInstallationSettingsPool().setReadonly();
        }
        if(getOptClientInstallationFeaturesPool() != null) {
            getOptClientInstallationFeaturesPool().setReadonly();
        }
        // Walks obsolete items by index, re-reading getObsoleteItemCount on each iteration.
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * Succeeds whenever the key-139 group can be read, even if it is empty; emptiness is left to
     * validate. Any Throwable from the lookup, such as a null group, becomes a SAXException that
     * names RecycleBin.
     */
    public void checkIntegrity() throws SAXException {
        try {
            children.get(139).size();
        } catch (Throwable t) {
            throw new SAXException("ObjectPool: can't import element == RecycleBin!");
        }
    }

    /**
     * Rebuilds the pool from a DOM element in this order: the required recycle bin, each optional
     * pool, the obsolete items, then this element's own attributes via readElement. Each child is
     * fully imported before its setter runs, so a failure partway leaves earlier children
     * attached. A readonly pool throws Error, not ValidationException.
     */
    public void importFromElement(Element element) throws ValidationException {
        // Only an element named exactly ObjectPool is accepted; any other node name throws, with
        // the name in the message.
        if ("ObjectPool".equals(element.getNodeName())) {
            ArrayList<Element> v = XMLHelper.getChildElementByName(element,"RecycleBin");
            // Exactly one RecycleBin child is required. Zero, or two or more, throw, so an element
            // carrying two recycle bins is rejected outright.
            if (v.size() == 1) {
                RecycleBin recycleBinObj = new RecycleBin();
                recycleBinObj.importFromElement(v.get(0));
                setRecycleBin(recycleBinObj);
            } else {
                throw new ValidationException("ObjectPool/RecycleBin: element is require!");
            }

            v = XMLHelper.getChildElementByName(element,"FwIdsLibraryPool");
            // Optional pools accept any count above zero, but only the first match is imported and
            // later duplicates are ignored silently, unlike the exact-one check for the recycle
            // bin.
            if (v.size() > 0) {
                FwIdsLibraryPool fwIdsLibraryPoolObj = new FwIdsLibraryPool();
                fwIdsLibraryPoolObj.importFromElement(v.get(0));
                setOptFwIdsLibraryPool(fwIdsLibraryPoolObj);
            }

            v = XMLHelper.getChildElementByName(element,"SoftwarePackagePool");
            if (v.size() > 0) {
                SoftwarePackagePool softwarePackagePoolObj = new SoftwarePackagePool();
                softwarePackagePoolObj.importFromElement(v.get(0));
                setOptSoftwarePackagePool(softwarePackagePoolObj);
            }

            v = XMLHelper.getChildElementByName(element,"SemServerListPool");
            if (v.size() > 0) {
                SemServerListPool semServerListPoolObj = new SemServerListPool();
                semServerListPoolObj.importFromElement(v.get(0));
                setOptSemServerListPool(semServerListPoolObj);
            }

            v = XMLHelper.getChildElementByName(element,"FwNetworkServicePool");
            if (v.size() > 0) {
                FwNetworkServicePool fwNetworkServicePoolObj = new FwNetworkServicePool();
                fwNetworkServicePoolObj.importFromElement(v.get(0));
                setOptFwNetworkServicePool(fwNetworkServicePoolObj);
            }

            v = XMLHelper.getChildElementByName(element,"FwNetworkInterfacePool");
            if (v.size() > 0) {
                FwNetworkInterfacePool fwNetworkInterfacePoolObj = new FwNetworkInterfacePool();
                fwNetworkInterfacePoolObj.importFromElement(v.get(0));
                setOptFwNetworkInterfacePool(fwNetworkInterfacePoolObj);
            }

            v = XMLHelper.getChildElementByName(element,"FwFirewallPolicyPool");
            if (v.size() > 0) {
                FwFirewallPolicyPool fwFirewallPolicyPoolObj = new FwFirewallPolicyPool();
                fwFirewallPolicyPoolObj.importFromElement(v.get(0));
                setOptFwFirewallPolicyPool(fwFirewallPolicyPoolObj);
            }

            v = XMLHelper.getChildElementByName(element,"HiHostIntegrityPolicyPool");
            if (v.size() > 0) {
                HiHostIntegrityPolicyPool hiHostIntegrityPolicyPoolObj = new HiHostIntegrityPolicyPool();
                hiHostIntegrityPolicyPoolObj.importFromElement(v.get(0));
                setOptHiHostIntegrityPolicyPool(hiHostIntegrityPolicyPoolObj);
            }

            v = XMLHelper.getChildElementByName(element,"HiReqTemplateLibraryPool");
            if (v.size() > 0) {
                HiReqTemplateLibraryPool hiReqTemplateLibraryPoolObj = new HiReqTemplateLibraryPool();
                hiReqTemplateLibraryPoolObj.importFromElement(v.get(0));
                setOptHiReqTemplateLibraryPool(hiReqTemplateLibraryPoolObj);
            }

            v = XMLHelper.getChildElementByName(element,"OpAppProtTemplateLibraryPool");
            if (v.size() > 0) {
                OpAppProtTemplateLibraryPool opAppProtTemplateLibraryPoolObj = new OpAppProtTemplateLibraryPool();
                opAppProtTemplateLibraryPoolObj.importFromElement(v.get(0));
                setOptOpAppProtTemplateLibraryPool(opAppProtTemplateLibraryPoolObj);
            }

            v = XMLHelper.getChildElementByName(element,"OpAppProtectionPolicyPool");
            if (v.size() > 0) {
                OpAppProtectionPolicyPool opAppProtectionPolicyPoolObj = new OpAppProtectionPolicyPool();
                opAppProtectionPolicyPoolObj.importFromElement(v.get(0));
                setOptOpAppProtectionPolicyPool(opAppProtectionPolicyPoolObj);
            }

            v = XMLHelper.getChildElementByName(element,"ComputerImagePool");
            if (v.size() > 0) {
                ComputerImagePool computerImagePoolObj = new ComputerImagePool();
                computerImagePoolObj.importFromElement(v.get(0));
                setOptComputerImagePool(computerImagePoolObj);
            }

            v = XMLHelper.getChildElementByName(element,"BufferOverrunAppComPackPool");
            if (v.size() > 0) {
                BufferOverrunAppComPackPool bufferOverrunAppComPackPoolObj = new BufferOverrunAppComPackPool();
                bufferOverrunAppComPackPoolObj.importFromElement(v.get(0));
                setOptBufferOverrunAppComPackPool(bufferOverrunAppComPackPoolObj);
            }

            v = XMLHelper.getChildElementByName(element,"OpDevicePool");
            if (v.size() > 0) {
                OpDevicePool opDevicePoolObj = new OpDevicePool();
                opDevicePoolObj.importFromElement(v.get(0));
                setOptOpDevicePool(opDevicePoolObj);
            }

            v = XMLHelper.getChildElementByName(element,"AvPolicyPool");
            if (v.size() > 0) {
                AvPolicyPool avPolicyPoolObj = new AvPolicyPool();
                avPolicyPoolObj.importFromElement(v.get(0));
                setOptAvPolicyPool(avPolicyPoolObj);
            }

            v = XMLHelper.getChildElementByName(element,"MemPolicyPool");
            if (v.size() > 0) {
                MemPolicyPool memPolicyPoolObj = new MemPolicyPool();
                memPolicyPoolObj.importFromElement(v.get(0));
                setOptMemPolicyPool(memPolicyPoolObj);
            }

            v = XMLHelper.getChildElementByName(element,"NtrPolicyPool");
            if (v.size() > 0) {
                NtrPolicyPool ntrPolicyPoolObj = new NtrPolicyPool();
                ntrPolicyPoolObj.importFromElement(v.get(0));
                setOptNtrPolicyPool(ntrPolicyPoolObj);
            }

            // LicensingSettingPool and UpgradePolicyPool both target key 149. If the element holds
            // both, the UpgradePolicyPool is set afterwards, and setChild decides which one
            // survives.
            v = XMLHelper.getChildElementByName(element,"LicensingSettingPool");
            if (v.size() > 0) {
                LicensingSettingPool licensingSettingPoolObj = new LicensingSettingPool();
                licensingSettingPoolObj.importFromElement(v.get(0));
                setOptLicensingSettingPool(licensingSettingPoolObj);
            }

            v = XMLHelper.getChildElementByName(element,"FwNetworkHostGroupPool");
            if (v.size() > 0) {
                FwNetworkHostGroupPool fwNetworkHostGroupPoolObj = new FwNetworkHostGroupPool();
                fwNetworkHostGroupPoolObj.importFromElement(v.get(0));
                setOptFwNetworkHostGroupPool(fwNetworkHostGroupPoolObj);
            }

            v = XMLHelper.getChildElementByName(element,"AdminDefinedScanPool");
            if (v.size() > 0) {
                AdminDefinedScanPool adminDefinedScanPoolObj = new AdminDefinedScanPool();
                adminDefinedScanPoolObj.importFromElement(v.get(0));
                setOptAdminDefinedScanPool(adminDefinedScanPoolObj);
            }

            v = XMLHelper.getChildElementByName(element,"MacAdminDefinedScanPool");
            if (v.size() > 0) {
                MacAdminDefinedScanPool macAdminDefinedScanPoolObj = new MacAdminDefinedScanPool();
                macAdminDefinedScanPoolObj.importFromElement(v.get(0));
                setOptMacAdminDefinedScanPool(macAdminDefinedScanPoolObj);
            }

            v = XMLHelper.getChildElementByName(element,"LinuxAdminDefinedScanPool");
            if (v.size() > 0) {
                LinuxAdminDefinedScanPool linuxAdminDefinedScanPoolObj = new LinuxAdminDefinedScanPool();
                linuxAdminDefinedScanPoolObj.importFromElement(v.get(0));
                setOptLinuxAdminDefinedScanPool(linuxAdminDefinedScanPoolObj);
            }

            v = XMLHelper.getChildElementByName(element,"PolicyOverridePool");
            if (v.size() > 0) {
                PolicyOverridePool policyOverridePoolObj = new PolicyOverridePool();
                policyOverridePoolObj.importFromElement(v.get(0));
                setOptPolicyOverridePool(policyOverridePoolObj);
            }

            v = XMLHelper.getChildElementByName(element,"LuPolicyPool");
            if (v.size() > 0) {
                LuPolicyPool luPolicyPoolObj = new LuPolicyPool();
                luPolicyPoolObj.importFromElement(v.get(0));
                setOptLuPolicyPool(luPolicyPoolObj);
            }

            v = XMLHelper.getChildElementByName(element,"HidPolicyPool");
            if (v.size() > 0) {
                HidPolicyPool hidPolicyPoolObj = new HidPolicyPool();
                hidPolicyPoolObj.importFromElement(v.get(0));
                setOptHidPolicyPool(hidPolicyPoolObj);
            }

            // Each optional block reuses v and follows the same pattern: look up by tag name,
            // import the first match, then set it.
            v = XMLHelper.getChildElementByName(element,"TdadPolicyPool");
            if (v.size() > 0) {
                TdadPolicyPool tdadPolicyPoolObj = new TdadPolicyPool();
                tdadPolicyPoolObj.importFromElement(v.get(0));
                setOptTdadPolicyPool(tdadPolicyPoolObj);
            }

            v = XMLHelper.getChildElementByName(element,"AdaptivePolicyPool");
            if (v.size() > 0) {
                AdaptivePolicyPool adaptivePolicyPoolObj = new AdaptivePolicyPool();
                adaptivePolicyPoolObj.importFromElement(v.get(0));
                setOptAdaptivePolicyPool(adaptivePolicyPoolObj);
            }

            v = XMLHelper.getChildElementByName(element,"UpgradePolicyPool");
            if (v.size() > 0) {
                UpgradePolicyPool upgradePolicyPoolObj = new UpgradePolicyPool();
                upgradePolicyPoolObj.importFromElement(v.get(0));
                setOptUpgradePolicyPool(upgradePolicyPoolObj);
            }

            v = XMLHelper.getChildElementByName(element,"LuContentPolicyPool");
            if (v.size() > 0) {
                LuContentPolicyPool luContentPolicyPoolObj = new LuContentPolicyPool();
                luContentPolicyPoolObj.importFromElement(v.get(0));
                setOptLuContentPolicyPool(luContentPolicyPoolObj);
            }

            v = XMLHelper.getChildElementByName(element,"ClientInstallationSettingsPool");
            if (v.size() > 0) {
                ClientInstallationSettingsPool clientInstallationSettingsPoolObj = new ClientInstallationSettingsPool();
                clientInstallationSettingsPoolObj.importFromElement(v.get(0));
                setOptClientInstallationSettingsPool(clientInstallationSettingsPoolObj);
            }

            v = XMLHelper.getChildElementByName(element,"ClientInstallationFeaturesPool");
            if (v.size() > 0) {
                ClientInstallationFeaturesPool clientInstallationFeaturesPoolObj = new ClientInstallationFeaturesPool();
                clientInstallationFeaturesPoolObj.importFromElement(v.get(0));
                setOptClientInstallationFeaturesPool(clientInstallationFeaturesPoolObj);
            }

            // Obsolete items are read from ObsoleteItem children in document order. Each needs a
            // DeletedI attribute and may carry a DeletedT attribute.
            ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
            for (int i = 0; i < obsoleteItems.size(); i++) {
                Element e = obsoleteItems.get(i);
                String deletedI = XMLHelper.getAttribute(e, "DeletedI");
                // A missing DeletedI aborts the whole import at that item, and items already added
                // stay added.
                if (deletedI == null) throw new ValidationException("ObjectPool/ObsoleteItem/DeletedI: element is require!");
                ObsoleteItem obItem = new ObsoleteItem(deletedI);
                String deletedT = XMLHelper.getAttribute(e, "DeletedT");
                // When DeletedT is absent, setDeletedT is not called. exportToElement omits the
                // attribute whenever getDeletedT() returns -1.
                if (deletedT != null) {
                    try {
                        // Long.parseLong accepts an optional sign and decimal digits, so "1700"
                        // parses while "17.0" or "abc" throw NumberFormatException. That exception
                        // becomes a ValidationException carrying the parser's message.
                        obItem.setDeletedT(Long.parseLong(deletedT));
                    } catch (Exception ex) {
                        throw new ValidationException("ObjectPool/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                    }
                }
                addObsoleteItem(obItem);
            }

            // The pool's own attributes are read only after every child and obsolete item has been
            // imported without error.
            readElement(element);
            // Marks the pool as changed after any successful import, even one that reproduces the
            // existing content.
            setClean(false);
        } else {
            // Reached only on a wrong element name; nothing has been modified at that point.
            throw new ValidationException("ObjectPool: can't import element(" + element.getNodeName() + ")!");
        }
    }

    /**
     * validate runs before anything is created, so a pool without a recycle bin produces no
     * element and leaves doc untouched.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("ObjectPool");
        // Children are exported in getChildren order, each cast to Transportable; a child that is
        // not Transportable raises ClassCastException.
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            // DeletedI is always written; import requires it, so an exported pool can be imported
            // again.
            e.setAttribute("DeletedI", o.getDeletedI());
            // Only -1 suppresses DeletedT. Any other value, including 0, is written in decimal,
            // e.g. 1700 becomes DeletedT="1700".
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        // The inherited updateElement is applied last, to an element that already holds every
        // child and obsolete item.
        updateElement(element);
        return element;
    }

    /**
     * Shorthand for the two-argument form with metadata turned off.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Streams the pool as XML text straight to the OutputStream, without building a DOM. It writes
     * the opening tag, then children and obsolete items, then optional metadata, then whichever
     * closing form matches what was nested.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            // Validation happens before any byte is written, so a missing recycle bin leaves the
            // stream untouched.
            validate();
            StringBuffer strAttrs = new StringBuffer("<ObjectPool ");
            // NameSpace is written only when it is non-null and non-blank; the constructors set it
            // to "schema".
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // The four underscore attributes come from inherited getters through
            // StringBuffer.append, so a null reference would appear as the text null.
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");

            // trim drops the trailing space after the last attribute, so the bytes end with _v="x"
            // and no bracket. Whether > or /> follows is decided below.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // closed records whether > has been written, and that decides between a self-closing
            // /> and an explicit </ObjectPool> at the end.
            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            // Either children or obsolete items force the long form. Each child then writes itself
            // to the same stream through its own doSerialize.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                // Obsolete items follow all children, matching the order used by exportToElement.
                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // Metadata goes after children and obsolete items, and it opens the tag itself when
            // nothing else did.
            if (appendMetadata) {
                MetadataAttributes metadata = this.getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    // The checksum attribute is emitted under the literal name ChechSum, so any
                    // reader of this output must match that exact spelling.
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    // Owner is appended only when it is non-null; the checksum is always written.
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            // For example, with no children, no obsolete items and no metadata the output is
            // <ObjectPool ... _v="x"/>. With only metadata, > comes first, then <Metadata .../>,
            // then </ObjectPool>.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</ObjectPool>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Only the IOException's message is carried into the ValidationException. Bytes
            // already written before the failure stay in the stream.
            throw new ValidationException(e.getMessage());
        }
    }

}
