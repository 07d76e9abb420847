/*
 * Command-line repair for dangling references in the local site's Enforcer configuration, run
 * inside one ConfigManager transaction that is committed only when the second argument is "work".
 * fixBrokenLinks loads the local SemSite, walks its Enforcer group tree and resolves each group's
 * Enforcer policy. A missing policy is recreated for the top group, and any other group with a
 * missing policy is dropped. An existing policy has its LAN switch policies and its integrated
 * DHCP trusted-host reference checked. FixSeRadiusServerGroup then runs a second pass over the
 * same site, and the change flags returned by each step decide which policy and site objects are
 * written back with "Overwrite".
 */
package com.ralrora.scm.tools.enforcergroupfix;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.DhcpEnforcement;
import com.ralrora.scm.common.configobject.schema.DhcpTrustedHostArray;
import com.ralrora.scm.common.configobject.schema.EnforcerGroup;
import com.ralrora.scm.common.configobject.schema.EnforcerGroupTree;
import com.ralrora.scm.common.configobject.schema.GatewayEnforcement;
import com.ralrora.scm.common.configobject.schema.IntegratedEnforcement;
import com.ralrora.scm.common.configobject.schema.LanEnforcement;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SeEnforcerPolicy;
import com.ralrora.scm.common.configobject.schema.SeLog;
import com.ralrora.scm.common.configobject.schema.SeSwitchEnforcementPolicy;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SwitchEnforcementRuleSystem;
import com.ralrora.scm.common.configobject.schema.SwitchGroup;
import com.ralrora.scm.common.configobject.schema.SwitchGroupTree;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;

import java.util.Vector;
import java.util.logging.Level;

public class BrokenLinkForEnforcerTool extends SepmTool
{
  /**
   * Shared by every step. Each read and write passes transactionId, so all changes belong to one
   * transaction.
   */
  private ConfigManager manager = ConfigManager.getConfigManager();
  /**
   * Set in the constructor and cleared once the try block completes. A value still present in
   * finally means an exception interrupted the run, which triggers a rollback.
   */
  private GUID transactionId = null;

  public static void main(String[] args)
  {
    // Exactly two arguments are accepted. Any other count prints the usage and exits with status
    // 1.
    switch (args.length) {
    case 2:
      break;
    default:
      System.err.println("Usage: java BrokenLinkForEnforcerTool [SEPM server home] [\"test\"/\"work\"]");
      System.exit(1);
    }
    try {
      // The logger must exist before the constructor runs, because the constructor logs from its
      // first line.
      SepmTool.initLogger(args[0], "BrokenLinkForEnforcerTool.log");
    } catch (Exception ex) {
      System.err.print("Error occurred: " + ex.getMessage());
      ex.printStackTrace();
      System.exit(1);
    }
    // The match ignores case, so "WORK" or "Work" enables the commit. "test" or any other text
    // does not.
    boolean isWorkMode = args[1].toLowerCase().equals("work");
    new BrokenLinkForEnforcerTool(args[0], isWorkMode);
  }

  public BrokenLinkForEnforcerTool(String serverHome, boolean isWorkMode)
  {
    log("SEPM Server Home:[" + serverHome + "]");
    initDb(serverHome);
    log("Initialized the database.");
    try {
      this.transactionId = this.manager.startTransaction();
      fixBrokenLinks();

      if (isWorkMode) {
        this.manager.commitTransaction(this.transactionId);
        log("Committed database transactions.");
      }
      // Clearing the id tells the finally block not to roll back. This step is reached only after
      // fixBrokenLinks succeeded and, in work mode, the commit succeeded too.
      this.transactionId = null;
    }
    catch (Exception ex) {
      ex.printStackTrace();
      logger.log(Level.SEVERE, "Error occurred.", ex);
    } finally {
      if (this.transactionId != null)
        try {
          this.manager.rollbackTransaction(this.transactionId);
          log("Rolled back database transactions.");
        }
        catch (ServerException e1)
        {
          e1.printStackTrace();
        }
    }
    log("Tool finished.");
  }

  /**
   * Static shorthand that logs at INFO level through the logger set up by initLogger.
   */
  public static void log(String message) {
    logger.log(Level.INFO, message);
  }

  public void fixBrokenLinks() throws Exception {
    String siteId = this.manager.getSemLocalSettings().getSiteId();
    SemSite localSite = this.manager.getSemSiteObject(new GUID(siteId), this.transactionId);
    // The domain id comes from the first entry of the config root's domain array and is passed
    // only to the Radius server group pass.
    String domainId = this.manager.getSemConfigRootObject().getSemDomainArray().getObjReference(0).getTargetId();

    // Edits the in-memory localSite group tree, and may add or update policies within the
    // transaction.
    boolean fixPolicy = fixBrokenEnforcerPolicy(localSite);

    FixSeRadiusServerGroup lan = new FixSeRadiusServerGroup(this.manager, this.transactionId, localSite, domainId);
    boolean fixRsp = lan.doFix();

    log("Does Enforcer policies have broken links?  ---> " + fixPolicy);
    log("Does Enforcer has broken links in Radius Server Group?  ---> " + fixRsp);

    // The site is saved once, covering both passes, and only when at least one pass reported a
    // change.
    if ((fixPolicy) || (fixRsp))
      this.manager.updateSemSiteObject(localSite, this.transactionId, "Overwrite");
  }

