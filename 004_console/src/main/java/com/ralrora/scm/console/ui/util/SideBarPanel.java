/*
 * Builds a column of radio buttons, one per item in a supplied list, and puts them in one button
 * group so only one can be selected at a time. Each click is reported to the owning page panel.
 * setButtonList rebuilds the whole panel: it clears the old components, adds the buttons in column
 * 0, then adds two empty filler labels that take up the spare space. The last clicked button and
 * its item are kept as shared state, which the getters, setCurrentObject and refreshCurrentButton
 * read.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.ui.SideBarButtonUI;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.util.renderer.CustomTreeCellRenderer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class SideBarPanel extends JPanel {

  private final static int BUTTON_TOP_INSETS = 0;

  PagePanel parentPanel;
  ButtonGroup buttonGroup = new ButtonGroup();
  List buttonList = new ArrayList();
  List contentList;
  TreeItem currentSelection;
  SideBarButton selectedButton;

  public SideBarPanel(PagePanel parentPanel) {
    this.parentPanel = parentPanel;
    setLayout(new GridBagLayout());
  }

  public void setButtonList(List contentList) {
    // Clearing first drops the previous buttons and fillers, so each call replaces the contents
    // rather than appending to them.
    clearup();
    this.contentList = contentList;

    Iterator contentIterator = contentList.iterator();
    // i counts the buttons added; it sets how tall the right filler is and which row the bottom
    // filler goes in.
    int i = 0;

    while (contentIterator.hasNext()) {
      TreeItem treeItem = (TreeItem) contentIterator.next();
      SideBarButton butter = new SideBarButton(treeItem);
      // A click records the button and its item, then hands the item to the parent panel;
      // selectIndex reaches this same path through doClick.
      butter.addActionListener(new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          Object source = e.getSource();
          selectedButton = (SideBarButton) source;
          currentSelection = selectedButton.getButterItem();
          parentPanel.setCurrentSelection(currentSelection);
        }
      });

      addButton(butter);
      i++;
    }

    // With three buttons, the right filler spans rows 0 to 2 in column 1 with weightx 1. The
    // bottom filler sits in row 3 across both columns with weighty 1. Together they push the
    // buttons to the top-left.
    JLabel rightGlue = new JLabel("");
    JLabel bottomGlue = new JLabel("");

    GridBagConstraints constraints = new GridBagConstraints();

    constraints.gridx = 1;
    constraints.gridy = 0;
    constraints.gridheight = i;
    constraints.gridwidth = 1;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.weightx = 1;
    constraints.weighty = 0;
    add(rightGlue, constraints);

    constraints.gridx = 0;
    constraints.gridy = i;
    constraints.gridheight = 1;
    constraints.gridwidth = 2;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.weightx = 1;
    constraints.weighty = 1;

    add(bottomGlue, constraints);

  }

  public List getCurrentContentList() {
    return contentList;
  }

  private void clearup() {
    removeAll();
    buttonList.clear();
    // Each old button is taken out of the group so it no longer shares selection with the new
    // buttons.
    Enumeration buttonsList = buttonGroup.getElements();
    while (buttonsList.hasMoreElements()) {
      AbstractButton button = (AbstractButton) buttonsList.nextElement();
      buttonGroup.remove(button);
    }
  }

  public TreeItem getCurrentSelection() {
    return currentSelection;
  }

  public SideBarButton getSelectedButton() {
    return selectedButton;
  }

  public void setCurrentObject(TreeItem object) {
    if (currentSelection != object) {
      selectedButton.treeItem = object;
    }
  }

  private void addButton(SideBarButton butter) {
    buttonGroup.add(butter);

    GridBagConstraints constraints = new GridBagConstraints();

    // gridy keeps its RELATIVE default, so each button goes in the row below the previous one.
    constraints.gridx = 0;
    constraints.gridheight = 1;
    constraints.gridwidth = 1;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.NONE;
    constraints.insets = new Insets(0, 0, 0, 0);
    add(butter, constraints);

    buttonList.add(butter);
  }

  static class SideBarButton extends JRadioButton {

    TreeItem treeItem;

    SideBarButton(TreeItem treeItem) {
      this.treeItem = treeItem;
      setIcon(CustomTreeCellRenderer.getIcon(treeItem));
      setIconTextGap(10);
      setUI(new SideBarButtonUI(true));
    }

    TreeItem getButterItem() {
      return this.treeItem;
    }

    /**
     * While an item is set, the label is the item's name, so it follows the item without a setText
     * call.
     */
    public String getText() {
      if (treeItem != null) {
        return treeItem.getName();
      }

      return super.getText();
    }
  }

  public void selectIndex(int index) {
    // A negative index is clamped to the first button.
    if (index < 0) {
      index = 0;
    }
    ((SideBarButton) buttonList.get(index)).doClick();
  }

  public boolean isEmpty() {
    return buttonList.isEmpty();
  }

  /**
   * selectedButton and currentSelection both start null, so this needs a click, real or via
   * selectIndex, to have happened first.
   */
  public void refreshCurrentButton() {
    selectedButton.setText(currentSelection.getName());
    selectedButton.setIcon(CustomTreeCellRenderer.getIcon(currentSelection));
    return;
  }
}
