/*
 * Shows a dialog listing the app-access log entries stored for today, with a month calendar that
 * can be expanded to mark the days that have entries. onAttach keeps the context and a PrefsStore,
 * and onCreateView inflates the layout and stores the calendar view in a static field. Each
 * onResume binds the views, writes today's date into the labels and into selectedDate, wires the
 * expand toggle and the clear menu, and starts LoadLogsTask. In the background the task parses the
 * stored log JSON, trims it against the report length, records each log date in the "Datelist"
 * preference and copies today's entries into filteredLogs. On the main thread it then calls
 * refreshList to rebuild the list and populateCalendar to add the event dots, and both work
 * through the fragment's shared public fields.
 */
package app.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.list.LogChat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.adapters.LogReportAdapter;
import app.common.UiHelper;
import app.billing.lock.FingerprintHelper;
import app.billing.lock.PrefsStore;

/**
 * Implements View.OnClickListener so that refreshList can pass the fragment itself as the close
 * button's listener.
 */
public class ReportCardFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener {
    /**
     * Set in onAttach. It is used for resources, preferences and the store, including from the
     * background task.
     */
    public Context context;
    public View rootView;
    public androidx.appcompat.app.AlertDialog dialog;
    public TextView dateLabel, countLabel, monthLabel;
    /**
     * The same object as context when attached. The close handler clears it, so the background
     * task reads it once into a local variable.
     */
    public Context activityContext;
    /**
     * Replaced by a fresh PrefsStore in both onAttach and onStart.
     */
    public PrefsStore logStore;
    public ImageView menuButton;
    public RelativeLayout emptyView;
    public LogReportAdapter logAdapter;
    /**
     * Static, so it is shared by every instance. It is reassigned in each onCreateView, so the
     * static populateCalendar adds events to the most recently inflated calendar.
     */
    public static CompactCalendarView calendarView;
    /**
     * Tracks whether the calendar is expanded. onCreateView reads it to pick the arrow drawable,
     * and the click_rel toggle flips it.
     */
    public boolean isExpanded;
    /**
     * Scratch calendar that populateCalendar repositions for every day to compute each event's
     * timestamp.
     */
    public Calendar calendar = Calendar.getInstance(Locale.getDefault());
    /**
     * All parsed log entries. LoadLogsTask replaces this list whenever the stored JSON parses to a
     * non-null array.
     */
    public List<LogChat> allLogs = new ArrayList<>();
    /**
     * Distinct dates already scanned by the filter loop in doInBackground. It is not reset when a
     * task starts.
     */
    public List<String> loggedDates = new ArrayList<>();
    /**
     * filteredLogs stays null until the first task run reaches its rebuild, and refreshList treats
     * null as "not loaded yet". dayLogs ends up holding the matches for the last date scanned.
     */
    public List<LogChat> dayLogs, filteredLogs;
    /**
     * Today's date as dd/MM/yyyy, set in onResume and compared against each entry's date.
     */
    public String selectedDate = "";
    public String monthName;
    /**
     * Day-of-month numbers parsed from the first two characters of each entry date. Only the
     * single-month branch of populateCalendar reads them.
     */
    public Set<Integer> daysWithEvents = new HashSet<>();
    /**
     * Full dd/MM/yyyy strings of the entries. The multi-month branch of populateCalendar matches
     * these exactly.
     */
    public Set<String> dateStrings = new HashSet<>();
    /**
     * Selects a white event colour in createEvents and makes onPostExecute repopulate the calendar
     * after every load.
     */
    public boolean whiteEvents = false;
    /**
     * When whiteEvents is false, this flag keeps populateCalendar to the first completed load, so
     * repeated resumes do not add the same events again.
     */
    public boolean dataLoaded = false;
    /**
     * Kept so the close handler can cancel a load that is still running.
     */
    private LoadLogsTask loadTask;
    public String dayOfWeek = "";
    public SimpleDateFormat monthFormat = new SimpleDateFormat(
            "MMM",
            Locale.getDefault());

