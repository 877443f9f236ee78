/*
 * A single message record rather than a status and data wrapper, with every field a String and
 * every field settable. Callers can build or change a message entirely through the setters.
 */
package com.fenrenix.aunt.bean;

public class MessageBean {
    private String id;
    private String title;
    private String content;
    private String link;
    /**
     * Kept as a String, so ordering messages by time needs parsing first.
     */
    private String datetime;
    /**
     * A String rather than a boolean or int, so callers compare text values.
     */
    private String read_status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getRead_status() {
        return read_status;
    }

    public void setRead_status(String read_status) {
        this.read_status = read_status;
    }
}
