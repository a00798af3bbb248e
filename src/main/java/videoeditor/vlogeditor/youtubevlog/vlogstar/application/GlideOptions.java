/*
 * Typed subclass of Glide's RequestOptions. Each instance method calls the superclass and casts
 * the result back, so chained calls keep the GlideOptions type. Each static factory starts a fresh
 * instance and applies one option. Six shared instances, for the fixed transforms and for
 * no-animation, are built lazily on first request and then reused. Because they are auto-cloning,
 * changing one makes a copy rather than altering what every other caller holds.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.application;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * @see com.bumptech.glide.annotation.GlideOption
 * @see com.bumptech.glide.request.RequestOptions
 */
@SuppressWarnings("unused")
public final class GlideOptions extends RequestOptions implements Cloneable {
  /**
   * Each of these stays null until its factory first runs, then holds one locked, auto-cloning
   * instance that later calls return.
   */
  private static GlideOptions noAnimation5;
  private static GlideOptions noTransformation4;
  private static GlideOptions centerInsideTransform1;
  private static GlideOptions centerCropTransform2;
  private static GlideOptions fitCenterTransform0;
  private static GlideOptions circleCropTransform3;

  /**
   * Sets the given {@link g_2} on a new instance of
   * {@link GlideOptions}.
   *
   * @see RequestOptions#set(g_2, Object)
   *
   * @see #set(g_2, Object)
   *
   * @param option The option to set.
   * @param value The value to set the option to.
   * @param <Y> The Type of the option.
   */
  @CheckResult
  @NonNull
  public static <Y> GlideOptions option(@NonNull Option<Y> option,
                                                          @NonNull Y value) {
    // Every factory starts from a new instance, so results of separate calls never share state.
    return new GlideOptions().set(option, value);
  }

  /**
   * @see RequestOptions#diskCacheStrategy(a_2)
   *
   * @see RequestOptions#diskCacheStrategy(a_2)
   */
  @CheckResult
  @NonNull
  public static GlideOptions diskCacheStrategyOf(@NonNull DiskCacheStrategy diskCacheStrategy) {
    // The strategy decides whether source data, decoded resources, both or neither are written to
    // the disk cache.
    return new GlideOptions().diskCacheStrategy(diskCacheStrategy);
  }

  /**
   * @see RequestOptions#priority(Priority)
   *
   * @see RequestOptions#priority(Priority)
   */
  @CheckResult
  @NonNull
  public static GlideOptions priorityOf(@NonNull Priority priority) {
    return new GlideOptions().priority(priority);
  }

  /**
   * @see RequestOptions#placeholder(Drawable)
   *
   * @see RequestOptions#placeholder(Drawable)
   */
  @CheckResult
  @NonNull
  public static GlideOptions placeholderOf(@Nullable Drawable drawable) {
    // A null drawable is accepted, as annotated.
    return new GlideOptions().placeholder(drawable);
  }

  /**
   * @see RequestOptions#placeholder(int)
   *
   * @see RequestOptions#placeholder(int)
   */
  @CheckResult
  @NonNull
  public static GlideOptions placeholderOf(@DrawableRes int id) {
    // Takes a drawable resource id; it is resolved when the request is shown, using the theme if
    // one is set.
    return new GlideOptions().placeholder(id);
  }

  /**
   * @see RequestOptions#error(int)
   *
   * @see RequestOptions#error(int)
   */
  @CheckResult
  @NonNull
  public static GlideOptions errorOf(@DrawableRes int resId) {
    return new GlideOptions().error(resId);
  }

  /**
   * @see RequestOptions#error(Drawable)
   *
   * @see RequestOptions#error(Drawable)
   */
  @CheckResult
  @NonNull
  public static GlideOptions errorOf(@Nullable Drawable drawable) {
    return new GlideOptions().error(drawable);
  }

  /**
   * @see RequestOptions#skipMemoryCache(boolean)
   *
   * @see RequestOptions#skipMemoryCache(boolean)
   */
  @CheckResult
  @NonNull
  public static GlideOptions skipMemoryCacheOf(boolean skipMemoryCache) {
    return new GlideOptions().skipMemoryCache(skipMemoryCache);
  }

