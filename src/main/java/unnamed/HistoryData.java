/*
 * One visited-page record with a time, url, title, extra text and cover. The six-argument
 * constructor fills those fields, while type and displayUrl are set only through setters. Equality
 * and hashing use only url, title and cover, so records that differ in id, time, extra or type
 * count as the same, and a HashSet keeps just one of them.
 */
package unnamed;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Objects;

/**
 * 记录的历史数据
 */
public class HistoryData implements Serializable {

    /**
     * A fixed serial id, so serialized records stay readable while the class shape stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * 纪录的时间
     */
    private long time;
    /**
     * 数据地址(网址)
     */
    private String url;
    /**
     * 标题
     */
    private String title;
    /**
     * 其它信息
     */
    private String extra;
    /**
     * 封面图片地址
     */
    private String cover;
    /**
     * 类型（navigation/recent_visit/history）
     */
    private String type;
    /**
     * 显示的网址，只随对象传递，不存入数据库
     */
    private String displayUrl;
    /**
     * type and displayUrl are not parameters here and stay null.
     */
    public HistoryData(Long id, long time, String url, String title,
            String extra, String cover) {
        this.id = id;
        this.time = time;
        this.url = url;
        this.title = title;
        this.extra = extra;
        this.cover = cover;
    }
    public HistoryData() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public long getTime() {
        return this.time;
    }
    public void setTime(long time) {
        this.time = time;
    }
    public String getUrl() {
        return this.url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public String getTitle() {
        return this.title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getExtra() {
        return this.extra;
    }
    public void setExtra(String extra) {
        this.extra = extra;
    }
    public String getCover() {
        return this.cover;
    }
    public void setCover(String cover) {
        this.cover = cover;
    }
    public String getType() {
        return this.type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getDisplayUrl() {
        return this.displayUrl;
    }
    public void setDisplayUrl(String displayUrl) {
        this.displayUrl = displayUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        HistoryData that = (HistoryData) o;
        // TextUtils.equals treats two nulls as equal, so two records with all three fields null
        // are equal.
        return TextUtils.equals(url, that.url) &&
                TextUtils.equals(title, that.title) &&
                TextUtils.equals(cover, that.cover);
    }

    /**
     * Built from the same three fields as equals, so equal records hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(url, title, cover);
    }

}
