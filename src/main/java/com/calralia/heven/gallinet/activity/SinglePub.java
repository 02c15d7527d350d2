/*
 * Shows one publication with its reactions and comments, and lets the user like, dislike,
 * bookmark, share, comment on, edit or delete it. onCreate reads the publication from the shared
 * list in Accueil, fills the views, wires the click handlers and starts loading comments. Each
 * server action is a nested AsyncTask whose doInBackground only enqueues a Volley POST. The
 * response listener then parses a JSON "msg" object, treats "etat" equal to "1" as success, and
 * updates pubListe, the on-screen views and the Accueil list or comment adapter. Static fields let
 * the static helpers and static tasks reach the current screen, so onCreate must run before any of
 * them.
 */
package com.calralia.heven.gallinet.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.textfield.TextInputLayout;
import com.calralia.heven.gallinet.R;
import com.calralia.heven.gallinet.Utils.Progressdialog;
import com.calralia.heven.gallinet.adapter.CommentaireAdapter;
import com.calralia.heven.gallinet.album.CommentaireListe;
import com.calralia.heven.gallinet.album.M;
import com.calralia.heven.gallinet.album.PubListe;
import com.calralia.heven.gallinet.circleimage.CircleImageView;
import com.calralia.heven.gallinet.controller.AppController;
import com.calralia.heven.gallinet.helper.ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static com.calralia.heven.gallinet.activity.Accueil.adapter_pub;
import static com.calralia.heven.gallinet.activity.Accueil.albumList_pub;
import static com.calralia.heven.gallinet.activity.Accueil.layout_add_pub;
import static com.calralia.heven.gallinet.activity.Accueil.layout_liste_pub;
import static com.calralia.heven.gallinet.settings.AppConst.font_quicksand_medium;

public class SinglePub extends AppCompatActivity {
    /**
     * Set in onCreate to the newest instance. The static dialog helpers and static task classes
     * use it to inflate layouts, show toasts and build request parameters, so they need onCreate
     * to have run first.
     */
    private static Context mContext;
    /**
     * progressBar covers sending a new comment, progressBar_image covers the publication photo
     * until Glide reports success or failure, and progressBar_commentaire covers the first comment
     * load; each is hidden again by the matching callback.
     */
    private ProgressBar progressBar, progressBar_image, progressBar_commentaire;
    /**
     * Static so the static delCommentaire task can hide it; it is shown only when the user taps
     * the failure panel to retry loading comments.
     */
    private static ProgressBar progressBar_failed;

    /**
     * Icons come in filled and outline pairs for share, bookmark, like, dislike and comment. The
     * code keeps one of each pair visible: the outline one when the matching status on pubListe is
     * exactly "Non", and the filled one otherwise.
     */
    private ImageView share_pub, bookmark, like_up, like_down, commentaire, send, photo_pub, share_pub_outline,
            bookmark_outline, like_up_outline, like_down_outline, commentaire_outline;
    /**
     * actualiser reloads the comments when tapped; the not_found and failed texts belong to the
     * empty and error panels of the comment area.
     */
    private TextView actualiser, prenom_user, date_pub, statut_pub, description_pub, nb_like_up, nb_like_down, nb_commentaire, jaime, jaime_pas, titre_not_found, text_not_found, titre_failed, text_failed, moreOptions;
    private EditText field;
    private CircleImageView photo_user;
    /**
     * Index of this publication in Accueil.albumList_pub, as sent by the launching screen. It is
     * passed to the server with every publication request and used to refresh that row of
     * adapter_pub.
     */
    private int position;
    /**
     * Starts as an empty instance and is replaced in onCreate by the element at position in
     * albumList_pub when the origin is "communaute_pub"; for any other origin it stays the
     * instance built here.
     */
    PubListe pubListe = new PubListe();
    /**
     * Static so the static comment tasks and helpers can switch its visibility between the list,
     * the empty panel and the error panel.
     */
    public static RecyclerView recycler_view_commentaire;
    private LinearLayout layout_share, layout_like_up, layout_like_down, layout_commentaire, layout_nb_like_up, layout_nb_like_down, layout_nb_commentaire;
    private FrameLayout layout_bookmark;
    /**
     * Static for the same reason as the comment list: delCommentaire shows this panel when the
     * last comment is removed.
     */
    private static LinearLayout layout_not_found;
    private static LinearLayout layout_failed;
    private RelativeLayout layout_photo_pub;
    /**
     * Origin tag from the Intent extras. It is compared with "communaute_pub", "profil_pub" and
     * "profil_pub_saved" to decide whether the shared publication list is refreshed after a
     * change, and how.
     */
    private String activity;
    /**
     * Snapshot of the comment field, taken when send is tapped. createCommentaire reads it in
     * getParams, and the field itself is cleared only after the server confirms.
     */
    private String text_commentaire;
    /**
     * Holds whichever edit dialog was opened last, for the publication or for a comment. Each
     * dialogEdit method overwrites it, and setPub and setCommentaire hide it, show it again or
     * cancel it.
     */
    public static AlertDialog alertDialog;
    /**
     * Created in onCreate. It is shown before delete and edit requests and dismissed by their
     * listeners.
     */
    public static Progressdialog progressdialog;
    public static TextView save_pub, cancel_pub,
                    save_commentaire, cancel_commentaire;
    /**
     * Inputs of the edit dialogs. They are static so the static submit and validate methods and
     * the setCommentaire task can read and clear them, and they are reassigned each time a dialog
     * is inflated.
     */
    public static EditText input_edit_pub, input_edit_commentaire;
    public static SwipeRefreshLayout swipe_refresh;
    public static TextInputLayout intput_layout_pub, intput_layout_commentaire;
    private NestedScrollView nestedScrollview;
    /**
     * Created in onCreate. The edit dialogs consult it before sending, so a save while offline
     * shows a toast instead of starting a request.
     */
    public static ConnectionDetector connectionDetector;
    /**
     * Backing list of adapter_commentaire. The tasks add, remove and update entries here by index
     * and then notify the adapter, so the list and the adapter must stay paired.
     */
    public static List<CommentaireListe> albumList_commentaire;
    public static CommentaireAdapter adapter_commentaire;
    /**
     * Stays 0 until the first scroll event of nestedScrollview and then becomes 1, so the scroll
     * listener jumps to the top only once.
     */
    private int verif = 0;
    /**
     * Title view of the comment edit dialog, assigned when that dialog is inflated.
     */
    public static TextView titre_dialog;

