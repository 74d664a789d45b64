/*
 * Serializable holder for a rich chat message: its title, text, link, image, jump type and extra
 * data.
 */
package com.talreren.meet.message.ui.chat.entity;

import java.io.Serializable;

public class RichContentEntity implements Serializable {

    private static final long serialVersionUID = 5995622792183806784L;

    public String title;
    public String content;
    public String link;
    public int clientDirectType;
    public String imageURL;
    public String extra;
}
