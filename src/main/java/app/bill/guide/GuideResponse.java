package app.bill.guide;

import app.client.core.data.model.api.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of services/markup/{key}: the guide items (markups) of one key. Written in Java because
 * callers read it both as properties (isSuccess, data, markups) and through the getters.
 */
public class GuideResponse extends BaseModel {

    @SerializedName("success")
    private boolean success;

    @SerializedName("info")
    private String info;

    @SerializedName("data")
    private GuideData data;

    public boolean isSuccess() {
        return success;
    }

    public String getInfo() {
        return info;
    }

    public GuideData getData() {
        return data;
    }

    public static class GuideData implements Serializable {

        @SerializedName("markups")
        private ArrayList<Markup> markups;

        public ArrayList<Markup> getMarkups() {
            return markups;
        }

        /**
         * The same list under the name some screens read it by.
         */
        public ArrayList<Markup> getItems() {
            return markups;
        }
    }

    /**
     * One guide item: a title, its text and an optional image. Cached on Base and shown in lists
     * and bottom sheets.
     */
    public static class Markup implements Serializable {

        @SerializedName("type")
        private String type;

        @SerializedName("title")
        private String title;

        @SerializedName("description")
        private String description;

        @SerializedName("image")
        private String image;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getImage() {
            return image;
        }
    }
}
