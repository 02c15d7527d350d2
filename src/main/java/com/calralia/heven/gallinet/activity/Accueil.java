/*
 * Shows a scrolling feed of posts loaded from server scripts. It lets the user write a post with
 * an optional gallery photo, and runs edit, delete, like, unlike and save actions on feed rows.
 * Each network call is an AsyncTask whose doInBackground only builds a Volley StringRequest and
 * adds it to AppController's queue. The JSON reply arrives later in the request's listener, which
 * changes the static list albumList_pub and notifies adapter_pub. Views, lists, adapters and
 * mContext are static so that the static tasks and static helpers can reach them, so onCreate must
 * have run before any of them is used. Paging keeps the id of the last loaded post through
 * M.setIdLastPubCom: getPub resets it from the first page, getPubMore reads it back to ask for the
 * next page, and createPub sets it when the feed was empty.
 */
package com.calralia.heven.gallinet.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.textfield.TextInputLayout;
import com.calralia.heven.gallinet.R;
import com.calralia.heven.gallinet.Utils.Progressdialog;
import com.calralia.heven.gallinet.adapter.PubAdapter;
import com.calralia.heven.gallinet.adapter.StatutPubAdapter;
import com.calralia.heven.gallinet.album.M;
import com.calralia.heven.gallinet.album.PubListe;
import com.calralia.heven.gallinet.album.StatutPub;
import com.calralia.heven.gallinet.badges.ShortcutBadger;
import com.calralia.heven.gallinet.circleimage.CircleImageView;
import com.calralia.heven.gallinet.controller.AppController;
import com.calralia.heven.gallinet.database.DatabaseHelperCommunaute;
import com.calralia.heven.gallinet.helper.ConnectionDetector;
import com.calralia.heven.gallinet.listener.RecyclerViewScrollListener;
import com.calralia.heven.gallinet.settings.AppConst;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the feed and the post composer; most fields are static so the static nested
 * request tasks and static methods below can read and update the same views and lists.
 */
public class Accueil extends AppCompatActivity{

    /**
     * Request code given to startActivityForResult for the gallery picker and matched in
     * onActivityResult.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    /**
     * Base address put in front of every endpoint script name and every user photo path in this
     * class.
     */
    private static String global_url = "https://app.example/mobile/";
    private float progressStatus = 0;
    /**
     * Code for the storage permission request, matched in onRequestPermissionsResult; it equals
     * RESULT_LOAD_IMAGE, but the two are checked in separate callbacks.
     */
    private final int REQUEST_READ_EXTERNAL_STORAGE = 1;
    public static RecyclerView recycler_view_pub,recycler_view_statut_pub;
    /**
     * Backing list of adapter_pub; reply handlers index it by the position the server sends back,
     * so a row's position must still match when the reply arrives.
     */
    public static List<PubListe> albumList_pub;
    /**
     * Status choices shown in the horizontal strip, filled from the local database at the end of
     * onCreate.
     */
    public static List<StatutPub> albumList_statut_pub;
    /**
     * Blocking progress dialog shown while an edited post is saved and dismissed by the setPub and
     * delPub reply handlers.
     */
    public static Progressdialog progressdialog;
    public static PubAdapter adapter_pub;
    public static StatutPubAdapter adapter_statut_pub;
    public static RelativeLayout layout_photo_pub;
    private TextView partager,pub_message,titre_failed,text_failed,titre_not_found,text_not_found;
    public static TextView reload_new_text,reload_more_text;
    private static ImageView send,close,photo,del_photo_pub;
    public static ImageView photo_pub;
    public static ImageView ecrire;
    public static LinearLayout layout_send,layout_field,layout_add_pub,reload_new,layout_not_found,layout_failed;
    private static LinearLayout reload_more;
    public static RelativeLayout layout_liste_pub;
    public static EditText field;
    /**
     * Resized photo waiting to be posted; null means the next post carries no image, and the send
     * handler tests exactly this.
     */
    public static Bitmap bitmap = null;
    public ProgressBar progressBar,progressBar_failed;
    public static SwipeRefreshLayout swipe_refresh;
    public static CircleImageView user_photo;
    /**
     * Only menuItem_disconnect is assigned, in onCreateOptionsMenu.
     */
    public static MenuItem menuItem_connect,menuItem_disconnect = null;
    /**
     * Assigned at the start of onCreate; each static method and static task uses it for views,
     * toasts and M calls.
     */
    private static Context mContext;
    private DatabaseHelperCommunaute myDb_com;
    /**
     * Status id sent with a new post; createPub puts it back to 0 after a successful publish.
     */
    public static int id_statut_pub = 0;
    /**
     * Uri of the picked image, kept so the send handler can derive the file name at posting time.
     */
    private Uri filePath;
    /**
     * img_data, img_name and pub_desc are filled by the send handler and read by createPub's
     * getParams when Volley builds the request body.
     */
    private static String img_data;
    private static String img_name;
    private static String pub_desc;
    /**
     * Checked by the edit dialog's save button so no edit request is queued while offline.
     */
    public static ConnectionDetector connectionDetector;

