package com.ixdenor.helpourcollege;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.ixdenor.helpourcollege.Activity.NotificationsActivity;
import com.ixdenor.helpourcollege.Fragments.Home;
import com.ixdenor.helpourcollege.Fragments.Notes;
import com.ixdenor.helpourcollege.Fragments.Products;
import com.ixdenor.helpourcollege.Fragments.Profile;
import com.ixdenor.helpourcollege.Model.NotificationModel;
import com.ixdenor.helpourcollege.database.NotificationDatabase;
import com.ixdenor.helpourcollege.usersession.UserSession;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Main screen. The bottom navigation swaps fragments in fragment_container. The slider and toolbar
 * are shown only on some tabs, and the profile and notification icons sit in the toolbar area.
 */
public class MainActivity extends AppCompatActivity {
    private Toolbar toolbar;
    MenuItem item;
    private TextView NotificationCount;
    private ImageView profile_edit,Notification_icon;
    private SliderLayout sliderShow;
    public UserSession session;
    private String photo;
    private HashMap<String, String> user;
    /**
     * Each tab replaces the fragment with a new instance and sets the slider and toolbar
     * visibility. Returning true marks the tapped item as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.home:
                    // The slider is visible only on Home. The toolbar is hidden only on Profile.
                    sliderShow.setVisibility(View.VISIBLE);
                    toolbar.setVisibility(View.VISIBLE);
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new Home()).commit();
                    return true;

                case R.id.notes:
                    sliderShow.setVisibility(View.GONE);
                    toolbar.setVisibility(View.VISIBLE);
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new Notes()).commit();
                    return true;
             case R.id.products:
                    sliderShow.setVisibility(View.GONE);
                    toolbar.setVisibility(View.VISIBLE);
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new Products()).commit();
                    return true;
            case R.id.profile:
                    UserSession session = new UserSession(getApplicationContext());
                    // Profile opens only for a logged-in user. Otherwise Login starts and false is
                    // returned, so the selection stays on the tab whose content is shown.
                    if(session.isLoggedIn()) {
                        sliderShow.setVisibility(View.GONE);
                        toolbar.setVisibility(View.GONE);
                        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new Profile()).commit();
                          }
                    else{
                        Intent i = new Intent(MainActivity.this, Login.class);
                        startActivity(i);
                        return false;
                    }
                    return true;
            }
            // Unknown ids return false, so the selection does not change.
            return false;
        }
    };
    RequestOptions option;

    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        BottomNavigationView navigation = findViewById(R.id.navigation);
        // The initial Home commit further down does not go through this listener. The slider and
        // toolbar therefore start with their layout visibility.
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        sliderShow = findViewById(R.id.slider);
        profile_edit = findViewById(R.id.profileicon);
        Notification_icon = findViewById(R.id.notification_icon);
        NotificationCount = findViewById(R.id.notification_count);

        session = new UserSession(getApplicationContext());
        NotificationCount();   //Show the stored notification count on the badge

        inflateImageSlider();   //Fill the image slider

        // Glide options for the profile icon: crop to fill, a placeholder while loading, and the
        // error drawable if the load fails.
        option = new RequestOptions().centerCrop()
                .placeholder(R.drawable.facebookicon1)
                .error(R.drawable.facebookicon);

        toolbar = findViewById(R.id.toolbar);
        // The light status bar flag exists from API 23. It switches the status bar icons to a dark
        // colour.
        if(Build.VERSION.SDK_INT >= 23)
        {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setSupportActionBar(toolbar);
        // An empty title keeps the app name off the toolbar.
        getSupportActionBar().setTitle("");
        // Runs on every onCreate, including recreation, so any restored fragment is replaced by a
        // new Home.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new Home()).commit();

        // The tour runs only once. The flag is cleared as soon as the tour starts, so leaving
        // halfway through does not show it again.
        if(session.isFirstTimeLaunch()){
            tapview();
            session.setFirstTimeLaunch(false);
        }
        profile_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(session.isLoggedIn()) {
                    Intent i = new Intent(MainActivity.this, ProfileEdit.class);
                    startActivity(i);
                }
                else{
                    Intent i = new Intent(MainActivity.this, Login.class);
                    startActivity(i);
                }
            }
        });
        Notification_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The badge count is reset before the notifications screen opens.
                NotificationZero();
                Intent i = new Intent(MainActivity.this, NotificationsActivity.class);
                startActivity(i);
            }
        });
        // The profile photo loads only if the user is logged in when the activity is created.
        // Otherwise the icon keeps its layout drawable.
        if(session.isLoggedIn()){
            user = session.getUserDetails();
            photo = user.get("photo");
            Glide.with(this).load(photo).apply(option).into(profile_edit);
        }



    }


    /**
     * Adds one DefaultSliderView per URI string, in list order. The page indicator goes at the
     * bottom centre.
     */
    private void inflateImageSlider(){
        Uri uri = Uri.parse("android.resource://com.ixdenor.helpourcollege/" + R.drawable.slider1);
        Uri uri1 = Uri.parse("android.resource://com.ixdenor.helpourcollege/" + R.drawable.slider2);
        ArrayList<String> images = new ArrayList<>();
        images.add(uri.toString());
        images.add(uri1.toString());
        for(String s : images)
        {
            DefaultSliderView sliderView = new DefaultSliderView(getApplicationContext());
            sliderView.image(s);
            sliderShow.addSlider(sliderView);
        }
        sliderShow.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
    }
    /**
     * Guided tour, in this order: profile icon, then the Profile, Notes, Products and Home tabs,
     * then the notification icon. The tab views are found inside the navigation view by their menu
     * ids. Only the Notes step can be dismissed by tapping outside.
     */
    private void tapview(){

        final BottomNavigationView navigation = findViewById(R.id.navigation);
        new TapTargetSequence(this)
                .targets(
                        TapTarget.forView(findViewById(R.id.profileicon), "Profile Edit", "You can edit your profile here !")
                                // All options below are optional
                                .targetCircleColor(R.color.colorAccent)   // Specify a color for the target circle
                                .titleTextColor(R.color.colorWhite)      // Specify the color of the title text
                                .titleTextSize(25)                         // Specify the size (in sp) of the title text
                                .descriptionTextSize(15)              // Specify the size (in sp) of the description text
                                .descriptionTextColor(R.color.colorWhite)  // Specify the color of the description text
                                .drawShadow(true)                          // Whether to draw a drop shadow or not
                                .cancelable(false)                         // Whether tapping outside the outer circle dismisses the view
                                .tintTarget(true)                          // Whether to tint the target view's color
                                .transparentTarget(true)                   // Specify whether the target is transparent (displays the content underneath)
                                .outerCircleColor(R.color.red),             // Specify a color for the outer circle,

                        TapTarget.forView(navigation.findViewById(R.id.profile), "Profile", "You can view profile & Sell your Product here !")
                                .targetCircleColor(R.color.colorAccent)   // Specify a color for the target circle
                                .titleTextColor(R.color.colorWhite)      // Specify the color of the title text
                                .titleTextSize(25)                         // Specify the size (in sp) of the title text
                                .descriptionTextSize(15)              // Specify the size (in sp) of the description text
                                .descriptionTextColor(R.color.colorWhite)  // Specify the color of the description text
                                .drawShadow(true)                          // Whether to draw a drop shadow or not
                                .cancelable(false)                         // Whether tapping outside the outer circle dismisses the view
                                .tintTarget(true)                          // Whether to tint the target view's color
                                .transparentTarget(true)                   // Specify whether the target is transparent (displays the content underneath)
                                .outerCircleColor(R.color.green),             // Specify a color for the outer circle

                        TapTarget.forView(navigation.findViewById(R.id.notes), "Notes", "You can view & download Note Quantum here !")
                                .targetCircleColor(R.color.colorAccent)   // Specify a color for the target circle
                                .titleTextColor(R.color.colorWhite)      // Specify the color of the title text
                                .titleTextSize(25)                         // Specify the size (in sp) of the title text
                                .descriptionTextSize(15)              // Specify the size (in sp) of the description text
                                .descriptionTextColor(R.color.colorWhite)  // Specify the color of the description text
                                .drawShadow(true)                          // Whether to draw a drop shadow or not
                                .cancelable(true)                         // Whether tapping outside the outer circle dismisses the view
                                .tintTarget(true)                          // Whether to tint the target view's color
                                .transparentTarget(true)                   // Specify whether the target is transparent (displays the content underneath)
                                .outerCircleColor(R.color.red),             // Specify a color for the outer circle

                        TapTarget.forView(navigation.findViewById(R.id.products), "Products", "You can Purchase Products Here !")
                               .targetCircleColor(R.color.colorAccent)   // Specify a color for the target circle
                                .titleTextColor(R.color.colorWhite)      // Specify the color of the title text
                                .titleTextSize(25)                         // Specify the size (in sp) of the title text
                                .descriptionTextSize(15)              // Specify the size (in sp) of the description text
                                .descriptionTextColor(R.color.colorWhite)  // Specify the color of the description text
                                .drawShadow(true)                          // Whether to draw a drop shadow or not
                                .cancelable(false)                         // Whether tapping outside the outer circle dismisses the view
                                .tintTarget(true)                          // Whether to tint the target view's color
                                .transparentTarget(true)                   // Specify whether the target is transparent (displays the content underneath)
                                .outerCircleColor(R.color.colorPrimary),     // Specify a color for the outer circle
                        TapTarget.forView(navigation.findViewById(R.id.home), "Home", "Here You will get All buying and Selling Options!")
                                .targetCircleColor(R.color.colorAccent)   // Specify a color for the target circle
                                .titleTextColor(R.color.colorWhite)      // Specify the color of the title text
                                .titleTextSize(25)                         // Specify the size (in sp) of the title text
                                .descriptionTextSize(15)              // Specify the size (in sp) of the description text
                                .descriptionTextColor(R.color.colorWhite)  // Specify the color of the description text
                                .drawShadow(true)                          // Whether to draw a drop shadow or not
                                .cancelable(false)                         // Whether tapping outside the outer circle dismisses the view
                                .tintTarget(true)                          // Whether to tint the target view's color
                                .transparentTarget(true)                   // Specify whether the target is transparent (displays the content underneath)
                                .outerCircleColor(R.color.red),             // Specify a color for the outer circle
                        TapTarget.forView(findViewById(R.id.notification_icon), "Notification", "All notification of Products updates are available here !")
                                .targetCircleColor(R.color.colorAccent)   // Specify a color for the target circle
                                .titleTextColor(R.color.colorWhite)      // Specify the color of the title text
                                .titleTextSize(25)                         // Specify the size (in sp) of the title text
                                .descriptionTextSize(15)              // Specify the size (in sp) of the description text
                                .descriptionTextColor(R.color.colorWhite)  // Specify the color of the description text
                                .drawShadow(true)                          // Whether to draw a drop shadow or not
                                .cancelable(false)                         // Whether tapping outside the outer circle dismisses the view
                                .tintTarget(true)                          // Whether to tint the target view's color
                                .transparentTarget(true)                   // Specify whether the target is transparent (displays the content underneath)
                                .outerCircleColor(R.color.colorPrimary)     // Specify a color for the outer circle
                         ).listener(new TapTargetSequence.Listener() {
                    // This listener will tell us when interesting(tm) events happen in regards to the sequence
                    @Override
                    public void onSequenceFinish() {
                       // Runs only if every step is completed. Clearing the first-launch flag
                       // again here is harmless, since onCreate already cleared it.
                       Toasty.success(MainActivity.this, "Now you know how to use !", Toast.LENGTH_LONG, true).show();
                        session.setFirstTimeLaunch(false);
                    }

                    @Override
                    public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {

                    }

                    // Cancelling can only happen on the Notes step, and it shows no toast.
                    @Override
                    public void onSequenceCanceled(TapTarget lastTarget) {
                        // can be used instead of onSequenceFinish
                    }
                }).start();

     }
    /**
     * Stores a fixed sample notification and increments the session counter. The badge is not
     * refreshed here; NotificationCount has to be called for that.
     */
    public  void NotificationUpdate(){
        NotificationDatabase db = new NotificationDatabase(MainActivity.this);
        db.addNotification(new NotificationModel("Alex Sample Posted New App/Help me to find out Book Of quota", 12));
        Toasty.success(MainActivity.this, "Notification Created!", Toast.LENGTH_LONG, true).show();
        session.increaseNotification();
    }
    /**
     * Hides the badge when the count is 0, and otherwise shows it with the count.
     */
    public void NotificationCount(){
        if(session.getNotification() == 0)
        {
            NotificationCount.setVisibility(View.GONE);
        }
        else{
            NotificationCount.setVisibility(View.VISIBLE);
            NotificationCount.setText(String.valueOf(session.getNotification()));
        }
    }
    /**
     * Resets the stored count to 0 and hides the badge together, so the two stay in step.
     */
    public void NotificationZero(){
        session.setNotifications(0);
        NotificationCount.setVisibility(View.GONE);
    }


}
