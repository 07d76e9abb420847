/*
 * Supplies the fixed option lists behind the policy combo boxes and, for each enforcement choice,
 * the editor panel, default parameter bytes and function name that go with it. Each static table
 * is built from localized labels when the class loads. The static block then sorts the anti-virus,
 * anti-spyware and firewall tables, and every table getter returns a shallow clone, so callers can
 * reorder their copy without touching the shared table. A PredefinedType instance keys everything
 * off its int type code: getPanel, getParameter and getFuncName each switch on it and cache the
 * result in an instance field, so later calls on the same instance reuse that result.
 */
package com.ralrora.scm.console.ui.policy.hi.predefined;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_EnforceAsw;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_EnforceAv;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_EnforceFw;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_EnforcePatchObject;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_EnforceServicePackObject;
import com.ralrora.scm.console.util.ConsoleException;

import java.io.IOException;
import java.util.Arrays;

import javax.swing.JPanel;

//Predefined Type for combobox
public class PredefinedType {
    /**
     * Type codes read by the switches in getPanel, getParameter and getFuncName. They are not
     * positions in TYPES: for example, TYPES[1] carries ANTI_SPYWARE (6), not ANTI_VIRUS (1).
     * HI_TEMPLATE has no case of its own, so it takes the default branch in getPanel and
     * getFuncName and builds no parameter in getParameter.
     */
    public static final int CUSTOM = 0;
    public static final int ANTI_VIRUS = 1;
    public static final int PATCH = 2;
    public static final int SERVICE_PACK = 3;
    public static final int FIREWALL = 4;
    public static final int VPN_CLIENT = 5;
    public static final int ANTI_SPYWARE = 6;
    public static final int HI_TEMPLATE = 7;

