/*
 * Shows the earliest last-successful-replication time found across the configured sites, read from
 * the read-only configuration. getOldestReplicationTime walks each site's replication partnerships
 * and turns the minimum into a GMT timestamp or a status message, and refresh places that text in
 * the label.
 */
package com.ralrora.scm.tools.monitor.db;

import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnership;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.tools.monitor.CategoryPanel;
import com.ralrora.scm.tools.monitor.SepmMonitor;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ReplicationPanel extends CategoryPanel {

  private static final long serialVersionUID = 1L;
  private JLabel oldestReplicationTime;

  public ReplicationPanel() {
    super("Replication Info.");
  }

  public JPanel getCenterPanel() {
    JPanel centerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    oldestReplicationTime = new JLabel();
    centerPanel.add(new JLabel("Oldest replication time across all Sites: "));
    oldestReplicationTime = new JLabel();
    centerPanel.add(oldestReplicationTime);
    return centerPanel;
  }

  /**
   * On failure the error is logged and the label keeps its previous text.
   */
  public void refresh() {
    try {
      oldestReplicationTime.setText(getOldestReplicationTime());
    } catch(Exception e) {
      SepmMonitor.log(e);
    }
  }

  private String getOldestReplicationTime() throws Exception {
    // -1 marks that no replication time has been seen yet; it stays -1 if no unsuspended site has
    // an enabled partnership, and the result is then an empty string.
    long rt = -1;
    final ConfigManager rOnlyConfigManager = ConfigManager.getReadonlyConfigManager();
    final SemConfigRoot scr = rOnlyConfigManager.getSemConfigRootObject();
    final SemSiteArray ssa = scr.getSemSiteArray();

    if (null == ssa) {
      return "Couldn't get Sem Site Array";
    }
    // Each early return below ends the whole scan, so sites after the one that triggered it are
    // not examined.
    for (int iObj = 0; iObj < ssa.getObjReferenceCount(); iObj++) {
      final ObjReference objRef = ssa.getObjReference(iObj);
      final String objId = objRef.getTargetId();
      final SemSite site = rOnlyConfigManager.getSemSiteObject(new GUID(objId));

      if (null == site) {
        return "Couldn't get site object";
      }

      final boolean suspended = Utility.getBooleanValue(site.getOptSuspended(), site.getDefSuspended());
      if(suspended) {
        SepmMonitor.log("site:" + site.getName() + " is suspended!");
        // Suspended sites are logged and contribute nothing to the minimum or to the isolation
        // check.
        continue;
      }
      Vector<ReplicationPartnership> repPartObjs = site.getReplication().getReplicationPartnerArray().getReplicationPartnership();
      boolean disabled = true;
      for (int i = 0; i < repPartObjs.size(); i++) {
        final ReplicationPartnership obj = repPartObjs.get(i);
        // true is passed as the default for a partnership's enable option.
        final boolean partenable = Utility.getBooleanValue(obj.getOptEnable(), true);
        final Long lastReplicationtime = obj.getPartnerState().getOptLastSuccessfulReplicationTime();
          if (partenable) {
            disabled = false;
            if (null == lastReplicationtime) {
              return "The site never replicate successfully";
            }
            // Keeps the smallest time seen: partners at 500 and 300 leave rt at 300.
            rt = (-1 == rt) ? lastReplicationtime : Math.min(rt, lastReplicationtime);
          }
        }
        // A site with no enabled partnership only ends the scan when it is the local site; other
        // such sites are passed over.
        if (disabled && ScmProperties.getSiteId().equals(site.getId())) {
          return "Local site is isolated";
        }
    }
    return (-1 == rt) ? "" : Utility.getDateTimeString(rt, "yyyy-MMM-dd HH:mm:ss", "GMT") + " (GMT)";
  }
}
