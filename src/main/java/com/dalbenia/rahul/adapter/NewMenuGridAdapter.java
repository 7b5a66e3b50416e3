/*
 * Fills a grid of menu tiles from a list of MenuModelClass items, one inflated cell per entry,
 * reusing cells through a ViewHolder kept as the cell's tag. Each cell gets the entry's title in a
 * font loaded once in the constructor. Its icon comes from a remote URL, from a drawable named
 * after the entry for logout, or from a placeholder. On every bind, showCount fills a count
 * badge from values read out of shared preferences.
 */
package com.dalbenia.rahul.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalbenia.rahul.R;
import com.dalbenia.rahul.model.MenuModelClass;

import java.util.ArrayList;

public class NewMenuGridAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public Context context;
    public ArrayList<MenuModelClass> menus;
    /**
     * Loaded once from assets in the constructor and applied to every newly inflated title.
     */
    public Typeface fontMuseo;
    /**
     * Source of the badge counts that showCount reads; opened once by the constructor.
     */
    public SharedPreferences mSharedPref;

    /**
     * Caches a cell's child views so a recycled cell skips findViewById; attached to the cell with
     * setTag.
     */
    public static class ViewHolder {
        public TextView title, notificationBadgeTv;
        public ImageView imageView;
    }

    /**
     * Instantiates a new Menu adapter.
     *
     * @param context             the context
     * @param menuModelClassList the menu model class list
     */
    public NewMenuGridAdapter(Context context, ArrayList<MenuModelClass> menuModelClassList) {
        this.context = context;
        this.menus = menuModelClassList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fontMuseo = Typeface.createFromAsset(context.getAssets(), "museo_sans_500.ttf");
        mSharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        // One cell per menu entry; the list must be non-null and is read directly on every call.
        return menus.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        ViewHolder holder;
        // No view to recycle: inflate a new cell, look up its children once and store them in a
        // fresh holder.
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = inflater.inflate(R.layout.new_custom_horizontal, null);
            holder.title = rowView.findViewById(R.id.grid_item_label);
            holder.imageView = rowView.findViewById(R.id.grid_item_image);

            holder.title.setTypeface(fontMuseo);
            /* Badge */
            holder.notificationBadgeTv = rowView.findViewById(R.id.badge_notification_tv);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // Badge, title and image are rebound on every call, because a recycled cell still shows
        // the previous entry's data; an entry that has no count hides the badge.
        holder.notificationBadgeTv.setVisibility(View.GONE);
        showCount(holder.notificationBadgeTv, menus.get(position).getMenuName());
        holder.title.setText(menus.get(position).getMenuTitle());
        // Builds the icon key from the menu name, e.g. a name of "facebook" gives
        // "nav_facebook_icon".
        String menuName = "nav_" + menus.get(position).getMenuName() + "_icon";

        // For the six social and web entries the image view's color filter is cleared, so those
        // icons keep their own colors; other entries keep whatever filter the view already has.
        if (menuName.equalsIgnoreCase("nav_facebook_icon")
                || menuName.equalsIgnoreCase("nav_instagram_icon")
                || menuName.equalsIgnoreCase("nav_linkedin_icon")
                || menuName.equalsIgnoreCase("nav_twitter_icon")
                || menuName.equalsIgnoreCase("nav_web_icon")
                || menuName.equalsIgnoreCase("nav_youtube_icon")) {
            holder.imageView.setColorFilter(null);
        }

        String path = menus.get(position).getFavouriteIconURL();
        Log.e("PageTwoFragment", "path==========" + path);
        // A remote icon is used only when the URL is non-null, non-empty and not the literal text
        // "null"; Glide then loads it asynchronously into the cell.
        if ((path != null) && (path.length() > 0) && (!path.equalsIgnoreCase("null"))) {
            Glide.with(context)
                    .load(path)
                    .into(holder.imageView);
        } else {
            // Without a URL, an entry titled "logout" (any case) uses a drawable whose resource
            // name equals its raw menu name, without the nav_ prefix or _icon suffix; every other
            // entry shows the noimage placeholder.
            if (menus.get(position).getMenuTitle() != null && menus.get(position).getMenuTitle().equalsIgnoreCase("logout")) {
                // getIdentifier returns 0 when no drawable of that name exists in this package.
                int resID = context.getResources().getIdentifier(menus.get(position).getMenuName(), "drawable", context.getPackageName());
                holder.imageView.setImageResource(resID);
            } else {
                holder.imageView.setImageResource(R.drawable.noimage);
            }
        }
        return rowView;
    }

    /**
     * Picks a preference key from the menu name and shows that stored count on the badge, or hides
     * the badge when the count is 0, negative or absent. The first matching branch wins, e.g.
     * "MyClassDiary" lowers to "myclassdiary", contains "classdiary", and a stored Diary value of
     * 4 shows "4". A name that matches no branch leaves the badge's visibility untouched.
     */
    public final void showCount(TextView notificationCountTv, String menuName) {
        // Matching is done on the lower-cased name, so a null menu name throws here.
        String result = menuName.toLowerCase();
        if (result.contains("announcements")) {
            int c = mSharedPref.getInt("Announcement", 0);
            if (c > 0) {
                notificationCountTv.setVisibility(View.VISIBLE);
                notificationCountTv.setText(c + "");
            } else {
                notificationCountTv.setVisibility(View.GONE);
            }
        } else if (result.contains("classdiary")) {
            int c = mSharedPref.getInt("Diary", 0);
            if (c > 0) {
                notificationCountTv.setVisibility(View.VISIBLE);
                notificationCountTv.setText(c + "");
            } else {
                notificationCountTv.setVisibility(View.GONE);
            }
        } else if (result.equalsIgnoreCase("gallery")) {
            int c = mSharedPref.getInt("Event", 0);
            if (c > 0) {
                notificationCountTv.setVisibility(View.VISIBLE);
                notificationCountTv.setText(c + "");
            } else {
                notificationCountTv.setVisibility(View.GONE);
            }
        } else if (result.contains("messages")) {
            int c = mSharedPref.getInt("Message", 0);
            if (c > 0) {
                notificationCountTv.setVisibility(View.VISIBLE);
                notificationCountTv.setText(c + "");
            } else {
                notificationCountTv.setVisibility(View.GONE);
            }
        } else if (result.contains("assignment")) {
            int c = mSharedPref.getInt("Assignments", 0);
            if (c > 0) {
                notificationCountTv.setVisibility(View.VISIBLE);
                notificationCountTv.setText(c + "");
            } else {
                notificationCountTv.setVisibility(View.GONE);
            }
        } else if (result.contains("transport")) {
            int c = mSharedPref.getInt("Transport", 0);
            if (c > 0) {
                notificationCountTv.setVisibility(View.VISIBLE);
                notificationCountTv.setText(c + "");
            } else {
                notificationCountTv.setVisibility(View.GONE);
            }
        }
    }

}