    /**
     * Entries for the main type combo box, in this order. Unlike the HiPredefinedType tables, this
     * array is not sorted, so a combo index maps straight to the entry at that position for
     * getTYPESByIndex.
     */
    private static PredefinedType[] TYPES =
            new PredefinedType[] {
                 new PredefinedType(MessageResources.getInstance().getString
                         ("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                         "PredefinedType.AVEnforcement"), ANTI_VIRUS),
                 new PredefinedType(MessageResources.getInstance().getString
                             ("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                              "PredefinedType.ASEnforcement"), ANTI_SPYWARE),
                 new PredefinedType(MessageResources.getInstance().getString
                         ("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                         "PredefinedType.FWEnforcement"), FIREWALL),
                 new PredefinedType(MessageResources.getInstance().getString
                         ("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                         "PredefinedType.PatchEnforcement"), PATCH),
                 new PredefinedType(MessageResources.getInstance().getString
                         ("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                         "PredefinedType.SPEnforcement"), SERVICE_PACK),
            };

    /**
     * Returns a new array on each call, but the PredefinedType elements are shared. Panels,
     * parameters and names cached on them therefore persist from one call to the next.
     */
    public static PredefinedType[] getTYPES() {
        return TYPES.clone();
    }

    /**
     * Bounds-checked lookup that returns null instead of throwing. With five entries, index 4
     * gives the service-pack entry, while index 5 or -1 gives null. The shared element itself is
     * returned, not a copy.
     */
    public static PredefinedType getTYPESByIndex(int index) {
       int length = TYPES.length;
       if (index < 0 || index > length - 1) {
              return null;

       } else {
              return TYPES[index];
       }
    }
    /**
     * Reduced list holding only the anti-virus and firewall entries. These are separate instances
     * from the ones in TYPES, so each keeps its own cached panel, parameter and name.
     */
    private static PredefinedType[] LINUX_MAC_TYPES =
        new PredefinedType[] {
         new PredefinedType(MessageResources.getInstance().getString
                 ("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                 "PredefinedType.AVEnforcement"), ANTI_VIRUS),
         new PredefinedType(MessageResources.getInstance().getString
                 ("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                 "PredefinedType.FWEnforcement"), FIREWALL),
    };

    public static PredefinedType[] getLINUX_MAC_TYPES() {
        return LINUX_MAC_TYPES.clone();
    }


    /**
     * Each entry pairs a localized label with a fixed identifier string. The order written here is
     * not the order callers see, because the static block sorts this array in place.
     */
    private static final HiPredefinedType[] AV_TYPES = new HiPredefinedType[] {
        new HiPredefinedType(MessageResources.getInstance().
                             getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                             "PredefinedType.HITypeAnyAV"), "AV_ANY"), //$NON-NLS-1$
        new HiPredefinedType(MessageResources.getInstance().
                             getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                             "PredefinedType.HITypeMcAfee"), "AV_MCAFEE"),
        new HiPredefinedType(MessageResources.getInstance().
                             getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                             "PredefinedType.HITypeNAV"), "AV_NORTON"),
        new HiPredefinedType(MessageResources.getInstance().
                             getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                             "PredefinedType.HITypeTrend"), "AV_PCCILLIN"),
        new HiPredefinedType(MessageResources.getInstance().
                             getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                             "PredefinedType.HITypeTrendCorp"), "AV_OFFICESCAN"),
        new HiPredefinedType(MessageResources.getInstance().
                             getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                             "PredefinedType.HITypeETrustAV"), "AV_INOCULATEIT"),
        new HiPredefinedType(MessageResources.getInstance().
                             getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                             "PredefinedType.HITypePandaAV"), "AV_PANDA"),
        new HiPredefinedType(MessageResources.getInstance().
                             getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                             "PredefinedType.HITypeMcAfeeCorp"), "AV_MCAFEE_CORP"),
        new HiPredefinedType(MessageResources.getInstance().
                             getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                             "PredefinedType.HITypeSEP"), "AV_NORTON_CORP_SEP"),
        new HiPredefinedType(MessageResources.getInstance().
                             getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                             "PredefinedType.HITypeSophos"), "AV_SOPHOS"),
    };

    /**
     * The clone is taken from the already sorted array, so every caller gets the same sorted
     * order.
     */
    public static HiPredefinedType[] getAvTypes() {
        return AV_TYPES.clone();
    }

    /**
     * The static block does not sort this table, so it keeps the order written here, with the
     * any-product entry first.
     */
    private static final HiPredefinedType[] MAC_AV_TYPES = new HiPredefinedType[] {
        new HiPredefinedType(MessageResources.getInstance().
                             getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                             "PredefinedType.HITypeAnyAV"), "AV_ANY"), //$NON-NLS-1$
        new HiPredefinedType(MessageResources.getInstance().
                             getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                             "PredefinedType.HITypeNAV"), "AV_NORTON"),
        new HiPredefinedType(MessageResources.getInstance().
                             getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                             "PredefinedType.HITypeSEP"), "AV_NORTON_CORP_SEP"),
        new HiPredefinedType(MessageResources.getInstance().
                             getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                                       "PredefinedType.HITypeSAV"), "AV_SYMANTEC"),
    };

    public static HiPredefinedType[] getMacAvTypes() {
        return MAC_AV_TYPES.clone();
    }

