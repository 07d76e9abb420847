/*
 * Drives a console session from script-style calls. The connect methods write server, port and
 * keep-alive into the shared Env and then log in; success is judged afterwards by whether
 * DataobjectManager holds login information. new_connect_secure instead posts the login request
 * itself, initializes DataobjectManager from the reply and stores the session table in jsession.
 * The other methods read or write the server's root configuration through the DataobjectManager
 * singleton.
 */
package com.ralrora.scm.tools.autosep;

import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.communicate.LoginResponse;
import com.ralrora.scm.common.communicate.ResponseObject;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.rpc.SemLoginInfo;
import com.ralrora.scm.common.configobject.schema.PresharedSecret;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.MainPanel;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.Utility;

import java.net.URLEncoder;
import java.util.Hashtable;

import org.w3c.dom.Document;

public class Connection {
	/**
	 * Static, so it is shared by all instances; it is set only by new_connect_secure on success,
	 * to the table GUIManager.getSession returned for that login.
	 */
	public static Hashtable<String, String> jsession;

	/**
	 * Logs out only when login information is recorded; otherwise it returns false and does
	 * nothing.
	 */
	public boolean disconnect() {
		DataobjectManager dmOpj = DataobjectManager.getInstance();
		if (dmOpj.getLoginInformation() != null) {
			Manager.doLogout(true);
			return true;
		}
		return false;
	}

	/**
	 * A ConsoleException from the login is printed, not rethrown, so the result depends only on
	 * whether login information exists afterwards.
	 */
	public boolean connect(String username, String password, String domain,
			String sepserver, int sepserverport) { // true if succeed
		Env.setSemServer(sepserver);
		Env.setSemServerPort(sepserverport);
		Env.setEnableKeepAlive(false);
		try {
			Manager.doLogin(username, password.toCharArray(), domain);
		} catch (ConsoleException ex) {
			ex.printStackTrace();
		}
		DataobjectManager dmOpj = DataobjectManager.getInstance();
		if (dmOpj.getLoginInformation() != null)
			return true;
		else
			return false;
	}

	public void showsepm() {
		String[] args = new String[0];
		ConsoleMain.main(args);
	}

	/**
	 * An invalid-session error from the title refresh is dropped silently; any other
	 * ConsoleException is printed.
	 */
	public void silent_login() {
		Manager.frame.setPanel(new MainPanel());
		try {
			Manager.frame.updateTitle();
		} catch (ConsoleException e) {
			if (!e.getMessage().equals("Invalid session. [0x11010000]"))
				e.printStackTrace();

		}
	}

	/**
	 * A null root, the invalid-session error and any other ConsoleException all give false; only
	 * the last prints a trace.
	 */
	public boolean test_connection() {
		try {
			SemConfigRoot semconfigroot = DataobjectManager.getInstance()
					.getSemConfigRoot();
			if (semconfigroot == null)
				return false;
			else
				return true;
		} catch (ConsoleException e) {
			if (e.getMessage().equals("Invalid session. [0x11010000]")) {
				return false;
			} else {
				e.printStackTrace();
				return false;
			}
		}
	}

	public String get_preshared_secret_hash() {
		try {
			SemConfigRoot semconfigroot = DataobjectManager.getInstance()
					.getSemConfigRoot();
			PresharedSecret presharedsecret = semconfigroot
					.getOptPresharedSecret();
			return presharedsecret.getSecretHash();
		} catch (ConsoleException e) {
			e.printStackTrace();
			return null;
		}
	}

