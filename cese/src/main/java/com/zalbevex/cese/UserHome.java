/*
 * Prepares the per-user CESE data directory and loads models into the given ModelManager.
 * populateUserHome first moves an older home found under the user's home directory into the new
 * home under the file-system default directory. If the new home still does not exist, it builds
 * one from resources on the class path, and in every case it then starts autoInstall. Copies are
 * flat: only plain files at the top level of each source directory are copied. autoInstall runs in
 * a SwingWorker and keeps a task on the desktop task list while it works.
 */
package com.zalbevex.cese;

import com.zalbevex.utils.ExceptionDialog;
import com.zalbevex.utils.SwingWorker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;

import javax.swing.filechooser.FileSystemView;

/**
 * Class that provides the details of the home directory of the user.
 * 
 */
public class UserHome {

	public static final String FS = System.getProperty("file.separator");
	public static final String CESE_VERSION_MAJOR = ResourceManager.getResource("Version_major");
	public static final String CESE_VERSION_MINOR = ResourceManager.getResource("Version_minor");
	/**
	 * Both home paths end in "cese-" plus the major version, so each major version keeps its own
	 * directory.
	 */
	public static final String CESE_HOME = FileSystemView.getFileSystemView().getDefaultDirectory()
			+ FS + "cese" + "-" + CESE_VERSION_MAJOR;
	public static final String OLD_CESE_HOME = System.getProperty("user.home") + FS	+ "cese"
	+ "-" + CESE_VERSION_MAJOR;

	// A reference to the Model Manager
	private ModelManager manager;

	/** Constructor */
	public UserHome (ModelManager mm) {
		manager = mm;
	}

	/**
	 * Populates the home directory with models and files as used by CESE
	 */
	public void populateUserHome () {
		// from prior versions of CESE
		File homeDir = new File(CESE_HOME);
		File oldDir = new File(OLD_CESE_HOME);
		// Migration happens only when the old home exists and the new one does not, so an existing
		// new home is never overwritten.
		if (oldDir.exists() && ! homeDir.exists()) {
			// replicate old directory and contents
			new File(CESE_HOME).mkdir();
			// Each subdirectory name comes from the resource bundle; replicateDirectory creates
			// the destination even when the old source directory is missing.
			replicateDirectory ( OLD_CESE_HOME + FS + ResourceManager.getResource("mods_dir"), 
			                     CESE_HOME + FS + ResourceManager.getResource("mods_dir") );
			replicateDirectory ( OLD_CESE_HOME + FS + ResourceManager.getResource("cellml_dir"), 
			                     CESE_HOME + FS + ResourceManager.getResource("cellml_dir") );
			replicateDirectory ( OLD_CESE_HOME + FS + ResourceManager.getResource("recs_dir"), 
					                 CESE_HOME + FS + ResourceManager.getResource("recs_dir") );
			replicateDirectory ( OLD_CESE_HOME + FS + ResourceManager.getResource("params_dir"), 
					                 CESE_HOME + FS + ResourceManager.getResource("params_dir") );
			replicateDirectory ( OLD_CESE_HOME + FS + ResourceManager.getResource("results_dir"), 
					                 CESE_HOME + FS + ResourceManager.getResource("results_dir") );
			// rename old dir:
			oldDir.renameTo( new File( System.getProperty("user.home") + FS + "old_cese" +
					                       "-" + CESE_VERSION_MAJOR ));
		}
		// from raw CESE
		if (! homeDir.exists()) {
			// exists() checks the file system again, so this branch is skipped after a migration;
			// a fresh models directory is left empty because the bundled models are installed by
			// autoInstall instead of being copied.
			new File(CESE_HOME).mkdir();
			new File(CESE_HOME + FS + ResourceManager.getResource("mods_dir")).mkdir();
			// getPath of a class-path URL can hold percent escapes, which replicateDirectory
			// decodes; if the resource is not a plain directory, listFiles returns null and
			// nothing is copied.
			replicateDirectory ( ClassLoader.getSystemResource(ResourceManager.getResource("cellml_dir")).getPath(),
			                     CESE_HOME + FS + ResourceManager.getResource("cellml_dir") );
			replicateDirectory ( ClassLoader.getSystemResource(ResourceManager.getResource("recs_dir")).getPath(),
			                     CESE_HOME + FS + ResourceManager.getResource("recs_dir") );
			replicateDirectory ( ClassLoader.getSystemResource(ResourceManager.getResource("params_dir")).getPath(),
			                     CESE_HOME + FS + ResourceManager.getResource("params_dir") );
			replicateDirectory ( ClassLoader.getSystemResource(ResourceManager.getResource("results_dir")).getPath(),
			                     CESE_HOME + FS + ResourceManager.getResource("results_dir") );
		}
		autoInstall();
	}

