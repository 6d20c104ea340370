/*
 * Local record of a paired device, keyed by MAC address, with an optional vehicle and a connected
 * flag. setConnecting clears the flag on the row marked connected before setting it on this one,
 * so one device stays connected as long as changes go through it. Each local save or delete also
 * links or unlinks the vehicle through Vehicle. isGoodToSync returning false keeps these rows out
 * of sync.
 */
package com.ralveto.triplog.domain;

import android.content.Context;

import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.activeandroid.annotation.Column;
import com.ralveto.appshared.activeandroid.annotation.Table;
import com.ralveto.util.StringUtils;

@Table(name = "TripLogDrive")
public class TripLogDrive extends ActiveRecordBase<TripLogDrive>{
	
	@Column(name = "deviceName")
	public String name;
	
	@Column(name = "mac")
	public String mac;
	@Column(name = "connected")
	public boolean connected;
	@Column(name = "vehicle")
	public Vehicle vehicle;
	public static final String VEHICLE_FIELD_NAME = "vehicle";
	public static final String NAME_FIELD_NAME = "deviceName";
	public static final String NAME_FIELD_CONNECTED = "connected";
	public static final String MAC_FIELD_NAME = "mac";
	
	public boolean isConnectable;
	public TripLogDrive(Context mContext) {
		super(mContext);
	}

	public TripLogDrive(Context mContext, String name,
			String mac, Vehicle vehicle) {
		super(mContext);
		this.name = name;
		this.mac = mac;
		this.vehicle = vehicle;
		isConnectable = false;
	}

	/**
	 * Returns the row for this MAC, or creates and saves one with only mac set when none exists.
	 * The new row has no vehicle, so its save calls unlinkVehicleByDrive.
	 */
	public static TripLogDrive add(Context mContext, String mac){
		
		TripLogDrive deviceInfo = queryByMac(mContext, mac);
		if (deviceInfo == null) {
			deviceInfo = new TripLogDrive(mContext);
			deviceInfo.mac = mac;
			deviceInfo.saveWithoutSync();
		}
		return deviceInfo;
	}
	
	public boolean isConnectable() {
		return isConnectable;
	}
	public static TripLogDrive queryByMac(Context context, String mac) {
		return querySingle(context, TripLogDrive.class, null, String.format("%s = '%s'", 
				MAC_FIELD_NAME,
				StringUtils.escapeSql(mac)));
	}
	public void setConnectable(boolean isConnectable) {
		this.isConnectable = isConnectable;
	}
	public void setVehicle(Vehicle vehicle) {
		this.vehicle = vehicle;
	}
	
	public void setConnected(boolean connected){
		this.connected = connected;
	}

	public String getName() {
		return name;
	}

	public String getMac() {
		return mac;
	}
	
	public Vehicle getVehicle(){
		return vehicle;
	}

	public static TripLogDrive getConnecting(Context mContext){
		return querySingle(mContext, TripLogDrive.class, null," connected = 1 ");
	}
	
	/**
	 * Runs the same query as queryByMac.
	 */
	public static TripLogDrive getTripLogDriver(Context mContext, String mac){
		return querySingle(mContext, TripLogDrive.class, null,
				String.format(" %s = '%s'", MAC_FIELD_NAME, StringUtils.escapeSql(mac)));
	}
	
	/**
	 * Null when no row has this MAC or the row has no vehicle.
	 */
	public static Vehicle getVehicle(Context mContext, String mac){
		TripLogDrive driver = queryByMac(mContext, mac);
		return driver != null ? driver.getVehicle(): null;
	}
	
	public void setConnecting(Context mContext){
		// If this row is itself the connected one, a separate object for it is saved as false
		// first and then this object saves it as true, so it ends up connected.
		TripLogDrive connecting = querySingle(mContext, TripLogDrive.class, null," connected = 1 ");
		if(connecting != null){
			connecting.setConnected(false);
			connecting.save();
		}
		setConnected(true);
		save();
	}
	
	public static void setConnecting(Context mContext, String mac){
		TripLogDrive d = TripLogDrive.getTripLogDriver(mContext, mac);
		if(d != null){
			d.setConnecting(mContext);
		}
	}

	@Override
	public boolean isGoodToSync() {
		return false;
	}

	@Override
	public void saveWithoutSync() {
		super.saveWithoutSync();
		// Runs after the row is written, so Vehicle is handed the saved drive; a null vehicle
		// calls unlinkVehicleByDrive instead of linkVehicleByDrive.
		if (vehicle != null) {
			Vehicle.linkVehicleByDrive(getContext(), this);
		} else {
			Vehicle.unlinkVehicleByDrive(getContext(), this);
		}
	}

	@Override
	public void deleteWithoutSync() {
		super.deleteWithoutSync();
		// Unlinks after the delete, whether or not a vehicle was set.
		Vehicle.unlinkVehicleByDrive(getContext(), this);
	}
}
