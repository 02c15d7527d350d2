/*
 * Plain data holder for one publication: its id, text, date, the author's id, first name and
 * photo, a status, the publication photo, like, unlike and comment counts, and like, comment,
 * share and save state strings. It only stores and returns values with no checking or conversion.
 * The empty constructor leaves the five ints at 0 and the eleven strings null, and the full
 * constructor sets all sixteen fields.
 */
package com.calralia.heven.gallinet.album;

public class PubListe {

    /**
     * nb_commentaire is a count stored as given; nothing here keeps it in step with any list of
     * comments.
     */
    private int id, id_user, nb_like, nb_unlike, nb_commentaire;
    /**
     * statut and the five *_statut fields are kept as strings, not booleans, so callers compare
     * their text.
     */
    private String description, date, prenom_user, photo_user, statut, share_statut, photo, like_down_statut, like_up_statut, save_statut, commentaire_statut;

    public PubListe() {
    }

    /**
     * Sixteen parameters in an order unlike the field declarations: statut comes between
     * prenom_user and photo_user, and like_up_statut precedes like_down_statut, then commentaire,
     * share and save states. Most are Strings, so swapped arguments compile without error.
     */
    public PubListe(int id, String description, String date, int id_user, String prenom_user, String statut, String photo_user, String photo, int nb_like, int nb_unlike, int nb_commentaire, String like_up_statut, String like_down_statut, String commentaire_statut, String share_statut, String save_statut) {
        this.id = id;
        this.description = description;
        this.date = date;
        this.id_user = id_user;
        this.prenom_user = prenom_user;
        // statut is the sixth argument, placed before the author photo.
        this.statut = statut;
        this.photo_user = photo_user;
        this.photo = photo;
        this.nb_like = nb_like;
        this.nb_unlike = nb_unlike;
        this.nb_commentaire = nb_commentaire;
        this.like_up_statut = like_up_statut;
        this.like_down_statut = like_down_statut;
        // The last three arguments set the comment, share and save states in that order.
        this.commentaire_statut = commentaire_statut;
        this.share_statut = share_statut;
        this.save_statut = save_statut;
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

    //pour les statuts
    public String getStatut() {
        return statut;
    }

    /**
     * Replaces the status text as given, with no check of its value.
     */
    public void setStatut(String statut) {
        this.statut = statut;
    }

    //pour user
    public String getPhoto_user() {
        return photo_user;
    }

    public void setPhoto_user(String photo_user) {
        this.photo_user = photo_user;
    }

    //pour la photo de la publication
    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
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

    //pour les nombres des commentaires
    public int getNb_commentaire() {
        return nb_commentaire;
    }

    public void setNb_commentaire(int nb_commentaire) {
        this.nb_commentaire = nb_commentaire;
    }

    //pour share publication
    public String getShare_statut() {
        return share_statut;
    }

    public void setShare_statut(String share_statut) {
        this.share_statut = share_statut;
    }

    //pour commentaire statut
    public String getCommentaire_statut() {
        return commentaire_statut;
    }

    public void setCommentaire_statut(String commentaire_statut) {
        this.commentaire_statut = commentaire_statut;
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

    //pour save publication
    public String getSave_statut() {
        return save_statut;
    }

    public void setSave_statut(String save_statut) {
        this.save_statut = save_statut;
    }
}
