/*
 * Reuses the launch-process panel for process termination, reading the action from the
 * OpTerminateProcess part of an OpProcessAccess. checkProcessAction creates that part with a new
 * action when it is missing, which getProcessAction relies on to avoid dereferencing null.
 */
package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.OpAction;
import com.ralrora.scm.common.configobject.schema.OpProcessAccess;
import com.ralrora.scm.common.configobject.schema.OpTerminateProcess;

/**
 * Terminate process panel
 */
public class TerminateProcessPanel extends LaunchProcessPanel
{
	/**
	 * long serial version uid.
	 */
	private static final long serialVersionUID = -8226142924783307072L;

	/**
	 * Construct terminate process panel.
	 * 
	 * @param isReadonly
	 *            if true, the panel is readonly.
	 */
	public TerminateProcessPanel(boolean isReadonly)
	{
		// The superclass is built with a false flag; this class's own initialize then runs with
		// the read-only setting.
		super(false, isReadonly);
		initialize(isReadonly);
	}

	@Override
	protected OpAction getProcessAction(ConfigObject opProcessAccess)
	{
		return ((OpProcessAccess)opProcessAccess).getOptOpTerminateProcess().getOpAction();
	}

	@Override
	protected void checkProcessAction(OpProcessAccess opProcessAccess)
	{
		if (opProcessAccess.getOptOpTerminateProcess() == null)
		{
			OpTerminateProcess tm = new OpTerminateProcess();
			tm.setOpAction(createOpAction());
			opProcessAccess.setOptOpTerminateProcess(tm);
		}
	}

	@Override
	protected ProcessDefinitionPanel initializeDefinitionPanel(boolean isReadonly)
	{
		// The false flag is passed through to the definition panel together with this panel.
		return new ProcessDefinitionPanel(false, this, isReadonly);
	}
}
