/*
 * Builds the name of a SharedPreferences file from up to three optional parts and opens it.
 * Callers chain setters on a Builder, where several aliases write the same field, then call
 * getFileName, getSharedPreferences or build; setters may come in any order and a later call
 * overwrites an earlier one. build wraps the opened file in an SpStore.
 */
package com.tortanex.core.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tortanex.core.sp.api.SpStore;

/**
 * Names preferences files by module, file name and (for per-user data) the user: the file is
 * "module_name_user", leaving out the parts not given. For example module "login", name
 * "company_list" and user "13800000000" give "login_company_list_13800000000".
 */
public final class CommonSharePreference {

    private CommonSharePreference() {
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static Builder getSPBuilder(Context context) {
        return new Builder(context);
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String module;
        private String name;
        private String user;

        Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("CommonSharePreference needs a context");
            }
            // The application context is kept so that a builder made from an activity does not
            // hold that activity.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        /** The module the data belongs to (first part of the file name). */
        public Builder moduleName(String module) {
            this.module = module;
            return this;
        }

        public Builder module(String module) {
            return moduleName(module);
        }

        public Builder setModule(String module) {
            return moduleName(module);
        }

        public Builder prefix(String module) {
            return moduleName(module);
        }

        /** The file's own name (middle part). */
        public Builder fileName(String name) {
            this.name = name;
            return this;
        }

        public Builder name(String name) {
            return fileName(name);
        }

        /** The user the data belongs to (last part); empty means shared by all users. */
        public Builder userKey(String user) {
            this.user = user;
            return this;
        }

        public Builder user(String user) {
            return userKey(user);
        }

        public Builder userId(String user) {
            return userKey(user);
        }

        public Builder suffix(String user) {
            return userKey(user);
        }

        /**
         * Parts are always joined in the order module, name, user, whatever order the setters were
         * called in.
         */
        public String getFileName() {
            StringBuilder sb = new StringBuilder();
            for (String part : new String[]{module, name, user}) {
                // Null or empty parts are skipped along with their separator: module "login" and
                // user "u1" with no name give "login_u1".
                if (!TextUtils.isEmpty(part)) {
                    if (sb.length() > 0) {
                        sb.append('_');
                    }
                    sb.append(part);
                }
            }
            // With no parts at all the file is "common", which is a different file from SpUtils'
            // "common_sp".
            if (sb.length() == 0) {
                sb.append("common");
            }
            return sb.toString();
        }

        public SharedPreferences getSharedPreferences() {
            // Builders with equal parts get the same name and so read and write one shared file.
            return context.getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
        }

        /**
         * Each call opens the file again and returns a new SpStore on it.
         */
        public SpStore build() {
            return new SpStore(getSharedPreferences());
        }
    }
}
