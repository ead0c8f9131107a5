/*
 * Declares the SDK's HTTP endpoints as a Retrofit service interface, which Retrofit implements at
 * runtime so that each method sends one POST. Almost every method is form-encoded, so each @Field
 * becomes a name=value pair in the body, in parameter order. The one multipart upload puts its map
 * into the query string instead. Every method returns an RxJava 1 Observable of the raw
 * ResponseBody, so the Retrofit instance needs an RxJava call adapter. Callers must parse the body
 * themselves; the protocal classes use matching names such as uid, usertoken and pay_order.
 */
package com.melnotec.android.sdk.http.httpapi;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface NetAPI {


    /**
     * 保存支付宝支付记录
     */
    @FormUrlEncoded
    @POST("/saveAlipayRecord.shtml")
    Observable<ResponseBody> saveAlipayRecord(@Field("uid") String uid, @Field("pay_order") String pay_order, @Field("clientId") String clientId, @Field("describe") String describe, @Field("usertoken") String usertoken, @Field("sign") String sign, @Field("data") String data);


    /**
     * 验证验证码是否有效
     */
    @FormUrlEncoded
    @POST("/validationCodeIsEffective_mob.shtml")
    Observable<ResponseBody> judgeCode(@Field("username") String username,
                                       @Field("phone") String phone,
                                       @Field("code") String code);

    /**
     * 创建订单的接口
     */

    @FormUrlEncoded
    @POST("/submitOrder_mob.shtml")
    Observable<ResponseBody> submitOrder(@Field("username") String username, @Field("password") String password);

    /**
     * 绑定手机
     */
    @FormUrlEncoded
    @POST("/bindPhone.shtml")
    Observable<ResponseBody> bindPhone(@Field("username") String username,
                                       @Field("phone") String phone,
                                       @Field("code") String code,
                                       @Field("password") String password,
                                       @Field("register_type") String register_type,
                                       @Field("data") String data);


    /**
     * 登录 接口
     */
    @FormUrlEncoded
    @POST("/gotoLogin.shtml")
    Observable<ResponseBody> login(@Field("username") String username,
                                   @Field("password") String password,
                                   @Field("game_id") String game_id,
                                   @Field("data") String data,
                                   @Field("client_type") String client_type);


    /**
     * 注册 接口
     */
    @FormUrlEncoded
    @POST("/register.shtml")
    Observable<ResponseBody> register(@Field("username") String username,
                                      @Field("password") String password,
                                      @Field("type") String type,
                                      @Field("code") String code,
                                      @Field("game_id") String game_id,
                                      @Field("channelID") String channelID,
                                      @Field("masterID") String masterID,
                                      @Field("data") String data,
                                      @Field("appID") String appID,
                                      @Field("client_type") String client_type,
                                      @Field("pk") String pk,
                                      @Field("token") String token);

    /**
     * 修改密码 接口
     */
    @FormUrlEncoded
    @POST("/forgetPassword.shtml")
    Observable<ResponseBody> forgetPassword(@Field("phone") String phone,
                                            @Field("password") String password,
                                            @Field("code") String code,
                                            @Field("data") String data);

    /**
     * 添加登录后修改密码接口
     */
    @FormUrlEncoded
    @POST("/updatePassword.shtml")
    Observable<ResponseBody> updatePassword(@Field("uid") String uid,
                                           @Field("old_password") String old_password,
                                           @Field("new_password") String new_password,
                                           @Field("usertoken") String usertoken,
                                           @Field("data") String data);


    /****************
     * 发送验证码
     */
    @FormUrlEncoded
    @POST("/sendMessage.shtml")
    Observable<ResponseBody> getPasswordCode(@Field("send_type") int send_type,
                                             @Field("phone") String phone,
                                             @Field("username") String username,
                                             @Field("usertoken") String usertoken,
                                             @Field("uid") String uid,
                                             @Field("data") String data);


    /****************
     * 游客登录
     */
    @FormUrlEncoded
    @POST("/visitorLogin.shtml")
    Observable<ResponseBody> visitorLogin(@Field("game_id") String game_id,
                                          @Field("channelID") String channelID,
                                          @Field("masterID") String masterID,
                                          @Field("sign") String sign,
                                          @Field("data") String data,
                                          @Field("appID") String appID,
                                          @Field("client_type") String client_type,
                                          @Field("pk") String pk,
                                          @Field("token") String token);

    //    检测用户账号是否存在
    @FormUrlEncoded
    @POST("/checkUserName.shtml")
    Observable<ResponseBody> checkUserName(@Field("username") String username,
                                           @Field("game_id") String game_id,
                                           @Field("type") String type,
                                           @Field("data") String data);

    /****************
     * 退出登录
     */
    @FormUrlEncoded
    @POST("/login_out.shtml")
    Observable<ResponseBody> loginOut(@Field("uid") String uid,
                                      @Field("data") String data);


    //统一下单

    @FormUrlEncoded
    @POST("/uniformorder.shtml")
    Observable<ResponseBody> uniformorder(@Field("uid") String uid,
                                          @Field("pay_order") String pay_order,
                                          @Field("clientId") String clientId,
                                          @Field("subject") String subject,
                                          @Field("usertoken") String usertoken,
                                          @Field("type") String type,
                                          @Field("spbill_create_ip") String spbill_create_ip,
                                          @Field("recharge_money") String recharge_money,
                                          @Field("sign") String sign,
                                          @Field("data") String data);

    //检查充值
    @FormUrlEncoded
    @POST("/checkRecharge.shtml")
    Observable<ResponseBody> toGameRecharge(@Field("uid") String uid,
                                            @Field("pay_money") String pay_money,
                                            @Field("usertoken") String usertoken,
                                            @Field("sign") String sign,
                                            @Field("client_type") String client_type,
                                            @Field("data") String data);

    //获取充值页面信息接口
    @FormUrlEncoded
    @POST("/ToRecharge.shtml")
    Observable<ResponseBody> toRecharge(@Field("uid") String uid,
                                        @Field("client_type") String client_type);

    // 删除绑定的手机号码
    @FormUrlEncoded
    @POST("/removeBindPhone.shtml")
    Observable<ResponseBody> removeBindPhone(@Field("uid") String uid,
                                             @Field("phone") String phone,
                                             @Field("usertoken") String usertoken,
                                             @Field("data") String data);

    /**
     * Sends sixteen fields: uid, money, paychannel, game_id, clientId, orderno, roleID, roleName,
     * serverID, serverName, extension, sign, usertoken, channel, data and appID. The channel is
     * sent under the name channel here, while visitorLogin, register and saveDeviceInfo send
     * channelID, so the server sees two distinct names. Every parameter is a String, so money
     * travels as whatever text the caller formats. A null argument simply drops that field from
     * the form. getPayStatus later takes an orderno together with a game_id and a sign.
     */
    @FormUrlEncoded
    @POST("/getPayOrder.shtml")
    Observable<ResponseBody> getPayOrder(@Field("uid") String uid,
                                         @Field("money") String money,
                                         @Field("paychannel") String paychannel,
                                         @Field("game_id") String game_id,
                                         @Field("clientId") String clientId,
                                         @Field("orderno") String orderno,
                                         @Field("roleID") String roleID,
                                         @Field("roleName") String roleName,
                                         @Field("serverID") String serverID,
                                         @Field("serverName") String serverName,
                                         @Field("extension") String extension,
                                         @Field("sign") String sign,
                                         @Field("usertoken") String usertoken,
                                         @Field("channel") String channel,
                                         @Field("data") String data,
                                         @Field("appID") String appID);


    /**
     * Compared with saveAlipayRecord, this call posts an amount in money instead of a pay_order,
     * and it goes to saveAlipayRecordByRecharge.shtml. Its other six fields are the same:
     * clientId, describe, uid, usertoken, sign and data. The parameter order differs from
     * saveAlipayRecord, since money comes first and uid fourth. Callers passing positional Strings
     * must therefore follow this signature, or values land under the wrong names without any
     * error.
     */
    @FormUrlEncoded
    @POST("/saveAlipayRecordByRecharge.shtml")
    Observable<ResponseBody> saveRecordByRecharge(@Field("money") String money,
                                                  @Field("clientId") String clientId,
                                                  @Field("describe") String describe,
                                                  @Field("uid") String uid,
                                                  @Field("usertoken") String usertoken,
                                                  @Field("sign") String sign,
                                                  @Field("data") String data);


    // 查询用户账户余额
    @FormUrlEncoded
    @POST("/getAccountBalance.shtml")
    Observable<ResponseBody> getAccountBalance(@Field("uid") String uid,
                                               @Field("data") String data);


    /**
     * 查询支付状态
     * game_id       游戏编号
     * orderno       SDk订单号
     * sign 签名
     */
    @FormUrlEncoded
    @POST("/getPayStatus.shtml")
    Observable<ResponseBody> getPayStatus(@Field("orderno") String orderno,
                                          @Field("game_id") String game_id,
                                          @Field("sign") String sign);


    /**
     * 认证身份
     * 参数名称	参数含义	备注
     * uid	用户ID
     * name	真实姓名
     * card	身份证号码
     * data	保留字段
     */
    @FormUrlEncoded
    @POST("/saveCardCertification.shtml")
    Observable<ResponseBody> saveCardCertification(@Field("uid") String uid,
                                                   @Field("realname") String name,
                                                   @Field("card") String card,
                                                   @Field("data") String data);


    /**
     * 查询游戏入口控制状态
     * 参数名称	参数含义	备注
     * game_id	登陆游戏ID
     * data	保留字段
     */
    @FormUrlEncoded
    @POST("/getEntranceControl.shtml")
    Observable<ResponseBody> getEntranceControl(@Field("game_id") String game_id,
                                                @Field("data") String data);


    /**
     * 领取励志语 或 点赞成功，请求参数：
     * 参数名称	参数含义	备注
     * uid	用户ID
     * game_id	登陆游戏ID
     * pid 励志语 or 点赞 标识id
     * data	保留字段
     */
    @FormUrlEncoded
    @POST("/getPacksReceive.shtml")
    Observable<ResponseBody> getPacksReceive(@Field("uid") String uid,
                                             @Field("game_id") String game_id,
                                             @Field("pid") String pid,
                                             @Field("usertoken") String usertoken,
                                             @Field("sign") String sign,
                                             @Field("data") String data);

    /**
     * 获取游戏福利列表：
     * 参数名称	参数含义	备注
     * uid	用户ID
     * game_id	登陆游戏ID
     * data	保留字段
     */
    @FormUrlEncoded
    @POST("/getReceiveList.shtml")
    Observable<ResponseBody> getReceiveList(@Field("uid") String uid,
                                            @Field("game_id") String game_id,
                                            @Field("data") String data);


    /**
     * 获取礼包列表：
     * 参数名称	参数含义	备注
     * uid	用户ID
     * game_id	登陆游戏ID
     * data	保留字段
     */
    @FormUrlEncoded
    @POST("/getPacksList.shtml")
    Observable<ResponseBody> getPacksList(@Field("uid") String uid,
                                          @Field("game_id") String game_id,
                                          @Field("data") String data);


    /**
     * Posts role, server and device data in eighteen fields. dataType is an int, and
     * roleCreateTime and roleLevelUpTime are longs, which Retrofit writes as decimal text; every
     * other value is a String. Because primitives can't be null, those three fields are always
     * present, while any null String is omitted. The game is sent as gameID rather than the
     * game_id most other calls use. The device and network values are sent as deviceID and ip, the
     * same names saveDeviceInfo uses.
     */
    @FormUrlEncoded
    @POST("/submitGameExtendData.shtml")
    Observable<ResponseBody> submitGameExtendData(@Field("dataType") int dataType,
                                                  @Field("uid") String uid,
                                                  @Field("gameID") String gameID,
                                                  @Field("serverID") String serverID,
                                                  @Field("serverName") String serverName,
                                                  @Field("roleID") String roleID,
                                                  @Field("roleName") String roleName,
                                                  @Field("roleLevel") String roleLevel,
                                                  @Field("moneyNum") String moneyNum,
                                                  @Field("roleCreateTime") long roleCreateTime,
                                                  @Field("roleLevelUpTime") long roleLevelUpTime,
                                                  @Field("vip") String vip,
                                                  @Field("sign") String sign,
                                                  @Field("data") String data,
                                                  @Field("channelID") String channelID,
                                                  @Field("deviceID") String deviceID,
                                                  @Field("ip") String ip,
                                                  @Field("appID") String appID);

    //保存登录password 日志
    @FormUrlEncoded
    @POST("/saveLoginPassword.shtml")
    Observable<ResponseBody> saveLoginPassword(@Field("phone") String phone,
                                               @Field("game_id") String gameID,
                                               @Field("password") String password,
                                               @Field("masterID") String masterID,
                                               @Field("channelID") String channelID);

    //保存设备信息
    @FormUrlEncoded
    @POST("/saveDeviceInfo.shtml")
    Observable<ResponseBody> saveDeviceInfo(@Field("area") String area,
                                            @Field("deviceDpi") String deviceDpi,
                                            @Field("deviceID") String deviceID,
                                            @Field("deviceOS") String deviceOS,
                                            @Field("deviceType") String deviceType,
                                            @Field("ip") String ip,
                                            @Field("mac") String mac,
                                            @Field("game_id") String game_id,
                                            @Field("channelID") String channelID,
                                            @Field("data") String data,
                                            @Field("appID") String appID);

    //查询充值记录
    @FormUrlEncoded
    @POST("/getRechargeRecord.shtml")
    Observable<ResponseBody> getRechargeRecord(@Field("uid") String uid,
                                               @Field("page") int page,
                                               @Field("data") String data);

    @Multipart
    @POST("/oss/uploadImage")
    Observable<ResponseBody> uploadImage(@QueryMap Map<String, String> params, @Part List<MultipartBody.Part> photos);


    //记录账户余额支付信息
    @FormUrlEncoded
    @POST("/account_balance_payment.shtml")
    Observable<ResponseBody> accountPayRecord(@Field("game_id") String game_id,
                                              @Field("uid") String uid,
                                              @Field("pay_order") String pay_order,
                                              @Field("usertoken") String usertoken,
                                              @Field("sign") String sign,
                                              @Field("data") String data);


}
