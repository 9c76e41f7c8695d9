/*
 * Declares the app's HTTP endpoints for Retrofit, which generates the implementation in Api. Most
 * calls POST a form-encoded field map to a path resolved against the host's base URL, while
 * methods taking @Url send to a caller-built address, and multipart methods carry files alongside
 * text parts. Every method yields the raw ResponseBody inside an RxJava Observable or Flowable
 * that emits once and completes, or delivers a non-2xx status as an HttpException in onError, so
 * callers parse the JSON themselves and pick threads with subscribeOn/observeOn.
 */
package com.sydetia.gridproject_android.base.api;

import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {
    /**
     * Relative paths like "login" are appended to the base URL, which Retrofit requires to end in
     * a slash.
     */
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

    /**
     * Map<String, String> and Map<String, Object> encode alike, since values are converted with
     * toString() either way.
     */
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

    /**
     * Flowable and Observable are consumed alike here, since each emits a single ResponseBody.
     */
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

    /**
     * limit and offset travel as strings, so the caller formats the paging numbers.
     */
    @FormUrlEncoded @POST("mainTaskList")
    Observable<ResponseBody> mainTaskList(@Field("limit") String limit, @Field("offset") String offset);

    @FormUrlEncoded @POST("gridTaskList")
    Observable<ResponseBody> gridTaskList(@Field("limit") String limit, @Field("offset") String offset);

    @GET
    Observable<ResponseBody> subTaskList(@Url String url);

    @GET
    Observable<ResponseBody> taskDetail(@Url String url);

    /**
     * Combines a caller-built URL with a form-encoded body, so some parameters can sit in the URL
     * and the rest in the map.
     */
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

    // knowledge book
    @FormUrlEncoded @POST("queryKbsTypes")
    Flowable<ResponseBody> queryKbsTypes(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("queryKbsDocs")
    Flowable<ResponseBody> queryKbsDocs(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("queryKbsDocInfo")
    Flowable<ResponseBody> queryKbsDocInfo(@FieldMap Map<String, Object> map);
    // main screens: logout, messages, contacts, person info
    @POST("logout")
    Observable<ResponseBody> logout();
    // events
    @FormUrlEncoded @POST("queryEvents")
    Observable<ResponseBody> queryEvents(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("getEventDetail")
    Observable<ResponseBody> getEventDetail(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("eventRotate")
    Observable<ResponseBody> eventRotate(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("eventSupervise")
    Observable<ResponseBody> eventSupervise(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("eventSendBack")
    Observable<ResponseBody> eventSendBack(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("queryEventProcessDetail")
    Observable<ResponseBody> queryEventProcessDetail(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("queryAreaStaffs")
    Flowable<ResponseBody> queryAreaStaffs(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("dealEvents")
    Observable<ResponseBody> dealEvents(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("checkFeedback")
    Observable<ResponseBody> checkFeedback(@FieldMap Map<String, Object> map);

    @Multipart @POST("dealEventsV2")
    Observable<ResponseBody> dealEventsV2(@retrofit2.http.PartMap Map<String, okhttp3.RequestBody> map, @Part List<MultipartBody.Part> parts);

    @Multipart @POST("checkFeedbackV2")
    Observable<ResponseBody> checkFeedbackV2(@retrofit2.http.PartMap Map<String, okhttp3.RequestBody> map, @Part List<MultipartBody.Part> parts);
    // basic data: houses, rooms, residents
    @FormUrlEncoded @POST("queryBuildingAndResident")
    Observable<ResponseBody> queryBuildingAndResident(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("queryBuildings")
    Observable<ResponseBody> queryBuildings(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("queryGridBuildings")
    Observable<ResponseBody> queryGridBuildings(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("queryRooms")
    Observable<ResponseBody> queryRooms(@FieldMap Map<String, Object> map);

    /**
     * A lookup sent as multipart: its parameters must be packed into MultipartBody.Part objects,
     * not form fields.
     */
    @Multipart @POST("listBuildingUnitByBuildingId")
    Observable<ResponseBody> listBuildingUnitByBuildingId(@Part List<MultipartBody.Part> parts);

    @Multipart @POST("addRoom")
    Observable<ResponseBody> addRoom(@Part List<MultipartBody.Part> parts);

    @FormUrlEncoded @POST("queryRoom")
    Observable<ResponseBody> queryRoom(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("editRoom")
    Observable<ResponseBody> editRoom(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("queryResidentsInRoom")
    Observable<ResponseBody> queryResidentsInRoom(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("queryResident")
    Observable<ResponseBody> queryResident(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("addResident")
    Observable<ResponseBody> addResident(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("editResident")
    Observable<ResponseBody> editResident(@FieldMap Map<String, Object> map);
    // tasks
    @FormUrlEncoded @POST("getAllTasks")
    Observable<ResponseBody> getAllTasks(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("getTaskDetail")
    Observable<ResponseBody> getTaskDetail(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("workTaskMoiList")
    Observable<ResponseBody> workTaskMoiList(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("workTaskHistory")
    Observable<ResponseBody> workTaskHistory(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("listSupervise")
    Observable<ResponseBody> listSupervise(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("doSupervise")
    Observable<ResponseBody> doSupervise(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("removeTask")
    Observable<ResponseBody> removeTask(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("applyOnsiteCheck")
    Observable<ResponseBody> applyOnsiteCheck(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("bindAttachment")
    Observable<ResponseBody> bindAttachment(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("getOnsite")
    Observable<ResponseBody> getOnsite(@FieldMap Map<String, Object> map);

    // task report
    @FormUrlEncoded @POST("listDeptsByLevel")
    Observable<ResponseBody> listDeptsByLevel(@FieldMap Map<String, Object> map);

    @POST("createTask")
    Observable<ResponseBody> createTask(@Body RequestBody body);

    @FormUrlEncoded @POST("queryResidents")
    Observable<ResponseBody> queryResidents(@FieldMap Map<String, Object> map);

    // basic data: companies, organisations, parts
    @FormUrlEncoded @POST("queryCompanies")
    Observable<ResponseBody> queryCompanies(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("queryCompany")
    Observable<ResponseBody> queryCompany(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("addCompany")
    Observable<ResponseBody> addCompany(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("editCompany")
    Observable<ResponseBody> editCompany(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("queryOrgs")
    Observable<ResponseBody> queryOrgs(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("queryOrg")
    Observable<ResponseBody> queryOrg(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("addOrg")
    Observable<ResponseBody> addOrg(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("editOrg")
    Observable<ResponseBody> editOrg(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("addNewEvent")
    Observable<ResponseBody> addNewEvent(@FieldMap Map<String, Object> map);

    /**
     * Same shape as dealEventsV2: text fields keyed by part name plus a list of file parts.
     */
    @Multipart @POST("addNewEventV2")
    Observable<ResponseBody> addNewEventV2(@PartMap Map<String, RequestBody> map, @Part List<MultipartBody.Part> parts);
    // community tasks, work logs, work circle
    @FormUrlEncoded @POST("workSpaceDetail")
    Observable<ResponseBody> workSpaceDetail(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("listAttachmentAndroid")
    Observable<ResponseBody> listAttachmentAndroid(@FieldMap Map<String, Object> map);

    /**
     * The int is written as its decimal text by Retrofit's built-in toString conversion.
     */
    @FormUrlEncoded @POST("deleteWorkSpace")
    Observable<ResponseBody> deleteWorkSpace(@Field("workSpaceId") int workSpaceId);

    @FormUrlEncoded @POST("commentList")
    Observable<ResponseBody> commentList(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("commentSave")
    Observable<ResponseBody> commentSave(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("praiseList")
    Observable<ResponseBody> praiseList(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("praiseSave")
    Observable<ResponseBody> praiseSave(@FieldMap Map<String, Object> map);

    /**
     * Like createTask, takes a prebuilt body rather than fields.
     */
    @POST("createWorkSpace")
    Observable<ResponseBody> createWorkSpace(@Body RequestBody body);
    // patrols, tracks, map
    @POST("queryRouteState")
    Observable<ResponseBody> queryRouteState();

    @FormUrlEncoded @POST("queryRouteList")
    Observable<ResponseBody> queryRouteList(@FieldMap Map<String, Object> map);

    /**
     * A parameterless POST sends an empty body; only the headers added by Api's interceptor go
     * with it.
     */
    @POST("queryRouteTemplate")
    Observable<ResponseBody> queryRouteTemplate();

    @FormUrlEncoded @POST("queryRouteInfo")
    Observable<ResponseBody> queryRouteInfo(@FieldMap Map<String, Object> map);

    @FormUrlEncoded @POST("queryArea")
    Observable<ResponseBody> queryArea(@FieldMap Map<String, Object> map);
}