    /**
     * Edit dialog; it is hidden rather than dismissed during a save so that setPub can show it
     * again, with the typed text, when the save fails.
     */
    public static AlertDialog alertDialog;
    public static TextView save_pub,cancel_pub;
    public static TextInputLayout intput_layout_pub;
    public static EditText input_edit_pub;
    private String val_prenom_insc,val_phone_insc,val_mdp_insc,val_mdp_conf_insc,val_phone,val_mdp;
    private static ProgressBar progressBar_more;
    /**
     * True after a getPubMore request failed; it makes the scroll callbacks show or hide the retry
     * row and makes the next successful page reposition the list.
     */
    private Boolean load_failed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Assigned before any helper or adapter is built, because each of them receives this
        // context.
        mContext = this;
        // Each list is created before its adapter so the adapter wraps the same instance that the
        // tasks later modify.
        albumList_pub = new ArrayList<>();
        adapter_pub = new PubAdapter(mContext, albumList_pub);
        albumList_statut_pub = new ArrayList<>();
        adapter_statut_pub = new StatutPubAdapter(mContext,albumList_statut_pub);
        myDb_com =new DatabaseHelperCommunaute(mContext);

        progressdialog = new Progressdialog(mContext);
        // Prepares the dialog once so submitFormChangePub only has to call show.
        progressdialog.init();
        connectionDetector= new ConnectionDetector(mContext);

        progressBar = findViewById(R.id.progressBar);
        progressBar_more = findViewById(R.id.progressBar_more);
        partager = findViewById(R.id.partager);
        partager.setTypeface(AppConst.font_quicksand_medium(mContext));
        titre_failed = findViewById(R.id.titre_failed);
        titre_failed.setTypeface(AppConst.font_quicksand_medium(mContext));
        text_failed = findViewById(R.id.text_failed);
        text_failed.setTypeface(AppConst.font_quicksand_medium(mContext));
        pub_message = findViewById(R.id.pub_message);
        pub_message.setTypeface(AppConst.font_quicksand_medium(mContext));
        titre_not_found = findViewById(R.id.titre_not_found);
        titre_not_found.setTypeface(AppConst.font_quicksand_medium(mContext));
        text_not_found = findViewById(R.id.text_not_found);
        text_not_found.setTypeface(AppConst.font_quicksand_medium(mContext));
        reload_more_text = findViewById(R.id.reload_more_text);
        reload_more_text.setTypeface(AppConst.font_quicksand_medium(mContext));
        reload_new_text = findViewById(R.id.reload_new_text);
        reload_new_text.setTypeface(AppConst.font_quicksand_medium(mContext));
        reload_more = findViewById(R.id.reload_more);
        reload_new = findViewById(R.id.reload_new);
        send = findViewById(R.id.send);
        close = findViewById(R.id.close);
        photo = findViewById(R.id.photo);
        photo_pub = findViewById(R.id.photo_pub);
        ecrire = findViewById(R.id.ecrire);
        del_photo_pub = findViewById(R.id.del_photo_pub);
        layout_send = findViewById(R.id.layout_send);
        layout_field = findViewById(R.id.layout_field);
        layout_add_pub = findViewById(R.id.layout_add_pub);
        layout_liste_pub = findViewById(R.id.layout_liste_pub);
        layout_photo_pub = findViewById(R.id.layout_photo_pub);
        layout_not_found = findViewById(R.id.layout_not_found);
        layout_failed = findViewById(R.id.layout_failed);
        field = findViewById(R.id.field);
        field.setTypeface(AppConst.font_quicksand_medium(mContext));
        progressBar_failed = findViewById(R.id.progressBar_failed);
        swipe_refresh = findViewById(R.id.swipe_refresh);
        user_photo = findViewById(R.id.user_photo);
        // Cycles through three colours on the pull-to-refresh spinner.
        swipe_refresh.setColorSchemeResources(R.color.colorRed, R.color.colorJaune, R.color.colorPrimary);

