package com.selnetor.goengine.integration;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The Application's ConfigModules come from the manifest's meta-data, in the manifest's order: scrm's first, then the
 * net disk's, whose lifecycle copies the HTTP settings the first one made.
 */
@RunWith(RobolectricTestRunner.class)
public class ManifestParserTest {

    @Test
    public void readsTheConfigModulesInManifestOrder() {
        List<ConfigModule> modules = new ManifestParser(RuntimeEnvironment.getApplication()).parse();

        assertEquals(2, modules.size());
        assertEquals(com.selnetor.scrm.app.config.GlobalConfiguration.class, modules.get(0).getClass());
        assertEquals(com.selnetor.component.netdisk.app.config.GlobalConfiguration.class, modules.get(1).getClass());
    }
}
