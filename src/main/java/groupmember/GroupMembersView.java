package groupmember;

import base.BaseView;

/**
 * The group members screen as its member pages see it: the selection changed, or select-all
 * was undone by deselecting one member.
 */
public interface GroupMembersView extends BaseView {
    /**
     * Called after any selection change, so the screen can recount gifts.
     */
    void updateGiftCount();

    void cancelAllSelected();
}
