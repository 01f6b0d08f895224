package app.presenter;

import com.app.model.dao.bean.ChatMsgDM;

import java.util.ArrayList;
import java.util.List;

import base.BaseView;
import executor.AppExecutors;
import param.PreviewParam;
import view.ImagePreviewView;

/**
 * The images of one conversation from the local chat store, newest first: the first load is the
 * tapped image and the ones before it, refresh puts newer ones in front, loadMore adds older ones
 * at the end. The store is read on a pool thread; the list changes on the main thread.
 */
public class ImagePreviewPresenter extends BasePresenter {
    public static final int PAGE_SIZE = 10;

    public final ImagePreviewView view;
    public PreviewParam param;
    public final List<ChatMsgDM> chatMsgs = new ArrayList<>();

    public ImagePreviewPresenter(ImagePreviewView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setParam(PreviewParam param) {
        this.param = param;
    }

    /** What the preview opened with; null when it was opened without it. */
    public PreviewParam getData() {
        return param;
    }

    public ChatMsgDM getChatMsg(int position) {
        return position >= 0 && position < chatMsgs.size() ? chatMsgs.get(position) : null;
    }

    public int getChatMsgCount() {
        return chatMsgs.size();
    }

    /** The first page from the tapped image, later the newer images in front of the first shown. */
    public void refresh() {
        if (param == null) return;
        final boolean first = chatMsgs.isEmpty();
        // A refresh asks from one past the newest shown id, so the first shown image is not read
        // again.
        final long from = first ? param.msg_id : chatMsgs.get(0).getId() + 1;
        // The first load reads from the tapped image backwards, so older is true.
        load(from, first, true);
    }

    /** The older images after the last shown. */
    public void loadMore() {
        if (param == null || chatMsgs.isEmpty()) {
            // With nothing shown there is no oldest id to go on from. The view still gets its
            // dataChange call, with nothing added.
            view.dataChange(false, true, 0);
            return;
        }
        // One below the oldest shown id, so the last shown image is not read twice.
        load(chatMsgs.get(chatMsgs.size() - 1).getId() - 1, true, false);
    }

    /** Reads a page from the store; older pages go at the end, newer ones in front. */
    private void load(final long from, final boolean older, final boolean refresh) {
        // Read on the calling thread, so the pool thread never touches param.
        final int userId = param.user_id;
        AppExecutors.getInstance().background().execute(new Runnable() {
            @Override
            public void run() {
                final List<ChatMsgDM> page = ChatMsgDM.findImages(userId, from, older, PAGE_SIZE);
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (older) {
                            // The first load and later older pages go after what is shown.
                            chatMsgs.addAll(page);
                            view.dataChange(refresh, !refresh, 0);
                        } else {
                            chatMsgs.addAll(0, page);
                            // page.size() tells the view how many images were put before the old
                            // first one.
                            view.dataChange(true, false, page.size());
                        }
                    }
                });
            }
        });
    }
}
