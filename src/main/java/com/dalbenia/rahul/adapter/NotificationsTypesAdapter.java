/*
 * Lists notification items, binding date, type, subject, message and an optional image into rows
 * reused through a ViewHolder. Each clickable child carries the current NotificationModel as its
 * tag, so listeners created once per inflated row act on whatever item the row now shows. The text
 * views open the item's link in an external app, and the image opens ViewFileFromUrlActivity. The
 * adapter's own type string decides whether the type label is shown at all.
 */
package com.dalbenia.rahul.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalbenia.rahul.R;
import com.dalbenia.rahul.activity.ViewFileFromUrlActivity;
import com.dalbenia.rahul.model.NotificationModel;

import java.util.ArrayList;

public class NotificationsTypesAdapter extends BaseAdapter {

	public LayoutInflater inflater;
	public Context mContext;
	public ArrayList<NotificationModel> notifications;
	/**
	 * Position of the row last bound by getView; overwritten on every call and used to fetch that
	 * row's item.
	 */
	public int pos;
	/**
	 * Category of this list; only "General" (any case) shows the type label in each row.
	 */
	public String type;

	/**
	 * The type View holder.
	 */
	public static class ViewHolder {
		public TextView mTitle, mNotificationType, mMessage, mDate;

		public ImageView mImage;
	}

	/**
	 * Public constructor
	 *
	 * @param context the context
	 */
	public NotificationsTypesAdapter(Context context, String type,
			ArrayList<NotificationModel> notifications) {
		mContext = context;
		this.type = type;
		this.notifications = notifications;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return notifications.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the model at the position; an index outside the list throws
		// IndexOutOfBoundsException.
		return notifications.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		this.pos = pos;
		// Listeners are attached only here, once per inflated row; they read the item from the
		// clicked view's tag rather than capturing a position, which would be stale after the row
		// is recycled.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.list_item_notification_type, null);
			viewHolder.mNotificationType = view
					.findViewById(R.id.txv_notification_type);
			viewHolder.mDate = view.findViewById(R.id.txv_date);
			viewHolder.mTitle = view.findViewById(R.id.txv_title);
			viewHolder.mMessage = view.findViewById(R.id.txv_message);
			viewHolder.mImage = view.findViewById(R.id.image);

			viewHolder.mMessage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					NotificationModel nm = (NotificationModel) view.getTag();
					showLink(nm);
				}
			});

			viewHolder.mNotificationType.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					NotificationModel nm = (NotificationModel) view.getTag();
					showLink(nm);
				}
			});

			viewHolder.mTitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					NotificationModel nm = (NotificationModel) view.getTag();
					showLink(nm);
				}
			});

			viewHolder.mImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					NotificationModel nm = (NotificationModel) view.getTag();
					Intent i = new Intent(mContext, ViewFileFromUrlActivity.class);
					// The context may not be an Activity, and starting an activity from a
					// non-Activity context requires a new task.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("Title", "Image");
					// The viewer gets the item's file path as its URL and the fixed title "Image".
					i.putExtra("URL", nm.getFilePath());
					mContext.startActivity(i);
				}
			});

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Tags are refreshed on every bind so that clicks on a recycled row reach the item it now
		// shows, not the one it was inflated for.
		NotificationModel pm = notifications.get(this.pos);
		viewHolder.mMessage.setTag(pm);
		viewHolder.mTitle.setTag(pm);
		viewHolder.mNotificationType.setTag(pm);
		viewHolder.mImage.setTag(pm);

		String date = pm.getCreatedDate1();
		String type = pm.getNotificationType();
		String title = pm.getSubject();
		String message = pm.getNotificationMessage();
		String path = pm.getFilePath();
		String link = pm.getLink();

		viewHolder.mDate.setText(Html.fromHtml(date));
		viewHolder.mNotificationType.setText(Html.fromHtml(type));
		// A usable link (non-null, non-empty, not the literal "null") turns the type label blue
		// and underlined; otherwise it turns black and the underline flag is cleared, since a
		// recycled row may still carry it.
		if ((link != null) && (link.length() > 0)
				&& (!link.equalsIgnoreCase("null"))) {
			viewHolder.mNotificationType.setTextColor(ContextCompat.getColor(mContext,R.color.mcb_blue));
			viewHolder.mNotificationType.setPaintFlags(viewHolder.mNotificationType
					.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		} else {
			viewHolder.mNotificationType.setTextColor(ContextCompat.getColor(mContext, R.color.black));
			viewHolder.mNotificationType.setPaintFlags(viewHolder.mNotificationType
					.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
		}
		// The subject view is set to GONE when there is no usable subject, so it takes no space in
		// the row.
		if ((title != null) && (title.length() > 0)
				&& (!title.equalsIgnoreCase("null"))) {
			viewHolder.mTitle.setText(Html.fromHtml(title));
			viewHolder.mTitle.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mTitle.setVisibility(View.GONE);
		}
		viewHolder.mMessage.setText(Html.fromHtml(message));
		if ((path != null) && (path.length() > 0)
				&& (!path.equalsIgnoreCase("null"))) {
			// If starting the Glide load throws, the same path is retried with the image sized to
			// 300 by 300 pixels.
			try {
				Glide.with(mContext)
						.load(path)
						.into(viewHolder.mImage);

			} catch (Exception e) {
				Glide.with(mContext)
						.load(path)
						.apply(new RequestOptions().override(300, 300))
						.into(viewHolder.mImage);
			}
			viewHolder.mImage.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mImage.setVisibility(View.GONE);
		}

		// Checks the adapter's type field, not the local type read from the item above.
		if ((this.type != null) && (this.type.equalsIgnoreCase("General"))) {
			viewHolder.mNotificationType.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mNotificationType.setVisibility(View.GONE);
		}

		return view;

	}

	/**
	 * Show link.
	 *
	 * @param nm the nm
	 */
	public final void showLink(NotificationModel nm) {
		String url = nm.getLink();
		if ((url != null) && (url.length() > 0) && (!url.equalsIgnoreCase("null"))) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		}
	}

}
