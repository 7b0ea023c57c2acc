/*
 * Derives a device key from three secret parts, the Android ID and a stored "pif" preference, and
 * an activation key from that device key plus the user name; both pass through encode, which maps
 * its input onto a string of alphabet characters. All state is static: alphabet, secretPart1 to
 * secretPart3 and userName must be set before refreshKeys runs. refreshKeys stores its two results
 * in deviceKey and activationKey.
 */
package app.core;

import android.provider.Settings;

import com.iafsawii.qualera.AppController;
import com.iafsawii.qualera.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public abstract class DeviceKeyGenerator {
    private  static char padChar = "0".charAt(0);
    private static int repeatCount = 3;
    public static String alphabet;
    private static int keyLength=100;
    public static String deviceKey,activationKey,secretPart1,secretPart2,secretPart3,userName;

    /**
     * Scrambles a given input into a key made of characters of the alphabet
     * @param input
     * @return
     */
    public static String encode(String input){
        // This local value, read from an integer resource, sets the output length of encode and
        // shadows the keyLength field of 100 that buildDeviceKey uses.
        int keyLength=AppController.getInstance().getApplicationContext().getResources().getInteger(R.integer.key_length);
        String output = "";
        if(input.length()==0){
            return "";
        }
        // With an alphabet shorter than 29 characters the result ignores the input: a random
        // number below 10000000, padded with '0' to keyLength by CommonUtils.pad.
        if(alphabet.length()<29){
            return CommonUtils.pad(String.valueOf((new Random()).nextInt(10000000)),String.valueOf(padChar),keyLength,false);
        }
        String string = "";
        // Bit width needed for an alphabet index; a 36-character alphabet gives "100100", so len
        // is 6.
        int len = Integer.toString(alphabet.length(),2).length();
        for(int i=0;i<input.length();i++){
            char ch = input.charAt(i);
            // Key bits come from the appTitle character picked by the input character's code
            // modulo the title length.
            String key = Integer.toBinaryString((int)AppConfig.appTitle.charAt(ch%AppConfig.appTitle.length()));
            String plain = Integer.toBinaryString((int)ch);
            int index = alphabet.indexOf(input.substring(i,i+1));
            // Input characters not found in the alphabet are treated as its last character.
            index = index<0?alphabet.length()-1:index;
            String encoded = CommonUtils.pad(Integer.toBinaryString(index),""+padChar,len,true);
            string+=key+plain+StringShuffler.shuffle(encoded);//Sets of the key encoded
        }
        // The bit string is repeated repeatCount (3) times before mixing.
        for(int i=0;i<repeatCount;i++){
            output+=string;
        }
        String shuffled=StringShuffler.shuffle(output);
        // The first half is taken from a shuffled copy and the second half from the unshuffled
        // string, so both halves have the length of the repeated string.
        output = shuffled.substring(0,output.length()/2)+output.substring(output.length()/2);
        output = StringShuffler.scramble(output);
        string="";
        // The scrambled bits are read back in len-bit chunks and a trailing chunk shorter than len
        // is dropped.
        for(int i=0;i<output.length();i+=len){
            if((i+len)>output.length()){
                break;
            }
            // Each chunk picks a character by its value modulo the alphabet length; with len 6 and
            // 36 letters, "111111" is 63 and picks index 27.
            int x = Integer.valueOf(output.substring(i,i+len),2)%alphabet.length();
            string+=alphabet.substring(x,x+1);
        }
        string = StringShuffler.shuffle(string);
        // Truncation needs at least keyLength characters to have been produced.
        string=string.substring(0,keyLength);
        return string;
    }


    /**
     * Builds keys to be used
     */
    public static void refreshKeys(){
        deviceKey = buildDeviceKey();
        // The activation key depends on the freshly built device key, so deviceKey must be
        // assigned first; userName must be non-null for trim().
        activationKey = encode(deviceKey+userName.trim().toUpperCase());
    }

    /**
     * Get the check digit to be used
     * @return
     */
    public static String getCheckDigit(){
        Map cipher = new HashMap();
        String defaultDigit ="2";
        cipher.put("0","2");
        cipher.put("1","3");
        cipher.put("2","4");
        cipher.put("3","5");
        cipher.put("4","6");
        cipher.put("5","7");
        cipher.put("6","8");
        cipher.put("7","9");
        cipher.put("8","A");
        cipher.put("9","B");
        String version = AppConfig.productVersion;
        // Only the version's last character counts: a version ending in "7" yields "9", one ending
        // in "8" yields "A", and a non-digit ending falls back to "2".
        String lastDigit = ""+version.charAt(version.length()-1);
        return cipher.containsKey(lastDigit)?(String)cipher.get(lastDigit):defaultDigit;
    }


    /**
     * Generates our final device key here
     * @return
     */
    public static String buildDeviceKey(){
        String installationStuff = AppPreferences.getInstance().getString("pif");
        String androidId = Settings.Secure.getString(AppController.getInstance().getContentResolver(),Settings.Secure.ANDROID_ID);
        // Every input piece feeds one hash, so a change in any secret part, the Android ID or the
        // stored preference gives a different device key.
        String hash = CryptoUtil.scrambleAndHash(secretPart1+secretPart2+secretPart3+androidId+installationStuff);
        //Just do a little bit more
        String mid = encode(hash.substring(0,hash.length()<keyLength?hash.length():keyLength).toUpperCase());
        // Drops the first two encoded characters.
        mid = mid.substring(2);
        // The suffix is AppConfig.transformCode applied to the first three characters of
        // shortName, the check digit and the first character of deviceType, so shortName needs at
        // least three characters and deviceType at least one.
        String scrambled =AppConfig.transformCode(AppConfig.shortName.substring(0,3)+getCheckDigit()+AppConfig.deviceType.substring(0,1));
        return mid+scrambled;
    }
}