  /**
   * @see RequestOptions#timeout(int)
   *
   * @see RequestOptions#timeout(int)
   */
  @CheckResult
  @NonNull
  public static GlideOptions timeoutOf(@IntRange(from = 0) int value) {
    // The value is in milliseconds and must be zero or more, as annotated; it is passed through
    // unchanged.
    return new GlideOptions().timeout(value);
  }

  /**
   * @see RequestOptions#override(int, int)
   *
   * @see RequestOptions#override(int, int)
   */
  @CheckResult
  @NonNull
  public static GlideOptions overrideOf(int width, int height) {
    // Loads for a fixed pixel size instead of the target's measured size; for example,
    // overrideOf(200, 100) decodes for a 200 by 100 target.
    return new GlideOptions().override(width, height);
  }

  /**
   * @see RequestOptions#override(int)
   *
   * @see RequestOptions#override(int)
   */
  @CheckResult
  @NonNull
  public static GlideOptions overrideOf(int size) {
    // Square shorthand: overrideOf(300) behaves like overrideOf(300, 300).
    return new GlideOptions().override(size);
  }

  /**
   * @see RequestOptions#signature(e)
   *
   * @see RequestOptions#signature(e)
   */
  @CheckResult
  @NonNull
  public static GlideOptions signatureOf(@NonNull Key signature) {
    // The key becomes part of the cache key, so changing it makes Glide miss results cached under
    // the old key for the same model.
    return new GlideOptions().signature(signature);
  }

  /**
   * @see RequestOptions#downsample(DownsampleStrategy)
   *
   * @see RequestOptions#downsample(DownsampleStrategy)
   */
  @CheckResult
  @NonNull
  public static GlideOptions downsampleOf(@NonNull DownsampleStrategy strategy) {
    return new GlideOptions().downsample(strategy);
  }

  /**
   * @see RequestOptions#encodeFormat(android.graphics.Bitmap.CompressFormat)
   *
   * @see RequestOptions#encodeFormat(android.graphics.Bitmap.CompressFormat)
   */
  @CheckResult
  @NonNull
  public static GlideOptions encodeFormatOf(@NonNull Bitmap.CompressFormat format) {
    return new GlideOptions().encodeFormat(format);
  }

  /**
   * @see RequestOptions#encodeQuality(int)
   *
   * @see RequestOptions#encodeQuality(int)
   */
  @CheckResult
  @NonNull
  public static GlideOptions encodeQualityOf(@IntRange(from = 0, to = 100) int value) {
    // Quality is limited to 0 through 100, as annotated, and is used when bitmaps are compressed
    // for the disk cache.
    return new GlideOptions().encodeQuality(value);
  }

  /**
   * @see RequestOptions#format(b_2)
   *
   * @see RequestOptions#format(b_2)
   */
  @CheckResult
  @NonNull
  public static GlideOptions formatOf(@NonNull DecodeFormat format) {
    return new GlideOptions().format(format);
  }

  /**
   * @see RequestOptions#frame(long)
   *
   * @see RequestOptions#frame(long)
   */
  @CheckResult
  @NonNull
  public static GlideOptions frameOf(@IntRange(from = 0) long value) {
    // The time of the video frame to decode, in microseconds; it must be non-negative, as
    // annotated.
    return new GlideOptions().frame(value);
  }

  /**
   * @see RequestOptions#sizeMultiplier(float)
   *
   * @see RequestOptions#sizeMultiplier(float)
   */
  @CheckResult
  @NonNull
  public static GlideOptions sizeMultiplierOf(@FloatRange(from = 0, to = 1) float value) {
    // Scales the requested size; for example, 0.5 on a 400 by 300 target loads at about 200 by
    // 150. Glide rejects values outside 0 to 1.
    return new GlideOptions().sizeMultiplier(value);
  }

