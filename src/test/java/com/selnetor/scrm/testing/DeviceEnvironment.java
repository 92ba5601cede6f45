package com.selnetor.scrm.testing;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * Environment's public directories as a device resolves them: the app names its download folder
 * "/Download/Workspace/", and a device puts that under the external storage, as new File(parent, child)
 * does. Robolectric's own resolves it with Path.resolve, which makes it the file system's root, one
 * folder for every test and every JVM on the machine: a second JVM's test deleted the file this one had
 * just downloaded. Here each test keeps the external storage Robolectric gives it. Registered in
 * robolectric.properties.
 */
@Implements(Environment.class)
public class DeviceEnvironment extends ShadowEnvironment {

    @Implementation
    protected static File getExternalStoragePublicDirectory(String type) {
        File storage = ShadowEnvironment.getExternalStoragePublicDirectory(null);
        if (storage == null || type == null) return storage;
        File dir = new File(storage, type);
        dir.mkdirs();
        return dir;
    }
}
