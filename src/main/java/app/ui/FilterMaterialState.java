/*
 * A filter-material memento that also holds a list of items and a position, and creates an
 * AdjustMaterial as its material object.
 */
package app.ui;

import app.effect2.AdjustMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.mementos.materials.FilterMaterialMeo;

import java.util.List;

public class FilterMaterialState extends FilterMaterialMeo {
    private static final long serialVersionUID = 1L;
   private List items;
   private int position;

   public int getPosition() {
      return this.position;
   }

   public List getItems() {
      return this.items;
   }

   public void setPosition(int position) {
      this.position = position;
   }

   public void setItems(List items) {
      this.items = items;
   }

   /**
    * Each call returns a new AdjustMaterial, never another BaseMaterial2 subtype.
    */
   @Override
   public BaseMaterial2 instanceMaterialObject() {
      return new AdjustMaterial();
   }
}
