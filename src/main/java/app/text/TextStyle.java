/*
 * An abstract text styling contract over a TextMaterial. setLayer binds the target, and getter and
 * setter pairs cover text color and alpha, texture, border and shadow, with a getter for the font
 * name. StandardTextStyleAdapter edits a selected layer style, while TextLayerAdapter edits the
 * layer itself. The font name has a getter but no setter.
 */
package app.text;

import android.graphics.Bitmap;

import biz.renvania.ffplayerlibx.materials.TextMaterial;

import mobi.alriro.lib.instatextview.text.TextDrawer;

public abstract class TextStyle {
   public abstract int getBorderAlpha();

   public abstract int getBorderColor();

   public abstract String getBorderTextureName();

   public abstract float getBorderWidth();

   public abstract int getDxShadow();

   public abstract int getDyShadow();

   public abstract String getFontName();

   public abstract float getRadiusShadow();

   public abstract TextDrawer.SHADOWALIGN getShadowAlign();

   public abstract int getShadowColor();

   public abstract int getTextAlpha();

   public abstract int getTextColor();

   public abstract String getTextureName();

   public abstract boolean isUseBorder();

   public abstract void setBorderAlpha(int alpha);

   public abstract void setBorderColor(int color);

   public abstract void setBorderTexture(Bitmap bitmap);

   public abstract void setBorderTextureName(String name);

   /**
    * Takes a float; StandardTextStyleAdapter drops the fraction, while TextLayerAdapter keeps it.
    */
   public abstract void setBorderWidth(float width);

   public abstract void setDxShadow(int dx);

   public abstract void setDyShadow(int dy);

   /**
    * Must be called before the other members, since both implementations dereference what it
    * stores.
    */
   public abstract void setLayer(TextMaterial layer);

   public abstract void setRadiusShadow(float radius);

   public abstract void setShadowAlign(TextDrawer.SHADOWALIGN align);

   /**
    * A second setter for the same enum as setShadowAlign; TextLayerAdapter routes it to a
    * different layer member.
    */
   public abstract void setShadowAlignment(TextDrawer.SHADOWALIGN align);

   public abstract void setShadowColor(int color);

   public abstract void setTextAlpha(int alpha);

   public abstract void setTextColor(int color);

   public abstract void setTexture(Bitmap bitmap);

   public abstract void setTextureName(String name);

   public abstract void setUseBorder(boolean useBorder);
}
