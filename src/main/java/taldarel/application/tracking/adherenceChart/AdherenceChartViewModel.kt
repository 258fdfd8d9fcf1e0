/*
 * Holds the adherence chart for one selected day, fetching a week of charts from the server and
 * caching them so that choosing another day in the same Monday-to-Sunday range reads from the
 * cache instead of refetching. setCurrentDate is the entry point: it stores the date and its
 * serverDate string, then update chooses between a cache lookup and fetchChart. fetchChart
 * rebuilds the week range from selectedDate before requesting. displayLoadingError is lateinit and
 * must be assigned before a fetch can fail.
 */
package taldarel.application.tracking.adherenceChart

import android.view.View

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import java.util.Date

import org.threeten.bp.DayOfWeek
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId

import taldarel.model.AdherenceChart
import taldarel.model.AdherenceChartPostResult
import taldarel.networking.NetworkProvider
import taldarel.networking.PtdAPI
import taldarel.shared.helpers.serverDate
import taldarel.store.UserPreferences

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AdherenceChartViewModel : ViewModel() {
    private val api = NetworkProvider.ptdApi()

    /**
     * Null until the first fetch, so update treats the first date as outside any cached week.
     */
    private var dateRange: ClosedRange<Date>? = null

    /**
     * Holds View.VISIBLE while a request is in flight and View.GONE once it ends, on success or
     * failure.
     */
    var loading = MutableLiveData<Int>()
    /**
     * Replaced whole by each successful fetch and never merged with earlier weeks.
     */
    private var chartsForCurrentWeek: List<AdherenceChart> = listOf()
    lateinit var displayLoadingError: () -> Unit

    private val _currentDate = MutableLiveData<String>()
    val currentDate: LiveData<String>
        get() = _currentDate

    private val _selectedDate = MutableLiveData<Date>()
    val selectedDate: LiveData<Date>
        get() = _selectedDate

    private val _chart = MutableLiveData<AdherenceChart>()
    val chart: LiveData<AdherenceChart>
        get() = _chart

    fun setCurrentDate(date: Date) {
        // Both values are set before update runs because update and fetchChart read them back from
        // the LiveData.
        _selectedDate.value = date
        _currentDate.value = date.serverDate()
        update(date)
    }

    fun setChart(chart: AdherenceChart) {
        _chart.value = chart
    }

    fun getChartForCurrentDate(): AdherenceChart? {
        // Compares each chart's date with the serverDate string, so it returns null unless the
        // server uses that same format.
        return chartsForCurrentWeek.firstOrNull { e -> e.date.equals(currentDate.value) }
    }

    private fun update(day: Date) {
        val range = dateRange

        if (range != null) {
            /* Determine if the selected day goes into a new week */
            if (!range.contains(day)) {
                fetchChart()
            } else {
                // If the week is cached but has no chart for this day, the chart shown before
                // stays in place.
                val item = getChartForCurrentDate()

                if (item != null) {
                    setChart(item)
                }
            }
        } else {
            fetchChart()
        }
    }

    private fun createDateRange(date: Date) {
        val instant = Instant.ofEpochMilli(date.time)
        val localDate = instant.atZone(ZoneId.systemDefault()).toLocalDate()

        // Adjusts within the ISO week, so a Wednesday maps to the Monday two days before and the
        // Sunday four days after.
        val startOfWeek = localDate.with(DayOfWeek.MONDAY)
        val endOfWeek = localDate.with(DayOfWeek.SUNDAY)

        // The ISO string from LocalDate parses to midnight in the default zone, and the range
        // includes both ends.
        val start: Date = java.sql.Date.valueOf(startOfWeek.toString())
        val end: Date = java.sql.Date.valueOf(endOfWeek.toString())
        dateRange = start..end
    }

    private fun fetchChart() {
        // The range is rebuilt only when a selected date exists, leaving the old one otherwise.
        if (selectedDate.value != null) {
            createDateRange(selectedDate.value!!)
        }

        if (currentDate.value != null) {
            val identifiers = UserPreferences().identifiers
            loading.value = View.VISIBLE
            // The request is keyed by the formatted current date, and the reply becomes the cache
            // for the week.
            api.getAdherenceChart(identifiers.trainer, identifiers.client, currentDate.value!!)
                    .enqueue(object: Callback<List<AdherenceChart>> {
                        override fun onResponse(call: Call<List<AdherenceChart>>, response: Response<List<AdherenceChart>>) {
                            if (response.isSuccessful) {
                                // A null body becomes an empty list, so no chart is found and the
                                // previous one stays.
                                chartsForCurrentWeek = response.body() ?: listOf()
                                val chart = getChartForCurrentDate()

                                if (chart != null) {
                                    setChart(chart)
                                }

                                loading.value = View.GONE
                            } else {
                                loading.value = View.GONE
                                displayLoadingError()
                            }
                        }

                        override fun onFailure(call: Call<List<AdherenceChart>>, t: Throwable) {
                            loading.value = View.GONE
                            displayLoadingError()
                        }
                    })
        } else {
            // With no current date no request is sent and the loading state is left unchanged.
            displayLoadingError()
        }
    }


    /**
     * Reports the result only through complete and leaves the cache and the shown chart unchanged.
     */
    fun saveChart(chart: AdherenceChart, complete: (Result<Boolean>) -> Unit) {
        val identifiers = UserPreferences().identifiers
        loading.value = View.VISIBLE
        api.updateAdherenceChart(identifiers.trainer, identifiers.client, chart)
                .enqueue(object: Callback<AdherenceChartPostResult> {
                    override fun onResponse(call: Call<AdherenceChartPostResult>, response: Response<AdherenceChartPostResult>) {
                        if (response.isSuccessful) {
                            loading.value = View.GONE
                            complete(Result.success(true))
                        } else {
                            loading.value = View.GONE
                            // An HTTP error carries the response's status message, while a
                            // transport failure passes the Throwable through.
                            complete(Result.failure(Exception(response.message())))
                        }
                    }

                    override fun onFailure(call: Call<AdherenceChartPostResult>, t: Throwable) {
                        loading.value = View.GONE
                        complete(Result.failure(t))
                    }
                })
    }
}
