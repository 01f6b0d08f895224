package app.airdrop;

import kotlin.jvm.internal.Intrinsics;

import api.ApiFactory;
import api.UserApi;

import app.presenter.BasePresenter;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AirDropListP;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.AirDropUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class AirDropPresenter extends BasePresenter {
  
  public final AirDropView view;
  
  public final UserApi userController;
  
  public String sourceType;
  
  public String sourceId;
  
  public AirDropActivities activities;
  
  public List<AirDropUser> users;
  
  public final RequestDataCallback<AirDropListP> listCallback;
  
  /**
   * The setters reject null, so sourceType, sourceId, activities and users stay non-null once
   * built.
   */
  public final void setSourceType(String source_type) {
    Intrinsics.checkNotNullParameter(source_type, "<set-?>");
    this.sourceType = source_type;
  }
  
  public final void setSourceId(String source_id) {
    Intrinsics.checkNotNullParameter(source_id, "<set-?>");
    this.sourceId = source_id;
  }
  
  public final void setActivities(AirDropActivities add_info) {
    Intrinsics.checkNotNullParameter(add_info, "<set-?>");
    this.activities = add_info;
  }
  
  public final AirDropActivities getActivities() {
    return this.activities;
  }
  
  public final void setUsers(List<AirDropUser> users) {
    Intrinsics.checkNotNullParameter(users, "<set-?>");
    this.users = users;
  }
  
  public final List<AirDropUser> getUsers() {
    return this.users;
  }
  
  public AirDropPresenter(AirDropView iView) {
    Intrinsics.checkNotNullParameter(iView, "iView");
    this.view = iView;
    this.sourceType = "";
    this.sourceId = "";
    this.activities = new AirDropActivities();
    // Starts empty, so getUsers never returns null before the first response.
    this.users = (new ArrayList());
    UserApi userApi = ApiFactory.getUserApi();
    Intrinsics.checkNotNullExpressionValue(userApi, "BaseControllerFactory.getUserController()");
    this.userController = userApi;
    this.listCallback = new RequestDataCallback<AirDropListP>() {
      @Override
      public void dataCallback(AirDropListP obj) {
        // When the check fails, a non-null response shows its error_reason as a toast instead of
        // the list.
        if (AirDropPresenter.this.checkCallbackData(obj, true)) {
          if (obj != null) {
            Collection receivedUsers = (Collection) obj.getUsers();
            
            // An empty or missing list clears the current users in place rather than replacing the
            // list object.
            if (receivedUsers == null || receivedUsers.isEmpty()) {
              AirDropPresenter.this.getUsers().clear();
            } else {
              AirDropPresenter presenter = AirDropPresenter.this;
              List<AirDropUser> newUsers = obj.getUsers();
              Intrinsics.checkNotNullExpressionValue(newUsers, "obj.users");
              presenter.setUsers(newUsers);
            }
            
            AirDropPresenter.this.view.showAirDropList(obj);
          }
        } else if (obj != null) {
          AirDropPresenter.this.view.showToast(obj.getError_reason());
        }
        
      }
    };
  }
  
  public final void requestList(int page) {
    // The page number is sent as text; sourceType and sourceId default to empty strings until set.
    this.userController.fetchAirDropList(this.sourceType, this.sourceId, String.valueOf(page), this.listCallback);
  }
  
  @Override
  public AirDropView getView() {
    return this.view;
  }
}
