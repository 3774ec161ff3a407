package app.recurrent.user;

import app.client.core.data.model.api.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of user/message and user/message/{id}: the user's messages. Written in Java because the
 * screens read the messages both as properties (title, isSeen, isSelected) and through the getters.
 */
public class MessageModels extends BaseModel {

    @SerializedName("success")
    private boolean success;

    @SerializedName("data")
    private Data data;

    public boolean isSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {

        @SerializedName("messages")
        private ArrayList<Message> messages;

        public ArrayList<Message> getMessages() {
            return messages;
        }
    }

    /**
     * One message: its texts, its time, whether it was seen, an optional attachment (image, audio,
     * video, file) and an optional action (url, pin, discount, phone). It travels to the message
     * screen as a Serializable extra.
     */
    public static class Message implements Serializable {

        @SerializedName("id")
        private String id;

        @SerializedName("title")
        private String title;

        @SerializedName("subtitle")
        private String subtitle;

        @SerializedName("description")
        private String description;

        @SerializedName("time")
        private String time;

        @SerializedName("type")
        private String type;

        @SerializedName("seen")
        private boolean seen;

        @SerializedName("attachment")
        private Attachment attachment;

        @SerializedName("action")
        private Action action;

        /** Selection state of the message list; not part of the message. */
        private transient boolean selected;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getDescription() {
            return description;
        }

        public String getTime() {
            return time;
        }

        public String getType() {
            return type;
        }

        public boolean isSeen() {
            return seen;
        }

        public void setSeen(boolean seen) {
            this.seen = seen;
        }

        public boolean isRead() {
            return seen;
        }

        public Attachment getAttachment() {
            return attachment;
        }

        public Action getAction() {
            return action;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    public static class Attachment implements Serializable {

        @SerializedName("type")
        private String type;

        @SerializedName("url")
        private String url;

        @SerializedName("size")
        private Long size;

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public Long getSize() {
            return size;
        }
    }

    public static class Action implements Serializable {

        @SerializedName("type")
        private String type;

        @SerializedName("value")
        private String value;

        @SerializedName("extra")
        private String extra;

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public String getExtra() {
            return extra;
        }
    }
}
