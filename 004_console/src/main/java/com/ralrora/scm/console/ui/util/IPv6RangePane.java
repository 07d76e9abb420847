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

/**
 * The entity contains two ipv6 fields, and its helper methods.
 *
 */
public class IPv6RangePane extends JPanel {

    private static final long serialVersionUID = 1L;
    public static final int NO_ERROR = 0;
    public static final int ERR_WRONG_START = 1;
    public static final int ERR_WRONG_END = 2;
    public static final int ERR_END_SMALL = 3;

    private String errorMessage = "";
    private int errorCode = NO_ERROR;
    private IPv6Field fromIP = new IPv6Field(false);
    private IPv6Field toIP = new IPv6Field(false);

    private JComponent objs[][] = new JComponent[2][4];

    public IPv6RangePane() {
        try {
            init();
        } catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }
    }

    /**
     * With one side empty only the other address is returned; with both filled they are joined as
     * "from-to"; both empty gives an empty string.
     */
    public String getText() {
        String from = fromIP.getText();
        String to = toIP.getText();

        if (from.length()==0) {
            return to;
        }
        if (to.length()==0) {
            return from;
        }

        return from + "-" + to; //$NON-NLS-1$
    }

    public String getFromIP() {
        return fromIP.getText();
    }

    public String getToIP() {
        return toIP.getText();
    }

    public void setFromIP(String from) {
        fromIP.setText(from);
    }

    public void setToIP(String to) {
        toIP.setText(to);
    }

    /**
     * Checks in a fixed order: start address, end address, then order; the first failure sets
     * errorCode and errorMessage and ends the check.
     */
    public boolean isValidValue() {

        if (!fromIP.isValidValue()) {
            errorCode = ERR_WRONG_START;
            errorMessage = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "Ipv6RangePane.msg.wrongStartIP");
            return false;
        }
        if (!toIP.isValidValue()) {
            errorCode = ERR_WRONG_END;
            errorMessage = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "Ipv6RangePane.msg.wrongEndIP");
            return false;
        }

        // A start equal to the end passes, so a single-address range is allowed.
        if (IPv6Validator.compare(fromIP.getText(), toIP.getText()) > 0) {
            errorCode = ERR_END_SMALL;
            errorMessage = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "Ipv6RangePane.msg.EndIPIsSmaller");
            return false;
        }
        return true;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Focuses the field named by the last failed isValidValue call; with NO_ERROR nothing gets
     * focus.
     */
    public void requestFocus() {
        switch (errorCode) {
            case ERR_WRONG_START:
                fromIP.requestFocus();
                break;
            case ERR_WRONG_END:
                toIP.requestFocus();
                break;
            case ERR_END_SMALL:
                toIP.requestFocus();
                break;
        }
    }

    /**
     * <p>
     * Title: Set a label text.
     * </p>
     *
     * <p>
     * Description: Casted type: ClassCastException : If Objects[][] aren't cast able
     * to JLabel. ArrayIndexOutOfBoundsException : If arguments exceed the bound of Array.
     * </p>
     *
     * @param row : Row of array.
     * @param col : Col of array.
     * @param text : String to be set.
     */
    public void setLabelText(int row, int col, String text) {
        try {
            JLabel lab = (JLabel) this.objs[row][col];
            lab.setText(text);
            this.updateUI();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(
                Manager.frame,
                "Illegal Casting, please check index", "Casting Error",
                JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * <p>
     * Title: SetLabelSize
     * </p>
     * <p>
     * Description: Casted type: ClassCastException : If Objects[][] aren't cast
     * able to JLabel. ArrayIndexOutOfBoundsException : If arguments exceed the bound of
     * Array.
     * </p>
     *
     * @param row : Row of array.
     * @param col : Col of array.
     * @param w : Width to be set.
     * @param h : Height to be set.
     */
    public void setLabelSize(int row, int col, int w, int h) {
        try {
            JLabel lab = (JLabel) this.objs[row][col];
            lab.setPreferredSize(new Dimension(w, h));
            this.updateUI();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(
                    Manager.frame,
                    "Illegal Casting, please check index", "Casting Error",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    public void setLeftLabelSize(Dimension dim) {
        try {
            JLabel startLabel = (JLabel) this.objs[0][1];
            JLabel endLabel = (JLabel) this.objs[0][3];

            startLabel.setPreferredSize(dim);
            endLabel.setPreferredSize(dim);

            this.updateUI();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(
                    Manager.frame,
                    "Illegal Casting, please check index", "Casting Error",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The label is at objs[0][1] as set in init(); a wrong type gives null after logging.
     */
    public JLabel getStartLabel() {
        try {
            return (JLabel) this.objs[0][1];
        } catch (ClassCastException ex) {
            LoggerUtilities.logException(ex);
            return null;
        }
    }

    public JLabel getEndLabel() {
        try {
            return (JLabel) this.objs[0][3];
        } catch (ClassCastException ex) {
            LoggerUtilities.logException(ex);
            return null;
        }
    }

    /**
     * Unlike the getters above, a cast failure here is not caught.
     */
    public Dimension getLeftLabelSize() {
        JLabel startLabel = (JLabel) this.objs[0][1];
        return startLabel.getPreferredSize();
    }

    /**
     * Method used to initialise the container.
     *
     */
    private void init() throws Exception {
        this.fromIP.setPreferredSize(new Dimension(150, UIUtilities.PREFERRED_TEXTFIELD_HEIGHT));
        this.toIP.setPreferredSize(new Dimension(150, UIUtilities.PREFERRED_TEXTFIELD_HEIGHT));
        GridBagLayout gbLayout = new GridBagLayout(); //gridbag layout
        this.setLayout(gbLayout);
        this.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        GridBagConstraints gbCon = new GridBagConstraints(); //gridbag constraints

        //then we add all of the components to the JPanel.
        //start address, end address, field, example.

        //start address, field, example
        this.objs[0][0] = new JLabel();
        this.objs[1][0] = new JLabel((MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "Ipv6RangePane.label.ipv6Example")));
        // Column 0 holds the labels (empty, start, empty, end) and column 1 holds the example
        // texts and the fields, with rows alternating example, field.
        JLabel label1 = new JLabel((MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "Ipv6RangePane.label.start")));
        this.objs[0][1] = label1;
        this.objs[1][1] = this.fromIP;

        //end address, field, example
        this.objs[0][2] = new JLabel();
        this.objs[1][2] = new JLabel((MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "Ipv6RangePane.label.ipv6Example2")));
        JLabel label2 = new JLabel((MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "Ipv6RangePane.lable.end")));

        // set a same length
        int w = Math.max(label1.getPreferredSize().width, 120);
        w = Math.max(w, label2.getPreferredSize().width);
        label1.setPreferredSize(new Dimension(w, UIUtilities.PREFERRED_TEXTFIELD_HEIGHT));
        label1.setMinimumSize(new Dimension(w, UIUtilities.PREFERRED_TEXTFIELD_HEIGHT));

        label2.setPreferredSize(new Dimension(w, UIUtilities.PREFERRED_TEXTFIELD_HEIGHT));
        label2.setMinimumSize(new Dimension(w, UIUtilities.PREFERRED_TEXTFIELD_HEIGHT));
        this.objs[0][3] = label2;
        this.objs[1][3] = this.toIP;

        for (int i = 0; i < this.objs.length; i++) {
            for (int j = 0; j < this.objs[i].length; j++) {
                // The first index is used as the column and the second as the row, so objs[i][j]
                // goes to grid (i, j).
                gbCon.gridx = i;
                gbCon.gridy = j;
                gbCon.anchor = GridBagConstraints.WEST;
                gbCon.weighty = 0.0; //the components are only stretched horizontally if needed.
                gbCon.insets = new Insets(0, 0, 2, 10);
                //top, left, bottom, right

                if (i == 1) {
                    gbCon.weightx = 0.5; //the components are stretched taking up the remainder of the space in a row
                    // Column 1 fills the rest of each row and grows horizontally when the pane
                    // widens.
                    gbCon.gridwidth = GridBagConstraints.REMAINDER;
                    gbCon.fill = GridBagConstraints.HORIZONTAL;
                    gbCon.insets = new Insets(0, 10, 2, 0);
                    // top, left, bottom, right
                    if (j == 0 || j == 2) {
                        // Rows 0 and 2 hold the example texts, with extra top space and kept at
                        // the bottom left, just above their fields.
                        gbCon.insets = new Insets(5, 10, 0, 0);
                        gbCon.anchor = GridBagConstraints.SOUTHWEST;
                    }
                }
                else {
                    gbCon.gridwidth = 1; //gridwidth of 1, cell will take up 1 cell width.
                    gbCon.weightx = 0.0;
                }

                this.add(this.objs[i][j], gbCon);

            } //nested for loops
        }
    }

    public void setEnable(boolean isEnable) {
        fromIP.setEnabled(isEnable);
        toIP.setEnabled(isEnable);
    }
}
