/*
 * Holds, in static fields, the settings for the app's ActiveAndroid database. Libraries register
 * model classes with addModelClass and may change the name and version. initActiveAndroid builds a
 * Configuration from everything registered so far and initializes ActiveAndroid, disposing any
 * earlier setup first. onTerminate closes it. Every method synchronizes on the class, and classes
 * registered after initialization take effect only at the next initActiveAndroid.
 */
package com.calsalio.basic;

import android.app.Application;
import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.activeandroid.Model;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The app's ActiveAndroid database: its name, version and the model classes (tables) registered by
 * the libraries before {@link #initActiveAndroid} opens it.
 */
class AppSqliteDelegate {

    static final String DB_NAME = "het_app.db";
    static final int DB_VERSION = 1;

    /**
     * A LinkedHashSet drops duplicate registrations and keeps the order of registration.
     */
    private static final Set<Class<? extends Model>> MODEL_CLASSES = new LinkedHashSet<>();
    private static String databaseName = DB_NAME;
    private static int databaseVersion = DB_VERSION;
    /**
     * Records whether ActiveAndroid must be disposed before it is set up again, or on terminate.
     */
    private static boolean initialized;

    /**
     * Registers table classes (subclasses of ActiveAndroid's Model); other classes are ignored.
     */
    @SuppressWarnings("unchecked")
    static synchronized void addModelClass(Class... classes) {
        if (classes == null) {
            return;
        }
        for (Class c : classes) {
            // Nulls and classes that are not Model subclasses are skipped without notice.
            if (c != null && Model.class.isAssignableFrom(c)) {
                MODEL_CLASSES.add((Class<? extends Model>) c);
            }
        }
    }

    static synchronized void setDatabaseName(String name) {
        // A null or empty name keeps the previous one.
        if (name != null && !name.isEmpty()) {
            databaseName = name;
        }
    }

    static synchronized void setDatabaseVersion(int version) {
        // Zero or a negative version keeps the previous one, e.g. 0 leaves version 1.
        if (version > 0) {
            databaseVersion = version;
        }
    }

    /**
     * Opens the database with the registered model classes; a later call reopens it with the new
     * settings.
     */
    @SuppressWarnings("unchecked")
    static synchronized void initActiveAndroid(Application app, String dbName, int dbVersion) {
        if (app == null) {
            return;
        }
        // Invalid arguments fall back to the stored settings, so initActiveAndroid(app, null, 0)
        // with no earlier overrides opens "het_app.db" at version 1.
        setDatabaseName(dbName);
        setDatabaseVersion(dbVersion);
        if (initialized) {
            // Disposed first, so the new configuration replaces the old one instead of sitting
            // beside it.
            ActiveAndroid.dispose();
        }
        // Falls back to the Application itself when it has no application context.
        Context context = app.getApplicationContext() != null ? app.getApplicationContext() : app;
        Configuration configuration = new Configuration.Builder(context)
                .setDatabaseName(databaseName)
                .setDatabaseVersion(databaseVersion)
                .addModelClasses(MODEL_CLASSES.toArray(new Class[0]))
                .create();
        ActiveAndroid.initialize(configuration);
        initialized = true;
    }

    /**
     * Closes the database.
     */
    static synchronized void onTerminate() {
        // Without an earlier initialization, and on every call after the first, nothing happens.
        if (initialized) {
            ActiveAndroid.dispose();
            initialized = false;
        }
    }
}
