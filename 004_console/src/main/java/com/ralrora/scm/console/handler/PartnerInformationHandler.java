/*
 * Reads and writes the partner information held in the server's configuration root. Reading
 * reports a ConsoleException in an error dialog over Manager's frame and returns null. If the
 * error needs a new login, the login panel is shown. Writing sets the value on the fetched root
 * and sends the whole root back with a "Merge" update.
 */
package com.ralrora.scm.console.handler;

import com.ralrora.scm.common.configobject.schema.PartnerInformation;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.LoggerUtilities;

import java.text.MessageFormat;

import javax.swing.JOptionPane;

public class PartnerInformationHandler extends AbstractHandler
{
	private static MessageResourcesFile MSGRES =
			new MessageResourcesFile("com.ralrora.scm.console.handler.handler");

	public static PartnerInformation getPartnerInformation()
	{
		DataobjectManager data = DataobjectManager.getInstance();
		PartnerInformation partnerInfo = null;
		try
		{
			SemConfigRoot semConfigRoot = data.getSemConfigRoot();
			partnerInfo = semConfigRoot.getOptPartnerInformation();
		}
		catch (ConsoleException ex)
		{
			// The exception message fills the first placeholder of the localized error text.
			Object[] obj = { ex.getMessage() };
			String str = MSGRES.getString("PartnerInformationHandler.dataCannotBeUpdated");
			String fm = MessageFormat.format(str, obj);
			JOptionPane.showMessageDialog(Manager.getFrame(), fm,
					MSGRES.getString("PartnerInformationHandler.errorTitle"),
					JOptionPane.ERROR_MESSAGE);
			if (ex.needRelogin())
			{
				// Relies on Manager's frame having been set.
				Manager.getFrame().showLoginPanel();
			}
		}
		// Null when loading failed or when the root holds no partner information.
		return partnerInfo;
	}

	public static void updatePartnerInformation(PartnerInformation partnerInfo)
			throws ConsoleException
	{
		DataobjectManager data = DataobjectManager.getInstance();
		try
		{
			SemConfigRoot semConfigRoot = data.getSemConfigRoot();
			// Mutates the fetched root, then sends the whole root back as a "Merge" update.
			semConfigRoot.setOptPartnerInformation(partnerInfo);
			data.updateObject("Merge", semConfigRoot);
		}
		catch (ConsoleException ce)
		{
			throw ce;
		}
		catch (Throwable ex)
		{
			// Any other failure is logged and wrapped so callers only handle ConsoleException.
			LoggerUtilities.logException(ex);
			throw new ConsoleException(ex);
		}
	}
}
