/*
 * Binds a list of comment objects to card rows in a RecyclerView, showing author, date, an HTML
 * description, like and dislike counts, and which of the two reactions the user has given.
 * onBindViewHolder fills each row and installs its handlers. The like and dislike handlers change
 * the shared CommentaireListe object and the icons right away, then hand the comment id, new
 * status and row position to SinglePub tasks. A popup menu routes editing to
 * SinglePub.dialogEditCommentaire and deletion through a confirmation dialog. The fast-scroll
 * bubble text and the id lookup read the same list.
 */
package com.calralia.heven.gallinet.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.borjabravo.readmoretextview.ReadMoreTextView;
import com.calralia.heven.gallinet.R;
import com.calralia.heven.gallinet.activity.SinglePub;
import com.calralia.heven.gallinet.album.CommentaireListe;
import com.calralia.heven.gallinet.circleimage.CircleImageView;
import com.calralia.heven.gallinet.settings.AppConst;
import com.calralia.heven.gallinet.widget.BubbleTextGetter;

import java.util.List;

import org.json.JSONException;

/**
 * Implements BubbleTextGetter so a scroller can ask for a one-character label for any row.
 */
public class CommentaireAdapter extends RecyclerView.Adapter<CommentaireAdapter.MyViewHolder> implements BubbleTextGetter {

    /**
     * Used for fonts, strings, the popup menu and the dialog; it must be set before any holder is
     * built because MyViewHolder reads it in its constructor.
     */
    private Context mContext;
    /**
     * Kept as the reference the caller passed in, so removals made by delete() are seen by whoever
     * else holds this list.
     */
    private List<CommentaireListe> albumList;

    /**
     * An inner, non-static class so the constructor can reach the adapter's mContext for the
     * read-more labels.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CircleImageView photo_user;
        private TextView nom_user, date_pub, nb_like_up, nb_like_down, nb_reply, jaime, jaime_pas;
        private ReadMoreTextView description_commentaire;
        private TextView moreOptions;
        /**
         * Each reaction has a filled and an outline icon; the bind and click code keeps exactly
         * one of each pair visible.
         */
        private ImageView like_up, reply,like_down,like_up_outline,like_down_outline,reply_outline;
        private LinearLayout layout_like_up,layout_like_down,layout_reply,layout_nb,layout_nb_like_up,layout_nb_like_down;


