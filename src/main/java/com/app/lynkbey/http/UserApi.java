/*
 * Declares the account endpoints as a Retrofit interface built through RetrofitFactory.getService,
 * like Api. Each method POSTs its bean as JSON to a path under BASE_URL and returns an Observable
 * of the parsed reply. Only getAccountInfo takes a header map. register and forgetPassword share
 * RegisterBean as their body. upDateAccountInfo sends back the DataBean type that getAccountInfo
 * returns.
 */
package com.app.lynkbey.http;

import com.app.lynkbey.base.BaseEntity;
import com.app.lynkbey.bean.GetAccountInfoReqBean;
import com.app.lynkbey.bean.GetAccountInfoResBean;
import com.app.lynkbey.bean.GetCodeBean;
import com.app.lynkbey.bean.LoginPostBean;
import com.app.lynkbey.bean.LoginResBean;
import com.app.lynkbey.bean.RegisterBean;
import com.app.lynkbey.bean.ResetPwdReqBean;
import com.app.lynkbey.bean.SmsResponseBean;
import com.app.lynkbey.bean.ThreeRegisterReqBean;
import com.app.lynkbey.bean.ThreeRegisterResBean;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface UserApi {
    @POST("api/login")
    Observable<LoginResBean> login(@Body LoginPostBean bean);

    @POST("api/getCode")
    Observable<SmsResponseBean> getCode(@Body GetCodeBean bean);

    @POST("api/register")
    Observable<BaseEntity> register(@Body RegisterBean bean);

    @POST("api/forgetPassword")
    Observable<BaseEntity> forgetPassword(@Body RegisterBean bean);

    @POST("api/threeAuth")
    Observable<ThreeRegisterResBean> threeAuth(@Body ThreeRegisterReqBean bean);

    @POST("api/getAccountInfo")
    Observable<GetAccountInfoResBean> getAccountInfo(@Body GetAccountInfoReqBean bean, @HeaderMap Map<String, String> headers);

    @POST("api/resetAccountPwd")
    Observable<BaseEntity> resetAccountPwd(@Body ResetPwdReqBean bean);

    @POST("api/upDateAccountInfo")
    Observable<BaseEntity> upDateAccountInfo(@Body GetAccountInfoResBean.DataBean bean);
}
