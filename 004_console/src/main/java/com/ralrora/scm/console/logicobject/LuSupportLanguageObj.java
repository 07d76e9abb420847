/*
 * Wraps a supported language for a list model and displays it as a localized label looked up in
 * the logicobject message bundle.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.LuSupportLanguage;
import com.ralrora.scm.common.i18n.MessageResources;

public class LuSupportLanguageObj {
	private LuSupportLanguage language;
	public LuSupportLanguageObj(LuSupportLanguage language) {
		this.language = language;
	}
	public LuSupportLanguage getLanguage() {
		return language;
	}
	@Override
	public String toString() {
		String content = language.getContent();
		// Spaces become underscores to form the key, e.g. content "Brazilian Portuguese" looks up
		// "LuSupportLanguageObj.Brazilian_Portuguese".
		content = content.replaceAll(" ", "_");
    	return MessageResources.getInstance().getString( "com.ralrora.scm.console.logicobject.logicobject",
    			 	"LuSupportLanguageObj."+ content );
	}
}
