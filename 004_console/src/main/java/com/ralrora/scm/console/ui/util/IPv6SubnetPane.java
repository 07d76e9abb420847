/*
 * Builds a two-column Swing form for one IPv6 subnet address: an example line above a captioned
 * IPv6Field, laid out with GridBagLayout. Text goes in and out through the wrapped field.
 * isValidValue asks that field to validate and, on failure, loads a localized message that
 * getErrorMessage returns. The label-size accessors let a containing dialog line this pane's
 * caption column up with other panes.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class IPv6SubnetPane extends JPanel {

    private static final long serialVersionUID = 1L;
	public static final int NO_ERROR = 0;
    public static final int ERR_WRONG_IP = 1;

    private String errorMessage = "";

    private IPv6Field ipv6Field = new IPv6Field(true);
    /**
     * Indexed [column][row]: column 0 holds the caption cells and column 1 holds the example label
     * and the input field; getIpLabel reads cell [0][1].
     */
    private JComponent[][] objs = new JComponent[2][2];

    /**
     * If init throws, the exception is only logged and the pane keeps whatever components were
     * added before the failure.
     */
    public IPv6SubnetPane() {
        try {
            init();
        } catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }
    }

    /**
     * @return the subnet address
     */
    public String getText(){
    	return ipv6Field.getText();
    }

    /**
     * set the subnet address
     */
    public void setText(String ip){
    	ipv6Field.setText(ip);
    }

    /**
     * @return whether the subnet address is valid or not
     */
    public boolean isValidValue() {
        // errorMessage is written only on failure, so getErrorMessage is meaningful only right
        // after this returns false.
        if (!ipv6Field.isValidValue()) {
            this.errorMessage = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.util.uiutil",
                            "SubnetPane.msg.wrongSubnetAddress");
            return false;
        }
        return true;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void requestFocus(){
    	ipv6Field.requestFocus();
    }

    public JLabel getIpLabel() {
        try {
            // Cell [0][1] is the caption label set in init; if the cast fails, an error dialog is
            // shown over Manager.frame and null is returned.
            return (JLabel) this.objs[0][1];
        } catch (Exception e) {
            JOptionPane
                    .showMessageDialog(
                            Manager.frame,
                            "Illegal Casting, please check index",
                            "Casting Error", JOptionPane.ERROR_MESSAGE);
            LoggerUtilities.logException(e);
            return null;
        }
    }

    /**
     * Lets a dialog give stacked panes the same caption width, for example by passing another
     * pane's getLeftLabelSize result.
     */
    public void setLeftLabelSize(Dimension d) {
        getIpLabel().setPreferredSize(d);
        updateUI();
    }

    public Dimension getLeftLabelSize() {
        return getIpLabel().getPreferredSize();
    }

    private void init() throws Exception {

        ipv6Field.setPreferredSize(new Dimension(150, UIUtilities.PREFERRED_TEXTFIELD_HEIGHT ) );

        GridBagLayout gbLayout = new GridBagLayout();
        this.setLayout(gbLayout);
        this.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        GridBagConstraints gbCon = new GridBagConstraints();

        // the first row
        objs[0][0] = new JLabel();
        objs[1][0] = new JLabel(
            MessageResources
                  .getInstance()
                  .getString( "com.ralrora.scm.console.ui.util.uiutil",
                         "Ipv6SubnetPane.label.subnetExample") );


        // the second row
        JLabel label1 = new JLabel(
            MessageResources
                  .getInstance()
                  .getString( "com.ralrora.scm.console.ui.util.uiutil",
                             "Ipv6SubnetPane.label.subnetAddress" ) );
        objs[0][1] = label1;
        objs[1][1] = ipv6Field;

        // give the label a minimum width
        int w =  Math.max(label1.getPreferredSize().width, 120);
        label1.setPreferredSize( new Dimension(w,
                                               UIUtilities.PREFERRED_TEXTFIELD_HEIGHT ) );
        label1.setMinimumSize(   new Dimension(w,
                                   UIUtilities.PREFERRED_TEXTFIELD_HEIGHT ) );

        // Column 0 is added before column 1, so the captions are placed while the reused
        // constraints still have the default fill of NONE; the HORIZONTAL fill set for column 1 is
        // never reset.
        for (int i=0; i<objs.length; i++) {
            for (int j=0; j<objs[i].length; j++) {
                gbCon.gridx   = i;
                gbCon.gridy   = j;
                gbCon.anchor  = GridBagConstraints.WEST;
                gbCon.weighty = 0.0;
                gbCon.insets  = new Insets(0, 0, 2, 10);

                if (i==1) { // the example label and the text field
                    gbCon.weightx   = 0.5;
                    gbCon.gridwidth = GridBagConstraints.REMAINDER;
                    gbCon.fill      = GridBagConstraints.HORIZONTAL;
                    gbCon.insets    = new Insets(0, 10, 2, 0);
                    // Row 0 is the example line. It gets 5 pixels of space above, none below, and
                    // is anchored bottom-left so it sits just over the field.
                    if (j==0||j==2) {
                        gbCon.insets = new Insets(5, 10, 0, 0);
                        gbCon.anchor = GridBagConstraints.SOUTHWEST;
                    }
                } else { // the labels
                    gbCon.gridwidth = 1;
                    gbCon.weightx   = 0.0;
                }
                this.add(objs[i][j], gbCon);
            }
        }
    }
}
