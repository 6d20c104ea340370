/*
 * Persists known beacons, identified by uuid, major and minor, each optionally linked to a Vehicle
 * and flagged as inside range or not. add inserts a beacon only when no row with the same identity
 * exists, and updateStatus sets the inside flag on a stored match. isInsideAny and
 * getAutoStartVehicleID read those flags to decide whether an auto-start vehicle can be chosen.
 * Rows are saved without sync.
 */
package com.ralveto.triplog.domain;

import android.content.Context;

import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.activeandroid.annotation.Column;
import com.ralveto.appshared.activeandroid.annotation.Table;
import com.ralveto.triplog.module.autostart.BeaconDescriptor;
import com.ralveto.util.StringUtils;

import java.util.List;

@Table(name = "Beacons")
public class Beacon extends ActiveRecordBase<Beacon> {
    /**
     * Column names are constants so the annotations and the hand-built where clauses below use the
     * same names.
     */
    public static final String UUID_FIELD_NAME = "uuid";

    public static final String MAJOR_FIELD_NAME = "major";

    public static final String MINOR_FIELD_NAME = "minor";

    public static final String VEHICLE_FIELD_NAME = "vehicle";

    public static final String INSIDE_FIELD_NAME = "inside";
    @Column(name = UUID_FIELD_NAME)
    public String uuid;

    @Column(name = MAJOR_FIELD_NAME)
    public int major;

    @Column(name = MINOR_FIELD_NAME)
    public int minor;

    @Column(name = VEHICLE_FIELD_NAME)
    public Vehicle vehicle;

    @Column(name = INSIDE_FIELD_NAME)
    public boolean inside;

    public Beacon(Context context) {
        super(context);
    }

    public Beacon(Context context, BeaconDescriptor descriptor) {
        super(context);
        this.uuid = descriptor.getUuid().toString();
        this.major = descriptor.getMajor();
        this.minor = descriptor.getMinor();
    }

    public static void add(Context context, BeaconDescriptor descriptor) {
        add(context, descriptor, null);
    }

    public static void add(Context context, BeaconDescriptor descriptor, Vehicle vehicle) {
        Beacon beacon = queryByDescriptor(context, descriptor);
        // An existing match is left untouched, so calling add again with a different vehicle does
        // not change the stored link.
        if (beacon == null) {
            beacon = new Beacon(context, descriptor);
            beacon.vehicle = vehicle;
            beacon.saveWithoutSync();
        }
    }

    public static boolean anyExist(Context context) {
        return Beacon.first(context, Beacon.class) != null;
    }

    public static Beacon queryByDescriptor(Context context, BeaconDescriptor descriptor) {
        return queryByData(context, StringUtils.escapeSql(descriptor.getUuid().toString()), descriptor.getMajor(), descriptor.getMinor());
    }

    public static Beacon queryByData(Context context, String uuid, int major, int minor) {
        // Builds a clause such as uuid = '<uuid>' AND major = 1 AND minor = 2; major and minor are
        // formatted as integers, so only the uuid is quoted and escaped.
        return querySingle(context, Beacon.class, null,
                String.format("%s = '%s' AND %s = %d AND %s = %d", UUID_FIELD_NAME, StringUtils.escapeSql(uuid),
                        MAJOR_FIELD_NAME, major, MINOR_FIELD_NAME, minor));
    }

    public static void updateStatus(Context context, BeaconDescriptor beacon, boolean inside) {
        Beacon beaconInDb = queryByDescriptor(context, beacon);
        // Unknown beacons are ignored rather than added, so only beacons registered through add
        // have their status tracked.
        if (beaconInDb != null)  {
            beaconInDb.inside = inside;
            beaconInDb.saveWithoutSync();
        }
    }

    /**
     * Returns true if the application is inside the range of at least one beacon.
     */
    public static boolean isInsideAny(Context context) {
        // Uses the inside column alone as the where clause, selecting rows whose flag is set.
        List<Beacon> beacons = Beacon.query(context, Beacon.class, null, Beacon.INSIDE_FIELD_NAME);
        return !beacons.isEmpty();
    }

    /*
     * Returns the id of a vehicle associated with the current beacon from whose range the app is inside of.
     * If inside of multiple beacons or inside no beacons, returns 0.
     */
    public static long getAutoStartVehicleID(Context context) {
        List<Beacon> beacons = Beacon.query(context, Beacon.class);
        // With no beacons stored at all, returns 0 without a second query.
        if (beacons.isEmpty()) return 0;

        List<Beacon> beaconsInside = Beacon.query(context, Beacon.class, null, Beacon.INSIDE_FIELD_NAME);
        // Exactly one beacon must be inside; with two inside, for example, the match is ambiguous
        // and the result is 0.
        if (beaconsInside.size() != 1) return 0;

        Vehicle vehicle = beaconsInside.get(0).vehicle;
        // A beacon with no linked vehicle, or with a disabled one, also yields 0, so 0 means no
        // usable auto-start vehicle.
        if (vehicle == null || vehicle.disabled) return 0;
        return vehicle.getId();
    }

    public String getBeaconLabel() {
        // Produces the uuid followed by major and minor in parentheses, e.g. "<uuid> (1, 2)" for
        // major 1 and minor 2.
        return String.format("%s (%s, %s)", this.uuid, this.major, this.minor);
    }

    @Override
    public boolean isGoodToSync() {
        return false;
    }
}
