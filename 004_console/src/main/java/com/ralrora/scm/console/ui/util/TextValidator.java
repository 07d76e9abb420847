/*
 * Declares content import, export as a collection of strings, and text validation.
 */
package com.ralrora.scm.console.ui.util;

import java.util.Collection;

public interface TextValidator {
	public String importContent();
	public Collection<String> exportContent(String content);
	public boolean isValidate(String text);
}
