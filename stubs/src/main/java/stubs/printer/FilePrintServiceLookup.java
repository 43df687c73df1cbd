// Stand-in for a printer, written for this project: the machine has no print service, so
// PrinterJob would find none. This lookup offers one print service that writes every job as
// PostScript to a file, named by the system property "printer.file" (default: print.ps in the
// user's home). The JDK's PostScript StreamPrintServiceFactory does the writing.
package stubs.printer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.MultiDocPrintService;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUIFactory;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

/** Registered in META-INF/services/javax.print.PrintServiceLookup. */
public class FilePrintServiceLookup extends PrintServiceLookup {

    private static final StreamPrintServiceFactory POSTSCRIPT =
        StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
            DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0];

    private final PrintService service = new FilePrintService();

    public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
        // The attribute set is never checked here, although this lookup method should return only
        // services that support those attributes.
        if (flavor != null && !service.isDocFlavorSupported(flavor)) {
            return new PrintService[0];
        }
        return getPrintServices();
    }

    public PrintService[] getPrintServices() {
        return new PrintService[] { service };
    }

    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors,
                                                           AttributeSet attributes) {
        return new MultiDocPrintService[0];
    }

    public PrintService getDefaultPrintService() {
        return service;
    }

    /** The output file of the next job. */
    static String getFileName() {
        return System.getProperty("printer.file",
                                  System.getProperty("user.home") + "/print.ps");
    }

    /** Answers every question about its abilities as the PostScript stream service does. */
    static class FilePrintService implements PrintService {
        private final StreamPrintService formats =
            POSTSCRIPT.getPrintService(OutputStream.nullOutputStream());

        public String getName() {
            return "PostScript file printer";
        }

        public DocPrintJob createPrintJob() {
            return new FilePrintJob(this);
        }

        /**
         * Service attribute listeners are dropped, so they never hear of changes; a PrintService
         * keeps them and reports attribute changes to them.
         */
        public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {}

        public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {}

        public PrintServiceAttributeSet getAttributes() {
            return formats.getAttributes();
        }

        public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
            return formats.getAttribute(category);
        }

        public DocFlavor[] getSupportedDocFlavors() {
            return formats.getSupportedDocFlavors();
        }

        public boolean isDocFlavorSupported(DocFlavor flavor) {
            return formats.isDocFlavorSupported(flavor);
        }

        public Class<?>[] getSupportedAttributeCategories() {
            return formats.getSupportedAttributeCategories();
        }

        public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
            return formats.isAttributeCategorySupported(category);
        }

        public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
            return formats.getDefaultAttributeValue(category);
        }

        public Object getSupportedAttributeValues(Class<? extends Attribute> category,
                                                  DocFlavor flavor, AttributeSet attributes) {
            return formats.getSupportedAttributeValues(category, flavor, attributes);
        }

        public boolean isAttributeValueSupported(Attribute attrval, DocFlavor flavor,
                                                 AttributeSet attributes) {
            return formats.isAttributeValueSupported(attrval, flavor, attributes);
        }

        public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
            return formats.getUnsupportedAttributes(flavor, attributes);
        }

        public ServiceUIFactory getServiceUIFactory() {
            return null;
        }
    }

    /** Prints one document into the file through a fresh PostScript stream service. */
    static class FilePrintJob implements DocPrintJob {
        private final PrintService service;
        private final List<PrintJobListener> listeners = new ArrayList<>();

        FilePrintJob(PrintService service) {
            this.service = service;
        }

        public PrintService getPrintService() {
            return service;
        }

        /**
         * Returns a new empty set on each call, where a DocPrintJob reports the attributes of its
         * job.
         */
        public PrintJobAttributeSet getAttributes() {
            return new HashPrintJobAttributeSet();
        }

        public void addPrintJobListener(PrintJobListener listener) {
            listeners.add(listener);
        }

        public void removePrintJobListener(PrintJobListener listener) {
            listeners.remove(listener);
        }

        /**
         * Job attribute listeners are ignored; a DocPrintJob would notify them when the job's
         * attributes change.
         */
        public void addPrintJobAttributeListener(PrintJobAttributeListener listener,
                                                 PrintJobAttributeSet attributes) {}

        public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {}

        public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
            try (OutputStream out = new FileOutputStream(getFileName())) {
                DocPrintJob job = POSTSCRIPT.getPrintService(out).createPrintJob();
                for (PrintJobListener listener : listeners) {
                    job.addPrintJobListener(listener);
                }
                job.print(doc, attributes);
            } catch (IOException e) {
                throw new PrintException(e);
            }
        }
    }
}
