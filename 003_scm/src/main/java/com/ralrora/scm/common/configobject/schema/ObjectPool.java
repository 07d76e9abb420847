/*
 * Models a configuration node that holds one required RecycleBin and up to twenty-three optional
 * pool objects, each kept in its own child group keyed by an integer in the inherited children
 * map. Each pool has a getter that reads element 0 of its group and a setter that first rejects
 * writes on a readonly object, then removes the current child on null or otherwise passes the
 * value to the inherited setChild. Three input paths fill those groups: SAX parsing through
 * placeSonObject and initByAttributes, DOM import through importFromElement, and the plain
 * setters. Two output paths read them: exportToElement builds a DOM element, and doSerialize
 * streams XML bytes. Both output paths call validate first, and setReadonly spreads the readonly
 * flag from this node down to every pool that is present and to every obsolete item.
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

/** 
 * <ElementDesc>
 *               This contains RecycleBin and other object pools.                  
 *             </ElementDesc>
 */
public class ObjectPool extends ConfigObject {
    /**
     * Fixed at 1, so Java serialization treats instances written before and after a field change
     * as the same class version.
     */
    private static final long serialVersionUID = 1L;

    public ObjectPool() {
        // Passes needInit as true, so a plain new ObjectPool() runs init before the child groups
        // are registered.
        this(true);
    }

    public ObjectPool(boolean needInit) {
        // The namespace is set before init runs, so anything init does can already see "schema";
        // doSerialize later writes it as the NameSpace attribute.
        nameSpace = "schema";
        // When needInit is false, init is skipped, but the child groups below are still
        // registered, so the getters work on such an object as well.
        if (needInit) init();
        // The RecycleBin group, key 129, is the only one built with (1, 1). validate and
        // checkIntegrity both reject the pool when this group is empty.
        children.put(129, new ChildGroup(1, 1));
        // Every optional pool gets a (0, 1) group. Each getter calls children.get(key).size() with
        // no null check, so each key a getter reads must be registered here or the getter throws
        // NullPointerException. Key 130 is never registered, and no getter reads it.
        children.put(148, new ChildGroup(0, 1));
        children.put(131, new ChildGroup(0, 1));
        children.put(132, new ChildGroup(0, 1));
        children.put(133, new ChildGroup(0, 1));
        children.put(134, new ChildGroup(0, 1));
        children.put(135, new ChildGroup(0, 1));
        children.put(141, new ChildGroup(0, 1));
        children.put(142, new ChildGroup(0, 1));
        children.put(145, new ChildGroup(0, 1));
        children.put(146, new ChildGroup(0, 1));
        children.put(143, new ChildGroup(0, 1));
        children.put(144, new ChildGroup(0, 1));
        children.put(147, new ChildGroup(0, 1));
        children.put(136, new ChildGroup(0, 1));
        children.put(137, new ChildGroup(0, 1));
        children.put(138, new ChildGroup(0, 1));
        children.put(139, new ChildGroup(0, 1));
        children.put(140, new ChildGroup(0, 1));
        children.put(149, new ChildGroup(0, 1));
        children.put(150, new ChildGroup(0, 1));
        children.put(151, new ChildGroup(0, 1));
        children.put(152, new ChildGroup(0, 1));
        children.put(153, new ChildGroup(0, 1));
    }

    /** 
     *  @return "ObjectPool"
     */
    public String getObjectTypeName() {
        // The same literal is the element name that importFromElement checks for and that
        // exportToElement and doSerialize write, so renaming it in one place breaks the round
        // trip.
        return "ObjectPool";
    }

    /** 
     * <ElementDesc>
     *               Object Recycle Bin.                  
     *             </ElementDesc>
     * 
     * @return com.ralrora.scm.common.configobject.schema.RecycleBin or null if not exist.
     */
    public RecycleBin getRecycleBin() {
        // Reads the group registered under 129. The cast works only if the inherited map holds a
        // ChildGroup at that key, which the constructor guarantees.
        com.ralrora.scm.common.configobject.ChildGroup childGroup = (com.ralrora.scm.common.configobject.ChildGroup) children.get(129);

        // Only element 0 is ever returned. An empty group yields null, and validate relies on that
        // null to report a missing RecycleBin.
        if (childGroup.size() > 0) {
            return (RecycleBin) childGroup.get(0);
        } else {
            return null;
        }
    }

    /** 
     * @param value com.ralrora.scm.common.configobject.schema.RecycleBin to set.
     */
    public void setRecycleBin(RecycleBin value) {
        // Error is not a subclass of Exception, so this escapes the catch (Exception) blocks in
        // placeSonObject unwrapped instead of turning into a SAXException.
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");

        // Null means remove. When no RecycleBin is present the call does nothing. Removing the
        // RecycleBin leaves an object that validate, exportToElement and doSerialize all reject
        // until a new one is set.
        if (value == null) {
            RecycleBin obj = getRecycleBin();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            // A non-null value goes to the inherited setChild. The getter then reads it back as
            // element 0 of group 129.
            setChild(value);
        }
    }

    /** 
     * <ElementDesc>
     *               IDS Library Package Pool.                  
     *             </ElementDesc>
     * 
     * @return com.ralrora.scm.common.configobject.schema.FwIdsLibraryPool or null if not exist.
     */
    public FwIdsLibraryPool getOptFwIdsLibraryPool() {
        // Group 148 holds the IDS library pool. An absent pool gives an empty group rather than a
        // missing key, so the size test below never meets null.
        com.ralrora.scm.common.configobject.ChildGroup childGroup = (com.ralrora.scm.common.configobject.ChildGroup) children.get(148);

        if (childGroup.size() > 0) {
            return (FwIdsLibraryPool) childGroup.get(0);
        } else {
            return null;
        }
    }

