package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import java.util.ArrayList;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.manager.WBManager;

import videoeditor.vlogeditor.youtubevlog.vlogstar.ad.RewardedAdHandler;
import videoeditor.vlogeditor.youtubevlog.vlogstar.dialog.GetProDialog;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.EffectItemMananger;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.FilterGroupRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.TransitionManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.FilterManager;

/**
 * Routes purchase and reward callbacks to the activity, and builds the list of resources offered
 * in the pro dialog.
 */
class RewardedBuyListener implements RewardedAdHandler.BuyListener {
    final EditActivity activity;
    volatile boolean isLoadVipDialogRunning;

    RewardedBuyListener(EditActivity editActivity) {
        this.activity = editActivity;
    }

    @Override // videoeditor.vlogeditor.youtubevlog.vlogstar.ad.RewardedAdHandler.BuyListener
    public void buy(BuyMaterial buyMaterial) {
        this.activity.buy(buyMaterial);
    }

    public void cancelBuy(BuyMaterial buyMaterial) {
        this.activity.cancelBuy(buyMaterial);
    }

    @Override // videoeditor.vlogeditor.youtubevlog.vlogstar.ad.RewardedAdHandler.BuyListener
    public void cancelWatermark() {
        if (this.activity.playView != null) {
            this.activity.playView.cancelWatermark();
        }
    }

    @Override // videoeditor.vlogeditor.youtubevlog.vlogstar.ad.RewardedAdHandler.BuyListener
    public void showBuyView(final WBRes wBRes) {
        // The volatile flag lets only one dialog load run at a time; calls made while it is set
        // are dropped.
        if (this.isLoadVipDialogRunning) {
            return;
        }
        this.isLoadVipDialogRunning = true;
        this.activity.disposeTack.execute(() -> {
            ArrayList arrayList = new ArrayList();
            // The check order decides the category: effect, then transition, then filter, or LOGO
            // if none match. A later match overrides an earlier one.
            GetProDialog.ProDialogCallback proDialogCallback = GetProDialog.ProDialogCallback.LOGO;
            WBManager wBManagerInstance = EffectItemMananger.getInstance(this.activity);
            if (wBManagerInstance.contains(wBRes)) {
                proDialogCallback = GetProDialog.ProDialogCallback.EFFECT;
            } else {
                wBManagerInstance = null;
            }
            WBManager wBManagerInstance2 = TransitionManager.getInstance(this.activity);
            if (wBManagerInstance2.contains(wBRes)) {
                proDialogCallback = GetProDialog.ProDialogCallback.TRANS;
                wBManagerInstance = wBManagerInstance2;
            }
            WBManager wBManagerInstance3 = FilterManager.getInstance(this.activity);
            if (wBManagerInstance3.contains(wBRes)) {
                proDialogCallback = GetProDialog.ProDialogCallback.FILTER;
            } else {
                // If the filter manager lacks the resource, fall back to whichever earlier manager
                // held it.
                wBManagerInstance3 = wBManagerInstance;
            }
            // With no matching manager, the dialog gets an empty list.
            if (wBManagerInstance3 != null) {
                // The requested resource comes first. It is followed by every other resource with
                // the same BuyMaterial instance, compared by reference, including those inside
                // filter groups.
                arrayList.add(wBRes);
                for (int i = 0; i < wBManagerInstance3.getCount(); i++) {
                    WBRes res = wBManagerInstance3.getRes(i);
                    if (res instanceof FilterGroupRes) {
                        FilterGroupRes filterGroupRes = (FilterGroupRes) res;
                        for (int i2 = 0; i2 < filterGroupRes.getResList().size(); i2++) {
                            WBRes wBRes2 = (WBRes) filterGroupRes.getResList().get(i2);
                            if (wBRes != wBRes2 && wBRes.getBuyMaterial() == wBRes2.getBuyMaterial()) {
                                arrayList.add(wBRes2);
                            }
                        }
                    } else if (wBRes != res && wBRes.getBuyMaterial() == res.getBuyMaterial()) {
                        arrayList.add(res);
                    }
                }
            }
            if (this.isLoadVipDialogRunning) {
                final GetProDialog.ProDialogCallback proDialogCallback2 = proDialogCallback;
                this.activity.handler.post(() -> {
                    this.activity.showVipGetDialog(proDialogCallback2, arrayList, wBRes);
                    // The flag clears only after the dialog is shown through the handler.
                    this.isLoadVipDialogRunning = false;
                });
            }
        });
    }
}
