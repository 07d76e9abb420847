/*
 * Editable combo box that narrows its list to the items whose text contains what was typed,
 * ignoring case unless configured otherwise. allData keeps a copy of every item taken at
 * construction, so filterItems can rebuild the visible model from it and resetFilter can restore
 * it. On each key release other than arrows, Enter or Escape, the key listener sets isUpdating
 * while it hides the popup, refilters when filtering is on, and shows the popup again. While that
 * flag is set, configureEditor keeps the editor's own text and the model selects nothing, so the
 * typed text is not replaced by a list item.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.console.util.ConsoleLogger;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class SearchableComboBox<E> extends JComboBox<E> {

	private static final long serialVersionUID = 1L;
	
	/**
	 * True only while keyReleased is handling a key; read by configureEditor and the model's
	 * setSelectedItem.
	 */
	private boolean isUpdating;
    
    private boolean isCaseSensetive;
    
    private boolean isFilterEnabled;
    
    private transient Vector<E> allData = new Vector<E>();

    public SearchableComboBox(Vector<E> data) {
        this(data, false, false);
    }

    public SearchableComboBox(Vector<E> data, boolean isCaseSensetive, boolean isFilterEnabled) {
    	
        isUpdating = false;
        this.isCaseSensetive = false;
        this.isFilterEnabled = false;
        allData.addAll(data);
        setModel(new SearchableComboBoxModel(data));
        this.isCaseSensetive = isCaseSensetive;
        this.isFilterEnabled = isFilterEnabled;
        setEditable(true);
        initActions();
    }

    private void initActions() {
        getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_DOWN ||
                    e.getKeyCode() == KeyEvent.VK_UP ||
                    e.getKeyCode() == KeyEvent.VK_ENTER ||
                    e.getKeyCode() == KeyEvent.VK_ESCAPE ||
                    e.getKeyCode() == KeyEvent.VK_LEFT ||
                    e.getKeyCode() == KeyEvent.VK_RIGHT) {
                    return;
                }
                
                ConsoleLogger.log("SearchableComboBox >> keyReleased, Key: " + KeyEvent.getKeyText(e.getKeyCode()));
                isUpdating = true;
                setPopupVisible(false);
                if (isFilterEnabled) {
                	ConsoleLogger.log("SearchableComboBox >> keyReleased, filterItems...");
                    filterItems(getEditor().getItem());
                }
                setPopupVisible(true);
                isUpdating = false;
            }

        });
    }

    /**
     * Ignores the argument and keeps the box editable, since typing is what drives the filter.
     */
    public void setEditable(boolean b) {
        super.setEditable(true);
    }

    public void resetFilter() {
        SearchableComboBoxModel model = (SearchableComboBoxModel)getModel();
        model.removeAllElements();
        model.addAll(allData);
    }

    @SuppressWarnings("unchecked")
	protected void filterItems(Object itemObj) {
        SearchableComboBoxModel model = (SearchableComboBoxModel)getModel();
        if (null != itemObj) {
            model.removeAllElements();
            E matchedItem = null;
            ConsoleLogger.log("SearchableComboBox >> filterItems, itemObj: " + itemObj.toString());
            for (Iterator<E> iterator = allData.iterator(); iterator.hasNext();) {
                E item = iterator.next();
                String itemStr = item.toString();
                String curStr = itemObj.toString().trim();
                if (!isCaseSensetive) {
                	itemStr = itemStr.toLowerCase();
                	curStr = curStr.toLowerCase();
                }
                boolean added = itemStr.indexOf(curStr) > -1;
                if (added) {
                    model.addElement(item);
                }
                boolean matched = itemStr.equals(curStr);
                if (matched) {
                	matchedItem = item;
                }
                ConsoleLogger.log("SearchableComboBox >> anObjectStr: " + itemStr + ", toAdd: " + added + ", matched: " + matched);
            }

            model.setSelectedItem(matchedItem);
        }
    }

    public void configureEditor(ComboBoxEditor anEditor, Object anItem) {
        if (isUpdating) {
            super.configureEditor(anEditor, anEditor.getItem());
        } else {
            super.configureEditor(anEditor, anItem);
        }
    }

    private class SearchableComboBoxModel extends DefaultComboBoxModel<E> {

        private static final long serialVersionUID = 1L;

        public SearchableComboBoxModel(Vector<E> data) {
            super(data);
        }

        /**
         * While a key update runs, any requested selection becomes null.
         */
        public void setSelectedItem(Object anObject) {
            if (isUpdating)
                super.setSelectedItem(null);
            else
                super.setSelectedItem(anObject);
        }
    }
}
