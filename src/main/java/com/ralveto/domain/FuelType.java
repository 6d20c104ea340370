package com.ralveto.domain;

/**
 * Fuel of a vehicle, as the advisory fuel rates tell them apart. Stored by name.
 */
public enum FuelType {
   Petrol, Diesel, LPG, Electricity
}
