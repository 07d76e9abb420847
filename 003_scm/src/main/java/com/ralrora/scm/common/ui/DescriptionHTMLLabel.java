package com.ralrora.scm.common.ui;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.syveza.ajaxswing.core.ClientAgent;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.URLUtility;

import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.SwingConstants;

/**
 * Shows prefix, URL text and suffix as wrapped HTML, underlines the URL and opens url on click.
 * Line positions recorded while wrapping drive the hit test.
 */
public class DescriptionHTMLLabel extends HtmlEnabledJLabel implements
		MouseListener, MouseMotionListener {
	private static final long serialVersionUID = 6461859776903682654L;

	/**
	 * Line width in characters. A line breaks at the first space at or after this index, so lines
	 * can run longer.
	 */
	private int column ;


	private String prefixText = "";
	private String originalUrlText = "";
	private String suffixText = "";
	private String url = "";
	
	private String textBeforeUrlInTheFirstLine = "";
	/**
	 * 1-based line that holds the start of the URL. It is counted while wrapping until
	 * needIncreaseLineNum turns false.
	 */
	private int urlFristLineNum = 0;
	private boolean needIncreaseLineNum = true;
	
	/**
	 * Number of lines the URL spans when the URL itself was wrapped; stays 0 otherwise.
	 */
	private int urlLineCount = 0;
	private String wrappedUrlStr = "";
	private String urlInTheLastLine = "";
		
	public DescriptionHTMLLabel(String des, String urlText, String suffix,
			String url, int column) {
		this.column = column;
		this.url = (null == url) ? "" : url;
		
		prefixText = (null == des) ? "" : des;
		wrappedUrlStr = originalUrlText = (null == urlText) ? "" : urlText.trim();
		suffixText = (null == suffix) ? "" : suffix;

		// initText fills the line fields that isOnLink reads, so it runs before the listeners are
		// added.
		initText();
		initAction();

	}

	public DescriptionHTMLLabel(String des, int column) {
		this(des, null, null, null, column);
	}

	public DescriptionHTMLLabel(String des) {
		this(des, null, null, null);
	}

	public DescriptionHTMLLabel(String prefix, String urlText, String suffix,
			String url) {
		this(prefix, urlText, suffix, url, 64);
	}

	// MouseListener Implementing.
	public void mouseClicked(MouseEvent e) {

		if (isEnabled() && isOnLink(e)) {

				try {
					// Under AjaxSwing the link opens in a client browser tab, not on the local
					// desktop.
					if(AjaxSwingManager.isAjaxSwingRunning()) {
						ClientAgent.getCurrentInstance().openInNewTab(url);
						return;
					}
					int urlRet = URLUtility.browseURI(url);
					// Any other code ends here with no fallback.
					switch(urlRet) {
					// the desktop browse failed, fall back to a platform command
					case 1 :
					case 2 :
					case 3 : {
						String osName = System.getProperty("os.name");
						// Matches any os.name starting with "Window".
						if (osName.indexOf("Window") == 0) {
							String[] cmd = { "rundll32", "url.dll,FileProtocolHandler", url.trim() };
							Runtime.getRuntime().exec(cmd);
						} else {
							String[] cmd = { "netscape", url.trim() };
							Runtime.getRuntime().exec(cmd);
						}
					}
					}

				} catch (IOException ioe) {
					ioe.printStackTrace();
				}


		}
	}

	public void mouseEntered(MouseEvent mev) {
		resetCursor(mev);

	}

	public void mouseExited(MouseEvent mev) {
		setCursor(Cursor.getDefaultCursor());

	}

	public void mousePressed(MouseEvent e) {

	}

	public void mouseReleased(MouseEvent e) {

	}

	// MouseMotionListerner implement methods.
	public void mouseMoved(MouseEvent mev) {
		resetCursor(mev);

	}

	public void mouseDragged(MouseEvent mev) {

	}

	private void initAction() {
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	private void resetCursor(MouseEvent mev) {
		boolean onLink = isOnLink(mev);
		// The cursor is set only when it must change, since this runs on every mouse move.
		boolean isDefaultCursor = getCursor().equals(Cursor.getDefaultCursor());
		if (isEnabled() && onLink && isDefaultCursor) {

			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		} else if (!onLink && (!isDefaultCursor)) {
			setCursor(Cursor.getDefaultCursor());

		}
	}

	private void initText() {
		String prefixstr = "";
		String suffixStr = "";
		String replaceStr = "";
		String text = "";
		if (!StringUtilities.isEmpty(prefixText))
			text += prefixText;

		if (!StringUtilities.isEmpty(originalUrlText)) {
			if (!StringUtilities.isEmpty(text))
				text += " " + originalUrlText;
			else
				text += originalUrlText;

			StringBuilder buf = new StringBuilder();
			char replaceChar = getReplaceChar();

			for (int i = 0; i < originalUrlText.length(); i++) {
				buf.append(replaceChar);
			}
			replaceStr = buf.toString();
		}

		if (!StringUtilities.isEmpty(suffixText)) {
			if (!StringUtilities.isEmpty(text))
				text += " " + suffixText;
			else
				text += suffixText;
		}
		String msg;
		if (!StringUtilities.isEmpty(originalUrlText)) {

			// Copies of the URL inside the prefix or suffix are masked, so only the URL between
			// them is underlined. The mask is restored below.
			prefixstr = prefixText.replace(originalUrlText, replaceStr);
			suffixStr = suffixText.replace(originalUrlText, replaceStr);

			// This replaces the text built above, so the URL always sits between single spaces.
			text = prefixstr + " " + originalUrlText + " " + suffixStr;

			// getLabelText sets wrappedUrlStr as a side effect. It runs before the replace
			// arguments are read, so the markup matches the wrapped URL with its <br> tags.
			msg = getLabelText(text).replace(wrappedUrlStr,
					"<font color=blue><u>" + wrappedUrlStr + "</u></font>")
					.replace(replaceStr, originalUrlText);

		} else
			msg = getLabelText(text);
		super.setText("<html><body>" + msg + "</body></html>");

	}

	/**
	 * Assumes every line is fm.getHeight() pixels tall. With height 16, first URL line 2 and three
	 * URL lines, the first line covers y 16–32, the middle 32–48 and the last 48–64.
	 */
	private boolean isOnLink(MouseEvent mev) {

		Icon icon = getIcon();
		int iconWidth = 0;
		int iconHight = 0;
		int horizontalTextPosition = getHorizontalTextPosition();
		int verticalTextPosition = getVerticalTextPosition();
		// Text to the right of the icon shifts x; text centred below the icon shifts y.
		if (null != icon
				&& (horizontalTextPosition == SwingConstants.RIGHT || horizontalTextPosition == SwingConstants.TRAILING)) {
			iconWidth = icon.getIconWidth();
		}
		if (null != icon && horizontalTextPosition == SwingConstants.CENTER
				&& verticalTextPosition == SwingConstants.BOTTOM) {
			iconHight = icon.getIconHeight();
		}

		FontMetrics fm = getFontMetrics(getFont());
		int mevY = mev.getY() - iconHight;
		int mevX = mev.getX() - iconWidth;

		boolean isMouseOnTheFirstUrlLine = mevY >= fm.getHeight()
				* (urlFristLineNum - 1) && mevY <= fm.getHeight() * (urlFristLineNum) ;

		boolean isMouseOnTheLastUrlLine = mevY >= fm.getHeight()
				* (urlFristLineNum - 1 + urlLineCount - 1) && mevY <= fm.getHeight() * (urlFristLineNum + urlLineCount - 1);
		boolean isMouseBetweenTheFisrtAndLastLine = mevY >= fm.getHeight()
		* (urlFristLineNum) && mevY <= fm.getHeight() * (urlFristLineNum + urlLineCount -2);
		
		if (isMouseOnTheFirstUrlLine) {
			int urlIndexInTheLine = wrappedUrlStr.indexOf("<br>");
			String urlTextInTheLine = urlIndexInTheLine > 0 ? wrappedUrlStr
					.substring(0, urlIndexInTheLine) : wrappedUrlStr;
			if(StringUtilities.isEmpty(urlTextInTheLine))
				return false;
			
			// On the first line the URL starts after textBeforeUrlInTheFirstLine.
			mevX = mevX  - fm.stringWidth(textBeforeUrlInTheFirstLine);
			int urlWidth = fm.stringWidth(urlTextInTheLine);
			if (mevX >= 0 && mevX <= urlWidth)
				return true;
		} else if (isMouseOnTheLastUrlLine) {
			if(StringUtilities.isEmpty(urlInTheLastLine))
				return false;
			int urlWidth = fm.stringWidth(urlInTheLastLine);
			if (mevX >= 0 && mevX <= urlWidth)
				return true;
		}else if(isMouseBetweenTheFisrtAndLastLine) {
			return true;
		}
		return false;

	}

	/**
	 * Each "\n" becomes <br> and, until the URL is found, advances urlFristLineNum by one.
	 * Recursion goes one level per line.
	 */
	public String getLabelText(String text) {
		String temp = "";
		int index = text.indexOf("\n");
		if (index == 0) {
			temp += "<br>";
			if (needIncreaseLineNum)
				urlFristLineNum++;
			String subStr = text.substring(1);
			temp += getLabelText(subStr);
		} else if (index > 0) {
			String subStr = text.substring(0, index);
			temp += wrapLineText(subStr);
			String remainStr = text.substring(subStr.length());
			temp += getLabelText(remainStr);
		} else {
			temp += wrapLineText(text);
		}

		return temp;
	}

	public String wrapLineText(String text) {
		String temp = "";
		String inString = text;
		// A line with no space at or after column is left whole.
		while (inString.length() > column) {
			int urlBegin = inString.indexOf(originalUrlText);
			int index = inString.indexOf(" ", column);

			if (index < 0)
				break;
			temp += inString.substring(0, index) + "<br>";
			if (needIncreaseLineNum)
				urlFristLineNum++;
			// The URL starts inside the chunk being emitted. Its leading
			// text is recorded and line counting stops.
			if (urlBegin >= 0 && urlBegin < index) {
				textBeforeUrlInTheFirstLine = inString.substring(0,
						inString.indexOf(originalUrlText));
				needIncreaseLineNum = false;
				String wrapStr = text.substring(text
						.indexOf(textBeforeUrlInTheFirstLine + originalUrlText),
						text.indexOf(textBeforeUrlInTheFirstLine
								+ originalUrlText)
								+ textBeforeUrlInTheFirstLine.length()
								+ originalUrlText.length());
				// Only when the URL runs past the break point is it split, setting urlLineCount,
				// wrappedUrlStr and urlInTheLastLine.
				if (wrapStr.indexOf(" ", column) >= 0
						&& urlBegin + originalUrlText.length() > wrapStr
								.indexOf(" ", column)) {
					String wrappedStr = getWrappedURLStr(wrapStr);
					urlLineCount = wrappedStr.split("<br>").length;
					wrappedUrlStr = wrappedStr.substring(textBeforeUrlInTheFirstLine.length());
					if(wrappedUrlStr.lastIndexOf("<br>")>=0)
						urlInTheLastLine = wrappedUrlStr.substring(wrappedUrlStr
								.lastIndexOf("<br>")+"<br>".length());
				}

			}

			inString = inString.substring(index + 1);

		}
		if (!StringUtilities.isEmpty(inString)) {
			temp += inString;
			if (inString.indexOf(originalUrlText) >= 0) {
				if (needIncreaseLineNum)
					urlFristLineNum++;
				textBeforeUrlInTheFirstLine = inString.substring(0, inString
						.indexOf(originalUrlText));
				needIncreaseLineNum = false;

			}
		}

		return temp.toString();
	}

	/**
	 * Uses the same breaking rule as wrapLineText and joins the pieces with <br>.
	 */
	public String getWrappedURLStr(String url) {
		StringBuffer temp = new StringBuffer();
		String inString = url;

		int index = inString.indexOf(" ", column);
		while (index > 0) {
			temp.append(inString.substring(0, index) + "<br>");
			inString = inString.substring(index + 1);
			index = inString.indexOf(" ", column);
		}

		return temp + inString;
	}

	/**
	 * Picks the first of # % * & @ that is absent from all three texts, so the mask cannot match
	 * real content; if the texts contain all five, the first character from U+0001 up that they
	 * lack. Returns null if the texts are empty.
	 */
	public Character getReplaceChar() {

		String replacedStr = prefixText + suffixText + originalUrlText;
		Character replaceStr = null;

		if (StringUtilities.isEmpty(replacedStr))
			return null;

		if (replacedStr.indexOf("#") < 0)
			replaceStr = '#';
		else if (replacedStr.indexOf("%") < 0)
			replaceStr = '%';
		else if (replacedStr.indexOf("*") < 0)
			replaceStr = '*';
		else if (replacedStr.indexOf("&") < 0)
			replaceStr = '&';
		else if (replacedStr.indexOf("@") < 0)
			replaceStr = '@';
		else {
			char maskChar = '\u0001';
			while (replacedStr.indexOf(maskChar) >= 0)
				maskChar++;
			replaceStr = maskChar;
		}

		return replaceStr;
	}

}
