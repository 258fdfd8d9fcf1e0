/*
 * Maps the app's thirty fragment layouts to their data binding classes, and maps binding tags and
 * variable ids back to layout ids and names. A static table turns each R.layout id into a local
 * index from 1 to 30. getDataBinder looks up that index, checks the root view's tag against the
 * expected "layout/<name>_0" string and builds the matching binding around the view. getLayoutId
 * goes the other way, from tag string to R.layout id, and convertBrIdToString turns binding
 * variable ids into names. All tables are filled once in static initializers and are only read
 * afterwards.
 */
package com.taldarel.ptd;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.taldarel.ptd.databinding.FragmentAdherenceChartBindingImpl;
import com.taldarel.ptd.databinding.FragmentClientSelectBindingImpl;
import com.taldarel.ptd.databinding.FragmentCoachingMenuBindingImpl;
import com.taldarel.ptd.databinding.FragmentDashboardBindingImpl;
import com.taldarel.ptd.databinding.FragmentFoodDiaryBindingImpl;
import com.taldarel.ptd.databinding.FragmentFoodDiaryDrinksBindingImpl;
import com.taldarel.ptd.databinding.FragmentFoodDiaryMealsBindingImpl;
import com.taldarel.ptd.databinding.FragmentHabitScheduleBindingImpl;
import com.taldarel.ptd.databinding.FragmentMessengerChannelsBindingImpl;
import com.taldarel.ptd.databinding.FragmentMessengerChatBindingImpl;
import com.taldarel.ptd.databinding.FragmentMyFitnessPalBindingImpl;
import com.taldarel.ptd.databinding.FragmentProgramBindingImpl;
import com.taldarel.ptd.databinding.FragmentProgramsBindingImpl;
import com.taldarel.ptd.databinding.FragmentResultTrackingAddResultBindingImpl;
import com.taldarel.ptd.databinding.FragmentResultTrackingDetailBindingImpl;
import com.taldarel.ptd.databinding.FragmentResultTrackingEditResultBindingImpl;
import com.taldarel.ptd.databinding.FragmentResultTrackingResultsBindingImpl;
import com.taldarel.ptd.databinding.FragmentResultsTrackingListBindingImpl;
import com.taldarel.ptd.databinding.FragmentScheduleBindingImpl;
import com.taldarel.ptd.databinding.FragmentScheduleDayBindingImpl;
import com.taldarel.ptd.databinding.FragmentScheduleWeekBindingImpl;
import com.taldarel.ptd.databinding.FragmentWorkoutBindingImpl;
import com.taldarel.ptd.databinding.FragmentWorkoutResultAddBindingImpl;
import com.taldarel.ptd.databinding.FragmentWorkoutResultEditBindingImpl;
import com.taldarel.ptd.databinding.FragmentWorkoutResultsBindingImpl;
import com.taldarel.ptd.databinding.FragmentWorkoutResultsDetailBindingImpl;
import com.taldarel.ptd.databinding.FragmentWorkoutTimerBindingImpl;
import com.taldarel.ptd.databinding.FragmentWorkoutTimerIntervalsBindingImpl;
import com.taldarel.ptd.databinding.FragmentWorkoutTimerStopwatchBindingImpl;
import com.taldarel.ptd.databinding.FragmentWorkoutTimerTimerBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Returns null or 0 for ids and tags it does not know instead of throwing. It throws only when a
 * known layout's root view has a missing or mismatched tag. collectDependencies lists one more
 * mapper next to it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indices start at 1, not 0, because SparseIntArray.get returns 0 for a missing key. The
   * value 0 therefore means "not one of these layouts", and the "> 0" tests in both getDataBinder
   * overloads depend on no constant ever being 0.
   */
  private static final int LAYOUT_FRAGMENTADHERENCECHART = 1;

  private static final int LAYOUT_FRAGMENTCLIENTSELECT = 2;

  private static final int LAYOUT_FRAGMENTCOACHINGMENU = 3;

  private static final int LAYOUT_FRAGMENTDASHBOARD = 4;

  private static final int LAYOUT_FRAGMENTFOODDIARY = 5;

  private static final int LAYOUT_FRAGMENTFOODDIARYDRINKS = 6;

  private static final int LAYOUT_FRAGMENTFOODDIARYMEALS = 7;

  private static final int LAYOUT_FRAGMENTHABITSCHEDULE = 8;

  private static final int LAYOUT_FRAGMENTMESSENGERCHANNELS = 9;

  private static final int LAYOUT_FRAGMENTMESSENGERCHAT = 10;

  private static final int LAYOUT_FRAGMENTMYFITNESSPAL = 11;

  private static final int LAYOUT_FRAGMENTPROGRAM = 12;

  private static final int LAYOUT_FRAGMENTPROGRAMS = 13;

  private static final int LAYOUT_FRAGMENTRESULTTRACKINGADDRESULT = 14;

  private static final int LAYOUT_FRAGMENTRESULTTRACKINGDETAIL = 15;

  private static final int LAYOUT_FRAGMENTRESULTTRACKINGEDITRESULT = 16;

  private static final int LAYOUT_FRAGMENTRESULTTRACKINGRESULTS = 17;

  private static final int LAYOUT_FRAGMENTRESULTSTRACKINGLIST = 18;

  private static final int LAYOUT_FRAGMENTSCHEDULE = 19;

  private static final int LAYOUT_FRAGMENTSCHEDULEDAY = 20;

  private static final int LAYOUT_FRAGMENTSCHEDULEWEEK = 21;

  private static final int LAYOUT_FRAGMENTWORKOUT = 22;

  private static final int LAYOUT_FRAGMENTWORKOUTRESULTADD = 23;

  private static final int LAYOUT_FRAGMENTWORKOUTRESULTEDIT = 24;

  private static final int LAYOUT_FRAGMENTWORKOUTRESULTS = 25;

  private static final int LAYOUT_FRAGMENTWORKOUTRESULTSDETAIL = 26;

  private static final int LAYOUT_FRAGMENTWORKOUTTIMER = 27;

  private static final int LAYOUT_FRAGMENTWORKOUTTIMERINTERVALS = 28;

  private static final int LAYOUT_FRAGMENTWORKOUTTIMERSTOPWATCH = 29;

  private static final int LAYOUT_FRAGMENTWORKOUTTIMERTIMER = 30;

  /**
   * Keyed by R.layout resource id, valued by the LAYOUT_ constants above. The initial capacity of
   * 30 matches the thirty puts below, so the array does not grow while it is filled.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(30);

  static {
    // Each layout id is put once. Adding a layout takes four matching edits: a LAYOUT_ constant, a
    // put here, a case in the single-view switch and a tag entry in InnerLayoutIdLookup. If any of
    // them is missing, the layout is treated as unknown or fails its tag check.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldarel.ptd.R.layout.fragment_adherence_chart, LAYOUT_FRAGMENTADHERENCECHART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldarel.ptd.R.layout.fragment_client_select, LAYOUT_FRAGMENTCLIENTSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldarel.ptd.R.layout.fragment_coaching_menu, LAYOUT_FRAGMENTCOACHINGMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldarel.ptd.R.layout.fragment_dashboard, LAYOUT_FRAGMENTDASHBOARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldarel.ptd.R.layout.fragment_food_diary, LAYOUT_FRAGMENTFOODDIARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldarel.ptd.R.layout.fragment_food_diary_drinks, LAYOUT_FRAGMENTFOODDIARYDRINKS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldarel.ptd.R.layout.fragment_food_diary_meals, LAYOUT_FRAGMENTFOODDIARYMEALS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldarel.ptd.R.layout.fragment_habit_schedule, LAYOUT_FRAGMENTHABITSCHEDULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldarel.ptd.R.layout.fragment_messenger_channels, LAYOUT_FRAGMENTMESSENGERCHANNELS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldarel.ptd.R.layout.fragment_messenger_chat, LAYOUT_FRAGMENTMESSENGERCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldarel.ptd.R.layout.fragment_my_fitness_pal, LAYOUT_FRAGMENTMYFITNESSPAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldarel.ptd.R.layout.fragment_program, LAYOUT_FRAGMENTPROGRAM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldarel.ptd.R.layout.fragment_programs, LAYOUT_FRAGMENTPROGRAMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldarel.ptd.R.layout.fragment_result_tracking_add_result, LAYOUT_FRAGMENTRESULTTRACKINGADDRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldarel.ptd.R.layout.fragment_result_tracking_detail, LAYOUT_FRAGMENTRESULTTRACKINGDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldarel.ptd.R.layout.fragment_result_tracking_edit_result, LAYOUT_FRAGMENTRESULTTRACKINGEDITRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldarel.ptd.R.layout.fragment_result_tracking_results, LAYOUT_FRAGMENTRESULTTRACKINGRESULTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldarel.ptd.R.layout.fragment_results_tracking_list, LAYOUT_FRAGMENTRESULTSTRACKINGLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldarel.ptd.R.layout.fragment_schedule, LAYOUT_FRAGMENTSCHEDULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldarel.ptd.R.layout.fragment_schedule_day, LAYOUT_FRAGMENTSCHEDULEDAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldarel.ptd.R.layout.fragment_schedule_week, LAYOUT_FRAGMENTSCHEDULEWEEK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldarel.ptd.R.layout.fragment_workout, LAYOUT_FRAGMENTWORKOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldarel.ptd.R.layout.fragment_workout_result_add, LAYOUT_FRAGMENTWORKOUTRESULTADD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldarel.ptd.R.layout.fragment_workout_result_edit, LAYOUT_FRAGMENTWORKOUTRESULTEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldarel.ptd.R.layout.fragment_workout_results, LAYOUT_FRAGMENTWORKOUTRESULTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldarel.ptd.R.layout.fragment_workout_results_detail, LAYOUT_FRAGMENTWORKOUTRESULTSDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldarel.ptd.R.layout.fragment_workout_timer, LAYOUT_FRAGMENTWORKOUTTIMER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldarel.ptd.R.layout.fragment_workout_timer_intervals, LAYOUT_FRAGMENTWORKOUTTIMERINTERVALS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldarel.ptd.R.layout.fragment_workout_timer_stopwatch, LAYOUT_FRAGMENTWORKOUTTIMERSTOPWATCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldarel.ptd.R.layout.fragment_workout_timer_timer, LAYOUT_FRAGMENTWORKOUTTIMERTIMER);
  }

  /**
   * Builds the binding for one inflated root view. Example: layoutId R.layout.fragment_dashboard
   * maps to 4, so the tag must equal "layout/fragment_dashboard_0", and a
   * FragmentDashboardBindingImpl is returned. An id outside the table maps to 0, and the method
   * returns null without looking at the view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // The resource id is turned into the compact 1..30 index so the switch can use the constant
    // cases, since R.layout values are not usable as case labels here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts, so a view of an unknown layout may have no tag and
      // still just gets null back.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root view carries no tag fails here, before any case is tried.
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns a new binding or throws, so control never falls through to the
      // next case. The table only holds values 1..30, and each of them has a case.
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTADHERENCECHART: {
          // equals is called on the string literal, so a tag of any type can be compared without a
          // cast. A non-String tag, or a String with another layout name or suffix, never matches
          // and goes to the throw below.
          if ("layout/fragment_adherence_chart_0".equals(tag)) {
            return new FragmentAdherenceChartBindingImpl(component, view);
          }
          // The message includes the received tag, so a view inflated from one layout but passed
          // with another layout's id shows the wrong tag directly.
          throw new IllegalArgumentException("The tag for fragment_adherence_chart is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCLIENTSELECT: {
          if ("layout/fragment_client_select_0".equals(tag)) {
            return new FragmentClientSelectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_client_select is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOACHINGMENU: {
          if ("layout/fragment_coaching_menu_0".equals(tag)) {
            return new FragmentCoachingMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_coaching_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDASHBOARD: {
          if ("layout/fragment_dashboard_0".equals(tag)) {
            return new FragmentDashboardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dashboard is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFOODDIARY: {
          if ("layout/fragment_food_diary_0".equals(tag)) {
            return new FragmentFoodDiaryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_food_diary is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFOODDIARYDRINKS: {
          if ("layout/fragment_food_diary_drinks_0".equals(tag)) {
            return new FragmentFoodDiaryDrinksBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_food_diary_drinks is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFOODDIARYMEALS: {
          if ("layout/fragment_food_diary_meals_0".equals(tag)) {
            return new FragmentFoodDiaryMealsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_food_diary_meals is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHABITSCHEDULE: {
          if ("layout/fragment_habit_schedule_0".equals(tag)) {
            return new FragmentHabitScheduleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_habit_schedule is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMESSENGERCHANNELS: {
          if ("layout/fragment_messenger_channels_0".equals(tag)) {
            return new FragmentMessengerChannelsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_messenger_channels is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMESSENGERCHAT: {
          if ("layout/fragment_messenger_chat_0".equals(tag)) {
            return new FragmentMessengerChatBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_messenger_chat is invalid. Received: " + tag);
        }
        // Same pattern as every other case: the tag must be the layout file name framed by
        // "layout/" and "_0".
        case  LAYOUT_FRAGMENTMYFITNESSPAL: {
          if ("layout/fragment_my_fitness_pal_0".equals(tag)) {
            return new FragmentMyFitnessPalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my_fitness_pal is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPROGRAM: {
          if ("layout/fragment_program_0".equals(tag)) {
            return new FragmentProgramBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_program is invalid. Received: " + tag);
        }
        // fragment_program and fragment_programs are separate layouts with separate constants, 12
        // and 13. Their tags differ only by the trailing "s" before "_0", so an exact equals is
        // what keeps them apart.
        case  LAYOUT_FRAGMENTPROGRAMS: {
          if ("layout/fragment_programs_0".equals(tag)) {
            return new FragmentProgramsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_programs is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRESULTTRACKINGADDRESULT: {
          if ("layout/fragment_result_tracking_add_result_0".equals(tag)) {
            return new FragmentResultTrackingAddResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_result_tracking_add_result is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRESULTTRACKINGDETAIL: {
          if ("layout/fragment_result_tracking_detail_0".equals(tag)) {
            return new FragmentResultTrackingDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_result_tracking_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRESULTTRACKINGEDITRESULT: {
          if ("layout/fragment_result_tracking_edit_result_0".equals(tag)) {
            return new FragmentResultTrackingEditResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_result_tracking_edit_result is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRESULTTRACKINGRESULTS: {
          if ("layout/fragment_result_tracking_results_0".equals(tag)) {
            return new FragmentResultTrackingResultsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_result_tracking_results is invalid. Received: " + tag);
        }
        // This layout's name begins "results_tracking" while its neighbours begin
        // "result_tracking". The tag must match the file name exactly, so the plural form has to
        // stay in both this string and the lookup table.
        case  LAYOUT_FRAGMENTRESULTSTRACKINGLIST: {
          if ("layout/fragment_results_tracking_list_0".equals(tag)) {
            return new FragmentResultsTrackingListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_results_tracking_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSCHEDULE: {
          if ("layout/fragment_schedule_0".equals(tag)) {
            return new FragmentScheduleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_schedule is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSCHEDULEDAY: {
          if ("layout/fragment_schedule_day_0".equals(tag)) {
            return new FragmentScheduleDayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_schedule_day is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSCHEDULEWEEK: {
          if ("layout/fragment_schedule_week_0".equals(tag)) {
            return new FragmentScheduleWeekBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_schedule_week is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWORKOUT: {
          if ("layout/fragment_workout_0".equals(tag)) {
            return new FragmentWorkoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_workout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWORKOUTRESULTADD: {
          if ("layout/fragment_workout_result_add_0".equals(tag)) {
            return new FragmentWorkoutResultAddBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_workout_result_add is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWORKOUTRESULTEDIT: {
          if ("layout/fragment_workout_result_edit_0".equals(tag)) {
            return new FragmentWorkoutResultEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_workout_result_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWORKOUTRESULTS: {
          if ("layout/fragment_workout_results_0".equals(tag)) {
            return new FragmentWorkoutResultsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_workout_results is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWORKOUTRESULTSDETAIL: {
          if ("layout/fragment_workout_results_detail_0".equals(tag)) {
            return new FragmentWorkoutResultsDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_workout_results_detail is invalid. Received: " + tag);
        }
        // The four timer layouts use indices 27 to 30. Each has its own tag and binding class,
        // even though the last three share the fragment_workout_timer_ prefix.
        case  LAYOUT_FRAGMENTWORKOUTTIMER: {
          if ("layout/fragment_workout_timer_0".equals(tag)) {
            return new FragmentWorkoutTimerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_workout_timer is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWORKOUTTIMERINTERVALS: {
          if ("layout/fragment_workout_timer_intervals_0".equals(tag)) {
            return new FragmentWorkoutTimerIntervalsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_workout_timer_intervals is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWORKOUTTIMERSTOPWATCH: {
          if ("layout/fragment_workout_timer_stopwatch_0".equals(tag)) {
            return new FragmentWorkoutTimerStopwatchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_workout_timer_stopwatch is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWORKOUTTIMERTIMER: {
          if ("layout/fragment_workout_timer_timer_0".equals(tag)) {
            return new FragmentWorkoutTimerTimerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_workout_timer_timer is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in INTERNAL_LAYOUT_ID_LOOKUP. Null tells the caller
    // that this mapper has no binding for that id.
    return null;
  }

  /**
   * Multi-root variant. A null or empty array yields null at once. For a known layout, only the
   * tag of views[0] is checked, and a null tag throws. No layout here has a case in this overload,
   * so every input that does not throw returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // The same resource-id-to-index lookup as in the single-view method. An unknown id gives 0 and
    // skips the tag check entirely.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root view's tag is inspected. Tags on later views in the array are not
      // read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Known and unknown layouts alike end here with null once the tag check has passed.
    return null;
  }

  /**
   * Reverse of the tag check: turns a "layout/<name>_0" string into its R.layout id. Example:
   * "layout/fragment_workout_0" gives R.layout.fragment_workout. A null tag or any string not in
   * the table gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // Checked first so that null is never used as a HashMap key and always maps to 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // tmpVal is unboxed only after the null test, so an unknown tag returns 0 and never causes a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding variable id into its name by reading InnerBrLookup. Ids 0, 1 and 2 give
   * "_all", "timerViewModel" and "viewModel". Any other id gives null, because SparseArray.get
   * returns null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Each call builds a new list holding a new base adapters mapper, so callers receive no shared
   * list to modify.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Held in a static nested class, so its table is built the first time convertBrIdToString
   * touches sKeys, not when the outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * Keys are binding variable ids and values are their names. Capacity 3 matches the three puts.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      // Id 0 is named "_all", separate from the two named variables at 1 and 2.
      sKeys.put(0, "_all");
      sKeys.put(1, "timerViewModel");
      sKeys.put(2, "viewModel");
    }
  }

  /**
   * Inverse of the tag strings that getDataBinder compares: keys are those tags and values are
   * R.layout ids. A tag changed in one place but not the other makes getLayoutId and getDataBinder
   * disagree about the same layout. Like InnerBrLookup, this table is built on first use of sKeys.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Capacity 30 matches the thirty entries. Keys are unique tag strings, so no put replaces an
     * earlier one.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(30);

    static {
      // Each key is "layout/" plus the layout file name plus "_0", the same string the matching
      // switch case expects on the root view.
      sKeys.put("layout/fragment_adherence_chart_0", com.taldarel.ptd.R.layout.fragment_adherence_chart);
      sKeys.put("layout/fragment_client_select_0", com.taldarel.ptd.R.layout.fragment_client_select);
      sKeys.put("layout/fragment_coaching_menu_0", com.taldarel.ptd.R.layout.fragment_coaching_menu);
      sKeys.put("layout/fragment_dashboard_0", com.taldarel.ptd.R.layout.fragment_dashboard);
      sKeys.put("layout/fragment_food_diary_0", com.taldarel.ptd.R.layout.fragment_food_diary);
      sKeys.put("layout/fragment_food_diary_drinks_0", com.taldarel.ptd.R.layout.fragment_food_diary_drinks);
      sKeys.put("layout/fragment_food_diary_meals_0", com.taldarel.ptd.R.layout.fragment_food_diary_meals);
      sKeys.put("layout/fragment_habit_schedule_0", com.taldarel.ptd.R.layout.fragment_habit_schedule);
      sKeys.put("layout/fragment_messenger_channels_0", com.taldarel.ptd.R.layout.fragment_messenger_channels);
      sKeys.put("layout/fragment_messenger_chat_0", com.taldarel.ptd.R.layout.fragment_messenger_chat);
      sKeys.put("layout/fragment_my_fitness_pal_0", com.taldarel.ptd.R.layout.fragment_my_fitness_pal);
      sKeys.put("layout/fragment_program_0", com.taldarel.ptd.R.layout.fragment_program);
      sKeys.put("layout/fragment_programs_0", com.taldarel.ptd.R.layout.fragment_programs);
      sKeys.put("layout/fragment_result_tracking_add_result_0", com.taldarel.ptd.R.layout.fragment_result_tracking_add_result);
      sKeys.put("layout/fragment_result_tracking_detail_0", com.taldarel.ptd.R.layout.fragment_result_tracking_detail);
      sKeys.put("layout/fragment_result_tracking_edit_result_0", com.taldarel.ptd.R.layout.fragment_result_tracking_edit_result);
      sKeys.put("layout/fragment_result_tracking_results_0", com.taldarel.ptd.R.layout.fragment_result_tracking_results);
      sKeys.put("layout/fragment_results_tracking_list_0", com.taldarel.ptd.R.layout.fragment_results_tracking_list);
      sKeys.put("layout/fragment_schedule_0", com.taldarel.ptd.R.layout.fragment_schedule);
      sKeys.put("layout/fragment_schedule_day_0", com.taldarel.ptd.R.layout.fragment_schedule_day);
      sKeys.put("layout/fragment_schedule_week_0", com.taldarel.ptd.R.layout.fragment_schedule_week);
      sKeys.put("layout/fragment_workout_0", com.taldarel.ptd.R.layout.fragment_workout);
      sKeys.put("layout/fragment_workout_result_add_0", com.taldarel.ptd.R.layout.fragment_workout_result_add);
      sKeys.put("layout/fragment_workout_result_edit_0", com.taldarel.ptd.R.layout.fragment_workout_result_edit);
      sKeys.put("layout/fragment_workout_results_0", com.taldarel.ptd.R.layout.fragment_workout_results);
      sKeys.put("layout/fragment_workout_results_detail_0", com.taldarel.ptd.R.layout.fragment_workout_results_detail);
      sKeys.put("layout/fragment_workout_timer_0", com.taldarel.ptd.R.layout.fragment_workout_timer);
      sKeys.put("layout/fragment_workout_timer_intervals_0", com.taldarel.ptd.R.layout.fragment_workout_timer_intervals);
      sKeys.put("layout/fragment_workout_timer_stopwatch_0", com.taldarel.ptd.R.layout.fragment_workout_timer_stopwatch);
      sKeys.put("layout/fragment_workout_timer_timer_0", com.taldarel.ptd.R.layout.fragment_workout_timer_timer);
    }
  }
}
