/*
 * Tests the email sign-in and sign-up screens against Firebase Auth. Each test first makes a fresh
 * account current, which matters because a screen opened with a verified current user skips
 * straight to LoginActivity. submit fills both fields, clicks the login button and idles, so the
 * toast or started screen can be read afterwards. The tests cover sign-up with its verification
 * mail, sign-in with wrong passwords and unverified accounts, a duplicate address, the field
 * checks, password reset, the links between the screens and the show/hide password icons.
 */
package com.lantevan.hashtags2.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.lantevan.hashtags2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class SignInAndSignUpTest {
    private final FirebaseAuth auth = FirebaseAuth.getInstance();

    private static String newEmail() {
        // A random UUID makes each address unused, so accounts from different tests never clash.
        return UUID.randomUUID() + "@mail.example";
    }

    /** Signs in a fresh unverified account, so that no earlier test's user is the current one. */
    private String signedInUnverified() {
        String email = newEmail();
        // Creating the account also makes it the current user, and no verification mail is sent
        // for it, so it stays unverified.
        auth.createUserWithEmailAndPassword(email, "secret1");
        return email;
    }

    private static void submit(Activity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.email_id)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        // Idling after the click lets the auth task's listeners, which run on the main looper,
        // show their toast or start the next screen before the asserts.
        activity.findViewById(R.id.email_login_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String nextScreen(Activity activity) {
        // getNextStartedActivity is null when nothing was started, so tests that expect no new
        // screen call it directly instead of this helper.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void signUpSendsVerificationMailThenBothScreensGoOnToLogin() {
        signedInUnverified();
        String email = newEmail();
        Activity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        submit(signUp, email, "secret1");
        // Sign-up sends the verification mail, hands over to the sign-in screen and finishes
        // itself.
        assertEquals("Verification email sent to " + email, ShadowToast.getTextOfLatestToast());
        assertEquals(EmailSigninActivity.class.getName(), nextScreen(signUp));
        assertTrue(signUp.isFinishing());

        Activity signIn = Robolectric.buildActivity(EmailSigninActivity.class).setup().get();
        // Opened while the just-signed-up account is current, sign-in fills in its address and,
        // with the verification mail sent, goes straight on to LoginActivity; a new sign-up screen
        // does the same.
        assertEquals(email, ((EditText) signIn.findViewById(R.id.email_id)).getText().toString());
        assertEquals(LoginActivity.class.getName(), nextScreen(signIn));
        Activity signUpAgain = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextScreen(signUpAgain));
    }

    @Test
    public void signInOpensLoginOnlyForAVerifiedAccountWithItsPassword() {
        String verified = newEmail();
        auth.createUserWithEmailAndPassword(verified, "secret1");
        // These tests count an account as verified once its verification mail was sent.
        auth.getCurrentUser().sendEmailVerification();
        // The unverified account becomes current last, so the sign-in screen opens without
        // skipping ahead.
        String unverified = signedInUnverified();
        Activity signIn = Robolectric.buildActivity(EmailSigninActivity.class).setup().get();

        // Only the last submit has both a verified account and its right password, and only that
        // one starts LoginActivity; a wrong password and an unverified account each just toast.
        submit(signIn, verified, "wrong-password");
        assertEquals("The password is wrong.", ShadowToast.getTextOfLatestToast());
        submit(signIn, unverified, "secret1");
        assertEquals("Please verify your email address..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(signIn).getNextStartedActivity());
        submit(signIn, verified, "secret1");
        assertEquals(LoginActivity.class.getName(), nextScreen(signIn));
    }

    @Test
    public void signUpWithAUsedEmailShowsTheError() {
        String used = signedInUnverified();
        Activity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        submit(signUp, used, "secret1");
        // A used address gives the account-exists toast, and the screen stays where it is.
        assertEquals("An account already exists for " + used + ".", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }

    @Test
    public void formChecksSetTheFieldErrors() {
        signedInUnverified();
        for (Class<? extends Activity> screen : List.of(EmailSigninActivity.class, SignUpActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            EditText email = activity.findViewById(R.id.email_id);
            EditText password = activity.findViewById(R.id.password);
            // An empty email gives Required. and a malformed one Email id is wrong.., both on the
            // email field.
            submit(activity, "", "secret1");
            assertEquals("Required.", email.getError().toString());
            submit(activity, "not-an-email", "secret1");
            assertEquals("Email id is wrong..", email.getError().toString());
            // A single space counts as an empty password, so the password field gets Required. and
            // no screen starts.
            submit(activity, newEmail(), " ");
            assertEquals("Required.", password.getError().toString());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void forgotPasswordSendsAResetMailToAKnownAddressOnly() {
        String known = signedInUnverified();
        Activity signIn = Robolectric.buildActivity(EmailSigninActivity.class).setup().get();
        EditText email = signIn.findViewById(R.id.email_id);
        email.setText(known);
        // Forgot password mails a reset to the typed address when it has an account, and otherwise
        // toasts that no account exists.
        signIn.findViewById(R.id.forgot_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Password reset email sent to " + known, ShadowToast.getTextOfLatestToast());

        String unknown = newEmail();
        email.setText(unknown);
        signIn.findViewById(R.id.forgot_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No account exists for " + unknown + ".", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksLeadBetweenSignInAndSignUp() {
        signedInUnverified();
        Activity signIn = Robolectric.buildActivity(EmailSigninActivity.class).setup().get();
        signIn.findViewById(R.id.dont_have_account).performClick();
        assertEquals(SignUpActivity.class.getName(), nextScreen(signIn));

        Activity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // Sign-up hides forgot password entirely, and its dont_have_account link leads back to
        // sign-in.
        assertEquals(View.GONE, signUp.findViewById(R.id.forgot_password).getVisibility());
        signUp.findViewById(R.id.dont_have_account).performClick();
        assertEquals(EmailSigninActivity.class.getName(), nextScreen(signUp));
    }

    @Test
    public void showAndHidePasswordSwitchTheInputTypeAndIcons() {
        signedInUnverified();
        for (Class<? extends Activity> screen : List.of(EmailSigninActivity.class, SignUpActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            EditText password = activity.findViewById(R.id.password);
            View show = activity.findViewById(R.id.showPassword);
            View hide = activity.findViewById(R.id.hidePassword);
            password.setText("secret1");
            show.performClick();
            // Show makes the text visible and reveals the hide icon. Hide restores the password
            // type, shows the show icon again and makes itself invisible, not gone.
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
            assertEquals(View.VISIBLE, hide.getVisibility());
            hide.performClick();
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
            assertEquals(View.VISIBLE, show.getVisibility());
            assertEquals(View.INVISIBLE, hide.getVisibility());
        }
    }
}