        recycler_view_pub = findViewById(R.id.recycler_view_pub);
        // Feed scrolls vertically, newest posts at position 0.
        final RecyclerView.LayoutManager verticalLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recycler_view_pub.setLayoutManager(verticalLayoutManager);
        recycler_view_pub.setItemAnimator(new DefaultItemAnimator());
        recycler_view_pub.setAdapter(adapter_pub);
        // Scroll callbacks: onScrollUp and onScrollDown only act after a failed page load, and
        // onLoadMore requests the next page.
        recycler_view_pub.addOnScrollListener(new RecyclerViewScrollListener() {

            @Override
            public void onScrollUp() {
                // The retry row stays hidden while scrolling up and reappears when scrolling down,
                // but only while the last page load had failed.
                if(load_failed){
                    reload_more.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollDown() {
                if(load_failed){
                    reload_more.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadMore() {
                // Hides the retry row and shows the small spinner while the next page is in
                // flight; getPubMore hides the spinner in each of its reply paths.
                reload_more.setVisibility(View.GONE);
                progressBar_more.setVisibility(View.VISIBLE);
                new getPubMore().execute();
            }
        });

        // Manual retry for a failed page; it follows the same steps as onLoadMore.
        reload_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload_more.setVisibility(View.GONE);
                progressBar_more.setVisibility(View.VISIBLE);
                new getPubMore().execute();

            }
        });

        // Reloads from the first page, replacing the whole list.
        reload_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipe_refresh.setRefreshing(true);
                new getPub().execute();
            }
        });

        recycler_view_statut_pub = findViewById(R.id.recycler_view_statut_pub);
        // Status choices scroll horizontally above the feed.
        final RecyclerView.LayoutManager horizontalLayoutManagerStatutPub = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recycler_view_statut_pub.setLayoutManager(horizontalLayoutManagerStatutPub);
        recycler_view_statut_pub.setItemAnimator(new DefaultItemAnimator());
        recycler_view_statut_pub.setAdapter(adapter_statut_pub);

        // Pull to refresh reloads the first page; getPub's success path stops the spinner.
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new getPub().execute();
                Toast.makeText(Accueil.this, "Ok Ok", Toast.LENGTH_SHORT).show();
            }
        });

        // Loads the user photo from images/app_user/ under global_url when M.getPhoto returns a
        // non-empty name, otherwise shows the bundled placeholder. Both listener callbacks return
        // false, so Glide still places the result or the error in user_photo.
        if(!M.getPhoto(mContext).equals("")){
            Glide.with(mContext)
                    .load(global_url + "images/app_user/" + M.getPhoto(mContext))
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
                    .into(user_photo);
        }else{
            user_photo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.user_profile));
        }

        // Opens the composer: the text field and send row appear and the write button hides; close
        // reverses these three steps.
        ecrire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_send.setVisibility(View.VISIBLE);
                layout_field.setVisibility(View.VISIBLE);
                ecrire.setVisibility(View.GONE);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_send.setVisibility(View.GONE);
                layout_field.setVisibility(View.GONE);
                ecrire.setVisibility(View.VISIBLE);
            }
        });

        // Opens the gallery at once if read permission is held; otherwise isPermissionGranted asks
        // for it, and onRequestPermissionsResult opens the gallery after it is granted.
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isPermissionGrantedFirst()){
                    Intent i = new Intent(Intent.ACTION_PICK,  android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    startActivityForResult(i, RESULT_LOAD_IMAGE);
                }else{
                    isPermissionGranted();
                }

            }
        });

        del_photo_pub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the preview and sets bitmap to null, so the next post is sent without an
                // image.
                photo_pub.setImageDrawable(null);
                layout_photo_pub.setVisibility(View.GONE);
                bitmap = null;
            }
        });

        // Opens the composer the same way as the write button.
        partager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_send.setVisibility(View.VISIBLE);
                layout_field.setVisibility(View.VISIBLE);
                ecrire.setVisibility(View.GONE);
            }
        });

        // Tapping the failure panel shows its spinner and retries the first page.
        layout_failed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipe_refresh.setRefreshing(true);
                progressBar_failed.setVisibility(View.VISIBLE);
                new getPub().execute();
            }
        });

        // Copies the text and, when present, the image into static fields, shows the progress bar
        // and starts createPub; nothing is sent when the field is empty.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (field.getText().toString().length() != 0) {
                    if (field.getText().toString().length() > 0) {
                        progressBar.setVisibility(View.VISIBLE);

                        // With a picked photo, img_data is the base64 JPEG and img_name comes from
                        // filePath; without one, both are empty strings and the request still
                        // carries the keys.
                        if(bitmap != null){
                            img_data = getStringImage(bitmap);
                            img_name = getFileName(filePath);
                        }else{
                            img_data = "";
                            img_name = "";
                        }

                        pub_desc = field.getText().toString();
                        new createPub().execute();
                    }else{
                        Toast.makeText(mContext, "Ecrivez quelque chose", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(mContext, "Ecrivez quelque chose", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // When M.getID returns a non-empty value, the composer and feed are shown and the first
        // page is requested. Otherwise every panel stays hidden and no feed request is made.
        if(!M.getID(mContext).equals("")){
            layout_add_pub.setVisibility(View.VISIBLE);
            layout_liste_pub.setVisibility(View.VISIBLE);
            layout_not_found.setVisibility(View.GONE);
            layout_failed.setVisibility(View.GONE);

            swipe_refresh.setRefreshing(true);
            new getPub().execute();
        }else{
            layout_add_pub.setVisibility(View.GONE);
            layout_liste_pub.setVisibility(View.GONE);
            layout_not_found.setVisibility(View.GONE);
            layout_failed.setVisibility(View.GONE);
        }

        // Copies each status row from DatabaseHelperCommunaute into a new StatutPub built from its
        // five fields, then notifies the adapter once after the loop.
        List<StatutPub> statutPubs = myDb_com.getAllStatutPub();
        for(int i=0;i<statutPubs.size();i++) {
            StatutPub statutPub = statutPubs.get(i);
            albumList_statut_pub.add(new StatutPub(statutPub.getId(), statutPub.getLibelle(),statutPub.getEtat(),statutPub.getCreer(),statutPub.getModifier()));
        }
        adapter_statut_pub.notifyDataSetChanged();
    }

    /**
     * Clears the launcher icon badge count through ShortcutBadger.
     */
    public void removeBadges(){
        ShortcutBadger.removeCount(mContext);
    }

    /**
     * Handles only a successful gallery pick with data. It turns the Uri into a file path through
     * the MediaStore DATA column, decodes the file, scales it so its longer side is 720 px, and
     * shows it as the preview.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null) {
            // Kept for getFileName when the post is sent.
            filePath = data.getData();

            Uri selectedImage = data.getData();
            // decodeFile needs a file system path, which MediaStore returns in the DATA column.
            String[] filePathColumn = { MediaStore.Images.Media.DATA };

            Cursor cursor = mContext.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();

            bitmap = decodeFile(picturePath);
            // Null when the file could not be decoded at any sample size; the preview is hidden
            // and bitmap stays null, so a post would go without an image.
            if (bitmap == null) {
                layout_photo_pub.setVisibility(View.GONE);
                return;
            }
            // Bounds the longer side to 720 px before the image is previewed and uploaded.
            bitmap = getResizeImage(bitmap, 720,true);

            photo_pub.setImageBitmap(bitmap);
            layout_photo_pub.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Decodes a file, trying sample sizes from 1 to 32 while decoding throws OutOfMemoryError. The
     * first call that returns without throwing ends the loop, even if it returns null. If size 32
     * also runs out of memory, the method returns null.
     */
    public static Bitmap decodeFile(String pathName) {

        Bitmap bitmap = null;
        BitmapFactory.Options dbo = new BitmapFactory.Options();

        // A sample size of n reads about every nth pixel in each dimension; BitmapFactory rounds
        // values that are not powers of two down to one, so 3 decodes like 2.
        dbo.inSampleSize = 1;

        // Retry with a larger sample size while decoding runs out of memory
        while (dbo.inSampleSize <= 32) {

            try {
                bitmap = BitmapFactory.decodeFile(pathName, dbo);
            } catch (OutOfMemoryError outOfMemoryError) {
                // Adds 1 to the sample size after each memory failure and tries again.
                dbo.inSampleSize++;
                continue;
            }

            // Reached after any decode that did not throw.
            break;

        }

        return bitmap;

    }

    /**
     * Scales by the smaller of maxImageSize/width and maxImageSize/height, so the longer side
     * becomes maxImageSize and the aspect ratio is kept. For example, 1440x1080 at 720 gives
     * ratios 0.5 and 0.667, so 0.5 is used and the result is 720x540. A smaller 360x240 image gets
     * ratio 2 and is enlarged to 720x480.
     */
    public static Bitmap getResizeImage(Bitmap realImage, float maxImageSize, Boolean filter) {
        float ratio = Math.min(
                maxImageSize / realImage.getWidth(),
                maxImageSize / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());

        return Bitmap.createScaledBitmap(realImage, width,
                height, filter);
    }

    /**
     * Compresses to JPEG at quality 100 and encodes the bytes with Base64.DEFAULT, which inserts
     * line breaks in the output; the string is sent as the image parameter.
     */
    public String getStringImage(Bitmap bmp){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    /**
     * For a content Uri, asks the resolver for the DISPLAY_NAME column. If that gives nothing, or
     * the Uri has another scheme, it keeps the text after the last '/' of the path, so
     * /storage/emulated/0/DCIM/a.jpg gives a.jpg, and a path without '/' is returned whole.
     */
    String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                cursor.close();
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    /**
     * Checks read storage permission and, on API 23 and later, starts a request when it is missing
     * and returns false; the user's answer arrives in onRequestPermissionsResult.
     */
    public  boolean isPermissionGranted() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mContext.checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                return true;
            } else {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_EXTERNAL_STORAGE);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation

            return true;
        }
    }

    /**
     * Same check as isPermissionGranted but never asks; the photo button calls it first so the
     * system dialog appears only when permission is missing.
     */
    public  boolean isPermissionGrantedFirst() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mContext.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                return true;
            } else {

                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation

            return true;
        }

    }

    /**
     * Opens the gallery only when the answer is for this request code and the first result is
     * granted; a cancelled request has empty grantResults and is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("Permission granted","try");

        if (requestCode == REQUEST_READ_EXTERNAL_STORAGE && grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
            Intent i1 = new Intent(Intent.ACTION_PICK,  android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i1, RESULT_LOAD_IMAGE);
        }

    }

    /**
     * Marks every status choice as not selected; it runs after a successful publish and on logout,
     * and with an empty list the adapter is not notified.
     */
    public static void statutPubItemStateChange() {
        for(int i=0;i<albumList_statut_pub.size();i++) {
            StatutPub statutPub = albumList_statut_pub.get(i);
            statutPub.setStatut(false);
            adapter_statut_pub.notifyDataSetChanged();
        }
    }

    /**
     * Rebinds the feed rows and reloads the user photo each time the activity returns to the
     * foreground; both Glide callbacks hide progressBar.
     */
    @Override
    public void onResume() {
        super.onResume();

        adapter_pub.notifyDataSetChanged();

        if(!M.getPhoto(mContext).equals("")){
            Glide.with(mContext)
                    .load(global_url + "images/app_user/" + M.getPhoto(mContext))
                    .skipMemoryCache(false)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(user_photo);
        }else{
            user_photo.setImageDrawable(getResources().getDrawable(R.drawable.user_profile));
        }
    }

    /**
     * Builds the edit dialog from mContext and stores its views in static fields, because
     * submitFormChangePub and validateEditPub read them later. It fills the field with the current
     * post text, and the save button queues a save only when the connection check passes.
     */
    public static void dialogEditPub(final String id_pub, String pub, final String position) throws JSONException {

        final View confirmDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_layout_edit_pub, null);

        save_pub = confirmDialog.findViewById(R.id.save_pub);
        save_pub.setTypeface(AppConst.font_quicksand_medium(mContext));
        cancel_pub = confirmDialog.findViewById(R.id.cancel_pub);
        cancel_pub.setTypeface(AppConst.font_quicksand_medium(mContext));
        input_edit_pub = confirmDialog.findViewById(R.id.input_edit_pub);
        input_edit_pub.setTypeface(AppConst.font_quicksand_medium(mContext));
        intput_layout_pub = confirmDialog.findViewById(R.id.intput_layout_pub);
        intput_layout_pub.setTypeface(AppConst.font_quicksand_medium(mContext));

        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        alert.setView(confirmDialog);

        alertDialog = alert.create();
        alertDialog.show();

        // Text is set after show, on the same field instance that is saved in input_edit_pub.
        input_edit_pub.setText(pub);
        save_pub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(connectionDetector.isConnectingToInternet()){
                    submitFormChangePub(id_pub,position);
                }else{
                    Toast.makeText(mContext, "Pas de connexion internet", Toast.LENGTH_SHORT).show();
                }

            }
        });

        cancel_pub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });

    }

    /**
     * Rejects blank text, then hides the dialog and shows the progress dialog before queuing
     * setPub. The position is passed as a string so the server can return it and the reply can
     * find the row.
     */
    public static void submitFormChangePub(String id_pub, String position) {
        if (!validateEditPub()) {
            return;
        }

        alertDialog.hide();
        progressdialog.show();

        new setPub().execute(id_pub,input_edit_pub.getText().toString(),position);
    }

    /**
     * Rejects text that trims to empty; for example, "   " shows the error on the field. Valid
     * text clears a previous error.
     */
    public static boolean validateEditPub() {
        if (input_edit_pub.getText().toString().trim().isEmpty()) {
            intput_layout_pub.setError("Ecrivez quelque chose");
            return false;
        } else {
            intput_layout_pub.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Brings the newest post into view after a full reload.
     */
    public void scrollToTop() {
        recycler_view_pub.scrollToPosition(0);
    }

    /**
     * Saves edited text. Its arguments are, in order, id_pub, the new description and the row
     * position; doInBackground only queues the POST and returns null. Volley calls the listeners
     * on the main thread, where the row is updated.
     */
    public static class setPub extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String...arg0) {
            String url = global_url +"set_pub.php";

            // Argument order must match the execute call in submitFormChangePub.
            final String id_pub = arg0[0];
            final String desc = arg0[1];
            final String position = arg0[2];

            StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        JSONObject msg = json.getJSONObject("msg");
                        // etat "1" means success; the row index and the new text are read from the
                        // reply, not from the values that were sent.
                        if (msg.getString("etat").equals("1")) {
                            PubListe pubListe = albumList_pub.get(msg.getInt("position"));
                            pubListe.setDescription(msg.getString("desc"));
                            adapter_pub.notifyItemChanged(msg.getInt("position"));
                            // Clears and closes the dialog only after a confirmed save.
                            input_edit_pub.setText("");
                            alertDialog.cancel();
                            progressdialog.dismiss();
                            Toast.makeText(mContext, "Modifié", Toast.LENGTH_SHORT).show();
                        } else {
                            // Each failure path shows the hidden dialog again with the user's text
                            // still in it, so the save can be retried.
                            Toast.makeText(mContext, "Echec de modification", Toast.LENGTH_SHORT).show();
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
                // Volley calls getParams when it builds the form body, so the values captured
                // above are sent.
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id_pub", id_pub);
                    params.put("desc", desc);
                    params.put("position", position);

                    return params;
                }
            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }

    }

    /**
     * Loads the next page after the last stored id and appends it; it is an inner class because it
     * reads and writes the instance field load_failed.
     */
    private class getPubMore extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String...arg0) {

            // Same script as getPub; only id_last_pub differs.
            String url = global_url +"get_pub.php";

            StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String result) {
                    try {
                        reload_new.setVisibility(View.GONE);
                        // The small spinner is hidden before parsing, so a malformed reply also
                        // hides it.
                        progressBar_more.setVisibility(View.GONE);
                        JSONObject json = new JSONObject(result);
                        JSONObject msg = json.getJSONObject("msg");
                        JSONObject pub;
                        if (msg.getString("etat").equals("1")) {
                            // msg holds "etat" plus entries keyed "0", "1", and so on, so
                            // length()-1 counts the entries. For example, etat plus "0".."4" gives
                            // length 6 and i runs from 0 to 4.
                            for(int i=0; i<msg.length()-1; i++) {
                                pub = msg.getJSONObject(String.valueOf(i));
                                albumList_pub.add(new PubListe(pub.getInt("id"), pub.getString("description"), pub.getString("creer"), pub.getInt("id_user"),pub.getString("prenom"),pub.getString("statut_pub"), pub.getString("photoUser"), pub.getString("photo"), pub.getInt("nb_like"), pub.getInt("nb_unlike"), pub.getInt("nb_comment"),pub.getString("statut_like"), pub.getString("statut_unlike"), pub.getString("statut_comment"), pub.getString("statut_share"), pub.getString("statut_save")));
                                adapter_pub.notifyDataSetChanged();

                                // i == length()-2 is the last entry (4 in that example); its id is
                                // stored so the following request continues after it.
                                if (i == msg.length()-2) {
                                    M.setIdLastPubCom(pub.getString("id"),mContext);
                                }
                            }

                            // After a failure followed by a successful retry, scrolls to the first
                            // row just added once the list has at least 5 rows. For example, 10
                            // rows plus 5 new ones gives size 15 and position 15-5=10.
                            if(load_failed){
                                if(albumList_pub.size() >= 5){
                                    recycler_view_pub.scrollToPosition(albumList_pub.size() - (msg.length()-1));
                                }
                                load_failed = false;
                            }
                        }else{
                            // Any etat other than "1" is taken as the end of the feed: a toast is
                            // shown and the failure flag is cleared.
                            Toast.makeText(mContext, "Terminé", Toast.LENGTH_SHORT).show();
                            if(load_failed){
                                load_failed = false;
                            }
                            progressBar_more.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        // A malformed reply leaves the list as it was.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Shows the retry row and sets load_failed so the scroll callbacks keep moving
                    // it and the next success repositions the list.
                    reload_more.setVisibility(View.VISIBLE);
                    load_failed = true;
                    progressBar_more.setVisibility(View.GONE);
                    reload_new.setVisibility(View.GONE);
                }
            }) {
                // Sends the stored last id so the server returns the posts after it.
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id_user", M.getID(mContext));
                    params.put("id_last_pub", M.getIdLastPubCom(mContext));

                    return params;
                }
            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }

    }

    /**
     * Loads the first page and replaces the whole feed with it.
     */
    private class getPub extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String...arg0) {

            String url = global_url +"get_pub.php";

            StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String result) {
                    try {
                        // Clears the failure flag, resets the scroll listener through
                        // RecyclerViewScrollListener.onDataCleared and empties the list before
                        // parsing, so any reply, even one with no posts, removes the old rows.
                        reload_new.setVisibility(View.GONE);
                        load_failed = false;
                        RecyclerViewScrollListener.onDataCleared();
                        albumList_pub.clear();
                        adapter_pub.notifyDataSetChanged();
                        swipe_refresh.setRefreshing(false);
                        progressBar_failed.setVisibility(View.GONE);
                        JSONObject json = new JSONObject(result);
                        JSONObject msg = json.getJSONObject("msg");
                        JSONObject pub;
                        // With posts, shows composer and list; the loop and last-id rule match
                        // getPubMore.
                        if (msg.getString("etat").equals("1")) {
                            layout_add_pub.setVisibility(View.VISIBLE);
                            layout_liste_pub.setVisibility(View.VISIBLE);
                            layout_not_found.setVisibility(View.GONE);
                            layout_failed.setVisibility(View.GONE);
                            for(int i=0; i<msg.length()-1; i++) {
                                pub = msg.getJSONObject(String.valueOf(i));
                                albumList_pub.add(new PubListe(pub.getInt("id"), pub.getString("description"), pub.getString("creer"), pub.getInt("id_user"),pub.getString("prenom"),pub.getString("statut_pub"), pub.getString("photoUser"), pub.getString("photo"), pub.getInt("nb_like"), pub.getInt("nb_unlike"), pub.getInt("nb_comment"),pub.getString("statut_like"), pub.getString("statut_unlike"), pub.getString("statut_comment"), pub.getString("statut_share"), pub.getString("statut_save")));
                                adapter_pub.notifyDataSetChanged();

                                if (i == msg.length()-2) {
                                    M.setIdLastPubCom(pub.getString("id"),mContext);
                                }
                            }
                            // After a full reload, the list starts at the newest post.
                            scrollToTop();
                        }else{
                            // With no posts, the composer stays visible and the not-found panel
                            // replaces the list.
                            layout_add_pub.setVisibility(View.VISIBLE);
                            layout_liste_pub.setVisibility(View.GONE);
                            layout_not_found.setVisibility(View.VISIBLE);
                            layout_failed.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        // A malformed reply shows the failure panel, which can be tapped to retry.
                        e.printStackTrace();
                        layout_liste_pub.setVisibility(View.GONE);
                        layout_failed.setVisibility(View.VISIBLE);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error the composer is hidden too, leaving only the failure
                    // panel.
                    Toast.makeText(Accueil.this, "Ok", Toast.LENGTH_SHORT).show();
                    layout_add_pub.setVisibility(View.GONE);
                    layout_liste_pub.setVisibility(View.GONE);
                    layout_not_found.setVisibility(View.GONE);
                    layout_failed.setVisibility(View.VISIBLE);
                    progressBar_failed.setVisibility(View.GONE);
                    reload_new.setVisibility(View.GONE);
                }
            }) {
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id_user", M.getID(mContext));
                    // "0" asks for the first page whatever id was stored before.
                    params.put("id_last_pub", "0");

                    return params;
                }
            };

            // A 10 s timeout with 0 retries and backoff 1.0 gives one attempt before the error
            // listener runs.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }

    }

    /**
     * Saves or unsaves a post. Its arguments are id_pub, statut_save and position; on success the
     * row takes the statut_save value from the reply, and a toast appears only when that value is
     * "Oui". Network errors leave the row unchanged.
     */
    public static class setSave extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String...arg0) {
            String url = global_url +"set_save_pub.php";

            final String id_pub = arg0[0];
            final String statut_save = arg0[1];
            final String position = arg0[2];

            StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        JSONObject msg = json.getJSONObject("msg");
                        if (msg.getString("etat").equals("1")) {
                            PubListe pubListe = albumList_pub.get(msg.getInt("position"));
                            // Stores the server's value, not the one that was sent.
                            pubListe.setSave_statut(msg.getString("statut_save"));

                            if(msg.getString("statut_save").equals("Oui")){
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
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id_user", M.getID(mContext));
                    params.put("id_pub", id_pub);
                    params.put("statut_save", statut_save);
                    params.put("position", position);

                    return params;
                }
            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }

    }

    /**
     * Sends an unlike toggle. Its arguments are id_pub, statut_unlike and position; the reply
     * gives the row's new unlike status and count, and the row is redrawn at the returned
     * position.
     */
    public static class setUnLike extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String...arg0) {
            String url = global_url +"set_unlike_pub.php";

            final String id_pub = arg0[0];
            final String statut_unlike = arg0[1];
            final String position = arg0[2];

            StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        JSONObject msg = json.getJSONObject("msg");
                        if (msg.getString("etat").equals("1")) {
                            PubListe pubListe = albumList_pub.get(msg.getInt("position"));
                            pubListe.setLike_down_statut(msg.getString("statut_unlike"));
                            pubListe.setNb_unlike(msg.getInt("nb_unlike"));

                            // When the unlike status becomes "Oui", the like status and count are
                            // also taken from the same reply, so both counters match the server.
                            if(msg.getString("statut_unlike").equals("Oui")){
                                pubListe.setLike_up_statut(msg.getString("statut_like"));
                                pubListe.setNb_like(msg.getInt("nb_like"));
                            }

                            adapter_pub.notifyItemChanged(msg.getInt("position"));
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
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id_user", M.getID(mContext));
                    params.put("id_pub", id_pub);
                    params.put("statut_unlike", statut_unlike);
                    params.put("position", position);

                    return params;
                }
            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }

    }

    /**
     * Like counterpart of setUnLike, with the same argument order and the same reply-driven row
     * update.
     */
    public static class setLike extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... arg0) {
            String url = global_url + "set_like_pub.php";

            final String id_pub = arg0[0];
            final String statut_like = arg0[1];
            final String position = arg0[2];

            StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        JSONObject msg = json.getJSONObject("msg");
                        if (msg.getString("etat").equals("1")) {
                            PubListe pubListe = albumList_pub.get(msg.getInt("position"));
                            pubListe.setLike_up_statut(msg.getString("statut_like"));
                            pubListe.setNb_like(msg.getInt("nb_like"));

                            // When the like status becomes "Oui", the unlike status and count are
                            // also refreshed from the reply.
                            if (msg.getString("statut_like").equals("Oui")) {
                                pubListe.setLike_down_statut(msg.getString("statut_unlike"));
                                pubListe.setNb_unlike(msg.getInt("nb_unlike"));
                            }

                            adapter_pub.notifyItemChanged(msg.getInt("position"));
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
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id_user", M.getID(mContext));
                    params.put("id_pub", id_pub);
                    params.put("statut_like", statut_like);
                    params.put("position", position);

                    return params;
                }
            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }

    }

    /**
     * Deletes a post. Its arguments are id_pub and position; the request gets a 60 s timeout with
     * no retry, and the progress dialog is dismissed on every reply path.
     */
    public static class  delPub extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String...arg0) {
            publishProgress();
            String url = global_url +"del_pub.php";

            final String id_pub = arg0[0];
            final String position = arg0[1];

            StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String result) {
                    try {
                        // Dismissed before parsing so a malformed reply still closes it.
                        progressdialog.dismiss();
                        JSONObject json = new JSONObject(result);
                        JSONObject msg = json.getJSONObject("msg");
                        if (msg.getString("etat").equals("1")) {
                            // Removes the row through PubAdapter.delete at the position from the
                            // reply.
                            adapter_pub.delete(msg.getInt("position"));
                            adapter_pub.notifyDataSetChanged();
                            // When the last row is deleted, the not-found panel replaces the list
                            // and the composer stays visible.
                            if(albumList_pub.size() <= 0){
                                layout_add_pub.setVisibility(View.VISIBLE);
                                layout_liste_pub.setVisibility(View.GONE);
                                layout_not_found.setVisibility(View.VISIBLE);
                                layout_failed.setVisibility(View.GONE);
                            }
                            Toast.makeText(mContext, "Supprimée", Toast.LENGTH_SHORT).show();
                        }else{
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
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id_pub", id_pub);
                    params.put("position", position);

                    return params;
                }
            };

            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }

    }

    /**
     * Posts a new entry. Its body comes from the static fields filled by the send handler; it is
     * an inner class so its error listener can use Accueil.this.
     */
    private class createPub extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String...arg0) {
            publishProgress();
            String url = global_url +"create_pub.php";

            StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String result) {
                    try {
                        // Hidden before parsing so a malformed reply also ends the progress
                        // display.
                        progressBar.setVisibility(View.GONE);
                        JSONObject json = new JSONObject(result);
                        // Success is read from msg.etat, and the created post comes in a separate
                        // top-level pub object.
                        if (json.getJSONObject("msg").getString("etat").equals("1")) {
                            JSONObject pub = json.getJSONObject("pub");
                            // When the feed was empty, the new post's id becomes the stored last
                            // id so getPubMore has an id to continue after.
                            if (albumList_pub.size() == 0) {
                                M.setIdLastPubCom(pub.getString("id"),mContext);
                            }
                            // The new post is inserted at index 0, the top of the feed.
                            albumList_pub.add(0, new PubListe(pub.getInt("id"), pub.getString("description"), pub.getString("creer"), pub.getInt("id_user"),pub.getString("prenom"),pub.getString("statut_pub"), pub.getString("photoUser"), pub.getString("photo"), pub.getInt("nb_like"), pub.getInt("nb_unlike"), pub.getInt("nb_comment"),pub.getString("statut_like"), pub.getString("statut_unlike"), pub.getString("statut_comment"), pub.getString("statut_share"), pub.getString("statut_save")));
                            adapter_pub.notifyDataSetChanged();
                            layout_add_pub.setVisibility(View.VISIBLE);
                            layout_liste_pub.setVisibility(View.VISIBLE);
                            layout_not_found.setVisibility(View.GONE);
                            layout_failed.setVisibility(View.GONE);
                            // Closes the composer and resets its state: status id back to 0, empty
                            // text, no preview, bitmap null and no status selected.
                            layout_send.setVisibility(View.GONE);
                            layout_field.setVisibility(View.GONE);
                            ecrire.setVisibility(View.VISIBLE);
                            Toast.makeText(mContext, "Publié", Toast.LENGTH_SHORT).show();
                            id_statut_pub = 0;
                            field.setText("");
                            photo_pub.setImageDrawable(null);
                            layout_photo_pub.setVisibility(View.GONE);
                            bitmap = null;
                            statutPubItemStateChange();
                            recycler_view_pub.scrollToPosition(0);
                        }else{
                            Toast.makeText(mContext, "Echec de publication", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error only the progress bar is hidden; the text and photo stay
                    // in the composer for another try.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(Accueil.this, "Ok", Toast.LENGTH_SHORT).show();
                }
            }) {
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // Empty string when no photo was picked.
                    params.put("image", img_data);
                    params.put("image_name", img_name);
                    params.put("pub_desc", pub_desc);
                    // Sent as a decimal string, "0" after a reset.
                    params.put("id_statut_pub", String.valueOf(id_statut_pub));
                    params.put("id_user", M.getID(mContext));

                    return params;
                }
            };

            // One attempt with up to 60 s for the upload, no retry.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }

    }

    /**
     * Inflates the menu, forces the disconnect item to be visible and keeps the item at index 2 in
     * menuItem_disconnect.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        menu.findItem(R.id.action_disconnect).setVisible(true);
        menuItem_disconnect = menu.getItem(2);

        return true;
    }

    /**
     * Only the disconnect item is handled here; every item is still passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_disconnect) {
            disconnect();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Calls M.logOut and M.setFirstTimeLaunch(true, ...), clears the feed and composer state held
     * in static fields, then closes this activity and opens Connexion. The static fields outlive
     * this instance, so they are reset by hand here.
     */
    private void disconnect(){
        M.logOut(mContext);
        M.setFirstTimeLaunch(true, mContext);

        layout_add_pub.setVisibility(View.GONE);
        layout_liste_pub.setVisibility(View.GONE);
        layout_not_found.setVisibility(View.GONE);
        albumList_pub.clear();
        adapter_pub.notifyDataSetChanged();
        field.setText("");
        photo_pub.setImageDrawable(null);
        layout_photo_pub.setVisibility(View.GONE);
        bitmap = null;
        statutPubItemStateChange();
        layout_send.setVisibility(View.GONE);
        layout_field.setVisibility(View.GONE);
        ecrire.setVisibility(View.VISIBLE);

        // The activity is closed before Connexion is started, then the options menu is
        // invalidated.
        finish();
        startActivity(new Intent(this, Connexion.class));
        invalidateOptionsMenu();
    }

}
