/*
 * Holds one publication category as read from the server or the local table: id, label, etat and
 * two further strings, plus a boolean flag. The no-argument constructor leaves the strings null
 * and the flag false until setters fill them.
 */
package com.calralia.heven.gallinet.album;

/**
 * One publication category. statut is only the chosen state on screen and is not stored.
 */
public class StatutPub {

    private int id;
    private String libelle, etat, creer, modifier;
    /**
     * False after either constructor, since neither one sets it.
     */
    private boolean statut;

    public StatutPub() {
    }

    public StatutPub(int id, String libelle, String etat, String creer, String modifier) {
        this.id = id;
        this.libelle = libelle;
        this.etat = etat;
        this.creer = creer;
        this.modifier = modifier;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    public String getEtat() {
        return etat;
    }

    public void setEtat(String etat) {
        this.etat = etat;
    }

    public String getCreer() {
        return creer;
    }

    public void setCreer(String creer) {
        this.creer = creer;
    }

    public String getModifier() {
        return modifier;
    }

    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    public boolean getStatut() {
        return statut;
    }

    public void setStatut(boolean statut) {
        this.statut = statut;
    }
}
