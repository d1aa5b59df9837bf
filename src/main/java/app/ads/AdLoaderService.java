/*
 * Binder interface for reporting named ad events, plain errors, and failures that carry an error
 * payload. Only the event payload is marked nullable.
 */
package app.ads;

import androidx.annotation.Nullable;

public interface AdLoaderService extends android.os.IInterface {

  void reportEvent(String name, @Nullable AdEventPayload payload);

  void reportError(String name);

  void reportFailure(String name, AdErrorPayload error);
}
