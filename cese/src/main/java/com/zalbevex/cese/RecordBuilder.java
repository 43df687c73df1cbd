package com.zalbevex.cese;

import com.norvotro.cese.templates.AbstractAPModel;
import com.zalbevex.cese.actions.OpenRecentRecAction;
import com.zalbevex.cese.properties.ModelPropertyDescriptor;
import com.zalbevex.cese.signals.AbstractSignal;
import com.zalbevex.cese.signals.LevelSignal;
import com.zalbevex.cese.signals.RampSignal;
import com.zalbevex.cese.signals.SineSignal;
import com.zalbevex.cese.signals.WaveformSignal;
import com.zalbevex.utils.IntegerField;
import com.zalbevex.utils.RecentFileMenu;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <p>Builds the clamp signals of clamp experiments from a record file (records/record.dtd): a file
 * of records numbered from 0, each giving for the clamped model variables a sequence of level, ramp,
 * sine and waveform segments. Unlocked, every clamp run takes the current record and then moves on
 * to the next one; locked, every run takes the current record.
 *
 */
public class RecordBuilder implements ActionListener {
    
    private File recFile; // the record file, null until one is opened
    private Vector records = new Vector(); // records of the file, each a Vector of Clamp
    private int recNumber; // current record
    private int maxRecNumber; // index of the last record
    private boolean locked; // the current record is kept for every run
    private IntegerField recNumberField; // shows and selects the current record
    private RecentFileMenu recentRecords; // recently opened record files
    private AbstractAPModel model; // model of the run being clamped
    private Vector setters = new Vector(); // setters of the clamped properties of the run
    private Vector samples = new Vector(); // samples for each of these setters
    
    public RecordBuilder() { // the model manager is being built, so it is not used here
        
        recNumberField = new IntegerField(0, 2);
        recNumberField.setPositive(true);
        recNumberField.setMaxConstraint(0);
        recNumberField.addActionListener(this);
        recentRecords = new RecentFileMenu(OpenRecentRecAction.class);
    }
    
    public File getRecFile() {
        
        return recFile;
    }
    
    /**
     * Reads the records of the file, makes record 0 current, ticks the clamped variables in the
     * parameter table and switches to the clamp experiment.
     */
    public void setRecFile(File file) throws Exception {
        
        records = parse(file);
        recFile = file;
        recNumber = 0;
        maxRecNumber = records.size() - 1;
        recNumberField.setMaxConstraint(maxRecNumber);
        recNumberField.setValue(recNumber);
        ModelManager manager = CESE.getEnvironment().getModelManager();
        if (manager.getModelInfo().getModel() != null) { // the table has rows only when a model is shown
            Vector names = new Vector();
            for (int r = 0; r < records.size(); r++)
                for (int c = 0; c < ((Vector)records.get(r)).size(); c++) {
                    String name = ((Clamp)((Vector)records.get(r)).get(c)).name;
                    if (!names.contains(name)) names.addElement(name);
                }
            manager.setClampProperties(names);
        }
        manager.setClamp();
        manager.setStatusBar();
        updateControls();
    }
    
    public RecentFileMenu getRecentRecords() {
        
        return recentRecords;
    }
    
    public JTextField getRecNumberField() {
        
        return recNumberField;
    }
    
    public int getRecNumber() {
        
        return recNumber;
    }
    
    public int getMaxRecNumber() {
        
        return maxRecNumber;
    }
    
    /**
     * Moves the current record by delta, within the first and the last record.
     */
    public void changeRecNumber(int delta) {
        
        recNumber = Math.max(0, Math.min(maxRecNumber, recNumber + delta));
        recNumberField.setValue(recNumber);
        updateControls();
    }
    
    public void changeRecLock() {
        
        locked = !locked;
        updateControls();
    }
    
    /**
     * A number typed into the record number field selects that record.
     */
    public void actionPerformed(ActionEvent e) {
        
        changeRecNumber(recNumberField.getValue() - recNumber);
    }
    
