/*
 * Declares server endpoints as a Retrofit interface, and RetrofitFactory.getService(Api.class)
 * supplies the implementation. Each method POSTs its bean, turned into JSON by Gson, to its path
 * under PublicConstants.BASE_URL and adds every header map entry as a request header. It returns
 * an Observable that sends nothing until subscribed and makes one call per subscription. The
 * Observable runs on the subscribing thread, so callers wrap it in RetrofitFactory.apply to keep
 * network work off the main thread. A non-2xx reply reaches onError as an HttpException.
 */
package com.app.lynkbey.http;

import com.app.lynkbey.base.BaseEntity;
import com.app.lynkbey.bean.AfterSaleServiceResBean;
import com.app.lynkbey.bean.BindRobotBean;
import com.app.lynkbey.bean.BindRobotListBean;
import com.app.lynkbey.bean.CheckAppVersionReqBean;
import com.app.lynkbey.bean.CleanDateResBean;
import com.app.lynkbey.bean.CleanListReqBean;
import com.app.lynkbey.bean.CleanListResBean;
import com.app.lynkbey.bean.CleanLogDetailResBean;
import com.app.lynkbey.bean.ConfigRobotParasGetBean;
import com.app.lynkbey.bean.ConfigRobotParasGetResBean;
import com.app.lynkbey.bean.ConfigRobotParasResBean;
import com.app.lynkbey.bean.GetAllShareListReqBean;
import com.app.lynkbey.bean.GetAllShareListResBean;
import com.app.lynkbey.bean.GetAppVersionResBean;
import com.app.lynkbey.bean.GetBindRobotListBean;
import com.app.lynkbey.bean.GetCommonReqBean;
import com.app.lynkbey.bean.GetCommonReqDetailBean;
import com.app.lynkbey.bean.GetCommonResBean;
import com.app.lynkbey.bean.GetCommonResDetailBean;
import com.app.lynkbey.bean.GetMessageByTokenBean;
import com.app.lynkbey.bean.GetModelListByManufactorIdReqBean;
import com.app.lynkbey.bean.GetModelListByManufactorIdResBean;
import com.app.lynkbey.bean.GetOtaVersionResBean;
import com.app.lynkbey.bean.GetRobotConsumablesListReqBean;
import com.app.lynkbey.bean.GetRobotConsumablesListResBean;
import com.app.lynkbey.bean.GetRobotProductCenterListReqBean;
import com.app.lynkbey.bean.GetRobotProductCenterListResBean;
import com.app.lynkbey.bean.GetSharedListReqBean;
import com.app.lynkbey.bean.GetSharedListResBean;
import com.app.lynkbey.bean.HasNewShareReqBean;
import com.app.lynkbey.bean.HasNewShareResBean;
import com.app.lynkbey.bean.MaterialReqBean;
import com.app.lynkbey.bean.MenuFactorListReqBean;
import com.app.lynkbey.bean.MenuFactorListResBean;
import com.app.lynkbey.bean.MessageDetailReqBean;
import com.app.lynkbey.bean.MessageDetailResBean;
import com.app.lynkbey.bean.MessageListReqBean;
import com.app.lynkbey.bean.MessageListResBean;
import com.app.lynkbey.bean.QuitBean;
import com.app.lynkbey.bean.QuitResBean;
import com.app.lynkbey.bean.SaveFriendReqBean;
import com.app.lynkbey.bean.SaveFriendResBean;
import com.app.lynkbey.bean.ShareRobotStatusReqBean;
import com.app.lynkbey.bean.ShareRobotStatusResBean;
import com.app.lynkbey.bean.UnBindRobotReqBean;
import com.app.lynkbey.bean.UnBindRobotResBean;
import com.app.lynkbey.bean.UpLoadResBean;
import com.app.lynkbey.bean.UpdateRobotNameReqBean;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Retrofit throws before sending if a header map is null, so callers with no headers pass an empty
 * map.
 */
public interface Api {
    /**
     * The reply is the raw BaseEntity type, as for getUpdateRobotName and getHasNewMessage, so its
     * data gets no type from a generic parameter.
     */
    @POST("api/bindRobot")
    Observable<BaseEntity> bindRobot(@Body BindRobotBean bean, @HeaderMap Map<String, String> headers);

    @POST("api/unBindRobot")
    Observable<UnBindRobotResBean> unBindRobot(@Body UnBindRobotReqBean bean, @HeaderMap Map<String, String> headers);

    @POST("api/getBindRobot")
    Observable<BindRobotListBean> getBindRobot(@Body GetBindRobotListBean bean, @HeaderMap Map<String, String> headers);

    @POST("api/getUpdateRobotName")
    Observable<BaseEntity> getUpdateRobotName(@Body UpdateRobotNameReqBean bean, @HeaderMap Map<String, String> headers);

    @POST("api/getConfigRobotParas")
    Observable<ConfigRobotParasGetResBean> getConfigRobotParas(@Body ConfigRobotParasGetBean bean, @HeaderMap Map<String, String> headers);

