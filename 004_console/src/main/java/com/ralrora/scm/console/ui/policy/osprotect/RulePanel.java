/*
 * Shows one application rule as a single-tab editor with a generated text summary beneath it. The
 * panel passes itself to its RuleDefinitionPanel as the change listener, so each stateChanged
 * rebuilds the summary from the rule kept by initData. Data loading, commit, validation and the
 * help token are all delegated to the definition panel. The summary names the rule, lists the key
 * of each match entry and adds the exclusions only when that list text is non-empty; with no match
 * entries it shows a fixed message.
 */
package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.OpAppRule;
import com.ralrora.scm.common.configobject.schema.OpFileChecksumMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpFileNameMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpProcessMatchEntity;
import com.ralrora.scm.common.configobject.schema.ProcessImageMatch;
import com.ralrora.scm.common.configobject.schema.ProcessImageNoMatch;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel for editing an application rule, with a definition tab and a summary.
 */
public class RulePanel extends PermissionPanelBase implements ChangeListener
{
	private static final long serialVersionUID = -1599532166774973971L;

	/**
	 * Looked up once, when the class loads.
	 */
	private static final String NO_APPLY = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.osprotect.osprotect", "DefinitionPanel.rule.noApplies");

	// data model
	private OpAppRule opAppRule;
	private RuleDefinitionPanel definitionPanel;

	public RulePanel(boolean isReadonly)
	{
		// The definition panel must exist before initialize, which adds it as the tab; it receives
		// this panel as its change listener.
		definitionPanel = new RuleDefinitionPanel(this, isReadonly);
		initialize(isReadonly);
	}

	/**
	 * Init data.
	 * 
	 * @param opAppRule
	 *            op app rule.
	 */
	@Override
	public void initData(ConfigObject opAppRule)
	{
		this.opAppRule = (OpAppRule)opAppRule;
		// The definition panel is filled first because getSummary reads the name from its text
		// field.
		definitionPanel.initData(opAppRule);
		jTASummary.setText(getSummary((OpAppRule)opAppRule));
	}

	@Override
	public void commitData()
	{
		definitionPanel.commitData();
	}

	@Override
	public void stateChanged(ChangeEvent e)
	{
		updateSummary();
	}

	/**
	 * Initialize the UI Elements
	 */
	private void initialize(boolean isReadonly)
	{
		JTabbedPane pane = new JTabbedPane();

		pane.add(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", "RulePanel.title.ProcDefn"),
				definitionPanel);

		setLayout(new BorderLayout());
		add(pane);
		// The tabs fill the centre of the BorderLayout and the summary sits below them.
		add(getSummaryPanel(isReadonly), BorderLayout.SOUTH);
	}

