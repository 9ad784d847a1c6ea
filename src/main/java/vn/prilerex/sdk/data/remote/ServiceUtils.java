/*
 * Builds Retrofit clients for the backend and assembles the form fields sent with requests.
 * createService wires OkHttp, Gson parsing and RxJava Observables; createSgameService points it at
 * a host that can be overridden through the sgame.end_point system property. getDefaultParams
 * reads the SgameSDK singleton's context and preferences, so the SDK must be initialised before it
 * runs. isSuccess interprets the status string of any response.
 */
package vn.prilerex.sdk.data.remote;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import vn.prilerex.sdk.R;
import vn.prilerex.sdk.SgameSDK;
import vn.prilerex.sdk.data.local.PreferenceUtils;
import vn.prilerex.sdk.data.model.BaseResponse;

public class ServiceUtils {

	public static SgameService createSgameService() {
		return createService(SgameService.class, System.getProperty("sgame.end_point", SgameService.END_POINT));
	}

	public static <T> T createService(Class<T> clazz, String host) {
		HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
		// At level NONE the interceptor is present but writes nothing; raise the level to see
		// request and response logs.
		logging.setLevel(HttpLoggingInterceptor.Level.NONE);
		// Each call builds a fresh client, so separately created services share no connection
		// pool.
		OkHttpClient client = new OkHttpClient.Builder()
				.addInterceptor(logging)
				.addNetworkInterceptor(new StethoInterceptor())
				.connectTimeout(15, TimeUnit.SECONDS)
				.readTimeout(15, TimeUnit.SECONDS)
				.build();

		Retrofit r = new Retrofit.Builder()
				.baseUrl(host)
				.client(client)
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				.addConverterFactory(GsonConverterFactory.create())
				.build();
		return r.create(clazz);
	}

	public static Map<String, String> getDefaultParams() {
		Context context = SgameSDK.getInstance().getContext();
		PreferenceUtils pref = SgameSDK.getInstance().getPref();

		Map<String, String> defaultParams = new HashMap<>();
		// getString(key) defaults to an empty string, so a missing token, server or character is
		// sent as an empty field rather than omitted.
		defaultParams.put("access_token", pref.getString(PreferenceUtils.KEY_ACCESS_TOKEN));
		defaultParams.put("app_id", context.getString(R.string.app_id));
		defaultParams.put("device_id", getDeviceId());
		// Comes back as an empty string if the package lookup fails.
		defaultParams.put("game_version", getGameVersion());
		defaultParams.put("sdk_version", getSdkVersion());
		defaultParams.put("bundle_id", context.getPackageName());
		defaultParams.put("platform", "android");
		defaultParams.put("server_id", pref.getString(PreferenceUtils.SERVER_ID));
		defaultParams.put("character_id", pref.getString(PreferenceUtils.CHARACTER_ID));
		defaultParams.put("character_name", pref.getString(PreferenceUtils.CHARACTER_NAME));
		defaultParams.put("character_level", pref.getString(PreferenceUtils.CHARACTER_LEVEL));
		return defaultParams;
	}

	private static String getDeviceId() {
		PreferenceUtils pref = SgameSDK.getInstance().getPref();

		return pref.getString(PreferenceUtils.KEY_DEVICE_ID);
	}

	private static String getGameVersion() {
		String versionName = "";
		try {
			Context context = SgameSDK.getInstance().getContext();
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}

	private static String getSdkVersion() {

		// Fixed value reported as sdk_version on every request.
		return "0.0.26";
	}

	public static boolean isSuccess(BaseResponse res) {
		// Only the exact, case-sensitive "success" counts; a null status or a value such as
		// "Success" is a failure. The response itself must not be null.
		return res.getStatus() != null && res.getStatus().equals("success");
	}
}
