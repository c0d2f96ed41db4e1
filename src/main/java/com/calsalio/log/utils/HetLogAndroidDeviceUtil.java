/*
 * Collects device, app, network and hardware details, each method reading one value on demand from
 * system services, Build fields, the locale, sysfs files or shell commands. Methods that touch
 * files, processes or reflection catch failures and return an empty string or zero instead of
 * throwing. Private helpers are shared: execCommands drives a shell for isRooted,
 * getSystemProperty reads properties reflectively for getPlatform, getTelephonyManager guards the
 * telephony getters, and intToIp formats the Wi-Fi address. getMacAddress2 falls back to
 * getWlanMacAddress.
 */
package com.calsalio.log.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.calsalio.log.Logc;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

public class HetLogAndroidDeviceUtil {

    /**
     * get the current app version
     */
    public static String getVersionCode(Context ctx) {
        String version = "";
        try {
            // Appending the int versionCode to an empty string turns it into decimal text. On
            // failure the result stays empty.
            version += ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            Logc.error(e.getMessage());
        }
        return version;
    }

    /**
     * get current app version
     */
    public static String getVersionName(Context ctx) {
        String version = "";
        try {
            version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            Logc.error(e.getMessage());
        }
        return version;
    }

    private static String intToIp(int i) {
        return (i & 0xFF) + "." + (i >> 8 & 0xFF) + "." + (i >> 16 & 0xFF) + "."
                + (i >> 24 & 0xFF);
    }

    public static boolean isRooted() {
        boolean result = false;
        try {
            String system_bin = "/system/bin/sh";
            String system_path = System.getenv("PATH");
            ArrayList<String> args = new ArrayList<String>();
            // Builds one "ls -l <dir>/su" command per PATH entry, e.g. PATH "/sbin:/system/bin"
            // yields two commands. A missing PATH throws, and the method then returns false.
            String[] split = system_path.split(":");
            for (int i = 0; i < split.length; i++) {
                String single_path = split[i];
                args.add("ls -l " + single_path + "/su");
            }
            ArrayList<String> execResult = execCommands(system_bin, args);
            String output = "";
            for (int i = 0; i < execResult.size(); i++) {
                output += execResult.get(i);
            }
            // The joined output of all listings is searched for a set-user-ID permission string
            // owned by root. Any exception leaves result false.
            if (output.contains("-rwsr-sr-x root     root")) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logc.error(e.getMessage());
        }
        return result;
    }

    private static ArrayList<String> execCommands(String path, ArrayList<String> args) {
        BufferedOutputStream ouStream = null;
        BufferedReader reader = null;
        ArrayList<String> iResult = new ArrayList<String>();
        try {
            // Starts one shell and feeds every command on its stdin. Each command gets 2>&1 so
            // that errors join stdout and show up in the collected lines.
            Process process = Runtime.getRuntime().exec(path);
            ouStream = new BufferedOutputStream(process.getOutputStream());
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String tmpCmd : args) {
                ouStream.write((tmpCmd + " 2>&1\n").getBytes());
            }
            // Writing exit makes the shell end after the commands, so readLine reaches end of
            // stream instead of waiting for more input.
            ouStream.write("exit\n".getBytes());
            ouStream.flush();
            String lineStr;
            // Every output line is collected before waitFor. Lines read before an exception are
            // still returned.
            while ((lineStr = reader.readLine()) != null) {
                iResult.add(lineStr);
            }
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Logc.error(e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logc.error(e.getMessage());
        }
        return iResult;
    }

