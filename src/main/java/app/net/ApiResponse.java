/*
 * Wraps a server reply as a success flag, a message and the full reply map, and getData reads
 * top-level keys of that map. The map constructor also acts on control fields in the reply, so
 * building a response can change activation state, the product key or the stored username.
 */
package app.net;

import app.activation.Activation;
import app.core.AppConfig;
import app.core.AppPreferences;
import app.core.CommonUtils;
import app.core.DeviceKeyGenerator;

import com.google.gson.internal.LinkedTreeMap;
import com.qualera.db.User;

import java.util.Map;

public class ApiResponse {
	private boolean success=false;
	private String message="";
	private Map data = new LinkedTreeMap();

	public ApiResponse(boolean success, String message) {
		this.success = success;
		this.message = message;
	}
	public boolean hasData(String key) {
		return data.containsKey(key);
	}
	public Object getData(String key) {
		if(hasData(key))
			return data.get(key);
		return null;
	}
	public String getMessage() {
		return message;
	}
	public boolean isSuccess() {
		return success;
	}

	public ApiResponse(Map res) {
		try {
			// A missing or non-boolean status, or a missing message, throws into the catch, which
			// turns the reply into a failure.
			this.success = (boolean)res.get("status");
			this.message = res.get("message").toString();
			this.data = (Map)res;
			
			//Deactivate and regenerate the product key
			if(res.containsKey("pif") && res.get("pif").equals("1")) {
				AppConfig.isActivated = false;
				AppPreferences.getInstance().putString("pif", CommonUtils.randomString(8));
				// The new key changes both the bearer header and the buildKey key used by later
				// requests.
				AppConfig.productKey = DeviceKeyGenerator.buildDeviceKey();
			} 
			if(res.containsKey("prcv")) {
				String code = res.get("prcv").toString();
				Activation ac = new Activation(code);
				ac.activate();
				if(ac.success) {
                    // A successful activation ends the process here, so the callback never
                    // receives this response.
                    System.exit(0);
                }
			}

			if(res.containsKey("uname") && !User.getInstance().hasValidUsername()) {
				String username = res.get("uname").toString();
				User.getInstance().username = username;
				User.saveAndRun(User.getInstance(), null);
			}
		} catch(Exception e) {
			this.success = false;
			this.message = "Oops!. We obtained an invalid response from our server. Please try again.";
		}
	}
}
