/*
 * Ad show listener whose completion callback does nothing, for callers that need no follow-up.
 */
package app.ui;

/**
 * 空实现
 */
public final class EmptyAdShowListener implements AdShowListener {
    @Override
    public void onShowAdComplete() {}
}
