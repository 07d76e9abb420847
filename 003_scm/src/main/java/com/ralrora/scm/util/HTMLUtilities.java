/*
 * Builds the HTML wrappers and inline CSS style strings used for UI text, and escapes plain text
 * for HTML. All the shared state is set once in the static initializer. It picks a font unit,
 * loads the default and language-specific style sheets from the JARs in the working directory
 * (through getTextFileContent and getClassLoader), reads font settings from MessageResources, and
 * then composes the constants from them. The order matters: STYLE_SHEET must be filled before
 * HTML_DOCUMENT_BEGIN calls getStyleSheet, and the font sizes must exist before the WIZARD strings
 * are concatenated.
 */
package com.ralrora.scm.util;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.i18n.MessageResources;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Map;

public class HTMLUtilities
{
    /**
     * Keyed by language code. Filled only in the static block, where "en" always gets a non-null
     * entry, possibly empty, so getStyleSheet has a fallback.
     */
    private static Map<String, String> STYLE_SHEET = new HashMap<String, String>();
    /**
     * Resource path without extension; ".css" or "_" + language + ".css" is appended to it.
     */
    public static final  String DEFAULT_CSS = "com/ralrora/scm/util/console";

    private static String fontName;
    private static String fontSizeSetting;
    private static String fontBoldSizeSetting;

    /**
     * Applies only to the fixed 11 and 12 sizes; getFont always appends "px" regardless.
     */
    private static String fontUnit=null;

    //
    // HTML Helper constants
    //
    public static final String HTML_BEGIN       = "<HTML>";
    public static final String HEAD_BEGIN       = "<HEAD>";
    public static final String BODY_BEGIN       = "<BODY>";
    public static final String BODY_END         = "</BODY>";
    public static final String HEAD_END         = "</HEAD>";
    public static final String HTML_END         = "</HTML>";

    /**
     * Assigned in the static block because it embeds the style sheet; it keeps the language seen
     * at class load even if user.language changes later.
     */
    public static final String HTML_DOCUMENT_BEGIN;

    public static final String HTML_DOCUMENT_TRANSPARENT_BEGIN = HTML_BEGIN + HEAD_BEGIN + "<style type=\"text/css\">BODY {background-color:transparent; color: #000; margin:0px 0px 0px 0px}</style>" + HEAD_END + BODY_BEGIN;
    public static final String HTML_DOCUMENT_END  = BODY_END + HTML_END;

    public static final String WIZARD_FONT;
    public static final String WIZARD_TITILE_FONT;
    public static final String WIZARD_TITLE_STYLE;

    public static final String WIZARD_HEADER_STYLE;

    public static final String WIZARD_CONTENT_FONT_CUSTOM;
    public static final String WIZARD_CONTENT_STYLE;
    public static final String WIZARD_CONTENT_FONT_SIZE;
    public static final String WIZARD_CONTENT_FONT;
    public static final String WIZARD_CONTENT_STYLE_STD;

    public static final String WIZARD_FOOT_CONTENT_FONT_SIZE;
    public static final String WIZARD_FOOT_CONTENT_FONT;
    public static final String WIZARD_FOOT_CONTENT_STYLE;

