/*
 * Gson-mapped app configuration: server URLs, trial flag, update version and APK link, expiry,
 * registration state, home slider entries, languages and themes. Each JSON key maps to a field
 * through its SerializedName. The class and its nested types are Serializable, so the whole model
 * can be stored or passed as one object.
 */
package app.talnovex.player.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppInfoModel implements Serializable {

    @SerializedName("urls")
    private List<String> result;

    /**
     * Keeps -1 when is_trial is absent, so callers can tell a missing value from 0.
     */
    @SerializedName("is_trial")
    private int isTrial=-1;
    @SerializedName("android_version_code")
    private String androidVersionCode;
    @SerializedName("apk_url")
    private String apkUrl;
    @SerializedName("expire_date")
    private String expiredDate;
    @SerializedName("mac_registered")
    private boolean macRegistered;
    /**
     * Starts empty, so getSlider returns an empty list when the key is absent; setSlider(null)
     * still makes it null.
     */
    @SerializedName("slider")
    private List<SliderEntity> slider = new ArrayList<>();
    /**
     * Has no default and no setter, so it is null when the key is absent; UpdateDlg indexes into
     * it without checking.
     */
    @SerializedName("languages")
    private List<LanguageModel> languageModels;
    @SerializedName("themes")
    private List<ThemeList> themeLists;

    public String getAndroidVersionCode() {
        return androidVersionCode;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public int getIsTrial() {
        return isTrial;
    }

    public List<LanguageModel> getLanguageModels() {
        return languageModels;
    }

    public boolean getMacRegistered() {
        return macRegistered;
    }

    public List<String> getResult() {
        return result;
    }

    public List<SliderEntity> getSlider() {
        return slider;
    }

    /**
     * Unlike the other list getters, returns a fresh empty list when themes are missing, so
     * callers can iterate without a null check. Adding to that empty list stores nothing in the
     * model.
     */
    public List<ThemeList> getThemeLists() {
        if(themeLists==null){
            return new ArrayList<>();
        }
        return themeLists;
    }

    public void setAndroidVersionCode(String androidVersionCode) {
        this.androidVersionCode = androidVersionCode;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public void setIsTrial(int isTrial) {
        this.isTrial = isTrial;
    }

    public void setMacRegistered(boolean macRegistered) {
        this.macRegistered = macRegistered;
    }

    public void setResult(List<String> result) {
        this.result = result;
    }

    public void setSlider(List<SliderEntity> slider) {
        this.slider = slider;
    }

    public void setThemeLists(List<ThemeList> themeLists) {
        this.themeLists = themeLists;
    }

    /**
     * One slider item: the JSON url, title and description map to imageurl, header and body.
     */
    public static class SliderEntity  implements Serializable {

        @SerializedName("url")
        private String imageurl;
        @SerializedName("title")
        private String header;
        @SerializedName("description")
        private String body;

        public String getBody() {
            return body;
        }

        public String getHeader() {
            return header;
        }

        public String getImageurl() {
            return imageurl;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public void setImageurl(String imageurl) {
            this.imageurl = imageurl;
        }
    }

    public static class ThemeList implements Serializable {
        @SerializedName("name")
        private String name;
        @SerializedName("url")
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

}
