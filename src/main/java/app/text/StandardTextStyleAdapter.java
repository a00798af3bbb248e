/*
 * Applies the TextStyle contract to one StandardTextLayerStyle taken from a text layer. setLayer
 * picks the layer's last style and marks it as selected, and every other method reads or writes
 * that style. Only setTextColor, setTexture and setTextAlpha then call updateSelectedLayerStyle on
 * the layer; the other setters change the style without that call. Each method other than setLayer
 * needs a style to have been selected first.
 */
package app.text;

import android.graphics.Bitmap;
import android.util.Log;

import biz.renvania.ffplayerlibx.materials.TextMaterial;

import java.util.List;

import mobi.alriro.animtext.StandardTextLayerStyle;
import mobi.alriro.lib.instatextview.text.TextDrawer;

public class StandardTextStyleAdapter extends TextStyle {
   /**
    * The style being edited; it is null until setLayer finds a non-empty style list, and it is
    * reset to null when a later layer has none.
    */
   private StandardTextLayerStyle style;
   /**
    * The layer that owns the style; refreshLayer skips the update when this is null.
    */
   private TextMaterial layer;

   private void refreshLayer() {
      if (this.layer != null) {
         this.layer.updateSelectedLayerStyle();
      }
   }

   @Override
   public void setTextColor(int color) {
      // Logs the current style at error level under the MyMovie tag before changing it.
      Log.e("MyMovie", "setTextColor: " + this.style);
      // Setting a color clears both the texture bitmap and the texture name on the style.
      this.style.setTextColor(color);
      this.style.setTexture(null);
      this.style.setTextureName(null);
      this.refreshLayer();
   }

   // Selects the layer's last style for editing.
   @Override
   public void setLayer(TextMaterial layer) {
      this.layer = layer;
      // A null layer is stored, but the previously selected style stays in place.
      if (layer != null) {
         // A null or empty list leaves no style selected, since the layer has changed.
         this.style = null;
         List styles = layer.getLayerStyles();
         if (styles != null && !styles.isEmpty()) {
            // The last entry wins; with styles [a, b, c], c is edited and marked as selected on
            // the layer.
            StandardTextLayerStyle lastStyle = (StandardTextLayerStyle)styles.get(styles.size() - 1);
            this.style = lastStyle;
            layer.setSelectedLayerStyle(lastStyle);
         }
      }

   }

   @Override
   public void setTexture(Bitmap bitmap) {
      // Only the bitmap is set here; the texture name is set through setTextureName, which does
      // not refresh the layer.
      this.style.setTexture(bitmap);
      this.refreshLayer();
   }

   @Override
   public void setTextureName(String name) {
      this.style.setTextureName(name);
   }

   @Override
   public void setUseBorder(boolean useBorder) {
      this.style.setUseBorder(useBorder);
   }

   /**
    * Getters read straight from the selected style, with no conversion.
    */
   @Override
   public int getBorderAlpha() {
      return this.style.getBorderAlpha();
   }

   @Override
   public int getBorderColor() {
      return this.style.getBorderColor();
   }

   @Override
   public String getBorderTextureName() {
      return this.style.getBorderTextureName();
   }

   @Override
   public float getBorderWidth() {
      return this.style.getBorderWidth();
   }

   @Override
   public int getDxShadow() {
      return this.style.getDxShadow();
   }

   @Override
   public int getDyShadow() {
      return this.style.getDyShadow();
   }

   @Override
   public String getFontName() {
      return this.style.getFontName();
   }

   @Override
   public float getRadiusShadow() {
      return this.style.getRadiusShadow();
   }

   @Override
   public TextDrawer.SHADOWALIGN getShadowAlign() {
      return this.style.getShadowAlign();
   }

   @Override
   public int getShadowColor() {
      return this.style.getShadowColor();
   }

   @Override
   public int getTextAlpha() {
      return this.style.getTextAlpha();
   }

   @Override
   public int getTextColor() {
      return this.style.getTextColor();
   }

   @Override
   public String getTextureName() {
      return this.style.getTextureName();
   }

   @Override
   public boolean isUseBorder() {
      return this.style.isUseBorder();
   }

   @Override
   public void setBorderAlpha(int alpha) {
      this.style.setBorderAlpha(alpha);
   }

   @Override
   public void setBorderColor(int color) {
      this.style.setBorderColor(color);
      // A border color clears both the border texture name and the border bitmap, and no layer
      // refresh follows.
      this.style.setBorderTextureName(null);
      this.style.setBorderTexture(null);
   }

   @Override
   public void setBorderTexture(Bitmap bitmap) {
      this.style.setBorderTexture(bitmap);
   }

   @Override
   public void setBorderTextureName(String name) {
      this.style.setBorderTextureName(name);
   }

   @Override
   public void setBorderWidth(float width) {
      // The width is truncated toward zero: 2.9 becomes 2, and -0.5 becomes 0.
      this.style.setBorderWidth((int)width);
   }

   @Override
   public void setDxShadow(int dx) {
      this.style.setDxShadow(dx);
   }

   @Override
   public void setDyShadow(int dy) {
      this.style.setDyShadow(dy);
   }

   @Override
   public void setShadowAlign(TextDrawer.SHADOWALIGN align) {
      this.style.setShadowAlign(align);
   }

   @Override
   public void setRadiusShadow(float radius) {
      this.style.setRadiusShadow(radius);
   }

   @Override
   public void setShadowAlignment(TextDrawer.SHADOWALIGN align) {
      // Same effect as setShadowAlign; both write the style's shadow alignment.
      this.style.setShadowAlign(align);
   }

   @Override
   public void setShadowColor(int color) {
      this.style.setShadowColor(color);
   }

   @Override
   public void setTextAlpha(int alpha) {
      this.style.setTextAlpha(alpha);
      this.refreshLayer();
   }
}
