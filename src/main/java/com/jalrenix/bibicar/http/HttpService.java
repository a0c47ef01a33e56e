/*
 * Declares the server's endpoints for Retrofit. Each method names a relative path, resolved
 * against the base URL of the Retrofit instance that HttpMethods builds, and each parameter
 * becomes one form field under the name in its @Field. Every request is a POST. Gson parses the
 * reply body into a BasicResponse whose data type comes from the return type, and the call starts
 * only when the returned Observable is subscribed.
 */
package com.jalrenix.bibicar.http;

import com.jalrenix.bibicar.bean.BaseBean;
import com.jalrenix.bibicar.bean.BasicResponse;
import com.jalrenix.bibicar.bean.CarBrandBean;
import com.jalrenix.bibicar.bean.CarDetailBean;
import com.jalrenix.bibicar.bean.CarExtraInfo;
import com.jalrenix.bibicar.bean.CarModelBean;
import com.jalrenix.bibicar.bean.CarSeriesBean;
import com.jalrenix.bibicar.bean.CollectionBean;
import com.jalrenix.bibicar.bean.DeviceInfoBean;
import com.jalrenix.bibicar.bean.FeedBean;
import com.jalrenix.bibicar.bean.MessageBean;
import com.jalrenix.bibicar.bean.OrderBean;
import com.jalrenix.bibicar.bean.OrderDetailBean;
import com.jalrenix.bibicar.bean.PageDateBean;
import com.jalrenix.bibicar.bean.QiniuTokenBean;
import com.jalrenix.bibicar.bean.StartImgBean;
import com.jalrenix.bibicar.bean.UserInfoBean;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Paths are sent exactly as written, case included: v1/User/profile and v1/user/logout differ in
 * the case of User, and the Car/ paths have no v1/ prefix.
 */
public interface HttpService {

    @FormUrlEncoded
    @POST("app/register")
    Observable<BasicResponse<DeviceInfoBean>> appRegister(@Field("device_id") String device_id,@Field("device_resolution") String device_resolution,@Field("device_sys_version") String device_sys_version,
                                                          @Field("device_type") int device_type);

    @POST("app/getstartimg")
    Observable<BasicResponse<StartImgBean>> getStartImg();

    @FormUrlEncoded
    @POST("app/pushlist")
    Observable<BasicResponse<PageDateBean<MessageBean>>> pushList(@Field("device_identifier") String device_identifier, @Field("session_id") String session_id, @Field("page") int page);

    /**
     * Posts to v1/car/series with only the device identifier, and the reply is parsed as a page of
     * CarSeriesBean.
     */
    @FormUrlEncoded
    @POST("v1/car/series")
    Observable<BasicResponse<PageDateBean<CarSeriesBean>>> getHomePageCars(@Field("device_identifier") String device_identifier);
    @FormUrlEncoded
    @POST("v1/focus/list")
    Observable<BasicResponse<PageDateBean<CarBrandBean>>> getMyAttentionList(@Field("device_identifier")String device_identifier,@Field("session_id")String session_id,@Field("user_id")String user_id);
    @FormUrlEncoded
    @POST("v1/collect/list")
    Observable<BasicResponse<PageDateBean<CollectionBean>>> getMyCollectionList(@Field("device_identifier") String device_identifier, @Field("session_id") String session_id);

    /**
     * brand_id is a String here, while createFocus and deleteFocus send it as an int; either way
     * the server receives the same decimal text.
     */
    @FormUrlEncoded
    @POST("v1/focus/delete")
    Observable<BasicResponse<BaseBean>> userCancelFocus(@Field("device_identifier") String device_identifier,@Field("session_id") String session_id,@Field("brand_id")String brand_id);
    @FormUrlEncoded
    @POST("v1/User/profile")
    Observable<BasicResponse<UserInfoBean>> getUserInfo(@Field("device_identifier") String device_identifier,@Field("session_id") String session_id);
    @FormUrlEncoded
    @POST("app/uploadtoken")
    Observable<BasicResponse<QiniuTokenBean>> getQiniu(@Field("device_identifier") String device_identifier,@Field("session_id") String session_id);

    /**
     * key chooses which profile entry value replaces; both are free text, and this interface does
     * not check them.
     */
    @FormUrlEncoded
    @POST("v1/User/updateProfile")
    Observable<BasicResponse<UserInfoBean>> editProfile(@Field("device_identifier")String device_identifier,@Field("session_id")String session_id,@Field("key")String key,@Field("value")String value);

    @FormUrlEncoded
    @POST("app/sendCode")
    Observable<BasicResponse<BaseBean>> sendCode(@Field("device_identifier")String device_identifier,@Field("mobile")String mobile);

    @FormUrlEncoded
    @POST("app/pushtoken")
    Observable<BasicResponse<BaseBean>> pushtoken(@Field("device_identifier") String device_identifier,@Field("session_id") String session_id,@Field("token") String token);

    @FormUrlEncoded
    @POST("app/push")
    Observable<BasicResponse<BaseBean>> push(@Field("device_identifier") String device_identifier,@Field("session_id") String session_id,@Field("is_close") int is_close);

    /**
     * The reply's data is parsed as a FeedBean.
     */
    @FormUrlEncoded
    @POST("app/suggest")
    Observable<BasicResponse<FeedBean>> feedback(@Field("device_identifier") String device_identifier,@Field("session_id") String session_id,@Field("description") String description);