    /**
     * Builds the samples of the ticked clamp properties from the current record at the model's time
     * step, then moves on to the next record unless the record is locked.
     */
    public void buildRecord(AbstractAPModel model) {
        
        this.model = model;
        setters = new Vector();
        samples = new Vector();
        if (recFile == null) return; // clamp chosen without a record: nothing is clamped
        Vector clamps = (Vector)records.get(recNumber);
        Vector ticked = CESE.getEnvironment().getModelManager().getClampProperties();
        for (int i = 0; i < ticked.size(); i++) {
            PropertyDescriptor pd = (PropertyDescriptor)ticked.get(i);
            if (pd.getWriteMethod() == null || pd.getReadMethod() == null) continue; // outputs can't be clamped
            Clamp clamp = findClamp(clamps, pd.getReadMethod().getName().substring(3));
            if (clamp != null) {
                double[] s = clamp.build(model.getdt());
                if (s.length > 0) {
                    setters.addElement(pd.getWriteMethod());
                    samples.addElement(s);
                }
            }
        }
        if (!locked) {
            recNumber = (recNumber < maxRecNumber) ? recNumber + 1 : 0;
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    recNumberField.setValue(recNumber);
                    updateControls();
                }
            });
        }
    }
    
    /**
     * Writes the samples of step i into the clamped properties; past the end of the record the
     * last sample is held.
     */
    public void clampProperties(int i) {
        
        for (int p = 0; p < setters.size(); p++) {
            double[] s = (double[])samples.get(p);
            try {
                ((Method)setters.get(p)).invoke(model, new Object[] {Double.valueOf(s[Math.min(i, s.length - 1)])});
            } catch (Exception e) {}
        }
    }
    
    /**
     * Reads the record file again and checks it against the current model: each clamped name a
     * writable property, each segment valid, each record as long as a run. Shows what it found.
     */
    public void testRecord() {
        
        StringBuffer found = new StringBuffer();
        try {
            Vector recs = parse(recFile);
            ModelInfo info = CESE.getEnvironment().getModelManager().getModelInfo();
            AbstractAPModel m = info.getModel();
            for (int r = 0; m != null && r < recs.size(); r++) {
                Vector clamps = (Vector)recs.get(r);
                int length = 0;
                for (int c = 0; c < clamps.size(); c++) {
                    Clamp clamp = (Clamp)clamps.get(c);
                    if (!isWritable(info.getModelPropertyDescriptors(), clamp.name))
                        found.append(format("Not_a_writable_property", new Object[] {"" + r, clamp.name}));
                    for (int s = 0; s < clamp.signals.size(); s++) {
                        double[] signal = ((AbstractSignal)clamp.signals.get(s)).buildSignal(m.getdt());
                        if (signal == null || signal.length == 0)
                            found.append(format("Invalid_segment", new Object[] {"" + r, clamp.name, "" + (s + 1), clamp.kinds.get(s)}));
                        File wave = (File)clamp.files.get(s);
                        if (wave != null && !wave.isFile())
                            found.append(format("Waveform_file_not_found", new Object[] {"" + r, clamp.name, wave.getPath()}));
                    }
                    length = Math.max(length, clamp.build(m.getdt()).length);
                }
                if (length != m.getsteps())
                    found.append(format("Record_length", new Object[] {"" + r, "" + length, "" + m.getsteps()}));
            }
            if (found.length() == 0)
                found.append(format("Record_file_is_good", new Object[] {recFile.getName(), "" + recs.size()}));
        } catch (Exception e) {
            found.append(recFile.getName() + ": " + e.getMessage());
        }
        JOptionPane.showMessageDialog(CESE.getEnvironment(), found.toString().trim(), ResourceManager.getResource("Test_Record"), JOptionPane.INFORMATION_MESSAGE);
    }
    
    /**
     * Fires record_control and lock_control, so the record actions follow the file and the lock.
     */
    private void updateControls() {
        
        ModelManager manager = CESE.getEnvironment().getModelManager();
        manager.setRecordActions(true); // stays off without a record file
        recNumberField.setEditable(recFile != null && !locked);
        manager.setLockActions(!locked);
    }
    
    private static String format(String key, Object[] args) {
        
        return MessageFormat.format(ResourceManager.getResource(key), args) + "\n";
    }
    
    private static boolean isWritable(ModelPropertyDescriptor[] descriptors, String name) {
        
        for (int i = 0; i < descriptors.length; i++) {
            PropertyDescriptor pd = descriptors[i].getDescriptor();
            if (pd.getWriteMethod() != null && pd.getReadMethod() != null && pd.getReadMethod().getName().substring(3).equals(name))
                return true;
        }
        return false;
    }
    
    private static Clamp findClamp(Vector clamps, String name) {
        
        for (int i = 0; i < clamps.size(); i++)
            if (((Clamp)clamps.get(i)).name.equals(name))
                return (Clamp)clamps.get(i);
        return null;
    }
    
    /**
     * Reads the records of a file that is valid against its DTD; its numbers must be numbers.
     */
    private static Vector parse(File file) throws Exception {
        
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(true);
        DocumentBuilder parser = factory.newDocumentBuilder();
        parser.setErrorHandler(new DefaultHandler() {
            public void error(SAXParseException e) throws SAXException {
                throw e;
            }
        });
        Vector recs = new Vector();
        Vector recElements = children(parser.parse(file).getDocumentElement());
        for (int r = 0; r < recElements.size(); r++) {
            Vector clamps = new Vector();
            Vector clampElements = children((Element)recElements.get(r));
            for (int c = 0; c < clampElements.size(); c++) {
                Element ce = (Element)clampElements.get(c);
                Clamp clamp = new Clamp(ce.getAttribute("name"));
                Vector segments = children(ce);
                for (int s = 0; s < segments.size(); s++)
                    clamp.add((Element)segments.get(s));
                clamps.addElement(clamp);
            }
            recs.addElement(clamps);
        }
        if (recs.size() == 0) throw new IOException(ResourceManager.getResource("No_records_in_file."));
        return recs;
    }
    
    private static Vector children(Element e) {
        
        Vector v = new Vector();
        NodeList nodes = e.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++)
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) v.addElement(nodes.item(i));
        return v;
    }
    
    /**
     * The signal segments of one clamped variable in one record.
     */
    private static class Clamp {
        
        String name; // the clamped variable, the getter name without "get"
        Vector signals = new Vector(); // AbstractSignal for each segment
        Vector kinds = new Vector(); // element name of each segment
        Vector files = new Vector(); // waveform file of each segment, or null
        
        Clamp(String name) {
            
            this.name = name;
        }
        
        /**
         * Adds a segment; its attributes are the signal's parameters in the order the signal takes
         * them.
         */
        void add(Element e) throws IOException {
            
            String kind = e.getTagName();
            AbstractSignal signal;
            String[] params;
            File file = null;
            if (kind.equals("level")) {
                signal = new LevelSignal();
                params = new String[] {"level", "duration"};
            } else if (kind.equals("ramp")) {
                signal = new RampSignal();
                params = new String[] {"start", "end", "duration"};
            } else if (kind.equals("sine")) {
                signal = new SineSignal();
                params = new String[] {"min", "max", "period", "phase", "duration"};
            } else {
                WaveformSignal waveform = new WaveformSignal();
                String name = e.getAttribute("file");
                file = new File(name); // a relative name is in the records folder of the user home
                if (!file.isAbsolute())
                    file = new File(UserHome.CESE_HOME + UserHome.FS + ResourceManager.getResource("recs_dir"), name);
                waveform.setWaveformFile(name);
                signal = waveform;
                params = new String[] {"duration"};
            }
            for (int i = 0; i < params.length; i++) {
                String value = e.getAttribute(params[i]);
                try {
                    signal.addParameter(Double.parseDouble(value));
                } catch (NumberFormatException ex) {
                    throw new IOException(MessageFormat.format(ResourceManager.getResource("Not_a_number"), new Object[] {kind, params[i], value}));
                }
            }
            signals.addElement(signal);
            kinds.addElement(kind);
            files.addElement(file);
        }
        
        /**
         * The segments one after the other at the given time step; invalid segments are left out.
         */
        double[] build(double step) {
            
            Vector parts = new Vector();
            int length = 0;
            for (int i = 0; i < signals.size(); i++) {
                double[] part = ((AbstractSignal)signals.get(i)).buildSignal(step);
                if (part != null) {
                    parts.addElement(part);
                    length += part.length;
                }
            }
            double[] s = new double[length];
            int pos = 0;
            for (int i = 0; i < parts.size(); i++) {
                double[] part = (double[])parts.get(i);
                System.arraycopy(part, 0, s, pos, part.length);
                pos += part.length;
            }
            return s;
        }
    }
}
