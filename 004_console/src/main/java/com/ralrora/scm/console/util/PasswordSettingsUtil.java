/*
 * Keeps a history of used passwords for each administrator and enforces the reuse limits from the
 * password settings in the config root. isPasswordInHistory and addPasswordToHistory return at
 * once when reuse limiting is off. Otherwise they first call trimExcessHistory and then
 * ageOutHistory, and each of these writes the pruned list back to the administrator. New entries
 * are stored as "03"-prefixed PBKDF2 hashes with their time of use. handlePassword separately
 * checks a typed password and shows its strength.
 */
package com.ralrora.scm.console.util;

import com.ralrora.scm.common.configobject.schema.PasswordHistory;
import com.ralrora.scm.common.configobject.schema.PasswordHistoryList;
import com.ralrora.scm.common.configobject.schema.PasswordSettings;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.PasswordSettingsHelper;
import com.ralrora.scm.common.ui.PasswordWidget;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.util.Utility;

import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Optional;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.swing.JPasswordField;

public class PasswordSettingsUtil 
{
	
	private PasswordSettingsUtil()
	{
		// to prevent instantiation
			}

	
	/**
	 * Never returns null: if the config root has no settings, or reading them throws any
	 * exception, a new PasswordSettings is returned, whose default values the callers then use.
	 */
	public static PasswordSettings getPasswordSettings()
	{
		PasswordSettings passwordSettings;
		 try {
			SemConfigRoot semConfigRoot = DataobjectManager.getInstance().getSemConfigRoot();
			passwordSettings = semConfigRoot.getOptPasswordSettings();
			if (passwordSettings==null) {
			   passwordSettings = new PasswordSettings();
			}
		 } catch (Exception ex) {
			    passwordSettings = new PasswordSettings();
		 }
		return passwordSettings;
	}
	
	
	/**
	 * Pruning runs before the comparison, so an entry trimmed or aged out in this call no longer
	 * blocks reuse. Returns false when limiting is off, when the administrator has no history, or
	 * when SHA-256 is unavailable.
	 */
	public static boolean isPasswordInHistory(AdminObject adminObject, char[] password)
	{
		PasswordSettings passwordSettings = PasswordSettingsUtil.getPasswordSettings();
		// if limit reuse set to false, we allow reuse
		boolean limitReuse = Optional.ofNullable(passwordSettings.getOptLimitReuse()).orElse(passwordSettings.getDefLimitReuse());
		if (!limitReuse)
			return false;
		
		trimExcessHistory(adminObject);
		ageOutHistory(adminObject);
		
		String passwordHash;
	    	try 
	    	{
	    		// Entries hold the admin password's salted PBKDF2 form ("03..."), longer than the plain
	    		// SHA-256 hash that entries of earlier versions hold and are still compared with.
	    		passwordHash = Utility.generateSHA256Hash(new String(password));
		        SemAdministrator semAdministrator = adminObject.getSemAdmin();
		        PasswordHistoryList passwordHistoryList = semAdministrator.getOptPasswordHistoryList();
		        if (passwordHistoryList!=null)
		        {
		        	Vector<PasswordHistory> passwordHistoryVector = passwordHistoryList.getPasswordHistory();
			        for (Iterator<PasswordHistory> i = passwordHistoryVector.iterator(); i.hasNext(); ) {
			        	PasswordHistory passwordHistory = i.next();
			        	String storedHash = passwordHistory.getPasswordHash();
			        	if (storedHash.length() > passwordHash.length() ? Utility.isEqualPKDBF2Hash(new String(password), storedHash)
			        			: passwordHash.compareTo(storedHash)==0)
			        		return true;
			        }
		        }
	    	} catch (NoSuchAlgorithmException ex) {
	    		ConsoleLogger.log(ex);
	    	}
		
		return false;
	}

	
	/**
	 * Pruning runs before the new entry is added, so the list can hold one entry more than the
	 * reuse-history limit until the next prune. The new entry is stamped with the current epoch
	 * milliseconds, and a list is created if the administrator had none.
	 */
	public static void addPasswordToHistory(AdminObject adminObject, char[] password)
	{
		PasswordSettings passwordSettings = PasswordSettingsUtil.getPasswordSettings();
		// if limit reuse set to false, we allow reuse
		boolean limitReuse = Optional.ofNullable(passwordSettings.getOptLimitReuse()).orElse(passwordSettings.getDefLimitReuse());
		if (!limitReuse)
			return;

		trimExcessHistory(adminObject);
		ageOutHistory(adminObject);

		String passwordHash;
			passwordHash = PasswordUtil.createPKDBF2PasswordHash(new String(password));
			PasswordHistory passwordHistory = new PasswordHistory();
			passwordHistory.setPasswordHash(passwordHash);
			passwordHistory.setLastUsedTime(Instant.now().toEpochMilli());
			SemAdministrator semAdministrator = adminObject.getSemAdmin();
			PasswordHistoryList passwordHistoryList = semAdministrator.getOptPasswordHistoryList();
			if (passwordHistoryList==null)
				passwordHistoryList = new PasswordHistoryList();
		    passwordHistoryList.addPasswordHistory(passwordHistory);
		    semAdministrator.setOptPasswordHistoryList(passwordHistoryList);
  	}
	
	
	public static void ageOutHistory(AdminObject adminObject)
 	{
      SemAdministrator semAdministrator = adminObject.getSemAdmin();
      PasswordHistoryList passwordHistoryList = semAdministrator.getOptPasswordHistoryList();
      if (passwordHistoryList==null)
    	return;

      PasswordSettings passwordSettings = PasswordSettingsUtil.getPasswordSettings();
  	  int reuseSpan = Optional.ofNullable(passwordSettings.getOptReuseSpan()).orElse(passwordSettings.getDefReuseSpan());
  	  Date today = new Date();
  	  
      Vector<PasswordHistory> passwordHistoryVector = passwordHistoryList.getPasswordHistory();
      for (Iterator<PasswordHistory> i = passwordHistoryVector.iterator(); i.hasNext(); ) {
    	PasswordHistory passwordHistory = i.next();
  	    Date lastUsed = new Date(passwordHistory.getLastUsedTime());
  	    // toDays truncates, so with a reuse span of 30 an entry 30 days and 23 hours old is kept,
  	    // while one 31 days old is removed.
  	    long span = TimeUnit.MILLISECONDS.toDays(today.getTime()-lastUsed.getTime());
  	    if (span>reuseSpan)
  	    	passwordHistoryList.removePasswordHistory(passwordHistory);
   	  }
      semAdministrator.setOptPasswordHistoryList(passwordHistoryList);
	}
	
	
	/***
	 * If the size of the history list exceeds reuseHistory, remove the oldest elements
	 * @param adminObject
	 */
	public static void trimExcessHistory(AdminObject adminObject)
	{
		PasswordSettings passwordSettings = PasswordSettingsUtil.getPasswordSettings();
		int reuseHistoryMax = Optional.ofNullable(passwordSettings.getOptReuseHistory()).orElse(passwordSettings.getDefReuseHistory());
  	
      SemAdministrator semAdministrator = adminObject.getSemAdmin();
      PasswordHistoryList passwordHistoryList = semAdministrator.getOptPasswordHistoryList();
      if (passwordHistoryList==null)
    	return;

      Vector<PasswordHistory> passwordHistoryVector = passwordHistoryList.getPasswordHistory();
      // A list at or below the limit is left as it is; a limit of 0 removes every entry of a
      // non-empty list.
      if (passwordHistoryVector.size()<=reuseHistoryMax)
    	return;
  	  
  	  // Each pass scans the whole list for the smallest lastUsedTime and removes that entry, e.g.
  	  // 7 entries with a limit of 5 take 2 passes and remove the two oldest; when times are equal,
  	  // the one nearest the front is removed.
  	  int numberToDelete = passwordHistoryVector.size()-reuseHistoryMax;
  	  for (int i=0; i<numberToDelete; i++)
      {
  		  PasswordHistory historyToDelete = passwordHistoryVector.firstElement();
  		  Long lastTime = historyToDelete.getLastUsedTime();
          for (Iterator<PasswordHistory> j = passwordHistoryVector.iterator(); j.hasNext(); ) {
        	PasswordHistory passwordHistory = j.next();
      	    if (lastTime > passwordHistory.getLastUsedTime())
      	    {
      	    	lastTime = passwordHistory.getLastUsedTime();
      	        historyToDelete = passwordHistory;
      	    }
      	  }
          passwordHistoryVector.removeElement(historyToDelete);
          passwordHistoryList.removePasswordHistory(historyToDelete);
      }
  	  semAdministrator.setOptPasswordHistoryList(passwordHistoryList);
	}
	
	
	
	/**
	 * Checks the typed password against the settings, passes the result to the strength widget,
	 * and puts the matching error messages in the field's tooltip; the last argument is true only
	 * when AjaxSwing is not running.
	 */
	public static void handlePassword(JPasswordField passwordField, PasswordWidget passwordWidget)
    {
      char[] pwd = passwordField.getPassword();
      PasswordSettings settings = PasswordSettingsUtil.getPasswordSettings();
      int passwordValidity = PasswordSettingsHelper.checkRequirements(settings, pwd);
      passwordWidget.analyzeStrength(pwd, passwordValidity == PasswordSettingsHelper.PASSWORD_VALID);
      passwordField.setToolTipText(PasswordSettingsHelper.getPasswordErrorMessages(settings, passwordValidity, !(AjaxSwingCommonUtil.isAjaxSwingRunning())));
      // getPassword returns a new array, so filling it with '0' clears this copy of the password
      // once the checks are done.
      Arrays.fill(pwd, '0');
    }
	
	
	
}
