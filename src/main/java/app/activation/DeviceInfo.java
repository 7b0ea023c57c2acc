/*
 * Gathers device details into string maps. Every Build-backed getter turns a null field into an
 * empty string, so none of them returns null. getDeviceProperties collects thirteen of these
 * values under fixed keys. getIdentityParams adds the ANDROID_ID, the wlan0 MAC address, the
 * platform name and the properties as a Gson JSON string. getTokenParams pairs the ANDROID_ID with
 * the build fingerprint.
 */
package app.activation;

import android.os.Build;
import android.provider.Settings;

import com.google.gson.Gson;
import com.iafsawii.qualera.AppController;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DeviceInfo {

  public static Map getDeviceProperties() {
    Map<String, String> props = new HashMap<>();
    props.put("SERIAL", getSerial());
    // The BUILD key carries Build.MODEL, and BASE carries the fixed format version from
    // getFormatVersion.
    props.put("BUILD", getModel());
    props.put("ID", getBuildId());
    props.put("MANUFACTURE", getManufacturer());
    props.put("BRAND", getBrand());
    props.put("TYPE", getBuildType());
    props.put("USER", getBuildUser());
    props.put("BASE", getFormatVersion());
    props.put("INCREMENTAL", getIncremental());
    props.put("SDK", getSdkVersion());
    props.put("HOST", getHost());
    props.put("FINGERPRINT", getFingerprint());
    props.put("RELEASE", getRelease());
    return props;
  }

  public static String getBrand() {
    return (Build.BRAND == null ? "" : Build.BRAND);
  }

  public static String getFingerprint() {
    return (Build.FINGERPRINT == null ? "" : Build.FINGERPRINT);
  }

  public static String getFormatVersion() {
    return String.valueOf(1);
  }

  public static String getHost() {
    return (Build.HOST == null ? "" : Build.HOST);
  }

  public static Map getIdentityParams() {
    Gson gson = new Gson();
    Map<String, String> props = new HashMap<>();
    props.put("identity", Settings.Secure.getString(AppController.c().getContentResolver(), Settings.Secure.ANDROID_ID));
    props.put("macaddress", DeviceInfo.getMacAddress());
    props.put("platform", DeviceInfo.getPlatform());
    // The property value is the JSON text of getDeviceProperties, so this map stays flat with a
    // string for every value.
    props.put("property", gson.toJson(DeviceInfo.getDeviceProperties()));
    return props;
  }

  public static String getIncremental() {
    return (Build.VERSION.INCREMENTAL == null ? "" : Build.VERSION.INCREMENTAL);
  }

  public static String getMacAddress() {
    try {
      // Only the interface named wlan0, compared ignoring case, is used, and the first match
      // decides the result.
      List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
      for (NetworkInterface nif : all) {
        if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
        byte[] macBytes = nif.getHardwareAddress();
        if(macBytes == null){
          return "";
        }
        StringBuilder res1 = new StringBuilder();
        for (byte b : macBytes) {
          // Each byte becomes two upper-case hex digits and a colon, and the trailing colon is
          // removed below, so a 6-byte address gives 17 characters in the form AA:BB:CC:DD:EE:FF.
          res1.append(String.format("%02X:",b));
        }
        if (res1.length() > 0) {
          res1.deleteCharAt(res1.length() - 1);
        }
        return res1.toString();
      }
    } catch (Exception ex) {
    }
    // Reached when no wlan0 interface exists or when listing interfaces throws, since the catch
    // discards the exception.
    return "";
  }

  public static String getManufacturer() {
    return (Build.MANUFACTURER == null ? "" : Build.MANUFACTURER);
  }

  public static String getModel() {
    return (Build.MODEL == null ? "" : Build.MODEL);
  }

  public static String getPlatform() {
    return "ANDROID";
  }

  public static String getRelease() {
    return (Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
  }

  public static String getSdkVersion() {
    return (Build.VERSION.SDK == null ? "" : Build.VERSION.SDK);
  }

  public static String getSerial() {
    return (Build.SERIAL == null ? "" : Build.SERIAL);
  }

  public static String getBuildUser() {
    return (Build.USER == null ? "" : Build.USER);
  }

  public static String getBuildId() {
    return (Build.ID == null ? "" : Build.ID);
  }

  public static String getBuildType() {
    return (Build.TYPE == null ? "" : Build.TYPE);
  }

  public static Map getTokenParams() {
    Map<String, String> props = new HashMap<>();
    props.put("token", Settings.Secure.getString(AppController.c().getContentResolver(), Settings.Secure.ANDROID_ID));
    props.put("name", getFingerprint());
    return props;
  }

}
