/*
 * Static entry points that forward to Glide. Each with() result is cast to GlideRequests so
 * callers get this app's typed request manager; the cache-directory, get, init, tearDown and
 * hardware-bitmap calls pass straight through. The casts assume Glide hands back GlideRequests
 * instances, and they throw ClassCastException if it does not.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * The Glide Generated API.
 */
@SuppressWarnings("unused")
public final class GlideApp {
  /**
   * Private constructor: the class only offers static methods.
   */
  private GlideApp() { }

  /**
   * @see com.bumptech.glide.Glide#getPhotoCacheDir(Context)
   */
  @Nullable
  public static File getPhotoCacheDir(@NonNull Context context) {
    // May return null, as annotated, so callers must check before writing files there.
    return Glide.getPhotoCacheDir(context);
  }

  /**
   * @see com.bumptech.glide.Glide#getPhotoCacheDir(Context, String)
   */
  @Nullable
  public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
    return Glide.getPhotoCacheDir(context, cacheName);
  }

  /**
   * @see com.bumptech.glide.Glide#with(Fragment)
   */
  @NonNull
  public static GlideRequests with(@NonNull Fragment fragment) {
    // Each with() overload scopes requests to the lifecycle of the owner passed in, so loads
    // pause, resume and clear with that fragment or activity.
    return (GlideRequests) Glide.with(fragment);
  }

  /**
   * @see com.bumptech.glide.Glide#with(androidx.fragment.app.FragmentActivity)
   */
  @NonNull
  public static GlideRequests with(@NonNull FragmentActivity activity) {
    return (GlideRequests) Glide.with(activity);
  }

  /**
   * @see com.bumptech.glide.Glide#with(Activity)
   */
  @Deprecated
  @NonNull
  public static GlideRequests with(@NonNull Activity activity) {
    return (GlideRequests) Glide.with(activity);
  }

  /**
   * @see com.bumptech.glide.Glide#with(android.app.Fragment)
   */
  @Deprecated
  @NonNull
  public static GlideRequests with(@NonNull android.app.Fragment fragment) {
    return (GlideRequests) Glide.with(fragment);
  }

  /**
   * @see com.bumptech.glide.Glide#with(Context)
   */
  @NonNull
  public static GlideRequests with(@NonNull Context context) {
    // With an application context, requests are bound to the application lifetime rather than to a
    // screen.
    return (GlideRequests) Glide.with(context);
  }

  /**
   * @see com.bumptech.glide.Glide#with(View)
   */
  @NonNull
  public static GlideRequests with(@NonNull View view) {
    // With a View, Glide looks for the enclosing Fragment or Activity and scopes the requests to
    // it.
    return (GlideRequests) Glide.with(view);
  }

  /**
   * Get the singleton.
   */
  @NonNull
  public static Glide get(@NonNull Context context) {
    // Returns the process-wide singleton, building it on the first call.
    return Glide.get(context);
  }

  /**
   * @see Glide#init(Glide)
   */
  @SuppressLint("VisibleForTests")
  @VisibleForTesting
  @Deprecated
  public static void init(Glide glide) {
    Glide.init(glide);
  }

  /**
   * @see Glide#init(android.content.Context, GlideBuilder)
   */
  @SuppressLint("VisibleForTests")
  @VisibleForTesting
  public static void init(@NonNull Context context, @NonNull GlideBuilder builder) {
    // Must run before the first get or with call, because Glide builds its singleton on first use.
    Glide.init(context, builder);
  }

  /**
   * @see Glide#tearDown()
   */
  @SuppressLint("VisibleForTests")
  @VisibleForTesting
  public static void tearDown() {
    // Drops the singleton so that a later call can rebuild it with different settings.
    Glide.tearDown();
  }

  /**
   * @see Glide#isInitialized()
   */
  @SuppressLint("VisibleForTests")
  @VisibleForTesting
  public static void isInitialized() {
    Glide.isInitialized();
  }

  /**
   * @see Glide#enableHardwareBitmaps()
   */
  @SuppressLint("VisibleForTests")
  @VisibleForTesting
  public static void enableHardwareBitmaps() {
    Glide.enableHardwareBitmaps();
  }
}
