/*
 * Keeps one rectangle per thumb of a CursorSlider and works out where each thumb sits, converting
 * between model values and pixel positions along a track rectangle taken from the wrapped
 * BasicSliderUI, which is cast to CursorSliderAdditional for thumb size, track and value
 * positions. installUI must run first: it fixes the thumb count, allocates the rectangles and
 * builds the two listeners. ChangeHandler recomputes every thumb after a model change, while
 * TrackListener moves one thumb and its linked partner during a mouse drag and shows the slider's
 * tooltip. The shared isDragging flag keeps the handler from repositioning thumbs while a drag is
 * under way.
 */
package com.zalbevex.dataview.cursors;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.basic.BasicSliderUI;

/*
 * Changes in thumb location are updated in this class, which
 * enables many thumbs to be placed on one slider.
 */

public class CursorSliderAdditionalUI  {

    CursorSlider slider;
    BasicSliderUI ui;
    /**
     * One rectangle per thumb, indexed like the slider's models; the array length is fixed in
     * installUI.
     */
    Rectangle[] thumbRects;
    int thumbNum;

    /**
     * Set by TrackListener on a thumb press and cleared on release; ChangeHandler reads it to skip
     * recalculation mid-drag.
     */
    private transient boolean isDragging;

    Icon thumbRenderer;
    /**
     * Null until calculateThumbLocation has run; the value/position conversion methods below read
     * it, so they need that call first.
     */
    Rectangle trackRect;
    ChangeHandler changeHandler;
    TrackListener trackListener;

    /**
     * The wrapped UI must also implement CursorSliderAdditional, because it is cast to that
     * interface for thumb size, track and positions.
     */
    public CursorSliderAdditionalUI(BasicSliderUI bui){
      ui = bui;
    }

    public void installUI(JComponent x)
    {
        // Throws ClassCastException for any component that is not a CursorSlider.
        slider = (CursorSlider)x;

        // The count is captured once, so a thumb added to or removed from the slider takes effect
        // only when installUI runs again.
        thumbNum = slider.getThumbNum();
        thumbRects = new Rectangle[thumbNum];
        for(int i=0; i<thumbNum; i++)
        {
            thumbRects[i] = new Rectangle();
        }
        isDragging = false;

        trackListener = new TrackListener(slider);
        changeHandler = new ChangeHandler(slider);
    }

    public void uninstallUI(JComponent c){
        // thumbNum is left unchanged, so thumb-position code must not run again until installUI
        // reallocates the rectangles.
        thumbRects = null;

        trackListener = null;
        changeHandler = null;
    }

