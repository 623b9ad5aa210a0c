package com.ixdenor.helpourcollege.Model;

/**
 * One list record. The lists store their own fields under these names (see the activities that
 * fill it), and the adapters read the same getters back.
 */
public class Users {
    private String name, description, rating, nb_episode, categorie, studio, image_url;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getRating() { return rating; }
    public void setRating(String rating) { this.rating = rating; }
    public String getNb_episode() { return nb_episode; }
    public void setNb_episode(String nb_episode) { this.nb_episode = nb_episode; }
    public String getCategorie() { return categorie; }
    public void setCategorie(String categorie) { this.categorie = categorie; }
    public String getStudio() { return studio; }
    public void setStudio(String studio) { this.studio = studio; }
    public String getImage_url() { return image_url; }
    public void setImage_url(String image_url) { this.image_url = image_url; }
}
