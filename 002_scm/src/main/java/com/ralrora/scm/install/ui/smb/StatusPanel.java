/*
 * Builds a read-only progress page for the wizard: a title, an optional description, a fixed list
 * of four stage lines and a footer. The caller passes how many stages are done. Each finished line
 * shows a check icon, every other line a bullet, and the first unfinished line is bold. The
 * current and next stage numbers are fixed by the constructor; only the back stage can change
 * later.
 */
package com.ralrora.scm.install.ui.smb;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.ReadOnlyTextArea;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.install.ui.WizardInterface;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class StatusPanel extends JPanel implements WizardInterface			
{
	private static final long serialVersionUID = 1L;

	private int backStage;
	private int stageNumber;
	private int nextStage;
	
	private WizardFrame wizardFrame;
	
    /**
     * Both icons are loaded once, as resources looked up relative to Main, and shared by every
     * panel.
     */
    private static ImageIcon ICON_BULLET = new ImageIcon(Toolkit
    		.getDefaultToolkit().getImage(Main.class.getResource("bullet.png")));
    
    private static ImageIcon ICON_CHECK = new ImageIcon(Toolkit
    		.getDefaultToolkit().getImage(Main.class.getResource("check.png")));

    
    /**
     * stageId and nextId are returned unchanged by getCurrentStage and getNextStage; finishedCount
     * decides the check marks and the bold line.
     */
    public StatusPanel(WizardFrame wizard, String title, String description, 
    		String footer, int finishedCount, int stageId, int nextId)
    {
        super();
        this.wizardFrame = wizard;
        this.stageNumber = stageId;
        this.nextStage = nextId;
        initialize(title, description, footer, finishedCount);        
    }    

    private void initialize(String titleText, String descText, String footerText, int checkCount)
    {
    	setLayout(new BorderLayout(15, 15));
    	setBorder(BorderFactory.createEmptyBorder(25, 25, 25, 25));
    	
    	// Header
    	JPanel header = new JPanel(new BorderLayout(10, 10));
    	add(header, BorderLayout.NORTH);
    	header.setOpaque(false);
    	
    	ReadOnlyTextArea title = new ReadOnlyTextArea(this);
    	title.setText(titleText);
    	title.setFont(UIFontUtilities.TITLE_FONT);
    	header.add(title, BorderLayout.NORTH);
    	
    	// Description is optional.  If no description, then only title is shown.
    	if (descText != null && descText.length() > 0) {
	    	ReadOnlyTextArea desc = new ReadOnlyTextArea(this);
	    	desc.setText(descText);
	    	header.add(desc, BorderLayout.SOUTH);
    	}
    	
    	// Center
    	JPanel center = new JPanel(new BorderLayout(10, 10));
    	add(center, BorderLayout.CENTER);
    	center.setOpaque(false);
    	
    	// Status list
    	JPanel stages = new JPanel();
    	center.add(stages, BorderLayout.NORTH);
    	stages.setOpaque(false);
    	stages.setBorder(BorderFactory.createEmptyBorder(0, 25, 0, 25));
    	stages.setLayout(new BoxLayout(stages, BoxLayout.Y_AXIS));
    	
    	MessageResources msgRes = MessageResources.getInstance();
    	// With checkCount 2, stages 1 and 2 get checks, stage 3 is bold with a bullet and stage 4
    	// is a plain bullet. With 4, every stage is checked and none is bold. With 0, stage 1 is
    	// bold.
    	for (int i = 1; i <= 4; i++)
    	{
    		// The labels come from keys StatusPanel.stage.1 to StatusPanel.stage.4 in the install
    		// bundle.
    		String stageText = msgRes.getString("com.ralrora.scm.install.install", "StatusPanel.stage." + i);
    		stages.add(createStageLabel(stageText, i<=checkCount, i==(checkCount+1)));
    		stages.add(Box.createVerticalStrut(5));
    	}
    	
    	// Footer
    	ReadOnlyTextArea footer = new ReadOnlyTextArea(this);
    	footer.setText(footerText);
    	// The footer sits in the center area below the stage list and takes the remaining space.
    	center.add(footer, BorderLayout.CENTER);
    }
		
	/**
	 * Builds one stage row with the icon on the left aligned to the top of the text.
	 */
	private JComponent createStageLabel(String text, boolean finished, boolean bold)
	{
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		
    	ReadOnlyTextArea label = new ReadOnlyTextArea(this);
    	label.setText(text);
    	if (bold)
    		label.setFont(label.getFont().deriveFont(Font.BOLD));
    	panel.add(label, BorderLayout.CENTER);
    	
    	JLabel icon = new JLabel();
    	icon.setVerticalAlignment(JLabel.TOP);
		if (finished)
			icon.setIcon(ICON_CHECK);
		else
			icon.setIcon(ICON_BULLET);
		panel.add(icon, BorderLayout.WEST);
		
		return panel;
	}

	/**
	 * Returns 0 until setBackStage is called.
	 */
	public int getBackStage() 
	{		
		return this.backStage;		
	}
	
	public int getCurrentStage()
	{
	    return stageNumber;
	}
	
	public int getNextStage() 
	{		
		return nextStage;		
	}
	
	public void setBackStage(int stage)
	{
		this.backStage = stage;		
	}
	
    public void setFocus()
    {
    	wizardFrame.setFocusNext();
    }
}
