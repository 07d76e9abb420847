/*
 * Builds HTML fragments: it escapes text for markup, wraps content in document headers that carry
 * a classpath style sheet, builds small image tags, and switches link colour and underline on
 * components. The static block loads the English sheet and, for any other JVM language, a
 * language-specific sheet into STYLE_SHEET. It then fixes HTML_DOCUMENT_BEGIN through
 * getStyleSheet.
 */
package com.ralrora.scm.util;

import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.common.ui.UIFontUtilities;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

public class HTMLUtilities
{
	/**
	 * Maps a language code to style-sheet text. It must be declared above the static block,
	 * because static initializers run in textual order and that block fills it. "en" is always
	 * present, possibly as "".
	 */
	private static Map<String, String> STYLE_SHEET = new HashMap<String, String>();
	/**
	 * Resource base path without an extension; the loader adds ".css", or "_" + language + ".css"
	 * such as "console_de.css".
	 */
	public static final String DEFAULT_CSS = "/com/ralrora/scm/util/console";

	public static final String HTML_BEGIN = "<HTML>";
	public static final String HEAD_BEGIN = "<HEAD>";
	public static final String BODY_BEGIN = "<BODY>";
	public static final String BODY_END = "</BODY>";
	public static final String HEAD_END = "</HEAD>";
	public static final String HTML_END = "</HTML>";

	/**
	 * Assigned once in the static block, so it keeps the sheet chosen at class load even if
	 * user.language later changes.
	 */
	public static final String HTML_DOCUMENT_BEGIN;
	public static final String HTML_DOCUMENT_TRANSPARENT_BEGIN = "<HTML><HEAD><style type=\"text/css\">" +
			"BODY {background-color:transparent; color: #000; margin:0px 0px 0px 0px}" +
			"</style></HEAD><BODY>";
	public static final String HTML_DOCUMENT_END = "</BODY></HTML>";

	private static final String HTML_TITLE_FONT = "font-family:"+UIFontUtilities.STANDARD_FONT_NAME+
													";font-size:"+UIFontUtilities.STANDARD_FONT_SIZE_WITH_UNITS+";font-weight:bold";
	/**
	 * Opens a style attribute but leaves the quote unclosed, as does HTML_FONT_STYLE, so callers
	 * must finish it, e.g. HTML_FONT_STYLE + ";color:red\"".
	 */
	public static final String HTML_TITLE_FONT_STYLE = "style=\"" + HTML_TITLE_FONT;

	public static final String HTML_FONT = "font-family:"+UIFontUtilities.STANDARD_FONT_NAME+
												";font-size:"+UIFontUtilities.STANDARD_FONT_SIZE_WITH_UNITS;
	public static final String HTML_FONT_STYLE = "style=\"" + HTML_FONT;

	/**
	 * These aliases only copy the current font constants, so moving callers to HTML_FONT or
	 * HTML_FONT_STYLE leaves output unchanged.
	 */
	@Deprecated
	public static final String WIZARD_TITILE_FONT =
											HTML_TITLE_FONT;
	@Deprecated
	public static final String WIZARD_TITLE_STYLE =
											HTML_TITLE_FONT_STYLE;
	@Deprecated
	public static final String WIZARD_CONTENT_FONT =
											HTML_FONT;
	@Deprecated
	public static final String WIZARD_CONTENT_STYLE =
											HTML_FONT_STYLE;
	@Deprecated
	public static final String WIZARD_CONTENT_STYLE_STD =
											HTML_FONT_STYLE;
	@Deprecated
	public static final String WIZARD_CONTENT_STYLE_STD_NEW =
											HTML_FONT_STYLE;

	@Deprecated
	public static final String WIZARD_FOOT_CONTENT_STYLE =
											HTML_FONT_STYLE;

	static {
		// A path starting with "/" resolves from the classpath root, for example
		// "/com/ralrora/scm/util/console.css".
		String defaultStyleSheet = getTextFileContent(DEFAULT_CSS + ".css");
		if (defaultStyleSheet == null) {
			System.out.println("HTMLUtilities, defaultStyleSheet is null.");
			defaultStyleSheet = "";
		}
        STYLE_SHEET.put("en", defaultStyleSheet);

		final String lang = System.getProperty("user.language");
		// English needs no second lookup. Any other language tries its own sheet and stores it
		// only when non-empty; otherwise getStyleSheet falls back to "en".
		if (!"en".equals(lang)) {
			String localStyleSheetName = DEFAULT_CSS + "_" + lang + ".css";
			String localeStyleSheet = getTextFileContent(localStyleSheetName);
			if (!StringUtilities.isEmpty(localeStyleSheet)) {
				STYLE_SHEET.put(lang, localeStyleSheet);
			} else {
				System.out.println("HTMLUtilities, " + localStyleSheetName + " is null or empty.");
			}
		}

		// Runs last because getStyleSheet reads the map filled just above.
		HTML_DOCUMENT_BEGIN = "<HTML><HEAD><style type=\"text/css\">" + getStyleSheet() + "</style></HEAD><BODY>";
	}

