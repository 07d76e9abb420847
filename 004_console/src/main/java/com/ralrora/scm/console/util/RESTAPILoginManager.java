/*
 * Logs the console in to the server's REST API over HTTPS through Communicator, refreshes its
 * token, and logs it out. login posts credentials, or a temporary token for second-factor
 * administrators, and returns the parsed JSON token object. refresh posts that object's client id,
 * secret and refresh token to the OAuth token endpoint, and logout sends its "token" value. login
 * returns null on the failures it handles; login and refresh both queue
 * AjaxSwingManager.endOperation(true) on the Swing event thread after such a failure.
 */
package com.ralrora.scm.console.util;

import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.ui.AjaxSwingManager;
import com.ralrora.scm.util.StringUtilities;

import java.io.StringReader;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.swing.SwingUtilities;

public class RESTAPILoginManager
{
	/**
	 * Used as the timeout of the login and refresh requests; logout passes 0 instead.
	 */
	public static final int LOGIN_HTTP_TIME_OUT = 10000;
	private static Logger logger = Logger.getLogger(RESTAPILoginManager.class.getName());

	/**
	 * Login using REST API new server
	 *
	 * @param userName,
	 * 		  password, domainName, winUsername, winDomainName
	 *
	 * @return Json Object, userToken
	 */

