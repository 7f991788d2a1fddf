/*
 * Robolectric tests, on top of SignedInTest, of adding medicines, entering and plotting vitals,
 * and the day's affirmations. The medicine tests run search, then the form, then the diary or the
 * dashboard, and check both the saved rows and what the screens list. The vitals tests first store
 * the FitnessVitals schema and labels from getSchemaKeys, then open Health Parameters. From there
 * they open a row's dialog by schema key and submit. fill, confirm and choose drive the form's
 * spinners and its date and time dialogs, and waitForReply waits for the app's request queue.
 */
package com.fentadex.nutrifi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.database.SchemaDatabaseHandler;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.ComplexPreferences;
import com.fentadex.nutrifi.vo.MedicationVO;
import com.fentadex.nutrifi.vo.ResponseVO;
import com.fentadex.nutrifi.vo.VitalListVO;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.jjoe64.graphview.GraphView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a medicine, entering and plotting vitals, the affirmations of a day. */
@RunWith(RobolectricTestRunner.class)
public class MedicinesVitalsAffirmationsTest extends SignedInTest {

    @Test
    public void medicineChosenInTheSearchAndSavedShowsInTheMedicineDiary() throws Exception {
        // The query "metf" should give exactly one result. Clicking it starts AddMedicineActivity
        // for a result, and the test builds that activity from the recorded intent.
        Activity search = Robolectric.buildActivity(SearchMedicineActivity.class, new Intent(app, SearchMedicineActivity.class)
                .putExtra("query", "metf").putExtra("patientID", 101L)).setup().get();
        final ListView found = search.findViewById(android.R.id.list);
        waitFor(() -> found.getAdapter().getCount() == 1);
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        Intent add = shadowOf(search).getNextStartedActivityForResult().intent;

        Activity form = Robolectric.buildActivity(AddMedicineActivity.class, add).setup().get();
        // The form opens with the chosen medicine's name already filled.
        assertEquals("Metformin 500", ((EditText) form.findViewById(R.id.medicineName)).getText().toString());
        fill(form);
        assertEquals(View.GONE, form.findViewById(android.R.id.empty).getVisibility());
        form.findViewById(R.id.addMedicine).performClick();
        // The form finishes with RESULT_OK only once the save reply has been handled.
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // The search closes with RESULT_OK, which makes the dashboard reload.
        shadowOf(search).receiveResult(add, Activity.RESULT_OK, null);
        assertTrue(search.isFinishing());
        // currentTab 2 makes the diary open on its medication tab, tab3.
        app.getSharedPreferences("CalendarTab", 0).edit().putInt("currentTab", 2).commit();
        CalendarActivity diary = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        idle();
        ListFragment medicines = (ListFragment) diary.getSupportFragmentManager().findFragmentById(R.id.calendar_container)
                .getChildFragmentManager().findFragmentByTag("tab3");
        boolean shown = false;
        // The OR keeps the flag true once any row is named "Metformin 500".
        for (int i = 0; i < medicines.getListAdapter().getCount(); i++) {
            shown |= "Metformin 500".equals(((MedicationVO) medicines.getListAdapter().getItem(i)).getMedicationName());
        }
        assertTrue(shown);
    }

    /** Chooses the intake, dosage, time of taking and strength 500, today as start and end, and the default time. */
    private static void fill(Activity form) {
        // Spinner positions for intake, dosage type and time of taking, with strength position 0
        // and the value 500.
        choose(form, R.id.intakeSpinner, 1);
        choose(form, R.id.dosageType, 1);
        choose(form, R.id.whenToTake, 2);
        choose(form, R.id.strength, 0);
        ((EditText) form.findViewById(R.id.strengthEditText)).setText("500");
        // The start and end dialogs are accepted with their default date, today, and the time
        // dialog with its default time.
        confirm(form, R.id.startDateLayout);
        confirm(form, R.id.endDateLayout);
        confirm(form, R.id.timeButton);
    }

    /** Waits until the app's request queue has handed a reply to its listener. */
    private static void waitForReply() throws Exception {
        // A one-element array holds the flag because the listener lambda can only capture an
        // effectively final local.
        final boolean[] replied = {false};
        // The listener is told about any request the queue finishes, which here includes the
        // request just sent.
        AppVolley.getRequestQueue().addRequestFinishedListener(request -> replied[0] = true);
        waitFor(() -> replied[0]);
    }