  /**
   * Sets the {@link Transformation}s on a new instance of
   * {@link GlideOptions} by delegating to
   * {@link RequestOptions#transform(Transformation)}.
   *
   * @see RequestOptions#transform(Transformation)
   *
   * @see #transform(Transformation)
   *
   * @param transformation The transformation to apply.
   */
  @CheckResult
  @NonNull
  public static GlideOptions bitmapTransform(@NonNull Transformation transformation) {
    // Unlike the shared transform factories below, this returns a new mutable instance on every
    // call.
    return new GlideOptions().transform(transformation);
  }

  /**
   * @see RequestOptions#dontTransform()
   *
   * @see RequestOptions#dontTransform()
   */
  @CheckResult
  @NonNull
  public static GlideOptions noTransformation() {
    if (noTransformation4 == null) {
      // Created on the first call only; autoClone locks it, so chaining onto the shared object
      // yields a copy and leaves what other callers receive unchanged.
      noTransformation4 = new GlideOptions().dontTransform().autoClone();
    }
    return noTransformation4;
  }

  /**
   * @see RequestOptions#dontAnimate()
   *
   * @see RequestOptions#dontAnimate()
   */
  @CheckResult
  @NonNull
  public static GlideOptions noAnimation() {
    if (noAnimation5 == null) {
      // Same lazy pattern: one shared instance with animation turned off.
      noAnimation5 = new GlideOptions().dontAnimate().autoClone();
    }
    return noAnimation5;
  }

  /**
   * @see RequestOptions#decode(Class)
   *
   * @see RequestOptions#decode(Class)
   */
  @CheckResult
  @NonNull
  public static GlideOptions decodeTypeOf(@NonNull Class<?> clazz) {
    // Restricts the resource class the request may decode to.
    return new GlideOptions().decode(clazz);
  }

  /**
   * @see RequestOptions#centerInside()
   *
   * @see RequestOptions#centerInside()
   */
  @CheckResult
  @NonNull
  public static GlideOptions centerInsideTransform() {
    if (centerInsideTransform1 == null) {
      // Shared like the other cached transforms; chain onto it freely, because changes go to a
      // copy.
      centerInsideTransform1 = new GlideOptions().centerInside().autoClone();
    }
    return centerInsideTransform1;
  }

  /**
   * @see RequestOptions#centerCrop()
   *
   * @see RequestOptions#centerCrop()
   */
  @CheckResult
  @NonNull
  public static GlideOptions centerCropTransform() {
    if (centerCropTransform2 == null) {
      centerCropTransform2 = new GlideOptions().centerCrop().autoClone();
    }
    return centerCropTransform2;
  }

  /**
   * @see RequestOptions#fitCenter()
   *
   * @see RequestOptions#fitCenter()
   */
  @CheckResult
  @NonNull
  public static GlideOptions fitCenterTransform() {
    if (fitCenterTransform0 == null) {
      fitCenterTransform0 = new GlideOptions().fitCenter().autoClone();
    }
    return fitCenterTransform0;
  }

  /**
   * @see RequestOptions#circleCrop()
   *
   * @see RequestOptions#circleCrop()
   */
  @CheckResult
  @NonNull
  public static GlideOptions circleCropTransform() {
    if (circleCropTransform3 == null) {
      circleCropTransform3 = new GlideOptions().circleCrop().autoClone();
    }
    return circleCropTransform3;
  }

  /**
   * @see RequestOptions#autoClone()
   *
   * @see RequestOptions#autoClone()
   */
  @NonNull
  @Override
  public GlideOptions autoClone() {
    // The superclass returns the receiver itself, so the cast only keeps the chain typed as
    // GlideOptions.
    return (GlideOptions) super.autoClone();
  }

  /**
   * @see RequestOptions#apply(BaseRequestOptions)
   *
   * @see RequestOptions#apply(BaseRequestOptions)
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions apply(@NonNull BaseRequestOptions<?> other) {
    // Copies every option explicitly set on other into this instance, where other's values win,
    // and returns this instance.
    return (GlideOptions) super.apply(other);
  }

  /**
   * @see RequestOptions#lock()
   *
   * @see RequestOptions#lock()
   */
  @NonNull
  @Override
  public GlideOptions lock() {
    // Once locked, any modification throws IllegalStateException unless auto-clone is on, in which
    // case it works on a copy.
    return (GlideOptions) super.lock();
  }

