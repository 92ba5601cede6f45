/*
 * Turns manifest meta-data entries whose value is ConfigModule into ConfigModule instances. The
 * class names come from a pull parse of the packaged AndroidManifest.xml, which keeps their
 * declared order. If that parse fails, they come from the application meta-data Bundle instead.
 * Each name is then loaded and built with its no-argument constructor, and any failure stops the
 * whole parse with an exception.
 */
package com.selnetor.goengine.integration;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取 AndroidManifest.xml 中 application 下值为 "ConfigModule" 的 meta-data，
 * 以其 name 为类名创建 {@link ConfigModule}，顺序与 manifest 中的顺序一致
 */
public final class ManifestParser {

    private static final String MODULE_VALUE = "ConfigModule";
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final Context context;

    public ManifestParser(Context context) {
        this.context = context;
    }

    /**
     * Produces one module per name, in the order of the name list. A missing class or a wrong type
     * throws rather than being skipped.
     */
    public List<ConfigModule> parse() {
        List<ConfigModule> modules = new ArrayList<>();
        for (String className : moduleClassNames()) {
            modules.add(parseModule(className));
        }
        return modules;
    }

    /**
     * The meta-data in manifest order; the Bundle of ApplicationInfo.metaData would not keep that order.
     */
    private List<String> moduleClassNames() {
        try {
            return namesInManifestOrder();
        } catch (IOException | XmlPullParserException e) {
            return namesFromMetaData();
        }
    }

    private List<String> namesInManifestOrder() throws IOException, XmlPullParserException {
        List<String> names = new ArrayList<>();
        // The parser reads the compiled manifest of the APK that the context's assets belong to.
        // The close in finally releases it even when parsing throws.
        XmlResourceParser parser = context.getAssets().openXmlResourceParser("AndroidManifest.xml");
        try {
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                // manifest is depth 1, application 2, its meta-data 3
                if (event == XmlPullParser.START_TAG && parser.getDepth() == 3 && "meta-data".equals(parser.getName())
                        && MODULE_VALUE.equals(parser.getAttributeValue(ANDROID_NS, "value"))) {
                    // A start tag is picked by depth and tag name only. Value and name are read in
                    // the android namespace, so an entry written without the android: prefix is
                    // not found.
                    names.add(parser.getAttributeValue(ANDROID_NS, "name"));
                }
            }
        } finally {
            parser.close();
        }
        return names;
    }

    private List<String> namesFromMetaData() {
        List<String> names = new ArrayList<>();
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                for (String key : appInfo.metaData.keySet()) {
                    // Bundle.get returns the stored object, which equals the string only when the
                    // meta-data value is the literal text ConfigModule.
                    if (MODULE_VALUE.equals(appInfo.metaData.get(key))) {
                        names.add(key);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of this package is rethrown unchecked and ends parse.
            throw new RuntimeException("Unable to find metadata to parse ConfigModule", e);
        }
        return names;
    }

    private static ConfigModule parseModule(String className) {
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to find ConfigModule implementation " + className, e);
        }
        Object module;
        try {
            // Class.newInstance needs an accessible no-argument constructor. Without one it throws
            // InstantiationException or IllegalAccessException, and both are rethrown unchecked.
            module = clazz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("Unable to instantiate ConfigModule implementation for " + clazz, e);
        }
        // The class is instantiated before its type is checked, so a class that is not a
        // ConfigModule still runs its constructor before the error.
        if (!(module instanceof ConfigModule)) {
            throw new RuntimeException("Expected instanceof ConfigModule, but found: " + module);
        }
        return (ConfigModule) module;
    }
}
