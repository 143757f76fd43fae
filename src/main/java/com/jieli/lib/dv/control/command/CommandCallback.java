/*
 * Adapter with empty default bodies, so a caller overrides only the send result or the device
 * reply it needs.
 */
package com.jieli.lib.dv.control.command;

import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;

public abstract class CommandCallback implements SendResponse {
    @Override
    public void onResponse(Integer result) {}
    public void onDeviceRespond(NotifyInfo notifyInfo) {}
}