    @Test
    public void medicineSaveAnsweredAfterTheFormIsLeftChangesNothingOnScreen() throws Exception {
        ActivityController<AddMedicineActivity> form = Robolectric.buildActivity(AddMedicineActivity.class,
                new Intent(app, AddMedicineActivity.class).putExtra("param2", 101L)).setup();
        ((EditText) form.get().findViewById(R.id.medicineName)).setText("Iron");
        fill(form.get());
        form.get().findViewById(R.id.addMedicine).performClick();
        form.pause().stop().destroy();
        waitForReply();
    }

    @Test
    public void medicineAddedBeforeTheFirstDoseShowsOnTheDashboardsFirstPage() throws Exception {
        ActivityController<TodayPrescriptionActivity> dashboard = Robolectric.buildActivity(TodayPrescriptionActivity.class).setup();
        ViewPager doses = dashboard.get().findViewById(R.id.medication_pager);
        doses.setCurrentItem(0, false);
        idle();
        // The medicine starts and ends today, with a single time of 06:00 on the epoch day in the
        // local zone.
        MedicationVO medicine = new MedicationVO();
        medicine.setMedicationName("Iron");
        medicine.setPatientId(101);
        medicine.setStartDate(new Date());
        medicine.setEndDate(new Date());
        long six = new SimpleDateFormat("HH:mm").parse("06:00").getTime();
        medicine.setTimes(Collections.singletonList(six));
        // What AddMedicineFragment stores from the saveMedication reply; the form's RESULT_OK makes the dashboard reload.
        dh.insertUsers(new Gson().fromJson(call("POST", "/patientExerciseWebservices/saveMedication", "medicationVO=" + URLEncoder.encode(
                new GsonBuilder().setDateFormat("EEE MMM d hh:mm:ss Z yyyy").create().toJson(medicine), "UTF-8")), ResponseVO.class).getPatientUserVO());
        // The pause and resume make the dashboard reload, and the page is reset to 0 since the
        // reload may change it.
        dashboard.pause().resume();
        doses.setCurrentItem(0, false);
        idle();
        // The first plan in the adapter and the first page's timeConsumed argument both carry the
        // 06:00 time.
        assertEquals(six, (long) ((TodayPrescriptionActivity.MedicationSectionsPagerAdapter) doses.getAdapter()).planVOs.get(0).getTimes().get(0));
        assertEquals(six, shownPage(dashboard.get(), R.id.medication_pager).getArguments().getLong("timeConsumed"));
    }

    @Test
    public void emptyMedicineNameShowsItsFieldError() {
        Activity form = Robolectric.buildActivity(AddMedicineActivity.class, new Intent(app, AddMedicineActivity.class)
                .putExtra("param2", 101L)).setup().get();
        // Saving with an empty name sets the required-field error on the name and keeps the form
        // open.
        form.findViewById(R.id.addMedicine).performClick();
        assertEquals(app.getString(R.string.error_field_required), ((EditText) form.findViewById(R.id.medicineName)).getError().toString());
        assertTrue(!form.isFinishing());
    }

    @Test
    public void vitalsEnteredReachTheServerAndTheGraphPlotsTheStoredHeadCircumference() throws Exception {
        Activity vitals = vitalsScreen();
        View dialog = vitalDialog(vitals, "headCircumference");
        ((EditText) dialog.findViewById(R.id.txt_value)).setText("36");
        // The dialog stores 36 on the head circumference row, and submit sends the vitals to the
        // server.
        dialog.findViewById(R.id.add_vital_button).performClick();
        vitals.findViewById(R.id.fmt_button_submit).performClick();
        waitFor(vitals::isFinishing);
        // Submitting finishes the screen and starts Health Parameters again.
        assertEquals(HealthParameterActivity.class.getName(), shadowOf(vitals).getNextStartedActivity().getComponent().getClassName());
        // The stored records are read back from the server; the first holds 36.
        JsonArray stored = new JsonParser().parse(call("GET", "/healthRecordCollection/get?patientId=101&recordType=FitnessVitals&max=20&offset=0", null)).getAsJsonArray();
        assertEquals("36", stored.get(0).getAsJsonObject().getAsJsonObject("healthRecord").get("headCircumference").getAsString());

        // The graph reads the profile details from the database, so they are fetched and awaited
        // before it opens.
        AppVolley.getRequestQueue().add(AppUtil.createProfileDetailsRequest(app));
        waitFor(() -> AppUtil.getProfileDetailsFromDB(app) != null);
        Activity graph = Robolectric.buildActivity(GraphViewActivity.class, new Intent(app, GraphViewActivity.class)
                .putExtra("type", "headCircumference").putExtra("type_name", "Head Circumference (cm)")).setup().get();
        final GraphView line = graph.findViewById(R.id.vital_line_graph);
        waitFor(() -> line.getSeries().size() == 1);
        // The newest record is 36; the older ones have no head circumference (the neck is 33).
        assertEquals(36, line.getSeries().get(0).getHighestValueY(), 0);
        assertEquals(36, line.getSeries().get(0).getLowestValueY(), 0);
    }

