package com.example.shbusqrcode.api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * 乘车码服务接口
 */
public interface ServerApi {

    /**
     * 获取生成乘车码用的recSign，返回 {"body":{"errorCode":…,"recSign":…}}
     */
    @FormUrlEncoded
    @POST("qrcode/recSign")
    Call<ResponseBody> getQrCodeData(@Header("User-Agent") String userAgent,
                                     @Field("token") String token,
                                     @Field("deviceId") String deviceId,
                                     @Field("userId") String userId,
                                     @Field("coordinate") String coordinate,
                                     @Field("terminalId") String terminalId);
}
