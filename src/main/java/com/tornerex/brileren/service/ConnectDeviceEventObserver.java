/*
 * Adapts one event stream to one static handler on ConnectDeviceService. The handler is fixed by
 * the integer given at construction, so each stream needs its own instance built with the matching
 * number. onChanged then casts the incoming value to that handler's entity type and passes it,
 * together with the stored service, to the handler.
 */
package com.tornerex.brileren.service;

import androidx.lifecycle.Observer;

import com.android.ddat.app.export.entity.Send2DeviceEntity;
import com.android.ddat.device.export.entity.Send2DevicePaintEntity;
import com.android.ddat.device.export.entity.SingleDeviceOrderEntity;
import com.tornerex.brileren.data.bean.DeletePlaylistEntity;
import com.tornerex.brileren.data.bean.PlayByNumEntity;
import com.tornerex.brileren.data.bean.request.UpgradeRequest;
import com.tornerex.brileren.ui.personal.connect.changepwd.DeviceChangepwdEntity;

// Forwards observed events to the ConnectDeviceService handler selected by eventType.
public final class ConnectDeviceEventObserver implements Observer {
    public final int eventType;
    public final ConnectDeviceService service;

    public ConnectDeviceEventObserver(ConnectDeviceService connectDeviceService, int eventType) {
        this.eventType = eventType;
        this.service = connectDeviceService;
    }

    /**
     * Because this implements the raw Observer, values arrive as Object; a value whose class does
     * not match the selected case's cast throws ClassCastException before the handler runs.
     */
    @Override
    public final void onChanged(Object obj) {
        // Cases 3, 4 and 6 all accept Send2DeviceEntity yet go to different handlers, so the
        // number, not the value's type, decides the route.
        switch (this.eventType) {
            case 0:
                ConnectDeviceService.onSingleDeviceOrder(this.service, (SingleDeviceOrderEntity) obj);
                return;
            case 1:
                ConnectDeviceService.onIntEvent(this.service, (Integer) obj);
                return;
            case 2:
                ConnectDeviceService.onPlayByNum(this.service, (PlayByNumEntity) obj);
                return;
            case 3:
                ConnectDeviceService.onSend2DeviceEvent3(this.service, (Send2DeviceEntity) obj);
                return;
            case 4:
                ConnectDeviceService.onSend2DeviceEvent4(this.service, (Send2DeviceEntity) obj);
                return;
            case 5:
                ConnectDeviceService.onDeletePlaylist(this.service, (DeletePlaylistEntity) obj);
                return;
            case 6:
                ConnectDeviceService.onSend2DeviceEvent6(this.service, (Send2DeviceEntity) obj);
                return;
            case 7:
                ConnectDeviceService.onSend2DevicePaint(this.service, (Send2DevicePaintEntity) obj);
                return;
            case 8:
                ConnectDeviceService.onUpgradeRequest(this.service, (UpgradeRequest) obj);
                return;
            // Any eventType not listed above, including negatives and values above 8, reaches the
            // change-password handler; for example, an instance built with 12 treats every value
            // as a DeviceChangepwdEntity.
            default:
                ConnectDeviceService.onDeviceChangepwd(this.service, (DeviceChangepwdEntity) obj);
                return;
        }
    }
}
