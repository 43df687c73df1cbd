/*
 * Previews and prints, as a single page, the selected data view of the desktop's active frame.
 * showPreview fixes the frame to show, then setPreview builds a PagePreview: a hidden JFrame
 * holding a black-on-white copy of the view with an optional header, date, comment and legend,
 * sized to the page's imageable area. The dialog shows a snapshot of that frame scaled by the zoom
 * box, while print paints the frame itself onto the printer graphics. The PrinterJob, page format
 * and attribute set are shared by the page dialog, the print dialog and doPrint, and showPreview
 * must run before doPrint because both rebuild from workFrame.
 */
package com.zalbevex.dataview;

import com.zalbevex.dataview.actions.PageFormatAction;
import com.zalbevex.dataview.actions.PrevZoomInAction;
import com.zalbevex.dataview.actions.PrevZoomOutAction;
import com.zalbevex.dataview.actions.PrintOptAction;
import com.zalbevex.dataview.actions.PrintResAction;
import com.zalbevex.dataview.legend.LegendTreeRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.help.CSH;
import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;

public class PrintPreview extends JDialog implements Printable
{
    /**
     * Supplies the active frame to preview and is handed to each toolbar action.
     */
    private DataDesktop         desktop;
    private JScrollPane         printScroll;

    /**
     * One attribute set is passed to the page dialog, the print dialog and the print call, so
     * choices made in one dialog carry over to the others.
     */
    private PrintRequestAttributeSet ps;
    /**
     * Reused for every print; the constructor registers this dialog as its Printable, and setBook
     * later replaces that with a one-page Book.
     */
    private PrinterJob          pj;
    /**
     * Current page format; it starts in landscape and is replaced by the page dialog and by
     * validatePage in doPrint.
     */
    private PageFormat          pf;

    private JComboBox           zoom;
    private JButton             closeButton;
    /**
     * Rebuilt on every setPreview; print and the zoom listener both use the latest one.
     */
    private PagePreview         pagePreview;
    /**
     * Frame whose selected content is previewed; it changes only in showPreview.
     */
    private DataFrame           workFrame;

    /**
     * Header, date, comment and legend settings that PagePreview reads while building, so it must
     * exist before the first setPreview.
     */
    private PrintOptions        options;

    // Zoom options
    private String scales[] =
    {   "25%", "33%", "50%", "100%", "150%", "200%"
    };

    public PrintPreview(Frame frame, DataDesktop desktop)
    {
        super();

        this.desktop = desktop;

        getContentPane().setLayout(new BorderLayout());

        setTitle(ResourceManager.getResource("Print_preview"));
        ps = new HashPrintRequestAttributeSet();
        pj = PrinterJob.getPrinterJob();

        pj.setPrintable(this);
        // Default page of the job's default service, kept when no print service is found.
        pf = pj.defaultPage();
        
        // Find a printer
        PrintService[] printServices = PrinterJob.lookupPrintServices();
        // When services exist the first one is used and the default page is read again, since the
        // page can differ from one printer to another.
        if(printServices.length>0) {
        	try {
        		pj.setPrintService(printServices[0]);
        		pf = pj.defaultPage();
        	}
        	catch(PrinterException ex) {
        		// Printer could not be used, keep the default page format
        	}
        }
       
        
        
        // Landscape is forced on whichever default page was obtained above.
        pf.setOrientation(PageFormat.LANDSCAPE);

        getContentPane().add(buildPrintToolBar(), BorderLayout.NORTH);

        printScroll = new JScrollPane();
        getContentPane().add(printScroll, BorderLayout.CENTER);

        options = new PrintOptions(this, this);
    }

    private void closeButtonActionPerformed()
    {
        setVisible(false);
    }

    /**
     * Shows the page dialog with the shared attributes; a cancelled dialog returns null and leaves
     * the format and preview as they are, while a new format rebuilds the preview because the
     * printed area is sized from it.
     */
    public void setPageFormat()
    {
        PageFormat pfNew = pj.pageDialog(ps);
        if (pfNew != null && pfNew != pf)
        {
            pf = pfNew;
            updatePreview();
        }
    }

    public JComboBox getZoomBox()
    {
        return zoom;
    }

    /**
     * Only page index 0 exists. An error while drawing fails the print job.
     */
    public synchronized int print(Graphics g, PageFormat pgFormat, int pgIndex) throws PrinterException
    {
        if (pgIndex != 0)
        {
            return NO_SUCH_PAGE;
        }
        try
        {
            Graphics2D g2 = (Graphics2D) g;
            // Moves the origin to the imageable corner; the content pane was sized to the
            // imageable width and height, so it fills the printable area exactly.
            g2.translate(pgFormat.getImageableX(), pgFormat.getImageableY());

            // Paints the hidden frame at full size rather than the scaled preview image, so the
            // zoom level has no effect on the printed output.
            pagePreview.getPrintFrame().getContentPane().printAll(g2);

            g2.dispose();
        } catch (Exception e)
        {
            throw new PrinterException(e.toString());
        }

        return PAGE_EXISTS;
    }

