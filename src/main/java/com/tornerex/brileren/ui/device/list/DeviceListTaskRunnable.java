/*
 * Wraps one of five deferred device-list actions as a Runnable, so the action can be handed to
 * anything that takes one. The index chosen at construction decides which static method runs and
 * which type target is cast to.
 */
package com.tornerex.brileren.ui.device.list;

/**
 * 设备列表延迟任务
 */
public final class DeviceListTaskRunnable implements Runnable {

    public final int index;
    /**
     * Held as Object because two unrelated target types share this class. Indices 0 to 3 need a
     * DeviceListActivity and any other index needs an EditNameDialogFragment. A mismatch only
     * throws ClassCastException when run() executes, not at construction.
     */
    public final Object target;

    public DeviceListTaskRunnable(Object target, int index) {
        this.index = index;
        this.target = target;
    }

    @Override
    public void run() {
        switch (index) {
            case 0: // 显示进度对话框
                DeviceListActivity.runShowProgressDialog((DeviceListActivity) target);
                break;
            case 1: // 关灯后取消加载
                DeviceListActivity$deviceCallbackListener$1.cancelLoadingOnTurnOffLight((DeviceListActivity) target);
                break;
            case 2: // 开灯后取消加载
                DeviceListActivity$deviceCallbackListener$1.cancelLoadingOnTurnOnLight((DeviceListActivity) target);
                break;
            case 3: // 设备断开后取消加载
                DeviceListActivity$deviceCallbackListener$1.cancelLoadingOnDisconnect((DeviceListActivity) target);
                break;
            default: // EditNameDialogFragment 输入框焦点
                com.tornerex.brileren.ui.device.list.EditNameDialogFragment.focusInput((com.tornerex.brileren.ui.device.list.EditNameDialogFragment) target);
                break;
        }
    }
}
