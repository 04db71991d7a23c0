/*
 * Signs a user in with email and password through FirebaseAuth and lets only accounts with a
 * verified email on to LoginActivity. onCreate wires up the form, the sign-up and forgot-password
 * links, and two eye icons that switch the password field between visible and hidden. onStart
 * fills in the email of any user Firebase already holds and moves straight on if that user is
 * verified. The login button validates the form, then disables itself and shows a blocking
 * progress HUD until the sign-in task completes. Verification is checked only after that; failures
 * appear as Toasty error toasts carrying Firebase's message.
 */
package com.lantevan.hashtags2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.lantevan.hashtags2.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.kaopiz.kprogresshud.KProgressHUD;

import es.dmoral.toasty.Toasty;

public class EmailSigninActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "EmailSigninActivity";
    private Button loginButton;
    private KProgressHUD customProgressDialog;
    private FirebaseAuth mAuth;
    private EditText editEmailId, editPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_password);
        mAuth = FirebaseAuth.getInstance();
        editEmailId = findViewById(R.id.email_id);
        editPassword = findViewById(R.id.password);
        loginButton = findViewById(R.id.email_login_button);
        loginButton.setOnClickListener(this);
        findViewById(R.id.dont_have_account).setOnClickListener(this);
        findViewById(R.id.forgot_password).setOnClickListener(this);
        // Only one of the two icons is visible at a time. Each toggle is ignored while the field
        // is empty or holds only whitespace.
        final ImageView showPassword = findViewById(R.id.showPassword);
        final ImageView hidePassword = findViewById(R.id.hidePassword);
        showPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editPassword.getText().toString().trim().length() > 0) {
                    // The selection is set again after changing the input type so the cursor stays
                    // at the end of the typed password.
                    editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showPassword.setVisibility(View.INVISIBLE);
                    hidePassword.setVisibility(View.VISIBLE);
                    editPassword.setSelection(editPassword.length());
                }
            }
        });
        hidePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editPassword.getText().toString().trim().length() > 0) {
                    editPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    showPassword.setVisibility(View.VISIBLE);
                    hidePassword.setVisibility(View.INVISIBLE);
                    editPassword.setSelection(editPassword.length());
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // A user Firebase already holds may still be unverified. That user's email is only filled
        // in, and the form stays on screen.
        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser != null) {
            editEmailId.setText(currentUser.getEmail());
            editEmailId.setSelection(editEmailId.length());
            if (currentUser.isEmailVerified()) {
                sendToInstaLoginActivity();
            }
        }
    }

    /**
     * This starts LoginActivity and then closes this screen through onBackPressed, which finishes
     * the activity.
     */
    private void sendToInstaLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        onBackPressed();
    }

    /**
     * validateEmail runs first, so a reset is requested only for a non-empty, well-formed address.
     * emailId is final so the callback can quote it in the success toast.
     */
    private void resetPasswordRequest() {
        if (!validateEmail()) {
            return;
        }
        final String emailId = editEmailId.getText().toString().trim();
        mAuth.sendPasswordResetEmail(emailId).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Toasty.success(EmailSigninActivity.this, "Password reset email sent to " + emailId, Toast.LENGTH_LONG, true).show();
                } else if (task.getException() != null) {
                    Toasty.error(EmailSigninActivity.this, task.getException().getMessage(), Toast.LENGTH_LONG, true).show();
                }
            }
        });
    }

    /**
     * An unverified user stays signed in to Firebase and sees only an error toast. The next
     * onStart will fill in their email again.
     */
    private void isEmailVerified(FirebaseUser firebaseUser) {
        if (firebaseUser.isEmailVerified()) {
            sendToInstaLoginActivity();
        } else {
            Toasty.error(this, "Please verify your email address..", Toast.LENGTH_LONG, true).show();
        }
    }

    private void sendToSignUpActivity() {
        Intent intent = new Intent(this, SignUpActivity.class);
        startActivity(intent);
        onBackPressed();
    }


    private void signInWithFiebase() {
        // The button is disabled to block repeated taps while the task runs. onComplete re-enables
        // it and dismisses the HUD on both success and failure.
        loginButton.setEnabled(false);
        showProgressDialog();
        String email = editEmailId.getText().toString().trim();
        // The password is trimmed like the email, so leading or trailing spaces are never sent to
        // Firebase.
        String password = editPassword.getText().toString().trim();
        // The listener is tied to this activity, so the Tasks API drops it if the activity stops
        // before the sign-in finishes.
        mAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(EmailSigninActivity.this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                loginButton.setEnabled(true);
                dismissCustomDialog();
                if (task.isSuccessful()) {
                    Log.d(TAG, "signInWithEmail:success");
                    FirebaseUser user = mAuth.getCurrentUser();
                    // A successful task with no current user is only printed and returns without
                    // telling the user anything.
                    if (user == null) {
                        System.out.println("signInWithEmail " + (user));
                        return;
                    }
                    Log.d(TAG, "signInWithEmail:success " + (user.isEmailVerified()));
                    isEmailVerified(user);
                } else {
                    // If sign in fails, display a message to the user.
                    Log.w(TAG, "signInWithEmail:failure", task.getException());
                    if (task.getException() != null) {
                        Toasty.error(EmailSigninActivity.this, task.getException().getMessage(), Toast.LENGTH_LONG, true).show();
                    } else {
                        Toasty.error(EmailSigninActivity.this, "Authentication failed..", Toast.LENGTH_LONG, true).show();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.email_login_button:
                if (validateForm()) {
                    signInWithFiebase();
                }
                break;
            case R.id.dont_have_account:
                sendToSignUpActivity();
                break;
            case R.id.forgot_password:
                resetPasswordRequest();
                break;
        }
    }

    /**
     * The email is checked first, so when both fields are empty only the email error is shown. The
     * password only has to be non-empty after trimming.
     */
    private boolean validateForm() {
        if (!validateEmail()) {
            return false;
        }
        if (TextUtils.isEmpty(editPassword.getText().toString().trim())) {
            editPassword.setError("Required.");
            return false;
        }
        return true;
    }

    private boolean validateEmail() {
        String emailId = editEmailId.getText().toString().trim();
        if (TextUtils.isEmpty(emailId)) {
            editEmailId.setError("Required.");
            return false;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(emailId).matches()) {
            editEmailId.setError("Email id is wrong..");
            return false;
        }
        return true;
    }

    private void showProgressDialog() {
        System.out.println("showProgressDialog");
        // The HUD is built once and reused, and it cannot be cancelled so the user can't close it
        // mid-authentication. Its label is set on every call, and the isShowing check prevents
        // showing it twice.
        if (customProgressDialog == null) {
            customProgressDialog = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
        }
        customProgressDialog.setLabel("Please wait while authenticating..");
        if (!customProgressDialog.isShowing()) {
            customProgressDialog.show();
        }
    }

    /**
     * The null and isShowing checks let onDestroy and onComplete call this even if the HUD was
     * never created or is already gone.
     */
    private void dismissCustomDialog() {
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This closes a HUD that is still showing when the activity is destroyed during a sign-in.
        dismissCustomDialog();
    }

    @Override
    public void onBackPressed() {
        // sendToInstaLoginActivity and sendToSignUpActivity rely on this finish to remove the
        // sign-in screen after starting the next one.
        super.onBackPressed();
        finish();
    }
}
