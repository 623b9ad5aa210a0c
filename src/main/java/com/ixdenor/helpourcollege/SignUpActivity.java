/*
 * Registers a new account. The form collects name, email, phone, the password twice, a branch, a
 * year and a profile picture, then posts them as one JSON object. onCreate builds the spinners,
 * wires the picker, sign-up and login buttons, and prefills and locks the email field when
 * getUserEmail finds a Google account name. The picked image is decoded in onActivityResult,
 * checked in checkfields, and sent as Base64 JPEG text through the MySingleton queue. A reply
 * status of 0 opens the Login screen, 5 marks the email as already taken, and any other value
 * shows the server's message.
 */
package com.ixdenor.helpourcollege;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.kaopiz.kprogresshud.KProgressHUD;

import es.dmoral.toasty.Toasty;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity{

    private ImageView pickimage,avatar;
    private Spinner branch,year;
    private EditText Name,Phone,emailid,Password,Re_Password;
    private TextView Signup,Login;
    private Uri mainImageUri;
    private String profile;
    /**
     * PICK_IMAGE serves both as the permission request code and as the request code that
     * onActivityResult matches for the picker result.
     */
    public static final int PICK_IMAGE = 1;
    private Bitmap profilePicture;
    boolean IMAGE_STATUS = false;
    private String imageurlstring;
    /**
     * This queue is created in onCreate and stopped in onDestroy, while the sign-up request itself
     * is added through MySingleton.
     */
    RequestQueue requestQueue;

    private String register_url = "https://app-backend.example/login/register.php";

    /**
     * Key names of the JSON exchanged with the register endpoint; KEY_STATUS and KEY_MESSAGE are
     * read from the reply.
     */
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_FULL_NAME = "full_name";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_BRANCH = "branch";
    private static final String KEY_YEAR = "year";
    private static final String KEY_PHOTO = "photo";
    private static final String KEY_STATUS = "status";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_BLOCKED = "blocked";
    private static final String KEY_ADMIN = "admin";
    private static final String KEY_VERIFIED = "verified";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Spinner() assigns branch and year before the Signup listener, which reads their selected
        // items, can be clicked.
        Spinner();

        requestQueue = Volley.newRequestQueue(this);
        avatar = findViewById(R.id.avatar);
        Signup = findViewById(R.id.sign_up);
        pickimage = findViewById(R.id.imagepick);
        emailid = findViewById(R.id.emailid);
        Name = findViewById(R.id.name);
        Phone = findViewById(R.id.phone);
        Password = findViewById(R.id.password);
        Re_Password = findViewById(R.id.re_password);
        Login = findViewById(R.id.login_now);



        // On API 23 and above, a missing read permission makes this tap only request it, and a
        // later tap opens the picker. Below 23 the picker opens directly.
        pickimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(SignUpActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {


                        ActivityCompat.requestPermissions(SignUpActivity.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},PICK_IMAGE);

                    } else {

                        pickimage();
                    }
                } else {

                    pickimage();
                }
            }
        });


        //Sign up layout
        Signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every text field and both spinner texts go to checkfields, which also reads
                // mainImageUri and profilePicture from the fields set in onActivityResult.
                if(checkfields(Name.getText().toString(),emailid.getText().toString(),Phone.getText().toString(),Password.getText().toString(),
                        Re_Password.getText().toString(),branch.getSelectedItem().toString(),year.getSelectedItem().toString())){

                    // profilePicture is non-null here because checkfields returns true only after
                    // confirming it.
                    String photo = convertBitmapToString(profilePicture);       // Converting Image to String for server

                    // To show please wait
                    final KProgressHUD progressDialog = KProgressHUD.create(SignUpActivity.this)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setLabel("Please wait")
                            .setCancellable(false)
                            .setAnimationSpeed(2)
                            .setDimAmount(0.5f)
                            .show();


                    JSONObject request = new JSONObject();

                    // Re_Password is only compared in checkfields and is not sent. A JSONException
                    // is only logged, and the request still goes out with the keys put so far.
                    try {
                        request.put(KEY_USERNAME, emailid.getText().toString());
                        request.put(KEY_PASSWORD, Password.getText().toString());
                        request.put(KEY_FULL_NAME, Name.getText().toString());
                        request.put(KEY_PHONE, Phone.getText().toString());
                        request.put(KEY_BRANCH, branch.getSelectedItem().toString());
                        request.put(KEY_YEAR, year.getSelectedItem().toString());
                        request.put(KEY_PHOTO, photo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // One of the two listeners runs on the main thread, and each dismisses the
                    // non-cancellable HUD before anything else.
                    final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,register_url, request,

                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {

                                    progressDialog.dismiss();

                                    try {

                                        // Status 0 is success, 5 means the email is already
                                        // registered, and any other value shows the reply's
                                        // message. A missing status or message throws a
                                        // JSONException that is only logged, leaving the form as
                                        // it is.
                                        if (response.getInt(KEY_STATUS) == 0) {

                                            Toasty.success(SignUpActivity.this,"Registered Successfully",Toast.LENGTH_LONG,true).show();
                                            // Login is started before finish(), so leaving Login
                                            // does not return to this form.
                                            startActivity(new Intent(SignUpActivity.this,Login.class));
                                            finish();

                                        }else if(response.getInt(KEY_STATUS) == 5){

                                            // On status 5 the user stays on this form, and the
                                            // email field is marked to steer them toward logging
                                            // in instead.
                                            Toasty.error(SignUpActivity.this,"Email Already Exist",Toast.LENGTH_SHORT,true).show();
                                            emailid.setError("Please Login with this email");

                                        }else{

                                            Toast.makeText(getApplicationContext(),
                                                    response.getString(KEY_MESSAGE),
                                                    Toast.LENGTH_SHORT).show();
                                        }

                                    }catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    progressDialog.dismiss();
                                    Toasty.error(SignUpActivity.this,"Something went Wrong !", Toast.LENGTH_SHORT,true).show();

                                }
                            });

                    MySingleton.getInstance(SignUpActivity.this).addToRequestQueue(jsonObjectRequest);

                }


            }
        });

        Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to Login also finishes this activity, so the partly filled form is
                // discarded.
                startActivity(new Intent(SignUpActivity.this,Login.class));
                finish();
            }
        });

            // getUserEmail returns "" when no Google account is found, and then the field stays
            // editable. When a name is found, it is prefilled and locked, so the account name is
            // the username that gets sent.
            if(getUserEmail() != ""){
                emailid.setText(getUserEmail());
                emailid.setEnabled(false);
            } else{
                emailid.setEnabled(true);
            }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue created in onCreate so it does not keep running after the activity is
        // gone.
        requestQueue.stop();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a null data Intent produces the error toast; otherwise the URI is shown in the
        // avatar and decoded.
        if(requestCode == PICK_IMAGE) {
            if (data != null) {
                mainImageUri = data.getData();  //Getting uri

                avatar.setImageURI(mainImageUri);         //Set image url

                InputStream inputStream = null;
                try {
                    // If opening fails, inputStream stays null, decodeStream returns null, and
                    // checkfields keeps rejecting sign-up until a readable image is chosen.
                    inputStream = getContentResolver().openInputStream(mainImageUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                profilePicture = BitmapFactory.decodeStream(inputStream);
                try {
                    if (inputStream != null) inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                IMAGE_STATUS = true;
            }else{
                Toast.makeText(this,"Unable to load Image",Toast.LENGTH_LONG).show();
            }
        }
    }

    private void pickimage() {
        Intent pickImage = new Intent(Intent.ACTION_GET_CONTENT);
        pickImage.setType("image/*");
        // The result comes back to onActivityResult with PICK_IMAGE as its request code.
        startActivityForResult(pickImage, PICK_IMAGE);
    }

    // Returns the first Google account name on the device, or an empty string
    public String getUserEmail(){
        // Collects every account name of type com.google in the order AccountManager lists them
        // and returns the first one. With no such account it returns the empty string, which
        // onCreate treats as no prefill.
        AccountManager manager = AccountManager.get(getApplicationContext());
        Account[] accounts = manager.getAccountsByType("com.google");
        List<String> possibleEmails = new LinkedList<String>();

        for (Account account : accounts) {
            possibleEmails.add(account.name);
        }

        if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
            return possibleEmails.get(0);
        } else
            return "";
    }

    private void Spinner() {
        branch = findViewById(R.id.branch);
        year = findViewById(R.id.year);

        // The first entry of each list is a placeholder whose exact text checkfields compares
        // against, so the strings here and there must stay identical.
        List<String> list_year = new ArrayList<String>();
        list_year.add("--Choose your Year--");
        list_year.add("First Year");
        list_year.add("Second Year");
        list_year.add("Third Year");
        list_year.add("Final Year");
        list_year.add("Pass Out");

        List<String> list_branch = new ArrayList<String>();
        list_branch.add("--Choose your Branch--");
        list_branch.add("Electrical Engineering");
        list_branch.add("Information Technology");
        list_branch.add("Civil Engineering");

        ArrayAdapter<String> dataAdapter_branch = new ArrayAdapter<String>
                (this, android.R.layout.simple_spinner_item, list_branch);
        ArrayAdapter<String> dataAdapter_year = new ArrayAdapter<String>
                (this, android.R.layout.simple_spinner_item, list_year);

        dataAdapter_branch.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        dataAdapter_year.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);


        branch.setAdapter(dataAdapter_branch);
        year.setAdapter(dataAdapter_year);

    }

    //To check the validity of fields
    private boolean checkfields(String name,String email,String phone, String password, String repassword,String branch,
                                String year) {

        // Each of the five emptiness checks runs on its own and sets its own field error, so
        // several fields can be marked in one tap. The else-if chain that follows stops at its
        // first failure.
        if(TextUtils.isEmpty(name)){
            this.Name.setError("Name can't be empty");
        }

        if(TextUtils.isEmpty(phone)){
            this.Phone.setError("Phone Number can't be empty");
        }

        if(TextUtils.isEmpty(email)){
            this.emailid.setError("Email can't be empty");
        }

        if(TextUtils.isEmpty(password)){
            this.Password.setError("Please enter a password");
        }

        if(TextUtils.isEmpty(repassword)){
            this.Re_Password.setError("Please confirm your password");
        }

        // Any empty field also fails a later test: an empty name is shorter than 3, an empty email
        // has no "@", an empty password is shorter than 6, and an empty phone is not 10 long. So
        // true is reached only when none of the emptiness errors above was set.
        if(branch.equals("--Choose your Branch--")){
            Toast.makeText(this,"Please select your Branch !",Toast.LENGTH_LONG).show();
        }

        else if(year.equals("--Choose your Year--")) {
            Toast.makeText(this, "Please select your Year !", Toast.LENGTH_LONG).show();
        }

        else if(name.length()<3){
            // The length counts characters, so "Al" (2) is rejected and "Ali" (3) passes.
            Name.setError("Name must be of at least 3 characters");
        }else if(!email.contains("@")||!email.contains(".")) {
            emailid.setError("Please enter a valid email");
        }else if(password.length()<6) {
            // Rejects any password shorter than six characters; for example "abcde" (5) fails and
            // "abcdef" (6) passes.
            Password.setError("Password must be of at least 5 characters");
        }else if(phone.length()!=10){
            // Only the length is tested, and it must be exactly 10 characters, so a 9- or
            // 11-character entry fails.
            Phone.setError("Phone  must be of  10 Digit");
            Toasty.error(SignUpActivity.this,"Phone no must be of  10 Digit",Toast.LENGTH_SHORT,true).show();
        }else if(!repassword.equals(password)){
            // Both password fields are marked so the user sees which pair disagrees.
            Password.setError("Passwords don't match !");
            Re_Password.setError("Passwords don't match !");
        }
        else if (mainImageUri == null || profilePicture == null){
            // The image check comes last, so it is reported only after every text and spinner
            // check has passed.
            Toast.makeText(this,"Please select a profile image !",Toast.LENGTH_LONG).show();
        } else{

            return true;
        }

        return false;
    }

    /**
     * Compresses to JPEG at quality 70 in memory and returns it as Base64 with DEFAULT flags,
     * which wraps the text with line breaks. A null bitmap would make compress throw, which is why
     * it is called only after checkfields passes.
     */
    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    private String convertBitmapToString(Bitmap bitmapPicture){

        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        bitmapPicture.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayBitmapStream);
        byte[] b = byteArrayBitmapStream.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }


}
