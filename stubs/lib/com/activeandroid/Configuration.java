// Stand-in for ActiveAndroid (com.activeandroid.Configuration): database name, version and model classes.
package com.activeandroid;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Configuration {
    private final Context context;
    private final String databaseName;
    private final int databaseVersion;
    private final List<Class<? extends Model>> modelClasses;

    private Configuration(Builder builder) {
        this.context = builder.context;
        this.databaseName = builder.databaseName;
        this.databaseVersion = builder.databaseVersion;
        this.modelClasses = Collections.unmodifiableList(new ArrayList<>(builder.modelClasses));
    }

    public Context getContext() {
        return context;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public int getDatabaseVersion() {
        return databaseVersion;
    }

    public List<Class<? extends Model>> getModelClasses() {
        return modelClasses;
    }

    public static final class Builder {
        private final Context context;
        private String databaseName = "Application.db";
        private int databaseVersion = 1;
        private final List<Class<? extends Model>> modelClasses = new ArrayList<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setDatabaseName(String databaseName) {
            this.databaseName = databaseName;
            return this;
        }

        public Builder setDatabaseVersion(int databaseVersion) {
            this.databaseVersion = databaseVersion;
            return this;
        }

        public Builder addModelClass(Class<? extends Model> modelClass) {
            if (!modelClasses.contains(modelClass)) {
                modelClasses.add(modelClass);
            }
            return this;
        }

        @SafeVarargs
        public final Builder addModelClasses(Class<? extends Model>... classes) {
            for (Class<? extends Model> c : Arrays.asList(classes)) {
                addModelClass(c);
            }
            return this;
        }

        /**
         * Uses only what was set on the Builder; the library's create fills an unset name, version
         * and model list from manifest meta-data and a scan of the app.
         */
        public Configuration create() {
            return new Configuration(this);
        }
    }
}
