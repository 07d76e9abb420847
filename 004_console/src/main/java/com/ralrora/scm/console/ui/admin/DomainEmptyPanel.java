/*
 * Domain status page shown when no domain exists: its body is a single HTML table row holding a
 * localized "no domain" message. Its only task, the add-new-domain action with code 6, is created
 * on first request and kept in the inherited taskList field.
 */
package com.ralrora.scm.console.ui.admin;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.util.TaskObject;

import java.util.ArrayList;
import java.util.List;

public class DomainEmptyPanel extends DomainStatusPanel 
{
	private static final long serialVersionUID = -4443167326958218891L;

	protected String getRightTableContent(Object item) 
	{
		String emtyString = "<TR><TD>" + //$NON-NLS-1$
						  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin", "DomainEmptyPanel.no_domain") + //$NON-NLS-1$ //$NON-NLS-2$
						  "</TD></TR>"; //$NON-NLS-1$
		return emtyString;
	}
	
	public String getContentSensitiveHelpToken()
	{
		return "sesm_admin_pane_domains_empty";		
	}
	
	/**
	 * The list is built once and then returned unchanged for every item passed in.
	 */
	public List<List<TaskObject>> getTaskList(TreeItem item) 
	{
		if (taskList == null)
		{
			taskList = new ArrayList<List<TaskObject>>();
			List<TaskObject> firstList = new ArrayList<TaskObject>();
			firstList.add(
				new TaskObject(
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin", "AdmStatusPanel.add_new_domain"), //$NON-NLS-1$ //$NON-NLS-2$
					6,
					addDomainIcon
				)
			);
			taskList.add(firstList);			
		}
		return taskList;	
	}
}
