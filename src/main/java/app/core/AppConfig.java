/*
 * Holds app-wide settings in static fields and fills them from an encrypted asset config at
 * launch. loadAppConfig decrypts the config, loads currency rates and country names from assets,
 * copies product, contact and payment settings into the fields, and clears stored preferences when
 * the product version changes. It then derives the device and activation keys, expands
 * placeholders in the texts and subscribes to push topics. Most other helpers read those fields,
 * so calling them before a successful load leaves them working on the compiled-in defaults or
 * unset values. configLoaded stops a second full pass.
 */
package app.core;

import android.content.Context;
import android.util.Pair;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.iafsawii.qualera.AppController;
import com.iafsawii.qualera.R;
import com.qualera.db.User;

import app.admission.InstitutionCatalog;
import app.notify.OnboardingMessages;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AppConfig {
	/**
	 * revision keeps "1" unless the config has a Revision key; cacheKey becomes shortName followed
	 * by productVersion once the config is loaded.
	 */
	public static String appName, productVersion, authorId, productKey, activationKey, shortName, revision = "1", cacheKey;
	/** The name MenuHandler's share text and the AI tutor's home prompt carry: the product name, set with appName. */
	public static String PROMPT_TEMPLATE;
	/**
	 * The raw JSON text of the config's data entry; dataArray is the same text parsed as a string
	 * array.
	 */
	public static String dataPayload;
	public static String[] dataArray;
	public static String questionCount;
	public static String objectiveQuestionCount;
	public static String theoryQuestionCount;
	/**
	 * True only when the key saved in preferences equals the activation key DeviceKeyGenerator
	 * derives, as set by loadAppConfig.
	 */
	public static boolean isActivated;

	public static String supportEmail = "";
	public static String supportPhone = "08000000001, 08000000002";
	public static String facebookPage = "https://www.facebook.com/examprep";
	public static String primaryColor = "";
	public static String secondaryColor = "";
	public static String menuColor = "";

	public static String about = "";
	public static String websitePages = "";
	public static String smsParserNumber = "08000000003";
	public static Boolean enabledFlag = true;
	public static String examName = "";
	public static String activateUrl = "https://www.examprep.example/activate",
			salesUrl = "https://www.examprep.example/sales";
	public static String unitPrice = "1500", formattedPrice = "1,500", deviceType = "ANDROID";
	public static String bankAccount = "Bank Name: GTBank\r\n"
			+ "Account Number: 0000000001\r\n"
			+ "Account Name: Example Learning Co\r\n"
			+ "Account Type: Current\r\n\r\n"
			+ "Bank Name: Zenith\r\n"
			+ "Account Number: 0000000001\r\n"
			+ "Account Name: Example Learning Co\r\n"
			+ "Account Type: Current";
	public static String office = "", downloadLink = "";
	/**
	 * Each flag except allowFlag is replaced by Boolean.valueOf of its config string, so a missing
	 * value or anything other than a case-insensitive true turns it off.
	 */
	public static Boolean allowPin = true, allowBuy = true, allowSalesPointPay = true, allowCardPay = true,
			allowBankPay = true, allowFlag = true;
	/**
	 * Bank names pulled from the bankAccount lines during loading, appended without clearing the
	 * list first.
	 */
	public static List bankNames = new ArrayList();


	/**
	 * Title-to-URL pairs read from WebsitePages, kept in the order their lines appear.
	 */
	public static LinkedHashMap websitePageMap = new LinkedHashMap();

	public static String feedbackFolder = "feedback";
	public static String resFolder = "res";
	public static String miscFolder = "misc";
	public static String dataFolder = "data";
	public static String imgFolder = "imgs";
	public static String advFolder = "adv";

	public static String settingsFile = "ssetting.tds";
	public static String configFile = "mconf.tdl";

	/**
	 * Set only at the end of a loadAppConfig pass that throws nothing, after which later calls
	 * return at once.
	 */
	public static boolean configLoaded = false;
	public static String termsText = "";
	public static String noticeText = "";
	public static Gson gson = new Gson();
	public static final String ducFilePath = CommonUtils.joinPath("app", "duc.txt");
	public static final String vadFilePath = CommonUtils.joinPath("app", "vad.txt");
	public static boolean needsDownload = true;
	public static boolean isOnline = true, hasLiterature = true, hasDuc = true,hasRepFile=true, hasLecture=false;

	public static String appTitle = "QualeRa";

	public static String graphShareImage = "graph_share.png";

	public static String repFolderPath = "";

	public static String repFolder = "rep";

	public static String countriesFile = "countries.txt", currencyFile = "currency.txt";
	public static final String mapFilePath = CommonUtils.joinPath("map", "map.conf");
	/**
	 * Maps an upper-cased key from the currency asset to its MoneyFormatter; getLocalPrice falls
	 * back to the UNITED STATES entry.
	 */
	static public Map currencyRates = new HashMap();
	public static ArrayList countryNames = new ArrayList();

	/**
	 * Path of the Correction folder under the app cache directory, created during loading when
	 * absent.
	 */
	public static String correctionPath = "";

	public static String defaultName = "Jaden";

	public static String aiChatTemplatePath = "webres/ai_chat_html.txt";

	public static String cbtTemplatePath = "webres/cbt_html_template.txt";

	public static String defaultRevision = "1";

	/**
	 * Advert entries, each a map whose path has been rebased under resFolder.
	 */
	public  static  List advertList=new ArrayList();

	/**
	 * Replaces each bracketed token, matched case-insensitively, with the value at the same index
	 * in the parallel array. Values are quoted, so dollar signs and backslashes in them are
	 * inserted literally. Tokens are handled in array order, so a token inside an earlier value,
	 * such as [SupportEmailAddress] inside the key instructions, is expanded too, while one inside
	 * a later value is left as it is.
	 */
	public static String replacePlaceholders(String text) {
		final String[] replaceStrings = new String[]{"[TermsAndConditions]", "[SupportEmailAddress]", "[SupportPhoneNumber]", "[SMSParserNumber]",
				"[ProductKey]", "[ProductName]", "[ProductShortName]", "[ProductVersion]", "[UnitPrice]", "[ExamName]",
				"[Device]", "[States]", "[BankAccount]", "[Office]", "[DownloadLink]"};
		// Both arrays must keep the same length and order; [UnitPrice] calls getLocalPrice, so
		// unitPrice and currencyRates must already be loaded.
		final String[] values = new String[]{ActivationText.keyInstructions, supportEmail, supportPhone, smsParserNumber,
				productKey, appName, shortName, productVersion,
				getLocalPrice(), examName, deviceType, CommonUtils.nigeriaStates, bankAccount, office, downloadLink};
		String replaced = text;
		for (int c = 0, m = replaceStrings.length; c < m; c++) {
			Pattern r = Pattern.compile(Pattern.quote(replaceStrings[c]), Pattern.CASE_INSENSITIVE);
			Matcher match = r.matcher(replaced);
			replaced = match.replaceAll(Matcher.quoteReplacement(values[c]));
		}
		return replaced;
	}

	/**
	 * Subscribes to three topics (author ID, product version, package name), skipping any whose
	 * preference flag is already set. Each flag stores the task's success, so a failed
	 * subscription is tried again on the next call.
	 */
	public static void registerTopics() {
		final AppPreferences prefs = AppPreferences.getInstance();
		if (!prefs.isSubscribedAuthor()) {
			FirebaseMessaging.getInstance().subscribeToTopic(authorId).addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener() {
				@Override
				public void onComplete(com.google.android.gms.tasks.Task task) {
					AppPreferences.getInstance().setSubscribedAuthor(task.isSuccessful());
				}
			});
		}
		if (!prefs.isSubscribedVersion())
			FirebaseMessaging.getInstance().subscribeToTopic(productVersion).addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener() {
				@Override
				public void onComplete(com.google.android.gms.tasks.Task task) {
					AppPreferences.getInstance().setSubscribeVersion(task.isSuccessful());
				}
			});

		if (!prefs.isSubscribedApp())
			FirebaseMessaging.getInstance().subscribeToTopic(AppController.c().getPackageName()).addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener() {
				@Override
				public void onComplete(com.google.android.gms.tasks.Task task) {
					AppPreferences.getInstance().setSubscribedApp(task.isSuccessful());
				}
			});
	}

	/**
	 * Store listing URL for this package; loadAppConfig uses it as downloadLink.
	 */
	public static String playStoreUrl() {
		return "https://play.google.com/store/apps/details?id=" + AppController.c().getPackageName();
	}

	public static boolean notificationsEnabled() {
		return androidx.core.app.NotificationManagerCompat.from(AppController.c().getApplicationContext()).areNotificationsEnabled();
	}

	/**
	 * Parses unitPrice and formats it with the MoneyFormatter for the user's country, assuming
	 * NIGERIA when no country is set and using the UNITED STATES entry when the country has no
	 * rate. For example unitPrice "1500" with a country missing from currencyRates formats 1500.0
	 * with the UNITED STATES formatter.
	 */
	public static String getLocalPrice() {
		double price = Double.valueOf(unitPrice);
		String countryCode = User.getInstance().country;
		if (countryCode == null || countryCode.length() == 0) countryCode = "NIGERIA";
		MoneyFormatter currency;
		if (currencyRates.containsKey(countryCode)) currency = (MoneyFormatter) currencyRates.get(countryCode);
		else currency = (MoneyFormatter) currencyRates.get("UNITED STATES");
		return currency.format(price);
	}

	/**
	 * Users in Nigeria get the price unchanged in NGN; everyone else gets it converted with the
	 * UNITED STATES rate and labelled USD. The pair holds the currency name first, then the
	 * amount.
	 */
	public static Pair getLocalPriceAndCurrency() {
		double price = Double.valueOf(unitPrice);
		String currencyName = "NGN";
		if (!User.getInstance().isNigeria()) {
			price = ((MoneyFormatter) currencyRates.get("UNITED STATES")).convert(price);
			currencyName = "USD";
		}
		return new Pair(currencyName, price);
	}


	/**
	 * Asks Firebase for the messaging token and stores it only when the task succeeds;
	 * loadAppConfig calls this while no token is stored.
	 */
	public static void fetchPushToken() {
		FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener() {
			@Override
			public void onComplete(com.google.android.gms.tasks.Task task) {
				if (!task.isSuccessful()) return;
				String token = (String) task.getResult();
				AppPreferences.getInstance().setNotificationToken(token);
			}
		});
	}

	/**
	 * A zero install time marks the first run, which records the time and sends the onboarding
	 * messages, so this happens once per install.
	 */
	public static void initFirstRun() {
		AppPreferences prefs = AppPreferences.getInstance();
		if (prefs.getInstallTime() == 0L) {
			prefs.recordInstallTime();
			OnboardingMessages.sendOnboardingMessages();
		}
	}


	/**
	 * Strips spaces from supportPhone, splits on any run of characters other than digits and plus,
	 * and joins the numbers with a comma and space. In E.164 mode a number without a leading plus
	 * loses its first character and gains +234, so 08000000001 becomes +2348000000001.
	 */
	public static String formatPhoneNumbers(boolean e164format) {
		String[] numbers = supportPhone.replace(" ", "").split("[^\\d\\+]+");
		String phones = "";
		for (String number : numbers) {
			if (phones.length() > 0) phones += ", ";
			if (e164format) {
				if (!number.startsWith("+")) {
					phones += "+234" + number.trim().substring(1);
					continue;
				}
				phones += number.trim();

			} else phones += number.trim();
		}
		return phones;
	}

	/**
	 * Uses the same splitting and E.164 rule as formatPhoneNumbers, but returns one array entry
	 * per number.
	 */
	public static String[] splitPhoneNumbers(boolean e164format) {
		String[] numbers = supportPhone.replace(" ", "").split("[^\\d\\+]+");
		String[] phones = new String[numbers.length];
		int counter = 0;
		for (String number : numbers) {
			if (e164format) {
				if (!number.startsWith("+")) {
					phones[counter] = "+234" + number.trim().substring(1);
					counter++;
					continue;
				}
				phones[counter] = number.trim();
				counter++;
			} else {
				phones[counter] = number.trim();
				counter++;
			}
		}
		return phones;
	}

	/**
	 * Returns the first number smsParserNumber yields under the same splitting, unchanged, or an
	 * empty string.
	 */
	public static String getSmsNumber() {
		String[] numbers = smsParserNumber.replace(" ", "").split("[^\\d\\+]+");
		if (numbers.length > 0) {
			return numbers[0];
		} else return "";
	}

	public static String getPhoneNumber() {
		return getPrimaryPhone(true);
	}

	/**
	 * Takes the first supportPhone number and, in E.164 mode, replaces its first character with
	 * +234 when it has no leading plus.
	 */
	public static String getPrimaryPhone(boolean e164format) {
		String par = "";
		String[] numbers = supportPhone.replace(" ", "").split("[^\\d\\+]+");
		if (numbers.length > 0) par = numbers[0];
		if (e164format && !par.startsWith("+")) {
			return "+234" + par.substring(1);
		} else return par;
	}

	/**
	 * Topic name is the lower-cased short name followed by the product version.
	 */
	public static String getAppTopic() {
		return shortName.toLowerCase() + productVersion;
	}


	public static String whatsAppLink(String number) {
		String link = "https://wa.me/%s";
		return String.format(link, number);
	}


	/**
	 * URL-encodes the text as UTF-8 into a wa.me link, returning an empty string if encoding
	 * throws.
	 */
	public static String whatsAppLinkWithText(String number, String text) {
		String link = "https://wa.me/%s?text=%s";
		try {
			return String.format(link, number, URLEncoder.encode(text, "UTF-8"));
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Returns the flag cached by loadAppConfig; the context is not used.
	 */
	public static boolean checkActivation(Context context) {
		return isActivated;
	}

	/**
	 * Any exception stops the pass where it happens and is swallowed, leaving configLoaded false;
	 * fields set before that point keep their new values and a later call starts over.
	 */
	public static void loadAppConfig() {
		final Context context = AppController.c();
		if (configLoaded) return;
		// The config asset text is decrypted with the default key and parsed as a flat JSON
		// object.
		String fileText = AssetUtils.readText(context, resFolder + "/" + configFile, true);
		try {
			fileText = CryptoUtil.decryptWithDefaultKey(fileText);
			Gson gson = new Gson();
			Type type = new HashMap().getClass();
			Map conf = gson.fromJson(fileText, type);
			//read currency
			currencyRates = new HashMap();
			type = new HashMap().getClass();
			Map cur = gson.fromJson(AssetUtils.readAssetText(context, "app/" + currencyFile), type);
			Set keys = cur.keySet();
			for (Object key : keys) {
				LinkedTreeMap rec = ((LinkedTreeMap) cur.get(key));
				String code=((String)key).toUpperCase();
				currencyRates.put(code, new MoneyFormatter((String) rec.get("currency"), code,
						SpeechUtils.toDouble(rec.get("rate"))));
			}
			//read countries
			countryNames = new ArrayList();
			type = new LinkedHashMap().getClass();
			Map c = gson.fromJson(AssetUtils.readAssetText(context, "app/" + countriesFile), type);
			for (Object name : c.values()) {
				countryNames.add(((String) name).toUpperCase());
			}

			AppConfig.appName = (String) conf.get("ProductName");
			PROMPT_TEMPLATE = AppConfig.appName;
			AppConfig.shortName = (String) conf.get("ProductShortName");
			productVersion = (String) conf.get("ProductVersion");
			authorId = (String) conf.get("AuthorID");
			if (conf.containsKey("Revision")) revision = (String) conf.get("Revision");
			// The preferences name is set from shortName and productVersion here, before
			// preferences are fetched below.
			cacheKey = AppPreferences.prefsName = AppConfig.shortName + AppConfig.productVersion;
			AppPreferences prefs = AppPreferences.getInstance();
			// A stored version that differs from the config version, ignoring case, clears every
			// preference and then stores the new version; an empty or missing one is simply
			// stored. For example stored 2 against config 3 wipes preferences, including what
			// getActKey reads further down.
			String previousVersion = prefs.getString("_app_version_");
			if (previousVersion != null && previousVersion.length() > 0) {
				if (!previousVersion.equalsIgnoreCase(productVersion)) {
					prefs.clear();
					prefs.putString("_app_version_", productVersion);
				}
			}
			if (previousVersion == null || previousVersion.length() == 0) {
				prefs.putString("_app_version_", productVersion);
			}

			AppConfig.supportEmail = (String) conf.get("SupportEmailAddress");
			AppConfig.supportPhone = (String) conf.get("SupportPhoneNumber");
			AppConfig.facebookPage = (String) conf.get("FacebookPage");
			AppConfig.primaryColor = (String) conf.get("PrimaryColor");
			AppConfig.secondaryColor = (String) conf.get("SecondaryColor");
			AppConfig.menuColor = (String) conf.get("MenuColor");
			AppConfig.about = (String) conf.get("About");
			AppConfig.websitePages = ((String) conf.get("WebsitePages")).trim();
			AppConfig.smsParserNumber = (String) conf.get("SMSParserNumber");
			AppConfig.examName = (String) conf.get("ExamName");
			AppConfig.bankAccount = (String) conf.get("BankAccount");
			AppConfig.office = (String) conf.get("Office");
			AppConfig.downloadLink = AppConfig.playStoreUrl();
			AppConfig.allowPin = Boolean.valueOf((String) conf.get("AllowPin"));
			AppConfig.allowBuy = Boolean.valueOf((String) conf.get("AllowBuy"));
			AppConfig.allowSalesPointPay = Boolean.valueOf((String) conf.get("AllowSalesPointPay"));
			AppConfig.allowCardPay = Boolean.valueOf((String) conf.get("AllowCardPay"));
			AppConfig.allowBankPay = Boolean.valueOf((String) conf.get("AllowBankPay"));

			// Each CRLF-separated line of the form title|url becomes an entry; lines that do not
			// split into exactly two parts are skipped, so "Help|help.html" is kept and "Help" is
			// dropped.
			if (AppConfig.websitePages.length() > 0) {//title|url
				String[] pages = AppConfig.websitePages.split(Pattern.quote("\r\n"));
				String[] parts;
				for (String page : pages) {
					parts = page.split(Pattern.quote("|"));
					if (parts.length != 2) continue;
					AppConfig.websitePageMap.put(parts[0], parts[1]);
				}
			}
			AppConfig.unitPrice = (String) conf.get("UnitPrice");
			AppConfig.questionCount = (String) conf.get("questioncount");
			AppConfig.objectiveQuestionCount = (String) conf.get("objective_questioncount");
			AppConfig.theoryQuestionCount = (String) conf.get("theory_questioncount");

			File corFile = new File(context.getCacheDir(), "Correction");
			correctionPath = corFile.getPath();
			if (!corFile.exists()) corFile.mkdirs();

			// When isTakov is set, the bank, phone and email from the config are replaced by the
			// fixed values below.
			if (prefs.isTakov()) {
				AppConfig.bankAccount = "Bank Name: GTBank\nAccount Name: Example Learning Co - QualeRa\nAccount Number: 0000000002\nAccount Type: Current";
				AppConfig.supportPhone = "08000000001";
				AppConfig.supportEmail = "support@examprep.example";
			}


			// All four generator inputs and the alphabet must be set before refreshKeys, which
			// produces the device key used as productKey and the expected activation key.
			DeviceKeyGenerator.secretPart1 = AppConfig.appName;
			DeviceKeyGenerator.userName = AppConfig.shortName;
			DeviceKeyGenerator.secretPart2 = AppConfig.productVersion;
			DeviceKeyGenerator.secretPart3 = AppConfig.authorId;
			DeviceKeyGenerator.alphabet = context.getString(R.string.alphabet);
			DeviceKeyGenerator.refreshKeys();
			productKey = DeviceKeyGenerator.deviceKey;
			activationKey = prefs.getActKey();

			isActivated = activationKey.equals(DeviceKeyGenerator.activationKey);

			//perform first run once
			initFirstRun();

			prefs.setLastLaunchTime();
			if (prefs.getNotificationToken().length() == 0) {
				fetchPushToken();
			}
			AppConfig.termsText = context.getString(R.string.terms_text);
			AppConfig.noticeText = context.getString(R.string.notice);
			// This comma-formatted price is overwritten near the end by getLocalPrice.
			AppConfig.formattedPrice = SpeechUtils.formatWithCommas(SpeechUtils.toInt(conf.get("UnitPrice")));

			// Placeholders are expanded only now, after unitPrice, currencyRates and the contact
			// fields are final, because the replacements read them at this moment.
			AppConfig.about = replacePlaceholders(AppConfig.about);
			AppConfig.termsText = replacePlaceholders(AppConfig.termsText);
			AppConfig.noticeText = replacePlaceholders(AppConfig.noticeText);

			// adv holds a JSON array whose items are themselves JSON object strings; each is
			// parsed, and its path has backslashes turned into slashes and is joined under
			// resFolder, so imgs\a.png becomes imgs/a.png under res.
			if (conf.containsKey("adv")) {
				String advertStr = (String) conf.get("adv");
				Type listType = new ArrayList().getClass();
				List advertList = gson.fromJson(advertStr, listType);
				AppConfig.advertList = new ArrayList();
				for (Object mapObj : advertList) {
					Map map = (Map) gson.fromJson((String) mapObj, new HashMap().getClass());
					map.put("path",
							CommonUtils.joinPath(resFolder, ((String)map.get("path")).replace("\\", "/")));
					AppConfig.advertList.add(map);
				}
			} else AppConfig.advertList = new ArrayList();

			String data = (String) conf.get("data");
			dataPayload = data;
			String[] stringArray = new String[]{"hold"};
			// placeholder that remains if parsing fails
			dataArray = stringArray;
			Type stringArrayType = stringArray.getClass();
			dataArray = gson.fromJson(data, stringArrayType);
			// isOnline depends on InstitutionCatalog having data; the asset checks that follow
			// decide which optional literature, duc, rep and lecture content is present.
			AppConfig.isOnline = InstitutionCatalog.isDataAvailable();
			AppConfig.needsDownload = false;
			AppConfig.hasLiterature = AssetUtils.assetExists("app/lit.txt");
			AppConfig.hasDuc = AssetUtils.assetExists(ducFilePath);
			repFolderPath=CommonUtils.joinPath(repFolder);
			AppConfig.hasRepFile = AssetUtils.assetExists( CommonUtils.joinPath(repFolderPath, AppConfig.configFile));
			AppConfig.hasLecture = AssetUtils.assetExists(CommonUtils.joinPath("lecture", AppConfig.configFile));
			//read bank list
			String[] lines = AppConfig.bankAccount.split("\r?\n");
			for (String line : lines) {
				Pattern mp = Pattern.compile("bank\\s+name:?\\s?([\\w\\s]+)", Pattern.CASE_INSENSITIVE);
				Matcher mMt = mp.matcher(line);
				if (mMt.find()) {
					AppConfig.bankNames.add(mMt.group(1));
				}
			}

			AppConfig.formattedPrice = getLocalPrice();

			registerTopics();

			AppConfig.configLoaded = true;
		} catch (Exception exception) {
		}
	}

	static public boolean isActivated() {
		return isActivated;
	}

	/**
	 * The exam checks compare shortName ignoring case, so they need a loaded config.
	 */
	public static boolean isAnyExam() {
		return isUtmeExam() || isSsceExam()
				|| isJsceExam() || isNceeExam();
	}

	public static boolean isUtmeOrSsce() {
		return isUtmeExam() || isSsceExam();
	}

	public static boolean isNceeApp() {
		return isNceeExam();
	}

	public static boolean isJsceExam() {
		return shortName.equalsIgnoreCase("jsce");
	}

	public static boolean isNceeExam() {
		return shortName.equalsIgnoreCase("ncee");
	}

	public static boolean isSsceExam() {
		return shortName.equalsIgnoreCase("ssce");
	}

	public static boolean isUtmeExam() {
		return shortName.equalsIgnoreCase("utme");
	}

	/**
	 * Upper-cases the code, keeps characters already in the alphabet resource, and maps any other
	 * character to the alphabet entry at its char code minus 48, modulo the alphabet length. For
	 * instance '0', when absent from the alphabet, maps to the first entry, and '1' to the second.
	 */
	public static String transformCode(String code) {
		code = code.toUpperCase();
		String sourceAlphabet = AppController.c().getApplicationContext().getString(R.string.alphabet);
		int base = sourceAlphabet.length(), nonNumberDist = 48;
		String retCode = "";
		for (int c = 0, length = code.length(); c < length; c++) {
			int d = code.charAt(c);
			if (sourceAlphabet.contains(String.valueOf((char) d)))
				retCode += (char) d;
			else {
				retCode += sourceAlphabet.charAt((d - nonNumberDist) % base);
			}
		}
		return retCode;
	}

	/**
	 * Identity values for an activation request; productKey and activationKey are set only by
	 * loadAppConfig.
	 */
	public static Map getActivationParams() {
		Map query = new HashMap();
		query.put("product_name", AppConfig.shortName);
		query.put("product_key", productKey);
		query.put("product_version", AppConfig.productVersion);
		query.put("activation_key", activationKey);
		query.put("app_id", AppController.c().getPackageName());
		query.put("notify_token", AppPreferences.getInstance().getNotificationToken());
		return query;
	}
}