    @Test
    public void vitalsSubmitAnsweredAfterTheScreenIsLeftChangesNothingOnScreen() throws Exception {
        Activity vitals = vitalsScreen();
        View dialog = vitalDialog(vitals, "headCircumference");
        ((EditText) dialog.findViewById(R.id.txt_value)).setText("37");
        dialog.findViewById(R.id.add_vital_button).performClick();
        vitals.findViewById(R.id.fmt_button_submit).performClick();
        // shown is the controller from vitalsScreen; the screen is destroyed before the submit
        // reply comes back.
        shown.pause().stop().destroy();
        waitForReply();
    }

    @Test
    public void vitalsDialogOpensWhenTheSchemaWasNotLoaded() throws Exception {
        // With the schema database deleted and only the labels stored, the dialog must still open
        // and use the row's content as its hint.
        SchemaDatabaseHandler.dbInit(app).deleteSchemaDatabaseAndClearStaticVariables(app);
        ResponseVO schema = new Gson().fromJson(call("POST", "/webservices/getSchemaKeys?recordType=FitnessVitals&version=", ""), ResponseVO.class);
        new ComplexPreferences(app, "vitalsSchemaKeysPrefFileName", 0).putKey(new HashMap<>(schema.getLabelDictionary()));
        Activity vitals = Robolectric.buildActivity(HealthParameterActivity.class).setup().get();
        View dialog = vitalDialog(vitals, "heartRate");
        ListView rows = vitals.findViewById(android.R.id.list);
        assertEquals(((VitalListVO) rows.getItemAtPosition(rowOf(rows, "heartRate"))).getContent(),
                ((EditText) dialog.findViewById(R.id.txt_value)).getHint().toString());
    }

