/*
 * Forwards load outcomes to an optional listener. A success reaches the listener only when an ad
 * is also present, and a failure is converted with toLoadError first.
 */
package app.ads;

public final class AdLoadCallbackWrapper extends AdCallbackBase {

  public final adsdk.AdLoadListener adListener;

  public final Object adValue;

  public AdLoadCallbackWrapper(adsdk.AdLoadListener listener, Object ad) {
    this.adListener = listener;
    this.adValue = ad;
  }

  @Override
  public final void notifyLoaded() {
    adsdk.AdLoadListener listener = this.adListener;
    // A null ad is dropped without any call, so the listener never receives onAdLoaded(null).
    if ((listener != null) && (this.adValue != null)) {
      listener.onAdLoaded(this.adValue);
    }
  }

  @Override
  public final void notifyFailed(AdErrorPayload e) {
    adsdk.AdLoadListener listener = this.adListener;
    if (listener != null) {
      listener.onAdFailedToLoad(e.toLoadError());
    }
  }
}