	/**
	 * Builds the summary text from the rule's match and no-match process definitions.
	 * 
	 * @param opAppRule
	 *            op app rule.
	 */
	private String getSummary(OpAppRule opAppRule)
	{
		String fileMatchStr = "";
		String fileNoMatchStr = "";
		String fileMatchCombinedStr = "";
		// This uses the name currently typed in the form, not the stored one, so the summary shows
		// unsaved edits.
		String name = definitionPanel.getNameText(); // Edited name
		String listSeparator = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
				"RulePanel.ListSeparator");
		String formatApplies = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
				"RulePanel.FormatForAppliesCriteria");
		String formatExcludes = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
				"RulePanel.FormatForExcludesCriteria");

		/*
		 * populating file match
		 */
		ProcessImageMatch fileMatch = opAppRule.getOpProcess().getOptProcessImageMatch();
		// Without any match entries the summary is NO_APPLY, even when exclusions exist.
		if (fileMatch != null && fileMatch.getOpProcessMatchEntityCount() > 0)
		{
			StringBuilder fileMatchBuf = new StringBuilder();

			for (int i = 0; i < fileMatch.getOpProcessMatchEntityCount(); i++)
			{
				OpProcessMatchEntity opProcessMatchEntity = fileMatch.getOpProcessMatchEntity(i);
				fileMatchBuf.append(getKeyString(opProcessMatchEntity));
				fileMatchBuf.append(listSeparator);
			}
			// The trim that follows drops only the last character, the trailing separator.
			// Example: with keys "a" and "b" and separator ",", the text "a,b," becomes "a,b".
			fileMatchStr = fileMatchBuf.toString();

			/* remove the last listSeparator */
			if (fileMatchStr != null && fileMatchStr.length() > 0)
				fileMatchStr = fileMatchStr.substring(0, fileMatchStr.length() - 1);
			/*
			 * populating file no match
			 */
			ProcessImageNoMatch fileNameNoMatch = opAppRule.getOpProcess().getOptProcessImageNoMatch();
			// Exclusions are read only when there are match entries.
			if (fileNameNoMatch != null)
			{
				StringBuilder fileNoMatchBuf = new StringBuilder();

				for (int i = 0; i < fileNameNoMatch.getOpProcessMatchEntityCount(); i++)
				{
					OpProcessMatchEntity opProcessMatchEntity = fileNameNoMatch.getOpProcessMatchEntity(i);
					fileNoMatchBuf.append(getKeyString(opProcessMatchEntity));
					fileNoMatchBuf.append(listSeparator);
				}
				fileNoMatchStr = fileNoMatchBuf.toString();

				if (fileNoMatchStr != null && fileNoMatchStr.length() > 0)
					fileNoMatchStr = fileNoMatchStr.substring(0, fileNoMatchStr.length() - 1);
			}

			{
				/*
				 * formulate the final string
				 */
				String fileMatchAppliesStr = null;
				String fileMatchExcludesStr = null;

				// The text can be empty even when entities exist, because getKeyString returns ""
				// for entries with neither part enabled. Example: one such entry gives "," and
				// then "" after the trim, so the method returns an empty string instead of
				// NO_APPLY.
				if (fileMatchStr.length() > 0)
				{
					// The rule name and the list text are the two format arguments; the exclusion
					// format gets only the exclusion list.
					fileMatchAppliesStr = MessageFormat.format(formatApplies, name, fileMatchStr);
					fileMatchCombinedStr += fileMatchAppliesStr + " "; //$NON-NLS-1$

					if (fileNoMatchStr.length() > 0)
					{
						fileMatchExcludesStr = MessageFormat.format(formatExcludes, fileNoMatchStr);
						fileMatchCombinedStr += fileMatchExcludesStr + " "; //$NON-NLS-1$
					}
				}
			}
			// Each part that is present ends with a single trailing space.
			return fileMatchCombinedStr;
		}
		else
		{
			return NO_APPLY;
		}
	}

	/**
	 * Get the key string.
	 * 
	 * @param entry
	 *            process match entry.
	 * @return key string.
	 */
	private String getKeyString(OpProcessMatchEntity entry)
	{
		// The file-name key is used when the file-name entity is enabled; otherwise the checksum
		// is used when the checksum entity is enabled; otherwise the result is "". Both entities
		// must be non-null, or the getters below throw NullPointerException.
		OpFileNameMatchEntity fileEntry = entry.getOptOpFileNameMatchEntity();
		if (Utility.getBooleanValue(fileEntry.getOptEnable(), fileEntry.getDefEnable()))
			return fileEntry.getKeyString();

		OpFileChecksumMatchEntity csEntry = entry.getOptOpFileChecksumMatchEntity();
		if (Utility.getBooleanValue(csEntry.getOptEnable(), csEntry.getDefEnable()))
			return csEntry.getFileChecksum();

		return "";
	}

	/**
	 * Update Summary
	 */
	private void updateSummary()
	{
		// The summary is rebuilt from the rule's current model each time the definition panel
		// reports a change.
		jTASummary.setText(getSummary(opAppRule));
	}

	/**
	 * Judge if is validate with given names.
	 * 
	 * @param existNames
	 *            given names
	 * @return if it is validate
	 */
	@Override
	public boolean isValidate(List<String> existNames)
	{
		return definitionPanel.isValidate(existNames);
	}

	/**
	 * Get the help id.
	 * 
	 * @return the help id
	 */
	@Override
	public String getContentSensitiveHelpToken()
	{
		return definitionPanel.getContentSensitiveHelpToken();
	}
}