    /**
     * The body is the DataBean that getConfigRobotParas returns. Settings read there can be edited
     * and posted back in the same shape.
     */
    @POST("api/configRobotParas")
    Observable<ConfigRobotParasResBean> configRobotParas(@Body ConfigRobotParasGetResBean.DataBean bean, @HeaderMap Map<String, String> headers);

    @POST("api/getMessageList")
    Observable<MessageListResBean> getMessageList(@Body MessageListReqBean bean, @HeaderMap Map<String, String> headers);

    /**
     * Shares MessageListReqBean with getMessageList, so both send the same fields.
     */
    @POST("api/getHasNewMessage")
    Observable<BaseEntity> getHasNewMessage(@Body MessageListReqBean bean, @HeaderMap Map<String, String> headers);

    @POST("api/getMessageDetail")
    Observable<MessageDetailResBean> getMessageDetail(@Body MessageDetailReqBean bean, @HeaderMap Map<String, String> headers);

    @POST("api/getCleanLogList")
    Observable<CleanListResBean> getCleanLogList(@Body CleanListReqBean bean, @HeaderMap Map<String, String> headers);

    /**
     * Reuses MessageDetailReqBean from getMessageDetail as its request body.
     */
    @POST("api/getCleanLogDetail")
    Observable<CleanLogDetailResBean> getCleanLogDetail(@Body MessageDetailReqBean bean, @HeaderMap Map<String, String> headers);

    /**
     * Reuses CleanListReqBean from getCleanLogList as its request body.
     */
    @POST("api/getAppointmentCleaning")
    Observable<CleanDateResBean> getAppointmentCleaning(@Body CleanListReqBean bean, @HeaderMap Map<String, String> headers);

    /**
     * The OTA version check sends a MaterialReqBean.
     */
    @POST("api/getOtaVersion")
    Observable<GetOtaVersionResBean> getOtaVersion(@Body MaterialReqBean bean, @HeaderMap Map<String, String> headers);

    @POST("api/getAppVersion")
    Observable<GetAppVersionResBean> getAppVersion(@Body CheckAppVersionReqBean bean, @HeaderMap Map<String, String> headers);

    @POST("api/getHasNewShareFriend")
    Observable<HasNewShareResBean> getHasNewShareFriend(@Body HasNewShareReqBean bean, @HeaderMap Map<String, String> headers);

    @POST("api/getShareList")
    Observable<GetSharedListResBean> getShareList(@Body GetSharedListReqBean bean, @HeaderMap Map<String, String> headers);

    @POST("api/getShareFriendList")
    Observable<GetAllShareListResBean> getShareFriendList(@Body GetAllShareListReqBean bean, @HeaderMap Map<String, String> headers);

    @POST("api/saveShareFriend")
    Observable<SaveFriendResBean> saveShareFriend(@Body SaveFriendReqBean bean, @HeaderMap Map<String, String> headers);

    @POST("api/unShareRobot")
    Observable<ShareRobotStatusResBean> unShareRobot(@Body ShareRobotStatusReqBean bean, @HeaderMap Map<String, String> headers);

    @POST("api/getCommonQuestions")
    Observable<GetCommonResBean> getCommonQuestions(@Body GetCommonReqBean bean, @HeaderMap Map<String, String> headers);

    @POST("api/getCommonQuestionDetail")
    Observable<GetCommonResDetailBean> getCommonQuestionDetail(@Body GetCommonReqDetailBean bean, @HeaderMap Map<String, String> headers);

    @POST("api/getRobotConsumablesList")
    Observable<GetRobotConsumablesListResBean> getRobotConsumablesList(@Body GetRobotConsumablesListReqBean bean, @HeaderMap Map<String, String> headers);

    @POST("api/getRobotProductCenterList")
    Observable<GetRobotProductCenterListResBean> getRobotProductCenterList(@Body GetRobotProductCenterListReqBean bean, @HeaderMap Map<String, String> headers);

    @POST("api/getManufactorList")
    Observable<MenuFactorListResBean> getManufactorList(@Body MenuFactorListReqBean bean, @HeaderMap Map<String, String> headers);

    @POST("api/getManufactorListById")
    Observable<GetModelListByManufactorIdResBean> getManufactorListById(@Body GetModelListByManufactorIdReqBean bean, @HeaderMap Map<String, String> headers);

    /**
     * Sends a GetMessageByTokenBean as its body.
     */
    @POST("api/getAfterSalesService")
    Observable<AfterSaleServiceResBean> getAfterSalesService(@Body GetMessageByTokenBean bean, @HeaderMap Map<String, String> headers);

    /**
     * Multipart, so the request is multipart/form-data rather than JSON. The caller builds the
     * Part with its own form name, file name and content type.
     */
    @Multipart
    @POST("api/upLoadFile")
    Observable<UpLoadResBean> upLoadFile(@Part MultipartBody.Part file, @HeaderMap Map<String, String> headers);

    /**
     * The one method in this interface with no header map: the request carries only the QuitBean
     * body.
     */
    @POST("api/quitLanding")
    Observable<QuitResBean> quitLanding(@Body QuitBean bean);
}
