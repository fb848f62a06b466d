/*
 * Declares a Retrofit call that form-posts word, appkey and ustr to the relative path "search" and
 * does not convert the response body.
 */
package app.dialog

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface SearchService {
  @FormUrlEncoded
  @POST("search")
  fun search(
    @Field("word") name: String,
    @Field("appkey") appkey: String,
    @Field("ustr") ustr: String
  ): Call<Void>

}