    // ---------------------------------------------------------------------
	// METHOD NAME	: filter
    // DESCRIPTION	: Filter and replace unwanted characters in html tag with entities defined in html
    // ---------------------------------------------------------------------
	public static String filter(String input)
    {
		// Escapes one character at a time, so existing entities are escaped again: "a<b &amp;"
		// becomes "a&lt;b &amp;amp;". A null input throws NullPointerException.
		StringBuffer filtered = new StringBuffer(input.length());

        for(int i=0;i<input.length();i++)
        {
        	char c = input.charAt(i);

            if(c == '<')
            {
            	filtered.append("&lt;");
            }
            else if(c == '>')
            {
            	filtered.append("&gt;");
            }
            else if(c == '"')
            {
            	filtered.append("&quot;");
            }
            else if(c == '&')
            {
            	filtered.append("&amp;");
            }
            else
            {
            	filtered.append(c);
            }
        }
        return (filtered.toString());
    }

	// ---------------------------------------------------------------------
	// METHOD NAME	: filterAndConvertNewLines
    // DESCRIPTION	: Filter and replace unwanted characters in the given
    //				  string with html entities (spaces become &nbsp;) and
    //				  convert new lines to HTML <br> breaks
    // ---------------------------------------------------------------------
	public static String filterAndConvertNewLines(String input)
	{
		// A null input throws NullPointerException. For example, "a b\n<c>" becomes
		// "a&nbsp;b<br>&lt;c&gt;".
		StringBuffer filtered = new StringBuffer(input.length());

		for(int i = 0; i < input.length(); i++)
		{
			char c = input.charAt(i);

			if(c == '<')
			{
				filtered.append("&lt;");
			}
			else if(c == '>')
			{
				filtered.append("&gt;");
			}
			else if(c == '"')
			{
				filtered.append("&quot;");
			}
			else if(c == '&')
			{
				filtered.append("&amp;");
			}
			else if(c == ' ')
			{
				filtered.append("&nbsp;");
			}
			else
			{
				filtered.append(c);
			}
		}

		String text = filtered.toString();
		// Runs after escaping so the inserted <br> tags are not turned into entities; a "\r"
		// before a newline stays as is.
		text = text.replaceAll("\n", "<br>");

		return text;
	}

	// ---------------------------------------------------------------------
	// METHOD NAME	: img
    // DESCRIPTION	: Build a 16x16 html image tag for the given URL
    // ---------------------------------------------------------------------
	public static String img(URL url) {
		return "<img border='0' src='" + url + "'  align='middle' hspace='2' height='16' width='16'>";
	}

		// ---------------------------------------------------------------------
		// METHOD NAME	: getTextFileContent
		// DESCRIPTION	: To get the text content of a class path resource,
		//				  null if the resource does not exist
		// ---------------------------------------------------------------------
	private static String getTextFileContent(String fileName)
	{
		// Returns null only when the resource is absent. A read failure returns "" instead, so the
		// static block's null check does not log it.
		try {
			URL fileUrl = HTMLUtilities.class.getResource(fileName);
			if (fileUrl == null) {
				return null;
			}
			StringBuffer sb = new StringBuffer();
			InputStream src = new BufferedInputStream(fileUrl.openStream());
			byte[] buf = new byte[2048];
			int readNum = 0;
			while((readNum = src.read(buf)) != -1) {
				sb.append(new String(buf, 0, readNum, "UTF-8"));
			}
			src.close();
			return sb.toString();
		} catch (NullPointerException ex) {
			// A NullPointerException is printed only for the default sheet; for language sheets it
			// is silent and "" is returned.
			if (fileName.equals(DEFAULT_CSS + ".css")) {
				ex.printStackTrace();
			}
		} catch (Exception ex){
			ex.printStackTrace();
		}
		return "";
	}

	/**
	 * Reads user.language on each call; for a language with no stored sheet or an empty one, such
	 * as "fr" without console_fr.css, it returns the "en" text.
	 */
	public static String getStyleSheet() {
		String lang = System.getProperty("user.language");
		String styleSheet = STYLE_SHEET.get(lang);
		if (styleSheet == null || styleSheet.length() == 0) {
			styleSheet = STYLE_SHEET.get("en");
		}
		return styleSheet;
	}

	/**
	 * Copies the font's attributes into a mutable map before setting UNDERLINE, so the derived
	 * font keeps family, size and other attributes.
	 */
	private static void updateUnderline(final JComponent label, final Integer underline) {
		final Font font = label.getFont();
		final Map<TextAttribute, ?> attributes = font.getAttributes();
		final Map<TextAttribute, Object>newAttributes = new HashMap<TextAttribute, Object>(attributes);
		newAttributes.put(TextAttribute.UNDERLINE, underline);
		label.setFont(font.deriveFont(newAttributes));
	}

	public static void highlightHyperLink(final JComponent label) {
		label.setForeground(UIColorUtilities.LINK_HOVER_FOREGROUND);
		// Pairs with enableHyperLink: this sets the hover colour with UNDERLINE_ON, and that one
		// restores the link colour with -1, the TextAttribute value for no underline.
		updateUnderline(label, TextAttribute.UNDERLINE_ON);
	}

	public static void enableHyperLink(final JComponent label) {
		label.setForeground(UIColorUtilities.LINK_FOREGROUND);
		updateUnderline(label, -1);
	}
}
