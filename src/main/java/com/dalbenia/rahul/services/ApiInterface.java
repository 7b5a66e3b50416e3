/*
 * The school server's calls. Every call carries the school api key that the login handed out,
 * except the login itself, which carries the app's own key in its body.
 */
package com.dalbenia.rahul.services;

import com.dalbenia.rahul.model.BadgeCountModel;
import com.dalbenia.rahul.model.DigitalDocumentModel;
import com.dalbenia.rahul.model.FeeDueDetailsModelClass;
import com.dalbenia.rahul.model.FeeTransactionDetailsModelClass;
import com.dalbenia.rahul.model.LoginResponse;
import com.dalbenia.rahul.model.MenuModelClass;
import com.dalbenia.rahul.model.NotificationsTypeModel;
import com.dalbenia.rahul.model.StudentAcademicYearsModel;
import com.dalbenia.rahul.model.StudentProfileModel;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit builds the implementation from these annotations. The paths have no leading slash, so
 * they resolve under the path of the api_base_url base, and ApiClient posts each enqueued callback
 * to the main thread.
 */
public interface ApiInterface {

    /**
     * The map is sent as a JSON object through the Gson converter; the answer's status and message
     * report the outcome, and data holds the account.
     */
    @POST("api/GetParentLogin")
    Call<LoginResponse> GetParentLogin(@Body HashMap<String, String> loginDetails);

    /**
     * Int parameters go out as decimal query text, e.g. StudentEnrollmentId=1001 for the test
     * session's student.
     */
    @GET("api/GetStudentProfile")
    Call<StudentProfileModel> GetStudentProfile(@Query("UserId") int userId, @Query("StudentEnrollmentId") int studentEnrollmentId, @Query("OrganisationId") int orgId, @Query("apikey") String apiKey);

    @GET("api/GetMenuList")
    Call<ArrayList<MenuModelClass>> GetMenuList(@Query("OrganisationId") int orgId, @Query("UserTypeId") int userTypeId, @Query("BranchId") int branchId, @Query("LanguageId") int languageId, @Query("apikey") String apiKey);

    @GET("api/GetStudentBadgeCounts")
    Call<BadgeCountModel> GetStudentBadgeCounts(@Query("StudentEnrollmentId") int studentEnrollmentId, @Query("AcademicYearId") int academicYearId, @Query("OrganisationId") int orgId, @Query("apikey") String apiKey);

    /**
     * Each year's toString gives its name, so the list can feed an ArrayAdapter directly; its
     * classId is what GetFeePaidDetails needs for that year.
     */
    @GET("api/GetAcademicYears")
    Call<ArrayList<StudentAcademicYearsModel>> GetAcademicYears(@Query("StudentEnrollmentId") int studentEnrollmentId, @Query("apikey") String apiKey);

    /**
     * Unlike GetFeeDues, this call also takes the class, which can differ from year to year, e.g.
     * year 11 goes with class 6 in the fee test.
     */
    @GET("api/GetFeePaidDetails")
    Call<ArrayList<FeeTransactionDetailsModelClass>> GetFeePaidDetails(@Query("StudentEnrollmentId") int studentEnrollmentId, @Query("AcademicYearId") int academicYearId, @Query("ClassId") int classId, @Query("BranchId") int branchId, @Query("apikey") String apiKey);

    @GET("api/GetFeeDues")
    Call<ArrayList<FeeDueDetailsModelClass>> GetFeeDues(@Query("StudentEnrollmentId") int studentEnrollmentId, @Query("AcademicYearId") int academicYearId, @Query("BranchId") int branchId, @Query("apikey") String apiKey);

    @GET("api/GetNotifications")
    Call<NotificationsTypeModel> GetNotifications(@Query("StudentEnrollmentId") int studentEnrollmentId, @Query("AcademicYearId") int academicYearId, @Query("apikey") String apiKey);

    /**
     * Takes the class id rather than an academic year, unlike the other student calls.
     */
    @GET("api/GetDigitalLibrary")
    Call<ArrayList<DigitalDocumentModel>> GetDigitalLibrary(@Query("StudentEnrollmentId") int studentEnrollmentId, @Query("AcademicClassId") int academicClassId, @Query("apikey") String apiKey);
}