    @Override
    public void onAttach(Context context) {
        super.onAttach( context);
        this.context = context;
        FingerprintHelper.getInstance().resetFontScale(this.context);
        activityContext = context;
        logStore = new PrefsStore();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.reportcard_dialog_new, container, false);
        menuButton = rootView.findViewById(R.id.lockimage);
        // isExpanded starts false, so a new dialog shows the down arrow. A retained instance that
        // was expanded shows the up arrow instead.
        if (!isExpanded) {
             Drawable drawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(
                    context,
                    R.drawable.drop_down_arrow_report);
            rootView.findViewById(R.id.spinner).setBackground(drawable);
        } else {
             Drawable drawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(
                    context,
                    R.drawable.drop_up);
            rootView.findViewById(R.id.spinner).setBackground(drawable);
        }
        // Overwrites the static field, so later populateCalendar calls target this view.
        calendarView = rootView.findViewById(R.id.compactcalendar_view);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Runs on every resume. View binding, listener wiring, calendar setup and a new LoadLogsTask
     * are all repeated each time the dialog comes back to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        ScrollView mainScrollView = rootView.findViewById(R.id.scroll);
        countLabel = rootView.findViewById(R.id.txt_numapps);
        dateLabel = rootView.findViewById(R.id.txt_date);
        Date currentDate = Calendar.getInstance().getTime();
        // The weekday name uses Locale.ENGLISH, so the label is always English whatever the device
        // locale.
        dayOfWeek = new SimpleDateFormat(
                "EEEE",
                Locale.ENGLISH).format(currentDate.getTime());
        String currentDate1 = new SimpleDateFormat(
                "ddMMyyyy",
                Locale.US).format(Calendar.getInstance().getTime());
        // The label is the two-digit day plus the weekday, for example "07 Tuesday".
        dateLabel.setText(currentDate1.substring(0, 2) + " " + dayOfWeek);
        // Slashes are inserted so the value matches the dd/MM/yyyy form of stored entries. For
        // example, day 07 and month 11 in the ddMMyyyy string give "07/11/" followed by the
        // four-digit year.
        selectedDate = currentDate1.substring(0, 2) +
                "/" + currentDate1.substring(2, 4) +
                "/" + currentDate1.substring(4);
        // Characters 2–3 are the month number, so "03" parses to 3 and selects "Mar". The names
        // are fixed English text, not taken from the locale.
        switch (Integer.parseInt(currentDate1.substring(2, 4))) {
            case 1:
                monthName = "Jan";
                break;
            case 2:
                monthName = "Feb";
                break;
            case 3:
                monthName = "Mar";
                break;
            case 4:
                monthName = "Apr";
                break;
            case 5:
                monthName = "May";
                break;
            case 6:
                monthName = "Jun";
                break;
            case 7:
                monthName = "July";
                break;
            case 8:
                monthName = "Aug";
                break;
            case 9:
                monthName = "Sep";
                break;
            case 10:
                monthName = "Oct";
                break;
            case 11:
                monthName = "Nov";
                break;
            case 12:
                monthName = "Dec";
                break;
        }
        monthLabel = rootView.findViewById(R.id.txt_mon);
        RelativeLayout clickRel = rootView.findViewById(R.id.click_rel);
        // Toggles the calendar between shown and hidden, swaps the shadow, the divider and the
        // arrow to match, and rebinds the list in both directions.
        clickRel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!isExpanded) {
                    isExpanded = true;
                    rootView.findViewById(R.id.compactcalendar_view)
                            .setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.shadow_rel)
                            .setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.view_line)
                            .setVisibility(View.GONE);
                     Drawable drawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(
                            context,
                            R.drawable.drop_up);
                    rootView.findViewById(R.id.spinner).setBackground(drawable);
                    refreshList(ReportCardFragment.this);
                } else {
                    isExpanded = false;
                    rootView.findViewById(R.id.compactcalendar_view)
                            .setVisibility(View.GONE);
                    rootView.findViewById(R.id.shadow_rel)
                            .setVisibility(View.GONE);
                    rootView.findViewById(R.id.view_line)
                            .setVisibility(View.VISIBLE);
                     Drawable drawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(
                            context,
                            R.drawable.drop_down_arrow_report);
                    rootView.findViewById(R.id.spinner).setBackground(drawable);
                    refreshList(ReportCardFragment.this);
                }
            }
        });
        monthLabel.setText(monthName);
        // Any item in the clear menu opens the same confirmation dialog. The dialog is stored in
        // the field so onStop can close it.
        menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(context, menuButton);
                popupMenu.getMenuInflater().inflate(R.menu.clearlist, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                        String msg = context.getResources().getString(R.string.clear_all_data);
                        builder.setMessage(msg);
                        // A non-cancelable dialog ignores outside taps and back presses, so key
                        // handling is left to the listener set on the next line.
                        builder.setCancelable(false);
                        // Each of the dialog's listeners receives this fragment, so its click
                        // handling can reach the fragment's fields.
                        builder.setOnKeyListener(new BackKeyListener(ReportCardFragment.this));
                        builder.setPositiveButton(context.getResources().getString(R.string.clear_all),
                                new ResetLockListener(ReportCardFragment.this));
                        builder.setNegativeButton(context.getResources().getString(R.string.dismiss),
                                new DismissDialogListener(ReportCardFragment.this));
                        // Keeping the reference lets onStop dismiss this dialog before the window
                        // goes away.
                        dialog = builder.create();
                        dialog.show();
                        return false;
                    }
                });

                popupMenu.show();
            }
        });
        // The calendar starts each resume collapsed and hidden, with the divider shown, whatever
        // value isExpanded holds.
        calendarView.setFirstDayOfWeek(Calendar.SUNDAY);
        calendarView.setVisibility(View.GONE);
        rootView.findViewById(R.id.shadow_rel).setVisibility(View.GONE);
        rootView.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
        calendarView.shouldScrollMonth(true);
        calendarView.displayOtherMonthDays(false);
        calendarView.setUseThreeLetterAbbreviation(false);
        calendarView.setIsRtl(false);
        // Day taps and month scrolls are given empty callbacks, so tapping a marked day does not
        // change the list.
        calendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() { public void onDayClick(Date date) {} public void onMonthScroll(Date date) {} });
        loadTask = new LoadLogsTask();
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onStart() {
        super.onStart();
        logStore = new PrefsStore();
    }

    /**
     * Dismisses a confirmation dialog that is still showing so it is not left on a stopped window.
     * Setting the field to null makes a later stop skip it.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            dialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_Reportcaed_close:
                // The 300 ms delay lets the click feedback show before the fields are dropped and
                // the dialog is dismissed.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // cancel(false) does not interrupt doInBackground, but a cancelled
                        // AsyncTask calls onCancelled instead of onPostExecute, so the list and
                        // calendar updates are skipped.
                        if (loadTask != null) {
                            loadTask.cancel(false);
                        }
                        activityContext = null;
                        rootView = null;
                        dismiss();
                    }
                }, 300);
                break;
        }
    }

    /**
     * Loads and filters the log off the main thread. doInBackground writes the shared lists and
     * preferences, and onPostExecute then updates the views from them.
     */
    public class LoadLogsTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... params) {
            final Context activityContext = ReportCardFragment.this.activityContext;
            try {
                SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy");
                String inputString1 = "24/09/2015";
                String inputString2 = "26/10/2015";
                Date date1 = myFormat.parse(inputString1);
                Date date2 = myFormat.parse(inputString2);
                long diff = date1.getTime() - date2.getTime();
                Long.toString(Math.abs(diff) / 86400000L);
            } catch (Exception e) {
            }
            // The stored log is a JSON array of LogChat. If parsing yields null, the trimming is
            // skipped and allLogs keeps whatever it already held.
            String jsonLogs = logStore.getLogChatList(context);
            LogChat[] arrChats = new com.google.gson.Gson().fromJson(jsonLogs, LogChat[].class);
            if (arrChats != null) {
                allLogs = new LinkedList<>(Arrays.asList(arrChats));
                String mm = allLogs.get(0).getDate().substring(3, 5);
                String currentDate = new SimpleDateFormat(
                        "ddMMyyyy",
                        Locale.US).format(Calendar.getInstance().getTime());
                // Takes the first and last entries' dates in full and their two-digit day parts.
                // The day parts are used only if a full date fails to parse.
                String firstDate = allLogs.get(0).getDate();
                String currentDate1 = firstDate.substring(0, 2);
                String secondDate = allLogs.get(allLogs.size() - 1).getDate();
                String secondDate1 = secondDate.substring(0, 2);
                // The full dates of the first and last entries are compared, so the spread in
                // days also counts months and years.
                int diff;
                try {
                    SimpleDateFormat logFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                    // Dividing by 86,400,000 ms and rounding turns the span into whole days.
                    // Rounding absorbs an hour's shift, so 71 or 73 hours across a clock change
                    // still count as 3 days.
                    diff = (int) Math.round(Math.abs(logFormat.parse(secondDate).getTime()
                            - logFormat.parse(firstDate).getTime()) / 86400000.0);
                } catch (java.text.ParseException e) {
                    // This fallback compares days of the month only. For example, days "28" and
                    // "03" give 25, regardless of month or year.
                    diff = Math.abs(Integer.parseInt(currentDate1) - Integer.parseInt(secondDate1));
                }
                // When the span exceeds the configured report length, for example 10 days against
                // a 7-day setting, the stored log is replaced and the day set is cleared. The
                // entries parsed in this run stay in allLogs.
                if (diff > logStore.getNoOfDaysReport(context)) {
                    logStore.setLogChatList(context, "");
                    daysWithEvents.clear();
                } else {
                    // Records each entry's date in the date list, walking from the last entry back
                    // to the first. The preferences are read again on every pass rather than
                    // cached.
                    for (int i = allLogs.size() - 1; i >= 0; i--) {
                        List<String> lockeapps = null;
                        // activityContext is the local copy taken when the task started, so a
                        // close during loading does not clear it.
                        SharedPreferences sharedPreference = activityContext.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
                        if (sharedPreference.contains("Datelist")) {
                            com.google.gson.Gson gson = new com.google.gson.Gson();
                            String json = sharedPreference.getString("Datelist", null);
                            String[] text = ((String[]) gson.fromJson(json, String[].class));
                            List<String> list = Arrays.asList(text);
                            lockeapps = new ArrayList<>(list);
                        }
                        // lockeapps is null only when the "Datelist" key is absent. In that case
                        // the date is appended through the store without any duplicate check.
                        if (lockeapps == null) {
                            ArrayList<String> dates = logStore.getDateList(activityContext);
                            if (dates == null) {
                                dates = new ArrayList<>();
                            }
                            dates.add(allLogs.get(i).getDate());
                            logStore.setDateList(activityContext, dates);
                        } else {
                            List<String> lockeapps1 = null;
                            SharedPreferences sharedPreference1 = activityContext.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
                            if (sharedPreference1.contains("Datelist")) {
                                com.google.gson.Gson gson = new com.google.gson.Gson();
                                String json = sharedPreference1.getString("Datelist", null);
                                String[] text = ((String[]) gson.fromJson(json, String[].class));
                                List<String> list = Arrays.asList(text);
                                lockeapps1 = new ArrayList<>(list);
                            }
                            // When the key exists, a date is appended only if the JSON list does
                            // not already contain it.
                            if (!lockeapps1.contains(allLogs.get(i).getDate())) {
                                ArrayList<String> dates = logStore.getDateList(activityContext);
                                if (dates == null) {
                                    dates = new ArrayList<>();
                                }
                                dates.add(allLogs.get(i).getDate());
                                logStore.setDateList(activityContext, dates);
                            }
                        }

                    }
                }
                // Re-reads the date list after the recording pass to count how many distinct days
                // are stored.
                List<String> datees1 = null;
                SharedPreferences sharedPreference = activityContext.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
                if (sharedPreference.contains("Datelist")) {
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    String json = sharedPreference.getString("Datelist", null);
                    String[] text = ((String[]) gson.fromJson(json, String[].class));
                    List<String> list = Arrays.asList(text);
                    datees1 = new ArrayList<>(list);
                }
                if (datees1 != null && datees1.size() > logStore.getNoOfDaysReport(context)) {
                    // Drop the oldest day once more days are stored than the report covers
                    for (int i = allLogs.size() - 1; i >= 0; i--) {
                        if (allLogs.get(0).getDate()
                                .equalsIgnoreCase(allLogs.get(i).getDate())) {
                            ArrayList<String> dates = logStore.getDateList(activityContext);
                            if (dates != null) {
                                dates.remove(allLogs.get(i).getDate());
                                logStore.setDateList(activityContext, dates);
                            }
                            allLogs.remove(i);
                        }
                    }
                }
            }
            filteredLogs = null;
            // A new list on every run, so refreshList never sees entries left over from an earlier
            // load.
            filteredLogs = new ArrayList<>();
            // Builds filteredLogs from entries whose date equals selectedDate (today, set in
            // onResume before this task starts); loggedDates makes each distinct date's inner scan
            // run only once.
            if (allLogs != null && allLogs.size() > 0) {
                for (int i = allLogs.size() - 1; i >= 0; i--) {
                    boolean isPresent = false;
                    // Reset on each outer pass, so only the matches from the last scanned date
                    // survive the loop.
                    dayLogs = new ArrayList<>();
                    if (loggedDates.size() != 0) {
                        for (int j = loggedDates.size() - 1; j >= 0; j--) {
                            if (allLogs.get(i).getDate()
                                    .equalsIgnoreCase(loggedDates.get(j))) {
                                isPresent = true;
                                break;
                            }
                        }
                    }
                    // While nothing has matched yet, each entry's date is scanned whether or not
                    // it was seen before. Once filteredLogs is non-empty, the isPresent check
                    // skips dates already scanned.
                    if (filteredLogs.size() == 0) {
                        loggedDates.add(allLogs.get(i).getDate());
                        for (int j = allLogs.size() - 1; j >= 0; j--) {
                            if (allLogs.get(i).getDate()
                                    .equalsIgnoreCase(allLogs.get(j).getDate()) &&
                                    allLogs.get(j).getDate()
                                            .equalsIgnoreCase(selectedDate)) {
                                // Copies keep package, time, type, image and label, but the fourth
                                // constructor argument is set to a single space.
                                filteredLogs.add(new LogChat(allLogs.get(j).getPackageName(),
                                        allLogs.get(j).getTime(),
                                        allLogs.get(j).getType(),
                                        " ",
                                        allLogs.get(j).getImageName(),
                                        allLogs.get(j).getLabelName()));
                                dayLogs.add(new LogChat(allLogs.get(j).getPackageName(),
                                        allLogs.get(j).getTime(),
                                        allLogs.get(j).getType(),
                                        " ",
                                        allLogs.get(j).getImageName(),
                                        allLogs.get(j).getLabelName()));
                            }
                        }
                        // Resets the "Reportdate" preference on each pass made while filteredLogs
                        // is still empty.
                        UiHelper.putString(context, "MyPreferences", Context.MODE_PRIVATE,
                                "Reportdate", "");

                    } else {
                        if (!isPresent) {
                            loggedDates.add(allLogs.get(i).getDate());
                            for (int j = allLogs.size() - 1; j >= 0; j--) {
                                if (allLogs.get(i).getDate()
                                        .equalsIgnoreCase(allLogs.get(j).getDate()) &&
                                        selectedDate.equalsIgnoreCase(allLogs.get(j).getDate())) {
                                    filteredLogs.add(new LogChat(allLogs.get(j).getPackageName(),
                                            allLogs.get(j).getTime(),
                                            allLogs.get(j).getType(),
                                            " ",
                                            allLogs.get(j).getImageName(),
                                            allLogs.get(j).getLabelName()));
                                    dayLogs.add(new LogChat(allLogs.get(j).getPackageName(),
                                            allLogs.get(j).getTime(),
                                            allLogs.get(j).getType(),
                                            " ",
                                            allLogs.get(j).getImageName(),
                                            allLogs.get(j).getLabelName()));
                                }
                            }
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Runs on the main thread after doInBackground. It is skipped if the task was cancelled by
         * the close button.
         */
        @Override
        public void onPostExecute(Void aVoid) {
            // The clear menu is shown only while the stored log text has content. After the
            // trimming at the store reset it is hidden.
            if (logStore.getLogChatList(context).trim().equalsIgnoreCase("")) {
                menuButton.setVisibility(View.GONE);
            } else {
                menuButton.setVisibility(View.VISIBLE);
            }
            // refreshList builds a new logAdapter from filteredLogs, so the notify call below acts
            // on that new adapter.
            refreshList(ReportCardFragment.this);
            logAdapter.notifyDataSetChanged();
            if (logStore.getLogChatList(context).trim().isEmpty()) {
            } else {
                // With white events, the calendar is repopulated after every load. Otherwise the
                // dataLoaded flag limits it to the first load.
                if (whiteEvents) {
                    for (int i = 0; i < allLogs.size(); i++) {
                        String dayPart = allLogs.get(i).getDate().substring(0, 2);
                        dateStrings.add(allLogs.get(i).getDate());
                        // A two-digit day part such as "09" parses to 9, and that number is what
                        // the single-month branch of populateCalendar matches.
                        int isNumeric = Integer.parseInt(dayPart);
                        daysWithEvents.add(isNumeric);
                    }
                    populateCalendar(ReportCardFragment.this);
                } else if (!dataLoaded) {
                    dataLoaded = true;
                    for (int i = 0; i < allLogs.size(); i++) {
                        String dayPart = allLogs.get(i).getDate().substring(0, 2);
                        int isNumeric = Integer.parseInt(dayPart);
                        dateStrings.add(allLogs.get(i).getDate());
                        daysWithEvents.add(isNumeric);
                    }
                    populateCalendar(ReportCardFragment.this);
                }

            }
        }
    }

    /**
     * Returns a fixed-size list holding one event at timeMillis. The colour is an opaque orange
     * unless whiteEvents selects white, and the description includes dayValue.
     */
    public final List<Event> createEvents(long timeMillis, final int dayValue) {
        List<Event> events;
        if (!whiteEvents) {
            events = Arrays.asList(new Event(Color.argb(255, 254, 107, 0),
                    timeMillis, UiHelper.concat("Event at ", dayValue)));
        } else {
            events = Arrays.asList(new Event(Color.argb(255, 255, 255, 255),
                    timeMillis, UiHelper.concat("Event at ", dayValue)));
        }
        return events;
    }

    /**
     * Adds event dots to the static calendar view. The range covered is the configured report days
     * divided by 30, using integer division. For example, 7 days gives 0, which marks only the
     * current month from daysWithEvents. 60 days gives 2 months, matched against the full strings
     * in dateStrings.
     */
    public static void populateCalendar(ReportCardFragment reportcardFragment) {
       int month = Calendar.getInstance().get(Calendar.MONTH);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        ArrayList<Integer> saveMonths = new ArrayList<>();
        int isSeparate = reportcardFragment.logStore.getNoOfDaysReport(reportcardFragment.context) / 30;
        boolean isYearBreak = false;
       int monthVal = 0;
        // Collect the months covered by the report period, newest first
        if (isSeparate >= 1) {
            monthVal = month;
            for (int x = 0; x < isSeparate; x++) {
                int nextMonthSet = monthVal - 1;
                saveMonths.add(monthVal);
                if (nextMonthSet < 0) {
                    isYearBreak = true;
                    monthVal = 11;
                } else {
                    monthVal = nextMonthSet;
                }
            }
        }
        // If any stored date contains the previous year's digits, the starting year moves back by
        // one. The loop stops at the first hit, so the year can move back only once.
        if (saveMonths.size() > 0) {
            if (saveMonths.size() > 0) {
                for (int monthIndex = saveMonths.size() - 1; monthIndex >= 0; monthIndex--) {
                    boolean isFound = false;
                    for (String dateCheck : reportcardFragment.dateStrings) {
                        if (dateCheck.contains(String.valueOf(year - 1))) {
                            year = year - 1;
                            isFound = true;

                            break;
                        }
                    }
                    if (isFound) {
                        break;
                    }

                }
            }
            // Walks saveMonths from the end, so the oldest month comes first. For [0, 11],
            // December is processed before January.
            for (int monthIndex = saveMonths.size() - 1; monthIndex >= 0; monthIndex--) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, saveMonths.get(monthIndex));
                // The day count comes from the real length of that month in that year, so February
                // gives 28 or 29.
                int numDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                reportcardFragment.calendar.setTime(new Date());
                reportcardFragment.calendar.set(Calendar.DAY_OF_MONTH, 1);
                Date firstDayOfMonth = reportcardFragment.calendar.getTime();
                // Loop index day stands for day-of-month day + 1. The scratch calendar starts on
                // the 1st and is moved by day, so the timestamp and the built string agree.
                for (int day = 0; day < numDays; day++) {
                    reportcardFragment.calendar.setTime(firstDayOfMonth);
                    String dateString = "";
                    // Builds a zero-padded dd/MM/yyyy string. For example, day index 4 in month
                    // index 1 gives "05/02/" followed by the year.
                    if (day < 9) {
                        dateString = UiHelper.newPayload("0").append(day + 1).append("/").toString();
                    } else {
                        dateString = dateString + (day + 1) + "/";
                    }
                    if (saveMonths.get(monthIndex) < 9) {
                        dateString = dateString +
                                (UiHelper.newPayload("0").append(saveMonths.get(monthIndex) + 1).append("/").toString());
                    } else {
                        dateString = dateString + (saveMonths.get(monthIndex) + 1) + "/";
                    }
                    dateString = dateString + (year + "");
                    if (month > -1) {
                        reportcardFragment.calendar.set(Calendar.MONTH, saveMonths.get(monthIndex));
                    }
                    if (year > -1) {
                        reportcardFragment.calendar.set(Calendar.ERA, GregorianCalendar.AD);
                        reportcardFragment.calendar.set(Calendar.YEAR, year);
                    }
                    reportcardFragment.calendar.add(Calendar.DAY_OF_MONTH, day);
                    long milliTime = reportcardFragment.calendar.getTimeInMillis();
                    for (String dateCheck : reportcardFragment.dateStrings) {
                        if (dateCheck.equalsIgnoreCase(dateString)) {
                            // dateStrings is a set, so each matching date adds at most one event
                            // per month pass. The zero-based index is passed as dayValue.
                            List<Event> event = reportcardFragment.createEvents(milliTime, day);
                            calendarView.addEvents(event);
                        }
                    }
                }
                // Once December has been drawn in a year-break range, the year advances so the
                // following months are dated in the next year.
                if (saveMonths.size() > 1) {
                    if (isYearBreak && saveMonths.get(monthIndex) == 11) {
                        year = year + 1;
                    }
                }
            }
        } else {

                // Single-month case: the current month of the current year.
                Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            int numDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            reportcardFragment.calendar.setTime(new Date());
            reportcardFragment.calendar.set(Calendar.DAY_OF_MONTH, 1);
            Date firstDayOfMonth = reportcardFragment.calendar.getTime();

            for (int day = 0; day < numDays; day++) {
                reportcardFragment.calendar.setTime(firstDayOfMonth);
                if (month > -1) {
                    reportcardFragment.calendar.set(Calendar.MONTH, month);
                }
                if (year > -1) {
                    reportcardFragment.calendar.set(Calendar.ERA, GregorianCalendar.AD);
                    reportcardFragment.calendar.set(Calendar.YEAR, year);
                }
                // Adding day − 1 to the 1st puts loop index d on day-of-month d. For example,
                // index 15 gives 1 + 14, the 15th, and it is matched against parsed day numbers
                // equal to d.
                reportcardFragment.calendar.add(Calendar.DAY_OF_MONTH, (day - 1));
                long milliTime = reportcardFragment.calendar.getTimeInMillis();
                for (int dayValue : reportcardFragment.daysWithEvents) {
                    if (dayValue == day) {
                        List<Event> event = reportcardFragment.createEvents(milliTime, day);
                        calendarView.addEvents(event);
                    }
                }
            }
        }
    }

    /**
     * Static rebind used by the expand toggle and by onPostExecute. It sets the close listener and
     * the empty view every time it is called.
     */
    public static void refreshList(ReportCardFragment reportcardFragment) {
        RelativeLayout reportcardClose = reportcardFragment.rootView.findViewById(R.id.rel_Reportcaed_close);
        reportcardClose.setOnClickListener(reportcardFragment);
        reportcardFragment.emptyView =  reportcardFragment.rootView.findViewById(R.id.noAppsFoundlockedreport);
        // Returns early until LoadLogsTask has assigned filteredLogs; its finish refreshes again.
        if (reportcardFragment.filteredLogs == null) {
            return;
        }
        // The empty view is shown exactly when today's filtered list has no entries.
        if (reportcardFragment.filteredLogs.size() == 0) {
            reportcardFragment.emptyView.setVisibility(View.VISIBLE);
        } else {
            reportcardFragment.emptyView.setVisibility(View.GONE);
        }
        RecyclerView mRecyclerView =  (RecyclerView) reportcardFragment.rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(reportcardFragment.activityContext));
        // The count shows distinct entries as decided by LogChat's equals and hashCode, not the
        // raw size of filteredLogs.
        HashSet<LogChat> hashSet = new HashSet<>(reportcardFragment.filteredLogs);
        String count = reportcardFragment.context.getResources().getString(R.string.accessed) +
                " " + hashSet.size() +
                " " + reportcardFragment.context.getResources().getString(R.string.apps);
        reportcardFragment.countLabel.setText(count);
        // The date and count labels are hidden while nothing is listed, leaving only the empty
        // view.
        if (reportcardFragment.filteredLogs.size() == 0) {
            reportcardFragment.dateLabel.setVisibility(View.GONE);
            reportcardFragment.countLabel.setVisibility(View.GONE);
        } else {
            reportcardFragment.dateLabel.setVisibility(View.VISIBLE);
            reportcardFragment.countLabel.setVisibility(View.VISIBLE);
        }
        reportcardFragment.logAdapter = new LogReportAdapter(reportcardFragment.filteredLogs, reportcardFragment.context);
        // Clearing the adapter before setting the new one detaches the old adapter, so every call
        // shows a freshly built list.
        mRecyclerView.setAdapter(null);
        mRecyclerView.setAdapter(reportcardFragment.logAdapter);
    }

}
