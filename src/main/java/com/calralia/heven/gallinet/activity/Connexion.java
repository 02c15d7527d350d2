/*
 * Runs the login screen. A stored user id skips it; otherwise a tap validates both fields, shows
 * the wait dialog and posts phone and password through the app's shared Volley queue. On a reply
 * whose msg.etat is "1", the user id and photo go into M's preferences, the local publication
 * categories table is emptied and refilled from statut_pub, and Accueil replaces this screen; any
 * other etat shows a toast. The wait dialog is dismissed on both a reply and a network failure,
 * before the reply is parsed.
 */
package com.calralia.heven.gallinet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calralia.heven.gallinet.R;
import com.calralia.heven.gallinet.Utils.Progressdialog;
import com.calralia.heven.gallinet.album.M;
import com.calralia.heven.gallinet.controller.AppController;
import com.calralia.heven.gallinet.database.DatabaseHelperCommunaute;
import com.calralia.heven.gallinet.settings.AppConst;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: phone and password sent to the backend. A user already logged in goes straight on
 * to Accueil.
 */
public class Connexion extends AppCompatActivity {

    /**
     * Base address; the endpoint file name is appended to it for the login POST.
     */
    private static String global_url = "https://app.example/mobile/";
    private Context mContext;
    private EditText phone, mdp;
    private Progressdialog progressdialog;
    private DatabaseHelperCommunaute myDb_com;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // M.getID returns an empty string when no id was stored, so any other value means a
        // session exists. The return skips setContentView and all field setup, since ouvrirAccueil
        // finishes this activity.
        if (!M.getID(mContext).equals("")) {
            ouvrirAccueil();
            return;
        }

        setContentView(R.layout.activity_connexion);
        myDb_com = new DatabaseHelperCommunaute(mContext);
        progressdialog = new Progressdialog(mContext);
        // The dialog is built once here and reused for every login attempt.
        progressdialog.init();

        phone = findViewById(R.id.phone);
        phone.setTypeface(AppConst.font_quicksand_medium(mContext));
        mdp = findViewById(R.id.mdp);
        mdp.setTypeface(AppConst.font_quicksand_medium(mContext));
        Button connexion = findViewById(R.id.connexion);
        connexion.setTypeface(AppConst.font_quicksand_medium(mContext));

        connexion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are checked, so each empty one shows its error
                if (validate(phone) & validate(mdp)) {
                    // The dialog stays up until one of the two Volley listeners dismisses it.
                    progressdialog.show();
                    // Only the phone is trimmed. The password goes as typed, so surrounding spaces
                    // stay part of it.
                    connexion(phone.getText().toString().trim(), mdp.getText().toString());
                }
            }
        });
    }

    /**
     * Returns false and sets an inline error when the field holds nothing or only whitespace; for
     * example, "  " trims to empty and fails.
     */
    private boolean validate(EditText editText) {
        if (editText.getText().toString().trim().isEmpty()) {
            editText.setError("Champ obligatoire");
            return false;
        }
        return true;
    }

    /**
     * Parameters are final because the anonymous getParams() override reads them later, when
     * Volley builds the request body.
     */
    private void connexion(final String val_phone, final String val_mdp) {
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                global_url + "connexion.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String result) {
                progressdialog.dismiss();
                try {
                    JSONObject json = new JSONObject(result);
                    // getJSONObject throws JSONException when msg is absent. That lands in the
                    // catch, which only prints the trace, and the user stays on this screen with
                    // no toast.
                    JSONObject msg = json.getJSONObject("msg");
                    if (msg.getString("etat").equals("1")) {
                        M.setID(msg.getString("id"), mContext);
                        M.setPhoto(msg.getString("photo"), mContext);

                        //Catégories des publications
                        JSONObject statut_pub = json.getJSONObject("statut_pub");
                        // The table is cleared before inserting, so categories the server no
                        // longer sends do not linger from an earlier login.
                        myDb_com.removeDataStatutPub();
                        // The keys of statut_pub only reach each category object; the stored id
                        // comes from that object's own id field.
                        Iterator<String> keys = statut_pub.keys();
                        while (keys.hasNext()) {
                            JSONObject statut = statut_pub.getJSONObject(keys.next());
                            myDb_com.insertStatutPub(statut.getInt("id"), statut.getString("libelle"), statut.getString("etat"), statut.getString("creer"), statut.getString("modifier"));
                        }
                        // Reached only after every category has been inserted.
                        ouvrirAccueil();
                    } else {
                        Toast.makeText(mContext, "Numéro ou mot de passe incorrect", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressdialog.dismiss();
                Toast.makeText(mContext, "Echec de connexion", Toast.LENGTH_SHORT).show();
            }
        }) {
            // Volley sends this map as a form-encoded POST body.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("phone", val_phone);
                params.put("mdp", val_mdp);

                return params;
            }
        };

        // The shared queue delivers both listeners on the main thread, so they can touch the views
        // and the dialog directly.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * finish() removes this screen from the back stack, so going back from Accueil does not return
     * to the login form.
     */
    private void ouvrirAccueil() {
        startActivity(new Intent(mContext, Accueil.class));
        finish();
    }
}
