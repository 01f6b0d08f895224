/*
 * Extends the base view with a call that shows an air-drop list response; the nested helper is a
 * no-op that only rejects a null response.
 */
package app.airdrop;

import base.BaseView;

import kotlin.jvm.internal.Intrinsics;

import com.app.model.protocol.AirDropListP;

public interface AirDropView extends BaseView {
  
  void showAirDropList(AirDropListP airDropList);
  
  final class AirDropViewDefaults {
    public static void showAirDropListDefault(AirDropView $receiver, AirDropListP obj) {
      Intrinsics.checkNotNullParameter(obj, "obj");
    }
  }
}
