/*
 * Handles a HisignDialog button press that concerns a single entity, such as a template or sticker
 * preview bean. The entity is captured at construction and cast to the type the chosen handler
 * expects when the button is pressed.
 */
package com.tornerex.brileren.ui.graffiti.graffiti;

import com.tornerex.common.base.model.BaseEntity;
import com.tornerex.brileren.data.bean.AnimationImgsPreviewBean;
import com.tornerex.brileren.data.bean.GraffitiTemplatePreviewBean;
import com.tornerex.library.commondialog.HisignDialog;
import com.tornerex.library.commondialog.HisignDialogAction;

public final class GraffitiEntityDialogListener implements HisignDialogAction.ActionListener {
    public final BaseEntity mEntity;
    public final int type;
    public final GraffitiFragment fragment;

    /**
     * The entity is stored as BaseEntity, and its real class is checked only later, at click time.
     */
    public GraffitiEntityDialogListener(GraffitiFragment graffitiFragment, BaseEntity baseEntity, int type) {
        this.type = type;
        this.fragment = graffitiFragment;
        this.mEntity = baseEntity;
    }

    @Override // com.tornerex.library.commondialog.HisignDialogAction.ActionListener
    public final void onClick(HisignDialog hisignDialog, int i) {
        int type = this.type;
        GraffitiFragment graffitiFragment = this.fragment;
        BaseEntity baseEntity = this.mEntity;
        switch (type) {
            case 0:
                // These casts are unchecked until a button is pressed. Types 0 and 1 must carry a
                // GraffitiTemplatePreviewBean, and any other type must carry an
                // AnimationImgsPreviewBean. A mismatched entity throws ClassCastException inside
                // the dialog callback, while a null entity passes the cast.
                GraffitiFragment.forwardInitTextTemplate222(graffitiFragment, (GraffitiTemplatePreviewBean) baseEntity, hisignDialog, i);
                return;
            case 1:
                // Unlike the other two cases, type 1 calls a static method on
                // GraffitiFragment$initView$100 rather than on GraffitiFragment.
                GraffitiFragment$initView$100.onDeleteTemplateConfirm(graffitiFragment, (GraffitiTemplatePreviewBean) baseEntity, hisignDialog, i);
                return;
            default:
                GraffitiFragment.onDeleteStickerConfirm(graffitiFragment, (AnimationImgsPreviewBean) baseEntity, hisignDialog, i);
                return;
        }
    }
}
