package com.sydetia.gridproject_android.base.api;

import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {
    @FormUrlEncoded @POST("login")
    Flowable<ResponseBody> login(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("versionNum")
    Observable<ResponseBody> versionNum(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("isSignTreaty")
    Observable<ResponseBody> isSignTreaty(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("loadData")
    Observable<ResponseBody> loadData(@FieldMap Map<String, Object> map);

    @GET
    Observable<ResponseBody> getConfig(@Url String url);

    @GET
    Observable<ResponseBody> treatyDetail(@Url String url);

    @POST
    Observable<ResponseBody> signTreaty(@Url String url);

    @FormUrlEncoded @POST("authUserInfo")
    Observable<ResponseBody> authUserInfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded @POST("saveVerificationCode1")
    Observable<ResponseBody> saveVerificationCode1(@FieldMap Map<String, String> map);

    @FormUrlEncoded @POST("saveVerificationCode")
    Observable<ResponseBody> saveVerificationCode(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("applyChangeEquipmentId")
    Observable<ResponseBody> applyChangeEquipmentId(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("bindMobileNum")
    Observable<ResponseBody> bindMobileNum(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("modifyPasswd")
    Observable<ResponseBody> modifyPasswd(@FieldMap Map<String, String> map);

    @FormUrlEncoded @POST("editUser")
    Observable<ResponseBody> editUser(@FieldMap Map<String, String> map);

    @Multipart @POST("uploadFile")
    Observable<ResponseBody> uploadFile(@Part List<MultipartBody.Part> parts);

    @Streaming @GET
    Observable<ResponseBody> retrofitDownloadFile(@Url String url);

    @FormUrlEncoded @POST("queryAreas")
    Observable<ResponseBody> queryAreas(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("queryGrids")
    Flowable<ResponseBody> queryGrids(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("queryDict")
    Flowable<ResponseBody> queryDict(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("addPart")
    Observable<ResponseBody> addPart(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("editPart")
    Flowable<ResponseBody> editPart(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("queryPart")
    Flowable<ResponseBody> queryPart(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("queryParts")
    Flowable<ResponseBody> queryParts(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("queryCameraPart")
    Observable<ResponseBody> queryCameraPart(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("listCamera")
    Observable<ResponseBody> listCamera(@FieldMap Map<String, String> map);

    @FormUrlEncoded @POST("getDvcGroups")
    Observable<ResponseBody> getDvcGroups(@FieldMap Map<String, String> map);

    @FormUrlEncoded @POST("getDvcSearch")
    Observable<ResponseBody> getDvcSearch(@FieldMap Map<String, String> map);

    @FormUrlEncoded @POST("getMonitor")
    Flowable<ResponseBody> getMonitor(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("queryAllOrgs")
    Flowable<ResponseBody> queryAllOrgs(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("queryOrgStaff")
    Flowable<ResponseBody> queryOrgStaff(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("queryBulletins")
    Flowable<ResponseBody> queryBulletins(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("queryMessages")
    Flowable<ResponseBody> queryMessages(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("queryBulletinDetail")
    Observable<ResponseBody> queryBulletinDetail(@Field("id") String id);

    @FormUrlEncoded @POST("readMsg")
    Observable<ResponseBody> readMsg(@Field("id") String id);

    @POST
    Observable<ResponseBody> addPersonAttr(@Url String url);

    @Multipart @POST
    Observable<ResponseBody> delPersonAttr(@Url String url, @Part List<MultipartBody.Part> parts);

    @FormUrlEncoded @POST("reportGridMemberGisInfo")
    Observable<ResponseBody> reportGridMemberGisInfo(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("selectStaffLocation")
    Observable<ResponseBody> selectStaffLocation(@FieldMap Map<String, Object> map);

    @GET
    Observable<ResponseBody> bizStaffRoute(@Url String url);

    @GET
    Observable<ResponseBody> dailyRecordList(@Url String url);

    @FormUrlEncoded @POST("dailyDetail")
    Observable<ResponseBody> dailyDetail(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("supplementDaily")
    Observable<ResponseBody> supplementDaily(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("mainTaskList")
    Observable<ResponseBody> mainTaskList(@Field("limit") String limit, @Field("offset") String offset);

    @FormUrlEncoded @POST("gridTaskList")
    Observable<ResponseBody> gridTaskList(@Field("limit") String limit, @Field("offset") String offset);

    @GET
    Observable<ResponseBody> subTaskList(@Url String url);

    @GET
    Observable<ResponseBody> taskDetail(@Url String url);

    @FormUrlEncoded @POST
    Observable<ResponseBody> dailyTaskConfirm(@Url String url, @FieldMap Map<String, Object> map);

    @POST
    Observable<ResponseBody> checkTaskConfirm(@Url String url);

    @FormUrlEncoded @POST("workSpacelist")
    Observable<ResponseBody> workSpacelist(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("queryListAttachment")
    Observable<ResponseBody> queryListAttachment(@FieldMap Map<String, String> map);

    @FormUrlEncoded @POST("getByCondition")
    Observable<ResponseBody> getByCondition(@FieldMap Map<String, String> map);

    // issue 11
    @POST("queryRouteState")
    Observable<ResponseBody> queryRouteState();

    @FormUrlEncoded @POST("queryRouteList")
    Observable<ResponseBody> queryRouteList(@FieldMap Map<String, Object> map);

    @POST("queryRouteTemplate")
    Observable<ResponseBody> queryRouteTemplate();

    @FormUrlEncoded @POST("queryRouteInfo")
    Observable<ResponseBody> queryRouteInfo(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("queryArea")
    Observable<ResponseBody> queryArea(@FieldMap Map<String, Object> map);
}