    static
    {
        // Ajax Swing uses px, plain Swing uses pt.
        if(AjaxSwingManager.isAjaxSwingRunning())
        {
            fontUnit = "px";
        }
        else
        {
            fontUnit = "pt";
        }

        // load the style sheets.
        String defaultStyleSheet = getTextFileContent(DEFAULT_CSS +".css");
        // getTextFileContent returns null only when the resource is not found, and "" on read
        // errors, so both cases end up stored as "".
        if(defaultStyleSheet==null){
        	System.out.println("HTMLUtilities, defaultStyleSheet is null.");
        	defaultStyleSheet = "";
        }
        STYLE_SHEET.put("en", defaultStyleSheet);
        String lang = System.getProperty("user.language");
        // A local sheet is kept only if non-empty, so getStyleSheet falls back to "en" for
        // languages without one.
        if(!"en".equals(lang))
        {
            String localStyleSheetName = DEFAULT_CSS + "_" + lang +".css";
            String localeStyleSheet = getTextFileContent(localStyleSheetName);
            if(!StringUtilities.isEmpty(localeStyleSheet) )
            {
                STYLE_SHEET.put(lang,localeStyleSheet );
            }
            else
            {
                System.out.println("HTMLUtilities, "+localStyleSheetName+" is null or empty.");
            }
        }

        // Get the font details from the resource bundle
        fontName = MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui","CustomLookAndFeel.standFontName");
        String fontSizeStr = MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui","CustomLookAndFeel.standFontSize");
        String fontBoldSizeStr = MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui", "CustomLookAndFeel.standBoldFontSize");

        // set default value if the value from bundle is not a number
        fontSizeSetting = getFont(fontSizeStr, 12);
        fontBoldSizeSetting = getFont(fontBoldSizeStr, 12);

        // Build the document header with the style sheet of the current language
        HTML_DOCUMENT_BEGIN = "<HTML><HEAD><style type=\"text/css\">" + getStyleSheet() + "</style>" + HEAD_END + BODY_BEGIN;


        // all style definition in the project should refer the following value
        WIZARD_FONT = fontName + ",tahoma,arial" + ";";
        WIZARD_TITILE_FONT = "font-family:" + WIZARD_FONT + "font-size:" + fontBoldSizeSetting + ";" + "font-weight:bold";
        // The *_STYLE strings open style=" but never close it; the caller's text must add the
        // closing quote.
        WIZARD_TITLE_STYLE = "style=\"" + WIZARD_TITILE_FONT;
        WIZARD_HEADER_STYLE = "style=\"font-family:" + WIZARD_FONT + "font-size:" + fontSizeSetting + ";" + "font-weight:bold";
        WIZARD_CONTENT_FONT_CUSTOM = "font-family:" + WIZARD_FONT + "font-size:" + fontSizeSetting;
        WIZARD_CONTENT_STYLE = "style=\"" + WIZARD_CONTENT_FONT_CUSTOM;
        // Fixed sizes use fontUnit, unlike the bundle-driven sizes above, which are always in px.
        WIZARD_CONTENT_FONT_SIZE= ("font-size:12"+fontUnit) +";";
        WIZARD_CONTENT_FONT = "font-family:" + WIZARD_FONT + WIZARD_CONTENT_FONT_SIZE;
        WIZARD_CONTENT_STYLE_STD = "style=\"" + WIZARD_CONTENT_FONT;
        WIZARD_FOOT_CONTENT_FONT_SIZE = ("font-size:11"+fontUnit) + ";";
        WIZARD_FOOT_CONTENT_FONT = "font-family:" + WIZARD_FONT + WIZARD_FOOT_CONTENT_FONT_SIZE;
        WIZARD_FOOT_CONTENT_STYLE = "style=\"" + WIZARD_FOOT_CONTENT_FONT;
    }
    /** Escapes the HTML special characters of the string */
    public static String filter(String input)
    {
        // Single pass, so an "&" produced by an escape is never escaped again; single quotes pass
        // through unchanged and a null input throws.
        StringBuffer filtered = new StringBuffer(input.length());
        for (int i=0; i < input.length(); i++)
        {
            char c = input.charAt(i);
            if (c == '<')
            {
                filtered.append("&lt;");
            }
            else if (c == '>')
            {
                filtered.append("&gt;");
            }
            else if (c == '"')
            {
                filtered.append("&quot;");
            }
            else if (c == '&')
            {
                filtered.append("&amp;");
            }
            else
            {
                filtered.append(c);
            }
        }
        return(filtered.toString());
    }

    /**
     * Example: "a <b>\n" becomes "a&nbsp;&lt;b&gt;<br>".
     */
    public static String filterAndConvertNewLines(String input)
    {
        StringBuffer filtered = new StringBuffer(input.length());
        for (int i=0; i < input.length(); i++)
        {
            char c = input.charAt(i);
            if (c == '<')
            {
                filtered.append("&lt;");
            }
            else if (c == '>')
            {
                filtered.append("&gt;");
            }
            else if (c == '"')
            {
                filtered.append("&quot;");
            }
            else if (c == '&')
            {
                filtered.append("&amp;");
            }
            else if (c == ' ')
            {
                // Spaces become &nbsp; so runs of blanks keep their width in HTML.
                filtered.append("&nbsp;");
            }
            else
            {
                filtered.append(c);
            }
        }
        String text = filtered.toString();

        // Convert the carriage returns
        text = text.replaceAll("\n","<br>");

        return(text);
    }

