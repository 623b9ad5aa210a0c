/*
 * Shows one listing whose fields arrive as intent extras, and lets the viewer enlarge its photo,
 * delete it or reveal the seller's contact details. onCreate reads the extras, fills the views and
 * wires every click listener. The delete and buy buttons each post a small JSON body through
 * Volley, using MySingleton's request queue, and branch on the numeric "status" field of the
 * reply. The call and chat buttons read sellernumber, which only a status-0 reply to loadseller
 * assigns, so they rely on the seller having been loaded first.
 */
package com.ixdenor.helpourcollege;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.welvorix.fullscreenimageview.library.FullScreenImageViewActivity;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.ixdenor.helpourcollege.usersession.UserSession;

import es.dmoral.toasty.Toasty;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetails extends AppCompatActivity {
    /**
     * Listing id from the "id" extra; it is the only field of the delete request body.
     */
    public String productId;
    public UserSession  session;

    /**
     * Seller's email from the "email" extra. It is compared with the logged-in user's email to
     * decide ownership and is sent as "username" when the seller profile is fetched.
     */
    public String email;
    private HashMap<String, String> user;
    private TextView  delete_product, buy_this_product,call_now,chat_now,sellername,sellerbranch,selleryear;
    private ImageView sellerprofile;
    private LinearLayout Contact,Seller_Info;
    /**
     * Endpoint that returns a seller profile for the posted username; loadseller uses it.
     */
    private String profile_refresh="https://campus-market.example/login/refreshedprofile.php";
    private  String Delete_Product_url="https://campus-market.example/products/delete.php";
    /**
     * Reply field whose integer value picks the branch taken in both response listeners.
     */
    private static final String KEY_STATUS = "status";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_FULL_NAME = "full_name";
    private static final String KEY_MESSAGE = "message";
    /**
     * Logged-in user's email, read from the session only when a user is logged in.
     */
    private String emailid;

    /**
     * Seller phone number; it stays null until loadseller receives status 0.
     */
    public  String sellernumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        session = new UserSession(this);
        // getExtras() is dereferenced directly, so the activity must be started with extras. Price
        // and verified must also be present, because equals is called on them below.
        final String  title= getIntent().getExtras().getString("title");
        final String details= getIntent().getExtras().getString("details");
        final String price= getIntent().getExtras().getString("price");
        final String branch= getIntent().getExtras().getString("branch");
        final String year= getIntent().getExtras().getString("year");
        final String photo= getIntent().getExtras().getString("photo");
        email= getIntent().getExtras().getString("email");
        productId= getIntent().getExtras().getString("id");
        String verified= getIntent().getExtras().getString("verified");


        TextView product_title=findViewById(R.id.product_title);
        TextView product_details=findViewById(R.id.product_details);
        TextView product_price=findViewById(R.id.product_price);
        TextView verified_product=findViewById(R.id.verified_product);
        TextView your_product=findViewById(R.id.your_product);
        ImageView img_product=findViewById(R.id.img_product);

        buy_this_product=findViewById(R.id.buy_this_product);
        delete_product=findViewById(R.id.delete_product);
        sellername=findViewById(R.id.name2);
        sellerbranch=findViewById(R.id.branch2);
        selleryear=findViewById(R.id.year2);
        sellerprofile=findViewById(R.id.profile_image2);
        call_now=findViewById(R.id.call_now);
        chat_now=findViewById(R.id.whatsapp_chat);
        Contact=findViewById(R.id.contact_layout);
        Seller_Info=findViewById(R.id.seller_info);

        RequestOptions option = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.loadingnew)
                .error(R.drawable.imageloaderror);




        Glide.with(this).load(photo).apply(option).into(img_product);
        product_title.setText(title);
        product_details.setText(details);
        // The literal "Free" is shown as is. Any other price must be an integer string: "25000"
        // becomes "₹ 25,000" through US grouping, while a decimal or other text makes
        // Integer.valueOf throw NumberFormatException.
        if (price.equals("Free")) {
            product_price.setText("Free");
        } else {
            product_price.setText("\u20B9 "+ NumberFormat.getNumberInstance(Locale.US).format(Integer.valueOf(price)));
        }



        // Only the exact string "true" shows the badge. INVISIBLE rather than GONE keeps the
        // badge's space in the layout.
        if (verified.equals("true")){
            verified_product.setVisibility(View.VISIBLE);
        }else {
            verified_product.setVisibility(View.INVISIBLE);
        }

        // The owner tag and delete button are shown only to a logged-in user who is either the
        // seller or the fixed moderator account; everyone else, including guests, gets both
        // hidden.
        if (session.isLoggedIn()) {
            user = session.getUserDetails();
            emailid = user.get("email");




            if (!email.equals(emailid)&&!emailid.equals("moderator@campus-market.example")){
                your_product.setVisibility(View.INVISIBLE);
                delete_product.setVisibility(View.INVISIBLE);
            }else {
                your_product.setVisibility(View.VISIBLE);
                delete_product.setVisibility(View.VISIBLE);
            }
        }else {
            your_product.setVisibility(View.INVISIBLE);
            delete_product.setVisibility(View.INVISIBLE);
        }

        // Opens the full-screen viewer with a one-item list starting at index 0. The extra keys
        // are the names that viewer activity reads.
        img_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                ArrayList<String> imageUrls = new ArrayList<>();
                imageUrls.add(photo);

                int position = 0;  // The position you want to start in full screen

                Intent intent = new Intent(ProductDetails.this, FullScreenImageViewActivity.class);
                intent.putExtra("URI_LIST_DATA", imageUrls);
                intent.putExtra("IMAGE_FULL_SCREEN_CURRENT_POS", position);
                startActivity(intent);
            }
        });

        // Asks for confirmation first; setCancelable(false) means the dialog closes only through
        // Delete or No.
        delete_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ProductDetails.this);
                builder.setTitle("Delete Product!");
                builder.setIcon(R.mipmap.clear_cache);
                builder.setMessage("Are you sure want to delete your product!")
                        .setCancelable(false)
                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {
                                dialog.cancel();
                                final KProgressHUD progressDialog = KProgressHUD
                                        .create(ProductDetails.this)
                                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                        .setLabel("Please Wait..")
                                        .setCancellable(false)
                                        .setAnimationSpeed(2)
                                        .setDimAmount(.5f)
                                        .show();
                                // Builds the body {"id": productId}. A JSONException is only
                                // printed, and the request is still sent.
                                JSONObject request = new JSONObject();
                                try {
                                    request.put("id", productId);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Delete_Product_url, request,
                                        new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                progressDialog.dismiss();
                                                try {
                                                    // Status 0 shows the server message and closes this
                                                    // screen with finish(). Status 2 shows it as an
                                                    // error toast, and any other status as a plain
                                                    // toast. A reply without these keys lands in the
                                                    // catch, and the HUD has already been dismissed.
                                                    if (response.getInt(KEY_STATUS) == 0){

                                                        Toasty.success(ProductDetails.this, response.getString(KEY_MESSAGE), Toast.LENGTH_LONG, true).show();
                                                        finish();

                                                    }else if (response.getInt(KEY_STATUS) == 2){

                                                        Toasty.error(ProductDetails.this, response.getString(KEY_MESSAGE), Toast.LENGTH_SHORT,true).show();

                                                    }else {
                                                        Toast.makeText(ProductDetails.this, response.getString(KEY_MESSAGE), Toast.LENGTH_SHORT).show();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                // A network or HTTP failure also dismisses the HUD,
                                                // so the screen never stays blocked.
                                                progressDialog.dismiss();
                                                Toasty.error(ProductDetails.this, "Something went Wrong !", Toast.LENGTH_SHORT, true).show();
                                            }
                                        }
                                );
                                MySingleton.getInstance(ProductDetails.this).addToRequestQueue(jsonObjectRequest);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                            }
                        });
                builder.create().show();
            }
        });

        // Buying only reveals the seller: loadseller fetches the profile and swaps this button for
        // the contact section.
        buy_this_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadseller();
            }
        });

        call_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_DIAL opens the dialer with the number filled in and places no call
                // itself, so no call permission is required.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + sellernumber));
                startActivity(callIntent);

            }
        });

        chat_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialer with the seller's number, then goes on to try WhatsApp, so a
                // second activity may start on top of the dialer.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + sellernumber));
                startActivity(callIntent);


                PackageManager packageManager = getPackageManager();
                Intent i = new Intent(Intent.ACTION_VIEW);

                try {
                    // Prefixes the country code 91 to the stored number: "9876543210" becomes
                    // phone=919876543210. A fixed message is appended as the text parameter.
                    String url = "https://api.whatsapp.com/send?phone="+ "91" +sellernumber+"&text="+"Sir I want to buy this product";
                    // setPackage limits the VIEW intent to the WhatsApp app rather than letting a
                    // browser handle the link.
                    i.setPackage("com.whatsapp");
                    i.setData(Uri.parse(url));
                    // Throws NameNotFoundException when WhatsApp is not installed
                    packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
                    // Reached only when getPackageInfo did not throw, meaning the package is
                    // installed.
                    startActivity(i);
                } catch (PackageManager.NameNotFoundException e) {
                    Toasty.error(ProductDetails.this, "Whatsapp is not installed !", Toast.LENGTH_LONG, true).show();
                }


            }
        });
    }



    /**
     * Fetches the seller's profile by posting {"username": email} behind a non-cancellable HUD. On
     * status 0 it hides the buy button, shows the contact and seller sections, fills them and
     * stores the phone number for the call and chat handlers. Any other status hides those
     * sections again and restores the buy button. A network error only hides the sections, and the
     * buy button keeps whatever visibility it had.
     */
    private void loadseller() {
        final KProgressHUD progressDialog = KProgressHUD
                .create(ProductDetails.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Loading...")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(.5f)
                .show();
        JSONObject request = new JSONObject();
        try {
            request.put("username", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST , profile_refresh, request,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        try {


                            if (response.getInt(KEY_STATUS) == 0){
                                Toasty.success(ProductDetails.this, "Seller Information Successful", Toast.LENGTH_LONG, true).show();
                                buy_this_product.setVisibility(View.GONE);
                                Contact.setVisibility(View.VISIBLE);
                                Seller_Info.setVisibility(View.VISIBLE);

                                sellername.setText(response.getString(KEY_FULL_NAME));
                                sellerbranch.setText(response.getString("branch"));
                                selleryear.setText(response.getString("year"));
                                // This assignment is what gives the call and chat buttons a number
                                // to use.
                                sellernumber=response.getString("phone");


                                RequestOptions option = new RequestOptions()
                                        .centerCrop()
                                        .placeholder(R.drawable.loading)
                                        .error(R.drawable.imageloaderror);

                                // The seller photo uses its own placeholder drawable, separate
                                // from the product image options in onCreate.
                                Glide.with(ProductDetails.this).load(response.getString("photo")).apply(option).into(sellerprofile);

                            }else {
                                Toasty.error(ProductDetails.this, "Unable to load Seller !", Toast.LENGTH_LONG, true).show();
                                Contact.setVisibility(View.GONE);
                                Seller_Info.setVisibility(View.GONE);
                                buy_this_product.setVisibility(View.VISIBLE);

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
                        Toasty.error(ProductDetails.this, "Some error occurred !", Toast.LENGTH_LONG, true).show();
                        Contact.setVisibility(View.INVISIBLE);
                        Seller_Info.setVisibility(View.INVISIBLE);
                    }
                }
        );
        MySingleton.getInstance(ProductDetails.this).addToRequestQueue(jsonObjectRequest);
    }



}
