/*
 * Binds each catalogue entry to a row and turns the entry's flags into which buttons show: playing
 * sets the play label, showOption reveals the option buttons, and the exist flag and a pending
 * download id choose between download, cancel and delete. Every row button shares one listener
 * that reports the bound position and the tapped view to the single callback, which decides what
 * the tap means. The list is held by reference, so callers change its entries or contents and then
 * notify the adapter.
 */
package com.velvatec.ikoon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velvatec.ikoon.R;
import com.velvatec.ikoon.model.Ringtone;

import java.util.ArrayList;

/**
 * Shows the very list it is given (the caller refills it in place). A tap on a row's button goes to
 * the ItemClickCallback with the row's position and that button; the favorite box is handled here.
 */
public class RingtonesRecyclerViewAdapter extends RecyclerView.Adapter<RingtonesRecyclerViewAdapter.RingtoneViewHolder> {

    public interface ItemClickCallback {
        void onItemClick(int position, View view);
    }

    /**
     * All tappable row buttons; they share one listener, so the callback tells them apart by the
     * view's id.
     */
    private static final int[] BUTTONS = {R.id.ibPlay, R.id.ibSettings, R.id.ibDownload, R.id.ibCancel,
            R.id.ibDelete, R.id.ibRingtone, R.id.ibNotification, R.id.ibAlarm, R.id.ibShare, R.id.ibDescription};
    /**
     * Shown only while the entry's showOption flag is set.
     */
    private static final int[] OPTIONS = {R.id.ibRingtone, R.id.ibNotification, R.id.ibAlarm, R.id.ibShare,
            R.id.ibDescription};

    private final ArrayList<Ringtone> ringtones;
    private final Context context;
    private ItemClickCallback itemClickCallback;

    public RingtonesRecyclerViewAdapter(ArrayList<Ringtone> ringtones, Context context) {
        this.ringtones = ringtones;
        this.context = context;
    }

    public void setItemClickCallback(ItemClickCallback itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }

    @Override
    public RingtoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RingtoneViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ringtone, parent, false));
    }

    @Override
    public void onBindViewHolder(final RingtoneViewHolder holder, final int position) {
        final Ringtone ringtone = ringtones.get(position);
        holder.title.setText(ringtone.getTitle());
        holder.play.setText(ringtone.isPlaying() ? R.string.stop : R.string.play);
        for (int id : OPTIONS) {
            holder.itemView.findViewById(id).setVisibility(ringtone.isShowOption() ? View.VISIBLE : View.GONE);
        }
        // A nonzero downloadId marks a download in progress.
        boolean pending = ringtone.getDownloadId() != 0;
        // Delete needs both the options shown and the file on disk.
        holder.itemView.findViewById(R.id.ibDelete).setVisibility(ringtone.isShowOption() && ringtone.isExist() ? View.VISIBLE : View.GONE);
        // Download shows only when the file is absent and nothing is pending; with exist false and
        // downloadId 0 it shows, and once an id is stored it hides while cancel appears.
        holder.itemView.findViewById(R.id.ibDownload).setVisibility(!ringtone.isExist() && !pending ? View.VISIBLE : View.GONE);
        holder.itemView.findViewById(R.id.ibCancel).setVisibility(pending ? View.VISIBLE : View.GONE);

        // The position is fixed at bind time; the null check lets rows be tapped before any
        // callback is set.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickCallback != null) {
                    itemClickCallback.onItemClick(position, v);
                }
            }
        };
        // Set again on every bind because holders are reused for other positions.
        for (int id : BUTTONS) {
            holder.itemView.findViewById(id).setOnClickListener(click);
        }

        // Set before the listener is attached; it is a click listener, so this setChecked never
        // writes back to the entry.
        holder.favorite.setChecked(ringtone.isFavorite());
        holder.favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ringtone.setFavorite(holder.favorite.isChecked());
            }
        });
    }

    @Override
    public int getItemCount() {
        return ringtones.size();
    }

    /**
     * Caches only the views whose content changes per entry; the other buttons are found by id on
     * each bind.
     */
    public static class RingtoneViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final Button play;
        final CheckBox favorite;

        RingtoneViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvRingtoneTitle);
            play = itemView.findViewById(R.id.ibPlay);
            favorite = itemView.findViewById(R.id.cbFavorite);
        }
    }
}