    /**
     * validatePage first fits the format to the selected printer, and setBook then rebuilds the
     * preview with that format so the page printed matches it.
     */
    public void doPrint() throws PrinterException
    {
        pf = pj.validatePage(pf);
        setBook();
        pj.print(ps);
    }

    /**
     * Returns false when the user cancels the print dialog.
     */
    public boolean showPrintDialog()
    {
        return pj.printDialog(ps);
    }

    /**
     * The options take their texts afresh only when the preview turns to another frame, so a print
     * of the frame that the texts were typed for keeps them.
     */
    public void showPreview()
    {
        if (workFrame == null || workFrame != desktop.getActiveFrame())
        {
            workFrame = desktop.getActiveFrame();
            options.setView(this);
        }
        // Rebuilds even when the frame has not changed, so edited options appear in the preview.
        updatePreview();
    }

    public void updatePreview()
    {
        setPreview(pf);
    }

    public PrintOptions getOptions()
    {
        return options;
    }

    public DataFrame getWorkFrame()
    {
        return workFrame;
    }

    /**
     * Book.append ties this Printable to pf, so print receives pf as its page format and is asked
     * only for page 0.
     */
    private void setBook()
    {
        updatePreview();
        Book book = new Book();
        book.append(this, pf); // Add the PrintPreview's page
        pj.setPageable(book);
    }

