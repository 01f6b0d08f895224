/*
 * View contract that receives the ID-card verification result.
 */
package idcard;

import base.BaseView;

import com.app.model.protocol.bean.UploadIdCard;

public interface IdCardView extends BaseView {
    void showIdCard(UploadIdCard uploadIdCard);
}