    @Test
    public void sleepTimePickedJustAfterMidnightIsStoredAsHourZero() throws Exception {
        Activity vitals = vitalsScreen();
        ListView rows = vitals.findViewById(android.R.id.list);
        int row = rowOf(rows, "sleepTime");
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The time picker is the only child of the dialog's custom view.
        TimePicker picker = (TimePicker) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        picker.setHour(0);
        picker.setMinute(5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Hour 0 is kept as "00" in the stored measure, so 0 and 5 give "00:05".
        assertEquals("00:05", ((VitalListVO) rows.getItemAtPosition(row)).getMeasure());
    }

    @Test
    public void wholeNumberVitalsDialogShowsTheListedValueAndLeavesItUnchanged() throws Exception {
        Activity vitals = vitalsScreen();
        View dialog = vitalDialog(vitals, "BPDiostolic");
        ListView rows = vitals.findViewById(android.R.id.list);
        VitalListVO row = (VitalListVO) rows.getItemAtPosition(rowOf(rows, "BPDiostolic"));
        // The listed diastolic value is "80.0", and the dialog shows the same text.
        assertEquals("80.0", row.getMeasure());
        assertEquals("80.0", ((EditText) dialog.findViewById(R.id.txt_value)).getText().toString());
        dialog.findViewById(R.id.add_vital_button).performClick();
        // Adding without an edit must not mark the row as a new value.
        assertTrue(!row.isNewValue);
    }

    /** Health Parameters with what sign-in stores from getSchemaKeys: the schema and the labels. */
    private Activity vitalsScreen() throws Exception {
        // An empty version asks for the schema itself; its attributes go into
        // SchemaDatabaseHandler under FitnessVitals, and its labels are copied into a HashMap
        // stored in ComplexPreferences.
        ResponseVO schema = new Gson().fromJson(call("POST", "/webservices/getSchemaKeys?recordType=FitnessVitals&version=", ""), ResponseVO.class);
        SchemaDatabaseHandler.dbInit(app).insertSchemaDataInDB(schema.getSchemaAttributeList(), "FitnessVitals");
        new ComplexPreferences(app, "vitalsSchemaKeysPrefFileName", 0).putKey(new HashMap<>(schema.getLabelDictionary()));
        // The controller is kept in shown so a test can destroy the screen later.
        shown = Robolectric.buildActivity(HealthParameterActivity.class).setup();
        return shown.get();
    }

    /** The Health Parameters screen that vitalsScreen opened. */
    private ActivityController<HealthParameterActivity> shown;

    private static int rowOf(ListView rows, String key) {
        // A linear scan by schema key. A key that is not listed makes getItem run past the end and
        // throw.
        int row = 0;
        while (!key.equals(((VitalListVO) rows.getAdapter().getItem(row)).getShcema_key())) {
            row++;
        }
        return row;
    }

    /** Taps the row of a schema key and returns its dialog's view. */
    private View vitalDialog(Activity vitals, String key) {
        ListView rows = vitals.findViewById(android.R.id.list);
        int row = rowOf(rows, key);
        // The click opens the row's dialog, and idle lets its fragment be added under the tag
        // "dialog".
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        idle();
        return ((DialogFragment) ((android.support.v4.app.FragmentActivity) vitals).getSupportFragmentManager()
                .findFragmentByTag("dialog")).getView();
    }

    @Test
    public void affirmationScreenShowsTheDaysAffirmationsAndMovesToTheNextDay() throws Exception {
        Activity screen = Robolectric.buildActivity(AffirmationActivity.class).setup().get();
        idle();
        // The date label ends in a space, "TODAY " here and "TOMORROW " after the right arrow.
        assertEquals("TODAY ", ((TextView) screen.findViewById(R.id.date_view)).getText().toString());
        assertEquals("I choose foods that nourish my body.", firstAffirmation(screen));
        screen.findViewById(R.id.right_arrow).performClick();
        idle();
        assertEquals("TOMORROW ", ((TextView) screen.findViewById(R.id.date_view)).getText().toString());
        assertEquals("I choose foods that nourish my body.", firstAffirmation(screen));
    }

    private static String firstAffirmation(Activity screen) {
        // Reads the tv_exercises text of row 0 from a new row view of the list inside the calendar
        // container.
        ListView list = (ListView) screen.findViewById(R.id.calendar_container).findViewById(android.R.id.list);
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_exercises)).getText().toString();
    }

    @Test
    public void sameDayStartAndEndPickedInDifferentSecondsAreAccepted() throws Exception {
        Activity form = Robolectric.buildActivity(AddMedicineActivity.class, new Intent(app, AddMedicineActivity.class)
                .putExtra("param2", 101L)).setup().get();
        ((EditText) form.findViewById(R.id.medicineName)).setText("Vitamin D");
        choose(form, R.id.intakeSpinner, 1);
        choose(form, R.id.dosageType, 1);
        choose(form, R.id.whenToTake, 2);
        choose(form, R.id.strength, 0);
        ((EditText) form.findViewById(R.id.strengthEditText)).setText("1");
        // The start is picked late in one second and the end early in the next.
        while (System.currentTimeMillis() % 1000 < 900) {
            Thread.sleep(2);
        }
        confirm(form, R.id.startDateLayout);
        // Waits until less than 100 ms into a second, which is the next one; a start at .950 is
        // followed by an end at .020 of the next second.
        while (System.currentTimeMillis() % 1000 >= 100) {
            Thread.sleep(2);
        }
        confirm(form, R.id.endDateLayout);
        confirm(form, R.id.timeButton);
        form.findViewById(R.id.addMedicine).performClick();
        // The save must not answer with the end-before-start toast for a start and end on the same
        // day.
        assertNotEquals("End date must be ahead of start", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the dialog of that field and presses its OK button. */
    private static void confirm(Activity form, int id) {
        // Opens the field's picker dialog; the OK button then keeps the picker's current value.
        form.findViewById(id).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void choose(Activity form, int id, int position) {
        Spinner spinner = form.findViewById(id);
        spinner.setSelection(position);
        // The listener is called directly with the new position so the form reacts to the choice
        // at once.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }
}
