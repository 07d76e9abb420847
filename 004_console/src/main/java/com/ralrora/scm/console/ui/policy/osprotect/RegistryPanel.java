/*
 * Builds the registry tab from two sub-tabs, a definition panel and an access-rights panel inside
 * a scroll pane, with a summary text area below them. The panel registers itself as change
 * listener on both children, and every change rebuilds the summary from the current object.
 * initData first fills in missing read, write and applied-OS parts, then passes the object to both
 * children. commitData and validation are handed to the children, and the help token comes from
 * whichever sub-tab is selected.
 */
package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.OpAction;
import com.ralrora.scm.common.configobject.schema.OpAppliedOS;
import com.ralrora.scm.common.configobject.schema.OpRegistryAccess;
import com.ralrora.scm.common.configobject.schema.OpRegistryRead;
import com.ralrora.scm.common.configobject.schema.OpRegistryWrite;
import com.ralrora.scm.common.configobject.schema.TargetRegistryMatch;
import com.ralrora.scm.common.configobject.schema.TargetRegistryNoMatch;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel for <code>Registry</code> tab which has <code>DefinitionPanel</code>
 * and <code>AccessRightsPanel</code> for
 * <code>OpRegistry Access</code> ConfigObject.
 */
public class RegistryPanel extends PermissionPanelBase implements ChangeListener
{
	
