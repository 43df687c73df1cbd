package com.zalbevex.dataview.cursors;

import com.zalbevex.dataview.DataChannel;
import com.zalbevex.dataview.DataView;
import com.zalbevex.dataview.ResourceManager;
import com.zalbevex.dataview.analysis.ChannelStats;

import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.JSlider;
import javax.swing.ToolTipManager;

/**
 * Slider with several cursor thumbs. Thumbs form pairs which can be
 * linked, so that moving one thumb moves its partner by the same amount.
 * The track is not painted.
 */

public class CursorSlider extends JSlider {

    protected Vector sliderModels;
    DecimalFormat format;

    private boolean locked;
    private boolean linked;
    private DataView view;
    /**
     * JSlider's own constructor calls updateUI before sliderModels exists, which is why
     * getThumbNum returns 0 for a null vector. The models must be created before the final
     * updateUI so the UI sees every thumb.
     */
    public CursorSlider(int cursorNum, DataView view) {
        this.view = view;

        // actual ui is installed by the following call
        createThumbs(cursorNum);
        // UI should have beeen originally installed here
        updateUI();

        setSnapToTicks(false);
        setPaintTrack(false);
        setOpaque(false);
        setAutoscrolls(true);
        // Prints at most three fraction digits with none padded, e.g. 2.5 prints as "2.5" and
        // 1.23456 as "1.235".
        format = new DecimalFormat("#.###");
        format.setMaximumFractionDigits(3);
        // Without this registration Swing never asks getToolTipText(MouseEvent) for text.
        ToolTipManager.sharedInstance().registerComponent(this);
        addMouseMotionListener(view);

    }
	/**
	 * Creates a range model for each thumb.
	 */

    protected void createThumbs(int cursorNum)
    {
        sliderModels = new Vector(cursorNum);
        for(int i = 0; i<cursorNum; i++)
            addThumb();
    }

    public void updateUI()
    {
        setUI(new BasicCursorSliderUI(this));
    }

	/**
	 * <code>view</code> should be provided for this to be computed.
	 * May be it would be wiser to make data label providers for each
	 * channel.
	 *
	 */

    public String getToolTipText(MouseEvent event) {
        // If thumb rectangles overlap, the last matching index wins.
        int thumbIndex = -1;
        for(int i=0; i<getThumbNum(); i++)
        {
            if (((CursorSliderAdditional)this.getUI()).getThumbRects()[i].
                contains(event.getX(), event.getY()))
                thumbIndex = i;
        }
        if (thumbIndex == -1)
            return null;

        DataChannel selected = view.getStorage().getSelectedChannel();

        String DeltaX = "";
        String x  = format.format(getValueAt(thumbIndex));
        String xUnits = " "+ view.getXCorner().getText();
        String y = ResourceManager.getResource("Unlocked");
        String yUnits = "";
        String deltaY = ResourceManager.getResource("Unlocked");
        // Y values come from the data only when locked, when a channel is selected and normal, and
        // when it is not itself an X channel. Otherwise the "Unlocked" resource text is shown.
        if(locked && selected != null && selected.getAttribute().isNormal()
                  && !view.getStorage().isXChannel(selected)) {
            x = format.format(getValueAt(thumbIndex));
            xUnits = " " + view.getStorage().getXChannel(selected).getUnits();
            y = format.format(ChannelStats.getValueAtX(this.getValueAt(thumbIndex),
                                 view.getStorage().getXChannel(selected),
                                 selected));
            yUnits = " "+ selected.getUnits();
        }

        // An odd index is the second thumb of a pair and is measured against index - 1. For
        // example, thumbs at 2.0 and 5.5 give a ΔX of "3.5".
        if (Math.IEEEremainder(thumbIndex, 2)!= 0)
        {
            DeltaX=DeltaX+format.format(getValueAt(thumbIndex)-getValueAt(thumbIndex-1));
            if(locked && selected != null && selected.getAttribute().isNormal()
                   && !view.getStorage().isXChannel(selected))
                deltaY = format.format
                    (ChannelStats.getValueAtX(getValueAt(thumbIndex),
                                              view.getStorage().getXChannel(selected),
                                              selected) -
                     ChannelStats.getValueAtX(getValueAt(thumbIndex-1),
                                              view.getStorage().getXChannel(selected),
                                              selected));
        }


        StringBuffer buf = new StringBuffer();
        buf.append("<p>X: "  + x + xUnits + "</p>");
        buf.append("<p>Y: "  + y + yUnits + "</p>");
        // The delta lines appear only for odd thumbs, because only they set DeltaX.
        if (DeltaX.length() != 0) {
            buf.append("<p>\u0394X: "  + DeltaX  + xUnits + "</p>"+
                       "<p>" + "\u0394Y: " + deltaY + yUnits + "</p>");
        }

        return "<html>" + "<center><strong>Cursor "
            +(thumbIndex+1)+"</strong></center><hr>" + buf.toString() +
            " </html>";
    }

