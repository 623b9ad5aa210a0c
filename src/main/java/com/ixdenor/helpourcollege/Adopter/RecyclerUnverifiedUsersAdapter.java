/*
 * Lists users in a RecyclerView and lets the viewer mark one of them verified through a
 * confirmation dialog. Each card inflated in onCreateViewHolder gets a click listener. Once the
 * dialog is confirmed, the listener posts the row's shown username with a verified value of "true"
 * as JSON through the shared Volley queue from MySingleton. When the reply has status 0, the
 * clicked Users entry gets its studio value set to "true" and its row is redrawn, so the next bind
 * shows the verify badge. onBindViewHolder fills the text fields, flags the logged-in user's own
 * row through UserSession and loads the photo with Glide.
 */
package com.ixdenor.helpourcollege.Adopter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.kaopiz.kprogresshud.KProgressHUD;
import com.ixdenor.helpourcollege.Model.Users;
import com.ixdenor.helpourcollege.MySingleton;
import com.ixdenor.helpourcollege.R;
import com.ixdenor.helpourcollege.usersession.UserSession;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecyclerUnverifiedUsersAdapter extends RecyclerView.Adapter<RecyclerUnverifiedUsersAdapter.MyViewHolder> {
    private Boolean success = false;
    /**
     * Endpoint for the verify POST. The JSON body carries the KEY_USERNAME and KEY_VERIFIED fields
     * below.
     */
    private String verifyurl="https://api.example/login/verifyauser.php";
    private  static final String KEY_USERNAME = "username";
    private static final String KEY_VERIFIED = "verified";
    /**
     * The reply must hold an integer under KEY_STATUS and a string under KEY_MESSAGE. Otherwise
     * onResponse shows nothing.
     */
    private static final String KEY_STATUS = "status";
    private static final String KEY_MESSAGE = "message";
    /**
     * Overwritten on every bind while a session is logged in. They only feed the YourAccount
     * comparison.
     */
    private HashMap<String, String> user;
    private String email;


    private Context mContext;
    /**
     * The list is used as passed in, with no copy made. Positions from the holder and indexOf in
     * the reply both refer to it.
     */
    private List<Users> mData;
    public UserSession session;
    RequestOptions option;

    public RecyclerUnverifiedUsersAdapter(Context context, List<Users> data){
        mContext = context;
        mData = data;
        session = new UserSession(mContext);
        // These options apply to every photo: centre-crop, the loading drawable while fetching and
        // the error drawable on failure.
        option = new RequestOptions().centerCrop().placeholder(R.drawable.loading).error(R.drawable.imageloaderror);
    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.unverified_users_recycle_card,parent,false) ;
        final MyViewHolder viewHolder = new MyViewHolder(view) ;
        // The listener is attached once per holder. Since holders are recycled across rows, the
        // row is read from the holder when the dialog is confirmed, not captured here.
        viewHolder.view_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Verify this user !");
                builder.setIcon(R.mipmap.verify);
                // The dialog cannot be dismissed by tapping outside or pressing back. Only "Yes
                // Verify" or "No" closes it.
                builder.setMessage("Make sure you know name,branch,year of this user before verify !")
                        .setCancelable(false)
                        .setPositiveButton("Yes Verify", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {

                                dialog.cancel();
                                // The entry is taken from the adapter position at confirmation
                                // time and held, so the reply updates that user even if rows move
                                // while the request is running.
                                final Users clicked = mData.get(viewHolder.getAdapterPosition());

                                // This spinner blocks input until the success or error callback
                                // dismisses it.
                                final KProgressHUD progressDialog = KProgressHUD.create(mContext)
                                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                        .setLabel("Verifying..")
                                        .setCancellable(false)
                                        .setAnimationSpeed(2)
                                        .setDimAmount(0.5f)
                                        .show();

                                JSONObject request=new JSONObject();
                                try {
                                    // The username is the current text of EmailId, which the bind
                                    // set from getName(). The verified value is sent as the string
                                    // "true".
                                    request.put(KEY_USERNAME, viewHolder.EmailId.getText().toString());
                                    request.put(KEY_VERIFIED, "true");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Volley runs both callbacks on the main thread, so UI and adapter
                                // calls inside them need no extra posting.
                                JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST,
                                        verifyurl,
                                        request, new Response.Listener<JSONObject>() {

                                    @Override
                                    public void onResponse(JSONObject response) {
                                        progressDialog.dismiss();
                                        try {
                                            // On status 0 the message appears as a long success
                                            // toast, and the entry is marked and redrawn. Status 2
                                            // gives an error toast and any other status a plain
                                            // toast, and in both cases the list is left as it is.
                                            if (response.getInt(KEY_STATUS)==0){
                                                Toasty.success(mContext,response.getString(KEY_MESSAGE), Toast.LENGTH_LONG, true).show();
                                                clicked.setStudio("true");
                                                // The position is found again via indexOf when the
                                                // reply arrives. For example, an entry clicked at 5
                                                // whose earlier neighbour was removed meanwhile is
                                                // redrawn at 4.
                                                notifyItemChanged(mData.indexOf(clicked));
                                            }
                                            else if (response.getInt(KEY_STATUS)==2){
                                                Toasty.error(mContext, response.getString(KEY_MESSAGE), Toast.LENGTH_SHORT, true).show();

                                            }
                                            else {
                                                Toast.makeText(mContext,response.getString(KEY_MESSAGE),Toast.LENGTH_SHORT).show();
                                            }


                                        } catch (JSONException e) {
                                            // This is reached when status or message is missing or
                                            // mistyped. The spinner is already gone and no toast
                                            // appears.
                                            e.printStackTrace();
                                        }
                                    }
                                },
                                        new Response.ErrorListener() {

                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                // Covers network errors and error replies. A fixed
                                                // error toast is shown instead of any server
                                                // message.
                                                progressDialog.dismiss();


                                                Toasty.error(mContext, "Something went Wrong !", Toast.LENGTH_SHORT, true).show();
                                            }
                                        });
                                // Adding request to request queue
                                MySingleton.getInstance(mContext).addToRequestQueue(jsonObjRequest);

                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // "No" closes the dialog without sending a request.
                                dialog.cancel();

                            }
                        });

                builder.create().show();


            }
        });
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // getName() fills EmailId, is matched against the session email, and is what the click
        // handler posts as the username.
        holder.EmailId.setText(mData.get(position).getName());
        holder.Name.setText(mData.get(position).getDescription());
        holder.Branch.setText(mData.get(position).getNb_episode());
        holder.Year.setText(mData.get(position).getCategorie());

        if (session.isLoggedIn()) {
            // get user data from session
            user = session.getUserDetails();

            // email of the logged-in user
            email = user.get("email");
            // The label shows only when getName() equals the stored email exactly. A missing
            // session email gives equals(null), which is false, so the label is hidden.
            if (mData.get(position).getName().equals(email)) {
                holder.YourAccount.setVisibility(View.VISIBLE);
            }
            else {
                holder.YourAccount.setVisibility(View.GONE);
            }
        }
        // The badge follows the user the row shows now, not the one a reused row showed before.
        holder.Verified.setVisibility(View.GONE);
        // The verify icon appears only when getStudio() is exactly "true". Any other value keeps
        // the badge hidden.
        if (mData.get(position).getStudio().equals("true")) {
            holder.Verified.setVisibility(View.VISIBLE);
            holder.Verified.setImageResource(R.mipmap.verify);
        }

        // A new Glide load into this view supersedes the one a recycled holder started earlier.
        Glide.with(mContext)
                .load(mData.get(position).getImage_url())
                .apply(option)
                .into(holder.Photo);

    }

    @Override
    public int getItemCount() {

        return mData.size();
    }

    /**
     * Holds the card's views, which are found once when the layout is inflated.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView Name;
        TextView EmailId;
        TextView Branch;
        TextView Year;
        TextView YourAccount;
        ImageView Photo;
        ImageView Verified;
        LinearLayout view_container ;

        public MyViewHolder(View itemView) {
            super(itemView);

            view_container = itemView.findViewById(R.id.container) ;
            Name= itemView.findViewById(R.id.name2);
            EmailId= itemView.findViewById(R.id.email_id_dmm);
            Branch= itemView.findViewById(R.id.branch2);
            Year= itemView.findViewById(R.id.year2);
            YourAccount= itemView.findViewById(R.id.account_match);
            Photo= itemView.findViewById(R.id.profile_image2);
            Verified = itemView.findViewById(R.id.verified2);

        }
    }
}
