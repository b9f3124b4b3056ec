/*
 * Turns a list of AppList entries into cells for a BaseAdapter-driven view, each showing an app
 * name and an icon loaded with Glide, and opens the entry's link when its card is tapped. getView
 * reuses a recycled cell through a ViewHolder kept in the view's tag. Only new cells are sized to
 * a third of the screen width. Every call then rebinds the name, the image and the click listener
 * for the current position.
 */
package com.rennoto.claptofindphone.splash_exit.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.rennoto.claptofindphone.R;
import com.rennoto.claptofindphone.splash_exit.parser.AppList;

import java.util.ArrayList;

public class AppListAdapterBack extends BaseAdapter {

    private static LayoutInflater inflater = null;
    ArrayList<AppList> appList = new ArrayList<AppList>();
    private Activity activity;
    int screenWidth;

    public AppListAdapterBack(Activity a, ArrayList<AppList> appList) {
        activity = a;
        this.appList = appList;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return appList.size();
    }

    public Object getItem(int position) {
        // Returns the position itself rather than the AppList entry, so callers that need the data
        // must index appList directly.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {

        ImageView logo;
        TextView name;
        public CardView card_view1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Read again on every call, so a change in display metrics applies to new cells; on a
        // screen 1080 px wide, integer division gives 360 px cells.
        screenWidth = metrics.widthPixels;
        if (convertView == null) {

            convertView = LayoutInflater.from(activity).inflate(R.layout.list_appstore_back, parent, false);
            // each item takes a third of the screen width
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(screenWidth/3, ViewGroup.LayoutParams.WRAP_CONTENT);
            convertView.setLayoutParams(lp);
            holder = new ViewHolder();
            holder.card_view1 = convertView.findViewById(R.id.card_view1);
            holder.logo = convertView.findViewById(R.id.imgLogo);
            holder.name = convertView.findViewById(R.id.txtName);
            // Storing the holder in the tag lets a recycled convertView skip the findViewById
            // lookups on later calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(appList.get(position).getAppName());

        Glide.with(activity).
                load(appList.get(position).getAppImage()).
                placeholder(R.mipmap.ic_launcher).
                into(holder.logo);

        // The listener is replaced on each bind and captures the final position, so a recycled
        // card opens the link of the entry it now shows.
        holder.card_view1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    Intent httpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(position).getAppUrl()));
                    activity.startActivity(httpIntent);
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(activity, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        System.gc();
        return convertView;
    }

}