  /**
   * @see RequestOptions#clone()
   *
   * @see RequestOptions#clone()
   */
  @CheckResult
  @Override
  public GlideOptions clone() {
    // Returns an unlocked copy; this is how a locked instance is changed without throwing.
    return (GlideOptions) super.clone();
  }

  /**
   * @see RequestOptions#sizeMultiplier(float)
   *
   * @see RequestOptions#sizeMultiplier(float)
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions sizeMultiplier(@FloatRange(from = 0, to = 1) float value) {
    // Same pass-through pattern as the other overrides: the value goes to the superclass and the
    // cast only keeps the chain typed.
    return (GlideOptions) super.sizeMultiplier(value);
  }

  /**
   * @see RequestOptions#useAnimationPool(boolean)
   *
   * @see RequestOptions#useAnimationPool(boolean)

   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions useAnimationPool(boolean value) {
    return (GlideOptions) super.useAnimationPool(value);
  }

  /**
   * @see RequestOptions#onlyRetrieveFromCache(boolean)
   *
   * @see RequestOptions#onlyRetrieveFromCache(boolean)
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions onlyRetrieveFromCache(boolean flag) {
    // With true, the load fails instead of fetching from the source when no cached copy exists.
    return (GlideOptions) super.onlyRetrieveFromCache(flag);
  }

  /**
   * @see RequestOptions#useUnlimitedSourceGeneratorsPool(boolean)
   *
   * @see RequestOptions#useUnlimitedSourceGeneratorsPool(boolean)
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
    return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(flag);
  }

  /**
   * @see RequestOptions#diskCacheStrategy(a_2)
   *
   * @see RequestOptions#diskCacheStrategy(a_2)
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
    return (GlideOptions) super.diskCacheStrategy(strategy);
  }

  /**
   * @see RequestOptions#priority(Priority)
   *
   * @see RequestOptions#priority(Priority)
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions priority(@NonNull Priority priority) {
    return (GlideOptions) super.priority(priority);
  }

  /**
   * @see RequestOptions#placeholder(Drawable)
   *
   * @see RequestOptions#placeholder(Drawable)
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions placeholder(@Nullable Drawable drawable) {
    return (GlideOptions) super.placeholder(drawable);
  }

  /**
   * @see RequestOptions#placeholder(int)
   *
   * @see RequestOptions#placeholder(int)
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions placeholder(@DrawableRes int id) {
    return (GlideOptions) super.placeholder(id);
  }

  /**
   * @see RequestOptions#fallback(Drawable)
   *
   * @see RequestOptions#fallback(Drawable)
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions fallback(@Nullable Drawable drawable) {
    // The fallback shows when the model is null, whereas the error drawable shows when a load with
    // a real model fails.
    return (GlideOptions) super.fallback(drawable);
  }

  /**
   * @see RequestOptions#fallback(int)
   *
   * @see RequestOptions#fallback(int)
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions fallback(@DrawableRes int id) {
    return (GlideOptions) super.fallback(id);
  }

  /**
   * @see RequestOptions#error(Drawable)
   *
   * @see RequestOptions#error(Drawable)
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions error(@Nullable Drawable drawable) {
    return (GlideOptions) super.error(drawable);
  }

  /**
   * @see RequestOptions#error(int)
   *
   * @see RequestOptions#error(int)
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions error(@DrawableRes int id) {
    return (GlideOptions) super.error(id);
  }

  /**
   * @see RequestOptions#theme(android.content.res.Resources.Theme)
   *
   * @see RequestOptions#theme(android.content.res.Resources.Theme)
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions theme(@Nullable Resources.Theme theme) {
    // The theme is used to resolve drawable resource ids for placeholder, error and fallback.
    return (GlideOptions) super.theme(theme);
  }

  /**
   * @see RequestOptions#skipMemoryCache(boolean)
   *
   * @see RequestOptions#skipMemoryCache(boolean)
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions skipMemoryCache(boolean flag) {
    return (GlideOptions) super.skipMemoryCache(flag);
  }

  /**
   * @see RequestOptions#timeout(int)
   *
   * @see RequestOptions#timeout(int)
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions timeout(@IntRange(from = 0) int value) {
    // Passes through unchanged; the same zero-or-more rule as the static factory applies.
    return (GlideOptions) super.timeout(value);
  }

  /**
   * @see RequestOptions#override(int, int)
   *
   * @see RequestOptions#override(int, int)
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions override(int width, int height) {
    return (GlideOptions) super.override(width, height);
  }

  /**
   * @see RequestOptions#override(int)
   *
   * @see RequestOptions#override(int)
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions override(int size) {
    return (GlideOptions) super.override(size);
  }

  /**
   * @see RequestOptions#signature(e)
   *
   * @see RequestOptions#signature(e)
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions signature(@NonNull Key key) {
    return (GlideOptions) super.signature(key);
  }

  /**
   * @see RequestOptions#set(g_2, Object)
   *
   * @see RequestOptions#set(g_2, Object)
   */
  @CheckResult
  @NonNull
  @Override
  public <Y> GlideOptions set(@NonNull Option<Y> option, @NonNull Y value) {
    // Options are keyed by the Option object, so setting the same option twice keeps only the
    // later value.
    return (GlideOptions) super.set(option, value);
  }

