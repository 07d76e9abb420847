/*
 * Final summary page of the SMB wizard: a bold title, a scrollable column of next-step sections,
 * and a support link along the bottom. Each section comes from createSection, which skips a null
 * header or description, and vertical struts of 15, 30 and 90 pixels set the spacing. This page is
 * stage 7, and Next hands control to the frame's onFinished, whose return value becomes the next
 * stage.
 */
package com.ralrora.scm.install.ui.smb;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.ScrollablePanel;
import com.ralrora.scm.common.ui.SupportLink;
import com.ralrora.scm.install.ui.MainFrame;
import com.ralrora.scm.install.ui.ReadOnlyTextArea;
import com.ralrora.scm.install.ui.WizardInterface;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class NextStepsPanel extends JPanel implements WizardInterface {
  private static final long serialVersionUID = 1L;

  /**
   * Number of the previous stage
   */
  private int backStage;

  /**
   * Reference to the wizard frame
   */
  private WizardFrame wizardFrame;

  /**
   * Creates NextStepsPanel instance.
   * 
   * @param wizard Reference to the wizard frame
   */
  public NextStepsPanel(WizardFrame wizard) {
    wizardFrame = wizard;
    initialize();
  }

  /**
   * Initializes panel
   */
  private void initialize() {
    this.setLayout(new BorderLayout(15, 15));
    setBorder(BorderFactory.createEmptyBorder(25, 25, 25, 25));
    setBackground(MainFrame.CONFIG_BG_COLOR);

    ReadOnlyTextArea title = new ReadOnlyTextArea(this);
    title.setText(getResourceString("NextStepsPanel.title"));
    // Title is bold and 3 points larger than the text area's default font.
    title.setFont(title.getFont().deriveFont(Font.BOLD,
        title.getFont().getSize() + 3f));
    add(title, BorderLayout.NORTH);

    JPanel centerPanel = new ScrollablePanel(false, true, 25, 25, 10, 10);
    JScrollPane sp = new JScrollPane(centerPanel);
    add(sp, BorderLayout.CENTER);
    // Removing the border and making the viewport and scroll pane non-opaque lets the panel's
    // background colour show through the scroll area.
    sp.setBorder(null);
    sp.getViewport().setOpaque(false);
    sp.setOpaque(false);

    centerPanel.setLayout(new BorderLayout());

    
    JPanel steps = new JPanel();
    // Placing the steps in NORTH keeps them at their natural height at the top of the scrollable
    // area.
    centerPanel.add(steps, BorderLayout.NORTH);
    steps.setOpaque(false);
    steps.setLayout(new BoxLayout(steps, BoxLayout.Y_AXIS));
    steps.setOpaque(false);
    // The first section has only a header and the last has only a description; the two middle ones
    // have both.
    steps.add(createSection(getResourceString("NextStepsPanel.header1"), null));
    steps.add(Box.createVerticalStrut(15));
    steps.add(createSection(getResourceString("NextStepsPanel.header2"), 
        getResourceString("NextStepsPanel.description2")));
    steps.add(Box.createVerticalStrut(30));
    steps.add(createSection(getResourceString("NextStepsPanel.header3"), 
        getResourceString("NextStepsPanel.description3")));
    steps.add(Box.createVerticalStrut(90));
    steps.add(createSection(null, 
        getResourceString("NextStepsPanel.nextMsg")));

    JPanel supportPanel = new JPanel(new BorderLayout());
    add(supportPanel, BorderLayout.SOUTH);
    supportPanel.setOpaque(false);
    supportPanel.add(new SupportLink(), BorderLayout.WEST);
  }

  /**
   * Header goes to NORTH in bold and description to SOUTH; with both null the section is an empty
   * transparent panel that keeps only its 25-pixel side margins.
   */
  private JPanel createSection(String header, String description) {
    JPanel section = new JPanel(new BorderLayout()); 
    section.setOpaque(false);
    section.setBorder(BorderFactory.createEmptyBorder(0, 25, 0, 25));
    if (header != null) {
      ReadOnlyTextArea text = new ReadOnlyTextArea(section);
      section.add(text, BorderLayout.NORTH);
      text.setText(header);
      text.setFont(text.getFont().deriveFont(Font.BOLD));
    }
    if (description != null) {
      ReadOnlyTextArea text = new ReadOnlyTextArea(section);
      section.add(text, BorderLayout.SOUTH);
      text.setText(description);
    }
    
    return section;
  }

  /**
   * @see com.ralrora.scm.install.ui.WizardInterface#getBackStage()
   */
  public int getBackStage() {
    return backStage;
  }

  /**
   * @see com.ralrora.scm.install.ui.WizardInterface#getCurrentStage()
   */
  public int getCurrentStage() {
    return 7;
  }

  /**
   * @see com.ralrora.scm.install.ui.WizardInterface#getNextStage()
   */
  public int getNextStage() {
    // Finishing is left to the frame; whatever stage it returns is where the wizard goes next.
    return wizardFrame.onFinished();
  }

  /**
   * @see com.ralrora.scm.install.ui.WizardInterface#setBackStage(int)
   */
  public void setBackStage(int stage) {
    backStage = stage;
  }

  /**
   * @see com.ralrora.scm.install.ui.WizardInterface#setFocus()
   */
  public void setFocus() {
    wizardFrame.setFocusNext();
  }


  /**
   * Looks up a string in the installer resource bundle.
   */
  private static String getResourceString(String key)
  {
    // Looks up the key in the shared MessageResources instance on every call, using the same
    // bundle as the other installer panels.
    return MessageResources.getInstance().getString("com.ralrora.scm.install.install", key);
  }
}
