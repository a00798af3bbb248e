/*
 * Applies the TextStyle contract directly to a TextMaterial. Every getter and setter reads or
 * writes the layer passed to setLayer, with no separate style object and no refresh call. Each
 * method other than setLayer needs a non-null layer to be set first. Some names map to different
 * layer members: getFontName reads getTypefaceName, and setUseBorder and isUseBorder use the
 * border-enabled flag.
 */
package app.text;

import android.graphics.Bitmap;

import biz.renvania.ffplayerlibx.materials.TextMaterial;

import mobi.alriro.lib.instatextview.text.TextDrawer;

public class TextLayerAdapter extends TextStyle {
   /**
    * Set only by setLayer, and may be replaced at any time; no other state depends on it.
    */
   private TextMaterial layer;

   @Override
   public void setTextColor(int color) {
      // Clears the mask bitmap and the texture name before setting the color; setTexture writes
      // that same mask bitmap.
      this.layer.setMaskBitmap(null);
      this.layer.setTextureName(null);
      this.layer.setTextColor(color);
   }

   @Override
   public void setLayer(TextMaterial layer) {
      this.layer = layer;
   }

   @Override
   public void setTexture(Bitmap bitmap) {
      // Texture bitmaps are stored as the layer's mask bitmap.
      this.layer.setMaskBitmap(bitmap);
   }

   @Override
   public void setTextureName(String name) {
      this.layer.setTextureName(name);
   }

   @Override
   public void setUseBorder(boolean useBorder) {
      this.layer.setBorderEnabled(useBorder);
   }

   @Override
   public int getBorderAlpha() {
      return this.layer.getBorderAlpha();
   }

   @Override
   public int getBorderColor() {
      return this.layer.getBorderColor();
   }

   @Override
   public String getBorderTextureName() {
      return this.layer.getBorderTextureName();
   }

   @Override
   public float getBorderWidth() {
      return this.layer.getBorderWidth();
   }

   @Override
   public int getDxShadow() {
      return this.layer.getDxShadow();
   }

   @Override
   public int getDyShadow() {
      return this.layer.getDyShadow();
   }

   @Override
   public String getFontName() {
      // The font name comes from the layer's typeface name.
      return this.layer.getTypefaceName();
   }

   @Override
   public float getRadiusShadow() {
      return this.layer.getRadiusShadow();
   }

   @Override
   public TextDrawer.SHADOWALIGN getShadowAlign() {
      return this.layer.getShadowAlign();
   }

   @Override
   public int getShadowColor() {
      return this.layer.getShadowColor();
   }

   @Override
   public int getTextAlpha() {
      return this.layer.getTextAlpha();
   }

   @Override
   public int getTextColor() {
      return this.layer.getTextColor();
   }

   @Override
   public String getTextureName() {
      return this.layer.getTextureName();
   }

   @Override
   public boolean isUseBorder() {
      return this.layer.isBorderEnabled();
   }

   @Override
   public void setBorderAlpha(int alpha) {
      this.layer.setBorderAlpha(alpha);
   }

   @Override
   public void setBorderColor(int color) {
      // Both the border texture name and the border bitmap are cleared before the new color is
      // stored.
      this.layer.setBorderTextureName(null);
      this.layer.setBorderBitmap(null);
      this.layer.setBorderColor(color);
   }

   @Override
   public void setBorderTexture(Bitmap bitmap) {
      this.layer.setBorderBitmap(bitmap);
   }

   @Override
   public void setBorderTextureName(String name) {
      this.layer.setBorderTextureName(name);
   }

   @Override
   public void setBorderWidth(float width) {
      // The width is passed on as a float, keeping any fraction, unlike StandardTextStyleAdapter,
      // which truncates it to an int.
      this.layer.setBorderWidth(width);
   }

   @Override
   public void setDxShadow(int dx) {
      this.layer.setDxShadow(dx);
   }

   @Override
   public void setDyShadow(int dy) {
      this.layer.setDyShadow(dy);
   }

   @Override
   public void setShadowAlign(TextDrawer.SHADOWALIGN align) {
      // Writes through setShadowAlign, while setShadowAlignment below writes through
      // setShadowAlignValue.
      this.layer.setShadowAlign(align);
   }

   @Override
   public void setRadiusShadow(float radius) {
      this.layer.setRadiusShadow(radius);
   }

   @Override
   public void setShadowAlignment(TextDrawer.SHADOWALIGN align) {
      this.layer.setShadowAlignValue(align);
   }

   @Override
   public void setShadowColor(int color) {
      this.layer.setShadowColor(color);
   }

   @Override
   public void setTextAlpha(int alpha) {
      this.layer.setTextAlpha(alpha);
   }
}
