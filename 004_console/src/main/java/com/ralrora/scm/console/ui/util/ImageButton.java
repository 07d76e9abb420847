/*
 * Makes a clickable image button from a JPanel that holds a transparent, borderless JButton and
 * paints one of three BackgroundImageBorders around it. Change events from the button model drive
 * updateBorder, which picks the pressed, rollover or normal border. The public setBorder does
 * nothing, so only this class changes the border, through super.setBorder. Each set*Image call
 * swaps in a border and grows the panel's sizes to fit the image. Action events from the inner
 * button are re-sent, with the panel as source, to listeners registered on this panel.
 */
package com.ralrora.scm.console.ui.util;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Simple button with different background images for normal, over and pressed
 * states.
 */
public class ImageButton extends JPanel implements ChangeListener, ActionListener {
	private static final long serialVersionUID = 1L;

	protected BackgroundImageBorder mNormalBorder;

    protected BackgroundImageBorder mPressedBorder;

    protected BackgroundImageBorder mRolloverBorder;

    protected JButton mButton;

    public ImageButton(String text) {
        super(new BorderLayout());
        setOpaque(false);
        init(text);
    }

    protected void init(String text) {
        super.setBorder(null);

        mButton = new JButton(text);
        add(mButton, BorderLayout.CENTER);
        mButton.setBorder(null);
        mButton.setBorderPainted(false);
        mButton.setOpaque(false);
        mButton.setContentAreaFilled(false);
        mButton.setFocusPainted(false);
        mButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        mButton.setHorizontalTextPosition(SwingConstants.CENTER);
        mButton.setHorizontalAlignment(SwingConstants.CENTER);

        // Set cursor type
        mButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        // Register for events
        mButton.getModel().addChangeListener(this);
        mButton.addActionListener(this);

        // Set the Cursor styles.
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // Starts from the size of the text-only button; updateMinimumSize only ever enlarges it.
        setMinimumSize(mButton.getPreferredSize());
    }

    public void setNormalImage(Image image, Insets insets) {
        mNormalBorder = new BackgroundImageBorder(image, insets);
        // updateBorder re-picks a border from the current model state, so the new image shows at
        // once if the button is already in that state.
        updateBorder();
        imageChanged(image);
    }

    public void setPressedImage(Image image, Insets insets) {
        mPressedBorder = new BackgroundImageBorder(image, insets);
        updateBorder();
        imageChanged(image);
    }

    public void setRolloverImage(Image image, Insets insets) {
        mRolloverBorder = new BackgroundImageBorder(image, insets);
        updateBorder();
        imageChanged(image);
    }

    /**
     * Ignore border set requests.  The ImageButton's border is set, depending
     * on the button state.
     */
    public void setBorder(Border b) {}

    public void stateChanged(ChangeEvent e) {
        if (	e.getSource().equals(mButton.getModel()) ) {
            updateBorder();
        }
    }

    protected void updateBorder() {
        ButtonModel m = mButton.getModel();
        // Pressed needs armed as well, so dragging off while holding brings back the rollover or
        // normal image. A state whose image was never set has a null field, and the panel then
        // shows no border.
        if (m.isArmed() && m.isPressed()) {
            super.setBorder( mPressedBorder );
        } else if (m.isRollover()) {
            super.setBorder( mRolloverBorder );
        } else {
            super.setBorder( mNormalBorder );
        }
    }

    protected void imageChanged(Image image) {
        updateMinimumSize(image);
        invalidate();
        revalidate();
        repaint();
    }

    protected void updateMinimumSize(Image image) {
        // Sizes only grow: a 40x24 minimum with a 60x20 image gives 60x24. Image getWidth and
        // getHeight return -1 while the image is still loading, so max keeps the old value and
        // imageUpdate repeats the step when data arrives. The preferred size is then pinned to the
        // minimum.
        setMinimumSize(new Dimension(
                            Math.max(getMinimumSize().width, image.getWidth(this)),
                            Math.max(getMinimumSize().height, image.getHeight(this))
                       )
        );
        setPreferredSize(getMinimumSize());
    }

    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
        // The panel is the ImageObserver passed in updateMinimumSize, so image-loading progress
        // arrives here; the superclass still handles the repaint and the return value.
        updateMinimumSize(img);
        return super.imageUpdate(img, infoflags, x, y, width, height);
    }

    public void setActionCommand(String command) {
        mButton.setActionCommand(command);
    }

    public String getActionCommand() {
        return mButton.getActionCommand();
    }

    public void addActionListener(ActionListener l) {
        // Listeners go on this panel's own listener list, not on mButton, and actionPerformed
        // below is the only path that reaches them.
        listenerList.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l) {
        listenerList.remove(ActionListener.class, l);
    }

    public void actionPerformed(ActionEvent e) {
        // Copies the inner event with this panel as source, keeping the id, command, timestamp and
        // modifiers; the command is the one set on mButton through setActionCommand.
        ActionEvent event = new ActionEvent(this, e.getID(), e.getActionCommand(), e.getWhen(), e.getModifiers());
        ActionListener[] listeners = listenerList.getListeners(ActionListener.class);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].actionPerformed(event);
        }
    }
}
