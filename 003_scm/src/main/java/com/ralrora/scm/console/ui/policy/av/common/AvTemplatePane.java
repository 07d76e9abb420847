/*
 * Builds a vertically stacked header panel: a bold title, a dash line, and an optional
 * description. The text is blue with a gray line, or all black when block colour is on.
 * Constructors pick between initialize, which uses wrapping description areas and puts an optional
 * component beside the description, and initializeLabelText, which puts an optional icon beside
 * the title and an optional component under a plain label. addParagraph and addLine append more
 * text afterwards in the same colour.
 */
package com.ralrora.scm.console.ui.policy.av.common;

import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AvTemplatePane extends JPanel {
	private static final long serialVersionUID = 1L;
	private VerticalFlowLayout layout = new VerticalFlowLayout();
	/**
	 * Set by initialize or initializeLabelText, then reused by addParagraph and addLine so later
	 * text matches the header colour.
	 */
	private boolean hasBlockColor = false;
	/**
	 * Only placed when a description is given; ignored otherwise.
	 */
	private JComponent comp = null;
	/**
	 * Must be set before initialize runs, because the DashLine is created there with this length.
	 */
	private int dashLineLength = 550;
	
	public AvTemplatePane(String title, String desc) {
		this(title, desc, false);
	}
	
	/**
	 * The label is stored as comp, so initializeLabelText places it on a second row under the
	 * description, and only if desc is non-null.
	 */
	public AvTemplatePane(String title, String desc, JLabel label) {
		this.comp = label;
		initializeLabelText(title, desc, false, false, null);
	}
	
	public AvTemplatePane(String title, String desc, ImageIcon icon) {
		initializeLabelText(title, desc, false, false, icon);
	}

	public AvTemplatePane(String title, String desc, boolean hasBorder) {
		this(title, desc, hasBorder, false);
	}
	
	public AvTemplatePane(String title, String desc, boolean hasBorder, int length) {
		this(title, desc, hasBorder, false, length);
	}
	
	public AvTemplatePane(String title, String desc,
			boolean hasBorder, JComponent comp) {
		this.comp = comp;
		initialize(title, desc, false, hasBorder);
	}
	
	public AvTemplatePane(String title, String desc,
			boolean hasBorder, boolean hasBlockColor) {
		initialize(title, desc, hasBlockColor, hasBorder);
	}
	
	public AvTemplatePane(String title, String desc,
			boolean hasBorder, boolean hasBlockColor, int length) {
    	this.dashLineLength = length;		
		initialize(title, desc, hasBlockColor, hasBorder);
	}
	
	/**
	 * The 5-pixel strut is added even when newDesc is null, so a null call still leaves a gap.
	 */
	public void addParagraph(String newDesc) {
		add(Box.createVerticalStrut(5));
		if (newDesc != null) {
			DescriptionTextArea descLabel = new DescriptionTextArea(
					newDesc);
			descLabel
					.setForeground(hasBlockColor ? Color.BLACK
							: AvConstants.BLUE);
			add(descLabel);
		}
	}
	
	/**
	 * Same as addParagraph but with no spacing strut above.
	 */
	public void addLine(String newDesc) {
		if (newDesc != null) {
			DescriptionTextArea descLabel = new DescriptionTextArea(
					newDesc);
			descLabel
					.setForeground(hasBlockColor ? Color.BLACK
							: AvConstants.BLUE);
			add(descLabel);
		}

	}
	
	/**
	 * Public and additive: calling it again on a built pane appends a second title block rather
	 * than replacing the first.
	 */
	public void initialize(String title, String desc,
			boolean hasBlockColor, boolean hasBorder) {
		setLayout(layout);
		this.hasBlockColor = hasBlockColor;
		JLabel titleLabel = new JLabel(title);
		
		// add class to the label to allow BLUE css style applied
		titleLabel.putClientProperty("cssClass", "avTemplatePanelTitleLabel");	
		
		Font font = titleLabel.getFont();
		int style = font.getStyle();
		float size = font.getSize();
		// Keeps the existing style, adds bold and grows the size by one point, e.g. a 12-point
		// plain font becomes 13-point bold.
		Font titleFont = font.deriveFont(style | Font.BOLD, size + 1.0F);
		titleLabel.setFont(titleFont);
		titleLabel.setForeground(hasBlockColor ? Color.BLACK
				: AvConstants.BLUE);
		add(titleLabel);
		DashLine dashLine = new DashLine(
				hasBlockColor ? Color.BLACK : AvConstants.GRAY, dashLineLength);
		
		// add the class to the dash line to allow GRAY css style applied
		dashLine.putClientProperty("cssClass", "avTemplatePaneldashLine");	
		
		add(dashLine);
		if (desc != null) {
			DescriptionTextArea descLabel = new DescriptionTextArea(
					desc);
			descLabel
					.setForeground(hasBlockColor ? Color.BLACK
							: AvConstants.BLUE);
			// Description takes all spare width (weightx 1), and comp sits at the east edge with a
			// 13-pixel right inset.
			if (comp != null) {
				JPanel pan = new JPanel(new GridBagLayout());
				pan.add(descLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 0), 0, 0));
				pan.add(comp, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 13), 0, 0));
				add(pan);
			} else {
				add(descLabel);
			}
		}
		
		// Adds 20 pixels of empty space on the left and right only.
		if (hasBorder)
			setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));

	}
	
	/**
	 * Here the description is a plain JLabel, so it does not wrap, and comp goes below it in the
	 * same column.
	 */
	public void initializeLabelText(String title, String desc,
			boolean hasBlockColor, boolean hasBorder, ImageIcon icon) {
		setLayout(layout);
		this.hasBlockColor = hasBlockColor;
		JLabel titleLabel = new JLabel(title);

		Font font = titleLabel.getFont();
		int style = font.getStyle();
		float size = font.getSize();
		Font titleFont = font.deriveFont(style | Font.BOLD, size + 1.0F);
		titleLabel.setFont(titleFont);
		titleLabel.setForeground(hasBlockColor ? Color.BLACK
				: AvConstants.BLUE);
		JPanel pan = new JPanel(new GridBagLayout());
		pan.add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		JLabel label = new JLabel("");
		// The empty label joins the title row only when an icon is given, taking the spare width
		// so the title stays at the left.
		if (icon != null) {
			label.setIcon(icon);
			pan.add(label, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));
		}
		add(pan);
		DashLine dashLine = new DashLine(
				hasBlockColor ? Color.BLACK : AvConstants.GRAY, dashLineLength);
		add(dashLine);
		if (desc != null) {
			JLabel descLabel = new JLabel(desc);
			descLabel.setForeground(hasBlockColor ? Color.BLACK
					: AvConstants.BLUE);
			if (comp != null) {
				// Reusing pan is harmless because the title panel was already added above.
				pan = new JPanel(new GridBagLayout());
				pan.add(descLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 0), 0, 0));
				pan.add(comp, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 13), 0, 0));
				add(pan);
			} else {
				add(descLabel);
			}
		}

		if (hasBorder)
			setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
	}
}
