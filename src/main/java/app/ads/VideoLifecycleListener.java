/*
 * Binder interface with callbacks for video start, end, play, mute and pause events.
 */
package app.ads;

public interface VideoLifecycleListener extends android.os.IInterface {

  void onVideoStart();

  void onVideoEnd();

  void onVideoPlay();

  void onVideoMute();

  void onVideoPause(boolean flag);
}