        public MyViewHolder(View view) {
            super(view);
            photo_user = view.findViewById(R.id.photo_user);
            nom_user = view.findViewById(R.id.prenom_user);
            date_pub = view.findViewById(R.id.date_pub);
            nb_like_up = view.findViewById(R.id.nb_like_up);
            nb_like_down=view.findViewById(R.id.nb_like_down);
            jaime = view.findViewById(R.id.jaime);
            jaime_pas=view.findViewById(R.id.jaime_pas);
            nb_reply = view.findViewById(R.id.nb_reply);
            description_commentaire = view.findViewById(R.id.description_commentaire);

            description_commentaire.setTrimCollapsedText(mContext.getString(R.string.txt_view_more));
            description_commentaire.setTrimExpandedText(mContext.getString(R.string.txt_view_less));
            // Collapsing is decided by character count, with the view more / view less strings as
            // the toggle labels.
            description_commentaire.setTrimMode(ReadMoreTextView.TRIM_MODE_LENGTH);

            moreOptions = view.findViewById(R.id.moreOptions);
            like_up=view.findViewById(R.id.like_up);
            like_down=view.findViewById(R.id.like_down);

            reply = view.findViewById(R.id.reply);

            like_down_outline=view.findViewById(R.id.like_down_outline);
            reply_outline = view.findViewById(R.id.reply_outline);
            like_up_outline=view.findViewById(R.id.like_up_outline);


            layout_like_up=view.findViewById(R.id.layout_like_up);
            layout_like_down=view.findViewById(R.id.layout_like_down);

            layout_reply = view.findViewById(R.id.layout_reply);
            layout_nb = view.findViewById(R.id.layout_nb);
            layout_nb_like_up = view.findViewById(R.id.layout_nb_like_up);
            layout_nb_like_down = view.findViewById(R.id.layout_nb_like_down);


            // The whole row is clickable, but onClick below has an empty body, so tapping a row
            // does nothing.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }


    public CommentaireAdapter(Context mContext, List<CommentaireListe> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    @Override
    public CommentaireAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is still
        // given so layout params resolve.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.album_card_pub_commentaire, parent, false);

        return new CommentaireAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CommentaireAdapter.MyViewHolder holder, final int position) {
        // Declared final so the click listeners below can capture this object and mutate it
        // directly.
        final CommentaireListe commentaireListe = albumList.get(position);

        holder.nom_user.setText(commentaireListe.getPrenom_user());
        holder.nom_user.setTypeface(AppConst.font_quicksand_medium(mContext));

        holder.date_pub.setText(commentaireListe.getDate());
        holder.date_pub.setTypeface(AppConst.font_quicksand_medium(mContext));

        holder.nb_like_up.setText(String.valueOf(commentaireListe.getNb_like()));

        holder.nb_like_down.setText(String.valueOf(commentaireListe.getNb_unlike()));

        // The description is parsed as HTML, so markup in it is rendered rather than shown as
        // text.
        holder.description_commentaire.setText(Html.fromHtml(commentaireListe.getDescription()));
        holder.description_commentaire.setTypeface(AppConst.font_quicksand_medium(mContext));

        holder.jaime.setTypeface(AppConst.font_quicksand_medium(mContext));
        holder.jaime_pas.setTypeface(AppConst.font_quicksand_medium(mContext));

        // A zero count hides the number (INVISIBLE) and collapses its container (GONE), so no
        // empty counter appears.
        if (commentaireListe.getNb_like()==0){
            holder.nb_like_up.setVisibility(View.INVISIBLE);
            holder.layout_nb_like_up.setVisibility(View.GONE);

        } else  {
            holder.nb_like_up.setVisibility(View.VISIBLE);
            holder.layout_nb_like_up.setVisibility(View.VISIBLE);

        }
        if (commentaireListe.getNb_unlike()==0){
            holder.nb_like_down.setVisibility(View.INVISIBLE);
            holder.layout_nb_like_down.setVisibility(View.GONE);
        } else {
            holder.nb_like_down.setVisibility(View.VISIBLE);
            holder.layout_nb_like_down.setVisibility(View.VISIBLE);
        }

        // Only the exact string "Non" means the reaction was not given; any other value shows the
        // filled icon.
        if (commentaireListe.getLike_up_statut().equals("Non")){
            holder.like_up.setVisibility(View.GONE);
            holder.like_up_outline.setVisibility(View.VISIBLE);

        } else {
            holder.like_up.setVisibility(View.VISIBLE);
            holder.like_up_outline.setVisibility(View.GONE);
        }

        if (commentaireListe.getLike_down_statut().equals("Non")){
            holder.like_down.setVisibility(View.GONE);
            holder.like_down_outline.setVisibility(View.VISIBLE);

        } else {
            holder.like_down.setVisibility(View.VISIBLE);
            holder.like_down_outline.setVisibility(View.GONE);
        }

        // Toggles the like. Example: nb_like 3, nb_unlike 1, like "Non", dislike "Oui": a tap
        // gives nb_like 4, like "Oui", nb_unlike 0, dislike "Non", and sends (id, "Oui",
        // position). The count TextViews are not rewritten here; they show the new numbers when
        // the row is next bound.
        holder.layout_like_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (commentaireListe.getLike_up_statut().equals("Non")) {
                    holder.like_up.setVisibility(View.VISIBLE);
                    holder.like_up_outline.setVisibility(View.GONE);
                    commentaireListe.setNb_like(commentaireListe.getNb_like()+1);
                    commentaireListe.setLike_up_statut("Oui");

                    // position is the value captured when this row was bound, passed as a string
                    // together with the comment id and the new status.
                    new SinglePub.setLikeCommentaire().execute(String.valueOf(commentaireListe.getId()),"Oui",String.valueOf(position));

                    // Giving a like also clears any dislike, since the two reactions are shown as
                    // mutually exclusive.
                    holder.like_down.setVisibility(View.GONE);
                    holder.like_down_outline.setVisibility(View.VISIBLE);
                    // only withdraw a dislike that was actually given
                    if (!commentaireListe.getLike_down_statut().equals("Non")) {
                        commentaireListe.setNb_unlike(commentaireListe.getNb_unlike()-1);
                    }
                    commentaireListe.setLike_down_statut("Non");
                } else {
                    // Second tap withdraws the like: outline icon back, count minus one, status
                    // "Non".
                    holder.like_up.setVisibility(View.GONE);
                    holder.like_up_outline.setVisibility(View.VISIBLE);
                    commentaireListe.setNb_like(commentaireListe.getNb_like()-1);
                    commentaireListe.setLike_up_statut("Non");

                    new SinglePub.setLikeCommentaire().execute(String.valueOf(commentaireListe.getId()),"Non",String.valueOf(position));
                }
            }
        });

        // Mirror of the like handler: a dislike clears any like, and a second tap withdraws the
        // dislike.
        holder.layout_like_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (commentaireListe.getLike_down_statut().equals("Non")){
                    holder.like_down.setVisibility(View.VISIBLE);
                    holder.like_down_outline.setVisibility(View.GONE);
                    commentaireListe.setNb_unlike(commentaireListe.getNb_unlike()+1);
                    commentaireListe.setLike_down_statut("Oui");

                    // Same argument order as the like task: comment id, new status, row position.
                    new SinglePub.setUnLikeCommentaire().execute(String.valueOf(commentaireListe.getId()),"Oui",String.valueOf(position));

                    holder.like_up.setVisibility(View.GONE);
                    holder.like_up_outline.setVisibility(View.VISIBLE);
                    // only withdraw a like that was actually given
                    if (!commentaireListe.getLike_up_statut().equals("Non")) {
                        commentaireListe.setNb_like(commentaireListe.getNb_like()-1);
                    }
                    commentaireListe.setLike_up_statut("Non");
                } else {
                    // Withdrawing the dislike leaves the like state untouched.
                    holder.like_down.setVisibility(View.GONE);
                    holder.like_down_outline.setVisibility(View.VISIBLE);
                    commentaireListe.setNb_unlike(commentaireListe.getNb_unlike()-1);
                    commentaireListe.setLike_down_statut("Non");

                    new SinglePub.setUnLikeCommentaire().execute(String.valueOf(commentaireListe.getId()),"Non",String.valueOf(position));
                }
            }
        });


        // Options come from menu_profile_photo; only the edit and delete items are handled.
        holder.moreOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(mContext, holder.moreOptions);
                popup.inflate(R.menu.menu_profile_photo);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.action_editer:
                                try {
                                    // Passes the stored raw description, not the rendered HTML, so
                                    // the editor starts from the original text; a JSONException is
                                    // only printed.
                                    SinglePub.dialogEditCommentaire(String.valueOf(commentaireListe.getId()),commentaireListe.getDescription(), String.valueOf(position));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                return true;
                            case R.id.action_del:
                                // Deletion is not started directly; it waits for the user's
                                // confirmation.
                                showMessageDelCommentaire(String.valueOf(commentaireListe.getId()), String.valueOf(position));
                                return true;
                            default:
                        }
                        // Returning false leaves any other menu item unhandled.
                        return false;
                    }
                });

                // Showing the popup menu
                popup.show();
            }
        });
    }

    /**
     * Asks for confirmation before deleting. The dialog cannot be dismissed by back or outside
     * taps, so one of the two buttons must be chosen.
     */
    public void showMessageDelCommentaire(final String id_commentaire, final String position) {
        // Built on mContext, so the adapter must hold a context able to show dialogs.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Souhaitez-vous vraiment supprimer ce commentaire ?")
                .setCancelable(false)
                .setPositiveButton("Oui", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The shared progress dialog is shown before the delete task starts, so
                        // the user sees activity while it runs.
                        SinglePub.progressdialog.show();
                        // The id and position are the string forms captured when the row was
                        // bound.
                        new SinglePub.delCommentaire().execute(id_commentaire, position);
                    }
                })
                .setNegativeButton("Non", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancelling only closes the dialog; the list and the server are left as
                        // they were.
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public String getTextToShowInBubble(int pos) {
       // A null or empty list gives an empty label instead of reading a row.
       if (albumList == null || albumList.size() == 0) return "";
        // The label is the first character of the description; digits collapse to one group, so "3
        // photos" shows "#" and "Bravo" shows "B".
        Character c = albumList.get(pos).getDescription().charAt(0);
        if (Character.isDigit(c))
            return "#";
        return Character.toString(c);
    }

    @Override
    public int getItemCount() {
        // Reads the live list, so the count follows delete() and any change the caller makes to
        // the shared list.
        return albumList.size();
    }

    /**
     * position must be a valid index in albumList.
     */
    public void delete(int position) { //removes the row
        albumList.remove(position);
        // Only the removed row is announced; rows below move up without being rebound, so the
        // position strings their listeners captured keep their old values until rebound.
        notifyItemRemoved(position);
    }

    /**
     * Linear search by comment id returning the first match, or null when no comment in the list
     * has that id.
     */
    public CommentaireListe getCommentaire(int id){
        CommentaireListe commentaireListe = null;
        for (int i = 0; i<albumList.size();i++){
            if (albumList.get(i).getId() == id){
                commentaireListe = albumList.get(i);
                break;
            }
        }
        return commentaireListe;
    }
}
