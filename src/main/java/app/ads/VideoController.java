/*
 * Binder interface for controlling ad video playback and querying its state. Every playback and
 * query call declares RemoteException, but the lifecycle callback accessors do not.
 */
package app.ads;

import android.os.RemoteException;

import androidx.annotation.Nullable;

public interface VideoController extends android.os.IInterface {

  void play() throws RemoteException;

  void pause() throws RemoteException;

  void mute(boolean muted) throws RemoteException;

  boolean isMuted() throws RemoteException;

  int getPlaybackState() throws RemoteException;

  float getCurrentTime() throws RemoteException;

  float getDuration() throws RemoteException;

  float getAspectRatio() throws RemoteException;

  boolean isPlaying() throws RemoteException;

  boolean isCustomControlsEnabled() throws RemoteException;

  /**
   * The callback is nullable both when set and when read back, so callers of getLifecycleCallback
   * must handle null.
   */
  void setLifecycleCallback(@Nullable VideoLifecycleListener callback);

  @Nullable
  VideoLifecycleListener getLifecycleCallback();

  void release() throws RemoteException;
}
