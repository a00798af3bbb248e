/*
 * Supplies shared behaviour for the list fragments. It keeps one progress dialog that subclasses
 * show and dismiss through a given FragmentManager, and a visibility flag that the host sets so
 * subclasses can tell whether they are on screen. It also declares overridable hooks for selection
 * and item updates that do nothing here.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.framgent;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import mobi.alriro.ffplayerlib.core.MediaItemInfo;
import mobi.alriro.lib.activity.ProcessDialogFragment;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

public class BaseFragment extends Fragment {
    /**
     * Holds at most one progress dialog at a time; both show and dismiss remove it and set this
     * back to null.
     */
    protected ProcessDialogFragment dlg;
    /**
     * Set by the host through setUserVisible; subclasses read it in onResume.
     */
    public boolean isUserVisible;
    /**
     * Dismisses with state loss allowed, so the call does not throw after the host has saved its
     * state, then removes the dialog by transaction. Any exception is swallowed, and in that case
     * dlg may stay set.
     */
    protected void dismissProcessDialog(FragmentManager fragmentManager) {
        try {
            if (dlg != null) {
                dlg.dismissAllowingStateLoss();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(dlg);
                transaction.commit();
                dlg = null;
            }
        } catch (Exception e) {
        }


    }

    public boolean isUserVisible() {
        return isUserVisible;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void notifyItemChanged(MediaItemInfo item){}




    public void setUserVisible(boolean isUserVisible) {
        this.isUserVisible = isUserVisible;
    }
    public String getSelectState(){
        return "";
    }
    /**
     * Removes any previous dialog first, so repeated calls leave a single dialog tagged "process"
     * whose "text" argument is the processing string; failures are swallowed silently.
     */
    protected void showProcessDialog(FragmentManager fragmentManager) {
        try {
            if (dlg != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(dlg);
                transaction.commit();
                dlg = null;
            }
            if (dlg == null) {
                dlg = new ProcessDialogFragment();
                Bundle args = new Bundle();
                args.putString("text", getResources().getString(R.string.dlg_processing));
                dlg.setArguments(args);
            }
            dlg.show(fragmentManager, "process");

        } catch (Exception e) {
        }
    }
    public void selectAllCheck(){
    }

    public void notifySelectDataSetChanged(){

    }
}
