/*
 * Edits one process-access policy entry in a Swing panel: a tabbed pane holds a definition tab and
 * a restriction tab, and a summary text area sits below them. initData fills in missing
 * sub-objects on the OpProcessAccess, hands it to both child panels and renders the summary.
 * commitData pushes edits back from both children. The panel passes itself to both child panels,
 * and stateChanged rebuilds the summary from the stored object. A protected two-argument
 * constructor lets a subclass set terminate-process texts and call initialize itself, overriding
 * getProcessAction, checkProcessAction and initializeDefinitionPanel.
 */
package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.OpAction;
import com.ralrora.scm.common.configobject.schema.OpAppliedOS;
import com.ralrora.scm.common.configobject.schema.OpCreateProcess;
import com.ralrora.scm.common.configobject.schema.OpFileChecksumMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpFileNameMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpProcessAccess;
import com.ralrora.scm.common.configobject.schema.OpProcessMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpTerminateProcess;
import com.ralrora.scm.common.configobject.schema.TargetProcessMatch;
import com.ralrora.scm.common.configobject.schema.TargetProcessNoMatch;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LaunchProcessPanel extends PermissionPanelBase implements ChangeListener
{
	private static final long serialVersionUID = 91179526829149203L;

	private ProcessDefinitionPanel definitionPanel;
	private ProcessRestrictionPane accessPanel;

	private JTabbedPane jTbPane = new JTabbedPane();
	/**
	 * Set by initData and read by updateSummary, so summary rebuilds always reflect the object
	 * last loaded.
	 */
	private OpProcessAccess opProcessAccess;

	/**
	 * Left null by the public constructor so initialize picks the launch title; the protected
	 * constructor sets it first, so initialize keeps it.
	 */
	private String tabTitle;
	/**
	 * Text shown as the whole summary when no applies-to entity exists; each constructor loads its
	 * own wording.
	 */
	private String NO_APPLY;

	/**
	 * Constructor
	 * 
	 * @param isReadonly
	 *            true if it's read only mode
	 */
	public LaunchProcessPanel(boolean isReadonly)
	{
		String description = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.osprotect.osprotect", "LaunchProcessPanel.action.description");
		String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
			"ProcessRestrictionPane.title.ProcessAccess");

		// Must exist before initialize runs, because initialize adds it as the second tab.
		accessPanel = new ProcessRestrictionPane(description, this, title, isReadonly);
		NO_APPLY = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
			"DefinitionPanel.launch.noApplies");

		// Only the public constructor builds the tabs here; the protected one leaves initialize to
		// the caller.
		initialize(isReadonly);
	}

	/**
	 * Constructor for the terminate process variant; the caller must call initialize afterwards.
	 * 
	 * @param dummy
	 *            not used, only selects this constructor
	 * @param isReadonly
	 *            true if it's read only mode
	 */
	protected LaunchProcessPanel(boolean dummy, boolean isReadonly)
	{
		// must before initialize(isReadOnly);
		String description = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.osprotect.osprotect", "LaunchProcessPanel.action.descriptionTerm");
		String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
			"ProcessRestrictionPane.title.TerminateAccess");

		tabTitle = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
			"LaunchProcessPanel.title.ProcessDefTerm");

		accessPanel = new ProcessRestrictionPane(description, this, title, isReadonly);

		NO_APPLY = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
			"DefinitionPanel.terminate.noApplies");
	}

	@Override
	public void initData(ConfigObject opProcessAccess)
	{
		this.opProcessAccess = (OpProcessAccess) opProcessAccess;
		// Runs before the child panels see the object so getProcessAction finds a non-null
		// create-process entry and action.
		checkSchma((OpProcessAccess) opProcessAccess);

		// The definition panel gets the whole object, while the restriction pane gets only the
		// action chosen by getProcessAction.
		definitionPanel.initData(opProcessAccess);
		accessPanel.initData(getProcessAction(opProcessAccess));

		jTASummary.setText(getSummary((OpProcessAccess) opProcessAccess));
	}

	@Override
	public void commitData()
	{
		definitionPanel.commitData();
		accessPanel.commitData();
	}

	@Override
	public void stateChanged(ChangeEvent e)
	{
		updateSummary();
	}

	/**************************************************************************************
	 * Private/Protected Methods Follow
	 **************************************************************************************/

	protected OpAction getProcessAction(ConfigObject opProcessAccess)
	{
		// Relies on checkProcessAction having created the create-process entry; checkSchma in
		// initData does that first.
		return ((OpProcessAccess) opProcessAccess).getOptOpCreateProcess().getOpAction();
	}

	protected void checkProcessAction(OpProcessAccess opProcessAccess)
	{
		// An existing create-process entry and its action are kept; a new one is added only when
		// absent.
		if (opProcessAccess.getOptOpCreateProcess() == null)
		{
			OpCreateProcess create = new OpCreateProcess();
			create.setOpAction(createOpAction());
			opProcessAccess.setOptOpCreateProcess(create);
		}
	}

	protected ProcessDefinitionPanel initializeDefinitionPanel(boolean isReadonly)
	{
		return new ProcessDefinitionPanel(true, this, isReadonly);
	}

	/**
	 * initialize the tabs and summary of the panel
	 */
	protected void initialize(boolean isReadonly)
	{
		// Created here, not in a constructor, so a subclass override of initializeDefinitionPanel
		// is used once its constructor has set its own fields.
		definitionPanel = initializeDefinitionPanel(isReadonly);

		if (tabTitle == null)
		{
			tabTitle = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
				"LaunchProcessPanel.title.ProcessDef");
		}

		// The definition tab comes first and the restriction tab second;
		// getContentSensitiveHelpToken reads whichever one is selected.
		jTbPane.addTab(tabTitle, definitionPanel);
		jTbPane.addTab(
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
				"LaunchProcessPanel.title.Restriction"), accessPanel);
		setLayout(new BorderLayout());
		add(jTbPane, BorderLayout.CENTER);
		add(getSummaryPanel(isReadonly), BorderLayout.SOUTH);
	}

	private void checkSchma(OpProcessAccess opProcessAccess)
	{
		checkProcessAction(opProcessAccess);

		// The applied-OS element is added empty when missing, so later reads of it do not find
		// null.
		if (opProcessAccess.getOptOpAppliedOS() == null)
			opProcessAccess.setOptOpAppliedOS(new OpAppliedOS());
	}

	/**
	 * Get the summary String, built from the applies criteria, the excludes criteria and the
	 * process action.
	 * 
	 * @param opProcessAccess
	 *            the opProcessAccess to summarize
	 * @return string of summary
	 */
	private String getSummary(OpProcessAccess opProcessAccess)
	{
		String fileMatchStr = "";
		String fileNoMatchStr = "";
		String fileMatchCombinedStr = "";

		String launchStr = "";

		String name = definitionPanel.getNameText();

		String listSeparator = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.osprotect.osprotect", "LaunchProcessPanel.ListSeparator");

		String formatApplies = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.osprotect.osprotect", "LaunchProcessPanel.FormatForAppliesCriteria");

		String formatExcludes = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.osprotect.osprotect", "LaunchProcessPanel.FormatForExcludesCriteria");

		/* 1. AppliesTo:
		 */
		TargetProcessMatch fileMatch = opProcessAccess.getOpTargetProcess().getOptTargetProcessMatch();

		// The summary is built only with at least one applies-to entity; otherwise NO_APPLY is
		// returned even when exclusions exist.
		if (fileMatch != null && fileMatch.getOpProcessMatchEntityCount() > 0)
		{
			StringBuilder fileMatchBuf = new StringBuilder();

			for (int i = 0; i < fileMatch.getOpProcessMatchEntityCount(); i++)
			{
				fileMatchBuf.append(getKeyString(fileMatch.getOpProcessMatchEntity(i)));
				fileMatchBuf.append(listSeparator);
			}

			fileMatchStr = fileMatchBuf.toString();
			// Drops only the last character, which removes the trailing separator when it is one
			// character long. Example: entries a.exe and b.exe with separator "," build
			// "a.exe,b.exe," and become "a.exe,b.exe".
			if (fileMatchStr != null && fileMatchStr.length() > 0)
				fileMatchStr = fileMatchStr.substring(0, fileMatchStr.length() - 1);

			/* 2. ExcludesFrom
			 */
			TargetProcessNoMatch fileNoMatch = opProcessAccess.getOpTargetProcess().getOptTargetProcessNoMatch();
			if (fileNoMatch != null)
			{
				StringBuilder fileNoMatchBuf = new StringBuilder();

				for (int i = 0; i < fileNoMatch.getOpProcessMatchEntityCount(); i++)
				{
					fileNoMatchBuf.append(getKeyString(fileNoMatch.getOpProcessMatchEntity(i)));
					fileNoMatchBuf.append(listSeparator);
				}

				fileNoMatchStr = fileNoMatchBuf.toString();
				if (fileNoMatchStr != null && fileNoMatchStr.length() > 0)
					fileNoMatchStr = fileNoMatchStr.substring(0, fileNoMatchStr.length() - 1);
			}

			/* Total summary for appliesTo and excludesFrom
			 */
			String fileMatchAppliesStr = null;
			// Can still be empty: one entity whose getKeyString gives "" with a "," separator
			// builds "," and is cut to "".
			if (fileMatchStr.length() > 0)
			{
				fileMatchAppliesStr = MessageFormat.format(formatApplies, new Object[]
				{name, fileMatchStr});

				fileMatchCombinedStr += fileMatchAppliesStr + " ";
			}

			String fileMatchExcludesStr = null;
			// Exclusions appear only when at least one entity produced text; a present but empty
			// no-match list adds nothing.
			if (fileNoMatchStr.length() > 0)
			{
				fileMatchExcludesStr = MessageFormat.format(formatExcludes, new Object[]
				{fileNoMatchStr});

				fileMatchCombinedStr += fileMatchExcludesStr + " ";
			}

			/* 3. Resource Access
			 */
			OpAction actionRead = null;

			String resourceStr = "";
			OpCreateProcess creatProcess = opProcessAccess.getOptOpCreateProcess();

			// When both a create-process and a terminate-process entry exist, the terminate check
			// below runs second and its action and label win.
			if (creatProcess != null)
			{
				resourceStr = "LaunchProcessPanel.LaunchProcess";
				actionRead = creatProcess.getOpAction();
			}

			OpTerminateProcess terminateProcess = opProcessAccess.getOptOpTerminateProcess();
			if (terminateProcess != null)
			{
				resourceStr = "LaunchProcessPanel.TermProcess";
				actionRead = terminateProcess.getOpAction();
			}

			// The resource label key chooses the launch or terminate wording shown next to the
			// action in the summary.
			launchStr = getOpActionSummary(actionRead, null, MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.osprotect.osprotect", resourceStr), null);

			// Each part already ends with a space, so applies, excludes and action text join
			// without extra separators.
			return fileMatchCombinedStr + launchStr;
		}

		return NO_APPLY;
	}

	private String getKeyString(OpProcessMatchEntity entry)
	{
		OpFileNameMatchEntity fileEntry = entry.getOptOpFileNameMatchEntity();
		// A file-name match is preferred; the checksum is used only when the name match is not
		// enabled, and "" is returned when neither is enabled.
		if (Utility.getBooleanValue(fileEntry.getOptEnable(), fileEntry.getDefEnable()))
			return fileEntry.getKeyString();
		OpFileChecksumMatchEntity csEntry = entry.getOptOpFileChecksumMatchEntity();
		if (Utility.getBooleanValue(csEntry.getOptEnable(), csEntry.getDefEnable()))
			return csEntry.getFileChecksum();
		return "";
	}

	private void updateSummary()
	{
		// Called on every change event so the summary follows edits before commitData is called.
		jTASummary.setText(getSummary(opProcessAccess));
	}

	@Override
	public boolean isValidate(List<String> existNames)
	{
		// Only the definition panel is checked against the existing names; the restriction pane is
		// not consulted.
		return definitionPanel.isValidate(existNames);
	}

	@Override
	public String getContentSensitiveHelpToken()
	{
		// The cast requires every tab component to implement ContentSensitiveHelpPage, or it
		// throws ClassCastException for the selected tab.
		return ((ContentSensitiveHelpPage) jTbPane.getSelectedComponent()).getContentSensitiveHelpToken();

	}
}
