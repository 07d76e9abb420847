/*
 * Reads and replaces the partner information held on the SEM config root from DataobjectManager. A
 * failed read is not thrown: it is shown in an error dialog on the main frame, null is returned,
 * and the login panel is shown when the exception asks for a new login. An update replaces the
 * field on the root and sends the whole root back with the "Merge" operation.
 */
package com.ralrora.scm.console.handler;

import com.ralrora.scm.common.configobject.schema.PartnerInformation;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

import java.text.MessageFormat;

import javax.swing.JOptionPane;

public class PartnerInformationHandler extends AbstractHandler {
	
	private static MessageResourcesFile MSGRES = new MessageResourcesFile("com.ralrora.scm.console.handler.handler");
	
	public static PartnerInformation getPartnerInformation() {
		DataobjectManager data = DataobjectManager.getInstance();
		
		PartnerInformation partnerInfo = null;
		try {
			SemConfigRoot semConfigRoot = data.getSemConfigRoot();			
			partnerInfo = semConfigRoot.getOptPartnerInformation();
		}
		catch(ConsoleException ex) {
			Object[] obj = new Object[] { ex.getMessage() };
			String str = MSGRES.getString("PartnerInformationHandler.dataCannotBeUpdated");
			// The exception message fills the first placeholder of the localized text.
			String fm = MessageFormat.format(str, obj);
			JOptionPane.showMessageDialog(Manager.getFrame(), fm, MSGRES.getString("PartnerInformationHandler.errorTitle"),
				 JOptionPane.ERROR_MESSAGE);
			if(ex.needRelogin()) {
				Manager.getFrame().showLoginPanel();
			}
		}
		
		return partnerInfo;
	}

	public static void updatePartnerInformation(PartnerInformation partnerInfo)	throws ConsoleException {
		DataobjectManager data = DataobjectManager.getInstance();
		
		try{
			SemConfigRoot semConfigRoot = data.getSemConfigRoot();
			semConfigRoot.setOptPartnerInformation(partnerInfo);
			// The entire config root is sent; ConsoleExceptions pass through and any other
			// Throwable is printed and wrapped.
			data.updateObject("Merge", semConfigRoot);	
		}
		catch(ConsoleException ce) {
			throw ce;
		}
		catch (Throwable ex) {
			ex.printStackTrace();
			throw new ConsoleException(ex);		
		}
	}
}
