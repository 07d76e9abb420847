/*
 * Shows one label with the earliest last-successful replication time across the enabled
 * partnerships of every non-suspended site, or a status message in its place. refresh computes
 * that text from the read-only config and writes it into the label. If an exception occurs, it is
 * logged and the label keeps its previous text. The label only exists after getCenterPanel has
 * run.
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

public class ReplicationPanel extends CategoryPanel
{
	private static final long serialVersionUID = 1L;

	private JLabel oldestReplicationTime;

	public ReplicationPanel()
	{
		super("Replication Info.");
	}

	@Override
	public JPanel getCenterPanel()
	{
		JPanel centerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		oldestReplicationTime = new JLabel();
		centerPanel.add(new JLabel("Oldest replication time across all Sites: "));
		oldestReplicationTime = new JLabel();
		centerPanel.add(oldestReplicationTime);
		return centerPanel;
	}

	@Override
	public void refresh()
	{
		try
		{
			// The label is updated only when the whole computation succeeds.
			oldestReplicationTime.setText(getOldestReplicationTime());
		}
		catch(Exception ex)
		{
			SepmMonitor.log(ex);
		}
	}

	private String getOldestReplicationTime() throws Exception
	{
		// -1 marks that no replication time has been seen yet.
		long oldestReplicationTime = -1;
		ConfigManager rOnlyConfigManager = ConfigManager.getReadonlyConfigManager();
		SemConfigRoot configRoot = rOnlyConfigManager.getSemConfigRootObject();
		SemSiteArray semSiteArray = configRoot.getSemSiteArray();
		// Returns a message instead of a time, and the label shows it as is.
		if (semSiteArray == null) return "Couldn't get Sem Site Array";
		for(int iSite = 0; iSite < semSiteArray.getObjReferenceCount(); iSite++) {
			ObjReference reference = semSiteArray.getObjReference(iSite);
			String siteId = reference.getTargetId();
			SemSite site = rOnlyConfigManager.getSemSiteObject(new GUID(siteId));
			// One missing site object stops the whole scan, even if other sites have data.
			if (site == null) return "Couldn't get site object";
			// The optional suspended value is read with the site's default as fallback; suspended
			// sites are logged and skipped entirely.
			boolean suspended = Utility.getBooleanValue(site.getOptSuspended(), site.getDefSuspended());
			if (suspended) {
				SepmMonitor.log("site:" + site.getName() + " is suspended!");
				continue;
			}
			
			Vector<ReplicationPartnership> v = site.getReplication().getReplicationPartnerArray().getReplicationPartnership();
			boolean allPartnerDisabled = true;// used to detect an isolated site
			for(int i = 0; i < v.size(); i++)
			{
				ReplicationPartnership p = v.get(i);
				// Boolean.TRUE is passed as the fallback for the optional enable flag.
				boolean partnerEnable = Utility.getBooleanValue(p.getOptEnable(), Boolean.valueOf(true));
				Long lastReplicationtime = p.getPartnerState().getOptLastSuccessfulReplicationTime();
				if(!partnerEnable)
				{
					continue;// only enabled partners count towards the replication time
				}
				allPartnerDisabled = false;
				// A single enabled partner with no recorded success turns the whole result into
				// this message.
				if (lastReplicationtime == null) 
					return "The site never replicate successfully";
				
				// Keeps the running minimum; for example, times 1000, 500, 800 give 1000, then
				// 500, then 500.
				oldestReplicationTime = oldestReplicationTime == -1 ? lastReplicationtime : Math.min(oldestReplicationTime, lastReplicationtime);
			}
			if(allPartnerDisabled)// the local site without any enabled partner is isolated
			{
				// Only the local site is reported as isolated; a remote site with no enabled
				// partner is passed over silently.
				if( ScmProperties.getSiteId().equals(site.getId()) )
				{
					return "Local site is isolated";
				}
			}
		}
		
		// An empty string means no enabled partner time was found, for example when every site is
		// suspended; otherwise the epoch value is formatted in GMT.
		return oldestReplicationTime == -1 ? "" : Utility.getDateTimeString(oldestReplicationTime, "yyyy-MMM-dd HH:mm:ss", "GMT") + " (GMT)";
	}
}
