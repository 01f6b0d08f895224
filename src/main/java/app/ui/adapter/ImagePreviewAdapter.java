/*
 * Shows one preview item per chat message held by the presenter, loading the message image's big
 * URL into R.id.iv_img. Both the item count and the messages are read from the presenter on
 * demand.
 */
package app.ui.adapter;

import com.app.base.R;
import com.app.model.dao.bean.ChatMsgDM;

import kotlin.jvm.internal.Intrinsics;
import app.presenter.ImagePreviewPresenter;

public final class ImagePreviewAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public final ImagePreviewPresenter presenter;

    public ImagePreviewAdapter(ImagePreviewPresenter presenter) {
        Intrinsics.checkNotNullParameter(presenter, "presenter");
        this.presenter = presenter;

    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        ChatMsgDM chatMsgDM = this.presenter.getChatMsg(position);
        // A null message leaves whatever image the recycled holder showed before.
        if (chatMsgDM != null && holder != null) {
            holder.loadImage(R.id.iv_img, chatMsgDM.getImage().getBig_url());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_item_image_preview;
    }

    @Override
    public int getItemCount() {
        return this.presenter.getChatMsgCount();
    }


}
