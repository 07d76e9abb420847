/*
 * Translates notification message templates between a UI form, where placeholders are localized
 * names in square brackets, and an agent form, where each placeholder is a tilde plus one letter.
 * The constructor picks a mapping table by notification type. convertNotificationFormat splits
 * text into lines and passes each to convertUiToAgentLine or convertAgentToUiLine, which find
 * candidate tokens, test them with isKeyword and replace them via convertToken.
 * isConvertedAgentMessageLengthValid converts UI text and checks the result against the agent
 * length limit.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.JOptionPane;

public class NotificationConverter
{
	/**
	 * The limit applies to the converted agent text, so a long bracketed placeholder counts as
	 * only its two-character agent token.
	 */
	public static final int MAX_AGENT_MESSAGE_CHARS = 514;

	
	// Types
	public static final int TYPE_AV_SCAN = 0;
	/**
	 * Any other type value leaves mapping null, and every conversion then returns the text
	 * unchanged.
	 */
	public static final int TYPE_TAMPER_PROTECT = 1;

	// Token Syntax
	public static final String UI_LEFT_SEPARATOR = "[";
	/**
	 * A UI placeholder is the text between the first "[" and the next "]".
	 */
	public static final String UI_RIGHT_SEPARATOR = "]";
	public static final String AGENT_PREFIX = "~";
	public static final String NEW_LINE = "\n";


	// Modes
	public static final int UI_KEYWORD = 0;
	/**
	 * These values double as column indexes into each mapping row: column 0 holds the UI name and
	 * column 1 the agent token.
	 */
	public static final int AGENT_KEYWORD = 1;

	// Directions
	public static final int UI_TO_AGENT = 0;
	public static final int AGENT_TO_UI = 1;

	/**
	 * These localized names are read from the resource bundle once, when the class is initialized,
	 * and become the UI-side keys of the mapping tables.
	 */
	public static final String ACTION_TAKEN = getRes("NotificationConverter.variable.ActionTaken");
	public static final String STORAGE_NAME = getRes("NotificationConverter.variable.StorageName");
    public static final String LOCATION = getRes("NotificationConverter.variable.Location");
    public static final String SENDERE_MAIL = getRes("NotificationConverter.variable.SenderEmail");
    public static final String EVENT = getRes("NotificationConverter.variable.Event");
    public static final String FILENAME = getRes("NotificationConverter.variable.Filename");
    public static final String RECIPIENTS = getRes("NotificationConverter.variable.Recipients");
    public static final String LOGGED_BY = getRes("NotificationConverter.variable.LoggedBy");
    public static final String USER = getRes("NotificationConverter.variable.User");
    public static final String ATTACHMENT = getRes("NotificationConverter.variable.Attachment");
    public static final String PATH_AND_FILENAME = getRes("NotificationConverter.variable.PathAndFilename");
    public static final String COMPUTER = getRes("NotificationConverter.variable.Computer");
    public static final String DATE_FOUND = getRes("NotificationConverter.variable.DateFound");
    public static final String SUBJECT = getRes("NotificationConverter.variable.Subject");
    public static final String SECURITY_RISK_NAME = getRes("NotificationConverter.variable.SecurityRiskName");
    public static final String FILE_REPUTATION = getRes("NotificationConverter.variable.FileReputation");
    public static final String ACTION_DESCRIPTION = getRes("NotificationConverter.variable.ActionDescription");
    public static final String STATUS = getRes("NotificationConverter.variable.Status");
    
    /**
     * The tamper protection table reuses "~Q" and "~T", which mean different fields in the scan
     * table, so an agent token is only unambiguous within the table chosen by the type.
     */
    public static final String TP_TARGET_PATHNAME = getRes("NotificationConverter.variable.TPTargetPathname");
    public static final String TP_SYSTEM_EVENT = getRes("NotificationConverter.variable.TPSystemEvent");
    public static final String TP_ENTITY_TYPE = getRes("NotificationConverter.variable.TPEntityType");
    public static final String TP_ACTION_TAKEN = getRes("NotificationConverter.variable.TPActionTaken");
    public static final String TP_ACTOR_PROCESS_NAME = getRes("NotificationConverter.variable.TPActorProcessName");
    public static final String TP_ACTOR_PROCESSID = getRes("NotificationConverter.variable.TPActorProcessID");
    public static final String TP_DATE_FOUND = getRes("NotificationConverter.variable.TPDateFound");
    
    private static String getRes(String key) {
    	return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", key);
    }
    
	// UI token to Agentmapping
	static final String[][] AV_SCAN_MAPPING =
	{
		{ACTION_TAKEN, "~A"},
		{STORAGE_NAME, "~B"},
		{LOCATION, "~C"},
		{SENDERE_MAIL, "~D"},
		{EVENT, "~E"},
		{FILENAME, "~F"},
		{RECIPIENTS, "~I"},
		{LOGGED_BY, "~L"},
		{USER, "~N"},
		{ATTACHMENT, "~O"},
		{PATH_AND_FILENAME, "~P"},
		{COMPUTER, "~S"},
		{DATE_FOUND, "~T"},
		{SUBJECT, "~U"},
		{SECURITY_RISK_NAME, "~V"},
		{FILE_REPUTATION, "~Q"},
		{ACTION_DESCRIPTION, "~Y"},
		{STATUS, "~Z"}
	};

	// UI Name to Agent Var mapping
	static final String[][] TAMPER_PROTECT_MAPPING =
	{
		{TP_TARGET_PATHNAME, "~Q"},
		{TP_SYSTEM_EVENT, "~H"},
		{TP_ENTITY_TYPE, "~J"},
		{TP_ACTION_TAKEN, "~G"},
		{TP_ACTOR_PROCESS_NAME, "~M"},
		{TP_ACTOR_PROCESSID, "~K"},
		{TP_DATE_FOUND, "~T"}
	};
	
	int notifType = -1;

	/**
	 * Stays null for an unknown type.
	 */
	String[][] mapping = null;

	public NotificationConverter(int notifType)
	{
		this.notifType = notifType;
		if (this.notifType == TYPE_AV_SCAN) mapping = AV_SCAN_MAPPING;
		else if (this.notifType == TYPE_TAMPER_PROTECT) mapping = TAMPER_PROTECT_MAPPING;
	}

	// Converts a message line by line in the given direction
	public String convertNotificationFormat(int direction, String srcMsg)
	{
		// Null or blank input returns an empty string rather than null.
		if (srcMsg == null || srcMsg.trim().length() == 0) return "";
		StringBuffer destMsgBuf = new StringBuffer();
		// readLine strips "\n", "\r\n" and "\r" endings, and NEW_LINE is added only between lines,
		// so "a\r\nb\n" comes out as "a\nb".
		boolean firstLine = true;
		BufferedReader reader = new BufferedReader(new StringReader(srcMsg));
		try
		{
			String line = reader.readLine();
			while(line != null)
			{
				if (firstLine) firstLine = false;
				else destMsgBuf.append(NEW_LINE);
				String newLine = "";
				if (direction == UI_TO_AGENT)
				{
					newLine = convertUiToAgentLine(line);
				}
				else
				{ // AGENT_TO_UI
					newLine = convertAgentToUiLine(line);
				}
				destMsgBuf.append(newLine);
				line = reader.readLine();
			}
		}
		catch (IOException ex)
		{
			// On failure, an error dialog is shown and the lines converted so far are still
			// returned.
			String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "NotificationConverter.conversionError");
			String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "NotificationConverter.errorTitle");
			JOptionPane.showMessageDialog(Manager.getFrame(), msg, title, JOptionPane.ERROR_MESSAGE);
		}
		return destMsgBuf.toString();
	}
	/**
	 * Example: a 600-character UI message whose placeholders shrink it to 500 agent characters
	 * passes. When showErrorDialog is set, key is shown above the error text. An unknown type
	 * leaves the text unconverted, so it is measured as typed.
	 */
	public static boolean isConvertedAgentMessageLengthValid (String key, int type, String uiMessage, boolean showErrorDialog, Component parentComponent) {
		NotificationConverter converter = new NotificationConverter(type);
		String agentMessage = converter.convertNotificationFormat(NotificationConverter.UI_TO_AGENT, uiMessage);
		if (agentMessage.length() > MAX_AGENT_MESSAGE_CHARS) {
			// if error dialog requested, show before retuning
			if (showErrorDialog) {
				MessageResources msgRes = MessageResources.getInstance();
				final String uiUtilprop = "com.ralrora.scm.console.ui.util.uiutil";
				JOptionPane.showMessageDialog (parentComponent, 
						key + "\n\n" + msgRes.getString(uiUtilprop, "NotificationConverter.error.longMessage"), 
						msgRes.getString(uiUtilprop, "NotificationConverter.error.messageTitle"), 
						JOptionPane.ERROR_MESSAGE);
			}
			// agent message length is invalid, return false
			return false;
		} // end if length outside of agent message constraint
		// agent message length is valid
		return true;
	}
	/**
	 * Walks the line left to right and copies plain text as it is. Example, with a USER label of
	 * User: "Hi [User] and [x]" gives "Hi ", then "~N", then " and ", and "[x]" is copied
	 * unchanged because it is not a keyword. An unclosed "[" is copied through to the end of the
	 * line.
	 */
	private String convertUiToAgentLine(String uiLine)
	{
		StringBuffer newLineBuf = new StringBuffer();
		while (true)
		{
			int index = uiLine.indexOf(UI_LEFT_SEPARATOR);
			if (index != -1)
			{
				newLineBuf.append(uiLine.substring(0, index));
				// Cutting the line so it starts at "[" makes the following "]" search start there,
				// so a "]" earlier in the line is never taken as a closing bracket.
				uiLine = uiLine.substring(index, uiLine.length());
				index = uiLine.indexOf(UI_RIGHT_SEPARATOR);
				if (index != -1)
				{
					String word = uiLine.substring(1,index);
					if (isKeyword(UI_KEYWORD, word))
					{
						String newWord = convertToken(UI_TO_AGENT, word);
						newLineBuf.append(newWord);
						if (index < uiLine.length() - 1)
						{
							uiLine = uiLine.substring(index + 1, uiLine.length());
						}
						else
						{
							break;
						}
					}
					else
					{ // not an identifier
						newLineBuf.append(uiLine.substring(0, index + 1));
						uiLine = uiLine.substring(index + 1, uiLine.length());
						// continue with new stripped down line
					}
				}
				else
				{
					newLineBuf.append(uiLine);
					break;
				}
			}
			else
			{
				newLineBuf.append(uiLine);
				break;
			}
		}
		return newLineBuf.toString();
	}

	/**
	 * Uses a two-character window starting at each tilde. Example: "~Nx~~A" gives "[" + USER label
	 * + "]", then "x", then "~", because "~~" is not a keyword, then "[" + ACTION_TAKEN label +
	 * "]".
	 */
	private String convertAgentToUiLine(String agentLine)
	{
		StringBuffer newLineBuf = new StringBuffer();
		while (true)
		{
			int index = agentLine.indexOf(AGENT_PREFIX);
			if (index != -1)
			{
				newLineBuf.append(agentLine.substring(0, index));
				agentLine = agentLine.substring(index, agentLine.length());
				if (agentLine.length() > 1)
				{
					String word = agentLine.substring(0,2);
					if (isKeyword(AGENT_KEYWORD, word))
					{
						String newWord = convertToken(AGENT_TO_UI, word);
						newLineBuf.append(UI_LEFT_SEPARATOR);
						newLineBuf.append(newWord);
						newLineBuf.append(UI_RIGHT_SEPARATOR);
						if (agentLine.length() > 2)
						{
							agentLine = agentLine.substring(2, agentLine.length());
						}
						else
						{
							break;
						}
					}
					else
					{ // not an identifier
						// The index here is always 0, so this copies the "~" and scanning resumes
						// at the next character. The character after the tilde is therefore kept
						// in the output.
						index = agentLine.indexOf(AGENT_PREFIX);
						newLineBuf.append(agentLine.substring(0, index + 1));
						agentLine = agentLine.substring(index + 1, agentLine.length());
						// continue with new stripped down line
					}
				}
				else
				{
					// A tilde at the very end of the line cannot start a token and is copied as it
					// is.
					newLineBuf.append(agentLine);
					break;
				}
			}
			else
			{
				newLineBuf.append(agentLine);
				break;
			}
		}
		return newLineBuf.toString();
	}

	// Convert a line with just one token
	public String convertToken(int direction, String srcToken)
	{
		// The source token is returned unchanged if the mapping is null, no row matches, or
		// direction is neither known value. The first matching row wins, and matching ignores case
		// in both directions whatever the notification type.
		String destToken = srcToken;
		if (mapping == null) return destToken;
		boolean found = false;
		for (int i=0; i<mapping.length; i++)
		{
			String uiToken = mapping[i][UI_KEYWORD];
			String agentToken = mapping[i][AGENT_KEYWORD];
			switch(direction)
			{
			case UI_TO_AGENT:
			{
				{
					if(srcToken.equalsIgnoreCase(uiToken))
					{
						destToken = agentToken;
						found = true;
					}
				}
			}
			break;
			case AGENT_TO_UI:
			{
				{
					if(srcToken.equalsIgnoreCase(agentToken))
					{
						destToken = uiToken;
						found = true;
					}
				}
			}
			break;
			default:
			}
			if (found) break;
		}
		return destToken;
	}

	/**
	 * keywordType is used directly as a column index, so only UI_KEYWORD or AGENT_KEYWORD are
	 * valid. Scan tokens match ignoring case, but tamper protection tokens must match exactly, so
	 * "~q" is not a tamper protection keyword.
	 */
	public boolean isKeyword(int keywordType, String word)
	{
		if (mapping == null) return false;
		for (int i = 0; i < mapping.length; i++)
		{
			boolean match = false;
			if(notifType == TYPE_AV_SCAN) { match = mapping[i][keywordType].equalsIgnoreCase(word); }
			else if(notifType == TYPE_TAMPER_PROTECT) { match = mapping[i][keywordType].equals(word); }
			if(match) { return true; }
		}
		return false;
	}
}