    /**
     * Make all thumbs the same size:
     */
    protected void calculateThumbSize()
    {
        Dimension thumbSize = ((CursorSliderAdditional)ui).getThumbSize();

        // A horizontal thumb spans the slider's full height and takes its width from the UI; a
        // vertical one spans the full width.
        for(int i = 0; i<thumbNum; i++) {
	        if ( slider.getOrientation() == JSlider.HORIZONTAL ) {
	            thumbRects[i].setSize( thumbSize.width, slider.getSize().height );
	        } else {
	            thumbRects[i].setSize( slider.getSize().width, thumbSize.height );
	        }
        }
    }
    /**
     * Sizes every thumb first, because the placement below centres each rectangle using its width
     * or height.
     */
    protected void calculateThumbLocation() {
        calculateThumbSize();

        for(int ind = 0; ind<thumbNum; ind++)
        {
            // Calculate thumb location according to slider's orientation or data channel data
            // Recalculate value if snaptoticks is set
            if ( slider.getSnapToTicks() ) {
                // Snapping example: minimum 0, tick spacing 10, value 23 gives 23 % 10 = 3, so 2.3
                // rounds to tick 2 and the value becomes 20.
                double sliderValue = slider.getValueAt(ind);
                double snappedValue = sliderValue;

                double tickSpacing;
                double snappedSpacing;

                // Minor spacing wins when set; major spacing is the fallback.
                if (slider.getMinorTickSpacing() != 0) {
                        tickSpacing = slider.getMinorTickSpacing();
                } else {
                    tickSpacing = slider.getMajorTickSpacing();
                }

                snappedSpacing = tickSpacing;


                // A spacing of 0 means no ticks, so the value is left as it is.
                if ( tickSpacing != 0 ) {
                    double minimumLimit = slider.getMinimumLimit();
                    // If it's not on a tick, change the value
                    if ( ( sliderValue - minimumLimit ) % ( snappedSpacing ) != 0){
                        float temp = (float)( sliderValue - minimumLimit ) / ( float )tickSpacing;
                        int whichTick = Math.round( temp );
                        snappedValue = minimumLimit + ( whichTick * tickSpacing );
                        // Going through the slider keeps linked partners in step and fires a state
                        // change.
                        slider.setValueAt(snappedValue, ind);
                    }
                }
            }

            // Calculate Track Rect location
            trackRect = getTrackRect();

            if ( slider.getOrientation() == JSlider.HORIZONTAL ) {
                // The position is the thumb centre; subtracting half the width, e.g. position 100
                // and width 11 gives x = 100 - 5 = 95.
                double valuePosition = ((CursorSliderAdditional)ui).xPositionForValue(slider.getValueAt(ind));
                thumbRects[ind].x = (int)valuePosition - thumbRects[ind].width / 2;
                thumbRects[ind].y = 0;
            } else {
                double valuePosition = ((CursorSliderAdditional)ui).yPositionForValue(slider.getValueAt(ind));
                thumbRects[ind].x = 0;
                thumbRects[ind].y = (int)valuePosition - thumbRects[ind].height / 2;
            }
        }
    }
    /**
     * Listens to changes happened in data model and recalculates
     * thumb locations unless a thumb is being dragged.
     */
    public class ChangeHandler implements ChangeListener {


        protected CursorSlider slider;

        ChangeHandler(CursorSlider a_slider) {
            slider = a_slider;
        }

        /**
         * While a drag is active the TrackListener places the thumbs itself, so a recalculation
         * here would fight the pointer.
         */
        public void stateChanged(ChangeEvent e) {
            if (isDragging == false) {
                // Recomputes all thumbs and repaints the whole slider, not just the changed area.
                calculateThumbLocation();
                slider.repaint();
            }
        }
    }

    /**
     * The count fixed at install, which may differ from the slider's current count until installUI
     * runs again.
     */
    public int getThumbNum() {
      return thumbNum;
    }

    /**
     * Returns the field array itself, so callers see positions as they are updated.
     */
    public Rectangle[] getThumbRects() {
        return thumbRects;
    }

    /**
     * Moves the thumb to the given location and repaints the affected area.
     * @param xPos new x location of the thumb.
     * @param yPos new y location of the thumb.
     * @param thumbIndex the model thumb index to receive the value.
     */
    public void setThumbLocationAt(double xPos, double yPos, int thumbIndex) {

        // This is the stored rectangle, so moving it updates thumbRects directly.
        Rectangle tempRect = thumbRects[thumbIndex];
        Rectangle unionRect = new Rectangle();

        // The old bounds are copied before the move so the repaint covers both where the thumb was
        // and where it goes.
        unionRect.setBounds( tempRect );

        tempRect.setLocation((int)xPos,(int)yPos);

        // Example: old x 10 and new x 30 with width 11 give a union from x 10 of width 31.
        SwingUtilities.computeUnion(tempRect.x,tempRect.y,tempRect.width,tempRect.height,unionRect);

        slider.repaint(unionRect.x,unionRect.y,unionRect.width,unionRect.height);
    }

    public Rectangle getTrackRect() {
        return ((CursorSliderAdditional)ui).getTrackRect();
    }

