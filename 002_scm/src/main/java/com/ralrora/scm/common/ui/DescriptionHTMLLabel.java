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
import javax.swing.JLabel;

/**
 * A label that shows prefix, link text and suffix as HTML, wraps long lines at a space, and reacts
 * to clicks only over the link text. Line and width fields are filled while wrapping and read by
 * isOnLink.
 */
public class DescriptionHTMLLabel extends HtmlEnabledJLabel implements
		MouseListener, MouseMotionListener {

	private static final long serialVersionUID = 6461859776903682654L;

	private int column;

	private String prefixText = "";

	private String originalUrlText = "";

	private String suffixText = "";

	private String url = "";

	private String textBeforeUrlInTheFirstLine = "";

	/**
	 * One-based line where the link text starts. Each line break adds one until the link is
	 * placed.
	 */
	private int urlFristLineNum = 0;

	/**
	 * Cleared once the link's line is found, so later line breaks no longer move urlFristLineNum.
	 */
	private boolean needIncreaseLineNum = true;

	private int urlLineCount = 0;

	/**
	 * The link text as wrapped, with "<br>" between its lines. It starts as the trimmed link text.
	 */
	private String wrappedUrlStr = "";

	/**
	 * The part of a wrapped link on its final line. It stays empty when the link fits on one line.
	 */
	private String urlInTheLastLine = "";

	public DescriptionHTMLLabel(String prefix, String urlText, String suffix,
			String url, int column) {
		this.column = column;
		// A null argument becomes an empty string, so the isEmpty and replace calls below never
		// see null.
		this.url = null == url ? "" : url;
		this.prefixText = null == prefix ? "" : prefix;
		this.wrappedUrlStr = this.originalUrlText = null == urlText ? ""
				: urlText.trim();
		this.suffixText = null == suffix ? "" : suffix;
		// initText must run first: it sets the line and width fields that every mouse event reads
		// through isOnLink.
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
		// By default a line breaks at the first space at or after character 64.
		this(prefix, urlText, suffix, url, 64);
	}

	/**
	 * Invoked when the mouse button has been clicked (pressed and released) on
	 * a component.
	 */
	public void mouseClicked(MouseEvent e) {
		if (isEnabled() && isOnLink(e)) {
			try {

				// Under AjaxSwing the link opens in a new tab of the client browser. Otherwise the
				// local desktop browser is used.
				if (!AjaxSwingManager.isAjaxSwingRunning()) {
					int urlRet = URLUtility.browseURI(url);
					switch (urlRet) {
					// Codes 1 to 3 are the results HTMLEditorPane reports as errors. Any other
					// code needs nothing more.
					case 1:
					case 2:
					case 3:
						// The URI could not be browsed: launch a browser
						// directly ("cmd /c start" on Windows, netscape
						// elsewhere)
						if (System.getProperty("os.name").indexOf("Window") == 0) {
							String[] cmd = new String[4];
							cmd[0] = "cmd";
							cmd[1] = "/c";
							cmd[2] = "start";
							cmd[3] = url.trim();
							Runtime.getRuntime().exec(cmd);
							return;
						}

						Runtime.getRuntime().exec("netscape " + url);
					default:
						// do nothing
					}
				} else {
					ClientAgent.getCurrentInstance().openInNewTab(url);
				}

			} catch (IOException ioe) {
				// A launch failure is only printed; the click has no visible effect.
				ioe.printStackTrace();
			}
		}
	}

	/**
	 * Invoked when the mouse enters a component.
	 */
	public void mouseEntered(MouseEvent mev) {
		resetCursor(mev);
	}

	/**
	 * Invoked when the mouse exits a component.
	 */
	public void mouseExited(MouseEvent mev) {
		setCursor(Cursor.getDefaultCursor());
	}

	// Not used interface methods. Stub methods
	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * Invoked when the mouse has been moved on a component (with no buttons
	 * down).
	 */
	public void mouseMoved(MouseEvent mev) {
		resetCursor(mev);
	}

	/**
	 * Invoked when a mouse button is pressed on a component and then dragged.
	 * <code>mouseDragged</code> events will continue to be delivered to the
	 * component where first originated until the mouse button is released
	 * (regardless of whether the mouse position is within the bounds of the
	 * component).
	 */
	public void mouseDragged(MouseEvent mev) {
	}

	// Private methods

	private void initAction() {
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	// Set the cursor: POINT CURSOR if on the Link
	private void resetCursor(MouseEvent mev) {
		boolean onLink = isOnLink(mev);
		// The cursor is set only when the link state flips, not on every move.
		boolean isDefaultCursor = getCursor().equals(Cursor.getDefaultCursor());

		// A disabled label never shows the hand, but a hand left from before is still reset once
		// off the link.
		if (isEnabled() && onLink && isDefaultCursor) {
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		} else if (!onLink && !isDefaultCursor) {
			setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * Builds the HTML text. Link-text copies inside the prefix and suffix are masked with a run of
	 * the same length, so the blue underline lands only on the link itself. For example, prefix
	 * "see a.b" with link "a.b" becomes "see ###", and the mask is turned back into "a.b"
	 * afterwards.
	 */
	private void initText() {
		String prefixstr = "";
		String suffixStr = "";
		String replaceStr = "";
		String text = "";

		if (!StringUtilities.isEmpty(prefixText)) {
			text += prefixText;
		}
		if (!StringUtilities.isEmpty(originalUrlText)) {
			if (!StringUtilities.isEmpty(text)) {
				text += " " + originalUrlText;
			} else {
				text += originalUrlText;
			}

			StringBuilder buf = new StringBuilder();
			Character replaceChar = getReplaceChar();
			for (int i = 0; i < originalUrlText.length(); i++) {
				buf.append(replaceChar.charValue());
			}
			replaceStr = buf.toString();
		}

		if (!StringUtilities.isEmpty(suffixText)) {
			if (!StringUtilities.isEmpty(text)) {
				text += " " + suffixText;
			} else {
				text += suffixText;
			}
		}
		String msg;
		if (!StringUtilities.isEmpty(originalUrlText)) {
			prefixstr = prefixText.replace(originalUrlText, replaceStr);
			suffixStr = suffixText.replace(originalUrlText, replaceStr);
			// When there is a link, this replaces the text built above, always with one space on
			// each side.
			text = prefixstr + " " + originalUrlText + " " + suffixStr;
			msg = getLabelText(text).replace(wrappedUrlStr,
					"<font color=blue><u>" + wrappedUrlStr + "</u></font>")
					.replace(replaceStr, originalUrlText);
		} else {
			msg = getLabelText(text);
		}
		super.setText("<html><body>" + msg + "</body></html>");
	}

	/**
	 * Line n covers heights (n-1)*h to n*h, where h is the font height. With h=16 and the link on
	 * line 2, the first link line spans y 16 to 32.
	 */
	private boolean isOnLink(MouseEvent mev) {
		Icon icon = getIcon();
		int iconWidth = 0;
		int iconHight = 0;
		int horizontalTextPosition = getHorizontalTextPosition();
		int verticalTextPosition = getVerticalTextPosition();
		// The icon is subtracted only when the text sits right of it (width) or centred below it
		// (height).
		if (null != icon
				&& (horizontalTextPosition == JLabel.RIGHT || horizontalTextPosition == JLabel.TRAILING)) {
			iconWidth = icon.getIconWidth();
		}
		if (null != icon && horizontalTextPosition == JLabel.CENTER
				&& verticalTextPosition == JLabel.BOTTOM) {
			iconHight = icon.getIconHeight();
		}
		FontMetrics fm = getFontMetrics(getFont());
		// Takes the Icon, Horizontal Align, Vertical Align into account

		int mevY = mev.getY() - iconHight;
		int mevX = mev.getX() - iconWidth;
		boolean isMouseOnTheFirstUrlLine = mevY >= fm.getHeight()
				* (urlFristLineNum - 1)
				&& mevY <= fm.getHeight() * (urlFristLineNum);
		boolean isMouseOnTheLastUrlLine = mevY >= fm.getHeight()
				* (urlFristLineNum - 1 + urlLineCount - 1)
				&& mevY <= fm.getHeight()
						* (urlFristLineNum + urlLineCount - 1);

		boolean isMouseBetweenTheFisrtAndLastLine = mevY >= fm.getHeight()
				* (urlFristLineNum)
				&& mevY <= fm.getHeight()
						* (urlFristLineNum + urlLineCount - 2);
		if (isMouseOnTheFirstUrlLine) {
			// The link's share of the first line ends at its first "<br>".
			int urlIndexInTheLine = wrappedUrlStr.indexOf("<br>");
			String urlTextInTheLine = urlIndexInTheLine > 0 ? wrappedUrlStr
					.substring(0, urlIndexInTheLine) : wrappedUrlStr;
			if (StringUtilities.isEmpty(urlTextInTheLine)) {
				return false;
			}

			// x becomes relative to where the link starts on its first line.
			mevX = mevX - fm.stringWidth(textBeforeUrlInTheFirstLine);
			int urlWidth = fm.stringWidth(urlTextInTheLine);
			if (mevX >= 0 && mevX <= urlWidth) {
				return true;
			}
		} else if (isMouseOnTheLastUrlLine) {
			if (StringUtilities.isEmpty(urlInTheLastLine)) {
				return false;
			}
			int urlWidth = fm.stringWidth(urlInTheLastLine);
			if (mevX >= 0 && mevX <= urlWidth) {
				return true;
			}
		} else if (isMouseBetweenTheFisrtAndLastLine) {
			return true;
		}
		return false;
	}

	/**
	 * Turns each "\n" into "<br>" and wraps every line. Newlines before the link also count toward
	 * urlFristLineNum.
	 */
	public String getLabelText(String text) {
		String temp = "";

		int index = text.indexOf("\n");
		if (index == 0) {
			temp += "<br>";
			if (needIncreaseLineNum) {
				urlFristLineNum++;
			}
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

	/**
	 * Breaks a line at the first space at or after column, again and again, and puts the anchor in
	 * place of the link text. Text with no such space stays on one line.
	 */
	public String wrapLineText(String text) {
		String temp = "";
		String inString = text;
		String urlString = "";
		// The anchor is built only when there is a url and this line holds the link text. Without
		// a url the plain link text is used.
		if (!StringUtilities.isEmpty(originalUrlText)
				&& !StringUtilities.isEmpty(url)
				&& text.indexOf(originalUrlText) >= 0) {
			urlString = "<a href='";
			urlString += url;
			urlString += "'>";
			urlString += originalUrlText;
			urlString += "</a>";
		} else if (!StringUtilities.isEmpty(originalUrlText)
				&& StringUtilities.isEmpty(url)) {
			urlString = originalUrlText;
		}

		int index;
		while (inString.length() > column) {
			int urlBegin = inString.indexOf(originalUrlText);
			index = inString.indexOf(" ", column);
			if (index < 0) {
				break;
			}
			if (needIncreaseLineNum) {
				urlFristLineNum++;
			}
			// The link starts beyond this break, so the line is emitted unchanged.
			if (urlBegin >= index) {
				temp += inString.substring(0, index) + "<br>";
			} else if (urlBegin >= 0) {
				temp += inString.substring(0, urlBegin);
				temp += urlString;
				this.textBeforeUrlInTheFirstLine = inString.substring(0,
						inString.indexOf(originalUrlText));
				needIncreaseLineNum = false;

				String wrapStr = (text.substring(text
						.indexOf(textBeforeUrlInTheFirstLine + originalUrlText),
						text.indexOf(textBeforeUrlInTheFirstLine
								+ originalUrlText)
								+ textBeforeUrlInTheFirstLine.length()
								+ originalUrlText.length()));

				// The link runs across the break point. It is wrapped by the same rule, and its
				// line count and last line are recorded for isOnLink.
				if (wrapStr.indexOf(" ", column) >= 0
						&& urlBegin + originalUrlText.length() > wrapStr
								.indexOf(" ", column)) {
					String wrappedStr = getWrappedURLStr(wrapStr);
					urlLineCount = wrappedStr.split("<br>").length;
					wrappedUrlStr = wrappedStr
							.substring(textBeforeUrlInTheFirstLine.length());
					if (wrappedUrlStr.lastIndexOf("<br>") >= 0) {
						urlInTheLastLine = wrappedUrlStr
								.substring(wrappedUrlStr.lastIndexOf("<br>")
										+ "<br>".length());
					}
				}
				if (urlBegin + originalUrlText.length() < index) {
					temp += inString.substring(urlBegin
							+ originalUrlText.length(), index);
				}
				temp += "<br>";
			} else {
				temp += inString.substring(0, index) + "<br>";
			}
			// Skips the space at which the line was broken.
			index = index + 1;
			inString = inString.substring(index);
		}
		if (!StringUtilities.isEmpty(inString)) {
			if (inString.indexOf(originalUrlText) >= 0) {
				int urlBegin = inString.indexOf(originalUrlText);
				temp += inString.substring(0, urlBegin);
				temp += urlString;

				if (urlBegin + originalUrlText.length() < inString.length()) {
					temp += inString.substring(urlBegin
							+ originalUrlText.length());
				}

				if (needIncreaseLineNum) {
					urlFristLineNum++;
				}
				this.textBeforeUrlInTheFirstLine = inString.substring(0,
						inString.indexOf(originalUrlText));
				needIncreaseLineNum = false;
			} else {
				temp += inString;
			}
		}
		return temp.toString();
	}

	/**
	 * Uses the same break rule as wrapLineText. With column 10, "aaaa bbbb cccc dddd" breaks at
	 * index 14: "aaaa bbbb cccc<br>dddd".
	 */
	public String getWrappedURLStr(String url) {
		StringBuffer temp = new StringBuffer();
		String inString = url;
		int index = inString.indexOf(" ", column);
		while (index > 0) {
			temp.append(inString.substring(0, index) + "<br>");
			index = index + 1;
			inString = inString.substring(index);
			index = inString.indexOf(" ", column);
		}
		temp.append(inString);
		return temp.toString();
	}

	/**
	 * Picks the first of # % * & @ that appears in none of the three texts; when all five appear,
	 * the first character from U+0001 up that appears in none of them. Returns null when all are
	 * empty.
	 */
	public Character getReplaceChar() {
		String replacedStr = prefixText + suffixText + originalUrlText;
		Character replaceStr = null;

		if (StringUtilities.isEmpty(replacedStr)) {
			return null;
		}

		if (replacedStr.indexOf("#") < 0) {
			replaceStr = '#';
		} else if (replacedStr.indexOf("%") < 0) {
			replaceStr = '%';
		} else if (replacedStr.indexOf("*") < 0) {
			replaceStr = '*';
		} else if (replacedStr.indexOf("&") < 0) {
			replaceStr = '&';
		} else if (replacedStr.indexOf("@") < 0) {
			replaceStr = '@';
		} else {
			char maskChar = '\u0001';
			while (replacedStr.indexOf(maskChar) >= 0)
				maskChar++;
			replaceStr = maskChar;
		}

		return replaceStr;
	}

}
