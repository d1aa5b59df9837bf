package app.ui;

/**
 * 广告展示结果回调
 */
public interface AdShowListener {
    /**
     * 广告展示完成
     */
    void onShowAdComplete();
}