  private boolean fixBrokenEnforcerPolicy(SemSite localSite)
    throws Exception
  {
    log("Start fix broken links of Enforcer policy.");
    boolean isUpdate = false;
    // A site without a group tree is left alone and reports no change.
    EnforcerGroupTree efGroupTree = localSite.getOptEnforcerGroupTree();
    if (efGroupTree != null) {
      EnforcerGroup topGroup = efGroupTree.getEnforcerGroup();
      // Passing null as the parent marks this as the top group, so a missing policy is recreated
      // instead of the group being removed.
      isUpdate |= fixEnforcerPolicy(null, topGroup);

      Vector<EnforcerGroup> groups = topGroup.getEnforcerGroup();

      // Only direct children of the top group are checked, each with the top group as its parent.
      // The |= operator keeps the result true once any check has changed something.
      for (EnforcerGroup group : groups) {
        isUpdate |= fixEnforcerPolicy(topGroup, group);
      }
    }
    log("Finish fix broken links of Enforcer policy.\n");
    return isUpdate;
  }

  private boolean fixEnforcerPolicy(EnforcerGroup topGroup, EnforcerGroup group)
    throws Exception
  {
    boolean isBroken = false;
    ObjReference objRef = group.getObjReference();

    // A null result from this lookup is what counts as a broken link.
    SeEnforcerPolicy efPolicy = this.manager.getSeEnforcerPolicyObject(new GUID(objRef.getTargetId()), this.transactionId);

    log("  Check if the link of the Enforcer policy is broken for group: [" + group.getName() + "] ---> " + (efPolicy == null));

    if (efPolicy == null) {
      // Example: the top group "Default" with a dangling reference gets a new policy named
      // "Default", and its reference is pointed at the new id. A child group with the same problem
      // is removed from the top group instead.
      if (topGroup == null) {
        efPolicy = createEnforcerPolicy(group.getName());

        objRef.setTargetId(efPolicy.getId());
        log("    This is the top Enforcer group. A new Enforcer policy was added.");
      }
      else
      {
        topGroup.removeEnforcerGroup(group);
        log("    The Enforcer group [" + group.getName() + "] was removed.");
      }
      isBroken = true;
    } else {
      isBroken = fixEnforcerPolicy(efPolicy);
      log("  Check if the Enforcer policy itself is broken for group: [" + group.getName() + "] ---> " + isBroken);
    }

    return isBroken;
  }

  private boolean fixEnforcerPolicy(SeEnforcerPolicy groupPolicy)
    throws Exception
  {
    boolean isUpdate = false;

    // Each call runs even after an earlier one returns true, because |= does not short-circuit.
    // All sections are therefore checked in one pass.
    isUpdate |= fixGatawayEnforcement(groupPolicy.getOptGatewayEnforcement());
    isUpdate |= fixLanEnforcement(groupPolicy.getOptLanEnforcement(), groupPolicy.getName());
    isUpdate |= fixDhcpEnforcement(groupPolicy.getOptDhcpEnforcement());
    isUpdate |= fixIntegratedEnforcement(groupPolicy.getOptIntegratedEnforcement());

    if (isUpdate) {
      // The policy is written once, after all sections are checked, and only when one of them
      // changed it.
      this.manager.updateSeEnforcerPolicyObject(groupPolicy, this.transactionId, "Overwrite");
    }
    return isUpdate;
  }

  /**
   * Always reports no change, so gateway sections are left as they are.
   */
  private boolean fixGatawayEnforcement(GatewayEnforcement gatewayEnforcement)
    throws Exception
  {
    return false;
  }

  private boolean fixLanEnforcement(LanEnforcement lanEnforcement, String lanName)
    throws Exception
  {
    boolean isUpdate = false;

    // Without a LAN section or a switch group tree, nothing changes.
    if ((lanEnforcement != null) && (lanEnforcement.getOptSwitchGroupTree() != null)) {
      SwitchGroupTree switchGroupTree = lanEnforcement.getOptSwitchGroupTree();

      if (switchGroupTree != null)
      {
        Vector<SwitchGroup> groups = switchGroupTree.getSwitchGroup();

        int len = groups.size();
        // The list size is read once. The loop removes no groups, so the bound stays valid.
        for (int j = 0; j < len; j++) {
          SwitchGroup sg = groups.get(j);
          ObjReference ref = sg.getObjReference();
          String targetId = ref.getTargetId();
          SeSwitchEnforcementPolicy switchPolicy = this.manager.getSeSwitchEnforcementPolicyObject(new GUID(targetId), this.transactionId);

          // Example: switch group "Floor1" in policy "HQ" has a missing switch policy. It gets a
          // new, empty policy "switchPolicy-HQ", is pointed at it, and is renamed
          // "Floor1-modified".
          if (switchPolicy == null) {
            log("  Created an empty Switch Enforcement Policy.");
            switchPolicy = createSwitchEnforcementPolicy(lanName);
            // The new policy is stored in the transaction before the group's reference is pointed
            // at its id.
            this.manager.addSeSwitchEnforcementPolicyObject(switchPolicy, this.transactionId);

            ref.setTargetId(switchPolicy.getId());
            sg.setName(sg.getName() + "-modified");
            isUpdate = true;
          }
        }
      }

      return isUpdate;
    }

    return isUpdate;
  }