    private static String getSystemProperty(String propName) {
        String line;
        try {
            // SystemProperties is reached by reflection, and its static get(String) is invoked
            // with a null receiver. Any failure or null result gives an empty string.
            Class proClass = Class.forName("android.os.SystemProperties");
            Method getMethod = proClass.getMethod("get", String.class);
            line = (String) getMethod.invoke(null, propName);
            if (line != null) {
                return line;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logc.error(e.getMessage());
        }
        return "";

    }

    /**
     * get current manufacture of phone
     */
    public static String getBrand() {
        String manufacturer = Build.BRAND;
        return manufacturer;
    }

    /**
     * getCountry
     */
    public static String getCountry(Context context) {
        // Reads the locale from the resources configuration, so the result follows the app's
        // current configuration, e.g. "US" for en_US.
        Locale locale = context.getResources().getConfiguration().locale;
        String country = locale.getCountry();
        return country;
    }

    /**
     * get the cpu max count
     */
    public static int getCpuMaxNum() {
        int cpuMaxNum = 0;
        BufferedReader cpu = null;
        try {
            // If scaling_cpu_max_num is missing, the count falls back to the cpuN directories. Any
            // other failure, including a non-numeric first line, returns 0.
            FileReader byCpuMaxNum = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cpu_max_num");
            cpu = new BufferedReader(byCpuMaxNum);
            String strFreq = cpu.readLine();
            if (strFreq != null && !strFreq.equals("")) {
                cpuMaxNum = Integer.valueOf(strFreq.trim());
            }
        } catch (FileNotFoundException ex) {
            cpuMaxNum = getCpuCoreCount();
        } catch (Exception ex) {
            return 0;
        } finally {
            if (cpu != null) {
                try {
                    cpu.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return cpuMaxNum;
    }

    public static int getCpuCoreCount() {
        // Matches only "cpu" followed by exactly one digit, so cpu0 to cpu9 are counted while
        // cpufreq, cpuidle and cpu10 are not.
        class CpuFilter implements FileFilter {
            public boolean accept(File pathname) {
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuFilter());
            // listFiles returns null when the directory cannot be listed, and that case is
            // reported as 0.
            return files == null ? 0 : files.length;
        } catch (Exception e) {
            return 0;
        }
    }


    public static String getDeviceId(Context context) {
        String deviceId = "";
        try {
            String imei = "";
            String simSerialNumber = "";
            TelephonyManager telephonyMgr = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // On API 23 (M) and later only the SIM serial is read, and only when READ_PHONE_STATE
            // is not denied, so imei stays empty there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_DENIED) {
                    // String concatenation turns a null serial into the text "null" rather than
                    // throwing.
                    simSerialNumber = simSerialNumber + telephonyMgr.getSimSerialNumber();
                }
            } else {
                imei = imei + telephonyMgr.getDeviceId();
                simSerialNumber = simSerialNumber + telephonyMgr.getSimSerialNumber();
            }
            // Prefixing "" turns a null ANDROID_ID into "null", so hashCode below can always be
            // called.
            String androidID = "" + android.provider.Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Combines the string hashes of the three values into a UUID, so the same inputs
            // always give the same id. Any exception leaves the empty string.
            UUID deviceUuid = new UUID(androidID.hashCode(),
                    ((long) imei.hashCode() << 32) | simSerialNumber.hashCode());
            deviceId = deviceUuid.toString();
        } catch (Exception e) {
            Logc.errorWithTag("get imei error", e.toString());
        }
        return deviceId;
    }

    public static String getMacAddressNoColon(Context context) {
        // Removes every colon, e.g. "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
        return getMacAddress2(context).replaceAll(":", "");
    }

    public static String getIpAddress2(Context context) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is tried first. A zero address means none is assigned, and control falls through
        // to scanning all interfaces.
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo.getIpAddress() != 0) {
                return intToIp(wifiInfo.getIpAddress());
            }
        }
        try {
            // Returns the first non-loopback address of any interface, which can be IPv6 and
            // depends on enumeration order. An empty string means none was found or enumeration
            // failed.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enipAddress = intf.getInetAddresses(); enipAddress
                        .hasMoreElements(); ) {
                    InetAddress inetAddress = enipAddress.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Logc.error("getIpAdress exception:" + ex.toString());
        }
        return "";
    }


    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        return language;
    }

    public static String getMacAddress2(Context context) {
        WifiManager wifiMan = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        String macAddress = wifiInf.getMacAddress();
        if (TextUtils.isEmpty(macAddress)
                || "00:00:00:00:00:00".equals(macAddress)) {
            // 无效MAC地址时改为读取wlan0地址
            macAddress = getWlanMacAddress();
        }
        return macAddress;
    }

    public static String getWlanMacAddress() {
        String macAddress = "";
        InputStreamReader ir = null;
        LineNumberReader input = null;
        try {
            String line = "";
            // Reads the wlan0 address file through cat. The last line read is kept trimmed, and a
            // failure returns an empty string.
            Process process = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address ");
            ir = new InputStreamReader(process.getInputStream());
            input = new LineNumberReader(ir);
            while (line != null) {
                line = input.readLine();
                if (line != null) {
                    macAddress = line.trim();
                }
            }
            return macAddress;
        } catch (IOException ex) {
            ex.printStackTrace();
            Logc.error(ex.getMessage());
        } finally {
            try {
                if (ir != null) {
                    ir.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return macAddress;
    }

    /**
     * get manufacturer of the phone
     */
    public static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        return manufacturer;
    }


    public static int getCpuMaxFreq() {
        int maxFreq = 0;
        BufferedReader cur = null;
        try {
            // Reads cpu0's maximum frequency in kHz as sysfs reports it. A missing file, an empty
            // line or non-numeric text all yield 0.
            FileReader fr = new FileReader(
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            cur = new BufferedReader(fr);
            String strFreq = cur.readLine();
            if (strFreq != null && !strFreq.equals("")) {
                maxFreq = Integer.valueOf(strFreq.trim());
            }
        } catch (Exception ex) {
            return 0;
        } finally {
            if (cur != null) {
                try {
                    cur.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return maxFreq;
    }


    public static int getCpuMinFreq() {
        int minFreq = 0;
        BufferedReader cur = null;
        try {
            // Same approach as getCpuMaxFreq, applied to cpu0's minimum frequency file.
            FileReader fr = new FileReader(
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
            cur = new BufferedReader(fr);
            String strFreq = cur.readLine();
            if (strFreq != null && !strFreq.equals("")) {
                minFreq = Integer.valueOf(strFreq.trim());
            }
        } catch (Exception ex) {
            return 0;
        } finally {
            if (cur != null) {
                try {
                    cur.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return minFreq;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getNetworkOperatorName(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        if (tm == null) {
            return "";
        }
        return tm.getNetworkOperatorName();
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                String networkType = activeNetInfo.getSubtypeName();
                // Mobile subtypes other than the three named ones are reported as their numeric
                // subtype code in text, e.g. LTE's 13 becomes "13".
                String midStrNetWorkType = Integer
                        .valueOf(activeNetInfo.getSubtype()).toString();
                // The three known names are matched case-insensitively and returned in one fixed
                // spelling.
                if (networkType.equalsIgnoreCase("TD-SCDMA")) {
                    networkType = "TD-SCDMA";
                } else if (networkType.equalsIgnoreCase("WCDMA")) {
                    networkType = "WCDMA";
                } else if (networkType.equalsIgnoreCase("CDMA2000")) {
                    networkType = "CDMA2000";
                } else {
                    networkType = midStrNetWorkType;
                }
                return networkType;
            }
        }
        // No active network, a disconnected one, or any type other than Wi-Fi or mobile gives an
        // empty string.
        return "";
    }


    /**
     * get OS release version
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * get application package name
     */
    public static String getPackageName(Context context) {
        String packageName = "";
        if (context != null) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    public static String getPlatform() {
        return getSystemProperty("ro.board.platform");
    }

    public static String getScreenResolution(Context appContext) {
        Display display = ((WindowManager) appContext
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Puts the smaller side first whatever the orientation, e.g. 1080 wide by 1920 high and
        // 1920 wide by 1080 high both give "1080x1920".
        String resolution = (dm.heightPixels > dm.widthPixels) ? (dm.widthPixels
                + "x" + dm.heightPixels) : (dm.heightPixels + "x" + dm.widthPixels);
        return resolution;
    }

    public static String getScreenHeight(Context appContext) {
        Display display = ((WindowManager) appContext
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Unlike getScreenResolution, this value and getScreenWidth follow the current
        // orientation.
        String resolution = String.valueOf(dm.heightPixels);
        return resolution;
    }

    public static String getScreenWidth(Context appContext) {
        Display display = ((WindowManager) appContext
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        String resolution = String.valueOf(dm.widthPixels);
        return resolution;
    }

    public static String getSimOperator(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        if (tm == null) {
            return "";
        }
        return tm.getSimOperator();
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        // Returns null for a null context or a service that is not a TelephonyManager, so the
        // public getters can fall back to an empty string.
        if (context == null) return null;
        Object obj = context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (obj instanceof TelephonyManager) {
            return (TelephonyManager) obj;
        }
        return null;
    }

    /**
     * get timezone
     */
    public static String getTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // Uses the short non-daylight name rendered in the US locale, so daylight saving never
        // changes the result.
        return tz.getDisplayName(false, TimeZone.SHORT, Locale.US);
    }

}
