/*
 * Shows the wizard page with the telemetry explanation and an opt-in checkbox that starts checked.
 * The page can be built for either of two frame types, and only the matching frame field is set.
 * loadData copies the stored opt-in from the WizardFrame configuration. saveData, getNextStage and
 * setFocus work through the MainFrame. getNextStage saves first and then chooses the next stage
 * from the product type and the MainFrame settings.
 */
package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.install.ui.smb.WizardFrame;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

public class TelemetryPanel extends JPanel implements WizardInterface {

    private static final long serialVersionUID = 1L;
    private static Logger logger = Logger.getLogger(TelemetryPanel.class.toString());

    /**
     * Exactly one of these is set, depending on the constructor used; the other stays null.
     */
    private MainFrame mainFrame;
    private WizardFrame wizardFrame; 
    
    protected JCheckBox mOptInBox;
    protected ResourceBundle res = MessageResources.getResourceBundle("com.ralrora.scm.common.ui.ui");
    /**
     * Set by the wizard through setBackStage and returned unchanged by getBackStage.
     */
    protected int mPreviousStage;

    public TelemetryPanel(MainFrame mainFrame) {
        // Any exception from building the components is printed and swallowed, so the panel may be
        // left partly built.
        try {
        	this.mainFrame = mainFrame;
            init();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    public TelemetryPanel(WizardFrame frame) {
        try {
        	wizardFrame = frame;
            init();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    protected void init() {
        setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        setLayout(new BorderLayout(15, 15));

        JLabel titleLabel = new JLabel(res.getString("TelemetryPanel.title"));
        Font titleFont = titleLabel.getFont();
        titleLabel.setFont(titleFont.deriveFont(Font.BOLD, titleFont.getSize() + 3f));
        add(titleLabel, BorderLayout.NORTH);

        JScrollPane jScrollPane1 = new JScrollPane();
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        JTextArea text = new JTextArea();
        text.setText(res.getString("TelemetryPanel.text"));
        // A blank line separates the explanation from the note on changing the choice later.
        text.append("\r\n\r\n");
        text.append(res.getString("TelemetryPanel.optInChange"));
        text.setOpaque(false);
        text.setEditable(false);
        text.setBorder(null);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        // This padding replaces the null border set above.
        text.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jScrollPane1.setViewportView(text);
        add(jScrollPane1, BorderLayout.CENTER);

        JPanel boxPanel = new JPanel(new BorderLayout(5, 5));
        add(boxPanel, BorderLayout.SOUTH);

        mOptInBox = new JCheckBox();
        mOptInBox.setVerticalAlignment(SwingConstants.TOP);
        mOptInBox.setVerticalTextPosition(SwingConstants.TOP);
        mOptInBox.setSelected(true);

        // The wording sits in a separate wrapping text area next to a label-less checkbox, so long
        // text wraps instead of widening the row.
        JTextArea checkBoxText = new JTextArea();
        checkBoxText.setText(res.getString("TelemetryPanel.optIn"));
        checkBoxText.setOpaque(false);
        checkBoxText.setEditable(false);
        checkBoxText.setBorder(null);
        checkBoxText.setLineWrap(true);
        checkBoxText.setWrapStyleWord(true);

        boxPanel.add(mOptInBox, BorderLayout.WEST);
        boxPanel.add(checkBoxText, BorderLayout.CENTER);
    }
    
    public void loadData() {
    	// Only the WizardFrame path loads a stored value; with a MainFrame the checkbox keeps its
    	// checked default.
    	if ( wizardFrame != null ) {
    		mOptInBox.setSelected(wizardFrame.getConfiguration().isTelemetryOptIn());
    	}
    }

    public void saveData() {
    	if ( mainFrame != null )
    		mainFrame.getConfiguration().setTelemetryOptIn(isOptIn());
    }
    
    public boolean isOptIn() {
        if (mOptInBox != null) {
            return mOptInBox.isSelected();
        }
        // Reports no opt-in if the checkbox was never created.
        return false;
    }
    
	public int getBackStage() {
		return mPreviousStage;
	}
	public int getCurrentStage() {
    	 // The stage number depends on the product type: 11 for the SB product, 17 otherwise.
    	 return MainFrame.isSBProduct() ? 11 : 17;
	}
	
	public int getNextStage() {
		// Saving comes before the stage decision, so the choice is stored even when the next stage
		// is 99.
		saveData();
		logger.log(Level.INFO, "Is this small businness edition / default configuration ? " + MainFrame.isSBProduct() + " : " + mainFrame.isSimple());
		// Goes to stage 16 for the SB product, a simple setup or default encryption; every other
		// case goes to 99.
		if(MainFrame.isSBProduct() || mainFrame.isSimple() || mainFrame.isDefaultEncryption()) {
            return 16;
		} else {
			return 99;
		}
	}

	public void setBackStage(int stage) {
		mPreviousStage = stage;
	}

	public void setFocus() {
        mainFrame.setFocusNext();
	}
}
