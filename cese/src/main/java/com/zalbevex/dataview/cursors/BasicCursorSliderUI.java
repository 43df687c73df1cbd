/*
 * Serves as the Swing look-and-feel delegate for a slider that carries several cursor thumbs over
 * a data view, rather than a single knob. Installation creates a CursorSliderAdditionalUI helper
 * first and takes its mouse listener and change handler; the base class then installs everything
 * else. Thumb size, thumb positions and thumb rectangles all come from that helper. Painting draws
 * the track, then each thumb from last to first. A thumb is a vertical line spanning the visible
 * height of the view's scroll pane, a horizontal mark, a 1-based number and a Metal icon.
 */
package com.zalbevex.dataview.cursors;

import com.zalbevex.dataview.DataChannel;
import com.zalbevex.dataview.analysis.ChannelStats;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSliderUI;
import javax.swing.plaf.metal.MetalIconFactory;

public class BasicCursorSliderUI extends BasicSliderUI implements CursorSliderAdditional {
    /**
     * Created in installUI before the base installation runs, because the listener factories and
     * calculateGeometry read it; null again after uninstallUI.
     */
    CursorSliderAdditionalUI additionalUI;

    MouseInputAdapter cursorTrackListener;
    ChangeListener cursorChangeListener;

    Icon thumbRenderer;

    public static ComponentUI createUI(JComponent c) {
        return new BasicCursorSliderUI((JSlider)c);
    }

    public BasicCursorSliderUI(JSlider b) {
        super(b);
    }

