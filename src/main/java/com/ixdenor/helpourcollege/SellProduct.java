/*
 * Lets a user list a product for sale. The screen collects a title, details, a free or paid price,
 * a picture from storage and a target branch and year, then posts them with the session's email
 * and verified flag as one JSON object. onCreate wires the buttons, and tapping the avatar goes
 * through a storage-permission check before the picker opens. onActivityResult decodes the chosen
 * image into productPicture. On submit, checkfields must pass before convertBitmapToString turns
 * that bitmap into Base64 JPEG text and the request is queued through MySingleton behind a
 * blocking progress HUD; a reply status of 0 closes the screen and any other status shows the
 * server's message.
 */
package com.ixdenor.helpourcollege;

import android.Manifest;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.ixdenor.helpourcollege.usersession.UserSession;

import es.dmoral.toasty.Toasty;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SellProduct extends AppCompatActivity  {
    private ImageView pickimage,avatar;
    private Spinner branch,year;
    private TextView Submit,free,paid;
    private EditText title,details,price,enter_price;
    /**
     * mainImageUri and productPicture are both set in onActivityResult, and checkfields refuses to
     * submit unless both are non-null, which is what lets the submit handler encode productPicture
     * without a null check.
     */
    private Uri mainImageUri ;
    private Bitmap productPicture;
    boolean IMAGE_STATUS = false;
    /**
     * emailid and verified are copied from the session only when it reports a logged-in user;
     * otherwise they stay null, and org.json's put with a null value removes the key, so the
     * request then carries no username or verified entry.
     */
    private String emailid ;
    private String verified;

    private HashMap<String, String> user;
    public UserSession session;

    private String sell_url = "https://app-backend.example/products/sellproduct.php";

    /**
     * Key names of the JSON exchanged with the server: KEY_STATUS and KEY_MESSAGE are read from
     * the reply, and the rest name fields of the request.
     */
    private static final String KEY_STATUS = "status";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_VERIFIED = "verified";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_TITLE = "title";
    private static final String KEY_DETAILS = "details";
    private static final String KEY_PRICE = "price";
    private static final String KEY_BRANCH = "branch";
    private static final String KEY_YEAR = "year";
    private static final String KEY_PHOTO = "photo";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_product);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // For User Session
        session = new UserSession(SellProduct.this);

        if (session.isLoggedIn()) {

            user = session.getUserDetails();
            emailid = user.get("email");
            verified  = user.get("verified");

        }

        // Spinner() assigns branch and year, which the Submit listener reads with getSelectedItem,
        // so it has to run before that listener can fire.
        Spinner();

        title = findViewById(R.id.title23);
        details = findViewById(R.id.description);
        pickimage = findViewById(R.id.imagepick);
        avatar = findViewById(R.id.avatar);
        Submit = findViewById(R.id.sign_up);
        free = findViewById(R.id.free);
        paid = findViewById(R.id.paid);
        enter_price = findViewById(R.id.price_enter);


        // Free writes the literal text "Free" into the price field and locks it, so that word is
        // what gets posted as the price and it also satisfies the non-empty price check.
        free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enter_price.setText("Free");
                enter_price.setEnabled(false);
                paid.setBackgroundColor(getResources().getColor(R.color.colorinactive));
                free.setBackgroundColor(getResources().getColor(R.color.coloractive));
            }
        });

        // Paid clears and unlocks the price field, so the user must type a price or checkfields
        // rejects the empty value.
        paid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enter_price.setText("");
                enter_price.setEnabled(true);
                paid.setBackgroundColor(getResources().getColor(R.color.coloractive));
                free.setBackgroundColor(getResources().getColor(R.color.colorinactive));
            }
        });

        // On API 23 and above the read permission is checked at runtime; if it is missing, this
        // tap only shows the permission dialog and a later tap opens the picker once it is
        // granted. Below 23 the picker opens straight away.
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(SellProduct.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {


                        ActivityCompat.requestPermissions(SellProduct.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},1);

                    } else {

                        pickimage();
                    }
                } else {

                    pickimage();
                }
            }
        });


        // Submit the product
        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The spinner selections are passed as their display text, which checkfields
                // compares against the placeholder first entries built in Spinner().
                if(checkfields(title.getText().toString(),details.getText().toString(),enter_price.getText().toString(),
                        branch.getSelectedItem().toString(),year.getSelectedItem().toString())){

                    // productPicture is non-null here because checkfields returned true only after
                    // confirming a decoded picture exists.
                    String photo = convertBitmapToString(productPicture);       // Converting Image to String for server

                    // To show please wait
                    final KProgressHUD progressDialog = KProgressHUD.create(SellProduct.this)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setLabel("Please wait")
                            .setCancellable(false)
                            .setAnimationSpeed(2)
                            .setDimAmount(0.5f)
                            .show();


                    JSONObject request = new JSONObject();

                    // A JSONException here is only logged, and the request is still sent with
                    // whatever keys were put before the failure.
                    try {
                        request.put(KEY_TITLE,title.getText().toString());
                        request.put(KEY_DETAILS,details.getText().toString());
                        request.put(KEY_PRICE, enter_price.getText().toString());
                        request.put(KEY_USERNAME, emailid);
                        request.put(KEY_VERIFIED, verified);
                        request.put(KEY_BRANCH, branch.getSelectedItem().toString());
                        request.put(KEY_YEAR, year.getSelectedItem().toString());
                        request.put(KEY_PHOTO, photo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // The object is posted as the JSON body. Volley calls one of the two listeners
                    // on the main thread, and each dismisses the non-cancellable HUD first so the
                    // screen becomes usable again.
                    final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,sell_url, request,

                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {

                                    progressDialog.dismiss();

                                    try {

                                        // Status 0 means success and finishes this screen; any
                                        // other number shows the reply's message text. If status
                                        // or message is missing, getInt or getString throws, the
                                        // exception is only logged, and the screen stays open with
                                        // no toast.
                                        if (response.getInt(KEY_STATUS) == 0) {

                                            Toasty.success(SellProduct.this,"Sold Successfully", Toast.LENGTH_LONG,true).show();
                                            finish();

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
                                    // Reached on network failures and HTTP error replies, where no
                                    // server status or message is read.
                                    progressDialog.dismiss();
                                    Toasty.error(SellProduct.this,"Something went Wrong !", Toast.LENGTH_SHORT,true).show();

                                }
                            });

                    // Queueing returns at once; the outcome arrives later through the listeners
                    // above.
                    MySingleton.getInstance(SellProduct.this).addToRequestQueue(jsonObjectRequest);

                }

            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the one pickimage passes to startActivityForResult. Only a null
        // data Intent produces the error toast.
        if(requestCode == 1) {
            if (data != null) {
                mainImageUri = data.getData();  //Getting uri

                avatar.setImageURI(mainImageUri);         //Set image url

                InputStream inputStream = null;
                try {
                    // If the URI cannot be opened, inputStream stays null, decodeStream then
                    // yields null, and checkfields will block submission until another image is
                    // picked.
                    inputStream = getContentResolver().openInputStream(mainImageUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                productPicture = BitmapFactory.decodeStream(inputStream);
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

    // To pick Image from local storage
    private void pickimage() {
        Intent pickImage = new Intent(Intent.ACTION_GET_CONTENT);
        pickImage.setType("image/*");
        startActivityForResult(pickImage, 1);
    }

    // To implement spinner
    private void Spinner() {
        branch = findViewById(R.id.branch);
        year = findViewById(R.id.year);

        // Index 0 of each list is a placeholder whose exact text checkfields tests for, so the
        // placeholder strings here and there must change together.
        List<String> list_year = new ArrayList<String>();
        list_year.add("--Choose Target Year--");
        list_year.add("First Year");
        list_year.add("Second Year");
        list_year.add("Third Year");
        list_year.add("Final Year");
        list_year.add("For All Year");

        List<String> list_branch = new ArrayList<String>();
        list_branch.add("--Choose Target Branch--");
        list_branch.add("Electrical Engineering");
        list_branch.add("Information Technology");
        list_branch.add("Civil Engineering");
        list_branch.add("For All Branch");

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

    /**
     * Compresses the bitmap to JPEG at quality 70 in memory and returns it as Base64 with DEFAULT
     * flags, which wraps the output with line breaks. The bitmap must be non-null or compress
     * throws.
     */
    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    private String convertBitmapToString(Bitmap bitmapPicture){

        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        bitmapPicture.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayBitmapStream);
        byte[] b = byteArrayBitmapStream.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }



    //To check the validity of fields
    private boolean checkfields(String title,String details,String price, String branch, String year) {

        // The checks run in a fixed order and stop at the first failure, so only one problem is
        // reported per tap, and the method returns true only when every check passes. A price of
        // "Free" set by the Free button counts as non-empty.
        if(TextUtils.isEmpty(title)){
            this.title.setError("Title can't be empty !");
        }else if(TextUtils.isEmpty(details)){
            this.details.setError("Details can't be empty");
        }else if(TextUtils.isEmpty(price)){
            this.enter_price.setError("Price can't be empty");
        }else if(mainImageUri == null || productPicture == null){
            // The image check comes before the spinner checks, so a missing picture is reported
            // even while branch or year is still on its placeholder.
            Toast.makeText(this,"Please select a product image !",Toast.LENGTH_LONG).show();
        }else if(branch.equals("--Choose Target Branch--")){
            Toasty.error(this,"Please select your Branch ",Toast.LENGTH_LONG,true).show();
        }else if(year.equals("--Choose Target Year--")){
            Toast.makeText(this,"Please select your Year !",Toast.LENGTH_LONG).show();
        }else{

            return true;
        }

        return false;
    }


}