    /**
     * Retrofit leaves a null argument out of the form, so a request may carry only one of
     * wx_open_id and weibo_open_id.
     */
    @FormUrlEncoded
    @POST("v1/User/oauthlogin")
    Observable<BasicResponse<UserInfoBean>> thirdLogin(@Field("device_identifier")String device_identifier, @Field("wx_open_id") String wx_open_id, @Field("weibo_open_id") String weibo_open_id, @Field("nickname") String nickname, @Field("avatar") String avatar);

    @FormUrlEncoded
    @POST("v1/User/quicklogin")
    Observable<BasicResponse<UserInfoBean>> userLogin(@Field("device_identifier")String device_identifier,@Field("mobile")String mobile,@Field("code")String code);

    /**
     * page and order_status are int fields posted as decimal text, for example
     * page=1&order_status=0.
     */
    @FormUrlEncoded
    @POST("v1/order/list")
    Observable<BasicResponse<PageDateBean<OrderBean>>> getMyOrderList(@Field("device_identifier")String device_identifier,@Field("session_id")String session_id,@Field("page") int page,@Field("order_status") int order_status);

    @FormUrlEncoded
    @POST("v1/order/index")
    Observable<BasicResponse<OrderDetailBean>> getMyOrderDetail(@Field("device_identifier") String device_identifier,@Field("session_id") String session_id,@Field("order_id") String order_id);

    @FormUrlEncoded
    @POST("v1/user/logout")
    Observable<BasicResponse<BaseBean>> logout(@Field("device_identifier")String device_identifier,@Field("session_id")String session_id);

    @FormUrlEncoded
    @POST("Car/brand")
    Observable<BasicResponse<PageDateBean<CarBrandBean>>> carBrand(@Field("device_identifier")String device_identifier,@Field("session_id")String session_id);

    @FormUrlEncoded
    @POST("Car/series")
    Observable<BasicResponse<PageDateBean<CarSeriesBean>>> carSeries(@Field("device_identifier")String device_identifier,@Field("brand_id") int brand_id);

    @FormUrlEncoded
    @POST("v1/car/list")
    Observable<BasicResponse<PageDateBean<CarModelBean>>> getCarList(@Field("device_identifier")String device_identifier,@Field("session_id")String session_id,@Field("series_id") int series_id);

    /**
     * Takes series_id alone, with no device identifier or session; like getCarList and search, the
     * reply is a page of CarModelBean.
     */
    @FormUrlEncoded
    @POST("Car/model")
    Observable<BasicResponse<PageDateBean<CarModelBean>>> carModel(@Field("series_id") int series_id);

    /**
     * car_id goes out as text, and the detail is parsed as a page of CarDetailBean rather than as
     * a single object.
     */
    @FormUrlEncoded
    @POST("v1/car/index")
    Observable<BasicResponse<PageDateBean<CarDetailBean>>> carDetail(@Field("device_identifier")String device_identifier,@Field("session_id")String session_id,@Field("car_id")String car_id);

    /**
     * The reply's data is a bare JSON array, which Gson parses into an ArrayList of CarExtraInfo.
     */
    @FormUrlEncoded
    @POST("Car/extrainfo")
    Observable<BasicResponse<ArrayList<CarExtraInfo>>> carExtrainfo(@Field("device_identifier")String device_identifier);

    @FormUrlEncoded
    @POST("v1/collect/create")
    Observable<BasicResponse<BaseBean>> createCollect(@Field("device_identifier")String device_identifier,@Field("session_id")String session_id,@Field("car_id")String car_id);

    @FormUrlEncoded
    @POST("v1/collect/delete")
    Observable<BasicResponse<BaseBean>> deleteCollection(@Field("device_identifier")String device_identifier,@Field("session_id")String session_id,@Field("car_id")String car_id);

    @FormUrlEncoded
    @POST("v1/focus/create")
    Observable<BasicResponse<BaseBean>> createFocus(@Field("device_identifier")String device_identifier,@Field("session_id")String session_id,@Field("brand_id")int brand_id);

    /**
     * This is the same path as userCancelFocus. Gson maps the same response onto a PageDateBean of
     * brands here, so fields missing from the reply stay null.
     */
    @FormUrlEncoded
    @POST("v1/focus/delete")
    Observable<BasicResponse<PageDateBean<CarBrandBean>>> deleteFocus(@Field("device_identifier")String device_identifier,@Field("session_id")String session_id,@Field("brand_id")int brand_id);

    @FormUrlEncoded
    @POST("v1/user/homepage")
    Observable<BasicResponse<BaseBean>> homepage(@Field("device_identifier")String device_identifier,@Field("session_id")String session_id);

    /**
     * order_amount and sub_fee are Strings posted as given, with no numeric formatting; the
     * created order comes back as an OrderDetailBean.
     */
    @FormUrlEncoded
    @POST("v1/order/create")
    Observable<BasicResponse<OrderDetailBean>> createOrder(@Field("device_identifier")String device_identifier,@Field("session_id")String session_id,@Field("car_id")String car_id,@Field("contact_name")String contact_name,@Field("contact_phone")String contact_phone,@Field("order_amount")String order_amount,@Field("sub_fee")String sub_fee);

    /**
     * page is a String field here, while pushList and getMyOrderList take an int page.
     */
    @FormUrlEncoded
    @POST("v1/car/search")
    Observable<BasicResponse<PageDateBean<CarModelBean>>> search(@Field("device_identifier")String device_identifier,@Field("page")String page,@Field("keyword")String keyword);
}
