/*
 * Holds one vehicle list row, the vehicle and its odometer reading, where -1 marks no reading yet.
 */
package com.ralveto.triplog.module.vehicle;

import com.ralveto.triplog.domain.Vehicle;

public class VehicleListData {
    public Vehicle vehicle;
    public int odometer;

    public VehicleListData(Vehicle vehicle, int odometer) {
        this.vehicle = vehicle;
        this.odometer = odometer;
    }
}