    /**
     * Example: track x 10, width 201, range 0 to 100 gives 2.01 pixels per unit; value 50 maps to
     * 110.5, or 109.5 when inverted.
     */
    public double xPositionForValue( double value ) {
        double min = slider.getMinimumLimit();
        double max = slider.getMaximumLimit();
        double trackLength = trackRect.width;
        double valueRange = max - min;
        double pixelsPerValue = trackLength / valueRange;
        double trackLeft = trackRect.x;
        double trackRight = trackRect.x + (trackRect.width - 1);
        double xPosition;

        if ( !drawInverted() ) {
            xPosition = trackLeft;
            xPosition += pixelsPerValue * (value - min);
        } else {
            xPosition = trackRight;
            xPosition -= pixelsPerValue * (value - min);
        }

        // Clamps the result to the track, so values outside the range sit at an end.
        xPosition = Math.min( trackRight, Math.max( trackLeft, xPosition ) );

        return xPosition;
    }

    public double yPositionForValue( double value ) {
        double min = slider.getMinimumLimit();
        double max = slider.getMaximumLimit();
        double trackLength = trackRect.height;
        double valueRange = max - min;
        double pixelsPerValue = trackLength / valueRange;
        double trackTop = trackRect.y;
        double trackBottom = trackRect.y + (trackRect.height - 1);
        double yPosition;

        // Not inverted, the maximum is at the top, so the distance is measured from max; inverted,
        // the minimum is at the top.
        if ( !drawInverted() ) {
            yPosition = trackTop;
            yPosition += pixelsPerValue * (max - value);
        } else {
            yPosition = trackTop;
            yPosition += pixelsPerValue * (value - min);
        }

        yPosition = Math.min( trackBottom, Math.max( trackTop, yPosition ) );

        return yPosition;
    }

    /**
     * Inverse of yPositionForValue. Example: track y 0, height 100, range 0 to 100, yPos 25 gives
     * 75, or 25 when inverted.
     */
    public double valueForYPosition( double yPos ) {
        double value;
        double min = slider.getMinimumLimit();
        double max = slider.getMaximumLimit();
        double trackLength = trackRect.height;
        double valueRange = max - min;
        double trackTop = trackRect.y;
        double trackBottom = trackRect.y + (trackRect.height - 1);


        // Positions at or past either end of the track yield the range limit for that end rather
        // than an extrapolated value.
        if ( yPos <= trackTop ) {
            value = drawInverted() ? min : max;
        } else if ( yPos >= trackBottom ) {
            value = drawInverted() ? max : min;
        } else {
            double distanceFromTrackTop = yPos - trackTop;
            double valueFromTrackTop = distanceFromTrackTop * (valueRange / trackLength);

            value = drawInverted() ? min + valueFromTrackTop : max - valueFromTrackTop;
        }
        return value;
    }

    /**
     * Inverse of xPositionForValue. Example: track x 0, width 200, range 0 to 100, xPos 50 gives
     * 25, or 75 when inverted.
     */
    public double valueForXPosition( double xPos ) {
        double value;
        double min = slider.getMinimumLimit();
        double max = slider.getMaximumLimit();
        double trackLength = trackRect.width;
        double valueRange = max - min;
        double trackLeft = trackRect.x;
        double trackRight = trackRect.x + (trackRect.width - 1);

        if ( xPos <= trackLeft ) {
            value = drawInverted() ? max : min;
        } else if ( xPos >= trackRight ) {
            value = drawInverted() ? min : max;
        } else {
            double distanceFromTrackLeft = xPos - trackLeft;
            double valueFromTrackLeft = distanceFromTrackLeft * (valueRange / trackLength );

            value = drawInverted() ? max - valueFromTrackLeft : min + valueFromTrackLeft;
        }

        return value;
    }

    /**
     * Follows the JSlider inverted flag, so all four conversions flip together.
     */
    protected boolean drawInverted() {
        return slider.getInverted();
    }

    /**
     * Listener to the mouse movements. Showing of tooltips is done here.
     */
    public class TrackListener extends MouseInputAdapter {

