/*
 * Shows the signed-in student's home screen: a profile header, a grid of menu tiles loaded from
 * the server, and routing from a tile or from a launch "type" extra to the matching screen.
 * onCreate reads the session values from shared preferences and wires the views. Each onResume
 * then fetches badge counts, stores them in the same preferences, and only on success fetches the
 * menu list. The menu callback appends a local logout tile, binds the grid, and, if the launch
 * carried a type, opens the matching screen once and clears type. Both network calls share one
 * progress dialog, which the first call shows and the menu callback or any failure dismisses.
 */
package com.dalbenia.rahul.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.rahul.R;
import com.dalbenia.rahul.adapter.NewMenuGridAdapter;
import com.dalbenia.rahul.model.BadgeCountModel;
import com.dalbenia.rahul.model.MenuModelClass;
import com.dalbenia.rahul.model.StudentInActiveMenusModel;
import com.dalbenia.rahul.services.ApiClient;
import com.dalbenia.rahul.services.ApiInterface;
import com.dalbenia.rahul.utils.MyGridView;
import com.dalbenia.rahul.utils.RoundedTransformation;
import com.dalbenia.rahul.utils.TransparentProgressDialog;
import com.dalbenia.rahul.utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MenuHomeActivity extends BaseActivity implements View.OnClickListener {

    public Intent intent;
    public MyGridView mMenus;
    public LinearLayout profile;
    public TextView title, branch;
    /**
     * Static references to the current instance, set in onCreate. Tile-block alerts and sign-out
     * use myActivity, while error alerts from the menu call use mActivityObj.
     */
    public static Activity mActivityObj;
    public String path, name, branchStr, type;
    public ImageView icon;
    public Typeface mMuseoFont;
    /**
     * Static, so the last branch id read from preferences is reachable from other classes. It
     * stays "0" when nothing is stored.
     */
    public static String branchId = "0";
    /**
     * Ids are kept as strings and parsed with Integer.parseInt before each API call, so they must
     * hold digits. The "0" defaults are what get sent when preferences hold no value.
     */
    public String userID = "0", orgId = "0", userTypeId = "0", organizationName, studentEnrollmentID = "0";
    public SharedPreferences mSharedPref;
    public SharedPreferences.Editor mEditor;
    public TransparentProgressDialog mProgressbar;
    public ConnectivityManager conMgr;
    /**
     * Backs the grid and is replaced wholesale by each menu response, so the position from an item
     * click indexes into the latest list.
     */
    public ArrayList<MenuModelClass> menus = new ArrayList<MenuModelClass>();
    public static AppCompatActivity myActivity;
    /**
     * Menus the student may not open, each paired with the message to show instead; parsed from
     * the JSON saved under InActiveMenus.
     */
    public ArrayList<StudentInActiveMenusModel> studentInActiveMenus = new ArrayList<StudentInActiveMenusModel>();
    public String mAcademicYearID = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_home);

        FirebaseAnalytics.getInstance(this);

        myActivity = this;
        mActivityObj = this;
        Toolbar toolbar = findViewById(R.id.tool_bar);
        TextView txt = toolbar.findViewById(R.id.actionBarText);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        mMuseoFont= Typeface.createFromAsset(getAssets(), "museo_sans_500.ttf");
        mSharedPref = getSharedPreferences("", Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();
        organizationName = mSharedPref.getString("OrganisationNameKey", organizationName);
        userID = mSharedPref.getString("UseridKey", userID);
        studentEnrollmentID = mSharedPref.getString("studentEnrollmentIdKey", studentEnrollmentID);
        orgId = mSharedPref.getString("orgnizationIdKey", orgId);
        userTypeId = mSharedPref.getString("UserTypeIdKey", userTypeId);
        branchId = mSharedPref.getString("BranchIdKey", branchId);
        String studentInActiveMenusStr = mSharedPref.getString("InActiveMenus", "[]");
        Gson gson = new Gson();
        // The "[]" default yields an empty list, so with nothing stored no menu is blocked.
        studentInActiveMenus = gson.fromJson(studentInActiveMenusStr, new TypeToken<ArrayList<StudentInActiveMenusModel>>(){}.getType());
        mAcademicYearID =  mSharedPref.getString("academicyearIdKey", mAcademicYearID);
        txt.setText(organizationName);
        // Runtime permissions exist only from API 23, so older devices skip the request.
        if (Build.VERSION.SDK_INT >= 23){
            getMultiplePermissions();
        }
        initializations();
    }

    public final void initializations(){
        intent = getIntent();
        // Launches with these flag combinations must not reuse a stale notification type
        if (getIntent().getFlags() == (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)
                || getIntent().getFlags() == (Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TASK)) {
            type = null;
        }
        // An explicit type extra overrides the reset above. It is consumed later, in the menu
        // callback, not here.
        if (intent.hasExtra("type")) {
            type = intent.getStringExtra("type");
        }
        mProgressbar = new TransparentProgressDialog(MenuHomeActivity.this, R.drawable.spinner_loading_imag);
        title = findViewById(R.id.title);
        branch = findViewById(R.id.branch);
        icon = findViewById(R.id.icon);
        profile = findViewById(R.id.rl_icon);
        name = mSharedPref.getString("Name", "");
        branchStr = mSharedPref.getString("branchnameKey", "");
        path = mSharedPref.getString("ProfilePicPath", "");
        title.setTypeface(mMuseoFont);
        branch.setTypeface(mMuseoFont);
        // The stored path counts as a picture only when it is non-empty, is not the text "null"
        // and has no NoPicture marker. Otherwise the bundled placeholder is shown; both are
        // cropped to 100x100 and rounded.
        if (path != null && path.length() > 0 && !path.equalsIgnoreCase("null") && !path.contains("NoPicture")) {
            Picasso.get()
                    .load(path)
                    .transform(new RoundedTransformation(100, 2))
                    .resize(100, 100)
                    .centerCrop()
                    .into(icon);
        } else {
            Picasso.get()
                    .load(R.drawable.nopicture)
                    .transform(new RoundedTransformation(100, 2))
                    .resize(100, 100)
                    .centerCrop()
                    .into(icon);
        }
        title.setText(name.trim());
        branch.setText(branchStr);
        mMenus = findViewById(R.id.grd_menus);
        profile.setOnClickListener(this);
        // Logout is checked by menu name first because the logout tile is a local entry added in
        // getMenus, with no menu id or URLs for moveToMenu to route on.
        mMenus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                MenuModelClass menuModelClass = menus.get(pos);
                String menuToActivity = menuModelClass.getMenuName();
                if (menuToActivity != null && menuToActivity.equalsIgnoreCase("logout")) {
                    showLogOutDialog();
                }else {
                    moveToMenu(menuModelClass);
                }
            }
        });
    }

    /**
     * Blocks or opens a tile. Its menu id is matched against studentInActiveMenus; on a match,
     * that entry's message appears in a non-cancelable alert and nothing opens. Otherwise routing
     * goes by priority: the fee and school store names open their own screens, then a web view
     * URL, then an external redirect URL, and last NavigationActivity with the menu name as
     * ToActivity. For example, a tile with both URLs set opens the in-app web view, never the
     * chooser.
     */
    public void moveToMenu(MenuModelClass menuModelClass) {
        boolean isInActiveMenu = false;
        String message = "";
        int menuId = menuModelClass.getMenuId();
        for (StudentInActiveMenusModel obj : studentInActiveMenus) {
            if (menuId == obj.getMasterMobileAppMenuId()) {
                isInActiveMenu = true;
                message = obj.getMessage();
                break;
            }
        }
        if (isInActiveMenu) {
            new AlertDialog.Builder(myActivity)
                    .setMessage(message)
                    .setCancelable(false)
                    .setTitle("Alert")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.cancel();
                        }
                    }).show();
        } else {
            String redirectUrl = menuModelClass.getRedirectURL();
            String webViewURL = menuModelClass.getWebViewURL();
            String menuToActivity = menuModelClass.getMenuName();
            if (menuToActivity != null && menuToActivity.equalsIgnoreCase("feedetails")) {
                startActivity(new Intent(getApplicationContext(), FeeActivity.class));
            } else if (menuToActivity != null && menuToActivity.equalsIgnoreCase("schoolstore")) {
                startActivity(new Intent(getApplicationContext(), SchoolStoreHomeActivity.class));
            } else if (webViewURL != null && webViewURL.length() > 0 && !webViewURL.equalsIgnoreCase("null")) {
                String url = Utility.formURL(getApplicationContext(), webViewURL);
                Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                intent.putExtra("URL", url);
                intent.putExtra("Title", menuModelClass.getMenuTitle());
                startActivity(intent);
            } else if (redirectUrl != null && redirectUrl.length() > 0 && !redirectUrl.equalsIgnoreCase("null")) {
                String url = Utility.formURL(getApplicationContext(), redirectUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // A chooser is forced so the user picks which app handles the link.
                startActivity(Intent.createChooser(intent, "Choose"));
            } else {
                Intent intent = new Intent(getApplicationContext(), NavigationActivity.class);
                intent.putExtra("ToActivity", menuToActivity);
                intent.putExtra("MenuTitle", menuModelClass.getMenuTitle());
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.log_profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_logout:
                showLogOutDialog();
                break;
            case R.id.change_password:
                startActivity(new Intent(MenuHomeActivity.this, ChangePasswordActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only YES clears the isloggedin flag and signs out. commit writes synchronously, so the flag
     * is stored before signOut runs.
     */
    public final void showLogOutDialog() {
        AlertDialog.Builder logOutBuilder = new AlertDialog.Builder(MenuHomeActivity.this);
        logOutBuilder.setMessage("Are you sure you want logout?");
        logOutBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                mEditor.putBoolean("isloggedin", false);
                mEditor.commit();
                Utility.signOut(getApplicationContext(), myActivity);
            }
        });
        logOutBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        logOutBuilder.show();
    }

    /**
     * Called only from the badge-count success path, so the grid is rebuilt after the counts are
     * stored. Without an active, connected network it dismisses the dialog that the badge call
     * left up and shows a toast.
     */
    public final void loadMenuData(){
        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
            getMenus();
        } else {
            if (mProgressbar != null && mProgressbar.isShowing())
                mProgressbar.dismiss();
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The language id defaults to 0 when none was chosen. The dialog is shown only if not already
     * up, since the badge call normally leaves it showing.
     */
    public final void getMenus(){
        int languageId = mSharedPref.getInt("ChangedLanguageId",0);
        if (mProgressbar != null) {
            if(!mProgressbar.isShowing())
                mProgressbar.show();
        }
        ApiInterface apiService = ApiClient.getClient(getApplicationContext()).create(ApiInterface.class);
        // parseInt throws on non-numeric input, so orgId, userTypeId and branchId must hold digits
        // before this call.
        Call<ArrayList<MenuModelClass>> call = apiService.GetMenuList(Integer.parseInt(orgId), Integer.parseInt(userTypeId), Integer.parseInt(branchId), languageId, Utility.getSchoolApiKey(getApplicationContext()));
        call.enqueue(new Callback<ArrayList<MenuModelClass>>(){
            @Override
            public void onResponse(Call<ArrayList<MenuModelClass>> call, Response<ArrayList<MenuModelClass>> response) {
                if (mProgressbar != null ) {
                    if( mProgressbar.isShowing()) {
                        mProgressbar.dismiss();
                    }
                }
                if (response != null && response.body() != null) {
                    menus.clear();
                    menus = response.body();
                    // The logout tile is appended after the server items, so it is always the last
                    // grid cell.
                    MenuModelClass menuModelClass = new MenuModelClass();
                    menuModelClass.setMenuName("logout");
                    menuModelClass.setMenuTitle("Logout");
                    menuModelClass.setMenuStatus(true);
                    menus.add(menuModelClass);
                    NewMenuGridAdapter adapter = new NewMenuGridAdapter(getApplicationContext(), menus);
                    mMenus.setAdapter(adapter);
                    if (menus.size() > 0) {
                        // The launch type is handled only after menus arrive, so the home grid is
                        // in place behind the screen that opens.
                        if(type != null && type.trim().length() > 0) {
                            Intent intent;
                            // Types map case-insensitively to ToActivity keys: "Class Diary" or
                            // "diary" gives classdiary, and "Events" gives gallery. The Online
                            // Classes check uses contains and is case-sensitive, so "Upcoming
                            // Online Classes" matches but "online classes" does not.
                            if(type.equalsIgnoreCase("Announcement") || type.equalsIgnoreCase("Announcements")) {
                                intent = new Intent(getApplicationContext(), NavigationActivity.class);
                                intent.putExtra("ToActivity", "announcements");
                                intent.putExtra("MenuTitle", "");
                            } else if(type.equalsIgnoreCase("Diary") || type.equalsIgnoreCase("Class Diary")) {
                                intent = new Intent(getApplicationContext(), NavigationActivity.class);
                                intent.putExtra("ToActivity", "classdiary");
                                intent.putExtra("MenuTitle", "");
                            } else if(type.equalsIgnoreCase("Event") || type.equalsIgnoreCase("Events")){
                                intent = new Intent(getApplicationContext(), NavigationActivity.class);
                                intent.putExtra("ToActivity", "gallery");
                                intent.putExtra("MenuTitle", "");
                            }else if(type.equalsIgnoreCase("Message") || type.equalsIgnoreCase("Messages")) {
                                intent = new Intent(getApplicationContext(), NavigationActivity.class);
                                intent.putExtra("ToActivity", "messages");
                                intent.putExtra("MenuTitle", "");
                            }else if(type.contains("Online Classes")){
                                intent = new Intent(getApplicationContext(), NavigationActivity.class);
                                intent.putExtra("ToActivity", "zoom_online_classes");
                                intent.putExtra("MenuTitle", "");
                            }else if(type.equalsIgnoreCase("Assignments") || type.equalsIgnoreCase("Assignment")) {
                                intent = new Intent(getApplicationContext(), NavigationActivity.class);
                                intent.putExtra("ToActivity", "assignments");
                                intent.putExtra("MenuTitle", "");
                            }
                            else if(type.equalsIgnoreCase("health")){
                                intent = new Intent(getApplicationContext(), NavigationActivity.class);
                                intent.putExtra("ToActivity", "health");
                            }
                            else if(type.equalsIgnoreCase("Transport")){
                                intent = new Intent(getApplicationContext(), TransportNotificationsActivity.class);
                            }
                            else if(type.equalsIgnoreCase("StudentConversationAlert")){
                                intent = new Intent(getApplicationContext(), NavigationActivity.class);
                                intent.putExtra("ToActivity", "conversations");
                            }
                            else if(type.equalsIgnoreCase("General")){
                                intent = new Intent(getApplicationContext(), NotificationsActivity.class);
                            }else if(type.equalsIgnoreCase("Student Attendance") || type.equalsIgnoreCase("Attendance")){
                                intent = new Intent(getApplicationContext(), NotificationsActivity.class);
                                intent.putExtra("attendance", 1);
                            }
                            else {
                                intent = new Intent(MenuHomeActivity.this, NavigationActivity.class);
                            }
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                            // Clearing type makes the redirect happen once. Later resumes reload
                            // the menus without reopening that screen.
                            type = null;
                        }
                    }
                } else {
                    // A null response or body is handled like a failure and reported with the
                    // shared alert.
                    Utility.showAlertDialog(mActivityObj);
                }
            }
            @Override
            public void onFailure(Call<ArrayList<MenuModelClass>> call, Throwable t) {
                if (mProgressbar != null ) {
                    if( mProgressbar.isShowing())
                        mProgressbar.dismiss();
                }
                Utility.showAlertDialog(mActivityObj);
            }
        });
    }

    /**
     * Only the profile header is registered with this listener, so any click here opens the
     * profile tabs.
     */
    @Override
    public void onClick(View view) {
        if (view == profile) {
            startActivity(new Intent(MenuHomeActivity.this, ProfileTabsActivity.class));
        }
    }

    /**
     * Logs a page event with the stored user name, then starts the badge-then-menu reload. The
     * counts and the grid therefore refresh every time the screen returns to the foreground.
     */
    @Override
    public void onResume() {
        String userName = mSharedPref.getString("usernamekey","");
        Bundle bundle = new Bundle();
        bundle.putString("user_name", userName);
        FirebaseAnalytics.getInstance(this).logEvent("PAGE_MENU_HOME",bundle);
        super.onResume();
        loadStudentBadgeData();
    }

    @Override
    public void onPause() {
        // Dismissing here keeps the dialog from staying attached to a window that is leaving the
        // foreground.
        if (mProgressbar != null) {
            if(mProgressbar.isShowing())
                mProgressbar.dismiss();
        }
        super.onPause();
    }

    /**
     * Entry point of the reload chain. With no connection, neither the badge nor the menu request
     * is made.
     */
    public final void loadStudentBadgeData(){
        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
            getStudentBadgeCounts();
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the shared progress dialog and leaves it up on success, because the menu call that
     * follows dismisses it.
     */
    public final void getStudentBadgeCounts(){
        if (mProgressbar != null) {
            if(!mProgressbar.isShowing())
                mProgressbar.show();
        }
        ApiInterface apiService =
                ApiClient.getClient(getApplicationContext()).create(ApiInterface.class);
        // studentEnrollmentID and mAcademicYearID are parsed the same way and must be numeric.
        Call<BadgeCountModel> call = apiService.GetStudentBadgeCounts(Integer.parseInt(studentEnrollmentID), Integer.parseInt(mAcademicYearID), Integer.parseInt(orgId),  Utility.getSchoolApiKey(getApplicationContext()));
        call.enqueue(new Callback<BadgeCountModel>() {
            @Override
            public void onResponse(Call<BadgeCountModel> call, Response<BadgeCountModel> response) {
                if (response != null && response.body() != null) {
                    BadgeCountModel obj = response.body();
                    // Counts are committed under the short type names before loadMenuData runs, so
                    // they are stored before the grid is rebuilt.
                    mEditor.putInt("Announcement", obj.getAnnouncementCount());
                    mEditor.putInt("Message", obj.getMessagesCount());
                    mEditor.putInt("Assignments", obj.getAssignmentCount());
                    mEditor.putInt("Diary", obj.getDairyCount());
                    mEditor.putInt("Event", obj.getGalleryCount());
                    mEditor.commit();
                    loadMenuData();
                } else {
                    // On this path the dialog is dismissed here, because no menu call follows to
                    // dismiss it.
                    if (myActivity != null) {
                        if (mProgressbar != null && mProgressbar.isShowing())
                            mProgressbar.dismiss();
                    }
                    Utility.showAlertDialog(myActivity);
                }
            }

            @Override
            public void onFailure(Call<BadgeCountModel> call, Throwable t) {
                if (myActivity != null) {
                    if (mProgressbar != null && mProgressbar.isShowing())
                        mProgressbar.dismiss();
                }
                Utility.showAlertDialog(myActivity);
            }
        });
    }
}
