/*
 * A plain data record with a nullable Long id, a time value, a name, and two int fields for state
 * and progress. It is one of the three entity types that DaoSession maps to a DAO.
 */
package unnamed;

public class Data2048 {

    /**
     * A boxed Long, so the id can be null, unlike the primitive fields, which default to 0.
     */
    private Long id;
    /**
     * 纪录的时间
     */
    private long time;
    /**
     * 名称
     */
    private String name;
    /**
     * 状态
     */
    private int state;
    /**
     * 进度
     */
    private int progress;
    public Data2048(Long id, long time, String name, int state,
            int progress) {
        this.id = id;
        this.time = time;
        this.name = name;
        this.state = state;
        this.progress = progress;
    }
    public Data2048() {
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
    public String getName() {
        return this.name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public int getState() {
        return this.state;
    }
    public void setState(int state) {
        this.state = state;
    }
    public int getProgress() {
        return this.progress;
    }
    public void setProgress(int progress) {
        this.progress = progress;
    }

}
