/*
 * Plain holder for one ad's texts and image addresses, filled through setters and read by the UI.
 * Every field starts null and stays null until its setter runs. Readers must therefore handle null
 * for any text or address the ad did not supply.
 */
package com.callevex.nativead.oppo;

/**
 * What a native interstitial UI shows of one ad.
 */
public class OppoUIBean {
    private String iconUrl;
    private String title;
    private String imgUrl;
    private String logoUrl;
    private String desc;
    private String textButton;
    private String clickBnText;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTextButton(String textButton) {
        this.textButton = textButton;
    }

    public String getClickBnText() {
        return clickBnText;
    }

    public void setClickBnText(String clickBnText) {
        this.clickBnText = clickBnText;
    }
}