  /**
   * Builds the policy in memory only, with a fresh GUID and an empty rule system. The caller adds
   * it to the database.
   */
  private SeSwitchEnforcementPolicy createSwitchEnforcementPolicy(String lanName)
  {
    SeSwitchEnforcementPolicy policy = new SeSwitchEnforcementPolicy();
    policy.setId(GUIDGenerator.getInstance().getGUIDString());
    policy.setName("switchPolicy-" + lanName);
    policy.setSwitchEnforcementRuleSystem(new SwitchEnforcementRuleSystem());
    return policy;
  }

  /**
   * Always reports no change.
   */
  private boolean fixDhcpEnforcement(DhcpEnforcement dhcpEnforcement)
    throws Exception
  {
    return false;
  }

  private boolean fixIntegratedEnforcement(IntegratedEnforcement itgEnforcement)
    throws Exception
  {
    boolean isUpdate = false;

    if (itgEnforcement != null) {
      DhcpTrustedHostArray hostArray = itgEnforcement.getDhcpAuthSection().getOptDhcpTrustedHostArray();

      // A null trusted-host array is handled by fixDhcpTrustedHostArray, which reports no change
      // for it.
      isUpdate |= fixDhcpTrustedHostArray(hostArray);
    }

    return isUpdate;
  }

  private boolean fixDhcpTrustedHostArray(DhcpTrustedHostArray hostArray)
    throws Exception
  {
    boolean isUpdate = false;

    if (hostArray == null) {
      return isUpdate;
    }

    // Only the optional single reference is checked. An array without one reports no change.
    ObjReference objRef = hostArray.getOptObjReference();

    if (objRef != null) {
      // Resolves the reference by both its target id and its target type. A null result means the
      // target is gone, and the reference is dropped.
      TopLevelObject topObj = this.manager.getTopLevelObject(new GUID(objRef.getTargetId()), objRef.getTargetType(), null, this.transactionId, false, false);

      if (topObj == null)
      {
        log("    Removed <ObjReference> from <DhcpTrustedHostArray>.");
        log("        <ObjReference> (name - targetId - targetType): " + objRef.getName() + " - " + objRef.getTargetId() + " - " + objRef.getTargetType());

        hostArray.setOptObjReference(null);
        isUpdate = true;
      } else if ("PhysicalFile".equals(objRef.getTargetType()))
      {
        // A PhysicalFile points in turn at binary file data. That reference's id is looked up in
        // the binary file collection, using the transaction's connection.
        ObjReference pfRef = ((PhysicalFile) (Object) topObj).getObjReference();

        MetadataManager mgr = MetadataManager.getMetadataManager();
        MetadataAttributes ma = mgr.getBinaryFileCollection().getMetadataAttributes(new GUID(pfRef.getTargetId()), mgr.getConnection(this.transactionId));

        // When the metadata is missing, both the host-array reference and the PhysicalFile object
        // are removed, so neither points at absent data.
        if (ma == null) {
          hostArray.setOptObjReference(null);
          this.manager.deleteTopLevelObject(topObj, null, this.transactionId);

          log("    Removed <ObjReference> and embedded <PhyscicalFile> from <DhcpTrustedHostArray>.");
          log("        <ObjReference> (name - targetId - targetType): " + objRef.getName() + " - " + objRef.getTargetId() + " - " + objRef.getTargetType());

          log("        <PhyscicalFile> (id - targetId - targetType): " + topObj.getId() + " - " + pfRef.getName() + " - " + pfRef.getTargetId() + " - " + pfRef.getTargetType());

          isUpdate = true;
        }
      }
    }

    return isUpdate;
  }

  /**
   * Creates a policy named after the group, with a fresh id and an empty SeLog, and adds it in the
   * transaction. The returned id is then valid for pointing the group's reference at.
   */
  private SeEnforcerPolicy createEnforcerPolicy(String groupName) throws Exception
  {
    SeEnforcerPolicy policy = new SeEnforcerPolicy();
    policy.setId(new GUIDGenerator().getGUIDString());
    policy.setSeLog(new SeLog());
    policy.setName(groupName);

    this.manager.addSeEnforcerPolicyObject(policy, this.transactionId);

    return policy;
  }
}
