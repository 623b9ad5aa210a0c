/*
 * Lets the logged-in user edit their profile name, phone, branch, year and photo and send them to
 * the server. onCreate builds the two spinners, prefills every field from UserSession and wires
 * the buttons. A new photo comes from the gallery through pickimage and onActivityResult, which
 * keep the decoded bitmap in profilePicture. Update runs checkfields, Base64-encodes
 * profilePicture when one was picked, and posts JSON through MySingleton's queue. On status 0 it
 * rewrites the session, empties the cache directory and returns to MainActivity.
 */
package com.ixdenor.helpourcollege;

import android.Manifest;
import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.ixdenor.helpourcollege.usersession.UserSession;

import es.dmoral.toasty.Toasty;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileEdit extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    private ImageView back_btn;
    /**
     * Glide options for the avatar: center crop, a loading placeholder and a fallback drawable on
     * error.
     */
    RequestOptions option;
    public UserSession session;
    private HashMap<String, String> user;
    private String name, email, mobile, branch1, year1, photo, uploadimage;
    private ImageView avatar, pickimage;
    private TextView Update;

    /**
     * Set only after a gallery pick. While it is null, Update sends an empty photo string.
     */
    private Bitmap profilePicture;

    /**
     * Endpoint that receives the profile update body built in the Update handler.
     */
    private String profile_update_url = "https://campus-market.example/login/updateUsers.php"; //Updating User Profile

    private Spinner branch, year;


    /**
     * Used both as the permission request code and as the activity request code that
     * onActivityResult checks.
     */
    public static final int PICK_IMAGE = 1;
    /**
     * Starts as the session photo and is replaced by the picked image. checkfields requires it to
     * be non-null.
     */
    private Uri mainImageUri;
    boolean IMAGE_STATUS = false;


    private EditText Phone, User_name, EmailId;

    //Params For Updating Users
    private static final String KEY_USERNAME = "username";
    private static final String KEY_FULL_NAME = "full_name";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_BRANCH = "branch";
    private static final String KEY_YEAR = "year";
    private static final String KEY_PHOTO = "photo";


    //Response
    private static final String KEY_STATUS = "status";
    private static final String KEY_MESSAGE = "message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_edit);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //Full Screen Mode without Notification Bar

        back_btn = findViewById(R.id.back_btn);
        // Must run before the session block, because that block calls setSelection on the branch
        // and year spinners this method finds and fills.
        Spinner();

        option = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.loading)
                .error(R.drawable.facebookicon);

        session = new UserSession(this);
        avatar = findViewById(R.id.avatar);
        pickimage = findViewById(R.id.imagepick);
        Update = findViewById(R.id.update);
        Phone = findViewById(R.id.mobile_number);
        User_name = findViewById(R.id.user_name);
        EmailId = findViewById(R.id.emailid);

        if (session.isLoggedIn()) {
            user = session.getUserDetails();
            name = user.get("name");
            email = user.get("email");
            mobile = user.get("mobile");
            photo = user.get(KEY_PHOTO);
            branch1 = user.get("branch");
            year1 = user.get("year");

            Glide.with(this).load(photo).apply(option).into(avatar);
            Phone.setText(mobile);
            EmailId.setText(email);
            User_name.setText(name);


            // Seeds the image URI from the stored photo, so the image rule in checkfields passes
            // without a new pick.
            mainImageUri = Uri.parse(photo);

            // Positions match the list order in Spinner(), where index 0 is the prompt. An
            // unrecognised branch or year leaves the prompt selected, and checkfields then rejects
            // it.
            if (branch1.equals("Electrical Engineering")) {
                branch.setSelection(1);
            } else if (branch1.equals("Information Technology")) {
                branch.setSelection(2);
            } else if (branch1.equals("Civil Engineering")) {
                branch.setSelection(3);
            }


            if (year1.equals("First Year")) {
                year.setSelection(1);
            } else if (year1.equals("Second Year")) {
                year.setSelection(2);
            } else if (year1.equals("Third Year")) {
                year.setSelection(3);
            } else if (year1.equals("Final Year")) {
                year.setSelection(4);
            } else if (year1.equals("Pass Out")) {
                year.setSelection(5);
            }
        }


        pickimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On API 23 and above, storage read access is a runtime permission. If it is
                // missing, this tap only requests it and opens no picker; the picker opens
                // directly when access is already granted or on older versions.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(ProfileEdit.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED)
                            {ActivityCompat.requestPermissions(ProfileEdit.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PICK_IMAGE);
                            } else {
                                 pickimage();
                            }
                }else {
                     pickimage();
                }
            }
        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the superclass onBackPressed directly, skipping any override in this
                // class.
                ProfileEdit.super.onBackPressed();
            }
        });

        Update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkfields(User_name.getText().toString(),
                        EmailId.getText().toString(),
                        Phone.getText().toString(),
                        branch.getSelectedItem().toString(),
                        year.getSelectedItem().toString())) {
                    // Only a newly picked image is encoded. Otherwise the photo field is sent as
                    // an empty string.
                    if (profilePicture != null){
                        uploadimage = convertBitmapToString(profilePicture);
                    }else {
                        uploadimage="";
                    }
                    final KProgressHUD progressDialog = KProgressHUD
                            .create(ProfileEdit.this)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setLabel("Please wait")
                            .setCancellable(false)
                            .setAnimationSpeed(2)
                            .setDimAmount(.5f)
                            .show();
                    JSONObject request = new JSONObject();
                    try {
                        // The email field is sent under the "username" key, so it identifies the
                        // account being updated.
                        request.put(KEY_USERNAME, EmailId.getText().toString());
                        request.put(KEY_FULL_NAME, User_name.getText().toString());
                        request.put(KEY_PHONE, Phone.getText().toString());
                        request.put(KEY_BRANCH, branch.getSelectedItem().toString());
                        request.put(KEY_YEAR, year.getSelectedItem().toString());
                        request.put(KEY_PHOTO, uploadimage);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, profile_update_url, request,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    progressDialog.dismiss();
                                    try {
                                        if (response.getInt(KEY_STATUS) == 0) {
                                            Toasty.success(ProfileEdit.this, "Updated Successfully", Toast.LENGTH_LONG, true).show();
                                            // The session is updated only with name, phone, branch
                                            // and year; the stored email and photo stay as they
                                            // were.
                                            session.UpdateSession(User_name.getText().toString(), Phone.getText().toString(), branch.getSelectedItem().toString(), year.getSelectedItem().toString());


                                            // Clears the app's cache directory on disk after a
                                            // successful update.
                                            deleteCache(ProfileEdit.this);

                                            Intent intent = new Intent(ProfileEdit.this, MainActivity.class);
                                            // CLEAR_TOP removes the activities above an existing
                                            // MainActivity in the back stack, so this screen is
                                            // not returned to with Back.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);


                                        } else if (response.getInt(KEY_STATUS) == 1) {
                                            Toasty.error(ProfileEdit.this, "Unable to Update", Toast.LENGTH_SHORT, true).show();
                                        } else {
                                            Toast.makeText(getApplicationContext(), response.getString(KEY_MESSAGE), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    progressDialog.dismiss();
                                    Toasty.error(ProfileEdit.this, "Something went Wrong !", Toast.LENGTH_SHORT, true).show();
                                }
                            }
                    );
                    MySingleton.getInstance(ProfileEdit.this).addToRequestQueue(jsonObjectRequest);
                }
            }

        });
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        String selected = adapterView.getItemAtPosition(i).toString();
        Toast.makeText(adapterView.getContext(), "Selected: " + selected, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    /**
     * Only the PICK_IMAGE request is handled, and the branch depends on data being non-null rather
     * than on resultCode. The URI is shown in the avatar and decoded at full size into
     * profilePicture, and the stream is closed afterwards. An open failure is only printed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_IMAGE) {
            if (data != null) {

                mainImageUri = data.getData();
                avatar.setImageURI(mainImageUri);
                InputStream inputStream = null;
                try {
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

            } else {
                Toast.makeText(this,"Unable to load Image",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Opens any app that offers image content; its answer comes back to onActivityResult with
     * request code PICK_IMAGE.
     */
    private void pickimage() {
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        startActivityForResult(gallery, PICK_IMAGE);
    }

    private void Spinner(){
        // Spinner element
        branch = findViewById(R.id.branch);
        year = findViewById(R.id.year);


        // Entry order fixes the positions that onCreate passes to setSelection. The first entry of
        // each list is a prompt that checkfields rejects.
        final List<String> yearlist = new ArrayList<String>();
        yearlist.add("--Choose your Year--");
        yearlist.add("First Year");
        yearlist.add("Second Year");
        yearlist.add("Third Year");
        yearlist.add("Final Year");
        yearlist.add("Pass Out");

        final List<String> branchlist = new ArrayList<String>();
        branchlist.add("--Choose your Branch--");
        branchlist.add("Electrical Engineering");
        branchlist.add("Information Technology");
        branchlist.add("Civil Engineering");

        ArrayAdapter<String> branchAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, branchlist);

        ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, yearlist);


        branchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        branch.setAdapter(branchAdapter);

        year.setAdapter(yearAdapter);


    }

    /**
     * The three emptiness checks only mark fields, and validation does not stop there. The else-if
     * chain then reports only the first failing rule: branch prompt, year prompt, name under 3
     * characters, email without "@" or ".", phone not exactly 10 characters, and finally a missing
     * image URI. For example, an empty name first gets "can't be empty", then the length rule
     * replaces it with the 3-character message, and the method returns false. It returns true only
     * when every rule passes.
     */
    private boolean checkfields(String name,String email,String mobile,String branch,String year){
        if (TextUtils.isEmpty(name)) {
            User_name.setError("Name can't be empty");
        }
        if (TextUtils.isEmpty(mobile)) {
            Phone.setError("Phone Number can't be empty");
        }
        if (TextUtils.isEmpty(email)) {
            EmailId.setError("Email can't be empty");
        }
        if (branch.equals("--Choose your Branch--")) {
            Toast.makeText(this,"Please select your Branch !",Toast.LENGTH_LONG).show();
        }else if (year.equals("--Choose your Year--")){
            Toast.makeText(this,"Please select your Year !",Toast.LENGTH_LONG).show();
        }
        else if (name.length()<3) {
            User_name.setError("Name must be of at least 3 characters");
        }else if (!email.contains("@")||!email.contains(".")) {
            EmailId.setError("Please enter a valid email");
        } else if (mobile.length()!=10) {
            Phone.setError("Phone  must be of "+" 10 Digit");
        }else {
            if (mainImageUri != null){
                //Image not empty so procced
                return true;
            }else  {
                Toast.makeText(this,"Please select a profile image !",Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return false;

    }

    /**
     * Compresses to JPEG at quality 70 and Base64-encodes the bytes. Base64.DEFAULT inserts line
     * breaks into the output string.
     */
    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    private String convertBitmapToString(Bitmap profile){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        profile.compress(Bitmap.CompressFormat.JPEG,70, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    /**
     * Empties the cache directory by recursion; any exception is printed and swallowed.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) { e.printStackTrace();}
    }
    /**
     * Deletes depth-first: children first, then the directory itself, so the cache directory is
     * removed too. The first child that fails to delete makes the method return false at once and
     * leaves its remaining siblings. A null or nonexistent path also returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir!= null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }
}
