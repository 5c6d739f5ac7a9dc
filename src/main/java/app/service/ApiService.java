/*
 * Declares the Retrofit multipart call that sends a user registration with two images and text
 * fields.
 */
package app.service;

import com.symelio.roshan.model.ApiResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Registration upload (Retrofit). The two photos go as file parts named "file"; the form fields
 * follow in the order SignupActivity passes them.
 */
public interface ApiService {

    /**
     * Each call sends a multipart POST to "register", resolved against the Retrofit base URL. The
     * unnamed MultipartBody.Part parameters carry their own part name and filename. The named
     * parts send each RequestBody under the name given. Many arguments share the RequestBody type,
     * so swapping two of them still compiles and sends wrong data. The Call it returns does
     * nothing until the caller executes or enqueues it.
     */
    @Multipart
    @POST("register")
    Call<ApiResponse> registerUser(@Part MultipartBody.Part profileImage,
                                   @Part MultipartBody.Part passportImage,
                                   @Part("firstName") RequestBody firstName,
                                   @Part("lastName") RequestBody lastName,
                                   @Part("fatherName") RequestBody fatherName,
                                   @Part("phoneNumber") RequestBody phoneNumber,
                                   @Part("address") RequestBody address,
                                   @Part("province") RequestBody province,
                                   @Part("passportId") RequestBody passportId,
                                   @Part("country") RequestBody country,
                                   @Part("dob") RequestBody dob,
                                   @Part("gender") RequestBody gender,
                                   @Part("versionName") RequestBody versionName,
                                   @Part("versionNumber") RequestBody versionNumber,
                                   @Part("device_token") RequestBody deviceToken,
                                   @Part("app_version") RequestBody appVersion,
                                   @Part("version_code") RequestBody versionCode,
                                   @Part("platform") RequestBody platform,
                                   @Part("manufacturer") RequestBody manufacturer,
                                   @Part("model") RequestBody model,
                                   @Part("sdk_version") RequestBody sdkVersion,
                                   @Part("device_id") RequestBody deviceId,
                                   @Part("client_id") RequestBody clientId,
                                   @Part("user_id") RequestBody userId);
}
