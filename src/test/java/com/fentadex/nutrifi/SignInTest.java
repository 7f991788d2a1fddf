/*
 * Robolectric tests that sign in through LoginActivity's own form against an in-process backend,
 * which is started for each test and stopped after it. signIn fills the email and password fields
 * and clicks the button without waiting. Backend replies arrive asynchronously, so tests use
 * SignedInTest.waitFor on the next started activity, the latest toast or an activity finishing.
 * Stored results are read from the "Nutrition" shared preferences, where 0 for the patient id
 * means no one is signed in.
 */
package com.fentadex.nutrifi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.services.GcmRegistrationService;
import com.fentadex.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = SignedInTest.startBackend();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /**
     * Returns straight after the click; any network reply is still pending.
     */
    private LoginActivity signIn(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in_button).performClick();
        return login;
    }

    private Intent nextScreen(final LoginActivity login) throws Exception {
        // peek leaves the intent queued while polling; only once it is present is it taken off the
        // queue.
        SignedInTest.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    private SharedPreferences stored() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Nutrition", Context.MODE_PRIVATE);
    }

    @Test
    public void seededUserSignsInAndIsStored() throws Exception {
        LoginActivity login = signIn("patient@example.com", "secret123");
        SignedInTest.waitFor(() -> HelpPager.class.getName().equals(startedClass(login)));
        // Patient 101 is the seeded user that the backend returns for this account.
        assertEquals(101, stored().getLong("K_CURRENT_PATIENT_ID", 0));
        assertEquals("patient@example.com", stored().getString("USERNAME", null));
    }

    /**
     * Returns null until a start happens, so the waitFor conditions can poll without a null check.
     */
    private static String startedClass(LoginActivity login) {
        Intent next = shadowOf(login).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void signInStartsPushRegistrationThatTheBackendStoresForThePatient() throws Exception {
        LoginActivity login = signIn("patient@example.com", "secret123");
        SignedInTest.waitFor(() -> HelpPager.class.getName().equals(startedClass(login)));
        // Sign-in itself starts the registration service; here it is run synchronously.
        Intent service = shadowOf(login).getNextStartedService();
        assertEquals(GcmRegistrationService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(GcmRegistrationService.class, service).create().handleIntent();
        // The registration reaches the backend asynchronously, so the test waits until exactly one
        // is recorded.
        SignedInTest.waitFor(() -> server.gcmRegistrations().size() == 1);
        assertEquals("101", server.gcmRegistrations().get(0).getAsJsonObject().get("patientId").getAsString());
    }

    @Test
    public void wrongPasswordShowsTheWrongEmailOrPasswordMessage() throws Exception {
        signIn("patient@example.com", "not-the-password");
        String expected = RuntimeEnvironment.getApplication().getString(R.string.wrongEmailIDPwd);
        SignedInTest.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        // 0 is the default, so nothing was stored for the failed sign-in.
        assertEquals(0, stored().getLong("K_CURRENT_PATIENT_ID", 0));
    }

    @Test
    public void emptyEmailShowsItsError() {
        LoginActivity login = signIn("", "secret123");
        // Checked straight after the click with no wait: the empty field is rejected before any
        // request is made.
        assertEquals(login.getString(R.string.error_field_required),
                ((EditText) login.findViewById(R.id.email)).getError().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void codes206And207OpenTheirScreens() throws Exception {
        // Each account leads to its own screen, which receives the entered name as an extra.
        Intent update = nextScreen(signIn("renew@example.com", "secret123"));
        assertEquals(UpadatePassWordActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("renew@example.com", update.getStringExtra("email"));
        Intent profile = nextScreen(signIn("9876543210", "secret123"));
        assertEquals(ProfileRegistrationActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("9876543210", profile.getStringExtra("username"));
    }

    @Test
    public void changedPasswordIsTheOneTheNextSignInChecks() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePassWordActivity.class)
                .putExtra("username", "patient@example.com").putExtra("old_password", "secret123");
        ChangePassWordActivity change = Robolectric.buildActivity(ChangePassWordActivity.class, intent).setup().get();
        ((EditText) change.findViewById(R.id.new_password)).setText("newSecret456");
        change.findViewById(R.id.change_password_button).performClick();
        // The activity finishes only after the backend has accepted the change.
        SignedInTest.waitFor(change::isFinishing);

        // The old password must now be rejected with the wrong email or password toast.
        signIn("patient@example.com", "secret123");
        String wrong = RuntimeEnvironment.getApplication().getString(R.string.wrongEmailIDPwd);
        SignedInTest.waitFor(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));
        LoginActivity login = signIn("patient@example.com", "newSecret456");
        SignedInTest.waitFor(() -> HelpPager.class.getName().equals(startedClass(login)));
    }

    @Test
    public void logOutReturnsToSignInWithTheUserCleared() throws Exception {
        LoginActivity login = signIn("patient@example.com", "secret123");
        SignedInTest.waitFor(() -> HelpPager.class.getName().equals(startedClass(login)));
        // Takes the HelpPager start off the shared queue, so the later check sees the start that
        // logout makes.
        shadowOf(login).getNextStartedActivity();
        TodayPrescriptionActivity dashboard = Robolectric.buildActivity(TodayPrescriptionActivity.class).setup().get();
        dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.menu_logout));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedInTest.waitFor(() -> dashboard.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        // Logging out clears the stored patient id as well as returning to LoginActivity.
        assertEquals(0, stored().getLong("K_CURRENT_PATIENT_ID", 0));
    }
}
