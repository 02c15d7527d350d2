/*
 * Shows a list of publication records as cards in a RecyclerView: author, date, counts, HTML
 * description, an optional photo, a status badge, and the current user's like, dislike, save,
 * comment and share states as filled or outline icon pairs. onBindViewHolder fills each card and
 * attaches click handlers. These flip the state fields on the very PubListe object held in the
 * list, then pass the change to static tasks in Accueil with the publication id and the bound
 * position. Comment taps open SinglePub, and the owner-only menu leads to edit or delete through
 * Accueil. The list is kept by reference from the constructor, so delete, getPub and
 * getItemPosition read and change the same data the screen shows.
 */
package com.calralia.heven.gallinet.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.borjabravo.readmoretextview.ReadMoreTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calralia.heven.gallinet.R;
import com.calralia.heven.gallinet.activity.Accueil;
import com.calralia.heven.gallinet.activity.SinglePub;
import com.calralia.heven.gallinet.album.M;
import com.calralia.heven.gallinet.album.PubListe;
import com.calralia.heven.gallinet.circleimage.CircleImageView;
import com.calralia.heven.gallinet.settings.AppConst;

import java.util.List;

import org.json.JSONException;

public class PubAdapter extends RecyclerView.Adapter<PubAdapter.MyViewHolder> {

    /**
     * Used for strings, fonts, Glide, dialogs, the popup menu and startActivity. AlertDialog and
     * PopupMenu need an Activity context to show.
     */
    private Context mContext;
    /**
     * Same list object the caller passed in; the adapter never copies it, so outside changes show
     * after the matching notify call.
     */
    private List<PubListe> albumList;

    /**
     * Highest position that has played the entry animation. Starting at -1 lets position 0 animate
     * on its first bind. Binds 0, 1, 2 each animate; a later rebind of 1 while scrolling back does
     * not, because 1 is not greater than 2.
     */
    int lastPosition = -1;

