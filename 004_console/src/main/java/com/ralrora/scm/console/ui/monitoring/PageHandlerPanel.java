/*
 * Builds a horizontal pager bar: a bold result label, a previous button, a page-number field, a
 * next button and a total-pages label. BoxLayout arranges them with fixed-size spacers. The
 * constructor calls createGUI, which gets each control from a lazy getter that creates it on first
 * call. The buttons, and pressing Enter in a non-blank field, all call getPage with the PREVIOUS,
 * NEXT or SELECT code. getPage ignores that code and prints a timestamp to standard output.
 */
package com.ralrora.scm.console.ui.monitoring;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.util.UIText;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PageHandlerPanel extends JPanel {

  /**
   * Option codes handed from the listeners to getPage.
   */
  private final int PREVIOUS = 0;
  private final int NEXT = 1;
  private final int SELECT = 2;
  private JLabel logTypeLabel = new JLabel(MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.monitoring.monitoring",
      "PageHandlerPanel.resultLabel"));
  /**
   * Text comes from the resource bundle once at construction; nothing in this class changes it
   * afterwards.
   */
  private JLabel totalPagesLabel = new JLabel(MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.monitoring.monitoring", "PageHandlerPanel.page1Of1Label"));
  private JButton previousButton;
  private JButton nextButton;
  private JTextField pageTextField;
  
  
  public PageHandlerPanel() {
    createGUI();
  }

  private void createGUI() {
    // Bold 12-point variant of the label's default font.
    Font font = logTypeLabel.getFont().deriveFont(Font.BOLD, 12.0f);
    logTypeLabel.setFont(font);
    setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

    add(logTypeLabel);
    // Two-pixel gaps that are 22 high, matching the button height so the row keeps a steady
    // height.
    add(Box.createRigidArea(new Dimension(2, 22)));
    add(getPreviousButton());
    add(Box.createRigidArea(new Dimension(2, 22)));
    add(getPageTextField());
    add(Box.createRigidArea(new Dimension(2, 22)));
    add(getNextButton());
    add(totalPagesLabel);
    // A 100-pixel gap and then glue soak up spare width on the right, keeping the controls packed
    // to the left.
    add(Box.createRigidArea(new Dimension(100, 22)));
    add(Box.createGlue());
  }

  /**
   * The label text is looked up through UIText. Zero margins and identical preferred, minimum and
   * maximum sizes of 60x22 stop BoxLayout from stretching or shrinking the button.
   */
  private Component getNextButton() {
    if (nextButton == null) {
    nextButton = new JButton(UIText.get(3328));
    nextButton.setEnabled(true);
    nextButton.setMargin(new Insets(0, 0, 0, 0));
    nextButton.setPreferredSize(new Dimension(60, 22));
    nextButton.setMinimumSize(new Dimension(60, 22));
    nextButton.setMaximumSize(new Dimension(60, 22));
    nextButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getPage(PageHandlerPanel.this.NEXT);
      }
    });
    }

     return nextButton;
  }

  private Component getPageTextField() {
    if (pageTextField == null) {
      pageTextField = new JTextField();
      // The field's document is a NumberPlainDocument, and the fixed 50x20 size keeps BoxLayout
      // from resizing it.
      pageTextField.setDocument(new NumberPlainDocument());
      pageTextField.setPreferredSize(new Dimension(50, 20));
      pageTextField.setMinimumSize(new Dimension(50, 20));
      pageTextField.setMaximumSize(new Dimension(50, 20));
      // Fires when Enter is pressed; empty or whitespace-only text is ignored, otherwise getPage
      // is called with SELECT.
      pageTextField.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          String pageNrStr = pageTextField.getText();
          if (pageNrStr != null && pageNrStr.trim().length() > 0) {
           getPage(PageHandlerPanel.this.SELECT);
          }
        }
      });
    }
    return pageTextField;
  }

  /**
   * Built the same way as the next button, with its own UIText label and the PREVIOUS code.
   */
  private Component getPreviousButton() {
    if (previousButton == null) {
    previousButton = new JButton(UIText.get(3844));
    previousButton.setMargin(new Insets(0, 0, 0, 0));
    previousButton.setPreferredSize(new Dimension(60, 22));
    previousButton.setMinimumSize(new Dimension(60, 22));
    previousButton.setMaximumSize(new Dimension(60, 22));
    previousButton.setEnabled(true);
    previousButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getPage(PageHandlerPanel.this.PREVIOUS);
      }
    });
  }
  return previousButton;  }
  /**
   * currentPageNr stays 0 and option is not read; the only work is printing "Page Displayed"
   * followed by the current time.
   */
  private void getPage(int option) {
    int currentPageNr = 0;
    try {      
      System.out.println("Page Displayed" +  Calendar.getInstance().getTime());
    }
    catch (Exception e2) {
      // MessageFormat arguments: {0} is the page number as text ("0" here), {1} is the exception
      // message.
      Object objs[] = { Integer.toString(currentPageNr), e2.getMessage()};
      String msg = MessageFormat.format(MessageResources.getInstance().getString(
          "com.ralrora.scm.console.ui.monitoring.monitoring",
          "PageHandlerPanel.failedToDisplayTheDataMsg"), objs);
      JOptionPane.showMessageDialog(Manager.frame, msg, MessageResources.getInstance().getString(
          "com.ralrora.scm.console.ui.monitoring.monitoring", "PageHandlerPanel.4"),
          JOptionPane.ERROR_MESSAGE);
    }

  }
}