    /** 
     * @param value com.ralrora.scm.common.configobject.schema.FwIdsLibraryPool to set.
     */
    public void setOptFwIdsLibraryPool(FwIdsLibraryPool value) {
        // Every setter starts with this readonly guard. It runs before the null check, so even
        // clearing an absent pool throws on a readonly object.
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");

        // Passing null finds the current child through the getter and hands that same instance to
        // removeChild. Nothing happens when the group is already empty.
        if (value == null) {
            FwIdsLibraryPool obj = getOptFwIdsLibraryPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /** 
     * <ElementDesc>
     *               Software Package Pool.                  
     *             </ElementDesc>
     * 
     * @return com.ralrora.scm.common.configobject.schema.SoftwarePackagePool or null if not exist.
     */
    public SoftwarePackagePool getOptSoftwarePackagePool() {
        // Group 131 holds the software package pool and returns at most its first element.
        com.ralrora.scm.common.configobject.ChildGroup childGroup = (com.ralrora.scm.common.configobject.ChildGroup) children.get(131);

        if (childGroup.size() > 0) {
            return (SoftwarePackagePool) childGroup.get(0);
        } else {
            return null;
        }
    }

    /** 
     * @param value com.ralrora.scm.common.configobject.schema.SoftwarePackagePool to set.
     */
    public void setOptSoftwarePackagePool(SoftwarePackagePool value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");

        // Clearing goes through getOptSoftwarePackagePool, so the removal acts on exactly the
        // object a later getter call would have returned.
        if (value == null) {
            SoftwarePackagePool obj = getOptSoftwarePackagePool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            // The value is not checked or copied here. Whatever setChild stores is what
            // getOptSoftwarePackagePool returns afterwards.
            setChild(value);
        }
    }

    /** 
     * <ElementDesc>
     *               Sem Server List Pool.                  
     *             </ElementDesc>
     * 
     * @return com.ralrora.scm.common.configobject.schema.SemServerListPool or null if not exist.
     */
    public SemServerListPool getOptSemServerListPool() {
        // Group 132 backs the server list pool. A null result means the optional element was
        // absent on import or was cleared through the setter.
        com.ralrora.scm.common.configobject.ChildGroup childGroup = (com.ralrora.scm.common.configobject.ChildGroup) children.get(132);

        if (childGroup.size() > 0) {
            return (SemServerListPool) childGroup.get(0);
        } else {
            return null;
        }
    }

    /** 
     * @param value com.ralrora.scm.common.configobject.schema.SemServerListPool to set.
     */
    public void setOptSemServerListPool(SemServerListPool value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");

        // Null removes the current child, and a non-null value is handed to setChild, the same two
        // branches every setter in this class uses.
        if (value == null) {
            SemServerListPool obj = getOptSemServerListPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /** 
     * <ElementDesc>
     *               Firewall Network Service Pool.                  
     *             </ElementDesc>
     * 
     * @return com.ralrora.scm.common.configobject.schema.FwNetworkServicePool or null if not exist.
     */
    public FwNetworkServicePool getOptFwNetworkServicePool() {
        // Group 133 backs the network service pool. Like every optional getter, this one is called
        // twice per call of setReadonly, once for the null test and once for the call.
        com.ralrora.scm.common.configobject.ChildGroup childGroup = (com.ralrora.scm.common.configobject.ChildGroup) children.get(133);

        if (childGroup.size() > 0) {
            return (FwNetworkServicePool) childGroup.get(0);
        } else {
            return null;
        }
    }

    /** 
     * @param value com.ralrora.scm.common.configobject.schema.FwNetworkServicePool to set.
     */
    public void setOptFwNetworkServicePool(FwNetworkServicePool value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");

        // Removing an absent pool is harmless because the getter returns null and the removeChild
        // call is skipped.
        if (value == null) {
            FwNetworkServicePool obj = getOptFwNetworkServicePool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /** 
     * <ElementDesc>
     *               Firewall Network Interface Pool.                  
     *             </ElementDesc>
     * 
     * @return com.ralrora.scm.common.configobject.schema.FwNetworkInterfacePool or null if not exist.
     */
    public FwNetworkInterfacePool getOptFwNetworkInterfacePool() {
        // Group 134 backs the network interface pool. Only index 0 is read even though the group
        // type could hold more.
        com.ralrora.scm.common.configobject.ChildGroup childGroup = (com.ralrora.scm.common.configobject.ChildGroup) children.get(134);

        if (childGroup.size() > 0) {
            return (FwNetworkInterfacePool) childGroup.get(0);
        } else {
            return null;
        }
    }

    /** 
     * @param value com.ralrora.scm.common.configobject.schema.FwNetworkInterfacePool to set.
     */
    public void setOptFwNetworkInterfacePool(FwNetworkInterfacePool value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");

        // A readonly object has already thrown before this point, so removal and setChild run only
        // on writable objects.
        if (value == null) {
            FwNetworkInterfacePool obj = getOptFwNetworkInterfacePool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /** 
     * <ElementDesc>
     *               Firewall Policy Pool.                  
     *             </ElementDesc>
     * 
     * @return com.ralrora.scm.common.configobject.schema.FwFirewallPolicyPool or null if not exist.
     */
    public FwFirewallPolicyPool getOptFwFirewallPolicyPool() {
        // Group 135 backs the firewall policy pool and yields null when empty.
        com.ralrora.scm.common.configobject.ChildGroup childGroup = (com.ralrora.scm.common.configobject.ChildGroup) children.get(135);

        if (childGroup.size() > 0) {
            return (FwFirewallPolicyPool) childGroup.get(0);
        } else {
            return null;
        }
    }

    /** 
     * @param value com.ralrora.scm.common.configobject.schema.FwFirewallPolicyPool to set.
     */
    public void setOptFwFirewallPolicyPool(FwFirewallPolicyPool value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");

        // Clearing this pool leaves validate unaffected, since validate checks only the
        // RecycleBin.
        if (value == null) {
            FwFirewallPolicyPool obj = getOptFwFirewallPolicyPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /** 
     * <ElementDesc>
     *               Host Integrity Policy Pool.                  
     *             </ElementDesc>
     * 
     * @return com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicyPool or null if not exist.
     */
    public HiHostIntegrityPolicyPool getOptHiHostIntegrityPolicyPool() {
        // Group 141 backs the host integrity policy pool. The registered keys are not in numeric
        // order in the constructor, so find a pool by its key, not by its position.
        com.ralrora.scm.common.configobject.ChildGroup childGroup = (com.ralrora.scm.common.configobject.ChildGroup) children.get(141);

        if (childGroup.size() > 0) {
            return (HiHostIntegrityPolicyPool) childGroup.get(0);
        } else {
            return null;
        }
    }

    /** 
     * @param value com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicyPool to set.
     */
    public void setOptHiHostIntegrityPolicyPool(HiHostIntegrityPolicyPool value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");

        // Null clears the pool. This is how placeSonObject and importFromElement avoid it: they
        // only ever pass non-null values.
        if (value == null) {
            HiHostIntegrityPolicyPool obj = getOptHiHostIntegrityPolicyPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /** 
     * <ElementDesc>
     *               Host Integrity Requirement Template Library Pool.                  
     *             </ElementDesc>
     * 
     * @return com.ralrora.scm.common.configobject.schema.HiReqTemplateLibraryPool or null if not exist.
     */
    public HiReqTemplateLibraryPool getOptHiReqTemplateLibraryPool() {
        // Group 142 backs the requirement template library pool.
        com.ralrora.scm.common.configobject.ChildGroup childGroup = (com.ralrora.scm.common.configobject.ChildGroup) children.get(142);

        if (childGroup.size() > 0) {
            return (HiReqTemplateLibraryPool) childGroup.get(0);
        } else {
            return null;
        }
    }

    /** 
     * @param value com.ralrora.scm.common.configobject.schema.HiReqTemplateLibraryPool to set.
     */
    public void setOptHiReqTemplateLibraryPool(HiReqTemplateLibraryPool value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");

        // Removal uses the exact instance held in group 142 as element 0.
        if (value == null) {
            HiReqTemplateLibraryPool obj = getOptHiReqTemplateLibraryPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /** 
     * <ElementDesc>
     *               Application Protection Template Library Pool.                  
     *             </ElementDesc>
     * 
     * @return com.ralrora.scm.common.configobject.schema.OpAppProtTemplateLibraryPool or null if not exist.
     */
    public OpAppProtTemplateLibraryPool getOptOpAppProtTemplateLibraryPool() {
        // Group 145 backs the application protection template library pool.
        com.ralrora.scm.common.configobject.ChildGroup childGroup = (com.ralrora.scm.common.configobject.ChildGroup) children.get(145);

        if (childGroup.size() > 0) {
            return (OpAppProtTemplateLibraryPool) childGroup.get(0);
        } else {
            return null;
        }
    }

    /** 
     * @param value com.ralrora.scm.common.configobject.schema.OpAppProtTemplateLibraryPool to set.
     */
    public void setOptOpAppProtTemplateLibraryPool(
        OpAppProtTemplateLibraryPool value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");

        // Clearing looks the current child up again instead of keeping a field, so the children
        // map remains the only store of this pool.
        if (value == null) {
            OpAppProtTemplateLibraryPool obj = getOptOpAppProtTemplateLibraryPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /** 
     * <ElementDesc>
     *               Application Protection Policy Pool.                  
     *             </ElementDesc>
     * 
     * @return com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicyPool or null if not exist.
     */
    public OpAppProtectionPolicyPool getOptOpAppProtectionPolicyPool() {
        // Group 146 backs the application protection policy pool.
        com.ralrora.scm.common.configobject.ChildGroup childGroup = (com.ralrora.scm.common.configobject.ChildGroup) children.get(146);

        if (childGroup.size() > 0) {
            return (OpAppProtectionPolicyPool) childGroup.get(0);
        } else {
            return null;
        }
    }

    /** 
     * @param value com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicyPool to set.
     */
    public void setOptOpAppProtectionPolicyPool(
        OpAppProtectionPolicyPool value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");

        // Null triggers removal only when the group is non-empty. Otherwise the call is a no-op
        // after the readonly check.
        if (value == null) {
            OpAppProtectionPolicyPool obj = getOptOpAppProtectionPolicyPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /** 
     * <ElementDesc>
     *               Computer Image Pool.                  
     *             </ElementDesc>
     * 
     * @return com.ralrora.scm.common.configobject.schema.ComputerImagePool or null if not exist.
     */
    public ComputerImagePool getOptComputerImagePool() {
        // Group 143 backs the computer image pool. It is registered after 146 in the constructor,
        // but lookup is by key, so the order does not matter here.
        com.ralrora.scm.common.configobject.ChildGroup childGroup = (com.ralrora.scm.common.configobject.ChildGroup) children.get(143);

        if (childGroup.size() > 0) {
            return (ComputerImagePool) childGroup.get(0);
        } else {
            return null;
        }
    }

    /** 
     * @param value com.ralrora.scm.common.configobject.schema.ComputerImagePool to set.
     */
    public void setOptComputerImagePool(ComputerImagePool value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");

        // The same remove-or-set rule as the other optional pools applies here.
        if (value == null) {
            ComputerImagePool obj = getOptComputerImagePool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /** 
     * <ElementDesc>
     *               Buffer Overrun Application Compatibility Pack Pool.                  
     *             </ElementDesc>
     * 
     * @return com.ralrora.scm.common.configobject.schema.BufferOverrunAppComPackPool or null if not exist.
     */
    public BufferOverrunAppComPackPool getOptBufferOverrunAppComPackPool() {
        // Group 144 backs the compatibility pack pool.
        com.ralrora.scm.common.configobject.ChildGroup childGroup = (com.ralrora.scm.common.configobject.ChildGroup) children.get(144);

        if (childGroup.size() > 0) {
            return (BufferOverrunAppComPackPool) childGroup.get(0);
        } else {
            return null;
        }
    }

    /** 
     * @param value com.ralrora.scm.common.configobject.schema.BufferOverrunAppComPackPool to set.
     */
    public void setOptBufferOverrunAppComPackPool(
        BufferOverrunAppComPackPool value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");

        // Clearing removes the instance currently at index 0 of group 144.
        if (value == null) {
            BufferOverrunAppComPackPool obj = getOptBufferOverrunAppComPackPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /** 
     * <ElementDesc>
     *               Device Pool.                  
     *             </ElementDesc>
     * 
     * @return com.ralrora.scm.common.configobject.schema.OpDevicePool or null if not exist.
     */
    public OpDevicePool getOptOpDevicePool() {
        // Group 147 backs the device pool.
        com.ralrora.scm.common.configobject.ChildGroup childGroup = (com.ralrora.scm.common.configobject.ChildGroup) children.get(147);

        if (childGroup.size() > 0) {
            return (OpDevicePool) childGroup.get(0);
        } else {
            return null;
        }
    }

    /** 
     * @param value com.ralrora.scm.common.configobject.schema.OpDevicePool to set.
     */
    public void setOptOpDevicePool(OpDevicePool value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");

        // Null removes the device pool if present. A value is stored through setChild.
        if (value == null) {
            OpDevicePool obj = getOptOpDevicePool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /** 
     * <ElementDesc>
     *               Antivirus Policy Pool.                  
     *             </ElementDesc>
     * 
     * @return com.ralrora.scm.common.configobject.schema.AvPolicyPool or null if not exist.
     */
    public AvPolicyPool getOptAvPolicyPool() {
        // Group 136 backs the antivirus policy pool.
        com.ralrora.scm.common.configobject.ChildGroup childGroup = (com.ralrora.scm.common.configobject.ChildGroup) children.get(136);

        if (childGroup.size() > 0) {
            return (AvPolicyPool) childGroup.get(0);
        } else {
            return null;
        }
    }

    /** 
     * @param value com.ralrora.scm.common.configobject.schema.AvPolicyPool to set.
     */
    public void setOptAvPolicyPool(AvPolicyPool value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");

        // Passing null here clears only this pool. The other groups and the obsolete item list are
        // untouched.
        if (value == null) {
            AvPolicyPool obj = getOptAvPolicyPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /** 
     * <ElementDesc>
     *               Host Group Pool for Firewall.                  
     *             </ElementDesc>
     * 
     * @return com.ralrora.scm.common.configobject.schema.FwNetworkHostGroupPool or null if not exist.
     */
    public FwNetworkHostGroupPool getOptFwNetworkHostGroupPool() {
        // Group 137 backs the firewall host group pool.
        com.ralrora.scm.common.configobject.ChildGroup childGroup = (com.ralrora.scm.common.configobject.ChildGroup) children.get(137);

        if (childGroup.size() > 0) {
            return (FwNetworkHostGroupPool) childGroup.get(0);
        } else {
            return null;
        }
    }

    /** 
     * @param value com.ralrora.scm.common.configobject.schema.FwNetworkHostGroupPool to set.
     */
    public void setOptFwNetworkHostGroupPool(FwNetworkHostGroupPool value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");

        // The readonly Error, when thrown, leaves the group unchanged because it fires before
        // either branch.
        if (value == null) {
            FwNetworkHostGroupPool obj = getOptFwNetworkHostGroupPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /** 
     * <ElementDesc>
     *               Admin-Defined Scan Pool.                  
     *             </ElementDesc>
     * 
     * @return com.ralrora.scm.common.configobject.schema.AdminDefinedScanPool or null if not exist.
     */
    public AdminDefinedScanPool getOptAdminDefinedScanPool() {
        // Group 138 backs the scan pool. The Mac and Linux variants use the neighbouring keys 139
        // and 140.
        com.ralrora.scm.common.configobject.ChildGroup childGroup = (com.ralrora.scm.common.configobject.ChildGroup) children.get(138);

        if (childGroup.size() > 0) {
            return (AdminDefinedScanPool) childGroup.get(0);
        } else {
            return null;
        }
    }

    /** 
     * @param value com.ralrora.scm.common.configobject.schema.AdminDefinedScanPool to set.
     */
    public void setOptAdminDefinedScanPool(AdminDefinedScanPool value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");

        // Null removes the current scan pool, if one exists.
        if (value == null) {
            AdminDefinedScanPool obj = getOptAdminDefinedScanPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /** 
     * <ElementDesc>
     *               Admin-Defined Scan Pool for Mac.                  
     *             </ElementDesc>
     * 
     * @return com.ralrora.scm.common.configobject.schema.MacAdminDefinedScanPool or null if not exist.
     */
    public MacAdminDefinedScanPool getOptMacAdminDefinedScanPool() {
        // Group 139 backs the Mac scan pool, kept apart from the plain scan pool in group 138.
        com.ralrora.scm.common.configobject.ChildGroup childGroup = (com.ralrora.scm.common.configobject.ChildGroup) children.get(139);

        if (childGroup.size() > 0) {
            return (MacAdminDefinedScanPool) childGroup.get(0);
        } else {
            return null;
        }
    }

    /** 
     * @param value com.ralrora.scm.common.configobject.schema.MacAdminDefinedScanPool to set.
     */
    public void setOptMacAdminDefinedScanPool(MacAdminDefinedScanPool value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");

        // Clearing this pool does not affect groups 138 or 140.
        if (value == null) {
            MacAdminDefinedScanPool obj = getOptMacAdminDefinedScanPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /** 
     * <ElementDesc>
     *               Admin-Defined Scan Pool for Linux.                  
     *             </ElementDesc>
     * 
     * @return com.ralrora.scm.common.configobject.schema.LinuxAdminDefinedScanPool or null if not exist.
     */
    public LinuxAdminDefinedScanPool getOptLinuxAdminDefinedScanPool() {
        // Group 140 backs the Linux scan pool.
        com.ralrora.scm.common.configobject.ChildGroup childGroup = (com.ralrora.scm.common.configobject.ChildGroup) children.get(140);

        if (childGroup.size() > 0) {
            return (LinuxAdminDefinedScanPool) childGroup.get(0);
        } else {
            return null;
        }
    }

    /** 
     * @param value com.ralrora.scm.common.configobject.schema.LinuxAdminDefinedScanPool to set.
     */
    public void setOptLinuxAdminDefinedScanPool(LinuxAdminDefinedScanPool value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");

        // Removal finds the current instance through getOptLinuxAdminDefinedScanPool before
        // calling removeChild.
        if (value == null) {
            LinuxAdminDefinedScanPool obj = getOptLinuxAdminDefinedScanPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /** 
     * <ElementDesc>
     *               Policy Override Pool.                  
     *             </ElementDesc>
     * 
     * @return com.ralrora.scm.common.configobject.schema.PolicyOverridePool or null if not exist.
     */
    public PolicyOverridePool getOptPolicyOverridePool() {
        // Group 149 backs the policy override pool.
        com.ralrora.scm.common.configobject.ChildGroup childGroup = (com.ralrora.scm.common.configobject.ChildGroup) children.get(149);

        if (childGroup.size() > 0) {
            return (PolicyOverridePool) childGroup.get(0);
        } else {
            return null;
        }
    }

    /** 
     * @param value com.ralrora.scm.common.configobject.schema.PolicyOverridePool to set.
     */
    public void setOptPolicyOverridePool(PolicyOverridePool value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");

        // Null clears the override pool. Otherwise the value goes to setChild.
        if (value == null) {
            PolicyOverridePool obj = getOptPolicyOverridePool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /** 
     * <ElementDesc>
     *               LU Policy Pool.                  
     *             </ElementDesc>
     * 
     * @return com.ralrora.scm.common.configobject.schema.LuPolicyPool or null if not exist.
     */
    public LuPolicyPool getOptLuPolicyPool() {
        // Group 150 backs the LU policy pool.
        com.ralrora.scm.common.configobject.ChildGroup childGroup = (com.ralrora.scm.common.configobject.ChildGroup) children.get(150);

        if (childGroup.size() > 0) {
            return (LuPolicyPool) childGroup.get(0);
        } else {
            return null;
        }
    }

    /** 
     * @param value com.ralrora.scm.common.configobject.schema.LuPolicyPool to set.
     */
    public void setOptLuPolicyPool(LuPolicyPool value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");

        // The same two branches apply: remove the existing child on null, store the value
        // otherwise.
        if (value == null) {
            LuPolicyPool obj = getOptLuPolicyPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /** 
     * <ElementDesc>
     *               LU Content Policy Pool.                  
     *             </ElementDesc>
     * 
     * @return com.ralrora.scm.common.configobject.schema.LuContentPolicyPool or null if not exist.
     */
    public LuContentPolicyPool getOptLuContentPolicyPool() {
        // Group 151 backs the LU content policy pool, separate from the LU policy pool in group
        // 150.
        com.ralrora.scm.common.configobject.ChildGroup childGroup = (com.ralrora.scm.common.configobject.ChildGroup) children.get(151);

        if (childGroup.size() > 0) {
            return (LuContentPolicyPool) childGroup.get(0);
        } else {
            return null;
        }
    }

    /** 
     * @param value com.ralrora.scm.common.configobject.schema.LuContentPolicyPool to set.
     */
    public void setOptLuContentPolicyPool(LuContentPolicyPool value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");

        // Clearing removes only group 151's element.
        if (value == null) {
            LuContentPolicyPool obj = getOptLuContentPolicyPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /** 
     * <ElementDesc>
     *               Client Installation Settings Pool.                  
     *             </ElementDesc>
     * 
     * @return com.ralrora.scm.common.configobject.schema.ClientInstallationSettingsPool or null if not exist.
     */
    public ClientInstallationSettingsPool getOptClientInstallationSettingsPool() {
        // Group 152 backs the client installation settings pool.
        com.ralrora.scm.common.configobject.ChildGroup childGroup = (com.ralrora.scm.common.configobject.ChildGroup) children.get(152);

        if (childGroup.size() > 0) {
            return (ClientInstallationSettingsPool) childGroup.get(0);
        } else {
            return null;
        }
    }

    /** 
     * @param value com.ralrora.scm.common.configobject.schema.ClientInstallationSettingsPool to set.
     */
    public void setOptClientInstallationSettingsPool(
        ClientInstallationSettingsPool value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");

        // Null clears the settings pool after the readonly check has passed.
        if (value == null) {
            ClientInstallationSettingsPool obj = getOptClientInstallationSettingsPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /** 
     * <ElementDesc>
     *               Client Installation Feature Pool.                  
     *             </ElementDesc>
     * 
     * @return com.ralrora.scm.common.configobject.schema.ClientInstallationFeaturesPool or null if not exist.
     */
    public ClientInstallationFeaturesPool getOptClientInstallationFeaturesPool() {
        // Group 153, the highest registered key, backs the client installation features pool.
        com.ralrora.scm.common.configobject.ChildGroup childGroup = (com.ralrora.scm.common.configobject.ChildGroup) children.get(153);

        if (childGroup.size() > 0) {
            return (ClientInstallationFeaturesPool) childGroup.get(0);
        } else {
            return null;
        }
    }

    /** 
     * @param value com.ralrora.scm.common.configobject.schema.ClientInstallationFeaturesPool to set.
     */
    public void setOptClientInstallationFeaturesPool(
        ClientInstallationFeaturesPool value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");

        // Null removes the features pool if present. A non-null value is stored through setChild.
        if (value == null) {
            ClientInstallationFeaturesPool obj = getOptClientInstallationFeaturesPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /** 
     * 
     * @return the object type code of ObjectPool.
     */
    public int getObjectType() {
        // Every instance returns the same constant, regardless of its contents.
        return 123;
    }

    /** 
     * Validate
     */
    public void validate() throws ValidationException {
        // Only the RecycleBin is checked. None of the optional pools is required, and their own
        // validity is not checked here. exportToElement and doSerialize call this before writing
        // anything.
        if (getRecycleBin() == null) {
            throw new ValidationException("ObjectPool/RecycleBin: attribute is required!");
        }
    }

    /** 
     * Place Son Object
     *
     * @param sonObject the son object should be put into this object accordingly.
     */
    public void placeSonObject(AbstractSchema sonObject)
        throws org.xml.sax.SAXException {
        // Obsolete items go to a separate list instead of a child group, and the readonly check
        // used by the pool setters does not run for them.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            // Each accepted son marks the object as changed. The flag is set only after the add or
            // setter has returned without an exception.
            setClean(false);

            return;
        }

        // The RecycleBin branch and every pool branch below follow one pattern. Checked and
        // runtime exceptions from the setter are wrapped in SAXException for the parser, while the
        // readonly Error passes through as is.
        if (sonObject instanceof RecycleBin) {
            try {
                setRecycleBin((RecycleBin) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new org.xml.sax.SAXException(e);
            }

            // Returning right after a match means each son object is placed into one group only.
            return;
        }

        // A second FwIdsLibraryPool replaces or adds to group 148 according to setChild. The
        // getter still exposes only element 0.
        if (sonObject instanceof FwIdsLibraryPool) {
            try {
                setOptFwIdsLibraryPool((FwIdsLibraryPool) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new org.xml.sax.SAXException(e);
            }

            return;
        }

        // Software package pools from the parser are routed to setOptSoftwarePackagePool, so they
        // pass the same readonly guard as direct calls.
        if (sonObject instanceof SoftwarePackagePool) {
            try {
                setOptSoftwarePackagePool((SoftwarePackagePool) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new org.xml.sax.SAXException(e);
            }

            return;
        }

        if (sonObject instanceof SemServerListPool) {
            try {
                setOptSemServerListPool((SemServerListPool) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new org.xml.sax.SAXException(e);
            }

            return;
        }

        // Each instanceof test is tried in sequence, so a son object goes through every earlier
        // test before it reaches its own branch.
        if (sonObject instanceof FwNetworkServicePool) {
            try {
                setOptFwNetworkServicePool((FwNetworkServicePool) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new org.xml.sax.SAXException(e);
            }

            return;
        }

        if (sonObject instanceof FwNetworkInterfacePool) {
            try {
                setOptFwNetworkInterfacePool((FwNetworkInterfacePool) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new org.xml.sax.SAXException(e);
            }

            return;
        }

        if (sonObject instanceof FwFirewallPolicyPool) {
            try {
                setOptFwFirewallPolicyPool((FwFirewallPolicyPool) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new org.xml.sax.SAXException(e);
            }

            return;
        }

        // Host integrity policy pools are placed here. A failure inside the setter reaches the
        // parser as a SAXException that wraps the original cause.
        if (sonObject instanceof HiHostIntegrityPolicyPool) {
            try {
                setOptHiHostIntegrityPolicyPool((HiHostIntegrityPolicyPool) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new org.xml.sax.SAXException(e);
            }

            return;
        }

        if (sonObject instanceof HiReqTemplateLibraryPool) {
            try {
                setOptHiReqTemplateLibraryPool((HiReqTemplateLibraryPool) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new org.xml.sax.SAXException(e);
            }

            return;
        }

        if (sonObject instanceof OpAppProtTemplateLibraryPool) {
            try {
                setOptOpAppProtTemplateLibraryPool((OpAppProtTemplateLibraryPool) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new org.xml.sax.SAXException(e);
            }

            return;
        }

        if (sonObject instanceof OpAppProtectionPolicyPool) {
            try {
                setOptOpAppProtectionPolicyPool((OpAppProtectionPolicyPool) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new org.xml.sax.SAXException(e);
            }

            return;
        }

        // Computer image pools take this branch and mark the object as changed only when the set
        // succeeds.
        if (sonObject instanceof ComputerImagePool) {
            try {
                setOptComputerImagePool((ComputerImagePool) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new org.xml.sax.SAXException(e);
            }

            return;
        }

        if (sonObject instanceof BufferOverrunAppComPackPool) {
            try {
                setOptBufferOverrunAppComPackPool((BufferOverrunAppComPackPool) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new org.xml.sax.SAXException(e);
            }

            return;
        }

        if (sonObject instanceof OpDevicePool) {
            try {
                setOptOpDevicePool((OpDevicePool) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new org.xml.sax.SAXException(e);
            }

            return;
        }

        if (sonObject instanceof AvPolicyPool) {
            try {
                setOptAvPolicyPool((AvPolicyPool) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new org.xml.sax.SAXException(e);
            }

            return;
        }

        if (sonObject instanceof FwNetworkHostGroupPool) {
            try {
                setOptFwNetworkHostGroupPool((FwNetworkHostGroupPool) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new org.xml.sax.SAXException(e);
            }

            return;
        }

        // The three scan pool types each have their own branch and setter, so each lands in its
        // own group: 138, 139 or 140.
        if (sonObject instanceof AdminDefinedScanPool) {
            try {
                setOptAdminDefinedScanPool((AdminDefinedScanPool) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new org.xml.sax.SAXException(e);
            }

            return;
        }

        if (sonObject instanceof MacAdminDefinedScanPool) {
            try {
                setOptMacAdminDefinedScanPool((MacAdminDefinedScanPool) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new org.xml.sax.SAXException(e);
            }

            return;
        }

        if (sonObject instanceof LinuxAdminDefinedScanPool) {
            try {
                setOptLinuxAdminDefinedScanPool((LinuxAdminDefinedScanPool) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new org.xml.sax.SAXException(e);
            }

            return;
        }

        // The policy override pool is routed the same way as the other optional pools.
        if (sonObject instanceof PolicyOverridePool) {
            try {
                setOptPolicyOverridePool((PolicyOverridePool) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new org.xml.sax.SAXException(e);
            }

            return;
        }

        if (sonObject instanceof LuPolicyPool) {
            try {
                setOptLuPolicyPool((LuPolicyPool) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new org.xml.sax.SAXException(e);
            }

            return;
        }

        if (sonObject instanceof LuContentPolicyPool) {
            try {
                setOptLuContentPolicyPool((LuContentPolicyPool) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new org.xml.sax.SAXException(e);
            }

            return;
        }

        if (sonObject instanceof ClientInstallationSettingsPool) {
            try {
                setOptClientInstallationSettingsPool((ClientInstallationSettingsPool) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new org.xml.sax.SAXException(e);
            }

            return;
        }

        // This is the last recognised type. A son object that matches none of these tests falls
        // out of the method without an error and without changing the clean flag.
        if (sonObject instanceof ClientInstallationFeaturesPool) {
            try {
                setOptClientInstallationFeaturesPool((ClientInstallationFeaturesPool) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new org.xml.sax.SAXException(e);
            }

            return;
        }
    }

    /** 
     * Put text content into this object.
     * For all the non text element, we think there must be no text content in xml.
     * 
     * @param tContent the text content
     */
    public void putTextContent(String tContent)
        throws org.xml.sax.SAXException {
    }

    /** 
     * Initialize by attributes when parsing xml doc.
     * 
     * @type org.xml.sax.Attributes attris
     */
    public void initByAttributes(org.xml.sax.Attributes attris)
        throws org.xml.sax.SAXException {
        // readElement handles the attributes. Any exception it raises reaches the SAX caller
        // wrapped in SAXException.
        try {
            readElement(attris);
        } catch (Exception e) {
            throw new org.xml.sax.SAXException(e);
        }
    }

    /** 
     * Set the object to be readonly state.
     */
    public void setReadonly() {
        // The object itself is marked first, so any setter call on this pool fails from here on,
        // even while its children are still writable.
        super.setReadonly();
        // The RecycleBin is dereferenced without a null test. This call therefore needs a
        // RecycleBin to be present, as validate also demands, or it throws NullPointerException.
        getRecycleBin().setReadonly();

        // Optional pools are null-tested one by one, so absent pools are skipped. Each present
        // pool is marked through its own setReadonly.
        if (getOptFwIdsLibraryPool() != null) {
            getOptFwIdsLibraryPool().setReadonly();
        }

        if (getOptSoftwarePackagePool() != null) {
            getOptSoftwarePackagePool().setReadonly();
        }

        if (getOptSemServerListPool() != null) {
            getOptSemServerListPool().setReadonly();
        }

        if (getOptFwNetworkServicePool() != null) {
            getOptFwNetworkServicePool().setReadonly();
        }

        if (getOptFwNetworkInterfacePool() != null) {
            getOptFwNetworkInterfacePool().setReadonly();
        }

        if (getOptFwFirewallPolicyPool() != null) {
            getOptFwFirewallPolicyPool().setReadonly();
        }

        if (getOptHiHostIntegrityPolicyPool() != null) {
            getOptHiHostIntegrityPolicyPool().setReadonly();
        }

        if (getOptHiReqTemplateLibraryPool() != null) {
            getOptHiReqTemplateLibraryPool().setReadonly();
        }

        if (getOptOpAppProtTemplateLibraryPool() != null) {
            getOptOpAppProtTemplateLibraryPool().setReadonly();
        }

        if (getOptOpAppProtectionPolicyPool() != null) {
            getOptOpAppProtectionPolicyPool().setReadonly();
        }

        if (getOptComputerImagePool() != null) {
            getOptComputerImagePool().setReadonly();
        }

        if (getOptBufferOverrunAppComPackPool() != null) {
            getOptBufferOverrunAppComPackPool().setReadonly();
        }

        if (getOptOpDevicePool() != null) {
            getOptOpDevicePool().setReadonly();
        }

        if (getOptAvPolicyPool() != null) {
            getOptAvPolicyPool().setReadonly();
        }

        if (getOptFwNetworkHostGroupPool() != null) {
            getOptFwNetworkHostGroupPool().setReadonly();
        }

        if (getOptAdminDefinedScanPool() != null) {
            getOptAdminDefinedScanPool().setReadonly();
        }

        if (getOptMacAdminDefinedScanPool() != null) {
            getOptMacAdminDefinedScanPool().setReadonly();
        }

        if (getOptLinuxAdminDefinedScanPool() != null) {
            getOptLinuxAdminDefinedScanPool().setReadonly();
        }

        if (getOptPolicyOverridePool() != null) {
            getOptPolicyOverridePool().setReadonly();
        }

        if (getOptLuPolicyPool() != null) {
            getOptLuPolicyPool().setReadonly();
        }

        if (getOptLuContentPolicyPool() != null) {
            getOptLuContentPolicyPool().setReadonly();
        }

        if (getOptClientInstallationSettingsPool() != null) {
            getOptClientInstallationSettingsPool().setReadonly();
        }

        if (getOptClientInstallationFeaturesPool() != null) {
            getOptClientInstallationFeaturesPool().setReadonly();
        }

        // Obsolete items are marked as well. The count is re-read on every pass, and items are
        // fetched by index from 0 to count minus one.
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = (ObsoleteItem) getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /** 
     * CheckIntegrity
     */
    public void checkIntegrity() throws org.xml.sax.SAXException {
        // Reads group 129's size directly instead of calling getRecycleBin, so a parse that never
        // delivered a RecycleBin is reported as a SAXException.
        int sonSize = ((com.ralrora.scm.common.configobject.ChildGroup) children.get(129)).size();

        // A size of 0 fails. A size of 1 or more passes, so this check sets a lower bound only.
        if (sonSize < 1) {
            throw new org.xml.sax.SAXException(
                "ObjectPool: can't import element == RecycleBin!");
        }
    }

    /** 
     * Import From Element
     *
     * @type org.w3c.dom.Element element
     * @param element Element need to import
     *
     * @exception ValidationException
     */
    public void importFromElement(org.w3c.dom.Element element)
        throws ValidationException {
        // The name is compared exactly and with case, so an element named "objectpool" is rejected
        // before any child is read.
        if (!("ObjectPool".equals(element.getNodeName()))) {
            throw new ValidationException("ObjectPool: can't import element(" +
                element.getNodeName() + ")!");
        }

        // Collects the RecycleBin children. The exact-count test below treats zero and two or more
        // the same way.
        java.util.ArrayList<org.w3c.dom.Element> v = XMLHelper.getChildElementByName(element,
                "RecycleBin");

        // Exactly one RecycleBin is accepted. For example, two RecycleBin children give a size of
        // 2 and this exception, even though each would import on its own.
        if (v.size() != 1) {
            throw new ValidationException("ObjectPool/RecycleBin: element is require!");
        }

        // The RecycleBin is built and imported in full before it is attached, so an import failure
        // leaves the RecycleBin group of this pool unchanged.
        RecycleBin aRecycleBin = new RecycleBin();
        aRecycleBin.importFromElement((org.w3c.dom.Element) v.get(0));
        // This goes through the public setter, so importing into a readonly object throws the
        // readonly Error at this point.
        setRecycleBin(aRecycleBin);

        // The lookup list v is reused for each optional pool. Each pool is imported only when at
        // least one matching child exists.
        v = XMLHelper.getChildElementByName(element, "FwIdsLibraryPool");

        if (v.size() > 0) {
            FwIdsLibraryPool aFwIdsLibraryPool = new FwIdsLibraryPool();
            // Only the first FwIdsLibraryPool child is imported. Any further children with the
            // same name are ignored without an error.
            aFwIdsLibraryPool.importFromElement((org.w3c.dom.Element) v.get(
                    0));
            setOptFwIdsLibraryPool(aFwIdsLibraryPool);
        }

        v = XMLHelper.getChildElementByName(element, "SoftwarePackagePool");

        // The software package pool follows the same import pattern: create, import the first
        // match, then attach.
        if (v.size() > 0) {
            SoftwarePackagePool aSoftwarePackagePool = new SoftwarePackagePool();
            aSoftwarePackagePool.importFromElement((org.w3c.dom.Element) v.get(
                    0));
            setOptSoftwarePackagePool(aSoftwarePackagePool);
        }

        v = XMLHelper.getChildElementByName(element, "SemServerListPool");

        if (v.size() > 0) {
            SemServerListPool aSemServerListPool = new SemServerListPool();
            aSemServerListPool.importFromElement((org.w3c.dom.Element) v.get(
                    0));
            setOptSemServerListPool(aSemServerListPool);
        }

        v = XMLHelper.getChildElementByName(element, "FwNetworkServicePool");

        // A missing FwNetworkServicePool element leaves group 133 unchanged rather than clearing
        // it, because the setter is never called with null here.
        if (v.size() > 0) {
            FwNetworkServicePool aFwNetworkServicePool = new FwNetworkServicePool();
            aFwNetworkServicePool.importFromElement((org.w3c.dom.Element) v.get(
                    0));
            setOptFwNetworkServicePool(aFwNetworkServicePool);
        }

        v = XMLHelper.getChildElementByName(element, "FwNetworkInterfacePool");

        if (v.size() > 0) {
            FwNetworkInterfacePool aFwNetworkInterfacePool = new FwNetworkInterfacePool();
            aFwNetworkInterfacePool.importFromElement((org.w3c.dom.Element) v.get(
                    0));
            setOptFwNetworkInterfacePool(aFwNetworkInterfacePool);
        }

        v = XMLHelper.getChildElementByName(element, "FwFirewallPolicyPool");

        if (v.size() > 0) {
            FwFirewallPolicyPool aFwFirewallPolicyPool = new FwFirewallPolicyPool();
            aFwFirewallPolicyPool.importFromElement((org.w3c.dom.Element) v.get(
                    0));
            setOptFwFirewallPolicyPool(aFwFirewallPolicyPool);
        }

        v = XMLHelper.getChildElementByName(element,
                "HiHostIntegrityPolicyPool");

        // The host integrity pool imports its first matching element. A ValidationException from
        // its own import stops the whole ObjectPool import at this point.
        if (v.size() > 0) {
            HiHostIntegrityPolicyPool aHiHostIntegrityPolicyPool = new HiHostIntegrityPolicyPool();
            aHiHostIntegrityPolicyPool.importFromElement((org.w3c.dom.Element) v.get(
                    0));
            setOptHiHostIntegrityPolicyPool(aHiHostIntegrityPolicyPool);
        }

        v = XMLHelper.getChildElementByName(element,
                "HiReqTemplateLibraryPool");

        if (v.size() > 0) {
            HiReqTemplateLibraryPool aHiReqTemplateLibraryPool = new HiReqTemplateLibraryPool();
            aHiReqTemplateLibraryPool.importFromElement((org.w3c.dom.Element) v.get(
                    0));
            setOptHiReqTemplateLibraryPool(aHiReqTemplateLibraryPool);
        }

        v = XMLHelper.getChildElementByName(element,
                "OpAppProtTemplateLibraryPool");

        if (v.size() > 0) {
            OpAppProtTemplateLibraryPool aOpAppProtTemplateLibraryPool = new OpAppProtTemplateLibraryPool();
            aOpAppProtTemplateLibraryPool.importFromElement((org.w3c.dom.Element) v.get(
                    0));
            setOptOpAppProtTemplateLibraryPool(aOpAppProtTemplateLibraryPool);
        }

        v = XMLHelper.getChildElementByName(element,
                "OpAppProtectionPolicyPool");

        if (v.size() > 0) {
            OpAppProtectionPolicyPool aOpAppProtectionPolicyPool = new OpAppProtectionPolicyPool();
            aOpAppProtectionPolicyPool.importFromElement((org.w3c.dom.Element) v.get(
                    0));
            setOptOpAppProtectionPolicyPool(aOpAppProtectionPolicyPool);
        }

        v = XMLHelper.getChildElementByName(element, "ComputerImagePool");

        // Pools imported before a failing one stay attached, because nothing is rolled back when a
        // later step throws.
        if (v.size() > 0) {
            ComputerImagePool aComputerImagePool = new ComputerImagePool();
            aComputerImagePool.importFromElement((org.w3c.dom.Element) v.get(
                    0));
            setOptComputerImagePool(aComputerImagePool);
        }

        v = XMLHelper.getChildElementByName(element,
                "BufferOverrunAppComPackPool");

        if (v.size() > 0) {
            BufferOverrunAppComPackPool aBufferOverrunAppComPackPool = new BufferOverrunAppComPackPool();
            aBufferOverrunAppComPackPool.importFromElement((org.w3c.dom.Element) v.get(
                    0));
            setOptBufferOverrunAppComPackPool(aBufferOverrunAppComPackPool);
        }

        v = XMLHelper.getChildElementByName(element, "OpDevicePool");

        // The device pool is imported from the first OpDevicePool child when present.
        if (v.size() > 0) {
            OpDevicePool aOpDevicePool = new OpDevicePool();
            aOpDevicePool.importFromElement((org.w3c.dom.Element) v.get(0));
            setOptOpDevicePool(aOpDevicePool);
        }

        v = XMLHelper.getChildElementByName(element, "AvPolicyPool");

        if (v.size() > 0) {
            AvPolicyPool aAvPolicyPool = new AvPolicyPool();
            aAvPolicyPool.importFromElement((org.w3c.dom.Element) v.get(0));
            setOptAvPolicyPool(aAvPolicyPool);
        }

        v = XMLHelper.getChildElementByName(element, "FwNetworkHostGroupPool");

        if (v.size() > 0) {
            FwNetworkHostGroupPool aFwNetworkHostGroupPool = new FwNetworkHostGroupPool();
            aFwNetworkHostGroupPool.importFromElement((org.w3c.dom.Element) v.get(
                    0));
            setOptFwNetworkHostGroupPool(aFwNetworkHostGroupPool);
        }

        v = XMLHelper.getChildElementByName(element, "AdminDefinedScanPool");

        // Each of the three scan pools is looked up by its own element name, so the Mac and Linux
        // elements never fill the plain scan pool.
        if (v.size() > 0) {
            AdminDefinedScanPool aAdminDefinedScanPool = new AdminDefinedScanPool();
            aAdminDefinedScanPool.importFromElement((org.w3c.dom.Element) v.get(
                    0));
            setOptAdminDefinedScanPool(aAdminDefinedScanPool);
        }

        v = XMLHelper.getChildElementByName(element,
                "MacAdminDefinedScanPool");

        if (v.size() > 0) {
            MacAdminDefinedScanPool aMacAdminDefinedScanPool = new MacAdminDefinedScanPool();
            aMacAdminDefinedScanPool.importFromElement((org.w3c.dom.Element) v.get(
                    0));
            setOptMacAdminDefinedScanPool(aMacAdminDefinedScanPool);
        }

        v = XMLHelper.getChildElementByName(element,
                "LinuxAdminDefinedScanPool");

        if (v.size() > 0) {
            LinuxAdminDefinedScanPool aLinuxAdminDefinedScanPool = new LinuxAdminDefinedScanPool();
            aLinuxAdminDefinedScanPool.importFromElement((org.w3c.dom.Element) v.get(
                    0));
            setOptLinuxAdminDefinedScanPool(aLinuxAdminDefinedScanPool);
        }

        v = XMLHelper.getChildElementByName(element, "PolicyOverridePool");

        if (v.size() > 0) {
            PolicyOverridePool aPolicyOverridePool = new PolicyOverridePool();
            aPolicyOverridePool.importFromElement((org.w3c.dom.Element) v.get(
                    0));
            setOptPolicyOverridePool(aPolicyOverridePool);
        }

        v = XMLHelper.getChildElementByName(element, "LuPolicyPool");

        // The LU policy pool is imported only when an LuPolicyPool child exists, and only the
        // first one is used.
        if (v.size() > 0) {
            LuPolicyPool aLuPolicyPool = new LuPolicyPool();
            aLuPolicyPool.importFromElement((org.w3c.dom.Element) v.get(0));
            setOptLuPolicyPool(aLuPolicyPool);
        }

        v = XMLHelper.getChildElementByName(element, "LuContentPolicyPool");

        if (v.size() > 0) {
            LuContentPolicyPool aLuContentPolicyPool = new LuContentPolicyPool();
            aLuContentPolicyPool.importFromElement((org.w3c.dom.Element) v.get(
                    0));
            setOptLuContentPolicyPool(aLuContentPolicyPool);
        }

        v = XMLHelper.getChildElementByName(element,
                "ClientInstallationSettingsPool");

        if (v.size() > 0) {
            ClientInstallationSettingsPool aClientInstallationSettingsPool = new ClientInstallationSettingsPool();
            aClientInstallationSettingsPool.importFromElement((org.w3c.dom.Element) v.get(
                    0));
            setOptClientInstallationSettingsPool(aClientInstallationSettingsPool);
        }

        v = XMLHelper.getChildElementByName(element,
                "ClientInstallationFeaturesPool");

        // This is the last optional pool. After it come the obsolete items, which are read as
        // attributes, not as nested objects.
        if (v.size() > 0) {
            ClientInstallationFeaturesPool aClientInstallationFeaturesPool = new ClientInstallationFeaturesPool();
            aClientInstallationFeaturesPool.importFromElement((org.w3c.dom.Element) v.get(
                    0));
            setOptClientInstallationFeaturesPool(aClientInstallationFeaturesPool);
        }

        // Every ObsoleteItem child is processed, in list order, with no limit on how many there
        // are.
        java.util.ArrayList<org.w3c.dom.Element> obsoleteItems = XMLHelper.getChildElementByName(element,
                "ObsoleteItem");

        for (int i = 0; i < obsoleteItems.size(); i++) {
            org.w3c.dom.Element e = obsoleteItems.get(i);

            // DeletedI is required. A missing attribute stops the import, and items added earlier
            // in this loop stay in the list.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");

            if (deletedI == null) {
                throw new ValidationException("ObjectPool/ObsoleteItem/DeletedI: element is require!");
            }

            ObsoleteItem obItem = new ObsoleteItem(deletedI);

            // DeletedT is optional. When it is absent the item keeps whatever default the
            // ObsoleteItem constructor gives it.
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");

            if (deletedT != null) {
                try {
                    // The value must parse as a long. For example, "1700" is stored as 1700L,
                    // while "12a" throws NumberFormatException, which is re-raised as a
                    // ValidationException with the parser's message added.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException(
                        "ObjectPool/ObsoleteItem/DeletedT: invalid attribute value! " +
                        ex.getMessage());
                }
            }

            // Items are appended, not merged, so importing twice into the same object adds the
            // same entries twice.
            addObsoleteItem(obItem);
        }

        // readElement runs after all children and obsolete items have been read, and
        // setClean(false) then marks the object as changed.
        readElement(element);
        setClean(false);
    }

    /** 
     * Export To Element
     *
     * @type org.w3c.dom.Document doc
     * @param doc Document instance for creating element
     * @!return The Element contains the info of this object.
     */
    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
        throws ValidationException {
        // Validation comes first, so a pool without a RecycleBin fails before any element is
        // created in doc.
        validate();

        org.w3c.dom.Element element = doc.createElement("ObjectPool");

        // Each child returned by getChildren is exported in that order. Each is cast to
        // Transportable, so every child stored must implement it.
        java.util.Vector<?> v = getChildren();

        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        // Obsolete items are written after all children, each as an empty ObsoleteItem element
        // that carries only attributes.
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = (ObsoleteItem) getObsoleteItem(i);

            org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());

            // A DeletedT of -1 is left out. Any other value, 0 included, is written, so 0 gives
            // DeletedT="0".
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }

            element.appendChild(e);
        }

        // updateElement is applied after the child elements are appended, so it works on the
        // finished element.
        updateElement(element);

        return element;
    }

    /** 
     * Do Serialize
     *
     * @type OutputStream os_for_xml_generating to write xml content
     * @param os_for_xml_generating the stream to write content
     */
    public void doSerialize(java.io.OutputStream os_for_xml_generating)
        throws ValidationException {
        // The one-argument form never writes metadata. It is the same as passing false.
        doSerialize(os_for_xml_generating, false);
    }

    /** 
     * Do Serialize
     *
     * @type OutputStream os_for_xml_generating to write xml content
     * @type boolean appendMetadata
     * @param os_for_xml_generating the stream to write content
     */
    public void doSerialize(java.io.OutputStream os_for_xml_generating,
        boolean appendMetadata) throws ValidationException {
        try {
            // validate runs inside the try but throws ValidationException, not IOException, so it
            // propagates unchanged and nothing is written.
            validate();

            // The start tag is built in memory and left open, because whether it ends in ">" or
            // "/>" depends on what follows.
            StringBuffer strAttrs = new StringBuffer("<ObjectPool ");

            // NameSpace is written only when it is non-null and not blank after trimming. With the
            // constructor's "schema" it always appears unless the field is changed.
            if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append(
                    "\" ");
            }

            // The four attributes are always written, each followed by a space. For example, with
            // NameSpace "schema" the buffer reads <ObjectPool NameSpace="schema" _i="..." _t="..."
            // _d="..." _v="..." and ends in a space.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // trim removes that trailing space before the bytes are written in UTF-8, so the tag
            // ends right after the last quote.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                    "UTF-8"));

            // closed records whether ">" has been written. It decides between self-closing the tag
            // and writing a matching end tag.
            boolean closed = false;

            java.util.Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();

            // The tag is opened when there is at least one child or one obsolete item. For
            // example, cNum 0 and oNum 2 still writes ">" and then both items.
            if ((cNum > 0) || (oNum > 0)) {
                os_for_xml_generating.write('>');
                closed = true;

                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                // The obsolete item count is re-read here instead of using oNum, so both loops
                // index the live lists.
                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = (ObsoleteItem) getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Metadata is written only when the caller asks for it and the object has metadata.
            // Metadata can open the tag by itself when there are no children or obsolete items.
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();

                if (metadata != null) {
                    // Without this, metadata written after an unclosed start tag would land inside
                    // the tag's attributes.
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }

                    // The checksum attribute is always written, under the spelling ChechSum, which
                    // readers of this output must match. Owner is added only when it is non-null.
                    StringBuffer metaStr = new StringBuffer(
                            "<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");

                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner())
                               .append("\"");
                    }

                    metaStr.append("/>");

                    os_for_xml_generating.write(metaStr.toString().getBytes(
                            "UTF-8"));
                }
            }

            // With no children, no obsolete items and no metadata, the tag self-closes, for
            // example _v="3"/>. Otherwise the explicit end tag follows the content.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</ObjectPool>".getBytes("UTF-8"));
            }
        } catch (java.io.IOException e) {
            // An I/O failure becomes a ValidationException that keeps only the message text. Bytes
            // already written to the stream stay there.
            throw new ValidationException(e.getMessage());
        }
    }
}