    public int getThumbNum() {
        if(sliderModels != null)
            return sliderModels.size();
        return 0;
    }

    public void addThumb() {
        // The new model gets fixed numbers rather than the current limits of thumb 0, so
        // setMinimum and setMaximum must be applied again to keep the limits shared.
        sliderModels.addElement(new DefaultDoubleBoundedRangeModel(50, 0, 0, 100));
        // The UI sizes its thumb array when it is installed, so it is reinstalled after every
        // change in count.
        updateUI();
    }

    public void removeThumb(int index)
    {
        // Removing a thumb shifts later indices, which changes which thumbs getPartner pairs.
        sliderModels.remove(index);
        updateUI();
    }
    /**
     * Selects the brother of the given cursor. This is simply the
     * next thumb if current one is not a second channel cursor, or
     * the previous thumb if it is.
     */
    public int getPartner(int cursor_index) {
        // Pairs are (0,1), (2,3) and so on. With an odd thumb count, the last thumb has no partner.
        int no_partner = -1;
        if (Math.IEEEremainder(cursor_index, 2)!= 0.0)
            return cursor_index - 1;
        else if (cursor_index + 1 < getThumbNum())
            return cursor_index + 1;
        else
            return no_partner;
    }
    /**
     * Moves thumbs to the new positions, spread evenly over the range.
     * @param start start of the range
     * @param end end of the range
     */
    public void distributeThumbs(double start, double end)
    {
        // The end points stay free. For example, 0 to 100 with 3 thumbs gives a step of 25, so the
        // thumbs go to 25, 50 and 75. The models are set directly, so linked partners are not
        // dragged along.
        double dist = (start>end) ? (start-end)/(getThumbNum()+1):(end-start)/(getThumbNum()+1);
        for(int i =0; i<getThumbNum(); i++)
            getModelAt(i).setValue(Math.min(start,end)+dist*(i+1));
        // This fires once for all thumbs, even if no value changed.
        fireStateChanged();
    }
    public double getValueAt(int thumbIndex)
    {
        return getModelAt(thumbIndex).getValue();
    }
    /**
     * When linked, the partner keeps its offset. With the thumb at 30 and the partner at 20,
     * moving to 45 puts the partner at 35. If the partner would leave the limits, neither thumb
     * moves.
     */
    public void setValueAt(double x, int thumbIndex)
    {
        // Setting an unchanged value fires no event.
        if(getModelAt(thumbIndex).getValue() != x)
        {
            if(isLinked() && getPartner(thumbIndex) != -1) {
                int partner = getPartner(thumbIndex);
                double offset = this.getValueAt(thumbIndex) - this.getValueAt(partner);
                if((x-offset)> this.getMaximumLimit() || (x - offset) < this.getMinimumLimit()) {
                    return;
                } else {
                    getModelAt(partner).setValue(x-offset);
                }
            }
            getModelAt(thumbIndex).setValue(x);
            fireStateChanged();
        }
    }
    public int getMinimum()
    {
        // Thumb 0 stands for all thumbs, since setMinimum and setMaximum write every model. The
        // result is truncated to int for JSlider.
        return (int)getModelAt(0).getMinimum();
    }
    public double getMinimumLimit()
    {
        return getModelAt(0).getMinimum();
    }
    /**
     * This is an overload, so JSlider's setMinimum(int) still writes only JSlider's own model.
     */
    public void setMinimum(double newMinimum) {

        for(int i =0; i< getThumbNum(); i++)
            if(getModelAt(i).getMinimum() != newMinimum)
                getModelAt(i).setMinimum(newMinimum);

        fireStateChanged();
    }
    public int getMaximum()
    {
        return (int)getModelAt(0).getMaximum();
    }
    public double getMaximumLimit()
    {
        return getModelAt(0).getMaximum();
    }
    public void setMaximum(double newMaximum) {

        for(int i =0; i< getThumbNum(); i++)
            if(getModelAt(i).getMaximum() != newMaximum)
                getModelAt(i).setMaximum(newMaximum);

        fireStateChanged();
    }

    public DoubleBoundedRangeModel getModelAt(int index)
    {
        // The raw Vector must hold only DoubleBoundedRangeModel elements.
        return (DoubleBoundedRangeModel)sliderModels.get(index);
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLinked() {
        return linked;
    }

    public void setLinked(boolean linked) {
        this.linked = linked;
    }

    public DataView getView() {
        return view;
    }
}
