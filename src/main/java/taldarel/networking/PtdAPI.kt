/*
 * Declares the server endpoints as a Retrofit interface that NetworkProvider.ptdApi turns into an
 * implementation. Annotations fix each verb and relative path: @Path arguments fill the braces,
 * @Query arguments become URL parameters, model @Body objects become JSON via Gson, and multipart
 * methods send parts the caller builds. Most paths are scoped by a trainer id and a client id,
 * while those directly under user/ are not. Each method returns an unexecuted Call, which runs
 * once via execute or enqueue, and a ResponseBody result arrives unparsed and must be closed by
 * the caller.
 */
package taldarel.networking

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import taldarel.model.AdherenceChart
import taldarel.model.AdherenceChartPostResult
import taldarel.model.AdminForm
import taldarel.model.Assessment
import taldarel.model.AssessmentVideo
import taldarel.model.Attachment
import taldarel.model.Dashboard
import taldarel.model.ExerciseResult
import taldarel.model.FoodDiary
import taldarel.model.FoodDiaryDrink
import taldarel.model.Habit
import taldarel.model.HabitPostResult
import taldarel.model.MessageHistory
import taldarel.model.MessengerChannelContainer
import taldarel.model.MyFitnessPal
import taldarel.model.Program
import taldarel.model.ProgramListItem
import taldarel.model.ProgressPhoto
import taldarel.model.ResultRecord
import taldarel.model.ResultTracking
import taldarel.model.ResultTrackingPostResult
import taldarel.model.ResultTrackingResponse
import taldarel.model.ScheduleEvent
import taldarel.model.ScheduleEvents
import taldarel.model.Token
import taldarel.model.Trainer
import taldarel.model.UnreadMessageCount
import taldarel.model.User
import taldarel.model.UserImageResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface PtdAPI {

    /**
     * Login (authentication)
     */
    @Headers("No-Auth: true")
    @FormUrlEncoded
    @POST("user/login")
    fun login(@Field("email") email: String, @Field("password") password: String, @Field("bundle") bundle: String): Call<Token>

    /**
     * Coaching
     */
    @GET("user/trainer/{trainer}/client/{client}/coaching")
    fun coachingSearch(@Path("trainer") trainer:Int, @Path("client") client:Int, @Query("search") search:String): Call<List<Attachment>>
    /**
     * The four coaching listings share one shape and differ only in their last segment. For
     * example, trainer 3 and client 7 make getCoachingPdfs request
     * user/trainer/3/client/7/coaching/pdfs and parse a list of Attachment.
     */
    @GET("user/trainer/{trainer}/client/{client}/coaching/docs")
    fun getCoachingDocs(@Path("trainer") trainer:Int, @Path("client") client:Int): Call<List<Attachment>>
    @GET("user/trainer/{trainer}/client/{client}/coaching/pdfs")
    fun getCoachingPdfs(@Path("trainer") trainer:Int, @Path("client") client:Int): Call<List<Attachment>>
    @GET("user/trainer/{trainer}/client/{client}/coaching/spreadsheets")
    fun getCoachingSpreadsheets(@Path("trainer") trainer:Int, @Path("client") client:Int): Call<List<Attachment>>
    @GET("user/trainer/{trainer}/client/{client}/coaching/videos")
    fun getCoachingVideos(@Path("trainer") trainer:Int, @Path("client") client:Int): Call<List<Attachment>>

    /**
     * Assessments
     */
    @GET("user/trainer/{trainer}/client/{client}/assessments")
    fun getAssessments(@Path("trainer") trainerId: Int, @Path("client") userId: Int) : Call<List<Assessment>>
    /**
     * Retrofit binds path values by annotation name, not by position. The Kotlin order puts testId
     * before sheetId while the URL puts sheet first, so getAssessmentsVideo(1, 2, "t9", "s4")
     * requests .../sheet/s4/test/t9/video.
     */
    @GET("user/trainer/{trainer}/client/{client}/assessments/sheet/{sheet}/test/{test}/video")
    fun getAssessmentsVideo (@Path("trainer") trainerId: Int, @Path("client") userId: Int, @Path("test") testId: String, @Path("sheet") sheetId: String) : Call<AssessmentVideo>
    /**
     * Here the sheet and test ids travel as the sheet_id and test_id query parameters rather than
     * as path segments. The video part has no name in its annotation, so the caller's
     * MultipartBody.Part must carry its own form field name and filename.
     */
    @Multipart
    @POST("user/trainer/{trainer}/client/{client}/assessments/video")
    fun uploadAssessmentVideo(
        @Path("trainer") trainer: Int,
        @Path("client") client: Int,
        @Query("sheet_id") sheet: String,
        @Query("test_id") test: String,
        @Part assessment_video: MultipartBody.Part
    ) : Call<ResponseBody>

    /**
     * Dashboard
     */
    @GET("user/trainer/{trainer}/client/{client}/dashboard")
    fun getDashboard(@Path("trainer") trainer: Int, @Path("client") client: Int, @Query("time") time: String) : Call<Dashboard>

    /**
     * Exercise Results
     */
    @GET("user/trainer/{trainer}/client/{client}/exercise/{exercise}/results")
    fun getExerciseResults(@Path("trainer") trainer: Int, @Path("client") client: Int, @Path("exercise") exercise: Int) : Call<ExerciseResult>
    /**
     * The query string is fixed inside the path literal, so the request matches getExerciseResults
     * but always ends in ?thisProgramOnly=true, and callers cannot turn the flag off here.
     */
    @GET("user/trainer/{trainer}/client/{client}/exercise/{exercise}/results?thisProgramOnly=true")
    fun getExerciseResultsProgramOnly(@Path("trainer") trainer: Int, @Path("client") client: Int, @Path("exercise") exercise: Int) : Call<ExerciseResult>
    /**
     * Gson serializes the ResultRecord into the JSON body. The reply is parsed as a
     * ResultTrackingPostResult, the same type returned by the edit call and by the
     * results-tracking add and edit calls.
     */
    @Headers("Content-Type: application/json")
    @POST("user/trainer/{trainer}/client/{client}/exercise/{exercise}/addRecord")
    fun exerciseResultsAddRecord(@Path("trainer") trainer: Int, @Path("client") client: Int, @Path("exercise") exercise: Int, @Body data: ResultRecord) : Call<ResultTrackingPostResult>
    @DELETE("user/trainer/{trainer}/client/{client}/exercise/{exercise}/deleteRecord")
    fun exerciseResultsDeleteRecord(@Path("trainer") trainer: Int, @Path("client") client: Int, @Path("exercise") exercise: Int, @Query("date") date: String, @Query("set_number") set: Int) : Call<ResponseBody>
    /**
     * Editing sends the same ResultRecord shape and gets the same reply type as adding; only the
     * last path segment differs.
     */
    @Headers("Content-Type: application/json")
    @POST("user/trainer/{trainer}/client/{client}/exercise/{exercise}/editRecord")
    fun exerciseResultsEditRecord(@Path("trainer") trainer: Int, @Path("client") client: Int, @Path("exercise") exercise: Int, @Body data: ResultRecord) : Call<ResultTrackingPostResult>

    /**
     * Exercise Form
     */
    @Multipart
    @POST("user/trainer/{trainer}/client/{client}/exercise/{exercise}/video")
    fun uploadWorkoutVideo(
        @Path("trainer") trainer: Int,
        @Path("client") client: Int,
        @Path("exercise") exercise: Int,
        @Part exercise_form_video: MultipartBody.Part
    ) : Call<ResponseBody>

    /**
     * Food Diary
     */
    @GET("user/trainer/{trainer}/client/{client}/foodDiary")
    fun getFoodDiary(@Path("trainer")trainer:Int, @Path("client")client:Int, @Query("date")date:String): Call<FoodDiary>
    @GET("user/trainer/{trainer}/client/{client}/foodDiaryMyFitnessPal")
    fun getFoodDiaryMyFitnessPal(@Path("trainer") trainerId: Int, @Path("client") userId: Int, @Query("date") date: String) : Call<List<MyFitnessPal>>
    /**
     * The payload is a raw RequestBody, which Retrofit passes through unconverted, so the caller
     * sets its media type and encoding. The photo variant below posts to this same path as
     * multipart.
     */
    @POST("user/trainer/{trainer}/client/{client}/addFoodDiaryEntry")
    fun foodDiaryAddEntry(@Path("trainer")trainer:Int, @Path("client")client:Int, @Query("date")date:String, @Body payload: RequestBody): Call<ResponseBody>
    /**
     * name and description go as named form parts that the caller wraps in RequestBody. The file
     * part is unnamed here, so it needs its own Content-Disposition from MultipartBody.Part.
     */
    @Multipart
    @POST("user/trainer/{trainer}/client/{client}/addFoodDiaryEntry")
    fun foodDiaryAddEntryPhoto(
        @Path("trainer")trainer:Int,
        @Path("client")client:Int,
        @Query("date")date:String,
        @Part("name") name: RequestBody,
        @Part("description") description: RequestBody,
        @Part file: MultipartBody.Part
    ): Call<ResponseBody>
    /**
     * The entry to change is chosen by the id query parameter, so entryId 15 yields
     * ...editFoodDiaryEntry?id=15&date= followed by the date. Deleting puts the id in the path
     * instead.
     */
    @POST("user/trainer/{trainer}/client/{client}/editFoodDiaryEntry")
    fun foodDiaryEditEntry(@Path("trainer")trainer:Int, @Path("client")client:Int, @Query("id")entryId:Int, @Query("date")date:String, @Body payload: RequestBody): Call<ResponseBody>
    @Multipart
    @POST("user/trainer/{trainer}/client/{client}/editFoodDiaryEntry")
    fun foodDiaryEditEntryPhoto(
        @Path("trainer")trainer:Int,
        @Path("client")client:Int,
        @Query("id")entryId:Int,
        @Query("date")date:String,
        @Part("name") name: RequestBody,
        @Part("description") description: RequestBody,
        @Part file: MultipartBody.Part
    ): Call<ResponseBody>
    @DELETE("user/trainer/{trainer}/client/{client}/foodDiaryEntry/{entryId}")
    fun deleteFoodDiaryEntry(@Path("trainer") trainer: Int, @Path("client") client: Int, @Path("entryId") entryId: Int): Call<ResponseBody>
    /**
     * Unlike the entry calls, no date is passed in the URL; the whole FoodDiaryDrink object is
     * sent as JSON.
     */
    @Headers("Content-Type: application/json")
    @POST("user/trainer/{trainer}/client/{client}/saveFoodDiaryDrinks")
    fun saveFoodDiaryDrinks(@Path("trainer") trainer:Int, @Path("client") client:Int, @Body data: FoodDiaryDrink): Call<ResponseBody>

    /**
     * Food Diary Adherence
     */
    @GET("user/trainer/{trainer}/client/{client}/adherenceChart")
    fun getAdherenceChart(@Path("trainer") trainer:Int, @Path("client") client:Int, @Query("date") date:String) : Call<List<AdherenceChart>>
    /**
     * Same path as getAdherenceChart, and only the verb differs: GET with a date returns a list,
     * while POST sends one AdherenceChart as JSON and parses an AdherenceChartPostResult.
     */
    @Headers("Content-Type: application/json")
    @POST("user/trainer/{trainer}/client/{client}/adherenceChart")
    fun updateAdherenceChart(@Path("trainer") trainer: Int, @Path("client") client: Int, @Body data: AdherenceChart) : Call<AdherenceChartPostResult>

    /**
     * Forms
     */
    @GET("user/trainer/{trainer}/client/{client}/forms")
    fun getForms(@Path("trainer") trainerId: Int, @Path("client") userId: Int) : Call<List<AdminForm>>

    /**
     * Messenger
     */
    @GET("user/messengerChannels")
    fun getMessengerChannels(): Call<MessengerChannelContainer>
    @GET("user/messengerChannel/{channel}/history")
    fun getMessengerChannelHistory(@Path("channel") channelKey: String): Call<MessageHistory>
    /**
     * message_key and media_type are plain text parts that the caller wraps in RequestBody; the
     * file part carries its own name and filename.
     */
    @Multipart
    @POST("user/messengerChannel/{channel}/uploadMedia")
    fun uploadMessengerMedia(
        @Path("channel") channel: String,
        @Part("message_key") key : RequestBody,
        @Part("media_type") mimeType : RequestBody,
        @Part file: MultipartBody.Part
    ): Call<ResponseBody>

    /**
     * Progress Photos
     */
    @GET("user/trainer/{trainer}/client/{client}/progressPhotos")
    fun getProgressPhotos(@Path("trainer") trainer: Int, @Path("client") client: Int) : Call<List<ProgressPhoto>>
    /**
     * Only the photo is multipart. The date and description are URL-encoded into the query string,
     * so a long description lengthens the URL itself.
     */
    @Multipart
    @POST("user/trainer/{trainer}/client/{client}/progressPhoto")
    fun uploadProgressPhoto(@Path("trainer") trainer: Int,
                            @Path("client") clientId: Int,
                            @Query("date") date: String,
                            @Query("text") description: String,
                            @Part photo: MultipartBody.Part): Call<ResponseBody>
    @DELETE("user/trainer/{trainer}/client/{client}/progressPhoto/{photoId}")
    fun deleteProgressPhoto(@Path("trainer") trainer: Int, @Path("client") clientId: Int, @Path("photoId") photoId: Int): Call<ResponseBody>

    /**
     * Programs
     */
    @GET("user/trainer/{trainer}/client/{client}/programs")
    fun getPrograms(@Path("trainer") trainerId: Int, @Path("client") userId: Int) : Call<List<ProgramListItem>>
    /**
     * The two flags are fixed in the path literal, so every program fetch includes results with
     * separate descriptions. getProgramForEvent appends its eventId after them, e.g.
     * ...?includeResults=1&separateResultsDescriptions=1&eventId=42.
     */
    @GET("user/trainer/{trainer}/client/{client}/program/{programId}?includeResults=1&separateResultsDescriptions=1")
    fun getProgram(@Path("trainer") trainerId: Int, @Path("client") userId: Int, @Path("programId") programId: Int) : Call<Program>
    @GET("user/trainer/{trainer}/client/{client}/program/{programId}?includeResults=1&separateResultsDescriptions=1")
    fun getProgramForEvent(@Path("trainer") trainerId: Int, @Path("client") userId: Int, @Path("programId") programId: Int, @Query("eventId") event: String) : Call<Program>
    /**
     * Shares the path of getPrograms and adds the search and searchWorkouts query parameters. Both
     * are strings, so the caller passes the workout flag as text.
     */
    @GET("user/trainer/{trainer}/client/{client}/programs")
    fun programSearch(@Path("trainer")trainer:Int, @Path("client")client:Int, @Query("search")search:String, @Query("searchWorkouts")searchWorkouts:String): Call<List<ProgramListItem>>

    /**
     * Push Notifications (Pushy)
     */
    @POST("user/registerPushNotifications")
    fun registerNotificationToken(@Query("os")os:String, @Query("token")token:String): Call<ResponseBody>

    /**
     * Results Tracking
     */
    @GET("user/trainer/{trainer}/client/{client}/resultsTracking")
    fun getResultsTracking(@Path("trainer") trainerId: Int, @Path("client") userId: Int) : Call<ResultTrackingResponse>
    /**
     * This GET path ends with a slash while the POST editRecord path below does not, so the two
     * request slightly different URLs.
     */
    @GET("user/trainer/{trainer}/client/{client}/resultsTrackingItem/{item}/editRecord/")
    fun getResultsTrackingItem(@Path("trainer") trainerId: Int, @Path("client") userId: Int, @Path("item") item: String) : Call<ResultTracking>
    /**
     * The item is a string key rather than the numeric id the exercise calls use; the body and
     * reply types match exerciseResultsAddRecord.
     */
    @Headers("Content-Type: application/json")
    @POST("user/trainer/{trainer}/client/{client}/resultsTrackingItem/{item}/addRecord")
    fun resultTrackingItemAddRecord(@Path("trainer") trainer: Int, @Path("client") client: Int, @Path("item") item: String, @Body data: ResultRecord) : Call<ResultTrackingPostResult>
    @Headers("Content-Type: application/json")
    @POST("user/trainer/{trainer}/client/{client}/resultsTrackingItem/{item}/editRecord")
    fun resultTrackingItemEditRecord(@Path("trainer") trainer: Int, @Path("client") client: Int, @Path("item") item: String, @Body data: ResultRecord) : Call<ResultTrackingPostResult>
    /**
     * Mirrors exerciseResultsDeleteRecord: date and set_number in the query select the record,
     * with a string item key in the path.
     */
    @DELETE("user/trainer/{trainer}/client/{client}/resultsTrackingItem/{item}/deleteRecord")
    fun resultTrackingItemDeleteRecord(@Path("trainer") trainer: Int, @Path("client") client: Int, @Path("item") item: String, @Query("date") date: String, @Query("set_number") set: Int) : Call<ResponseBody>

    /**
     * Schedule
     */
    @GET("user/trainer/{trainer}/client/{client}/schedule")
    fun getSchedule(@Path("trainer") trainerId: Int, @Path("client") userId: Int) : Call<List<ScheduleEvent>>
    /**
     * The three schedule reads share one path. getSchedule parses a bare list of ScheduleEvent,
     * while this call and getScheduleRange parse the ScheduleEvents type. Kotlin callers that omit
     * itemsWithData still send itemsWithData=0 through the default value, but Java callers must
     * pass it.
     */
    @GET("user/trainer/{trainer}/client/{client}/schedule")
    fun getScheduleLite(@Path("trainer") trainerId: Int, @Path("client") userId: Int, @Query("itemsWithData") itemsWithData: String = "0") : Call<ScheduleEvents>
    @GET("user/trainer/{trainer}/client/{client}/schedule")
    fun getScheduleRange(@Path("trainer") trainerId: Int, @Path("client") userId: Int, @Query("start") start: String, @Query("end") end: String) : Call<ScheduleEvents>
    @GET("user/trainer/{trainer}/client/{client}/scheduleEvent/{event}")
    fun getScheduleEvent(@Path("trainer") trainerId: Int, @Path("client") userId: Int, @Path("event") eventId: Int) : Call<ScheduleEvent>
    @POST("user/trainer/{trainer}/client/{client}/scheduleEvent/{event}/checkIn")
    fun scheduleEventCheckin(@Path("trainer") trainerId: Int, @Path("client") userId: Int, @Path("event") eventId: Int, @Query("checkin_as") status: String): Call<ResponseBody>
    @POST("user/trainer/{trainer}/client/{client}/scheduleEvent/{event}/move")
    fun scheduleMoveClientEvent(@Path("trainer") trainerId: Int, @Path("client") userId: Int, @Path("event") eventId: Int, @Query("date") date: String): Call<ResponseBody>
    @DELETE("user/trainer/{trainer}/client/{client}/scheduleEvent/{event}")
    fun scheduleDeleteClientEvent(@Path("trainer") trainerId: Int, @Path("client") userId: Int, @Path("event") eventId: Int): Call<ResponseBody>
    /**
     * date, title and note are all non-null query parameters, so each is always sent, URL-encoded,
     * even when empty.
     */
    @POST("user/trainer/{trainer}/client/{client}/addClientScheduleEvent")
    fun scheduleAddClientEvent(@Path("trainer")trainer:Int, @Path("client")client:Int, @Query("date")date:String, @Query("title")title : String, @Query("note")note:String): Call<ResponseBody>

    /**
     * Habits
     */
    @GET("user/trainer/{trainer}/client/{client}/habits")
    fun getHabits(@Path("trainer") trainerId: Int, @Path("client") userId: Int) : Call<List<Habit>>
    /**
     * Unlike scheduleEventCheckin, the event id is a string sent as the event_id query parameter
     * rather than a path segment, and the reply is parsed as a HabitPostResult.
     */
    @POST("user/trainer/{trainer}/client/{client}/habitCheckin")
    fun habitCheckIn(@Path("trainer") trainerId: Int, @Path("client") userId: Int, @Query("event_id") eventId: String, @Query("checkin_as") status: String) : Call<HabitPostResult>

    /**
     * Profile
     */
    @GET("user/profile")
    fun getUserProfile() : Call<User>
    /**
     * The profile image goes to user/settings as the only multipart part, with its form name taken
     * from the caller's MultipartBody.Part; the reply parses as UserImageResponse.
     */
    @Multipart
    @POST("user/settings")
    fun uploadProfileImage(@Part user_image: MultipartBody.Part) : Call<UserImageResponse>

    /**
     * Trainers
     */
    @GET("user/trainers")
    fun getTrainers() : Call<List<Trainer>>
    @GET("user/clients")
    fun getClients() : Call<List<User>>

    /**
     * Unread message count
     */
    @GET("user/unreadMessageCount")
    fun getUnreadMessageCount() : Call<UnreadMessageCount>
}
