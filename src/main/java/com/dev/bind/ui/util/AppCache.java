/*
 * Process-wide key-value cache backed by one static Bundle: every method is a static pass-through
 * to that Bundle, so all callers share the values and they last until cleared, removed or the
 * process ends. On top of this it keeps per-product passwords in a nested Bundle under one
 * reserved key. writeToParcel and readFromParcel move the whole store, passwords included, through
 * a Parcel.
 */
package com.dev.bind.ui.util;

import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.util.Size;
import android.util.SizeF;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;

public class AppCache {
    /**
     * Single shared store; the field is final, so clear and remove empty it rather than replace
     * it.
     */
    private static final Bundle store = new Bundle();
    /**
     * Reserved key of the nested password Bundle; a putString, remove or clear that touches this
     * key affects every saved password at once.
     */
    private static final String PASSWORD_KEY = "ap.password";

    public static float[] getFloatArray(@Nullable String key) {
        return store.getFloatArray(key);
    }

    public static void putShortArray(@Nullable String key, @Nullable short[] value) {
        store.putShortArray(key, value);
    }

    /**
     * Like the other primitive getters, this returns 0 when the key is absent or holds another
     * type, so a stored 0 can't be told from a missing one; use getIntOrDefault or containsKey for
     * that.
     */
    public static int getInt(String key) {
        return store.getInt(key);
    }

    public static void putSize(@Nullable String key, @Nullable Size value) {
        // Bundle.putSize exists only from API 21; on older versions the call is silently dropped
        // and getSize returns null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            store.putSize(key, value);
    }

    /**
     * The default is returned only when the key is missing or its value is not an int.
     */
    public static int getIntOrDefault(String key, int defaultValue) {
        return store.getInt(key, defaultValue);
    }

    /**
     * Same API 21 guard as putSize.
     */
    public static void putSizeF(@Nullable String key, @Nullable SizeF value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            store.putSizeF(key, value);
    }

    public static int[] getIntArray(@Nullable String key) {
        return store.getIntArray(key);
    }

    public static void putSparseParcelableArray(@Nullable String key, @Nullable SparseArray<? extends Parcelable> value) {
        store.putSparseParcelableArray(key, value);
    }

    public static ArrayList<Integer> getIntegerArrayList(@Nullable String key) {
        return store.getIntegerArrayList(key);
    }

    public static void putString(@Nullable String key, @Nullable String value) {
        store.putString(key, value);
    }

    public static long getLong(String key) {
        return store.getLong(key);
    }

    public static void putStringArray(@Nullable String key, @Nullable String[] value) {
        store.putStringArray(key, value);
    }

    public static long getLongOrDefault(String key, long defaultValue) {
        return store.getLong(key, defaultValue);
    }

    public static void putStringArrayList(@Nullable String key, @Nullable ArrayList<String> value) {
        store.putStringArrayList(key, value);
    }

    public static long[] getLongArray(@Nullable String key) {
        return store.getLongArray(key);
    }

    /**
     * Loads the store from a Parcel that writeToParcel produced.
     */
    public static void readFromParcel(Parcel in) {
        store.readFromParcel(in);
    }

    /**
     * T is chosen by the caller and is not checked here; a value of another Parcelable type fails
     * with ClassCastException where the result is assigned.
     */
    public static <T extends Parcelable> T getParcelable(@Nullable String key) {
        return store.getParcelable(key);
    }

    /**
     * Removing PASSWORD_KEY drops all saved passwords; removing an absent key does nothing.
     */
    public static void remove(String key) {
        store.remove(key);
    }

    public static Parcelable[] getParcelableArray(@Nullable String key) {
        return store.getParcelableArray(key);
    }

    /**
     * Converts the int id to its decimal string, so savePassword(42, p) and putPassword("42", p)
     * write the same entry.
     */
    public static void savePassword(int productId, String password) {
        putPassword(String.valueOf(productId), password);
    }

    public static <T extends Parcelable> ArrayList<T> getParcelableArrayList(@Nullable String key) {
        return store.getParcelableArrayList(key);
    }

    // 按产品ID保存密码
    public static void putPassword(String productId, String password) {
        // Read-modify-write of the nested Bundle: it is created on first use and put back under
        // PASSWORD_KEY so a fresh Bundle ends up in the store. For example, after savePassword(42,
        // "abc") the store holds ap.password -> {"42": "abc"}, and a second save for 42 overwrites
        // "abc".
        Bundle pwdStore = store.getBundle(PASSWORD_KEY);
        if (pwdStore == null) {
            pwdStore = new Bundle();
        }
        pwdStore.putString(productId, password);
        store.putBundle(PASSWORD_KEY, pwdStore);
    }

