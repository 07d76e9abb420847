package com.ralrora.scm.console.help;

/**
 *	This interface should be implemented by any content pane page that must have context-sensitive help
 */
public interface ContentSensitiveHelpPage
{
	/**
	 *	Each content pane page that implements this interface returns its help token.
	 */
	public String getContentSensitiveHelpToken();
}
