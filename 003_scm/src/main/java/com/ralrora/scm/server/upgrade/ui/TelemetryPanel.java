/*
 * A wizard page that asks whether the user opts in to telemetry. The constructor builds the
 * components and then sets the check box from the main frame's current setting. saveStage() writes
 * the check box state back to that same main frame, so the setting round-trips through it.
 * isOptIn() returns false if the check box was never built.
 */
package com.ralrora.scm.server.upgrade.ui;

import com.ralrora.scm.common.i18n.MessageResources;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

/**
 * Telemetry opt-in panel for the upgrade wizard
 *
 */
public class TelemetryPanel extends AbstractUpgradeWizardPane
{

	private static final long serialVersionUID = 1L;
	protected JCheckBox 				mOptInBox;
    protected ResourceBundle 		res 	= MessageResources.getResourceBundle("com.ralrora.scm.common.ui.ui");
    MainFrame             mainFrame = null;

    public
    TelemetryPanel(MainFrame mainFrame)
    {
        this.mainFrame = mainFrame;
        try {
            // GUI initialization code
            init();
            // init() must run first, because loadData() writes to mOptInBox. Any exception is
            // printed and swallowed, so the panel may be left only partly built.
            loadData(mainFrame.isTelemetryOptIn());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    protected void init() {
        setLayout(new BorderLayout());

        JPanel 		jPanel1 					= new JPanel();
        JTextArea 		titleLabel 	= getTextArea(res.getString("TelemetryPanel.title"));
        titleLabel.setBackground(getBackground());
        // The title is the same font made bold and 3 points larger than the default.
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, titleLabel.getFont().getSize()+3));
        
        add(titleLabel, BorderLayout.NORTH);
        add(jPanel1,   BorderLayout.CENTER);
        jPanel1.setLayout(new BorderLayout());
        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        JScrollPane jScrollPane1 = new JScrollPane();
        jScrollPane1.setVerticalScrollBarPolicy(
            ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    
        JTextArea text = new JTextArea();
        // The main text is trimmed and then separated from the opt-in change note by one blank
        // line.
        text.setText(res.getString("TelemetryPanel.text").trim() + "\r\n\r\n" + res.getString("TelemetryPanel.optInChange"));
        text.setOpaque(false);
        text.setEditable(false);
        text.setBorder(null);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jScrollPane1.setViewportView(text);
    
        jPanel1.add(jScrollPane1, BorderLayout.CENTER);
    
        JPanel boxPanel = new JPanel(new BorderLayout(5,5));
    
        add(boxPanel, BorderLayout.SOUTH);
      
        // checkboxes
        mOptInBox = new JCheckBox();
        // This default is overwritten in the constructor by loadData() with the main frame's
        // value.
        mOptInBox.setSelected(true);
    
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

    /**
     * validate fields
     * @return true/false
     */
    public boolean validatePanel() {
        // There is nothing to check, so any check box state is accepted.
        return true;
    }

    /**
     * Sets the opt-in check box state.
     */
    public void loadData(Boolean enableOptIn) {
        // The Boolean is unboxed here, so a null argument throws a NullPointerException.
        mOptInBox.setSelected(enableOptIn);
    }

    /**
     * @return whether the opt-in check box is selected
     */
    public boolean isOptIn(){
        if ( mOptInBox != null ) {
            return mOptInBox.isSelected();
        }
        else {
            return false;
        }

    }

    @Override
    public int
    getCurrentStage()
    {
        return 5;
    }

    @Override
    public void
    setFocus()
    {
        // Throws if init() failed before the check box was created, unlike isOptIn(), which checks
        // for null.
        mOptInBox.requestFocus();
    }
    
    private JTextArea
    getTextArea(String s)
    {
        JTextArea desc = new JTextArea(s);
        desc.setFocusable(false);
        desc.setWrapStyleWord(true);
        desc.setLineWrap(true);
        desc.setOpaque(false);
        desc.setEditable(false);
        return desc;
    }     

    @Override
    public void
    saveStage()
    {
        // Stores the current choice in the main frame, which is the same place the constructor
        // read the starting value from.
        mainFrame.setTelemetryOptIn(isOptIn());
    }
  
    
   
}
