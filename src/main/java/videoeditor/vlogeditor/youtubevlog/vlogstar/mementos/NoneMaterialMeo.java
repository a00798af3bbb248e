/*
 * Texture memento whose instanceMaterialObject creates a NoneMaterial. The covariant return type
 * lets callers use that type without a cast.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.mementos;

import biz.renvania.ffplayerlibx.mementos.materials.TextureMaterialMeo;

import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.NoneMaterial;

public class NoneMaterialMeo extends TextureMaterialMeo {
	
	private static final long serialVersionUID = 1L;

	@Override
	public NoneMaterial instanceMaterialObject() {
		return new NoneMaterial();
	}

}