  /**
   * @see RequestOptions#decode(Class)
   *
   * @see RequestOptions#decode(Class)
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions decode(@NonNull Class<?> clazz) {
    return (GlideOptions) super.decode(clazz);
  }

  /**
   * @see RequestOptions#encodeFormat(android.graphics.Bitmap.CompressFormat)
   *
   * @see RequestOptions#encodeFormat(android.graphics.Bitmap.CompressFormat)
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
    return (GlideOptions) super.encodeFormat(format);
  }

  /**
   * @see RequestOptions#encodeQuality(int)
   *
   * @see RequestOptions#encodeQuality(int)
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions encodeQuality(@IntRange(from = 0, to = 100) int value) {
    return (GlideOptions) super.encodeQuality(value);
  }

  /**
   * @see RequestOptions#frame(long)
   *
   * @see RequestOptions#frame(long)
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions frame(@IntRange(from = 0) long value) {
    return (GlideOptions) super.frame(value);
  }

  /**
   * @see RequestOptions#format(b_2)
   *
   * @see RequestOptions#format(b_2)
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions format(@NonNull DecodeFormat format) {
    return (GlideOptions) super.format(format);
  }

  /**
   * @see RequestOptions#disallowHardwareConfig()
   *
   * @see RequestOptions#disallowHardwareConfig()
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions disallowHardwareConfig() {
    // Stops Glide from decoding into hardware bitmaps, which cannot be read pixel by pixel or
    // drawn on a software canvas.
    return (GlideOptions) super.disallowHardwareConfig();
  }

  /**
   * @see RequestOptions#downsample(DownsampleStrategy)
   *
   * @see RequestOptions#downsample(DownsampleStrategy)
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions downsample(@NonNull DownsampleStrategy strategy) {
    return (GlideOptions) super.downsample(strategy);
  }

  /**
   * @see RequestOptions#optionalTransform(Transformation)
   *
   * @see RequestOptions#optionalTransform(Transformation)
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions optionalTransform(@NonNull Transformation transformation) {
    // The optional variants skip resource types the transformation cannot handle instead of
    // failing the load.
    return (GlideOptions) super.optionalTransform(transformation);
  }

  /**
   * @see RequestOptions#optionalTransform(Class, Transformation)
   *
   * @see RequestOptions#optionalTransform(Class, Transformation)
   */
  @CheckResult
  @NonNull
  @Override
  public <Y> GlideOptions optionalTransform(@NonNull Class<Y> clazz,
                                                              @NonNull Transformation<Y> transformation) {
    return (GlideOptions) super.optionalTransform(clazz, transformation);
  }

