package com.ralrora.scm.common.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.util.CommonUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Modal notice with an information icon, a MaxMemoryLink and a single OK button, plus an optional
 * "don't show again" check box.
 */
public class MemoryWarningDialog extends PopUpDialogBase {
	/**
	 * Generated Serial version ID
	 */
	private static final long serialVersionUID = -1235977932059049615L;
	/** Dialog's parent component */
	private JFrame parent = null;
	/** Whether to show the dialog notification check Box */
	private JCheckBox cbx = null;
	private boolean isShowCheckBox = false;
	/**
	 * Static, so it is shared by every instance. Once true, no instance can be shown.
	 */
	private static boolean hasShown = false;
	
	public MemoryWarningDialog(JFrame parent, Integer value) {
		// Always passes false, so through this constructor the check box is never created and
		// hasShown stays false.
		this(parent, value, false);
	}

	/**
	 * Constructor
	 * @param parent Parent component
	 * @param value memory value to be displayed
	 * @param isShowCheckBox should show notification check Box
	 */
	private MemoryWarningDialog(JFrame parent, Integer value, boolean isShowCheckBox) {
		// parent must be non-null; the dialog takes its title from it.
		super(parent, parent.getTitle(), true);
		this.parent = parent;
		this.isShowCheckBox = isShowCheckBox;
		// Components are added before pack so the packed size includes them.
		init(value);
        pack();
		CommonUtilities.centerDlg(this);
		setResizable(false);
        setFocusable(true);
	}
	
	/**
	 * Override setVisible method.
	 */
	public void setVisible(boolean isVisible) {
		// Once the check box has been ticked, every request to show becomes a hide.
		if (hasShown) {
			super.setVisible(false);
		} else {
			super.setVisible(isVisible);
		}
	}

	/**
	 * Initialize the dialog components
	 */
	private void init(Integer value) {
		getContentPane().setLayout(new GridBagLayout());
		getContentPane().add(new JLabel("",
                UIManager.getIcon("OptionPane.informationIcon"), SwingConstants.LEADING), 
                new GridBagConstraints(0,0,1,3,1.0,1.0,GridBagConstraints.CENTER,
              GridBagConstraints.HORIZONTAL, new Insets(0,15,0,5), 0,0));
		getContentPane().add(new MaxMemoryLink(parent, value), 
				new GridBagConstraints(1, 0, 1, 3, 1.0, 1.0, GridBagConstraints.CENTER, 
               GridBagConstraints.HORIZONTAL, new Insets(0,5,0,5), 0,0));
		// Added even when empty, to keep row 4 between the link and the buttons.
		getContentPane().add(getCheckBoxPanel(),
                new GridBagConstraints(1,4,1,1,1.0,1.0,GridBagConstraints.CENTER, 
              GridBagConstraints.HORIZONTAL, new Insets(0,10,0,5), 0,0));
		getContentPane().add(getButtonPanel(),
                new GridBagConstraints(0,5,4,1,1.0,1.0, GridBagConstraints.CENTER, 
              GridBagConstraints.HORIZONTAL, new Insets(5,5,0,5),0,0));
	}
	
	/**
	 * Get the panel that holds the "do not show again" check box, if it is shown.
	 * @return The check box panel
	 */
	private JPanel getCheckBoxPanel() {
		JPanel buttonPanel = new JPanel();
		buttonPanel.setFont(parent.getFont());
		buttonPanel.setLayout(new BorderLayout());
		if (isShowCheckBox) {
			cbx = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui", "MemoryWarningDialog.dontShowAgain"));
			cbx.setSelected(false);
			cbx.setOpaque(false);
			cbx.setFont(parent.getFont());
			cbx.addActionListener(new ActionListener() {
            	public void actionPerformed(ActionEvent e) {
            		// Follows the current check box state and takes effect on the next setVisible
            		// of any instance.
            		hasShown = cbx.isSelected();
            	}
            });
			buttonPanel.add(cbx, BorderLayout.CENTER);
		}
		return buttonPanel;
	}
	
	@Override
		protected boolean isCancelButtonShown() {
		return false;
	}
	
	/**
	 * Get the button panel for this dialog
	 */
	protected JPanel getButtonPanel() {
		// These three arguments are passed unchanged to CommonUtilities.layoutButtonPanel.
		return getButtonPanel(0, 0, true);
	}
	
	/**
	 * Get the ok button panel of the dialog. Overwrite default
	 * one because we only need the OK button to be shown in this dialog.
	 * @param directory
	 * @param alignment
	 * @param isFitButtons
	 * @return The ok button panel
	 */
	protected JPanel getButtonPanel(int directory, int alignment, boolean isFitButtons) {
		JPanel buttonPanel = new JPanel();
		List<JButton> buttonList = new ArrayList<JButton>();
		if (isOkButtonShown())  {
			buttonList.add(initOkButton());
		}		
		CommonUtilities.layoutButtonPanel(buttonPanel, buttonList.toArray(new JButton[0]),
				directory, alignment, isFitButtons);
		// Update button status for OK button
		jBOk.setEnabled(isOkButtonActive());
		// Make the OK button the default button
		UiUtilities.setDefaultButton(this, jBOk);
		return buttonPanel;
	}
	
	@Override
    protected String getOkButtonText() {
		return MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui", "MemoryWarningDialog.OK");
	}
	
	/**
	 * Initialize the OK button for this dialog
	 * @return ok button
	 */
	private JButton initOkButton() {
		// Each call adds another listener to jBOk; init runs it once per dialog.
		jBOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ok();
            }
        });
		String okText = getOkButtonText();
        // A null text keeps jBOk's existing label.
        if (okText != null) {
            jBOk.setText(okText);
        }
        return(jBOk);
	}
}
