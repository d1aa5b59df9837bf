/*
 * Builds an ad manager for one ad unit in one of three ways: a local fallback, the factory's
 * remote creator, or a supplied proxy. The AdTask base decides which of the three create methods
 * runs. Each path uses the same context, request config, unit id and options stored at
 * construction.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.ads.oo;

public final class AdCreationTask extends AdTask {

  public final String adUnitId;

  public final oo adOptions;

  public final Context context;

  public final AdManagerFactory creatorFactory;

  public final RequestConfig requestConfig;

  public AdCreationTask(AdManagerFactory factory, Context context, RequestConfig requestConfig, String adUnitId, oo adOptions) {
    this.context = context;
    this.requestConfig = requestConfig;
    this.adUnitId = adUnitId;
    this.adOptions = adOptions;
    // throws NullPointerException when factory is null
    factory.getClass();
    // This line runs only after the null check above passes, so creatorFactory is never null on a
    // constructed task, and createRemote relies on that.
    this.creatorFactory = factory;
  }

  @Override
  public final Object createFallback() {
    // Reports the fallback under the "banner" label before returning a local FallbackAdManager, so
    // every fallback is recorded.
    AdManagerFactory.reportFallback(this.context, "banner");
    return new FallbackAdManager();
  }

  @Override
  public final Object createRemote() {
    return this.creatorFactory.creator.create(this.context, this.requestConfig, this.adUnitId, this.adOptions, 1);
  }

  @Override
  public final Object createWithProxy(AdCreatorProxy proxy) {
    // Unlike createRemote, this wraps the context with ObjectWrapper before handing it to the
    // proxy, and it passes a different final constant.
    return proxy.create(ObjectWrapper.wrap(this.context), this.requestConfig, this.adUnitId, this.adOptions, 254715000);
  }
}
