package com.ralrora.scm.common.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.basic.BasicRadioButtonUI;
import javax.swing.text.View;

/**
 * The SideBarButtonUI class implements the drawing of a radio button navigation button.
 * 
 * Multiline button text is rendered as HTML, with the first line in bold.
 */
public class SideBarButtonUI extends BasicRadioButtonUI {

	/**
	 * True if the selection feature is to be rendered. If this is not done, the button will just render its text like
	 * a regular button.
	 */
	private boolean isRenderSelection;

	/**
	 * Instantiates the UI delegate for the specified component, with selection rendering enabled.
	 * 
	 * @param component The component that a UI delegate is being created for.
	 */
	public static ComponentUI createUI(final JComponent component) {
		// Every component gets its own delegate, always with selection rendering enabled.
		return new SideBarButtonUI(true);
	}

	/**
	 * Instantiates the UI delegate.
	 * 
	 * @param isRenderSelection True if the selected state is to be rendered.
	 */
	public SideBarButtonUI(final boolean isRenderSelection) {
		super();
		this.isRenderSelection = isRenderSelection;
	}

	/**
	 * Paints the button according to the specified Graphics context.
	 * 
	 * @param graphics Graphical context of the button.
	 * @param component The button being painted.
	 */
	@Override
	public void paint(final Graphics graphics, final JComponent component) {
		Dimension size = new Dimension();
		final Rectangle viewRect = new Rectangle();
		final Rectangle iconRect = new Rectangle();
		final Rectangle textRect = new Rectangle();
		final AbstractButton button = (AbstractButton) component;
		final ButtonModel model = button.getModel();
		final Font font = component.getFont();
		graphics.setFont(font);
		final FontMetrics fontMetrics = graphics.getFontMetrics();
		// A fixed 10-pixel left inset replaces the button's own insets. A 150 by 40 button gets a
		// view rectangle at x 10, 140 wide and 40 high.
		final Insets insets = new Insets(0, 10, 0, 0);
		size = button.getSize(size);
		viewRect.x = insets.left;
		viewRect.y = insets.top;
		viewRect.width = size.width - viewRect.x;
		viewRect.height = size.height - (insets.bottom + viewRect.y);
		iconRect.height = 0;
		iconRect.width = 0;
		iconRect.y = 0;
		iconRect.x = 0;
		textRect.height = 0;
		textRect.width = 0;
		textRect.y = 0;
		textRect.x = 0;
		final Icon icon = button.getIcon();
		boolean isMultiline = false;
		String text = null;
		// Text containing a newline is laid out on an HTML copy of the button, so the rectangles
		// match the bold two-part rendering.
		if (button.getText() != null && button.getText().indexOf('\n') >= 0) {
			isMultiline = true;
			final JRadioButton htmlButton = getHtmlButton(button);
			text =
				SwingUtilities.layoutCompoundLabel(htmlButton, fontMetrics, htmlButton.getText(), icon,
					htmlButton.getVerticalAlignment(), htmlButton.getHorizontalAlignment(),
					htmlButton.getVerticalTextPosition(), htmlButton.getHorizontalTextPosition(), viewRect, iconRect,
					textRect, htmlButton.getText() == null ? 0 : htmlButton.getIconTextGap());
		} else {
			text =
				SwingUtilities.layoutCompoundLabel(component, fontMetrics, button.getText(), icon, button
					.getVerticalAlignment(), button.getHorizontalAlignment(), button.getVerticalTextPosition(), button
					.getHorizontalTextPosition(), viewRect, iconRect, textRect,
					button.getText() == null ? 0 : button.getIconTextGap());
		}

		// Draw the button's icon.
		 if (icon != null) {
			 icon.paintIcon(component, graphics, iconRect.x, iconRect.y);
		 }
		 View view;
		 if (text != null) {
			 if (isMultiline) {
				 // The HTML view is cached in the "html" client property and rebuilt only when the
				 // laid-out text differs from "old_text". Because the markup embeds the rollover
				 // or selection colour, a state change rebuilds it.
				 if (component.getClientProperty("html") == null
					 || !text.equals(component.getClientProperty("old_text"))) {
					 view = BasicHTML.createHTMLView(component, text);
					 component.putClientProperty("html", view);
					 component.putClientProperty("old_text", text);
				 }
			 }
	
			 // A single-line button also paints this property when it is set, so the plain-text
			 // branch runs only when the property is absent.
			 view = (javax.swing.text.View) component.getClientProperty("html");
			 if (view != null) {
				 view.paint(graphics, textRect);
			 }
			 else {
				 // If the button is enabled, apply special rendering based on
				 // rollover
				 // status and available of selection.
				 if (model.isEnabled()) {
					 // Rollover wins over selection. Selection colouring also needs a non-empty
					 // text rectangle. The colour is set on the button itself, not only on the
					 // Graphics.
					 if (model.isRollover()) {
						 button.setForeground(UIColorUtilities.SECONDARY_NAVIGATION_ROLLOVER_FOREGROUND);
					 }
					 else if (this.isRenderSelection && button.isSelected() && textRect.width > 0 && textRect.height > 0) {
						 button.setForeground(UIColorUtilities.SECONDARY_NAVIGATION_SELECTED_FOREGROUND);
					 }
					 else {
						 button.setForeground(UIColorUtilities.SECONDARY_NAVIGATION_FOREGROUND);
					 }
					 paintText(graphics, button, textRect, text);
				 }
				 // Disabled button renders the text in the disabled color plus a darker offset copy.
				 else {
					 // Both copies underline the mnemonic character; the second copy is drawn one
					 // pixel up and left.
					 final int mnemIndex = button.getDisplayedMnemonicIndex();
					 graphics.setColor(UIColorUtilities.SECONDARY_NAVIGATION_DISABLED_FOREGROUND);
					 BasicGraphicsUtils.drawStringUnderlineCharAt(graphics, text, mnemIndex, textRect.x, textRect.y
						 + fontMetrics.getAscent());
					 graphics.setColor(button.getBackground().darker());
					 BasicGraphicsUtils.drawStringUnderlineCharAt(graphics, text, mnemIndex, textRect.x - 1,
						 textRect.y + fontMetrics.getAscent() - 1);
				 }
			 }
		 }
	}

