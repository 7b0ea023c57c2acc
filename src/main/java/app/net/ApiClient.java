/*
 * Builds requests to a REST backend and a second lambda backend, each as a plain Map of parameters
 * for one action. Every call goes through post or postLambda into send. send adds device, product,
 * user and revision fields, serialises the map to JSON with Gson, AES-encrypts it with the
 * buildKey key and passes it to NetworkUtils with bearer headers. Replies are decrypted with the
 * same key and turned into an ApiResponse for the optional callback. The static lambdaEnabled flag
 * ties challengeStart to a later challengeSubmit.
 */
package app.net;

import app.activation.DeviceInfo;
import app.core.AppConfig;
import app.core.CryptoUtil;
import app.core.NetworkUtils;
import app.core.StringShuffler;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.qualera.db.AppDB;
import com.qualera.db.Score;
import com.qualera.db.StudentResult;
import com.qualera.db.Usage;
import com.qualera.db.User;
import com.qualera.db.VaMessage;
import com.qualera.lecture.LectureSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiClient {
   /**
    * Shared across instances: challengeStart sets it and challengeSubmit reads it, so a submit
    * goes to the backend chosen by the start before it.
    */
   public static boolean lambdaEnabled = true;
	// The backend's two base addresses; runs and tests point them at the stand-in (stubs/app/stub/ApiServer)
	public static String baseUrl = "https://www.exam-prep.example/restapi/app/";
	public static String lambdaUrl = "https://lambda.exam-prep.example/app/";

	/**
	 * The bearer token is the product key read at call time, so a key regenerated by ApiResponse
	 * applies to the next request.
	 */
	private Map authHeaders() {
		Map hs = new HashMap();
		hs.put("Authorization", "Bearer "+AppConfig.productKey);
		hs.put("Content-Type", "text/plain");
		return hs;
	}

	public void buyToken(int credits, String authKey, ResponseCallback callback) {
		Map hs = new HashMap();
		hs.put("quantity", credits);
		hs.put("auth_key", authKey);
		post("buy_token", hs, callback);
	}

	/**
	 * A new LectureSettings is read on each call, so it supplies the current model and auth key.
	 */
	public void chatCompletion(Map data, float temperature, ResponseCallback callback) {
	  LectureSettings set = new LectureSettings();
	  Map hs = new HashMap();
	  hs.put("chat_data", data);
	  hs.put("temperature", temperature);
	  hs.put("model", set.model);
	  hs.put("auth_key", set.authKey);
	  post("chat_completion_v2", hs, callback);
	}

	public void chatMedia(String imageData, String extension, ResponseCallback callback) {
	  LectureSettings set = new LectureSettings();
	  Map hs = new HashMap();
	  hs.put("media", imageData);
	  hs.put("extension", extension);
	  hs.put("auth_key", set.authKey);
	  post("chat_media", hs, callback);
	}

	public String post(String action, Map data, ResponseCallback callback) {
		String url = baseUrl+action;
		return send(url, data, callback);		
	}

	public String postLambda(String action, Map data, ResponseCallback callback) {
		String url = lambdaUrl+action;
		return send(url, data, callback);		
	}

	/**
	 * Common fields are written straight into the caller's map, so the map must be mutable, and
	 * any caller keys named device, device_user, product, user or revision are overwritten.
	 */
	public String send(String url, Map data, ResponseCallback callback) {
		data.put("device", DeviceInfo.getIdentityParams());
		data.put("device_user", DeviceInfo.getTokenParams());
		data.put("product", AppConfig.getActivationParams());
		data.put("user", User.getInstance().toMap());
		data.put("revision", AppConfig.revision);
		Gson gson = new Gson();
		String params = "";
		// The JSON payload is encrypted with a key derived from the product key
		try {
			String jsonString = gson.toJson(data);
			params = CryptoUtil.encryptAes(jsonString, buildKey());
		} catch(Exception e) {

		}
		// The callback is invoked at most once, and not at all when it is null. The four outcomes
		// are a transport error, a null body, a body that fails decryption or parsing, and a
		// parsed reply.
		return NetworkUtils.sendStringRequest(1, url, params, new NetworkUtils.ResponseCallback() {
			@Override
            public void onError(String errorMsg)
			{
				if(callback == null) return;
				ApiResponse res = new ApiResponse(false, "Unable to connect to the internet.");
				callback.onResult(res);
			}

			@Override
			public void onSuccess(String response)
			{
				if(response == null) {
					ApiResponse res = new ApiResponse(false, "No response from our server. Please try again.");
					if(callback != null) {
						callback.onResult(res);
					}
                    return;
				}
				try {
					// buildKey runs again here, at reply time. If the product key changed while
					// the request was in flight, this key differs from the one used to encrypt.
					response = CryptoUtil.decryptAes(response, buildKey());
					Map _m = new LinkedTreeMap();
					// Gson fills a LinkedTreeMap here, so JSON numbers arrive as Double and nested
					// objects as further maps.
					_m = gson.fromJson(response, _m.getClass()); 
					ApiResponse res = new ApiResponse(_m);
				    if(callback != null) {
						callback.onResult(res);
					}
				} catch(Exception e) {
					if(callback == null) return;
					ApiResponse res = new ApiResponse(false, "Invalid response from our server. Please try again.");
					callback.onResult(res);
				}
			}
		}, 60000, authHeaders());
	}

	public void downloadContent(List filenames, ResponseCallback callback) {
	  Map hs = new HashMap();
	  hs.put("filenames", filenames);
	  post("content_download", hs, callback);
	}

	public void fetchTokenHistory(String authKey, ResponseCallback callback) {
	  Map hs = new HashMap();
	  hs.put("auth_key", authKey);
	  post("fetch_token_history", hs, callback);
	}

	/**
	 * Derives the AES key: the product key written twice, shuffled, turned into a SHA-1 hex
	 * string, reversed, and cut to its first 32 characters.
	 */
	public String buildKey() {
	  String key = AppConfig.productKey+AppConfig.productKey;
	  key = StringShuffler.shuffle(key);
	  key = CryptoUtil.sha1Hex(key);
	  key = String.valueOf(StringShuffler.reverseChars(key.toCharArray()));
	  key = String.valueOf(key);
	  return key.substring(0, 32);
	}

	public String sendErrorReport(Map data, ResponseCallback callback) {
		Map hs = new HashMap();
		hs.put("report", data);
		return post("error_report", hs, callback);
	}
	public String sendFeedback(Map data, ResponseCallback callback) {
		Map hs = new HashMap();
		hs.put("feedback", data);
		return post("feedback", hs, callback);
	}

	public String leaderboard(String tag, String subject, ResponseCallback callback) {
		Map hs = new HashMap();
		hs.put("tag", tag);
		hs.put("subject", subject);
		return post("leaderboard", hs, callback);
	}

	public String notify(String form, String title, ResponseCallback callback) {
		Map hs = new HashMap();
		hs.put("form", title);
		return post("notify/"+form, hs, callback);
	}

	public String payOnline(String email, String phone, String coupon, ResponseCallback callback) {
		Map hs = new HashMap();
		hs.put("email", email);
        hs.put("phone", phone);
		hs.put("coupon", coupon);
		return post("pay_online", hs, callback);
	}

	public String pinActivation(String pin, String phone, ResponseCallback callback) {
		Map hs = new HashMap();
		hs.put("pin", pin);
        hs.put("phone", phone);
		return post("pin_activation", hs, callback);
	}

	public String googleProcessBilling(String productId, String purchaseToken, boolean consumesProduct, ResponseCallback callback) {
		Map hs = new HashMap();
		hs.put("purchase_token", purchaseToken);
		hs.put("purchased_product_id", productId);
		hs.put("consumed", consumesProduct);
		return post("google_process_billing", hs, callback);
	}

	/**
	 * On success, the rows under the reply's data key are stored with StudentResult.saveAll. Only
	 * after saving finishes does the caller receive a new success response, which carries no data.
	 * A failed reply is passed on unchanged.
	 */
	public String challengeScoreboard(int round, ResponseCallback callback) {
		Map hs = new HashMap();
		hs.put("round", round);
		return postLambda("challenge_scoreboard", hs, new ResponseCallback() {
				@Override
				public void onResult(ApiResponse res) {
					if(res.isSuccess()) {
						StudentResult.saveAll((List)res.getData("data"), (task) -> {
								ApiResponse _res = new ApiResponse(true, "Successful");
								if(callback != null) {
									callback.onResult(_res);
								}
							});
					} else {
						if(callback != null) {
							callback.onResult(res);
						}
					}
				}
			});
	}

	public String googleStartBilling(ResponseCallback callback) {
		Map hs = new HashMap();
		return post("google_start_billing", hs, callback);
	}

	/**
	 * Users with a valid username go to the lambda backend and all others to the REST backend. The
	 * choice is remembered in lambdaEnabled for challengeSubmit.
	 */
	public String challengeStart(int round, List subjects, ResponseCallback callback) {
		Map hs = new HashMap();
		hs.put("round", round);
		hs.put("subjects", subjects);
	   if(User.getInstance().hasValidUsername()) {
		   lambdaEnabled = true;
		   return postLambda("challenge_start", hs, callback);
	   } else {
		   lambdaEnabled = false;
		   return post("challenge_start", hs, callback);
	   }
	}

	public String challengeSubmit(int round, double totalScore, int totalTime, Map result, ResponseCallback callback) {
		Map hs = new HashMap();
		hs.put("round", round);
		hs.put("total_score", totalScore);
		hs.put("total_time", totalTime);
		hs.put("results", result);
	   // Follows the route picked by the last challengeStart; if no start has run, the default
	   // true sends it to the lambda backend.
	   if(lambdaEnabled) {
		   return postLambda("challenge_submit", hs, callback);
	   } else {
		   return post("challenge_submit", hs, callback);
	   }
	}

	/**
	 * hs and chatMessages are filled by the background task and read by the reply handler, so the
	 * handler marks exactly the messages that were posted.
	 */
	public void sync(ResponseCallback callback) {
		Map hs = new HashMap();
	  List<VaMessage> chatMessages = new ArrayList<>();

		ResponseCallback backThreadCallback = new ResponseCallback() {
			@Override
			public void onResult(ApiResponse res) {
				// Messages are marked sent only after a successful sync, so after a failure they
				// remain unsent and the next sync gathers them again.
				if(res.isSuccess()) {
					for(VaMessage msg: chatMessages) {
						msg.sent = true;
					}
					if(chatMessages.size() > 0) {
						VaMessage.saveAsync(chatMessages,null);
					}
					if(res.hasData("data")) {
						Map valuesMap = (Map)res.getData("data");
						if(valuesMap.containsKey("usage")) {
							Gson gson = new Gson();
							Map _usage = new LinkedTreeMap();
							// The usage value inside data is itself a JSON string, so it is parsed
							// a second time before Usage.syncCounts uses it.
							_usage = gson.fromJson((String)valuesMap.get("usage"), _usage.getClass());
							Usage.syncCounts(_usage, null);
						}
					}
					if(callback != null) {
						callback.onResult(res);
					}
				} else {
					if(callback != null) {
						callback.onResult(res);
					}
				}
			}
		};

			new app.core.BackgroundTask(new app.core.BackgroundTask.TaskCallback() {
					@Override
					public void onPreExecute() {

					}

					@Override
					public void doInBackground() {
						// Runs off the calling thread. Only unsent messages are gathered, and only
						// their text goes into the chat list.
						hs.put("performance", Score.loadAllAsMaps());
						hs.put("usage", Usage.getCounts());
						chatMessages.addAll(AppDB.getInstance().getProgressDao().findBySent(false));
						List msgs = new ArrayList();
						for(VaMessage msg: chatMessages) {
							msgs.add(msg.message);
						}
						hs.put("chat", msgs);
					}

					@Override
					public void onPostExecute() {
						// Posting waits for onPostExecute so the payload is complete before send
						// serialises it.
						post("sync", hs, backThreadCallback);
					}
				}).execute();
	}

	public void resetTokenAccount(String authKey, ResponseCallback callback) {
	  Map hs = new HashMap();
	  hs.put("auth_key", authKey);
	  post("reset_token_account", hs, callback);
	}

	public void verifyTokenAccount(ResponseCallback callback) {
	  Map hs = new HashMap();
	  post("verify_token_account", hs, callback);
	}
}
