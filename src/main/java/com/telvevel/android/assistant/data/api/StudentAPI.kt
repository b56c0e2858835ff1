/*
 * Declares a Retrofit interface for student endpoints under /api/v1/students. The GET calls return
 * Response-wrapped models: the profile, plus degree, year and residence containers. The POST calls
 * send form-encoded fields, and the segment saves reply with a Student. The two device calls
 * return Single, so each gives one Response or an error.
 */
package com.telvevel.android.assistant.data.api

import com.telvevel.android.assistant.models.DegreeContainer
import com.telvevel.android.assistant.models.ResidenceContainer
import com.telvevel.android.assistant.models.Student
import com.telvevel.android.assistant.models.YearContainer
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST

interface StudentAPI {

    @GET("/api/v1/students/profile")
    fun getStudentProfile(): Observable<Response<Student>>

    @POST("/api/v1/students/profile")
    @FormUrlEncoded
    fun saveStudentProfile(@Field("name") name: String): Observable<Response<Unit>>

    @GET("/api/v1/students/degrees")
    fun getDegreeList(): Observable<Response<DegreeContainer>>

    @GET("/api/v1/students/years")
    fun getYearList(): Observable<Response<YearContainer>>

    @GET("/api/v1/students/residences")
    fun getResidenceList(): Observable<Response<ResidenceContainer>>

    /**
     * Sends one id as the form field degreeId. The year and residence saves below follow the same
     * shape.
     */
    @POST("/api/v1/students/degrees")
    @FormUrlEncoded
    fun saveStudentDegree(@Field("degreeId") degreeId: String): Observable<Response<Student>>

    @POST("/api/v1/students/years")
    @FormUrlEncoded
    fun saveStudentYear(@Field("yearId") yearId: String): Observable<Response<Student>>

    @POST("/api/v1/students/residences")
    @FormUrlEncoded
    fun saveStudentResidence(@Field("residenceId") residenceId: String): Observable<Response<Student>>

    /**
     * Sends platform and token as form fields. StudentAPIClient fixes platform itself.
     */
    @POST("/api/v1/students/device")
    @FormUrlEncoded
    fun registerStudentDevice(@Field("platform") platform: String, @Field("token") token: String): Single<Response<Unit>>

    @HTTP(method = "DELETE", path = "/api/v1/students/device", hasBody = true)
    @FormUrlEncoded
    fun removeStudentDevice(@Field("platform") platform: String, @Field("token") token: String): Single<Response<Unit>>

}
