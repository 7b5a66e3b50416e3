/*
 * One page of the notifications screen: lists its notifications through NotificationsTypesAdapter.
 */
package com.dalbenia.rahul.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.dalbenia.rahul.R;
import com.dalbenia.rahul.adapter.NotificationsTypesAdapter;
import com.dalbenia.rahul.model.NotificationModel;

import java.util.ArrayList;

/**
 * The page's type and list are held in fields rather than in arguments.
 */
public class NotificationCommonFragment extends Fragment {

    public String type;
    /**
     * Starts as an empty list, so a page built with the no-argument constructor shows nothing
     * rather than failing on null.
     */
    public ArrayList<NotificationModel> notifications = new ArrayList<>();

    /**
     * The framework's constructor, used when it recreates the page: an empty page.
     */
    public NotificationCommonFragment() {
    }

    /**
     * Values set here are not kept in arguments, so a page the framework recreates has a null type
     * and an empty list.
     */
    public NotificationCommonFragment(String type, ArrayList<NotificationModel> notifications) {
        this.type = type;
        this.notifications = notifications;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a ListView, because it is cast and returned as the page.
        ListView list = (ListView) inflater.inflate(R.layout.fragment_notification_common, container, false);
        // The host activity serves as the adapter's context.
        list.setAdapter(new NotificationsTypesAdapter(getActivity(), type, notifications));
        return list;
    }
}
