/*
 * Declares the backend's HTTP API as Retrofit methods. Each method POSTs a form-encoded map of
 * fields to a path under the base URL and returns an RxJava Observable that parses the JSON reply
 * into the declared response type. The request is only sent when the Observable is subscribed.
 */
package vn.prilerex.sdk.data.remote;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

import vn.prilerex.sdk.data.model.BaseResponse;
import vn.prilerex.sdk.data.model.CreatePayResponse;
import vn.prilerex.sdk.data.model.GetAppInfoResponse;
import vn.prilerex.sdk.data.model.GetProductsResponse;
import vn.prilerex.sdk.data.model.PlayNowResponse;
import vn.prilerex.sdk.data.model.UserInfo;
import vn.prilerex.sdk.data.model.payment.ProductGroupResponse;

public interface SgameService {

	/**
	 * Default base URL; createSgameService uses the sgame.end_point system property instead when
	 * that property is set.
	 */
	String END_POINT = "https://api.gameportal.example";

	@FormUrlEncoded
	@POST("api/mobile/app")
	Observable<GetAppInfoResponse> getAppInfo(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/auth/loginbig4")
	Observable<PlayNowResponse> loginFacebook(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/auth/connectbig4")
	Observable<BaseResponse> connectFacebook(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/auth/playnow")
	Observable<PlayNowResponse> playNow(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/auth/register")
	Observable<PlayNowResponse> register(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/auth/login")
	Observable<PlayNowResponse> login(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/auth/forgotpass")
	Observable<BaseResponse> forgotPassword(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/auth/me")
	Observable<UserInfo> getUserInfo(@FieldMap Map<String, String> params);

	/**
	 * Posts to the same path as getProductGroups; the only difference is the parse target,
	 * GetProductsResponse here versus ProductGroupResponse's "list" of groups.
	 */
	@FormUrlEncoded
	@POST("api/mobile/listiap")
	Observable<GetProductsResponse> getProducts(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/mobile/createpay")
	Observable<CreatePayResponse> getOrderId(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/mobile/playgame")
	Observable<BaseResponse> logPlayGame(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/mobile/tokenpush")
	Observable<BaseResponse> savePushToken(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/mobile/payiap")
	Observable<BaseResponse> processPaymentInApp(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/mobile/install")
	Observable<BaseResponse> logInstall(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("api/mobile/listiap")
	Observable<ProductGroupResponse> getProductGroups(@FieldMap Map<String, String> params);
}
