/*
 * Manages the console session that the other tools depend on. Login sets server, port and
 * keep-alive in Env, then either calls Manager.doLogin or posts a login request to the servlet
 * directly. Login state lives in the DataobjectManager singleton, and the connect methods judge
 * success by whether its login information exists afterwards. The preshared secret methods read
 * the config root held by that manager, change its PresharedSecret, and write it back with a
 * "Merge" update. new_connect_secure serializes logins on a static lock and keeps the resulting
 * session table in a static field, which getJession hands out as copies.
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
import com.ralrora.scm.util.ServerVersion;
import com.ralrora.scm.util.Utility;

import java.net.URLEncoder;
import java.util.Hashtable;

import org.w3c.dom.Document;

public class Connection {
	/**
	 * Logs out only when login information exists; false means there was no session to end.
	 */
	public boolean disconnect() {
		if (DataobjectManager.getInstance().getLoginInformation() != null) {
			Manager.doLogout(true);
			return true;
		}
		else return false;
	}
	
	/**
	 * A login exception is printed and swallowed here. The result depends solely on whether login
	 * information is present after the attempt.
	 */
	@Deprecated
	public boolean connect(String username, String password, String domain,
			               String sepserver, int sepserverport) {
		Env.setSemServer(sepserver);
		Env.setSemServerPort(sepserverport);
		Env.setEnableKeepAlive(false);
		try {
			Manager.doLogin(username, password.toCharArray(), domain);
		} catch (ConsoleException e) {
			e.printStackTrace();
		}	
		if (DataobjectManager.getInstance().getLoginInformation() != null) {
			return true;
		}
		else return false;
	}
	
	/**
	 * Starts the full console UI through its main entry point with an empty argument array.
	 */
	public void showsepm() {
		ConsoleMain.main(new String[] {});
	}
	
	/**
	 * Installs a fresh MainPanel in the existing frame, then refreshes the title. An error whose
	 * message is exactly the invalid-session text stays silent; any other error is printed.
	 */
	public void silent_login() {
		Manager.frame.setPanel(new MainPanel());
		try {
			Manager.frame.updateTitle();
		} catch (ConsoleException e) {
			if (!e.getMessage().equals("Invalid session. [0x11010000]")) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Counts as connected only when the config root loads and is non-null. Every exception returns
	 * false, and only messages other than the invalid-session one are printed.
	 */
	public boolean test_connection(){
		try{
		   if(DataobjectManager.getInstance().getSemConfigRoot()==null) return false;
		   else return true;
		}catch(ConsoleException e1){
			if (e1.getMessage().equals("Invalid session. [0x11010000]")) return false;
			else e1.printStackTrace();return false;
		}
	}
	
	/**
	 * Returns the stored secret hash, or null when loading the config root throws.
	 */
	public String get_preshared_secret_hash(){
		try{
		   SemConfigRoot configRoot = DataobjectManager.getInstance().getSemConfigRoot();
           PresharedSecret p= configRoot.getOptPresharedSecret();
           return p.getSecretHash();
		}catch(ConsoleException e){
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Surrounds the secret with a fixed prefix and suffix, hashes the result with
	 * Utility.calculateHash, and stores only that hash.
	 */
	public boolean set_preshared_secret(String preshared_secret){
     try{
    	String saltPrefix=		 "<SALT_PREFIX>";
		String saltSuffix=		
                         "<SALT_SUFFIX>";
        String pass= preshared_secret;

        pass = saltPrefix +pass +saltSuffix;
        String hash = Utility.calculateHash(pass);
		
		SemConfigRoot configRoot =DataobjectManager.getInstance().getSemConfigRoot();
        PresharedSecret p= configRoot.getOptPresharedSecret();
        // A config root with no PresharedSecret gets a new one, so the first call still stores a
        // hash.
        if (p == null) p = new PresharedSecret();
        p.setSecretHash(hash);
        configRoot.setOptPresharedSecret(p);
        // The change reaches the server only through this "Merge" update. An exception from it
        // makes the method return false.
        DataobjectManager.getInstance().updateSemConfigRoot("Merge",configRoot);
     }catch (ConsoleException e){
    	 e.printStackTrace();
    	 return false;
     }
     return true;
	}
	
	/**
	 * Stores the given hash unchanged. To match set_preshared_secret, the value must already be
	 * salted and hashed the same way.
	 */
	public boolean set_preshared_secret_hash(String hash){
	     try{	    	
			SemConfigRoot configRoot =DataobjectManager.getInstance().getSemConfigRoot();
	        PresharedSecret p= configRoot.getOptPresharedSecret();
	        if (p == null) p = new PresharedSecret();
	        p.setSecretHash(hash);
	        configRoot.setOptPresharedSecret(p);
	        DataobjectManager.getInstance().updateSemConfigRoot("Merge",configRoot);
	     }catch (ConsoleException e){
	    	 e.printStackTrace();
	    	 return false;
	     }
		return true;
	}
	
	/**
	 * The password is decrypted with Utility.decrypt before login. Any exception, including a
	 * failed decryption, returns false.
	 */
	@Deprecated
	public boolean connect_secure(String admin_name, String enc_password,
								  String domain_name,String sep_server_name, 
								  int sep_server_port) {
		Env.setSemServer(sep_server_name);
		Env.setSemServerPort(sep_server_port);
		Env.setEnableKeepAlive(false);

		try {
			Manager.doLogin(admin_name, Utility.decrypt(enc_password).toCharArray(), domain_name);
		} catch (ConsoleException e) {
			e.printStackTrace();
			return false;
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		if (DataobjectManager.getInstance().getLoginInformation() != null) {
			return true;
		}
		else return false;
	}	
	/**
	 * Produces the encrypted form that connect_secure and new_connect_secure decrypt, or null if
	 * encryption throws.
	 */
	public String encrypt_password(String enc_password) {
		try {
			return Utility.encrypt(enc_password);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Guards the Env settings, the shared session table and TABLE_JSESSION during
	 * new_connect_secure.
	 */
	private final static Object LOCK_TABLE_JSESSION = new Object();
	/**
	 * Holds the session table of the last successful new_connect_secure, and stays null until one
	 * succeeds.
	 */
	private static Hashtable<String,String> TABLE_JSESSION;
	/**
	 * Posts the login directly over HTTPS to the console servlet instead of calling
	 * Manager.doLogin, then initializes DataobjectManager from the returned login info. It throws
	 * on an error response or missing login info and returns true otherwise.
	 */
	public boolean new_connect_secure(
            String username,
            String encryptedPswd,
            String domainName,
            String sepserver,
            int sepserverport)
            throws ConsoleException, CommunicationException, Exception
    {
		// Env and the GUI session table are shared, so two logins running at once could mix their
		// server settings without this lock.
		synchronized (LOCK_TABLE_JSESSION) {			
			Env.setSemServer(sepserver);
			Env.setSemServerPort(sepserverport);
			Env.setEnableKeepAlive(false);
			
			Hashtable<String, String> session = GUIManager.getSession();
			SemLoginInfo semLoginInfo = null;			
			// Clears the shared GUI session table so this login starts with no entries from an
			// earlier one.
			session.clear();
			
			byte[] postBody = null;
			String url = null;
			try {
				// User ID and domain are URL-encoded into the query string, while the decrypted
				// password goes URL-encoded in the UTF-8 POST body. For example, domain "a b" is
				// sent as "a+b".
				String URLConstant = "https://" + Env.getSEM_SERVER() + ":" + Env.getSEM_PORT() + "/servlet/ConsoleServlet";
				String encodeUserID = URLEncoder.encode(username, "UTF-8");
				String encodeDomain = URLEncoder.encode(domainName, "UTF-8");
				String schemaVersion = "12.1.1.0";
				url = URLConstant
				        + "?ActionType=Login"
				        + "&UserID=" + encodeUserID
				        + "&Domain=" + encodeDomain
				        + "&RequesterSchemaVersion=" + schemaVersion
				        + "&SwitchToDomain=" + Boolean.toString(false)
				;
				
				String decryptedPswd = Utility.decrypt(encryptedPswd);
				StringBuffer bodyBuf = new StringBuffer();
				bodyBuf.append("Password=").append(
						URLEncoder.encode(decryptedPswd, "UTF-8"));
				postBody = bodyBuf.toString().getBytes("UTF-8");								
			}catch (Exception e) {
				e.printStackTrace();				
			}	
			
			Communicator communicator = new Communicator();
	        Document responseDoc = communicator.postRequest(session,url,postBody);        
	     
	        // create a ResponseObject based on the response document
	        ResponseObject responseObject = new ResponseObject(responseDoc);             
	        // An error response is turned into a ConsoleException that carries the server's return
	        // code.
	        if (responseObject.hasError()) {        	
	        	throw new ConsoleException(responseObject.getResponseCode().getReturnCode());
	        }               
	        
	        AbstractSchema retObj = responseObject.getConfigObjectForElement();
	        if(retObj==null) {
		        throw new ConsoleException();
	        }
	        String retObjType = retObj.getObjectTypeName();
	        if(retObjType==null) {
		        throw new ConsoleException();
	        }	        
	        System.out.println("Object type returned from Login Response  = " + retObjType
	        		+ " Expected object for this version = SchemaContainer "
	        );
	        // Two response shapes are accepted: a bare SemLoginInfo, or a SchemaContainer that
	        // LoginResponse unpacks. Any other type leaves semLoginInfo null and leads to the
	        // exception below.
	        LoginResponse loginResponse = null;
	        if(retObjType.equals("SemLoginInfo")){
	        	semLoginInfo = (SemLoginInfo)(Object)retObj;
	        }
	        else if(retObjType.equals("SchemaContainer")){
	        	loginResponse = new LoginResponse(responseObject);
	        	semLoginInfo = loginResponse.getSemLoginInfo();	
	        }	
	        
	        if (semLoginInfo == null) {
	        System.out.println("SemLoginInfo NULL");
	        	throw new ConsoleException();		
	        }
	               
	        // The manager and the Env version values are set only after valid login info exists.
	        // The CED version comes from a local constant, not from the server.
	        DataobjectManager.getInstance().init(semLoginInfo);
	
	        Env.setSemVersion(semLoginInfo.getOptServerVersion());
	        Env.setSemCedVersion(ServerVersion.CURRENT_CED_VERSION); 
	        Env.setDbVersion(semLoginInfo.getOptDbVersion());
	        
	        // The session table is published only after every check has passed.
	        TABLE_JSESSION = session;
		}
    	return true;
	}
	
	
	/**
	 * Returns a shallow clone so callers can change their copy without touching the stored table.
	 * The result is null before the first successful new_connect_secure.
	 */
	public static Hashtable<String,String> getJession(){		
		Hashtable<String,String> session = null;
		if(TABLE_JSESSION!=null) {
			session = (Hashtable<String,String>)TABLE_JSESSION.clone();
		}
		return session;
	}
	
}
