package com.ralrora.scm.console.ui.policy.common;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.util.IPField;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.StringUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class IPPane extends JPanel {

    private static final long serialVersionUID = 1L;
    
    private static final int DEFAULT_PREFERRED_WIDTH = 165;

    JLabel ipLabel = new JLabel
        (MessageResources.getInstance().getString
         ("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
          "MainTrustedHostPanel.label.IPAddress"));

    IPField ipField = new IPField();

    JLabel exampleLabel = new JLabel
        (MessageResources.getInstance().getString
         ("com.ralrora.scm.console.ui.util.uiutil",
          "IpRangePane.label.ipExample"));

    /**
     * Construct the panel
     */
    public IPPane() {
        // The default pane uses no fixed label width and no extra padding, with a field width of
        // 165.
        jbInit(0, 0, 0, DEFAULT_PREFERRED_WIDTH);
    }

    /**
     * Construct the panel
     *
     * @param preferredLabelWidth the preferred label to ip field width in pixel
     * @param padingCount the text field horizontal pading with respect to label in pixel
     * @param exampleString the example text to inform user
     * @param preferredWidth the preferred ip field width in pixel
     */
    public IPPane(int preferredLabelWidth, int labelPadingCount, int padingCount,
                  String exampleString, int preferredWidth) {
        // The layout is built first, so the example text can then overwrite the label text from
        // the resource bundle.
        this(preferredLabelWidth, labelPadingCount, padingCount, preferredWidth);
        // A null or empty example string keeps the resource bundle text.
        if (!StringUtilities.isEmpty(exampleString)) {
            exampleLabel.setText(exampleString);
        }
    }

    /**
     * Construct the panel
     *
     * @param preferredLabelWidth the preferred label to ip field width in pixel
     * @param padingCount the text field horizontal pading with respect to label in pixel
     * @param preferredWidth the preferred ip field width in pixel
     */
    public IPPane(int preferredLabelWidth, int labelPadingCount, int padingCount,
                  int preferredWidth) {
        jbInit(preferredLabelWidth, labelPadingCount, padingCount, preferredWidth);
    }
    
    void jbInit(int preferredLabelWidth, int labelPadingCount, int padingCount,
                int preferredWidth) {
        // Zero or a negative value keeps the label's natural width; the label's own preferred
        // height is always kept.
        if (preferredLabelWidth > 0) {
            ipLabel.setPreferredSize(new Dimension(preferredLabelWidth,
                                                   ipLabel.getPreferredSize().height));
        }
        ipField.setPreferredSize(new Dimension(preferredWidth,
                                               UIUtilities.PREFERRED_TEXTFIELD_HEIGHT));
        // The example label is always 165 pixels wide, whatever preferredWidth says, so a wider
        // field is not matched by its hint.
        exampleLabel.setPreferredSize(new Dimension(165, 22));
        this.setLayout(new GridBagLayout());
        this.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        // The spacer and ipLabel both get a right inset of 20 + labelPadingCount, so column 0
        // keeps the same width on both rows. For example, a labelPadingCount of 10 gives a 30
        // pixel gap.
        this.add(new JLabel(" "), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 20, 0, 20 + labelPadingCount), 0, 0));
        // Both column 1 entries use a left inset of 30 + padingCount, so the example stays aligned
        // with ipField.
        this.add(exampleLabel, new GridBagConstraints(1, 1, 0, 1, 1.0, 0.0
                ,GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 30 + padingCount, 0, 0), 0, 0));
        this.add(ipLabel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 20 + labelPadingCount), 0, 0));
        this.add(ipField, new GridBagConstraints(1, 2, 0, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 30 + padingCount, 0, 0), 0, 0));
    }

    public String getText() {
        return ipField.getText();
    }

    public void setText(String text) {
        ipField.setText(text);
    }

	public boolean isValidValue() {
		// This relies on IPField's own isValid; no extra checks are made here.
		return ipField.isValid();
	}

	/**
	 * Give focus to ipField.
	 */
	@Override
	public void requestFocus() {
		ipField.requestFocus();
	}

    public void setLabel(String label) {
        ipLabel.setText(label);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the field is enabled or disabled; the labels and the panel itself keep their state.
        ipField.setEnabled(enabled);
    }
}
