/*
 * Fills the profile layout from the UserSession values once its view exists: five text fields, an
 * avatar that Glide loads from the stored photo, and a button that opens SellProduct. The values
 * are read only in onViewCreated, so a session change shows only after the view is rebuilt.
 */
package com.ixdenor.helpourcollege.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixdenor.helpourcollege.R;
import com.ixdenor.helpourcollege.SellProduct;
import com.ixdenor.helpourcollege.usersession.UserSession;

import java.util.HashMap;

/**
 * The logged-in user's profile from UserSession, with a way to sell a product.
 */
public class Profile extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_fragment, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // getUserDetails gives null for a key that was never stored, and setText shows null as
        // empty text.
        HashMap<String, String> user = new UserSession(getContext()).getUserDetails();
        ((TextView) v.findViewById(R.id.name)).setText(user.get("name"));
        ((TextView) v.findViewById(R.id.email)).setText(user.get("email"));
        ((TextView) v.findViewById(R.id.phone)).setText(user.get("mobile"));
        ((TextView) v.findViewById(R.id.branch)).setText(user.get("branch"));
        ((TextView) v.findViewById(R.id.year)).setText(user.get("year"));
        // The loading drawable is shown while the request runs, and facebookicon replaces it if
        // the load fails. The image is centre-cropped to fill the avatar view.
        RequestOptions option = new RequestOptions().centerCrop().placeholder(R.drawable.loading).error(R.drawable.facebookicon);
        Glide.with(this).load(user.get("photo")).apply(option).into((ImageView) v.findViewById(R.id.avatar));

        v.findViewById(R.id.sell_product).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getContext is used because the fragment is not a Context itself.
                startActivity(new Intent(getContext(), SellProduct.class));
            }
        });
    }
}
