/*
 * Runs the first screens under Robolectric with ServerRule as the back end: the splash timer, the
 * login-type menu and its tour, login by OTP, the unknown-number dialog and sign-up. Permissions
 * are granted in setUp so screens do not stop to ask, except where a test denies one. Asynchronous
 * replies are awaited through server.await on a visible effect, such as a stored OTP, a started
 * activity or a shown dialog. What sign-up sent is checked against the server's store.
 * signUpScreen fills the form that the sign-up test reuses three times, and clickText finds tour
 * buttons by their text.
 */
package delta.com.deltaiautoservice.Activities;

import android.Manifest;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.ServerRule;
import delta.com.deltaiautoservice.Utils.PrefManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: splash, login by OTP, an unknown number, sign-up.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * A new rule instance comes with each test, as JUnit builds a fresh test object for each
     * method.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The Robolectric application, used for granting permissions and for PrefManager instances
     * over the same preferences the screens write.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before any screen is built, so their permission checks pass without a request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void splashLeadsLoggedOutUserToLoginType() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Six seconds of looper time run the splash past its delay, so it starts the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginTypeActivity.class.getName(), next.getComponent().getClassName());

        LoginTypeActivity loginType = Robolectric.buildActivity(LoginTypeActivity.class, next).setup().get();
        loginType.findViewById(R.id.lblLoginLoginType).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(loginType).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashLeftEarlyOpensNothing() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Three seconds in, the splash is paused, stopped and destroyed before its delay ends; six
        // more seconds then pass, and its leftover timer must start no screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void phoneStateRefusedForGoodIsNotAskedAgain() {
        // Denied on the application, so the login screen asks for it when it is set up.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The request made during setup, answered below as refused for every permission it asked
        // for.
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        int[] refused = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        // The same request object still being the last one shows the refusal caused no second
        // request.
        assertSame(asked, shadowOf(login).getLastRequestedPermission());
    }

    @Test
    public void tourPagesThroughToDone() {
        LoginTypeActivity loginType = Robolectric.buildActivity(LoginTypeActivity.class).setup().get();
        loginType.findViewById(R.id.lblTourLoginType).performClick();
        Intent tour = shadowOf(loginType).getNextStartedActivity();
        // The tour is built from the intent the login-type screen started.
        ActivityController<IntroductionActivity> controller = Robolectric.buildActivity(IntroductionActivity.class, tour).setup();

        View content = controller.get().findViewById(android.R.id.content);
        // Seven Next clicks, each followed by an idle so the page change settles before the button
        // is searched for again.
        for (int page = 1; page < 8; page++) {
            clickText(content, "Next");
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Turned round: the pages come back with their pictures and words
        IntroductionActivity intro = controller.recreate().get();
        // After recreate the view tree is new, so the content view is looked up again.
        content = intro.findViewById(android.R.id.content);
        // Finding this text on the recreated screen shows its page came back with its words;
        // clickText returns true only when it found a match.
        assertTrue(clickText(content, "Keep in contact with us for any vehicle service related supports"));
        clickText(content, "Done");
        // Done finishes the tour screen.
        assertTrue(intro.isFinishing());
    }

    /** Clicks the shown view whose text is the given one. */
    private static boolean clickText(View view, String text) {
        // An invisible view and everything under it are skipped, so hidden views with the same
        // text are never clicked.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // contentEquals compares the characters of any CharSequence, so styled text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
            return true;
        }
        // Children are searched in order, and the first match wins.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void registeredNumberLogsInWithTheOtp() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtMobileLogin)).setText("9876543210");
        ((CheckBox) login.findViewById(R.id.cbPoliciesLogin)).setChecked(true);
        // The policies box is ticked first, and this click starts the OTP request.
        login.findViewById(R.id.linearGetOTPLogin).performClick();

        final JSONObject client = server.server.store.find("clients", "MobileNo", "9876543210");
        // The OTP arrives asynchronously and is stored in prefs, where it must equal the one the
        // server stored for the client.
        server.await(() -> !new PrefManager(app).getOTP().isEmpty());
        assertEquals(client.getString("OTP"), new PrefManager(app).getOTP());

        ((EditText) login.findViewById(R.id.txtOTPLogin)).setText(client.getString("OTP"));
        login.findViewById(R.id.btnLinearGoLogin).performClick();
        // The login call is asynchronous, so the test waits until a screen is started.
        server.await(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        // The Key extra tells ResultActivity which flow sent it.
        assertEquals("LogInActivity", next.getStringExtra("Key"));
        PrefManager prefManager = new PrefManager(app);
        assertTrue(prefManager.isFirstTimeLogin());
        // The saved user id is the seeded client's id for this number.
        assertEquals("101", prefManager.getUserId());
    }

    @Test
    public void unknownNumberIsOfferedSignUp() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtMobileLogin)).setText("9000000001");
        ((CheckBox) login.findViewById(R.id.cbPoliciesLogin)).setChecked(true);
        login.findViewById(R.id.linearGetOTPLogin).performClick();

        // Checking for the dialog's own view tells this dialog apart from any other dialog shown
        // before it.
        server.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.lblMobileNoRegDialog) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("9000000001", ((TextView) dialog.findViewById(R.id.lblMobileNoRegDialog)).getText().toString());

        dialog.findViewById(R.id.lblPositiveDialog).performClick();
        // The positive button starts sign-up carrying the typed number.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9000000001", next.getStringExtra("BundleMobileNo"));
    }

    @Test
    public void signUpStoresTheChosenTypeAndRefusesASecondTime() throws Exception {
        // Under age: the warning sheet outlives a turn of the screen, and goes on to register nothing
        final SignUpActivity young = signUpScreen();
        young.findViewById(R.id.txtBirthDateSignUp).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from zero.
        datePicker.updateDate(2015, 4, 20);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A second of looper time lets the picked date reach the field.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        young.findViewById(R.id.linearRegisterSignUp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen is recreated while the warning sheet is up.
        young.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int sheets = 0;
        // Every showing dialog with a Continue view is counted, so exactly one means the recreate
        // neither lost nor duplicated the sheet.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.lblContinue) != null) {
                shown.findViewById(R.id.lblContinue).performClick();
                sheets++;
            }
        }
        assertEquals(1, sheets);

        // A fresh form, this time with an adult birth date.
        final SignUpActivity signUp = signUpScreen();
        final RecyclerView types = signUp.findViewById(R.id.recyclerViewSignUpType);
        // The second sign-up type reveals the company and GST fields.
        types.getChildAt(1).findViewById(R.id.linearSignUpTypeItem).performClick();
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.linearGSTInfo).getVisibility());
        ((EditText) signUp.findViewById(R.id.txtCompanyNameSignUp)).setText("Asha Motors");
        ((EditText) signUp.findViewById(R.id.txtGSTNoSignUp)).setText("24ABCDE1234F1Z5");
        ((EditText) signUp.findViewById(R.id.txtRefCodeSignUp)).setText("RAVI101");

        signUp.findViewById(R.id.linearRegisterSignUp).performClick();
        server.await(() -> shadowOf(signUp).peekNextStartedActivity() != null);
        Intent next = shadowOf(signUp).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("FromSignUp", next.getStringExtra("Key"));

        // The registered client is found in the store by the mobile number signUpScreen types.
        JSONObject client = server.server.store.find("clients", "MobileNo", "9000000002");
        assertEquals("Asha Shah", client.getString("Name"));
        // The type id, city and gender show that the chosen type, the server-filled city and the
        // woman icon were all sent.
        assertEquals("12", client.getString("SignUpTypeTextListId"));
        assertEquals("Palanpur", client.getString("City"));
        assertEquals("Female", client.getString("Gender"));

        // The same number a second time: the server already has it, so a dialog offers login
        // instead.
        final SignUpActivity again = signUpScreen();
        again.findViewById(R.id.linearRegisterSignUp).performClick();
        server.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.lblMobileNoLoginDialog) != null);
        // The dialog's positive button sends the user to the login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.lblPositiveDialog).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** The sign-up form filled in for a new user, the lists loaded from the server. */
    private SignUpActivity signUpScreen() throws Exception {
        final SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        final RecyclerView types = signUp.findViewById(R.id.recyclerViewSignUpType);
        final EditText city = signUp.findViewById(R.id.txtCitySignUp);
        // Both sign-up types and the prefilled city come from the server, so the form is only
        // filled once they arrive.
        server.await(() -> types.getChildCount() == 2 && city.getText().length() > 0);

        ((EditText) signUp.findViewById(R.id.txtNameSignUp)).setText("Asha Shah");
        signUp.findViewById(R.id.txtBirthDateSignUp).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        datePicker.updateDate(1990, 4, 20);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final EditText birthDate = signUp.findViewById(R.id.txtBirthDateSignUp);
        // The date reaches the field asynchronously, so the test waits for its formatted text.
        server.await(() -> birthDate.getText().toString().equals("20-May-1990"));
        // The woman icon sets the gender that is sent as Female.
        signUp.findViewById(R.id.imgWomanSignUp).performClick();
        ((EditText) signUp.findViewById(R.id.txtMobileSignUp)).setText("9000000002");
        // The register button is left for the caller to press.
        return signUp;
    }
}