    /**
     * Sorted in the static block along with AV_TYPES and FW_TYPES, so the written order is not the
     * order shown.
     */
    private static final HiPredefinedType[] ASW_TYPES = new HiPredefinedType[] {
        new HiPredefinedType(MessageResources.getInstance().
                             getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                             "PredefinedType.HITypeAnyAS"), "AS_ANY"),  //$NON-NLS-1$
        new HiPredefinedType(MessageResources.getInstance().
                             getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                             "PredefinedType.HITypeRalroraAdAware"), "AS_RALRORA_ADAWARE"),  //$NON-NLS-1$
        new HiPredefinedType(MessageResources.getInstance().
                             getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                             "PredefinedType.HITypeLavasoftAdAware"), "AS_LAVASOFT_ADAWARE"),  //$NON-NLS-1$
        new HiPredefinedType(MessageResources.getInstance().
                             getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                             "PredefinedType.HITypeNAS"), "AS_NORTON"),  //$NON-NLS-1$
    };

    public static HiPredefinedType[] getAswTypes() {
        return ASW_TYPES.clone();
    }

    private static final HiPredefinedType[] FW_TYPES = new HiPredefinedType[] {
        new HiPredefinedType(MessageResources.getInstance().
                             getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                             "PredefinedType.HITypeAnyFW"), "FW_ANY"), //$NON-NLS-1$
        new HiPredefinedType(MessageResources.getInstance().
                             getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                             "PredefinedType.HITypeISSRealsecure"), "FW_ISS_REALSECURE"),
        new HiPredefinedType(MessageResources.getInstance().
                             getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                             "PredefinedType.HITypeMcAfeeFW"), "FW_MCAFEE"),
        new HiPredefinedType(MessageResources.getInstance().
                             getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                             "PredefinedType.HITypeMSICF"), "FW_MICROSOFT_ICF"),
        new HiPredefinedType(MessageResources.getInstance().
                             getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                             "PredefinedType.HITypeNPF"), "FW_NORTON"),
        new HiPredefinedType(MessageResources.getInstance().
                             getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                             "PredefinedType.HITypeSPA"), "FW_SSA_FIREWALL"),
        new HiPredefinedType(MessageResources.getInstance().
                             getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                             "PredefinedType.HITypeSCS"), "FW_SSA_FIREWALL"),
        new HiPredefinedType(MessageResources.getInstance().
                             getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                             "PredefinedType.HITypeZoneAlarm"), "FW_ZONEALARM"),
        new HiPredefinedType(MessageResources.getInstance().
                             getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                             "PredefinedType.HITypeCheckPoint"), "FW_CHECKPOINT"),
    };

    public static HiPredefinedType[] getFwTypes() {
        return FW_TYPES.clone();
    }

    /**
     * Holds only the any-firewall entry and is not sorted.
     */
    private static final HiPredefinedType[] MAC_FW_TYPES = new HiPredefinedType[] {
        new HiPredefinedType(MessageResources.getInstance().
                             getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                             "PredefinedType.HITypeAnyFW"), "FW_ANY"), //$NON-NLS-1$
    };

    public static HiPredefinedType[] getMacFwTypes() {
        return MAC_FW_TYPES.clone();
    }

    /**
     * Not sorted. Each entry pairs an OS label with an identifier, Windows first and Mac second.
     */
    private static final HiPredefinedType[] HI_OS_TYPES = new HiPredefinedType[] {
        new HiPredefinedType(MessageResources.getInstance().
                             getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                             "PredefinedType.OSType.Windows"), "Windows"), //$NON-NLS-1$
        new HiPredefinedType(MessageResources.getInstance().
                             getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                             "PredefinedType.OSType.MAC"), "Mac"), //$NON-NLS-1$
    };

        public static HiPredefinedType[] getHiOsTypes() {
        return HI_OS_TYPES.clone();
    }

    /**
     * Same Windows entry as HI_OS_TYPES, but without the Mac entry.
     */
    private static final HiPredefinedType[] HI_14_PLUS_OS_TYPES = new HiPredefinedType[] {
        new HiPredefinedType(MessageResources.getInstance().
                             getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                             "PredefinedType.OSType.Windows"), "Windows"), //$NON-NLS-1$
    };

        public static HiPredefinedType[] getHi14PlusOsTypes() {
        return HI_14_PLUS_OS_TYPES.clone();
    }

    static {
        // Static initializers run in textual order, so this block runs after the arrays above
        // exist. Because it runs during class initialization, it also finishes before any getter
        // can clone a table. Arrays.sort on objects needs HiPredefinedType to be Comparable and
        // orders the entries by its compareTo.
        Arrays.sort(AV_TYPES);
        Arrays.sort(ASW_TYPES);
        Arrays.sort(FW_TYPES);
    }

    /**
     * One of the type codes above. It picks the branch in each lazy switch below.
     */
    private int type;
    /**
     * Localized label, also returned by toString.
     */
    private String name;
    /**
     * Created on the first getPanel call and reused afterwards.
     */
    private JPanel panel;
    /**
     * Template schema object, built once by getParameter. It is never handed out directly; only
     * copies of it are serialized.
     */
    private ConfigObject param = null;
    /**
     * Filled on the first getFuncName call. VPN_CLIENT caches an empty string, which is non-null
     * and so is not recomputed.
     */
    private String funcName = null;

    public PredefinedType(String name, int type) {
        this.name = name;
        this.type = type;
    }

    /**
     * Builds the editor panel for this type on the first call and returns that same panel on every
     * later call. Whatever state the user left in its components is therefore still there when the
     * combo selection comes back to this entry. CUSTOM, VPN_CLIENT and any unmatched code such as
     * HI_TEMPLATE get an empty JPanel.
     */
    public JPanel getPanel() {
        if (panel == null) {
            switch (type) {
            case CUSTOM :
                panel = new JPanel();
                break;
            case ANTI_VIRUS :
                panel = new AntiVirusPanel();
                break;
            case PATCH :
                panel = new PatchPanel();
                break;
            case SERVICE_PACK :
                panel = new ServicePackPanel();
                break;
            case FIREWALL :
                panel = new FirewallPanel();
                break;
            case VPN_CLIENT :
                panel = new JPanel();
                break;
            case ANTI_SPYWARE :
                panel = new AntiSpywarePanel();
                break;
            default:
                panel = new JPanel();
            }
        }
        return panel;
    }

    /**
     * Returns the serialized bytes of a freshly initialized copy of this type's default schema
     * object. The schema object is created at most once per instance. Only the five enforcement
     * types create one; CUSTOM and VPN_CLIENT break out of the switch, and other codes match no
     * case, so for those types param stays null.
     */
    public byte[] getParameter() throws ConsoleException,IOException,
                                        ValidationException {
        if (param == null) {
            switch (type) {
            case CUSTOM:
                break;
            case ANTI_VIRUS:
                param = new HiParam_EnforceAv().getSchemaObject();
                break;
            case ANTI_SPYWARE:
                param = new HiParam_EnforceAsw().getSchemaObject();
                break;
            case PATCH:
                param = new HiParam_EnforcePatchObject().getSchemaObject();
                break;
            case SERVICE_PACK:
                param = new HiParam_EnforceServicePackObject().getSchemaObject();
                break;
            case FIREWALL:
                param = new HiParam_EnforceFw().getSchemaObject();
                break;
            case VPN_CLIENT:
                break;
            }
        }

        // Performs a deep copy , and forces data initialization.
        ConfigObject newObj = PolicyHandler.getCopyOfObj(param);
        // Initializing the copy rather than param leaves the cached template as it was built, so
        // each call serializes from the same starting state.
        newObj.init();

        return newObj.getBytes();
    }

    /**
     * Maps the type code to a function name string. The five enforcement types get literals and
     * VPN_CLIENT gets an empty string. CUSTOM and HI_TEMPLATE fall to the default branch, which
     * reads the name from the message bundle.
     */
    public String getFuncName() {
        if (funcName == null) {
            switch (type) {
            case ANTI_VIRUS:
                funcName = "EnforceAv";
                break;
            case ANTI_SPYWARE:
                funcName = "EnforceAsw";
                break;
            case PATCH:
                funcName = "EnforcePatch";
                break;
            case SERVICE_PACK:
                funcName = "EnforceServicePack";
                break;
            case FIREWALL:
                funcName = "EnforceFw";
                break;
            case VPN_CLIENT:
                funcName = "";
                break;
            default:
                funcName = MessageResources.getInstance().getString
                        ("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                         "PredefinedType.53");
            }
        }

        return funcName;
    }

    /**
     * A JComboBox with the default renderer displays an item by its toString, so this returns the
     * localized label.
     */
    public String toString() {
        return name;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
