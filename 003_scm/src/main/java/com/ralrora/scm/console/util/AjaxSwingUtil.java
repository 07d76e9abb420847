package com.ralrora.scm.console.util;

import com.syveza.ajaxswing.core.ClientAgent;
import com.syveza.ajaxswing.core.HttpRequestData;
import com.syveza.ajaxswing.rendering.AbstractDocument;
import com.syveza.ajaxswing.rendering.html.HTMLPage;
import com.syveza.core.TraceMgr;
import com.ralrora.scm.util.StringUtilities;

import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.swing.ImageIcon;

public class AjaxSwingUtil {

    /**
     * This turns a local image URL into the URL the AjaxSwing HTML page serves, and only when the
     * current page is an HTMLPage. On any failure, including having no current client agent, the
     * URL passed in is returned unchanged.
     */
    public static URL getAjaxSwingImangeUrl(URL url) {
    	try {
	        AbstractDocument page = ClientAgent.getCurrentInstance().getHTMLPage();
	        ImageIcon image = new ImageIcon(url);
	        
	        if (page instanceof HTMLPage) {
	        	url = new URL(((HTMLPage) page).getImageUrl(image.getImage()));
	        }
	    } catch (Exception ex) {
			// the original url is returned if the conversion fails
			TraceMgr.trace("Failed to convert image url to external", ex);
	    }
	    return url;
    }

    /**
     * This must run on a thread that has a current AjaxSwing ClientAgent with request data.
     * Otherwise a NullPointerException is thrown.
     */
    public static String getRemoteHostIP(){
        ClientAgent ca = ClientAgent.getCurrentInstance();
        HttpRequestData rd = ca.getRequestData();
        HttpServletRequest sr = (HttpServletRequest) rd.getHttpRequest();
        return sr.getRemoteHost();
    }

    /**
	 * Strips the text up to and including the first two underscores from the file name.
	 * 
	 * @param fileName the stored file name
	 * @return the visible file name, or the given name if it cannot be stripped
	 */
	public static String getVisibleFileNameForAjaxSwingUI(String fileName) {
		// Each step cuts off the text up to and including the next underscore. When there is no
		// underscore, indexOf returns -1, so substring(0) keeps the name whole. For example,
		// "12_34_report.txt" becomes "report.txt" and "a_b.txt" becomes "b.txt".
		String name = fileName;
		if (!StringUtilities.isEmpty(fileName)) {
			try {
				int pos = name.indexOf('_');
				name = name.substring(pos + 1, name.length());
				pos = name.indexOf('_');
				name = name.substring(pos + 1, name.length());
			} catch (Exception e) {
				ConsoleLogger.log(e);
				return fileName;
			}
		}
		return name;
	}
}
