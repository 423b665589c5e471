/*
 * Routes values from a single observed stream to one of many static DeviceService handlers. The
 * handler is chosen by the integer passed at construction and stays fixed for the life of the
 * instance. onChanged casts the value to the type that handler expects and calls it with the
 * stored service, so each stream must be paired with an observer built with the number for its
 * payload type. The number-to-handler mapping is separate from ConnectDeviceEventObserver's, so
 * the same number selects different handlers in the two classes: for example, 0 means a navigation
 * command here but a single-device order there.
 */
package com.tornerex.brileren.service;

import android.bluetooth.BluetoothDevice;

import androidx.lifecycle.Observer;

import com.android.ddat.app.export.entity.Send2DeviceEntity;
import com.android.ddat.device.export.entity.Send2DevicePaintEntity;
import com.android.ddat.device.export.entity.SingleDeviceOrderEntity;
import com.android.ddat.navi.export.NaviCommandD0Entity;
import com.android.ddat.navi.export.NaviCommandD1UpdateEntity;
import com.android.ddat.navi.export.NaviCommandD2ExitNaviEntity;
import com.android.ddat.navi.export.NaviCommandD3ColorInvertEntity;
import com.tornerex.brileren.data.bean.DeletePlaylistEntity;
import com.tornerex.brileren.data.bean.PlayByNumEntity;
import com.tornerex.brileren.data.bean.deviceorder.SyncDeviceData;
import com.tornerex.brileren.data.bean.request.UpgradeRequest;
import com.tornerex.brileren.device.entity.command.CommandABEntity;
import com.tornerex.brileren.ui.personal.connect.changepwd.DeviceChangepwdEntity;

// Forwards observed events to the DeviceService handler selected by eventType.
public final class DeviceEventObserver implements Observer {
    /**
     * Read only in onChanged and never changed after construction.
     */
    public final int eventType;
    /**
     * Passed as the first argument to every handler, since the handlers are static methods on
     * DeviceService.
     */
    public final DeviceService service;

    public DeviceEventObserver(DeviceService deviceService, int eventType) {
        this.eventType = eventType;
        this.service = deviceService;
    }

    @Override
    public final void onChanged(Object obj) {
        // Several payload types map to more than one case: String to 5, 12 and 13, and
        // Send2DeviceEntity to 7, 18 and the default. Two observers on streams of the same type
        // therefore differ only by this number.
        switch (this.eventType) {
            case 0:
                DeviceService.onNaviCommandD0(this.service, (NaviCommandD0Entity) obj);
                return;
            case 1:
                DeviceService.onNaviCommandD1Update(this.service, (NaviCommandD1UpdateEntity) obj);
                return;
            case 2:
                DeviceService.onNaviCommandD3ColorInvert(this.service, (NaviCommandD3ColorInvertEntity) obj);
                return;
            case 3:
                DeviceService.onNaviCommandD2ExitNavi(this.service, (NaviCommandD2ExitNaviEntity) obj);
                return;
            case 4:
                DeviceService.onCommandAB(this.service, (CommandABEntity) obj);
                return;
            case 5:
                DeviceService.onStringEvent5(this.service, (String) obj);
                return;
            case 6:
                DeviceService.onDeletePlaylist(this.service, (DeletePlaylistEntity) obj);
                return;
            case 7:
                DeviceService.onSend2DeviceEvent7(this.service, (Send2DeviceEntity) obj);
                return;
            case 8:
                DeviceService.onSend2DevicePaint(this.service, (Send2DevicePaintEntity) obj);
                return;
            case 9:
                DeviceService.onUpgradeRequest(this.service, (UpgradeRequest) obj);
                return;
            case 10:
                DeviceService.onDeviceChangepwd(this.service, (DeviceChangepwdEntity) obj);
                return;
            case 11:
                DeviceService.onBluetoothDevice(this.service, (BluetoothDevice) obj);
                return;
            case 12:
                DeviceService.onStringEvent12(this.service, (String) obj);
                return;
            case 13:
                DeviceService.onStringEvent13(this.service, (String) obj);
                return;
            case 14:
                DeviceService.onSingleDeviceOrder(this.service, (SingleDeviceOrderEntity) obj);
                return;
            case 15:
                DeviceService.onIntEvent(this.service, (Integer) obj);
                return;
            case 16:
                DeviceService.onPlayByNum(this.service, (PlayByNumEntity) obj);
                return;
            case 17:
                DeviceService.onSyncDeviceData(this.service, (SyncDeviceData) obj);
                return;
            case 18:
                DeviceService.onSend2DeviceEvent18(this.service, (Send2DeviceEntity) obj);
                return;
            // Reached by every number not listed above, including negatives and 19 or higher; each
            // such value is handled as a Send2DeviceEntity.
            default:
                DeviceService.onSend2DeviceDefault(this.service, (Send2DeviceEntity) obj);
                return;
        }
    }
}
