/*
 * Reacts to the AuthKey and SSO URL parameters of an AjaxSwing session. An AuthKey ticket either
 * switches the main window to the tab it names or, if its user differs from the logged-in
 * administrator, logs out with an error page and exits. An SSO value of SIGNOUT logs out and
 * exits. init must run once AjaxSwing is up so that the singleton gets registered for both keys.
 */
package com.ralrora.scm.console.util;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.syveza.ajaxswing.core.ClientAgent;
import com.syveza.ajaxswing.core.HttpRequestData;
import com.syveza.ajaxswing.core.URLParameterHandler;
import com.ralrora.scm.common.sso.CommonTicket;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.MainPanel;
import com.ralrora.scm.util.ErrorMsg;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class UrlActionHandler implements URLParameterHandler {
	
	/**
	 * Parameter names the handler is registered for; handle compares against the same literals.
	 */
	static final String [] KEYS = new String [] { "AuthKey", "SSO" };
	
	private static UrlActionHandler INSTANCE = null;
	private static Logger logger = Logger.getLogger(UrlActionHandler.class.getName());
	private UrlActionHandler() {
	}
	
	public void handle(ClientAgent agent, HttpRequestData requestData, String paramKey, Object paramValue) {
		if(null == paramValue) return;
		System.out.println("***Got a URL parameter: " + paramKey);
		// Acts only for a non-empty value while an administrator is logged in and the session is
		// an SPC login.
		if("AuthKey".equals(paramKey) && paramValue.toString().length() > 0 && DataobjectManager.getInstance().getCurrentAdministrator() != null && GUIManager.isSPCLogin()) {
			String authKey = paramValue.toString();
			try {
				// A ticket that fails to decode, or any later failure, is caught below and logged
				// as a warning.
				CommonTicket cTicket = CommonTicket.readBase64(authKey);
				// A ticket issued for another user ends the session instead of switching tabs.
				if(!DataobjectManager.getInstance().getCurrentAdministrator().getName().equals(cTicket.getUserName())){
					final MainPanel frame = (MainPanel) Manager.getFrame().getPanel();
					String errorMsg;
					errorMsg = ErrorMsg.getMessage(233);
					ClientAgent.getCurrentInstance().setExitPage("/ajaxswing/Light_docs/SSO-Error.jsp?ErrorMsg="+errorMsg);
					frame.logout();
					System.exit(0);
					ClientAgent.getCurrentInstance().setUpdateBrowser(true);
	                ClientAgent.getCurrentInstance().setUpdateBrowserInterval(2);
				}else{
					// Maps the ticket's target name, ignoring case, to a panel key. Note that
					// "clients" maps to "client". An unrecognised name switches nothing.
					String tab = cTicket.gettargetURL();
					if("home".equalsIgnoreCase(tab))
						switchTab("home");
					else if("monitors".equalsIgnoreCase(tab))
						switchTab("monitors");
					else if("reports".equalsIgnoreCase(tab))
						switchTab("reports");
					else if("clients".equalsIgnoreCase(tab))
						switchTab("client");
					else if("policies".equalsIgnoreCase(tab))
						switchTab("policies");
					else if("admin".equalsIgnoreCase(tab))
						switchTab("admin");
					
					System.out.println("Performing sso login.");
				}
			} catch (Exception ex) {
				logger.log(Level.WARNING, "SSO switch tab Failed" + ex);
			}
			
		}
		// Only the value SIGNOUT, in any case, is acted on, and only under the same login
		// conditions as AuthKey.
		if("SSO".equals(paramKey) && paramValue.toString().length() > 0 && DataobjectManager.getInstance().getCurrentAdministrator() != null && paramValue.toString().equalsIgnoreCase("SIGNOUT") && GUIManager.isSPCLogin() ) {
			logger.log(Level.WARNING, "SSO Logout request recieved");
			System.out.println("SSO Logout request recieved");
			JPanel panel = Manager.getFrame().getPanel();
			// Logs out through the main panel when it is shown. Otherwise, for example while
			// another panel is up, the frame cleans up directly.
			if (panel instanceof com.ralrora.scm.console.ui.MainPanel) {
	            final MainPanel frame= (MainPanel) panel;
	            frame.logout();                  
	      	}else {
	      		Manager.getFrame().cleanUpForLogout();
	      	}
			logger.log(Level.WARNING, "SSO Logout completed");
			System.out.println("SSO Logout completed. Exiting current instance.");
			System.exit(0);
			ClientAgent.getCurrentInstance().setUpdateBrowser(true);
            ClientAgent.getCurrentInstance().setUpdateBrowserInterval(2);
		}
	}

	private void switchTab(String panelKey){
		System.out.println("Switching main tab: "+panelKey);
		try {
			// Marks the session as an SPC login before the panel change.
			GUIManager.setSPCLogin(true);
			AjaxSwingManager.beginOperation();
			// Runs the panel change on the Swing event thread and waits for it to finish before
			// returning.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					JPanel panel = Manager.getFrame().getPanel();
					if (panel instanceof com.ralrora.scm.console.ui.MainPanel) {
			            final MainPanel frame= (MainPanel) panel;
			            frame.setCurrentPanel(panelKey, -1);      
			      	}else {
			      		System.out.println("Switching panel is: "+panel.getClass().getName());
			      		try {
			      			setMainPanel();
			      		}catch(Exception e) {
			      			System.out.println("Switching panel, the exception is: "+e.getMessage());
			      			e.printStackTrace();
			      		}
			      		Manager.getFrame().getMainPanel().setCurrentPanel(panelKey, -1);
			      	}
					// Asks the browser to refresh, with an interval of 2, so that the switched tab
					// appears.
					ClientAgent.getCurrentInstance().setUpdateBrowser(true);
		            ClientAgent.getCurrentInstance().setUpdateBrowserInterval(2);
				}
			});
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Installs a new main panel, refreshes the title and reinitialises the frame, in that order.
	 */
	private void setMainPanel() throws ConsoleException {
        Manager.getFrame().setPanel(new MainPanel());
       
        Manager.getFrame().updateTitle();
        ConsoleMain.initFrame();

    }

	public synchronized static void init() {
		// The null check under the class lock means only the first call that finds AjaxSwing
		// running creates and registers the handler.
		if(INSTANCE==null && AjaxSwingManager.isAjaxSwingRunning()) {
			INSTANCE = new UrlActionHandler();
			for(String key : KEYS)
				ClientAgent.getCurrentInstance().addURLParamHandler(INSTANCE, key);
		}
	}
}
