/*
 * Adapts StudentAPI for callers. Each call is subscribed on the io scheduler, and the Retrofit
 * Response is reduced to its body, or to one list taken from a container. A null result raises an
 * HttpException built from that Response. The device calls fix platform to "android", so callers
 * pass only the token.
 */
package com.telvevel.android.assistant.data.api

import com.telvevel.android.assistant.models.Segment
import com.telvevel.android.assistant.models.Student
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class StudentAPIClient(private val studentAPI: StudentAPI) {

    fun getStudentProfile(): Observable<Student>{
        return studentAPI.getStudentProfile()
                .subscribeOn(Schedulers.io())
                .map { it.body() ?: throw HttpException(it) }
    }

    /**
     * Emits the Unit body. If body() is null, the stream fails with HttpException whatever the
     * status code.
     */
    fun saveStudentProfile(name: String): Observable<Unit> {
        return studentAPI.saveStudentProfile(name)
                .subscribeOn(Schedulers.io())
                .map { it.body() ?: throw HttpException(it) }
    }

    /**
     * Emits only the degrees list from the container. A response with no body, such as an error,
     * fails the stream with an HttpException that carries its status.
     */
    fun getDegreeSegmentList(): Observable<List<Segment>> {
        return studentAPI.getDegreeList()
                .subscribeOn(Schedulers.io())
                .map { it.body()?.degrees ?: throw HttpException(it) }
    }

    /**
     * Follows the same pattern as getDegreeSegmentList, but takes the years list from the
     * container.
     */
    fun getYearSegmentList(): Observable<List<Segment>> {
        return studentAPI.getYearList()
                .subscribeOn(Schedulers.io())
                .map { it.body()?.years ?: throw HttpException(it) }
    }

    /**
     * Follows the same pattern, taking the residences list from the container.
     */
    fun getResidenceSegmentList(): Observable<List<Segment>> {
        return studentAPI.getResidenceList()
                .subscribeOn(Schedulers.io())
                .map { it.body()?.residences ?: throw HttpException(it) }
    }

    /**
     * Sends only the id and emits the Student that the server returns. The year and residence
     * saves work the same way.
     */
    fun saveStudentDegree(degreeId: String): Observable<Student> {
        return studentAPI.saveStudentDegree(degreeId)
                .subscribeOn(Schedulers.io())
                .map { it.body() ?: throw HttpException(it) }
    }

    fun saveStudentYear(yearId: String): Observable<Student> {
        return studentAPI.saveStudentYear(yearId)
                .subscribeOn(Schedulers.io())
                .map { it.body() ?: throw HttpException(it) }
    }

    fun saveStudentResidence(residenceId: String): Observable<Student> {
        return studentAPI.saveStudentResidence(residenceId)
                .subscribeOn(Schedulers.io())
                .map { it.body() ?: throw HttpException(it) }
    }

    /**
     * Returns a Single, so the caller gets one Unit or one error rather than a stream.
     */
    fun registerStudentDevice(token: String): Single<Unit> {
        return studentAPI.registerStudentDevice("android", token)
                .subscribeOn(Schedulers.io())
                .map { it.body() ?: throw HttpException(it) }
    }

    /**
     * Mirrors registerStudentDevice with the same fixed platform, going through StudentAPI's
     * DELETE-with-body call.
     */
    fun removeStudentDevice(token: String): Single<Unit> {
        return studentAPI.removeStudentDevice("android", token)
                .subscribeOn(Schedulers.io())
                .map { it.body() ?: throw HttpException(it) }
    }
}
