/*
 * Builds a selectable list of the OSProtect templates held in one library object and shows how
 * many are chosen. The constructor stores the in-use rules, then the base class's initialize calls
 * getTemplatePanel, which lays out a description, a counter row and a scroll pane of cards that
 * initPanelList creates, one TemplatePanel per template. Each card flags itself as in use when a
 * rule in usingRules has the same name ignoring case. Each card shows a shortened HTML description
 * whose link opens a modal DescriptionDlg. Its two buttons set the card's selection and call back
 * into updateInfo to refresh the counter. getSelectedRules then returns the selected cards'
 * templates in display order.
 */
package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.common.configobject.schema.OpAppProtBlockEntity;
import com.ralrora.scm.common.configobject.schema.OpAppProtTemplate;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AppProtTemplateLibraryObject;
import com.ralrora.scm.console.ui.policy.hi.HIOnlineHandler;
import com.ralrora.scm.console.ui.policy.osprotect.logicobject.OpAppProtBlockEntityObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.HTMLUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * The panel for selecting OSProtect templates within a ruleset from the
 * library.
 *
 */
public class TemplateDetailPanel
    extends TemplatePanelBase
{
    // The ImageIcon for the flag's in-use status.
    public static ImageIcon flagInUse;

    // The ImageIcon for the flag's no-use status.
    public static ImageIcon flagNoUse;

    //The size that the description for a rule should be truncated to.
    private static final int RULE_DESCRIPTION_COUNT = 235;

    //Description of this panel
    private static final String DESCRIPTION =
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
            "TemplateDetailPanel.SelectTemplateDesc");  //$NON-NLS-1$

    //Panel label
    private JLabel jLInfo       = new JLabel();
    /**
     * Left end of the counter row built in getInfoPanel, with jLInfo on the right; the cards
     * declare their own jLStatus, which hides this one inside TemplatePanel.
     */
    private JLabel jLStatus     = new JLabel();
    /**
     * Rules currently in use, read as OpAppProtBlockEntity elements; only their names matter,
     * compared ignoring case with each template name, and a null Vector marks no template as in
     * use.
     */
    private Vector usingRules;
    //List
    private List   panelList    = new ArrayList();
    /**
     * Template count reported by the library object, set in initPanelList and used as the
     * counter's total, e.g. 2 selected of 5.
     */
    private int    totalRule;
    //static flag status
    static
    {
        //Initialize ImageIcons for flag
        flagInUse =
            new ImageIcon(
                Toolkit
                    .getDefaultToolkit()
                    .getImage(
                        ConsoleMain.class
                            .getResource("in_use.gif")));
        // Both flags are resolved against ConsoleMain's package once per class and shared by every
        // card, each picking one by its isUsing value.
        flagNoUse =
            new ImageIcon(
                Toolkit
                    .getDefaultToolkit()
                    .getImage(
                        ConsoleMain.class
                            .getResource("not_in_use.gif")));
    }

    public TemplateDetailPanel(
        AppProtTemplateLibraryObject selectedTemplate,
        Vector usingRules)
    {
        // Must be assigned before initialize, because initialize builds the cards and each card's
        // constructor reads this field through isInUsing.
        this.usingRules = usingRules;
        // The base class adds the title bar from this localized string, then calls
        // getTemplatePanel with the library object to build the body.
        initialize(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
            "TemplateDetailPanel.OSProtTemplates"),
            selectedTemplate);  //$NON-NLS-1$
    }
    /**
     * @return The user's selected OSProtect templates.
     */
    public List getSelectedRules()
    {
        // Walks the cards in display order and keeps the templates of the selected ones; the
        // result is empty when nothing is selected or no card was built.
        List list = new ArrayList();
        for (int i= 0; i< panelList.size(); i++)
        {
            if((( TemplatePanel)panelList.get(i)).isSelected())
            {
                list.add((( TemplatePanel)panelList.get(i)).getOspTemplate());
            }
        }

        return list;
    }
    /**
     * @see
     * com.ralrora.scm.console.ui.policy.osprotect.TemplatePanelBase#getTemplatePanel(AppProtTemplateLibraryObject)
     */
    protected JComponent getTemplatePanel(
        AppProtTemplateLibraryObject selectedTemplate)
    {
        // A single component added to a BorderLayout goes to the center, so the inner panel fills
        // all the space the base class gives it.
        JPanel panel = new JPanel(new BorderLayout());

        panel.add(getInnerPanel(selectedTemplate));

        return panel;
    }

    /**
     * Gets and initializes the inner panel for this object.
     *
     * @return The inner panel for this object.
     */
    private JComponent getInnerPanel(AppProtTemplateLibraryObject selectedTemplate)
    {
        JTextArea descriptionArea = new DescriptionTextArea(DESCRIPTION);
        // A 1x1 minimum lets the GridBag column shrink below the text's natural width instead of
        // being held wide by the description.
        descriptionArea.setMinimumSize(new Dimension(1, 1));

        jLStatus.setFont(descriptionArea.getFont().deriveFont(12));

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(Color.WHITE);

        // Rows 0 to 2 get weighty 0, so only the template list in row 3 takes extra height.
        panel.add(
            descriptionArea,
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 5),
                0,
                0));

        panel.add(
            getInfoPanel(),
            new GridBagConstraints(
                0,
                1,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(10, 5, 0, 5),
                0,
                0));

        panel.add(
            new JSeparator(),
            new GridBagConstraints(
                0,
                2,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 5),
                0,
                0));

        // Weighty 1.0 with BOTH fill gives the list all remaining space; building it is also what
        // fills panelList.
        panel.add(
            getTemplateScrollPane(selectedTemplate),
            new GridBagConstraints(
                0,
                3,
                1,
                1,
                1.0,
                1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0),
                0,
                0));

        // Runs after the list is built so the counter includes every card; the earlier calls made
        // from card constructors ran before each card was added to panelList.
        updateInfo();

        return panel;
    }

    /**
     * Gets the info panel.
     *
     * @return The info panel.
     */
    private JComponent getInfoPanel()
    {
        jLStatus.setFont(jLStatus.getFont().deriveFont(Font.BOLD));
        // Derived from jLStatus after it was made bold, so both labels end up with the same bold
        // font.
        jLInfo.setFont(jLStatus.getFont().deriveFont(Font.BOLD));

        Box box = Box.createHorizontalBox();
        box.add(jLStatus);
        // Glue takes the free width, pushing jLInfo to the right edge and leaving jLStatus at the
        // left.
        box.add(Box.createHorizontalGlue());
        box.add(jLInfo);

        return box;
    }

    /**
     * Gets the template scroll pane.
     *
     * @return The template scroll pane.
     */
    private JScrollPane getTemplateScrollPane(AppProtTemplateLibraryObject selectedTemplate)
    {

        // Fills panelList first; the loop below adds the cards in that order.
        initPanelList(selectedTemplate);

        Box box = Box.createVerticalBox();

        for (int i = 0; i < panelList.size(); i++)
        {
            box.add(( TemplatePanel)panelList.get(i));
        }

        JScrollPane scrollPane = new JScrollPane(box);
        scrollPane.setBorder(null);

        int unitIncrement = scrollPane.getVerticalScrollBar().getUnitIncrement();
        // Each arrow click scrolls ten times the default step; e.g. a unit increment of 1 becomes
        // 10.
        scrollPane.getVerticalScrollBar().setUnitIncrement(unitIncrement * 10);

        return scrollPane;
    }
    /**
     * Get Template List
     */
    private void initPanelList(AppProtTemplateLibraryObject selectedTemplate)
    {
        List   tempList     = new ArrayList();
        // Read before the loop, so the total is set even if building a card throws.
        totalRule= selectedTemplate.getOspTemplateCount();

        try
        {
            for (int i = 0; i < totalRule; i++)
            {
                // Cards follow the library's index order, which is both the order shown and the
                // order getSelectedRules returns.
                panelList.add(
                    new TemplatePanel(selectedTemplate.getOspTemplate(i)));
            }
        }
        catch (Exception e)
        {
            // On an exception the loop stops; cards built before it stay in panelList, and the
            // dialog shows the localized error text followed by the exception message.
            JOptionPane.showMessageDialog(
                Manager.frame,
                MessageResources
                    .getInstance()
                    .getString(
                        "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                        "TemplateDetailPanel.error.PanelInit")
                    + e
                        .getMessage());  //$NON-NLS-1$
            e.printStackTrace();
        }
    }
    /**
     * Updates the template info.
     */
    private void updateInfo()
    {
        // Recounts from scratch on each call, so it stays correct however many times a card's
        // selection is set.
        int numSelected = 0;
        int i=0;
        for (i= 0; i< panelList.size(); i++)
        {
            numSelected =
                (( TemplatePanel)  panelList.get(i)).isSelected()
                    ? numSelected + 1
                    : numSelected;
        }

        // Argument 0 is the selected count and argument 1 is totalRule; with 5 templates and 2
        // chosen, the pattern receives 2 and 5.
        jLInfo.setText(
            MessageFormat.format(
                MessageResources
                    .getInstance()
                    .getString(
                        "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                        "TemplateDetailPanel.label.NumTemplatesSel"),
                new Integer(numSelected),
                new Integer(totalRule)));
                    //$NON-NLS-1$
    }

    /** Gets the last line of the loading status text. */
    private String getLoadStatus(String status)
    {
        // For "a\nb\nc" this gives "c"; text without a newline is returned whole, and a trailing
        // newline yields an empty string.
        int index = status.lastIndexOf("\n");  //$NON-NLS-1$

        return index == -1 ? status : status.substring(index + 1);
    }

    /**
     * This panel is used to represent an Template and its members individually.
     */
    private class TemplatePanel extends JPanel
    {
        //OpAppProtTemplate
        private OpAppProtTemplate  ospTemplate;
        /**
         * Carries the new-rule icon and, from getTitlePanel, its tooltip.
         */
        private JLabel jLStatus     = new JLabel(HIOnlineHandler.flagImageNew);
        /**
         * Gets flagInUse or flagNoUse and the matching tooltip in getTitlePanel, chosen by
         * isUsing.
         */
        private JLabel jLUse        = new JLabel();
        /**
         * Shown only while the card is selected; selectedTypeChanged sets its visibility.
         */
        private JLabel jLSelected   =
            new JLabel(
                MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                    "TemplateDetailPanel.label.ItemIsSel"));  //$NON-NLS-1$
        /**
         * Enabled only while the card is unselected; jBRemove is enabled in the opposite state.
         */
        private JButton jBAdd       = new JButton(UIText.get(0));
        private JButton jBRemove     =
            new JButton(UIText.get(4354));

        /**
         * Appended only to shortened descriptions; the hyperlink listener reacts to the DETAILS
         * fragment alone, so that name must match the check there.
         */
        private String seeMore =
            "<a href=\"http://aaa.html#DETAILS\">" //$NON-NLS-1$
            + MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                "TemplateDetailPanel.html.SeeMoreDetailsWithEllipsis")
            + "</a>";  //$NON-NLS-1$ //$NON-NLS-2$
        // Whether or not this component is selected.
        private boolean isSelected;
        //Whether this template is in use.
        private boolean isUsing;

    /**
     * Creates a new template panel.
     */
    public TemplatePanel(OpAppProtTemplate ospTemplate)
    {
        this.ospTemplate=ospTemplate;
        // Computed before initialize because getTitlePanel chooses the flag icon and tooltip from
        // it.
        isUsing = isInUsing();

        initialize();

        // Every card starts unselected; the call also runs updateInfo, which cannot yet count this
        // card since it joins panelList only after construction.
        selectedTypeChanged(false);
    }
    /**
     * Returns whether or not this component is selected.
     *
     * @return Whether this component is selected.
     */
    public boolean isSelected()
    {
        return isSelected;
    }
    /**
     * @return The Template that this component represents.
     */
    public OpAppProtTemplate getOspTemplate()
    {
        return ospTemplate;
    }

    /**
     * Initializes this panel.
     */
    private void initialize()
    {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setBackground(Color.WHITE);

        // The 5-pixel empty border set above spaces out the stacked cards.
        add(getInnerPanel(), BorderLayout.CENTER);
    }


      /**
       * @return Whether a rule in use has the same name as this template.
       */
      private boolean isInUsing()
      {
          // With a null usingRules nothing is in use; otherwise the first rule whose name matches
          // ignoring case, e.g. "Base" against "BASE", makes this true.
          if (usingRules!= null)
          {
              for (int i = 0; i < usingRules.size(); i++)
              {
                  OpAppProtBlockEntity blockEntity =
                      (OpAppProtBlockEntity) usingRules.get(i);
                  // Each entity is wrapped in its logic object only to read its name.
                  OpAppProtBlockEntityObject logicObject =
                      new OpAppProtBlockEntityObject(blockEntity);
                  if (ospTemplate
                      .getName()
                      .equalsIgnoreCase(logicObject.getName()))
                  {
                      return true;
                  }
              }
          }
          return false;
      }
    /**
     * Gets and initiates the inner panel.
     *
     * @return The initiated the inner panel.
     */
    private Box getInnerPanel()
    {
        // May be null when the template has no description, in which case it is left out of the
        // box.
        JEditorPane descriptionPanel = getDescriptionPanel();

        Box box = Box.createVerticalBox();
        box.setBackground(Color.WHITE);

        box.add(getTitlePanel());

        if (descriptionPanel != null)
        {
            box.add(descriptionPanel);
        }

        // Fixed 5-pixel gap between the description and the button row.
        box.add(Box.createVerticalStrut(5));
        box.add(getButtonPanel());

        return box;
    }

      /**
       * Gets and initializes the title panel.
       *
       * @return The title panel.
       */
      private JComponent getTitlePanel()
      {
          // Shown in bold 14 point; the title row holds only this name and the in-use flag.
          JLabel jLName = new JLabel(ospTemplate.getName());
          jLName.setFont(jLName.getFont().deriveFont(Font.BOLD, 14.0F));

          jLStatus.setToolTipText(
              MessageResources.getInstance().getString(
                  "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                  "TemplateDetailPanel.label.NewRule"));  //$NON-NLS-1$

          jLUse.setIcon(isUsing ? flagInUse : flagNoUse);

          if (isUsing)
          {
              jLUse.setToolTipText(
                  MessageResources.getInstance().getString(
                      "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                      "TemplateDetailPanel.label.InUse"));  //$NON-NLS-1$
          }
          else
          {
              jLUse.setToolTipText(
                  MessageResources.getInstance().getString(
                      "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                      "TemplateDetailPanel.label.NotInUse"));  //$NON-NLS-1$
          }

          JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
          panel.setBackground(Color.WHITE);
          panel.add(jLName);
          panel.add(jLUse);

          return panel;
      }
    /**
     * Gets and initializes the description panel.
     *
     * @return The description panel.
     */
    private JEditorPane getDescriptionPanel()
    {
        // Null means there is nothing to show, and then no pane is created.
        String description = getRuleDescription();

        if (description == null)
        {
            return null;
        }

        //Create an HTML pane that wraps the text nicely.
        final HTMLPane pane = new HTMLPane("text/html", description);
        // Only ACTIVATED events whose URL fragment is DETAILS open the dialog; other events and
        // fragments are ignored.
        pane.addHyperlinkListener(new HyperlinkListener()
        {
            public void hyperlinkUpdate(HyperlinkEvent event)
            {
                try
                {
                    if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
                    {
                        String ref = event.getURL().getRef();

                        if (ref != null)
                        {
                            if ("DETAILS".equals(ref))  //$NON-NLS-1$
                            {
                                // Shows the full, untruncated description; the constructor does
                                // not return until the modal dialog is closed.
                                new DescriptionDlg(
                                        ospTemplate.getName(),
                                        ospTemplate
                                            .getOptDescription());
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    // Any exception shows its message in an error dialog, after which the main
                    // frame switches to its login panel.
                    JOptionPane.showMessageDialog(
                        Manager.frame,
                        e.getMessage(),
                        MessageResources
                            .getInstance()
                            .getString(
                                "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                                "TemplateDetailPanel.title.ConsoleError"),
                        JOptionPane.ERROR_MESSAGE);
                    Manager.frame.showLoginPanel();
                }
            }
        });

        return pane;
    }
    /**
     * Gets the description for the current rule.
     *
     * @return The current rule's description.
     */
    private String getRuleDescription()
    {
        String description = ospTemplate.getOptDescription();

        // Null and empty descriptions both give null, so getDescriptionPanel adds no pane for
        // either.
        if ((description == null) || (description.length() == 0))
        {
            return null;
        }

        // Only text longer than 235 characters is cut: a 300-character description keeps
        // characters 0 to 234, goes through the localized truncation pattern and gets the see-more
        // link, while one of exactly 235 is kept whole.
        if (description.length() > RULE_DESCRIPTION_COUNT)
        {
            description =
                MessageFormat.format(
                    MessageResources
                        .getInstance()
                        .getString(
                            "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                            "TemplateDetailPanel.html.DescTruncatedWithEllipsis"),
                    description.substring(0, RULE_DESCRIPTION_COUNT))
                + seeMore;  //$NON-NLS-1$
        }

        // Wrapped as a complete HTML document for the text/html pane; the description text is
        // inserted as it is.
        return HTMLUtilities.HTML_DOCUMENT_BEGIN
            + description
            + "</BODY></HTML>";
    }
    /**
     * Gets and initializes the button panel.
     *
     * @return The button panel.
     */
    private Box getButtonPanel()
    {
        jLSelected.setFont(jLSelected.getFont().deriveFont(Font.BOLD));

        // Each button sets a fixed state rather than toggling, so the result does not depend on
        // how often it is clicked.
        jBAdd.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                selectedTypeChanged(true);
            }
        });

        jBRemove.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                selectedTypeChanged(false);
            }
        });

        UIUtilities.fitJComponent(new JButton[] { jBAdd, jBRemove });

        // Leading glue right-aligns the selected label and both buttons.
        Box box = Box.createHorizontalBox();
        box.add(Box.createHorizontalGlue());
        box.add(jLSelected);
        box.add(Box.createHorizontalStrut(3));
        box.add(jBAdd);
        box.add(Box.createHorizontalStrut(3));
        box.add(jBRemove);

        return box;
    }

    /**
     * Sets whether this template is selected and updates the controls.
     *
     * @param selected Whether the template is selected.
     */
    private void selectedTypeChanged(boolean selected)
    {
        isSelected = selected;

        // Keeps the outer counter in step with every selection change.
        updateInfo();

        // Exactly one of the two buttons is enabled at a time, matching the state just stored.
        jBAdd.setEnabled(!selected);
        jBRemove.setEnabled(selected);
        jLSelected.setVisible(selected);
    }
  }  /** The dialog that has more information about the template. */
    /**
     * Modal dialog owned by Manager.frame that shows a template's name and full description; its
     * constructor builds, centers and shows it.
     */
    private class DescriptionDlg extends JDialog
    {  //The close button.
        private JButton jBClose =
            new JButton(
                com.ralrora.scm.console.util.UIText.get(518));

    /**
     * Creates and shows the dialog.
     *
     * @param title The title.
     * @param description The description.
     */
        public DescriptionDlg(String title, String description)
        {
            super(
                Manager.frame,
                MessageResources
                    .getInstance()
                    .getString(
                        "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                        "TemplateDetailPanel.title.TemplateDesc"),  //$NON-NLS-1$
                true);
            // Content is built and packed before centering so centerDlg sees the final size;
            // setVisible comes last because on a modal dialog it does not return until the dialog
            // is closed.
            initialize(title, description);
            setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            UIUtilities.centerDlg(this);
            setVisible(true);
        }
        private void initialize(String title, String description)
        {
            getContentPane().add(getInnerPanel(title, description));
            // Pressing Enter triggers the close button.
            getRootPane().setDefaultButton(jBClose);
            pack();
        }
        private JPanel getInnerPanel(String title, String description)
        {
            JLabel jLTitle = new JLabel(title);
            jLTitle.setFont(jLTitle.getFont().deriveFont(Font.BOLD));
            // A null description shows as empty text; 10 rows by 40 columns set the text area's
            // preferred size inside the scroll pane.
            JTextArea jTADesc =
                new DescriptionTextArea(
                    (description == null) ? "" : description,
                    10,
                    40);
            // Caret at 0 keeps the view at the start of the text.
            jTADesc.setCaretPosition(0);
            JPanel panelTitle = new JPanel(new FlowLayout(FlowLayout.LEFT));
            panelTitle.add(jLTitle);
            jBClose.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    DescriptionDlg.this.dispose();
                }
            });

            JPanel buttonPanel = new JPanel();
            UIUtilities.layoutButtonPanel(
                buttonPanel,
                new JButton[] { jBClose },
                SwingConstants.CENTER,
                4,
                false,
                false);

            JPanel dlgPanel = new JPanel(new BorderLayout(0, 5));
            dlgPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            dlgPanel.add(panelTitle, BorderLayout.NORTH);
            dlgPanel.add(new JScrollPane(jTADesc), BorderLayout.CENTER);
            dlgPanel.add(buttonPanel, BorderLayout.SOUTH);

            return dlgPanel;
        }
    }  /**
     * This HTMLPane will not force its width size, since it is word wrapped.
     */
  private class HTMLPane extends JEditorPane
  {  /**
     * Creates a read-only pane.
     *
     * @param type The type.
     * @param text The JEditorPane text.
     */
      public HTMLPane(String type, String text)
      {
          super(type, text);

          setEditable(false);
          // Caret at 0 keeps the start of the document in view.
          setCaretPosition(0);
      }  /**
     * @see javax.swing.text.JTextComponent#getPreferredSize()
     */
      public Dimension getPreferredSize()
      {
          Dimension preferredSize = super.getPreferredSize();

          // Width reported as 1 so the layout, not the text, sets the width and the HTML wraps to
          // it; only the height comes from the content.
          return new Dimension(1, preferredSize.height);
      }  /**
     * @see javax.swing.text.JTextComponent#getMinimumSize()
     */
      public Dimension getMinimumSize()
      {
          Dimension minimumSize = super.getMinimumSize();

          // Same rule as the preferred size: a minimum width of 1 never stops the column from
          // shrinking.
          return new Dimension(1, minimumSize.height);
      }
  }

}
