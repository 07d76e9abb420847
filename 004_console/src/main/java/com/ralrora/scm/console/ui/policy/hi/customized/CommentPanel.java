package com.ralrora.scm.console.ui.policy.hi.customized;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.logicobject.HiCommentObject;
import com.ralrora.scm.console.ui.policy.hi.logicobject.ConfigPanelInt;
import com.ralrora.scm.console.ui.policy.hi.logicobject.RefreshableCompInt;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Editor panel for a comment step of a custom requirement: one text area whose text is written
 * back into the comment object when the area loses focus or the step is validated.
 */
public class CommentPanel
    extends JPanel
    implements ConfigPanelInt {
    private static final long       serialVersionUID = 1L;

    private JTextArea               jTAComment       = new JTextArea();

    private HiCommentObject         commentObj;

    private RefreshableCompInt      refreshComp;

    public CommentPanel() {
        initialize();
    }

    public void setObject(HiCommentObject comment) {
        commentObj = comment;
        String text = comment.getComment();
        // A null comment text shows as an empty area. The comment object itself must not be null,
        // because getComment is called on it.
        jTAComment.setText(text == null ? "" : text);
    }

    @Override
    public void setRefreshComponent(RefreshableCompInt refreshComp) {
        this.refreshComp = refreshComp;
    }

    /**
     * Stores the text in the comment object; when it changed, the tree that shows the comment is
     * refreshed.
     */
    public void commentChanged() {
        // Nothing is written before setObject has bound a comment object, for example when focus
        // leaves a panel that was never bound.
        if (commentObj == null) {
            return;
        }
        // Only a reported change triggers a refresh, so repeated focus losses with unchanged text
        // do not redraw the tree. The refresh is skipped when no refresh component has been set.
        if (commentObj.setComment(jTAComment.getText()) && refreshComp != null) {
            refreshComp.refresh();
        }
    }

    private void initialize() {
        jTAComment.setLineWrap(true);
        jTAComment.setRows(10);
        // Focus loss is the write-back point. Text typed into the area is not stored until focus
        // leaves or commentChanged is called.
        jTAComment.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                commentChanged();
            }
        });

        setLayout(new GridBagLayout());
        add(new JLabel(
                       MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                                                "CommentPanel.label.Comment")),
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
        JScrollPane scrollPanel = new JScrollPane();
        UiUtilities.setupScrollPane(scrollPanel, jTAComment);
        // weightx 1.0 with BOTH fill lets the text area widen with the panel. weighty 0 keeps it
        // at its ten-row height.
        add(scrollPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.BOTH,
                                                new Insets(0, 0, 5, 0), 0, 0));
        // This empty label in the last row has weighty 1.0, so it takes the spare height and keeps
        // the label and text area at the top.
        add(new JLabel(), new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0, 0, 5, 0), 0, 0));
    }
}
