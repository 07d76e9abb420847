/*
 * Builds one wizard page with a bold title enlarged by 3 points, an optional description, a
 * vertical list of four localized install stages and a footer text. The finishedCount passed to
 * the constructor decides how each stage is drawn: stages up to that count get a check icon, the
 * stage right after it is bolded, and the rest get a bullet. The constructor takes the current and
 * next stage ids, and setBackStage records the back stage; the wizard reads all three through the
 * WizardInterface getters. setFocus passes focus handling to the owning WizardFrame.
 */
package com.ralrora.scm.install.ui.smb;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.install.ui.MainFrame;
import com.ralrora.scm.install.ui.ReadOnlyTextArea;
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
import javax.swing.SwingConstants;

/**
 * Wizard step that lists the install stages, marking the
 * finished ones with a check and the current one in bold.
 */
public class StatusPanel extends JPanel implements WizardInterface {
	private static final long serialVersionUID = 1L;

	/**
	 * No constructor assigns this, so getBackStage returns 0 until setBackStage is called.
	 */
	private int backStage;
	private int stageNumber;
	private int nextStage;

	private WizardFrame wizardFrame;
	
	/**
	 * Both icons are static, so they load once from resources beside Main and are shared by every
	 * StatusPanel.
	 */
	private static ImageIcon ICON_BULLET = new ImageIcon(
			Toolkit.getDefaultToolkit().getImage(Main.class.getResource("bullet.png")));

	private static ImageIcon ICON_CHECK = new ImageIcon(
			Toolkit.getDefaultToolkit().getImage(Main.class.getResource("check.png")));
	
	/**
	 * Constructor
	 * @param wizard
	 * @param title
	 * @param description
	 * @param footer
	 * @param finishedCount
	 * @param stageId
	 * @param nextId
	 */
	public StatusPanel(WizardFrame wizard,
			String title, String description, String footer,
			int finishedCount,
			int stageId, int nextId)
	{
		wizardFrame = wizard;
		stageNumber = stageId;
		nextStage = nextId;
		
		initialize(title, description, footer, finishedCount);
	}
	
	/**
	 * Initialize the panel layout
	 * @param titleText
	 * @param descText
	 * @param footerText
	 * @param checkCount
	 */
	private void initialize(String titleText, String descText, String footerText, int checkCount) {
		this.setLayout(new BorderLayout(15,15));
		this.setBorder(BorderFactory.createEmptyBorder(25, 25, 25, 25));
		this.setBackground(MainFrame.CONFIG_BG_COLOR);
		
		// Header
		JPanel header = new JPanel(new BorderLayout(10,10));
		this.add(header, BorderLayout.NORTH);
		header.setOpaque(false);
		
		// Title
		ReadOnlyTextArea title = new ReadOnlyTextArea(this);
		title.setText(titleText);
		title.setFont(title.getFont().deriveFont(Font.BOLD, title.getFont().getSize()+3f));
		header.add(title, BorderLayout.NORTH);
		
		// The description area is added only for non-empty text, so the header's SOUTH slot stays
		// empty otherwise.
		if (descText != null && descText.length() > 0) {
			// Description
			ReadOnlyTextArea desc = new ReadOnlyTextArea(this);
			desc.setText(descText);
			header.add(desc, BorderLayout.SOUTH);
		}
		
		// Main
		JPanel center = new JPanel(new BorderLayout(10,10));
		this.add(center, BorderLayout.CENTER);
		center.setOpaque(false);

		// The stage list sits in NORTH of the center panel, so the footer added to CENTER fills
		// the space below it.
		JPanel stages = new JPanel();
		center.add(stages, BorderLayout.NORTH);
		stages.setOpaque(false);
		stages.setBorder(BorderFactory.createEmptyBorder(0, 25, 0, 25));
		stages.setLayout(new BoxLayout(stages, BoxLayout.Y_AXIS));

		//Add stages of progress
		MessageResources msgRes = MessageResources.getInstance();
		// Always four stages, read from keys StatusPanel.stage.1 to StatusPanel.stage.4. With
		// checkCount 2, stages 1 and 2 are checked, stage 3 is bold and stage 4 has a plain
		// bullet. With checkCount 0, stage 1 is bold. With checkCount 4, every stage is checked
		// and none is bold.
		for (int i=1; i<=4;i++) {
			String stageText = msgRes.getString("com.ralrora.scm.install.install", "StatusPanel.stage." + i);
			
			stages.add(createStageLabel(stageText, i<=checkCount, i==checkCount+1));
			// A 5-pixel strut follows every stage, the last one included.
			stages.add(Box.createVerticalStrut(5));
		}
		
		// Footer
		ReadOnlyTextArea footer = new ReadOnlyTextArea(this);
		footer.setText(footerText);
		center.add(footer, BorderLayout.CENTER);
	}

	/**
	 * Each stage is a small panel with the text in CENTER and the icon in WEST.
	 */
	private JComponent createStageLabel(String text, boolean finished, boolean bold) {
		JPanel panel = new JPanel(new BorderLayout(5,5));
		
		ReadOnlyTextArea label = new ReadOnlyTextArea(this);
		label.setText(text);
		if (bold) {
			label.setFont(label.getFont().deriveFont(Font.BOLD));
		}
		panel.add(label, BorderLayout.CENTER);
		
		JLabel icon = new JLabel();
		// Top alignment keeps the icon level with the first line when the stage text wraps onto
		// more lines.
		icon.setVerticalAlignment(SwingConstants.TOP);
		if (finished) {
			icon.setIcon(ICON_CHECK);
		} else {
			icon.setIcon(ICON_BULLET);
		}
		panel.add(icon, BorderLayout.WEST);
		
		return panel;
	}
	
	/* (non-Javadoc)
	 * @see com.ralrora.scm.install.ui.WizardInterface#getBackStage()
	 */
	@Override
	public int getBackStage() {
		return backStage;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.install.ui.WizardInterface#getCurrentStage()
	 */
	@Override
	public int getCurrentStage() {
		return stageNumber;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.install.ui.WizardInterface#getNextStage()
	 */
	@Override
	public int getNextStage() {
		return nextStage;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.install.ui.WizardInterface#setBackStage(int)
	 */
	@Override
	public void setBackStage(int stage) {
		backStage = stage;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.install.ui.WizardInterface#setFocus()
	 */
	@Override
	public void setFocus() {
		// Focus is not set on this panel itself; the wizard frame moves it to its next control.
		wizardFrame.setFocusNext();
	}
}
