/*
 * Robolectric screen tests for a signed-in user, each building a screen, driving its views and
 * checking what it shows or stores. Helpers open the report list or the vaccine tracker and wait
 * for their data to load. Checks that depend on replies are polled through waitFor, often with a
 * layout pass so RecyclerView rows exist as children. Some results are read outside the UI: the
 * food order database, the intent started for the file viewer, the payment flow's log output, or
 * an adapter built directly from JSON.
 */
package com.fentadex.nutrifi;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.adapters.AdapterSessions;
import com.fentadex.nutrifi.vo.AppointmentSlotSessionsVO;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Appointments, doctors, reports, vaccines, forms, food orders and payment against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ClinicScreensTest extends SignedInTest {

    /**
     * RecyclerView has children only after layout, so callers lay out before reading, and row
     * counts visible rows only.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void appointmentBookedThroughASlotShowsInTheList() throws Exception {
        // The extras give the screen its status, profile id and display name, and the booked row
        // later shows that name.
        final AddAppointmentActivity booking = Robolectric.buildActivity(AddAppointmentActivity.class, new Intent()
                .putExtra("status", 1).putExtra("profileId", "1").putExtra("displayName", "Dr. Anita Menon")).setup().get();
        booking.findViewById(R.id.appointment_date).performClick();
        // Tapping the date field shows the date picker as the latest dialog. Tomorrow is chosen so
        // the booking falls on a future day.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        // Calling onClick with BUTTON_POSITIVE acts like tapping OK and hands the chosen date to
        // the screen.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        final GridView sessions = (GridView) booking.findViewById(R.id.sessions_grid);
        // The backend is expected to offer three sessions for that date before one can be picked.
        waitFor(() -> sessions.getAdapter() != null && sessions.getAdapter().getCount() == 3);
        // Picks the first session, then position 1 in its slot list. The booked row is later
        // expected to end with 9:30 AM.
        sessions.performItemClick(null, 0, 0);
        ((ListView) booking.findViewById(R.id.slots_list)).performItemClick(null, 1, 1);
        booking.findViewById(R.id.book_button).performClick();
        // Booking counts as done when the screen finishes itself.
        waitFor(booking::isFinishing);

        AppointmentListActivity list = Robolectric.buildActivity(AppointmentListActivity.class).setup().get();
        layout(list);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        // Exactly one row, the appointment just booked.
        assertEquals(1, rows.getChildCount());
        assertEquals("With Dr. Anita Menon", text(rows, 0, R.id.appointment_with));
        // Only the end of the text is checked, because the start holds the booked date, which
        // differs from day to day.
        assertTrue(text(rows, 0, R.id.appointment_time).endsWith("9:30 AM"));
    }

    @Test
    public void doctorsListShowsTheSeededDoctors() throws Exception {
        final DoctorsListActivity doctors = Robolectric.buildActivity(DoctorsListActivity.class).setup().get();
        final RecyclerView rows = (RecyclerView) doctors.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter() != null);
        layout(doctors);
        // The backend's data lists a single doctor.
        assertEquals(1, rows.getChildCount());
        assertEquals("Dr. Anita Menon", text(rows, 0, R.id.tv_name));
        assertEquals("Clinical Nutritionist", text(rows, 0, R.id.tv_specality));
    }

    @Test
    public void singleDoctorBookingShowsThePracticeLocations() throws Exception {
        final AddAppointmentActivityEmpty screen = Robolectric.buildActivity(AddAppointmentActivityEmpty.class).setup().get();
        final RecyclerView rows = (RecyclerView) screen.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter() != null);
        layout(screen);
        // Two location rows, and the second one's name is checked.
        assertEquals(2, rows.getChildCount());
        assertEquals("Nutrifi Wellness Clinic, Madhapur", text(rows, 1, R.id.location_name));
    }

    @Test
    public void callAsksForThePhonePermission() {
        DoctorsListActivity doctors = Robolectric.buildActivity(DoctorsListActivity.class).setup().get();
        doctors.findViewById(R.id.profile_call).performClick();
        // The permission is not granted here, so only the request itself is checked.
        assertTrue(Arrays.asList(shadowOf(doctors).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CALL_PHONE));
    }

    private ReportPrescriptionDetailsActivity openReport(int row) throws Exception {
        final MyUploadReportsActivity reports = Robolectric.buildActivity(MyUploadReportsActivity.class).setup().get();
        final ListView list = (ListView) reports.findViewById(R.id.reports_list);
        // Both reports must be listed. Callers use row 0 for the file report and row 1 for the
        // image report.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(null, row, row);
        // The details screen is built from the intent the list tap started, so it receives the
        // same extras.
        return Robolectric.buildActivity(ReportPrescriptionDetailsActivity.class, shadowOf(reports).getNextStartedActivity()).setup().get();
    }

    @Test
    public void commentAddedOnAReportShowsInItsThread() throws Exception {
        final ReportPrescriptionDetailsActivity report = openReport(0);
        ((EditText) report.findViewById(R.id.et_comment)).setText("Should I repeat the test?");
        report.findViewById(R.id.iv_comment_button).performClick();
        final RecyclerView thread = (RecyclerView) report.findViewById(R.id.recyclerView);
        // After posting, the thread holds one comment, the new one.
        waitFor(() -> thread.getAdapter() != null && thread.getAdapter().getItemCount() == 1);
        layout(report);
        assertEquals("Should I repeat the test?", text(thread, 0, R.id.tv_comment));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageReportOpensWithItsThumbnailAndComments() throws Exception {
        final ReportPrescriptionDetailsActivity report = openReport(1);
        final ImageView thumbnail = (ImageView) report.findViewById(R.id.iv_report_thumbnail);
        final RecyclerView thread = (RecyclerView) report.findViewById(R.id.recyclerView);
        // Waits until the thumbnail is decoded at width 64 and the comment thread has loaded its
        // one comment.
        waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 64
                && thread.getAdapter() != null && thread.getAdapter().getItemCount() == 1);
        // The doctor's comment shows the doctor's uploaded picture.
        layout(report);
        // This child exists only after the layout pass above.
        final ImageView doctor = (ImageView) thread.getChildAt(0).findViewById(R.id.iv_user_pic);
        waitFor(() -> {
            // Picasso hands loaded pictures over in batches, 200 ms apart.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return doctor.getVisibility() == View.VISIBLE && doctor.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) doctor.getDrawable()).getBitmap().getWidth() == 64;
        });
    }

    @Test
    public void viewFileDownloadsTheReportFromTheBackend() throws Exception {
        final ReportPrescriptionDetailsActivity report = openReport(0);
        report.findViewById(R.id.view_file).performClick();
        // The download is expected at this path inside the app's files directory.
        final File pdf = new File(app.getFilesDir(), "Fentadex_PDF/7002.pdf");
        waitFor(() -> shadowOf(report).peekNextStartedActivity() != null);
        // ISO-8859-1 maps each byte to one char, so the binary file's %PDF header can be compared
        // as text.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
        // The report stays in the app's own storage; the viewer is granted this one file.
        Intent viewer = shadowOf(report).getNextStartedActivity();
        // A content scheme means the viewer gets a provider URI rather than a file path.
        assertEquals("content", viewer.getData().getScheme());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    private VaccineTrackerActivity vaccines() throws Exception {
        final VaccineTrackerActivity screen = Robolectric.buildActivity(VaccineTrackerActivity.class).setup().get();
        final RecyclerView rows = (RecyclerView) screen.findViewById(R.id.vaccine_tracker_recycler_view);
        waitFor(() -> rows.getAdapter() != null);
        layout(screen);
        return screen;
    }

    @Test
    public void vaccineDoseLoggedShowsAsAdministered() throws Exception {
        final VaccineTrackerActivity screen = vaccines();
        final RecyclerView rows = (RecyclerView) screen.findViewById(R.id.vaccine_tracker_recycler_view);
        // Every dose starts as Not Administered. In this dialog, tapping dialog_close is what
        // submits the dose.
        assertEquals("Not Administered", text(rows, 0, R.id.info_complete));
        rows.getChildAt(0).findViewById(R.id.info_edit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_close).performClick();
        waitFor(() -> {
            layout(screen);
            return text(rows, 0, R.id.info_complete).startsWith("Administered on");
        });
    }

    @Test
    public void closingTheDoseDialogWithoutSavingLeavesTheDoseNotAdministered() throws Exception {
        VaccineTrackerActivity screen = vaccines();
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.vaccine_tracker_recycler_view);
        rows.getChildAt(0).findViewById(R.id.info_edit).performClick();
        // Tapping the heading instead of dialog_close must leave the dose unsubmitted.
        ShadowDialog.getLatestDialog().findViewById(R.id.vaccine_details_heading).performClick();
        // Rebinding the rows makes them show current data before the check, since no reply is
        // awaited here.
        rows.getAdapter().notifyDataSetChanged();
        layout(screen);
        assertEquals("Not Administered", text(rows, 0, R.id.info_complete));
    }

    @Test
    public void aDoseSubmittedOfflineStaysNotAdministered() throws Exception {
        VaccineTrackerActivity screen = vaccines();
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.vaccine_tracker_recycler_view);
        // Clearing the active network makes the app see itself as offline before the dose is
        // submitted.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        rows.getChildAt(0).findViewById(R.id.info_edit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_close).performClick();
        rows.getAdapter().notifyDataSetChanged();
        layout(screen);
        assertEquals("Not Administered", text(rows, 0, R.id.info_complete));
    }

    @Test
    public void anEmptyScheduleShowsTheEmptyMessage() throws Exception {
        // Switches to patient 103, whose vaccine schedule is empty.
        signIn("renew@example.com", 103);
        VaccineTrackerActivity screen = vaccines();
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.vaccination_empty_msg).getVisibility());
    }

    @Test
    public void feedbackFormRejectsAMissingRating() {
        FormFeedbackActivity form = Robolectric.buildActivity(FormFeedbackActivity.class).setup().get();
        ((RatingBar) form.findViewById(R.id.ratingBar1)).setRating(4);
        ((RatingBar) form.findViewById(R.id.ratingBar2)).setRating(3);
        form.findViewById(R.id.update_button).performClick();
        assertFalse(form.isFinishing());
    }

    @Test
    public void anOrderIsStoredWithItsPrice() throws Exception {
        FoodPackagesActivity packages = Robolectric.buildActivity(FoodPackagesActivity.class).setup().get();
        layout(packages);
        ListView millet = (ListView) packages.findViewById(android.R.id.list);
        // Two taps on plus for the second millet item give a quantity of 2.
        millet.getChildAt(1).findViewById(R.id.rmt_number_quantity_plus).performClick();
        millet.getChildAt(1).findViewById(R.id.rmt_number_quantity_plus).performClick();
        packages.findViewById(R.id.food_checkout).performClick();
        FoodDetailsActivity checkout = Robolectric.buildActivity(FoodDetailsActivity.class, shadowOf(packages).getNextStartedActivity()).setup().get();
        ((EditText) checkout.findViewById(R.id.et_email)).setText("asha@example.com");
        ((EditText) checkout.findViewById(R.id.et_address)).setText("12 Lake View Road");
        checkout.findViewById(R.id.bt_checkout).performClick();
        // Reads the stored order straight from the app's food_order.db, independent of any screen.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("food_order.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor row = db.rawQuery("SELECT quantity, price FROM food_order_tbl", null)) {
            assertTrue(row.moveToFirst());
            assertEquals(2, row.getInt(0));
            // The stored price must be exactly 1200.0 for that order of quantity 2, with zero
            // tolerance.
            assertEquals(1200.0, row.getDouble(1), 0);
        }
    }

    @Test
    public void fruitPackagesShowNoMilletDescriptions() {
        FoodPackagesActivity packages = Robolectric.buildActivity(FoodPackagesActivity.class).setup().get();
        packages.findViewById(R.id.food_family_fruits).performClick();
        // The fruit list lives in the fragment tagged "1" that the fruits tap shows.
        ListView fruits = (ListView) packages.getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(android.R.id.list);
        // Row 0 is built straight from the adapter, so no layout pass is needed.
        View first = fruits.getAdapter().getView(0, null, fruits);
        assertEquals("", ((TextView) first.findViewById(R.id.rmt_food_details)).getText().toString());
    }

    @Test
    public void thePaymentEndsUnpaid() throws Exception {
        MerchantActivity merchant = Robolectric.buildActivity(MerchantActivity.class).setup().get();
        // Called as a click handler would be, with a null view.
        merchant.onStartTransaction(null);
        // The outcome is visible only through the "111 Success" log tag. The test waits for its
        // first entry and checks that it reports TXN_FAILURE.
        waitFor(() -> !ShadowLog.getLogsForTag("111 Success").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("111 Success").get(0).msg.contains("STATUS=TXN_FAILURE"));
    }

    @Test
    public void sessionsAreAsManyAsTheServerGives() {
        AppointmentSlotSessionsVO[] two = new Gson().fromJson("[{\"session\":\"Morning\",\"slotsVOList\":[]},{\"session\":\"Evening\",\"slotsVOList\":[]}]",
                AppointmentSlotSessionsVO[].class);
        // Two sessions in the JSON must give a count of 2; the adapter adds no sessions and drops
        // none.
        assertEquals(2, new AdapterSessions(app, R.layout.scr_row_session, Arrays.asList(two)).getCount());
    }
}
