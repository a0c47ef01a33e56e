/*
 * Wraps the app's HTTP API in one shared client. The private constructor builds a Retrofit
 * instance over an OkHttp client with a logging interceptor, a connect timeout, a lenient Gson
 * converter and an RxJava call adapter, and getInstance hands out that single object. Each request
 * method asks Retrofit for an HttpService proxy, calls the matching endpoint to get a cold
 * Observable, and passes it with the caller's ProgressSubscriber to toSubscribe. Only toSubscribe
 * starts the request: it runs the call on the IO scheduler and delivers results on the Android
 * main thread.
 */
package com.jalrenix.bibicar.http;

import android.util.Log;

import com.google.gson.GsonBuilder;
import com.jalrenix.bibicar.bean.BaseBean;
import com.jalrenix.bibicar.bean.BasicResponse;
import com.jalrenix.bibicar.bean.CarBrandBean;
import com.jalrenix.bibicar.bean.CarDetailBean;
import com.jalrenix.bibicar.bean.CarExtraInfo;
import com.jalrenix.bibicar.bean.CarModelBean;
import com.jalrenix.bibicar.bean.CarSeriesBean;
import com.jalrenix.bibicar.bean.CollectionBean;
import com.jalrenix.bibicar.bean.DeviceInfoBean;
import com.jalrenix.bibicar.bean.MessageBean;
import com.jalrenix.bibicar.bean.OrderBean;
import com.jalrenix.bibicar.bean.OrderDetailBean;
import com.jalrenix.bibicar.bean.PageDateBean;
import com.jalrenix.bibicar.bean.QiniuTokenBean;
import com.jalrenix.bibicar.bean.StartImgBean;
import com.jalrenix.bibicar.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HttpMethods {

    private static final String TAG = "HttpMethods";
    /**
     * Built once in the constructor and never reassigned, so every request method shares one
     * OkHttp client, converter and base URL.
     */
    private         Retrofit mRetrofit;
    /**
     * In seconds, and applied only to connecting, so read and write timeouts keep the OkHttp
     * builder's own settings.
     */
    private static final int        DEFAULT_TIMEOUT = 10;
    /**
     * Marked volatile so that a thread reading a non-null INSTANCE outside the lock in getInstance
     * also sees the fields the constructor wrote, not a half-built object.
     */
    private static volatile HttpMethods INSTANCE;

    private HttpMethods(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Sends every line the interceptor produces to Logcat at info level under TAG.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {

            @Override
            public void log(String message) {
                Log.i(TAG,message);
            }
        });
        // Request and response bodies carry session ids and login codes, so only request lines are logged
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // addInterceptor registers the logger as an application interceptor, so it sees each call
        // as the app issued it, before any redirect or retry.
        builder
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(interceptor);
        // setLenient lets Gson accept some JSON that strict parsing rejects, and the RxJava
        // adapter is what lets HttpService methods return rx Observables.
        mRetrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(getBaseUrl())
                .build();
    }

    /**
     * Uses double-checked locking, with the TAG string constant as the lock. The first null test
     * skips the lock once the instance exists. The second test, inside the lock, stops two threads
     * that both saw null from each building one: the thread that enters second finds INSTANCE set
     * and returns the same object.
     */
    public static HttpMethods getInstance(){
        if(INSTANCE == null) {
            synchronized (TAG) {
                if (INSTANCE == null) {
                    INSTANCE = new HttpMethods();
                }
            }
        }
        return INSTANCE;
    }
    /**
     * Every request method below follows this pattern. create returns an HttpService proxy, and
     * the endpoint call only builds a cold Observable from its annotations; nothing is sent until
     * toSubscribe subscribes. Here deviceType goes out as decimal text, so 1 becomes
     * device_type=1.
     */
    public void appRegister(String deviceId, String deviceResolution, String deviceSysVersion, int deviceType, ProgressSubscriber progressSubscriber){
        Observable<BasicResponse<DeviceInfoBean>> observer = mRetrofit.create(HttpService.class).appRegister(deviceId,deviceResolution,deviceSysVersion,deviceType);
        toSubscribe(observer,progressSubscriber);
    }

    /**
     * Takes no device or session fields, and the endpoint is a POST with an empty body.
     */
    public void getStartImg(ProgressSubscriber progressSubscriber){
        Observable<BasicResponse<StartImgBean>> observable = mRetrofit.create(HttpService.class).getStartImg();
        toSubscribe(observable,progressSubscriber);
    }

    /**
     * page is sent as decimal text, so asking for page 2 posts page=2 alongside the device and
     * session fields.
     */
    public void getPushList(String deviceIdentifier,String sessionId,int page,ProgressSubscriber progressSubscriber){
        Observable<BasicResponse<PageDateBean<MessageBean>>> observable = mRetrofit.create(HttpService.class).pushList(deviceIdentifier,sessionId,page);
        toSubscribe(observable,progressSubscriber);
    }

    public void getHomePageCars(String deviceIdentifier, ProgressSubscriber progressSubscriber){
        Observable<BasicResponse<PageDateBean<CarSeriesBean>>> observable = mRetrofit.create(HttpService.class).getHomePageCars(deviceIdentifier);
        toSubscribe(observable,progressSubscriber);
    }

    /**
     * userId is sent as its own field next to sessionId, and the reply is parsed as a page of
     * CarBrandBean.
     */
    public void getMyAttentionList(String deviceIdentifier, String sessionId, String userId,ProgressSubscriber progressSubscriber){
        Observable<BasicResponse<PageDateBean<CarBrandBean>>> observable = mRetrofit.create(HttpService.class).getMyAttentionList(deviceIdentifier,sessionId,userId);
        toSubscribe(observable,progressSubscriber);
    }
    /**
     * Posts the caller's brandId text unchanged and reads the reply as a plain BaseBean.
     */
    public void cancelAttention(String deviceIdentifier, String sessionId, String brandId,ProgressSubscriber progressSubscriber){
        Observable<BasicResponse<BaseBean>> observable = mRetrofit.create(HttpService.class).userCancelFocus(deviceIdentifier,sessionId,brandId);
        toSubscribe(observable,progressSubscriber);
    }

    public void getMyCollectionList(String deviceIdentifier,String sessionId,ProgressSubscriber progressSubscriber){
        Observable<BasicResponse<PageDateBean<CollectionBean>>> observable = mRetrofit.create(HttpService.class).getMyCollectionList(deviceIdentifier,sessionId);
        toSubscribe(observable,progressSubscriber);
    }

    /**
     * Sends exactly the request deleteCollection sends, with the same arguments and subscriber,
     * and adds no behaviour of its own.
     */
    public void cancelCollection(String deviceIdentifier, String sessionId, String carId,ProgressSubscriber progressSubscriber){
        deleteCollection(deviceIdentifier,sessionId,carId,progressSubscriber);
    }


    public void getUserInfo(String deviceIdentifier,String sessionId,ProgressSubscriber progressSubscriber){
        Observable<BasicResponse<UserInfoBean>> observable = mRetrofit.create(HttpService.class).getUserInfo(deviceIdentifier,sessionId);
        toSubscribe(observable,progressSubscriber);
    }

    public void getQiNiu(String deviceIdentifier,String sessionId,ProgressSubscriber progressSubscriber){
        Observable<BasicResponse<QiniuTokenBean>> observable = mRetrofit.create(HttpService.class).getQiniu(deviceIdentifier,sessionId);
        toSubscribe(observable,progressSubscriber);
    }

    /**
     * One call changes one profile entry, named by key and set to value; the server's updated user
     * record comes back as a UserInfoBean.
     */
    public void editProfile(String deviceIdentifier,String sessionId,String key,String value,ProgressSubscriber progressSubscriber){
        Observable<BasicResponse<UserInfoBean>> observable = mRetrofit.create(HttpService.class).editProfile(deviceIdentifier,sessionId,key,value);
        toSubscribe(observable,progressSubscriber);
    }

    /**
     * Carries no session id: the mobile number and device identifier are the only form fields.
     */
    public void sendCode(String deviceIdentifier,String mobile,ProgressSubscriber progressSubscriber){
        Observable<BasicResponse<BaseBean>> observable = mRetrofit.create(HttpService.class).sendCode(deviceIdentifier,mobile);
        toSubscribe(observable,progressSubscriber);
    }

    public void pushtoken(String deviceIdentifier,String sessionId,String token,ProgressSubscriber progressSubscriber){
        Observable<BasicResponse<BaseBean>> observable = mRetrofit.create(HttpService.class).pushtoken(deviceIdentifier,sessionId,token);
        toSubscribe(observable,progressSubscriber);
    }

    /**
     * isClose is posted as the int field is_close, written as decimal text.
     */
    public void push(String deviceIdentifier,String sessionId,int isClose,ProgressSubscriber progressSubscriber){
        Observable<BasicResponse<BaseBean>> observable = mRetrofit.create(HttpService.class).push(deviceIdentifier,sessionId,isClose);
        toSubscribe(observable,progressSubscriber);
    }

    public void logout(String deviceIdentifier,String sessionId,ProgressSubscriber progressSubscriber){
        Observable<BasicResponse<BaseBean>> observable = mRetrofit.create(HttpService.class).logout(deviceIdentifier,sessionId);
        toSubscribe(observable,progressSubscriber);
    }

    /**
     * Both open ids are passed on as given, and Retrofit leaves a null field out of the form, so a
     * null open id is simply not sent.
     */
    public void thirdLogin(String deviceIdentifier,String wxOpenId,String weiboOpenId,String nickname,String avatar,ProgressSubscriber progressSubscriber){
        Observable<BasicResponse<UserInfoBean>> observable = mRetrofit.create(HttpService.class).thirdLogin(deviceIdentifier,wxOpenId,weiboOpenId,nickname,avatar);
        toSubscribe(observable,progressSubscriber);
    }

    /**
     * mobile and code are sent as given with no check here; on success the reply is the user's
     * UserInfoBean.
     */
    public void userlogin(String deviceIdentifier,String mobile,String code,ProgressSubscriber progressSubscriber){
        Observable<BasicResponse<UserInfoBean>> observable = mRetrofit.create(HttpService.class).userLogin(deviceIdentifier,mobile,code);
        toSubscribe(observable,progressSubscriber);
    }

    /**
     * page and orderStatus both go out as decimal text, and this method does not check their
     * ranges.
     */
    public void getMyOrderList(String deviceIdentifier,String sessionId,int page,int orderStatus,ProgressSubscriber progressSubscriber){
        Observable<BasicResponse<PageDateBean<OrderBean>>> observable = mRetrofit.create(HttpService.class).getMyOrderList(deviceIdentifier,sessionId,page,orderStatus);
        toSubscribe(observable,progressSubscriber);
    }

    public void getMyOrderDetail(String deviceIdentifier,String sessionId,String order_id,ProgressSubscriber progressSubscriber){
        Observable<BasicResponse<OrderDetailBean>> observable = mRetrofit.create(HttpService.class).getMyOrderDetail(deviceIdentifier,sessionId,order_id);
        toSubscribe(observable,progressSubscriber);
    }
    public void sendFeedback(String deviceIdentifier,String sessionId,String description,ProgressSubscriber progressSubscriber){
        Observable observable = mRetrofit.create(HttpService.class).feedback(deviceIdentifier,sessionId,description);
        toSubscribe(observable,progressSubscriber);
    }

    public void getCarBrand(String deviceIdentifier,String sessionId,ProgressSubscriber progressSubscriber){
        Observable<BasicResponse<PageDateBean<CarBrandBean>>> observable = mRetrofit.create(HttpService.class).carBrand(deviceIdentifier,sessionId);
        toSubscribe(observable,progressSubscriber);
    }

    /**
     * Unlike getCarList, this takes no session id; brandId is an int posted as brand_id.
     */
    public void getCarSeries(String deviceIdentifier,int brandId,ProgressSubscriber progressSubscriber){
        Observable<BasicResponse<PageDateBean<CarSeriesBean>>> observable = mRetrofit.create(HttpService.class).carSeries(deviceIdentifier,brandId);
        toSubscribe(observable,progressSubscriber);
    }

    public void getCarList(String deviceIdentifier,String sessionId,int series_id,ProgressSubscriber progressSubscriber){
        Observable<BasicResponse<PageDateBean<CarModelBean>>> observable = mRetrofit.create(HttpService.class).getCarList(deviceIdentifier,sessionId,series_id);
        toSubscribe(observable,progressSubscriber);
    }

    /**
     * Sends series_id alone, without the device identifier that the other form posts carry.
     */
    public void getCarModels(int seriesId,ProgressSubscriber progressSubscriber){
        Observable<BasicResponse<PageDateBean<CarModelBean>>> observable = mRetrofit.create(HttpService.class).carModel(seriesId);
        toSubscribe(observable,progressSubscriber);
    }

    /**
     * carId is a String, and the detail arrives wrapped in a PageDateBean rather than as a single
     * bean.
     */
    public void getCarDetail(String deviceIdentifier,String sessionId,String carId,ProgressSubscriber progressSubscriber){
        Observable<BasicResponse<PageDateBean<CarDetailBean>>> observable = mRetrofit.create(HttpService.class).carDetail(deviceIdentifier,sessionId,carId);
        toSubscribe(observable,progressSubscriber);
    }

    /**
     * The reply data is a plain ArrayList of CarExtraInfo, not a PageDateBean page.
     */
    public void getCarExtrainfo(String deviceIdentifier,ProgressSubscriber progressSubscriber){
        Observable<BasicResponse<ArrayList<CarExtraInfo>>> observable = mRetrofit.create(HttpService.class).carExtrainfo(deviceIdentifier);
        toSubscribe(observable,progressSubscriber);
    }

    /**
     * createCollect and deleteCollection post the same three fields, to the collect create and
     * delete paths.
     */
    public void createCollect(String deviceIdentifier,String sessionId,String carId,ProgressSubscriber progressSubscriber){
        Observable<BasicResponse<BaseBean>> observable = mRetrofit.create(HttpService.class).createCollect(deviceIdentifier,sessionId,carId);
        toSubscribe(observable,progressSubscriber);
    }

    public void deleteCollection(String deviceIdentifier,String sessionId,String carId,ProgressSubscriber progressSubscriber){
        Observable<BasicResponse<BaseBean>> observable = mRetrofit.create(HttpService.class).deleteCollection(deviceIdentifier,sessionId,carId);
        toSubscribe(observable,progressSubscriber);
    }

    /**
     * brandId is an int here, while cancelAttention takes it as a String; both reach the server as
     * text in brand_id.
     */
    public void createFocus(String deviceIdentifier,String sessionId,int brandId,ProgressSubscriber progressSubscriber){
        Observable<BasicResponse<BaseBean>> observable = mRetrofit.create(HttpService.class).createFocus(deviceIdentifier,sessionId,brandId);
        toSubscribe(observable,progressSubscriber);
    }

    public void deleteFocus(String deviceIdentifier,String sessionId,int brandId,ProgressSubscriber progressSubscriber){
        // This hits the same path as userCancelFocus but expects a page of brands back instead of
        // a BaseBean.
        Observable<BasicResponse<PageDateBean<CarBrandBean>>> observable = mRetrofit.create(HttpService.class).deleteFocus(deviceIdentifier,sessionId,brandId);
        toSubscribe(observable,progressSubscriber);
    }

    public void homepage(String deviceIdentifier,String sessionId,ProgressSubscriber progressSubscriber){
        Observable<BasicResponse<BaseBean>> observable = mRetrofit.create(HttpService.class).homepage(deviceIdentifier,sessionId);
        toSubscribe(observable,progressSubscriber);
    }

    /**
     * Amounts are Strings posted as given, so any number formatting is up to the caller; the reply
     * is the new order's OrderDetailBean.
     */
    public void createOrder(String deviceIdentifier,String sessionId,String carId,String contactName,String contactPhone,String orderAmount,String subFee,ProgressSubscriber progressSubscriber){
        Observable<BasicResponse<OrderDetailBean>> observable = mRetrofit.create(HttpService.class).createOrder(deviceIdentifier,sessionId,carId,contactName,contactPhone,orderAmount,subFee);
        toSubscribe(observable,progressSubscriber);
    }

    /**
     * page is a String here, unlike the int page of getPushList and getMyOrderList, and it is
     * posted as given.
     */
    public void search(String deviceIdentifier,String page,String keyword,ProgressSubscriber progressSubscriber){
        Observable<BasicResponse<PageDateBean<CarModelBean>>> observable = mRetrofit.create(HttpService.class).search(deviceIdentifier,page,keyword);
        toSubscribe(observable,progressSubscriber);
    }
    /**
     * Generic over the response type, so one method serves every endpoint. Any Subscriber may be
     * passed, but only a ProgressSubscriber is handed the Observable.
     */
    public <T> void toSubscribe(Observable<T> observable, Subscriber<T> subscriber){
        // setObservable runs before subscribe, so the subscriber already holds the Observable when
        // the request starts and its first callback runs.
        if(subscriber instanceof ProgressSubscriber){
            ((ProgressSubscriber) subscriber).setObservable(observable);
        }
        // subscribeOn(io) makes the blocking network call on an IO thread, and unsubscribeOn(io)
        // keeps cancellation work off the caller's thread. observeOn(mainThread) delivers onNext,
        // onError and onCompleted on the Android main thread, where views may be touched. The
        // subscribe call is what actually fires the request.
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Retrofit requires a base URL that ends in "/". The relative paths in HttpService, such as
     * "v1/car/list", are resolved against it. The system property bibicar.base_url overrides it.
     */
    public String getBaseUrl(){
        // Only the constructor calls this, so setting the property after the first getInstance has
        // no effect on the singleton.
        return  System.getProperty("bibicar.base_url", "https://api.autotrade.example/");
    }



}