    public static Serializable getSerializable(@Nullable String key) {
        return store.getSerializable(key);
    }

    /**
     * Counts top-level keys only, so the whole password Bundle counts as one.
     */
    public static int size() {
        return store.size();
    }

    public static short getShort(String key) {
        return store.getShort(key);
    }

    public static void writeToParcel(Parcel parcel, int flags) {
        store.writeToParcel(parcel, flags);
    }

    public static short getShortOrDefault(String key, short defaultValue) {
        return store.getShort(key, defaultValue);
    }

    public static short[] getShortArray(@Nullable String key) {
        return store.getShortArray(key);
    }

    /**
     * Returns null below API 21, where putSize never stored anything.
     */
    public static Size getSize(@Nullable String key) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return store.getSize(key);
        return null;
    }

    public static SizeF getSizeF(@Nullable String key) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return store.getSizeF(key);
        return null;
    }

    public static <T extends Parcelable> SparseArray<T> getSparseParcelableArray(@Nullable String key) {
        return store.getSparseParcelableArray(key);
    }

    public static String getString(@Nullable String key) {
        return store.getString(key);
    }

    /**
     * def is returned whenever the lookup gives null: a missing key, a null value or a non-String
     * value.
     */
    public static String getStringOrDefault(@Nullable String key, String def) {
        return store.getString(key, def);
    }

    public static String[] getStringArray(@Nullable String key) {
        return store.getStringArray(key);
    }

    public static ArrayList<String> getStringArrayList(@Nullable String key) {
        return store.getStringArrayList(key);
    }

    public static boolean hasFileDescriptors() {
        return store.hasFileDescriptors();
    }

    public static boolean isEmpty() {
        return store.isEmpty();
    }

    public static Set<String> keySet() {
        return store.keySet();
    }

    /**
     * Copies every entry of the given Bundle; a key already present, PASSWORD_KEY included, is
     * overwritten.
     */
    public static void putAll(Bundle bundle) {
        store.putAll(bundle);
    }

    /**
     * Removes everything, saved passwords included.
     */
    public static void clear() {
        store.clear();
    }

    /**
     * The Bundle.putAll(PersistableBundle) overload exists only from API 21; below that nothing is
     * copied.
     */
    public static void putPersistableAll(PersistableBundle bundle) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            store.putAll(bundle);
    }

    /**
     * True even when the key maps to null, which the typed getters can't show.
     */
    public static boolean containsKey(String key) {
        return store.containsKey(key);
    }

    public static void putBinder(@Nullable String key, @Nullable IBinder value) {
        store.putBinder(key, value);
    }

    public static int describeContents() {
        return store.describeContents();
    }

    public static void putBoolean(@Nullable String key, boolean value) {
        store.putBoolean(key, value);
    }

    /**
     * Untyped lookup; gives null both for a missing key and for a key stored with a null value.
     */
    public static Object get(String key) {
        return store.get(key);
    }

    public static void putBooleanArray(@Nullable String key, @Nullable boolean[] value) {
        store.putBooleanArray(key, value);
    }

    // 按产品ID获取密码
    public static String getPassword(int productId) {
        // Looks up the same decimal string key that savePassword writes.
        return getPassword(String.valueOf(productId));
    }

    public static void putBundle(@Nullable String key, @Nullable Bundle value) {
        store.putBundle(key, value);
    }

    public static String getPassword(String productId) {
        try {
            // If no password was ever saved, getBundle returns null and the chained call throws;
            // the catch turns that into a null result after printing the stack trace. A product id
            // with no entry also yields null.
            return store.getBundle(PASSWORD_KEY).getString(productId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void putByte(@Nullable String key, byte value) {
        store.putByte(key, value);
    }

    public static IBinder getBinder(@Nullable String key) {
        return store.getBinder(key);
    }

    public static void putByteArray(@Nullable String key, @Nullable byte[] value) {
        store.putByteArray(key, value);
    }

    /**
     * Returns false when the key is missing or holds another type; getBooleanOrDefault lets the
     * caller choose.
     */
    public static boolean getBoolean(String key) {
        return store.getBoolean(key);
    }

    public static void putChar(@Nullable String key, char value) {
        store.putChar(key, value);
    }

    public static boolean getBooleanOrDefault(String key, boolean defaultValue) {
        return store.getBoolean(key, defaultValue);
    }

    public static void putCharArray(@Nullable String key, @Nullable char[] value) {
        store.putCharArray(key, value);
    }

    public static boolean[] getBooleanArray(@Nullable String key) {
        return store.getBooleanArray(key);
    }

    public static void putCharSequence(@Nullable String key, @Nullable CharSequence value) {
        store.putCharSequence(key, value);
    }

    public static Bundle getBundle(@Nullable String key) {
        return store.getBundle(key);
    }

    public static void putCharSequenceArray(@Nullable String key, @Nullable CharSequence[] value) {
        store.putCharSequenceArray(key, value);
    }

    public static byte getByte(String key) {
        return store.getByte(key);
    }

    public static void putCharSequenceArrayList(@Nullable String key, @Nullable ArrayList<CharSequence> value) {
        store.putCharSequenceArrayList(key, value);
    }

    /**
     * Returns a boxed Byte, unlike the other OrDefault getters, which return primitives.
     */
    public static Byte getByteOrDefault(String key, byte defaultValue) {
        return store.getByte(key, defaultValue);
    }

    public static void putDouble(@Nullable String key, double value) {
        store.putDouble(key, value);
    }

    public static byte[] getByteArray(@Nullable String key) {
        return store.getByteArray(key);
    }

    public static void putDoubleArray(@Nullable String key, @Nullable double[] value) {
        store.putDoubleArray(key, value);
    }

    public static char getChar(String key) {
        return store.getChar(key);
    }

    public static void putFloat(@Nullable String key, float value) {
        store.putFloat(key, value);
    }

    public static char getCharOrDefault(String key, char defaultValue) {
        return store.getChar(key, defaultValue);
    }

    public static void putFloatArray(@Nullable String key, @Nullable float[] value) {
        store.putFloatArray(key, value);
    }

    public static char[] getCharArray(@Nullable String key) {
        return store.getCharArray(key);
    }

    /**
     * Overwrites any earlier value under the key, whatever its type.
     */
    public static void putInt(@Nullable String key, int value) {
        store.putInt(key, value);
    }

    public static @Nullable
    CharSequence getCharSequence(@Nullable String key) {
        return store.getCharSequence(key);
    }

    public static void putIntArray(@Nullable String key, @Nullable int[] value) {
        store.putIntArray(key, value);
    }

    /**
     * defaultValue is used when the lookup gives null, as with getStringOrDefault.
     */
    public static CharSequence getCharSequenceOrDefault(@Nullable String key, CharSequence defaultValue) {
        return store.getCharSequence(key, defaultValue);
    }

    public static void putIntegerArrayList(@Nullable String key, @Nullable ArrayList<Integer> value) {
        store.putIntegerArrayList(key, value);
    }

    public static CharSequence[] getCharSequenceArray(@Nullable String key) {
        return store.getCharSequenceArray(key);
    }

    public static void putLong(@Nullable String key, long value) {
        store.putLong(key, value);
    }

    public static ArrayList<CharSequence> getCharSequenceArrayList(@Nullable String key) {
        return store.getCharSequenceArrayList(key);
    }

    public static void putLongArray(@Nullable String key, @Nullable long[] value) {
        store.putLongArray(key, value);
    }

    /**
     * Returns 0.0 when the key is missing or holds another type.
     */
    public static double getDouble(String key) {
        return store.getDouble(key);
    }

    public static void putParcelable(@Nullable String key, @Nullable Parcelable value) {
        store.putParcelable(key, value);
    }

    public static double getDoubleOrDefault(String key, double defaultValue) {
        return store.getDouble(key, defaultValue);
    }

    public static void putParcelableArray(@Nullable String key, @Nullable Parcelable[] value) {
        store.putParcelableArray(key, value);
    }

    public static double[] getDoubleArray(@Nullable String key) {
        return store.getDoubleArray(key);
    }

    public static void putParcelableArrayList(@Nullable String key, @Nullable ArrayList<? extends Parcelable> value) {
        store.putParcelableArrayList(key, value);
    }

    public static float getFloat(String key) {
        return store.getFloat(key);
    }

    public static void putSerializable(@Nullable String key, @Nullable Serializable value) {
        store.putSerializable(key, value);
    }

    public static float getFloatOrDefault(String key, float defaultValue) {
        return store.getFloat(key, defaultValue);
    }

    public static void putShort(@Nullable String key, short value) {
        store.putShort(key, value);
    }
}
