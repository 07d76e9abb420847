/*
 * Wraps static calls to the AjaxSwing library so that each one runs only while that library
 * reports it is running. Otherwise the call is skipped, except openInNewTab, which falls back to
 * URLUtility.showURL. Its isAjaxSwingRunning delegates to AjaxSwingCommonUtil, so unlike the gate
 * used here it also counts Webswing.
 */
package com.ralrora.scm.common.ui;

import com.ralrora.scm.util.URLUtility;

import java.util.Optional;

public class AjaxSwingManager {
	private AjaxSwingManager() { }
	
	public static Optional<Class<AjaxSwingManager>> runningAjaxSwingOnly(){
		// The Optional serves only as a presence flag: it holds a value exactly when the library
		// reports it is running.
		return Optional.of(AjaxSwingManager.class)
				.filter(c -> com.syveza.ajaxswing.AjaxSwingManager.isAjaxSwingRunning());
	}
	
	public static void beginOperation() {
		runningAjaxSwingOnly().ifPresent(c -> com.syveza.ajaxswing.AjaxSwingManager.beginOperation());
	}

	public static void endOperation() {
		runningAjaxSwingOnly().ifPresent(c -> com.syveza.ajaxswing.AjaxSwingManager.endOperation());
	}

	public static void endOperation(boolean endAfterNextModalDialog) {
		runningAjaxSwingOnly().ifPresent(c -> com.syveza.ajaxswing.AjaxSwingManager.endOperation(endAfterNextModalDialog));
	}
	
	public static void openInNewTab(String url) {
		runningAjaxSwingOnly().ifPresentOrElse(c -> com.syveza.ajaxswing.AjaxSwingManager.openInNewTab(url), 
			() -> URLUtility.showURL(url));
	}
	
	public static boolean isAjaxSwingRunning() {
		return AjaxSwingCommonUtil.isAjaxSwingRunning();
	}
}
