/*
 * Connects the rewarded-ad handler to the edit activity. Buy, cancel and watermark removal go
 * straight to the activity. showBuyView builds the list of resources to offer in the pro dialog.
 * That list is built on the activity's disposeTack executor: it finds which manager (effect,
 * transition or filter) holds the requested resource and collects every resource there that shares
 * its buy material. The dialog is then posted to the handler. The volatile isLoadVipDialogRunning
 * flag drops repeated requests until the dialog has been shown.
 */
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

class RewardedBuyListener implements RewardedAdHandler.BuyListener {
    final EditActivity activity;
    /**
     * Set before the background work starts and cleared only inside the posted runnable after
     * showVipGetDialog. A second request arriving in between therefore returns at once.
     */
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
    public void showBuyView(final WBRes requestedRes) {
        if (this.isLoadVipDialogRunning) {
            return;
        }
        this.isLoadVipDialogRunning = true;
        this.activity.disposeTack.execute(() -> {
            ArrayList offered = new ArrayList();
            // Later checks override earlier ones, so the priority is filter, then transition, then
            // effect. For example, a resource held by both the effect and filter managers yields
            // FILTER and the filter manager's list. A resource held by none keeps LOGO, leaves
            // manager null and sends an empty list.
            GetProDialog.ProDialogCallback proDialogCallback = GetProDialog.ProDialogCallback.LOGO;
            WBManager holder = EffectItemMananger.getInstance(this.activity);
            if (holder.contains(requestedRes)) {
                proDialogCallback = GetProDialog.ProDialogCallback.EFFECT;
            } else {
                holder = null;
            }
            WBManager transitionManager = TransitionManager.getInstance(this.activity);
            if (transitionManager.contains(requestedRes)) {
                proDialogCallback = GetProDialog.ProDialogCallback.TRANS;
                holder = transitionManager;
            }
            WBManager manager = FilterManager.getInstance(this.activity);
            if (manager.contains(requestedRes)) {
                proDialogCallback = GetProDialog.ProDialogCallback.FILTER;
            } else {
                manager = holder;
            }
            // The requested resource goes first, followed by its siblings. Filter groups are
            // expanded into their members. A resource is added only if it is not the requested
            // object itself and returns the very same BuyMaterial object, since the comparison is
            // by reference.
            if (manager != null) {
                offered.add(requestedRes);
                for (int i = 0; i < manager.getCount(); i++) {
                    WBRes res = manager.getRes(i);
                    if (res instanceof FilterGroupRes) {
                        FilterGroupRes filterGroupRes = (FilterGroupRes) res;
                        for (int j = 0; j < filterGroupRes.getResList().size(); j++) {
                            WBRes member = filterGroupRes.getResList().get(j);
                            if (requestedRes != member && requestedRes.getBuyMaterial() == member.getBuyMaterial()) {
                                offered.add(member);
                            }
                        }
                    } else if (requestedRes != res && requestedRes.getBuyMaterial() == res.getBuyMaterial()) {
                        offered.add(res);
                    }
                }
            }
            if (this.isLoadVipDialogRunning) {
                final GetProDialog.ProDialogCallback callback = proDialogCallback;
                this.activity.handler.post(() -> {
                    this.activity.showVipGetDialog(callback, offered, requestedRes);
                    this.isLoadVipDialogRunning = false;
                });
            }
        });
    }
}
