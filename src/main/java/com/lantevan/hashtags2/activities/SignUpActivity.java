/*
 * Registers a new account with Firebase email/password auth and sends a verification email before
 * handing off to the email sign-in screen. The shared email/password layout is relabelled for
 * sign-up, with forgot-password hidden and the second link pointing to sign-in. A click on the
 * main button runs validateForm, then createUserWithEmailAndPassword, then userVerification, which
 * sends the email and moves on only when sending succeeds. onResume separately checks for an
 * already signed-in user and sends a verified one to LoginActivity.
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
import android.widget.TextView;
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

public class SignUpActivity extends AppCompatActivity implements
        View.OnClickListener {
    private KProgressHUD customProgressDialog;
    private EditText editEmailId,editPassword;
    private static final String TAG = "SignUpActivity";
    private FirebaseAuth mAuth;
    private Button signUpButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_password);
        mAuth = FirebaseAuth.getInstance();
        inItView();
    }

    /**
     * The layout is shared with sign-in, so the view ids keep their sign-in names while this
     * method changes the texts; both the button and the link route to onClick.
     */
    private void inItView(){
        editEmailId = findViewById(R.id.email_id);
        editPassword = findViewById(R.id.password);
        signUpButton = findViewById(R.id.email_login_button);
        signUpButton.setText("Sign up");
        signUpButton.setOnClickListener(this);
        TextView signInTextView = findViewById(R.id.dont_have_account);
        signInTextView.setText("Already have account?");
        signInTextView.setOnClickListener(this);

        findViewById(R.id.forgot_password).setVisibility(View.GONE);
        TextView app_name = findViewById(R.id.app_name);
        app_name.setText(R.string.app_sign_up);

        final ImageView showPassword = findViewById(R.id.showPassword);
        final ImageView hidePassword = findViewById(R.id.hidePassword);

        showPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The toggles act only when the trimmed password is non-empty. Changing the input
                // type moves the cursor, so setSelection puts it back at the end; the two icons
                // swap visibility so only the one that applies is shown.
                if (editPassword.getText().toString().trim().length() > 0) {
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
                    editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showPassword.setVisibility(View.VISIBLE);
                    hidePassword.setVisibility(View.INVISIBLE);
                    editPassword.setSelection(editPassword.length());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseUser currentUser = mAuth.getCurrentUser();
        // A signed-in user's email is prefilled; only a verified one leaves for LoginActivity,
        // while an unverified one stays on this screen.
        if (currentUser != null) {
            updateUI(currentUser);
            System.out.println("SignUpActivity currentUser " + currentUser.getEmail() + "  " + currentUser.isEmailVerified());

            if(currentUser.isEmailVerified()){

                startActivity(new Intent(SignUpActivity.this,LoginActivity.class));
                finish();
            }
        }
    }

    private void updateUI(FirebaseUser currentUser) {
        editEmailId.setText(currentUser.getEmail());
    }

    /**
     * Both fields are trimmed, so " pass " registers as "pass". The dialog is dismissed before
     * branching so it closes on either outcome; on success the new account is the current user and
     * goes to userVerification, and on failure the Firebase exception message is shown.
     */
    private void createUserWithEmailAndPassword() {
        showProgressDialog("Please wait while Sign-up");
        String emailId = editEmailId.getText().toString().trim();
        String password = editPassword.getText().toString().trim();
        mAuth.createUserWithEmailAndPassword(emailId, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        dismissCustomDialog();
                        if (task.isSuccessful()) {
                            Log.d(TAG, "createUserWithEmail:success");

                            FirebaseUser user = mAuth.getCurrentUser();
                            if (user == null)
                                return;

                            userVerification(user);

                        } else {
                            Log.w(TAG, "createUserWithEmail:failure", task.getException());
                            if(task.getException()!=null)
                                Toast.makeText(SignUpActivity.this, ""+task.getException().getMessage(),Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(SignUpActivity.this, "Authentication failed..",Toast.LENGTH_SHORT).show();

                        }
                    }
                });
    }

    /**
     * The button is disabled while the email is sent, so another tap can't start a second request,
     * and re-enabled on completion. Only a successful send moves on to EmailSigninActivity; on
     * failure the user stays here and can tap sign-up again.
     */
    private void sendEmailVerification(final FirebaseUser user) {
        showProgressDialog("Please wait while sending email..");
        signUpButton.setEnabled(false);
        user.sendEmailVerification()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        dismissCustomDialog();
                        signUpButton.setEnabled(true);

                        if (task.isSuccessful()) {
                            Toasty.success(SignUpActivity.this, "Verification email sent to " + user.getEmail(), Toast.LENGTH_LONG, true).show();
                            sendToEmailSigninActivity();

                        } else {
                            Log.e(TAG, "sendEmailVerification", task.getException());
                            Toasty.error(SignUpActivity.this, "Failed to send verification email.", Toast.LENGTH_LONG, true).show();
                        }
                    }
                });
    }

    /**
     * A fresh account is normally unverified and gets the email; an already verified one goes
     * straight to the sign-in screen.
     */
    private void userVerification(final FirebaseUser user){
        if (!user.isEmailVerified()) {
            sendEmailVerification(user);
        } else {

            startActivity(new Intent(SignUpActivity.this,EmailSigninActivity.class));
            finish();
        }
    }

    private void showProgressDialog(String message) {
        System.out.println("showProgressDialog");
        if (customProgressDialog == null) {
            customProgressDialog = KProgressHUD.create(SignUpActivity.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
        }
        customProgressDialog.setLabel(message);
        // Checking isShowing lets a second call change the label of the dialog already up instead
        // of showing it again.
        if (!customProgressDialog.isShowing())
            customProgressDialog.show();
    }

    private void dismissCustomDialog() {
        System.out.println("dismissCustomDialog");
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id: the main button signs up after validation, the link goes to
        // sign-in.
        switch (v.getId()) {
            case R.id.email_login_button:
                if (validateForm()) {
                    createUserWithEmailAndPassword();
                }
                break;
            case R.id.dont_have_account:
                sendToEmailSigninActivity();
                break;
        }
    }

    private void sendToEmailSigninActivity(){
        startActivity(new Intent(SignUpActivity.this,EmailSigninActivity.class));
        finish();
    }

    private boolean validateForm() {

        String emailId = editEmailId.getText().toString().trim();
        if (TextUtils.isEmpty(emailId)) {
            editEmailId.setError("Required.");
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailId).matches()) {
            editEmailId.setError("Email id is wrong..");
            return false;
        }

        String passwordStr = editPassword.getText().toString().trim();
        if (TextUtils.isEmpty(passwordStr)) {
            editPassword.setError("Required.");
            return false;
        }

        return true;
    }
}
