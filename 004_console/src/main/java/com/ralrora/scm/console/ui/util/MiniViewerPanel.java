/*
 * Shows a read-only HTML list of labelled values in a scrolling pane with a preferred size of 400
 * by 350; callers fill it through setData, which replaces the whole text each time.
 */
package com.ralrora.scm.console.ui.util;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class MiniViewerPanel extends JPanel {
    private BorderLayout borderLayout1 = new BorderLayout();
    private JScrollPane logScrollPanel = new JScrollPane();
    private JEditorPane logEditorPane = new JEditorPane();

    MiniViewerPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        this.setPreferredSize(new Dimension(400, 350));

        logEditorPane.setContentType("text/html");
        logEditorPane.setEditable(false);
        logScrollPanel.getViewport().add(logEditorPane, null);
        this.add(logScrollPanel, BorderLayout.CENTER);
    }

    /**
     * Fields and values are paired by index, so values needs at least fields.length entries and
     * none may be null; for example, fields {"Id"} and values {7} render as <b>Id:</b> 7<p>.
     */
    void setData(String[] fields, Object[] values) {
        String logtable = "";

        for (int i = 0; i < fields.length; i++) {
            logtable = logtable + "<b>" + fields[i] + ":</b> "
                    + values[i].toString() + "<p>";
        }

        logEditorPane.setText(logtable);
    }
}
