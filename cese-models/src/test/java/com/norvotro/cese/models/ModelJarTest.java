/*
 * Checks the packaged model jar in two ways. First it reads the jar's manifest and entries
 * directly. Then it loads both model classes and asks the JavaBeans introspector for their
 * BeanInfo, which must carry the bundle's major version and a 16x16 color icon.
 */
package com.norvotro.cese.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zalbevex.cese.ResourceManager;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

import org.junit.Test;

public class ModelJarTest {

    /**
     * The jar in the class-path models folder marks exactly the two models as beans, holds their
     * icons, and their BeanInfo version is the program's major version (else nothing installs).
     */
    @Test
    public void modelJarHoldsBothModelsOfTheProgramVersion() throws Exception {
        // Resolves the bundle's models folder name against the class path and lists its files; the
        // next assert needs exactly one file there, so any extra file fails the test.
        File[] jars = new File(ClassLoader.getSystemResource(ResourceManager.getResource("mods_dir")).toURI()).listFiles();
        assertEquals(1, jars.length);
        try (JarFile jar = new JarFile(jars[0])) {
            Set<String> beans = new TreeSet<>();
            // Only the per-entry manifest sections are read, and "True" matches in any letter
            // case; the TreeSet sorts the names so the string comparison below does not depend on
            // manifest order.
            for (Map.Entry<String, Attributes> e : jar.getManifest().getEntries().entrySet())
                if ("True".equalsIgnoreCase(e.getValue().getValue("Java-Bean")))
                    beans.add(e.getKey());
            assertEquals("[com/norvotro/cese/models/FitzHughNagumoModel_1961.class, "
                    + "com/norvotro/cese/models/HodgkinHuxleyModel_1952.class]", beans.toString());
            assertNotNull(jar.getEntry("com/norvotro/cese/models/model_cardiac.png"));
            assertNotNull(jar.getEntry("com/norvotro/cese/models/model_neuronal.png"));
        }
        for (Class<?> c : new Class<?>[] {FitzHughNagumoModel_1961.class, HodgkinHuxleyModel_1952.class}) {
            BeanInfo info = Introspector.getBeanInfo(c);
            // The descriptor's "version" value must equal the bundle's major version string by
            // equals, not just start with it.
            assertEquals(ResourceManager.getResource("Version_major"), info.getBeanDescriptor().getValue("version"));
            assertNotNull(info.getIcon(BeanInfo.ICON_COLOR_16x16));
        }
    }
}