    /**
     * Create HTML text with image.
     */
    public static String img(URL url){
        // Always renders a 16x16 icon; a null url prints as the text "null".
        return "<img border='0' src='"+url+"'  align='middle' hspace='2' height='16' width='16'>";
    }
    
    private static class JarFileFilter implements FilenameFilter
    {
        public boolean accept(File dir, String name)
        {
            // Matches ".jar" anywhere in the name, not only as the suffix.
            return name.indexOf(".jar")!=-1;
        }
    }

    /**
     * Returns the classLoader to be used for getting resources in
     * Ralrora SCM code. It loads all JARs found in the given folder, or in
     * the folder of the given JAR file.
     *
     * @param path URL encoded folder or JAR file path
     * @return a ClassLoader object
     **/
    public static ClassLoader getClassLoader(String path) throws UnsupportedEncodingException, MalformedURLException {
    	path = URLDecoder.decode(path, "UTF-8");
        File cwd = new File(path);
        String strCwd = null;
        strCwd = cwd.toString();
        // Reduces a JAR path to its folder, keeping the trailing separator. With no separator,
        // lastIndexOf gives -1 and the path becomes "".
        if(strCwd.endsWith(".jar")){
        	int i = strCwd.lastIndexOf(File.separator);
        	strCwd = strCwd.substring(0, i+1);
        }
        cwd = new File(strCwd);
        
        // Lists files in cwd
        File[] jars = cwd.listFiles(new JarFileFilter());

        // listFiles returns null when the path is not a readable directory; an empty array then
        // yields a loader that only delegates to its parent.
        if(jars == null)
        {
            jars = new File[]{};
        }

        // Add jars
        final URL[] urls = new URL[jars.length];

        for(int index = 0; index < jars.length; index++)
        {
            urls[index] = jars[index].getAbsoluteFile().toURI().toURL();
        }

        // Created inside doPrivileged so it also works under a security manager; the parent is
        // MessageResources' loader, which is asked first under normal delegation.
        return AccessController.<java.net.URLClassLoader>doPrivileged(new PrivilegedAction<URLClassLoader>(){
                public URLClassLoader run(){
                    return new URLClassLoader(urls, MessageResources.class.getClassLoader());
                }
            });
    }
    /**
     * get the contents of a text file.
     * @param fileName
     * @return String
     */
    private static String getTextFileContent(String fileName){
        try{
        	// "." resolves against the working directory, and a new loader is built on each call.
        	URL fileUrl = getClassLoader(".").getResource(fileName);
        	if(fileUrl == null){
        		return null;
        	}
            StringBuffer sb = new StringBuffer();
            InputStream src = new BufferedInputStream(fileUrl.openStream());
            byte[] buf = new byte[2048];
            int readNum = 0;
            while((readNum = src.read(buf)) != -1){
                sb.append(new String(buf, 0, readNum, "UTF-8"));
            }
            src.close();
            return sb.toString();
        }catch(NullPointerException ex){
        	if(fileName.equals(DEFAULT_CSS+".css")){
        		ex.printStackTrace();
        	}
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * @return the style.
     */
    public static String getStyleSheet(){
        String lang = System.getProperty("user.language");
        // Resolved at call time from the current user.language, unlike HTML_DOCUMENT_BEGIN.
        String styleSheet = STYLE_SHEET.get(lang);
        if(styleSheet == null || styleSheet.length() == 0){
            return STYLE_SHEET.get("en");
        }else{
            return styleSheet;
        }
    }

    /**
     * Returns the font size in px. Outside Ajax Swing the size is scaled by 3/4.
     * @param fontSizeStr the font size text, the default is used if it is not a number
     * @param defaultSize the default font size
     * @return the font size with unit
     */
    private static String getFont(String fontSizeStr, int defaultSize){
        int size = defaultSize;
        try{
            size = Integer.valueOf(fontSizeStr);
        }catch(NumberFormatException e){
            // ignore
        }
        float fSize = size;
        if(!AjaxSwingManager.isAjaxSwingRunning())
        {
            // Outside Ajax Swing the bundle size is scaled to three quarters before "px" is
            // appended.
            fSize = fSize * 3 / 4;
        }
        return new Float(fSize).toString() + "px";
    }
}
