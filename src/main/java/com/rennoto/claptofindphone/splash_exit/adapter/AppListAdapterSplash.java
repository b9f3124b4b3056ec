/*
 * Feeds a RecyclerView with AppList entries, each showing the app name and a center-cropped bitmap
 * icon, and opens the entry's link when its card is tapped. onCreateViewHolder inflates the item
 * layout and builds a holder, whose constructor attaches the click listener once. onBindViewHolder
 * only refreshes the text and image, so the listener looks up its entry by adapter position when
 * the tap happens.
 */
package com.rennoto.claptofindphone.splash_exit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.rennoto.claptofindphone.R;
import com.rennoto.claptofindphone.splash_exit.parser.AppList;

import java.util.ArrayList;

public class AppListAdapterSplash extends RecyclerView.Adapter<AppListAdapterSplash.AppListViewHolder> {

    /**
     * Overwritten on every onCreateViewHolder call, so it only ever refers to the most recently
     * inflated item view.
     */
    View inflatedView;
    Context context;
    LayoutInflater inflater;
    ArrayList<AppList> appList = new ArrayList<>();

    public AppListAdapterSplash(Context context, ArrayList<AppList> appList) {
        this.context = context;
        this.appList = appList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    @Override
    public void onBindViewHolder(AppListViewHolder holder, int position) {

        holder.name.setText(appList.get(position).getAppName());
        // Glide decodes the image as a bitmap and center-crops it into the icon view, showing the
        // launcher icon until loading completes.
        Glide.with(context).load(appList.get(position).getAppImage()).asBitmap().centerCrop().placeholder(R.mipmap.ic_launcher).into(holder.logo);

    }

    @Override
    public AppListAdapterSplash.AppListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflatedView = inflater.inflate(R.layout.list_appstore_main, parent, false);
        AppListViewHolder viewHolder = new AppListViewHolder(inflatedView);
        return viewHolder;
    }

    class AppListViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView logo;
        CardView cardView;

        public AppListViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtName);
            logo = itemView.findViewById(R.id.imgLogo);
            cardView = itemView.findViewById(R.id.card_view);

            cardView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // getAdapterPosition is read at click time rather than at creation, so the
                        // tap maps to whatever entry the holder is bound to now.
                        Intent httpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(getAdapterPosition()).getAppUrl()));
                        context.startActivity(httpIntent);
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
