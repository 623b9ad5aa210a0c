/*
 * Plain holder for one product. Every field, including price and verified, is kept as a String
 * with a getter and setter. Nothing is checked or converted, so callers must parse any number or
 * flag they need.
 */
package com.ixdenor.helpourcollege.Model;

/**
 * One product of the products list, every field as text.
 */
public class ProductM {
    /**
     * Each field stays null until its setter is called.
     */
    private String id, title, details, price, branch, photo, year, email, verified;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDetails() { return details; }
    public void setDetails(String details) { this.details = details; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getBranch() { return branch; }
    public void setBranch(String branch) { this.branch = branch; }
    public String getPhoto() { return photo; }
    public void setPhoto(String photo) { this.photo = photo; }
    public String getYear() { return year; }
    public void setYear(String year) { this.year = year; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getVerified() { return verified; }
    public void setVerified(String verified) { this.verified = verified; }
}
