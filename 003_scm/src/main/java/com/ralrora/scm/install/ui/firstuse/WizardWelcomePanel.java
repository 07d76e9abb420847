/*
 * Welcome page of the first-use wizard, built lazily the first time it is shown. panelShown runs
 * setupPanel once, which calls initComponents to make the labels and then lays them out, adding
 * either the second bullet with a hidden instructions pane or only the "next" prompt, depending on
 * the wizard's upgrade and installation state. Moving forward, getNextIndex resets or retypes the
 * wizard's root and always returns 2. panelHiddenOnNext then starts the SEM service. configure
 * follows the same steps but takes the type from the configuration's deploy option.
 */
package com.ralrora.scm.install.ui.firstuse;

import com.ralrora.scm.install.ui.MainFrame;
import com.ralrora.scm.install.util.ConfigUtil;
import com.ralrora.scm.server.util.SemServiceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;

/**
 * <p>
 * Title: WizardWelcomePanel
 * </p>
 * <p>
 * Description:<br>
 * 
 * <ul>
 * <li>displays welcome statement and instructions for proceeding</li>
 * <li>Prev/next button <code>action listener</code>:
 * <ul>
 * <li>next - starts the SEM service and returns <code>true</code> all the
 * time</li>
 * </ul>
 * </li>
 * </ul>
 */
public class WizardWelcomePanel extends DMWizardPanel {

  private static final long serialVersionUID = -1572609582631511406L;

  private JLabel            helpLabel;

  private JLabel            listLabel1;

  private JLabel            listLabel2;

  private JLabel            nextLabel        = new JLabel(
                                                   ConfigUtil
                                                       .getRes("welcomePanelNextLabelText"));

  /**
   * Guards setupPanel so it runs only once; without it every showing would add the labels to the
   * layout again.
   */
  private boolean           init             = false;

  public WizardWelcomePanel(DMWizard wizard) {
    super(wizard);
  }

  
  /**
   * Runs when the user leaves with Next; it starts the service and always returns true, so this
   * page never blocks moving on.
   */
  public boolean panelHiddenOnNext()
  {
    SemServiceManager.startSemSrv();
    return true;
  }
  
  public void panelShown() {
    // The UI is built here rather than in the constructor because setupPanel reads wizard state
    // (product, upgrade flag, installation type) that must be set by the time the page first
    // appears.
    if ( init == false )
    {
      setupPanel();
      init = true;
    }
  }

  /* display welcome statement and instructions */
  private void initComponents() {

    helpLabel = new JLabel(ConfigUtil.getRes("welcomePanelHelpLabelTextSB"));
    helpLabel = new JLabel(ConfigUtil.getRes("welcomePanelHelpLabelText"));

    listLabel1 = new JLabel("<html><li>"
        + ConfigUtil.getRes("welcomePanelListLabel1Text") + "</li></html>");

    listLabel2 = new JLabel("<html><li>"
        + ConfigUtil.getRes("welcomePanelListLabel2Text") + "</li></html>");
  }

  /**
   * @return Returns the prevIndex.
   * @memo first page
   */
  public int getPrevIndex() {
    return 0;
  }