        /**
         * Distance from the thumb's leading edge to the press point, kept so the thumb does not
         * jump under the pointer while dragged.
         */
        protected transient double offset;
        protected transient double currentMouseX;
        protected transient double currentMouseY;
        /**
         * Null until a press lands on a thumb; drags are ignored while it is null.
         */
        protected Rectangle adjustingThumbRect = null;
        protected int adjustingThumbIndex;
        protected CursorSlider slider;
        /**
         * The listener's own copy, refreshed on each drag for clamping; the conversion methods
         * read the outer field set by calculateThumbLocation.
         */
        protected Rectangle trackRect;

        Popup tipWindow = null;
        JToolTip tip = null;
        PopupFactory popupFactory = PopupFactory.getSharedInstance ();

        // --- Tooltip functions: ---
        private void showTip(MouseEvent e) {
			// Popup-trigger presses show no tooltip.
			if (e.isPopupTrigger()) {
				   return;
			}

			// One JToolTip is created lazily and reused for every popup.
			if (tip == null) {
			    tip = slider.createToolTip();
			}

			String tipString = slider.getToolTipText(e);
			Point tipLocation = new Point(e.getX(),e.getY());
			SwingUtilities.convertPointToScreen(tipLocation, slider);

			// getToolTipText returns null when the pointer is over no thumb, so no popup appears.
			if ((tipString == null) || (tipString.length() <= 0) ||
			    (tipLocation == null)) {
				return;
			}

			tip.setTipText(tipString);
			// A new popup is made on each call; callers hide the previous one first during drags
			// so only one stays visible.
			tipWindow = popupFactory.getPopup (slider.getView(),
                                               tip, tipLocation.x, tipLocation.y);
			tipWindow.show();
		}

        private void hideTip() {
            if (tipWindow != null) {
                tipWindow.hide();
            }

        // Clearing the reference makes repeated calls harmless.
        tipWindow = null;
        }

        TrackListener(CursorSlider a_slider) {
            slider = a_slider;
        }

        public boolean shouldScroll(int direction) {
            return false;
        }

        public void mousePressed(MouseEvent e) {

            // Shift-clicks and a disabled slider leave drag state untouched.
            if ( !slider.isEnabled() || e.isShiftDown()) {
                return;
            }

            currentMouseX = e.getX();
            currentMouseY = e.getY();
            slider.requestFocus();


            // The tooltip is shown at the press point, before the thumb search.
            showTip(e);

			// Check for which thumb is pressed

            for(int i = 0; i<thumbNum; i++)
            {
	            Rectangle tempRect = thumbRects[i];

	            // Thumbs are checked in index order and the search returns on the first hit, so
	            // the lowest-indexed thumb wins where rectangles overlap.
	            if ( tempRect.contains( currentMouseX, currentMouseY ) )
	            {
                    switch ( slider.getOrientation() )
                    {
                        case JSlider.VERTICAL:
                            offset = currentMouseY - tempRect.y;
                            break;
                        case JSlider.HORIZONTAL:
                            offset = currentMouseX - tempRect.x;
		            	    break;
		            }
                    isDragging = true;
                    // The adjusting flag is checked again in mouseDragged, so a drag proceeds only
                    // after a press that hit a thumb.
                    slider.setValueIsAdjusting(true);
                    adjustingThumbRect = tempRect;
		            adjustingThumbIndex = i;
                    return;
                }
	        }
        }

