/*
 * Draws a titled etched border with a row of icon labels after the title, and shows each icon's
 * tooltip when the mouse hovers over it. The border's paintBorder lays out and paints the title
 * and icons, and records each icon's rectangle in panel coordinates in a per-panel map. The
 * panel's mouse-motion listener reads that map, so hit-testing works only after the border has
 * painted at least once, and it uses the rectangles from the latest paint.
 */
package com.ralrora.scm.console.ui.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * A {@link JPanel} which sets its border to an extension of
 * {@link javax.swing.border.TitledBorder} which can additionally display a
 * list of {@link JLabel}s.
 */
public class JPanelWithIconBorder extends JPanel {
	private static final long serialVersionUID = 1L;

	public JPanelWithIconBorder(String borderTitle, List<JLabel> iconLabelList) {
		// Do _NOT_ change the hierarchy, please.
		final IconTitledBorder iconTitledBorder = new IconTitledBorder(BorderFactory.createEtchedBorder(), borderTitle, iconLabelList);
		// The empty border sits outside the titled border, so the x and y passed to paintBorder
		// already include this 6-pixel left and 4-pixel top offset, and the cached icon rectangles
		// match the panel coordinates of mouse events.
		Border outer = BorderFactory.createEmptyBorder(4, 6, 4, 6);
		super.setBorder(BorderFactory.createCompoundBorder(outer, iconTitledBorder));

		// Add a MouseMotionListener to handle showing the appropriate
		// tooltipText for each displayed icon JLabel.
		super.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(final MouseEvent mouseEvent) {
				Map<JPanel, Map<JLabel, Rectangle>> panelIconLabelLocationMap = iconTitledBorder.getPanelIconLabelLocationMap();
				Component actionSource = mouseEvent.getComponent();
				// The map is keyed by the component the event came from; until the border has
				// painted for this panel there is no entry and the move is ignored.
				Map<JLabel, Rectangle> rectangleLabelMap = panelIconLabelLocationMap.get(actionSource);
				if (rectangleLabelMap != null) {
					boolean overTheIconLabel = false;
					for (Map.Entry<JLabel, Rectangle> entry : rectangleLabelMap.entrySet()) {
						Rectangle iconRectangle = entry.getValue();
						if (iconRectangle.contains(mouseEvent.getPoint())) {
							Object object = mouseEvent.getSource();
							if (!(object instanceof JPanel)) {
								continue;
							}

							JPanel logPanel = (JPanel) object;
							JLabel label = entry.getKey();
							// Copying the hovered icon's text into the panel's tooltip and
							// forwarding the move to the shared ToolTipManager shows the tooltip
							// for that icon; the panel keeps this text afterwards.
							logPanel.setToolTipText(label.getToolTipText());
							ToolTipManager.sharedInstance().mouseMoved(mouseEvent);
							overTheIconLabel = true;
							break;
						}
					}
					// When the pointer is outside every icon, forwarding an exit hides any tooltip
					// that is showing.
					if (!overTheIconLabel) {
						ToolTipManager.sharedInstance().mouseExited(mouseEvent);
					}
				}
			}
		});
	}

	// An extension of TitledBorder which can additionally display a list of
	// {@link JLabel}s.
	private static class IconTitledBorder extends TitledBorder {
		private static final long serialVersionUID = 1L;
		private final JLabel label;
		private List<JLabel> iconLabelList = new ArrayList<JLabel>();
		private Map<JPanel, Map<JLabel, Rectangle>> panelIconLabelLocationMap = new HashMap<JPanel, Map<JLabel, Rectangle>>(4);

		/**
		 * The title, the inner border and the nulled font and colour are set directly on
		 * TitledBorder's protected fields; a null icon list keeps the empty list, so painting has
		 * nothing to iterate.
		 */
		public IconTitledBorder(Border border, String title, List<JLabel> iconLabelList) {
			super(border);
			this.title = title;
			this.border = border;
			this.titleFont = null;
			this.titleColor = null;
			super.setTitleJustification(LEADING);
			super.setTitlePosition(DEFAULT_POSITION);
			label = new JLabel();
			label.setOpaque(false);
			label.putClientProperty("html", null);
			if (iconLabelList != null) {
				this.iconLabelList = iconLabelList;
			}
		}

		/**
		 * One label is reused for every paint, refreshed with the current title, the border's font
		 * for c, and c's orientation and enabled state.
		 */
		private JLabel getLabelWithIconBorder(Component c) {
			label.setText(super.getTitle());
			label.setFont(super.getFont(c));
			label.setComponentOrientation(c.getComponentOrientation());
			label.setEnabled(c.isEnabled());
			return label;
		}

		/**
		 * Sums the preferred widths and adds 4 pixels per gap plus a 4-pixel lead margin; three
		 * 16-pixel icons give 48 + 2*4 + 4 = 60, and an empty list gives 0.
		 */
		private int getIconLabelWidth() {
			int iconLabelWidth = 0; // "icon label width + margin".
			for (JLabel iconLabel : iconLabelList) {
				iconLabelWidth += iconLabel.getPreferredSize().width;
			}
			if (!iconLabelList.isEmpty()) {
				// Gaps between adjacent icon labels.
				iconLabelWidth += (iconLabelList.size() - 1) * 4;
				iconLabelWidth += 4; // Leave an extra left margin for aesthetic
											// reasons.
			}
			return iconLabelWidth;
		}

		@Override
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			Border border = super.getBorder();
			// A nested icon border gets no extra edge; any other inner border is inset by 2 pixels
			// on every side.
			int edge = (border instanceof IconTitledBorder ? 0 : 2);
			int borderX = x + edge;
			int borderY = y + edge;
			int borderW = width - edge - edge;
			int borderH = height - edge - edge;
			int labelY = y;

			JLabel label = getLabelWithIconBorder(c);

			Dimension labelPreferredSize = label.getPreferredSize();

			// "icon label width + margin".
			int iconLabelWidth = getIconLabelWidth();

			labelPreferredSize.width += iconLabelWidth;
			int labelHeight = labelPreferredSize.height;

			Insets borderInsets = ((AbstractBorder) border).getBorderInsets(c, new Insets(0, 0, 0, 0));
			// Centres the title row on the inner border's top line. With an etched border (2-pixel
			// insets) and a 16-pixel label: 2 + 1 - 8 = -5, which is below edge, so the border
			// moves down by 5 to borderY = y + 7 and shrinks by 5, while the label stays at y,
			// putting the line through the label's middle.
			borderInsets.top = edge + (borderInsets.top / 2) - (labelHeight / 2);

			//
			// Checking whether insets.top is less than the offset in order to
			// set the appropriate values for the label title Y coord and the
			// real border Y coord and height.
			//
			if (borderInsets.top < edge) {
				borderY -= borderInsets.top;
				borderH += borderInsets.top;
			} else {
				labelY += borderInsets.top;
			}
			// With 2-pixel etched insets the title starts 2 + 2 + 5 = 9 pixels from x.
			borderInsets.left += edge + 5;
			borderInsets.right += edge + 5;

			int labelX = x;
			int labelW = width - borderInsets.left - borderInsets.right;
			if (labelW > labelPreferredSize.width) {
				labelW = labelPreferredSize.width;
			}

			labelX += borderInsets.left;

			Graphics g2 = g.create();
			if (g2 instanceof Graphics2D) {
				Graphics2D g2d = (Graphics2D) g2;
				// The clip is the border area minus the title row widened by 2 pixels on each
				// side, made of strips above, left of, right of and below the row. This keeps the
				// border line from being drawn behind the title and icons; without Graphics2D no
				// clip is applied.
				Path2D path = new Path2D.Float();
				path.append(new Rectangle(borderX, borderY, borderW, labelY - borderY), false);
				path.append(new Rectangle(borderX, labelY, labelX - borderX - 2, labelHeight), false);
				path.append(new Rectangle(labelX + labelW + 2, labelY, borderX - labelX + borderW - labelW - 2, labelHeight), false);
				path.append(new Rectangle(borderX, labelY + labelHeight, borderW, borderY - labelY + borderH - labelHeight), false);
				g2d.clip(path);
			}
			border.paintBorder(c, g2, borderX, borderY, borderW, borderH);
			g2.dispose();
			// paint border title first
			g.translate(labelX, labelY);
			label.setSize(labelW, labelHeight);
			label.paint(g);
			g.translate(-labelX, -labelY);

			// paint out the icon customized list
			if (iconLabelList.size() > 0) {
				// Starts from the title text's own width, not labelW, so the first icon sits 4
				// pixels after the text and each later icon sits 4 pixels after the previous icon.
				int preItemWidth = label.getPreferredSize().width;

				for (int i = 0; i < iconLabelList.size(); i++) {
					JLabel iconLabel = iconLabelList.get(i);
					if (iconLabel != null) {
						labelX = labelX + preItemWidth + 4;
						g.translate(labelX, labelY);
						iconLabel.setSize(iconLabel.getPreferredSize().width, labelHeight);
						iconLabel.setHorizontalAlignment(JLabel.RIGHT);
						preItemWidth = iconLabel.getWidth();
						iconLabel.paint(g);
						g.translate(-labelX, -labelY);

						//
						// Saving the icon label to the panelIconLabel cache.
						//
						saveIconLabelToCache(labelX, labelY, iconLabel, (JPanel) c);
					}
				}
			}
		}

		/**
		 * Entries are created per panel on its first paint and replaced on each later paint;
		 * nothing removes them.
		 */
		private void saveIconLabelToCache(int translateX, int translateY, JLabel iconLabel, JPanel panel) {
			Map<JLabel, Rectangle> rectangleLabelMap = panelIconLabelLocationMap.get(panel);
			if (rectangleLabelMap == null) {
				rectangleLabelMap = new HashMap<JLabel, Rectangle>();
				panelIconLabelLocationMap.put(panel, rectangleLabelMap);
			}
			Rectangle iconRectangle = new Rectangle(translateX, translateY, iconLabel.getWidth(), iconLabel.getHeight());
			rectangleLabelMap.put(iconLabel, iconRectangle);
		}

		public Map<JPanel, Map<JLabel, Rectangle>> getPanelIconLabelLocationMap() {
			return panelIconLabelLocationMap;
		}
	}
}
