/*
 * Shows a non-modal progress dialog centred over its owner frame, with a bold title, a
 * description, an indeterminate progress bar and a stop button. The constructor builds the content
 * in initialize, which packs the dialog so its size is known, then centres and shows it. Pressing
 * stop runs a background thread that disables the button, replaces the description with a cancel
 * message and calls cancel on the owning frame, bracketed by AjaxSwingManager begin and end
 * operation calls.
 */
package com.ralrora.scm.console.ui.client.networkaudit;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.util.UIText;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.border.Border;

/**
 * Progress Dialog that shows that an operation is occuring.
 * The dialog has a stop button that cancels the operation of the owning frame.
 */
public class ProgressDialog extends JDialog{

	private static final long serialVersionUID = 1L;
	
	private JProgressBar jPBBar;
	private JTextArea description;
	
	/**
	 * Constructor for the dialog.
	 * @param frame
	 * @param title
	 * @param description
	 */
	public ProgressDialog(JFrame frame, String title, String description) {
		this(frame, title, description, false);
	}
	
	/**
	 * Constructor for the class.
	 * @param frame
	 * @param title
	 * @param description
	 */
	public ProgressDialog(JFrame frame, String title, String description, boolean isDeterminate) {
		// Passing false makes the dialog non-modal, so setVisible at the end of the constructor
		// returns at once and the caller keeps running.
		super(frame, false);
		// Window decorations are removed only when AjaxSwing is not running.
		if (!AjaxSwingManager.isAjaxSwingRunning()) {
			setUndecorated(true);
		}
		
		initialize(title, description);
		
		setResizable(false);
		// Closing the window does nothing, so the stop button is the only way to cancel from the
		// dialog.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		
		// Centring needs the packed size from initialize; for example, owner at (100, 50) sized
		// 800x600 and dialog 300x200 gives x = 100 + (800 - 300) / 2 = 350 and y = 50 + (600 -
		// 200) / 2 = 250.
		Point parentLoc = frame.getLocation();
		Dimension parent = frame.getSize();
		Dimension dlgSize = this.getSize();
		setLocation(parentLoc.x + (parent.width - dlgSize.width) / 2,
		                    parentLoc.y + (parent.height - dlgSize.height) / 2);
		setVisible(true);

	}
	
	/**
	 * Update the status of the operation. 
	 * @param progress
	 */
	public void updateProgress(int progress) {
		if(jPBBar != null) {
			// The bar is indeterminate from initialize, so this value is stored but the bar keeps
			// showing its animation rather than the value.
			jPBBar.setValue(progress);
		}
	}

	private void initialize(String title, String descriptionText) {
		JLabel titleLabel = new JLabel(title);
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, (titleLabel.getFont().getSize()+3)));
		titleLabel.setBackground(Color.CYAN);
		description = new DescriptionTextArea(descriptionText);
		
		jPBBar = new JProgressBar();
		jPBBar.setIndeterminate(true);
		
		JButton stop = new JButton(UIText.get(512));
		stop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The cancel work runs on its own thread so the listener returns at once;
				// beginOperation is called before the thread starts and endOperation as its last
				// step.
				Thread runnable = new Thread() {
					public void run() {
						stop.setEnabled(false);
						description.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
								"ProgressDialog.cancel"));
						((NetworkAuditFrame)getOwner()).cancel();
						AjaxSwingManager.endOperation();
					}
				};
				AjaxSwingManager.beginOperation();
				runnable.start();
			}
		});
		
		Border raised = BorderFactory.createRaisedBevelBorder();
        Border lowered = BorderFactory.createLoweredBevelBorder();
        Border compound= BorderFactory.createCompoundBorder(raised, lowered);
        
        JPanel panel = new JPanel(new GridBagLayout());
        
        panel.setBorder(BorderFactory.createCompoundBorder(compound, BorderFactory.createEmptyBorder(10, 30, 10, 30)));

        GridBagConstraints titleConstraints;
        // Under AjaxSwing the title fills its cell horizontally; otherwise it keeps its preferred
        // width.
        if (AjaxSwingManager.isAjaxSwingRunning()) {
    		titleConstraints = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(0 ,0, 0, 0), 0, 0);
        }
        else {
        	titleConstraints = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0 ,0, 0, 0), 0, 0);
        }	
        panel.add(titleLabel, titleConstraints);
        // Only the description row has vertical weight, so it takes any extra height, with 20
        // pixels above it.
        panel.add(description, new GridBagConstraints(0, 1, 1, 1, 1, 1,
                    GridBagConstraints.WEST, GridBagConstraints.BOTH,
                    new Insets(20,0, 0, 0), 0, 0));
        panel.add(jPBBar, new GridBagConstraints(0, 2, 1, 1, 1, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0,0, 0, 0), 0, 0));
        panel.add(stop, new GridBagConstraints(0, 3, 1, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(10,0, 0, 0), 0, 0));
        
        getContentPane().add(panel);
        pack();
    }
}
