/*
 * Declares five form-encoded POST endpoints for Retrofit. Each endpoint returns an RxJava
 * Observable of a typed Model reply. Retrofit sends each @Field as a URL-encoded body parameter
 * under the quoted name. Gate is the class that subscribes to these calls.
 */
package service

import io.reactivex.Observable
import model.Model
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Retrofit builds the implementation at runtime. A returned Observable sends no request until it
 * is subscribed, and each subscription sends its own request.
 */
interface API {

    /**
     * Device model and OS version travel with the credentials. Gate fills them with a fixed model
     * string and the platform release.
     */
    @POST("service/login")
    @FormUrlEncoded
    fun CheckLogin (@Field("device_model") deviceModel:String,
                    @Field("device_os") deviceOs:String,
                    @Field("email") email: String,
                    @Field("password") password: String
    ):Observable<Model.RepoLogin>

    /**
     * Takes the same email and password as login, and no session value is sent.
     */
    @POST("service/myaccount")
    @FormUrlEncoded
    fun GetUser (@Field("email") email: String,
                 @Field("password") password: String
    ):Observable<Model.RepoUser>

    /**
     * Coordinates are sent as strings, so their format and precision are set by the caller.
     */
    @POST("service/tracking")
    @FormUrlEncoded
    fun Tracking (@Field("email") email: String,
                    @Field("lat") lat: String,
                    @Field("lng") lng: String
    ):Observable<Model.RepoJSON>

    /**
     * Both the password and its confirmation are sent. Nothing here checks that they match.
     */
    @POST("service/register")
    @FormUrlEncoded
    fun register (@Field("email") email: String,
                  @Field("password") password: String,
                  @Field("confirm_password") confirm_password: String,
                  @Field("firstname") firstname: String,
                  @Field("lastname") lastname: String,
                  @Field("mobile") mobile: String
    ):Observable<Model.RepoRegister>

    @POST("service/verify_register_otp")
    @FormUrlEncoded
    fun verifyRegisterOtp (@Field("customer_id") customer_id: String,
                           @Field("otp") otp: String
    ):Observable<Model.RepoVerifyRegisterOtp>
}
