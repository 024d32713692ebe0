/*
 * A plain holder for a web page card: display text, logo, url, title, content and the SourceConfig
 * it came from. Each field is public and has a setter that only assigns it, with no copy or check.
 */
package com.elnoren.mobile.attachment.model;

import com.elnoren.mobile.attachment.bean.SourceConfig;

/**
 * A web page sent as an attachment.
 */
public class AttWebPage {
    public String showContent;
    public String logo;
    public String url;
    public String title;
    public String content;
    public SourceConfig sourceConfig;

    public void setShowContent(String showContent) {
        this.showContent = showContent;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSourceConfig(SourceConfig sourceConfig) {
        this.sourceConfig = sourceConfig;
    }

}
