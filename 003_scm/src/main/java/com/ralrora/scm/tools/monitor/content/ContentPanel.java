/*
 * Assembles the content dashboard: it builds seven status panels, lays them out in a GridBag grid
 * and passes refresh on to each. The getters delegate to the latest-versions panel and the GUP
 * status panel, so their values come from those panels' own state.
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
	private JFrame parentFrame;
	
	/**
	 * Constructor.
	 */
	public ContentPanel(JFrame parentFrame)
	{
		this.parentFrame = parentFrame;
		// The child panels exist only after createGUI, so refresh and the getters need
		// construction to have finished.
		createGUI();
	}
	
	/**
	 * Refreshes the content from all of the panels.
	 */
	public void refresh()
	{
		// Refreshes the panels one after another on the calling thread; an exception escaping one
		// panel stops the ones after it.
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
		
	/**
	 * Creates the GUI.
	 */
	private void createGUI()
	{				
		//create the different panels.
		latestVersions = new LatestVersionsPanel(parentFrame);
		// GupStatusPanel and DistributionSummaryPanel receive this panel, while
		// LatestVersionsPanel receives the parent frame.
		gupStatusPanel = new GupStatusPanel(this);
		virusSpywareDownloads = new VirusSpywareContentDownloadPanel();
		distributionSummary = new DistributionSummaryPanel(this);
		virusSpywareOutOfDate = new VirusSpywareOutOfDatePanel();
		ipsOutOfDate = new IpsOutOfDatePanel();		
		contentLoadIssues = new ContentLoadIssues();
		
		// layout the panels
		setLayout(new GridBagLayout());
		// One constraints object is reused for every add; GridBagLayout keeps its own copy per
		// component, so later changes do not alter panels already added.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(5,5,5,5);
		
		constraints.weightx = 1;
		// Row weights of 0.2, 0.3 and 0.5 split the extra height: 100 spare pixels give the rows
		// 20, 30 and 50.
		constraints.weighty = 0.2;
		add(latestVersions,constraints);
		constraints.gridx = 1;
		add(virusSpywareDownloads,constraints);
		constraints.gridx = 2;
		add(distributionSummary,constraints);
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.weighty = 0.3;
		add(virusSpywareOutOfDate,constraints);
		constraints.gridx = 1;
		add(ipsOutOfDate,constraints);
		constraints.gridx = 2;
		add(contentLoadIssues,constraints);
		constraints.gridx = 0;
		// The GUP panel spans all three columns of the bottom row.
		constraints.gridwidth = 3;
		constraints.gridy = 2;
		constraints.weighty = 0.5;		
		add(gupStatusPanel,constraints);
	}
}
