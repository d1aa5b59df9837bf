/*
 * Relays ad lifecycle callbacks to a replaceable delegate listener. Every callback and setDelegate
 * synchronize on the same lock object, so a delegate swap never interleaves with a forwarded call,
 * and while the delegate is null each event is dropped.
 */
package app.ads;

import com.google.android.gms.ads.LoadAdError;

import events.AdEventListener;

public class AdListenerWrapper extends AdEventListener {
    /**
     * Shared monitor for all forwarding and for setDelegate; because it is public, outside code
     * that synchronizes on it also blocks callbacks.
     */
    public final Object lock = new Object();
    public AdEventListener delegate;

    @Override
    public final void onAdClicked() {
        synchronized (lock) {
            if (delegate != null) {
                delegate.onAdClicked();
            }
        }
    }

    @Override
    public final void onAdClosed() {
        synchronized (lock) {
            if (delegate != null) {
                delegate.onAdClosed();
            }
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        synchronized (lock) {
            if (delegate != null) {
                delegate.onAdFailedToLoad(error);
            }
        }
    }

    @Override
    public final void onAdImpression() {
        synchronized (lock) {
            if (delegate != null) {
                delegate.onAdImpression();
            }
        }
    }

    @Override
    public void onAdLoaded() {
        synchronized (lock) {
            if (delegate != null) {
                delegate.onAdLoaded();
            }
        }
    }

    @Override
    public final void onAdOpened() {
        synchronized (lock) {
            if (delegate != null) {
                delegate.onAdOpened();
            }
        }
    }

    public final void setDelegate(AdEventListener listener) {
        synchronized (lock) {
            delegate = listener;
        }
    }
}
