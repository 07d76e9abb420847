package com.ralrora.scm.console.ui.policy.common;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.util.IPv6Field;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.StringUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class IPv6Pane extends JPanel {

      private static final long serialVersionUID = 1L;
      
      /**
       * IPv6 text is longer than IPv4, so the default field is twice the IPv4 pane's 165 pixels.
       */
      private static final int DEFAULT_PREFERRED_WIDTH = 310;

      JLabel ipv6Label = new JLabel
          (MessageResources.getInstance().getString
         ("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
            "MainTrustedHostPanel.label.IPAddress"));

      /**
       * The false argument goes to the IPv6Field constructor as it stands.
       */
      IPv6Field ipv6Field = new IPv6Field(false);
      
      JLabel exampleLabel = new JLabel
          (MessageResources.getInstance().getString
          ("com.ralrora.scm.console.ui.util.uiutil",
            "Ipv6RangePane.label.ipv6Example"));

      /**
       * Construct the panel
       */
      public IPv6Pane() {
          // The defaults are no fixed label width, no extra padding and a field width of 310.
          jbInit(0, 0, 0, DEFAULT_PREFERRED_WIDTH);
      }

      /**
       * Construct the panel
       *
       * @param preferredLabelWidth the preferred label to ipv6 field width in pixel
       * @param padingCount the text field horizontal pading with respect to label in pixel
       * @param exampleString the example text to inform user
       * @param preferredWidth the preferred ipv6 field width in pixel
       */
      public IPv6Pane(int preferredLabelWidth, int labelPadingCount, int padingCount,
                    String exampleString, int preferredWidth) {
          // The layout is built first; a non-empty exampleString then replaces the resource bundle
          // hint text.
          this(preferredLabelWidth, labelPadingCount, padingCount, preferredWidth);
          if (!StringUtilities.isEmpty(exampleString)) {
              exampleLabel.setText(exampleString);
          }
      }
      
      /**
       * Construct the panel
       *
       * @param preferredLabelWidth the preferred label to ipv6 field width in pixel
       * @param padingCount the text field horizontal pading with respect to label in pixel
       * @param preferredWidth the preferred ipv6 field width in pixel
       */
      public IPv6Pane(int preferredLabelWidth, int labelPadingCount, int padingCount, int preferredWidth) {
          jbInit(preferredLabelWidth, labelPadingCount, padingCount, preferredWidth);
      }

      void jbInit(int preferredLabelWidth, int labelPadingCount, int padingCount, int preferredWidth) {
          // Zero or a negative value keeps the label's natural width; the label's own preferred
          // height is always kept.
          if (preferredLabelWidth > 0) {
              ipv6Label.setPreferredSize(new Dimension(preferredLabelWidth,
                                                       ipv6Label.getPreferredSize().height));
          }
          ipv6Field.setPreferredSize(new Dimension(preferredWidth,
                                                 UIUtilities.PREFERRED_TEXTFIELD_HEIGHT));
          // The example label is fixed at 310 pixels, matching only the default field width, not
          // the preferredWidth argument.
          exampleLabel.setPreferredSize(new Dimension(310, 22));
          this.setLayout(new GridBagLayout());
          this.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
          // The spacer and the IPv6 label share a right inset of 20 + labelPadingCount, which
          // keeps both rows of column 0 the same width.
          this.add(new JLabel(" "), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                  , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                  new Insets(0, 20, 0, 20 + labelPadingCount), 0, 0));
          // The example label and the field share a left inset of 30 + padingCount so the hint
          // sits directly above the input.
          this.add(exampleLabel, new GridBagConstraints(1, 1, 0, 1, 1.0, 0.0
                  ,GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                  new Insets(0, 30 + padingCount, 0, 0), 0, 0));
          this.add(ipv6Label, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                  ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                  new Insets(0, 0, 0, 20 + labelPadingCount), 0, 0));
          this.add(ipv6Field, new GridBagConstraints(1, 2, 0, 1, 1.0, 0.0
                  ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                  new Insets(0, 30 + padingCount, 0 , 0), 0, 0));
      }

      public String getText() {
          return ipv6Field.getText();
      }

      public void setText(String text) {
          ipv6Field.setText(text);
      }

      public boolean isValidValue() {
          // Validation is left entirely to IPv6Field.isValidValue.
          return ipv6Field.isValidValue();
      }

      /**
       * Give focus to ipv6Field.
       */
      @Override
      public void requestFocus() {
          ipv6Field.requestFocus();
      }

      public void setLabel(String label) {
          ipv6Label.setText(label);
      }

      @Override
	public void setEnabled(boolean enabled) {
          // Only the field changes state; the labels stay enabled.
          ipv6Field.setEnabled(enabled);
      }
  }