  /**
   * @see RequestOptions#transform(Transformation)
   *
   * @see RequestOptions#transform(Transformation)
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions transform(@NonNull Transformation transformation) {
    // The required variant fails the load when the decoded resource type has no matching
    // transformation.
    return (GlideOptions) super.transform(transformation);
  }

  /**
   * @see RequestOptions#transform(Class, Transformation)
   *
   * @see RequestOptions#transform(Class, Transformation)
   */
  @CheckResult
  @NonNull
  @Override
  public <Y> GlideOptions transform(@NonNull Class<Y> clazz,
                                                      @NonNull Transformation<Y> transformation) {
    return (GlideOptions) super.transform(clazz, transformation);
  }

  /**
   * @see RequestOptions#transforms(Transformation...)
   *
   * @see RequestOptions#transforms(Transformation...)
   */
  @Deprecated
  @SafeVarargs
  @CheckResult
  @NonNull
  @Override
  public final GlideOptions transforms(@NonNull Transformation... transformations) {
    return (GlideOptions) super.transforms(transformations);
  }

  /**
   * @see RequestOptions#centerCrop()
   *
   * @see RequestOptions#centerCrop()
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions centerCrop() {
    // Replaces any earlier transformation. Only the last transformation call counts; combine
    // several with transform(Transformation...).
    return (GlideOptions) super.centerCrop();
  }

  /**
   * @see RequestOptions#centerInside()
   *
   * @see RequestOptions#centerInside()
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions centerInside() {
    // centerInside only scales down: an image smaller than the target keeps its size.
    return (GlideOptions) super.centerInside();
  }

  /**
   * @see RequestOptions#fitCenter()
   *
   * @see RequestOptions#fitCenter()
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions fitCenter() {
    // fitCenter also scales small images up until one side matches the target, keeping the aspect
    // ratio.
    return (GlideOptions) super.fitCenter();
  }

  /**
   * @see RequestOptions#optionalCenterCrop()
   *
   * @see RequestOptions#optionalCenterCrop()
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions optionalCenterCrop() {
    // Each optional shape variant applies its transform where possible and leaves other resource
    // types untouched instead of failing.
    return (GlideOptions) super.optionalCenterCrop();
  }

  /**
   * @see RequestOptions#optionalCenterInside()
   *
   * @see RequestOptions#optionalCenterInside()
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions optionalCenterInside() {
    return (GlideOptions) super.optionalCenterInside();
  }

  /**
   * @see RequestOptions#optionalFitCenter()
   *
   * @see RequestOptions#optionalFitCenter()
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions optionalFitCenter() {
    return (GlideOptions) super.optionalFitCenter();
  }

  /**
   * @see RequestOptions#circleCrop()
   *
   * @see RequestOptions#circleCrop()
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions circleCrop() {
    // Crops to a circle whose diameter is the shorter side of the output, leaving the area outside
    // the circle transparent.
    return (GlideOptions) super.circleCrop();
  }

  /**
   * @see RequestOptions#optionalCircleCrop()
   *
   * @see RequestOptions#optionalCircleCrop()
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions optionalCircleCrop() {
    return (GlideOptions) super.optionalCircleCrop();
  }

  /**
   * @see RequestOptions#transform(Transformation...)
   *
   * @see RequestOptions#transform(Transformation...)
   */
  @SafeVarargs
  @CheckResult
  @NonNull
  @Override
  public final GlideOptions transform(@NonNull Transformation... transformations) {
    // The transformations run in the order given, each taking the previous one's output; for
    // example, centerCrop then a corner rounding rounds the cropped image.
    return (GlideOptions) super.transform(transformations);
  }

  /**
   * @see RequestOptions#dontTransform()
   *
   * @see RequestOptions#dontTransform()
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions dontTransform() {
    // Removes every transformation, including the default that an ImageView target would otherwise
    // get from its scale type.
    return (GlideOptions) super.dontTransform();
  }

  /**
   * @see RequestOptions#dontAnimate()
   *
   * @see RequestOptions#dontAnimate()
   */
  @CheckResult
  @NonNull
  @Override
  public GlideOptions dontAnimate() {
    // Turns off transitions, so the loaded image replaces the placeholder without a fade.
    return (GlideOptions) super.dontAnimate();
  }
}
