/*
 * Shows BgManager's backgrounds in a horizontal list and turns each pick into background materials
 * on the ProjectEditor given to init. onResSelected sorts a pick first by name (colour sampling,
 * colour selector) and then by resource type. Blur, colour and image picks that go ahead first
 * clear every existing background through removeBackgrounds. Colour and picture picks then add one
 * fitted, selected wrapper to the root material, while a blur pick adds one scaled wrapper to each
 * clip. Each added wrapper's id and the pick's name go to the SaveMaterialNameListener, and a
 * MATERIAL_CHANGE event follows.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.playback.ProjectEditor;

import biz.renvania.component.view.ColorPickerView;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.wrappers.BackgroundWrapper;

import factory.MaterialFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.ffplayerlib.resource.OnlineRes;
import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;

import viewlisteners.ColorSelectorListener;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.BgColorImageRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.BgManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.BGAdapter;

/**
 * The background panel: the list of BgManager's backgrounds (blur of each clip, colours,
 * pictures and online textures). A pick replaces the project's background. The colour-picker
 * item samples a colour from the preview, and the "BgChanger" item opens the full colour
 * selector.
 */
public class BGView extends FrameLayout {

    /**
     * Names of the two list items that open a picker instead of setting a background;
     * onResSelected matches them before any type check.
     */
    private static final String COLOR_PICKER_NAME = "bg_color_picker";
    private static final String BG_CHANGER_NAME = "BgChanger";

    /**
     * Null until init runs; onResSelected ignores picks that arrive earlier.
     */
    private ProjectEditor projectX;
    private BGAdapter adapter;
    private ColorPickerView colorPicker;
    private ColorSelectorListener colorSelectorListener;
    private SaveMaterialNameListener saveMaterialNameListener;

