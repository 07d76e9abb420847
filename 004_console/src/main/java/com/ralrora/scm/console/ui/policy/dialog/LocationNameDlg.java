/*
 * Shows a dialog that asks for a new location's name and description and, when validation
 * succeeds, builds a LocationObject from them. The layout is a top instruction label, a two-by-two
 * grid of labels and input fields, and the base class button panel along the bottom. setObject
 * must supply the AutoLocationObject before isValidate runs, because validation asks that object
 * whether the name is allowed and takes its auto-location for the new object. The built object is
 * then read through getAddedLocation.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AutoLocationObject;
import com.ralrora.scm.console.logicobject.LocationObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class LocationNameDlg extends DialogBase
{

    private static final long serialVersionUID = 1L;

    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();

    JTextField nameField = new JTextField();
    
    JTextArea descArea = new JTextArea();

    private AutoLocationObject autoLocObj;
    private LocationObject newLoc; 
    
    /**
     * Layout errors are only logged, so the dialog is still created, possibly incomplete, and the
     * caller gets no exception.
     */
    public LocationNameDlg(JFrame frame, String title, boolean modal)
    {
        super(frame, title, modal);
        try {
            jbInit();
            pack();
            UiUtilities.centerComponent(this);
        } catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }
    }

    /**
     * The form panel goes in the content pane's default center region with the buttons south of
     * it; inside the form, the instruction label sits north above the field grid.
     */
    private void jbInit() throws Exception
    {
        panel1.setLayout(borderLayout1);
        getContentPane().add(panel1);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
        panel1.add(getTopPane(), java.awt.BorderLayout.NORTH);
        panel1.add(getCentralPane());
    }

    private JPanel getTopPane()
    {
        JPanel pane = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel desc = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", 
            "LocationNameDlg.enterTheNewLocationNameAndDescription"));
        pane.add(desc);
        Border outer = BorderFactory.createEmptyBorder(2, 3, 5, 3);
        pane.setBorder(outer);
        return pane;
    }

    private JPanel getCentralPane()
    {
        JPanel pane = new JPanel();
        GridBagLayout gbLayout = new GridBagLayout();
        pane.setLayout(gbLayout);
        // Same document setup as in LocationNamePanel, so both entry points accept the same names.
        RestrictedPlainDocument groupNameDoc = new RestrictedPlainDocument(128);
        nameField.setDocument(groupNameDoc);
        // disallow the unsupported characters
        groupNameDoc.setValidator("\"/\\*?<>|:;", false);
        RestrictedPlainDocument descDoc = new RestrictedPlainDocument(256);
        descArea.setDocument(descDoc);
        JScrollPane sPane = new JScrollPane();
        UiUtilities.setupScrollPane(sPane, descArea);
        sPane.setPreferredSize(new Dimension(300, 50));
        // Grid laid out as comps[row][col]: row 0 holds the name label and field, row 1 the
        // description label and its scroll pane.
        JComponent [][] comps = new JComponent[2][2];
        comps[0][0] =
            new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", 
            "LocationNameDlg.name"));
        comps[0][1] = nameField;
        comps[1][0] =
            new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", 
            "LocationNameDlg.description"));
        comps[1][1] = sPane;
        GridBagConstraints cons = new GridBagConstraints();
        // Outer edges get 8-pixel insets and inner edges 2 or 3, so the grid has an even margin:
        // row 0, col 0 gets top 8 and left 8, while row 1, col 1 gets bottom 8 and right 8.
        for (int row = 0; row < 2; ++row) { // 2 rows
            for (int col = 0; col < 2; ++col) { // 2 columns
                cons.gridx = col;
                cons.gridy = row;

                // configure locations of all components
                if (row == 0) {
                    if (col == 0) {
                        cons.insets = new Insets(8, 8, 2, 2);
                    } else {
                        cons.insets = new Insets(8, 3, 2, 8);
                    }
                } else {
                    if (col == 0) {
                        cons.insets = new Insets(2, 8, 8, 2);
                    } else {
                        cons.insets = new Insets(2, 3, 8, 8);
                    }
                }

                // Equal vertical weight splits any extra height evenly between the two rows.
                cons.weighty = .5;
                // Labels keep their size and sit against the field column; the description label
                // is anchored north-east so it lines up with the top of the taller scroll pane
                // rather than its middle.
                if (col == 0) {
                    if (row == 0) {
                        cons.anchor = GridBagConstraints.EAST;
                    } else {
                        cons.anchor = GridBagConstraints.NORTHEAST;
                    }
                    cons.weightx = 0.0;
                    cons.fill = GridBagConstraints.NONE;
                } else {
                    // Only the field column takes extra width; the name field stretches
                    // horizontally while the description pane fills both ways.
                    cons.anchor = GridBagConstraints.WEST;
                    cons.weightx = .5;
                    if (row == 0) {
                        cons.fill = GridBagConstraints.HORIZONTAL;
                    } else {
                        cons.fill = GridBagConstraints.BOTH;
                    }
                }
                pane.add(comps[row][col], cons);
            }
        }
        Border outer = BorderFactory.createEmptyBorder(2, 8, 5, 8);
        Border inner = BorderFactory.createEtchedBorder();
        pane.setBorder(BorderFactory.createCompoundBorder(outer, inner));
        return pane;
    }

    protected boolean isValidate()
    {
    	try
    	{
	        String newName = nameField.getText();
	        // The text is trimmed only for the blank check; the untrimmed name goes to
	        // isNewNameValid and into the LocationObject, so ' Home ' is stored with its spaces.
	        if (newName.trim().length() == 0)
	        {
	            JOptionPane.showMessageDialog(Manager.getFrame(),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", 
                        "LocationNameDlg.locationNameCannotBeBlank"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationNameDlg.error"),
	                JOptionPane.ERROR_MESSAGE);
	            nameField.requestFocusInWindow();
	            return false;
	        }
	        else if (!autoLocObj.isNewNameValid(newName)) 
	        {
	            JOptionPane.showMessageDialog(Manager.getFrame(),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", 
                        "LocationNameDlg.theLocationNameCannotBeDuplicated"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationNameDlg.error"),
	                JOptionPane.ERROR_MESSAGE);
	            nameField.requestFocusInWindow();
	            return false;
	        } 
	        else 
	        {
	            // newLoc is assigned only here, so getAddedLocation returns null until a
	            // validation succeeds.
	            newLoc = new LocationObject(newName, autoLocObj.getAutoLocation());
	            newLoc.setDescription(descArea.getText());
	            return true;
	        } 
	    }
	    catch (Exception e)
	    {
	        // Any failure, including a missing AutoLocationObject, is shown with its message, and
	        // the main frame is then asked to show the login panel.
	        LoggerUtilities.logException(e);
	        JOptionPane.showMessageDialog(Manager.getFrame(),
	        		e.getMessage(),
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationNameDlg.error"),
	            JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
            return false;
	    }
	}
	
    public LocationObject getAddedLocation()
    {
        return newLoc;
    }

    protected boolean isHelpButtonShown()
    {
        return false;
    }

    /**
     * Must be called before validation; it also requests focus on the name field so typing can
     * start at once.
     */
    public void setObject(AutoLocationObject auto)
    {
        autoLocObj = auto;
        nameField.requestFocus();
    }

}
