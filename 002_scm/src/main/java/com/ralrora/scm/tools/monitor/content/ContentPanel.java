/*
 * Lays out seven monitoring panels in a three-column grid and refreshes them together. The first
 * two rows hold three panels each, and the GUP status panel spans the full width of the third row.
 * Extra height is split 0.2, 0.3 and 0.5 between the rows. The getters forward to the
 * latest-versions and GUP status panels, which is how callers read content versions and GUP
 * counts.
 */
package com.ralrora.scm.tools.monitor.content;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class ContentPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private LatestVersionsPanel latestVersions;

	private VirusSpywareContentDownloadPanel virusSpywareDownloads;

	private DistributionSummaryPanel distributionSummary;

	private VirusSpywareOutOfDatePanel virusSpywareOutOfDate;

	private IpsOutOfDatePanel ipsOutOfDate;

	private ContentLoadIssues contentLoadIssues;

	private GupStatusPanel gupStatusPanel;

	/**
	 * Passed only to the latest-versions panel.
	 */
	private JFrame parentFrame;

	public ContentPanel(JFrame parentFrame)
	{
		this.parentFrame = parentFrame;
		createGUI();
	}

	/**
	 * latestVersions and gupStatusPanel, the two panels the getters below read from, refresh
	 * before the rest; GupStatusPanel and DistributionSummaryPanel hold a reference to this panel
	 * and so can reach those getters.
	 */
	public void refresh()
	{
		latestVersions.refresh();
		gupStatusPanel.refresh();

		distributionSummary.refresh();
		contentLoadIssues.refresh();
		virusSpywareOutOfDate.refresh();
		ipsOutOfDate.refresh();
		virusSpywareDownloads.refresh();
	}

	public String getLatestVirusSpyware()
	{
		return latestVersions.getLatestVirusSpywareVersionDb();
	}

	public String getLatestIPS()
	{
		return latestVersions.getLatestIpsVersionDb();
	}

	public String getLatestVirusSpywareFromSymc()
	{
		return latestVersions.getLatestVirusSpywareVersionSymc();
	}

	public String getLatestIPSFromSymc()
	{
		return latestVersions.getLatestIpsVersionSymc();
	}

	public int getGupsNotOnline()
	{
		return gupStatusPanel.getGupsNotOnline();
	}

	public int getTotalGUPs()
	{
		return gupStatusPanel.getTotalGUPs();
	}

	public int getTotalGupsOnlineAvAsLatest()
	{
		return gupStatusPanel.getTotalGupsOnlineAvAsLatest();
	}

	public int getTotalGupsOnlineIpsLatest()
	{
		return gupStatusPanel.getTotalGupsOnlineIpsLatest();
	}

	private void createGUI()
	{
		latestVersions = new LatestVersionsPanel(parentFrame);
		gupStatusPanel = new GupStatusPanel(this);
		virusSpywareDownloads = new VirusSpywareContentDownloadPanel();
		distributionSummary = new DistributionSummaryPanel(this);
		virusSpywareOutOfDate = new VirusSpywareOutOfDatePanel();
		ipsOutOfDate = new IpsOutOfDatePanel();
		contentLoadIssues = new ContentLoadIssues();
		setLayout(new GridBagLayout());
		// A single constraints object is reused for every add; GridBagLayout copies it on each
		// add, so later changes do not move components that are already placed.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(5, 5, 5, 5);
		constraints.weightx = 1;
		constraints.weighty = .2;
		add(latestVersions, constraints);
		constraints.gridx = 1;
		add(virusSpywareDownloads, constraints);
		constraints.gridx = 2;
		add(distributionSummary, constraints);
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.weighty = 0.3;
		add(virusSpywareOutOfDate, constraints);
		constraints.gridx = 1;
		add(ipsOutOfDate, constraints);
		constraints.gridx = 2;
		add(contentLoadIssues, constraints);
		constraints.gridx = 0;
		// gridwidth 3 makes the GUP status panel span all three columns of the last row.
		constraints.gridwidth = 3;
		constraints.gridy = 2;
		constraints.weighty = .5;
		add(gupStatusPanel, constraints);
	}

}