    private JToolBar buildPrintToolBar()
    {
        JToolBar printToolBar = new JToolBar();
        printToolBar.setLayout(new BoxLayout(printToolBar, BoxLayout.X_AXIS));

        closeButton = new JButton(ResourceManager.getResource("Close"));
        closeButton.setMnemonic('c');
        closeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                closeButtonActionPerformed();
            }
        });

        zoom = new JComboBox(scales);

        ActionListener actionListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // Typed text is accepted with or without a percent sign, e.g. " 75 % " becomes
                // "75", then 75.0, then scale 0.75; text that does not parse leaves the zoom
                // unchanged.
                String zoomStr = zoom.getSelectedItem().toString().trim();

                if (zoomStr.endsWith("%"))
                    zoomStr = zoomStr.substring(0, zoomStr.length() - 1);
                zoomStr = zoomStr.trim();
                double scale;
                try
                {
                    scale = Double.parseDouble(zoomStr);
                } catch (NumberFormatException ex)
                {
                    return;
                }

                pagePreview.setZoom(scale / 100);

                // The panel is re-rendered at the new scale, and a fresh container is set as the
                // viewport view so the scroll pane takes the new size.
                PreviewContainer previewContainer = new PreviewContainer();
                previewContainer.add(pagePreview.getPreviewPanel());
                printScroll.setViewportView(previewContainer);
            }
        };

        CSH.setHelpIDString(printToolBar.add(new PageFormatAction(desktop)),"Commands.Page_Setup");
        CSH.setHelpIDString(printToolBar.add(new PrintOptAction(desktop)),"Commands.Print_Options");
        printToolBar.addSeparator();
        CSH.setHelpIDString(printToolBar.add(new PrintResAction(desktop)),"Commands.Print_Results");
        printToolBar.addSeparator();
        printToolBar.add(new PrevZoomOutAction(desktop));
        printToolBar.add(zoom);
        printToolBar.add(new PrevZoomInAction(desktop));
        printToolBar.add(Box.createHorizontalGlue());
        printToolBar.add(closeButton);
        zoom.addActionListener(actionListener);
        zoom.setMaximumSize(zoom.getPreferredSize());
        // Editable so that percentages other than the listed ones can be typed.
        zoom.setEditable(true);

        return printToolBar;
    }

    private void setPreview(PageFormat pf)
    {
        try
        {
            // Each call builds the preview again from workFrame and the current options, and
            // releases the hidden frame of the one it replaces. If construction throws,
            // pagePreview and the viewport keep the previous preview and the failure goes to the
            // caller.
            PagePreview oldPreview = pagePreview;
            pagePreview = new PagePreview(pf);
            if (oldPreview != null)
                oldPreview.getPrintFrame().dispose();

            PreviewContainer previewContainer = new PreviewContainer();
            previewContainer.add(pagePreview.getPreviewPanel());
            printScroll.setViewportView(previewContainer);

            // A new PagePreview starts at scale 1, and the box is set to match it.
            zoom.setSelectedItem("100%");
        } catch (Exception e)
        {
            throw new RuntimeException(e);
        }

        // Resizes the dialog to fit the new preview.
        pack();
    }

    /**
     * Holds a hidden frame with a restyled copy of the selected view and shows a scaled snapshot
     * of it inside a label; a double click on the panel opens the print options.
     */
    class PagePreview extends JPanel implements MouseListener
    {
        /**
         * Page format this preview was built for; the imageable size sets the printed area and the
         * full page size sets the preview panel.
         */
        private PageFormat          pf;
        /**
         * Never shown; addNotify makes it displayable so its components can be laid out, packed
         * and painted off screen.
         */
        private JFrame              printFrame;
        private DataView            dataView;
        private DataView            printView;
        private JLabel              previewLabel;
        /**
         * Zoom factor, where 1 is 100%.
         */
        private double              scale = 1;

        public PagePreview(PageFormat pf)
        {
            this.pf = pf;
            setBackground(Color.white);
            setBorder(new MatteBorder(1, 1, 4, 4, Color.black));
            setLayout(new GridBagLayout());

            dataView = workFrame.getSelectedContent().getView();
            String xCorner = "";
            String yCorner = "";

            try
            {
                xCorner = dataView.getXCorner().getText();
                yCorner = dataView.getYCorner().getText();
            } catch (Exception ex)
            {}

            // The copy starts on an empty storage and shares the shown view's storage only when
            // that view is displayable, so an undisplayable view previews with no data.
            printView = new DataView(new DataStorage());
            if (dataView.isDisplayable())
            {
                printView = new DataView(dataView.getStorage());
            }

            printView.getCursors().getCursorSlider().setVisible(false);
            dataView.syncScale(printView);
            printView.getXCorner().setText(xCorner);
            printView.getYCorner().setText(yCorner);
            // Fixed black-on-light-gray colours give the same look on paper whatever the screen
            // colours are, while fonts and zero-cross settings come from the shown view.
            printView.getXCorner().setBackground(Color.lightGray);
            printView.getXCorner().setForeground(Color.black);
            printView.getYCorner().setBackground(Color.lightGray);
            printView.getYCorner().setForeground(Color.black);
            printView.getXAxis().setBackground(Color.lightGray);
            printView.getXAxis().setForeground(Color.black);
            printView.getXAxis().setBaseColor(Color.black);
            printView.getXAxis().setTicksColor(Color.black);
            printView.getXAxis().setFont(dataView.getXAxis().getFont());
            printView.getXAxis().setZeroCross(dataView.getXAxis().isZeroCross());
            printView.getYAxis().setBackground(Color.lightGray);
            printView.getYAxis().setForeground(Color.black);
            printView.getYAxis().setBaseColor(Color.black);
            printView.getYAxis().setTicksColor(Color.black);
            printView.getYAxis().setFont(dataView.getYAxis().getFont());
            printView.getYAxis().setZeroCross(dataView.getYAxis().isZeroCross());
            printView.setBackground(Color.white);
            printView.setGridColor(Color.lightGray);
            // Without scroll bars only the plot and its axes are painted.
            printView.getScrollPane().setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            printView.getScrollPane().setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);

            printFrame = new JFrame();
            printFrame.addNotify();

            JPanel mainPanel = new JPanel(new BorderLayout());
            mainPanel.setBackground(Color.white);

            JPanel header = new JPanel(new BorderLayout());
            header.setBackground(Color.white);

            if (options.isPrintHeader())
            {
                JLabel headerLabel = new JLabel(options.getHeader(),
                        JLabel.LEFT);
                headerLabel.setForeground(Color.black);
                header.add(headerLabel, BorderLayout.WEST);
            }

            if (options.isPrintDate())
            {
                JLabel dateLabel = new JLabel(options.getDate(), JLabel.RIGHT);
                dateLabel.setForeground(Color.black);
                header.add(dateLabel, BorderLayout.EAST);
            }

            mainPanel.add(header, BorderLayout.NORTH);

            if (options.isPrintComment())
            {
                JLabel commentLabel = new JLabel(options.getComment(),
                        JLabel.CENTER);
                commentLabel.setForeground(Color.black);
                mainPanel.add(commentLabel, BorderLayout.SOUTH);
            }

            mainPanel.add(printView.getScrollPane(), BorderLayout.CENTER);

            if (options.isPrintLegend())
            {
                mainPanel.add(getLegendPanel(dataView), BorderLayout.EAST);
            }

            // Imageable width and height are truncated to ints, so 720.5 by 540.5 becomes 720 by
            // 540.
            mainPanel.setPreferredSize(new Dimension((int) Math.abs(this.pf
                    .getImageableWidth()), (int) Math.abs(this.pf
                    .getImageableHeight())));

            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;

            previewLabel = new JLabel();
            // This size is replaced in getPreviewPanel once the frame has been packed.
            previewLabel.setPreferredSize(printFrame.getContentPane().getPreferredSize());

            add(previewLabel, gbc);

            printFrame.getContentPane().add(mainPanel);
            // Packing gives the content pane the real width and height that getPreviewPanel and
            // print depend on.
            printFrame.pack();
            addMouseListener(this);
        }

        /**
         * Builds one legend row for each channel of every group except the X channels, each
         * rendered in print mode by a LegendTreeRenderer; the JTree over the storage is used only
         * as the renderer's tree argument.
         */
        private Box getLegendPanel(DataView view)
        {
            JTree tree = new JTree(view.getStorage());

            Box trees = Box.createVerticalBox();

            if (options.isPrintLegend())
            {
                trees.add(Box.createVerticalStrut(10));
                JLabel legendLabel = new JLabel(options.getLegend(), JLabel.CENTER);
                legendLabel.setAlignmentX(JLabel.CENTER_ALIGNMENT);
                legendLabel.setAlignmentY(JLabel.CENTER_ALIGNMENT);
                trees.add(legendLabel);
                trees.add(Box.createVerticalStrut(10));
            }

            for (int i = 0; i < view.getStorage().getGroupsSize(); i++)
            {
                for (int j = 0; j < view.getStorage().getChannelsSize(i);j++)
                {
                    if (view.getStorage().isXChannel(
                            view.getStorage().getChannel(i, j)))
                        continue;

                    Object node = view.getStorage().getChannelNode(i, j);
                    LegendTreeRenderer renderer = new LegendTreeRenderer(view);
                    renderer.setPrintMode(true);
                    // Each row is rendered as an unselected, collapsed leaf without focus, and the
                    // cast requires the renderer to return a JPanel.
                    JPanel rendererPanel = (JPanel) renderer.getTreeCellRendererComponent(tree,node, false, false,true, 1, false);
                    trees.add(rendererPanel);
                }
            }

            trees.add(Box.createVerticalGlue());

            if (options.isPrintLegendBorder())
            {
                trees.setBorder(BorderFactory.createLineBorder(UIManager.getColor("Tree.selectionBorderColor"),1));
            }

            return trees;
        }

        public JFrame getPrintFrame()
        {
            return printFrame;
        }

        /**
         * Paints the packed content pane into an image, copies that into an RGB BufferedImage for
         * AffineTransformOp, and scales it bilinearly; e.g. an 800 by 600 pane at scale 0.5 gives
         * a 400 by 300 icon.
         */
        public JComponent getPreviewPanel()
        {
            Image image = printFrame.getGraphicsConfiguration()
                    .createCompatibleImage(this.printFrame.getContentPane().getWidth(),
                            this.printFrame.getContentPane().getHeight());
            Graphics2D g2 = (Graphics2D) image.getGraphics();
            this.printFrame.getContentPane().print(g2);
            g2.dispose();

            BufferedImage bufimage = new BufferedImage(image.getWidth(null),
                    image.getHeight(null), BufferedImage.TYPE_INT_RGB);
            Graphics2D g2d = bufimage.createGraphics();
            g2d.drawImage(image, null, null);
            g2d.dispose();

            AffineTransformOp op = new AffineTransformOp(AffineTransform.getScaleInstance(scale, scale), AffineTransformOp.TYPE_BILINEAR);
            previewLabel.setIcon(new ImageIcon(op.filter(bufimage, null)));
            previewLabel.setPreferredSize(getPreferredSize());
            return this;
        }

        public void setZoom(double scale)
        {
            this.scale = scale;
        }

        /**
         * Full page size times scale, e.g. a landscape letter page of 792 by 612 points at 0.5
         * gives 396 by 306.
         */
        public Dimension getPreferredSize()
        {
            return new Dimension((int) Math.abs(this.pf.getWidth() * scale),(int) Math.abs(this.pf.getHeight() * scale));
        }

        /**
         * Minimum and maximum equal the preferred size, so layouts keep the panel at the page
         * size.
         */
        public Dimension getMaximumSize()
        {
            return getPreferredSize();
        }

        public Dimension getMinimumSize()
        {
            return getPreferredSize();
        }

        public void mouseClicked(MouseEvent evt)
        {
            if (evt.getClickCount() == 2)
                options.setVisible(true);
        }

        public void mouseEntered(MouseEvent evt)
        {}
        public void mouseExited(MouseEvent evt)
        {}
        public void mousePressed(MouseEvent evt)
        {}
        public void mouseReleased(MouseEvent evt)
        {}
    }

    /**
     * Centres the page in the scroll viewport with a 15 pixel margin on each side.
     */
    class PreviewContainer extends JPanel
    {
        /**
         * The gaps are read only in the constructor, so changing them later does not change the
         * layout.
         */
        protected int H_GAP = 15;
        protected int V_GAP = 15;

        PreviewContainer()
        {
            setLayout(new FlowLayout(FlowLayout.CENTER, H_GAP, V_GAP));
        }
    }
}
