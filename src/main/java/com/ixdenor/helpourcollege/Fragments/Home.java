/*
 * Builds the home screen of menu cards, decides from the stored session which cards the current
 * user sees, and wires each card to open a screen. onViewCreated reads the login state from
 * UserSession once. For a signed-in user, the email chooses between the contact card and the
 * make-admin card, and the admin flag decides whether the verify section shows. Clicks launch the
 * matching activities, except that the sell card sends signed-out users to the login screen
 * instead. The session is kept as a field so the sell listener can recheck login when it is
 * clicked.
 */
package com.ixdenor.helpourcollege.Fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixdenor.helpourcollege.Activity.AdminListActivity;
import com.ixdenor.helpourcollege.Activity.MakeAdminActivity;
import com.ixdenor.helpourcollege.Activity.UsersListActivity;
import com.ixdenor.helpourcollege.Activity.VerifiyUsersActivity;
import com.ixdenor.helpourcollege.Login;
import com.ixdenor.helpourcollege.R;
import com.ixdenor.helpourcollege.SellProduct;
import com.ixdenor.helpourcollege.usersession.UserSession;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

public class Home extends Fragment {

    /**
     * Card views that act as buttons; they are looked up through the host activity rather than
     * through the view passed to onViewCreated.
     */
    private CardView AllUser,Admin,Verify_User,Contact_Founder,Make_Admin,Sell_Products,SendPdf;
    /**
     * Holds the verify-user part of the screen, which is shown only to admins.
     */
    private LinearLayout Verify_layout;
@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
}

@Override
public View onCreateView(LayoutInflater inflater,
                         ViewGroup container, Bundle savedInstanceState) {
    // Inflates without attaching; the fragment manager adds the returned view to the container
    // itself.
    return inflater.inflate(R.layout.home, container, false);
}

@Override
public void onViewCreated(View v, Bundle savedInstanceState) {

        // A new session is read each time the view is created, so a login or logout done elsewhere
        // shows up when this view is rebuilt.
        session = new UserSession(getContext());

    AllUser=getActivity().findViewById(R.id.allusers);
    Admin=getActivity().findViewById(R.id.admin);
    Verify_User=getActivity().findViewById(R.id.verify_user_card);
    Contact_Founder=getActivity().findViewById(R.id.contact_founder_card);
    Make_Admin=getActivity().findViewById(R.id.make_admin);
    Sell_Products=getActivity().findViewById(R.id.sell_card);
    SendPdf=getActivity().findViewById(R.id.send_pdf);
    Verify_layout=getActivity().findViewById(R.id.verify_layout);

    // Signed-out users get only the contact card; the make-admin card and the verify section are
    // hidden.
    if(session.isLoggedIn()){
        user = session.getUserDetails();
        email = user.get("email");
        // The admin flag is stored as text, so only the exact string "true" counts as admin.
        admin = user.get("admin");

        // One fixed account gets the make-admin card in place of the contact card; every other
        // signed-in account sees the contact card.
        if(email.equals("founder@mail.example")){
            Contact_Founder.setVisibility(View.GONE);
            Make_Admin.setVisibility(View.VISIBLE);
        }else{
            Contact_Founder.setVisibility(View.VISIBLE);
            Make_Admin.setVisibility(View.GONE);
        }

        if(admin.equals("true")){
            Verify_layout.setVisibility(View.VISIBLE);
        }else{
            Verify_layout.setVisibility(View.GONE);
        }
    }else{
        Contact_Founder.setVisibility(View.VISIBLE);
        Make_Admin.setVisibility(View.GONE);
        Verify_layout.setVisibility(View.GONE);
    }


    AllUser.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Intent i=new Intent(getContext(), UsersListActivity.class);
            startActivity(i);
        }
    });
    Sell_Products.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Login is checked when the card is clicked, not taken from the state read earlier, so
            // a logout in between sends the user to the login screen.
            if(session.isLoggedIn()){
                Intent i=new Intent(getContext(), SellProduct.class);
                startActivity(i);
            }else{
                Toasty.error(getContext(),"You are not login !",Toast.LENGTH_LONG,true).show();
                Intent i=new Intent(getContext(), Login.class);
                startActivity(i);
            }
        }
    });
    SendPdf.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PackageManager pm=getActivity().getPackageManager();
            try {
                Uri uri=Uri.parse("https://api.whatsapp.com/send?phone=910000000000&text=I want to send a pdf");
                Intent i=new Intent(Intent.ACTION_VIEW, uri);
                // throws if WhatsApp is not installed
                pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
                // Pinning the intent to the checked package makes the link open in that app rather
                // than in a browser or chooser.
                i.setPackage("com.whatsapp");
                startActivity(i);
            } catch (PackageManager.NameNotFoundException e) {
                Toasty.error(getContext(),"Whatsapp is not installed !",Toast.LENGTH_LONG,true).show();
            }
        }
    });
    Admin.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent i=new Intent(getContext(), AdminListActivity.class);
            startActivity(i);
        }
    });
    Verify_User.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent i=new Intent(getContext(), VerifiyUsersActivity.class);
            startActivity(i);
        }
    });
    Contact_Founder.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    });

    Make_Admin.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent i=new Intent(getContext(), MakeAdminActivity.class);
            startActivity(i);
        }
    });
}

    /**
     * Set in onViewCreated and read again by the sell card's listener.
     */
    public UserSession session;
    /**
     * Stored user details; these are filled only while signed in and stay null otherwise.
     */
    private HashMap<String, String> user;
    private String email,admin;

}
