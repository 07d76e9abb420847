/*
 * Detects whether the application runs under a web console and runs work only in that case, or
 * only outside it. The web console is either the AjaxSwing library or Webswing, and Webswing
 * counts only when a system property enables it. The conditional helpers add the web-console flag
 * to the caller's Boolean conditions, then run the Runnable when all of them, or any of them, are
 * true. The class also collects client X509 certificates, from the current HTTP request or else
 * from Webswing user attributes, and forwards operation begin/end calls to AjaxSwingManager.
 */
package com.ralrora.scm.common.ui;

import com.ralrora.scm.util.Base64Util;

import java.io.Serializable;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.webswing.toolkit.api.WebswingApi;
import org.webswing.toolkit.api.WebswingUtil;
import org.webswing.toolkit.api.security.WebswingUser;

public class AjaxSwingCommonUtil {
	public static final String SCM_WEBSWING_FEATURE_ENABLED = "scm.webswing.feature.enabled";
	/**
	 * Evaluated once at class load, so a later change in AjaxSwing state is not seen, whereas the
	 * Webswing check is re-run on every isAjaxSwingRunning call.
	 */
	private static final boolean IS_AJAXSWING_RUNNING = com.syveza.ajaxswing.AjaxSwingManager.isAjaxSwingRunning();
	
	protected static void internalUpdateSwingAgentBrowser(boolean update) {
		ClientAgent.getCurrentInstance().setUpdateBrowser(update);
	}
	
	protected static void internalUpdateSwingAgentBrowserInterval(int interval) {
		ClientAgent.getCurrentInstance().setUpdateBrowserInterval(interval);
	}
	
	public static boolean isAjaxSwingRunning() {
		// True under either AjaxSwing or Webswing, and every gate in this class uses this combined
		// flag.
		return IS_AJAXSWING_RUNNING || isWebswingRunning();
	}
	
	public static void updateSwingAgentBrowser(boolean update) {
		if(isAjaxSwingRunning()) {
			internalUpdateSwingAgentBrowser(update);
		} // End if(isAjaxSwingRunning())
	}
	
	public static void updateSwingAgentBrowser(boolean update, int interval) {
		// Each setting is gated on its own, so outside a web console neither the update flag nor
		// the interval is set.
		updateSwingAgentBrowser(update);
		
		if(isAjaxSwingRunning()) {
			internalUpdateSwingAgentBrowserInterval(interval);
		} // End if(isAjaxSwingRunning())
		
	}
	
	public static void executeIfWebConsoleIsRunning(Runnable work) {
		if(isAjaxSwingRunning())
			work.run();
	}
	
	public static void executeIfWebConsoleIsNotRunning(Runnable work) {
		if(!isAjaxSwingRunning())
			work.run();
	}
	
	public static void executeOneBasedOnWebConsoleRunning(Runnable workIfRunning, Runnable workIfNotRunning) {
		if(isAjaxSwingRunning()) {
			workIfRunning.run();
		} // End if(isAjaxSwingRunning())
		else {
			workIfNotRunning.run();
		} // End else
	}
	
	protected static void internalExecuteIfAll(Runnable work, Boolean... conditions) {
		// allMatch on an empty array is true and anyMatch is false, but the public wrappers never
		// pass an empty array because extendByOne adds one element. A null element throws on
		// unboxing.
		if(Arrays.stream(conditions).allMatch(Boolean::booleanValue))
			work.run();
	}
	
	protected static void internalExecuteIfAny(Runnable work, Boolean... conditions) {
		if(Arrays.stream(conditions).anyMatch(Boolean::booleanValue))
			work.run();
	}
	
	protected static <T> T[] extendByOne(T[] original, T value) {
		// Example: [true, false] with value x gives [true, false, x], and the original array is
		// left as it was.
		T[] newarray = Arrays.copyOf(original, original.length+1);
		newarray[newarray.length-1] = value;
		
		return newarray;
	}
	
	public static void executeIfInWebConsoleAndAll(Runnable work, Boolean... conditions) {
		// Example: conditions (true) under a web console become [true, true], so work runs;
		// outside it they become [true, false], so it does not.
		Boolean[] allConditions = extendByOne(conditions, isAjaxSwingRunning());
		internalExecuteIfAll(work, allConditions);
	}
	
	public static void executeIfNotInWebConsoleAndAll(Runnable work, Boolean... conditions) {
		Boolean[] allConditions = extendByOne(conditions, !isAjaxSwingRunning());
		internalExecuteIfAll(work, allConditions);
	}
	
	public static void executeIfInWebConsoleOrAny(Runnable work, Boolean... conditions) {
		Boolean[] allConditions = extendByOne(conditions, isAjaxSwingRunning());
		internalExecuteIfAny(work, allConditions);
	}
	
	public static void executeIfNotInWebConsoleOrAny(Runnable work, Boolean... conditions) {
		Boolean[] allConditions = extendByOne(conditions, !isAjaxSwingRunning());
		internalExecuteIfAny(work, allConditions);
	}
	
	/**
	 * Delegates to AjaxSwingManager, which acts only when the AjaxSwing library itself is running,
	 * not under Webswing alone.
	 */
	public static void beginOperation() {
		AjaxSwingManager.beginOperation();
	}

	public static void endOperation() {
		AjaxSwingManager.endOperation();
	}

	public static void endOperation(boolean endAfterNextModalDialog) {
		AjaxSwingManager.endOperation(endAfterNextModalDialog);
	}
	
	public static boolean isWebswingRunning() {
		String webswingFeatureEnabled = System.getProperty(SCM_WEBSWING_FEATURE_ENABLED, "false");
		
		// The property must parse as "true", ignoring case; otherwise Webswing is reported as not
		// running whatever WebswingUtil says.
		if(!Boolean.parseBoolean(webswingFeatureEnabled))
			return false;
		
		return WebswingUtil.isWebswing();
	}
	
	public static List<X509Certificate> getCertificatesFromHttpRequest() {
		// Prefers certificates from the servlet request held by ClientAgent. Only when there is no
		// request data does it read the "x509_certs" user attribute as Base64 strings, dropping
		// any string that does not convert. With neither source it returns an empty list.
		return ClientAgent.getCurrentInstance().getRequestData()
				.map(d -> (HttpServletRequest) d.getHttpRequest())
				.map(HttpCertUtil::getCertificatesFromHttpConnection)
				.or(() -> getWebswingUserAttr("x509_certs")
					.map(attr -> (List<String>) attr)
					.map(attr -> attr.stream().map(AjaxSwingCommonUtil::certFromString).flatMap(Optional::stream).collect(Collectors.toList())))
				.orElseGet(List::of);
	}

	public static Optional<X509Certificate> certFromString(String data) {
		// A null input yields an empty Optional instead of an exception.
		return Optional.ofNullable(data).map(Base64Util::decode).flatMap(HttpCertUtil::toX509Certificates);
	}
	
	public static Optional<Serializable> getWebswingUserAttr(String attr) {
		return Optional.ofNullable(WebswingUtil.getWebswingApi())
			.map(WebswingApi::getPrimaryUser)
			.map(WebswingUser::getUserAttributes)
			.map(userAttrs -> userAttrs.get(attr));
	}
	
	public static void logoutWebConsole() {
		// Does nothing when no Webswing API is available.
		Optional.ofNullable(WebswingUtil.getWebswingApi()).ifPresent(api -> api.notifyShutdown(1000));
	}
}