	protected static JsonObject login(String userName, String password, String domainName, String winUsername, String winDomainName)
	{
		JsonObject responseObj = null;
		try
		{
			logger.log(Level.INFO, "REST API login start... domainName:userName: " + domainName + ":" + userName + ", winUsername:winDomainName: " + winUsername + ":" + winDomainName);

			Communicator communicator = Communicator.createInstance();

			// winUsername and winDomainName only appear in the log line; the request carries only
			// username, password and domain.
			Hashtable<String, Object> parameterTable = new Hashtable<String, Object>();
			parameterTable.put("username", userName);

			/*
			 * Administrators authenticated by a second factor (SecurID, VIP, smart card, directory)
			 * log in with a temporary token instead of the password.
			 */
			SemAdministrator currentAdmin = DataobjectManager.getInstance().getCurrentAdministrator();
			boolean is2faUserLoggedIn = SemAdministrator.SECURID.equals(currentAdmin.getOptAuthenticationMethod()) ||
										SemAdministrator.VIP.equals(currentAdmin.getOptAuthenticationMethod()) ||
										SemAdministrator.SMARTCARD.equals(currentAdmin.getOptAuthenticationMethod()) ||
										SemAdministrator.DIRECTORY.equals(currentAdmin.getOptAuthenticationMethod());
			if (is2faUserLoggedIn) {

				String tempTokenToBypass2faInRestApi = GUIManager.getTempTokenToBypass2FaInRestApi();
				// A temporary token that is null or has no "-" stops the login with a
				// ConsoleException, which the catch below turns into a null result.
				if (tempTokenToBypass2faInRestApi == null || ! tempTokenToBypass2faInRestApi.contains("-")) {
					throw new ConsoleException("Failed to get RSA TempToken needed for rest api login. Can't proceed with the login.");
				}
				password = tempTokenToBypass2faInRestApi;
			}

			parameterTable.put("password", password);
			parameterTable.put("domain", domainName);
			// The app name is "sepmConsole" followed by the SESSION_ID system property, e.g.
			// "sepmConsole42"; if the property is unset, the name is "sepmConsolenull".
			String apiAppName = "sepmConsole" + System.getProperty("SESSION_ID");
			String authUrl = getRestApiLoginUrl() + "?appName=" + apiAppName;
			String apiResponse = communicator.postRequestWithProxy(authUrl, parameterTable, null, LOGIN_HTTP_TIME_OUT);

			try (JsonReader reader = Json.createReader(new StringReader(apiResponse)))
			{
				responseObj = reader.readObject();
			}
			// All five fields must be present, or the result is null. A response that is not a
			// JSON object makes the reader throw a runtime exception, which this catch does not
			// handle, so it reaches the caller.
			String[] expectedFields = {"token", "refreshToken", "tokenExpiration", "clientId", "clientSecret"};
			for (String fieldName : expectedFields)
			{
				if (!responseObj.containsKey(fieldName))
				{
					throw new ConsoleException("UserToken response missing required field:" + fieldName);
				}
			}
		}
		catch (ConsoleException | CommunicationException ex)
		{
			responseObj = null;
			logger.log(Level.SEVERE, "REST API login error!");
			logger.log(Level.SEVERE, ex.getMessage());
			ExceptionHandler.logCommunicationException(logger, ex);

			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					AjaxSwingManager.endOperation(true);
				}
			});
		}
		logger.log(Level.INFO, "REST API login done!");
		return responseObj;
	}

	/**
	 * Refresh token
	 *
	 * @param userToken
	 *
	 * @return Json Object, userToken
	 */

	public static JsonObject refresh(JsonObject userToken)
	{
		JsonObject responseObj = null;
		try
		{
			logger.log(Level.INFO, "REST API token refresh start...");
			Communicator communicator = Communicator.createInstance();
			// These values come from the login response; if one is missing, getString throws and
			// the catch below logs the failure.
			String clientId = userToken.getString("clientId");
			String clientSecret = userToken.getString("clientSecret");
			String refreshToken = userToken.getString("refreshToken");
			String apiResponse = communicator.postRequestWithProxy(getRestApiRefreshUrl(clientId, clientSecret, refreshToken), null, null, LOGIN_HTTP_TIME_OUT);

			try (JsonReader reader = Json.createReader(new StringReader(apiResponse)))
			{
				responseObj = reader.readObject();
			}
			// The refresh response uses OAuth field names, which differ from the names login
			// checks for, such as "token".
			String[] expectedFields = {"access_token", "refresh_token", "expires_in"};
			for (String fieldName : expectedFields)
			{
				if (!responseObj.containsKey(fieldName))
				{
					throw new RuntimeException("RefreshToken response missing required field:" + fieldName);
				}
			}

		}
		catch (Exception ex)
		{
			logger.log(Level.SEVERE, "REST API token refresh error!");
			logger.log(Level.SEVERE, ex.getMessage());
			ExceptionHandler.logCommunicationException(logger, ex);

			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					AjaxSwingManager.endOperation(true);
				}
			});
		}

		logger.log(Level.INFO, "REST API token refresh done");
		return responseObj;
	}

	protected static void logout(JsonObject userToken)
	{
		if (userToken == null) {
			logger.log(Level.SEVERE, "logout>> REST API logout error! Provided userToken is null.");
			return;
		}
		try
		{

			String accessToken = userToken.getString("token");
			// The access token is masked before logging. An adminId is also needed: without it
			// getString throws, and the logout request is skipped and logged as an error.
			logger.log(Level.INFO, "logout>> logging out AdminId: " + userToken.getString("adminId") + ", accessToken: " + StringUtilities.getMaskedSecureIdStringToPrint(accessToken, true) + ", from new server. CurrentTime: " + System.currentTimeMillis());

			Communicator communicator = Communicator.createInstance();
			String apiResponse = communicator.getPostRequestWithProxy(getRestApiLogoutUrl(), null, null, "POST", accessToken, 0);

			logger.log(Level.INFO, "logout>> Loggedoff Json response object: " + apiResponse);
		}
		catch (Exception ex)
		{
			String errorMsg = ex.getMessage();
			if (errorMsg != null && ! errorMsg.trim().isEmpty() && errorMsg.contains("HTTP 204")) {
				// REST API response 204: No Content for successful logout
				logger.log(Level.FINEST, "logout>> REST API logout successfully completed.");
			}
			else {
				logger.log(Level.SEVERE, "logout>> REST API logout error. Exception: " + errorMsg);
			}
			// Every exception is passed to ExceptionHandler, the 204 case included.
			ExceptionHandler.logCommunicationException(logger, ex);

		}
	}


	private static  String getRestApiLoginUrl()
	{
		// Host and port come from Env; the login, logout and refresh URLs differ only in their
		// path.
		return "https://" + Env.getSEM_SERVER() +":"+ Env.getSEPM_WEBSERVICES_PORT() +"/sepm/api/v1/identity/authenticate";
	}
	private static  String getRestApiLogoutUrl()
	{
		return "https://" + Env.getSEM_SERVER() +":"+ Env.getSEPM_WEBSERVICES_PORT() +"/sepm/api/v1/identity/logout";
	}

	private static  String getRestApiRefreshUrl(String clientId, String clientSecret, String refreshToken)
	{
		// The client id, secret and refresh token go into the query string as they are, without
		// URL encoding.
		return "https://" + Env.getSEM_SERVER() +":"+ Env.getSEPM_WEBSERVICES_PORT() +"/sepm/oauth/token?grant_type=refresh_token&client_id=" + clientId +
		 "&client_secret=" + clientSecret + "&refresh_token=" + refreshToken ;
	}

}