    /**
     * Builds the whole screen in one pass. It sets up the toolbar and shared helpers, takes the
     * publication from the Accueil list, and fills the header views, images, counters, reaction
     * icons and status pill. It then wires every click handler and the comment list, and finally
     * starts the first comment load. The extras must hold "position" and a non-null "activity",
     * because getExtras, getInt and equals are called on them without checks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_pub);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.publication);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was installed on the line
        // before; the up arrow it enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // mContext must be set before the progress dialog and the connection detector are built,
        // and before any static helper runs.
        mContext = this;

        progressdialog = new Progressdialog(mContext);
        progressdialog.init();
        connectionDetector = new ConnectionDetector(mContext);

        //Récupération de la position et de l'activité d'origine
        Bundle objetbundle = this.getIntent().getExtras();
        // position and activity are read once and never reassigned; every task below reuses them.
        position = objetbundle.getInt("position");
        activity = objetbundle.getString("activity");

        if (activity.equals("communaute_pub")){
            // Only this origin takes its data from albumList_pub. After changes, its row in
            // adapter_pub is refreshed with notifyItemChanged at this position.
            pubListe = albumList_pub.get(position);
        }

        // A fresh list and adapter are built on each creation and published through the static
        // fields, so the static comment tasks work on the list of the most recently created
        // screen.
        albumList_commentaire = new ArrayList<>();
        adapter_commentaire = new CommentaireAdapter(this, albumList_commentaire);

        photo_user = findViewById(R.id.photo_user);
        actualiser = findViewById(R.id.actualiser);
        // Every text view and the comment field get the typeface returned by font_quicksand_medium
        // for this context.
        actualiser.setTypeface(font_quicksand_medium(mContext));
        prenom_user = findViewById(R.id.prenom_user);
        prenom_user.setTypeface(font_quicksand_medium(mContext));
        date_pub = findViewById(R.id.date_pub);
        date_pub.setTypeface(font_quicksand_medium(mContext));
        statut_pub = findViewById(R.id.statut_pub);
        statut_pub.setTypeface(font_quicksand_medium(mContext));
        titre_failed = findViewById(R.id.titre_failed);
        titre_failed.setTypeface(font_quicksand_medium(mContext));
        text_failed = findViewById(R.id.text_failed);
        text_failed.setTypeface(font_quicksand_medium(mContext));
        description_pub = findViewById(R.id.description_pub);
        description_pub.setTypeface(font_quicksand_medium(mContext));
        nb_like_up = findViewById(R.id.nb_like_up);
        nb_like_up.setTypeface(font_quicksand_medium(mContext));
        nb_like_down = findViewById(R.id.nb_like_down);
        nb_like_down.setTypeface(font_quicksand_medium(mContext));
        nb_commentaire = findViewById(R.id.nb_commentaire);
        nb_commentaire.setTypeface(font_quicksand_medium(mContext));
        titre_not_found = findViewById(R.id.titre_not_found);
        titre_not_found.setTypeface(font_quicksand_medium(mContext));
        text_not_found = findViewById(R.id.text_not_found);
        text_not_found.setTypeface(font_quicksand_medium(mContext));
        jaime = findViewById(R.id.jaime);
        jaime.setTypeface(font_quicksand_medium(mContext));
        jaime_pas = findViewById(R.id.jaime_pas);
        jaime_pas.setTypeface(font_quicksand_medium(mContext));
        layout_share = findViewById(R.id.layout_share);
        layout_bookmark = findViewById(R.id.layout_bookmark);
        layout_like_up = findViewById(R.id.layout_like_up);
        layout_like_down = findViewById(R.id.layout_like_down);
        layout_commentaire = findViewById(R.id.layout_commentaire);
        layout_not_found = findViewById(R.id.layout_not_found);
        layout_failed = findViewById(R.id.layout_failed);
        share_pub = findViewById(R.id.share_pub);
        share_pub_outline = findViewById(R.id.share_pub_outline);
        bookmark = findViewById(R.id.bookmark);
        bookmark_outline = findViewById(R.id.bookmark_outline);
        like_up = findViewById(R.id.like_up);
        like_up_outline = findViewById(R.id.like_up_outline);
        like_down = findViewById(R.id.like_down);
        like_down_outline = findViewById(R.id.like_down_outline);
        commentaire = findViewById(R.id.commentaire);
        commentaire_outline = findViewById(R.id.commentaire_outline);
        send = findViewById(R.id.send);
        photo_pub = findViewById(R.id.photo_pub);
        field = findViewById(R.id.field);
        field.setTypeface(font_quicksand_medium(mContext));
        progressBar = findViewById(R.id.progressBar);
        progressBar_image = findViewById(R.id.progressBar_image);
        progressBar_failed = findViewById(R.id.progressBar_failed);
        progressBar_commentaire = findViewById(R.id.progressBar_commentaire);
        layout_photo_pub = findViewById(R.id.layout_photo_pub);
        layout_nb_like_up = findViewById(R.id.layout_nb_like_up);
        layout_nb_like_down = findViewById(R.id.layout_nb_like_down);
        layout_nb_commentaire = findViewById(R.id.layout_nb_commentaire);
        moreOptions = findViewById(R.id.moreOptions);

        // Header texts and counters come straight from pubListe; the like and dislike counts are
        // numbers turned into text with String.valueOf.
        prenom_user.setText(pubListe.getPrenom_user());
        date_pub.setText(pubListe.getDate());
        statut_pub.setText(pubListe.getStatut());
        description_pub.setText(pubListe.getDescription());
        description_pub.setTypeface(font_quicksand_medium(mContext));
        nb_like_up.setText(String.valueOf(pubListe.getNb_like()));
        nb_like_down.setText(String.valueOf(pubListe.getNb_unlike()));
        if (pubListe.getNb_commentaire() > 1){
            nb_commentaire.setText(String.valueOf(pubListe.getNb_commentaire()));
        }else {
            nb_commentaire.setText(String.valueOf(pubListe.getNb_commentaire()));
        }

        // The options button appears only when the publication's id_user equals Integer.parseInt
        // of M.getID(mContext). A non-numeric value there makes parseInt throw
        // NumberFormatException.
        if (pubListe.getId_user() == Integer.parseInt(M.getID(mContext))){
            moreOptions.setVisibility(View.VISIBLE);
        }else {
            moreOptions.setVisibility(View.GONE);
        }

        // The popup offers edit and delete. Edit opens dialogEditPub prefilled with the current
        // description. Delete shows the progress dialog and starts delPub, which closes this
        // screen on success.
        moreOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //creating a popup menu
                PopupMenu popup = new PopupMenu(mContext, moreOptions);
                //inflating menu from xml resource
                popup.inflate(R.menu.menu_profile_photo);
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_editer:
                                //handle menu1 click
                                try {
                                    // Id and position are passed as strings because they end up as
                                    // form parameters of the setPub request.
                                    dialogEditPub(String.valueOf(pubListe.getId()), pubListe.getDescription(), String.valueOf(position));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                return true;
                            case R.id.action_del:
                                //handle menu2 click
                                progressdialog.show();
                                new SinglePub.delPub().execute(
                                        String.valueOf(pubListe.getId()),
                                        String.valueOf(position)
                                );
                                return true;
                        }
                        return false;
                    }
                });
                //displaying the popup
                popup.show();
            }
        });

        // A photo is shown only when the trimmed file name is non-empty, so a name made only of
        // spaces hides the photo area. The name must not be null, since trim is called on it. The
        // image URL is a fixed base path followed by that name.
        if (pubListe.getPhoto().trim().length() > 0) {
            photo_pub.setVisibility(View.VISIBLE);
            layout_photo_pub.setVisibility(View.VISIBLE);
            progressBar_image.setVisibility(View.VISIBLE);
            // Glide caches both the source and the transformed images on disk. The listener
            // returns false in both callbacks, so Glide still delivers the result into photo_pub
            // itself; the listener's only job is to hide progressBar_image once loading ends,
            // either way.
            Glide.with(mContext)
                    .load("https://api.backend.example/mobile/images/pub_img/" + pubListe.getPhoto())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progressBar_image.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressBar_image.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(photo_pub);
        }else {
            photo_pub.setVisibility(View.GONE);
            layout_photo_pub.setVisibility(View.GONE);
        }

        // The author picture follows the same rule. A blank name falls back to the bundled
        // user_profile drawable with no network request. Otherwise Glide loads the picture with a
        // listener that leaves all handling to Glide.
        if (pubListe.getPhoto_user().trim().length() > 0) {
            Glide.with(mContext)
                    .load("https://api.backend.example/mobile/images/app_user/" + pubListe.getPhoto_user())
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
                    })
                    .into(photo_user);
        }else {
            photo_user.setImageDrawable(mContext.getResources().getDrawable(R.drawable.user_profile));
        }

        // A zero count hides the number with INVISIBLE and its container with GONE, and a nonzero
        // count shows both. Dislikes follow the same pattern; for comments, a zero count makes the
        // number GONE as well.
        if (pubListe.getNb_like() == 0){
            nb_like_up.setVisibility(View.INVISIBLE);
            layout_nb_like_up.setVisibility(View.GONE);
        }else {
            nb_like_up.setVisibility(View.VISIBLE);
            layout_nb_like_up.setVisibility(View.VISIBLE);
        }

        if (pubListe.getNb_unlike() == 0){
            nb_like_down.setVisibility(View.INVISIBLE);
            layout_nb_like_down.setVisibility(View.GONE);
        }else {
            nb_like_down.setVisibility(View.VISIBLE);
            layout_nb_like_down.setVisibility(View.VISIBLE);
        }

        if (pubListe.getNb_commentaire() == 0){
            nb_commentaire.setVisibility(View.GONE);
            layout_nb_commentaire.setVisibility(View.GONE);
        }else {
            nb_commentaire.setVisibility(View.VISIBLE);
            layout_nb_commentaire.setVisibility(View.VISIBLE);
        }

        // Only the exact string "Non" selects the outline icon; "Oui" or any other value selects
        // the filled one. Each status must be non-null, because equals is called on it.
        if (pubListe.getLike_up_statut().equals("Non")){
            like_up.setVisibility(View.GONE);
            like_up_outline.setVisibility(View.VISIBLE);
        }else {
            like_up.setVisibility(View.VISIBLE);
            like_up_outline.setVisibility(View.GONE);
        }

        if (pubListe.getSave_statut().equals("Non")){
            bookmark.setVisibility(View.GONE);
            bookmark_outline.setVisibility(View.VISIBLE);
        }else {
            bookmark.setVisibility(View.VISIBLE);
            bookmark_outline.setVisibility(View.GONE);
        }

        if (pubListe.getLike_down_statut().equals("Non")){
            like_down.setVisibility(View.GONE);
            like_down_outline.setVisibility(View.VISIBLE);
        }else {
            like_down.setVisibility(View.VISIBLE);
            like_down_outline.setVisibility(View.GONE);
        }

        if (pubListe.getCommentaire_statut().equals("Non")){
            commentaire.setVisibility(View.GONE);
            commentaire_outline.setVisibility(View.VISIBLE);
        }else {
            commentaire.setVisibility(View.VISIBLE);
            commentaire_outline.setVisibility(View.GONE);
        }

        if (pubListe.getShare_statut().equals("Non")){
            share_pub.setVisibility(View.GONE);
            share_pub_outline.setVisibility(View.VISIBLE);
        }else {
            share_pub.setVisibility(View.VISIBLE);
            share_pub_outline.setVisibility(View.GONE);
        }

        // The status pill is hidden for "simple". "conseil" gets the green background and every
        // other value gets the other background, with the status text shown inside.
        if (!pubListe.getStatut().equals("simple")) {
            statut_pub.setText(pubListe.getStatut());
            statut_pub.setVisibility(View.VISIBLE);

            if (pubListe.getStatut().equals("conseil")){
                statut_pub.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.custom_button_statut_green_on));
            }else {
                statut_pub.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.custom_button_statut_on));
            }
        }else {
            statut_pub.setVisibility(View.GONE);
        }

        // Liking updates the icons and pubListe at once, before the server answers, and then
        // setLike sends the new state; its response overwrites both with the server's values and
        // counts. Liking also clears a dislike locally, since the two exclude each other, and
        // tapping an active like sends "Non" to remove it. Example: like "Non" and dislike "Oui",
        // then a tap, give like "Oui" and dislike "Non", with "Oui" sent.
        layout_like_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pubListe.getLike_up_statut().equals("Non")) {
                    like_up.setVisibility(View.VISIBLE);
                    like_up_outline.setVisibility(View.GONE);
                    pubListe.setLike_up_statut("Oui");

                    new SinglePub.setLike().execute(String.valueOf(pubListe.getId()),
                                                     "Oui",
                                                    String.valueOf(position));

                    like_down.setVisibility(View.GONE);
                    like_down_outline.setVisibility(View.VISIBLE);
                    pubListe.setLike_down_statut("Non");
                }else {
                    like_up.setVisibility(View.GONE);
                    like_up_outline.setVisibility(View.VISIBLE);
                    pubListe.setLike_up_statut("Non");

                    new SinglePub.setLike().execute(String.valueOf(pubListe.getId()),
                                                     "Non",
                                                    String.valueOf(position));
                }
            }
        });

        // Mirror of the like handler. A dislike is applied locally and sent through setUnLike,
        // clearing any like, and tapping an active dislike sends "Non".
        layout_like_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pubListe.getLike_down_statut().equals("Non")) {
                    like_down.setVisibility(View.VISIBLE);
                    like_down_outline.setVisibility(View.GONE);
                    pubListe.setLike_down_statut("Oui");

                    new SinglePub.setUnLike().execute(String.valueOf(pubListe.getId()),
                                                       "Oui",
                                                        String.valueOf(position));

                    like_up.setVisibility(View.GONE);
                    like_up_outline.setVisibility(View.VISIBLE);
                    pubListe.setLike_up_statut("Non");
                }else {
                    like_down.setVisibility(View.GONE);
                    like_down_outline.setVisibility(View.VISIBLE);
                    pubListe.setLike_down_statut("Non");

                    new SinglePub.setUnLike().execute(String.valueOf(pubListe.getId()),
                                                       "Non",
                                                        String.valueOf(position));
                }
            }
        });

        // Bookmark toggles the same way but has no exclusive partner. setSave confirms the state
        // and shows a toast only when the result is saved.
        layout_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pubListe.getSave_statut().equals("Non")) {
                    bookmark.setVisibility(View.VISIBLE);
                    bookmark_outline.setVisibility(View.GONE);
                    pubListe.setSave_statut("Oui");

                    new SinglePub.setSave().execute(String.valueOf(pubListe.getId()),
                                                     "Oui",
                                                    String.valueOf(position));
                }else {
                    bookmark.setVisibility(View.GONE);
                    bookmark_outline.setVisibility(View.VISIBLE);
                    pubListe.setSave_statut("Non");

                    new SinglePub.setSave().execute(String.valueOf(pubListe.getId()),
                                                     "Non",
                                                    String.valueOf(position));
                }
            }
        });

        // Tapping the comment action only moves focus to the comment field and asks for the
        // keyboard; the comment itself is sent from the send button.
        layout_commentaire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFocus(field);
            }
        });

        layout_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared text is a fixed heading, the publication description and a separator
                // line; sendMessage appends the rest before opening the chooser.
                String msg_pub = "Salut! Conseil et alerte en santé via Pharmaso:\n---------\n";
                msg_pub += pubListe.getDescription() + "\n";
                msg_pub += "---------\n";

                sendMessage(msg_pub);
            }
        });


        //Envoi du commentaire
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length check is not trimmed, so a comment made only of spaces is still sent.
                // progressBar is hidden again by either listener of createCommentaire.
                if (field.getText().toString().length() > 0){
                    //Envoyer les données
                    text_commentaire = field.getText().toString();
                    progressBar.setVisibility(View.VISIBLE);
                    new SinglePub.createCommentaire().execute();
                }else {
                    Toast.makeText(mContext, "Ecrivez quelque chose", Toast.LENGTH_SHORT).show();
                }
            }
        });


        nestedScrollview = findViewById(R.id.nestedScrollview);

        //Liste de tous les commentaires
        recycler_view_commentaire = findViewById(R.id.recycler_view_commentaire);
        // A vertical linear layout inside the NestedScrollView, using the adapter built earlier
        // over albumList_commentaire.
        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recycler_view_commentaire.setLayoutManager(verticalLayoutManager);
        recycler_view_commentaire.setItemAnimator(new DefaultItemAnimator());
        recycler_view_commentaire.setAdapter(adapter_commentaire);

        // Remonte en haut une seule fois, au premier défilement
        nestedScrollview.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The listener stays registered; once verif is 1, every later scroll callback does
                // nothing.
                if (verif == 0) {
                    nestedScrollview.fullScroll(View.FOCUS_UP);
                    verif = 1;
                }
            }
        });


        actualiser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloading keeps the current comments on screen until the response arrives,
                // because getCommentaire clears the list only inside its response listener.
                new SinglePub.getCommentaire().execute();
            }
        });

        layout_failed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry spinner is hidden again by every outcome of getCommentaire: success,
                // no comments, or network error.
                progressBar_failed.setVisibility(View.VISIBLE);
                new SinglePub.getCommentaire().execute();
            }
        });

        //Afficher la liste des commentaires
        progressBar_commentaire.setVisibility(View.VISIBLE);
        // Initial load. progressBar_commentaire is hidden again in both the response listener and
        // the error listener.
        new SinglePub.getCommentaire().execute();
    }

    /**
     * Only the toolbar's up arrow is handled here, and it just finishes the activity without
     * setting a result; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The keyboard mode changes only when the view actually takes focus, and nothing in this
     * screen sets it back.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Builds a plain-text ACTION_SEND intent whose text is msg followed by a fixed invitation
     * paragraph, adds a fixed subject, and lets the user pick the target app through a chooser
     * titled "Partager via...".
     */
    public void sendMessage(String msg) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBodyText = msg + "\nJ'utilise Pharmaso pour visualiser et localiser les Pharmacies de garde sans connexion internet. \n" +
                "Je suis également membre de la communauté Pharmaso, je donne et je reçois de conseil gratuitement en santé partagés avec les autres membres de la communauté. \n" +
                "Télécharge l'application et intègre la communauté pour en bénéficier comme moi !\nTéléchargement gratuit ici : https://play.google.com/store/apps/details?id=com.example.app";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Conseil et alerte en santé via Pharmaso");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
        mContext.startActivity(Intent.createChooser(sharingIntent, "Partager via..."));
    }

    /**
     * Inflates the publication edit layout without a parent, stores its widgets in the static
     * fields, shows the dialog and then prefills the input with the current text. Save checks
     * connectivity and hands over to submitFormChangePub. Cancel closes the dialog without sending
     * anything.
     */
    private void dialogEditPub(final String id_pub, String pub, final String position) throws JSONException {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View confirmDialog = inflater.inflate(R.layout.dialog_layout_edit_pub, null);
        save_pub = confirmDialog.findViewById(R.id.save_pub);
        save_pub.setTypeface(font_quicksand_medium(mContext));
        cancel_pub = confirmDialog.findViewById(R.id.cancel_pub);
        cancel_pub.setTypeface(font_quicksand_medium(mContext));
        input_edit_pub = confirmDialog.findViewById(R.id.input_edit_pub);
        input_edit_pub.setTypeface(font_quicksand_medium(mContext));
        intput_layout_pub = confirmDialog.findViewById(R.id.intput_layout_pub);
        intput_layout_pub.setTypeface(font_quicksand_medium(mContext));
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        alert.setView(confirmDialog);
        alertDialog = alert.create();
        alertDialog.show();
        input_edit_pub.setText(pub);

        save_pub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (connectionDetector.isConnectingToInternet()){
                    submitFormChangePub(id_pub, position);
                }else {
                    Toast.makeText(mContext, "Pas de connexion internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        cancel_pub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.cancel();
            }
        });
    }

    /*
     * recuperation des données saisies
     */
    private void submitFormChangePub(String id_pub, String position) {
        // Invalid input returns with the dialog still open and the error displayed. The dialog is
        // hidden rather than dismissed, so setPub can show it again with the user's text intact if
        // the save fails.
        if (!validateEditPub()) {
            return;
        }

        alertDialog.hide();
        progressdialog.show();

        // The argument order must match setPub, which reads the id, the text and the position from
        // strings[0], strings[1] and strings[2].
        new SinglePub.setPub().execute(id_pub,
                input_edit_pub.getText().toString(),
                position);
    }

    /*
     * verification des données saisies
     */
    private boolean validateEditPub() {
        // Whitespace-only text such as "   " trims to empty and is rejected with an error on the
        // input layout. Valid text turns off any error left over from an earlier attempt.
        if (input_edit_pub.getText().toString().trim().isEmpty()) {
            intput_layout_pub.setError("Ecrivez quelque chose");
            return false;
        } else {
            intput_layout_pub.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Static twin of dialogEditPub for comments, so it can be called without a SinglePub instance;
     * it relies on mContext and connectionDetector set by onCreate. It inflates the comment edit
     * layout, fills it with the current comment text, and wires save and cancel the same way.
     */
    public static void dialogEditCommentaire(final String id_commentaire, String commentaire, final String position) throws JSONException {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View confirmDialog = inflater.inflate(R.layout.dialog_layout_edit_commentaire, null);
        save_commentaire = confirmDialog.findViewById(R.id.save_commentaire);
        save_commentaire.setTypeface(font_quicksand_medium(mContext));
        cancel_commentaire = confirmDialog.findViewById(R.id.cancel_commentaire);
        cancel_commentaire.setTypeface(font_quicksand_medium(mContext));
        titre_dialog = confirmDialog.findViewById(R.id.titre_dialog);
        titre_dialog.setTypeface(font_quicksand_medium(mContext));
        input_edit_commentaire = confirmDialog.findViewById(R.id.input_edit_commentaire);
        input_edit_commentaire.setTypeface(font_quicksand_medium(mContext));
        intput_layout_commentaire = confirmDialog.findViewById(R.id.intput_layout_commentaire);
        intput_layout_commentaire.setTypeface(font_quicksand_medium(mContext));
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        alert.setView(confirmDialog);
        alertDialog = alert.create();
        alertDialog.show();
        input_edit_commentaire.setText(commentaire);

        save_commentaire.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (connectionDetector.isConnectingToInternet()){
                    submitFormChangeCommentaire(id_commentaire, position);
                }else {
                    Toast.makeText(mContext, "Pas de connexion internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        cancel_commentaire.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.cancel();
            }
        });
    }

    /*
     * recuperation des données saisies
     */
    public static void submitFormChangeCommentaire(String id_commentaire, String position) {
        // Same flow as for a publication. A validation failure keeps the dialog open; otherwise
        // the dialog is hidden so it can be reused, and the progress dialog covers the request.
        if (!SinglePub.validateEditCommentaire()) {
            return;
        }

        alertDialog.hide();
        progressdialog.show();

        // setCommentaire is a static nested class, so it can be created here with no outer
        // instance. Its arguments are the id, the new text and the position, in that order.
        new setCommentaire().execute(id_commentaire,
                input_edit_commentaire.getText().toString(),
                position);
    }

    /*
     * verification des données saisies
     */
    public static boolean validateEditCommentaire() {
        // Same rule as validateEditPub: trimmed empty input sets the error on the comment input
        // layout and blocks the request.
        if (input_edit_commentaire.getText().toString().trim().isEmpty()) {
            intput_layout_commentaire.setError("Ecrivez quelque chose");
            return false;
        } else {
            intput_layout_commentaire.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Sends the bookmark state for pubListe. Like every task here, doInBackground only builds a
     * Volley request, enqueues it and returns null at once. The listeners run later, on the main
     * thread where Volley delivers them, and do the real work; onPreExecute and onPostExecute stay
     * empty. As an inner class, it reaches the views and pubListe of its SinglePub.
     */
    public class setSave extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(final String... strings) {

            String url = "https://api.backend.example/mobile/set_save_pub.php";
            // Expected arguments: the publication id, the requested status "Oui" or "Non", and the
            // list position, all as strings.
            final String id_pub = strings[0];
            final String statut_save = strings[1];
            final String position = strings[2];

            StringRequest jsonObjReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                // The reply is a JSON object whose "msg" member carries "etat" and
                                // the result fields. A malformed reply throws JSONException, which
                                // is only printed, so the icons stay as they were set at tap time.
                                JSONObject mess = new JSONObject(response);
                                JSONObject msg = mess.getJSONObject("msg");

                                if (msg.getString("etat").equals("1")) {

                                    // The server's statut_save replaces the value set at tap time,
                                    // and the icons are redrawn from it. The screen therefore ends
                                    // in the state the server reports, even if that differs from
                                    // the one requested.
                                    pubListe.setSave_statut(msg.getString("statut_save"));

                                    if (msg.getString("statut_save").equals("Oui")) {
                                        bookmark.setVisibility(View.VISIBLE);
                                        bookmark_outline.setVisibility(View.GONE);
                                        pubListe.setSave_statut("Oui");
                                    } else {
                                        bookmark.setVisibility(View.GONE);
                                        bookmark_outline.setVisibility(View.VISIBLE);
                                        pubListe.setSave_statut("Non");
                                    }

                                    // The Accueil row is refreshed only for the "communaute_pub"
                                    // origin, using the position received at launch.
                                    if (activity.equals("communaute_pub")) adapter_pub.notifyItemChanged(Integer.parseInt(position));

                                    if (msg.getString("statut_save").equals("Oui")) {
                                        Toast.makeText(mContext, "Sauvegardé", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                // Volley calls getParams when it encodes the POST body, so the values sent are
                // those captured in the final locals above, plus the value from M.getID.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id_user", M.getID(mContext));
                    params.put("id_pub", id_pub);
                    params.put("statut_save", statut_save);
                    params.put("position", position);
                    return params;
                }
            };

            // Enqueuing returns at once; the network call and the listeners run later.
            AppController.getInstance().addToRequestQueue(jsonObjReq);

            return null;
        }

        @Override
        protected void onPostExecute(String resultat) {

        }
    }

    /**
     * Sends a dislike change and applies the server's answer. The reply returns the dislike status
     * and count and also the like status and count, so both sides of the screen can be redrawn.
     */
    public class setUnLike extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(final String... strings) {

            String url = "https://api.backend.example/mobile/set_unlike_pub.php";
            final String id_pub = strings[0];
            final String statut_unlike = strings[1];
            final String position = strings[2];

            StringRequest jsonObjReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject mess = new JSONObject(response);
                                JSONObject msg = mess.getJSONObject("msg");

                                if (msg.getString("etat").equals("1")) {

                                    // All four fields are stored from the reply first. The
                                    // branches below then redraw the icons and counters from them
                                    // and force the statuses to the branch's values.
                                    pubListe.setLike_down_statut(msg.getString("statut_unlike"));
                                    pubListe.setNb_unlike(msg.getInt("nb_unlike"));
                                    pubListe.setLike_up_statut(msg.getString("statut_like"));
                                    pubListe.setNb_like(msg.getInt("nb_like"));

                                    // Example: a reply with statut_unlike "Oui", nb_unlike 3,
                                    // statut_like "Non" and nb_like 0 shows the filled dislike
                                    // with "3" and the outline like. It also hides the like
                                    // counter, because 0 is not above zero.
                                    if (msg.getString("statut_unlike").equals("Oui")) {
                                        like_down.setVisibility(View.VISIBLE);
                                        like_down_outline.setVisibility(View.GONE);
                                        nb_like_down.setVisibility(View.VISIBLE);
                                        layout_nb_like_down.setVisibility(View.VISIBLE);
                                        pubListe.setNb_unlike(pubListe.getNb_unlike());
                                        nb_like_down.setText(String.valueOf(pubListe.getNb_unlike()));
                                        pubListe.setLike_down_statut("Oui");

                                        like_up.setVisibility(View.GONE);
                                        like_up_outline.setVisibility(View.VISIBLE);
                                        pubListe.setNb_like(pubListe.getNb_like());
                                        if (pubListe.getNb_like() <= 0){
                                            nb_like_up.setVisibility(View.INVISIBLE);
                                            layout_nb_like_up.setVisibility(View.GONE);
                                        }else {
                                            nb_like_up.setVisibility(View.VISIBLE);
                                            layout_nb_like_up.setVisibility(View.VISIBLE);
                                        }
                                        nb_like_up.setText(String.valueOf(pubListe.getNb_like()));
                                        pubListe.setLike_up_statut("Non");
                                    } else {
                                        // Removing a dislike leaves the like side untouched. It
                                        // hides the dislike counter when the returned count is
                                        // zero or below.
                                        like_down.setVisibility(View.GONE);
                                        like_down_outline.setVisibility(View.VISIBLE);
                                        pubListe.setNb_unlike(pubListe.getNb_unlike());
                                        if (pubListe.getNb_unlike() <= 0){
                                            nb_like_down.setVisibility(View.INVISIBLE);
                                            layout_nb_like_down.setVisibility(View.GONE);
                                        }else {
                                            nb_like_down.setVisibility(View.VISIBLE);
                                            layout_nb_like_down.setVisibility(View.VISIBLE);
                                        }
                                        nb_like_down.setText(String.valueOf(pubListe.getNb_unlike()));
                                        pubListe.setLike_down_statut("Non");
                                    }

                                    // As in setSave, only the "communaute_pub" origin refreshes an
                                    // Accueil row.
                                    if (activity.equals("communaute_pub")) adapter_pub.notifyItemChanged(Integer.parseInt(position));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id_user", M.getID(mContext));
                    params.put("id_pub", id_pub);
                    params.put("statut_unlike", statut_unlike);
                    params.put("position", position);
                    return params;
                }
            };

            AppController.getInstance().addToRequestQueue(jsonObjReq);

            return null;
        }

        @Override
        protected void onPostExecute(String resultat) {

        }
    }

    /**
     * Sends a like change and applies the server's like and dislike state to the screen. For the
     * profile origins, it also writes the new values into the matching Accueil list entry.
     */
    public class setLike extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(final String... strings) {

            String url = "https://api.backend.example/mobile/set_like_pub.php";
            final String id_pub = strings[0];
            final String statut_like = strings[1];
            final String position = strings[2];

            StringRequest jsonObjReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject mess = new JSONObject(response);
                                JSONObject msg = mess.getJSONObject("msg");

                                if (msg.getString("etat").equals("1")) {

                                    // As in setUnLike, the four returned fields are stored before
                                    // the branch redraws the like side, the dislike side and both
                                    // counters.
                                    pubListe.setLike_up_statut(msg.getString("statut_like"));
                                    pubListe.setNb_like(msg.getInt("nb_like"));
                                    pubListe.setLike_down_statut(msg.getString("statut_unlike"));
                                    pubListe.setNb_unlike(msg.getInt("nb_unlike"));

                                    // Example: statut_like "Oui", nb_like 5 and nb_unlike 0 give a
                                    // filled like showing "5", an outline dislike and a hidden
                                    // dislike counter.
                                    if (msg.getString("statut_like").equals("Oui")) {
                                        like_up.setVisibility(View.VISIBLE);
                                        like_up_outline.setVisibility(View.GONE);
                                        nb_like_up.setVisibility(View.VISIBLE);
                                        layout_nb_like_up.setVisibility(View.VISIBLE);
                                        pubListe.setNb_like(pubListe.getNb_like());
                                        nb_like_up.setText(String.valueOf(pubListe.getNb_like()));
                                        pubListe.setLike_up_statut("Oui");

                                        like_down.setVisibility(View.GONE);
                                        like_down_outline.setVisibility(View.VISIBLE);
                                        pubListe.setNb_unlike(pubListe.getNb_unlike());
                                        if (pubListe.getNb_unlike() <= 0){
                                            nb_like_down.setVisibility(View.INVISIBLE);
                                            layout_nb_like_down.setVisibility(View.GONE);
                                        }else {
                                            nb_like_down.setVisibility(View.VISIBLE);
                                            layout_nb_like_down.setVisibility(View.VISIBLE);
                                        }
                                        nb_like_down.setText(String.valueOf(pubListe.getNb_unlike()));
                                        pubListe.setLike_down_statut("Non");

                                    } else {
                                        like_up.setVisibility(View.GONE);
                                        like_up_outline.setVisibility(View.VISIBLE);
                                        pubListe.setNb_like(pubListe.getNb_like());
                                        if (pubListe.getNb_like() <= 0){
                                            nb_like_up.setVisibility(View.INVISIBLE);
                                            layout_nb_like_up.setVisibility(View.GONE);
                                        }else {
                                            nb_like_up.setVisibility(View.VISIBLE);
                                            layout_nb_like_up.setVisibility(View.VISIBLE);
                                        }
                                        nb_like_up.setText(String.valueOf(pubListe.getNb_like()));
                                        pubListe.setLike_up_statut("Non");
                                    }

                                    // For "communaute_pub", the row at the launch position is
                                    // refreshed. For "profil_pub", pubListe is not an element of
                                    // albumList_pub, so the row is found by publication id through
                                    // getItemPosition, the four fields are copied onto that entry,
                                    // and its row is redrawn. A negative position means the
                                    // publication is not in the list, and nothing changes.
                                    if (activity.equals("communaute_pub")) {
                                        adapter_pub.notifyItemChanged(Integer.parseInt(position));
                                    } else if (activity.equals("profil_pub")) {
                                        if (adapter_pub.getItemPosition(pubListe.getId()) >= 0) {
                                            PubListe pub_model = albumList_pub.get(adapter_pub.getItemPosition(pubListe.getId()));
                                            pub_model.setLike_down_statut(msg.getString("statut_unlike"));
                                            pub_model.setNb_unlike(msg.getInt("nb_unlike"));
                                            pub_model.setLike_up_statut(msg.getString("statut_like"));
                                            pub_model.setNb_like(msg.getInt("nb_like"));
                                            adapter_pub.notifyItemChanged(adapter_pub.getItemPosition(pubListe.getId()));
                                        }
                                    } else if (activity.equals("profil_pub_saved")) {
                                        // Same lookup by id, copy and refresh for the
                                        // "profil_pub_saved" origin.
                                        if (adapter_pub.getItemPosition(pubListe.getId()) >= 0) {
                                            PubListe pub_model = albumList_pub.get(adapter_pub.getItemPosition(pubListe.getId()));
                                            pub_model.setLike_down_statut(msg.getString("statut_unlike"));
                                            pub_model.setNb_unlike(msg.getInt("nb_unlike"));
                                            pub_model.setLike_up_statut(msg.getString("statut_like"));
                                            pub_model.setNb_like(msg.getInt("nb_like"));
                                            adapter_pub.notifyItemChanged(adapter_pub.getItemPosition(pubListe.getId()));
                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id_user", M.getID(mContext));
                    params.put("id_pub", id_pub);
                    params.put("statut_like", statut_like);
                    params.put("position", position);
                    return params;
                }
            };

            AppController.getInstance().addToRequestQueue(jsonObjReq);

            return null;
        }

        @Override
        protected void onPostExecute(String resultat) {

        }
    }

    /**
     * Static task that deletes a comment by id. It can run without a SinglePub instance but needs
     * the static fields set by onCreate. It expects the comment id and its list position as
     * strings, and dismisses progressdialog in both listeners.
     */
    public static class delCommentaire extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(final String... strings) {

            publishProgress();

            String url = "https://api.backend.example/mobile/del_commentaire.php";
            final String id_commentaire = strings[0];
            final String position = strings[1];

            StringRequest jsonObjReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                // The progress dialog is dismissed before parsing, so it closes
                                // even when the reply is not valid JSON.
                                progressdialog.dismiss();
                                JSONObject mess = new JSONObject(response);
                                JSONObject msg = mess.getJSONObject("msg");

                                // On success, the index removed is the position echoed by the
                                // server, not one computed locally, so the reply must return a
                                // valid index into albumList_commentaire. Example: deleting
                                // position 2 of 3 comments leaves 2 entries and the list stays
                                // visible.
                                if (msg.getString("etat").equals("1")) {

                                    //Supprimer le commentaire de la liste adapter
                                    adapter_commentaire.delete(msg.getInt("position"));
                                    adapter_commentaire.notifyDataSetChanged();

                                    // When the list reaches size 0, the not-found panel replaces
                                    // the list, and the error panel and the retry spinner are
                                    // hidden.
                                    if (albumList_commentaire.size() <= 0){
                                        layout_not_found.setVisibility(View.VISIBLE);
                                        recycler_view_commentaire.setVisibility(View.GONE);
                                        layout_failed.setVisibility(View.GONE);
                                        progressBar_failed.setVisibility(View.GONE);
                                    }

                                    Toast.makeText(mContext, "Supprimée", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, "Echec de suppression", Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(mContext, "Echec de suppression", Toast.LENGTH_SHORT).show();
                    progressdialog.dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id_commentaire", id_commentaire);
                    params.put("position", position);
                    return params;
                }
            };

            AppController.getInstance().addToRequestQueue(jsonObjReq);

            return null;
        }

        @Override
        protected void onPostExecute(String resultat) {

        }
    }

    /**
     * Static task that saves an edited comment text. On success, the entry at the server-echoed
     * position gets the returned description, and only that row is redrawn. On rejection, bad JSON
     * or a network error, the hidden edit dialog is shown again so the user can retry with the
     * same text.
     */
    public static class setCommentaire extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(final String... strings) {

            String url = "https://api.backend.example/mobile/set_commentaire.php";
            final String id_commentaire = strings[0];
            final String desc = strings[1];
            final String position = strings[2];

            StringRequest jsonObjReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject mess = new JSONObject(response);
                                JSONObject msg = mess.getJSONObject("msg");

                                if (msg.getString("etat").equals("1")) {
                                    CommentaireListe commentaire_model = albumList_commentaire.get(msg.getInt("position"));
                                    commentaire_model.setDescription(msg.getString("desc"));

                                    adapter_commentaire.notifyItemChanged(msg.getInt("position"));
                                    // The input is cleared and the dialog cancelled only after
                                    // success; the progress dialog is dismissed in every outcome.
                                    input_edit_commentaire.setText("");

                                    alertDialog.cancel();
                                    progressdialog.dismiss();

                                    Toast.makeText(mContext, "Modifié", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, "Echec de modification", Toast.LENGTH_SHORT).show();
                                    // On rejection, the hidden dialog reappears with the edited
                                    // text still in it.
                                    alertDialog.show();
                                    progressdialog.dismiss();
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, "Echec de modification", Toast.LENGTH_SHORT).show();
                                alertDialog.show();
                                progressdialog.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(mContext, "Echec de modification", Toast.LENGTH_SHORT).show();
                    alertDialog.show();
                    progressdialog.dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id_commentaire", id_commentaire);
                    params.put("desc", desc);
                    params.put("position", position);
                    return params;
                }
            };

            AppController.getInstance().addToRequestQueue(jsonObjReq);

            return null;
        }

        @Override
        protected void onPostExecute(String resultat) {

        }
    }

    /**
     * Deletes the publication; its arguments are the id and the position. On success, it removes
     * the entry from Accueil's list by the id the server returns, not by position. It then closes
     * this screen, since the publication no longer exists.
     */
    private class delPub extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(final String... strings) {

            publishProgress();

            String url = "https://api.backend.example/mobile/del_pub.php";
            final String id_pub = strings[0];
            final String position = strings[1];

            StringRequest jsonObjReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                // Dismissed before parsing, so the progress dialog closes even
                                // when the reply cannot be parsed.
                                progressdialog.dismiss();
                                JSONObject mess = new JSONObject(response);
                                JSONObject msg = mess.getJSONObject("msg");

                                if (msg.getString("etat").equals("1")) {

                                    //Supprimer la pub de la liste adapter
                                    if (activity.equals("communaute_pub")) {
                                        // getItemPosition maps the returned id to the current
                                        // index; a negative value means the entry is already gone,
                                        // and nothing is removed. When the list becomes empty,
                                        // layout_add_pub and Accueil's layout_not_found are shown,
                                        // and layout_liste_pub and Accueil's layout_failed are
                                        // hidden.
                                        if (albumList_pub.size() > 0) {
                                            if (adapter_pub.getItemPosition(msg.getInt("id_pub")) >= 0) {
                                                adapter_pub.delete(adapter_pub.getItemPosition(msg.getInt("id_pub")));
                                                adapter_pub.notifyDataSetChanged();

                                                if (albumList_pub.size() <= 0) {
                                                    layout_add_pub.setVisibility(View.VISIBLE);
                                                    layout_liste_pub.setVisibility(View.GONE);
                                                    Accueil.layout_not_found.setVisibility(View.VISIBLE);
                                                    Accueil.layout_failed.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    } else {
                                        // Other origins run the same removal by id on
                                        // albumList_pub.
                                        if (albumList_pub.size() > 0) {
                                            if (adapter_pub.getItemPosition(msg.getInt("id_pub")) >= 0) {
                                                adapter_pub.delete(adapter_pub.getItemPosition(msg.getInt("id_pub")));
                                                adapter_pub.notifyDataSetChanged();

                                                if (albumList_pub.size() <= 0) {
                                                    layout_add_pub.setVisibility(View.VISIBLE);
                                                    layout_liste_pub.setVisibility(View.GONE);
                                                    Accueil.layout_not_found.setVisibility(View.VISIBLE);
                                                    Accueil.layout_failed.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    }

                                    Toast.makeText(mContext, "Supprimée", Toast.LENGTH_SHORT).show();
                                    // finish runs only after a successful delete; a failure leaves
                                    // the screen open and shows a toast.
                                    finish();
                                } else {
                                    Toast.makeText(mContext, "Echec de suppression", Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(mContext, "Echec de suppression", Toast.LENGTH_SHORT).show();
                    progressdialog.dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id_pub", id_pub);
                    params.put("position", position);
                    return params;
                }
            };

            AppController.getInstance().addToRequestQueue(jsonObjReq);

            return null;
        }

        @Override
        protected void onPostExecute(String resultat) {

        }
    }

    /**
     * Saves an edited publication text. On success, the description view shows the text returned
     * by the server, and the matching Accueil entry, found by id, gets the same text and has its
     * row redrawn. The dialog input is then cleared and the dialog cancelled. Any failure shows
     * the hidden dialog again with the user's text.
     */
    private class setPub extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(final String... strings) {

            String url = "https://api.backend.example/mobile/set_pub.php";
            final String id_pub = strings[0];
            final String desc = strings[1];
            final String position = strings[2];

            StringRequest jsonObjReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject mess = new JSONObject(response);
                                JSONObject msg = mess.getJSONObject("msg");

                                if (msg.getString("etat").equals("1")) {

                                    // The server's desc is shown rather than the local input, so
                                    // the screen reflects what was stored.
                                    description_pub.setText(msg.getString("desc"));

                                    if (activity.equals("communaute_pub")) {
                                        if (albumList_pub.size() > 0) {
                                            // The entry is looked up by the returned id rather
                                            // than by the launch position.
                                            if (adapter_pub.getItemPosition(msg.getInt("id_pub")) >= 0) {
                                                PubListe pub_model = albumList_pub.get(adapter_pub.getItemPosition(msg.getInt("id_pub")));
                                                pub_model.setDescription(msg.getString("desc"));

                                                adapter_pub.notifyItemChanged(adapter_pub.getItemPosition(msg.getInt("id_pub")));
                                            }
                                        }
                                    } else {
                                        if (albumList_pub.size() > 0) {
                                            if (adapter_pub.getItemPosition(msg.getInt("id_pub")) >= 0) {
                                                PubListe pub_model = albumList_pub.get(adapter_pub.getItemPosition(msg.getInt("id_pub")));
                                                pub_model.setDescription(msg.getString("desc"));

                                                adapter_pub.notifyItemChanged(adapter_pub.getItemPosition(msg.getInt("id_pub")));
                                            }
                                        }
                                    }

                                    input_edit_pub.setText("");

                                    alertDialog.cancel();
                                    progressdialog.dismiss();

                                    Toast.makeText(mContext, "Modifié", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, "Echec de modification", Toast.LENGTH_SHORT).show();
                                    // A refused save brings the hidden dialog back unchanged, so
                                    // the user can correct the text and send it again.
                                    alertDialog.show();
                                    progressdialog.dismiss();
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, "Echec de modification", Toast.LENGTH_SHORT).show();
                                alertDialog.show();
                                progressdialog.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(mContext, "Echec de modification", Toast.LENGTH_SHORT).show();
                    alertDialog.show();
                    progressdialog.dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id_pub", id_pub);
                    params.put("desc", desc);
                    params.put("position", position);
                    return params;
                }
            };

            AppController.getInstance().addToRequestQueue(jsonObjReq);

            return null;
        }

        @Override
        protected void onPostExecute(String resultat) {

        }
    }

    /**
     * Loads all comments of pubListe's publication and replaces the whole list on each response.
     * It drives the three states of the comment area: the list, the empty panel and the error
     * panel.
     */
    private class getCommentaire extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {

            String url = "https://api.backend.example/mobile/get_commentaire.php";

            StringRequest jsonObjReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            try {
                                // The list is cleared before parsing, so a refresh replaces
                                // entries rather than appending them; if parsing then fails, the
                                // list stays empty.
                                albumList_commentaire.clear();
                                adapter_commentaire.notifyDataSetChanged();
                                progressBar_commentaire.setVisibility(View.GONE);
                                JSONObject mess = new JSONObject(response);
                                JSONObject msg = mess.getJSONObject("msg");

                                // Success shows the list and hides both panels and the retry
                                // spinner; any other etat is treated as no comments.
                                if (msg.getString("etat").equals("1")) {
                                    layout_not_found.setVisibility(View.GONE);
                                    layout_failed.setVisibility(View.GONE);
                                    recycler_view_commentaire.setVisibility(View.VISIBLE);
                                    progressBar_failed.setVisibility(View.GONE);

                                    // "msg" contient "etat" plus un objet par commentaire, indexé "0", "1", ...
                                    for (int i = 0; i < msg.length()-1; i++){

                                        // msg.length() counts "etat" too, so the loop stops one
                                        // short. Example: a msg with etat and three comments has
                                        // length 4, which gives keys "0", "1" and "2". Fields are
                                        // read in the order the CommentaireListe constructor takes
                                        // them, and the adapter is notified after every addition.
                                        JSONObject msgi = msg.getJSONObject(String.valueOf(i));
                                        albumList_commentaire.add(new CommentaireListe(msgi.getInt("id"),
                                                msgi.getString("description"),
                                                msgi.getString("creer"),
                                                msgi.getInt("id_user"),
                                                msgi.getString("prenom"),
                                                msgi.getString("photoUser"),
                                                msgi.getInt("nb_like"),
                                                msgi.getInt("nb_unlike"),
                                                msgi.getString("statut_like"),
                                                msgi.getString("statut_unlike")));
                                        adapter_commentaire.notifyDataSetChanged();
                                    }
                                }else {
                                    layout_not_found.setVisibility(View.VISIBLE);
                                    recycler_view_commentaire.setVisibility(View.GONE);
                                    layout_failed.setVisibility(View.GONE);
                                    progressBar_failed.setVisibility(View.GONE);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error shows the failure panel, which retries when tapped, and
                    // hides both spinners.
                    layout_not_found.setVisibility(View.GONE);
                    recycler_view_commentaire.setVisibility(View.GONE);
                    layout_failed.setVisibility(View.VISIBLE);
                    progressBar_failed.setVisibility(View.GONE);
                    progressBar_commentaire.setVisibility(View.GONE);

                }
            }) {
                // Sends the value from M.getID and the id of the publication shown.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("id_user", M.getID(mContext));
                    params.put("id_pub", String.valueOf(pubListe.getId()));
                    return params;
                }
            };


            AppController.getInstance().addToRequestQueue(jsonObjReq);

            return null;
        }

        @Override
        protected void onPostExecute(String resultat) {

        }
    }

    /**
     * Static task that sets the dislike of one comment and updates the entry at the position the
     * server echoes. The like status and count are copied too, but only when the reply reports the
     * dislike as set. Network errors are ignored.
     */
    public static class setUnLikeCommentaire extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(final String... strings) {

            String url = "https://api.backend.example/mobile/set_unlike_commentaire.php";
            final String id_commentaire = strings[0];
            final String statut_unlike = strings[1];
            final String position = strings[2];

            StringRequest jsonObjReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject mess = new JSONObject(response);
                                JSONObject msg = mess.getJSONObject("msg");

                                if (msg.getString("etat").equals("1")) {
                                    // The entry is found by the position in the reply, which must
                                    // be a valid index into albumList_commentaire.
                                    CommentaireListe commentaire_model = albumList_commentaire.get(msg.getInt("position"));
                                    commentaire_model.setLike_down_statut(msg.getString("statut_unlike"));
                                    commentaire_model.setNb_unlike(msg.getInt("nb_unlike"));

                                    if (msg.getString("statut_unlike").equals("Oui")) {
                                        commentaire_model.setLike_up_statut(msg.getString("statut_like"));
                                        commentaire_model.setNb_like(msg.getInt("nb_like"));
                                    }

                                    // Only the changed row is redrawn.
                                    adapter_commentaire.notifyItemChanged(msg.getInt("position"));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id_user", M.getID(mContext));
                    params.put("id_commentaire", id_commentaire);
                    params.put("statut_unlike", statut_unlike);
                    params.put("position", position);
                    return params;
                }
            };

            AppController.getInstance().addToRequestQueue(jsonObjReq);

            return null;
        }

        @Override
        protected void onPostExecute(String resultat) {

        }
    }

    /**
     * Static task that sets the like of one comment, mirroring setUnLikeCommentaire. The arguments
     * are the comment id, the requested status and the position, and network errors are ignored.
     */
    public static class setLikeCommentaire extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(final String... strings) {

            String url = "https://api.backend.example/mobile/set_like_commentaire.php";
            final String id_commentaire = strings[0];
            final String statut_like = strings[1];
            final String position = strings[2];

            StringRequest jsonObjReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject mess = new JSONObject(response);
                                JSONObject msg = mess.getJSONObject("msg");

                                if (msg.getString("etat").equals("1")) {
                                    CommentaireListe commentaire_model = albumList_commentaire.get(msg.getInt("position"));
                                    commentaire_model.setLike_up_statut(msg.getString("statut_like"));
                                    commentaire_model.setNb_like(msg.getInt("nb_like"));

                                    // When the reply reports the like as set, the dislike status
                                    // and count are copied as well, because a like can clear an
                                    // earlier dislike.
                                    if (msg.getString("statut_like").equals("Oui")) {
                                        commentaire_model.setLike_down_statut(msg.getString("statut_unlike"));
                                        commentaire_model.setNb_unlike(msg.getInt("nb_unlike"));
                                    }

                                    adapter_commentaire.notifyItemChanged(msg.getInt("position"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id_user", M.getID(mContext));
                    params.put("id_commentaire", id_commentaire);
                    params.put("statut_like", statut_like);
                    params.put("position", position);
                    return params;
                }
            };

            AppController.getInstance().addToRequestQueue(jsonObjReq);

            return null;
        }

        @Override
        protected void onPostExecute(String resultat) {

        }
    }

    /**
     * Posts the text captured in text_commentaire for this publication. Unlike the other replies,
     * the new comment sits in a "commentaire" object beside "msg" at the top level. It also
     * carries the publication's updated comment total and comment status.
     */
    private class createCommentaire extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {

            String url = "https://api.backend.example/mobile/create_commentaire.php";

            StringRequest jsonObjReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            try {
                                // The sending spinner is hidden first, so it disappears whatever
                                // the reply contains.
                                progressBar.setVisibility(View.GONE);
                                JSONObject json = new JSONObject(response);
                                JSONObject msg = json.getJSONObject("msg");

                                if (msg.getString("etat").equals("1")) {
                                    JSONObject nouveau_commentaire = json.getJSONObject("commentaire");

                                    // The new comment is appended to the end of the list, which
                                    // the scroll to the bottom below then brings into view.
                                    albumList_commentaire.add(new CommentaireListe(nouveau_commentaire.getInt("id"),
                                            nouveau_commentaire.getString("description"),
                                            nouveau_commentaire.getString("creer"),
                                            nouveau_commentaire.getInt("id_user"),
                                            nouveau_commentaire.getString("prenom"),
                                            nouveau_commentaire.getString("photoUser"),
                                            nouveau_commentaire.getInt("nb_like"),
                                            nouveau_commentaire.getInt("nb_unlike"),
                                            nouveau_commentaire.getString("statut_like"),
                                            nouveau_commentaire.getString("statut_unlike")));

                                    // pubListe takes the returned count and status; for
                                    // "communaute_pub", the whole Accueil list is then redrawn to
                                    // show them.
                                    pubListe.setNb_commentaire(nouveau_commentaire.getInt("nb_comment"));
                                    pubListe.setCommentaire_statut(nouveau_commentaire.getString("statut_comment"));

                                    switch (activity) {
                                        case "communaute_pub":
                                            adapter_pub.notifyDataSetChanged();
                                            break;
                                    }
                                    // A positive count shows the counter with the returned value;
                                    // zero or below sets "0" and hides the counter.
                                    if (nouveau_commentaire.getInt("nb_comment") > 0) {
                                        nb_commentaire.setVisibility(View.VISIBLE);
                                        layout_nb_commentaire.setVisibility(View.VISIBLE);
                                        if (nouveau_commentaire.getInt("nb_comment") > 1) {
                                            nb_commentaire.setText(nouveau_commentaire.getString("nb_comment"));
                                        } else {
                                            nb_commentaire.setText(nouveau_commentaire.getString("nb_comment"));
                                        }
                                    } else {
                                        nb_commentaire.setText("0");
                                        nb_commentaire.setVisibility(View.GONE);
                                        layout_nb_commentaire.setVisibility(View.GONE);
                                    }

                                    // The comment icon follows the returned statut_comment: filled
                                    // for "Oui", outline for anything else.
                                    if (nouveau_commentaire.getString("statut_comment").equals("Oui")) {
                                        commentaire.setVisibility(View.VISIBLE);
                                        commentaire_outline.setVisibility(View.GONE);
                                    } else {
                                        commentaire.setVisibility(View.GONE);
                                        commentaire_outline.setVisibility(View.VISIBLE);
                                    }

                                    // Posting the first comment moves the area from the empty
                                    // panel to the list. The field is cleared only here, so a
                                    // failed attempt keeps the typed text for another try.
                                    layout_not_found.setVisibility(View.GONE);
                                    layout_failed.setVisibility(View.GONE);
                                    recycler_view_commentaire.setVisibility(View.VISIBLE);
                                    adapter_commentaire.notifyDataSetChanged();
                                    nestedScrollview.fullScroll(View.FOCUS_DOWN);
                                    field.setText("");

                                    Toast.makeText(mContext, "Publié", Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(mContext, "Echec de publication", Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors only hide the spinner; the field keeps its text and no toast
                    // is shown.
                    progressBar.setVisibility(View.GONE);
                }
            }) {
                // The parameters are read when Volley builds the body, using text_commentaire as
                // it was stored at the tap.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("commentaire", text_commentaire);
                    params.put("id_pub", String.valueOf(pubListe.getId()));
                    params.put("id_user", M.getID(mContext));

                    return params;
                }
            };

            AppController.getInstance().addToRequestQueue(jsonObjReq);

            return null;
        }

        @Override
        protected void onPostExecute(String resultat) {

        }
    }

}