    public void installUI(JComponent c) {
        this.additionalUI = new CursorSliderAdditionalUI(this);
        additionalUI.installUI(c);

        // These must be set before super.installUI, whose listener installation registers these
        // two fields; leaving them null would register null listeners.
        cursorTrackListener = createCursorTrackListener((JSlider)c);
        cursorChangeListener = createCursorChangeListener((JSlider)c);

        super.installUI(c);

        // The icon is picked once from the orientation at install time and written into the shared
        // UIManager defaults, which every slider reading these keys sees.
        UIDefaults sliderDefaults = UIManager.getDefaults();
        if (slider.getOrientation() == JSlider.HORIZONTAL) {
            thumbRenderer = MetalIconFactory.getHorizontalSliderThumbIcon();
            sliderDefaults.put("Slider.horizontalThumbIcon", thumbRenderer);
        } else {
            thumbRenderer = MetalIconFactory.getVerticalSliderThumbIcon();
            sliderDefaults.put("Slider.verticalThumbIcon", thumbRenderer);
        }

        // Two floats followed by three colours, stored under both the normal and focus gradient
        // keys.
        List l = Arrays.asList(new Object[]{
            new Float(0.3f), new Float(0.2f),
            new ColorUIResource(sliderDefaults.getColor("Slider.foreground")),
            new ColorUIResource(Color.white),
            new ColorUIResource(UIManager.getColor("Slider.background"))}
        );

        // set the new gradients into the defaults
        sliderDefaults.put("Slider.gradient", l);
        sliderDefaults.put("Slider.focusGradient", l);
    }

    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);

        // Runs after super.uninstallUI because the base uninstall removes listeners using the
        // cursor listener fields, which are cleared only afterwards.
        additionalUI.uninstallUI(c);
        additionalUI = null;

        cursorTrackListener = null;
        cursorChangeListener = null;
    }

    protected MouseInputAdapter createCursorTrackListener(JSlider slider) {
        return additionalUI.trackListener;
    }

    /**
     * The base single-thumb mouse handling is dropped; installListeners below never registers this
     * null, and the helper's listener handles the mouse instead.
     */
    protected BasicSliderUI.TrackListener createTrackListener(JSlider slider) {
        return null;
    }

    protected ChangeListener createCursorChangeListener(JSlider slider) {
        return additionalUI.changeHandler;
    }

    /**
     * Mirrors the base registration but swaps in the helper's mouse listener and change handler;
     * focus, component and property listeners stay the base ones.
     */
    protected void installListeners(JSlider slider) {
        slider.addMouseListener(cursorTrackListener);
        slider.addMouseMotionListener(cursorTrackListener);
        slider.addFocusListener(focusListener);
        slider.addComponentListener(componentListener);
        slider.addPropertyChangeListener(propertyChangeListener);
        slider.addChangeListener(cursorChangeListener);
    }

    protected void uninstallListeners(JSlider slider) {
        slider.removeMouseListener(cursorTrackListener);
        slider.removeMouseMotionListener(cursorTrackListener);
        slider.removeFocusListener(focusListener);
        slider.removeComponentListener(componentListener);
        slider.removePropertyChangeListener(propertyChangeListener);
        slider.removeChangeListener(cursorChangeListener);
    }

    /**
     * Base geometry first, then the helper sizes the thumbs before placing each of them.
     */
    protected void calculateGeometry() {
        super.calculateGeometry();

        additionalUI.calculateThumbSize();
        additionalUI.calculateThumbLocation();
    }

    /**
     * Routed to the helper so that every cursor is positioned, not only the base class's single
     * thumbRect.
     */
    protected void calculateThumbLocation() {
        additionalUI.calculateThumbLocation();
    }

    public void paint(Graphics g, JComponent c) {
        Rectangle clipRect = g.getClipBounds();

        Rectangle[] thumbRects = additionalUI.getThumbRects();
        // The base thumbRect field is pointed at the first thumb so base code reading it during
        // track painting has a real rectangle.
        thumbRect = thumbRects[0];
        int thumbCount = additionalUI.getThumbNum();

        if (slider.getPaintTrack() && clipRect.intersects(trackRect)) {
            paintTrack(g);
        }

        // Painting runs from the last thumb down so that thumb 0 is drawn last and sits on top
        // where thumbs overlap. thumbRect is reassigned because paintThumb takes its geometry from
        // that field.
        for(int i = thumbCount - 1; 0 <= i; i--) {
            if (clipRect.intersects(thumbRects[i])) {
                thumbRect = thumbRects[i];
                paintThumb(g, i);
            }
        }
    }

    public void paintThumb(Graphics g, int thumbIndex) {
        Graphics2D g2d = (Graphics2D)g;

        Point2D thumbPointPlot = new Point2D.Double();

        // y and h are the viewport's scroll offset and visible height; for example, offset 200 and
        // extent 300 draw the cursor line from 200 to 500.
        int y = (int)((CursorSlider)slider).getView().getScrollPane().getViewport().getViewPosition().getY();
        int h = (int)((CursorSlider)slider).getView().getScrollPane().getViewport().getExtentSize().getHeight();

        g2d.setColor(UIManager.getColor("Slider.foreground"));
        g2d.setStroke(new BasicStroke(1f));

        if (slider.getOrientation() == JSlider.HORIZONTAL) {

            g2d.drawLine(thumbRect.x + thumbRect.width/2, y, thumbRect.x + thumbRect.width/2, y + h);

            DataChannel currChannel = ((CursorSlider)slider).getView().getStorage().getSelectedChannel();
            boolean verticalThumbPaint = false;
            // Applies only to a locked slider whose selected channel is normal and is not the X
            // channel.
            if( ((CursorSlider)slider).isLocked() &&
                    currChannel != null &&
                    currChannel.getAttribute().isNormal() &&
                    !((CursorSlider)slider).getView().getStorage().isXChannel(currChannel)
              ) {
                // locked cursor: mark the channel value at the cursor position
                double valueAtX = ChannelStats.getValueAtX( ((CursorSlider)slider).getValueAt(thumbIndex), ((CursorSlider)slider).getView().getStorage().getXChannel(currChannel), currChannel);
                ((CursorSlider) slider).getView().getTransform().transform(new Point2D.Double(0.0, valueAtX), thumbPointPlot);
                // The channel's value at this cursor's X value is mapped through the view
                // transform, and its plotted Y sets the height of the mark within the thumb.
                g2d.drawLine(thumbRect.x, thumbRect.y + (int) thumbPointPlot.getY(), thumbRect.x + thumbRect.width - 1, thumbRect.y + (int) thumbPointPlot.getY());  verticalThumbPaint = true;
            }
            if( ! verticalThumbPaint ) {
                // Otherwise the mark sits mid-way down the visible area: with offset 200 and
                // height 300 it is at thumbRect.y + 350.
                g2d.drawLine(thumbRect.x, thumbRect.y + h/2 + y, thumbRect.x + thumbRect.width - 1, thumbRect.y + h/2 + y);
            }

            // The 1-based label sits below the icon, lowered by the icon height plus one font line
            // and by the scroll offset.
            g2d.drawString("" + (thumbIndex + 1), thumbRect.x + thumbRect.width/2 + 1, thumbRect.y + thumbRenderer.getIconHeight() + slider.getFontMetrics(slider.getFont()).getHeight() + y);
        }
        // The icon is also shifted by the scroll offset; in vertical orientation it is the only
        // thing drawn.
        thumbRenderer.paintIcon(slider, g2d, thumbRect.x, thumbRect.y + y);
    }

    /**
     * Draws nothing, so no part of the track is filled.
     */
    public void fillTrack(Graphics g, Point from, Point to, Color c) {
    }

    protected int getThumbOverhang() {
        return 0;
    }

    /**
     * Stays zero by zero until installUI has chosen an icon.
     */
    public Dimension getThumbSize() {
        Dimension size = new Dimension();
        if (thumbRenderer != null) {
            size.width = thumbRenderer.getIconWidth();
            size.height = thumbRenderer.getIconHeight();
        }
        return size;
    }

    /**
     * Does nothing, so block scrolling leaves every cursor where it is.
     */
    public void scrollByBlock(int direction) {

    }

    public void scrollByUnit(int direction) {

    }

    /**
     * Rebuilt on each call: it starts half a thumb width from the left and spans the view's
     * preferred size, overwriting the base trackRect.
     */
    public Rectangle getTrackRect() {
        trackRect = new Rectangle(thumbRect.width/2, 0, ((CursorSlider)slider).getView().getPreferredSize().width, ((CursorSlider)slider).getView().getPreferredSize().height);
        return trackRect;
    }

    public Rectangle[] getThumbRects() {
        return additionalUI.getThumbRects();
    }

    public double xPositionForValue(double value) {
        return additionalUI.xPositionForValue(value);
    }

    public double yPositionForValue(double value) {
        return additionalUI.yPositionForValue(value);
    }
}