	/*
	 * Format the specified string by splitting it into two rows. The first row is in a bold font and the second row is
	 * in a plain font.
	 */
	private String getHtml(final String text, final boolean selected, final boolean rollover)
	 {
		 // Precondition: text contains a newline, otherwise substring throws. Only the first
		 // newline separates the bold part; "Groups\nAll sites" gives bold "Groups" over plain
		 // "All sites", and further newlines become line breaks inside the plain part.
		 final int firstNewline = text.indexOf('\n');
		 final Color foregroundColor;
		 if (rollover) {
			 foregroundColor = UIColorUtilities.SECONDARY_NAVIGATION_ROLLOVER_FOREGROUND;
		 }
		 else if (selected) {
			 foregroundColor = UIColorUtilities.SECONDARY_NAVIGATION_SELECTED_FOREGROUND;
		 }
		 else {
			 foregroundColor = UIColorUtilities.SECONDARY_NAVIGATION_FOREGROUND;
		 }
		 final String strForegroundColor = UIColorUtilities.colorToString(foregroundColor);
		 final String html =
			 "<html><body><div style='color:" + strForegroundColor + ";font-weight:bold'>"
				 + escapeHtmlString(text.substring(0, firstNewline)) + "</div><div style='color:" + strForegroundColor
				 + "'>" + escapeHtmlString(text.substring(firstNewline + 1)) + "</div></body></html>";
		 return html;
	 }

	/*
	 * Replace newlines with HTML line breaks and spaces with non-breaking spaces.
	 */
	private String escapeHtmlString(final String original) {
		String html = original;
		html = html.replace("\n", "<br/>");
		html = html.replace(" ", "&nbsp;");
		return html;
	}

	/*
	 * Return a copy of the given button, but with the text replaced with HTML rendered text. This allows the text to
	 * split into multiple rows and decorated with bold/foreground color.
	 */
	private JRadioButton getHtmlButton(final AbstractButton button) {
		// A new copy is built on every paint and every size query; it is never added to a
		// container.
		final JRadioButton htmlButton =
			new JRadioButton(getHtml(button.getText(), this.isRenderSelection && button.isSelected(), button.getModel()
				.isRollover()));
		htmlButton.setIcon(button.getIcon());
		htmlButton.setVerticalAlignment(button.getVerticalAlignment());
		htmlButton.setHorizontalAlignment(button.getHorizontalAlignment());
		// Text is always aligned to the top, whatever the original button's vertical text position
		// is.
		htmlButton.setVerticalTextPosition(SwingConstants.TOP);
		htmlButton.setHorizontalTextPosition(button.getHorizontalTextPosition());
		htmlButton.setIconTextGap(button.getIconTextGap());
		return htmlButton;
	}

	/**
	 * Call super class, making appropriate compensations for a multiline button.
	 * 
	 * @param component Component being measured.
	 * 
	 * @return Returns preferred size of the button.
	 */
	@Override
	public Dimension getPreferredSize(final JComponent component) {
		// Multiline buttons are measured on the HTML copy so that the bold row and the extra rows
		// count toward the size.
		final AbstractButton button = (AbstractButton) component;
		if (button.getText() != null && button.getText().indexOf('\n') >= 0) {
			final JRadioButton htmlButton = getHtmlButton(button);
			return super.getPreferredSize(htmlButton);
		}
		return super.getPreferredSize(component);
	}
}