  /**
   * Resets the root only when the type really changes, e.g. current type 2 and new type 1 resets
   * it, while 1 and 1 keeps the existing root.
   */
  private void clearGroupPoliciesMapIfNecessary(int newType) {
    // if the type is actually changing, then need to clear the
    // list of group policies off the root.
    if (getWizard().getWizardType() != newType) {
      getWizard().resetRoot();
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralrora.scm.install.ui.firstuse.DMWizardPanel#getNextIndex()
   */
  public int getNextIndex() {
    // For the SB product the root is reset unconditionally and the wizard type is left as it is;
    // other products are switched to type 1, resetting the root only if they were on another type.
    if (getWizard().isSBProduct()) {
      getWizard().resetRoot();
      return returnMigrationPanel();
    } else {
      clearGroupPoliciesMapIfNecessary(1);
      getWizard().setWizardType(1);
    }
    return (returnMigrationPanel());
  }

  private int returnMigrationPanel() {
    int value = 2;

    return value;
  }

  private void setupPanel() {
    initComponents();
    
    this.setLayout(new BorderLayout());

    JPanel p = new JPanel(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.LINE_START;
    c.fill = GridBagConstraints.HORIZONTAL;
    p.setBackground(MainFrame.CONFIG_BG_COLOR);
    int gridy = 0;
    // Each row goes in column 0 with gridy taking the next free row, so rows stack in the order
    // they are added.
    c.insets = new Insets(10, 0, 0, 0); // space at top of text
    c.gridx = 0;
    c.gridy = gridy++;

    p.add(helpLabel, c);

    c.insets = new Insets(10, 0, 0, 0);
    c.gridx = 0;
    c.gridy = gridy++;
    p.add(listLabel1, c);
    // Upgrade or installation type 0 shows only the first bullet followed directly by the next
    // prompt; every other case adds the second bullet and the instructions pane first.
    if (getWizard().isUpgradeFromSSEP5x() || getWizard().getInstallationType() == 0) {
      // don't show the 2nd list element or the instructions when
      // upgrading from SSEP 5.x or for installation type 0
      c.insets = new Insets(-15, 0, 0, 0);
      c.gridx = 0;
      c.gridy = gridy++;
      p.add(nextLabel, c);
    }
    else {
      c.insets = new Insets(-15, 0, 0, 0);
      c.gridx = 0;
      c.gridy = gridy++;
      p.add(listLabel2, c);
     
      c.insets = new Insets(5, 0, 0, 0);
      c.gridx = 0;
      c.gridy = gridy++;
      
      // A JEditorPane is used instead of a JLabel so the HTML link can receive hyperlink events.
      final JEditorPane ep = new JEditorPane(
          "text/html",
          "<html><body>" +
          ConfigUtil.getRes("sacmInstructions") +
          "<a href=\"" +
          ConfigUtil.getRes("sacmInstructionsLink") +
          "\">" +
          ConfigUtil.getRes("sacmInstructionsLinkName") +
          "</a></body></html>"
          );
      // The body style rule makes the HTML text use the same family and point size as ordinary
      // Swing labels, so it matches the JLabel rows around it.
      Font font = UIManager.getFont("Label.font");
      String bodyRule = "body { font-family: " + font.getFamily() + "; " +
          "font-size: " + font.getSize() + "pt; }";
      ((HTMLDocument)ep.getDocument()).getStyleSheet().addRule(bodyRule);
      ep.setPreferredSize(new Dimension(600, 70));
      ep.setFont(p.getFont());
      ep.setBackground(p.getBackground());

      
      ep.setEditable(false);
      ep.addHyperlinkListener(new HyperlinkListener() {
        public void hyperlinkUpdate(HyperlinkEvent e) {
          // Only a click (ACTIVATED) opens the link; hover events ENTERED and EXITED are ignored.
          if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
            try {
              // On Windows, rundll32 with url.dll,FileProtocolHandler hands the URL to the default
              // handler, usually the browser; any failure is only printed.
              Runtime.getRuntime().exec(new String[] {
                  "rundll32",
                  "url.dll,FileProtocolHandler",
                  e.getURL().toString()});
            }
            catch (Exception ex) {
              ex.printStackTrace();
            }
          }
        }
      });
      ep.setVisible(false);
      p.add(ep, c);
      
      c.insets = new Insets(10, 0, 0, 0);
      c.gridx = 0;
      c.gridy = gridy++;
      p.add(nextLabel, c);
    }

    // Putting p in NORTH of a BorderLayout keeps the rows at their preferred height at the top
    // instead of stretching over the page.
    JPanel result = new JPanel(new BorderLayout());
    result.add(p, BorderLayout.NORTH);
    result.setBackground(MainFrame.CONFIG_BG_COLOR);
    
    this.setBorder(BorderFactory.createEmptyBorder(30, 20, 0, 20));

    // The bold title label changes with the product: SB products use the SB title resource, all
    // others the standard one.
    if (getWizard().isSBProduct()) {
      add(ConfigUtil.getBoldLabel(ConfigUtil.getRes("welcomePanelTitleSB"), result),
          BorderLayout.NORTH);
    } else {
      add(ConfigUtil.getBoldLabel(ConfigUtil.getRes("welcomePanelTitle"), result),
          BorderLayout.NORTH);
    }
    add(result, BorderLayout.WEST);
  }

  
  /**
   * Non-interactive path: the wizard type comes from the configured deploy option instead of the
   * fixed 1, then the service starts as it does on Next, and the method returns true.
   */
  public boolean configure() {
    int type = getWizard().getConfiguration().getDeployOption();
    clearGroupPoliciesMapIfNecessary(type);
    getWizard().setWizardType(type);

    return panelHiddenOnNext();
  }
  
}