    public BGView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.bg_view, this, true);
        // An empty click listener makes the panel clickable, so taps on its blank area stop here
        // and do not reach the views behind it.
        setOnClickListener(v -> {
        });
    }

    /**
     * Fills the list; the resource given (may be null) is shown as the one in use.
     */
    public void init(ProjectEditor projectX, WBRes selectRes) {
        this.projectX = projectX;
        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        adapter = new BGAdapter(getContext(), BgManager.getInstance(getContext(), BgManager.COLOR_BASE));
        adapter.setOnResSelectedListener(this::onResSelected);
        list.setAdapter(adapter);
        if (selectRes != null) {
            adapter.updateSelection(selectRes);
        }
    }

    public void setColorPicker(ColorPickerView colorPicker) {
        this.colorPicker = colorPicker;
    }

    public void setColorSelectorListener(ColorSelectorListener colorSelectorListener) {
        this.colorSelectorListener = colorSelectorListener;
    }

    public void setBackListener(OnClickListener listener) {
        findViewById(R.id.btn_back).setOnClickListener(listener);
    }

    public void setSaveMaterialNameListener(SaveMaterialNameListener listener) {
        this.saveMaterialNameListener = listener;
    }

    private void onResSelected(WBRes res) {
        if (projectX == null || res == null) {
            return;
        }
        String name = res.getName();
        // The special items are recognised by name before the type checks, so they open their
        // pickers whatever their class. A resource that matches none of the types below is
        // ignored.
        if (COLOR_PICKER_NAME.equals(name)) {
            showColorPicker();
        } else if (BG_CHANGER_NAME.equals(name)) {
            if (colorSelectorListener != null) {
                colorSelectorListener.showChangeView();
            }
        } else if (res instanceof BlurBackgroundRes) {
            applyBlur(name);
        } else if (res instanceof BgColorImageRes) {
            applyColor(((BgColorImageRes) res).getColor(), name);
        } else if (res instanceof OnlineRes) {
            // An online texture is read from its local path; if that file is not on disk yet,
            // applyImage returns and the current background stays.
            applyImage(((OnlineRes) res).getLocalFilePath(), name);
        } else if (res instanceof WBImageRes) {
            applyImage(saveImage((WBImageRes) res), name);
        }
    }

    /**
     * Lets the user sample a colour from the preview; the sampled colour becomes the background.
     */
    private void showColorPicker() {
        if (colorPicker == null) {
            return;
        }
        // Each call replaces the picker's listener. After one sample the picker hides itself and
        // setBgColor applies the colour, which is then named by its hex value.
        colorPicker.setOnColorPickListener(color -> {
            colorPicker.setVisibility(View.GONE);
            setBgColor(color);
        });
        colorPicker.setVisibility(View.VISIBLE);
    }

    /**
     * A plain colour over the whole canvas.
     */
    public void setBgColor(int color) {
        applyColor(color, null);
    }

    /**
     * The colour's name is kept for the background; a colour without one is named by its value.
     */
    private void applyColor(int color, String name) {
        if (projectX == null) {
            return;
        }
        removeBackgrounds();
        // Zero-padded to at least six hex digits, so 0xFF becomes "#0000FF".
        String hexColor = String.format("#%06X", color);
        BackgroundWrapper wrapper = MaterialFactory.createColorBackground(hexColor);
        // The hex string becomes the saved name when no name is given, as with setBgColor.
        addRootBackground(wrapper, name != null ? name : hexColor);
    }

    /**
     * Each clip gets a blurred, enlarged copy of itself behind it.
     */
    private void applyBlur(String name) {
        removeBackgrounds();
        VideoLayerMaterial track = projectX.getTrackMaterial();
        // A null track, or one with no clips, adds nothing, yet the old backgrounds are still gone
        // and the event is still sent.
        for (int i = 0; track != null && i < track.getChildSize(); i++) {
            BaseMaterial2 child = track.getChild(i);
            BackgroundWrapper wrapper = MaterialFactory.createBlurBackground(child);
            // A clip for which no blur can be made is skipped; the other clips still get theirs.
            if (wrapper == null) {
                continue;
            }
            // The shared MATERIAL_CHANGE event carries this tag while each clip is changed; the
            // single notify after the loop sends that same event.
            ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("cancel_save_to_draft");
            child.addMaterial(wrapper);
            wrapper.getTransform().setScale(1.8f, 1.8f);
            saveName(wrapper, name);
        }
        projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
    }

    private void applyImage(String path, String name) {
        // Checked before removeBackgrounds, so a missing file leaves the current background in
        // place.
        if (path == null || !new File(path).exists()) {
            return;
        }
        removeBackgrounds();
        addRootBackground(MaterialFactory.createTileBackground(path), name);
    }

    /**
     * The wrapper is added, fitted and selected before its name is saved and the event is sent. A
     * null wrapper from MaterialFactory stops here, after the old backgrounds have already been
     * removed.
     */
    private void addRootBackground(BackgroundWrapper wrapper, String name) {
        if (wrapper == null) {
            return;
        }
        projectX.getRootMaterial().addMaterial(wrapper);
        projectX.fitBackground(wrapper);
        projectX.setSelectedWrapper(wrapper);
        saveName(wrapper, name);
        projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
    }

    private void saveName(BaseMaterial2 wrapper, String name) {
        if (saveMaterialNameListener != null) {
            saveMaterialNameListener.saveName(wrapper.getId(), name);
        }
    }

    /**
     * Takes out the canvas background and every clip's own background.
     */
    private void removeBackgrounds() {
        // Canvas backgrounds come from getBackgroundWrappers and are deleted from the root
        // material, with the tag set before each deletion.
        for (Object wrapper : projectX.getBackgroundWrappers()) {
            ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("cancel_save_to_draft");
            projectX.getRootMaterial().delMaterial((BackgroundWrapper) wrapper);
        }
        VideoLayerMaterial track = projectX.getTrackMaterial();
        for (int i = 0; track != null && i < track.getChildSize(); i++) {
            BaseMaterial2 child = track.getChild(i);
            // Each clip's materials are walked from the end, so deleting index j does not shift
            // the ones still to be checked.
            for (int j = child.getMaterialSize() - 1; j >= 0; j--) {
                if (child.getMaterial(j) instanceof BackgroundWrapper) {
                    ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("cancel_save_to_draft");
                    child.delMaterial(j);
                }
            }
        }
        projectX.setSelectedWrapper(null);
    }

    /**
     * A built-in picture is written once to the app's files, so the background can read it
     * from a path.
     */
    private String saveImage(WBImageRes res) {
        // Files are named after the resource, so a file already on disk under that name is
        // returned without encoding the bitmap again.
        File dir = new File(getContext().getFilesDir(), "Texture");
        File file = new File(dir, res.getName() + ".jpg");
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        // A missing bitmap or a failed write gives null, which applyImage treats as nothing to
        // apply.
        Bitmap bitmap = res.getLocalImageBitmap();
        if (bitmap == null) {
            return null;
        }
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    public void release() {
        // Clears the picker's listener and hides the picker, so a sample taken after release sets
        // no background.
        if (colorPicker != null) {
            colorPicker.setOnColorPickListener(null);
            colorPicker.setVisibility(View.GONE);
        }
        adapter = null;
        colorSelectorListener = null;
        saveMaterialNameListener = null;
    }

    /**
     * Hears the name of the background just set, keyed by the background material's id.
     */
    public interface SaveMaterialNameListener {
        /**
         * Called once per background wrapper added; a blur pick calls it once for each clip,
         * always with the same name.
         */
        void saveName(String key, String name);
    }
}