	/** Copies the specified directory to the home directory */
	private void replicateDirectory (String sourceDir, String dest) {
		// The destination is created first, so it exists even when there is nothing to copy; mkdir
		// returns false without throwing if the directory exists or its parent is missing.
		new File (dest).mkdir();
		// Turns escapes such as %20 in a URL path back into the real file name characters.
		File source = new File(URLDecoder.decode(sourceDir));
		File[] fileList = source.listFiles();
		// nothing to copy if the source directory is missing
		if (fileList == null) {
			return;
		}
		try {
			// Subdirectories are skipped rather than recursed into; the first failing copy ends
			// the loop, so the remaining files are not copied.
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isFile()) {
					copy(fileList[i], new File(dest + FS + fileList[i].getName()));
				}
			}
		}
		catch (IOException e) { // copy method
			e.printStackTrace();
		}
	}

	/** Copies the source file to the specified file */
	private void copy(File srcFile, File dstFile) throws IOException {
		InputStream in = new FileInputStream(srcFile);
		OutputStream out = new FileOutputStream(dstFile);
		byte[] buf = new byte[1024];
		int len;
		// read returns -1 at end of file, which ends the loop; each pass writes only the len bytes
		// actually read into the 1024-byte buffer.
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}

	/** Automatically install any models present inside the resource directory and the model directory */
	private void autoInstall () {

		SwingWorker worker = new SwingWorker() {
			Exception ex = null;
			// Installs the bundled models first and then the user's models directory; any
			// exception stops the rest of the work and is kept in ex for finished to report.
			public Object construct() {
				try {
					ex = null;
					File resSrcDir = new File (URLDecoder.decode(ClassLoader.getSystemResource(ResourceManager.getResource("mods_dir"))
						                           .getPath()));
					File[] resFiles = resSrcDir.listFiles();
					if (resFiles != null) {
						for (int i = 0; i < resFiles.length; i++) {
							manager.installModel(resFiles[i]);
						}
					}
					File modelsDir = new File (UserHome.CESE_HOME + UserHome.FS
						                         + ResourceManager.getResource("mods_dir"));
					File[] files = modelsDir.listFiles();
					if (files != null) {
						for (int i = 0; i < files.length; i++) {
							manager.installModel(files[i]);
						}
					}
				} catch (Exception e) {
					ex = e;
				}
				return ResourceManager.getResource("Done");
			}

			public void finished() {
				// Removes the task that was added just before start, using the same resource
				// string as its key.
				CESE.getEnvironment().getDesktop().getTasks().removeTask(ResourceManager.getResource("Autoinstalling_models"));
				if (ex != null) {
					ExceptionDialog.showExceptionDialog(ResourceManager.getResource("Error"),
						                                  ResourceManager
						                                  .getResource("Error_auto-installing_models."),
						                                  ex);
				}
			}
		};

		CESE.getEnvironment().getDesktop().getTasks().addTask(ResourceManager.getResource("Autoinstalling_models"));
		worker.start();
	}
}
