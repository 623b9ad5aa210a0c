package com.ixdenor.helpourcollege.Model;

/**
 * A stored notification. The name has the form "title/details".
 */
public class NotificationModel {
    private String name;
    private int id;

    public NotificationModel(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() { return name; }
    public int getId() { return id; }
}
