/*
 * Builds the form parameters for one HTTP POST. The caller fixes the URL in the constructor,
 * setRequestBody assembles a fresh list of shared metadata fields followed by the caller's own
 * pairs, and the sender reads that list through getRequestParamList. Metadata comes from HMetaData
 * statics and the current HUserSession at the moment setRequestBody runs, so values changed later
 * are not picked up unless it is called again.
 */
package weldefen.android.api;

import android.util.Log;

import weldefen.android.sdk.HMetaData;
import weldefen.android.sdk.user.HUserSession;
import weldefen.android.sdk.utils.CollectionUtils;
import weldefen.android.sdk.utils.DateUtil;
import weldefen.android.sdk.utils.crypto.MD5;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PostMethod {
	private String url;
	private List<NameValuePair> list;

	public PostMethod(String url){
		this.url = url;
		
	}
	public String getUrl(){
		return url;
	}
	
	/**
	 * Replaces any earlier list, so calling this twice keeps only the second call's pairs. The
	 * eleven common fields go first, in the order added below, and the supplied pairs are handed
	 * to CollectionUtils.addToList after them.
	 */
	public void setRequestBody(NameValuePair[] map){
		list = new ArrayList<NameValuePair>();
		
		String time = getTime();
		
		
		NameValuePair timeNV = new BasicNameValuePair("time" , time);
		NameValuePair gameCodeNV = new BasicNameValuePair("gameCode" , HMetaData.GameCode);
		NameValuePair siteNV = new BasicNameValuePair("site" , HMetaData.Site);
		
		
		NameValuePair channelNV = new BasicNameValuePair("channel" , HMetaData.Channel);
		NameValuePair areaNV = new BasicNameValuePair("area" , String.valueOf(HUserSession.instance().getUserInfo().getAreaId()));
		NameValuePair verNV = new BasicNameValuePair("appVersion" , String.valueOf(HMetaData.VersionCode));
		Log.i("login", "gameversion:"+HMetaData.GameVersion);
		NameValuePair gameVerNV = new BasicNameValuePair("gameVersion" , String.valueOf(HMetaData.GameVersion));
		NameValuePair keyNV = new BasicNameValuePair("uniqueKey" , HMetaData.UniqueKey);
		NameValuePair platformNV = new BasicNameValuePair("platform" , "android");
		NameValuePair sdkVersionNV = new BasicNameValuePair("sdkVersion" , HMetaData.SdkVersion);
		NameValuePair modeNV = new BasicNameValuePair("mode" , HMetaData.Mode);
		
		list.add(siteNV);
		list.add(gameCodeNV);
		list.add(timeNV);
		list.add(verNV);
		list.add(gameVerNV);
		list.add(channelNV);
		list.add(areaNV);
		list.add(keyNV);
		list.add(platformNV);
		list.add(sdkVersionNV);
		list.add(modeNV);
		
		CollectionUtils.addToList(map, list);
	}
	

	/**
	 * Returns null until setRequestBody has run.
	 */
	public List<NameValuePair> getRequestParamList(){
		return list;
	}
	
	private String getSign(String screenName, String time, String source){
		StringBuffer buffer = new StringBuffer("SIGN_SALT_PLACEHOLDER");
		buffer.append("_").append(screenName);
		buffer.append("_").append(time);
		buffer.append("_").append(source);
		return MD5.encode(buffer.toString());
	}
	
	/**
	 * Formats the current time in GMT+8 to second precision and parses it back in the same zone,
	 * so the epoch milliseconds lose their sub-second part. For example, a time ending in 123 ms
	 * comes back ending in 000.
	 */
	private String getTime(){
		Date date = new Date();
		String curDateString = DateUtil.formatDateToString(date, TimeZone.getTimeZone("GMT+8:00"), "MM-dd-yyyy HH:mm:ss");
		return String.valueOf(DateUtil.parseStringToDate(curDateString, TimeZone.getTimeZone("GMT+8:00"), "MM-dd-yyyy HH:mm:ss").getTime());
	}
}
