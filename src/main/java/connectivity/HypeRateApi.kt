package connectivity

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The project's back-end API: the calls the app makes. */
interface HypeRateApi {
    /** Registers a newly drawn id. */
    @POST("ids/{id}")
    suspend fun createId(@Path("id") id: String): ResponseBody

    /** Sends one heart-rate reading for the id. */
    @POST("ids/{id}/heartrate")
    fun sendHeartRate(@Path("id") id: String, @Query("bpm") heartRate: Int): Call<ResponseBody>
}