    /**
     * Holds the card's views, looked up once per inflated card and reused across every bind of
     * that card. It is an inner class because the constructor reads the adapter's mContext.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView nom_user,date_pub,nb_like_up,nb_like_down,jaime,jaime_pas,nb_commentaire,statut_pub,moreOptions;
        private ReadMoreTextView description_pub;
        private CircleImageView photo_user;
        private ImageView photo_pub,like_down,share_pub,commentaire,bookmark,like_up,bookmark_outline,share_pub_outline,commentaire_outline,like_up_outline,like_down_outline;

        private LinearLayout layout_like_up,layout_like_down,layout_commentaire,layout_share,layout_nb_commentaire,layout_nb_like_up,layout_nb_like_down;

        private RelativeLayout layout_photo_pub;

        private FrameLayout layout_bookmark;

        private ProgressBar progressBar;

        public MyViewHolder(final View view) {
            super(view);
            photo_user=view.findViewById(R.id.photo_user);
            nom_user=view.findViewById(R.id.prenom_user);
            date_pub=view.findViewById(R.id.date_pub);
            statut_pub=view.findViewById(R.id.statut_pub);
            nb_like_up=view.findViewById(R.id.nb_like_up);
            nb_like_down=view.findViewById(R.id.nb_like_down);
            jaime=view.findViewById(R.id.jaime);
            jaime_pas=view.findViewById(R.id.jaime_pas);
            nb_commentaire=view.findViewById(R.id.nb_commentaire);
            description_pub=view.findViewById(R.id.description_pub);
            // The read-more labels and trim mode never change between binds, so they are set once
            // here rather than in onBindViewHolder.
            description_pub.setTrimCollapsedText(mContext.getString(R.string.txt_view_more));
            description_pub.setTrimExpandedText(mContext.getString(R.string.txt_view_less));
            // Length mode collapses the description by character count rather than by number of
            // lines.
            description_pub.setTrimMode(ReadMoreTextView.TRIM_MODE_LENGTH);
            moreOptions=view.findViewById(R.id.moreOptions);
            share_pub=view.findViewById(R.id.share_pub);
            like_down=view.findViewById(R.id.like_down);
            commentaire=view.findViewById(R.id.commentaire);
            bookmark = view.findViewById(R.id.bookmark);
            like_down_outline=view.findViewById(R.id.like_down_outline);
            share_pub_outline=view.findViewById(R.id.share_pub_outline);
            commentaire_outline=view.findViewById(R.id.commentaire_outline);
            like_up_outline=view.findViewById(R.id.like_up_outline);
            bookmark_outline=view.findViewById(R.id.bookmark_outline);
            like_up=view.findViewById(R.id.like_up);
            photo_pub = view.findViewById(R.id.photo_pub);
            layout_like_up = view.findViewById(R.id.layout_like_up);
            layout_like_down = view.findViewById(R.id.layout_like_down);
            layout_commentaire=view.findViewById(R.id.layout_commentaire);
            layout_share=view.findViewById(R.id.layout_share);
            layout_nb_commentaire = view.findViewById(R.id.layout_nb_commentaire);
            layout_nb_like_up = view.findViewById(R.id.layout_nb_like_up);
            layout_nb_like_down = view.findViewById(R.id.layout_nb_like_down);
            progressBar = view.findViewById(R.id.progressBar);
            layout_photo_pub = view.findViewById(R.id.layout_photo_pub);
            layout_bookmark = view.findViewById(R.id.layout_bookmark);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }
    public PubAdapter(Context mContext, List<PubListe> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself; passing parent
        // still gives the card the right layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_card_pub, parent, false);

        return new MyViewHolder(itemView);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // pubListe and position are final so the listeners below can use them. Each handler acts
        // on this list element and sends the position value as it was at bind time.
        final PubListe pubListe = albumList.get(position);
        holder.nom_user.setText(pubListe.getPrenom_user());
        holder.nom_user.setTypeface(AppConst.font_quicksand_medium(mContext));
        holder.date_pub.setText(pubListe.getDate());
        holder.date_pub.setTypeface(AppConst.font_quicksand_medium(mContext));
        holder.nb_like_up.setText(String.valueOf(pubListe.getNb_like()));
        holder.nb_like_down.setText(String.valueOf(pubListe.getNb_unlike()));
        if(pubListe.getNb_commentaire()>1)
            holder.nb_commentaire.setText(String.valueOf(pubListe.getNb_commentaire()));
        else
            holder.nb_commentaire.setText(String.valueOf(pubListe.getNb_commentaire()));
        // fromHtml turns the description's markup into styled text for display, while the share
        // action further down uses the raw string.
        holder.description_pub.setText(Html.fromHtml(pubListe.getDescription()));
        holder.description_pub.setTypeface(AppConst.font_quicksand_medium(mContext));
        holder.jaime.setTypeface(AppConst.font_quicksand_medium(mContext));
        holder.jaime_pas.setTypeface(AppConst.font_quicksand_medium(mContext));

        //Vérifier si c'est le propriétaire de la publication
        if(pubListe.getId_user() == Integer.parseInt(M.getID(mContext))){
            holder.moreOptions.setVisibility(View.VISIBLE);
        }else{
            holder.moreOptions.setVisibility(View.GONE);
        }

        // Every visibility is set in both branches because holders are recycled: a counter hidden
        // for a card with 0 likes would otherwise stay hidden when the holder is rebound to a card
        // with likes. INVISIBLE keeps the number's space, while GONE collapses its container.
        if(pubListe.getNb_like()==0){
            holder.nb_like_up.setVisibility(View.INVISIBLE);
            holder.layout_nb_like_up.setVisibility(View.GONE);
        }else{
            holder.nb_like_up.setVisibility(View.VISIBLE);
            holder.layout_nb_like_up.setVisibility(View.VISIBLE);
        }

        if(pubListe.getNb_unlike()==0){
            holder.nb_like_down.setVisibility(View.INVISIBLE);
            holder.layout_nb_like_down.setVisibility(View.GONE);
        }else{
            holder.nb_like_down.setVisibility(View.VISIBLE);
            holder.layout_nb_like_down.setVisibility(View.VISIBLE);
        }

        if(pubListe.getNb_commentaire()==0){
            holder.nb_commentaire.setVisibility(View.INVISIBLE);
            holder.layout_nb_commentaire.setVisibility(View.GONE);
        }else{
            holder.nb_commentaire.setVisibility(View.VISIBLE);
            holder.layout_nb_commentaire.setVisibility(View.VISIBLE);
        }

        // A name that is empty or only spaces counts as no photo, and the whole photo area is
        // hidden. Otherwise the image area and spinner are shown before loading starts, so the
        // spinner covers the wait.
        if(pubListe.getPhoto().trim().length()>0){
            holder.photo_pub.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.layout_photo_pub.setVisibility(View.VISIBLE);

            // The URL is a fixed base path plus the stored file name. skipMemoryCache(false) keeps
            // Glide's default memory caching.
            Glide.with(mContext)
                    .load("https://app.example/gallinet/gallinet_mobile/images/pub_img/" + pubListe.getPhoto())
                    .skipMemoryCache(false)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false in both callbacks lets Glide carry on with its
                            // normal handling; the listener only hides the spinner, whether the
                            // load fails or succeeds.
                            holder.progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(holder.photo_pub); // imageView is ImageView object.
        }else {
            holder.photo_pub.setVisibility(View.GONE);
            holder.layout_photo_pub.setVisibility(View.GONE);
        }

        // Avatars are decoded at 100 by 100 pixels. These listeners return false and do nothing
        // else, so the load behaves as if no listener were set.
        if(pubListe.getPhoto_user().trim().length()>0){
            Glide.with(mContext)
                    .load("https://app.example/gallinet/gallinet_mobile/images/app_user/" + pubListe.getPhoto_user())
                    .skipMemoryCache(false)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).override(100,100)
                    .into(holder.photo_user); // imageView is ImageView object.
        }
        else {
            // The default avatar is set explicitly so a recycled holder never keeps the previous
            // author's picture.
            holder.photo_user.setImageDrawable(mContext.getResources().getDrawable(R.drawable.user_profile));
        }

        // Each status is compared with the exact string "Non". Any other value, such as "Oui",
        // shows the filled icon and hides the outline, so exactly one icon of each pair is
        // visible.
        if(pubListe.getSave_statut().equals("Non")){
            holder.bookmark.setVisibility(View.GONE);
            holder.bookmark_outline.setVisibility(View.VISIBLE);
        }else {
            holder.bookmark.setVisibility(View.VISIBLE);
            holder.bookmark_outline.setVisibility(View.GONE);
        }

        if(pubListe.getLike_up_statut().equals("Non")){
            holder.like_up.setVisibility(View.GONE);
            holder.like_up_outline.setVisibility(View.VISIBLE);
        }else {
            holder.like_up.setVisibility(View.VISIBLE);
            holder.like_up_outline.setVisibility(View.GONE);
        }

        if(pubListe.getLike_down_statut().equals("Non")){
            holder.like_down.setVisibility(View.GONE);
            holder.like_down_outline.setVisibility(View.VISIBLE);
        }else {
            holder.like_down.setVisibility(View.VISIBLE);
            holder.like_down_outline.setVisibility(View.GONE);
        }

        if(pubListe.getCommentaire_statut().equals("Non")){
            holder.commentaire.setVisibility(View.GONE);
            holder.commentaire_outline.setVisibility(View.VISIBLE);
        }else {
            holder.commentaire.setVisibility(View.VISIBLE);
            holder.commentaire_outline.setVisibility(View.GONE);
        }

        if(pubListe.getShare_statut().equals("Non")){
            holder.share_pub.setVisibility(View.GONE);
            holder.share_pub_outline.setVisibility(View.VISIBLE);
        }else {
            holder.share_pub.setVisibility(View.VISIBLE);
            holder.share_pub_outline.setVisibility(View.GONE);
        }

        // Any status other than "simple" is shown as a badge with its own text. "conseil" gets the
        // green background, and every other value gets the default one.
        if (!pubListe.getStatut().equals("simple")){
            holder.statut_pub.setText(pubListe.getStatut());
            holder.statut_pub.setTypeface(AppConst.font_quicksand_medium(mContext));
            holder.statut_pub.setVisibility(View.VISIBLE);

            if(pubListe.getStatut().equals("conseil")){
                holder.statut_pub.setBackgroundDrawable(mContext.getResources().getDrawable( R.drawable.custom_button_statut_green_on ));
            }else{
                holder.statut_pub.setBackgroundDrawable(mContext.getResources().getDrawable( R.drawable.custom_button_statut_on ));
            }
        }else{
            holder.statut_pub.setVisibility(View.GONE);
        }

        // The handler reads the state from the model, not from the icons, and writes the new value
        // back before starting the task, so a second tap sees the updated state. setLike receives
        // the id, "Oui" or "Non", and the position, all as strings.
        holder.layout_like_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pubListe.getLike_up_statut().equals("Non")){
                    holder.like_up.setVisibility(View.VISIBLE);
                    holder.like_up_outline.setVisibility(View.GONE);
                    pubListe.setLike_up_statut("Oui");

                    //Ajout du J'aime via la classe setLike
                    new Accueil.setLike().execute(String.valueOf(pubListe.getId()),"Oui",String.valueOf(position));
                    //Annulation du J'aime pas si c'était précédemment cliqué
                    holder.like_down.setVisibility(View.GONE);
                    // Turning a like on clears any dislike in the icons and the model; only
                    // setLike is started here, not setUnLike. The displayed counters are not
                    // changed by either branch.
                    holder.like_down_outline.setVisibility(View.VISIBLE);
                    pubListe.setLike_down_statut("Non");
                }else {
                    holder.like_up.setVisibility(View.GONE);
                    holder.like_up_outline.setVisibility(View.VISIBLE);
                    pubListe.setLike_up_statut("Non");

                    //Retrait du J'aime via la classe setLike
                    new Accueil.setLike().execute(String.valueOf(pubListe.getId()),"Non",String.valueOf(position));
                }
            }
        });

        // Mirror of the like handler. Turning a dislike on also clears the like locally, and only
        // setUnLike is started.
        holder.layout_like_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(pubListe.getLike_down_statut().equals("Non")){
                    holder.like_down.setVisibility(View.VISIBLE);
                    holder.like_down_outline.setVisibility(View.GONE);
                    pubListe.setLike_down_statut("Oui");

                    //Ajout du J'aime pas via la classe setUnLike
                    new Accueil.setUnLike().execute(String.valueOf(pubListe.getId()),"Oui",String.valueOf(position));
                    //Annulation du j'aime si c'était précédemment cliqué
                    holder.like_up.setVisibility(View.GONE);
                    holder.like_up_outline.setVisibility(View.VISIBLE);
                    pubListe.setLike_up_statut("Non");
                }else {
                    holder.like_down.setVisibility(View.GONE);
                    holder.like_down_outline.setVisibility(View.VISIBLE);
                    pubListe.setLike_down_statut("Non");

                    //Retrait du J'aime pas via la classe setUnLike
                    new Accueil.setUnLike().execute(String.valueOf(pubListe.getId()),"Non",String.valueOf(position));
                }
            }
        });

        // Saving is independent of the like states: it only flips save_statut and its icon pair
        // and sends the new value through setSave.
        holder.layout_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(pubListe.getSave_statut().equals("Non")){
                    holder.bookmark.setVisibility(View.VISIBLE);
                    holder.bookmark_outline.setVisibility(View.GONE);
                    pubListe.setSave_statut("Oui");

                    new Accueil.setSave().execute(String.valueOf(pubListe.getId()),"Oui",String.valueOf(position));
                }else {
                    holder.bookmark.setVisibility(View.GONE);
                    holder.bookmark_outline.setVisibility(View.VISIBLE);
                    pubListe.setSave_statut("Non");

                    new Accueil.setSave().execute(String.valueOf(pubListe.getId()),"Non",String.valueOf(position));
                }

            }
        });


        holder.layout_commentaire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SinglePub gets the list position, not the publication id, plus a fixed source
                // tag.
                Intent intent = new Intent(mContext, SinglePub.class);
                intent.putExtra("position", position);
                intent.putExtra("activity", "communaute_pub");
                mContext.startActivity(intent);
            }
        });

        holder.layout_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared text is a header, the raw description with any HTML markup left in,
                // and a divider line. sendMessage then appends the standing invitation text.
                String partage = "Salut! Conseil et alerte en santé via Pharmaso:\n---------\n";
                partage += pubListe.getDescription() + "\n";
                partage += "---------\n";
                sendMessage(partage);
            }
        });

        holder.moreOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //creating a popup menu
                PopupMenu popup = new PopupMenu(mContext, holder.moreOptions);
                //inflating menu from xml resource
                popup.inflate(R.menu.menu_profile_photo);
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_editer:
                                try {
                                    // Editing is handed to Accueil with the id, the current raw
                                    // description and the position. A JSONException is only
                                    // printed, and the menu still reports the click as handled.
                                    Accueil.dialogEditPub(String.valueOf(pubListe.getId()), pubListe.getDescription(), String.valueOf(position));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                return true;
                            case R.id.action_del:
                                showMessageDelPub(String.valueOf(pubListe.getId()), String.valueOf(position));
                                return true;
                            default:
                                // Returning false for any other item leaves the click to the
                                // default handling.
                                return false;
                        }
                    }
                });
                //displaying the popup
                popup.show();
            }
        });

        // Only positions beyond lastPosition animate, so the slide-up plays once per position as
        // the user scrolls down, never when scrolling back.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.down_to_up);
            holder.itemView.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Asks for confirmation before deleting. setCancelable(false) stops a back press or outside
     * tap from closing the dialog, so one of the two buttons must be chosen.
     */
    public void showMessageDelPub(final String id_pub,final String position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Souhaitez-vous vraiment supprimer cette publication ?")
                .setCancelable(false)
                .setPositiveButton("Oui", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Accueil's shared progress dialog is shown before delPub starts. This
                        // method leaves the list untouched; the row is removed separately through
                        // delete(int).
                        Accueil.progressdialog.show();
                        //Envoyer la publication à supprimer
                        new Accueil.delPub().execute(id_pub, position);
                    }
                })
                .setNegativeButton("Non", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    /**
     * Removes the row at this index from the shared list and tells RecyclerView that only that row
     * went away, so the others slide up without a full rebind. An index outside the list throws
     * IndexOutOfBoundsException from List.remove.
     */
    public void delete(int position) {

        //Remove single item
        albumList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Linear search by publication id. With duplicate ids the first match is returned, and null
     * when no element matches.
     */
    public PubListe getPub(int id) {
        PubListe pubListe = null;
        for(int i = 0; i < albumList.size(); i++){
            if(albumList.get(i).getId() == id){
                pubListe = albumList.get(i);
                break;
            }
        }
        return pubListe;
    }

    /**
     * Linear search that returns the index of the first element whose getId() equals the long id.
     * An id not in the list also yields 0, the same result as a match at the first row.
     */
    public int getItemPosition(long id) {
        int position = 0;
        for(int i = 0; i < albumList.size(); i++){
            if(albumList.get(i).getId() == id){
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Builds a plain-text ACTION_SEND intent with a fixed subject and the message followed by a
     * fixed invitation text. createChooser makes the system show its app picker every time, even
     * if the user has a default sharing app.
     */
    public void sendMessage(String msg){
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBodyText =msg+ "\nJ'utilise Pharmaso pour visualiser et localiser les Pharmacies de garde sans connexion internet. \nJe suis également membre de la communauté Pharmaso, je donne et je reçois de conseil gratuitement en santé partagés avec les autres membres de la communauté. \nTélécharge l'application et intègre la communauté pour en bénéficier comme moi !\nTéléchargement gratuit ici : https://play.google.com/store/apps/details?id=com.example.pharmaso";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Conseil et alerte en santé via Pharmaso");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
        mContext.startActivity(Intent.createChooser(sharingIntent, "Partager via..."));
    }
}
