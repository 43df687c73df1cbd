package com.norvotro.cese.templates;

/**
 * Base of the exporter that stores the results of a model run. The model binds itself to the
 * exporter before each run and then calls prepareExport, doExport for each step and finishExport.
 */
public abstract class AbstractDataExport {

    protected AbstractAPModel model; // the model being run

    public abstract void prepareExport();

    public abstract void doExport(int i);

    public abstract void finishExport();
}
