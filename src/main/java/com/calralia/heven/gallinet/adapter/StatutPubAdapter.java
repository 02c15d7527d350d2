/*
 * Shows a list of StatutPub entries as tappable labels in a RecyclerView and lets a tap switch
 * each entry's statut flag on or off. Binding and clicking pick the same look: an "on" or "off"
 * background, with green variants for the label "conseil", and white or default text colour.
 * Selecting an item calls Accueil.statutPubItemStateChange and then stores the item's id in the
 * static Accueil.id_statut_pub, while deselecting resets that id to 0. The adapter also gives a
 * first-letter bubble text, removes items by position and finds them by id.
 */
package com.calralia.heven.gallinet.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calralia.heven.gallinet.R;
import com.calralia.heven.gallinet.activity.Accueil;
import com.calralia.heven.gallinet.album.StatutPub;
import com.calralia.heven.gallinet.settings.AppConst;
import com.calralia.heven.gallinet.widget.BubbleTextGetter;

import java.util.List;

public class StatutPubAdapter extends RecyclerView.Adapter<StatutPubAdapter.MyViewHolder> implements BubbleTextGetter {

    private Context mContext;
    /**
     * Kept by reference, so delete and the statut flags set on click change the caller's list too.
     */
    private List<StatutPub> albumList;

    public StatutPubAdapter(Context mContext, List<StatutPub> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    /**
     * The holder is the click listener for the whole item view, so a tap anywhere on the card
     * toggles the entry.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView libelle;

        public MyViewHolder(View view) {
            super(view);

            libelle = view.findViewById(R.id.libelle);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            StatutPub statutPub = albumList.get(getAdapterPosition());

            // Only when selecting is Accueil.statutPubItemStateChange called, and it runs before
            // this item's own flag and id are set.
            if (!statutPub.getStatut()) {
                Accueil.statutPubItemStateChange();
                if (statutPub.getLibelle().equals("conseil")) {
                    libelle.setBackgroundResource(R.drawable.custom_button_statut_green_on);
                    libelle.setTextColor(Color.WHITE);

                    statutPub.setStatut(true);
                    // Selecting stores this entry's id as the chosen one, overwriting any id
                    // stored before.
                    Accueil.id_statut_pub = statutPub.getId();
                } else {
                    libelle.setBackgroundResource(R.drawable.custom_button_statut_on);
                    libelle.setTextColor(Color.WHITE);

                    statutPub.setStatut(true);
                    Accueil.id_statut_pub = statutPub.getId();
                }
            } else {
                // Deselecting applies the same "conseil" green versus default split as selecting,
                // with the "off" backgrounds.
                if (statutPub.getLibelle().equals("conseil")) {
                    libelle.setBackgroundResource(R.drawable.custom_button_statut_green_off);
                    libelle.setTextColor(mContext.getResources().getColor(R.color.colorDefaultText));

                    statutPub.setStatut(false);
                    // 0 marks that no entry is chosen any more.
                    Accueil.id_statut_pub = 0;
                } else {
                    libelle.setBackgroundResource(R.drawable.custom_button_statut_off);
                    libelle.setTextColor(mContext.getResources().getColor(R.color.colorDefaultText));

                    statutPub.setStatut(false);
                    Accueil.id_statut_pub = 0;
                }
            }
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.album_card_statut_pub, parent, false);

        return new MyViewHolder(itemView);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        StatutPub statutPub = albumList.get(position);

        holder.libelle.setText(statutPub.getLibelle());

        holder.libelle.setTypeface(AppConst.font_quicksand_medium(mContext));

        // Binding repeats the click's four-way choice from the stored flag, so a recycled view
        // shows this entry's state and not the styling left by its previous item.
        if (statutPub.getStatut()) {
            if (statutPub.getLibelle().equals("conseil")) {
                holder.libelle.setBackgroundResource(R.drawable.custom_button_statut_green_on);
                holder.libelle.setTextColor(Color.WHITE);
            } else {
                holder.libelle.setBackgroundResource(R.drawable.custom_button_statut_on);
                holder.libelle.setTextColor(Color.WHITE);
            }
        } else {
            if (statutPub.getLibelle().equals("conseil")) {
                holder.libelle.setBackgroundResource(R.drawable.custom_button_statut_green_off);
                holder.libelle.setTextColor(mContext.getResources().getColor(R.color.colorDefaultText));
            } else {
                holder.libelle.setBackgroundResource(R.drawable.custom_button_statut_off);
                holder.libelle.setTextColor(mContext.getResources().getColor(R.color.colorDefaultText));
            }
        }
    }

    @NonNull
    @Override
    public String getTextToShowInBubble(int pos) {
        // A null or empty list gives an empty bubble text instead of reading position pos.
        if (albumList == null || albumList.size() == 0) {
            return "";
        } else {
            // The bubble shows the label's first character, with any digit grouped under "#":
            // "conseil" gives "c", "2 jours" gives "#".
            Character ch = albumList.get(pos).getLibelle().charAt(0);

            if (Character.isDigit(ch)) {
                return "#";
            } else {
                return Character.toString(ch);
            }
        }
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    public void delete(int position) {
        // The item is removed before notifyItemRemoved, so the count read during the removal
        // update already excludes it.
        albumList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Linear scan that returns the first entry whose id matches, or null when none does.
     */
    public StatutPub getPub(int id) {
        StatutPub statutPub = null;
        for (int i = 0; i < albumList.size(); i++) {
            if (albumList.get(i).getId() == id) {
                statutPub = albumList.get(i);
                break;
            }
        }
        return statutPub;
    }
}
