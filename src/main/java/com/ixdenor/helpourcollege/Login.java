/*
 * Signs a user in against a remote endpoint. The login button first runs checkfields, and only
 * when that passes does login post the email and password as JSON through Volley while a blocking
 * spinner shows. On a success status the reply either shows a blocked notice, or stores the user
 * in UserSession and goes to MainActivity, directly or after an admin notice; any other status
 * shows the server's message. The register link swaps this screen for SignUpActivity.
 */
package com.ixdenor.helpourcollege;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.ixdenor.helpourcollege.usersession.UserSession;

import es.dmoral.toasty.Toasty;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {
    private TextView loginButton, Register;
    private EditText Email, Password;

    /**
     * Endpoint for the login POST; the keys below name the JSON fields sent and read.
     */
    private String login_url = "https://app.example/login/login.php";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_STATUS = "status";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_FULL_NAME = "full_name";
    private static final String KEY_EMPTY = "";

    private UserSession session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        loginButton = findViewById(R.id.login);
        Register = findViewById(R.id.register_now);

        Email = findViewById(R.id.email);
        Password = findViewById(R.id.password);

        session = new UserSession(getApplicationContext());

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both fields are read at click time, and no request is made unless checkfields
                // returns true.
                if (checkfields(Email.getText().toString(), Password.getText().toString())) {
                   login();
                  }
            }

        });
        Register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Login.this, SignUpActivity.class);
                startActivity(i);
                // finish removes Login from the back stack, so back from sign-up does not return
                // here.
                finish();
            }
        });
    }
    /**
     * Returns true only when both fields pass, setting an inline error on each failing field along
     * the way. An empty email does not stop early: it also fails the "@" and "." test, so "" with
     * "secret1" sets the email error twice and returns false. With a good email, a 5-character
     * password fails the length test and a 6-character one passes.
     */
    private boolean checkfields(String email,String password){
        if(TextUtils.isEmpty(email)){
            Email.setError("Email can't be empty");
        }
        if(TextUtils.isEmpty(password)){
            Password.setError("Please enter a password");
            // An empty password returns here, before the email format is checked.
            return false;
        }
        else {
            if(!(email.contains("@") && email.contains("."))){
                Email.setError("Please enter a valid email");
                 }
            else{
                  if(password.length() < 6){
                     Password.setError("Password must be of at least 5 characters");
                       }
                    else {
                        return true;
                     }
            }}

    return false;
    }
    private void login() {
        // Non-cancellable spinner, so the user cannot start a second request while this one runs;
        // both listeners dismiss it.
        final KProgressHUD progressDialog = KProgressHUD.create(Login.this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        JSONObject request = new JSONObject();
        try {
            //Populate the request parameters
            request.put(KEY_USERNAME, Email.getText().toString());
            request.put(KEY_PASSWORD, Password.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.POST, login_url, request, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed before parsing, so a missing field, which throws JSONException
                        // and is only logged, still clears the spinner.
                        progressDialog.dismiss();
                        try {
                            //Check if user got logged in successfully
                            if (response.getInt(KEY_STATUS) == 0) {
                                if(response.getString("blocked").equals("true")) {
                                        showblockDialog();
                                       }
                                else {
                                    Toasty.success(Login.this, "Login Successfully", Toast.LENGTH_LONG, true).show();
                                    // The session is saved before the admin branch, so the user is
                                    // signed in whether or not the admin notice appears; each of
                                    // these fields must be present, or the JSONException skips
                                    // everything after it.
                                    session.createLoginSession(response.getString(KEY_FULL_NAME),response.getString(KEY_USERNAME),response.getString("phone"),response.getString("branch"),response.getString("year"),response.getString("photo"),response.getString("verified"),response.getString("admin"));
                                    if(response.getString("admin").equals("true")) {
                                    showadminDialog();
                                    }
                                    else{
                                        Intent intent = new Intent(Login.this, MainActivity.class);
                                        // CLEAR_TOP reuses a MainActivity already in the task and
                                        // closes the activities above it, Login included, so back
                                        // does not return to this screen.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }

                                }
                            } else {
                                Toasty.error(Login.this, response.getString(KEY_MESSAGE), Toast.LENGTH_LONG, true).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // Covers network failures, error HTTP replies and replies Volley cannot
                        // parse as JSON, all with one generic message.
                        Toasty.error(Login.this, "Some error occurred !", Toast.LENGTH_LONG, true).show();
                    }

                });

        // The request starts only once it is added to the queue from MySingleton, and Volley calls
        // the listeners back on the main thread.
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }
    /**
     * Tells a blocked user why login stopped. The later setCancelable(false) wins, so only a
     * button closes the dialog.
     */
    public void showblockDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.blocked);
        builder.setIcon(R.mipmap.blocked);
        builder.setCancelable(true);
        builder.setMessage(R.string.block_details).setCancelable(false).setPositiveButton(
                "Not Now",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }
                }
        ).setNegativeButton("Contact Admin", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }
    /**
     * Shown for an admin after the session is saved. Both buttons go on to MainActivity: OK uses
     * CLEAR_TOP like a normal login, and Read More does a plain start followed by finish.
     */
    public void showadminDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("You are now a Admin !");
        builder.setIcon(R.mipmap.admin2);
        builder.setMessage("You can verify a user & block a user etc !").setCancelable(false).setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Intent intent = new Intent(Login.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
        ).setNegativeButton("Read More", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                startActivity(new Intent(Login.this,MainActivity.class));
                finish();
            }
        });
        builder.create().show();
    }

}
