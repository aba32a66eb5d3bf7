/*
 * Shows the VRV unit's address: onCreate reads the device from the "device" argument, onCreateView
 * binds the item view, and onViewCreated fills it from the device endpoint through
 * AcValueConverter.
 */
package com.zenlavex.homemate.device.vrv;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.smarthome.dayu.R;

public class VrvAcSettingFragment extends BaseFragment {

    private CustomItemView addressItemView;
    private Device device;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getArguments().getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_vrv_ac_setting,container,false);
        addressItemView= (CustomItemView) view.findViewById(R.id.acAddress);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateAddress();
    }

    /**
     * Leaves the item's text unchanged when the argument held no device.
     */
    private void updateAddress() {
        if (device!=null){
            addressItemView.setRightNoArrowText(AcValueConverter.getAddressText(device.getEndpoint()));
        }
    }
}
