package unnamed;

import java.io.Serializable;

/**
 * 下载任务（存入数据库的 DOWNLOAD_TASK2 表）
 */
public class DLTask implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * 媒体地址（也是 Aria 任务的 key）
     */
    public String url;
    /**
     * 发现该媒体的网页地址
     */
    public String pageUrl;
    /**
     * 标题
     */
    public String title;
    /**
     * 本地文件路径
     */
    public String filePath;
    /**
     * 媒体类别：audio 或 video
     */
    public String fileType;
    /**
     * 网页报告的 MIME 类型
     */
    public String mimeType;
    /**
     * 文件总大小（字节）
     */
    public long size;
    /**
     * 已下载大小（字节）
     */
    public long downloaded;
    /**
     * 下载速度（字节/秒）
     */
    public long speed;
    /**
     * 0 等待，1 下载中，2 失败，3 暂停，4 完成
     */
    public int status;
    /**
     * Aria 任务 id
     */
    public long taskId;
    /**
     * 创建时间（毫秒）
     */
    public long createTime;
    /**
     * 列表编辑时的选中状态，不存入数据库
     */
    public boolean selected;

    public DLTask() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