	public boolean set_preshared_secret(String secret) {
		try {
			// The secret is wrapped between two fixed strings before hashing, so only the hash
			// reaches the configuration.
			String hash = Utility.calculateHash("<SALT_PREFIX>" + secret + "<SALT_SUFFIX>");
			SemConfigRoot semconfigroot = DataobjectManager.getInstance()
					.getSemConfigRoot();
			PresharedSecret presharedsecret = semconfigroot
					.getOptPresharedSecret();
			// A configuration without a preshared-secret entry gets a new one, so the first call
			// creates the entry and later calls overwrite its hash.
			if (presharedsecret == null)
				presharedsecret = new PresharedSecret();
			presharedsecret.setSecretHash(hash);
			semconfigroot.setOptPresharedSecret(presharedsecret);
			DataobjectManager.getInstance().updateSemConfigRoot("Merge",
					semconfigroot);
			return true;
		} catch (ConsoleException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Same steps as set_preshared_secret, but the given hash is stored unchanged, e.g. one
	 * returned by get_preshared_secret_hash.
	 */
	public boolean set_preshared_secret_hash(String hash) {
		try {
			SemConfigRoot semconfigroot = DataobjectManager.getInstance()
					.getSemConfigRoot();
			PresharedSecret presharedsecret = semconfigroot
					.getOptPresharedSecret();
			if (presharedsecret == null)
				presharedsecret = new PresharedSecret();
			presharedsecret.setSecretHash(hash);
			semconfigroot.setOptPresharedSecret(presharedsecret);
			DataobjectManager.getInstance().updateSemConfigRoot("Merge",
					semconfigroot);
			return true;
		} catch (ConsoleException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The password comes in the form encrypt_password produces and is decrypted just before login;
	 * any exception returns false at once instead of reaching the login-information check.
	 */
	public boolean connect_secure(String username, String enc_password,
			String domain, String sepserver, int sepserverport) { // true if
																	// succeed
		Env.setSemServer(sepserver);
		Env.setSemServerPort(sepserverport);
		Env.setEnableKeepAlive(false);
		try {
			Manager.doLogin(username,
					Utility.decrypt(enc_password).toCharArray(), domain);
		} catch (ConsoleException ex) {
			ex.printStackTrace();
			return false;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		DataobjectManager dmOpj = DataobjectManager.getInstance();
		if (dmOpj.getLoginInformation() != null)
			return true;
		else
			return false;
	}

	public String encrypt_password(String password) {
		try {
			return Utility.encrypt(password);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Synchronized on this instance, so two calls through the same Connection can't interleave
	 * their Env writes and session clearing.
	 */
	@SuppressWarnings("unused")
	public synchronized boolean new_connect_secure(String username,
			String enc_password, String domain, String sepserver,
			int sepserverport) throws ConsoleException,
			CommunicationException, Exception {

		Env.setSemServer(sepserver);
		Env.setSemServerPort(sepserverport);
		Env.setEnableKeepAlive(false);
		Hashtable<String, String> session = GUIManager.getSession();
		SemLoginInfo semLoginInfo = null;
		// Clearing first means the login starts without entries left from an earlier session.
		session.clear();

		String server_url = null;
		String login_url = null;
		byte[] body = null;

		try {
			server_url = "https://" + Env.getSEM_SERVER() + ":"
					+ Env.getSEM_PORT() + "/servlet/ConsoleServlet";
		
			// User name and domain are URL-encoded into the query; the decrypted password goes
			// URL-encoded in the POST body instead.
			login_url = server_url + "?" + "ActionType"
					+ "=" + "Login" + "&"
					+ "UserID" + "="
					+ URLEncoder.encode(username, "UTF-8") + "&"
					+ "Domain" + "="
					+ URLEncoder.encode(domain, "UTF-8") + "&"
					+ "RequesterSchemaVersion" + "="
					+ "12.1.1.0" + "&"
					+ "SwitchToDomain" + "="
					+ Boolean.toString(false);
			body = ("Password=" + URLEncoder.encode(
					Utility.decrypt(enc_password), "UTF-8")).getBytes("UTF-8");
		} catch (Exception unsupportedencodingexception) {
			unsupportedencodingexception.printStackTrace();
		}
		Document document = new Communicator().postRequest(session, login_url,
				body);
		ResponseObject response = new ResponseObject(document);
		// An error in the response becomes a ConsoleException carrying its return code.
		if (response.hasError()) {
			throw new ConsoleException(response.getResponseCode()
					.getReturnCode());
		}

		// Login returns either a SemLoginInfo or a SchemaContainer wrapping it
		AbstractSchema retObj = response.getConfigObjectForElement();

		if (retObj == null) {
			throw new ConsoleException();
		}

		String retObjType = retObj.getObjectTypeName();
		if (retObjType == null) {
			throw new ConsoleException();
		}

		System.out.println("Object type returned from Login Response  = "
				+ retObjType
				+ " Expected object for this version = SchemaContainer ");
		LoginResponse loginResponse = null;

		// Either response shape yields the SemLoginInfo; any other type name leaves it null and
		// ends in the exception below.
		if (retObjType.equals("SemLoginInfo")) {
			semLoginInfo = (SemLoginInfo) retObj;
		} else if (retObjType.equals("SchemaContainer")) {
			loginResponse = new LoginResponse(response);
			
			semLoginInfo = loginResponse.getSemLoginInfo();
		}

		if (semLoginInfo == null) {
			System.out.println("SemLoginInfo NULL");
			throw new ConsoleException();
		}
		DataobjectManager.getInstance().init(semLoginInfo);
		Env.setSemVersion(semLoginInfo.getOptServerVersion());
		Env.setDbVersion(semLoginInfo.getOptDbVersion());
		// The session table is stored only here, after each check above has passed.
		jsession = session;

		return true;
	}
}