        public void mouseDragged(MouseEvent e) {

            // Shift or Control during a drag, or a drag not begun on a thumb, leaves everything
            // unchanged.
            if ( !slider.isEnabled() || e.isShiftDown() || e.isControlDown() || isDragging == false || slider.getValueIsAdjusting() == false ||
            adjustingThumbRect == null ) { return; }
            // Calculating positions
            double currentValue = 0;
		    double halfThumbSize = 0;
		    double newThumbLocation = 0;


            currentMouseX = e.getX();
            currentMouseY = e.getY();

            // Hidden before the move so showTip below can open a fresh popup at the new point.
            hideTip();

            Rectangle tempRect = thumbRects[adjustingThumbIndex];
            trackRect = getTrackRect();

            switch ( slider.getOrientation() )
            {
	            case JSlider.VERTICAL:

	                // Integer division, so an odd thumb height of 11 gives a half size of 5.
	                halfThumbSize = tempRect.height / 2;
	                double yPos = currentMouseY - offset;

				    double trackTop = trackRect.y;
	                double trackBottom = trackRect.y + ( trackRect.height - 1 );
	                double topMostLocation = trackTop - halfThumbSize;
	                // Clamping the top edge this way keeps the thumb centre between trackTop and
	                // trackBottom.
	                double bottomMostLocation = trackBottom - halfThumbSize;
	                newThumbLocation = Math.min( bottomMostLocation,
	                				Math.max( yPos, topMostLocation ) );
				    // As on the horizontal path, the value is set first and the thumb and its linked
				    // partner are placed where the model is.
				    currentValue = valueForYPosition( newThumbLocation + halfThumbSize );
				    slider.setValueAt(currentValue, adjustingThumbIndex);
				    currentValue = slider.getValueAt(adjustingThumbIndex);
				    // The rectangle is placed from the stored value, so a move refused by
				    // setValueAt leaves the thumb where the model is.
				    setThumbLocationAt( tempRect.x, yPositionForValue(currentValue) - halfThumbSize, adjustingThumbIndex);
				    if(slider.isLinked() && slider.getPartner(adjustingThumbIndex) != -1) {
				        int partnerIndex = slider.getPartner(adjustingThumbIndex);
				        setThumbLocationAt( tempRect.x, yPositionForValue(slider.getValueAt(partnerIndex)) - halfThumbSize, partnerIndex);
				    }

                    showTip(e);
	                break;

	            case JSlider.HORIZONTAL:

	                halfThumbSize = tempRect.width / 2;
	                double xPos = currentMouseX - offset;

	                double trackLeft = trackRect.x;
	                double trackRight = trackRect.x + ( trackRect.width - 1 );
	                double leftMostLocation = trackLeft - halfThumbSize;
	                double rightMostLocation = trackRight - halfThumbSize;

	                // Example: trackLeft 10, half size 5, offset 3, mouse x 5 gives xPos 2,
	                // clamped to 5, plus 5 is centre 10, which maps to the minimum.
	                newThumbLocation = Math.min( rightMostLocation,
	                Math.max( xPos, leftMostLocation ) ) + halfThumbSize;

                    // setValueAt may refuse the move when a linked partner would leave the range,
                    // so the value is re-read below.
                    slider.setValueAt(valueForXPosition(newThumbLocation),
                                      adjustingThumbIndex);
                    currentValue = slider.getValueAt(adjustingThumbIndex);
                    setThumbLocationAt( xPositionForValue(currentValue) - halfThumbSize,
                                        tempRect.y, adjustingThumbIndex);

                    // The partner is redrawn on the same row as the dragged thumb, using its value
                    // already shifted by setValueAt.
                    if(slider.isLinked() && slider.getPartner(adjustingThumbIndex) != -1) {
                        int partnerIndex = slider.getPartner(adjustingThumbIndex);
                        currentValue = slider.getValueAt(partnerIndex);

                        setThumbLocationAt( xPositionForValue(currentValue) - halfThumbSize,
                                            tempRect.y, partnerIndex);
                    }
                    showTip(e);
	                break;
	        }
        }

        public void mouseReleased(MouseEvent e) {
            // The tooltip is hidden even on a disabled slider, before the enabled check.
            hideTip();
            if ( !slider.isEnabled() ) {
                return;
            }

            offset = 0;
            // Clearing these ends the drag so ChangeHandler resumes placing thumbs and
            // mouseDragged ignores movement.
            isDragging = false;
            slider.setValueIsAdjusting(false);
        }
    }
}
