/*
 * Plain data holder for one comment: its id, text, date, the author's id, first name and photo,
 * like and unlike counts, and two like-state strings. It only stores and returns values and does
 * no checking or conversion. The empty constructor leaves the ints at 0 and the strings null, and
 * the full constructor sets all ten fields.
 */
package com.calralia.heven.gallinet.album;

public class CommentaireListe {

    /**
     * The like and unlike counts are plain ints, kept as given with no check on their range.
     */
    private int id, id_user, nb_like, nb_unlike;
    /**
     * The two like-state fields are free strings; this class gives their values no meaning.
     */
    private String description, date, prenom_user, photo_user, like_down_statut, like_up_statut;

    public CommentaireListe() {
    }

    /**
     * Parameters come in a different order from the field declarations, with like_up_statut passed
     * before like_down_statut; since most are Strings, a swapped argument still compiles.
     */
    public CommentaireListe(int id, String description, String date, int id_user, String prenom_user, String photo_user, int nb_like, int nb_unlike, String like_up_statut, String like_down_statut) {
        this.id = id;
        this.description = description;
        this.date = date;
        this.id_user = id_user;
        this.prenom_user = prenom_user;
        this.photo_user = photo_user;
        this.nb_like = nb_like;
        this.nb_unlike = nb_unlike;
        // Up state is taken from the ninth argument and down state from the tenth.
        this.like_up_statut = like_up_statut;
        this.like_down_statut = like_down_statut;
    }

    //pour l'identifiant
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    //pour les textes
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    //pour le temps
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    //pour user
    public int getId_user() {
        return id_user;
    }

    public void setId_user(int id_user) {
        this.id_user = id_user;
    }

    //pour le prénom de l'user
    public String getPrenom_user() {
        return prenom_user;
    }

    public void setPrenom_user(String prenom_user) {
        this.prenom_user = prenom_user;
    }

    //pour la photo de l'user
    public String getPhoto_user() {
        return photo_user;
    }

    public void setPhoto_user(String photo_user) {
        this.photo_user = photo_user;
    }

    //pour les nombres des likes
    public int getNb_like() {
        return nb_like;
    }

    public void setNb_like(int nb_like) {
        this.nb_like = nb_like;
    }

    //pour le nombres des unlikes
    public int getNb_unlike() {
        return nb_unlike;
    }

    public void setNb_unlike(int nb_unlike) {
        this.nb_unlike = nb_unlike;
    }

    //pour like down statut
    public String getLike_down_statut() {
        return like_down_statut;
    }

    public void setLike_down_statut(String like_down_statut) {
        this.like_down_statut = like_down_statut;
    }

    //pour like up statut
    public String getLike_up_statut() {
        return like_up_statut;
    }

    public void setLike_up_statut(String like_up_statut) {
        this.like_up_statut = like_up_statut;
    }
}