	private static final long serialVersionUID = 2029518400222821919L;
	private RegistryDefinitionPanel definitionPanel;
	private AccessRightsPanel accessPanel;
	private JTabbedPane jTbPane = new JTabbedPane();
	private OpRegistryAccess opRegAccess;
	private static final String NO_APPLY = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
		"DefinitionPanel.registry.noApplies");
	/**
	 * Constructor.
	 */
	public RegistryPanel(boolean isReadonly)
	{
		String description = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
			"RegistryPanel.action.description");
		String descriptionWrite = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
			"RegistryPanel.action.description.write");
		// Passing this as the listener makes child changes arrive at stateChanged and refresh the
		// summary.
		definitionPanel = new RegistryDefinitionPanel(this, isReadonly);
		accessPanel = new AccessRightsPanel(description, descriptionWrite, this, isReadonly);
		initialize(isReadonly);
	}

	public void initData(ConfigObject opRegAccess)
	{
		this.opRegAccess =((OpRegistryAccess)opRegAccess);
		checkSchma((OpRegistryAccess)opRegAccess);
		definitionPanel.initData(opRegAccess);
		
		accessPanel.initData(((OpRegistryAccess)opRegAccess).getOptOpRegistryRead().getOpAction(),
			((OpRegistryAccess)opRegAccess).getOptOpRegistryWrite().getOpAction());

		jTASummary.setText(getSummary((OpRegistryAccess)opRegAccess));	
	}

	public void commitData()
	{
		definitionPanel.commitData();
		accessPanel.commitData();
	}

	public void stateChanged(ChangeEvent e)
	{
		   // Relies on initData having set opRegAccess, which getSummary dereferences.
		   updateSummary();	
	}
	
	private void initialize(boolean isReadonly)
	{
		jTbPane.addTab(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
            "RegistryPanel.title.RegDefn"), definitionPanel);
		// The access panel is wrapped in a scroll pane, which getContentSensitiveHelpToken unwraps
		// again.
		jTbPane.addTab(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
			"RegistryPanel.title.AccessRightsAndRestrictions"),
			new JScrollPane(accessPanel));

		setLayout(new BorderLayout());
		add(jTbPane, BorderLayout.CENTER);
		add(getSummaryPanel(isReadonly), BorderLayout.SOUTH);
	}

	private void checkSchma(OpRegistryAccess opRegAccess)
	{
		// Each missing optional part gets a fresh default action from createOpAction, so the
		// access panel always has actions to show.
		if(opRegAccess.getOptOpRegistryRead() == null){
			OpRegistryRead read = new OpRegistryRead();
			read.setOpAction(createOpAction());
			opRegAccess.setOptOpRegistryRead(read);
		}

		if(opRegAccess.getOptOpRegistryWrite() == null){
			OpRegistryWrite write = new OpRegistryWrite();
			write.setOpAction(createOpAction());
			opRegAccess.setOptOpRegistryWrite(write);
		}

		if(opRegAccess.getOptOpAppliedOS() == null){
			// The applied-OS part is only created empty.
			opRegAccess.setOptOpAppliedOS(new OpAppliedOS());
		}
	}

	private String getSummary(OpRegistryAccess opRegAccess)
	{
		String fileMatchStr = "";
		String fileNoMatchStr = "";
		String fileMatchCombinedStr = "";
		String readStr = "";
		// The name comes from the text field, not the object, so the summary shows unsaved typing.
		String name = definitionPanel.getNameText();

		String listSeparator = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
			"RegistryPanel.ListSeparator");
		String formatApplies = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
			"RegistryPanel.FormatForAppliesCriteria");
		String formatExcludes = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
			"RegistryPanel.FormatForExcludesCriteria");

		TargetRegistryMatch fileNameMatch = opRegAccess.getOpTargetRegistry().getOptTargetRegistryMatch();

		// Without any match entries, the whole summary is NO_APPLY, even if no-match entries or
		// access settings exist.
		if(fileNameMatch != null && fileNameMatch.getOpRegistryMatchEntityCount() > 0){
			StringBuilder fileMatchBuf = new StringBuilder();
			for(int i=0; i<fileNameMatch.getOpRegistryMatchEntityCount(); i++){
				fileMatchBuf.append(fileNameMatch.getOpRegistryMatchEntity(i).getRegKey());
				fileMatchBuf.append(listSeparator);
			}
			fileMatchStr = fileMatchBuf.toString();
			if (fileMatchStr   != null  &&  fileMatchStr.length() > 0) {
				// Dropping the last character removes the trailing separator when the separator is
				// one character long. With keys A and B and ",", the text "A,B," becomes "A,B".
				fileMatchStr = fileMatchStr.substring(0,fileMatchStr.length()-1);
			}
	
			TargetRegistryNoMatch fileNameNoMatch = opRegAccess.getOpTargetRegistry().getOptTargetRegistryNoMatch();
			// The no-match container is optional. If it is missing or empty, no excludes sentence
			// is added.
			if(fileNameNoMatch != null){
				StringBuilder fileNoMatchBuf = new StringBuilder();
				for(int i=0; i<fileNameNoMatch.getOpRegistryMatchEntityCount(); i++){
					fileNoMatchBuf.append(fileNameNoMatch.getOpRegistryMatchEntity(i).getRegKey());
					fileNoMatchBuf.append(listSeparator);
				}
				fileNoMatchStr = fileNoMatchBuf.toString(); 
				if (fileNoMatchStr != null  &&  fileNoMatchStr.length() > 0) {
					fileNoMatchStr = fileNoMatchStr.substring(0,fileNoMatchStr.length()-1);
				}
			}
	
			String fileMatchAppliesStr = null;
			if (fileMatchStr.length() > 0) {
				fileMatchAppliesStr = MessageFormat.format(formatApplies, name, fileMatchStr);
				fileMatchCombinedStr += fileMatchAppliesStr + " ";
			}

			String fileMatchExcludesStr = null;
			if (fileNoMatchStr.length() > 0) {
				fileMatchExcludesStr = MessageFormat.format(formatExcludes, fileNoMatchStr);
				fileMatchCombinedStr += fileMatchExcludesStr + " ";
			}

			OpAction actionRead = null;
			OpRegistryRead regRead = opRegAccess.getOptOpRegistryRead();
			if (regRead != null) {
				actionRead = regRead.getOpAction();
			}
			OpAction actionWrite = null;
			OpRegistryWrite regWrite = opRegAccess.getOptOpRegistryWrite();
			if (regWrite != null) {
				actionWrite = regWrite.getOpAction();
			}
			readStr = "";
			// The access part is added only when both read and write actions exist, which
			// checkSchma ensures after initData.
			if (actionRead != null  &&  actionWrite != null) {
				readStr = getOpActionSummary(actionRead, actionWrite,
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect","RegistryPanel.ReadAccess"),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect","RegistryPanel.WriteAccess")
		
					);
			}
			// Each criteria sentence already ends with a space, so the access summary follows it
			// directly.
			return fileMatchCombinedStr + readStr;
		}else{
			return NO_APPLY;
		}
	}
	
	private void updateSummary()
	{
		jTASummary.setText(getSummary(opRegAccess));
	}

	/**
	 * Override super.isValidate().
	 */
	@Override
	public boolean isValidate(List<String> existNames)
	{
		// Only the definition name takes part in validation.
		return definitionPanel.isValidate(existNames);
	}

	@Override
	public String getContentSensitiveHelpToken() {
		// The selected sub-tab is either the definition panel or the scroll pane, whose viewport
		// child is the access panel. The cast requires that component to implement
		// ContentSensitiveHelpPage.
		Component comp = jTbPane.getSelectedComponent();
		if (comp instanceof JScrollPane){
			comp = ((JScrollPane)comp).getViewport().getComponent(0);
		}
		return ((ContentSensitiveHelpPage)comp).getContentSensitiveHelpToken();
	}
}
